package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.appwidget.formatter.MarketCodeFormatter;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentData;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentDataSet;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.draw.CellRenderer;
import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Technical chart screen for one stock: a main chart, up to three sub charts, a legend row per
 * chart, and a data bar with the open, high, low, close and volume of one bar. Chart, observer and
 * server events all reach the views through uiHandler.
 */
public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {
    private int chartMode = 0;
    private LinearLayout contentView;
    private TextView titleView, closePriceView;
    private TextView closeText, highText, lowText, volumeText;
    private Properties messageProps;
    private RelativeLayout rootLayout = null;
    private FuturesNumberChartView changeValueChart = null;
    private FuturesNumberChartView futuresChart = null;
    private FuturesNumberChartView lowFractionChart = null;
    private FuturesNumberChartView closeFractionChart = null;
    private ChartView mainChart = null;
    /**
     * Index k refers to the same slot in subCharts, subChartData, subChartControllers, subValueIds
     * and subChartCtrlIds. A mode of 0 makes refreshChartValues skip that slot.
     */
    private int[] subChartModes = new int[]{2, 0, 0};
    private ChartView[] subCharts = new ChartView[]{null, null, null};//副線圖 最多3個
    private AbstractIndicator[] subChartData = new AbstractIndicator[]{null, null, null};
    private FutureFrameListFragment[] subChartControllers = new FutureFrameListFragment[]{null, null, null};
    private HistoryTask chartController = null;
    private ChartView overlayChart = null;
    private ChartDataSet chartData = null;
    private int selectedIndex = -1;
    private ViewGroup chartContainer = null;
    private boolean flipRequested = false;
    private STKItem stockItem;
    private boolean headerCollapsed = false;
    private boolean isAutoRefresh = true;
    private boolean autoRefresh = true;
    private boolean chartVisible = false;
    private boolean dataReady = false;
    private boolean chartReady;
    private int typeIndex;
    private int dateTypeIndex;
    private TextView agentNameView;
    private View frequencyLayout;
    private View agentPanel;
    private ArrayList<NativeCMPointTechAgentData> agentDataList;
    private int refreshInterval = 1000;
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    int[] subValueIds = {ViewIds.pnl_chart_sub1_value, ViewIds.pnl_chart_sub2_value, ViewIds.pnl_chart_sub3_value};
    private String dailyPeriod = String.valueOf(refreshInterval);
    private String infoText;
    private long lastUpdateTime;
    private int lastRequestId = -999;
    private int pendingPeriod = -1;
    private static AbstractIndicator secondaryIndicator;
    private static AbstractIndicator mainIndicator;
    /**
     * Static fields are shared by every instance of this fragment. dataCount holds the price
     * decimals after a parse, and tickLength holds the size of the last non-empty tick array.
     */
    private static int dataCount = 0;
    private static int tickLength = 0;
    private SubscriptionPrefectureFragment2 requestParams;
    private UiHandler uiHandler;
    private ChartSelection chartLegend = null;
    int[] subChartCtrlIds = {ViewIds.pnl_chart_sub1_ctrl, ViewIds.pnl_chart_sub2_ctrl, ViewIds.pnl_chart_sub3_ctrl};
    private TechChartConfig chartConfig;
    /**
     * Request id of the latest agent request. Callbacks with any other id are dropped.
     * onItemSelected sets it back to -999, so a reply to an earlier request is ignored.
     */
    private int pendingY = -999;
    private String techParamSuffix;
    /**
     * The popup is dismissed on every click. A click selects an item only when CommonInfo.showMode
     * is 1.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupDialog.dismiss();
            if (CommonInfo.showMode == 1) {
                selectItemAt(position);
            }
        }
    };

    /**
     * 顯示“進度環”
     */
    private void showLoading() {
        // Landscape shows the progress dialog directly. Other orientations post message 4 so the
        // handler shows it.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            progressController.showProgressDialog();
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(4, null));
        }
    }

    /**
     * Chart modes 0 and 1 show the frequency row and the agent panel. Every other mode shows the
     * data bar instead. Mode 2 shows the last bar, mode 3 shows the bar selected on the main
     * chart, and any other mode shows bar 0.
     */
    private void refreshDataBar() {
        if (chartMode != 0 && chartMode != 1) {
            if (agentPanel != null) {
                agentPanel.setVisibility(View.GONE);
            }
            if (!chartVisible) {
                frequencyLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }

            int selIndex;
            if (chartMode == 2) {
                selIndex = chartData.getCount() - 1;
                contentView.findViewById(ViewIds.pnl_data_bar_hide).setVisibility(View.VISIBLE);
                contentView.findViewById(ViewIds.pnl_data_bar_close).setVisibility(View.GONE);
            } else if (chartMode == 3) {
                selIndex = mainChart.getSelect();
                contentView.findViewById(ViewIds.pnl_data_bar_hide).setVisibility(View.GONE);
                contentView.findViewById(ViewIds.pnl_data_bar_close).setVisibility(View.VISIBLE);
            } else {
                selIndex = 0;
            }

            // 前一筆收盤作為比較基準
            int prevIndex = selIndex - 1;
            // The index is clamped to 0, so bar 0 has no earlier close to compare with. For
            // example, bar 5 is colored against the close of bar 4.
            double lastValue = chartData.getClose(prevIndex <= -1 ? 0 : prevIndex);
            titleView.setTextColor(Color.YELLOW);
            titleView.setText(chartData.getDateText(selIndex));

            // Bar 0 has no real previous close, so its fields are drawn plain yellow instead of up
            // or down colors.
            if (selIndex == 0) {
                closePriceView.setTextColor(Color.YELLOW);
                changeValueChart.setTextColor(Color.YELLOW);
            } else {
                closePriceView.setTextColor(priceColor(lastValue, chartData.getOpen(selIndex)));
                changeValueChart.setTextColor(priceColor(lastValue, chartData.getOpen(selIndex)));
            }
            // When dataReady is set, the number views formatted by CellRenderer are shown.
            // Otherwise the dataset's own text is shown. Only one view of each pair is visible at
            // a time.
            if (dataReady) {
                closePriceView.setVisibility(View.GONE);
                changeValueChart.setVisibility(View.VISIBLE);
                changeValueChart.setText(CellRenderer.formatValue(chartData.getOpen(selIndex),
                        stockItem, null));
            } else {
                changeValueChart.setVisibility(View.GONE);
                closePriceView.setVisibility(View.VISIBLE);
                closePriceView.setText(chartData.getOpenText(selIndex));
            }

            if (selIndex == 0) {
                closeText.setTextColor(Color.YELLOW);
                closeFractionChart.setTextColor(Color.YELLOW);
            } else {
                closeText.setTextColor(priceColor(lastValue, chartData.getClose(selIndex)));
                closeFractionChart.setTextColor(priceColor(lastValue, chartData.getClose(selIndex)));
            }
            if (dataReady) {
                closeText.setVisibility(View.GONE);
                closeFractionChart.setVisibility(View.VISIBLE);
                closeFractionChart.setText(CellRenderer.formatValue(
                        chartData.getClose(selIndex), stockItem, null));
            } else {
                closeFractionChart.setVisibility(View.GONE);
                closeText.setVisibility(View.VISIBLE);
                closeText.setText(chartData.getCloseText(selIndex));
            }

            if (selIndex == 0) {
                highText.setTextColor(Color.YELLOW);
                futuresChart.setTextColor(Color.YELLOW);
            } else {
                highText.setTextColor(priceColor(lastValue, chartData.getHigh(selIndex)));
                futuresChart.setTextColor(priceColor(lastValue, chartData.getHigh(selIndex)));
            }
            if (dataReady) {
                highText.setVisibility(View.GONE);
                futuresChart.setVisibility(View.VISIBLE);
                futuresChart.setText(CellRenderer.formatValue(chartData.getHigh(selIndex),
                        stockItem, null));
            } else {
                futuresChart.setVisibility(View.GONE);
                highText.setVisibility(View.VISIBLE);
                highText.setText(chartData.getHighText(selIndex));
            }

            if (selIndex == 0) {
                lowText.setTextColor(Color.YELLOW);
                lowFractionChart.setTextColor(Color.YELLOW);
            } else {
                lowText.setTextColor(priceColor(lastValue, chartData.getLow(selIndex)));
                lowFractionChart.setTextColor(priceColor(lastValue, chartData.getLow(selIndex)));
            }
            if (dataReady) {
                lowText.setVisibility(View.GONE);
                lowFractionChart.setVisibility(View.VISIBLE);
                lowFractionChart.setText(CellRenderer.formatValue(
                        chartData.getLow(selIndex), stockItem, null));
            } else {
                lowFractionChart.setVisibility(View.GONE);
                lowText.setVisibility(View.VISIBLE);
                lowText.setText(chartData.getLowText(selIndex));
            }

            volumeText.setTextColor(Color.YELLOW);
            String volume = Long.toString(chartData.getVolume(selIndex));
            // Volume is formatted for the item's market type before it is shown.
            volume = MarketCodeFormatter.format(activity, stockItem.marketType, volume);
            volumeText.setText(volume);
        } else {
            frequencyLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            if (agentPanel != null && !chartVisible) {
                agentPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 切換股票
     *
     * @param item
     */
    @Override
    protected void onItemSelected(STKItem item) {
        // Pending agent requests, sub chart controllers and queued handler messages are cleared
        // before the new item is set. Work queued for the old stock can then no longer touch the
        // views.
        super.onItemSelected(item);

        pendingY = -999;
        chartController.reset();
        if (subChartControllers != null) {
            for (int k = 0; k < subChartControllers.length; k++) {
                if (subChartControllers[k] != null) {
                    subChartControllers[k].clear();
                }
            }
        }
        uiHandler.removeCallbacksAndMessages(null);

        setStockItem(item, false);
        pendingPeriod = -1;
        agentNameView.setText("");
        agentDataList = null;
        stockItem = item;
        // The sliding name views are refreshed only when sliding is enabled and the screen is not
        // landscape. Otherwise only a quote request is sent.
        if (slidingEnabled && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            updateSubChartVisibility(true);
            flipRequested = true;
            isAutoRefresh = true;
            reloadStockView();
            // 指數類顯示代碼，其餘顯示名稱
            if (firstSlidingView != null) {
                try {
                    // A null marketType makes equals throw, and the catch then falls back to the
                    // name.
                    if (stockItems.get(currentIndex).marketType.equals("11")
                            || stockItems.get(currentIndex).marketType.equals("12")
                            || stockItems.get(currentIndex).marketType.equals("13")) {
                        firstSlidingView.setTextName(stockItems.get(currentIndex).code);
                    } else {
                        firstSlidingView.setTextName(stockItems.get(currentIndex).name);
                    }
                } catch (Exception e) {
                    firstSlidingView.setTextName(stockItems.get(currentIndex).name);
                    e.printStackTrace();
                }
            }
            if (secondSlidingView != null) {
                try {
                    if (stockItems.get(currentIndex).marketType.equals("11")
                            || stockItems.get(currentIndex).marketType.equals("12")
                            || stockItems.get(currentIndex).marketType.equals("13")) {
                        secondSlidingView.setTextName(stockItems.get(currentIndex).code);
                    } else {
                        secondSlidingView.setTextName(stockItems.get(currentIndex).name);
                    }
                } catch (Exception e) {
                    secondSlidingView.setTextName(stockItems.get(currentIndex).name);
                    e.printStackTrace();
                }
            }
        } else {
            requestQuote();
        }

        // An item carrying an error shows its code in the sliding views, drops chartData and swaps
        // the chart panel for the error panel.
        if (stockItem != null && stockItem.error != null) {
            if (firstSlidingView != null) {
                firstSlidingView.setTextName(stockItems.get(currentIndex).code);
            }

            if (secondSlidingView != null) {
                secondSlidingView.setTextName(stockItems.get(currentIndex).code);
            }
            chartData = null;
            TextView txtError = (TextView) rootLayout.findViewById(ViewIds.txt_error);
            if (stockItem != null) {
                DisplayUtil.setTextStyled(txtError, stockItem.error + "(技術線圖)", (int) DisplayUtil.getDensity(activity),
                        DisplayUtil.spToPx(activity, 16), Color.WHITE);
            } else {
                DisplayUtil.setTextStyled(txtError, "error(技術線圖)", (int) DisplayUtil.getDensity(activity),
                        DisplayUtil.spToPx(activity, 16), Color.WHITE);
            }
            rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
            rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType msg, Bundle extra,
                                Bundle replace) {

        // selectedIndex always takes the new status. Message 1 is posted only when the status
        // actually changed.
        if (msg == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = extra.getInt("BEFORE_STATUS");
            selectedIndex = extra.getInt("AFTER_STATUS");
            message.arg2 = selectedIndex;
            if (message.arg1 != message.arg2) {
                uiHandler.sendMessage(message);
            }
        } else if (msg == EnumSet.ObserverType.STOCK_CHANGE) {
            stockItem = (STKItem) AppConfig.AppPreferences.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            // dataReady is true only for a market-ten item whose cBuy is present, not empty and
            // not "1". ChartText gets this flag before message 2 asks for a redraw.
            dataReady = CommonUtility.isMarketTen(activity, stockItem)
                    && null != stockItem.cBuy && !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1");
            ChartText.setConfig(dataReady, stockItem);
            uiHandler.sendEmptyMessage(2);
        } else if (msg == EnumSet.ObserverType.WINDOW_TOUCH) {
            uiHandler.sendMessage(uiHandler.obtainMessage(3, replace));
        }

    }

    @Override
    protected void onServerMessage(Endpoint endpoint) {
        super.onServerMessage(endpoint);
        // A successful "TACO" server message (status 0) triggers a new quote request.
        if (endpoint.status == 0 && endpoint.name.equals("TACO")) {
            requestQuote();
        }
    }

    /**
     * 解析技術線 tick 資料並加入資料集
     */
    public void parseTechnicalTicks(String stkCode, SubscriptionPrefectureFragment2 requestParams, ChartDataSet chartDataSet, String responese) {
        try {

            // A response is used only when root.rc is "000". Any other value is logged, and the
            // dataset is left unchanged.
            JSONObject jsonObj = new JSONObject(responese);
            JSONObject rootDataJsonObject = jsonObj.getJSONObject("root");
            String rcString = rootDataJsonObject.getString("rc");

            if (!rcString.equals("000")) {
                Log.d("TechniqueDiagram", "tele error!!\n" + jsonObj.toString());
                return;
            }

            JSONArray tickDataArray = rootDataJsonObject
                    .getJSONArray("tick");
            // An empty tick array leaves the dataset, the decimals and the static counters as they
            // were.
            if (tickDataArray.length() > 0) {
                tickLength = tickDataArray.length();
                dataCount = 0;
                for (int i = 0; i < tickDataArray.length(); i++) {
                    final JSONObject data = tickDataArray.getJSONObject(i);

                    String o = data
                            .getString("o");
                    String h = data
                            .getString("h");
                    String l = data
                            .getString("l");
                    String c = data
                            .getString("c");
                    long date = Long.parseLong(data
                            .getString("t"));
                    long tradingVolumes = 0;
                    // A missing volume, "" or "-" gives 0. A value with a decimal point is
                    // truncated, so "12.7" becomes 12.
                    if (data
                            .has("v")) {
                        if (data.getString(
                                "v")
                                .indexOf(".") > -1) {
                            tradingVolumes = (long) Float.parseFloat(data
                                    .getString("v"));
                        } else if (!data
                                .getString(
                                        "v")
                                .equals("")
                                && !data.getString(
                                "v")
                                .equals("-")) {
                            tradingVolumes = Long.parseLong(data
                                    .getString("v"));
                        }
                    }

                    // Prices go through formatPrice with the item's specialTag before they are
                    // parsed. Only JSONException is caught, so a string that does not parse as a
                    // number throws out of this method.
                    float open = Float.parseFloat(StockItemUtil.formatPrice(stockItem.specialTag, o));
                    float high = Float.parseFloat(StockItemUtil.formatPrice(stockItem.specialTag, h));
                    float low = Float.parseFloat(StockItemUtil.formatPrice(stockItem.specialTag, l));
                    float close = Float.parseFloat(StockItemUtil.formatPrice(stockItem.specialTag, c));

                    if (stkCode != null) {
                        stkCode.equals("ZZ");
                    }
                    // addTick takes its arguments as date, open, close, high, low, volume. This is
                    // not the o, h, l, c order of the response fields.
                    chartDataSet.addTick(date, open, close, high, low, tradingVolumes);

                }

                // 更新小數點
                dataCount = getPriceDecimals();
                chartDataSet.setDecimals(dataCount);
                // Both static indicators must already exist whenever ticks arrive.
                mainIndicator.setDecimals(dataCount);
                secondaryIndicator.setDecimals(dataCount);

                chartDataSet.type = stockItem.type;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ftype and d are 1-based: typeIndex 0 sends ftype=1, and dateTypeIndex 2 sends d=3.
     */
    public void requestAgentData() {
        agentDataList = null;
        String tmpObjname = "SpCMPoint";
        pendingY = RDXTelegram.sendGetRequest(RDXTelegram.buildStksQueryUrl(tmpObjname, stockItem.code, "17")
                        + "&ftype=" + (typeIndex + 1)
                        + "&d=" + (dateTypeIndex + 1),

                new TelegramCallback() {

                    @Override
                    public void callback(Response responseEntry) {
                        if (responseEntry.requestId != pendingY) {
                            return;
                        }

                        // Success needs status 0, errorCode 0 and "000" somewhere after the first
                        // character of the text. A "005" reply posts message 9 with null as the
                        // no-data case. Any other failure shows the server message and posts 11.
                        if (responseEntry.status == 0
                                && responseEntry.errorCode == 0
                                && responseEntry.text.indexOf("000") > 0) {
                            NativeCMPointTechAgentDataSet nativeDataSet = RDXParser
                                    .parseCMPointTechAgentData(responseEntry.text);
                            uiHandler.sendMessage(uiHandler.obtainMessage(9, nativeDataSet));
                        } else {
                            if (responseEntry.text.indexOf("005") > 0) {
                                uiHandler.sendMessage(uiHandler.obtainMessage(9, null));
                            } else {
                                ToastUtil.show(activity, responseEntry.message);
                                uiHandler.sendEmptyMessage(11);
                            }
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        // On timeout the dialog is closed, the timeout text is posted as message
                        // 100001, and message 11 is posted.
                        progressController.dismissProgressDialog();
                        uiHandler.sendMessage(uiHandler.obtainMessage(100001, messageProps
                                .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
                        uiHandler.sendEmptyMessage(11);
                    }
                });

    }

    @Override
    public void onChartSizeChanged(int statusType) {

        // Only status 0 applies the saved legend: its anchor becomes the main chart's start index,
        // the time scale is synced, and its index is selected. The legend is then cleared so it is
        // applied once.
        if (statusType == 0) {

            if (chartLegend != null) {
                mainChart.setIndexStart(chartLegend.anchor);
                syncTimeScale();
                selectIndex(chartLegend.index);
                chartLegend = null;
            }
        }
    }

    public void invalidateCharts() {
        // Exceptions are caught so that one failing view does not stop the redraw or reach the
        // caller.
        try {
            mainChart.invalidate();
            if (overlayChart != null) {
                overlayChart.invalidate();
            }
            for (ChartView chartView : subCharts) {
                if (chartView != null) {
                    chartView.invalidate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void changeStock() {
        // -999 marks that no request is current, and the queued handler messages for the previous
        // stock are dropped.
        lastRequestId = -999;
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void refreshChartValues() {
        rootLayout.invalidate();
        invalidateCharts();
        // draw the values in chart legend area
        ChartSelection timeScale = mainChart.getTimeScale();
        // Each legend container holds six pairs of children: child 2i is the value text and child
        // 2i+1 is the trend icon for line i. With three lines, children 0 to 5 are filled and 6 to
        // 11 are hidden.
        chartContainer = (ViewGroup) rootLayout.findViewById(ViewIds.pnl_chart_main_value);
        int i;
        for (i = 0; i < mainIndicator.getLineCount(); i++) {
            try {
                int lineType = mainIndicator.getLineType(i);
                int color = ChartRenderer.getThemeColor(lineType);
                String valueText = mainIndicator.getValueText(i, timeScale);
                int trend = mainIndicator.getTrend(i, timeScale);
                TextView valueView = (TextView) chartContainer.getChildAt(i * 2);
                ImageView trendView = (ImageView) chartContainer.getChildAt(i * 2 + 1);
                valueView.setText(valueText);
                valueView.setTextColor(color);
                valueView.setVisibility(View.VISIBLE);
                // A trend of 1 uses the first icon of the line type and -1 uses the second. Any
                // other trend clears the icon.
                if (trend == 1) {
                    trendView.setImageResource(chartIconIds[lineType][0]);
                } else if (trend == -1) {
                    trendView.setImageResource(chartIconIds[lineType][1]);
                } else {
                    trendView.setImageDrawable(null);
                }
                trendView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (; i < 6; i++) {
            TextView valueView = (TextView) chartContainer.getChildAt(i * 2);
            ImageView trendView = (ImageView) chartContainer.getChildAt(i * 2 + 1);
            valueView.setVisibility(View.GONE);
            trendView.setVisibility(View.GONE);
        }

        // 副圖1 2 3
        for (i = 0; i < subChartData.length; i++) {

            if (subChartModes[i] == 0) {

                continue;
            }
            ViewGroup subValueView = ((ViewGroup) rootLayout.findViewById(subValueIds[i]));
            AbstractIndicator subChartDataSet = subChartData[i];
            int j;
            for (j = 0; j < subChartDataSet.getLineCount(); j++) {
                try {
                    int lineType = subChartDataSet.getLineType(j);
                    int color = ChartRenderer.getThemeColor(lineType);
                    String subChartValue = subChartDataSet.getValueText(j, timeScale);
                    int trend = subChartDataSet.getTrend(j, timeScale);
                    TextView valueView = (TextView) subValueView.getChildAt(j * 2);
                    ImageView subChartIcon = (ImageView) subValueView.getChildAt(j * 2 + 1);
                    // HTML values keep the colors in their markup, so the theme color is applied
                    // only to plain values.
                    if (subChartDataSet.isHtmlValue(j)) {
                        valueView.setText(Html.fromHtml(subChartValue));
                    } else {
                        valueView.setText(subChartValue);
                        valueView.setTextColor(color);
                    }

                    valueView.setVisibility(View.VISIBLE);
                    if (trend == 1) {
                        subChartIcon.setImageResource(chartIconIds[lineType][0]);
                    } else if (trend == -1) {
                        subChartIcon.setImageResource(chartIconIds[lineType][1]);
                    } else {
                        subChartIcon.setImageDrawable(null);
                    }
                    subChartIcon.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (; j < 6; j++) {
                TextView valueView = (TextView) subValueView.getChildAt(j * 2);
                ImageView trendView = (ImageView) subValueView.getChildAt(j * 2 + 1);
                valueView.setVisibility(View.GONE);
                trendView.setVisibility(View.GONE);
            }
        }
        // While the chart is visible, every refresh scrolls all charts to the newest bar.
        // Otherwise only the first refresh does so, and autoRefresh is then cleared.
        if (chartVisible) {
            mainChart.scrollToEnd();
            for (ChartView chartView : subCharts) {
                if (chartView != null) {
                    chartView.scrollToEnd();
                }
            }
            invalidateCharts();
        } else if (this.autoRefresh) {
            mainChart.scrollToEnd();
            for (ChartView chartView : subCharts) {
                if (chartView != null) {
                    chartView.scrollToEnd();
                }
            }
            invalidateCharts();
            this.autoRefresh = false;
        }
    }

    @Override
    public void onChartCommand(int command, int ... args) {
        // Command codes do not follow slot order: sub chart 3 uses 9 and 10. No branch handles
        // code 1, so it does nothing.
        final int command0 = 0;
        final int command2 = 2;
        final int command3 = 3;
        final int command4 = 4;
        final int command5 = 5;
        final int command6 = 6;
        final int command7 = 7;
        final int command8 = 8;
        final int command9 = 9;
        final int command10 = 10;

        final int cmdResetLayout = command0;
        final int cmdSwitchMainChartType = command2;
        final int cmdSwitchMainChartPoint = command3;

        final int cmdSwitchSub1ChartType = command4;
        final int cmdSwitchSub2ChartType = command5;
        final int cmdSwitchSub3ChartType = command9;

        final int cmdTweakMainChartParam = command6;
        final int cmdTweakSub1ChartParam = command7;
        final int cmdTweakSub2ChartParam = command8;
        final int cmdTweakSub3ChartParam = command10;
        if (command == cmdResetLayout) {
            // A fresh config reloads the stored parameters. The charts are then laid out to the
            // current height of pnl_chart_dn, so this relies on that view having been measured.
            chartConfig = new TechChartConfig(activity);
            chartConfig.loadParams();

            updateSubChartVisibility(true);
            headerCollapsed = false;
            reloadStockView();
            ViewGroup layoutView = (ViewGroup) rootLayout.findViewById(ViewIds.pnl_chart_dn);
            layoutCharts(layoutView.getHeight());
        } else if (command == cmdSwitchMainChartType) {
            // args[0] is narrowed to a byte. Values outside -128 to 127 wrap around.
            chartConfig.chartMain = (byte) args[0];
            updateMainLayers(chartConfig.chartMain, chartConfig.chartMainPoint);

        } else if (command == cmdSwitchMainChartPoint) {
            chartConfig.chartMainPoint = (byte) args[0];
            updateMainLayers(chartConfig.chartMain, chartConfig.chartMainPoint);
            refreshChartValues();
        } else if (command == cmdSwitchSub1ChartType) {
            chartConfig.chartSub1 = (byte) args[0];
            updateSubChart(0, (byte) 79);
            refreshChartValues();
        } else if (command == cmdSwitchSub2ChartType) {
            chartConfig.chartSub2 = (byte) args[0];
            updateSubChart(1, chartConfig.chartSub2);

            refreshChartValues();
        } else if (command == cmdSwitchSub3ChartType) {
            chartConfig.chartSub3 = (byte) args[0];
            updateSubChart(2, chartConfig.chartSub3);
            refreshChartValues();
        } else if (command == cmdTweakMainChartParam) {

            IndicatorParams indicatorParams = mainIndicator.getParams();
            // The stored state is keyed by the indicator name plus the request mode and
            // techParamSuffix joined by "_", so mode 2 gives a key beginning "2_". The params are
            // loaded and then set back on the indicator before the legend is refreshed.
            chartConfig.loadChartState(indicatorParams.getName(), String.valueOf(requestParams.mode) + "_"
                    + techParamSuffix, indicatorParams);

            mainIndicator.setParams(indicatorParams);

            refreshChartValues();
        } else if (command == cmdTweakSub1ChartParam) {
            onSubChartAction(args[0], 0, chartConfig.chartSub1);
        } else if (command == cmdTweakSub2ChartParam) {
            onSubChartAction(args[0], 1, chartConfig.chartSub1);
        } else if (command == cmdTweakSub3ChartParam) {
            onSubChartAction(args[0], 2, chartConfig.chartSub1);
        }
    }

}
