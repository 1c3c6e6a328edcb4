package com.drateto.trade.account;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.variable.object.SharePreferenceKey;

/**
 * The account settings the user keeps on the device, applied to a new trading session's ACCInfo
 * (the multi-broker login resets ACCInfo, then loads them): the auto-logout choice of the
 * auto-logout setting page (SharePreferenceKey.AUTO_LOGOUT, "-1" for no automatic logout).
 */
public class AccountSettings {

    public static void load(Context context) {
        String index = new PreferenceStore(context).getValue(SharePreferenceKey.AUTO_LOGOUT, null);
        if (index != null) {
            ACCInfo.getInstance().setOpenAutoLogout(!index.equals("-1"));
        }
    }
}
