/*
 * Stand-in (see StubServers) for the IM chat server (app.calnodex.ImSocket,
 * telegram.TelegramPacketFactory, parser.ResponseParser): 23-byte big-endian header [short 0]
 * [int 86136982][int message code][byte 0][int size][int original size][int sequence], then a
 * msgpack body, uncompressed. Requests are [mem, pid, ...]; a reply has code request + 1 and
 * starts with the int result (0 ok).
 *   1102 [mem, pid, drateto_token] login -> 1103 [0, [friend...]] (the member's friends), or 1999
 *        [1, reason] for a token the member socket did not issue
 *   1104 echo -> 1105 [0, "alive"]
 *   1566 own rooms (the member's: a new member owns the public room 投資同好會, 王小美 in it), 1580 hot rooms
 *        -> [0, [room...]]
 *   1551 [.., type, start, count] the rooms of that type (the lobby's 官方 3 / 公開 1), 1728 [.., keyword,
 *        "", count] the rooms whose name holds the keyword -> [0, [room...]]
 *   1555 [.., roomID, key] join by the room's key -> [0] (member of the room), [11031] for a wrong or
 *        empty key, [11062] when the room holds its limit of members
 *   1568 [.., type] -> [0, [friend...]]: 0 the member's friends, 1 its invitations, 2 the invitations to it,
 *        3 those it blocked (per member, kept in memory: a new member starts with 測試會員 as a friend and
 *        an invitation from 王小美, the third member, who is in no room but the new members' own)
 *   1107 [.., op, userId] 88 invite (or accept an invitation to me), 89 block, 90 unblock, 93 cancel my
 *        invitation; 1726 [.., userId] reject an invitation to me -> [0]; 90037 for an unknown member
 *   1578 [.., type, text] a member by id (0) or mobile (1) -> [0, userID, nickname, photo, status] (0 friend,
 *        1 invited by me, 2 blocked, 3 other), else [90037, text]
 *   1114 [.., mode] keeps the member's 接受邀請 flag -> [0]; 1116 -> [0, userId, mode]
 *   1118 [.., [phones]] -> [0, [friend...]] the members of those mobiles; 1120 [.., [userIds]] adds them as
 *        friends (invites those whose 1114 flag is off) -> [0]
 *   1711 [.., userId], 1701 [.., [userIds]] my room with them -> [0, room]: type 2; of two members the private
 *        room, uCheck their ids; of more (1701) a group, uCheck empty; made on first use, then kept with its
 *        members (in each member's 1566; history and sends as any room)
 *   1709 [.., recipientId, [[msg, msgType]...], recipientId] each message (kept: msgindex -1) into my private room
 *        with the recipient -> [0, messageID]
 *   1557 [.., roomID] room data -> [0, room, menu content, menu display]; an official room's menu:
 *        content {"img_src": its picture at the HTTP stand-in, "..?encfile=name", "items": [{"text", "keyword"}
 *        or {"text", "link"}...]} (the page IMChatBot.html lays the items over the picture; a tapped one sends
 *        KEYWORD=<keyword> or LINK=<link>): 今日盤勢, 課程表 and 講堂網頁, a page of the HTTP stand-in (ChatMenuFragment
 *        splits the event at its first "="), display its button's text;
 *        a room's notice is the asking member's 1705 flag for it (in the room lists too)
 *   1564 join -> [0] (member of the room; of a room with a key: applied only), again [11056]; 1559 leave -> [0];
 *        1608 [.., roomID, userId] 踢出: that member leaves the room -> [0]
 *   1596 [.., roomID] history -> [0, [message...]]
 *   1561 [.., roomID, text, lastMsgIndex, msgType] send -> 1562 [0, lastMsgIndex, messageID, timestamp],
 *        and push 1563 (one message record) to every other connection whose member is in that room
 *        (the sending one has the reply)
 *   1705 [.., roomID, flag] the member's notice setting for the room (0 on, 1 off) -> 1706 [0]
 *   1719 [.., roomID, keyword] -> 1720 [0, [[name, pic, message]...]] the room's messages holding
 *        the keyword, each with its speaker's name
 *   1721 [.., roomID, msgType] -> 1722 [0, msgType, [message...]] the room's messages of that type
 *        (1 pictures, 6 links)
 *   1703 report of a message -> 1704 [0, "ok"]; any other request -> [0, "ok"]
 * Records as ResponseParser reads them: room [RoomId, RoomName, pic, type, owner, ownerName,
 * ownerLv, Limit, privateStatus (1: a key), notice, uCheck, lastMsg|nil, [member...], description], member [userID, name,
 * pic, type, ban], message [roomID, messageID, speakerID, recieverID, msg, timestamp, msgType,
 * msgindex] (msgindex -1: a kept message, acknowledged), friend [userId, name, photo, tel, cdt].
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

final class ChatServer implements StubServers.Handler {

    static final int MAGIC = 86136982;
    static final int LOGIN = 1102, ECHO = 1104, SEND = 1561, PUSH = 1563, ERROR = 1999;
    static final int ALREADY_APPLIED = 11056, NO_ROOM = 11001, NOT_LOGGED_IN = 11002, BAD_BODY = 11003;
    static final int WRONG_KEY = 11031, ROOM_FULL = 11062;
    static final int USER_NOT_FOUND = 90037;

    /** A logged-in connection. */
    static final class Client {
        final OutputStream out;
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
                handle(client, code, sequence, StubServers.readFully(in, size));
            }
        } finally {
            clients.remove(client);
        }
    }

    private void handle(Client client, int code, int sequence, byte[] body) throws IOException {
        if (code == ECHO) {
            send(client, code + 1, sequence, result(0, "alive"));
            return;
        }
        Object first = null;
        try {
            first = Msgpack.read(body);
        } catch (IOException e) {
            // answered below as a bad body
        }
        if (!(first instanceof List)) {
            send(client, code == LOGIN ? ERROR : code + 1, sequence, result(BAD_BODY, "bad request body"));
            return;
        }
        List<?> req = (List<?>) first;
        if (code == LOGIN) {
            long mem = num(req, 0);
            String token = req.size() > 2 && req.get(2) instanceof String ? (String) req.get(2) : "";
            StubData.Member m = servers.data.memberByMem(Long.toString(mem));
            if (m == null || !m.dratetoToken.equals(token)) {
                StubServers.log("im", "login refused for mem " + mem);
                send(client, ERROR, sequence, result(1, "token invalid"));
                return;
            }
            client.mem = mem;
            clients.add(client);
            StubServers.log("im", "login mem " + mem);
            send(client, code + 1, sequence, friends(relations(mem, 0)));
            return;
        }
        if (client.mem == 0) {
            send(client, code + 1, sequence, result(NOT_LOGGED_IN, "not logged in"));
            return;
        }
        StubData.Room room = servers.data.rooms.get(num(req, 2));
        switch (code) {
            case 1568: // [.., type]: 0 friends, 1 my invitations, 2 invitations to me, 3 blocked
                send(client, code + 1, sequence, friends(relations(client.mem, num(req, 2))));
                return;
            case 1118: { // [.., [phones]]: the members whose mobile is listed
                List<StubData.Member> found = new ArrayList<>();
                for (Object phone : list(req, 2)) {
                    StubData.Member f = servers.data.members.get(String.valueOf(phone));
                    if (f != null && Long.parseLong(f.mem) != client.mem) found.add(f);
                }
                send(client, code + 1, sequence, friends(found));
                return;
            }
            case 1107: case 1726: case 1120: case 1114: case 1116: case 1578: case 1711: case 1701: case 1709:
                friendRequest(client, code, sequence, req);
                return;
            case 1566: case 1580: {
                List<StubData.Room> list = new ArrayList<>();
                for (StubData.Room r : servers.data.rooms.values())
                    if (code != 1566 || r.members.contains(client.mem)) list.add(r);
                Msgpack p = new Msgpack().array(2).num(0).array(list.size());
                for (StubData.Room r : list) room(p, r, client.mem);
                send(client, code + 1, sequence, p.bytes());
                return;
            }
            case 1551: case 1728: { // a type's rooms (RoomListFragment2's tab); the rooms a search finds by name
                String keyword = code == 1728 && req.size() > 2 && req.get(2) instanceof String ? (String) req.get(2) : "";
                List<StubData.Room> list = new ArrayList<>();
                for (StubData.Room r : servers.data.rooms.values())
                    if (code == 1551 ? r.type == num(req, 2) : r.name.contains(keyword)) list.add(r);
                Msgpack p = new Msgpack().array(2).num(0).array(list.size());
                for (StubData.Room r : list) room(p, r, client.mem);
                send(client, code + 1, sequence, p.bytes());
                return;
            }
            case 1555: { // the entry page's 進入 with the key typed
                String key = req.size() > 3 && req.get(3) instanceof String ? (String) req.get(3) : "";
                int rc = room == null ? NO_ROOM : key.isEmpty() || !key.equals(room.key) ? WRONG_KEY
                        : !room.members.contains(client.mem) && room.members.size() >= room.limit ? ROOM_FULL : 0;
                if (rc == 0) room.members.add(client.mem);
                send(client, code + 1, sequence, new Msgpack().array(1).num(rc).bytes());
                return;
            }
            case 1557: case 1564: case 1559: case 1608: case 1596: case SEND: case 1705: case 1719: case 1721:
                if (room == null) {
                    send(client, code + 1, sequence, result(NO_ROOM, "no such room " + num(req, 2)));
                    return;
                }
                break;
            default:
                send(client, code + 1, sequence, result(0, "ok"));
                return;
        }
        switch (code) {
            case 1557:
                send(client, code + 1, sequence, room(new Msgpack().array(4).num(0), room, client.mem).str(room.menu.isEmpty() ? ""
                        : "{\"img_src\":\"" + servers.httpBase() + "/files/menu" + room.id + ".png?encfile=menu" + room.id + ".png\",\"items\":["
                        + "{\"text\":\"今日盤勢\",\"keyword\":\"今日盤勢\"},{\"text\":\"課程表\",\"keyword\":\"課程表\"},"
                        + "{\"text\":\"講堂網頁\",\"link\":\"" + servers.httpBase() + "/web/lecture" + room.id + "\"}]}").str(room.menu).bytes());
                return;
            case 1564:
                boolean again = !room.applied.add(client.mem) || room.members.contains(client.mem);
                if (room.key.isEmpty()) room.members.add(client.mem); // a room with a key: its owner admits
                send(client, code + 1, sequence, new Msgpack().array(1).num(again ? ALREADY_APPLIED : 0).bytes());
                return;
            case 1559: case 1608: { // leave; [.., roomID, userId] the owner's 踢出 of that member
                long leaving = code == 1608 ? num(req, 3) : client.mem;
                room.members.remove(leaving);
                room.applied.remove(leaving);
                send(client, code + 1, sequence, new Msgpack().array(1).num(0).bytes());
                return;
            }
            case 1596: {
                room.members.add(client.mem);
                Msgpack p = new Msgpack().array(2).num(0);
                synchronized (room.history) {
                    p.array(room.history.size());
                    for (Object[] m : room.history) message(p, m);
                }
                send(client, code + 1, sequence, p.bytes());
                return;
            }
            case 1705:
                room.notice.put(client.mem, num(req, 3));
                send(client, code + 1, sequence, new Msgpack().array(1).num(0).bytes());
                return;
            case 1719: { // the room's messages holding the keyword
                String keyword = req.size() > 3 ? String.valueOf(req.get(3)) : "";
                List<Object[]> found = messages(room, m -> ((String) m[4]).contains(keyword));
                Msgpack p = new Msgpack().array(2).num(0).array(found.size());
                for (Object[] m : found) {
                    StubData.Member speaker = servers.data.memberByMem(Long.toString((Long) m[2]));
                    message(p.array(3).str(speaker == null ? "" : speaker.nickName).str(""), m);
                }
                send(client, code + 1, sequence, p.bytes());
                return;
            }
            case 1721: { // the room's messages of the type asked
                Long type = num(req, 3);
                List<Object[]> found = messages(room, m -> m[6].equals(type));
                Msgpack p = new Msgpack().array(3).num(0).num(type).array(found.size());
                for (Object[] m : found) message(p, m);
                send(client, code + 1, sequence, p.bytes());
                return;
            }
            default: { // SEND
                room.members.add(client.mem);
                String text = req.size() > 3 ? String.valueOf(req.get(3)) : "";
                String time = StubData.now("yyyyMMddHHmmss");
                Object[] m;
                synchronized (room.history) {
                    m = new Object[]{room.id, servers.data.nextMessage.getAndIncrement(), client.mem, 0L, text, time,
                            num(req, 5), -1L};
                    room.history.add(m);
                }
                send(client, code + 1, sequence, new Msgpack().array(4).num(0).num(num(req, 4)).num((Long) m[1]).str(time).bytes());
                byte[] push = message(new Msgpack(), m).bytes();
                StubServers.log("im", "room " + room.id + " message " + m[1] + ": " + text);
                for (Client c : clients) {
                    if (c == client || !room.members.contains(c.mem)) continue;
                    try {
                        send(c, PUSH, 0, push);
                    } catch (IOException e) {
                        clients.remove(c); // that connection is gone; the others still get the message
                    }
                }
            }
        }
    }

    /** Friends, invitations and blocks (1107, 1726, 1120), 接受邀請 (1114, 1116), profiles (1578), private rooms and groups (1711, 1701) and cards (1709). */
    private void friendRequest(Client client, int code, int sequence, List<?> req) throws IOException {
        StubData.Member me = servers.data.memberByMem(Long.toString(client.mem));
        long id = num(req, code == 1107 ? 3 : 2);
        StubData.Member other = servers.data.memberByMem(Long.toString(id));
        String text = req.size() > 3 ? String.valueOf(req.get(3)) : "";
        if (code == 1578) other = num(req, 2) == 1 ? servers.data.members.get(text) : num(req, 2) == 0 ? servers.data.memberByMem(text) : null; // by mobile, by id
        if (other == null && (code == 1107 || code == 1726 || code == 1578 || code == 1711 || code == 1709)) {
            send(client, code + 1, sequence, result(USER_NOT_FOUND, "查無此用戶"));
            return;
        }
        long mine = client.mem;
        java.util.TreeSet<Long> ids = new java.util.TreeSet<>(java.util.Collections.singleton(mine));
        switch (code) {
            case 1107: // [.., op, userId]
                if (num(req, 2) == 88) { // invite, or accept an invitation to me
                    if (other.invited.remove(mine)) befriend(me, other);
                    else if (!me.friends.contains(id)) me.invited.add(id);
                } else if (num(req, 2) == 89) me.blocked.add(id);
                else if (num(req, 2) == 90) me.blocked.remove(id);
                else if (num(req, 2) == 93) me.invited.remove(id);
                break;
            case 1726: // [.., userId]: an invitation to me rejected
                other.invited.remove(mine);
                break;
            case 1120: // [.., [userIds]]: added as friends where that member's 1114 flag is on, else invited
                for (Object each : list(req, 2)) {
                    StubData.Member f = servers.data.memberByMem(String.valueOf(each));
                    if (f == null || f == me) continue;
                    if (f.friendMode != 0) befriend(me, f);
                    else if (!me.friends.contains((Long) each)) me.invited.add((Long) each);
                }
                break;
            case 1114: // [.., mode]
                me.friendMode = (int) num(req, 2);
                break;
            case 1116:
                send(client, code + 1, sequence, new Msgpack().array(3).num(0).num(mine).num(me.friendMode).bytes());
                return;
            case 1578: { // [.., type, text] -> [0, userID, nickname, photo, status]
                long them = Long.parseLong(other.mem);
                int status = me.blocked.contains(them) ? 2 : me.friends.contains(them) ? 0 : me.invited.contains(them) ? 1 : 3;
                send(client, code + 1, sequence, new Msgpack().array(5).num(0).num(them).str(other.nickName).str("").num(status).bytes());
                return;
            }
            case 1709: { // [recipientId, [[msg, msgType]...], recipientId]: into my private room with the recipient
                ids.add(id);
                StubData.Room r = privateRoom(ids, mine);
                long last = 0;
                for (Object each : list(req, 3)) {
                    List<?> m = (List<?>) each;
                    last = servers.data.nextMessage.getAndIncrement();
                    r.history.add(new Object[]{r.id, last, mine, 0L, String.valueOf(m.get(0)), StubData.now("yyyyMMddHHmmss"), num(m, 1), -1L});
                }
                send(client, code + 1, sequence, new Msgpack().array(2).num(0).num(last).bytes());
                return;
            }
            default: { // 1711 [.., userId], 1701 [.., [userIds]]: my private room or group with them -> [0, room]
                if (code == 1711) ids.add(id);
                for (Object each : code == 1701 ? list(req, 2) : java.util.Collections.emptyList()) {
                    if (servers.data.memberByMem(String.valueOf(each)) == null) {
                        send(client, code + 1, sequence, result(USER_NOT_FOUND, "查無此用戶"));
                        return;
                    }
                    ids.add((Long) each);
                }
                send(client, code + 1, sequence, room(new Msgpack().array(2).num(0), privateRoom(ids, mine), mine).bytes());
                return;
            }
        }
        send(client, code + 1, sequence, new Msgpack().array(1).num(0).bytes());
    }

    /** The members of a 1568 list of the member mem: 0 its friends, 1 its invitations, 2 the invitations to it, 3 those it blocked. */
    private List<StubData.Member> relations(long mem, long type) {
        StubData.Member me = servers.data.memberByMem(Long.toString(mem));
        List<StubData.Member> list = new ArrayList<>();
        for (StubData.Member f : servers.data.members.values()) {
            long id = Long.parseLong(f.mem);
            if (type == 0 ? me.friends.contains(id) && !me.blocked.contains(id) : type == 1 ? me.invited.contains(id)
                    : type == 2 ? f.invited.contains(mem) && !me.blocked.contains(id) : type == 3 && me.blocked.contains(id)) list.add(f);
        }
        return list;
    }

    private static void befriend(StubData.Member a, StubData.Member b) {
        a.friends.add(Long.parseLong(b.mem));
        b.friends.add(Long.parseLong(a.mem));
        a.invited.remove(Long.parseLong(b.mem));
        b.invited.remove(Long.parseLong(a.mem));
    }

    /**
     * The room (type 2) of these members: of two, the private room (uCheck their ids); of more, a group (uCheck
     * empty). Made on first use, then kept (listed in each one's 1566).
     */
    private StubData.Room privateRoom(java.util.SortedSet<Long> ids, long owner) {
        String key = ids.size() > 2 ? "" : ids.toString().replaceAll("[\\[\\] ]", "");
        synchronized (servers.data.rooms) {
            long next = 1;
            for (StubData.Room r : servers.data.rooms.values()) {
                if (key.equals(r.uCheck) && (!key.isEmpty() || r.type == 2 && r.members.equals(ids))) return r;
                next = Math.max(next, r.id + 1);
            }
            StringBuilder name = new StringBuilder();
            for (Long mem : ids) {
                StubData.Member m = servers.data.memberByMem(Long.toString(mem));
                name.append(name.length() > 0 ? "、" : "").append(m == null ? "" : m.nickName);
            }
            StubData.Room r = new StubData.Room(next, name.toString(), owner, 2);
            r.uCheck = key;
            r.members.addAll(ids);
            servers.data.rooms.put(next, r);
            return r;
        }
    }

    /** Friend records [userId, name, photo, tel, cdt] (tel the member's mobile). */
    private static byte[] friends(List<StubData.Member> list) {
        Msgpack p = new Msgpack().array(2).num(0).array(list.size());
        for (StubData.Member f : list) p.array(5).num(Long.parseLong(f.mem)).str(f.nickName).str("").str(f.uid).str("");
        return p.bytes();
    }

    /** The room's messages that match, in order. */
    private static List<Object[]> messages(StubData.Room room, java.util.function.Predicate<Object[]> match) {
        List<Object[]> found = new ArrayList<>();
        synchronized (room.history) {
            for (Object[] m : room.history) if (match.test(m)) found.add(m);
        }
        return found;
    }

    private static List<?> list(List<?> l, int i) {
        return i < l.size() && l.get(i) instanceof List ? (List<?>) l.get(i) : java.util.Collections.emptyList();
    }

    private Msgpack room(Msgpack p, StubData.Room r, long asker) {
        StubData.Member owner = servers.data.memberByMem(Long.toString(r.owner));
        p.array(14).num(r.id).str(r.name).str("").num(r.type).num(r.owner).str(owner == null ? "" : owner.nickName).num(0)
                .num(r.limit).num(r.key.isEmpty() ? 0 : 1).num(r.notice.getOrDefault(asker, 0L)).str(r.uCheck);
        Object[] last = null;
        synchronized (r.history) {
            if (!r.history.isEmpty()) last = r.history.get(r.history.size() - 1);
        }
        if (last == null) p.nil();
        else message(p, last);
        List<Long> members = new ArrayList<>(r.members);
        p.array(members.size());
        for (Long mem : members) {
            StubData.Member m = servers.data.memberByMem(Long.toString(mem));
            p.array(5).num(mem).str(m == null ? "" : m.nickName).str("").num(mem == r.owner ? 1 : 0).num(0);
        }
        return p.str(""); // description: none kept here
    }

    private static Msgpack message(Msgpack p, Object[] m) {
        return p.array(8).num((Long) m[0]).num((Long) m[1]).num((Long) m[2]).num((Long) m[3]).str((String) m[4])
                .str((String) m[5]).num((Long) m[6]).num((Long) m[7]);
    }

    private static long num(List<?> l, int i) {
        return i < l.size() && l.get(i) instanceof Long ? (Long) l.get(i) : 0;
    }

    private static byte[] result(int result, String text) {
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
