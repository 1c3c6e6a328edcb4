package com.drateto.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calnodex.CalnodexRequest;
import app.calnodex.Connection;
import app.calnodex.IncomingMessage;
import app.calnodex.NetworkManager;
import app.calnodex.RdxSession;
import app.calnodex.Response;
import app.calnodex.SocketEvents;
import app.calnodex.TelegramCallback;

import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.Chart2Data;
import com.drateto.variable.object.CommonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

/**
 * Job 13's data: the K-line telegram the chart pages build (RDXTelegram.buildTickUrl) sent to
 * the stand-in TACO server over the app's RdxSession, and its reply read by RDXParser.parseChart2
 * into the bars the charts draw: those of the stock and the period asked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartReplyTest {

    private StubServers servers;
    private RdxSession taco;
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        NetworkManager.init(RuntimeEnvironment.getApplication());
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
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

    /** The bars of one K-line request, framed as RDXTelegram.sendRequest frames a GET telegram. */
    private Chart2Data kLine(String code, String period, String count) throws InterruptedException {
        CalnodexRequest k = new CalnodexRequest();
        k.retryCount = 4;
        k.telegram = "GET /" + RDXTelegram.buildTickUrl(code, period, "N", "", count) + " HTTP/1.1\r\n\r\n";
        k.callback = new TelegramCallback() {
            @Override public void callback(Response response) { }
            @Override public void callbackTimeout() { }
        };
        int id = taco.submit(k);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Response r = responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == id) return RDXParser.parseChart2(null, r.text);
        }
        throw new AssertionError("no K-line reply");
    }

    @Test
    public void dayBarsOfTheStockAsked() throws Exception {
        Chart2Data day = kLine("2330", "6", "30");
        assertEquals("2330", day.itemCode);
        assertEquals(30, day.count);
        assertEquals(30, day.close.size());
        int inMonths = 0;
        for (int n : day.diffMonthCount) inMonths += n;
        assertEquals(30, inMonths);
        for (int i = 0; i < day.count; i++) {
            assertTrue(day.high.get(i) <= day.maxPrice && day.low.get(i) >= day.minPrice);
            assertTrue(day.volume.get(i) <= day.maxVolume);
        }
    }

    @Test
    public void monthBarsAreOnePerMonth() throws Exception {
        Chart2Data month = kLine("2317", "8", "6");
        assertEquals("2317", month.itemCode);
        assertEquals(6, month.count);
        Set<String> months = new HashSet<>();
        for (int i = 0; i < month.count; i++) months.add(month.year.get(i) + month.month.get(i));
        assertEquals(6, months.size());
        assertEquals(6, month.diffMonthCount.size());
    }
}
