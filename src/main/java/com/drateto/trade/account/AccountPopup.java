package com.drateto.trade.account;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The floating account window of the order pages ("active back"): a popup that keeps the current
 * account's reports on top of the page. The page moves it (movePopupWindow) and leaves room
 * below it for its confirm bar (updateLayout).
 */
public class AccountPopup extends PopupWindow {
    private final View anchor;
    private boolean active;

    public AccountPopup(View content, View anchor) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
    }

    /** Shows the window over the anchor at x, y; from then on it is active. */
    public void show(int x, int y) {
        active = true;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /** True while the window is in use by the page (shown and not dismissed). */
    public boolean isActive() {
        return active && isShowing();
    }

    @Override
    public void dismiss() {
        active = false;
        super.dismiss();
    }

    public void movePopupWindow(int x, int y, int width, int height) {
        update(x, y, width, height);
    }

    /** Sizes the content and keeps bottomMargin px free below it. */
    public void updateLayout(int width, int bottomMargin, int contentWidth, int contentHeight) {
        View content = getContentView();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(contentWidth, contentHeight);
        params.bottomMargin = bottomMargin;
        content.setLayoutParams(params);
        setWidth(width);
        if (isShowing()) {
            update(width, getHeight());
        }
    }
}
