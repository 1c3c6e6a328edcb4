/*
 * Implements order-side trading actions for BaseImplOrder by delegating to TPLibAdapter's account
 * helper, TradeUtility and OrderTypeHelper, each resolved through an Activity. setMultiTradeLogout
 * tears down session state across singletons, trade sockets and the floating button. actionOrder
 * maps a menu index to an account menu entry and builds the rows of its sibling items. It then
 * either forwards a "%"-prefixed code to TradeFunction or runs an AccountOperator whose chosen
 * command is sent through PushSender. A successful reply is parsed and packed into Bundles that
 * raise an "AccountsDetail" event through the IFunction invoker.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.accounts.AccountOperator;
import com.drateto.securities.accounts.AccountVariable;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountMenuHelper;
import com.drateto.securities.object.AccountMenuHelper.MenuItem;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.StrategyInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.AccountSessionHelper;
import com.drateto.trade.account.AccountsDetail;
import com.drateto.trade.account.OrderTypeHelper;
import com.drateto.trade.account.PassArguments;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.trade.setup.TradeSetupPopup;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.BaseImplOrder;
import com.drateto.variable.object.trade.ITradeOrder;
import com.drateto.variable.object.trade.TradeFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FloatingLotteryButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.state.ScreenState;

import java.util.HashMap;
import java.util.List;

/**
 * 下單/下單設定器
 */
public class OrderImpl extends BaseImplOrder {

	/**
	 * Cast to Activity by several methods, so the constructor must receive an Activity.
	 */
	Context mContext;

	public OrderImpl(Context c) {
		mContext = c;
	}

	public void doOrder(Activity a) {
		TradeUtility.doOrder(a);
	}

	/**
	 * The order overloads differ only in the forward flag and extra Bundle; each resolves the
	 * adapter from the Context it is given, not from mContext.
	 */
	public boolean order(Context activity, STKItem item, int type,
			String orderStr) {
		return TPLibAdapter.getInstanceWithActivity((Activity) activity)
				.getAccountHelper()
				.order(activity, item, type, orderStr);
	}

	public boolean order(Context activity,STKItem item, int type,
			String orderStr, boolean forward) {
		return TPLibAdapter.getInstanceWithActivity((Activity) activity)
				.getAccountHelper()
				.order(activity, item, type, orderStr, forward);
	}

	public boolean isSupportOrder(STKItem stkItem) {
		return TPLibAdapter.getInstanceWithActivity((Activity) mContext)
				.getAccountHelper().isSupportOrder(stkItem);
	}

	public void showAsDropDownForOrderSetup(Activity activity, View anchor) {
		new TradeSetupPopup(activity).showAsDropDown(anchor);
	}

	@Override
	public void setPriceClickListenerByDratetoTextView(View v, STKItem stkItem,
			String price, int strincID) {
		// The view must be a DratetoTextView or the cast throws ClassCastException.
		TPLibAdapter.getInstanceWithActivity((Activity) mContext)
				.getAccountHelper()
				.setPriceClickListener((DratetoTextView) v, stkItem, price, strincID);
	}

	@Override
	public boolean order(Context c, STKItem item, int type, String orderStr, boolean forward,
			Bundle param) {
		return TPLibAdapter.getInstanceWithActivity((Activity) c)
				.getAccountHelper()
				.order(c, item, type, orderStr, forward, param);
	}

	@Override
	public String[] getGOOrderStr(STKItem StkItem, String price,
			String orderKind, String type) {

		OrderTypeHelper orderTypeHelper = new OrderTypeHelper(mContext);
		return orderTypeHelper.getGoOrderStr(StkItem, price, orderKind, type);

	}

	@Override
	public String[] getOrderMenu(Context mContext) {
		return TradeUtility.getOrderMenu(mContext);
	}

	@Override
	public String getOrderTypeString(STKItem stkItem) {

		OrderTypeHelper orderTypeHelper = new OrderTypeHelper(mContext);
		// Codes 1 to 5 map to securities, futures, options, sub-brokerage and overseas futures
		// labels, so for example 3 gives "選擇權"; any other code gives "無法判斷" (cannot determine).
		int orderType = orderTypeHelper.getOrderType(stkItem);
		String orderTypeStr = null;
		if (orderType == 1) {
			orderTypeStr = "證券";
		} else if (orderType == 2) {
			orderTypeStr = "期貨";
		} else if (orderType == 3) {
			orderTypeStr = "選擇權";
		} else if (orderType == 4) {
			orderTypeStr = "複委託";
		} else if (orderType == 5) {
			orderTypeStr = "海外期";
		} else {
			orderTypeStr = "無法判斷";
		}

		return orderTypeStr;

	}

