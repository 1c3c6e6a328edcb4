/*
 * Handles the confirm button of the flashing-name dialog. The button is already on from the user's
 * tap, so only the saved value and the notice change here.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

import com.drateto.variable.utility.CommonUtility;

class FlashingNameOnClick
    implements DialogInterface.OnClickListener
{

    FlashingNameOnClick(FlashingNameSwitch flashingNameSwitch)
    {
        this.flashingNameSwitch = flashingNameSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Only the switch's own key is written. Flashing name has no separate enable flag, unlike
        // the in-out, K bar and large-order switches.
        flashingNameSwitch.fragment.saveSwitchSetting(flashingNameSwitch.key, true);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 13;
        // Fills the fragment's message properties when they are still null, before the on text is
        // read from them.
        if(flashingNameSwitch.fragment.messageProperties == null)
            flashingNameSwitch.fragment.messageProperties = CommonUtility.loadMessageProperties(flashingNameSwitch.fragment.activity);
        message.obj = flashingNameSwitch.fragment.getMessageProperties(flashingNameSwitch.fragment.activity).getProperty("FLASHING_NAME_COLUMN_ON", "");
        flashingNameSwitch.fragment.messageHandler.sendMessage(message);
    }

    final FlashingNameSwitch flashingNameSwitch;
}
