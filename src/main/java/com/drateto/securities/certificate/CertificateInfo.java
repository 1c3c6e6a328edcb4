package com.drateto.securities.certificate;

/**
 * What a certificate order sends about the broker and this device: broker/branch, the TP product
 * and unique id, the login serial ("G:" + product id + serial), the clock margin to the server in
 * ms, the phone's model and IMEI, and the CA provider's application fields.
 */
public class CertificateInfo {
    public String brokerId;
    public String branchId;
    public String prodId;
    public String uniqueId;
    public String sn;
    public long timeMargin;
    public String phoneModel;
    public String phoneImei;
    public String apid;
    public String channel;
    public String appCode;
    public String deviceId;
    /** The number of the certificate the server holds for the account (FS certificate check). */
    public String caNumber = "";
}
