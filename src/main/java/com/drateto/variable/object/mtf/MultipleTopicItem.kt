/*
 * One entry of MultipleTopic.list, with the same six fields as MultiAnnouncementItem.
 */
package com.drateto.variable.`object`.mtf

class MultipleTopicItem {
    lateinit var id : String
    lateinit var k : String
    lateinit var c : String
    lateinit var sdt : String
    lateinit var t : String
    lateinit var p : String
}
