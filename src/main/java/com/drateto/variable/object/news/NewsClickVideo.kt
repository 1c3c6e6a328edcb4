/*
 * Holds a status and a stocks list settable only within this class.
 */
package com.drateto.variable.`object`.news

class NewsClickVideo {
    var status: String? = null
    var stocks: List<Stocks>? = null
        private set

}
