package com.drateto.variable.`object`.mtf

/**
 * Every field is lateinit, so set all before reading any.
 */
class Request_221 {
    lateinit var app_key: String // 用戶 key(device_key)
    lateinit var device: String // 裝置系統種類
    lateinit var app_ver: String // 配置檔版本
    lateinit var platform: String // 用戶的作業系統
    lateinit var pid: String // 交易證券商 id

    lateinit var t: String
}
