package com.drateto.function.classical;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateto.parser.RDXParser;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TNCData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12 (classical trend page, range mode): an AAtrend reply of a night-session future becomes
 * the tick chart's sessions and minute slots; the time axis spans both sessions (the night one
 * past midnight), and the next full reply adds only the newer minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class TickChartTest {

    private static String reply(String ticks) {
        return "Func: AAtrend\r\nSno: 1\r\n\r\n{\"root\":{\"rc\":\"000\",\"stk\":\"TXF\",\"range\":[\"08451345\",\"15000500\"],"
                + "\"tick\":[" + ticks + "]}}";
    }

    private static final String T1 = "{\"t\":\"202612150845\",\"o\":\"100\",\"h\":\"101\",\"l\":\"99\",\"c\":\"100.5\",\"v\":\"10\"}";
    private static final String T2 = "{\"t\":\"202612150846\",\"o\":\"100\",\"h\":\"103\",\"l\":\"98\",\"c\":\"102\",\"v\":\"30\"}";
    private static final String T3 = "{\"t\":\"202612151500\",\"o\":\"102\",\"h\":\"104\",\"l\":\"101\",\"c\":\"103\",\"v\":\"5\"}";

    @Test
    public void replyBecomesSessionsAndSlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STKItem item = new STKItem();
        item.code = "TXF";
        item.marketType = "03";
        item.yClose = "100";
        TNCData data = RDXParser.parseTNCData(item, reply(T1 + "," + T2));
        assertEquals(2, data.rangeCount);
        assertEquals(102.0, data.maxPrice, 0);
        assertEquals(98.0, data.bottomPrice, 0);
        assertEquals(30, data.maxVolume);

        TickChartView chart = new TickChartView(activity, orientation -> { });
        chart.bindData(item, data);
        // 08:45-13:45 is 300 minutes, 15:00-05:00 840, packed with no gap.
        assertEquals(1140, chart.getTotalTickCount());
        assertEquals(2, chart.getNextIDX());

        chart.appendTicks(RDXParser.parseTNCData(item, reply(T1 + "," + T2 + "," + T3)));
        assertEquals(3, chart.getData().count);
        // 15:00 is 375 minutes after 08:45, stored one past as the pushed ticks are.
        assertEquals(376, chart.getNextIDX());
        assertEquals("", RDXParser.getDataCount("no telegram"));
        assertEquals("3", RDXParser.getDataCount(reply(T1 + "," + T2 + "," + T3)));
    }

    @Test
    public void ticksOfAReplyAfterAnEmptyOneAreKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STKItem item = new STKItem();
        item.code = "TXF";
        item.marketType = "03";
        item.yClose = "100";
        // the page binds its first reply (no minute traded yet) and appends the next
        TickChartView chart = new TickChartView(activity, orientation -> { });
        chart.bindData(item, RDXParser.parseTNCData(item, reply("")));
        chart.appendTicks(RDXParser.parseTNCData(item, reply(T1 + "," + T2)));
        assertEquals(2, chart.getNextIDX());
    }

    @Test
    public void minutesPastMidnightFollowTheNightsLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STKItem item = new STKItem();
        item.code = "TXF";
        item.marketType = "03";
        item.yClose = "100";
        String n1 = "{\"t\":\"202612152358\",\"o\":\"100\",\"h\":\"101\",\"l\":\"99\",\"c\":\"100\",\"v\":\"1\"}";
        String n2 = n1.replace("2358", "2359");
        String n3 = n1.replace("152358", "160000");
        String n4 = n1.replace("152358", "160001");
        TickChartView chart = new TickChartView(activity, orientation -> { });
        chart.bindData(item, RDXParser.parseTNCData(item, reply(n1 + "," + n2)));
        chart.appendTicks(RDXParser.parseTNCData(item, reply(n1 + "," + n2 + "," + n3 + "," + n4)));
        // 00:01 is 916 minutes after 08:45, stored one past
        assertEquals(4, chart.getData().count);
        assertEquals(917, chart.getNextIDX());
    }
}
