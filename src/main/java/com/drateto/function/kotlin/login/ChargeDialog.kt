package com.drateto.function.kotlin.login

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.calnodex.NetworkManager
import com.drateto.variable.utility.CommonUtility

/**
 * The login flow's connection (charge) step: the same choice as ChargeFragment - internet, CHT or
 * FET internet - stored as NetworkManager's telecom type. Choosing connects on and hands the
 * result "Charge" to the login flow; cancelling keeps the stored type.
 */
class ChargeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = CommonUtility.loadMessageProperties(requireContext())
        val names = arrayOf(
            text.getProperty("INTERNET", "Internet"),
            text.getProperty("CHT_INTERNET", "CHT"),
            text.getProperty("FET_INTERNET", "FET")
        )
        val manager = NetworkManager.peekInstance()
        var selected = manager?.getTelecomType()?.toInt()?.coerceIn(0, 2) ?: 0
        return AlertDialog.Builder(requireContext())
            .setTitle(text.getProperty("PLEASE_CHOICE_CHARGE", ""))
            .setSingleChoiceItems(names, selected) { _, which -> selected = which }
            .setPositiveButton(text.getProperty("CHARGE_CONNECT", "Connect")) { _, _ ->
                manager?.setTelecomType(selected.toByte())
                manager?.saveTelecomType()
                manager?.logSocketFlag(false)
                parentFragmentManager.setFragmentResult("Charge", Bundle())
            }
            .setNegativeButton(text.getProperty("CANCEL", "Cancel")) { _, _ ->
                parentFragmentManager.setFragmentResult("Charge", Bundle())
            }
            .create()
    }
}
