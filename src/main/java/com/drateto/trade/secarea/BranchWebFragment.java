/*
 * Shows a web page full screen under a custom action bar whose left button goes back. onCreate
 * reads the title and URL from elements 0 and 1 of the Data string array in the config.
 * onCreateView, which runs afterwards, uses them to build the action bar and a WebView with
 * JavaScript enabled.
 */
package com.drateto.trade.secarea;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.trade.account.AccountBaseFragment2;

import com.drateto.function.LayoutRes;

public class BranchWebFragment extends AccountBaseFragment2
{
	private String title;
	private String url;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String[] data = config.getStringArray("Data");

		title = data[0];
		url = data[1];

		getView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate( LayoutRes.trade_actionbar_normal, container , false );

		getSupportActionBar().setDisplayShowCustomEnabled(true) ;
		getSupportActionBar().setDisplayShowHomeEnabled(false) ;
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setCustomView(v) ;

		((TextView)v.findViewWithTag("Text")).setText(title);
		((Button) v.findViewWithTag("BtnLeft")).setText(messageProperties.getProperty("BACK"));

		v.findViewWithTag("BtnLeft").setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.onBackPressed();
			}
		});
		v.findViewWithTag("BtnRight").setVisibility(View.INVISIBLE);

		// The WebView fills a plain LinearLayout that becomes the fragment's view.
		LinearLayout layout = new LinearLayout(activity);

		WebView web = new WebView(activity);
		web.setWebViewClient(new BranchWebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setUseWideViewPort(true);
		web.requestFocus();

		web.loadUrl(url);

		layout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return layout;
	}

	/**
	 * Setting any WebViewClient keeps links loading inside this WebView instead of handing them to
	 * another app; this override only returns the default decision.
	 */
	private class BranchWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
