package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands every touch to a GestureDetector (for example to turn a
 * horizontal swipe into the next article) while it keeps scrolling as usual.
 */
public class DratetoScrollView extends ScrollView
{
    private GestureDetector gestureDetector;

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
}
