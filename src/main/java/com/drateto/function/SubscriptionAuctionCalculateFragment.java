/*
 * Lets the user enter a bid price and a bid count, step the count with two buttons, and on confirm
 * compute and show the margin, fees, balance and totals from values in the fragment arguments.
 * onCreate parses the count and price limits, and validation and the steppers read them later.
 * onCreateView builds the views, attaches the input filters and text watchers, wires the touch
 * listeners and fills the hint list. The two touch listeners, the two gesture listeners and
 * repeatHandler share repeatMode to repeat steps during a long press. A successful confirm shows
 * the result ScrollView, either text watcher hides it again when an input changes, and
 * onDestroyView stops any pending repeat.
 */
package com.drateto.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.function.R.id;
import com.drateto.function.R.layout;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * IPO投標試算畫面
 * 
 */
public class SubscriptionAuctionCalculateFragment extends BaseFragment2 {
	private View actionBarView;
	private View actionBarTitle;
	private View actionBarLeft;
	/**
	 * Root of the inflated content layout; the confirm handler and the hint setup look up their
	 * result and hint views through it.
	 */
	private View contentView;
	private ImageView icon;
	private TextView stockCode;
	private TextView stockName;
	private EditText auctionPriceEdit;
	private TextView auctionPriceText;
	private TextView auctionLowestPriceText;
	private EditText auctionCountEdit;
	private TextView auctionCountText;
	private TextView auctionLowestCountText;
	private ImageView countDecrease;
	private ImageView countIncrease;
	private View countDecreaseRoot;
	private View countIncreaseRoot;
	private Button confirmButton;
	/**
	 * Holds the computed results: the confirm handler makes it visible and either text watcher
	 * makes it invisible again once an input changes.
	 */
	private ScrollView scrollView;

	/**
	 * 0 means no button held, 1 means the increase button is down and 2 means the decrease button
	 * is down; repeatHandler keeps stepping only while it is 1 or 2.
	 */
	private int repeatMode;
	/**
	 * Each detector turns raw touches on one step button into single taps, double taps or a long
	 * press for its listener class.
	 */
	private GestureDetector increaseDetector;
	private GestureDetector decreaseDetector;

