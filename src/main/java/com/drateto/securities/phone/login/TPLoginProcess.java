package com.drateto.securities.phone.login;

import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;

/**
 * One trading-account login of the multi-broker login page: setTelegram sends the login telegram
 * the page built (W7003 / W7005, read by LoginReplyParser) through the login helper. An accepted
 * login makes its user the current user of UserGroup and tells the data's owner what 2 (obj the
 * UserInfo, for the follow-up TPLoginRequest) and then what 1 (obj the reply); a refused one, or a
 * message the server sends instead, goes to the data's notifier as what 0 (obj the reason). An
 * accepted login also asks the user's account page (W1234, as TPLogin does). The
 * login task set with setListener, when there is one, hears the start.
 */
public class TPLoginProcess extends LoginSender {
    private LoginEventListener listener;

    public TPLoginProcess(ITPLoginHelper loginHelper, TPLoginCallbackData data, TPLoginInfo loginInfo,
            FingerTouchHelper fingerTouchHelper) {
        super(loginHelper, data, loginInfo, fingerTouchHelper);
    }

    public void setListener(LoginEventListener listener) {
        this.listener = listener;
    }

    /** Sends the login telegram. */
    public void setTelegram(String telegram) {
        if (listener != null) {
            listener.onLoginStart();
        }
        loginHelper.sendNotification(new TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData telegram) {
                loginHelper.dismissProgress();
                if (telegram.gatewayCode == 0 && telegram.peterCode == 0 && telegram.tp instanceof UserInfo) {
                    UserInfo user = (UserInfo) telegram.tp;
                    UserGroup.getInstance().addUser(user, true);
                    loginHelper.setLoginMessage(user.getID()); // the logged-in id, as TPLogin's login keeps it
                    TPLogin.loadAccounts(loginHelper, loginInfo, user); // the account page the account pages read
                    tell(data.owner, 2, user);
                    tell(data.owner, 1, telegram);
                } else {
                    tell(data.notifier, 0, telegram.message);
                }
            }

            @Override
            public void onAlert(String title, String message) {
                loginHelper.dismissProgress();
                tell(data.notifier, 0, message);
            }
        }, telegram);
    }
}
