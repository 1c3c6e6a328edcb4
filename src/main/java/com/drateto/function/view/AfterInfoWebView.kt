/*
 * A JsWebView with a black background that turns a JSON message with cmd "goto" and page "back"
 * into a call to the registered AfterInfoListener's onBack. The JsonCallback reads the listener
 * field when each message arrives, so setAfterInfoWebViewListener may be called after
 * construction. If no listener is set, a back message is still reported as handled.
 */
package com.drateto.function.view

import android.content.Context
import android.webkit.WebViewClient
import com.drateto.widget.JsWebView
import com.drateto.widget.JsonCallback
import org.json.JSONObject

class AfterInfoWebView : JsWebView {
    constructor(context: Context) : super(context)

    private var listener: AfterInfoListener? = null

    init {
        // Opaque black in ARGB. toInt keeps the bit pattern, which gives a negative Int.
        val color = 0xFF000000
        setBackgroundColor(color.toInt())

        this.init(context, object : JsonCallback {
            override fun onResult(jsonObject: JSONObject?): Boolean {
                try {
                    if (jsonObject != null) {
                        if (jsonObject.optString("cmd" , "") == "goto") {
                            if (jsonObject.optString("page" , "") == "back") {
                                val listener = this@AfterInfoWebView.listener

                                listener?.onBack()

                                return true
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // False for any other message, a null message, or after an exception, so the
                // message is reported as not handled.
                return false
            }
        })
    }


    fun setAfterInfoWebViewClient(webViewClient: WebViewClient) {
        setWebViewClient(webViewClient)
    }

    fun setAfterInfoWebViewListener(listener: AfterInfoListener) {
        this.listener = listener
    }
}
