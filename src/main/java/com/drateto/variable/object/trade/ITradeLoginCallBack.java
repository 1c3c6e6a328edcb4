package com.drateto.variable.object.trade;

/**
 * Told by the trading login (ITradeLogin.setTPLoginCallback) when the trading platform login is
 * done: doDratetoLogin to go on with the app's own login, intoMenu when the user may enter the
 * home menu (the login flow advances on it).
 */
public interface ITradeLoginCallBack {
    void doDratetoLogin();

    void intoMenu();
}
