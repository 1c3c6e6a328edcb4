/*
 * OK handler of the case-0 notification from LoginHandler: it calls resetFields on the login
 * dialog first and then dismisses the alert.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

/**
 * 通知訊息 OK 按鈕監聽器。
 * 使用者確認後，重設登入對話框並關閉此提示。
 */
class ResetClickListener implements DialogInterface.OnClickListener {
    final LoginHandler parent;

    ResetClickListener(LoginHandler loginHandler) {
        this.parent = loginHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.parent.loginDialog.resetFields();
        dialog.dismiss();
    }
}
