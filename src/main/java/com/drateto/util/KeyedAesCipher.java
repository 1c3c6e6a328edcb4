/*
 * Encrypts a string with AES in CFB mode, keyed by the SHA-256 digest of a fixed string. It
 * returns the IV followed by the cipher text, as Base64 without line breaks, then URL-encoded. Any
 * failure is printed and yields null.
 */
package com.drateto.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KeyedAesCipher {
    public static String encryptUrlSafe(String in) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(sha256("REPLACE_WITH_SECRET"), "AES");
            Cipher cipher =  Cipher.getInstance("AES/CFB/NoPadding");
            // Without an explicit IV, init makes a random one that getIV returns; with NoPadding
            // the cipher text is as long as the input, so 5 bytes become 16 + 5 = 21 bytes and 28
            // Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] original = cipher.doFinal(in.getBytes());
            byte[] encrypted = new byte[cipher.getIV().length + original.length];
            System.arraycopy(cipher.getIV(), 0, encrypted, 0, cipher.getIV().length);
            System.arraycopy(original, 0, encrypted, cipher.getIV().length, original.length);

            String base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            String urlSafe = URLEncoder.encode(base64, "UTF-8");

            return urlSafe;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The 32-byte digest gives a 256-bit AES key. If SHA-256 is unavailable it returns null, which
     * makes SecretKeySpec throw inside encryptUrlSafe's try.
     */
    public static byte[] sha256(final String base) {
        final byte[] buf = base.getBytes();
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(buf);
            return digest.digest();
        } catch (final NoSuchAlgorithmException ignored) {
            return null;
        }
    }

}
