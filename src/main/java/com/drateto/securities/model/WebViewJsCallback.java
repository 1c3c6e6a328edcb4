package com.drateto.securities.model;

/**
 * What a certificate-using web page (JsBridgeWebView) asks its page for: answer a script function
 * with the certificate, with data signed by it, or with nothing; load an address on the UI thread;
 * download a document the page offers.
 */
public interface WebViewJsCallback {
    void callJsWithCertificate(String jsName);

    void callJsWithCertificateData(String parameter, String jsName);

    void callJsWithEmptyData(String jsName);

    void loadUrlOnUiThread(String url);

    void loadDownloadUrl(String url);
}
