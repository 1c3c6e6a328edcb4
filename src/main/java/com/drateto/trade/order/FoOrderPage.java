/*
 * Supplies the shared behaviour of a futures and options order page on top of BaseTrade: quote
 * subscription, tick-grid price stepping, price-type buttons and the trading-session and
 * valid-date labels. onCreate builds the localized price-type arrays and resets priceType to
 * limit. refreshPriceButtons then wires each button to a PriceTypeClickListener, which writes the
 * chosen index into the shared priceType field and fires three overridable hooks in order.
 * increasePrice and decreasePrice only record priceMode 1 or 2, and adjustToTick reads that mode
 * to step a price along the grid from TickInfoUtil. The session label helpers read delayTradeFlag,
 * tickRuleEnabled, accountLabels and Properties.delayTradeEnabled to decide which rows to show.
 */
package com.drateto.trade.order;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;
import app.ui.ids.ViewIds;
import app.ui.ids.dialog.ConfirmDialogHelper;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.Properties;
import com.drateto.securities.object.StrategyInfo;
import com.drateto.securities.object.TickInfo;
import com.drateto.securities.object.TradeInfo;
import com.drateto.securities.utility.TickInfoUtil;
import com.drateto.telegram.RDXTelegram;
import com.drateto.trade.widget.BestFive;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.OptionData;
import com.drateto.variable.object.STKItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

public abstract class FoOrderPage extends BaseTrade {

	/**
	 * "Y" makes refreshPriceButtons offer only the limit button and sets priceButtonMask to 1.
	 */
	protected String delayTradeFlag = "N";
	protected String[] allPriceTypes;
	protected String[] limitOnlyPriceTypes;
	protected String[] limitMarketPriceTypes;
	/**
	 * When true, adjustToTick uses directional tick lookup, signs are stripped before tick lookup,
	 * and options pages lose the range-market button.
	 */
	protected boolean tickRuleEnabled = false;
	protected boolean stateValid = true;
	protected PageOrderType pageOrderType;
	/**
	 * 0 is limit, 1 is market and 2 is range market; this order matches allPriceTypes,
	 * getPriceTypeText and the PriceTypeClickListener indices.
	 */
	protected int priceType;
	/**
	 * Read through the "TITLE" and "MESSAGE" keys; showNotifyDialog needs both to be non-empty.
	 */
	protected Hashtable<String, String> notifyMessages;
	/**
	 * Consulted only for buy and sell pages by isBlockedCode.
	 */
	protected ArrayList<String> blockedCodes = new ArrayList<String>();
	// bit mask of the price type buttons that are offered
	protected int priceButtonMask = 1;

	/**
	 * When non-null, refreshPriceButtons attaches this one listener to every price button instead
	 * of a per-button PriceTypeClickListener.
	 */
	private android.view.View.OnClickListener externalClickListener;

	public FoOrderPage() {
	}

	/**
	 * Shows both the period and valid-date rows, each formed as a localized title followed by the
	 * session text from getTradeTimeText and the date from formatValidDate.
	 */
	private void showDelayTradeTitles(View view, String type, String validDate) {

		TextView timePeriod = view.findViewById(ViewIds.order_time_period);
		TextView validateDate = view.findViewById(ViewIds.order_validate_date);

		validateDate.setVisibility(View.VISIBLE);
		timePeriod.setVisibility(View.VISIBLE);

		String time = accInfo.lookupMessageKey("FO_DELAYTRADE_TIME_CONFIRM_TITLE2",
				"\u4ea4\u6613\u6642\u6bb5\uff1a") + getTradeTimeText(type);
		String date = accInfo.lookupMessageKey("FO_DELAYTRADE_DATE_CONFIRM_TITLE",
				"\u6709\u6548\u65e5\u671f\uff1a") + formatValidDate(validDate);

		timePeriod.setText(time);
		validateDate.setText(date);
	}

	/**
	 * Adds separators only to an exactly 8-character value, for example "12345678" becomes
	 * "1234/56/78". Any other length is returned as is, and null or empty gives "".
	 */
	private String formatValidDate(String validDate) {
		if (TextUtils.isEmpty(validDate)) {
			return "";
		}

		if (validDate.length() != 8) {
			return validDate;
		}

		return validDate.substring(0, 4) + '/' + validDate.substring(4, 6) + '/' + validDate.substring(6);
	}

