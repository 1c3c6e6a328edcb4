/*
 * Fills a local template with quote values and shows the result in a web view. requestStockData
 * checks the current stock and sends a query. telegramCallback parses the reply into tdData and
 * posts message 5, and the handler then runs loadSidecContent, which uses readSidecFile to put
 * tdData values into sidecFile.lst and wraps the result with cssText. All view work goes through
 * uiHandler messages 1 to 6. isComposite switches between an embedded frame, driven by observer
 * events and an inline progress bar, and a standalone page with its own action bar and dialogs.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoWebView;

/**
 * Shows a template file with values filled in from a stock query, either inside a frame
 * (isComposite) or as a standalone page with its own action bar.
 */
public class SidecWebFragment extends BaseFragment2 implements ObserverCallback {
	/**
	 * Stylesheet text read once from CSS.lst in onResume, with '#' removed, and placed ahead of
	 * each page's content.
	 */
	private String cssText;
	private STKItem stkItem;
	/**
	 * Values parsed from the last successful reply. readSidecFile looks up template keys here, so
	 * the bundle is created empty in onCreate and saved across recreation.
	 */
	private Bundle tdData;
	private View contentView;
	private DratetoWebView webView;
	private RelativeLayout progressBar, notSupportView;
	protected String titleName, sidecCode, sidecFile, sidecName;
	View actionBarView;
	private String lastCode;
	/**
	 * Selects the query in requestStockData: 0 sends the primary query and 1 the secondary one.
	 */
	protected int queryType = 0;

	private TelegramCallback telegramCallback = new TelegramCallback() {

		@Override
		public void callback(Response response) {
			// Each reply first dismisses the host's progress dialog. Composite mode also hides its
			// inline progress bar through message 1.
			functionHost.dismissProgressDialog();
			if (isComposite) {
				uiHandler.sendEmptyMessage(1);
			}
			// tdData must be assigned before message 5 is posted, because rendering the content
			// reads it.
			if (response.status == 0 && response.errorCode == 0) {
				tdData = RDXParser.parseTDData(response.text);
				uiHandler.sendEmptyMessage(5);
			} else {
				ToastUtil.showMessage(activity, response.message);
			}
		}

		@Override
		public void callbackTimeout() {
			functionHost.dismissProgressDialog();
			if (isComposite) {
				uiHandler.sendEmptyMessage(1);
			}
			// Only standalone pages report a timeout, with a dialog showing the message text.
			// Composite frames just hide the progress bar.
			if (!isComposite) {
				Message message = new Message();
				message.what = 3;	// Net timedout
				message.obj = messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
				uiHandler.sendMessage(message);
			}
		}
	};

	private Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 1 hides both progress indicators, 2 shows the inline bar, and 3 shows a dialog with
			// msg.obj as its text. 4 blanks the page and queries again, 5 renders the template,
			// and 6 toggles the content on touch. Unknown codes return false, so the message
			// counts as unhandled.
			switch (msg.what) {
				case 0:
					break;
				case 1:// Progress Bar Hide
					functionHost.dismissProgressDialog();
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 2:// Progress Bar Show
					progressBar.setVisibility(View.VISIBLE);
					return true;
				case 3://net timeout
					DialogFactory.createMessageDialog(
							activity,
							(String) msg.obj, null)
							.show();
					return true;
				case 4://refresh
					clearWebView();
					requestStockData();
					return true;
				case 5:
					loadSidecContent();
					return true;
				case 6:// hide the content while the window is touched
					int pageIdx = argumentBundle.getInt("PAGE ");
					// Only a frame whose page index differs from the frame tab index reacts. A
					// touch-down hides its content, and any other touch value shows it again.
					if (pageIdx != StockDetailHelper.getFrameTabIndex(argumentBundle)) {
						if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN "))
							contentView.setVisibility(View.GONE);
						else
							contentView.setVisibility(View.VISIBLE);
					}
					return true;
				default:
					return false;
			}

