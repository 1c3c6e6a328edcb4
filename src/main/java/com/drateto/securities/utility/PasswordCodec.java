package com.drateto.securities.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a password into the text form kept in exported account state (UserInfo's "pwd"): its
 * UTF-8 bytes in Base64, so that the export never holds the password as typed. A null password
 * gives "".
 */
public class PasswordCodec {
    public String encode(String password) {
        if (password == null) {
            return "";
        }
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
