package com.drateto.util;

import com.github.luben.zstd.ZstdInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Zstandard frames of the MTF, member, RD2 and quote sessions (zstd-jni). Frames need not carry
 * their content size: decompression streams.
 */
public class Zstd {
  private static boolean loaded = false;

  public static void ensureLoaded() {
    if (!loaded) {
      com.github.luben.zstd.util.Native.load();
      loaded = true;
    }
  }

  public static byte[] compress(byte[] data) {
    return com.github.luben.zstd.Zstd.compress(data);
  }

  /** Returns null when data is not a valid zstd frame. */
  public static byte[] decompress(byte[] data) {
    return decompressUsingDict(data, null);
  }

  public static byte[] decompressUsingDict(byte[] data, byte[] dict) {
    try (ZstdInputStream in = new ZstdInputStream(new ByteArrayInputStream(data))) {
      if (dict != null) {
        in.setDict(dict);
      }
      return readAll(in, data.length);
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  private static byte[] readAll(InputStream in, int hint) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, hint * 4));
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
