/*
 * Shows market information as HTML in a WebView and turns taps on specially formed links into
 * native app screens. onDataReceived either requests stock data or ends the progress dialog.
 * applyStockInfo turns a reply into paramMap entries and the stockItems list, readLstFile fills an
 * HTML template from paramMap, and onDataReady and onCreateView load HTML into the WebView.
 * UrlLoadingClient reads the last path segment of a tapped link and opens a stock detail, finance
 * list or option screen, passing stockItems to the detail screen. ProgressChromeClient ties the
 * progress dialog to page loading.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.Endpoint;
import com.drateto.function.classical.StockDetailFragment;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoWebView;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketInfoWebFragment extends StockFunctionFragment
{
	/**
	 * Created in onCreateView, so onDataReady needs the view to exist before it runs.
	 */
	private DratetoWebView webView;

	/**
	 * Keeps the progress dialog shown while progress is below 100 and dismisses it once progress
	 * reaches 100.
	 */
	private class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			progressHelper.showProgressDialog();
			if (newProgress < 100)
			{
				progressHelper.showProgressDialog();
			} else if (newProgress >= 100)
			{
				progressHelper.dismissProgressDialog();
			}

			super.onProgressChanged(view, newProgress);
		}
	}

	private class UrlLoadingClient extends WebViewClient
	{
		/**
		 * 處理中旗標，設定後不再攔截連結，只有 tel: 連結會重置
		 */
		private boolean loading = false;

		/**
		 * 依 URL 最後一段 (類型,參數...) 開啟對應功能
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning false lets the WebView load the URL itself. Every handled branch below
			// returns true, so the WebView stays on the current page.
			if (loading)
			{
				return false;
			}
			loading = true;

			if (url.startsWith("tel:"))
			{
				loading = false;
				// Takes everything after "tel:" and trims it, so "tel: 0212345" dials
				// "tel:0212345". This opens the dialer and does not place the call.
				String tel = url.substring(url.indexOf("tel:") + 4).trim();
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
				return true;
			}

			// Only the text after the last slash is parsed, split on commas. For example,
			// .../02,1234 gives ["02","1234"], and the first field picks the branch.
			String[] urlArray = url.substring(url.lastIndexOf("/") + 1).split(",");

			// 股票列表标记
			if (urlArray[0].equals("02"))
			{
				progressHelper.showProgressDialog();
				Bundle modelBundle = new Bundle();
				modelBundle.putString("FunctionType", "EventManager");
				modelBundle.putString("FunctionEvent", "StockDetail");

				Bundle configBundle = new Bundle();
				int pos = 0;
				// With a parsed list, the index of the first item whose code equals the second
				// field is sent along with the whole list. If no code matches, the position stays
				// 0.
				if (stockItems != null)
				{
					for (int i=0 ; i<stockItems.size() ; i++)
					{
						if(stockItems.get(i).code.equals(urlArray[1]))
						{
							pos = i;
							break;
						}
					}

					configBundle.putInt("ItemPosition", pos);
					configBundle.putParcelableArrayList("ItemSet", stockItems);
				} else
				{
					// The single-item list is local, so each later 02 link builds its own
					// from its own code.
					ArrayList<STKItem> single = new ArrayList<STKItem>();
					STKItem item = new STKItem();
					item.code = urlArray[1];
					single.add(item);

					configBundle.putInt("ItemPosition", 0);
					configBundle.putParcelableArrayList("ItemSet", single);
				}

				modelBundle.putBundle("Config", configBundle);

				progressHelper.doFunctionEvent(modelBundle);
				return true;
			}
			else if (urlArray[0].equals("01"))
			{
				progressHelper.showProgressDialog();
				Bundle bundle = new Bundle();
				// The second field packs two values: its first four characters become MarketType
				// and the rest is URL-decoded into FunctionName. For example, ABCDlist%20a yields
				// ABCD and "list a".
				bundle.putString("MarketType", urlArray[1].substring(0, 4));
				bundle.putString("FunctionName", URLDecoder.decode(urlArray[1].substring(4)));
				openFunction("FinanceListManager", bundle);
				progressHelper.dismissProgressDialog();
				return true;
			}
			else if (urlArray[0].equals("07"))
			{
				progressHelper.showProgressDialog();
				Bundle bundle = new Bundle();
				// Opens the same target as 01, but the market type and name arrive as separate
				// comma fields, as in 07,ABCD,name.
				bundle.putString("MarketType", urlArray[1]);
				bundle.putString("FunctionName", URLDecoder.decode(urlArray[2]));
				openFunction("FinanceListManager", bundle);
				progressHelper.dismissProgressDialog();
				return true;
			}
			// 選擇權
			else if (urlArray[0].equals("08"))
			{
				progressHelper.showProgressDialog();
				Bundle bundle = new Bundle();

				// The option screen takes lists, so the single id and the decoded name are each
				// wrapped in a one-element list.
				String functionId = urlArray[1];
				ArrayList<String> ids = new ArrayList<String>();
				ids.add(functionId);
				bundle.putStringArrayList("functionIDs", ids);

				String functionName = URLDecoder.decode(urlArray[2]);
				ArrayList<String> names = new ArrayList<String>();
				names.add(functionName);
				bundle.putStringArrayList("functionNames", names);

				openFunction("OptionTFrame", bundle);
				progressHelper.dismissProgressDialog();
			}

			// Reached after the 08 branch and for any unrecognised first field. Returning true
			// keeps the WebView from navigating to such links.
			return true;
		}
	}

	/**
	 * Set by applyStockInfo and read by the 02 link branch. When it is null, that branch builds a
	 * one-item list from the link's code instead.
	 */
	ArrayList<STKItem> stockItems;

	@Override
	protected void onDataReceived(Endpoint endpoint)
	{
		// A zero port starts the stock data request for the current stockId, functionType and
		// functionId. Any other port only ends the progress dialog.
		if (endpoint.port == 0)
		{
			loadStockData(stockId, functionType, functionId);
		} else
		{
			progressHelper.dismissProgressDialog();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Only inside the classic detail page, whose own title row shows the name (see onCreateView).
		if (CommonInfo.showMode == 0 && getParentFragment() instanceof StockDetailFragment)
		{
			getSupportActionBar().hide();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Set before super.onCreateView so the flag is already true during that call; the title
		// check below also reads it.
		hasActionBar = true;

		super.onCreateView(inflater, container, savedInstanceState);

		View actionBarView;
		View backBtn;
		// Mode 3 uses its own action bar layout with a drawable back button and a white title.
		// Other modes use the simple layout with a localized BACK label.
		if (CommonInfo.showMode == 3)
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
			backBtn = (Button) actionBarView.findViewById(ViewIds.left);
			backBtn.setBackgroundResource(DrawableIds.btn_back_2);
			TextView title = ((TextView) actionBarView.findViewById(ViewIds.text));
			title.setTextColor(Color.WHITE);
			title.setText(functionName);
		} else
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
			StockDetailHelper.setActionbarColor(actionBarView);

			backBtn = actionBarView.findViewById(ViewIds.actionbar_left);
			((DratetoActionBarButton) backBtn).setText(languageProperties.getProperty("BACK", ""));
			((IVariableFunction) activity).setActionbarBack(backBtn);

			DratetoTextView tv = actionBarView.findViewById(ViewIds.actionbar_title);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(DisplayUtil.scaleSize(activity, 20));

			// In this case the name goes to the parent's title, and the local title text is left
			// unset.
			if (CommonInfo.showMode == 0 && hasActionBar && getParentFragment() instanceof StockDetailFragment)
			{
				((StockDetailFragment) getParentFragment()).setTitleText(functionName);
			} else
			{
				tv.setText(functionName);
			}
		}

		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getFragmentManager().popBackStack();
			}
		});

		// Home is hidden and the background cleared so only the custom view shows in the action
		// bar.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setCustomView(actionBarView);

		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutRes.web_after_layout, null);
		layout.setBackgroundColor(Color.BLACK);

		LinearLayout webLayout = layout.findViewById(ViewIds.web_after_webview_layout);

		webView = new DratetoWebView(activity);

		webView.setBackgroundColor(Color.BLACK);
		// Only the exact string "1" turns on zoom controls and both scrollbars; any other value
		// turns them off.
		if(CommonInfo.marketInfoWebViewMode.equals("1"))
		{
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
		}else
		{
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
		}
		// JavaScript and DOM storage are enabled before any content is loaded below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlLoadingClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.getSettings().setDomStorageEnabled(true);

		webLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// If lstData is already set it is shown at once. The base URL from getWebUrl makes
		// relative links and resources in the HTML resolve against it.
		if (lstData != null)
		{
			webView.loadDataWithBaseURL(getWebUrl(), lstData, "text/html", "utf-8", null);
		}

		return layout;
	}

	@Override
	protected void onDataReady(String data)
	{
		// Uses the same base URL as onCreateView, then closes the progress dialog.
		webView.loadDataWithBaseURL(getWebUrl(), data, "text/html", "utf-8", null);
		progressHelper.dismissProgressDialog();
	}

	@Override
	protected String readLstFile(String lstFileName)
	{
		byte[] buffer = null;
		try
		{
			// Files come from the app's private "web" directory. A failure before the buffer is
			// created leaves it null, and null is returned.
			File p = activity.getFileStreamPath("web");
			File file = new File(p.getAbsolutePath(), lstFileName);
			FileInputStream ins = new FileInputStream(file);

			int len = ins.available();
			buffer = new byte[len];
			ins.read(buffer);
			ins.close();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (buffer == null)
		{
			return null;
		}

		// 替換html模板內容：兩個 0x1F 之間的鍵換成 paramMap 的值
		StringBuffer re = new StringBuffer();
		String template = new String(buffer);
		// Every # is removed before placeholders are searched, so neither the template text nor
		// the keys keep that character.
		template = template.replaceAll("#", "");
		String[] split = new String[2];
		int start = 0;
		int pos = template.indexOf((char) 31);

		// Worked example: with <US> as char 31, a<US>k<US>b and paramMap k=5% gives a5％b. A key
		// that is absent or maps to null gives --.
		while (pos != -1)
		{
			int keyStart = pos + 1;
			int end = template.indexOf((char) 31, keyStart);
			if (end != -1)
			{
				split[0] = template.substring(start, pos);
				split[1] = template.substring(keyStart, end);

				if (paramMap.containsKey(split[1]))
				{
					if (paramMap.get(split[1]) != null)
					{
						split[1] = paramMap.get(split[1]).toString();
					} else
					{
						split[1] = "--";
					}
				} else
				{
					split[1] = "--";
				}

				re.append(split[0]);
				re.append(split[1].replaceAll("%", "％"));

				start = end + 1;
				pos = template.indexOf((char) 31, start);
			} else
			{
				// An opening delimiter with no closing one ends parsing. start jumps to the end,
				// so the text from the previous start onward, including the unmatched delimiter,
				// is not appended.
				split[0] = template.substring(start, pos);
				split[1] = template.substring(keyStart);

				start = template.length();
				pos = template.indexOf((char) 31, start);
			}
		}

		// Appends the literal text after the last closed placeholder. This is skipped when parsing
		// stopped at an unmatched delimiter or the template ends on a placeholder.
		if (start < template.length())
		{
			re.append(template.substring(start));
		}

		return re.toString();
	}

	@Override
	protected void applyStockInfo(String data)
	{
		// Cleared on every call, so stockItems keeps a list only when this reply has a single stks
		// entry that parses.
		stockItems = null;

		// Branch order matters. A reply containing result= is cut after that marker and trimmed,
		// and the stks check runs before the plain result check, which would otherwise match it
		// too. Empty data, or data without "result", leaves paramMap unchanged.
		if (data.length() > 0 && data.contains("result="))
		{
			String result = data.substring(data.indexOf("result=") + 7).trim();
			paramMap.put("result", result);
			paramMap.put("info", CommonInfo.marketInfoWebViewJSON);
		} else if (data.length() > 0 && data.contains("stks") && data.contains("result"))
		{
			try
			{
				JSONObject reply = new JSONObject(data);
				int stksLen = reply.optJSONObject("root").optJSONArray("stks").length();
				
				// Only a reply whose root.stks array has exactly one entry builds a list. Each
				// root.item entry's stk text is split on spaces, so "1234 Alpha" gives code 1234
				// and name Alpha.
				if (stksLen == 1)
				{
					JSONArray item = reply.optJSONObject("root").optJSONArray("item");
					
					stockItems = new ArrayList<STKItem>();
					for (int i=0 ; i<item.length() ; i++)
					{
						JSONObject stk = item.getJSONObject(i);
						
						String stkText = stk.optString("stk");
						String[] s = stkText.split(" ");
						
						STKItem st = new STKItem();
						st.code = s[0];
						st.name = s[1];
						stockItems.add(st);
					}
				}else
				{
					stockItems = null;
				}
			}catch(Exception e)
			{
				// Any parse error, including a stk text without a space, leaves stockItems null.
				// The raw reply is still stored below.
				stockItems = null;
				e.printStackTrace();
			}
			
			paramMap.put("result", data);
			paramMap.put("info", CommonInfo.marketInfoWebViewJSON);
		} else if (data.length() > 0 && data.contains("result"))
		{
			paramMap.put("result", data);
			paramMap.put("info", CommonInfo.marketInfoWebViewJSON);
		}
	}
}
