/*
 * Shows one stock's institutional trading data as a chart above a dated list, filled from a single
 * JSON response whose `root.item` array holds one object per row. `onResume` or `setSTKItem` leads
 * to `onReady`, which sends the request. `telegramCallback` stores the JSON and posts messages 3
 * and then 0 to `uiHandler`, which loads the adapter and then redraws the chart, the tabs and the
 * list. Taps on either chart and on list rows write the shared `selectedIndex` and post handler
 * messages so the chart and the list highlight the same row. The chart/list switch, the tab and
 * the fourth column are saved under keys prefixed with `TAG`, so other instances and later
 * sessions read back the same choice.
 */
package com.drateto.function.aftermarket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.chart.ShareholdingChart;
import com.drateto.widget.chart.ShareholdingTrendChart;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.variable.utility.PriceFormatter;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as an observer in `onCreateView`, which can also register it for window events.
 * `onDestroyView` unregisters under the same condition, so the two must change together.
 */
public class SpNewCorpFragment extends DetailBaseFragment implements ObserverCallback {
	private TextView noDataText;

	/**
	 * Also the prefix of every stored preference key used here. It is built from this class rather
	 * than the runtime class, so subclasses read and write the same keys.
	 */
	private static String TAG = SpNewCorpFragment.class.getSimpleName();

	private static boolean DEBUG = false;

	protected String stockCode;

	protected View rootView;

	protected LinearLayout tabLayout;
	protected DratetoButton inoutButton;
	protected DratetoButton holdButton;

	private ImageView switchIcon;
	
	private RelativeLayout iconBackground;

	protected LinearLayout chartLayout;

	private ShareholdingTrendChart columnBarView;
	private ShareholdingChart chartBarView;
	private LinearLayout barLayout;

	private LinearLayout listTitleLayout;

	protected TextView foreignTitle;
	protected TextView investTitle;
	protected TextView dealerTitle;
	private TextView totalTitle;

	protected ListView listView;
	protected SpNewCorpAdapter listAdapter;

	private LinearLayout contentLayout;

	private Drawable openDrawable;
	
	private Drawable closeDrawable;

	private ListPopupWindow columnPopup;

	/**
	 * Colours for the foreign, investment-trust and dealer columns, in that order: index 0, 1 and
	 * 2. The same array is handed to both charts so the bars match the column headers.
	 */
	final int[] tabColors = new int[] { 0xFF0C8BCF, 0xFFE64D3E, 0xFF7A50A4 };

	/**
	 * Index into `columnTitles` and `columnColors`, and it picks which JSON field the list's last
	 * column shows in tab 0. Each of the two arrays has three entries, so the valid range is 0..2,
	 * as given by the min and max fields.
	 */
	private int columnMode = 0;
	private int minColumnMode = 0;
	private int maxColumnMode = 2;
	private String[] columnTitles = new String[] { "合計", "股價", "股價幅度" };
	private int[] columnColors = new int[] { 0xFF777E81, 0xFFFFAF00, 0xFFFFAF00 };

	private View notSupportView;

	/**
	 * Read from the window-status preference. Any nonzero value hides the tab bar and forces the
	 * chart off (see message 4).
	 */
	private int windowState;

	/**
	 * Current chart/list switch state. It starts from `defaultShowChart` and is overwritten from
	 * the stored preference in several places.
	 */
	protected boolean isShowChart = true;

	protected boolean defaultShowChart = true;

	/**
	 * 0 is the "進出" tab, with a single-line row and a selectable fourth column; 1 is the "持股" tab,
	 * with two-line rows and no fourth column.
	 */
	private int showMode = 0;
	private int minShowMode = 0;
	private int maxShowMode = 1;

	/**
	 * Last successful response. It is null until data arrives, after a parse failure, or after
	 * `resetContent`. Message 0 treats null as "no data".
	 */
	private JSONObject telegramJson;

	/**
	 * Kept only so the handler can tell whether any rows were loaded. The adapter parses its own
	 * copy of the same array.
	 */
	private JSONArray itemArray;

	/**
	 * Row shared by chart and list; -1 means nothing selected. It is written by chart touches and
	 * row clicks and reset to -1 on tab changes.
	 */
	private int selectedIndex = -1;

	/**
	 * Selections at this index or above clear the chart highlight (it is set to -1) while the list
	 * row still highlights. For example, index 20 highlights the list row but no bar.
	 */
	protected int maxSelectableIndex = 15;

	/**
	 * Created only for a root fragment in show mode 2. Until then it stays null, and the row touch
	 * listener then passes events on untouched.
	 */
	private GestureDetector gestureDetector;

