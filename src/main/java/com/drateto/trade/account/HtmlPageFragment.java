package com.drateto.trade.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drateto.function.BaseFragment2;
import com.drateto.securities.object.UserGroup;

/**
 * An account HTML page (the trade menu's HTML_PAGE, TPLibAdapter's ShowHtmlPage): shows the HTML
 * its arguments carry under "HTML", or opens the address under "URL"; without either, the account
 * page the accounts reply gave (UserGroup's accounts object).
 */
public class HtmlPageFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getString("HTML") != null) {
            webView.loadDataWithBaseURL(null, args.getString("HTML"), "text/html", "utf-8", null);
        } else if (args.getString("URL") != null) {
            webView.loadUrl(args.getString("URL"));
        } else if (UserGroup.getInstance().getAccountsObject() != null) {
            webView.loadDataWithBaseURL(null, UserGroup.getInstance().getAccountsObject().getHtmlData(), "text/html", "utf-8", null);
        }
        return webView;
    }
}
