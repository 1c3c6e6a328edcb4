/*
 * Holds three nullable strings, ver, pid and t, each starting null.
 */
package com.drateto.variable.`object`.mtf

class Request_206 {
    var ver: String? = null

    var pid: String? = null
    var t: String? = null
}
