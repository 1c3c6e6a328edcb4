package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.drateto.variable.object.NCData;

/**
 * The three data columns of a watch-list row (FinanceListFragment): the first two column keys,
 * then the key the third header column has switched to (setColunmThreeIndex). Drawing and
 * flashing are FinanceTextView's; the row's intraday trend is kept for the row (setNCDatas).
 */
public class FinanceTextViewSimple extends FinanceTextView
{
    private String[] allKeys = new String[0];
    private int columnThreeIndex = 2;
    private NCData ncData;

    public FinanceTextViewSimple(Context context)
    {
        super(context);
    }

    public FinanceTextViewSimple(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** All the list's column keys; the row shows the first two and the third-column key. */
    @Override
    public void setColumnKey(String[] keys)
    {
        this.allKeys = keys == null ? new String[0] : keys;
        showKeys();
    }

    /** Which of the column keys the third column shows (the header's third column cycles). */
    public void setColunmThreeIndex(int index)
    {
        this.columnThreeIndex = index;
        showKeys();
    }

    private void showKeys()
    {
        if (allKeys.length < 3 || columnThreeIndex < 0 || columnThreeIndex >= allKeys.length)
        {
            super.setColumnKey(allKeys);
            return;
        }
        super.setColumnKey(new String[]{allKeys[0], allKeys[1], allKeys[columnThreeIndex]});
    }

    /** A column of the row's stock changed: its cell flashes (as markUpdated). */
    public void markChanged(String code, String columnKey)
    {
        markUpdated(code, columnKey);
    }

    public void setNCDatas(NCData ncData)
    {
        this.ncData = ncData;
        invalidate();
    }
}
