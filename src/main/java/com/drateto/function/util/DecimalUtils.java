/*
 * Decimal helpers for prices and volumes. Arithmetic runs through BigDecimal, usually built from
 * decimal strings, so results match what the inputs print as. It also finds the most decimal
 * places among an item's quote fields, sorts int arrays in place by merge sort, and multiplies
 * with an optional scale and rounding mode.
 */
package com.drateto.function.util;

import com.drateto.variable.object.STKItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    public static double add2(double a, double b) {
        // Building from String.valueOf rather than from the double itself keeps the printed
        // decimal, so add2(0.1, 0.2) returns 0.3 instead of the binary sum 0.30000000000000004.
        BigDecimal bigDecimalA = new BigDecimal(String.valueOf(a));
        BigDecimal bigDecimalB = new BigDecimal(String.valueOf(b));
        BigDecimal bigDecimalResult = bigDecimalA.add(bigDecimalB);
        return bigDecimalResult.doubleValue();
    }


    public static BigDecimal addBigDecimal(String a, String b) {
        BigDecimal bigDecimalA = new BigDecimal(a);
        BigDecimal bigDecimalB = new BigDecimal(b);
        return bigDecimalA.add(bigDecimalB);
    }

    public static double subtract2(double a, double b) {
        // The difference goes through a decimal string and back, so subtract2(0.3, 0.1) gives 0.2
        // rather than 0.19999999999999998.
        return Double.parseDouble(subtractToString(String.valueOf(a), String.valueOf(b)));
    }

    public static String subtractToString(String a, String b) {
        BigDecimal bigA = new BigDecimal(a);
        BigDecimal bigB = new BigDecimal(b);
        BigDecimal difference = bigA.subtract(bigB);
        return difference.toString();
    }

    public static double divideWithDefaultScale(double dividend, double divisor) {
        return divide2(dividend, divisor, 8);
    }

    // 四捨五入後小數位數為 scale
    public static double divide2(double dividend, double divisor, int scale) {
        // A scale of zero is allowed and rounds to a whole number, while a zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        if (scale < 0)
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        BigDecimal bigDividend = new BigDecimal(String.valueOf(dividend));
        BigDecimal bigDivisor = new BigDecimal(String.valueOf(divisor));
        // For example, divide2(2, 3, 2) rounds 0.666… half up to 0.67, and divide2(1, 8, 2) turns
        // 0.125 into 0.13.
        BigDecimal result = bigDividend.divide(bigDivisor, scale, BigDecimal.ROUND_HALF_UP);
        return result.doubleValue();
    }

    public static String divideToString(String dividend, String divisor) {
        BigDecimal bigDividend = new BigDecimal(dividend);
        BigDecimal bigDivisor = new BigDecimal(divisor);
        // Without a scale the quotient must be exact: "1" / "4" gives "0.25", while "1" / "3"
        // throws ArithmeticException because its decimal never ends.
        BigDecimal quotient = bigDividend.divide(bigDivisor);
        return quotient.toString();
    }

    public static int maxDecimalPlaces(STKItem stkItem) {
        // Each field is a decimal string, so open "10.5", hi "10.75", low "10.25" and yClose "10"
        // give max(1, 2, 2, 0) = 2.
        int openPlaces = countDecimalPlaces(stkItem.open);
        int hiPlaces = countDecimalPlaces(stkItem.hi);
        int lowPlaces = countDecimalPlaces(stkItem.low);
        int yClosePlaces = countDecimalPlaces(stkItem.yClose);
        return Math.max(
                Math.max(openPlaces, hiPlaces),
                Math.max(lowPlaces, yClosePlaces)
        );
    }

    private static int countDecimalPlaces(String decimal) {
        String decimalPlaces;
        // Counts the characters after the first dot, so "3.140" gives 3 because trailing zeros
        // count, and a string with no dot gives 0.
        if (decimal.contains("."))
            decimalPlaces = decimal.substring(decimal.indexOf(".") + 1);
        else
            decimalPlaces = "";
        return decimalPlaces.length();
    }

//----------------------------------------排序-----------------------------------------

    private static void mergeRanges(int vec[], int left, int mid, int right) {
        // Merges the sorted runs vec[left..mid] and vec[mid+1..right] into the same slots of tmp,
        // then copies that span back. Taking the left value on ties keeps equal values in their
        // original order.
        int m = left;
        int n = mid + 1;
        int tmp[] = new int[vec.length];
        int k = left;
        while (m <= mid && n <= right) {
            if (vec[m] <= vec[n]) {
                tmp[k] = vec[m];
                k++;
                m++;
            } else {
                tmp[k] = vec[n];
                k++;
                n++;
            }
        }
        // Only one of these two tail loops copies anything, because the loop above stops as soon
        // as either run is used up.
        while (n <= right) {
            tmp[k] = vec[n];
            k++;
            n++;
        }
        while (m <= mid) {
            tmp[k] = vec[m];
            k++;
            m++;
        }
        for (int h = left; h <= right; h++) {
            vec[h] = tmp[h];
        }
    }

    private static void mergeSort(int vec[], int left, int right) {
        if (left < right) { //數列中至少要兩個值
            // A range of one element, or an empty one, is already sorted, so the recursion stops
            // there.
            int mid = (left + right) / 2;
            mergeSort(vec, left, mid);
            mergeSort(vec, mid + 1, right);
            mergeRanges(vec, left, mid, right);
        }
    }

    public static int[] sort(int vec[]) {
        // Sorts the given array in place and returns that same array. An empty array gives right =
        // -1, so nothing happens.
        mergeSort(vec, 0, vec.length - 1);
        return vec;
    }


    //----------------------------------------乘法-----------------------------------------

    public static String multiplyToString(String a, String b) {
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        // A scale of -1 skips setScale, so the product stays exact: "1.5" times "2.25" gives
        // "3.375".
        BigDecimal result_vol_bigDecimal = multiply(
                bigDecimal1,
                bigDecimal2,
                -1,
                null
        );
        return result_vol_bigDecimal.toString();
    }


    /**
     * @param vol         交易量 [必]
     * @param vol_lotUnit 交易量的最小單位(股、張) [必]
     * @param scale       精確小數位數，-1代表空值 [必]
     * @param roundType   捨入方式 [選]
     */
    public static BigDecimal multiply(BigDecimal vol, BigDecimal vol_lotUnit, int scale, RoundingMode roundType) {
        // 乘法
        BigDecimal result = vol.multiply(vol_lotUnit);
        // 精確小數位數
        if (scale > -1) {
            // 捨入方式，如: RoundingMode.DOWN(無條件捨去)、RoundingMode.HALF_UP(四捨五入)
            if (roundType != null) {
                // 捨入小數位數，如: .123456 精確到小數第四位的結果為 .1235
                result = result.setScale(scale, roundType);
            } else {
                // With no rounding mode, setScale throws ArithmeticException when digits would be
                // lost (3.375 to scale 2), but it can pad (3.5 to scale 2 gives 3.50).
                result = result.setScale(scale);
            }
        }
        return result;
    }


}
