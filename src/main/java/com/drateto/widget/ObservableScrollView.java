package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical ScrollView whose position a page can put back (setScrollPosition), for example
 * when it comes to the front again.
 */
public class ObservableScrollView extends ScrollView
{
    public ObservableScrollView(Context context)
    {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Scrolls to y once the content is laid out (right away when it already is). */
    public void setScrollPosition(final int y)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollTo(0, y);
            }
        });
    }
}
