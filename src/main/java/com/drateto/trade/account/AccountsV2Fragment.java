/*
 * Shows a user's account functions as swipeable tabs, one per account category that the shared
 * accounts object provides. Each tab holds an expandable list: an optional "交易功能" group of order
 * entries and a "帳務" group of query menus. The action bar shows the selected account, and tapping
 * it opens a picker fed by UserGroup. Menu taps build an AccountsDetail.Parameter and send it
 * through AccountsManager or the TP sender. Replies come back through onTelegramReceived, which
 * posts numbered messages to messageHandler, and that handler opens screens, web pages and
 * dialogs. onCreate must run before onCreateView because it sets userGroup, accountInfo,
 * accountsObject and tpAdapter, which the tab building reads.
 */
package com.drateto.trade.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.account.Defaults;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.StyleIds;
import app.ui.ids.ViewIds;
import app.core.ui.account.NicknameColors;
import app.account.setup.AccountListRouter;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.accounts.AccountHelper;
import com.drateto.securities.accounts.AccountIconHelper;
import com.drateto.securities.accounts.AccountIconHelper.ViewHolder;
import com.drateto.securities.accounts.AccountVariable;
import com.drateto.securities.accounts.AccountsManager;
import com.drateto.securities.accounts.AlertInfo;
import com.drateto.securities.accounts.SubPageDialog;
import com.drateto.securities.model.ForwardId;
import com.drateto.securities.model.PageModel;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountMenuHelper;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.JSONCollection;
import com.drateto.securities.object.TextViewStyler;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.DialogUtil;
import app.calnodex.Logger;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.PushSender;
import com.drateto.trade.widget.AutoResizeTextView;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.CustomDialog;
import com.drateto.widget.FloatingLotteryButton;
import com.drateto.widget.PagerSlidingTabStrip;
import com.drateto.widget.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Also acts as the telegram, page and error listener for its own AccountsManager, which is
 * registered in onCreate.
 */
