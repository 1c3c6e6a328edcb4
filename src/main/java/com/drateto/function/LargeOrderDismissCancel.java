/*
 * Cancelling the large-order turn-off dialog by gesture closes it and sets the button back to on,
 * leaving both stored flags as they were.
 */
package com.drateto.function;

import android.content.DialogInterface;

class LargeOrderDismissCancel
    implements DialogInterface.OnCancelListener
{

    LargeOrderDismissCancel(LargeOrderSwitch largeOrderSwitch)
    {
        this.largeOrderSwitch = largeOrderSwitch;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        largeOrderSwitch.switchButton.switchToOn();
    }

    final LargeOrderSwitch largeOrderSwitch;
}
