/*
 * Shows a stock's dealer figures as a bar chart above a five-column list and lets the user switch
 * between chart-and-list and list-only modes. refreshData and onResume check that the item
 * supports function "100054" and is not a warrant before onReady sends a request, and
 * telegramCallback2 caches the parsed JSON in responseJson and itemArray2. Each callback path
 * posts message 0 to the handler, which binds the adapter, picks the content view or the no-data
 * text from the "rc" code, and draws the chart. selectedRow is shared by chart and list: a chart
 * touch posts message 2 and a row click posts message 1, and both repaint the highlighted bar and
 * row. The mode is kept in storage under TAG3 + "isShowChart" and is re-read in onCreate and
 * onActivityResult.
 */
package com.drateto.function.aftermarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.chart.BarChartView;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.variable.utility.PriceFormatter;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerChartFragment extends DetailBaseFragment {

    /**
     * Used both as the log tag and as the prefix of the stored chart/list preference key.
     */
    private static String TAG3 = DealerChartFragment.class.getSimpleName();
    private static boolean DEBUG3 = false;

    protected View rootView4;

    protected LinearLayout tabLayout;

    private TextView chartTitle; //10日累計長條圖

    private ImageView switchIcon3;

    protected LinearLayout chartLayout2;

    private LinearLayout chartContainer;
    private BarChartView chartView;

    private LinearLayout titleLayout;
    private TextView firstTitle;
    protected TextView secondTitle;
    protected TextView thirdTitle;
    protected TextView fourthTitle;

    protected ListView listView4;

    private LinearLayout contentLayout3;
    /**
     * Upper bound on the row index that is mirrored as a selected bar: with the value 15,
     * selectedRow 14 highlights a bar, while 15 or more clears the highlight.
     */
    protected int visibleRowLimit = 15;

    protected ChartListAdapter adapter;
    private JSONObject responseJson;
    private JSONArray itemArray2;

    /**
     * Index into titles and the adapter's column layout; only index 0 is filled, and only index 0
     * draws the chart and the row text.
     */
    private int titleIndex = 0;
    /**
     * Row shared by the chart and the list; -1 means nothing is selected.
     */
    private int selectedRow = -1;

    /**
     * Allocated as one set of five headers in onCreateView, before initTitles fills it.
     */
    protected String[][] titles;

    /**
     * Header colors for the four value columns, in order from firstTitle to fourthTitle.
     */
    final int titleColors[] = {0xFF777E81, 0xFF0C8BCF, 0xFFFFAF00, 0xFFFFAF00};

    /**
     * Passed with warnColors to chartView.setChartData as its two color sets.
     */
    final int highlightColors[] = {0xFF0C8BCF};
    final int warnColors[] = {0xFFFFAF00};

    protected String stockId;

    /**
     * Read from storage in onCreate and onActivityResult, flipped by the switch button; the
     * handler checks it on each message 0.
     */
    protected boolean isChartShown = true;
    private boolean defaultChartShown = true;

    private View view_NoSupport2;


    /**
     * Every path dismisses the progress dialog and ends by posting message 0, so the handler
     * always re-decides between content and no-data text.
     */
    private TelegramCallback telegramCallback2 = new TelegramCallback() {

        @Override
        public void callback(Response response) {

            progressDialogHelper.dismissProgressDialog();

            // Needs status 0, errorCode 0 and "000" found after the first character; indexOf
            // returns 0 for a match at the very start, and that does not pass.
            if (response.status == 0 &&
                    response.errorCode == 0 &&
                    response.text.indexOf("000") > 0) {

                if (DEBUG3) Log.d(TAG3, "telegramData.content=" + response.text);

                try {

                    responseJson = new JSONObject(response.text);
                    itemArray2 = responseJson.getJSONObject("root").getJSONArray("item");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves responseJson null, so the handler shows the no-data
                    // text.
                    responseJson = null;
                }

                Message msg = handler.obtainMessage();

                msg.what = 0;
                msg.obj = responseJson;

                handler.sendMessage(msg);

            } else {
                // The message carries no obj, so the handler gets null and shows the no-data text.
                ToastUtil.showMessage(activity, response.message);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);

            }

        }

        @Override
        public void callbackTimeout() {
            progressDialogHelper.dismissProgressDialog();
            ToastUtil.showMessage(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    };


    // 0: bind received data, 1: refresh the selected bar, 2: sync the list with a chart touch
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            int what = msg.what;

            switch (what) {

                case 0:

                    // obj is null on failure and timeout paths; binding is skipped and the
                    // visibility check below hides the content.
                    JSONObject rootObject = (JSONObject) msg.obj;

                    if (rootObject != null) {
                        adapter.bindData(rootObject, titleIndex);
                    }

                    try {

                        if (rootObject != null && rootObject.has("root")) {

                            // getString throws when "rc" is missing, and the catch treats that
                            // like a non-"000" code; each failure returns before the chart and the
                            // list are refreshed.
                            String rc = rootObject.getJSONObject("root").getString("rc");

                            if (rc.equals("000")) {
                                contentLayout3.setVisibility(View.VISIBLE);
                                titleView.setVisibility(View.GONE);
                            } else {
                                contentLayout3.setVisibility(View.GONE);
                                titleView.setVisibility(View.VISIBLE);
                                return true;
                            }

                        } else {
                            contentLayout3.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);
                            return true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        contentLayout3.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        return true;
                    }

                    // In list-only mode the chart is hidden, but the list is still refreshed
                    // below.
                    if (isChartShown) {

                        chartLayout2.setVisibility(View.VISIBLE);
                        chartLayout2.invalidate();

                        if (titleIndex == 0) {

                            chartView.setChartData(rootObject, highlightColors, warnColors);

                            chartView.setVisibility(View.VISIBLE);

                            if (itemArray2 != null) {

                                // A selectedRow of -1 passes this test and is forwarded as -1,
                                // which also clears the bar.
                                if (selectedRow < visibleRowLimit) {
                                    chartView.setSelectBarItem(selectedRow);
                                } else {
                                    chartView.setSelectBarItem(-1);
                                }

                            } else {

                                chartView.setSelectBarItem(-1);
                            }

                            chartView.invalidate();
                        }

                    } else {
                        chartLayout2.setVisibility(View.GONE);
                    }

                    adapter.setTitleIndex(titleIndex);
                    // Invalidated rather than changed, so the list rebuilds its rows after a new
                    // bind or a mode switch.
                    adapter.notifyDataSetInvalidated();

                    return true;

                // Repaints only the chart's selected bar; nothing is done before data has arrived.
                case 1:

                    if (itemArray2 == null) {
                        return true;
                    }

                    if (titleIndex == 0) {
                        if (itemArray2 != null) {

                            if (selectedRow < visibleRowLimit) {
                                chartView.setSelectBarItem(selectedRow);
                            } else {
                                chartView.setSelectBarItem(-1);
                            }
                        } else {
                            chartView.setSelectBarItem(-1);
                        }
                        chartView.invalidate();
                    }
                    return true;

                // Scrolls the list to the row picked on the chart, then chains to message 1 so the
                // bar highlight follows.
                case 2:

                    adapter.setTitleIndex(titleIndex);
                    adapter.notifyDataSetInvalidated();
                    listView4.setSelection(selectedRow);
                    listView4.invalidate();
                    handler.sendEmptyMessage(1);
                    break;

            }
            return false;
        }
    });


    /**
     * Fills titles[0]; titles must already be allocated. The Circle string resource prefixes the
     * two chart-linked columns.
     */
    public void initTitles() {

        String Circle = activity.getResources().getString(StringResourceIds.Circle);

        titles[0] = new String[]{
                "日期",
                "主力增減",
                Circle + "10日累計",
                Circle + "收盤價",
                "股價幅度"};

    }


    /**
     * Request code 1001 re-reads the stored mode, which another page may have changed, and
     * re-renders from the cached responseJson without a new request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1001:

                isChartShown = getStoredBoolean(TAG3 + "isShowChart", defaultChartShown);

                if (isChartShown) {
                    switchIcon3.setImageResource
                            (DrawableIds.b_btn_swchart_small_n);
                } else {
                    switchIcon3.
                            setImageResource(DrawableIds.b_btn_swlist_small_n);
                }

                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = responseJson;

                handler.sendMessage(msg);

                break;
        }
    }


    /**
     * Arguments are used on first creation and the saved state after a recreation; the mode is
     * read here so that onCreateView can pick the matching icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            stockId = getArguments().getString("stkID", "");
            stockItem = getArguments().getParcelable("stkItem");
        } else {
            stockId = savedInstanceState.getString("stkID");
            stockItem = savedInstanceState.getParcelable("stkItem");
        }

        isChartShown = getStoredBoolean(TAG3 + "isShowChart", defaultChartShown);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        int width = DisplayUtil.getScreenWidth(activity) / 5;
        int width2;

        rootView4 = inflater.inflate(LayoutRes.native_sp_new_m_dealer_layout, container, false);
        rootView4.setBackgroundColor(0xFF111416);

        width2 = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 26) - 10) / 4;

        tabLayout = rootView4.findViewById(ViewIds.tab_layout);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);

        chartTitle = rootView4.findViewById(ViewIds.chart_title);
        chartTitle.setText("10日累計");

        RelativeLayout switchBackground = rootView4.findViewById(ViewIds.icon_background);
        switchBackground.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        switchBackground.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        switchBackground.setBackgroundColor(0xFF2C3235);

        switchIcon3 = rootView4.findViewById(ViewIds.icon_diagram_list_switch);
        switchIcon3.getLayoutParams().width = (int) (DisplayUtil.dpToPx(activity, 16));
        switchIcon3.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 12));

        if (isChartShown) {
            switchIcon3.setImageResource
                    (DrawableIds.b_btn_swchart_small_n);
        } else {
            switchIcon3.setImageResource(DrawableIds.b_btn_swlist_small_n);
        }

        // Flips and stores the mode, asks a StockDetailPagerFragment parent to notify its adjacent
        // pages, then updates the icon and re-renders from cached data.
        switchBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isChartShown = !isChartShown;
                putStoredBoolean(TAG3 + "isShowChart", isChartShown);
                BaseFragment2 parentF = (BaseFragment2) getParentFragment();
                if (parentF != null && parentF instanceof StockDetailPagerFragment) {
                    ((StockDetailPagerFragment) parentF).notifyAdjacentPages();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (isChartShown) {
                            switchIcon3.setImageResource
                                    (DrawableIds.b_btn_swchart_small_n);
                        } else {
                            switchIcon3.setImageResource(DrawableIds.b_btn_swlist_small_n);
                        }

                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = responseJson;
                        handler.sendMessage(msg);
                    }
                });
            }
        });

        chartLayout2 = rootView4.findViewById(ViewIds.chart_layout);

        chartContainer = rootView4.findViewById(ViewIds.chart_view_layout);
        // A third of the screen height minus two 14dp margins; on a 1920px screen where 14dp is
        // 42px, that is 640 - 84 = 556px.
        chartContainer.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 3 - DisplayUtil.dpToPx(activity, 14) * 2;
        chartView = new BarChartView(activity);

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (DEBUG3) Log.d(TAG3, "layout onTouch");

                // -1 means the touch hit no bar, so the earlier selection is kept; message 2 is
                // posted either way and the event is still passed to the chart's own touch
                // handling.
                int index = chartView.getTouchIndex(event);

                if (index != -1) {

                    selectedRow = index;
                }

                handler.sendEmptyMessage(2);

                return chartView.onTouchEvent(event);
            }
        });

        chartContainer.addView(chartView);


        if (isChartShown) {
            chartLayout2.setVisibility(View.VISIBLE);
        } else {
            chartLayout2.setVisibility(View.GONE);
        }

        // Must come before initTitles, which writes into titles[0].
        titles = new String[1][5];

        initTitles();

        titleLayout = rootView4.findViewById(ViewIds.list_view_title);
        titleLayout.setBackgroundColor(0xFF090A0B);


        TextView textView = titleLayout.findViewById(ViewIds.date_title);
        textView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        textView.setTextColor(0xFF777E81);
        textView.setText(titles[titleIndex][0]);

        textView = titleLayout.findViewById(ViewIds.first_title);
        textView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        textView.setTextColor(titleColors[0]);
        textView.setText(titles[titleIndex][1]);


        // The header views are kept in fields so that subclasses can restyle them after this
        // method returns.
        firstTitle = textView;

        textView = titleLayout.findViewById(ViewIds.second_title);
        textView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        textView.setTextColor(titleColors[1]);
        textView.setText(titles[titleIndex][2]);
        secondTitle = textView;

        textView = titleLayout.findViewById(ViewIds.third_title);
        textView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        textView.setTextColor(titleColors[2]);
        textView.setText(titles[titleIndex][3]);
        thirdTitle = textView;

        textView = titleLayout.findViewById(ViewIds.fourth_title);
        textView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        textView.setTextColor(titleColors[3]);
        textView.setText(titles[titleIndex][4]);
        fourthTitle = textView;


        listView4 = rootView4.findViewById(ViewIds.basedata_listview);
        adapter = new ChartListAdapter();

        // On a view rebuild with data already cached, the rows are bound at once instead of
        // waiting for a new response.
        if (responseJson != null) {
            adapter.bindData(responseJson, titleIndex);
        }

        listView4.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView4.setAdapter(adapter);

        contentLayout3 = rootView4.findViewById(ViewIds.content_layout);

        // titleView is the no-data text that the handler shows in place of contentLayout3.
        titleView = (TextView) rootView4.findViewById(ViewIds.no_data_text);
        titleView.setText(languageProperties.
                getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        view_NoSupport2 = rootView4.findViewById(ViewIds.view_not_support);
        view_NoSupport2.setBackgroundColor(Color.BLACK);
        ((TextView) view_NoSupport2.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        ((TextView) view_NoSupport2.findViewById(ViewIds.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
        return rootView4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending messages so that none reaches the views after they are destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a "see more" instance checks support and requests data on resume; others rely on
        // refreshData.
        if (seeMore) {

            // Data is requested only when the item's function list contains "100054" and the item
            // is not a warrant; otherwise the not-supported view replaces the content and no
            // request is sent.
            if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")
                    && !MarketType.isWarrantItem(activity, stockItem.type)) {

                contentLayout3.setVisibility(View.VISIBLE);
                view_NoSupport2.setVisibility(View.GONE);
                onReady();

            } else {

                contentLayout3.setVisibility(View.GONE);
                view_NoSupport2.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("stkID", stockId);
        outState.putParcelable("stkItem", stockItem);

    }

    /**
     * The same support check as in onResume, run on each refresh whatever the seeMore value.
     */
    @Override
    public void refreshData() {
        super.refreshData();

        if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")
                && !MarketType.isWarrantItem(activity, stockItem.type)) {

            contentLayout3.setVisibility(View.VISIBLE);
            view_NoSupport2.setVisibility(View.GONE);
            onReady();

        } else {

            contentLayout3.setVisibility(View.GONE);
            view_NoSupport2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new stock clears the cached response and empties the list; a null code becomes "". The
     * adapter is created in onCreateView, so this relies on the view having been built.
     */
    @Override
    public void setSTKItem(STKItem stkItem) {

        super.setSTKItem(stkItem);

        if (DEBUG3) Log.d(TAG3, "setSTKItem");

        if (stkItem.code != null)
            stockId = stkItem.code;
        else
            stockId = "";
        responseJson = null;
        itemArray2 = null;
        adapter.bindData(responseJson, titleIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends nothing unless the "TACO" socket is connected; a negative send result is shown as a
     * toast with its number, and the dialog is dismissed.
     */
    @Override
    protected void onReady() {

        if (NetworkManager.peekInstance().isSocketConnected
                ("TACO")) {

            String stkUrl = RDXTelegram.buildStkUrl(
                    "SpNewMDealer",
                    stockId);
            int result = RDXTelegram.sendGetRequest(
                    stkUrl, telegramCallback2);

            if (result < 0) {
                ToastUtil.showMessage(activity, String.valueOf(result));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * Rows come from root.item of the bound response; getItem returns null, and row text is filled
     * only for titleIndex 0.
     */
    public class ChartListAdapter extends BaseAdapter {

        private JSONObject rootData;
        protected JSONArray items;
        private int titleIndex = 0;

        private int textSize;

        /**
         * A null json or a missing root/item leaves items null, so getCount returns 0. The text
         * size is also computed here.
         */
        public void bindData(JSONObject json, int titleIndex) {
            this.rootData = json;
            this.titleIndex = titleIndex;

            if (rootData != null) {

                try {
                    items = rootData.getJSONObject("root").getJSONArray("item");
                } catch (JSONException e) {

                    items = null;
                }
            } else {
                items = null;
            }

            textSize = DisplayUtil.dpToPx(activity, 14);
        }

        public void setTitleIndex(int titleIndex) {
            this.titleIndex = titleIndex;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.length();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            RowViewHolder holder;

            // New rows are inflated and styled once and cached in a holder on the view tag; each
            // row is 32dp tall.
            if (view == null) {
                holder = new RowViewHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.sp_native_common_listview_five_item, viewGroup, false);

                holder.dateText = (TextView) view.findViewById(ViewIds.item_date);
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.dateText.setTextColor(0xFFE1E1E1);

                holder.firstText = (TextView) view.findViewById(ViewIds.item_one);
                holder.firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.firstText.setTextColor(0xFFE1E1E1);

                holder.secondText = (TextView) view.findViewById(ViewIds.item_two);
                holder.secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.secondText.setTextColor(0xFFE1E1E1);

                holder.thirdText = (TextView) view.findViewById(ViewIds.item_three);
                holder.thirdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.thirdText.setTextColor(0xFFE1E1E1);

                holder.fourthText = (TextView) view.findViewById(ViewIds.item_four);
                holder.fourthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.fourthText.setTextColor(0xFFE1E1E1);

                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);

                view.setTag(holder);
            } else {
                holder = (RowViewHolder) view.getTag();
                holder.position = position;
            }

            // The selected row gets the lighter background; every other row, reused ones included,
            // is reset to the page color.
            if (selectedRow != -1 && position == selectedRow) {
                view.setBackgroundColor(0xFF283337);
            } else {
                view.setBackgroundColor(0xFF111416);
            }


            try {
                if (titleIndex == 0) {

                    holder.thirdText.setVisibility(View.VISIBLE);

                    // Each column is fitted to a fifth of the screen width minus 10px. Columns b,
                    // c and e are colored against "0" after stripping "," or "%", so "1,234" is
                    // compared as "1234" and "-2.5%" as "-2.5".
                    DisplayUtil.fitText(holder.dateText, items.getJSONObject(position).optString("a"), DisplayUtil.getScreenWidth(activity) / 5 - 10, textSize);
                    DisplayUtil.setFitText(holder.firstText, items.getJSONObject(position).optString("b"), DisplayUtil.getScreenWidth(activity) / 5 - 10, textSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("b").replace(",", "")));
                    DisplayUtil.setFitText(holder.secondText, items.getJSONObject(position).optString("c"), DisplayUtil.getScreenWidth(activity) / 5 - 10, textSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("c").replace(",", "")));
                    DisplayUtil.fitText(holder.thirdText, items.getJSONObject(position).optString("d"), DisplayUtil.getScreenWidth(activity) / 5 - 10, textSize);
                    DisplayUtil.setFitText(holder.fourthText, items.getJSONObject(position).optString("e"), DisplayUtil.getScreenWidth(activity) / 5 - 10, textSize, PriceFormatter.getPriceColor("0", items.getJSONObject(position).optString("e").replace("%", "")));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The click records the row, posts message 1 to move the bar highlight, and notifies
            // the adapter so that the row backgrounds repaint.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RowViewHolder holder = (RowViewHolder) v.getTag();
                    selectedRow = position;
                    handler.sendEmptyMessage(1);
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    /**
     * Caches a row's five TextViews on the view tag so that reused rows skip findViewById.
     */
    private class RowViewHolder {
        int position;

        TextView dateText;
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        TextView fourthText;
    }
}
