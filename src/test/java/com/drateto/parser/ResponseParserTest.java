/*
 * Builds IM replies value by value with MessagePack and feeds them to ResponseParser, checking the
 * objects it reads back. The pack helpers lay out a chat message and a room array in the order the
 * parser reads them. The tests wrap them in a reply envelope: an array whose first element is the
 * return code, followed by the payload or, on failure, the error text. Chat message equality, used
 * when a pushed message is matched against a listed one, is checked too.
 */
package com.drateto.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.object.im.IMRoomData;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** The IM reply layouts (job 30, chat): rooms, messages, friends, users and failed replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParserTest {

    /**
     * Writes one chat message as an 8-element array: room id, message id, two further longs, the
     * text, a time string, a byte and a final long. parseChatMsg and the room's last-message slot
     * both read this layout.
     */
    private static void packMessage(MessageBufferPacker p, long room, long id, String text) throws IOException {
        p.packArrayHeader(8);
        p.packLong(room).packLong(id).packLong(7).packLong(0);
        p.packString(text).packString("20261214230500000").packByte((byte) 0).packLong(-1);
    }

    /**
     * Writes a room as a 14-element array: eleven scalars, then the last message, the member list
     * and the description, so 11 + 3 = 14. The header count must match the values packed or the
     * reader falls out of step.
     */
    private static void packRoom(MessageBufferPacker p) throws IOException {
        p.packArrayHeader(14);
        p.packLong(42).packString("Room A").packString("pic").packByte((byte) 2).packLong(7)
                .packString("Owner").packByte((byte) 3).packInt(2).packByte((byte) 0).packByte((byte) 1)
                .packString("");
        packMessage(p, 42, 9, "last");
        // The member list holds one member, which is itself an array of five values.
        p.packArrayHeader(1);
        p.packArrayHeader(5);
        p.packLong(7).packString("Owner").packString("").packByte((byte) 1).packByte((byte) 0);
        p.packString("about");
    }

    @Test
    public void roomInfoIsReadWithMembersAndLastMessage() throws IOException {
        MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
        // An envelope of two: code 0 for success, then the room.
        p.packArrayHeader(2).packInt(0);
        packRoom(p);
        IMRoomInfo room = ResponseParser.parseRoomInfo(p.toByteArray());
        assertEquals(42, room.RoomId);
        assertEquals("Room A", room.RoomName);
        assertEquals(2, room.type);
        assertEquals(1, room.members.size());
        assertEquals("Owner", room.members.get(0).name);
        assertEquals("last", room.lastMsg.msg);
        assertTrue(room.uCheck.isEmpty());
        assertEquals("about", room.description);
    }

    @Test
    public void failedRoomReplyGivesNullAndRoomDataCarriesTheError() throws IOException {
        MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
        // A non-zero code, with a message in place of the room.
        p.packArrayHeader(2).packInt(11042).packString("not a member");
        byte[] reply = p.toByteArray();
        // parseRoomInfo gives null for the failed reply. parseRoomData still returns an object,
        // whose errorMsg holds the server's text.
        assertNull(ResponseParser.parseRoomInfo(reply));
        IMRoomData data = ResponseParser.parseRoomData(null, reply);
        assertNull(data.roomInfo);
        assertEquals("not a member", data.errorMsg);
    }

    @Test
    public void pushedMessageEqualsTheListedOneOfTheSameId() throws IOException {
        MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
        packMessage(p, 42, 9, "hello");
        IMChatMsg pushed = ResponseParser.parseChatMsg(p.toByteArray());
        // The listed copy sets only the room and message ids. contains() finding the pushed
        // message therefore shows equality goes by those ids, not by the text.
        IMChatMsg listed = new IMChatMsg();
        listed.roomID = 42;
        listed.messageID = 9;
        assertTrue(new ArrayList<>(Collections.singletonList(listed)).contains(pushed));
        // An own message not yet confirmed (id 0) is only equal to itself.
        IMChatMsg pending = new IMChatMsg();
        pending.roomID = 42;
        assertTrue(pending.equals(pending));
        assertEquals(false, pending.equals(new IMChatMsg()));
    }

    @Test
    public void friendsAndUserReplies() throws IOException {
        MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
        // Friends reply: code 0, then a list holding one friend array of five fields, the first of
        // which is the user id.
        p.packArrayHeader(2).packInt(0).packArrayHeader(1);
        p.packArrayHeader(5).packLong(5).packString("Amy").packString("").packString("0912").packString("");
        IMFriendsData friends = ResponseParser.parseFriendsData(null, p.toByteArray());
        assertEquals(1, friends.friendsinfo.size());
        assertEquals(5, friends.friendsinfo.get(0).userId);

        MessageBufferPacker u = MessagePack.newDefaultBufferPacker();
        // A reply holding only a code: the user data carries it as returnCode, and errorText maps
        // it to the text the page shows.
        u.packArrayHeader(1).packInt(90037);
        IMUserData user = ResponseParser.parseUserData(null, u.toByteArray());
        assertEquals(90037, user.returnCode);
        assertEquals("查無此用戶", ResponseParser.errorText(user.returnCode));
    }
}
