/*
 * Row container that scrolls its content horizontally under a ScrollerCompat set from outside.
 * While that scroller is animating, computeScroll copies its x position onto the view and keeps
 * the vertical offset at zero.
 */
package com.drateto.function.classical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.widget.ScrollerCompat;

import com.drateto.variable.utility.DisplayUtil;

public class FinanceTickRowLayout extends LinearLayout {
    /**
     * Kept for dp-to-pixel conversions, which cast it to Activity, so the layout must be created
     * with an Activity context.
     */
    private Context context;
    ScrollerCompat scroller;

    public FinanceTickRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The framework calls this while drawing. As long as computeScrollOffset reports a running
     * animation, the row moves to the current x and invalidates, which triggers the next call.
     * With no scroller set, nothing moves.
     */
    public void computeScroll() {
        if ((this.scroller != null) && (this.scroller.computeScrollOffset())) {
            scrollTo(this.scroller.getCurrX(), 0);
            invalidate();
        }
    }

    public ScrollerCompat getScroller() {
        return this.scroller;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDataRowHeight(int height) {
        DisplayUtil.dpToPx((Activity) this.context, height);
    }

    public void setIsTitle(boolean isTitle) {
    }

    public void setScroller(ScrollerCompat scroller) {
        this.scroller = scroller;
    }

    public void setTitleRowHeight(int height) {
        DisplayUtil.dpToPx((Activity) this.context, height);
    }
}
