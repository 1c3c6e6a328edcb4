package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages of a classical quote list (three data columns a page). A drag that starts on the name
 * column (setColumnNameWidth) belongs to the list, not to the pager; while the left menu is open
 * (the names cover the data, setIsOpenLeftMenu(true)) the pages do not turn at all.
 */
public class DratetoViewPagerFinance extends ViewPager
{
    /** Told when the left menu opens or closes. */
    public interface LeftMenuListener
    {
        default void onLeftMenuToggled()
        {
            onLeftMenuAction();
        }

        default void onLeftMenuAction()
        {
        }
    }

    private LeftMenuListener leftMenuListener;
    private int columnNameWidth;
    private boolean leftMenuOpen;
    private boolean touchOnName;

    public DratetoViewPagerFinance(Context context)
    {
        super(context);
    }

    public DratetoViewPagerFinance(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setColumnNameWidth(int width)
    {
        this.columnNameWidth = width;
    }

    public void setLeftMenuListener(LeftMenuListener listener)
    {
        this.leftMenuListener = listener;
    }

    public void setIsOpenLeftMenu(boolean open)
    {
        boolean changed = open != leftMenuOpen;
        this.leftMenuOpen = open;
        if (changed && leftMenuListener != null)
            leftMenuListener.onLeftMenuToggled();
    }

    private boolean pagingAllowed(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            touchOnName = event.getX() < columnNameWidth;
        return !leftMenuOpen && !touchOnName;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return pagingAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return pagingAllowed(event) && super.onTouchEvent(event);
    }
}
