package com.drateto.trade.order;

/**
 * Base of the 海外期貨 (OverSeasFuturesTrade) order pages: their account page is the user's account list of type 3
 * (UserInfo's account types), and BaseTrade.resolvePageOrderType knows them by this class.
 */
public abstract class OverSeasFuturesTrade extends BaseTrade {

    @Override
    public int getSubPageIndex() {
        return 3;
    }
}
