/*
 * Fields start null; it has Request_124's layout, but with param_ver in place of ver.
 */
package com.drateto.variable.`object`.mtf

class Request_201 {
    var pid: String? = null
    var hid: String? = null
    var t: String? = null
    var app_key: String? = null
    var app_ver: String? = null
    var platform: String? = null
    var device: String? = null
    var param_ver: String? = null
}
