/*
 * Base fragment for stock detail chart pages. It holds the current STKItem, sends request
 * telegrams and push subscriptions through RDXTelegram and NetworkManager, and passes replies, raw
 * pushes and window events to subclasses through overridable hooks (onTelegramReply, onRawData,
 * onTelegramTimeout, handleMessage2). Asynchronous results are posted to one Handler, keyed by the
 * msg* codes, so a subclass reacts to all of them in handleMessage2. Window observers are added in
 * onCreate and onResume and removed in onPause and onDestroyView. The push listener is registered
 * by requestStockData and dropped in onDestroyView, and helper methods bind the header views and
 * wire a double tap to a frame-switch notification.
 */
package com.drateto.function

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.calnodex.Endpoint
import app.market.code.MarketCodes
import app.calnodex.MessageListener
import app.calnodex.NetworkManager
import app.calnodex.Response
import app.calnodex.TelegramCallback
import com.drateto.function.`object`.AppConfig
import com.drateto.function.`object`.ObserverCallback
import com.drateto.function.util.BehaviorUtility
import com.drateto.function.util.FinanceUtils
import com.drateto.function.util.StockDetailHelper
import com.drateto.parser.RDXParser
import com.drateto.telegram.RDXTelegram
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.EnumSet
import com.drateto.variable.`object`.STKItem
import com.drateto.variable.utility.DisplayUtil
import com.drateto.variable.utility.ToastUtil
import com.drateto.widget.DratetoTextView
import org.json.JSONException
import org.json.JSONObject

/**
 * Open so that concrete pages can extend it. It implements ObserverCallback so that
 * AppConfig.ObserverRegistry can deliver the registered window events to onObserverEvent.
 */
open class ChartStockDetailFragment : BaseFragment2(), ObserverCallback {

    /**
     * Used both as the log tag and as the event name passed to BehaviorUtility.
     */
    private val tag: String = ChartStockDetailFragment::class.simpleName.toString()

    /**
     * Every message this class sends ends up here and goes straight to handleMessage2. The Handler
     * is built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment.
     */
    @JvmField protected val handler = Handler(Handler.Callback { msg ->
        handleMessage2(msg)
    })

    /**
     * Consumes every message and does nothing. Subclasses override it to react to the msg* codes;
     * returning true tells the Handler the message was handled.
     */
    open fun handleMessage2(msg: Message): Boolean {
        return true
    }

    /**
     * What codes for handler messages. This class itself sends msgTelegramSent before a request,
     * msgDataUpdated or msgTradeDayUpdate after a push, and msgWindowTouch for touch events. The
     * remaining codes are not sent here and are exposed through the getters at the end.
     */
    private val msgTelegramSent: Int = 1
    @JvmField protected val msgRefreshTime: Int = 4
    @JvmField protected val msgDataUpdated: Int = 5
    @JvmField protected val msgWindowTouch: Int = 6
    @JvmField protected val msgQuoteChanged: Int = 7
    private val msgWindowChange: Int = 8
    private val msgNetworkOk: Int = 9
    private val msgTradeDayUpdate: Int = 10
    private val msgSurfaceChange: Int = 11
    @JvmField protected val msgTimeout: Int = 12

    /**
     * Fixed at false, so every debug Log call in this class is skipped.
     */
    private val debugEnabled: Boolean = false

    /**
     * Starts as an empty STKItem, but setStkItem also accepts null. The push listener,
     * pushStockContent and onNetworkStatus dereference it with !!, so it must be non-null whenever
     * those run.
     */
    @JvmField protected var stkItem: STKItem? = STKItem()

    /** Shown as the odd-lot (intraday odd-lot) page: argument "IsOddLotView". */
    protected val isOddLotView: Boolean
        get() = oddLotState ?: fragmentArguments?.getBoolean("IsOddLotView", false) ?: false

    /**
     * What code used for every failure message in this class. Its value is 0, which is also the
     * what of a freshly built Message.
     */
    private val errorWhat: Int = 0
    /**
     * Returned for positive values by colorForDouble and colorForInt. colorDown is returned for
     * negative values.
     */
    private val colorUp: Int = Color.RED
    @JvmField protected val colorDown: Int = -0xff0100
    /**
     * Code last subscribed by requestStockData. The push listener forwards only frames whose
     * idCode equals it, so nothing is forwarded before the first subscription.
     */
    private var currentStkCode: String = ""

