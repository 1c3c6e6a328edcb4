/*
 * Handles OK on a login message through the LoginHandler it was built with, reading its
 * loginDialog at click time; fields reset before the message closes.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

/**
 * 提示訊息 OK 按鈕監聽器。
 * 使用者確認後，清除密碼欄位讓使用者重新輸入並關閉此提示。
 */
class MessageOkListener implements DialogInterface.OnClickListener {
    final LoginHandler parent;

    MessageOkListener(LoginHandler loginHandler) {
        this.parent = loginHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.loginDialog.resetFields();
        dialog.dismiss();
    }
}
