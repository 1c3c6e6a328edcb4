/*
 * Holds an optional version and an optional list of country market types, which Gson reads from
 * the keys L1 and n.
 */
package com.drateto.variable.`object`.mtf

import com.google.gson.annotations.SerializedName

class Response_210 : Response() {

    var ver: String? = null

    @SerializedName("L1")
    var l1: List<L1>? = null

    inner class L1 {

        /**
         * 國別市場類型
         */
        var catid: String? = null

        @SerializedName("n")
        var name: String? = null

    }

}
