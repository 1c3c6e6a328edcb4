package com.drateto.function;

import android.content.DialogInterface;

/**
 * Cancel button of the in/out dialog. It flips the button back on and saves nothing.
 */
class InOutDismissClick
    implements DialogInterface.OnClickListener
{

    InOutDismissClick(InOutSwitch inoutswitch)
    {
        inOutSwitch = inoutswitch;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        inOutSwitch.switchButton.switchToOn();
    }

    final InOutSwitch inOutSwitch;
}
