package com.drateto.trade.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tabs the trade pages reopen on (keys ending "_TAB" in the app's preferences, e.g.
 * NewOrderFrame_TAB); clear drops them, so a new trade login starts on each page's first tab.
 */
public final class TabPreferenceHelper {
    private TabPreferenceHelper() {
    }

    public static void clear(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("_TAB")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
