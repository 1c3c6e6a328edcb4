package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The WebView of a news article that turns flings into swipes (to the previous or next article):
 * a fling mostly sideways is onSwipeLeft/onSwipeRight, mostly up or down onSwipeUp/onSwipeDown.
 * setUnlockTouch(false) turns the swipes off; the page then scrolls as a plain WebView.
 */
public class NewsDetailWebView extends WebView
{
    public interface OnSwipeListener
    {
        void onSwipeRight();

        void onSwipeLeft();

        void onSwipeUp();

        void onSwipeDown();
    }

    /** A fling must travel this many pixels and this fast (px/s) to count as a swipe. */
    private static final int MIN_DISTANCE = 120;
    private static final int MIN_VELOCITY = 200;

    private GestureDetector detector;
    private boolean touchUnlocked = true;

    public NewsDetailWebView(Context context)
    {
        super(context);
    }

    public NewsDetailWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnSwipeListener(Context context, final OnSwipeListener listener)
    {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY)
            {
                if (down == null || up == null)
                {
                    return false;
                }
                float dx = up.getX() - down.getX();
                float dy = up.getY() - down.getY();
                if (Math.abs(dx) > Math.abs(dy))
                {
                    if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY)
                    {
                        return false;
                    }
                    if (dx > 0)
                    {
                        listener.onSwipeRight();
                    }
                    else
                    {
                        listener.onSwipeLeft();
                    }
                }
                else
                {
                    if (Math.abs(dy) < MIN_DISTANCE || Math.abs(velocityY) < MIN_VELOCITY)
                    {
                        return false;
                    }
                    if (dy > 0)
                    {
                        listener.onSwipeDown();
                    }
                    else
                    {
                        listener.onSwipeUp();
                    }
                }
                return true;
            }
        });
    }

    /** false: flings are not turned into swipes. */
    public void setUnlockTouch(boolean unlocked)
    {
        this.touchUnlocked = unlocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (touchUnlocked && detector != null)
        {
            detector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
