package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tabs of a stock-info page (android.R.id.tabhost with its tabs and tab content): init()
 * sets the host up once it is inflated, reset() removes the tabs so the page can add them again
 * for another stock.
 */
public class TabHost extends android.widget.TabHost
{
    public TabHost(Context context)
    {
        super(context);
    }

    public TabHost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init()
    {
        setup();
    }

    public void reset()
    {
        setCurrentTab(0);
        clearAllTabs();
    }
}
