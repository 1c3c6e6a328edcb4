package com.drateto.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateto.variable.utility.CommonUtility;

/**
 * The tip beside the phone-number field of the mobile authorization page: a small bubble under
 * the tapped info button with the message MOBILE_AUTHORIZE_PHONE_DESCRIPTION; a tap outside
 * closes it.
 */
public class TooltipPopup
{
    private final PopupWindow window;

    public TooltipPopup(Context context)
    {
        TextView text = new TextView(context);
        text.setText(CommonUtility.loadMessageProperties(context).getProperty("MOBILE_AUTHORIZE_PHONE_DESCRIPTION", ""));
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xE0333333);
        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the tip under anchor. */
    public void show(View anchor)
    {
        window.showAsDropDown(anchor);
    }
}
