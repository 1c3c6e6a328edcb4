package com.fs.util;

import android.util.Base64;

/**
 * STAND-IN for the vendor's Base64 helper (com.fs.util.Base64Utils, on no registry), used by
 * tpparser.CaexParser to read the certificate sent Base64 in a CAEX reply. Standard Base64 via
 * android.util.Base64.
 */
public class Base64Utils {
    public static byte[] decode(String text) {
        return Base64.decode(text == null ? "" : text, Base64.DEFAULT);
    }
}