	/**
	 * Maps "A" to the message under FO_QUERY_DELAYTRADE_TYPE_NORMAL and "P" to the after-hours
	 * message. Null, empty and every other code fall back to the non-trading-period message.
	 */
	private String getTradeTimeText(String type) {
		if (TextUtils.isEmpty(type)) {
			return accInfo.lookupMessageKey("FO_DELAYTRADE_TYPE_NONTRADE_PERIOD", "\u975e\u4ea4\u6613\u6642\u6bb5");
		}

		if (type.equals("A")) {
			return accInfo.lookupMessageKey("FO_QUERY_DELAYTRADE_TYPE_NORMAL", "\u4e00\u822c");
		} else if (type.equals("P")) {
			return accInfo.lookupMessageKey("FO_QUERY_DELAYTRADE_TYPE_AFTERHOURS", "\u76e4\u5f8c");
		} else {
			return accInfo.lookupMessageKey("FO_DELAYTRADE_TYPE_NONTRADE_PERIOD", "\u975e\u4ea4\u6613\u6642\u6bb5");
		}
	}

	/**
	 * Assumes a non-null price; only a single leading minus is removed.
	 */
	private String stripNegativeSign(String strPrice) {
		if (strPrice.startsWith("-")) {
			return strPrice.substring(1);
		}

		return strPrice;
	}

	/**
	 * Replaces the period and date rows with one notice message; showTradeTimePeriod uses it when
	 * the session type is "N".
	 */
	private void showAfterHoursNotice(View view) {
		{
			TextView timePeriod = view.findViewById(ViewIds.order_time_period);
			TextView validDate = view.findViewById(ViewIds.order_validate_date);
			timePeriod.setVisibility(View.GONE);
			validDate.setVisibility(View.GONE);

			TextView msgView = view.findViewById(ViewIds.order_afterhours_notify_message);
			msgView.setVisibility(View.VISIBLE);
			msgView.setText(accInfo.lookupMessageKey("FO_DELAYTRADE_NOTIFY_MSG",
					"\u63d0\u9192\u60a8\uff0c\u6b64\u7b46\u59d4\u8a17\u55ae\u4e26\u975e\u65bc\u4e00\u822c/\u76e4\u5f8c\u4ea4\u6613\u6642\u6bb5\u9001\u51fa\uff0c\u5be6\u969b\u4ea4\u6613\u65e5\u8acb\u4ee5\u671f\u6b0a\u59d4\u8a17\u56de\u5831\u70ba\u6e96\u3002"));
		}
	}

	/**
	 * Changes orderInfo.tradingSession only when the session radio group exists, is shown and has
	 * the after-hours button checked. In every other case the existing value is kept.
	 */
	protected void applyAfterHoursSelection(View view, TradeInfo orderInfo) {
		{
			RadioGroup fo_trading_time_radiogroup = view.findViewById(ViewIds.fo_trading_time_radiogroup);
			if (fo_trading_time_radiogroup != null && fo_trading_time_radiogroup.isShown()) {
				if (fo_trading_time_radiogroup != null) {
					int checkedid = fo_trading_time_radiogroup.getCheckedRadioButtonId();
					if (checkedid == ViewIds.fo_trading_time_afterhours) {
						orderInfo.tradingSession = "1";
					}
				}
			}
		}
	}

	/**
	 * The message body is parsed as HTML before it reaches the alert.
	 */
	protected void showNotifyDialog() {
		if (notifyMessages != null && !TextUtils.isEmpty(notifyMessages.get("TITLE"))
				&& !TextUtils.isEmpty(notifyMessages.get("MESSAGE"))) {
			ConfirmDialogHelper.showAlert(getActivity(),
					notifyMessages.get("TITLE"), Html.fromHtml(notifyMessages.get("MESSAGE")));
		}

	}

	/**
	 * The Key argument is not read; Value is written as both key and value into the "FOE_F"
	 * bundle.
	 */
	public void putFoeBundleValue(int Key, String Value) {
		CommonInfo.FOE_Bundle.getBundle("FOE_F").putString(Value, Value);
	}

