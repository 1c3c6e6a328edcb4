package app.calnodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import stubs.server.Msgpack;
import stubs.server.StubServers;

/**
 * The stand-in servers (stubs/server) answered through raw frames laid out as this package's
 * sockets write and read them (MtfSocket/CalnodexSocket, RdxSession, TpSocket, ImSocket).
 */
public class StandInServersTest {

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

    // ------------------------------------------------------------ MTF / calnodex

    private static JsonObject call(Socket s, int packet, int api, int version, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer h = ByteBuffer.allocate(20 + b.length);
        h.put((byte) 0x88).put((byte) 2).put((byte) 'R').put((byte) 'R').putInt(packet).put((byte) 0).put((byte) 0)
                .putInt(api).putShort((short) version).putInt(b.length).put(b);
        s.getOutputStream().write(h.array());
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] r = new byte[14];
        in.readFully(r);
        ByteBuffer rb = ByteBuffer.wrap(r, 4, 10);
        assertEquals(packet, rb.getInt());
        assertEquals(0, rb.get());
        assertEquals(0, rb.get());
        byte[] data = new byte[rb.getInt()];
        in.readFully(data);
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void getInfoPointsEveryServerAtTheStandIns() throws IOException {
        try (Socket s = new Socket("127.0.0.1", servers.port("mtf"))) {
            assertEquals("00000", call(s, 1, 1, 1, "{\"pid\":\"X\"}").get("code").getAsString());
            JsonObject info = call(s, 2, 101, 5, "{\"pid\":\"X\",\"app_key\":\"k\"}");
            assertEquals("00000", info.get("code").getAsString());
            assertEquals(servers.address("calnodex"), info.getAsJsonArray("calnodex").get(0).getAsString());
            assertEquals(servers.address("tp"), info.getAsJsonArray("trade").get(0).getAsJsonObject().get("ip").getAsString());
            assertEquals("TACO", info.getAsJsonArray("quote").get(0).getAsJsonObject().get("name").getAsString());
            assertEquals(servers.address("taco"), info.getAsJsonArray("quote").get(0).getAsJsonObject().getAsJsonArray("ip").get(0).getAsString());
            // a list the client already holds at the served version is not sent again
            assertEquals("80009", call(s, 3, 201, 2, "{\"param_ver\":\"20261201000000\"}").get("code").getAsString());
            assertEquals("80005", call(s, 4, 101, 4, "{}").get("code").getAsString());
        }
    }

    @Test
    public void memberLoginBindsTheDeviceAndRefusesAnother() throws IOException {
        try (Socket s = new Socket("127.0.0.1", servers.port("calnodex"))) {
            JsonObject r = call(s, 1, 104, 5, "{\"uid\":\"0912345678\",\"type\":\"MOB\",\"hid\":\"dev-1\",\"gsn\":\"00000000000000\"}");
            assertEquals("00000", r.get("code").getAsString());
            assertEquals("0912345678", r.get("uid").getAsString());
            assertTrue(r.get("mem").getAsString().matches("\\d+"));
            assertTrue(r.has("token") && r.has("drateto_token") && r.has("robotPortfolio"));
            assertEquals("00000", r.getAsJsonObject("portfolio").get("code").getAsString());
            assertEquals(6, r.getAsJsonArray("authority").size());

            assertEquals("90074", call(s, 2, 104, 5, "{\"uid\":\"0912345678\",\"type\":\"MOB\",\"hid\":\"dev-2\"}").get("code").getAsString());
        }
    }

    @Test
    public void unknownMemberRegistersWithTheSignedKey() throws IOException {
        try (Socket s = new Socket("127.0.0.1", servers.port("calnodex"))) {
            JsonObject r = call(s, 1, 104, 5, "{\"uid\":\"0911000111\",\"type\":\"MOB\",\"hid\":\"dev-9\"}");
            assertEquals("90085", r.get("code").getAsString());
            String ktime = r.get("ktime").getAsString(), kid = r.get("kid").getAsString();
            String wrong = "{\"uid\":\"0911000111\",\"ktime\":\"" + ktime + "\",\"kid\":\"" + kid + "\",\"ak\":\"x\"}";
            assertEquals("90012", call(s, 2, 138, 1, wrong).get("code").getAsString());
            String ak = md5(kid + ktime.substring(ktime.length() - 4));
            JsonObject added = call(s, 3, 138, 1, wrong.replace("\"ak\":\"x\"", "\"ak\":\"" + ak + "\""));
            assertEquals("00000", added.get("code").getAsString());
            assertEquals("0911000111", added.get("uid").getAsString());
        }
    }

