package com.drateto.variable.object.trade;

import android.os.Message;

/**
 * A page told of trading-platform events (e.g. the stock list of an account has arrived).
 */
public interface ITradeNotification {
    void notification(Message message);
}
