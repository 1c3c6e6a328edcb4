package com.drateto.securities.certificate;

import android.content.Context;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserInfo;

/**
 * The certificate issuer's library as the certificate orders use it (ChtCaOrder; the app sets
 * one in app.vote.config.ResourceHolder.resourceIds): it applies for and renews an account's
 * certificate (answering the order through order.callback with the issuer's reply), installs the
 * certificate text it returns, and signs, encrypts and protects data with the installed key.
 * With none set, the orders that need it report that no certificate can be made.
 */
public interface CaProvider {

    /** Applies for a certificate for name (account id) with the check value sid. */
    void apply(String name, String sid, CaData caData, CertificateInfo certInfo, UserInfo userInfo, ACCInfo accInfo,
               CaHost host, ICACallBack order, Context context);

    /** Renews the certificate of name (account id) with the check value sid. */
    void renew(String name, String sid, CaData caData, CertificateInfo certInfo, UserInfo userInfo, ACCInfo accInfo,
               CaHost host, ICACallBack order, Context context);

    /** Installs the issued certificate text opened by password; false when it could not be. */
    boolean install(ICACallBack order, String certText, String password, CaData caData, CaHost host);

    String encrypt(String key, String password, String plainText);

    String signWithCaData(Context context, CaData caData, String key);

    String protect(Context context, String key, String password, String plainText);

    String sign(String key, String password);
}
