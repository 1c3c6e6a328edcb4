/*
 * Lists subscription (申購) and auction (競拍) offerings in a tabbed ViewPager, one ListView per type
 * code. onCreate restores the current type and looks up a menu label, and onCreateView builds the
 * title, tabs and pages from config. onActivityCreated and each page selection call requestData,
 * which sends an AEget query. queryCallback parses the reply into applyData on the network side
 * and posts message 0. The handler then hands applyData to the list of the current page, found by
 * its tag. Subclasses supply the header views through inflateContent, and tapping a row opens a
 * detail event or, for trade accounts, the account detail.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.kernal.TradeMainActivity;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.parser.object.AEget;
import com.drateto.parser.object.AEgetApplyItem;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SubscriptionPrefectureData;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SubscriptionCalendarView;
import com.drateto.widget.SubscriptionCirclePieView;

/**申購專區*/
public abstract class SubscriptionPrefectureFragment2 extends BaseFragment2 {

	/** UI **/
	protected View rootView;
	/**
	 * Installed as the action bar's custom view in onCreateView.
	 */
	protected View pageHeaderView;
	/**
	 * Cast to TextView when CommonInfo.showMode is 3 and to DratetoTextView otherwise, so it must
	 * match the mode.
	 */
	protected View titleView;
	/**
	 * Cast to ImageButton in onCreateView, so it must be one.
	 */
	protected View settingButton;
	/** Set once onCreateView has begun. */
	private boolean viewReady;

	/** Data **/
	private AEget applyData;

	/** 交易類 **/
	private String subscriptionType = "0"; //預設為申購
	/**
	 * Label taken from MENU_Name at the same index where MENU_I29 sits in MENU_Code; it replaces
	 * the title in trade mode.
	 */
	private String menuName;
	
