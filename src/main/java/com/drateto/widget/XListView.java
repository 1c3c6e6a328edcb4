/*
 * Adds pull-to-reload and load-more to a ListView. The list keeps a hidden header TextView for the
 * text given to stopRefresh and a footer TextView whose visibility switches load-more on.
 * onTouchEvent measures how far a touch that started at the top has moved down by release.
 * onScroll starts a load when the end comes into view, and so does a tap on the footer. The
 * refreshing and loading flags block repeat calls until the page calls stopRefresh or
 * stopLoadMore.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that reloads when pulled down at its top (setPullRefreshEnable) and asks for more rows
 * at its end (setPullLoadEnable). The page ends a reload with stopRefresh (the text shown under
 * the list's header, for example the update time) and a load with stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{
    /** How far (in dp) the list must be pulled down to reload. */
    private static final int PULL_DP = 60;

    /**
     * Not selectable, and hidden until stopRefresh gets a non-empty text.
     */
    private final TextView header;
    private final TextView footer;
    private Reloadable refreshListener;
    private LoadMoreListener loadListener;
    private boolean refreshing;
    private boolean loading;
    /**
     * Y of a down that began with the list at its top; -1 when it did not, so that gesture cannot
     * reload.
     */
    private float downY = -1;

    public XListView(Context context)
    {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp.
        footer.setPadding(0, 24, 0, 24);
        footer.setText("▼");
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The list listens to its own scrolling so onScroll can start loads.
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(Reloadable listener)
    {
        this.refreshListener = listener;
    }

    public void setPullLoadEnable(LoadMoreListener listener)
    {
        this.loadListener = listener;
        // Footer visibility is the switch onScroll checks, so showing it here turns automatic
        // loading on.
        footer.setVisibility(VISIBLE);
    }

    public void disablePullLoad()
    {
        this.loadListener = null;
        footer.setVisibility(GONE);
    }

    public void stopRefresh(String text)
    {
        refreshing = false;
        header.setText(text);
        header.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void stopLoadMore()
    {
        loading = false;
    }

    private void startLoadMore()
    {
        // onScroll fires repeatedly while the end is in view; the loading flag keeps onLoadMore to
        // one call until stopLoadMore.
        if (loadListener != null && !loading)
        {
            loading = true;
            loadListener.onLoadMore();
        }
    }

    private boolean atTop()
    {
        // At the top means the first position (the header) is showing and not scrolled above the
        // list's edge; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Only a downward move from a down at the top counts. At density 2 it must exceed
                // 120 pixels; a pull starting lower gives 0 and never reloads.
                float pulled = downY < 0 ? 0 : event.getY() - downY;
                downY = -1;
                if (refreshListener != null && !refreshing
                        && pulled > PULL_DP * getResources().getDisplayMetrics().density)
                {
                    refreshing = true;
                    refreshListener.refresh();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the list still scrolls and clicks during a pull.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // a load starts when the footer scrolls into view (onScroll)
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // totalItemCount includes the header and footer, so this fires once the last row, the
        // footer, is on screen.
        if (footer.getVisibility() == VISIBLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount)
        {
            startLoadMore();
        }
    }
}
