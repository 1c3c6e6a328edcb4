package com.drateto.securities.utility;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.SecureByteStorage;

/**
 * The certificate of the TSS store (brokers that keep their certificates apart from the FS store,
 * ACCInfo.isUseNewFsCaDb false): records named broker + "_" + account + "_" + part in the
 * device's certificate store, part TSS_CERT (the certificate), TSS_NO (its number) and TSS_START
 * (its start). A missing part reads as "".
 */
public class TssUtility {

    private static String get(Context context, String broker, String account, String part) {
        byte[] data = SecureByteStorage.read(context, broker + "_" + account + "_" + part);
        return data == null ? "" : CacheUtil.toText(data);
    }

    public static boolean hasTssCert(Context context, String broker, String account) {
        return SecureByteStorage.read(context, broker + "_" + account + "_TSS_CERT") != null;
    }

    public static String getTssCertNo(Context context, String broker, String account) {
        return get(context, broker, account, "TSS_NO");
    }

    public static String getTssCertStart(Context context, String broker, String account) {
        return get(context, broker, account, "TSS_START");
    }
}
