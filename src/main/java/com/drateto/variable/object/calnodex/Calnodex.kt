/*
 * Builds and sends the requests of one server API family, and applies login replies to the data
 * stored on the device. Each request method fills a Request_ object from CommonInfo, PhoneInfo and
 * the saved portfolio version strings, turns it into JSON with Gson, and passes it to write, which
 * wraps it in a CalnodexRequest for NetworkManager; the reply comes back through the given
 * TelegramCallback. setLoginData and setSecLoginData take the parsed replies, update CommonInfo
 * and the route states, and merge the server's custom lists into the saved BigPortfolio, keeping
 * whichever version string is newer. generatePacket, a separate path, frames a body behind a
 * 20-byte header for raw packets such as the heartbeat. The login methods read portfolio files
 * named "MTFPortfolioV2_<pid>_<uid>", which are the same files the setters write, so that key
 * format must stay the same on both sides.
 */
package com.drateto.variable.`object`.calnodex

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import app.account.AccountState
import app.calnodex.CalnodexRequest
import app.calnodex.NetworkManager
import app.calnodex.TelegramCallback
import com.google.gson.Gson
import com.drateto.finance.sqlite.FinanceDatabase
import com.drateto.finance.sqlite.record.CustomListGroupRecordV2
import com.drateto.finance.sqlite.util.CacheUtil
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.util.ByteUtil
import com.drateto.util.Zstd
import com.drateto.variable.`object`.CommonInfo
import com.drateto.variable.`object`.PhoneInfo
import com.drateto.variable.`object`.BigPortfolio
import com.drateto.variable.`object`.PortfolioItem
import com.drateto.variable.`object`.PutPortfolio
import com.drateto.variable.`object`.PutRobotPortfolio
import com.drateto.variable.`object`.RobotPortfolioItem
import com.drateto.variable.`object`.VoiceBroadcastItem
import com.drateto.variable.`object`.trade.BrokerList
import com.drateto.variable.`object`.trade.IDratetoLoginListener
import com.drateto.variable.`object`.trade.TradeImpl
import com.drateto.variable.utility.ActivityHelper
import com.drateto.variable.utility.CommonUtility
import com.drateto.variable.utility.LegacyFinanceFile
import com.drateto.variable.utility.MD5Util
import com.drateto.variable.utility.MtfPortfolioStore
import com.drateto.variable.utility.PreferenceUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A stateless singleton: all state it reads or changes lives in CommonInfo, PhoneInfo,
 * NetworkManager and the preference and file stores.
 */
object Calnodex {
    const val HANDSHAKE = 1
    const val HEART_BEAT = 2
    /**
     * Byte size of the header that generateHeader builds: 4 + 4 + 2 + 4 + 2 + 4 = 20. It must be
     * changed together with any change to the header layout.
     */
    const val HeaderLength = 20

    /**
     * Version sent as gsn when no saved portfolio exists or its gsn is empty. Because gsn values
     * are compared as strings, any real server version sorts after this one.
     */
    const val DEFAULT_VERSION = "00000000000000"
    /**
     * Fallback rsn for the robot portfolio, used in the same way as DEFAULT_VERSION.
     */
    const val SMART_DEFAULT_VERSION = "00000000000000"

    /**
     * codeString and code carry the same number. code and version are what write and
     * generatePacket send. description is only a label.
     */
    enum class Api(val description: String, val codeString: String, val code: Int, val version: Int) {
        HandShake("HandShake", "1", 1, 1),
        HeartBeat("HeartBeat", "2", 2, 1),
        GetOTP("取得OTP", "102", 102, 2),
        VerifyOTP("驗證OTP", "103", 103, 2),
        DratetoLogin("青松端內部登入", "104", 104, 5),
        SetPortfolio("設定自選", "106", 106, 5),
        SetRobot("設定機器人選股", "108", 108, 2),
        DratetoSecLogin("多券商內部登入", "134", 134, 2),
        OrderSign("下單簽署", "135", 135, 2),
        AddMember("新增會員", "138", 138, 1),
    }

    // Header: magic bytes, sequence, two zero bytes, api code, api version, body length
    private fun generateHeader(seq: Int, compressType: Byte, reserved: Byte, code: Int, version: Int, length: Int): ByteArray {
        // ByteBuffer writes big-endian by default, so seq, code, version and length go out with
        // the most significant byte first.
        val buffer = ByteBuffer.allocate(HeaderLength)
        buffer.put(0x88.toByte())
        buffer.put(0x02.toByte())
        buffer.put('R'.code.toByte())
        buffer.put('R'.code.toByte())
        // The sequence number sits after the four fixed lead bytes, at offsets 4 to 7.
        buffer.putInt(seq)
        buffer.put(0.toByte())
        buffer.put(0.toByte())

        // The api code is at offsets 10 to 13, after the two zero bytes at offsets 8 and 9.
        buffer.putInt(code)
        // Only the low 16 bits of version are kept. The enum versions here fit easily in that
        // range.
        buffer.putShort(version.toShort())
        // length is the payload size after any compression, not the size of the UTF-8 body.
        buffer.putInt(length)

        return buffer.array()
    }

