package com.drateto.securities.phone.login;

import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.UserInfo;

/**
 * The hand-over of an accepted trading-account login to the login helper (ITPLoginHelper
 * createLoginRequest): send tells the helper the logged-in user and the TP callback's extra data,
 * then reports the login under its request code to the login screen (TPLoginAction): type 0 as
 * the login's finish (loginCallbackFinish), any other type as a step of it (loginCallback).
 */
public class TPLoginRequest {
    private final ITPLoginHelper loginHelper;
    private final UserInfo userInfo;
    private int requestCode;
    private int type;
    private Object extra;

    public TPLoginRequest(ITPLoginHelper loginHelper, UserInfo userInfo) {
        this.loginHelper = loginHelper;
        this.userInfo = userInfo;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void send() {
        loginHelper.setUserInfo(userInfo);
        if (extra != null) {
            loginHelper.setLoginData(extra);
        }
        loginHelper.onStatusChanged(requestCode, type == 0 ? TPLoginAction.Status.loginCallbackFinish
                : TPLoginAction.Status.loginCallback, userInfo);
    }
}
