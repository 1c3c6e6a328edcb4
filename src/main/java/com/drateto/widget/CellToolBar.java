package com.drateto.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The app's bottom bar of function cells (CellToolBarV2 draws and handles them). A Cell is one
 * function: its menu code (null for an empty slot), name, icon, and whether the user may move it.
 */
public class CellToolBar extends LinearLayout
{
    public static class Cell
    {
        public String code;
        public String name;
        public Drawable icon;
        public boolean editable = true;
    }

    public CellToolBar(Context context)
    {
        super(context);
    }

    public CellToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
