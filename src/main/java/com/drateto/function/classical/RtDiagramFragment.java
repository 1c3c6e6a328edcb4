/*
 * Shows a live chart and title row for one quoted item and keeps them current from network
 * responses and pushed quotes. The telegram callback posts each response to the handler with
 * `what` set to `requestType` at callback time. The handler parses it, builds or updates a
 * `LineChartView` or, in range mode, a `TickChartView`, and calls `rebuildLayout` to lay out
 * title, delay hint and chart or error text. In range mode it also starts a polling thread, which
 * sends a new request once `pushStock` has set `g_delay` and `g_refreshDelay` milliseconds have
 * passed. Lifecycle callbacks, `refreshData` and `setSTKItem` choose the mode and send the first
 * request.
 */
package com.drateto.function.classical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TNCData;
import com.drateto.widget.OrientationController;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Properties;

public class RtDiagramFragment extends BaseFragment2 implements OrientationController {

    /**
     * Static, so once `refreshData` clears it after showing the trading-pause dialog, no instance
     * of this fragment shows that dialog again unless it is set back to true.
     */
    public static boolean pauseDialogShown = true;

    private LinearLayout contentLayout = null;
    private FrameLayout g_tendyContainer;
    private View rootView;
    /**
     * Both buffers are rebuilt by `requestData` for non-range markets: the item's year, month and
     * day concatenated, then a six-digit time suffix.
     */
    private StringBuffer endTime = new StringBuffer(), startTime = new StringBuffer();
    /**
     * Picks the handler branch for the next response, because `queryCallback` copies it into
     * `message.what` when the response arrives, not when the request is sent. Changing it while a
     * request is in flight reroutes that response.
     */
    private int requestType = -1;

    private STKItem stkItem = null;

    protected Properties strings;
    /**
     * `tendyEnabled` is computed in the query branch of the handler and decides whether the line
     * chart gets a Tendy overlay button; `dataShown` turns true after the first chart response is
     * laid out.
     */
    private boolean tendyEnabled, landscape, dataShown;

    /**
     * Static and shared by every instance; the landscape previous and next buttons call it and do
     * nothing while it is null.
     */
    private static PageRefreshListener pageListener;
    private int itemPosition;
    private ArrayList<STKItem> stockList;

    private Button prevButton, nextButton;
    private boolean hasMarket;

    /**
     * Read from `fragmentArgs` only on a fresh creation; when true, `onResume` sends the chart
     * request itself.
     */
    private boolean comeFromStockMain;

    private LineChartView lineChart = null;
    private TickChartView tickChart = null;