	@Override
	public void setMultiTradeLogout() {
		TPLibAdapter.getInstanceWithActivity((Activity) mContext).reset();

		ScreenState.getInstance().reset();
		CommonUtility.clearCaches();
		UserGroup.clear();
		NetworkManager.peekInstance().disconnectTp();
		TPLibAdapter.getInstanceWithActivity((Activity) mContext).reset();
		ACCInfo.getInstance();
		ACCInfo.reset();

		StrategyInfo.reset();
		TPParameters.clear();
		AccountSessionHelper.clearAccountData((Activity) mContext);

		// The guard keeps get(0) from throwing on an empty list; only the first user's login flag
		// is cleared.
		List<UserInfo> userInfoList = UserGroup.getInstance().getUserList();
		if (userInfoList.size() != 0) {
			userInfoList.get(0).setLogin(false);
		}

		// The login helper logs out before the trade sockets are removed.
		TPLibAdapter.getInstanceWithActivity((Activity) mContext).loginHelper.logout();
		NetworkManager.peekInstance().removeTradeSockets();
		CommonInfo.isLoginInTelecom = false;
		ACCInfo.getInstance().multipleLoginBroker = "";
		// An instance is obtained with this Context before the static dismiss hides the button.
		FloatingLotteryButton.getInstance(mContext);
		FloatingLotteryButton.dismiss();
	}

