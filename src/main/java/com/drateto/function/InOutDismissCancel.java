package com.drateto.function;

import android.content.DialogInterface;

/**
 * Handles the in/out dialog being dismissed without a button. It restores the button to on and
 * saves nothing.
 */
class InOutDismissCancel
    implements DialogInterface.OnCancelListener
{

    InOutDismissCancel(InOutSwitch inoutswitch)
    {
        inOutSwitch = inoutswitch;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        dialoginterface.dismiss();
        inOutSwitch.switchButton.switchToOn();
    }

    final InOutSwitch inOutSwitch;
}
