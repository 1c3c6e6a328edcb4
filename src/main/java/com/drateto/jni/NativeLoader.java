/*
 * Thin static front to the native routines in DratetoJni: the four block methods pass their byte
 * arrays straight through, and loadNativeLibrary loads the library once per process.
 */
package com.drateto.jni;

import android.content.Context;

public class NativeLoader {
    private static boolean loaded = false;

    public static byte[] decodeBlock(byte[] input, byte[] key) {
        return DratetoJni.c(input, key);
    }

    public static byte[] encodeBlock(byte[] input, byte[] key, int mode) {
        return DratetoJni.e(input, key);
    }

    public static byte[] decodeBlockWithMode(byte[] input, byte[] key, int mode) {
        return DratetoJni.it(input, key, mode);
    }

    public static byte[] encodeBlockWithMode(byte[] input, byte[] key, int mode) {
        return DratetoJni.g(input, key, mode);
    }

    /**
     * Builds the library name as so_name + "-" + so_ver from string resources, so "core" and "7"
     * give "core-7". The flag is set only after a successful load, so a failed attempt is retried
     * on the next call. Exceptions make it return false, while an Error such as
     * UnsatisfiedLinkError is not caught and reaches the caller.
     */
    public static boolean loadNativeLibrary(Context context) {
        try {
            if (loaded) {
                return true;
            }
            String so_name = context.getString(ResourceIds.so_name);
            String ver = context.getString(ResourceIds.so_ver);
            DratetoJni.load(so_name + "-" + ver);
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
