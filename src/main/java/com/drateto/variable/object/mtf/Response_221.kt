/*
 * Holds a list of key and version pairs; the list and both fields are lateinit, so reading them
 * before assignment throws.
 */
package com.drateto.variable.`object`.mtf

class Response_221 : Response() {

    lateinit var list: kotlin.collections.List<List>

    inner class List {

        /**
         * MTFAPI = 互動名單清單_(非名單異動API)
         * MTFDetailAPI = 互動名單詳細資料_(非名單異動API)
         */
        lateinit var key: String

        /**
         * 上述API版號
         */
        lateinit var ver: String
    }

}
