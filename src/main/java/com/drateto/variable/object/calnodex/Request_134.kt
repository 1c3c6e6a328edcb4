/*
 * Plain holder of string fields. The lateinit ones must be assigned before any read, or Kotlin
 * throws UninitializedPropertyAccessException; the nullable ones may stay null.
 */
package com.drateto.variable.`object`.calnodex

class Request_134 {
    var acc: String? = null
    var age: String? = null
    lateinit var app_key: String
    lateinit var app_ver: String
    lateinit var app_ver_name: String
    lateinit var conn_type: String
    lateinit var device: String
    lateinit var device_mode: String
    var email: String? = null
    var first_name: String? = null
    var gsn: String? = null
    lateinit var hid: String
    var ip: String? = null
    var last_name: String? = null
    var mac: String? = null
    /**
     * The main_ fields are lateinit too, so they need values along with their unprefixed
     * counterparts such as app_key and uid.
     */
    lateinit var main_app_key: String
    lateinit var main_app_ver: String
    lateinit var main_pid: String
    lateinit var main_type: String
    lateinit var main_uid: String
    var name: String? = null
    var pic: String? = null
    lateinit var pid: String
    lateinit var platform: String
    lateinit var platform_os: String
    var rsn: String? = null
    var sex: String? = null
    lateinit var type: String
    var ua: String? = null
    lateinit var uid: String
}
