/*
 * Shows a web page in a DratetoWebView with a progress bar, and lets the page's JavaScript send
 * the app back to the menu. onAttach reads the product id, unique id and IMEI from static holders.
 * onCreateView loads the properties, takes the base URL from FUNDATION_URL2, adds the query
 * parameters and then loads the page, and that order is required. The two client classes show or
 * hide the progress bar as the page loads. The action bar is hidden while the fragment is active
 * and shown again in onDestroyView.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoWebView;

public class FundationInfoFragment extends BaseFragment2 {

    private View contentView;
    private DratetoWebView webView;
    private ProgressBar progressBar;
    /**
     * Handler() binds to the looper of the thread that builds the fragment. JavaScript interface
     * calls arrive on a WebView background thread, so notify posts its work here.
     */
    private Handler handler = new Handler();
    private String url;
    private String prodId;
    private String uniqueId;
    private String imei;

    /**
     * Registered under the name "external" in loadWebPage, so the page reaches it as
     * window.external.
     */
    final class JsBridge {

        /**
         * Called from the page's JavaScript; a "FUN...=BACK;" command returns to the menu.
         */
        @JavascriptInterface
        public void notify(final String command) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String event = null;

                    // A command counts only if it starts with "FUN", in any case. The event is
                    // everything after the first "=", so "FUN=BACK;" gives "BACK;". A command with
                    // no "=" makes indexOf return -1, and the event becomes the whole command.
                    if (command.toUpperCase().startsWith("FUN")) {
                        event = command.substring(command.indexOf("=") + 1,
                                command.length());
                    }

                    if (event != null) {
                        // The trailing semicolon is part of the match, and case is ignored, so
                        // "fun=back;" also returns to the menu.
                        if (event.equalsIgnoreCase("BACK;")) {
                            Bundle config = new Bundle();
                            config.putString("FunctionType", "EventManager");
                            config.putString("FunctionEvent", "Menu");

                            progressHelper.doFunctionEvent(config);
                        } else {
                            Log.e("FundationInfoFrame",
                                    "CAN NOT PARSE COMMAND FROM WEB JAVASCRIPT ["
                                            + command + "]");
                        }
                    } else {
                        Log.e("FundationInfoFrame",
                                "CAN NOT PARSE COMMAND FROM WEB JAVASCRIPT ["
                                        + command + "]");
                    }
                }

            });
        }

    }

    class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar when loading finishes, in case the progress callback never reported
            // 100.
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            super.onPageFinished(view, url);
        }

    }

    class WebProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar appears while progress is under 100 and hides at exactly 100. Checking
            // isShown keeps it from toggling visibility again on every update.
            if (!progressBar.isShown() && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (progressBar.isShown() && newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().hide();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // These are read once when the fragment attaches and used later to build the URL.
        prodId = CommonInfo.prodID;
        uniqueId = CommonInfo.uniqueID;
        imei = PhoneInfo.imei;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        // url is reset from the configuration on each onCreateView, so appendUrlParams below adds
        // the parameters only once per view.
        url = configProperties.getProperty("FUNDATION_URL2", "");

        // setBottomMenuEnable(true) is called on progressHelper before the layout is inflated.
        progressHelper.setBottomMenuEnable(true);

        getSupportActionBar().hide();

        contentView = inflater.inflate(
                R.layout.fragment_framelayout_webview,
                container,
                false);
        contentView.setBackgroundColor(Color.BLACK);

        progressBar = (ProgressBar) contentView
                .findViewById(R.id.phone_progress);
        progressBar.setVisibility(View.INVISIBLE);

        appendUrlParams();
        loadWebPage();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getSupportActionBar().show();
    }


    /**
     * Appends straight onto url with nothing added between the configured base and prodId. The
     * result is base + prodId + "&ver=" + versionCode + "&uid=" + uniqueId + "&hid=" + imei.
     */
    public void appendUrlParams() {
        url += (prodId + "&ver=" + CommonInfo.versionCode + "&uid=" + uniqueId
                + "&hid=" + imei);
    }

    public void loadWebPage() {
        webView = (DratetoWebView) contentView
                .findViewById(R.id.androidcht_ui_webview_framelayout_webview);
        // Only "Y", in any case, turns the WebView background black. A missing key defaults to
        // "N".
        String newUI = configProperties.getProperty("FUNDATION_NEW_VERSION2", "N");

        if (newUI.equalsIgnoreCase("Y")) {
            webView.setBackgroundColor(Color.BLACK);
        }

        webView.getSettings().setBuiltInZoomControls(false);

        // Wide viewport and overview mode make the page fit the screen width, and they are set
        // only when SDK_INT is above 8.
        if (Build.VERSION.SDK_INT > 8) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.setScrollContainer(false);
        webView.setWebChromeClient(new WebProgressClient());
        webView.setWebViewClient(new WebPageClient());
        webView.addJavascriptInterface(new JsBridge(), "external");
        webView.loadUrl(url);
    }

    @Override
    public String getMenuId() {
        return "MENU_I16";
    }

}
