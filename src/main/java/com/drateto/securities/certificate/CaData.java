package com.drateto.securities.certificate;

import android.content.Context;

/**
 * One account's certificate as a certificate order works on it (ChtCaOrder): whose it is (broker
 * and account id), its type ("CHCA" ...), the server's certificate message, the password and key
 * that open it, the birthday and parameters the issuer checks, its serial, the certificate text,
 * and its status, code and order state (ORDER_CA, UPDATE_CA, REG DONE, OPEN_CA). Kept by
 * securities.utility.CaUtility.
 */
public class CaData {
    public String brokerId = "";
    public String accountId = "";
    public String caType = "";
    public String caMsg = "";
    public String password = "";
    public String caKey = "";
    public String caBirthday = "";
    public String caSerial = "";
    public String caParam = "";
    public String caCertData = "";
    public String caStatus = "";
    public String caEncKey = "";
    public String caCode = "";
    public String caState = "";
    /** An earlier app version's certificate (finance.sqlite.DratetoDatabase): its CN, expiry date and private key. */
    public String caCn = "";
    public String caExpirationDate = "";
    public byte[] caPrivateKey = new byte[0];

    /** Blanks every part, as a new CaData. */
    public void reset() {
        brokerId = accountId = caType = caMsg = password = caKey = caBirthday = caSerial = caParam = "";
        caCertData = caStatus = caEncKey = caCode = caState = caCn = caExpirationDate = "";
        caPrivateKey = new byte[0];
    }

    // The FS (PKCS) certificate's fields as the certificate check sends them (CaUtility's FS parts)
    public String host = "";
    public String certNo = "";
    public String certSubject = "";
    public String certExpiry = "";
    public String certStart = "";
    public String certStatus = "";
    public String certType = "";
    public String certId = "";
    public String certIssuer = "";
    public String certOwner = "";
    public String certAlias = "";
    public String certPhone = "";
    public String certRevoke = "";

    /** Empties every field, so the certificate can be filled afresh. */
    public void clear() {
        brokerId = accountId = caType = caMsg = password = caKey = caBirthday = caSerial = caParam = "";
        caCertData = caStatus = caEncKey = caCode = caState = caCn = caExpirationDate = "";
        caPrivateKey = new byte[0];
        host = certNo = certSubject = certExpiry = certStart = certStatus = certType = certId = "";
        certIssuer = certOwner = certAlias = certPhone = certRevoke = "";
    }

    /** The certificate kept for the broker's account (securities.utility.CaUtility's parts). */
    public static CaData load(Context context, String brokerId, String accountId) {
        CaData data = create(context, brokerId, accountId, "");
        data.caMsg = com.drateto.securities.utility.CaUtility.getCaMsg(context, brokerId, accountId);
        data.password = com.drateto.securities.utility.CaUtility.getPassword(context, brokerId, accountId);
        data.caKey = com.drateto.securities.utility.CaUtility.getCaKey(context, brokerId, accountId);
        data.caSerial = com.drateto.securities.utility.CaUtility.getCaSerial(context, brokerId, accountId);
        data.caCertData = com.drateto.securities.utility.CaUtility.getCaData(context, brokerId, accountId);
        data.caEncKey = com.drateto.securities.utility.CaUtility.getEncryptedKey(context, brokerId, accountId);
        data.caCode = com.drateto.securities.utility.CaUtility.getCaCode(context, brokerId, accountId);
        data.caState = com.drateto.securities.utility.CaUtility.getCaState(context, brokerId, accountId);
        return data;
    }

    /** A blank certificate of the given type for the broker's account. */
    public static CaData create(Context context, String brokerId, String accountId, String caType) {
        CaData data = new CaData();
        data.brokerId = brokerId == null ? "" : brokerId;
        data.accountId = accountId == null ? "" : accountId;
        data.caType = caType;
        return data;
    }
}
