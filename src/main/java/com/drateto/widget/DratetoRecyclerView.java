package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView (news lists): inflated from layouts, set up by the caller. */
public class DratetoRecyclerView extends RecyclerView
{
    public DratetoRecyclerView(Context context)
    {
        super(context);
    }

    public DratetoRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
