/*
 * Fields start null; it has ver where Request_101 has conn_type and platform_os.
 */
package com.drateto.variable.`object`.mtf

class Request_124 {
    var pid: String? = null
    var hid: String? = null
    var t: String? = null
    var ver: String? = null
    var app_key: String? = null
    var app_ver: String? = null
    var platform: String? = null
    var device: String? = null
}
