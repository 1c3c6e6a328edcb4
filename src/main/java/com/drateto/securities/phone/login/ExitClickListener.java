/*
 * OK handler of the message-5 notice. Unlike the cancel path it does not check multi-broker mode:
 * it reports DIALOG_EXIT with the LOGIN_EXIT text through the login helper's saveCredentials,
 * whatever mode is active.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

import com.drateto.securities.object.ACCInfo;

/**
 * 狀態訊息 OK 按鈕監聽器。
 * 使用者確認後，以 DIALOG_EXIT 通知登入輔助介面。
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    final LoginHandler parent;

    ExitClickListener(LoginHandler loginHandler) {
        this.parent = loginHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        ITPLoginHelper iTPLoginHelper = this.parent.loginDialog.loginHelper;
        iTPLoginHelper.saveCredentials("DIALOG_EXIT", ACCInfo.getMessage("LOGIN_EXIT"));
    }
}
