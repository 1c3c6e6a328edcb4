/*
 * Runs the speed-order screen for a single Taiwan options contract. The contract comes from the
 * FODATA arguments or from a pick in the option search window; it becomes a stock code, prefixed
 * with '*' for products that trade in both sessions, and is subscribed. The contract fields,
 * position type and time condition are kept and later go into order requests and confirm text.
 * Three hotkeys send account queries (unclosed positions, equity, offsets) through PushSender, and
 * a single shared callback routes each reply by function ID to messageHandler, which builds the
 * matching popup. isQuerying blocks a new query until a handler message or a timeout clears it,
 * and submitOrder checks the lock, the certificate and the count limit before calling the
 * inherited confirmOrder.
 */
package com.drateto.trade.speedorder.futures;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.ActiveMessage;
import com.drateto.securities.object.OrderInfo;
import com.drateto.securities.object.OrderQueryBuilder;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TradeInfo;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.tpparser.speedorder.equity.FOEquityResponse;
import com.drateto.securities.tpparser.speedorder.offset.FOOffsetResponse;
import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;
import com.drateto.securities.tpparser.speedorder.unclosed.FOUnclosedPositionsResponse;
import com.drateto.securities.utility.StockCodeUtility;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.trade.speedorder.SpeedOrderBaseFragment;
import com.drateto.trade.speedorder.item.SpeedOrderItem;
import com.drateto.trade.speedorder.helper.SpeedOrderHelper;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.speedorder.model.SpeedOrderPanel;
import com.drateto.trade.speedorder.order.executor.FOOrderExecutor;
import com.drateto.trade.speedorder.order.executor.SpeedOrderRequest;
import com.drateto.trade.speedorder.widget.SpeedOrderKeypad;
import com.drateto.trade.speedorder.widget.TradeTypeView;
import com.drateto.trade.speedorder.widget.popup.PopupPanel;
import com.drateto.trade.speedorder.widget.search.OptionSearchWindow;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.trade.widget.BestFive;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.ColorIds;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.ids.dialog.ConfirmDialogHelper;

import java.math.BigDecimal;
import java.util.Map;

public class OptionSpeedOrderFragment extends SpeedOrderBaseFragment {

	/**
	 * When true, each popup method dismisses the current popupPanel before building a new one; at
	 * its default of false the old panel is left as it is.
	 */
	boolean autoDismissPopup;

	// 功能功能選單
	protected String foCommands[];

	/**
	 * Fragment-wide scratch object: submitOrder writes its side and buildOrderRequest writes its
	 * sessionType.
	 */
	protected OrderInfo orderInfo = new OrderInfo();

	/**
	 * Set in onCreate; the setupHotkey methods dereference it for their titles, so they need
	 * onCreate to have run first.
	 */
	com.drateto.securities.object.Message messages;

	/**
	 * Built by createConditionView; its two listeners write tradeType and timeCondition.
	 */
	TradeTypeView orderConfigView;

	/**
	 * Filled from FODATA or from the search window; while it is null, the hotkey queries send
	 * blank strike, month and call/put filters.
	 */
	private OptionSearchWindow.OptionItem selectedOption;
	/**
	 * These three fields feed createPositionState and the month line of the confirm text.
	 */
	String strikePrice;
	String expiryMonth;
	String callPutCode;
	/**
	 * Product code of the option; getAccountType returns it, so it also goes out as the
	 * account-type string of the position and offset queries.
	 */
	private String optionCode;

	/**
	 * Starts as the first trade-type code from TPParameters (see refreshUserInfo) and is replaced
	 * whenever the user picks another type.
	 */
	private FOOrderExecutor.PositionType tradeType;
	/**
	 * Starts as ROD; resolveCondition overrides it with IOC for market-price labels.
	 */
	private FOOrderExecutor.Condition timeCondition;

	/** FODATA of the arguments: commodity, strike, month, C/P. */
	protected String[] foData;
	/** The option trades in both sessions (FOE_O). */
	protected boolean isFullSession;
	/** The trade-time reply's session fields (field 1 "P": the after-hours session). */
	protected String[] sessionData;
	/** An account query (hotkeys) is out; its reply clears it. */
	protected boolean isQuerying;
	/**
	 * Holds the id PushSender returns for the unclosed-position and offset queries; the equity
	 * query in sendQueryRequest does not store its id here.
	 */
	protected int telegramRequestId;

	/**
	 * Returns the code that parseBundleArgs built, including any '*' prefix.
	 */
	@Override
	protected String getStockCodeSource() {
		return stockCode;
	}

