package com.drateto.securities.accounts;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bumptech.glide.util.LruCache;

import java.util.ArrayList;
import java.util.Properties;

/** The account menu's icons: one shared bitmap cache, and which icons the menu shows. */
public final class AccountsUtil {
    /** Up to 64 icons. */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);

    private AccountsUtil() {
    }

    public static LruCache<String, Bitmap> getCache() {
        return cache;
    }

    /**
     * The icon names of the account menu from the trade icon properties: ACCOUNTS_V2_ICON for the
     * V2 account pages, ACCOUNTS_ICON otherwise (comma lists).
     */
    public static ArrayList<String> getAccountList(Activity activity, Properties p, boolean v2) {
        ArrayList<String> list = new ArrayList<>();
        for (String name : p.getProperty(v2 ? "ACCOUNTS_V2_ICON" : "ACCOUNTS_ICON", "").split(",")) {
            if (!name.trim().isEmpty()) {
                list.add(name.trim());
            }
        }
        return list;
    }
}
