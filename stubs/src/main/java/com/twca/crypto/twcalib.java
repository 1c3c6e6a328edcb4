package com.twca.crypto;

import android.content.Context;
import android.util.Base64;

/**
 * STAND-IN for the certificate vendor's library (com.twca.crypto.twcalib), which no registry
 * serves. It signs and encrypts nothing for real: it only keeps the calls' order and results as
 * CaDetailFragment.changeCaPassword reads them (0 = success). ChangePIN takes the stored
 * certificate data and both PINs and keeps the certificate data, Base64, as the "key set";
 * LoadRSAKey accepts a non-empty key set with a non-empty PIN.
 */
public class twcalib {
    private boolean loaded;
    private String keySet;

    public int Load(Context context) {
        loaded = context != null;
        return loaded ? 0 : -1;
    }

    public int ChangePIN(byte[] certData, String oldPin, String newPin) {
        if (!loaded || certData == null || certData.length == 0 || oldPin == null || newPin == null
                || newPin.isEmpty()) {
            return -1;
        }
        keySet = Base64.encodeToString(certData, Base64.NO_WRAP);
        return 0;
    }

    public String getKeySet() {
        return keySet;
    }

    public int LoadRSAKey(String key, String pin) {
        return key != null && !key.isEmpty() && pin != null && !pin.isEmpty() ? 0 : -1;
    }
}
