/*
 * Stand-in (see StubServers) for the IM chat server (app.calnodex.ImSocket,
 * telegram.TelegramPacketFactory): 23-byte big-endian header [short 0][int 86136982][int message
 * code][byte 0][int size][int original size][int sequence], then a msgpack body, uncompressed.
 *   1102 [mem, pid, drateto_token] login -> 1103 [0, [[userId, name, photo, tel, cdt]...]]
 *        (friends: the other members), or 1999 [1, reason] for a token the member socket did not issue
 *   1104 echo -> 1105 [0, "alive"]
 *   1703 [mem, pid, roomID, msgindex, speakerID, msg, timestamp, msgType, b, str] -> 1704
 *        [0, msgindex, messageID, timestamp] to the sender, and push 1563 with the message record
 *        [roomID, messageID, speakerID, recieverID, msg, timestamp, msgType, msgindex] (the layout of
 *        parser.ResponseParser) to every connection in that room, the sender included
 *   1695/1696 [mem, pid, roomID, ..] enter the room; 1696 -> 1697 [0, [message record...]] history
 *   any other request [mem, pid, ...] -> code + 1 [0, "ok"]
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

final class ChatServer implements StubServers.Handler {

    static final int MAGIC = 86136982;
    static final int LOGIN = 1102, LOGIN_REPLY = 1103, ECHO = 1104, ECHO_REPLY = 1105, CHAT = 1703, CHAT_PUSH = 1563, ERROR = 1999;

    /** A logged-in connection and the rooms it is in. */
    static final class Client {
        final OutputStream out;
        final Set<Long> rooms = new CopyOnWriteArraySet<>();
        volatile long mem;

        Client(OutputStream out) {
            this.out = out;
        }
    }

    private final StubServers servers;
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();

    ChatServer(StubServers servers) {
        this.servers = servers;
    }

    @Override
    public void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        Client client = new Client(socket.getOutputStream());
        try {
            while (true) {
                ByteBuffer h = ByteBuffer.wrap(StubServers.readFully(in, 23));
                h.getShort();
                if (h.getInt() != MAGIC) throw new IOException("bad frame lead");
                int code = h.getInt();
                h.get();
                int size = h.getInt();
                h.getInt();
                int sequence = h.getInt();
                byte[] body = StubServers.readFully(in, size);
                handle(client, code, sequence, body);
            }
        } finally {
            clients.remove(client);
        }
    }

    private void handle(Client client, int code, int sequence, byte[] body) throws IOException {
        if (code == ECHO) {
            send(client, ECHO_REPLY, sequence, pack(0, "alive"));
            return;
        }
        Object first = null;
        try {
            first = Msgpack.read(body);
        } catch (IOException e) {
            // answered below as a bad body
        }
        if (!(first instanceof List)) {
            send(client, ERROR, sequence, pack(1, "bad request body"));
            return;
        }
        List<?> req = (List<?>) first;
        if (code == LOGIN) {
            long mem = num(req, 0);
            String token = req.size() > 2 && req.get(2) instanceof String ? (String) req.get(2) : "";
            StubData.Member m = servers.data.memberByMem(Long.toString(mem));
            if (m == null || !m.dratetoToken.equals(token)) {
                StubServers.log("im", "login refused for mem " + mem);
                send(client, ERROR, sequence, pack(1, "token invalid"));
                return;
            }
            client.mem = mem;
            clients.add(client);
            StubServers.log("im", "login mem " + mem);
            List<StubData.Member> friends = new ArrayList<>();
            for (StubData.Member f : servers.data.members.values()) if (!f.mem.equals(m.mem)) friends.add(f);
            Msgpack p = new Msgpack().array(2).num(0).array(friends.size());
            for (StubData.Member f : friends) p.array(5).num(Long.parseLong(f.mem)).str(f.nickName).str("").str("").str("");
            send(client, LOGIN_REPLY, sequence, p.bytes());
            return;
        }
        if (client.mem == 0) {
            send(client, ERROR, sequence, pack(1, "not logged in"));
            return;
        }
        if (code == CHAT && req.size() >= 8) {
            long room = num(req, 2);
            if (!servers.data.rooms.containsKey(room)) {
                send(client, ERROR, sequence, pack(2, "no such room " + room));
                return;
            }
            client.rooms.add(room);
            long messageId = servers.data.nextMessage.getAndIncrement();
            long index = num(req, 3);
            long speaker = num(req, 4) == 0 ? client.mem : num(req, 4);
            String text = String.valueOf(req.get(5));
            String time = req.get(6) instanceof String && !((String) req.get(6)).isEmpty()
                    ? (String) req.get(6) : StubData.now("yyyyMMddHHmmss");
            send(client, code + 1, sequence, new Msgpack().array(4).num(0).num(index).num(messageId).str(time).bytes());
            byte[] push = record(new Msgpack(), room, messageId, speaker, 0, text, time, num(req, 7), index).bytes();
            servers.data.history(room).add(new Object[]{room, messageId, speaker, 0L, text, time, num(req, 7), index});
            StubServers.log("im", "room " + room + " message " + messageId + ": " + text);
            for (Client c : clients) {
                if (!c.rooms.contains(room)) continue;
                try {
                    send(c, CHAT_PUSH, 0, push);
                } catch (IOException e) {
                    clients.remove(c); // that member's connection is gone; the others still get it
                }
            }
            return;
        }
        if ((code == 1695 || code == 1696) && req.size() > 2 && servers.data.rooms.containsKey(num(req, 2))) {
            long room = num(req, 2);
            client.rooms.add(room);
            if (code == 1696) { // room history [rc, [message...]]
                List<Object[]> h = servers.data.history(room);
                Msgpack p = new Msgpack().array(2).num(0);
                synchronized (h) {
                    p.array(h.size());
                    for (Object[] m : h)
                        record(p, (Long) m[0], (Long) m[1], (Long) m[2], (Long) m[3], (String) m[4], (String) m[5], (Long) m[6], (Long) m[7]);
                }
                send(client, code + 1, sequence, p.bytes());
                return;
            }
        }
        send(client, code + 1, sequence, pack(0, "ok"));
    }

    /** A message record as parser.ResponseParser reads it. */
    private static Msgpack record(Msgpack p, long room, long id, long speaker, long receiver, String text, String time, long type, long index) {
        return p.array(8).num(room).num(id).num(speaker).num(receiver).str(text).str(time).num(type).num(index);
    }

    private static long num(List<?> l, int i) {
        return i < l.size() && l.get(i) instanceof Long ? (Long) l.get(i) : 0;
    }

    private static byte[] pack(int result, String text) {
        return new Msgpack().array(2).num(result).str(text).bytes();
    }

    private static void send(Client c, int code, int sequence, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(23 + body.length);
        b.putShort((short) 0).putInt(MAGIC).putInt(code).put((byte) 0).putInt(body.length).putInt(body.length).putInt(sequence);
        b.put(body);
        synchronized (c.out) {
            c.out.write(b.array());
            c.out.flush();
        }
    }
}
