/*
 * Handles the confirm button of the offline-push dialog. The button is already on from the user's
 * tap, so it saves offlinePushStatus and the switch's key as true and posts the on notice with
 * what 3 and arg1 3.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class OfflinePushOnClick
    implements DialogInterface.OnClickListener
{

    OfflinePushOnClick(OfflinePushSwitch offlinepushswitch)
    {
        offlinePushSwitch = offlinepushswitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        offlinePushSwitch.fragment.saveSwitchSetting("offlinePushStatus", true);
        offlinePushSwitch.fragment.saveSwitchSetting(offlinePushSwitch.key, true);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 3;
        message.obj = offlinePushSwitch.fragment.getMessageProperties(offlinePushSwitch.fragment.activity).getProperty("OFFLINE_PUSH_ON", "");
        offlinePushSwitch.fragment.messageHandler.sendMessage(message);
    }

    final OfflinePushSwitch offlinePushSwitch;
}
