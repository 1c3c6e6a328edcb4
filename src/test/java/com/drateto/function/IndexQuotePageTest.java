package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Job 7, the market index overview as FragmentNavigator opens it (INDEX_QUOTE, IndexQuoteFragment):
 * the rows the configuration names; the JB row asks the host for the JB chart of its market, and
 * that page (JIANG_BO_DIAGRAM, JiangBoDiagramV2) fetches the market's minutes from the stand-in
 * TACO server over the app's session and shows its three chart tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexQuotePageTest {

    private QuoteSessionHost session;
    private StubServers servers;
    private PageHostActivity host;

    @Before
    public void start() throws Exception {
        session = new QuoteSessionHost();
        servers = session.servers;
        host = session.activity;
    }

    @After
    public void stop() {
        session.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static java.util.List<com.drateto.widget.ChartView> charts(View view, java.util.List<com.drateto.widget.ChartView> found) {
        if (view instanceof com.drateto.widget.ChartView) found.add((com.drateto.widget.ChartView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) charts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private void open(EnumSet.EventType type, Bundle bundle) throws InterruptedException {
        FragmentNavigator.showEvent(host, host.getSupportFragmentManager(), type, bundle, PageHostActivity.CONTAINER);
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(type.name()) != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jbRowOpensTheMarketsChartTabs() throws Exception {
        open(EnumSet.EventType.INDEX_QUOTE, new Bundle());
        View root = host.getWindow().getDecorView();
        waitFor(() -> findText(root, "上市江波圖") != null);
        assertNotNull("index rows", findText(root, "加權指數"));
        View jbRow = findText(root, "上市江波圖");
        assertNotNull("JB row", jbRow);
        ((View) jbRow.getParent()).performClick();

        Bundle event = host.events.get(host.events.size() - 1);
        assertEquals("JiangBoDiagram", event.getString("FunctionEvent"));
        Bundle config = event.getBundle("Config");
        assertEquals("POW", config.getString("MarketType"));

        open(EnumSet.EventType.JIANG_BO_DIAGRAM, config);
        waitFor(() -> charts(root, new java.util.ArrayList<>()).size() == 3);
        java.util.List<com.drateto.widget.ChartView> charts = charts(root, new java.util.ArrayList<>());
        assertEquals(3, charts.size());
        // one tab per line: trades, lots, lots per trade, each drawing the market's minutes
        assertNotNull(findText(root, CommonUtility.loadMessageProperties(host).getProperty("INDEX_JB_TAB_NUMBER")));
        assertNotNull(findText(root, CommonUtility.loadMessageProperties(host).getProperty("INDEX_JB_TAB_COUNT")));
        assertNotNull(findText(root, CommonUtility.loadMessageProperties(host).getProperty("INDEX_JB_TAB_AVRAGE_NUMBER")));
        for (com.drateto.widget.ChartView chart : charts) {
            assertTrue(chart.getData().count > 1);
            assertEquals(9, chart.getData().numberTickV3.get(0).item_Time_Hr);
        }

        // the index's pushed quote (no minute of the lines in it) leaves the charts as they are
        int minutes = charts.get(0).getData().count;
        app.calnodex.DataListener page = (app.calnodex.DataListener) host.getSupportFragmentManager()
                .findFragmentByTag(EnumSet.EventType.JIANG_BO_DIAGRAM.name());
        page.onData("TACO", "POW00", "0001\u0003POW00\u00020005\u0003093500\u00020113\u00030.52".getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(minutes, charts.get(0).getData().count);
    }
}
