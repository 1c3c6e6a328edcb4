/*
 * Runs when the screen-mode confirmation dialog is cancelled by gesture. The button goes back to
 * off, keep-screen-on is turned off for the activity, screenOn and the switch's key are saved as
 * false, and the SCREEN_MODE_OFF_COMPLETE text is posted with what 3 and arg1 7.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Message;

import com.drateto.function.util.StockDetailHelper;

class ScreenModeOffCancel
    implements DialogInterface.OnCancelListener
{

    ScreenModeOffCancel(ScreenModeSwitch screenmodeswitch)
    {
        screenModeSwitch = screenmodeswitch;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        screenModeSwitch.switchButton.switchToOff();
        // Keep-screen-on is cleared before the flags are saved.
        StockDetailHelper.setKeepScreenOn(screenModeSwitch.fragment.activity, false);
        screenModeSwitch.fragment.saveSwitchSetting("screenOn", false);
        screenModeSwitch.fragment.saveSwitchSetting(screenModeSwitch.key, false);
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 7;
        message.obj = screenModeSwitch.fragment.getMessageProperties(screenModeSwitch.fragment.activity).getProperty("SCREEN_MODE_OFF_COMPLETE", "");
        screenModeSwitch.fragment.messageHandler.sendMessage(message);
    }

    final ScreenModeSwitch screenModeSwitch;
}
