/*
 * Routes menu and bottom-bar action codes to screens, dialogs and trade flows. handleMenuAction
 * first lets the trade layer (TradeImpl.change) and then the current IFunction consume an action.
 * Only when both decline does it build a params Bundle and pass it to function.doFunctionEvent.
 * That bundle holds FunctionType "EventManager", a FunctionEvent screen name and an optional
 * "Config" sub-bundle. Some codes instead show dialogs, open the phone dialer, start a broker
 * login or call onActivityResult on the current fragment. createFunctionBundle maps a smaller code
 * set, plus "GID_" and "STK_" prefixes, to the same bundle shape and returns it without
 * dispatching, while isAddableToGroup decides whether overseas-futures items may join groups.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.StockDetailFrameDouble;
import com.drateto.function.StockDetailFrameSingle;
import com.drateto.function.classical.StockDetailFragment;
import com.drateto.function.object.AppConfig;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.ICloudGroupAssistant;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.draw.DialogBuilder;

import app.account.AccountState;
import app.calnodex.NetworkManager;

import java.util.ArrayList;

/**
 * Every member is static, so callers use the class directly and share the single menuDialog field.
 */
public class MenuActions
{
	/**
	 * The order-menu list dialog from the MENU_I10 branch, assigned inside the expression that
	 * builds it so the anonymous click listener can dismiss it through this field; the listener
	 * reads the field at click time, so it dismisses whichever dialog was assigned last.
	 */
	private static MessageDialog menuDialog;

	/**
	 * 判斷物件是否可加入雲端/券商自選群組，不可加入時顯示提示訊息
	 * 
	 * @param context
	 * @param instance 為此次點擊按鈕所帶的物件，其值為 Fragment 或 STKItem
	 */
	public static boolean isAddableToGroup(Context context, Object instance)
	{
		// Defaults to addable, so an instance that is neither a Fragment nor an STKItem (null
		// included, since instanceof is false for null) passes with no toast.
		boolean isAddAble = true;
		// A Fragment that does not implement ICloudGroupAssistant keeps the default and is always
		// addable.
		if (instance instanceof Fragment)
		{
			// Fragment 實作 ICloudGroupAssistant 時，依海外期貨頁面與群組模式判斷
			if (instance instanceof ICloudGroupAssistant)
			{
				ICloudGroupAssistant baseFragment = (ICloudGroupAssistant) instance;
				// Blocked only when all three hold: the page is an overseas-futures page, it is in
				// WLS mode or a securities group, and canAddOverseasFutures returns false; e.g.
				// overseas page true, WLS false, securities true makes the negated part false, so
				// the result is whatever canAddOverseasFutures returns.
				isAddAble = !(baseFragment.isOverseasFuturesPage() && (baseFragment.isWlsMode() || baseFragment.isSecuritiesGroup())) || CustomListUtil.canAddOverseasFutures(context);
			}				
		}
		else if (instance instanceof STKItem)
		{
			STKItem stkItem = (STKItem) instance;
			String marketType = stkItem.marketType;;
			// A non-null marketType alone decides ("10" counts as overseas futures); the code
			// suffix is consulted only when marketType is null, so code "XYZIF" with null
			// marketType counts, but the same code with marketType "01" does not.
			boolean isOverseasFutures = marketType != null ? marketType.equals("10") : (stkItem.code.endsWith("IF") || stkItem.code.endsWith("IO"));
			if (isOverseasFutures)
			{
				isAddAble = CustomListUtil.canAddOverseasFutures(context);
			}
		}

		// The toast is raised here, so callers such as the BUTTOM_B4 branch only check the return
		// value and stop.
		if (!isAddAble)
		{
			ToastUtil.showMessage(context, TradeImpl.accInfo.getMessage("ERROR_OSF_NOT_ADDABLE", "雲端/劵商自選群組"));
		}
		return isAddAble;
	}

