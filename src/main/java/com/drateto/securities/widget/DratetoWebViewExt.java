package com.drateto.securities.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.widget.DratetoWebView;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's web view for a broker's channel pages (password centre, web club, reports). The page
 * talks to the app through the JavaScript object "DratetoApp": postMessage(json) with a "cmd":
 * "init" (sendInitCommand), "command" {action, message} (onCommand), "channel" {channel, data}
 * (onChannelEvent), "sendto" {title, data, callback} (sendTelegram), "event" {event}
 * (onPageEvent), "error" {desc} (showErrorMessage), "json" {data} (showJsonDialog), "side"
 * {left} (onSideChanged). The app answers with sendToPage(function, json), which calls the
 * page's JavaScript function with the JSON text. The init payload identifies the app and device:
 * org (TP product), pid (package), pidDesc (serial), hid (device id), os, ver (OS version),
 * apName, apVer (app version), idNo (current user's id).
 */
public abstract class DratetoWebViewExt extends DratetoWebView {
    protected String org, pid, pidDesc, hid, os, ver, apName, apVer, idNo;
    protected final boolean initRemoteThemeColor;
    /** Request code of the page's file chooser (handleActivityResult). */
    public static final int FILE_CHOOSER_REQUEST = 0x5101;
    private final Activity activity;
    private ValueCallback<Uri[]> fileCallback;
    private final Set<String> trustedOrigins = new HashSet<>();

    public DratetoWebViewExt(Activity activity, String packageName, String sn, String versionName,
                             boolean initRemoteThemeColor, String imei) {
        super(activity);
        this.activity = activity;
        this.initRemoteThemeColor = initRemoteThemeColor;
        org = ACCInfo.getInstance().getTPProdID();
        pid = packageName;
        pidDesc = sn;
        hid = imei;
        os = "Android";
        ver = Build.VERSION.RELEASE;
        apName = packageName;
        apVer = versionName;
        UserInfo user = UserGroup.getInstance().getCurrentUser();
        idNo = user == null ? "" : user.getDecodedPersonalID();
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "DratetoApp");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return interceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded();
            }
        });
    }

    {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            }
        });
    }

    /** Hands the file the user chose for the page's file input back to the page. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallback == null) {
            return;
        }
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }

    /**
     * The page's web view features, "name=Y|N" items split by ',' or ';': zoom (zoom controls),
     * cache (N loads without the cache), js (N turns JavaScript off).
     */
    public void setWvprops(String features) {
        for (String item : features.split("[,;]")) {
            String[] kv = item.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            boolean on = kv[1].trim().equalsIgnoreCase("Y");
            switch (kv[0].trim().toLowerCase()) {
                case "zoom": getSettings().setBuiltInZoomControls(on); break;
                case "cache": getSettings().setCacheMode(on ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE); break;
                case "js": getSettings().setJavaScriptEnabled(on); break;
                default: break;
            }
        }
    }

    /**
     * Loads the channel page: the web club address with the channel named (channel=...); with
     * clearHistory the pages seen before are forgotten.
     */
    public void startLoading(boolean clearHistory) {
        String url = getWebClubUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String channel = getChannel();
        if (!TextUtils.isEmpty(channel)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("channel", channel).build().toString();
        }
        if (clearHistory) {
            clearHistory();
        }
        loadPage(url);
    }

    /** The page's bridge object; calls arrive on a background thread and run on the UI thread. */
    private class Bridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedUrl(getUrl())) {
                        dispatch(json);
                    }
                }
            });
        }
    }

    /** Hands one page message to its handler; a message that is not JSON is dropped. */
    protected void dispatch(String json) {
        try {
            JSONObject m = new JSONObject(json);
            switch (m.optString("cmd")) {
                case "init": sendInitCommand(); break;
                case "command": onCommand(m.optString("action"), m.optString("message")); break;
                case "channel": onChannelEvent(m.optString("channel"), m.optString("data")); break;
                case "sendto": sendTelegram(m.optString("data"), m.optString("title"), m.optString("callback")); break;
                case "event": onPageEvent(m.optString("event")); break;
                case "error": showErrorMessage(m.optString("desc")); break;
                case "json": showJsonDialog(m.optString("data")); break;
                case "side": onSideChanged(m.optBoolean("left")); break;
                default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Calls the page's JavaScript function with the JSON text. */
    public void sendToPage(String function, String json) {
        final String script = function + "(" + JSONObject.quote(json) + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Loads the page at url. */
    public void loadPage(String url) {
        String origin = originOf(url);
        if (origin != null) {
            trustedOrigins.add(origin);
        }
        loadUrl(url);
    }

    /** A page finished loading; by default a web club or loaded page is told who the app is (init). */
    public void onPageLoaded() {
        if (isTrustedUrl(getUrl())) {
            sendInitCommand();
        }
    }

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri u = Uri.parse(url);
        if (u.getScheme() == null || u.getHost() == null) {
            return null;
        }
        return u.getScheme().toLowerCase() + "://" + u.getHost().toLowerCase() + ":" + u.getPort();
    }

    private boolean isTrustedUrl(String url) {
        String origin = originOf(url);
        return origin != null && (origin.equals(originOf(getWebClubUrl())) || trustedOrigins.contains(origin));
    }

    /** A request of the page; null lets the web view load it. */
    protected WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    /** A channel event of the page; by default it is a command. */
    public void onChannelEvent(String channel, String data) {
        onCommand(channel, data);
    }

    public abstract Object getPrevious();

    public abstract void onCommand(String action, String message);

    public abstract String getChannel();

    public abstract void sendTelegram(String jsonString, String title, String callbackTag);

    public abstract void showErrorMessage(String errorDesc);

    public abstract void showJsonDialog(String jsonString);

    public abstract String getWebClubMode();

    public abstract String getWebClubUrl();

    public abstract void onSideChanged(boolean isLeft);

    public abstract boolean onHeaderHeightChanged(WebView view, int headerHeight);

    public abstract long getServerTime();

    public abstract String getExtra();

    public abstract void sendInitCommand();

    public abstract void onPageEvent(String event);
}
