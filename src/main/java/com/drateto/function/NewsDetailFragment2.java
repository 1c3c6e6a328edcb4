/*
 * Shows one news article at a time from a list of news rows passed in the fragment arguments. It
 * fetches each article's HTML body with a network request and renders it in a web view, with
 * previous/next navigation, text zoom and sharing. The layout and rendering path depend on
 * CommonInfo.showMode: mode 3 loads a local scripted page and injects title, time, body and size
 * as JSON through execjs, while other modes build an HTML string with a local stylesheet. Network
 * callbacks, observer events and menu requests all post to messageHandler, which performs the view
 * changes. Navigation follows a fixed order: move newsIndex, refresh the buttons, refresh the
 * header, then call loadNewsContent; newsIndex and the list survive recreation through the
 * saved-state bundle.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.ParcelStringArray;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.NewsDetailWebView;
import com.drateto.widget.PopupMenu;
import com.drateto.widget.draw.DialogBuilder;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFragment2 extends BaseFragment2 implements ObserverCallback, UrlWebViewClient.WebUrlListener 
{
	private View rootView;
	/**
	 * Each entry's string array is read as index 0 for the date/time, index 1 for the news id that
	 * is fetched and returned as NEWS_ID, and index 2 for the title.
	 */
	private ArrayList<ParcelStringArray> newsList;
	private RelativeLayout progressLayout;
	private DratetoButton backButton;
	protected DratetoButton zoomUpButton;
	protected DratetoButton zoomDownButton;
	private DratetoButton pageUpButton;
	private DratetoButton pageDownButton;
	private ImageButton stage3LeftButton;
	private ImageButton stage3RightButton;
	private TextView dateText;
	private TextView pageIndexText;
	private TextView titleText;
	private NewsDetailWebView webView;
	private JSONObject contentJson;

	/**
	 * Position in newsList. The listeners do not bound-check it; it stays in range because
	 * updateNavButtons disables the next/previous controls at the ends, while swipes check bounds
	 * themselves.
	 */
	private int newsIndex;
	/**
	 * Bounds for fontSizeOffset, read from config with defaults 10 and -10. The zoom buttons are
	 * disabled only when the offset equals a bound exactly, and it moves in steps of 2. For
	 * example, an offset of 8 plus 2 gives 10, which disables zoom up.
	 */
	private int zoomMax;
	private int zoomMin;
	/**
	 * Web view default font size plus fontSizeOffset; it is changed in step with the offset.
	 */
	private int webFontSize = 0;
	private int fontSizeOffset = 0;
	private GestureDetector gestureDetector;
	/**
	 * Latest window status, taken from the arguments or WINDOW_CHANGE events. closeWindow compares
	 * it with restoreWindowState to decide whether to notify observers.
	 */
	private int windowStatus;
	/**
	 * Set true in onCreateView; while it is true, WINDOW_CHANGE events only record the new status
	 * and post no message.
	 */
	private boolean isInitializing;
	private String newsBody = "";
	private String newsTitle = "";
	private String newsTime = "";
	/**
	 * Holds the same fetched body as newsBody; it is the text shared by shareListener and sent as
	 * "body" in the init JSON. Before the first load it is empty.
	 */
	private String newsBodyText = "";
	private ImageButton stage3ZoomButton;
	private ImageButton stage3ShareButton;
	private JSONObject fontSizeJson;
	private float screenScale;
	private View actionTitleView;
	/**
	 * Mode 3 text size level, kept within 1 to 5 and persisted under NewsDetailStage3Textsize; the
	 * default is 3.
	 */
	private int stage3TextSize = 3;
	private ImageButton actionZoomButton;
	private ImageButton actionShareButton;
	private int restoreWindowState;
	private STKItem stkItem;
	/**
	 * Set by NewsWebViewClient after a page finishes. onCreateView sets up the scripted mode 3 web
	 * view only while this is still false.
	 */
	private boolean pageLoaded = false;
	/**
	 * When false, the stock action menu is put into setEventMode(false).
	 */
	private boolean orderEnabled = true;
	UrlWebViewClient webViewClient;

	/**
	 * The Handler is built without an explicit Looper, so it runs on the thread that constructs
	 * the fragment. Network and observer callbacks post here so that all view changes happen on
	 * that thread.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			// Codes in use: 0 new body, 1 close, 2 hide progress, 3 show progress, 5 touch
			// visibility, 6 stock menu. Any other code falls through and returns false.
			switch(msg.what)
			{
				case 0:// update newsBody content
				{
					newsBody = (String) msg.obj;
					newsBodyText = (String) msg.obj;

					// In mode 3 only the fields are stored and the local page is reloaded.
					// NewsWebViewClient.onPageFinished then pushes the body into the page via
					// execjs. Any load exception is swallowed.
					if(CommonInfo.showMode == 3)
					{
						try
						{
							String filePath = activity.getFilesDir().getPath();
							webView.loadUrl("file://" + filePath + "/" + "news_content.htm");
						}
						catch (Exception ex)
						{
						}

					}
					else
					{
						// The stylesheet file is prepended to the body; if the file cannot be
						// read, the content stays empty. The base URL is the app files directory,
						// so relative references in the body resolve against local files.
						byte[] result = CommonUtility.readFileBytes(activity, "news_content.css");
						String content = "";

						if(result != null)
						{
							content = new String(result);
						}

						String htmlStr = newsBody;
						String filePath = activity.getFilesDir().getPath();

						webView.loadDataWithBaseURL("file://" + filePath + "/", "<html>" + content + htmlStr + "</body></html>", "text/html", "UTF-8", null);
					}

					return true;
				}
				case 1:// close window
				{
					closeWindow(false);
					return true;
				}
				case 2:// dismiss progress bar
				{
					progressLayout.setVisibility(View.INVISIBLE);
					return true;
				}
				case 3:// show progress bar
				{
					progressLayout.setVisibility(View.VISIBLE);
					return true;
				}
				case 5:
				{
					// Only when the "PAGE " argument differs from the frame tab index does the
					// root view hide on a touch-down and reappear on any other touch value. The
					// "TOUCH " key comes from the bundle posted by onObserverEvent.
					if(fragmentArgs.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(fragmentArgs))
					{
						// Hide the content while touching down
						if(msg.getData().getString("TOUCH ").equals("TOUCH_DOWN "))
						{
							rootView.setVisibility(View.GONE);
						}
						else
						{
							rootView.setVisibility(View.VISIBLE);
						}
					}

					return true;
				}
				case 6:
				{
					STKItem stock = (STKItem) msg.obj;

					// show action menu
					if(stock != null && stock.error == null && stock.marketType != null && stock.type != null)
					{
						String[] stockInfo = new String[] {stock.code, stock.name, stock.marketType};

						// When ordering is supported, setupMenu receives two listeners that call
						// order with 2 and 3 respectively, hide the action bar and dismiss the
						// popup. When it is not supported, only bindClickListeners is used.
						boolean isEnable = TradeImpl.order.isSupportOrder(stock);
						final PopupMenu popupMenu = new PopupMenu(activity, stockInfo, isEnable);
						popupMenu.setScale(screenScale);
						StockActionMenu actionMenu = new StockActionMenu(activity, progressHelper, rootView);

						if(!orderEnabled)
						{
							actionMenu.setEventMode(false);
						}

						if(!isEnable)
						{
							actionMenu.bindClickListeners(popupMenu, stock.name, stock.code, stock.marketType);
						}
						else
						{
							actionMenu.setupMenu(popupMenu, stock.name, stock.code, stock.marketType, new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									TradeImpl.order.order(activity, stock, 2, stock.deal, false);
									getSupportActionBar().hide();
									popupMenu.dismiss();
								}
							}, new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									TradeImpl.order.order(activity, stock, 3, stock.deal, false);
									getSupportActionBar().hide();
									popupMenu.dismiss();
								}
							});
						}

						popupMenu.show();
					}
					else
					{
						if(stock == null || stock.error == null)
						{
							DialogBuilder.create(activity, languageProperties.getProperty("ERROR_ITEM")).show();
						}
						else
						{
							DialogBuilder.create(activity, stock.error).show();
						}
					}

					return true;
				}
			}

			return false;
		}
	});

	/**
	 * 關閉視窗
	 */
	private void closeWindow(boolean needCallReceiver)
	{
		// In composite mode with showMode 1, every back stack entry is popped by id with flag 1
		// (inclusive), then one more pop follows. In other composite modes, the parent gets
		// onActivityResult(100, 100, null) first. Outside composite mode there is a single pop.
		if(isComposite)
		{
			if(CommonInfo.showMode == 1)
			{
				int count = getFragmentManager().getBackStackEntryCount();
				// popBackStack only enqueues the pop, so the count taken before the loop and the
				// indexes stay valid while iterating.
				for(int i = 0; i < count; i++)
				{
					int id = getFragmentManager().getBackStackEntryAt(i).getId();
					getFragmentManager().popBackStack(id, 1);
				}

				new NewsListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("FRAME", fragmentArgs.getString("FRAME"));
				bundle.putParcelable("stkItem", stkItem);
			}
			else
			{
				if(needCallReceiver)
				{
					// Observers are notified only when the caller asks for it and the status has
					// moved away from the one to restore.
					if(restoreWindowState != windowStatus)
					{
						notifyWindowChange();
					}
				}

				getParentFragment().onActivityResult(100, 100, null);
			}

			getFragmentManager().popBackStack();
		}
		else
		{
			getFragmentManager().popBackStack();
		}
	}

	private void notifyWindowChange()
	{
		// Without a FRAME argument no notification is sent; otherwise NOTIFICATION_WINDOW_CHANGE
		// carries just the frame name.
		String frame = fragmentArgs.getString("FRAME");

		if(frame != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("FRAME", frame);
			AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
		}
	}

	private void prepareInitJson()
	{
		// Builds the "newsbody.init" command that the mode 3 page script receives from
		// onPageFinished; it reads the fields set by updateNewsHeader and message 0. A
		// JSONException is only logged.
		contentJson = new JSONObject();

		try
		{
			contentJson.put("cmd", "newsbody.init");
			contentJson.put("title", newsTitle);
			contentJson.put("time", newsTime);
			contentJson.put("body", newsBodyText);
			contentJson.put("size", stage3TextSize);
		}
		catch(JSONException e)
		{
			//系統錯誤
			e.printStackTrace();
		}
	}

	private void loadNewsContent()
	{
		// Shows the progress bar, requests the export HTML for the current item's id, and hides
		// the progress bar on every outcome. A URL-building failure hides it and returns before
		// any request is sent.
		messageHandler.sendEmptyMessage(3);
		String url;

		try
		{
			url = RDXTelegram.buildNewsExportHtmlUrl("", CommonInfo.prodID, "", "", newsList.get(newsIndex).getStringArray()[1]);
		}
		catch(Exception e)
		{
			// 網址產生錯誤
			e.printStackTrace();

			messageHandler.sendEmptyMessage(2);
			return;
		}

		int result = RDXTelegram.sendGetRequest(url, new TelegramCallback()
		{
			@Override
			public void callback(Response response)
			{
				// A successful response yields a body that is posted as message 0 so the web view
				// is touched on the handler thread. Errors and timeouts show a toast instead.
				messageHandler.sendEmptyMessage(2);

				if(response.status == 0 && response.errorCode == 0)
				{
					// show detail info
					Message msg = new Message();
					msg.what = 0;
					// The body is taken from row 0, column 3 of the parsed reply; a reply with
					// fewer rows or columns throws inside this callback.
					msg.obj = RDXParser.parseRows(response.text)[0][3];
					messageHandler.sendMessage(msg);
				}
				else
				{
					ToastUtil.show(activity, response.message);
					messageHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void callbackTimeout()
			{
				ToastUtil.show(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
				messageHandler.sendEmptyMessage(2);
			}
		});

		// A negative return is treated as a failed send: the code is shown as a toast and both
		// progress indicators are dismissed.
		if(result < 0)
		{
			ToastUtil.show(activity, String.valueOf(result));
			progressHelper.dismissProgressDialog();
			messageHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Update the date, page index and title of the current news. This method
	 * does not load any webpage html content.
	 */
	private void updateNewsHeader()
	{
		try
		{
			String[] newsData = newsList.get(newsIndex).getStringArray();

			// In mode 3 the header views are hidden, so the values are kept for the init JSON
			// instead of being shown.
			if(CommonInfo.showMode == 3)
			{
				newsTime = newsData[0];
				newsTitle = newsData[2];
			}
			else
			{
				dateText.setText(newsData[0]);
				// The page counter is one-based. For example, index 2 of a 5-item list shows
				// "3/5".
				pageIndexText.setText(String.format("%s/%s", String.valueOf(newsIndex + 1), newsList.size()));
				titleText.setText(newsData[2]);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			dateText.setText("-");
			pageIndexText.setText("-/-");
			titleText.setText("-");
		}
	}

	/**
	 * 調整標題與內文文字大小
	 */
	private void applyTextSize()
	{
		// The title is reset to a scaled 18; only the web view font follows the zoom offset.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 18));
		webView.getSettings().setDefaultFontSize(webFontSize);
	}

	/**
	 * 調整上一篇下一篇按鈕
	 */
	private void updateNavButtons()
	{
		// Mode 3 shows both arrows and then hides the left one at the first item and the right one
		// at the last. With a single item, both are hidden.
		if(CommonInfo.showMode == 3)
		{
			stage3LeftButton.setEnabled(true);
			stage3LeftButton.setVisibility(View.VISIBLE);
			stage3RightButton.setEnabled(true);
			stage3RightButton.setVisibility(View.VISIBLE);

			if(newsIndex == 0)
			{
				stage3LeftButton.setEnabled(false);
				stage3LeftButton.setVisibility(View.INVISIBLE);
			}

			if(newsIndex == (newsList.size() - 1))
			{
				stage3RightButton.setEnabled(false);
				stage3RightButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// pageDownButton steps to the previous item and is disabled at index 0. pageUpButton
			// steps to the next item and is disabled at the last index. With one item, both are
			// disabled.
			pageUpButton.setEnabled(true);
			pageDownButton.setEnabled(true);

			if(newsIndex == 0)
			{
				pageDownButton.setEnabled(false);
			}

			if(newsIndex == (newsList.size() - 1))
			{
				pageUpButton.setEnabled(false);
			}
		}
	}

	private void buildFontSizeJson()
	{
		// Builds the "newsbody.setfontsize" command; the zoom listeners send it wrapped in single
		// quotes through a javascript: URL.
		fontSizeJson = new JSONObject();

		try
		{
			fontSizeJson.put("cmd", "newsbody.setfontsize");
			fontSizeJson.put("size", stage3TextSize);
		}
		catch(JSONException e)
		{
			//系統錯誤
			e.printStackTrace();
		}
	}

	/**
	 * 放大文字
	 */
	protected View.OnClickListener zoomUpListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(CommonInfo.showMode == 3)
			{
				// Mode 3 stops at level 5, then persists the level and tells the page script.
				// Other modes add 2 with no bound check here; they rely on updateZoomButtons
				// disabling the button at zoomMax.
				if(stage3TextSize < 5)
				{
					stage3TextSize += 1;
					PreferenceStore pref = new PreferenceStore(activity);
					pref.open();
					pref.putInt("NewsDetailStage3Textsize", stage3TextSize);
					buildFontSizeJson();
					webView.loadUrl("javascript: execjs('" + fontSizeJson.toString() + "')");
				}
			}
			else
			{
				fontSizeOffset += 2;
				webFontSize += 2;
				// The offset, not the absolute size, is persisted, so onCreateView can add it to
				// whatever default size the web view reports.
				PreferenceUtil.putValue(activity, "NEWS_FONT_SIZE", String.valueOf(fontSizeOffset));
				updateZoomButtons();
				applyTextSize();
			}
		}
	};

	/**
	 * 縮小文字
	 */
	protected View.OnClickListener zoomDownListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(CommonInfo.showMode == 3)
			{
				// Level 1 is the lower bound in mode 3; other modes subtract 2 and rely on the
				// button being disabled at zoomMin.
				if(stage3TextSize > 1)
				{
					stage3TextSize -= 1;
					PreferenceStore pref = new PreferenceStore(activity);
					pref.open();
					pref.putInt("NewsDetailStage3Textsize", stage3TextSize);
					buildFontSizeJson();
					webView.loadUrl("javascript: execjs('" + fontSizeJson.toString() + "')");
				}
			}
			else
			{
				fontSizeOffset -= 2;
				webFontSize -= 2;
				PreferenceUtil.putValue(activity, "NEWS_FONT_SIZE", String.valueOf(fontSizeOffset));
				updateZoomButtons();
				applyTextSize();
			}
		}
	};

	/**
	 * stage 3 循環調整文字大小
	 */
	private View.OnClickListener zoomListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Cycles through levels 1 to 5: 4 becomes 5, and 5 wraps back to 1.
			if(stage3TextSize < 5)
			{
				stage3TextSize += 1;
			}
			else
			{
				stage3TextSize = 1;
			}

			PreferenceStore pref = new PreferenceStore(activity);
			pref.open();
			pref.putInt("NewsDetailStage3Textsize", stage3TextSize);
			buildFontSizeJson();
			webView.loadUrl("javascript: execjs('" + fontSizeJson.toString() + "')");
		}
	};

	/**
	 * 下一篇
	 */
	private View.OnClickListener nextPageListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Outside mode 3 the web view is cleared before fetching, so the previous article is
			// not shown under the new header while loading.
			newsIndex++;
			updateNavButtons();
			updateNewsHeader();

			if(CommonInfo.showMode != 3)
			{
				webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
			}

			loadNewsContent();
		}
	};

	/**
	 * 上一篇
	 */
	private View.OnClickListener prevPageListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Same order as nextPageListener, moving one item back. Index 0 is protected only by
			// the previous controls being disabled there.
			newsIndex--;
			updateNavButtons();
			updateNewsHeader();

			if(CommonInfo.showMode != 3)
			{
				webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
			}

			loadNewsContent();
		}
	};

	/**
	 * 分享新聞內容
	 */
	private View.OnClickListener shareListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Shares the body string exactly as fetched, which is the HTML fragment from the
			// server reply.
			StockDetailHelper.shareText(activity, languageProperties.getProperty("SHARE_DIALOG_TITLE"), newsBodyText);
		}
	};

	/**
	 * Attached only through the mode 2 touch listener. onDown returns true so the detector keeps
	 * receiving the events needed to recognise a double tap, and a double tap sends a
	 * window-change notification.
	 */
	private class NewsGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onDown(MotionEvent e) 
		{
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) 
		{
			notifyWindowChange();
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) 
		{
			return true;
		}
	}

	private class NewsWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Runs after every finished page load in mode 3. It rebuilds the init JSON from the
			// current fields, so a reload after navigation injects the new article.
			super.onPageFinished(view, url);
			pageLoaded = true;
			prepareInitJson();

			// From KitKat on, evaluateJavascript runs the call directly. Older versions go through
			// a javascript: URL, where "%" is escaped as "%25" because loadUrl decodes percent
			// escapes. Here the JSON is passed as an object literal, not a quoted string.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				String json = contentJson.toString();
				String javaScriptStatement = "execjs(" + json + ")";
				webView.evaluateJavascript(javaScriptStatement, null); // for KitKat and above
			}
			else
			{
				String json = contentJson.toString().replace("%", "%25");
				String statement = "javascript: execjs(" + json + ")";
				webView.loadUrl(statement);
			}
		}
	}

	@Override
	protected void onTelegramReply(Endpoint endpoint) 
	{
		// A reply from the endpoint with port 0 and host "TACO" triggers a content load, which
		// covers the case where onResume found that socket disconnected.
		if(endpoint.port == 0 && endpoint.host.equals("TACO")) 
		{
			loadNewsContent();
		}
	}

	@Override
	public void onObserverEvent(EnumSet.ObserverType type, Bundle before, Bundle after)
	{
		// Both status values are read from the "before" bundle. During initialisation only the new
		// status is stored; afterwards a code 4 message is also posted.
		if(type == EnumSet.ObserverType.WINDOW_CHANGE)
		{
			if(isInitializing)
			{
				windowStatus = before.getInt("AFTER_STATUS");
			}
			else
			{
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = before.getInt("BEFORE_STATUS");
				msg.arg2 = before.getInt("AFTER_STATUS");
				windowStatus = msg.arg2;
				messageHandler.sendMessage(msg);
			}
		}
		else if(type == EnumSet.ObserverType.WINDOW_TOUCH)
		{
			// The "after" bundle becomes the message data; handler case 5 reads its "TOUCH "
			// value.
			Message msg = new Message();
			msg.what = 5;
			msg.setData(after);
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void sendEvent(String event, Bundle eventArgs) 
	{
		// Events forwarded by UrlWebViewClient are passed straight to openFunction.
		openFunction(event, eventArgs);
	}

	@Override
	public String errorMessage(int errorCode) 
	{
		// Error codes are reported as their plain number.
		return String.valueOf(errorCode);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The action bar is shown for standalone use or mode 0.
		if(!isComposite || CommonInfo.showMode == 0)
		{
			getSupportActionBar().show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fresh start reads from the fragment arguments; a recreation reads the same keys from
		// the state written by onSaveInstanceState, so the two sets of keys must stay identical.
		if(savedInstanceState == null)
		{
			stkItem = fragmentArgs.getParcelable("stkItem");
			newsList = fragmentArgs.getParcelableArrayList("NewsData");
			newsIndex = fragmentArgs.getInt("NewsDataPosition");
			windowStatus = fragmentArgs.getInt("STATUS");
			restoreWindowState = fragmentArgs.getInt("RestoreWindowState");
		}
		else
		{
			windowStatus = savedInstanceState.getInt("STATUS");
			stkItem = savedInstanceState.getParcelable("stkItem");
			newsList = savedInstanceState.getParcelableArrayList("NewsData");
			newsIndex = savedInstanceState.getInt("NewsDataPosition");
			restoreWindowState = savedInstanceState.getInt("RestoreWindowState");
		}
	}

	@SuppressLint(
	{"RtlHardcoded", "SetJavaScriptEnabled"})
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Registration here is paired with unregistration in onDestroyView, so each view lifecycle
		// registers exactly once.
		if(isComposite)
		{
			//Object will be removed in onDestroyView()
			AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
		}

		// Set before super.onCreateView so that WINDOW_CHANGE events arriving during setup only
		// record the status.
		isInitializing = true;
		super.onCreateView(inflater, container, savedInstanceState);

		languageProperties = CommonUtility.loadMessageProperties(activity);
		appConfig = CommonUtility.getConfigProperties(activity);

		View actionBarView = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);
		actionTitleView = actionBarView.findViewWithTag("Text");
		actionTitleView.setVisibility(View.GONE);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts the screen height to inches and divides by 3. For example, 1920 px at density 3
		// is 640 dp, which is 4 inches, giving a scale of about 1.33 for the stock popup menu.
		screenScale = metrics.heightPixels / (metrics.density * 160.0f) / 3.0f;

		Button leftButton = actionBarView.findViewWithTag("BtnLeft");

		// Mode 3 replaces the action bar with a custom view: back arrow, left-aligned white title
		// from TitleName, and zoom and share buttons.
		if(CommonInfo.showMode == 3)
		{
			leftButton.setBackgroundResource(DrawableIds.btn_back_2);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftButton.getLayoutParams();
			params.width = activity.getResources().getDimensionPixelSize(DimenRes.actionbar_button_width);
			params.height = activity.getResources().getDimensionPixelSize(DimenRes.actionbar_button_height);
			leftButton.setLayoutParams(params);
			leftButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getFragmentManager().popBackStack();
				}
			});

			actionBarView.findViewWithTag("BtnRight").setVisibility(View.GONE);
		}

		if(CommonInfo.showMode == 3)
		{
			actionBarView.findViewWithTag("ZoomBtnStage3Right").setVisibility(View.VISIBLE);
			actionTitleView.setVisibility(View.VISIBLE);
			((TextView) actionTitleView).setGravity(Gravity.LEFT);
			((TextView) actionTitleView).setTextColor(Color.WHITE);
			((TextView) actionTitleView).setText(fragmentArgs.getString("TitleName"));

			RelativeLayout textLayout = actionBarView.findViewWithTag("TextLayout");
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) actionTitleView.getLayoutParams();
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			actionTitleView.setLayoutParams(params1);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
			params2.addRule(RelativeLayout.RIGHT_OF, ViewIds.BtnLeft);
			textLayout.setLayoutParams(params2);

			PreferenceStore pref = new PreferenceStore(activity);
			pref.open();
			// The stored text size level is read here and again with the body controls; both use
			// the same key and default.
			stage3TextSize = pref.getInt("NewsDetailStage3Textsize", 3);

			actionZoomButton = actionBarView.findViewById(ViewIds.stage3_zoom_button);
			actionZoomButton.setOnClickListener(zoomListener);

			actionShareButton = actionBarView.findViewById(ViewIds.stage3_share_button);
			actionShareButton.setOnClickListener(shareListener);

			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setBackgroundDrawable(null);
			getSupportActionBar().setCustomView(actionBarView);
		}

		gestureDetector = new GestureDetector(activity, new NewsGestureListener());
		rootView = inflater.inflate(LayoutRes.fragment_stock_news_detail, container, false);
		RelativeLayout mainLayout = rootView.findViewById(ViewIds.mainLayout);
		mainLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only mode 2 routes touches to the gesture detector; every other mode consumes
				// the touch without acting on it.
				if(CommonInfo.showMode == 2)
				{
					return gestureDetector.onTouchEvent(event);
				}
				else
				{
					return true;
				}
			}
		});

		progressLayout = rootView.findViewWithTag("ProgressBar");

		// Config values are parsed without a catch, so a non-numeric value throws here.
		zoomMax = Integer.parseInt(appConfig.getProperty("NEWS_LIST_ZOOM_MAX", "10"));
		zoomMin = Integer.parseInt(appConfig.getProperty("NEWS_LIST_ZOOM_MIN", "-10"));
		String fontSize = PreferenceUtil.getValue(activity, "NEWS_FONT_SIZE");

		try
		{
			// A missing or non-numeric stored offset falls back to 0.
			fontSizeOffset = Integer.parseInt(fontSize);
		}
		catch(Exception e)
		{
			fontSizeOffset = 0;
		}

		backButton = rootView.findViewWithTag("BtnBack");
		backButton.setText(languageProperties.getProperty("NEWS_DETAIL_BACK", ""));

		if(CommonInfo.showMode == 0)
			backButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Modes 3 and 0 report the current NEWS_ID with RESULT_REFRESH to the target
				// fragment, if there is one, and pop. Other modes report to the parent fragment
				// and then close through closeWindow(true).
				if(CommonInfo.showMode == 3 || CommonInfo.showMode == 0)
				{
					StockDetailHelper.hideKeyboard(activity, v);
					Fragment fragment = getTargetFragment();

					if(fragment != null)
					{
						Intent intent = new Intent();
						intent.putExtra("NEWS_ID", newsList.get(newsIndex).getStringArray()[1]);
						fragment.onActivityResult(100, BaseListFragment.RESULT_REFRESH, intent);
					}

					getFragmentManager().popBackStack();
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("NEWS_ID", newsList.get(newsIndex).getStringArray()[1]);
					getParentFragment().onActivityResult(100, BaseListFragment.RESULT_REFRESH, intent);
					closeWindow(true);
				}
			}
		});

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();

		// Mode 0 uses a smaller, fixed-width back button and hides the custom title.
		if(CommonInfo.showMode == 0)
		{
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
			params.width = DisplayUtil.scaleSize(activity, 50);
			actionTitleView.setVisibility(View.GONE);
			getSupportActionBar().show();
		}
		else
		{
			params.leftMargin = DisplayUtil.scaleSize(activity, 5);
		}

		backButton.setLayoutParams(params);

		// Mode 3 uses arrow image buttons and the cycling zoom button. Other modes use the four
		// text buttons, where page up is wired to the next item and page down to the previous one.
		if(CommonInfo.showMode == 3)
		{
			stage3LeftButton = rootView.findViewById(ViewIds.stage3_webview_left_button);
			stage3LeftButton.setOnClickListener(prevPageListener);

			stage3RightButton = rootView.findViewById(ViewIds.stage3_webview_right_button);
			stage3RightButton.setOnClickListener(nextPageListener);

			rootView.findViewById(ViewIds.zoom_button_stage3_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds.zoom_change_button_layout).setVisibility(View.GONE);

			stage3ZoomButton = rootView.findViewById(ViewIds.stage3_zoom_button);
			stage3ZoomButton.setOnClickListener(zoomListener);

			PreferenceStore pref = new PreferenceStore(activity);
			pref.open();
			stage3TextSize = pref.getInt("NewsDetailStage3Textsize", 3);

			stage3ShareButton = rootView.findViewById(ViewIds.stage3_share_button);
			stage3ShareButton.setOnClickListener(shareListener);

			rootView.findViewWithTag("ViewNewsTitle").setVisibility(View.GONE);
		}
		else
		{
			zoomUpButton = rootView.findViewWithTag("BtnZoomUp");
			zoomUpButton.setOnClickListener(zoomUpListener);

			zoomDownButton = rootView.findViewWithTag("BtnZoomDown");
			zoomDownButton.setOnClickListener(zoomDownListener);

			pageUpButton = rootView.findViewWithTag("BtnPageUp");
			pageUpButton.setOnClickListener(nextPageListener);

			pageDownButton = rootView.findViewWithTag("BtnPageDown");
			pageDownButton.setOnClickListener(prevPageListener);
		}

		dateText = rootView.findViewWithTag("TextDate");

		RelativeLayout.LayoutParams layout = (android.widget.RelativeLayout.LayoutParams) dateText.getLayoutParams();
		layout.leftMargin = DisplayUtil.scaleSize(activity, 5);
		dateText.setLayoutParams(layout);

		dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));
		pageIndexText = rootView.findViewWithTag("TextPage");
		pageIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));

		titleText = rootView.findViewWithTag("TextTitle");

		LinearLayout.LayoutParams layout2 = (android.widget.LinearLayout.LayoutParams) titleText.getLayoutParams();
		layout2.leftMargin = DisplayUtil.scaleSize(activity, 5);
		layout2.topMargin = DisplayUtil.scaleSize(activity, 5);
		layout2.rightMargin = DisplayUtil.scaleSize(activity, 5);
		layout2.bottomMargin = DisplayUtil.scaleSize(activity, 5);
		titleText.setLayoutParams(layout2);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 18));

		// The layout holds two web views; the one not used by the current mode has its container
		// hidden.
		if(CommonInfo.showMode == 3)
		{
			rootView.findViewById(ViewIds.webview_layout).setVisibility(View.GONE);
			webView = rootView.findViewById(ViewIds.stage3_webview);
			webView.setBackgroundColor(0xFF313131);
		}
		else
		{
			rootView.findViewById(ViewIds.webview_stage3_layout).setVisibility(View.GONE);
			webView = rootView.findViewWithTag("Webview");
		}

		// Scripted setup for mode 3: JavaScript and file access are enabled, and NewsWebViewClient
		// injects the content after load. Exceptions during setup are swallowed.
		if(CommonInfo.showMode == 3 && !pageLoaded)
		{
			try
			{
				rootView.findViewById(ViewIds.news_detail_layout).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BACKGROUND));
				rootView.findViewById(ViewIds.news_date_layout).setVisibility(View.GONE);
				rootView.findViewWithTag("TextTitle").setVisibility(View.GONE);

				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setAllowFileAccess(true);
				webView.setWebViewClient(new NewsWebViewClient());
				webView.setOnSwipeListener(activity, new NewsDetailWebView.OnSwipeListener()
				{
					@Override
					public void onSwipeRight()
					{
						// Swipes check bounds themselves, since no disabled button guards them.
						// Unlike the button listeners, they do not clear the web view before
						// loading.
						if(newsIndex > 0)
						{
							newsIndex--;
							updateNavButtons();
							updateNewsHeader();
							loadNewsContent();
						}
					}

					@Override
					public void onSwipeLeft()
					{
						if(newsIndex < newsList.size() - 1)
						{
							newsIndex++;
							updateNavButtons();
							updateNewsHeader();
							loadNewsContent();
						}
					}

					@Override
					public void onSwipeUp()
					{
					}

					@Override
					public void onSwipeDown()
					{
					}
				});
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setUnlockTouch(false);
			webView.setVerticalScrollBarEnabled(true);
			// Applies the stored offset to the web view's own default size. For example, a default
			// of 16 with an offset of 4 gives 20.
			webFontSize = webView.getSettings().getDefaultFontSize() + fontSizeOffset;
			webView.getSettings().setDefaultFontSize(webFontSize);
			webView.getSettings().setAllowFileAccess(true);
			// UrlWebViewClient calls back into this fragment through openWebView, showItem and
			// sendEvent.
			webViewClient = new UrlWebViewClient(activity, progressHelper, languageProperties);
			webViewClient.setListener(this);
			webView.setWebViewClient(webViewClient);
		}

		// Sets the initial button states and header only. The body is fetched in onResume when the
		// "TACO" socket is connected, or later from onTelegramReply.
		updateZoomButtons();
		updateNavButtons();
		updateNewsHeader();
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if(isComposite)
		{
			//Object was registered in onCreateView()
			AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
		}

		// Drops pending messages so no handler case touches views that have been destroyed.
		messageHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads the current item on every resume while that socket is connected.
		if(NetworkManager.peekInstance().isSocketConnected("TACO"))
			loadNewsContent();

		if(CommonInfo.showMode == 0)
		{
			getSupportActionBar().show();
		}
	}

	/**
	 * Save the window status, the stock item and the news list with the
	 * current position.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The keys written here are the ones onCreate reads back when the fragment is recreated.
		outState.putInt("STATUS", windowStatus);
		outState.putInt("RestoreWindowState", restoreWindowState);
		outState.putParcelable("stkItem", stkItem);
		outState.putParcelableArrayList("NewsData", newsList);
		outState.putInt("NewsDataPosition", newsIndex);
	}

	/**
	 * Enable/disable zoom up and zoom down buttons according to the font size
	 * offset. For example, at the largest the up button will be disabled as it
	 * cannot zoom up to more larger.
	 */
	private void updateZoomButtons()
	{
		if(CommonInfo.showMode != 3)
		{
			zoomUpButton.setEnabled(true);
			zoomDownButton.setEnabled(true);

			// Equality checks only: with the defaults of -10 and 10 and steps of 2, an offset of
			// -10 disables zoom down and 10 disables zoom up.
			if(fontSizeOffset == zoomMin)
			{
				zoomDownButton.setEnabled(false);
			}

			if(fontSizeOffset == zoomMax)
			{
				zoomUpButton.setEnabled(false);
			}
		}
	}

	@Override
	public void openWebView(String[] items, String value)
	{
		//news detail no events
	}

	// 選單功能
	@Override
	public void showItem(STKItem item)
	{
		// Posts the item as message 6 so the popup menu is built on the handler thread.
		messageHandler.obtainMessage(6, item).sendToTarget();
	}
}
