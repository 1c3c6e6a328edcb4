package com.drateto.widget;

import android.content.Context;
import android.widget.ListPopupWindow;

/** The drop-down list of the user's stock groups under a page's title. */
public class GroupListPopup extends ListPopupWindow
{
    public GroupListPopup(Context context)
    {
        super(context);
    }
}
