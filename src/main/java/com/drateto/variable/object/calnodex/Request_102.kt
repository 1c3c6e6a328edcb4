/*
 * Plain holder of nullable string fields; each stays null until the caller assigns it.
 */
package com.drateto.variable.`object`.calnodex

class Request_102 {
    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var hid: String? = null
    var mobile: String? = null
    var pid: String? = null
    var platform: String? = null
    var platform_os: String? = null
}
