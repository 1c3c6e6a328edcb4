/*
 * Shows one subscription item, a purchase when type is "0" and an auction otherwise, from values
 * passed in the fragment arguments. It then loads the item's detail rows and the user's alert
 * flags from the server and lets the user toggle an alert on each row. Loading is a chain:
 * onActivityCreated calls queryDetail, detailCallback parses the rows and calls queryAlertData,
 * and both callbacks post MESSAGE_QUERY_DETAIL so messageHandler fills row titles, marks active
 * alerts and refreshes the list. Row taps flip flags in prefectureDetail.terms while alertTerms
 * keeps the loaded state. The back key or a tap on headView compares the two and either sends the
 * changes with submitAlertSettings or just pops the fragment. Subclasses supply createLayout,
 * which must set topView, headView and, for type "1", menuView before onCreateView uses them.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.parser.object.AEget;
import com.drateto.parser.object.AEgetStkItem;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.TimestampUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SubscriptionPrefectureAlert;
import com.drateto.variable.object.SubscriptionPrefectureData;
import com.drateto.variable.object.SubscriptionPrefectureDetail;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.SubscriptionCalendarView;
import com.drateto.widget.SubscriptionCirclePieView;

import skin.theme.color.data.constants.ThemeColors;

/**
 * Base fragment showing the detail of a subscription (purchase or auction) item and its alert settings.
 */
public abstract class SubscriptionPrefectureDetailFragment extends BaseFragment2 {

	/**
	 * What codes handled by messageHandler: refresh the detail list, or swap one row's alert icon
	 * to the set or unset image; for the last two the message object is that ImageView.
	 */
	private static final int MESSAGE_QUERY_DETAIL = 0;
	private static final int MESSAGE_CAN_ALERT = 1;
	private static final int MESSAGE_CANT_ALERT = 2;

	protected View rootView;
	protected View topView;
	protected View headView;
	protected View menuView;
	protected View contentView;

	// For label
	private String code;
	private String name;
	private String sellPrice;
	private String canBuyCount;
	private String priceDifference;
	private String deal;
	private String totalSellCount;
	private String status;
	private String date;
	private String premium;
	/**
	 * Item kind read from the arguments; "0" selects purchase texts and keys, any other non-null
	 * value selects auction ones, and only "1" enables the calculate menu.
	 */
	protected String type;

	// For detail
	private int touchDownX = 0;
	private int touchUpX = 0;
	/**
	 * Detail row titles from a comma-separated message property, indexed like
	 * prefectureDetail.rowData; it needs at least totalColumn entries.
	 */
	private String[] columnTitles;
	private int textSize = 14;
	/**
	 * True only when type is "1"; guards the calculate menu action.
	 */
	private boolean isAuction = false;

	// For UI
	private ImageView headImage;
	private TextView headCodeView;
	private TextView headNameView;
	private TextView headBuyPriceView;
	private SubscriptionCalendarView calendarView;
	private TextView canBuyCountView;
	private TextView rangeView;
	private TextView nowPriceView;
	private TextView sellTotalView;
	private SubscriptionCirclePieView circlePieView;
	private TextView buyTextView;
	private ImageView buyIconView;
	private LinearLayout buyLayout;

	/**
	 * Parsed detail rows and alert flags; null until detailCallback parses a reply with at least
	 * one item, and not written by onSaveInstanceState.
	 */
	private SubscriptionPrefectureDetail prefectureDetail;
	private DetailAdapter detailAdapter;
	/**
	 * Cached child views of a list row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		TextView titleView;
		TextView contentView;
		ImageView alertView;
	}

	// For alert
	private SubscriptionPrefectureAlert prefectureAlert;
	/**
	 * Alert flags as loaded from the server, keyed by functionId; row taps never change it, so any
	 * key where it differs from prefectureDetail.terms is a pending change.
	 */
	private Bundle alertTerms;
	private NetworkManager userInfo = null;