			return true;
		}
	});

	// Replaces every 0x1F-delimited key in the file with its value from tdData
	private String readSidecFile(String fileName) {
		// Returns null when the file cannot be read; loadSidecContent reports that case as a
		// toast.
		byte[] fileData = CommonUtility.readFileBytes(activity, fileName);
		if (fileData == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		String s = new String(fileData);
		s = s.replaceAll("#", "");

		String field[] = new String[2];
		int next = s.indexOf(31);
		int last = 0;
		// Each pass takes the text before a separator pair plus the key between the two
		// separators. For example, with s = "A", sep, "PX", sep, "B" and PX = "10%", next is 1 and
		// next2 is 4. The pass appends "A" and "10％" and sets last to 5, and the tail "B" is
		// appended after the loop.
		while (next != -1) {
			int next2 = s.indexOf(31, next + 1);
			// With an unpaired final separator, the remaining text is appended as is, without the
			// separator, and last jumps to the end.
			if (next2 == -1) {
				field[0] = s.substring(last, next);
				field[1] = s.substring(next + 1);
				result.append(field[0]).append(field[1]);
				last = s.length();
				next = s.indexOf(31, last);
				continue;
			}
			field[0] = s.substring(last, next);
			field[1] = s.substring(next + 1, next2);
			// Keys missing from tdData render as "--".
			if (tdData.containsKey(field[1]))
				field[1] = tdData.getString(field[1]);
			else
				field[1] = "--";
			result.append(field[0]);
			// Percent signs in values are replaced with the full-width '％' before insertion.
			result.append(field[1].replaceAll("%", "％"));
			last = next2 + 1;
			next = s.indexOf(31, last);
		}

		if (last < s.length())
			result.append(s.substring(last));

		return result.toString();
	}

	private void clearWebView() {
		// Loads an empty page at about:blank so old values are not on screen while a refresh is in
		// flight.
		webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8",
				null);
	}

	private String wrapHtml(String content) {
		// Only the closing body and html tags are appended here. Everything between the html tag
		// and the content comes from cssText.
		return "<html>" + cssText + content
				+ "</body></html>";
	}

	private boolean loadSidecContent() {
		// The template file name is sidecFile plus ".lst". If the file is missing, a toast is
		// shown and false is returned, leaving the page as it was.
		String result = readSidecFile(sidecFile + ".lst");
		if (result == null) {
			ToastUtil.showMessage(activity, "Read " + sidecFile + ".lst Fail");
			return false;
		}
		webView.loadDataWithBaseURL("about:blank", wrapHtml(result),
				"text/html", "utf-8", null);
		return true;
	}

	private void requestStockData() {
		// A missing stock, or one carrying an error, shows the not-supported text with titleName
		// and sends nothing.
		if (stkItem == null || stkItem.error != null) {
			((TextView) notSupportView.findViewWithTag("Text"))
					.setText(String.format(messageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), titleName));
			notSupportView.setVisibility(View.VISIBLE);
			return;
		}
		// A null market or type becomes "", so the checks below reject it instead of throwing.
		// Only markets "01" and "02" with a type other than "ZZ" are queried; for example,
		// marketType "03" shows the not-supported view.
		String marketType = stkItem.marketType != null ? stkItem.marketType : "";
		String type = stkItem.type != null ? stkItem.type : "";

		boolean isSupportMarket = marketType.equals("01") || marketType.equals("02");
		boolean isSupportType = !type.equals("ZZ");
		if (!isSupportMarket || !isSupportType) {
			((TextView) notSupportView.findViewWithTag("Text"))
					.setText(String.format(messageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), titleName));
			notSupportView.setVisibility(View.VISIBLE);
			return;
		}
		notSupportView.setVisibility(View.INVISIBLE);
		if (isComposite) {
			uiHandler.sendEmptyMessage(2);
		}
		// waitno stays -1 when queryType is neither 0 nor 1, so that case is reported the same way
		// as a failed send.
		int waitno = -1;
		switch (queryType) {
			case 0:
				waitno = RDXTelegram.sendGetRequest(RDXTelegram.createPrimaryQuery(stkItem.code), telegramCallback);
				break;
			case 1:
				waitno = RDXTelegram.sendGetRequest(RDXTelegram.createSecondaryQuery(stkItem.code), telegramCallback);
				break;
		}
		// A negative id means the request was not queued: its number is shown as a toast and the
		// progress dialog is dismissed.
		if (waitno < 0) {
			ToastUtil.showMessage(activity, String.valueOf(waitno));
			functionHost.dismissProgressDialog();
		}
	}

	@Override
	public void onObserverEvent(EnumSet.ObserverType type, Bundle intent, Bundle window) {
		// WINDOW_TOUCH events forward the window bundle as the data of message 6. The handler
		// reads its "TOUCH " value, so the bundle must contain that key.
		if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
			if (isComposite) {
				int status = intent.getInt("AFTER_STATUS");
			}
		} else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
			Message msg = new Message();
			msg.what = 6;
			msg.setData(window);
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onPushEvent(Endpoint endpoint) {
		// Port 0 events from host "TACO" call refreshData. Events on any other port only hide the
		// progress bar.
		if (endpoint.port == 0) {
			if(endpoint.host.equals("TACO")) {
				refreshData();
			}
		} else {
			Message message = new Message();
			message.what = 1;// Hide progress Bar
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void changeStock() {
		// Drops every queued handler message, so a pending render or refresh for the previous
		// stock does not run after the switch.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Composite frames in showMode 0 hide the action bar. In other modes they query at once,
		// but only while visible to the user.
		if (CommonInfo.showMode == 0 && isComposite) {
			getSupportActionBar().hide();
		}
		if (isComposite) {
			if (CommonInfo.showMode != 0) {
				if (getUserVisibleHint()) {
					requestStockData();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start, composite frames take the stock from the last function bundle and
		// standalone pages from the "stkItem" argument. tdData starts empty so template lookups
		// work before any reply.
		if (savedInstanceState == null) {
			if (isComposite) {
				stkItem = StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
			} else {
				stkItem = new STKItem();
				stkItem = argumentBundle.getParcelable("stkItem");
			}
			tdData = new Bundle();
		} else {
			// On recreation the keys must match those written in onSaveInstanceState. Composite
			// frames still reload the stock from the last function bundle rather than from saved
			// state.
			if (isComposite) {
				stkItem = (STKItem) StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
				tdData = savedInstanceState.getBundle("TDData");
			} else {
				stkItem = (STKItem) savedInstanceState.getParcelable("stkItem");
				tdData = savedInstanceState.getBundle("TDData");
			}
			titleName = savedInstanceState.getString("TitleName");
			sidecCode = savedInstanceState.getString("SIDECCode");
			sidecFile = savedInstanceState.getString("SIDECFile");
			sidecName = savedInstanceState.getString("SIDECName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only standalone pages run the base onCreateView, with useCustomActionBar set first.
		if (!isComposite) {
			useCustomActionBar = true;
			super.onCreateView(inflater, container, savedInstanceState);
		}

		messageProperties = CommonUtility.loadMessageProperties(activity);
		// Composite frames register for window change and window touch events here; onDestroyView
		// removes the same two registrations.
		if (isComposite) {
			argumentBundle.getInt("STATUS", 0);
			// add observer event register.
			AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
		} else {
			// Standalone pages build their own bar: a "BACK" button that pops the back stack and
			// is registered with the activity, plus a centered title showing titleName.
			getSupportActionBar().setDisplayOptions(16);
			actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple,
					container, false);
			DratetoTextView title = actionBarView
					.findViewById(ViewIds.actionbar_title);
			StockDetailHelper.setActionbarColor(actionBarView);
			View back = actionBarView
					.findViewById(ViewIds.actionbar_left);
			DratetoActionBarButton btn = (DratetoActionBarButton) back;
			btn.setText(messageProperties.getProperty("BACK", ""));
			((IVariableFunction) activity).setActionbarBack(back);
			title.setTextSize(DisplayUtil.dpToPx(activity, 20));
			title.setGravity(Gravity.CENTER);
			title.setText(titleName);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			getSupportActionBar().setCustomView(actionBarView);
			getSupportActionBar().show();
		}

		contentView = inflater.inflate(
				LayoutRes.fragment_trend_and_finance_analysis, container,
				false);

		if (CommonInfo.showMode == 0){
			contentView.setBackgroundColor(Color.TRANSPARENT);
		}

		// Views inside the layout are found by tag, except the web view, which is found by id.
		progressBar = contentView.findViewWithTag("ProgressBar");
		notSupportView = (RelativeLayout) contentView.findViewWithTag("ViewNotSupport");
		((TextView) notSupportView.findViewWithTag("Text")).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		((TextView) notSupportView.findViewWithTag("Text"))
				.setText(String.format(messageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), titleName));
		webView = contentView.findViewById(ViewIds.webView);
		webView.setBackgroundColor(Color.BLACK);

		// In composite mode, both the container and the web view pass touches to a detector. A
		// double tap on either announces a window change for this frame.
		if (isComposite) {
			final GestureDetector gestureDetector = new GestureDetector(activity, new DoubleTapListener());
			View.OnTouchListener gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};
			contentView.setOnTouchListener(gestureListener);
			webView.setOnTouchListener(gestureListener);
		}

		// Zoom controls and scroll bars are enabled only when marketInfoWebViewMode is "1".
		if(CommonInfo.marketInfoWebViewMode.equals("1")){
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
		}else{
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
		}

		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isComposite) {
			AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
		}
		// Listeners are cleared and queued messages dropped, so nothing touches the destroyed
		// views afterward.
		contentView.setOnTouchListener(null);
		webView.setOnTouchListener(null);
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a sidec code nothing is requested. Composite frames show the generic
		// not-supported text with the title in parentheses, while standalone pages use a different
		// message key.
		if (sidecCode == null) {
			if (isComposite) {
				((TextView) notSupportView.findViewWithTag("Text"))
						.setText(String.format("%s(%s)", messageProperties.getProperty("FUNCTION_NOT_SUPPORT"), titleName));
			} else {
				((TextView) notSupportView.findViewWithTag("Text"))
						.setText(messageProperties.getProperty("FUNCTION_NOT_SUPPORT_"));
			}
			notSupportView.setVisibility(View.VISIBLE);
			return ;
		}
		// CSS is read only while cssText is null. If CSS.lst cannot be read, standalone pages show
		// a dialog and the method stops; later resumes try again.
		if (cssText == null) {
			byte[] cssData = CommonUtility.readFileBytes(activity, "CSS.lst");
			if (cssData == null) {
				if (!isComposite) {
					DialogFactory.createMessageDialog(
							activity,
							messageProperties.getProperty("NO_FIND_CSS_FILE")).show();
				}
			} else {
				cssText = new String(cssData).replaceAll("#", "");
			}
		}
		if (cssText == null) {
			return;
		}
		
		// Composite frames in a non-zero showMode query only when the "Reload" argument is true.
		// The flag is then reset to false, so the next resume does not query again unless it is
		// set anew.
		if (isComposite && CommonInfo.showMode != 0) {
			if (!argumentBundle.getBoolean("Reload")) {
				return;
			}
		}
		
		if (argumentBundle.containsKey("Reload"))
			argumentBundle.putBoolean("Reload", false);

		// Data is requested only while the "TACO" socket is connected.
		boolean isSocketConnected = NetworkManager.peekInstance().isSocketConnected("TACO");
		if (isSocketConnected) {
			requestStockData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Composite frames save lastCode instead of the stock, because onCreate restores their
		// stock from the last function bundle.
		if (isComposite) {
			outState.putString("LastCode", lastCode);
		} else {
			outState.putParcelable("stkItem", stkItem);
		}
		outState.putBundle("TDData", tdData);
		outState.putString("TitleName", titleName);
		outState.putString("SIDECCode", sidecCode);
		outState.putString("SIDECFile", sidecFile);
		outState.putString("SIDECName", sidecName);
	}

	@Override
	public void setSTKItem(STKItem stkItem) {
		// Replacing the stock sends a query for it immediately.
		this.stkItem = stkItem;
		requestStockData();
	}

	@Override
	public void pushStock(STKItem stkItem, STKItem lastStkItem) {
	}

	@Override
	public void refreshData() {
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Without a "FRAME" argument, the double tap is consumed and nothing is sent.
			// Otherwise observers receive NOTIFICATION_WINDOW_CHANGE with the frame name.
			String frame = argumentBundle.getString("FRAME");
			if (frame == null)
				return true;
			Bundle data = new Bundle();
			data.putString("FRAME", frame);
			AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, data, null);
			return true;
		}
	}

}
