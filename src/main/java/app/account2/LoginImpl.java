/*
 * Adapts the BaseImplLogin contract onto the TP trading library. The constructor and
 * setTPLoginCallback bind a TPLibAdapter to the stored Activity. runTPLogin builds a TPLoginInfo
 * from the product id, the app serial resource and phone details, then starts a TPLogin that uses
 * the adapter's login helper and CA operator. The status queries read shared singletons: TPLogin,
 * UserGroup, Properties and TPParameters.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.Properties;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.phone.login.TPLogin;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.trade.BaseImplLogin;
import com.drateto.variable.object.trade.ITradeLoginCallBack;
import com.drateto.variable.object.trade.LoginData;

import app.R;

import java.util.HashMap;

public class LoginImpl extends BaseImplLogin {

	Context context;

	/**
	 * The Context is cast to Activity here and in setTPLoginCallback, so a non-Activity Context
	 * throws ClassCastException; the adapter returned here is not kept.
	 */
	public LoginImpl(Context c) {
		context = c;
		TPLibAdapter.getInstanceWithActivity((Activity) context);
	}

	@Override
	public void sendTelegram(LoginData loginData) {
	}

	@Override
	public int getTPLoginStatus() {
		return TPLogin.getLoginStatus();
	}

	@Override
	public boolean isLogin() {
		// Login counts as done only when UserGroup holds an account at index 0; no other index is
		// checked.
		if(UserGroup.getInstance().getLoginAccount(0) != null){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean needConnectTPFirst() {
		return Properties.getInstance().connectTPFirst;
	}

	@Override
	public String getAccountObjectHtml() {
		UserGroup ug = UserGroup.getInstance();
		AccountsObject accountsObject = ug.getAccountsObject();
		// Null is returned when no accounts object exists yet, so callers must handle a null HTML
		// string.
		if (accountsObject != null) {
			return accountsObject.getHtmlData();
		}
		return null;
	}

	@Override
	public HashMap<String, String> setRedirectCommandMap() {
		// 設定交易類重定向表
		return TPParameters.getInstance().getRedirectCommandMap();
	}

	@Override
	public void runTPLogin(final Context c) {
		TPLoginInfo tpLoginInfo = new TPLoginInfo();
		// The serial is "G:" followed by the TP product id and the app_sn string resource, joined
		// with no separator.
		tpLoginInfo.SN = "G:" + com.drateto.securities.object.ACCInfo.getInstance().getTPProdID() + c.getString(R.string.app_sn);
		tpLoginInfo.TimeMargin = CommonInfo.margin;
		tpLoginInfo.PhoneModel = PhoneInfo.model;
		tpLoginInfo.PhoneIMEI = PhoneInfo.imei;

		TPLibAdapter tpAdapter = TPLibAdapter.getInstanceWithActivity((Activity) c);
		TPLogin tpLogin = new TPLogin(tpAdapter.loginHelper,tpLoginInfo,tpAdapter.caOperator);
		tpLogin.login(0);
	}

	@Override
	public void setTPLoginCallback(ITradeLoginCallBack mCallback) {
		// Uses the Context stored at construction, not the one passed to runTPLogin.
		TPLibAdapter.getInstanceWithActivity((Activity) context).setTradeLoginCallBack(mCallback);
	}

}