    /**
     * Exposed to subclasses through the getApiCode* getters. Whatever sendAPI a caller passes to
     * sendTelegram goes to MarketCodes.resolveMarketCode and comes back unchanged in
     * onTelegramReply, so a reply handler can tell request types apart by it.
     */
    private val apiCodeQuote: String = "1002"
    private val apiCodeDetail: String = "1003"
    private val apiCodeTrade: String = "1004"
    @JvmField protected val apiCodeBuy: String = "1005"
    private val apiCodeSell: String = "1006"
    private val apiCodeTick: String = "1102"
    private val apiCodeDeal: String = "1103"
    private val apiCodeVolume: String = "1104"
    private val apiCodeAmount: String = "1105"
    private val apiCodeRatio: String = "1106"
    private val apiCodeBook: String = "1902"
    private val apiCodeBook2: String = "1903"
    private val apiCodeIndex: String = "1905"
    private val apiCodeHistory: String = "1904"
    private val apiCodeMinute: String = "1906"
    private val apiCodeOption: String = "2102"
    private val apiCodeOption2: String = "2103"
    private val apiCodeFuture: String = "2105"
    private val apiCodeFuture2: String = "2104"
    private val apiCodeFutureDay: String = "2106"

    /**
     * Exposed through getKeyIo, getKeyPv, getKeyList and getKeyDsWho; this class does not read
     * them itself.
     */
    private val keyIo: String = "AAio"
    @JvmField protected val keyPv: String = "AApv"
    @JvmField protected val keyList: String = "AAlist"
    private val keyDsWho: String = "AAdswho"

    // Forwards raw push data for the currently subscribed stock, except for market type "05"
    private var telegramCallback: MessageListener? = object : MessageListener {
        // Runs when NetworkManager delivers a frame. A frame for any other code is dropped, and so
        // is any frame while the item's marketType is null or "05". For example, with
        // currentStkCode "2330", a frame for "2317" never reaches onRawData.
        override fun onMessage(serverName: String, idCode: String, data: ByteArray) {
            if (currentStkCode == idCode) {
                if (stkItem!!.marketType != null && stkItem!!.marketType != "05") {
                    onRawData(data)
                }
            }
        }
    }

    /**
     * Request id returned by the latest sendGetRequestWithType. A reply is passed on only when its
     * requestId equals this value, so sending a newer request makes replies to older ones be
     * ignored.
     */
    private var telegramSeq: Int = 0
    /**
     * Read from the "open_new_windows" argument in onCreate, defaulting to false.
     */
    private var openInNewWindow: Boolean = false
    /**
     * In-memory copy of the flag that setOpenPriceLine also persists.
     */
    private var openPriceLine: Boolean = false
    /**
     * Set in onCreate when the view does not exist yet, and by setPendingRefresh. This class only
     * stores it; subclasses read it through isPendingRefresh.
     */
    private var pendingRefresh: Boolean = false
    /**
     * Height in pixels of the three underline views laid out in bindStockViews.
     */
    private val lineHeight = 5
    /**
     * Background color given to those underlines.
     */
    private val dividerColor = -56321

    /**
     * Returns false for every input, so no code counts as disabled here.
     */
    protected fun isDisabledCode(i: Int): Boolean {
        return false
    }

