/*
 * Cancelling the K bar turn-off dialog closes it and sets the button back to on, leaving the saved
 * settings untouched.
 */
package com.drateto.function;

import android.content.DialogInterface;

class KBarDismissCancel
    implements DialogInterface.OnCancelListener
{

    KBarDismissCancel(KBarSwitch kBarSwitch)
    {
        this.kBarSwitch = kBarSwitch;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        kBarSwitch.switchButton.switchToOn();
    }

    final KBarSwitch kBarSwitch;
}
