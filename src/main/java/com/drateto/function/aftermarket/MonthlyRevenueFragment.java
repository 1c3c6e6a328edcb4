package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.function.StockFinancialFragment;
import com.drateto.variable.object.STKItem;

/**
 * Monthly-revenue tab ("n15", 月營收表): StockFinancialFragment's monthly income page for the stock
 * given through setSTKItem.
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
        if (code != null) {
            fragmentArgs.putString("idcode", code);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