	/**
	 * The network layer calls this back when the request sent by `onReady` completes or times out.
	 */
	private TelegramCallback telegramCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			// The dialog is dismissed first on every path, so a failure cannot leave it showing.
			progressHelper.dismissProgressDialog();
			String responseText = RDXParser.getReturnCode(response.text);
			// Data is accepted only when transport status, error code and the parsed return code
			// all agree on success. Any other result shows the server's message and falls through
			// to a redraw of the current state.
			if (response.status == 0 && response.errorCode == 0 && responseText.equals("000")) {
				if (DEBUG) {
					Log.d(TAG, "telegramData.content=" + response.text);
				}
				try {
					// If parsing throws, `telegramJson` is reset to null and message 3 is never
					// sent. The message 0 below then shows the no-data text.
					telegramJson = new JSONObject(response.text);
					itemArray = telegramJson.getJSONObject("root").getJSONArray("item");
					// Message 3 is queued before message 0. The handler processes them in that
					// order, so the adapter already holds the new rows when the view is refreshed.
					Message message = uiHandler.obtainMessage();
					message.what = 3;
					message.obj = telegramJson;
					uiHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					telegramJson = null;
				}
				Message message = uiHandler.obtainMessage();
				message.what = 0;
				uiHandler.sendMessage(message);
			} else {
				ToastUtil.showMessage(activity, response.message);
				Message message = uiHandler.obtainMessage();
				message.what = 0;
				uiHandler.sendMessage(message);
			}
		}

		@Override
		public void callbackTimeout() {
			// On timeout the previous data is kept; message 0 only redraws whatever `telegramJson`
			// currently holds.
			progressHelper.dismissProgressDialog();

			ToastUtil.showMessage(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));

			Message message = uiHandler.obtainMessage();
			message.what = 0;
			uiHandler.sendMessage(message);
		}
	};

	// 0: refresh content, 1: update chart selection, 2: sync list with chart touch,
	// 3: load received data into the list, 4: window state changed
	private Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Returning true for codes 0 to 4 marks them handled. Any other code returns false so
			// the message is not claimed.
			switch (msg.what) {
			case 0:
				try {
					// The return code is checked again inside the JSON, so a stored object without
					// `root.rc` equal to "000" also gets the no-data text.
					if (telegramJson != null && telegramJson.has("root") && telegramJson.getJSONObject("root").getString("rc").equals("000")) {
						contentLayout.setVisibility(View.VISIBLE);
						noDataText.setVisibility(View.GONE);
					} else {
						contentLayout.setVisibility(View.GONE);
						noDataText.setVisibility(View.VISIBLE);
						// This break leaves the switch, not just the if. With no valid data the
						// chart, tabs and list are not touched at all.
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					contentLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
					break;
				}
				// Only one of the two charts is visible at a time: the trend chart for tab 0, the
				// shareholding chart for tab 1. Each is given fresh data on every refresh.
				if (isShowChart) {
					chartLayout.setVisibility(View.VISIBLE);
					chartLayout.invalidate();
					if (showMode == 0 ) {
						columnBarView.setChartData(telegramJson, tabColors, new int[] { 0xFFFFAF00 });
						columnBarView.setVisibility(View.VISIBLE);
						// Selection is passed on only when rows exist and the index is under the
						// cap. The value -1 also passes the test and means no highlight.
						if (itemArray != null && selectedIndex < maxSelectableIndex) {
							columnBarView.setSelectBarItem(selectedIndex);
						} else {
							columnBarView.setSelectBarItem(-1);
						}
						chartBarView.setVisibility(View.GONE);
						columnBarView.invalidate();
					} else {
						chartBarView.setChartData(telegramJson, tabColors, new int[] { 0xFFFFAF00 });
						chartBarView.setVisibility(View.VISIBLE);
						if (itemArray != null && selectedIndex < maxSelectableIndex) {
							chartBarView.setSelectBarItem(selectedIndex);
						} else {
							chartBarView.setSelectBarItem(-1);
						}
						columnBarView.setVisibility(View.GONE);
						chartBarView.invalidate();
					}
				} else {
					chartLayout.setVisibility(View.GONE);
				}
				// Both tab texts get the same bright colour here, unlike the click handlers, which
				// dim the unselected tab. The highlight comes from the background drawable.
				if (showMode == 0) {
					inoutButton.setTextColor(0xFFE1E1E1);
					holdButton.setTextColor(0xFFE1E1E1);
					highlightInoutTab();
					totalTitle.setVisibility(View.VISIBLE);
					totalTitle.setTextColor(columnColors[columnMode]);
					// Message 4 sets this flag, so a window-state change keeps whatever title is
					// already shown. Other senders pass no flag and the title is reset from
					// `columnMode`.
					if (msg.getData() == null || !msg.getData().getBoolean("NoSetTileText", false)) {
						totalTitle.setText(columnTitles[columnMode]);
					}
				} else {
					holdButton.setTextColor(0xFFE1E1E1);
					inoutButton.setTextColor(0xFFE1E1E1);
					highlightHoldTab();
					totalTitle.setVisibility(View.GONE);
				}
				// `notifyDataSetInvalidated` makes the list rebuild its rows, so row heights and
				// sub-texts follow the new mode.
				listAdapter.setShowMode(showMode);
				listAdapter.notifyDataSetInvalidated();
				break;
			case 1:
				// Message 1 only moves the chart highlight. It is sent after row clicks and after
				// message 2, and does nothing before data arrives.
				if (itemArray == null) {
					break;
				}
				if (showMode == 0) {
					if (itemArray != null && selectedIndex < maxSelectableIndex) {
						columnBarView.setSelectBarItem(selectedIndex);
					} else {
						columnBarView.setSelectBarItem(-1);
					}
					if (itemArray != null && selectedIndex < maxSelectableIndex) {
						columnBarView.setSelectBarItem(selectedIndex);
					} else {
						columnBarView.setSelectBarItem(-1);
					}
					columnBarView.invalidate();
				} else {
					if (itemArray != null && selectedIndex < maxSelectableIndex) {
						chartBarView.setSelectBarItem(selectedIndex);
					} else {
						chartBarView.setSelectBarItem(-1);
					}
					chartBarView.invalidate();
				}
				break;
			// Sent on every chart touch event. It scrolls the list to the touched row and then
			// posts message 1 so the chart highlight follows.
			case 2:
				listAdapter.setShowMode(showMode);
				listAdapter.notifyDataSetInvalidated();
				listView.setSelection(selectedIndex);
				listView.invalidate();
				uiHandler.sendEmptyMessage(1);
				break;
			case 3:
				// Replaces `telegramJson` with the object from the callback (the same one stored
				// there) and gives it to the adapter with the current tab.
				telegramJson = (JSONObject) msg.obj;
				listAdapter.setData(telegramJson, showMode);
				break;
			case 4:
				// Nonzero window state hides the tabs and the chart without changing the stored
				// preference. Zero restores the stored chart choice and its icon.
				if (windowState != 0) {
					tabLayout.setVisibility(View.GONE);
					isShowChart = false;
				} else {
					tabLayout.setVisibility(View.VISIBLE);
					isShowChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);
					if (isShowChart) {
						switchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
					} else {
						switchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
					}
				}
				// A fresh Message carries the `NoSetTileText` flag to message 0, so the
				// fourth-column title is not rewritten.
				Message message = new Message();
				message.what = 0;
				Bundle data = new Bundle();
				data.putBoolean("NoSetTileText", true);
				message.setData(data);
				uiHandler.sendMessage(message);
				break;
			default:
				return false;
			}
			return true;
		}
	});
	
	/**
	 * Protected setters for the three column headers; each uses the matching `tabColors` entry.
	 */
	protected void setForeignTitle() {
		foreignTitle.setTextColor(tabColors[0]);
		foreignTitle.setText("外資");
	}

	protected void setInvestTitle() {
		investTitle.setTextColor(tabColors[1]);
		investTitle.setText("投信");
	}

	protected void setDealerTitle() {
		dealerTitle.setTextColor(tabColors[2]);
		dealerTitle.setText("自營商");
	}

	/**
	 * Clears the data in both the fragment and the adapter. If the stock supports function
	 * "100054" it requests again; otherwise it shows the not-supported view.
	 */
	public void resetContent() {
		telegramJson = null;
		itemArray = null;
		listAdapter.setData(null, showMode);
		listAdapter.notifyDataSetChanged();
		// The content stays hidden until the response's message 0 shows the content or the no-data
		// text.
		if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
			contentLayout.setVisibility(View.VISIBLE);
			notSupportView.setVisibility(View.GONE);
			onReady();
		} else {
			contentLayout.setVisibility(View.GONE);
			notSupportView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onObserverChanged(EnumSet.ObserverType type, Bundle request, Bundle response) {
		// Runs for every registered observer type. Tab clicks in any instance notify
		// `STOCK_AFTER_NOTIFY_OTHER`, so each instance re-reads the shared `showMode` key and
		// restyles its tabs here. This read, unlike `onCreate`'s, passes no bounds.
		showMode = getStoredInt(TAG + "showMode", 0);
		if (showMode == 0) {
			inoutButton.setTextColor(0xFFE1E1E1);
			holdButton.setTextColor(0xFFE1E1E1);
			highlightInoutTab();
			totalTitle.setVisibility(View.VISIBLE);
			totalTitle.setText(columnTitles[columnMode]);
			totalTitle.setTextColor(columnColors[columnMode]);
		} else {
			holdButton.setTextColor(0xFFE1E1E1);
			inoutButton.setTextColor(0xFFE1E1E1);
			highlightHoldTab();
			totalTitle.setVisibility(View.GONE);
		}
		// Only a window change re-reads the window status and posts message 4. `WINDOW_TOUCH` is
		// registered but only reaches the tab update above.
		if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
			windowState = AppConfig.Preferences.getInt(PreferenceKeys.WINDOWS_STATUS);
			uiHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1001 re-reads the stored chart switch after the returned activity, then
		// redraws through message 0. Other codes are ignored.
		switch (requestCode) {
		case 1001:
			isShowChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);
			if (isShowChart) {
				switchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
			} else {
				switchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
			}
			uiHandler.sendEmptyMessage(0);
			break;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are used only on a fresh start. After recreation the values saved by
		// `onSaveInstanceState` are used instead, with the same keys.
		if (savedInstanceState == null) {
			stockCode = fragmentArgs.getString("stkID", "");
			stockItem = fragmentArgs.getParcelable("stkItem");
		} else {
			stockCode = savedInstanceState.getString("stkID");
			stockItem = savedInstanceState.getParcelable("stkItem");
		}

		// Preferences are read before the views are built, so `onCreateView` can set the initial
		// tab, title and chart visibility.
		isShowChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);
		// Bounds 0..1 and 0..2 match the two tabs and the three-entry column arrays that
		// `columnMode` indexes.
		showMode = getStoredIntCapped(TAG + "showMode", minShowMode, maxShowMode);
		columnMode = getStoredIntCapped(TAG + "column4ShowMode", minColumnMode, maxColumnMode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (fragmentArgs.getBoolean("IsRoot") && (CommonInfo.showMode == 2)) {
			windowState = AppConfig.Preferences.getInt(PreferenceKeys.WINDOWS_STATUS);
			AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
		}
		languageProperties = CommonUtility.loadMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);
		
		int headerMinWidth = (int) (DisplayUtil.getScreenWidth(activity) / 5);
		rootView = inflater.inflate(LayoutRes.native_sp_new_corp_layout, container, false);
		rootView.setBackgroundColor(0xFF111416);

		// The tab width is a quarter of the screen minus the 26dp icon and 10px. For example, at
		// 1080px wide and 3x density: (1080 - 78 - 10) / 4 = 248px.
		int buttonWidth = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 26) - 10) / 4;
		tabLayout = rootView.findViewById(ViewIds.tab_layout);
		tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
		inoutButton = rootView.findViewById(ViewIds.inout);
		inoutButton.setText("進出");
		inoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
		inoutButton.getLayoutParams().width = buttonWidth;
		inoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightInoutTab();
				inoutButton.setTextColor(0xFFE1E1E1);
				holdButton.setTextColor(0xFFA3AEB2);
				// The tab choice is stored before the redraw, and the selection is cleared because
				// the other tab uses a different chart.
				showMode = 0;
				putStoredInt(TAG + "showMode", showMode);
				selectedIndex = -1;

				Message msg = uiHandler.obtainMessage();
				msg.what = 0;
				// Observers are notified before the redraw is queued. This includes this fragment,
				// which is registered for the same type and re-reads the `showMode` just stored.
				AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
				uiHandler.sendMessage(msg);
			}
		});

		holdButton = rootView.findViewById(ViewIds.hold);
		holdButton.setText("持股");
		holdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
		holdButton.getLayoutParams().width = buttonWidth;
		holdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightHoldTab();
				holdButton.setTextColor(0xFFE1E1E1);
				inoutButton.setTextColor(0xFFA3AEB2);
				showMode = 1;
				putStoredInt(TAG + "showMode", showMode);
				selectedIndex = -1;

				Message msg = uiHandler.obtainMessage();
				msg.what = 0;
				AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
				uiHandler.sendMessage(msg);
			}
		});

		// Sets the initial tab look from the stored mode; later changes come from clicks,
		// observers and message 0.
		if (showMode == 0) {
			inoutButton.setTextColor(0xFFE1E1E1);
			holdButton.setTextColor(0xFFE1E1E1);
			highlightInoutTab();
		} else {
			holdButton.setTextColor(0xFFE1E1E1);
			inoutButton.setTextColor(0xFFE1E1E1);
			highlightHoldTab();
		}

		iconBackground = rootView.findViewById(ViewIds.icon_background);
		iconBackground.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
		iconBackground.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
		iconBackground.setBackgroundColor(0xFF2C3235);

		switchIcon = rootView.findViewById(ViewIds.icon_diagram_list_switch);
		switchIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
		switchIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 12);
		// Only a root fragment in show mode 2 lets window state override the stored chart switch.
		if (CommonInfo.showMode == 2 && fragmentArgs.getBoolean("IsRoot")) {
			if (windowState != 0) {
				tabLayout.setVisibility(View.GONE);
				isShowChart = false;
			} else {
				isShowChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);
				tabLayout.setVisibility(View.VISIBLE);
			}
		}
		if (isShowChart) {
			switchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
		} else {
			switchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
		}

		// Toggling stores the new state at once, so other instances reading the same key see it.
		// If the parent is an `InstitutionalPagerFragment` it is asked to notify its adjacent
		// pages.
		iconBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowChart = !isShowChart;
				putStoredBoolean(TAG + "isShowChart", isShowChart);

				BaseFragment2 baseFragment2 = (BaseFragment2) getParentFragment();
				if (baseFragment2 != null && baseFragment2 instanceof InstitutionalPagerFragment) {
					((InstitutionalPagerFragment) baseFragment2).notifyAdjacentPages();
				}
				// Swaps the icon and queues message 0 on the UI thread; message 0 hides or shows
				// the chart.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isShowChart) {
							switchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
						} else {
							switchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
						}
						uiHandler.sendEmptyMessage(0);
					}
				});
			}
		});

		chartLayout = rootView.findViewById(ViewIds.chart_layout);
		barLayout = rootView.findViewById(ViewIds.bar_layout);
		// The chart area is a third of the screen height minus two 14dp margins. For example, at
		// 1920px high and 3x density: 640 - 84 = 556px.
		barLayout.getLayoutParams().height = (int) (DisplayUtil.getScreenHeight(activity) / 3) - ((DisplayUtil.dpToPx(activity, 14)) * 2);
		columnBarView = new ShareholdingTrendChart(activity);
		columnBarView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (DEBUG) Log.d(TAG, "layout onTouch");
				// A touch outside any bar returns -1 and keeps the previous selection, but message
				// 2 is still posted and the event goes on to the chart.
				int index = columnBarView.getTouchIndex(event);
				if(index != -1)
					selectedIndex = index;
				uiHandler.sendEmptyMessage(2);
				return columnBarView.onTouchEvent(event);
			}
		});
		barLayout.addView(columnBarView);

		chartBarView = new ShareholdingChart(activity);
		chartBarView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (DEBUG) Log.d(TAG, "layout onTouch");
				int index = chartBarView.getTouchIndex(event);
				if(index != -1)
					selectedIndex = index;
				uiHandler.sendEmptyMessage(2);
				return chartBarView.onTouchEvent(event);
			}
		});
		barLayout.addView(chartBarView);
		// The initial visibility matches `isShowChart`; data is drawn later by message 0.
		if (isShowChart) {
			chartLayout.setVisibility(View.VISIBLE);
		} else {
			chartLayout.setVisibility(View.GONE);
		}

		listTitleLayout = rootView.findViewById(ViewIds.list_view_title);
		listTitleLayout.setBackgroundColor(0xFF090A0B);

		TextView title = listTitleLayout.findViewById(ViewIds.date_title);
		title.getLayoutParams().height = DisplayUtil.dpToPx(activity, 22);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
		title.setTextColor(0xFF777E81);
		title.setText("日期");

		activity.getResources().getString(StringResourceIds.Circle);
		foreignTitle = listTitleLayout.findViewById(ViewIds.foreign_title);
		foreignTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 22);
		foreignTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
		setForeignTitle();

		investTitle = listTitleLayout.findViewById(ViewIds.invest_title);
		investTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 22);
		investTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
		setInvestTitle();

		dealerTitle = listTitleLayout.findViewById(ViewIds.dealer_title);
		dealerTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 22);
		dealerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
		setDealerTitle();

		openDrawable = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
		openDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 8));
		closeDrawable = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
		closeDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 8));

		totalTitle = listTitleLayout.findViewById(ViewIds.total_title);
		totalTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 22);
		totalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
		totalTitle.setTextColor(columnColors[columnMode]);
		totalTitle.setText(columnTitles[columnMode]);
		// The arrow drawable shows the popup state. It is swapped to the close arrow when the
		// popup opens and back to the open arrow when it is dismissed.
		totalTitle.setCompoundDrawables(null, null, openDrawable, null);
		totalTitle.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
		totalTitle.setBackgroundColor(0xFF182125);
		if (showMode == 0) {
			totalTitle.setVisibility(View.VISIBLE);
		} else {
			totalTitle.setVisibility(View.GONE);
		}
		totalTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// `columnPopup` is assigned a few lines below, during the same `onCreateView`,
				// before any click can happen.
				columnPopup.show();
				totalTitle.setCompoundDrawables(null, null, closeDrawable, null);
			}
		});

		columnPopup = new ListPopupWindow(activity);
		// The popup is 1.3/5 of the screen width. For example, 1080 * 1.3 / 5 = 280.8, truncated
		// to 280px.
		columnPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) * 1.3f / 5));
		columnPopup.setModal(true);
		columnPopup.setAnchorView(totalTitle);
		columnPopup.setAdapter(new ColumnPopupAdapter(columnTitles));
		columnPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				totalTitle.setCompoundDrawables(null, null, openDrawable, null);
			}
		});

		listView = rootView.findViewById(ViewIds.basedata_listview);

		listAdapter = new SpNewCorpAdapter();
		// The fragment's JSON can outlive its view, so a rebuilt view gets the earlier rows at
		// once instead of waiting for a new response.
		if (telegramJson != null) listAdapter.setData(telegramJson, showMode);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(listAdapter);

		contentLayout = rootView.findViewById(ViewIds.content_layout);
		noDataText = rootView.findViewById(ViewIds.no_data_text);
		noDataText.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

		notSupportView = rootView.findViewById(ViewIds.view_not_support);
		notSupportView.setBackgroundColor(Color.BLACK);
		((TextView) notSupportView.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		((TextView) notSupportView.findViewById(ViewIds.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

		// Unregistered in `onDestroyView`, so each created view registers once.
		AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
		// The gesture detector is shared by both charts and, through the row touch listener, by
		// the list rows.
		if (viewCreated && CommonInfo.showMode == 2 && fragmentArgs.getBoolean("IsRoot")) {
			gestureDetector = new GestureDetector(activity, new DoubleTapGestureListener());
			chartBarView.setGestureDetector(gestureDetector);
			columnBarView.setGestureDetector(gestureDetector);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending handler messages are dropped so none of them touches views after they are
		// destroyed.
		uiHandler.removeCallbacksAndMessages(null);
		AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
		if (fragmentArgs.getBoolean("IsRoot") && (CommonInfo.showMode == 2)) {
			AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
			AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when the view exists and the page is visible to the user; invisible pages
		// wait for a later resume.
		if (viewCreated && getUserVisibleHint()) {
			if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
				contentLayout.setVisibility(View.VISIBLE);
				notSupportView.setVisibility(View.GONE);
				onReady();
			} else {
				contentLayout.setVisibility(View.GONE);
				notSupportView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("stkID", stockCode);
		outState.putParcelable("stkItem", stockItem);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public void setSTKItem(STKItem item) {
		super.setSTKItem(item);
		if (DEBUG) Log.d(TAG, "setSTKItem");
		stockItem = item;
		// A null code becomes an empty `stockCode` before `resetContent` builds the request from
		// it.
		if (item.code != null) {
			stockCode = item.code;
		} else {
			stockCode = "";
		}
		resetContent();
	}

	@Override
	protected void onReady() {
		// Nothing is sent when the socket is down. No message is posted either, so the content
		// keeps its current state.
		boolean isConnected = NetworkManager.peekInstance().isSocketConnected("TACO");
		if (isConnected) {
			String url = RDXTelegram.buildStkUrl("SpNewCorp", stockCode);
			int result = RDXTelegram.sendGetRequest(url, telegramCallback);
			// A negative result means the request was not sent. The numeric code is shown as a
			// toast and the dialog is dismissed, since no callback will do it.
			if (result < 0) {
				ToastUtil.showMessage(activity, String.valueOf(result));
				progressHelper.dismissProgressDialog();
			}
		}
	}

	protected void highlightHoldTab() {
		holdButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
		inoutButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
	}

	protected void highlightInoutTab() {
		inoutButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
		holdButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
	}

	public class ViewHolder {
		TextView dateText;
		TextView foreignText;
		TextView foreignSubText;
		TextView investText;
		TextView investSubText;
		TextView dealerText;
		TextView dealerSubText;
		TextView totalText;
		int position;
	}

	/**
	 * Keeps its own tab and its own parsed rows, set through `setData` and `setShowMode`. The
	 * selection and column mode are read from the fragment.
	 */
	public class SpNewCorpAdapter extends BaseAdapter {

		protected JSONArray items;
		protected int showMode = 0;
		private JSONObject telegramJson;
		private int itemTextSize;

		/**
		 * `itemTextSize` is set here, and `getCount` is zero until `items` is non-null. So rows
		 * are only built after a call that already set the size.
		 */
		public void setData(JSONObject telegramJson, int showMode) {
			this.telegramJson = telegramJson;
			this.showMode = showMode;
			if (telegramJson != null) {
				try {
					// A missing `root` or `item` makes the list empty instead of failing.
					items = telegramJson.getJSONObject("root").getJSONArray("item");
				} catch (JSONException e) {
					items = null;
				}
			} else {
				items = null;
			}
			this.itemTextSize = DisplayUtil.dpToPx(activity, 14);
		}
		
		public void setShowMode(int showMode) {
			this.showMode = showMode;
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.length();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles the row and its holder, sets the height for the tab, then fills the columns
		 * from the JSON object at `position`.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View currentView = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				currentView = activity.getLayoutInflater().inflate(LayoutRes.sp_new_corp_item, parent, false);
				holder.dateText = (TextView) currentView.findViewById(ViewIds.item_date);
				holder.dateText.setTextColor(0xFFE1E1E1);
				holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);

				holder.foreignText = (TextView) currentView.findViewById(ViewIds.item_foreign);
				holder.foreignText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
				holder.foreignSubText = (TextView) currentView.findViewById(ViewIds.item_foreign_sub);
				holder.foreignSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);

				holder.investText = (TextView) currentView.findViewById(ViewIds.item_invest);
				holder.investText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
				holder.investSubText = (TextView) currentView.findViewById(ViewIds.item_invest_sub);
				holder.investSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);

				holder.dealerText = (TextView) currentView.findViewById(ViewIds.item_dealer);
				holder.dealerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
				holder.dealerSubText = (TextView) currentView.findViewById(ViewIds.item_dealer_sub);
				holder.dealerSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);

				holder.totalText = (TextView) currentView.findViewById(ViewIds.item_total);
				holder.totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);

				// Row height is 32dp for the single-line tab 0 and 48dp for tab 1, whose cells
				// show a second line. Recycled rows are resized the same way below.
				if (showMode == 0) {
					currentView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
				} else if (showMode == 1) {
					currentView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
				}

				currentView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// `position` is updated only on reuse; newly inflated holders keep the default 0.
				holder.position = position;
				if (showMode == 0) {
					convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
				} else if (showMode == 1) {
					convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
				}
			}

			// Highlights the shared selected row. Row clicks call `notifyDataSetChanged` so every
			// visible row re-checks this.
			if (selectedIndex != -1 && position == selectedIndex) {
				currentView.setBackgroundColor(0xFF283337);
			} else {
				currentView.setBackgroundColor(0xFF111416);
			}
			try {
				if (showMode == 0) {
					holder.totalText.setVisibility(View.VISIBLE);
					holder.foreignSubText.setVisibility(View.GONE);
					holder.investSubText.setVisibility(View.GONE);
					holder.dealerSubText.setVisibility(View.GONE);

					// In tab 0 each of the five columns gets a fifth of the screen minus 10px. For
					// example, 1080 / 5 - 10 = 206px.
					DisplayUtil.fitText(holder.dateText, items.getJSONObject(position).optString("a", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize);
					// The colour comes from comparing the value, with commas removed, against "0".
					// A missing field shows "-" while the colour uses an empty string.
					DisplayUtil.setFitText(holder.foreignText, items.getJSONObject(position).optString("b", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("b").replace(",", "")));
					DisplayUtil.setFitText(holder.investText, items.getJSONObject(position).optString("c", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("c").replace(",", "")));
					DisplayUtil.setFitText(holder.dealerText, items.getJSONObject(position).optString("d", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("d").replace(",", "")));
					if (columnMode == 0) {
						DisplayUtil.setFitText(holder.totalText, items.getJSONObject(position).optString("e", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("e").replace(",", "")));
					} else if (columnMode == 1){
						// Column mode 1 shows field "m" in a fixed neutral colour. Modes 0 and 2
						// colour fields "e" and "n" by sign, with "%" removed for "n".
						DisplayUtil.setFitText(holder.totalText, items.getJSONObject(position).optString("m", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize, 0xFFE1E1E1);
					} else if (columnMode == 2){
						DisplayUtil.setFitText(holder.totalText, items.getJSONObject(position).optString("n", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 5) - 10, itemTextSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("n").replace("%", "")));
					}
					
				} else if (showMode == 1) {
					holder.totalText.setVisibility(View.GONE);
					holder.foreignSubText.setVisibility(View.VISIBLE);
					holder.investSubText.setVisibility(View.VISIBLE);
					holder.dealerSubText.setVisibility(View.VISIBLE);

					// The date cell is fitted to its current width here; the other cells in tab 1
					// use a quarter of the screen minus 10px.
					DisplayUtil.fitText(holder.dateText, items.getJSONObject(position).optString("a", "-"), holder.dateText.getWidth(), itemTextSize);
					
					// Each column shows a main value in bright text and a sub-value below in grey:
					// "f"/"g", "h"/"i" and "j"/"k".
					DisplayUtil.setFitText(holder.foreignText, items.getJSONObject(position).optString("f", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 4) - 10, itemTextSize, 0xFFE1E1E1);
					DisplayUtil.setFitText(holder.foreignSubText, items.getJSONObject(position).optString("g", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 4) - 10, itemTextSize, 0xFFA3AEB2);
					
					DisplayUtil.setFitText(holder.investText, items.getJSONObject(position).optString("h", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 4) - 10, itemTextSize, 0xFFE1E1E1);
					DisplayUtil.setFitText(holder.investSubText, items.getJSONObject(position).optString("i", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 4) - 10, itemTextSize, 0xFFA3AEB2);
					
					DisplayUtil.setFitText(holder.dealerText, items.getJSONObject(position).optString("j", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 4) - 10, itemTextSize, 0xFFE1E1E1);
					DisplayUtil.setFitText(holder.dealerSubText, items.getJSONObject(position).optString("k", "-"), (int) (DisplayUtil.getScreenWidth(activity) / 4) - 10, itemTextSize, 0xFFA3AEB2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			currentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();

					// Stores the clicked row as the shared selection, moves the chart highlight
					// with message 1, and repaints the list backgrounds.
					selectedIndex = position;
					uiHandler.sendEmptyMessage(1);
					listAdapter.notifyDataSetChanged();
					
				}
			});
			currentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches are passed to the shared detector for double-tap handling. Without
					// it the listener returns false and leaves the touch alone.
					if (gestureDetector != null) {
						return gestureDetector.onTouchEvent(event);
					} else {
						return false;
					}
				}
			});
			return currentView;
		}

	}

	/**
	 * Lists the three column titles. Picking a new one stores `columnMode` and redraws through
	 * message 0.
	 */
	private class ColumnPopupAdapter extends BaseAdapter {

		/**
		 * Copied from `columnMode` when the adapter is built (once per view). It then changes only
		 * through clicks in this popup.
		 */
		private int selectedColumn;
		String[] titles;

		public ColumnPopupAdapter(String[] titles) {
			this.titles = titles;
			selectedColumn = columnMode;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View currentView = convertView;
			if (currentView == null) {
				currentView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
			}
			TextView itemView = currentView.findViewById(ViewIds.textview_item);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 11));
			itemView.setText(titles[position]);

			// The chosen column gets the blue background; the others get the dark background.
			if (position == selectedColumn) {
				currentView.setBackgroundColor(0xFF0C8BCE);
			} else {
				currentView.setBackgroundColor(0xFF2D3236);
			}

			currentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the current column does nothing and the popup stays open. A new
					// choice is stored, the popup is dismissed, and message 0 updates the title,
					// its colour and the list column.
					if (selectedColumn != position) {
						selectedColumn = position;
						titles[position].split(",");
						columnMode = position;
						putStoredInt(TAG + "column4ShowMode", columnMode);
						columnPopup.dismiss();
						Message msg = uiHandler.obtainMessage();
						msg.what = 0;
						uiHandler.sendMessage(msg);
					}
				}
			});
			return currentView;
		}
	}

	/**
	 * `onDown` returns true so the detector keeps receiving the rest of the gesture and can
	 * recognise a double tap.
	 */
	private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * A double tap asks observers to change window for the frame id from the arguments.
		 * Without a `FRAME` argument nothing is sent, but the tap is still consumed.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Bundle bundle;
			String windowId = fragmentArgs.getString("FRAME");
			if (windowId != null) {
				bundle = new Bundle();
				bundle.putString("FRAME", windowId);
				AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
			}
			return true;
		}
	}
}
