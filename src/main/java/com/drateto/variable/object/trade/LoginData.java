package com.drateto.variable.object.trade;

/**
 * A login request handed to ITradeLogin.sendTelegram; the trading platform's login flow builds
 * its own telegram, so the request carries nothing of its own yet.
 */
public class LoginData {
}
