/*
 * Cancelling the in-out turn-off dialog closes it and sets the button back to on. No setting is
 * written, so the stored values stay on.
 */
package com.drateto.function;

import android.content.DialogInterface;

class InOutDismissCancel
    implements DialogInterface.OnCancelListener
{

    InOutDismissCancel(InOutSwitch inOutSwitch)
    {
        this.inOutSwitch = inOutSwitch;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        inOutSwitch.switchButton.switchToOn();
    }

    final InOutSwitch inOutSwitch;
}