    /**
     * Logs a behavior event only for results that come back with request code
     * BehaviorUtility.seedValue; that same value is logged as the index.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, tag, BehaviorUtility.seedValue)
        }
    }

    /**
     * Registers for four window observer types and reads the new-window flag. If the view has not
     * been created yet, a refresh is marked as pending.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS)
        fragmentArguments?.let {
            openInNewWindow = it.getBoolean("open_new_windows", false)
        }
        if (!viewCreated) {
            pendingRefresh = true
        }
    }

    /**
     * The teardown order stops further callbacks. Queued messages are dropped first, then the push
     * listener is removed from NetworkManager and the observers are unregistered. The listener
     * reference is cleared last, after the removal call has used it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (debugEnabled) Log.d(tag, "onDestroyView")
        // Passing null removes every pending message and posted Runnable, including a refresh
        // still waiting from postDelayedRefresh.
        handler.removeCallbacksAndMessages(null)
        NetworkManager.peekInstance().removeDataListener(telegramCallback)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS)
        telegramCallback = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While the page is paused, queued messages are discarded and window events are no longer
     * observed, so touches are not queued for a hidden page. onResume registers the same four
     * types again.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE)
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS)
    }

    override fun onResume() {
        super.onResume()
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE)
        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.NEWSTOCKDETAIL_NOTIFY_WINDOW_STATUS)
    }

    /**
     * Only WINDOW_TOUCH does any work here: its second bundle is attached as the data of a
     * msgWindowTouch message, so a subclass receives it in handleMessage2. WINDOW_CHANGE and the
     * other registered types are received but ignored.
     */
    override fun onObserverEvent(eventType: EnumSet.ObserverType?, param1: Bundle?, param2: Bundle?) {
        when (eventType) {
            EnumSet.ObserverType.WINDOW_CHANGE -> {
            }
            EnumSet.ObserverType.WINDOW_TOUCH -> {
                val msg = Message()
                msg.what = msgWindowTouch
                msg.setData(param2)
                handler.sendMessage(msg)
            }
            else -> {}
        }
    }

    /**
     * Hook for raw push frames that pass the telegramCallback filter; empty by default.
     */
    open fun onRawData(rawData: ByteArray) {}

    /**
     * Hook for accepted replies from sendTelegram. stkCode is the trimmed root.stk value of the
     * JSON reply. It is empty when that field is missing or the text is not valid JSON.
     */
    open fun onTelegramReply(sendAPI: String, telegramData: Response, stkCode: String) {}

