/*
 * Closes whichever dialog was clicked, for use as a shared button listener.
 */
package com.drateto.function.kotlin.notification

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
