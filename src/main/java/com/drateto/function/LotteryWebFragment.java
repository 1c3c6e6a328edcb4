/*
 * Hosts a WebView that starts at a login URL carrying the encrypted pid/uid JSON as its query
 * value, and keeps all link navigation inside that view. The back key steps back through the page
 * history, or leaves the fragment once only the first entries remain. pid, uid and mobile come
 * from the fragment arguments on first creation and from saved state afterwards.
 */
package com.drateto.function;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.appcompat.app.ActionBar;

import com.drateto.telegram.LotteryApi;
import com.drateto.util.KeyedAesCipher;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoWebView;

import org.json.JSONObject;

public class LotteryWebFragment extends BaseFragment2 {

    private DratetoWebView webView;
    /**
     * The encrypted payload is appended directly after "encrypted=" when the page is loaded.
     */
    private String loginUrl = "http://203.0.113.104/lottery/public/v1/login?encrypted=";

    private String pid;
    private String uid;
    private String mobile;

    /**
     * The JavaScript bridge's result handler returns false for every call and does nothing else.
     */
    private JsonCallback jsCallback = new JsonCallback() {
        @Override
        public boolean onResult(JSONObject argument) {
            return false;
        }
    };

    private class WebUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every link inside this
            // fragment instead of handing it to another app.
            webView.loadUrl(url);
            return true;
        }
    }

    /**
     * The view steps back only when the current history index is above 1. For example, in a
     * history of three pages, index 2 goes back to index 1, but at index 1 or 0 the back key
     * leaves the fragment.
     */
    private void goBackOrExit() {
        if (webView.canGoBack()) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            if (backForwardList != null && backForwardList.getCurrentIndex() > 1) {
                webView.goBack();
            } else {
                activity.onBackPressed();
            }
        } else {
            activity.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation; after recreation the values come from the
        // keys that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            pid = fragmentArgs.getString("pid");
            uid = fragmentArgs.getString("uid");
            mobile = fragmentArgs.getString("mobile");
        } else {
            pid = savedInstanceState.getString("pid");
            uid = savedInstanceState.getString("uid");
            mobile = savedInstanceState.getString("mobile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bottom menu is turned off while this page is shown.
        progressHelper.setBottomMenuEnable(false);


        View actionBarView = inflater.inflate(
                LayoutRes.actionbar_style_simple,
                container, false);
        DratetoActionBarButton left = actionBarView.findViewById(ViewIds.actionbar_left);
        left.setText(messageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();

            }
        });
        actionBarView.setBackgroundColor(CommonInfo.ActionbarColor);
        actionBarView.findViewById(ViewIds.actionbar_left).setVisibility(View.VISIBLE);

        DratetoTextView title = actionBarView.findViewById(ViewIds.actionbar_title);
        title.setTextSize(DisplayUtil.dpToPx(
                activity,
                Integer.parseInt("20")));
        title.setGravity(Gravity.CENTER);
        title.setText("抽獎頁面");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().show();

        webView = new DratetoWebView(activity);


        new Build.VERSION();
        // The SDK level is read as a string and parsed; wide-viewport mode is turned on only above
        // level 8.
        if (Integer.parseInt(Build.VERSION.SDK) > 8) {
            webView.getSettings().setUseWideViewPort(true);
        }
        webView.setWebViewClient(new WebUrlClient());
        webView.requestFocus();

        JsWebView.JsBridge bridge = new JsWebView.JsBridge(activity, "", jsCallback);

        // The bridge object is exposed to page scripts under the name "external".
        webView.addJavascriptInterface(bridge, "external");

        // Only pid and uid go into the encrypted login payload; mobile is kept in state but not
        // sent.
        webView.loadUrl(loginUrl + KeyedAesCipher.encryptUrlSafe(LotteryApi.buildPidUidJson(pid, uid)));

        return webView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackOrExit();
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys match the ones onCreate reads back from savedInstanceState.
        bundle.putString("pid", pid);
        bundle.putString("uid", uid);
        bundle.putString("mobile", mobile);
    }
}
