package com.drateto.securities.accounts;

import android.content.Context;

import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;

import java.util.List;

/** The current user's trading accounts of one kind ("0" stock ... as UserInfo's types), and their names. */
public final class AccountHelper {
    private AccountHelper() {
    }

    /** The account page's tab names of the foreign-securities (sub-brokerage) and overseas-futures accounts. */
    public static String subBrokerageName = "複委託";
    public static String overseasFuturesName = "海外期貨";

    /**
     * The menu type (AccountsObject menu lines) of an account page tab: 證券 SO, 期權 FO,
     * sub-brokerage GO, overseas futures EO, 基金 IO; null for any other tab.
     */
    public static String getMenuTypeKey(String tabTitle) {
        if ("證券".equals(tabTitle)) {
            return "SO";
        } else if ("期權".equals(tabTitle)) {
            return "FO";
        } else if (subBrokerageName.equals(tabTitle)) {
            return "GO";
        } else if (overseasFuturesName.equals(tabTitle)) {
            return "EO";
        } else if ("基金".equals(tabTitle)) {
            return "IO";
        }
        return null;
    }

    /** Whether the current user has an account of the tab's kind (UserInfo types 0, 1, 2, 3, 6); other tabs count as having one. */
    public static boolean hasAccount(String tabTitle) {
        int type;
        if ("證券".equals(tabTitle)) {
            type = 0;
        } else if ("期權".equals(tabTitle)) {
            type = 1;
        } else if (subBrokerageName.equals(tabTitle)) {
            type = 2;
        } else if (overseasFuturesName.equals(tabTitle)) {
            type = 3;
        } else if ("基金".equals(tabTitle)) {
            type = 6;
        } else {
            return true;
        }
        return !UserGroup.getInstance().getTradeAccounts(type).isEmpty();
    }

    public static List<UserDetailInfo> getAccountList(Context context, String type) {
        return UserGroup.getInstance().getTradeAccounts(Integer.parseInt(type));
    }

    /** "branch-account" of each account. */
    public static String[] toNameArray(List<UserDetailInfo> accounts) {
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).getDisplayName("");
        }
        return names;
    }
}
