/*
 * Decrypts a byte array with AES in ECB mode with PKCS5 padding under a raw key. Any failure, such
 * as a bad key length, wrong padding or a null argument, is printed and returned as null.
 */
package com.drateto.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static byte[] decrypt(byte[] key, byte[] src) {
        try {
            byte[] decrypted = decryptAes(key, src);

            if (decrypted == null) {
                return null;
            }

            return decrypted ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] decryptAes(byte[] key, byte[] src) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // The key must be 16, 24 or 32 bytes for AES-128, -192 or -256; any other length fails
            // in init and yields null.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            return cipher.doFinal(src);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
