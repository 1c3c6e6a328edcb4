package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.ChartInfoBar;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.AppPreferences;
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
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import app.calnodex.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.SimpleDateFormat;
import java.util.Properties;

public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {
    private int chartMode = 0;
    private static final int CHART_MODE_DEFAULT = 0;
    private static final int CHART_MODE_ZOOM = 1;
    private static final int CHART_MODE_AUTO_FIT = 2;

    private boolean headerCollapsed = false;
    private boolean chartVisible = false;

    private RelativeLayout rootLayout = null;

    private ChartView mainChart = null;

    private int[] subChartModes = {2, 0, 0};
    private ChartView[] subCharts = {null, null, null};


    private HistoryTask chartController = null;

    private static int dataLength = 0;
    private static int activeCount = 0;
    private AbstractIndicator[] subChartData = {null, null, null};


    private static AbstractIndicator chartStyle;
    private static AbstractIndicator compareLayer;

    private ChartInfoBar mainChartInfo;

    int[] subChartIds = {ViewIds.chart_sub1, ViewIds.chart_sub2, ViewIds.chart_sub3};

    private ChartDataSet chartData = null;
    private ChartOverlayDrawable chartDrawable = null;
    private long lastUpdateTime;

    private int selectedIndex = -1;

    private ViewGroup chartContainer = null;

    private TechChartConfig chartConfig;
    private String techParamSuffix;
    private boolean flipRequested = false;
    private boolean isAutoRefresh = true;
    private boolean autoRefresh = true;
    private boolean dataReady = false;
    private boolean cacheEnabled = false;
    private String refreshInterval2 = String.valueOf(300);
    private LinearLayout contentView;
    private View frequencyLayout;

    private String[] cachedLabels = new String[7];
    private String[] cachedValues = new String[7];

    private FrequencyConfig requestParams;
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();

    private STKItem stockItem;
    private int lastRequestId = -999;
    private boolean isLandscape = false;
    private boolean dataReceived = false;

    private int inquiryPosition;

    private TextView titleView;
    protected Drawable background;

    private Properties messageProps;

    private class RefreshHandler extends Handler {

        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void restartTimer() {
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000);
        }

        public void markTime() {
            System.currentTimeMillis();
        }
    }

    // Blocks are separated by \u0003, tags by \u0002; tag D holds newline-separated bars "time,p1,p2,p3,p4,volume"
    private void parseSubChartData(String frequency, FrequencyConfig requestParams, ChartDataSet chartData, byte[] data) {
        String field_separator = String.valueOf('\u0002');
        String data_separator = String.valueOf('\u0003');
        String KLine = StockDetailHelper.decodeUtf8(CommonUtility.copyBytes(data));
        if (KLine.length() > 0) {
            String[] blockArray = KLine.split(data_separator);
            for (int i = 0; i < blockArray.length; i++) {
                String[] tagArray = blockArray[i].split(field_separator);
                for (int j = 0; j < tagArray.length; j++) {
                    String tag = tagArray[j];
                    String[] kv = tag.split("=");
                    if (kv[0].equalsIgnoreCase("S")) {
                        String symbol = kv[1];
                    } else if (kv[0].equalsIgnoreCase("T")) {
                        // time tag is not used
                    } else if (kv[0].equalsIgnoreCase("C")) {
                        String _frequency = kv[1];
                    } else if (kv[0].equalsIgnoreCase("D")) {
                        if (kv.length > 1) {
                            String[] data_array = kv[1].split("\n");
                            boolean rawData = stockItem.specialTag != null && stockItem.specialTag.containsKey("I_E3");
                            activeCount = data_array.length;
                            for (int k = 0; k < data_array.length; k++) {
                                String[] bar = data_array[k].split(",");
                                long dt = rawData ? Long.parseLong(bar[0]) : Long.parseLong(PriceFormatter.format(activity, stockItem, bar[0]));
                                float lp = rawData ? Float.parseFloat(StockItemUtil.convertValue(stockItem.specialTag, bar[1])) : Float.parseFloat(PriceFormatter.format(activity, stockItem, bar[1]));
                                float hp = rawData ? Float.parseFloat(StockItemUtil.convertValue(stockItem.specialTag, bar[2])) : Float.parseFloat(PriceFormatter.format(activity, stockItem, bar[2]));
                                float op = rawData ? Float.parseFloat(StockItemUtil.convertValue(stockItem.specialTag, bar[3])) : Float.parseFloat(PriceFormatter.format(activity, stockItem, bar[3]));
                                float nop = rawData ? Float.parseFloat(StockItemUtil.convertValue(stockItem.specialTag, bar[4])) : Float.parseFloat(PriceFormatter.format(activity, stockItem, bar[4]));
                                long vol = bar[5].indexOf(".") > -1 ? (long) Float.parseFloat(bar[5]) : Long.parseLong(bar[5]);
                                chartData.addBar(dt, lp, nop, hp, op, vol);
                            }
                            dataLength = getPriceDecimals();
                            chartData.setDecimalPlaces(dataLength);
                            compareLayer.setDecimals(dataLength);
                            chartStyle.setDecimals(dataLength);
                            chartData.itemType = stockItem.type;
                        }
                    }
                }
            }
        }
    }


    private void toggleOrientation() {
        chartConfig.saveParams();
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = true;
        } else {
            sendFunctionCode();
            if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                getFragmentManager().Z0();
            } else if (CommonInfo.showMode == 2) {
                getFragmentManager().Z0();
            }
        }
    }


    private void requestQuote() {
        if (stockItem.error != null) {
            return;
        }
        dataReceived = false;
        showLoading();
        final String code = stockItem.code;
        int manager = MarketCodes.resolveMarket(code);
        if (manager == -1) {
            ToastUtil.showMessage(activity, "無此報價權限");
            dismissLoading();
            return;
        }
        RDXTelegram.sendTelegram(manager, RDXTelegram.buildPushQueryTempCustomUrl(code, "2"), null, new TelegramCallback() {
            @Override
            public void callback(Response ps) {
                dismissLoading();
                if (ps.status == 0 && ps.errorCode == 0) {
                    STKItem item = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(ps.data)).items.get(0);
                    StockItemUtil.updateItem(stockItem, item);
                    if (stockItem.error == null) {
                        if (!isTemporary) {
                            RDXTelegram.registerPushCode(stockItem.code);
                            stockItems.set(itemTable.getInt(item.code), stockItem);
                            StockDetailHelper.getSharedBundle().putParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST, stockItems);
                        }
                        if (!NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
                            NetworkManager.peekInstance().addMonitorListener(pushListener);
                        }
                        stockItems.set(currentIndex, stockItem);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSubChartVisibility(true);
                                if (!isTemporary) {
                                    flipRequested = true;
                                }
                                isAutoRefresh = true;
                                reloadStockView();

                                if (titleSlidingView != null) {
                                    try {
                                        if (stockItems.get(currentIndex).marketType.equals("11")) {
                                            titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                        } else if (stockItems.get(currentIndex).marketType.equals("12")) {
                                            titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                        } else if (stockItems.get(currentIndex).marketType.equals("13")) {
                                            titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                        } else {
                                            titleSlidingView.setTextName(stockItems.get(currentIndex).name);
                                        }
                                    } catch (Exception e) {
                                        titleSlidingView.setTextName(stockItems.get(currentIndex).name);
                                        e.printStackTrace();
                                    }
                                }
                                if (slidingView != null) {
                                    try {
                                        if (stockItems.get(currentIndex).marketType.equals("11")) {
                                            slidingView.setTextName(stockItems.get(currentIndex).code);
                                        } else if (stockItems.get(currentIndex).marketType.equals("12")) {
                                            slidingView.setTextName(stockItems.get(currentIndex).code);
                                        } else if (stockItems.get(currentIndex).marketType.equals("13")) {
                                            slidingView.setTextName(stockItems.get(currentIndex).code);
                                        } else {
                                            slidingView.setTextName(stockItems.get(currentIndex).name);
                                        }
                                    } catch (Exception e) {
                                        slidingView.setTextName(stockItems.get(currentIndex).name);
                                        e.printStackTrace();
                                    }
                                }

                                refreshRightMenu();
                            }
                        });
                    }
                } else {
                    ToastUtil.showMessage(activity, ps.message);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.showMessage(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                dismissLoading();
            }
        });
    }

    // Applies the main chart's time scale to the sub charts and keeps the selection inside it
    private void syncTimeScale() {
        ChartSelection timeScale = mainChart.getTimeScale();
        for (int i = 0; i < subChartModes.length; i++) {
            if (subChartModes[i] == CHART_MODE_DEFAULT) continue;
            if (subCharts[i] == null) continue;
            subCharts[i].setTimeScale(timeScale);
        }
        int index = timeScale.index;

        if (index != -1) {
            if (index < timeScale.anchor) {
                selectIndex(timeScale.anchor);
            } else if (index > timeScale.offset) {
                selectIndex(timeScale.offset);
            }
        }

        if (mainChartInfo != null) {
            mainChartInfo.setRange(timeScale.anchor, timeScale.offset);
        }

        refreshChartValues();
        chartDrawable.invalidateSelf();
    }


    private void updateSubChartIcons() {
        for (int i = 0; i < subChartButtonIds.length; i++) {
            if (subCharts[i] == null) continue;
            ImageView icon = (ImageView) rootLayout.findViewById(subChartZoomIds[i]);
            switch (subChartModes[i]) {
                case CHART_MODE_ZOOM:
                    icon.setImageResource(DrawableIds.slt_ico_extend);
                    icon.invalidate();
                    subCharts[i].setVisibility(View.GONE);
                    subCharts[i].requestLayout();
                    break;
                case CHART_MODE_AUTO_FIT:
                    icon.setImageResource(DrawableIds.slt_ico_mini);
                    icon.invalidate();
                    subCharts[i].setVisibility(View.VISIBLE);
                    subCharts[i].requestLayout();
                    break;
                case 3:
                    icon.setImageResource(DrawableIds.slt_ico_shrink);
                    icon.invalidate();
                    subCharts[i].setVisibility(View.VISIBLE);
                    subCharts[i].requestLayout();
                    break;
            }
        }
    }

    private void saveTechParam(String key, byte value) {
        byte[] temp = {value};
        PreferenceUtil.saveData(activity, key, temp);
    }

    int[] subChartZoomIds = {ViewIds.btn_chart_sub1_zoom,
            ViewIds.btn_chart_sub2_zoom, ViewIds.btn_chart_sub3_zoom};

    int[] subChartButtonIds = {ViewIds.btn_chart_sub1,
            ViewIds.btn_chart_sub2, ViewIds.btn_chart_sub3};

    // Sizes the lower chart panel; -1 uses the default height
    private void layoutCharts(int height) {
        Resources res = activity.getResources();
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float actionBarSize = ta.getDimension(0, 0);
        ta.recycle();

        ViewGroup chartPanel = (ViewGroup) ((ViewGroup) this.rootLayout.findViewById(ViewIds.pnl_chart))
                .findViewById(ViewIds.pnl_chart_dn);

        int itemSize = (int) DisplayUtil.getScreenHeight(activity) - (int) actionBarSize - (int) DateUtil.getStatusBarHeight(activity) -
                DisplayUtil.getNavigationBarHeight(activity);
        int maxHeight = (itemSize) / 2;

        if (height == -1) height = maxHeight - 10;

        int min = 0;
        if (selectedIndex != 2) {
            for (int i = 0; i < subChartModes.length; i++) {

                if (subChartModes[i] == CHART_MODE_DEFAULT) continue;
                min += res.getDimensionPixelSize(DimenRes.dmn_pnl_chart_sub_height);
            }
        }

        if (height > maxHeight) height = maxHeight;
        if (height < min) height = min;

        LinearLayout.LayoutParams lpMaxHeight;
        if (height == min) {
            lpMaxHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.0f);
        } else {
            lpMaxHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1.0f);
        }

        for (int i = 0; i < subChartModes.length; i++) {
            if (subCharts[i] == null) continue;
            subCharts[i].setLayoutParams(lpMaxHeight);
        }
        chartPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0.0f));

        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            chartConfig.setHeightDnH(height);
        } else {
            chartConfig.setHeightDnV(height);
        }

        chartConfig.saveParams();
    }

    private void updateFrequencyLabel(String frequency) {
        if (CommonInfo.showMode != 2 || AppPreferences.values.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) != 2)
            frequency = "";
        if (!chartVisible || mainChart == null)
            return;

        ((ChartView) rootLayout.findViewById(ViewIds.chart_main)).setChartFrequencyText(frequency);
        ((ChartView) rootLayout.findViewById(ViewIds.chart_main)).invalidate();
    }

    private void setStockItem(STKItem item, boolean isCompare) {
        stockItem = item;
        cachedLabels = new String[7];
        cachedValues = new String[7];

        if (!"01".equals(item.marketType) && !"02".equals(stockItem.marketType) || "ZZ".equals(stockItem.type)) {
            if (requestParams.mode == 9) {
                requestParams.setFrequency(6);
                saveTechParam("TechParam_Frequency_" + techParamSuffix, (byte) 6);
            }
            if (requestParams.mode == 10) {
                requestParams.setFrequency(7);
                saveTechParam("TechParam_Frequency_" + techParamSuffix, (byte) 7);
            }
            if (requestParams.mode == 11) {
                requestParams.setFrequency(8);
                saveTechParam("TechParam_Frequency_" + techParamSuffix, (byte) 8);
            }
        }

        if (CommonUtility.isMarketTen(activity, stockItem) && stockItem.cBuy != null &&
                !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1")) {
            dataReady = true;
        } else {
            dataReady = false;
        }

        ChartText.setConfig(dataReady, stockItem);
    }

    private void selectIndex(int index) {
        if (index != -1 && this.chartData != null) {
            index = Math.min(this.chartData.getCount() - 1, Math.max(0, index));
            chartMode = 3;

            if (!chartVisible)
                rootLayout.findViewById(ViewIds.pnl_chart_ctrl).setVisibility(View.VISIBLE);
        } else {
            chartMode = 0;
            if (touchListener != null) {
                touchListener.setTouchMode(0);
            }

            rootLayout.findViewById(ViewIds.pnl_chart_ctrl).setVisibility(View.GONE);
        }

        mainChart.setSelect(index);
        chartDrawable.invalidateSelf();

        for (int i = 0; i < subChartIds.length; i++) {
            if (subChartModes[i] == CHART_MODE_DEFAULT) continue;
            if (subCharts[i] == null) continue;

            subCharts[i].setSelect(index);
        }

        if (index != -1) {
            headerCollapsed = false;
            rootLayout.findViewById(ViewIds.pnl_stock).setVisibility(View.GONE);
            inquiryPosition = index;
            int offset;
            ChartSelection timeScale = mainChart.getTimeScale();

            // scroll so that the selected bar lies inside the visible range
            if (index < timeScale.anchor) {
                offset = index - timeScale.anchor;
            } else {
                if (index <= timeScale.offset) {
                    offset = 0;
                } else {
                    offset = index - timeScale.offset;
                }
            }

            if (offset != 0) {
                mainChart.scrollBy(offset);

                for (int i = 0; i < subChartModes.length; i++) {
                    if (subChartModes[i] == CHART_MODE_DEFAULT) continue;
                    if (subCharts[i] == null) continue;
                    subCharts[i].setTimeScale(timeScale);
                }

                if (mainChartInfo != null) {
                    mainChartInfo.setRange(timeScale.anchor, timeScale.offset);
                }
            }
        }

        mainChart.getTimeScale();
        if (CommonInfo.showMode == 1 || CommonInfo.showMode == 2) {
            if (chartVisible) {
                if (index == -1) {
                    frequencyLayout.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.INVISIBLE);
                } else {
                    frequencyLayout.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        }

        refreshDataBar();
        refreshChartValues();
    }

    private void showDiagramMenu(View v, int index, byte chartMain) {
        String[] categoryTextList;
        TechChartConfig.TechFormula[][] formula;
        if (configProps.getProperty("TechDiagramIncludeNewSub") != null && configProps.getProperty("TechDiagramIncludeNewSub").equals("Y") || configProps.getProperty("ForceIncludeNewSub").equals("Y")) {
            categoryTextList = new String[]{messageProps.getProperty("COMMON"), messageProps.getProperty("PRICE_AND_VOLUME"), messageProps.getProperty("BARGAINING_CHIP"), messageProps.getProperty("FINANCE")};
            formula = new TechChartConfig.TechFormula[][]{chartConfig.preferredFormulas[1].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[2][0], TechChartConfig.getFormulaGroups()[2][1], TechChartConfig.getFormulaGroups()[2][2]};
        } else {
            categoryTextList = new String[]{messageProps.getProperty("COMMON"), messageProps.getProperty("PRICE_AND_VOLUME")};
            formula = new TechChartConfig.TechFormula[][]{chartConfig.preferredFormulas[1].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[2][0]};
        }
        SubDiagramDialog dialog = new SubDiagramDialog(activity, this, index, messageProps.getProperty("SUB_DIAGRAM_INDEX"), chartMain, categoryTextList, formula);
        View pnl_popup_window = rootLayout.findViewById(ViewIds.pnl_popup_window);
        if (pnl_popup_window != null) {
            dialog.showInView(pnl_popup_window);
        } else {
            dialog.showAsPopup(v, (int) (rootLayout.getWidth() * 0.7), (int) (rootLayout.getHeight() * 0.8));
        }
    }

    private void showSpinnerPopup() {
        stockListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 3.0F));

        stockListPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3.0F));

        stockListPopup.setAnchorView(slidingView);

        stockListPopup.show();
        titleTextView.setTextColor(highlightColor);
        updateTitle(stockItems.get(currentIndex));

        titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_up_solid_5_p);
        stockListPopup.getListView().setSelection(currentIndex);

        stockListPopup.getListView().setPadding((int) DisplayUtil.dpToPx(activity, 5), 0,
                (int) DisplayUtil.dpToPx(activity, 5), 0);
        stockListPopup.getListView().setDivider(new ColorDrawable(0xFF000000));
        stockListPopup.getListView().setDividerHeight((int) DisplayUtil.dpToPx(activity, 1));
        stockListPopup.getListView().setCacheColorHint(0);
    }
}