	@Override
	protected void subscribeItem(String itemId) {
		// Earlier subscriptions are released before new ones are made, so switching items leaves
		// only the new item subscribed.
		releaseSubscriptions();

		// Adds the "*" prefix once when isOrderExited is true; an id that already has it is left
		// alone.
		if (isOrderExited() && !itemId.startsWith("*"))
			itemId = "*" + itemId;

		// The data listener is added only when absent, so repeated subscribeItem calls do not
		// register depthCallback twice.
		NetworkManager.peekInstance().addMonitorListener(quoteCallback);
		if (!NetworkManager.peekInstance().hasDataListener(depthCallback)) {
			NetworkManager.peekInstance().addDataListener(depthCallback);
		}

		// A push-read request is sent first, then a push-browse request whose field list depends
		// on whether currentItem is a TW index item.
		RDXTelegram.sendTypeTwo(RDXTelegram.buildPushReadUrl(itemId, null), null, null);
		if (MarketType.isTWIndexItem(currentItem)) {
			RDXTelegram.sendTypeTwo(
					RDXTelegram.buildPushBrowseUrl(itemId, "0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638"), null, null);
		} else {
			RDXTelegram.sendTypeTwo(
					RDXTelegram.buildPushBrowseUrl(itemId, "0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638"), null, null);
		}

	}

	/**
	 * Any page type other than BestFive.TYPE_BUY or TYPE_SELL is never treated as blocked.
	 */
	protected boolean isBlockedCode(String code, int page) {
		if (page == BestFive.TYPE_BUY || page == BestFive.TYPE_SELL) {
			return blockedCodes.contains(code);
		}
		return false;
	}

	/**
	 * Removes every month entry that starts with "opt*" and keeps the rest in order. It changes
	 * the passed object and returns that same instance.
	 */
	protected OptionData removeOptionMonths(OptionData optData) {
		String[] monthlist = optData.getMonthList();
		ArrayList<String> list = new ArrayList<String>();
		for (String month : monthlist) {

			if (!month.startsWith("opt*"))
				list.add(month);
		}
		optData.setMonthList(list.toArray(new String[0]));
		return optData;
	}

	/**
	 * Any priceType outside 0 to 2 is shown as "--".
	 */
	protected String getPriceTypeText() {
		if (priceType == 0) {
			return accInfo.lookupMessage("LIMIT_PRICE", "\u9650\u50f9");
		} else if (priceType == 1) {
			return accInfo.lookupMessage("MARKET_PRICE", "\u5e02\u50f9");
		} else if (priceType == 2) {
			return accInfo.lookupMessage("RANGE_MARKET", "\u7bc4\u570d\u5e02\u50f9");
		}

		return "--";
	}

	/**
	 * Returns "" for an empty tag, a null or empty specialTag bundle, or a missing key. A stored
	 * value is cast to String.
	 */
	public String getSpecialTagValue(STKItem item, String tag) {
		if (TextUtils.isEmpty(tag)) {
			return "";
		}

		Bundle bundle = item.specialTag;
		if (bundle != null && !bundle.isEmpty()) {
			if (item.specialTag.containsKey(tag)) {
				return (String) item.specialTag.get(tag);
			}
		}

		return "";
	}

	/**
	 * The sign is removed only while tickRuleEnabled is true; otherwise a negative price keeps its
	 * minus sign.
	 */
	public String stripSignIfTickRule(String strPrice) {
		if (TextUtils.isEmpty(strPrice)) {
			return "";
		}

		if (tickRuleEnabled && strPrice.startsWith("-")) {
			return strPrice.substring(1);
		}

		return strPrice;
	}

	/**
	 * Can only clear stateValid; a true flag leaves the field as it is, and the return value is
	 * true in every case.
	 */
	protected boolean setStateValid(boolean flag) {
		if (!flag) {
			stateValid = false;
		}
		return true;
	}

