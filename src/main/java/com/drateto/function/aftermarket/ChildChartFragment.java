/*
 * Shows one stock's data in two tabs. The trend tab fills three three-column grids from a single
 * reply, and the strength tab fills one grid from another reply. onReady sends a request for the
 * current tab. The matching callback parses the reply into dayJson or strengthJson and posts
 * message 0, and the handler then picks which layout to show and hands the JSON to the adapters.
 * The chosen tab is stored across instances. The day-trend date list and its index are static, so
 * they stay in place until setSTKItem sees a different stock code. The arrow buttons move that
 * index and request data for the newly chosen date.
 */
package com.drateto.function.aftermarket;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.ShapeDrawables;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.chart.StrengthItemView;
import com.drateto.widget.chart.TrendItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are built in onCreateView and refreshed only through handler message 0, so
 * every path that changes the data ends by posting that message or calling onReady.
 */
public class ChildChartFragment extends DetailBaseFragment {
	private static String tag = ChildChartFragment.class.getSimpleName();
	private static boolean debug = false;
	
	/**
	 * 0 selects the trend tab and 1 the strength tab. onCreate restores it from the value stored
	 * under tag plus "tabType", and each tab click writes it back.
	 */
	protected int tabType = 0;
	private View rootView12;
	private LinearLayout tabLayout;
	private ImageView infoIcon;
	private DratetoButton tabTrend;
	private DratetoButton tabStrength;
	private DratetoButton tabRank;
	
	private LinearLayout trendLayout;
	private TextView dayTrendTitle;
	private TextView dayTrendDate;
	private Button arrowLeft;
	private Button arrowRight;
	private RecyclerView dayList;
	
	private TextView weekTrendTitle;
	private TextView weekTrendDate;
	private RecyclerView weekList;
	
	private TextView monthTrendTitle;
	private TextView monthTrendDate;
	private RecyclerView monthList;
	
	private LinearLayout strengthLayout;
	private TextView strengthTitle;
	private TextView strengthDate;
	private RecyclerView strengthList;
	
	private TrendAdapter dayAdapter;
	private TrendAdapter weekAdapter;
	private TrendAdapter monthAdapter;
	private StrengthAdapter strengthAdapter;
	private LinearLayout contentLayout13;
	/**
	 * Stock code sent in every request; set from the "stkID" argument, from saved state, or from
	 * setSTKItem.
	 */
	private String stockId;
	// Dates of the day trend, shared between instances until the stock changes
	private static String[] dateList;
	/**
	 * -1 means no date is chosen yet. The next successful day reply then picks the last entry of
	 * dateList, and the arrow listeners move it one step at a time.
	 */
	private static int dateIndex = -1;
	/**
	 * Code seen by the previous setSTKItem call; comparing against it decides whether the static
	 * date state is reset.
	 */
	private static String lastCode;
	
	/**
	 * Parsed trend reply, or null before the first reply, after a parse failure, or after
	 * refreshData or setSTKItem.
	 */
	private JSONObject dayJson;
	private JSONObject strengthJson;
	
	/**
	 * Id returned by the most recent sendGetRequest. A reply whose id differs falls into the
	 * failure branch of its callback, so a reply to an earlier request never replaces the current
	 * JSON.
	 */
	private int requestId;
	
	/**
	 * Handles the trend request: the reply is accepted only when status and errorCode are 0, the
	 * text contains "000" after its first character, and the id matches requestId.
	 */
	private TelegramCallback dayCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			progressDialogHelper.dismissProgressDialog();

