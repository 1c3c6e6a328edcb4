/*
 * Reacts to the in-out switch. Turning it on takes effect at once: inOutShowEnable and the
 * switch's key are both saved as true, and the on description is posted with what 3 and arg1 10.
 * Turning it off only opens a confirmation dialog. InOutOffClick performs the turn-off, while
 * InOutDismissClick and InOutDismissCancel restore the button to on. The handlers read the
 * fragment, key and button from this object's fields.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

class InOutSwitch
    implements SwitchButton.CheckedChangeListener
{

    InOutSwitch(SystemSettingCustomFragment fragment, String key, SwitchButton switchButton)
    {
        this.fragment = fragment;
        this.key = key;
        this.switchButton = switchButton;
    }

    @Override
    public void onCheckedChanged(boolean isOn)
    {
        if(isOn)
        {
            // The shared flag is written before the switch's own key, and InOutOffClick clears
            // them in the same order.
            fragment.saveSwitchSetting("inOutShowEnable", true);
            fragment.saveSwitchSetting(key, true);
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = 10;
            message.obj = fragment.getMessageProperties(fragment.activity).getProperty("SYSTEM_SETTING_FINANCE_IN_OUT_DESCRIPTION_ON", "");
            fragment.messageHandler.sendMessage(message);
        } else
        {
            // Turning off needs confirmation; backing out switches the button on again
            Activity activity = InOutSwitch.this.fragment.activity;
            String description = fragment.getMessageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_IN_OUT_DESCRIPTION", "");
            String confirmText = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            InOutOffClick confirmListener = new InOutOffClick(InOutSwitch.this);
            String cancelText = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            DialogFactory.DialogBuilder.buildConfirmDialog(activity, description, confirmText, confirmListener, cancelText, new InOutDismissClick(InOutSwitch.this), new InOutDismissCancel(InOutSwitch.this)).show();
        }
    }

    final SystemSettingCustomFragment fragment;
    final String key;
    final SwitchButton switchButton;
}
