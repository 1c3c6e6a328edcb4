/*
 * Holds nine nullable request strings, including hid, uid and tree_ver, all starting null until
 * assigned.
 */
package com.drateto.variable.`object`.mtf

class Request_207 {
    var hid: String? = null
    var uid: String? = null
    var tree_ver: String? = null

    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var pid: String? = null
    var platform: String? = null
    var t: String? = null
}
