package com.drateto.widget;

import android.content.Context;
import android.widget.ArrayAdapter;


/** The rows of a menu list: one text row per menu name. */
public class MenuListAdapter extends ArrayAdapter<String>
{
    public MenuListAdapter(Context context, String[] menuNames)
    {
        super(context, android.R.layout.simple_list_item_1, menuNames);
    }
}