	/**
	 * The tick size is looked up with the absolute price, but the remainder is taken on the signed
	 * price. A zero remainder of either sign passes the regex, for example 10.05 with tick 0.05
	 * gives "0", which is true, while 10.03 leaves 0.03, which is false.
	 */
	public boolean isOnTick(String strPrice, String itemCode, String market) {
		if (TextUtils.isEmpty(market) || TextUtils.isEmpty(itemCode) || TextUtils.isEmpty(strPrice)) {
			return false;
		}

		String absPrice = stripNegativeSign(strPrice);
		TickInfo tickInfo = TickInfoUtil.getInstance().getTickInfo(market, itemCode, absPrice);
		BigDecimal bigTick = new BigDecimal(tickInfo.tick);
		BigDecimal bigPrice = new BigDecimal(strPrice);
		BigDecimal rem = bigPrice.remainder(bigTick);
		String strRem = rem.stripTrailingZeros().toPlainString();
		// After stripTrailingZeros a zero remainder can print as "0" or "0.00", and the regex
		// accepts both.
		return strRem.matches("^[0]+(\\.[0]+)?$");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The three labels are built in limit, market, range order so that array index equals the
		// priceType code.
		String strLimit = ACCInfo.getMessage("LIMIT_PRICE");
		String strMarket = ACCInfo.getMessage("MARKET_PRICE");
		String strRange = ACCInfo.getMessage("RANGE_MARKET");

		allPriceTypes = (new String[] { strLimit, strMarket, strRange });
		limitOnlyPriceTypes = (new String[] { strLimit });
		limitMarketPriceTypes = (new String[] { strLimit, strMarket });

		// Every new page starts on limit price.
		priceType = 0;
		pageOrderType = getPageOrderType();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the StrategyInfo singleton's state into the saved bundle under "StrategyInfo".
		savedInstanceState.putBundle("StrategyInfo", StrategyInfo.getInstance().toBundle());
	}

	/**
	 * Moves the price one tick up (priceMode 1) or down (priceMode 2), first aligning it to the tick grid.
	 */
	protected String adjustToTick(STKItem item, String itemCode, String strPrice, int priceMode) {
		// Input with no item, market type, code or price is returned unchanged.
		if (item == null || TextUtils.isEmpty(item.marketType) || TextUtils.isEmpty(itemCode)
				|| TextUtils.isEmpty(strPrice)) {
			return strPrice;
		}

		// Tick-rule branch. The tick is chosen for the direction of the move, and a BigDecimal
		// remainder takes the sign of the price, so subtracting it always moves toward zero. With
		// tick 0.05, 10.03 stepped up becomes 10.00 and then 10.05.
		if (tickRuleEnabled) {
			String absPrice = stripSignIfTickRule(strPrice);
			TickInfo tickInfo = TickInfoUtil.getInstance().getDirectionalTickInfo(item.marketType, itemCode, absPrice, priceMode == 1);
			BigDecimal bigPrice = new BigDecimal(strPrice);
			BigDecimal bigTick = new BigDecimal(tickInfo.tick);
			BigDecimal rem = bigPrice.remainder(bigTick);
			String strRem = rem.stripTrailingZeros().toString();
			if (!strRem.matches("^[0]+(\\.[0]+)?$")) {
				if (priceMode == 1) {
					strPrice = bigPrice.subtract(rem).stripTrailingZeros().toPlainString();
					bigPrice = new BigDecimal(strPrice);
				} else {
					// Stepping down from an off-grid price stops at the aligned value, for example
					// 10.03 becomes "10", without also subtracting a tick. Any priceMode other
					// than 1 takes this path.
					return bigPrice.subtract(rem).stripTrailingZeros().toPlainString();
				}
			}

			// From an on-grid price, mode 1 adds one tick and every other mode subtracts one, for
			// example 10.05 gives 10.1 or 10.
			if (priceMode == 1) {
				strPrice = bigPrice.add(bigTick).stripTrailingZeros().toPlainString();
			} else {
				strPrice = bigPrice.subtract(bigTick).stripTrailingZeros().toPlainString();
			}
		} else {
			// The tick is looked up for the current price. Items with a price limit are delegated
			// entirely to adjustPrice, so this grid arithmetic is skipped for them.
			TickInfo info = TickInfoUtil.getInstance().getTickInfo(item.marketType, itemCode, strPrice);
			if (hasPriceLimit(item)) {
				strPrice = adjustPrice(strPrice, priceMode, itemCode);
			} else {
				BigDecimal bigPrice = new BigDecimal(strPrice);
				BigDecimal bigTick = new BigDecimal(info.tick);
				BigDecimal rem = bigPrice.remainder(bigTick);

				String strRem = rem.stripTrailingZeros().toString();
				boolean isRemZero = strRem.matches("^[0]+(\\.[0]+)?$");

				if (priceMode == 1) {
					// At the maximum price the value is returned unchanged. Otherwise an off-grid
					// price is first aligned down and then one tick is added, without stripping
					// zeros, so 10.03 with tick 0.05 gives "10.05".
					if (info.isAtMaxPrice(strPrice)) {
						return strPrice;
					} else {
						if (!isRemZero) {
							bigPrice = bigPrice.subtract(rem);
						}
						strPrice = bigPrice.add(bigTick).toPlainString();
					}
				} else if (priceMode == 2) {
					// At the minimum the price stays. An off-grid price only snaps down to the
					// grid, and an on-grid price drops one tick. A priceMode other than 1 or 2
					// returns strPrice unchanged.
					if (info.isAtMinPrice(strPrice)) {
						return strPrice;
					} else {
						if (!isRemZero) {
							strPrice = bigPrice.subtract(rem).stripTrailingZeros().toPlainString();
						} else {
							strPrice = bigPrice.subtract(bigTick).stripTrailingZeros().toPlainString();
						}
					}
				}
			}
		}

		return strPrice;
	}

