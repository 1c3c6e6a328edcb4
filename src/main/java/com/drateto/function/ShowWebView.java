/*
 * Shows a page from the fragment arguments in a WebView and turns special link clicks into app
 * actions. Two WebViews share the body layout: the content view (id 100) holds the starting page,
 * and the URL view (id 101) stays hidden until a `$URL` link or `loadUrlWithCharge` swaps the two.
 * In the content view, `tel:` links open the dialer. Links under the app files directory that
 * start with `$` are parsed by `handleFunctionUrl` into a quote popup, a back step, a message
 * dialog or a page load. Page loads ask for confirmation unless Wi-Fi is active, the network
 * manager reports telecom type 0, or the link carries a `free;` marker.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.PopupMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ShowWebView extends BaseFragment2{
	private WebView urlWebView = null;
	private WebView contentWebView = null;
	private String webUrl = null;
	private String pageTitle = null;
	private TextView titleText;
	/**
	 * Constant names must match the text before "(" in a `$` link exactly, because
	 * `handleFunctionUrl` looks them up with `valueOf`; only `$STOCK`, `$UPPAGE`, `$INFO` and
	 * `$URL` have handling.
	 */
	enum StrList{
		$SO,
		$SY,
		$FO,
		$GO,
		$EO,
		$STOCK,
		$UPPAGE,
		$INFO,
		$URL
		
	}
	/**
	 * Runs before `onCreateView`, so `baseUrl`, the title, the page text or URL, and `dpiScale`
	 * are ready when views are built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// `baseUrl` is the base for HTML content loaded by data; it is also the prefix that
		// `UrlOverrideWebViewClient` strips from file links before they are parsed.
		baseUrl = "file:///data/data/"+activity.getPackageName()+"/files/";
		
		
        languageProperties = CommonUtility.loadMessageProperties(activity);
		// Depending on the `webviewonlyrul` flag, this value is either a URL to load or raw HTML
		// text.
		webUrl = args.getString("webviewrul");
		pageTitle = args.getString("webviewtitle");
		//*******螢幕resize設定
		DisplayMetrics dm = new DisplayMetrics();
        float density;
        
        WindowManager wmMgr = activity.getWindowManager();
        
        Display d = wmMgr.getDefaultDisplay();

        d.getMetrics(dm);

        density = dm.density;
        int height = dm.heightPixels;
        // Screen height in inches divided by 3; the float `density` makes this float division, so
        // 1920 px at density 3 gives 1920/480/3 = 1.333, later used to scale the stock popup.
        dpiScale = (height/(density*160))/3;
	}
	
	
	private String baseUrl = "";
	private View bodyView;
	private float dpiScale;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_show_webview, container, false);
		bodyView = view.findViewById(R.id.layoutBody);
		
		View ActionbarView = inflater.inflate(R.layout.actionbar_new_normal, container, false);

		// Show mode 3 swaps in a different action bar layout; both layouts must carry the `Text`,
		// `BtnLeft` and `BtnRight` tags looked up below.
		if (CommonInfo.showMode == 3) {
			ActionbarView = inflater.inflate(R.layout.actionbar_normal_v3, container, false);
		}
		titleText = ActionbarView.findViewWithTag("Text");

		titleText.setText(pageTitle);
		Button btnLeft = ActionbarView.findViewWithTag("BtnLeft");
		btnLeft.setText(languageProperties.getProperty("BACK", ""));
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		Button btnRight = ActionbarView.findViewWithTag("BtnRight");
		btnRight.setVisibility(View.INVISIBLE);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(null);
		
		getSupportActionBar().setCustomView(ActionbarView);
		
		// An empty string shows the no-data label instead of any WebView, and both WebView fields
		// then stay null, which `handleBack` checks for.
		if(!webUrl.equals("")){
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1;
			
			contentWebView = new WebView(activity);
			contentWebView.getSettings().setJavaScriptEnabled(true);
			contentWebView.getSettings().setAllowFileAccess(true);
			contentWebView.setWebViewClient(new UrlOverrideWebViewClient());
			contentWebView.setWebChromeClient(new ProgressWebChromeClient());
			contentWebView.setVerticalScrollBarEnabled(false);
			contentWebView.requestFocus();
			contentWebView.setId(100);
			if(args.getBoolean("webviewonlyrul")){
				contentWebView.loadUrl(webUrl);
			} else{
				contentWebView.loadDataWithBaseURL(baseUrl, webUrl, "text/html", "utf-8","root");
			}
			LinearLayout bodyLayout = bodyView.findViewById(R.id.layoutBody);
			bodyLayout.addView(contentWebView, param);
			
			// The second view uses the plain client, so `$` and `tel:` links inside loaded
			// external pages are not intercepted; it starts hidden with fixed id 101, which
			// `loadUrlWithCharge` and the `$URL` branch look up.
			urlWebView = new WebView(activity);
			urlWebView.getSettings().setJavaScriptEnabled(true);
			urlWebView.getSettings().setAllowFileAccess(true);
			urlWebView.setWebViewClient(new PlainWebViewClient());
			urlWebView.setWebChromeClient(new ProgressWebChromeClient());
			urlWebView.setVerticalScrollBarEnabled(false);
			urlWebView.requestFocus();
			urlWebView.setId(101);
			urlWebView.setVisibility(View.GONE);
			
			LinearLayout bodyLayout1 = bodyView.findViewById(R.id.layoutBody);
			bodyLayout1.addView(urlWebView, param);
		} else{
			TextView none = new TextView(activity);
			none.setText("查無資料!!");
			none.setTextSize(DisplayUtil.scaleSize(activity, 16));
			none.setGravity(Gravity.CENTER_VERTICAL);
			none.setPadding(0, (int)(DisplayUtil.scaleSize(activity, 20)), 0, (int)(DisplayUtil.scaleSize(activity, 20)));
			
			LinearLayout bodyLayout = bodyView.findViewById(R.id.layoutBody);
			bodyLayout.addView(none);
		}
		
		return view;
	}
	/**
	 * The listener is re-registered on each resume, and the root view is made focusable so it can
	 * receive key events.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getView().setFocusableInTouchMode(true);
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						handleBack();
					}
					// Both down and up events of BACK are consumed so the activity does not also
					// act on them; `handleBack` runs only once, on release.
					return true;
				}
				return false;
			}
		});
	}
	  
	/**
	 * A true return stops the WebView from loading the link itself.
	 */
	private class UrlOverrideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("tel:")){
				url = url.substring(url.indexOf("tel:")+4).trim();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url));
				activity.startActivity(intent);
				return true;
			} else if(url.indexOf("file://") == 0){
				return handleFunctionUrl(url.replace(baseUrl, ""), view);
			}
			return false;
		}
	}
	
	private class PlainWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
	
	/**
	 * Shared by both WebViews; the progress dialog from the base fragment is shown for every
	 * partial progress report and dismissed once a page reaches 100.
	 */
	private class ProgressWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress < 100){
				progressDialog.showProgressDialog();
			} else if(newProgress >= 100){
				progressDialog.dismissProgressDialog();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	
	private void loadUrlWithCharge(String url){
		
		//WIFI FREE 
		boolean freeFlag = false;
		if(!(url.length() > 5 && url.indexOf("free;") > -1)){

		}else{
			url = url.substring(url.indexOf("free;")+5);
			freeFlag = true;
		}
		final String url1 = url;
		NetworkManager networkMgr = NetworkManager.peekInstance();
		// Without this exemption, a confirmation dialog is shown, and the views are swapped only
		// if the user presses OK; cancel leaves the current page as it is.
		if(!freeFlag &&!( networkMgr.getTelecomType() == 0 || isWifiConnected())) {
			DialogFactory.createConfirmDialog(activity, android.R.drawable.ic_dialog_alert, 
					languageProperties.getProperty("MSG_NOTIFICATION"), 
					languageProperties.getProperty("TO_SAY_CHARGE"), 
					languageProperties.getProperty("OK"), new DialogInterface.OnClickListener(){
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							bodyView.findViewById(100).setVisibility(View.GONE);
							bodyView.findViewById(101).setVisibility(View.VISIBLE);
							urlWebView.loadUrl(url1);
						}
			}, languageProperties.getProperty("CANCEL"), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, true).show();
		} else{
			bodyView.findViewById(100).setVisibility(View.GONE);
			bodyView.findViewById(101).setVisibility(View.VISIBLE);
			urlWebView.loadUrl(url1);
		}

		
	}
	
	/**
	 * Parses `$NAME(p0,p1,...)` links. It returns true for every link starting with `$`, even
	 * names without a case, so the WebView never tries to load them; any other text returns false.
	 */
	private boolean handleFunctionUrl(String tmpUrl, WebView view){
		if(tmpUrl.charAt(0) == '$'){
			String index = tmpUrl.substring(0, tmpUrl.indexOf("("));
			// Parameters are the text between the first "(" and the last ")", split on commas. A
			// limit of 50 keeps trailing empty fields and puts any remainder in the last piece, so
			// `a,,` gives three fields.
			String[] urlParam = tmpUrl.substring(tmpUrl.indexOf("(")+1,tmpUrl.lastIndexOf(")")).split(",", 50);
			switch (StrList.valueOf(index)) {
			// `p0` is the stock code. A market of -1 from `resolveMarket` shows a fixed notice
			// instead of sending a query.
			case $STOCK:
				final int marketType = MarketCodes.resolveMarket(urlParam[0]);
				if(marketType != -1){
					TelegramCallback telegramCallback = new TelegramCallback(){
						@Override
						public void callback(Response response) {
							
							// Only the first parsed item is used, and it must have no error and a
							// market type and type set before the popup is shown.
							if(response.status == 0 && response.errorCode == 0){
								ArrayList<STKItem> stock_items = RDXParser.parseStockItems(RDXParser.ParserType.QUERY, response.text).items;
								STKItem stock_item = null;
								if(stock_items != null && stock_items.size() != 0){
									stock_item = stock_items.get(0);
								}
								
								if(stock_item != null && stock_item.error == null && stock_item.marketType != null && stock_item.type != null){
									final STKItem finalItem = stock_item;
									// The popup creates views, so it is built on the UI thread; it
									// is scaled by `dpiScale` from `onAttach`.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
									
											String[] stockInfo = new String[3];
											stockInfo[0] = finalItem.code;
											stockInfo[1] = finalItem.name;
											stockInfo[2] = finalItem.marketType;
											PopupMenu popupMenu = new PopupMenu(activity, stockInfo, false);
											popupMenu.setScale(dpiScale);
											StockActionMenu saveMenu = new StockActionMenu(activity, progressDialog);
											saveMenu.bindClickListeners(popupMenu, finalItem.name,finalItem.code,finalItem.marketType);
											popupMenu.show();
										}
									});
								}else{
									if(stock_item != null && stock_item.error != null){
										ToastUtil.showMessage(activity, stock_item.error);
									}else{
										ToastUtil.showMessage(activity, languageProperties.getProperty("ERROR_ITEM"));
									}
								}
							}else{
								ToastUtil.showMessage(activity, StockDetailHelper.formatNoticeTitle(response));
							}
						}

						@Override
						public void callbackTimeout() {
							ToastUtil.showMessage(activity, "STK : "+languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
						}
					};
					
					// A negative send result means the query was not sent, and its number is shown
					// as is.
					int result = RDXTelegram.sendTelegram(marketType, RDXTelegram.buildPushQueryFieldsUrl(urlParam[0], null), null, telegramCallback);
					if(result < 0){
						ToastUtil.showMessage(activity, String.valueOf(result));
					}
				}else{
					ToastUtil.showMessage(activity, "無此報價權限");
				}

				break;
			// Steps back in the WebView that raised the link, not necessarily the content view.
			case $UPPAGE:
				if(view.canGoBack()){
					view.goBack();
				}
				break;
			// Expects `p0` as the dialog title and `p1` as its message.
			case $INFO:
				Bundle bundle = new Bundle();
				bundle.putString("title", urlParam[0]);
				bundle.putString("message", urlParam[1]);

				DialogFactory.createMessageDialog(activity, bundle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			// Expects four parameters: `p0` is a new-page flag, `p1` is a title mode, `p2` is a
			// URL-encoded title and `p3` is the URL.
			case $URL:
				String title = null;
				try {
					// Decodes form encoding, so `My+Page%21` becomes `My Page!`; a null result
					// falls back to an empty title.
					title = URLDecoder.decode(urlParam[2], "UTF-8");
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(title == null) {
					title = "";
				}
				// Flag "Y" hands the URL and title to `doFunctionEvent` under the same
				// `webviewrul` and `webviewtitle` keys this fragment reads in `onAttach`, rather
				// than loading it in place.
				if(true == urlParam[0].equalsIgnoreCase("Y")){
					boolean freeFlag = false;
					final String url = urlParam[3];
					// Here the `free;` marker only skips the charge prompt; the URL is passed on
					// unchanged.
					if(!(url.length() > 5 && url.indexOf("free;") > -1)){

					}else{
						freeFlag = true;
					}
					
					NetworkManager networkMgr = NetworkManager.peekInstance();
					if(!freeFlag &&!( networkMgr.getTelecomType() == 0 || isWifiConnected())) {
						final String[] urlAndTitle = {urlParam[3],title};
						DialogFactory.createConfirmDialog(activity,android.R.drawable.ic_dialog_alert,
								languageProperties.getProperty("MSG_NOTIFICATION"),
								languageProperties.getProperty("TO_SAY_CHARGE"), languageProperties.getProperty("OK"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Bundle arg = new Bundle();
										arg.putString("FunctionType", "EventManager");
										arg.putString("FunctionEvent", "ShowWebUrl");
					
										Bundle config = new Bundle();
										config.putString("webviewtitle", urlAndTitle[1]);
										config.putString("webviewrul", urlAndTitle[0]);
										arg.putBundle("Config", config);
										progressDialog.doFunctionEvent(arg);
									}
						}, languageProperties.getProperty("CANCEL"), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, true).show();
					} else{
						String[] urlAndTitle = {urlParam[3],title};
						Bundle arg = new Bundle();
						arg.putString("FunctionType", "EventManager");
						arg.putString("FunctionEvent", "ShowWebUrl");
	
						Bundle config = new Bundle();
						config.putString("webviewtitle", urlAndTitle[1]);
						config.putString("webviewrul", urlAndTitle[0]);
						arg.putBundle("Config", config);
						progressDialog.doFunctionEvent(arg);
					}
					
					
				}else{
					// Title modes 2 and 3 replace the action bar title; `handleBack` restores
					// `pageTitle` when leaving the URL view.
					if(true == urlParam[1].equalsIgnoreCase("2") || true == urlParam[1].equalsIgnoreCase("3")){
						titleText.setText(title);
					}
					loadUrlWithCharge(urlParam[3]);
				}
				break;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Back order: URL view history first, then closing the URL view, then content view history,
	 * and finally the activity back action.
	 */
	private void handleBack(){
		if(urlWebView != null && urlWebView.getVisibility() == View.VISIBLE){
			if(true == urlWebView.canGoBack()){
				urlWebView.goBack();
			} else{
				titleText.setText(pageTitle);
				// With no history left, the content view is shown again, so a later back press
				// walks the content history.
				urlWebView.setVisibility(View.GONE);
				contentWebView.setVisibility(View.VISIBLE);
			}
		} else if(contentWebView != null && contentWebView.canGoBack()){
			contentWebView.goBack();
		} else{
			activity.onBackPressed();
		}
	}
	
	/**
	 * Returns false when there is no active network or its type is not Wi-Fi.
	 */
	private boolean isWifiConnected(){
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && ConnectivityManager.TYPE_WIFI == info.getType());
	}
	
}
