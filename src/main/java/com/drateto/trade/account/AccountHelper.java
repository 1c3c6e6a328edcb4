package com.drateto.trade.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drateto.securities.utility.StockCodeUtility;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.DratetoTextView;

import java.util.Calendar;

/**
 * Orders started from quote pages: opens the order page of the item's market with the item, the
 * side (BorS 0 buy, 1 sell) and the order menu chosen, when the user has an account for it.
 */
public class AccountHelper {
    private final Activity activity;

    public AccountHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isSupportOrder(STKItem item) {
        return TradeUtility.hasStockAccount(item);
    }

    public boolean order(Context context, STKItem item, int borS, String orderMenu) {
        return order(context, item, borS, orderMenu, false, null);
    }

    public boolean order(Context context, STKItem item, int borS, String orderMenu, boolean forward) {
        return order(context, item, borS, orderMenu, forward, null);
    }

    /**
     * forward: open the page even without an account of the item's market (the page then tells
     * the user). param: extra values for the page's Config.
     */
    public boolean order(Context context, STKItem item, int borS, String orderMenu, boolean forward, Bundle param) {
        if (!(context instanceof IFunction) || item == null || (!forward && !isSupportOrder(item))) {
            return false;
        }
        Bundle config = param == null ? new Bundle() : new Bundle(param);
        config.putParcelable("STKITEM", item);
        config.putString("BS", borS == 1 ? "S" : "B");
        config.putString("OrderMenu", orderMenu);
        // the order frame (NewOrderFrame) hands its page the product of SODATA (code, side at 4) or FODATA (commodity, contract month)
        if ("SO_Order".equals(eventFor(item.marketType))) {
            config.putStringArray("SODATA", new String[]{item.code, "", "", "", borS == 1 ? "S" : "B", ""});
        } else if ("FO_Order_Future".equals(eventFor(item.marketType))) {
            config.putStringArray("FODATA", new String[]{TradeUtility.getInstance().findCommodity(item.code), StockCodeUtility.parseMonth(item.code, Calendar.getInstance().get(Calendar.YEAR))});
        }
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", eventFor(item.marketType));
        b.putBundle("Config", config);
        ((IFunction) context).doFunctionEvent(b);
        return true;
    }

    private static String eventFor(String marketType) {
        if (MarketType.isTWFutures(marketType)) {
            return "FO_Order_Future";
        }
        if (MarketType.isTWOption(marketType)) {
            return "FO_Order_Option";
        }
        if (MarketType.isUSA(marketType) || MarketType.isHongKang(marketType) || MarketType.isChina(marketType)) {
            return "GO_Order";
        }
        if (MarketType.isOSF(marketType)) {
            return "EO_Order_Future";
        }
        return "SO_Order";
    }

    /** A tap on the price text opens the order page with that price (buy side). */
    public void setPriceClickListener(DratetoTextView view, final STKItem item, final String price, int textId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("PRICE", price);
                order(activity, item, 0, null, false, param);
            }
        });
    }
}
