/*
 * Holds a code, message, url and short fields; OK and NO_DATA are instance vals, so they are read
 * through an object.
 */
package com.drateto.variable.`object`.mtf

class MultiAnnouncementItemDetail {
    lateinit var code : String
    lateinit var message : String
    lateinit var url : String
    lateinit var t : String
    lateinit var d : String
    lateinit var sdt : String
    lateinit var k : String

    val OK = "00000"
    val NO_DATA = "80036"
}
