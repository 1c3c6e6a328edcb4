/*
 * Converts between bytes and standard Base64 text, using the '+' and '/' alphabet and '=' padding.
 * decode collects decodeTo's output in a byte stream, and encode runs encodeTo over the whole
 * array into a new buffer. Decoding reads four characters at a time, writes up to three bytes per
 * group, and stops after a padded group.
 */
package com.drateto.util;

import java.io.ByteArrayOutputStream;

public class Base64Codec {

    static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    public int decodeChar(char c) {
        if(c>='A' && c<='Z')
            return c - 'A';
        else if(c>='a' && c<='z')
            return (c - 'a') + 26;
        else if(c>='0' && c<='9')
            return (c - '0') + 26 + 26;
        else {
            switch(c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    // '=' counts as zero bits so a padded group can still be combined; decodeTo
                    // stops before writing the bytes those zero bits would form.
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    /**
     * Decodes the given Base64 encoded String and writes the decoded bytes
     * to the given stream.
     */

    public void decodeTo(String s, ByteArrayOutputStream out) {
        int len = s.length();
        int i = 0;

        while (true) {
            while(i<len && s.charAt(i)<=' ') i++;

            // Whitespace and control characters are skipped only between four-character groups;
            // each group must be complete, or charAt throws past the end of the string.
            if(i==len) break;

            int tri = (decodeChar(s.charAt(i   )) << 18) + (decodeChar(s.charAt(i+1)) << 12) + (decodeChar(s.charAt(i+2)) << 6) + (decodeChar(s.charAt(i+3)));
            out.write((tri >> 16) & 255);
            // Example: "TWE=" decodes to 19, 22, 4 and 0, so tri is 0x4D6100; bytes 0x4D and 0x61
            // are written, then the '=' in the last place ends the loop.
            if(s.charAt(i+2) == '=') break;
            out.write((tri >> 8) & 255);
            if(s.charAt(i+3) == '=') break;
            out.write(tri & 255);
            i += 4;
        }
    }

    public byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        decodeTo(s, bos);
        return bos.toByteArray();
    }

    public String encode(byte[] buf) {
        return encodeTo(buf, 0, buf.length, null).toString();
    }

    /**
     * Encodes a portion of the given byte array to the given StringBuffer using
     * Base64 encoding.
     */

    public StringBuffer encodeTo(byte[] buf, int index, int nBytes, StringBuffer sbuf) {

        if (sbuf == null) sbuf = new StringBuffer(buf.length * 3/2);

        int a = index;
        int end = index + nBytes;

        while (a <= end - 3) {
            int b = ((buf[a] & 0xFF) << 16) |
                    ((buf[a+1] & 0xFF) << 8) |
                    (buf[a+2] & 0xFF) ;

            sbuf.append(ALPHABET[(b >> 18) & 0x3F]);
            sbuf.append(ALPHABET[(b >> 12) & 0x3F]);
            sbuf.append(ALPHABET[(b >> 6) & 0x3F]);
            sbuf.append(ALPHABET[b & 0x3F]);

            a += 3;
        }

        // Two leftover bytes give three characters plus one '=', and one leftover byte gives two
        // characters plus "=="; for example, {0x4D, 0x61} encodes as "TWE=".
        if(a == end-2) {
            int b = ((buf[a] & 0xFF) << 16) | ((buf[a+1] & 0xFF) << 8);
            sbuf.append(ALPHABET[(b >> 18) & 0x3F]);
            sbuf.append(ALPHABET[(b >> 12) & 0x3F]);
            sbuf.append(ALPHABET[(b >> 6) & 0x3F]);
            sbuf.append("=");
        } else if (a == end-1) {
            int b = ((buf[a] & 0xFF) << 16) ;
            sbuf.append(ALPHABET[(b >> 18) & 0x3F]);
            sbuf.append(ALPHABET[(b >> 12) & 0x3F]);
            sbuf.append("==");
        }

        return sbuf;
    }
}
