package com.drateto.function;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.calnodex.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorPanel;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import java.text.SimpleDateFormat;
import java.util.Properties;

public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {
    private static AbstractIndicator activeChart;
    /**
     * 0 while nothing is selected, 3 while a candle is selected.
     */
    private int chartMode = 0;
    private int selectedIndex;
    private boolean stockPanelVisible = false;
    private boolean chartEnabled = false;
    private boolean chartFullscreen;
    private String stockCode;
    private STKItem stockItem;

    private RelativeLayout rootLayout = null;
    private Properties chartProperties;
    private TextView boxTxtLow;
    private TextView labelText;
    private TextView valueText;
    private FuturesNumberChartView boxTxtLowFraction = null;
    private ChartView mainChart = null;
    /**
     * Indexed 0..2 in step with subChartLoaded, subCharts, subChartIds, zoomButtonIds and
     * subChartButtonIds. Type 0 is skipped everywhere. Type 1 hides the chart, while 2 and 3 show
     * it with different zoom icons.
     */
    private int[] subChartTypes = {2, 0, 0};
    private boolean[] subChartLoaded = {false, false, false};
    private ChartView[] subCharts = {null, null, null};
    int[] subChartIds = {ViewIds.chart_sub1, ViewIds.chart_sub2, ViewIds.chart_sub3};
    private ChartDataSet chartData = null;
    private ChartOverlayDrawable chartDrawable = null;
    private IndicatorPanel chartLayerA;
    private ChartRequest chartSeriesInfo;
    private ImageView btnFrequencySetChange;
    private View chartAreaA;
    private int chartType = -1;

    private PopupWindow popupWindow;
    private TechChartConfig chartLayoutHelper;


    int[] zoomButtonIds = {ViewIds.btn_chart_sub1_zoom,
            ViewIds.btn_chart_sub2_zoom, ViewIds.btn_chart_sub3_zoom};
    int[] subChartButtonIds = {ViewIds.btn_chart_sub1,
            ViewIds.btn_chart_sub2, ViewIds.btn_chart_sub3};


    private LinearLayout dataBarLayout;

    private LinearLayout chartAreaB;
    private boolean firstLoad = false;

    private boolean autoRefresh = true;

    private boolean canBuy = false;

    private boolean cacheEnabled = false;

    private String[] frequencyLabels = new String[7];
    private String[] frequencyCodes = new String[7];

    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    /**
     * Group 0 holds frequencies 0 to 6 and group 1 holds 6 to 11, so index 6 appears in both.
     * activePeriodGroup picks the row shown.
     */
    private int[][] frequencyGroups = new int[][]{{0, 1, 2, 3, 4, 5, 6}, {6, 7, 8, 9, 10, 11}};
    private int activePeriodGroup = 0;
    private boolean isChartVisible = false;

    private boolean hasReceivedData = false;

    private class SubDiagramItem implements SubDiagramDialog.Item {
        public int value;
        public String name;

        public SubDiagramItem(int value, String name) {
            this.value = value;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * 新即時技術線刷新
     */
    private class RefreshHandler extends Handler {

        /**
         * The first tick fires 1 s after creation.
         */
        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000L);
        }

        /**
         * Drops every pending message on refreshHandler, then schedules the next tick 1 s later.
         */
        public void restartTimer() {
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void markTime() {
            System.currentTimeMillis();
        }
    }


    private void loadQuote() {
        if (this.stockItem.error == null) {
            hasReceivedData = false;
            showLoadingProgress();
            RDXTelegram.getMarketCode(stockItem.code);
            int surveyId = MarketCodes.resolveMarket(stockItem.code);

            // -1 means no market was resolved for this code, so loading stops and the missing
            // quote permission is reported.
            if (surveyId == -1) {
                ToastUtil.show(activity, "無此報價權限");
                dismissOrShowProgress();
                return;
            }
            RDXTelegram.sendTelegram(surveyId, RDXTelegram.buildPushQueryTempCustomUrl(stockItem.code, "2"), null, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    dismissOrShowProgress();
                    // Both status and errorCode must be 0. Otherwise the server message is shown.
                    if (response.status == 0 && response.errorCode == 0) {
                        // Only the first parsed item is used. Its data is merged into the existing
                        // stockItem, which keeps its identity.
                        STKItem queriedItem = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data)).items.get(0);

                        StockItemUtil.merge(stockItem, queriedItem);
                        if (stockItem.error == null) {
                            // Preview mode skips the push subscription and writing the list back
                            // to the last function bundle.
                            if (!previewMode) {
                                RDXTelegram.sendPushSingle(stockItem.code);
                                stockItems.set(itemTable.getInt(queriedItem.code), stockItem);
                                StockDetailHelper.getLastFunctionBundle().putParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST, stockItems);
                            }
                            // Register the push listener only once so repeated loads do not add
                            // duplicates.
                            if (!NetworkManager.peekInstance().hasMonitorListener(pushListener))
                                NetworkManager.peekInstance().addMonitorListener(pushListener);
                            stockItems.set(itemTable.getInt(queriedItem.code), stockItem);


                            // View changes from the telegram callback are posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           updateSubChartVisibility(true);
                                                           if (!previewMode) {
                                                               firstLoad = true;
                                                               refreshViews();
                                                           }
                                                           autoRefresh = true;
                                                           if (titleSlidingView != null) {
                                                               try {
                                                                   // Market types 11, 12 and 13 show the code as title,
                                                                   // and others show the name. On any failure the name
                                                                   // is used if currentIndex is still in range.
                                                                   if (stockItems.get(currentIndex).marketType.equals("11"))
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("12"))
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("13"))
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).name);
                                                               } catch (Exception e) {
                                                                   if (stockItems != null && stockItems.size() > currentIndex) {
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).name);
                                                                   }
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                           if (slidingView != null) {
                                                               try {
                                                                   if (stockItems.get(currentIndex).marketType.equals("11"))
                                                                       slidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("12"))
                                                                       slidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("13"))
                                                                       slidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else
                                                                       slidingView.setTextName(stockItems.get(currentIndex).name);
                                                               } catch (Exception e) {
                                                                   if (stockItems != null && stockItems.size() > currentIndex) {
                                                                       slidingView.setTextName(stockItems.get(currentIndex).name);
                                                                   }
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                           refreshRightMenu();//刷新右快速選單內容。
                                                       }
                                                   }
                            );

                        }
                    } else {
                        ToastUtil.show(activity, response.message);
                    }

                }

                @Override
                public void callbackTimeout() {
                    ToastUtil.show(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    dismissOrShowProgress();
                }
            });
        }
    }

    private void syncTimeScale() {
        ChartSelection times = mainChart.getTimeScale();
        // Only sub charts with a non-zero type that have been created follow the main time scale.
        for (int i = 0; i < subChartTypes.length; i++) {
            if (subChartTypes[i] != 0 && subCharts[i] != null) {
                subCharts[i].setTimeScale(times);
            }
        }
        // Keep an existing selection inside the new visible range by moving it to the nearer edge.
        if (times.selectIndex != -1) {
            if (times.selectIndex < times.startIndex) {
                selectChartIndex(times.startIndex);
            } else if (times.selectIndex > times.endIndex) {
                selectChartIndex(times.endIndex);
            }
        }
        if (chartLayerA != null)
            chartLayerA.setRange(times.startIndex, times.endIndex);
        refreshLegend();
        chartDrawable.invalidateSelf();
    }

    private void updateZoomButtons() {
        for (int i = 0; i < subChartButtonIds.length; i++) {
            if (subCharts[i] != null) {
                ImageView zoomButton = (ImageView) rootLayout.findViewById(zoomButtonIds[i]);
                int type = subChartTypes[i];
                if (type == 1) {
                    zoomButton.setImageResource(DrawableIds.slt_ico_extend);
                    zoomButton.invalidate();
                    subCharts[i].setVisibility(View.GONE);
                    subCharts[i].requestLayout();
                } else if (type == 2) {
                    zoomButton.setImageResource(DrawableIds.slt_ico_mini);
                    zoomButton.invalidate();
                    subCharts[i].setVisibility(View.VISIBLE);
                    subCharts[i].requestLayout();
                } else if (type == 3) {
                    zoomButton.setImageResource(DrawableIds.slt_ico_shrink);
                    zoomButton.invalidate();
                    subCharts[i].setVisibility(View.VISIBLE);
                    subCharts[i].requestLayout();
                }
            }
        }
    }

    private void updateFrequencyButtons() {
        // Frequency buttons are built only in show modes 1 and 2 with the chart enabled.
        if ((CommonInfo.showMode != 1) && (CommonInfo.showMode != 2)
                || chartEnabled == false) {
            return;
        }
        final LinearLayout rowA = chartAreaB;
        if (rowA == null) return;
        STKItem item = stockItem;
        if (item == null) return;
        String mtype = item.marketType;
        if (mtype == null) return;

        isChartVisible = stockItem != null && stockItem.marketType != null && stockItem.type != null && (stockItem.marketType.equals("01") || stockItem.marketType.equals("02")) && !stockItem.type.equals("ZZ");
        // Frequency indexes above 8 are offered only for market types 01 and 02 that are not type
        // ZZ. Otherwise the index shifts back by 3 (9 to 6, 10 to 7, 11 to 8) and the result is
        // persisted for this stock code.
        if ((isChartVisible == false) && (chartSeriesInfo.frequencyIndex > 8)) {
            chartSeriesInfo.frequencyIndex -= 3;
            saveTechParam("TechParam_Frequency_" + stockCode,
                    (byte) chartSeriesInfo.frequencyIndex);
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        rowA.removeAllViews();
        // Width 0 with weight 1 splits the row evenly among the buttons. Height -2 is wrap
        // content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                -2, 1.0F);
        int margin2 = (int) DisplayUtil.dpToPx(
                getContext(), 2);
        layoutParams.setMargins(margin2, margin2, margin2,
                margin2);
        int[] group = frequencyGroups[activePeriodGroup];
        for (int i = 0; i < group.length; ++i) {
            Button button = (Button) inflater.inflate(
                    R.layout.radio_button_for_tech_diagram, rowA, false);
            // The frequency index is kept as both id and tag. The click handler sends the id to
            // updateChartSetting, and the colouring loops read the tag.
            button.setId(group[i]);
            button.setTag(Integer.valueOf(group[i]));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (int i = 0; i < chartAreaB.getChildCount(); ++i) {
                        ((Button) chartAreaB.getChildAt(i)).setSelected(false);
                        if ((isChartVisible == false) && (((Integer) chartAreaB.getChildAt(i).getTag()).intValue() > 8))
                            ((Button) chartAreaB.getChildAt(i)).setTextColor(-10788508);
                        else {
                            ((Button) chartAreaB.getChildAt(i)).setTextColor(-6050126);
                        }
                    }

                    v.setSelected(true);
                    ((Button) v).setTextColor(-1973791);
                    // Stores the active group index, not the chosen frequency, as one byte per
                    // stock code.
                    saveTechParam("CompositeFrequencySetsIndex_" + stockCode,
                            (byte) activePeriodGroup);

                    updateChartSetting(1, new int[]{v.getId()});
                }
            });
            if (chartSeriesInfo.frequencyIndex == group[i]) {
                button.setSelected(true);
            }

            // Frequencies above 8 stay in the row but are disabled unless isChartVisible.
            if ((group[i] <= 8) || (isChartVisible)) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
            rowA.addView(button, layoutParams);
        }

        // Child i is matched with group[i]. This holds because the row was cleared and refilled in
        // group order above. Text fitting runs only in portrait (requested orientation 1).
        for (int i = 0; i < rowA.getChildCount(); ++i) {
            if (activity.getRequestedOrientation() == 1) {
                int foreColor = -6050126;
                if (chartSeriesInfo.frequencyIndex == group[i]) {
                    foreColor = -1973791;
                } else if ((isChartVisible == false) && (((Integer) chartAreaB.getChildAt(i).getTag()).intValue() > 8)) {
                    foreColor = -10788508;
                }

                chartAreaB.getChildAt(i).setContentDescription(chartSeriesInfo.getTimeLabel(((Integer) chartAreaB.getChildAt(i).getTag()).intValue()));
                DisplayUtil.fitButtonText(
                        (Button) chartAreaB.getChildAt(i),
                        chartSeriesInfo
                                .getTimeLabel(((Integer) chartAreaB.getChildAt(i).getTag()).intValue()),
                        (int) (DisplayUtil.getScreenWidth(
                                activity) / 12.0F),
                        DisplayUtil.dpToPx(
                                activity, 12), foreColor);
            }

        }

        if (btnFrequencySetChange != null) {
            Drawable d;
            if (this.activePeriodGroup == 0) {
                d = activity.getResources()
                        .getDrawable(DrawableIds.b_btn_itemmore_small_p);
            } else {
                d = activity.getResources().getDrawable(
                        DrawableIds.b_btn_itemmore_left_small_p);
            }
            d.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                    (int) DisplayUtil.dpToPx(activity, 12));
            btnFrequencySetChange.setImageDrawable(d);
        }
    }

    /**
     * Persisted as a single byte. The frequency and group indexes stored here all fit in it.
     */
    private void saveTechParam(String key, byte value) {
        byte[] buffer = {value};
        PreferenceUtil.saveData(activity, key, buffer);
    }

    private void resizeChartPanels(int cOV) {
        Resources res = activity.getResources();

        TypedArray styledAttributes = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float actionH = styledAttributes.getDimension(0, 0.0f);//actionBar高度

        float tabH = res.getDimension(DimenRes.dmn_pnl_height);//action bar下方分頁的高度
        // Recycled only after the dimension is read, since a TypedArray must not be used after
        // recycle.
        styledAttributes.recycle();


        ViewGroup chartLayout = (ViewGroup) rootLayout.findViewById(ViewIds.pnl_chart);
        ViewGroup pnlChartDn = (ViewGroup) chartLayout.findViewById(ViewIds.pnl_chart_dn);
        int screenHeight = (int) DisplayUtil.getScreenHeight(activity) - (int) actionH - (int) tabH;
        int deviceBarH = (int) DateUtil.getNavigationBarHeight(activity);

        screenHeight -= deviceBarH;
        screenHeight -= DisplayUtil.getStatusBarHeight(activity);

        // The lower panel defaults to 60% of the height left after the action bar, tab row,
        // navigation bar and status bar. For example, 1000 px left gives 600, and a request of -1
        // becomes 590.
        int defaultPnlChartDnHeight = (int) (screenHeight * 0.6);

        int cH2;

        if (cOV == -1) {
            cOV = defaultPnlChartDnHeight - 10;
        }

        // The minimum height is one sub-chart height per non-zero sub-chart type, plus the
        // full-height extra in fullscreen. chartType 2 has no minimum.
        int minChartHeight;
        if (chartType != 2) {
            cH2 = 0;
            for (int i = 0; i < subChartTypes.length; i++) {
                if (subChartTypes[i] != 0) {
                    cH2 += res.getDimensionPixelSize(DimenRes.dmn_pnl_chart_sub_height);
                }
            }
            if (chartFullscreen) {
                cH2 += res.getDimensionPixelSize(DimenRes.dmn_pnl_chart_full_height);
            }
        } else {
            cH2 = 0;
        }
        minChartHeight = cH2;

        if (cOV > defaultPnlChartDnHeight) {
            cOV = defaultPnlChartDnHeight;
        }
        // The minimum check runs last, so it wins when the minimum exceeds the default height.
        if (cOV < minChartHeight) {
            cOV = minChartHeight;
        }

        LinearLayout.LayoutParams lParamsExistingChart;
        // At the minimum the sub charts get zero height and no weight. Otherwise each is given the
        // panel height with weight 1.
        if (cOV == minChartHeight) {
            lParamsExistingChart = new LinearLayout.LayoutParams(-1, 0, 0.0f);
        } else {
            lParamsExistingChart = new LinearLayout.LayoutParams(-1, cOV, 1.0f);
        }
        for (int i = 0; i < subChartTypes.length; i++) {
            if (subCharts[i] != null) {
                subCharts[i].setLayoutParams(lParamsExistingChart);
            }
        }
        pnlChartDn.setLayoutParams(new LinearLayout.LayoutParams(-1,
                cOV, 0.0f));
        // The height is stored per orientation (0 is landscape) before the params are saved.
        if (activity.getRequestedOrientation() == 0) {
            chartLayoutHelper.setHeightDnH(cOV);
        } else {
            chartLayoutHelper.setHeightDnV(cOV);
        }
        chartLayoutHelper.saveParams();

    }

    /**
     * The text is kept only in show mode 2 with window status 2. Otherwise it is cleared before
     * being applied.
     */
    private void updateFrequencyText(String description) {
        if (CommonInfo.showMode != 2
				|| AppConfig.settings.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) != 2) {
            description = "";
        }
        if (chartEnabled == false || mainChart == null) {
            return;
        }
        ((ChartView) rootLayout
                .findViewById(ViewIds.chart_main))
                .setChartFrequencyText(description);
        ((ChartView) rootLayout.findViewById(
				ViewIds.chart_main))
                .invalidate();
    }

    private void setStockItem(STKItem news, boolean forceUpdate) {
        stockItem = news;
        // A new item starts with seven empty label and code slots.
        frequencyLabels = new String[7];
        frequencyCodes = new String[7];

        // This is the same downgrade as in updateFrequencyButtons, written out per index: 9, 10
        // and 11 map to 6, 7 and 8 and are saved for this stock code.
        if ((!"01".equals(stockItem.marketType))
                && (!"02".equals(stockItem.marketType))
                || ("ZZ".equals(stockItem.type))) {
            if (chartSeriesInfo.frequencyIndex == 9) {
                chartSeriesInfo.setFrequency(6);
                saveTechParam("TechParam_Frequency_" + stockCode,
                        (byte) 6);
            }
            if (chartSeriesInfo.frequencyIndex == 10) {
                chartSeriesInfo.setFrequency(7);
                saveTechParam("TechParam_Frequency_" + stockCode,
                        (byte) 7);
            }
            if (chartSeriesInfo.frequencyIndex == 11) {
                chartSeriesInfo.setFrequency(8);
                saveTechParam("TechParam_Frequency_" + stockCode,
                        (byte) 8);
            }
        }

        // Buying is flagged only for market-ten items whose cBuy is present, non-empty and not
        // "1". The null check must stay ahead of the equals calls.
        canBuy = (CommonUtility.isMarketTen(activity, stockItem)) && (stockItem.cBuy != null)
				&& (!stockItem.cBuy.equals("")) && (!stockItem.cBuy.equals("1"));

        ChartText.setConfig(canBuy, stockItem);

        updateFrequencyButtons();
    }

    private void selectChartIndex(int candleIndex) {
        if ((candleIndex == -1)
                || (chartData == null)) {
            chartMode = 0;
            if (touchListener != null) {
                touchListener.setMode(0);
            }
            rootLayout.findViewById(ViewIds.pnl_chart_ctrl).setVisibility(8);
        } else {
            // Clamp into 0..count-1, e.g. with 100 candles 120 becomes 99 and -5 becomes 0. With
            // an empty data set the result is -1, so the selection block below is skipped while
            // chartMode is still set to 3.
            candleIndex = Math.min(
                    chartData.getCount() - 1,
                    Math.max(0, candleIndex));
            chartMode = 3;
            if (!chartEnabled) {
                rootLayout.findViewById(ViewIds.pnl_chart_ctrl).setVisibility(
                        View.VISIBLE);
            }

        }

        mainChart.setSelect(candleIndex);
        chartDrawable.invalidateSelf();
        for (int i = 0; i < subChartIds.length; i++) {
            if ((subChartTypes[i] == 0) || (subCharts[i] == null)) {
                continue;
            }
            subCharts[i].setSelect(candleIndex);
        }

        // A valid selection hides the stock panel and becomes selectedIndex.
        if (candleIndex != -1) {
            stockPanelVisible = false;
            rootLayout.findViewById(ViewIds.pnl_stock).setVisibility(View.GONE);

            selectedIndex = candleIndex;
            ChartSelection times = mainChart.getTimeScale();
            // Scroll just far enough to bring the selection into the visible window: with start 40
            // and end 79, candle 85 scrolls by 6 and candle 30 by -10.
            int scrollBy = 0;
            if (candleIndex < times.startIndex) {
                scrollBy = candleIndex - times.startIndex;
            } else if (candleIndex > times.endIndex) {
                scrollBy = candleIndex - times.endIndex;
            }
            if (scrollBy != 0) {
                mainChart.scrollBy(scrollBy);
                for (int i = 0; i < subChartTypes.length; i++) {
                    if (subChartTypes[i] != 0 && subCharts[i] != null) {
                        subCharts[i].setTimeScale(times);
                    }
                }
                if (chartLayerA != null)
                    chartLayerA.setRange(times.startIndex, times.endIndex);
            }
        }

        mainChart.getTimeScale();
        if ((CommonInfo.showMode == 1)
                || (CommonInfo.showMode == 2)) {
            // With the chart enabled, a selection swaps chartAreaA for dataBarLayout, and no
            // selection swaps them back. INVISIBLE keeps both laid out in place.
            if (chartEnabled) {
                if (candleIndex == -1) {
                    chartAreaA.setVisibility(View.VISIBLE);
                    dataBarLayout.setVisibility(View.INVISIBLE);
                } else {
                    chartAreaA.setVisibility(View.INVISIBLE);
                    dataBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        updateDataBar();
        refreshLegend();
    }

}
