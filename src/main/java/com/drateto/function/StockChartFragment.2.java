package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.ChartLayer;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.indicator.PointIndicator;
import com.drateto.finance.chart.resource.ChartResources;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import java.util.ArrayList;
import java.util.Properties;

public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener

{
    /**
     * Static fields are shared by every instance of this fragment. updateMainLayers replaces both
     * layers, so the last instance to call it owns the layers the others see.
     */
    private static AbstractIndicator overlayLayer;
    private static AbstractIndicator compareLayer;
    /**
     * Static and shared like the layers above. It is passed to setDecimals on both main-chart
     * layers.
     */
    private static int dataLength = 0;
    private static int activeCount = 0;
    private RelativeLayout rootLayout = null;
    private TextView titleView;
    private TextView closePriceView, highText,  lowText, closeText, volumeText;
    private TextView agentNameView;
    private FuturesNumberChartView changeValueChart = null, futuresChart = null, lowFractionChart = null, closeFractionChart = null;
    private ImageView arrowIcon;
    private String techParamSuffix;
    private LinearLayout frequencyStage3Layout;
    private View setupBarView;
    private LinearLayout contentView;
    private ChartView mainChart = null;
    private boolean chartVisible = false;
    private STKItem stockItem;
    private ChartDataSet chartData = null;
    /**
     * Visibility flags for the three sub-chart slots. They are indexed the same as subCharts,
     * subChartData, overlayIndicators, subChartControllers and the id arrays.
     */
    private boolean[] subChartVisible = {false, false, false};
    private TechChartConfig chartConfig;
    private boolean initialized;
    private ChartOverlayDrawable chartDrawable = null;
    private Properties messageProps;
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    protected ListPopupWindow typePopup;
    protected ListPopupWindow dateTypePopup;
    private LinearLayout subTabBar = null;
    protected Drawable openArrowDrawable, closeArrowDrawable;
    private FrequencyConfig requestParams;
    private View frequencyLayout;
    private View dataPanel;
    /**
     * These four arrays each have one entry per sub-chart slot, 0 to 2, matching subChartIds. A
     * null entry means nothing is attached to that slot.
     */
    private ChartView[] subCharts = {null, null, null};
    private AbstractIndicator[] subChartData = {null, null, null};
    private HistoryLoader[] overlayIndicators = {null, null, null};
    private DataCallback[] subChartControllers = {null, null, null};
    int[] subChartIds = {IdRes2.chart_sub1, IdRes2.chart_sub2, IdRes2.chart_sub3};
    private TextView dateTypeText;
    protected Drawable background;
    private TextView ftypeView;
    private int textSizeDp = 12;
    protected Drawable dateOpenArrowDrawable;
    protected Drawable pointArrow;
    protected Drawable flatIconDrawable;
    private int typeIndex;
    private int dateTypeIndex;
    private ChartGestureHandler chartGestureListener = new ChartGestureHandler();
    /**
     * -1 means no selection.
     */
    private int selectedIndex = -1;
    private boolean firstLoad = true;
    private String requestCount = String.valueOf(300);
    protected String[] periodNames = {"近日", "5日", "10日", "20日", "60日", "120日", "240日"};
    int[] subChartButtonIds = {IdRes2.btn_chart_sub1, IdRes2.btn_chart_sub2, IdRes2.btn_chart_sub3};
    int[] subChartCtrlIds = {IdRes2.pnl_chart_sub1_ctrl, IdRes2.pnl_chart_sub2_ctrl, IdRes2.pnl_chart_sub3_ctrl};

    /**
     * Inflates the layout and wires every control to this fragment. requestParams and chartConfig
     * must be set before this runs, because both are dereferenced without a null check.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutRes2.fragment_tech_diagram_chart_after, null, false);

        openArrowDrawable = getResources().getDrawable(DrawableRes2.stockinfo_btn_open);
        // All six small arrow drawables get fixed 8dp bounds. setCompoundDrawables uses the bounds
        // as given and does not measure the drawable.
        openArrowDrawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                (int) DisplayUtil.dpToPx(activity, 8));
        closeArrowDrawable = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_close);
        closeArrowDrawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                (int) DisplayUtil.dpToPx(activity, 8));

        dateOpenArrowDrawable = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_open);
        dateOpenArrowDrawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                (int) DisplayUtil.dpToPx(activity, 8));
        background = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_close);
        background.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                (int) DisplayUtil.dpToPx(activity, 8));
        pointArrow = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_open);
        pointArrow.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                (int) DisplayUtil.dpToPx(activity, 8));
        flatIconDrawable = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_close);
        flatIconDrawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 8),
                (int) DisplayUtil.dpToPx(activity, 8));
        if(CommonUtility.isTagEnabled(activity)) {
            CommonUtility.tagView("TechniqueDiagram", rootLayout);
        }
        rootLayout.setBackgroundResource(DrawableRes2.shape_black);

        rootLayout.findViewById(IdRes2.pnl_ftype).setOnClickListener(this);
        ftypeView = (TextView) rootLayout.findViewById(IdRes2.pnl_ftype_text);
        if (ftypeView != null) {
            ftypeView.getLayoutParams().width = DisplayUtil.dpToPxInt(activity, 50);
            ftypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSizeDp));
            ftypeView.setText(indicatorNames[typeIndex]);
            ftypeView.setCompoundDrawables(null, null, openArrowDrawable, null);
            typePopup = new ListPopupWindow(activity);
            typePopup.setWidth(DisplayUtil.dpToPxInt(activity, 50));
            typePopup.setModal(true);
            typePopup.setAnchorView(ftypeView);
            typePopup.setAdapter(new ChartTypeAdapter(indicatorNames, true));
            // On dismiss, the arrow and text are restored from typeIndex. A popup closed without a
            // pick therefore shows the current type again.
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ftypeView.setCompoundDrawables(null, null, openArrowDrawable, null);
                    ftypeView.setText(indicatorNames[typeIndex]);
                }
            });
        }


        rootLayout.findViewById(IdRes2.pnl_date_type).setOnClickListener(this);
        dateTypeText = (TextView) rootLayout.findViewById(IdRes2.pnl_date_type_text);
        if (dateTypeText != null) {
            dateTypeText.getLayoutParams().width = DisplayUtil.dpToPxInt(activity, 50);
            dateTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSizeDp));
            dateTypeText.setText(periodNames[dateTypeIndex]);
            // Types 9 through 13 have no period choice. The date selector loses its arrow and is
            // dimmed to 30% opacity to show it is inactive.
            if (typeIndex >= 9 && typeIndex <= 13) {
                dateTypeText.setCompoundDrawables(null, null, null, null);
                dateTypeText.setAlpha(0.3f);
            } else {
                dateTypeText.setCompoundDrawables(null, null, dateOpenArrowDrawable, null);
                dateTypeText.setAlpha(1);
            }
            dateTypePopup = new ListPopupWindow(activity);
            dateTypePopup.setWidth(DisplayUtil.dpToPxInt(activity, 50));
            dateTypePopup.setModal(true);
            dateTypePopup.setAnchorView(dateTypeText);
            dateTypePopup.setAdapter(new DateTypeListAdapter(periodNames, true));
            // Restores the label from dateTypeIndex when the popup closes, whether or not a new
            // period was picked.
            dateTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dateTypeText.setCompoundDrawables(null, null, dateOpenArrowDrawable, null);
                    dateTypeText.setText(periodNames[dateTypeIndex]);
                }
            });
        }


        rootLayout.findViewById(IdRes2.pnl_point).setOnClickListener(this);
        agentNameView = (TextView)rootLayout.findViewById(IdRes2.pnl_point_text);
        // The point label gets a fixed 120dp width only when the activity requests landscape.
        // Otherwise it keeps its layout width.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            agentNameView.setWidth(DisplayUtil.dpToPxInt(activity, 120));
        }
        agentNameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSizeDp));
        agentNameView.setCompoundDrawables(null, null, pointArrow, null);

        subTabBar = (LinearLayout) rootLayout.findViewById(IdRes2.pnl_time);
        if (chartVisible && selectedIndex == 2) {
            subTabBar.setVisibility(View.VISIBLE);
        } else {
            subTabBar.setVisibility(View.VISIBLE);
        }

        contentView = (LinearLayout)rootLayout.findViewById(IdRes2.panel_data_bar);

        closePriceView = (TextView)contentView.findViewById(IdRes2.txt_time);
        closeText = (TextView)contentView.findViewById(IdRes2.txt_open);
        highText = (TextView)contentView.findViewById(IdRes2.txt_close);
        lowText = (TextView)contentView.findViewById(IdRes2.txt_hi);
        volumeText = (TextView)contentView.findViewById(IdRes2.txt_low);
        titleView = (TextView)contentView.findViewById(IdRes2.txt_vol);

        changeValueChart = (FuturesNumberChartView)contentView.findViewById(IdRes2.txt_open_fraction);
        closeFractionChart = (FuturesNumberChartView)contentView.findViewById(IdRes2.txt_close_fraction);
        futuresChart = (FuturesNumberChartView)contentView.findViewById(IdRes2.txt_hi_fraction);
        lowFractionChart = (FuturesNumberChartView)contentView.findViewById(IdRes2.txt_low_fraction);

        contentView.findViewById(IdRes2.pnl_data_bar_hide).setOnClickListener(this);
        contentView.findViewById(IdRes2.pnl_data_bar_close).setOnClickListener(this);

        setupBarView = rootLayout.findViewById(IdRes2.panel_setup_bar);
        setupBarView.setOnClickListener(this);


        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            StockDetailHelper.setActionbarColor(setupBarView);
        }


        Drawable arrow = getResources().getDrawable(DrawableRes2.tech_button_arrow2);
        arrow.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 10),
                (int) DisplayUtil.dpToPx(activity, 10));
        ((Button)rootLayout.findViewById(IdRes2.btn_chart_main_point)).setCompoundDrawables(null, null, arrow, null);
        ((Button)rootLayout.findViewById(IdRes2.btn_chart_sub2)).setCompoundDrawables(null, null, arrow, null);

        frequencyLayout = rootLayout.findViewById(IdRes2.frequencySelectLayoutStage3);
        // The stage-2 frequency panel is looked up only in show mode 2 with the chart visible.
        // Otherwise dataPanel stays as it was.
        if(CommonInfo.showMode == 2 && chartVisible) {
            dataPanel = rootLayout.findViewById(IdRes2.frequencySelectLayoutStage2);
        }
        frequencyStage3Layout = (LinearLayout) rootLayout.findViewById(IdRes2.frequencySelectStage3);
        // The frequency is set to 6 every time the views are built, before checking whether the
        // stage-3 selector exists.
        requestParams.setFrequency(6);
        if (frequencyStage3Layout != null) {

            frequencyLayout.setVisibility(View.VISIBLE);
            arrowIcon = (ImageView) rootLayout.findViewById(IdRes2.btnFrequencySetChange);
            if(arrowIcon != null) {
                arrowIcon.setContentDescription("技術分析切換頻率");
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) DisplayUtil.dpToPx(activity, 24), LinearLayout.LayoutParams.MATCH_PARENT);
                llp.setMargins((int) DisplayUtil.dpToPx(activity, 6), 0, (int) DisplayUtil.dpToPx(activity, 6), 0);
                arrowIcon.setLayoutParams(llp);

                arrowIcon.setOnClickListener(this);
            }
        }else {
            // When the layout has no stage-3 selector, a detached placeholder View takes its
            // place. Later calls on frequencyLayout then never hit null.
            frequencyLayout = new View(activity);
        }
        LinearLayout minute9 = (LinearLayout)rootLayout.findViewById(IdRes2.btnZoomToFullStage3Layout);
        if(minute9 != null){
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) DisplayUtil.dpToPx(activity, 36), LinearLayout .LayoutParams.MATCH_PARENT);
            minute9.setLayoutParams(llp);
            minute9.setContentDescription("zoomFullLayout");
            minute9.setOnClickListener(this);
        }
        Button zoomButton = (Button)rootLayout.findViewById(IdRes2.btnZoomToFullStage3);
        if(zoomButton != null){
            zoomButton.setOnClickListener(this);
        }
        // In show mode 2 with the chart visible, the layout must contain both stage-2 zoom views.
        // They are used here without a null check.
        if(CommonInfo.showMode == 2 && chartVisible) {
            LinearLayout minute92 = (LinearLayout) rootLayout.findViewById(IdRes2.btnZoomToFullStage2Layout);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams((int) DisplayUtil.dpToPx(activity, 48), LinearLayout.LayoutParams.MATCH_PARENT);
            minute92.setLayoutParams(llp2);
            minute92.setContentDescription("zoomFullLayout");
            minute92.setOnClickListener(this);
            zoomButton = (Button) rootLayout.findViewById(IdRes2.btnZoomToFullStage2);
            zoomButton.setOnClickListener(this);
        }
        if(rootLayout.findViewById(IdRes2.pnl_zoom) != null) {
            rootLayout.findViewById(IdRes2.pnl_zoom).setOnClickListener(this);
            // In show mode 0 the zoom panel still gets its listener but is hidden.
            if(CommonInfo.showMode == 0) rootLayout.findViewById(IdRes2.pnl_zoom).setVisibility(View.GONE);
        }
        rootLayout.findViewById(IdRes2.pnl_inquiry).setOnClickListener(this);
        View rotateButton = (View)rootLayout.findViewById(IdRes2.pnl_rotate);
        if(rotateButton != null){
            rotateButton.setContentDescription("RotateBtn");
            rotateButton.setOnClickListener(this);
        }
        mainChart = (ChartView)rootLayout.findViewById(IdRes2.chart_main);
        mainChart.setContentDescription("TechUpDiagram");
        mainChart.flipText = true;
        mainChart.setOnChartEventListener(this);
        mainChart.setOnTouchListener(touchListener);
        rootLayout.findViewById(IdRes2.img_move_left).setOnClickListener(this);
        rootLayout.findViewById(IdRes2.zoom_in).setOnClickListener(this);
        rootLayout.findViewById(IdRes2.zoom_out).setOnClickListener(this);
        rootLayout.findViewById(IdRes2.img_move_right).setOnClickListener(this);
        rootLayout.findViewById(IdRes2.btn_chart_main_point).setOnClickListener(this);
        if(rootLayout.findViewById(IdRes2.cmpoint_function_layout) != null){
            rootLayout.findViewById(IdRes2.cmpoint_function_layout).setOnTouchListener(touchListener);
            rootLayout.findViewById(IdRes2.cmpoint_function_layout).setOnClickListener(this);
        }
        rootLayout.findViewById(IdRes2.pnl_space).setOnTouchListener(touchListener);
        rootLayout.findViewById(IdRes2.pnl_time).setOnTouchListener(touchListener);


        // time scale
        chartDrawable = mainChart.getTimeScaleDrawable();
        View timeScaleView = rootLayout.findViewById(IdRes2.pnl_time_scale);
        timeScaleView.setBackgroundDrawable(chartDrawable);
        chartDrawable.attachView(timeScaleView);

        // sub charts
        for (int i = 0; i < subChartIds.length; i++) {
            subCharts[i] = (ChartView)rootLayout.findViewById(subChartIds[i]);
            if (subCharts[i] != null) {
                subCharts[i].setOnTouchListener(touchListener);
                rootLayout.findViewById(subChartButtonIds[i]).setOnClickListener(this);
                rootLayout.findViewById(subChartCtrlIds[i]).setOnClickListener(this);
            }
        }
        if(rootLayout.findViewById(IdRes2.pnl_chart_full) != null){
            rootLayout.findViewById(IdRes2.pnl_chart_full).setVisibility(View.GONE);
        }

        // Only widths above 3 are applied, to the main chart and every sub chart alike. For
        // example, a stored width of 3 or 0 leaves each ChartView at its own default.
        int unitWidth = chartConfig.getUnitWidth();
        if (unitWidth > 3) {
            mainChart.setUnitWidth(unitWidth);
            for (int i = 0; i < subChartIds.length; i++) {
                if (subCharts[i] != null) {
                    subCharts[i].setUnitWidth(unitWidth);
                }
            }
        }

        // Sub-chart visibility is applied before the touch listener is initialised with the
        // gesture handler.
        updateSubChartVisibility(true);
        touchListener.init(activity, chartGestureListener);
        // In portrait, a failure to set the find-price text, such as messageProps still being
        // null, is caught. The messages are then loaded from ChartResources and the text is set
        // only if SETTING and FIND_PRICE both exist.
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            try {
                ((TextView)rootLayout.findViewById(IdRes2.pnl_inquiry_findprice)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSizeDp));
                ((TextView)rootLayout.findViewById(IdRes2.pnl_inquiry_findprice)).setText(messageProps.getProperty("FIND_PRICE"));
            } catch(Exception e){
                e.printStackTrace();
                messageProps = ChartResources.getMessages(activity);
                if(messageProps != null && messageProps.getProperty("SETTING") != null && messageProps.getProperty("FIND_PRICE") != null) {
                    if (rootLayout.findViewById(IdRes2.pnl_inquiry_findprice) != null) {
                        ((TextView)rootLayout.findViewById(IdRes2.pnl_inquiry_findprice)).setText(messageProps.getProperty("FIND_PRICE"));
                    }
                }
            }
        }
        ((TextView)contentView.findViewById(IdRes2.lbl_time)).setText(messageProps.getProperty("LABEL_TIME"));
        ((TextView)contentView.findViewById(IdRes2.lbl_open)).setText(messageProps.getProperty("LABEL_OPEN"));
        ((TextView)contentView.findViewById(IdRes2.lbl_hi)).setText(messageProps.getProperty("LABEL_HI"));
        ((TextView)contentView.findViewById(IdRes2.lbl_low)).setText(messageProps.getProperty("LABEL_LOW"));
        ((TextView)contentView.findViewById(IdRes2.lbl_close)).setText(messageProps.getProperty("LABEL_CLOSE"));
        ((TextView)contentView.findViewById(IdRes2.lbl_vol)).setText(messageProps.getProperty("LABEL_VOLUME"));
    }


    /**
     * 更新chart layer  需要更新圖
     * @param formulaIndex0  指標本身
     * @param formulaIndex1  比較的指標
     */
    private void updateMainLayers(byte formulaIndex0, byte formulaIndex1) {
        // Both lookups are dereferenced without a check, so each formula index must exist in
        // chartConfig.
        TechChartConfig.TechFormula formula0 = chartConfig.findFormula(formulaIndex0);
        TechChartConfig.TechFormula formula1 = chartConfig.findFormula(formulaIndex1);

        // overlayLayer is used unconditionally below, so ChartFactory must return a layer for
        // formula0. compareLayer is checked here but is still used after this block.
        overlayLayer = ChartFactory.create(formula0.chartType);
        compareLayer = ChartFactory.create(formula1.chartType);
        if (compareLayer != null) {
            // Both layers get the decimals only when compareLayer exists.
            compareLayer.setDecimals(dataLength);
            overlayLayer.setDecimals(dataLength);
            IndicatorParams params = compareLayer.getParams();
            if (params != null) {
                // Saved parameters are keyed by the indicator key plus the bar type and the
                // suffix. For example, bar type 3 with suffix "D" reads "3_D". The loaded params
                // are applied only when loadChartState returns true.
                if (chartConfig.loadChartState(params.getKey(), String.valueOf(requestParams.barType) + "_" + techParamSuffix, params)) {
                    compareLayer.setParams(params);
                }
            }
        }
        ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();


        // 顯示模式 2 且視窗狀態為 2 時多加一層
        if (CommonInfo.showMode == 2) {
           if (com.drateto.function.object.AppConfig.AppPreferences.getInt(com.drateto.function.object.BundleKeys.PreferenceKeys.WINDOWS_STATUS) == 2 && chartReady) {
               com.drateto.finance.chart.indicator2.TechIndicatorLayer techIndicator = new com.drateto.finance.chart.indicator2.TechIndicatorLayer();
               layers.add(techIndicator);
               overlayLayer.setEnabled(true);
            } else if (chartReady) {
                overlayLayer.setEnabled(true);
            }
        } else if (CommonInfo.showMode == 1) {
            if (chartReady) {
                overlayLayer.setEnabled(true);
            }
        } else if (chartReady) {
            overlayLayer.setEnabled(true);
        }
        layers.add(overlayLayer);
        layers.add(compareLayer);
        // The layers must be set, then measured, then invalidated, so the redraw uses the new
        // layers.
        mainChart.setLayers(layers);
        mainChart.measureLayers();
        mainChart.invalidate();
        ((Button)rootLayout.findViewById(IdRes2.btn_chart_main_point)).setText(compareLayer.getName());
        // Saves the chart parameters after every main-layer rebuild.
        chartConfig.saveParams();
    }


    /**
     * 更新chart layer  要更新的指標
     * @param index  指標的位置
     * @param formulaIndex 對應輸入值
     */
    private void updateSubChart(int index, byte formulaIndex) {
        // index must be 0 to 2. A slot with no chart view does nothing, and its params are not
        // saved either.
        if (subCharts[index] != null) {
            // The old data is detached before new layers are set.
            subCharts[index].setData(null);
            ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
            TechChartConfig.TechFormula formula = chartConfig.findFormula(formulaIndex);
            // Slot 0 always shows the fixed PointIndicator formula. The formulaIndex passed in is
            // ignored for that slot.
            if (index == 0)
                formula = new TechChartConfig.TechFormula((byte) 68, 335, null, PointIndicator.NAME, 2, "18", new int[]{1, 1, 1});
            if (formula != null) {
                subChartData[index] = ChartFactory.create(formula.chartType);
                if (subChartData[index] != null) {
                    subChartData[index].setStock(stockItem);
                    IndicatorParams params = subChartData[index].getParams();
                    if (params != null) {
                        if (chartConfig.loadChartState(params.getKey(), String.valueOf(requestParams.barType) + "_" + techParamSuffix, params)) {
                            subChartData[index].setParams(params);
                        }
                    }
                }

                // The layer list gets an entry even when ChartFactory returned null.
                layers.add(subChartData[index]);
                subCharts[index].setLayers(layers);
                // 0: 使用主圖資料; 1, 2: 另行建立資料來源
                if (formula.minPoint == 0) {
                    if (overlayIndicators[index] != null) {
                        overlayIndicators[index].cancel();
                    }
                    overlayIndicators[index] = null;
                    if (subChartControllers[index] != null) {
                        subChartControllers[index].cancel();
                    }
                    subChartControllers[index] = null;
                    subCharts[index].setData(chartData);
                } else if (formula.minPoint == 1) {
                    if (subChartControllers[index] != null) {
                        subChartControllers[index].cancel();
                    }
                    subChartControllers[index] = null;
                    subCharts[index].setData(null);
                    overlayIndicators[index] = new HistoryLoader(stockItem, subCharts[index], formula);
                    // A HistoryLoader starts loading only when the slot is visible. A hidden slot
                    // keeps the loader without loading.
                    if (subChartVisible[index]) {
                        overlayIndicators[index].load(index);
                    }
                } else if (formula.minPoint == 2) {
                    if (overlayIndicators[index] != null) {
                        overlayIndicators[index].cancel();
                    }
                    overlayIndicators[index] = null;
                    subCharts[index].setData(null);
                    // The DataCallback is created here, but nothing in this method starts it.
                    subChartControllers[index] = new DataCallback(stockItem, subCharts[index], formula);
                    boolean visible = subChartVisible[index];
                }
                // The sub chart takes the same ChartSelection object as the main chart, so both
                // use one time selection.
                ChartSelection timeScale = mainChart.getTimeScale();
                subCharts[index].setTimeScale(timeScale);

                // The frequency text shows the formula name only while the chart is visible.
                if (chartVisible) {
                    subCharts[index].setChartFrequencyText(formula.name);
                }
                subCharts[index].invalidate();
                ((Button)rootLayout.findViewById(subChartButtonIds[index])).setText(formula.name);


            }
            // Saves the chart parameters even when no formula was found for the slot.
            chartConfig.saveParams();
        }
    }

}