	/**
	 * Each listener is bound to one price-type index.
	 */
	protected class PriceTypeClickListener implements android.view.View.OnClickListener {

		private int priceTypeIndex;

		public PriceTypeClickListener(int type) {
			priceTypeIndex = type;
		}

		@Override
		public void onClick(View v) {
			// The shared field is written before the hooks run, so all three hooks see the new
			// priceType.
			priceType = priceTypeIndex;
			onPriceTypeSelected(priceType);
			onPriceTypeApplied(priceTypeIndex);
			onPriceTypeChanged(priceTypeIndex);
		}
	}

	/**
	 * Posts the update to the UI thread because it changes views. forceDisable, or a null
	 * currentItem, turns every price button off and detaches its listener.
	 */
	protected void refreshPriceButtons(final boolean forceDisable) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Button buy_btn_PriceLimit = rootView.findViewById(ViewIds.btn_price_limit);
				Button buy_btn_PriceMarket = rootView.findViewById(ViewIds.btn_price_market);
				Button buy_btn_PriceRangeMarket = rootView.findViewById(ViewIds.btn_price_market_range);
				View btn_Right_dummy_view = rootView.findViewById(ViewIds.btn_Right_dummy_view);

				// Starts with all three buttons shown, then narrows visibility and priceButtonMask
				// by the rules below.
				priceButtonMask = 7;
				buy_btn_PriceLimit.setText(accInfo.lookupMessage("LIMIT_PRICE", "\u9650\u50f9"));
				buy_btn_PriceLimit.setVisibility(View.VISIBLE);
				buy_btn_PriceMarket.setText(accInfo.lookupMessage("MARKET_PRICE", "\u5e02\u50f9"));
				buy_btn_PriceMarket.setVisibility(View.VISIBLE);
				buy_btn_PriceRangeMarket.setText(accInfo.lookupMessage("RANGE_MARKET", "\u7bc4\u570d\u5e02\u50f9"));
				buy_btn_PriceRangeMarket.setVisibility(View.VISIBLE);

				btn_Right_dummy_view.setVisibility(View.GONE);

				// Options pages with the tick rule hide range market. The dummy view turns
				// INVISIBLE to fill the gap that the GONE button leaves.
				if (tickRuleEnabled == true && pageOrderType == PageOrderType.Options) {
					buy_btn_PriceRangeMarket.setVisibility(View.GONE);
					btn_Right_dummy_view.setVisibility(View.INVISIBLE);
					priceButtonMask = priceButtonMask & ~4;
				} else {
					// Delay trade keeps only limit. Its other buttons go INVISIBLE, so they still
					// take up their space in the layout.
					if (delayTradeFlag.equals("Y")) {
						buy_btn_PriceMarket.setVisibility(View.INVISIBLE);
						buy_btn_PriceRangeMarket.setVisibility(View.INVISIBLE);
						priceButtonMask = 1;
					} else if (tpParameters.isRangeMarketSupported() == true) {
						priceButtonMask = 7;
					} else {
						buy_btn_PriceRangeMarket.setVisibility(View.GONE);
						btn_Right_dummy_view.setVisibility(View.INVISIBLE);
						priceButtonMask = priceButtonMask & ~4;
					}
				}

