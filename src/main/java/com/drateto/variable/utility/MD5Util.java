/*
 * Each call builds a fresh MD5 MessageDigest through digest() and renders its 16-byte result with
 * hex(), so no digest state is shared between calls; a file is streamed through an 8 KB buffer
 * rather than loaded whole.
 */
package com.drateto.variable.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits: of UTF-8 text (md5, hash, getMD5, getMd5 are the
 * same digest) and of a file's bytes (null when the file can't be read).
 */
public class MD5Util
{
    public String md5(String text)
    {
        // A null text throws NullPointerException here.
        return hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String hash(String text)
    {
        return md5(text);
    }

    public String getMD5(String text)
    {
        return md5(text);
    }

    public String getMd5(String text)
    {
        return md5(text);
    }

    public String getFileMd5(File file)
    {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file))
        {
            byte[] buffer = new byte[8192];
            int n;
            // read may fill only part of the buffer, so only its first n bytes enter the digest;
            // -1 marks end of file.
            while ((n = in.read(buffer)) != -1)
                md.update(buffer, 0, n);
            return hex(md.digest());
        }
        catch (IOException e)
        {
            // A missing or unreadable file, or a failed close, all give null.
            return null;
        }
    }

    private static MessageDigest digest()
    {
        try
        {
            return MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // Java platforms must provide MD5, so callers need not handle a checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // Masking after the shift drops sign-extended bits: byte -85 (0xAB) gives 'a' then 'b'.
        for (byte b : bytes)
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return sb.toString();
    }
}
