/*
 * Lets list rows be dragged by their right fifth. A touch down there is intercepted, so
 * onTouchEvent owns the rest of the gesture. Each move into another row calls onDrag with the
 * previous and new row. Release or cancel calls onDrop with the first and last row reached.
 * startPosition and currentPosition hold the drag in progress; INVALID_POSITION in startPosition
 * means no drag, so the list scrolls and clicks as usual.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging them by their right end (the grip, the last fifth
 * of the row): each step to another row is reported as onDrag(from, to) so the page can move the
 * row live, and letting go as onDrop(first position, last position).
 */
public class TouchInterceptor extends ListView
{
    public interface DragListener
    {
        void onDrag(int from, int to);
    }

    public interface DropListener
    {
        void onDrop(int from, int to);
    }

    private DragListener dragListener;
    private DropListener dropListener;
    private int startPosition = INVALID_POSITION;
    private int currentPosition = INVALID_POSITION;

    public TouchInterceptor(Context context)
    {
        super(context);
    }

    public TouchInterceptor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener)
    {
        this.dragListener = listener;
    }

    public void setDropListener(DropListener listener)
    {
        this.dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // The grip is the last fifth of the width: in a 500-pixel list a down at x greater than
        // 400 starts a drag. Returning true takes the gesture away from the row's children.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > getWidth() * 4 / 5f)
        {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION)
            {
                startPosition = position;
                currentPosition = position;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With no drag in progress, the event goes to the normal ListView handling.
        if (startPosition == INVALID_POSITION)
        {
            return super.onTouchEvent(event);
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // A move reports only when it enters a new row. Points between rows are ignored
                // and keep the last row, so a drag from 2 down to 4 reports onDrag(2,3) and then
                // onDrag(3,4).
                if (position != INVALID_POSITION && position != currentPosition)
                {
                    if (dragListener != null)
                    {
                        dragListener.onDrag(currentPosition, position);
                    }
                    currentPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel also reports a drop, at the last row reached. Both positions are reset
                // afterwards, so the next touch is handled normally.
                if (dropListener != null)
                {
                    dropListener.onDrop(startPosition, currentPosition);
                }
                startPosition = INVALID_POSITION;
                currentPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        // Every event of a drag is consumed and none reaches ListView, so the list does not scroll
        // while a row is moved.
        return true;
    }
}