				if (forceDisable || currentItem == null) {
					if (buy_btn_PriceLimit != null) {
						buy_btn_PriceLimit.setEnabled(false);
						buy_btn_PriceLimit.setOnClickListener(null);
					}

					if (buy_btn_PriceMarket != null) {
						buy_btn_PriceMarket.setEnabled(false);
						buy_btn_PriceMarket.setOnClickListener(null);
					}

					if (buy_btn_PriceRangeMarket != null) {
						buy_btn_PriceRangeMarket.setEnabled(false);
						buy_btn_PriceRangeMarket.setOnClickListener(null);
					}
				} else {

					// Only a button with no click listener is enabled and wired here. A button
					// that already has one keeps both its listener and its enabled state.
					if (buy_btn_PriceLimit != null && buy_btn_PriceLimit.hasOnClickListeners() == false) {
						buy_btn_PriceLimit.setEnabled(true);
						if (externalClickListener != null) {
							buy_btn_PriceLimit.setOnClickListener(externalClickListener);
						} else {
							buy_btn_PriceLimit.setOnClickListener(new PriceTypeClickListener(0));
						}
					}

					if (buy_btn_PriceMarket != null && buy_btn_PriceMarket.hasOnClickListeners() == false) {
						buy_btn_PriceMarket.setEnabled(true);
						if (externalClickListener != null) {
							buy_btn_PriceMarket.setOnClickListener(externalClickListener);
						} else {
							buy_btn_PriceMarket.setOnClickListener(new PriceTypeClickListener(1));
						}
					}

					if (buy_btn_PriceRangeMarket != null && buy_btn_PriceRangeMarket.hasOnClickListeners() == false) {
						buy_btn_PriceRangeMarket.setEnabled(true);
						if (externalClickListener != null) {
							buy_btn_PriceRangeMarket.setOnClickListener(externalClickListener);
						} else {
							buy_btn_PriceRangeMarket.setOnClickListener(new PriceTypeClickListener(2));
						}
					}
				}
			}
		});
	}

	/**
	 * True only when accountLabels has a first entry equal to "T".
	 */
	protected boolean isTradeTimeEnabled() {
		return accountLabels != null && accountLabels.length != 0 && !TextUtils.isEmpty(accountLabels[0]) &&
				accountLabels[0].equals("T");
	}

	/**
	 * Hooks called in this order by PriceTypeClickListener; all are empty in this class.
	 */
	protected void onPriceTypeSelected(int type) {
	}

	protected void onPriceTypeApplied(int type) {
	}

	protected void onPriceTypeChanged(int type) {
	}

	protected void onPriceTypeReset() {
	}

	/**
	 * Sends only when isOrderExited is true. The "*"-prefixed itemCode is used only when item is
	 * null; otherwise item.code is sent.
	 */
	public void sendTelegramItem(STKItem item, String itemCode, String query, TelegramCallback callback) {

		if (isOrderExited()) {
			itemCode = "*" + itemCode;
			RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsUrl(((item != null) ? item.code : itemCode), null), callback);
		}
	}

	/**
	 * These three getters return -1 and ignore the callback.
	 */
	protected int getPriceTypeCode(TelegramCallback callback) {

		return -1;
	}

	protected int getOrderStatusCode(TelegramCallback callback) {

		return -1;
	}

	protected int getOrderFlagCode(TelegramCallback callback) {

		return -1;
	}

	@Override
	public void increasePrice() {
		// Mode 1 means one tick up to adjustToTick; decreasePrice sets 2 for one tick down.
		priceMode = 1;
	}

	@Override
	public void decreasePrice() {
		priceMode = 2;
	}

	/**
	 * Resets the session choice to the normal session, but only while the radio group is shown.
	 */
	void checkFirstTradeTime() {
		if (rootView.findViewById(ViewIds.fo_trading_time_radiogroup) != null) {
			if (((RadioGroup) rootView.findViewById(ViewIds.fo_trading_time_radiogroup)).isShown()) {
				((RadioGroup) rootView.findViewById(ViewIds.fo_trading_time_radiogroup))
						.check(ViewIds.fo_trading_time_normal);
			}
		}

	}

	/**
	 * Does nothing unless delay trading is enabled in Properties. It then shows and labels the
	 * selector when required and hides it otherwise.
	 */
	protected void showAfterHoursSelector(View view, boolean required) {

		if (!Properties.getInstance().delayTradeEnabled) {
			return;
		}

		View selector = view.findViewById(ViewIds.afterhours_trading_selector);
		if (selector != null && required) {
			selector.setVisibility(View.VISIBLE);
			TextView title = selector.findViewById(ViewIds.fo_trading_time_title);
			title.setText(accInfo.lookupMessageKey("FO_DELAYTRADE_TIME_TITLE", "\u6642\u6bb5"));

			RadioButton normal = selector.findViewById(ViewIds.fo_trading_time_normal);
			normal.setText(accInfo.lookupMessageKey("FO_DELAYTRADE_TYPE_NORMAL", "\u4e00\u822c"));

			RadioButton afterHours = selector.findViewById(ViewIds.fo_trading_time_afterhours);
			afterHours.setText(accInfo.lookupMessageKey("FO_DELAYTRADE_TYPE_AFTERHOURS", "\u76e4\u5f8c"));
		} else if (selector != null) {
			selector.setVisibility(View.GONE);
		}
	}

	protected void updateTimePeriodText(View view, TradeInfo trdInfo) {

		TextView timePeriod = view.findViewById(ViewIds.order_time_period);
		boolean tradeTime = Properties.getInstance().delayTradeEnabled;

		// The period row is hidden unless isOrderExited is true.
		if (!isOrderExited()) {
			timePeriod.setVisibility(View.GONE);
		} else {
			if (tradeTime) {
				timePeriod.setVisibility(View.VISIBLE);
				StringBuilder sb = new StringBuilder();
				// A tradingSession of "0" shows the normal label, and any other value, including
				// the "1" set by applyAfterHoursSelection, shows the after-hours label.
				sb.append(accInfo.lookupMessageKey("FO_DELAYTRADE_TIME_CONFIRM_TITLE", "\u6642\u6bb5\uff1a"))
						.append(trdInfo.tradingSession.equals("0") ?
								accInfo.lookupMessageKey("FO_DELAYTRADE_TYPE_NORMAL", "\u4e00\u822c")
								: accInfo.lookupMessageKey("FO_DELAYTRADE_TYPE_AFTERHOURS", "\u76e4\u5f8c"));

				timePeriod.setText(sb.toString());
			} else {
				showTradeTimePeriod(view);
			}
		}

	}

	/**
	 * The session type comes from accountLabels[1], defaulting to "N". The item's
	 * futOptionValidDate is preferred over accountLabels[2], and the literal "YYYYMMDD" is the
	 * last fallback, which formats to "YYYY/MM/DD".
	 */
	protected void showTradeTimePeriod(View view) {
		if (isTradeTimeEnabled()) {

			String type = accountLabels.length > 1 ?
					accountLabels[1] : "N";
			String validDate = currentItem.futOptionValidDate != null && !currentItem.futOptionValidDate.isEmpty() ?
					currentItem.futOptionValidDate :
					accountLabels.length > 2 ? accountLabels[2] : "YYYYMMDD";

			// Type "N" shows the after-hours notice instead of the period and date rows.
			if (type.equals("N")) {
				showAfterHoursNotice(view);
			} else {
				showDelayTradeTitles(view, type, validDate);
			}

		} else {
			View timePeriod = view.findViewById(ViewIds.order_time_period);
			View validDate = view.findViewById(ViewIds.order_validate_date);
			timePeriod.setVisibility(View.GONE);
			validDate.setVisibility(View.GONE);
		}
	}

}
