/*
 * Passes MinutePriceView.findLines an STKItem and a list of price levels ordered from highest
 * price down, and checks the three list indices it returns.
 */
package com.drateto.widget;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.drateto.function.object.PriceItem;
import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The price-volume chart marks the pressure, deal and support levels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinutePriceViewTest
{
    /**
     * Only the price, the volume text and the fourth argument (volume) vary; every other numeric
     * field is zero.
     */
    private static PriceItem level(String price, double volume)
    {
        return new PriceItem(price, String.valueOf((long) volume), 0, volume, 0, 0, 0, 0);
    }

    @Test
    public void pressureAndSupportAreTheHeaviestLevelsAboveAndBelowTheDeal()
    {
        STKItem stock = new STKItem();
        stock.deal = "10.0";
        int[] lines = MinutePriceView.findLines(stock, Arrays.asList(
                level("10.2", 300), level("10.1", 900), level("10.0", 100), level("9.9", 200), level("9.8", 700)));
        // The deal 10.0 sits at index 2. Above it, 10.1 (900) outweighs 10.2 (300), giving index
        // 1; below it, 9.8 (700) outweighs 9.9 (200), giving index 4.
        assertArrayEquals(new int[] { 1, 2, 4 }, lines);
    }

    @Test
    public void noDealPriceMarksNoLine()
    {
        // A fresh STKItem with no deal set is expected to yield -1 for all three indices.
        int[] lines = MinutePriceView.findLines(new STKItem(), Arrays.asList(level("10.0", 100)));
        assertArrayEquals(new int[] { -1, -1, -1 }, lines);
    }
}
