package com.drateto.variable.object.trade;

import android.view.KeyEvent;

/**
 * A trading page: gets the host's key presses first, and refreshes for another account.
 */
public interface ITradeFragmentEvent {
    boolean onKeyDown(int keyCode, KeyEvent event);

    void refreshAll(String accountId);
}
