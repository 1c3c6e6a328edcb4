/*
 * Carries an optional array of key, data and ver entries, with every field nullable.
 */
package com.drateto.variable.`object`.mtf

class Response_202 : Response() {
    inner class List {
        var key: String? = null
        var data: String? = null
        var ver: String? = null
    }

    var list: Array<List>? = null

}
