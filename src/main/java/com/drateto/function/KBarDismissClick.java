package com.drateto.function;

import android.content.DialogInterface;

/**
 * Cancel button of the KBar dialog. It flips the button back to on without saving anything.
 */
class KBarDismissClick
    implements DialogInterface.OnClickListener
{

    KBarDismissClick(KBarSwitch kbarswitch)
    {
        kBarSwitch = kbarswitch;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        kBarSwitch.switchButton.switchToOn();
    }

    final KBarSwitch kBarSwitch;
}