    /**
     * Sends a frame switch only in showMode 2 or on the new stock detail page, and only when the
     * arguments carry a FRAME string. That frame name is passed on as NOTIFICATION_WINDOW_CHANGE
     * so that registered observers can react. setupGestures calls this on a double tap.
     */
    protected fun notifyFrame() {
        if (CommonInfo.showMode != 2 && !isNewStockDetail) return
        val frame = fragmentArguments.getString("FRAME") ?: return
        val displayInfo = Bundle()
        displayInfo.putString("FRAME", frame)
        AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, displayInfo, null)
    }

    /**
     * Subscribes to pushes for code. If resolveMarketNumber returns -1, it returns before anything
     * is sent. The listener is added only when hasDataListener reports it missing, so repeated
     * calls do not stack listeners.
     */
    protected fun requestStockData(code: String, batch: String) {
        val marketNo = MarketCodes.resolveMarketNumber(code)
        if (marketNo == -1) return
        RDXTelegram.sendTelegram(marketNo, RDXTelegram.buildPushReadUrl(code, batch), null, null)
        currentStkCode = code
        if (!NetworkManager.peekInstance().hasDataListener(telegramCallback)) {
            NetworkManager.peekInstance().addDataListener(telegramCallback)
        }
    }

    /**
     * Nothing happens while the TACO socket is down. Otherwise msgTelegramSent is posted first,
     * except in showMode 0 outside the new detail page. After that, a missing code or market type,
     * an unresolvable market, or a negative request id each posts errorWhat; the last two also
     * show a toast.
     */
    protected fun sendTelegram(sendAPI: String, telegram: String, itemData: STKItem) {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) return
        if (debugEnabled) Log.e(tag, "sendTelegram stkItem=" + itemData.code + " api=" + sendAPI)
        if (CommonInfo.showMode != 0 || isNewStockDetail) {
            val msg = Message()
            msg.what = msgTelegramSent
            handler.sendMessage(msg)
        }
        if (debugEnabled) Log.d(tag, "stkItem=" + itemData.code + "=" + itemData.marketType)
        val stkCode2 = itemData.code
        if (stkCode2 != null && itemData.marketType != null) {
            val marketCode = MarketCodes.resolveMarketCode(stkCode2, sendAPI)
            if (marketCode == -1) {
                ToastUtil.showMessage(activity, "無此報價權限")
                val errMsg = Message()
                errMsg.what = errorWhat
                handler.sendMessage(errMsg)
                return
            }
            // A reply is accepted only if its requestId equals telegramSeq, status and errorCode
            // are both 0, and the parsed return code is "000"; any other reply is dropped.
            // telegramSeq is set only after this call returns, so the id match applies to
            // callbacks that arrive after that point.
            val result = RDXTelegram.sendGetRequestWithType(marketCode, telegram, object : TelegramCallback {
                override fun callback(response: Response?) {
                    var stkCodeFromReply = ""
                    if (response != null && response.requestId == telegramSeq) {
                        val retCode = RDXParser.getReturnCode(response.text)
                        if (response.status == 0 && response.errorCode == 0 && retCode == "000") {
                            try {
                                // A JSONException only leaves stkCodeFromReply empty;
                                // onTelegramReply is still called with the full response.
                                val rootObj = JSONObject(response.text).getJSONObject("root")
                                if (rootObj.has("stk")) {
                                    stkCodeFromReply = rootObj.getString("stk").trim()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            onTelegramReply(sendAPI, response, stkCodeFromReply)
                        }
                    } else {
                        if (debugEnabled) {
                            Log.d(tag, "" + (response?.requestId) + "!=" + telegramSeq)
                            Log.e(tag, "callback=" + response?.text)
                        }
                    }
                }

                // Timeouts are forwarded without checking telegramSeq, so a timeout for any
                // request sent from here reaches onTelegramTimeout.
                override fun callbackTimeout() {
                    onTelegramTimeout()
                }
            })
            // The id is stored even when it is negative, and in that case the toast shows the
            // negative number itself.
            telegramSeq = result
            if (result < 0) {
                ToastUtil.showMessage(activity, "" + telegramSeq)
                val errMsg2 = Message()
                errMsg2.what = errorWhat
                handler.sendMessage(errMsg2)
            }
        } else {
            val errMsg3 = Message()
            errMsg3.what = errorWhat
            handler.sendMessage(errMsg3)
        }
    }

    open fun onTelegramTimeout() {}

    /**
     * Port 0 is treated as a live connection, and for host TACO all data is reloaded through
     * refreshData. Any non-zero port posts errorWhat.
     */
    override fun onNetworkStatus(endpoint: Endpoint) {
        if (endpoint.port == 0) {
            val host: String = endpoint.host
            if (host == "TACO") {
                refreshData()
            } else if (endpoint.host == "TACO" && !viewCreated) {
                RDXTelegram.sendPushSingle(stkItem!!.code)
            }
        } else {
            val errMsg = Message()
            errMsg.what = errorWhat
            handler.sendMessage(errMsg)
        }
    }

    /**
     * Merges a push into stkItem and then signals the UI. A halted item posts msgTradeDayUpdate.
     * Separately, a TRADE_DAY flag is removed so the next push does not repeat it, and it posts
     * msgTradeDayUpdate; without the flag, msgDataUpdated is posted. So a halted item without the
     * flag gets both messages, and a halted item with the flag gets msgTradeDayUpdate twice.
     */
    override fun pushStockContent(content: String?) {
        RDXParser.parsePushContent(stkItem, content)
        if (FinanceUtils.isHalted(stkItem!!)) {
            handler.sendEmptyMessage(msgTradeDayUpdate)
        }
        if (stkItem!!.pushFlag.getBoolean("TRADE_DAY", false)) {
            stkItem!!.pushFlag.remove("TRADE_DAY")
            handler.sendEmptyMessage(msgTradeDayUpdate)
        } else {
            handler.sendEmptyMessage(msgDataUpdated)
        }
    }

    /**
     * Maps the sign of a value to a color: 1.5 gives colorUp, -0.2 gives colorDown, and 0.0 gives
     * white. NaN fails both comparisons, so it is also white.
     */
    protected fun colorForDouble(value: Double): Int {
        if (value > 0.0) return colorUp
        if (value < 0.0) return colorDown
        return Color.WHITE
    }

    /**
     * Integer version of colorForDouble: 3 gives colorUp, -3 gives colorDown, and 0 gives white.
     */
    protected fun colorForInt(value: Int): Int {
        if (value > 0) return colorUp
        if (value < 0) return colorDown
        return Color.WHITE
    }

    protected fun setStkItem(value: STKItem?) {
        stkItem = value
    }

    /** The odd-lot state a page restores (saved "IsOddLotView"); it takes over from the argument. */
    private var oddLotState: Boolean? = null

    /**
     * After the first call, oddLotState is non-null, so isOddLotView stops reading the arguments
     * and returns this value.
     */
    @JvmName("restoreOddLot") // NewMinutePrice2's own isOddLot property has the JVM setter setOddLot
    protected fun setOddLot(value: Boolean) {
        oddLotState = value
    }

    /**
     * Clears the item from the three price views. All three ids must exist in rootView, because a
     * missing view makes the setSTKItem call fail.
     */
    protected fun clearPriceViews(rootView: View) {
        val tvUpdn = rootView.findViewById<DratetoTextView>(R.id.tv_updn)
        val tvDeal = rootView.findViewById<DratetoTextView>(R.id.tv_deal)
        val tvTime = rootView.findViewById<DratetoTextView>(R.id.tv_time)
        tvTime.setSTKItem(null)
        tvDeal.setSTKItem(null)
        tvUpdn.setSTKItem(null)
    }

    protected fun setPendingRefresh(value: Boolean) {
        pendingRefresh = value
    }

    /**
     * Tells observers whether the view pager may scroll. In showMode 1 with isNewOneMode, the
     * bundle carries only IsScroll. In every other case it also carries the FRAME value
     * "FRAME_DOWN ", so observers that match on the frame see that exact string, including its
     * trailing space.
     */
    protected fun setViewPagerScroll(scrollEnabled: Boolean) {
        if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
            val bundlePayload = Bundle()
            bundlePayload.putBoolean("IsScroll", scrollEnabled)
            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundlePayload, null)
        } else {
            val bundlePayload = Bundle()
            bundlePayload.putString("FRAME", "FRAME_DOWN ")
            bundlePayload.putBoolean("IsScroll", scrollEnabled)
            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundlePayload, null)
        }
    }

    /**
     * Keeps the flag in memory and persists it under prefKey plus "_OpenPriceLine"; for example,
     * prefKey "K" is stored as "K_OpenPriceLine".
     */
    protected fun setOpenPriceLine(value: Boolean, prefKey: String) {
        openPriceLine = value
        FinanceUtils.writeFlag(activity, prefKey + "_OpenPriceLine", value)
    }

    protected fun getKeyIo(): String {
        return keyIo
    }

    // Double tap on the view asks the host to switch the window frame
    protected fun setupGestures(rootView: View) {
        // GestureDetector takes a single listener. GestureDispatcher forwards to the anonymous
        // GestureListener, whose only action is the double-tap frame notification; its other
        // callbacks just report the gesture as handled.
        val gestureDispatcher = GestureDispatcher()
        gestureDispatcher.setListener(object : GestureListener {
            override fun onDoubleTap(event: MotionEvent): Boolean {
                notifyFrame()
                return true
            }

            override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(event: MotionEvent, moveEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                return true
            }
        })
        // The touch listener always returns true, so touches that reach the root view are consumed
        // there and feed the detector.
        val gestureDetector = GestureDetector(activity, gestureDispatcher)
        rootView.setOnTouchListener(DetectorTouchListener(gestureDetector))
    }

    protected fun getKeyDsWho(): String {
        return keyDsWho
    }

    /**
     * Runs refreshData 100 ms later on the handler. onPause and onDestroyView clear the handler,
     * so a refresh still waiting at that point is cancelled.
     */
    protected fun postDelayedRefresh() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                refreshData()
            }
        }, 100)
    }

    protected fun getKeyPv(): String {
        return keyPv
    }

    /**
     * Refreshes the name and price views for an item. Overseas items and TW or OS options show
     * only the name; other items show name(code), so name A with code 1234 gives A(1234). With
     * useOddLot, the three underlines are shown briefly using the push_fade_in_out animation.
     */
    protected fun updateStockViews(rootView: View, stockItem: STKItem, useOddLot: Boolean) {
        val textName = rootView.findViewById<TextView>(R.id.TextStockID)
        if (STKItem.isOverseasItem(stockItem) || STKItem.isTWOption(stockItem) || STKItem.isOSOption(stockItem)) {
            textName.setText(stockItem.name)
        } else {
            textName.setText(stockItem.name + "(" + stockItem.code + ")")
        }
        val tvTime = rootView.findViewById<DratetoTextView>(R.id.tv_time)
        val tvDeal = rootView.findViewById<DratetoTextView>(R.id.tv_deal)
        val tvUpdn = rootView.findViewById<DratetoTextView>(R.id.tv_updn)
        tvTime.setSTKItem(stockItem)
        tvTime.invalidate()
        tvDeal.setSTKItem(stockItem)
        tvDeal.invalidate()
        tvUpdn.setSTKItem(stockItem)
        tvUpdn.invalidate()
        if (useOddLot) {
            val viewTimeUnderline = rootView.findViewById<View>(R.id.transaction_detail_title_time_val_under_line)
            val viewDealUnderline = rootView.findViewById<View>(R.id.transaction_detail_title_deal_val_under_line)
            val viewUpdnUnderline = rootView.findViewById<View>(R.id.transaction_detail_title_updnl_val_under_line)
            StockDetailHelper.showViewTemporarily(activity, viewTimeUnderline, R.anim.push_fade_in_out)
            StockDetailHelper.showViewTemporarily(activity, viewDealUnderline, R.anim.push_fade_in_out)
            StockDetailHelper.showViewTemporarily(activity, viewUpdnUnderline, R.anim.push_fade_in_out)
        }
    }

    /**
     * Posts a message with the given what code and bundle, so a subclass can route its own codes
     * through handleMessage2.
     */
    protected fun sendMessageWithData(data: Bundle, msgWhat: Int) {
        val msg = Message()
        msg.setData(data)
        msg.what = msgWhat
        handler.sendMessage(msg)
    }

    /**
     * Sets up the header: makes rootView visible, sizes and labels the name row, binds the time,
     * deal and up/down views to their STKItem keys, and lays out three underlines that start
     * invisible. Odd-lot mode binds ODD_INTRA_DEAL and ODD_INTRA_UPDN_PRICE instead of DEAL and
     * UPDN_PRICE.
     */
    protected fun bindStockViews(rootView: View, stockItem: STKItem, fontSize: Int, isOddLot: Boolean) {
        val textName = rootView.findViewById<TextView>(R.id.TextStockID)
        val layoutHead = rootView.findViewById<LinearLayout>(R.id.layout_firstview)
        val tvTimeValue = rootView.findViewById<DratetoTextView>(R.id.tv_time)
        val tvTimeLabel = rootView.findViewById<TextView>(R.id.tv_time_title)
        val tvDealValue = rootView.findViewById<DratetoTextView>(R.id.tv_deal)
        val tvDealLabel = rootView.findViewById<TextView>(R.id.tv_deal_title)
        val tvUpdnValue = rootView.findViewById<DratetoTextView>(R.id.tv_updn)
        val viewTimeUnderline = rootView.findViewById<View>(R.id.transaction_detail_title_time_val_under_line)
        val viewDealUnderline = rootView.findViewById<View>(R.id.transaction_detail_title_deal_val_under_line)
        val viewUpdnUnderline = rootView.findViewById<View>(R.id.transaction_detail_title_updnl_val_under_line)
        rootView.visibility = View.VISIBLE
        // The scaled size is applied as raw pixels.
        textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16).toFloat())
        if (STKItem.isOverseasItem(stockItem) || STKItem.isTWOption(stockItem) || STKItem.isOSOption(stockItem)) {
            textName.text = stockItem.name
        } else {
            textName.text = stockItem.name + "(" + stockItem.code + ")"
        }
        // The head row is as wide as its parent, and its height is the scaled value of 25
        // truncated to whole pixels.
        layoutHead.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.scaleSize(activity, 25).toInt())
        layoutHead.setBackgroundResource(R.drawable.shape_first_view_classic)
        layoutHead.visibility = View.VISIBLE
        layoutHead.invalidate()
        // Labels come from languageProperties, with the given strings used as defaults when a key
        // is missing.
        tvTimeLabel.text = languageProperties.getProperty("OPTION_TIME", "時:")
        tvDealLabel.text = languageProperties.getProperty("OPTION_PRICE", "價:")
        tvTimeValue.gravity = Gravity.CENTER_VERTICAL
        tvTimeValue.setTextSize(DisplayUtil.scaleSize(activity, fontSize).toFloat())
        tvTimeValue.setStkItemKey("DATE")
        tvTimeValue.setSTKItem(stockItem)
        tvTimeValue.setTextColor(Color.WHITE)
        tvDealValue.gravity = Gravity.RIGHT
        tvDealValue.setTextSize(DisplayUtil.scaleSize(activity, fontSize).toFloat())
        if (isOddLot) {
            tvDealValue.setStkItemKey("ODD_INTRA_DEAL")
        } else {
            tvDealValue.setStkItemKey("DEAL")
        }
        tvDealValue.setSTKItem(stockItem)
        tvUpdnValue.gravity = Gravity.RIGHT
        tvUpdnValue.setTextSize(DisplayUtil.scaleSize(activity, fontSize).toFloat())
        if (isOddLot) {
            tvUpdnValue.setStkItemKey("ODD_INTRA_UPDN_PRICE")
        } else {
            tvUpdnValue.setStkItemKey("UPDN_PRICE")
        }
        tvUpdnValue.setSTKItem(stockItem)
        tvTimeValue.invalidate()
        tvDealValue.invalidate()
        tvUpdnValue.invalidate()
        viewTimeUnderline.visibility = View.INVISIBLE
        viewTimeUnderline.setBackgroundColor(dividerColor)
        // Each underline is a quarter of the screen width, using integer division, and lineHeight
        // pixels tall. For example, 1081 px gives 270 px. The -1 passed for ALIGN_PARENT_BOTTOM is
        // RelativeLayout.TRUE, which pins the line to the bottom of its parent.
        val layoutParamsTime = RelativeLayout.LayoutParams((DisplayUtil.getScreenWidth(activity).toInt() / 4).toInt(), lineHeight)
        layoutParamsTime.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
        // The time underline sits to the right of its label. The deal and up/down underlines
        // instead align their right edge with their value views.
        layoutParamsTime.addRule(RelativeLayout.RIGHT_OF, R.id.tv_time_title)
        viewTimeUnderline.layoutParams = layoutParamsTime
        viewTimeUnderline.invalidate()
        viewDealUnderline.visibility = View.INVISIBLE
        viewDealUnderline.setBackgroundColor(dividerColor)
        val layoutParamsDeal = RelativeLayout.LayoutParams((DisplayUtil.getScreenWidth(activity).toInt() / 4).toInt(), lineHeight)
        layoutParamsDeal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
        layoutParamsDeal.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_deal)
        viewDealUnderline.layoutParams = layoutParamsDeal
        viewDealUnderline.invalidate()
        viewUpdnUnderline.visibility = View.INVISIBLE
        viewUpdnUnderline.setBackgroundColor(dividerColor)
        val layoutParamsUpdn = RelativeLayout.LayoutParams((DisplayUtil.getScreenWidth(activity).toInt() / 4).toInt(), lineHeight)
        layoutParamsUpdn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
        layoutParamsUpdn.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_updn)
        viewUpdnUnderline.layoutParams = layoutParamsUpdn
        viewUpdnUnderline.invalidate()
    }

    /**
     * Feeds every touch to the detector and always returns true. Returning false on ACTION_DOWN
     * would stop the view from receiving the rest of that gesture, and then double taps could not
     * be detected.
     */
    private class DetectorTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            return true
        }
    }

    /**
     * Adapts SimpleOnGestureListener to GestureListener and ignores the listener's return values.
     * Tap callbacks always report the event as handled, while onScroll returns the superclass
     * result, which is false.
     */
    class GestureDispatcher : GestureDetector.SimpleOnGestureListener() {
        /**
         * Null until setListener is called; until then each callback only returns its fixed
         * result.
         */
        private var listener: GestureListener? = null

        fun setListener(listener: GestureListener) {
            this.listener = listener
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            listener?.onSingleTapConfirmed(event)
            return true
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            listener?.onDoubleTap(event)
            return true
        }

        override fun onDoubleTapEvent(event: MotionEvent): Boolean {
            listener?.onDoubleTapEvent(event)
            return true
        }

        override fun onScroll(downEvent: MotionEvent, currentEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            listener?.onScroll(downEvent, currentEvent, distanceX, distanceY)
            return super.onScroll(downEvent, currentEvent, distanceX, distanceY)
        }
    }

    /**
     * Callbacks installed through GestureDispatcher.setListener. Their Boolean results are never
     * read by the dispatcher.
     */
    interface GestureListener {
        fun onDoubleTap(event: MotionEvent): Boolean
        fun onDoubleTapEvent(event: MotionEvent): Boolean
        fun onScroll(downEvent: MotionEvent, currentEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean
        fun onSingleTapConfirmed(event: MotionEvent): Boolean
    }

    /**
     * These getters expose the message codes, keys, colors and state fields to subclasses, and
     * each returns its field unchanged.
     */
    protected fun getMsgWindowTouch(): Int {
        return msgWindowTouch
    }

    protected fun getMsgTimeout(): Int {
        return msgTimeout
    }

    protected fun getErrorWhat(): Int {
        return errorWhat
    }

    protected fun getMsgTelegramSent(): Int {
        return msgTelegramSent
    }

    protected fun getMsgDataUpdated(): Int {
        return msgDataUpdated
    }

    /**
     * Can return null after setStkItem(null).
     */
    protected fun getStkItem(): STKItem? {
        return stkItem
    }

    protected fun getMsgWindowChange(): Int {
        return msgWindowChange
    }

    protected fun getMsgSurfaceChange(): Int {
        return msgSurfaceChange
    }

    protected fun getMsgNetworkOk(): Int {
        return msgNetworkOk
    }

    protected fun getMsgRefreshTime(): Int {
        return msgRefreshTime
    }

    protected fun getMsgQuoteChanged(): Int {
        return msgQuoteChanged
    }

    protected fun getColorUp(): Int {
        return colorUp
    }

    /**
     * Returns the same Handler as the protected field, so messages sent through it also reach
     * handleMessage2.
     */
    protected fun getHandler(): Handler {
        return handler
    }

    protected fun getKeyList(): String {
        return keyList
    }

    protected fun getColorDown(): Int {
        return colorDown
    }

    protected fun isOpenInNewWindow(): Boolean {
        return openInNewWindow
    }

    protected fun isPendingRefresh(): Boolean {
        return pendingRefresh
    }

    protected fun isOpenPriceLine(): Boolean {
        return openPriceLine
    }

    protected fun getMsgTradeDayUpdate(): Int {
        return msgTradeDayUpdate
    }

    /**
     * One getter for each apiCode* field, returning the code string unchanged.
     */
    protected fun getApiCodeFuture2(): String {
        return apiCodeFuture2
    }

    protected fun getApiCodeHistory(): String {
        return apiCodeHistory
    }

    protected fun getApiCodeOption2(): String {
        return apiCodeOption2
    }

    protected fun getApiCodeBook2(): String {
        return apiCodeBook2
    }

    protected fun getApiCodeFutureDay(): String {
        return apiCodeFutureDay
    }

    protected fun getApiCodeMinute(): String {
        return apiCodeMinute
    }

    protected fun getApiCodeFuture(): String {
        return apiCodeFuture
    }

    protected fun getApiCodeIndex(): String {
        return apiCodeIndex
    }

    protected fun getApiCodeOption(): String {
        return apiCodeOption
    }

    protected fun getApiCodeBook(): String {
        return apiCodeBook
    }

    protected fun getApiCodeDeal(): String {
        return apiCodeDeal
    }

    protected fun getApiCodeDetail(): String {
        return apiCodeDetail
    }

    protected fun getApiCodeVolume(): String {
        return apiCodeVolume
    }

    protected fun getApiCodeTrade(): String {
        return apiCodeTrade
    }

    protected fun getApiCodeTick(): String {
        return apiCodeTick
    }

    protected fun getApiCodeQuote(): String {
        return apiCodeQuote
    }

    protected fun getApiCodeAmount(): String {
        return apiCodeAmount
    }

    protected fun getApiCodeBuy(): String {
        return apiCodeBuy
    }

    protected fun getApiCodeRatio(): String {
        return apiCodeRatio
    }

    protected fun getApiCodeSell(): String {
        return apiCodeSell
    }
}
