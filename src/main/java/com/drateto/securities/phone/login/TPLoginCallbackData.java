package com.drateto.securities.phone.login;

/**
 * What one trading-account request of the multi-broker login page (MTK_BrokerLoginFrame)
 * carries to TPLoginProcess (the login) or LoginSender (the user id's account query): who logs
 * in (branch bid, account or user id, password and its type V voice / N web, whether it is an
 * account login), the page's choices (remember the id, auto login, the foreign-account
 * parameters), the kind of login (loginType) and the TP callback's type and extra data that the
 * follow-up TPLoginRequest takes on, and who hears the outcome:
 * <ul>
 * <li>owner, the page: what 2 the accepted login's UserInfo, then what 1 its reply;</li>
 * <li>notifier, the login's messages: what 0 a refused login's reason;</li>
 * <li>listener, the account query: what 1 the reply (TPTelegramData bids / accounts), what 0 a
 * message from the server, what 2 a refusal's reason.</li>
 * </ul>
 */
public class TPLoginCallbackData {
    public ITPNotification owner;
    public ITPNotification notifier;
    public ITPNotification listener;
    public int loginType;
    public int type;
    public Object extra;
    public String bid;
    public String account;
    public String password;
    public String passwordType;
    public boolean isAccountLogin;
    public boolean rememberId;
    public boolean autoLogin;
    public String[] foreignParams;
}
