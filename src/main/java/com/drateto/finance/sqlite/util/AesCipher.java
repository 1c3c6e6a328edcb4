/*
 * Seals and unseals short strings with AES-GCM. encrypt draws a fresh 12-byte IV on each call,
 * puts it before the sealed bytes (which end in the 16-byte tag) and Base64-encodes the result.
 * decrypt splits that same layout and turns any failure into null. Both get their key from key(),
 * which hashes a seed built from CommonInfo.packageName, so text only opens under the package name
 * it was sealed with.
 */
package com.drateto.finance.sqlite.util;

import android.util.Base64;

import com.drateto.variable.object.CommonInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals account keys, ids and passwords that the app keeps locally (account list, fingerprint
 * login, broker tokens): AES-GCM under a key derived from the app's package, Base64 text of
 * IV + sealed bytes. decrypt gives null for null or for text that was not sealed by encrypt.
 */
public final class AesCipher
{
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCipher()
    {
    }

    public static String encrypt(String plainText)
    {
        if (plainText == null)
            return null;
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // copyOf puts the IV first and zero-fills up to the full length; arraycopy then writes
            // the body from offset 12.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            // A failure to seal throws instead of returning null, so encrypt gives null only for
            // null input.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String sealed)
    {
        if (sealed == null)
            return null;
        try
        {
            byte[] data = Base64.decode(sealed, Base64.NO_WRAP);
            // 16 is the 128-bit tag, so a decoded length of 27 or less returns null before any
            // cipher work.
            if (data.length < IV_LENGTH + 16)
                return null;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            // A tag mismatch (AEADBadTagException) and bad Base64 (IllegalArgumentException) both
            // end here as null.
            return null;
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException
    {
        String seed = "AesCipher:" + (CommonInfo.packageName == null ? "" : CommonInfo.packageName);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // Keeps the first 16 of the 32 SHA-256 bytes, giving an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
