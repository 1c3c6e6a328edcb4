package com.drateto.securities.object;

import java.util.ArrayList;
import java.util.List;

/**
 * The account page data of the TP trade server's accounts reply (W1234, W1111; read by
 * TpParser.parseAccounts): the style sheet name, the HTML the account page and the login page
 * show, and the account and menu lines (each line's item values, tag dropped). UserGroup keeps
 * the current one.
 */
public class AccountsObject {
    private String cssName = "";
    private String cssFile = "";
    private String loginHtmlTitle = "";
    private String loginHtml = "";
    private String htmlData = "";
    private String htmlParams = "";
    private List<String[]> accountList = new ArrayList<>();
    private List<String[]> menuList = new ArrayList<>();

    /** Style sheet name as the server gives it ("" = default). */
    public String getCssName() { return cssName; }
    public void setCssName(String cssName) { this.cssName = cssName; }

    /** Style sheet file the page loads (name + ".css"). */
    public String getCssFile() { return cssFile; }
    public void setCssFile(String cssFile) { this.cssFile = cssFile; }

    public String getLoginHtmlTitle() { return loginHtmlTitle; }
    public void setLoginHtmlTitle(String loginHtmlTitle) { this.loginHtmlTitle = loginHtmlTitle; }

    public String getLoginHtml() { return loginHtml; }
    public void setLoginHtml(String loginHtml) { this.loginHtml = loginHtml; }

    public String getHtmlData() { return htmlData; }
    public void setHtmlData(String htmlData) { this.htmlData = htmlData; }

    public String getHtmlParams() { return htmlParams; }
    public void setHtmlParams(String htmlParams) { this.htmlParams = htmlParams; }

    public List<String[]> getAccountList() { return accountList; }
    public void setAccountList(List<String[]> accountList) { this.accountList = accountList; }

    public List<String[]> getMenuList() { return menuList; }
    public void setMenuList(List<String[]> menuList) { this.menuList = menuList; }
}
