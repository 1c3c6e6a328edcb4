package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateto.kzh.AppDriver;
import com.drateto.widget.ChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7 from the app's start: on the home menu the user taps 大盤指數 (MENU_I1, the IndexQuoteFrame
 * event), the index overview lists its configured rows, and its JB row opens the listed market's
 * JB chart, whose three tabs draw the market's minutes the stand-in TACO server sends.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IndexOverviewJobTest {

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

    private static List<ChartView> charts(View view, List<ChartView> found) {
        if (view instanceof ChartView) found.add((ChartView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) charts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void menuTileToTheMarketsJbChart() throws Exception {
        try (AppDriver app = AppDriver.startToMenu()) {
            assertTrue(app.answer("大盤指數"));
            assertTrue(app.page() instanceof IndexQuoteFragment);
            View screen = app.activity.getWindow().getDecorView();
            for (String row : new String[]{"加權指數", "櫃買指數", "上市資金流向", "上櫃江波圖"}) {
                assertNotNull(row, findText(screen, row));
            }

            assertTrue(app.answer("上市江波圖"));
            assertTrue(app.page() instanceof JiangBoDiagramV2);
            List<ChartView> charts = charts(app.page().getView(), new ArrayList<>());
            assertEquals(3, charts.size());
            for (ChartView chart : charts) {
                assertTrue(chart.getData().count > 1);
                assertEquals(9, chart.getData().averageTickV3.get(0).item_Time_Hr);
            }
        }
    }
}
