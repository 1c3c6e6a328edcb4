package com.drateto.util;

public class Zstd {
  private static boolean loaded = false;

  public static void ensureLoaded() {
    if (!loaded) {
      System.loadLibrary("JNIZstd");
      loaded = true;
    }
  }

  public native static byte[] compress(byte[] data);

  public native static byte[] decompress(byte[] data);

  public native static byte[] decompressUsingDict(byte[] data, byte[] dict);
}
