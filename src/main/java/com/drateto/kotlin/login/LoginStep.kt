/*
 * Runs the app's login sequence as a sealed set of steps. Each step takes a Context and a nullable
 * StepCallback and reports through it: onMessage for progress text, onEvent with a Bundle whose
 * "Event" entry tells the host what to show, onError for a failure message, and onFinish to move
 * on. Most configuration steps compare a cached version with CommonInfo.apiCheck through
 * checkVersion, fetch the data through MTF, store the reply text and its version with CacheUtil,
 * and fall back to the cached copy when the server fails or times out. The companion holds state
 * shared across steps. paramList and fileList pass results from GetParamsListStep to GetParamsStep
 * and from GetFileListStep to GetFileStep, so each list step must run first. retryCount is a
 * single counter that every socket-connecting step uses.
 */
package com.drateto.kotlin.login

import android.content.Context
import android.os.Bundle
import app.account.AccountState
import app.account.HttpApi
import app.calnodex.Endpoint
import app.calnodex.HttpClient
import app.calnodex.HttpRequest
import app.calnodex.HttpResult
import app.calnodex.Logger
import app.calnodex.NetworkManager
import app.calnodex.ResIds
import app.calnodex.ResultListener
import app.calnodex.TelegramCallback
import app.calnodex.Response
import app.calnodex.TelegramErrorListener
import com.google.gson.Gson
import com.drateto.finance.sqlite.FinanceDatabase
import com.drateto.finance.sqlite.SQLiteHelperFactory
import com.drateto.finance.sqlite.util.AesCipher
import com.drateto.finance.sqlite.util.CacheUtil
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.loginflow.`object`.ServiceIP
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.PhoneInfo
import com.drateto.variable.`object`.SharePreferenceKey
import com.drateto.variable.`object`.calnodex.Calnodex
import com.drateto.variable.`object`.calnodex.Response_104
import com.drateto.variable.`object`.mtf.MTF
import com.drateto.variable.`object`.mtf.Response_101
import com.drateto.variable.`object`.mtf.Response_124
import com.drateto.variable.`object`.mtf.Response_201
import com.drateto.variable.`object`.mtf.Response_202
import com.drateto.variable.`object`.mtf.Response_203
import com.drateto.variable.`object`.mtf.Response_206
import com.drateto.variable.`object`.mtf.Response_207
import com.drateto.variable.`object`.mtf.Response_208
import com.drateto.variable.`object`.mtf.Response_210
import com.drateto.variable.`object`.mtf.Response_212
import com.drateto.variable.`object`.mtf.Response_214
import com.drateto.variable.`object`.mtf.Response_215
import com.drateto.variable.`object`.mtf.Response_216
import com.drateto.variable.`object`.mtf.Response_228
import com.drateto.variable.`object`.trade.TradeImpl
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.PriceFormatter
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.zip.ZipInputStream

/**
 * Base type of every step. A runner picks a subclass, calls execute, and waits for the callback.
 * Many subclasses answer only later, from a TelegramCallback, a ResultListener or an HTTP
 * listener. When execute returns, the step may still be running.
 */
sealed class LoginStep {

    /**
     * Receives a step's outcome. onMessage carries a progress text that steps look up by a numeric
     * key in CommonUtility's message properties. onEvent hands the host a Bundle whose "Event"
     * string names the next screen or action. onError carries a user-facing message. onFinish
     * means the step finished without needing the host. Every call site uses the safe-call form,
     * so a null callback silently drops all of these.
     */
    interface StepCallback {
        fun onMessage(msg: String)
        fun onEvent(b: Bundle)
        fun onError(msg: String)
        fun onFinish()
    }

    /**
     * Label of the step. Most subclasses use the same text as their flowTag. TacoConnectStep puts
     * the server name into both.
     */
    abstract val stepName: String
    /**
     * Starts the step. The outcome may arrive synchronously inside this call or later from a
     * network reply. A few paths make no callback at all, for example while a socket is still
     * retrying.
     */
    abstract fun execute(context: Context, callback: StepCallback?)

    class CheckNetworkStatusStep : LoginStep() {
        override val stepName = "CheckNetWorkStatus"
        // Written into the FlowStatusStart/FlowStatusEnd log lines. In the socket steps it is also
        // the key under which the network listener is registered and later removed.
        val flowTag = "CheckNetWorkStatus"

        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusStart==$flowTag")

            // Progress text comes from the message properties by key. The same lookup appears at
            // the start of most steps.
            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10001"))

