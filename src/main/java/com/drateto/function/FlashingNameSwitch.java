/*
 * Reacts to the flashing-name switch being flipped. Turning it on opens a confirmation dialog:
 * FlashingNameOnClick handles the confirm button, while FlashingNameOffClick and
 * FlashingNameOffCancel handle the cancel button and the cancel gesture by putting the button back
 * to off. Turning it off saves false at once and posts a notice. Each handler reaches the
 * fragment, key and button through this object's fields, and every notice goes to the fragment's
 * message handler with what 3 and arg1 13.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

class FlashingNameSwitch
    implements SwitchButton.CheckedChangeListener
{

    FlashingNameSwitch(SystemSettingCustomFragment fragment, String key, SwitchButton switchButton)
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
            // Turning on needs confirmation; backing out switches the button off again
            Activity activity = FlashingNameSwitch.this.fragment.activity;
            String description = fragment.getMessageProperties(activity).getProperty("FLASHING_NAME_COLUMN_DESCRIPTION", "");
            String confirmText = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            FlashingNameOnClick confirmListener = new FlashingNameOnClick(FlashingNameSwitch.this);
            String cancelText = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            DialogFactory.DialogBuilder.buildConfirmDialog(activity, description, confirmText, confirmListener, cancelText, new FlashingNameOffClick(FlashingNameSwitch.this), new FlashingNameOffCancel(FlashingNameSwitch.this)).show();
        } else
        {
            fragment.saveSwitchSetting(key, false);
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = 13;
            message.obj = fragment.getMessageProperties(fragment.activity).getProperty("FLASHING_NAME_COLUMN_OFF", "");
            fragment.messageHandler.sendMessage(message);
        }
    }

    final SystemSettingCustomFragment fragment;
    final String key;
    final SwitchButton switchButton;
}
