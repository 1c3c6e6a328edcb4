/*
 * Converts a server JSON reply into a JSONCollection by running a per-function script, stored in
 * app files, inside an off-screen web view. fetchJson reads FUN and builds the script path.
 * loadPage creates the view on the UI thread, loads a blank page that includes the script with the
 * raw reply as base URL, and blocks the caller on a latch. When the page finishes, JSONConvert is
 * invoked; the script answers through the bridge, which stores resultJson and releases the latch,
 * and parseJson then fills the collection. The context must be an Activity, because it is cast for
 * UI-thread posts and dialing.
 */
package com.drateto.securities.tpparser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.JSONCollection;
import com.drateto.securities.object.JSONItem;
import com.drateto.securities.utility.PhoneUtility;
import com.drateto.widget.DratetoWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebJsonLoader {

	private Context context;
	/**
	 * Shared between fetchJson and parseJson, and overwritten by each.
	 */
	private JSONObject rootObject = null;
	private JSONArray tableRows;
	private String tmpText = "";
	private JSONObject currentObject = null;
	/**
	 * Written by the bridge and read after the latch. It stays null if the script never answers,
	 * in which case parseJson fails and returns null.
	 */
	private String resultJson = null;
	/**
	 * Has a count of one and is never recreated, so after its first release any later wait in
	 * loadPage returns immediately.
	 */
	private CountDownLatch loadLatch = new CountDownLatch(1);
	/**
	 * A single instance that every successful parse fills and returns, so results from repeated
	 * fetches share one object.
	 */
	private JSONCollection collection;
	/**
	 * Set on the UI thread when the view is created, and destroyed and cleared there after the
	 * wait.
	 */
	private DratetoWebView loaderView;

	public WebJsonLoader(Context context) {

		this.context = context;
		collection = new JSONCollection();

	}

	/**
	 * FUN is optional, but SNO, RET, ERRMSG and PAGECOUNT are required; if any is missing, the
	 * exception is caught and null is returned. INFO, COUNT, BUTTON, TABLE, HEADER and RESULT are
	 * each optional and parsed from their text form.
	 */
	private JSONCollection parseJson(String strResult) {

		try {

			//=====Parsing with JSONObject===========================
			rootObject = new JSONObject(strResult);

			//fun
			collection.FUN = rootObject.optString("FUN");

			//sno
			collection.SNO = rootObject.getString("SNO");

			//ret
			collection.RET = rootObject.getString("RET");

			//errmsg
			collection.ERRMSG = rootObject.getString("ERRMSG");

			//pagecount
			collection.PAGECOUNT = rootObject.getInt("PAGECOUNT");

			//info
			tmpText = rootObject.optString("INFO");
			if(!TextUtils.isEmpty(tmpText)) {
				collection.mInformationObject = new JSONObject(tmpText);
			}

			//count
			tmpText = rootObject.optString("COUNT");
			if(!TextUtils.isEmpty(tmpText)) {
				collection.mCountObject = new JSONObject(tmpText);
				// Whenever COUNT is present, it must contain totalcount.
				collection.COUNTS = collection.mCountObject.getInt("totalcount");
			}

			//=====Save Button======================================
			tmpText = rootObject.optString("BUTTON");
			if(!TextUtils.isEmpty(tmpText)) {
				collection.mButtonArray = new JSONArray(tmpText);
			}

			//=====Save table fixed count and non-fixed column count=====//
			tmpText = rootObject.optString("TABLE");
			if(!TextUtils.isEmpty(tmpText)) {
				currentObject = new JSONObject(tmpText);
				collection.fixedCount = currentObject.getInt("fixedcount");
				collection.nonFixedColumnCount = currentObject.getInt("non-fixedcolumn");
			}

			//=====Save header=====================================//
			tmpText = rootObject.optString("HEADER");
			if(!TextUtils.isEmpty(tmpText)) {
				collection.mHeaderArray = new JSONArray(tmpText);
			}

			//=====Save result=====================================//
			tmpText = rootObject.optString("RESULT");
			if(!TextUtils.isEmpty(tmpText)) {
				collection.mTableObject = new JSONObject(tmpText);
				// RESULT maps row indexes "0", "1" and so on to arrays of cells, and each row
				// reads as many cells as the header has. For example, a 3-column header with keys
				// "0" and "1" gives two JSONItems of 3 cells each. A missing header, a missing row
				// key or a short row throws, and the whole parse returns null.
				collection.JSONItemArray = new JSONItem[collection.mTableObject.length()];

				for (int i = 0; i < collection.mTableObject.length(); i++) {
					collection.JSONItemArray[i] = new JSONItem(collection.mHeaderArray.length());
					tableRows = collection.mTableObject.optJSONArray(String.valueOf(i));
					for (int j = 0; j < collection.mHeaderArray.length(); j++) {
						currentObject = tableRows.getJSONObject(j);
						// optString gives an empty string for any cell attribute that is absent.
						collection.JSONItemArray[i].text[j] = currentObject.optString("text");
						collection.JSONItemArray[i].type[j] = currentObject.optString("type");
						collection.JSONItemArray[i].color[j] = currentObject.optString("color");
						collection.JSONItemArray[i].bgcolor[j] = currentObject.optString("bgcolor");
						collection.JSONItemArray[i].command[j] = currentObject.optString("command");
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		return collection;
	}



	/**
	 * Blocks its caller until the script answers or 15 seconds pass, then tears down the view on
	 * the UI thread whether or not a result arrived.
	 */
	private void loadPage(final String fileName, final String dataJson) {
		Runnable mTask = new Runnable() {

			@Override
			public void run() {
				DratetoWebView mWebView = new DratetoWebView(context);
				mWebView.setWebViewClient(new PageClient());
				loaderView = mWebView;
				// The page script must call GetJavaScriptJSON.sendToAndroid with its converted
				// result.
				mWebView.addJavascriptInterface(new JsBridge(), "GetJavaScriptJSON");
				ACCInfo accinfo = ACCInfo.getInstance();
				// For the SNP and BOT product ids on API 17 or lower, the accessibility and
				// accessibilityTraversal interfaces are removed from the view.
				if((accinfo.getTPProdID().equals("SNP") || accinfo.getTPProdID().equals("BOT")) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
					mWebView.removeJavascriptInterface("accessibility");
					mWebView.removeJavascriptInterface("accessibilityTraversal");
				}

				StringBuffer strHTML = new StringBuffer();
				strHTML.append("<html><head>");
				// The script is loaded from an absolute file path, and the raw reply JSON is given
				// to the page as its base URL.
				strHTML.append("<script src=\"file://" + fileName + "\" type=\"text/javascript\"></script>");
				strHTML.append("</head><body>");
				strHTML.append("</body></html>");
				mWebView.loadDataWithBaseURL(dataJson, strHTML.toString(), "text/html", "UTF-8", null); //=====Load local JS,JSON data===========
			}
		};
		((Activity) context).runOnUiThread(mTask);

		try {
			// Bounded (15 s, as an HTTP request), so a script that never calls the bridge (missing,
			// failing, or a call on the UI thread, which the page needs) gives no result, not a hang.
			loadLatch.await(15, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loaderView != null) {
					// WebView calls must run on the UI thread, so destruction is posted there too.
					loaderView.destroy();
					loaderView = null;
				}
			}
		});

	}

	public JSONCollection fetchJson(String netJson) {
		try {
			// Removes every JSON= prefix and then requires FUN. The first 9 in FUN becomes W in
			// the script name; for example, FUN 9101 loads JSON_W101.js from app files.
			netJson = netJson.replace("JSON=", "");
			rootObject = new JSONObject(netJson);
			collection.FUN = rootObject.getString("FUN");

			String fileName = context.getFileStreamPath("JSON_" + collection.FUN.replaceFirst("9", "W") + ".js").getPath();
			loadPage(fileName, netJson);

			// Returns null when the script did not answer in time or its output fails parseJson.
			return parseJson(resultJson);


		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}




	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				String strTel = url.substring(url.indexOf("tel:") + 4);
				PhoneUtility.dial((Activity) context, strTel);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.loadUrl("javascript:JSONConvert(" + JSONObject.quote(url).replace("%", "\\u0025") + ")");
		}
	}

	/**
	 * Receives the converted JSON from the page script and releases the waiting loader.
	 */
	private class JsBridge {
		@JavascriptInterface
		public void sendToAndroid(String json) {
			// Runs on a WebView background thread, not on the waiting caller's thread. countDown
			// comes after the write, so the waiting thread sees resultJson once it is released.
			resultJson = json;
			loadLatch.countDown();
		}
	}

}
