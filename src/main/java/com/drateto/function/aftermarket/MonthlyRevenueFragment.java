package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.function.StockFinancialFragment;
import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.STKItem;

/**
 * Monthly-revenue tab ("n15", 月營收表): StockFinancialFragment's monthly income page for the stock
 * given through setSTKItem, else the detail page's current item.
 */
public class MonthlyRevenueFragment extends StockFinancialFragment {
    private String code;

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        code = item == null ? null : item.code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArgs.putString("type", "Stockinfo_financial_monthincome");
        if (code == null) { // a stock-info page is built before its stock is handed on: the detail page's item
            STKItem item = StockDetailHelper.getLastFunctionBundle().getParcelable(PreferenceKeys.COMPOSITE_ITEM_DATA);
            code = item == null ? null : item.code;
        }
        if (code != null) {
            fragmentArgs.putString("idcode", code);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
