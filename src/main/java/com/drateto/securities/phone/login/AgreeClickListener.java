/*
 * Positive-button handler of the save-password warning: it re-ticks the checkbox held by
 * SavePasswordClickListener, so the box stays checked once the user agrees.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;

/**
 * 同意儲存密碼監聽器。
 * 使用者在安全警告中點擊「同意」後，保持 CheckBox 勾選狀態。
 */
class AgreeClickListener implements DialogInterface.OnClickListener {
    final SavePasswordClickListener parent;

    AgreeClickListener(SavePasswordClickListener savePasswordClickListener) {
        this.parent = savePasswordClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.parent.checkBox.setChecked(true);
    }
}
