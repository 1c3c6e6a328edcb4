/*
 * Carries out a confirmed K bar turn-off. It closes the dialog, saves false for kBarShowEnable and
 * for the switch's key, and posts the off description with what 3 and arg1 11.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class KBarOffClick
    implements DialogInterface.OnClickListener
{

    KBarOffClick(KBarSwitch kBarSwitch)
    {
        this.kBarSwitch = kBarSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Clears the same two flags that KBarSwitch sets when turned on.
        kBarSwitch.fragment.saveSwitchSetting("kBarShowEnable", false);
        kBarSwitch.fragment.saveSwitchSetting(kBarSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 11;
        message.obj = kBarSwitch.fragment.getMessageProperties(kBarSwitch.fragment.activity).getProperty("SYSTEM_SETTING_FINANCE_KBAR_DESCRIPTION_OFF", "");
        kBarSwitch.fragment.messageHandler.sendMessage(message);
    }

    final KBarSwitch kBarSwitch;
}
