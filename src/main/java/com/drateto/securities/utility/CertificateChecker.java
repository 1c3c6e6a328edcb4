package com.drateto.securities.utility;

import android.content.Context;

import com.drateto.securities.object.ACCInfo;

/**
 * Whether an account still needs a certificate: the broker checks certificates (ACCInfo
 * NeedChackCA, or TWCA certificates) and the device holds no valid one for the account yet.
 */
public class CertificateChecker {

    public static boolean isCertificateRequired(Context context, String prodId, String account) {
        ACCInfo accInfo = ACCInfo.getInstance();
        return (accInfo.getNeedChackCA() || accInfo.getTWCA())
                && !CertificateUtil.checkCertificate(context, prodId, account);
    }
}
