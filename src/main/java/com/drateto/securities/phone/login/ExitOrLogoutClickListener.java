/*
 * Cancel button of the message-3 password dialog. Its logic matches CancelExitListener, so
 * pressing Cancel and dismissing the dialog end the same way: single-broker mode reports
 * DIALOG_EXIT with LOGIN_EXIT through saveCredentials, and multi-broker mode returns to account
 * selection.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

import com.drateto.securities.object.ACCInfo;

/**
 * 管理密碼對話框「取消」按鈕監聽器。
 * 若多券商模式，返回帳號選擇；否則以 DIALOG_EXIT 通知登入輔助介面。
 */
class ExitOrLogoutClickListener implements DialogInterface.OnClickListener {
    final LoginHandler parent;

    ExitOrLogoutClickListener(LoginHandler loginHandler) {
        this.parent = loginHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (!this.parent.loginDialog.accInfo.getMULTI_SECURITIES()) {
            ITPLoginHelper iTPLoginHelper = this.parent.loginDialog.loginHelper;
            iTPLoginHelper.saveCredentials("DIALOG_EXIT", ACCInfo.getMessage("LOGIN_EXIT"));
            return;
        }
        this.parent.loginDialog.returnToAccountSelect();
    }
}
