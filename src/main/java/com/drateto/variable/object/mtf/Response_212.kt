/*
 * Holds a version and per-market entries, each with an optional type and id and a list of
 * string-valued rules.
 */
package com.drateto.variable.`object`.mtf

class Response_212 : Response() {

    lateinit var ver: String

    /**
     * The name is fully qualified because the inner List class shadows it.
     */
    lateinit var list: kotlin.collections.List<List>

    inner class List {

        lateinit var market: String

        var type: String? = null

        var id: String? = null

        lateinit var rule: kotlin.collections.List<Rule>

    }

    inner class Rule {
        var price: String? = null
        var compare: String? = null
        var decimal: String? = null
        var show: String? = null
        var seq: String? = null
    }

}
