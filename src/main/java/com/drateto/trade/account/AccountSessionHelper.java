package com.drateto.trade.account;

import android.app.Activity;

/**
 * Ends what a trade session left on the phone: the account pages' reopen tabs (TabPreferenceHelper)
 * and the account data the login stored (UserGroup's accounts object).
 */
public final class AccountSessionHelper {
    private AccountSessionHelper() {
    }

    public static void clearAccountData(Activity activity) {
        TabPreferenceHelper.clear(activity);
        com.drateto.securities.object.UserGroup.getInstance().setAccountsObject(null);
    }
}
