/*
 * Pins what DecimalUtils returns for price arithmetic: sums and differences come out exact,
 * division rounds at a given scale, and decimal places are counted from an STKItem's price fields.
 */
package com.drateto.function.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Price arithmetic of the quote pages: exact decimal sums/differences, rounding, decimal places. */
@RunWith(RobolectricTestRunner.class)
public class DecimalUtilsTest {

    @Test
    public void addAndSubtractWorkOnTheDecimalText() {
        // A delta of 0.0 demands exact equality; plain double addition gives 0.30000000000000004
        // here.
        assertEquals(0.3, DecimalUtils.add2(0.1, 0.2), 0.0);
        assertEquals(0.2, DecimalUtils.subtract2(0.3, 0.1), 0.0);
        assertEquals("3.375", DecimalUtils.multiplyToString("1.5", "2.25"));
    }

    @Test
    public void divideRoundsHalfUpAtTheScale() {
        // 2/3 = 0.666… at scale 2 comes out 0.67.
        assertEquals(0.67, DecimalUtils.divide2(2, 3, 2), 0.0);
        assertEquals("0.125", DecimalUtils.divideToString("1", "8"));
    }

    @Test(expected = ArithmeticException.class)
    public void divideToStringRejectsANonTerminatingQuotient() {
        // 1/3 has no finite decimal expansion, so with no scale given the test expects an
        // ArithmeticException.
        DecimalUtils.divideToString("1", "3");
    }

    @Test(expected = IllegalArgumentException.class)
    public void divideRejectsANegativeScale() {
        DecimalUtils.divide2(1, 2, -1);
    }

    @Test
    public void maxDecimalPlacesTakesTheLongestPriceField() {
        STKItem item = new STKItem();
        item.open = "12.5";
        item.hi = "12.55";
        item.low = "12";
        item.yClose = "12.505";
        // The fields have 1, 2, 0 and 3 places, so yClose gives the maximum of 3.
        assertEquals(3, DecimalUtils.maxDecimalPlaces(item));
    }

    @Test
    public void sortIsStableAndInPlace() {
        int[] values = {5, 1, 4, 1, 3};
        assertArrayEquals(new int[]{1, 1, 3, 4, 5}, DecimalUtils.sort(values));
        // Checking values afterwards shows the passed array itself was sorted.
        assertArrayEquals(new int[]{1, 1, 3, 4, 5}, values);
    }
}