	/**
	 * Count and price limits parsed in onCreate; validateInput checks against all three, and the
	 * steppers use minVolume as their floor and starting value.
	 */
	private int maxVolume;
	private int minVolume;
	private float minPrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The three limits are parsed once here, before onCreateView and any validation reads
		// them; a value that does not parse as a number makes creation throw.
		super.onCreate(savedInstanceState);
		// 最大買進數量
		maxVolume = Integer.parseInt(this.fragmentArgs.getString("MaxVolume"));
		// 最小買進數量
		minVolume = Integer.parseInt(this.fragmentArgs.getString("MinVolume"));
		// 最低投標價格
		minPrice = Float.parseFloat(this.fragmentArgs.getString("MinPrice"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBarView = inflater.inflate(
				layout.actionbar_style_simple, container, false);
		StockDetailHelper.setActionbarColor(actionBarView);
		actionBarTitle = actionBarView
				.findViewById(R.id.actionbar_title);
		((DratetoTextView) actionBarTitle).setTextSize(
				DisplayUtil.dpToPx(context, 20));
		((DratetoTextView) actionBarTitle).setGravity(Gravity.CENTER);
		actionBarLeft = actionBarView.findViewById(id.actionbar_left);
		((DratetoTextView) actionBarTitle).setText("競拍試算");
		((DratetoActionBarButton) actionBarLeft).setText(languageProperties.getProperty("BACK", ""));
		((IVariableFunction) context).setActionbarBack(actionBarLeft);
		// The back button pops this fragment off the back stack.
		actionBarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		getSupportActionBar().setCustomView(actionBarView);
		getSupportActionBar().setDisplayOptions(16);

		// Inflated without attaching, because the view returned from onCreateView is attached by
		// the fragment itself.
		contentView = inflater.inflate(layout.fragment_subscription_auction_calculate, container, false);

		icon = contentView.findViewById(id.icon);
		stockCode = contentView.findViewById(id.stock_code);
		stockName = contentView.findViewById(id.stock_name);

		auctionPriceEdit = contentView.findViewById(id.auction_price_edit);
		auctionPriceText = contentView.findViewById(id.auction_price_text);
		auctionLowestPriceText = contentView.findViewById(id.auction_lowest_price_text);
		auctionCountEdit = contentView.findViewById(id.auction_count_edit);
		auctionCountText = contentView.findViewById(id.auction_count_text);
		auctionLowestCountText = contentView.findViewById(id.auction_lowest_count_text);
		countDecrease = contentView.findViewById(id.auction_count_decrease);
		countIncrease = contentView.findViewById(id.auction_count_increase);
		countDecreaseRoot = contentView.findViewById(id.auction_count_decrease_root);
		countIncreaseRoot = contentView.findViewById(id.auction_count_increase_root);
		confirmButton = contentView.findViewById(id.auction_conform);
		scrollView = contentView.findViewById(id.scrollView);

		icon.getLayoutParams().width = DisplayUtil.dpToPx(context, 24);
		icon.getLayoutParams().height = DisplayUtil.dpToPx(context, 24);
		stockCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		stockCode.setText(this.fragmentArgs.getString("Code"));
		stockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		stockName.setText(this.fragmentArgs.getString("Name"));
		auctionPriceEdit.setHint("請輸入");
		// The filter rejects keystrokes that would leave an ill-formed price, so validateInput and
		// the confirm handler can parse the text without a format error.
		auctionPriceEdit.setFilters(new InputFilter[] { priceFilter });
		auctionPriceEdit.addTextChangedListener(priceWatcher);
		auctionPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		auctionPriceText.setText("投標價格");
		((TextView) contentView.findViewById(id.auction_price_text2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
		((TextView) contentView.findViewById(id.auction_price_text2)).setText("(台幣計價)");

		auctionLowestPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
		// Shows the raw MinPrice argument string rather than the parsed float, so a value such as
		// "10.50" keeps its trailing zero.
		auctionLowestPriceText.setText(String.format("最低投標價\n%s", this.fragmentArgs.getString("MinPrice", "--")));

		auctionCountEdit.setHint("請輸入");
		auctionCountEdit.setFilters(new InputFilter[] { volumeFilter });
		auctionCountEdit.addTextChangedListener(volumeWatcher);
		auctionCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		auctionCountText.setText("投標數量");
		auctionLowestCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
		auctionLowestCountText
				.setText(String.format("最低投標數\n%s", this.fragmentArgs.getString("MinVolume", "--")));

		countDecrease.getLayoutParams().width = DisplayUtil.dpToPx(context, 20);
		countDecrease.getLayoutParams().height = DisplayUtil.dpToPx(context, 20);
		countIncrease.getLayoutParams().width = DisplayUtil.dpToPx(context, 20);
		countIncrease.getLayoutParams().height = DisplayUtil.dpToPx(context, 20);
		countDecreaseRoot.getLayoutParams().width = DisplayUtil.dpToPx(context, 36);
		countDecreaseRoot.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
		countIncreaseRoot.getLayoutParams().width = DisplayUtil.dpToPx(context, 36);
		countIncreaseRoot.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);

		// 注意，按鈕的按鈕事件設定在這裏
		increaseDetector = new GestureDetector(context, new IncreaseGestureListener());
		decreaseDetector = new GestureDetector(context, new DecreaseGestureListener());
		// Both step buttons share repeatMode. ACTION_DOWN arms it as 1 (increase) or 2 (decrease)
		// and ACTION_UP or ACTION_CANCEL clears it to 0, which ends the repeatHandler chain. The event is then
		// passed to the detector, which turns it into taps or a long press.
		countIncreaseRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					repeatMode = 1;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					repeatMode = 0;
					break;
				}
				// onDown in both listeners returns true, so the detector reports ACTION_DOWN as
				// consumed and the rest of the gesture keeps reaching this listener.
				return increaseDetector.onTouchEvent(event);
			}
		});

		countDecreaseRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					repeatMode = 2;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					repeatMode = 0;
					break;
				}
				return decreaseDetector.onTouchEvent(event);
			}
		});
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		confirmButton.getLayoutParams().height = DisplayUtil.dpToPx(context, 40);
		confirmButton.setText("投標試算");
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 驗證輸入值是否都是我們想要的
				if (!validateInput()) {
					return;
				}
				// Reached only after validateInput passed, so both fields hold values within the
				// limits.
				StockDetailHelper.hideSoftInput(context, view);
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				// The results are shown first and then filled; later edits to either field hide
				// them again through the watchers.
				scrollView.setVisibility(View.VISIBLE);

				// 獲取投標價格
				String auctionPriceString = auctionPriceEdit.getText().toString();
				// 獲取投標數量
				String auctionCountString = auctionCountEdit.getText().toString();

				BigDecimal bigDecimal_AuctionPrice;
				BigDecimal bigDecimal_AuctionCount;
				if (auctionPriceString.length() == 0) {
					bigDecimal_AuctionPrice = new BigDecimal("0");
				}else {
					bigDecimal_AuctionPrice = new BigDecimal(auctionPriceString);
				}
				if (auctionCountString.length() == 0) {
					bigDecimal_AuctionCount = new BigDecimal("0");
				} else {
					bigDecimal_AuctionCount = new BigDecimal(auctionCountString);
				}

				
				// 投標保證金百分比條件
				BigDecimal bigDecimal_Percent;
				// A Percent argument that is missing or not a number falls back to 0, which makes
				// the margin 0 and leaves the whole amount to the balance; the transaction and
				// process fees below fall back the same way.
				try {
					String percent = fragmentArgs.getString("Percent");
					bigDecimal_Percent = new BigDecimal(percent);
				} catch (Exception e) {
					bigDecimal_Percent = new BigDecimal("0");
				}

				// 投標手續費
				BigDecimal bigDecimal_TransactionFee;
				try {
					String transactionFee = fragmentArgs.getString("TransactionFee");
					bigDecimal_TransactionFee = new BigDecimal(transactionFee);
				} catch (Exception e) {
					bigDecimal_TransactionFee = new BigDecimal("0");
				}

				// 投標保證金
				BigDecimal bigDecimal_Margin = 
						bigDecimal_AuctionPrice.multiply(bigDecimal_AuctionCount).multiply(new BigDecimal("1000")).multiply(bigDecimal_Percent)
								.divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);

				// The margin above is price × count × 1000 × percent / 100, cut to whole units:
				// price 50, count 2 and percent 20 give 50×2×1000×20/100 = 20000, shown as "20,000
				// 元" under a locale that groups thousands.
				TextView marginTextView = contentView.findViewById(id.auction_margin);
				marginTextView.setText(numberFormat.format(bigDecimal_Margin) + " 元");

				// 作業費用
				BigDecimal bigDecimal_ProcessFee;
				try {
					String processFee = fragmentArgs.getString("ProcessFee");
					bigDecimal_ProcessFee = new BigDecimal(processFee);
				} catch (Exception e) {
					bigDecimal_ProcessFee = new BigDecimal("0");
				}

				TextView processFee = contentView.findViewById(id.auction_process_fee);
				processFee.setText(numberFormat.format(bigDecimal_ProcessFee) + " 元");
				
				// 投標應繳金額
				TextView giveMoney = contentView.findViewById(id.auction_give_money);
				// The bid payment is the margin plus the process fee. The balance that follows
				// uses the remaining 100 − percent share, e.g. 50×2×1000×80/100 = 80000. The
				// transaction fee takes its percentage of the same 100000 total, so 0.1425 gives
				// 142.5, cut down to 142. The final figure is the balance plus that fee. Both cuts
				// round down, so margin plus balance can fall one unit short of the full total.
				giveMoney.setText(numberFormat.format(bigDecimal_Margin.add(bigDecimal_ProcessFee)) + " 元");

				// 得標尾款
				BigDecimal bigDecimal_Balance = bigDecimal_AuctionPrice.multiply(bigDecimal_AuctionCount)
						.multiply(new BigDecimal("1000")).multiply(new BigDecimal("100").subtract(bigDecimal_Percent))
						.divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);
				((TextView) contentView.findViewById(id.auction_balance)).setText(numberFormat.format(bigDecimal_Balance) + " 元");

				// 得標手續費
				BigDecimal bigDecimal_TransactionFeeCost = 
						bigDecimal_AuctionPrice.multiply(bigDecimal_AuctionCount).multiply(new BigDecimal("1000")).multiply(bigDecimal_TransactionFee)
								.divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);
				((TextView) contentView.findViewById(id.auction_transaction_fee)).setText(numberFormat.format(bigDecimal_TransactionFeeCost) + " 元");

				// 得標應繳金額
				((TextView) contentView.findViewById(id.auction_get_money)).setText(numberFormat
						.format(bigDecimal_Balance.add(bigDecimal_TransactionFeeCost)) + " 元");

			}
		});

		// Each result row is fixed at 36dp; the labels set after these rows embed the raw Percent
		// and TransactionFee strings, and %% prints a literal percent sign.
		contentView.findViewById(id.auction_margin_root).getLayoutParams().height = DisplayUtil.dpToPx(context,
				36);
		contentView.findViewById(id.auction_process_fee_root).getLayoutParams().height = DisplayUtil.dpToPx(context,
				36);
		contentView.findViewById(id.auction_give_money_root).getLayoutParams().height = DisplayUtil.dpToPx(context,
				36);
		contentView.findViewById(id.auction_balance_root).getLayoutParams().height = DisplayUtil.dpToPx(context,
				36);
		contentView.findViewById(id.auction_transaction_fee_root).getLayoutParams().height = DisplayUtil.dpToPx(context,
				36);
		contentView.findViewById(id.auction_get_money_root).getLayoutParams().height = DisplayUtil.dpToPx(context,
				36);

		((TextView) contentView.findViewById(id.auction_margin_text)).setText(String.format("投標保證金(%s%%)",
				fragmentArgs.getString("Percent")));
		((TextView) contentView.findViewById(id.auction_margin_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_margin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_process_fee_text)).setText("投標處理費");
		((TextView) contentView.findViewById(id.auction_process_fee_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_process_fee)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_give_money_text)).setText("投標應繳金額");
		((TextView) contentView.findViewById(id.auction_give_money_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_give_money)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_balance_text)).setText("得標尾款");
		((TextView) contentView.findViewById(id.auction_balance_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_balance)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_transaction_fee_text)).setText(String.format("得標手續費(%s%%)",
				fragmentArgs.getString("TransactionFee")));
		((TextView) contentView.findViewById(id.auction_transaction_fee_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_transaction_fee)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_get_money_text)).setText("得標應繳金額");
		((TextView) contentView.findViewById(id.auction_get_money_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		((TextView) contentView.findViewById(id.auction_get_money)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil
				.dpToPx(context, 16));
		
		// 提示文字依換行切分，每行加入一個提示項目
		String someMessage = CommonUtility.loadMessageProperties(context).getProperty("AUCTION_CALCULATE");
		// Turns a literal backslash followed by n into a real line break, so both ways of writing
		// a break split into separate hint rows.
		someMessage = someMessage.replace("\\n", "\n");
		String[] messagesByLine = someMessage.split("\n");
		
		// "".split("\n") returns one empty string, so without this check an empty message would
		// still add one blank hint row.
		if(someMessage.length() > 0){
			for (int i = 0; i < messagesByLine.length; i++){
				// Inflated with no parent, so each row is added below with explicit full-width,
				// wrap-height layout params.
				View v = LayoutInflater.from(context).inflate(layout.include_subscription_auction_calculate_hint, null);
				((TextView)(v.findViewById(id.auction_hint_1))).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DisplayUtil.dpToPx(context, 12));
				((TextView)(v.findViewById(id.auction_hint_2))).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DisplayUtil.dpToPx(context, 12));
				((TextView)(v.findViewById(id.auction_hint_2))).setText(messagesByLine[i]);
				
				((LinearLayout)contentView.findViewById(id.auction_hint_root)).addView(
						v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}			
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Clearing repeatMode and the queued messages stops a running long-press repeat from
		// writing to auctionCountEdit after the view is gone.
		repeatMode = 0;
		repeatHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	};

	/**
	 * 投標價格及投標數量輸入驗證，不符規則時顯示提示訊息
	 * 
	 * @return 輸入皆符合規則時為 true
	 */
	private boolean validateInput() {
		// Every branch below that fails sets message and leaves result false; only a price at or
		// above minPrice together with a count between minVolume and maxVolume returns true.
		String auctionCountString = auctionCountEdit.getText().toString();
		String auctionPriceString = auctionPriceEdit.getText().toString();

		boolean result = false;
		String message = null;

		// A lone "." passes the price filter but is no number, so it is treated like an empty
		// price.
		if (auctionPriceString.length() == 0 || auctionPriceString.equals(".")) {
			if (auctionCountString.length() == 0) {
				message = "投標價格及投標張數不得為空，請重新輸入。";
			} else {
				// The count filter allows only one to six digits with no leading zero, so this
				// parse cannot fail.
				int auctionCount = Integer.parseInt(auctionCountString);

				if (auctionCount < minVolume) {
					message = String.format("投標價格不得為空，張數限制%s~999999，請重新輸入", fragmentArgs.getString("MinVolume", "--"));
				} else {
					message = "投標價格不得為空，請重新輸入";
				}
			}
		} else {
			float strPrice = Float.parseFloat(auctionPriceString);
			// For example, with minPrice 10.5 a price of "10" lands here, and the message also
			// names the count limit when the count is empty or too small.
			if (strPrice < minPrice) {
				if (auctionCountString.length() == 0) {
					message = String.format("投標張數不得為空，最低投標價%s，請重新輸入。", fragmentArgs.getString("MinPrice", "--"));
				} else {
					int auctionCount = Integer.parseInt(auctionCountString);

					if (auctionCount < minVolume) {
						message = String.format("最低投標價%s，張數限制%s~999999，請重新輸入",
								fragmentArgs.getString("MinPrice", "--"),
								fragmentArgs.getString("MinVolume", "--"));
					} else {
						message = String.format("最低投標價%s，請重新輸入",
								fragmentArgs.getString("MinPrice", "--"));
					}
				}
			} else {
				if (auctionCountString.length() == 0) {
					message = "投標張數不得為空，請重新輸入。";
				} else {
					int auctionCount = Integer.parseInt(auctionCountString);

					// The upper bound maxVolume is checked only once the price is valid; the
					// earlier branches report only the lower count limit.
					if (auctionCount < minVolume || auctionCount > maxVolume) {
						message = String.format("張數限制%s~%s，請重新輸入",
								fragmentArgs.getString("MinVolume", "--"),
								fragmentArgs.getString("MaxVolume", "--"));
					} else {
						// 皆符合規則
						result = true;
					}
				}
			}
		}

		// At most one dialog is shown per confirm, carrying the first rule broken in the order
		// price, then count.
		if (message != null) {
			DialogFactory.createMessageDialog(context, message).show();
		}

		return result;
	}

	/**
	 * 長壓時每250毫秒重複增減張數的Handler
	 */
	private Handler repeatHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// One step per message: the increase step starts an empty field at minVolume and
			// otherwise adds one, never going past 999999.
			if (repeatMode == 1) {
				String auctionCountString = auctionCountEdit.getText().toString();

				if (auctionCountString.length() == 0) {
					auctionCountEdit.setText(String.valueOf(minVolume));
				} else {
					// The cap is 999999, which matches the six-digit count filter, not maxVolume;
					// a larger count is rejected later by validateInput.
					if (Integer.parseInt(auctionCountString) + 1 <= 999999) {
						auctionCountEdit.setText(String.valueOf(Integer.parseInt(auctionCountString) + 1));
					}
				}

				// Reposting while the mode holds makes a 250 ms chain; once a touch listener sets
				// repeatMode to 0, the next message does nothing and the chain ends.
				repeatHandler.sendEmptyMessageDelayed(0, 250);
			} else if (repeatMode == 2) {
				String auctionCountString = auctionCountEdit.getText().toString();

				// The decrease step leaves an empty field empty. Above minVolume it subtracts one,
				// and otherwise it raises the value to minVolume: with minVolume 10, a typed 3
				// becomes 10 and 11 becomes 10.
				if (auctionCountString.length() > 0) {
					int auctionCount = Integer.parseInt(auctionCountString);
					if (auctionCount > minVolume) {
						auctionCountEdit.setText(String.valueOf(auctionCount - 1));
					} else {
						auctionCountEdit.setText(String.valueOf(minVolume));
					}
				}

				repeatHandler.sendEmptyMessageDelayed(0, 250);
			}

			// Every message is consumed, including the last one that arrives after release and
			// does nothing.
			return true;
		}
	});

	/**
	 * 長壓的OnGestureListener
	 * 
	 */
	private class IncreaseGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			// Returning true makes the detector track the whole gesture, which it needs to report
			// a tap or a long press.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			// Starts the repeat chain 250 ms after the long press is detected; repeatHandler keeps
			// it going while repeatMode stays 1.
			repeatHandler.sendEmptyMessageDelayed(0, 250);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Same step as the repeat handler: an empty field becomes minVolume, otherwise one is
			// added up to 999999; setText passes the count filter and fires volumeWatcher, hiding
			// stale results.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				String auctionCountString = auctionCountEdit.getText().toString();

				if (auctionCountString.length() == 0) {
					auctionCountEdit.setText(String.valueOf(minVolume));
				} else {
					if (Integer.parseInt(auctionCountString) + 1 <= 999999) {
						auctionCountEdit.setText(String.valueOf(Integer.parseInt(auctionCountString) + 1));
					}
				}

				return true;
			}
			return super.onSingleTapUp(event);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			// In a double tap the detector reports the second tap here instead of onSingleTapUp;
			// stepping only on its ACTION_UP makes two quick taps still count as two steps.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				String auctionCountString = auctionCountEdit.getText().toString();

				if (auctionCountString.length() == 0) {
					auctionCountEdit.setText(String.valueOf(minVolume));
				} else {
					if (Integer.parseInt(auctionCountString) + 1 <= 999999) {
						auctionCountEdit.setText(String.valueOf(Integer.parseInt(auctionCountString) + 1));
					}
				}

				return true;
			}
			return super.onDoubleTapEvent(event);
		}
	}

	/**
	 * 長壓的OnGestureListener
	 * 
	 */
	private class DecreaseGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			// Starts the decrease repeat chain 250 ms after the long press; it runs while
			// repeatMode stays 2.
			repeatHandler.sendEmptyMessageDelayed(0, 250);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// One decrease step, the same as in repeatHandler, with minVolume as the floor.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				String auctionCountString = auctionCountEdit.getText().toString();

				if (auctionCountString.length() > 0) {
					int auctionCount = Integer.parseInt(auctionCountString);
					if (auctionCount > minVolume) {
						auctionCountEdit.setText(String.valueOf(auctionCount - 1));
					} else {
						auctionCountEdit.setText(String.valueOf(minVolume));
					}
				}

				return true;
			}
			return super.onSingleTapUp(event);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			// The second tap of a quick pair arrives here, and stepping only on ACTION_UP counts
			// it once.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				String auctionCountString = auctionCountEdit.getText().toString();

				if (auctionCountString.length() > 0) {
					int auctionCount = Integer.parseInt(auctionCountString);
					if (auctionCount > minVolume) {
						auctionCountEdit.setText(String.valueOf(auctionCount - 1));
					} else {
						auctionCountEdit.setText(String.valueOf(minVolume));
					}
				}

				return true;
			}
			return super.onDoubleTapEvent(event);
		}
	}

	/**
	 * 價格輸入框監聽器
	 */
	private TextWatcher priceWatcher = new TextWatcher() {
		private String previousText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Records the text before the edit, so afterTextChanged can tell a real change from a
			// replacement with identical text.
			previousText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Results are hidden only when the price text really changed, and INVISIBLE keeps the
			// layout space, so the screen does not jump.
			if (scrollView.getVisibility() == View.VISIBLE) {
				if (!previousText.equals(s.toString())) {
					scrollView.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * 張數輸入匡並聽器
	 */
	private TextWatcher volumeWatcher = new TextWatcher() {
		private String previousText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Same before and after check as priceWatcher, applied to the count field.
			previousText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (scrollView.getVisibility() == View.VISIBLE) {
				if (!previousText.equals(s.toString())) {
					scrollView.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * 輸入價格的Filter
	 * 整數最多七位時可有二位小數，八位時一位小數，九位時無小數
	 */
	InputFilter priceFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Builds the text the field would hold if the change were accepted, by putting the new
			// characters in place of the replaced range.
			StringBuilder editedText = new StringBuilder(dest);
			editedText.replace(dstart, dend, source.subSequence(start, end).toString());
			// Allows an optional integer part of one to nine digits with no leading zero, then an
			// optional point with up to two decimals; "0.5" fails, ".5" passes.
			String regex1 = "(([1-9]{1})([0-9]{0,8})?)?(\\.[0-9]{0,2})?";
			if (!editedText.toString().matches(regex1)) {
				// When the change is rejected, a deletion (empty source) gets the removed text
				// back and an insertion is dropped: deleting the "1" of "10" would leave "0", so
				// the "1" stays.
				if (source.length() == 0) {
					return dest.subSequence(dstart, dend);
				} else {
					return "";
				}
			} else {
				String regex = "(([1-9]{1})([0-9]{0,6})?)?(\\.[0-9]{0,2})?";
				String regex2 = "(([1-9]{1})([0-9]{0,7})?)?(\\.[0-9]{0,1})?";
				String regex3 = "(([1-9]{1})([0-9]{0,8})?)?(\\.[0-9]{0,0})?";
				// Trades integer digits for decimals: up to seven digits with two decimals, eight
				// with one, or nine with none. "12345678.5" passes, "12345678.55" fails, and
				// "123456789." passes the third pattern.
				if (editedText.toString().matches(regex) || editedText.toString().matches(regex2)
						|| editedText.toString().matches(regex3)) {
					// Returning null keeps the change exactly as typed.
					return null;
				} else {
					if (source.length() == 0) {
						return dest.subSequence(dstart, dend);
					} else {
						return "";
					}
				}
			}
		};
	};

	/**
	 * 輸入數量的Filter，最多六位整數
	 */
	private InputFilter volumeFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder editedText = new StringBuilder(dest);
			editedText.replace(dstart, dend, source.subSequence(start, end).toString());
			// The field may be empty or hold one to six digits with no leading zero, so any count
			// from 1 to 999999.
			String regex = "(([1-9]{1})([0-9]{0,5})?)?";
			if (editedText.toString().matches(regex)) {
				return null;
			} else {
				// A rejected change is undone the same way as in the price filter: deleting the
				// "1" of "100" would leave "00", so the deleted text is put back.
				if (source.length() == 0) {
					return dest.subSequence(dstart, dend);
				} else {
					return "";
				}
			}
		}
	};
}
