/*
 * HTTP callback for a login step. Success advances the flow, and an exception ends it with a fixed
 * exit message.
 */
package com.drateto.kotlin.login

import app.account.HttpApi
import app.calnodex.HttpResult

class LoginHttpCallback(private val stepCallback: LoginStep.StepCallback?) : HttpApi.HttpCallback {
    override fun onSuccess(httpData: HttpResult) {
        stepCallback?.onFinish()
    }

    override fun exception(httpData: HttpResult) {
        stepCallback?.onError("無法取得中華電信用戶識別碼，請按離開鍵離開系統。")
    }
}
