package com.drateto.securities.phone.login;

import com.drateto.securities.tpparser.TPTelegramData;

/**
 * 登入電文回呼介面。
 */
public interface TelegramCallback {

    /**
     * @param telegram 電文資料
     */
    void onTelegramReceived(TPTelegramData telegram);

    /**
     * @param title 提示標題
     * @param message 提示內容
     */
    void onAlert(String title, String message);
}
