package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.ScrollerCompat;

/**
 * A row of a finance list (or its title row): the name column and the FinanceDataLayout(s) with
 * the scrolling columns. The row follows its scroller (the pages' name/description toggle moves
 * every row with one shared scroller); the data layouts scroll with their own. initLayout/initRow
 * hand the row's other settings (title, option table) to its data layouts.
 */
public class FinanceRowLayout extends LinearLayout
{
    private ScrollerCompat scroller;
    private boolean title;
    private boolean option;
    private boolean v3Version;

    public FinanceRowLayout(Context context)
    {
        super(context);
    }

    public FinanceRowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The screen the rows' data layouts are sized against (FinanceDataLayout keeps it). */
    public static void initScreenSize(Context context, float width, float height)
    {
        FinanceDataLayout.initScreenSize(context, width, height);
    }

    public static void initScreen(Context context, float width, float height)
    {
        FinanceDataLayout.initScreenSize(context, width, height);
    }

    public static void initSize(Context context, float width, float density)
    {
        FinanceDataLayout.initSize(context, width, density);
    }

    public static void init(Context context, float width, float density)
    {
        FinanceDataLayout.init(context, width, density);
    }

    public static void setScale(Context context, float scaleX, float scaleY)
    {
        FinanceDataLayout.setScale(context, scaleX, scaleY);
    }

    public void setScroller(ScrollerCompat scroller)
    {
        this.scroller = scroller;
    }

    public void setIsTitle(boolean title)
    {
        this.title = title;
    }

    public void setIsOption(boolean option)
    {
        this.option = option;
    }

    /** The newer list style: the row is as tall as its tallest column, not a fixed height. */
    public void setIsV3Version(boolean v3Version)
    {
        this.v3Version = v3Version;
    }

    public void initLayout()
    {
        if (v3Version && getLayoutParams() != null)
        {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        initData(this);
    }

    public void initRow()
    {
        initLayout();
    }

    private void initData(ViewGroup group)
    {
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            if (child instanceof FinanceDataLayout)
            {
                FinanceDataLayout data = (FinanceDataLayout) child;
                data.setIsTitle(title);
                data.setIsOption(option);
                data.initLayout();
            }
            else if (child instanceof ViewGroup)
            {
                initData((ViewGroup) child);
            }
        }
    }

    @Override
    public void computeScroll()
    {
        if (scroller != null && scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
