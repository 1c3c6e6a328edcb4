package com.drateto.securities.utility;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.SecureByteStorage;
import com.drateto.securities.certificate.CaData;

/**
 * An account's certificate (CaData) in the device's certificate store (CertificateUtil's records,
 * named broker + "_" + account + "_" + part): the parts CertificateUtil keeps (CERT certificate,
 * PWD password, KEY key, NO serial) and the order's own (CA_MSG, CA_KEY, CA_BIRTHDAY, CA_PARAM,
 * CA_STATUS, CA_CODE, CA_STATE, CA_RENEW_MSG). A record of the earlier app version (part CHCA:
 * "message,password,key,birthday,serial") is moved into the parts once (migrateOldData). A
 * missing part reads as "".
 */
public class CaUtility {

    private static String name(String broker, String account, String part) {
        return broker + "_" + account + "_" + part;
    }

    private static String get(Context context, String broker, String account, String part) {
        byte[] data = SecureByteStorage.read(context, name(broker, account, part));
        return data == null ? "" : CacheUtil.toText(data);
    }

    /** An empty value removes the part, so it reads as missing again. */
    private static void put(Context context, String broker, String account, String part, String value) {
        if (value == null || value.isEmpty()) {
            SecureByteStorage.remove(context, name(broker, account, part));
        } else {
            SecureByteStorage.write(context, name(broker, account, part), CacheUtil.toBytes(value));
        }
    }

    // The FS (PKCS) certificate's parts (FS_NO, FS_OWNER, FS_ISSUER, FS_ALIAS, FS_PHONE, FS_EMAIL,
    // FS_ADDRESS, FS_REVOKE, FS_EXPIRY_NOTE), as the FS issuer stored them

    public static String getCaNo(Context context, String broker, String account) {
        return get(context, broker, account, "FS_NO");
    }

    public static String getCaOwner(Context context, String broker, String account) {
        return get(context, broker, account, "FS_OWNER");
    }

    public static String getCaIssuer(Context context, String broker, String account) {
        return get(context, broker, account, "FS_ISSUER");
    }

    public static String getCaAlias(Context context, String broker, String account) {
        return get(context, broker, account, "FS_ALIAS");
    }

    public static String getCaPhone(Context context, String broker, String account) {
        return get(context, broker, account, "FS_PHONE");
    }

    public static String getCaEmail(Context context, String broker, String account) {
        return get(context, broker, account, "FS_EMAIL");
    }

    public static String getCaAddress(Context context, String broker, String account) {
        return get(context, broker, account, "FS_ADDRESS");
    }

    public static String getCaRevoke(Context context, String broker, String account) {
        return get(context, broker, account, "FS_REVOKE");
    }

    public static String getCaExpiryNote(Context context, String broker, String account) {
        return get(context, broker, account, "FS_EXPIRY_NOTE");
    }

    public static String getCaMsg(Context context, String broker, String account) {
        return get(context, broker, account, "CA_MSG");
    }

    public static String getPassword(Context context, String broker, String account) {
        return CertificateUtil.getCertPassword(context, broker, account);
    }

    public static String getCaKey(Context context, String broker, String account) {
        return get(context, broker, account, "CA_KEY");
    }

    public static String getBirthday(Context context, String broker, String account) {
        return get(context, broker, account, "CA_BIRTHDAY");
    }

    public static String getCaSerial(Context context, String broker, String account) {
        return CertificateUtil.getCertNo(context, broker, account);
    }

    public static String getCaParam(Context context, String broker, String account) {
        return get(context, broker, account, "CA_PARAM");
    }

    /** The certificate text. */
    public static String getCaData(Context context, String broker, String account) {
        return get(context, broker, account, "CERT");
    }

    public static String getCaStatus(Context context, String broker, String account) {
        return get(context, broker, account, "CA_STATUS");
    }

    /** The certificate's key set. */
    public static String getEncryptedKey(Context context, String broker, String account) {
        return get(context, broker, account, "KEY");
    }

    public static String getCaCode(Context context, String broker, String account) {
        return get(context, broker, account, "CA_CODE");
    }

    public static String getCaState(Context context, String broker, String account) {
        return get(context, broker, account, "CA_STATE");
    }

    /** The renewal notice the server gave last. */
    public static String getRenewMsg(Context context, String broker, String account) {
        return get(context, broker, account, "CA_RENEW_MSG");
    }

    /** An installed certificate is kept for the account. */
    public static boolean hasCaCert(Context context, String broker, String account) {
        return CertificateUtil.hasCert(context, broker, account);
    }

    /** The account's certificate is installed and not expired. */
    public static boolean checkCaCert(Context context, String broker, String account) {
        return CertificateUtil.checkCertificate(context, broker, account);
    }

    /** Keeps every part of the certificate; false when the store did not keep its state. */
    public static boolean writeCaData(Context context, CaData data) {
        String b = data.brokerId, a = data.accountId;
        put(context, b, a, "CA_MSG", data.caMsg);
        put(context, b, a, "PWD", data.password);
        put(context, b, a, "CA_KEY", data.caKey);
        put(context, b, a, "CA_BIRTHDAY", data.caBirthday);
        put(context, b, a, "NO", data.caSerial);
        put(context, b, a, "CA_PARAM", data.caParam);
        put(context, b, a, "CERT", data.caCertData);
        put(context, b, a, "CA_STATUS", data.caStatus);
        put(context, b, a, "KEY", data.caEncKey);
        put(context, b, a, "CA_CODE", data.caCode);
        put(context, b, a, "CA_STATE", data.caState);
        return data.caState == null || data.caState.isEmpty() || getCaState(context, b, a).equals(data.caState);
    }

    /** The earlier version's record of the account's certificate, "" when there is none. */
    public static String getOldCaData(Context context, String broker, String account) {
        return get(context, broker, account, "CHCA");
    }

    /** Moves the earlier version's record into the parts and marks the state "Old CA". */
    public static boolean migrateOldData(Context context, String broker, String account) {
        String[] old = getOldCaData(context, broker, account).split(",", -1);
        CaData data = CaData.create(context, broker, account, "CHCA");
        data.caMsg = old[0];
        data.password = old.length > 1 ? old[1] : "";
        data.caKey = old.length > 2 ? old[2] : "";
        data.caBirthday = old.length > 3 ? old[3] : "";
        data.caSerial = old.length > 4 ? old[4] : "";
        data.caState = "Old CA";
        if (!writeCaData(context, data)) {
            return false;
        }
        SecureByteStorage.remove(context, name(broker, account, "CHCA"));
        return true;
    }
}
