package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button of the app's screens (inflated from layouts or made in code). */
public class DratetoButton extends Button
{
    public DratetoButton(Context context)
    {
        super(context);
    }

    public DratetoButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DratetoButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
