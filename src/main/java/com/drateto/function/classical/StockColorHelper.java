/*
 * Chooses the text color for a stock item from its market type and warning and disposal flags.
 */
package com.drateto.function.classical;

import android.text.TextUtils;

import com.drateto.variable.object.STKItem;

public class StockColorHelper extends StockDetailFragment {
    // cyan for market type 05, red for warning or disposal stocks, white otherwise
    public static int getStockColor(STKItem item) {
        try {
            Long.parseLong(item.productStatus);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(item.marketType) && item.marketType.equals("05")) {
            return -16711681;
        }
        if ((item.isForeignCurrency()) && (item.isRealDisposal())) {
            return -65536;
        }
        if (!item.isWarning() && !item.isRealDisposal()) {
            if (item.isForeignCurrency()) {
            }
            return -1;
        }
        return -65536;
    }
}
