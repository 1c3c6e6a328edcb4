/*
 * Keeps the account field in step with the branch spinner: when a position is chosen, the account
 * at the same index in the array given at construction is written into the login dialog's account
 * text. LoginHandler installs it for telegrams that carry more than one account.
 */
package com.drateto.securities.phone.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * 分行選擇 Spinner 監聽器。
 * 使用者選擇不同分行後，根據條件自動更新帳號欄位。
 * 特殊處理：ESUN 券商與登入類型為 1 時的帳號選擇。
 */
class AccountSelectListener implements AdapterView.OnItemSelectedListener {
    final LoginHandler parent;
    final String[] accounts;

    AccountSelectListener(LoginHandler loginHandler, String[] accounts) {
        this.parent = loginHandler;
        this.accounts = accounts;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // For ESUN, a position past the end of the account list falls back to the first account
        // (three accounts and position 4 shows accounts[0]); other products update the field only
        // when loginMode is 1, otherwise it is left as is.
        if (this.parent.loginDialog.accInfo.getTPProdID().equals("ESUN")) {
            if (pos < this.accounts.length) {
                this.parent.loginDialog.accountText.setText(this.accounts[pos]);
            } else {
                this.parent.loginDialog.accountText.setText(this.accounts[0]);
            }
        } else if (this.parent.loginDialog.loginMode == 1) {
            this.parent.loginDialog.accountText.setText(this.accounts[pos]);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
