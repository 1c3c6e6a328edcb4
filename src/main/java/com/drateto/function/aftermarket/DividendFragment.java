/*
 * Fetches a stock's dividend history with a GET request and shows it as a table under a fixed
 * header row, or shows a no-data message when nothing was parsed. refreshData calls onReady, which
 * sends the request for stkCode. The reply callback parses the text into dividends and posts
 * message 0. The handler then switches between the list and the no-data view and refreshes the
 * adapter on its looper. stkCode comes from the arguments, the saved state or setSTKItem, which
 * also clears the old rows.
 */
package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeDividenditem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import java.util.ArrayList;

public class DividendFragment extends DetailBaseFragment {
    /**
     * Shown in place of contentLayout when the handler finds dividends null.
     */
    private TextView noDataView;

    private static boolean DEBUG = false;
    private static String TAG = DividendFragment.class.getSimpleName();

    private LinearLayout contentLayout;
    private ListView listView;
    private DividendAdapter adapter;
    /**
     * Last parsed rows. It is null before any successful reply and after setSTKItem, and the
     * handler reads null as no data.
     */
    private ArrayList<NativeDividenditem> dividends;

    /**
     * Stock code sent in the request; it survives recreation through the "stkID" key written in
     * onSaveInstanceState.
     */
    private String stkCode;
    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the code comes from the arguments, defaulting to an empty string; after
        // recreation it is read back from the state saved below.
        if (savedInstanceState == null) {
            Bundle b = getArguments();
            stkCode = b.getString("stkID", "");
        } else {
            stkCode = savedInstanceState.getString("stkID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        languageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);

        rootView = inflater.inflate(LayoutRes.native_xd_xr_dr_list, container, false);

        // 12 dp is converted to pixels once, and the header sizes below use COMPLEX_UNIT_PX so the
        // value is not scaled a second time.
        int textSize = DisplayUtil.dpToPx(context, 12);

        TextView dateText = rootView.findViewById(ViewIds.text_dr_date);
        TextView cashText = rootView.findViewById(ViewIds.text_cash);
        TextView surplusText = rootView.findViewById(ViewIds.text_surplus);
        TextView reserveText = rootView.findViewById(ViewIds.text_reserve);
        TextView totalText = rootView.findViewById(ViewIds.text_total);
        LinearLayout tabLayout = rootView.findViewById(ViewIds.tab_layout);

        tabLayout.setBackgroundColor(0xFF090A0B);
        dateText.setTextColor(0xFFA3AEB2);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dateText.setText("除權息日期");
        cashText.setTextColor(0xFFA3AEB2);
        cashText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cashText.setText("現金股利");
        surplusText.setTextColor(0xFFA3AEB2);
        surplusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        surplusText.setText("盈餘配股");
        reserveText.setTextColor(0xFFA3AEB2);
        reserveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        reserveText.setText("公積配股");
        totalText.setTextColor(0xFFA3AEB2);
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        totalText.setText("合計");

        listView = rootView.findViewById(ViewIds.basedata_listview);
        adapter = new DividendAdapter();
        // If the view is rebuilt while the fragment lives, rows from an earlier reply are shown at
        // once instead of waiting for a new request.
        if (dividends != null) adapter.setData(dividends);
        listView.setAdapter(adapter);

        contentLayout = rootView.findViewById(ViewIds.content_layout);

        noDataView = rootView.findViewById(ViewIds.no_data_text);
        noDataView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        noDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending message 0 so a late reply cannot make the handler touch the views of a
        // destroyed layout.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onCreate, so the same stock is requested again after recreation.
        outState.putString("stkID", stkCode);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Each refresh sends a new request; the reply, not this call, updates the list.
        onReady();
    }

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        if (DEBUG) Log.d(TAG, "setSTKItem");
        // A null code becomes an empty string, matching the default used in onCreate.
        if (item.code != null) {
            stkCode = item.code;
        } else {
            stkCode = "";
        }
        // Requires onCreateView to have run, since the adapter is created there. The old rows are
        // dropped and the list is redrawn empty until the next reply reaches the handler.
        dividends = null;
        adapter.setData(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the reply to onReady's request. Both methods dismiss the progress dialog and end by
     * posting message 0, so the handler settles the visible state in every case.
     */
    private TelegramCallback telegramCallback = new TelegramCallback() {

        @Override
        public void callback(Response response) {
            progressHelper.dismissProgressDialog();
            // A reply counts as data only when status and errorCode are both 0 and "000" occurs in
            // the text at an index above 0. A text that holds "000" only at its start fails this
            // test and takes the error branch.
            if (response.status == 0 && response.errorCode == 0 && response.text.indexOf("000") > 0) {
                if (DEBUG) Log.d(TAG, "telegramData.content=" + response.text);
                // The parsed list is stored before the message is posted so the handler sees it;
                // the adapter also gets it here, ahead of the notify in the handler.
                dividends = RDXParser.parseDividendList(response.text);
                adapter.setData(dividends);
                handler.sendEmptyMessage(0);
            } else {
                // On failure dividends keeps its previous value. The handler then shows the old
                // rows, or the no-data view if setSTKItem had cleared them.
                ToastUtil.showMessage(context, response.message);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void callbackTimeout() {
            progressHelper.dismissProgressDialog();
            // A timeout toasts the configured text and then updates the view like a failed reply.
            String alert = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
            ToastUtil.showMessage(context, alert);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        }

    };

    /**
     * Runs on the handler's looper. Message 0 is the only one handled; any other what is reported
     * as unhandled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 0: {
                    // Only null means no data. An empty parsed list takes the else branch, which
                    // shows the list area with zero rows.
                    if (dividends == null) {
                        contentLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        adapter.setData(dividends);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    };

    /**
     * Created while the fragment is constructed, so it posts to that thread's looper; the network
     * callback reaches the views only through it.
     */
    private Handler handler = new Handler(handlerCallback);

    /**
     * Caches the five cell views of one row and is stored as the row's tag, so recycled rows skip
     * the findViewById lookups.
     */
    private class DividendViewHolder {
        TextView yearText;
        TextView cashText;
        TextView surplusText;
        TextView reserveText;
        TextView totalText;
    }

    private class DividendAdapter extends BaseAdapter {

        /**
         * Rows to draw; a null or empty list gives zero rows.
         */
        private ArrayList<NativeDividenditem> data;

        private int textSize;
        private int rowHeight;

        /**
         * Also recomputes the 14 dp text size and 32 dp row height in pixels. getView runs only
         * when getCount is above zero, which needs a non-null list passed in here, so the sizes
         * are always set before any row is drawn.
         */
        public void setData(ArrayList<NativeDividenditem> data) {
            this.data = data;

            textSize = DisplayUtil.dpToPx(context, 14);
            rowHeight = DisplayUtil.dpToPx(context,32);
        }

        /**
         * Null and empty lists both count as zero rows; otherwise there is one row per list entry.
         */
        @Override
        public int getCount() {
            if (data == null) return 0;

            if (data != null && data.size() == 0) {
                return 0;
            } else {
                return data.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DividendViewHolder holder;

            // A new row is inflated only when there is none to recycle. Its height is forced to
            // rowHeight, and its holder is stored as the tag for later reuse.
            if (convertView == null) {
                holder = new DividendViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(LayoutRes.stock_xdxrdr_list_item, parent, false);
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
                holder.yearText = (TextView) convertView.findViewById(ViewIds.item_year);
                holder.cashText =(TextView) convertView.findViewById(ViewIds.item_cash);
                holder.surplusText = (TextView) convertView.findViewById(ViewIds.item_surplus);
                holder.reserveText = (TextView) convertView.findViewById(ViewIds.item_reserve);
                holder.totalText = (TextView) convertView.findViewById(ViewIds.item_total);
                convertView.getLayoutParams().height = rowHeight;
                convertView.setTag(holder);
            } else {
                holder = (DividendViewHolder) convertView.getTag();
            }

            // Text, colour and size are written into the holder's views for this position on every
            // call, whether the row is new or reused.
            if (data.get(position) != null) {

                holder.yearText.setText(data.get(position).date);
                holder.yearText.setTextColor(0xFFE1E1E1);
                holder.yearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.cashText.setText(data.get(position).cash);
                holder.cashText.setTextColor(0xFFE1E1E1);
                holder.cashText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.surplusText.setText(data.get(position).surplus);
                holder.surplusText.setTextColor(0xFFE1E1E1);
                holder.surplusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.reserveText.setText(data.get(position).reserve);
                holder.reserveText.setTextColor(0xFFE1E1E1);
                holder.reserveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.totalText.setText(data.get(position).total);
                holder.totalText.setTextColor(0xFFE1E1E1);
                holder.totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DividendViewHolder dividendViewHolder = (DividendViewHolder) v.getTag();
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onReady() {
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            // The request is sent only while the socket named "TACO" reports connected. A negative
            // return from sendGetRequest is toasted as its bare number and the progress dialog is
            // dismissed.
            int ret = RDXTelegram.sendGetRequest(RDXTelegram.buildStkUrl("SpNewExInter", stkCode), telegramCallback);

            if (ret < 0) {
                ToastUtil.showMessage(context, String.valueOf(ret));
                progressHelper.dismissProgressDialog();
            }
        }
    }
}