	// 下單確認或刪單提示文字
	@Override
	protected String buildOrderMessage(STKItem stkItem, Price price, int side, int orderCount, boolean isDeleteMode) {
		// Builds one of two texts. With a null price or in delete mode it is a one-line delete
		// summary: name, side, optional price label, valid order count and deletable lots.
		// Otherwise it is a multi-line order confirmation.
		StringBuffer stringBuffer = new StringBuffer();
		if (price == null || isDeleteMode) {
			String txt = "買進";
			String atStr;
			// Only side 2 counts as buy here; any other value is a sell. The letter B or S is the
			// key for the order lookups below.
			if (side == 2) {
				txt = "買進";
				atStr = "B";
			} else {
				txt = "賣出";
				atStr = "S";
			}
			stringBuffer.append(stkItem.name);
			stringBuffer.append("\u3000");
			stringBuffer.append(txt);
			stringBuffer.append("\u3000");
			int vaildOrder;
			// With a price, the count is that price's own orders on this side. With no price, the
			// order numbers on this side across all prices are counted as a comma list, so
			// "A1,A2,A3" gives 3.
			if (price != null) {
				stringBuffer.append(price.priceLabel);
				stringBuffer.append("\n");
				vaildOrder = price.getOrderCount(atStr);
			} else {
				vaildOrder = speedOrderHelper.getOrderNos(atStr, null).split(",").length;
			}
			stringBuffer.append("有效筆數");
			stringBuffer.append(vaildOrder);
			stringBuffer.append("\u3000");
			stringBuffer.append("可刪口數");
			stringBuffer.append(orderCount);

		} else {
			// Confirmation branch: price is non-null here because the first branch takes the null
			// case.
			stringBuffer.append("確認下列下單資料：");
			stringBuffer.append("\r\n");
			stringBuffer.append("帳號：");
			stringBuffer.append(getAccountDisplayName());
			stringBuffer.append("\r\n");
			stringBuffer.append("商品：");
			stringBuffer.append(stkItem.name);
			stringBuffer.append("\r\n");
			stringBuffer.append("月份：");
			stringBuffer.append(expiryMonth);
			stringBuffer.append("\r\n");
			stringBuffer.append("買賣：");
			stringBuffer.append(getBuySellText(side, isDeleteMode));
			stringBuffer.append("\r\n");
			stringBuffer.append("條件：");
			// Uses the same rule as buildOrderRequest, so an M or N price label shows IOC even
			// when the user picked ROD or FOK.
			stringBuffer.append(resolveCondition(price).name());
			stringBuffer.append("\r\n");

			stringBuffer.append("倉別：");
			// Shows the position type's code, not its display name.
			stringBuffer.append(tradeType.code);

			stringBuffer.append("\r\n");

			stringBuffer.append("價格：");
			stringBuffer.append(price.displayPrice);
			stringBuffer.append("\r\n");
			stringBuffer.append("數量：");
			stringBuffer.append(orderCount);
			stringBuffer.append("口");
			stringBuffer.append("\r\n");
		}
		return stringBuffer.toString();
	}

	/**
	 * Fixed market type for this screen, no matter which contract is loaded.
	 */
	@Override
	public SpeedOrderMarket getMarketType() {
		return SpeedOrderMarket.TW_OPTIONS;
	}

	@Override
	protected String getAccountType() {
		return optionCode;
	}

	/**
	 * Accepts a pushed message only when its detail remark is empty; any text in the remark
	 * filters the message out.
	 */
	@Override
	protected boolean matchesActiveMessage(ActiveMessage activeMessage) {
		if (!TextUtils.isEmpty((activeMessage.detail.remark))) {
			return false;
		}
		return true;
	}

	/**
	 * Resets the defaults to the first configured trade-type code with its mapped name, plus ROD.
	 * codes[0] needs at least one configured code, and onCreate calls this method.
	 */
	@Override
	protected void refreshUserInfo() {
		Map<String, String> keyMap = TPParameters.getInstance().getTradeTypeMap();
		String[] codes = TPParameters.getInstance().getTradeTypeCodes();
		String path = codes[0];
		String name = keyMap.get(path);

		// 預設第一個倉別、ROD
		tradeType = new FOOrderExecutor.PositionType(path, name, 0);
		timeCondition = FOOrderExecutor.Condition.ROD;
	}

	/**
	 * Sides 1 and 2 read as buy and all others as sell; with deleteOnly the text is wrapped, for
	 * example side 1 gives 刪單(買).
	 */
	protected String getBuySellText(int side, boolean deleteOnly) {
		String sideText = (side == 1 || side == 2) ?
				"買" : "賣";

		if (deleteOnly) {
			return "刪單" + "(" + sideText + ")";
		}

		return sideText;
	}

