package com.drateto.function;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.NetworkManager;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.tracker.ActivePageTracker;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import com.drateto.widget.SlidingView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import org.json.JSONObject;

/**
 * 個股->圖表分頁。
 */
public class ChartPage extends BaseStockDetailFragment
        implements ObserverCallback, View.OnClickListener,
        ChartView.OnChartEventListener, ChartTouchListener {

    /**
     * Static, so one indicator is shared by every ChartPage instance. setSTKItem detaches its data
     * source when it is a moving-average indicator.
     */
    private static AbstractIndicator activeChart;

    /**
     * Timer that posts message 0 one second after it is built, and again on each restartTimer
     * call.
     */
    private class RefreshHandler extends Handler {

        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void restartTimer() {
            // Clears everything queued on refreshHandler before posting the next tick. Repeated
            // onResume calls therefore leave one pending message, not several.
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void markTime() {
            System.currentTimeMillis();
        }
    }

    private ArrayList<STKItem> itemList;


    private Properties chartProperties;

    private String stockCode;

    private STKItem stockItem;

    private TechChartConfig chartLayoutHelper;

    private int layoutMode;

    /** 定時更新時間 */
    private RefreshHandler refreshHandler;
    /**
     * 圖型參數
     */
    private ChartRequest chartSeriesInfo;


    private UiHandler uiHandler;

    private RelativeLayout chartRoot;

    private LinearLayout chartAreaB;

    private TextView hintText;

    private DiskLruCache diskCache;

    /** 是否為横式 */
    private boolean fullScreenFlag;

    private boolean chartEnabled = false;

    private RelativeLayout rootLayout = null;

    /**
     * Load flags for the three chart areas, all false by default. onCreateView replaces them
     * according to showMode and orientation.
     */
    private boolean[] subChartLoaded = {false, false, false};

    private DataLoader dataLoader = null;

    private ChartEventCallback chartEventB = null;

    private int displayIndex = 0;

    private ChartDataTable chartDataCache = null;

    private int chartType = -1;

    private boolean cacheEnabled = false;

    private String defaultWidthText = String.valueOf(300);

    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();

    /**
     * The popup is dismissed on every click, but the selection is applied only in showMode 1, the
     * only mode that builds the popup.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            stockListPopup.dismiss();
            if (CommonInfo.showMode == 1) {
                onPopupItemSelected(position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // stockItem must already be set here, because stockItem.code is read without a null check.
        // The delay hint is reset to false in onDestroyView.
        if (!isLandscape) {
            ProgressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }
        touchListener.setScrollCallback(new OnTouchListenerImp1.ScrollCallback() {
            @Override
            public void onScroll(boolean enabled) {
                notifyScrollEnabled(enabled);
            }
        });

        if (CommonInfo.showMode == 1) {
            currentIndex = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            try {
                StockDetailFragment stockDetailFragment = (StockDetailFragment) getParentFragment();
                stockDetailFragment.selectItem(currentIndex);
            } catch (Exception e) {
                // 父頁面不是個股詳細頁時略過
            }
            if (titleSlidingView != null) {
                // currentIndex comes from the saved bundle, so it must be a valid index into
                // stockItems or get() throws.
                titleSlidingView.setTextName(stockItems.get(currentIndex).name);
            }
        }

        // These two observers are removed in onDestroyView under the same chartEnabled condition,
        // so registration and removal stay paired.
        if (chartEnabled) {
            AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
            // chartType must be read before the load-flag table below uses it. When chartEnabled
            // is false it stays -1, so showMode 2 in landscape loads only the main chart.
            chartType = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        }

        // 依顯示模式與情境決定各圖表是否載入
        if (CommonInfo.showMode == 1) {
            if (CommonInfo.isNewOneMode && isLandscape) {
                subChartLoaded = new boolean[] {true, false, false};
            } else {
                subChartLoaded = new boolean[] {true, true, true};
            }
        } else if (CommonInfo.showMode == 2
                && isLandscape) {
            if (chartType == 2) {
                subChartLoaded = new boolean[] {false, false, false};
            } else {
                subChartLoaded = new boolean[] {true, false, false};
            }
        } else if (CommonInfo.showMode == 2
                && !isLandscape) {
            subChartLoaded = new boolean[] {true, true, true};
        } else if (CommonInfo.showMode == 0) {
            subChartLoaded = new boolean[] {true, true, true};
        }
        // initEnabled is only ever switched on here, never back off.
        if (FragmentArgs.getBoolean("IsStockDetailFrame")) {
            initEnabled = true;
        }

        if (FragmentArgs.getBoolean("NewStockDetail")) {
            newStockDetail = true;
        } else {
            newStockDetail = false;
        }

        if (CommonInfo.showMode == 1) {
            popupAdapter = new PopupMenuAdapter();
            stockListPopup = new ListPopupWindow(activity);
            stockListPopup.setAdapter(popupAdapter);
            stockListPopup.setModal(true);
            stockListPopup.setOnItemClickListener(itemClickListener);
            ColorDrawable drawable = new ColorDrawable(-263172016);
            stockListPopup.setBackgroundDrawable(drawable);
        }
        // The superclass view is created only in portrait. superCreated records that it was.
        if (!isLandscape) {
            superCreated = true;
            super.onCreateView(inflater, container, savedInstanceState);
            ProgressHelper.setBottomMenuEnable(false);
        }

        // Chart parameters are loaded before the content view is built. They are written back by
        // saveParams in onDestroyView.
        chartLayoutHelper.loadParams();

        destroyed = false;

        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActionBarHelper().setLandscape();
        } else {
            getActionBarHelper().setPortrait();
        }

        // This local shadows the rootLayout field. The ProgressBar lookup below goes through the
        // field, not this returned view.
        View rootLayout = createContentView();
        if (!isLandscape) {
            ProgressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }

        chartRoot = (RelativeLayout) this.rootLayout.findViewWithTag("ProgressBar");

        // Which root is shown follows the activity's requested orientation, not the isLandscape
        // flag.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rootLayout.findViewById(IdRes2.root_land).setVisibility(View.VISIBLE);
            rootLayout.findViewById(IdRes2.root_port).setVisibility(View.GONE);
        } else {
            rootLayout.findViewById(IdRes2.root_land).setVisibility(View.GONE);
            rootLayout.findViewById(IdRes2.root_port).setVisibility(View.VISIBLE);
        }
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // The disk cache is opened only when cacheEnabled is set, so it is closed under the same
        // flag.
        if (cacheEnabled) {
            CacheUtils.close(diskCache);
        }

        if (dataLoader != null) {
            dataLoader.unregister();
        }
        NetworkManager.peekInstance().removeMonitorListener(pushListener);

        
        // Parameters are saved before super.onDestroyView. Observers are removed after it.
        chartLayoutHelper.saveParams();
        if (!isLandscape) {
            ProgressHelper.switchDelayHint(false);
        }
        super.onDestroyView();
        if (chartEnabled) {
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);

        }
        // STOCK_CHANGE is removed only while IS_FULL_BACK is set. onDetach clears that flag
        // afterwards.
        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK)) {
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.STOCK_CHANGE);
        }
        // Dropping queued messages on both handlers stops a pending refresh or UI message from
        // running after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        
        if (chartEventB != null) {
            chartEventB.cancel();
        }
        
        destroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, false);
    }



    private boolean destroyed = false;

    /**
     * 處理返回鍵Callback。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back only rotates to portrait and consumes the key. In portrait it
        // delegates when newStockDetail is set. In showMode 0 it pops the fragment and then falls
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActionBarHelper().setPortrait();
                return true;
            } else {
                if (newStockDetail) {
                    return super.onKeyDown(keyCode, event);
                }
                if (CommonInfo.showMode == 0) {
                    getActionBarHelper().setPortrait();
                    getFragmentManager().Z0();
                }
            }
        }
        // In showMode 3 every key that reaches this point goes to handleBack and is consumed.
        if (CommonInfo.showMode == 3) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivePageTracker.getInstance().setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataLoader == null) dataLoader = new DataLoader();
        // The stored frequency index is read per stock code and defaults to 6, the same daily
        // index ChartRequest starts with. An index outside 0 to 11 makes setFrequency return
        // false, but the value is still written to the preference.
        byte range = readFirstByte(
                "TechParam_Frequency_" + stockCode, (byte) 6);
        chartSeriesInfo.setFrequency(range);
        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX, range);
        if (rootLayout.findViewById(IdRes2.frequencySelectStage3) != null) {
            // The frequency buttons are tagged with boxed Integer indices, so the tag lookup must
            // use the int value, not the byte.
            Button freq = (Button) chartAreaB.findViewWithTag((int) range);
            if (freq != null) freq.setSelected(true);
        }
        
        ActivePageTracker.getInstance().setActive(true);
        if (refreshHandler != null) {
            refreshHandler.restartTimer();
        }
    }

    /**
     * 儲存目前的股票與橫式狀態。
     *
     * @param outState
     *            Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stock item is put into the bundle only when the chart is disabled. Rotate is always
        // saved.
        if (!chartEnabled) {
            outState.putParcelable("stkItem", stockItem);
        }
        outState.putBoolean("Rotate", fullScreenFlag);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadQuote();
    }

    @Override
    public void pushStock(STKItem sti, STKItem modifySti) {
        stockItem = sti;
        // canBuy needs the market check and a cBuy that is non-null, non-empty and not "1". For
        // example, "2" passes, while "" or "1" fail. setSTKItem repeats this rule, so both must
        // stay in sync.
        canBuy = CommonUtility.isMarketTen(activity, stockItem) && (stockItem.cBuy != null &&
                !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1")) ;
        ChartText.setConfig(canBuy, stockItem);
        // Views are not touched here. The new item is handed to uiHandler as message 100004.
        uiHandler.sendMessage(uiHandler.obtainMessage(100004, stockItem));
    }

    @Override
    public void refreshData() {
        
    }

    /** 是否可以報價 */
    private boolean canBuy = false;

    @Override
    public void setSTKItem(STKItem stkItem) {
        this.stockItem = stkItem;
        // Dropping the cached table and the indicator's source keeps the previous stock's data
        // from being drawn for the new one.
        chartDataCache = null;
        if (activeChart != null && activeChart instanceof MovingAverageIndicator) {
            ((MovingAverageIndicator)activeChart).setDataSource(null);
        }
        this.canBuy = CommonUtility.isMarketTen(activity, stockItem) && (stockItem.cBuy != null &&
                !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1"));
        ChartText.setConfig(this.canBuy, stockItem);
        refreshViews();
        if (touchListener != null) {
            // scrollCallback is assigned only in onCreateView, so this call assumes the view has
            // been created.
            touchListener.scrollCallback.onScroll(true);
        }
    }

    /**
     * 頁面不可見時恢復捲動。
     *
     * @param isUserVisibleHint
     *            boolean
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        if (!isUserVisibleHint) {
            // Unlike setSTKItem, this path null-checks the callback, since the visibility hint can
            // change before onCreateView runs.
            if (touchListener.scrollCallback != null) {
                touchListener.scrollCallback.onScroll(true);
            }
        }
    }

    /**
     * 個股詳細頁-> 技術圖控制用的图形。
     */
    public class ChartRequest {

        private ChartData.Frequency frequency = ChartData.Frequency.Minute;
        private String label = null;
        // 週期種類:0:分、1:日、2:週、3:月,4~8為各分鐘週期
        int periodType = 0;
        private String periodCode = null;

        private String periodId = null;
        private String periodUnit = null;
        private String primaryCodes = null;
        private String secondaryCodes = null;
        private int frequencyIndex = 0;
        private String revertFlag = "N";

        /**
         * Uses the same 0 to 11 indices as setFrequency. Any other value gives an empty label.
         */
        public String getTimeLabel(int p) {
            switch (p) {
            case 0:
                return chartProperties.getProperty("TIME_MINUTE");
            case 1:
                return chartProperties.getProperty("TIME_THREE_MINUTE");
            case 2:
                return chartProperties.getProperty("TIME_FIVE_MINUTE");
            case 3:
                return chartProperties.getProperty("TIME_QUARTER");
            case 4:
                return chartProperties.getProperty("TIME_HALF_HOUR");
            case 5:
                return chartProperties.getProperty("TIME_HOUR");
            case 6:
                return chartProperties.getProperty("TIME_DAY_COMPOSITE");
            case 7:
                return chartProperties.getProperty("TIME_WEEK_COMPOSITE");
            case 8:
                return chartProperties.getProperty("TIME_MONTH_COMPOSITE");
            case 9:
                return chartProperties.getProperty("TIME_REVERT_DAY");
            case 10:
                return chartProperties.getProperty("TIME_REVERT_WEEK");
            case 11:
                return chartProperties.getProperty("TIME_REVERT_MONTH");
            default:
                return "";
            }
        }

        /** 設定頻率用的 */
        public boolean setFrequency(int index) {

            // Code, id, unit, label and frequency are cleared first. After an invalid index they
            // stay empty and frequency stays null. periodType, revertFlag and both code lists are
            // not cleared, so they keep their previous values.
            periodCode = "";
            periodId = "";
            periodUnit = "";
            label = "";
            frequency = null;
            frequencyIndex = index;
            switch (index) {
            case 0:
                periodCode = "N1";
                periodId = "1";
                label = chartProperties.getProperty("TIME_MINUTE");
                frequency = ChartData.Frequency.Minute;
                periodType = 0;
                revertFlag = "N";
                primaryCodes = "0401,0402,0403,0404,0405,0406,0407,0488";
                secondaryCodes = "0701,0702,0703,0704,0705,0706,0707,0788";
                break;
            case 1:
                periodCode = "N3";
                periodId = "9";
                label = chartProperties.getProperty("TIME_THREE_MINUTE");
                frequency = ChartData.Frequency.ThreeMinute;
                // periodType does not follow the index order. Indices 1 to 5 map to types 8, 4, 5,
                // 6 and 7.
                periodType = 8;
                revertFlag = "N";
                primaryCodes = "0481,0482,0483,0484,0485,0486,0487";
                secondaryCodes = "0781,0782,0783,0784,0785,0786,0787";
                break;
            case 2:
                periodCode = "N5";
                periodId = "2";
                label = chartProperties.getProperty("TIME_FIVE_MINUTE");
                frequency = ChartData.Frequency.FiveMinute;
                periodType = 4;
                revertFlag = "N";
                primaryCodes = "0411,0412,0413,0414,0415,0416,0417";
                secondaryCodes = "0711,0712,0713,0714,0715,0716,0717";
                break;
            case 3:
                periodCode = "N15";
                periodId = "3";
                label = chartProperties.getProperty("TIME_QUARTER");
                frequency = ChartData.Frequency.QuarterHour;
                periodType = 5;
                revertFlag = "N";
                primaryCodes = "0421,0422,0423,0424,0425,0426,0427";
                secondaryCodes = "0721,0722,0723,0724,0725,0726,0727";
                break;
            case 4:
                periodCode = "N30";
                periodId = "4";
                label = chartProperties.getProperty("TIME_HALF_HOUR");
                frequency = ChartData.Frequency.HalfHour;
                periodType = 6;
                revertFlag = "N";
                primaryCodes = "0431,0432,0433,0434,0435,0436,0437";
                secondaryCodes = "0731,0732,0733,0734,0735,0736,0737";
                break;
            case 5:
                periodCode = "N60";
                periodId = "5";
                label = chartProperties.getProperty("TIME_HOUR");
                frequency = ChartData.Frequency.Hour;
                periodType = 7;
                revertFlag = "N";
                primaryCodes = "0441,0442,0443,0444,0445,0446,0447";
                secondaryCodes = "0741,0742,0743,0744,0745,0746,0747";
                break;
            case 6:
                // Only the day, week and month cases set periodUnit and leave secondaryCodes null.
                // Intraday cases leave the unit empty.
                periodCode = "D";
                periodId = "6";
                periodUnit = "D";
                label = chartProperties.getProperty("TIME_DAY_COMPOSITE");
                frequency = ChartData.Frequency.Day;
                periodType = 1;
                revertFlag = "N";
                primaryCodes = "0451,0453,0454,0455,0456,0457";
                secondaryCodes = null;
                break;
            case 7:
                periodCode = "W";
                periodId = "7";
                periodUnit = "W";
                label = chartProperties.getProperty("TIME_WEEK_COMPOSITE");
                frequency = ChartData.Frequency.Week;
                periodType = 2;
                revertFlag = "N";
                primaryCodes = "0461,0463,0464,0465,0466,0467";
                secondaryCodes = null;
                break;
            case 8:
                periodCode = "M";
                periodId = "8";
                periodUnit = "M";
                label = chartProperties.getProperty("TIME_MONTH_COMPOSITE");
                frequency = ChartData.Frequency.Month;
                periodType = 3;
                revertFlag = "N";
                primaryCodes = "0471,0473,0474,0475,0476,0477";
                secondaryCodes = null;
                break;
            // Indices 9 to 11 send the same request as 6 to 8. Only revertFlag "Y" and the label
            // differ.
            case 9:
                periodCode = "D";
                periodId = "6";
                periodUnit = "D";
                label = chartProperties.getProperty("TIME_REVERT_DAY");
                frequency = ChartData.Frequency.Day;
                periodType = 1;
                revertFlag = "Y";
                primaryCodes = "0451,0453,0454,0455,0456,0457";
                secondaryCodes = null;
                break;
            case 10:
                periodCode = "W";
                periodId = "7";
                periodUnit = "W";
                label = chartProperties.getProperty("TIME_REVERT_WEEK");
                frequency = ChartData.Frequency.Week;
                periodType = 2;
                revertFlag = "Y";
                primaryCodes = "0461,0463,0464,0465,0466,0467";
                secondaryCodes = null;
                break;
            case 11:
                periodCode = "M";
                periodId = "8";
                periodUnit = "M";
                label = chartProperties.getProperty("TIME_REVERT_MONTH");
                frequency = ChartData.Frequency.Month;
                periodType = 3;
                revertFlag = "Y";
                primaryCodes = "0471,0473,0474,0475,0476,0477";
                secondaryCodes = null;
                break;
            default:
                return false;
            }
            return true;
        }

        private ChartRequest() {
            // Starts on index 6, daily.
            setFrequency(6);// 日K
        }
    }

    /** 依兩值大小回傳漲跌顏色 */
    private int colorForChange(double a, double b) {
        // When either value is NaN, both comparisons are false and the result is yellow.
        if (a > b) return Color.GREEN;
        if (a < b) return Color.RED;
        return Color.YELLOW;
    }

    private class BackKeyView extends JsWebView {

        public BackKeyView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            JsonCallback callback = new JsonCallback() {
                @Override
                public boolean onResult(JSONObject result) {
                    boolean isCatch = false;
                    try {
                        // Only cmd "goto" with page "back" is consumed, and it becomes message 9
                        // on uiHandler. A missing key reads as "" and does not match.
                        if (result != null && result.optString("cmd", "").equals("goto")
                                && result.optString("page", "").equals("back")) {
                            uiHandler.sendEmptyMessage(9);
                            isCatch = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return isCatch;
                }
            };
            init(activity, callback);
        }
    }

    private class FrequencyOption implements SubDiagramDialog.IndicatorDescriptor {

        public String name;
        public int index;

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
            // Reports the frequency index as the descriptor id.
            return index;
        }
    }

    @Override
    public void onValueScaleWidthChanged(int width) {
    }
}
