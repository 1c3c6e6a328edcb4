package com.drateto.securities.phone.login;

import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserInfo;

/**
 * The login task used when the host supplies none: it shows the helper's login dialog for the
 * user (the login's own ITPNotification receives the form), and passes the login's results and
 * state changes on to the helper.
 */
public class DefaultLoginTask implements LoginEventListener {
    private final ITPLoginHelper loginHelper;
    private final TPLoginInfo loginInfo;
    private final UserInfo userInfo;
    private final FingerTouchHelper fingerTouchHelper;
    private ITPNotification notification;

    public DefaultLoginTask(ITPLoginHelper loginHelper, TPLoginInfo loginInfo, UserInfo userInfo,
            FingerTouchHelper fingerTouchHelper) {
        this.loginHelper = loginHelper;
        this.loginInfo = loginInfo;
        this.userInfo = userInfo;
        this.fingerTouchHelper = fingerTouchHelper;
    }

    @Override
    public void onLoginStart() {
        loginHelper.onLoginStart();
        TPLoginDialog dialog = loginHelper.createLoginDialog(null, notification, fingerTouchHelper);
        dialog.setUserInfo(userInfo);
        dialog.showDialog();
    }

    @Override
    public void onLoginResult(LoginResult result) {
        loginHelper.showDialogWithText(result, null);
    }

    @Override
    public void onStatusChanged(int uiState) {
        loginHelper.onStatusChanged(uiState, com.drateto.securities.model.TPLoginAction.Status.loginCallback, loginInfo);
    }

    @Override
    public void onNotification(ITPNotification notification) {
        this.notification = notification;
    }
}
