package com.drateto.securities.phone.login;

import android.os.Message;

import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.tpparser.TPTelegramData;

/**
 * Sends one query of the login page to the trade server through the login helper (e.g. the user
 * id's branches and accounts, TelegramBuilder.createQueryTelegram) and tells the data's listener
 * the outcome: what 1 the reply (obj the TPTelegramData), what 2 the reason the server refused
 * it, what 0 a message the server sent instead. The helper's progress is closed either way.
 */
public class LoginSender {
    protected final ITPLoginHelper loginHelper;
    protected final TPLoginCallbackData data;
    protected final TPLoginInfo loginInfo;
    protected final FingerTouchHelper fingerTouchHelper;

    public LoginSender(ITPLoginHelper loginHelper, TPLoginCallbackData data, TPLoginInfo loginInfo,
            FingerTouchHelper fingerTouchHelper) {
        this.loginHelper = loginHelper;
        this.data = data;
        this.loginInfo = loginInfo;
        this.fingerTouchHelper = fingerTouchHelper;
    }

    public void send(String telegram) {
        loginHelper.sendNotification(new TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData telegram) {
                loginHelper.dismissProgress();
                if (telegram.gatewayCode == 0 && telegram.peterCode == 0) {
                    tell(data.listener, 1, telegram);
                } else {
                    tell(data.listener, 2, telegram.message);
                }
            }

            @Override
            public void onAlert(String title, String message) {
                loginHelper.dismissProgress();
                tell(data.listener, 0, message);
            }
        }, telegram);
    }

    static void tell(ITPNotification notification, int what, Object obj) {
        if (notification != null) {
            notification.notification(Message.obtain(null, what, obj));
        }
    }
}
