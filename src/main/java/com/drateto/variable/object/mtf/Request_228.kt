/*
 * Holds six nullable request strings, all null until assigned, with no t field.
 */
package com.drateto.variable.`object`.mtf

class Request_228 {

    var app_key: String? = null
    var app_ver: String? = null
    var device: String? = null
    var pid: String? = null
    var platform: String? = null
    var hid: String? = null
}
