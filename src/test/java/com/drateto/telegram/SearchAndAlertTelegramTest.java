/*
 * Sets up each test by starting StubServers and filling the CommonInfo and PhoneInfo statics. It
 * then opens an RdxSession to the taco server with a member's token and waits until the session is
 * secure. get frames a telegram as an HTTP GET and submits it. It then takes replies from the
 * queue that onResponse fills until one matches the request ID. RDXParser reads each reply text,
 * and the alert tests set, list and delete conditions in sequence on the same server.
 */
package com.drateto.telegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.calnodex.CalnodexRequest;
import app.calnodex.Connection;
import app.calnodex.IncomingMessage;
import app.calnodex.NetworkManager;
import app.calnodex.RdxSession;
import app.calnodex.Response;
import app.calnodex.SocketEvents;
import app.calnodex.TelegramCallback;

import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SearchData;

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

import stubs.server.StubServers;

/**
 * The telegrams of jobs 8, 10 and 28 as their pages build them, sent over the app's RdxSession to
 * the stand-in TACO server and read back by the pages' readers: a keyword search
 * (StockSearchFragment, StockSearchDialog), a market's list (TypeQuoteFragment3's US tab) and a
 * price alert set, listed and removed (AlertNotificationFragment, AlertConditionSettingFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndAlertTelegramTest {

    private StubServers servers;
    private RdxSession taco;
    /**
     * onResponse fills this queue on the session's side and get drains it. Replies taken while
     * waiting for another request ID are dropped.
     */
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        NetworkManager.init(RuntimeEnvironment.getApplication());
        // These statics are set before the session connects and before any telegram is built; the
        // tests' builders read prodID, uniqueID and imei from them.
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
        CommonInfo.prodID = "MTK";
        CommonInfo.uniqueID = "U1001";
        PhoneInfo.imei = "IMEI1";
        // The session logs in with the token the server data holds for member "0912345678".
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
        // Polls every 20 ms for up to 10 seconds; the assert after the loop fails setup if the
        // session never becomes secure.
        long end = System.currentTimeMillis() + 10000;
        while (!taco.isSecure() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("TACO did not get ready", taco.isSecure());
    }

    @After
    public void stop() {
        // The session is shut down before it is disconnected, and the servers are closed last.
        taco.shutdown();
        taco.disconnect();
        servers.close();
    }

    /** A GET telegram framed as RDXTelegram.sendGetRequest frames it; the reply's text. */
    private String get(String telegram) throws InterruptedException {
        // The request's own callback does nothing; the reply is read from the responses queue,
        // matched on requestId.
        CalnodexRequest request = new CalnodexRequest();
        request.retryCount = 4;
        // The empty line ends the request headers; no body follows.
        request.telegram = "GET /" + telegram + " HTTP/1.1\r\n\r\n";
        request.callback = new TelegramCallback() {
            @Override public void callback(Response response) { }
            @Override public void callbackTimeout() { }
        };
        int id = taco.submit(request);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The 100 ms poll lets the loop check its 10 second deadline even when no reply
            // arrives.
            Response r = responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == id) return r.text;
        }
        throw new AssertionError("no reply to " + telegram);
    }

    /**
     * Collects the codes in the order the reply lists them.
     */
    private static ArrayList<String> codes(SearchData data) {
        ArrayList<String> codes = new ArrayList<>();
        for (STKItem item : data.stk) codes.add(item.code);
        return codes;
    }

    @Test
    public void job10KeywordSearchFindsTheStock() throws Exception {
        // StockSearchFragment: buildSerialToStockUrl(prodID, keyword, "", marketType, 1, 100)
        SearchData found = RDXParser.parseSearchData(get(RDXTelegram.buildSerialToStockUrl(
                CommonInfo.prodID, "台積", "", "", 1, 100)));
        // Exactly one stock matches the keyword, and its code, name and market type "01" are
        // checked.
        assertEquals(1, found.count);
        assertEquals("2330", found.stk.get(0).code);
        assertEquals("台積電", found.stk.get(0).name);
        assertEquals("01", found.stk.get(0).marketType);
    }

    @Test
    public void job8MarketTabListsOnlyThatMarketsProducts() throws Exception {
        // TypeQuoteFragment3's US tab: page "" and types 11,12,13 go as mids
        SearchData us = RDXParser.parseSearchData(get(RDXTelegram.buildSerialToStockUrl(
                CommonInfo.prodID, "", "", "11,12,13", 1, 100)));
        // The keyword is empty and "11,12,13" goes in the market-type slot, so the reply lists
        // products from those market types only.
        ArrayList<String> codes = codes(us);
        assertTrue(codes.toString(), codes.contains("AAPL.US") && codes.contains("MSFT.US"));
        assertFalse(codes.contains("2330"));
        for (STKItem item : us.stk) assertTrue(item.marketType, "11,12,13".contains(item.marketType));
    }

    @Test
    public void job28AlertIsSetListedAndRemoved() throws Exception {
        // AlertNotificationFragment: set a condition, its list, then delete it by function id
        String set = get(RDXTelegram.buildSubscriptionFunctionSetUrl("2330", "1", "1100", "1", null, null));
        // The condition is function ID "1" with value "1100" for stock 2330; the set reply must
        // carry RC_OK.
        assertEquals(RDXParser.RC_OK, RDXParser.parseResultCode(set));

        Bundle alerts = RDXParser.parseAlertConditions(get(RDXTelegram.buildSubscriptionListUrl("2330", CommonInfo.uniqueID)));
        @SuppressWarnings("unchecked")
        ArrayList<Bundle> conditions = (ArrayList<Bundle>) alerts.getSerializable("2330");
        assertEquals(1, conditions.size());
        assertEquals("1", conditions.get(0).getString("funcid"));
        assertEquals("1100", conditions.get(0).getString("val"));

        get(RDXTelegram.buildSubscriptionFunctionDeleteUrl("2330", CommonInfo.uniqueID, PhoneInfo.imei, "1"));
        // The delete by function ID removes that one condition; its reply is not checked, because
        // the list that follows shows the result.
        Bundle after = RDXParser.parseAlertConditions(get(RDXTelegram.buildSubscriptionListUrl("2330", CommonInfo.uniqueID)));
        // With its only condition gone, the stock's key is missing from the Bundle, not mapped to
        // an empty list.
        assertFalse(after.containsKey("2330"));
    }

    @Test
    public void job28TimeConditionIsSentInMinutes() throws Exception {
        // function 10 takes "H:M": the server keeps the minutes of the day
        get(RDXTelegram.buildSubscriptionFunctionSetUrl("2317", "10", "9:30", "1", null, null));
        Bundle alerts = RDXParser.parseAlertConditions(get(RDXTelegram.buildSubscriptionListUrl("2317", CommonInfo.uniqueID)));
        @SuppressWarnings("unchecked")
        ArrayList<Bundle> conditions = (ArrayList<Bundle>) alerts.getSerializable("2317");
        // "9:30" is stored as 9 × 60 + 30 = 570.
        assertEquals("570", conditions.get(0).getString("val"));

        get(RDXTelegram.buildSubscriptionDeleteUrl("2317", CommonInfo.uniqueID, PhoneInfo.imei));
        // This delete names the stock but no function ID, and afterwards the list no longer has
        // the stock's key.
        assertFalse(RDXParser.parseAlertConditions(get(RDXTelegram.buildSubscriptionListUrl("2317", CommonInfo.uniqueID)))
                .containsKey("2317"));
    }
}
