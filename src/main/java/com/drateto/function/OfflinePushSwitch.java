/*
 * Reacts to the offline-push switch. Turning it on builds a confirmation dialog through
 * DialogFactory.createConfirmDialog: OfflinePushOnClick commits the change, while
 * OfflinePushOffClick and OfflinePushOffCancel return the button to off and save false. Turning it
 * off needs no dialog; offlinePushStatus and the switch's key are saved as false and the off
 * notice is posted with what 3 and arg1 3. The handlers reach the fragment, key and button through
 * this object's fields.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Message;

import com.drateto.widget.DialogFactory;
import com.drateto.widget.SwitchButton;

class OfflinePushSwitch
    implements SwitchButton.CheckedChangeListener
{

    OfflinePushSwitch(SystemSettingCustomFragment systemsettingcustomfragment, String settingKey, SwitchButton switchbutton)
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
            Activity activity = fragment.activity;
            String description = fragment.getMessageProperties(activity).getProperty("SYSTEM_SETTING_OFFLINE_PUSH_DESCRIPTION", "");
            String confirmText = fragment.getMessageProperties(fragment.activity).getProperty("CONFIRM");
            OfflinePushOnClick confirmListener = new OfflinePushOnClick(OfflinePushSwitch.this);
            String cancelText = fragment.getMessageProperties(fragment.activity).getProperty("CANCEL");
            DialogFactory.createConfirmDialog(activity, description, confirmText, confirmListener, cancelText, new OfflinePushOffClick(OfflinePushSwitch.this), new OfflinePushOffCancel(OfflinePushSwitch.this)).show();
        } else
        {
            // The off path writes the same two flags as the dialog handlers, so every way of
            // ending up off leaves both false.
            fragment.saveSwitchSetting("offlinePushStatus", false);
            fragment.saveSwitchSetting(key, false);
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = 3;
            message.obj = fragment.getMessageProperties(fragment.activity).getProperty("OFFLINE_PUSH_OFF", "");
            fragment.messageHandler.sendMessage(message);
        }
    }

    final SystemSettingCustomFragment fragment;
    final String key;
    final SwitchButton switchButton;
}
