package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The tab row (android.R.id.tabs) of the app's TabHost. */
public class TabWidget extends android.widget.TabWidget
{
    public TabWidget(Context context)
    {
        super(context);
    }

    public TabWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
