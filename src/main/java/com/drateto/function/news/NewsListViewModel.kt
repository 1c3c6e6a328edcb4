/*
 * Loads a paged news list for one code and exposes it through LiveData. newsData holds the items
 * gathered so far, hasMore says whether another page may exist, and refreshState names the loading
 * indicator the UI should stop. A fresh query replaces the list. A load-more query sends the last
 * item's NewsID as the paging key and appends the reply to the list. Replies with a request id
 * older than the last one handled are dropped, and every handled outcome ends by posting the stop
 * signal that matches the query type.
 */
package com.drateto.function.news

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.drateto.request.news.LongTermMixRequest
import com.drateto.variable.`object`.news.GetNewsData
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.ToastUtil
import app.calnodex.Response
import app.calnodex.TelegramCallback
import org.json.JSONObject
import java.util.ArrayList

class NewsListViewModel(app: Application) : AndroidViewModel(app) {
    val newsData: MutableLiveData<ArrayList<GetNewsData>?> =
        MutableLiveData<ArrayList<GetNewsData>?>()
    private val app: Application
    /**
     * Highest reply request id handled so far; it starts at 0.
     */
    private var lastRequestId: Int = 0
    /**
     * Sent as the page size with every request, and compared with the reply's item count to decide
     * hasMore.
     */
    val pageSize: Int = 50
    val hasMore: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val refreshState: MutableLiveData<String> = MutableLiveData<String>()

    init {
        this.app = app
        // Starts false, so a load-more before any fresh query only posts "StopGetMore".
        hasMore.setValue(false)
    }

    fun queryNews(code: String, isLoadMore: Boolean) {
        var timestampE = ""
        if (isLoadMore) { //PULL TO LOAD MORE
            // A null hasMore is also treated as no next page.
            if (hasMore.getValue() != true) { //沒下一頁資料
                refreshState.postValue("StopGetMore")
                return
            } else {
                val dataList = newsData.getValue()
                // The paging key is the NewsID of the last held item. With no held items, an empty
                // key is sent.
                timestampE = if (dataList != null && !dataList.isEmpty()) {
                    dataList.get(dataList.size - 1).NewsID
                } else ""
            }
        } else {
            // A fresh query or refresh turns paging back on until the reply decides otherwise. It
            // uses setValue, so the caller must be on the main thread.
            hasMore.setValue(true)
        }
        val request = LongTermMixRequest(app)
        request.query(pageSize.toString(), code, timestampE, object : TelegramCallback {
            override fun callback(response: Response) {
                // Replies with an equal or higher id are handled. A stale reply returns here and
                // posts no refreshState, so the reply that replaced it stops the indicator.
                if (response.requestId < lastRequestId) return
                lastRequestId = response.requestId
                if (response.status == 0 && response.errorCode == 0) {
                    val gson = Gson()
                    try {
                        val json = JSONObject(response.text)
                        // Expects {"root":{"item":[...]}}. A missing root or item throws, and the
                        // catch below handles it.
                        val dataArray = json.optJSONObject("root").getJSONArray("item")
                        val newsList = ArrayList<GetNewsData>()
                        for (i in 0..<dataArray.length()) {
                            val obj = dataArray.getJSONObject(i).toString()
                            val data: GetNewsData =
                                gson.fromJson<GetNewsData>(obj, GetNewsData::class.java)
                            newsList.add(data)
                        }
                        // With pageSize 50, a page of 50 items keeps hasMore true and a page of 49
                        // sets it false.
                        if (newsList.size < pageSize) { // No more data!
                            hasMore.postValue(false)
                        } else {
                            hasMore.postValue(true)
                        }
                        if (isLoadMore) { // PULL TO LOAD MORE
                            if (!newsList.isEmpty()) {
                                var dataList = newsData.getValue() ?: ArrayList<GetNewsData>()
                                // When no list is held yet, the new page starts a new list.
                                dataList.addAll(newsList)
                                // New items are appended to the held list itself, which is then
                                // posted again.
                                newsData.postValue(dataList)
                            }
                        } else { // 首次進來或下拉刷新!
                            // A fresh query replaces the list outright, even when the page is
                            // empty.
                            newsData.postValue(newsList)
                        }
                    } catch (e: Exception) {
                        // malformed data ends paging; the refresh state is still reset below
                        hasMore.postValue(false)
                    } finally {
                        // Runs after both success and a caught parse error, so the indicator is
                        // always stopped.
                        if (isLoadMore) {
                            refreshState.postValue("StopGetMore")
                        } else {
                            refreshState.postValue("StopSwipeRefresh")
                        }
                    }
                } else {
                    // On a server error only the message is shown. The list and hasMore stay as
                    // they were.
                    ToastUtil.show(app, response.message)
                    if (isLoadMore) {
                        refreshState.postValue("StopGetMore")
                    } else {
                        refreshState.postValue("StopSwipeRefresh")
                    }
                }
            }

            override fun callbackTimeout() {
                // The timeout text is the "WITH_SERVER_EXCHANGE_DATA_TIMEOUT" entry from the
                // message properties.
                ToastUtil.show(
                    app, CommonUtility.loadMessageProperties(app)
                        .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
                )
                if (isLoadMore) {
                    refreshState.postValue("StopGetMore")
                } else {
                    refreshState.postValue("StopSwipeRefresh")
                }
            }
        })
    }
}
