/*
 * Each test starts the stub servers on free ports, opens an RdxSession to the "taco" server and
 * waits until the session is secure. It then loads an IncomeStatementPanel by sending the panel's
 * command as a GET telegram and handing the matching Response to the panel's own callback. The
 * tests check the quarter columns, header and row scroll alignment, and the empty table for an
 * unknown product. After each test, stop shuts the session down and closes the servers.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.calnodex.CalnodexRequest;
import app.calnodex.Connection;
import app.calnodex.IncomingMessage;
import app.calnodex.NetworkManager;
import app.calnodex.RdxSession;
import app.calnodex.Response;
import app.calnodex.SocketEvents;
import app.calnodex.TelegramCallback;

import com.drateto.variable.object.CommonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

/**
 * A stock's financial statement page (PopupDialogs.showFinancialReport, StockFinancialFragment):
 * the income statement panel asks the quote server (the stand-in TACO) for its table and shows
 * one column per quarter, newest first, and one row per figure it lists (a, b, c); an unknown product
 * leaves the table empty.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialPanelTest {

    private StubServers servers;
    private RdxSession taco;
    /**
     * onResponse runs on the session's side, so this queue carries responses to the test thread,
     * where load polls them.
     */
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Properties p = StubServers.loadConfig(null);
        // Port 0 for every server lets the system pick free ports; servers.address then gives the
        // address actually bound.
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        NetworkManager.init(RuntimeEnvironment.getApplication());
        CommonInfo.isManualServerIP = true;
        CommonInfo.manualServerIPType = 2;
        // The session logs in with the token of member "0912345678" from the server data; all
        // socket events except responses are ignored.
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
        // Polls every 20 ms for up to 10 s, and the assertion fails the setup if the session never
        // becomes secure.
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

    /** The panel's own request, sent as the app frames a GET telegram; its reply goes to the panel. */
    private void load(FinanceBaseView panel) throws InterruptedException {
        CalnodexRequest k = new CalnodexRequest();
        k.retryCount = 4;
        k.telegram = "GET /" + panel.getcommend() + " HTTP/1.1\r\n\r\n";
        // The request's own callback does nothing: the reply is taken from the queue instead, so
        // the panel's callback runs on the test thread.
        k.callback = new TelegramCallback() {
            @Override public void callback(Response response) { }
            @Override public void callbackTimeout() { }
        };
        // submit returns the id that comes back as Response.requestId; any polled response with
        // another id is discarded.
        int id = taco.submit(k);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Response r = responses.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && r.requestId == id) {
                panel.telegramCallback.callback(r);
                // Idling the main looper runs the UI work the panel's callback posted before the
                // test asserts on it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching reply within 10 s fails the test and names the command.
        throw new AssertionError("no reply to " + panel.getcommend());
    }

    @Test
    public void quartersNewestFirstOneRowPerFigure() throws Exception {
        IncomeStatementPanel panel = new IncomeStatementPanel(activity, "2330");
        load(panel);
        assertEquals(8, panel.columnNames.length);
        assertTrue(panel.columnNames[0].matches("\\d{4}Q[1-4]"));
        // A string comparison orders these labels by time because each starts with a four-digit
        // year, so the first column must be newer than the last.
        assertTrue(panel.columnNames[0].compareTo(panel.columnNames[7]) > 0);
        // Three groups, one per figure the reply lists.
        assertEquals(3, panel.adapter.getGroupCount());
    }

    /** After a sideways drag, a row made as the list scrolls shows the same quarters as the header above it. */
    @Test
    public void rowMadeAfterADragLinesUpWithTheHeader() throws Exception {
        IncomeStatementPanel panel = new IncomeStatementPanel(activity, "2330");
        load(panel);
        // Scrolls the header by one data column; getGroupView with a null convertView then builds
        // a new row, whose data area must share the header's scroll offset.
        panel.scrollCallback.onHorizontalScroll(panel.dataColumnWidth);
        android.view.View row = panel.adapter.getGroupView(0, true, null, panel.listView);
        assertEquals(panel.dataLayout.getScrollX(), row.findViewById(ViewIds.right_data).getScrollX());
    }

    @Test
    public void unknownProductLeavesTheTableEmpty() throws Exception {
        IncomeStatementPanel panel = new IncomeStatementPanel(activity, "NOPE");
        load(panel);
        // For product "NOPE" the reply yields no rows, so the adapter has zero groups.
        assertEquals(0, panel.adapter.getGroupCount());
    }
}
