/*
 * Holds a code and an item list; OK and NO_DATA are instance vals, not companion constants.
 */
package com.drateto.variable.`object`.mtf

class MultipleTopic {
    lateinit var code : String
    lateinit var list : ArrayList<MultipleTopicItem>

    val OK = "00000"
    val NO_DATA = "80036"
}
