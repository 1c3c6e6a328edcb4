/*
 * Shows an HTML string from the fragment arguments, under the key WebContent, in a full-width web
 * view beneath a custom action bar whose only active control exits the app. onAttach loads the
 * config and message properties before onCreateView reads the message texts for the exit label and
 * title. The exit button and the back key both finish the activity and end the process. Link taps
 * go through LinkWebViewClient rather than letting the web view navigate by itself.
 */
package com.drateto.function.k7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.LayoutRes;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoWebView;

public class WebContentFragment extends BaseFragment2
{

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Shows the action bar again, since RiskAgreementFragment hides it in onDestroyView.
        getSupportActionBar().show();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Runs before onCreateView, so LanguageProperties is set by the time the exit label and
        // title read it.
        configProperties = CommonUtility.loadConfigProperties(activity);
        LanguageProperties = CommonUtility.loadMessageProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View actionbar = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);

        Button button_left = (Button) actionbar.findViewWithTag("BtnLeft");
        button_left.setText(LanguageProperties.getProperty("EXIT"));
        button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // finish followed by System.exit(0) ends the whole process, not only this screen.
                activity.finish();
                System.exit(0);
            }
        });

        Button button_right = (Button) actionbar.findViewWithTag("BtnRight");
        // The right button is INVISIBLE rather than GONE, so it still holds its space in the bar.
        button_right.setVisibility(View.INVISIBLE);

        TextView textView = (TextView) actionbar.findViewWithTag("Text");
        textView.setTextColor(Color.WHITE);
        textView.setText(LanguageProperties.getProperty("MSG_NOTIFICATION"));

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionbar);

        // The web view is created in code, not inflated, and gets the link client before loading
        // so any link in the content is routed through it.
        DratetoWebView webView = new DratetoWebView(activity);
        webView.setWebViewClient(new LinkWebViewClient());

        String content = FragmentArgs.getString("WebContent");
        // The string is loaded as UTF-8 HTML with about:blank as base URL and no history URL.
        webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 with a wrap_content height lets the web view take the spare vertical space of
        // its vertical LinearLayout wrapper.
        params.weight = 1;

        LinearLayout result = new LinearLayout(activity);
        result.setOrientation(LinearLayout.VERTICAL);
        result.setLayoutParams(params);

        result.addView(webView, params);

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back ends the process the same way the exit button does; any other key falls through
            // and returns false.
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                System.exit(0);
                break;
        }
        return false;
    }

    private class LinkWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // "tel:" matches only at the start of the URL. ACTION_DIAL opens the
            // dialer without placing the call. http and https pages load in this same view, and
            // any other scheme is dropped. Returning true means the web view never navigates on
            // its own.
            if (url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:"))
            {
                view.loadUrl(url);
            }
            return true;
        }
    }

}
