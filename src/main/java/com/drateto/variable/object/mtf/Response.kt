/*
 * Open base for responses: code is lateinit and must be set before reading, message is nullable,
 * and the companion constants name known codes.
 */
package com.drateto.variable.`object`.mtf

open class Response {
    lateinit var code: String
    var message: String? = null

    companion object {
        const val OK = "00000"
        const val NOT_DATA = "80005"
        const val NOT_UPDATE = "80009"
    }
}
