/*
 * Keeps the state of a news-channel screen: the local portfolio's group ids and names, a set of
 * subscribed channel codes, and a bundle of quote items keyed by stock code. The subscribed codes
 * are saved in preferences as one comma-joined string. On construction it loads the local
 * portfolio, reads and deduplicates the saved subscriptions, and writes them straight back. It
 * then sends one batch quote query covering every local stock. Quote replies arrive on a network
 * callback and are posted into stockItems, which getStockItem reads. loadGroup publishes one
 * group's stock codes into groupData, and every subscription change rewrites the whole saved
 * string.
 */
package com.drateto.function.news

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.market.code.MarketCodes
import app.calnodex.NetworkManager
import app.calnodex.Response
import app.calnodex.TelegramCallback
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.MtfPortfolioStore
import java.util.HashSet

class NewsChannelViewModel(app: Application) : AndroidViewModel(app) {
    val groupData: MutableLiveData<Bundle?> = MutableLiveData<Bundle?>()
    private val app: Application
    /**
     * Group ids in the positional order that loadGroup indexes; may be null, in which case
     * loadGroup falls back to an empty id.
     */
    private val groupIds: List<String>?
    val channelNames: MutableLiveData<Array<String>?> = MutableLiveData<Array<String>?>()
    /**
     * A set, so repeated codes in the saved string collapse into one entry.
     */
    private val subscribedChannels: HashSet<String>
    val stockItems: MutableLiveData<Bundle?> = MutableLiveData<Bundle?>()

    init {
        this.app = app

        //獲取本地自選
        MtfPortfolioStore.loadLocalPortfolio(app)
        groupIds = MtfPortfolioStore.getLocalItemIds(app)
        channelNames.setValue(MtfPortfolioStore.getLocalItemNames(app))

        val preferenceStore = PreferenceStore(app)
        preferenceStore.setGroupName("NewChannel")
        subscribedChannels = HashSet()
        // The saved value is codes joined by commas, so "A,B,A" becomes the set {A, B}. An empty
        // string is skipped, so no empty code is added from it.
        if (preferenceStore.contains("NewsChannelEditSubscribe")) {
            val savedChannels = preferenceStore.getString("NewsChannelEditSubscribe", "")
            if (savedChannels.isNotEmpty()) {
                for (code in savedChannels.split(",")) {
                    if (!subscribedChannels.contains(code)) {
                        subscribedChannels.add(code)
                    }
                }
            }
        }
        // Writing back at once stores the deduplicated form, so "A,B,A" is saved as two codes, in
        // the set's iteration order rather than the saved order.
        saveSubscribedChannels()
        loadCustomGroupStocks()
    }

    fun loadCustomGroupStocks() { //批次查詢自設群組
        val groupStockCodes = StringBuilder()
        // Stock codes of all local groups, joined by commas; the same code may appear in more than
        // one group.
        val localStocks = MtfPortfolioStore.getAllLocalStocksJoined(app)
        val uniqueCodes=HashSet<String>()

        // Keeps only the first occurrence of each code and leaves a trailing comma, so
        // "2330,2317,2330" becomes "2330,2317,". An empty store gives "", and queryStockItems then
        // sends nothing.
        if (localStocks.isNotEmpty()) {
            for (code in localStocks.split(",")) {
                if (!uniqueCodes.contains(code)) {
                    uniqueCodes.add(code)
                    groupStockCodes.append(code)
                    .append(",")
                }
            }
        }
        queryStockItems(groupStockCodes.toString())
    }

    private fun queryStockItems(items: String) { //查詢股票
        // The market is resolved from the whole code string. If it is -1, or the "TACO" socket is
        // not connected, nothing is sent and stockItems keeps its last value.
        val market = MarketCodes.resolveMarket(items)
        if (market != -1 && NetworkManager.peekInstance().isSocketConnected("TACO")) {
            if (items.isNotEmpty()) {
                // Sends one query that asks for the fields "0001,0005,0009" for every code in the
                // string.
                RDXTelegram.sendMarketQuery(
                    market,
                    RDXTelegram.buildPushQueryFieldsUrl(
                        items,
                        "0001,0005,0009"
                    ),
                    null,
                    object : TelegramCallback {
                        override fun callback(result: Response) {
                            // Parses a copy of the reply bytes into a list of STKItem.
                            val stkList = RDXParser.parse(
                                RDXParser.ParserType.QUERY,
                                CommonUtility.copyBytes(result.data)
                            )

                            val bundle = Bundle()
                            for (item in stkList.items) {
                                // Each item is stored under its own code, so a code that appears
                                // twice keeps the last item.
                                bundle.putParcelable(item.code, item)
                            }
                            // Each reply replaces the whole bundle. postValue lets the callback
                            // publish from whatever thread delivers it.
                            stockItems.postValue(bundle)
                        }

                        // A timeout leaves stockItems unchanged.
                        override fun callbackTimeout() {}
                    })
            }
        }
    }

    fun isNotSubscribed(channelCode: String): Boolean {
        return !subscribedChannels.contains(channelCode)
    }

    /**
     * groupId is a position in groupIds, and an out-of-range position throws. The bundle carries
     * "gid" and that group's codes under "data". setValue must run on the main thread, so this
     * must be called from there.
     */
    fun loadGroup(groupId: Int): Bundle {
        val id = groupIds?.get(groupId) ?: ""
        val bundle = Bundle()
        bundle.putString("gid", id)
        bundle.putStringArray("data", MtfPortfolioStore.getLocalStocks(app, id))
        groupData.setValue(bundle)
        return bundle
    }

    fun getStockItem(code: String): STKItem? {
        val bundle = stockItems.getValue()
        // Returns null until a reply has arrived, or when the code was not in the latest reply.
        return bundle?.getParcelable<STKItem?>(code)
    }

    fun saveSubscribedChannels() {
        val channelList = StringBuilder()
        // A comma follows every entry except the one at the last index, so the set {A, B} is
        // stored as "A,B". An empty set stores "".
        if (!subscribedChannels.isEmpty()) {
            val channels = subscribedChannels.toTypedArray<String>()
            for (i in channels.indices) {
                if (channels[i] != "") {
                    channelList.append(channels[i])
                    if (i != channels.size - 1) {
                        channelList.append(",")
                    }
                }
            }
        }
        val pref = PreferenceStore(app)
        pref.setGroupName("NewChannel")
        pref.putString("NewsChannelEditSubscribe", channelList.toString())
    }

    /**
     * true removes the code and false adds it. In both cases the full set is saved immediately.
     */
    fun updateSubscription(channelCode: String, type: Boolean) {
        if (type) {
            if (subscribedChannels.contains(channelCode)) {
                subscribedChannels.remove(channelCode)
            }
        } else {
            if (!subscribedChannels.contains(channelCode)) {
                subscribedChannels.add(channelCode)
            }
        }
        saveSubscribedChannels()
    }
}
