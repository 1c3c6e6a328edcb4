/*
 * Handles a cancelled login message (back key or outside touch) through the LoginHandler it was
 * built with, reading its loginDialog only when cancelled.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

/**
 * 提示訊息取消監聽器。
 * 與 OK 相同：清除密碼欄位讓使用者重新輸入。
 */
class MessageCancelListener implements DialogInterface.OnCancelListener {
    final LoginHandler parent;

    MessageCancelListener(LoginHandler loginHandler) {
        this.parent = loginHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.parent.loginDialog.resetFields();
    }
}