    /**
     * Returns the header followed by the payload in one array. The result is null only if encoding
     * the body throws.
     */
    @JvmStatic
    fun generatePacket(code: Int, version: Int, body: String, seq: Int, compressType: Byte, reserved: Byte): ByteArray? {
        val rawPayload: ByteArray
        try {
            rawPayload = body.toByteArray(Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        // Only compressType 2 changes the bytes, by Zstd compression. The values 0 and 1 and any
        // other value send the raw UTF-8 bytes.
        val payload = if (compressType == 0.toByte()) {
            rawPayload
        } else if (compressType == 1.toByte()) {
            rawPayload
        } else if (compressType == 2.toByte()) {
            Zstd.compress(rawPayload)
        } else {
            rawPayload
        }

        // totalLen is measured after compression, so the header's length field matches the bytes
        // that really follow it.
        val totalLen = payload.size
        val packet = ByteArray(totalLen + HeaderLength)

        val header = generateHeader(seq, compressType, reserved, code, version, totalLen)

        // Copy header and payload
        System.arraycopy(header, 0, packet, 0, header.size)
        // The payload starts right after the header, at offset 20. For a 4-byte body the packet is
        // 24 bytes long.
        System.arraycopy(payload, 0, packet, header.size, totalLen)

        return packet
    }

    /**
     * Every request below goes out here as a JSON string, addressed by serverName "calnodex" and
     * serverType 6, with the reply delivered to callback.
     */
    private fun write(code: Int, version: Int, body: String, callback: TelegramCallback?) {
        // The api code and version travel in ApiRequest, and the JSON string travels as
        // requestBody. No byte framing happens on this path.
        val apiRequest = CalnodexRequest.ApiRequest(code, version)
        apiRequest.requestBody = body

        val request = CalnodexRequest()
        request.serverName = "calnodex"
        request.serverType = 6
        request.apiRequest = apiRequest
        request.callback = callback
        // connectOnce receives the whole request, including the callback. This method returns
        // before any reply arrives.
        NetworkManager.peekInstance().connectOnce(request)
    }

    @JvmStatic
    fun getHeartbeatCommandWrap(): ByteArray? {
        // The literal body "body" encodes to 4 bytes, and with seq 0 and compressType 0 the
        // heartbeat packet is 20 + 4 = 24 bytes.
        val api = Api.HeartBeat
        return generatePacket(api.code, api.version, "body", 0, 0.toByte(), 0.toByte())
    }

    @JvmStatic
    fun getOTP(mobile: String, callback: TelegramCallback?) {
        // The common identity fields (product id, package name, version code, platform, device,
        // imei) are filled the same way in getOTP, verifyOTP, login and addMember.
        val request = Request_102()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.mobile = mobile
        // platform_os carries the numeric SDK level as a string, for example "30" on API 30.
        request.platform_os = Build.VERSION.SDK_INT.toString()

        val api = Api.GetOTP
        // Gson builds the JSON from the Request_102 fields, so the field names of that class are
        // the wire names.
        val json = Gson().toJson(request)
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun verifyOTP(mobile: String, otp: String, callback: TelegramCallback?) {
        val request = Request_103()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.mobile = mobile
        request.platform_os = Build.VERSION.SDK_INT.toString()
        request.otp = otp

        val api = Api.VerifyOTP
        val json = Gson().toJson(request)
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun login(context: Context, uid: String?, type: String?, callback: TelegramCallback?) {
        // uid and type fall back to empty strings, and acc is always null for this login. gsn and
        // rsn tell the server which list versions the device already holds.
        val request = Request_104()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.uid = uid ?: ""
        request.type = type ?: ""
        request.acc = null
        request.platform_os = Build.VERSION.SDK_INT.toString()
        request.conn_type = PhoneInfo.networkType
        request.device_mode = PhoneInfo.model
        request.app_ver_name = CommonInfo.versionName

        // The portfolio key uses the same uid as the request. For pid "X" and uid "u1" the file
        // read is "MTFPortfolioV2_X_u1".
        var savedPortfolio = ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + request.pid + "_" + request.uid)
        if (savedPortfolio == null) {
            request.gsn = DEFAULT_VERSION
        } else {
            val portfolio = Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
            // A saved file with no inner portfolio, a null gsn or an empty gsn all fall back to
            // DEFAULT_VERSION.
            request.gsn = if (portfolio.portfolio != null && portfolio.portfolio.gsn != null && portfolio.portfolio.gsn.isNotEmpty()) {
                portfolio.portfolio.gsn
            } else {
                DEFAULT_VERSION
            }
        }

        // The robot portfolio is one file that does not depend on uid, read through
        // loadRobotPortfolio.
        savedPortfolio = ActivityHelper.loadRobotPortfolio(context)
        if (savedPortfolio == null) {
            request.rsn = SMART_DEFAULT_VERSION
        } else {
            val smartGroup = Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), PutRobotPortfolio::class.java)
            // An empty or missing rsn sends SMART_DEFAULT_VERSION, so the server treats the device
            // as holding no robot list.
            request.rsn = if (smartGroup.rsn != null && smartGroup.rsn.length != 0) {
                smartGroup.rsn
            } else {
                SMART_DEFAULT_VERSION
            }
        }

        val api = Api.DratetoLogin
        val json = Gson().toJson(request)
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun setPortfolio(jsonStr: String, callback: TelegramCallback?) {
        // If jsonStr cannot be parsed, obj becomes null and the original string is sent unchanged,
        // without the added device fields.
        var json = jsonStr
        var obj: JSONObject? = null
        try {
            obj = JSONObject(jsonStr)
            // pid is added only when the caller left it out, so a caller-supplied pid is kept.
            if (!obj.has("pid")) {
                obj.put("pid", CommonInfo.prodID)
            }
            // platform, device, hid and app_key are always overwritten with this device's values,
            // whatever the caller put there.
            obj.put("platform", CommonInfo.platform)
            obj.put("device", CommonInfo.device)
            obj.put("hid", PhoneInfo.imei)
            obj.put("app_key", CommonInfo.packageName)
        } catch (e: JSONException) {
            e.printStackTrace()
            obj = null
        }
        if (obj != null) {
            json = obj.toString()
        }
        val api = Api.SetPortfolio
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun setRobotPortfolio(jsonStr: String, callback: TelegramCallback?) {
        var json = jsonStr
        var obj: JSONObject? = null
        try {
            obj = JSONObject(jsonStr)
            // mem is filled from CommonInfo only when missing. Apart from that, the robot JSON is
            // sent as the caller built it.
            if (!obj.has("mem")) {
                obj.put("mem", CommonInfo.mem)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            obj = null
        }
        if (obj != null) {
            json = obj.toString()
        }
        val api = Api.SetRobot
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun secLogin(context: Context, broker: BrokerList, tpuid: String, acc: String?, callback: TelegramCallback?) {
        // Two identities are sent: main_* describes the signed-in user of this app, while pid,
        // app_key, app_ver, uid and acc describe the broker app and its account.
        val request = Request_134()
        request.main_pid = CommonInfo.prodID
        // How the main identity is chosen: productType 100003 uses uniqueID with type "TELE";
        // otherwise, with no stored phone, the imei with "HW"; otherwise the phone with "MOB".
        if (CommonInfo.productType == 100003) {
            request.main_uid = CommonInfo.uniqueID
            request.main_type = "TELE"
        } else if (AccountState.getPhone().isEmpty()) {
            request.main_uid = PhoneInfo.imei
            request.main_type = "HW"
        } else {
            request.main_uid = AccountState.getPhone()
            request.main_type = "MOB"
        }
        request.main_app_key = CommonInfo.packageName
        request.main_app_ver = CommonInfo.versionCode
        request.pid = broker.pid
        request.app_key = broker.packageName
        request.app_ver = broker.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.type = "SEC"
        request.uid = tpuid
        request.acc = acc
        request.platform_os = Build.VERSION.SDK_INT.toString()
        request.conn_type = PhoneInfo.networkType
        request.device_mode = PhoneInfo.model
        request.app_ver_name = CommonInfo.versionName

        // The gsn looked up here is for the broker's pid and tpuid, not the main product, so each
        // broker account has its own list version.
        val savedPortfolio = ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + request.pid + "_" + request.uid)
        if (savedPortfolio == null) {
            request.gsn = DEFAULT_VERSION
        } else {
            val portfolio = Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
            request.gsn = if (portfolio.portfolio != null && portfolio.portfolio.gsn != null && portfolio.portfolio.gsn.isNotEmpty()) {
                portfolio.portfolio.gsn
            } else {
                DEFAULT_VERSION
            }
        }

        val api = Api.DratetoSecLogin
        val json = Gson().toJson(request)
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun orderSign(callback: TelegramCallback?) {
        // Unlike the login requests, this one sends main_pid and mem, and has no uid, gsn or rsn.
        val request = Request_135()
        request.mem = CommonInfo.mem
        request.main_pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.device_mode = PhoneInfo.model

        val api = Api.OrderSign
        val json = Gson().toJson(request)
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun addMember(context: Context, uid: String?, type: String?, ktime: String?, kid: String?, callback: TelegramCallback?) {
        // Builds the same identity, gsn and rsn fields as login, and adds ktime, kid and the
        // derived ak.
        val request = Request_138()
        request.pid = CommonInfo.prodID
        request.app_key = CommonInfo.packageName
        request.app_ver = CommonInfo.versionCode
        request.platform = CommonInfo.platform
        request.device = CommonInfo.device
        request.hid = PhoneInfo.imei
        request.type = type ?: ""
        request.uid = uid ?: ""
        request.acc = null
        request.platform_os = Build.VERSION.SDK_INT.toString()
        request.conn_type = PhoneInfo.networkType
        request.device_mode = PhoneInfo.model
        request.app_ver_name = CommonInfo.versionName

        // The portfolio key uses the uid after its null-to-empty fallback. A null uid reads
        // "MTFPortfolioV2_<pid>_".
        val savedPortfolio = ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + request.pid + "_" + request.uid)
        if (savedPortfolio == null) {
            request.gsn = DEFAULT_VERSION
        } else {
            val portfolio = Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
            request.gsn = if (portfolio.portfolio != null && portfolio.portfolio.gsn != null && portfolio.portfolio.gsn.isNotEmpty()) {
                portfolio.portfolio.gsn
            } else {
                DEFAULT_VERSION
            }
        }

        val savedRobotPortfolio = ActivityHelper.loadRobotPortfolio(context)
        if (savedRobotPortfolio == null) {
            request.rsn = SMART_DEFAULT_VERSION
        } else {
            val smartGroup = Gson().fromJson(CacheUtil.bytesToString(savedRobotPortfolio), PutRobotPortfolio::class.java)
            request.rsn = if (smartGroup.rsn != null && smartGroup.rsn.length != 0) {
                smartGroup.rsn
            } else {
                SMART_DEFAULT_VERSION
            }
        }

        request.ktime = ktime ?: ""
        request.kid = kid ?: ""
        var ak = ""
        // ak is computed only when ktime has more than four characters and kid is present; in
        // every other case it is sent as an empty string.
        if (ktime != null && ktime.length > 4 && kid != null) {
            val md5 = MD5Util()
            // tk4 is the last four characters of ktime. For ktime "123456", tk4 is "3456" and ak
            // is the MD5 of kid + "3456".
            val tk4 = ktime.substring(ktime.length - 4)
            ak = md5.md5(kid + tk4)
        }
        request.ak = ak

        val api = Api.AddMember
        val json = Gson().toJson(request)
        write(api.code, api.version, json, callback)
    }

    @JvmStatic
    fun setSecLoginData(context: Context, response: Response_134, pid: String, uid: String) {
        if ("00000" == response.code) {
            when (response.portfolio.code) {
                "00000" -> {
                    val savedPortfolio = ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + pid + "_" + uid)
                    // createGson is used here rather than a plain Gson, so reading the file must
                    // use the same store's settings that were used to write it.
                    var portfolio: BigPortfolio? = if (savedPortfolio != null) {
                        val p = MtfPortfolioStore.createGson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
                        p
                    } else {
                        null
                    }

                    // Server groups are copied into PortfolioItem objects. A null list gives an
                    // empty list, which later replaces the local list if the server version is
                    // newer.
                    val portfolioItemList = ArrayList<PortfolioItem>()
                    if (response.portfolio.list != null) {
                        for (i in response.portfolio.list.indices) {
                            val item = PortfolioItem()
                            item.id = response.portfolio.list[i].id
                            item.name = response.portfolio.list[i].name
                            item.stks = response.portfolio.list[i].stks.toTypedArray<String>()
                            portfolioItemList.add(item)
                        }
                    }

                    // When nothing is saved, a new PutPortfolio is filled with this device's
                    // identity and the broker pid, and gsn stays null so that the server list is
                    // taken.
                    var localPortfolio: PutPortfolio
                    if (portfolio == null) {
                        localPortfolio = PutPortfolio()
                        localPortfolio.pid = pid
                        localPortfolio.platform = CommonInfo.platform
                        localPortfolio.device = CommonInfo.device
                        localPortfolio.hid = PhoneInfo.imei
                        portfolio = BigPortfolio()
                        portfolio.portfolio = localPortfolio
                    } else {
                        localPortfolio = portfolio.portfolio
                    }

                    // A context that implements IDratetoLoginListener can replace the whole
                    // portfolio in onStartUserFinanceListAction. A non-null result replaces both
                    // portfolio and localPortfolio before the version check.
                    val isListener = context is IDratetoLoginListener
                    val resultPortfolio = if (isListener) {
                        (context as IDratetoLoginListener).onStartUserFinanceListAction(response.portfolio, portfolio)
                    } else {
                        null
                    }

                    if (resultPortfolio != null) {
                        localPortfolio = resultPortfolio.portfolio
                        portfolio = resultPortfolio
                    }

                    // Version strings are compared as text, ignoring case. For example, server
                    // "00000000000002" beats local "00000000000001" and replaces the list, while
                    // an equal or older server version keeps the local list and only updates mem.
                    if (localPortfolio.gsn == null || response.portfolio.gsn.compareTo(localPortfolio.gsn, ignoreCase = true) > 0) {
                        localPortfolio.mem = response.mem
                        localPortfolio.list = portfolioItemList.toTypedArray<PortfolioItem>()
                        if (localPortfolio.gsn == null) {
                            // Default names are filled only for a portfolio that has never held a
                            // gsn, meaning one built fresh on this device.
                            val defaultNameBundle = Bundle()
                            try {
                                // The DefaultName config property is parsed as a JSON object that
                                // maps a group id to its name. A missing or invalid value leaves
                                // the bundle empty, and the fallback name is used.
                                val props = CommonUtility.getConfigProperties(context).getProperty("DefaultName")
                                val defaultNameJson = JSONObject(props)
                                val it = defaultNameJson.keys()
                                while (it.hasNext()) {
                                    val key = it.next()
                                    defaultNameBundle.putString(key, defaultNameJson.optString(key))
                                }
                            } catch (e: Exception) {
                                // ignore
                            }

                            // NEW_SECURITIES_CUSTOM_LIST_NAME is a comma-separated list of names,
                            // used in order for unnamed securities groups.
                            val securitiesStr = CommonUtility.getConfigProperties(context).getProperty("NEW_SECURITIES_CUSTOM_LIST_NAME", null)
                            val securitiesNames = if (!TextUtils.isEmpty(securitiesStr)) {
                                securitiesStr.split(",").toTypedArray()
                            } else {
                                arrayOf()
                            }

                            // securitiesIndex only moves forward for unnamed securities groups, so
                            // the third such group takes the third configured name.
                            var securitiesIndex = 0
                            for (i in localPortfolio.list.indices) {
                                val item = localPortfolio.list[i]
                                if (TextUtils.isEmpty(item.name)) {
                                    if (item.isMtkGroup()) {
                                        item.name = defaultNameBundle.getString(item.id, "自選群組")
                                        if (item.type == -1) {
                                            item.type = 0
                                        }
                                    } else if (item.isSecuritiesGroup()) {
                                        // When there are more unnamed securities groups than
                                        // configured names, the array access throws and the catch
                                        // gives the fallback name. Without the try, login handling
                                        // would stop at that point.
                                        try {
                                            item.name = if (securitiesNames.isNotEmpty()) securitiesNames[securitiesIndex++] else "雲端自選"
                                        } catch (e: Exception) {
                                            item.name = "雲端自選"
                                        }
                                        if (item.type == -1) {
                                            item.type = 1
                                        }
                                    }
                                }
                            }
                        }
                        // The server gsn is stored only after the list has been replaced, so the
                        // next secLogin sends this version.
                        localPortfolio.gsn = response.portfolio.gsn
                        MtfPortfolioStore.clearTpPortfolio()
                    } else {
                        localPortfolio.mem = response.mem
                    }

                    // onFinishUserFinanceListAction runs after merging and before saving, and sees
                    // the final portfolio object.
                    if (isListener) {
                        (context as IDratetoLoginListener).onFinishUserFinanceListAction(portfolio)
                    }
                    // The file is saved under the account that TradeImpl.accInfo currently holds,
                    // not under the pid and uid parameters used to load it.
                    ActivityHelper.savePortfolioByName(
                        context,
                        "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(),
                        MtfPortfolioStore.createSaveGson().toJson(portfolio)
                    )
                    MtfPortfolioStore.refreshTpStockInfo(context)
                }
                "90040" -> {
                    // For code "90040" nothing is merged. Only an existing saved file is updated,
                    // and a missing file stays missing.
                    val savedPortfolio = ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + pid + "_" + uid)
                    if (savedPortfolio != null) {
                        val portfolio = Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
                        portfolio.portfolio.mem = response.mem
                        portfolio.portfolio.pid = pid
                        ActivityHelper.savePortfolioByName(
                            context,
                            "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(),
                            MtfPortfolioStore.createSaveGson().toJson(portfolio)
                        )
                    }
                    // These two calls run for "90040" even when no saved portfolio existed.
                    MtfPortfolioStore.clearTpPortfolio()
                    MtfPortfolioStore.refreshTpStockInfo(context)
                }
            }
        }

        // The GID preference is written once per product and uniqueID as "1", and a value that
        // already exists is never changed.
        if (PreferenceUtil.getValue(context, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID) == null) {
            PreferenceUtil.setValue(context, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, "1")
        }
    }

    /**
     * For each server group, collects the stocks whose local database record has voice enabled.
     * Any group with at least one such stock is appended to portfolio.voiceBroadcast.Items.
     */
    private fun getDatabaseSetVoiceBroadcast(context: Context?, listArray: ArrayList<PortfolioItem>, portfolio: BigPortfolio) {
        for (i in listArray.indices) {
            // A new FinanceDatabase is opened for each group, and the records are looked up by
            // product, current input user and group id.
            val db = FinanceDatabase(context)
            val customListGroupRecordArrayList = db.getCustomListGroupRecords(CommonInfo.prodID, TradeImpl.accInfo.getInputUserID(), listArray[i].id)
            val stockIdList = ArrayList<String>()
            for (j in customListGroupRecordArrayList.indices) {
                val record = customListGroupRecordArrayList[j] as CustomListGroupRecordV2
                if (record.getVoiceEnabled() == "true") {
                    stockIdList.add(record.getStockId())
                }
            }
            // Groups with no voice-enabled stock add no item.
            if (stockIdList.size != 0) {
                val item = VoiceBroadcastItem(listArray[i].id, stockIdList)
                // Because of the safe calls, nothing is stored when portfolio.voiceBroadcast is
                // null.
                var voiceBroadcastItem = portfolio.voiceBroadcast?.Items
                if (voiceBroadcastItem == null) {
                    portfolio.voiceBroadcast?.Items = arrayOf(item)
                } else {
                    // Array plus element returns a new array with the item at the end, so earlier
                    // items keep their order.
                    val tempVoiceBroadcastItem = voiceBroadcastItem + item
                    portfolio.voiceBroadcast?.Items = tempVoiceBroadcastItem
                }
            }
        }
    }

    /**
     * Applies the main login reply (api 104): caches the reply, fills CommonInfo and the token,
     * sets one route per authority entry, then merges the custom-list portfolio and the robot
     * portfolio. route states are saved at the end. Everything except the GID preference runs only
     * when response.code is "00000".
     */
    @JvmStatic
    fun setLoginData(context: Context, response: Response_104, uid: String) {
        if ("00000" == response.code) {
            // The whole reply is cached as JSON under the fixed cache name shown.
            CacheUtil.saveFile(context, "NM-CORE-10010", CacheUtil.stringToBytes(Gson().toJson(response)))

            // CheckMember stores today's date as yyyyMMdd, for example "20000101" style, in the
            // Taiwan locale.
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.TAIWAN)
            val preferenceStore = PreferenceStore(context)
            preferenceStore.open()
            preferenceStore.putString("CheckMember", sdf.format(Date()))

            // uniqueID is set before the PROD_ID and UNIQUE_ID preferences and the GID key are
            // written, so those all use the new uid.
            CommonInfo.uniqueID = response.uid
            CommonInfo.mem = response.mem
            CommonInfo.token = response.token
            CommonInfo.drateto_token = response.drateto_token
            CommonInfo.nickname = response.nickName
            CommonInfo.photo = response.photo
            CommonInfo.description = response.description
            val networkManager = NetworkManager.peekInstance()
            // The new token goes to NetworkManager before the route states are set.
            networkManager.setToken(response.token)

            preferenceStore.putString("PROD_ID", CommonInfo.prodID)
            preferenceStore.putString("UNIQUE_ID", CommonInfo.uniqueID)

            // strBuilder collects the mid of every authority entry whose connection type is not
            // zero. Each mid is followed by a comma, so mids "1" (push "R") and "9" (push "D")
            // give "1,9,".
            val strBuilder = StringBuilder()
            if (response.authority != null) {
                for (i in response.authority.indices) {
                    // push "R" maps to 1 and "D" maps to 2. Any other value, null included, gives
                    // 0.
                    var connectionType = 0
                    when (response.authority[i].push) {
                        "R" -> connectionType = 1
                        "D" -> connectionType = 2
                    }

                    // Maps each mid to a server type. A mid outside the listed values leaves
                    // serverType null, and that entry is skipped completely.
                    var serverType: Int? = null
                    when (response.authority[i].mid) {
                        "1", "2", "3", "4", "6" -> serverType = 0
                        "5" -> serverType = 5
                        "7", "8" -> serverType = 2
                        "9" -> serverType = 1
                        "10" -> serverType = 4
                        "11", "12", "13" -> serverType = 3
                    }

                    // Known mids always get a route state, even with connection type 0. Only
                    // non-zero ones are added to the market string.
                    if (serverType != null) {
                        networkManager.setRouteState(serverType, connectionType.toByte())
                        if (connectionType != 0) {
                            strBuilder.append(response.authority[i].mid + ",")
                        }
                    }
                }
            }
            // An empty or null authority list sets the market to an empty string.
            CommonInfo.setMarket(strBuilder.toString())

            when (response.portfolio.code) {
                "00000" -> {
                    // Product "MTK" keeps its portfolio in the default file, and every other
                    // product uses the named file for this uid.
                    val savedPortfolio = if (CommonInfo.getProdId() == "MTK") {
                        ActivityHelper.loadPortfolio(context)
                    } else {
                        ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + CommonInfo.prodID + "_" + uid)
                    }
                    // With no saved file and an empty server list, the legacy finance file is
                    // converted instead, if it exists. With no saved file and a non-empty server
                    // list, portfolio stays null and is built below.
                    var portfolio: BigPortfolio? = if (savedPortfolio == null) {
                        if (response.portfolio == null || response.portfolio.list == null || response.portfolio.list.isEmpty()) {
                            upgradeOldFinanceListData(context)
                        } else {
                            null
                        }
                    } else {
                        MtfPortfolioStore.createGson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
                    }

                    val portfolioItemList = ArrayList<PortfolioItem>()
                    if (response.portfolio.list != null) {
                        for (i in response.portfolio.list.indices) {
                            val item = PortfolioItem()
                            item.id = response.portfolio.list[i].id
                            item.name = response.portfolio.list[i].name
                            item.stks = response.portfolio.list[i].stks.toTypedArray<String>()
                            portfolioItemList.add(item)
                        }
                    }

                    var localPortfolio: PutPortfolio
                    // A portfolio built here has no gsn, so the server list and default names are
                    // always applied to it.
                    if (portfolio == null) {
                        localPortfolio = PutPortfolio()
                        localPortfolio.pid = CommonInfo.prodID
                        localPortfolio.platform = CommonInfo.platform
                        localPortfolio.device = CommonInfo.device
                        localPortfolio.hid = PhoneInfo.imei
                        portfolio = BigPortfolio()
                        portfolio.portfolio = localPortfolio
                        // The voice-broadcast lookup runs only for productType 100001 and only for
                        // a newly built portfolio.
                        if (CommonInfo.productType == 100001) {
                            getDatabaseSetVoiceBroadcast(context, portfolioItemList, portfolio)
                        }
                    } else {
                        localPortfolio = portfolio.portfolio
                    }

                    // The listener hook works the same way as in setSecLoginData and may swap the
                    // portfolio before the version check.
                    val isListener = context is IDratetoLoginListener
                    val writeBackPortfolio = if (isListener) {
                        (context as IDratetoLoginListener).onStartUserFinanceListAction(response.portfolio, portfolio)
                    } else {
                        null
                    }

                    if (writeBackPortfolio != null) {
                        localPortfolio = writeBackPortfolio.portfolio
                        portfolio = writeBackPortfolio
                    }

                    // Same text comparison as the broker path. A converted legacy file keeps the
                    // gsn it was converted with and is compared in the same way.
                    if (localPortfolio.gsn == null || response.portfolio.gsn.compareTo(localPortfolio.gsn, ignoreCase = true) > 0) {
                        localPortfolio.mem = response.mem
                        localPortfolio.list = portfolioItemList.toTypedArray<PortfolioItem>()
                        if (localPortfolio.gsn == null) {
                            val defaultNameBundle = Bundle()
                            try {
                                val props = CommonUtility.getConfigProperties(context).getProperty("DefaultName")
                                val defaultNameJson = JSONObject(props)
                                val it = defaultNameJson.keys()
                                while (it.hasNext()) {
                                    val key = it.next()
                                    defaultNameBundle.putString(key, defaultNameJson.optString(key))
                                }
                            } catch (e: Exception) {
                                // ignore
                            }

                            // Default names are drawn from config as in setSecLoginData.
                            // item.isMtkGroup and isSecuritiesGroup here are the property forms of
                            // the same checks.
                            val securitiesStr = CommonUtility.getConfigProperties(context).getProperty("NEW_SECURITIES_CUSTOM_LIST_NAME", null)
                            val securitiesNames = if (!TextUtils.isEmpty(securitiesStr)) {
                                securitiesStr.split(",").toTypedArray()
                            } else {
                                arrayOf()
                            }

                            var securitiesIndex = 0
                            for (i in localPortfolio.list.indices) {
                                val item = localPortfolio.list[i]
                                if (TextUtils.isEmpty(item.name)) {
                                    if (item.isMtkGroup) {
                                        item.name = defaultNameBundle.getString(item.id, "自選群組")
                                        if (item.type == -1) {
                                            item.type = 0
                                        }
                                    } else if (item.isSecuritiesGroup) {
                                        // A missing configured name falls back to the fixed name
                                        // through the catch, as in setSecLoginData.
                                        try {
                                            item.name = if (securitiesNames.isNotEmpty()) securitiesNames[securitiesIndex++] else "雲端自選"
                                        } catch (e: Exception) {
                                            item.name = "雲端自選"
                                        }
                                        if (item.type == -1) {
                                            item.type = 1
                                        }
                                    }
                                }
                            }
                        }

                        // clearLocalPortfolio runs here, whereas the broker path calls
                        // clearTpPortfolio.
                        localPortfolio.gsn = response.portfolio.gsn
                        MtfPortfolioStore.clearLocalPortfolio()
                    } else {
                        localPortfolio.mem = response.mem
                    }

                    if (isListener) {
                        (context as IDratetoLoginListener).onFinishUserFinanceListAction(portfolio)
                    }

                    // The save target follows the same rule as the load above: the default file
                    // for "MTK", and otherwise the name built from TradeImpl.accInfo.
                    if (CommonInfo.getProdId() == "MTK") {
                        ActivityHelper.savePortfolio(context, MtfPortfolioStore.createSaveGson().toJson(portfolio))
                    } else {
                        ActivityHelper.savePortfolioByName(
                            context,
                            "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(),
                            MtfPortfolioStore.createSaveGson().toJson(portfolio)
                        )
                    }
                }
                "90040" -> {
                    // Product "MTK" uses the default portfolio file, and other products use the named file.
                    val savedPortfolio = if (CommonInfo.getProdId() == "MTK") {
                        ActivityHelper.loadPortfolio(context)
                    } else {
                        ActivityHelper.loadPortfolioByName(context, "MTFPortfolioV2_" + CommonInfo.prodID + "_" + uid)
                    }
                    if (savedPortfolio != null) {
                        // This branch reads and writes with a plain Gson, not the
                        // MtfPortfolioStore instances used in the "00000" branch.
                        val portfolio = Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), BigPortfolio::class.java)
                        portfolio.portfolio.mem = response.mem
                        if (CommonInfo.getProdId() == "MTK") {
                            ActivityHelper.savePortfolio(context, Gson().toJson(portfolio))
                        } else {
                            ActivityHelper.savePortfolioByName(
                                context,
                                "MTFPortfolioV2_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(),
                                Gson().toJson(portfolio)
                            )
                        }
                    }
                }
            }

            // The robot list is handled only when its own code is "00000". Any other code leaves
            // the saved robot file untouched.
            when (response.robotPortfolio.code) {
                "00000" -> {
                    val savedPortfolio = ActivityHelper.loadRobotPortfolio(context)
                    // A missing robot file starts from an empty PutRobotPortfolio whose rsn is
                    // null, which forces the server list to be taken.
                    val putRobotPortfolio = if (savedPortfolio == null) PutRobotPortfolio() else Gson().fromJson(CacheUtil.bytesToString(savedPortfolio), PutRobotPortfolio::class.java)

                    val robotPortfolioItemList = ArrayList<RobotPortfolioItem>()
                    if (response.robotPortfolio.list != null) {
                        for (i in response.robotPortfolio.list.indices) {
                            val item = RobotPortfolioItem()
                            item.c = response.robotPortfolio.list.get(i).condition
                            item.name = response.robotPortfolio.list.get(i).name
                            robotPortfolioItemList.add(item)
                        }
                    }

                    // The local list is kept when the server rsn is equal to or older than the
                    // local one, compared as text ignoring case, and only mem is refreshed and
                    // saved.
                    if (putRobotPortfolio.rsn != null && response.robotPortfolio.rsn.compareTo(putRobotPortfolio.rsn, ignoreCase = true) <= 0) {
                        putRobotPortfolio.mem = response.mem
                        ActivityHelper.saveRobotPortfolio(context, Gson().toJson(putRobotPortfolio))
                    } else {
                        // Otherwise mem, rsn and the whole list are taken from the server.
                        putRobotPortfolio.mem = response.mem
                        putRobotPortfolio.rsn = response.robotPortfolio.rsn
                        putRobotPortfolio.list = robotPortfolioItemList.toTypedArray<RobotPortfolioItem>()
                        // Unnamed robot groups get the fixed default name before it is written
                        // into preferences.
                        for (i in putRobotPortfolio.list.indices) {
                            val item = putRobotPortfolio.list[i]
                            if (item.name == null || item.name == "") {
                                item.name = "選股群組"
                            }
                        }

                        // SmartSelfChooseGroup stores "name:condition" pairs joined by "@". Items
                        // ("A", c1) and ("B", c2) give "A:c1@B:c2", and the trailing "@" is cut
                        // off.
                        try {
                            val strBuilder = StringBuilder()
                            for (i in putRobotPortfolio.list.indices) {
                                val item = putRobotPortfolio.list[i]
                                strBuilder.append(item.name).append(":").append(item.c).append("@")
                            }

                            // An empty list builds an empty string with no "@", which is stored as
                            // it is.
                            val groupDefaultListName = if (strBuilder.toString().contains("@")) {
                                strBuilder.toString().substring(0, strBuilder.toString().length - 1)
                            } else {
                                strBuilder.toString()
                            }
                            preferenceStore.putString("SmartSelfChooseGroup", groupDefaultListName)
                            preferenceStore.putInt("SmartSelfGroupCount", putRobotPortfolio.list.size)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        ActivityHelper.saveRobotPortfolio(context, Gson().toJson(putRobotPortfolio))
                    }
                }
            }
            // Route states that were set in the authority loop are saved only on success, after
            // both portfolios are handled.
            networkManager.saveRouteStates()
        }

        // This runs even when the login failed, using whatever uniqueID CommonInfo already holds.
        if (PreferenceUtil.getValue(context, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID) == null) {
            PreferenceUtil.setValue(context, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, "1")
        }
    }

