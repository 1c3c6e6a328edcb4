/*
 * Holds the same six nullable strings as Request_228 plus mbid, all starting null.
 */
package com.drateto.variable.`object`.mtf

class Request_229 {
    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var pid: String? = null
    var platform: String? = null
    var hid: String? = null
    var mbid: String? = null

}