			if (response.status == 0 && response.errorCode == 0 && response.text.indexOf("000") > 0 && response.requestId == requestId) {
				if (debug)
					Log.d(tag, "telegramData.content="+response.text);
				try {
					dayJson = new JSONObject(response.text);
					// daylist is split on commas. When it is absent, the default "SNA" gives a
					// one-entry list whose entry is 3 characters long, so the handler shows the
					// "--/--/--" placeholder for it.
					dateList = dayJson.getJSONObject("root").optString("daylist", "SNA").split(",");
					// Selects the newest date only on first load or after a stock change, for
					// example a list of three entries gives index 2; otherwise the index chosen
					// with the arrows is kept.
					if (dateIndex == -1)
						dateIndex = dateList.length - 1;
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure leaves dayJson null, so the handler shows the no-data text.
					dayJson = null;
				}
				handler.sendEmptyMessage(0);
			} else {
				// On failure the server message is toasted, and message 0 is still posted so the
				// handler redraws with whatever dayJson already holds.
				ToastUtil.showMessage(context, response.message);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void callbackTimeout() {
			progressDialogHelper.dismissProgressDialog();
			ToastUtil.showMessage(context, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Same acceptance checks as dayCallback, but this one fills strengthJson only and leaves the
	 * shared date list untouched.
	 */
	private TelegramCallback strengthCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			progressDialogHelper.dismissProgressDialog();

			if (response.status == 0 && response.errorCode == 0 && response.text.indexOf("000") > 0 && response.requestId == requestId) {
				if (debug)
					Log.d(tag, "telegramData.content="+response.text);
				try {
					strengthJson = new JSONObject(response.text);
				} catch (JSONException e) {
					e.printStackTrace();
					strengthJson = null;
				}
				handler.sendEmptyMessage(0);
			} else {
				ToastUtil.showMessage(context, response.message);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void callbackTimeout() {
			progressDialogHelper.dismissProgressDialog();
			ToastUtil.showMessage(context, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Message 0 redraws whichever tab tabType selects; any other what returns false so the message
	 * is not treated as handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
				case 0:
				{
					try {
						if (tabType == 0) {
							// The trend content is shown only when root.rc equals "000"; otherwise
							// the content is hidden, the no-data titleView is shown, and the
							// adapters keep their previous data.
							if (dayJson != null && dayJson.has("root") && dayJson.getJSONObject("root").getString("rc").equals("000")) {
								contentLayout13.setVisibility(View.VISIBLE);
								titleView.setVisibility(View.GONE);
								trendLayout.setVisibility(View.VISIBLE);
								strengthLayout.setVisibility(View.GONE);
								// A date is shown only when the index lies within the list and the
								// entry is exactly 8 characters; for example "12345678" is
								// displayed as "1234/56/78".
								if (dateList != null && dateList.length > dateIndex && dateIndex >= 0 && !TextUtils.isEmpty(dateList[dateIndex]) && dateList[dateIndex].length() == 8) {
									String date = dateList[dateIndex].substring(0, 4) + "/" +
											dateList[dateIndex].substring(4, 6) + "/" +
											dateList[dateIndex].substring(6, 8);
									dayTrendDate.setText(date);
									// An arrow is dimmed to alpha 0.2 when it cannot move: both
									// arrows with one entry, the left arrow at index 0 and the
									// right arrow at the last index.
									if (dateList.length == 1) {
										arrowLeft.setAlpha(.2f);
										arrowRight.setAlpha(.2f);
									} else {
										if (dateIndex == 0) {
											arrowLeft.setAlpha(.2f);
											arrowRight.setAlpha(1f);
										} else if(dateIndex == dateList.length - 1) {
											arrowLeft.setAlpha(1f);
											arrowRight.setAlpha(.2f);
										} else {
											arrowLeft.setAlpha(1f);
											arrowRight.setAlpha(1f);
										}
									}
								} else {
									// An index out of range or a malformed entry shows the
									// placeholder and dims both arrows.
									dayTrendDate.setText("--/--/--");
									arrowLeft.setAlpha(.2f);
									arrowRight.setAlpha(.2f);
								}
								// Week and month dates come from the fields "yw" and "ym" of the
								// same reply, with a placeholder when a field is missing.
								weekTrendDate.setText(dayJson.getJSONObject("root").optString("yw", "--/--/--"));
								monthTrendDate.setText(dayJson.getJSONObject("root").optString("ym", "--/--/--"));
								// All three adapters receive the same object; each one picks its
								// own array by its type.
								dayAdapter.setData(dayJson);
								dayAdapter.notifyDataSetChanged();
								weekAdapter.setData(dayJson);
								weekAdapter.notifyDataSetChanged();
								monthAdapter.setData(dayJson);
								monthAdapter.notifyDataSetChanged();
							} else {
								contentLayout13.setVisibility(View.GONE);
								titleView.setVisibility(View.VISIBLE);
								return true;
							}

						} else if(tabType == 1) {
							if (strengthJson != null && strengthJson.has("root") && strengthJson.getJSONObject("root").getString("rc").equals("000")) {
								contentLayout13.setVisibility(View.VISIBLE);
								titleView.setVisibility(View.GONE);
								trendLayout.setVisibility(View.GONE);
								strengthLayout.setVisibility(View.VISIBLE);
								// The strength date comes from root.date and falls back to the
								// placeholder.
								strengthDate.setText(strengthJson.getJSONObject("root").optString("date", "--/--/--"));
								strengthAdapter.setData(strengthJson);
								strengthAdapter.notifyDataSetChanged();
							} else {
								contentLayout13.setVisibility(View.GONE);
								titleView.setVisibility(View.VISIBLE);
								return true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						contentLayout13.setVisibility(View.VISIBLE);
						titleView.setVisibility(View.GONE);
					}
				}
				break;
				default:
					return false;
			}
			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			stockId = getArguments().getString("stkID", "");
		} else {
			stockId = savedInstanceState.getString("stkID");
		}
		tabType = getStoredIntAtLeast(tag + "tabType", 0, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Properties are loaded before titleView takes its no-data text from them.
		languageProperties = CommonUtility.loadMessageProperties(context);
		configProperties = CommonUtility.getConfigProperties(context);
		
		rootView12 = inflater.inflate(com.drateto.function.LayoutRes.native_sp_new_chip_paid_layout, container, false);
		rootView12.setBackgroundColor(0xFF111416);
		
		tabLayout = rootView12.findViewById(ViewIds.tab_layout);
		tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 26);
		
		NestedScrollView scrollView = rootView12.findViewById(ViewIds.scrollView);
		contentLayout13 = rootView12.findViewById(ViewIds.content_layout);
		infoIcon = rootView12.findViewById(ViewIds.info_icon);
		infoIcon.getLayoutParams().width = DisplayUtil.dpToPx(context, 17);
		infoIcon.getLayoutParams().height = DisplayUtil.dpToPx(context, 17);
		infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupPage("aftermarket_chips_02.html");
			}
		});
		tabTrend = rootView12.findViewById(ViewIds.tab_trend);
		tabTrend.getLayoutParams().width = DisplayUtil.dpToPx(context, 110);
		tabTrend.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		tabTrend.setTextColor(0xFFA3AEB2);
		// Swaps the highlight to this tab, stores tabType 0, and requests fresh trend data.
		tabTrend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabTrend.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
				tabTrend.setTextColor(0xFFe1e1e1);
				tabStrength.setTextColor(0xFFA3AEB2);
				tabStrength.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
				tabType = 0;
				putStoredInt(tag + "tabType", tabType);
				onReady();
			}
		});
		tabStrength = rootView12.findViewById(ViewIds.tab_strength);
		tabStrength.getLayoutParams().width = DisplayUtil.dpToPx(context, 110);
		tabStrength.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		tabStrength.setTextColor(0xFFA3AEB2);
		// Mirror of the trend tab listener, for tabType 1.
		tabStrength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabStrength.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
				tabStrength.setTextColor(0xFFe1e1e1);
				tabTrend.setTextColor(0xFFA3AEB2);
				tabTrend.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
				tabType = 1;
				putStoredInt(tag + "tabType", tabType);
				onReady();
			}
		});
		
		// The starting highlight follows the restored tabType; any value other than 0 highlights
		// the strength tab.
		if (tabType == 0) {
			tabTrend.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
			tabTrend.setTextColor(0xFFe1e1e1);
			tabStrength.setTextColor(0xFFA3AEB2);
			tabStrength.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		} else {
			tabStrength.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
			tabStrength.setTextColor(0xFFe1e1e1);
			tabTrend.setTextColor(0xFFA3AEB2);
			tabTrend.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
		}
		
		tabRank = rootView12.findViewById(ViewIds.tab_rank);
		tabRank.getLayoutParams().height = DisplayUtil.dpToPx(context, 26);
		tabRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail();
			}
		});
		
		trendLayout = rootView12.findViewById(ViewIds.trend_layout);
		dayTrendTitle = rootView12.findViewById(ViewIds.day_trend_title);
		dayTrendTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		dayTrendDate = rootView12.findViewById(ViewIds.day_trend_date);
		dayTrendDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		
		// Small red dot beside the left arrow. It stays visible until the first left-arrow tap
		// clears the NATIVE_CHIP_PAID_DATE_HINT flag, which defaults to true.
		ImageView arrowHint = rootView12.findViewById(ViewIds.arrow_left_hint);
		arrowHint.setImageDrawable(ShapeDrawables.createRoundedShape(1, DisplayUtil.dpToPx(context, 2), 0xFFff0000));
		arrowHint.getLayoutParams().width = DisplayUtil.dpToPx(context, 7);
		arrowHint.getLayoutParams().height = DisplayUtil.dpToPx(context, 7);
		((RelativeLayout.LayoutParams) arrowHint.getLayoutParams()).setMargins(DisplayUtil.dpToPx(context, 26), DisplayUtil.dpToPx(context, 2), 0, 0);
		// Declared final so that the left-arrow listener can read and clear the flag; it is opened
		// once per view creation.
		final PreferenceStore preferenceStore = new PreferenceStore(context);
		preferenceStore.open();
		if (preferenceStore.getBoolean(SharePreferenceKey.NATIVE_CHIP_PAID_DATE_HINT, true)) {
			arrowHint.setVisibility(View.VISIBLE);
		} else {
			arrowHint.setVisibility(View.GONE);
		}
		
		arrowLeft = rootView12.findViewById(ViewIds.arrow_left);
		arrowLeft.getLayoutParams().width = DisplayUtil.dpToPx(context, 40);
		arrowLeft.getLayoutParams().height = DisplayUtil.dpToPx(context, 21);
		// setCompoundDrawables draws with the bounds already set on the drawable, so 21dp bounds
		// are set first. This drawable sits on the button's right side, and the right arrow's
		// drawable sits on its left side.
		Drawable arrowDrawable = context.getResources().getDrawable(DrawableIds.bk_icon_arrow_left_solid_20_n2);
		arrowDrawable.setBounds(0,  0, DisplayUtil.dpToPx(context, 21), DisplayUtil.dpToPx(context, 21));
		arrowLeft.setCompoundDrawables(null, null, arrowDrawable, null);
		// Steps one date back: a null list resets the index to -1, index 0 stays at 0, and an
		// index past the end is pinned to the last entry. onReady then requests data for that
		// date.
		arrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (preferenceStore.getBoolean(SharePreferenceKey.NATIVE_CHIP_PAID_DATE_HINT, true)) {
					preferenceStore.putBoolean(SharePreferenceKey.NATIVE_CHIP_PAID_DATE_HINT, false);
					arrowHint.setVisibility(View.GONE);
				}
				if (dateList == null) {
					dateIndex = -1;
				} else if (dateIndex > 0 ) {
					dateIndex--;
				}
				if (dateList != null && dateIndex >= dateList.length) {
					dateIndex = dateList.length - 1;
				}
				onReady();
			}
		});
		arrowRight = rootView12.findViewById(ViewIds.arrow_right);
		arrowRight.getLayoutParams().width = DisplayUtil.dpToPx(context, 40);
		arrowRight.getLayoutParams().height = DisplayUtil.dpToPx(context, 21);
		Drawable arrowDrawable2 = context.getResources().getDrawable(DrawableIds.bk_icon_arrow_right_solid_20_n2);
		arrowDrawable2.setBounds(0,  0, DisplayUtil.dpToPx(context, 21), DisplayUtil.dpToPx(context, 21));
		arrowRight.setCompoundDrawables(arrowDrawable2, null, null, null);
		// Steps one date forward. For example, with 3 entries index 1 becomes 2, while index 2
		// stays 2.
		arrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateList == null) {
					dateIndex = -1;
				} else if (dateIndex < dateList.length - 1 ) {
					dateIndex++;
				} else {
					dateIndex = dateList.length - 1;
				}
				handler.sendEmptyMessage(0);
				onReady();
			}
		});
		
		// TrendAdapter types 0, 1 and 2 select the day, week and month arrays of the trend reply.
		dayList = rootView12.findViewById(ViewIds.day_list);
		dayList.setLayoutManager(new GridLayoutManager(context, 3));
		dayAdapter = new TrendAdapter(0);
		// When the view is rebuilt after data has arrived, the adapters are filled at once instead
		// of waiting for a new reply.
		if (dayJson != null)
			dayAdapter.setData(dayJson);
		dayList.setAdapter(dayAdapter);
		dayList.addItemDecoration(new GridSpacingDecoration());
		
		weekTrendTitle = rootView12.findViewById(ViewIds.week_trend_title);
		weekTrendTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		weekTrendDate = rootView12.findViewById(ViewIds.week_trend_date);
		weekTrendDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		weekList = rootView12.findViewById(ViewIds.week_list);
		weekList.setLayoutManager(new GridLayoutManager(context, 3));
		weekAdapter = new TrendAdapter(1);
		if (dayJson != null)
			weekAdapter.setData(dayJson);
		weekList.setAdapter(weekAdapter);
		weekList.addItemDecoration(new GridSpacingDecoration());
		
		monthTrendTitle = rootView12.findViewById(ViewIds.month_trend_title);
		monthTrendTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		monthTrendDate = rootView12.findViewById(ViewIds.month_trend_date);
		monthTrendDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		monthList = rootView12.findViewById(ViewIds.month_list);
		monthList.setLayoutManager(new GridLayoutManager(context, 3));
		monthAdapter = new TrendAdapter(2);
		if (dayJson != null)
			monthAdapter.setData(dayJson);
		monthList.setAdapter(monthAdapter);
		monthList.addItemDecoration(new GridSpacingDecoration());
		
		strengthLayout = rootView12.findViewById(ViewIds.strength_layout);
		strengthTitle = rootView12.findViewById(ViewIds.strength_title);
		strengthTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		strengthDate = rootView12.findViewById(ViewIds.strength_date);
		strengthDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
		strengthList = rootView12.findViewById(ViewIds.strength_list);
		strengthList.setLayoutManager(new GridLayoutManager(context, 3));
		strengthAdapter = new StrengthAdapter();
		if (strengthJson != null)
			strengthAdapter.setData(strengthJson);
		strengthList.setAdapter(strengthAdapter);
		strengthList.addItemDecoration(new GridSpacingDecoration());
		
		// titleView doubles as the no-data message that the handler shows when a reply is
		// unusable.
		titleView = (TextView) rootView12.findViewById(ViewIds.no_data_text);
		titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		
		return rootView12;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending redraws so that the handler does not update views after they are
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "stkID" key that onCreate reads back.
		outState.putString("stkID", stockId);
	}
	
	/**
	 * Opens the detail event with the shared dateList and dateIndex and subType 0. It reads
	 * stockItem.code, so it requires setSTKItem to have been called first.
	 */
	public void openDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("FunctionType", "EventManager");
		bundle.putString("FunctionEvent", "NativeAfterDetailView");
		
		Bundle config = new Bundle();
		config.putBoolean("Composite", true);
		config.putString("idcode", stockItem.code);
		config.putString("type", "Stockinfo_financial_cm_chip_trend");
		config.putString("mainName", "外資");
		config.putStringArray("dateList", dateList);
		config.putInt("dateIndex", dateIndex);
		config.putInt("subType", 0);
		bundle.putBundle("Config", config);
		
		progressDialogHelper.doFunctionEvent(bundle);
	}
	
	@Override
	public void refreshData() {
		super.refreshData();
		dayJson = null;
		strengthJson = null;
		onReady();
	}
	
	@Override
	public void setSTKItem(STKItem stockItem) {
		super.setSTKItem(stockItem);
		if(debug) Log.d(tag, "setSTKItem");
		if (stockItem.code != null) {
			stockId = stockItem.code;
		} else {
			stockId = "";
		}
		if (lastCode != null && stockItem !=  null && !stockId.equals(lastCode)){
			dateIndex = -1;
			dateList = null;
		}
		lastCode = stockId;
		// Both replies are cleared on every call, even when the code is unchanged.
		dayJson = null;
		strengthJson = null;
	}
	
	@Override
	protected void onReady() {
		String url;
		int result;
		if(NetworkManager.peekInstance().isSocketConnected("TACO")) {
			if (tabType == 0) {
				
				if (dateIndex != -1 && dateList != null && dateList.length > dateIndex) {
					try {
						 url = RDXTelegram.buildBaseStkUrl("SpCMChipTrend", stockId, "&query=1&start=" + dateList[dateIndex]);
					} catch (Exception e) {
						url = RDXTelegram.buildBaseStkUrl("SpCMChipTrend", stockId, "&query=1");
					}
				} else {
					url = RDXTelegram.buildBaseStkUrl("SpCMChipTrend", stockId, "&query=1");
				}
				result = RDXTelegram.sendGetRequest(url, dayCallback);
				requestId = result;
				// A negative result means the request was not sent: the number is toasted and the
				// progress dialog is closed.
				if (result < 0) {
					ToastUtil.showMessage(context, String.valueOf(result));
					progressDialogHelper.dismissProgressDialog();
				}
			} else if (tabType == 1) {
				url = RDXTelegram.buildBaseStkUrl("SpCMChipTrend", stockId, "&query=2");
				result = RDXTelegram.sendGetRequest(url, strengthCallback);
				requestId = result;
				if (result < 0) {
					ToastUtil.showMessage(context, String.valueOf(result));
					progressDialogHelper.dismissProgressDialog();
				}
			} else {
				// Any tabType other than 0 or 1 toasts a fixed error text and sends nothing.
				ToastUtil.showMessage(context, "電文發送參數異常(籌碼總覽)");
				return;
			}
		}
	}
	
	/**
	 * Binds one array of the trend reply, chosen by type, to TrendItemView cells. index is the
	 * position of the reply's own date within daylist; it is computed only for type 0 and stays -1
	 * for the others.
	 */
	private class TrendAdapter extends RecyclerView.Adapter<TrendHolder> {
		
		private int type = -1;
		private int index = -1;
		private JSONObject data;
		private JSONArray items;
		public TrendAdapter(int type) {
			this.type = type;
		}

		@Override
		public void onBindViewHolder(TrendHolder holder, int position) {
			try {
				if (items != null && items.length() > position) {
					// Each cell receives its item, its type and the shared index.
					holder.view.setData(items.getJSONObject(position));
					holder.view.setType(type);
					holder.view.setIndex(index);
					final int p = position;
					holder.view.setOnRankClickListener(new TrendItemView.OnRankClickListener() {
						
						@Override
						public void onRankClick() {
							try {
								// A rank tap does something only when the item's "c" field is
								// non-empty. The item's "a" field becomes the main name of the
								// detail view.
								if (items != null && items.length() > p && !items.getJSONObject(p).optString("c", "").equals("")) {
									Bundle bundle = new Bundle();
									bundle.putString("FunctionType", "EventManager");
									bundle.putString("FunctionEvent", "NativeAfterDetailView");
									
									Bundle config = new Bundle();
									config.putBoolean("Composite", true);
									config.putString("idcode", stockItem.code);
									config.putString("type", "Stockinfo_financial_cm_chip_trend");
									config.putString("mainName", items.getJSONObject(p).optString("a", "外資"));
									config.putStringArray("dateList", dateList);
									config.putInt("dateIndex", dateIndex);
									String strength = items.getJSONObject(p).optString("b", "-");
									// subType is 1 only when "b" starts with "-" and is not "-" or
									// "--"; for example "-3.2" gives 1, while "5" or "--" gives 0.
									if (strength.equals("-") || strength.equals("--") || !strength.startsWith("-")) {
										config.putInt("subType", 0);
									} else {
										config.putInt("subType", 1);
									}
									// FirstPos is "c" minus one, so "3" gives 2. A non-numeric "c"
									// throws NumberFormatException, which the catch below handles
									// by opening the default detail view.
									config.putInt("FirstPos", Integer.parseInt(items.getJSONObject(p).optString("c", "1"))-1);
									bundle.putBundle("Config", config);
									
									progressDialogHelper.doFunctionEvent(bundle);
								}
							} catch (Exception e) {
								openDetail();
							}
						}
					});
				} else {
					// A position with no item, or a JSON failure, clears the recycled cell so that
					// it does not show the previous item's data.
					holder.view.setData(null);
					holder.view.setType(-1);
					holder.view.setIndex(-1);
					holder.view.setOnRankClickListener(null);
				}
			} catch (JSONException e) {
				holder.view.setData(null);
				holder.view.setType(-1);
				holder.view.setIndex(-1);
				holder.view.setOnRankClickListener(null);
			}
		}

		@Override
		public TrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TrendItemView view = new TrendItemView(context);
			// Each trend cell has a fixed height of 135dp.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 135)));
			return new TrendHolder(view);
		}

		@Override
		public int getItemCount() {
			// Reports no rows until setData has found an array and type is a known value.
			try {
				if (items != null && type != -1)
					return items.length();
				else
					return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		
		/**
		 * Re-reads the array for this adapter's type on every call; a null argument or a missing
		 * root clears both items and index.
		 */
		public void setData(JSONObject dayJson) {
			this.data = dayJson;
			try {
				if (data != null) {
					index = -1;
					if (type == 0) {
						items = data.getJSONObject("root").optJSONArray("item1");
						// The reply's date has its slashes removed and is matched against the
						// daylist entries. For example, "1234/56/78" matches an entry "12345678"
						// at position 1, giving index 1.
						String d = data.getJSONObject("root").optString("date").replace("/", "");
						String[] list = data.getJSONObject("root").optString("daylist", "").split(",");
						for (int i = 0; i < list.length; i++) {
							if (list[i].equals(d)) {
								index = i;
								break;
							}
						}
					} else if(type == 1){
						items = data.getJSONObject("root").optJSONArray("item2");
					} else if (type == 2) {
						items = data.getJSONObject("root").optJSONArray("item3");
					} else {
						// An unknown type leaves the adapter empty.
						items = null;
					}
				} else {
					items = null;
					index = -1;
				}
			} catch (JSONException e) {
				items = null;
				index = -1;
			}
		}
		
	}
	
	/**
	 * Binds the single "item" array of the strength reply to StrengthItemView cells 100dp high.
	 */
	private class StrengthAdapter extends RecyclerView.Adapter<StrengthHolder> {
		
		private JSONArray items;
		private JSONObject data;

		@Override
		public void onBindViewHolder(StrengthHolder holder, int position) {
			try {
				if (items != null && items.length() > position) {
					holder.view.setData(items.getJSONObject(position));
				} else {
					holder.view.setData(null);
				}
			} catch (JSONException e) {
				holder.view.setData(null);
			}
		}

		@Override
		public StrengthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			StrengthItemView view = new StrengthItemView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 100)));
			return new StrengthHolder(view);
		}
		
		public void setData(JSONObject json) {
			data = json;
			try {
				if (data != null) {
					// A missing root throws here and leaves the adapter empty; a root without
					// "item" also yields null items.
					items = data.getJSONObject("root").optJSONArray("item");
				} else {
					items = null;
				}
			} catch (JSONException e) {
				items = null;
			}
		}

		@Override
		public int getItemCount() {
			try {
				if (items != null)
					return items.length();
				else
					return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		
	}
	
	/**
	 * The cast holds because TrendAdapter creates every holder with a TrendItemView.
	 */
	private class TrendHolder extends RecyclerView.ViewHolder {
		TrendItemView view;
		public TrendHolder(View itemView) {
			super(itemView);
			view = (TrendItemView) itemView;
		}
		
	}
	
	/**
	 * The cast holds because StrengthAdapter creates every holder with a StrengthItemView.
	 */
	private class StrengthHolder extends RecyclerView.ViewHolder {
		StrengthItemView view;
		public StrengthHolder(View itemView) {
			super(itemView);
			view = (StrengthItemView) itemView;
		}
		
	}

	/**
	 * Gives every cell 4dp of space on the left and right and 8dp below, so neighbouring cells end
	 * up 8dp apart horizontally.
	 */
	private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			int px = DisplayUtil.dpToPx(context, 4);
			outRect.set(px, 0, px, DisplayUtil.dpToPx(context, 8));
		}

		// Draws a transparent divider at the right edge of each child
		@Override
		public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			super.onDrawOver(canvas, parent, state);
			// The save is paired with the restore at the end, so the clip set below does not
			// affect later drawing.
			canvas.save();
			final int top;
			final int bottom;
			// With clipToPadding on, the divider runs only between the top and bottom padding and
			// is clipped to the padded area; otherwise it spans the full height.
			if (parent.getClipToPadding()) {
				top = parent.getPaddingTop();
				bottom = parent.getHeight() - parent.getPaddingBottom();
				canvas.clipRect(parent.getPaddingLeft(), top,
					parent.getWidth() - parent.getPaddingRight(), bottom);
			} else {
				top = 0;
				bottom = parent.getHeight();
			}

			final int childCount = parent.getChildCount();
			Rect bounds = new Rect();
			Drawable mDivider = new ColorDrawable(0x00000000);
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
				// The right edge includes the child's horizontal translation, so the divider
				// follows a cell while it is being moved.
				final int right = bounds.right + Math.round(androidx.core.view.ViewCompat.getTranslationX(child));
				final int left2 = right - mDivider.getIntrinsicWidth();
				mDivider.setBounds(left2, top, right, bottom);
				mDivider.draw(canvas);
			}
			canvas.restore();
		}
		
	}
}
