/*
 * Wraps a non-focusable PopupWindow that holds one text view, whose text comes from the message
 * properties, and reports its closing through two callbacks. A tap on the text reports onClosed
 * and then dismisses. The shared dismiss handler sees closedByTap and stays silent, so each close
 * reports at most one callback. show needs an Activity context whose window is attached, and does
 * nothing while the popup is already up.
 */
package com.drateto.trade.speedorder.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateto.variable.utility.CommonUtility;

/**
 * The speed-order page's tip bubble (message SPEEDORDER_TOOLTIP), shown at the bottom of the
 * page. A tap on it closes it (Listener.onClosed: the user has read it); any other way it goes
 * (dismiss, a tap outside) is Listener.onDismiss.
 */
public class TooltipPopup {

    public interface Listener {
        void onClosed();

        void onDismiss();
    }

    private final Context context;
    private final PopupWindow window;
    private Listener listener;
    /**
     * Set by a tap just before dismissing and cleared in the dismiss handler, so every close after
     * it starts from false.
     */
    private boolean closedByTap;

    public TooltipPopup(Context context) {
        this.context = context;
        TextView text = new TextView(context);
        text.setText(CommonUtility.loadMessageProperties(context).getProperty("SPEEDORDER_TOOLTIP", ""));
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xE0333333);
        // Not focusable, so the page keeps key input while the tip is up; outside touches plus a
        // background drawable let a tap outside dismiss it.
        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null && !closedByTap) {
                    listener.onDismiss();
                }
                closedByTap = false;
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClosed();
                }
                // Set before window.dismiss(), which runs the dismiss handler; setting it
                // afterwards would fire onDismiss for a tap as well.
                closedByTap = true;
                window.dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the tip over the bottom of the page's window (needs an activity that is up). */
    public void show() {
        if (window.isShowing() || !(context instanceof Activity)) {
            return;
        }
        View root = ((Activity) context).getWindow().getDecorView();
        // Without a window token the decor view is not attached yet, so the call is skipped and
        // nothing is shown.
        if (root.getWindowToken() != null) {
            window.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
