/*
 * Handles the cancel button of the offline-push confirmation dialog with the same steps as the
 * cancel gesture: close, set the button to off, save false for both flags and post the off notice.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class OfflinePushOffClick
    implements DialogInterface.OnClickListener
{

    OfflinePushOffClick(OfflinePushSwitch offlinepushswitch)
    {
        offlinePushSwitch = offlinepushswitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        offlinePushSwitch.switchButton.switchToOff();
        offlinePushSwitch.fragment.saveSwitchSetting("offlinePushStatus", false);
        offlinePushSwitch.fragment.saveSwitchSetting(offlinePushSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        // arg1 3 is shared by every offline-push notice, on or off.
        message.arg1 = 3;
        message.obj = offlinePushSwitch.fragment.getMessageProperties(offlinePushSwitch.fragment.activity).getProperty("OFFLINE_PUSH_OFF", "");
        offlinePushSwitch.fragment.messageHandler.sendMessage(message);
    }

    final OfflinePushSwitch offlinePushSwitch;
}
