package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A scrolling row of tabs drawn by a SlidingTabStrip (the line under the selected tab and the
 * dividers between tabs); a TabColorizer picks the colours per tab position.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
    public interface TabColorizer
    {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context)
    {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer)
    {
        tabStrip.setCustomTabColorizer(colorizer);
    }
}