	/**
	 * Bound to the looper of the thread that creates the fragment; network callbacks and row taps
	 * post here so list and icon updates run on that thread.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Runs after the detail reply and again after the alert reply; alert marks are applied
			// only on a run where prefectureAlert is already set.
			case MESSAGE_QUERY_DETAIL:
				if (null != prefectureDetail) {
					// Copies titles by index, so rowData and columnTitles must both hold at least
					// totalColumn entries.
					int columns = prefectureDetail.totalColumn;
					for (int i = 0; i < columns; i++)
						prefectureDetail.rowData.get(i).title = columnTitles[i];
				}

				// prefectureAlert.data is a list of lists; each entry for this code whose xcnts is
				// not "0" counts as an active alert. The flag goes into both terms and alertTerms
				// so the loaded state is not seen as a user change; an entry with xcnts "2" marks
				// its functionId true in both, while "0" leaves both reading false.
				if (prefectureDetail != null && prefectureAlert != null && prefectureAlert.data != null) {
					int level1Len = prefectureAlert.data.size();
					for (int level1Index = 0; level1Index < level1Len; level1Index++) {
						int listLen = prefectureAlert.data.get(level1Index).size();
						for (int listIndex = 0; listIndex < listLen; listIndex++)
							if (code.equals(prefectureAlert.data.get(level1Index).get(listIndex).code)
									&& !prefectureAlert.data.get(level1Index).get(listIndex).xcnts.equals("0")) {
								prefectureDetail.terms.putBoolean(prefectureAlert.data.get(level1Index).get(listIndex).functionId, true);
								alertTerms.putBoolean(prefectureAlert.data.get(level1Index).get(listIndex).functionId, true);
							}
					}
				}

				// detailAdapter is created in onCreateView; its getCount reads totalColumn, so a
				// null detail shows an empty list.
				detailAdapter.notifyDataSetChanged();
				return true;
			case MESSAGE_CAN_ALERT:
				((ImageView) msg.obj).setImageResource(DrawableIds.btn_menu_alert_setting_pressed_v2);
				return true;
			case MESSAGE_CANT_ALERT:
				((ImageView) msg.obj).setImageResource(DrawableIds.action_bar_alert_v2);
				return true;
			}
			return false;
		}
	});

	// Telegram
	private final TelegramCallback detailCallback = new TelegramCallback() {
		// Success needs both status and errorCode to be zero. Only the first stock item is parsed;
		// a reply with no items sets prefectureDetail to null.
		@Override
		public void callback(Response response) {
			int status = response.status;
			int errorCode = response.errorCode;
			if (status == 0 && errorCode == 0) {
				AEget aget = RDXParser.parseAEget(response.text);
				AEgetStkItem[] stocks = aget.getStkItem();
				if (stocks.length > 0)
					prefectureDetail = RDXParser.parseSubscriptionDetail(type, stocks[0]);
				else
					prefectureDetail = null;

				// This is the only place queryAlertData is called, so alert flags always apply to
				// freshly parsed rows; the message posted next shows the rows without alert marks
				// until the alert reply arrives.
				queryAlertData();
				messageHandler.sendEmptyMessage(MESSAGE_QUERY_DETAIL);
			} else {
				ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
			}
		}

		@Override
		public void callbackTimeout() {
			// A detail timeout only shows a toast; the screen stays open.
			ToastUtil.showToast(activity, "AEget : " + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
		}
	};

	private final TelegramCallback alertCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			int status = response.status;
			int errorCode = response.errorCode;
			if (status == 0 && errorCode == 0) {
				// The new object is replaced by the parse result; if parsing throws, the object
				// held in prefectureAlert before the try is kept.
				if (prefectureAlert == null) prefectureAlert = new SubscriptionPrefectureAlert();
				try {
					prefectureAlert = RDXParser.parseSubscriptionAlert(response.text, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (null != prefectureAlert) {
					// Retcode "200" or "255" accepts the data and refreshes the list; any other
					// retcode shows the server's state text and leaves the screen.
					if (prefectureAlert.retcode.equals("200") || prefectureAlert.retcode.equals("255"))
						messageHandler.sendEmptyMessage(MESSAGE_QUERY_DETAIL);
					else {
						ToastUtil.showToast(activity, prefectureAlert.state);
						getFragmentManager().popBackStack();
					}
				}
			} else {
				ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
			}
		}

		@Override
		public void callbackTimeout() {
			ToastUtil.showToast(activity, "CAaget : " + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
			// Unlike the detail timeout, an alert timeout closes the screen.
			getFragmentManager().popBackStack();
		}
	};

	private final TelegramCallback submitCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			int status = response.status;
			int errorCode = response.errorCode;
			if (status == 0 && errorCode == 0) {
				String msg = RDXParser.parseSubscriptionResult(response.text);
				ToastUtil.showToast(activity, msg);
			} else {
				ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
			}
			// The screen closes after any reply, success or error; a submit timeout only shows a
			// toast and leaves it open.
			getFragmentManager().popBackStack();
		}
		@Override
		public void callbackTimeout() {
			ToastUtil.showToast(activity, "CAaset : " + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
		}
	};

	// ==============================================================================================
	// All Life Cycle Callback functions
	// ==============================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// On first creation the values come from fragmentArgs; after recreation they come from the
		// keys onSaveInstanceState wrote, so both key lists must stay in step.
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			code = fragmentArgs.getString("code");
			name = fragmentArgs.getString("name");
			sellPrice = fragmentArgs.getString("sellPrice");
			canBuyCount = fragmentArgs.getString("canBuyCount");
			priceDifference = fragmentArgs.getString("priceDifference");
			deal = fragmentArgs.getString("deal");
			totalSellCount = fragmentArgs.getString("totalSellCount");
			status = fragmentArgs.getString("status");
			date = fragmentArgs.getString("date");
			premium = fragmentArgs.getString("premium");
			type = fragmentArgs.getString("type");
		} else {
			code = savedInstanceState.getString("code");
			name = savedInstanceState.getString("name");
			sellPrice = savedInstanceState.getString("sellPrice");
			canBuyCount = savedInstanceState.getString("canBuyCount");
			priceDifference = savedInstanceState.getString("priceDifference");
			deal = savedInstanceState.getString("deal");
			totalSellCount = savedInstanceState.getString("totalSellCount");
			status = savedInstanceState.getString("status");
			date = savedInstanceState.getString("date");
			premium = savedInstanceState.getString("premium");
			type = savedInstanceState.getString("type");
		}
		// A null type falls to the purchase titles; every value other than "0" gets the auction
		// titles.
		columnTitles = (type != null && !type.equals("0"))
				? messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_DETAIL_COLUMN_AUCTION").split(",")
				: messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_DETAIL_COLUMN").split(",");
		// Starts empty, so every key reads false until messageHandler records the loaded alerts.
		alertTerms = new Bundle();

		if (userInfo == null) userInfo = NetworkManager.peekInstance();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		useCustomActionBar = true;
		super.onCreateView(inflater, container, savedInstanceState);

		if (type != null && type.equals("1")) isAuction = true;

		// The subclass layout must set headView and topView, and menuView for type "1", because
		// they are used just below.
		createLayout(inflater, container);

		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts keys whose current flag differs from the loaded one, over the first
				// totalColumn keys of the key list for this type; Bundle.getBoolean yields false
				// for an absent key. For example, a flag loaded as true and now false gives a
				// count of 1 and the settings are sent, while no differences just close the
				// screen. With no detail loaded the screen closes at once.
				int count = 0;
				if (null == prefectureDetail) {
					getFragmentManager().popBackStack();
					return;
				}
				if (type != null && !type.equals("0")) {
					for (int i = 0; i < prefectureDetail.totalColumn; i++) {
						if (prefectureDetail.terms.getBoolean(SubscriptionPrefectureDetail.allKeyAuction[i]) != alertTerms.getBoolean(SubscriptionPrefectureDetail.allKeyAuction[i]))
							count++;
					}
				} else {
					for (int i = 0; i < prefectureDetail.totalColumn; i++) {
						if (prefectureDetail.terms.getBoolean(SubscriptionPrefectureDetail.allKey[i]) != alertTerms.getBoolean(SubscriptionPrefectureDetail.allKey[i]))
							count++;
					}
				}
				if (count != 0) submitAlertSettings();
				else getFragmentManager().popBackStack();
			}
		});

		if (type != null && type.equals("1")) {
			menuView.setVisibility(View.VISIBLE);
			((DratetoActionBarButton) menuView).setText(messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_DETAIL_CALCULATE"));

			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads fixed row positions 0, 1, 2, 4, 5 and 6 for the calculator config, so
					// it depends on the auction row order and on prefectureDetail being loaded.
					if (isAuction) {
						Bundle bd = new Bundle();
						Bundle param = new Bundle();
						param.putString("Code", code);
						param.putString("Name", name);
						param.putString("MinPrice", prefectureDetail.rowData.get(0).content);
						param.putString("MinVolume", prefectureDetail.rowData.get(1).content);
						param.putString("MaxVolume", prefectureDetail.rowData.get(2).content);
						param.putString("Percent", prefectureDetail.rowData.get(4).content);
						param.putString("ProcessFee", prefectureDetail.rowData.get(5).content);
						param.putString("TransactionFee", prefectureDetail.rowData.get(6).content);
						bd.putString("FunctionType", "EventManager");
						bd.putString("FunctionEvent", "AuctionCalculate");
						bd.putBundle("Config", param);
						functionCallback.doFunctionEvent(bd);
					}
				}
			});
		}

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setCustomView(topView);

		// Inflated with a null parent, so the layout root's layout params are not applied; this
		// view is the fragment's returned content.
		rootView = inflater.inflate(LayoutRes.fragment_subscription_prefecture_detail_layout, null);
		rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.i));

		LinearLayout top = rootView.findViewById(ViewIds.top);

		// Only items that can be bought get this listener. DOWN is consumed so that UP arrives. An
		// UP more than 5dp away from DOWN is left unconsumed as a drag, and a shorter one is
		// consumed as a tap after its offset from the screen centre is computed, negative on the
		// left half.
		if (status.equals(SubscriptionPrefectureData.CAN_BUY))
			top.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchDownX = (int) event.getX();
						return true;
					} else if (MotionEvent.ACTION_UP == event.getAction()) {
						touchUpX = (int) event.getX();
						if (Math.abs(touchUpX - touchDownX) > DisplayUtil.dpToPx(activity, 5)) return false;
						else {
							 int orientation = touchUpX - (int)(DisplayUtil.getScreenWidth(activity) / 2.0);
							return true;
						}
					}
					return false;
				}
			});

		(rootView.findViewById(ViewIds.head)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the head area opens the subscription menu for a bare STKItem that
				// carries only the code and name.
				STKItem stock = new STKItem();
				stock.code = code;
				stock.name = name;
				PopupDialogs.showSubscriptionMenu(activity, stock, functionCallback, fragmentArgs);
			}
		});

		headImage = rootView.findViewById(ViewIds.head_img);
		// Type "0" shows the purchase image; every other value shows the auction image.
		if (type.equals("0")) headImage.setBackgroundResource(DrawableIds.btn_purchase_mid_normal);
		else headImage.setBackgroundResource(DrawableIds.btn_auction_mid_normal);
		headImage.getLayoutParams().width = DisplayUtil.dpToPx(activity, 32);
		headImage.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);

		headCodeView = rootView.findViewById(ViewIds.head_code);
		headNameView = rootView.findViewById(ViewIds.head_name);
		headBuyPriceView = rootView.findViewById(ViewIds.head_buy_price);
		calendarView = rootView.findViewById(ViewIds.calendar);
		canBuyCountView = rootView.findViewById(ViewIds.canBuyCount);
		rangeView = rootView.findViewById(ViewIds.range);
		nowPriceView = rootView.findViewById(ViewIds.nowPrice);
		sellTotalView = rootView.findViewById(ViewIds.sellTotal);
		circlePieView = rootView.findViewById(ViewIds.circle_pie);
		circlePieView.setSize(DisplayUtil.dpToPx(activity, 47), DisplayUtil.dpToPx(activity, 47));

		ImageView arrow = rootView.findViewById(ViewIds.arrow);
		arrow.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
		arrow.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
		arrow.setVisibility(View.INVISIBLE);

		buyTextView = rootView.findViewById(ViewIds.buy);
		buyIconView = rootView.findViewById(ViewIds.buy_icon);
		buyIconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 14);
		buyIconView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 14);

		buyLayout = rootView.findViewById(ViewIds.buy_layout);
		// Sized for four 14dp icons and three 5dp gaps: 4×14 + 3×5 = 71dp wide and 14 + 2×5 = 24dp
		// high, with each part converted to pixels separately.
		buyLayout.getLayoutParams().width = (int) (DisplayUtil.dpToPx(activity, 14) * 4f + DisplayUtil.dpToPx(activity, 5) * 3f);
		buyLayout.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 14) + DisplayUtil.dpToPx(activity, 5) * 2f);

		// Code, name and price each get about a third of the screen width, less a 5dp or 10dp
		// margin.
		DisplayUtil.setFitText(headCodeView, code, (int) (DisplayUtil.getScreenWidth(activity) / 3f - DisplayUtil.dpToPx(activity, 5)), DisplayUtil.dpToPx(activity, 16),
				SkinColorUtility.getSkinColor(ThemeColors.h0));
		DisplayUtil.setFitText(headNameView, name, (int) (DisplayUtil.getScreenWidth(activity) / 3f - DisplayUtil.dpToPx(activity, 5)), DisplayUtil.dpToPx(activity, 16),
				SkinColorUtility.getSkinColor(ThemeColors.h0));
		DisplayUtil.setFitText(headBuyPriceView,
				messageProperties.getProperty((type != null && !type.equals("0")) ? "SUBSCRIPTION_PREFECTURE_SELL_PRICE_AUCTION"
						: "SUBSCRIPTION_PREFECTURE_SELL_PRICE") + sellPrice,
				(int) (DisplayUtil.getScreenWidth(activity) / 3f - DisplayUtil.dpToPx(activity, 10)), DisplayUtil.dpToPx(activity, 16),
				SkinColorUtility.getSkinColor(ThemeColors.t));
		DisplayUtil.setFitText(canBuyCountView,
				messageProperties.getProperty((type != null && !type.equals("0")) ? "SUBSCRIPTION_PREFECTURE_CAN_BUY_COUNT_AUCTION"
						: "SUBSCRIPTION_PREFECTURE_CAN_BUY_COUNT") + canBuyCount,
				(int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.h0));

		// "--" uses h0, a value above zero uses d, and zero or below keeps e; for example "1.5"
		// gives d and "-0.3" gives e.
		int rangeColor = SkinColorUtility.getSkinColor(ThemeColors.e);
		if (priceDifference.equals("--")) rangeColor = SkinColorUtility.getSkinColor(ThemeColors.h0);
		else if (Float.parseFloat(priceDifference) > 0) rangeColor = SkinColorUtility.getSkinColor(ThemeColors.d);
		DisplayUtil.setFitText(rangeView, messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_PRICE_DIFFERENCE") + priceDifference,
				(int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.dpToPx(activity, textSize), rangeColor);
		DisplayUtil.setFitText(nowPriceView, messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_DEAL") + deal, (int) (DisplayUtil.getScreenWidth(activity)),
				DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.h0));
		DisplayUtil.setFitText(sellTotalView,
				messageProperties.getProperty((type != null && !type.equals("0")) ? "SUBSCRIPTION_PREFECTURE_TOTAL_SELL_COUNT_AUCTION"
						: "SUBSCRIPTION_PREFECTURE_TOTAL_SELL_COUNT") + totalSellCount,
				(int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.h0));

		int buyColor;
		int buyIcon;
		String buyText;
		// Three-way state: NOT_STARTED, CAN_BUY, and any other status treated as ended; the same
		// split chooses the calendar style below.
		if (status.equals(SubscriptionPrefectureData.NOT_STARTED)) {
			buyColor = SkinColorUtility.getSkinColor(ThemeColors.H);
			buyIcon = DrawableIds.menu_stop;
			buyText = messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_NOT_STARTED");
		} else if (status.equals(SubscriptionPrefectureData.CAN_BUY)) {
			buyColor = SkinColorUtility.getSkinColor(ThemeColors.I);
			buyIcon = DrawableIds.menu_go;
			buyText = messageProperties.getProperty((type != null && !type.equals("0")) ? "SUBSCRIPTION_PREFECTURE_CAN_BUY_AUCTION"
					: "SUBSCRIPTION_PREFECTURE_CAN_BUY");
		} else {
			buyColor = SkinColorUtility.getSkinColor(ThemeColors.s);
			buyIcon = DrawableIds.menu_stop;
			buyText = messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_END");
		}
		buyLayout.setBackgroundColor(buyColor);
		DisplayUtil.setFitText(buyTextView, buyText, (int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.dpToPx(activity, textSize),
				SkinColorUtility.getSkinColor(ThemeColors.h0));
		buyIconView.setImageResource(buyIcon);

		buyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the account detail only when a trade account is present; the purchase code
				// is looked up from the current status.
				ITradeAccount iTradeAccount = TradeImpl.account;
				if (iTradeAccount != null) {
					SubscriptionPrefectureFragment2.forwardToAccountDetail(activity,
							iTradeAccount.getPurchaseCode(activity, status));
				}
			}
		});

		// percent stays empty when premium is "--".
		String percent = "";
		if (!premium.equals("--")) percent = premium + "%";

		int circleColor = SubscriptionCirclePieView.RING_NORMAL;
		int bg = -1;
		// An auction shows the price difference in the ring only when it is above zero. Then bg
		// changes from -1 to -65536, the ring uses the rise colour, and premium is recomputed as
		// sellPrice / deal × 100, e.g. 50 / 40 × 100 = 125.0. Because premium is a field, this
		// value is what onSaveInstanceState stores. Otherwise the ring shows "--".
		if (type != null && !type.equals("0")) {// 競標
			if (!priceDifference.equals("--") && Float.parseFloat(priceDifference) > 0) {
				bg = -65536;
				percent = priceDifference;
				circleColor = SubscriptionCirclePieView.RING_RISE;
				premium = String.valueOf((Float.parseFloat(sellPrice) / Float.parseFloat(deal)) * 100);
			} else percent = "--";
		} else {// 申購
			// A purchase shows the premium as a percent, and the ring uses the rise colour when
			// the price difference is above zero.
			if (!premium.equals("--")) percent = premium + "%";
			if (!priceDifference.equals("--") && Float.parseFloat(priceDifference) > 0)
				circleColor = SubscriptionCirclePieView.RING_RISE;
		}
		// The label is the price-difference title for auctions and the premium title for
		// purchases; premium is passed as the last argument.
		circlePieView.setData(percent, 10, bg,
				messageProperties.getProperty((type != null && !type.equals("0")) ? "SUBSCRIPTION_PREFECTURE_PRICE_DIFFERENCE"
						: "SUBSCRIPTION_PREFECTURE_PREMIUM"), 8, SkinColorUtility.getSkinColor(ThemeColors.h0),
						SubscriptionCirclePieView.RING_BACKGROUND, circleColor,
						SkinColorUtility.getSkinColor(ThemeColors.i), premium);

		int calendarColor;
		int calendarBackground;
		if (status.equals(SubscriptionPrefectureData.NOT_STARTED)) {
			calendarColor = SkinColorUtility.getSkinColor(ThemeColors.s0);
			calendarBackground = SubscriptionCalendarView.STYLE_NOT_STARTED;
		} else if (status.equals(SubscriptionPrefectureData.CAN_BUY)) {
			calendarColor = SkinColorUtility.getSkinColor(ThemeColors.t0);
			calendarBackground = SubscriptionCalendarView.STYLE_CAN_BUY;
		} else {
			calendarColor = SkinColorUtility.getSkinColor(ThemeColors.u0);
			calendarBackground = SubscriptionCalendarView.STYLE_END;
		}
		// Shows the date string with a style chosen by the same status split as the buy button.
		calendarView.setData(64, 72, date, 20, calendarColor, 12, calendarBackground);

		ListView listView = rootView.findViewById(ViewIds.listView);
		listView.setCacheColorHint(0x00000000);
		// The adapter starts with zero rows and fills when messageHandler calls
		// notifyDataSetChanged.
		detailAdapter = new DetailAdapter();
		listView.setAdapter(detailAdapter);

		functionCallback.setBottomMenuEnable(false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Queries only when no detail is held yet, so a view rebuilt on the same instance reuses
		// the loaded rows.
		if (prefectureDetail == null) queryDetail();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		functionCallback.dismissProgressDialog();
		// Dropping every pending message stops queued updates from reaching the list or icons of a
		// destroyed view.
		messageHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Decides whether a date row can still take an alert: INVISIBLE for "--" or a date already
	 * passed, VISIBLE for a later date. On the date itself it is VISIBLE only up to 08:30 of the
	 * current time. At 08:30 the minute 30 is not above 30, so VISIBLE; at 08:31 or 09:00,
	 * INVISIBLE.
	 */
	@SuppressLint("SimpleDateFormat")
	private int getDateVisibility(String date) {
		if (date.equals("--")) return View.INVISIBLE;
		// Current time is the getTimeout value formatted by TimestampUtil, read by fixed
		// substrings as digits in year, month, day, hour, minute order.
		String currentTime = TimestampUtil.formatTimestamp(NetworkManager.peekInstance().getTimeout());
		// date 示範字串:2016/04/02
		int year = Integer.parseInt(currentTime.substring(0, 4));
		int month = Integer.parseInt(currentTime.substring(4, 6));
		int day = Integer.parseInt(currentTime.substring(6, 8));
		int hour = Integer.parseInt(currentTime.substring(8, 10));
		int minute = Integer.parseInt(currentTime.substring(10, 12));
		// The row date is split on "/" into year, month and day, in that order.
		int date_year = Integer.parseInt(date.split("/")[0]);
		int date_month = Integer.parseInt(date.split("/")[1]);
		int date_day = Integer.parseInt(date.split("/")[2]);
		if (year > date_year) return View.INVISIBLE;
		else if (year < date_year) return View.VISIBLE;
		else {
			if (month > date_month) return View.INVISIBLE;
			else if (month < date_month) return View.VISIBLE;
			else {
				// A current day before the row's day is not matched here and reaches the final
				// VISIBLE.
				if (day > date_day) return View.INVISIBLE;
				else if (day == date_day) {
					if (hour > 8) return View.INVISIBLE;
					else if (hour == 8) {
						if (minute > 30) return View.INVISIBLE;
					}
				}
			}
		}
		return View.VISIBLE;
	}

