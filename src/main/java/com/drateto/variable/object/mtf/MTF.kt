/*
 * Builds JSON configuration requests for a remote service and frames raw binary packets for its
 * socket protocol. Most request methods fill a Request_NNN object with identity fields from
 * CommonInfo and PhoneInfo. They attach the version last cached under that command's "_Version"
 * key, or DEFAULT_VERSION when nothing is cached, and usually add a GMT+8 timestamp from the date
 * getter. The object is then serialized with Gson and handed to NetworkManager together with the
 * matching Api code and version. The key helpers give CacheUtil the same strings for reads and
 * writes, while generatePacket and generateHeader build the 20-byte-header binary frame used for
 * the heartbeat and for other caller-supplied commands.
 */
package com.drateto.variable.`object`.mtf

import android.content.Context
import android.os.Build
import app.calnodex.CalnodexRequest as BraumRequest
import app.calnodex.CalnodexRequest.ApiRequest
import app.calnodex.NetworkManager
import app.calnodex.TelegramCallback
import com.google.gson.Gson
import com.drateto.finance.sqlite.util.CacheUtil
import com.drateto.util.Zstd
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.PhoneInfo
import java.io.IOException
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object MTF {

    /**
     * These constants carry the same numbers as Api.HandShake.code and Api.HeartBeat.code.
     */
    const val HANDSHAKE = 1
    const val HEART_BEAT = 2

    /**
     * Fixed header size in bytes. generateHeader writes 4+4+1+1+4+2+4 = 20 bytes, and
     * generatePacket sizes its result as this value plus the body length.
     */
    const val HeaderLength = 20
    /**
     * Sent as the cached version whenever CacheUtil returns nothing for a command's version key.
     */
    const val DEFAULT_VERSION = "00000000000000"

    /**
     * The date getter creates this formatter on its first read and reuses it on every later read.
     */
    private var formatter: DateFormat? = null

    /**
     * Each entry pairs a command code with the command version sent alongside it. codeString holds
     * the same digits as code in text form, as getApiCheck needs, and description is a readable
     * label. checkApi treats the (code, version) pair as the identity of a supported command.
     */
    enum class Api(val description: String, val codeString: String, val code: Int, val version: Int) {
        HandShake("HandShake", "1", 1,1),
        HeartBeat("HeartBeat", "2", 2,1),
        GetInfo("取得App設定參數", "101", 101, 5),
        SoundMap("音檔對應表", "124", 124, 3),
        ParamList("取得參數清單", "201", 201, 2),
        Param("取得參數內容", "202", 202, 2),
        FileList("取得檔案清單", "203", 203, 2),
        AlertCondition("警示條件設定", "206", 206, 2),
        GetTree("取得商品樹設定", "207", 207, 2),
        JumpPoint("跳動點設定", "208", 208, 4),
        WarrantPublishDealer("權證依發行券商", "210", 210, 2),
        QuoteFormat("行情呈現規則", "212", 212, 2),
        GetSecInfo("取得券商登入免責聲明與公告", "214", 214, 3),
        SecLocation("取得分公司據點資訊", "215", 215, 2),
        OptionStrategy("期權策略設定", "216", 216, 2),
        TlsCheck("檢查TLS憑證", "221", 221, 2),
        WarrantMaster("權證高手", "222", 222, 2),
        SecList("多券商清單", "223", 223, 3),
        SecOpenAccount("線上開戶清單", "224", 224, 3),
        AIDefault("機器人選股預設系統條件", "225", 225, 2),
        ApiCheck("API更新檢查", "226", 226, 1),
        MultiAnnouncement("多筆公告", "228", 228, 1),
        MultiAnnouncementDetail("多筆公告內文", "229", 229, 1);
    }


    /**
     * Cache key for a command's stored response body. For example, ParamList gives "201_Content".
     */
    @JvmStatic
    fun getApiFileContent(api: Api): String {
        return api.code.toString() + "_Content"
    }

    /**
     * Per-product variant of the content key. For example, pid "P1" with ParamList gives
     * "P1_201_Content".
     */
    @JvmStatic
    fun getApiFileContent(api: Api, pid: String): String {
        return pid + "_" + api.code + "_Content"
    }

    /**
     * Cache key for the version string that the request methods read back. For example, FileList
     * gives "203_Version".
     */
    @JvmStatic
    fun getApiFileVersion(api: Api): String {
        return api.code.toString() + "_Version"
    }

    /**
     * Per-product variant of the version key. For example, pid "P1" with GetTree gives
     * "P1_207_Version".
     */
    @JvmStatic
    fun getApiFileVersion(api: Api, pid: String): String {
        return pid + "_" + api.code + "_Version"
    }


    /**
     * Builds a heartbeat frame with packet ID 0, flag 0 and encoding 0. Flag 0 takes the
     * uncompressed branch, so the four-byte UTF-8 body "body" plus the 20-byte header yields a
     * 24-byte array.
     */
    @JvmStatic
    fun getHeartbeatCommandWrap(): ByteArray? {
        return generatePacket(Api.HeartBeat.code, Api.HeartBeat.version, "body", 0, 0.toByte(), 0.toByte())
    }

    /**
     * Encodes body as UTF-8, optionally compresses it, and then prepends the header. It returns
     * null only when encoding throws. Flag 2 runs Zstd.compress; flag 1 and every other value keep
     * the raw bytes.
     */
    @JvmStatic
    fun generatePacket(
            commandID: Int,
            commandVersion: Int,
            body: String,
            packetID: Int,
            flag: Byte,
            encoding: Byte): ByteArray? {
        var bytes: ByteArray
        try {
            bytes = body.toByteArray(charset("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        // 2 表示以 Zstd 壓縮 Body
        val bodyData: ByteArray
        when (flag) {
            1.toByte() -> bodyData = bytes
            2.toByte() -> bodyData = Zstd.compress(bytes)
            else -> bodyData = bytes
        }

        // The length is taken after compression, so the header's length field matches the bytes
        // actually appended, not the original string's byte count.
        val bodyLen = bodyData.size
        val result = ByteArray(HeaderLength + bodyLen)
        val header = generateHeader(packetID, flag, encoding, commandID, commandVersion, bodyLen)

        // The header fills offsets 0 to 19, and the body is copied in starting at offset 20.
        System.arraycopy(header, 0, result, 0, header.size)
        System.arraycopy(bodyData, 0, result, header.size, bodyLen)

        return result
    }

    /**
     * ByteBuffer writes multi-byte values big-endian by default. packetID, commandID and bodyLen
     * each take four bytes, and commandVersion takes two.
     */
    private fun generateHeader(packetID: Int, flag: Byte, encoding: Byte, commandID: Int, commandVersion: Int, bodyLen: Int): ByteArray {
        val header = ByteBuffer.allocate(HeaderLength)

        // Every header starts with these four fixed bytes, before the packet ID.
        header.put(136.toByte())
        header.put(2.toByte())
        header.put(82.toByte())
        header.put(82.toByte())

        header.putInt(packetID) //Packet ID
        header.put(0.toByte()) //Classify
        header.put(0.toByte()) // Flag
        header.putInt(commandID) //CommandID
        // commandVersion is narrowed to a Short, so only its low 16 bits reach the header. Every
        // Api version is far inside that range.
        header.putShort(commandVersion.toShort()) //CommandVersion

        // The length field fills bytes 16 to 19, so the 20-byte buffer is exactly full when
        // array() returns its backing array.
        header.putInt(bodyLen) //Body的長度不含Header大小

        return header.array()
    }

    /**
     * Shared send path for most request methods. It wraps the JSON in an ApiRequest with the
     * command code and version, sets server name "tfb" and server type 5, and passes the request
     * to sendRequest. Unlike the connect-aware methods, it never calls connectOnce.
     */
    private fun write(commandID: Int, commandVersion: Int, requestJson: String, telegramCallback: TelegramCallback?) {
        val apiRequest = ApiRequest(commandID, commandVersion)
        apiRequest.requestBody = requestJson

        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = apiRequest
        request.callback = telegramCallback

        NetworkManager.peekInstance().sendRequest(request)
    }

    /**
     * Scans the Api entries linearly, and both fields must match. For example, (202, 2) returns
     * true, while (202, 1) or an unknown code returns false.
     */
    fun checkApi(commandID: Int, commandVersion: Int): Boolean {
        for (api in Api.values()) {
            if (api.code == commandID && api.version == commandVersion) return true
        }
        return false
    }

    /**
     * Sends command 201 with the parameter-list version cached under "201_Version". When nothing
     * is cached, for example on a first run, param_ver is DEFAULT_VERSION. This request carries no
     * timestamp.
     */
    fun getParamList(context: Context, callback: TelegramCallback?) {
        val request = Request_201()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.ParamList))
        if (cache != null) request.param_ver = CacheUtil.readString(cache)
        else request.param_ver = DEFAULT_VERSION
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei


        val commandID = Api.ParamList.code
        val commandVersion = Api.ParamList.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * Takes the entries of a parameter-list response and asks for contents only for keys whose
     * locally cached version differs from the version the list reports.
     */
    fun getParam(context: Context, list: List<Response_201.List>?, telegramCallback: TelegramCallback?) {
        val request = Request_202()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        // When list is null or empty, request.list is never assigned, and the request is sent with
        // just the identity fields and timestamp.
        if (list != null && !list.isEmpty()) {
            val param = ArrayList<Request_202.List>()
            for (i in list.indices) {
                val response = list[i]
                var ver: String?
                val data = CacheUtil.readCache(context, response.key + "_Version")
                if (data != null) ver = CacheUtil.readString(data)
                else ver = DEFAULT_VERSION
                // Example: the server reports ver "B" for key "k" while the cache holds "A", so
                // "k" is requested with ver "A". If both hold "B", the entry is skipped. With no
                // cache file, DEFAULT_VERSION is compared against the server value.
                if (!ver.equals(response.ver)) {
                    val data2 = Request_202.List()
                    data2.key = response.key
                    data2.ver = ver // Cache的ver
                    param.add(data2)
                }
            }
            // Only mismatched entries are sent. If every version matches, this becomes an empty
            // array rather than staying unset.
            request.list = param.toTypedArray()
        }
        // A 17-digit year-to-millisecond string in GMT+8, read fresh on each call.
        request.t = date
        val commandID = Api.Param.code
        val commandVersion = Api.Param.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, telegramCallback)
    }

    /**
     * Same pattern as getParamList but for command 203, with file_ver read from "203_Version" and
     * a timestamp added.
     */
    fun getFileList(context: Context, callback: TelegramCallback?) {
        val request = Request_203()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.FileList))
        if (cache != null) request.file_ver = CacheUtil.readString(cache)
        else request.file_ver = DEFAULT_VERSION
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.t = date
        val commandID = Api.FileList.code
        val commandVersion = Api.FileList.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 取得APP設定參數
     */
    fun getInfo(pid: String?, appKey: String?, appVer: String?, connect: Boolean, telegramCallback: TelegramCallback?) {
        // Unlike write, this method builds the ApiRequest itself so that it can use connectOnce
        // when connect is true. A null pid, appKey or appVer falls back to the matching CommonInfo
        // value.
        val api = Api.GetInfo
        val anticipation = ApiRequest(api.code, api.version)
        val json = Request_101()
        json.pid = pid ?: CommonInfo.prodID
        json.app_key = appKey ?: CommonInfo.packageName
        json.app_ver = appVer ?: CommonInfo.versionCode
        json.platform = CommonInfo.platform
        json.device = CommonInfo.device
        json.hid = PhoneInfo.imei
        // Also reports the Android SDK level as text, and the toString of the active network info
        // from NetworkManager.
        json.platform_os = Build.VERSION.SDK_INT.toString()

        // getActiveNetworkInfo2 is called on the NetworkManager instance at request time, so the
        // value reflects the network active when the request is built.
        json.conn_type = NetworkManager.peekInstance().getActiveNetworkInfo2().toString()
        anticipation.requestBody = Gson().toJson(json)

        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = anticipation
        request.callback = telegramCallback
        if (connect) NetworkManager.peekInstance().connectOnce(request)
        else NetworkManager.peekInstance().sendRequest(request)
    }

    /**
     * 警示條件設定
     */
    fun getAlert(context: Context, telegramCallback: TelegramCallback?) {
        // Command 206 sends only pid, the version cached under "206_Version" and a timestamp, with
        // no app key, device or hid fields.
        val json = Request_206()
        json.pid = CommonInfo.prodID
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.AlertCondition))
        if (cache != null) json.ver = CacheUtil.readString(cache)
        else json.ver = DEFAULT_VERSION
        json.t = date
        val commandID = Api.AlertCondition.code
        val commandVersion = Api.AlertCondition.version
        write(commandID, commandVersion, Gson().toJson(json), telegramCallback)
    }

    /**
     * 取得商品樹設定
     */
    fun getTree(context: Context, uid: String?, callback: TelegramCallback?) {
        // Command 207 also carries the caller's uid, which may be null, and tree_ver read from
        // "207_Version".
        val request = Request_207()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.GetTree))
        if (cache == null) request.tree_ver = DEFAULT_VERSION
        else request.tree_ver = CacheUtil.readString(cache)
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.uid = uid
        request.t = date
        val commandID = Api.GetTree.code
        val commandVersion = Api.GetTree.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 跳動點設定
     */
    fun getJumpPoint(context: Context, callback: TelegramCallback?) {
        // Command 208 sends pid, the version from "208_Version" and a timestamp. The Api entry
        // gives it command version 4 in the request.
        val request = Request_208()
        request.pid = CommonInfo.prodID
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.JumpPoint))
        if (cache == null) request.ver = DEFAULT_VERSION
        else request.ver = CacheUtil.readString(cache)
        request.t = date
        val commandID = Api.JumpPoint.code
        val commandVersion = Api.JumpPoint.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 權證依發行券商
     */
    fun getWarrantsPublishDealer(context: Context, callback: TelegramCallback?) {
        // Command 210 stores its cached version in warrant_ver rather than ver, read from
        // "210_Version".
        val request = Request_210()
        request.pid = CommonInfo.prodID
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.WarrantPublishDealer))
        if (cache == null) request.warrant_ver = DEFAULT_VERSION
        else request.warrant_ver = CacheUtil.readString(cache)
        request.t = date
        val commandID = Api.WarrantPublishDealer.code
        val commandVersion = Api.WarrantPublishDealer.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 行情呈現規則
     */
    fun getQuoteFormat(context: Context, callback: TelegramCallback?) {
        // Command 212 sends pid, the version from "212_Version" and a timestamp.
        val request = Request_212()
        request.pid = CommonInfo.prodID
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.QuoteFormat))
        if (cache == null) request.ver = DEFAULT_VERSION
        else request.ver = CacheUtil.readString(cache)
        request.t = date
        val commandID = Api.QuoteFormat.code
        val commandVersion = Api.QuoteFormat.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 期權策略設定
     */
    fun getOptionStrategy(context: Context, callback: TelegramCallback?) {
        // Command 216 follows the same pid, version and timestamp pattern, using "216_Version".
        val request = Request_216()
        request.pid = CommonInfo.prodID
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.OptionStrategy))
        if (cache == null) request.ver = DEFAULT_VERSION
        else request.ver = CacheUtil.readString(cache)
        request.t = date
        val commandID = Api.OptionStrategy.code
        val commandVersion = Api.OptionStrategy.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 取得券商登入免責聲明與公告
     */
    fun getSecInfo(pid: String?, appKey: String?, appVer: String?, connect: Boolean, telegramCallback: TelegramCallback?) {
        // Uses the same connect-aware path as getInfo for command 214, but omits platform_os,
        // conn_type, the cached version and the timestamp.
        val api = Api.GetSecInfo
        val anticipation = ApiRequest(api.code, api.version)
        val json = Request_214()
        json.pid = pid ?: CommonInfo.prodID
        json.app_key = appKey ?: CommonInfo.packageName
        json.app_ver = appVer ?: CommonInfo.versionCode
        json.platform = CommonInfo.platform
        json.device = CommonInfo.device
        json.hid = PhoneInfo.imei
        anticipation.requestBody = Gson().toJson(json)

        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = anticipation
        request.callback = telegramCallback
        if (connect) NetworkManager.peekInstance().connectOnce(request)
        else NetworkManager.peekInstance().sendRequest(request)
    }

    /**
     * 取得分公司據點資訊
     */
    fun getSecLocation(context: Context, callback: TelegramCallback?) {
        // Command 215 sends pid, the version from "215_Version" and a timestamp through write.
        val request = Request_215()
        request.pid = CommonInfo.prodID
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.SecLocation))
        if (cache == null) request.ver = DEFAULT_VERSION
        else request.ver = CacheUtil.readString(cache)
        request.t = date
        val commandID = Api.SecLocation.code
        val commandVersion = Api.SecLocation.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 將參數內容中快取缺少的項目寫入快取
     */
    fun checkParamsListExist(context: Context) {
        // Rebuilds missing parameter entries from the cached command-202 response. Each entry
        // whose key has no cache file gets its data written under that key as UTF-8 bytes, and
        // entries that are already cached stay untouched. If the 202 content itself is not cached,
        // nothing happens.
        val cache = CacheUtil.readCache(context, getApiFileContent(Api.Param))
        if (cache != null) {
            // Gson throws if the cached string is not valid JSON for Response_202, and that
            // exception propagates to the caller.
            val response = Gson().fromJson(CacheUtil.readString(cache), Response_202::class.java)
            if (response.list != null) {
                val list = response.list
                if (list != null) {
                    for (i in list.indices) {
                        val data = CacheUtil.readCache(context,
                                list[i].key)
                        // A null data field yields a null byte array, which is handed to
                        // writeCache as is.
                        if (data == null) CacheUtil.writeCache(context, list[i].key,
                                list[i].data?.toByteArray())
                    }
                }
            }
        }
    }

    /**
     * 檢查TLS憑證
     */
    fun getTlsKey(callback: TelegramCallback?) {
        // Command 221 sends only the identity fields, with no hid, cached version or timestamp.
        val request = Request_221()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        val commandID = Api.TlsCheck.code
        val commandVersion = Api.TlsCheck.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 取得多券商清單
     */
    @JvmStatic
    fun getSecList(context: Context, connect: Boolean, telegramCallback: TelegramCallback?) {
        // A connect-aware request for command 223 that also carries the version cached under
        // "223_Version" and a timestamp. It is exposed to Java callers as a static method.
        val api = Api.SecList
        val anticipation = ApiRequest(api.code, api.version)
        val json = Request_223()
        json.pid = CommonInfo.prodID
        json.app_key = CommonInfo.packageName
        json.app_ver = CommonInfo.versionCode
        json.platform = CommonInfo.platform
        json.device = CommonInfo.device
        json.hid = PhoneInfo.imei
        val cache = CacheUtil.readCache(context, getApiFileVersion(api))
        if (cache == null) json.ver = DEFAULT_VERSION
        else json.ver = CacheUtil.readString(cache)
        json.t = date
        anticipation.requestBody = Gson().toJson(json)

        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = anticipation
        request.callback = telegramCallback
        if (connect) NetworkManager.peekInstance().connectOnce(request)
        else NetworkManager.peekInstance().sendRequest(request)
    }

    /**
     * 取得線上開戶清單
     */
    @JvmStatic
    fun getSecOpenAccount(context: Context, connect: Boolean, telegramCallback: TelegramCallback?) {
        // Same shape as getSecList for command 224, reading its version from "224_Version".
        val api = Api.SecOpenAccount
        val anticipation = ApiRequest(api.code, api.version)
        val json = Request_224()
        json.pid = CommonInfo.prodID
        json.app_key = CommonInfo.packageName
        json.app_ver = CommonInfo.versionCode
        json.platform = CommonInfo.platform
        json.device = CommonInfo.device
        json.hid = PhoneInfo.imei
        val cache = CacheUtil.readCache(context, getApiFileVersion(api))
        if (cache == null) json.ver = DEFAULT_VERSION
        else json.ver = CacheUtil.readString(cache)
        json.t = date
        anticipation.requestBody = Gson().toJson(json)

        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = anticipation
        request.callback = telegramCallback
        if (connect) NetworkManager.peekInstance().connectOnce(request)
        else NetworkManager.peekInstance().sendRequest(request)
    }


    /**
     * 音档对应表
     */
    fun getSoundMap(context: Context, callback: TelegramCallback?) {
        // Command 124 sends the full identity fields, the version from "124_Version" and a
        // timestamp.
        val request = Request_124()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        val cache = CacheUtil.readCache(context, getApiFileVersion(Api.SoundMap))
        if (cache == null) request.ver = DEFAULT_VERSION
        else request.ver = CacheUtil.readString(cache)
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.t = date

        val commandID = Api.SoundMap.code
        val commandVersion = Api.SoundMap.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }


    /**
     * API更新檢查
     */
    fun getApiCheck(callback: TelegramCallback?) {
        // Command 226 lists the code strings of ten commands in request.api. No cached versions
        // and no timestamp are attached.
        val request = Request_226()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.api = arrayOf(Api.SoundMap.codeString,
                Api.ParamList.codeString,
                Api.FileList.codeString,
                Api.AlertCondition.codeString,
                Api.JumpPoint.codeString,
                Api.WarrantPublishDealer.codeString,
                Api.QuoteFormat.codeString,
                Api.OptionStrategy.codeString,
                Api.WarrantMaster.codeString,
                Api.AIDefault.codeString
        )
        val commandID = Api.ApiCheck.code
        val commandVersion = Api.ApiCheck.version
        val requestJson = Gson().toJson(request)
        write(commandID, commandVersion, requestJson, callback)
    }

    /**
     * 取得多筆公告
     */
    @JvmStatic
    fun getMultiAnnouncement(pid: String?, appKey: String?, appVer: String?, connect: Boolean, callback: TelegramCallback?) {
        // Connect-aware request for command 228. As with getSecInfo, null identity arguments fall
        // back to CommonInfo, and no version or timestamp is sent.
        val api = Api.MultiAnnouncement
        val anticipation = ApiRequest(api.code, api.version)
        val json = Request_228()
        json.pid = pid ?: CommonInfo.prodID
        json.app_key = appKey ?: CommonInfo.packageName
        json.app_ver = appVer ?: CommonInfo.versionCode
        json.platform = CommonInfo.platform
        json.device = CommonInfo.device
        json.hid = PhoneInfo.imei
        anticipation.requestBody = Gson().toJson(json)
        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = anticipation
        request.callback = callback
        if (connect) NetworkManager.peekInstance().connectOnce(request)
        else NetworkManager.peekInstance().sendRequest(request)
    }


    /**
     * 取得多筆公告內文
     */
    @JvmStatic
    fun getMultiAnnouncementDetail(pid: String?, appKey: String?, appVer: String?, mbid: String?, connect: Boolean, callback: TelegramCallback?) {
        // Same shape as getMultiAnnouncement for command 229, adding the caller's mbid, which may
        // be null.
        val api = Api.MultiAnnouncementDetail
        val anticipation = ApiRequest(api.code, api.version)
        val json = Request_229()
        json.pid = pid ?: CommonInfo.prodID
        json.app_key = appKey ?: CommonInfo.packageName
        json.app_ver = appVer ?: CommonInfo.versionCode
        json.platform = CommonInfo.platform
        json.device = CommonInfo.device
        json.hid = PhoneInfo.imei
        json.mbid = mbid
        anticipation.requestBody = Gson().toJson(json)
        val request = BraumRequest()
        request.serverName = "tfb"
        request.serverType = 5
        request.apiRequest = anticipation
        request.callback = callback
        if (connect) NetworkManager.peekInstance().connectOnce(request)
        else NetworkManager.peekInstance().sendRequest(request)
    }

    /**
     * Each read formats the current time as year, month, day, hour, minute, second and
     * milliseconds. For example, 13:02:03.004 ends in "130203004".
     */
    private val date: String
        get() {
            if (formatter == null)
                formatter = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TRADITIONAL_CHINESE)
            // The time zone is set on every read, so output stays in GMT+8 whatever the device's
            // zone is.
            formatter!!.timeZone = TimeZone.getTimeZone("GMT+8")
            return formatter!!.format(Date(System.currentTimeMillis()))
        }
}
