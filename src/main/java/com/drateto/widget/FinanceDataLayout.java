package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.widget.ScrollerCompat;

/**
 * The data columns of a list row (or of the title row) that scroll sideways together: every row
 * follows one shared scroller, which the page drives with the user's drags and flings. Its
 * columns may be wider than the row (setTotalRowWidth: the width of all columns). On the left
 * side of an option T-table (setLeftSide(true)) the columns scroll the other way, mirroring the
 * right side.
 */
public class FinanceDataLayout extends LinearLayout
{
    /** The screen's width: a row not laid out yet is taken to be this wide (page setup). */
    private static float screenWidth;

    private ScrollerCompat scroller;
    private int totalRowWidth = -1;
    private boolean title;
    private boolean option;
    private boolean leftSide;

    public FinanceDataLayout(Context context)
    {
        super(context);
    }

    public FinanceDataLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static void initScreenSize(Context context, float width, float height)
    {
        screenWidth = width;
    }

    public static void initSize(Context context, float width, float density)
    {
        screenWidth = width;
    }

    public static void init(Context context, float width, float density)
    {
        initSize(context, width, density);
    }

    /** Called with the display's scale: the screen width is read from the display. */
    public static void setScale(Context context, float scaleX, float scaleY)
    {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setScroller(ScrollerCompat scroller)
    {
        this.scroller = scroller;
    }

    public void setTotalRowWidth(int width)
    {
        this.totalRowWidth = width;
        requestLayout();
    }

    /** A title row keeps its column names; it scrolls with the data rows. */
    public void setIsTitle(boolean title)
    {
        this.title = title;
    }

    public boolean isTitle()
    {
        return title;
    }

    /** In an option T-table the scroll stops at the total width of the columns. */
    public void setIsOption(boolean option)
    {
        this.option = option;
    }

    public void setLeftSide(boolean leftSide)
    {
        this.leftSide = leftSide;
    }

    /** Takes the shared scroll position now (a row that was just made or reused). */
    public void initLayout()
    {
        initScroll();
    }

    public void initData()
    {
        initScroll();
    }

    public void initScroll()
    {
        if (scroller != null)
        {
            scrollTo(position(scroller.getCurrX()), 0);
        }
    }

    private int maxScroll()
    {
        return Math.max(0, totalRowWidth - (getWidth() > 0 ? getWidth() : (int) screenWidth));
    }

    /** The row's scrollX for the scroller's x: mirrored on the left side, bounded in options. */
    int position(int x)
    {
        int max = maxScroll();
        if (option && totalRowWidth > 0)
        {
            x = Math.max(0, Math.min(max, x));
        }
        return leftSide ? max - x : x;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (totalRowWidth > width)
        {
            // lay the columns out over the whole row width, show the view's own width of them
            super.onMeasure(MeasureSpec.makeMeasureSpec(totalRowWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            setMeasuredDimension(width, getMeasuredHeight());
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void computeScroll()
    {
        if (scroller != null && scroller.computeScrollOffset())
        {
            scrollTo(position(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }
}
