package com.drateto.trade.order;

/**
 * Base of the 複委託 (SubBrokerageTrade) order pages: their account page is the user's account list of type 2
 * (UserInfo's account types), and BaseTrade.resolvePageOrderType knows them by this class.
 */
public abstract class SubBrokerageTrade extends BaseTrade {

    @Override
    public int getSubPageIndex() {
        return 2;
    }
}
