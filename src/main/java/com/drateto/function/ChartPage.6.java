package com.drateto.function;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.resource.ChartResources;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.ChartConfigHelper;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.chartconfig.TechDiagramSettingView;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Fragment showing a technical chart: one main chart and up to three sub charts. It also receives
 * the settings callbacks from the dialogs it opens.
 */
public class ChartPage extends BaseStockDetailFragment implements ObserverCallback,
        View.OnClickListener,
        ChartView.OnChartEventListener,
        ChartTouchListener {
    private static AbstractIndicator mainChartData;
    private static AbstractIndicator activeChart;
    private boolean fullScreenFlag;
    private TechChartConfig chartLayoutHelper;
    private int selectedIndex;
    private boolean chartFullscreen;
    private int chartMode = 0;
    private boolean stockPanelVisible = false;
    private boolean chartEnabled = false;
    private RelativeLayout rootLayout = null;
    private ChartView mainChart = null;
    /**
     * One state per sub chart. A ctrl click moves a state of 1 or 3 to 2, and a state of 2 to 1.
     */
    private int[] subChartTypes = { 2, 0, 0 };
    private boolean[] subChartDirty = {false, false, false};
    private DataLoader dataLoader = null;
    private boolean cacheEnabled = false;
    private int defaultCount = 1000;
    private STKItem stockItem;
    private ArrayList<STKItem> itemList;
    private Properties chartProperties;
    private RefreshHandler refreshHandler;
    private ChartRequest chartSeriesInfo;
    private UiHandler uiHandler;
    private View chartAreaC;
    private int selectedIndex2 = 0;
    private ChartDataSet chartData = null;
    private ChartDataTable chartDataTable = null;
    private boolean canBuy = false;
    private String stockCode;
    private DiskLruCache diskCache;
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    private int lastSelectIndex = -999;
    private boolean isZoomed = false;
    /**
     * Two groups of frequency indices. Index 6 (day) is in both, so it stays valid whichever group
     * is active. onCreate drops index 1 from the first group for product type 100001.
     */
    private int[][] frequencyGroups = {{0, 1, 2, 3, 4, 5, 6}, {6, 7, 8, 9, 10, 11}};
    private int activePeriodGroup = 0;

    /**
     * Pairs a frequency index with its label for the frequency dialog. The dialog gets the index
     * back through getId2.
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

    private String[] frequencyLabels = new String[7];
    private String[] frequencyCodes = new String[7];
    /**
     * Posts message 0 one second after construction.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * Clears every pending message and callback on the handler held in refreshHandler, then
         * posts message 0 again one second later. After onCreate that handler is this instance.
         */
        public void restartTimer() {
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000);
        }

        public void markTime () {
            long time = System.currentTimeMillis();
        }
    }

    /**
     * Action codes 1 to 5 and 9 match the ids onClick passes to SubDiagramDialog: 1 frequency, 2
     * main type, 3 main diagram index, 4, 5 and 9 for sub charts one to three.
     */
    @Override
    public void onSettingChanged(int action, int... params) {
        if (action == 0) {
            chartLayoutHelper = new TechChartConfig(activity);
            chartLayoutHelper.load();
            chartFullscreen = chartLayoutHelper.hasFull;

            // Sub chart visibility must be set before the resize below, so the height of
            // pnl_chart_dn is shared only among the panels now shown.
            updateSubChartVisibility(true);

            stockPanelVisible = false;
            refreshViews();

            ViewGroup dn = (ViewGroup) rootLayout.findViewById(ViewIds.pnl_chart_dn);
            int height = dn.getHeight();
            resizeChartPanels(height);
        } else if (action == 1) {
            frequencyLabels = new String[7];
            frequencyCodes = new String[7];
            // Dirty flags and cached data are cleared before the new frequency is set. Otherwise
            // the refreshes below could draw data loaded for the old frequency.
            for (int i = 0; i < subChartDirty.length; i++) {
                subChartDirty[i] = false;
            }
            chartSeriesInfo.setFrequency(params[0]);
            chartData = null;
            chartDataTable = null;
            refreshMainCharts(chartLayoutHelper.mainType, chartLayoutHelper.mainDiagramIndex);
            refreshSubChart(0, chartLayoutHelper.sub1Type);
            refreshSubChart(1, chartLayoutHelper.sub2Type);
            refreshSubChart(2, chartLayoutHelper.sub3Type);

            refreshLegend();

            // The frequency is stored both globally and under a per-stock key. The byte cast is
            // lossless because indices run from 0 to 11.
            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX, chartSeriesInfo.frequencyIndex);
            int frequency = chartSeriesInfo.frequencyIndex;
            String key = "TechParam_Frequency_" + stockCode;
            saveTechParam(key, (byte)frequency);
            TextView btn = (TextView) rootLayout.findViewById(ViewIds.btn_frequency);
            btn.setText(chartSeriesInfo.label);

            // One loader is reused, and it is started again on every frequency change.
            if (dataLoader == null) {
                dataLoader = new  DataLoader();
            }
            dataLoader.start();
        } else if (action == 2) {
            TechChartConfig config = chartLayoutHelper;
            // The assignment inside the argument stores the new main type in the config before the
            // chart is redrawn.
            refreshMainCharts(config.mainType = (byte) params[0] , config.mainDiagramIndex);
        } else if (action == 3) {
            TechChartConfig config = chartLayoutHelper;
            refreshMainCharts(config.mainType, config.mainDiagramIndex = (byte) params[0]);
            refreshLegend();
        } else if (action == 4) {
            refreshSubChart(0,chartLayoutHelper.sub1Type =  (byte)params[0]);
            refreshLegend();
        } else if (action == 5) {
            refreshSubChart(1,chartLayoutHelper.sub2Type =  (byte)params[0]);
            refreshLegend();
        } else if (action == 9) {
            refreshSubChart(2,chartLayoutHelper.sub3Type =  (byte)params[0]);
            refreshLegend();
        } else if (action == 6) {
            IndicatorParams p = activeChart.getParams();
            // Indicator state is keyed by period type and stock. With period type 3 the key is
            // "3_" + stockCode, so each frequency keeps its own parameters.
            chartLayoutHelper.loadChartState(p.getIndicatorId(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, p);
            activeChart.setParams(p);
            refreshLegend();
        } else if (action == 7) {
            onSubChartAction(params[0], 0, chartLayoutHelper.sub1Type);
            onSubChartAction(params[0], 1, chartLayoutHelper.sub1Type);
            onSubChartAction(params[0], 2, chartLayoutHelper.sub1Type);
            refreshSubChart(0,chartLayoutHelper.sub1Type);
            refreshSubChart(1,chartLayoutHelper.sub2Type);
            refreshSubChart(2,chartLayoutHelper.sub3Type);
        } else if (action == 8) {
            onSubChartAction(params[0], 0, chartLayoutHelper.sub1Type);
            onSubChartAction(params[0], 1, chartLayoutHelper.sub1Type);
            onSubChartAction(params[0], 2, chartLayoutHelper.sub1Type);
            refreshSubChart(0,chartLayoutHelper.sub1Type);
            refreshSubChart(1,chartLayoutHelper.sub2Type);
            refreshSubChart(2,chartLayoutHelper.sub3Type);
        } else if (action == 10) {
            onSubChartAction(params[0], 0, chartLayoutHelper.sub1Type);
            onSubChartAction(params[0], 1, chartLayoutHelper.sub1Type);
            onSubChartAction(params[0], 2, chartLayoutHelper.sub1Type);
            refreshSubChart(0,chartLayoutHelper.sub1Type);
            refreshSubChart(1,chartLayoutHelper.sub2Type);
            refreshSubChart(2,chartLayoutHelper.sub3Type);
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Orientation is handled here only when the page is not embedded in the stock detail
        // frame. Message 6 is sent for landscape, message 7 for portrait.
        if (chartEnabled == false) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { /** 橫屏 */
                uiHandler.sendEmptyMessage(6);
                if(getTopBar()!=null)
                    getTopBar().hide();
            } else { /** 直屏 */
                uiHandler.sendEmptyMessage(7);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, "TechniqueDiagram", BehaviorUtility.seedValue);
        }
    }

    @Override
    public void onClick(View view) {
        refreshHandler.markTime();
        // Clicks on these ids are deliberately ignored here.
        if (view.getId() == ViewIds.btn_close || view.getId() == ViewIds.btn_function ||
                view.getId() == ViewIds.btn_order || view.getId() == ViewIds.pnl_revert) {
        } else if (view.getId() == ViewIds.pnl_data_bar_hide) {
            /** 關閉查價功能 */
            selectChartIndex(-1);
        }  else if (view.getId() == ViewIds.pnl_data_bar_close) {
            /** 關閉查價功能 */
            selectChartIndex(-1);
        } else if (view.getId() == ViewIds.btn_frequency) {
            String[] groupNames = {""};
            // Default supported indices are 0 to 11. For product type 100001 the list comes from
            // the comma-separated TIME_TECH property, and every entry must parse as an int.
            String[] supportTime = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
            if (CommonInfo.productType == 100001) {
                supportTime = appProperties.getProperty("TIME_TECH").split(",");
            }

            // Only markets 01/02 (except type ZZ) offer the three adjusted frequencies
            SubDiagramDialog.IndicatorDescriptor[][] groupDatas;
            if ((stockItem.marketType.equals("01") || stockItem.marketType.equals("02")) &&
                    stockItem.type.equals("ZZ") == false) {
                // For other markets the array is three shorter. That holds only while 9, 10 and 11
                // are the last three entries of supportTime. They have no label then, so their
                // slots are never written.
                groupDatas = new SubDiagramDialog.IndicatorDescriptor[1][supportTime.length];
            } else {
                groupDatas = new SubDiagramDialog.IndicatorDescriptor[1][supportTime.length - 3];
            }

            // Maps each frequency index to its label: 0 to 5 intraday, 6 day, 7 week, 8 month, and
            // 9 to 11 the adjusted day, week and month.
            HashMap<Integer, String> timeMapping = new HashMap<>();
            timeMapping.put(0, chartProperties.getProperty("TIME_MINUTE"));
            timeMapping.put(1, chartProperties.getProperty("TIME_THREE_MINUTE"));
            timeMapping.put(2, chartProperties.getProperty("TIME_FIVE_MINUTE"));
            timeMapping.put(3, chartProperties.getProperty("TIME_QUARTER"));
            timeMapping.put(4, chartProperties.getProperty("TIME_HALF_HOUR"));
            timeMapping.put(5, chartProperties.getProperty("TIME_HOUR"));
            timeMapping.put(6, chartProperties.getProperty("TIME_DAY"));
            timeMapping.put(7, chartProperties.getProperty("TIME_WEEK"));
            timeMapping.put(8, chartProperties.getProperty("TIME_MONTH"));

            if ((stockItem.marketType.equals("01") || stockItem.marketType.equals("02")) &&
                    stockItem.type.equals("ZZ") == false) {
                timeMapping.put(9, chartProperties.getProperty("TIME_REVERT_DAY"));
                timeMapping.put(10, chartProperties.getProperty("TIME_REVERT_WEEK"));
                timeMapping.put(11, chartProperties.getProperty("TIME_REVERT_MONTH"));
            }

            for (int i = 0; i < supportTime.length; i++) {
                Integer needShow = Integer.parseInt(supportTime[i]);
                // Entries without a label leave a null slot in the group.
                if (timeMapping.containsKey(needShow)) {
                    String title = timeMapping.get(needShow);
                    groupDatas[0][i] = new FrequencyOption(needShow, title);
                }
            }
            // Id 1 matches the action onSettingChanged treats as a frequency change.
            SubDiagramDialog dialog = new SubDiagramDialog(activity, this, 1, chartProperties.getProperty("TIME_CYCLE"), chartSeriesInfo.frequencyIndex, groupNames, groupDatas);
            View configView = rootLayout.findViewById(ViewIds.pnl_popup_window);
            if (configView != null) {
                dialog.showInContainer(configView);
            } else {
                // Without a popup container the dialog is anchored to the button at 95% of the
                // root width and 80% of its height. For a 1080 by 1920 root that is 1026 by 1536.
                dialog.showAtAnchor(view, (int)(rootLayout.getWidth() * 0.95), (int)(rootLayout.getHeight() * 0.8));
            }
        } else if (view.getId() == ViewIds.pnl_setup) {
            chartLayoutHelper.saveParams();
                /** 顯示 */
            TechDiagramSettingView configView = new TechDiagramSettingView(activity, activity, chartSeriesInfo.periodType, this, 0);
            // The popup spans the screen height plus 2dp. In portrait the status bar height is
            // taken off.
            int height = (int) (DisplayUtil.getScreenHeight(activity) + DisplayUtil.dpToPx(activity, 2));
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                height -= DisplayUtil.getStatusBarHeight(activity);
            }
            configView.showPopup(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else if (view.getId() == ViewIds.pnl_inquiry) {
            if (chartMode == 3) {
                /** 關閉查價功能 */
                selectChartIndex(-1);
            } else {
                ChartSelection timeScale = mainChart.getTimeScale();
                // The current selection is kept only if it lies within the visible range [anchor,
                // offset]. Otherwise the last visible point is selected.
                if (timeScale.anchor <= selectedIndex && selectedIndex <= timeScale.offset) {
                    selectChartIndex(selectedIndex);
                } else {
                    selectChartIndex(timeScale.offset);
                }
            }
        } else if (view.getId() == ViewIds.pnl_rotate) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                /** 縱屏 */
                getTopBar().show();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // In show mode 3 the layout is refreshed at once, and the portrait message is sent
                // without waiting for a configuration change.
                if (CommonInfo.showMode == 3) {
                    updateChartLayout();
                    uiHandler.sendEmptyMessage(7);
                }
            } else {
                /** 橫屏 */
                fullScreenFlag = true;
                getTopBar().hide();
                // fullScreenFlag is set before the request so that onConfigurationChanged acts on
                // the resulting rotation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (view.getId() == ViewIds.pnl_zoom) {
            handleBack();
        } else if (view.getId() == ViewIds.btn_chart_main) {
            // The main type cannot be changed while embedded in the stock detail frame.
            if (chartEnabled) return;
            String[] groupNames = {""};
            TechChartConfig.TechFormula[][] groupDatas = {TechChartConfig.getFormulaGroups()[0][0]};

            SubDiagramDialog dialog = new SubDiagramDialog(activity, this,
                    2, chartProperties.getProperty("MAIN_TYPE"), chartLayoutHelper.mainType, groupNames, groupDatas);
            View configView = rootLayout.findViewById(ViewIds.pnl_popup_window);
            if (configView != null) {
                dialog.showInContainer(configView);
            } else {
                dialog.showAtAnchor(view, (int)(rootLayout.getWidth() * 0.7), (int)(rootLayout.getHeight() * 0.8));
            }
        } else if (view.getId() == ViewIds.btn_chart_main_point) {
            String[] groupNames = {"常用", "全部"};
            // The favourite formulas come first, then the full list.
            TechChartConfig.TechFormula[][] groupDatas = {chartLayoutHelper.favoriteFormulas[0].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[ 1][0]};
            SubDiagramDialog dialog = new SubDiagramDialog(activity, this,
                    3, chartProperties.getProperty("MAIN_DIAGRAM_INDEX"), chartLayoutHelper.mainDiagramIndex, groupNames, groupDatas);
            View configView = rootLayout.findViewById(ViewIds.pnl_popup_window);
            if (configView != null) {
                dialog.showInContainer(configView);
            } else {
                dialog.showAtAnchor(view, (int)(rootLayout.getWidth() * 0.7), (int)(rootLayout.getHeight() * 0.8));
            }
        } else if (view.getId() == ViewIds.btn_chart_sub1) {
            showSubDiagramDialog(rootLayout, 4, chartLayoutHelper.sub1Type);
        } else if (view.getId() == ViewIds.btn_chart_sub2) {
            showSubDiagramDialog(rootLayout, 5, chartLayoutHelper.sub2Type);
        } else if (view.getId() == ViewIds.btn_chart_sub3) {
            showSubDiagramDialog(rootLayout, 9, chartLayoutHelper.sub3Type);
        } else if (view.getId() == ViewIds.zoom_in) {
            zoomInUnit();
        } else if (view.getId() == ViewIds.zoom_out) {
            zoomOutUnit();
        } else if (view.getId() == ViewIds.img_move_left) {
            int currentIndex = mainChart.getSelect();
            // Moving left stops at index 0.
            selectChartIndex(currentIndex > 0 ? currentIndex - 1 : currentIndex);
        } else if (view.getId() == ViewIds.img_move_right) {
            int currentIndex = mainChart.getSelect();
            // Moving right stops at the last data point, count minus 1.
            selectChartIndex(currentIndex < (chartData.getCount() - 1) ? currentIndex + 1 : currentIndex);
        } else if (view.getId() == ViewIds.pnl_chart_sub1_ctrl) {
            switch (subChartTypes[0]) {
                case 1:
                    updateSubChartState(0, 2);
                    break;
                case 2:
                    updateSubChartState(0, 1);
                    break;
                case 3:
                    updateSubChartState(0, 2);
                    break;
            }
        } else if (view.getId() == ViewIds.pnl_chart_sub2_ctrl) {
            switch (subChartTypes[1]) {
                case 1:
                    updateSubChartState(1, 2);
                    break;
                case 2:
                    updateSubChartState(1, 1);
                    break;
                case 3:
                    updateSubChartState(1, 2);
                    break;
            }
        } else if (view.getId() == ViewIds.pnl_chart_sub3_ctrl) {
            switch (subChartTypes[2]) {
                case 1:
                    updateSubChartState(2, 2);
                    break;
                case 2:
                    updateSubChartState(2, 1);
                    break;
                case 3:
                    updateSubChartState(2, 2);
                    break;
            }
        } else if (view.getId() == ViewIds.pnl_chart_full_ctrl) {
            // Closing the full panel hides it and gives its height back to the remaining panels.
            // The closed state is then persisted so the next load starts without it.
            chartFullscreen = false;
            View chartFullRl = rootLayout.findViewById(ViewIds.pnl_chart_full);
            chartFullRl.setVisibility(View.GONE);

            ViewGroup dn = (ViewGroup) rootLayout.findViewById(ViewIds.pnl_chart_dn);
            resizeChartPanels(dn.getHeight());

            chartLayoutHelper.hasFull = false;
            chartLayoutHelper.saveFullState();
        } else if (view.getId() == ViewIds.btnZoomToFull ||
                view.getId() == ViewIds.btnZoomToFullStage3Layout ||
                view.getId() == ViewIds.btnZoomToFullStage3) {
            // Parameters and frequency are saved before the full-screen function opens, so that
            // page reads the current settings. Request code 100 is used for this call.
            chartLayoutHelper.saveParams();
            saveTechParam("TechParam_Frequency_" + stockCode, (byte)chartSeriesInfo.frequencyIndex);

            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "TechniqueDiagram");
            Bundle configBundle = new Bundle();
            configBundle.putParcelable("stkItem", stockItem);
            configBundle.putParcelableArrayList("ItemSet", itemList);
            configBundle.putInt("ItemPosition", selectedIndex2);
            if (chartEnabled) {
                configBundle.putBoolean("IsStockDetailFrame", true);
            }
            bundle.putBundle("Config", configBundle);
            functionEventManager.doFunctionEvent(bundle, 100, getParentFragment());
            AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);

        } else if (view.getId() == ViewIds.btnZoomToFullStage2 ||
                view.getId() == ViewIds.btnZoomToFullStage2Layout) {
            // Stage 2 also hides chartAreaC before leaving.
            chartAreaC.setVisibility(View.GONE);
            chartLayoutHelper.saveParams();
            saveTechParam("TechParam_Frequency_" + stockCode, (byte)chartSeriesInfo.frequencyIndex);

            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "TechniqueDiagram");
            Bundle configBundle = new Bundle();
            configBundle.putParcelable("stkItem", stockItem);
            configBundle.putParcelableArrayList("ItemSet", itemList);
            configBundle.putInt("ItemPosition", selectedIndex2);
            if (chartEnabled) {
                configBundle.putBoolean("IsStockDetailFrame", true);
            }
            bundle.putBundle("Config", configBundle);
            functionEventManager.doFunctionEvent(bundle, 100, getParentFragment());
            AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
        } else if (view.getId() == ViewIds.panel_data_box) {
            if (chartMode == 3) {
                /** 關閉查價功能 */
                selectChartIndex(-1);
                // The touch listener is told as well, so its inquiry state matches the closed
                // selection.
                touchListener.inquiryState.setClosed(true);
            }
        } else if (view.getId() == ViewIds.btnFrequencySetChange) {
            // Toggles between the two frequency groups.
            if (activePeriodGroup == 0) {
                activePeriodGroup = 1;
            } else {
                activePeriodGroup = 0;
            }
            // The group choice is persisted only at frequency 6 (day), the index shared by both
            // groups.
            if (chartSeriesInfo.frequencyIndex == 6) {
                saveTechParam("CompositeFrequencySetsIndex_" + stockCode, (byte) activePeriodGroup);
            }
            updateFrequencyButtons();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only rotations started from this page are handled, through the rotate button or restored
        // from the "Rotate" state.
        if (!fullScreenFlag) return;

        // A zoomed view is reverted through handleBack, and the rebuild below is skipped.
        if (isZoomed==true)
        {
            isZoomed=false;
            handleBack();
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setBottomMenuVisible(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Returning to portrait ends the full-screen state, so later configuration changes are
            // ignored.
            fullScreenFlag = false;
            setBottomMenuVisible(false);
        }
        // The view is rebuilt by calling the lifecycle methods directly, so onCreateView, onStart
        // and onResume must tolerate repeat calls.
        onCreateView(LayoutInflater.from(activity), ((BaseActivity)activity).getContentContainer(), null);
        onStart();
        onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Product type 100001 has no index 1 in its first frequency group.
        if (CommonInfo.productType == 100001) {
            frequencyGroups = new int[][]{
                    {0, 2, 3, 4, 5, 6},
                    {6, 7, 8, 9, 10, 11}
            };

        }

        functionName = "TechniqueDiagram";
        // The disk cache is used only when the property is exactly "Y". The default is "N".
        cacheEnabled = "Y".equals(appProperties.getProperty("TechDiagramEnableCache", "N"));
        chartLayoutHelper = new TechChartConfig(activity);
        chartLayoutHelper.load();
        chartFullscreen = chartLayoutHelper.hasFull;
        stockCode = ChartConfigHelper.getKeySuffix();
        chartProperties = ChartResources.getChartProperties(activity);
        ChartResources.loadResources(activity);

        refreshHandler = new RefreshHandler();
        chartSeriesInfo = new ChartRequest();
        uiHandler = new UiHandler();
        // Starts as inStockDetailFrame and is cleared below if the page is detached from the
        // frame.
        chartEnabled = inStockDetailFrame;

        selectedIndex2 =
                StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
        itemList = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
        if (chartEnabled) {
            stockItem = (STKItem) StockDetailHelper.getLastFunctionBundle().
                    getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            // Buying is allowed only when isMarketTen holds and cBuy is set, non-empty and not
            // "1".
            canBuy=(CommonUtility.isMarketTen(activity,stockItem) == true && stockItem.cBuy != null && stockItem.cBuy.equals("") == false && stockItem.cBuy.equals("1") == false)?true:false;
            ChartText.setConfig(canBuy,stockItem);
            if (stockItem != null) {
                if (("01".equals(stockItem.marketType) || "02".equals(stockItem.marketType)) &&
                        "ZZ".equals(stockItem.type) == false) {

                } else {
                    /** 復權的頻率 */
                    if (chartSeriesInfo.frequencyIndex == 9) {
                        chartSeriesInfo.setFrequency(6);
                        saveTechParam("TechParam_Frequency_" + stockCode, (byte)6);
                    }
                    if (chartSeriesInfo.frequencyIndex == 10) {
                        chartSeriesInfo.setFrequency(7);
                        saveTechParam("TechParam_Frequency_" + stockCode, (byte)7);
                    }
                    if (chartSeriesInfo.frequencyIndex == 11) {
                        chartSeriesInfo.setFrequency(8);
                        saveTechParam("TechParam_Frequency_" + stockCode, (byte)8);
                    }
                }
            }
        } else {
            if (savedInstanceState == null) {
                stockItem = (STKItem) argumentBundle.getParcelable("stkItem");
                canBuy=(CommonUtility.isMarketTen(activity,stockItem) == true && stockItem.cBuy != null && stockItem.cBuy.equals("") == false && stockItem.cBuy.equals("1") == false)?true:false;
                ChartText.setConfig(canBuy,stockItem);
            } else {
                stockItem = (STKItem) savedInstanceState.getParcelable("stkItem");
                canBuy=(CommonUtility.isMarketTen(activity,stockItem) == true && stockItem.cBuy != null && stockItem.cBuy.equals("") == false && stockItem.cBuy.equals("1") == false)?true:false;
                ChartText.setConfig(canBuy,stockItem);
            }
        }
        if (isDetachedFromFrame()) {
            chartEnabled = false;
        }
        // Defaults to 6 (day) when nothing is stored. A stored value above 11 is reset to 6 and
        // saved again.
        byte frequency = readFirstByte("TechParam_Frequency_" + stockCode , (byte)6);
        if (frequency > 11) {
            saveTechParam("TechParam_Frequency_" + stockCode , (byte)6);
            frequency = (byte)6;
        }
        chartSeriesInfo.setFrequency(frequency);
        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX, frequency);

        if (stockItem != null && stockItem.marketType != null) {
            String type = stockItem.type;
        }

        if (savedInstanceState != null) {
            // Restores the rotation flag, so a recreated page still handles the pending
            // configuration change.
            fullScreenFlag = savedInstanceState.getBoolean("Rotate");
        }

        if (CommonInfo.showMode == 0) {
            setBottomMenuVisible(false);
        }

        if (cacheEnabled) {
            diskCache = CacheUtils.openDiskCache(activity, "TD");
        }
        // The frequency group defaults to 0 when nothing is stored.
        activePeriodGroup = readFirstByte("CompositeFrequencySetsIndex_" + stockCode, (byte) 0);
    }
}
