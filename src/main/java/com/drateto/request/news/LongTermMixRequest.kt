/*
 * Sends the longterm_mix/list query for one stock, passing the page size and the last news ID so
 * the list continues from that item; the caller's callback is kept on the request.
 */
package com.drateto.request.news

import android.content.Context
import app.calnodex.TelegramCallback
import com.drateto.variable.`object`.CommonInfo

/**
 * 長線綜合（longterm_mix）列表查詢
 */
class LongTermMixRequest(context: Context?) : NewsRequest(context) {

    fun query(limit: String, stockID: String, lastNewsID: String, callback: TelegramCallback?) {
        this.callback = callback
        api = "longterm_mix/list"
        // Values are joined into the query string as given, in this fixed order.
        params = "ver=${version}&pid=${CommonInfo.prodID}&platform=${platform}" +
                "&device=${device}&limit=${limit}&stockID=${stockID}&lastNewsID=${lastNewsID}"
        this.send()
    }
}
