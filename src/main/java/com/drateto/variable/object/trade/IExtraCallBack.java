package com.drateto.variable.object.trade;

/**
 * Gets the text (the broker's groups, as JSON) a trading-side extra action returns.
 */
public interface IExtraCallBack {
    void assign(String returnValue);
}