    private String errorMessage;
    /**
     * Dispatches on `message.what`: 0 parses an item query, 1 builds or updates the chart, 2 and 4
     * redraw the title after a push (2 also refreshes the line chart), 3 only clears
     * `g_refreshing`.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Response telegramResponse = (Response)message.obj;
            ParseResult parseResult;
            int type = message.what;
            // query
            if (type == 0) {
                // A response counts as successful only when both `status` and `errorCode` are
                // zero; anything else shows the response message as the error.
                if (telegramResponse.status == 0 && telegramResponse.errorCode == 0) {
                    parseResult = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(telegramResponse.data));
                    ArrayList<STKItem> arrayStockItem = parseResult.items;
                    if ((arrayStockItem != null) && (arrayStockItem.size() > 0)) {
                        stkItem = parseResult.items.get(0);
                        // Tendy needs the account flag, plus an item whose type is not "ZZ" and
                        // whose market type is neither "03" nor "04". A null item, type or market
                        // type makes it false.
                        tendyEnabled = TradeImpl.accInfo
                          .getTendyInfo() && stkItem != null && stkItem.type != null && !stkItem.type
                          .equals("ZZ") && stkItem.marketType != null && !stkItem.marketType
                          .equals("03") && !stkItem.marketType.equals("04");
                        if (stkItem.error == null) {
                            // Sets type 1 so the chart-data response this request triggers is
                            // handled by the chart branch.
                            requestType = 1;
                            requestData(false);
                        }
                        else {
                            // Each failure path stores the text, closes the progress dialog and
                            // rebuilds the layout, where a non-null `errorMessage` puts red text
                            // in place of the chart.
                            errorMessage = stkItem.error;
                            functionCallback.dismissProgressDialog();
                            rebuildLayout();
                            return;
                        }
                    }
                    else {
                        errorMessage = strings.getProperty("SERVER_NO_RETURN_ANY_STOCK_DATA");
                        functionCallback.dismissProgressDialog();
                        rebuildLayout();
                        return;
                    }
                }
                else {
                    errorMessage = telegramResponse.message;
                    functionCallback.dismissProgressDialog();
                    rebuildLayout();
                    return;
                }
            }
            else if (1 == type) {
                // The progress dialog is closed and `g_refreshing` is cleared whether or not the
                // response succeeded, so the polling thread can issue its next request.
                functionCallback.dismissProgressDialog();
                g_refreshing = false;
                if (telegramResponse.status == 0 && telegramResponse.errorCode == 0) {
                    try {
                        if (g_rangeMode) {
                            TNCData data = RDXParser.parseTNCData(stkItem, telegramResponse.text);
                            Bundle bundle = new Bundle();
                            bundle.putString("CODE", stkItem.code);
                            bundle.putString("MARKET_TYPE", stkItem.marketType);
                            bundle.putString("TYPE", stkItem.type);
                            // The tick data gets its dot count from the first entry of the stored
                            // "RTDiagram_Dot_Count" setting for this code, market type and type.
                            data.dotCount = StockDetailHelper.getFutureDiagramRange(activity, bundle, "RTDiagram_Dot_Count")[0];
                            // The first response creates and binds the tick chart; later ones
                            // append the newly parsed ticks to the existing chart.
                            if (tickChart == null) {
                                tickChart = new TickChartView(activity, RtDiagramFragment.this);
                                tickChart.bindData(stkItem, data);

                            }
                            else {
                                tickChart.appendTicks(data);
                            }
                        }
                        else {
                            // Only the first parsed record is used, and only when the line chart
                            // is built for the first time.
                            NCData data = RDXParser.parseNCData(stkItem, telegramResponse.text).get(0);
                            Bundle bundle = new Bundle();
                            bundle.putString("CODE", stkItem.code);
                            bundle.putString("MARKET_TYPE", stkItem.marketType);
                            bundle.putString("TYPE", stkItem.type);

                            if (lineChart == null) {
                                lineChart = new LineChartView(activity, RtDiagramFragment.this);
                                lineChart.initData(stkItem, data);

                            }
                            else {
                                // Later responses only call `refresh` on the existing chart; the
                                // freshly parsed data is not handed to it.
                                lineChart.refresh();
                            }
                        }
                        rebuildLayout();
                        dataShown = true;

                        // The `g_threadRunning` check keeps at most one polling thread started
                        // from here; `onDetach` clears the flag, which ends the loop after its
                        // current sleep.
                        if (g_rangeMode && !g_threadRunning) {
                            g_thread = null;
                            g_thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (true == g_threadRunning) {
                                        // Requests only when none is in flight, a push has set
                                        // `g_delay`, and more than `g_refreshDelay` ms have passed
                                        // since the last one. Example: delay 5000, last request at
                                        // 0, so a pending push triggers at the first check after
                                        // 5000.
                                        if (false == g_refreshing && true == g_delay && System.currentTimeMillis() -
                                                                                        g_lastRefreshTime > g_refreshDelay) {
                                            g_refreshing = true;
                                            g_delay = false;
                                            // `requestData` sets `requestType` back to 1 before
                                            // sending, so the polled response is handled by the
                                            // chart branch, which appends ticks and clears
                                            // `g_refreshing`.
                                            requestType = 3;
                                            g_lastRefreshTime = System.currentTimeMillis();
                                            requestData(false);
                                        }
                                        try {
                                            // The loop checks once every `g_refreshDelay` ms, so
                                            // after a push the request waits for the next check,
                                            // not just for the delay.
                                            Thread.sleep(g_refreshDelay);
                                        }
                                        catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // The flag is set before `start` so that the new thread's loop
                            // condition is already true when it first runs.
                            g_threadRunning = true;
                            g_thread.start();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures show a generic error, replaced by the no-data text when
                        // the response reports a data count of "0".
                        errorMessage = strings.getProperty("GET_DATA_ERROR");
                        if (telegramResponse.text != null) {
                            if (RDXParser.getDataCount(telegramResponse.text).equals("0")) {
                                errorMessage = strings.getProperty("LISTVIEW_NO_DATA");
                            }
                        }
                        rebuildLayout();
                    }
                }
                else {
                    errorMessage = telegramResponse.message;
                    rebuildLayout();
                }
            }
            else if (2 == type) {
                if (contentLayout != null) {
                    // The title row is found by the id given to it in `rebuildLayout`; branch 2
                    // also refreshes the line chart, so a push in line mode updates both.
                    LinearLayout titleLayout = contentLayout.findViewById(0x15f91);
                    titleLayout.removeAllViews();
                    buildTitleLayout(titleLayout);
                    if (lineChart != null) {
                        lineChart.refresh();
                    }
                }
            }
            else if (3 == type) {
                g_refreshing = false;
            }
            else if (4 == type) {
                if (contentLayout != null) {
                    // Used after a pushed tick in range mode, where `appendPushedTick` has already
                    // updated the tick chart, so only the title is rebuilt.
                    LinearLayout titleLayout = contentLayout.findViewById(0x15f91);
                    titleLayout.removeAllViews();
                    buildTitleLayout(titleLayout);
                }
            }
        }
    };

    /**
     * Rebuilds the whole content area from the current state: the title row, an optional delay
     * hint, then either the chart or red error text. Landscape and portrait differ in text style,
     * Tendy support and chart null checks.
     */
    private void rebuildLayout() {
        if (contentLayout != null) {
            // Removing all children detaches the chart views from their old parent; Android throws
            // if a view that still has a parent is added again.
            contentLayout.removeAllViews();
        }

        contentLayout = rootView.findViewById(ViewIds.rt_layout);

        if (true == tendyEnabled) {
            if (g_tendyContainer == null) {
                g_tendyContainer = new FrameLayout(activity);
                g_tendyContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            }
            else {
                // The container is reused across rebuilds and emptied, so that the line chart can
                // be added to it again without already having a parent.
                g_tendyContainer.removeAllViews();
            }
        }
        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This fixed id lets handler branches 2 and 4 find and refill the title row without a full
        // rebuild.
        titleLayout.setId(0x15f91);
        titleLayout.setTag("titleLayout");

        buildTitleLayout(titleLayout);
        contentLayout.addView(titleLayout);
        // The bottom menu is re-enabled only for a portrait request.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            functionCallback.setBottomMenuEnable(true);
        }

