package com.drateto.trade.account;

import com.drateto.securities.object.UserDetailInfo;
import com.drateto.trade.setup.TradeUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 監看帳號 (WATCH_TRADE_ACCOUNT): the trading accounts whose reports the user watches, as the
 * add page stores them (TradeUtility preference WATCH_ACCOUNTS, "branch-account" comma list).
 */
public class WatchTradeAccountFragment extends AccountListPage {

    @Override
    protected List<UserDetailInfo> accounts() {
        String watched = "," + TradeUtility.getPreferenceStore(getActivity()).getString(AddWatchTradeAccountFragment.KEY, "") + ",";
        List<UserDetailInfo> list = new ArrayList<>();
        for (UserDetailInfo account : super.accounts()) {
            if (watched.contains("," + account.getDisplayName("") + ",")) {
                list.add(account);
            }
        }
        return list;
    }
}
