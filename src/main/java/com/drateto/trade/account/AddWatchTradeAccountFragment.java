/*
 * Lists the trading accounts through the inherited page and, on a tap, appends the tapped
 * account's display name to the comma-separated list kept under KEY in the trade preference store.
 * WatchTradeAccountFragment reads that list to filter its own accounts.
 */
package com.drateto.trade.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.trade.setup.TradeUtility;

/**
 * 新增監看帳號 (ADD_WATCH_TRADE_ACCOUNT): the trading accounts; tapping one adds it to the
 * watched accounts (TradeUtility preference KEY) that WatchTradeAccountFragment lists.
 */
public class AddWatchTradeAccountFragment extends AccountListPage {
    static final String KEY = "WATCH_ACCOUNTS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                PreferenceStore store = TradeUtility.getPreferenceStore(getActivity());
                String watched = store.getString(KEY, "");
                String account = accounts().get(position).getDisplayName("");
                // Wrapping both sides in commas matches whole entries only: with "1-23" stored,
                // "1-2" is not found in ",1-23," and so gets added.
                if (!("," + watched + ",").contains("," + account + ",")) {
                    // An empty list takes the bare name, so the stored text never starts with a
                    // comma.
                    store.putString(KEY, watched.isEmpty() ? account : watched + "," + account);
                }
            }
        });
        return view;
    }
}
