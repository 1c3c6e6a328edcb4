/*
 * Shows a stock's chip distribution: a table of holder categories with their share counts and
 * percentages, plus an optional pie-style chart drawn by CircleChartView. onReady sends a
 * "SpNewChip" request for stkId, and telegramCallback stores the parsed JSON in data. Every
 * outcome of that callback, including failure and timeout, posts HANDLER_UPDATE_LAYOUT. The
 * handler then either shows the no-data text or fills the date, total, chart and ChipAdapter from
 * data. The chart/list toggle and row taps also repost that same message, so the handler is the
 * single place where the visible layout is rebuilt from data.
 */
package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.chart.CircleChartView;
import com.drateto.widget.chart.CircleDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 籌碼分布
 */
public class ChipFragment extends DetailBaseFragment {

    /**
     * Also serves as the prefix of the stored-preference key for the chart toggle, so renaming the
     * class resets users' saved choice.
     */
    private final static String TAG = ChipFragment.class.getSimpleName();
    private final static boolean DEBUG = false;
    /**
     * Stock code sent in the request; taken from arguments, saved instance state or setSTKItem,
     * and never left null by those paths.
     */
    private String stkId;
    /**
     * Index of the tapped row, or -1 for none; set by row clicks, read by getView for the
     * highlight and mirrored to the chart.
     */
    private int selectedIndex = -1; // 目前選取的資料id
    private TextView dateView;
    private TextView totalHoldView;
    private LinearLayout tabLayout;
    private LinearLayout circleLayout;
    private CircleChartView circleView;
    private CircleDataProvider circleDataProvider;
    private TextView itemTitleView;
    private TextView holdTitleView;
    private TextView rateTitleView;
    private ListView listView;
    private LinearLayout contentLayout;
    private ChipAdapter adapter;
    private ImageView switchIcon;
    /**
     * Whether the chart area is visible; loaded from the stored preference in onCreate and flipped
     * by the switch button.
     */
    private boolean showChart = true;
    private boolean defaultShowChart = true;
    /**
     * Parsed response shared by the callback, the handler, refreshData and setSTKItem; null means
     * nothing valid is loaded yet.
     */
    private JSONObject data;
    private View rootView;

