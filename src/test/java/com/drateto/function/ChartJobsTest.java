package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drateto.kzh.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.calnodex.NetworkManager;
import stubs.server.StubData;

/**
 * The chart jobs (JOBS.md B: 13, 15) run from the app's start: the start dialogs and the login
 * against the stand-in servers, the picked stock's detail page (the event a stock link sends), then
 * the page as the detail page's buttons and menus open it. Each test is a fresh start of the app
 * (its own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChartJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    /** The app's network manager ends as the app's exit ends it, so the next test's start builds its own. */
    @After
    public void finishNetwork() {
        if (NetworkManager.peekInstance() != null) NetworkManager.peekInstance().finish();
    }

    /**
     * Job 13: the stock's detail page's K button opens the technical chart on day bars; the user
     * switches the period to weeks and the sub chart to momentum: the legends show the stand-in's
     * last week's volume and MTM10, its last weekly close less the close ten weeks before.
     */
    @Test
    @Config(instrumentedPackages = "start.job13")
    public void job13KLineChartShowsTheIndicatorsOfThePickedPeriod() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.open("StockDetail", QuoteJobsTest.items(stock.code));
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.classical.StockDetailFragment);
            d.page().getView().findViewWithTag("btn_k").performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.page() instanceof ChartPage);
            List<StubData.Bar> days = d.servers.data.bars(stock, "6", 30);
            assertTrue(d.screenText(), d.screenText().contains("VOL:" + days.get(days.size() - 1).volume));

            d.page().getView().findViewById(ViewIds.btn_frequency).performClick();
            AppDriver.settle();
            assertTrue(d.answer("Week"));
            List<StubData.Bar> weeks = d.servers.data.bars(stock, "7", 30);
            int last = weeks.size() - 1;
            assertTrue(d.screenText(), d.screenText().contains("VOL:" + weeks.get(last).volume));

            d.page().getView().findViewById(ViewIds.btn_chart_sub1).performClick();
            AppDriver.settle();
            assertTrue(d.answer("MTM"));
            String mtm = String.format("MTM10:%.2f", weeks.get(last).close - weeks.get(last - 10).close);
            assertTrue(d.screenText(), d.screenText().contains(mtm));
        }
    }

    /**
     * Job 15: on the stock's detail page the user taps the title and picks 大單追蹤 from its
     * function menu: the large-trader page shows the day's net volume of the large traders (trades
     * of 100 lots up) and of the small investors, as the stand-in's minute trades of the stock sum.
     */
    @Test
    @Config(instrumentedPackages = "start.job15")
    public void job15LargeTraderFlowSumsTheDaysTradesOfThePickedStock() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.open("StockDetail", QuoteJobsTest.items(stock.code));
            d.page().getView().findViewWithTag("Text").performClick(); // the title: the function showing, 走勢
            AppDriver.settle();
            assertTrue(d.screenText(), d.answer("大單追蹤"));
            LargeTraderFragment page = QuoteJobsTest.find(d.page().getChildFragmentManager(), LargeTraderFragment.class);
            assertNotNull(d.screenText(), page);
            long large = 0, small = 0;
            for (StubData.Bar b : d.servers.data.intraday(stock)) {
                long net = b.close < b.open ? -b.volume : b.volume;
                if (b.volume >= 100) large += net; else small += net;
            }
            TextView largeView = page.getView().findViewById(ViewIds.tv_in_out_value);
            TextView smallView = page.getView().findViewById(ViewIds.tv_investor_in_out_value);
            assertEquals(d.screenText(), Long.toString(large), largeView.getText().toString());
            assertEquals(Long.toString(small), smallView.getText().toString());
        }
    }
}
