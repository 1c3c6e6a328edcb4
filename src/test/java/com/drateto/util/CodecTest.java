package com.drateto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.luben.zstd.ZstdOutputStream;

import net.jpountz.lz4.LZ4FrameOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The session codecs: LZ4 frames, zstd with and without dictionary, little-endian integers. */
public class CodecTest {
    private static final byte[] TEXT = ("0001\u00032330\u00020101\u0003612.00\u0001".repeat(40))
            .getBytes(StandardCharsets.UTF_8);

    @Test
    public void lz4FrameRoundTrip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (LZ4FrameOutputStream lz = new LZ4FrameOutputStream(out)) {
            lz.write(TEXT);
        }
        assertArrayEquals(TEXT, Lz4.decompress(out.toByteArray()));
        assertNull(Lz4.decompress("not a frame".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void zstdRoundTripAndDictionary() throws Exception {
        assertArrayEquals(TEXT, Zstd.decompress(Zstd.compress(TEXT)));

        byte[] dict = "0001\u00030101\u00030102\u0003".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZstdOutputStream z = new ZstdOutputStream(out)) {
            z.setDict(dict);
            z.write(TEXT);
        }
        assertArrayEquals(TEXT, Zstd.decompressUsingDict(out.toByteArray(), dict));
        assertNull(Zstd.decompress(new byte[]{1, 2, 3}));
    }

    @Test
    public void littleEndianIntegersAndPaddedText() {
        byte[] b = ByteUtil.intToBytes(300);
        assertArrayEquals(new byte[]{0x2C, 0x01, 0, 0}, b);
        assertEquals(300, ByteUtil.readInt(b, 0));
        assertEquals(0xFFFE, ByteUtil.readUnsignedShort(new byte[]{(byte) 0xFE, (byte) 0xFF}, 0));
        byte[] field = {'2', '3', '3', '0', 0, 0, 0};
        assertEquals("2330", ByteUtil.readString(field, 0, field.length));
    }

    @Test
    public void tpHeaderCarriesLengthAndId() {
        byte[] echo = PacketCodec.encodeHeader(7);
        // "%9(@", index 7, body length 1, id 1999, then the body '0'
        assertEquals(17, echo.length);
        assertEquals(7, ByteUtil.readInt(echo, 4));
        assertEquals(1, ByteUtil.readInt(echo, 8));
        assertEquals(1999, ByteUtil.readInt(echo, 12));
        assertEquals('0', echo[16]);
    }
}