    /**
     * Receives the network reply; it only parses and signals, leaving all view work to the
     * handler.
     */
    private TelegramCallback telegramCallback = new TelegramCallback() {
        @Override
        public void callback(Response telegramData) {
            progressDialogHelper.dismissProgressDialog();
            // Success needs status 0, errorCode 0 and "000" found at an index greater than 0; a
            // text that begins with "000" gives index 0 and takes the error branch.
            if ((telegramData.status == 0) && (telegramData.errorCode == 0) && (telegramData.text.indexOf("000") > 0)) {
                if (DEBUG) {
                    Log.d(TAG, "telegramData.content=" + telegramData.text);
                }
                try {
                    // A parse failure leaves data null, which the handler then renders as the
                    // no-data state.
                    data = new JSONObject(telegramData.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = null;
                }
                Log.d("debug", "HANDLER_UPDATE_LAYOUT");
                // View updates are posted instead of done here so they run on the Handler's looper
                // thread rather than in the callback.
                handler.sendEmptyMessage(HANDLER_UPDATE_LAYOUT);
            } else {
                // On error, data is left untouched and the layout is still rebuilt, so it shows
                // whatever data already held (null after refreshData or setSTKItem).
                ToastUtil.showToast(activity, telegramData.message);
                Message message = handler.obtainMessage();
                message.what = HANDLER_UPDATE_LAYOUT;
                handler.sendMessage(message);
            }
        }

        @Override
        public void callbackTimeout() {
            // Timeout follows the same path as an error: dismiss progress, toast, rebuild from the
            // current data.
            progressDialogHelper.dismissProgressDialog();
            ToastUtil.showToast(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            Message message = handler.obtainMessage();
            message.what = HANDLER_UPDATE_LAYOUT;
            handler.sendMessage(message);
        }
    };

    /**
     * The only message code the handler understands; any other code returns false.
     */
    private static final int HANDLER_UPDATE_LAYOUT = 0;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_UPDATE_LAYOUT:
                    try {
                        // Treats a missing object, a missing "root" or an rc other than "000" as
                        // no data: it hides the content, shows the placeholder text and skips all
                        // filling.
                        if (data == null || !data.has("root") || !data.getJSONObject("root").getString("rc").equals("000")) {
                            contentLayout.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);
                            return true;
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                        }
                        // 資料時間
                        DisplayUtil.setFitText(dateView,
                                data.getJSONObject("root").getString("date"),
                                dateView.getWidth(),
                                DisplayUtil.dpToPx(getContext(), 12),
                                0xFFFFAF00);
                        // 總發行張數
                        DisplayUtil.fitText(totalHoldView, "總發行張數 "
                                + data.getJSONObject("root").getString("s"), totalHoldView.getWidth(), DisplayUtil
                                .dpToPx(getContext(), 16));
                        // 圖表
                        if (showChart) {
                            // Rechecked on every update because the switch button reposts this
                            // message after flipping showChart.
                            circleLayout.setVisibility(View.VISIBLE);
                        } else {
                            circleLayout.setVisibility(View.GONE);
                        }

                        circleLayout.invalidate();
                        // Hands the adapter the same JSON object, which it reads through its own
                        // fields, then refreshes the list rows.
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        adapter.setData(data);
                        // Chart slices are the "c" (share) strings of each item in array order, so
                        // slice i and list row i describe the same entry; e.g. three items give a
                        // three-element array.
                        String[] circleData = new String[data.getJSONObject("root").getJSONArray("item").length()];
                        for (int i = 0; i < data.getJSONObject("root").getJSONArray("item").length(); i++) {
                            circleData[i] = data.getJSONObject("root").getJSONArray("item").getJSONObject(i).getString(
                                    "c"); // 佔比

                        }
                        circleView.setData(circleData);
                        // A new provider is built on each update; it reads the fragment's data
                        // field at call time, so later replacements of data are seen too.
                        circleDataProvider = new CircleDataProvider() {
                            @Override
                            public String getItemName(int selectedIndex) {
                                // An index of -1 means no selection, and the provider returns an
                                // empty name.
                                if (selectedIndex > -1) {
                                    try {
                                        return data.getJSONObject("root").getJSONArray("item").getJSONObject(
                                                selectedIndex).getString("a"); // 項目名稱
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return "";
                                    }
                                }
                                return "";
                            }

                            @Override
                            public String getItemRate(int selectedIndex) {
                                // Same lookup as the name, but returns the "c" share field; lookup
                                // errors also give an empty string.
                                if (selectedIndex > -1) {
                                    try {
                                        return data.getJSONObject("root").getJSONArray("item").getJSONObject(
                                                selectedIndex).getString("c"); // 佔比
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return "";
                                    }
                                }
                                return "";
                            }
                        };
                        // The chart asks this provider for the label and rate of its selected
                        // slice when it is drawn.
                        circleView.setCommonCircleViewInterface(circleDataProvider);
                        circleView.invalidate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        contentLayout.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    }
                    return true;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh start reads the "stkID" argument, defaulting to an empty code; a restore
            // uses the value written in onSaveInstanceState.
            stkId = getArguments().getString("stkID", "");
        } else {
            stkId = savedInstanceState.getString("stkID");
        }
        // Restores the last chart/list choice, falling back to defaultShowChart when nothing is
        // stored.
        showChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        // Every size below is set in code from dp values through DisplayUtil, overriding the
        // inflated layout's sizes.
        rootView = inflater.inflate(LayoutRes.native_sp_new_chip_layout, container, false);
        rootView.setBackgroundColor(0xFF111416);

