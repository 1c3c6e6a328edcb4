/*
 * Handles the cancel button of the screen-mode confirmation dialog. It undoes the tentative
 * turn-on: the button goes to off, keep-screen-on is cleared, both flags are saved as false and
 * the completion text is posted.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

import com.drateto.function.util.StockDetailHelper;

class ScreenModeOffClick
    implements DialogInterface.OnClickListener
{

    ScreenModeOffClick(ScreenModeSwitch screenmodeswitch)
    {
        screenModeSwitch = screenmodeswitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        screenModeSwitch.switchButton.switchToOff();
        StockDetailHelper.setKeepScreenOn(screenModeSwitch.fragment.activity, false);
        screenModeSwitch.fragment.saveSwitchSetting("screenOn", false);
        screenModeSwitch.fragment.saveSwitchSetting(screenModeSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 7;
        // This uses SCREEN_MODE_OFF_COMPLETE, while a direct turn-off in ScreenModeSwitch posts
        // SCREEN_MODE_OFF.
        message.obj = screenModeSwitch.fragment.getMessageProperties(screenModeSwitch.fragment.activity).getProperty("SCREEN_MODE_OFF_COMPLETE", "");
        screenModeSwitch.fragment.messageHandler.sendMessage(message);
    }

    final ScreenModeSwitch screenModeSwitch;
}
