/*
 * A WebViewClient that checks certificate pinning on selected requests and shows an error dialog
 * when a check fails. Each request goes through shouldInterceptRequest, which first updates flags
 * that track a broker page and an article site. Then, only while CommonInfo.isCertificatePinning
 * is on, it picks a check. PinningHelper.isAllowed covers the request after a broker page, or
 * POSTs when no broker page was seen, and PinningHelper.handlePinning covers the first
 * article-site request and all remaining requests. A failure records the URL and posts message 1
 * to the handler, which builds the dialog from PinningHelper's pinning info and current URL.
 */
package com.drateto.function.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.draw.DialogBuilder;
import pinning.cert.web.PinningHelper;

import java.util.Properties;

public class PinningWebViewClient extends WebViewClient{
    private WebView webView;
    private Context context;

    public PinningWebViewClient(WebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    /**
     * These flags are instance state shared across requests. hasBrokerPage and articleSiteVisited
     * stay true once set, while brokerPageLoaded and firstArticleSiteLoad are cleared after the
     * one check they trigger.
     */
    private boolean articleSiteVisited;
    private boolean hasBrokerPage;
    private boolean brokerPageLoaded;
    private boolean firstArticleSiteLoad;

    /**
     * Created with the no-argument constructor, the handler runs on the looper of the thread that
     * builds this client, so the dialog appears there rather than on the thread calling
     * shouldInterceptRequest.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // mode[1] is the failure text and mode[0] picks the dialog: "Y" offers a
                    // retry, and any other value shows a plain message.
                    String mode[] = PinningHelper.getPinningInfo();
                    String failsMsg = mode[1];
                    Uri uri = Uri.parse(PinningHelper.getCurrentUrl());
                    String contentUrl = uri.getHost();
                    // The {@Server} placeholder is replaced with the host of the helper's current
                    // URL.
                    if(failsMsg.contains("{@Server}"))
                        failsMsg = failsMsg.replace("{@Server}", contentUrl);
                    if (mode[0].equals("Y")) {
                        Properties prop = CommonUtility.loadMessageProperties(context);
                        DialogBuilder.createConfirmDialog(context,
                                failsMsg,
                                prop.getProperty("YES"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A retry reloads the URL that the helper currently holds,
                                        // in this same WebView.
                                        String currentUrl = PinningHelper.getCurrentUrl();
                                        PinningHelper.setCurrentUrl(currentUrl);
                                        webView.loadUrl(currentUrl);
                                    }
                                },
                                prop.getProperty("NO"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        DialogBuilder.createMessageDialog(context, failsMsg).show();
                    }

                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
        String url = request.getUrl().toString();
        //===== broker.asp =====
        if (url.contains("/broker.asp")) {
            // A broker.asp request sets both flags, so the next request that is not a js, css or
            // ico file gets the isAllowed check below. The broker page itself loads without a
            // check.
            hasBrokerPage = true;
            brokerPageLoaded = true;
            return super.shouldInterceptRequest(view, request);
        }
        //===== GA =====
        else if (url.contains("www.google-analytics.com")) {
            // Analytics requests bypass pinning even when pinning is on.
            return super.shouldInterceptRequest(view, request);
        }
        //===== 文章網站 =====
        if (url.contains("articles.portal.example") && !articleSiteVisited) {
            // These flags are set only on the first request to the article site, even when pinning
            // is off.
            articleSiteVisited = true;
            firstArticleSiteLoad = true;
        }
        //===== 一般網址 =====
        if (CommonInfo.isCertificatePinning) {
            //===== js, css, ico =====
            String path = request.getUrl().getPath();
            // Script, style and icon files pass unchecked. So does every request after the
            // post-broker check has cleared brokerPageLoaded, until broker.asp is requested again.
            if ((path != null && (path.endsWith(".js")
                    || path.endsWith(".css")
                    || path.endsWith(".ico")))
                    || (hasBrokerPage && !brokerPageLoaded))
                return super.shouldInterceptRequest(view, request);
            //===== http post =======
            else if ((hasBrokerPage && brokerPageLoaded)
                    ||  (!hasBrokerPage && !brokerPageLoaded && request.getMethod().equals("POST"))) {
                // Clearing brokerPageLoaded here limits the broker check to one request. Without a
                // broker page, every POST is checked this way instead.
                if (hasBrokerPage)
                    brokerPageLoaded = false;
                if (PinningHelper.isAllowed(view, request))
                    return super.shouldInterceptRequest(view, request);
                else {
                    PinningHelper.recordFailedUrl(url, null);
                    //===== show error dialog =====
                    handler.sendEmptyMessage(1);

                    // An empty response with null type, encoding and body is handed back in place
                    // of the blocked resource, so the WebView does not load it itself.
                    return new WebResourceResponse(null, null, null);
                }
            }
            //===== 文章網站 =====
            else if (articleSiteVisited) {
                //===== 首次載入時做憑證驗證 =====
                if (firstArticleSiteLoad) {
                    // This is cleared before the check, so later requests fall to the else branch
                    // and load unchecked for the rest of the client's life.
                    firstArticleSiteLoad = false;
                    return PinningHelper.handlePinning(view, request, new PinningHelper.PinningCallback() {
                        @Override
                        public void onReject() {
                        }

                        @Override
                        public void onAccept() {
                            // When the helper calls onAccept, the URL is recorded and the error
                            // dialog raised. onReject does nothing here.
                            PinningHelper.recordFailedUrl(request.getUrl().toString(), null);
                            //===== show error dialog =====
                            handler.sendEmptyMessage(1);
                        }
                    });

                } else
                    return super.shouldInterceptRequest(view, request);
            }
            else {
                // Every other request in pinning mode, such as a GET with no broker page and no
                // article site yet, goes through handlePinning, and its returned response goes
                // back to the WebView.
                return PinningHelper.handlePinning(view, request, new PinningHelper.PinningCallback() {
                    @Override
                    public void onReject() {
                    }

                    @Override
                    public void onAccept() {
                        PinningHelper.recordFailedUrl(request.getUrl().toString(), null);
                        //===== show error dialog =====
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        } else
            return super.shouldInterceptRequest(view, request);
    }
}
