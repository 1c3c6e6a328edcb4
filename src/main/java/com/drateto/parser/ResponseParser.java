package com.drateto.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.object.im.IMFullSearchData;
import com.drateto.variable.object.im.IMImageMenuInfo;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.object.im.IMOwnRoomsData;
import com.drateto.variable.object.im.IMRoomData;
import com.drateto.variable.object.im.IMRoomHistoryMsg;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMRoomListData;
import com.drateto.variable.object.im.IMRoomSendMsg;
import com.drateto.variable.object.im.IMSearchMsg;
import com.drateto.variable.object.im.IMShareContent;
import com.drateto.variable.object.im.IMUserData;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Decodes the MessagePack replies of the IM server. Every reply is an array whose first element
 * is the int result code (0 = success), as in TelegramPacketFactory.isSuccess. The records:
 * <pre>
 * room    [RoomId, RoomName, pic, type, owner, ownerName, ownerLv, Limit, privateStatus, notice,
 *          uCheck, lastMsg (chat message or nil), [member...], description]
 * member  [userID, name, pic, type, ban]
 * message [roomID, messageID, speakerID, recieverID, msg, timestamp, msgType, msgindex]
 * friend  [userId, name, photo, tel, cdt]
 * </pre>
 * Replies: room info [rc, room]; room data [rc, room or error text, menuContent, menuDisplay];
 * room lists [rc, [room...]]; history [rc, [message...]]; send result [rc, msgindex, messageID,
 * timestamp], msgindex being the one the send request carried; friends [rc, [friend...]]; user [rc, userID, nickname, photo, status]; search
 * [rc, [[name, pic, message]...]]; share [rc, msgType, [message...]]. A push (1563) carries one
 * message record alone.
 */
public class ResponseParser {

