package com.drateto.trade.order;

/**
 * Base of the 選擇權 (OptionsTrade) order pages (on FoOrderPage, the futures/options pages' shared logic): their account page is the user's account list of type 1
 * (UserInfo's account types), and BaseTrade.resolvePageOrderType knows them by this class.
 */
public abstract class OptionsTrade extends FoOrderPage {

    @Override
    public int getSubPageIndex() {
        return 1;
    }
}
