/*
 * Holds six nullable request strings, from app_key to platform, and has no t field.
 */
package com.drateto.variable.`object`.mtf

class Request_214 {
    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var hid: String? = null
    var pid: String? = null
    var platform: String? = null
}
