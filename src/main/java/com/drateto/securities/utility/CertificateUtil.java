package com.drateto.securities.utility;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.SecureByteStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device's certificate store and the trade module's other private records, kept in
 * SecureByteStorage (sealed per device). A certificate belongs to a broker and an account id; its
 * parts are records named broker + "_" + account + "_" + part: CERT (the certificate), KEY (its
 * key set), PWD (its password), NO (serial), START and EXPIRY (yyyyMMdd...), TWCA_START, AUTH
 * (authorization code), PROVIDER (issuer). A missing part reads as null bytes or "" text.
 */
public class CertificateUtil {

    private static String part(String broker, String account, String part) {
        return broker + "_" + account + "_" + part;
    }

    private static String text(Context context, String name) {
        byte[] data = SecureByteStorage.read(context, name);
        return data == null ? "" : CacheUtil.toText(data);
    }

    // ---- certificates ----

    public static boolean hasCert(Context context, String broker, String account) {
        return SecureByteStorage.read(context, part(broker, account, "CERT")) != null;
    }

    public static byte[] getCertData(Context context, String broker, String account) {
        return SecureByteStorage.read(context, part(broker, account, "CERT"));
    }

    /** Keeps a new key set and the password it opens with (after a PIN change). */
    public static void saveCertKey(Context context, String broker, String account, byte[] key, String password) {
        SecureByteStorage.write(context, part(broker, account, "KEY"), key);
        SecureByteStorage.write(context, part(broker, account, "PWD"), CacheUtil.toBytes(password));
    }

    public static String getCertPassword(Context context, String broker, String account) {
        return text(context, part(broker, account, "PWD"));
    }

    public static String getCertNo(Context context, String broker, String account) {
        return text(context, part(broker, account, "NO"));
    }

    public static String getCertStartDate(Context context, String broker, String account) {
        return text(context, part(broker, account, "START"));
    }

    public static String getTwcaStartDate(Context context, String broker, String account) {
        return text(context, part(broker, account, "TWCA_START"));
    }

    public static String getCertExpiry(Context context, String broker, String account) {
        return text(context, part(broker, account, "EXPIRY"));
    }

    public static String getCertAuthCode(Context context, String broker, String account) {
        return text(context, part(broker, account, "AUTH"));
    }

    public static String getCaProvider(Context context, String broker, String account) {
        return text(context, part(broker, account, "PROVIDER"));
    }

    /** Expired when an expiry is stored and its date (first 8 digits) is before today. */
    public static boolean isCertExpired(Context context, String broker, String account) {
        String expiry = getCertExpiry(context, broker, account);
        if (expiry.length() < 8) {
            return false;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return expiry.substring(0, 8).compareTo(today) < 0;
    }

    public static void deleteCert(Context context, String broker, String account) {
        for (String p : new String[]{"CERT", "KEY", "PWD", "NO", "START", "TWCA_START", "EXPIRY", "AUTH", "PROVIDER"}) {
            SecureByteStorage.remove(context, part(broker, account, p));
        }
    }

    public static boolean hasCertificate(Context context, String broker, String account) {
        return hasCert(context, broker, account);
    }

    /** The certificate's expiry date, "" with none. */
    public static String getCertificateDate(Context context, String broker, String account) {
        return getCertExpiry(context, broker, account);
    }

    /** A certificate is there and has not expired. */
    public static boolean checkCertificate(Context context, String broker, String account) {
        return hasCert(context, broker, account) && !isCertExpired(context, broker, account);
    }

    /** Whether a certificate serial is kept for the user. */
    public static boolean hasSavedCaSn(Context context, String broker, String personalId) {
        return getCertNo(context, broker, personalId).length() > 0;
    }

    /** The CA code kept for a broker's branch, "" with none. */
    public static String loadCaCode(Context context, String broker, String branch) {
        return text(context, broker + "_" + branch + "_CACODE");
    }

    // ---- other private records, by name ----

    public static boolean contains(Context context, String name) {
        return SecureByteStorage.read(context, name) != null;
    }

    public static byte[] get(Context context, String name) {
        return SecureByteStorage.read(context, name);
    }

    public static byte[] loadData(Context context, String name) {
        return SecureByteStorage.read(context, name);
    }

    public static byte[] loadPreference(Context context, String name) {
        return SecureByteStorage.read(context, name);
    }

    public static void savePreference(Context context, String name, byte[] data) {
        SecureByteStorage.write(context, name, data);
    }

    public static void saveSetting(Context context, String name, byte[] data) {
        SecureByteStorage.write(context, name, data);
    }

    public static void saveString(Context context, String name, byte[] data) {
        SecureByteStorage.write(context, name, data);
    }

    public static byte[] readCertBytes(Context context, String name) {
        return SecureByteStorage.read(context, name);
    }

    /** A trade password kept under name (when the user chose to keep it). */
    public static byte[] readCertPassword(Context context, String name) {
        return SecureByteStorage.read(context, name);
    }

    public static void saveCertPassword(Context context, String name, byte[] password) {
        SecureByteStorage.write(context, name, password);
    }

    public static void removeCertPassword(Context context, String name) {
        SecureByteStorage.remove(context, name);
    }
}
