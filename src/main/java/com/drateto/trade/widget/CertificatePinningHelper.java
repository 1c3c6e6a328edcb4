package com.drateto.trade.widget;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import pinning.cert.web.PinningHelper;

/**
 * Certificate pinning of a trade web view's requests (used while CommonInfo.isCertificatePinning
 * is on): a request whose server fails the pin check is recorded and blocked with an empty
 * response, and the pinning failure text is shown; a request that passes returns null (loads).
 */
public class CertificatePinningHelper {
    private final Activity activity;
    private WebView webView;

    public CertificatePinningHelper(Activity activity) {
        this.activity = activity;
    }

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        if (PinningHelper.isAllowed(view, request)) {
            return null;
        }
        final String url = request.getUrl().toString();
        PinningHelper.recordFailedUrl(url, null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = PinningHelper.getPinningInfo()[1]
                        .replace("{@Server}", String.valueOf(request.getUrl().getHost()));
                new android.app.AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
        return new WebResourceResponse(null, null, null);
    }
}
