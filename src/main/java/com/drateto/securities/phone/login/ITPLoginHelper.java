/*
 * Contract for the object that runs a login flow on the trading side of the app. It creates login
 * tasks and dialogs, sends telegrams and parses replies, shows messages, alerts and progress,
 * checks permissions and certificates, and reports login state. Most members are abstract, and
 * three defaults build on the others: getServerTime adds the shared clock margin, prepareLogin
 * feeds handleMessage a ready state and then signals the callback, and createLoginRequest wraps
 * the helper together with the user info.
 */
package com.drateto.securities.phone.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.drateto.securities.certificate.CaHost;
import com.drateto.securities.certificate.CertificateInfo;
import com.drateto.securities.certificate.ICACallBack;
import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;

import java.io.Serializable;

/**
 * Extending Serializable lets a helper be stored as a Serializable, for example in an Intent extra
 * or a Bundle; it actually serializes only if every field of the implementing class can.
 */
public interface ITPLoginHelper extends Serializable {
    int getTextSize(String key);

    int parseResultCode(String code);

    LoginEventListener createLoginTask(TPLoginInfo loginInfo, UserInfo userInfo, FingerTouchHelper fingerTouchHelper);

    Dialog getLoginDialog();

    TPLoginInfo getLoginInfo();

    String getLoginAccount();

    ICAOrder.WindowCallback getOrderResult();

    Object getCachedValue(String key);

    boolean isProcessing();

    boolean isCancelled();

    boolean isCertificateRequired();

    void sendNotification(TelegramCallback callback, String telegram);

    void sendSysLoginCommand(TelegramCallback callback, int type, String title, String message, String extra);

    boolean parseTelegram(TPTelegramData telegramData);

    boolean handleResponse(Message message, Object data);

    boolean handleNotification(int type, ITPNotification notification, FingerTouchHelper fingerTouchHelper);

    void showErrorDialog(String message);

    void showMessage(String message);

    void showAlert(String message);

    void showToast(String message);

    void requestLoginPermissions(String[] permissions);

    void setLoginMessage(String message);

    void notifyLoginChanged();

    void showProgress(String message);

    /** Closes the progress showProgress opened. */
    void dismissProgress();

    /** Ends the trading-account session (trade logout). */
    void logout();

    /** The login's certificate step is over: the login hands over to the app (its login callback's intoMenu). */
    void endCaCheck();

    void setProgressVisible(boolean visible);

    void dismissLoginDialog();

    void showNotice(String message, DialogInterface.OnDismissListener onDismissListener);

    void showDialogWithText(LoginResult loginResult, String text);

    void onStatusChanged(int code, TPLoginAction.Status status, Object data);

    void onLoginCancelled();

    void onLoginStart();

    void onLoginRetry();

    void updateAccount(String account, String value);

    boolean initLoginView(Context context, LoginFlowItem loginFlowItem);

    void startLogin();

    void handleLoginFailure();

    void finishLogin();

    void onLoginCancelledRelease();

    boolean isLoggedIn();

    void onLoginClosed();

    void setLoginVisible(boolean visible);

    void setLoginEnabled(boolean enabled);

    void setRetryEnabled(boolean enabled);

    void setTitle(String title);

    void showMessageAlert(String text);

    void setCancelable(boolean cancelable);

    void setUserInfo(UserInfo userInfo);

    void setLoginAccount(String account);

    void startPermissionCheck(String message, LoginResult loginResult, String[] permissions);

    boolean isReadyToLogin();

    TPLoginAction getLoginAction();

    TPLoginDialog createLoginDialog(LoginResult loginResult, ITPNotification notification, FingerTouchHelper fingerTouchHelper);

    int mapErrorCode(int code);

    void handleMessage(Message message);

    void setLoginData(Object event);

    void clearPermissionList(String[] permissions);

    String getLastMessage();

    long getTimeout();

    Activity getActivity();

    boolean verifyCertificate(UserInfo userInfo, CertificateInfo certificateInfo, ICACallBack.CAType caType, String data, int type);

    ICAOrder.OrderCallback getCertificateOrder();

    CaHost getCaHost();

    /** The trade server's clock: the device clock corrected by the login's clock margin. */
    default long getServerTime() {
        // Reads the shared static margin on every call, so a new margin takes effect at once.
        // Example: a device clock of 1,000,000 ms with a margin of -2,500 gives 997,500.
        return System.currentTimeMillis() + com.drateto.variable.object.CommonInfo.margin;
    }

    boolean isValidAccount(String account);

    void showLoginResult(String title, String message, String extra);

    boolean checkCertificateStatus(ICAOrder.Status status, Object data);

    void resetLoginState();

    void requestShowProgress(TPLogin.MessageHandler handler);

    Object getLoginData();

    void submitLoginForm(String first, String second, String third, String fourth);

    void saveCredentials(String account, String password);

    void updatePassword(String oldValue, String newValue);

    void resetSession();

    void onLoginTimeout();

    /**
     * Gets the login flow ready for a login page's own login (MTK_BrokerLoginFrame): the flow
     * state becomes 5 (ready, see isReadyToLogin, through handleMessage what 0), then callback is
     * told what 4 (ready).
     */
    default void prepareLogin(TPLogin.ResultCallback callback) {
        // Message.obtain(null, 0, 5) builds a message with what 0 and obj set to the boxed Integer
        // 5 (not arg1). It has no target handler, so it goes straight to handleMessage instead of
        // being queued, and implementations must read the state from obj.
        handleMessage(Message.obtain(null, 0, 5));
        // Sent only after the state is set, so a callback that checks isReadyToLogin sees the
        // ready state.
        callback.onResult(Message.obtain(null, 4));
    }

    /** The hand-over of the accepted login of userInfo (see TPLoginRequest). */
    default TPLoginRequest createLoginRequest(TPLoginInfo loginInfo, UserInfo userInfo, FingerTouchHelper fingerTouchHelper) {
        // Built from this helper and userInfo alone; an implementation that needs loginInfo or
        // fingerTouchHelper in the request has to override this method.
        return new TPLoginRequest(this, userInfo);
    }
}
