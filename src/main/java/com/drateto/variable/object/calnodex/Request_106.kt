/*
 * Plain holder of seven nullable string fields, each null until the caller assigns it.
 */
package com.drateto.variable.`object`.calnodex

class Request_106 {
    var app_key: String? = null
    var device: String? = null
    var gsn: String? = null
    var hid: String? = null
    var mem: String? = null
    var pid: String? = null
    var platform: String? = null
}
