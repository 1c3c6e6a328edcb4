/*
 * Holds nullable warrant_ver, pid and t strings, each starting null.
 */
package com.drateto.variable.`object`.mtf

class Request_210 {
    var warrant_ver: String? = null
    var pid: String? = null
    var t: String? = null
}
