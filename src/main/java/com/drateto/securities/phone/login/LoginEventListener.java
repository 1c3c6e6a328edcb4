package com.drateto.securities.phone.login;

/**
 * 登入事件監聽器。
 */
public interface LoginEventListener {

    void onLoginStart();

    /**
     * @param result 登入結果
     */
    void onLoginResult(LoginResult result);

    /**
     * @param uiState 狀態碼
     */
    void onStatusChanged(int uiState);

    /**
     * @param notification 通知內容
     */
    void onNotification(ITPNotification notification);
}
