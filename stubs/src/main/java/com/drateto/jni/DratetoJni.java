package com.drateto.jni;

/**
 * STAND-IN for the product's native library (libDratetoJni / so_name-so_ver), which is not
 * available here. The stand-in servers speak plain frames (no encryption), so the block
 * transforms hand the input back unchanged; nothing is decoded or encrypted. load() records the
 * library name in place of System.loadLibrary.
 */
public final class DratetoJni {
    private static String loadedName;

    private DratetoJni() {
    }

    public static void load(String name) {
        loadedName = name;
    }

    public static String loadedName() {
        return loadedName;
    }

    /** decode block */
    public static byte[] c(byte[] input, byte[] key) {
        return input;
    }

    /** encode block */
    public static byte[] e(byte[] input, byte[] key) {
        return input;
    }

    /** decode block with mode */
    public static byte[] it(byte[] input, byte[] key, int mode) {
        return input;
    }

    /** encode block with mode */
    public static byte[] g(byte[] input, byte[] key, int mode) {
        return input;
    }
}
