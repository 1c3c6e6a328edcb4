/*
 * Runs when the offline-push confirmation dialog is cancelled by gesture. The button, left on by
 * the user's tap, goes back to off, both offlinePushStatus and the switch's key are saved as
 * false, and the off notice is posted with what 3 and arg1 3.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class OfflinePushOffCancel
    implements DialogInterface.OnCancelListener
{

    OfflinePushOffCancel(OfflinePushSwitch offlinepushswitch)
    {
        offlinePushSwitch = offlinepushswitch;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        // Restores the visual state first, since the switch showed on while the dialog was open.
        offlinePushSwitch.switchButton.switchToOff();
        offlinePushSwitch.fragment.saveSwitchSetting("offlinePushStatus", false);
        offlinePushSwitch.fragment.saveSwitchSetting(offlinePushSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 3;
        message.obj = offlinePushSwitch.fragment.getMessageProperties(offlinePushSwitch.fragment.activity).getProperty("OFFLINE_PUSH_OFF", "");
        offlinePushSwitch.fragment.messageHandler.sendMessage(message);
    }

    final OfflinePushSwitch offlinePushSwitch;
}