	/**
	 * Dispatches one action code in three stages: the trade layer, then function.doMenuAction,
	 * then the built-in table below; each earlier stage that reports it handled the action stops
	 * the later ones.
	 */
	public static void handleMenuAction(final Activity activity, String action, String actionName, final IFunction function,
			Bundle data)
	{

		// params is the outgoing event bundle; caller data is attached under "Config" only when it
		// was supplied, so branches that add keys to a fresh config reattach it themselves.
		Bundle params = new Bundle();
		Bundle config;
		// After this step config is never null: it is either the caller's own bundle (so keys
		// written later land in the caller's object) or a new, not yet attached one.
		if (data == null)
		{
			config = new Bundle();
		}
		else
		{
			config = data;
			params.putBundle("Config", config);
		}

		// The trade layer sees every action first, with the full config; a true result means it
		// consumed the action and nothing below runs.
		if (TradeImpl.change.doMenuAction(activity, action, actionName, function, config))
		{
			return;
		}

		// Only when the current function's own handler returns false does the table run; codes are
		// matched with exact equals (BUTTOM_B201 ignores case) and a code matching no branch does
		// nothing.
		if (!function.doMenuAction(action, actionName, config))
		{
			// 大盤指數
			if (action.equals("MENU_I1"))
			{
				// Most branches follow this pattern: FunctionType "EventManager" plus a
				// FunctionEvent naming the target screen, handed to function.doFunctionEvent.
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "IndexQuoteFrame");
				function.doFunctionEvent(params);
			}
			// 產業類股報價
			else if (action.equals("MENU_I2") || action.equals("BUTTOM_B12"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "TypeQuoteFrame");
				function.doFunctionEvent(params);
			}
			// 自選股
			else if (action.equals("MENU_I3"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "FinanceListManager");
				if (config == null)
				{
					config = new Bundle();
				}
				// Custom is written into config, which may be the caller's bundle, and config is
				// reattached so it is present even when data was null.
				config.putBoolean("Custom", true);
				params.putBundle("Config", config);
				function.doFunctionEvent(params);
			}
			// 期貨
			else if (action.equals("MENU_I4"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "FutureFrame");
				function.doFunctionEvent(params);
			}
			// 選擇權
			else if (action.equals("MENU_I5"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "OptionFrameList");
				function.doFunctionEvent(params);
			}
			// 國際股市
			else if (action.equals("MENU_I6"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "InternationalFrame");
				// Attached explicitly because with null data the fresh config was not put into
				// params at the start.
				config.putBoolean("Internation", true);
				params.putBundle("Config", config);
				function.doFunctionEvent(params);
			}
			// 新聞
			else if (action.equals("MENU_I7"))
			{
				params.putString("FunctionType", "EventManager");
				// The NewNews property picks the target: "Y" opens NewsChannel, anything else
				// NewsFrame; when the property is absent the default is "N" for productType 100001
				// and "Y" otherwise.
				String newNews = CommonUtility.getConfigProperties(activity).getProperty("NewNews",
						CommonInfo.productType == 100001 ? "N" : "Y");
				if (newNews.equals("Y"))
				{
					params.putString("FunctionEvent", "NewsChannel");
					PreferenceStore pref = new PreferenceStore(activity);
					pref.load();
					// Counts NewsChannel opens: stored count 0 becomes 1, 1 becomes 2, and from a
					// stored 2 onward the count is left alone and NewsChannel_icon is set to false
					// instead.
					int clickCount = pref.getInt("NewsChannelClickCount", 0);
					if (clickCount >= 2)
						pref.putBoolean("NewsChannel_icon", false);
					else
						pref.putInt("NewsChannelClickCount", clickCount + 1);
				}
				else
					params.putString("FunctionEvent", "NewsFrame");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I8"))
			{
				
			}
			// 盤後資訊
			else if (action.equals("MENU_I9"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "AfterMarketInfoFrame");
				function.doFunctionEvent(params);
			}
			// 電子交易
			else if (action.equals("MENU_I10"))
			{
				// Stays null unless productType is 100003, which keeps the broker-login branch
				// below out of reach for other products.
				String tempSecuritiesCode[] = null;
				if (CommonInfo.productType == 100003)
				{
					PreferenceStore pref_user = new PreferenceStore(activity);
					pref_user.load();
					String tmpSecuritiesCode = pref_user.getString(SharePreferenceKey.OFTEN__SECURITY, "");
					// split on an empty string yields one empty element, so index 0 always exists;
					// for "A,B" only the first code "A" is used.
					tempSecuritiesCode = tmpSecuritiesCode.split(",");
				}
				// When the network is ready, the first saved code survives only if it appears in
				// SECURITIES_Code_HAMI, otherwise it is nulled and login is skipped; when the
				// network is not ready the code is kept unchecked.
				if (NetworkManager.peekInstance().isReady() && tempSecuritiesCode != null)
				{
					String codes[] = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Code_HAMI").split(",");
					boolean isHamiCode = false;
					for (int j = 0; j < codes.length; j++)
					{
						if (codes[j].equals(tempSecuritiesCode[0]))
						{
							isHamiCode = true;
							break;
						}
					}
					if (!isHamiCode)
						tempSecuritiesCode[0] = null;
				}
				// Login runs only for productType 100003, with trading not yet open and a
				// non-empty first saved code.
				if (CommonInfo.productType == 100003 && !TradeImpl.account.isOpenTrade() && tempSecuritiesCode != null
						&& tempSecuritiesCode[0] != null && tempSecuritiesCode[0].length() > 0)
				{
					// Tab preferences and caches are cleared and the multi-securities flag,
					// product id and display name are set before runTPLogin, so the login runs
					// against the newly chosen broker.
					TradeImpl.account.clearTabPreference(activity);
					CommonUtility.clearCaches();
					TradeImpl.accInfo.setMULTI_SECURITIES(true);

					TradeImpl.accInfo.setTPProdID(tempSecuritiesCode[0]);
					String[] codes = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Code").split(",");
					String[] names = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Name").split(",");
					// SECURITIES_Code and SECURITIES_Name are parallel lists matched by index;
					// when no code matches, the securities name is left unchanged.
					for (int i = 0; i < codes.length; i++)
						if (codes[i].equals(tempSecuritiesCode[0]))
						{
							// For example codes "A,B", names "X,Y" and saved code "B" give index 1
							// and the name "Y證券".
							TradeImpl.accInfo.setSecuritiesName(names[i] + "證券");
							break;
						}

					TradeImpl.login.runTPLogin(activity);
				}
				else
				{
					// Without a login, an order-enabled BaseFragment2 while trading gets request
					// 102 with RESULT_CANCELED, a StockDetailFragment with trade open gets 102
					// with result 102, and anything else gets the order-choice list dialog.
					Fragment fragment = function.getCurrentFragment();

					if ((fragment instanceof BaseFragment2) && ((BaseFragment2) fragment).isOrderActionEnabled() && CommonInfo.isTrade)
					{

						fragment.onActivityResult(102, Activity.RESULT_CANCELED, null);

					}
					else if (CommonInfo.isTrade
							&& (function.getCurrentFragment() instanceof StockDetailFragment)
							&& TradeImpl.account.isOpenTrade())
					{
						function.getCurrentFragment().onActivityResult(102, 102, null);
					}
					else
					{
						String message = CommonUtility.getMessageProperties(activity).getProperty("ORDER_DIALOG_TITLE", "下單選擇");
						// orderMenu is final so the click listener can read the tapped entry's
						// text by position.
						final String orderMenu[] = TradeImpl.order.getOrderMenu(activity);
						(menuDialog =
								DialogBuilder.createListDialog(activity, orderMenu, message, true,
										new AdapterView.OnItemClickListener()
										{
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id)
											{
												// Entries are told apart by comparing their text to
												// the localized ORDER_VOICE and ORDER_SALES labels,
												// so getOrderMenu must return exactly those strings;
												// every other entry goes to actionOrder with its
												// position index.
												if (orderMenu[position].equals(CommonUtility.getMessageProperties(activity).getProperty(
														"ORDER_VOICE", "語音下單")))
												{
													BehaviorUtility.getInstance().logKey("ORDER_VOICE");
													// A missing or empty OrderTel shows an alert instead
													// of dialing; ACTION_DIAL only opens the dialer with
													// the number filled in and does not place the call.
													String tel = PreferenceUtil.getString(activity, "OrderTel");

													if (tel == null || tel.equals(""))
													{
														StockDetailHelper.showAlertDialog(activity, CommonUtility.getMessageProperties(activity).getProperty(
																"ORDER_VOICE_ALERT_MSG", "請輸入電話號碼!!"));
													}
													else
													{
														// canDial gates the dialer; when it returns false a
														// toast explains the device cannot use the feature.
														if (DateUtil.canDial(activity))
														{
															Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
															activity.startActivity(i);
														}
														else
															ToastUtil.showMessage(activity, CommonUtility.getMessageProperties(activity).getProperty(
																	"NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
													}
												}
												else if (orderMenu[position].equals(CommonUtility.getMessageProperties(activity).getProperty("ORDER_SALES",
														"營業員電話下單")))
												{
													// Same flow as voice ordering but with the SaleTel
													// number and no behavior logging.
													String tel = PreferenceUtil.getString(activity, "SaleTel");
													if (tel == null || tel.equals(""))
													{
														StockDetailHelper.showAlertDialog(activity, CommonUtility.getMessageProperties(activity).getProperty(
																"ORDER_SALES_ALERT_MSG", "請輸入電話號碼!!"));
													}
													else
													{
														if (DateUtil.canDial(activity))
														{
															Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
															activity.startActivity(i);
														}
														else
															ToastUtil.showMessage(activity, CommonUtility.getMessageProperties(activity).getProperty(
																	"NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
													}
												}
												else
													TradeImpl.order.actionOrder(function, activity, position);

												// Dismissed after every choice, through the static
												// field assigned when the dialog was built.
												menuDialog.dismiss();
											}
										})).getWindow().getDecorView().setTag("MENU_I10_Title");
						menuDialog.show();
					}

				}
			}
			// 系統設定
			else if (action.equals("MENU_I12"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "SystemSettingCustom");
				function.doFunctionEvent(params);
			}
			// 系統資訊
			else if (action.equals("MENU_I13"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "SystemInfoFrame");
				function.doFunctionEvent(params);
			}
			// 離開
			else if (action.equals("MENU_I14"))
			{
				// Confirm dismisses the dialog and then ends the process with System.exit(0);
				// cancel only dismisses.
				DialogBuilder.createAlertDialog(
						activity,
						android.R.drawable.ic_dialog_alert,
						CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION", "訊息通知"),
						CommonUtility.getMessageProperties(activity).getProperty("EXIT_APPLICATION", "請確定是否離開程式?"),
						CommonUtility.getMessageProperties(activity).getProperty("CONFIRM", "確定"), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								System.exit(0);
							}

						}, CommonUtility.getMessageProperties(activity).getProperty("CANCEL", "取消"), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).show();
			}
			else if (action.equals("MENU_I15"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "DecisionFrame");
				function.doFunctionEvent(params);
			}
			// 基金資訊
			else if (action.equals("MENU_I16"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "FundationInfoFrame");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I18"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "StockOption");
				function.doFunctionEvent(params);
			}
			// 設定警示內容
			else if (action.equals("MENU_I19") || action.equals("BUTTOM_B6"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "AlertConditionSetting");
				function.doFunctionEvent(params);
			}
			// 用戶資訊
			else if (action.equals("BUTTOM_B11"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "Accounts");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I22"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "FinanceInvestment");
				// The menu entry's display name is passed to the screen as its Title.
				config.putString("Title", actionName);
				params.putBundle("Config", config);
				function.doFunctionEvent(params);
			}
			// 智能選股
			else if (action.equals("MENU_I25"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "SmartChooseStock");
				function.doFunctionEvent(params);
			}
			// 聊天室，未完成電話認證時先詢問是否前往認證
			else if (action.equals("MENU_I26"))
			{
				// A non-empty phone number is required; a nickname starting with "#" opens
				// ChatMain, otherwise ChatLobby, with Back true in both cases, and a new bundle
				// replaces any caller data under Config.
				if (AccountState.phoneNumber != null && AccountState.phoneNumber.length() > 0)
				{
					Bundle bundle = new Bundle();
					params.putString("FunctionType", "EventManager");
					if (CommonInfo.nickname.startsWith("#"))
					{
						params.putString("FunctionEvent", "ChatMain");
						bundle.putBoolean("Back", true);
					}
					else
					{
						params.putString("FunctionEvent", "ChatLobby");
						bundle.putBoolean("Back", true);
					}
					params.putBundle("Config", bundle);
					function.doFunctionEvent(params);
				}
				else
				{
					// Without a phone number a confirm dialog offers verification; confirming sets
					// AppConfig.mobileAuthFromChat and opens MobileAuthorizeChangeNumber with
					// ChatLobby true, while cancel has no listener.
					DialogBuilder.createConfirmDialog(activity, "使用此功能需先進行電話認證，是否前往認證?", "前往", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							AppConfig.mobileAuthFromChat = true;

							Bundle params = new Bundle();
							params.putString("FunctionType", "EventManager");
							params.putString("FunctionEvent", "MobileAuthorizeChangeNumber");

							Bundle config = new Bundle();
							config.putBoolean("ChatLobby", true);
							params.putBundle("Config", config);
							function.doFunctionEvent(params);
						}
					}, "取消", null).show();
				}

			}
			else if (action.equals("MENU_I28"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "SecretiesManage");
				function.doFunctionEvent(params);
			}
			// 訂閱專區
			else if (action.equals("MENU_I29"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "SubscriptionPrefecture");
				function.doFunctionEvent(params);
			}
			// 個人消息
			else if (action.equals("MENU_I30"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "PersonalMessageList");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I32") || action.equals("MENU_I33") || action.equals("MENU_I35"))
			{
			}
			// 影音學習平台
			else if (action.equals("MENU_I36"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "VideoPlatform");
				function.doFunctionEvent(params);
			}
			
			else if (action.equals("MENU_I40"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "OfficialAccount");
				function.doFunctionEvent(params);
			}
			// 海外期貨
			else if (action.equals("MENU_I201"))
			{
				// The overseas menu opens only when getUserAccount(3) returns an account;
				// otherwise a toast is shown.
				if (TradeImpl.account.getUserAccount(3) != null)
				{
					params.putString("FunctionType", "EventManager");
					params.putString("FunctionEvent", "OverSeaMenu");
					function.doFunctionEvent(params);
				}
				else
				{
					String message = CommonUtility.getMessageProperties(activity).getProperty("OSF_FUNCTION_DISABLE");
					String stringOverSeasFutures = CommonUtility.getMessageProperties(activity).getProperty("OVERSEAS_FUTURES", "");

					// OSF_FUNCTION_DISABLE is used as a format string whose placeholder is filled
					// with the OVERSEAS_FUTURES label, or an empty string when that label is
					// missing.
					message = String.format(message, stringOverSeasFutures);
					ToastUtil.showMessage(activity, message);
				}
			}
			// 海外選擇權
			else if (action.equals("MENU_I204"))
			{
				if (TradeImpl.account.getUserAccount(3) != null)
				{
					params.putString("FunctionType", "EventManager");
					params.putString("FunctionEvent", "OverSeaOptionMenu");
					function.doFunctionEvent(params);
				}
				else
				{
					String message = CommonUtility.getMessageProperties(activity).getProperty("OSF_FUNCTION_DISABLE");
					String stringOverSeasFutures = CommonUtility.getMessageProperties(activity).getProperty("OVERSEAS_FUTURES", "");

					message = String.format(message, stringOverSeasFutures);
					ToastUtil.showMessage(activity, message);
				}
			}
			else if (action.equals("MENU_I205"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "TypeQuoteFrameStageThree");
				function.doFunctionEvent(params);
			}
			// 美股報價
			else if (action.equals("MENU_I203"))
			{
				// A route state of 0 for route 3 shows a message dialog instead of opening the
				// screen; the HK and CN branches below do the same with routes 1 and 2.
				if (NetworkManager.peekInstance().getRouteState(3) != 0)
				{
					params.putString("FunctionType", "EventManager");
					params.putString("FunctionEvent", "TypeQuoteUS");
					function.doFunctionEvent(params);
				}
				else
				{
					DialogBuilder.createMessageDialog(
							activity,
							CommonUtility.getMessageProperties(activity)
									.getProperty("US_MARKET_DISABLE", "很抱歉，美股報價暫不開放。")).show();
				}
			}
			// 港股報價
			else if (action.equals("MENU_I202"))
			{
				if (NetworkManager.peekInstance().getRouteState(1) != 0)
				{
					params.putString("FunctionType", "EventManager");
					params.putString("FunctionEvent", "TypeQuoteHK");
					function.doFunctionEvent(params);
				}
				else
				{
					DialogBuilder.createMessageDialog(
							activity,
							CommonUtility.getMessageProperties(activity)
									.getProperty("HK_MARKET_DISABLE", "很抱歉，港股報價暫不開放。")).show();
				}
			}
			// 投票
			else if (action.equals("MENU_VOTE"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "ElecVote");
				function.doFunctionEvent(params);
			}
			else if (action.equals("WEB_AUCTION"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "WebAuction");
				function.doFunctionEvent(params);
			}
			// 陸股報價
			else if (action.equals("MENU_I206"))
			{
				if (NetworkManager.peekInstance().getRouteState(2) != 0)
				{
					params.putString("FunctionType", "EventManager");
					params.putString("FunctionEvent", "TypeQuoteCN");
					function.doFunctionEvent(params);
				}
				else
				{
					DialogBuilder.createMessageDialog(
							activity,
							CommonUtility.getMessageProperties(activity)
									.getProperty("CN_MARKET_DISABLE", "很抱歉，陸股報價暫不開放。")).show();
				}
			}
			// 顯示模式
			else if (action.equals("MENU_I37"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "ShowMode");
				// config is replaced, so any caller data is dropped and only SelectedTheme false
				// reaches ShowMode.
				config = new Bundle();
				config.putBoolean("SelectedTheme", false);
				params.putBundle("Config", config);
				function.doFunctionEvent(params);
			}
			// ETF 列表
			else if (action.equals("MENU_I38"))
			{

				params.putString("FunctionType", "EventManager");
				// A fresh config replaces caller data and fixes the list to MarketType "010B",
				// treeID "TW" and FunctionName "ETF".
				config = new Bundle();
				config.putString("MarketType", "010B");
				config.putString("treeID", "TW");
				config.putString("FunctionName", "ETF");
				params.putString("FunctionEvent", "FinanceListManager");
				params.putBundle("Config", config);
				function.doFunctionEvent(params);
			}
			// 合作业务区
			else if (action.equals("MENU_I39"))
			{

				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "CooperationAreaMenu");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I40"))
			{

				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "Gubahome");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I41"))
			{

				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "NewSystemSetting");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I42"))
			{

				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "Promotion_area");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I43"))
			{

				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "NewsChannel");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I44") || action.equals("MENU_I45"))
			{

			}
			else if (action.equals("MENU_I87"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "SmartHomePage");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_I206"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "TypeQuoteCN");
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_STOCKDOG"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "StockDog");
				// Title comes from actionName and Code is fixed to "STOCK_DOG", both written into
				// config and reattached.
				config.putString("Title", actionName);
				config.putString("Code", "STOCK_DOG");
				params.putBundle("Config", config);
				function.doFunctionEvent(params);
			}
			else if (action.equals("MENU_MTK_GOTRADE"))
			{
				// Re-dispatches to the trade layer under MULTIPLE_BROKER_TRADE, passing params
				// rather than config as the data; the boolean result is not used.
				TradeImpl.change.doMenuAction(activity, "MULTIPLE_BROKER_TRADE", "委託下單", function, params);
			}
			else if (action.equalsIgnoreCase("BUTTOM_B201"))
			{
				// Uses equalsIgnoreCase, so "buttom_b201" also matches; otherwise identical to the
				// MENU_I201 gating.
				if (TradeImpl.account.getUserAccount(3) != null)
				{
					params.putString("FunctionType", "EventManager");
					params.putString("FunctionEvent", "OverSeaMenu");
					function.doFunctionEvent(params);
				}
				else
				{
					String message = CommonUtility.getMessageProperties(activity).getProperty("OSF_FUNCTION_DISABLE");
					String stringOverSeasFutures = CommonUtility.getMessageProperties(activity).getProperty("OVERSEAS_FUTURES", "");

					message = String.format(message, stringOverSeasFutures);
					ToastUtil.showMessage(activity, message);
				}
			}
			else if (action.equals("BUTTOM_B1"))
			{
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "Menu");
				function.doFunctionEvent(params);
			}
			else if (action.equals("BUTTOM_B2"))
			{
				PreferenceStore pref = new PreferenceStore(activity);
				pref.load();
				Bundle bundle = new Bundle();
				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "FinanceListManager");
				bundle.putBoolean("Custom", true);
				// Reset is a one-shot flag: it is read and then removed, so later opens get false
				// until it is set again.
				boolean reset = pref.getBoolean("Reset", false);
				bundle.putBoolean("Reset", reset);
				pref.remove("Reset");
				params.putBundle("Config", bundle);
				function.doFunctionEvent(params);
			}
			else if (action.equals("BUTTOM_B3"))
			{
				// In showMode 3 the back stack is popped up to and including the "Menu" entry when
				// it holds more than one entry; activity must be an AppCompatActivity here because
				// it is cast.
				if (CommonInfo.showMode == 3)
				{
					Bundle bundle = new Bundle();

					FragmentActivity fragmentActivity = (AppCompatActivity) activity;
					if (fragmentActivity.getSupportFragmentManager().getBackStackEntryCount() > 1)
					{
						fragmentActivity.getSupportFragmentManager().popBackStack("Menu", FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					bundle.putBoolean("Back", false);
					params.putBundle("Config", bundle);
				}

				params.putString("FunctionType", "EventManager");
				params.putString("FunctionEvent", "InternationalFrame");
				// showMode 3 reuses the bundle carrying Back false; any other mode starts a fresh
				// bundle, so caller data is not passed on.
				Bundle bundle = CommonInfo.showMode == 3 ? params.getBundle("Config") : new Bundle();
				bundle.putBoolean("Internation", true);
				params.putBundle("Config", bundle);
				function.doFunctionEvent(params);
			}
			else if (action.equals("BUTTOM_B4"))
			{
				Fragment fragment = function.getCurrentFragment();
				// A false result has already shown its toast inside isAddableToGroup, so the
				// branch only has to return.
				if (!isAddableToGroup(activity, fragment))
				{
					return;
				}

				// The check is by simple class name "Menu"; that screen gets a search dialog
				// scaled to 0.55 and found stocks are sent as AddCustomList with the list under
				// ItemSet.
				if (fragment.getClass().getSimpleName().equals("Menu"))
				{
					StockSearchDialog.showWithScale(activity, new StockSearchDialog.ResultListener()
					{
						@Override
						public void onStocksFound(ArrayList<STKItem> result)
						{
							Bundle params2 = new Bundle();
							params2.putString("FunctionType", "EventManager");
							params2.putString("FunctionEvent", "AddCustomList");
							Bundle config2 = new Bundle();
							config2.putParcelableArrayList("ItemSet", result);
							params2.putBundle("Config", config2);
							function.doFunctionEvent(params2);
						}

						@Override
						public void onSearchReset()
						{
							// A reset search closes the progress dialog shown by the function.
							function.dismissProgressDialog();
						}
					}, 0.55F);
				}
				else
				{
					// A BaseFragment2 that handles adding itself gets onActivityResult(101, 101,
					// null) instead of a search dialog.
					if ((fragment instanceof BaseFragment2) && ((BaseFragment2) fragment).isCustomListAddEnabled())
					{
						fragment.onActivityResult(101, 101, null);
					}
					else
					{
						StockSearchDialog.show(activity, new StockSearchDialog.ResultListener()
						{
							@Override
							public void onStocksFound(ArrayList<STKItem> result)
							{
								Bundle params2 = new Bundle();
								params2.putString("FunctionType", "EventManager");
								params2.putString("FunctionEvent", "AddCustomList");
								Bundle config2 = new Bundle();
								config2.putParcelableArrayList("ItemSet", result);
								params2.putBundle("Config", config2);
								function.doFunctionEvent(params2);
							}

							@Override
							public void onSearchReset()
							{
								function.dismissProgressDialog();
							}
						});
					}
				}
			}
			else if (action.equals("BUTTOM_B51") || action.equals("BUTTOM_B52"))
			{
				// Same broker selection and login as MENU_I10; only the fallback chain after it
				// differs.
				String tempSecuritiesCode[] = null;

				if (CommonInfo.productType == 100003)
				{
					PreferenceStore pref_user = new PreferenceStore(activity);
					pref_user.load();
					String tmpSecuritiesCode = pref_user.getString(SharePreferenceKey.OFTEN__SECURITY, "");
					tempSecuritiesCode = tmpSecuritiesCode.split(",");
				}

				if (NetworkManager.peekInstance().isReady() && tempSecuritiesCode != null)
				{
					String codes[] = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Code_HAMI").split(",");
					boolean isHamiCode = false;
					for (int j = 0; j < codes.length; j++)
					{
						if (codes[j].equals(tempSecuritiesCode[0]))
						{
							isHamiCode = true;
							break;
						}
					}
					if (!isHamiCode)
						tempSecuritiesCode[0] = null;
				}

				if (CommonInfo.productType == 100003 && !TradeImpl.account.isOpenTrade() && tempSecuritiesCode != null
						&& tempSecuritiesCode[0] != null && tempSecuritiesCode[0].length() > 0)
				{
					TradeImpl.account.clearTabPreference(activity);
					CommonUtility.clearCaches();
					TradeImpl.accInfo.setMULTI_SECURITIES(true);

					TradeImpl.accInfo.setTPProdID(tempSecuritiesCode[0]);
					String[] codes = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Code").split(",");
					String[] names = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Name").split(",");
					for (int i = 0; i < codes.length; i++)
						if (codes[i].equals(tempSecuritiesCode[0]))
						{
							TradeImpl.accInfo.setSecuritiesName(names[i] + "證券");
							break;
						}
					TradeImpl.login.runTPLogin(activity);
				}
				else
				{
					// Fallback order: an order-enabled fragment while trading, then prodID "MTK"
					// on a detail page (order dialog), then trade-open StockDetailFrameSingle or
					// Double (102, RESULT_CANCELED), then trade-open StockDetailFragment (102,
					// 102), else the order dialog.
					Fragment fragment = function.getCurrentFragment();

					if ((fragment instanceof BaseFragment2) && ((BaseFragment2) fragment).isOrderActionEnabled()
							&& CommonInfo.isTrade)
					{
						// 從個股明細下單時，帶入行為紀錄代碼 STOCK_DETAIL_BOTTOM_MENU_TO_ORDER
						Intent intent = null;
						// Behavior extras go only to the three detail-page classes; every other
						// fragment receives a null intent.
						if ((fragment instanceof StockDetailFrameSingle) || (fragment instanceof StockDetailFrameDouble) || (fragment instanceof StockDetailFragment))
						{
							intent = new Intent();
							intent.putExtra("Behavior", "Y");
							intent.putExtra("BehaviorKeyName", "STOCK_DETAIL_BOTTOM_MENU_TO_ORDER");
						}
						fragment.onActivityResult(102, Activity.RESULT_CANCELED, intent);
					}
					else if (CommonInfo.prodID.equals("MTK")
							&& ((function.getCurrentFragment() instanceof StockDetailFrameSingle)
									|| (function.getCurrentFragment() instanceof StockDetailFrameDouble) || function
									.getCurrentFragment() instanceof StockDetailFragment))
					{
						TradeImpl.change.showOrderDialog(activity, function, params);
					}
					else if (CommonInfo.isTrade
							&& ((function.getCurrentFragment() instanceof StockDetailFrameSingle)
									|| (function.getCurrentFragment() instanceof StockDetailFrameDouble))
							&& TradeImpl.account.isOpenTrade())
					{

						fragment.onActivityResult(102, Activity.RESULT_CANCELED, null);

					}
					else if (CommonInfo.isTrade
							&& (function.getCurrentFragment() instanceof StockDetailFragment)
							&& TradeImpl.account.isOpenTrade())
					{
						function.getCurrentFragment().onActivityResult(102, 102, null);
					}
					else
					{
						TradeImpl.change.showOrderDialog(activity, function, params);
					}
				}
			}
		}
	}

