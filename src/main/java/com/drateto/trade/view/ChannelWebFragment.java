/*
 * Hosts a ChannelWebView in a fragment page. onCreate splits the "code" argument into channel,
 * action-bar flag and extra flag. onCreateView then either builds a custom action bar or hides it.
 * While no root view exists, it also builds the web view, applies optional "Features" properties,
 * runs the setupWebView hook, starts loading and adds the view to the content container. Activity
 * results are passed to the web view, and onDestroyView drops the view references so the next
 * onCreateView rebuilds everything.
 */
package com.drateto.trade.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.drateto.securities.object.UserGroup;
import com.drateto.securities.widget.DratetoWebViewExt;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;

import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;

public class ChannelWebFragment extends AccountBaseFragment2
{
    /**
     * Both are filled in onCreate from the arguments. The anonymous web view's getChannel reads
     * channel, and title fills the action bar text.
     */
    protected String channel, title;
    /**
     * Both default to true. A non-empty segment of the code turns a flag off unless it equals "Y",
     * ignoring case.
     */
    protected boolean showActionBar, extraEnabled;
    protected View rootView;
    protected DratetoWebViewExt webView;
    protected Button backButton;

    /**
     * The returned view's overrides read this fragment's fields each time they run rather than
     * copying them. Subclasses can override this to supply a different view.
     */
    protected DratetoWebViewExt createWebView()
    {
        return new ChannelWebView(this, true) {
            @Override
            protected WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
                // With pinning off, this returns null and never calls the parent interceptRequest.
                // With pinning on, the pinner's response is used when it is non-null; otherwise
                // the request falls through to super.
                if(CommonInfo.isCertificatePinning)
                {
                    // Binds to the fragment's webView field, which onCreateView assigns only after
                    // createWebView has returned.
                    certificatePinner.bindWebView(ChannelWebFragment.this.webView);
                    WebResourceResponse response = certificatePinner.interceptRequest(view, request);
                    if (response != null)
                    {
                        return response;
                    }
                    else
                    {
                        return super.interceptRequest(view, request);
                    }
                }
                else
                {
                    return null;
                }
            }

            @Override
            public Object getPrevious() {
                return null;
            }

            @Override
            public String getChannel() {
                return ChannelWebFragment.this.channel;
            }

            @Override
            public String getExtra() {
                // Sends an empty string instead of the user group's extra info when the third code
                // segment disabled it.
                return ChannelWebFragment.this.extraEnabled ? UserGroup.getInstance().getExtraInfo().toString() : "";
            }
        };
    }

    /**
     * Turns off the home icon, title and background of the support action bar and shows only the
     * inflated custom view. onCreateView ignores the returned view.
     */
    protected View createActionBar(LayoutInflater inflater, ViewGroup container)
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(null);
        actionBar.setDisplayShowTitleEnabled(false);

        View actionBarView = inflater.inflate(LayoutRes.trade_actionbar_normal, container, false);
        backButton = actionBarView.findViewWithTag("BtnLeft");
        backButton.setText(messageProperties.getProperty("BACK", ""));
        // Only show mode 0 gets the transparent selector; other modes keep the layout's own
        // background.
        if(CommonInfo.showMode == 0)
        {
            backButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
        }
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back pops this fragment's back stack instead of pressing the activity's back.
                getFragmentManager().popBackStack();
            }
        });
        // INVISIBLE rather than GONE, so the right button still takes up its space in the layout.
        actionBarView.findViewWithTag("BtnRight").setVisibility(View.INVISIBLE);
        TextView textView = actionBarView.findViewWithTag("Text");
        textView.setTextColor(Color.WHITE);
        textView.setText(title);

        actionBar.setCustomView(actionBarView);

        return actionBarView;
    }

    /**
     * This empty hook runs after the web view is created and its Features are applied, but before
     * startLoading, so subclasses can configure the view before the first load.
     */
    protected void setupWebView()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String code = config.getString("code", "");
        // This title is used when the arguments carry no "name".
        title = config.getString("name", "券商功能");
        STKItem stkItem = config.getParcelable("stkitem");

        channel = "";
        showActionBar = true;
        extraEnabled = true;
        if(!TextUtils.isEmpty(code))
        {
            // For example, "abc@N@Y" gives channel "abc", no action bar and extra on. "abc" alone
            // keeps both flags true, and "abc@@n" keeps the action bar but turns extra off.
            String[] variables = code.split("@");
            channel = variables[0];
            if(variables.length > 1 && !TextUtils.isEmpty(variables[1]))
            {
                showActionBar = variables[1].equalsIgnoreCase("Y");
            }
            if(variables.length > 2 && !TextUtils.isEmpty(variables[2]))
            {
                extraEnabled = variables[2].equalsIgnoreCase("Y");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(showActionBar)
        {
            createActionBar(inflater, container);
        }
        else
        {
            getSupportActionBar().hide();
        }

        // rootView is null on first creation and again after onDestroyView, so the web view is
        // rebuilt on each new view lifecycle.
        if(rootView == null)
        {
            // It is inflated without a parent; the fragment framework attaches the returned root
            // itself.
            rootView = inflater.inflate(LayoutRes.drateto_channel_webview, null);
            ViewGroup contentView = rootView.findViewById(ViewIds.content);

            webView = createWebView();
            String wvprops = config.getString("Features", "");
            if(!TextUtils.isEmpty(wvprops))
            {
                webView.setWvprops(wvprops);
            }
            setupWebView();
            webView.startLoading(true);

            // Match-parent size with weight 1 lets the web view fill the content container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            contentView.addView(webView, params);
        }

        // The bottom menu is disabled on every view creation, whether or not the root was rebuilt.
        function.setBottomMenuEnable(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing these makes the next onCreateView inflate and load a fresh web view.
        backButton = null;
        rootView = null;
        webView = null;
    }
}
