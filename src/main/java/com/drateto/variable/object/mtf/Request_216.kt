/*
 * Holds three nullable strings, ver, pid and t, starting null.
 */
package com.drateto.variable.`object`.mtf

class Request_216 {
    var ver: String? = null
    var pid: String? = null
    var t: String? = null
}
