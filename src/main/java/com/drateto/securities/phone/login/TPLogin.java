package com.drateto.securities.phone.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;

import com.drateto.securities.certificate.ICAOrder;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;

/**
 * The running trading-account login, reporting to the login helper set by initHelper. It is the
 * ITPNotification the login dialog and flow report to: what 0 ends the login (obj the reason),
 * 1 carries the login reply (obj a TPTelegramData), 2 a status text. getLoginStatus gives the
 * last of these codes, -1 before any login.
 * <p>
 * A login built with its helper, device fields and fingerprint helper runs when started: the
 * helper's login task (the host's or DefaultLoginTask) shows the login form, whose submit comes
 * back here as what 3 (obj {branch, account, password}); the W7003 login goes to the trade
 * server, a refused one ends (what 0) with the server's message shown, an accepted one makes the user
 * the current user of UserGroup, its id goes to the helper (what 2) and the reply is handed on
 * (what 1); the user's account page (W1234, asked just before the certificate step) becomes
 * UserGroup's accounts object, which the account and order pages read.
 */
public class TPLogin implements ITPNotification {

    private static ITPLoginHelper helper;
    private static int loginStatus = -1;

    private ITPLoginHelper loginHelper;
    private TPLoginInfo loginInfo;
    private FingerTouchHelper fingerTouchHelper;
    /** 0 the app's login, 8 adding a user, 20 a login from the account list. */
    private int loginMode;

    public TPLogin(ITPLoginHelper loginHelper, TPLoginInfo loginInfo, FingerTouchHelper fingerTouchHelper) {
        this.loginHelper = loginHelper;
        this.loginInfo = loginInfo;
        this.fingerTouchHelper = fingerTouchHelper;
        initHelper(loginHelper.getActivity(), loginHelper);
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    /** Starts the login in mode loginMode (see setLoginMode). */
    public void login(int loginMode) {
        setLoginMode(loginMode);
        start();
    }

    /** Starts the login: the helper's login task shows the login form. */
    public void start() {
        LoginEventListener task = loginHelper.createLoginTask(loginInfo, UserGroup.getInstance().getCurrentUser(), fingerTouchHelper);
        task.onNotification(this);
        task.onLoginStart();
    }

    /** Sends the W7003 login of account at branch bid with password; the reply comes back as what 0 or 1. */
    void submit(String bid, String account, String password) {
        String telegram = TelegramBuilder.buildLogin(account, password, bid, loginInfo.SN, loginInfo.PhoneIMEI,
                loginInfo.PhoneModel, loginInfo.TimeMargin);
        loginHelper.sendNotification(new TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData telegram) {
                if (telegram.gatewayCode == 0 && telegram.peterCode == 0 && telegram.tp instanceof UserInfo) {
                    UserInfo user = (UserInfo) telegram.tp;
                    UserGroup.getInstance().addUser(user, true);
                    notification(Message.obtain(null, 2, user.getID()));
                    notification(Message.obtain(null, 1, telegram));
                    loadAccounts(loginHelper, loginInfo, user);
                    checkCertificate(user);
                } else {
                    refuse(telegram.message);
                }
            }

            @Override
            public void onAlert(String title, String message) {
                refuse(message);
            }
        }, telegram);
    }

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
            helper.dismissLoginDialog();
            helper.parseTelegram((TPTelegramData) msg.obj);
            helper.finishLogin();
        } else if (msg.what == 2 && msg.obj instanceof String) {
            helper.setLoginMessage((String) msg.obj);
        } else if (msg.what == 3 && msg.obj instanceof String[]) {
            String[] form = (String[]) msg.obj;
            submit(form[0], form[1], form[2]);
        }
    }

    /**
     * Asks the account page of the logged-in user (W1234), sent ahead of the certificate check so
     * its answer comes first; a refused one leaves no accounts object and stops nothing. The
     * multi-broker login (TPLoginProcess) asks it too.
     */
    static void loadAccounts(ITPLoginHelper loginHelper, TPLoginInfo loginInfo, UserInfo user) {
        loginHelper.sendNotification(new TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData telegram) {
                if (telegram.gatewayCode == 0 && telegram.peterCode == 0 && telegram.tp instanceof AccountsObject) {
                    UserGroup.getInstance().setAccountsObject((AccountsObject) telegram.tp);
                }
            }

            @Override
            public void onAlert(String title, String message) {
                // timed out: the login goes on; the pages keep the accounts object they had
            }
        }, TelegramBuilder.buildAccounts(user.getAccountId(), loginInfo.SN, loginInfo.PhoneIMEI, loginInfo.TimeMargin));
    }

    /**
     * The certificate step after an accepted login: with a host certificate window callback, the
     * user's TWCA state (W9904) goes to it (onCaTelegramCallback, TPTelegramData under
     * "TPTelegramData"); unless it takes the reply, code 100/105 (none / apply again) asks it to
     * show the apply dialog and 102 (past protection) the renewal dialog, and any other code ends
     * the step. Without a callback the step ends at once. The host's dialogs end it themselves
     * (TPLibAdapter.endCaCheck).
     */
    private void checkCertificate(UserInfo user) {
        final ICAOrder.WindowCallback window = loginHelper.getOrderResult();
        if (window == null) {
            loginHelper.endCaCheck();
            return;
        }
        loginHelper.sendNotification(new TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData telegram) {
                Bundle param = new Bundle();
                param.putSerializable("TPTelegramData", telegram);
                if (window.onStatusChange(ICAOrder.Status.onCaTelegramCallback, telegram, param)) {
                    return;
                }
                String code = telegram.CACODE == null ? "" : telegram.CACODE;
                if (code.equals("100") || code.equals("105")) {
                    window.onStatusChange(ICAOrder.Status.showCaDialog, telegram, param);
                } else if (code.equals("102")) {
                    window.onStatusChange(ICAOrder.Status.showCaUpdateDialog, telegram, param);
                } else if (!code.equals("101")) {
                    loginHelper.endCaCheck();
                }
            }

            @Override
            public void onAlert(String title, String message) {
                loginHelper.endCaCheck();
            }
        }, TelegramBuilder.buildTwcaCheck(user.getAccountId(), "", ACCInfo.getInstance().getTPProdID()));
    }

    /** Ends a refused login (what 0) and shows the server's reason over the helper's activity; its OK shows the login form again. */
    private void refuse(final String reason) {
        notification(Message.obtain(null, 0, reason));
        final Activity activity = loginHelper.getActivity();
        if (activity != null && reason != null && !reason.isEmpty()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity).setMessage(reason)
                            .setPositiveButton(ACCInfo.getMessage("OK"), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    start();
                                }
                            }).show();
                }
            });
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
