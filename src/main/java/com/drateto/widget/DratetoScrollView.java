package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands every touch to a GestureDetector (for example to turn a
 * horizontal swipe into the next article) while it keeps scrolling as usual.
 */
public class DratetoScrollView extends ScrollView
{
    private GestureDetector gestureDetector;
    private WebView nestedWebView;
    private float downY;

    public DratetoScrollView(Context context)
    {
        super(context);
    }

    public DratetoScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector)
    {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The web view this page holds: a vertical drag that starts on it scrolls the page (even
     * when the web view asks to keep the touch), while taps still reach its links.
     */
    public void setNestedWebView(WebView webView)
    {
        this.nestedWebView = webView;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        if (nestedWebView == null)
        {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        else if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (nestedWebView != null)
        {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                downY = event.getY();
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
            {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
