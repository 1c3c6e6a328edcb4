/*
 * Checks KBar.toY, which turns a price into a y offset within a given height. It is tested first
 * with limit prices and then with the limit arguments set to "0".
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The day's candle is scaled between the limit prices, or the day's range without limits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KBarTest
{
    @Test
    public void pricesAreScaledBetweenTheLimitsOrTheDaysRange()
    {
        KBar bar = new KBar(RuntimeEnvironment.getApplication());
        // The last two arguments are 110 and 90. Over height 100, the price 100 lands halfway at
        // 50 and 110 lands at the top at 0.
        bar.setPrices("100", "104", "105", "99", "100", "110", "90");
        assertEquals(50f, bar.toY(100, 100), 0.001f);
        assertEquals(0f, bar.toY(110, 100), 0.001f);

        // With the last two arguments "0", the scale uses 105 and 99 from the earlier arguments
        // instead, so 105 maps to 0 and 99 to the full height of 60.
        bar.setPrices("100", "104", "105", "99", "100", "0", "0");
        assertEquals(0f, bar.toY(105, 60), 0.001f);
        assertEquals(60f, bar.toY(99, 60), 0.001f);
    }
}
