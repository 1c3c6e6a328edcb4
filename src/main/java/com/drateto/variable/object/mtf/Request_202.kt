/*
 * Holds nullable request fields, all starting null, including an array of ver/key pairs.
 */
package com.drateto.variable.`object`.mtf

class Request_202 {
    /**
     * Here List means the nested class below, not kotlin.collections.List.
     */
    var list: Array<List?>? = null
    var hid: String? = null

    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var pid: String? = null
    var platform: String? = null
    var t: String? = null

    class List{
        var ver: String? = null
        var key: String? = null
    }
}