    /**
     * Converts the legacy finance file into a BigPortfolio. It returns null when the file cannot
     * be read, and the result is not saved here.
     */
    private fun upgradeOldFinanceListData(context: Context?): BigPortfolio? {
        val data = LegacyFinanceFile.read(context)
        if (data != null) {
            val portfolio = BigPortfolio()
            val localPortfolio = PutPortfolio()
            val contentString = ByteUtil.decodeText(data)
            // Each CRLF-separated line is split on ";". Only lines starting with "GSN" or "Gstk"
            // are used, and all other lines are ignored.
            val itemArray = contentString.split("\r\n").toTypedArray()
            var parts: Array<String>
            for (item in itemArray) {
                parts = item.split(";").toTypedArray()
                // "GSN;v" sets gsn to "v". A bare "GSN" line leaves gsn null.
                if (parts[0] == "GSN") {
                    if (parts.size > 1) {
                        localPortfolio.gsn = parts[1]
                    }
                } else if (parts[0] == "Gstk") {
                    if (parts.size > 1) {
                        localPortfolio.list = setupPortfolioItem(parts[1])
                    } else {
                        // A bare "Gstk" line produces five empty groups with ids "1" to "5".
                        val historyStr = "1:@2:@3:@4:@5:@"
                        localPortfolio.list = setupPortfolioItem(historyStr)
                    }
                }
            }
            // Device identity is filled after parsing, so it is set even when the file had no
            // usable lines.
            localPortfolio.pid = CommonInfo.prodID
            localPortfolio.platform = CommonInfo.platform
            localPortfolio.device = CommonInfo.device
            localPortfolio.hid = PhoneInfo.imei
            portfolio.portfolio = localPortfolio
            return portfolio
        }
        return null
    }

