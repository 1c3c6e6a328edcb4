package com.drateto.trade.account;

import android.content.Context;

import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;

/** Which order page an item goes to, and the prefill data of a foreign (GO) order. */
public class OrderTypeHelper {
    private final Context context;

    public OrderTypeHelper(Context context) {
        this.context = context;
    }

    /** 1 stock, 2 futures, 3 options, 4 foreign stock (US/HK/CN), 5 overseas futures, 0 none of these. */
    public int getOrderType(STKItem item) {
        if (item == null) {
            return 0;
        }
        String marketType = item.marketType;
        if (MarketType.isTWStock(marketType)) {
            return 1;
        }
        if (MarketType.isTWFutures(marketType)) {
            return 2;
        }
        if (MarketType.isTWOption(marketType)) {
            return 3;
        }
        if (MarketType.isUSA(marketType) || MarketType.isHongKang(marketType) || MarketType.isChina(marketType)) {
            return 4;
        }
        return MarketType.isOSF(marketType) ? 5 : 0;
    }

    /**
     * The GO order page's prefill (GODATA), laid out as the order pages' deal data: code, price,
     * quantity (none), kind, side.
     */
    public String[] getGoOrderStr(STKItem item, String price, String side, String kind) {
        return new String[]{item.code, price, "", kind, side};
    }
}
