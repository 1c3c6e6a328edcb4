/*
 * Plain holder of nullable request strings, including hid and file_ver; each stays null until a
 * caller assigns it.
 */
package com.drateto.variable.`object`.mtf

class Request_203 {
    var hid: String? = null
    var file_ver: String? = null

    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var pid: String? = null
    var platform: String? = null
    var t: String? = null
}
