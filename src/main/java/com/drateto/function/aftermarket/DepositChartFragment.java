/*
 * Fetches the deposit data of one stock over the network, then shows its rows in a list and, when
 * the user turns it on, in a bar chart above the list. refreshData calls onReady, which sends the
 * request. dataCallback parses the reply into depositData and the adapter, then posts message 0 to
 * handler, which updates the views on the handler's thread. selectedIndex3 is shared by the list
 * and the chart: a row click posts message 1 to move the chart highlight, and a chart touch posts
 * message 2 to scroll the list and then 1. The list-or-chart choice is stored under TAG2 +
 * "isShowChart", so it survives across fragment instances.
 */
package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.chart.CustodyChart;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.variable.utility.PriceFormatter;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositChartFragment extends DetailBaseFragment {
	/** Bars the chart draws (the latest 30, as CmCentralFragment's barCount); a selection past them clears the highlight. */
	private int maxBarCount = 30;

	/**
	 * Prefix of the stored-preference key and the log tag; DEBUG2 gates the debug logging.
	 */
	private static String TAG2 = DepositChartFragment.class.getSimpleName();
	private static boolean DEBUG2 = false;

	private View rootView;
	private LinearLayout tabLayout;
	private TextView chartTitle;
	private LinearLayout chartLayout;
	private ImageView switchIcon2;
	private LinearLayout chartViewLayout;
	private CustodyChart chartView;
	private LinearLayout listTitleLayout2;
	private TextView firstTitle;
	private TextView secondTitle;
	private TextView thirdTitle;
	private LinearLayout contentLayout2;
	private ListView listView3;
	private DepositAdapter adapter;
	private String stkId;
	/**
	 * Whole parsed reply, kept so the views can be rebuilt in onCreateView and message 0 can check
	 * its root.rc; depositItems is its root.item array.
	 */
	private JSONObject depositData;
	private JSONArray depositItems;
	/**
	 * Whether the chart is shown, read from storage in onCreate; defaultShowChart2 is used when
	 * nothing has been stored yet.
	 */
	private boolean showChart = false;
	private boolean defaultShowChart2 = false;
	private String[][] titles;
	/**
	 * Only mode 0 is ever set here, so the chart and row-fill branches that test tabIndex == 0 or
	 * mode == 0 always run.
	 */
	private int tabIndex = 0;
	final int[] colors = { 0xFF0C8BCF };
	/**
	 * Index of the highlighted row and bar; -1 means nothing is selected.
	 */
	private int selectedIndex3 = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the stock id comes from the arguments (default ""); after a recreation
		// it comes from the state that onSaveInstanceState saved under the same key.
		if (savedInstanceState == null) {
			stkId = getArguments().getString("stkID", "");
		} else {
			stkId = savedInstanceState.getString("stkID");
		}
		showChart = getStoredBoolean(TAG2 + "isShowChart", defaultShowChart2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		languageProperties = CommonUtility.loadMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);
		int selfFrameWidth = DisplayUtil.getScreenWidth(activity) / 5;

		rootView = inflater.inflate(LayoutRes.native_sp_new_m_deposit_layout,
				container, false);
		rootView.setBackgroundColor(0xff111416);

		int wdFrameWidth = (int) (DisplayUtil.getScreenWidth(activity)
				- DisplayUtil.dpToPx(activity, 26) - 10) / 4;
		tabLayout = rootView.findViewById(ViewIds.tab_layout);
		tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);

		chartTitle = rootView.findViewById(ViewIds.chart_title);
		// Fits the chart title text into the full screen width at up to 16dp.
		DisplayUtil.fitText(chartTitle, "週變化", DisplayUtil.getScreenWidth(activity),
				DisplayUtil.dpToPx(activity, 16));

		RelativeLayout iconLayout = (RelativeLayout) rootView
				.findViewById(ViewIds.icon_background);

		iconLayout.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
		iconLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
		iconLayout.setBackgroundColor(0xff2c3235);
		switchIcon2 = (ImageView) rootView
				.findViewById(ViewIds.icon_diagram_list_switch);
		switchIcon2.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
		switchIcon2.getLayoutParams().height = DisplayUtil.dpToPx(activity,
				12);
		if (showChart) {
			switchIcon2
					.setImageResource(DrawableIds.b_btn_swchart_small_n);
		} else {
			switchIcon2.setImageResource(DrawableIds.b_btn_swlist_small_n);
		}
		// Toggles the list-or-chart mode, persists it, swaps the icon, and posts message 0 so the
		// chart layout is shown or hidden with the current data.
		iconLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChart = !showChart;
				putStoredBoolean(TAG2 + "isShowChart", showChart);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (showChart) {
							switchIcon2
									.setImageResource(DrawableIds.b_btn_swchart_small_n);
						} else {
							switchIcon2
									.setImageResource(DrawableIds.b_btn_swlist_small_n);
						}
						handler.sendEmptyMessage(0);
					}
				});
			}
		});
		chartLayout = (LinearLayout) rootView
				.findViewById(ViewIds.chart_layout);
		chartViewLayout = (LinearLayout) rootView
				.findViewById(ViewIds.chart_view_layout);
		// Chart height is a third of the screen minus 28dp; e.g. with a 1920px screen and 14dp =
		// 42px: 640 - 84 = 556px.
		chartViewLayout.getLayoutParams().height = DisplayUtil
				.getScreenHeight(activity) / 3 - DisplayUtil.dpToPx(activity, 14) * 2;
		chartView = new CustodyChart(activity);
		chartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (DEBUG2) {
					Log.d(TAG2, "layout onTouch");
				}
				// getTouchIndex returns -1 when the touch hits no bar, and the previous selection
				// is then kept; message 2 is still posted for every touch event.
				int index = chartView.getTouchIndex(event);
				if (index != -1) {
					selectedIndex3 = index;
				}
				handler.sendEmptyMessage(2);
				// Passes the event on to the chart so its own touch handling still runs.
				return chartView.onTouchEvent(event);
			}
		});
		chartViewLayout.addView(chartView);

		if (showChart) {
			chartLayout.setVisibility(View.VISIBLE);
		} else {
			chartLayout.setVisibility(View.GONE);
		}
		titles = new String[1][5];
		// Only the first four titles are used, one per column header below.
		titles[0] = new String[] { "年/月-週", "集保張數/增減", "流通張數", "集保/流通" };
		listTitleLayout2 = (LinearLayout) rootView
				.findViewById(ViewIds.list_view_title);
		listTitleLayout2.setBackgroundColor(0xff090a0b);
		TextView dateTitle = (TextView) listTitleLayout2
				.findViewById(ViewIds.date_title);
		dateTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
		dateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtil.dpToPx(activity, 12));
		dateTitle.setTextColor(0xff777e81);
		DisplayUtil.fitText(dateTitle, titles[tabIndex][0],
				DisplayUtil.getScreenWidth(activity) / 4,
				DisplayUtil.dpToPx(activity, 12));
		firstTitle = (TextView) listTitleLayout2
				.findViewById(ViewIds.first_title);
		firstTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
		firstTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtil.dpToPx(activity, 12));
		firstTitle.setTextColor(0xff777e81);
		DisplayUtil.fitText(firstTitle, titles[tabIndex][1],
				DisplayUtil.getScreenWidth(activity) / 4,
				DisplayUtil.dpToPx(activity, 12));
		secondTitle = (TextView) listTitleLayout2
				.findViewById(ViewIds.second_title);
		secondTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity,
				18);
		secondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtil.dpToPx(activity, 12));
		secondTitle.setTextColor(0xff777e81);
		DisplayUtil.fitText(secondTitle, titles[tabIndex][2],
				DisplayUtil.getScreenWidth(activity) / 4,
				DisplayUtil.dpToPx(activity, 12));
		thirdTitle = (TextView) listTitleLayout2
				.findViewById(ViewIds.third_title);
		thirdTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
		thirdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtil.dpToPx(activity, 12));
		thirdTitle.setTextColor(0xff777e81);
		DisplayUtil.fitText(thirdTitle, titles[tabIndex][3],
				DisplayUtil.getScreenWidth(activity) / 4,
				DisplayUtil.dpToPx(activity, 12));
		listView3 = (ListView) rootView
				.findViewById(ViewIds.basedata_listview);
		adapter = new DepositAdapter();
		// Data fetched before the view was (re)created is bound again here, so returning to this
		// fragment shows the old rows without a new request.
		if (depositData != null) {
			adapter.setData(depositData, tabIndex);
		}
		listView3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView3.setAdapter(adapter);
		contentLayout2 = (LinearLayout) rootView
				.findViewById(ViewIds.content_layout);
		titleView = (TextView) rootView.findViewById(ViewIds.no_data_text);
		// Text shown instead of contentLayout2 when message 0 finds no usable data.
		titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtil.dpToPx(activity, 16));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending messages so none of them reaches the views of a destroyed layout.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("stkID", stkId);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Each refresh re-requests the data through onReady.
		onReady();
	}

	@Override
	public void setSTKItem(STKItem stkItem) {
		super.setSTKItem(stkItem);
		if (DEBUG2) {
			Log.d(TAG2, "setSTKItem");
		}
		// Switching stock clears the old rows at once, so the new stock never shows the previous
		// stock's data. This uses adapter, so onCreateView must have run first.
		if (stkItem.code != null) {
			stkId = stkItem.code;
		} else {
			stkId = "";
		}

		depositData = null;
		depositItems = null;
		adapter.setData(depositData, tabIndex);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onReady() {
		// No request is sent while the "TACO" socket is down; the view keeps what it has.
		if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
			return;
		}
		int ret = RDXTelegram.sendGetRequest(RDXTelegram.buildStkUrl(
				"SpNewDeposit", stkId), dataCallback);

		// A negative return means the request was not sent; the code is shown as a toast and the
		// progress dialog is closed, since no callback will do that.
		if (ret < 0) {
			ToastUtil.showMessage(activity, String.valueOf(ret));
			progressDialogHelper.dismissProgressDialog();
		}
	}

	private class DepositAdapter extends BaseAdapter {

		private JSONObject data;
		private JSONArray items;
		private int mode = 0;
		private int textSize;

		/**
		 * Rebinds the adapter to data; items becomes null when data is null or has no root.item
		 * array, so getCount returns 0.
		 */
		public void setData(JSONObject data, int mode) {
			this.data = data;
			this.mode = mode;
			items = null;
			if (data != null) {
				try {
					items = data.getJSONObject("root").getJSONArray("item");
				} catch (JSONException e) {
					items = null;
				}
			}
			// Row text size, 14dp in pixels, which getView applies when it inflates a row.
			this.textSize = DisplayUtil.dpToPx(activity, 14);
		}

		/**
		 * Changes the mode without touching the data; handler uses it before invalidating the
		 * list.
		 */
		public void setMode(int mode) {
			this.mode = mode;
		}

		@Override
		public int getCount() {
			return items != null ? items.length() : 0;
		}

		@Override
		public View getView(final int position, View convView, ViewGroup parent) {
			DepositRowHolder rowHolder;
			// New rows get their views looked up and styled once and cached in a DepositRowHolder
			// tag; recycled rows reuse that holder.
			if (convView == null) {
				rowHolder = new DepositRowHolder();
				convView = activity.getLayoutInflater().inflate(
						LayoutRes.sp_native_deposit_listview_item, parent,
						false);
				rowHolder.dateText = (TextView) convView
						.findViewById(ViewIds.item_date);
				rowHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				rowHolder.dateText.setTextColor(0xffe1e1e1);
				rowHolder.firstText = (TextView) convView
						.findViewById(ViewIds.item_one);
				rowHolder.firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				rowHolder.firstText.setTextColor(0xffe1e1e1);
				rowHolder.firstSubText = (TextView) convView
						.findViewById(ViewIds.item_one_sub);
				rowHolder.firstSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				rowHolder.firstSubText.setTextColor(0xffe1e1e1);
				rowHolder.secondText = (TextView) convView
						.findViewById(ViewIds.item_two);
				rowHolder.secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				rowHolder.secondText.setTextColor(0xffe1e1e1);
				rowHolder.thirdText = (TextView) convView
						.findViewById(ViewIds.item_three);
				rowHolder.thirdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				rowHolder.thirdText.setTextColor(0xffe1e1e1);
				convView.getLayoutParams().height = DisplayUtil.dpToPx(
						activity, 48);
				convView.setTag(rowHolder);
			} else {
				rowHolder = (DepositRowHolder) convView.getTag();
				rowHolder.position = position;
			}

			// Highlights the row at selectedIndex3, and every other row gets the normal
			// background, so recycled rows do not keep an old highlight.
			if (selectedIndex3 != -1 && position == selectedIndex3) {
				convView.setBackgroundColor(0xff283337);
			} else {
				convView.setBackgroundColor(0xff111416);
			}
			try {
				if (mode == 0) {

					rowHolder.thirdText.setVisibility(View.VISIBLE);
					// Each cell fits into a quarter of the screen minus 10px, e.g. 1080 / 4 - 10 =
					// 260px. The date drops its first two characters, so a value of "2024/05-1"
					// shows as "24/05-1".
					DisplayUtil.fitText(
							rowHolder.dateText,
							items.getJSONObject(position).optString("a", "-")
									.substring(2),
							DisplayUtil.getScreenWidth(activity) / 4 - 10, textSize);
					DisplayUtil.fitText(
							rowHolder.firstText,
							items.getJSONObject(position).optString("b", "-"),
							DisplayUtil.getScreenWidth(activity) / 4 - 10, textSize);

					// Value "c" is colored by PriceFormatter.getPriceColor against "0", with
					// commas stripped first, so "1,200" is passed as "1200".
					DisplayUtil
							.setFitText(rowHolder.firstSubText, items.getJSONObject(
									position).optString("c", "-"),
									DisplayUtil.getScreenWidth(activity) / 4 - 10,
									textSize, PriceFormatter.getPriceColor("0",
											items.getJSONObject(position)
													.optString("c")
													.replace(",", "")));

					DisplayUtil.fitText(
							rowHolder.secondText,
							items.getJSONObject(position).optString("e", "-"),
							DisplayUtil.getScreenWidth(activity) / 4 - 10, textSize);
					DisplayUtil.fitText(
							rowHolder.thirdText,
							items.getJSONObject(position).optString("f", "-"),
							DisplayUtil.getScreenWidth(activity) / 4 - 10, textSize);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The click listener is set again on every bind so that it captures this row's current
			// position.
			convView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DepositRowHolder rowHolder = (DepositRowHolder) v.getTag();
					// Records the clicked row, asks the chart to move its highlight (message 1),
					// and rebinds the list so the row backgrounds follow.
					selectedIndex3 = position;
					handler.sendEmptyMessage(1);
					adapter.notifyDataSetChanged();
				}
			});
			return convView;
		}

		@Override
		public Object getItem(int position) {
			// No row object is exposed; rows are read from items by position in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	private class DepositRowHolder {
		TextView dateText;
		TextView firstText;
		TextView firstSubText;
		TextView secondText;
		TextView thirdText;
		int position;
	}

	/**
	 * Handles the reply to the request from onReady. Every outcome closes the progress dialog and
	 * posts message 0, so the view always leaves its loading state.
	 */
	private TelegramCallback dataCallback = new TelegramCallback() {

		@Override
		public void callback(Response response) {
			progressDialogHelper.dismissProgressDialog();
			// The reply is accepted only if status and errorCode are 0 and its text contains "000"
			// at an index above 0. Message 0 checks root.rc separately.
			if (response.status == 0 && response.errorCode == 0
					&& response.text.indexOf("000") > 0) {

				if (DEBUG2) {
					Log.d(TAG2, "telegramData.content=" + response.text);
				}
				try {
					depositData = new JSONObject(response.text);
					depositItems = depositData.getJSONObject("root")
							.getJSONArray("item");
					// The adapter is rebound only when parsing succeeds; on a parse error
					// depositData becomes null, so message 0 shows the no-data text.
					adapter.setData(depositData, tabIndex);
				} catch (JSONException e) {
					e.printStackTrace();
					depositData = null;
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				// On a rejected reply depositData keeps its earlier value, so message 0 redraws
				// whatever was last loaded.
				ToastUtil.showMessage(activity, response.message);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void callbackTimeout() {
			// On timeout the message from languageProperties is shown and the current data is
			// redrawn, the same as for a rejected reply.
			progressDialogHelper.dismissProgressDialog();
			ToastUtil.showMessage(activity, languageProperties
					.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};

	// 0: refresh content, 1: update chart selection, 2: sync list with chart selection
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Content is shown only when root.rc equals "000". A missing root hides it,
					// and a missing rc throws, which also hides it.
					if (depositData == null
							|| !depositData.has("root")
							|| !depositData.getJSONObject("root")
									.getString("rc").equals("000")) {
						contentLayout2.setVisibility(View.GONE);
						titleView.setVisibility(View.VISIBLE);
						return true;
					} else {
						contentLayout2.setVisibility(View.VISIBLE);
						titleView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					contentLayout2.setVisibility(View.GONE);
					titleView.setVisibility(View.VISIBLE);
					return true;
				}
				// When the chart is on, it is given the whole reply and the highlight is
				// recomputed from selectedIndex3.
				if (showChart) {
					chartLayout.setVisibility(View.VISIBLE);
					chartLayout.invalidate();
					if (tabIndex == 0) {
						chartView.setChartData(depositData, colors);
						chartView.setVisibility(View.VISIBLE);
						if (depositItems != null) {
							// Only the first maxBarCount rows have bars. With maxBarCount 30, row
							// 12 highlights bar 12 and row 35 clears the highlight; -1 is passed
							// through as -1.
							if (selectedIndex3 < maxBarCount) {
								chartView.setSelectBarItem(selectedIndex3);
							} else {
								chartView.setSelectBarItem(-1);
							}
						} else {
							chartView.setSelectBarItem(-1);
						}
						chartView.invalidate();
					}
				} else {
					chartLayout.setVisibility(View.GONE);
				}
				adapter.setMode(tabIndex);
				// The list is invalidated rather than just notified, so every visible row is
				// rebuilt with the current selection background.
				adapter.notifyDataSetInvalidated();
				return true;
			case 1:
				// Does nothing before data has arrived, so a click or touch made before that
				// leaves the chart as it is.
				if (depositItems == null) {
					return true;
				}
				if (tabIndex == 0) {
					if (depositItems != null) {
						if (selectedIndex3 < maxBarCount) {
							chartView.setSelectBarItem(selectedIndex3);
						} else {
							chartView.setSelectBarItem(-1);
						}
					} else {
						chartView.setSelectBarItem(-1);
					}
					chartView.invalidate();
				}
				return true;
			case 2:
				adapter.setMode(tabIndex);
				adapter.notifyDataSetInvalidated();
				// Scrolls the list to the bar the user touched, then posts message 1 so the chart
				// redraws its highlight on that same index.
				listView3.setSelection(selectedIndex3);
				listView3.invalidate();
				handler.sendEmptyMessage(1);
				break;
			}
			// Case 2 breaks out to here and reports false, while cases 0 and 1 return true.
			return false;
		}
	});
}
