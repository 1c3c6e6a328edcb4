package com.drateto.widget;

import android.content.Context;

/**
 * The stock actions menu of a cooperation (web) page: the same menu as PopupMenu, its text scaled
 * to the screen's height (setHeightScale) and shown with showPopup.
 */
public class StockOptionPopup extends PopupMenu
{
    public StockOptionPopup(Context context, String[] stock, boolean orderSupported)
    {
        super(context, stock, orderSupported);
    }

    /** The screen's height against the design's: the menu's text grows by it. */
    public void setHeightScale(float scale)
    {
        setScale(scale);
    }

    public void showPopup()
    {
        show();
    }
}