	public void actionOrder(IFunction invoker,Activity activity,
			int which) {
		// Final copy so the anonymous callbacks below can show dialogs and parse replies with it.
		final Activity c = activity;
		// This must be non-null, because its menu helper is dereferenced below without a check.
		AccountsObject selectedAccount = UserGroup.getInstance()
				.getAccountsObject();

		AccountVariable mAccountVariable = new AccountVariable();
		mAccountVariable.sn = "G:"
				+ ACCInfo.getInstance().getTPProdID()
				+ CommonInfo.getSimpleSN();
		mAccountVariable.userAgent = "G:"
				+ CommonInfo.getUserAgent();
		mAccountVariable.imei = PhoneInfo.imei;
		mAccountVariable.margin = CommonInfo.margin;

		TPLibAdapter adapter = TPLibAdapter
				.getInstanceWithActivity((Activity) mContext);

		// which must be a valid index into this menu array, or the lookup below throws
		// ArrayIndexOutOfBoundsException.
		String[] menuName = TradeUtility.getOrderMenu(activity);
		
		MenuItem menuItem = selectedAccount.getMenuHelper().findMenuItem(
				menuName[which]);

		String itemNames[][] = null;
		int selected = -1;
		// When no menu item matches, selected stays -1 and control drops to the fallback branch at
		// the end.
		if (menuItem != null) {
			List<MenuItem> list = selectedAccount.getMenuHelper()
					.getMenuItems(menuItem.menuType);
			if (list != null) {
				// Each row holds the item name, its command code and its command, and the whole
				// array is later passed to the detail screen.
				itemNames = new String[list.size()][3];
				for (int i = 0; i < list.size(); i++) {
					MenuItem _menuItem = list.get(i);
					// Only the first item whose name contains the label is selected. For example,
					// label "Stock" over items "Cash", "Stock query" and "Stock detail" gives
					// selected = 1, and the later match is ignored.
					if (selected == -1) {
						if (_menuItem.itemName.contains(menuName[which])) {
							selected = i;
						} else {
							selected = -1;
						}
					}

					itemNames[i][0] = _menuItem.itemName;
					itemNames[i][1] = _menuItem.itemCommandCode;
					itemNames[i][2] = _menuItem.itemCommand;
				}
			}

			if (menuItem.menuStockType.name().equals("SO")) {
				saveOrderText("證券",activity);
			}
		}

		if (-1 != selected) {
			// Final copies let the asynchronous callbacks use the values as they were when the
			// send was made.
			final AccountMenuHelper.MenuItem _menuItem = menuItem;
			final String[][] _itemNames = itemNames;
			final int _selected = selected;

			// Command code and command come from the matched menu item itself, not from the row at
			// index selected.
			final String commandCode = menuItem.itemCommandCode;
			final String command = menuItem.itemCommand;

			// A code starting with "%" goes to forwardAccountDetail with a fixed tag and number;
			// if the Activity is not a TradeFunction, nothing happens.
			if (_itemNames[selected][1].startsWith("%")) {
				if (activity instanceof TradeFunction) {
					((TradeFunction) activity)
							.forwardAccountDetail(
									"MENU_SUB_FUNCTION",
									100250,
									_itemNames[selected][1]);
				}
			} else {
				AccountOperator operator = new AccountOperator(
						adapter.loginHelper, selectedAccount,
						mAccountVariable);
				operator.setCallback(new AccountOperator.Callback() {
					@Override
					public void onCommandSelected(final String selectedCommand,
							String selectedCommandCode) {
						if (!TextUtils.isEmpty(selectedCommand)) {
							String sendCommand = selectedCommand;
							// Only the first bracket is used, and "]" is tried before "}". For
							// example, "[A]B]C" becomes "B]C".
							if (sendCommand.contains("]")) {// 去除第一個 "]" 及其之前的內容
								sendCommand = sendCommand.substring(sendCommand
										.indexOf("]") + 1);
							} else if (sendCommand.contains("}")) {// 去除第一個 "}" 及其之前的內容
								sendCommand = sendCommand.substring(sendCommand
										.indexOf("}") + 1);
							}

							// The progress dialog shown here is dismissed in both the reply
							// callback and the timeout callback.
							invoker.showProgressDialog();
							PushSender
									.getInstance()
									.send("TP",
											(byte) 0x03,
											ACCInfo.getInstance().getTPProdID(),
											sendCommand,
											new TelegramCallback() {
												@Override
												public void callback(Response receiveData) {
													invoker.dismissProgressDialog();
													// Success requires both errorCode and status to be
													// 0; anything else shows the server message.
													if (receiveData.errorCode == 0
															&& receiveData.status == 0) {
														TPTelegramData mtp = TelegramDataParser
																.parse(
																		c,
																		receiveData);
														// A fresh AccountVariable is built from the current
														// ACCInfo and CommonInfo values. Its last flag is
														// true only when productType equals 100001.
														AccountVariable aAccountVariable = new AccountVariable(
																ACCInfo.getInstance()
																		.getTPProdID(),
																ACCInfo.getInstance()
																		.getTPProdID(),
																CommonInfo
																		.getSN(),
																CommonInfo.margin,
																PhoneInfo.imei,
																"G:"
																		+ CommonInfo
																				.getUserAgent(),
																ACCInfo.getInstance()
																		.getTPUniqueID(),
																CommonInfo.productType == 100001 ? true
																		: false);
														// The parameter carries commandCode=command from the
														// menu, while extra carries commandCode plus the
														// untrimmed selected command.
														AccountsDetail.Parameter accountsDetailParam = new AccountsDetail.Parameter(
																commandCode
																		+ "="
																		+ command);
														accountsDetailParam.showDetail = true;
														accountsDetailParam.title = _menuItem.itemName;
														accountsDetailParam.menuIndex = _selected;
														accountsDetailParam.menuItems = _itemNames;
														accountsDetailParam.extra = commandCode
																+ "="
																+ selectedCommand;

														// The parsed telegram's tp object is cast to
														// AccountsObject; a reply of another type would
														// throw here.
														PassArguments passArguments = new PassArguments(
																(AccountsObject) mtp.tp,
																aAccountVariable,
																accountsDetailParam);

														// The event Bundle nests the PassArguments Bundle
														// under "args" inside "Config", next to the function
														// type and event names.
														Bundle _args = new Bundle();
														_args.putString(
																"FunctionType",
																"EventManager");
														_args.putString(
																"FunctionEvent",
																"AccountsDetail");

														Bundle _a = new Bundle();
														_a.putBundle("args",
																passArguments
																		.toBundle());
														_args.putBundle(
																"Config", _a);
														invoker.doFunctionEvent(_args);
													} else {

														// The error dialog is posted with runOnUiThread
														// because Android requires dialogs to be shown on
														// the UI thread.
														c.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {

																		DialogFactory
																				.createMessageDialog(c,
																						receiveData.message)
																				.show();
																	}
																});

													}
												}

												@Override
												public void callbackTimeout() {
													// The timeout text is read from the message
													// properties under
													// WITH_SERVER_EXCHANGE_DATA_TIMEOUT.
													ToastUtil
															.show(c,
																	CommonUtility
																			.loadMessageProperties(c)
																			.getProperty(
																					"WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
													invoker.dismissProgressDialog();

												}
											});
						}
					}

					@Override
					public void onCommandReplaced(String menuName,
							String newCommand) {
						// A replaced command is only logged; nothing else changes.
						AppLog
								.log("OrderImpl", "MainUtility.doMenuAction()::onCommandReplaced("
										+ menuName
										+ ","
										+ newCommand
										+ ")");
					}

					@Override
					public void onError(String errorMsg) {
						DialogFactory.createMessageDialog(c,
								errorMsg).show();
					}
				});
				// Commands starting with "[" or "{" run directly with their code. Other commands
				// are first turned into parameters by buildParams with an empty map.
				if (command.startsWith("[") || command.startsWith("{")) {
					operator
							.executeCommand(commandCode, command, null);

				} else {
					operator
							.execute(operator
									.buildParams(
											command,
											new HashMap<String, String>()),
									true);
				}
			}
		} else {
			// With no selection, an Activity that implements ITradeOrder handles the action
			// itself; otherwise a dialog reports that no usable account can run the function.
			if (activity instanceof com.drateto.variable.object.trade.ITradeOrder) {
				((com.drateto.variable.object.trade.ITradeOrder) activity)
						.actionOrder(invoker, activity, which);
				return;
			} else {
				DialogFactory.createMessageDialog(activity,
						"無可用帳號可操作功能。").show();
			}
		}
	}
	
	/**
	 * Writes the order text to preferences under the key "thi", so it can later be read back from
	 * the same key.
	 */
	public void saveOrderText(String orderText, Activity context) {
		PreferenceStore store = new PreferenceStore(context);
		store.putInt("thi", 0);
		store.putString("thi", orderText);
	}
}
