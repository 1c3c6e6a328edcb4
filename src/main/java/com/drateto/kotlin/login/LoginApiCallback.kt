/*
 * Login-step callback for the API check telegram. It parses the reply as Response_226. On code
 * "00000" it stores each listed entry's version under its code in the shared CommonInfo.apiCheck
 * Bundle, creating the Bundle if it is absent. Every outcome, including other codes and a timeout,
 * calls onFinish, so the flow always advances.
 */
package com.drateto.kotlin.login

import android.os.Bundle
import app.calnodex.Response
import app.calnodex.TelegramCallback
import com.google.gson.Gson
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.mtf.Response_226

class LoginApiCallback(private val stepCallback: LoginStep.StepCallback?) : TelegramCallback {
    override fun callback(telegramData: Response) {
        val gson = Gson()
        val apiCheck = gson.fromJson(telegramData.text, Response_226::class.java)
        when (apiCheck?.code) {
            "00000" -> {
                val list = apiCheck.list
                if (list.isNotEmpty()) {
                    if (CommonInfo.apiCheck == null) {
                        CommonInfo.apiCheck = Bundle()
                    }
                    list.forEach {
                        // A duplicate code overwrites the earlier entry's version.
                        CommonInfo.apiCheck.putString(it.code, it.version)
                    }
                }
                stepCallback?.onFinish()
            }
            else -> stepCallback?.onFinish()
        }
    }

    override fun callbackTimeout() {
        stepCallback?.onFinish()
    }
}
