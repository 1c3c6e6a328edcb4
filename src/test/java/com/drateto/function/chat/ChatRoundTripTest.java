/*
 * Starts the stub servers once for the class, then logs two members onto the "im" server over raw
 * sockets (packet 1102, reply 1103). Member B sends 1564 for room 2, and member A sends a 1561
 * text to that room. The test then reads A's acknowledgement (1562) and B's push (1563), decoding
 * them with ResponseParser. CommonInfo.mem is set to each sender's member before its packet is
 * built.
 */
package com.drateto.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMRoomSendMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Properties;

import app.calnodex.CalnodexRequest;
import stubs.server.StubData;
import stubs.server.StubServers;

/**
 * Job 30 (chat rooms): a message sent with the app's own request builder reaches another member of
 * the room through the IM stand-in, and both the acknowledgement and the push decode with
 * ResponseParser as the chat room page reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatRoundTripTest {
    private static StubServers servers;

    @BeforeClass
    public static void start() throws IOException {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
    }

    @AfterClass
    public static void stop() {
        servers.close();
    }

    private static void send(Socket s, CalnodexRequest.RawPacket packet, int seq) throws IOException {
        // Each call writes one framed packet; the caller supplies the sequence number, here 1 for
        // each login and then 2 and 3.
        s.getOutputStream().write(TelegramPacketFactory.wrapPacket(packet.packetId, packet.payload, seq, false));
    }

    /** The body of the next frame; code[0] gets its packet id. */
    private static byte[] read(Socket s, int[] code) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        // The 23-byte header is read as a short, then an int at offset 2, then the packet id at
        // offset 6, then a byte at 10, then the body length at 11; the 8 bytes from 15 to 22 are
        // left unread.
        byte[] h = new byte[23];
        in.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h);
        b.getShort();
        b.getInt();
        code[0] = b.getInt();
        b.get();
        // readFully blocks until the whole body has arrived, so a frame split across TCP reads is
        // still read whole.
        byte[] body = new byte[b.getInt()];
        in.readFully(body);
        return body;
    }

    /**
     * Every login must be answered with 1103 before the socket is returned; the shared code array
     * is overwritten by each read.
     */
    private static Socket login(StubData.Member m, int[] code) throws IOException {
        Socket s = new Socket("127.0.0.1", servers.port("im"));
        send(s, TelegramPacketFactory.buildRequest1102(m.mem, m.dratetoToken), 1);
        read(s, code);
        assertEquals(1103, code[0]);
        return s;
    }

    @Test
    public void messageSentToARoomIsPushedToItsMembers() throws IOException {
        CommonInfo.prodID = "X";
        StubData.Member a = servers.data.members.get("0912345678");
        StubData.Member b = servers.data.addMember("0955000666");
        int[] code = new int[1];
        try (Socket sa = login(a, code); Socket sb = login(b, code)) {
            CommonInfo.mem = b.mem;
            // B's 1564 for room 2 is sent and its reply read first, so B's next frame can be
            // matched as the push of A's message.
            send(sb, TelegramPacketFactory.buildRequest1564(2), 2);
            read(sb, code);

            CommonInfo.mem = a.mem;
            send(sa, TelegramPacketFactory.buildRequest1561(2, "hello room", 5, TelegramPacketFactory.MessageType.CODE_NONE), 3);
            byte[] ack = read(sa, code);
            assertEquals(1562, code[0]);
            // The 1562 body is parsed with a null first argument; the ack's messageID is kept for
            // the equality check below.
            IMRoomSendMsg sent = ResponseParser.parseSendMsg(null, ack);
            assertNotNull(sent);

            byte[] push = read(sb, code);
            assertEquals(1563, code[0]);
            IMChatMsg msg = ResponseParser.parseChatMsg(push);
            assertEquals(2, msg.roomID);
            assertEquals("hello room", msg.msg);
            assertEquals(Long.parseLong(a.mem), msg.speakerID);
            IMChatMsg listed = new IMChatMsg();
            listed.roomID = 2;
            listed.messageID = sent.messageID;
            // equals holds even though listed has only roomID and messageID set, tying the pushed
            // message to the id in A's acknowledgement.
            assertTrue(listed.equals(msg));
        }
    }
}
