/*
 * Stand-in (see StubServers) for the AI server (app.calnodex.Rd2Session, telegram.PacketCodec,
 * telegram.TelegramRequest). Frame: magic 86 13 69 82, then the 21 big-endian header bytes
 * PacketCodec builds [short 19 + body length][short 19][short body length][short raw length]
 * [int message code][byte 2][short request number][byte 0][byte zip flag][short 0][short 0], then
 * a body (msgpack, or JSON text for TelegramRequest's requests); replies are never zipped.
 *   1025 [uniqueID, prodID, platform, device, versionCode] handshake -> 1026 [sessionId, channel,
 *        token] for a member the member socket knows (uid = uniqueID), else ["1", reason], which
 *        the client takes as a failed handshake
 *   1003 [sessionId] session info -> 1004 [JSON {host, port, time, ver}]: ver is the smart-pick
 *        settings document in force (SmartPick.settings), time its stamp (TelegramRequest.serverVersion,
 *        serverTime)
 *   1998 [sessionId, "0"] echo -> 1997 ["0"] for the session this connection holds, else ["1"]
 *   smart stock picking 1023, 1029, 1031, 1033 (TelegramRequest's JSON) -> N + 1, computed by SmartPick
 *   any other request N (TelegramRequest's JSON) -> N + 1 {"rc":"001","msg":...}: not served here
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class AiServer implements StubServers.Handler {

    static final int HANDSHAKE = 1025, SESSION = 1003, ECHO = 1998;
    static final byte[] MAGIC = {(byte) 0x86, 0x13, 0x69, (byte) 0x82};

    private final StubServers servers;
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private final SmartPick smart;

    AiServer(StubServers servers) {
        this.servers = servers;
        this.smart = new SmartPick(servers.data);
    }

    @Override
    public void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        int session = -1;
        while (true) {
            byte[] head = StubServers.readFully(in, 25);
            for (int i = 0; i < 4; i++) if (head[i] != MAGIC[i]) throw new IOException("bad frame lead");
            ByteBuffer h = ByteBuffer.wrap(head, 4, 21);
            h.getShort();
            h.getShort();
            int length = h.getShort() & 0xFFFF;
            h.getShort();
            int code = h.getInt();
            h.get();
            int number = h.getShort() & 0xFFFF;
            h.get();
            boolean zipped = h.get() != 0;
            byte[] body = StubServers.readFully(in, length);
            if (zipped) {
                reply(out, code + 1, number, ("{\"rc\":\"002\",\"msg\":\"zipped requests are not read here\"}").getBytes(StandardCharsets.UTF_8));
                continue;
            }
            if (code == HANDSHAKE) {
                List<?> req = (List<?>) Msgpack.read(body);
                String uid = req.isEmpty() ? "" : String.valueOf(req.get(0));
                StubData.Member m = servers.data.members.get(uid);
                if (m == null) {
                    StubServers.log("ai", "handshake refused for " + uid);
                    reply(out, 1026, number, new Msgpack().array(2).str("1").str("no such member").bytes());
                    continue;
                }
                session = nextSession.getAndIncrement();
                StubServers.log("ai", "handshake " + uid + " session " + session);
                reply(out, 1026, number, new Msgpack().array(3).num(session).num(1).str(m.token).bytes());
            } else if (SmartTrend.serves(code)) { // the trend analysis page (SmartTrend)
                StubServers.log("ai", "trend " + code + " " + new String(body, StandardCharsets.UTF_8));
                reply(out, code + 1, number, new SmartTrend(servers.data).answer(code, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (code == SESSION) {
                String json = "{\"host\":\"" + servers.host + "\",\"port\":" + servers.port("ai") + ",\"time\":\""
                        + StubData.CONFIG_VERSION + "\",\"ver\":" + new com.google.gson.Gson().toJson(smart.settings()) + "}";
                reply(out, 1004, number, new Msgpack().array(1).str(json).bytes());
            } else if (code == ECHO) {
                List<?> req = (List<?>) Msgpack.read(body);
                boolean ours = !req.isEmpty() && req.get(0) instanceof Long && (Long) req.get(0) == session;
                reply(out, 1997, number, new Msgpack().array(1).str(ours ? "0" : "1").bytes());
            } else if (SmartPick.serves(code)) {
                String request = new String(body, StandardCharsets.UTF_8);
                String answer = smart.answer(code, request);
                StubServers.log("ai", code + " " + request + " -> " + answer);
                reply(out, code + 1, number, answer.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(out, code + 1, number, ("{\"rc\":\"001\",\"msg\":\"" + code + " not served\"}").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(OutputStream out, int code, int number, byte[] body) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(25);
        h.put(MAGIC).putShort((short) (19 + body.length)).putShort((short) 19).putShort((short) body.length)
                .putShort((short) body.length).putInt(code).put((byte) 2).putShort((short) number).put((byte) 0)
                .put((byte) 0).putShort((short) 0).putShort((short) 0);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(h.array());
        frame.write(body);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
