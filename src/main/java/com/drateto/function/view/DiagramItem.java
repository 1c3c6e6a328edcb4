package com.drateto.function.view;

import android.os.Bundle;
import android.os.Parcelable;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallNCData;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock row (a StockRow) of the diagram grid (FinanceGridPager, DiagramAdapter) and of the chat room's
 * quoted stock: the stock, its intraday trend (SmallNCData, grown by pushed points) and its
 * alerts (Bundles) as the child rows shown under it. A row without a stock is a placeholder.
 */
public class DiagramItem extends StockRow {

    private SmallNCData data;

    public DiagramItem(STKItem stkItem, List<Bundle> alerts) {
        super(stkItem, alerts);
    }

    /** The code trend answers name this item by: the trend's own code, else the stock's. */
    public String getItemCode() {
        if (data != null && data.itemCode != null) {
            return data.itemCode;
        }
        return getCode();
    }

    public SmallNCData getData() {
        return data;
    }

    public void setData(SmallNCData data) {
        this.data = data;
    }

    /**
     * Adds the points of a later reply of the same trading day: only indexes past the last one
     * held are taken (with their close and minute), the price range widens to cover them, and the
     * day's high, low and centre price follow the newer reply.
     */
    public void appendData(SmallNCData more) {
        if (data == null || more == null) {
            data = more == null ? data : more;
            return;
        }
        if (data.idx == null) {
            data.idx = new ArrayList<>();
        }
        if (data.close == null) {
            data.close = new ArrayList<>();
        }
        int last = data.idx.isEmpty() ? -1 : data.idx.get(data.idx.size() - 1);
        for (int i = 0; more.idx != null && i < more.idx.size(); i++) {
            if (more.idx.get(i) <= last) {
                continue;
            }
            data.idx.add(more.idx.get(i));
            if (more.close != null && i < more.close.size()) {
                data.close.add(more.close.get(i));
            }
            if (more.minute != null && i < more.minute.size()) {
                if (data.minute == null) {
                    data.minute = new ArrayList<>();
                }
                data.minute.add(more.minute.get(i));
            }
        }
        data.maxPrice = Math.max(data.maxPrice, more.maxPrice);
        if (more.minPrice != 0.0f) {
            data.minPrice = data.minPrice == 0.0f ? more.minPrice : Math.min(data.minPrice, more.minPrice);
        }
        if (more.hi != null) {
            data.hi = more.hi;
        }
        if (more.low != null) {
            data.low = more.low;
        }
        if (more.centerPrice != null) {
            data.centerPrice = more.centerPrice;
        }
    }

    /** The row's alerts, as kept across a restart. */
    public void restoreData(ArrayList<Parcelable> alerts) {
        setItemData(alerts);
    }
}
