package com.drateto.function;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.calnodex.DataListener;
import app.calnodex.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.object.ObserverCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail page for one instrument's chart. It loads the tick series, applies live push updates, and
 * merges daily history for the moving-average indicator.
 */
public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener,
        ChartView.OnChartEventListener, ChartTouchListener {
    /**
     * Static, so the selected indicator is shared by every instance of this page. It decides
     * whether a quote response also triggers a history request.
     */
    private static AbstractIndicator activeChart;
    private static int counterB = 0;
    private TextView titleView;
    private long lastTime;
    private String selectedCode;
    private STKItem stockItem;
    private ArrayList<STKItem> itemList;
    private Properties chartProperties;
    private RefreshHandler refreshHandler;
    private ChartRequest chartSeriesInfo;
    private PopupWindow popupWindow;
    private UiHandler uiHandler;
    private boolean itemUpdated;
    private TextView txtTitle;
    private DiskLruCache diskCache;
    private int chartMode = 0;
    private boolean mIsShowMenu = false;
    private boolean chartEnabled = false;
    private RelativeLayout rootLayout = null;
    private FuturesNumberChartView mChartViewDefault = null;
    private FuturesNumberChartView mChartViewFourthValue = null;
    private DataLoader dataLoader = null;
    private ChartDataSet chartData = null;
    private boolean firstLoad = false;
    private boolean isResume = false;
    private boolean autoRefresh = true;
    private boolean useCacheData = false;
    private String localDefaultRefreshPeriod = String.valueOf(300);
    private String localDefaultUpdatePeriod = String.valueOf(defaultCount);
    /**
     * Holds the latest seven push fields: date, time, open, high, low, close and volume. It keeps
     * the last non-null value per slot, so partial pushes are merged.
     */
    private String[] PushFPArray = new String[7];
    private String[] PushFBatch = new String[7];
    /**
     * Id of the last quote request, or -999 before any request. Responses with any other id are
     * dropped.
     */
    private int lastTouchIndex = -999;
    /**
     * Stays false until the first quote response arrives. Push data is ignored before that,
     * because there is no series to update yet.
     */
    private boolean hasReceivedData = false;

    /**
     * Adapts a frequency index and label to the descriptor the sub-diagram dialog expects. The
     * index is returned as the id.
     */
    private class FrequencyOption implements SubDiagramDialog.IndicatorDescriptor {
        public int index;
        public String name;

        public FrequencyOption(int index, String name) {
            this.index = index;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getId2() {
            return index;
        }
    }

    /**
     * Issues quote and history requests and receives live pushes. Once unregistered, every
     * callback becomes a no-op.
     */
    private class DataLoader implements TelegramCallback, DataListener {
        private boolean isStopped = false;
        private int status = 0;
        private ChartDataTable savedChartData = null;
        /**
         * -999 means no history request is in flight. Only the response matching the latest id is
         * merged.
         */
        private int requestId = -999;
        private TelegramCallback historyCallback = new TelegramCallback() {
            @Override
            public void callback(Response response) {
                if (isStopped) {
                    return;
                }
                // Drops responses to superseded history requests, so a stale reply cannot
                // overwrite the newer table.
                if (response.requestId != requestId) {
                    return;
                }
                ChartDataSet master = chartData;
                if (response.status == 0 && response.errorCode == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.text);
                        if (chartData != null) {
                            if (jsonObj.length() != 0 && jsonObj.getJSONObject("root").getString("rc").equals("000")
                                    && jsonObj.getJSONObject("root").optJSONArray("history").length() != 0) {
                                // 歷史資料第 0 筆不使用
                                int historyIndex = 1;
                                if (savedChartData == null) {
                                    // First load: walks the chart dates and the history list
                                    // together as a sorted merge. Chart dates without a matching
                                    // history row get an empty entry, so both tables keep one row
                                    // per chart date.
                                    savedChartData = new ChartDataTable(chartSeriesInfo.frequency, stockItem.code, 5);

                                    int i = 0;
                                    int master2_size = master.getDateCount();
                                    JSONArray history = jsonObj.getJSONObject("root").optJSONArray("history");
                                    int history_size = history != null ? history.length() : 0;

                                    while (i < master2_size) {
                                        long date = master.getDate(i);
                                        if (historyIndex < history_size) {
                                            JSONObject history_obj = history.getJSONObject(historyIndex);
                                            long history_date = Long.parseLong(history_obj.getString("date"));
                                            // Daily history dates are 8-digit yyyyMMdd, but chart
                                            // dates also carry HHmm. Multiplying by 10000 appends
                                            // four zero digits so the two compare equal.
                                            if (history_obj.getString("date").length() == 8) {
                                                history_date *= 10000L;
                                            }

                                            if (date == history_date) {
                                                savedChartData.addHistory(date, history_obj);
                                                i++;
                                                historyIndex++;
                                            } else if (date < history_date) {
                                                savedChartData.addEntry(date, null);
                                                i++;
                                            } else if (date > history_date) {
                                                historyIndex++;
                                            }
                                        } else {
                                            savedChartData.addEntry(date, null);
                                            i++;
                                        }
                                    }
                                    uiHandler.sendMessage(uiHandler.obtainMessage(100007, savedChartData));
                                } else {
                                    JSONArray history = jsonObj.getJSONObject("root").optJSONArray("history");
                                    int i = 0;
                                    int j = 0;
                                    int master2_size = master.getDateCount();
                                    int saved2_size = savedChartData.getDateCount();
                                    while (i < master2_size) {
                                        long date = master.getDate(i);
                                        if (j < saved2_size) {
                                            long saved_date = savedChartData.getDate(j);

                                            if (date == saved_date || date < saved_date) {
                                                i++;
                                            } else if (saved_date < date) {
                                                savedChartData.appendDate(date);
                                                j++;
                                            }
                                        } else {
                                            savedChartData.appendDate(date);
                                            i++;
                                        }
                                    }

                                    int j2 = 0;
                                    // On refresh the last history row is never applied, because
                                    // the bound is length minus one.
                                    int history2_size = history != null ? history.length() - 1 : 0;
                                    savedChartData.getDateCount();
                                    while (historyIndex < history2_size) {
                                        JSONObject history_obj = history.getJSONObject(historyIndex);
                                        long saved_date = savedChartData.getDate(j2);
                                        long history_date = Long.parseLong(history_obj.getString("date"));
                                        if (saved_date == history_date) {
                                            savedChartData.setHistory(j2, saved_date, history_obj);
                                            historyIndex++;
                                            j2++;
                                        } else if (saved_date < history_date) {
                                            j2++;
                                        } else if (history_date < saved_date) {
                                            historyIndex++;
                                        }
                                    }
                                }
                            } else {
                                // A valid response that holds no history still produces an empty
                                // table. The chart can then draw without history.
                                savedChartData = new ChartDataTable(chartSeriesInfo.frequency, stockItem.code, 5);
                                uiHandler.sendMessage(uiHandler.obtainMessage(100007, savedChartData));
                            }
                        }
                        uiHandler.sendMessage(uiHandler.obtainMessage(100007, savedChartData));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A 500 reply carrying no data or message leaves an empty table marked as
                        // having no data, and shows no error. Any other failure reports the
                        // generic data error.
                        if (response.data == null && response.message == null &&
                            (response.text.contains("RC:500") || response.text.contains("RC: 500"))) {
                            savedChartData = new ChartDataTable(chartSeriesInfo.frequency, stockItem.code, 5);
                            savedChartData.setHasData(false);
                        } else {
                            uiHandler.sendMessage(
                                uiHandler.obtainMessage(100001, chartProperties.getProperty("GET_DATA_ERROR")));
                        }
                    }
                }
            }

            @Override
            public void callbackTimeout() {
                // Only a toast is shown here. The saved table is left as it was.
                ToastUtil.showMessage(context, strings.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            }
        };

        public DataLoader() {
            // Guards against registering the same listener twice when a loader is rebuilt.
            if (!NetworkManager.peekInstance().hasMonitorListener(this)) {
                NetworkManager.peekInstance().addMonitorListener(this);
            }
        }

        // 僅處理日線 (D) 的歷史資料請求
        private void requestHistory(String periodType, long start, long end) {
            // Any period type other than "D" is ignored, so no history is requested.
            if (periodType != null && periodType.equals("D")) {
                String id = "29";
                String p = periodType;
                // Time codes can be longer than yyyyMMdd. Only the first eight digits are sent.
                String n = String.valueOf(start).length() > 8 ? String.valueOf(start).substring(0, 8)
                    : String.valueOf(start);

                if (savedChartData != null && savedChartData.size() > 0) {
                    // Saved history for a different code is discarded so it cannot be merged into
                    // this one.
                    if (!savedChartData.code.equals(stockItem.code)) {
                        savedChartData = null;
                    } else if (savedChartData.getItem(0).endTime > 0L) {
                        n = String.valueOf(savedChartData.getItem(0).endTime);
                        if (n.length() > 8) {
                            n = n.substring(0, 8);
                        }
                    }
                }

                String d = String.valueOf(end).length() > 8 ? String.valueOf(end).substring(0, 8)
                    : String.valueOf(end);
                // Falls back to the end date when the trade day is missing or "-".
                String tradeDay = stockItem.tradeDay != null && !stockItem.tradeDay.equals("-")
                    ? stockItem.tradeDay : d;

                requestId = RDXTelegram.sendGetRequest(RDXTelegram.buildHistoryUrl(stockItem.code, id, p, n, tradeDay), historyCallback);
            }
        }

        private void requestQuote(String timestamp, ChartRequest chartSeriesInfo, String length) {
            String params = RDXTelegram.buildTickUrl(stockItem.code, chartSeriesInfo.periodId, chartSeriesInfo.revertFlag, timestamp, length);
            int marketCode = MarketCodes.resolveCode(stockItem.code, "AAtick");
            // -1 means the code has no tick market. The spinner is closed and a no-permission
            // message is shown instead of sending a request.
            if (marketCode == -1) {
                progressHost.dismissProgressDialog();
                uiHandler.sendMessage(uiHandler.obtainMessage(100001, "無此報價權限"));
                return;
            }
            lastTouchIndex = RDXTelegram.sendGetRequestWithType(marketCode, params, this);
        }

        @Override
        public void callback(Response response) {
            // Dismissed before the stop check, so the spinner closes even for a stopped loader.
            progressHost.dismissProgressDialog();
            if (isStopped) return;
            hasReceivedData = true;
            if (response.status == 0 && response.errorCode == 0) {
                try {
                    int requestID = response.requestId;
                    if (requestID != lastTouchIndex) {
                        return;
                    }
                    if (stockItem != null) {
                        loadTickData(stockItem.type, chartSeriesInfo, chartData, response.text);
                        // Status 0 marks the first response after start(). It posts the
                        // initial-load message, and every later response posts an update.
                        if (status == 0) {
                            status = 1;
                            uiHandler.sendMessage(uiHandler.obtainMessage(100003, chartData));
                        } else {
                            uiHandler.sendMessage(uiHandler.obtainMessage(100004, chartData));
                        }

                        // History is fetched only while the moving-average indicator is active,
                        // covering the first item's start and end times.
                        if (activeChart instanceof MovingAverageIndicator) {
                            requestHistory(chartSeriesInfo.periodUnit, chartData.getItem(0).startTime,
                                chartData.getItem(0).endTime);
                        }
                    } else {
                        uiHandler.sendMessage(
                            uiHandler.obtainMessage(100001, "TechniqueDiagram=mItemData==null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendMessage(
                        uiHandler.obtainMessage(100001, chartProperties.getProperty("GET_DATA_ERROR")));
                }
            }
        }

        @Override
        public void callbackTimeout() {
            progressHost.dismissProgressDialog();
            // A timeout shows an error only if no series exists yet.
            if (chartData == null) {
                uiHandler.sendMessage(uiHandler.obtainMessage(100001,
                    chartProperties.getProperty("ERROR_PUBLISH_TIMEOUT")));
            }
        }

        /**
         * 收到即時資料
         */
        @Override
        public void onData(String topic, String payloadType, byte[] payload) {
            if (isStopped) return;
            if (!hasReceivedData) {
                return;
            }
            STKItem vst = RDXParser.parse(RDXParser.ParserType.PUSH, payload).items.get(0);
            STKItem selectedItem = stockItem;
            // Pushes for any code other than the selected item are ignored.
            if (selectedItem != null && selectedItem.code.equals(vst.code)) {
                itemUpdated = true;
                StockItemUtil.updateItem(stockItem, vst);

                try {
                    String[] temp;
                    temp = getPushArray(vst, chartSeriesInfo.frequencyIndex);
                    if (temp != null) {
                        for (int i = 0; i < PushFPArray.length; i++) {
                            if (temp[i] != null) {
                                PushFPArray[i] = temp[i];
                            }
                        }
                        // time
                        String time = PushFPArray[0].replaceAll("-", "") + (PushFPArray[1]
                            != null ? PushFPArray[1].replaceAll(":", "") : "0000").substring(0, 4);
                        long timeCode = Long.parseLong(time);
                        // OHLC
                        float open = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[2]));
                        float high = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[3]));
                        float low = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[4]));
                        float close = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[5]));
                        // Volume may arrive with a decimal point. It is parsed as a float and
                        // truncated to a long.
                        long vol = (PushFPArray[6].indexOf(".") > -1) ?
                            (long) Float.parseFloat(
                                PushFPArray[6]) : Long.parseLong(PushFPArray[6]);
                        if (chartData != null && chartData.size() != 0) {
                            chartData.update(timeCode, open, close, high, low, vol);
                            // A later time code means a new bar has started. counterB is set to 2
                            // and the newest time is remembered.
                            if (timeCode > lastTime) {
                                counterB = 2;
                                lastTime = timeCode;
                            }
                        }
                        uiHandler.sendMessage(
                            uiHandler.obtainMessage(100004, chartData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Push batch data
                try {
                    String[] temp;
                    temp = getPushBatchArray(vst, chartSeriesInfo.frequencyIndex);
                    if (temp != null) {
                        for (int i = 0; i < PushFBatch.length; i++) {
                            if (temp[i] != null) {
                                PushFBatch[i] = temp[i];
                            }
                        }
                        // time
                        String time = PushFBatch[0].replaceAll("-", "") + (PushFBatch[1] != null ?
                            PushFBatch[1].replaceAll(":", "") : "0000").substring(0, 4);
                        long timeCode = Long.parseLong(time);
                        // OHLC
                        float open = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[2]));
                        float high = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[3]));
                        float low = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[4]));
                        float close = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[5]));
                        long vol = (PushFBatch[6].indexOf(".") > -1) ? (long) Float.parseFloat(
                            PushFBatch[6]) : Long.parseLong(PushFBatch[6]);
                        if (chartData != null && chartData.size() != 0) {
                            chartData.update(timeCode, open, close, high, low, vol);
                        }
                        uiHandler.sendMessage(
                            uiHandler.obtainMessage(100004, chartData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregister() {
            // The flag is set before the listener is removed, so callbacks already in flight
            // return early.
            isStopped = true;
            NetworkManager.peekInstance().removeMonitorListener(this);
        }

        /**
         * 載入畫面
         */
        public void start() {
            // The frequency label is fitted to one seventh of the screen width. Its text size is
            // capped at the smaller of 14dp and 16 times the display density.
            if (chartEnabled == false) {
                TextView frequency =
                        (TextView) rootLayout.findViewById(IdRes2.btn_frequency);
                DisplayUtil.fitText(frequency, chartSeriesInfo.label,
                        (int) DisplayUtil.getScreenWidth(context) / 7,
                    Math.min(DisplayUtil.dpToPx(context, 14),
                        context.getResources().getDisplayMetrics().density * 16.0F));
            }

            showLoadingProgress();
            // Resetting status makes the next quote response count as the initial load. The series
            // is replaced with an empty one.
            status = 0;
            chartMode = 0;
            chartData = new ChartDataSet(chartSeriesInfo.frequency, stockItem.code, 2);
            try {
                // When cached bytes exist for this chart key, they are posted as message 8 instead
                // of requesting from the network. An empty or absent entry falls through to a
                // request.
                if (useCacheData && diskCache != null) {
                    byte[] chartData = CacheUtils.readBytes(diskCache, buildChartKey());
                    if (chartData != null && chartData.length > 0) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(8, chartData));
                    } else {
                        // Landscape asks for the refresh-period count (300), and portrait asks for
                        // defaultCount.
                        requestQuote("", chartSeriesInfo, isLandscape ? localDefaultRefreshPeriod : localDefaultUpdatePeriod);
                    }
                } else {
                    requestQuote("", chartSeriesInfo, isLandscape ? localDefaultRefreshPeriod : localDefaultUpdatePeriod);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.sendMessage(
                    uiHandler.obtainMessage(100001, chartProperties.getProperty("GET_DATA_ERROR")));
            }
        }

        /**
         * Requests data after the newest bar, so the series must be non-empty. Period codes
         * starting with "N" get two zero digits appended to the time code.
         */
        public void requestLatest() {
            long tmpTime = chartData.getDate(chartData.size() - 1);
            if (chartSeriesInfo.periodCode.startsWith("N")) {
                dataLoader.requestQuote(tmpTime + "00", chartSeriesInfo, "");
            } else {
                dataLoader.requestQuote(tmpTime + "", chartSeriesInfo, "");
            }
        }
    }

    /**
     * Posts message 0 one second after creation.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void restart() {
            // Clears every pending message and callback before rescheduling, so at most one tick
            // stays queued.
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void updateTime() {
            System.currentTimeMillis();
        }
    }
}