	// 未平倉查詢
	@Override
	protected void setupHotkey1(View hotkey) {
		// Unclosed-position hotkey. It needs a current item; the lock is taken before sending, so
		// a second tap while the reply is pending only shows a toast.
		TextView tv = (TextView) hotkey;
		tv.setText(messages.getMessageOrDefault("SPEEDORDER_OPTION_HOTKEY1_TITLE", "未平倉查詢"));
		hotkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OptionSpeedOrderFragment.this.<STKItem>getCurrentItem() != null) {
					// 鎖定查詢：避免連續查詢
					if (isQuerying) {
						ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
						return;
					} else {
						isQuerying = true;
					}

					// The account comes from the selected accountIndex, and the network timeout is
					// embedded in the query itself.
					UserDetailInfo detailInfo = accountDetails.get(accountIndex);
					long timeout = NetworkManager.peekInstance().getTimeoutMillis();
					String accountTypeStr = getAccountType();
					// Contract filters come from selectedOption, or are blank strings when nothing
					// has been selected.
					TradeInfo traderInfo = new TradeInfo();
					traderInfo.setStrikePrice(selectedOption == null ? "" : selectedOption.strikePrice);
					traderInfo.setContractMonth(selectedOption == null ? "" : selectedOption.month);
					traderInfo.setCallPut(selectedOption == null ? "" : selectedOption.callPut.getCode());

					String queryData = OrderQueryBuilder.buildUnclosedPositionQuery(
							detailInfo.getBid(),
							detailInfo.getAccount(),
							timeout,
							accountTypeStr,
							userInfo,
							traderInfo
					);
					String data = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detailInfo.getBid(),
							detailInfo.getAccount(),"Y", queryData);

