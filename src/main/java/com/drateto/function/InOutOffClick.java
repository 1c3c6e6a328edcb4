/*
 * Carries out a confirmed in-out turn-off. It closes the dialog, writes false to both the
 * inOutShowEnable flag and the switch's key, and posts the off description with what 3 and arg1
 * 10.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class InOutOffClick
    implements DialogInterface.OnClickListener
{

    InOutOffClick(InOutSwitch inOutSwitch)
    {
        this.inOutSwitch = inOutSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Both flags are cleared here because InOutSwitch sets both of them when the switch is
        // turned on.
        inOutSwitch.fragment.saveSwitchSetting("inOutShowEnable", false);
        inOutSwitch.fragment.saveSwitchSetting(inOutSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 10;
        message.obj = inOutSwitch.fragment.getMessageProperties(inOutSwitch.fragment.activity).getProperty("SYSTEM_SETTING_FINANCE_IN_OUT_DESCRIPTION_OFF", "");
        inOutSwitch.fragment.messageHandler.sendMessage(message);
    }

    final InOutSwitch inOutSwitch;
}
