/*
 * Frames MessagePack payloads for a binary protocol, prefixing the body, optionally
 * Zstd-compressed, with a fixed header from buildHeader. encodeCode packs a CodeHeader holding a
 * mode and the serial "0", then frames it under mode 1998. The decode helpers read MessagePack
 * arrays from received bytes: decodeHeader takes an integer code, decodeResult reports version,
 * call id and result through ResultCallback, and isSuccess and decodeString read the first string
 * element. All members are stateless, and decode failures become null, false, "" or a failed
 * callback.
 */
package com.drateto.telegram;

import com.drateto.util.Zstd;

import app.calnodex.Response;

import java.nio.ByteBuffer;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * 封包編解碼工具：
 *  - 構造封包 Header
 *  - 壓縮
 *  - 解析回應碼
 */
public class PacketCodec {

    /** 組封包頭 (Header) */
    private static byte[] buildHeader(int packetLength, int dataLength, int unzipLength, int packetCount, int packetMode, boolean isZip) {
        // ByteBuffer defaults to big-endian, and the fields below fill exactly 25 bytes (4 marker
        // bytes, four shorts, an int, a byte, a short, two bytes, two shorts), so array() returns
        // the whole header.
        ByteBuffer bb = ByteBuffer.allocate(25);
        bb.put((byte) 0x86);
        bb.put((byte) 0x13);
        bb.put((byte) 0x69);
        bb.put((byte) 0x82);
        // Length values are cast to short, so anything above 65535 loses its high bits in the
        // header.
        bb.putShort((short) packetLength);
        bb.putShort((short) 19);
        bb.putShort((short) dataLength);
        bb.putShort((short) unzipLength);
        bb.putInt(packetCount);
        bb.put((byte) 0x02);
        bb.putShort((short) packetMode);
        bb.put((byte) 0x00);
        bb.put(isZip ? (byte) 1 : (byte) 0);      // Zip mode (0: none, 1: ZSTD)
        bb.putShort((short) 0);
        bb.putShort((short) 0);
        return bb.array();
    }

    /** 將資料 zip 後組成封包 */
    public static byte[] buildFrame(int mode, byte[] raw, int packetCount, boolean isZip) {
        // Without zipping, the raw bytes are used directly, so dataLen equals raw.length.
        byte[] compressed = isZip ? Zstd.compress(raw) : raw;
        int dataLen = compressed.length;

        // The packet length is 19 plus the body size, so a 100-byte body gives 119.
        byte[] header = buildHeader(19 + dataLen, dataLen, raw.length, mode, packetCount, isZip);

        // The frame is the header bytes followed at once by the body bytes.
        byte[] frame = new byte[header.length + dataLen];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(compressed, 0, frame, header.length, dataLen);
        return frame;
    }

    /** 編碼：MODE=1998 */
    public static byte[] encodeCode(int mode) {
        // The body is the two-element MessagePack array [mode, "0"].
        CodeHeader header = new CodeHeader();
        byte[] body = header.pack(mode);
        // Code frames always go out uncompressed with a count of zero.
        return buildFrame(1998, body, 0, false);
    }

    /** 解析回應中的訊息代碼 */
    public static Response decodeHeader(byte[] data) {
        try {
            // The expected layout is an array whose first element is a short, which is skipped,
            // and whose second is the int code; any read error yields null.
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
            unpacker.unpackArrayHeader();
            unpacker.unpackShort();
            int code = unpacker.unpackInt();
            Response res = new Response();
            res.msgType = new Response.MsgCode(code);
            return res;
        } catch (Exception e) {
            return null;
        }
    }

    /** 解析回應碼 */
    public static void decodeResult(byte[] offset, ResultCallback callback) {
        try {
            // The expected layout is [int ver, int callId, string result]. On any error the
            // callback gets success false with -1 ids, and an exception thrown inside onResult
            // also lands there, so the callback runs a second time.
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(offset);
            unpacker.unpackArrayHeader();
            int ver = unpacker.unpackInt();
            int callId = unpacker.unpackInt();
            String result = unpacker.unpackString();
            callback.onResult(true, ver, callId, result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, -1, -1, null);
        }
    }


    /**
     * Returns true only when the first array element is the string "0"; a non-string first element
     * throws and gives false.
     */
    public static boolean isSuccess(byte[] offset) {
        try {
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(offset);
            unpacker.unpackArrayHeader();
            String result = unpacker.unpackString();
            if(result.compareTo("0") == 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns "" on any error, so a failed read and an empty first string look the same to the
     * caller.
     */
    public static String decodeString(byte[] data) {
        try {
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
            unpacker.unpackArrayHeader();
            return unpacker.unpackString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 回應碼解析的回呼介面 */
    public interface ResultCallback {
        /**
         * When success is false, ver and callId are -1 and result is null.
         */
        void onResult(boolean success, int ver, int callId, String result);
    }

    /** 封包編碼用的資料類別 */
    public static class CodeHeader {
        public String SN = "0";
        /**
         * The packed order is mode, then SN; null is returned if packing fails.
         */
        public byte[] pack(int mode) {
            try {
                MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
                packer.packArrayHeader(2);
                packer.packInt(mode);
                packer.packString(SN);
                return packer.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /** 用於封包編碼的 5-part Array Model */
    public static class FivePartPayload {
        public String cmd;
        public String ver;
        public String prodID;
        public String acnt;
        public String prodInfo;

        public FivePartPayload(String cmd, String ver, String prodID, String acnt, String prodInfo) {
            this.cmd = cmd;
            this.ver = ver;
            this.prodID = prodID;
            this.acnt = acnt;
            this.prodInfo = prodInfo;
        }

        /**
         * The five strings are packed by position in a fixed order, so the output carries
         * positions, not field names.
         */
        public byte[] pack() {
            try {
                MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
                packer.packArrayHeader(5);
                packer.packString(cmd);
                packer.packString(ver);
                packer.packString(prodID);
                packer.packString(acnt);
                packer.packString(prodInfo);
                return packer.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