public class AccountsV2Fragment extends AccountBaseFragment2
implements com.drateto.securities.phone.login.TelegramCallback, AccountsManager.OnPageListener, AccountsManager.OnErrorListener {
    /**
     * Detail records for the current accountType, kept in the same order as accountNames and
     * popupItems. The picker's position indexes all three lists, so refreshHeader reloads them
     * together.
     */
    protected List<UserDetailInfo> userDetails;
    protected AccountIconHelper listHelper;
    /**
     * Account numbers for the current accountType; picker picks split them on "-". A length above
     * one turns on the picker in refreshHeader.
     */
    private String[] accountNames = {""};
    /**
     * Labels shown in the account picker, one per entry of accountNames and in the same order.
     */
    private String[] popupItems = {""};
    /**
     * Text size in pixels for query-row titles, set in onCreateView by converting 18dp.
     */
    protected float textSize;
    /**
     * Custom action bar view; the smaller of its laid-out and measured width is the space header
     * labels are fitted to.
     */
    View actionBarView;
    TextView accountTypeText;
    TextView orderMenuText;
    /**
     * Set by showConfirmDialog. positiveKey is read again when the positive button is clicked, so
     * a later confirmation replaces the key an earlier open dialog would use.
     */
    private String positiveLabel;
    private String negativeLabel;
    private String positiveKey;
    /**
     * Command rows of the last bottom dialog, each as [name, code, content].
     */
    private String[][] menuCommands;
    private ViewPager pager;
    /**
     * Tab views and their titles, appended together by addMenuTabs so that a single index gives
     * the pager page, the title and currentTab.
     */
    protected ArrayList<View> pageViews;
    protected ArrayList<String> pageTitles;
    private AccountPagerAdapter pagerAdapter;

    private UserGroup userGroup;
    protected ACCInfo accountInfo;
    protected AccountsObject accountsObject;
    /**
     * Describes the current detail request. openMenuItem and MenuItemClickListener replace it,
     * openDetailPage and onPageCommand change it, and messageHandler hands it to the
     * AccountsDetail screen.
     */
    protected AccountsDetail.Parameter parameter;
    /**
     * Variable set passed to detail screens and sub-page dialogs; it is separate from the one
     * given to accountsManager.
     */
    public AccountVariable accountVariable;
    /**
     * Builds page data and sends page requests; it calls back into this fragment through
     * onPageCommand and onError.
     */
    protected AccountsManager accountsManager;

    /**
     * Supplies the loginHelper used for progress, notifications and sub-page dialogs; obtained in
     * onCreate.
     */
    private TPLibAdapter tpAdapter;
    /**
     * Picker dialog shown last; it stays null until showAccountPicker runs once.
     */
    private CustomDialog popupDialog;
    private AutoResizeTextView accountInfoText;
    private View multiAccountIcon;
    /**
     * Category code used for every UserGroup lookup: 0, 1, 2, 3 or 6, as mapped in setAccountType.
     */
    private int accountType = 0;
    private UserInfo userInfo;
    /**
     * Selected tab index. Persisted under "AccountsV2_TAB", restored in onCreate and reset to 0 by
     * addMenuTabs when it exceeds the number of tabs built.
     */
    private int currentTab = 0;
    /**
     * Maps a tab title to its menu rows, each as [name, code, command]. onCreateView replaces it
     * with a fresh table before the tabs are built.
     */
    protected Hashtable<String, String[][]> menuTable = new Hashtable<String, String[][]>();
    /**
     * onCreate sets this to true, so every tab gets the trading-function group filled from
     * collectMenuNames.
     */
    protected boolean multiAccountMode = false;

    /**
     * Applies an account picked in the picker: it selects the account in UserGroup, updates the
     * current user and redraws both header labels.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position is stored so that later code reads the same entry of accountNames.
            selectedIndex = position;
            // Each name must contain "-": its first two "-"-separated parts are passed separately,
            // and a name without "-" makes nameParts[1] throw.
            String[] nameParts = accountNames[selectedIndex].split("-");

            userGroup.selectAccount(accountType, nameParts[0], nameParts[1]);

            // Uses the same position in userDetails, so the two lists must stay parallel or a
            // different account's details would be applied.
            UserDetailInfo udi = userDetails.get(position);
            userGroup.setDetailInfo(accountType, udi);

            userInfo.updateCurrentUDI(udi);

            // Display label built from the nickname; it is fitted with a 16dp base size and then
            // set.
            String accInfo = udi.getDisplayName(udi.getNickName());

            // Fits to the narrower of the two widths, so text sized before layout finishes still
            // fits.
            int width = Math.min(actionBarView.getWidth(), actionBarView.getMeasuredWidth());
            DisplayUtil.fitText(accountInfoText, accInfo, width, DisplayUtil.dpToPx(activity, 16));
            accountInfoText.setText(accInfo);

            // Colours the label by account key and type only when custom account names are on;
            // otherwise the existing colour stays.
            if (accountInfo.isEnableCustomDisplayAccName()) {
                accountInfoText.setTextColor(
                        Color.parseColor(NicknameColors.getColor(activity, udi.getUniqueKey(), udi.getType())));
            }

            // Refits the category label, because the header width may differ from the last fit.
            DisplayUtil.fitText(accountTypeText, pageTitles.get(currentTab), width, DisplayUtil.dpToPx(activity, 12));

            // The picker is only shown through showAccountPicker; a click arriving before that
            // leaves nothing to dismiss.
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
        }
    };
    /**
     * Index of the last picked entry in accountNames.
     */
    private int selectedIndex;
    /**
     * Screen width in pixels, read in onCreateView and used as the fitting width for query rows.
     */
    protected int screenWidth = 0;

    /**
     * Handles message codes posted from onTelegramReceived and elsewhere on the handler's looper:
     * 1 and 2 open AccountsDetail, 3 shows a message, 4 opens a web page, 5 an alert that can run
     * a command, 7 a notification, 17 a confirmation, and 24 passes a URL to the login helper.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply with HTML data: the progress is closed and the reply, variable and
                // parameter are packed as "args" inside "Config" for the AccountsDetail event.
                case 1:
                    tpAdapter.loginHelper.dismissProgress();
                    PassArguments pass = new PassArguments(
                            (AccountsObject) msg.obj, accountVariable,
                            parameter);

                    // Every event bundle here has the same shape: FunctionType "EventManager", the
                    // event name, and a nested "Config" bundle with the arguments.
                    Bundle configBundle = new Bundle();
                    configBundle.putString("FunctionType", "EventManager");
                    configBundle.putString("FunctionEvent", "AccountsDetail");

                    Bundle b = new Bundle();
                    b.putBundle("args", pass.toBundle());

                    configBundle.putBundle("Config", b);
                    function.doFunctionEvent(configBundle);
                    break;
                // Posted by onPageCommand with the command after its UST value is replaced; the
                // login helper sends it with this fragment as the callback target.
                case 24:
                    String url = (String) msg.obj;
                    tpAdapter.loginHelper.sendNotification(AccountsV2Fragment.this, url);
                    break;
                // Same route as code 1, but carries the JSON collection produced for the CAP
                // product's WJIP reply.
                case 2:
                    tpAdapter.loginHelper.dismissProgress();
                    PassArguments pass2 = new PassArguments(
                            (JSONCollection) msg.obj, accountVariable, parameter);

                    Bundle configBundle2 = new Bundle();
                    configBundle2.putString("FunctionType", "EventManager");
                    configBundle2.putString("FunctionEvent", "AccountsDetail");

                    Bundle b2 = new Bundle();
                    b2.putBundle("args", pass2.toBundle());

                    configBundle2.putBundle("Config", b2);
                    function.doFunctionEvent(configBundle2);
                    break;
                // Despite its name, showToast shows a message dialog.
                case 3:
                    showToast((String) msg.obj);
                    break;
                // Opens the reply's URL in the in-app web screen, titled with the current
                // parameter title; the key spelling "webviewrul" is what the receiving event
                // reads.
                case 4:
                    Bundle configBundle3 = new Bundle();
                    configBundle3.putString("FunctionType", "EventManager");
                    configBundle3.putString("FunctionEvent", "ShowTradeWebUrl");

                    Bundle parameters = new Bundle();
                    parameters.putString("webviewtitle", AccountsV2Fragment.this.parameter.title);
                    parameters.putString("webviewrul", ((AccountsObject) msg.obj).getUrl());
                    // For SKIS the URL is split at its first "?" and sent by POST: "page?a=1&b=2"
                    // loads "page" with body "a=1&b=2". A URL without "?" is loaded as given.
                    if ("SKIS".equals(accountInfo.getTPProdID())) {
                        String initURL = ((AccountsObject) msg.obj).getUrl();
                        if (null != initURL && initURL.indexOf("?") != -1) {
                            String ITmpinitURL = initURL.substring(0, initURL.indexOf("?"));
                            String strPostData = initURL.substring(initURL.indexOf("?") + 1);
                            parameters.putBoolean("UsePostMethod", true);
                            parameters.putString("postData", strPostData);
                            parameters.putString("webviewrul", ITmpinitURL);
                        }
                    }
                    configBundle3.putBundle("Config", parameters);
                    function.doFunctionEvent(configBundle3);
                    break;
                // The alert's HTML message is shown, and its OK button runs the attached command
                // through showMessageDialog.
                case 5:
                    AlertInfo returnInfo = (AlertInfo) msg.obj;
                    if (returnInfo != null) {
                        showMessageDialog(returnInfo.message, returnInfo.command);
                    }
                    break;
                // Plain notification. Both OK and cancel only close it; the no-account checks use
                // this code.
                case 7:
                    new AlertDialog.Builder(
                            activity)
                            .setTitle(
                                    ACCInfo.getMessage("MSG_NOTIFICATION"))
                            .setMessage((String) msg.obj)
                            .setPositiveButton(
                                    ACCInfo.getMessage("OK"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                // Closes the function progress dialog before asking, so the confirmation is not
                // hidden behind it.
                case 17:
                    function.dismissProgressDialog();
                    showConfirmDialog((AccountsObject) msg.obj);
                    break;
            }
        }
    };

    /**
     * Failure path for replies: pending entries in the user group's queue are dropped and the
     * progress is closed. A null or empty message shows nothing.
     */
    private void handleError(String message) {
        this.userGroup.getQueue().clear();
        this.tpAdapter.loginHelper.dismissProgress();
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }

    /**
     * Persists the tab first, then moves the pager, then updates the header, order menu and stored
     * name through selectTabByName, all keyed by the same index.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        this.sharedPreferences.edit().putInt("AccountsV2_TAB", tab).apply();
        this.pager.setCurrentItem(tab);
        selectTabByName(this.pageTitles.get(tab));
    }

    /**
     * When MENU_I26 is configured, the account-manager entry is always hidden. Otherwise only key
     * input mode 4 changes it: 100005 shows it, 100003 leaves it as is, and any other product type
     * hides it.
     */
    private void updateOrderMenuVisibility() {
        if (hasMenuI26()) {
            orderMenuText.setVisibility(View.INVISIBLE);
            return;
        }


        if (4 == accountInfo.getCA_GENKEY_INPUT_MODE()) {
            switch (CommonInfo.productType) {
                case 100003:
                    break;

                case 100005:
                    orderMenuText.setVisibility(View.VISIBLE);
                    break;
                default:
                    orderMenuText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Works in two modes. With a null holder it appends labels to items. With a holder it binds
     * the one row whose label equals selected and returns on the first match.
     */
    private void addStockMenus(String tabTitle, ViewHolder holder,
                               ArrayList<String> items, String selected) {
        String menuKey = AccountHelper.getMenuTypeKey(tabTitle);
        int count = 0;
        // The odd-lot entry exists only on the "證券" tab when odd-lot trading is on; its label
        // comes from the ODDLOT_ORDER message property.
        if (this.accountInfo.getOpenOddLotTrading() && tabTitle.equals("證券")) {
            Properties messageProperties = CommonUtility.loadMessageProperties(activity);
            String ORDER = messageProperties.getProperty("ODDLOT_ORDER");
            String position = "";
            // Position is the 1-based index of the last matching label, or "" when absent. For
            // example, items [X, ORDER] give "2".
            for (int i = 0; i < items.size(); i++) {
                if (ORDER.equals(items.get(i))) {
                    position = String.valueOf(i + 1);
                }
            }

            // Binding path: the odd-lot row checks for a securities account, records the
            // navigation, and then fires the ODDLOT_Order event.
            if (holder != null && selected.equals(ORDER)) {
                setupOrderButton(ORDER, position, new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        final String title = tabTitle;
                        if (!AccountHelper.hasAccount(title)) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(7, ACCInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE")));
                            return;
                        }

                        TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_TO_ORDER", "product_type", "證券");
                        Bundle configBundle = new Bundle();
                        configBundle.putString("FunctionType", "EventManager");
                        configBundle.putString("FunctionEvent", "ODDLOT_Order");
                        configBundle.putBundle("Config", new Bundle());
                        function.doFunctionEvent(configBundle);
                    }
                }, holder);
            } else {
                // In collection mode selected is "", so ORDER is appended. When binding a row,
                // selected comes from items, so nothing is appended here.
                if (!items.contains(selected)) {
                    items.add(ORDER);
                }
            }
        }

        // Server-supplied menu items for the tab's menu type follow. Labels already in items are
        // skipped, so a label appears only once.
        if (menuKey != null) {
            List<AccountMenuHelper.MenuItem> menus = this.accountsObject.getMenuHelper().getMenuItems(menuKey);
            if ((menus != null) && (!menus.isEmpty()))
                while (count < menus.size()) {
                    AccountMenuHelper.MenuItem menu = menus.get(count);
                    String title = menu.itemName;
                    // Binding stops at the first server item with the selected label; the later
                    // adders called by addMenuItems still run, but none of them matches that
                    // label.
                    if ((holder != null) && (selected.equals(title))) {
                        bindMenuItem(menu, count, holder);
                        return;
                    }
                    if (!items.contains(title)) {
                        items.add(title);
                    }
                    count++;
                }
        }
    }

    /**
     * Adds entries only on the "期權" tab. The call order sets the order of entries in the trading
     * group, and with it their row numbers.
     */
    private void addOptionMenus(String tabTitle, ViewHolder holder, ArrayList<String> items, String selected) {
        if (!tabTitle.equals("期權")) {
            return;
        }

        // Each entry gets its own event bundle; "c39_product_type" tells OrderClickListener which
        // product type to record.
        Bundle configBundle = createFunctionBundle("FO_Order_Option");
        configBundle.putString("c39_product_type", "選擇權");
        addOrderEntry(tabTitle, holder, items, selected,
                accountInfo.lookupMessageKey("OPTIONS_ORDER", "選擇權下單"),
                "Option", configBundle);

        // The stop-order entry checks for an account unless the product is PSC, and always runs
        // the single-account message check.
        if (accountInfo.isFoStop()) {
            Bundle stopConfigBundle = createFunctionBundle("FO_Order_Stop");
            stopConfigBundle.putString("c39_product_type", "選擇權");
            addOrderEntryInternal(tabTitle, holder, items, selected,
                    accountInfo.lookupMessageKey("FO_ORDER_STOP", "期權停損下單"),
                    "StopOrder", stopConfigBundle,
                    !ACCInfo.getInstance().getTPProdID().equals("PSC"), true);
        }

        if (accountInfo.isFoOrderTouch()) {
            Bundle touchConfigBundle = createFunctionBundle("FO_Order_Touch");
            touchConfigBundle.putString("c39_product_type", "選擇權");
            addConditionOrderEntry(tabTitle, holder, items, selected,
                    accountInfo.lookupMessageKey("FO_ORDER_TOUCH", "期權條件下單"),
                    "ConditionOrder", touchConfigBundle, true);
        }

        if (accountInfo.isFoOrderTouchFutures()) {
            Bundle touchFutBundle = createFunctionBundle("FO_Order_Touch_Futures");
            touchFutBundle.putString("c39_product_type", "選擇權");
            addConditionOrderEntry(tabTitle, holder, items, selected,
                    accountInfo.lookupMessageKey("FUTURES_CONDITION_ORDER", "期貨條件下單"),
                    "W1001", touchFutBundle, true);
        }

        // Unlike the other entries, this bundle carries no c39_product_type, so OrderClickListener
        // records no product type for it.
        if (accountInfo.isFoOrderTouchOption()) {
            Bundle touchOptBundle = createFunctionBundle("FO_Order_Touch_Option");
            addConditionOrderEntry(tabTitle, holder, items, selected,
                    accountInfo.lookupMessageKey("OPTION_CONDITION_ORDER", "選擇權條件下單"),
                    "Option", touchOptBundle, true);
        }
    }

    /**
     * Adds the overseas option order entry only on the overseas futures tab, and only when the
     * MENU_Code setting contains the text "MENU_I204".
     */
    private void addOverseasOptionMenu(String tabTitle, ViewHolder holder,
                                       ArrayList<String> items, String selected) {
        boolean IS_OVERSEA_OPTION = tabTitle.equals(AccountHelper.overseasFuturesName);
        boolean flag = true;
        if (IS_OVERSEA_OPTION) {
            Properties configProperties = CommonUtility.getConfigProperties(activity);
            String MENU_Code = configProperties.getProperty("MENU_Code");
            // Uses a substring test, so any MENU_Code value containing that text enables the
            // entry.
            if (!MENU_Code.contains("MENU_I204")) {
                flag = false;
            }

            if (flag) {
                Bundle configBundle = new Bundle();
                configBundle.putString("FunctionType", "EventManager");
                Bundle configInfo = new Bundle();
                // The V2 order screen has its own option event; the older screen reuses EO_Order
                // with the OverSeasOptionOrder flag.
                if (CommonInfo.isUsingOrderScreenV2) {
                    configBundle.putString("FunctionEvent", "EO_Order_Option");
                } else {
                    configBundle.putString("FunctionEvent", "EO_Order");
                    configInfo.putBoolean("OverSeasOptionOrder", true);
                }
                configBundle.putBundle("Config", configInfo);
                addConditionOrderEntry(tabTitle, holder, items, selected, "海外選擇權下單", "Option", configBundle, true);
            }
        }
    }

    /**
     * Records the command as "code=content" and the title in parameter before sending, so the
     * reply handler finds them when it opens the detail screen.
     */
    private void openDetailPage(String menuCode, String menuName, String content) {
        parameter.setCommand(menuCode + "=" + content);
        parameter.title = menuName;

        // Content starting with "[" or "{" is opened as a sub page as is; any other content
        // becomes page data that is sent at once.
        if (content.startsWith("[") || content.startsWith("{")) {
            accountsManager.openSubPage(menuCode, content, null);
        } else {
            HashMap<String, String> info = new HashMap<>();
            String PAGEDATA = accountsManager.buildPageData(content, info);
            parameter.pageData = PAGEDATA;
            accountsManager.sendPageData(parameter.pageData, true);
        }
    }
    /**
     * Lists the sub-commands of a "%" menu code as buttons in a dialog. A code with no commands
     * shows nothing.
     */
    private void showBottomDialog(String menuCode, String menuName) {
        menuCommands = accountsObject.getMenuCommands(menuCode);

        // menuCommands is assigned before this check, so a null result also clears the previous
        // list.
        if (menuCommands == null) return;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.androidcht_ui_account_bottom_dialog, null);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(ViewIds.androidcht_ui_account_bottom_dialog_titleTextView)).setText(menuName);
        LinearLayout group = dialog.findViewById(ViewIds.androidcht_ui_account_bottom_dialog_button_view);

        // One button per row, labelled with the row's name.
        for (int i = 0; i < menuCommands.length; i++) {
            Button button = (Button) inflater.inflate(LayoutRes.androidcht_ui_account_button, null);
            button.setText(menuCommands[i][0]);
            // The whole row is stored as the button tag, so the shared listener reads the name,
            // code and content of the button that was clicked.
            button.setTag(menuCommands[i]);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] cmd = (String[]) v.getTag();
                    String content = cmd[2];
                    String menuCode = cmd[1];
                    String menuName = cmd[0];
                    parameter.title = menuName;
                    openDetailPage(menuCode, menuName, content);
                    dialog.dismiss();
                }
            });
            group.addView(button);
        }

        // The separate cancel button only closes the dialog; the dialog can also be cancelled by
        // back.
        Button cancel = dialog.findViewById(ViewIds.androidcht_ui_account_bottom_dialog_button);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogFactory.showWithBackground(dialog, null);
    }

    /**
     * Builds the standard EventManager bundle with an empty Config, for callers that add their own
     * keys afterwards.
     */
    private Bundle createFunctionBundle(String funcName) {
        Bundle configBundle = new Bundle();
        configBundle.putString("FunctionType", "EventManager");
        configBundle.putString("FunctionEvent", funcName);
        configBundle.putBundle("Config", new Bundle());
        return configBundle;
    }

    /**
     * 移除代碼屬於排除清單的選單項目
     */
    private String[][] filterMenus(String[][] menuItems) {
        // Rows whose code (column 1) equals one of these keys are dropped; the loops compare
        // against exactly four keys.
        String[] excludedKeys = {"@SKIS", "@MLSBB", "@FTSINC", "@HOSOPTDAA"};

        // First pass counts the rows to keep. When nothing matches, the same array comes back
        // unchanged, including rows with an empty code.
        int retainedCount = 0;
        for (int i = 0; i < menuItems.length; i++) {
            retainedCount++;
            for (int j = 0; j < 4; j++) {
                if (menuItems[i][1].equals(excludedKeys[j])) {
                    retainedCount--;
                }
            }
        }

        // Returning the input array means callers share it with accountsObject instead of getting
        // a copy.
        if (retainedCount == menuItems.length) {
            return menuItems;
        }

        // Sized by the count, which does not subtract empty codes. Codes ["@A", "@SKIS", ""] give
        // length 2, but only "@A" is written, so copyOf trims the result to 1.
        String[][] filteredItems = new String[retainedCount][];
        int writeIndex = 0;
        for (int i = 0; i < menuItems.length; i++) {
            String code = menuItems[i][1];
            boolean shouldRemove = false;

            for (int j = 0; j < 4; j++) {
                if (code.equals(excludedKeys[j])) {
                    shouldRemove = true;
                    break;
                }
            }

            // The second pass also drops rows with an empty code, which the first pass kept.
            if (!code.equals("") && !shouldRemove) {
                filteredItems[writeIndex] = menuItems[i];
                writeIndex++;
            }
        }
        return Arrays.copyOf(filteredItems, writeIndex);
    }

    /**
     * Plain order entry: requires an account but skips the single-account message check.
     */
    private void addOrderEntry(String tabTitle, ViewHolder holder, ArrayList<String> items,
                               String selected, String orderLabel, String key, Bundle bundle) {
        addOrderEntryInternal(tabTitle, holder, items, selected, orderLabel, key, bundle, true, false);
    }

    /**
     * forceAccount turns on the single-account message check in OrderClickListener; the account
     * check is always on.
     */
    private void addConditionOrderEntry(String tabTitle, ViewHolder holder, ArrayList<String> items,
                                        String selected, String orderLabel, String key, Bundle bundle, boolean forceAccount) {
        addOrderEntryInternal(tabTitle, holder, items, selected, orderLabel, key, bundle, true, forceAccount);
    }

    /**
     * Binds when the row's label matches, otherwise appends the label once. Callers pick the
     * checks through the two flags.
     */
    private void addOrderEntryInternal(String tabTitle, ViewHolder holder, ArrayList<String> items,
                                       String selected, String orderLabel, String key, Bundle bundle,
                                       boolean validateAccount, boolean validateSubAccount) {
        if ((holder != null) && (selected.equals(orderLabel))) {
            // An empty key falls back to "W9999" before being passed as the circle text.
            String circleKey = TextUtils.isEmpty(key) ? "W9999" : key;
            OrderClickListener clickTarget = new OrderClickListener(tabTitle, bundle, validateAccount, validateSubAccount);
            setupOrderButton(orderLabel, circleKey, clickTarget, holder);
        } else if (!items.contains(orderLabel)) {
            items.add(orderLabel);
        }
    }

    /**
     * Reports whether the comma-separated MENU_Code setting has an entry exactly equal to
     * "MENU_I26". There is no trimming, so " MENU_I26" does not match, and a missing setting gives
     * false.
     */
    private boolean hasMenuI26() {
        String menuData = this.configProperties.getProperty("MENU_Code");
        String[] menuItems = null;
        if (menuData != null) {
            menuItems = menuData.split(",");
        }

        boolean found = false;
        if ((menuItems != null) && (menuItems.length != 0)) {
            int count = menuItems.length;
            for (int i = 0; i < count; i++) {
                if (menuItems[i].equals("MENU_I26")) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Shows HTML content with a single OK button. OK turns defaultUrl into page data and sends it
     * through onPageCommand, which also shows progress.
     */
    private void showMessageDialog(String htmlContent, String defaultUrl) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(ACCInfo.getMessage("MSG_NOTIFICATION"))
                .setMessage(Html.fromHtml(htmlContent))
                .setPositiveButton(ACCInfo.getMessage("OK"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh map is passed to buildPageData for each click.
                                HashMap<String, String> info = new HashMap<String, String>();
                                String PAGEDATA = accountsManager.buildPageData(defaultUrl, info);
                                onPageCommand(null, PAGEDATA);
                            }
                        }).show();
    }

    /**
     * Full-screen dialog that POSTs params[4] as UTF-8 to params[3]; callers only use it when
     * params has at least five entries.
     */
    private void showWebDialog(final String[] params) {
        final Dialog dialog = new Dialog(activity, StyleIds.MyFullScreenDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(LayoutRes.account_web_view_dialog, null);

        Button closeBtn = view.findViewById(ViewIds.close_btn);
        closeBtn.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
        closeBtn.setTextColor(Color.WHITE);
        closeBtn.setText("  " + ACCInfo.getMessage("BACK") + "  ");
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final WebView webView = view.findViewById(ViewIds.url_webview);

        // The content is loaded before the view is set, and the same start request is replayed by
        // the key handler below.
        webView.postUrl(params[3], EncodingUtils.getBytes(params[4], "UTF-8"));
        dialog.setContentView(view);

        // Handles every key event while the dialog shows, not only back; returning true consumes
        // it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Without history the method returns false, so the dialog's default handling, such
                // as closing on back, runs.
                if (webView.canGoBack()) {
                    WebBackForwardList list = webView.copyBackForwardList();
                    // On the second history entry: if already on the start URL the key is
                    // consumed; otherwise the start page is re-posted and the history is cleared.
                    if (list.getCurrentIndex() == 1) {
                        if (webView.getUrl().toString().equals(params[3])) {
                            return true;
                        } else {
                            webView.postUrl(params[3], EncodingUtils.getBytes(params[4], "UTF-8"));
                            webView.clearHistory();
                            return true;
                        }
                    } else {
                        // At the first entry the key is consumed; deeper entries go back one page
                        // and still return false.
                        if (list.getCurrentIndex() == 0) {
                            return true;
                        } else {
                            webView.goBack();
                        }
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Reloads the account lists for accountType and redraws both header labels to fit the action
     * bar. The account label falls back to "無此類型帳號" in white when no account of that type is set.
     */
    private void refreshHeader() {
        final UserDetailInfo udi = userGroup.getDetailInfo(accountType);
        accountNames = userGroup.getAccountNumbers(activity, accountType);
        this.popupItems = userGroup.getAccountNames2(activity, accountType);
        userDetails = userGroup.getUserDetailList(activity, accountType);

        // Base sizes are reset to 16sp and 12sp before fitting, so an earlier shrink does not
        // carry over to a longer label.
        final int width = Math.min(actionBarView.getWidth(), actionBarView.getMeasuredWidth());
        accountInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        accountTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        DisplayUtil.fitText(accountTypeText, pageTitles.get(currentTab), width, DisplayUtil.dpToPx(activity, 12));
        if (udi != null) {
            DisplayUtil.fitText(accountInfoText, udi.getDisplayName(udi.getNickName()), width, DisplayUtil.dpToPx(activity, 16));
            if (accountInfo.isEnableCustomDisplayAccName()) {
                accountInfoText.setTextColor(
                        Color.parseColor(NicknameColors.getColor(activity, udi.getUniqueKey(), udi.getType())));
            }
        } else {
            DisplayUtil.fitText(accountInfoText, "無此類型帳號", width, DisplayUtil.dpToPx(activity, 16));
            accountInfoText.setTextColor(Color.WHITE);
        }

        // The picker opens only when there is more than one account; otherwise both labels lose
        // the click handlers that createActionBar set.
        if (accountNames != null && accountNames.length > 1) {
            accountInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountPicker();
                }
            });
            accountTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountPicker();
                }
            });
        } else {
            accountTypeText.setOnClickListener(null);
            accountInfoText.setOnClickListener(null);
        }

        // The multi-account icon is hidden when the list is null or holds exactly one account, and
        // shown in every other case.
        if ((accountNames == null || accountNames.length == 1) && multiAccountIcon != null)
            multiAccountIcon.setVisibility(View.GONE);
        else if (multiAccountIcon != null)
            multiAccountIcon.setVisibility(View.VISIBLE);
    }

    private void showConfirmDialog(AccountsObject reply) {
        positiveKey = null;
        positiveLabel = null;
        negativeLabel = null;
        // Only text before the first ":" is shown, so content must not contain a colon.
        String[] confirmInfos = reply.getConfirmMessages()[0].split(":");
        String content = confirmInfos[0];

        // With no ":" part, both labels stay null; the positive button is then labelled "確定" and
        // does nothing when clicked.
        if (confirmInfos.length > 1) {
            confirmInfos = confirmInfos[1].split(";");
            String[] positive = confirmInfos[0].split(",");
            positiveLabel = positive[0];

            if (positive.length > 1) {
                positiveKey = positive[1];
            }

            // The negative key is parsed but not stored; the negative button only closes the
            // progress dialog.
            if (confirmInfos.length > 1) {
                String[] negative = confirmInfos[1].split(",");
                negativeLabel = negative[0];

                if (negative.length > 1) {
                    String negativeKey = negative[1];
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("確認訊息").setMessage(content);
        if (positiveLabel != null) {
        } else if (!TextUtils.isEmpty(positiveKey)) {
            positiveLabel = positiveKey;
        } else {
            positiveLabel = "確定";
        }
        // The positive click opens a sub-dialog only when a key was given and the reply maps it to
        // a command.
        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(positiveKey) && reply.hasCommand(positiveKey)) {
                    String command = reply.getCommandMap().get(positiveKey);
                    openSubDialog(command);
                }
            }
        });

        // The negative button is added only when a label was parsed.
        if (!TextUtils.isEmpty(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    function.dismissProgressDialog();
                }
            });
        }

        builder.show();
    }

    /**
     * 调整位置到指定的帐户
     */
    private void setAccountType(String title) {
        // Maps the tab title to its category code: 證券 0, 期權 1, sub-brokerage 2, overseas futures
        // 3, 基金 6. Any other title leaves accountType as it was, and the header is refreshed
        // either way.
        if (title.equals("證券")) {
            accountType = 0;
        } else if (title.equals("期權")) {
            accountType = 1;
        } else if (title
                .equals(AccountHelper.subBrokerageName)) {
            accountType = 2;
        } else if (title
                .equals(AccountHelper.overseasFuturesName)) {
            accountType = 3;
        } else if (title.equals("基金")) {
            accountType = 6;
        }
        refreshHeader();
    }

    /**
     * Builds a new picker each time from popupItems. Picks go to itemClickListener, and the dialog
     * is kept so the listener can close it.
     */
    private void showAccountPicker() {
        CustomDialog.SelectDialogBuilder builder = new CustomDialog.SelectDialogBuilder(activity);
        // The picker is made cancelable only when custom fonts are on.
        if (ACCInfo.getInstance().isUseCustomFonts())
            builder.setCancelable(true);
        builder.setTitle("請選擇");
        builder.setItems(popupItems, itemClickListener);

        popupDialog = (CustomDialog) builder.create();
        popupDialog.show();
    }

    /**
     * Posts to the activity's UI thread, so reply callbacks can call it from any thread; it shows
     * a message dialog, not a Toast.
     */
    private void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogFactory.createMessageDialog(activity, msg).show();
            }
        });
    }

    /**
     * 將指令中 UST= 後的值換成目前的設定
     */
    public static String replaceUstType(String source) {
        // Replaces the single character after the first "UST=" with CommonInfo.USType. With USType
        // "1", "A=1&UST=0&B=2" becomes "A=1&UST=1&B=2". The source must contain "UST=" followed by
        // at least one character, or substring throws.
        return source.substring(0, source.indexOf("UST=") + 4)
                + CommonInfo.USType
                + source.substring(source.indexOf("UST=") + 5, source.length());
    }

    /**
     * 開啟子頁面對話框
     *
     * @param commands 子頁面指令
     */
    private void openSubDialog(String commands) {
        // The title is the text inside a leading "[...]" or "{...}": "[Detail]cmd" gives "Detail".
        // Commands without such a prefix open with a null title.
        String title = (commands.startsWith("[") || commands.startsWith("{")) ?
                (commands.startsWith("[") ?
                        commands.substring(commands.indexOf("[") + 1, commands.indexOf("]")) :
                        commands.substring(commands.indexOf("{") + 1, commands.indexOf("}")))
                : null;
        // Each call creates its own dialog, and its page actions go back to this fragment through
        // PageActionHandler.
        SubPageDialog dialog = new SubPageDialog(activity, accountVariable,
                tpAdapter.loginHelper, tpAdapter);
        dialog.setPageActionListener(new PageActionHandler(activity, function));
        dialog.open(title, commands);
    }

    /**
     * Called by AccountsManager and showMessageDialog. It shows progress, stores the command as
     * page data, updates its UST value, and then hands the command to the login helper through
     * message 24.
     */
    @Override
    public void onPageCommand(String menuCode, String funcCommand) {
        tpAdapter.loginHelper.showProgress(ACCInfo.getMessage("A_PAGE_DATA_LOADING"));
        parameter.pageData = funcCommand;
        // The replacement runs only when "UST=" is present, which replaceUstType needs.
        if (!TextUtils.isEmpty(funcCommand) && funcCommand.contains("UST=")) {
            funcCommand = replaceUstType(funcCommand);
            parameter.pageData = funcCommand;
        }
        // Posting instead of calling directly moves the notification onto the handler's looper.
        messageHandler.sendMessage(messageHandler.obtainMessage(24, funcCommand));
    }

    /**
     * Adds a tab for each category whose menus exist, in a fixed order: 證券, 期權, sub-brokerage,
     * overseas futures, 基金. Each tab's rows go into menuTable under the same title the adapter
     * later reads.
     */
    protected void addMenuTabs() {
        // With multi-securities on, rows are run through filterMenus, which removes the excluded
        // codes.
        if (this.accountsObject.getStockMenus() != null) {
            if (this.accountInfo.getMULTI_SECURITIES()) {
                this.menuTable.put("證券", filterMenus(this.accountsObject.getStockMenus()));
            } else {
                this.menuTable.put("證券", this.accountsObject.getStockMenus());
            }
            this.pageViews.add(createAccountTabView("證券"));
            this.pageTitles.add("證券");
        }
        if (this.accountsObject.getFuturesMenus() != null) {


            if (this.accountInfo.getMULTI_SECURITIES()) {
                this.menuTable.put("期權", filterMenus(this.accountsObject.getFuturesMenus()));
            } else {
                this.menuTable.put("期權", this.accountsObject.getFuturesMenus());
            }


            this.pageViews.add(createAccountTabView("期權"));
            this.pageTitles.add("期權");
        }
        // Sub-brokerage and overseas futures tabs are added only when multi-securities is off, so
        // inside these blocks the unfiltered rows are stored.
        if ((this.accountsObject.getSubBrokerageMenus() != null)
                && (!this.accountInfo.getMULTI_SECURITIES())) {
            if (this.accountInfo.getMULTI_SECURITIES()) {
                this.menuTable.put(AccountHelper.subBrokerageName, filterMenus(this.accountsObject.getSubBrokerageMenus()));
            } else {
                this.menuTable.put(AccountHelper.subBrokerageName, this.accountsObject.getSubBrokerageMenus());
            }


            this.pageViews
                    .add(createAccountTabView(AccountHelper.subBrokerageName));
            this.pageTitles
                    .add(AccountHelper.subBrokerageName);
        }
        if ((this.accountsObject.getOverseasFuturesMenus() != null)
                && (!this.accountInfo.getMULTI_SECURITIES())) {

            if (this.accountInfo.getMULTI_SECURITIES()) {
                this.menuTable.put(AccountHelper.overseasFuturesName, filterMenus(this.accountsObject.getOverseasFuturesMenus()));
            } else {
                this.menuTable.put(AccountHelper.overseasFuturesName, this.accountsObject.getOverseasFuturesMenus());
            }


            this.pageViews
                    .add(createAccountTabView(AccountHelper.overseasFuturesName));
            this.pageTitles
                    .add(AccountHelper.overseasFuturesName);
        }
        if (this.accountsObject.getFundMenus() != null) {
            if (this.accountInfo.getMULTI_SECURITIES()) {
                this.menuTable.put("基金", filterMenus(this.accountsObject.getFundMenus()));
            } else {
                this.menuTable.put("基金", this.accountsObject.getFundMenus());
            }
            this.pageViews.add(createAccountTabView("基金"));
            this.pageTitles.add("基金");
        }

        // A tab index restored from preferences may point past the tabs actually built, for
        // example 4 when only two exist; it falls back to the first tab.
        if (this.currentTab >= this.pageTitles.size()) {
            this.currentTab = 0;
        }
    }

    /**
     * Builds the trading group of a tab. With a null holder it collects labels into items; with a
     * holder it binds the row labelled selected. The tab's own order entry comes first, followed
     * by option, overseas option, other, stock and extra entries.
     */
    protected void addMenuItems(String tabTitle, ViewHolder holder,
                                ArrayList<String> items, String selected, int index){
        // Fund tabs have no direct order entry; any other tab defaults to its title plus "下單".
        String orderLabel = tabTitle.equals("基金") ? "" : tabTitle
                + "下單";
        // The futures and options tab takes its label from FUTURES_ORDER_NAME, and the
        // OPTION_ORDER_NAME message property overrides it when present.
        if (tabTitle.equals("期權")) {
            orderLabel = ACCInfo.getInstance().lookupMessageKey("FUTURES_ORDER_NAME",
                    "期貨下單");
            if (CommonUtility.loadMessageProperties(activity)
                    .containsKey("OPTION_ORDER_NAME")) {
                orderLabel = CommonUtility
                        .loadMessageProperties(activity)
                        .getProperty("OPTION_ORDER_NAME");
            }
        } else if (tabTitle.equals(AccountHelper.overseasFuturesName)) {
            orderLabel = ACCInfo.getInstance().lookupMessageKey("OVERSEA_FUTURES_ORDER_NAME", "海外期貨下單");
            // On the V2 order screen, the EO_ORDER_FUTURE message wins; otherwise the
            // OVERSEA_OPTION_ORDER_NAME property overrides the default.
            if (CommonInfo.isUsingOrderScreenV2 && ACCInfo.getInstance().checkMessage("EO_ORDER_FUTURE")) {
                orderLabel = ACCInfo.getInstance().getMessage("EO_ORDER_FUTURE");
            } else if (CommonUtility.loadMessageProperties(activity)
                    .containsKey("OVERSEA_OPTION_ORDER_NAME")) {
                orderLabel = CommonUtility
                        .loadMessageProperties(activity)
                        .getProperty("OVERSEA_OPTION_ORDER_NAME");
            }
        }

        // When this row is the tab's order entry, it is bound and the method returns, so none of
        // the other adders runs for it.
        if ((holder != null) && (selected.equals(orderLabel))) {
            // The row number becomes the circle text passed to setupOrderButton.
            String circle = String.valueOf(index);
            setupOrderButton(orderLabel, circle, new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // The account check runs at click time, so accounts added after the list was
                    // built are seen.
                    if (!AccountHelper.hasAccount(tabTitle)) {
                        messageHandler
                                .sendMessage(messageHandler.obtainMessage(7,
                                        ACCInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE")));
                        return;
                    }
                    // Picks the order event by tab: SO_Order, FO_Order_Future, GO_Order, or
                    // EO_Order_Future or EO_Order depending on the order screen. It also records
                    // which product type navigated to ordering.
                    Bundle configBundle = new Bundle();
                    configBundle.putString("FunctionType", "EventManager");
                    if (tabTitle.equals("證券")) {
                        TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_TO_ORDER",
                                "product_type", "證券");
                        configBundle.putString("FunctionEvent", "SO_Order");
                    } else {
                        if (tabTitle.equals("期權")) {
                            TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_TO_ORDER",
                                    "product_type", "期貨");
                            configBundle.putString("FunctionEvent", "FO_Order_Future");
                        } else {
                            if (tabTitle.equals(AccountHelper.subBrokerageName)) {
                                TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_TO_ORDER",
                                        "product_type", "複委託");
                                configBundle.putString("FunctionEvent", "GO_Order");
                            } else {
                                if (tabTitle.equals(AccountHelper.overseasFuturesName)) {
                                    TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_TO_ORDER",
                                            "product_type", "海期");
                                    if (CommonInfo.isUsingOrderScreenV2) {
                                        configBundle.putString("FunctionEvent", "EO_Order_Future");
                                    } else {
                                        configBundle.putString("FunctionEvent", "EO_Order");
                                    }
                                }
                            }
                        }
                    }
                    configBundle.putBundle("Config", new Bundle());
                    function.doFunctionEvent(configBundle);
                }
            }, holder);
            return;
        } else {
            // An empty label, as on the fund tab, is never added.
            if ((!TextUtils.isEmpty(orderLabel))
                    && (!items.contains(orderLabel))) {
                items.add(orderLabel);
            }
        }
        // These adders each bind only a row whose label they own. In collection mode they append,
        // in this order, which fixes the row numbering.
        addOptionMenus(tabTitle, holder, items, selected);
        addOverseasOptionMenu(tabTitle, holder, items, selected);
        addOtherMenus(tabTitle, holder, items, selected);
        addStockMenus(tabTitle, holder, items, selected);
        addExtraMenus(tabTitle, holder, items, selected);
    }

    /**
     * Fits the label at screen width with an 18dp base and makes the whole row frame open the
     * order. The click listener replaces any listener from an earlier binding of a recycled row.
     */
    protected void setupOrderButton(String orderButtonName, String circleNumber, View.OnClickListener clickListener,
                                    ViewHolder tag) {
        DisplayUtil.fitText(tag.title, orderButtonName, (int) DisplayUtil
                .getScreenWidth(activity), DisplayUtil.dpToPx(
                activity, 18));
        tag.frame.setOnClickListener(clickListener);
    }

    /**
     * The title is fitted only when the item's menu type has commands, but the click handler is
     * always attached.
     */
    protected void bindMenuItem(AccountMenuHelper.MenuItem menu, int index, ViewHolder tag) {
        if (this.accountsObject.getMenuCommands(menu.menuType) != null) {
            DisplayUtil.fitText(tag.title, menu.itemName, (int) DisplayUtil
                    .getScreenWidth(activity), DisplayUtil.dpToPx(
                    activity, 18));
        }
        tag.frame.setOnClickListener(new AccountsV2Fragment.MenuItemClickListener(menu, index));
    }

    /**
     * Opens the account query at a row position of the tab. It resolves name, code and command,
     * builds a fresh parameter, syncs the US type, and then sends the command.
     */
    protected void openMenuItem(int position, String tabTitle) {
        String menuKey = AccountHelper.getMenuTypeKey(tabTitle);
        List<AccountMenuHelper.MenuItem> menus = this.accountsObject.getMenuHelper().getMenuItems(menuKey);
        String FUNC_CODE;
        String FUNC_COMMAND;
        String FUNC_NAME;
        AccountMenuHelper.MenuItem menu = null;

        // When filtering changed the row count, positions follow the filtered menuTable rows
        // instead of the server menu items.
        if (this.accountInfo.getMULTI_SECURITIES() && menus.size() != menuTable.get(tabTitle).length) {
            FUNC_COMMAND = this.menuTable.get(tabTitle)[position][2];
            FUNC_CODE = this.menuTable.get(tabTitle)[position][1];
            FUNC_NAME = this.menuTable.get(tabTitle)[position][0];
        } else {
            // Positions beyond the server item list fall back to menuTable rows; in that case
            // parameter.menuItem stays null.
            if (position < menus.size()) {
                menu = menus.get(position);
                FUNC_COMMAND = menu.itemCommand;
                FUNC_CODE = menu.itemCommandCode;
                FUNC_NAME = menu.itemName;
            } else {
                FUNC_COMMAND = this.menuTable.get(tabTitle)[position][2];
                FUNC_CODE = this.menuTable.get(tabTitle)[position][1];
                FUNC_NAME = this.menuTable.get(tabTitle)[position][0];
            }
        }
        // The command is stored as "code=command", the same shape openDetailPage writes.
        this.parameter = new AccountsDetail.Parameter(FUNC_CODE + "=" + FUNC_COMMAND);
        this.parameter.menuIndex = position;
        this.parameter.menuItems = this.menuTable.get(tabTitle);
        this.parameter.title = FUNC_NAME;
        this.parameter.menuItem = menu;

        // Commands with a UST value refresh the US type in both variable sets, so the manager
        // sends the current setting.
        if (!TextUtils.isEmpty(FUNC_COMMAND) && FUNC_COMMAND.contains("UST=")) {
            this.accountVariable.setUSType(CommonInfo.USType);
            AccountVariable managerVariable = this.accountsManager.getAccountVariable();
            managerVariable.setUSType(CommonInfo.USType);
            this.accountsManager.setAccountVariable(managerVariable);
        }

        // Codes starting with "%" open the bottom dialog; any other code opens the detail page.
        openMenuCommand(FUNC_CODE, FUNC_NAME, FUNC_COMMAND);

        // For product type 100005, each query is logged with the selected broker and the function
        // name. A failure there is printed and does not block the query.
        if (CommonInfo.productType == 100005) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dealer", CommonInfo.mySelectedBroker.getName());
                jsonObject.put("func", FUNC_NAME);
                TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_DETAIL_QUERY", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timeout alert from the page flow: it closes the progress and shows the data-exchange timeout
     * message, whatever the id and code.
     */
    @Override
    public void onAlert(final String id, final String code) {
        this.tpAdapter.loginHelper.dismissProgress();
        showToast(ACCInfo.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
    }

    /**
     * Runs addMenuItems in collection mode: a null holder, selected "" and index -1, so no row is
     * bound and every adder appends its labels.
     */
    protected ArrayList<String> collectMenuNames(String tabTitle) {
        ArrayList<String> menuItems = new ArrayList<>();
        this.addMenuItems(tabTitle, null, menuItems, "", -1);
        return menuItems;
    }

    /**
     * Two-group list adapter. When groupCount exceeds 1, group 0 lists the trading labels in
     * groupItems; the other group lists this tab's menuTable rows.
     */
    private class AccountMenuAdapter extends BaseExpandableListAdapter {
        /**
         * Either 1 (query rows only) or 2, as chosen in createAccountTabView.
         */
        private int groupCount;
        private int childCount = 0;
        private String groupKey;
        private ArrayList<String> groupItems;

        public AccountMenuAdapter(int groupCount, int childCount, String tabTitle,
                                  ArrayList<String> items) {
            this.groupCount = groupCount;
            this.groupKey = tabTitle;
            this.childCount = childCount;
            this.groupItems = items;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0L;
        }

        /**
         * Reuses row views through a ViewHolder stored as the view tag, and then binds either a
         * trading row or a query row.
         */
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once, with their child views cached in the holder for later
            // reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.account_list_item, parent, false);
                holder.frame = ((LinearLayout) convertView
                        .findViewById(ViewIds.frame));
                holder.icon = ((ImageView) convertView
                        .findViewById(ViewIds.imgView));
                holder.title = ((TextView) convertView
                        .findViewById(ViewIds.txtView));
                holder.divider = convertView
                        .findViewById(ViewIds.divider);
                holder.circleNumber = (TextView) convertView
                        .findViewById(ViewIds.textview_circle_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is reset to visible at 40dp and the circle number hidden on every bind,
            // because a recycled row may come from either group.
            holder.icon.setVisibility(View.VISIBLE);
            holder.circleNumber.setVisibility(View.GONE);
            holder.icon.getLayoutParams().width = (int) DisplayUtil
                    .dpToPx(activity, 40);
            holder.icon.getLayoutParams().height = (int) DisplayUtil
                    .dpToPx(activity, 40);
            holder.position = childPosition;
            // Trading row: the label at this position is passed as selected, so addMenuItems binds
            // exactly that entry. Numbering starts at 1.
            if ((this.groupCount > 1) && (groupPosition == 0)) {
                int circle = childPosition + 1;
                String orderLabel = this.groupItems.get(childPosition);
                AccountsV2Fragment.this.addMenuItems(this.groupKey, holder,
                        this.groupItems, orderLabel, circle);
                AccountsV2Fragment.this.addOrderButton(String.valueOf(circle),
                        holder);
            } else {
                // Query-row numbers continue after the trading rows: with three trading labels,
                // child 0 gets icon "trade4".
                int i = this.groupItems.size() + childPosition + 1;
                final int position = childPosition;
                AccountsV2Fragment.this.addTradeButton(holder, i, position);
                TextView view = holder.title;
                // The row's name is column 0 of the menuTable row, trimmed, and fitted to the
                // screen width.
                String text = menuTable.get(this.groupKey)[childPosition][0].trim();
                DisplayUtil.fitText(view, text, screenWidth, textSize);
                // The click is set on the whole row view: it checks the network first, then that
                // the tab has accounts, before opening the query.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network it shows a long Toast and stops, so no request is
                        // started.
                        if (!app.calnodex.NetworkManager.getInstance(activity).isNetworkAvailable(activity)) {
                            Toast.makeText(activity, "無可用網路或交易主機連線異常，暫時無法使用帳務功能。", Toast.LENGTH_LONG).show();
                            return;
                        }
                        AccountMenuAdapter adapter = AccountMenuAdapter.this;
                        // checkAccountListNotEmpty shows its own error when the account list is
                        // empty.
                        if (adapter.getOuter().checkAccountListNotEmpty(adapter.groupKey)) {
                            AccountMenuAdapter adapter2 = AccountMenuAdapter.this;
                            adapter2.getOuter().openMenuItem(position, adapter2.groupKey);
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * The trading group's size was fixed when the adapter was built; the query group's size
         * follows menuTable each time it is asked.
         */
        public int getChildrenCount(int groupPosition) {
            if ((this.groupCount > 1) && (groupPosition == 0)) {
                return this.childCount;
            }
            // A tab without rows in menuTable shows an empty query group.
            if (AccountsV2Fragment.this.menuTable.get(this.groupKey) != null) {
                return AccountsV2Fragment.this.menuTable.get(this.groupKey).length;
            }
            return 0;
        }

        public Object getGroup(int groupPosition) {
            return null;
        }

        public int getGroupCount() {
            return this.groupCount;
        }

        public long getGroupId(int groupPosition) {
            return 0L;
        }

        /**
         * Builds a new header view on every call instead of reusing convertView, labelling the
         * trading group "交易功能" and the query group "帳務" with different background colours.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            if ((this.groupCount > 1) && (groupPosition == 0)) {
                text.setBackgroundColor(-16764343);
                text.setPadding(10, 10, 0, 10);
                DisplayUtil.fitText(
                        text,
                        "交易功能",
                        (int) DisplayUtil
                                .getScreenWidth(activity),
                        DisplayUtil
                                .dpToPx(activity, 18));
            } else {
                text.setBackgroundColor(-12378368);
                text.setPadding(10, 10, 0, 10);
                DisplayUtil.fitText(
                        text,
                        "帳務",
                        (int) DisplayUtil
                                .getScreenWidth(activity),
                        DisplayUtil
                                .dpToPx(activity, 18));
            }

            return text;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows are not selectable; their clicks go through the listeners set in getChildView and
         * bindMenuItem.
         */
        public boolean isChildSelectable(int groupPosition,
                                         int childPosition) {
            return false;
        }

        final AccountsV2Fragment getOuter() {
            return AccountsV2Fragment.this;
        }
    }

    /**
     * Handles a parsed TP reply. Only replies with both status codes 0 are processed, and each
     * outcome is turned into handler messages. One reply can post several messages, for example
     * HTML data and a confirmation.
     */
    public void onTelegramReceived(TPTelegramData data) {
        // Any non-zero status goes to handleError, which clears the queue and shows the reply's
        // message.
        if ((data.peterCode == 0) && (data.gatewayCode == 0)) {
            // For the CAP product the WJIP reply carries a JSON collection instead of an
            // AccountsObject; a null collection is ignored without a message.
            if ((accountInfo.getTPProdID().equals("CAP")) && (data.funcID.equals("WJIP"))) {
                JSONCollection collection = (JSONCollection) data.tp;
                if (collection == null) {
                    return;
                }
                messageHandler.sendMessage(messageHandler.obtainMessage(2, collection));
            } else {
                // A null reply body counts as an error even with success codes.
                AccountsObject reply = (AccountsObject) data.tp;
                if (reply == null) {
                    handleError(data.message);
                } else {
                    // A reply message with an "@" command becomes an alert whose OK runs the
                    // mapped command. With a non-"@" command the message is not shown, and with no
                    // command it is shown plainly.
                    if (!TextUtils.isEmpty(reply.getMessage())) {
                        if (reply.getCommand() != null) {
                            if (reply.getCommand().startsWith("@")) {
                                String key = reply.getCommand();
                                String command = reply.getCommandMap().get(
                                        key);
                                AlertInfo returnInfo = new AlertInfo(reply.getMessage(), command);
                                messageHandler
                                        .sendMessage(messageHandler
                                                .obtainMessage(5, returnInfo));
                                function.dismissProgressDialog();
                            }
                        } else {
                            // After a plain message, W8001 and WBNK replies stop here; other
                            // replies go on to the page checks below.
                            messageHandler.sendMessage(messageHandler
                                    .obtainMessage(3, reply.getMessage()));
                            function.dismissProgressDialog();
                            if ((data.parse_funcID.startsWith("W8001"))
                                    || (data.parse_funcID.startsWith("WBNK"))) {
                                return;
                            }
                        }
                    }
                    // W3333 replies, and WKYC replies for MEGA, always open their URL as a web
                    // page.
                    if ((data.parse_funcID.startsWith("W3333"))
                            || ((accountInfo.getTPProdID().equals("MEGA"))
                            && (data.parse_funcID.startsWith("WKYC")))) {
                        function.dismissProgressDialog();
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = reply;
                        messageHandler.sendMessage(msg);
                    } else {
                        // Non-empty HTML data opens the detail screen.
                        if (!TextUtils.isEmpty(reply.getHtmlData())) {
                            messageHandler.sendMessage(messageHandler
                                    .obtainMessage(1, reply));
                        }
                        // A URL is opened only when there is no HTML, so a reply with both shows
                        // just the detail screen.
                        if ((!TextUtils.isEmpty(reply
                                .getUrl()))
                                && (TextUtils.isEmpty(reply
                                .getHtmlData()))) {
                            messageHandler.sendMessage(messageHandler
                                    .obtainMessage(4, reply));
                        }
                        // Needs a non-empty first confirmation message, which showConfirmDialog
                        // parses.
                        if ((reply.getConfirmMessages() != null)
                                && (reply.getConfirmMessages().length != 0)
                                && (!TextUtils.isEmpty(reply
                                .getConfirmMessages()[0]))) {
                            messageHandler.sendMessage(messageHandler
                                    .obtainMessage(17, reply));
                        }
                    }
                }
            }
        } else {
            handleError(data.message);
        }
    }

    /**
     * Hook used by OrderClickListener, so a subclass can change how order events are fired.
     */
    protected void dispatchFunctionEvent(Bundle configBundle) {
        function.doFunctionEvent(configBundle);
    }

    /**
     * Sends a sub-page request. A bracketed command with a default server goes to
     * handleExternalUrl and returns true. Any other non-empty command has its bracket prefix
     * stripped, is sent to the TP server, and returns false.
     */
    public boolean sendSubPageCommand2(final SubPageDialog.PageActionListener.Request arg) {
        String s = arg.command;
        String returnMessage = arg.message;
        byte[] byteData = arg.data;
        Logger.log("AccountsV2UsingOneListView::sendSubPageCommand([command=" + s + "][msg="
                + returnMessage + "][type=" + arg.type + "][forwardServer=" + arg.forwardServer + "])");
        // An empty command sends nothing and returns false.
        if (!TextUtils.isEmpty(s)) {
            // handleExternalUrl has no body here, so such requests are reported as handled without
            // further action.
            if (s.startsWith("[") || s.startsWith("{")) {
                String defaultServer = arg.defaultServer;
                if (!TextUtils.isEmpty(defaultServer)) {
                    this.handleExternalUrl(defaultServer, s, null, null);
                    return true;
                }
            }
            String command;
            // Drops everything up to the first "]", or else the first "}", wherever it appears:
            // "[Title]CMD" becomes "CMD".
            if (s.indexOf("]") != -1) {
                command = s.substring(s.indexOf("]") + 1);
            } else if (s.indexOf("}") != -1) {
                command = s.substring(s.indexOf("}") + 1);
            } else {
                command = s;
            }
            // indexOf(int) looks for the character with code 2; a command containing it has its
            // parameters filled in by AccountListRouter first.
            if (s.indexOf(2) > -1) {
                command = AccountListRouter.fillParameters(getActivity(), command, null, null);
            }

            // The server name defaults to "TP" when the request names none.
            String server = TextUtils.isEmpty(arg.forwardServer) ? "TP" : arg.forwardServer;
            // The reply is parsed and fed back into onTelegramReceived. A null parse result is
            // dropped, and a timeout has no handler.
            PushSender.getInstance().sendWithBytes(server, (byte) 0x03,
                    ACCInfo.getInstance().getTPProdID(), command, byteData, new TelegramCallback() {
                        @Override
                        public void callbackTimeout() {

                        }

                        @Override
                        public void callback(Response paramResponse) {
                            TPTelegramData data = TelegramDataParser.parse(activity, paramResponse);
                            if (data != null) {
                                onTelegramReceived(data);
                            }
                        }
                    });
        }
        // Returned even though the send is still pending.
        return false;
    }

    /**
     * Routes through sendCommandWithData with no payload and this product's TP ID.
     */
    public boolean sendCommand(String command, String returnMessage, boolean showDialog) {
        return sendCommandWithData(command, null, returnMessage, this.accountInfo.getTPProdID());
    }

    /**
     * Wraps the values into a Request, as SubPageDialog would, and sends it the same way.
     */
    public boolean sendCommandWithData(String command, byte[] data, String returnMessage, String tpProdId) {
        SubPageDialog.PageActionListener.Request arg = new SubPageDialog.PageActionListener.Request(command, returnMessage, tpProdId);
        arg.data = data;
        return sendSubPageCommand2(arg);
    }


    /**
     * Shows the matching error and returns false when the tab's category has no trade accounts.
     * Titles it does not know return true.
     */
    protected boolean checkAccountListNotEmpty(String title) {
        boolean flag = true;
        if (title.equals("證券")) {

            if (this.userGroup.getTradeAccounts(0).size() == 0) {
                showToast(ACCInfo.getMessage("ERR_SULIST_NULL"));
                return false;
            }
        } else if (title.equals("期權")) {
            if (this.userGroup.getTradeAccounts(1).size() == 0) {
                showToast(ACCInfo.getMessage("ERR_FULIST_NULL"));
                return false;
            }
        } else if (title.equals("複委託")) {
            // This branch compares with the literal "複委託", while tabs use
            // AccountHelper.subBrokerageName, so it applies only when the two are equal.
            if (this.userGroup.getTradeAccounts(2).size() == 0) {
                showToast(ACCInfo.getMessage("ERR_GULIST_NULL"));
                return false;
            }
        } else if (title.equals(AccountHelper.overseasFuturesName)) {
            if (this.userGroup.getTradeAccounts(3).size() == 0) {
                showToast(ACCInfo.getMessage("ERR_EULIST_NULL"));
                return false;
            }
        } else if ((title.equals("基金")) &&
                (this.userGroup.getTradeAccounts(6).size() == 0)) {
            showToast(ACCInfo.getMessage("ERR_IULIST_NULL"));
            return false;
        }
        return flag;
    }

    /**
     * Returns true only when exactly one category 1 account exists and its extra info is
     * non-empty; that text is shown and OrderClickListener stops the order.
     */
    protected boolean checkSingleMessage(Bundle args) {
        boolean flag = true;
        UserGroup userGroup = UserGroup.getInstance();
        // Uses the UserGroup singleton directly instead of the field.
        if (userGroup.getTradeAccounts(1).size() == 1) {
            String message = ((UserDetailInfo) userGroup.getTradeAccounts(1).get(0)).getExtraInfo();

            if (!message.equals("")) {
                showToast(message);
                return flag;
            }

        }
        return false;
    }
    /**
     * Inflates one tab page with an expandable list and sets up its adapter. All groups are
     * expanded, and group clicks are swallowed so they can never collapse.
     */
    protected View createAccountTabView(String tabTitle) {
        View view = this.activity.getLayoutInflater().inflate(LayoutRes.accounts_v2_with_expandablelistview, null);
        ExpandableListView listView = (ExpandableListView) view .findViewById(ViewIds.expandableListView);

        listView.setGroupIndicator(null);

        // Returning true consumes the click, so the expanded groups stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Two groups when multi-securities or multi-account mode is on; otherwise only the query
        // group.
        int groupCount = 1;
        if ((this.accountInfo.getMULTI_SECURITIES()) || (this.multiAccountMode)) {
            groupCount = 2;
        }

        ArrayList<String> menuItems = new ArrayList<String>();

        // Trading labels are collected only in multi-account mode; with multi-securities alone the
        // trading group stays empty.
        if (multiAccountMode) {
            menuItems = collectMenuNames(tabTitle);
        }
        listView.setAdapter(new AccountsV2Fragment.AccountMenuAdapter(groupCount, menuItems.size(), tabTitle, menuItems));

        // Every group is expanded once at creation.
        for (int groupPosition = 0; groupPosition < groupCount; groupPosition++){
            listView.expandGroup(groupPosition);
        }

        return view;
    }

    /**
     * Stores the selected tab title under "thi" in PreferenceStore.
     */
    public void saveTabPreference(String selectedName) {
        PreferenceStore pres = new PreferenceStore(this.activity);
        pres.putInt("thi", 0);
        pres.putString("thi", selectedName);
    }

    /**
     * The order matters: setAccountType refreshes the header for the new category before the order
     * menu visibility is set and the name is saved.
     */
    public void selectTabByName(String selectedName) {
        setAccountType(selectedName);
        updateOrderMenuVisibility();
        saveTabPreference(selectedName);
    }

    /**
     * Icon key is "trade" plus the row number, as computed in getChildView.
     */
    protected void addTradeButton(ViewHolder holder, int i, int j) {
        listHelper.setTradeIcon("trade" + i, holder, j);
    }
    /**
     * Empty hook called last by addMenuItems; an override can append or bind extra entries using
     * the same null-holder convention.
     */
    protected void addExtraMenus(String paramString, ViewHolder paramViewHolder, ArrayList<String> paramArrayList,
                                 String paramString2) {
    }


    /**
     * Inflates the custom action bar with its back, account-manager and account-picker controls
     * and installs it on the support action bar. The header views it finds are the ones
     * refreshHeader later fills.
     */
    protected View createActionBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View actionBarLayout = inflater.inflate(LayoutRes.accounts_actionbar, container, false);
        if (actionBarLayout != null) {
            actionBarLayout.setBackgroundColor(
                    CommonInfo.ActionbarColor);
        }

        // The back button pops this fragment off the back stack.
        ImageView backBtn = actionBarLayout.findViewById(ViewIds.backBtn);
        backBtn.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), 25);
        backBtn.getLayoutParams().width = DisplayUtil.dpToPx(getContext(), 27);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // The account-manager entry opens PersonalInfo with the current user when
        // isAccountsToPersonalInfo is set, and AccountManager otherwise.
        orderMenuText = (TextView) actionBarLayout.findViewById(ViewIds.iv_order_menu);
        orderMenuText.setText(this.messageProperties.getProperty("ACCOUNT_MANAGER", "帳戶管理"));
        orderMenuText.setVisibility(View.VISIBLE);
        orderMenuText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (accountInfo.isAccountsToPersonalInfo) {
                    Bundle configBundle = new Bundle();
                    configBundle.putString("FunctionType", "EventManager");
                    configBundle.putString("FunctionEvent", "PersonalInfo");

                    Bundle b = new Bundle();
                    b.putSerializable("user", UserGroup.getInstance().getCurrentUser());
                    configBundle.putBundle("Config", b);
                    function.doFunctionEvent(configBundle);
                } else {
                    Bundle configBundle = new Bundle();
                    configBundle.putString("FunctionType", "EventManager");
                    configBundle.putString("FunctionEvent", "AccountManager");
                    configBundle.putBundle("Config", new Bundle());
                    function.doFunctionEvent(configBundle);
                }
            }
        });

        // Both header labels open the picker here; refreshHeader removes these listeners when
        // there is at most one account.
        accountTypeText = (TextView) actionBarLayout.findViewById(ViewIds.accountInfo_type);
        accountTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPicker();
            }
        });
        this.accountInfoText = (AutoResizeTextView) actionBarLayout.findViewById(ViewIds.accountInfo);
        accountInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPicker();
            }
        });

        // The style is applied before refreshHeader runs, which resets the text sizes.
        TextViewStyler.applyStyle(this.activity, accountTypeText);
        TextViewStyler.applyStyle(this.activity, accountInfoText);

        // With no users, the account-manager entry is hidden; updateOrderMenuVisibility may change
        // it again on tab selection.
        if (this.userGroup.getUserList().size() == 0) {
            orderMenuText.setVisibility(View.GONE);
        }
        // Found here and shown or hidden by refreshHeader.
        multiAccountIcon = actionBarLayout.findViewById(ViewIds.ic_multi_account);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarLayout);

        return actionBarLayout;
    }
    /**
     * Icon key is "order" plus the row number.
     */
    protected void addOrderButton(final String number, ViewHolder holder) {
        this.listHelper.setOrderIcon("order" + number, holder.icon);
    }

    /**
     * Chooses between the bottom dialog for "%" codes and a direct detail request.
     */
    protected void openMenuCommand(String FUNC_CODE, String FUNC_NAME,
                                   String FUNC_COMMAND) {
        if (FUNC_CODE.startsWith("%")) {
            showBottomDialog(FUNC_CODE, FUNC_NAME);
        } else {
            openDetailPage(FUNC_CODE, FUNC_NAME, FUNC_COMMAND);
        }

    }

    /**
     * Passes SubPageDialog callbacks to the fragment: external pages, requests, closing, URLs and
     * commands. The remaining callbacks do nothing.
     */
    public class PageActionHandler implements SubPageDialog.PageActionListener {
        private Activity activity;
        private IFunction function;

        public PageActionHandler(Activity activity, IFunction function) {
            this.activity = activity;
            this.function = function;
        }

        @Override
        public void onOpenExternalPage(String titleName, String menuCode, String funcCommand,
                      String actionURL) {
            AccountsV2Fragment.this.handleExternalUrl(titleName, menuCode, funcCommand, actionURL);
        }

        @Override
        public boolean onSendRequest(SubPageDialog.PageActionListener.Request arg) {
            return AccountsV2Fragment.this.sendSubPageCommand2(arg);
        }

        @Override
        public void onClose() {
            AccountsV2Fragment.this.getFragmentManager().popBackStack();
        }

        /**
         * params holds [0] a browser flag, [1] the open mode, [2] the title, [3] the URL and
         * optionally [4] a POST body, so it needs at least four entries.
         */
        @Override
        public void onOpenUrl(String[] params) {
            // Any value other than "N" selects the in-app web screen in modes 2 and 3.
            boolean forceBrower = !params[0].equals("N");
            // The mode is parsed outside the try block, so a non-numeric mode throws to the caller
            // instead of being printed.
            int openMode = Integer.parseInt(DialogUtil.formatValue(params[1]));
            String titleName = params[2];
            String webURL = params[3];

            // Modes other than 0 to 3 do nothing.
            try {
                switch (openMode) {
                    case 0:
                        // Mode 0 uses the web dialog when a POST body is present, and an external
                        // viewer otherwise.
                        if (params.length > 4) {
                            AccountsV2Fragment.this.showWebDialog(params);
                        } else {
                            Intent intent = new Intent(
                                    "android.intent.action.VIEW", Uri.parse(webURL));
                            activity.startActivity(intent);
                        }
                        break;
                    // Mode 1 opens the URL externally and then finishes the hosting activity.
                    case 1:
                        Intent intent = new Intent(
                                "android.intent.action.VIEW", Uri.parse(webURL));
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    // Modes 2 and 3 behave the same: the in-app web screen, passing any POST body,
                    // or the web dialog when the flag is "N".
                    case 2:
                        if (forceBrower) {
                            Bundle args = new Bundle();
                            args.putString(
                                    "FunctionType",
                                    "EventManager");
                            args.putString(
                                    "FunctionEvent",
                                    "ShowTradeWebUrl");
                            Bundle b = new Bundle();
                            b.putString("webviewtitle", titleName);
                            b.putString("webviewrul", webURL);
                            if (params.length > 4) {
                                b.putString("postData", params[4]);
                            }

                            args.putBundle(
                                    "Config", b);
                            function.doFunctionEvent(args);
                        } else {
                            AccountsV2Fragment.this.showWebDialog(params);
                        }
                        break;
                    case 3:
                        if (forceBrower) {
                            Bundle args = new Bundle();
                            args.putString(
                                    "FunctionType",
                                    "EventManager");
                            args.putString(
                                    "FunctionEvent",
                                    "ShowTradeWebUrl");
                            Bundle b = new Bundle();
                            b.putString("webviewtitle", titleName);
                            b.putString("webviewrul", webURL);
                            if (params.length > 4) {
                                b.putString("postData", params[4]);
                            }
                            args.putBundle(
                                    "Config", b);
                            function.doFunctionEvent(args);
                        } else {
                            AccountsV2Fragment.this.showWebDialog(params);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null funcCommand sends menuCode alone; otherwise funcCommand travels as the return
         * message.
         */
        @Override
        public boolean onSendCommand(String menuCode, String funcCommand) {
            if (funcCommand == null) {
                return AccountsV2Fragment.this.sendCommand(menuCode, null, false);
            }
            return AccountsV2Fragment.this.sendCommand(menuCode, funcCommand, true);
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onForward(ForwardId forwardId, Object parameter) {
        }

        @Override
        public void onPageLoaded(String arg0, PageModel arg1) {
        }

        @Override
        public void onTitle(String arg0) {
        }

        @Override
        public void onShowOptions(String[] arg0) {
        }

        @Override
        public View createContentView(String[] arg0) {
            return null;
        }

        @Override
        public void onShowDetail(String[] arg0) {
        }

        @Override
        public void onRequestFinished(SubPageDialog.PageActionListener.Request arg0) {
        }

        @Override
        public void onStatusChanged(String arg0) {
        }

        @Override
        public void onProgress(String arg0) {
        }

        @Override
        public void onPageUpdated(String arg0, PageModel arg1) {
        }

        @Override
        public void onShowContent(String[] arg0, List<View> arg1, String[] arg2, Boolean arg3) {
        }
    }

    /**
     * Dialog results are ignored.
     */
    @Override
    public void onDialogResult(DialogInterface dialog, boolean checked) {

    }

    /**
     * Builds the view in order: the action bar, fresh tab lists and menu table, the tabs, the
     * pager adapter, tab listeners, and then the initial tab selection. Product type 100005 also
     * gets logout and go-to-broker buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Turns the bottom menu on while this screen is shown.
        this.function.setBottomMenuEnable(true);

        // Sizes are read before the tabs are built, because row binding uses them.
        screenWidth = DisplayUtil.getScreenWidth(activity);
        textSize = DisplayUtil.dpToPx(activity, 18);
        this.actionBarView = createActionBar(inflater, container, savedInstanceState);

        // The action bar is created first so refreshHeader, reached through selectTab below, has
        // its header views.
        View view = inflater.inflate(LayoutRes.fragment_accounts, container, false);

        this.pager = ((ViewPager) view.findViewById(ViewIds.viewpager));
        this.pageViews = new ArrayList<View>();
        this.pageTitles = new ArrayList<String>();
        // A fresh table, so rows from an earlier view creation are not kept.
        this.menuTable = new Hashtable<String, String[][]>();
        Properties configProperties = CommonUtility.getConfigProperties(this.activity);
        String MTK_isOpenGoOrder = configProperties.getProperty("IS_OPEN_MTK_GOORDER", "N");
        boolean IS_OPEN_MTK_GOORDER = MTK_isOpenGoOrder.equals("Y");

        // addMenuTabs may reset currentTab to 0 when the restored tab no longer exists.
        this.addMenuTabs();

        this.pagerAdapter = new AccountsV2Fragment.AccountPagerAdapter(this.pageViews,
                pageTitles);

        this.pager.setAdapter(this.pagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
                .findViewById(ViewIds.tabs);
        // Both tab clicks and swipes hide the keyboard and go through selectTab, so the header and
        // saved tab follow either way.
        tabs.setOnTabListener(new PagerSlidingTabStrip.OnTabListener() {

            @Override
            public void onTabClick(int position) {
                CommonUtility.hideKeyboard(activity);
                selectTab(position);
            }
        });
        tabs.setViewPager(pager);
        // The page-change listener is given to the tab strip, which set the pager above.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CommonUtility.hideKeyboard(activity);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Runs after the adapter is set, so the pager has pages to move to and the header matches
        // the restored tab.
        selectTab(currentTab);

        // Only product type 100005 uses the multi-broker buttons; other products hide their
        // layout.
        if (CommonInfo.productType == 100005) {
            Button button = view.findViewById(ViewIds.logout_btn);
            int textsize = DisplayUtil.dpToPx(activity, 13);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logout records the event and logs out of multi-trade. For the MTK product it
                    // also resets the broker, product type and trade flags and rebuilds the trade
                    // objects and bottom layout, before the floating button is closed and the
                    // screen popped.
                    TradeImpl.behavior.addToQueue("MULTI_BROKER_LOGOUT");
                    TradeImpl.order.setMultiTradeLogout();

                    if (CommonInfo.getProdId().equals("MTK")) {
                        CommonInfo.mySelectedBroker = null;
                        CommonInfo.productType = 100004;
                        Defaults.flag = 39;
                        CommonInfo.isTrade = false;
                        CommonInfo.isLoginInTelecom = false;

                        function.initTradeImpl();
                        function.refreshBottomLayoutOld();
                    }
                    // The instance is obtained for this activity before the static dismiss is
                    // called.
                    FloatingLotteryButton.getInstance(activity);
                    FloatingLotteryButton.dismiss();

                    getFragmentManager().popBackStack();
                }
            });

            // Opens the broker's own app, selected by package name from accountInfo.
            Button go2Broker = view.findViewById(ViewIds.go_to_broker);
            go2Broker.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            go2Broker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradeImpl.behavior.addToQueue("MULTI_BROKER_CALL_BROKER_APP");
                    PackageManager pkgManager = activity.getPackageManager();
                    // A null launch intent means the package is not installed.
                    Intent intent = pkgManager.getLaunchIntentForPackage(accountInfo.multipleLoginBroker);
                    if (intent == null) { // goto google play
                        String url = "https://play.google.com/store/apps/details?id=" + accountInfo.multipleLoginBroker;
                        Intent i = new Intent(
                                "android.intent.action.VIEW", Uri.parse(url));
                        startActivity(i);
                    } else {
                        StringBuffer sbuf = new StringBuffer();
                        String operation = "";
                        if (currentTab == 0) {
                            operation = "SA";
                        } else if (currentTab == 1) {
                            operation = "FA";
                        } else if (currentTab == 2) {
                            operation = "GA";
                        }

                        Uri uri = Uri.parse(sbuf.append("touchstock")
                                .append(accountInfo.getTPProdID())
                                .append("://?DratetoAction=")
                                .append(operation).toString());
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Other products hide the whole button layout.
            view.findViewById(ViewIds.btn_layout).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onPageInfo(String arg0, String arg1) {

    }

    /**
     * AccountsManager errors are shown through showToast, which runs on the UI thread.
     */
    @Override
    public void onError(final String paramString) {
        showToast(paramString);
    }

    /**
     * Empty hook called by addMenuItems; it adds and binds nothing.
     */
    private void addOtherMenus(String paramString,
                               ViewHolder paramViewHolder, ArrayList<String> paramArrayList,
                               String paramString2) {
    }

    /**
     * Has no body; sendSubPageCommand2 and PageActionHandler still treat calls as handled.
     */
    private void handleExternalUrl(String titleName, String menuCode, String funcCommand, String actionURL) {
    }

    /**
     * Empty hook called in onCreate before AccountsManager is built.
     */
    protected void initExtraMenus() {
    }

    /**
     * Reads the user group, account settings and accounts object singletons, restores the tab, and
     * builds the two AccountVariable sets along with the AccountsManager that sends this screen's
     * requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userGroup = UserGroup.getInstance();
        this.accountInfo = ACCInfo.getInstance();
        this.accountsObject = this.userGroup.getAccountsObject();
        this.userInfo = this.userGroup.getCurrentUser();

        TPParameters.getInstance();
        tpAdapter = TPLibAdapter.getInstanceWithActivity(activity);
        // A non-empty DratetoActionCode argument picks the tab; without one the stored tab is
        // used.
        if (getArguments() != null &&
                !TextUtils.isEmpty(getArguments().getString("DratetoActionCode"))) {
            String dratetoActionCode = getArguments().getString("DratetoActionCode");
            // DratetoActionCode maps SA, FA and GA to tabs 0, 1 and 2 and is stored as the
            // remembered tab. Other codes keep the default.
            if (dratetoActionCode.equals("SA")) {
                currentTab = 0;
            } else if (dratetoActionCode.equals("FA")) {
                currentTab = 1;
            } else if (dratetoActionCode.equals("GA")) {
                currentTab = 2;
            }
            this.sharedPreferences.edit().putInt("AccountsV2_TAB", currentTab).apply();
        } else {
            currentTab = this.sharedPreferences.getInt("AccountsV2_TAB", 0);
        }

        // apply() updates the in-memory preferences at once, so this read returns the tab just
        // stored when an action code was given, or the stored tab otherwise.
        currentTab = this.sharedPreferences.getInt("AccountsV2_TAB",
                0);
        // The icon helper must exist before rows are bound.
        this.listHelper = new AccountIconHelper(this.activity);

        AccountVariable variable;
        // Static tab name read by addMenuTabs, setAccountType and the menu adders; it has to be
        // set before the tabs are built.
        AccountHelper.overseasFuturesName = ACCInfo.getInstance().getMessage("ACCOUNT_TAB_OSF_NAME");
        // The manager's variables prefix the serial and user agent with "G:", with the product ID
        // placed before the short serial.
        variable = new AccountVariable();
        variable.sn = "G:" + ACCInfo.getInstance().getTPProdID() + CommonInfo.getSimpleSN();
        variable.userAgent = "G:" + CommonInfo.getUserAgent();
        variable.imei = PhoneInfo.imei;
        variable.margin = CommonInfo.margin;
        variable.setHKType(CommonInfo.HKType);
        variable.setCNType(CommonInfo.CNType);
        variable.setUSType(CommonInfo.USType);

        this.initExtraMenus();

        // The fragment receives the manager's page commands and errors, which arrive as
        // onPageCommand and onError.
        this.accountsManager = new AccountsManager(
                this.tpAdapter.loginHelper, this.accountsObject, variable);
        this.accountsManager.setOnPageListener(this);
        this.accountsManager.setOnErrorListener(this);
        AccountVariable accountVariable;
        // The variable set for detail screens uses the full serial and TP unique ID. Its last
        // argument is true only for product type 100001.
        accountVariable = new AccountVariable(this.accountInfo.getTPProdID(),
                this.accountInfo.getTPProdID(), CommonInfo.getSN(),
                CommonInfo.margin, PhoneInfo.imei, "G:"
                + CommonInfo.getUserAgent(),
                this.accountInfo.getTPUniqueID(),
                CommonInfo.productType == 100001);
        this.accountVariable = accountVariable;
        this.accountVariable.setHKType(CommonInfo.HKType);
        this.accountVariable.setCNType(CommonInfo.CNType);
        this.accountVariable.setUSType(CommonInfo.USType);
        // Always turned on here, so every tab gets the trading group.
        this.multiAccountMode = true;
    }

    /**
     * Serves views built in advance from the shared lists, so pages are only added to and removed
     * from the container, never inflated here.
     */
    private class AccountPagerAdapter
            extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<View> views;
        private ArrayList<String> titles;

        public AccountPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // A null list gives no pages.
            return views == null ? 0 : views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view at index 0 and returns the view itself as the page key.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Works because instantiateItem returns the view as the key.
            return view == obj;
        }
    }


    /**
     * Order-entry click: it checks for an account, runs the optional single-account message check,
     * records the product type for 期權 entries, and then fires the stored event bundle.
     */
    class OrderClickListener implements View.OnClickListener {
        String title;
        Bundle bundle;
        boolean needsAccount;
        boolean checkSubAccount;

        public OrderClickListener(String title, Bundle bundle, boolean needsAccount, boolean checkSubAccount) {
            this.title = title;
            this.bundle = bundle;
            this.needsAccount = needsAccount;
            this.checkSubAccount = checkSubAccount;
        }

        @Override
        public void onClick(View v) {
            // The account check reads AccountHelper at click time for the entry's tab title.
            boolean hasAccount = AccountHelper.hasAccount(this.title);
            if ((this.needsAccount) && (!hasAccount)) {
                messageHandler.sendMessage(messageHandler.obtainMessage(7, ACCInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE")));
                return;
            }

            boolean hasValidSubAccount = false;

            // When the single-account check shows a message, the order is not opened.
            if (this.checkSubAccount) {
                hasValidSubAccount = AccountsV2Fragment.this.checkSingleMessage(this.bundle);
            }

            if ((hasValidSubAccount)) {
                return;
            }

            // The product type is recorded only for 期權 entries whose bundle carries
            // c39_product_type.
            if ((this.title.equals("期權")) && (this.bundle.getString("c39_product_type") != null)) {
                TradeImpl.behavior.addToQueueWithInfo("ACCOUNT_TO_ORDER", "product_type", this.bundle.getString("c39_product_type"));
            }

            // The same bundle is sent on every click.
            AccountsV2Fragment.this.dispatchFunctionEvent(this.bundle);
        }
    }

    /**
     * Opens a server menu item bound by bindMenuItem, either through AccountListRouter or as a
     * detail request through AccountsManager.
     */
    private class MenuItemClickListener implements View.OnClickListener {
        AccountMenuHelper.MenuItem menuItem;
        int index;

        protected MenuItemClickListener(AccountMenuHelper.MenuItem menuItem, int index) {
            this.menuItem = menuItem;
            this.index = index;
        }

        public void onClick(View arg0) {
            // menuCode holds the item's command and menuName holds its command code.
            String menuCode = this.menuItem.itemCommand;
            String menuName = this.menuItem.itemCommandCode;

            // Command codes starting with "%" are routed to AccountListRouter as an account-detail
            // page from source "AccountsV2".
            if (menuName.startsWith("%")) {
                AccountListRouter.getInstance((IFunction) AccountsV2Fragment.this.activity)
                        .openAccountDetail("AccountsV2", 100250, menuName);
            } else {
                // Otherwise a fresh parameter is built as "code=command", marked as coming from a
                // menu item, with page type 1 and the menu type's command rows, and the command is
                // sent.
                AccountsV2Fragment.this.parameter = new AccountsDetail.Parameter(menuName + "=" + menuCode);
                AccountsV2Fragment.this.parameter.fromMenuItem = true;
                AccountsV2Fragment.this.parameter.title = this.menuItem.itemName;
                AccountsV2Fragment.this.parameter.menuIndex = this.index;
                AccountsV2Fragment.this.parameter.menuItem = this.menuItem;
                AccountsV2Fragment.this.parameter.menuItems = UserGroup.getInstance().getAccountsObject().getMenuCommands(this.menuItem.menuType);
                AccountsV2Fragment.this.parameter.pageType = 1;
                AccountsV2Fragment.this.accountsManager.executeCommand(menuName, menuCode, null, null);
            }
        }
    }
}
