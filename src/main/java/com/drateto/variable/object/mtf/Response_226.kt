/*
 * Gson-mapped response with a code, a message and a list of entries read from JSON keys "k" and
 * "v".
 */
package com.drateto.variable.`object`.mtf

import com.google.gson.annotations.SerializedName

/**
 * Response for 主選單版次
 */
class Response_226 {

    lateinit var code: String
    lateinit var message: String
    lateinit var list: Array<List>

    inner class List {
        @SerializedName("k") lateinit var code: String
        @SerializedName("v") lateinit var version: String
    }

}
