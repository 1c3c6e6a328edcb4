/*
 * Pressing cancel in the K bar turn-off dialog closes it and flips the button back to on without
 * saving anything.
 */
package com.drateto.function;

import android.content.DialogInterface;

class KBarDismissClick
    implements DialogInterface.OnClickListener
{

    KBarDismissClick(KBarSwitch kBarSwitch)
    {
        this.kBarSwitch = kBarSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        kBarSwitch.switchButton.switchToOn();
    }

    final KBarSwitch kBarSwitch;
}
