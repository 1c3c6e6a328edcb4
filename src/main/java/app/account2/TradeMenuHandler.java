/*
 * Acts as the trade module's menu and page router: doMenuAction turns a menu code into an action,
 * getFragment builds the page for an event type, and showOrderDialog opens the order-type chooser.
 * Most actions fill a Bundle with "FunctionType" set to "EventManager" and a "FunctionEvent" name,
 * then pass it to IFunction.doFunctionEvent, which opens the page that getFragment later builds.
 * Chooser taps go to handleOrderItem when the telecom login flag is set and to
 * handleItemWithoutLogin otherwise. The static orderDialog field holds the chooser that is open;
 * clearOnDismiss and the handlers clear it. Several menu items also count taps in a
 * PreferenceStore.
 */
package app.account2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.LoginState;
import app.floaticon.FloatIconManager;
import com.drateto.function.LayoutRes;
import app.vote.VoteFirstFragment;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.accounts.AccountHelper;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.Message;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.utility.ExternalLinkHelper;
import com.drateto.securities.utility.WebAuctionAccountEvent;
import com.drateto.trade.account.AccountEditorFragment;
import com.drateto.trade.account.AccountManagerFragment;
import com.drateto.trade.account.AccountManagerLegacyFragment;
import com.drateto.trade.account.AccountSequenceFragment;
import com.drateto.trade.account.AccountsDetail;
import com.drateto.trade.account.AccountsFragment;
import com.drateto.trade.account.AccountsTabFragment;
import com.drateto.trade.account.AccountsV2Fragment;
import com.drateto.trade.account.AddWatchTradeAccountFragment;
import com.drateto.trade.account.CaDetailFragment;
import com.drateto.trade.account.HtmlPageFragment;
import com.drateto.trade.account.SecuritiesManageFragment;
import com.drateto.trade.account.WatchTradeAccountFragment;
import com.drateto.trade.mtkorder.BrokerEditFragment;
import com.drateto.trade.mtkorder.BrokerSelectFragment;
import com.drateto.trade.mtkorder.MTK_BrokerLoginFrame;
import com.drateto.trade.mtkorder.sign.SignAgreementFragment;
import com.drateto.trade.order.FoStopOrderFragment;
import com.drateto.trade.order.FoStopOrderLegacyFragment;
import com.drateto.trade.order.GlobalOrder;
import com.drateto.trade.order.FutureOrder;
import com.drateto.trade.order.NewOrderFrame;
import com.drateto.trade.order.OptionOrder;
import com.drateto.trade.order.OrderFragment;
import com.drateto.trade.order.OverseasFutureOrder;
import com.drateto.trade.order.OverseasOptionOrderFragment;
import com.drateto.trade.order.StockOrder;
import com.drateto.trade.order.TouchFuturesOrderFragment;
import com.drateto.trade.order.TouchOptionOrderFragment;
import com.drateto.trade.order.TouchOrderFragment;
import com.drateto.trade.order.TouchOrderV2Fragment;
import com.drateto.trade.secarea.BranchList;
import com.drateto.trade.secarea.BranchWebFragment;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.trade.speedorder.FinanceListEditFragment;
import com.drateto.trade.speedorder.SpeedOrderPreferenceFragment;
import com.drateto.trade.speedorder.futures.FuturesSpeedOrderFragment;
import com.drateto.trade.speedorder.futures.OptionSpeedOrderFragment;
import com.drateto.trade.speedorder.futures.OverseasFuturesSpeedOrderFragment;
import com.drateto.trade.speedorder.fragment.StockSpeedOrderFragment;
import com.drateto.trade.view.ChannelWebFragment;
import com.drateto.trade.view.OnlineOpenFragment;
import com.drateto.trade.view.WebAuctionFragment;
import com.drateto.trade.view.WebViewFragment;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.BaseImplChange;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.draw.DialogBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Properties;

/**
 * Overrides the BaseImplChange hooks for menu actions, page creation, float icon refresh and the
 * order chooser; doMenuAction returns true when it handled a code.
 */
public class TradeMenuHandler extends BaseImplChange {
    /**
     * Static, so every instance shares it and at most one chooser is tracked at a time; it is null
     * whenever no tracked chooser is open.
     */
    private static MessageDialog orderDialog;
    /**
     * Used only by showOrderDialog to load the stock order items; all other work uses the Activity
     * passed to each call.
     */
    Context context;

