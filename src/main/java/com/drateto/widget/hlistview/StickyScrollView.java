package com.drateto.widget.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView whose descendants tagged "sticky" stay pinned to the top edge once the content is
 * scrolled past them (each is shifted down by how far its top has scrolled out of view).
 * updateSticky() re-reads the tagged views after the content changed and re-applies the shift.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    private final ArrayList<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateSticky() {
        stickyViews.clear();
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
        applySticky();
    }

    private void collect(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /** Top of a view inside the scrolled content, without any sticky shift. */
    private int contentTop(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            top += parent.getTop();
            if (!(parent.getParent() instanceof View)) {
                break;
            }
            parent = (View) parent.getParent();
        }
        return top;
    }

    private void applySticky() {
        int scrollY = getScrollY();
        for (View view : stickyViews) {
            view.setTranslationY(Math.max(0, scrollY - contentTop(view)));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applySticky();
    }
}
