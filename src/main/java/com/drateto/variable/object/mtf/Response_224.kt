package com.drateto.variable.`object`.mtf

/**
 * All fields are nullable Strings; rec uses the text values Y and N, not a Boolean.
 */
class Response_224 : Response() {

    var ver: String? = null
    var list: MutableList<List>? = null

    /**
     * This nested List hides kotlin.collections.List inside the class, so list holds these
     * entries.
     */
    inner class List {
        var n: String? = null
        var text: String? = null    // 子選單名稱
        var url: String? = null     // 子選單URL
        var ver: String? = null     // 請求版次
        var seq: String? = null     // 序號
        var enable: String? = null  // 個別交易功能點開關
        var rec: String? = null     // 要不要在首頁顯示交易紀錄(Y:顯示 N:不顯示)
        var icon: String? = null    // 固定於左側的 DropMenu，需回此字串，字串定義如下：
        // NEWS: 即時新聞
        // MKT: 即時行情（加權）
        // STOCK: 個股作業
        // ACC: 帳戶權益
        // C_CENTER: 信用交易中心
        var arrival: String? = null // 是否要查詢最新的申報到價狀態[0:不要] [1:一般終端] [2:台灣離岸] [3:其他離岸]
        var iconVer: String? = null // 大陸增加Item主頁圖示路徑
        var schema: String? = null
        var pid: String? = null     // 大陸增加Item主頁進入程式Package名稱
        var pk: String? = null      // NM:99:M36,M1:萬用交易, [/^ABC.+/]:匹配正規表示式AB開頭字串
    }

}
