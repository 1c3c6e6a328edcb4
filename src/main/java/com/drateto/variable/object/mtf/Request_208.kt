/*
 * Holds ver, pid and t as lateinit strings, so reading one before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.drateto.variable.`object`.mtf

class Request_208 {
    lateinit var ver: String

    lateinit var pid: String
    lateinit var t: String
}
