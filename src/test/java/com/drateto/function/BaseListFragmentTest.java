/*
 * Tests add a BaseListFragment to a fresh activity. They check that setZoomLevel clamps any value
 * into zoomMin..zoomMax and stores the result as a string under NEWS_FONT_SIZE. They also check
 * that the zoom buttons move by 2 and disable at the bound.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.drateto.variable.utility.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News list text zoom (job 26): steps of 2 within zoomMin..zoomMax, kept as NEWS_FONT_SIZE. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    private BaseListFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseListFragment page = new BaseListFragment();
        // The page goes into android.R.id.content so that its view, and with it the zoom buttons,
        // is created before the tests use them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void zoomStaysWithinItsBoundsAndIsStored() {
        BaseListFragment page = open();
        // A request 6 past either bound lands exactly on that bound, and the stored preference
        // shows the clamped value.
        page.setZoomLevel(page.zoomMax + 6);
        assertEquals(page.zoomMax, page.getZoomLevel());
        assertEquals(String.valueOf(page.zoomMax), PreferenceUtil.getString(page.getActivity(), "NEWS_FONT_SIZE"));
        page.setZoomLevel(page.zoomMin - 6);
        assertEquals(page.zoomMin, page.getZoomLevel());
    }

    @Test
    public void zoomButtonsStepByTwoAndStopAtTheBounds() {
        BaseListFragment page = open();
        // From zoomMax - 2, one up click reaches zoomMax and disables the up button; one down
        // click returns to zoomMax - 2 and enables it again.
        page.setZoomLevel(page.zoomMax - 2);
        page.zoomUpListener.onClick(page.zoomUpButton);
        assertEquals(page.zoomMax, page.getZoomLevel());
        assertFalse(page.zoomUpButton.isEnabled());
        page.zoomDownListener.onClick(page.zoomDownButton);
        assertEquals(page.zoomMax - 2, page.getZoomLevel());
        assertTrue(page.zoomUpButton.isEnabled());
    }
}
