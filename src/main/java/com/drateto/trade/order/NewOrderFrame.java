/*
 * Runs the order-entry screen as a tabbed fragment: one trade page (two for futures and options)
 * comes first, followed by account pages built from a tab table that the accounts object supplies.
 * onCreate turns the "FunctionEvent" argument into an order type and an account type. onCreateView
 * builds the action bar, the account picker and the pager, and buildTabs fills the fragments and
 * tabTitles that OrderPagerAdapter shares. Server replies reach onTelegramReceived, which posts
 * codes to messageHandler to show dialogs, switch tabs or reattach the current page. Active order
 * and deal reports go to showActiveMessage, which either switches tab and account here or asks the
 * host to open the matching order screen.
 */
package com.drateto.trade.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.account2.AccountHost;

import com.drateto.parser.RDXParser;
import com.drateto.securities.accounts.IActiveMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.ActiveMessage;
import com.drateto.securities.object.OrderRecord;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.RDXTelegram;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.account.AccountViewHelper;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.setup.TradeSetupPopup;
import com.drateto.trade.view.WebAuctionAccountPage;
import com.drateto.trade.widget.AutoResizeTextView;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.CustomDialog;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStrip;
import com.drateto.widget.WarrantFeatureDialog;

import java.util.ArrayList;
import java.util.List;

