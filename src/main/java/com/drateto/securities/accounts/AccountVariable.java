package com.drateto.securities.accounts;

import android.os.Bundle;

/**
 * What an account (web) page sends with its requests: the TP product and broker ids, the
 * request serial number, the clock margin to the server, the phone's IMEI and user agent, the
 * TP unique id, and whether the app is the main product (productType 100001).
 */
public class AccountVariable {
    public String productId = "";
    public String brokerId = "";
    public String sn = "";
    public long margin;
    public String imei = "";
    public String userAgent = "";
    public String uniqueId = "";
    public boolean mainProduct;
    /** The quote types the user chose for Hong Kong, China and US stocks (CommonInfo.HKType ...), sent with UST= commands. */
    public String hkType = "";
    public String cnType = "";
    public String usType = "";

    public void setHKType(String hkType) {
        this.hkType = hkType;
    }

    public void setCNType(String cnType) {
        this.cnType = cnType;
    }

    public void setUSType(String usType) {
        this.usType = usType;
    }

    public AccountVariable() {
    }

    public AccountVariable(String productId, String brokerId, String sn, long margin, String imei, String userAgent,
            String uniqueId, boolean mainProduct) {
        this.productId = productId;
        this.brokerId = brokerId;
        this.sn = sn;
        this.margin = margin;
        this.imei = imei;
        this.userAgent = userAgent;
        this.uniqueId = uniqueId;
        this.mainProduct = mainProduct;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("productId", productId);
        b.putString("brokerId", brokerId);
        b.putString("sn", sn);
        b.putLong("margin", margin);
        b.putString("imei", imei);
        b.putString("userAgent", userAgent);
        b.putString("uniqueId", uniqueId);
        b.putBoolean("mainProduct", mainProduct);
        return b;
    }

    public void fromBundle(Bundle b) {
        if (b == null) {
            return;
        }
        productId = b.getString("productId", "");
        brokerId = b.getString("brokerId", "");
        sn = b.getString("sn", "");
        margin = b.getLong("margin");
        imei = b.getString("imei", "");
        userAgent = b.getString("userAgent", "");
        uniqueId = b.getString("uniqueId", "");
        mainProduct = b.getBoolean("mainProduct");
    }
}
