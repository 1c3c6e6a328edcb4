package com.drateto.function;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import java.util.Properties;

/**
 * Stock chart page with a main chart, up to three sub charts and a data bar showing one point's
 * open, close, high, low and volume.
 */
public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {
    private static int counterB = 0;
    private int chartType = -1;
    private boolean autoRefresh = true;
    private boolean canBuy = false;
    private LinearLayout subChartContainer = null;
    private RelativeLayout rootLayout = null;
    private LinearLayout chartAreaB;
    private FuturesNumberChartView chartView, fourthValueChart, fifthValueChart, mainChartD, boxTxtOpenFraction, boxTxtHiFraction,
                                   boxTxtLowFraction, boxTxtCloseFraction;
    private View chartAreaA;
    private TextView titleView, boxTxtTime;
    private TextView axisLabelB, boxTxtOpen, boxTxtHi, boxTxtLow, boxTxtClose, boxTxtVol, axisLabelC, axisLabelD, axisLabelE, axisLabelF;
    private LinearLayout dataBarLayout;
    private View chartDivider;
    private ChartView mainChart = null;
    /**
     * One entry per sub chart slot, with values 0..3 as handled in updateSubChartState. Only the
     * first slot starts in use.
     */
    private int[] subChartTypes = {2, 0, 0};
    /**
     * This and subCharts share the three slot indexes of subChartTypes.
     */
    private boolean[] subChartLoaded = {false, false, false};
    private ChartView[] subCharts = {null, null, null};
    private ChartDataSet chartData = null;
    /**
     * Selects the data bar content in updateDataBar: 0 and 1 show the chart area, 2 uses the last
     * point and 3 the selected point.
     */
    private int chartMode = 0;
    private boolean chartEnabled = false;
    private ChartOverlayDrawable chartDrawable = null;
    private TechChartConfig chartLayoutHelper;
    private com.drateto.variable.object.STKItem stockItem;
    private String stockCode;

    private java.util.Properties chartProperties;
    private UiHandler uiHandler;

    /**
     * Builds the sub chart formula picker for one sub chart slot.
     */
    private void showSubDiagramDialog(View relativeView, int subchartID, byte chartType) {
        /**設置項目類別*/
        String[] itemTypes;
        /**設置項目內容*/
        TechChartConfig.TechFormula[][] itemObjs;
        // The two extra groups are offered when either property is "Y". itemTypes and itemObjs are
        // parallel: label i names formula list i, so both must grow together.
        if ((AppConfig.getProperty("TechDiagramIncludeNewSub") != null && AppConfig.getProperty("TechDiagramIncludeNewSub").equals("Y"))
                || AppConfig.getProperty("ForceIncludeNewSub").equals("Y")) {
            itemTypes = new String[]{chartProperties.getProperty("COMMON"), chartProperties.getProperty("PRICE_AND_VOLUME"),
                    chartProperties.getProperty("BARGAINING_CHIP"), chartProperties.getProperty("FINANCE")};
            itemObjs = new TechChartConfig.TechFormula[][]{
                    chartLayoutHelper.preferredFormulas[1].toArray(new TechChartConfig.TechFormula[0])
                    , TechChartConfig.getFormulaGroups()[2][0]
                    , TechChartConfig.getFormulaGroups()[2][1]
                    , TechChartConfig.getFormulaGroups()[2][2]
            };
        } else {
            itemTypes = new String[]{chartProperties.getProperty("COMMON"), chartProperties.getProperty("PRICE_AND_VOLUME")};
            itemObjs = new TechChartConfig.TechFormula[][]{
                    chartLayoutHelper.preferredFormulas[1].toArray(new TechChartConfig.TechFormula[0])
                    , TechChartConfig.getFormulaGroups()[2][0]
            };
        }
        SubDiagramDialog dialog;
        dialog = new SubDiagramDialog(activity, this, subchartID, chartProperties.getProperty("SUB_DIAGRAM_INDEX"), chartType,
                itemTypes, itemObjs);
        // A layout that contains the popup container hosts the picker inline. Otherwise it floats
        // at 70% of the root width and 80% of its height, so a 1000x600 root gives 700x480.
        View pnlPopupWindow = rootLayout.findViewById(ViewIds.pnl_popup_window);
        if (pnlPopupWindow != null) {
            dialog.showInContainer(pnlPopupWindow);
        } else {
            dialog.showAsPopup(relativeView, (int) (rootLayout.getWidth() * .7), (int) (rootLayout.getHeight() * .8));
        }
    }

    private void showIndicatorDropdown() {
        // The list covers the rightmost third of the screen. On a 1080 px wide screen that is
        // offset 720 and width 360.
        stockListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 3.0F));
        stockListPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3f));
        stockListPopup.setAnchorView(slidingView);
        stockListPopup.show();
        titleTextView.setTextColor(highlightColor);
        updateTitle(stockItems.get(currentIndex));
        titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_up_solid_5_p);
        // Scrolls the list so the current stock is in view.
        stockListPopup.getListView().setSelection(currentIndex);
        stockListPopup.getListView().setPadding((int) DisplayUtil.dpToPx(activity, 5), 0, (int) DisplayUtil.dpToPx(activity, 5), 0);
        stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
        stockListPopup.getListView().setDividerHeight((int) DisplayUtil.dpToPx(activity, 1));
        // A cache colour hint of 0 stops the list from drawing a solid colour behind rows while
        // scrolling.
        stockListPopup.getListView().setCacheColorHint(0);
    }

    /**
     * Landscape shows the progress dialog directly. Every other requested orientation, including
     * unspecified, goes through the handler message.
     */
    private void showLoadingProgress() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ProgressHelper.showProgressDialog();
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(4, null));
        }
    }

    /**
     * Modes 0 and 1 show the chart area and hide the data bar. Modes 2 and 3 fill the data bar
     * from one data point: mode 2 uses the last point, mode 3 the point selected on mainChart. Any
     * other mode uses point 0. Null or empty chartData leaves the previous values on screen.
     */
    private void updateDataBar() {
        if ((chartMode == 0) || (chartMode == 1))
        {
            chartAreaA.setVisibility(View.VISIBLE);
            dataBarLayout.setVisibility(View.GONE);
            // The divider is only shown when chartEnabled is false; otherwise its visibility is
            // left as it was.
            if (chartDivider != null)
                if (!chartEnabled)
                    chartDivider.setVisibility(View.VISIBLE);
        } else {
            if (chartDivider != null)
                chartDivider.setVisibility(View.GONE);
            // While chartEnabled is true the chart area is not hidden and the data bar is not
            // shown, yet its values are still written below.
            if (!chartEnabled) {
                chartAreaA.setVisibility(View.GONE);
                dataBarLayout.setVisibility(View.VISIBLE);
            }
            if (chartData != null && chartData.getCount() != 0) {

                int dataIndex = 0;
                if (chartMode == 2) {
                    dataIndex = chartData.getCount() - 1;
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_hide).setVisibility(View.VISIBLE);
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_close).setVisibility(View.GONE);
                } else if (chartMode == 3) {
                    dataIndex = mainChart.getSelect();
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_hide).setVisibility(View.GONE);
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_close).setVisibility(View.VISIBLE);
                }
                // YC is the previous point's close and the base every price colour is compared
                // against. For dataIndex 5 it is close(4). At index 0 it falls back to close(0),
                // but that point is painted yellow anyway.
                double YC = 0;
                {
                    if (dataIndex - 1 <= -1) {
                        YC = chartData.getClose(0);
                    } else {
                        YC = chartData.getClose(dataIndex - 1);
                    }
                }
                titleView.setTextColor(Color.YELLOW);
                titleView.setText(chartData.getTimeText(dataIndex));

                boxTxtTime.setTextColor(Color.YELLOW);
                boxTxtTime.setText(chartData.getTimeText(dataIndex));
                boxTxtTime.invalidate();
                // The first point has no earlier close to compare with, so its open is always
                // yellow. The same rule applies to close, high and low below.
                if (dataIndex == 0) {
                    axisLabelB.setTextColor(Color.YELLOW);
                    chartView.setTextColor(Color.YELLOW);
                    boxTxtOpen.setTextColor(Color.YELLOW);
                    boxTxtOpenFraction.setTextColor(Color.YELLOW);
                } else {
                    axisLabelB.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                    chartView.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                    boxTxtOpen.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                    boxTxtOpenFraction.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                }
                // canBuy picks the fraction views over the plain text views. Each pair is toggled
                // so exactly one of the two is visible.
                if (canBuy) {
                    axisLabelB.setVisibility(View.GONE);
                    chartView.setVisibility(View.VISIBLE);
                    chartView.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getOpen(dataIndex), stockItem, null));
                } else {
                    chartView.setVisibility(View.GONE);
                    axisLabelB.setVisibility(View.VISIBLE);
                    axisLabelB.setText(chartData.getOpenText(dataIndex));

                }
                if (canBuy) {
                    boxTxtOpen.setVisibility(View.GONE);
                    boxTxtOpenFraction.setVisibility(View.VISIBLE);
                    boxTxtOpenFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtOpenFraction.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getOpen(dataIndex), stockItem, null));
                } else {
                    boxTxtOpenFraction.setVisibility(View.GONE);
                    boxTxtOpen.setVisibility(View.VISIBLE);
                    boxTxtOpen.setText(chartData.getOpenText(dataIndex));
                }

                if (dataIndex == 0) {
                    axisLabelC.setTextColor(Color.YELLOW);
                    mainChartD.setTextColor(Color.YELLOW);
                    boxTxtClose.setTextColor(Color.YELLOW);
                    boxTxtCloseFraction.setTextColor(Color.YELLOW);
                } else {
                    axisLabelC.setTextColor(colorForChange(YC, chartData.getClose(dataIndex)));
                    mainChartD.setTextColor(colorForChange(YC, chartData.getClose(dataIndex)));
                    boxTxtClose.setTextColor(colorForChange(YC, chartData.getClose(dataIndex)));
                    boxTxtCloseFraction.setTextColor(colorForChange(YC, chartData.getClose(dataIndex)));
                }
                if (canBuy) {
                    axisLabelC.setVisibility(View.GONE);
                    mainChartD.setVisibility(View.VISIBLE);
                    mainChartD.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getClose(dataIndex), stockItem, null));
                } else {
                    mainChartD.setVisibility(View.GONE);
                    axisLabelC.setVisibility(View.VISIBLE);
                    axisLabelC.setText(chartData.getCloseText(dataIndex));

                }
                if (canBuy) {
                    boxTxtClose.setVisibility(View.GONE);
                    boxTxtCloseFraction.setVisibility(View.VISIBLE);
                    boxTxtCloseFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtCloseFraction.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getClose(dataIndex), stockItem, null));
                } else {
                    boxTxtCloseFraction.setVisibility(View.GONE);
                    boxTxtClose.setVisibility(View.VISIBLE);
                    boxTxtClose.setText(chartData.getCloseText(dataIndex));
                }
                if (dataIndex == 0) {
                    axisLabelD.setTextColor(Color.YELLOW);
                    fourthValueChart.setTextColor(Color.YELLOW);
                    boxTxtHi.setTextColor(Color.YELLOW);
                    boxTxtHiFraction.setTextColor(Color.YELLOW);
                } else {
                    axisLabelD.setTextColor(colorForChange(YC, chartData.getHigh(dataIndex)));
                    fourthValueChart.setTextColor(colorForChange(YC, chartData.getHigh(dataIndex)));
                    boxTxtHi.setTextColor(colorForChange(YC, chartData.getHigh(dataIndex)));
                    boxTxtHiFraction.setTextColor(colorForChange(YC, chartData.getHigh(dataIndex)));
                }
                if (canBuy) {
                    axisLabelD.setVisibility(View.GONE);
                    fourthValueChart.setVisibility(View.VISIBLE);
                    fourthValueChart.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getHigh(dataIndex), stockItem, null));
                } else {
                    fourthValueChart.setVisibility(View.GONE);
                    axisLabelD.setVisibility(View.VISIBLE);
                    axisLabelD.setText(chartData.getHighText(dataIndex));
                }
                if (canBuy) {
                    boxTxtHi.setVisibility(View.GONE);
                    boxTxtHiFraction.setVisibility(View.VISIBLE);
                    boxTxtHiFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtHiFraction.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getHigh(dataIndex), stockItem, null));
                } else {
                    boxTxtHiFraction.setVisibility(View.GONE);
                    boxTxtHi.setVisibility(View.VISIBLE);
                    boxTxtHi.setText(chartData.getHighText(dataIndex));
                }
                if (dataIndex == 0) {
                    axisLabelE.setTextColor(Color.YELLOW);
                    fifthValueChart.setTextColor(Color.YELLOW);
                    boxTxtLow.setTextColor(Color.YELLOW);
                    boxTxtLowFraction.setTextColor(Color.YELLOW);
                } else {
                    axisLabelE.setTextColor(colorForChange(YC, chartData.getLow(dataIndex)));
                    fifthValueChart.setTextColor(colorForChange(YC, chartData.getLow(dataIndex)));
                    boxTxtLow.setTextColor(colorForChange(YC, chartData.getLow(dataIndex)));
                    boxTxtLowFraction.setTextColor(colorForChange(YC, chartData.getLow(dataIndex)));
                }
                if (canBuy) {
                    axisLabelE.setVisibility(View.GONE);
                    fifthValueChart.setVisibility(View.VISIBLE);
                    fifthValueChart.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getLow(dataIndex), stockItem, null));
                } else {
                    fifthValueChart.setVisibility(View.GONE);
                    axisLabelE.setVisibility(View.VISIBLE);
                    axisLabelE.setText(chartData.getLowText(dataIndex));
                }
                if (canBuy) {
                    boxTxtLow.setVisibility(View.GONE);
                    boxTxtLowFraction.setVisibility(View.VISIBLE);
                    boxTxtLowFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtLowFraction.setText(com.drateto.widget.format.FractionFormatter.formatValue(chartData.getLow(dataIndex), stockItem, null));
                } else {
                    boxTxtLowFraction.setVisibility(View.GONE);
                    boxTxtLow.setVisibility(View.VISIBLE);
                    boxTxtLow.setText(chartData.getLowText(dataIndex));
                }
                // Volume has no previous value to compare with, so it is always yellow.
                axisLabelF.setTextColor(Color.YELLOW);
                boxTxtVol.setTextColor(Color.YELLOW);
                String vol = Long.toString(chartData.getVolume(dataIndex));
                vol = com.drateto.appwidget.util.VolumeFormatter.formatVolume(activity, stockItem.marketType, vol);
                axisLabelF.setText(vol);
                boxTxtVol.setText(vol);
            }
        }
    }

    /**
     * Returns the widest number of digits after the decimal point among the seven quote fields of
     * stockItem and the given price strings. Returns 0 when stockItem is null. A string without a
     * point adds nothing.
     */
    private int getPriceDecimalPlaces(String[] priceList) {
        if (stockItem == null) {
            return 0;
        }
        String[] valuesToCheck = {
                stockItem.open,
                stockItem.hi,
                stockItem.low,
                stockItem.deal,
                stockItem.upPrice,
                stockItem.downPrice,
                stockItem.yClose,
        };
        int currentPoint = 0;
        // The bound 7 matches the seven entries of valuesToCheck. Adding a field means changing
        // both.
        for (int i = 0; i < 7; i++) {
            if ((valuesToCheck[i] != null) && (valuesToCheck[i].length() > 0)) {
                // Quote fields are measured after formatting, so their trailing zeros do count,
                // unlike entries of priceList.
                valuesToCheck[i] = PriceFormatter.formatPrice(activity, stockItem, valuesToCheck[i]);
                int point = valuesToCheck[i].indexOf(".");
                if (point > -1) {
                    // For "23.45" the point is at 2, giving 5 - 2 - 1 = 2 places.
                    currentPoint = Math.max(currentPoint, valuesToCheck[i].length() - point - 1);
                }
            }
        }
        if (((priceList != null) && (priceList.length > 0))) {
            for (int i = 0; i < priceList.length; i++) {
                if (priceList[i] != null && priceList[i].length() > 0) {
                    int point = priceList[i].indexOf(".");
                    if (point > -1) {
                        String temp = priceList[i];
                        // trailing zeros do not count as decimal places
                        while (true) {
                            if (temp.endsWith("0")) {
                                temp = temp.substring(0, temp.length() - 1);
                            } else {
                                break;
                            }
                        }
                        currentPoint = Math.max(currentPoint, temp.length() - point - 1);
                    }
                }
            }
        }
        return currentPoint;
    }

    // Switches the display state (0 to 3) of the three sub charts, then refreshes their buttons.
    private void updateSubChartState(int subchartIndex, int state) {
        // State 0 marks an unused slot: every loop skips slots holding 0. State 3 can be held by
        // at most one slot. Other in-use slots get 1, so {2,2,2} with index 1 becomes {1,3,1}. For
        // state 3 an index outside 0..2 turns every in-use slot into 1. States 1 and 2 index the
        // array directly, so subchartIndex must be 0..2. Any other state value only refreshes the
        // buttons.
        if (state == 3) {
            for (int i = 0; i < 3; i++) {
                if (subChartTypes[i] != 0) {
                    if (subchartIndex == i) {
                        subChartTypes[i] = 3;
                    } else {
                        subChartTypes[i] = 1;
                    }
                }
            }
        } else {
            if (state == 2) {
                // If the target is not the slot holding 3, it becomes 2 and the first slot holding
                // 3 drops to 2. If the target already holds 3, every in-use slot becomes 2. A
                // target that held 0 is set to 2 as well and so counts as in use afterwards.
                if (subChartTypes[subchartIndex] != 3) {
                    subChartTypes[subchartIndex] = 2;
                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] == 3) {
                            subChartTypes[i] = 2;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] != 0) {
                            subChartTypes[i] = 2;
                        }
                    }
                }
            } else {
                // Once the target drops to 1, a single remaining slot with 2 is promoted to 3. For
                // example {2,2,0} with index 0 gives {1,2,0}, then {1,3,0}. With two or more slots
                // still at 2, nothing is promoted.
                if (state == 1) {
                    subChartTypes[subchartIndex] = 1;
                    int autoCount = 0;
                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] == 2) {
                            autoCount++;
                        }
                    }
                    if (autoCount == 1) {
                        for (int i = 0; i < 3; i++) {
                            if (subChartTypes[i] == 2) {
                                subChartTypes[i] = 3;
                                break;
                            }
                        }
                    }
                }
            }
        }
        updateSubChartButtons();
    }

    /**
     * Applies the panel visibility and sizes for the current chart state.
     */
    private void updateChartLayout() {
        try {
            // Without chartEnabled all three sub charts are marked loaded and the panels are sized
            // from the stored parameters. Only the landscape and portrait request values resize.
            // Any other requested orientation leaves the sizes as they are.
            if (!chartEnabled) {
                subChartLoaded = new boolean[]{true, true, true};
                chartLayoutHelper.loadParams();
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    resizeChartPanels(chartLayoutHelper.getLandscapeLayout());
                } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    resizeChartPanels(chartLayoutHelper.getPortraitLayout());
                }
                chartAreaA.setVisibility(View.VISIBLE);
                chartDivider.setVisibility(View.VISIBLE);
            } else {
                chartAreaA.setVisibility(View.VISIBLE);
                chartDivider.setVisibility(View.GONE);
                rootLayout.findViewById(ViewIds.btn_chart_main_point).setVisibility(View.GONE);
                rootLayout.findViewById(ViewIds.btn_chart_sub1).setVisibility(View.GONE);
                rootLayout.findViewById(ViewIds.pnl_chart_full).setVisibility(View.GONE);
                rootLayout.findViewById(ViewIds.btn_chart_sub1_zoom).setVisibility(View.GONE);
                rootLayout.findViewById(ViewIds.btn_split).setVisibility(View.GONE);
                // Chart type 2 hides all sub charts and the lower panel, and the upper panel takes
                // the whole height with weight 1.
                if (chartType == 2) {
                    // The frequency is stored per stock code and defaults to 6 when nothing is
                    // stored.
                    byte freq = readFirstByte("TechParam_Frequency_" + stockCode, (byte) 6);
                    if (rootLayout.findViewById(ViewIds.frequencySelect) != null) {
                        Button freqButton = (Button) chartAreaB.findViewWithTag((int) freq);
                    }
                    subChartContainer.setVisibility(View.VISIBLE);
                    rootLayout.findViewById(ViewIds.pnl_chart_dn).setVisibility(View.GONE);
                    rootLayout.findViewById(ViewIds.pnl_chart_main_value_layout).setVisibility(View.GONE);
                    if (rootLayout.findViewById(ViewIds.pnlTopInfoBar) != null) {
                        rootLayout.findViewById(ViewIds.pnlTopInfoBar).setVisibility(View.VISIBLE);
                    }
                    // The first two sub charts must exist here; only the third may be null.
                    subCharts[0].setVisibility(View.GONE);
                    rootLayout.findViewById(ViewIds.pnl_chart_sub1).setVisibility(View.GONE);
                    subCharts[1].setVisibility(View.GONE);
                    rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.GONE);
                    if (subCharts[2] != null) {
                        subCharts[2].setVisibility(View.GONE);
                        rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams pnlUp = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_up).getLayoutParams();
                    // Fresh params replace the existing ones, so only width, zero height and
                    // weight are kept. Any margins on the old params are dropped.
                    pnlUp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    pnlUp.weight = 1;
                    rootLayout.findViewById(ViewIds.pnl_chart_up).setLayoutParams(pnlUp);
                    rootLayout.requestLayout();
                } else {
                    updateFrequencyText("");
                    PackageManager packageManager = activity.getPackageManager();
                    int targetSdk = 0;
                    try {

                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
                        if (applicationInfo != null) {
                            targetSdk = applicationInfo.targetSdkVersion;
                        }
                    } catch (Exception ex) {
                        // target SDK stays 0 when it cannot be read
                    }
                    rootLayout.findViewById(ViewIds.pnl_chart_dn).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams pnlUp = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_up).getLayoutParams();
                    pnlUp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    // The weights split the leftover height of the two panels. With target SDK 26
                    // or higher on API 24 or higher, up gets 2 and down gets 1; otherwise the
                    // split is reversed. For 900 px that gives 600/300 versus 300/600. A target
                    // SDK that could not be read stays 0 and takes the 1:2 split.
                    if (targetSdk >= 26 && PhoneInfo.sdkVersionCode >= 24) {
                        pnlUp.weight = 2;
                    } else {
                        pnlUp.weight = 1;
                    }
                    rootLayout.findViewById(ViewIds.pnl_chart_up).setLayoutParams(pnlUp);
                    LinearLayout.LayoutParams pnlDn = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_dn).getLayoutParams();
                    pnlDn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

                    if (targetSdk >= 26 && PhoneInfo.sdkVersionCode >= 24) {
                        pnlDn.weight = 1;
                    } else {
                        pnlDn.weight = 2;
                    }
                    rootLayout.findViewById(ViewIds.pnl_chart_dn).setLayoutParams(pnlDn);
                    if (rootLayout.findViewById(ViewIds.pnlTopInfoBar) != null) {
                        rootLayout.findViewById(ViewIds.pnlTopInfoBar).setVisibility(View.VISIBLE);
                    }
                    rootLayout.findViewById(ViewIds.pnl_chart_up).invalidate();
                    rootLayout.findViewById(ViewIds.pnl_chart_dn).invalidate();
                    if (rootLayout.findViewById(ViewIds.pnl_chart_main_value_layout) != null) {
                        rootLayout.findViewById(ViewIds.pnl_chart_main_value_layout).setVisibility(View.VISIBLE);
                    }
                    subChartContainer.setVisibility(View.VISIBLE);
                    subCharts[0].setVisibility(View.VISIBLE);
                    if (rootLayout.findViewById(ViewIds.pnl_chart_sub1) != null) {
                        rootLayout.findViewById(ViewIds.pnl_chart_sub1).setVisibility(View.VISIBLE);
                    }
                    subCharts[1].setVisibility(View.GONE);
                    if (rootLayout.findViewById(ViewIds.pnl_chart_sub2) != null) {
                        rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.GONE);
                    }
                    if (subCharts[2] != null) {
                        subCharts[2].setVisibility(View.GONE);
                        rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.GONE);
                    }
                    rootLayout.requestLayout();

                }
            }
        } catch (NullPointerException nullPointEX) {
            nullPointEX.printStackTrace();
        }
    }

}
