package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The vertical scroll of the stock detail page: it tells its listener every scroll change, keeps
 * the last offset the page handled (scrollY), and can stop scrolling (setPagingEnabled(false))
 * while an inner view needs the drags.
 */
public class StockDetailScrollView extends ScrollView
{
    public interface ScrollViewListener
    {
        void onScrollChanged(StockDetailScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /** The offset the page last handled (the listener updates it). */
    public int scrollY;
    private ScrollViewListener listener;
    private boolean pagingEnabled = true;

    public StockDetailScrollView(Context context)
    {
        super(context);
    }

    public StockDetailScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener)
    {
        this.listener = listener;
    }

    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null)
        {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
