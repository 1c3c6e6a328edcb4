/*
 * Shows a login page passed in its arguments. HTML in WebContent is drawn in a full-size WebView;
 * otherwise a centred white message appears on black. The message is ErrorMsg when present, else
 * the LOGIN_FAIL text of the message properties loaded in onCreate, which the fragment lifecycle
 * runs before onCreateView.
 */
package com.drateto.function.web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.variable.utility.CommonUtility;

/**
 * Login page that the server hands over as HTML (FunctionType "LoginWebView", event
 * LOGIN_WEBVIEW): shows the "WebContent" page, or the "ErrorMsg" text when no page came.
 */
public class LoginWebViewFragment extends BaseFragment2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreateView reads LOGIN_FAIL from it when no page was given.
        languageProperties = CommonUtility.loadMessageProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        // Missing arguments are treated as an empty bundle, which falls through to the message
        // branch.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String content = args.getString("WebContent");
        // An empty string counts as no page, the same as a missing one.
        if (content != null && content.length() > 0) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            layout.addView(webView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TextView message = new TextView(activity);
            message.setTextColor(Color.WHITE);
            message.setGravity(Gravity.CENTER);
            String error = args.getString("ErrorMsg");
            // An empty ErrorMsg is shown as empty text. Only a missing one falls back to
            // LOGIN_FAIL, and an absent LOGIN_FAIL property gives empty text.
            message.setText(error != null ? error : languageProperties.getProperty("LOGIN_FAIL", ""));
            layout.addView(message, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }
}
