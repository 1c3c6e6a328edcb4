package com.drateto.securities.phone.login;

/**
 * One step of the trading-account login flow (the current item), handed to
 * ITPLoginHelper.initLoginView so the host can show its own view for that step
 * (TPLibAdapter.handleLoginFlow passes it on to TPLoginAction.onLoginFlow).
 */
public class LoginFlowItem {
}
