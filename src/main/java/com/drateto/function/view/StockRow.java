package com.drateto.function.view;

import android.os.Bundle;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallTrendData;
import com.drateto.variable.object.nativeafter.NativeCMPointTrendData;

import lib.list.expandable.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock row of the watch-list grid (FinanceListGridFragment, FinanceDiagramAdapter): the
 * stock, its small trend and after-market figure for the row's chart, and its alerts (Bundles)
 * as the child rows shown under it. A row without a stock is the list's placeholder footer.
 */
public class StockRow implements ListItem {

    public STKItem stkItem;
    private List<Bundle> alerts;
    private SmallTrendData smallTrendData;
    private NativeCMPointTrendData cmPointTrendData;

    public StockRow(STKItem stkItem, List<Bundle> alerts) {
        this.stkItem = stkItem;
        this.alerts = alerts;
    }

    public String getCode() {
        return stkItem == null ? null : stkItem.code;
    }

    /** The row's alerts. */
    @SuppressWarnings("unchecked")
    public void setItemData(ArrayList alerts) {
        this.alerts = (List<Bundle>) alerts;
    }

    @Override
    public List<?> getChildList() {
        return alerts;
    }

    public SmallTrendData getSmallTrendData() {
        return smallTrendData;
    }

    public void setSmallTrendData(SmallTrendData smallTrendData) {
        this.smallTrendData = smallTrendData;
    }

    public NativeCMPointTrendData getCMPointTrendData() {
        return cmPointTrendData;
    }

    public void setCMPointTrendData(NativeCMPointTrendData cmPointTrendData) {
        this.cmPointTrendData = cmPointTrendData;
    }
}
