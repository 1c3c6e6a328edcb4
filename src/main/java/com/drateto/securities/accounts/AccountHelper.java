package com.drateto.securities.accounts;

import android.content.Context;

import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;

import java.util.List;

/** The current user's trading accounts of one kind ("0" stock ... as UserInfo's types), and their names. */
public final class AccountHelper {
    private AccountHelper() {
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
