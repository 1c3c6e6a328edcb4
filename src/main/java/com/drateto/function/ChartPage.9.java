package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.widget.DialogFactory;
import app.calnodex.MarketCodes;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener,
        ChartView.ChartListener, ChartTouchListener
{
    /**
     * Loads the series for one indicator sub-chart and aligns its rows with the bars of the main
     * chart data.
     */
    public class ChartSeriesLoader implements TelegramCallback
    {

        private TechChartConfig.TechFormula request;

        private STKItem item;
        private ChartView chart;
        private boolean cancelled = false;
        private ChartDataTable historyData;

        public ChartSeriesLoader(STKItem item, ChartView chart,
                TechChartConfig.TechFormula paramConfig) {
            new SimpleDateFormat("yyyyMMdd");
            historyData = null;
            this.item = item;
            this.chart = chart;

            request = paramConfig;
        }

        private void sendQuotedRequest(TechChartConfig.TechFormula techInfo, long start, long end,
                int chartindex) {

            String requestCode = null;
            String startB;
            String endB;

            try {
                // If this slot holds no indicator, this line throws. The exception is caught
                // below, requestCode stays null, and nothing is sent.
                IndicatorParams params = subChartData[chartindex].getParams();
                switch (techInfo.formulaId) {
                    case 62:
                    case 63:
                        // This is the default row count. When the indicator has parameters, its
                        // first string parameter replaces it.
                        String TTBL = "1000"; //預設筆數
                        if (params != null) {
                            TTBL = params.getString(0);
                        }
                        // Start and end times longer than 7 digits keep only their first 8 digits,
                        // turning a 12-digit yyyyMMddHHmm value into yyyyMMdd. Shorter values are
                        // sent unchanged.
                        if (String.valueOf(start).length() > 7) {
                            startB = String.valueOf(start).substring(0, 8);
                        } else {
                            startB = String.valueOf(start);
                        }
                        if (String.valueOf(end).length() > 7) {
                            endB = String.valueOf(end).substring(0, 8);
                        } else {
                            endB = String.valueOf(end);
                        }
                        requestCode = RDXTelegram
                                .buildCorpQuery(stockItem.code, techInfo.shortName, startB, endB,
                                        TTBL);
                        break;
                    case 64:
                        if (String.valueOf(start).length() > 7) {
                            startB = String.valueOf(start).substring(0, 8);
                        } else {
                            startB = String.valueOf(start);
                        }
                        if (String.valueOf(end).length() > 7) {
                            endB = String.valueOf(end).substring(0, 8);
                        } else {
                            endB = String.valueOf(end);
                        }
                        requestCode = RDXTelegram
                                .buildCorpQuery(stockItem.code, techInfo.shortName, startB, endB,
                                        null);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the formula is not 62 to 64, or building the query failed, no request goes out,
            // so callback is never reached.
            if (requestCode != null) {
                RDXTelegram.sendGetRequest(requestCode, ChartSeriesLoader.this);
            }
        }

        private void sendRangeRequest(String formulaCode, String freqCode, long start, long end) {
            String endB;
            String tradeDay;
            if (String.valueOf(end).length() > 7) {
                endB = String.valueOf(end).substring(0, 8);
            } else {
                endB = String.valueOf(end);
            }

            // A missing trade day, or one shown as "-", falls back to the end date of the range.
            if ((stockItem.tradeDay == null) || (stockItem.tradeDay.equals("-"))) {
                tradeDay = endB;
            } else {
                tradeDay = stockItem.tradeDay;
            }

            String requestCode;
            if (String.valueOf(start).length() > 7) {
                requestCode = RDXTelegram
                        .buildHistoryUrl(stockItem.code, formulaCode, freqCode,
                                String.valueOf(start).substring(0, 8), tradeDay);
            } else {
                requestCode = RDXTelegram
                        .buildHistoryUrl(stockItem.code, formulaCode, freqCode, String.valueOf(start),
                                tradeDay);
            }

            RDXTelegram.sendGetRequest(requestCode, ChartSeriesLoader.this);
        }

        public void cancel() {
            cancelled = true;
        }

        public void requestSupport(int chartindex) {
            // 不支援目前週期時僅顯示提示
            if ((request.maxPoint == 1) && (chartSeriesInfo.frequencyIndex != 6)
                    && (chartSeriesInfo.frequencyIndex != 9)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            } else if ((request.maxPoint == 2) && (chartSeriesInfo.frequencyIndex != 8)
                    && (chartSeriesInfo.frequencyIndex != 11)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            } else if ((request.maxPoint == 3) && (chartSeriesInfo.frequencyIndex != 6)
                    && (chartSeriesInfo.frequencyIndex != 9)
                    && (chartSeriesInfo.frequencyIndex != 7)
                    && (chartSeriesInfo.frequencyIndex != 10)
                    && (chartSeriesInfo.frequencyIndex != 8)
                    && (chartSeriesInfo.frequencyIndex != 11)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            } else if ((request.maxPoint == 4) && (chartSeriesInfo.frequencyIndex != 7)
                    && (chartSeriesInfo.frequencyIndex != 10)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            }

            ChartDataSet dataSet = chartData;
            if (dataSet != null) {
                // The sub-chart is marked dirty only when main chart data exists; with no data
                // nothing is requested.
                subChartDirty[chartindex] = true;
                if (historyData == null) {
                    switch (request.formulaId) {
                        case 62:
                        case 63:
                        case 64:
                            sendQuotedRequest(request, dataSet.getBar(0).start,
                                    dataSet.getBar(0).end, chartindex);
                            break;
                        default:
                            sendRangeRequest(request.shortName, chartSeriesInfo.periodUnit,
                                    dataSet.getBar(0).start, dataSet.getBar(0).end);
                            break;
                    }
                } else {
                    // After the first load, only the range from the latest stored history bar to
                    // the latest main bar is requested. Quoted formulas ask for that single end
                    // day.
                    switch (request.formulaId) {
                        case 62:
                        case 63:
                        case 64:
                            sendQuotedRequest(request, dataSet.getBar(0).end,
                                    dataSet.getBar(0).end, chartindex);
                            break;
                        default:
                            sendRangeRequest(request.shortName, chartSeriesInfo.periodUnit,
                                    historyData.getBar(0).end, dataSet.getBar(0).end);
                            break;
                    }
                }
            }
        }

        @Override
        public void callback(Response response) {
            // Responses that arrive after cancel() are dropped, so a replaced loader cannot
            // overwrite the chart.
            if (cancelled) return;

            ChartDataSet c = chartData;
            if (response.status == 0 && response.errorCode == 0) {
                JSONObject result = null;
                try {
                    result = new JSONObject(response.text);
                    if (chartData == null) return;

                    // An empty reply, an rc other than "000", or an empty history array all
                    // produce an empty table marked not loaded. The chart still redraws, so it
                    // shows the not-loaded state instead of an error dialog.
                    if (result.length() == 0
                            || !result.getJSONObject("root").getString("rc").equals("000") ||
                            result.getJSONObject("root").optJSONArray("history").length()
                                    == 0) {
                        historyData = new ChartDataTable(chartSeriesInfo.frequency,
                                item.code, request.paramCount);
                        historyData.setLoaded(false);
                        chart.setData(historyData);

                        // Not loaded
                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    } else if (historyData == null) {
                        historyData = new ChartDataTable(chartSeriesInfo.frequency,
                                item.code, request.paramCount);

                        // 0. 取得歷史資料
                        JSONArray dataList =
                                result.getJSONObject("root").optJSONArray("history");
                        int index1 = c.count();
                        int index2 = 0;
                        int index3 = dataList != null ? dataList.length() : 0;
                        int index4 = 0;
                        // This is a merge walk over two sequences that are both taken to be
                        // ascending in time. Every chart bar gets exactly one row, so historyData
                        // ends with c.count() rows. A bar with no matching history entry gets an
                        // empty row, and a history entry older than the current bar is skipped.
                        while (index2 < index1) {
                            long time = c.getTime(index2);
                            if (index4 < index3) {
                                JSONObject s = dataList.getJSONObject(index4);

                                // A date of only 8 digits (yyyyMMdd) is multiplied by 10000, which
                                // appends 0000 for HHmm so it compares against the bar times; for
                                // example, 8 digits become 12 digits ending in 0000.
                                long temp = Long.parseLong(s.getString("date"));
                                // 只有日期時補上時分
                                if (s.getString("date").length() == 8) {
                                    temp *= 10000;
                                }

                                if (time == temp) {
                                    historyData.putRow(time, s);
                                    index2++;
                                    index4++;
                                } else if (time < temp) {
                                    historyData.putEmpty(time, null);
                                    index2++;
                                } else {
                                    index4++;
                                }
                            } else {
                                historyData.putEmpty(time, null);
                                index2++;
                            }
                        }

                        // 5. 更新圖像
                        chart.setData(historyData);
                        ChartSelection ts = mainChart.getTimeScale();
                        chart.setTimeScale(ts);

                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    } else {
                        JSONObject s = result.getJSONObject("root");
                        JSONArray dataList = s.getJSONArray("history");

                        int index1 = c.count();
                        int index4 = historyData.count();

                        int index2 = 0;
                        while (index2 < index1) {
                            long time = c.getTime(index2);
                            if (index4 > 0) {
                                long firstTime = historyData.getTime(0);

                                if (time == firstTime) {
                                    index2++;
                                    continue;
                                } else if (time < firstTime) {
                                    index2++;
                                    continue;
                                } else if (firstTime < time) {
                                    historyData.insertTime(time);
                                }
                            } else {
                                historyData.insertTime(time);
                            }
                        }

                        int index3 = dataList.length() - 1;
                        index4 = historyData.count();

                        int index5 = 0;
                        // 1. 將新的資料填入同一筆日期
                        int index6 = 1;
                        // Matching starts at index 1 and stops before the last index, so the first
                        // and last entries of the response are never written. Dates here are
                        // compared as received, without the 8-digit padding used on first load.
                        while (index6 < index3) {
                            JSONObject q = dataList.getJSONObject(index6);

                            long time = historyData.getTime(index5);
                            long temp = Long.parseLong(q.getString("date"));

                            if (time == temp) {
                                historyData.replaceRow(index5, time, q);
                                index5++;
                                index6++;
                            } else if (time < temp) {
                                index5++;
                            } else {
                                index6++;
                            }
                        }

                        // 5. 更新圖像
                        chart.updateLayers(historyData, index6);

                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A reply carrying RC 500 text, in either spacing, with no data and no message
                    // is treated as "not loaded" rather than raising the error dialog.
                    if (response.data == null && response.message == null
                            && (
                            response.text.contains("RC:500") || response.text.contains("RC: 500"))) {
                        historyData = new ChartDataTable(chartSeriesInfo.frequency,
                                item.code, request.paramCount);
                        historyData.setLoaded(false);
                        chart.setData(historyData);

                        // Not loaded
                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(100001,
                                chartProperties.getProperty("GET_DATA_ERROR")));
                    }
                }
            }
        }

        @Override
        public void callbackTimeout() {
            // The progress dialog is dismissed before the timeout alert is queued.
            progressHelper.dismissProgressDialog();
            uiHandler.sendMessage(uiHandler.obtainMessage(100001,
                    chartProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
        }
    }

    /**
     * Runs UI work on this handler's thread. Codes 1 to 9 control layout and windows, 100001 shows
     * an error, 100003 to 100005 apply data and redraw, and 100007 stores the cache table.
     */
    private class UiHandler extends Handler
    {

        @Override
        public void handleMessage(final Message msg) {
            // Messages that arrive after the page is destroyed are ignored, since the views may be
            // gone.
            if (destroyed) return;

            switch (msg.what) {
                case 1:
                    // In landscape with show mode 2, the loaded flags are reset before the layout
                    // is rebuilt. Only chart type 2 also reloads the first sub-chart.
                    if (isLandscape && CommonInfo.showMode == 2) {
                        if (chartType == 2) {
                            subChartLoaded = new boolean[] { false, false, false };
                            refreshChartLayout();
                        } else {
                            subChartLoaded = new boolean[] { true, false, false };
                            refreshChartLayout();
                        }
                    }
                    updateChartLayout();
                    break;
                case 2:
                    if (activity.getRequestedOrientation()
                            == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        loadQuote();
                    } else {
                        refreshViews();
                    }
                    break;
                case 3:
                    // These bundle keys and values include a trailing space and must be matched
                    // exactly as written.
                    if (args.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(args)) {
                        if (((Bundle) msg.obj).getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootLayout.setVisibility(View.GONE);
                        } else {
                            rootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 4:
                    chartRoot.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    chartRoot.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    activity.getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 7:
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 8:
                    try {
                        final byte[] lastAckByte = (byte[]) msg.obj;
                        parseChartData(stockItem.type, chartSeriesInfo, chartData, lastAckByte);

                        // The loader is created on first use; both the success path and the
                        // failure path need it.
                        if (dataLoader == null) {
                            dataLoader = new DataLoader();
                        }

                        dataLoader.requestLatest();
                    } catch (final Exception e) {
                        e.printStackTrace();

                        // 快取資料有誤時清除並重新下載
                        CacheUtils.remove(diskCache, buildChartKey());

                        if (dataLoader == null) {
                            dataLoader = new DataLoader();
                        }

                        dataLoader.requestQuote("", chartSeriesInfo,
                                isLandscape ? defaultWidthText : defaultRefreshText);
                    }
                    break;
                case 9:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case 100001:
                    DialogFactory.createAlert(activity, (String) msg.obj).show();
                    dismissOrShowProgress();
                    break;
                case 100007:
                    chartDataCache = (ChartDataTable) msg.obj;

                    // The cached table is stored even when no moving average is active; it is
                    // attached later, once new data arrives.
                    if (activeChart instanceof MovingAverageIndicator) {
                        ((MovingAverageIndicator) activeChart).setDataSource(chartDataCache);
                        uiHandler.sendMessage(
                                uiHandler.obtainMessage(100004, chartData));
                    }
                    break;
                case 100003:
                    final int marketId = MarketCodes.resolveMarket(stockItem.code);

                    // When the market cannot be resolved, the new data is discarded and no push
                    // requests are sent.
                    if (marketId == -1) return;

                    chartData = (ChartDataSet) msg.obj;
                    refreshChartLayout();

                    // These use the codes from the previous stock, so they must run before the
                    // last* fields are overwritten below. The default code lists are skipped.
                    if (lastCode != null && lastSupportCodes != null
                            && lastSupportCodes.length() > 0
                            && !lastSupportCodes.equals("0401,0402,0403,0404,0405,0406,0407,0488")) {
                        RDXTelegram.sendTelegram(marketId, RDXTelegram
                                .buildPushUpdateUrl(stockItem.code, lastSupportCodes), null, null);
                    }

                    if (lastCode != null && lastMoneyCodes != null && lastMoneyCodes.length() > 0
                            && !lastMoneyCodes.equals("0701,0702,0703,0704,0705,0706,0707,0788")) {
                        RDXTelegram.sendTelegram(marketId,
                                RDXTelegram.buildPushEditUrl(stockItem.code, lastMoneyCodes), null,
                                null);
                    }

                    lastCode = stockItem.code;
                    lastSupportCodes = chartSeriesInfo.primaryCodes;
                    lastMoneyCodes = chartSeriesInfo.secondaryCodes;

                    RDXTelegram.sendTelegram(marketId, RDXTelegram
                            .buildPushReadUrl(stockItem.code, chartSeriesInfo.primaryCodes), null,
                            null);
                    // Secondary codes are optional; primary codes are always sent.
                    if (chartSeriesInfo.secondaryCodes != null) {
                        RDXTelegram.sendTelegram(marketId, RDXTelegram
                                .buildPushReadUrl(stockItem.code, chartSeriesInfo.secondaryCodes),
                                null, null);
                    }

                    // A new data set replaces the source of the moving average indicator, so the
                    // cached table is attached again and a redraw is queued.
                    if (activeChart instanceof MovingAverageIndicator) {
                        if (chartDataCache != null) {
                            ((MovingAverageIndicator) activeChart).setDataSource(chartDataCache);
                            uiHandler.sendMessage(
                                    uiHandler.obtainMessage(100004, chartData));
                        }
                    }
                    break;
                case 100004:
                    if (chartData == null) return;

                    dismissOrShowProgress();

                    ChartSelection selection = mainChart.getTimeScale();
                    int offset = chartData.size() - 1;
                    // 使用者停在最新資料附近時，跟著新資料捲動
                    boolean updateFlag = counterB > 1 && (selection.offset - (offset
                            - counterB + 1) > -1);

                    if (fullChart != null) {
                        fullChart.updateLayers(chartData, offset);
                    }

                    mainChart.updateLayers(chartData, offset);

                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] != 0
                                && subCharts[i] != null) {
                            subCharts[i].updateLayers(chartData, offset);
                        }
                    }

                    if (updateFlag) {
                        int oldOffset = selection.offset;

                        // This shifts the view by the number of bars that arrived beyond one; with
                        // counterB 3 it scrolls by 2.
                        mainChart.scrollBy(counterB - 1);

                        selection = mainChart.getTimeScale();
                        for (int i = 0; i < 3; i++) {
                            if (subChartTypes[i] != 0
                                    && subCharts[i] != null) {
                                subCharts[i].setTimeScale(selection);
                            }
                        }

                        if (chartMode == 3) {
                            int scroll = selection.offset - oldOffset;

                            // In chart mode 3 the selected index moves by the same distance the
                            // view scrolled, so the selection stays on the same bar.
                            selectChartIndex(selection.index + scroll);
                        }
                    }
                    // The counter is reset whether or not the view scrolled, so bars counted
                    // before this redraw never cause a later scroll.
                    counterB = 0;

                    updateDataBar();
                    refreshLegend();
                    break;
                case 100005:
                    dismissOrShowProgress();

                    // Time scales are synced before invalidating, so every chart redraws the same
                    // window.
                    syncTimeScale();

                    ((View) msg.obj).invalidate();

                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] != 0
                                && subCharts[i] != null) {
                            subCharts[i].invalidate();
                        }
                    }

                    break;
            }
        }
    }

    /**
     * These fields are static and therefore shared by every ChartPage instance.
     */
    private static AbstractIndicator activeChart;

    private static int counterB = 0;

    private String lastCode;
    private String lastSupportCodes;
    private String lastMoneyCodes;
    private int chartMode = 0;

    private ArrayList<STKItem> itemList;
    private STKItem stockItem;
    private ChartRequest chartSeriesInfo;
    private String stockCode;
    private PopupWindow popupWindow;

    private DiskLruCache diskCache;
    private boolean stockPanelVisible = false;
    private int chartType = -1;

    private UiHandler uiHandler;
    private RefreshHandler refreshHandler;
    private Properties chartProperties;
    private RelativeLayout chartRoot;

    private RelativeLayout rootLayout = null;
    private FuturesNumberChartView fourthValueChart = null;
    private FuturesNumberChartView boxTxtLowFraction = null;
    private ChartView mainChart = null;
    /**
     * These six arrays are parallel and indexed by sub-chart slot, 0 to 2. A type of 0 marks an
     * empty slot, which update loops skip.
     */
    private int[] subChartTypes = { 2, 0, 0 };
    private boolean[] subChartLoaded = { false, false, false };
    private ChartView[] subCharts = { null, null, null };
    private AbstractIndicator[] subChartData = { null, null, null };
    private ChartSeriesLoader[] subChartHolders = { null, null, null };
    private boolean[] subChartDirty = { false, false, false };

    private DataLoader dataLoader = null;

    private ChartView fullChart = null;
    private ChartDataSet chartData = null;
    private ChartDataTable chartDataCache = null;

    private boolean destroyed = false;
    private boolean autoRefresh = true;

    private int defaultCount = 1000;
    private String defaultWidthText = String.valueOf(300);
    /**
     * This text is computed once from defaultCount when the object is built. Changing defaultCount
     * later does not change it.
     */
    private String defaultRefreshText = String.valueOf(defaultCount);
}