        tabLayout = rootView.findViewById(ViewIds.tab_layout);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);

        dateView = rootView.findViewById(ViewIds.date);
        dateView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        totalHoldView = rootView.findViewById(ViewIds.total_hold);
        totalHoldView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        int totalHoldWidth = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 26) - 10) / 2;
        RelativeLayout switchButtonContainer = rootView.findViewById(ViewIds
                .icon_background);
        switchButtonContainer.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        switchButtonContainer.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        switchButtonContainer.setBackgroundColor(0xFF2C3235);

        switchIcon = rootView.findViewById(ViewIds.icon_diagram_list_switch);
        switchIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        switchIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 12);
        if (showChart) {
            switchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
        } else {
            switchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
        }
        // Flips the mode, saves it, swaps the icon and reposts the update so the chart area is
        // shown or hidden from the current data.
        switchButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChart = !showChart;
                putStoredBoolean(TAG + "isShowChart", showChart);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showChart) {
                            switchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
                        } else {
                            switchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
                        }
                        // 呼叫圖表或列表資料顯示
                        handler.sendEmptyMessage(HANDLER_UPDATE_LAYOUT);
                    }
                });
            }

        });

        LinearLayout titleLinearLayout = rootView.findViewById(ViewIds.list_item);
        titleLinearLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        titleLinearLayout.setBackgroundColor(0xFF090A0B);
        itemTitleView = rootView.findViewById(ViewIds.item_title);
        itemTitleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        itemTitleView.setTextColor(0xFF777E81);
        itemTitleView.setText("項目");
        itemTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  DisplayUtil.dpToPx(activity, 12));
        holdTitleView = rootView.findViewById(ViewIds.hold_title);
        holdTitleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        holdTitleView.setText("持股張數");
        holdTitleView.setTextColor(0xFF777E81);
        holdTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  DisplayUtil.dpToPx(activity, 12));

        rateTitleView = rootView.findViewById(ViewIds.rate_title);
        rateTitleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        rateTitleView.setText("持股比");
        rateTitleView.setTextColor(0xFF777E81);
        rateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

        circleLayout = rootView.findViewById(ViewIds.circle_layout);
        // Chart height is a third of the screen minus 28dp; e.g. a 1920px-high screen at 3x
        // density gives 640 - 84 = 556px.
        circleLayout.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 3 - DisplayUtil.dpToPx(activity, 14)
                * 2;
        // The chart view is created in code and added to the container, so the layout file only
        // supplies the frame.
        circleView = new CircleChartView(activity);
        circleLayout.addView(circleView);
        if (showChart) {
            circleLayout.setVisibility(View.VISIBLE);
        } else {
            circleLayout.setVisibility(View.GONE);
        }

        listView = rootView.findViewById(ViewIds.basedata_listview);
        adapter = new ChipAdapter();
        // Data may already be set when the view is created again for the same fragment instance,
        // so the new adapter starts populated.
        if (data != null) {
            adapter.setData(data);
        }

        listView.setAdapter(adapter);

        contentLayout = rootView.findViewById(ViewIds.content_layout);
        // This placeholder TextView is what the handler toggles against contentLayout when there
        // is no valid data.
        titleView = (TextView) rootView.findViewById(ViewIds.no_data_text);
        titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending update messages so the handler does not touch views from a view hierarchy
        // that has been destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("stkID", stkId);
    }

    /**
     * Clears the old data before requesting again, so a failed or timed-out reload shows the
     * no-data state instead of stale rows.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        data = null;
        onReady();
    }

    /**
     * 設定商品資料
     */
    @Override
    public void setSTKItem(STKItem stkItem) {
        super.setSTKItem(stkItem);
        if (DEBUG) {
            Log.d(TAG, "setSTKItem");
        }
        // A null code becomes an empty string; the old data is dropped because it belonged to the
        // previous stock.
        if (stkItem.code != null) {
            this.stkId = stkItem.code;
        } else {
            this.stkId = "";
        }
        data = null;
    }

    @Override
    protected void onReady() {
        // Sends the request only while the "TACO" socket is connected; otherwise no request is
        // made.
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            int returnValue = RDXTelegram.sendGetRequest(RDXTelegram.buildStkUrl("SpNewChip", stkId), telegramCallback);
            // A negative return means the send itself failed; the code is shown as a toast and no
            // callback is expected.
            if (returnValue < 0) {
                ToastUtil.showToast(activity, String.valueOf(returnValue));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * 籌碼資料的列表Adapter
     */
    private class ChipAdapter extends BaseAdapter {
        /**
         * Row text size in px, set in setData; rows inflated before the first setData call get 0.
         */
        private int textSize;
        private final String squareLabel = activity.getResources().getString(StringResourceIds.Square);
        /**
         * Eight HTML-coloured square markers, assigned by row position modulo 8; e.g. row 10 uses
         * index 2, the #e64d3e marker.
         */
        private final String[] coloredSquares = {
                "<font color='#ffaf00'>" + squareLabel + "</font>", // 0
                "<font color='#0c8bcf'>" + squareLabel + "</font>", // 1
                "<font color='#e64d3e'>" + squareLabel + "</font>", // 2
                "<font color='#7a50a4'>" + squareLabel + "</font>", // 3
                "<font color='#a9c413'>" + squareLabel + "</font>", // 4
                "<font color='#ff5608'>" + squareLabel + " </font>",// 5
                "<font color='#aa204a'>" + squareLabel + "</font>", // 6
                "<font color='#00c0ba'>" + squareLabel + "</font>", // 7
        };
        /**
         * The adapter keeps its own reference to the response, separate from the fragment's data
         * field.
         */
        private JSONObject data;
        private JSONArray items;

        public void setData(JSONObject data) {
            this.data = data;
            // A null argument leaves items as it was, so the row count stays from the previous
            // data.
            if (data != null) {
                try {
                    items = data.getJSONObject("root").getJSONArray("item");
                } catch (JSONException e) {
                    items = null;
                }
            }
            textSize = DisplayUtil.dpToPx(activity, 16);
        }

        @Override
        public int getCount() {
            try {
                if (items == null) {
                    return 0;
                } else {
                    return items.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from items by position, so no item object is exposed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.sp_new_chip_item, container, false);
                holder.nameView = (TextView) convertView.findViewById(ViewIds.item_name);
                holder.nameView.setTextColor(0xFFE1E1E1);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.holdView = (TextView) convertView.findViewById(ViewIds.item_hold);
                holder.holdView.setTextColor(0xFFE1E1E1);
                holder.holdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.rateView = (TextView) convertView.findViewById(ViewIds.item_rate);
                holder.rateView.setTextColor(0xFFE1E1E1);
                holder.rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                holder.position = position;
            }

            // Highlights only the row matching selectedIndex; recycled rows are reset to the
            // normal background so highlights do not carry over.
            if (selectedIndex != -1 && position == selectedIndex) {
                convertView.setBackgroundColor(0xFF283337);
            } else {
                convertView.setBackgroundColor(0xFF111416);
            }

            try {
                if (items != null) {
                    if (items.getJSONObject(position) != null) {
                        // Name cell is the coloured square followed by field "a", rendered as
                        // HTML; missing fields show "-".
                        holder.nameView.setText(Html.fromHtml(coloredSquares[position % coloredSquares.length] + " " + items.getJSONObject(position).optString("a", "-")));
                        // The hold ("b") and rate ("c") cells are each fitted to a third of the
                        // screen width minus 10px.
                        DisplayUtil.fitText(holder.holdView, items.getJSONObject(position).optString("b", "-"), DisplayUtil.getScreenWidth(activity) / 3 - 10, textSize);
                        DisplayUtil.fitText(holder.rateView,
                                items.getJSONObject(position).optString("c", "-"),
                                DisplayUtil.getScreenWidth(activity) / 3 - 10,
                                textSize);
                    }
                }
                // A tap records the selection, selects the same slice in the chart, rebuilds the
                // layout and redraws the rows so the highlight moves.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemHolder holder = (ItemHolder) v.getTag();
                        selectedIndex = position;
                        circleView.setSelectItem(position);
                        handler.sendEmptyMessage(HANDLER_UPDATE_LAYOUT);
                        adapter.notifyDataSetChanged();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * 列表項目的View物件資訊
     */
    private class ItemHolder {
        TextView nameView;
        TextView holdView;
        TextView rateView;
        int position;
    }
}
