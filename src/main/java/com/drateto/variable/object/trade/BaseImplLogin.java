/*
 * Default ITradeLogin with no login flow: the callback and the telegram are discarded, runTPLogin
 * does nothing, isLogin returns false and getTPLoginStatus returns 0.
 */
package com.drateto.variable.object.trade;

import android.content.Context;

import java.util.HashMap;

public class BaseImplLogin implements ITradeLogin {
	@Override
	public void setTPLoginCallback(ITradeLoginCallBack tradeLoginCallBack) {

	}

	@Override
	public void sendTelegram(LoginData loginData){

	}

	@Override
	public boolean needConnectTPFirst() {
		return false;
	}

	@Override
	public void runTPLogin(Context context) {

	}

	@Override
	public int getTPLoginStatus() {
		return 0;
	}

	@Override
	public boolean isLogin() {
		return false;
	}

	@Override
	public boolean getCustomFirstLoginView() {
		return false;
	}

	/**
	 * Despite the set prefix, this returns null, so callers get no redirect map.
	 */
	@Override
	public HashMap<String, String> setRedirectCommandMap() {
		return null;
	}

	@Override
	public String getAccountObjectHtml() {
		return null;
	}
}
