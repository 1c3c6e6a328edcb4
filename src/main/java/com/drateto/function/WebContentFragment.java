/*
 * Shows stock information as an HTML page in a WebView and turns taps on links into app actions.
 * On a successful query, onQueryResult loads the stock data. applyStockInfo parses "key=value"
 * lines into paramMap and, when an "STKS" entry exists, sends a quote request whose parsed items
 * are kept in stockItems. readLstFile fills a template's placeholders from paramMap and wraps the
 * result with CSS, and onDataReady loads that HTML and closes the progress dialog.
 * UrlInterceptClient handles every link itself and saves the scroll offset. ProgressChromeClient
 * then uses scrollHandler to put that offset back once the page finishes loading.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoWebView;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 個股 - 網頁資訊畫面
 */
public class WebContentFragment extends StockFunctionFragment {

	private DratetoWebView webView;

	/**
	 * Set only when a link is intercepted; the restore step runs only while it is true.
	 */
	private boolean pageLoading = false;

	/**
	 * Horizontal scroll offset captured when a link is tapped, reset to 0 after it has been
	 * restored.
	 */
	private int savedScrollX = 0;

	private int savedScrollY = 0;

	/**
	 * Every message scrolls back to the saved offset once, then clears the offsets and the flag so
	 * later loads do not jump.
	 */
	private Handler scrollHandler = new Handler(new Handler.Callback() {

		@Override public boolean handleMessage(Message msg) {

			pageLoading = false;

			webView.scrollTo(savedScrollX, savedScrollY);

			savedScrollX = 0;

			savedScrollY = 0;

			return true;
		}
	});

	 /**
	  * Quote items from the latest successful query, used to build the item list when a stock link
	  * ("02") is tapped.
	  */
	 ArrayList<STKItem> stockItems;


	/**
	 * 連線結果的回應處理
	 */
	@Override protected void onQueryResult(Endpoint Endpoint) {

	    // -- Endpoint 成功
		if (Endpoint.port == 0) {
			// A port value of 0 counts as success, and any other value only closes the progress
			// dialog.
			loadStockData(stockId, functionType, functionId);
		}
		// -- Endpoint 失敗
		else {
			functionHost.dismissProgressDialog();
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// hasActionBar is set in onCreateView, which the fragment lifecycle runs before this
		// method.
		if(CommonInfo.showMode == 0 && hasActionBar) {
			getSupportActionBar().hide();
		}
	}

	/**
	 * 建立 View 層級
	 */
	@SuppressLint("InflateParams") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The flag is set before the superclass builds its view, so that call already sees it.
		hasActionBar = true;

		super.onCreateView(inflater, container, savedInstanceState);

		setHasOptionsMenu(true);

	    // Mode 3 uses the v2 layout with an image back button; every other mode uses the text
	    // "BACK" button with the action-bar colour.
	    if(CommonInfo.showMode == 3) {

			View actionbar = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);

	        Button back = actionbar.findViewById(ViewIds.left);

	        back.setBackgroundResource(DrawableIds.btn_back_2);

			TextView titleView = actionbar.findViewById(ViewIds.text);

            back.setOnClickListener(new View.OnClickListener() {
			
            	public void onClick(View v) {
	            	getFragmentManager().popBackStack();
	            }
            });

			titleView.setTextColor(Color.WHITE);
	        titleView.setText(functionName);

			getSupportActionBar().setDisplayShowCustomEnabled(true);

			getSupportActionBar().setDisplayShowHomeEnabled(false);

			getSupportActionBar().setBackgroundDrawable(null);

			getSupportActionBar().setCustomView(actionbar);

	    } else {

			View actionbar = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);

            StockDetailHelper.setActionbarColor(actionbar);

			Button back = actionbar.findViewWithTag("BtnLeft");

			back.setText(messageProperties.getProperty( "BACK", ""));

            back.setContentDescription("返回");

			// Only mode 0 replaces the back button's background with the transparent selector.
			if(CommonInfo.showMode == 0){
				back.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
			}

			((IVariableFunction) activity).setActionbarBack(back);

			back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

