package app.calnodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateto.variable.object.CommonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

/** TpSocket against the stand-in trade server (stubs/server), on loopback, plain frames. */
@RunWith(RobolectricTestRunner.class)
public class TpSocketTest {

    private StubServers servers;
    private final List<SocketConnection> sockets = new ArrayList<>();
    private final Events events = new Events();

    /** What the sockets report, in arrival order. */
    static final class Events implements SocketEvents {
        final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
        final BlockingQueue<IncomingMessage> pushes = new LinkedBlockingQueue<>();

        @Override public void onStatus(int state) { }
        @Override public void onMessage(Object message) { }
        @Override public void onSocketReady(Connection socket) { }
        @Override public void onResponse(Response response) { responses.add(response); }
        @Override public void onPush(IncomingMessage message) { pushes.add(message); }
    }

    private static final TelegramCallback NO_OP = new TelegramCallback() {
        @Override public void callback(Response response) { }
        @Override public void callbackTimeout() { }
    };

    @Before
    public void start() throws IOException {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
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

    private Response reply(int requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Response r = events.responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == requestId) return r;
        }
        throw new AssertionError("no reply to request " + requestId);
    }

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
    public void loginThenTheOrderIsListedWithThePriceAndQuantitySent() throws Exception {
        TpSocket tp = open(new TpSocket(events, (byte) 3), "TP", servers.address("tp"));
        Response login = reply(tp.submit(tp("FUN=W7003;ID=A123456789;PWD=1234")));
        assertEquals("W7003", login.securitiesId);
        assertTrue(login.isSuccess());
        assertTrue(new String(login.data, StandardCharsets.UTF_8).startsWith("|>0A123456789"));
        Response order = reply(tp.submit(tp("FUN=W2001;STK=2330;BS=S;PRICE=1045;QTY=2000")));
        assertTrue(order.isSuccess());
        String no = new String(order.data, StandardCharsets.UTF_8).split("\\|>")[1].substring(1);
        String report = new String(reply(tp.submit(tp("FUN=W1001"))).data, StandardCharsets.UTF_8);
        assertTrue(report, report.contains("\r\n" + no + ",2330,S,1045,2000,"));
    }
}
