package com.drateto.function;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.drateto.kzh.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import stubs.server.StubData;

/**
 * The chart jobs (JOBS.md B: 13, 15) run from the app's start: the start dialogs and the login
 * against the stand-in servers, the picked stock's detail page (a drateto link to it), then the page
 * as the detail page's title menu and the page's buttons open it. Each test is a fresh start of the app
 * (its own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChartJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    /**
     * Job 13: on the stock's detail page the user picks 技術分析 from the title's function menu: the
     * technical chart on day bars; the user switches the period to weeks and the sub chart to
     * momentum: the legends show the stand-in's last week's volume and MTM10, its last weekly close
     * less the close ten weeks before.
     */
    @Test
    @Config(instrumentedPackages = "start.job13")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void job13KLineChartShowsTheIndicatorsOfThePickedPeriod() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.launch(d.launcherIntent().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=" + stock.code)));
            d.answer(AppDriver.USER_TO_MENU);
            for (int i = 0; i < 60 && !d.screenText().contains(stock.name); i++) AppDriver.settle();
            long dayVolume = lastVolume(d.servers.data.bars(stock, "6", 30));
            assertTrue(d.screenText(), d.answer("走勢,技術分析")); // the title's function menu
            assertTrue(d.screenText(), d.page() instanceof ChartPage);
            assertShowsOneOf(d, "VOL:" + dayVolume, "VOL:" + lastVolume(d.servers.data.bars(stock, "6", 30)));

            List<StubData.Bar> weeksBefore = d.servers.data.bars(stock, "7", 30);
            assertTrue(d.screenText(), d.answer("Day,Week")); // the period button, then its list
            List<StubData.Bar> weeks = d.servers.data.bars(stock, "7", 30);
            assertShowsOneOf(d, "VOL:" + lastVolume(weeksBefore), "VOL:" + lastVolume(weeks));

            assertTrue(d.screenText(), d.answer("VOL")); // the sub chart's indicator button
            for (int i = 0; i < 6 && !d.screenText().contains("MTM"); i++) d.answer("scroll");
            assertTrue(d.screenText(), d.answer("MTM"));
            assertShowsOneOf(d, mtm10(weeksBefore), mtm10(weeks));
        }
    }

    /**
     * Job 13: on the technical chart the user spreads two fingers apart on the chart: its bars
     * widen.
     */
    @Test
    @Config(instrumentedPackages = "start.job13pinch")
    public void job13PinchWidensTheBars() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.startToDetail("2330");
            assertTrue(d.screenText(), d.answer("走勢,技術分析"));
            com.drateto.finance.chart.ChartView chart = d.page().getView().findViewById(ViewIds.chart_main);
            int before = chart.getUnitWidth();
            long t = android.os.SystemClock.uptimeMillis();
            float x = chart.getWidth() / 2f, y = chart.getHeight() / 2f;
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 100, y, 0));
            for (int step = 0; step <= 10; step++) { // the fingers from 200 to 400 pixels apart
                chart.dispatchTouchEvent(twoFingers(t, t + 20 * step, step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE, x, y, 100 + 10 * step));
            }
            chart.dispatchTouchEvent(twoFingers(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 200));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x - 200, y, 0));
            AppDriver.settle();
            assertTrue(before + " -> " + chart.getUnitWidth(), chart.getUnitWidth() > before);
        }
    }

    /** Two fingers on the chart, each half apart from x. */
    static MotionEvent twoFingers(long down, long time, int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x - half : x + half;
            at[i].y = y;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Job 15: a drateto link opens the stock's detail page after the login; the user taps the
     * title and picks 大單追蹤 from its function menu: the large-trader page shows the day's net
     * volume of the large traders (trades of 100 lots up) and of the small investors, as the
     * stand-in's minute trades of the stock sum, and the status those two give (the ratio of the
     * large to the small: 1.5 up 大單控盤, 0.67 down 小單控盤), under the stock's price and its
     * intraday chart.
     */
    @Test
    @Config(instrumentedPackages = "start.job15")
    public void job15LargeTraderFlowSumsTheDaysTradesOfThePickedStock() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.startToDetail(stock.code);
            String before = netFlows(d.servers.data.intraday(stock)), dealBefore = d.servers.data.quote(stock).get("0101"), timeBefore = d.servers.data.quote(stock).get("0005");
            assertTrue(d.screenText(), d.answer("走勢,大單追蹤"));
            String after = netFlows(d.servers.data.intraday(stock)), dealAfter = d.servers.data.quote(stock).get("0101"), timeAfter = d.servers.data.quote(stock).get("0005");
            String shown = d.screenText();
            // the header's price is the board lot's, its time the quote's (hh:mm:ss); the price chart above the flows draws the day's minutes
            assertTrue(shown, shown.contains("價:\n  " + dealBefore + "\n") || shown.contains("價:\n  " + dealAfter + "\n"));
            assertTrue(shown, shown.contains("時:\n  " + timeBefore.replaceAll("(..)(..)(..)", "$1:$2:$3") + "\n") || shown.contains("時:\n  " + timeAfter.replaceAll("(..)(..)(..)", "$1:$2:$3") + "\n"));
            assertChartDrawn(d);
            boolean matches = false;
            for (String flows : new String[] {before, after}) {
                String[] net = flows.split(",");
                double ratio = Math.abs(Double.parseDouble(net[0]) / Double.parseDouble(net[1]));
                String status = ratio >= 1.5 ? "大單控盤" : ratio <= 0.67 ? "小單控盤" : null;
                matches |= shown.contains("大單累積" + (net[0].startsWith("-") ? "賣超" : "買超") + "\n  " + net[0] + "\n")
                        && shown.contains("小單累積" + (net[1].startsWith("-") ? "賣超" : "買超") + "\n  " + net[1] + "\n")
                        && (status == null || shown.contains("\n  " + status + "\n"));
            }
            assertTrue("the stand-in's " + before + " / " + after + " not shown:\n" + shown, matches);
        }
    }

    /** The intraday price chart a page shows above its volume charts (ChildChartFragment) holds the day's minutes. */
    static void assertChartDrawn(AppDriver d) throws Exception {
        ChildChartFragment chart = QuoteJobsTest.find(d.page().getChildFragmentManager(), ChildChartFragment.class);
        java.lang.reflect.Field data = RtDiagramFragment.class.getDeclaredField("ncData");
        data.setAccessible(true);
        com.drateto.variable.object.NCData minutes = chart == null ? null : (com.drateto.variable.object.NCData) data.get(chart);
        assertTrue(d.screenText(), minutes != null && !minutes.close.isEmpty());
    }

    /** Large traders' (minutes of 100 lots up) and small investors' net volume: bought at the ask (close not below open) adds. */
    static String netFlows(List<StubData.Bar> minutes) {
        long large = 0, small = 0;
        for (StubData.Bar b : minutes) {
            long net = b.close < b.open ? -b.volume : b.volume;
            if (b.volume >= 100) large += net; else small += net;
        }
        return large + "," + small;
    }

    static long lastVolume(List<StubData.Bar> bars) {
        return bars.get(bars.size() - 1).volume;
    }

    /** Momentum over ten bars as the legend shows it: the last close less the close ten bars before. */
    static String mtm10(List<StubData.Bar> bars) {
        int last = bars.size() - 1;
        return String.format("MTM10:%.2f", bars.get(last).close - bars.get(last - 10).close);
    }

    /**
     * In trading hours the stand-in's bars move on each minute: what the page shows comes from the
     * bars of the minute it asked, taken just before or after.
     */
    static void assertShowsOneOf(AppDriver d, String... texts) {
        for (String text : texts) if (d.screenText().contains(text)) return;
        fail(java.util.Arrays.toString(texts) + " not shown:\n" + d.screenText());
    }
}
