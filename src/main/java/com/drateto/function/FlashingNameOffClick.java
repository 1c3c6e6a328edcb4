/*
 * Handles the cancel button of the flashing-name confirmation dialog. It closes the dialog,
 * returns the button to off, saves false under the switch's key and posts the off notice to the
 * fragment's handler.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

class FlashingNameOffClick
    implements DialogInterface.OnClickListener
{

    FlashingNameOffClick(FlashingNameSwitch flashingNameSwitch)
    {
        this.flashingNameSwitch = flashingNameSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        flashingNameSwitch.switchButton.switchToOff();
        flashingNameSwitch.fragment.saveSwitchSetting(flashingNameSwitch.key, false);
        Message message = Message.obtain();
        // Every flashing-name handler uses what 3 and arg1 13, so the handler receives on and off
        // notices under the same codes.
        message.what = 3;
        message.arg1 = 13;
        message.obj = flashingNameSwitch.fragment.getMessageProperties(flashingNameSwitch.fragment.activity).getProperty("FLASHING_NAME_COLUMN_OFF", "");
        flashingNameSwitch.fragment.messageHandler.sendMessage(message);
    }

    final FlashingNameSwitch flashingNameSwitch;
}
