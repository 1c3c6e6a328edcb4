package com.drateto.trade.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drateto.function.BaseFragment2;

/**
 * 帳務明細 (ACCOUNTS_DETAIL): one account inquiry's result page. Its arguments carry
 * PassArguments under "args" (the inquiry's AccountsObject reply and the Parameter naming the
 * menu command); the page shows the reply's HTML.
 */
public class AccountsDetail extends BaseFragment2 {
    /** Whether the order page now closing was opened from this page (then back returns here). */
    public static boolean fromAccountsDetail = false;
    /** The account the speed order page chose, for the detail it opens. */
    public static int selectedIndex = 0;
    public static String selectedAccountNo = "";

    /** What the detail page shows: the menu command ("name=code") and its menu context. */
    public static class Parameter {
        public String command = "";
        public boolean showDetail;
        public String title = "";
        public int menuIndex = -1;
        public String[][] menuItems;
        public String extra = "";
        /** The page data the command's request carried (AccountsManager.buildPageData). */
        public String pageData = "";
        /** The menu line the command came from; null when it came from the tab's command table. */
        public com.drateto.securities.object.AccountMenuHelper.MenuItem menuItem;
        /** Whether the command came from a menu line's own button (then pageType 1). */
        public boolean fromMenuItem;
        public int pageType;

        public Parameter() {
        }

        public Parameter(String command) {
            this.command = command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public Bundle toBundle() {
            Bundle b = new Bundle();
            b.putString("command", command);
            b.putBoolean("showDetail", showDetail);
            b.putString("title", title);
            b.putInt("menuIndex", menuIndex);
            b.putSerializable("menuItems", menuItems);
            b.putString("extra", extra);
            return b;
        }

        public void fromBundle(Bundle b) {
            if (b == null) {
                return;
            }
            command = b.getString("command", "");
            showDetail = b.getBoolean("showDetail");
            title = b.getString("title", "");
            menuIndex = b.getInt("menuIndex", -1);
            menuItems = (String[][]) b.getSerializable("menuItems");
            extra = b.getString("extra", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        Bundle args = getArguments() == null ? null : getArguments().getBundle("args");
        if (args != null) {
            PassArguments passArguments = new PassArguments();
            passArguments.fromBundle(args);
            if (passArguments.mWebViewData != null) {
                webView.loadDataWithBaseURL(null, passArguments.mWebViewData.getHtmlData(), "text/html", "utf-8", null);
            }
        }
        return webView;
    }
}