    /**
     * Returns an empty array for null or empty input. Otherwise there is one slot per group, and a
     * slot whose parsing throws stays null.
     */
    private fun setupPortfolioItem(str: String): Array<PortfolioItem?> {
        if (TextUtils.isEmpty(str)) {
            return arrayOf()
        }
        // Groups are "@"-separated "id:stk,stk" entries. Trailing empty pieces are dropped, so
        // "1:@2:@" gives two items.
        val itemArray = str.split("@").dropLastWhile { it.isEmpty() }.toTypedArray()
        // The array is sized from the group count, so a slot that fails to parse stays null rather
        // than shrinking the result.
        val localItemArray = arrayOfNulls<PortfolioItem>(itemArray.size)

        for (i in itemArray.indices) {
            val item = PortfolioItem()
            try {
                // Each group is split on ":". "1:a,b" gives id "1" and stks ["a", "b"], while "1:"
                // or "1" gives an empty stks array.
                val gArray = itemArray[i].split(":").toTypedArray()
                item.id = gArray[0]
                // Without the length check, splitting an empty string would give one empty stock
                // code instead of none.
                if (gArray.size > 1 && gArray[1].length > 0) {
                    item.stks = gArray[1].split(",").toTypedArray()
                } else {
                    item.stks = arrayOf()
                }
                localItemArray[i] = item
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return localItemArray
    }
}
