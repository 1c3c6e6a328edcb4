/*
 * Holds a nullable list of entries with six lateinit string fields. Reading one before it is set
 * throws.
 */
package com.drateto.variable.`object`.mtf

class Response_228 : Response() {

    var list: MutableList<List>? = null

    inner class List {
        lateinit var id: String
        lateinit var p: String
        lateinit var c: String
        lateinit var k: String
        lateinit var t: String
        lateinit var sdt: String
    }

}
