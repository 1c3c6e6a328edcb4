package com.drateto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        view.performClick();
        view.performClick();
        view.performClick();
        assertTrue(view.isOpen());
        view.reset();
        assertFalse(view.isOpen());
        view.setEnableSliding(false);
        view.performClick();
        assertFalse(view.isOpen());
        assertEquals("[true, false, true]", told.toString());
    }
}
