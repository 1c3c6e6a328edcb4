package com.drateto.securities.utility;

/**
 * TW futures/options quote codes from their parts, in the exchange's symbol form: the commodity id,
 * (for options the strike,) a month letter and the last digit of the year. Futures months are
 * A-L (January-December); option calls A-L and puts M-X. Months are written "YYYYMM".
 */
public class StockCodeUtility {
    private static final String CALL_MONTHS = "ABCDEFGHIJKL";
    private static final String PUT_MONTHS = "MNOPQRSTUVWX";

    /** "TXF", "202612" gives "TXFL6". */
    public static String buildStockCode(String commodityId, String month) {
        return commodityId + monthCode(month, CALL_MONTHS);
    }

    /** "TXO", "202612", "23000", "P" gives "TXO23000X6"; "C" (or anything but "P") a call. */
    public static String buildOptionCode(String commodityId, String month, String strikePrice, String callPut) {
        return commodityId + strikePrice + monthCode(month, "P".equalsIgnoreCase(callPut) ? PUT_MONTHS : CALL_MONTHS);
    }

    /** "202612" gives "2026/12"; other text comes back as it is. */
    public static String formatMonth(String month) {
        if (month == null || month.length() < 6) {
            return month == null ? "" : month;
        }
        return month.substring(0, 4) + "/" + month.substring(4, 6);
    }

    /**
     * The contract month "YYYYMM" of a code ending in a month letter and year digit ("TXFL6" in
     * 2026 gives "202612"): the year of that digit nearest to thisYear; "" for another form.
     */
    public static String parseMonth(String code, int thisYear) {
        if (code == null || code.length() < 2) {
            return "";
        }
        char letter = code.charAt(code.length() - 2);
        char digit = code.charAt(code.length() - 1);
        int index = CALL_MONTHS.indexOf(letter) >= 0 ? CALL_MONTHS.indexOf(letter) : PUT_MONTHS.indexOf(letter);
        if (index < 0 || !Character.isDigit(digit)) {
            return "";
        }
        int year = thisYear - thisYear % 10 + (digit - '0');
        if (year < thisYear - 5) {
            year += 10;
        } else if (year > thisYear + 4) {
            year -= 10;
        }
        return year + String.format("%02d", index + 1);
    }

    private static String monthCode(String month, String letters) {
        if (month == null || month.length() < 6) {
            return "";
        }
        try {
            int m = Integer.parseInt(month.substring(4, 6));
            return letters.charAt(m - 1) + month.substring(3, 4);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
