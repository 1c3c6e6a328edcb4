package com.drateto.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drateto.function.LayoutRes;

/** The rows of a menu list: one text row per menu name. */
public class MenuListAdapter extends ArrayAdapter<String>
{
    public MenuListAdapter(Context context, String[] menuNames)
    {
        super(context, LayoutRes.drateto_dialog_listview_item, menuNames);
    }
}
