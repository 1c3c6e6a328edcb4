package com.drateto.trade.speedorder.widget.popup;

import android.view.View;

/** Told when the panel's content view is clicked. */
public interface PopupPanelClickListener {
    void onClick(PopupPanel panel, View view);
}
