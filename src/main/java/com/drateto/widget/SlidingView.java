package com.drateto.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stock name in a page's title bar that opens and closes a list under it (the group's other
 * stocks): a tap toggles it while sliding is enabled and tells the listener whether it is now
 * open; a sideways swipe asks for the previous or next stock. The arrow shows the state.
 */
public class SlidingView extends LinearLayout
{
    public interface OnSlidingViewListener
    {
        void onSlidingChanged(boolean open);

        /** A swipe to the right on the name: the stock before this one in the group. */
        void onSlidePrevious();

        /** A swipe to the left on the name: the next stock in the group. */
        void onSlideNext();
    }

    /** A fling must travel this far (px) sideways to change the stock. */
    private static final int SWIPE_DISTANCE = 80;

    private final TextView nameView;
    private final TextView arrowView;
    private OnSlidingViewListener listener;
    private boolean enabled = true;
    private boolean open;
    private final GestureDetector swipes;

    public SlidingView(Context context)
    {
        this(context, null);
    }

    public SlidingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        arrowView = new TextView(context);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY)
            {
                if (listener == null || !enabled || down == null || up == null)
                {
                    return false;
                }
                float dx = up.getX() - down.getX();
                if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(dx) < Math.abs(up.getY() - down.getY()))
                {
                    return false;
                }
                if (dx > 0)
                {
                    listener.onSlidePrevious();
                }
                else
                {
                    listener.onSlideNext();
                }
                return true;
            }
        });
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (enabled)
                {
                    setOpen(!open);
                    if (listener != null)
                    {
                        listener.onSlidingChanged(open);
                    }
                }
            }
        });
        showState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean swiped = swipes.onTouchEvent(event);
        if (swiped)
        {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event) || swiped;
    }

    public void setTextName(String name)
    {
        nameView.setText(name);
    }

    public void setOnSlidingViewListener(OnSlidingViewListener listener)
    {
        this.listener = listener;
    }

    /** false: taps do nothing and no arrow is shown. */
    public void setEnableSliding(boolean enabled)
    {
        this.enabled = enabled;
        showState();
    }

    /** Back to closed without telling the listener (the caller closed the list itself). */
    public void reset()
    {
        setOpen(false);
    }

    public boolean isOpen()
    {
        return open;
    }

    private void setOpen(boolean open)
    {
        this.open = open;
        showState();
    }

    private void showState()
    {
        arrowView.setText(!enabled ? "" : open ? " ▲" : " ▼");
    }
}
