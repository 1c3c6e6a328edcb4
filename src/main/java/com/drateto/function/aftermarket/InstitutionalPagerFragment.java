/*
 * Picks the institutional-investor page for each stock in the pager. Warrant items get
 * CorpFragment, type "01" items in market "03" or "04" get LegalPersonFragment, and every other
 * item gets SpNewCorpFragment.
 */
package com.drateto.function.aftermarket;

import com.drateto.function.BaseFragment2;
import com.drateto.function.LegalPersonFragment;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;

public class InstitutionalPagerFragment extends StockDetailPagerFragment{
    @Override
    protected String getTitle() {
        return getMessageProperties(context).getProperty("INSTITUTIONAL_INVESTORS");
    }

    @Override
    protected BaseFragment2 createPage(STKItem item) {
        if (MarketType.isWarrantItem(context,item.type)) {
            return new CorpFragment();
        } else if (item.marketType != null && item.marketType.equals("03") && item.type.equals("01")) {
            return new LegalPersonFragment();
        } else if (item.marketType != null && item.marketType.equals("04") && item.type.equals("01")) {
            return new LegalPersonFragment();
        } else {
            return new SpNewCorpFragment();
        }
    }
}
