package com.drateto.function;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.object.ObserverCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.StockItemUtil;

import app.calnodex.DataListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 *
 *  技術線(K線)圖表功能
 *
 */
public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {

    // Model Object / Data
    private Properties messageProps;
    private DiskLruCache diskCache;
    private STKItem stockItem;

    /**
     * Static, so its value is shared by every instance of this fragment.
     */
    private static int activeCount = 0;
    private RefreshHandler refreshHandler;
    private FrequencyConfig requestParams;
    private TextView volumeText;
    private TextView titleView;
    private UiHandler uiHandler;
    // 主圖表
    private FuturesNumberChartView futuresChart = null;
    // 最多掛載3個副圖，圖表資料集合
    private AbstractIndicator[] subChartData = {null, null, null};
    // 歷史資料請求工具(requestHistory, Push)
    private HistoryTask chartController = null;
    //API圖表集合
    private ChartDataSet chartData = null;

    private int chartMode = 0;
    private int selectedIndex = -1;
    private long lastUpdateTime;

    private boolean headerCollapsed = false;
    private boolean isSubscribed;

    private boolean autoRefresh = true;
    private boolean dataReady = false;
    private boolean cacheEnabled = false;
    private boolean chartVisible = false;
    private String refreshInterval2 = String.valueOf(300);
    private String dailyPeriod = String.valueOf(refreshInterval);


    // Push data cache
    private String[] cachedLabels = new String[7];
    private String[] cachedValues = new String[7];

    // Touch事件
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();

    /**
     * -999 marks that no request has been sent yet.
     */
    private int lastRequestId = -999;
    private int pendingY = -999;

    private boolean dataReceived = false;

    //===============================================================================================
    /*                                    Inner Class Definition                                     */
    //===============================================================================================

    /**
     *  Inner Class, 資料請求包裝工具
     *
     *  取歷史資料 / 接收即時推播
     */
    private class HistoryTask implements TelegramCallback, DataListener {

        private boolean cancelled;
        private int stage;


        //***********************************************************************************************
        // Implement (TelegramCallback, DataListener)
        //***********************************************************************************************

        /**
         *  歷史資料請求回應
         */
        @Override
        public void callback(Response response) {

            // Dismissed before the cancel check, so the progress dialog closes even for a
            // cancelled task.
            activityHost.dismissProgressDialog();

            if ( cancelled ) {
                return;
            }

            // Set before the status and request-id checks, so any response that is not cancelled
            // opens the push gate, even an error or a stale one.
            dataReceived = true;
            // 沒錯誤
            if ( response.status == 0 && response.errorCode == 0 ) {
                try {

                    // Only the response to the most recent request is used. Replies to earlier
                    // requests are dropped after the push gate has already been opened.
                    if ( response.requestId != lastRequestId ) {
                        return;
                    }

                    if ( stockItem != null ) {

                        parseTechnicalTicks(stockItem.type, requestParams, chartData, response.text);

                        // The first response initialises the chart (100003) and triggers the
                        // follow-up request. Every later response only redraws it (100004).
                        switch(stage) {
                        case 0 : {
                            // 第一次回應: 通知圖表初始化並發出後續請求
                            stage = 1;
                            uiHandler.sendMessage(uiHandler.obtainMessage(100003, chartData));
                            requestAgentData();
                        } break;
                        default : uiHandler.sendMessage(uiHandler.obtainMessage(100004, chartData)); break;
                        }
                    }
                    else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(100001, "TechniqueDiagram=mItemData==null"));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    uiHandler.sendMessage(uiHandler.obtainMessage(100001, messageProps.getProperty("GET_DATA_ERROR")));
                }
            }
        }

        /**
         *  電文請求超時
         */
        @Override
        public void callbackTimeout() {
            activityHost.dismissProgressDialog();

            // The timeout error is shown only when there is no data set at all.
            if ( chartData == null ) {
                uiHandler.sendMessage(uiHandler.obtainMessage(100001, messageProps.getProperty("ERROR_PUBLISH_TIMEOUT")));
            }

        }

        /**
         *  Sub
         */
        @Override
        public void onData(String serviceID, String assetType, byte[] body) {

            // Pushes are ignored until a history response has arrived, so the latest bar is never
            // built on a set that was never loaded.
            if (cancelled || !dataReceived) {
                return;
            }

            // Only the first parsed item is used. Pushes for any other code are ignored below.
            STKItem item = RDXParser.parseTelegram(RDXParser.ParserType.PUSH, body).items.get(0);
            if ( stockItem != null && stockItem.code.equals(item.code) ) {

                isSubscribed = true;
                StockItemUtil.updateFromPush(stockItem, item);

                try {
                    String[] mmdData = getPushArray(item, requestParams.mode);
                    if (mmdData != null) {
                        // Merges only non-null fields into the cache, so a push carrying only some
                        // fields keeps the earlier values for the rest. Slots 0 to 6 hold date,
                        // time, open, high, low, close and volume, so the pushed array must have
                        // at least 7 entries.
                        for (int i = 0; i < cachedLabels.length; ++i) {
                            if ( mmdData[i] != null ){
                                cachedLabels[i] = mmdData[i];
                            }
                        }

                        // Builds a yyyyMMddHHmm number: dashes are removed from the date, and the
                        // first four digits of the time are appended once colons are removed. For
                        // example, an 8-digit date plus "0930" gives a 12-digit value, which fits
                        // in a long. If there is no time field, "0000" is used. A time shorter
                        // than four digits throws, and the catch below skips this update.
                        long reqTime = Long.parseLong(cachedLabels[0].replaceAll("-", "") + (cachedLabels[1] != null ? cachedLabels[1].replaceAll(":", "").substring(0, 4) : "0000")); // yyyyMMddHHmm
                        float openp = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedLabels[2]));
                        float highp = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedLabels[3]));
                        float lowp = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedLabels[4]));
                        float closep = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedLabels[5]));
                        // Volume may arrive with a decimal point. The cast truncates it toward
                        // zero, so "12.7" becomes 12.
                        long volume =  cachedLabels[6].indexOf(".") > -1 ? (long)Float.parseFloat(cachedLabels[6]) : Long.parseLong(cachedLabels[6]); // 單量

                        // The latest bar is updated only when bars already exist. The redraw
                        // message is sent either way.
                        if ( chartData != null && chartData.size() != 0 ) {
                            chartData.updateLatest(reqTime, openp, closep, highp, lowp, volume);
                            // The active marker and the last time only move when the push time
                            // advances. Repeated or older minutes leave them unchanged.
                            if ( reqTime > lastUpdateTime) {
                                activeCount = 2;
                                lastUpdateTime = reqTime;
                            }
                        }
                        uiHandler.sendMessage(uiHandler.obtainMessage(100004, chartData));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Batch fields go into a separate cache and do not touch lastUpdateTime or
                // activeCount.
                try {
                    String[] mmdData = getPushBatchArray(item, requestParams.mode);
                    if (mmdData != null) {

                        for (int i = 0; i < cachedValues.length; ++i) {
                            if ( mmdData[i] != null ){
                                cachedValues[i] = mmdData[i];
                            }
                        }

                        long reqTime = Long.parseLong(cachedValues[0].replaceAll("-", "") + (cachedValues[1] != null ? cachedValues[1].replaceAll(":", "").substring(0, 4) : "0000")); // yyyyMMddHHmm
                        float openp = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedValues[2]));
                        float highp = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedValues[3]));
                        float lowp = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedValues[4]));
                        float closep = Float.parseFloat(StockItemUtil.normalizeValue(stockItem.specialTag, cachedValues[5]));
                        long volume =  cachedValues[6].indexOf(".") > -1 ? (long)Float.parseFloat(cachedValues[6]) : Long.parseLong(cachedValues[6]); // 單量


                        if ( chartData != null && chartData.size() != 0 ) {
                            chartData.updateLatest(reqTime, openp, closep, highp, lowp, volume);
                        }

                        uiHandler.sendMessage(uiHandler.obtainMessage(100004, chartData));

                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        //***********************************************************************************************
        //
        //***********************************************************************************************

        /**
         *  Class Constructor
         */
        public HistoryTask() {
            stage = 0;
            cancelled = false;
            // Registers only once, so each push is delivered a single time.
            if ( !NetworkManager.peekInstance().hasMonitorListener(this) ) {
                NetworkManager.peekInstance().addMonitorListener(this);
            }
        }

        /**
         *  接取歷史資料
         */
        private void requestQuote(String reference, FrequencyConfig params, String period) {
            String url = RDXTelegram.buildTickUrl(stockItem.code, params.numericCode, params.revertFlag, reference, period);
            // Market code 0 means there is no quote permission. No request is sent and
            // lastRequestId keeps its old value.
            if (RDXTelegram.getMarketCode(stockItem.code) == 0) {
                activityHost.dismissProgressDialog();
                uiHandler.sendMessage(uiHandler.obtainMessage(100001, "無此報價權限"));
                return;
            }

            // Kept so that callback() can discard replies to superseded requests.
            lastRequestId = RDXTelegram.sendGetRequest(url, this);
        }

        /**
         *  取消資料電文請求
         */
        public void cancel() {
            // Set first so that callbacks already in flight return without touching the chart.
            cancelled = true;
            if ( NetworkManager.peekInstance().hasMonitorListener(this) ){
                NetworkManager.peekInstance().removeMonitorListener(this);
            }
        }

        /**
         *  開始資料電文請求
         */
        public void start() {

            boolean isSecondsChart = chartVisible;
            showLoading();

            // 設定流程狀態
            stage = 0;

            // 設定圖表模式
            chartMode = 0;

            // 設定圖表統一資料容器
            chartData = new ChartDataSet(requestParams.frequency, stockItem.code, 2);


            try {
                // 確認是否有快取資料
                if ( cacheEnabled && diskCache != null ){

                    // 快取
                    byte[] buffer = CacheUtils.readBytes(diskCache, buildChartKey());
                    // A non-empty cached buffer goes to the UI instead of a network request. An
                    // empty or missing buffer is treated as a cache miss.
                    if ( buffer != null && buffer.length > 0 ) {
                        // 將快取資料送至UI
                        uiHandler.sendMessage(uiHandler.obtainMessage(8, buffer));
                    }
                    else {
                        // 發第一步電文取歷史資料
                        requestQuote("", requestParams, isCompactMode ? refreshInterval2 : dailyPeriod);
                    }
                }
                else {
                    // 發第一步電文取歷史資料
                    requestQuote("", requestParams, isCompactMode ? refreshInterval2 : dailyPeriod);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
                uiHandler.sendMessage(uiHandler.obtainMessage(100001, messageProps.getProperty("GET_DATA_ERROR")));
            }
        }

        /**
         *  刷新歷史資料
         */
        public void requestHistory() {
            // Needs at least one bar, because the last bar's date is the reference for the
            // refresh. For codes starting with "N", two extra digits "00" are appended to that
            // reference.
            long startTime = chartData.getDate(chartData.size() - 1);
            if ( requestParams.code.startsWith("N") ){
                chartController.requestQuote(String.valueOf(startTime)+"00", requestParams, "");
            }
            else {
                chartController.requestQuote(String.valueOf(startTime), requestParams, "");
            }
        }
    }

    /**
     *  Inner Class, 定時刷新器
     */
    private class RefreshHandler extends Handler {

        /**
         * RefreshHandler
         */
        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            // The first tick fires one second after construction.
            sendEmptyMessageDelayed(0, 1000L);
        }

        /**
         *  每秒更新一次
         */
        public void restartTimer() {
            // Clears pending ticks first, so only one one-second chain keeps running.
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }


        public void markTime(){
            System.currentTimeMillis();
        }
    }

}