            val nm = NetworkManager.peekInstance()
            // Called for its side effect before the checks below; its result is not read here.
            PhoneInfo.readNetworkType(context)
            if (nm.isNetworkAvailable(context)) {
                if (nm.isWifiConnected) {
                    // The Int value of telecomType picks the Wi-Fi outcome. 1 asks for the Wi-Fi
                    // authentication view. 2 and every unlisted value finish. 3 ends with an error
                    // message that the user must dismiss.
                    when (nm.telecomType.toInt()) {
                        1 -> {
                            val b = Bundle()
                            b.putString("Event", "CHTWifiAuthView")
                            callback?.onEvent(b)
                        }
                        2 -> callback?.onFinish()
                        3 -> callback?.onError("亞太電信不支援Wifi連線模式，請檢視網路設定是否正確,並按離開鍵離開系統。")
                        else -> callback?.onFinish()
                    }
                } else if (nm.telecomType.toInt() == 1) {
                    // This is the one branch where the step hands its callback to another object.
                    // LoginHttpCallback gets the same callback and reports the subscriber check,
                    // and execute itself calls nothing further.
                    HttpApi.verifySubscriber(context, LoginHttpCallback(callback))
                } else {
                    callback?.onFinish()
                }
            } else {
                // With no usable network the host is asked for the network settings page, and no
                // Wi-Fi or telecom check runs.
                val b = Bundle()
                b.putString("Event", "SettingNetWorkPage")
                callback?.onEvent(b)
            }
        }
    }

    /**
     * Reads the GetInfo reply that a GetInfo step cached under the shared key, not the per-pid
     * key. When that reply has an app section, it raises an AppUpdate event carrying the enforce
     * flag, description and URL. Otherwise it finishes. A GetInfo step must already have written
     * that cache before this runs.
     */
    class AppUpdateStep : LoginStep() {
        override val stepName = "AppUpdate"
        val flowTag = "AppUpdate"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10007"))

            // Reads the cache without a pid, so a reply cached only under a pid in local mode is
            // not seen here.
            val cachedInfo = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo))
            val o = Gson().fromJson(CacheUtil.bytesToString(cachedInfo), Response_101::class.java)

            // The event path does not also call onFinish; what follows the update prompt is left
            // to the host.
            if (o.app != null) {
                Logger.log("FlowStatusStart==$flowTag")
                val b = Bundle()
                b.putString("Event", "AppUpdate")
                b.putString("AppEnforce", o.app!!.enforce)
                b.putString("AppDesc", o.app!!.desc)
                b.putString("AppUrl", o.app!!.url)
                callback?.onEvent(b)
                Logger.log("FlowStatusEnd==$flowTag")
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Raises a Rent event only when all of these hold: the cached GetInfo reply has a telecom
     * section, CommonInfo.productType is 100003, and telecom.rent is not exactly "1". Every other
     * combination finishes. Example: rent "0" with productType 100003 raises the event; rent "1"
     * with the same product finishes.
     */
    class RentStep : LoginStep() {
        override val stepName = "Rent"
        val flowTag = "Rent"

        override fun execute(context: Context, callback: StepCallback?) {

            val cachedInfo = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo))
            val o = Gson().fromJson(CacheUtil.bytesToString(cachedInfo), Response_101::class.java)

            if (o.telecom != null) {
                if (CommonInfo.productType == 100003) {
                    // Because of the safe call, a null rent is unequal to "1", so a missing value
                    // also raises the event.
                    if (o.telecom?.rent != "1") {
                        Logger.log("FlowStatusStart==$flowTag")
                        val b = Bundle()
                        b.putString("Event", "Rent")
                        callback?.onEvent(b)
                        // The early return keeps the onFinish below from running after the event.
                        return
                    }
                }
                callback?.onFinish()
            } else {
                callback?.onFinish()
            }
        }
    }

    class ManualSettingStep : LoginStep() {
        override val stepName = "ManualSetting"
        val flowTag = "ManualSetting"

        override fun execute(context: Context, callback: StepCallback?) {

            // The manual setting screen appears only when a manual server IP is configured and no
            // forced MTF refresh is pending. With a forced refresh the step finishes even if a
            // manual IP is set.
            if (CommonInfo.isManualServerIP && !CommonInfo.ForceRefreshMTF) {

                Logger.log("FlowStatusStart==$flowTag")
                val b = Bundle()
                b.putString("Event", "ShowManualSetting")
                callback?.onEvent(b)
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Opens the "tfb" socket and waits for it. A listener keyed by flowTag watches replies whose
     * host is "tfb". Port value 0 is success: the listener is removed and the step finishes. Port
     * value 1 is a failure, counted in the shared retryCount. Replies for other hosts are ignored.
     */
    class GetInfoInitStep : LoginStep() {
        override val stepName = "GetInfoInit"
        val flowTag = "GetInfoInit"

        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusStart==$flowTag")
            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10004"))

            val nm = NetworkManager.peekInstance()
            val proxy = nm.proxyHosts
            // Builds the socket with kind byte 5 over NetworkManager's taco host list, passing the
            // proxy hosts read just above.
            nm.buildSocket("tfb", 5.toByte(), nm.tacoHosts, proxy)

            // The listener is put in place before connect is called on the last line of execute.
            nm.putNetworkListener(flowTag, object : ResultListener {
                override fun onReply(endpoint: Endpoint) {
                    if (endpoint.host == "tfb") {
                        if (endpoint.port == 0) {
                            Logger.log("FlowStatusEnd==$flowTag")
                            nm.removeNetworkListener(flowTag)
                            callback?.onFinish()
                        } else if (endpoint.port == 1) {
                            // Uses the companion's shared retryCount and never resets it here.
                            // Starting from 0, failures one to three raise it to 3, and the fourth
                            // failure removes the listener and reports the error. A count left
                            // above 0 by another step leaves fewer retries.
                            if (retryCount < 3) {
                                retryCount++
                            } else {
                                nm.removeNetworkListener(flowTag)
                                callback?.onError("報價資訊有誤(TF連線失敗)")
                            }
                        }
                    }
                }
            })
            nm.connect("tfb")
        }
    }

    /**
     * Fetches the GetInfo configuration through MTF.getInfo and applies it to NetworkManager and
     * CommonInfo. When localMode is on and pid is not null, the reply is cached under a key made
     * with the pid, and the step ends with a GetInfo event carrying that pid. Otherwise the shared
     * key is used and the step finishes. A non-"00000" code or a timeout applies the reply cached
     * under the same key, and the step fails only when that cache is empty.
     */
    class GetInfoStep(
        val localMode: Boolean,
        val pid: String?,
        private val accountId: String?,
        private val deviceId: String?,
        private val forceRefresh: Boolean
    ) : LoginStep() {
        override val stepName = "GetInfo"
        val flowTag = "GetInfo"

        /**
         * Pushes a parsed reply into global state. The cdn list goes to CommonInfo whenever
         * present. In local mode the re-serialized reply goes to logTradeConfig, and no host map
         * is built. Otherwise the reply goes to logJsonConfig, a rented telecom is reported, and a
         * host map keyed by service name goes to applyConfig. Trade service IPs are applied in
         * both modes.
         */
        private fun applyResponse(o: Response_101) {
            val cdnArrays = o.cdn
            if (cdnArrays != null) CommonInfo.setCdnip(cdnArrays.toTypedArray())

            val nm = NetworkManager.peekInstance()
            if (localMode) {
                nm.logTradeConfig(Gson().toJson(o))
            } else {
                nm.logJsonConfig(Gson().toJson(o))
                val telecom = o.telecom
                // Only the exact string "1" counts as rented. The sno passed along may be null.
                if (telecom?.rent == "1") {
                    nm.onTelecomRent(o.telecom?.sno)
                }

                // The LinkedHashMap keeps insertion order: quote names first, then tf, tfb and the
                // fixed keys in the order written below. If a quote entry has the same name as one
                // of those keys, the later put replaces its value but keeps its first position.
                val map = LinkedHashMap<String?, Array<out String?>?>()
                o.quote?.let { arr ->
                    for (i in arr.indices) map[arr[i].name] = arr[i].ip.toTypedArray()
                }
                // Puts tf addresses whose sl equals server_location first, and each group keeps
                // its reply order. Example: A(sl 1), B(sl 2) and C(sl 1) with server_location 1
                // give [A, C, B]. A null server_location matches only entries whose sl is also
                // null.
                o.tf?.let { arr ->
                    val lst = ArrayList<String?>()
                    val sameLocationIps = ArrayList<String?>()
                    for (i in arr.indices) {
                        if (arr[i].sl == o.server_location) sameLocationIps.add(arr[i].ip)
                        else lst.add(arr[i].ip)
                    }
                    lst.addAll(0, sameLocationIps)
                    map["tf"] = lst.toTypedArray()
                }
                // Orders tfb addresses by the same rule as tf.
                o.tfb?.let { arr ->
                    val lst = ArrayList<String?>()
                    val sameLocationIps = ArrayList<String?>()
                    for (i in arr.indices) {
                        if (arr[i].sl == o.server_location) sameLocationIps.add(arr[i].ip)
                        else lst.add(arr[i].ip)
                    }
                    lst.addAll(0, sameLocationIps)
                    map["tfb"] = lst.toTypedArray()
                }
                // These lists are copied as given, with no reordering. A missing field leaves its
                // key out of the map.
                o.calnodex?.let { map["calnodex"] = it.toTypedArray() }
                o.cdn?.let { map["cdn"] = it.toTypedArray() }
                o.ma?.let { map["ma"] = it.toTypedArray() }
                o.ad?.let { map["ad"] = it.toTypedArray() }
                o.ai?.let { map["ai"] = it.toTypedArray() }
                o.ba?.let { map["ba"] = it.toTypedArray() }
                o.pp?.let { map["pp"] = it.toTypedArray() }
                o.im?.let { map["im"] = it.toTypedArray() }
                o.proxy?.let { map["proxy"] = it.toTypedArray() }
                // yk entries are objects, so only each entry's ip is kept, in reply order.
                o.yk?.let { arr -> map["yk"] = Array(arr.size) { arr[it].ip } }
                nm.applyConfig(map)
            }

            // Groups trade service entries by name. Each group keeps reply order, and each
            // ServiceIP carries its entry's ip and ct. Example: (X, ip1), (Y, ip2), (X, ip3) give
            // X to [ip1, ip3] and Y to [ip2].
            o.tradeM?.let { arr ->
                val m = LinkedHashMap<String?, MutableList<ServiceIP>>()
                for (i in arr.indices) {
                    val si = ServiceIP()
                    si.ip = arr[i].ip
                    si.ct = arr[i].ct
                    if (m.containsKey(arr[i].name)) {
                        m[arr[i].name]?.add(si)
                    } else {
                        val lst = ArrayList<ServiceIP>()
                        lst.add(si)
                        m[arr[i].name] = lst
                    }
                }
                nm.setServiceIpMap(m)
            }
            // trade is read only when tradeM is absent, so tradeM has priority and setServiceIpMap
            // is called at most once per reply.
            if (o.tradeM == null) {
                o.trade?.let { arr ->
                    val m = LinkedHashMap<String?, MutableList<ServiceIP>>()
                    for (i in arr.indices) {
                        val si = ServiceIP()
                        si.ip = arr[i].ip
                        si.ct = arr[i].ct
                        if (m.containsKey(arr[i].name)) {
                            m[arr[i].name]?.add(si)
                        } else {
                            val lst = ArrayList<ServiceIP>()
                            lst.add(si)
                            m[arr[i].name] = lst
                        }
                    }
                    nm.setServiceIpMap(m)
                }
            }
        }

        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusStart==$flowTag")
            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10004"))

            MTF.getInfo(pid, accountId, deviceId, forceRefresh, object : TelegramCallback {
                override fun callback(telegramData: Response?) {
                    val g = Gson()
                    val o = g.fromJson(telegramData?.text, Response_101::class.java)
                    when (o.code) {
                        "00000" -> {
                            // Only localMode with a non-null pid takes the per-pid branch and the
                            // GetInfo event. localMode without a pid stores under the shared key
                            // and finishes like a normal run.
                            if (localMode && pid != null) {
                                // The raw reply text is cached before applyResponse runs, so a
                                // later fallback re-parses exactly what the server sent.
                                CacheUtil.writeBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo, pid), telegramData?.text?.toByteArray())
                                applyResponse(o)
                                Logger.log("FlowStatusEnd==$flowTag")
                                sendGetInfoEvent(callback)
                            } else {
                                CacheUtil.writeBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo), telegramData?.text?.toByteArray())
                                applyResponse(o)
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                        else -> {
                            // Any code other than "00000" falls back to the cache for the same
                            // key. When nothing is cached, the error text joins the code with the
                            // time and client IP stamp from buildLogStamp.
                            val cachedInfo = readCachedInfo(context)
                            if (cachedInfo == null) {
                                callback?.onError("報價資訊有誤(" + o.code + ")>>" + buildLogStamp())
                            } else {
                                val r = Gson().fromJson(CacheUtil.bytesToString(cachedInfo), Response_101::class.java)
                                // On this fallback path the step ends with onFinish whatever the
                                // mode. The timeout path below sends the GetInfo event instead
                                // when localMode has a pid.
                                applyResponse(r)
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                    }
                }

                // A timeout uses the same cache key as the error path. Its failure message has no
                // code and no stamp.
                override fun callbackTimeout() {
                    val cachedInfo = readCachedInfo(context)
                    if (cachedInfo == null) {
                        callback?.onError("報價資訊有誤(資料請求逾時!)")
                    } else {
                        val r = Gson().fromJson(CacheUtil.bytesToString(cachedInfo), Response_101::class.java)
                        applyResponse(r)
                        Logger.log("FlowStatusEnd==$flowTag")
                        if (localMode && pid != null) sendGetInfoEvent(callback) else callback?.onFinish()
                    }
                }
            })
        }

        /** The cached GetInfo reply, under the pid's key in local mode with a pid. */
        private fun readCachedInfo(context: Context): ByteArray? =
            if (localMode && pid != null) CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo, pid))
            else CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.GetInfo))

        /** Ends the step with a GetInfo event carrying the pid, which the broker login waits for. */
        private fun sendGetInfoEvent(callback: StepCallback?) {
            val b = Bundle()
            b.putString("Event", "GetInfo")
            b.putString("pid", pid)
            callback?.onEvent(b)
        }
    }

    /**
     * Connects the socket named by serverName. HK, CN, US and IF use their own host list only when
     * that list is not null and getRouteState for 1, 2, 3 or 4 returns 1. Any other name, TACO
     * included, uses the manual taco hosts. Only TACO ever raises an event, TACOConnected. Every
     * other name finishes at the end of execute while its connection goes on.
     */
    class TacoConnectStep(private val serverName: String) : LoginStep() {
        override val stepName = "TacoConnect($serverName)"
        val flowTag = "TacoConnect($serverName)"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10020"))

            val nm = NetworkManager.peekInstance()
            val proxy = nm.proxyHosts
            var host: Array<String>? = null

            // If a named region's hosts are null or its route state is not 1, host stays null, so
            // the socket is neither built nor connected.
            when (serverName) {
                "HK" -> if (nm.hkHosts != null && 1 == nm.getRouteState(1).toInt()) host = nm.hkHosts
                "CN" -> if (nm.cnHosts != null && 1 == nm.getRouteState(2).toInt()) host = nm.cnHosts
                "US" -> if (nm.usHosts != null && 1 == nm.getRouteState(3).toInt()) host = nm.usHosts
                "IF" -> if (nm.ifHosts != null && 1 == nm.getRouteState(4).toInt()) host = nm.ifHosts
                else -> host = nm.tacoManualHosts
            }

            if (host != null) {
                Logger.log("FlowStatusStart==$flowTag")
                // An already connected socket is not rebuilt. retryCount is reset, and only TACO
                // turns that into an event.
                if (nm.isSocketConnected(serverName)) {
                    retryCount = 0
                    if (serverName == "TACO") {
                        val b = Bundle()
                        b.putString("Event", "TACOConnected")
                        callback?.onEvent(b)
                    }
                } else {
                    // Kind byte 1 is used for every server name in this step.
                    nm.buildSocket(serverName, 1.toByte(), host, proxy)
                    nm.putNetworkListener(flowTag, object : ResultListener {
                        override fun onReply(endpoint: Endpoint) {
                            if (endpoint.host == serverName) {
                                if (endpoint.port == 0) {
                                    retryCount = 0
                                    nm.removeNetworkListener(flowTag)
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    if (serverName == "TACO") {
                                        val b = Bundle()
                                        b.putString("Event", "TACOConnected")
                                        callback?.onEvent(b)
                                    } else if (serverName == "US" || serverName == "CN" || serverName == "HK") {
                                        // no event for these servers
                                    } else if (serverName == "IF") {
                                        // no event for this server either
                                    }
                                } else if (endpoint.port == 1) {
                                    // Shares retryCount with the other socket steps. Starting from
                                    // 0, the fourth failure clears every registered listener, not
                                    // only this one. The error text then names the short host of
                                    // the socket found under "TACO", whatever serverName is.
                                    if (retryCount < 3) {
                                        retryCount++
                                    } else {
                                        nm.clearNetworkListeners()
                                        val sn = nm.shortHostName(nm.findSocket("TACO").serverName)
                                        callback?.onError("無法與伺服器(" + sn + ")建立連線,請按任意鍵離開!")
                                    }
                                }
                            }
                        }
                    })
                    nm.connect(serverName)
                }
            }
            // For names other than TACO this runs right after connect starts, or at once when no
            // hosts applied, so those connections never hold up the flow. For TACO with a null
            // manual host list, no callback is made.
            if (serverName != "TACO") callback?.onFinish()
        }
    }

    /**
     * Starts the ai socket, kind byte 2, only when NetworkManager has at least one ai host, then
     * finishes either way. The listener only manages the connection and never reaches the
     * callback.
     */
    class AIConnectStep : LoginStep() {
        override val stepName = "AIConnect"
        val flowTag = "AIConnect"

        override fun execute(context: Context, callback: StepCallback?) {

            val nm = NetworkManager.peekInstance()
            if (nm.aiHostCount > 0) {
                callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10023"))
                Logger.log("FlowStatusStart==$flowTag")
                val proxy = nm.proxyHosts
                nm.buildSocket("ai", 2.toByte(), nm.aiHosts, proxy)

                // Success removes this listener and resets retryCount. After three counted
                // failures, the next one clears all listeners.
                nm.putNetworkListener(flowTag, object : ResultListener {
                    override fun onReply(endpoint: Endpoint) {
                        if (endpoint.host == "ai") {
                            if (endpoint.port == 0) {
                                retryCount = 0
                                nm.removeNetworkListener(flowTag)
                            } else if (endpoint.port == 1) {
                                if (retryCount < 3) {
                                    retryCount++
                                } else {
                                    nm.clearNetworkListeners()
                                }
                            }
                        }
                    }
                })
                nm.connect("ai")
            }
            callback?.onFinish()
        }
    }

    /**
     * Starts the im socket, kind byte 4, when at least one im host exists, and finishes at once
     * either way.
     */
    class IMConnectStep : LoginStep() {
        override val stepName = "IMConnect"
        val flowTag = "IMConnect"

        override fun execute(context: Context, callback: StepCallback?) {

            val nm = NetworkManager.peekInstance()
            if (nm.imHostCount > 0) {
                callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10024"))
                Logger.log("FlowStatusStart==$flowTag")
                val proxy = nm.proxyHosts
                nm.buildSocket("im", 4.toByte(), nm.imHosts, proxy)

                // On success the listener sends an IMMessage event, which can arrive after the
                // step has already finished. Failures add to the shared retryCount, are never
                // reset here, and in the end clear all listeners.
                nm.putNetworkListener(flowTag, object : ResultListener {
                    override fun onReply(endpoint: Endpoint) {
                        if (endpoint.host == "im") {
                            if (endpoint.port == 0) {
                                nm.removeNetworkListener(flowTag)
                                val b = Bundle()
                                b.putString("Event", "IMMessage")
                                callback?.onEvent(b)
                            } else if (endpoint.port == 1) {
                                if (retryCount < 3) {
                                    retryCount++
                                } else {
                                    nm.clearNetworkListeners()
                                }
                            }
                        }
                    }
                })
                nm.connect("im")
            }
            callback?.onFinish()
        }
    }

    /**
     * Fills the shared paramList that GetParamsStep reads next. If checkVersion finds the cached
     * version current, no request is made, and paramList becomes a reply whose only set field is
     * code "80009". GetParamsStep treats that code as nothing to fetch. A "00000" reply is kept
     * whole and cached.
     */
    class GetParamsListStep : LoginStep() {
        override val stepName = "GetParamsList"
        val flowTag = "GetParamsList"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10009"))

            // Runs before the version check on every execute.
            MTF.checkParamsListExist(context)

            val api = MTF.Api.ParamList
            // A server code "80009", or an error while the list is still cached, ends the same way
            // as a skipped request.
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getParamList(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        // The reply replaces paramList before its code is checked, so on "00000"
                        // GetParamsStep sees the server's list and ver.
                        paramList = g.fromJson(telegramData?.text, Response_201::class.java)
                        when (paramList.code) {
                            "00000" -> {
                                val mApi = MTF.Api.ParamList
                                // Here the version is written before the content. GetParamsStep
                                // writes the ParamList version again after it has stored the
                                // parameters.
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(mApi),
                                    CacheUtil.stringToBytes(paramList.ver))
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileContent(mApi),
                                    CacheUtil.stringToBytes(telegramData?.text))
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                Logger.log("FlowStatusEnd==$flowTag")
                                // A fresh Response_201 with only code set, so list and ver keep
                                // their defaults.
                                paramList = Response_201()
                                paramList.code = "80009"
                                callback?.onFinish()
                            }
                            else -> {
                                val cached = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.ParamList))
                                if (cached == null) {
                                    callback?.onError("取得參數清單有誤(" + paramList.code + ")")
                                } else {
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    paramList = Response_201()
                                    paramList.code = "80009"
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    // Unlike the error path, a timeout does not look at the cache and always
                    // fails.
                    override fun callbackTimeout() {
                        callback?.onError("取得參數清單有誤(資料請求逾時!)")
                    }
                })
            } else {
                paramList = Response_201()
                paramList.code = "80009"
                callback?.onFinish()
            }
        }
    }

    /**
     * Downloads the parameters that paramList names, so GetParamsListStep must run first. A
     * paramList code of "80009", compared ignoring case, skips the request. On "00000", each item
     * is cached, then the Param version and content and the ParamList version are written. A
     * failure or timeout continues only when Param content is already cached.
     */
    class GetParamsStep : LoginStep() {
        override val stepName = "GetParams"
        val flowTag = "GetParams"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10011"))

            // paramList is lateinit; reading it before GetParamsListStep has set it throws.
            if (paramList.code.equals("80009", ignoreCase = true)) {
                callback?.onFinish()
            } else {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getParam(context, paramList.list, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val resp = g.fromJson(telegramData?.text, Response_202::class.java)
                        if (resp.code == "00000") {
                            if (resp.list != null && resp.list!!.isNotEmpty()) {
                                for (item in resp.list!!) {
                                    // Each item gets two entries: its key holding item.data, and
                                    // key + "_Version" holding item.ver.
                                    CacheUtil.writeBytes(context, item.key + "_Version", CacheUtil.stringToBytes(item.ver))
                                    CacheUtil.writeBytes(context, item.key, CacheUtil.stringToBytes(item.data))
                                }
                            }
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileVersion(MTF.Api.Param),
                                CacheUtil.stringToBytes(paramList.ver))
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileContent(MTF.Api.Param),
                                CacheUtil.stringToBytes(telegramData?.text))
                            // The ParamList version is written again with the same paramList.ver
                            // that went into the Param version.
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileVersion(MTF.Api.ParamList),
                                CacheUtil.stringToBytes(paramList.ver))
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        } else {
                            // An error code fails the step only when no Param content is cached;
                            // otherwise the step finishes with the cached parameters.
                            val cached = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.Param))
                            if (cached == null) {
                                callback?.onError("取得參數有誤(" + resp.code + ")")
                            } else {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.Param))
                        if (d == null) {
                            callback?.onError("取得參數有誤(資料請求逾時!)")
                        } else {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            }
        }
    }

    /**
     * Refreshes the alert condition data when checkVersion asks for it. On "00000", the content
     * and version are written when no version is cached or when the reply's ver is greater. An
     * equal or older ver leaves the cache untouched, and the step still finishes. "80009" finishes
     * at once. Other codes and timeouts continue only when content is cached.
     */
    class GetAlertDetailStep : LoginStep() {
        override val stepName = "GetAlertDetail"
        val flowTag = "GetAlertDetail"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10025"))

            val api = MTF.Api.AlertCondition
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getAlert(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val o = g.fromJson(telegramData?.text, Response_206::class.java)
                        when (o.code) {
                            "00000" -> {
                                val mApi = MTF.Api.AlertCondition
                                val cached = CacheUtil.readBytes(context, MTF.getApiFileVersion(mApi))
                                if (cached != null) {
                                    val ver = CacheUtil.bytesToString(cached)
                                    // String compareTo is lexicographic. Cached "0101" against
                                    // reply "0102" writes, but cached "99" against reply "110"
                                    // does not, because '1' sorts before '9'.
                                    if (o.ver.compareTo(ver) > 0) {
                                        CacheUtil.writeBytes(context,
                                            MTF.getApiFileContent(mApi),
                                            CacheUtil.stringToBytes(telegramData?.text))
                                        CacheUtil.writeBytes(context,
                                            MTF.getApiFileVersion(mApi),
                                            CacheUtil.stringToBytes(o.ver))
                                    }
                                } else {
                                    CacheUtil.writeBytes(context,
                                        MTF.getApiFileContent(mApi),
                                        CacheUtil.stringToBytes(telegramData?.text))
                                    CacheUtil.writeBytes(context,
                                        MTF.getApiFileVersion(mApi),
                                        CacheUtil.stringToBytes(o.ver))
                                }
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            else -> {
                                val cached = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.AlertCondition))
                                if (cached == null) {
                                    callback?.onError("取得警示條件設定有誤(" + o.code + ")")
                                } else {
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.AlertCondition))
                        if (d == null) {
                            callback?.onError("取得警示條件設定有誤(資料請求逾時!)")
                        } else {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Always asks for the product tree; there is no checkVersion call. The caching rules match
     * GetAlertDetailStep: write only when nothing is cached or the reply's ver is greater, and
     * fall back to cached content on errors and timeouts.
     */
    class GetTreeDetailStep : LoginStep() {
        override val stepName = "GetTreeDetail"
        val flowTag = "GetTreeDetail"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10027"))

            Logger.log("FlowStatusStart==$flowTag")
            val machine: String
            val uid = CommonInfo.uid
            // Picks the machine id. Trade mode outside productType 100005 uses uniqueID; otherwise
            // a non-empty CommonInfo.uid; otherwise the IMEI. Example: trade mode with productType
            // 100005 and a null uid falls through to PhoneInfo.imei.
            machine = if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
                CommonInfo.uniqueID
            } else if (uid != null && uid.isNotEmpty()) {
                CommonInfo.uid
            } else {
                PhoneInfo.imei
            }

            // CommonInfo.uid is the value CalnodexLoginStep stores, so running this step after
            // that login changes which id is sent.
            MTF.getTree(context, machine, object : TelegramCallback {
                override fun callback(telegramData: Response?) {
                    val g = Gson()
                    val o = g.fromJson(telegramData?.text, Response_207::class.java)
                    when (o.code) {
                        "00000" -> {
                            val mApi = MTF.Api.GetTree
                            val cached = CacheUtil.readBytes(context, MTF.getApiFileVersion(mApi))
                            if (cached != null) {
                                val ver = CacheUtil.bytesToString(cached)
                                if (o.ver.compareTo(ver) > 0) {
                                    CacheUtil.writeBytes(context,
                                        MTF.getApiFileContent(mApi),
                                        CacheUtil.stringToBytes(telegramData?.text))
                                    CacheUtil.writeBytes(context,
                                        MTF.getApiFileVersion(mApi),
                                        CacheUtil.stringToBytes(o.ver))
                                }
                            } else {
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileContent(mApi),
                                    CacheUtil.stringToBytes(telegramData?.text))
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(mApi),
                                    CacheUtil.stringToBytes(o.ver))
                            }
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                        "80009" -> {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                        else -> {
                            val cached = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.GetTree))
                            if (cached == null) {
                                callback?.onError("取得商品樹有誤(" + o.code + ")")
                            } else {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                    }
                }
                override fun callbackTimeout() {
                    val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.GetTree))
                    if (d == null) {
                        callback?.onError("取得商品樹有誤(資料請求逾時!)")
                    } else {
                        Logger.log("FlowStatusEnd==$flowTag")
                        callback?.onFinish()
                    }
                }
            })
        }
    }

    /**
     * Sets the shared fileList that GetFileStep walks. When checkVersion finds the version
     * current, fileList becomes a reply with only code "80009", and GetFileStep skips downloading.
     * A "00000" reply is kept whole, and its path goes to CommonInfo.
     */
    class GetFileListStep : LoginStep() {
        override val stepName = "GetFileList"
        val flowTag = "GetFileList"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10013"))

            val api = MTF.Api.FileList
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getFileList(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        fileList = g.fromJson(telegramData?.text, Response_203::class.java)
                        when (fileList.code) {
                            "00000" -> {
                                // Neither the list content nor its version is cached here.
                                // GetFileStep writes the FileList version only after every file
                                // has been handled.
                                CommonInfo.setFilelistPath(fileList.path)
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                fileList = Response_203()
                                fileList.code = "80009"
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            else -> {
                                val cached = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.FileList))
                                if (cached == null) {
                                    callback?.onError("取得檔案清單有誤(" + fileList.code + ")")
                                } else {
                                    fileList = Response_203()
                                    fileList.code = "80009"
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val cached = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.FileList))
                        if (cached == null) {
                            callback?.onError("取得檔案清單有誤(資料請求逾時!)")
                        } else {
                            fileList = Response_203()
                            fileList.code = "80009"
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            } else {
                fileList = Response_203()
                fileList.code = "80009"
                callback?.onFinish()
            }
        }
    }

    /**
     * Brings each file in fileList up to date from the CDN list, one asynchronous GET per outdated
     * file. The run ends through a HideFile event rather than onFinish, or through onError.
     * Progress is tracked by slots filled as files are confirmed. The shared fileList must be set
     * by GetFileListStep before execute.
     */
    class GetFileStep : LoginStep() {
        override val stepName = "GetFile"
        val flowTag = "GetFile"
        /**
         * Position of the CDN in use within CommonInfo.getCdnip(); each download exception moves
         * it forward one.
         */
        private var index = 0
        /**
         * Set once the last CDN has failed. It is read at the start of each pass in downloadFiles,
         * which then sends HideFile and stops.
         */
        private var stop = false
        /**
         * Set when a zip fails to extract. While it is set, the FileList version is not written,
         * so the whole list is checked again next login.
         */
        private var unzipFailed = false
        /**
         * One slot per fileList entry, set when that file is found current or its reply arrives.
         * It is null until execute builds it.
         */
        private var downloaded: BooleanArray? = null

        /**
         * Counts the set slots and returns 0 when the array is null. Completion is judged by this
         * count, not by which reply came last.
         */
        private fun countDownloaded(): Int {
            var c = 0
            downloaded?.let { arr ->
                for (b in arr) if (b) c++
            }
            return c
        }

        /**
         * Logs the end of the step and sends HideFile. A successful run ends here, and so does a
         * run that ran out of CDNs but has a cached copy.
         */
        private fun sendHideFile(callback: StepCallback?) {
            val b = Bundle()
            b.putString("Event", "HideFile")
            Logger.log("FlowStatusEnd==$flowTag")
            callback?.onEvent(b)
        }

        /**
         * Walks fileList from the first entry against one CDN, using servlet + fileList.path as
         * the base URL. Current entries are marked at once. Outdated ones get a ShowFile progress
         * event and a GET with up to three attempts. The loop does not wait for replies, so
         * downloads overlap. When one fails, the exception handler may start the walk again on the
         * next CDN, and files already current are marked again on that pass.
         */
        private fun downloadFiles(servlet: String?, context: Context, callback: StepCallback?) {
            val path = servlet + fileList.path
            val fileCount = fileList.list.size
            var i = 0
            loop@ while (i < fileCount) {
                val downloadCount = countDownloaded()
                // Checked at the top of every pass. A stop from the last CDN, or all slots already
                // set, ends the walk with HideFile.
                if (stop || downloadCount >= fileCount) {
                    sendHideFile(callback)
                    break@loop
                }
                val pVer = fileList.list[i].ver
                val pName = fileList.list[i].name
                val versionBytes = CacheUtil.readBytes(context, pName + "_Version")
                // A file is fetched whenever its cached version differs from the list's ver, newer
                // or older. A missing version reads as fourteen zeros, so only a list ver equal to
                // that string leaves an uncached file alone.
                val localVer = if (versionBytes != null) CacheUtil.bytesToString(versionBytes) else "00000000000000"
                if (localVer != pVer) {
                    val b = Bundle()
                    b.putString("Event", "ShowFile")
                    b.putInt("FileLength", fileCount)
                    // FileIndex is the count of slots set so far, not the position i. With 5 files
                    // and 2 done, it reports index 2 of length 5.
                    b.putInt("FileIndex", downloadCount)
                    callback?.onEvent(b)
                    val r = HttpRequest()
                    // extra carries [ver, name, last-flag], and the reply handler reads ver and
                    // name back from it. The third value is "Y" only for the final list entry.
                    r.extra = arrayOf(pVer, pName,
                        if (fileList.list != null && i + 1 == fileList.list.size) "Y" else "N")
                    r.url = path + pName
                    r.method = "GET"
                    r.attempt = 0
                    r.maxAttempts = 3
                    // the callback runs later, so it keeps its own copy of the position
                    val current = i
                    r.listener = object : TelegramErrorListener {
                        override fun callback(httpData: HttpResult) {
                            // The slot is marked before anything else, so a reply whose name
                            // starts with "/" counts as done even though the code below stores
                            // nothing for it.
                            downloaded!![current] = true
                            val tag = httpData.extra as Array<String>
                            if (tag[1].startsWith("/")) {
                                return
                            }
                            var stored = true
                            // A zip is extracted into the web folder and its bytes are not cached.
                            // Any other file is cached under its name.
                            if (pName.endsWith(".zip")) {
                                stored = unzipToWeb(context, httpData.rawBody)
                            } else {
                                CacheUtil.writeBytes(context, tag[1], httpData.rawBody)
                            }
                            // The version is written after the content. If the process stops
                            // between the two writes, or a zip does not extract whole, the old
                            // version remains and the file is fetched again next time.
                            if (stored) CacheUtil.writeBytes(context, tag[1] + "_Version", CacheUtil.stringToBytes(tag[0])) else unzipFailed = true
                            Logger.log("DownLoadFile==" + tag[1])
                            // Whichever reply fills the last slot writes the list version and
                            // sends HideFile. Replies may arrive in any order because only the
                            // count is checked.
                            // After a failed extraction the list version stays unwritten, so the
                            // list is walked again next login.
                            if (countDownloaded() >= fileCount) {
                                if (!unzipFailed) CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(MTF.Api.FileList),
                                    CacheUtil.stringToBytes(fileList.ver))
                                sendHideFile(callback)
                            }
                        }
                        // Runs when a request gives up. On the last CDN: stop is set, the cached
                        // FileList version is deleted so the next login walks the list again, and
                        // the step errors only if this file has no cached copy; otherwise HideFile
                        // ends it. On any earlier CDN, index moves on and the whole list is walked
                        // again there. Example with two CDNs: a failure on CDN 0 restarts on CDN
                        // 1, and a failure there ends the run.
                        override fun exception(httpData: HttpResult) {
                            if (index == CommonInfo.getCdnip().size - 1) {
                                stop = true
                                CacheUtil.deleteCache(context, MTF.getApiFileVersion(MTF.Api.FileList))
                                val sz = CacheUtil.readBytes(context, pName)
                                if (sz == null) {
                                    callback?.onError("取得檔案有誤(" + fileList.code + ")")
                                } else {
                                    sendHideFile(callback)
                                }
                            } else {
                                // index is shared by all requests in flight, so every exception
                                // moves it forward one.
                                index++
                                downloadFiles(CommonInfo.getCdnip()[index], context, callback)
                            }
                        }
                    }
                    HttpClient().send(r)
                } else {
                    // A current file counts as done at once. If it fills the last slot, this
                    // branch writes the list version and ends the walk itself.
                    downloaded!![i] = true
                    if (countDownloaded() >= fileCount) {
                        if (!unzipFailed) CacheUtil.writeBytes(context,
                            MTF.getApiFileVersion(MTF.Api.FileList),
                            CacheUtil.stringToBytes(fileList.ver))
                        sendHideFile(callback)
                        break@loop
                    }
                }
                i++
            }
        }

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10015"))

            // fileList is lateinit, so this step must follow GetFileListStep. Code "80009" means
            // nothing to download.
            if (fileList.code.equals("80009", ignoreCase = true)) {
                callback?.onFinish()
            } else {
                Logger.log("FlowStatusStart==$flowTag")
                // The walk starts on the first CDN. Later CDNs are reached only through the
                // exception handler.
                val cdns = CommonInfo.getCdnip()
                index = 0
                stop = false
                unzipFailed = false
                // State is rebuilt on every execute, with one slot per list entry. index, stop and
                // unzipFailed are reset so that a failure from an earlier run does not carry over.
                downloaded = BooleanArray(if (fileList.list != null) fileList.list.size else 0)
                downloadFiles(cdns[index], context, callback)
            }
        }

        /**
         * Extracts a zip held in memory, writing each entry in 1024-byte chunks. It is public
         * because PreloadStep also calls it for bundled zips. Entries written before a failure
         * stay on disk.
         */
        fun unzipToWeb(context: Context, zippedFile: ByteArray): Boolean {
            var zi: ZipInputStream? = null
            try {
                // Extracts into the app's "web" files folder. Every exception is caught below and
                // printed, and false tells the caller that extraction did not complete.
                val folder = context.getFileStreamPath("web")
                if (!folder.exists()) folder.mkdirs()

                val fi = ByteArrayInputStream(zippedFile)
                zi = ZipInputStream(fi)
                var ze: java.util.zip.ZipEntry?
                while (zi.getNextEntry().also { ze = it } != null) {
                    // Names starting with "../" are skipped. Any other name whose canonical path
                    // falls outside the folder's canonical path throws, and the catch below turns
                    // that into false.
                    if (ze!!.name.startsWith("../")) continue
                    val path = File(folder, ze!!.name).canonicalPath
                    if (!path.startsWith(folder.canonicalPath)) {
                        throw SecurityException("Found Zip Path Traversal Vulnerability with $path")
                    }
                    if (ze!!.isDirectory) {
                        val d = File(folder, ze!!.name)
                        if (!d.exists()) d.mkdirs()
                    } else {
                        // The file is opened directly. A file inside a subfolder needs that
                        // subfolder to exist already, for example from an earlier directory entry;
                        // otherwise FileOutputStream throws and extraction returns false.
                        val file = File(folder.absolutePath, ze!!.name)
                        val fout = FileOutputStream(file)
                        try {
                            val buffer = ByteArray(1024)
                            var len: Int
                            while (zi.read(buffer).also { len = it } != -1) {
                                fout.write(buffer, 0, len)
                                fout.flush()
                            }
                        } finally {
                            fout.close()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            } finally {
                zi?.close()
            }
            return true
        }
    }

    /**
     * Asks MTF.getSecInfo for one security's notice. Only a "00000" reply with a non-null item,
     * title and content raises a SingleAnnouncement event carrying title and content. Every other
     * code, missing field or timeout logs the end and finishes. This step never reports an error.
     */
    class SingleAnnouncementStep(
        private val market: String?,
        private val code: String?,
        private val type: String?,
        private val getQuote: Boolean
    ) : LoginStep() {
        override val stepName = "SingleAnnouncement"
        val flowTag = "SingleAnnouncement"

        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusStart==$flowTag")

            MTF.getSecInfo(market, code, type, getQuote, object : TelegramCallback {
                override fun callback(telegramData: Response?) {
                    val g = Gson()
                    val resp = g.fromJson(telegramData?.text, Response_214::class.java)
                    when (resp.code) {
                        "00000" -> {
                            // The event path does not log FlowStatusEnd or call onFinish; the host
                            // continues after showing the notice.
                            if (resp.mPubItem != null && resp.mPubItem!!.title != null && resp.mPubItem!!.content != null) {
                                val b = Bundle()
                                b.putString("Event", "SingleAnnouncement")
                                b.putString("title", resp.mPubItem!!.title)
                                b.putString("content", resp.mPubItem!!.content)
                                callback?.onEvent(b)
                            } else {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                        else -> {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                }
                override fun callbackTimeout() {
                    Logger.log("FlowStatusEnd==$flowTag")
                    callback?.onFinish()
                }
            })
        }
    }

    /**
     * Fetches announcements for the given type and time window and shows those not dismissed.
     * Errors, timeouts, empty lists and TV devices all finish quietly, so the step never reports
     * an error.
     */
    class MultiAnnouncementStep(
        private val type: String?,
        private val startTime: String?,
        private val endTime: String?,
        private val isLarge: Boolean
    ) : LoginStep() {
        override val stepName = "MultiAnnouncement"
        val flowTag = "MultiAnnouncement"

        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusStart==$flowTag")

            // On TV the request is skipped entirely.
            if (CommonInfo.isTV) {
                Logger.log("FlowStatusEnd==$flowTag")
                callback?.onFinish()
            } else {
                MTF.getMultiAnnouncement(type, startTime, endTime, isLarge, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val resp = g.fromJson(telegramData?.text, Response_228::class.java)
                        when (resp.code) {
                            "00000" -> {
                                if (resp.list != null && resp.list!!.isNotEmpty()) {
                                    val pref = com.drateto.finance.sqlite.util.PreferenceStore(context)
                                    pref.select("MultiAnnouncement")
                                    val list = ArrayList<Response_228.List>()
                                    for (i in resp.list!!.indices) {
                                        // An entry is dropped only when both hold: the
                                        // "MultiAnnouncement" preference under its id is true, and
                                        // its c equals "2". Example: a flagged entry with c "1"
                                        // stays, and an unflagged entry with c "2" stays.
                                        if (pref.getBoolean(resp.list!![i].id, false) && resp.list!![i].c != null && resp.list!![i].c == "2") {
                                            // skip flagged entries of type 2
                                        } else {
                                            list.add(resp.list!![i])
                                        }
                                    }
                                    // The filtered list replaces resp.list, so the JSON placed in
                                    // the Bundle below holds only the kept entries.
                                    resp.list = list
                                    if (resp.list != null && resp.list!!.isNotEmpty()) {
                                        val b = Bundle()
                                        b.putString("Event", "MultiAnnouncement")
                                        b.putString("mMultiAnnouncementGson", Gson().toJson(resp))
                                        callback?.onEvent(b)
                                    } else {
                                        Logger.log("FlowStatusEnd==$flowTag")
                                        callback?.onFinish()
                                    }
                                } else {
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                            else -> {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        Logger.log("FlowStatusEnd==$flowTag")
                        callback?.onFinish()
                    }
                })
            }
        }
    }

    /**
     * Logs in to Calnodex with an id and type chosen from the mode, and stores every reply through
     * Calnodex.setLoginData. "00000" finishes. "90074" sets a relogin flag and raises
     * CalnodexReLogin. "90085" registers the member first. Other codes and timeouts apply the
     * login reply cached under "NM-CORE-10010", and fail only when none is cached.
     */
    class CalnodexLoginStep(private val loginSuccess: Int) : LoginStep() {
        override val stepName = "DratetoLogin"
        val flowTag = "DratetoLogin"

        override fun execute(context: Context, callback: StepCallback?) {

            // loginSuccess 2 skips the login entirely, and no uid or margin is set.
            if (loginSuccess == 2) {
                callback?.onFinish()
                return
            }

            val nm = NetworkManager.peekInstance()
            // CommonInfo.margin takes NetworkManager's timeout before the login starts.
            CommonInfo.margin = nm.timeout

            var uid: String? = null
            if (CommonInfo.isTrade) {
                // Before the trading login (a notification's cold start) the uid the last login kept.
                uid = if (CommonInfo.uniqueID.isNullOrEmpty()) PreferenceStore(context).open().getString(SharePreferenceKey.UNIQUE_ID, CommonInfo.uniqueID) else CommonInfo.uniqueID
            } else {
                // Outside trade mode the id is whatever AccountState.getPhone() returns, possibly
                // null.
                uid = AccountState.getPhone()
            }
            // GetTreeDetailStep also reads this value.
            CommonInfo.uid = uid

            Logger.log("FlowStatusStart==$flowTag")

            val mUID: String
            val type: String
            // There are three id types. Trade mode outside productType 100005 sends the uid (or
            // "") as "SEC". An empty, non-null uid sends the IMEI as "HW". Anything else, null
            // included, sends the uid or "" as "MOB". Example: outside trade mode, uid "" gives
            // the IMEI with "HW", while uid null gives "" with "MOB".
            if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
                mUID = uid ?: ""
                type = "SEC"
            } else if (uid != null && uid.isEmpty()) {
                mUID = PhoneInfo.imei
                type = "HW"
            } else {
                mUID = uid ?: ""
                type = "MOB"
            }

            Calnodex.login(context, mUID, type, object : TelegramCallback {
                override fun callback(telegramData: Response) {
                    val o = Gson().fromJson(telegramData.text, Response_104::class.java)
                    // setLoginData runs on every reply, failed ones included, before the code is
                    // checked.
                    Calnodex.setLoginData(context, o, mUID)
                    when (o.code) {
                        "00000" -> {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                        "90074" -> {
                            // MobileAuthorizeStep reads this flag and removes it, and while it is
                            // set that step raises its event even in trade mode.
                            val pref = PreferenceStore(context)
                            pref.load()
                            pref.putBoolean(SharePreferenceKey.CALNODEX_RELOGIN, true)
                            val b = Bundle()
                            b.putString("Event", "CalnodexReLogin")
                            callback?.onEvent(b)
                        }
                        "90085" -> {
                            Logger.log("FlowStatusEnd==$flowTag")
                            // Registration reuses the same id and type, plus the ktime and kid
                            // from the first reply. Its reply is handled with the same cache
                            // fallback as the login.
                            Calnodex.addMember(context, mUID, type, o.ktime, o.kid,
                                object : TelegramCallback {
                                    override fun callback(telegramData: Response) {
                                        val r = Gson().fromJson(telegramData.text, Response_104::class.java)
                                        Calnodex.setLoginData(context, r, mUID)
                                        if (r.code.equals("00000", ignoreCase = true)) {
                                            Logger.log("FlowStatusEnd==$flowTag")
                                            callback?.onFinish()
                                        } else {
                                            val cached = CacheUtil.readBytes(context, "NM-CORE-10010")
                                            if (cached == null) {
                                                callback?.onError("內部登入有誤" + r.code)
                                            } else {
                                                val c = Gson().fromJson(CacheUtil.bytesToString(cached), Response_104::class.java)
                                                Calnodex.setLoginData(context, c, mUID)
                                                Logger.log("FlowStatusEnd==$flowTag")
                                                callback?.onFinish()
                                            }
                                        }
                                    }
                                    override fun callbackTimeout() {
                                        val cached = CacheUtil.readBytes(context, "NM-CORE-10010")
                                        if (cached == null) {
                                            callback?.onError("內部登入有誤(資料請求逾時!)")
                                        } else {
                                            val c = Gson().fromJson(CacheUtil.bytesToString(cached), Response_104::class.java)
                                            Calnodex.setLoginData(context, c, mUID)
                                            Logger.log("FlowStatusEnd==$flowTag")
                                            callback?.onFinish()
                                        }
                                    }
                                })
                        }
                        else -> {
                            val cached = CacheUtil.readBytes(context, "NM-CORE-10010")
                            if (cached == null) {
                                callback?.onError("內部登入有誤" + o.code)
                            } else {
                                val c = Gson().fromJson(CacheUtil.bytesToString(cached), Response_104::class.java)
                                Calnodex.setLoginData(context, c, mUID)
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                        }
                    }
                }
                override fun callbackTimeout() {
                    val cached = CacheUtil.readBytes(context, "NM-CORE-10010")
                    if (cached == null) {
                        callback?.onError("內部登入有誤(資料請求逾時!)")
                    } else {
                        val c = Gson().fromJson(CacheUtil.bytesToString(cached), Response_104::class.java)
                        Calnodex.setLoginData(context, c, mUID)
                        Logger.log("FlowStatusEnd==$flowTag")
                        callback?.onFinish()
                    }
                }
            })
        }
    }

    /**
     * Runs only in trade mode or when force is set. It builds one socket per serviceIpMap entry,
     * which GetInfoStep fills, connects them all, and waits for the socket named "TP". Port value
     * 0 finishes. Failures on port value 1 are counted against retry.
     */
    class TradeConnectStep(private val force: Boolean) : LoginStep() {
        override val stepName = "TradeConnect"
        val flowTag = "TradeConnect"

        override fun execute(context: Context, callback: StepCallback?) {

            if (!CommonInfo.isTrade && !force) {
                callback?.onFinish()
            } else {
                callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10019"))
                Logger.log("FlowStatusStart==$flowTag")

                val nm = NetworkManager.peekInstance()
                val proxy = nm.proxyHosts
                val serviceIpMap = nm.serviceIpMap
                // retry is overwritten on each pass of the loop below, so it holds the IP count of
                // the last entry iterated.
                var retry = 0

                for ((key, value) in serviceIpMap) {
                    // Keys matching ^IP followed by a letter or digit, such as "IPA" or "IP1", get
                    // kind byte 7. "IP" alone, "TP" and all other keys get 3.
                    val ranger = Regex("^IP[A-Za-z0-9]")
                    if (ranger.containsMatchIn(key)) {
                        nm.buildSocketWithServiceIps(key, 7.toByte(), value, proxy)
                    } else {
                        nm.buildSocketWithServiceIps(key, 3.toByte(), value, proxy)
                    }
                    // Example: if the last entry has 3 IPs, then starting from 0 the first two
                    // failures raise retryCount to 2, and the third reports the error.
                    retry = value.size
                }

                nm.putNetworkListener(flowTag, object : ResultListener {
                    override fun onReply(endpoint: Endpoint) {
                        if (endpoint.host == "TP") {
                            if (endpoint.port == 0) {
                                nm.removeNetworkListener(flowTag)
                                retryCount = 0
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            } else if (endpoint.port == 1) {
                                if (retryCount < retry - 1) {
                                    retryCount++
                                } else {
                                    // For prodID "MTK", ignoring case, only this listener is
                                    // removed. Otherwise every listener is cleared before the
                                    // error.
                                    if ("MTK".equals(CommonInfo.prodID, ignoreCase = true)) {
                                        nm.removeNetworkListener(flowTag)
                                    } else {
                                        nm.clearNetworkListeners()
                                    }
                                    callback?.onError("無法與伺服器(" + nm.findSocket("TP").serverName + ")建立連線,請按任意鍵離開!")
                                }
                            }
                        }
                    }
                })
                // Every socket built above is connected, but only replies whose host is "TP" reach
                // the step's outcome.
                nm.connectTradeAll()
            }
        }
    }

    /**
     * Hands a TradeConnectEvent to the host and logs start and end together. The step itself never
     * calls onFinish, so the host continues the flow.
     */
    class TradeConnectEventStep : LoginStep() {
        override val stepName = "TradeConnectEvent"
        val flowTag = "TradeConnectEvent"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            val b = Bundle()
            b.putString("Event", "TradeConnectEvent")
            callback?.onEvent(b)
            Logger.log("FlowStatusEnd==$flowTag")
        }
    }

    /**
     * In trade mode it hands the account login over to the host through an AccountLogin event.
     * Outside trade mode it finishes.
     */
    class AccountLoginStep : LoginStep() {
        override val stepName = "AccountLogin"
        val flowTag = "AccountLogin"

        override fun execute(context: Context, callback: StepCallback?) {
            if (CommonInfo.isTrade) {
                Logger.log("FlowStatusStart==$flowTag")
                val b = Bundle()
                b.putString("Event", "AccountLogin")
                callback?.onEvent(b)
                Logger.log("FlowStatusEnd==$flowTag")
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Refreshes the jump point data when checkVersion asks for it, caching content and version on
     * "00000". Its fallbacks test for a cached version entry, not cached content. When no request
     * is needed, the step still fails if no version is cached.
     */
    class JumpPointStep : LoginStep() {
        override val stepName = "JumpPoint"
        val flowTag = "JumpPoint"

        override fun execute(context: Context, callback: StepCallback?) {

            val api = MTF.Api.JumpPoint
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getJumpPoint(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val o = g.fromJson(telegramData?.text, Response_208::class.java)
                        when (o.code) {
                            "00000" -> {
                                val mApi = MTF.Api.JumpPoint
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileContent(mApi),
                                    CacheUtil.stringToBytes(telegramData?.text))
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(mApi),
                                    CacheUtil.stringToBytes(o.ver))
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            else -> {
                                // Looks up the version key, where the other steps look up the
                                // content key.
                                val d = CacheUtil.readBytes(context, MTF.getApiFileVersion(MTF.Api.JumpPoint))
                                if (d == null) {
                                    callback?.onError("取得跳動點檔有誤(" + o.code + ")")
                                } else {
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val d = CacheUtil.readBytes(context, MTF.getApiFileVersion(MTF.Api.JumpPoint))
                        if (d == null) {
                            callback?.onError("取得跳動點檔有誤(資料請求逾時!)")
                        } else {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            } else {
                // This branch logs FlowStatusEnd without a matching start line.
                val cached = CacheUtil.readBytes(context, MTF.getApiFileVersion(api))
                if (cached == null) {
                    callback?.onError("取得跳動點檔有誤")
                } else {
                    Logger.log("FlowStatusEnd==$flowTag")
                    callback?.onFinish()
                }
            }
        }
    }

    /**
     * Always requests the securities branch data. It caches content and version on "00000", and
     * every other outcome, timeout included, finishes without error.
     */
    class SecBranchStep : LoginStep() {
        override val stepName = "SecBranch"
        val flowTag = "SecBranch"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")

            MTF.getSecLocation(context, object : TelegramCallback {
                override fun callback(telegramData: Response?) {
                    val g = Gson()
                    val o = g.fromJson(telegramData?.text, Response_215::class.java)
                    when (o.code) {
                        "00000" -> {
                            val mApi = MTF.Api.SecLocation
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileContent(mApi),
                                CacheUtil.stringToBytes(telegramData?.text))
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileVersion(mApi),
                                CacheUtil.stringToBytes(o.ver))
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                        else -> {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                }
                override fun callbackTimeout() {
                    Logger.log("FlowStatusEnd==$flowTag")
                    callback?.onFinish()
                }
            })
        }
    }

    /**
     * Always requests the option strategy data. It caches it on "00000", and every other outcome
     * finishes without error.
     */
    class OptionStrategyStep : LoginStep() {
        override val stepName = "OptionStrategy"
        val flowTag = "OptionStrategy"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            MTF.getOptionStrategy(context, object : TelegramCallback {
                override fun callback(telegramData: Response?) {
                    val g = Gson()
                    val o = g.fromJson(telegramData?.text, Response_216::class.java)
                    when (o.code) {
                        "00000" -> {
                            val mApi = MTF.Api.OptionStrategy
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileContent(mApi),
                                CacheUtil.stringToBytes(telegramData?.text))
                            CacheUtil.writeBytes(context,
                                MTF.getApiFileVersion(mApi),
                                CacheUtil.stringToBytes(o.ver))
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                        else -> {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                }
                override fun callbackTimeout() {
                    Logger.log("FlowStatusEnd==$flowTag")
                    callback?.onFinish()
                }
            })
        }
    }

    /**
     * Only asks the host to load settings through a LoadSetting event, and never calls onFinish
     * itself.
     */
    class LoadSettingStep : LoginStep() {
        override val stepName = "LoadSetting"
        val flowTag = "LoadSetting"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            val b = Bundle()
            b.putString("Event", "LoadSetting")
            callback?.onEvent(b)
            Logger.log("FlowStatusEnd==$flowTag")
        }
    }

    /**
     * Copies data bundled in the app's assets into the cache once per bundle version, so a fresh
     * install starts with configuration and files without downloading them. The bundle is unpacked
     * into a temporary folder, imported row by row, and then deleted.
     */
    class PreloadStep : LoginStep() {
        override val stepName = "PreLoad"
        val flowTag = "PreLoad"
        /**
         * Columns of the comma-separated top-level list.txt: api code, api type, version, folder
         * name.
         */
        private val mCodeCol = 0
        private val mTypeCol = 1
        private val mVerCol = 2
        private val mNameCol = 3
        /**
         * Columns of the semicolon-separated file lists read by importFileList: version in column
         * 0 and file name in column 2.
         */
        private val mFVerCol = 0
        private val mFNameCol = 2
        /**
         * Serves both as the name of the extraction folder under the app's files and as the
         * preference key holding the imported bundle version.
         */
        private val mFolder = "PreloadCache"

        /**
         * Imports a bundled file list. The first line is a header and is skipped. For each later
         * row, the file beside the list is stored when the row's version compares greater than the
         * cached name + "_Version". Example: row "0005;x;a.js" with cached "0004" stores a.js and
         * writes "0005"; cached "0005" leaves it alone.
         */
        private fun importFileList(c: Context, f: File) {
            val b = f.readBytes()
            val s = CacheUtil.bytesToString(b)
            val r = s.split("\n")

            for (j in r.indices) {
                if (j != 0) {
                    // Column 1 of each row is not read.
                    val d = r[j].split(";")
                    val name = d[mFNameCol]
                    val pVersion = d[mFVerCol]

                    val cached = CacheUtil.readBytes(c, name + "_Version")
                    val localVer = if (cached != null) CacheUtil.bytesToString(cached) else "00000000000000"

                    // Only a strictly greater version is copied, so a file already downloaded at a
                    // newer version keeps it.
                    if (pVersion.compareTo(localVer) > 0) {
                        var file: File? = null
                        try {
                            file = File(f.parent, name)
                        } catch (e: Exception) {
                            // ignore
                        }

                        if (file != null && file.exists()) {
                            var stored = true
                            if (name.endsWith(".zip")) {
                                // A fresh GetFileStep is created only to reach unzipToWeb, which
                                // uses no step state. Zips land in the same web folder that a
                                // download uses.
                                val step = GetFileStep()
                                stored = step.unzipToWeb(c, file.readBytes())
                            } else {
                                CacheUtil.writeBytes(c, name, file.readBytes())
                            }
                            // The version is written only when storing succeeded, so a failed
                            // extraction is tried again on the next import.
                            if (stored) CacheUtil.writeBytes(c, name + "_Version", pVersion.toByteArray())
                        }
                    }
                }
            }
        }

        /**
         * Deletes a directory tree depth first: subfolders are emptied by recursion before they
         * are deleted, and then the folder itself. A missing path or a plain file is left alone,
         * and delete results are not checked.
         */
        fun deleteRecursively(path: File) {
            if (path.exists() && path.isDirectory) {
                val files = path.listFiles()
                if (files != null) {
                    for (temp in files) {
                        if (temp.isDirectory) deleteRecursively(temp)
                        temp.delete()
                    }
                }
                path.delete()
            }
        }

        /**
         * Extracts the asset Preload_<version>.zip into the PreloadCache folder with the same
         * entry checks as unzipToWeb. Any exception, including a missing asset, returns false
         * without printing anything.
         */
        fun unpackAsset(context: Context, version: String): Boolean {
            val assetManager = context.assets
            var zipFile: ZipInputStream? = null
            try {
                // The asset name is built from the resource version, so the bundled zip must carry
                // exactly that string.
                val file = assetManager.open("Preload_$version.zip")
                zipFile = ZipInputStream(file)
                val desFolder = context.getFileStreamPath(mFolder)
                if (!desFolder.exists()) desFolder.mkdirs()

                var ze: java.util.zip.ZipEntry?
                while (zipFile.getNextEntry().also { ze = it } != null) {
                    if (ze!!.name.startsWith("../")) continue
                    val newFile = File(desFolder, ze!!.name)
                    val dirPath = newFile.canonicalPath
                    val desPath = desFolder.canonicalPath
                    if (!dirPath.startsWith(desPath)) {
                        throw SecurityException("Found Zip Path Traversal Vulnerability with $dirPath")
                    }
                    if (ze!!.isDirectory) {
                        if (!newFile.exists()) newFile.mkdirs()
                    } else {
                        val nf = File(desFolder.absolutePath, ze!!.name)
                        val fout = FileOutputStream(nf)
                        try {
                            val buffer = ByteArray(1024)
                            var len: Int
                            while (zipFile.read(buffer).also { len = it } != -1) {
                                fout.write(buffer, 0, len)
                                fout.flush()
                            }
                        } finally {
                            fout.close()
                        }
                    }
                }
            } catch (e: Exception) {
                return false
            } finally {
                zipFile?.close()
            }
            return true
        }

        /**
         * Unpacks the bundle only when the resource version compares greater than the one stored
         * under mFolder in the "Preload" preferences. For each row that MTF.checkApi accepts, it
         * copies name/api.txt into code + "_Content", writes code + "_Version", and imports
         * name/files/list.txt. The extracted folder is deleted before finishing, whatever
         * happened.
         */
        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusCheck==$flowTag")

            var b = false
            val version = context.resources.getString(ResIds.PreloadUpdateDate)

            val preference = com.drateto.finance.sqlite.util.PreferenceStore(context)
            preference.select("Preload")
            // With nothing stored, the twelve-zero default makes any version starting with a digit
            // above 0 compare greater.
            val cVersion = preference.getString(mFolder, "000000000000")

            if (version.compareTo(cVersion) > 0) {
                b = unpackAsset(context, version)

                if (b) {
                    var file: File? = null
                    try {
                        file = com.drateto.finance.sqlite.util.CacheUtil.getFile(context, mFolder, "list.txt")
                    } catch (e: Exception) {
                        // ignore
                    }

                    if (file != null && file.exists()) {
                        Logger.log("FlowStatusStart==$flowTag")
                        val byteData = file.readBytes()
                        val content = CacheUtil.bytesToString(byteData)
                        val rows = content.split("\n")

                        for (i in rows.indices) {
                            if (i != 0) {
                                // code and type go through Integer.parseInt. A row that does not
                                // parse, an empty trailing line included, throws, and nothing in
                                // execute catches it.
                                val data = rows[i].split(",")
                                val code = Integer.parseInt(data[mCodeCol])
                                val type = Integer.parseInt(data[mTypeCol])
                                val rVersion = data[mVerCol]
                                val name = data[mNameCol]

                                // The comparison reads the cache key name + "_Version", while the
                                // write below uses code + "_Version".
                                val cached = CacheUtil.readBytes(context, name + "_Version")
                                val lVersion = if (cached != null) CacheUtil.bytesToString(cached) else "00000000000000"

                                if (MTF.checkApi(code, type)) {
                                    // A row version of fourteen zeros always imports, whatever is
                                    // cached.
                                    if (rVersion.compareTo(lVersion) > 0 || rVersion == "00000000000000") {
                                        val subfile = File(context.filesDir.path + File.separator + mFolder + File.separator + name, "api.txt")
                                        if (subfile.exists()) {
                                            CacheUtil.writeBytes(context, code.toString() + "_Content", subfile.readBytes())
                                        }
                                        CacheUtil.writeBytes(context, code.toString() + "_Version", rVersion.toByteArray())

                                        // The import runs only when both name/list.txt and
                                        // name/files/list.txt exist; the second one is the file
                                        // read.
                                        val subfile2 = File(context.filesDir.path + File.separator + mFolder + File.separator + name, "list.txt")
                                        if (subfile2.exists()) {
                                            val subDir = context.filesDir.path + File.separator + mFolder + File.separator + name + File.separator + "files"
                                            val file2 = File(subDir, "list.txt")
                                            if (file2.exists()) importFileList(context, file2)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Logger.log("FlowStatusEnd==$flowTag")
                }
                // This runs outside the if (b) block, so a failed unpack still records the version
                // and that asset is not tried again.
                preference.putString(mFolder, version)
            }

            // Runs on every execute, even when nothing was unpacked; only the cache entries
            // written above remain.
            val desFolder = context.getFileStreamPath(mFolder)
            deleteRecursively(desFolder)

            callback?.onFinish()
        }
    }

    /**
     * Only raises ShowOTP and logs the start; it neither logs an end nor finishes, leaving the
     * next move to the host.
     */
    class ShowOtpStep : LoginStep() {
        override val stepName = "ShowOTP"
        val flowTag = "ShowOTP"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            val b = Bundle()
            b.putString("Event", "ShowOTP")
            callback?.onEvent(b)
        }
    }

    /**
     * Acts only when the FingerTouch preference exists, fingerprint is supported and a finger is
     * registered. If the database holds a fingerprint for this account key and product, the
     * encrypted password is saved again when it differs from the stored one, keeping the skip
     * flag. A skipped account then finishes. Otherwise FINGER_TOUCH_SHOW, default true, chooses
     * between a FingerTouch event and finishing.
     */
    class FingerTouchStep : LoginStep() {
        override val stepName = "FingerTouch"

        override fun execute(context: Context, callback: StepCallback?) {
            if (TradeImpl.other.getPreference(context, "FingerTouch") != null && TradeImpl.other.isFingerprintSupport && TradeImpl.other.hasRegisteredFinger()) {
                val db = SQLiteHelperFactory.create(context, SQLiteHelperFactory.Database.FinanceDatabase) as FinanceDatabase
                var accountKey = ""
                if (TradeImpl.account.isAccountLogin) {
                    // The account key is the encrypted "bid-account" pair for an account login,
                    // and the encrypted personal ID otherwise.
                    accountKey = AesCipher.encrypt(TradeImpl.account.keyInBID + "-" + TradeImpl.account.keyInAC)
                } else {
                    accountKey = AesCipher.encrypt(TradeImpl.account.personalID)
                }
                val hasFingerprint = db.hasFingerprint(accountKey, CommonInfo.prodID)
                val isFingerprintSkip = db.isFingerprintSkipped(accountKey, CommonInfo.prodID)
                if (hasFingerprint) {
                    var encrypt_pass = AesCipher.encrypt(TradeImpl.account.pwd)
                    val skip = if (isFingerprintSkip) "1" else "0"
                    // The else branch encrypts once more and compares again, so a save happens
                    // there only if the second encryption differs from the stored value.
                    if (encrypt_pass != db.getFingerprintPassword(accountKey, CommonInfo.prodID)) {
                        db.saveFingerprint(accountKey, encrypt_pass, CommonInfo.prodID, skip)
                    } else {
                        encrypt_pass = AesCipher.encrypt(TradeImpl.account.pwd)
                        if (encrypt_pass != db.getFingerprintPassword(accountKey, CommonInfo.prodID)) {
                            db.saveFingerprint(accountKey, encrypt_pass, CommonInfo.prodID, skip)
                        }
                    }
                }
                // Skipping is decided from the value read before any save, so a save above does
                // not change this branch.
                if (isFingerprintSkip) {
                    callback?.onFinish()
                } else {
                    val preference = com.drateto.finance.sqlite.util.PreferenceStore(context)
                    preference.load()
                    val showFingerTouch = preference.getBoolean(SharePreferenceKey.FINGER_TOUCH_SHOW, true)
                    if (showFingerTouch) {
                        val b = Bundle()
                        b.putString("Event", "FingerTouch")
                        callback?.onEvent(b)
                    } else {
                        callback?.onFinish()
                    }
                }
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Hands the outcome to TlsCheckCallback, which gets this step's context and callback. execute
     * itself calls nothing on the callback.
     */
    class GetTlsKeyStep : LoginStep() {
        override val stepName = "GetTlsKey"

        override fun execute(context: Context, callback: StepCallback?) {
            MTF.getTlsKey(TlsCheckCallback(context, callback))
        }
    }

    /**
     * Hands the outcome to LoginApiCallback with this step's callback. The reply is what fills
     * CommonInfo.apiCheck, which checkVersion reads, if that callback stores it.
     */
    class ApiCheckStep : LoginStep() {
        override val stepName = "ApiCheck"

        override fun execute(context: Context, callback: StepCallback?) {
            MTF.getApiCheck(LoginApiCallback(callback))
        }
    }

    /**
     * Raises MobileAuthorize on a first run outside trade mode, or whenever CalnodexLoginStep has
     * set the relogin flag. Otherwise it finishes. FIRST_INTO_MOBILE_AUTHORIZE is only read here,
     * never written.
     */
    class MobileAuthorizeStep : LoginStep() {
        override val stepName = "MobileAuthorize"
        val flowTag = "MobileAuthorize"

        override fun execute(context: Context, callback: StepCallback?) {

            val preference = com.drateto.finance.sqlite.util.PreferenceStore(context)
            preference.load()
            val firstIntoAuthorize = preference.getBoolean(SharePreferenceKey.FIRST_INTO_MOBILE_AUTHORIZE, true)
            val isReLogin = preference.getBoolean(SharePreferenceKey.CALNODEX_RELOGIN, false)

            if ((!CommonInfo.isTrade && firstIntoAuthorize) || isReLogin) {
                Logger.log("FlowStatusStart==$flowTag")
                // The relogin flag is removed before the event, so one relogin triggers the screen
                // once.
                preference.remove(SharePreferenceKey.CALNODEX_RELOGIN)
                val b = Bundle()
                b.putString("Event", "MobileAuthorize")
                callback?.onEvent(b)
                Logger.log("FlowStatusEnd==$flowTag")
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Removes the "tfb" socket that GetInfoInitStep built, then finishes.
     */
    class DisconnectMtfStep : LoginStep() {
        override val stepName = "DisconnectMTF"
        val flowTag = "DisconnectMTF"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            val nm = NetworkManager.peekInstance()
            nm.removeSocket("tfb")
            Logger.log("FlowStatusEnd==$flowTag")
            callback?.onFinish()
        }
    }

    /**
     * Only productType 100001 raises the information security event; every other product finishes.
     */
    class ShowInformationSecurityStep : LoginStep() {
        override val stepName = "ShowInformationSecurity"
        val flowTag = "ShowInformationSecurity"

        override fun execute(context: Context, callback: StepCallback?) {

            Logger.log("FlowStatusCheck==$flowTag")

            if (CommonInfo.productType == 100001) {
                val b = Bundle()
                b.putString("Event", "ShowInformationSecurity")
                callback?.onEvent(b)
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Uses the same first-run test as MobileAuthorizeStep, without the relogin flag: a RuleConfirm
     * event outside trade mode on a first run, and otherwise finish.
     */
    class RuleConfirmStep : LoginStep() {
        override val stepName = "RuleConfirm"
        val flowTag = "RuleConfirm"

        override fun execute(context: Context, callback: StepCallback?) {

            val preference = com.drateto.finance.sqlite.util.PreferenceStore(context)
            preference.load()
            val firstIntoAuthorize = preference.getBoolean(SharePreferenceKey.FIRST_INTO_MOBILE_AUTHORIZE, true)

            if (!CommonInfo.isTrade && firstIntoAuthorize) {
                Logger.log("FlowStatusStart==$flowTag")
                val b = Bundle()
                b.putString("Event", "RuleConfirm")
                callback?.onEvent(b)
                Logger.log("FlowStatusEnd==$flowTag")
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Only tells the host to enter the menu; the step does not finish itself.
     */
    class IntoMenuStep : LoginStep() {
        override val stepName = "IntoMenu"
        val flowTag = "IntoMenu"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            val b = Bundle()
            b.putString("Event", "IntoMenu")
            callback?.onEvent(b)
            Logger.log("FlowStatusEnd==$flowTag")
        }
    }

    /**
     * Uses getInstance(context), where the other steps use peekInstance. IntoCharge is raised only
     * when telecomType is 0 and isQuotePermitted is true.
     */
    class ChargeStep : LoginStep() {
        override val stepName = "Charge"
        val flowTag = "Charge"

        override fun execute(context: Context, callback: StepCallback?) {
            val nm = NetworkManager.getInstance(context)
            if (0 == nm.telecomType.toInt() && nm.isQuotePermitted) {
                Logger.log("FlowStatusStart==$flowTag")
                val b = Bundle()
                b.putString("Event", "IntoCharge")
                callback?.onEvent(b)
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Only raises IntoNotification and logs the start; completion is left to the host.
     */
    class IntoNotificationStep : LoginStep() {
        override val stepName = "IntoNotification"
        val flowTag = "IntoNotification"

        override fun execute(context: Context, callback: StepCallback?) {
            Logger.log("FlowStatusStart==$flowTag")
            val b = Bundle()
            b.putString("Event", "IntoNotification")
            callback?.onEvent(b)
        }
    }

    /**
     * Fetches the sound map when checkVersion asks for it and caches it on "00000". "80009"
     * finishes, and errors and timeouts continue only with cached content. A skipped request
     * finishes without reading the cache.
     */
    class GetSoundStep : LoginStep() {
        override val stepName = "GetSound"
        val flowTag = "GetSound"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10017"))

            val api = MTF.Api.SoundMap
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getSoundMap(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val o = g.fromJson(telegramData?.text, Response_124::class.java)
                        when (o.code) {
                            "00000" -> {
                                val mApi = MTF.Api.SoundMap
                                // Here the version is written before the content.
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(mApi),
                                    CacheUtil.stringToBytes(o.ver))
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileContent(mApi),
                                    CacheUtil.stringToBytes(telegramData?.text))
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            else -> {
                                val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.SoundMap))
                                if (d == null) {
                                    callback?.onError("取得語音對應檔有誤(" + o.code + ")")
                                } else {
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.SoundMap))
                        if (d == null) {
                            callback?.onError("取得語音對應檔有誤(資料請求逾時!)")
                        } else {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            } else {
                callback?.onFinish()
            }
        }
    }

    /**
     * Like the other versioned steps, it also sets PriceFormatter.quoteFormat on every path. The
     * fresh reply is used on success. The cached copy is used on "80009", errors, timeouts and a
     * skipped request, or null when nothing is cached. A missing cache fails the step except on
     * "80009", where it finishes with a null format.
     */
    class GetQuoteFormatStep : LoginStep() {
        override val stepName = "GetQuoteFormMate"
        val flowTag = "GetQuoteFormMate"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10031"))

            val api = MTF.Api.QuoteFormat
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getQuoteFormat(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val o = g.fromJson(telegramData?.text, Response_212::class.java)
                        when (o.code) {
                            "00000" -> {
                                // The live reply is installed before it is cached, so the
                                // formatter is ready even if a cache write fails.
                                com.drateto.variable.utility.PriceFormatter.quoteFormat = o
                                val mApi = MTF.Api.QuoteFormat
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileContent(mApi),
                                    CacheUtil.stringToBytes(telegramData?.text))
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(mApi),
                                    CacheUtil.stringToBytes(o.ver))
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                // "80009" needs no cached copy: with none, the format becomes null
                                // and the step still finishes.
                                val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.QuoteFormat))
                                if (d == null) {
                                    com.drateto.variable.utility.PriceFormatter.quoteFormat = null
                                } else {
                                    com.drateto.variable.utility.PriceFormatter.quoteFormat = Gson().fromJson(CacheUtil.bytesToString(d), Response_212::class.java)
                                }
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            else -> {
                                val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.QuoteFormat))
                                if (d == null) {
                                    com.drateto.variable.utility.PriceFormatter.quoteFormat = null
                                    callback?.onError("取得報價呈現規則有誤(" + o.code + ")")
                                } else {
                                    com.drateto.variable.utility.PriceFormatter.quoteFormat = Gson().fromJson(CacheUtil.bytesToString(d), Response_212::class.java)
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.QuoteFormat))
                        if (d == null) {
                            com.drateto.variable.utility.PriceFormatter.quoteFormat = null
                            callback?.onError("取得報價呈現規則有誤(資料請求逾時!)")
                        } else {
                            com.drateto.variable.utility.PriceFormatter.quoteFormat = Gson().fromJson(CacheUtil.bytesToString(d), Response_212::class.java)
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            } else {
                // Even with no request, the cached format is loaded into PriceFormatter here, and
                // a missing cache fails the step.
                val d = CacheUtil.readBytes(context, MTF.getApiFileContent(api))
                if (d == null) {
                    com.drateto.variable.utility.PriceFormatter.quoteFormat = null
                    callback?.onError("取得報價呈現規則有誤")
                } else {
                    com.drateto.variable.utility.PriceFormatter.quoteFormat = Gson().fromJson(CacheUtil.bytesToString(d), Response_212::class.java)
                    callback?.onFinish()
                }
            }
        }
    }

    /**
     * Fetches the warrant issuer data when checkVersion asks for it. It caches content and version
     * on "00000" and falls back to cached content on errors and timeouts. When no request is
     * needed, a missing cache still fails the step.
     */
    class GetWarrantsPublishDealerStep : LoginStep() {
        override val stepName = "GetWarrantsPublishDealer"
        val flowTag = "GetWarrantsPublishDealer"

        override fun execute(context: Context, callback: StepCallback?) {

            callback?.onMessage(CommonUtility.getMessageProperties().getProperty("10034"))

            val api = MTF.Api.WarrantPublishDealer
            if (checkVersion(context, MTF.getApiFileVersion(api), api.codeString)) {
                Logger.log("FlowStatusStart==$flowTag")
                MTF.getWarrantsPublishDealer(context, object : TelegramCallback {
                    override fun callback(telegramData: Response?) {
                        val g = Gson()
                        val o = g.fromJson(telegramData?.text, Response_210::class.java)
                        when (o.code) {
                            "00000" -> {
                                val mApi = MTF.Api.WarrantPublishDealer
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileContent(mApi),
                                    CacheUtil.stringToBytes(telegramData?.text))
                                CacheUtil.writeBytes(context,
                                    MTF.getApiFileVersion(mApi),
                                    CacheUtil.stringToBytes(o.ver))
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            "80009" -> {
                                Logger.log("FlowStatusEnd==$flowTag")
                                callback?.onFinish()
                            }
                            else -> {
                                val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.WarrantPublishDealer))
                                if (d == null) {
                                    callback?.onError("權證資訊依發行券商有誤(" + o.code + ")")
                                } else {
                                    Logger.log("FlowStatusEnd==$flowTag")
                                    callback?.onFinish()
                                }
                            }
                        }
                    }
                    override fun callbackTimeout() {
                        val d = CacheUtil.readBytes(context, MTF.getApiFileContent(MTF.Api.WarrantPublishDealer))
                        if (d == null) {
                            callback?.onError("權證資訊依發行券商有誤(資料請求逾時!)")
                        } else {
                            Logger.log("FlowStatusEnd==$flowTag")
                            callback?.onFinish()
                        }
                    }
                })
            } else {
                // Unlike GetSoundStep, skipping the request still requires cached content.
                val d = CacheUtil.readBytes(context, MTF.getApiFileContent(api))
                if (d == null) {
                    callback?.onError("權證資訊依發行券商有誤")
                } else {
                    Logger.log("FlowStatusEnd==$flowTag")
                    callback?.onFinish()
                }
            }
        }
    }

    /**
     * State shared by every step instance for the life of the process.
     */
    companion object {
        /**
         * Set by GetParamsListStep and read by GetParamsStep. Being lateinit, reading it before
         * the list step runs throws UninitializedPropertyAccessException.
         */
        lateinit var paramList: Response_201
        /**
         * Set by GetFileListStep and read throughout GetFileStep, including by its asynchronous
         * reply handlers.
         */
        lateinit var fileList: Response_203
        /**
         * One counter for GetInfoInitStep, TacoConnectStep, AIConnectStep, IMConnectStep and
         * TradeConnectStep. TacoConnectStep, AIConnectStep and TradeConnectStep reset it on
         * success; GetInfoInitStep and IMConnectStep never reset it.
         */
        var retryCount = 0

        /**
         * Builds the current time as HH:mm:ss, then the platform line separator, then
         * PhoneInfo.clientIp. GetInfoStep appends this to its error text, so the message spans two
         * lines.
         */
        private fun buildLogStamp(): String {
            val date = Date(System.currentTimeMillis())
            val timeStr = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date)
            val clientIp: String = PhoneInfo.clientIp
            return timeStr + System.getProperty("line.separator") + clientIp
        }

        /**
         * Returns true when a request is needed. The answer is computed only when a version is
         * cached and CommonInfo.apiCheck holds apiCode; then a request is needed when the apiCheck
         * version is greater than the cached one. Example: cached "0102" with apiCheck "0103"
         * gives true, and apiCheck "0102" gives false, so the caller uses the cache.
         */
        private fun checkVersion(context: Context, verPath: String, apiCode: String): Boolean {
            val cached = CacheUtil.readBytes(context, verPath)
            if (cached != null) {
                val cacheVer = CacheUtil.bytesToString(cached)
                if (CommonInfo.apiCheck != null &&
                    CommonInfo.apiCheck.containsKey(apiCode)) {
                    val apiCheckVer = CommonInfo.apiCheck.getString(apiCode)
                    // The comparison is lexicographic: apiCheck "10" against cached "9" gives
                    // false, because '1' sorts before '9'.
                    return apiCheckVer!! > cacheVer!!
                }
            }
            // No apiCheck data or no version → always needs request
            return true
        }
    }
}
