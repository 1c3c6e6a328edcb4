package com.drateto.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The app's WebView for its web pages (made in code or inflated); the pages set it up. */
public class DratetoWebView extends WebView
{
    public DratetoWebView(Context context)
    {
        super(context);
    }

    public DratetoWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * A window a page's script opens (WebChromeClient.onCreateWindow): the new window's first
     * address is loaded in this view instead, so the pop-up opens in place. Returns true (handled).
     */
    public boolean handleCreateWindow(WebChromeClient client, WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg)
    {
        WebView popup = new WebView(getContext());
        popup.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request)
            {
                loadUrl(request.getUrl().toString());
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * An address the page leads to that is not a web page (mailto:, sms:, market:, intent:) is
     * handed to the app that takes it; true when so handled, false for any other address (the page
     * loads it).
     */
    public boolean handleUrl(String url)
    {
        if (url == null || url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))
            return false;
        try
        {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (url.startsWith("intent:"))
            {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException | java.net.URISyntaxException e)
        {
            return false;
        }
    }
}
