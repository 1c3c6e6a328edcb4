package com.drateto.function.view;

import com.drateto.variable.object.SmallNCData;
import com.drateto.variable.object.STKItem;

import java.util.ArrayList;

/**
 * One stock of a trend-diagram row: its quote and its small intraday trend, kept from the first
 * trend answer of the day and extended by the points that follow (appendData).
 */
public class DiagramItem
{
    public STKItem stkItem;
    private SmallNCData data;

    public DiagramItem(STKItem stkItem, SmallNCData data)
    {
        this.stkItem = stkItem;
        this.data = data;
    }

    public SmallNCData getData()
    {
        return data;
    }

    public void setData(SmallNCData data)
    {
        this.data = data;
    }

    /** The code trend answers name this item by: the trend's own code, else the stock's. */
    public String getItemCode()
    {
        if (data != null && data.itemCode != null)
            return data.itemCode;
        return stkItem == null ? null : stkItem.code;
    }

    /**
     * Adds the points of more that come after the last index held (a later answer of the same
     * day), and widens the price range to hold them.
     */
    public void appendData(SmallNCData more)
    {
        if (data == null || data.idx == null || data.idx.isEmpty())
        {
            data = more;
            return;
        }
        if (more == null || more.idx == null)
            return;
        int last = data.idx.get(data.idx.size() - 1);
        for (int i = 0; i < more.idx.size(); i++)
        {
            if (more.idx.get(i) <= last)
                continue;
            data.idx.add(more.idx.get(i));
            if (more.close != null && i < more.close.size())
            {
                if (data.close == null)
                    data.close = new ArrayList<>();
                data.close.add(more.close.get(i));
            }
            if (more.minute != null && i < more.minute.size())
            {
                if (data.minute == null)
                    data.minute = new ArrayList<>();
                data.minute.add(more.minute.get(i));
            }
        }
        if (more.maxPrice > data.maxPrice)
            data.maxPrice = more.maxPrice;
        if (more.minPrice != 0 && (data.minPrice == 0 || more.minPrice < data.minPrice))
            data.minPrice = more.minPrice;
        if (more.hi != null)
            data.hi = more.hi;
        if (more.low != null)
            data.low = more.low;
    }
}
