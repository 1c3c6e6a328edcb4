package com.drateto.securities.utility;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;

/**
 * The certificate (CA) code stored on the phone for a broker and TP id. BaseTrade.checkCaVerified
 * compares it with the CA code the login reply gives for the user.
 */
public class CryptoHelper {
    private static final String PREFERENCE = "CA_CODE";

    private static String key(String broker, String uniqueId) {
        return broker + "_" + uniqueId;
    }

    public static boolean hasSavedValue(Context context, String broker, String uniqueId) {
        return new PreferenceStore(context).open(PREFERENCE).contains(key(broker, uniqueId));
    }

    /** The stored code; "" when none is stored. */
    public static String getSavedValue(Context context, String broker, String uniqueId) {
        return new PreferenceStore(context).open(PREFERENCE).getString(key(broker, uniqueId), "");
    }

    public static void saveValue(Context context, String broker, String uniqueId, String caCode) {
        new PreferenceStore(context).open(PREFERENCE).putString(key(broker, uniqueId), caCode);
    }
}
