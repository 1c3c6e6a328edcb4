/*
 * Builds MessagePack request payloads for an instant messaging server, sends them through
 * NetworkManager, and reads two kinds of reply. Most builders pack an array that starts with
 * CommonInfo.mem parsed as a long and CommonInfo.prodID, add the request fields, and store the
 * bytes as the payload of a RawPacket whose id names the request. publish then hands such a packet
 * and its callback to NetworkManager under the server name "im". A separate path,
 * buildEncodedPairRequest, packs a three-element array with PairPacker and frames it with
 * wrapPacket's 23-byte header. The builders read the static CommonInfo fields at call time, so
 * those fields must be set first, and mem must parse as a long; buildRequest1102 and
 * buildRequest1551 take the member id as a parameter instead. isSuccess and parseFriendList decode
 * replies, and parseFriendList stores the decoded friends through IMUtility.
 */
package com.drateto.telegram;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.util.Zstd;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMForwardMsg;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMUtility;

import app.calnodex.CalnodexRequest;
import app.calnodex.CalnodexRequest.RawPacket;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class TelegramPacketFactory {

    public static class MessageType {
        public static byte CODE_11 = 11;
        public static byte CODE_12 = 12;
        public static byte CODE_1 = 1;
        public static byte CODE_2 = 2;
        public static byte CODE_4 = 4;
        public static byte CODE_6 = 6;
        public static byte CODE_7 = 7;
        public static byte CODE_8 = 8;
        public static byte CODE_NONE = 0;
    }

    public static class PairPacker {

        /**
         * Produces the MessagePack bytes of [requestCode, param1, param2], with requestCode
         * widened to a long. If any pack call throws, byteArray is still null when the catch block
         * returns it, so the caller gets null rather than a partial array.
         */
        public byte[] pack(int requestCode, String param1, String param2) {
            byte[] byteArray = null;
            try {
                MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
                packer.packArrayHeader(3);
                packer.packLong((long) requestCode);
                packer.packString(param1);
                packer.packString(param2);
                byteArray = packer.toByteArray();
                return byteArray;
            } catch (Exception e) {
                e.printStackTrace();
                return byteArray;
            }
        }
    }

    // 23-byte header: reserved short, fixed id, telegram code, reserved byte, compressed size, original size, type
    private static byte[] buildHeader(int totalSize, int compressedSize, int originalSize, int externalCode, int externalType) {
        // ByteBuffer writes big-endian by default, so the fields sit at fixed offsets: short 0 to
        // 1, id 2 to 5, externalCode 6 to 9, reserved byte 10, compressedSize 11 to 14,
        // originalSize 15 to 18 and externalType 19 to 22. Their lengths add up to exactly 23, so
        // array() returns a buffer that is completely filled.
        ByteBuffer allocate = ByteBuffer.allocate(23);
        allocate.putShort((short) 0);
        allocate.putInt(86136982);
        allocate.putInt(externalCode);
        // This single reserved byte is why the size fields begin at the odd offset 11, and any
        // reader must skip it.
        allocate.put((byte) 0);
        allocate.putInt(compressedSize);
        allocate.putInt(originalSize);
        allocate.putInt(externalType);
        return allocate.array();
    }

    /**
     * Frames data behind the 23-byte header. The header records the body's length after any
     * compression and also the length of the original data, so a reader can size both buffers.
     */
    public static byte[] wrapPacket(int externalCode, byte[] data, int externalType, boolean indicator) {
        byte[] content = (indicator) ? Zstd.compress(data) : data;    // if indicator true, then zstd compress function.
        // When indicator is false, content is data itself, so the compressed and original sizes in
        // the header are equal.
        int compressLength = content.length;
        int dataLength = data.length;
        // For example, 100 bytes of data sent uncompressed give a 123-byte result whose header
        // holds 100 and 100. If zstd shrinks the same data to 40 bytes, the result is 63 bytes and
        // the header holds 40 and 100.
        int requestLength = compressLength + 23;
        byte[] requestHeader = new byte[requestLength];
        byte[] header = buildHeader(requestLength, compressLength, dataLength, externalCode, externalType);
        System.arraycopy(header, 0, requestHeader, 0, header.length);
        // The body starts at header.length, which is 23, directly after the header, and the copy
        // fills the array to its end.
        System.arraycopy(content, 0, requestHeader, header.length, compressLength);
        return requestHeader;
    }

    /**
     * compressType is sent as its decimal string as the third element, so 42 becomes "42". The
     * pair is framed with code 1104 and type 0 and is never compressed.
     */
    public static byte[] buildEncodedPairRequest(int requestCode, String param1, long compressType) {

        String token = Long.toString(compressType);
        byte[] pair = new PairPacker().pack(requestCode, param1, token);
        boolean compression = false;
        // If PairPacker returned null, wrapPacket receives a null array and throws on
        // content.length; nothing here catches that.
        return wrapPacket(1104, pair, 0, compression);
    }

    /**
     * Returns true only when the reply decodes as an array whose first element is the integer 0
     * followed by a string. The array header's count is read but not checked.
     */
    public static boolean isSuccess(byte[] bytes) {
        boolean success = false;
        try {
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes);
            // Any decoding failure, such as an empty array, a non-integer first element or a
            // missing string, is swallowed by the empty catch block, and the method returns false.
            unpacker.unpackArrayHeader();
            int result = unpacker.unpackInt();
            unpacker.unpackString();
            if (result == 0) {
                success = true;
            }
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Expects [result, [[userId, name, photo, tel, cdt], ...]] and stores the decoded list through
     * IMUtility.setFriendInfo. It returns true only when result is 0 and the whole reply decodes.
     */
    public static boolean parseFriendList(byte[] bytes) {
        try {
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes);
            unpacker.unpackArrayHeader();
            int result = unpacker.unpackInt();
            // The friend count comes from this header; for a header of 3, exactly three five-field
            // entries must follow, or an unpack call throws.
            int size = unpacker.unpackArrayHeader();
            ArrayList<IMFriendInfo> friends = new ArrayList<IMFriendInfo>();
            for (int i = 0; i < size; i++) {
                // The count in each entry's header is ignored; the five fields are always read in
                // this order as a long and then four strings.
                unpacker.unpackArrayHeader();
                IMFriendInfo friend = new IMFriendInfo();
                friend.userId = unpacker.unpackLong();
                friend.name = unpacker.unpackString();
                friend.photo = unpacker.unpackString();
                friend.tel = unpacker.unpackString();
                friend.cdt = unpacker.unpackString();
                friends.add(friend);
            }
            // The list is stored whenever decoding succeeds, even when result is non-zero. A
            // failure partway through skips this call, so no partial list is ever stored.
            IMUtility.setFriendInfo(friends);
            return result == 0;
        } catch (Exception e) {
            // Any exception, including a truncated reply, ends up here, so callers cannot tell a
            // malformed reply from a non-zero result.
            return false;
        }
    }

    /**
     * This is the layout the builders below share: [CommonInfo.mem as a long, CommonInfo.prodID,
     * then the request-specific fields]. Here packetId is the packet id, and roomId and keyword
     * follow.
     */
    public static CalnodexRequest.RawPacket buildRequest(int packetId, long roomId, String keyword) {
        byte[] payload;
        // The RawPacket is created before packing, so the method always returns a packet with its
        // id set, even when packing fails.
        RawPacket rawPacket = new RawPacket(packetId);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            // A null or non-numeric CommonInfo.mem throws NumberFormatException here. The catch
            // below turns this into a null payload instead of propagating it, and every builder
            // that parses CommonInfo.mem behaves the same way.
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packString(keyword);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        // On failure the payload is null, so callers must check it before sending if they need to
        // know that packing failed.
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, recipientId, [[msg, msgType], ...], trailingRecipientId]. The
     * header count of 5 counts the whole list as one element, and trailingRecipientId comes after
     * it.
     */
    public static CalnodexRequest.RawPacket buildRequest1709(long recipientId, ArrayList<IMForwardMsg> forwardedMessageList, long trailingRecipientId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1709);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            // The count of 5 covers mem, prodID, recipientId, the nested list and
            // trailingRecipientId.
            packer.packArrayHeader(5);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(recipientId);
            // A null forwardedMessageList throws here, and the catch below leaves the payload
            // null. An empty list is packed as an empty array.
            packer.packArrayHeader(forwardedMessageList.size());
            for (int i = 0; i < forwardedMessageList.size(); i++) {
                IMForwardMsg forwardMsg = forwardedMessageList.get(i);
                // Each forwarded message becomes a two-element array [msg, msgType]. For two
                // messages the nested array holds [[m1, t1], [m2, t2]].
                packer.packArrayHeader(2);
                packer.packString(forwardMsg.msg);
                packer.packByte(forwardMsg.msgType);
            }
            // This field is written after the nested list has ended, so the receiver reads it as
            // the fifth top-level element.
            packer.packLong(trailingRecipientId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, roomId, [user ids...]]. A null element throws on longValue(),
     * which is caught and leaves the payload null.
     */
    public static CalnodexRequest.RawPacket buildRequest1713(long roomId, ArrayList<Long> userArray) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1713);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            // An empty userArray yields an empty nested array. For roomId 7 and users 3 and 4 the
            // payload is [mem, prodID, 7, [3, 4]].
            packer.packArrayHeader(userArray.size());
            for (int i = 0; i < userArray.size(); i++) {
                packer.packLong(userArray.get(i).longValue());
            }
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, userId]; 1596, 1557, 1564 and 1726 use the same shape.
     */
    public static CalnodexRequest.RawPacket buildRequest1711(long userId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1711);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(userId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same three-field shape as buildRequest1711, with roomId as the third field.
     */
    public static CalnodexRequest.RawPacket buildRequest1596(long roomId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1596);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * The wire order is roomId, ownerId, msgType, message, sendIndex, which differs from the
     * parameter order. Keep both in step when changing either.
     */
    public static CalnodexRequest.RawPacket buildRequest1695(long roomId, String message, long sendIndex, byte msgType, long ownerId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1695);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            // The count of 7 is mem and prodID plus the five fields packed below.
            packer.packArrayHeader(7);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packLong(ownerId);
            packer.packByte(msgType);
            packer.packString(message);
            packer.packLong(sendIndex);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, roomId, ownerId]; 1559 uses the same shape with memberId.
     */
    public static CalnodexRequest.RawPacket buildRequest1696(long roomId, long ownerId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1696);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packLong(ownerId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * roomId and userId are sent as two plain integers after the member id and prodID.
     */
    public static CalnodexRequest.RawPacket buildRequest1608(long roomId, long userId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1608);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            // This uses the same four-field shape as buildRequest1696 and buildRequest1559, with
            // userId in the last field.
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packLong(userId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * The byte friendVerifyMode is the only request-specific field. It is packed as a MessagePack
     * integer.
     */
    public static CalnodexRequest.RawPacket buildRequest1114(byte friendVerifyMode) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1114);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packByte(friendVerifyMode);
            payload = packer.toByteArray();
        } catch (Exception e) {
            // The payload is set to null before the stack trace is printed, the reverse of the
            // other builders; the result is the same.
            payload = null;
            e.printStackTrace();
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same four-field shape as buildRequest1696, with memberId as the last field.
     */
    public static CalnodexRequest.RawPacket buildRequest1559(long roomId, long memberId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1559);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packLong(memberId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, roomId, password].
     */
    public static CalnodexRequest.RawPacket buildRequest1555(long roomId, String password) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1555);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            // password is packed as an ordinary MessagePack string inside the payload, and this
            // builder applies no compression or framing to it.
            packer.packString(password);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, roomId, message, sendIndex, msgType].
     */
    public static CalnodexRequest.RawPacket buildRequest1561(long roomId, String message, long sendIndex, byte msgType) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1561);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            // Unlike buildRequest1695, there is no owner id here, and msgType comes last instead
            // of before the message.
            packer.packArrayHeader(6);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packString(message);
            packer.packLong(sendIndex);
            packer.packByte(msgType);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same three-field shape as buildRequest1596, under packet id 1557.
     */
    public static CalnodexRequest.RawPacket buildRequest1557(long roomId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1557);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * The member id comes from memberId here instead of CommonInfo.mem, so memberId must parse as a
     * long or the payload is null.
     */
    public static CalnodexRequest.RawPacket buildRequest1102(String memberId, String token) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1102);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            // A memberId that is null or not numeric throws here, and the catch below leaves the
            // payload null. CommonInfo.mem is not read.
            packer.packLong(Long.parseLong(memberId));
            packer.packString(CommonInfo.prodID);
            packer.packString(token);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Sends only the two common fields, mem and prodID; buildRequest1580 and buildRequest1116 have
     * the same shape.
     */
    public static CalnodexRequest.RawPacket buildRequest1566() {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1566);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(2);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * 1724 and 1728 share the layout [member, prodID, keyword, str2, count].
     */
    public static CalnodexRequest.RawPacket buildRequest1724(String keyword, String str2, int count) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1724);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(5);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packString(keyword);
            packer.packString(str2);
            // count is written as a MessagePack integer in its smallest form, so small values such
            // as 10 take a single byte.
            packer.packInt(count);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same five-field layout as buildRequest1724, under packet id 1728.
     */
    public static CalnodexRequest.RawPacket buildRequest1728(String keyword, String str2, int count) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1728);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(5);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packString(keyword);
            packer.packString(str2);
            packer.packInt(count);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, roomId, noticeFlag]; 1721 is identical.
     */
    public static CalnodexRequest.RawPacket buildRequest1705(long roomId, byte noticeFlag) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1705);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packByte(noticeFlag);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * listType is narrowed to a byte before packing, so values outside -128..127 wrap: 300 is sent
     * as 44.
     */
    public static CalnodexRequest.RawPacket buildRequest1568(int listType) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1568);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packByte((byte) listType);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same four-field layout as buildRequest1705; here the byte is named msgType.
     */
    public static CalnodexRequest.RawPacket buildRequest1721(long roomId, byte msgType) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1721);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            packer.packByte(msgType);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, action, userId]. The byte comes before the id, the reverse of the
     * buildRequest1705 and buildRequest1721 order.
     */
    public static CalnodexRequest.RawPacket buildRequest1107(byte action, long userId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1107);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packByte(action);
            packer.packLong(userId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, searchType, query], with the byte selector before the query
     * string.
     */
    public static CalnodexRequest.RawPacket buildRequest1578(byte searchType, String query) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1578);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(4);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packByte(searchType);
            packer.packString(query);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * This has only the two common fields, like buildRequest1566.
     */
    public static CalnodexRequest.RawPacket buildRequest1580() {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1580);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(2);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * This has only the two common fields, like buildRequest1566.
     */
    public static CalnodexRequest.RawPacket buildRequest1116() {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1116);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(2);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same three-field shape as buildRequest1596, under packet id 1564.
     */
    public static CalnodexRequest.RawPacket buildRequest1564(long roomId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1564);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(roomId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * As in buildRequest1102, the member id comes from memberId. The last two fields are always 0
     * and 10.
     */
    public static CalnodexRequest.RawPacket buildRequest1551(byte roomType, String memberId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1551);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(5);
            // memberId replaces CommonInfo.mem in the first field. A value that is not numeric
            // throws here, and the payload stays null.
            packer.packLong(Long.parseLong(memberId));
            packer.packString(CommonInfo.prodID);
            packer.packByte(roomType);
            packer.packInt(0);
            packer.packInt(10);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Layout is [member, prodID, [user ids...]]. It is like buildRequest1713 without the room id.
     */
    public static CalnodexRequest.RawPacket buildRequest1120(ArrayList<Long> userIds) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1120);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packArrayHeader(userIds.size());
            for (int i = 0; i < userIds.size(); i++) {
                // A null element throws on longValue(), and the catch below leaves the payload
                // null.
                packer.packLong(userIds.get(i).longValue());
            }
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Takes a raw ArrayList and packs each element as the string from its toString(), so a Long
     * 5551234 is sent as "5551234".
     */
    public static CalnodexRequest.RawPacket buildRequest1118(ArrayList phoneNumbers) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1118);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packArrayHeader(phoneNumbers.size());
            for (int i = 0; i < phoneNumbers.size(); i++) {
                // A null element throws NullPointerException on toString(), which the catch below
                // turns into a null payload.
                packer.packString(phoneNumbers.get(i).toString());
            }
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same three-field shape as buildRequest1711, under packet id 1726.
     */
    public static CalnodexRequest.RawPacket buildRequest1726(long userId) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1726);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(userId);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Same [member, prodID, [ids...]] layout as buildRequest1120, under packet id 1701.
     */
    public static CalnodexRequest.RawPacket buildRequest1701(ArrayList<Long> friend) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1701);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(3);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packArrayHeader(friend.size());
            for (int i = 0; i < friend.size(); i++) {
                // As in buildRequest1120, a null element throws here and leaves the payload null.
                packer.packLong(friend.get(i).longValue());
            }
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Sent as packet 1703 with ten fields: [member, prodID, roomID, messageID, speakerID, msg,
     * timestamp, msgType, reportReason, reportText]. A null chatMsg throws and leaves the payload
     * null.
     */
    public static CalnodexRequest.RawPacket buildChatMessage(IMChatMsg chatMsg, byte reportReason, String reportText) {
        byte[] payload;
        RawPacket rawPacket = new RawPacket(1703);
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader(10);
            packer.packLong(Long.parseLong(CommonInfo.mem));
            packer.packString(CommonInfo.prodID);
            packer.packLong(chatMsg.roomID);
            packer.packLong(chatMsg.messageID);
            packer.packLong(chatMsg.speakerID);
            packer.packString(chatMsg.msg);
            // timestamp is sent as the string held in chatMsg, not as a number.
            packer.packString(chatMsg.timestamp);
            packer.packByte(chatMsg.msgType);
            packer.packByte(reportReason);
            packer.packString(reportText);
            payload = packer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            payload = null;
        }
        rawPacket.payload = payload;
        return rawPacket;
    }

    /**
     * Wraps rawPacket in a CalnodexRequest aimed at the "im" server with server type 4, attaches
     * telegramCallback and returns the int that sendRequest returns. The payload is passed on as
     * it is, even if it is null.
     */
    public static int publish(CalnodexRequest.RawPacket rawPacket, TelegramCallback telegramCallback) {
        CalnodexRequest req = new CalnodexRequest();
        req.serverName = "im";
        req.serverType = 4;
        req.rawPacket = rawPacket;
        // The log reads rawPacket.packetId, so a null rawPacket throws here before any request is
        // sent.
        AppLog.log("IMTelegram", "publish : " + rawPacket.packetId);
        req.callback = telegramCallback;
        // The request goes to whatever instance peekInstance returns at the moment of the call.
        return NetworkManager.peekInstance().sendRequest(req);
    }

}
