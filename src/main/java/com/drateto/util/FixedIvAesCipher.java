package com.drateto.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class FixedIvAesCipher {
    private static final int IV_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt (String plainText)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] ivBytes = new byte[IV_LENGTH];
        RANDOM.nextBytes(ivBytes);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);

        SecretKeySpec skeySpec = new SecretKeySpec("PLACEHOLDER_AES_KEY_32_BYTES_XXX".getBytes("UTF-8"), "AES");

        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        byte[] cipherTextByte = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Base64 (as CipherUtil's): the header UploadFile sends it in takes text, and the random IV and
        // the cipher text decoded as UTF-8 were lossy and could hold a line break, which the connection refuses
        String cipherText = Base64.encodeToString(cipherTextByte, Base64.NO_WRAP);

        String ret = Base64.encodeToString(ivBytes, Base64.NO_WRAP) + cipherText;

        return ret;
    }
}
