/*
 * Shows a warning each time the save-password checkbox is clicked into the ticked state; unticking
 * shows nothing. The Agree and Cancel buttons receive this listener and write back to the same
 * checkbox, so Agree keeps it ticked and Cancel clears it.
 */
package com.drateto.securities.phone.login;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.drateto.securities.object.ACCInfo;

/**
 * 儲存密碼 CheckBox 點擊監聽器。
 * 當使用者勾選「儲存密碼」時，彈出安全警告視窗。
 * 使用者可選擇「同意」（保持勾選）或「取消」（取消勾選）。
 */
class SavePasswordClickListener implements View.OnClickListener {
    final Context context;
    final CheckBox checkBox;

    SavePasswordClickListener(TPLoginDialog tpLoginDialog, Context context, CheckBox checkBox2) {
        this.context = context;
        this.checkBox = checkBox2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        ACCInfo.getInstance();
        builder.setTitle(ACCInfo.getMessage("MSG_SAVEPWD"));
        // Not cancellable, so the back key or a touch outside cannot dismiss it and the box is
        // settled only through one of the two buttons.
        builder.setCancelable(false);
        ACCInfo.getInstance();
        // The message text holds line breaks as a backslash followed by n; replace turns each into
        // a real newline.
        builder.setMessage(ACCInfo.getMessage("SAVEPWD_WARNING_MSG").replace("\\n", "\n"));
        builder.setPositiveButton("同意", new AgreeClickListener(this));
        builder.setNegativeButton("取消", new CancelClickListener(this));
        // A checkbox toggles before its click listener runs, so isChecked already reports the new
        // state here.
        if (this.checkBox.isChecked()) {
            builder.show();
        }
    }
}
