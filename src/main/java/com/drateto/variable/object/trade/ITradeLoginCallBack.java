package com.drateto.variable.object.trade;

/**
 * Told by the trading login (ITradeLogin.setTPLoginCallback) when the trading platform login is
 * done, so the caller can go on with the app's own login.
 */
public interface ITradeLoginCallBack {
    void doDratetoLogin();
}