    private static ArrayList<IMRoomInfo> unpackRooms(MessageUnpacker u) throws IOException {
        int n = u.unpackArrayHeader();
        ArrayList<IMRoomInfo> rooms = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rooms.add(unpackRoom(u));
        }
        return rooms;
    }

    private static IMRoomInfo unpackRoom(MessageUnpacker u) throws IOException {
        u.unpackArrayHeader();
        IMRoomInfo room = new IMRoomInfo();
        room.RoomId = u.unpackLong();
        room.RoomName = u.unpackString();
        room.pic = u.unpackString();
        room.type = u.unpackByte();
        room.owner = u.unpackLong();
        room.ownerName = u.unpackString();
        room.ownerLv = u.unpackByte();
        room.Limit = u.unpackInt();
        room.privateStatus = u.unpackByte();
        room.notice = u.unpackByte();
        room.uCheck = u.unpackString();
        if (u.tryUnpackNil()) {
            room.lastMsg = null;
        } else {
            room.lastMsg = unpackMessage(u);
        }
        int n = u.unpackArrayHeader();
        for (int i = 0; i < n; i++) {
            u.unpackArrayHeader();
            IMMemberInfo m = new IMMemberInfo();
            m.userID = u.unpackLong();
            m.name = u.unpackString();
            m.pic = u.unpackString();
            m.type = u.unpackByte();
            m.ban = u.unpackByte();
            room.members.add(m);
        }
        room.description = u.unpackString();
        return room;
    }

    private static IMChatMsg unpackMessage(MessageUnpacker u) throws IOException {
        u.unpackArrayHeader();
        IMChatMsg msg = new IMChatMsg();
        msg.roomID = u.unpackLong();
        msg.messageID = u.unpackLong();
        msg.speakerID = u.unpackLong();
        msg.recieverID = u.unpackLong();
        msg.msg = u.unpackString();
        msg.timestamp = u.unpackString();
        msg.msgType = u.unpackByte();
        msg.msgindex = u.unpackLong();
        return msg;
    }

    private static ArrayList<IMChatMsg> unpackMessages(MessageUnpacker u) throws IOException {
        int n = u.unpackArrayHeader();
        ArrayList<IMChatMsg> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(unpackMessage(u));
        }
        return list;
    }

    /** Opens the reply and reads its result code. */
    private static MessageUnpacker open(byte[] data, int[] rc) throws IOException {
        MessageUnpacker u = MessagePack.newDefaultUnpacker(data);
        u.unpackArrayHeader();
        rc[0] = u.unpackInt();
        return u;
    }

    /** One pushed chat message (1563). Throws when the payload is not a message record. */
    public static IMChatMsg parseChatMsg(byte[] data) throws IOException {
        return unpackMessage(MessagePack.newDefaultUnpacker(data));
    }

    /** The room of a room reply, or null when the result is not 0 or the reply is malformed. */
    public static IMRoomInfo parseRoomInfo(byte[] data) {
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            return rc[0] == 0 ? unpackRoom(u) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Room detail; on a non-zero result errorMsg holds the server's text and roomInfo is null. */
    public static IMRoomData parseRoomData(Context context, byte[] data) {
        IMRoomData result = new IMRoomData();
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            if (rc[0] != 0) {
                result.errorMsg = u.unpackString();
                return result;
            }
            result.roomInfo = unpackRoom(u);
            IMImageMenuInfo menu = new IMImageMenuInfo();
            menu.content = u.unpackString();
            menu.menuDisplay = u.unpackString();
            result.imImageMenuInfo = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Room list; rooms stays null when the reply fails. */
    public static IMRoomListData parseRoomList(Context context, byte[] data) {
        IMRoomListData result = new IMRoomListData();
        result.rooms = parseRooms(data);
        return result;
    }

    public static IMRoomListData parseRoomListData(Context context, byte[] data) {
        return parseRoomList(context, data);
    }

    public static IMFullSearchData parseFullSearchData(Context context, byte[] data) {
        IMFullSearchData result = new IMFullSearchData();
        result.rooms = parseRooms(data);
        return result;
    }

    public static IMOwnRoomsData parseOwnRoomsData(byte[] data) {
        IMOwnRoomsData result = new IMOwnRoomsData();
        result.myrooms = parseRooms(data);
        return result;
    }

    private static ArrayList<IMRoomInfo> parseRooms(byte[] data) {
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            return rc[0] == 0 ? unpackRooms(u) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Room history; null when the reply fails. */
    public static IMRoomHistoryMsg parseHistoryMsg(Context context, byte[] data) {
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            if (rc[0] != 0) {
                return null;
            }
            IMRoomHistoryMsg result = new IMRoomHistoryMsg();
            result.histMsg = unpackMessages(u);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static IMRoomHistoryMsg parseRoomHistory(Context context, byte[] data) {
        return parseHistoryMsg(context, data);
    }

    /** Acknowledgement of a sent message; null when the send failed. */
    public static IMRoomSendMsg parseSendMsg(Context context, byte[] data) {
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            if (rc[0] != 0) {
                showError(context, rc[0]);
                return null;
            }
            IMRoomSendMsg result = new IMRoomSendMsg();
            result.msgIndex = u.unpackLong();
            result.messageID = u.unpackLong();
            result.timestamp = u.unpackString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static IMRoomSendMsg parseSendResult(Context context, byte[] data) {
        return parseSendMsg(context, data);
    }

    /** Friend list; friendsinfo is empty when the reply fails. */
    public static IMFriendsData parseFriendsData(Context context, byte[] data) {
        IMFriendsData result = new IMFriendsData();
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            if (rc[0] != 0) {
                return result;
            }
            int n = u.unpackArrayHeader();
            for (int i = 0; i < n; i++) {
                u.unpackArrayHeader();
                IMFriendInfo f = new IMFriendInfo();
                f.userId = u.unpackLong();
                f.name = u.unpackString();
                f.photo = u.unpackString();
                f.tel = u.unpackString();
                f.cdt = u.unpackString();
                result.friendsinfo.add(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static IMFriendsData parseSearchFriendsData(Context context, byte[] data) {
        return parseFriendsData(context, data);
    }

    /** A user profile; returnCode carries the result, the other fields are set only on 0. */
    public static IMUserData parseUserData(Context context, byte[] data) {
        IMUserData user = new IMUserData();
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            user.returnCode = rc[0];
            if (rc[0] == 0) {
                user.userID = u.unpackLong();
                user.nickname = u.unpackString();
                user.photo = u.unpackString();
                user.status = u.unpackByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
            user.returnCode = -1;
        }
        return user;
    }

    /** Messages found in a room; empty when the reply fails. */
    public static ArrayList<IMSearchMsg> parseSearchMessages(Context context, byte[] data) {
        ArrayList<IMSearchMsg> list = new ArrayList<>();
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            if (rc[0] != 0) {
                return list;
            }
            int n = u.unpackArrayHeader();
            for (int i = 0; i < n; i++) {
                u.unpackArrayHeader();
                IMSearchMsg m = new IMSearchMsg();
                m.name = u.unpackString();
                m.pic = u.unpackString();
                m.msgInfo = unpackMessage(u);
                list.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Shared content of a room; null when the reply fails. */
    public static IMShareContent parseShareContent(Context context, byte[] data) {
        try {
            int[] rc = new int[1];
            MessageUnpacker u = open(data, rc);
            if (rc[0] != 0) {
                return null;
            }
            IMShareContent result = new IMShareContent();
            result.msgType = u.unpackByte();
            result.msgs = unpackMessages(u);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text shown for an IM result code. Codes the app knows get their own text; any other code is
     * shown with its number.
     */
    public static String errorText(int code) {
        switch (code) {
            case 11042:
                return "尚未加入此聊天室";
            case 90037:
                return "查無此用戶";
            default:
                return "錯誤代碼:" + code;
        }
    }

    /** Shows the text of an IM result code as a toast, from any thread. */
    public static void showError(final Context context, final int code) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, errorText(code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showErrorCode(Context context, int code) {
        showError(context, code);
    }

    public static void showErrorMessage(Context context, int code) {
        showError(context, code);
    }

    public static void handleErrorCode(Context context, int code) {
        showError(context, code);
    }
}
