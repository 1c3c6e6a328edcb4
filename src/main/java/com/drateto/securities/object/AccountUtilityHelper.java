package com.drateto.securities.object;

import android.net.Uri;

/** Reads what a link into the app's account utility carries. */
public final class AccountUtilityHelper {
    private AccountUtilityHelper() {
    }

    /** The link's query (the account page's parameters); null for no link or no query. */
    public static String getSetIntentData(Uri data) {
        return data == null ? null : data.getEncodedQuery();
    }
}
