/*
 * Holds an optional version and a list of entries with code, area, name, address, tel, fax, x, y,
 * seq and option, all nullable strings.
 */
package com.drateto.variable.`object`.mtf

class Response_215 : Response() {
    var ver: String? = null
    var list: kotlin.collections.List<List>? = null

    inner class List {
        var code: String? = null
        var area: String? = null
        var name: String? = null
        var address: String? = null
        var tel: String? = null
        var fax: String? = null
        var x: String? = null
        var y: String? = null
        var seq: String? = null
        var option: String? = null
    }
}
