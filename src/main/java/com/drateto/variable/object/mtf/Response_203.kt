/*
 * Holds a path and a ver plus a required list of ver and name entries.
 */
package com.drateto.variable.`object`.mtf

class Response_203 : Response() {
    inner class List {
        lateinit var ver: String
        lateinit var name: String
    }

    lateinit var path: String
    lateinit var ver: String
    lateinit var list: MutableList<List>

}