    public TradeMenuHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds a dismiss listener that releases the shared field, but only while it still points at
     * this dialog. Example: chooser A is shown, chooser B is assigned, then A is dismissed; the
     * field keeps B.
     */
    private static void clearOnDismiss(final MessageDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check stops an older dialog's dismissal from wiping a newer
                // chooser.
                if (orderDialog == dialog) {
                    orderDialog = null;
                }
            }
        });
    }

    /**
     * Handles a chooser tap when the user is not logged in. Phone items dial at once. Every other
     * item is recorded as a "LOGIN_TO" target in a new Config bundle and sent to the broker login
     * or agreement page, so the chosen page can open after login. The chooser is always dismissed
     * at the end.
     */
    private void handleItemWithoutLogin(Activity activity, IFunction function, String[] items, int position, Bundle extra) {
        // Items are matched against message property labels, so a label change in the properties
        // changes which branch a tap reaches; the two phone items fall back to built-in labels
        // when the key is missing.
        if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE", "語音下單"))) {
            // An empty or missing "OrderTel" preference gives an alert instead of a call.
            String orderTel = PreferenceUtil.getString(activity, "OrderTel");
            if (orderTel == null || orderTel.equals("")) {
                TradeUtility.showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE_ALERT_MSG", "請輸入電話號碼!!"));
            } else {
                DateUtil.callPhone(activity, orderTel);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES", "營業員電話下單"))) {
            String phone = PreferenceUtil.getString(activity, "SaleTel");
            if (phone == null || phone.equals("")) {
                TradeUtility.showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES_ALERT_MSG", "請輸入電話號碼!!"));
            } else if (DateUtil.canCallPhone(activity)) {
                try {
                    // Opens the dialer with the number filled in and does not place the call; if
                    // no activity can handle the intent, the number is shown in a message dialog
                    // instead.
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
                } catch (Exception e2) {
                    DialogBuilder.createMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES", "營業員電話下單") + "\nTEL:" + phone).show();
                }
            } else {
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
            }
        } else {
            // A fresh bundle replaces the caller's Config, so only the keys copied below reach the
            // login page; an item that matches no label leaves it with no "LOGIN_TO" entry.
            Bundle bundle = new Bundle();
            if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SO_ORDER"))) {
                bundle.putString("LOGIN_TO", "SO_Order");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ODDLOT_ORDER"))) {
                bundle.putString("LOGIN_TO", "ODDLOT_Order");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_FUTURE"))) {
                bundle.putString("LOGIN_TO", "FO_ORDER_FUTURE");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_OPTION"))) {
                bundle.putString("LOGIN_TO", "FO_ORDER_OPTION");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("GO_ORDER"))) {
                bundle.putString("LOGIN_TO", "GO_Order");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SPEED_ORDER_FUTURES"))) {
                bundle.putString("LOGIN_TO", "SPEED_ORDER_FUTURES");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SPEED_ORDER_OPTION"))) {
                bundle.putString("LOGIN_TO", "SPEED_ORDER_OPTION");
            } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("BROKER_ORDER"))) {
                // The broker item requires the caller's Config bundle, which showOrderDialog has
                // only on its stock-detail path. Its stock item, order type flags, order type and
                // price are carried over so the order page can be restored after login.
                Bundle configBundle = extra.getBundle("Config");
                bundle.putString("LOGIN_TO", "BROKER_ORDER");
                bundle.putParcelable("STKITEM", configBundle.getParcelable("STKITEM"));
                bundle.putBoolean("HASORDERTYPE", configBundle.getBoolean("HASORDERTYPE"));
                bundle.putBoolean("ISODDTAB", configBundle.getBoolean("ISODDTAB"));
                bundle.putInt("ORDERTYPE", configBundle.getInt("ORDERTYPE"));
                bundle.putString("PRICE", configBundle.getString("PRICE"));
            }
            // The caller's bundle is changed in place: its Config now holds the login target
            // instead of the stock data.
            extra.putBundle("Config", bundle);
            extra.putString("FunctionType", "EventManager");
            // The store must be opened before reading; the "isSignAgreement" flag chooses the
            // login page when set and the agreement signing page when not.
            PreferenceStore pref = new PreferenceStore(activity);
            pref.open();
            if (pref.getBoolean("isSignAgreement", false)) {
                extra.putString("FunctionEvent", "MTK_MULTIPLE_BROKER_LOGIN");
            } else {
                extra.putString("FunctionEvent", "MTK_MULTIPLE_BROKER_SIGN");
            }
            function.doFunctionEvent(extra);
        }
        // The dialog is dismissed only if it is still showing. The field is then cleared even when
        // it was already null.
        MessageDialog messageDialog = orderDialog;
        if (messageDialog != null && messageDialog.isShowing()) {
            orderDialog.dismiss();
        }
        orderDialog = null;
    }

    /**
     * Handles a chooser tap for a logged-in user. The host activity may claim the item first.
     * Otherwise each order item checks that the matching account list from UserGroup is non-empty
     * before it dispatches its event, and shows a toast when it is empty. Unmatched items fall
     * through to TradeImpl.order by position. The chooser is cancelled afterwards.
     */
    private void handleOrderItem(Activity activity, IFunction function, String[] items, int position, Bundle extra) {
        // If the activity implements AccountHost and reports the item handled, nothing else here
        // runs apart from closing the chooser.
        if ((activity instanceof AccountHost) && ((AccountHost) activity).handleAction(activity, items[position], position, extra)) {
            orderDialog.cancel();
            orderDialog = null;
            return;
        }
        ACCInfo accInfo;
        List<UserDetailInfo> userDetailInfoList;
        // The phone branches repeat the ones in handleItemWithoutLogin, so a change to one copy
        // should be mirrored in the other.
        if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE", "語音下單"))) {
            String orderTel = PreferenceUtil.getString(activity, "OrderTel");
            if (orderTel == null || orderTel.equals("")) {
                TradeUtility.showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE_ALERT_MSG", "請輸入電話號碼!!"));
            } else {
                DateUtil.callPhone(activity, orderTel);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES", "營業員電話下單"))) {
            String phone = PreferenceUtil.getString(activity, "SaleTel");
            if (phone == null || phone.equals("")) {
                TradeUtility.showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES_ALERT_MSG", "請輸入電話號碼!!"));
            } else if (DateUtil.canCallPhone(activity)) {
                try {
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
                } catch (Exception e2) {
                    DialogBuilder.createMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES", "營業員電話下單") + "\nTEL:" + phone).show();
                }
            } else {
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SO_ORDER"))) {
            // Stock and odd-lot orders check list index 0, the futures and option items check
            // index 1, global orders index 2 and both overseas items index 3; the toast key
            // differs per branch.
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 0);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_SOULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "SO_Order");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ODDLOT_ORDER"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 0);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_SOULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "ODDLOT_Order");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_FUTURE"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_FULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "FO_Order_Future");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_OPTION"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_OULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "FO_Order_Option");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SPEED_ORDER_FUTURES"))
                || items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SPEED_ORDER_OPTION"))) {
            // the speed order pages (getFragment's SPEED_ORDER_*), named by their message keys
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            // Both speed order items share the index 1 check and the same futures toast key.
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_FULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                // The label is compared again to pick the event name; the futures key wins if both
                // keys map to the same label.
                extra.putString("FunctionEvent", items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SPEED_ORDER_FUTURES")) ? "SPEED_ORDER_FUTURES" : "SPEED_ORDER_OPTION");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_STOP"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_FULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "FO_Order_Stop");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_TOUCH"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_FULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "FO_Order_Touch");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("GO_ORDER"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 2);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_GULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "GO_Order");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("OVERSEAS_FUTURES_NAME") + "下單")) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 3);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_EULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                // The global isUsingOrderScreenV2 flag picks between two overseas futures event
                // names; getFragment handles "EO_ORDER_FUTURE" itself.
                if (CommonInfo.isUsingOrderScreenV2) {
                    extra.putString("FunctionEvent", "EO_Order_Future");
                } else {
                    extra.putString("FunctionEvent", "EO_Order");
                }
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("OVERSEAS_OPTION_NAME") + "下單")) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 3);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_EULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "EO_Order_Option");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_TOUCH_FUTURES"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_FULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "FO_Order_Touch_Futures");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_TOUCH_OPTION"))) {
            userDetailInfoList = UserGroup.getInstance().getUserDetailList(activity, 1);
            if (userDetailInfoList == null || userDetailInfoList.isEmpty()) {
                accInfo = ACCInfo.getInstance();
                ToastUtil.show(activity, ACCInfo.getMessage("ERR_FULIST_NULL"));
            } else {
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "FO_Order_Touch_Option");
                function.doFunctionEvent(extra);
            }
        } else if (items[position].equals("競價拍賣")) {
            accInfo = ACCInfo.getInstance();
            LinearLayout layout = new LinearLayout(activity);
            TextView title = new TextView(activity);

            title.setText("查詢條件");
            // Text sizes are in raw pixels, so they do not scale with screen density or the font
            // setting.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 49.0f);
            title.setPadding(10, 10, 0, 10);
            title.setTextColor(Color.WHITE);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final LinearLayout.LayoutParams selectParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final TextView account = new TextView(activity);

            account.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0f);
            account.setText("證券帳號");
            LinearLayout custBranch = new LinearLayout(activity);

            custBranch.setOrientation(LinearLayout.HORIZONTAL);
            custBranch.setFocusable(true);
            custBranch.setFocusableInTouchMode(true);
            final Spinner spnAcc = new Spinner(activity);

            // The spinner lists names from AccountHelper's list for type "0", and the first entry
            // is selected.
            String[] strAcc = AccountHelper.toNameArray(AccountHelper.getAccountList(activity, "0"));
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, LayoutRes.spinner_textview_small, strAcc);
            arrayAdapter.setDropDownViewResource(LayoutRes.spinner_drop_textview);
            spnAcc.setAdapter(arrayAdapter);
            spnAcc.setSelection(0);
            custBranch.addView(account, textLineParam);
            custBranch.addView(spnAcc, selectParam);
            layout.addView(custBranch);

            // This dialog is not kept in orderDialog; the chooser is cancelled at the end of this
            // method while this picker stays open.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(layout).setCustomTitle(title).setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The spinner position indexes UserGroup's trade account list 0, so this works
                    // only while that list has the same order and length as the AccountHelper list
                    // shown in the spinner.
                    String account = UserGroup.getInstance().getTradeAccounts(0).get(spnAcc.getSelectedItemPosition()).getAccount();
                    String accInfo = account;
                    // The selected account is posted on the default EventBus before the auction
                    // event is dispatched, so the page receives it without a bundle entry.
                    EventBus.getDefault().post(new WebAuctionAccountEvent(accInfo));
                    extra.putString("FunctionType", "EventManager");
                    extra.putString("FunctionEvent", "WebAuction");
                    function.doFunctionEvent(extra);
                }
            }).setNegativeButton(ACCInfo.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // Any other label is resolved by TradeImpl.order using only the tap position, so the
            // chooser's item order must match what that handler expects.
            TradeImpl.order.actionOrder(function, activity, position);
        }
        // Runs for every branch except the AccountHost case, including failed account checks, so
        // the chooser always closes after a tap.
        orderDialog.cancel();
        orderDialog = null;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. setFlags replaces all flags on the intent with the
     * given value. startActivity throws if no app can handle the URL.
     */
    private void openExternalUrl(Activity activity, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url.toString()));
        intent.setFlags(268435456);
        activity.startActivity(intent);
    }

    /**
     * Tries each known menu code in order, matching by equality or by prefix. Returns true when
     * the code was handled and false for codes it does not know. "BUTTOM_CHANNEL_SMARTORDER" is
     * handled but still returns false.
     */
    @Override
    public boolean doMenuAction(final Activity activity, String menuCode, String menuName, final IFunction function, Bundle extra) {
        // extra2 is the bundle sent to doFunctionEvent. A non-null caller bundle is nested in it
        // as "Config", so later puts to extra also reach extra2 unless a branch replaces Config.
        final Bundle extra2 = new Bundle();
        // With no caller bundle, a local one is created but not nested; branches that need it nest
        // it themselves.
        if (extra == null) {
            extra = new Bundle();
        } else {
            extra2.putBundle("Config", extra);
        }
        // Opens the order chooser only when CommonInfo.isTrade is set; otherwise the
        // trade-disabled notice is shown. The code counts as handled in both cases.
        if (menuCode.equals("MENU_I10")) {
            if (CommonInfo.isTrade) {
                final String title = CommonUtility.loadMessageProperties(activity).getProperty("ORDER_DIALOG_TITLE", "下單選擇");
                final String[] items = TradeUtility.getOrderMenuItems(activity);
                // Taps go through handleOrderItem with no login check, unlike showOrderDialog, and
                // extra2 carries the caller's config.
                orderDialog = DialogBuilder.createListDialog(activity, items, title, true, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        handleOrderItem(activity, function, items, position, extra2);
                    }
                });
                // The dismiss listener must be added before show so any way of closing the chooser
                // releases the shared field.
                clearOnDismiss(orderDialog);
                orderDialog.show();
            } else {
                TradeUtility.showTradeDisabled(activity);
            }
            return true;
        } else if (menuCode.equals("MENU_I26")) {
            // The TradeImpl.accInfo setting chooses between the personal info page and the account
            // manager.
            if (TradeImpl.accInfo.isAccountsToPersonalInfo()) {
                extra2.putString("FunctionType", "EventManager");
                extra2.putString("FunctionEvent", "PersonalInfo");
                Bundle bundle = new Bundle();
                // The current user is passed in a new Config bundle that replaces the caller's
                // config in extra2.
                bundle.putSerializable("user", UserGroup.getInstance().getCurrentUser());
                extra2.putBundle("Config", bundle);
                function.doFunctionEvent(extra2);
            } else {
                extra2.putString("FunctionType", "EventManager");
                extra2.putString("FunctionEvent", "AccountManager");
                function.doFunctionEvent(extra2);
            }
            return true;
        } else if (menuCode.startsWith("MENU_CHANNEL")) {
            extra2.putString("FunctionType", "EventManager");
            extra2.putString("FunctionEvent", "DratetoChannel");
            Properties config = CommonUtility.getConfigProperties(activity);
            if (config.containsKey(menuCode)) {
                extra.putString("code", config.getProperty(menuCode, ""));
            }
            extra.putString("name", menuName);
            extra2.putBundle("Config", extra);
            function.doFunctionEvent(extra2);
            return true;
        } else if (menuCode.startsWith("MENU_CALLAPP")) {
            Properties config = CommonUtility.getConfigProperties(activity);
            String uriValue = null;
            if (config.containsKey(menuCode)) {
                uriValue = config.getProperty(menuCode);
            } else if (config.containsKey(menuCode + "_URI")) {
                uriValue = config.getProperty(menuCode + "_URI");
            }
            if (TextUtils.isEmpty(uriValue)) {
                DialogBuilder.createMessageDialog(activity, "未定義應用程式id,無法開啟應用程式!").show();
            } else {
                ExternalLinkHelper.openApp(activity, menuName, uriValue, false);
            }
            return true;
        } else if (menuCode.startsWith("MENU_OPEN_WEBVIEW")) {
            Properties config = CommonUtility.getConfigProperties(activity);
            String uriValue = null;
            if (config.containsKey(menuCode)) {
                uriValue = config.getProperty(menuCode);
            } else if (config.containsKey(menuCode + "_URI")) {
                uriValue = config.getProperty(menuCode + "_URI");
            }
            if (TextUtils.isEmpty(uriValue)) {
                DialogBuilder.createMessageDialog(activity, "未定義網址，無法開啟網頁!").show();
            } else {
                ExternalLinkHelper.openWebView(activity, uriValue, menuCode, menuName);
            }
            return true;
        } else if (menuCode.equals("MENU_I10")) {
            if (CommonInfo.isTrade) {
                final String title = CommonUtility.loadMessageProperties(activity).getProperty("ORDER_DIALOG_TITLE", "下單選擇");
                final String[] items = TradeUtility.getOrderMenuItems(activity);
                orderDialog = DialogBuilder.createListDialog(activity, items, title, true, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE", "語音下單"))) {
                            String orderTel = PreferenceUtil.getString(activity, "OrderTel");
                            if (orderTel == null || orderTel.equals("")) {
                                TradeUtility.showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE_ALERT_MSG", "請輸入電話號碼!!"));
                            } else {
                                DateUtil.callPhone(activity, orderTel);
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES", "營業員電話下單"))) {
                            String orderTel = PreferenceUtil.getString(activity, "SaleTel");
                            if (orderTel == null || orderTel.equals("")) {
                                TradeUtility.showMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES_ALERT_MSG", "請輸入電話號碼!!"));
                            } else {
                                DateUtil.callPhone(activity, orderTel);
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("SO_ORDER"))) {
                            if (TradeImpl.account.getTotalAccountListSize(0) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "SO_Order");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ODDLOT_ORDER"))) {
                            if (TradeImpl.account.getTotalAccountListSize(0) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "ODDLOT_Order");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_FUTURE"))) {
                            if (TradeImpl.account.getTotalAccountListSize(1) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "FO_Order_Future");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_OPTION"))) {
                            if (TradeImpl.account.getTotalAccountListSize(1) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "FO_Order_Option");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_STOP"))) {
                            if (TradeImpl.account.getTotalAccountListSize(1) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "FO_Order_Stop");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("FO_ORDER_TOUCH", "期權條件下單"))) {
                            if (TradeImpl.account.getTotalAccountListSize(1) > 0) {
                                Bundle extra3 = new Bundle();
                                extra3.putString("FunctionType", "EventManager");
                                extra3.putString("FunctionEvent", "FO_Order_Touch");
                                function.doFunctionEvent(extra3);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("GO_ORDER"))) {
                            if (TradeImpl.account.getTotalAccountListSize(2) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "GO_Order");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("OVERSEAS_FUTURES_NAME") + "下單")) {
                            if (TradeImpl.account.getTotalAccountListSize(3) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                if (CommonInfo.isUsingOrderScreenV2) {
                                    extra2.putString("FunctionEvent", "EO_Order_Future");
                                } else {
                                    extra2.putString("FunctionEvent", "EO_Order");
                                }
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else if (items[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("OVERSEAS_OPTION_NAME") + "下單")) {
                            if (TradeImpl.account.getTotalAccountListSize(3) > 0) {
                                extra2.putString("FunctionType", "EventManager");
                                extra2.putString("FunctionEvent", "EO_Order_Option");
                                function.doFunctionEvent(extra2);
                            } else {
                                TradeUtility.showMessageDialog(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                            }
                        } else {
                            TradeImpl.order.actionOrder(function, activity, position);
                        }
                        orderDialog.cancel();
                    }
                });
                orderDialog.setDialogTag("MENU_I10_Title");
                clearOnDismiss(orderDialog);
                orderDialog.show();
            } else {
                TradeUtility.showTradeDisabled(activity);
            }
            return true;
        } else if (menuCode.equals("MENU_I11")) {
            // Opens the accounts page when TradeImpl.account reports trading open; if neither
            // condition below holds, an unavailable message is shown.
            if (TradeImpl.account.isOpenTrade()) {
                extra2.putString("FunctionType", "EventManager");
                extra2.putString("FunctionEvent", "Accounts");
                function.doFunctionEvent(extra2);
            } else if (CommonInfo.productType == 100003) {
                String code = TradeUtility.getPreference(activity).getString(SharePreferenceKey.OFTEN__SECURITY, "");
                String[] stringArray = code.split(",");
                if (!LoginState.isActive()) {
                    return true;
                }
                String[] pool_list = CommonUtility.getConfigProperties(activity).getProperty("SECURITIES_Code_HAMI").split(",");
                boolean is_sec_in = false;
                for (String sec : pool_list) {
                    if (sec.equals(stringArray[0])) {
                        is_sec_in = true;
                        break;
                    }
                }
                if (!is_sec_in) {
                    stringArray[0] = null;
                }
                return true;
            } else {
                DialogBuilder.createMessageDialog(activity, TradeImpl.accInfo.getMessage("A_UNAVAILBLE")).show();
            }
            return true;
        } else if (menuCode.equals("MENU_MTK_I11")) {

            PreferenceStore pref = new PreferenceStore(activity);
            pref.open();

            int click = pref.getInt("I11ClickCount", 0);
            if (click >= 2) {
                pref.putBoolean("I11_icon", false);
            } else {
                pref.putInt("I11ClickCount", click + 1);
            }

            // A signed agreement plus the telecom login flag opens the accounts page directly.
            // Otherwise the user goes to login or signing with "LOGIN_TO" set to "Accounts" so
            // they arrive there afterwards.
            if (pref.getBoolean("isSignAgreement", false)) {
                boolean isLogin = CommonInfo.isLoginInTelecom;
                if (isLogin) {
                    extra2.putString("FunctionType", "EventManager");
                    extra2.putString("FunctionEvent", "Accounts");
                    function.doFunctionEvent(extra2);
                } else {
                    extra2.putString("FunctionType", "EventManager");
                    extra2.putString("FunctionEvent", "MTK_MULTIPLE_BROKER_LOGIN");
                    // Written into the caller's bundle, or the local one when there was none, and
                    // then nested again as Config.
                    extra.putString("LOGIN_TO", "Accounts");
                    extra2.putBundle("Config", extra);
                    function.doFunctionEvent(extra2);
                }
            } else {
                extra2.putString("FunctionType", "EventManager");
                extra2.putString("FunctionEvent", "MTK_MULTIPLE_BROKER_SIGN");
                extra.putString("LOGIN_TO", "Accounts");
                extra2.putBundle("Config", extra);
                function.doFunctionEvent(extra2);
            }
            return true;
        } else if (menuCode.equals("BUTTOM_CHANNEL_SMARTORDER")) {
            extra2.putString("FunctionType", "EventManager");
            extra2.putString("FunctionEvent", "DratetoChannel");
            Properties config = CommonUtility.getConfigProperties(activity);
            if (config.containsKey("MENU_CHANNEL_SMARTORDER")) {
                extra.putString("code", config.getProperty("MENU_CHANNEL_SMARTORDER", ""));
            }
            extra.putString("name", "雲端智慧");
            extra2.putBundle("Config", extra);
            function.doFunctionEvent(extra2);
            return false;
        } else if (menuCode.startsWith("MENU_EXT_WEB")) {
            Properties config = CommonUtility.getConfigProperties(activity);
            String extWebUrl = null;
            if (config.containsKey(menuCode + "_URI")) {
                extWebUrl = config.getProperty(menuCode + "_URI");
            }
            Message msg = Message.getInstance();
            // Copied into a final local so the confirm listener can capture it.
            final String finalWebUrl = !TextUtils.isEmpty(extWebUrl) ? extWebUrl : "about:blank";
            DialogBuilder.createConfirmDialog(activity, android.R.drawable.ic_dialog_alert, msg.getMessage("MSG_NOTIFICATION"), msg.getMessage("OPEN_EXT_WEB_MSG"), msg.getMessageOrDefault("OK", "確定"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openExternalUrl(activity, finalWebUrl);
                    return;
                }
            }, msg.getMessageOrDefault("CANCEL", "取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            }).show();
            return true;
        } else if (menuCode.startsWith("MENU_INTERNAL_WEBVIEW")) {
            extra2.putString("FunctionType", "EventManager");
            extra2.putString("FunctionEvent", "ShowInternalWebUrl");
            Properties config = CommonUtility.getConfigProperties(activity);
            String title = config.getProperty(menuCode + "_TITLE", menuName);
            String url = config.getProperty(menuCode + "_URI", "about:blank");
            extra.putString("webviewtitle", title);
            extra.putString("webviewrul", url);
            extra.putBoolean("postData", false);
            extra2.putBundle("Config", extra);
            function.doFunctionEvent(extra2);
            return true;
        } else if (menuCode.equals("MULTIPLE_BROKER_TRADE")) {
            PreferenceStore pref = new PreferenceStore(activity);
            pref.open();

            int click = pref.getInt("MultipleBrokerClickCount", 0);
            if (click >= 2) {
                pref.putBoolean("MultipleBroker_icon", false);
            } else {
                pref.putInt("MultipleBrokerClickCount", click + 1);
            }

            showOrderDialog(activity, function, extra2);
            return true;
        } else if (menuCode.equals("MENU_ONLINE_OPEN")) {

            // Tap counter for the online account opening item, same rule: from the third tap on,
            // "OnlineOpen_icon" is set false.
            PreferenceStore pref = new PreferenceStore(activity);
            pref.open();

            int click = pref.getInt("OnlineOpenClickCount", 0);
            if (click >= 2) {
                pref.putBoolean("OnlineOpen_icon", false);
            } else {
                pref.putInt("OnlineOpenClickCount", click + 1);
            }

            extra2.putString("FunctionType", "EventManager");
            extra2.putString("FunctionEvent",  "MENU_ONLINE_OPEN");
            function.doFunctionEvent(extra2);
            return true;
        } else {
            // Unknown codes are left for other handlers, signalled by false.
            return false;
        }
    }

    /**
     * Builds a new fragment for each event type and never reuses one; types not listed, and
     * odd-lot orders while odd-lot trading is off, return null.
     */
    @Override
    public Fragment getFragment(Activity activity, EnumSet.EventType eventType) {
        Fragment fragment = null;
        switch (eventType) {
            case ACCOUNT_EDITOR :
                fragment = new AccountEditorFragment();
                break;
            case ACCOUNT_SEQUENCE :
                fragment = new AccountSequenceFragment();
                break;
            case SHOW_HTML_PAGE:
                fragment = new HtmlPageFragment();
                break;
            case ACCOUNTS:
                // The global Properties flags choose among three account pages: the tab page needs
                // both useAccountsV2 and useAccountsTab, and with useAccountsV2 off the first page
                // is used.
                if (com.drateto.securities.object.Properties.getInstance().useAccountsV2) {
                    if (com.drateto.securities.object.Properties.getInstance().useAccountsTab) {
                        fragment = new AccountsTabFragment();
                    } else {
                        fragment = new AccountsV2Fragment();
                    }

                } else {
                    fragment = new AccountsFragment();
                }
                break;
            case ACCOUNTS_DETAIL:
                fragment = new AccountsDetail();
                break;
            case BRANCH_MAP_LIST:
                fragment = new BranchList();
                break;
            case WEB_GOOGLE_MAP :
                fragment = new BranchWebFragment();
                break;
            case SECURITIES_MANAGE:
                fragment = new SecuritiesManageFragment();
                break;
            case ELEC_VOTE:
                fragment = new VoteFirstFragment();
                break;
            case DRATETO_CHANNEL:
                fragment = new ChannelWebFragment();
                break;
            case FINGER_TOUCH_ACCOUNT:
                fragment = new AccountListFragment();
                break;
            case WATCH_TRADE_ACCOUNT:
                fragment = new WatchTradeAccountFragment();
                break;
            case ADD_WATCH_TRADE_ACCOUNT:
                fragment = new AddWatchTradeAccountFragment();
                break;
            case SHOW_TRADE_WEBURL:
                fragment = new WebViewFragment();
                break;
            case FO_ORDER_TOUCH_FUTURES:
                fragment = new TouchFuturesOrderFragment();
                break;
            case FO_ORDER_TOUCH_OPTION:
                fragment = new TouchOptionOrderFragment();
                break;
            case WEB_AUCTION:
                fragment = new WebAuctionFragment();
                break;
            case SO_ORDER:
                // NewOrderFrame is used when the current user has the matching UDI value and
                // productType is not 100003; stock, odd-lot, futures, option, global and overseas
                // futures orders all follow this rule, each with its own UDI getter.
                if (UserGroup.getInstance().getCurrentUser().getSUDI() != null && CommonInfo.productType != 100003) {
                    fragment = new NewOrderFrame();
                } else {
                    fragment = new StockOrder();
                }
                break;
            case ODDLOT_ORDER:
                // When odd-lot trading is off, the method returns null at once instead of building
                // a fragment.
                if (ACCInfo.getInstance().getOpenOddLotTrading()) {
                    if (UserGroup.getInstance().getCurrentUser().getSUDI() != null && CommonInfo.productType != 100003) {
                        fragment = new NewOrderFrame();
                    } else {
                        fragment = new OrderFragment();
                    }
                } else {
                    return null;
                }
                break;
            case FO_ORDER_FUTURE:
                if (UserGroup.getInstance().getCurrentUser().getFUDI() != null && CommonInfo.productType != 100003) {
                    fragment = new NewOrderFrame();
                } else {
                    fragment = new FutureOrder();
                }
                break;
            case FO_ORDER_OPTION:
                if (UserGroup.getInstance().getCurrentUser().getFUDI() != null && CommonInfo.productType != 100003) {
                    fragment = new NewOrderFrame();
                } else {
                    fragment = new OptionOrder();
                }
                break;
            case GO_ORDER:
                if (UserGroup.getInstance().getCurrentUser().getGUDI() != null && CommonInfo.productType != 100003) {
                    fragment = new NewOrderFrame();
                } else {
                    fragment = new GlobalOrder();
                }
                break;
            case FO_ORDER_STOP:
                // The stop order page version follows the useStopOrderV2 flag; the touch order
                // page below follows isUsingOrderScreenV2 instead.
                if (com.drateto.securities.object.Properties.getInstance().useStopOrderV2) {
                    fragment = new FoStopOrderFragment();
                } else {
                    fragment = new FoStopOrderLegacyFragment();
                }
                break;
            case EO_ORDER_OPTION:
                fragment = new OverseasOptionOrderFragment();
                break;
            case EO_ORDER_FUTURE:
                if (UserGroup.getInstance().getCurrentUser().getEUDI() != null && CommonInfo.productType != 100003) {
                    fragment = new NewOrderFrame();
                } else {
                    fragment = new OverseasFutureOrder();
                }
                break;
            case FO_ORDER_TOUCH:
                if (CommonInfo.isUsingOrderScreenV2) {
                    fragment = new TouchOrderV2Fragment();
                } else {
                    fragment = new TouchOrderFragment();
                }
                break;
            case ACCOUNT_MANAGERGO:
                fragment = new AccountManagerLegacyFragment();
                break;
            case ACCOUNT_MANAGER:
                fragment = new AccountManagerFragment();
                break;
            case PERSONAL_INFO:
                fragment = new CaDetailFragment();
                break;
            case SPEED_ORDER_STOCK:
                fragment = new StockSpeedOrderFragment();
                break;
            case SPEED_ORDER_FUTURES:
                fragment = new FuturesSpeedOrderFragment();
                break;
            case SPEED_ORDER_OVERSEAS_FUTURES:
                fragment = new OverseasFuturesSpeedOrderFragment();
                break;
            case SPEED_ORDER_OPTION:
                fragment = new OptionSpeedOrderFragment();
                break;
            case SPEED_ORDER_PREFERENCE:
                fragment = new SpeedOrderPreferenceFragment();
                break;
            case SPEED_ORDER_FINANCE_LIST_EDIT:
                fragment = new FinanceListEditFragment();
                break;
            case MTK_MULTIPLE_BROKER_LOGIN:
                fragment = new MTK_BrokerLoginFrame();
                break;
            case MTK_GO_TRADE_SIGH:
                fragment = new SignAgreementFragment();
                break;
            case MTK_SELECT_BROKER_EDIT:
                fragment = new BrokerEditFragment();
                break;
            case MTK_SELECT_BROKER:
                fragment = new BrokerSelectFragment();
                break;
            case ONLINE_OPEN_ACCOUNT:
                fragment = new OnlineOpenFragment();
                break;
            // An event type with no case here leaves the fragment null.
            default:
                break;
        }
        return fragment;
    }

    /**
     * Refreshes the float icon only when ACCInfo reports a new active message; otherwise it does
     * nothing.
     */
    @Override
    public void notifyFloatIconChangeView() {
        if (ACCInfo.getInstance().getIsNewActiveMessage()) {
            FloatIconManager.getInstance().refreshView();
        }
    }

    /**
     * Opens the order chooser. Its item list depends on whether the passed bundle's Config carries
     * a stock item. Taps are routed by the telecom login flag: logged-in users go to
     * handleOrderItem, others are logged as a behavior event and then sent to
     * handleItemWithoutLogin. extra must not be null, since its Config is read here.
     */
    @Override
    public void showOrderDialog(final Activity activity, final IFunction function, final Bundle extra) {
        final String title = CommonUtility.loadMessageProperties(activity).getProperty("ORDER_DIALOG_TITLE", "下單選擇");

        // no stock item in the config: general order list, otherwise the stock detail list
        final boolean otherCopy = (extra.getBundle("Config") == null || extra.getBundle("Config").getParcelable("STKITEM") == null) ? true : false;

        // Chosen once when the dialog opens, so the tap handler sees the same list the user was
        // shown.
        final String[] itemList;
        if (otherCopy) {
            itemList = TradeUtility.getOrderItems(activity);
        } else {
            // Stock detail items are loaded with the stored context rather than the passed
            // activity.
            itemList = TradeUtility.getStockOrderItems(context);
        }

        // Assigning replaces any chooser still tracked in the field; the old one's dismiss
        // listener will not clear the new one.
        orderDialog = DialogBuilder.createListDialog(activity, itemList, title, true, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the telecom login flag is checked here, not LoginState.
                if (CommonInfo.isLoginInTelecom) {
                    handleOrderItem(activity, function, itemList, position, extra);
                } else {
                    // The bounds check guards only the behavior logging; handleItemWithoutLogin
                    // still indexes the list itself.
                    if (itemList != null && itemList.length > position) {
                        if (otherCopy) {
                            // The logged category and key depend on which list was shown, so
                            // general and stock-detail taps are reported apart.
                            TradeImpl.behavior.addToQueueWithInfo("NO_LOGIN_TO_ORDER_TYPE_OTHER", "order_way", itemList[position]);
                        } else {
                            TradeImpl.behavior.addToQueueWithInfo("NO_LOGIN_TO_ORDER_TYPE_STOCK_DETAIL", "function_type", itemList[position]);
                        }
                    }
                    handleItemWithoutLogin(activity, function, itemList, position, extra);
                }
            }
        });
        // The dismiss listener is attached before show, as in doMenuAction, so closing the chooser
        // any way releases the shared field.
        clearOnDismiss(orderDialog);
        orderDialog.show();
    }
}