					// Sent through the shared telegramCallback, which routes the reply by function
					// ID.
					telegramRequestId = PushSender.getInstance().send("TP", (byte)3,
							accInfo.getTPProdID(), data, getTelegramCallback());
				} else {
					// With no current item, the empty-code error goes through the handler as
					// message 23 instead of sending a query.
					messageHandler.sendMessage(messageHandler.obtainMessage(23,
							messages.getMessage("SPEEDORDER_EMPTY_CODE")));
				}
			}
		});
		tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
				getResources().getDrawable(DrawableIds.ic_speedorder_unclose_position),
				null, null, null);
	}

	// 權益數查詢
	@Override
	protected void setupHotkey2(View hotkey) {
		// Equity hotkey. Unlike hotkeys 1 and 3 it takes the lock before checking for an item, and
		// every branch ends in sendQueryRequest("0").
		TextView tv = (TextView) hotkey;
		tv.setText(messages.getMessageOrDefault("SPEEDORDER_OPTION_HOTKEY2_TITLE", "權益數"));
		hotkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 鎖定查詢：避免連續查詢
				if (isQuerying) {
					ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
					return;
				} else {
					isQuerying = true;
				}

				if (OptionSpeedOrderFragment.this.<STKItem>getCurrentItem() != null) {

					// 全日盤商品先查詢盤別
					if (isFullSession) {
						// Products that trade in both sessions first query the trade time; the
						// equity query is sent only after that call answers or times out.
						queryTradeTime(OptionSpeedOrderFragment.this.<STKItem>getCurrentItem(), optionCode, "04", new TelegramCallback() {
							@Override public void callback(Response response) {
								// A destroyed fragment skips sending the equity query.
								if (destroyed)
									return;

								response.isSuccess();
								String type = "0";
								sendQueryRequest(type);
							}

							// A timeout shows a toast and still sends the equity query with type
							// "0".
							@Override public void callbackTimeout() {
								ToastUtil.show(activity, "無法查詢商品盤別，預設使用一般單!");
								sendQueryRequest("0");
							}
						});
					} else {
						sendQueryRequest("0");
					}
				} else {
					// No current item is needed here, because the equity query carries no contract
					// fields.
					sendQueryRequest("0");
				}
			}
		});
		tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
				getResources().getDrawable(DrawableIds.ic_speedorder_equity_numbers),
				null, null, null);
	}

	// 沖銷查詢
	@Override
	protected void setupHotkey3(View hotkey) {
		// Offset hotkey: the same lock, account and contract-filter steps as the unclosed-position
		// hotkey, but it builds an offset query.
		TextView tv = (TextView) hotkey;
		tv.setText(messages.getMessageOrDefault("SPEEDORDER_OPTION_HOTKEY3_TITLE","沖銷查詢"));
		hotkey.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (OptionSpeedOrderFragment.this.<STKItem>getCurrentItem() != null) {
					// 鎖定查詢：避免連續查詢
					if (isQuerying) {
						ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
						return;
					} else {
						isQuerying = true;
					}

					UserDetailInfo detailInfo = accountDetails.get(accountIndex);
					long timeout = NetworkManager.peekInstance().getTimeoutMillis();
					String accountTypeStr = getAccountType();
					TradeInfo traderInfo = new TradeInfo();
					traderInfo.setStrikePrice(selectedOption == null ? "" : selectedOption.strikePrice);
					traderInfo.setContractMonth(selectedOption == null ? "" : selectedOption.month);
					traderInfo.setCallPut(selectedOption == null ? "" : selectedOption.callPut.getCode());

					String queryData = OrderQueryBuilder.buildOffsetQuery(
							detailInfo.getBid(),
							detailInfo.getAccount(),
							timeout,
							accountTypeStr,
							userInfo,
							traderInfo
					);
					String data = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detailInfo.getBid(),
							detailInfo.getAccount(),"Y", queryData);

					telegramRequestId = PushSender.getInstance().send("TP", (byte)3,
							accInfo.getTPProdID(), data, getTelegramCallback());

				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(23,
							messages.getMessage("SPEEDORDER_EMPTY_CODE")));
				}
			}
		});
		tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
				getResources().getDrawable(DrawableIds.ic_speedorder_offset),
				null, null, null);
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that created the fragment. Every message clears isQuerying first, even when the fragment has
	 * been detached, so the lock is released on every handled reply. What 1, 2 and 3 show the
	 * three popups; what 23 shows an error dialog.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isQuerying = false;

			if (!isAdded() || destroyed) {
				return;
			}

			switch (msg.what) {
				case 1:
					SpeedOrderResponse response = (SpeedOrderResponse)msg.obj;
					showFunction1Popup(response);
					break;
				case 2:
					SpeedOrderResponse response2 = (SpeedOrderResponse)msg.obj;
					showFunction2Popup(response2);
					break;
				case 3:
					SpeedOrderResponse response3 = (SpeedOrderResponse)msg.obj;
					showFunction3Popup(response3);
					break;
				case 23: {
					String errormsg = (String)msg.obj;
					DialogFactory.createMessageDialog(activity, errormsg).show();
				}
			}
		}
	};

	/**
	 * Hook through which subclasses can supply another callback for the account queries.
	 */
	protected TelegramCallback getTelegramCallback() {
		return telegramCallback;
	}

	/**
	 * Hook that lets subclasses drop a reply before parsing; this class keeps every reply.
	 */
	protected boolean shouldSkipCallback(Response response) {
		return false;
	}

	/**
	 * Shared by all three account queries. A transport failure or a failed parsed response becomes
	 * a what-23 error through showErrorMessage. A successful reply is sent to the handler with a
	 * code chosen by function ID: F3083 to 1, F3087 to 2, F3184 to 3.
	 */
	private TelegramCallback telegramCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			if (destroyed)
				return;
			if (shouldSkipCallback(response)) {
				return;
			}

			if (response.isSuccess()) {
				TPTelegramData data = TelegramDataParser.parse(activity, response);
				String funcID = data.funcID;
				SpeedOrderResponse orderResponse = data.wTmsgParserItem;

				if (!orderResponse.isSuccess()) {
					// For example, error code E with message M is shown as "(E)M".
					showErrorMessage(String.format("(%s)%s", orderResponse.errorCode, orderResponse.errorMessage));
					return;
				}

				// 處理回應
				if (funcID.equals("F3083")) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1, orderResponse));
				} else if (funcID.equals("F3087")) {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, orderResponse));
				} else if (funcID.equals("F3184")) {
					messageHandler.sendMessage(messageHandler.obtainMessage(3, orderResponse));
				}
			} else {
				// Transport errors show code, status and message, as "(code,status)message".
				showErrorMessage(String.format("(%s,%s)%s", response.errorCode, response.status, response.message));
			}
		}

		@Override
		public void callbackTimeout() {
			// The lock is cleared directly here because no handler message is posted on a timeout.
			isQuerying = false;
			ToastUtil.show(activity, "查詢帳務功能逾時");
		}
	};

	/**
	 * Equity query: the given type fills the account-type slot where the other queries pass
	 * optionCode, and no contract filters are sent.
	 */
	protected void sendQueryRequest(String type) {
		UserDetailInfo detailInfo = accountDetails.get(accountIndex);
		long timeout = NetworkManager.peekInstance().getTimeoutMillis();
		String accountTypeStr = type;
		String queryData = OrderQueryBuilder.buildEquityQuery(
				detailInfo.getBid(),
				detailInfo.getAccount(),
				timeout,
				accountTypeStr,
				userInfo
		);

		String data = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detailInfo.getBid(),
				detailInfo.getAccount(),"Y", queryData);

		PushSender.getInstance().send("TP", (byte)3,
				accInfo.getTPProdID(), data, getTelegramCallback());
	}

	/**
	 * Posting what 23 shows the dialog on the handler's thread and also releases the query lock.
	 */
	public void showErrorMessage(String msg) {
		messageHandler.sendMessage(messageHandler.obtainMessage(23, msg));
	}

	/**
	 * Popup width is the real display width minus 50 px, and height -2 is WRAP_CONTENT. It is
	 * anchored to hotkey1 and fills at most two rows from the first two unclosed-position items;
	 * any further items are not shown. Its "more" view calls switchAccount with command index 0.
	 */
	protected void showFunction1Popup(SpeedOrderResponse response) {
		if (!isAdded() || destroyed) {
			return;
		}

		WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		int popupW = metrics.widthPixels - 50;

		if (popupPanel != null && autoDismissPopup) {
			popupPanel.dismiss();
		}

		View parent = LayoutInflater.from(getContext()).inflate(LayoutRes.speedorder_accounts_fo_function1, null);
		parent.findViewById(ViewIds.more).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				switchAccount(foCommands, 0);
			}
		});
		TextView hotkeyView = rootView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section).findViewById(ViewIds.speedorder_top_hotkey1);
		TextView first = parent.findViewById(ViewIds.tetxview_r1c2);
		TextView second = parent.findViewById(ViewIds.tetxview_r1c3);
		TextView third = parent.findViewById(ViewIds.tetxview_r1c4);
		TextView forth = parent.findViewById(ViewIds.tetxview_r1c5);
		TextView fifth = parent.findViewById(ViewIds.tetxview_r2c2);
		TextView sixth = parent.findViewById(ViewIds.tetxview_r2c3);
		TextView seventh = parent.findViewById(ViewIds.tetxview_r2c4);
		TextView eighth = parent.findViewById(ViewIds.tetxview_r2c5);
		// The profit columns start white; applyProfitColor then recolors a row only when that row
		// has data.
		forth.setTextColor(activity.getResources().getColor(ColorIds.white));
		eighth.setTextColor(activity.getResources().getColor(ColorIds.white));

		if (response.getCount() > 0) {
			FOUnclosedPositionsResponse data1 = (FOUnclosedPositionsResponse)response.getItem(0);
			first.setText(speedOrderHelper.formatNumber(data1.openQuantity));
			second.setText(speedOrderHelper.formatNumber(data1.averagePrice));
			third.setText(speedOrderHelper.formatNumber(data1.marketPrice));
			forth.setText(speedOrderHelper.formatNumber(data1.floatingProfit));
			speedOrderHelper.applyProfitColor(forth, data1.floatingProfit);

			if (response.getCount() > 1) {
				FOUnclosedPositionsResponse data2 = (FOUnclosedPositionsResponse)response.getItem(1);
				fifth.setText(speedOrderHelper.formatNumber(data2.openQuantity));
				sixth.setText(speedOrderHelper.formatNumber(data2.averagePrice));
				seventh.setText(speedOrderHelper.formatNumber(data2.marketPrice));
				eighth.setText(speedOrderHelper.formatNumber(data2.floatingProfit));
				speedOrderHelper.applyProfitColor(eighth, data2.floatingProfit);
			}
		}

		// Replaces popupPanel; the previous panel was dismissed above only when autoDismissPopup
		// is set.
		popupPanel = this.showPopupWindow(parent, hotkeyView, popupW, -2);
	}

	/**
	 * Equity popup anchored to hotkey2; only the first equity item is shown, and its "more" view
	 * uses command index 1.
	 */
	protected void showFunction2Popup(SpeedOrderResponse response) {
		if (!isAdded() || destroyed) {
			return;
		}

		WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		int popupW = metrics.widthPixels - 50;

		if (popupPanel != null && autoDismissPopup) {
			popupPanel.dismiss();
		}

		View parent = LayoutInflater.from(getContext()).inflate(LayoutRes.speedorder_accounts_fo_function2, null);
		parent.findViewById(ViewIds.more).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				switchAccount(foCommands, 1);
			}
		});

		TextView hotkeyView = rootView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section).findViewById(ViewIds.speedorder_top_hotkey2);

		// With no items the popup still opens, with the layout's default text.
		if (response.getCount() > 0) {
			TextView oneone_1 = parent.findViewById(ViewIds.tetxview_r1c1_1);
			TextView oneone_2 = parent.findViewById(ViewIds.tetxview_r1c1_2);
			TextView onetwotile = parent.findViewById(ViewIds.tetxview_r1c2);
			TextView onethree = parent.findViewById(ViewIds.tetxview_r1c3);
			TextView onefour = parent.findViewById(ViewIds.tetxview_r1c4);
			TextView onefive = parent.findViewById(ViewIds.tetxview_r1c5);
			FOEquityResponse data1 = (FOEquityResponse)response.getItem(0);
			oneone_1.setText(speedOrderHelper.formatNumber(data1.equity));
			oneone_2.setText(speedOrderHelper.formatNumber(data1.getEquityChange()));
			onetwotile.setText(speedOrderHelper.formatNumber(data1.availableMargin));
			onethree.setText(speedOrderHelper.formatNumber(data1.originalMargin));
			onefour.setText(speedOrderHelper.formatNumber(data1.maintenanceMargin));
			onefive.setText(speedOrderHelper.formatNumber(data1.riskIndicator));
		}

		popupPanel = this.showPopupWindow(parent, hotkeyView, popupW, -2);
	}

	/**
	 * Offset popup anchored to hotkey3, with its "more" view at command index 1 plus one, that is
	 * 2. It sums quantity, profit/loss and net profit/loss over every item with BigDecimal, so no
	 * rounding happens.
	 */
	protected void showFunction3Popup(SpeedOrderResponse response) {
		if (!isAdded() || destroyed) {
			return;
		}

		WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		int popupW = metrics.widthPixels - 50;

		if (popupPanel != null && autoDismissPopup) {
			popupPanel.dismiss();
		}

		View parent = LayoutInflater.from(getContext()).inflate(LayoutRes.speedorder_accounts_fo_function3, null);
		parent.findViewById(ViewIds.more).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				switchAccount(foCommands, 2);
			}
		});
		TextView hotkeyView = rootView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section).findViewById(ViewIds.speedorder_top_hotkey3);
		TextView firstInput = parent.findViewById(ViewIds.tetxview_r1c1);
		TextView secondInput = parent.findViewById(ViewIds.tetxview_r1c2);
		TextView thirdInput = parent.findViewById(ViewIds.tetxview_r1c3);
		int total = response.getCount();
		if (total > 0) {
			BigDecimal firstaccumulate = new BigDecimal("0");
			BigDecimal secondaccumulate = new BigDecimal("0");
			BigDecimal thirdaccumulate = new BigDecimal("0");

			for (int i = 0; i < total; ++i) {
				FOOffsetResponse data = (FOOffsetResponse)response.getItem(i);
				// A blank field counts as "0", so quantities "2", "" and "3" total 5. A
				// non-numeric field makes the BigDecimal constructor throw NumberFormatException
				// out of this method.
				String firstSum = TextUtils.isEmpty(data.quantity) ? "0" : data.quantity;
				String secondSum = TextUtils.isEmpty(data.profitLoss) ? "0" : data.profitLoss;
				String thirdSum = TextUtils.isEmpty(data.netProfitLoss) ? "0" : data.netProfitLoss;
				firstaccumulate = firstaccumulate.add(new BigDecimal(firstSum));
				secondaccumulate = secondaccumulate.add(new BigDecimal(secondSum));
				thirdaccumulate = thirdaccumulate.add(new BigDecimal(thirdSum));
			}

			// The quantity total is shown as a plain number, while both profit totals are
			// formatted and colored by their sign.
			firstInput.setText(firstaccumulate.toPlainString());
			secondInput.setText(speedOrderHelper.formatNumber(secondaccumulate.toPlainString()));
			speedOrderHelper.applyProfitColor(secondInput, secondaccumulate.toPlainString());
			thirdInput.setText(speedOrderHelper.formatNumber(thirdaccumulate.toPlainString()));
			speedOrderHelper.applyProfitColor(thirdInput, thirdaccumulate.toPlainString());
		}

		popupPanel = this.showPopupWindow(parent, hotkeyView, popupW, -2);
	}

	/**
	 * Hook that subclasses can override; by default it delegates to the base class's
	 * createPopupPanel.
	 */
	protected PopupPanel showPopupWindow(View v, View align, int width, int height) {
		return createPopupPanel(activity, v, align, width, height);
	}

	@Override
	protected String[] parseBundleArgs(Bundle bundle) {
		// Cleared first so a bundle without FODATA returns null and leaves the earlier contract
		// fields untouched.
		foData = null;
		// FODATA: [0] 商品, [1] 履約價, [2] 月份, [3] C/P
		foData = bundle.getStringArray("FODATA");
		if (foData != null) {
			optionCode = foData[0];
			String expiryMonth = foData[2];
			String strikePrice = foData[1];
			String callPut = foData[3];
			// The full code is built from product, month, strike and call/put.
			stockCode = StockCodeUtility.buildOptionCode(optionCode, expiryMonth, strikePrice, callPut);
			// 全日盤商品加上 '*'
			isFullSession = isFullMarketProduct(optionCode, BestFive.TYPE_OPTIONS);

			// The startsWith check keeps a code that already has the '*' from getting a second
			// one.
			if (isFullSession && !stockCode.startsWith("*")) {
				stockCode = "*" + stockCode;
			}

			selectedOption = new OptionSearchWindow.OptionItem();
			selectedOption.productCode = optionCode;
			selectedOption.month = expiryMonth;
			selectedOption.strikePrice = strikePrice;
			// Only "C", in any case, maps to Call; any other value becomes Put.
			selectedOption.callPut = callPut.equalsIgnoreCase("C") ? OptionSearchWindow.CallPut.Call : OptionSearchWindow.CallPut.Put;
			selectedOption.stockCode = stockCode;
			this.strikePrice = strikePrice;
			this.expiryMonth = expiryMonth;
			this.callPutCode = callPut;
		}

		return foData;
	}

	/**
	 * A null price is never a market price; only the labels "M" and "N" count.
	 */
	private boolean isMarketPrice(Price price) {
		return price != null && (price.priceLabel.equals("M") || price.priceLabel.equals("N"));
	}

	/**
	 * For example, with ROD chosen, an M-labelled price gives IOC and a numeric price gives ROD.
	 */
	private FOOrderExecutor.Condition resolveCondition(Price price) {
		return isMarketPrice(price) ? FOOrderExecutor.Condition.IOC : timeCondition;
	}

	@Override
	protected void subscribeStock(String stockCode) {
		subscribeItem(stockCode);
	}

	@Override
	public int getAccountIndexForMarket() {
		return 1;
	}

	/**
	 * Order-type positions 0, 1 and 2 set ROD, IOC and FOK; any other position leaves
	 * timeCondition unchanged.
	 */
	@Override
	protected View createConditionView() {
		orderConfigView = new TradeTypeView(getContext(), speedOrderHelper);
		orderConfigView.setOnTradeTypeSelectListener(new TradeTypeView.OnTradeTypeSelectListener() {
			@Override
			public void onTradeTypeSelected(AdapterView<?> parent, View view, int pos, long id, FOOrderExecutor.PositionType selectedType) {
				tradeType = selectedType;
			}
		});
		orderConfigView.setOnOrderTypeSelectListener(new TradeTypeView.OnOrderTypeSelectListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos) {
					case 0:
						timeCondition = FOOrderExecutor.Condition.ROD;
						break;
					case 1:
						timeCondition = FOOrderExecutor.Condition.IOC;
						break;
					case 2:
						timeCondition = FOOrderExecutor.Condition.FOK;
						break;
				}
			}
		});
		return orderConfigView;
	}

	/**
	 * The position state always carries session type "0", separate from the session logic in
	 * buildOrderRequest.
	 */
	@Override
	protected SpeedOrderItem createPositionState(STKItem stkItem) {
		SpeedOrderItem positionState = new SpeedOrderItem();
		positionState.productCode = getAccountType();
		positionState.strikePrice = strikePrice;
		positionState.callPut = callPutCode;
		positionState.month = expiryMonth;
		positionState.sessionType = "0";
		return positionState;
	}

	@Override
	protected SpeedOrderPanel createBottomInfoView() {
		return new SpeedOrderKeypad(getContext());
	}

	/**
	 * An empty or missing SPEEDORDER_FO_COMMAND splits into one empty entry. refreshUserInfo then
	 * sets the default position type and condition.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 讀取設定檔-功能清單
		String commandStr = configProperties.getProperty("SPEEDORDER_FO_COMMAND", "");
		foCommands = commandStr.split(",");

		// 取得訊息
		messages = com.drateto.securities.object.Message.getInstance();

		refreshUserInfo();
	}

	@Override
	protected SpeedOrderRequest buildOrderRequest(UserInfo userInfo, STKItem stkItem, Price price, int priceIndex, int side,
			boolean isDeleteMode) {
		// The market comes from the item's own market code, not from getMarketType.
		SpeedOrderMarket marketType = SpeedOrderMarket.fromCode(stkItem.marketType);
		SpeedOrderRequest request = new SpeedOrderRequest(userInfo, getSelectedUserDetail(), stkItem, price, marketType);
		// Sides 1 and 2 send B; all other sides send S.
		request.side = ((side == 1 || side == 2) ? "B" : "S");

		// 全日盤商品，需要多送欄位，盤別
		if (isFullSession && tradeMarket && sessionData != null) {
			// Field 1 equal to "P" marks the after-hours session and gives "1", otherwise "0".
			// This needs sessionData to hold at least two fields, and the flag goes into
			// orderInfo.
			String orderQuality = sessionData[1];
			orderInfo.sessionType = orderQuality.equals("P") ? "1" : "0";
		} else {
			orderInfo.sessionType = "0";
		}

		if (isDeleteMode) {
			// Delete mode takes the priceIndex-th entry of each comma list, so "S1,S2" with
			// priceIndex 1 gives "S2". An index past the end throws
			// ArrayIndexOutOfBoundsException.
			request.orderSequence = speedOrderHelper.getOrderSequences(request.side, price).split(",")[priceIndex];

			if (price == null)
				request.orderNumber = speedOrderHelper.getOrderNos(request.side, null).split(",")[priceIndex];
			else
				request.orderNumber = price.getOrderNos(request.side).split(",")[priceIndex];
		}

		// The same rule as the confirm text, so the request and the dialog always agree on the
		// condition.
		request.condition = resolveCondition(price);
		request.positionType = tradeType;

		return request;
	}

	@Override
	public void onStockSelected(String code) {
		// Opens the option search window; the chosen option, not the code argument, decides what
		// gets subscribed.
		OptionSearchWindow searchWindow = new OptionSearchWindow(getContext(), new OptionSearchWindow.OnOptionSelectListener() {
			@Override
			public void onOptionSelected(int status, OptionSearchWindow.OptionItem option) {
				STKItem currentStock = OptionSpeedOrderFragment.this.<STKItem>getCurrentItem();

				// 判斷是否是全日盤商品
				OptionSpeedOrderFragment.this.isFullSession = isFullMarketProduct(option.productCode, BestFive.TYPE_OPTIONS);

				// 全日盤商品加上 '*'
				if (OptionSpeedOrderFragment.this.isFullSession) {
					option.stockCode = "*" + option.stockCode;
				}

				// Picking the contract already shown only resumes push and keeps every contract
				// field.
				if (currentStock != null && currentStock.code.equals(option.stockCode)) {
					// 相同商品
					OptionSpeedOrderFragment.this.resumePush();
				} else {
					// The old contract is unsubscribed before the new one is subscribed.
					if (currentStock != null) {
						unsubscribeStock(currentStock.code);
					}

					selectedOption = option;
					optionCode = option.productCode;
					strikePrice = option.strikePrice;
					expiryMonth = option.month;
					callPutCode = option.callPut == OptionSearchWindow.CallPut.Call ? "C" : "P";
					// SpeedOrderHelper.currentCommodityId is static, so this value is seen by every user
					// of the helper.
					SpeedOrderHelper.currentCommodityId = option.productCode;

					OptionSpeedOrderFragment.this.subscribeStock(option.stockCode);
				}
			}
			@Override
			public void onCancel() {
			}
		});

		searchWindow.show();

		// Preselects the last contract after show, so the window opens on the current choice.
		if (selectedOption != null) {
			searchWindow.setSelectedOption(selectedOption);
		}
	}

	@Override
	public boolean submitOrder(STKItem item, Price price, int type) {
		try {
			if (item == null) {
				ConfirmDialogHelper.show(getActivity(), "請選擇商品");
				return false;
			} else {
				boolean deleteMode = (type == 2) || (type == 4);

				if (isOrderLocked()) {
					return false;
				}

				if (!checkCertificate()) {
					return false;
				}

				int orderCount;
				// A maximum of 0 means no limit.
				int maxOrderCount = getMaxOrderCount(SpeedOrderMarket.TW_FUTURES);
				orderCount = Integer.parseInt(getOrderCountText());

				boolean buy = (type == 1) || (type == 2);
				orderInfo.side = buy ? "B" : "S";

				if (!deleteMode) {
					// For example, with a maximum of 10, an order of 12 lots shows the over-limit
					// dialog and returns false.
					if (maxOrderCount != 0 && orderCount > maxOrderCount) {
						ConfirmDialogHelper.show(getActivity(), ACCInfo.getInstance().getMessage("SPEEDORDER_ERROR_OVER_MAX_TOTAL_COUNTS",
								String.valueOf(maxOrderCount)));
						return false;
					}
				} else {
					// In delete mode the typed count is replaced by the cancelable quantity, taken
					// at the given price or across all prices when price is null.
					orderCount = price != null ? price.getCancelableQuantity(orderInfo.side) :
							speedOrderHelper.getAllPriceSummary().getCancelableQuantity(orderInfo.side);
				}

				confirmOrder(item, price, type, orderCount, deleteMode);
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
