/*
 * A ViewPager whose page swiping can be switched on and off at run time: one flag, on by default,
 * gates both touch overrides.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping between pages can be turned off (setPagingEnabled(false)). */
public class DratetoViewPager extends ViewPager
{
    private boolean pagingEnabled = true;

    public DratetoViewPager(Context context)
    {
        super(context);
    }

    public DratetoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When the flag is off, super is never reached, so the pager never intercepts and drags
        // stay with the children.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
