/*
 * Negative-button handler of the save-password warning: it unticks the checkbox held by
 * SavePasswordClickListener and cancels the warning dialog, undoing the tick that raised it.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

/**
 * 取消儲存密碼監聽器。
 * 使用者在安全警告中點擊「取消」後，取消 CheckBox 勾選並關閉對話框。
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final SavePasswordClickListener parent;

    CancelClickListener(SavePasswordClickListener savePasswordClickListener) {
        this.parent = savePasswordClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.parent.checkBox.setChecked(false);
        dialog.cancel();
    }
}
