/*
 * Adapts shared account singletons to the BaseImplAccount contract. User and account queries read
 * UserGroup, typed-in ids read ACCInfo, and trade settings read TPParameters, while session and
 * login work goes to TPLibAdapter bound to the stored context. Several lottery-related lookups
 * reduce the user detail list fetched with type 4 to the first entry for each user id. Saving and
 * restoring state work as a pair: save writes the three singletons as one JSON file under a shared
 * tag and puts extras into the bundle, and restore reads that file, deletes it and reloads them in
 * the same order.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountMenuHelper;
import com.drateto.securities.object.AccountUtilityHelper;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.Properties;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.api.trade.object.RawDataHelper;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.trade.account.TabPreferenceHelper;
import com.drateto.trade.setup.FingerprintSetup;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.BaseImplAccount;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.TradeFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.LegacyFinanceFile;
import com.drateto.widget.CustomDialog;

import app.account.setup.AccountListRouter;
import app.ui.ids.activemessage.ActiveMessageWebViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AccountImpl extends BaseImplAccount {

    /**
     * Used for dialogs and user-list lookups, and cast to Activity for TPLibAdapter, so it must be
     * an Activity when those methods run.
     */
    Context context;

    public AccountImpl(Context context) {
        this.context = context;
    }

    @Override
    public void ClearAllUserAndTPParametersData() {
        // Casts the stored context, so a non-Activity context throws ClassCastException here.
        TPLibAdapter.getInstanceWithActivity((Activity) context).clearSession();
    }

    @Override
    public void clearTPLibAdapterFunction() {
    }

    @Override
    public void clearTPLibAdapterINotifyLoginFunction() {
    }

    @Override
    public void showLotteryUserList(String[] user, final ITradeAccount.LotteryUserInfoInterface callback) {
        // The labels pair user[i] with the i-th unique user, so user must hold at least as many
        // entries as getUniqueUsers returns or indexing throws.
        final CustomDialog.SelectDialogBuilder builder = new CustomDialog.SelectDialogBuilder(context);

        // The dialog can be dismissed by back or outside touch only when this flag is set;
        // otherwise the user must pick an entry.
        if (ACCInfo.getInstance().getIsShowMsgBySymbol()) {
            builder.setCancelable(true);
        }

        String title = "請選擇";
        List<String> value = new ArrayList<String>();
        final List<String> users = new ArrayList<String>();

        // getUniqueUsers already removes repeated ids, so the contains check below never skips
        // one, and each list position matches the same index in info.
        final List<UserDetailInfo> info = getUniqueUsers();
        for (int i = 0; i < info.size(); i++) {
            UserDetailInfo u = info.get(i);
            if (!users.contains(u.getUserId())) {
                users.add(u.getUserId());
                value.add(user[i] + " " + u.getUserName());
            }
        }

        builder.setTitle(title);
        builder.setItems(value.toArray(new String[value.size()]), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the user id at the tapped position; with no callback the tap only closes
                // the dialog.
                if (callback != null)
                    callback.itemClick(info.get(position).getUserId());

                // 對話框本身存放在清單的 tag 中
                CustomDialog d = (CustomDialog) parent.getTag();
                if (d != null) {
                    d.dismiss();
                }
            }
        });
        CustomDialog dialog = (CustomDialog) builder.create();
        dialog.show();
    }

    /**
     * Keeps the first entry for each user id in list order. For example, ids A, B, A give
     * [A(first), B]. List.contains makes this quadratic in the list size.
     */
    public List<UserDetailInfo> getUniqueUsers() {

        List<String> users = new ArrayList<String>();
        final List<UserDetailInfo> info = new ArrayList<UserDetailInfo>();

        final List<UserDetailInfo> allUser = UserGroup.getInstance().getUserDetailList(context, 4);
        for (int i = 0; i < allUser.size(); i++) {
            UserDetailInfo u = allUser.get(i);
            if (!users.contains(u.getUserId())) {
                users.add(u.getUserId());
                info.add(u);
            }
        }
        return info;
    }

    @Override
    public String getInputUserID() {
        return ACCInfo.getInstance().getInputUserId();
    }

    @Override
    public String getKeyInAC() {
        return ACCInfo.getInstance().getKeyInAC();
    }

    @Override
    public String getKeyInBID() {
        return ACCInfo.getInstance().getKeyInBID();
    }

    @Override
    public int getSecuritiesAccountLength() {
        return ACCInfo.getInstance().getSecuritiesAccountLength();
    }

    @Override
    public boolean hasStockAccount(STKItem stkItem) {
        return TradeUtility.hasStockAccount(stkItem);
    }

    @Override
    public boolean isAccountLogin() {
        // Returns false when there is no group or no current user, instead of throwing.
        if (UserGroup.getInstance() != null && UserGroup.getInstance().getCurrentUser() != null)
            return UserGroup.getInstance().getCurrentUser().isAccountLogin();
        else
            return false;
    }

    @Override
    public void setTPLibAdapterActivity(Activity act) {
        TPLibAdapter.getInstance().setActivity(act);
    }

    @Override
    public void runTPLoginFlow(int function, String json) {
        TPLibAdapter.getInstanceWithActivity((Activity) context).startLogin(function, json);
    }

    @Override
    public int getAllAccountListSize() {
        return UserGroup.getInstance().getAllDetails().size();
    }

    @Override
    public int getTotalAccountListSize(int type) {
        return UserGroup.getInstance().getTradeAccounts(type).size();
    }

    @Override
    public String getUserGroupHKT() {
        // This getter and the next three dereference getCurrentUser() directly, so they require a
        // current user to exist.
        return UserGroup.getInstance().getCurrentUser().HKT;
    }

    @Override
    public String getUserGroupSST() {
        return UserGroup.getInstance().getCurrentUser().SST;
    }

    @Override
    public String getUserGroupUST() {
        return UserGroup.getInstance().getCurrentUser().UST;
    }

    @Override
    public String getPersonalID() {
        return UserGroup.getInstance().getCurrentUser().getDecodedPersonalID();
    }

    @Override
    public String getDisplayPersonalID(String id) {

        String pid;
        // A null or empty id falls back to the first user's decoded personal ID, or to "" when
        // there is no first user, before formatting.
        if (UserGroup.getInstance().getUser(0) != null)
            pid = UserGroup.getInstance().getUser(0).getDecodedPersonalID();
        else
            pid = "";

        id = TextUtils.isEmpty(id) ? pid : id;
        return DialogUtil.formatDisplayID(id);
    }

    @Override
    public String getID() {
        return UserGroup.getInstance().getCurrentUser().getAccountId();
    }

    // 取得申購功能的指令代碼
    @Override
    public String getPurchaseCode(Context context, String tw) {
        // Returns null when there are no trade accounts of type 0, before any config lookup.
        List<UserDetailInfo> account = UserGroup.getInstance().getTradeAccounts(0);
        if (account == null || account.isEmpty())
            return null;
        // Lookup order: the configured STOCK_PURCHASE_CODE, then the configured
        // STOCK_PURCHASE_NAME, then two built-in menu names tried in turn. The first non-empty
        // command code wins.
        String stockCode = getCommandCodeByCode(CommonUtility.getConfigProperties(context)
                .getProperty("STOCK_PURCHASE_CODE"));
        if (TextUtils.isEmpty(stockCode)) {
            String name = CommonUtility.getConfigProperties(context).getProperty("STOCK_PURCHASE_NAME");
            // The built-in names are used only when no name is configured; a configured name that
            // matches nothing returns null without trying them.
            if (TextUtils.isEmpty(name)) {
                stockCode = getCommandCodeByName("股票申購");
                if (TextUtils.isEmpty(stockCode))
                    stockCode = getCommandCodeByName("承銷申購");
            } else
                stockCode = getCommandCodeByName(name);
        }
        return stockCode;
    }

    @Override
    public String getPWD() {
        return UserGroup.getInstance().getCurrentUser().getMp();
    }

    @Override
    public int getLotteryUserSize() {
        List<String> users = new ArrayList<String>();
        final List<UserDetailInfo> allUser = UserGroup.getInstance().getUserDetailList(context, 4);
        // Uses the same first-per-id rule as getUniqueUsers, so this count and getLotteryUsersID
        // stay consistent with the dialog list.
        for (int i = 0; i < allUser.size(); i++) {
            UserDetailInfo u = allUser.get(i);
            if (!users.contains(u.getUserId())) {
                users.add(u.getUserId());
            }
        }
        return users.size();
    }

    @Override
    public String[] getLotteryUsersID() {
        List<String> users = new ArrayList<String>();
        final List<UserDetailInfo> allUser = UserGroup.getInstance().getUserDetailList(context, 4);
        for (int i = 0; i < allUser.size(); i++) {
            UserDetailInfo u = allUser.get(i);
            if (!users.contains(u.getUserId())) {
                users.add(u.getUserId());
            }
        }
        return users.toArray(new String[users.size()]);
    }

    @Override
    public boolean isTrade3099() {
        // Any positive value counts as enabled; zero and negative values do not.
        return TPParameters.getInstance().getTrade3099() > 0 ? true
                : false;

    }

    @Override
    public Set<String> getTradeList() {
        return TPParameters.getInstance().getTradeMarkets();
    }

    @Override
    public String getSubScribeAccounts() {
        return TPParameters.getInstance().getSubscribeAccounts();
    }

    @Override
    public boolean isOpenTrade() {
        return TPParameters.getInstance().isOpenTrade();
    }

    @Override
    public int getFunc9902() {
        return TPParameters.getInstance().getFunc9902();
    }

    @Override
    public int getFunc9903() {
        return TPParameters.getInstance().getFunc9903();
    }

    @Override
    public String getAccountName(int accountCode) {
        // The first user holding that account type supplies the name; otherwise there is none
        // (null).
        for (UserInfo info : UserGroup.getInstance().getUserList()) {
            if (info.hasUDIsOfType(accountCode))
                return info.getDisplayText(accountCode);
        }
        return null;
    }

    @Override
    public String getAccountUtilitySetIntentData(Uri data) {
        return AccountUtilityHelper.getSetIntentData(data);
    }

    @Override
    public void initActiveMessageWebView(final Activity activity) {
        // Android requires WebView work on the UI thread, so setup is posted there even when
        // called from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActiveMessageWebViewHelper.getInstance().initWebView(activity);
            }
        });
    }

    @Override
    public boolean isNewAddAccount() {
        // Fixed at false for this implementation.
        return false;
    }

    @Override
    public String[][] getTLIST() {
        // Shortcut for the function list stored under the TLIST key.
        return getAccountsFuncList("TLIST");
    }

    @Override
    public String[][] getAccountsFuncList(String key) {
        AccountsObject accountsObject = UserGroup.getInstance().getAccountsObject();
        // Null when the accounts object is not loaded yet; callers must handle a null array.
        if (accountsObject != null)
            return accountsObject.getFuncList(key);
        else
            return null;
    }

    @Override
    public String getCommandCodeByName(String name) {
        AccountsObject accountsObject = UserGroup.getInstance().getAccountsObject();
        if (accountsObject == null)
            return null;
        AccountMenuHelper.MenuItem item = accountsObject.getMenuHelper().findByName(name);
        if (item != null) {
            return item.itemCommandCode;
        } else {
            return null;
        }
    }

    @Override
    public String getCommandCodeByCode(String code) {
        AccountsObject accountsObject = UserGroup.getInstance().getAccountsObject();
        if (accountsObject == null)
            return null;

        AccountMenuHelper.MenuItem item = null;
        // A null or empty code skips the lookup and yields null.
        if (!TextUtils.isEmpty(code)) {
            item = accountsObject.getMenuHelper().findByCode(code);
        }
        if (item != null) {
            return item.itemCommandCode;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasAccount(int accountCode) {
        // True as soon as any user holds an account of that type; this is the same scan
        // getAccountName uses.
        for (UserInfo info : UserGroup.getInstance().getUserList()) {
            if (info.hasUDIsOfType(accountCode))
                return true;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {

        // Binds the adapter to this activity before state is reloaded, which requires context to
        // be an Activity.
        TPLibAdapter.getInstanceWithActivity((Activity) context);

        final String TAG_SAVE_TRADE = "SAVE_TRADE";
        byte[] tradeData = LegacyFinanceFile.read(context, TAG_SAVE_TRADE);
        if (tradeData != null) {
            // The file is deleted before parsing, so malformed data is not read again on a later
            // restore.
            LegacyFinanceFile.delete(context, TAG_SAVE_TRADE);
            try {
                JSONObject json = new JSONObject(CommonUtility.bytesToString(tradeData));
                ACCInfo.getInstance().loadFromJson(json.getJSONObject(ACCInfo.class.getSimpleName()), savedInstanceState);
                // Sections load in the order ACCInfo, UserGroup, TPParameters under their simple
                // class names, matching the keys onSaveInstanceState writes.
                UserGroup.getInstance().restoreFromJson(json.getJSONObject(UserGroup.class.getSimpleName()), savedInstanceState);

                TPParameters.getInstance().restoreFromJson(json.getJSONObject(TPParameters.class.getSimpleName()), savedInstanceState);
            } catch (Exception e) {
                // A parse or restore failure is only printed, and the bundle extras below are
                // still restored.
                e.printStackTrace();
            }

        }

        // savedInstanceState is dereferenced here, so it must not be null.
        Properties.setInstance(savedInstanceState.getParcelable("SecProperties"));

        savedInstanceState.getParcelable(RawDataHelper.class.getSimpleName());

        // Bundle.getByte returns 0 for a missing key, so absent flags restore as false.
        FingerprintSetup.available = savedInstanceState.getByte("FingerPrintIsSupport") != 0;
        FingerprintSetup.verified = savedInstanceState.getByte("isNativeFingerOK") != 0;
    }

    @Override
    public Bundle onSaveInstanceState(Context context, Bundle savedInstanceState) {

        final String TAG_SAVE_TRADE = "SAVE_TRADE";

        String tradeData = null;
        JSONObject json = new JSONObject();
        // Each section has its own try block, so one failing export leaves the others in the JSON.
        try {
            json.put(ACCInfo.class.getSimpleName(), ACCInfo.getInstance().exportState(savedInstanceState));
        } catch (Exception e) { // Do nothing
        }
        try {
            json.put(UserGroup.class.getSimpleName(), UserGroup.getInstance().exportState(savedInstanceState));
        } catch (Exception e) { // Do nothing
        }
        try {
            json.put(TPParameters.class.getSimpleName(), TPParameters.getInstance().exportState(savedInstanceState));
        } catch (Exception e) { // Do nothing
        }
        tradeData = json.toString();
        // Written under the same tag that onRestoreInstanceState reads and then deletes.
        LegacyFinanceFile.write(context, TAG_SAVE_TRADE, tradeData);

        savedInstanceState.putParcelable(RawDataHelper.class
                .getSimpleName(), RawDataHelper.getInstance());
        savedInstanceState.putParcelable("SecProperties", Properties.getInstance());
        // Stores the flags as 1 or 0 bytes; restore treats any nonzero byte as true.
        savedInstanceState.putByte("FingerPrintIsSupport", FingerprintSetup.available ? (byte)1 : (byte)0);
        savedInstanceState.putByte("isNativeFingerOK", FingerprintSetup.verified ? (byte)1 : (byte)0);
        return savedInstanceState;
    }

    @Override
    public void forward(Context context, String page, int fun, String data) {
        // A TradeFunction context handles the request itself; any other context is cast to
        // IFunction for the router and throws if it is neither.
        if (context instanceof TradeFunction) {
            ((TradeFunction) context).forwardAccountDetail(page, fun, data);
        } else {
            AccountListRouter router = AccountListRouter.getInstance((IFunction) context);
            router.openAccountDetail(page, fun, data);
        }
    }

    @Override
    public String[] getUserAccount(int type) {
        return UserGroup.getInstance().getAccountNumbers(context, type);
    }

    @Override
    public void clearTabPreference(Context context) {
        TabPreferenceHelper.clear(context);
    }
}
