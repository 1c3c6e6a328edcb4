/*
 * Login-step callback for the TLS check telegram. On reply code "00000" it caches the encoded raw
 * reply text under two keys: the TlsCheck API file name and a fixed key. Any other code stores
 * nothing. onFinish runs in every case, including a timeout, so the flow always advances.
 */
package com.drateto.kotlin.login

import android.content.Context
import app.calnodex.Response
import app.calnodex.TelegramCallback
import com.google.gson.Gson
import com.drateto.finance.sqlite.util.CacheUtil
import com.drateto.variable.`object`.mtf.MTF
import com.drateto.variable.`object`.mtf.Response_221

class TlsCheckCallback(private val context: Context, private val stepCallback: LoginStep.StepCallback?) :
    TelegramCallback {
    override fun callback(i: Response?) {
        val gson = Gson()
        val folder = gson.fromJson(i?.text, Response_221::class.java)
        when (folder?.code) {
            "00000" -> {
                // Stores the raw reply text, not the parsed object.
                CacheUtil.save(context, MTF.getApiFileContent(MTF.Api.TlsCheck), CacheUtil.encode(i?.text))
                CacheUtil.save(context, "NM-CORE-10018", CacheUtil.encode(i?.text))
            }
        }
        stepCallback?.onFinish()
    }

    override fun callbackTimeout() {
        stepCallback?.onFinish()
    }
}
