package com.drateto.securities.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.drateto.securities.certificate.CaData;
import com.drateto.securities.certificate.ChtCaOrder;
import com.drateto.securities.model.WebViewJsCallback;
import com.drateto.widget.DratetoWebView;

/**
 * A web view whose page can ask for the user's certificate through the JavaScript object
 * "AppBridge": getCertificate(js), signData(data, js), getNothing(js), download(url). Each is
 * handed to jsCallback, which answers the named script function (getCertificateInfo /
 * buildCertificateData give the answers' data).
 */
public class JsBridgeWebView extends DratetoWebView {
    public WebViewJsCallback jsCallback;

    public JsBridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "AppBridge");
    }

    private class Bridge {
        @JavascriptInterface
        public void getCertificate(String jsName) {
            if (jsCallback != null) jsCallback.callJsWithCertificate(jsName);
        }

        @JavascriptInterface
        public void signData(String data, String jsName) {
            if (jsCallback != null) jsCallback.callJsWithCertificateData(data, jsName);
        }

        @JavascriptInterface
        public void getNothing(String jsName) {
            if (jsCallback != null) jsCallback.callJsWithEmptyData(jsName);
        }

        @JavascriptInterface
        public void download(String url) {
            if (jsCallback != null) jsCallback.loadDownloadUrl(url);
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
