/*
 * Checks the password typed into the message-3 dialog and answers by posting back to LoginHandler:
 * what 4 with a retry notice for empty or wrong input, what 5 after a match. A match stores an
 * encoded "Y" under the cache key "securitiestestmode". The expected value comes from the time
 * string for the telegram's TimeMargin, so it changes as that string changes.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.utility.DialogUtil;

/**
 * 測試模式密碼確認監聽器。
 * 驗證管理密碼是否等於時間字串中兩段數字之和再加 1。
 * 正確後將測試模式標記存入 Cache。
 */
class TestModePasswordListener implements DialogInterface.OnClickListener {
    final LoginHandler parent;
    final EditText passwordField;

    TestModePasswordListener(LoginHandler loginHandler, EditText passwordField) {
        this.parent = loginHandler;
        this.passwordField = passwordField;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        String inputPassword = this.passwordField.getText().toString().trim();
        // The input is trimmed first, so a field holding only spaces counts as empty.
        if (inputPassword.length() < 1) {
            Handler handler = this.parent;
            handler.sendMessage(handler.obtainMessage(4, "\u5bc6\u78bc\u6b04\u4f4d\u4e0d\u53ef\u70ba\u7a7a\u767d,\u8acb\u67e5\u660e\u5f8c\u518d\u8a66!"));
            return;
        }
        String timeString = DialogUtil.getTimeString(this.parent.loginDialog.telegram.TimeMargin);
        // Adds the two-digit numbers at characters 4–5 and 6–7, plus one: if those positions hold
        // "07" and "21", the expected password is 7 + 21 + 1 = 29. The string needs at least 8
        // characters with digits at those positions.
        int defaultPassword = Integer.parseInt(timeString.substring(4, 6)) + Integer.parseInt(timeString.substring(6, 8)) + 1;
        // The comparison is on the decimal text with no leading zeros, so "029" does not match 29.
        if (inputPassword.equals(Integer.toString(defaultPassword))) {
            CacheUtil.saveData(this.parent.loginDialog.context, "securitiestestmode", CacheUtil.encodeString("Y"));
            Handler handler2 = this.parent;
            handler2.sendMessage(handler2.obtainMessage(5, "\u8a2d\u5b9a\u5b8c\u6210,\u8acb\u91cd\u65b0\u555f\u52d5\u7a0b\u5f0f!"));
            return;
        }
        Handler handler3 = this.parent;
        handler3.sendMessage(handler3.obtainMessage(4, "\u5bc6\u78bc\u932f\u8aa4,\u8acb\u67e5\u660e\u5f8c\u518d\u8a66!"));
    }
}
