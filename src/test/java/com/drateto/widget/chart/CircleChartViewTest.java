package com.drateto.widget.chart;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Slices take their part of the ring by share; a share that is not a number counts 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleChartViewTest
{
    @Test
    public void slicesFollowTheirShares()
    {
        CircleChartView chart = new CircleChartView(RuntimeEnvironment.getApplication());
        chart.setData(new String[] { "25%", "75", "-" });
        assertEquals(90f, chart.sweepOf(0), 0.001f);
        assertEquals(270f, chart.sweepOf(1), 0.001f);
        assertEquals(0f, chart.sweepOf(2), 0.001f);
    }
}
