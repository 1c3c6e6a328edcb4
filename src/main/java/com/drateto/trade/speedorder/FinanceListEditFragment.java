/*
 * Shows the speed-order stock codes, stored as one comma-joined string in the trade preference
 * store, and removes a code when its row is tapped. Each display and each removal reads the stored
 * string again, so the rows always mirror the stored value.
 */
package com.drateto.trade.speedorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.LayoutRes;
import com.drateto.trade.setup.TradeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 閃電下單自選編輯: the stock codes the speed order page offers (TradeUtility preference
 * SPEED_ORDER_LIST, comma list); tapping one removes it.
 */
public class FinanceListEditFragment extends BaseFragment2 {
    static final String KEY = "SPEED_ORDER_LIST";
    private ListView listView;

    private List<String> codes() {
        String list = TradeUtility.getPreferenceStore(getActivity()).getString(KEY, "");
        // An empty string becomes an empty list because splitting "" would give one empty entry.
        // Copying into an ArrayList makes the list removable.
        return list.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(list.split(",")));
    }

    private void show() {
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), LayoutRes.spinner_textview_white, codes()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The tapped position indexes a fresh read. It matches the rows because show()
                // rebuilds the adapter from that same string after every change.
                List<String> codes = codes();
                codes.remove(position);
                PreferenceStore store = TradeUtility.getPreferenceStore(getActivity());
                // Removing the last code stores "", which codes() reads as no codes.
                store.putString(KEY, android.text.TextUtils.join(",", codes));
                show();
            }
        });
        return listView;
    }
}
