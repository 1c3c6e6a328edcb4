/*
 * onCreateView inflates the layout, takes the stock code from stockItem or else the "stkID"
 * argument, and wires the buy and sell tabs. onViewCreated then calls onReady, which sends one
 * report request per side. Each reply is posted to the main thread, stored in buyData or sellData,
 * and followed by show. show picks the side by buyMode, points items at that side's rows and
 * refreshes the date, the no-data text and the adapter. The adapter reads the shared items field
 * directly.
 */
package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.nativeafter.NativeCMPointAgentData;
import com.drateto.variable.object.nativeafter.NativeCMPointTotalData;

import java.util.ArrayList;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * Broker entry/exit (券商進出) of one stock: the branches that bought most and those that sold most
 * on the last trading day, from the same "SpCMPoint" report as BrokerChipsFragment (one day, side
 * 1 buy or 2 sell). The buy and sell tabs switch the list; the date of the shown side is in
 * dateText. Subclasses may replace the list and adapter after onCreateView.
 */
public class BrokerBaseFragment extends DetailBaseFragment {
    protected View rootView;
    protected ListView listView;
    protected TextView dateText;
    protected BaseBrokerAdapter adapter;
    /** Rows of the side shown. */
    protected ArrayList<NativeCMPointAgentData> items;
    protected NativeCMPointTotalData buyData;
    protected NativeCMPointTotalData sellData;
    /**
     * Starts on the buy side, so the first replies fill the buy list.
     */
    protected boolean buyMode = true;
    protected String stkId;
    private TextView noDataText;
    /**
     * Telegram callbacks post through this handler, so the stored data, items and the views change
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutRes.native_broker_entry_exit, container, false);
        // When both are missing, stkId stays null and onReady sends nothing.
        stkId = stockItem != null ? stockItem.code : fragmentArgs.getString("stkID");
        dateText = rootView.findViewById(ViewIds.date);
        noDataText = rootView.findViewById(ViewIds.no_data_text);
        rootView.findViewById(ViewIds.tab_buy).setOnClickListener(v -> setBuyMode(true));
        rootView.findViewById(ViewIds.tab_sell).setOnClickListener(v -> setBuyMode(false));
        listView = rootView.findViewById(ViewIds.basedata_listview);
        adapter = new BaseBrokerAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onReady();
    }

    /** Asks for both sides once the quote (TACO) connection is up. */
    @Override
    protected void onReady() {
        // With no stock or no TACO socket, nothing is requested and show never runs, so the list
        // stays empty.
        if (stkId == null || !NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }
        request(true);
        // Both requests go out together; replies can come in either order, and each one updates
        // only its own side.
        request(false);
    }

    private void request(final boolean buySide) {
        // Arguments: report "SpCMPoint", the stock, side "1" for buy or "2" for sell, and "1" for
        // one day.
        String url = RDXTelegram.buildStksQueryWithDateUrl("SpCMPoint", stkId, buySide ? "1" : "2", "1");
        RDXTelegram.sendGetRequest(url, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // A reply is parsed only when status is 0, errorCode is 0 and the result code is
                // "000". Any other reply stores null, which replaces data that side already held
                // and makes show treat it as having no data.
                final NativeCMPointTotalData data = response.status == 0 && response.errorCode == 0
                        && "000".equals(RDXParser.getResultCode(response.text))
                        ? RDXParser.parseCMPointTotalData(response.text) : null;
                mainHandler.post(() -> {
                    if (buySide) {
                        buyData = data;
                    } else {
                        sellData = data;
                    }
                    show();
                });
            }

            @Override
            public void callbackTimeout() {
                // A timeout keeps the stored data and only redraws.
                mainHandler.post(() -> show());
            }
        });
    }

    protected void setBuyMode(boolean buy) {
        // Only switches which stored side is shown; no new request is sent.
        buyMode = buy;
        show();
    }

    private void show() {
        // Guards against a reply that lands before onCreateView has built the views.
        if (rootView == null) {
            return;
        }
        NativeCMPointTotalData data = buyMode ? buyData : sellData;
        // items is the parsed list itself, not a copy, so the adapter reads the side's rows
        // directly.
        items = data == null ? null : data.agentDatas;
        if (data != null) {
            updateDateLabel();
        } else {
            dateText.setText("");
        }
        noDataText.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter must be notified after items changes so that getCount re-reads its size.
        adapter.notifyDataSetChanged();
    }

    /** Shows the date of the side shown. */
    public void updateDateLabel() {
        NativeCMPointTotalData data = buyMode ? buyData : sellData;
        dateText.setText(data == null ? "" : data.date);
    }

    /** One row per branch: name, bought, sold, net. */
    protected class BaseBrokerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null items gives zero rows, so getItem and getView are never asked for a position.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is assumed to be one built below, with four TextView children.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Four cells of equal weight and zero width share the row: the first is aligned to
                // the start, the other three to the end.
                for (int i = 0; i < 4; i++) {
                    TextView cell = new TextView(parent.getContext());
                    cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
                    cell.setTextColor(0xFFE1E1E1);
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            NativeCMPointAgentData agent = items.get(position);
            String[] cells = {agent.agentName, agent.buyStr, agent.sellStr, agent.netBuySellStr};
            for (int i = 0; i < 4; i++) {
                ((TextView) row.getChildAt(i)).setText(cells[i] == null ? "--" : cells[i]);
            }
            // The net colour follows the sign of the text: null or a leading "0" is grey, a
            // leading "-" is green, and anything else is red. For example, "-1,200" is green and
            // "350" is red.
            String net = agent.netBuySellStr;
            ((TextView) row.getChildAt(3)).setTextColor(net == null || net.startsWith("0") ? 0xFFE1E1E1
                    : net.startsWith("-") ? 0xFF00C800 : 0xFFFF3333);
            return row;
        }
    }
}
