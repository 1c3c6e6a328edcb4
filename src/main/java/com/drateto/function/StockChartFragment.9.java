package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.calnodex.MarketCodes;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentData;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentDataSet;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.widget.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {
    private static AbstractIndicator chartStyle;

    private int chartMode = 0;
    private boolean headerCollapsed = false;
    private boolean destroyed = false;

    /**
     * This counter is static and shared by all instances. Message 100004 reads it and then resets
     * it to 0.
     */
    private static int activeCount = 0;
    private RelativeLayout rootLayout = null;
    private FuturesNumberChartView futuresChart = null;
    private ChartView mainChart = null;
    private ChartView overlayChart = null;
    /**
     * These four arrays are parallel: index i is the same sub-chart slot in each. A mode of 0
     * means the slot is skipped by every update loop.
     */
    private int[] subChartModes = {2, 0, 0};
    private boolean[] subChartVisible = {false, false, false};
    private ChartView[] subCharts = {null, null, null};
    private DataCallback[] subChartControllers = {null, null, null};
    private boolean[] subChartEnabled = {false, false, false};
    private HistoryTask chartController = null;
    private int chartState = 0;
    private int selectedIndex = -1;
    private ChartDataSet chartData = null;
    private FrequencyConfig requestParams;
    private boolean flipRequested = false;
    private ViewGroup chartContainer = null;
    private STKItem stockItem;
    private boolean autoRefresh = true;
    private boolean dataReady = false;
    private Properties messageProps;
    private RefreshHandler refreshHandler;
    private UiHandler uiHandler;
    private boolean cacheEnabled = false;
    private DiskLruCache diskCache;
    private String lastStockCode;
    private String lastCodesA;
    private String lastCodesB;
    private RelativeLayout chartRoot;
    /**
     * This value is the request period used when agentChartEnabled; dailyPeriod is used otherwise.
     */
    private String refreshInterval2 = String.valueOf(300);
    private String dailyPeriod = String.valueOf(refreshInterval);
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    int[] subValueIds = { R.id.pnl_chart_sub1_value, R.id.pnl_chart_sub2_value, R.id.pnl_chart_sub3_value };
    private ArrayList<NativeCMPointTechAgentData> agentDataList;
    private TextView agentNameView;
    /**
     * -999 and -1 are "not set" markers. pendingPeriod becomes an index into agentDataList once
     * the pending agent code is resolved.
     */
    private int pendingY = -999;
    private String pendingAgentCode;
    private int pendingPeriod = -1;

    /**
     * Every UI change in this fragment is keyed by msg.what. Codes 1 to 11 are layout and agent
     * work; 1000xx codes are dialogs and chart data.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // After destroy, queued messages are dropped so no view is touched.
            if (StockChartFragment.this.destroyed) {
                return;
            }
            String str;
            switch (msg.what) {
                case 1: {
                    // In agent mode with showMode 2, index 2 hides all sub-charts; any other index
                    // shows only the first.
                    if (StockChartFragment.this.agentChartEnabled && CommonInfo.showMode == 2) {
                        if (StockChartFragment.this.selectedIndex == 2) {
                            StockChartFragment.this.subChartVisible = new boolean[] {false, false, false};
                            StockChartFragment.this.updateChartLayout();
                        } else {
                            StockChartFragment.this.subChartVisible = new boolean[] {true, false, false};
                            StockChartFragment.this.updateChartLayout();
                        }
                    }
                    StockChartFragment.this.refreshChartLayout();
                    break;
                }
                case 2: {
                    // In landscape only the quote is requested again; otherwise the whole stock
                    // view is reloaded.
                    if (StockChartFragment.this.activity
                            .getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        StockChartFragment.this.requestQuote();
                    } else {
                        StockChartFragment.this.reloadStockView();
                    }
                    break;
                }
                case 3: {
                    // The keys and values here include a trailing space and must match the sender
                    // exactly. A touch-down hides the root layout; any other value shows it.
                    if (StockChartFragment.this.args
                            .getInt("PAGE ") != StockDetailHelper
                            .getFrameTabIndex(StockChartFragment.this.args)) {
                        Bundle tmpBundle = (Bundle) msg.obj;
                        str = tmpBundle.getString("TOUCH ");
                        if (str.equals("TOUCH_DOWN ")) {
                            StockChartFragment.this.rootLayout.setVisibility(View.GONE);
                        } else {
                            StockChartFragment.this.rootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 4: {
                    StockChartFragment.this.chartRoot.setVisibility(View.VISIBLE);
                    break;
                }
                case 5: {
                    // INVISIBLE keeps the chart's layout space, unlike GONE.
                    StockChartFragment.this.chartRoot.setVisibility(View.INVISIBLE);
                    break;
                }
                case 6: {
                    StockChartFragment.this.activity
                            .getWindow()
                            .setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                }
                case 7: {
                    StockChartFragment.this.activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                }
                // msg.obj holds raw bytes to parse. The history controller is created lazily, then
                // asked for history.
                case 8: {
                    try {
                        byte[] data = (byte[]) msg.obj;
                        parseSubChartData(StockChartFragment.this.stockItem.type,
                                StockChartFragment.this.requestParams,
                                StockChartFragment.this.chartData, data);

                        if (StockChartFragment.this.chartController == null) {
                            StockChartFragment.this.chartController = new HistoryTask();
                        }
                        StockChartFragment.this.chartController.requestHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Drop the cached entry, then request the data again
                        CacheUtils.remove(
                                StockChartFragment.this.diskCache, buildChartKey());
                        // The re-request uses refreshInterval2 in agent mode and dailyPeriod
                        // otherwise.
                        StockChartFragment.this.chartController.requestFromServer("",
                                StockChartFragment.this.requestParams,
                                StockChartFragment.this.agentChartEnabled ? StockChartFragment.this.refreshInterval2
                                        : StockChartFragment.this.dailyPeriod);
                    }
                    break;
                }
                case 9: {
                    try {
                        NativeCMPointTechAgentDataSet response =
                                (NativeCMPointTechAgentDataSet) msg.obj;
                        if (response != null && response.agentData != null) {
                            StockChartFragment.this.agentDataList = response.agentData;
                            // The pending agent is resolved to a list index only once, while
                            // pendingPeriod is -1. A match clears pendingAgentCode; no match falls
                            // back to index 0. Example: codes [A, B, C] with pending B gives index
                            // 1.
                            if (StockChartFragment.this.pendingPeriod == -1) {
                                StockChartFragment.this.pendingPeriod = 0;
                                for (int i = 0; i < StockChartFragment.this.agentDataList.size(); i++) {
                                    if (StockChartFragment.this.agentDataList.get(i).agentCode
                                            .equals(StockChartFragment.this.pendingAgentCode)) {
                                        StockChartFragment.this.pendingPeriod = i;
                                        StockChartFragment.this.pendingAgentCode = "";
                                        break;
                                    }
                                }
                            }
                            StockChartFragment.this.agentNameView
                                    .setText(StockChartFragment.this.agentDataList
                                            .get(StockChartFragment.this.pendingPeriod).agentName);
                            // The first sub-chart loads whether or not agent data arrived.
                            StockChartFragment.this.subChartControllers[0].load(0);
                        } else {
                            StockChartFragment.this.subChartControllers[0].load(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same resolution as message 9, but on the agent list already held.
                case 10: {
                    try {
                        if (StockChartFragment.this.pendingPeriod == -1) {
                            StockChartFragment.this.pendingPeriod = 0;
                            for (int i = 0; i < StockChartFragment.this.agentDataList.size(); i++) {
                                if (StockChartFragment.this.agentDataList.get(i).agentCode
                                        .equals(StockChartFragment.this.pendingAgentCode)) {
                                    StockChartFragment.this.pendingPeriod = i;
                                    StockChartFragment.this.pendingAgentCode = "";
                                    break;
                                }
                            }
                        }
                        StockChartFragment.this.agentNameView
                                .setText(StockChartFragment.this.agentDataList
                                        .get(StockChartFragment.this.pendingPeriod).agentName);
                        StockChartFragment.this.subChartControllers[0].load(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 11: {
                    // A fixed label replaces the agent name when no agent data can be shown.
                    StockChartFragment.this.agentNameView.setText("暫緩提供");
                    break;
                }
                // This shows the error text in a dialog and ends the loading state.
                case 100001: {
                    DialogFactory.createMessageDialog(StockChartFragment.this.activity,
                            (String) msg.obj).show();
                    StockChartFragment.this.dismissLoading();
                    break;
                }
                case 100003: {
                    int marketId = MarketCodes.getMarketId(
                            StockChartFragment.this.stockItem.code);
                    // An unknown market stops here, before chartData is replaced, so the old data
                    // set stays in place.
                    if (marketId == -1) {
                        return;
                    }
                    StockChartFragment.this.chartData = (ChartDataSet) msg.obj;
                    StockChartFragment.this.updateChartLayout();

                    // The previous codes get an update or edit push before the new read push,
                    // unless they equal the fixed default lists. This must run before the last*
                    // fields are overwritten below, because it uses the previous values.
                    if (StockChartFragment.this.lastStockCode != null && StockChartFragment.this.lastCodesA != null &&
                            StockChartFragment.this.lastCodesA.length() > 0 &&
                            !StockChartFragment.this.lastCodesA.equals("0401,0402,0403,0404,0405,0406,0407,0488")) {
                        RDXTelegram.sendTelegram(
                                marketId, RDXTelegram.buildPushUpdateUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.lastCodesA), null, null);
                    }
                    if (StockChartFragment.this.lastStockCode != null && StockChartFragment.this.lastCodesB != null &&
                            StockChartFragment.this.lastCodesB.length() > 0 &&
                            !StockChartFragment.this.lastCodesB.equals("0701,0702,0703,0704,0705,0706,0707,0788")) {
                        RDXTelegram.sendTelegram(
                                marketId, RDXTelegram.buildPushEditUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.lastCodesB), null, null);
                    }

                    // Remember what was just read so the next load can send the matching update
                    // and edit pushes.
                    StockChartFragment.this.lastStockCode = StockChartFragment.this.stockItem.code;
                    StockChartFragment.this.lastCodesA = StockChartFragment.this.requestParams.normalCodes;
                    StockChartFragment.this.lastCodesB = StockChartFragment.this.requestParams.revertCodes;
                    RDXTelegram.sendTelegram(
                            marketId, RDXTelegram.buildPushReadUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.requestParams.normalCodes), null, null);
                    // normalCodes is always read. revertCodes is optional and read only when
                    // present.
                    if (StockChartFragment.this.requestParams.revertCodes != null) {
                        RDXTelegram.sendTelegram(
                                marketId, RDXTelegram.buildPushReadUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.requestParams.revertCodes), null, null);
                    }
                    break;
                }
                // Follow-up only needs the newest bars when the view already sits at them.
                // Example: 100 entries gives lastIndex 99; with activeCount 3 the threshold is 99
                // - 3 + 1 = 97, so isSync holds for offset 97 or more, and the main chart then
                // scrolls by 2. With activeCount 0 or 1, isSync is false and nothing scrolls.
                case 100004: {
                    if (StockChartFragment.this.chartData == null) {
                        return;
                    }

                    // Loading ends only when there is data to draw; a null chartData returns
                    // before it.
                    StockChartFragment.this.dismissLoading();

                    ChartSelection timeScale = StockChartFragment.this.mainChart.getTimeScale();
                    int len = StockChartFragment.this.chartData.size();
                    int lastIndex = len - 1;
                    boolean isSync = StockChartFragment.activeCount > 1 && timeScale.offset - (lastIndex - StockChartFragment.activeCount + 1) > -1;
                    if (StockChartFragment.this.overlayChart != null) {
                        StockChartFragment.this.overlayChart.updateLayers(StockChartFragment.this.chartData, lastIndex);
                    }

                    StockChartFragment.this.mainChart.updateLayers(StockChartFragment.this.chartData, lastIndex);

                    // Update sub-chart data
                    for (int i = 0; i < 3; i++) {
                        if (StockChartFragment.this.subChartModes[i] != 0
                                && StockChartFragment.this.subCharts[i] != null) {
                            StockChartFragment.this.subCharts[i].updateLayers(StockChartFragment.this.chartData, lastIndex);
                        }
                    }

                    // Sub-charts copy the main chart's time scale after the scroll so every panel
                    // stays aligned. In chartMode 3 the selection moves by the same distance the
                    // offset moved.
                    if (isSync) {
                        int offset = timeScale.offset;
                        StockChartFragment.this.mainChart.scrollBy(StockChartFragment.activeCount - 1);
                        ChartSelection refTimeScale = StockChartFragment.this.mainChart.getTimeScale();
                        for (int i = 0; i < 3; i++) {
                            if (StockChartFragment.this.subChartModes[i] != 0
                                    && StockChartFragment.this.subCharts[i] != null) {
                                StockChartFragment.this.subCharts[i].setTimeScale(refTimeScale);
                            }
                        }
                        if (StockChartFragment.this.chartMode == 3) {
                            int distance = refTimeScale.offset - offset;
                            StockChartFragment.this.selectIndex(refTimeScale.index + distance);
                        }
                    }

                    // activeCount is static, so this reset clears it for every instance, not only
                    // this one.
                    StockChartFragment.activeCount = 0;
                    StockChartFragment.this.refreshDataBar();
                    StockChartFragment.this.refreshChartValues();
                    break;
                }
                // This keeps the time scales aligned, then redraws the posted chart and each
                // active sub-chart.
                case 100005: {
                    StockChartFragment.this.dismissLoading();

                    StockChartFragment.this.syncTimeScale();
                    View chartView = (View) msg.obj;
                    chartView.invalidate();

                    for (int i = 0; i < 3; i++) {
                        if (StockChartFragment.this.subChartModes[i] != 0
                                && StockChartFragment.this.subCharts[i] != null) {
                            StockChartFragment.this.subCharts[i].invalidate();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fetches one technical-formula series for a sub-chart and aligns it row by row with the main
     * chart's time axis.
     */
    public class FormulaDataCallback implements TelegramCallback {
        private boolean cancelled = false;
        private ChartDataTable body = null;
        private TechChartConfig.TechFormula requestParameters;
        private ChartView chart;
        private STKItem requestStock;

        public FormulaDataCallback(STKItem requestStock, ChartView chart, TechChartConfig.TechFormula requestParameters) {
            new SimpleDateFormat("yyyyMMdd");
            this.body = null;
            this.requestStock = requestStock;
            this.chart = chart;
            this.requestParameters = requestParameters;
        }

        /**
         * The request is gated by maxPoint. A maxPoint of 1 needs mode 6 or 9, 2 needs 8 or 11,
         * and 3 accepts any mode from 6 to 11. Otherwise the chart shows its support notice and
         * nothing is sent. Any other maxPoint is not gated.
         */
        public void loadData(int paramIndex) {
            if ((requestParameters.maxPoint == 1 && StockChartFragment.this.requestParams.mode != 6 && StockChartFragment.this.requestParams.mode != 9)
             || (requestParameters.maxPoint == 2 && StockChartFragment.this.requestParams.mode != 8 && StockChartFragment.this.requestParams.mode != 11)
             || (requestParameters.maxPoint == 3 && StockChartFragment.this.requestParams.mode != 6 && StockChartFragment.this.requestParams.mode != 9 && StockChartFragment.this.requestParams.mode != 7 && StockChartFragment.this.requestParams.mode != 10 && StockChartFragment.this.requestParams.mode != 8 && StockChartFragment.this.requestParams.mode != 11)) {
                chart.setNeedShowSupport(requestParameters.maxPoint);
                return;
            }
            ChartDataSet srcData = StockChartFragment.this.chartData;
            // Nothing is requested while chartData is null. The slot is marked enabled only when a
            // request goes out.
            if (srcData != null) {
                StockChartFragment.this.subChartEnabled[paramIndex] = true;
                // The first load starts at the start date of the main data's first entry. Later
                // loads start at the date of the first entry in the table already held.
                if (body == null) {
                    sendRequest(requestParameters.shortName,
                            StockChartFragment.this.requestParams.compositeCode,
                            srcData.getEntry(0).startDate,
                            srcData.getEntry(0).date);
                } else {
                    sendRequest(requestParameters.shortName,
                            StockChartFragment.this.requestParams.compositeCode,
                            body.getEntry(0).date,
                            srcData.getEntry(0).date);
                }
            }
        }

        /**
         * Both dates are cut to their first 8 digits. Example: 123456789012 becomes "12345678";
         * anything shorter than 8 digits is kept as is.
         */
        private void sendRequest(String paramName, String queryCondition, long queryStartDate, long queryEndDate) {
            String queryEndDateString = String.valueOf(queryEndDate);
            if (queryEndDateString.length() > 7) {
                queryEndDateString = queryEndDateString.substring(0, 8);
            }

            String cloudPeriod = queryEndDateString;
            // The stock's trade day replaces the end date unless it is null or "-".
            if (StockChartFragment.this.stockItem.tradeDay != null && !StockChartFragment.this.stockItem.tradeDay.equals("-")) {
                cloudPeriod = StockChartFragment.this.stockItem.tradeDay;
            }

            String startDateString = String.valueOf(queryStartDate);
            if (startDateString.length() > 7) {
                startDateString = startDateString.substring(0, 8);
            }

            RDXTelegram.sendGetRequest(RDXTelegram.buildHistoryUrl(StockChartFragment.this.stockItem.code, paramName, queryCondition, startDateString, cloudPeriod), this);
        }

        /**
         * Once cancelled, responses are dropped. A non-zero status or errorCode is ignored without
         * any message.
         */
        @Override
        public void callback(Response response) {
            if (cancelled) {
                return;
            }

            ChartDataSet srcData = StockChartFragment.this.chartData;
            if (response.status == 0
                    && response.errorCode == 0) {
                try {
                    JSONObject dataResponse = new JSONObject(response.text);

                    if (StockChartFragment.this.chartData != null) {
                        // Only an rc of "000" with a non-empty body is merged. Anything else
                        // installs an empty table.
                        if (dataResponse.length() != 0
                                && dataResponse.getJSONObject("root").getString("rc").equals("000")) {
                            // Index into the history array; its first element is skipped
                            int j = 1;
                            if (body == null) {
                                this.body = new ChartDataTable(StockChartFragment.this.requestParams.frequency, requestStock.code, requestParameters.paramCount);

                                JSONObject jo = null;
                                JSONArray history = dataResponse.getJSONObject("root").getJSONArray("history");
                                long srcTime;
                                long tmpTime;
                                // Merge the history onto the main chart's time axis.
                                // Eight-character dates are scaled by 10000 to compare with the
                                // main times; 12345678 becomes 123456780000. On equal times the
                                // row is filled and both sides advance. An older history date is
                                // skipped. A later or exhausted history appends an empty row. The
                                // table always ends with exactly one row per main chart time.
                                int sd = srcData.getTimeCount();
                                int hd = history.length();

                                for (int i = 0; i < sd; ) {
                                    srcTime = srcData.getTime(i);
                                    if (j < hd) {
                                        jo = history.getJSONObject(j);
                                        tmpTime = Long.parseLong(jo.getString("date"));
                                        if (jo.getString("date").length() == 8) {
                                            tmpTime *= 10000;
                                        }
                                        if (srcTime == tmpTime) {
                                            body.addRow(srcTime, jo);
                                            i++;
                                            j++;
                                            continue;
                                        }
                                        if (srcTime > tmpTime) {
                                            j++;
                                            continue;
                                        }
                                        body.appendRow(srcTime, null);
                                    } else {
                                        body.appendRow(srcTime, null);
                                    }
                                    i++;
                                }

                                this.chart.setData(this.body);
                                ChartSelection timeScale = StockChartFragment.this.mainChart.getTimeScale();
                                // The formula chart shares the main chart's time scale so it
                                // scrolls with it.
                                this.chart.setTimeScale(timeScale);

                                // Redraws go through message 100005, which also resyncs the time
                                // scales before invalidating.
                                StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                            } else {
                                JSONObject jo = null;

                                JSONArray history = dataResponse.getJSONObject("root").getJSONArray("history");
                                long currDate;
                                int sd = srcData.getTimeCount();
                                int hd = this.body.getTimeCount();
                                long k;

                                for (int i = 0; i < sd; ) {
                                    currDate = srcData.getTime(i);
                                    if (hd > 0) {
                                        k = this.body.getTime(0);
                                        if (currDate == k || currDate < k) {
                                            i++;
                                            continue;
                                        }
                                        if (k < currDate) {
                                            this.body.addTime(currDate);
                                        }
                                        continue;
                                    }
                                    this.body.addTime(currDate);
                                }

                                long date, hrzData;
                                int last = history.length() - 1;
                                this.body.getTimeCount();
                                int row = 0;
                                while (j < last) {
                                    jo = history.getJSONObject(j);
                                    hrzData = this.body.getTime(row);
                                    date = Long.parseLong(jo.getString("date"));

                                    if (hrzData == date) {
                                        this.body.setRow(row, hrzData, jo);
                                        row++;
                                    } else if (hrzData < date) {
                                        row++;
                                        continue;
                                    }
                                    j++;
                                }

                                this.chart.updateLayers(this.body, j);
                                StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                            }
                        } else {
                            // A table marked hasData false replaces any previous table, so the
                            // chart draws the no-data state.
                            this.body = new ChartDataTable(StockChartFragment.this.requestParams.frequency,
                                    requestStock.code,
                                    requestParameters.paramCount);
                            this.body.setHasData(false);
                            this.chart.setData(this.body);

                            StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A parse failure whose text holds "RC:500" or "RC: 500", with no data and no
                    // message, is shown as no data. Every other failure shows the GET_DATA_ERROR
                    // dialog through message 100001.
                    if (response.data == null
                            && response.message == null
                            && (response.text.contains("RC:500") || response.text.contains("RC: 500"))) {
                        this.body = new ChartDataTable(StockChartFragment.this.requestParams.frequency, requestStock.code, requestParameters.paramCount);
                        this.body.setHasData(false);
                        this.chart.setData(this.body);
                        StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                    } else {
                        StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100001,
                                StockChartFragment.this.messageProps.getProperty("GET_DATA_ERROR")));
                    }
                }
            }
        }

        @Override
        public void callbackTimeout() {
            // On timeout the progress dialog closes and the timeout message is shown.
            StockChartFragment.this.dialogHelper.dismissProgressDialog();
            StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100001,
                    StockChartFragment.this.messageProps.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
        }

        /**
         * Only sets the flag. Responses that arrive later are dropped in callback.
         */
        public void cancel() {
            cancelled = true;
        }

    }

}
