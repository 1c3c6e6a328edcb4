/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and paints a bar under
 * the tab at currentPosition. setViewPager hooks a listener onto the pager and rebuilds the tabs.
 * Page selections coming from the pager run through select, which recolours the tabs, scrolls the
 * strip and redraws. All three pager callbacks are also forwarded to the delegate. A tab tap goes
 * through setCurrentPage, which moves the pager only when it shows another page, and then tells
 * tabListener. currentPosition is the state shared by updateTabs, which colours the tabs, and
 * onDraw, which places the bar.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs for a ViewPager, one per page titled by the adapter, with a line under
 * the current tab. A tap selects the page and tells the OnTabListener; page changes of the pager
 * move the line and reach the caller's OnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView
{
    public interface OnTabListener
    {
        void onTabClick(int position);
    }

    /**
     * The scroll view's only child. A tab's index in it equals its page position, and select,
     * updateTabs and onDraw all rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private OnTabListener tabListener;
    /**
     * Index of the highlighted tab. If it is past the last tab, getChildAt returns null, so no bar
     * is drawn and no tab gets the selected colour.
     */
    private int currentPosition;
    /**
     * In sp, as passed with COMPLEX_UNIT_SP in updateTabs.
     */
    private int textSize = 14;
    private int selectedColor = 0xFFFFFFFF;
    private int textColor = 0xFFAAAAAA;
    /**
     * In pixels. It is both the bar's height and each tab's bottom padding, so the bar sits below
     * the text.
     */
    private int indicatorHeight = 6;

    public PagerSlidingTabStrip(Context context)
    {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Stretches the container to the view's width when the tabs are narrower. Together with
        // the weight of 1 on each tab, this shares out the spare width.
        setFillViewport(true);
        // A ViewGroup skips its own onDraw by default. Without this call the bar would never be
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The bar is painted in the selected tab's text colour.
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager)
    {
        this.pager = pager;
        // delegate is read when each callback fires, so setOnPageChangeListener works before or
        // after this call.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels)
            {
                if (delegate != null)
                {
                    delegate.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // The strip is updated before the delegate hears of the selection.
                select(position);
                if (delegate != null)
                {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (delegate != null)
                {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs come from the adapter the pager holds now. If the adapter is set later,
        // notifyDataSetChanged must be called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.delegate = listener;
    }

    public void setOnTabListener(OnTabListener listener)
    {
        this.tabListener = listener;
    }

    /** Tab text size in sp. */
    public void setTextSize(int size)
    {
        this.textSize = size;
        updateTabs();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged()
    {
        tabsContainer.removeAllViews();
        // A missing pager or adapter gives zero tabs.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // Clamps to the last tab. For example, current item 7 with 5 pages gives min(7, 4) = 4;
        // with 0 pages, max(0, -1) keeps it at 0.
        currentPosition = pager == null ? 0 : Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
        updateTabs();
    }

    private void addTab(final int position, CharSequence title)
    {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(24, 0, 24, indicatorHeight); // room for the line under the text
        tab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // position is fixed when the tab is built, so tabs must be rebuilt if the pages
                // change.
                setCurrentPage(position);
                if (tabListener != null)
                {
                    tabListener.onTabClick(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                1));
    }

    /** Selects a page (the pager follows when it shows another one). */
    public void setCurrentPage(int position)
    {
        select(position);
        // When the pager does move, it fires onPageSelected, and select runs a second time with
        // the same position.
        if (pager != null && pager.getCurrentItem() != position)
        {
            pager.setCurrentItem(position);
        }
    }

    private void select(int position)
    {
        currentPosition = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null)
        {
            // Scrolls so the tab's left edge sits a third of the way in. For example, left 900 and
            // width 600 give 900 - 200 = 700. Early tabs clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
        }
    }

    /** Applies the text size and the selected/unselected colours to every tab. */
    public void updateTabs()
    {
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
        {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView)
            {
                TextView tab = (TextView) child;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tab.setTextColor(i == currentPosition ? selectedColor : textColor);
            }
        }
        // Needed so onDraw moves the bar to the new currentPosition.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null)
        {
            int h = getHeight();
            // Covers the bottom indicatorHeight pixels between the tab's left and right edges,
            // over the tab's bottom padding.
            canvas.drawRect(tab.getLeft(), h - indicatorHeight, tab.getRight(), h, indicatorPaint);
        }
    }
}
