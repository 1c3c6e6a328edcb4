package com.drateto.util;

public class Lz4 {
  private static boolean loaded = false;

  public static void ensureLoaded() {
    if (!loaded) {
      System.loadLibrary("lz4");
      loaded = true;
    }
  }

  public native static byte[] decompress(byte[] data);
}
