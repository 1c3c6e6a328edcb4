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
    private String resultMessage = "";
    /** The password-centre data (JSON text) a channel page's telegram answer carries (head item 5). */
    public String PWCENTER = "{}";
    private String message;
    private String command;
    private String statusCode = "";
    private String[] confirmMessages;
    private final java.util.Map<String, String> commandMap = new java.util.LinkedHashMap<>();

    /**
     * A trade reply's message to show; null when it has none. With a command the page acts on it
     * (e.g. "...RELOAD", or "@KEY" opening the function mapped under KEY in the command map).
     */
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    /** The reply's status ("-1": the message is shown at once even with active pop messages). */
    public String getStatusCode() { return statusCode; }
    /** "1" when the reply's message waits for the active pop message (pop messages on, status not "-1"). */
    public String getActivePopFlag() {
        return ACCInfo.getInstance().isActivePopMsg() && !"-1".equals(statusCode) ? "1" : "0";
    }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    /** Confirm entries "message:posLabel,posAction;negLabel,negAction"; null when none. */
    public String[] getConfirmMessages() { return confirmMessages; }
    public void setConfirmMessages(String[] confirmMessages) { this.confirmMessages = confirmMessages; }
    public java.util.Map<String, String> getCommandMap() { return commandMap; }
    public boolean hasCommand(String key) { return commandMap.containsKey(key); }

    /**
     * The report tabs of the order pages ({title, request function} rows), from the trade
     * parameters the accounts reply gave (STOCK_TABS, FUTURE_TABS, GLOBAL_TABS, OVERSEAS_TABS).
     */
    public String[][] getStockTabs() { return getFuncList("STOCK_TABS"); }
    public String[][] getFutureTabs() { return getFuncList("FUTURE_TABS"); }
    public String[][] getGlobalTabs() { return getFuncList("GLOBAL_TABS"); }
    public String[][] getOverseasTabs() { return getFuncList("OVERSEAS_TABS"); }

    /** The web page an account reply asks to open ("" when none). */
    private String url = "";

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url == null ? "" : url; }

    /**
     * The commands of menu type (an account page tab's "SO", "FO", "GO", "EO", "IO", or a "%..."
     * sub-menu's code): one {name, code, command} row per menu line of that type, in reply order;
     * null when the reply has none.
     */
    public String[][] getMenuCommands(String menuType) {
        List<AccountMenuHelper.MenuItem> items = getMenuHelper().getMenuItems(menuType);
        if (items.isEmpty()) {
            return null;
        }
        String[][] rows = new String[items.size()][];
        for (int i = 0; i < rows.length; i++) {
            AccountMenuHelper.MenuItem item = items.get(i);
            rows[i] = new String[]{item.itemName, item.itemCommandCode, item.itemCommand};
        }
        return rows;
    }

    /** The account page tabs' commands (getMenuCommands of SO, FO, GO, EO and IO). */
    public String[][] getStockMenus() { return getMenuCommands("SO"); }
    public String[][] getFuturesMenus() { return getMenuCommands("FO"); }
    public String[][] getSubBrokerageMenus() { return getMenuCommands("GO"); }
    public String[][] getOverseasFuturesMenus() { return getMenuCommands("EO"); }
    public String[][] getFundMenus() { return getMenuCommands("IO"); }

    /** The account function menu of the reply's "|>M" lines. */
    public AccountMenuHelper getMenuHelper() { return new AccountMenuHelper(menuList); }

    /** A {title, function} list among the trade parameters (e.g. TLIST), "title:function" pairs. */
    public String[][] getFuncList(String key) {
        String value = com.drateto.securities.utility.TPParameters.getInstance().get(key);
        if (value.isEmpty()) {
            return new String[0][];
        }
        String[] pairs = value.split(",");
        String[][] rows = new String[pairs.length][];
        for (int i = 0; i < pairs.length; i++) {
            int colon = pairs[i].indexOf(':');
            rows[i] = colon < 0 ? new String[]{pairs[i], ""} : new String[]{pairs[i].substring(0, colon), pairs[i].substring(colon + 1)};
        }
        return rows;
    }

    /** The message of an account request's reply ("" when the reply had none). */
    public String getResultMessage() { return resultMessage; }
    public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }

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

    /** The page data as a Bundle (PassArguments carries it to the account detail page). */
    public android.os.Bundle toBundle() {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("cssName", cssName);
        b.putString("cssFile", cssFile);
        b.putString("loginHtmlTitle", loginHtmlTitle);
        b.putString("loginHtml", loginHtml);
        b.putString("htmlData", htmlData);
        b.putString("htmlParams", htmlParams);
        b.putString("message", message);
        b.putSerializable("accountList", new ArrayList<>(accountList));
        b.putSerializable("menuList", new ArrayList<>(menuList));
        return b;
    }

    @SuppressWarnings("unchecked")
    public void fromBundle(android.os.Bundle b) {
        if (b == null) {
            return;
        }
        cssName = b.getString("cssName", "");
        cssFile = b.getString("cssFile", "");
        loginHtmlTitle = b.getString("loginHtmlTitle", "");
        loginHtml = b.getString("loginHtml", "");
        htmlData = b.getString("htmlData", "");
        htmlParams = b.getString("htmlParams", "");
        message = b.getString("message");
        if (b.getSerializable("accountList") != null) {
            accountList = (List<String[]>) b.getSerializable("accountList");
        }
        if (b.getSerializable("menuList") != null) {
            menuList = (List<String[]>) b.getSerializable("menuList");
        }
    }
}
