/*
 * Starts every StubServers server on a port the OS picks and opens an RdxSession to the "taco"
 * server, polling until it reports secure before any test runs. The test then submits a GET
 * telegram for SpNewExInter of stock 2330 and picks its reply out of a queue by request id.
 * RDXParser turns that reply into dividend rows. The session's onResponse callback is the only
 * callback that does anything, and it feeds that queue. Teardown stops the session before closing
 * the servers.
 */
package com.drateto.function.aftermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.nativeafter.NativeDividenditem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.calnodex.CalnodexRequest;
import app.calnodex.Connection;
import app.calnodex.IncomingMessage;
import app.calnodex.NetworkManager;
import app.calnodex.RdxSession;
import app.calnodex.Response;
import app.calnodex.SocketEvents;
import app.calnodex.TelegramCallback;
import stubs.server.StubServers;

/**
 * Job 20, the after-market dividend tab: the telegram DividendFragment sends (SpNewExInter of the
 * stock, framed as RDXTelegram.sendGetRequest frames it) over the app's RdxSession to the
 * stand-in TACO server, the reply check the page makes, and the rows RDXParser gives its list.
 */
@RunWith(RobolectricTestRunner.class)
public class DividendTabTest {

    private StubServers servers;
    private RdxSession taco;
    /**
     * Filled on whatever thread calls onResponse and drained by the test thread with a timed poll,
     * so a blocking queue hands replies across safely.
     */
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Port 0 lets the OS pick a free port for each named server, so runs never clash on fixed
        // ports; the real port comes back through servers.address.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        NetworkManager.init(RuntimeEnvironment.getApplication());
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
        // Logs in with the token the stub data holds for member 0912345678. Every callback except
        // onResponse is left empty because only replies are checked.
        taco = new RdxSession(null, servers.data.members.get("0912345678").token, new byte[5], new SocketEvents() {
            @Override public void onStatus(int state) { }
            @Override public void onMessage(Object message) { }
            @Override public void onSocketReady(Connection socket) { }
            @Override public void onResponse(Response response) { responses.add(response); }
            @Override public void onPush(IncomingMessage message) { }
        });
        taco.setLoginToken("TACO");
        taco.setAddresses(new String[]{servers.address("taco")});
        taco.setAddressList(new String[]{"0"});
        taco.connect();
        // Polls every 20 ms for up to 10 s, so a server that never completes the handshake fails
        // the assertion with a message instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!taco.isSecure() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("TACO did not get ready", taco.isSecure());
    }

    @After
    public void stop() {
        taco.shutdown();
        taco.disconnect();
        servers.close();
    }

    @Test
    public void dividendRowsOfTheStockAsked() throws Exception {
        CalnodexRequest request = new CalnodexRequest();
        request.retryCount = 4;
        request.telegram = "GET /" + RDXTelegram.buildStkUrl("SpNewExInter", "2330") + " HTTP/1.1\r\n\r\n";
        request.callback = new TelegramCallback() {
            @Override public void callback(Response response) { }
            @Override public void callbackTimeout() { }
        };
        // The returned id is the only way to tell this reply apart from any other response the
        // session delivers to the queue.
        int id = taco.submit(request);
        Response reply = null;
        long end = System.currentTimeMillis() + 10000;
        while (reply == null && System.currentTimeMillis() < end) {
            // The 100 ms poll re-checks the 10 s deadline at least that often, and responses
            // carrying another request id are dropped.
            Response r = responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == id) reply = r;
        }
        // A missing reply fails here rather than with a NullPointerException in the next check,
        // whose indexOf > 0 needs "000" after the first character, so a text starting with "000"
        // is refused.
        assertNotNull("no reply", reply);
        // the page's own acceptance test of a reply
        assertTrue(reply.status == 0 && reply.errorCode == 0 && reply.text.indexOf("000") > 0);
        ArrayList<NativeDividenditem> rows = RDXParser.parseDividendList(reply.text);
        // The test expects exactly three parsed rows, and every one must have all five columns
        // filled.
        assertEquals(3, rows.size());
        for (NativeDividenditem row : rows) {
            // the columns the tab shows: year, cash, stock from surplus and reserve, total
            assertNotNull(row.date);
            assertNotNull(row.cash);
            assertNotNull(row.surplus);
            assertNotNull(row.reserve);
            assertNotNull(row.total);
        }
    }
}
