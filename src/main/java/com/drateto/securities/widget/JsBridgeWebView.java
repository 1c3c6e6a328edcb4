package com.drateto.securities.widget;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.drateto.securities.certificate.CaData;
import com.drateto.securities.certificate.ChtCaOrder;
import com.drateto.securities.model.WebViewJsCallback;
import com.drateto.widget.DratetoWebView;

/**
 * A web view whose page can ask for the user's certificate through the JavaScript object
 * "AppBridge": getCertificate(js), signData(data, js), getNothing(js), download(url). Each is
 * handed to jsCallback, which answers the named script function (getCertificateInfo /
 * buildCertificateData give the answers' data). A request is handed on, on the UI thread, only
 * while the page shown is on the host of the first web address the app loaded here.
 */
public class JsBridgeWebView extends DratetoWebView {
    public WebViewJsCallback jsCallback;

    public JsBridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "AppBridge");
    }

    /** The host of the first web page the app loaded here: the one site whose pages the bridge answers. */
    private String pageHost;

    @Override
    public void loadUrl(String url) {
        if (pageHost == null && url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            pageHost = Uri.parse(url).getHost();
        }
        super.loadUrl(url);
    }

    private void answer(Runnable request) {
        post(() -> {
            String url = getUrl();
            if (jsCallback != null && pageHost != null && url != null && pageHost.equals(Uri.parse(url).getHost())) {
                request.run();
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void getCertificate(String jsName) {
            answer(() -> jsCallback.callJsWithCertificate(jsName));
        }

        @JavascriptInterface
        public void signData(String data, String jsName) {
            answer(() -> jsCallback.callJsWithCertificateData(data, jsName));
        }

        @JavascriptInterface
        public void getNothing(String jsName) {
            answer(() -> jsCallback.callJsWithEmptyData(jsName));
        }

        @JavascriptInterface
        public void download(String url) {
            answer(() -> jsCallback.loadDownloadUrl(url));
        }
    }

    /** The certificate the page is given: its text (empty with none). */
    public String getCertificateInfo(Context context, CaData certificate) {
        return certificate == null || certificate.caCertData == null ? "" : certificate.caCertData;
    }

    /** The page's data signed with the certificate (empty when it can't be signed). */
    public String buildCertificateData(Context context, CaData certificate, String parameter) {
        if (certificate == null) {
            return "";
        }
        certificate.caParam = parameter;
        String signed = ChtCaOrder.signCaData(context, certificate);
        return signed == null ? "" : signed;
    }
}
