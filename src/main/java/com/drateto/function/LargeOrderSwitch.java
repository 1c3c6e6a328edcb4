/*
 * Reacts to the large-order switch. Turning it on immediately saves largeOrderShowEnable and the
 * switch's key as true and posts the on description with what 3 and arg1 39. Turning it off opens
 * a confirmation dialog. LargeOrderOffClick applies the turn-off, while LargeOrderDismissClick and
 * LargeOrderDismissCancel restore the button to on and write nothing. All handlers share this
 * object's fragment, key and button fields.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

class LargeOrderSwitch
    implements SwitchButton.CheckedChangeListener
{

    LargeOrderSwitch(SystemSettingCustomFragment fragment, String key, SwitchButton switchButton)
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
            // The shared show flag is saved before the switch's own key, in the same order
            // LargeOrderOffClick uses when clearing them.
            fragment.saveSwitchSetting("largeOrderShowEnable", true);
            fragment.saveSwitchSetting(key, true);
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = 39;
            message.obj = fragment.getMessageProperties(fragment.activity).getProperty("SYSTEM_SETTING_FINANCE_LARGE_ORDER_DESCRIPTION_ON", "");
            fragment.messageHandler.sendMessage(message);
        } else
        {
            // Turning off needs confirmation; backing out switches the button on again
            Activity activity = LargeOrderSwitch.this.fragment.activity;
            String description = fragment.getMessageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_LARGE_ORDER_DESCRIPTION", "");
            String confirmText = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            LargeOrderOffClick confirmListener = new LargeOrderOffClick(LargeOrderSwitch.this);
            String cancelText = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            DialogFactory.DialogBuilder.buildConfirmDialog(activity, description, confirmText, confirmListener, cancelText, new LargeOrderDismissClick(LargeOrderSwitch.this), new LargeOrderDismissCancel(LargeOrderSwitch.this)).show();
        }
    }

    final SystemSettingCustomFragment fragment;
    final String key;
    final SwitchButton switchButton;
}
