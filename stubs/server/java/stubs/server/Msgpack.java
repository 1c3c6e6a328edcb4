/*
 * The few msgpack forms the stand-in chat server (see StubServers) reads and writes: arrays,
 * integers, strings, binaries, booleans, nil. Its own codec, because msgpack-core's packer probes
 * android.os.Build, which fails on a plain JVM that has android-all on its class path.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Msgpack {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Msgpack array(int n) {
        if (n < 16) out.write(0x90 | n);
        else {
            out.write(0xdc);
            out.write(n >> 8);
            out.write(n);
        }
        return this;
    }

    /**
     * Values outside -32..127 are always written as a full 8-byte signed integer (0xd3), unlike
     * msgpack-core's packer, which picks the smallest form that fits; readers that accept any
     * integer form decode both alike.
     */
    public Msgpack num(long v) {
        if (v >= 0 && v < 128) out.write((int) v);
        else if (v < 0 && v >= -32) out.write((int) (v & 0xFF));
        else {
            out.write(0xd3);
            for (int i = 7; i >= 0; i--) out.write((int) (v >> (8 * i)));
        }
        return this;
    }

    public Msgpack nil() {
        out.write(0xc0);
        return this;
    }

    public Msgpack str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length < 32) out.write(0xa0 | b.length);
        else if (b.length < 256) {
            out.write(0xd9);
            out.write(b.length);
        } else {
            out.write(0xda);
            out.write(b.length >> 8);
            out.write(b.length);
        }
        out.write(b, 0, b.length);
        return this;
    }

    public byte[] bytes() {
        return out.toByteArray();
    }

    /** The first value of data: Long, String, byte[], Boolean, Double, List, Map or null. */
    public static Object read(byte[] data) throws IOException {
        try {
            return read(ByteBuffer.wrap(data));
        } catch (RuntimeException e) {
            throw new IOException("not msgpack", e);
        }
    }

    /** Every value of data in order (a body may hold more values than its first array says). */
    public static List<Object> readAll(byte[] data) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(data);
        List<Object> all = new ArrayList<>();
        try {
            while (b.hasRemaining()) all.add(read(b));
        } catch (RuntimeException e) {
            throw new IOException("not msgpack", e);
        }
        return all;
    }

    private static Object read(ByteBuffer b) {
        int t = b.get() & 0xFF;
        if (t <= 0x7f) return (long) t;
        if (t >= 0xe0) return (long) (byte) t;
        if ((t & 0xf0) == 0x90) return list(b, t & 0x0f);
        if ((t & 0xf0) == 0x80) return map(b, t & 0x0f);
        if ((t & 0xe0) == 0xa0) return string(b, t & 0x1f);
        switch (t) {
            case 0xc0: return null;
            case 0xc2: return false;
            case 0xc3: return true;
            case 0xc4: return bin(b, b.get() & 0xFF);
            case 0xc5: return bin(b, b.getShort() & 0xFFFF);
            case 0xc6: return bin(b, b.getInt());
            case 0xca: return (double) b.getFloat();
            case 0xcb: return b.getDouble();
            case 0xcc: return (long) (b.get() & 0xFF);
            case 0xcd: return (long) (b.getShort() & 0xFFFF);
            case 0xce: return b.getInt() & 0xFFFFFFFFL;
            // Here a uint 64 (0xcf) is read as a signed long, so values above Long.MAX_VALUE come
            // back negative, although the msgpack format defines the value as unsigned.
            case 0xcf: case 0xd3: return b.getLong();
            case 0xd0: return (long) b.get();
            case 0xd1: return (long) b.getShort();
            case 0xd2: return (long) b.getInt();
            case 0xd9: return string(b, b.get() & 0xFF);
            case 0xda: return string(b, b.getShort() & 0xFFFF);
            case 0xdb: return string(b, b.getInt());
            case 0xdc: return list(b, b.getShort() & 0xFFFF);
            case 0xdd: return list(b, b.getInt());
            case 0xde: return map(b, b.getShort() & 0xFFFF);
            case 0xdf: return map(b, b.getInt());
            // Ext and timestamp types, which msgpack defines, reach this case and throw; the
            // public read methods rethrow that as IOException.
            default: throw new IllegalArgumentException("msgpack type " + Integer.toHexString(t));
        }
    }

    private static List<Object> list(ByteBuffer b, int n) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(read(b));
        return l;
    }

    private static Map<Object, Object> map(ByteBuffer b, int n) {
        Map<Object, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) m.put(read(b), read(b));
        return m;
    }

    private static String string(ByteBuffer b, int n) {
        return new String(bin(b, n), StandardCharsets.UTF_8);
    }

    private static byte[] bin(ByteBuffer b, int n) {
        byte[] d = new byte[n];
        b.get(d);
        return d;
    }
}
