/*
 * Extends Response with many string fields plus nested portfolio and authority types, to be filled
 * from JSON by Gson. Lateinit fields that the input leaves out stay unassigned and throw when
 * first read, while nullable ones remain null.
 */
package com.drateto.variable.`object`.calnodex

import com.google.gson.annotations.SerializedName

class Response_104: Response() {
    lateinit var aeskey: String
    lateinit var token: String
    lateinit var uid: String
    var kid: String? = null
    var ktime: String? = null
    var job: String? = null
    var sex: String? = null
    var income: String? = null
    var invest: String? = null
    var education: String? = null
    var marriage: String? = null
    var birthday: String? = null
    var address: String? = null
    lateinit var email: String
    lateinit var mobile: String
    lateinit var mem: String
    lateinit var status:String
    lateinit var portfolio: Portfolio
    lateinit var robotPortfolio: RobotPortfolio
    var time: String? = null
    lateinit var description: String
    lateinit var permissions: String
    /**
     * Read-only for outside code; it stays null unless populated reflectively (Gson).
     */
    val authority: List<Authority>? = null
    lateinit var photo: String
    lateinit var nickName: String
    lateinit var drateto_token: String
    lateinit var login_status: String

    /**
     * This class is inner, so each Authority instance holds a reference to an enclosing
     * Response_104; Portfolio and PortfolioList are nested instead and hold none.
     */
    inner class Authority {
        lateinit var push: String
        lateinit var mid: String
    }

    /**
     * Has its own code and message fields like Response but does not extend it, so it cannot be
     * passed where a Response is expected.
     */
    class Portfolio {
        lateinit var code: String
        var message: String? = null
        lateinit var gsn: String
        lateinit var list: List<PortfolioList>
    }

    class PortfolioList {
        lateinit var id: String
        lateinit var name: String
        lateinit var stks: List<String>
    }

    inner class RobotPortfolio{
        lateinit var rsn: String
        lateinit var code: String
        lateinit var list: List<RobotPortfolioList>
    }

    inner class RobotPortfolioList{
        /**
         * Maps the JSON key c onto condition.
         */
        @SerializedName("c")
        lateinit var condition: String
        lateinit var name: String
    }
}
