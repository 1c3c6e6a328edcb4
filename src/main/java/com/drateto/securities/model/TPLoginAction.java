package com.drateto.securities.model;

import android.os.Message;

import com.drateto.securities.certificate.CaData;
import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.LoginFlowItem;
import com.drateto.securities.tpparser.TPTelegramData;

/**
 * A screen that runs the trading-account login itself. When the login host's activity (or the
 * helper's own action) is a TPLoginAction, trade.account.TPLibAdapter hands it every login step:
 * status and finish codes, certificate windows, flow items, messages and TP replies. A true
 * return means the action consumed the event.
 */
public interface TPLoginAction {

    /** Which login callback a status carries. */
    enum Status {
        loginCallback,
        loginCallbackFinish
    }

    boolean onCaStatus(ICAOrder.Status status, Object data);

    void onLoginStatus(int result, Status status, Object data);

    void onLoginFinish(int result, Object data);

    boolean onLoginFlow(LoginFlowItem item);

    boolean onMessage(Message message, Object data);

    boolean onTelegram(TPTelegramData data);

    void setUserInfo(UserInfo user);

    /**
     * A certificate order step (apply, renew, the check dialog) for user, with the text the app
     * would show; true when the screen takes it over.
     */
    boolean handleCaLogin(UserInfo user, String message, CaData caData, ICAOrder order);
}
