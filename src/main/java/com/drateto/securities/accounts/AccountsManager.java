package com.drateto.securities.accounts;

import android.content.DialogInterface;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.phone.login.ITPLoginHelper;

import java.util.HashMap;

/**
 * Runs the account page's menu commands. A command is the request text of the menu line (e.g.
 * "FUN=W3001;..."), possibly with parameters "\u0002KEY\u0002" (buildPageData fills them); one
 * that starts with "[title]" or "{title}" opens a sub page whose request follows the bracket. The
 * request itself goes to the listening page (OnPageListener.onPageCommand), which sends it to the
 * trade server through the login helper and shows the reply.
 */
public class AccountsManager {
    private final ITPLoginHelper loginHelper;
    private final AccountsObject accountsObject;
    private AccountVariable accountVariable;
    private OnPageListener pageListener;
    private OnErrorListener errorListener;

    public AccountsManager(ITPLoginHelper loginHelper, AccountsObject accountsObject, AccountVariable accountVariable) {
        this.loginHelper = loginHelper;
        this.accountsObject = accountsObject;
        this.accountVariable = accountVariable;
    }

    public void setOnPageListener(OnPageListener listener) {
        this.pageListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public AccountVariable getAccountVariable() {
        return accountVariable;
    }

    public void setAccountVariable(AccountVariable accountVariable) {
        this.accountVariable = accountVariable;
    }

    /**
     * The request a command sends: each "\u0002KEY\u0002" filled from what the page's requests
     * carry (SN, IMEI, MARGIN, UA, UID, PID, BROKER, and the quote types UST, HKT, CNT), which are
     * also put into info. An unknown KEY becomes "".
     */
    public String buildPageData(String content, HashMap<String, String> info) {
        info.put("SN", accountVariable.sn);
        info.put("IMEI", accountVariable.imei);
        info.put("MARGIN", String.valueOf(accountVariable.margin));
        info.put("UA", accountVariable.userAgent);
        info.put("UID", accountVariable.uniqueId);
        info.put("PID", accountVariable.productId);
        info.put("BROKER", accountVariable.brokerId);
        info.put("UST", accountVariable.usType == null ? "" : accountVariable.usType);
        info.put("HKT", accountVariable.hkType == null ? "" : accountVariable.hkType);
        info.put("CNT", accountVariable.cnType == null ? "" : accountVariable.cnType);
        if (content == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        int start;
        while ((start = content.indexOf('\u0002', from)) >= 0) {
            int end = content.indexOf('\u0002', start + 1);
            if (end < 0) {
                break;
            }
            out.append(content, from, start);
            String value = info.get(content.substring(start + 1, end));
            out.append(value == null ? "" : value);
            from = end + 1;
        }
        out.append(content.substring(from));
        return out.toString();
    }

    /** Hands a request to the listening page to send; an empty one is reported as an error. */
    public void sendPageData(String pageData, boolean showProgress) {
        if (pageData == null || pageData.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError("");
            }
            return;
        }
        if (pageListener != null) {
            pageListener.onPageCommand(null, pageData);
        }
    }

    /**
     * Opens the sub page of menu code: the page is told its title (the text in the brackets), then
     * the request after the bracket is sent.
     */
    public void openSubPage(String menuCode, String content, Object extra) {
        int close = content.startsWith("[") ? content.indexOf(']') : content.indexOf('}');
        String title = close > 0 ? content.substring(1, close) : "";
        String request = close > 0 ? content.substring(close + 1) : content;
        if (pageListener != null) {
            pageListener.onPageInfo(title, menuCode);
            pageListener.onPageCommand(menuCode, buildPageData(request, new HashMap<String, String>()));
        }
    }

    /** Runs the command of menu code: a sub page for a bracketed one, else its request. */
    public void executeCommand(String menuCode, String command, String title, Object extra) {
        if (command.startsWith("[") || command.startsWith("{")) {
            openSubPage(menuCode, command, extra);
        } else {
            sendPageData(buildPageData(command, new HashMap<String, String>()), true);
        }
    }

    /** The page the manager's requests and sub pages go to. */
    public interface OnPageListener {
        /** Sends funcCommand (the request of menu code menuCode; null when not a menu's). */
        void onPageCommand(String menuCode, String funcCommand);

        /** A sub page of menu code opens with title. */
        void onPageInfo(String title, String menuCode);

        void onDialogResult(DialogInterface dialog, boolean checked);
    }

    public interface OnErrorListener {
        void onError(String message);
    }
}
