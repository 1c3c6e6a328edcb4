/*
 * Checks SlidingView's two inputs. Clicks toggle the open state and report it to
 * OnSlidingViewListener, and a horizontal swipe reports next or previous without changing that
 * state. The first test also expects reset() to close without a callback and disabled sliding to
 * ignore clicks.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Taps on the title open and close the list while sliding is enabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingViewTest
{
    @Test
    public void tapsToggleOnlyWhileEnabledAndResetIsSilent()
    {
        SlidingView view = new SlidingView(RuntimeEnvironment.getApplication());
        final List<Boolean> told = new ArrayList<Boolean>();
        view.setOnSlidingViewListener(new SlidingView.OnSlidingViewListener()
        {
            @Override
            public void onSlidingChanged(boolean open)
            {
                told.add(open);
            }

            @Override
            public void onSlidePrevious()
            {
            }

            @Override
            public void onSlideNext()
            {
            }
        });
        // Three clicks go closed → open → closed → open, each reporting the new state: true,
        // false, true.
        view.performClick();
        view.performClick();
        view.performClick();
        assertTrue(view.isOpen());
        // reset closes the view but adds no callback entry; the final list holds only the three
        // click entries.
        view.reset();
        assertFalse(view.isOpen());
        // With sliding disabled, a click leaves the view closed and reports nothing.
        view.setEnableSliding(false);
        view.performClick();
        assertFalse(view.isOpen());
        assertEquals("[true, false, true]", told.toString());
    }

    @Test
    public void swipeChangesTheStockWithoutTogglingTheList()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingView view = new SlidingView(activity);
        final List<String> told = new ArrayList<String>();
        view.setOnSlidingViewListener(new SlidingView.OnSlidingViewListener()
        {
            @Override
            public void onSlidingChanged(boolean open)
            {
                told.add("open=" + open);
            }

            @Override
            public void onSlidePrevious()
            {
                told.add("previous");
            }

            @Override
            public void onSlideNext()
            {
                told.add("next");
            }
        });
        // A 400 × 60 size on an attached view gives the touch events real bounds once layout runs
        // in the idle below.
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(400, 60));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Down at x 300, a move to 200 and up at 100 make a 200 px leftward drag along y 30.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 30, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isOpen());
        // Only "next" is expected, so the drag must not also count as a click that opens the list.
        assertEquals("[next]", told.toString());
    }
}
