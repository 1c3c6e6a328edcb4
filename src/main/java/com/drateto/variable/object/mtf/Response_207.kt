/*
 * Carries a version, a path and an array of entries, each with tree ID, file name, function,
 * version and type.
 */
package com.drateto.variable.`object`.mtf

class Response_207 : Response() {

    lateinit var ver: String
    lateinit var path: String
    lateinit var list: Array<List>

    inner class List {
        lateinit var treeID: String
        lateinit var fileName: String
        lateinit var func: String
        lateinit var ver: String
        lateinit var type: String
    }

}
