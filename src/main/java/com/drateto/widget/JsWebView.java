/*
 * Sets up a WebView with caching off and text zoom fixed at 100, and sends page console output to
 * the log. Page alerts go first to an overridable hook. init must be called after construction: it
 * stores the callback and registers a bridge named "external", which parses JSON strings sent by
 * page script and passes them to the callback.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drateto.variable.object.CommonInfo;

import org.json.JSONObject;

public class JsWebView extends WebView {
	
	private JsBridge jsBridge;
	
	protected JsonCallback callback;
	
	public JsWebView(Context context) {
		super(context);
		
		initSettings();
		
		setWebChromeClient(new ConsoleChromeClient());
	}
	
	public void init(Context context, JsonCallback callback) {
		
		this.callback = callback;
		setJavascriptInterface(context);
	}
	
	/**
	 * The bridge keeps the callback it is given here. Calling this before init has set the
	 * callback leaves the bridge with null, and its notify then does nothing.
	 */
	public void setJavascriptInterface(Context context) {
		
		jsBridge = new JsBridge(context, "", callback);
		addJavascriptInterface(jsBridge, "external");
		
		// 舊版系統移除內建的 JavaScript 介面
		if (CommonInfo.prodID.equals("SNP") || CommonInfo.prodID.equals("BOT")) {
			
			if (android.os.Build.VERSION.SDK_INT <= 17) {
				
				removeJavascriptInterface("accessibility");
				removeJavascriptInterface("accessibilityTraversal");
			}
		}
	}
	
	public void initSettings() {
		
		getSettings().setAppCacheEnabled(false);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Older versions get a normal text size; newer ones get a text zoom of 100 so system font
		// scaling does not resize page text.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}
		else {
			getSettings().setTextZoom(100);
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		    
			getSettings().setAllowUniversalAccessFromFileURLs( false );
			getSettings().setAllowFileAccessFromFileURLs( false );
		}
		
		getSettings().setAllowFileAccess(true);
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		clearCache(true);
	}
	
	/**
	 * Subclasses return true to mark an alert as handled; false falls through to WebChromeClient's
	 * default alert handling.
	 */
	protected boolean handleJsAlert(WebView view, String url, String message, JsResult result) {
		
		return false;
	}
	
	private class ConsoleChromeClient extends WebChromeClient {
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			
			Log.d("CONTENT", String.format("%s @ %d: %s", cm.message(), cm.lineNumber(), cm.sourceId()));
			
			// Returning true marks the console message as handled after it is logged with its line
			// number and source id.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			
			if (handleJsAlert(view, url, message, result)) {
				
				return true;
			}
			else {
				
				return super.onJsAlert(view, url, message, result);
			}
		}
	}
	
	public static class JsBridge {
		
		private JsonCallback callback;
		
		public JsBridge(Context context, String path, JsonCallback callback) {
			
			this.callback = callback;
		}
		
		/**
		 * Called from page script. A string that is not valid JSON is caught and printed, and the
		 * callback's boolean result is not used.
		 */
		@JavascriptInterface
		public void notify(String jsonStr) {
			
			if (callback != null) {
				
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					
					callback.onResult(jsonObj);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}
	}
}
