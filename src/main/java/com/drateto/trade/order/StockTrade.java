package com.drateto.trade.order;

/**
 * Base of the 現股 (StockTrade) order pages: their account page is the user's account list of type 0
 * (UserInfo's account types), and BaseTrade.resolvePageOrderType knows them by this class.
 */
public abstract class StockTrade extends BaseTrade {

    @Override
    public int getSubPageIndex() {
        return 0;
    }
}
