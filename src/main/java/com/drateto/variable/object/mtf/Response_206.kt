/*
 * Holds a versioned response listing markets with their item groups, selected-item options and
 * filter conditions, and checks whether a market type is among those markets; isSupport reads
 * markets, so markets must be assigned before it is called.
 */
package com.drateto.variable.`object`.mtf

class Response_206 : Response() {
    lateinit var ver: String

    /**
     * 所有市場類型
     */
    lateinit var markets: List<Market>

    /**
     * 已選項目類型
     */
    lateinit var notify: List<Notify>

    /**
     * 篩選條件
     */
    lateinit var condition: List<Condition>

    // current api support market
    fun isSupport(MarketType: String): Boolean {
        // Stays false unless a match is found, so an empty markets list yields false.
        var result = false

        for (i in 0 until markets.size) {
            // Exact, case-sensitive string comparison against mid; with mids TW and US,
            // isSupport("US") matches at index 1 and returns true.
            if (markets[i].mid.equals(MarketType)) {
                result = true
                // Stops at the first match, so duplicate mids do not change the result.
                break
            }
        }

        return result
    }

    inner class Market {
        /**
         * 市場類型
         */
        lateinit var mid: String
        /**
         * Unlike mid, this may be absent and stays null.
         */
        var mt: String? = null

        /**
         * 多少的分類項目
         */
        lateinit var group: List<Group>
    }

    inner class Group {
        /**
         * 市場中該分類群組項目名稱
         */
        lateinit var name: String

        /**
         * 組別id
         */
        lateinit var code: String

        /**
         * 該群組分類之項目資訊
         */
        lateinit var items: List<String>
    }

    inner class Condition {
        /**
         * 該篩選條件名稱
         */
        lateinit var id: String

        /**
         * 該篩選條件說明
         */
        lateinit var desc: String

        /**
         * 篩選條件名稱(中文)
         */
        lateinit var name: String

        /**
         * 篩選AP碼
         */
        lateinit var code: String

        /**
         * 是否為基本單位
         * 0: 股
         * 1: 元
         */
        var unit: String? = null

        /**
         * 條件類型
         * c:謂詞，p:受詞
         */
        var it: String? = null
    }

    inner class Notify {
        /**
         * 內部key值
         */
        lateinit var def: String

        /**
         * 顯示名稱
         */
        lateinit var desc: String

        /**
         * 是否顯示
         */
        lateinit var display: String

        /**
         * 預設勾選
         */
        lateinit var value: String
    }

}
