package com.drateto.trade.speedorder.widget.popup;

/** Told when a PopupPanel closes. */
public interface PopupPanelDismissListener {
    void onDismiss();
}
