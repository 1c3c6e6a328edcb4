/*
 * Chooses the title and the page fragment for each stock in the broker pager. The paid-after flag
 * switches the title key, and for non-warrant items it switches between a chips page and an
 * entry-exit page. Warrant items get the warrant detail page under both settings.
 */
package com.drateto.function.aftermarket;

import com.drateto.function.BaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;

public class BrokerPagerFragment extends StockDetailPagerFragment {

    @Override
    protected String getTitle() {
        if(CommonInfo.isPaidAfter) {
            return getMessageProperties(context).getProperty("BROKERS_IN_OUT_PAID");
        }
        return getMessageProperties(context).getProperty("BROKERS_ENTRY_EXIT");
    }

    @Override
    protected BaseFragment2 createPage(STKItem item) {
        if(CommonInfo.isPaidAfter) {
            if (MarketType.isWarrantItem(context,item.type)) {
                return new WarrantDetailFragment();
            }
            return new BrokerChipsFragment();
        }
        if (MarketType.isWarrantItem(context,item.type)) {
            return new WarrantDetailFragment();
        } else {
            return new BrokerEntryExitFragment();
        }
    }
}
