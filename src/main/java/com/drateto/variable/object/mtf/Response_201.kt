/*
 * Holds ck and ver values plus a required list of ver and key entries.
 */
package com.drateto.variable.`object`.mtf

class Response_201 : Response() {
    inner class List {
        lateinit var ver: String
        lateinit var key: String
    }

    lateinit var ck: String
    lateinit var ver: String
    lateinit var list: MutableList<List>

}
