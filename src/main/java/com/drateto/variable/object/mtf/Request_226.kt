/*
 * Every field is lateinit, so each one, including the api string array, must be assigned before it
 * is read.
 */
package com.drateto.variable.`object`.mtf

class Request_226 {

    lateinit var app_key: String
    lateinit var app_ver: String
    lateinit var device: String
    lateinit var pid: String
    lateinit var platform: String
    lateinit var hid: String

    lateinit var t: String
    lateinit var api: Array<String>
}
