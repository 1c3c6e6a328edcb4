/*
 * Holds an optional announcement and an optional list of entries giving directory, file, URL and
 * version; Gson reads the announcement's title and content from the keys t and d under pub.
 */
package com.drateto.variable.`object`.mtf

import com.google.gson.annotations.SerializedName

class Response_214 : Response() {

    /**
     * PUB 公告
     */
    @SerializedName("pub")
    var mPubItem: PubItem? = null

    var list: kotlin.collections.List<List>? = null

    inner class List {

        var dir: String? = null

        var file: String? = null

        var url: String? = null

        var ver: String? = null

    }

    inner class PubItem {
        /**
         * 跑馬燈公告 title.
         */
        @SerializedName("t")
        var title: String? = null

        /**
         * 跑馬燈公告內容.
         */
        @SerializedName("d")
        var content: String? = null
    }
}
