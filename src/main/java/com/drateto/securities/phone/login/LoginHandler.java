/*
 * Turns messages posted to this handler into UI on the login dialog, with msg.what choosing the
 * case. Cases 0, 1, 4, 5 and 6 show an alert built from the String in msg.obj, each wired to its
 * own follow-up listener. Case 2 takes a TPTelegramData and fills the branch spinner, the branch
 * table and the account field. Case 3 builds a password dialog whose OK is checked by
 * TestModePasswordListener, which posts 4 or 5 back here, so the test-mode flow loops through this
 * same handler. The listeners created here receive this handler and reach shared state through its
 * loginDialog field.
 */
package com.drateto.securities.phone.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drateto.function.LayoutRes;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.tpparser.TPTelegramData;

import java.lang.reflect.Array;

/**
 * 登入對話框的訊息 Handler。
 * 依 what 顯示通知、錯誤、管理密碼、重新連線等對話框，
 * 或以收到的 TPTelegramData 更新分行選單與帳號欄位。
 */
class LoginHandler extends Handler {
    /**
     * Login dialog whose fields (context, accInfo, loginHelper, spinner, account text, branch
     * table) the cases read and write; the handler keeps no other state.
     */
    final TPLoginDialog loginDialog;

    LoginHandler(TPLoginDialog tpLoginDialog) {
        this.loginDialog = tpLoginDialog;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // statusMessage is cleared for every message before the case is chosen, including what
        // values that match no case and show nothing.
        this.loginDialog.statusMessage = "";
        if (what == 0) {
            String message = (String) msg.obj;
            // Case 0: notification with only an OK button; ResetClickListener resets the dialog's
            // fields before dismissing the alert.
            new AlertDialog.Builder(this.loginDialog.context).setIcon(this.loginDialog.loginHelper.mapErrorCode(200001)).setTitle(ACCInfo.getMessage("MSG_NOTIFICATION")).setMessage(message).setPositiveButton(ACCInfo.getMessage("OK"), new ResetClickListener(this)).show();
        } else if (what == 1) {
            String message = (String) msg.obj;
            // Case 1: error alert with no icon, whose OK only dismisses it and leaves the login
            // fields as they were typed.
            new AlertDialog.Builder(this.loginDialog.context).setTitle(ACCInfo.getMessage("MSG_ERROR")).setMessage(message).setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (what == 2) {
            // Case 2: msg.obj must be a TPTelegramData, and the length of its bids array sets the
            // size of both the spinner list and the branch table.
            TPTelegramData telegramData = (TPTelegramData) msg.obj;
            ACCInfo accInfo = this.loginDialog.accInfo;
            String[][] bidlist = accInfo.getBranch(accInfo.getTPProdID());
            int bidCount = telegramData.bids.length;
            String[] bidstr = new String[bidCount];
            this.loginDialog.bidsLoaded = true;
            // 以分行代碼對應分行名稱，組成選單顯示文字
            for (int i = 0; i < telegramData.bids.length; i++) {
                // The inner loop stops at the first branch whose code matches; a bid with no match
                // keeps a null entry, so bids {"001","002"} with only "001" listed gives {"001
                // name", null}.
                for (int j = 0; j < bidlist.length; j++) {
                    if (telegramData.bids[i].equals(bidlist[j][0])) {
                        bidstr[i] = telegramData.bids[i] + " " + bidlist[j][1];
                        break;
                    }
                }
            }
            // The table has bidCount rows of 2 columns, but only column 0 (the raw bid code) is
            // filled here; the preselect below matches against that column.
            this.loginDialog.bidTable = (String[][]) Array.newInstance(String.class, bidCount, 2);
            for (int i = 0; i < bidCount; i++) {
                this.loginDialog.bidTable[i][0] = telegramData.bids[i];
            }
            ArrayAdapter bidAdapter;
            // Pad layouts use the pad spinner resources, while other layouts use the platform
            // simple_spinner_item with the phone drop-down view.
            if (this.loginDialog.isPadLayout()) {
                bidAdapter = new ArrayAdapter(this.loginDialog.context, LayoutRes.spinner_textview_pad_login, bidstr);
                bidAdapter.setDropDownViewResource(LayoutRes.spinner_drop_textview_pad);
            } else {
                bidAdapter = new ArrayAdapter(this.loginDialog.context, android.R.layout.simple_spinner_item, bidstr);
                bidAdapter.setDropDownViewResource(LayoutRes.spinner_drop_textview);
            }
            this.loginDialog.bidSpinner.setAdapter(bidAdapter);
            // Position 0 is selected first, so a single branch, a missing cache entry or an
            // unmatched code still leaves a selection.
            this.loginDialog.bidSpinner.setSelection(0);
            if (this.loginDialog.bidTable.length > 1) {
                // 依上次登入紀錄預選分行
                byte[] encrypted = CacheUtil.loadData(this.loginDialog.context, this.loginDialog.accInfo.getTPProdID() + "_lastlogin", true);
                if (encrypted != null) {
                    String tokens = CacheUtil.decodeBytes(encrypted);
                    String[] tokenData = tokens.split("@");
                    // The decoded text must split on "@" into exactly three parts, and the first
                    // part (userID) is compared with each bid code, so "002@a@b" selects the row
                    // whose code is "002". Because the loop does not break, the last matching row
                    // wins when codes repeat.
                    if (tokenData.length == 3) {
                        String userID = tokenData[0];
                        int i = 0;
                        while (i < this.loginDialog.bidTable.length) {
                            if (this.loginDialog.bidTable[i][0].equals(userID)) {
                                this.loginDialog.bidSpinner.setSelection(i);
                            }
                            i++;
                        }
                    }
                }
            }
            // With several accounts, AccountSelectListener maps spinner positions to accounts.
            // With one account the listener is cleared, so a listener left from an earlier
            // telegram cannot overwrite the field, and accounts[0] is written directly.
            if (telegramData.accounts.length > 1) {
                this.loginDialog.bidSpinner.setOnItemSelectedListener(new AccountSelectListener(this, telegramData.accounts));
            } else {
                this.loginDialog.bidSpinner.setOnItemSelectedListener(null);
                this.loginDialog.accountText.setText(telegramData.accounts[0]);
            }
        } else if (what == 3) {
            // Case 3: a horizontal row holds one masked, single-line input that fills it with
            // 6-pixel margins. The dialog's OK goes to TestModePasswordListener, and both its
            // Cancel button and cancelling go through the single- or multi-broker exit logic.
            LinearLayout containerLayout = new LinearLayout(this.loginDialog.context);
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);
            EditText mPasswordInput = new EditText(this.loginDialog.context);
            // The size is given in pixels, using the value the helper returns for the key
            // "TEXT_SIZE".
            mPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.loginDialog.loginHelper.getTextSize("TEXT_SIZE"));
            mPasswordInput.setSingleLine();
            mPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordInput.requestFocus();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1.0f;
            layoutParams.setMargins(6, 6, 6, 6);
            containerLayout.addView(mPasswordInput, layoutParams);
            new AlertDialog.Builder(this.loginDialog.context).setIcon(this.loginDialog.loginHelper.mapErrorCode(200001)).setTitle("\u8acb\u8f38\u5165\u7ba1\u7406\u5bc6\u78bc").setView(containerLayout).setPositiveButton(ACCInfo.getMessage("OK"), new TestModePasswordListener(this, mPasswordInput)).setNegativeButton(ACCInfo.getMessage("CANCEL"), new ExitOrLogoutClickListener(this)).setOnCancelListener(new CancelExitListener(this)).show();
        } else if (what == 4) {
            String message = (String) msg.obj;
            // Case 4: TestModePasswordListener posts this for empty or wrong passwords;
            // MessageOkListener and MessageCancelListener handle what follows.
            new AlertDialog.Builder(this.loginDialog.context).setIcon(this.loginDialog.loginHelper.mapErrorCode(200001)).setTitle(ACCInfo.getMessage("MSG_NOTIFICATION")).setMessage(message).setPositiveButton(ACCInfo.getMessage("OK"), new MessageOkListener(this)).setOnCancelListener(new MessageCancelListener(this)).show();
        } else if (what == 5) {
            String message = (String) msg.obj;
            // Case 5: the notice posted after test mode is stored; OK exits in either mode, while
            // cancelling exits or returns to account selection depending on multi-broker mode.
            new AlertDialog.Builder(this.loginDialog.context).setIcon(this.loginDialog.loginHelper.mapErrorCode(200001)).setTitle(ACCInfo.getMessage("MSG_NOTIFICATION")).setMessage(message).setPositiveButton(ACCInfo.getMessage("OK"), new ExitClickListener(this)).setOnCancelListener(new ExitCancelListener(this)).show();
        } else if (what == 6) {
            String message = (String) msg.obj;
            // Case 6: reconnect notice whose OK only dismisses it, with no further action.
            AlertDialog.Builder reConnectAlert = new AlertDialog.Builder(this.loginDialog.context).setTitle("\u91cd\u65b0\u9023\u7dda").setMessage(message);
            reConnectAlert.setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
