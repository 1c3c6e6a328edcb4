/*
 * Cancel handler of the password dialog that LoginHandler builds for message 3, run for example
 * when it is dismissed with the back key. In single-broker mode it reports DIALOG_EXIT with the
 * LOGIN_EXIT text through the helper's saveCredentials.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

import com.drateto.securities.object.ACCInfo;

/**
 * 管理密碼對話框取消監聽器。
 * 若多券商模式，返回帳號選擇；否則以 DIALOG_EXIT 通知登入輔助介面。
 */
class CancelExitListener implements DialogInterface.OnCancelListener {
    final LoginHandler parent;

    CancelExitListener(LoginHandler loginHandler) {
        this.parent = loginHandler;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        // The early return keeps single-broker mode from also reaching returnToAccountSelect,
        // which is used only in multi-broker mode.
        if (!this.parent.loginDialog.accInfo.getMULTI_SECURITIES()) {
            ITPLoginHelper iTPLoginHelper = this.parent.loginDialog.loginHelper;
            iTPLoginHelper.saveCredentials("DIALOG_EXIT", ACCInfo.getMessage("LOGIN_EXIT"));
            return;
        }
        this.parent.loginDialog.returnToAccountSelect();
    }
}
