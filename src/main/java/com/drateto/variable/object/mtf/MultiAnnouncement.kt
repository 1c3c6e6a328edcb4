/*
 * Holds a code, message and item list; OK and NO_DATA are companion constants, read without an
 * instance.
 */
package com.drateto.variable.`object`.mtf

class MultiAnnouncement {
    lateinit var code : String
    lateinit var message : String
    lateinit var list : ArrayList<MultiAnnouncementItem>

    companion object {
        val OK = "00000"
        val NO_DATA = "80036"
    }
}
