package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

/**
 * Listener for the flashing-name switch. The key passed in is the setting name that every path
 * saves.
 */
class FlashingNameSwitch
    implements SwitchButton.CheckedChangeListener
{

    FlashingNameSwitch(SystemSettingCustomFragment systemsettingcustomfragment, String s, SwitchButton switchbutton)
    {
        fragment = systemsettingcustomfragment;
        key = s;
        switchButton = switchbutton;
    }

    @Override
    public void onCheckedChanged(boolean flag)
    {
        // Nothing is saved on this path; the stored state changes only once the dialog is
        // answered.
        if(flag)
        {
            // Turning on needs confirmation; backing out switches the button off again
            Activity activity = FlashingNameSwitch.this.fragment.activity;
            String s = fragment.getMessageProperties(activity).getProperty("FLASHING_NAME_COLUMN_DESCRIPTION", "");
            String s1 = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            FlashingNameOnClick flashingnameonclick = new FlashingNameOnClick(FlashingNameSwitch.this);
            String s2 = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            // Confirm, Cancel and dismissal each get their own listener, and all three hold a
            // reference back to this switch.
            DialogFactory.DialogBuilder.buildConfirmDialog(activity, s, s1, flashingnameonclick, s2, new FlashingNameOffClick(FlashingNameSwitch.this), new FlashingNameOffCancel(FlashingNameSwitch.this)).show();
        } else
        {
            // Turning off needs no confirmation. It sends the same what/arg1 pair as the dialog
            // paths.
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
