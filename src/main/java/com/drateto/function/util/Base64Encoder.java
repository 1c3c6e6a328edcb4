/*
 * Encodes a byte range as Base64 text using the standard alphabet, with '=' padding. The encoder
 * reads each group of three bytes as one 24-bit value and turns it into four 6-bit alphabet
 * indices. A final group of one or two bytes gets padding. encode covers the whole array, and
 * encodeInto can append any slice to a caller's buffer.
 */
package com.drateto.function.util;

public class Base64Encoder
{
    static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    
    public String encode(byte[] data)
    {
        return encodeInto(data, 0, data.length, null).toString();
    }
    
    /**
     * Appends to buf and returns it; when buf is null a new buffer sized from the whole array is
     * created, even if only a slice is encoded.
     */
    public StringBuffer encodeInto(byte[] data, int offset, int length, StringBuffer buf)
    {
        if (buf == null) {
            buf = new StringBuffer(data.length * 3 / 2);
        }
        // end is the last index where a full triple still fits, so the loop stops before reading
        // past offset+length.
        int end = offset + length - 3;
        int i = offset;
        while(i <= end)
        {
           // Example: bytes 0x4D 0x61 0x6E give d = 0x4D616E, whose 6-bit groups 19, 22, 5 and 46
           // append "TWFu"; masking with 0xFF keeps negative bytes from sign-extending.
           int d = (data[i] & 0xFF) << 16 | (data[(i + 1)] & 0xFF) << 8 | data[(i + 2)] & 0xFF;
           buf.append(ALPHABET[(d >> 18 & 0x3F)]);
           buf.append(ALPHABET[(d >> 12 & 0x3F)]);
           buf.append(ALPHABET[(d >> 6 & 0x3F)]);
           buf.append(ALPHABET[(d & 0x3F)]);
           i += 3;
        }
        // Exactly two bytes remain: their 16 bits fill three characters (the last zero-padded on
        // the right) and one '=' completes the quartet.
        if(i == offset + length - 2)
        {
            int d = (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8;
            buf.append(ALPHABET[(d >> 18 & 0x3F)]);
            buf.append(ALPHABET[(d >> 12 & 0x3F)]);
            buf.append(ALPHABET[(d >> 6 & 0x3F)]);
            buf.append("=");
        }else if(i == offset + length - 1)
        {
            int d = (data[i]& 0xFF) << 16;
            buf.append(ALPHABET[(d >> 18 & 0x3F)]);
            buf.append(ALPHABET[(d >> 12 & 0x3F)]);
            buf.append("==");
        }
        return buf;
    }
}
