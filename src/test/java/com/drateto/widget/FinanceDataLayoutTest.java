/*
 * Builds two option rows, one per side, each 100 px wide inside a 300 px total row, and points
 * both at one ScrollerCompat that has already reached x = 50. The right row is expected to take
 * that offset as given and the left row to mirror it. position() is expected to keep any requested
 * offset inside the 0 to 200 scroll range.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.core.widget.ScrollerCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rows follow the shared scroller; the left side of an option table scrolls mirrored, bounded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinanceDataLayoutTest
{
    /**
     * A 300 px total with a 100 px visible width leaves 200 px of horizontal scroll.
     */
    private static FinanceDataLayout row(boolean leftSide)
    {
        FinanceDataLayout row = new FinanceDataLayout(RuntimeEnvironment.getApplication());
        row.setTotalRowWidth(300);
        row.setIsOption(true);
        row.setLeftSide(leftSide);
        row.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 100, 40);
        return row;
    }

    @Test
    public void rowsTakeTheSharedPositionMirroredOnTheLeftAndBounded()
    {
        ScrollerCompat scroller = ScrollerCompat.create(RuntimeEnvironment.getApplication());
        // A zero duration plus computeScrollOffset puts the scroller's current x at 50 before any
        // row reads it.
        scroller.startScroll(0, 0, 50, 0, 0);
        scroller.computeScrollOffset();

        FinanceDataLayout right = row(false);
        right.setScroller(scroller);
        right.initScroll();
        assertEquals(50, right.getScrollX());

        FinanceDataLayout left = row(true);
        left.setScroller(scroller);
        // The left row is set up through initLayout rather than initScroll. The expected 150 is
        // 200 − 50, the shared offset mirrored across the 200 px range.
        left.initLayout();
        assertEquals(150, left.getScrollX());

        // 500 exceeds the range: the left row gives 0 and the right row 200, the two ends of
        // 0..200.
        assertEquals(0, left.position(500));
        assertEquals(200, right.position(500));
    }
}
