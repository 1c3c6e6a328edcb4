/*
 * Loads the chart texts through ChartResources.initData and checks them through the shared
 * Properties objects and through ChartRenderer's large-value formatter, which needs those texts
 * loaded first.
 */
package com.drateto.finance.chart;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chart texts come from the raw chart_message resource once a context is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartResourcesTest
{
    @Test
    public void initDataFillsTheSharedTextsAndTheGroupNames()
    {
        // Fetched before initData so the check below can tell whether loading fills this same
        // object.
        java.util.Properties texts = ChartResources.getProperties();
        ChartResources.initData(RuntimeEnvironment.getApplication());

        // the object handed out before loading is the one that gets filled
        assertEquals("Day", texts.getProperty("DAY"));
        assertEquals("Period 1", ChartResources.getProperties().getProperty("VALUE_NUMBER_1"));
        assertEquals("Price and volume", ChartResources.getBaseProps().getProperty("PRICE_AND_VOLUME"));
    }

    @Test
    public void largeValuesAreWrittenInTenThousandsAndHundredMillions()
    {
        ChartResources.initData(RuntimeEnvironment.getApplication());
        ChartPoint range = new ChartPoint();
        range.x = 200000000;
        range.y = 0;
        // With the range's x at 200,000,000, 12345678 is cut to whole ten-thousands, giving 1234萬
        // (truncated, not rounded to 1235). 123456789 becomes 1.23億 with two decimals, and 12345
        // is returned unchanged.
        assertEquals("1234萬", ChartRenderer.formatLargeValue("12345678", range));
        assertEquals("1.23億", ChartRenderer.formatLargeValue("123456789", range));
        assertEquals("12345", ChartRenderer.formatLargeValue("12345", range));
    }
}
