package com.drateto.variable.object.trade;

import android.app.Activity;

/**
 * The trading host activity (MyDrateto): account pages, held-stock lists and adding a stock to a
 * watch list from trading pages.
 */
public interface TradeFunction {
    void forwardAccountDetail(String accountId, int defaultTabIndex, String pageCode);

    ITradeMyStockList getMyStockList(ITradeNotification notifier);

    void addCustomList(String code, String name, Activity act);
}
