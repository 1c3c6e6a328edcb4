/*
 * Passes CustodyChart a JSON object whose root.item array holds three weekly rows, newest first.
 * It checks the label and validity arrays the chart builds, then draws it into a 400 × 300 bitmap
 * using native graphics. Field a holds year/month-week and field b holds a comma-grouped value or
 * "-".
 */
package com.drateto.widget.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 20: the custody chart reads the server's weekly rows and draws them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustodyChartTest
{
    @Test
    public void weeklyRowsBecomeLabelsAndValuesAndAreDrawn() throws Exception
    {
        CustodyChart chart = new CustodyChart(RuntimeEnvironment.getApplication());
        JSONObject data = new JSONObject("{\"root\":{\"item\":["
                + "{\"a\":\"2026/03-2\",\"b\":\"1,500\"},"
                + "{\"a\":\"2026/03-1\",\"b\":\"-\"},"
                + "{\"a\":\"2026/02-1\",\"b\":\"1,200\"}]}}");
        // A single colour, opaque red in ARGB, is passed in the int array.
        chart.setChartData(data, new int[] { 0xFFFF0000 });

        // newest row last; only week 1 of a month keeps its label, without a leading zero
        assertEquals("2-1", chart.labels[0]);
        // Index 0 comes from the last JSON row and index 2 from the first, so the second row's
        // month "03" becomes "3-1" at index 1. The first row, a week 2, gets an empty label at
        // index 2.
        assertEquals("3-1", chart.labels[1]);
        assertEquals("", chart.labels[2]);
        // leftValid[0] tracks the first series: "1,200" at index 0 parses as valid, and "-" at
        // index 1 does not.
        assertTrue(chart.leftValid[0][0]);
        assertFalse(chart.leftValid[0][1]);

        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The draw has no assertion and passes if it throws nothing.
        chart.draw(new Canvas(bitmap));
    }
}
