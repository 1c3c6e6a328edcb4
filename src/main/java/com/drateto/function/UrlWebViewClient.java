package com.drateto.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.draw.DialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

public class UrlWebViewClient extends WebViewClient {

    /**
     * Names a command link may use; valueOf on the text before the first "(" picks one, so a name
     * not listed here makes valueOf throw IllegalArgumentException.
     */
    private enum StrList {
        $SO, $SY, $FO, $GO, $EO,
        $STOCK, //商品代號
        $UPPAGE, //返回上一頁
        $INFO, //訊息
        $URL //連結
    }

    Activity activity;
    private String fileUrlPrefix;
    private IFunction function;
    private Properties languageProperties;

    public UrlWebViewClient(final Activity activity, IFunction function, Properties languageProperties) {
        this.activity = activity;
        fileUrlPrefix = "file://" + this.activity.getFilesDir().getPath() + "/";
        this.function = function;
        this.languageProperties = languageProperties;
    }

    private WebUrlListener listener;

    /**
     * Returns true when the link is a $ command, so the WebView does not load it, and false
     * otherwise. For example, "$INFO(Title,Body)" gives strCommand "$INFO" and items
     * ["Title","Body"]. The split keeps at most 50 parts, and the last part holds any remaining
     * commas.
     */
    private boolean handleCommand(String command, WebView view) {
        if (command.charAt(0) == '$') {
            //找到"(", 從頭起取 subString - command
            String strCommand = command.substring(0, command.indexOf("("));

            //找到最後一個")", 與"("中間的文字 subString - parameter
            String[] items = command.substring(command.indexOf("(") + 1, command.lastIndexOf(")")).split(",", 50);

            // $SO, $SY, $FO, $GO and $EO have no case, so they do nothing here but still return
            // true.
            switch (StrList.valueOf(strCommand)) {
                case $STOCK:
                    requestStockItem(items[0]);
                    break;
                case $UPPAGE:
                    if (view.canGoBack()) {
                        view.goBack();
                    }
                    break;
                case $INFO:
                    Bundle bConfig = new Bundle();
                    bConfig.putString("title", items[0]);
                    bConfig.putString("message", items[1]);
                    DialogBuilder.createMessageDialog(activity, bConfig, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                    break;
                case $URL:
                    // items[2] is the URL-encoded page title; if decoding fails, the title falls
                    // back to an empty string.
                    String decodedUrl = null;
                    try {
                        decodedUrl = URLDecoder.decode(items[2], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (decodedUrl == null) decodedUrl = "";
                    // When items[0] is "Y" (in any case), the page opens through ShowWebUrl after
                    // a charge check; any other value passes the raw items and title to
                    // openWebView.
                    if (items[0].equalsIgnoreCase("Y")) {
                        String key = items[3];
                        boolean isFreeURl = false;
                        String tempStr = "";
                        int pro = -1;
                        // A key containing "free;" marks a free page whose address is the text
                        // after it; for example, "free;abc" gives pro 0 and tempStr "abc". Keys of
                        // five characters or fewer are never free.
                        if (key.length() > 5) {
                            pro = key.indexOf("free;");
                            if (pro > -1) {
                                tempStr = key.substring(pro + 5);
                                isFreeURl = true;
                            } else {
                                isFreeURl = false;
                            }
                        }
                        NetworkManager networkManager = NetworkManager.peekInstance();
                        // Only a non-free page on a non-zero telecom type without Wi-Fi asks the
                        // user to confirm a possible charge first.
                        if (!isFreeURl &&
                                networkManager.getTelecomType() != 0 &&
                                !isWifiConnected()) {
                            final String[] confirmParams = new String[]{items[3], decodedUrl};
                            DialogBuilder.createConfirmDialog(activity,
                                    android.R.drawable.ic_dialog_alert,
                                    languageProperties.getProperty("MSG_NOTIFICATION"),
                                    languageProperties.getProperty("TO_SAY_CHARGE"),
                                    languageProperties.getProperty("OK"),
                                    (dialog, which) -> {
                                        Bundle bData = new Bundle();
                                        bData.putString("webviewtitle", confirmParams[1]);
                                        // Confirmed pages carry the whole key items[3] as the
                                        // address and leave out the webviewonlyrul flag.
                                        bData.putString("webviewrul", confirmParams[0]);
                                        listener.sendEvent("ShowWebUrl", bData);
                                    },
                                    languageProperties.getProperty("CANCEL"),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                    },
                                    true
                            ).show();
                        } else {
                            String[] openParams = new String[]{isFreeURl ? tempStr : items[3], decodedUrl};
                            Bundle bData = new Bundle();
                            bData.putString("webviewtitle", openParams[1]);
                            bData.putString("webviewrul", openParams[0]);
                            bData.putBoolean("webviewonlyrul", true);
                            listener.sendEvent("ShowWebUrl", bData);
                        }
                    } else {
                        listener.openWebView(items, decodedUrl);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up one quote by code. On an unknown market or a failed send, it shows a toast and
     * closes the progress dialog; otherwise the reply arrives later in the callback.
     */
    private void requestStockItem(String code) {
        int market = MarketCodes.resolveMarket(code);
        if (market == -1) {
            ToastUtil.showMessage(activity, "無此報價權限");
            function.dismissProgressDialog();
            return;
        }
        int retCode = RDXTelegram.sendTelegram(market,
                RDXTelegram.buildPushQueryFieldsUrl(code, null),
                null, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // Only the first parsed item is used, and it reaches showItem only when its code
                // matches the requested one, so a reply for another code is ignored.
                STKItem item = RDXParser.parseTelegram(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data)).items.get(0);
                if (item.code != null && item.code.equals(code)) {
                    listener.showItem(item);
                }
            }
            @Override
            public void callbackTimeout() {
            }
        });
        // A negative return means the request was not sent; the listener turns the code into a
        // message.
        if (retCode < 0) {
            ToastUtil.showMessage(activity, listener.errorMessage(retCode));
            function.dismissProgressDialog();
        }
    }

    /**
     * True only when an active network exists and it is Wi-Fi; having no active network counts as
     * not Wi-Fi.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)activity.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null &&
                ConnectivityManager.TYPE_WIFI == networkInfo.getType()) return true;
        else return false;
    }

    public void setListener(WebUrlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view != null) view.invalidate();
    }

    public void setFontScale(float fontScale) {
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Dial links open the dialer with the number filled in instead of loading in the WebView;
        // for example, "tel: 12345 " dials "12345".
        if (url.startsWith("tel:")) {
            String number = url.substring(url.indexOf("tel:") + 4).trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                    "tel:" + number));
            activity.startActivity(intent);
            return true;
        }
        if (url.indexOf("file://") == 0) {
            url = url.substring(url.indexOf("/files/") + 7);
            url = url.replace(fileUrlPrefix, "");
            return handleCommand(url, view);
        }
        return false;
    }

    /**
     * Implemented by the host to show quotes, turn send error codes into text, post events and
     * open pages.
     */
    public interface WebUrlListener {
        void showItem(STKItem item);

        String errorMessage(int resultCode);

        void sendEvent(String eventName, Bundle data);

        void openWebView(String[] items, String url);
    }
}
