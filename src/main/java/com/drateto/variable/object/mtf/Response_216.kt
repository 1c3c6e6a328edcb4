/*
 * Holds a version and a list of category entries, each with TYPE and three more type codes, four
 * groups (DATE, CP, BS, STPR) of a _REL setting plus two values, and a display name.
 */
package com.drateto.variable.`object`.mtf

class Response_216 : Response() {

    lateinit var ver: String

    lateinit var list: kotlin.collections.List<List>

    inner class List {

        /**
         * 類型:0現買現賣（無帳號 ） 、 1現買現賣(含帳號)、 2普通下單(含帳號)
         */
        lateinit var TYPE: String

        lateinit var CTYPE: String
        lateinit var GTYPE: String
        lateinit var OTYPE: String

        /**
         * 資訊顯示類型。0:不顯示 1:全顯示 2:內容顯示，點入看上下限 3:僅顯示名稱
         */
        lateinit var DATE_REL: String
        lateinit var DATE1: String
        lateinit var DATE2: String

        lateinit var CP_REL: String
        lateinit var CP1: String
        lateinit var CP2: String

        lateinit var BS_REL: String
        lateinit var BS1: String
        lateinit var BS2: String

        lateinit var STPR_REL: String
        lateinit var STPR1: String
        lateinit var STPR2: String

        /**
         * 分類顯示名稱
         */
        lateinit var NAME: String

        // NOTE, OPERATION and OCCASION may be absent and stay null; every other field is lateinit
        // and throws if read before it is assigned.
        var NOTE: String? = null

        var OPERATION: String? = null

        var OCCASION: String? = null

    }

}
