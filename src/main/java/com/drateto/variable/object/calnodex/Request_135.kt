/*
 * Plain holder of eight nullable string fields, including main_pid and mem, each null until
 * assigned.
 */
package com.drateto.variable.`object`.calnodex

class Request_135 {
    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var device_mode: String? = null
    var hid: String? = null
    var main_pid: String? = null
    var mem: String? = null
    var platform: String? = null
}
