/*
 * One entry of MultiAnnouncement.list; reading any field left unset throws.
 */
package com.drateto.variable.`object`.mtf

class MultiAnnouncementItem {
    lateinit var id : String
    lateinit var k : String
    lateinit var c : String
    lateinit var sdt : String
    lateinit var t : String
    lateinit var p : String
}
