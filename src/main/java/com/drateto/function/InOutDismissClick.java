/*
 * Pressing cancel in the in-out turn-off dialog closes it and flips the button back to on without
 * writing any setting.
 */
package com.drateto.function;

import android.content.DialogInterface;

class InOutDismissClick
    implements DialogInterface.OnClickListener
{

    InOutDismissClick(InOutSwitch inOutSwitch)
    {
        this.inOutSwitch = inOutSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        inOutSwitch.switchButton.switchToOn();
    }

    final InOutSwitch inOutSwitch;
}
