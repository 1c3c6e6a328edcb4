/*
 * Holds request values as mutable strings. Fields ak through uid are lateinit and must be assigned
 * before they are read; acc through ua are optional and start as null.
 */
package com.drateto.variable.`object`.calnodex

class Request_138 {
    /**
     * Reading any lateinit field here before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ak: String
    lateinit var app_key: String
    lateinit var app_ver: String
    lateinit var app_ver_name: String
    lateinit var conn_type: String
    lateinit var device: String
    lateinit var device_mode: String
    lateinit var hid: String
    lateinit var kid: String
    lateinit var ktime: String
    lateinit var pid: String
    lateinit var platform: String
    lateinit var platform_os: String
    lateinit var type: String
    lateinit var uid: String
    /**
     * The nullable fields may stay unset without error.
     */
    var acc: String? = null
    var age: String? = null
    var email: String? = null
    var first_name: String? = null
    var gsn: String? = null
    var ip: String? = null
    var last_name: String? = null
    var mac: String? = null
    var name: String? = null
    var pic: String? = null
    var rsn: String? = null
    var sex: String? = null
    var ua: String? = null
}
