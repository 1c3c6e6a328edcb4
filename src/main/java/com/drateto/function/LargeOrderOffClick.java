/*
 * Carries out a confirmed large-order turn-off. It closes the dialog, saves false for
 * largeOrderShowEnable and for the switch's key, then posts the off description to the fragment's
 * handler.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class LargeOrderOffClick
    implements DialogInterface.OnClickListener
{

    LargeOrderOffClick(LargeOrderSwitch largeOrderSwitch)
    {
        this.largeOrderSwitch = largeOrderSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        largeOrderSwitch.fragment.saveSwitchSetting("largeOrderShowEnable", false);
        largeOrderSwitch.fragment.saveSwitchSetting(largeOrderSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        // arg1 39 matches the on path in LargeOrderSwitch, so both notices arrive under the same
        // code.
        message.arg1 = 39;
        message.obj = largeOrderSwitch.fragment.getMessageProperties(largeOrderSwitch.fragment.activity).getProperty("SYSTEM_SETTING_FINANCE_LARGE_ORDER_DESCRIPTION_OFF", "");
        largeOrderSwitch.fragment.messageHandler.sendMessage(message);
    }

    final LargeOrderSwitch largeOrderSwitch;
}
