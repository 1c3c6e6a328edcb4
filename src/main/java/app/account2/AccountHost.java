/*
 * Declares the services a host app supplies to the account module. These cover picking a BaseTrade
 * for an event type, listing and filtering accounts, building login dialogs and login flows, and
 * reacting to login completion and logout. They also cover CA order callbacks, page parameters and
 * permissions, stock clicks, URL actions and messages. The interface holds no state and no logic,
 * so implementations decide what each call returns.
 */
package app.account2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.LoginEventListener;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.trade.account.AccountPopup;
import com.drateto.trade.order.BaseTrade;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.LoginData;

import java.util.List;

/**
 * Most methods return a boolean; the interface itself does not say what true or false means.
 */
public interface AccountHost {
    public BaseTrade getTradeForEvent(EnumSet.EventType eventType);

    public List<String> listAccountNames();

    public boolean isLoginRequired();

    public boolean canSelectAccount(UserDetailInfo account);

    public void onLoginComplete(LoginData loginData);

    /**
     * Both CA accessors return nested ICAOrder types: a WindowCallback here and an OrderCallback
     * from getCaOrderConfig.
     */
    public ICAOrder.WindowCallback getCaOrderSetting();

    public ICAOrder.OrderCallback getCaOrderConfig();

    public TPLoginDialog createLoginDialog(ITPLoginHelper loginHelper, LoginResult loginResult, ITPNotification tpNotification, TPLoginInfo tpLoginInfo, FingerTouchHelper fingerTouchHelper);

    public void onLogout();

    public Drawable getBackgroundDrawable(String sName);

    public LoginEventListener createLoginFlow(ITPLoginHelper loginHelper, TPLoginInfo tpLoginInfo, UserInfo userInfo, FingerTouchHelper fingerTouchHelper);

    public int getMaxGroupNameLength(Activity activity);

    public Bundle getPageParams(String pageName);

    public boolean doSecuritiesAction(String actionCode, String actionName, Object data);

    public boolean isPageAllowed(String page);

    public Dialog getLoginDialog();

    public void showMessage(String msg);

    public TPLoginAction getLoginAction();

    public void setLoginParam(String quickSign, String idxUsage);

    public boolean handleStockClick(View sourceView, String[] itemArray, STKItem item, Object superItem, int groupPosition);

    public AccountPopup getActiveBack(Activity activity);

    /**
     * Declared without public, but interface methods are implicitly public, so implementing
     * classes must still declare it public.
     */
    boolean doIntentPage();

    public boolean handleAction(Context context, String strUrl, int account_id, Bundle data);

    public boolean customOverrideUrlLoad(String url);
}
