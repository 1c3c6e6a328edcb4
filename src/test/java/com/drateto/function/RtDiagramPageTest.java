/*
 * Opens the RT_DIAGRAM event through FragmentNavigator and waits for RtDiagramFragment's view.
 * Reflection then reads the NCData held by the page's private DiagramNC. The test fetches the same
 * AAtrend itself with RDXTelegram, parses it with RDXParser, and checks that the drawn idx and
 * close lists equal the parsed ones. QuoteSessionHost provides the connected session and the
 * activity. waitFor drives the main looper while the test polls.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DiagramNC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.market.code.MarketCodes;
import stubs.server.StubServers;

/**
 * Job 12, the intraday trend chart (RT_DIAGRAM: FragmentNavigator opens RtDiagramFragment), opened
 * from a stock's detail page: it asks the TACO session for the stock's AAtrend and its chart draws
 * the minutes of the stand-in's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class RtDiagramPageTest {

    /**
     * Owns the servers and activity; the next two fields only alias its members so the test reads
     * shorter.
     */
    private QuoteSessionHost session;
    private StubServers servers;
    private PageHostActivity activity;

    @Before
    public void start() throws Exception {
        session = new QuoteSessionHost();
        servers = session.servers;
        activity = session.activity;
    }

    @After
    public void stop() {
        StockDetailHelper.removeLastFunctionBundle();
        session.close();
    }

    /**
     * Polls at most 200 times with 50 ms sleeps (about 10 s) and idles the main looper between
     * polls. It returns silently on timeout, so every caller asserts afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void theStocksTrendIsDrawn() throws Exception {
        STKItem stock = new STKItem();
        stock.code = "2330";
        stock.name = "台積電";
        stock.marketType = "01";
        stock.type = "01";
        // the stock detail page keeps its item list as the pages it opens read it
        ArrayList<STKItem> list = new ArrayList<>();
        list.add(stock);
        Bundle detail = new Bundle();
        detail.putParcelableArrayList("ItemSet", list);
        StockDetailHelper.saveItemSetHistory(detail);
        Bundle args = new Bundle();
        args.putParcelable("stkItem", stock);
        args.putBoolean("IsCompositeData", true);
        FragmentNavigator.showEvent(activity, activity.getSupportFragmentManager(), EnumSet.EventType.RT_DIAGRAM, args,
                PageHostActivity.CONTAINER);
        // The fragment is looked up by the event type's name, the tag it is found under.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.RT_DIAGRAM.name()) != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(EnumSet.EventType.RT_DIAGRAM.name());
        assertTrue(page instanceof RtDiagramFragment);
        waitFor(() -> page.getView() != null);
        assertNotNull(page.getView());
        // the chart draws the trend the page read from the stand-in's AAtrend reply for the stock
        Field chart = RtDiagramFragment.class.getDeclaredField("ncView");
        chart.setAccessible(true);
        Field drawn = DiagramNC.class.getDeclaredField("data");
        drawn.setAccessible(true);
        // drawnTrend stays null until the page has created its chart and the chart holds data.
        waitFor(() -> drawnTrend(page, chart, drawn) != null);
        NCData trend = drawnTrend(page, chart, drawn);
        assertNotNull("no trend drawn", trend);

        // A one-slot array lets the anonymous callback store the reply in a local the lambda can
        // read.
        final Response[] reply = new Response[1];
        // Requests the same trend straight from the server, so the expected values come from what
        // the server actually sends.
        RDXTelegram.sendGetRequestWithType(MarketCodes.resolveMarketCode("2330", "AAtrend"),
                RDXTelegram.buildTrendUrl("2330", 0), new TelegramCallback() {
                    @Override public void callback(Response response) { reply[0] = response; }
                    @Override public void callbackTimeout() { }
                });
        waitFor(() -> reply[0] != null);
        // Only the first NCData parsed from the reply text is compared.
        NCData sent = RDXParser.parseNCData(null, reply[0].text).get(0);
        assertEquals("2330", trend.itemCode);
        assertTrue(trend.idx.size() > 0);
        // The lists are compared with equals, element by element and in order.
        assertEquals(sent.idx, trend.idx);
        assertEquals(sent.close, trend.close);
    }

    /**
     * Returns null while the chart field is unset. IllegalAccessException becomes an
     * AssertionError so the caller's lambda needs no checked exception.
     */
    private static NCData drawnTrend(Fragment page, Field chart, Field drawn) {
        try {
            Object view = chart.get(page);
            return view == null ? null : (NCData) drawn.get(view);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
