/*
 * Handles the confirm button of the screen-mode dialog. It saves screenOn and the switch's key as
 * true, then turns on keep-screen-on for the activity and posts the on text with what 3 and arg1
 * 7.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

import com.drateto.function.util.StockDetailHelper;

class ScreenModeOnClick
    implements DialogInterface.OnClickListener
{

    ScreenModeOnClick(ScreenModeSwitch screenmodeswitch)
    {
        screenModeSwitch = screenmodeswitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        screenModeSwitch.fragment.saveSwitchSetting("screenOn", true);
        screenModeSwitch.fragment.saveSwitchSetting(screenModeSwitch.key, true);
        // The flags are stored before the screen flag is applied to the activity; the off handlers
        // do these two steps in the reverse order.
        StockDetailHelper.setKeepScreenOn(screenModeSwitch.fragment.activity, true);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 7;
        message.obj = screenModeSwitch.fragment.getMessageProperties(screenModeSwitch.fragment.activity).getProperty("SCREEN_MODE_ON", "");
        screenModeSwitch.fragment.messageHandler.sendMessage(message);
    }

    final ScreenModeSwitch screenModeSwitch;
}
