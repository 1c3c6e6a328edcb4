/*
 * Holds the network results behind the news detail fragment as LiveData: article info, video info,
 * a quote list and a single quote. Each query sends a request with a TelegramCallback and posts
 * the parsed result with postValue, so observers receive it on the main thread. queryStockItems
 * reads its stock IDs from newsInfo, so it only sends a request after queryTextNewsInfo has
 * delivered. A PreferenceStore opened at construction and closed in onCleared records opened
 * articles.
 */
package com.drateto.function.news

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.util.BehaviorUtility
import com.drateto.parser.ParseResult
import com.drateto.parser.RDXParser
import com.drateto.request.news.NewsInfoRequest
import com.drateto.request.news.NewsVideoClickRequest
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.`object`.news.GetNewsInfo
import com.drateto.variable.`object`.news.NewsClickVideo
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.ToastUtil
import com.drateto.widget.DialogFactory
import app.calnodex.Response
import app.calnodex.TelegramCallback
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class StockNewsDetailV2ViewModel(application: Application) : AndroidViewModel(application) {

    private val app: Application = application

    var newsInfo: MutableLiveData<GetNewsInfo?> = MutableLiveData()
        private set;

    val stockItems: MutableLiveData<List<STKItem>?> = MutableLiveData()

    var stockItem: MutableLiveData<STKItem?> = MutableLiveData()
        private set;

    var clickVideo: MutableLiveData<NewsClickVideo?> = MutableLiveData()
        private set;

    private val dbHelper: PreferenceStore = PreferenceStore(app)

    init {
        dbHelper.open()
    }

    override fun onCleared() {
        dbHelper.close()
        super.onCleared()
    }

    /**
     * Swaps in new, empty LiveData objects, except stockItems. Observers attached to the old
     * instances stop receiving, so this must run before observing starts.
     */
    fun clearData() {
        newsInfo = MutableLiveData()
        clickVideo = MutableLiveData()
        stockItem = MutableLiveData()
    }

    fun queryNewsVideo(newsID: String?) {
        newsID?.let {
            NewsVideoClickRequest(app).query(it, object : TelegramCallback {
                override fun callback(telegramData: Response) {
                    // Only status 0 with errorCode 0 posts a result. Other responses and timeouts
                    // post nothing.
                    if (telegramData.status == 0 && telegramData.errorCode == 0) {
                        val gson = Gson()
                        try {
                            // Reads the first element of root.item. If that path is missing, Gson
                            // receives null and the posted value is null.
                            val newsVideos = gson.fromJson(
                                JSONObject(telegramData.text).optJSONObject("root")
                                    ?.optJSONArray("item")
                                    ?.optJSONObject(0)?.toString(),
                                NewsClickVideo::class.java
                            )
                            clickVideo.postValue(newsVideos)
                        } catch (e: JSONException) {
                            clickVideo.postValue(null)
                        }
                    }
                }

                override fun callbackTimeout() {

                }

            })
        }
    }

    fun queryStockItems() {
        // Stock IDs are joined with commas, for example "A,B,C", into one quote request.
        if (newsInfo.value?.Stocks != null && newsInfo.value?.Stocks?.size != 0) {
            val stockCodes = newsInfo.value!!.Stocks!!
            val stockCode = StringBuilder()
            for (i in stockCodes.indices) {
                stockCode.append(stockCodes[i].StockID)
                if (i != stockCodes.size - 1) stockCode.append(",")
            }

            RDXTelegram.sendTypeTwoDefault(
                RDXTelegram.buildPushQueryFieldsUrl(stockCode.toString(), null),
                object : TelegramCallback {
                    override fun callback(telegramData: Response) {
                        val result: ParseResult =
                            RDXParser.parse(
                                RDXParser.ParserType.QUERY,
                                CommonUtility.copyBytes(telegramData.data)
                            )
                        // The parsed items are posted without checking the response status.
                        stockItems.postValue(result.items)
                    }

                    override fun callbackTimeout() {

                    }

                })
        }
    }

    fun queryStockItem(stockCode: String) {
        RDXTelegram.sendTypeTwoDefault(
            RDXTelegram.buildPushQueryFieldsUrl(stockCode, null),
            object : TelegramCallback {
                override fun callback(telegramData: Response) {
                    if (telegramData.status == 0 && telegramData.errorCode == 0) {
                        val stockList: ArrayList<STKItem>? =
                            RDXParser.parse(
                                RDXParser.ParserType.QUERY,
                                CommonUtility.copyBytes(telegramData.data)
                            ).items

                        // Only the first parsed item is posted, and the fragment builds its popup
                        // from it.
                        stockItem.postValue(stockList?.get(0))
                    } else {
                        ToastUtil.showMessage(app, telegramData.message)
                    }
                }

                override fun callbackTimeout() {
                    ToastUtil.showMessage(
                        app,
                        CommonUtility.loadMessageProperties(app)
                            .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
                    )
                }
            })
    }

    fun queryTextNewsInfo(msgId: String?) {
        msgId?.let {
            // Marks the article as read in the default group before requesting it.
            dbHelper.putBoolean(it, true)
            NewsInfoRequest(app)
                .query(it, BehaviorUtility.getInstance().getUserId(),
                    object : TelegramCallback {
                        override fun callback(telegramData: Response) {
                            if (telegramData.status == 0 && telegramData.errorCode == 0) {
                                val gson = Gson()
                                try {
                                    val newsInfos = gson.fromJson(
                                        JSONObject(telegramData.text).optJSONObject("root")
                                            ?.optJSONArray("item")
                                            ?.optJSONObject(0)?.toString(),
                                        GetNewsInfo::class.java
                                    )
                                    newsInfo.postValue(newsInfos)
                                } catch (e: JSONException) {
                                    newsInfo.postValue(null)
                                }
                            } else {
                                // The error dialog is launched in viewModelScope, so it is shown
                                // on the main thread.
                                viewModelScope.launch {
                                    DialogFactory.createMessageDialog(app, telegramData.message).show()
                                }
                            }
                        }

                        override fun callbackTimeout() {
                            ToastUtil.showMessage(
                                app,
                                CommonUtility.loadMessageProperties(app)
                                    .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")
                            )
                        }
                    })
        } // Text 新聞
    }
}
