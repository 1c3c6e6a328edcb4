/*
 * Encrypts a string's UTF-8 bytes with DES, keyed by the UTF-8 bytes of a key string, and returns
 * Base64Codec's text of the result. It can URL-encode that text when asked. Every checked
 * exception passes to the caller.
 */
package com.drateto.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static String encryptDes(final String stringToEncrypt, String secretKey, boolean needSafeEncoded)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 根據金鑰建立金鑰規則
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes("UTF8"), "DES");

        // The bare "DES" name leaves mode and padding to the provider's defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] plainTextBytes = stringToEncrypt.getBytes("UTF8");
        byte[] buf = cipher.doFinal(plainTextBytes);
        String encryptCode = new Base64Codec().encode(buf);
        if (needSafeEncoded) {
            // URL encoding turns '+', '/' and '=' into %2B, %2F and %3D, so the Base64 text
            // survives as a query value.
            encryptCode = URLEncoder.encode(encryptCode, "UTF-8");
        }
        return encryptCode;
    }
}
