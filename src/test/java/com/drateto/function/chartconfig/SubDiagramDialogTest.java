/*
 * Builds a SubDiagramDialog in a Robolectric activity with one group of two choices ("Day" with id
 * 6 and "Week" with id 7) and shows it in a FrameLayout. It clicks the view whose text is "Week",
 * found by a recursive search. It then checks that the ChartTouchListener received exactly one
 * call, the pair {1, 7}, and that the container turned GONE.
 */
package com.drateto.function.chartconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drateto.finance.chart.widget.ChartTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 13, the chart page's pickers (frequency, main type, sub charts): picking a choice closes
 * the picker and tells the chart page the picker's action code and the choice's id.
 */
@RunWith(RobolectricTestRunner.class)
public class SubDiagramDialogTest {

    /**
     * Depth-first, parent before children, returning the first TextView whose text equals the
     * given one. contentEquals compares a String with any CharSequence, styled text included, and
     * the method returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingAChoiceReportsItAndClosesThePicker() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The byte is the id the listener reports: clicking Week must produce 7 as the first
        // parameter.
        TechChartConfig.TechFormula week = new TechChartConfig.TechFormula((byte) 7, 0, null, "Week");
        TechChartConfig.TechFormula day = new TechChartConfig.TechFormula((byte) 6, 0, null, "Day");
        final List<int[]> reported = new ArrayList<>();
        SubDiagramDialog dialog = new SubDiagramDialog(activity, new ChartTouchListener() {
            @Override
            public void onSettingChanged(int action, int... params) {
                // Records the action and only the first parameter; a call with no parameters would
                // throw here.
                reported.add(new int[]{action, params[0]});
            }
        }, 1, "Period", 6, new String[]{"Bars"}, new SubDiagramDialog.IndicatorDescriptor[][]{{day, week}});
        FrameLayout container = new FrameLayout(activity);
        dialog.showInContainer(container);
        assertEquals(View.VISIBLE, container.getVisibility());

        // A null result from find throws here, so a missing "Week" label fails the test.
        find(container, "Week").performClick();

        assertEquals(1, reported.size());
        assertArrayEquals(new int[]{1, 7}, reported.get(0));
        assertEquals(View.GONE, container.getVisibility());
    }
}
