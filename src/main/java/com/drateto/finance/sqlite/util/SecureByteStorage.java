/*
 * Maps each record name to a file in a secure folder under the app's files directory, and
 * optionally AES-GCM seals the bytes on the way in and opens them on the way out. init sets the
 * static encryption flag and key that every later call shares, so it has to run before any record
 * is read or written. read and write, and their load/save synonyms, all go through file(), seal()
 * and open(). The account methods store a UTF-8 string under the phone number with a fixed prefix.
 */
package com.drateto.finance.sqlite.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small private byte records (the bound phone, login flags, broker keys) kept as files under
 * files/secure. With encryption on (R.bool.encrypt, set once by init at start) each record is
 * AES-GCM sealed with a key derived from the package name and the device id, so a copied file
 * reads as nothing on another device. A record that can't be read or opened reads as null.
 */
public final class SecureByteStorage
{
    private static final String DIR = "secure";
    private static final String ACCOUNT_PREFIX = "ACC_";
    /**
     * GCM nonce length in bytes: each sealed record begins with these 12 bytes, followed by the
     * ciphertext and its 16-byte tag.
     */
    private static final int IV_LENGTH = 12;

    private static boolean encrypt;
    /**
     * 16-byte AES key, or null after init with encryption off; key() derives it on first use when
     * it is null.
     */
    private static byte[] key;

    private SecureByteStorage()
    {
    }

    public static synchronized void init(Context context, boolean useEncryption)
    {
        encrypt = useEncryption;
        key = useEncryption ? deriveKey(context) : null;
    }

    // ---- records ----

    public static byte[] read(Context context, String name)
    {
        File file = file(context, name);
        if (!file.isFile())
            return null;
        try (FileInputStream in = new FileInputStream(file))
        {
            // The file length sizes the buffer, and the loop reads until the buffer is full or the
            // stream ends early; copyOf then trims to the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length)
            {
                int n = in.read(data, off, data.length - off);
                if (n < 0)
                    break;
                off += n;
            }
            // A short record or a failed GCM tag check throws GeneralSecurityException, so a file
            // that does not open under this device's key reads as null.
            return encrypt ? open(context, Arrays.copyOf(data, off)) : Arrays.copyOf(data, off);
        }
        catch (IOException | GeneralSecurityException e)
        {
            return null;
        }
    }

    public static byte[] load(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] loadBytes(Context context, String name)
    {
        return read(context, name);
    }

    /** Stores data under name, replacing any earlier record; false when it could not be written. */
    public static boolean write(Context context, String name, byte[] data)
    {
        File file = file(context, name);
        File dir = file.getParentFile();
        // Creates the secure folder on the first write; returns false only when the folder is
        // missing and cannot be made.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            return false;
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // Opening the stream truncates any earlier record before the new bytes are written.
            out.write(encrypt ? seal(context, data) : data);
            return true;
        }
        catch (IOException | GeneralSecurityException e)
        {
            return false;
        }
    }

    public static boolean save(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean saveBytes(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static void remove(Context context, String name)
    {
        // The result of delete is ignored, so removing a record that does not exist does nothing.
        file(context, name).delete();
    }

    // ---- the account bound to a phone number ----

    public static void putAccount(Context context, String phone, String account)
    {
        // A null account deletes the record, so getAccount then returns null for that phone.
        if (account == null)
            remove(context, ACCOUNT_PREFIX + phone);
        else
            write(context, ACCOUNT_PREFIX + phone, account.getBytes(StandardCharsets.UTF_8));
    }

    public static String getAccount(Context context, String phone)
    {
        byte[] data = read(context, ACCOUNT_PREFIX + phone);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    // ---- internals ----

    private static File file(Context context, String name)
    {
        // Names are app constants or phone numbers; anything that could leave the folder is replaced.
        return new File(new File(context.getFilesDir(), DIR), name.replaceAll("[^A-Za-z0-9_.+-]", "_"));
    }

    private static byte[] seal(Context context, byte[] data) throws GeneralSecurityException
    {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(context), "AES"), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(data);
        // The output is the IV followed by the cipher output; for example, a 5-byte value becomes
        // 12 + 5 + 16 = 33 bytes.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    private static byte[] open(Context context, byte[] data) throws GeneralSecurityException
    {
        // Anything under 28 bytes (the 12-byte IV plus the 16-byte tag) cannot be a sealed record.
        if (data.length < IV_LENGTH + 16)
            throw new GeneralSecurityException("short record");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(context), "AES"),
                new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static synchronized byte[] key(Context context)
    {
        // Derives the key lazily when none is set; the method is synchronized, so concurrent
        // callers share one derived key.
        if (key == null)
            key = deriveKey(context);
        return key;
    }

    private static byte[] deriveKey(Context context)
    {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + (deviceId == null ? "" : deviceId);
        try
        {
            // Takes the first 16 bytes of the SHA-256 digest of the package name, a colon and the
            // device id, which gives an AES-128 key.
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