public class NewOrderFrame
		extends AccountBaseFragment2
		implements IActiveMessage,
				   com.drateto.securities.phone.login.TelegramCallback,
				   AccountViewHelper.Callback
{
	/**
	 * When true, the next reload message (what 10) skips the detach and reattach of the current
	 * page once and then clears the flag. Being static, it is shared by every instance.
	 */
	public static boolean skipNextReplace = false;
	/**
	 * Set to -1 in onCreate. openFunction shows its progress indicator only while this is not 1.
	 */
	private int mode;
	/**
	 * Cleared by resetStates on a failed reply. A set value turns into popupShown = true when a
	 * successful reply arrives.
	 */
	private boolean resetFlag;
	private boolean waiting;
	/**
	 * Read by the OK button of the notification dialog, which dismisses the dialog only when this
	 * is true.
	 */
	private boolean popupShown = false;
	/**
	 * Pager position of the selected page. It is restored from the "NewOrderFrame_TAB" preference
	 * in onCreate, and selectTab keeps it in step with the ViewPager.
	 */
	private int currentTab = 0;
	/**
	 * Cleared together with removing dismissRunnable from messageHandler in cancelPendingDismiss.
	 */
	private boolean dismissPending = false;
	/**
	 * Button labels and command keys parsed from the first confirm message by showConfirmDialog.
	 */
	private String positiveLabel, negativeLabel;
	private String positiveAction, negativeAction;
	private final Runnable dismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (dismissPending)
				dismissPending = false;
		}
	};
	private DratetoViewPager viewPager;
	/**
	 * Pages keyed by pager position and filled by buildTabs. The same instance is handed to
	 * OrderPagerAdapter, so both read the same pages.
	 */
	private SparseArray<Fragment> fragments;
	/**
	 * One title per page, in the same order as the keys of fragments; getPageTitle and
	 * findTabIndex index into it.
	 */
	private ArrayList<String> tabTitles;
	private OrderPagerAdapter pagerAdapter;
	/**
	 * Tab table rows from the accounts object. Column 0 is the tab title (empty rows are skipped)
	 * and column 1 is the key that findTabIndex matches.
	 */
	private String[][] tabData;
	/**
	 * Parallel with accountLabels and accountList: index i of each describes the same account.
	 * Entries have the form "part-part" because the picker splits them on "-".
	 */
	private String[] accountNames = new String[]{""};
	private String[] accountLabels = new String[]{""};

	/**
	 * Taken from the "TitleKey" argument. When the first tab is current, onCreateView uses it to
	 * choose the starting page.
	 */
	private String titleKey = "";
	/**
	 * Set in onCreate: 0 for SO and ODD, 1 for FO and FOOption, 2 for GO, 3 for EO and EOOption.
	 * Every userGroup account lookup in this class passes it.
	 */
	private int accountType = 0;
	private UserGroup userGroup;
	private ACCInfo accInfo;
	private UserInfo userInfo;

	private TPLibAdapter tpLibAdapter;

	private CustomDialog accountPicker;

	private AutoResizeTextView accountInfoText;
	private TextView accountTypeText;
	private ImageView refreshButton;
	private ImageView filterButton;
	private TextView orderMenuButton;
	/**
	 * Account details in the same order as accountNames. refreshAccountInfo and applyAccount load
	 * it only when it is null; showAccountPicker reloads it every time.
	 */
	protected List<UserDetailInfo> accountList;

	/**
	 * Page at pager position 0. It always receives prefilled deal data and buy or sell choices
	 * from the stock menu.
	 */
	protected BaseTrade mainTrade;
	/**
	 * Page at position 1, created only for FO and FOOption; otherwise it stays null and every use
	 * checks for that.
	 */
	private BaseTrade subTrade;
	private BackNavigator backNavigator;
	private TradeSetupPopup setupDialog;

	/**
	 * Chosen from the FunctionEvent argument in onCreate. It decides which trade pages, tab table
	 * and prefill keys buildTabs uses.
	 */
	protected OrderType orderType = OrderType.SO;

	public static enum OrderType
	{
		SO,/*整股*/
		FO,/*期貨*/
		FOOption,/*選擇權*/
		GO,/*複委託*/
		EO,/*海期*/
		EOOption,
		ODD/*零股*/
	}

	/**
	 * Index into accountNames, accountLabels and accountList. It is saved and restored under
	 * "ACCOUNT_INDEX", then recomputed by refreshAccountInfo.
	 */
	private int accountIndex;

	private OrderRecord accountDialog;
	private View rootView;

	/**
	 * Label shown in accountTypeText. buildTabs sets it for each order type.
	 */
	private String orderTypeName = "證券";
	/**
	 * 1 when a second trade page exists (futures and options), otherwise 0.
	 */
	private int secondaryIndex = 0;
	/**
	 * Set true by a tab-strip click and false by every page-selected callback.
	 */
	private boolean tabSelectedByUser;


	private boolean pendingReplace;

	/**
	 * Carries a notification text and its action through messageHandler as msg.obj, for codes 22
	 * and 99.
	 */
	class PendingMessage
	{
		String message;
		String action;

		public PendingMessage(String message, String action)
		{
			this.message = message;
			this.action = action;
		}
	}

	/**
	 * When value starts with "[", the text up to the first "]" is taken; a "{" prefix uses "}" the
	 * same way. For example, "[AB]C" gives "AB". value must be non-null.
	 */
	private void parseBracketCode(String value)
	{
		if (value.startsWith("[") || value.startsWith("{"))
		{
			String code = "";
			if (value.startsWith("["))
				code = value.substring(value.indexOf("[") + 1, value.indexOf("]"));
			else
				code = value.substring(value.indexOf("{") + 1, value.indexOf("}"));
		}
	}

	/**
	 * Empties the userGroup queue before hiding the login progress, then shows message through
	 * showToast. Used for failed replies.
	 */
	private void handleRequestError(String message)
	{
		userGroup.getQueue()
				 .clear();
		tpLibAdapter.loginHelper.dismissProgress();
		showToast(message);
	}

	/**
	 * Handles a tap on an account-picker row. position indexes accountNames, accountLabels and
	 * accountList in parallel, so all three must be loaded and in the same order, as
	 * showAccountPicker ensures.
	 */
	private AdapterView.OnItemClickListener accountItemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			accountIndex = position;
			// Both halves around "-" go to selectAccount, so each entry needs a "-". For example,
			// "1234-567890" gives "1234" and "567890".
			String[] accs = accountNames[accountIndex].split("-");
			userGroup.selectAccount(accountType, accs[0], accs[1]);
			userInfo.updateCurrentUDI(accountList.get(position));
			String value = accountNames[accountIndex];
			String label = accountLabels[accountIndex];

			// Both trade pages show the label and carry the raw account number as their tag, so
			// they stay on the same account.
			mainTrade.accountTitleView.setText(label);
			mainTrade.accountTitleView.setTag(value);

			if (subTrade != null)
			{
				subTrade.accountTitleView.setText(label);
				subTrade.accountTitleView.setTag(value);
			}

			DisplayUtil.fitText(accountInfoText, label, accountInfoText.getWidth(), DisplayUtil.dpToPx(activity, 16));
			// accountPicker is created by showAccountPicker, so it is null only when no picker has
			// been built.
			if (accountPicker != null)
				accountPicker.dismiss();

			int tab = currentTab;
			int index = secondaryIndex;
		}
	};

	/**
	 * Moves the pager only when position differs from currentTab. Repeat calls for the same page,
	 * from onTabClick followed by onPageSelected, therefore do nothing more.
	 */
	private void selectTab(final int position)
	{
		if (currentTab != position)
		{
			currentTab = position;
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Runs dialog, tab and reload work on the thread that created it. msg.what picks the action
	 * and msg.obj carries its data.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				// These codes are accepted without any action. onTelegramReceived posts 99 for a
				// reload notice while active pop messages are on, and onCreateView posts 1 two
				// seconds after a recreated view.
				case 1:
				case 20:
				case 99:
					break;
				// A reload notice posted 100 ms after a reply when it is not sent as code 99.
				case 22:
					PendingMessage pendingMessage = (PendingMessage)msg.obj;
					if (pendingMessage != null)
						showNotification(pendingMessage.message, pendingMessage.action);
					break;
				// msg.obj is the AccountsObject whose confirm messages build the dialog.
				case 17:
					showConfirmDialog((AccountsObject)msg.obj);
					break;
				// Posted at the end of each successful reply. Detaching and reattaching the
				// current page in one transaction rebuilds its view. commitAllowingStateLoss lets
				// this run after the state has been saved without throwing.
				case 10:
					tpLibAdapter.loginHelper.dismissProgress();
					// getItem returns the page stored under currentTab, or null when there is
					// none.
					Fragment fragment = pagerAdapter == null ? null : pagerAdapter.getItem(currentTab);
					if (fragment != null && getFragmentManager() != null)
					{
						if (skipNextReplace)
						{
							skipNextReplace = false;
						}
						else
						{
							pendingReplace = true;
							FragmentTransaction ft = getChildFragmentManager().beginTransaction();
							ft.detach(fragment);
							ft.attach(fragment);
							ft.commitAllowingStateLoss();
						}
					}
					break;
				// Posted 4.5 seconds after showNotification opens its dialog.
				case 12:
					hideProgress();
					break;
				// msg.obj is an STKItem. Only its code and one caption are placed in the feature
				// list, and showStockMenu then wires every button of the dialog.
				case 2:
					STKItem item = (STKItem)msg.obj;
					String[] features = new String[]{
							"",
							"",
							item.code,
							"選擇報價功能",
					};

					WarrantFeatureDialog dialog = new WarrantFeatureDialog(activity);
					dialog.setup(1, features, true);
					showStockMenu(dialog, item.name, item.code);
					DialogFactory.DialogBuilder.showWithBackground(dialog, new ColorDrawable(-530817956));
					break;
				// Codes 3 and 4 are posted 500 ms after the view is built, for an ActiveMessage
				// passed in the arguments.
				case 4:
					showActiveMessage(ActiveType.DEAL, (ActiveMessage)msg.obj);
					break;
				case 3:
					showActiveMessage(ActiveType.ORDER, (ActiveMessage)msg.obj);
					break;
				// msg.obj is a boxed Integer page position, for example the findTabIndex result
				// posted by onCreateView.
				case 5:
					int position = (int)msg.obj;
					selectTab(position);
					break;

				// msg.obj is the plain text shown in a notification dialog with an OK button.
				case 6:
					AlertDialog.Builder adbb = new AlertDialog.Builder(activity);

					adbb.setTitle(accInfo.getMessage("MSG_NOTIFICATION"))
						.setMessage((String)msg.obj)
						.setPositiveButton(accInfo.getMessage("OK"), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						})
						.show();

					break;
			}
		}
	};

	/**
	 * Resolves the user and account singletons, restores the tab from preferences and the account
	 * index from saved state, and maps the requested function to an order type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		userGroup = UserGroup.getInstance();
		accInfo = ACCInfo.getInstance();
		userInfo = userGroup.getCurrentUser();
		userGroup.getAccountsObject();
		mode = -1;

		currentTab = sharedPreferences.getInt("NewOrderFrame_TAB", 0);

		// The arguments must be set, since this call reads them before the null check that
		// follows.
		titleKey = getArguments().getString("TitleKey");

		// A missing or unknown key keeps the defaults SO and 0. For example, "FO_Order_Option"
		// gives FOOption with accountType 1.
		if (getArguments() != null && getArguments().getString("FunctionEvent") != null)
		{
			String fkey = getArguments().getString("FunctionEvent");
			if (fkey.equals("SO_Order"))
			{
				orderType = OrderType.SO;
				accountType = 0;
			}
			else if (fkey.equals("ODDLOT_Order"))
			{
				orderType = OrderType.ODD;
				accountType = 0;
			}
			else if (fkey.equals("FO_Order_Future"))
			{
				orderType = OrderType.FO;
				accountType = 1;
			}
			else if (fkey.equals("FO_Order_Option"))
			{
				orderType = OrderType.FOOption;
				accountType = 1;
			}
			else if (fkey.equals("GO_Order"))
			{
				orderType = OrderType.GO;
				accountType = 2;
			}
			else if (fkey.equals("EO_Order_Future"))
			{
				orderType = OrderType.EO;
				accountType = 3;
			}
			else if (fkey.equals("EO_Order_Option"))
			{
				orderType = OrderType.EOOption;
				accountType = 3;
			}
		}

		tpLibAdapter = TPLibAdapter.getInstanceWithActivity(activity);

		if (savedInstanceState != null)
		{
			// refreshAccountInfo may replace this restored value when the view is built.
			accountIndex = savedInstanceState.getInt("ACCOUNT_INDEX", 0);
		}

		backNavigator = new BackNavigator();
	}

	/**
	 * The first call inflates the layout and builds the pager. Later calls find viewPager already
	 * set, rebuild only the action bar and return the kept rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		function.setBottomMenuEnable(true);
		View actionBar = inflater.inflate(LayoutRes.fragment_accounts_actionbar_v2, container, false);

		ImageView backButton = actionBar.findViewById(ViewIds.backBtn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backNavigator.goBack();
			}
		});

		accountInfoText = (AutoResizeTextView)actionBar.findViewById(ViewIds.accountInfo);
		accountTypeText = (TextView)actionBar.findViewById(ViewIds.accountInfo_type);
		LinearLayout accountInfoLinearLayout = actionBar.findViewById(ViewIds.accountInfo_linearlayout);
		accountInfoLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAccountPicker();
			}
		});

		// With exactly one account the picker is disabled: the background is cleared and the click
		// listener removed.
		accountNames = userGroup.getAccountNumbers(activity, accountType);
		if (accountNames.length == 1)
		{
			accountInfoLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			accountInfoLinearLayout.setOnClickListener(null);
		}

		refreshButton = (ImageView)actionBar.findViewById(ViewIds.refreshBtn);
		filterButton = (ImageView)actionBar.findViewById(ViewIds.filterBtn);
		orderMenuButton = (TextView)actionBar.findViewById(ViewIds.iv_order_menu);
		orderMenuButton.setVisibility(View.VISIBLE);


		// Three cases decide the order menu button: the FORCE_DISABLE_ORDERBOX setting "Y" hides
		// it; otherwise it is hidden when the setup flag is off and the product ID equals one
		// specific value; otherwise it is shown with a listener.
		if (configProperties.getProperty("FORCE_DISABLE_ORDERBOX", "N")
							.equals("Y"))
		{
			//強制關閉瀏海
			orderMenuButton.setVisibility(View.GONE);
		}
		else if (!accInfo.isOrderSetupFlag() && accInfo.getTPProdID()
													   .equals("TCB"))
		{
			//設定中關閉瀏海
			orderMenuButton.setVisibility(View.GONE);
		}
		else
		{
			//不關閉瀏海
			orderMenuButton.setVisibility(View.VISIBLE);

			orderMenuButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only one TradeSetupPopup is shown at a time. A second tap while it is showing
					// does nothing.
					if (setupDialog != null && setupDialog.isShowing())
					{
						return;
					}
					else
					{
						CommonUtility.hideKeyboard(activity);
					}

					// A fresh popup is built on every tap and dropped down from rootView. Its
					// dismiss listener builds a new OrderRecord for the current product ID.
					setupDialog = new TradeSetupPopup(activity);
					setupDialog.setCancelable(true);
					setupDialog.showAsDropDown(rootView);
					setupDialog.setOnDismissListener(new TradeSetupPopup.OnDismissListener()
					{
						@Override
						public void dismiss()
						{
							accountDialog = new OrderRecord(activity, accInfo.getTPProdID());
						}
					});

				}
			});
		}

		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view just inflated is shown.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(actionBar);

		// Recreation path: the pages and rootView from the first call are reused.
		if (viewPager != null) // 重新整理
		{
			refreshAccountInfo();

			refreshButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});

			filterButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
				}
			});

			// When the current page is a trade page, the menu button stays visible and
			// updateDeals(null) is called before returning early.
			if (pagerAdapter.getItem(currentTab) instanceof BaseTrade)
			{
				orderMenuButton.setVisibility(View.VISIBLE);
				((BaseTrade)pagerAdapter.getItem(currentTab)).updateDeals(null);
				return rootView;
			}

			refreshButton.setVisibility(View.VISIBLE);
			orderMenuButton.setVisibility(View.GONE);

			if (subTrade != null)
			{
				TextView accountBeforetextView = subTrade.accountTitleView;
			}

			messageHandler.sendEmptyMessageDelayed(1, 2000);

			return rootView;
		}

		// First-time path: build the layout, the pages and the pager in that order, since the
		// adapter needs fragments and tabTitles filled.
		rootView = inflater.inflate(LayoutRes.fragment_new_order_frame, container, false);
		viewPager = (DratetoViewPager)rootView.findViewById(ViewIds.viewpager);

		fragments = new SparseArray<Fragment>();
		tabTitles = new ArrayList<String>();
		buildTabs();

		pagerAdapter = new OrderPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// The limit equals the page count, so every page stays loaded while another is shown.
		viewPager.setOffscreenPageLimit(fragments.size()); // 預載所有 tab

		PagerSlidingTabStrip tabs = rootView.findViewById(ViewIds.tabs);

		// Both listeners call selectTab and close open dialogs. They differ only in the
		// tabSelectedByUser value they leave behind.
		tabs.setOnTabListener(new PagerSlidingTabStrip.OnTabListener()
		{

			@Override
			public void onTabClick(int index)
			{
				selectTab(index);
				DialogUtil.dismissDialogs(activity);
				tabSelectedByUser = true;
			}
		});
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selectTab(position);
				DialogUtil.dismissDialogs(activity);
				tabSelectedByUser = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		final Bundle arguments = getArguments();

		// An ActiveMessage is marked handled, then an order report posts code 3 and a deal report
		// posts code 4, each after 500 ms.
		if (arguments.containsKey("ActiveMessage"))
		{
			ActiveMessage msg = arguments.getParcelable("ActiveMessage");

			if (msg != null)
			{
				msg.setHandled(true);

				if (msg.isOrder())
				{
					messageHandler.sendMessageDelayed(messageHandler.obtainMessage(3, msg), 500);
				}
				else if (msg.isDeal())
				{
					messageHandler.sendMessageDelayed(messageHandler.obtainMessage(4, msg), 500);
				}
			}
		}
		else
		{
			// This applies only when the first tab is current. FOOption opens page 1 directly;
			// otherwise a TitleKey posts a switch to its page after 500 ms. Any other case
			// restores currentTab.
			if (currentTab == 0 && orderType == OrderType.FOOption) selectTab(1);
			else if (currentTab == 0 && !TextUtils.isEmpty(titleKey))
			{
				messageHandler.sendMessageDelayed(messageHandler.obtainMessage(5, findTabIndex(titleKey)), 500);
			}
			else viewPager.setCurrentItem(currentTab);
		}

		refreshAccountInfo();

		return rootView;
	}


	/**
	 * 建構所有分頁
	 */
	private void buildTabs()
	{
		// The activity must implement AccountHost. The page it returns for SO orders may be
		// replaced by ensureMainTrade or by the branches below.
		mainTrade = ((AccountHost)activity).getTradeForEvent(EnumSet.EventType.SO_ORDER);
		ensureMainTrade();

		AccountsObject account = userGroup.getAccountsObject();
		if (orderType == OrderType.SO)
		{
			tabData = account.getStockTabs();

			// "SODATA" prefills the page and sets oddLotFlag; without it, "SYDATA" sets useSyData,
			// which requires mainTrade to be a BaseStockOrder.
			if (getArguments() != null)
			{
				mainTrade.accountNames = getArguments().getStringArray("SODATA");
				if (mainTrade.accountNames != null) mainTrade.oddLotFlag = true;
				else
				{
					mainTrade.accountNames = getArguments().getStringArray("SYDATA");
					if (mainTrade.accountNames != null) ((BaseStockOrder)mainTrade).useSyData = true;
				}
			}

			tabTitles.add("下單");
			orderTypeName = "證券";
		}
		else if (orderType == OrderType.ODD)
		{
			tabData = account.getStockTabs();
			if (getArguments() != null)
			{
				// "ODDDATA" prefills the page; without it, "SYDATA" sets useOddSyData, which
				// requires mainTrade to be an OrderFragment, as ensureMainTrade guarantees for
				// ODD.
				mainTrade.accountNames = getArguments().getStringArray("ODDDATA");
				if (mainTrade.accountNames != null) mainTrade.oddLotFlag = true;
				else
				{
					mainTrade.accountNames = getArguments().getStringArray("SYDATA");
					if (mainTrade.accountNames != null) ((OrderFragment)mainTrade).useOddSyData = true;
				}
			}
			tabTitles.add("下單");
			orderTypeName = "零股";
		}
		else if (orderType == OrderType.FO || orderType == OrderType.FOOption)
		{
			// Both futures and options pages are built. Prefill data goes to the futures page for
			// FO and to the options page for FOOption.
			tabData = account.getFutureTabs();
			mainTrade = new FutureOrder();
			subTrade = new OptionOrder();

			if (getArguments() != null)
			{
				if (orderType == OrderType.FO)
				{
					mainTrade.accountNames = getArguments().getStringArray("FODATA");
					if (mainTrade.accountNames != null) mainTrade.oddLotFlag = true;
					else
					{
						mainTrade.accountNames = getArguments().getStringArray("FYDATA");
					}
				}
				else
				{
					subTrade.accountNames = getArguments().getStringArray("FODATA");
					if (subTrade.accountNames != null) subTrade.oddLotFlag = true;
					else
					{
						subTrade.accountNames = getArguments().getStringArray("FYDATA");
					}
				}
			}

			orderTypeName = "期權交易";
			tabTitles.add("期貨下單");
			tabTitles.add("選擇權下單");
			secondaryIndex = 1;
		}
		else if (orderType == OrderType.GO)
		{
			tabData = account.getGlobalTabs();
			mainTrade = new GlobalOrder();

			if (getArguments() != null)
			{
				mainTrade.accountNames = getArguments().getStringArray("GODATA");
				if (mainTrade.accountNames != null) mainTrade.oddLotFlag = true;
			}

			orderTypeName = "複委託";
			tabTitles.add("下單");
		}
		else if (orderType == OrderType.EO)
		{
			tabData = account.getOverseasTabs();
			mainTrade = new OverseasFutureOrder();

			if (getArguments() != null)
			{
				mainTrade.accountNames = getArguments().getStringArray("EODATA");
				if (mainTrade.accountNames != null) mainTrade.oddLotFlag = true;
			}

			orderTypeName = "海期";
			tabTitles.add("下單");
		}

		// The fixed trade pages keep their state and report to backNavigator.
		mainTrade.keepState = true;

		mainTrade.setOrderListener(backNavigator);

		fragments.put(0, mainTrade);
		// start is the key of the last fixed trade page: 0, or 1 when subTrade exists.
		int start = 0;
		if (subTrade != null)
		{
			subTrade.keepState = true;
			start = 1;

			subTrade.setOrderListener(backNavigator);

			fragments.put(start, subTrade);
		}

		// Table rows follow the trade pages: row r goes under key r + start + 1, and its title is
		// appended in the same order. For example, with subTrade and two rows, the rows take keys
		// 2 and 3.
		if (tabData != null && tabData.length > 0)
		{
			for (int i = start; i < tabData.length + start; i++)
			{
				if (!TextUtils.isEmpty(tabData[i - start][0]))
				{
					String[] s = tabData[i - start];
					tabTitles.add(s[0]);
					fragments.put(i + 1, createTabFragment(s[1]));
				}
			}
		}
	}


	/**
	 * Every table row gets its own new page instance.
	 */
	private WebAuctionAccountPage createTabFragment(String reqts)
	{
		return new WebAuctionAccountPage();
	}

	/**
	 * 尋找是否存在該功能頁
	 *
	 * @param titleKey
	 * @return 分頁位置，找不到時為 -1
	 */
	private int findTabIndex(String titleKey)
	{
		// Works in two steps. It first finds the first row whose column 1 equals titleKey
		// (skipping null rows and empty titles), then finds that row's title in tabTitles. For
		// example, rows {"A","k1"},{"B","k2"} with one trade page give the titles [下單, A, B], so
		// "k2" returns 2. The result is -1 when either step fails.
		int position = -1;

		if (tabData != null && tabData.length > 0)
		{
			int index = -1;
			for (int i = 0; i < tabData.length; i++)
			{
				if (tabData[i] != null && !TextUtils.isEmpty(tabData[i][0]))
				{
					if (TextUtils.equals(titleKey, tabData[i][1]))
					{
						index = i;
						break;
					}
				}
			}

			if (index < 0)
				return position;

			for (int j = 0; j < tabTitles.size(); j++)
			{
				if (TextUtils.equals(tabData[index][0], tabTitles.get(j)))
				{
					position = j;
					break;
				}
			}
		}

		return position;
	}


	/**
	 * 顯示提醒
	 *
	 * @param message
	 * @param action
	 */
	private void showNotification(final String message, final String action)
	{
		// Posts code 12 after 4.5 seconds, then shows message as HTML. The OK handler cancels a
		// pending dismiss when active pop messages are on, and closes the dialog only when
		// popupShown is true.
		messageHandler.sendEmptyMessageDelayed(12, 4500);
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);

		adb.setTitle(accInfo.getMessage("MSG_NOTIFICATION"))
		   .setMessage(Html.fromHtml(message))
		   .setPositiveButton(accInfo.getMessage("OK"), new DialogInterface.OnClickListener()
		   {
			   @Override
			   public void onClick(DialogInterface dialog, int which)
			   {
				   if (accInfo.isActivePopMsg())
				   {
					   cancelPendingDismiss();
				   }
				   if (!popupShown)
				   {
					   popupShown = false;
				   }
				   else
				   {
					   dialog.dismiss();
				   }
			   }
		   })
		   .show();
	}

	/**
	 * 顯示確認窗
	 *
	 * @param ao
	 */
	private void showConfirmDialog(final AccountsObject ao)
	{
		// The click handlers use copies of these fields taken when the dialog is built. They are
		// cleared here so values from an earlier confirm dialog do not carry over.
		positiveLabel = negativeLabel = null;
		positiveAction = negativeAction = null;

		// The first confirm message has the form "text:posLabel,posAction;negLabel,negAction". For
		// example, "Go?:Yes,DO_A;No,CANCEL" gives the text "Go?", a "Yes" button with DO_A and a
		// "No" button with CANCEL. Text without ":" leaves every button field null, so the message
		// itself must not contain ":".
		String sa = ao.getConfirmMessages()[0];
		String[] ma = sa.split(":");
		String message = ma[0];
		if (ma.length > 1)
		{
			String showconf = ma[1];
			String[] show = showconf.split(";");
			String[] positiveShow = show[0].split(",");

			positiveLabel = positiveShow[0];
			if (positiveShow.length > 1)
			{
				positiveAction = positiveShow[1];
			}
			if (show.length > 1)
			{
				String[] negativeShow = show[1].split(",");
				negativeLabel = negativeShow[0];
				if (negativeShow.length > 1)
					negativeAction = negativeShow[1];
			}
		}

		AlertDialog.Builder adb = new AlertDialog.Builder(activity)
				.setTitle("確認訊息")
				.setMessage(message);

		// The fallback label is used only when no ":" section was parsed, and is then the built-in
		// confirm text.
		if (positiveLabel == null)
			positiveLabel = TextUtils.isEmpty(positiveAction) ? "確定" : positiveAction;
		// Final copies for the click handlers, so a later dialog that resets the fields does not
		// change this one.
		final String posAction = positiveAction;
		final String negAction = negativeAction;

		// A parsed action that names a command looks up its parameter in the command map and
		// passes it to parseBracketCode.
		adb.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!TextUtils.isEmpty(posAction))
				{
					if (ao.hasCommand(posAction))
					{
						String param = ao.getCommandMap().get(posAction);
						parseBracketCode(param);
					}
				}
			}
		});

		// The negative button is added only when a label was parsed. An action containing "CANCEL"
		// only hides the login progress.
		if (!TextUtils.isEmpty(negativeLabel))
		{
			adb.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (!TextUtils.isEmpty(negAction))
					{
						if (negAction.contains("CANCEL"))
						{
							tpLibAdapter.loginHelper.dismissProgress();
							return;
						}
						if (ao.hasCommand(negAction))
						{
							String param = ao.getCommandMap().get(negAction);
							parseBracketCode(param);
						}
					}
				}
			});
		}

		adb.show();
	}

	/**
	 * Removes the dismiss runnable from messageHandler and clears its flag, so nothing already
	 * posted runs later.
	 */
	private void cancelPendingDismiss()
	{
		dismissPending = false;
		messageHandler.removeCallbacks(dismissRunnable);
	}

	/**
	 * Runs its work through runOnUiThread, so reply callbacks on other threads may call it.
	 */
	private void hideProgress()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				int tab = currentTab;
				int index = secondaryIndex;
			}
		});
	}

	/**
	 * Shows message in a DialogFactory message dialog posted to the UI thread, so callers need not
	 * be on it.
	 */
	private void showToast(final String message)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DialogFactory.DialogBuilder.createMessage(activity, message)
										   .show();
			}
		});
	}

	/**
	 * Reloads the three parallel account lists every time, so the picker and accountItemListener
	 * see the same order. No dialog is built when there are no account numbers.
	 */
	private void showAccountPicker()
	{
		accountNames = userGroup.getAccountNumbers(activity, accountType);
		accountLabels = userGroup.getAccountNames2(activity, accountType);
		accountList = userGroup.getUserDetailList(activity, accountType);
		if (accountNames != null && accountNames.length > 0)
		{
			CustomDialog.SelectDialogBuilder builder = new CustomDialog.SelectDialogBuilder(activity);
			builder.setTitle("請選擇");
			builder.setItems(accountLabels, accountItemListener);
			accountPicker = (CustomDialog)builder.create();
			accountPicker.show();
		}
	}


	/**
	 * Wires the feature dialog for one stock. Buy and sell prefill the first trade page and switch
	 * to it. Option 1 adds the stock to the custom list, and options 2 to 4 query the stock and
	 * open a detail, trend or finance screen.
	 */
	private void showStockMenu(final WarrantFeatureDialog dialog, final String name, final String code)
	{
		dialog.setOnBuyListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The buy and sell arrays differ only in the last element.
				String[] data = {code, "", "1000", "C", "B"};
				mainTrade.updateDeals(data);
				selectTab(0);
				dialog.dismiss();
			}
		});

		dialog.setOnSellListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String[] data = {code, "", "1000", "C", "S"};
				mainTrade.updateDeals(data);
				selectTab(0);
				dialog.dismiss();
			}
		});

		dialog.setOnOption1Listener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TradeFunction trade = ((TradeFunction)activity);
				trade.addCustomList(code, name, activity);
				dialog.dismiss();
			}
		});

		dialog.setOnOption2Listener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 詳細資料
				int ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryTempUrl(code), new TelegramCallback()
				{
					@Override
					public void callback(Response response)
					{
						function.dismissProgressDialog();

						if (response.status == 0 && response.errorCode == 0)
						{
							// The full list goes to StockDetail at position 0. A non-zero status
							// or error code shows the server message instead.
							ArrayList<STKItem> itemset = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;

							if (itemset != null && !itemset.isEmpty() && itemset.get(0) != null)
							{
								Bundle data = new Bundle();
								data.putString("FunctionType", "EventManager");
								data.putString("FunctionEvent", "StockDetail");

								Bundle config = new Bundle();
								config.putParcelableArrayList("ItemSet", itemset);
								config.putInt("ItemPosition", 0);
								data.putBundle("Config", config);

								function.doFunctionEvent(data);
							}
							else
							{
								ToastUtil.show(activity, messageProperties.getProperty("GetStockOptionInfoError"));
							}
						}
						else
						{
							ToastUtil.show(activity, response.message);
						}
					}

					// On a timeout a message is shown and the progress closed, as on a reply.
					@Override
					public void callbackTimeout()
					{
						ToastUtil.show(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						function.dismissProgressDialog();
					}
				});

				if (ret < 0) function.dismissProgressDialog();
				dialog.dismiss();
			}
		});

		dialog.setOnOption3Listener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 趨勢線
				int ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryTempUrl(code), new TelegramCallback()
				{
					@Override
					public void callback(Response response)
					{
						function.dismissProgressDialog();

						if (response.status == 0 && response.errorCode == 0)
						{
							ArrayList<STKItem> itemset = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;

							if (itemset != null && itemset.get(0) != null)
							{
								Bundle data = new Bundle();
								data.putString("FunctionType", "EventManager");
								data.putString("FunctionEvent", "TrendAnalysis");

								Bundle bundle = new Bundle();
								bundle.putParcelable("stkItem", itemset.get(0));
								bundle.putString("Code", code);
								data.putBundle("Config", bundle);

								function.doFunctionEvent(data);
							}
							else
							{
								ToastUtil.show(activity, messageProperties.getProperty("GetStockOptionInfoError"));
							}
						}
						else
						{
							ToastUtil.show(activity, response.message);
						}
					}

					@Override
					public void callbackTimeout()
					{
						ToastUtil.show(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						function.dismissProgressDialog();
					}
				});

				if (ret < 0) function.dismissProgressDialog();
				dialog.dismiss();
			}
		});

		dialog.setOnOption4Listener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 財務分析
				int ret = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryTempUrl(code), new TelegramCallback()
				{
					@Override
					public void callback(Response response)
					{
						function.dismissProgressDialog();

						if (response.status == 0 && response.errorCode == 0)
						{
							ArrayList<STKItem> itemset = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;

							if (itemset != null && itemset.get(0) != null)
							{
								Bundle data = new Bundle();
								data.putString("FunctionType", "EventManager");
								data.putString("FunctionEvent", "FinanceAnalysis");
								Bundle bundle = new Bundle();
								bundle.putParcelable("stkItem", itemset.get(0));
								bundle.putString("Code", code);
								data.putBundle("Config", bundle);

								function.doFunctionEvent(data);
							}
							else
							{
								ToastUtil.show(activity, messageProperties.getProperty("GetStockOptionInfoError"));
							}
						}
						else
						{
							ToastUtil.show(activity, response.message);
						}
					}

					@Override
					public void callbackTimeout()
					{
						ToastUtil.show(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
						function.dismissProgressDialog();
					}
				});

				if (ret < 0) function.dismissProgressDialog();
				dialog.dismiss();

			}
		});
	}

	/**
	 * 依主動回報的帳號切換目前帳號
	 *
	 * @param account
	 */
	private void applyAccount(String account)
	{
		// Matches account against the numbers with "-" removed. For example, "1234567890" matches
		// "1234-567890". With no match, accountIndex keeps its previous value. accountList is
		// loaded only when null and must follow the same order.
		accountNames = userGroup.getAccountNumbers(activity, accountType);
		accountLabels = userGroup.getAccountNames2(activity, accountType);
		if (accountList == null)
			accountList = userGroup.getUserDetailList(activity, accountType);

		for (int i = 0; i < accountNames.length; i++)
		{
			if (TextUtils.equals(account, accountNames[i].replace("-", "")))
			{
				accountIndex = i;
				accountNames[i].split("-");
				break;
			}
		}

		userInfo.updateCurrentUDI(accountList.get(accountIndex));
		String value = accountNames[accountIndex];
		String label = accountLabels[accountIndex];

		mainTrade.accountTitleView.setText(label);
		mainTrade.accountTitleView.setTag(value);

		if (subTrade != null)
		{
			subTrade.accountTitleView.setText(label);
			subTrade.accountTitleView.setTag(value);
		}

		// The action bar shows the display name of the account now current for this type, not the
		// picker label.
		DisplayUtil.fitText(accountInfoText, userInfo.getUDIByType(accountType).getDisplayName(""), accountInfoText.getWidth(), DisplayUtil.dpToPx(activity, 16));
	}

	/**
	 * Picks accountIndex: the stored detail for this type is searched in accountList with
	 * isSameAs. If it is not found, the saved index is used, or 0 when that throws. With no stored
	 * detail, the first account is used and stored. accountList must hold at least one entry on
	 * these fallback paths.
	 */
	private void refreshAccountInfo()
	{
		if (accountList == null)
			accountList = userGroup.getUserDetailList(activity, accountType);

		UserDetailInfo udi = userGroup.getDetailInfo(accountType);
		if (udi != null)
		{
			boolean b = false;
			int i = 0;
			for (UserDetailInfo d : accountList)
			{
				if (d.isSameAs(udi))
				{
					b = true;
					break;
				}
				i++;
			}

			if (b)
			{
				accountIndex = i;
			}
			else
			{
				try
				{
					accountIndex = userGroup.getSavedIndex(activity, accountType);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					accountIndex = 0;
				}
				udi = accountList.get(accountIndex);
			}
		}
		else
		{
			accountIndex = 0;
			udi = accountList.get(0);
			userGroup.setDetailInfo(accountType, udi);
		}

		if (udi != null)
		{
			// The order-type label is shown at 16dp next to the fitted account name. Without an
			// account, a no-account text is shown.
			accountTypeText.setText(orderTypeName);
			accountTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			DisplayUtil.fitText(accountInfoText, udi.getDisplayName(userInfo.getNameTest()), accountInfoText.getWidth(), DisplayUtil.dpToPx(activity, 16));
		}
		else
		{
			accountInfoText.setText("無此類型帳號");
		}
	}

	/**
	 * Strips everything up to the first "]" (or, failing that, "}"); for example, "[X]W2001" gives
	 * "W2001". The key is then sent through the login helper with this frame as callback. Returns
	 * true only for a non-empty key.
	 */
	public boolean openFunction(String key, String message, boolean showProgress)
	{
		if (accInfo.isActivePopMsg())
		{
			cancelPendingDismiss();
		}

		boolean isOpen = false;

		if (!TextUtils.isEmpty(key))
		{
			if (key.indexOf("]") != -1)
			{
				key = key.substring(key.indexOf("]") + 1);
			}
			else if (key.indexOf("}") != -1)
			{
				key = key.substring(key.indexOf("}") + 1);
			}

			// Progress is shown only when requested and mode is not 1, with the default text when
			// message is empty.
			if (mode != 1 && showProgress)
			{
				if (TextUtils.isEmpty(message))
				{
					tpLibAdapter.loginHelper.showProgress("進入功能頁面中...");
				}
				else
				{
					tpLibAdapter.loginHelper.showProgress(message);
				}
			}

			tpLibAdapter.loginHelper.sendNotification(NewOrderFrame.this, key);

			isOpen = true;
		}

		return isOpen;
	}

	/**
	 * Clears both reply flags; called on a failed reply.
	 */
	private void resetStates()
	{
		waiting = false;
		resetFlag = false;
	}

	@Override
	public void onShowData(Context context, View view, String[] data)
	{

	}

	@Override
	public void onDataChanged(String[] data)
	{

	}

	@Override
	public void onItemSelected(final String[] s, View view)
	{
	}

	/**
	 * A reply succeeds only when both codes are 0. Its message, command, confirm and completion
	 * steps then run in that order, each able to return early. A failed reply resets the flags and
	 * reports ptd.message.
	 */
	@Override
	public void onTelegramReceived(TPTelegramData ptd)
	{
		if (ptd.gatewayCode == 0 && ptd.peterCode == 0)
		{
			tpLibAdapter.loginHelper.dismissProgress();
			// ptd.tp must be an AccountsObject; a null one shows a no-data message.
			AccountsObject ao = (AccountsObject)ptd.tp;
			if (ao == null)
			{
				ToastUtil.show(activity, "無資料回傳!!");
				hideProgress();
				return;
			}
			if (!TextUtils.isEmpty(ao.getMessage()))
			{
				boolean isBreak = false;
				// Replies whose function ID starts with these prefixes stop after their message
				// has been handled.
				if (ptd.parse_funcID.startsWith("W8001") || ptd.parse_funcID.startsWith("WBNK"))
				{
					isBreak = true;
				}

				// A message without a command is only shown.
				if (ao.getCommand() == null)
				{
					if (ptd.parse_funcID.startsWith("W2801"))
					{
						showToast(ao.getMessage());
					}
					else
					{
						showToast(ao.getMessage());
						hideProgress();
					}
					return;
				}

				// A reload command posts code 99 at once when active pop messages are on and the
				// status is not "-1", otherwise code 22 after 100 ms.
				if (ao.getCommand()
					  .endsWith("RELOAD"))
				{
					PendingMessage msg = new PendingMessage(ao.getMessage(), "RELOAD");
					if (accInfo.isActivePopMsg() && !"-1".equals(ao.getStatusCode()))
					{
						messageHandler.sendMessage(messageHandler.obtainMessage(99, msg));
					}
					else
					{
						messageHandler.sendMessageDelayed(messageHandler.obtainMessage(22, msg), 100);
					}

					return;
				}

				// An "@" command shows the message and opens the function named by its command-map
				// value without a progress indicator, then continues below.
				if (ao.getCommand()
					  .startsWith("@"))
				{
					showToast(ao.getMessage());
					String key = ao.getCommand();
					openFunction(ao.getCommandMap()
										   .get(key), null, false);
				}

				if (isBreak)
				{
					hideProgress();
					return;
				}

			}

			// Confirm messages take priority over the completion steps: code 17 shows the dialog
			// and the method returns.
			if (ao.getConfirmMessages() != null)
			{
				messageHandler.sendMessage(messageHandler.obtainMessage(17, ao));
				hideProgress();
				return;

			}

			if (waiting)
			{
				waiting = false;
			}

			if (resetFlag)
			{
				resetFlag = false;
				popupShown = true;
			}

			// The completion message is shown only for the listed function IDs when the reply has
			// no message of its own.
			if ((ptd.parse_funcID.startsWith("W2001") ||
				 ptd.parse_funcID.startsWith("W2002") ||
				 ptd.parse_funcID.startsWith("W2011") ||
				 ptd.parse_funcID.startsWith("W2012") ||
				 ptd.parse_funcID.startsWith("W1801") ||
				 ptd.parse_funcID.startsWith("W2801")) &&
				ao.getMessage() == null)
			{
				showToast(ACCInfo.getMessage("A_DONE"));
			}

			if (!ptd.parse_funcID.startsWith("W2012")
				&& !ptd.parse_funcID.startsWith("W2011")
				&& !ptd.parse_funcID.startsWith("W2001"))
			{
				ptd.parse_funcID.startsWith("W2002");
			}

			// Reloads the current page through messageHandler unless skipNextReplace is set.
			messageHandler.sendEmptyMessage(10);
		}
		else
		{
			resetStates();
			handleRequestError(ptd.message);
		}

		hideProgress();
	}

	@Override
	public void notifyActiveMessage(ActiveType type, Object object)
	{

	}

	/**
	 * Handles only enabled reports with a market type. If the market matches this frame, it
	 * switches to the order or deal tab and to the reported account; otherwise it asks the host to
	 * open the matching order screen.
	 */
	@Override
	public void showActiveMessage(ActiveType activeType, Object object)
	{
		ActiveMessage msg = (ActiveMessage)object;
		if (msg.isEnabled() && !TextUtils.isEmpty(msg.marketType))
		{
			// Both SO and ODD frames accept only "S" here.
			if (TextUtils.equals("S", msg.marketType) && (orderType == OrderType.SO || orderType == OrderType.ODD))
			{
				if (TextUtils.equals(msg.command, "ORDER"))
				{
					String title = TPParameters.getInstance().getStockOrderTitle();
					int position = findTabIndex(title);
					selectTab(position);
				}
				else if (TextUtils.equals(msg.command, "DEAL"))
				{

					String title = TPParameters.getInstance().getStockDealTitle();
					int position = findTabIndex(title);

					selectTab(position);
				}

				// Runs after the tab switch, so the account title on both trade pages follows the
				// report.
				applyAccount(msg.getAccount());
			}
			else if ((TextUtils.equals("F", msg.marketType) && orderType == OrderType.FO))
			{
				if (TextUtils.equals(msg.command, "ORDER"))
				{
					String title = TPParameters.getInstance().getFutureOrderTitle();
					int position = findTabIndex(title);

					selectTab(position);
				}
				else if (TextUtils.equals(msg.command, "DEAL"))
				{
					String title = TPParameters.getInstance().getFutureDealTitle();
					int position = findTabIndex(title);

					selectTab(position);
				}

				applyAccount(msg.getAccount());
			}
			else if (TextUtils.equals("E", msg.marketType) && orderType == OrderType.EO)
			{
				if (TextUtils.equals(msg.command, "ORDER"))
				{
					String title = "委回";
					int position = findTabIndex(title);

					selectTab(position);
				}
				else if (TextUtils.equals(msg.command, "DEAL"))
				{
					String title = "成回";
					int position = findTabIndex(title);

					selectTab(position);
				}

				applyAccount(msg.getAccount());
			}
			else if (TextUtils.equals("G", msg.marketType) && orderType == OrderType.GO)
			{
				if (TextUtils.equals(msg.command, "ORDER"))
				{
					String title = "委回";
					int position = findTabIndex(title);

					selectTab(position);
				}
				else if (TextUtils.equals(msg.command, "DEAL"))
				{
					String title = "成回";
					int position = findTabIndex(title);

					selectTab(position);
				}

				applyAccount(msg.getAccount());
			}
			else
			{
				// These locals hide the fields of the same names: here they hold the report's
				// market type and command.
				String accountType = msg.marketType;
				String type = msg.command;

				if (accountType != null && type != null)
				{
					String titleKey = "";
					String func = "";

					// For a market type other than these four, func and titleKey stay empty and
					// the event is still sent.
					if (accountType.equals("S"))
					{
						if (type.equals("ORDER"))
						{
							titleKey = TPParameters.getInstance().getStockOrderTitle();
						}
						else
						{
							titleKey = TPParameters.getInstance().getStockDealTitle();
						}

						func = "SO_Order";
					}
					else if (accountType.equals("F"))
					{
						if (type.equals("ORDER"))
						{
							titleKey = TPParameters.getInstance().getFutureOrderTitle();
						}
						else
						{
							titleKey = TPParameters.getInstance().getFutureDealTitle();
						}

						func = "FO_Order_Future";
					}
					else if (accountType.equals("E"))
					{
						if (type.equals("ORDER"))
						{
							titleKey = "ActivePopMsg_E_ORDER";
						}
						else
						{
							titleKey = "ActivePopMsg_E_DEAL";
						}

						func = "EO_Order_Future";
					}
					else if (accountType.equals("G"))
					{
						if (type.equals("ORDER"))
						{
							titleKey = "ActivePopMsg_G_ORDER";
						}
						else
						{
							titleKey = "ActivePopMsg_G_DEAL";
						}

						func = "GO_Order";
					}

					Bundle data = new Bundle();
					data.putString("FunctionType", "EventManager");
					data.putString("FunctionEvent", func);

					Bundle bundle = new Bundle();
					// The opened frame reads TitleKey in onCreateView to choose its starting tab.
					bundle.putString("TitleKey", titleKey);
					bundle.putBoolean("Back", false);
					data.putBundle("Config", bundle);

					function.doFunctionEvent(data);
				}
			}
		}
	}

	@Override
	public void onMessage(String first, String second, String third, Object object)
	{
	}

	@Override
	public void onViewAction(View view, String first, boolean isReverse)
	{
	}

	@Override
	public void onViewData(View line, String[] keys)
	{
	}

	@Override
	public void onAlert(String module, String message)
	{
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("ACCOUNT_INDEX", accountIndex);
	}

	/**
	 * With no page yet, SO gets a StockOrder and ODD an OrderFragment; other types stay null until
	 * buildTabs creates them. For ODD an existing page is always replaced.
	 */
	protected void ensureMainTrade()
	{
		if (mainTrade == null)
		{
			if (orderType == OrderType.SO)
				mainTrade = new StockOrder();
			else if (orderType == OrderType.ODD)
				mainTrade = new OrderFragment();
		}
		else if (orderType == OrderType.ODD)
		{
			mainTrade = new OrderFragment();
		}
	}

	@Override
	public boolean isReady()
	{
		return true;
	}


	/**
	 * Handles back navigation.
	 */
	public class BackNavigator
	{
		/**
		 * Pops the back stack of the manager holding this fragment when it has entries; otherwise
		 * the host returns to its menu, which requires the activity to implement IFunction.
		 */
		public void goBack()
		{
			if (getFragmentManager().getBackStackEntryCount() > 0)
				getFragmentManager().popBackStack();
			else
				((IFunction)activity).intoMenu(activity);
		}
	}

	/**
	 * Reads the frame's own fragments and tabTitles, so a page's key must equal its pager position
	 * and titles must follow the same order.
	 */
	private class OrderPagerAdapter
			extends FragmentPagerAdapter
	{
		private SparseArray<Fragment> fragments;
		private ArrayList<String> tabTitles;

		public OrderPagerAdapter(FragmentManager fm, SparseArray<Fragment> fragments, ArrayList<String> titles)
		{
			super(fm);
			this.fragments = fragments;
			this.tabTitles = titles;
		}

		@Override
		public int getCount()
		{
			// The count is the number of stored pages, which must match the number of titles.
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabTitles.get(position);
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment for the position is already in the
		 * manager; a missing key returns null.
		 */
		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE; // 讓 ViewPager 每次都重建 fragment
		}
	}
}
