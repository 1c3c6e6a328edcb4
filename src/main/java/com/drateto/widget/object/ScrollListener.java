package com.drateto.widget.object;

import android.view.View;

/** Told when a scroll view moved: its new offsets (l, t) and the old ones (oldl, oldt). */
public interface ScrollListener
{
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
