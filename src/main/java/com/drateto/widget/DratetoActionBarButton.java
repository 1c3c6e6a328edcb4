package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button of the action bar (back, edit, search ...): text and background come from the layout or the caller. */
public class DratetoActionBarButton extends Button
{
    public DratetoActionBarButton(Context context)
    {
        super(context);
    }

    public DratetoActionBarButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DratetoActionBarButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
