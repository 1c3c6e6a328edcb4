package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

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
}
