/*
 * Holds nullable ver, pid and t strings, each null until assigned.
 */
package com.drateto.variable.`object`.mtf

class Request_212 {
    var ver: String? = null
    var pid: String? = null
    var t: String? = null
}
