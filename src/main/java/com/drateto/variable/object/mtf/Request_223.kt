/*
 * Mixes lateinit ver and t, which throw if read before being set, with nullable fields that start
 * null.
 */
package com.drateto.variable.`object`.mtf

class Request_223 {
    lateinit var ver: String
    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var pid: String? = null
    var platform: String? = null
    var hid: String? = null

    lateinit var t: String

}
