/*
 * Opens and closes a content view (child 1) beside a handle (child 0) inside a FrameLayout. Every
 * open, close and animate call funnels into show. show records the new state, moves or hides the
 * content, and calls a listener only when the state actually flips. initLayout should run once
 * both children are added: it sizes the content from the handle's fixed layout size and leaves the
 * drawer closed without animating. Animated changes slide the content by its own size toward the
 * side set by setDirection, and it ends up GONE when closed.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A drawer in a list row or quote card: its first child is the handle, its second the content
 * (for example a row of action buttons) that slides out from the side given by setDirection.
 * The content is setContentSize handle widths (or heights) long. Open and close can be animated;
 * the listeners hear each change.
 */
public class MultipleOrientationSlidingDrawer extends FrameLayout
{
    public enum Direction
    {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface OnDrawerOpenListener
    {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener
    {
        void onDrawerClosed();
    }

    private static final long ANIMATION_MS = 200;
    private Direction direction = Direction.LEFT;
    /**
     * Multiplier applied to the handle's length; never below 1.
     */
    private int contentSize = 1;
    /**
     * Starts false, so a first close() reports no change and fires no listener.
     */
    private boolean opened;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public MultipleOrientationSlidingDrawer(Context context)
    {
        super(context);
    }

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDirection(Direction direction)
    {
        this.direction = direction;
    }

    /** Length of the content in handle lengths. */
    public void setContentSize(int size)
    {
        this.contentSize = Math.max(1, size);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener)
    {
        this.openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener)
    {
        this.closeListener = listener;
    }

    private View handle()
    {
        // Null with no children; show then only updates the state and the listeners.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View content()
    {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean horizontal()
    {
        return direction == Direction.LEFT || direction == Direction.RIGHT;
    }

    /** Sizes the content to contentSize handle lengths and starts closed. */
    public void initLayout()
    {
        View handle = handle();
        View content = content();
        if (handle != null && content != null)
        {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // Only the layout params are read, so the handle needs a fixed positive size:
            // MATCH_PARENT and WRAP_CONTENT are negative and leave the content as it is. Example:
            // handle width 60 and contentSize 3 give content width 180.
            int length = (horizontal() ? handle.getLayoutParams().width : handle.getLayoutParams().height);
            if (length > 0)
            {
                if (horizontal())
                {
                    params.width = length * contentSize;
                }
                else
                {
                    params.height = length * contentSize;
                }
                content.setLayoutParams(params);
            }
        }
        // Ends closed without animation; the close listener fires only if the drawer was open.
        close();
    }

    public boolean isOpened()
    {
        return opened;
    }

    public void open()
    {
        show(true, false);
    }

    public void close()
    {
        show(false, false);
    }

    public void collapse()
    {
        close();
    }

    public void animateOpen()
    {
        show(true, true);
    }

    public void animateClose()
    {
        show(false, true);
    }

    private void show(final boolean open, boolean animate)
    {
        // Worked out before opened is overwritten, so repeated calls in the same state notify
        // nobody.
        boolean changed = open != opened;
        opened = open;
        final View content = content();
        if (content != null)
        {
            // the content comes in from (and goes back to) the drawer's side
            float away = horizontal() ? content.getWidth() : content.getHeight();
            // For LEFT or TOP the offset is negative, so the content hides toward the left or top.
            if (direction == Direction.LEFT || direction == Direction.TOP)
            {
                away = -away;
            }
            // With a zero size along the axis, as before layout, nothing can slide, so the change
            // is made at once instead.
            if (animate && away != 0)
            {
                // Made visible first so the slide is seen in both directions.
                content.setVisibility(VISIBLE);
                // Example: RIGHT with width 180 opens from 180 to 0 and closes from 0 to 180.
                float from = open ? away : 0;
                float to = open ? 0 : away;
                if (horizontal())
                {
                    content.setTranslationX(from);
                    content.animate().translationX(to).setDuration(ANIMATION_MS)
                            .withEndAction(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Sets the final visibility only when the slide ends, so a
                                    // closing drawer stays visible while it moves out.
                                    content.setVisibility(open ? VISIBLE : GONE);
                                }
                            });
                }
                else
                {
                    content.setTranslationY(from);
                    content.animate().translationY(to).setDuration(ANIMATION_MS)
                            .withEndAction(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    content.setVisibility(open ? VISIBLE : GONE);
                                }
                            });
                }
            }
            else
            {
                // Cancelling first keeps a running animation's end action from later overriding
                // the visibility set here.
                content.animate().cancel();
                content.setTranslationX(0);
                content.setTranslationY(0);
                content.setVisibility(open ? VISIBLE : GONE);
            }
        }
        // Listeners are told after the content has been updated.
        if (changed)
        {
            if (open && openListener != null)
            {
                openListener.onDrawerOpened();
            }
            else if (!open && closeListener != null)
            {
                closeListener.onDrawerClosed();
            }
        }
    }
}
