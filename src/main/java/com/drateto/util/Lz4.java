package com.drateto.util;

import net.jpountz.lz4.LZ4FrameInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * LZ4 bodies of the quote sessions (RdxSession mode -2): LZ4 frame format, which carries its own
 * sizes. Decoded by lz4-java, which falls back to pure Java where no native build is present.
 */
public class Lz4 {
  private static boolean loaded = false;

  public static void ensureLoaded() {
    if (!loaded) {
      net.jpountz.lz4.LZ4Factory.fastestInstance();
      loaded = true;
    }
  }

  /** Returns null when data is not a valid LZ4 frame. */
  public static byte[] decompress(byte[] data) {
    try (LZ4FrameInputStream in = new LZ4FrameInputStream(new ByteArrayInputStream(data))) {
      ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }
}