                    getFragmentManager().popBackStack();
				}
			});

			Button right = actionbar.findViewWithTag("BtnRight");

            // The right button is hidden but still takes up its space in the layout.
            right.setVisibility(View.INVISIBLE);

			TextView titleView = actionbar.findViewWithTag("Text");

			titleView.setTextColor(Color.WHITE);

	        titleView.setText(functionName);

			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);

			getSupportActionBar().setBackgroundDrawable(null);

			getSupportActionBar().setCustomView(actionbar);
	    }

		// The layout is inflated with no parent, which is what the InflateParams suppression on
		// this method covers.
		RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutRes.web_after_layout, null);
		view.setBackgroundColor(Color.BLACK);

		LinearLayout webviewContainer = view.findViewById(ViewIds.web_after_webview_layout);

	    webView = new DratetoWebView(activity);
	    webView.setBackgroundColor(Color.BLACK);

		// On API 17 and above the WebView is drawn in a software layer.
		if (PhoneInfo.sdkVersionCode >= 17) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	    // A mode of "1" turns on zoom controls and both scroll bars, and any other value turns
	    // them off.
	    if (CommonInfo.marketInfoWebViewMode.equals("1")) {
	        webView.getSettings().setBuiltInZoomControls(true);
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
	    } else {
	        webView.getSettings().setBuiltInZoomControls(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
	    }

	    webView.setWebViewClient(new UrlInterceptClient());
	    webView.setWebChromeClient(new ProgressChromeClient());

		webviewContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// If page data already exists when the view is rebuilt, it is loaded at once instead of
		// waiting for onDataReady.
		if(lstData != null) {
			webView.loadDataWithBaseURL(getWebUrl(), lstData, "text/html", "utf-8", null);
		}

		return view;
	}
	
	@Override public void onDestroyView() {
		super.onDestroyView();
	}


	/**
	 * 資料準備完畢，顯示在 View 層級裡
	 * @param lstData
	 */
	@Override protected void onDataReady(String lstData) {
		// getWebUrl serves as the base URL, so relative links and resources in the page resolve
		// against it.
		webView.loadDataWithBaseURL(getWebUrl(), lstData, "text/html", "utf-8", null);
		functionHost.dismissProgressDialog();
	}


	/**
	 * @return 資料
	 */
	@Override protected String readLstFile(String lstName) {
		// Returns null when the template file cannot be read; otherwise it substitutes the
		// placeholders and wraps the text as an HTML page.
		byte[] data = CommonUtility.readFileBytes(activity, lstName);
		
		if (data == null)
			return null;
		
		/* open xxx.lst */
		StringBuilder strRet = new StringBuilder();
		
		String str = new String(data);
		// Every '#' is removed from the template before any placeholder is looked for.
		str = str.replaceAll("#", "");
		
		String substrs[] = new String[2];
		int pre = 0;
		// A placeholder is a key between two 0x1f characters. For example, "A", 0x1f, "NAME",
		// 0x1f, "B" with NAME mapped to "5%" becomes "A5％B".
		int index = str.indexOf((char) 0x1f);
		
		while(index != -1){
			int lastIndex = str.indexOf((char) 0x1f, index + 1);
			
			if (lastIndex != -1) {
				substrs[0] = str.substring(pre, index);
				substrs[1] = str.substring(index + 1, lastIndex);
				
				// A key that is not in paramMap is replaced with an empty string.
				if (paramMap.containsKey(substrs[1]))
					substrs[1] = paramMap.get(substrs[1]);
				else
					substrs[1] = "";
				
				strRet.append(substrs[0]);
				// Each '%' in a substituted value becomes the full-width '％'.
				strRet.append(substrs[1].replaceAll("%", "％"));
				
				// The next search starts just after the closing marker.
				pre = lastIndex + 1;
				index = str.indexOf((char) 0x1f, pre);
			} else {
				substrs[0] = str.substring(pre, index);
				substrs[1] = str.substring(index + 1);
				
				// When an opening marker has no partner, the rest of the text, including that lone
				// marker, is copied as it is and the loop ends.
				strRet.append(str.substring(pre));
				pre = str.length();
				index = -1;
			}
		}
		
		// Copies any text that follows the last placeholder.
		if (pre < str.length())
			strRet.append(str.substring(pre));
		
		//append css content
		data = CommonUtility.readFileBytes(activity, "CSS.lst");
		String cssInfo = data != null ? new String(data) : "";
		// When CSS.lst is missing, the page starts with just "<html>".
		strRet.insert(0, "<html>" + cssInfo);
		strRet.append("</body></html>");
		
		return strRet.toString();
	}
	
	
	@Override protected void applyStockInfo(String respond) {
		// Each line of the response is one key=value entry.
		String[] stkSet = respond.split(String.valueOf('\n'));
		
		for (int i = 0; i < stkSet.length; i++) {
			String item = stkSet[i];
			
			// Everything up to and including the last NUL character is dropped, so "header", NUL,
			// "A=1" becomes "A=1".
			if (item.lastIndexOf(0x00) != -1) //skip header
				item = item.substring(item.lastIndexOf(0x00) + 1);

			// The limit of 2 keeps any '=' inside the value. "A" and "A=" both store "--" for key
			// A.
			String[] kvPairs = item.trim().split("=", 2);

			if (kvPairs.length < 2) {
				paramMap.put(kvPairs[0], "--");
			} else {
				if (kvPairs[1].equals("")) 
					kvPairs[1] = "--";

				// A key that appears more than once keeps the value from its last line.
				paramMap.put(kvPairs[0], kvPairs[1]);
			}

		}
		
		if (stkSet.length > 0) 
			paramMap.put("info", CommonInfo.marketInfoWebViewJSON);
		

		// Only a response that contains "STKS" triggers the quote request.
		if(paramMap.containsKey("STKS")){
			
			RDXParser.ParserType type = RDXParser.ParserType.QUERY;

			// A market id of -1 means the code has no quote permission, and the user is told so.
			int marketId = MarketCodes.resolveMarket(paramMap.get("STKS"));

			if(marketId == -1){
				ToastUtil.showMessage(activity, "無此報價權限");
				functionHost.dismissProgressDialog();
			} else {
				int requestId = RDXTelegram.sendTelegram(marketId, RDXTelegram.buildPushQueryFieldsUrl(paramMap.get("STKS"),
						"0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807"), null, new TelegramCallback() {

				@Override public void callback(Response response) {

					// The response bytes are copied before parsing. A result with no items leaves
					// the previous stockItems in place.
					ParseResult pResult = RDXParser.parse(type, CommonUtility.copyBytes(response.data));

					if(pResult.count > 0){

						if(stockItems != null) {
							stockItems.clear();
						}
						stockItems = pResult.items;
					}
                }

				// A timeout is ignored, so stockItems keeps its previous value.
				@Override public void callbackTimeout() {
				}
			});

				// A negative request id means the send failed, and that number itself is shown as
				// the toast text.
				if (requestId < 0) {
					ToastUtil.showMessage(activity, String.valueOf(requestId));
					functionHost.dismissProgressDialog();
				}
			}
		}
	}


	private class UrlInterceptClient extends WebViewClient {

		/**
		 * Every URL returns true, so the WebView never navigates itself. The scroll offset is
		 * saved before anything else for the restore after the next load.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			pageLoading = true;
			savedScrollX = webView.getScrollX();
			savedScrollY = webView.getScrollY();
			
			// A "tel:" URL opens the dialer with the trimmed text that follows it.
			if (url.startsWith("tel:")) {
				// For "tel: 123 " the dialer opens with "tel:123".
				url = url.substring(url.indexOf("tel:") + 4);
				String phoneNum = "tel:" + url.trim();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNum));
				activity.startActivity(intent);
				return true;
			}
			
			// Only the last path segment is used, split on commas. For example ".../02,XYZ" gives
			// the event "02" and arr[1] "XYZ".
			url = url.substring(url.lastIndexOf("/") + 1);
			String[] arr = url.split(",");
			String event = arr[0];

			switch (event) {

				case "01":
                    functionHost.showProgressDialog();
                    Bundle args01 = new Bundle();
                    args01.putString("FunctionType", "EventManager");
                    args01.putString("FunctionEvent", "FinanceListManager");

					Bundle financeListConfig = new Bundle();
					// arr[1] must have at least four characters: the first four go to tmp1, and
					// the URL-decoded rest goes to tmp2.
					financeListConfig.putString("tmp1", arr[1].substring(0, 4));
					financeListConfig.putString("tmp2", URLDecoder.decode(arr[1].substring(4)));

					args01.putBundle("Config", financeListConfig);

					functionHost.doFunctionEvent( args01);

                    functionHost.dismissProgressDialog();

					return true;

				case "02":
                    functionHost.showProgressDialog();

                    Bundle args02 = new Bundle();
					args02.putString("FunctionType", "EventManager");
					args02.putString("FunctionEvent", "StockDetail");

					Bundle stockDetailConfig = new Bundle();

					// The position stays 0 when the linked code is not in stockItems.
					int position = 0;

                    if(stockItems != null && stockItems.size() > 0) {

                        for(int k = 0; k < stockItems.size(); k++) {

                            if(arr[1].equals(stockItems.get(k).code)) {

								// The matched item gets arr[0] as its marketType, and its index
								// becomes the start position.
								stockItems.get(k).marketType = arr[0];

                                position = k;
                                break;
                            }
                        }
                    } else {

						// Without quote data, a one-item list is built from the link's arr[0] and
						// arr[1].
						stockItems = new ArrayList<>();

						STKItem stkItem = new STKItem();

						stkItem.marketType = arr[0];

						stkItem.code = arr[1];

						stockItems.add(stkItem);
					}

					stockDetailConfig.putParcelableArrayList("ItemSet", stockItems);
                    stockDetailConfig.putInt("ItemPosition", position);

					args02.putBundle("Config", stockDetailConfig);

					functionHost.doFunctionEvent( args02);

					return true;

				default:
                    // Unknown events are still consumed and only close the progress dialog.
                    functionHost.dismissProgressDialog();

					return true;
			}
		}
	}
	
	private class ProgressChromeClient extends WebChromeClient {

		@Override public void onProgressChanged(WebView view, int newProgress) {

			// The 100 ms delay runs the scroll restore once loading reports 100%, and only after
			// an intercepted link set pageLoading.
			if (newProgress >= 100 && pageLoading) 
				scrollHandler.sendEmptyMessageDelayed(0, 100);
		}
	}
}