	/** Same as handleMenuAction (the name the home menu and the detail pages use). */
	public static void openFunction(Activity activity, String action, String actionName, IFunction function, Bundle data)
	{
		// Pure delegation; behavior is identical to handleMenuAction.
		handleMenuAction(activity, action, actionName, function, data);
	}

	public static void execute(Activity activity, String action, String actionName, IFunction function, Bundle data)
	{
		// Another alias that forwards unchanged to handleMenuAction.
		handleMenuAction(activity, action, actionName, function, data);
	}

	/**
	 * Builds, without dispatching, the event bundle for a code; Config is always set at the end
	 * and is null when data was null and the branch created none, and an unmatched code returns a
	 * bundle holding only Config.
	 */
	public static Bundle createFunctionBundle(Activity activity, String action, Bundle data)
	{
		Bundle params = new Bundle();
		// Starts as the caller's bundle, so branches that write to data or config change the
		// caller's object; the final putBundle replaces any Config put earlier with this same
		// value.
		Bundle config = data;
		if (action.startsWith("GID_"))
		{
			// For "GID_12_x" the split gives "GID", "12", "x", so currentId is "12", saved under a
			// key built from prodID and uniqueID before the custom list is opened.
			String[] splittedAction = action.split("_");
			final String currentId = splittedAction[1];

			PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, currentId);
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "FinanceListManager");
			if (data == null)
			{
				config = new Bundle();
			}
			config.putBoolean("Custom", true);
			params.putBundle("Config", config);
		}
		else if (action.startsWith("STK_"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "StockDetail");
			ArrayList<STKItem> stkHeaderItemSet = new ArrayList<>();
			STKItem stkHeaderItem = new STKItem();
			// Limit 3 keeps any further underscores in the third part, e.g. "STK_2330_A_B" yields
			// code "2330"; this branch writes to data directly, so data must be non-null.
			String[] splittedAction = action.split("_", 3);
			stkHeaderItem.code = splittedAction[1];
			stkHeaderItemSet.add(stkHeaderItem);
			data.putParcelableArrayList("ItemSet", stkHeaderItemSet);
			data.putInt("ItemPosition", 0);
			params.putBundle("Config", data);
		}
		// 大盤指數
		else if (action.equals("MENU_I1"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "IndexQuoteFrame");
		}
		// 產業類股報價
		else if (action.equals("MENU_I2"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "TypeQuoteFrame");
		}
		// 自選股
		else if (action.equals("MENU_I3"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "FinanceListManager");
			if (data == null)
			{
				config = new Bundle();
			}
			config.putBoolean("Custom", true);
			params.putBundle("Config", config);
		}
		// 期貨
		else if (action.equals("MENU_I4"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "FutureFrame");
		}
		// 選擇權
		else if (action.equals("MENU_I5"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "OptionFrameList");
		}
		// 國際股市
		else if (action.equals("MENU_I6"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "InternationalFrame");
			if (data == null)
			{
				config = new Bundle();
			}
			config.putBoolean("Internation", true);
			params.putBundle("Config", config);
		}
		// 新聞
		else if (action.equals("MENU_I7"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "NewsFrame");
		}
		// 盤後資訊
		else if (action.equals("MENU_I9"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "AfterMarketInfoFrame");
		}
		// 智能選股
		else if (action.equals("MENU_I25"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "SmartChooseStock");

		}
		else if (action.equals("MENU_I15"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "DecisionFrame");
		}
		// 個人消息
		else if (action.equals("MENU_I30"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "PersonalMessageList");
		}
		else if (action.equals("MENU_I18"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "StockOption");
		}
		// 設定警示內容
		else if (action.equals("MENU_I19"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "AlertConditionSetting");
		}
		// 系統設定
		else if (action.equals("MENU_I12"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "SystemSettingCustom");
		}
		// 系統資訊
		else if (action.equals("MENU_I13"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "SystemInfoFrame");
		}
		// 離開
		else if (action.equals("MENU_I14"))
		{
			// The exit dialog is shown immediately even though this method only builds a bundle;
			// the returned params carries no FunctionType for this code.
			DialogBuilder.createAlertDialog(
					activity,
					android.R.drawable.ic_dialog_alert,
					CommonUtility.getMessageProperties(activity).getProperty("MSG_NOTIFICATION", "訊息通知"),
					CommonUtility.getMessageProperties(activity).getProperty("EXIT_APPLICATION", "請確定是否離開程式?"),
					CommonUtility.getMessageProperties(activity).getProperty("CONFIRM", "確定"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							System.exit(0);
						}

					}, CommonUtility.getMessageProperties(activity).getProperty("CANCEL", "取消"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).show();
		}
		// 海外期貨
		else if (action.equals("MENU_I201"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "OverSeaMenu");

		}
		// 基金資訊
		else if (action.equals("MENU_I16"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "FundationInfoFrame");

		}
		else if (action.equals("MENU_I22"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "FinanceInvestment");

		}
		// 海外選擇權
		else if (action.equals("MENU_I204"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "OverSeaOptionMenu");

		}
		else if (action.equals("MENU_I205"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "TypeQuoteFrameStageThree");

		}
		// 上证指数、深证成指
		else if (action.equals("C_MENU_1"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "StockDetail");
			// Writes straight into data, which must be non-null; two index items are built with
			// fixed codes, names, market types and type "ZZ".
			data.putString("FunctionName", "上证指数");
			ArrayList<STKItem> stkHeaderItemSet = new ArrayList<>();
			STKItem stkHeaderItem = new STKItem();
			stkHeaderItem.code = "000001.SH";
			stkHeaderItem.name = "上证指数";
			stkHeaderItem.marketType = "07";
			stkHeaderItem.type = "ZZ";
			stkHeaderItemSet.add(stkHeaderItem);
			stkHeaderItem = new STKItem();
			stkHeaderItem.code = "399001.SZ";
			stkHeaderItem.name = "深证成指";
			stkHeaderItem.marketType = "08";
			stkHeaderItem.type = "ZZ";
			stkHeaderItemSet.add(stkHeaderItem);

			// The item list lands in data, which reaches params through the final putBundle since
			// config still refers to it.
			data.putParcelableArrayList("ItemSet", stkHeaderItemSet);

		}
		else if (action.equals("C_MENU_3"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "TypeQuoteFrame");
			// TypeKey selects the quote set and TitleName comes from the C_MENU_3 message
			// property; C_MENU_5 below does the same with CNMarket.
			data.putString("TypeKey", "ChinaHot");
			data.putString("TitleName",
					CommonUtility.getMessageProperties(activity).getProperty("C_MENU_3"));
		}
		// 特色咨询
		else if (action.equals("C_MENU_2"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "NewsFrame");
			data.putString("TitleName", CommonUtility.getMessageProperties(activity)
					.getProperty("C_MENU_2"));
			// Both news codes reuse NewsFrame and differ only in NewsKey and the title property.
			data.putString("NewsKey", "CHARATERISTIC");
		}
		else if (action.equals("C_MENU_4"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "NewsFrame");
			data.putString("TitleName", CommonUtility.getMessageProperties(activity)
					.getProperty("C_MENU_4"));
			data.putString("NewsKey", "MESSAGE");
		}
		else if (action.equals("C_MENU_5"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "TypeQuoteFrame");
			data.putString("TypeKey", "CNMarket");
			data.putString("TitleName",
					CommonUtility.getMessageProperties(activity).getProperty("C_MENU_5"));
		}
		else if (action.equals("MENU_VOTE"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "ElecVote");
		}
		else if (action.equals("WEB_AUCTION"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "WebAuction");
		}
		// ETF 列表
		else if (action.equals("MENU_I38"))
		{
			params.putString("FunctionType", "EventManager");
			// config is replaced by a fresh bundle, so caller data is ignored; it is attached by
			// the final putBundle.
			config = new Bundle();
			config.putString("MarketType", "010B");
			config.putString("treeID", "TW");
			config.putString("FunctionName", "ETF");
			params.putString("FunctionEvent", "FinanceListManager");
		}
		else if (action.equals("MENU_I40"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "Gubahome");
		}
		// 系統設定
		else if (action.equals("MENU_I41"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "NewSystemSetting");
		}
		else if (action.equals("MENU_I87"))
		{
			params.putString("FunctionType", "EventManager");
			params.putString("FunctionEvent", "SmartHomePage");
		}
		// Attaches config for every branch, including branches that never touched it, so the
		// screen receives the caller's data unchanged.
		params.putBundle("Config", config);
		return params;
	}
	
}
