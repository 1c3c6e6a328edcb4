package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView inside a scrolling page: it measures to the full height of its content, so the page
 * scrolls and the WebView itself never does.
 */
public class NoScrollWebView extends WebView
{
    public NoScrollWebView(Context context)
    {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int unbounded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, unbounded);
    }
}