    // ------------------------------------------------------------ RDX quote session

    private static void rdxSend(Socket s, byte[] payload) throws IOException {
        byte[] f = new byte[4 + payload.length];
        ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN).putInt(payload.length);
        System.arraycopy(payload, 0, f, 4, payload.length);
        s.getOutputStream().write(f);
    }

    /** The [command, text] blocks of one server frame. */
    private static String rdxRead(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] h = new byte[4];
        in.readFully(h);
        byte[] body = new byte[ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN).getInt()];
        in.readFully(body);
        StringBuilder out = new StringBuilder();
        ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            int len = b.getInt();
            int cmd = b.getShort() & 0xFFFF;
            byte[] d = new byte[len - 2];
            b.get(d);
            out.append('[').append(cmd).append(']').append(new String(d, StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    private static byte[] telegram(int type, int packageNo, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(6 + t.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) type).put((byte) 0).putInt(packageNo).put(t);
        return b.array();
    }

    @Test
    public void quoteSessionAnswersTheStocksAndPeriodAsked() throws IOException {
        String token = servers.data.members.get("0912345678").token;
        try (Socket s = new Socket("127.0.0.1", servers.port("taco"))) {
            rdxSend(s, ("\u0001\u0000" + token + "&pid=X").getBytes(StandardCharsets.UTF_8));
            String auth = rdxRead(s);
            assertTrue(auth, auth.startsWith("[1]{\"root\":{\"rc\":\"000\"}}[32768]\u0004t\u0003"));

            rdxSend(s, telegram(2, 7, "Push?cmd=q&stks=2330,9999,&fields=0101,0102"));
            String q = rdxRead(s);
            assertTrue(q, q.contains("q\u00030001\u00032330\u00020101\u0003"));
            assertTrue(q, q.endsWith("q\u00039900\u00031"));
            assertTrue(q, !q.contains("0002\u0003"));

            rdxSend(s, telegram(4, 8, "GET /AAtick?stk=2330&type=6&r=0&cnts=20 HTTP/1.1\r\n\r\n"));
            String k = rdxRead(s);
            assertTrue(k, k.startsWith("[4]Func: AAtick\r\nSno: 8\r\n"));
            JsonObject root = JsonParser.parseString(k.substring(k.indexOf('{'))).getAsJsonObject().getAsJsonObject("root");
            assertEquals("000", root.get("rc").getAsString());
            assertEquals(20, root.getAsJsonArray("tick").size());

            rdxSend(s, telegram(2, 9, "Push?cmd=r&stks=2454,&reset=1"));
            String pushed = rdxRead(s); // a subscription pushes the asked quote at once, with the reply
            assertTrue(pushed, pushed.contains("[2]\u0000\u0000\u0000\u0000p\u00030001\u00032454\u0002"));
        }
        try (Socket s = new Socket("127.0.0.1", servers.port("taco"))) {
            rdxSend(s, "\u0001\u0000nobody&pid=X".getBytes(StandardCharsets.UTF_8));
            assertEquals("[1]{\"root\":{\"rc\":\"001\"}}", rdxRead(s));
        }
    }

    // ------------------------------------------------------------ TP trade server

    private static void tpSend(Socket s, int index, int id, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'%', '9', '(', '@'}).putInt(index).putInt(body.length).putInt(id).put(body);
        s.getOutputStream().write(b.array());
    }

    /** PacketCodec.encodeRequest's body for bsid "X". */
    private static byte[] tpBody(String telegram) {
        byte[] raw = (telegram + '\0').getBytes(StandardCharsets.UTF_8);
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        ByteBuffer b = ByteBuffer.allocate(13 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0).put((byte) 2).putInt(raw.length).putInt(n).put((byte) 1).put(new byte[]{'X', 0}).put(buf, 0, n);
        return b.array();
    }

    /** {function id, "1" + text} or {function id, "0" + code + ":" + message} of a TP reply. */
    private static String[] tpRead(Socket s, int index) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] h = new byte[16];
        in.readFully(h);
        ByteBuffer hb = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        hb.getInt();
        assertEquals(index, hb.getInt());
        byte[] body = new byte[hb.getInt()];
        in.readFully(body);
        ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, bb.getInt());
        byte[] t = new byte[bb.getInt()];
        Inflater inf = new Inflater();
        inf.setInput(body, 8, body.length - 8);
        inf.inflate(t);
        String fun = new String(t, 0, 10, StandardCharsets.US_ASCII).replace("\0", "");
        ByteBuffer tb = ByteBuffer.wrap(t).order(ByteOrder.LITTLE_ENDIAN);
        if (t[10] == 1) return new String[]{fun, "1" + new String(t, 11, t.length - 11, StandardCharsets.UTF_8)};
        tb.position(11);
        int code = tb.getInt();
        int len = tb.getInt();
        return new String[]{fun, "0" + code + ":" + new String(t, 19, len, StandardCharsets.UTF_8)};
    }

    @Test
    public void tradeServerLogsInAndListsTheOrderAsSent() throws Exception {
        try (Socket s = new Socket("127.0.0.1", servers.port("tp"))) {
            tpSend(s, 1, 1999, new byte[]{'0'});
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] h = new byte[16];
            in.readFully(h);
            byte[] echo = new byte[ByteBuffer.wrap(h, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
            in.readFully(echo);
            assertTrue(new String(echo, StandardCharsets.US_ASCII).contains("\u0002I60\u0002"));

            tpSend(s, 2, 100000, tpBody("FUN=W7003;ID=A123456789;PWD=9999"));
            String[] refused = tpRead(s, 2);
            assertEquals("W7003", refused[0]);
            assertTrue(refused[1], refused[1].startsWith("07001:"));

            tpSend(s, 3, 100000, tpBody("FUN=W7003;ID=A123456789;PWD=1234"));
            assertTrue(tpRead(s, 3)[1].startsWith("1|>0A123456789"));

            tpSend(s, 4, 100000, tpBody("FUN=W2001;ID=A123456789;STK=2317;BS=B;PRICE=181.5;QTY=3000"));
            String no = tpRead(s, 4)[1].split("\\|>")[1].substring(1);
            tpSend(s, 5, 100000, tpBody("FUN=W1001"));
            assertTrue(tpRead(s, 5)[1].contains("<td>" + no + "</td><td>2317</td><td>鴻海</td><td>買進</td><td>181.5</td><td>3000</td>"));
        }
    }

    // ------------------------------------------------------------ IM chat

    private static void imSend(Socket s, int code, int seq, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(23 + body.length);
        b.putShort((short) 0).putInt(86136982).putInt(code).put((byte) 0).putInt(body.length).putInt(body.length).putInt(seq).put(body);
        s.getOutputStream().write(b.array());
    }

    /** {code, sequence} and the body of the next IM frame. */
    private static Object imRead(Socket s, int[] codeSeq) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] h = new byte[23];
        in.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h);
        b.getShort();
        b.getInt();
        codeSeq[0] = b.getInt();
        b.get();
        byte[] body = new byte[b.getInt()];
        b.getInt();
        codeSeq[1] = b.getInt();
        in.readFully(body);
        return Msgpack.read(body);
    }

    private static Socket imLogin(String mem, String token) throws IOException {
        Socket s = new Socket("127.0.0.1", servers.port("im"));
        imSend(s, 1102, 1, new Msgpack().array(3).num(Long.parseLong(mem)).str("X").str(token).bytes());
        return s;
    }

    @Test
    public void chatMessageReachesTheRoomItWasSentTo() throws IOException {
        String mem = servers.data.members.get("0912345678").mem;
        String token = servers.data.members.get("0912345678").dratetoToken;
        stubs.server.StubData.Member other = servers.data.addMember("0933000444");
        stubs.server.StubData.Member third = servers.data.addMember("0944000555");
        int[] cs = new int[2];
        try (Socket bad = imLogin(mem, "wrong")) {
            imRead(bad, cs);
            assertEquals(1999, cs[0]);
        }
        try (Socket a = imLogin(mem, token); Socket b = imLogin(other.mem, other.dratetoToken);
             Socket c = imLogin(third.mem, third.dratetoToken)) {
            imRead(a, cs);
            assertEquals(1103, cs[0]);
            imRead(b, cs);
            imRead(c, cs);
            long om = Long.parseLong(other.mem);
            imSend(b, 1564, 2, new Msgpack().array(3).num(om).str("X").num(2).bytes());
            assertEquals(0L, ((List<?>) imRead(b, cs)).get(0));
            imSend(b, 1564, 3, new Msgpack().array(3).num(om).str("X").num(2).bytes());
            assertEquals(11056L, ((List<?>) imRead(b, cs)).get(0));

            imSend(a, 1561, 3, new Msgpack().array(6).num(Long.parseLong(mem)).str("X").num(2).str("hello room 2").num(0).num(1).bytes());
            List<?> sent = (List<?>) imRead(a, cs);
            assertEquals(1562, cs[0]);
            assertEquals(3, cs[1]);
            assertEquals(0L, sent.get(0));
            List<?> pushed = (List<?>) imRead(b, cs);
            assertEquals(1563, cs[0]);
            assertEquals(2L, pushed.get(0));
            assertEquals(sent.get(2), pushed.get(1));
            assertEquals("hello room 2", pushed.get(4));

            imSend(c, 1596, 4, new Msgpack().array(3).num(Long.parseLong(third.mem)).str("X").num(1).bytes());
            List<?> history = (List<?>) imRead(c, cs);
            assertEquals(1597, cs[0]);
            assertTrue(((List<?>) history.get(1)).isEmpty()); // room 1 got nothing
        }
    }

    // ------------------------------------------------------------ HTTP news

    @Test
    public void newsListPagesAfterTheLastIdSent() throws IOException {
        JsonObject first = get("/encrypt/news_getnewslist?ver=1&clientCmd=GetCateNewsList%3A%3A1");
        assertEquals(5, first.getAsJsonObject("root").getAsJsonArray("item").size());
        String last = first.getAsJsonObject("root").getAsJsonArray("item").get(4).getAsJsonObject().get("NewsID").getAsString();
        JsonObject next = get("/encrypt/news_getnewslist?ver=1&clientCmd=GetCateNewsList%3A%3A1&lastNewsID=" + last);
        assertEquals(Integer.parseInt(last) - 1,
                next.getAsJsonObject("root").getAsJsonArray("item").get(0).getAsJsonObject().get("NewsID").getAsInt());
    }

    @Test
    public void nicknameUpdateRefusesOneAnotherMemberUses() throws IOException {
        String other = servers.data.addMember("0922000333").mem;
        assertEquals("90033", post("/v1/mobileUpdateUser", "{\"nickname\":\"測試會員\",\"mem\":\"" + other + "\"}").get("code").getAsString());
        assertEquals("00000", post("/v1/mobileUpdateUser", "{\"nickname\":\"阿明\",\"mem\":\"" + other + "\"}").get("code").getAsString());
        assertEquals("阿明", servers.data.memberByMem(other).nickName);
        assertEquals("90013", post("/v1/mobileUpdateUser", "{\"nickname\":\"x\",\"mem\":\"1\"}").get("code").getAsString());
    }

    private static JsonObject post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.httpBase() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return body(c);
    }

    private static JsonObject get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.httpBase() + path).openConnection();
        c.setRequestProperty("request-time", "1765700000");
        return body(c);
    }

    private static JsonObject body(HttpURLConnection c) throws IOException {
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) o.write(b, 0, n);
            return JsonParser.parseString(o.toString("UTF-8")).getAsJsonObject();
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
