/*
 * Holds a response header of uri, serial number and version, plus a required list of field-name
 * and text pairs.
 */
package com.drateto.variable.`object`.mtf

class Response_124 : Response() {
    inner class Data {
        lateinit var fn: String // 欄位名稱
        lateinit var text: String // 欄位訊息
    }

    lateinit var uri: String // 宣告Response的URI
    lateinit var sn: String // 流水號
    lateinit var ver: String // 訊息版本
    lateinit var data: MutableList<Data> // 欄位組

}
