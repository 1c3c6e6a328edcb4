/*
 * Holds the fields of a user-account response: profile strings, tokens and keys, an authority list
 * and two portfolios. Reading a lateinit field that was never set throws
 * UninitializedPropertyAccessException, while the nullable ones just stay null.
 */
package com.drateto.variable.`object`.calnodex

import com.google.gson.annotations.SerializedName

class Response_134 : Response() {
    lateinit var token: String
    lateinit var uid: String
    /**
     * Only code inside the class, or reflection, can assign this list; otherwise it stays null.
     */
    var authority: List<Authority>? = null
        private set

    lateinit var nickName: String
    lateinit var drateto_token: String
    lateinit var photo: String
    var sex: String? = null
    var birthday: String? = null
    var education: String? = null
    var marriage: String? = null
    var address: String? = null
    lateinit var mobile: String
    lateinit var email: String
    var job: String? = null
    var income: String? = null
    var invest: String? = null
    lateinit var name: String
    var time: String? = null
    lateinit var main_mem: String

    lateinit var status: String
    lateinit var description: String
    lateinit var mem: String
    lateinit var permissions: String
    lateinit var login_status: String
    lateinit var aeskey: String

    lateinit var portfolio: Portfolio
    lateinit var robotPortfolio: RobotPortfolio


    /**
     * Being inner, each instance holds a reference to an enclosing Response_134, unlike Portfolio.
     */
    inner class Authority {
        lateinit var mid: String
        lateinit var push: String
    }

    inner class RobotPortfolio {
        lateinit var code: String
        lateinit var rsn: String
        lateinit var list: List<RobotPortfolioList>
    }

    inner class RobotPortfolioList {
        lateinit var name: String
        /**
         * Gson fills this from the JSON key "c".
         */
        @SerializedName("c")
        lateinit var condition: String
    }

    /**
     * Nested, not inner, so it needs no Response_134 instance.
     */
    class Portfolio {
        lateinit var code: String
        lateinit var gsn: String
        var message: String ?= null
        lateinit var list: List<PortfolioList>
    }
    class PortfolioList {
        lateinit var name: String
        lateinit var id: String
        lateinit var stks: List<String>
    }
}
