/*
 * Shows a page in an in-app web view under a custom action bar with a back button and a title.
 * onAttach reads the URL, title and optional POST body from config. onCreateView then sets up the
 * action bar and adds a web view that fills the remaining height, loading by POST when a body is
 * present and by GET otherwise. A WebViewClient routes requests through certificate pinning when
 * it is enabled, and sends each navigated URL to a subclass hook, the dialer, a stock detail
 * screen, or the web view. The back key steps back through web history before leaving the page.
 */
package com.drateto.trade.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drateto.widget.DratetoWebView;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.widget.CertificatePinningHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;

import com.drateto.function.LayoutRes;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 內建瀏覽器
 *
 */
public class WebViewFragment extends AccountBaseFragment2 {

    /**
     * Filled from config in onAttach, before onCreateView uses them.
     */
    private String url, title;
    private String postData;

    private TextView mTitle;
    private DratetoWebView mWebView;
    protected View mActionbarView;

    /**
     * Subclasses may override this to supply another action bar layout; setupTitleBar expects
     * views tagged Text, BtnLeft and BtnRight in it.
     */
    protected View createActionBarView(LayoutInflater inflater, ViewGroup container) {
        View actionbarView = inflater.inflate(LayoutRes.trade_actionbar_normal, container, false);
        return actionbarView;
    }

    public String getPostData() {
        return this.postData;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Shows the support action bar with only the custom view, disables the bottom menu, and
     * installs the title bar built from createActionBarView.
     */
    protected ActionBar setupActionBar(LayoutInflater inflater, ViewGroup container) {
        ActionBar actionbar = ((AppCompatActivity) activity).getSupportActionBar();

        actionbar.show();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setBackgroundDrawable(null);
        actionbar.setDisplayShowTitleEnabled(false);

        function.setBottomMenu();
        function.setBottomMenuEnable(false);
        function.setLeftMenuAccount();
        // titleBar
        mActionbarView = createActionBarView(inflater, container);
        setupTitleBar(mActionbarView);

        actionbar.setCustomView(mActionbarView);
        return actionbar;
    }

    /**
     * The url and postData passed in decide the first load: a non-empty body is encoded with
     * getEncoding's charset name and posted, and anything else is loaded with GET.
     */
    protected DratetoWebView createWebView(Context context, String url, String postData) {
        DratetoWebView mWebView = new DratetoWebView(context);
        mWebView.setWebViewClient(new UrlLoadClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Pop-ups requested by scripts are passed to DratetoWebView.handleCreateWindow.
                return mWebView.handleCreateWindow(this, view, isDialog, isUserGesture, resultMsg);
            }
        });
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支援顯示彈出式視窗
        String encoding = getEncoding();
        if (!TextUtils.isEmpty(postData)) {
            mWebView.postUrl(url, EncodingUtils.getBytes(postData, encoding));
        } else {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    protected void setupTitleBar(View actionbarView) {
        mTitle = (TextView) actionbarView.findViewWithTag("Text");
        mTitle.setText(title);
        // The back button defers to the activity's onBackPressed; the right button is hidden but
        // keeps its space in the layout.
        Button btnLeft = (Button) actionbarView.findViewWithTag("BtnLeft");
        btnLeft.setText(messageProperties.getProperty("BACK", ""));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ((Button) actionbarView.findViewWithTag("BtnRight")).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // URL, title and body come from the fragment's config; postData defaults to empty, which
        // leads to a GET load.
        url = config.getString("webviewrul");
        title = config.getString("webviewtitle");
        postData = config.getString("postData", "");
        boolean usePost = config.getBoolean("UsePostMethod");
        if (!usePost) {
            TextUtils.isEmpty(postData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setupActionBar(inflater, container);
        LinearLayout frame = new LinearLayout(activity);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // webView
        mWebView = createWebView(activity, getUrl(), getPostData());
        // Height 0 with weight 1 makes the web view take all the space left in the vertical frame.
        LinearLayout.LayoutParams contentParmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        frame.addView(mWebView, contentParmas);
        return frame;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the web view had history to go back to; otherwise the default key
        // handling runs.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private class UrlLoadClient extends WebViewClient {
        public UrlLoadClient() {
            super();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response;

            // With pinning on, every request goes through the pinning check. A null result falls
            // through to normal loading.
            if (CommonInfo.isCertificatePinning) {
                CertificatePinningHelper validator = new CertificatePinningHelper(activity);
                validator.bindWebView(mWebView);
                response = validator.interceptRequest(view, request);

                if (response != null) {
                    return response;
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Subclasses decide first; when onOverrideUrl returns true, all handling below is
            // skipped.
            if (onOverrideUrl(view, url))
                return true;

            if (url.startsWith("tel:")) {
                Intent viewIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                getActivity().startActivity(viewIntent);
            } else if (url.startsWith("http") && url.toLowerCase().contains("stockdog")) {
                // URLs containing $STOCK( open the stock detail screen. For ...$STOCK(1234), the
                // tail $STOCK(1234) loses its prefix and every ) to give the code 1234.
                int idx = url.indexOf("$STOCK");

                if (idx != -1) {
                    String s = url.substring(idx).replace("$STOCK(", "").replace(")", "");
                    STKItem stkItem = new STKItem();
                    stkItem.itemCode = s;

                    // Request bundle shape: FunctionType and FunctionEvent name the event, and
                    // Config holds a one-item ItemSet with ItemPosition 0.
                    Bundle reqObject = new Bundle();
                    Bundle reqObjectConfig = new Bundle();

                    ArrayList<STKItem> stkItems = new ArrayList<STKItem>();
                    stkItems.add(stkItem);
                    reqObject.putString("FunctionType", "EventManager");
                    reqObject.putString("FunctionEvent", "StockDetail");
                    reqObjectConfig.putParcelableArrayList("ItemSet", stkItems);
                    reqObjectConfig.putInt("ItemPosition", 0);
                    reqObject.putBundle("Config", reqObjectConfig);

                    function.doFunctionEvent(reqObject);
                } else {
                    view.loadUrl(url);
                }
            } else {
                // Other URLs go first to DratetoWebView.handleUrl; the web view loads them only
                // when it returns false.
                if (!((DratetoWebView) view).handleUrl(url))
                    view.loadUrl(url);
            }

            // Always true, so the WebView never loads a URL by itself; every load above is
            // explicit.
            return true;
        }
    }

    protected boolean onOverrideUrl(WebView view, String url) {
        return false;
    }

    /**
     * Charset name passed to EncodingUtils when the POST body is built; subclasses may override
     * it.
     */
    public String getEncoding() {
        return "base64";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focusable in touch mode so the root view can receive the back key, which it then handles
        // like onKeyDown.
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
