/*
 * Holds a version and an array of per-market entries, each carrying rules that Gson fills from the
 * one-letter JSON keys u, c, s and v.
 */
package com.drateto.variable.`object`.mtf

import com.google.gson.annotations.SerializedName

class Response_208 : Response() {
    lateinit var ver: String

    /**
     * Here List is the inner List class, not kotlin.collections.List.
     */
    lateinit var data: Array<List>

    inner class List {

        lateinit var market: String

        lateinit var rule: Array<Rule>

        var type: String? = null

        var id: String? = null

    }

    inner class Rule {
        @SerializedName("u")
        lateinit var unit: String

        @SerializedName("c")
        var compare: String? = null

        @SerializedName("s")
        var number: String? = null

        /**
         * 使用null比較大小
         */
        @SerializedName("v")
        var value: String? = null
    }

}
