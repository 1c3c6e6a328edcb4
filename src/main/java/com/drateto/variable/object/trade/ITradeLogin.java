/*
 * Declares the trading login contract, reached through the static TradeImpl.login, which holds a
 * BaseImplLogin until another implementation is assigned.
 */
package com.drateto.variable.object.trade;

import android.content.Context;
import java.util.HashMap;

/**
 * Login to the trading platform (TradeImpl.login).
 */
public interface ITradeLogin
{
    void setTPLoginCallback(ITradeLoginCallBack tradeLoginCallBack);

    /**
     * LoginData declares no fields, so the request passed here is only a marker.
     */
    void sendTelegram(LoginData loginData);

    boolean needConnectTPFirst();

    void runTPLogin(Context context);

    int getTPLoginStatus();

    boolean isLogin();

    boolean getCustomFirstLoginView();

    HashMap<String, String> setRedirectCommandMap();

    String getAccountObjectHtml();
}
