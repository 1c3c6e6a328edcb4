package com.drateto.variable.`object`.mtf

/**
 * Every field is a nullable String, so flags such as enable, rec and arrival are held and compared
 * as text.
 */
class Response_223 : Response() {

    var ver: String? = null
    var list: MutableList<List>? = null

    /**
     * This nested List hides kotlin.collections.List inside the class, so list holds these
     * entries.
     */
    inner class List {
        var acc: String? = null         // 最後帳號
        var n: String? = null            // 交易代碼
        var passtype: String? = null     // 是否使用快速登入對應類型
        var ver: String? = null          // 請求版次
        var enable: String? = null       // 個別交易功能點開關
        var rec: String? = null          // 要不要在首頁顯示交易紀錄
        var arrival: String? = null      // 是否要查詢最新的申報到價狀態[0:不要] [1:一般終端] [2:台灣離岸] [3:其他離岸] [4:帳號式]
        var iconVer: String? = null      // 大陸增加Item主頁圖示路徑
        var pid: String? = null          // 大陸增加Item主頁進入程式Package名稱
        var sn: String? = null           // 多個欄位代碼文字流水號
        var pk: String? = null           // 交易值
        var seq: String? = null          // 排序
        var icon: String? = null         // 此為另外網址給APP Icon載入, 填上網址
    }

}