	/**
	 * Lists prefectureDetail.rowData, one row for each of totalColumn columns; its own textSize of
	 * 16 hides the fragment's 14.
	 */
	private class DetailAdapter extends BaseAdapter {
		private int textSize = 16;

		@Override
		public int getCount() {
			if (null != prefectureDetail) return prefectureDetail.totalColumn;
			else return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds or reuses a row and clears its text, colour and icon, because recycled rows keep
		 * old values. It then fills title and content, with widths and formats that depend on type
		 * and position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				v = activity.getLayoutInflater().inflate(LayoutRes.item_subscription_prefecture_detail, parent, false);
				v.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.g));
				v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) DisplayUtil
						.dpToPx(activity, 40)));

				vh.titleView = (TextView) v.findViewById(ViewIds.title);
				vh.titleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.h));

				vh.contentView = (TextView) v.findViewById(ViewIds.content);
				vh.contentView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.h0));

				vh.alertView = (ImageView) v.findViewById(ViewIds.alert);
				vh.alertView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
				vh.alertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);
				vh.alertView.setImageResource(DrawableIds.action_bar_alert_v2);

				v.setTag(vh);
			} else {
				v = convertView;
				vh = (ViewHolder) v.getTag();
			}
			vh.alertView.setTag(position);
			vh.titleView.setText("");
			vh.contentView.setText("");
			vh.contentView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.h0));
			vh.alertView.setVisibility(View.INVISIBLE);

			// Titles get half of the screen width less 20dp.
			DisplayUtil.fitText(vh.titleView, prefectureDetail.rowData.get(position).title,
					(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20)) / 2), DisplayUtil.dpToPx(activity, textSize));
			// In auction rows, 7 and 8 hold dates and 4 and 6 hold percentages; in purchase rows,
			// 2 and 3 hold dates and 8 holds a percentage. Dates and plain values use the narrower
			// width, (screen − 40dp) / 2.
			if (type != null && !type.equals("0")) {
				if (position == 7 || position == 8) {
						DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content,
								(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20) * 2f) / 2), DisplayUtil.dpToPx(activity, textSize));
						// A date that can still take an alert is drawn in the fixed highlight
						// colour; a passed one is drawn in white.
						if (getDateVisibility(prefectureDetail.rowData.get(position).content) == View.VISIBLE)
							vh.contentView.setTextColor(Color.parseColor("#ffffb600"));
						else vh.contentView.setTextColor(Color.WHITE);
				} else if (position == 4 || position == 6) {
						// A "--" value is shown as is; any other value gets a "%" suffix, e.g.
						// "3.5" shows "3.5%".
						if (prefectureDetail.rowData.get(position).content.equals("--"))
							DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content,
										(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20)) / 2), DisplayUtil.dpToPx(activity, textSize));
						else DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content + "%",
										(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20)) / 2), DisplayUtil.dpToPx(activity, textSize));
				} else {
					DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content, (int) (((DisplayUtil
							.getScreenWidth(activity)) - DisplayUtil.dpToPx(activity, 20) * 2f) / 2), DisplayUtil.dpToPx(activity, textSize));
				}
			} else {
				if (position == 8) {
					if (prefectureDetail.rowData.get(position).content.equals("--"))
						DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content,
								(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20)) / 2), DisplayUtil.dpToPx(activity, textSize));
					else
						DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content + "%",
								(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20)) / 2), DisplayUtil.dpToPx(activity, textSize));
				} else if (position == 2 || position == 3) {
						DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content,
								(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20) * 2f) / 2), DisplayUtil.dpToPx(activity, textSize));
						// Same highlight rule as the auction dates, except a passed date keeps h0
						// instead of white.
						if (getDateVisibility(prefectureDetail.rowData.get(position).content) == View.VISIBLE)
							vh.contentView.setTextColor(Color.parseColor("#ffffb600"));
						else vh.contentView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.h0));
				} else {
						DisplayUtil.fitText(vh.contentView, prefectureDetail.rowData.get(position).content,
								(int) ((DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20) * 2f) / 2), DisplayUtil.dpToPx(activity, textSize));
				}
			}

			// The icon shows only on rows flagged hasAlertIcon, and only while getDateVisibility
			// reports the date as not passed; its image tracks the terms flag for the row's
			// functionId.
			if ((prefectureDetail.rowData.get(position).hasAlertIcon)) {
				vh.alertView.setVisibility(getDateVisibility(prefectureDetail.rowData.get(position).content));
				if (prefectureDetail.terms.getBoolean(prefectureDetail.rowData.get(position).functionId))
					vh.alertView.setImageResource(DrawableIds.btn_menu_alert_setting_pressed_v2);
				else vh.alertView.setImageResource(DrawableIds.action_bar_alert_v2);
			} else vh.alertView.setVisibility(View.INVISIBLE);

			// A new listener is set on every bind so it captures the current position. Clicks are
			// ignored while the row's icon is hidden; otherwise the terms flag is flipped and the
			// icon swap is posted to messageHandler. alertTerms is left unchanged so the change is
			// found on exit.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.findViewById(ViewIds.alert).getVisibility() == View.INVISIBLE) return;
					if (prefectureDetail.terms.getBoolean(prefectureDetail.rowData.get(position).functionId)) {
						prefectureDetail.terms.putBoolean(prefectureDetail.rowData.get(position).functionId, false);
						Message msg = Message.obtain();
						msg.what = MESSAGE_CANT_ALERT;
						msg.obj = v.findViewById(ViewIds.alert);
						messageHandler.sendMessage(msg);
					} else {
						prefectureDetail.terms.putBoolean(prefectureDetail.rowData.get(position).functionId, true);
						Message msg = Message.obtain();
						msg.what = MESSAGE_CAN_ALERT;
						msg.obj = v.findViewById(ViewIds.alert);
						messageHandler.sendMessage(msg);
					}
				}
			});
			return v;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the same keys that onCreate restores; detail and alert data are not saved and are
		// fetched again after recreation.
		outState.putString("code", code);
		outState.putString("name", name);
		outState.putString("sellPrice", sellPrice);
		outState.putString("canBuyCount", canBuyCount);
		outState.putString("priceDifference", priceDifference);
		outState.putString("deal", deal);
		outState.putString("totalSellCount", totalSellCount);
		outState.putString("status", status);
		outState.putString("date", date);
		outState.putString("premium", premium);
		outState.putString("type", type);
	}

	// ==============================================================================================
	// All public functions
	// ==============================================================================================

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes at once while either detail or alert data is missing, whereas the headView
		// tap needs only the detail. Otherwise it counts changed flags the same way and sends them
		// if any differ. Back is always consumed; other keys go to the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (prefectureDetail == null || prefectureAlert == null) {
				getFragmentManager().popBackStack();
				return true;
			}
			int count = 0;
			if (type != null && !type.equals("0")) {
				for (int i = 0; i < prefectureDetail.totalColumn; i++) {
					if (prefectureDetail.terms.getBoolean(SubscriptionPrefectureDetail.allKeyAuction[i]) != alertTerms.getBoolean(SubscriptionPrefectureDetail.allKeyAuction[i]))
						count++;
				}
			} else {
				for (int i = 0; i < prefectureDetail.totalColumn; i++) {
					if (prefectureDetail.terms.getBoolean(SubscriptionPrefectureDetail.allKey[i]) != alertTerms.getBoolean(SubscriptionPrefectureDetail.allKey[i]))
						count++;
				}
			}
			if (count != 0) submitAlertSettings();
			else getFragmentManager().popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ==============================================================================================
	// All abstract function, need to implement in subclass.
	// ==============================================================================================
	protected abstract void createLayout(LayoutInflater inflater, ViewGroup container);

	// ==============================================================================================
	// Private business functions
	// ==============================================================================================
	private void queryDetail() {
		// Sends the request only while the "TACO" socket is connected, and a negative return from
		// sendGetRequest is shown as a toast of the number. When the socket is not connected
		// nothing is sent here; onQueryResult can call this again.
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			int errorCode = RDXTelegram.sendGetRequest(RDXTelegram.buildAeGetUrl(code, type), detailCallback);
			if (errorCode < 0) ToastUtil.showToast(activity, String.valueOf(errorCode));
		}
	}

	private void queryAlertData() {
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			// The request is keyed by code, CommonInfo.uniqueID and type, and its reply goes to
			// alertCallback.
			int errorCode = RDXTelegram.sendGetRequest(RDXTelegram.buildSubscriptionGetUrl(code, CommonInfo.uniqueID, type), alertCallback);
			if (errorCode < 0) ToastUtil.showToast(activity, String.valueOf(errorCode));
		}
	}

	private void submitAlertSettings() {
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			// Sends the whole current terms through the URL builder; submitCallback then closes
			// the screen.
			int errorCode = RDXTelegram.sendGetRequest(
					RDXTelegram.buildSubscriptionTermsUrl(code, CommonInfo.uniqueID, type, prefectureDetail),
					submitCallback);
			if (errorCode < 0) ToastUtil.showToast(activity, String.valueOf(errorCode));
		}
	}

	// ==============================================================================================
	// Protected business functions
	// ==============================================================================================

	@Override
	protected void onQueryResult(Endpoint endpoint) {
		// An endpoint with port 0 runs the detail query again; any other endpoint only dismisses
		// the progress dialog.
		if ((endpoint.port == 0)) {
			queryDetail();
		} else {
			functionCallback.dismissProgressDialog();
		}
	}
}