        if (AppConfig.refreshFlag) {
            AppConfig.refreshFlag = false;
        }

        LinearLayout.LayoutParams centeredParams;
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        chartParams.weight = 1.0f;
        if (contentLayout == null) return;

        NetworkManager network = NetworkManager.peekInstance();

        if (landscape) {
            // The delay hint is shown only for Hong Kong or US items while `getRouteState(1)`
            // returns 2.
            boolean showDelayDataHint = (STKItem.isHkItem(stkItem) && network.getRouteState(1) == 2)
                || (STKItem.isUSItem(stkItem) && network.getRouteState(1) == 2);

            // 顯示延時訊息
            if (showDelayDataHint) {
                View view = activity.getLayoutInflater().inflate(LayoutRes.finance_list_delay_msg, null);
                TextView textView = view.findViewById(ViewIds.delay_text_msg);
                textView.setText(strings.getProperty("FINANCE_LIST_DELAY_HINT"));
                contentLayout.addView(view);
            }

            // The chart is shown only with no error, a known market type and `hasMarket` set;
            // otherwise the else branch shows text instead.
            if (errorMessage == null && stkItem.marketType != null && true == hasMarket) {
                // 繪製圖表
                if (g_rangeMode) {
                    // In landscape, if the chart has not been built yet, the layout stops here
                    // with only the title row and any delay hint.
                    if (tickChart == null) return;
                    contentLayout.addView(tickChart, chartParams);
                }
                else {
                    if (lineChart == null) return;

                    if (true == tendyEnabled) {
                        // 有Tendy情報，顯示Tendy按鈕
                        g_tendyContainer.addView(lineChart);
                        addTendyButton(g_tendyContainer);
                        contentLayout.addView(g_tendyContainer, chartParams);
                    }
                    else {
                        contentLayout.addView(lineChart, chartParams);
                    }
                }
                // 錯誤訊息
            }
            else {
                centeredParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                centeredParams.weight = 1.0f;
                centeredParams.gravity = Gravity.CENTER;

                // `hasMarket` turns true whenever the market type is known in `onResume` or
                // `refreshData`, so this text appears only before either has run for this item.
                if (stkItem.marketType != null && g_rangeMode && !hasMarket) {
                    contentLayout.addView(DisplayUtil.createTextView(activity, strings.getProperty("NO_SUPPORT_PRODUCT_FUNCTION"), 18,
                        true, 2, Color.RED, false, -999,
                        Gravity.CENTER), centeredParams);
                }
                else {
                    contentLayout.addView(DisplayUtil.createTextView(activity, errorMessage, 18, true,
                        2, Color.RED, false, -999, Gravity.CENTER), chartParams);
                }

            }

        }
        else {

            boolean showDelayDataHint = (STKItem.isHkItem(stkItem) && network.getRouteState(1) == 2)
                || (STKItem.isUSItem(stkItem) && network.getRouteState(1) == 2);

            // 顯示延時訊息
            if (showDelayDataHint) {
                View view = activity.getLayoutInflater().inflate(LayoutRes.finance_list_delay_msg, null);
                TextView textView = view.findViewById(ViewIds.delay_text_msg);
                textView.setText(strings.getProperty("FINANCE_LIST_DELAY_HINT"));
                contentLayout.addView(view);
            }

            //繪製圖表
            if (errorMessage == null && stkItem.marketType != null && true == hasMarket) {
                if (g_rangeMode) {
                    contentLayout.addView(tickChart, chartParams);
                }
                else {
                    contentLayout.addView(lineChart, chartParams);
                }
                // 錯誤訊息
            }
            else {
                centeredParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                centeredParams.weight = 1.0f;
                centeredParams.gravity = Gravity.CENTER;

                if (stkItem.marketType != null && g_rangeMode && !hasMarket) {
                    contentLayout.addView(DisplayUtil.createTextView(activity,
                        strings.getProperty("NO_SUPPORT_PRODUCT_FUNCTION"), 18, Color.RED, -999, Gravity.CENTER),
                        centeredParams);
                }
                else {
                    // In portrait the error text takes the full height, so it is centred in the
                    // page rather than in a wrap-content row.
                    chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    contentLayout.addView(DisplayUtil.createTextView(activity, errorMessage, 18,
                        Color.RED, -999, Gravity.CENTER), chartParams);
                }
            }
        }
    }

    /**
     * Lays out the item name, the quote time on the right and, in landscape only, previous and
     * next buttons. It reads `stkItem` fields, so it must run after an item is set.
     */
    private void buildTitleLayout(LinearLayout titleLayout) {
        String timeText = "";
        // The name width defaults to the full screen width and is narrowed only when a quote time
        // is shown.
        float nameTextSize = DisplayUtil.getScreenWidth(activity);
        int nameWidth = (int)nameTextSize;

        if (titleLayout != null) {
            titleLayout.removeAllViews();
        }

        // Time is shown only when hour, minute and second are all present. Example: screen 1080
        // wide, time text 200 wide, so the name gets 880.
        if (stkItem.hour != null && stkItem.minute != null && stkItem.second != null) {
            timeText = stkItem.hour + ":" + stkItem.minute + ":" + stkItem.second;
            int timeWidth = DisplayUtil.getTextWidth(timeText, DisplayUtil.scaleSize(activity, 18));
            nameWidth = DisplayUtil.getScreenWidth(activity) - timeWidth;
        }

        int stockColor = StockColorHelper.getStockColor(stkItem);
        // Overseas items and both option kinds show only the name at a fitted size; the rest show
        // "name(code)" via `setFitText`.
        if (true == STKItem.isOverseasItem(stkItem) || STKItem.isTWOption(stkItem) || STKItem.isOSOption(stkItem)) {
            TextView nameView = new TextView(activity);
            nameTextSize = DisplayUtil.getFitTextSize(nameView, stkItem.name, nameWidth, 18);
            nameView.setText(stkItem.name);
            nameView.setTextSize((int)nameTextSize);
            nameView.setTextColor(stockColor);
            nameView.setGravity(Gravity.CENTER);
            titleLayout.addView(nameView);
        }
        else {
            TextView nameView = new TextView(activity);
            DisplayUtil.setFitText(nameView, stkItem.name + "(" + stkItem.code + ")", nameWidth, DisplayUtil.scaleSize(activity, 18),
                stockColor);
            nameView.setGravity(Gravity.CENTER);
            titleLayout.addView(nameView);
        }

        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.weight = 1.0f;
        titleLayout.addView(DisplayUtil.createTextView(activity, timeText, 18, true, 2, Color.WHITE, false,
            -999, Gravity.RIGHT), timeParams);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The buttons are square, one fifteenth of the screen width: 1080 gives 72 by integer
        // division.
        param.width = (int)(DisplayUtil.getScreenWidth(activity) / 15 * 1);
        param.height = (int)(DisplayUtil.getScreenWidth(activity) / 15 * 1);

        if (landscape) {
            prevButton = new Button(activity);
            // With one item or none in the list there is nothing to step through, so both buttons
            // are hidden.
            if (stockList.size() <= 1) {
                prevButton.setVisibility(View.GONE);
            }
            setButtonStyle(prevButton);

            DisplayUtil.setFitText(prevButton, activity.getResources().getString(StringResourceIds.menu_header_pre),
                DisplayUtil.scaleSize(activity, 78), DisplayUtil.scaleSize(activity, 15),
                Color.WHITE);

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        // Previous calls `onRefresh` and next calls `onReset` on the shared static
                        // listener.
                        pageListener.onRefresh();
                    }
                }
            });

            nextButton = new Button(activity);

            if (stockList.size() <= 1) {
                nextButton.setVisibility(View.GONE);
            }
            setButtonStyle(nextButton);
            DisplayUtil.setFitText(nextButton, getResources().getString(StringResourceIds.menu_header_next),
                DisplayUtil.scaleSize(activity, 78), DisplayUtil.scaleSize(activity, 15),
                Color.WHITE);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) pageListener.onReset();
                }
            });

            titleLayout.addView(prevButton, param);
            titleLayout.addView(nextButton, param);

        }
    }

    /**
     * Sends the trend request for the current item through `queryCallback`, with `requestType` set
     * to 1 so the response reaches the chart branch. Nothing is sent when the market type is null.
     */
    private void requestData(boolean first) {
        if (stkItem.marketType != null) {
            //ranceMode
            if (g_rangeMode) {
                if (tickChart != null) {
                    if ((false == first)) {
                        String tempIdx = Integer.toString(tickChart.getNextIDX());
                        String cur_date = tickChart.getData().date;
                        String range = tickChart.getData().srcRangeArea;
                        int rangeCount;

                        rangeCount = tickChart.getData().rangeCount;
                        String rangeCountText = Integer.toString(rangeCount);
                    }
                }
                requestType = 1;
                int telegramType = MarketCodes.resolveMarketCode(stkItem.code, "AAtrend");
                // Only the range-mode branch treats -1 as a missing code and shows a no-permission
                // toast; the other branches return silently on 0.
                if (telegramType == -1) {
                    ToastUtil.showMessage(activity, "無此報價權限");
                    return;
                }
                RDXTelegram.send(telegramType,
                    RDXTelegram.buildTrendUrlDefault(stkItem.code),
                    queryCallback);
            }
            else if (!stkItem.marketType.equals("11") && !stkItem.marketType.equals("12") && !stkItem.marketType.equals("13")) {
                // Market types other than 11, 12 and 13 rebuild the start and end buffers from the
                // item date before sending.
                startTime.delete(0, startTime.length());
                startTime.append(stkItem.year);
                startTime.append(stkItem.month);
                startTime.append(stkItem.day);

                endTime.delete(0, endTime.length());
                endTime.append(startTime.toString());

                // Markets "01", "02" and "06" get a "090000" start suffix and all others "080000";
                // the end suffix is "200000" for all of them.
                if (stkItem.marketType.equals("01") || stkItem.marketType.equals("02") || stkItem.marketType.equals("06")) {
                    startTime.append("090000");
                    endTime.append("200000");
                }
                else {
                    startTime.append("080000");
                    endTime.append("200000");
                }
                requestType = 1;
                int telegramType = MarketCodes.resolveMarketCode(stkItem.code, "AAtrend");

                if (telegramType == 0) return;

                RDXTelegram.send(telegramType,
                    RDXTelegram.buildTrendUrlDefault(stkItem.code),
                    queryCallback);
            }
            else {
                if (tickChart != null) {
                    if (!first) {
                        String tempIdx = Integer.toString(tickChart.getNextIDX());
                        String cur_date = tickChart.getData().date;
                        String range = tickChart.getData().srcRangeArea;
                        int rangeCount = tickChart.getData().rangeCount;
                        String rangeCountText = Integer.toString(rangeCount);
                    }
                }
                requestType = 1;
                int telegramType = MarketCodes.resolveMarketCode(stkItem.code, "AAtrend");

                if (telegramType == 0) return;

                RDXTelegram.send(telegramType,
                    RDXTelegram.buildTrendUrlDefault(stkItem.code),
                    queryCallback);
            }
        }
    }

    private Thread g_thread;
    /**
     * `g_rangeMode` picks the tick chart over the line chart, `g_delay` is set by each range-mode
     * push, `g_refreshing` marks a polled request in flight, and `g_skipConfigChange` makes
     * `onConfigurationChanged` stop before forwarding the next orientation change.
     */
    private boolean g_threadRunning, g_delay, g_rangeMode, g_skipConfigChange, g_refreshing;
    private long g_lastRefreshTime;

    /**
     * Posts every response to the handler, tagged with the value `requestType` has when the
     * response arrives. Timeouts post nothing, so the handler never sees them.
     */
    private TelegramCallback queryCallback = new TelegramCallback() {
        @Override
        public void callback(Response telegramResponse) {
            Message message = handler.obtainMessage();
            message.what = requestType;
            message.obj = telegramResponse;
            handler.sendMessage(message);
        }

        @Override
        public void callbackTimeout() {

        }
    };

    /**
     * Milliseconds between polling checks, set by `refreshData` from a setting given in seconds
     * (for example "3" becomes 3000); it stays 0 until a setting is read.
     */
    private int g_refreshDelay;

    /**
     * Static, so the last listener set serves every instance of this fragment.
     */
    public static void setNavigationListener(PageRefreshListener listener) {
        pageListener = listener;
    }

    /**
     * Merges one pushed quote into the tick data: it updates the row whose slot matches the push
     * time or appends a new row, then passes the data to the tick chart.
     */
    private void appendPushedTick(STKItem item, TNCData tncData) {
        int[] hourMinute = new int[2];
        // Hour and minute come from the characters six to four and four to two places before the
        // end of `item.date`, so seconds are ignored: an ending of "093015" gives 9 and 30.
        hourMinute[0] = Integer.parseInt(
            item.date.substring(item.date.length() - 6, item.date.length() - 4));
        hourMinute[1] = Integer.parseInt(
            item.date.substring(item.date.length() - 4, item.date.length() - 2));

        // Converts the pushed time into a slot index counted from the first range start. Example:
        // range start 08:45 = 525 min, tick at 09:00 = 540 min, so total = 540 - 525 + 2 = 17 and
        // the slot stored is 16. A time earlier than the start is taken as past midnight: start
        // 15:00 = 900, tick 01:30 = 90, so total = 1440 - 900 + 90 + 2 = 632.
        int total = hourMinute[0] * 60 + hourMinute[1];
        int origin = tncData.range[0][0] * 60 + tncData.range[0][1];

        if (total < origin) {
            total = 24*60 - origin + total + 2;
        }
        else {
            total = total - origin + 2;
        }
        int start = total;

        // Row layout: 0 hour, 1 minute, 2 slot, 3 open, 4 high, 5 low, 6 deal, 7 volume.
        int store = (tncData.tick == null) ? 0 : tncData.tick.length;

        boolean flag = false;
        // Scans from the last row back to row 1; row 0 is never compared. With fewer than two rows
        // the loop does not run, and nothing is updated or passed to the chart.
        for (int i = 1; i < store; i++) {
            // A matching slot gets open, high, low and deal overwritten in place; volume is left
            // as stored.
            if ((int) tncData.tick[store - i][2] == (start - 1)) {
                if (null != item.open) {
                    tncData.tick[store - i][3] = Double.parseDouble(item.open);
                }

                if (null != item.hi) {
                    tncData.tick[store - i][4] = Double.parseDouble(item.hi);
                }

                if (null != item.low) {
                    tncData.tick[store - i][5] = Double.parseDouble(item.low);
                }

                if (null != item.deal) {
                    tncData.tick[store - i][6] = Double.parseDouble(item.deal);
                }
                flag = true;
                break;
            }

            // Reaching row 1 with no match appends a new row. Example: with 5 rows, rows 4 down to
            // 1 are compared, then row 5 is added.
            if (i == store - 1) {
                flag = true;
                // `count` is raised along with the row array so that both stay equal in length.
                tncData.count++;
                double[][] oldTicks = tncData.tick;
                tncData.tick = null;
                tncData.tick = new double[store + 1][8];
                System.arraycopy(oldTicks, 0, tncData.tick, 0, oldTicks.length);
                tncData.tick[store][0] = hourMinute[0];
                tncData.tick[store][1] = hourMinute[1];

                tncData.tick[store][2] = start - 1;

                if (null != item.open) {
                    tncData.tick[store][3] = Double.parseDouble(item.open);
                }

                if (null != item.hi) {
                    tncData.tick[store][4] = Double.parseDouble(item.hi);
                }

                if (null != item.low) {
                    tncData.tick[store][5] = Double.parseDouble(item.low);
                }

                if (null != item.deal) {
                    tncData.tick[store][6] = Double.parseDouble(item.deal);
                }

                if (null != item.volume) {
                    tncData.tick[store][7] = Double.parseDouble(item.volume);
                }
            }
        }

        // The chart is told only when a row was updated or appended.
        if (flag) {
            tickChart.appendTicks(tncData);
        }
    }

    /**
     * Adds a semi-transparent image button aligned to the bottom-right of the given frame; tapping
     * it calls `setTendy` with mode 1 and the current item code.
     */
    private void addTendyButton(FrameLayout container) {
        LinearLayout buttonRow = new LinearLayout(activity);
        ImageButton tendyButton = new ImageButton(activity);
        tendyButton.setImageResource(DrawableIds.tendy_info);
        tendyButton.setBackgroundColor(0x70000000);
        tendyButton.setAlpha(120);
        tendyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeImpl.other.setTendy(activity, 1, stkItem.code);
            }
        });

        buttonRow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        buttonRow.addView(tendyButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT));

        container.addView(buttonRow);
    }

    /**
     * Tablets get text scaled from 12 and a different transparent background; phones keep the
     * default text size.
     */
    public void setButtonStyle(Button b) {
        if (StockDetailHelper.isTabletMode(activity)) {
            b.setTextSize(DisplayUtil.scaleSize(activity, 12));
            b.setBackgroundResource(DrawableIds.phn_btn_selector_transparent_3);
        }
        else {
            b.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
        }
    }

    /**
     * Drops at most one chart, the line chart first, so that the next response builds a fresh one.
     * Clearing all handler messages discards responses already queued for the previous item.
     */
    @Override
    public void changeStock() {
        if (lineChart != null) {
            lineChart = null;
        }
        else if (tickChart != null) {
            tickChart = null;
        }
        errorMessage = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getSupportActionBar().show();
    }

    /**
     * Landscape disables the bottom menu and rebuilds the layout; portrait re-enables it and only
     * hides the previous and next buttons, with no rebuild.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            functionCallback.setBottomMenuEnable(false);
            getSupportActionBar().show();
            rebuildLayout();
        }
        else {
            landscape = false;
            functionCallback.setBottomMenuEnable(true);
            getSupportActionBar().show();
            if (prevButton != null && nextButton != null) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
        }

        // A set `g_skipConfigChange` consumes exactly one change, so this change is not passed to
        // either chart.
        if (true == g_skipConfigChange) {
            g_skipConfigChange = false;
            return;
        }

        // The tick chart gets the new orientation only in range mode with a known market type;
        // otherwise the line chart gets it, if it exists.
        if (stkItem.marketType != null && g_rangeMode && tickChart != null) {
            tickChart.setOrientation(newConfig.orientation);
        }
        else if (lineChart != null) {
            lineChart.changeOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the item, its position and the list from the helper's last bundle. A
        // restore reads them under the keys written by `onSaveInstanceState`, and
        // `comeFromStockMain` then stays false.
        if (savedInstanceState == null) {
        	Bundle arg = StockDetailHelper.getLastFunctionBundle();
            stkItem = arg.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            itemPosition = arg.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            stockList = arg.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            comeFromStockMain = fragmentArgs.getBoolean("isStockMainCome");

        }
        else {
            stkItem = savedInstanceState.getParcelable("stkItem");
            itemPosition = savedInstanceState.getInt("ItemPosition");
            stockList = savedInstanceState.getParcelableArrayList("ItemSet");
        }

        // Resets per-instance state so that no chart or error survives and responses go to the
        // query branch until a request sets another type.
        requestType = 0;
        errorMessage = null;
        lineChart = null;
        tickChart = null;
        g_threadRunning = false;
        strings = CommonUtility.getMessageProperties();

        // With the skip flag set, portrait is requested if it is not already the requested
        // orientation; otherwise the flag is cleared.
        if (true == g_skipConfigChange && activity.getRequestedOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        else {
            g_skipConfigChange = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base class builds its view.
        isCustomView = true;

        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(LayoutRes.classical_rtdiagram, container, false);

        // Only a landscape request builds the layout now; otherwise the first layout appears when
        // a response or `refreshData` calls `rebuildLayout`.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            landscape = true;
            functionCallback.setBottomMenuEnable(false);
            getSupportActionBar().show();
            rebuildLayout();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag ends the polling loop after its current sleep, so no further polled
        // requests are sent.
        g_tendyContainer = null;
        g_threadRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // `hasMarket` is only ever set to true here; it is never cleared.
        if (stkItem != null && stkItem.marketType != null) {
            hasMarket = true;
        }

        // Range mode covers market types 05, 10, 11, 12 and 13, plus codes containing any
        // `OSF_CODE` entry; `refreshData` and `setSTKItem` use the same rule.
        if (stkItem != null && stkItem.marketType != null && (stkItem.marketType.equals("05") || stkItem.marketType
            .equals("10") || stkItem.marketType.equals("11") || stkItem.marketType.equals("12") || stkItem.marketType.equals("13"))) {
            g_rangeMode = true;
        }
        else {
            if (CommonUtility.containsAny(stkItem.code, STKItem.OSF_CODE)) {
                g_rangeMode = true;
            }
            else {
                g_rangeMode = false;
            }
        }

        if (comeFromStockMain) {
            requestType = 1;
            requestData(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in `onCreate` when the fragment is restored.
        outState.putParcelable("stkItem", stkItem);
        outState.putInt("ItemPosition", itemPosition);
        outState.putParcelableArrayList("ItemSet", stockList);
    }

    /**
     * Replaces the current item. In line mode the handler redraws the title and refreshes the
     * chart. In range mode the pushed tick is merged at once, the title is redrawn, and `g_delay`
     * lets the polling thread send another request after the delay.
     */
    @Override
    public void pushStock(STKItem item, STKItem lastItem) {
        stkItem = item;

        if (!g_rangeMode) {
            handler.sendEmptyMessage(2);
        }
        else {
            if (tickChart != null) {
                appendPushedTick(item, tickChart.getData());
                handler.sendEmptyMessage(4);
            }
            g_delay = true;
        }
    }

    @Override
    public void refreshData() {
        // Discarding the line chart makes the next chart response build a new one from fresh data.
        if (lineChart != null) lineChart = null;

        if (stkItem != null && stkItem.marketType != null) hasMarket = true;

        if (stkItem != null) {
            // With no market or an item error the error layout is built, yet control still reaches
            // the request at the end of the method.
            if (false == hasMarket || stkItem.error != null) {
                if (stkItem.error != null) errorMessage = stkItem.error;
                rebuildLayout();
            }
            else if (stkItem.marketType != null && (stkItem.marketType.equals("05") || stkItem.marketType.equals("10")
                || stkItem.marketType.equals("11") || stkItem.marketType.equals("12") || stkItem.marketType.equals("13"))) {
                Bundle preferArg = new Bundle();
                preferArg.putString("CODE", stkItem.code);
                preferArg.putString("MARKET_TYPE", stkItem.marketType);
                preferArg.putString("TYPE", stkItem.type);
                String delaySetting[] = StockDetailHelper.getFutureDiagramRange(activity, preferArg,
                    "RTDiagram_Push_Delay_Time");
                g_rangeMode = true;

                if (delaySetting == null || delaySetting.length <= 0) {
                }
                else {
                    // The setting is in seconds: "5" becomes a 5000 ms delay. When the setting is
                    // missing or empty the previous delay is kept.
                    int refreshDelay = Integer.parseInt(delaySetting[0]);
                    g_refreshDelay = refreshDelay * 1000;
                }

            }
            else if (CommonUtility.containsAny(stkItem.code, STKItem.OSF_CODE)) {
                g_rangeMode = true;
            }
            else {
                g_rangeMode = false;
            }
        }

        // The pause dialog needs bit 0 of `productStatus` set ("5" qualifies, "4" does not), a
        // pause time, no item error and the static flag still true.
        if (stkItem != null && stkItem.error == null && pauseDialogShown && stkItem.productStatus != null
            && (Long.valueOf(stkItem.productStatus) & 0x01) == 0x01 && stkItem.pauseDealDateTime != null) {
            pauseDialogShown = false;
            // The pause time is split as two, two and then the remaining digits, so "093000" is
            // shown as "09:30:00".
            String pauseTime = stkItem.pauseDealDateTime.substring(0, 2) + ":" +
                                    stkItem.pauseDealDateTime.substring(2, 4) + ":" +
                                    stkItem.pauseDealDateTime.substring(4);

            String resumTime = "未定";
            try {
                // A null or "999999" resume time keeps the undetermined text, and any parse
                // exception is swallowed so that text stays as well.
                if ((null != stkItem.resumeDealDataTime) && (!stkItem.resumeDealDataTime.equals("999999"))) {
                    resumTime = stkItem.resumeDealDataTime.substring(0, 2) + ":" +
                                    stkItem.resumeDealDataTime.substring(2, 4) + ":" +
                                    stkItem.resumeDealDataTime.substring(4);
                }
            }
            catch (Exception e) {
            }

            StringBuffer info = new StringBuffer();
            info.append("暫停時間：" + pauseTime).append('\n');
            info.append("恢復時間：" + resumTime).append('\n');

            new AlertDialog.Builder(activity).setTitle("此商品暫停交易").setMessage(info.toString())
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }).show();
        }

        // Always ends by requesting chart data, routed to the chart branch.
        requestType = 1;
        requestData(true);
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Stores the item and applies the same range-mode rule as `onResume`; it sends no request.
     */
    @Override
    public void setSTKItem(STKItem item) {
        stkItem = item;
        setOverseasMode(STKItem.isOverseasItem(stkItem));
        if (stkItem.marketType != null && (item.marketType.equals("05") || item.marketType.equals("10")
            || item.marketType.equals("11") || item.marketType.equals("12") || item.marketType.equals("13"))) {
            g_rangeMode = true;
        }
        else {
            if (CommonUtility.containsAny(item.code, STKItem.OSF_CODE)) {
                g_rangeMode = true;
            }
            else {
                g_rangeMode = false;
            }
        }
    }

    public void setOverseasMode(boolean overseas) {
    }
}
