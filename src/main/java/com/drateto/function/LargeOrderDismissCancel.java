package com.drateto.function;

import android.content.DialogInterface;

/**
 * Handles the large-order dialog being dismissed without a button. As with Cancel, the button
 * returns to on.
 */
class LargeOrderDismissCancel
    implements DialogInterface.OnCancelListener
{

    LargeOrderDismissCancel(LargeOrderSwitch largeorderswitch)
    {
        largeOrderSwitch = largeorderswitch;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        dialoginterface.dismiss();
        largeOrderSwitch.switchButton.switchToOn();
    }

    final LargeOrderSwitch largeOrderSwitch;
}
