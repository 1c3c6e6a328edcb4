/*
 * Reports single taps on list rows to a callback with the row's view and adapter position, while
 * scrolling keeps working. An item touch listener feeds each touch over a row to a gesture
 * detector. At most one such listener is registered at a time, held in itemTouchListener.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView (news lists): inflated from layouts, set up by the caller. */
public class DratetoRecyclerView extends RecyclerView
{
    public DratetoRecyclerView(Context context)
    {
        super(context);
    }

    public DratetoRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** A tap on a row: the row's view and its adapter position. */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private OnItemTouchListener itemTouchListener;

    /** Reports single taps on rows to the listener; null stops reporting. */
    public void setOnItemClickListener(final OnItemClickListener listener)
    {
        // The old touch listener is removed first, so a second call replaces the reporting instead
        // of adding to it.
        if (itemTouchListener != null)
            removeOnItemTouchListener(itemTouchListener);
        itemTouchListener = null;
        if (listener == null)
            return;
        // Because onSingleTapUp returns true, the detector returns true on the lift of a tap but
        // not for drags.
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return true;
            }
        });
        itemTouchListener = new SimpleOnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
            {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && detector.onTouchEvent(e))
                {
                    int position = rv.getChildAdapterPosition(child);
                    // A row without an adapter position, for example after its removal, reports
                    // nothing.
                    if (position != NO_POSITION)
                        listener.onItemClick(child, position);
                }
                // Never intercepting leaves scrolling and the rows' own clicks unchanged.
                return false;
            }
        };
        addOnItemTouchListener(itemTouchListener);
    }
}
