/*
 * Models a response as a plain data holder extending Response, with no logic of its own. It holds
 * nullable lists of strings or of small inner classes, two single nested objects, and two required
 * strings. Gson's SerializedName annotation shows that field names are matched against JSON keys.
 * Nullable properties stay null when unset. Each lateinit property throws
 * UninitializedPropertyAccessException if it is read before assignment, so callers must check the
 * nullable ones and can rely on the lateinit ones only once the object is filled.
 */
package com.drateto.variable.`object`.mtf

import com.google.gson.annotations.SerializedName

class Response_101 : Response() {
    /**
     * Every App field is lateinit, so a missing value leaves that field unset, and reading it
     * throws rather than returning null.
     */
    inner class App {
        lateinit var desc: String // 新版描述
        lateinit var enforce: String // 強制更新
        lateinit var ver: String // 新版本號碼
        lateinit var vn: String // 新版本版號
        lateinit var url: String // 下載網址
    }

    inner class News {
        lateinit var ip: String
        lateinit var sl: String
    }

    inner class Quote {
        lateinit var name: String
        /**
         * Unlike the other ip fields, Quote carries a list of addresses under one name.
         */
        lateinit var ip: MutableList<String>
    }

    inner class Telecom {
        lateinit var rent: String // 租賃到期提醒資訊。
        lateinit var url: String
        /**
         * The key try is a reserved word in Kotlin, so the annotation maps it onto trialVersion
         * instead.
         */
        @SerializedName(value = "try") // 試用資訊狀態
        lateinit var trialVersion: String
        lateinit var confirm: String // 資料租賃版關閉程序確認
        lateinit var msg: String // 關閉確認訊息
        lateinit var sno: String // 發票序號
    }

    inner class Sdk {
        lateinit var ip: String
        lateinit var sl: String
    }

    inner class Tf {
        lateinit var ip: String
        lateinit var sl: String
    }

    inner class Tfb {
        lateinit var ip: String
        lateinit var sl: String
    }

    inner class Trade {
        lateinit var name: String
        lateinit var ip: String
        lateinit var ct: String
    }

    inner class TradeM {
        lateinit var name: String
        lateinit var ip: String
        lateinit var ct: String
    }

    inner class TradeP {
        lateinit var tag: String
        lateinit var ip: String
    }

    inner class Yk {
        lateinit var ip: String
        lateinit var sl: String
    }

    inner class Yks {
        lateinit var ip: String
        lateinit var sl: String
    }

    /**
     * Every list below is nullable with a null default, so an absent list is null, not an empty
     * list.
     */
    var ad: MutableList<String>? = null // 推播伺服器清單
    var app: App? = null
    var proxy: MutableList<String>? = null // proxy server 網址清單
    var pp: MutableList<String>? = null // 商品刊登伺服器IP清單
    var calnodex: MutableList<String>? = null // 學院爬蟲IP清單
    var aigo: MutableList<String>? = null // cdn雲端資料下載IP清單
    var cdn: MutableList<String>? = null // 極速雲CDN IP清單
    var news: MutableList<News>? = null
    var tradeP: MutableList<TradeP>? = null // 交易訊號轉送 pp
    var quote: MutableList<Quote>? = null
    var tradeM: MutableList<TradeM>? = null // 交易訊號轉送 cp
    var trade: MutableList<Trade>? = null // 交易訊號轉送 gateway
    var sks: MutableList<String>? = null // 選股伺服器清單
    var tf: MutableList<Tf>? = null // 極速雲訊號 ka pp
    var yks: MutableList<Yks>? = null // YK金鑰 pp
    var tfb: MutableList<Tfb>? = null // 極速雲訊號 BA pp
    var yk: MutableList<Yk>? = null // YK金鑰 pp
    var telecom: Telecom? = null
    var sdk: MutableList<Sdk>? = null // sdk伺服器清單
    var ex: MutableList<String>? = null // 交易訊號轉送 ka gateway
    var ba: MutableList<String>? = null // 交易訊號轉送 ba gateway
    var ma: MutableList<String>? = null // 交易訊號轉送 ma gateway
    var ai: MutableList<String>? = null
    var rainbow: MutableList<String>? = null // 新版IP qos 參數變更
    var im: MutableList<String>? = null
    /**
     * These two are lateinit, unlike the nullable fields above, so they must be set before being
     * read.
     */
    lateinit var server_location: String
    lateinit var ck: String

}
