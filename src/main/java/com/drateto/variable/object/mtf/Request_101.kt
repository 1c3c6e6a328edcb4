/*
 * All nine fields are nullable and start null; unlike Request_124, it carries conn_type and
 * platform_os.
 */
package com.drateto.variable.`object`.mtf

class Request_101 {
    var pid: String? = null
    var hid: String? = null
    var t: String? = null
    var app_key: String? = null
    var app_ver: String? = null
    var platform: String? = null
    var platform_os: String? = null
    var conn_type: String? = null
    var device: String? = null
}
