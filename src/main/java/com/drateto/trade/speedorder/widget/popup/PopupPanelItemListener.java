package com.drateto.trade.speedorder.widget.popup;

import android.view.View;

/** Told when one child (item) of the panel's content view is clicked, with its position. */
public interface PopupPanelItemListener {
    void onItem(PopupPanel panel, View item, int position);
}
