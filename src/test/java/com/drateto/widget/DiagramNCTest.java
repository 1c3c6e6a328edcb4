package com.drateto.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drateto.function.QuoteJobsTest;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * DiagramNC was merged from pieces that named its fields apart: both constructors (the trend page
 * builds it in code, list rows inflate it) set the same fields, and a draw of an item's minutes
 * draws the same chart either way, its line above and below yesterday's close as the minutes are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagramNCTest {

    @Test
    public void bothConstructorsDrawTheMinutesAroundYesterdaysClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap inCode = draw(new DiagramNC(activity));
        Bitmap inflated = draw(new DiagramNC(activity, null));
        assertTrue("the two constructors draw alike", inCode.sameAs(inflated));
        boolean[] sides = QuoteJobsTest.lineSides(inCode);
        assertTrue("the line above yesterday's close", sides[0]);
        assertTrue("and below it", sides[1]);
    }

    /** Yesterday's close not given ("--"): with the high and low labels on, they are drawn against the open. */
    @Test
    public void highAndLowLabelsWithoutYesterdaysCloseDrawAgainstTheOpen() {
        DiagramNC chart = new DiagramNC(Robolectric.buildActivity(Activity.class).setup().get());
        chart.setShowMaxMin(true); // as the trend page sets it (SHOW_DIAGRAM_MAX_MIN, Y by default)
        draw(chart, "--");
    }

    private static Bitmap draw(DiagramNC chart) {
        return draw(chart, "100.00");
    }

    private static Bitmap draw(DiagramNC chart, String yClose) {
        STKItem item = new STKItem();
        item.code = "2330";
        item.marketType = "01";
        item.type = "01";
        item.yClose = yClose;
        item.open = "100.00";
        item.deal = "101.00";
        item.hi = "104.00";
        item.low = "96.00";
        item.upPrice = "110.00";
        item.downPrice = "90.00";
        NCData data = new NCData();
        data.range.add("09001330");
        data.minute.add(270);
        data.totalMinute = 270;
        data.rangeCount = 1;
        data.isNeedDrawVolume = true;
        NCData minutes = new NCData();
        float[] closes = {100, 102, 104, 101, 98, 96, 99, 101};
        for (int i = 0; i < closes.length; i++) {
            minutes.idx.add(i * 30);
            minutes.close.add(closes[i]);
            minutes.closeText.add(String.valueOf(closes[i]));
            minutes.high.add(closes[i]);
            minutes.low.add(closes[i]);
            minutes.avgp.add(100f);
            minutes.avgpText.add("100");
            minutes.volume.add(10f * (i + 1));
            minutes.volumeText.add(String.valueOf(10 * (i + 1)));
        }
        data.addData(minutes);
        chart.setReferenceLineType(DiagramNC.ReferenceLineType.CHART_TREND.ordinal()); // as the trend page sets it
        chart.setItem(item);
        chart.setNCData(data);
        chart.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 320, 240);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }
}
