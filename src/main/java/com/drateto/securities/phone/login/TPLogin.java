package com.drateto.securities.phone.login;

import android.app.Activity;
import android.os.Message;

import com.drateto.securities.tpparser.TPTelegramData;

/**
 * The running trading-account login, reporting to the login helper set by initHelper. It is the
 * ITPNotification the login dialog and flow report to: what 0 ends the login (obj the reason),
 * 1 carries the login reply (obj a TPTelegramData), 2 a status text. getLoginStatus gives the
 * last of these codes, -1 before any login.
 */
public class TPLogin implements ITPNotification {

    private static ITPLoginHelper helper;
    private static int loginStatus = -1;

    /** Sets the helper every later login reports to; the login status starts over. */
    public static void initHelper(Activity activity, ITPLoginHelper loginHelper) {
        helper = loginHelper;
        loginStatus = -1;
    }

    public static int getLoginStatus() {
        return loginStatus;
    }

    @Override
    public void notification(Message msg) {
        loginStatus = msg.what;
        if (helper == null) {
            return;
        }
        if (msg.what == 0) {
            helper.dismissLoginDialog();
            if (msg.obj instanceof String) {
                helper.showMessage((String) msg.obj);
            }
        } else if (msg.what == 1 && msg.obj instanceof TPTelegramData) {
            helper.parseTelegram((TPTelegramData) msg.obj);
        } else if (msg.what == 2 && msg.obj instanceof String) {
            helper.setLoginMessage((String) msg.obj);
        }
    }

    /** Told the outcome of a preparing step (MTK_BrokerLoginFrame's login flow, what 4 = ready). */
    public interface ResultCallback {
        void onResult(Message message);
    }

    /** Takes a message the helper builds for the login UI (what 4 = show progress). */
    public interface MessageHandler {
        void handle(Message message);
    }
}
