package com.drateto.function;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.resource.ChartResources;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.chartconfig.TechParamKey;
import com.drateto.function.monitor.PageMonitor;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentData;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import app.calnodex.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener,
        ChartView.OnChartEventListener, ChartTouchListener {

    private static int activeCount = 0;

    private int inquiryPosition;
    private int chartMode = 0;
    private boolean chartVisible = false;
    /**
     * 圖面 root
     */
    private RelativeLayout rootLayout = null;
    private RelativeLayout chartRoot;
    private TextView titleView;
    /**
     * 主圖 view
     */
    private ChartView mainChart = null;
    /**
     * 當前副圖模式
     */
    private int[] subChartModes = {2, 0, 0};
    /**
     * 副圖是否顯示
     */
    private boolean[] subChartVisible = {false, false, false};
    /**
     * 歷史資料控制
     */
    private HistoryTask chartController = null;
    /**
     * 當前股票 index
     */
    private int chartIndex = 0;
    private ChartDataSet chartData = null;
    /**
     * 頁面是否已離開
     */
    private boolean destroyed = false;
    private int selectedIndex = -1;
    private boolean dataReady = false;
    private DiskLruCache diskCache;
    private boolean cacheEnabled = false;
    private TextView dateTypeText;
    private View dataPanel;
    private TextView agentNameView;
    private TextView ftypeView;
    /**
     * 頻率選單 PopupWindow
     */
    protected ListPopupWindow dateTypePopup;
    protected ListPopupWindow typePopup;
    /**
     * 分點 PopupWindow
     */
    protected ListPopupWindow agentPopup;
    protected Drawable closeArrowDrawable;
    protected Drawable background;
    protected Drawable pointArrow;
    protected Drawable flatIconDrawable;
    private TechChartConfig chartConfig;
    private Properties messageProps;

    private ArrayList<NativeCMPointTechAgentData> agentDataList;
    private RefreshHandler refreshHandler;
    private int typeIndex;

    private String techParamSuffix;
    private String pendingAgentCode;
    private int dateTypeIndex;
    private FrequencyConfig requestParams;
    private STKItem stockItem;
    private ArrayList<STKItem> itemSet;
    private boolean chartReady;
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    private ChartSelection savedTimeScale = null;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The stock list is dismissed on every pick, but the stock only switches in show mode
            // 1.
            stockListPopup.dismiss();
            if (CommonInfo.showMode == 1) {
                switchStock(position);
            }
        }
    };

    private class RefreshHandler extends Handler {
        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            // The first tick is posted 1 second after construction.
            sendEmptyMessageDelayed(0, 1000L);
        }

        /**
         * Clears every pending message and callback before posting a single tick 1 second later,
         * so repeated resumes never stack timers.
         */
        public void restartTimer() {
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void markTime() {
            System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the standalone page sets up orientation here. Landscape also hides the action bar.
        if (!chartVisible) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                uiHandler.sendEmptyMessage(6);
                if (getActionBarCompat() != null) {
                    getActionBarCompat().hide();
                }
            } else {
                uiHandler.sendEmptyMessage(7);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The event is logged only for the request code that equals BehaviorUtility.seedValue.
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, "TechniqueDiagram", BehaviorUtility.seedValue);
        }
    }

    @Override
    public void onClick(View v) {
        refreshHandler.markTime();
        // Clicks on close, function, order and revert are ignored by this handler.
        if (v.getId() != IdRes2.btn_close
                && v.getId() != IdRes2.btn_function
                && v.getId() != IdRes2.btn_order
                && v.getId() != IdRes2.pnl_revert) {
            if (v.getId() == IdRes2.pnl_data_bar_hide
                    || v.getId() ==  IdRes2.pnl_data_bar_close) {
                selectIndex(-1);
            } else if (v.getId() == IdRes2.pnl_inquiry) {// 游標
                // In chart mode 3 the inquiry button turns the cursor off instead.
                if (chartMode == 3) {
                    selectIndex(-1);
                } else {
                    ChartSelection cs = this.mainChart.getTimeScale();
                    // Reuse the stored inquiry position only if it lies inside the visible range,
                    // with both ends inclusive. Otherwise the cursor goes to cs.offset, the upper
                    // bound of that range.
                    if (cs.anchor <= this.inquiryPosition
                            && this.inquiryPosition <= cs.offset) {
                        selectIndex(this.inquiryPosition);
                    } else {
                        selectIndex(cs.offset);
                    }
                }
            } else if (v.getId() == IdRes2.pnl_rotate) {// 直橫式切換
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getActionBarCompat().show();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Only show mode 3 re-lays out the chart and posts message 7 right away when
                    // going back to portrait.
                    if (CommonInfo.showMode == 3) {
                        refreshChartLayout();
                        uiHandler.sendEmptyMessage(7);
                    }
                } else {
                    // chartReady marks a user-requested switch to landscape. It is saved as
                    // "Rotate" and cleared when the device returns to portrait.
                    chartReady = true;
                    getActionBarCompat().hide();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (v.getId() == IdRes2.pnl_zoom) {
                toggleOrientation();
            } else if (v.getId() == IdRes2.btn_chart_main) {// 選擇主圖
                // The main-chart picker only opens when the chart is not shown inside the stock
                // detail frame.
                if (!chartVisible) {
                    final String[] title = {""};
                    final TechChartConfig.TechFormula[][] service = {TechChartConfig.getFormulaGroups()[0][0]};
                    SubDiagramDialog dialog = new SubDiagramDialog(activity, this,
                                                                   2, messageProps
                                                                           .getProperty("MAIN_TYPE"),
                                                                   chartConfig.chartMain, title, service);
                    View dialogView = rootLayout
                            .findViewById(IdRes2.pnl_popup_window);
                    if (dialogView != null) {
                        dialog.showIn(dialogView);
                    } else {
                        // Without a popup container, the dialog is anchored to the button at 70%
                        // by 80% of the root. For example, a 1080x1920 root gives 756x1536.
                        dialog.showAt(v, (int) (rootLayout.getWidth() * 0.7), (int) (rootLayout.getHeight() * 0.8));
                    }
                }
            } else if (v.getId() == IdRes2.btn_chart_main_point) {
                final String[] title = {"常用", "全部"};
                // Titles and formula groups pair up by index: "常用" with the preferred formulas,
                // "全部" with formula group 1.
                final TechChartConfig.TechFormula[][] service = {chartConfig.preferredFormulas[0].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[1][0]};
                SubDiagramDialog dialog = new SubDiagramDialog(activity, this,
                                                               3, messageProps
                                                                       .getProperty("MAIN_DIAGRAM_INDEX"),
                                                               chartConfig.chartMainPoint, title, service);
                View dialogView = rootLayout.findViewById(IdRes2.pnl_popup_window);
                if (dialogView != null) {
                    dialog.showIn(dialogView);
                } else {
                    dialog.showAt(v, (int) (rootLayout.getWidth() * 0.7), (int) (rootLayout.getHeight() * 0.8));
                }
            } else if (v.getId() == IdRes2.btn_chart_sub1) {// 選擇副圖 1

            } else if (v.getId() == IdRes2.btn_chart_sub2) {// 選擇副圖 2
                showDiagramMenu(rootLayout,
                                5, chartConfig.chartSub2);
            } else if (v.getId() == IdRes2.btn_chart_sub3) {// 選擇副圖 3
                showDiagramMenu(rootLayout,
                                9, chartConfig.chartSub3);
            } else if (v.getId() == IdRes2.zoom_in) {// 放大
                zoomIn();
            } else if (v.getId() == IdRes2.zoom_out) {// 縮小
                zoomOut();
            } else if (v.getId() == IdRes2.img_move_left) {// 往左移游標
                int i = mainChart.getSelect();
                // Left stops at index 0. With no cursor (-1), left keeps -1 because -1 > 0 is
                // false.
                selectIndex(i > 0 ? (i - 1) : i);
            } else if (v.getId() == IdRes2.img_move_right) { // 往右移游標
                int i = mainChart.getSelect();
                // Right stops at the last index. With no cursor (-1) and 5 points, -1 < 4 holds,
                // so index 0 is selected. With no data, -1 < -1 fails and the cursor stays -1.
                selectIndex((i < chartData.size() - 1) ? (i + 1) : i);
            } else if (v.getId() == IdRes2.pnl_chart_sub1_ctrl) {// 副圖控制 1
                // Tapping a sub-chart control maps mode 2 to 1 and modes 1 and 3 to 2. Any other
                // mode, such as the initial 0, is left unchanged.
                switch (subChartModes[0]) {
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
            } else if (v.getId() == IdRes2.pnl_chart_sub2_ctrl) {// 副圖控制 2
                switch (subChartModes[1]) {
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
            } else if (v.getId() == IdRes2.pnl_chart_sub3_ctrl) {// 副圖控制 3
                switch (subChartModes[2]) {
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
            } else if (v.getId() == IdRes2.btnZoomToFull
                    || v.getId() == IdRes2.btnZoomToFullStage3
                    || v.getId() == IdRes2.btnZoomToFullStage3Layout) {
                // Parameters and frequency are saved before opening the full-screen page so that
                // it starts from the same settings. The mode is stored as a byte, so it must stay
                // within -128 to 127.
                chartConfig.saveParams();
                saveTechParam("TechParam_Frequency_" + techParamSuffix, (byte) requestParams.mode);
                Bundle bd = new Bundle();
                bd.putString("FunctionType", "EventManager");
                bd.putString("FunctionEvent", "TechniqueDiagram");
                Bundle bd1 = new Bundle();
                bd1.putParcelable("stkItem", stockItem);
                bd1.putParcelableArrayList("ItemSet", itemSet);
                bd1.putInt("ItemPosition", chartIndex);
                if (chartVisible) {
                    bd1.putBoolean("IsStockDetailFrame", true);
                }
                bd.putBundle("Config", bd1);
                functionHost.doFunctionEvent(bd, 100, getParentFragment());

                // While IS_FULL_BACK is true, onDestroyView also unregisters STOCK_CHANGE.
                // onDetach resets the flag to false.
                AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
            } else if (v.getId() == IdRes2.btnZoomToFullStage2 || v.getId() == IdRes2.btnZoomToFullStage2Layout) {
                // Same as the full-screen branch above, except that the data panel is hidden
                // first.
                dataPanel.setVisibility(View.GONE);
                chartConfig.saveParams();
                saveTechParam("TechParam_Frequency_" + techParamSuffix, (byte) requestParams.mode);
                Bundle bd = new Bundle();
                bd.putString("FunctionType", "EventManager");
                bd.putString("FunctionEvent", "TechniqueDiagram");
                Bundle bd1 = new Bundle();
                bd1.putParcelable("stkItem", stockItem);
                bd1.putParcelableArrayList("ItemSet", itemSet);
                bd1.putInt("ItemPosition", chartIndex);
                if (chartVisible) {
                    bd1.putBoolean("IsStockDetailFrame", true);
                }
                bd.putBundle("Config", bd1);
                functionHost.doFunctionEvent(bd, 100, getParentFragment());

                AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
            } else if (v.getId() == IdRes2.panel_data_box) {
                if (chartMode == 3) {
                    selectIndex(-1);
                    // In chart mode 3, the cursor index and the touch listener's cursor state are
                    // reset together.
                    touchListener.cursorHandler.reset(true);
                }
            } else if (v.getId() == IdRes2.pnl_ftype) {
                ftypeView.setCompoundDrawables(null, null, closeArrowDrawable, null);
                ftypeView.invalidate();
                typePopup.show();
            } else if (v.getId() == IdRes2.pnl_date_type) {
                // The frequency menu stays closed while typeIndex is 9 to 13 inclusive.
                if (typeIndex > 8 && typeIndex < 14) {
                    return;
                }
                dateTypeText.setCompoundDrawables(null, null, background, null);
                dateTypeText.invalidate();
                dateTypePopup.show();
            } else if (v.getId() == IdRes2.pnl_point) {
                // The agent popup is rebuilt on every tap and opens only when there is at least
                // one agent.
                if (agentDataList != null && agentDataList.size() > 0) {
                    agentPopup = new ListPopupWindow(activity);
                    agentPopup.setWidth(DisplayUtil.dpToPx(activity, 150));
                    agentPopup.setModal(true);
                    agentPopup.setAnchorView(agentNameView);
                    agentPopup.setHorizontalOffset(DisplayUtil.dpToPx(activity, -15));
                    agentPopup.setAdapter(new AgentAdapter(agentDataList, true));
                    agentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // pendingPeriod of -1 means no agent is chosen. The index is checked
                            // against the current list size before it is read.
                            if (pendingPeriod > -1 && agentDataList.size() > pendingPeriod) {
                                agentNameView.setText(agentDataList.get(pendingPeriod).agentName);
                                agentNameView.setCompoundDrawables(null, null, pointArrow,
                                                                   null);
                            }
                        }
                    });
                    agentPopup.show();
                    // The arrow icon is swapped while the list is open. It is restored to
                    // pointArrow on dismiss only when a valid agent is selected.
                    agentNameView.setCompoundDrawables(null, null, flatIconDrawable, null);
                }
            }
        }
    }
    private boolean isLandscape = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // One-shot flag: when set, the next configuration change only toggles orientation and
        // skips the normal layout and fragment handling below. It is cleared first so that this
        // happens once.
        if (isLandscape) {
            isLandscape = false;
            toggleOrientation();
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyOrientation(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            chartReady = false;
            applyOrientation(false);
        }
        FragmentTransaction transaction = getFragmentManager().n();
        transaction.q(currentFragment);
        transaction.b(currentFragment.getId(), currentFragment).j();
    }
    /**
     * -1 means no agent is selected in the agent list.
     */
    private int pendingPeriod = -1;
    private boolean dataReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateTypeIndex = args.getInt("d_type");
        typeIndex = args.getInt("f_type");
        pendingAgentCode = args.getString("point");
        pageName = "TechniqueDiagram";
        // The cache is enabled only when the property is exactly "Y". A missing property counts as
        // "N".
        cacheEnabled = "Y".equals(appProperties.getProperty("TechDiagramEnableCache",
                                                        "N"));
        messageProps = ChartResources.loadProperties(activity);
        refreshHandler = new RefreshHandler();
        requestParams = new FrequencyConfig();
        uiHandler = new UiHandler();
        chartVisible = inStockDetailFrame;
        chartIndex = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
        itemSet = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
        if (chartVisible) {
            stockItem = StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            // Needs isMarketTen and a cBuy that is non-null, non-empty and not "1". The null check
            // must stay ahead of the equals calls.
            dataReady = CommonUtility.isMarketTen(activity, stockItem)
                        && stockItem.cBuy != null && !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1");
            ChartText.setConfig(dataReady, stockItem);
            // Outside market types "01" and "02", or for type "ZZ", frequency modes 9, 10 and 11
            // are mapped to 6, 7 and 8, and the mapped value is saved.
            if ((!"01".equals(stockItem.marketType) && !"02".equals(stockItem.marketType)) || "ZZ".equals(stockItem.type)) {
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
        } else {
            if (savedInstanceState == null) {
                stockItem = args.getParcelable("stkItem");
                dataReady = CommonUtility.isMarketTen(activity, stockItem)
                            && stockItem.cBuy != null && !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1");
                ChartText.setConfig(dataReady, stockItem);
            } else {
                stockItem = savedInstanceState.getParcelable("stkItem");
                dataReady = CommonUtility.isMarketTen(activity, stockItem)
                            && stockItem.cBuy != null && !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1");
                ChartText.setConfig(dataReady, stockItem);
            }
        }
        // New chart mode forces chartVisible off, after stockItem has already been read from the
        // stock-detail bundle above.
        if (isNewChartMode()) {
            chartVisible = false;
        }
        chartConfig = new TechChartConfig(activity);
        chartConfig.loadParams();
        techParamSuffix = TechParamKey.getSuffix();
        requestParams.setFrequency(6);

        if (stockItem != null && stockItem.marketType != null) {
            String type = stockItem.type;
        }
        // Restores the rotate flag written by onSaveInstanceState.
        if (savedInstanceState != null) {
            chartReady = savedInstanceState.getBoolean("Rotate");
        }
        if (CommonInfo.showMode == 0) {
            applyOrientation(false);
        }
        // The "TD" cache is opened and closed under the same cacheEnabled flag.
        if (cacheEnabled) {
            diskCache = CacheUtils.openCache(activity, "TD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!inStockDetailFrame) {
            functionHost.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }
        touchListener.setOnScrollEnableListener(new OnTouchListenerImp1.OnScrollEnableListener() {
            @Override
            public void onScrollEnable(boolean enabled) {
                notifyScrollEnabled(enabled);
            }
        });

        if (CommonInfo.showMode == 1) {
            currentIndex = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            // Any failure while updating the parent is ignored, including a parent that is not a
            // StockDetailFragment.
            try {
                ((StockDetailFragment) getParentFragment())
                        .updateStockPosition(currentIndex);
            } catch (Exception e) {
            }
            if (titleSlidingView != null) {
                titleSlidingView.setTextName(stockItems.get(currentIndex)
                                                     .name);
            }
        }

        // These registrations are paired with the unregistrations in onDestroyView under the same
        // chartVisible flag, so the flag must not change between the two.
        if (chartVisible) {
            AppConfig.observers.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.observers.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
            selectedIndex = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        }
        // Sub-chart visibility by show mode: mode 1 shows only the first chart in new-one mode
        // inside the frame, otherwise all three. Mode 2 in the frame shows none when the window
        // status is 2, otherwise the first. Mode 2 standalone and mode 0 show all three. Any other
        // mode keeps the current array.
        if (CommonInfo.showMode == 1) {
            if (CommonInfo.isNewOneMode && inStockDetailFrame) {
                subChartVisible = new boolean[]{true, false, false};
            } else {
                subChartVisible = new boolean[]{true, true, true};
            }
        } else {
            if (CommonInfo.showMode == 2) {
                if (inStockDetailFrame) {
                    if (selectedIndex == 2) {
                        subChartVisible = new boolean[]{false, false, false};
                    } else {
                        subChartVisible = new boolean[]{true, false, false};
                    }
                } else {
                    subChartVisible = new boolean[]{true, true, true};
                }
            } else {
                if (CommonInfo.showMode == 0) {
                    subChartVisible = new boolean[]{true, true, true};
                }
            }
        }
        if (args.getBoolean("IsStockDetailFrame")) {
            initEnabled = true;
        }
        if (args.getBoolean("NewStockDetail")) {
            isNewStockDetail = true;
        } else {
            isNewStockDetail = false;
        }
        if (CommonInfo.showMode == 1) {
            if (!CommonInfo.isNewOneMode) {
                initEnabled = false;
            }
            popupAdapter = new PopupMenuAdapter();
            stockListPopup = new ListPopupWindow(activity);
            stockListPopup.setAdapter(popupAdapter);
            stockListPopup.setModal(true);
            stockListPopup.setOnItemClickListener(itemClickListener);
            // ARGB color: alpha 0xF0 is 240 of 255, about 94% opaque gray.
            ColorDrawable mTransparent = new ColorDrawable(0xF0505050);
            stockListPopup.setBackgroundDrawable(mTransparent);
        }
        // The base view setup runs only for the standalone page, with isAddCacheData set before
        // it.
        if (!inStockDetailFrame) {
            isAddCacheData = true;
            super.onCreateView(inflater, container, savedInstanceState);
            functionHost.setBottomMenuEnable(false);
        }
        chartConfig.loadParams();
        destroyed = false;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActionBarCompat().hide();
        } else {
            getActionBarCompat().show();
        }

        initViews();

        if (!inStockDetailFrame) {
            functionHost.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }
        if (CommonInfo.showMode == 0) {
            chartRoot = (RelativeLayout) rootLayout
                    .findViewWithTag("ProgressBar");
            return rootLayout;
        } else {
            chartRoot = (RelativeLayout) rootLayout
                    .findViewWithTag("ProgressBar");
            return rootLayout;
        }
    }

    @Override
    public void onDestroyView() {
        if (cacheEnabled) {
            CacheUtils.closeCache(diskCache);
        }

        // The push listener is removed only if it is registered.
        if (NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
            NetworkManager.peekInstance().removeMonitorListener(pushListener);
        }
        chartConfig.saveParams();
        if (!inStockDetailFrame) {
            functionHost.switchDelayHint(false);
        }
        super.onDestroyView();

        if (chartVisible) {
            AppConfig.observers.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.observers.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }

        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK)) {
            AppConfig.observers.unregister(this, EnumSet.ObserverType.STOCK_CHANGE);
        }

        // Pending UI and refresh messages are dropped before the history task is cancelled and the
        // page is marked destroyed.
        uiHandler.removeCallbacksAndMessages(null);

        refreshHandler.removeCallbacksAndMessages(null);
        if (chartController != null) {
            chartController.cancel();
        }
        destroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back returns to portrait and consumes the event. In portrait, a new stock
        // detail defers to the base class, while show mode 0 handles the event here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity
                    .getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActionBarCompat().show();
                return true;
            } else {
                if (isNewStockDetail) {
                    return super.onKeyDown(keyCode, event);
                }
                if (CommonInfo.showMode == 0) {
                    getActionBarCompat().show();
                    getFragmentManager().Z0();
                    return true;
                }
            }
        }
        // In show mode 3, any key not consumed above toggles orientation, not just back.
        if (CommonInfo.showMode == 3) {
            toggleOrientation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageMonitor.getInstance().setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history task is created once and reused across pause and resume. onDestroyView
        // cancels it.
        if (chartController == null) {
            chartController = new HistoryTask();
        }
        // Frequency is reset to 6 on every resume.
        requestParams.setFrequency(6);
        PageMonitor.getInstance().setActive(true);
        if (refreshHandler != null) {
            refreshHandler.restartTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // stockItem is saved only for the standalone page. onCreate reads "stkItem" from saved
        // state only on that path.
        if (chartVisible == false) {
            outState.putParcelable("stkItem", stockItem);
        }
        outState.putBoolean("Rotate", chartReady);
    }

    @Override
    public void onStart() {
        super.onStart();
        requestQuote();
    }

    private UiHandler uiHandler;
}
