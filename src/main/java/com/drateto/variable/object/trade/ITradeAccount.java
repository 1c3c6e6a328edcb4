/*
 * Declares the trading-account operations the app calls: clearing user and trading-platform data,
 * login state and ids, account and lottery-user lists, command-code lookups, and saving or
 * restoring state in an Android Bundle when an activity is recreated.
 */
package com.drateto.variable.object.trade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import com.drateto.variable.object.STKItem;
import java.util.Set;

/**
 * The user's trading accounts (TradeImpl.account): login state, ids, account lists and the
 * trading platform's per-account functions.
 */
public interface ITradeAccount
{
    void ClearAllUserAndTPParametersData();

    void clearTPLibAdapterFunction();

    void clearTPLibAdapterINotifyLoginFunction();

    /**
     * Shows the given user ids and reports the chosen one through callback.itemClick.
     */
    void showLotteryUserList(String[] user, ITradeAccount.LotteryUserInfoInterface callback);

    String getInputUserID();

    String getKeyInAC();

    String getKeyInBID();

    int getSecuritiesAccountLength();

    boolean hasStockAccount(STKItem stkItem);

    boolean isAccountLogin();

    void setTPLibAdapterActivity(Activity act);

    void runTPLoginFlow(int function, String json);

    int getAllAccountListSize();

    int getTotalAccountListSize(int type);

    String getUserGroupHKT();

    String getUserGroupSST();

    String getUserGroupUST();

    String getPersonalID();

    String getDisplayPersonalID(String id);

    String getID();

    String getPurchaseCode(Context context, String tw);

    String getPWD();

    int getLotteryUserSize();

    String[] getLotteryUsersID();

    boolean isTrade3099();

    Set<String> getTradeList();

    String getSubScribeAccounts();

    boolean isOpenTrade();

    int getFunc9902();

    int getFunc9903();

    String getAccountName(int accountCode);

    /**
     * Takes the Uri an Intent carries and returns text derived from it, as the implementation
     * decides.
     */
    String getAccountUtilitySetIntentData(Uri data);

    void initActiveMessageWebView(Activity activity);

    boolean isNewAddAccount();

    /**
     * The table shapes of this method and getAccountsFuncList are not fixed by the types; row and
     * column meaning belongs to the implementation.
     */
    String[][] getTLIST();

    String[][] getAccountsFuncList(String key);

    /**
     * Two lookups of a command code, one starting from a name and one from a code, both returning
     * text.
     */
    String getCommandCodeByName(String name);

    String getCommandCodeByCode(String code);

    boolean hasAccount(int accountCode);

    void onRestoreInstanceState(Context context, Bundle savedInstanceState);

    /**
     * Takes a Bundle and also returns one; the interface does not say whether they are the same
     * object, so callers should use the returned one.
     */
    Bundle onSaveInstanceState(Context context, Bundle savedInstanceState);

    void forward(Context context, String page, int fun, String data);

    String[] getUserAccount(int type);

    void clearTabPreference(Context context);

    /** Called with the chosen lottery user's id. */
    interface LotteryUserInfoInterface
    {
        /**
         * The chosen user arrives as text, not as an index into the list that was shown.
         */
        void itemClick(String data);
    }
}
