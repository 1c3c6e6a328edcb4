/*
 * Runs the app's socket classes against local servers started by StubServers on OS-chosen ports.
 * Each test opens its sockets through open, submits requests and matches replies by request id
 * from one shared Events queue. start brings up the servers, initializes NetworkManager with the
 * Robolectric application and switches CommonInfo to the manual server setting. stop shuts down
 * and disconnects every socket registered in sockets, then closes the servers. The tests cover the
 * info call, member login, quote, list and K-line queries with a redial, a refused token, trade
 * login with an order listing, and an IM chat push.
 */
package app.calnodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.CommonInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubData;
import stubs.server.StubServers;

/**
 * The app's own sockets (MtfSocket, CalnodexSocket, RdxSession, TpSocket, ImSocket) against the
 * stand-in servers of stubs/server, on loopback, with the manual-server setting's plain sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketRoundTripTest {

    /**
     * Started anew before each test and closed after it.
     */
    private StubServers servers;
    /**
     * Every socket a test creates, including those not opened through open, must be added here so
     * stop can shut it down and disconnect it.
     */
    private final List<SocketConnection> sockets = new ArrayList<>();
    /**
     * Shared by every socket of a test, so replies from all of them land in one queue and reply
     * has to filter by requestId.
     */
    private final Events events = new Events();
    private Context context;

    /** What the sockets report, in arrival order. */
    static final class Events implements SocketEvents {
        /**
         * Unbounded queues, so adding from a socket's callback never blocks; reply and the IM test
         * drain them with timed polls.
         */
        final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
        final BlockingQueue<IncomingMessage> pushes = new LinkedBlockingQueue<>();

        @Override public void onStatus(int state) { }
        @Override public void onMessage(Object message) { }
        @Override public void onSocketReady(Connection socket) { }
        @Override public void onResponse(Response response) { responses.add(response); }
        @Override public void onPush(IncomingMessage message) { pushes.add(message); }
    }

    /**
     * Attached to every request so the sockets have a callback to invoke; the tests read results
     * from Events instead.
     */
    private static final TelegramCallback NO_OP = new TelegramCallback() {
        @Override public void callback(Response response) { }
        @Override public void callbackTimeout() { }
    };

    @Before
    public void start() throws IOException {
        Properties p = StubServers.loadConfig(null);
        // Port 0 lets the OS pick a free port for each server; servers.address and servers.port
        // then give the addresses the sockets and raw clients use.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        context = RuntimeEnvironment.getApplication();
        NetworkManager.init(context); // the app's sessions report to it, as after the login starts
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
    }

    @After
    public void stop() {
        for (SocketConnection s : sockets) {
            s.shutdown();
            s.disconnect();
        }
        servers.close();
    }

    /**
     * Registers the socket before connecting, so stop still closes it if the readiness assertion
     * fails. It then gives the socket one address and the address list entry "0", connects, and
     * polls isSecure every 20 ms for up to 10 s.
     */
    private <T extends SocketConnection> T open(T socket, String name, String address) throws InterruptedException {
        sockets.add(socket);
        socket.setLoginToken(name);
        socket.setAddresses(new String[]{address});
        socket.setAddressList(new String[]{"0"});
        socket.connect();
        long end = System.currentTimeMillis() + 10000;
        while (!socket.isSecure() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(name + " did not get ready", socket.isSecure());
        return socket;
    }

    /**
     * Polls the shared responses queue in 100 ms slices for up to 10 s. A response with another
     * request id is taken off the queue and dropped, not put back, so a test must wait for each
     * reply before relying on a later one.
     */
    private Response reply(int requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Response r = events.responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == requestId) return r;
        }
        throw new AssertionError("no reply to request " + requestId);
    }

    /**
     * submit returns the request id that reply waits on, so api(...) can be passed straight to
     * submit and its result to reply.
     */
    private static CalnodexRequest api(int code, int version, String body) {
        CalnodexRequest r = new CalnodexRequest();
        r.apiRequest = new CalnodexRequest.ApiRequest(code, version);
        r.apiRequest.requestBody = body;
        r.callback = NO_OP;
        return r;
    }

    @Test
    public void getInfoPointsTheAppAtTheStandIns() throws Exception {
        MtfSocket mtf = open(new MtfSocket(context, "X", "app", "1", "ANDROID", "PHONE", "hid", "30", false, events), "tfb", servers.address("mtf"));
        // The reply's text is JSON whose calnodex and quote entries must name the local servers'
        // addresses.
        JSONObject info = new JSONObject(reply(mtf.submit(api(101, 5, "{\"pid\":\"X\"}"))).text);
        assertEquals("00000", info.getString("code"));
        assertEquals(servers.address("calnodex"), info.getJSONArray("calnodex").getString(0));
        assertEquals(servers.address("taco"), info.getJSONArray("quote").getJSONObject(0).getJSONArray("ip").getString(0));
    }

    @Test
    public void memberLoginAndAnotherDevice() throws Exception {
        CalnodexSocket cal = open(new CalnodexSocket(context, "X", "app", "1", "ANDROID", "PHONE", "PHONE", "30", false, events), "calnodex", servers.address("calnodex"));
        JSONObject ok = new JSONObject(reply(cal.submit(api(104, 5, "{\"uid\":\"0912345678\",\"type\":\"MOB\",\"hid\":\"dev-A\"}"))).text);
        assertEquals("00000", ok.getString("code"));
        assertTrue(ok.getString("mem").matches("\\d+"));
        assertEquals(servers.data.members.get("0912345678").dratetoToken, ok.getString("drateto_token"));
        // Same uid from a second hid on the same connection gets a code other than the "00000" of
        // the first login.
        JSONObject other = new JSONObject(reply(cal.submit(api(104, 5, "{\"uid\":\"0912345678\",\"type\":\"MOB\",\"hid\":\"dev-B\"}"))).text);
        assertEquals("90074", other.getString("code"));
    }

    @Test
    public void quoteAndKLineOfTheStockAsked() throws Exception {
        String token = servers.data.members.get("0912345678").token;
        // Authenticates with the token StubData holds for member 0912345678, the one the server
        // checks.
        RdxSession taco = open(new RdxSession(null, token, new byte[5], events), "TACO", servers.address("taco"));
        CalnodexRequest q = new CalnodexRequest();
        q.retryCount = 2;
        q.telegram = "Push?cmd=q&stks=2330,";
        q.callback = NO_OP;
        // The reply's raw data goes through RDXParser QUERY parsing, and the first item must be
        // 2330 with the name and yClose the local data serves.
        STKItem item = RDXParser.parse(RDXParser.ParserType.QUERY, reply(taco.submit(q)).data).items.get(0);
        assertEquals("2330", item.code);
        assertEquals("台積電", item.name);
        assertEquals("1050.00", item.yClose);

        CalnodexRequest list = new CalnodexRequest();
        list.retryCount = 2;
        // With pagecnts=3 over the 4 listed stocks, page 1 holds items 1 to 3 and page 2 only item
        // 4.
        list.telegram = "/PJlist?cmd=q&catid=01&page=2&pagecnts=3&fields=0101";
        list.callback = NO_OP;
        ParseResult page = RDXParser.parse(RDXParser.ParserType.QUERY, reply(taco.submit(list)).data);
        assertEquals(1, page.items.size()); // the fourth listed stock, alone on page 2
        assertEquals(4, page.total);
        assertEquals(2, page.startIndex); // the page asked, which FinanceListManager takes as its page index

        CalnodexRequest k = new CalnodexRequest();
        k.retryCount = 4;
        // Sent as an HTTP-style GET line; the reply carries the function name AAtick in
        // securitiesId and JSON text whose tick array has the cnts=30 entries asked.
        k.telegram = "GET /AAtick?stk=2330&type=6&r=0&cnts=30 HTTP/1.1\r\n\r\n";
        k.callback = NO_OP;
        Response kline = reply(taco.submit(k));
        assertEquals("AAtick", kline.securitiesId);
        assertEquals(30, new JSONObject(kline.text).getJSONObject("root").getJSONArray("tick").length());

        // a session dialled again (once its read thread has seen the close, as NetworkManager
        // redials on a later tick) opens with the handshake, then authorizes again
        taco.disconnect();
        Thread.sleep(500);
        taco.connect();
        long end = System.currentTimeMillis() + 10000;
        while (!taco.isSecure() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(taco.isSecure());
    }

    @Test
    public void quoteSessionRefusesATokenNotIssued() throws Exception {
        // Built outside open because open would fail its isSecure assertion; it is still added to
        // sockets so stop closes it.
        RdxSession taco = new RdxSession(null, "not-issued", new byte[5], events);
        sockets.add(taco);
        taco.setLoginToken("TACO");
        taco.setAddresses(new String[]{servers.address("taco")});
        taco.setAddressList(new String[]{"0"});
        taco.connect();
        // A fixed one-second wait, within which the refused authorization and its retries must
        // have happened.
        Thread.sleep(1000);
        assertFalse(taco.isSecure());
        assertEquals(3, taco.getRetryCount());
    }

    /**
     * Every trade request here uses serverType 3, session token "X" and command 100000; only the
     * FUN=... telegram differs.
     */
    private static CalnodexRequest tp(String telegram) {
        CalnodexRequest r = new CalnodexRequest();
        r.serverType = 3;
        r.sessionToken = "X";
        r.command = 100000;
        r.telegram = telegram;
        r.callback = NO_OP;
        return r;
    }

    @Test
    public void tradeLoginThenTheOrderIsListedWithThePriceAndQuantitySent() throws Exception {
        TpSocket tp = open(new TpSocket(events, (byte) 3), "TP", servers.address("tp"));
        Response login = reply(tp.submit(tp("FUN=W7003;ID=A123456789;PWD=1234")));
        assertEquals("W7003", login.securitiesId);
        assertTrue(login.isSuccess());
        // A successful login's data begins with "|>0" followed by the ID sent.
        assertTrue(new String(login.data, StandardCharsets.UTF_8).startsWith("|>0A123456789"));
        Response order = reply(tp.submit(tp("FUN=W2001;ID=A123456789;STK=2330;BS=S;PRICE=1045;QTY=2000")));
        assertTrue(order.isSuccess());
        // The order number is the text after the first "|>" without its first character, e.g. data
        // "|>0123" gives "123".
        String no = new String(order.data, StandardCharsets.UTF_8).split("\\|>")[1].substring(1);
        String report = new String(reply(tp.submit(tp("FUN=W1001"))).data, StandardCharsets.UTF_8);
        // The listing must show that number beside the stock, name, side, price 1045 and quantity
        // 2000 of the order sent.
        assertTrue(report, report.contains("<td>" + no + "</td><td>2330</td><td>台積電</td><td>賣出</td><td>1045</td><td>2000</td>"));
    }

    @Test
    public void imLoginAndAMessageToTheRoom() throws Exception {
        // Each ImSocket is opened right after CommonInfo's mem and drateto_token are set to that
        // member's values.
        StubData.Member m = servers.data.members.get("0912345678");
        CommonInfo.mem = m.mem;
        CommonInfo.drateto_token = m.dratetoToken;
        CommonInfo.prodID = "X";
        // Its return value is not kept, but open has already registered it in sockets for cleanup.
        open(new ImSocket(m.mem, events), "im", servers.address("im"));
        StubData.Member other = servers.data.addMember("0966000777"); // another member speaks; the push reaches m's socket
        CommonInfo.mem = other.mem;
        CommonInfo.drateto_token = other.dratetoToken;
        ImSocket im = open(new ImSocket(other.mem, events), "im", servers.address("im"));
        CalnodexRequest send = new CalnodexRequest();
        // The message "hello" for room 2 is sent as a raw packet built by TelegramPacketFactory
        // rather than as an API request.
        send.rawPacket = TelegramPacketFactory.buildRequest1561(2, "hello", 0, (byte) 1);
        send.callback = NO_OP;
        Response sent = reply(im.submit(send));
        // The sender's reply arrives with msgType 1562, while the room message arrives separately
        // as code 1563 in the shared pushes queue.
        assertEquals(1562, sent.msgType.code);
        IncomingMessage pushed = events.pushes.poll(5, TimeUnit.SECONDS);
        assertNotNull(pushed);
        assertEquals(1563, pushed.code);
        // ResponseParser turns the push body into an IMChatMsg whose room and text must match what
        // was sent.
        IMChatMsg msg = ResponseParser.parseChatMsg(pushed.body);
        assertEquals(2, msg.roomID);
        assertEquals("hello", msg.msg);
    }
}
