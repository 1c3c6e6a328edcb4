package com.drateto.securities.message;

import android.app.Activity;

import com.drateto.securities.object.ActiveMessage;

/** The host of the trade pages, told of the active reports (order/deal reports) the TP pushes. */
public interface ActiveMessageListener {
    /** Shows the report over the given activity's page. */
    void showActiveMessage(Activity activity, ActiveMessage data);

    /** The user picked the report: the host opens the page it belongs to. */
    void onActiveMessage(ActiveMessage data);

    /** Tells the user a message for the given account is waiting. */
    void showNotice(String senderAccountId);
}
