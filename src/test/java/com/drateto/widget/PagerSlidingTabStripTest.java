/*
 * Connects a PagerSlidingTabStrip to a ViewPager whose adapter has three plain View pages titled
 * Tab0 to Tab2, then taps the third tab. The strip's first child is expected to hold one TextView
 * per page. The tap must both turn the pager and reach the OnTabListener.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tabs follow the pager's titles, and a tapped tab turns the pager to its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest
{
    @Test
    public void aTappedTabSelectsItsPageAndTellsTheListener()
    {
        Application app = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(app);
        // A minimal adapter: each page view is added to the container and is returned as its own
        // key, and destroyItem removes it.
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // Keys are the page views themselves, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                // These titles are what the strip is expected to show as tab text.
                return "Tab" + position;
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(app);
        strip.setViewPager(pager);
        // A one-element array lets the anonymous listener record the tapped position.
        final int[] clicked = { -1 };
        strip.setOnTabListener(new PagerSlidingTabStrip.OnTabListener()
        {
            @Override
            public void onTabClick(int position)
            {
                clicked[0] = position;
            }
        });

        // The tab views are expected inside the strip's child 0, one per adapter page.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Tab2", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        // The tap must move the pager to page 2 as well as report position 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, clicked[0]);
    }
}
