/*
 * Pressing cancel in the large-order turn-off dialog closes it and returns the button to on, with
 * no setting written.
 */
package com.drateto.function;

import android.content.DialogInterface;

class LargeOrderDismissClick
    implements DialogInterface.OnClickListener
{

    LargeOrderDismissClick(LargeOrderSwitch largeOrderSwitch)
    {
        this.largeOrderSwitch = largeOrderSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        largeOrderSwitch.switchButton.switchToOn();
    }

    final LargeOrderSwitch largeOrderSwitch;
}
