/*
 * Base reply type holding a required code string and an optional message; it is open, so
 * subclasses such as Response_104 inherit both.
 */
package com.drateto.variable.`object`.calnodex

open class Response {
    companion object {
        const val OK = "00000"
        const val ADD_MEMBER = "90085"
        const val UPDATE_MEM = "90040"
        const val RELOGIN = "90074"
        const val NOT_DATA = "80005"
        const val NOT_UPDATE = "80009"
    }
    lateinit var code: String
    var message: String? = null
}