	/** 畫面類 **/
	private String[] standardCode;
	/**
	 * Indexed by pager position in getPageTitle, so it needs at least as many entries as
	 * standardCode.
	 */
	private String[] tabTitle;
	private ViewPager viewPager;
	private DratetoTabLayout tabLayout;
	private PagerAdapter pagerAdapter;
	/**
	 * Kept across setting clicks, so it can hold both the Purchase and the Auction name bundles.
	 */
	private Bundle stkNames;
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment; message 0
	 * carries a finished query back to it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// The toast does not stop the update below, so an empty or failed result also
					// clears the list.
					if (null == applyData || applyData.getCount() == 0) {
						ToastUtil.showMessage(activity, getMessageProperties(activity).getProperty("LISTVIEW_NO_DATA"));
					}
					// Only the visible page is refreshed; its tag comes from instantiateItem, and
					// pages the pager keeps alive beside it keep their old rows.
					ListView listView = viewPager.findViewWithTag("ListView" + viewPager.getCurrentItem());
					if (listView != null) {
						ApplyListAdapter applyListAdapter = (ApplyListAdapter) listView.getAdapter();
						applyListAdapter.setData(applyData);
						applyListAdapter.notifyDataSetChanged();//資料更新刷新
					}
				}
				// Message 0 is handled; any other what value falls through as unhandled.
				return true;
			}
			return false;
		}
	});
	/**
	 * Shared by both tabs, so whichever reply arrives last overwrites applyData.
	 */
	private TelegramCallback queryCallback=new TelegramCallback() {
		@Override
		public void callback(Response response) {
			// On a bad status or error code, applyData is left as it was and no message is posted,
			// so the list stays unchanged.
			if (response.status != 0 || response.errorCode != 0) {
				ToastUtil.showMessage(activity, StockDetailHelper.formatNoticeTitle(response));
				return;
			}
			try {
				applyData = RDXParser.parseAEget(response.text);
			} catch (Exception e) {
				e.printStackTrace();
				applyData = null;
			}
			// The message is sent even when parsing failed. In that case applyData is cleared, and
			// the handler shows the no-data toast and empties the list.
			handler.sendEmptyMessage(0);
		}

		@Override
		public void callbackTimeout() {
			// Timeout only reports and closes the progress dialog; applyData is untouched.
			ToastUtil.showMessage(activity, "AEget " + " :" + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
			progressDialogHelper.dismissProgressDialog();
		}
	};

	/**
	 * Called by onCreateView after super.onCreateView; settingButton, titleView and pageHeaderView
	 * are dereferenced right after it returns, so they must be set by then.
	 */
	protected abstract void inflateContent(LayoutInflater inflater, ViewGroup container);

	/**
	 * Row widget cache stored in the row view's tag, so recycled rows skip findViewById.
	 */
	private class ItemViewHolder {
		LinearLayout headLayout;
		RelativeLayout contentLayout;
		ImageView headImage;
		TextView codeView;
		TextView nameView;
		TextView buyPriceView;
		SubscriptionCalendarView calendarView;
		TextView canBuyCountView;
		TextView rangeView;
		TextView nowPriceView;
		TextView sellTotalView;
		SubscriptionCirclePieView circlePieView;
		TextView buyView;
		ImageView buyIcon;
		LinearLayout buyLayout;
		ImageView arrowImage;
	}

	/**
	 * Each page is a fresh ListView; pages are added and removed by the pager itself.
	 */
	private class SubscriptionPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// With the default "0,1" there are two pages, and with "0" there is one.
			return standardCode.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitle[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The new list starts with an empty adapter and gets rows only when the handler
			// refreshes the current page.
			ListView listView = new ListView(activity);
			listView.setCacheColorHint(0x00000000);
			listView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BG_COLOR));
			ApplyListAdapter applyListAdapter = new ApplyListAdapter();
			listView.setAdapter(applyListAdapter);
			// The handler finds this list by the same "ListView" + position tag.
			listView.setTag("ListView" + position);
			container.addView(listView, 0);
			return listView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}
	}

	/**
	 * Holds its own applyData reference, set only through setData, separate from the fragment's
	 * field.
	 */
	private class ApplyListAdapter extends BaseAdapter {
		private AEget applyData;
		/**
		 * Gesture coordinates shared by all rows of this list; a down on one row is matched with
		 * the next up.
		 */
		private int downX = 0;
		private int upX = 0;
		private int downY;
		private int upY;
		/**
		 * Text size in dp, converted with dpToPx at each use.
		 */
		private int textSize = 14;

		public ApplyListAdapter() {
			super();
		}

		public void setData(AEget applyData) {
			this.applyData = applyData;
		}

		@Override
		public int getCount() {
			// A null result shows zero rows, so getView never runs without data.
			return applyData != null ? applyData.getCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the item; callers must look up applyData
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ItemViewHolder itemViewHolder;
			if (convertView == null) {
				itemViewHolder = new ItemViewHolder();
				// The layout is inflated only for new rows; recycled rows reuse it with their
				// holder.
				view = activity.getLayoutInflater().inflate(R.layout.item_subscription_prefecture, parent, false);
				itemViewHolder.headLayout = (LinearLayout) view.findViewById(R.id.head);
				itemViewHolder.headLayout.setContentDescription("Column" + String.valueOf(position));
				itemViewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.content);
				itemViewHolder.contentLayout.setContentDescription("BodyContent" + String.valueOf(position));

				itemViewHolder.headImage = (ImageView) view.findViewById(R.id.head_img);
				itemViewHolder.headImage.setBackgroundResource(R.drawable.subscription_head_icon);
				itemViewHolder.headImage.getLayoutParams().width = DisplayUtil.dpToPx(activity, 32);
				itemViewHolder.headImage.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
				itemViewHolder.codeView = (TextView) view.findViewById(R.id.head_code);
				itemViewHolder.nameView = (TextView) view.findViewById(R.id.head_name);
				itemViewHolder.buyPriceView = (TextView) view.findViewById(R.id.head_buy_price);
				itemViewHolder.calendarView = (SubscriptionCalendarView) view.findViewById(R.id.calendar);
				itemViewHolder.canBuyCountView = (TextView) view.findViewById(R.id.canBuyCount);
				itemViewHolder.rangeView = (TextView) view.findViewById(R.id.range);
				itemViewHolder.nowPriceView = (TextView) view.findViewById(R.id.nowPrice);
				itemViewHolder.sellTotalView = (TextView) view.findViewById(R.id.sellTotal);
				itemViewHolder.circlePieView = (SubscriptionCirclePieView) view.findViewById(R.id.circle_pie);
				itemViewHolder.circlePieView.setSize(DisplayUtil.dpToPx(activity, 47), DisplayUtil.dpToPx(activity, 47));

				itemViewHolder.arrowImage = (ImageView) view.findViewById(R.id.arrow);
				itemViewHolder.arrowImage.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
				itemViewHolder.arrowImage.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);

				itemViewHolder.buyView = (TextView) view.findViewById(R.id.buy);
				itemViewHolder.buyIcon = (ImageView) view.findViewById(R.id.buy_icon);
				itemViewHolder.buyIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 14);
				itemViewHolder.buyIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 14);
				itemViewHolder.buyLayout = (LinearLayout) view.findViewById(R.id.buy_layout);
				// Room for four 14dp icons plus three 5dp gaps; if dpToPx gives 28 and 10, the
				// width is 28*4 + 10*3 = 142px and the height 28 + 10*2 = 48px.
				itemViewHolder.buyLayout.getLayoutParams().width = (int) (DisplayUtil.dpToPx(activity, 14) * 4f + DisplayUtil.dpToPx(activity, 5) * 3f);
				itemViewHolder.buyLayout.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 14) + DisplayUtil.dpToPx(activity, 5) * 2f);

				view.setTag(itemViewHolder);
			} else {
				view = convertView;
				itemViewHolder = (ItemViewHolder) view.getTag();
			}

			// Every field is cleared before rebinding, so a recycled row never shows the previous
			// item's values.
			itemViewHolder.codeView.setText("");
			itemViewHolder.nameView.setText("");
			itemViewHolder.buyPriceView.setText("");
			itemViewHolder.canBuyCountView.setText("");
			itemViewHolder.rangeView.setText("");
			itemViewHolder.nowPriceView.setText("");
			itemViewHolder.sellTotalView.setText("");
			itemViewHolder.buyView.setText("");
			itemViewHolder.buyLayout.setBackgroundColor(0x00);
			itemViewHolder.buyIcon.setImageResource(0);
			itemViewHolder.calendarView.setCalendarText("");

			// Index into the item array by position; it relies on getApplyItem() having at least
			// getCount() entries.
			final AEgetApplyItem applyItem = applyData.getApplyItem()[position];

			//申購圖示
			if(subscriptionType.equals("0")) {
				itemViewHolder.headImage.setBackgroundResource(R.drawable.btn_purchase_mid_normal);
			}
			else {
				itemViewHolder.headImage.setBackgroundResource(R.drawable.btn_auction_mid_normal);
			}

			//右邊box
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downX = (int) event.getX();
						downY = (int) event.getY();
						return true;
					} else if (MotionEvent.ACTION_UP == event.getAction()) {
						upX = (int) event.getX();
						upY = (int) event.getY();
						// If 5dp maps to 10px, a finger that moves 12px sideways is treated as a
						// swipe and ignored.
						if (Math.abs(upX - downX) > DisplayUtil.dpToPx(activity, 5)) {
							return false;
						}
						if (upX <= (DisplayUtil.getScreenWidth(activity) / 2f)) {//前往或搶購
							ITradeAccount account = TradeImpl.account;
							// This reads status from the adapter's current data at tap time, while
							// the bundle below uses the item captured at bind time.
							String accountCode = account == null ? null : account.getPurchaseCode(activity, applyData.getApplyItem()[position].status);
							if(accountCode != null){
								forwardToAccountDetail(SubscriptionPrefectureFragment2.this.getActivity(), accountCode);
							} else{
								// Without a purchase code, the left half falls back to the same
								// detail event as the right half.
								Bundle args = new Bundle();
								args.putString("FunctionType", "EventManager");
								args.putString("FunctionEvent", "SubscriptionPrefectureDetail");
								Bundle config = new Bundle();
								config.putString("code", applyItem.code);
								config.putString("name", applyItem.name);
								config.putString("sellPrice", applyItem.price);
								config.putString("canBuyCount", applyItem.unit);
								config.putString("priceDifference", applyItem.change);
								config.putString("deal", applyItem.deal);
								config.putString("totalSellCount", applyItem.total);
								config.putString("status", applyItem.status);
								config.putString("date", applyItem.date);
								config.putString("premium", applyItem.premium);
								config.putString("type", subscriptionType);
								args.putBundle("Config", config);
								progressDialogHelper.doFunctionEvent(args);
							}

						} else {//前往詳細頁面
							// The right half always opens the detail page, whatever the account
							// state.
							Bundle args = new Bundle();
							args.putString("FunctionType", "EventManager");
							args.putString("FunctionEvent", "SubscriptionPrefectureDetail");
							Bundle config = new Bundle();
							config.putString("code", applyItem.code);
							config.putString("name", applyItem.name);
							config.putString("sellPrice", applyItem.price);
							config.putString("canBuyCount", applyItem.unit);
							config.putString("priceDifference", applyItem.change);
							config.putString("deal", applyItem.deal);
							config.putString("totalSellCount", applyItem.total);
							config.putString("status", applyItem.status);
							config.putString("date", applyItem.date);
							config.putString("premium", applyItem.premium);
							config.putString("type", subscriptionType);
							args.putBundle("Config", config);
							progressDialogHelper.doFunctionEvent(args);
						}
						return true;
					}
					return false;
				}
			});
			//左邊box
			itemViewHolder.headLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only code and name are passed to the menu.
					STKItem stkItem = new STKItem();
					stkItem.code = applyItem.code;
					stkItem.name = applyItem.name;
					PopupDialogs.showSubscriptionMenu(activity, stkItem, progressDialogHelper, functionArgs);
				}
			});
			// Code and name are fitted to a third of the screen minus 5dp; on a 1080px screen with
			// 5dp = 10px, that is 350px.
			DisplayUtil.setFitText(itemViewHolder.codeView, applyItem.code, (int) ((DisplayUtil.getScreenWidth(activity) / 3f) - DisplayUtil.dpToPx(activity, 5)), DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));
			DisplayUtil.setFitText(itemViewHolder.nameView, applyItem.name, (int) ((DisplayUtil.getScreenWidth(activity) / 3f) - DisplayUtil.dpToPx(activity, 5)), DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));
			DisplayUtil.setFitText(itemViewHolder.buyPriceView, (subscriptionType != null && !subscriptionType.equals("0")) ? languageProperties.getProperty("AUCTION_PRICE") + " " + applyItem.price : languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_SELL_PRICE") + " " + applyItem.price, (int) ((DisplayUtil.getScreenWidth(activity) / 3f) - DisplayUtil.dpToPx(activity, 10)), DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.PRICE_TEXT_COLOR));
			DisplayUtil.setFitText(itemViewHolder.canBuyCountView, (subscriptionType != null && !subscriptionType.equals("0")) ? languageProperties.getProperty("AUCTION_VOLUME") + " " + applyItem.unit : languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_CAN_BUY_COUNT") + " " + applyItem.unit, DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));
			// Default green; "--" or empty gives the font colour, and a positive value gives red,
			// so zero and negative stay green. Any other non-numeric text makes parseFloat throw.
			int rangeColor = SkinColorUtility.getSkinColor(ThemeColors.COMMON_GREEN);
			if(applyItem.change.equals("--") || applyItem.change.equals("")){
				rangeColor = SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR);
			} else if(Float.parseFloat(applyItem.change) > 0f){
				rangeColor = SkinColorUtility.getSkinColor(ThemeColors.COMMON_RED);
			}
			DisplayUtil.setFitText(itemViewHolder.rangeView, languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_PRICE_DIFFERENCE") + applyItem.change, DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, textSize), rangeColor);
			DisplayUtil.setFitText(itemViewHolder.nowPriceView, languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_DEAL") + applyItem.deal, DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));
			DisplayUtil.setFitText(itemViewHolder.sellTotalView, (subscriptionType != null && !subscriptionType.equals("0")) ? languageProperties.getProperty("AUCTION_VOLUME_TOTAL") + " " + applyItem.total : languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_TOTAL_SELL_COUNT") + " " + applyItem.total, DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));

			//線段底色部分
			String txtBuy = languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_END");
			// These defaults hold for any status other than not started or can buy.
			int bgColorBuy = SkinColorUtility.getSkinColor(ThemeColors.COMMON_GRAY);
			int iconBuy = R.drawable.menu_stop;
			if (applyItem.status.equals(AEgetApplyItem.NOT_STARTED)) {
				//未開始
				txtBuy = languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_NOT_STARTED");
				bgColorBuy = SkinColorUtility.getSkinColor(ThemeColors.COMMON_GRAY);
			} else if (applyItem.status.equals(SubscriptionPrefectureData.CAN_BUY)) {
				//可申購或可搶購
				txtBuy = (subscriptionType != null && !subscriptionType.equals("0")) ? "競拍" : languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_CAN_BUY");
				bgColorBuy = SkinColorUtility.getSkinColor(ThemeColors.CAN_BUY_COLOR);
				iconBuy = R.drawable.menu_go;
			} else {
				//結束
				txtBuy = languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_END");
				bgColorBuy = SkinColorUtility.getSkinColor(ThemeColors.END_COLOR);
			}
			itemViewHolder.buyLayout.setBackgroundColor(bgColorBuy);
			itemViewHolder.buyIcon.setImageResource(iconBuy);
			DisplayUtil.setFitText(itemViewHolder.buyView, txtBuy, DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, textSize), SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));

			//圓形圖部分
			String premium = "--", premiumTitle = (subscriptionType != null && !subscriptionType.equals("0")) ? "價差" : languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_PREMIUM");
			int premiumBgColor = SubscriptionCirclePieView.INNER_COLOR;
			// For auction with a positive change, premium is computed and written back into
			// applyItem; for example, price 40 and deal 50 give 100 - 80 = 20.0, while the centre
			// shows the change.
			if(subscriptionType != null && !subscriptionType.equals("0")){
				if(!applyItem.change.equals("--") && !applyItem.change.equals("") && (Float.parseFloat(applyItem.change) > 0)){
					premiumBgColor = SubscriptionCirclePieView.INNER_COLOR_RISE;
					// 缺少溢價率 自行計算
					applyItem.premium = String.valueOf(100 - ((Float.parseFloat(applyItem.price) / Float.parseFloat(applyItem.deal)) * 100));
					premium = applyItem.change;
				}
			} else {
				// For subscription, the received premium is shown with a percent sign unless it is
				// "--".
				premium = applyItem.premium.equals("--")?"--":applyItem.premium + "%";
				if(!applyItem.change.equals("--") && !applyItem.change.equals("") && (Float.parseFloat(applyItem.change) > 0)){
					premiumBgColor = SubscriptionCirclePieView.INNER_COLOR_RISE;
				}
			}
			// The raw applyItem.premium goes in last, so the auction value written above reaches
			// the pie.
			itemViewHolder.circlePieView.setData(premium, 10, SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR), premiumTitle, 8, SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR), SubscriptionCirclePieView.OUTER_COLOR, premiumBgColor, SkinColorUtility.getSkinColor(ThemeColors.BG_COLOR), applyItem.premium);
			//日曆字部分
			int bgColorType = SkinColorUtility.getSkinColor(ThemeColors.COMMON_DARK_GRAY);
			int type = SubscriptionCalendarView.TYPE_NOT_STARTED;
			// The calendar colour and type follow the same three-way status split as the buy box.
			if (applyItem.status.equals(SubscriptionPrefectureData.NOT_STARTED)) {
				//未開始
				bgColorType = SkinColorUtility.getSkinColor(ThemeColors.BUTTON_GRAY); //日曆邊條
				type = SubscriptionCalendarView.TYPE_NOT_STARTED;
			} else if (applyItem.status.equals(SubscriptionPrefectureData.CAN_BUY)) {
				//可申購或可搶購
				bgColorType = SkinColorUtility.getSkinColor(ThemeColors.BUTTON_GREEN); //日曆邊條
				type = SubscriptionCalendarView.TYPE_CAN_BUY;
			} else {
				//結束
				bgColorType = SkinColorUtility.getSkinColor(ThemeColors.COMMON_DARK_GRAY); //日曆邊條
				type = SubscriptionCalendarView.TYPE_END;
			}
			itemViewHolder.calendarView.setData(64, 72, applyItem.date, 20, bgColorType, 12, type);
			return view;
		}
	}

	@Override
	protected void onQueryResult(Endpoint endpoint) {
		if(endpoint.port == 0){
			requestData();
		}else{
			progressDialogHelper.dismissProgressDialog();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First query, using the type restored in onCreate.
		requestData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//可設定Default申購或是競拍，每次進來此頁時恢復default
		if(null == savedInstanceState){
			subscriptionType = "0";
		}else{
			subscriptionType = savedInstanceState.getString("SubscriptionType");
		}
		// MENU_Code and MENU_Name are parallel comma lists; with "MENU_A,MENU_I29" and "X,Y",
		// menuName becomes "Y". Any exception here is printed and leaves menuName null.
		String menuCode = CommonUtility.getConfigProperties(getContext()).getProperty("MENU_Code");
		String[] menuCodeArr;
		try {
			if (!TextUtils.isEmpty(menuCode)) {
				menuCodeArr = menuCode.split(",");
				for (int i = 0; i < menuCodeArr.length; i++) {
					if (menuCodeArr[i].equals("MENU_I29")) {
						menuName = CommonUtility.getConfigProperties(getContext()).getProperty("MENU_Name").split(",")[i];
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**查詢申購清單*/
	private void requestData() {
		// Nothing is sent while the "TACO" socket is down; a negative send result is shown as its
		// number.
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			int result = RDXTelegram.sendGetRequest(RDXTelegram.buildAeGetUrl(null, subscriptionType), queryCallback);
			if(result < 0){
				ToastUtil.showMessage(activity, String.valueOf(result));
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before anything else in view creation.
		viewReady = true;
		super.onCreateView(inflater, container, savedInstanceState);
		inflateContent(inflater, container);
		settingButton.setBackgroundColor(0x00000000);
		((ImageButton) settingButton).setImageResource(R.drawable.btn_menu_alert_setting_normal_v2);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Alerts need loaded data, so the button only warns until a query has returned
				// rows.
				if(null == applyData || applyData.getCount() == 0){
					ToastUtil.showMessage(activity, languageProperties.getProperty("CANT_SETTING"));
					return;
				}
				Bundle args = new Bundle();
				args.putString("FunctionType", "EventManager");
				args.putString("FunctionEvent", "SubscriptionPrefectureAlert");
				Bundle config = new Bundle();
				if(null == stkNames){
					stkNames = new Bundle();
				}
				// Names are keyed by code, so a repeated code keeps the last name.
				Bundle names = new Bundle();
				for (int i = 0; i < applyData.getCount(); i++) {
					names.putString(applyData.getApplyItem()[i].code,applyData.getApplyItem()[i].name);
				}
				// Type "0" stores under Purchase and any other type under Auction.
				if(subscriptionType.equals("0")) {
					stkNames.putBundle("Purchase", names);
				}else{
					stkNames.putBundle("Auction", names);
				}
				config.putBundle("stkNames", stkNames);
				config.putString("SubscriptionType", subscriptionType);
				args.putBundle("Config", config);
				progressDialogHelper.doFunctionEvent(args);
			}
		});
		// In show mode 3 the title is a plain TextView, and in the other modes a DratetoTextView.
		if (CommonInfo.showMode == 3) {
			((TextView) titleView).setTextColor(SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));
			((TextView) titleView).setText(languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_TITLE"));
		} else {
			((DratetoTextView) titleView).setTextColor(SkinColorUtility.getSkinColor(ThemeColors.FONT_COLOR));
			((DratetoTextView) titleView).setText(languageProperties.getProperty("SUBSCRIPTION_PREFECTURE_TITLE"));
		}
		// In trade mode, a configured menu label replaces the default title.
		if (CommonInfo.isTrade && !TextUtils.isEmpty(menuName)) {
			if (CommonInfo.showMode == 3) {
				((TextView) titleView).setText(menuName);
			} else {
				((DratetoTextView) titleView).setText(menuName);
			}
		}

		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which shows the custom header and clears the other
		// display flags.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(pageHeaderView);

        //設定申購、競拍=0開頭，所以特別設定
		standardCode = new String[]{"0", "1"};
		tabTitle = new String[]{"申購","競拍"};

		// Config values replace the defaults; product type 100001 falls back to the single code
		// "0" and title "申購".
		standardCode = CommonUtility.getConfigProperties(activity).getProperty("SUBSCRIPTION_PREFECTURE_CODE",(CommonInfo.productType!=100001)?"0,1":"0").split(",");
		tabTitle = CommonUtility.getConfigProperties(activity).getProperty("SUBSCRIPTION_PREFECTURE_NAME", (CommonInfo.productType != 100001)?"申購,競拍":"申購").split(",");

		rootView = inflater.inflate(R.layout.fragment_subscription_prefecture, null);
		rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BG_COLOR));
		viewPager = rootView.findViewById(R.id.viewpager);
		pagerAdapter = new SubscriptionPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Page changes switch the type and re-query.
		viewPager.addOnPageChangeListener(pageChangeListener);

		tabLayout = rootView.findViewById(R.id.tab);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabTextSize(DisplayUtil.dpToPx(activity, 18));
		int pageIndex = 0;
		tabLayout.setSelectedTab(pageIndex);
		// With product type 100001 the tab bar is hidden.
		if (CommonInfo.productType == 100001) {
			tabLayout.setVisibility(View.GONE);
		}
		progressDialogHelper.setBottomMenuEnable(false);
		return rootView;
	}

	// ViewPager顯示事件
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// The response refreshes whichever page is current when it arrives.
			tabLayout.setSelectedTab(position);
			subscriptionType = standardCode[position];
			requestData();// 傳送此功能電文
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		progressDialogHelper.dismissProgressDialog();
		// Drops a pending message 0 so it cannot touch the pager after the view is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the fragment is restored.
		outState.putString("SubscriptionType", subscriptionType);
	}

	/*
	 * for trade begin
	 */

	public static void forwardToAccountDetail(Activity activity, String stkCode) {
		// Does nothing unless the activity is a TradeMainActivity and the code is non-empty.
		if (activity instanceof TradeMainActivity) {
			if (!TextUtils.isEmpty(stkCode)) {
				((TradeMainActivity) activity).forwardAccountDetail("MENU_I29", 100179,stkCode);
			}
		}
	}

	/*
	 * for trade end
	 */
}
