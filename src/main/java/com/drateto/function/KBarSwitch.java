/*
 * Reacts to the K bar switch. Turning it on saves kBarShowEnable and the switch's key as true
 * right away and posts the on description with what 3 and arg1 11. Turning it off only shows a
 * confirmation dialog. KBarOffClick applies the turn-off on confirm, and KBarDismissClick and
 * KBarDismissCancel put the button back to on. Each handler works through the fragment, key and
 * button held in this object's fields.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

class KBarSwitch
    implements SwitchButton.CheckedChangeListener
{

    KBarSwitch(SystemSettingCustomFragment fragment, String key, SwitchButton switchButton)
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
            // The on path needs no confirmation, so both flags are written here instead of in a
            // dialog listener.
            fragment.saveSwitchSetting("kBarShowEnable", true);
            fragment.saveSwitchSetting(key, true);
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = 11;
            message.obj = fragment.getMessageProperties(fragment.activity).getProperty("SYSTEM_SETTING_FINANCE_KBAR_DESCRIPTION_ON", "");
            fragment.messageHandler.sendMessage(message);
        } else
        {
            // Turning off needs confirmation; backing out switches the button on again
            Activity activity = KBarSwitch.this.fragment.activity;
            String description = fragment.getMessageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_KBAR_DESCRIPTION", "");
            String confirmText = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            KBarOffClick confirmListener = new KBarOffClick(KBarSwitch.this);
            String cancelText = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            DialogFactory.DialogBuilder.buildConfirmDialog(activity, description, confirmText, confirmListener, cancelText, new KBarDismissClick(KBarSwitch.this), new KBarDismissCancel(KBarSwitch.this)).show();
        }
    }

    final SystemSettingCustomFragment fragment;
    final String key;
    final SwitchButton switchButton;
}
