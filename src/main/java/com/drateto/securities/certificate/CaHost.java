package com.drateto.securities.certificate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.LoginResult;

/**
 * The screen a certificate order runs on: it sends the CA telegrams to the trade server, shows
 * progress and messages, and opens the page an order leads to (app.account.setup.CertificateHelper).
 */
public interface CaHost {

    /** Sends a TP telegram; the parsed reply comes back through callback.callback(TPTelegramData). */
    void sendCertificateRequest(ICACallBack callback, String telegram);

    void refreshView();

    void dismissProgress();

    void showMessage(String message);

    Activity getActivity();

    void showDialog(Context context, String title, String message,
                    DialogInterface.OnClickListener onConfirmClickLister, String cancelButtonMessage,
                    DialogInterface.OnClickListener onCancelClickLister);

    void showProgress(String message);

    /** Opens the page a finished order leads to (ACCOUNT_MANAGER, ACCOUNT_GLIST ...). */
    void handleFunction(String func, LoginResult lr, UserInfo mLoginUserInfo, String[] args);

    AlertDialog.Builder createAlertBuilder();

    ITPLoginHelper getLoginHelper();
}
