/*
 * Runs when the flashing-name confirmation dialog is cancelled instead of answered, and undoes the
 * turn-on the same way the dialog's cancel button does.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class FlashingNameOffCancel
    implements DialogInterface.OnCancelListener
{

    FlashingNameOffCancel(FlashingNameSwitch flashingNameSwitch)
    {
        this.flashingNameSwitch = flashingNameSwitch;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        // The button still shows on from the user's tap, so it is set back to off before false is
        // saved.
        flashingNameSwitch.switchButton.switchToOff();
        flashingNameSwitch.fragment.saveSwitchSetting(flashingNameSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 13;
        message.obj = flashingNameSwitch.fragment.getMessageProperties(flashingNameSwitch.fragment.activity).getProperty("FLASHING_NAME_COLUMN_OFF", "");
        flashingNameSwitch.fragment.messageHandler.sendMessage(message);
    }

    final FlashingNameSwitch flashingNameSwitch;
}
