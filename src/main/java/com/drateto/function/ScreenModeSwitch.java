/*
 * Reacts to the screen-mode switch, which controls whether the activity keeps the screen on
 * through StockDetailHelper.setKeepScreenOn. Turning it on opens a confirmation dialog:
 * ScreenModeOnClick saves the flags and enables keep-screen-on, while ScreenModeOffClick and
 * ScreenModeOffCancel revert the button and disable it. Turning it off applies at once, saving
 * screenOn and the key as false, clearing keep-screen-on and posting the off text with what 3 and
 * arg1 7. The handlers share this object's fragment, key and button.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

class ScreenModeSwitch
    implements SwitchButton.CheckedChangeListener
{

    ScreenModeSwitch(SystemSettingCustomFragment systemsettingcustomfragment, String settingKey, SwitchButton switchbutton)
    {
        fragment = systemsettingcustomfragment;
        key = settingKey;
        switchButton = switchbutton;
    }

    @Override
    public void onCheckedChanged(boolean on)
    {
        if(on)
        {
            // Turning on needs confirmation; backing out switches the button off again
            Activity activity = ScreenModeSwitch.this.fragment.activity;
            String description = fragment.getMessageProperties(activity).getProperty("SCREEN_MODE_DESCRIPTION", "");
            String confirmText = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            ScreenModeOnClick confirmListener = new ScreenModeOnClick(ScreenModeSwitch.this);
            String cancelText = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            DialogFactory.DialogBuilder.buildConfirmDialog(activity, description, confirmText, confirmListener, cancelText, new ScreenModeOffClick(ScreenModeSwitch.this), new ScreenModeOffCancel(ScreenModeSwitch.this)).show();
        } else
        {
            fragment.saveSwitchSetting("screenOn", false);
            fragment.saveSwitchSetting(key, false);
            // Clears keep-screen-on here too, so the direct off path has the same effect on the
            // activity as cancelling the dialog.
            StockDetailHelper.setKeepScreenOn(fragment.activity, false);
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = 7;
            message.obj = fragment.getMessageProperties(fragment.activity).getProperty("SCREEN_MODE_OFF", "");
            fragment.messageHandler.sendMessage(message);
        }
    }

    final SystemSettingCustomFragment fragment;
    final String key;
    final SwitchButton switchButton;
}
