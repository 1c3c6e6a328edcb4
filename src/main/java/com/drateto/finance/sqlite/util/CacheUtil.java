package com.drateto.finance.sqlite.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The app's file cache: named byte records, the app's private files (server lists "NM-CORE-1000x", the
 * MTF api files "<code>_Content"/"<code>_Version", category and PATS files, icons). A record read
 * with encrypted = true lives in SecureByteStorage instead. A record that is missing or can't be
 * read reads as null. Also the byte/text conversions the cache callers use: text is UTF-8; the
 * encode/decode *Bytes pairs keep values Base64-wrapped so they are never stored as plain text.
 */
public final class CacheUtil
{
    private static final String SECURE_PREFIX = "cache_";

    private CacheUtil()
    {
    }

    // ---- named records ----

    /** The record kept under name; without one, the file of that name the app ships in its assets (or null). */
    public static byte[] read(Context context, String name)
    {
        byte[] data = readFileBytes(record(context, name));
        if (data != null)
            return data;
        try (java.io.InputStream in = context.getAssets().open(name))
        {
            return readAll(in);
        }
        catch (IOException | RuntimeException e)
        {
            return null;
        }
    }

    public static byte[] read(Context context, String name, boolean encrypted)
    {
        return encrypted ? SecureByteStorage.read(context, SECURE_PREFIX + name) : read(context, name);
    }

    public static byte[] load(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] loadBytes(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] loadCacheBytes(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] readBytes(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] readCache(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] readData(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] readFile(Context context, String name)
    {
        return read(context, name);
    }

    public static byte[] loadData(Context context, String name, boolean encrypted)
    {
        return read(context, name, encrypted);
    }

    public static byte[] loadFile(Context context, String name, boolean encrypted)
    {
        return read(context, name, encrypted);
    }

    public static byte[] getCache(Context context, String name, boolean encrypted)
    {
        return read(context, name, encrypted);
    }

    /** The record as UTF-8 text, or null. */
    public static String readText(Context context, String name)
    {
        byte[] data = read(context, name);
        return data == null ? null : toText(data);
    }

    public static String loadText(Context context, String name)
    {
        return readText(context, name);
    }

    /** Stores data under name, replacing any earlier record; null data removes it. */
    public static boolean write(Context context, String name, byte[] data)
    {
        if (data == null)
        {
            remove(context, name);
            return true;
        }
        return writeFile(record(context, name), data);
    }

    public static boolean save(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    /** Stores data under name; with encrypted in SecureByteStorage, read back by read(context, name, true). */
    public static boolean save(Context context, String name, byte[] data, boolean encrypted)
    {
        return encrypted ? SecureByteStorage.write(context, SECURE_PREFIX + name, data) : write(context, name, data);
    }

    public static boolean saveBytes(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean saveData(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean saveFile(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean writeBytes(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean writeCache(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean writeData(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    public static boolean putCache(Context context, String name, byte[] data)
    {
        return write(context, name, data);
    }

    /** Stores value as the text "true" / "false" under name. */
    public static boolean saveBoolean(Context context, String name, boolean value)
    {
        return write(context, name, toBytes(String.valueOf(value)));
    }

    public static void remove(Context context, String name)
    {
        record(context, name).delete();
    }

    public static void delete(Context context, String name)
    {
        remove(context, name);
    }

    public static void deleteCache(Context context, String name)
    {
        remove(context, name);
    }

    public static void removeCache(Context context, String name, boolean encrypted)
    {
        if (encrypted)
            SecureByteStorage.remove(context, SECURE_PREFIX + name);
        else
            remove(context, name);
    }

    // ---- files in named folders (icons, themes) ----

    /** files/folder/name; the folder is created when missing. */
    public static File getFile(Context context, String folder, String name)
    {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File getCacheFile(Context context, String folder, String name)
    {
        return getFile(context, folder, name);
    }

    public static String getFilePath(Context context, String folder, String name)
    {
        return getFile(context, folder, name).getAbsolutePath();
    }

    public static boolean writeFile(File file, byte[] data)
    {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            return false;
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(data);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean writeFile(String path, byte[] data)
    {
        return writeFile(new File(path), data);
    }

    public static boolean saveFile(File file, byte[] data)
    {
        return writeFile(file, data);
    }

    /** A text file of the app's assets, or null. */
    public static String readAssetText(Context context, String name)
    {
        try (InputStream in = context.getAssets().open(name))
        {
            return toText(readAll(in));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    // ---- text and bytes ----

    public static String toText(byte[] data)
    {
        // TpSocket logs the data of every reply, and an error reply has none
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data)
    {
        return data == null ? null : toText(data);
    }

    public static String bytesToText(byte[] data)
    {
        return bytesToString(data);
    }

    public static String readString(byte[] data)
    {
        return bytesToString(data);
    }

    public static String decode(byte[] data)
    {
        return bytesToString(data);
    }

    public static String decodeString(byte[] data)
    {
        return bytesToString(data);
    }

    public static String decodeData(byte[] data)
    {
        return bytesToString(data);
    }

    /** length bytes from offset as text, trailing NUL and blank padding removed. */
    public static String readString(byte[] data, int offset, int length)
    {
        return new String(data, offset, length, StandardCharsets.UTF_8).replaceAll("[\\u0000 ]+$", "");
    }

    public static String decodeRange(byte[] data, int offset, int length)
    {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(byte[] data, int offset, int length)
    {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] toBytes(String text)
    {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String text)
    {
        return toBytes(text);
    }

    /** The record of a remembered value; an unset value (null, e.g. the account of an ID login) is an empty record. */
    public static byte[] encode(String text)
    {
        return toBytes(text == null ? "" : text);
    }

    public static byte[] encodeString(String text)
    {
        return toBytes(text);
    }

    public static byte[] wrap(String text)
    {
        return toBytes(text);
    }

    // ---- values kept Base64-wrapped (never stored as plain text) ----

    public static byte[] encodeToBytes(String text)
    {
        return text == null ? null : Base64.encode(toBytes(text), Base64.NO_WRAP);
    }

    public static String decodeFromBytes(byte[] data)
    {
        return data == null ? null : toText(Base64.decode(data, Base64.NO_WRAP));
    }

    public static byte[] encodeBytes(String text)
    {
        return encodeToBytes(text);
    }

    public static byte[] encodeBytes(byte[] data)
    {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    public static String decodeBytes(byte[] data)
    {
        return decodeFromBytes(data);
    }

    /** Trims a key read from the certificate store: no surrounding blanks or line breaks. */
    public static String normalizeKey(String key)
    {
        return key == null ? null : key.replaceAll("[\\r\\n]", "").trim();
    }

    /** SHA-256 of the text, Base64 (the pinned-key form of TlsSocketFactory). */
    public static String digest(byte[] text)
    {
        try
        {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text), Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ---- internals ----

    /** A record is the app's private file of that name, where the app reads it back (Context.openFileInput). */
    private static File record(Context context, String name)
    {
        return new File(context.getFilesDir(), name.replaceAll("[\\\\/:]", "_"));
    }

    private static byte[] readFileBytes(File file)
    {
        if (!file.isFile())
            return null;
        try (FileInputStream in = new FileInputStream(file))
        {
            return readAll(in);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
