/*
 * Exercises the quote telegrams end to end. start() brings up StubServers on system-chosen ports
 * and opens an RdxSession to the taco server, waiting until the session reports secure. Each test
 * builds a telegram with RDXTelegram, sends it through send(), and hands the reply's text or raw
 * data to an RDXParser reader. Replies reach the test only through the session's onResponse
 * callback, which feeds the shared responses queue; send() picks its own reply out of that queue
 * by request id. The tests check relations inside the parsed data, such as price order, bounds and
 * running totals, rather than fixed values.
 */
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
import com.drateto.variable.object.DswhoData;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.object.TickItem;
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
 * The quote pages' data, through the app's own telegram builders (RDXTelegram), its RdxSession
 * to the stand-in TACO server, and its readers (RDXParser): the stock detail's five best bids and
 * asks (job 11), the intraday trend (job 12), the K-line of the stock and period asked (job 13),
 * the price-volume table and the trade list (job 14), the large-trader / small-investor flow (job 15).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteReplyTest {

    private StubServers servers;
    private RdxSession taco;
    /**
     * Filled by onResponse, which may run off the test thread, and drained by send(); a blocking
     * queue lets the two sides share it without extra locking.
     */
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        // Port 0 for every named server leaves the choice of free ports to the system, so runs
        // need no fixed port; the real address is read back later with servers.address.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        // Set before StubServers.start is called, so it is already in place while the servers
        // start.
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        NetworkManager.init(RuntimeEnvironment.getApplication());
        // CommonInfo fields are static, so these settings stay in force for any later test in the
        // same process.
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
        taco = new RdxSession(null, servers.data.members.get("0912345678").token, new byte[5], new SocketEvents() {
            @Override public void onStatus(int state) { }
            @Override public void onMessage(Object message) { }
            @Override public void onSocketReady(Connection socket) { }
            // The only session callback the tests rely on: every reply, whatever request it
            // answers, lands in responses.
            @Override public void onResponse(Response response) { responses.add(response); }
            @Override public void onPush(IncomingMessage message) { }
        });
        taco.setLoginToken("TACO");
        taco.setAddresses(new String[]{servers.address("taco")});
        taco.setAddressList(new String[]{"0"});
        taco.connect();
        // The session is polled every 20 ms for up to 10 s. If it is still not secure, the
        // assertion below fails setup instead of letting a test send on an unready session.
        long end = System.currentTimeMillis() + 10000;
        while (!taco.isSecure() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("TACO did not get ready", taco.isSecure());
    }

    @After
    public void stop() {
        // The session is shut down and disconnected first, and the servers it talks to are closed
        // last.
        taco.shutdown();
        taco.disconnect();
        servers.close();
    }

    /**
     * The reply to one telegram: a Push command sent as it is with RDXTelegram.sendTypeTwo's 2,
     * or with get a GET framed as RDXTelegram.sendRequest frames it, with its 4.
     */
    private Response send(String telegram, boolean get) throws InterruptedException {
        CalnodexRequest k = new CalnodexRequest();
        k.retryCount = get ? 4 : 2;
        // A GET carries the telegram as its path: the builder's text becomes GET /text HTTP/1.1,
        // followed by the blank line that ends the headers.
        k.telegram = get ? "GET /" + telegram + " HTTP/1.1\r\n\r\n" : telegram;
        // The request's own callback does nothing; the reply is taken from responses instead.
        k.callback = new TelegramCallback() {
            @Override public void callback(Response response) { }
            @Override public void callbackTimeout() { }
        };
        // The id returned here is what the reply's requestId is matched against below.
        int id = taco.submit(k);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Replies for other ids are polled and dropped, so send() suits one request in flight
            // at a time. The 100 ms poll lets the 10 s deadline be rechecked between waits.
            Response r = responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == id) return r;
        }
        throw new AssertionError("no reply to " + telegram);
    }

    /** The bars of one K-line request (the chart pages' AAtick telegram). */
    private Chart2Data kLine(String code, String period, String count) throws InterruptedException {
        // A K-line is sent as a GET, and its reply text goes to parseChart2 with a null first
        // argument.
        return RDXParser.parseChart2(null, send(RDXTelegram.buildTickUrl(code, period, "N", "", count), true).text);
    }

    @Test
    public void dayBarsOfTheStockAsked() throws Exception {
        Chart2Data day = kLine("2330", "6", "30");
        assertEquals("2330", day.itemCode);
        assertEquals(30, day.count);
        assertEquals(30, day.close.size());
        int inMonths = 0;
        // diffMonthCount holds the number of bars in each month. Summing it back to 30 shows each
        // bar is counted in exactly one month, for example 11 + 19 = 30.
        for (int n : day.diffMonthCount) inMonths += n;
        assertEquals(30, inMonths);
        for (int i = 0; i < day.count; i++) {
            // Every bar must sit inside the chart's overall range: its high at most maxPrice and
            // its low at least minPrice.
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
        // Six distinct keys built from year and month over six bars means no month repeats.
        // diffMonthCount then has one entry per bar.
        for (int i = 0; i < month.count; i++) months.add(month.year.get(i) + month.month.get(i));
        assertEquals(6, months.size());
        assertEquals(6, month.diffMonthCount.size());
    }

    @Test
    public void fiveBestBidsAndAsksOfTheStockShown() throws Exception {
        // The five-level quote is sent without GET framing, so the reply's raw data, not its text,
        // is parsed as a QUERY reply. The first item is the stock asked.
        STKItem item = RDXParser.parse(RDXParser.ParserType.QUERY,
                send(RDXTelegram.buildPushQueryTempUrl("2330"), false).data).items.get(0);
        assertEquals("2330", item.code);
        assertEquals(5, item.buyPrice5.length);
        assertEquals(5, item.sellPrice5.length);
        assertEquals(5, item.buyVolume5.length);
        // Bids must fall and asks must rise strictly from level to level, for example bids 600,
        // 599.5, 599 and asks 600.5, 601.
        for (int i = 1; i < 5; i++) {
            assertTrue(Double.parseDouble(item.buyPrice5[i]) < Double.parseDouble(item.buyPrice5[i - 1]));
            assertTrue(Double.parseDouble(item.sellPrice5[i]) > Double.parseDouble(item.sellPrice5[i - 1]));
        }
        // The best bid must stay below the best ask.
        assertTrue(Double.parseDouble(item.buyPrice5[0]) < Double.parseDouble(item.sellPrice5[0]));
    }

    @Test
    public void intradayTrendOfTheStockAsked() throws Exception {
        // The trend reply is read as a list; its first entry must be the stock asked.
        NCData trend = RDXParser.parseNCData(null, send(RDXTelegram.buildTrendUrl("2454", 0), true).text).get(0);
        assertEquals("2454", trend.itemCode);
        assertEquals(270, trend.totalMinute);
        assertTrue(trend.idx.size() > 0);
        // idx is each point's minute index. It must rise strictly and never pass totalMinute, so
        // with 270 minutes a point at 271 fails.
        for (int i = 0; i < trend.idx.size(); i++) {
            if (i > 0) assertTrue(trend.idx.get(i) > trend.idx.get(i - 1));
            assertTrue(trend.idx.get(i) <= trend.totalMinute);
            assertTrue(trend.close.get(i) <= trend.maxPrice && trend.close.get(i) >= trend.minPrice);
            // The running average must stay inside the same price range as the closes.
            assertTrue(trend.avgp.get(i) <= trend.maxPrice && trend.avgp.get(i) >= trend.minPrice);
        }
    }

    @Test
    public void priceVolumeTableAndTrades() throws Exception {
        // The rows are price levels. Deal must fall strictly from row to row, and each level's Vol
        // must split into inside plus outside volume, for example 12 = 5 + 7.
        TickData pv = RDXParser.parseTickData(send(RDXTelegram.buildPvUrl("2330", "P", 0), true).text, null);
        assertTrue(pv.TickItems.size() > 0);
        long volume = 0;
        for (int i = 0; i < pv.TickItems.size(); i++) {
            TickItem row = pv.TickItems.get(i);
            if (i > 0) assertTrue(Double.parseDouble(row.Deal) < Double.parseDouble(pv.TickItems.get(i - 1).Deal));
            assertEquals(Long.parseLong(row.Vol), Long.parseLong(row.inVol) + Long.parseLong(row.outVol));
            // The sum over all levels must equal the accumulated volume reported by the trade
            // list.
            volume += Long.parseLong(row.Vol);
        }
        // The trade list asks for at most 100 trades, which is the upper bound checked on
        // tick.size() below.
        TickData trades = RDXParser.parseTickData(send(RDXTelegram.buildStkListWithTypeUrl("2330", 100, 0, 1, 0), true).text, null);
        assertEquals(String.valueOf(volume), trades.acv);
        assertTrue(trades.tick.size() > 0 && trades.tick.size() <= 100);
        assertEquals(trades.acv, trades.tick.get(0)[TickData.TICK_Vol]); // newest first: its accumulated volume is the day's
    }

    @Test
    public void largeTraderAndSmallInvestorFlowByMinute() throws Exception {
        // Both replies are per minute for the same stock, so the flow and the inside/outside list
        // must have one row per minute each.
        DswhoData flow = RDXParser.parseDswhoData(send(RDXTelegram.buildDealerWhoUrl("2330"), true).text, null);
        TickData io = RDXParser.parseTickData(send(RDXTelegram.buildIoUrl("2330"), true).text, null);
        assertTrue(flow.count > 0);
        assertEquals(io.TickItems.size(), flow.count);
        long large = 0, small = 0;
        for (int i = 0; i < flow.count; i++) {
            // dhv and shv must be running totals of the per-minute dhcv and shcv; for example,
            // dhcv 5 then -2 gives dhv 5 then 3.
            long dhcv = Long.parseLong(flow.dhcvList.get(i)), shcv = Long.parseLong(flow.shcvList.get(i));
            large += dhcv;
            small += shcv;
            assertEquals(large, Long.parseLong(flow.dhvList.get(i)));
            assertEquals(small, Long.parseLong(flow.shvList.get(i)));
            // a minute's trade is either side's: together they net the minute's outside less inside volume
            TickItem minute = io.TickItems.get(i);
            assertEquals(Long.parseLong(minute.outVol) - Long.parseLong(minute.inVol), dhcv + shcv);
            // isTickList holds the flag as text, so it is parsed before being compared with the
            // TickItem's boolean.
            assertEquals(minute.isTick, Boolean.parseBoolean(flow.isTickList.get(i)));
        }
    }
}
