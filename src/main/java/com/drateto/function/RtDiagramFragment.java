package com.drateto.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.classical.StockColorHelper;
import com.drateto.function.monitor.ForegroundMonitor;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.parser.object.AA5Dtrend;
import com.drateto.parser.object.AA5DtrendItem;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.Chart2Data;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DiagramBase;
import com.drateto.widget.DiagramChart;
import com.drateto.widget.DiagramNC;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PivotDialog;
import com.drateto.widget.PriceItem2;
import com.drateto.widget.PriceLineDiagram;
import com.drateto.widget.ReferenceLineDialog;
import com.drateto.widget.SlidingView;
import com.drateto.widget.StockCardView;
import com.drateto.widget.object.DiagramObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class RtDiagramFragment extends BaseFragment2 {

    private boolean volumeTypeOut = false;
    private int ncRequestId = -999;
    private int chartRequestId = -999;
    private int windowState;
    private int itemPosition;
    private int referenceLineType = DiagramNC.ReferenceLineType.CHART_TREND.ordinal();
    private int priceLineColor = -15954993;
    private int avgPriceState = 0;
    private int stockWidth;
    private int buttonWidth;
    private int rangeIndex;
    private boolean isOddLot = false;
    private boolean isDrawClassical = false;
    private boolean isRotatingBack = false;
    private boolean isRotatingToLandscape;
    private boolean hasQueryResponse;
    private boolean isAvgPriceEnabled = false;
    private boolean isReferenceLineEnabled = false;
    private boolean isSupported;
    private boolean isNameClicked;
    private boolean isPollingActive = false;
    private boolean isRequestPending = false;
    private boolean isLoading = false;
    private boolean isPaused = false;

    private View rootView;
    private View titleLineView;
    private View queryPriceArrowView;
    private DiagramNC ncView;
    private DiagramChart chartView;
    private PriceLineDiagram fiveDayDiagram;
    private RelativeLayout progressBar;
    private RelativeLayout notSupportView;
    private PivotDialog priceLineDialog;
    private ReferenceLineDialog referenceLineDialog;

    private ArrayList<STKItem> itemList;
    private STKItem currentItem;

    private PreferenceStore settingsStore;
    private Bundle priceQueryBundle;
    private DratetoActionBarButton titleBottomButton;
    private AA5Dtrend dtrendData;
    private AA5DtrendItem currentTick = null;
    private DiagramNC.PriceType priceType = DiagramNC.PriceType.PRICE_UP_DOWN;
    private DratetoTextView actionbarTitle;
    private ImageView titleRightImage;
    private ImageView titleLeftImage;
    private ImageView rotateImage;
    private ListPopupWindow stockListPopup;
    private StockListAdapter stockListAdapter;
    private NCData ncData;
    private Chart2Data chartData;
    private TextView stockNameView;
    private TextView stockTimeView;
    private SlidingView slidingView;
    private LinearLayout radioGroup;
    private View stockInfoView;
    private TextView titleTextView;
    private View priceLineView;
    private View newPriceLineView;
    private HashSet<String> unsupportedTypes;
    private Drawable moreUpDrawable;
    private Drawable moreDownDrawable;
    private HorizontalScrollView topItemScroll;
    private StockCardView stockCardView;
    private int avgPriceDefault = 1;

    private boolean needsPriceLineRefresh = false;
    private Button referenceLineButton;
    private PriceLineHost priceLineHost = null;
    private ChartCallback chartCallback;

    public interface PriceLineHost {
        View getPriceLineView();
    }

    public interface ChartCallback {
        void onPriceLineMoved(int eventSource, int requestId, NCData ncData, boolean state);
        int getChartHeight();
        void onChartVisibilityChanged(boolean visible);
    }

    private static String functionName = "RTDiagram";
    private String[] rangeCodes;
    private String[] rangeNames;
    private String[] rangeTickNames;
    public boolean hasPushPrice = false;
    public boolean hasPushVolume = false;

    public String[] pushPriceFields = new String[8];
    public String[] pushVolumeFields = new String[8];

    private ObserverCallback observer = new ObserverCallback() {
        @Override
        public void onObserverEvent(EnumSet.ObserverType observerType, Bundle oldValue, Bundle newValue) {
            if (observerType == EnumSet.ObserverType.WINDOW_CHANGE) {
                Message windowChanged = new Message();
                windowChanged.what = 1;
                windowChanged.arg1 = oldValue.getInt("BEFORE_STATUS");
                windowChanged.arg2 = oldValue.getInt("AFTER_STATUS");
                windowState = windowChanged.arg2;
                messageHandler.sendMessage(windowChanged);
            } else if (observerType == EnumSet.ObserverType.WINDOW_TOUCH) {
                Message windowChanged = new Message();
                windowChanged.what = 8;
                windowChanged.setData(newValue);
                messageHandler.sendMessage(windowChanged);
            } else if (observerType == EnumSet.ObserverType.AVGPRICE_NOTIFY) {
                if (ncView != null) {
                    avgPriceState = oldValue.getInt("AVERAGE_PRICE_STATE");
                    ncView.setShowAvgp(isAvgPriceEnabled && avgPriceState == 1 && MarketType.checkAVGPItem(currentItem));
                }
            }
        }
    };

    private PriceLineDiagram.FiveDayListener fiveDayListener = new PriceLineDiagram.FiveDayListener() {
        @Override
        public void onDataReady(ArrayList<String> texts) {
            if (priceLineView != null) {
                StockDetailHelper.updateTradeQuoteView(texts, activity, currentItem, priceLineView);
            }
        }
    };

    private DiagramChart.OnPriceLineListener chartPriceLineListener = new DiagramChart.OnPriceLineListener() {
        @Override
        public void onPriceLineUpdate(Chart2Data diagramData, int nLine) {
            if (priceLineView != null) {
                StockDetailHelper.updateChartQuoteView(activity, currentItem,
                        chartData, chartView.getTimeType(), nLine, priceLineView);
            }
        }
    };

    private DiagramNC.DataListener ncPriceLineListener = new DiagramNC.DataListener() {
        @Override
        public void onDataChanged(int touchArea, int nLine, NCData dataChanged, NCData currentIndex, boolean isDown) {
            if (isComposite) {
                if (titleLineView.getVisibility() == View.VISIBLE) {
                    StockDetailHelper.updateDiagramQuoteSimple(touchArea, dataChanged, isDown,
                            activity, currentItem, priceLineView);
                } else {
                    if (chartCallback != null) {
                        chartCallback.onPriceLineMoved(touchArea, nLine, dataChanged, isDown);
                    }
                }
            } else {
                if (priceLineView != null) {
                    StockDetailHelper.updateDiagramQuoteSimple(touchArea, dataChanged, isDown,
                            activity, currentItem, priceLineView);
                }
            }
        }

        @Override
        public void onFlagChanged(boolean visible) {
            if (titleLineView.getVisibility() == View.VISIBLE) {
                setPriceLineVisible(visible);
            } else {
                if (isComposite && chartCallback != null) {
                    chartCallback.onChartVisibilityChanged(visible);
                }
            }
        }
    };

    private final DiagramNC.DataListener referenceLineListener = new DiagramNC.DataListener() {
        @Override
        public void onDataChanged(int touchArea, int xPosition, NCData currentData, NCData previousData, boolean isDown) {
            if (isComposite) {
                int parentTop = 0;
                ViewParent varible = priceLineView.getParent();

                // Walk up the hierarchy to find the offset of the chart area
                while (varible != null) {
                    varible = varible.getParent();
                    if (CommonInfo.showMode == 0) {
                        if (priceLineHost != null && varible instanceof LinearLayout) {
                            LinearLayout linearLayout = ((LinearLayout) varible);
                            parentTop = linearLayout.getTop();
                            break;
                        }
                        if (priceLineHost != null || !(varible instanceof ConstraintLayout)) {
                            continue;
                        }
                        ConstraintLayout constraintLayout = ((ConstraintLayout) varible);
                        if (constraintLayout.getId() != ViewIds.classic_stock_main_layout) {
                            continue;
                        }
                        View titleView = constraintLayout.findViewById(ViewIds.title_view);
                        parentTop += titleView.getHeight();
                        break;
                    } else {
                        if (varible instanceof ViewPager) {
                            ViewPager viewPager = ((ViewPager) varible);
                            parentTop = viewPager.getTop();
                            continue;
                        }
                        ViewGroup viewGroup = ((ViewGroup) varible);
                        if (viewGroup.getId() != ViewIds.activity_root) {
                            continue;
                        }
                        View tView = viewGroup.findViewById(ViewIds.activity_delay_hint);
                        if (tView.getVisibility() == View.GONE) {
                            break;
                        }
                        View tv = viewGroup.findViewById(ViewIds.activity_delay_hint);
                        parentTop += tv.getHeight();
                        break;
                    }
                }

                if (titleLineView.getVisibility() == View.VISIBLE) {
                    if (CommonInfo.showMode == 0 && priceLineHost != null) {
                        StockDetailHelper.updateDiagramQuoteSimple(touchArea, currentData, isDown, activity,
                                currentItem, priceLineView);
                        View view = priceLineHost.getPriceLineView();
                        if (view.getVisibility() == View.GONE) {
                            view.setBackground(activity.getResources().getDrawable(DrawableIds.shape_priceline));
                            if (isReferenceLineEnabled) {
                                referenceLineType = settingsStore.getInt("ReferenceLine_Type",
                                        DiagramNC.ReferenceLineType.CHART_TREND.ordinal());
                            } else {
                                referenceLineType = DiagramNC.ReferenceLineType.CHART_TREND.ordinal();
                            }
                            needsPriceLineRefresh = true;
                            PivotDialog.applyPivotLayout(activity, view, referenceLineType,
                                    ncView.getYesterdayPrice(),
                                    activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                            View closeBtn = view.findViewById(com.drateto.widget.ViewIds.close_btn);
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setPriceLineVisible(false);
                                    ncView.stopDragging();
                                    fiveDayDiagram.clearSelection();
                                    priceLineHost.getPriceLineView().setVisibility(View.GONE);
                                }
                            });
                            if (referenceLineType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
                                if (priceLineView.getHeight() != 0) {
                                    view.getLayoutParams().height = priceLineView.getHeight();
                                } else {
                                    view.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 12) * 2.5);
                                }
                            } else {
                                view.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 12) * (referenceLineType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal() ? 3 : 4));
                            }
                            view.setY(parentTop + titleLineView.getHeight() - view.getLayoutParams().height);
                            view.setVisibility(View.VISIBLE);
                        }
                        StockDetailHelper.updateDiagramQuoteSimple(touchArea, currentData, isDown, activity,
                                currentItem, view);
                    } else if (CommonInfo.showMode == 0 && priceLineHost == null) {
                        parentTop += titleLineView.getBottom();
                        showPriceLineDialog(touchArea, xPosition, currentData, previousData, isDown,
                                parentTop, titleLineView.getHeight());
                    } else {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            showReferenceLinePanel(touchArea, xPosition, currentData, previousData, isDown);
                        } else {
                            parentTop = parentTop + titleLineView.getHeight();
                            showPriceLineDialog(touchArea, xPosition, currentData, previousData, isDown,
                                    parentTop, titleLineView.getHeight());
                        }
                    }
                } else {
                    if (chartCallback != null) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                || CommonInfo.showMode == 0) {
                            showPriceLineDialog(touchArea, xPosition, currentData, previousData, isDown,
                                    parentTop, chartCallback.getChartHeight());
                        } else {
                            showReferenceLinePanel(touchArea, xPosition, currentData, previousData, isDown);
                        }
                    }
                }
            } else {
                if (priceLineView != null) {
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            || CommonInfo.showMode == 0 || newPriceLineView == null) {
                        showPriceLineDialog(touchArea, xPosition, currentData, previousData, isDown,
                                0, priceLineView.getHeight());
                    } else {
                        showReferenceLinePanel(touchArea, xPosition, currentData, previousData, isDown);
                    }
                }
            }
        }

        @Override
        public void onFlagChanged(boolean visible) {
            if (titleLineView.getVisibility() == View.VISIBLE) {
                setPriceLineVisible(visible);
            } else {
                if (isComposite && chartCallback != null) {
                    boolean isNCEX = (rangeCodes[rangeIndex].startsWith("NCEX"));
                    if (!isNCEX || !visible || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        chartCallback.onChartVisibilityChanged(visible);
                    }
                }
            }

            if (priceLineDialog != null) {
                priceLineDialog.cancel();
            }
            if (visible == false && priceLineHost != null) {
                if (CommonInfo.showMode == 0) {
                    View priceLineView = priceLineHost.getPriceLineView();
                    if (priceLineView.getVisibility() != View.GONE) {
                        priceLineView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private Handler pollingHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isPollingActive && !isLoading && isRequestPending && !isPaused) {
                isLoading = true;
                isRequestPending = false;
                NCData pendingData = ncData;
                isLoading = false;
            }
            if (isPollingActive) {
                pollingHandler.sendEmptyMessageDelayed(0, 5000);
            }
            return true;
        }
    });

    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    layoutRangeButtons();
                    break;
                case 1:
                    loadReferenceLineType();
                    if (!isComposite) {
                        titleLineView.setVisibility(windowState == 2 ? View.GONE : View.VISIBLE);
                        if (isAvgPriceEnabled) {
                            boolean isShowN = avgPriceState == 1
                                    && MarketType.checkAVGPItem(currentItem);
                            ncView.setShowAvgp(isShowN);
                        }
                        if (CommonInfo.showMode == 2 && windowState == 2) {
                            int oldRange = rangeIndex;
                            rangeIndex = 0;
                            AppConfig.appPreferences.putInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX, rangeIndex);
                            updateRangeButtons();
                            updateRangeButtonState();
                            if (priceLineView.getVisibility() == View.VISIBLE
                                    && rangeCodes[oldRange].startsWith("NCEX")) {
                                setPriceLineVisible(false);
                                if (chartCallback != null) {
                                    chartCallback.onChartVisibilityChanged(true);
                                }
                            } else {
                                setPriceLineVisible(false);
                                chartCallback.onChartVisibilityChanged(false);
                            }
                            loadStockData();
                        } else if (CommonInfo.showMode == 2 && windowState == 0) {
                            if (ncView.isDragging()) {
                                setPriceLineVisible(true);
                                if (chartCallback != null) {
                                    chartCallback.onChartVisibilityChanged(false);
                                }
                            } else {
                                setPriceLineVisible(false);
                            }
                        }
                        ncView.setVolumeType(windowState == 2 || windowState == 1
                                ? DiagramNC.VolumeType.VOLUME_IN : DiagramNC.VolumeType.VOLUME_OUT);
                        ncView.setPriceRangeCount(windowState == 2 ? 1 : 2);
                        ncView.invalidate();

                        chartView.setVolumeType(windowState == 2
                                ? DiagramChart.VolumeType.VOLUME_IN : DiagramChart.VolumeType.VOLUME_OUT);
                        chartView.setShowPeriod(true);
                        chartView.invalidate();
                        if (windowState == 1 && ncView.isDragging()) {
                            ncView.stopDragging();
                            setPriceLineVisible(false);
                            if (chartCallback != null) {
                                chartCallback.onChartVisibilityChanged(false);
                            }
                        }
                    } else if (windowState == 2) {
                        if (ncView.isDragging()) {
                            ncView.stopDragging();
                            setPriceLineVisible(false);
                            if (chartCallback != null) {
                                chartCallback.onChartVisibilityChanged(false);
                            }
                        }
                    }
                    break;
                case 2:
                    StockDetailHelper.getLastFunctionBundle().putInt(
                            BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
                    ncData = null;
                    progressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(currentItem.code));
                    ncView.setIsDrawClassical(isDrawClassical);
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            && CommonInfo.showMode == 0 && !isNewStockDetail) {
                        ncView.setIsShowOld(true);
                    }
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        updateRangeButtonState();
                    }
                    if (isAvgPriceEnabled && MarketType.checkAVGPItem(currentItem)) {
                        avgPriceState = settingsStore.getInt("AVERAGE_PRICE_STATE", avgPriceDefault);
                    }
                    ncView.setItem(currentItem);
                    boolean isShowN = isAvgPriceEnabled && avgPriceState == 1
                            && MarketType.checkAVGPItem(currentItem);
                    ncView.setShowAvgp(isShowN);
                    ncView.setNCData(null);
                    ncView.invalidate();
                    ncView.stopDragging();
                    setPriceLineVisible(false);
                    chartView.setItem(currentItem);
                    chartView.setChartData(null);
                    chartView.stopQuery();
                    fiveDayDiagram.setItem(currentItem);
                    fiveDayDiagram.clearSelection();
                    loadStockData();
                    break;
                case 3:
                    ncData = (NCData) msg.obj;
                    ncView.setIsDrawClassical(isDrawClassical);
                    ncView.setShowAvgp(avgPriceState == 1 && MarketType.checkAVGPItem(currentItem));
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            && CommonInfo.showMode == 0 && !isNewStockDetail) {
                        ncView.setIsShowOld(true);
                    }
                    ncView.setItem(currentItem);
                    ncData.volumeSetRDX = currentItem.marketType != null ? true : false;
                    ncView.setVolumeUnit(PriceFormatter.getVolumeUnit(ncData.volumeSetRDX
                            ? currentItem.marketType : "01", String.valueOf(ncData.maxVolumeText)));
                    ncView.setVolumeUnitText(PriceFormatter.getVolumeUnitText(activity,
                            ncData.volumeSetRDX ? currentItem.marketType : "01",
                            String.valueOf(ncData.maxVolumeText)));
                    ncView.setNCData(ncData);
                    ncView.invalidate();
                    progressHelper.dismissProgressDialog();
                    break;
                case 4:
                    if (ncData == null || msg.obj == null) {
                        break;
                    }
                    if (ncData.volumeSetRDX == false && currentItem.marketType != null) {
                        ncData.volumeSetRDX = true;
                        ncView.setVolumeUnit(PriceFormatter.getVolumeUnit(currentItem.marketType,
                                String.valueOf(ncData.maxVolumeText)));
                        ncView.setVolumeUnitText(PriceFormatter.getVolumeUnitText(activity, currentItem.marketType,
                                String.valueOf(ncData.maxVolumeText)));
                    }
                    ncData.addData((NCData) msg.obj);
                    isShowN = (avgPriceState == 1
                            && MarketType.checkAVGPItem(currentItem));
                    ncView.setShowAvgp(isShowN);
                    ncView.setNCData(ncData);
                    break;
                case 5:
                    if (!isNewStockDetail) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 7:
                    chartData = (Chart2Data) msg.obj;
                    chartView.setItem(currentItem);
                    chartView.setChartData(chartData);
                    if (chartData != null) {
                        chartView.setVolumeUnit(PriceFormatter.getVolumeUnit(currentItem.marketType,
                                String.valueOf(chartData.maxVolume)));
                        chartView.setVolumeUnitText(PriceFormatter.getVolumeUnitText(activity,
                                currentItem.marketType, String.valueOf(chartData.maxVolume)));
                    }
                    chartView.invalidate();
                    break;
                case 8:
                    if (fragmentArgs.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(fragmentArgs)) {
                        if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 9:
                    ncView.setNCData(null);
                    chartView.setChartData(null);
                    ncView.invalidate();
                    chartView.invalidate();
                    break;
                case 10:
                    rootView.setVisibility(View.INVISIBLE);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 11:
                    if (ncView != null) {
                        ncView.invalidate();
                    }
                    if (chartView != null) {
                        chartView.invalidate();
                    }
                    break;
                case 12:
                    stockListAdapter.notifyDataSetChanged();
                    if (stockListPopup != null && titleLineView != null) {
                        stockListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2.0f / 3.0f));
                        stockListPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3.0f));
                        stockListPopup.setAnchorView(titleLineView);
                        stockListPopup.show();

                        actionbarTitle.setTextColor(priceLineColor);
                        updateStockTitle();
                        titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_up_solid_5_p);
                        stockListPopup.getListView().setSelection(itemPosition);
                        stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
                        stockListPopup.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
                        stockListPopup.getListView().setCacheColorHint(0);
                        stockListPopup.getListView().setPadding(
                                DisplayUtil.dpToPx(activity, 5),
                                0,
                                DisplayUtil.dpToPx(activity, 5), 0);
                    }
                    break;
                case 13:
                    ncView.setNCData(null);
                    chartView.setChartData(null);
                    titleLineView.setVisibility(msg.arg2 == 2 ? View.GONE : View.VISIBLE);
                    updateRangeButtons();
                    updateRangeButtonState();
                    loadStockData();
                    ncView.setPriceRangeCount(windowState == 2 ? 1 : 2);
                    ncView.setVolumeType(windowState == 2 ? DiagramNC.VolumeType.VOLUME_IN
                            : DiagramNC.VolumeType.VOLUME_OUT);
                    ncView.invalidate();

                    chartView.setVolumeType(windowState == 2 ? DiagramChart.VolumeType.VOLUME_IN
                            : DiagramChart.VolumeType.VOLUME_OUT);
                    chartView.setShowPeriod(true);
                    chartView.invalidate();
                    break;
                case 14:
                    requestPriceDetail();
                    break;
                case 15:
                    updateStockHeader();
                    break;
                case 16:
                    if (rangeCodes != null) {
                        if (rangeCodes[rangeIndex].startsWith("AA5Dtrend")) {
                            if (fiveDayDiagram != null) {
                                fiveDayDiagram.clearData();
                                fiveDayDiagram.invalidate();
                            }
                        } else if (rangeCodes[rangeIndex].startsWith("NCEX")) {
                            if (ncView != null) {
                                ncData = null;
                                ncView.setNCData(null);
                                ncView.invalidate();
                            }
                        } else if (rangeCodes[rangeIndex].startsWith("CHART2")) {
                            if (chartView != null) {
                                chartData = null;
                                chartView.clearData();
                                chartView.invalidate();
                            }
                        }
                        requestChartData();
                    }
                    break;
                case 17:
                    Chart2Data tmpData = (Chart2Data) msg.obj;
                    if (tmpData != null) {
                        ncView.setHightLowPrice(tmpData);
                        ncView.invalidate();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    private View.OnClickListener rangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonInfo.showMode == 2 && isComposite) {
                rangeIndex = 0;
            } else if (v.getId() != rangeIndex) {
                rangeIndex = v.getId();
                AppConfig.appPreferences.putInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX, rangeIndex);

                ncView.setNCData(null);
                chartView.clearData();
                fiveDayDiagram.clearData();
                updateRangeButtons();
                updateRangeButtonState();
                loadStockData();
            } else if (rangeIndex == 0 && rangeIndex == v.getId()
                    && isAvgPriceEnabled && MarketType.checkAVGPItem(currentItem)) {
                if (avgPriceState == 0) {
                    ncView.setShowAvgp(true);
                    avgPriceState = 1;
                } else {
                    ncView.setShowAvgp(false);
                    avgPriceState = 0;
                }
                Bundle avgpBundle = new Bundle();
                avgpBundle.putInt("AVERAGE_PRICE_STATE", avgPriceState);
                AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.AVGPRICE_NOTIFY, avgpBundle, null);
                settingsStore.putInt("AVERAGE_PRICE_STATE", avgPriceState);

                updateRangeButtonState();
            }

            if (isReferenceLineEnabled) {
                if (CommonInfo.showMode == 0 && priceLineHost == null
                        && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (rangeCodes[rangeIndex].startsWith("NCEX")) {
                        int referenceLineType = RtDiagramFragment.this.referenceLineType;
                        updateReferenceLineIcon(referenceLineType);
                    } else {
                        updateReferenceLineIcon(-1);
                    }
                } else if (referenceLineButton != null) {
                    if (rangeCodes[rangeIndex].startsWith("NCEX")) {
                        referenceLineButton.setVisibility(View.VISIBLE);
                    } else {
                        referenceLineButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private DataListener pushListener = new DataListener() {
        @Override
        public void onData(String type, String code, byte[] data) {
            if (currentItem != null && currentItem.code != null && currentItem.code.equals(code)) {
                RDXParser.parsePush(currentItem, ByteUtil.decodeContent(CommonUtility.bytesToString(data)));
                if (!isComposite) {
                    messageHandler.sendEmptyMessage(15);
                }

                if (rangeCodes != null && rangeCodes[rangeIndex].startsWith("AA5Dtrend")) {
                    if (currentItem.tick5Date == null && currentItem.tick5Time == null) {
                        if (dtrendData == null) {
                            return;
                        }
                        if (dtrendData.tick == null) {
                            dtrendData.tick = new AA5DtrendItem[1];
                        }
                        AA5DtrendItem diagramItem = dtrendData.tick[dtrendData.tick.length - 1];

                        if (currentItem.tick5Close != null || currentItem.tick5Volume != null) {
                            if (currentItem.tick5Close != null) {
                                diagramItem.close = currentItem.tick5Close;
                            }
                            if (currentItem.tick5Volume != null) {
                                diagramItem.volume = currentItem.tick5Volume;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StockDetailHelper.appendTrendTick(dtrendData, fiveDayDiagram, true);
                                }
                            });
                        }
                    } else {
                        final String TICK5_NODATE_SIGN = "-";
                        if (TICK5_NODATE_SIGN.equals(currentItem.tick5Date) || dtrendData == null) {
                            return;
                        }
                        String date = currentItem.tick5Date != null ? currentItem.tick5Date.replace("-", "")
                                : currentTick != null ? currentTick.td : "";
                        final String newTick = date + currentItem.tick5Time.replace(":", "");

                        if (currentTick != null && date.equals(currentTick.td)
                                && (!date.equals(currentTick.td) || newTick.equals(currentTick.time))) {
                            currentTick = dtrendData.tick[dtrendData.tick.length - 1];
                        } else {
                            if (currentItem.tick5Date != null) {
                                currentTick = new AA5DtrendItem();
                            }
                            AA5DtrendItem newTicks[];
                            if (dtrendData.tick == null) {
                                newTicks = new AA5DtrendItem[1];
                            } else {
                                newTicks = new AA5DtrendItem[dtrendData.tick.length + 1];
                                System.arraycopy(dtrendData.tick, 0, newTicks, 0, dtrendData.tick.length);
                            }
                            newTicks[newTicks.length - 1] = currentTick;
                            dtrendData.tick = newTicks;
                        }

                        currentTick.td = date.replace("-", "");
                        currentTick.dayFormat = String.format("%s/%s", currentTick.td.substring(4, 6), currentTick.td.substring(6, 8));
                        currentTick.time = currentTick.td + currentItem.tick5Time.replace(":", "");
                        currentTick.timeFormat = String.format("%s:%s", currentTick.time.substring(8, 10), currentTick.time.substring(10, 12));

                        currentTick.high = currentItem.tick5High;
                        currentTick.low = currentItem.tick5Low;
                        currentTick.close = currentItem.tick5Close;
                        currentTick.volume = currentItem.tick5Volume;

                        if (currentTick.high == null) {
                            currentTick.high = currentTick.close;
                        }
                        if (currentTick.low == null) {
                            currentTick.low = currentTick.close;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StockDetailHelper.appendTrendTick(dtrendData, fiveDayDiagram, false);
                            }
                        });
                    }
                } else {
                    final String pushContent = ByteUtil.decodeContent(CommonUtility.bytesToString(data));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ncData != null) {
                                parsePushFields(currentItem, pushContent);
                                if (hasPushPrice) {
                                    ncData.addRDXPushData(currentItem, pushPriceFields);
                                    ncView.setNCData(ncData);
                                }
                                if (hasPushVolume) {
                                    ncData.addRDXPushData(currentItem, pushVolumeFields);
                                    ncView.setNCData(ncData);
                                    hasPushVolume = false;
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    private AdapterView.OnItemClickListener stockItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemPosition != position) {
                itemPosition = position;
                updateStockTitle();
                if (stockListPopup != null && stockListPopup.isShowing()) {
                    stockListPopup.dismiss();
                }
                isPollingActive = false;
                isRequestPending = false;
                currentItem = itemList.get(itemPosition);
                messageHandler.sendEmptyMessage(2);

                stockListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onTacoResult(Endpoint result) {
        if (result.port == 0) {
            if (result.host.equals("TACO")) {
                ncData = null;
                queryStockData();
            }
        } else {
            messageHandler.sendEmptyMessage(6);
            progressHelper.dismissProgressDialog();
        }
    }

    @Override
    public void changeStock() {
        ncRequestId = -999;
        chartRequestId = -999;
        queryCallback = null;

        ncView.setIsDrawClassical(isDrawClassical);
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && CommonInfo.showMode == 0 && !isNewStockDetail) {
            ncView.setIsShowOld(true);
        }
        ncView.setItem(currentItem);
        chartView.setItem(currentItem);
        fiveDayDiagram.setItem(currentItem);
        ncData = null;
        chartData = null;
        ncView.setNCData(null);
        chartView.setChartData(null);

        isPollingActive = false;
        isRequestPending = false;
        pushPriceFields = new String[8];
        pushVolumeFields = new String[8];
        hasPushPrice = false;
        hasPushVolume = false;

        updateStockHeader();
        pollingHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        ncView.stopDragging();
        fiveDayDiagram.clearSelection();
        chartView.stopQuery();
        setPriceLineVisible(false);
    }

    public void loadReferenceLineType() {
        if (isReferenceLineEnabled) {
            PreferenceStore tmpMsettingsStore = new PreferenceStore(activity);
            tmpMsettingsStore.open();
            referenceLineType = tmpMsettingsStore.getInt("ReferenceLine_Type",
                    DiagramNC.ReferenceLineType.CHART_TREND.ordinal());
            updateReferenceLineIcon(referenceLineType);
            ncView.setReferenceLineType(referenceLineType);
            ncView.invalidate();
            needsPriceLineRefresh = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CommonInfo.showMode == 0 && fragmentArgs.getBoolean("NewStockDetail")
                && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (titleLineView != null) {
                if (isNewStockDetail == true && windowState != 2) {
                    titleLineView.setVisibility(View.VISIBLE);
                } else {
                    titleLineView.setVisibility(View.GONE);
                }
            }
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, functionName, BehaviorUtility.seedValue);
        }
        if (requestCode == 100) {
            if (data != null && data.hasExtra("RangeCodeIndex")) {
                rangeIndex = data.getIntExtra("RangeCodeIndex", 0);
            }
        } else if (requestCode == 101) {
            Message windowChanged = new Message();
            windowChanged.what = 13;
            windowChanged.arg2 = resultCode;
            windowState = resultCode;
            messageHandler.sendMessageDelayed(windowChanged, 200);
        } else if (requestCode == 107) {
            notifyFrameChange();
        } else if (requestCode == 1025) {
            ncView.stopDragging();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int showMode = CommonInfo.showMode;
        if (showMode == 2 && isComposite) {
            rangeIndex = 0;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((isComposite && showMode != 1 && showMode != 0) || !isRotatingToLandscape) {
                if (isNewStockDetail == true && isRotatingToLandscape == true) {
                    isRotatingToLandscape = false;

                    Bundle landBundle = new Bundle();
                    landBundle.putString("FunctionType", "EventManager");
                    landBundle.putString("FunctionEvent", "RTDiagram");
                    Bundle config = new Bundle();
                    config.putBoolean("IsCompositeData", true);
                    config.putBoolean("NewStockDetail", true);
                    config.putInt("RangeCodeIndex", rangeIndex);
                    landBundle.putBundle("Config", config);
                    progressHelper.setBottomMenuEnable(false);
                    progressHelper.doFunctionEvent(landBundle, 1001, getParentFragment().getParentFragment());
                }
            } else {
                isRotatingToLandscape = false;

                Bundle landBundle = new Bundle();
                landBundle.putString("FunctionType", "EventManager");
                landBundle.putString("FunctionEvent", "RTDiagram");
                Bundle config = new Bundle();
                config.putBoolean("IsCompositeData", true);
                config.putInt("RangeCodeIndex", rangeIndex);
                if (isDrawClassical) {
                    config.putBoolean("isDrawClassical", isDrawClassical);
                }
                landBundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(landBundle, 1001, progressHelper.getCurrentFragment());
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isRotatingBack || isRotatingToLandscape) {
                isRotatingBack = false;
                isRotatingToLandscape = false;

                if (showMode == 0) {
                    getFragmentManager().popBackStack();
                } else {
                    if (getTargetFragment() != null) {
                        if (isNewStockDetail) {
                            Intent backIntent = new Intent();
                            backIntent.putExtra("FUNCTION_CODE", "RTDiagram");
                            getTargetFragment().onActivityResult(
                                    getTargetRequestCode(), 0, backIntent);
                        } else {
                            Intent backIntent = new Intent();
                            backIntent.putExtra("RangeCodeIndex", rangeIndex);
                            backIntent.putExtra("FUNCTION_CODE", "RTDiagram");
                            getTargetFragment().onActivityResult(
                                    getTargetRequestCode(), 0, backIntent);
                            Intent downIntent = new Intent();
                            downIntent.putExtra("FUNCTION_CODE", "RTDiagram");
                            try {
                                getTargetFragment().onActivityResult(200, 0, downIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        getFragmentManager().popBackStack();
                    } catch (IllegalStateException ex) {
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isComposite) {
            if (StockDetailHelper.getLastFunctionBundle() != null) {
                Bundle originalBoundle = StockDetailHelper.getLastFunctionBundle();
                currentItem = originalBoundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                itemPosition = originalBoundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                itemList = originalBoundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            } else {
                itemList = (ArrayList<STKItem>) fragmentArgs.getSerializable("ItemSet");
                itemPosition = 0;
                if (itemList.size() > 0) {
                    currentItem = itemList.get(itemPosition);
                }
            }

            volumeTypeOut = fragmentArgs.getBoolean("VolumeTypeOut");
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("NcData")) {
                    ncData = savedInstanceState.getParcelable("NcData");
                }
                isOddLot = savedInstanceState.getBoolean("IsOddLotView", false);
                if (savedInstanceState.containsKey("ChartData")) {
                    chartData = savedInstanceState.getParcelable("ChartData");
                }
            } else {
                isOddLot = fragmentArgs.getBoolean("IsOddLotView", false);
            }
        } else {
            if (savedInstanceState == null) {
                if (fragmentArgs.getBoolean("IsCompositeData")) {
                    Bundle originalBoundle = StockDetailHelper.getLastFunctionBundle();
                    currentItem = originalBoundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                    itemPosition = originalBoundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                    itemList = originalBoundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                } else {
                    currentItem = fragmentArgs.getParcelable("stkItem");
                    isNameClicked = fragmentArgs.getBoolean("IsClickName");
                }
                isOddLot = fragmentArgs.getBoolean("IsOddLotView", false);
            } else {
                currentItem = savedInstanceState.getParcelable("stkItem");
                itemPosition = savedInstanceState.getInt("ItemPosition");
                itemList = savedInstanceState.getParcelableArrayList("ItemSet");

                if (savedInstanceState.containsKey("NcData")) {
                    ncData = savedInstanceState.getParcelable("NcData");
                }
                if (savedInstanceState.containsKey("ChartData")) {
                    chartData = savedInstanceState.getParcelable("ChartData");
                }
                isOddLot = savedInstanceState.getBoolean("IsOddLotView", false);
            }
        }
        isDrawClassical = fragmentArgs.getBoolean("isDrawClassical");

        if (savedInstanceState != null) {
            isRotatingToLandscape = savedInstanceState.getBoolean("Rotate");
        }
        moreUpDrawable = activity.getResources().getDrawable(DrawableIds.btn_more_up_v3);
        moreUpDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 10));
        moreDownDrawable = activity.getResources().getDrawable(DrawableIds.btn_more_down_v3);
        moreDownDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 10));
        isNewStockDetail = fragmentArgs.getBoolean("NewStockDetail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isComposite && StockDetailHelper.getLastFunctionBundle() != null) {
            Bundle originalBoundle = StockDetailHelper.getLastFunctionBundle();
            currentItem = originalBoundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            itemPosition = originalBoundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            itemList = originalBoundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
        }

        settingsStore = new PreferenceStore(activity);
        settingsStore.open();
        isAvgPriceEnabled = settingsStore.getBoolean(SharePreferenceKey.AVERAGE_VALUE_LINE, true) && CommonInfo.enableAvgprice;
        isReferenceLineEnabled = (settingsStore.getBoolean(SharePreferenceKey.REFERENCELINE_SHOW, true)
                && CommonInfo.enableRefernceLine
                && currentItem.marketType != null
                && !currentItem.marketType.equals("11") && !currentItem.marketType.equals("12")
                && !currentItem.marketType.equals("13"));

        if (isAvgPriceEnabled && MarketType.checkAVGPItem(currentItem)) {
            avgPriceState = settingsStore.getInt("AVERAGE_PRICE_STATE", avgPriceDefault);
        }
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressHelper.setBottomMenuEnable(false);
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        AppConfig.observerRegistry.addObserver(observer, EnumSet.ObserverType.AVGPRICE_NOTIFY);

        if (!isComposite) {
            viewCreated = true;
            progressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(currentItem.code));
            super.onCreateView(inflater, container, savedInstanceState);
        }
        rangeCodes = configProperties.getProperty("RTDIAGRAM_RANGE_CODE")
                .split(",");
        rangeNames = getMessageProperties(activity)
                .getProperty("RTDIAGRAM_RANGE_NAME").split(",");
        rangeTickNames = getMessageProperties(activity)
                .getProperty("RTDIAGRAM_RANGE_TICK_NAME").split(",");

        if ((CommonInfo.showMode == 2) && isComposite) {
            this.windowState = AppConfig.appPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            AppConfig.observerRegistry.addObserver(observer, EnumSet.ObserverType.WINDOW_CHANGE);
            if (isComposite) {
                rangeIndex = 0;
            } else {
                AppConfig.observerRegistry.addObserver(observer, EnumSet.ObserverType.WINDOW_TOUCH);
                if (windowState == 2) {
                    rangeIndex = 0;
                } else {
                    if (AppConfig.appPreferences.containsKey(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX)) {
                        if (isComposite && isComposite) {
                            rangeIndex = 0;
                        } else {
                            rangeIndex = AppConfig.appPreferences.getInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX);
                        }
                    } else {
                        rangeIndex = 0;
                        AppConfig.appPreferences.putInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX, 0);
                    }
                    if (!isComposite) {
                        if (savedInstanceState == null) {
                            rangeIndex = fragmentArgs.getInt("RangeCodeIndex");
                        } else {
                            rangeIndex = savedInstanceState.getInt("RangeCodeIndex");
                        }
                    }

                }
            }
        } else {
            if (isComposite) {
                rangeIndex = 0;
            } else {
                if (AppConfig.appPreferences.containsKey(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX)) {
                    if (isComposite && isComposite && !isNewStockDetail) {
                        rangeIndex = 0;
                    } else {
                        rangeIndex = AppConfig.appPreferences.getInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX);
                    }
                } else {
                    rangeIndex = 0;
                    AppConfig.appPreferences.putInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX, 0);
                }
                if (!isComposite) {
                    if (savedInstanceState == null) {
                        rangeIndex = fragmentArgs.getInt("RangeCodeIndex");
                        if (CommonInfo.showMode == 0) {
                            AppConfig.appPreferences.putInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX, rangeIndex);
                        }
                    } else {
                        rangeIndex = savedInstanceState.getInt("RangeCodeIndex");
                    }
                }
            }
        }

        if (unsupportedTypes == null) {
            unsupportedTypes = new HashSet<String>();
            String notSupport = configProperties.getProperty("RT_NOT_SUPPORT", "");
            if (notSupport.length() > 0) {
                String[] types = notSupport.split(",");
                Collections.addAll(unsupportedTypes, types);
            }
        }

        if (CommonInfo.showMode == 3) {
            rootView = inflater.inflate(LayoutRes.fragment_rt_diagram_stage3, container, false);
        } else {
            rootView = inflater.inflate(LayoutRes.fragment_rt_diagram, container, false);
        }
        String fun;
        if (CommonUtility.isTestMode(activity)) {
            if (isComposite) {
                fun = functionName + "Child";
            } else {
                fun = functionName;
            }
            CommonUtility.setTestTag(fun, rootView);
        }

        topItemScroll = (HorizontalScrollView) inflater.inflate(LayoutRes.layout_top_item_stage3, container, false);

        if (CommonInfo.showMode == 3) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        progressBar = rootView.findViewWithTag("ProgressBar");
        notSupportView = rootView.findViewWithTag("ViewNotSupport");

        titleLineView = rootView.findViewById(ViewIds.view_line_title);
        titleLineView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 30)));

        if (isComposite) {
            if (isComposite) {
                if (isNewStockDetail || (CommonInfo.showMode == 0 && isReferenceLineEnabled)) {
                    if (priceLineHost == null) {
                        RelativeLayout.LayoutParams parmasTitle = (RelativeLayout.LayoutParams) titleLineView.getLayoutParams();
                        parmasTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        parmasTitle.addRule(RelativeLayout.BELOW, ViewIds.view_stock_info);
                        titleLineView.setLayoutParams(parmasTitle);
                        RelativeLayout rlStockInfo = rootView.findViewById(ViewIds.view_stock_info);
                        RelativeLayout.LayoutParams parmasInfo = (RelativeLayout.LayoutParams) rlStockInfo.getLayoutParams();
                        parmasInfo.addRule(RelativeLayout.BELOW, 0);
                        parmasInfo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rlStockInfo.setLayoutParams(parmasInfo);
                    } else {
                        titleLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleLineView.setVisibility(View.GONE);
                }
            } else {
                if (windowState != 2) {
                    titleLineView.setVisibility(View.VISIBLE);
                } else {
                    titleLineView.setVisibility(View.GONE);
                }
            }

            priceLineView = rootView.findViewById(ViewIds.priceline_view);
            newPriceLineView = rootView.findViewById(ViewIds.new_priceline_view);

        } else {
            titleLineView.setVisibility(View.GONE);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle((CharSequence) null);

            if (CommonInfo.showMode == 3) {
                titleLineView = inflater.inflate(LayoutRes.actionbar_rt_diagram_stage3, container, false);
            } else {
                titleLineView = inflater.inflate(LayoutRes.actionbar_rt_diagram, container, false);
            }

            priceLineView = titleLineView.findViewById(ViewIds.priceline_view);
            priceLineView.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) * 3 / 5;
            StockDetailHelper.setActionbarColor(titleLineView);
            getSupportActionBar().setCustomView(titleLineView);
            getSupportActionBar().show();
            if (CommonInfo.showMode == 3) {
                titleTextView = titleLineView.findViewById(ViewIds.text);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimensionPixelSize(DimenRes.actionbar_title_name_text_size));
                titleTextView.setCompoundDrawables(null, null, moreDownDrawable, null);
                titleTextView.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 10));
                titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isNameClicked = !isNameClicked;
                        if (isNameClicked) {
                            titleTextView.setTextColor(-16732417);
                            titleTextView.setCompoundDrawables(null, null, moreUpDrawable, null);
                            topItemScroll.scrollTo((int) (itemPosition * DisplayUtil.getScreenHeight(activity) / 4.0f), 0);
                            topItemScroll.setVisibility(View.VISIBLE);
                        } else {
                            topItemScroll.setVisibility(View.GONE);
                            titleTextView.setCompoundDrawables(null, null, moreDownDrawable, null);
                            titleTextView.setTextColor(Color.WHITE);
                        }
                    }
                });
                Button backButton = titleLineView.findViewById(ViewIds.left);
                backButton.setBackgroundResource(
                        DrawableIds.btn_back_2);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            rootView.setVisibility(View.INVISIBLE);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            } else {
                slidingView = (SlidingView) titleLineView
                        .findViewWithTag("SlidingView");
                actionbarTitle = (DratetoTextView) titleLineView
                        .findViewById(ViewIds.actionbar_title);
                titleBottomButton = (DratetoActionBarButton) titleLineView
                        .findViewById(ViewIds.title_Bottom);
                titleLeftImage = (ImageView) titleLineView
                        .findViewById(ViewIds.title_left);
                titleRightImage = (ImageView) titleLineView
                        .findViewById(ViewIds.title_right);

                slidingView.setVisibility(View.GONE);
                actionbarTitle.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 5;
                actionbarTitle.setTextSize(activity.getResources().getDimensionPixelSize(
                        DimenRes.actionbar_stock_name_text_size));
                actionbarTitle.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams artistPara = (RelativeLayout.LayoutParams) actionbarTitle
                        .getLayoutParams();
                artistPara.addRule(RelativeLayout.CENTER_IN_PARENT);
                actionbarTitle.setTextColor(Color.WHITE);

                titleBottomButton.getLayoutParams().height = titleBottomButton
                        .getLayoutParams().width = DisplayUtil.dpToPx(activity, 8);
                titleBottomButton
                        .setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);

                if (itemList == null || itemList.size() <= 1) {
                    titleLeftImage.setVisibility(View.GONE);
                    titleRightImage.setVisibility(View.GONE);
                    titleBottomButton.setVisibility(View.GONE);
                } else {
                    titleLeftImage.getLayoutParams().width = titleRightImage
                            .getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
                    titleLeftImage
                            .setImageResource(DrawableIds.bk_icon_arrow_left_solid_20_n);
                    titleRightImage
                            .setImageResource(DrawableIds.bk_icon_arrow_right_solid_20_n);
                    titleLeftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPreviousStock();
                        }
                    });
                    titleRightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNextStock();
                        }
                    });
                    titleLineView.findViewById(ViewIds.left_root)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPreviousStock();
                                }
                            });
                    titleLineView.findViewById(ViewIds.left_root).getLayoutParams().width = titleLineView
                            .findViewById(ViewIds.right_root).getLayoutParams().width = DisplayUtil
                            .dpToPx(activity, 20);
                    titleLineView.findViewById(ViewIds.right_root)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showNextStock();
                                }
                            });
                    actionbarTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageHandler.sendEmptyMessage(12);
                        }
                    });
                }
            }
            updateStockTitle();

            stockListAdapter = new StockListAdapter();
        }

        rotateImage = titleLineView.findViewById(ViewIds.image_rotate);
        radioGroup = titleLineView.findViewById(ViewIds.radio_group_range);

        ((TextView) notSupportView.findViewWithTag("Text"))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        ncView = createDiagramView();
        ncView.setShowMaxMin(configProperties.getProperty("SHOW_DIAGRAM_MAX_MIN", "Y").equals("Y"));
        ncView.setContentDescription("RTDiagramChart");
        ncView.setLineWidth(DisplayUtil.dpToPx(activity, 1));
        if (currentItem != null) {

            ncView.setIsDrawClassical(isDrawClassical);
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && CommonInfo.showMode == 0 && !isNewStockDetail) {
                ncView.setIsShowOld(true);
            }
            ncView.setItem(currentItem);
        }

        if (ncData != null && currentItem != null && currentItem.code.equals(ncData.itemCode)) {
            ncView.setNCData(ncData);
        }

        try {
            if (MarketType.hasUpAndDownPrice(currentItem)) {
                int ordinal = settingsStore.getInt("RTdiagram_priceType", priceType.ordinal());
                if (ordinal == DiagramNC.PriceType.PRICE_HIGH_LOW.ordinal()) {
                    priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
                } else {
                    priceType = DiagramNC.PriceType.PRICE_UP_DOWN;
                }
            } else {
                priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
            }
        } catch (Exception ex) {
            priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;

        }
        ncView.setPriceType(priceType);
        ncView.setTextSize(DisplayUtil.dpToPx(activity, 12));
        ncView.setEmptyTextSize(DisplayUtil.dpToPx(activity, 16));

        if (isReferenceLineEnabled) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestTick5Data();
            }
            referenceLineType = settingsStore.getInt("ReferenceLine_Type",
                    DiagramNC.ReferenceLineType.CHART_TREND.ordinal());
            needsPriceLineRefresh = true;
            ncView.setReferenceLineType(referenceLineType);

            ncView.setShowLimitPrice(true);
            ncView.setReferenceLineDialogListener(new DiagramNC.DrawListener() {
            });
        } else {
            ncView.setShowLimitPrice(false);
        }

        if (this.isComposite) {
            if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                ncView.setOnSingleClick(new DiagramNC.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!ncView.isDragging()) {
                            ncView.setIsDrawClassical(isDrawClassical);
                            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    && CommonInfo.showMode == 0 && !isNewStockDetail) {
                                ncView.setIsShowOld(true);
                            }

                            toggleOrientation();
                        }
                    }
                });
            } else {
                ncView.setOnDoubleClick(new DiagramNC.ActionListener() {
                    @Override
                    public void onAction() {
                        notifyFrameChange();
                    }
                });
                ncView.setOnViewMove(new DiagramNC.DragStateListener() {
                    @Override
                    public void onDragStateChanged(boolean state) {
                        notifyViewPagerScroll(state);
                    }
                });
                ncView.setOnSingleClick(new DiagramNC.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            if (MarketType
                                    .hasUpAndDownPrice(currentItem)) {
                                priceType = ncView
                                        .getPriceType();
                                PreferenceStore tmpMsettingsStore = new PreferenceStore(
                                        activity);
                                tmpMsettingsStore.open();
                                tmpMsettingsStore
                                        .putInt("RTdiagram_priceType",
                                                priceType
                                                        .ordinal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (CommonInfo.showMode == 0 && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ncView.setOnSingleClick(new DiagramNC.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!isNewStockDetail) {
                            if (!ncView.isDragging()) {
                                toggleOrientation();
                            }
                        }
                    }
                });
            } else {
                ncView.setOnSingleClick(new DiagramNC.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            if (MarketType
                                    .hasUpAndDownPrice(currentItem)) {
                                priceType = ncView
                                        .getPriceType();
                                PreferenceStore tmpMsettingsStore = new PreferenceStore(
                                        activity);
                                tmpMsettingsStore.open();
                                tmpMsettingsStore
                                        .putInt("RTdiagram_priceType",
                                                priceType
                                                        .ordinal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


        chartView = new DiagramChart(activity);
        chartView.setVisibility(View.GONE);

        if (currentItem != null) {
            chartView.setItem(currentItem);
        }

        if (chartData != null) {
            chartView.setChartData(chartData);
        }

        chartView.setTextSize(DisplayUtil.dpToPx(activity, 12));
        chartView.setEmptyTextSize(DisplayUtil.dpToPx(activity, 16));
        chartView.setLineWidth(DisplayUtil.dpToPx(activity, 1));

        chartView.setOnGestureEvent(new DiagramChart.OnChartGestureListener() {

            @Override
            public void onSingleTap() {
                if (!chartView.isQueryVisible()) {
                    if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                        Bundle scrollBundle = new Bundle();
                        scrollBundle.putBoolean("IsScroll", true);
                        AppConfig.observerRegistry.notifyObservers(
                                EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                    } else {
                        String frame = fragmentArgs.getString("FRAME");
                        if (frame != null) {
                            Bundle scrollBundle = new Bundle();
                            scrollBundle.putString("FRAME", frame);
                            scrollBundle.putBoolean("IsScroll", true);
                            AppConfig.observerRegistry.notifyObservers(
                                    EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                        }
                    }
                }
            }

            @Override
            public void onQueryToggled(boolean state) {
                setPriceLineVisible(state);
                if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                    Bundle scrollBundle = new Bundle();
                    scrollBundle.putBoolean("IsScroll", !state);
                    AppConfig.observerRegistry.notifyObservers(
                            EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                } else {
                    String frame = fragmentArgs.getString("FRAME");
                    if (frame != null) {
                        Bundle scrollBundle = new Bundle();
                        scrollBundle.putString("FRAME", frame);
                        scrollBundle.putBoolean("IsScroll", !state);
                        AppConfig.observerRegistry.notifyObservers(
                                EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                    }
                }
            }

            @Override
            public void onDoubleTap3() {

                if (CommonInfo.showMode == 2 || isNewStockDetail) {
                    notifyFrameChange();
                }
            }
        });
        if (isComposite) {
            if (CommonInfo.showMode == 1) {
                if (isComposite) {
                    chartView.setVolumeType(DiagramChart.VolumeType.VOLUME_IN);
                } else {
                    chartView.setVolumeType(DiagramChart.VolumeType.VOLUME_OUT);
                }
            } else if (CommonInfo.showMode != 2 && !isNewStockDetail) {
                chartView.setVolumeType(DiagramChart.VolumeType.VOLUME_OUT);
            }
        }


        fiveDayDiagram = new PriceLineDiagram(activity);
        fiveDayDiagram.setLineWidth(DisplayUtil.dpToPx(activity, 1));
        fiveDayDiagram.setTextSize(DisplayUtil.dpToPx(activity, 12));

        fiveDayDiagram.setItem(currentItem);

        fiveDayDiagram.setOnGestureEvent(new DiagramBase.GestureCallback() {
            @Override
            public void onSingleTap() {
                if (!fiveDayDiagram.isCrosshairMode()) {
                    if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                        Bundle scrollBundle = new Bundle();
                        scrollBundle.putBoolean("IsScroll", true);
                        AppConfig.observerRegistry.notifyObservers(
                                EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                    } else {
                        String frame = fragmentArgs.getString("FRAME");
                        if (frame != null) {
                            Bundle scrollBundle = new Bundle();
                            scrollBundle.putString("FRAME", frame);
                            scrollBundle.putBoolean("IsScroll", true);
                            AppConfig.observerRegistry.notifyObservers(
                                    EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                        }
                    }
                }
            }

            @Override
            public void onCrosshairChanged(boolean state) {
                setPriceLineVisible(state);
                if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                    Bundle scrollBundle = new Bundle();
                    scrollBundle.putBoolean("IsScroll", !state);
                    AppConfig.observerRegistry.notifyObservers(
                            EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                } else {
                    String frame = fragmentArgs.getString("FRAME");
                    if (frame != null) {
                        Bundle scrollBundle = new Bundle();
                        scrollBundle.putString("FRAME", frame);
                        scrollBundle.putBoolean("IsScroll", !state);
                        AppConfig.observerRegistry.notifyObservers(
                                EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, scrollBundle, null);
                    }
                }
            }

            @Override
            public void onDoubleTap2() {

                if (CommonInfo.showMode == 2) {
                    notifyFrameChange();
                }
            }
        });

        fiveDayDiagram.setOnQueryPriceLine(new DiagramBase.PriceQuery() {
            @Override
            public Bundle queryPriceBundle(DiagramObject obj) {
                if (obj != null && dtrendData != null && dtrendData.tick != null) {
                    PriceItem2 item = (PriceItem2) obj;
                    String time = item.time;
                    for (int i = 0; i < dtrendData.tick.length; i++) {
                        AA5DtrendItem ti = dtrendData.tick[i];
                        if (ti.time.equals(time)) {
                            if (priceQueryBundle == null) {
                                priceQueryBundle = new Bundle();
                            } else {
                                priceQueryBundle.clear();
                            }
                            priceQueryBundle.putString("TIME", ti.timeFormat);
                            priceQueryBundle.putString("PRICE_CLOSE", ti.close);
                            priceQueryBundle.putString("PRICE_HIGH", ti.high);
                            priceQueryBundle.putString("PRICE_LOW", ti.low);
                            priceQueryBundle.putString("VOLUME", PriceFormatter.formatVolume(activity, currentItem.marketType, ti.volume));
                            priceQueryBundle.putString("DATE", ti.dayFormat);
                            priceQueryBundle.putString("RANGE", ti.range);
                            break;
                        }
                    }
                    return priceQueryBundle;
                }
                return null;
            }
        });
        TextView closeBtn = priceLineView.findViewById(ViewIds.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceLineVisible(false);
                ncView.stopDragging();
                chartView.stopQuery();
                fiveDayDiagram.clearSelection();
            }
        });

        if (isReferenceLineEnabled) {
            ncView.setIPriceLine(referenceLineListener);
        } else {
            ncView.setIPriceLine(ncPriceLineListener);
        }
        fiveDayDiagram.setiPriceLine_5D(fiveDayListener);
        chartView.setIPriceLine(chartPriceLineListener);

        if (isComposite == false && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            boolean isShowRange = activity.getResources().getBoolean(ResourceConstants.IsShowRange);

            ncView.setShowRange(isShowRange || configProperties.getProperty("SHOW_DIAGRAM_RANGE", "N").equals("Y"));
            chartView.setShowRange(isShowRange || configProperties.getProperty("SHOW_DIAGRAM_RANGE", "N").equals("Y"));
            fiveDayDiagram.setShowRange(true);
        }

        int radioWidth = -2;
        RelativeLayout.LayoutParams diagramParams;
        diagramParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (!isStandalone() && CommonInfo.showMode != 0) {
            diagramParams.addRule(RelativeLayout.BELOW, ViewIds.view_line_title);
        } else {
            if (priceLineHost == null && isReferenceLineEnabled) {
                diagramParams.addRule(RelativeLayout.BELOW, ViewIds.view_line_title);
            } else {
                diagramParams.addRule(RelativeLayout.BELOW, ViewIds.view_stock_info);
            }
        }

        stockCardView = topItemScroll.findViewById(ViewIds.stock_card_view);
        stockCardView.setStkItem(itemList);
        stockCardView.setTextSizeName(DisplayUtil.dpToPx(activity, 14));
        stockCardView.setTextSizePrice(DisplayUtil.dpToPx(activity, 18));
        stockCardView.setCardWidth((int) (DisplayUtil.getScreenHeight(activity) / 4.0f));
        stockCardView.setOnSelectListener(new StockCardView.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (itemPosition != position) {
                    itemPosition = position;
                    Bundle lastBundle = StockDetailHelper.getLastFunctionBundle();
                    lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
                    STKItem tempItem = itemList.get(itemPosition);
                    lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, tempItem);
                    currentItem = tempItem;
                    updateStockTitle();
                    updateStockHeader();

                    isPollingActive = false;
                    isRequestPending = false;

                    stockListAdapter.notifyDataSetChanged();
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });

        ViewGroup.MarginLayoutParams tmpParams = (ViewGroup.MarginLayoutParams) stockCardView.getLayoutParams();
        tmpParams.width = (int) ((itemList == null ? 0 : itemList.size()) * DisplayUtil.getScreenHeight(activity) / 4.0f);
        tmpParams.height = DisplayUtil.dpToPx(activity, 56);
        stockCardView.setLayoutParams(tmpParams);
        stockCardView.invalidate();

        ((RelativeLayout) rootView).addView(topItemScroll, diagramParams);

        diagramParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        diagramParams.addRule(RelativeLayout.BELOW, ViewIds.layout_top_item);
        ((RelativeLayout) rootView).addView(ncView, diagramParams);

        diagramParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        diagramParams.addRule(RelativeLayout.BELOW, ViewIds.layout_top_item);
        ((RelativeLayout) rootView).addView(chartView, diagramParams);

        diagramParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        diagramParams.addRule(RelativeLayout.BELOW, ViewIds.layout_top_item);
        ((RelativeLayout) rootView).addView(fiveDayDiagram, diagramParams);

        if (isReferenceLineEnabled
                && (CommonInfo.showMode != 0
                || priceLineHost != null
                || activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            ncView.setIDrawReferenceLineButton(new DiagramNC.PositionListener() {
                @Override
                public void onPositionChanged(float top, float right, float bottom) {
                    if (rootView.findViewWithTag("ReferenceLineButton") == null) {
                        referenceLineButton = new Button(activity);
                        referenceLineButton.setTag("ReferenceLineButton");
                        updateReferenceLineIcon(referenceLineType);

                        referenceLineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showReferenceLineDialog();
                            }
                        });
                    }

                    RelativeLayout.LayoutParams params;
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(activity, 35),
                            DisplayUtil.dpToPx(activity, 20));
                    float x1 = right - params.width - DisplayUtil.dpToPx(activity, 5);
                    float y1 = ncView.getTop() + top + DisplayUtil.dpToPx(activity, 6);
                    referenceLineButton.setX(x1);
                    referenceLineButton.setY(y1);
                    referenceLineButton.setLayoutParams(params);

                    if (rootView.findViewWithTag("ReferenceLineButton") == null) {
                        ((RelativeLayout) rootView).addView(referenceLineButton);
                    }
                    ncView.updateMarkerBounds(
                            DisplayUtil.dpToPx(activity, 6),
                            DisplayUtil.dpToPx(activity, 5),
                            referenceLineButton.getHeight(),
                            referenceLineButton.getWidth());
                }
            });
        }

        queryPriceArrowView = LayoutInflater.from(activity).inflate(LayoutRes.view_rt_query_price_arrow, null, false);
        diagramParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        diagramParams.addRule(RelativeLayout.BELOW, ViewIds.layout_top_item);
        ((RelativeLayout) rootView).addView(queryPriceArrowView, diagramParams);

        Button leftButton = queryPriceArrowView
                .findViewById(ViewIds.btn_left);
        Button rightButton = queryPriceArrowView
                .findViewById(ViewIds.btn_right);

        leftButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 30);
        leftButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartView != null) {
                    chartView.moveQueryPrevious();
                }
            }
        });
        rightButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 30);
        rightButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
        LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) rightButton
                .getLayoutParams();
        parmas.setMargins(DisplayUtil.dpToPx(activity, 10), 0,
                DisplayUtil.dpToPx(activity, 10), 0);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartView != null) {
                    chartView.moveQueryNext();
                }
            }
        });

        RelativeLayout.LayoutParams rotateRlp = (RelativeLayout.LayoutParams) rotateImage.getLayoutParams();
        rotateRlp.width = DisplayUtil.dpToPx(activity, 25);
        if (CommonInfo.showMode == 3) {
            rotateRlp.width = DisplayUtil.dpToPx(activity, 50);
        }
        rotateRlp.height = DisplayUtil.dpToPx(activity, 25);
        rotateRlp.topMargin = DisplayUtil.dpToPx(activity, 2);
        rotateRlp.bottomMargin = DisplayUtil.dpToPx(activity, 2);
        rotateRlp.rightMargin = DisplayUtil.dpToPx(activity, 2);
        rotateImage.setLayoutParams(rotateRlp);
        rotateImage.setContentDescription("RotateBtn");

        int radioMargin;
        if (CommonInfo.showMode != 0
                || priceLineHost != null || activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            rotateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOrientation();
                }
            });
            radioMargin = 2;
        } else {
            if (!isReferenceLineEnabled) {
                rotateImage.setVisibility(View.GONE);
                radioMargin = 2;
            } else {
                updateReferenceLineIcon(referenceLineType);
                titleLineView.setBackgroundColor(Color.rgb(17, 20, 22));

                radioGroup.setBackground(activity.getResources().getDrawable(DrawableIds.shape_black_old_showmodule));

                rotateRlp = (RelativeLayout.LayoutParams) rotateImage.getLayoutParams();
                rotateRlp.width = DisplayUtil.dpToPx(activity, 35);
                rotateImage.setLayoutParams(rotateRlp);

                rotateImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rangeCodes[rangeIndex].startsWith("NCEX")) {
                            showReferenceLineDialog();
                        }
                    }
                });
                radioMargin = 3;
            }
        }

        RelativeLayout.LayoutParams buttons = (RelativeLayout.LayoutParams) radioGroup.getLayoutParams();
        buttons.topMargin = DisplayUtil.dpToPx(activity, radioMargin);
        buttons.bottomMargin = DisplayUtil.dpToPx(activity, radioMargin);
        buttons.leftMargin = DisplayUtil.dpToPx(activity, 2);
        buttons.rightMargin = DisplayUtil.dpToPx(activity, 2);
        if (CommonInfo.showMode == 3) {
            buttons.rightMargin = 5;
        }
        radioGroup.setLayoutParams(buttons);

        if (rangeCodes.length > 0) {
            float buttonW = DisplayUtil.getScreenWidth(activity) - activity.getResources().getDisplayMetrics().density * 210.0f
                    - rotateImage.getLayoutParams().width;
            radioWidth = (int) (buttonW / rangeCodes.length);
        }
        if (isAvgPriceEnabled && avgPriceState == 1) {
            rangeNames[0] = "日均";
        }
        for (int i = 0; i < rangeCodes.length; i++) {
            Button button = (Button) inflater.inflate(LayoutRes.radio_button,
                    radioGroup, false);
            LinearLayout.LayoutParams radioButton = (LinearLayout.LayoutParams) button.getLayoutParams();

            if (CommonInfo.showMode == 3) {
                button = (Button) inflater.inflate(LayoutRes.radio_button_stage3, radioGroup, false);
                buttons.height = DisplayUtil.dpToPx(activity, 25);
                radioButton.setMargins(0, 0, DisplayUtil.dpToPx(activity, 1), 0);
            }
            radioButton.width = radioWidth;

            button.setId(i);
            int textSize = 14;
            if (isComposite) {
                textSize = 12;
            }
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSize));
            button.setGravity(Gravity.CENTER);
            button.setText(rangeNames[i]);
            button.setContentDescription(rangeNames[i]);
            button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                    new int[]{-465124, -465124, -1}));
            if (CommonInfo.showMode == 1 || !isComposite || isNewStockDetail || priceLineHost == null) {
                button.setOnClickListener(rangeClickListener);
            }

            if (CommonInfo.showMode == 3) {
                if (i == rangeIndex) {
                    button.setBackgroundResource(DrawableIds.shape_gray_stage3);
                } else {
                    button.setBackgroundResource(DrawableIds.bg_btn_radio_stage3);
                }
            } else {
                if (i == rangeIndex) {
                    if (rangeIndex == 0 && isAvgPriceEnabled && MarketType.checkAVGPItem(currentItem)) {
                        button.setBackgroundResource(DrawableIds.bk_icon_checkprice_p);
                    } else {
                        button.setBackgroundResource(DrawableIds.bk_icon_checkprice_n);
                    }
                } else {
                    button.setBackgroundResource(DrawableIds.bg_btn_radio);
                }
            }
            radioGroup.addView(button, radioButton);
        }

        if (isComposite && !isComposite) {
            if (stockWidth == 0) {
                // Wait for the first layout pass to know the available width
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        stockWidth = rootView.getWidth();

                        messageHandler.sendEmptyMessage(0);
                    }
                });
            } else {
                layoutRangeButtons();
            }
        } else {
            if (isStandalone()) {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    stockWidth = (DisplayUtil.getScreenWidth(activity) / 2) + DisplayUtil.dpToPx(activity, 31);
                } else {
                    stockWidth = DisplayUtil.getScreenWidth(activity);
                }
            } else {
                stockWidth = (DisplayUtil.getScreenWidth(activity) / 2) + DisplayUtil.dpToPx(activity, 31);
            }

            layoutRangeButtons();
        }

        if (isComposite) {
            ncView.setPriceRangeCount(2);

            if (volumeTypeOut) {
                ncView.setVolumeType(DiagramNC.VolumeType.VOLUME_OUT);
            } else if (this.windowState == 0 && isNewStockDetail) {
                ncView.setVolumeType(DiagramNC.VolumeType.VOLUME_OUT);
                chartView.setVolumeType(DiagramChart.VolumeType.VOLUME_OUT);
                chartView.setShowPeriod(true);
            } else {
                ncView.setVolumeType(DiagramNC.VolumeType.VOLUME_IN);
                chartView.setVolumeType(DiagramChart.VolumeType.VOLUME_IN);
                chartView.setShowPeriod(true);
            }
        } else {
            if (CommonInfo.showMode == 1) {
                ncView.setPriceRangeCount(2);
                ncView.setVolumeType(DiagramNC.VolumeType.VOLUME_OUT);
                chartView.setVolumeType(DiagramChart.VolumeType.VOLUME_OUT);
            } else {
                ncView.setPriceRangeCount(windowState == 2 ? 1 : 2);
                ncView.setVolumeType(windowState == 2 ? DiagramNC.VolumeType.VOLUME_IN : DiagramNC.VolumeType.VOLUME_OUT);
                chartView.setVolumeType(windowState == 2 ? DiagramChart.VolumeType.VOLUME_IN : DiagramChart.VolumeType.VOLUME_OUT);
            }
            chartView.setShowPeriod(true);
        }

        ncView.setNCData(null);
        chartView.setChartData(null);
        updateRangeButtons();
        updateRangeButtonState();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (priceLineDialog != null) {
            priceLineDialog.cancel();
        }

        if (isComposite) {
            AppConfig.observerRegistry.removeObserver(observer, EnumSet.ObserverType.WINDOW_CHANGE);
            if (!isComposite) {
                AppConfig.observerRegistry.removeObserver(observer, EnumSet.ObserverType.WINDOW_TOUCH);
            }
        } else {
            progressHelper.switchDelayHint(false);
        }
        AppConfig.observerRegistry.removeObserver(observer, EnumSet.ObserverType.AVGPRICE_NOTIFY);
        NetworkManager.peekInstance().removeMonitorListener(pushListener);
        queryCallback = null;
        if (pollingHandler.hasMessages(0)) {
            pollingHandler.removeMessages(0);
        }
        pollingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isComposite) {
            outState.putBoolean("VolumeTypeOut", volumeTypeOut);
        } else {
            outState.putParcelable("stkItem", currentItem);
            outState.putParcelableArrayList("ItemSet", itemList);
            outState.putInt("ItemPosition", itemPosition);
            outState.putInt("RangeCodeIndex", rangeIndex);
            if (ncData != null) {
                outState.putParcelable("NcData", ncData);
            }
            if (chartData != null) {
                outState.putParcelable("ChartData", chartData);
            }
        }
        outState.putBoolean("IsClickName", isNameClicked);
        outState.putBoolean("Rotate", isRotatingToLandscape);
        outState.putBoolean("IsOddLotView", isOddLot);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        updateStockHeader();
        if (stockListPopup == null) {
            stockListPopup = new ListPopupWindow(activity);
            stockListPopup.setAdapter(stockListAdapter);
            stockListPopup.setModal(true);
            stockListPopup.setOnItemClickListener(stockItemClickListener);
            stockListPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dismissSlidingView();
                            actionbarTitle.setTextColor(Color.WHITE);
                            updateStockTitle();
                            titleBottomButton
                                    .setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);
                        }
                    });
            Drawable dropDown = new ColorDrawable(-263172016);
            stockListPopup.setBackgroundDrawable(dropDown);
        }
        if (isComposite == false) {
            requestChartData();
        } else if (isComposite && ncData != null) {
            requestChartData();
        }
        ForegroundMonitor.getInstance().setActive(true);

        if (isOddLot == true) {
            getParentFragment().onActivityResult(105, 0, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        ForegroundMonitor.getInstance().setActive(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                isRotatingBack = true;
                messageHandler.sendEmptyMessageDelayed(10, 300);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void pushStockContent(String stockContent) {
        RDXParser.parsePush(currentItem, stockContent);
        if (!isComposite) {
            messageHandler.sendEmptyMessage(15);
        }

        if (currentItem.pushFlag.getBoolean("TRADE_DAY", false)) {
            currentItem.pushFlag.remove("TRADE_DAY");
            messageHandler.sendEmptyMessage(16);
            return;
        }
        if (rangeCodes != null && rangeCodes[rangeIndex].startsWith("AA5Dtrend")) {
            if (currentItem.tick5Date == null && currentItem.tick5Time == null) {
                if (dtrendData == null) {
                    return;
                }

                if (dtrendData.tick == null) {
                    dtrendData.tick = new AA5DtrendItem[1];
                }
                AA5DtrendItem diagramItem = dtrendData.tick[dtrendData.tick.length - 1];

                if (currentItem.tick5Close != null || currentItem.tick5Volume != null) {
                    if (currentItem.tick5Close != null) {
                        diagramItem.close = currentItem.tick5Close;
                    }
                    if (currentItem.tick5Volume != null) {
                        diagramItem.volume = currentItem.tick5Volume;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StockDetailHelper.appendTrendTick(dtrendData, fiveDayDiagram, true);
                        }
                    });
                }
            } else {
                final String TICK5_NODATE_SIGN = "-";
                if (TICK5_NODATE_SIGN.equals(currentItem.tick5Date) || dtrendData == null) {
                    return;
                }
                String date = currentItem.tick5Date != null ? currentItem.tick5Date.replace("-", "") : currentTick != null ? currentTick.td : "";
                final String newTick = date + currentItem.tick5Time.replace(":", "");

                if (currentTick != null && date.equals(currentTick.td)
                        && (!date.equals(currentTick.td) || newTick.equals(currentTick.time))) {
                    currentTick = dtrendData.tick[dtrendData.tick.length - 1];
                } else {
                    if (currentItem.tick5Date != null) {
                        currentTick = new AA5DtrendItem();
                    }
                    AA5DtrendItem newTicks[];
                    if (dtrendData.tick == null) {
                        newTicks = new AA5DtrendItem[1];
                    } else {
                        newTicks = new AA5DtrendItem[dtrendData.tick.length + 1];
                        System.arraycopy(dtrendData.tick, 0, newTicks, 0, dtrendData.tick.length);
                    }
                    newTicks[newTicks.length - 1] = currentTick;
                    dtrendData.tick = newTicks;
                }

                currentTick.td = date.replace("-", "");
                currentTick.dayFormat = String.format("%s/%s", currentTick.td.substring(4, 6), currentTick.td.substring(6, 8));
                currentTick.time = currentTick.td + currentItem.tick5Time.replace(":", "");
                currentTick.timeFormat = String.format("%s:%s", currentTick.time.substring(8, 10), currentTick.time.substring(10, 12));

                currentTick.high = currentItem.tick5High;
                currentTick.low = currentItem.tick5Low;
                currentTick.close = currentItem.tick5Close;
                currentTick.volume = currentItem.tick5Volume;

                if (currentTick.high == null) {
                    currentTick.high = currentTick.close;
                }
                if (currentTick.low == null) {
                    currentTick.low = currentTick.close;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StockDetailHelper.appendTrendTick(dtrendData, fiveDayDiagram, false);
                    }
                });
            }
        } else {
            if (currentItem.pushFlag.getBoolean("YCLOSE", false)
                    || currentItem.pushFlag.getBoolean("OPEN", false)
                    || currentItem.pushFlag.getBoolean("HI", false)
                    || currentItem.pushFlag.getBoolean("LOW", false)) {
                currentItem.pushFlag.remove("YCLOSE");
                currentItem.pushFlag.remove("OPEN");
                currentItem.pushFlag.remove("HI");
                currentItem.pushFlag.remove("LOW");
                ncView.setItem(currentItem);
                ncView.postInvalidate();
            }
            if (ncData != null) {
                parsePushFields(currentItem, stockContent);
                if (hasPushPrice) {
                    ncData.addRDXPushData(currentItem, pushPriceFields);
                    ncView.setNCData(ncData);
                }
                if (hasPushVolume) {
                    ncData.addRDXPushData(currentItem, pushVolumeFields);
                    ncView.setNCData(ncData);
                    hasPushVolume = false;
                }
            }
        }
    }

    public boolean parsePushFields(STKItem currentItem, String result) {
        if (result == null || currentItem == null) {
            return false;
        }
        String info = String.valueOf('\u0002');
        result = result.replace(String.valueOf('\u0004'), info);

        String[] data = result.split(info);

        if (data[0].split(String.valueOf('\u0003'))[0].equals("0000")
                && data[0].split(String.valueOf('\u0003'))[1].equals(currentItem.code)) {
            boolean valid = false;
            boolean validV = false;
            hasPushPrice = valid;
            hasPushVolume = validV;
            for (int i = 1; i < data.length; i++) {
                if (data[i].split(String.valueOf('\u0003'))[1].equals("N/A")) {
                    continue;
                } else {
                    if (data[i].startsWith("0401")) {
                        pushPriceFields[0] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0402")) {
                        pushPriceFields[1] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0403")) {
                        pushPriceFields[2] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0404")) {
                        pushPriceFields[3] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0405")) {
                        pushPriceFields[4] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0406")) {
                        pushPriceFields[5] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0407")) {
                        pushPriceFields[6] = data[i].split(String.valueOf('\u0003'))[1];
                    } else if (data[i].startsWith("0488")) {
                        pushPriceFields[7] = data[i].split(String.valueOf('\u0003'))[1];
                    } else {
                        if (data[i].startsWith("0701")) {
                            pushVolumeFields[0] = data[i].split(String.valueOf('\u0003'))[1];
                        } else if (data[i].startsWith("0702")) {
                            pushVolumeFields[1] = data[i].split(String.valueOf('\u0003'))[1];
                        } else if (data[i].startsWith("0703")) {
                            pushVolumeFields[2] = data[i].split(String.valueOf('\u0003'))[1];
                        } else if (data[i].startsWith("0704")) {
                            pushVolumeFields[3] = data[i].split(String.valueOf('\u0003'))[1];
                        } else if (data[i].startsWith("0705")) {
                            pushVolumeFields[4] = data[i].split(String.valueOf('\u0003'))[1];
                        } else if (data[i].startsWith("0706")) {
                            pushVolumeFields[5] = data[i].split(String.valueOf('\u0003'))[1];
                        } else if (data[i].startsWith("0707")) {
                            pushVolumeFields[6] = data[i].split(String.valueOf('\u0003'))[1];
                        } else {
                            if (data[i].startsWith("0788")) {
                                pushVolumeFields[7] = data[i].split(String.valueOf('\u0003'))[1];
                            } else {
                                continue;
                            }
                        }
                        validV = true;
                        continue;
                    }
                    valid = true;
                }
            }
            if (valid) {
                hasPushPrice = true;
                for (int i = 0; i < pushPriceFields.length; i++) {
                    if (pushPriceFields[i] == null) {
                        hasPushPrice = false;
                    }
                }
            }
            if (validV) {
                hasPushVolume = true;
                for (int i = 0; i < pushVolumeFields.length; i++) {
                    if (pushVolumeFields[i] == null) {
                        hasPushVolume = false;
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void setSTKItem(STKItem stkItem) {
        needsPriceLineRefresh = true;
        try {
            if (currentItem != null) {
                String code = currentItem.code;
                if (code == null || !code.equals(stkItem.code)
                        || (stkItem.error == null && currentItem.marketType == null && stkItem.marketType != null)
                        || fragmentArgs.getBoolean("IsFirst")) {
                    fragmentArgs.putBoolean("IsFirst", false);
                    if (MarketType.hasUpAndDownPrice(stkItem)) {
                        PreferenceStore tmpMsettingsStore = new PreferenceStore(activity);
                        tmpMsettingsStore.open();
                        int ordinal = tmpMsettingsStore.getInt("RTdiagram_priceType", priceType.ordinal());
                        if (ordinal == DiagramNC.PriceType.PRICE_HIGH_LOW.ordinal()) {
                            priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
                        } else {
                            priceType = DiagramNC.PriceType.PRICE_UP_DOWN;
                        }
                    } else {
                        priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
                    }
                }
            }
        } catch (Exception ex) {
            priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
        }

        currentItem = new STKItem();
        StockItemUtil.copyItem(currentItem, stkItem);

        if (isStandalone()) {
            setStockNameAndTime(stkItem);
        }
        resetChartState();
        loadStockData();

        if (!rangeCodes[rangeIndex].startsWith("NCEX") && rangeCodes[rangeIndex].startsWith("CHART2")) {
            String[] tokens = rangeCodes[rangeIndex].split("_");
            if (tokens.length > 3 && !tokens[3].equalsIgnoreCase("M")) {
                tokens[3].equalsIgnoreCase("Y");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible == false && ncView != null) {
            ncView.stopDragging();
            setPriceLineVisible(false);
        }
        if (priceLineDialog != null) {
            priceLineDialog.cancel();
        }
    }

    private void updateStockHeader() {
        if (isStandalone() || CommonInfo.showMode == 0) {
            if (isNewStockDetail || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setStockInfoVisible(false);
            } else {
                setStockInfoVisible(true);
            }

            int color = StockColorHelper.getStockColor(currentItem);
            stockNameView = (TextView) rootView
                    .findViewWithTag("TextStockID");
            stockNameView.setTextSize(18.0f);
            stockNameView.setTextColor(color);
            if ((CommonInfo.showMode == 0) && !isNewStockDetail) {
                stockNameView.setSingleLine(true);
                stockNameView.setMovementMethod(new ScrollingMovementMethod());
            }

            stockTimeView = rootView.findViewWithTag("TextStockTime");
            stockTimeView.setTextSize(18.0f);


            int stockInfoBtnWidth = DisplayUtil.dpToPx(activity, 78);
            float stockInfoBtnHeight = DisplayUtil.dpToPx(activity, 15);
            int stockInfoBtnFontSize = -1;
            Button stockInfoBtn = rootView.findViewById(ViewIds.btn_prev);
            DisplayUtil.setFitText(stockInfoBtn, activity.getResources().getString(StringResourceIds.menu_header_pre), stockInfoBtnWidth, stockInfoBtnHeight, stockInfoBtnFontSize);
            Button stockInfoBtnView = rootView.findViewById(ViewIds.btn_next);
            DisplayUtil.setFitText(stockInfoBtnView, activity.getResources().getString(StringResourceIds.menu_header_next), stockInfoBtnWidth, stockInfoBtnHeight, stockInfoBtnFontSize);

            int stockInfoSelector = DrawableIds.phn_btn_selector_transparent;
            stockInfoBtn.setBackgroundResource(stockInfoSelector);
            stockInfoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousStock();

                }
            });
            stockInfoBtnView.setBackgroundResource(stockInfoSelector);
            stockInfoBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextStock();

                }
            });
            RelativeLayout.LayoutParams timeLp = (RelativeLayout.LayoutParams) stockTimeView.getLayoutParams();
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && itemList.size() > 1) {
                stockInfoBtn.setVisibility(View.VISIBLE);
                stockInfoBtnView.setVisibility(View.VISIBLE);
                timeLp.addRule(RelativeLayout.LEFT_OF, ViewIds.btn_prev);
            } else {
                stockInfoBtn.setVisibility(View.GONE);
                stockInfoBtnView.setVisibility(View.GONE);
                timeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            setStockNameAndTime(currentItem);
        }
    }

    private void updateStockTitle() {
        if (itemList != null) {
            if (CommonInfo.showMode == 3) {
                titleTextView.setText(itemList.get(itemPosition).name);
            } else {
                if ((itemList.get(itemPosition).name) == null) {
                    slidingView.setTextName(itemList.get(itemPosition).code);
                    actionbarTitle.setText(itemList.get(itemPosition).code);
                } else if ((itemList.get(itemPosition)).marketType != null &&
                        ((itemList.get(itemPosition)).marketType.equals("11")
                                || (itemList.get(itemPosition)).marketType.equals("12")
                                || (itemList.get(itemPosition)).marketType.equals("13"))) {
                    slidingView.setTextName(itemList.get(itemPosition).code);
                    actionbarTitle.setText(itemList.get(itemPosition).code);
                } else {
                    slidingView.setTextName(itemList.get(itemPosition).name);
                    actionbarTitle.setText(itemList.get(itemPosition).name);
                }
            }
        }
    }

    private void showNextStock() {
        if (currentItem != null && currentItem.code != null) {
            RDXTelegram.sendPushAdd(currentItem.code);
        }
        int index = (itemPosition == (itemList.size() - 1)) ? 0 : itemPosition + 1;

        Bundle data = StockDetailHelper.getLastFunctionBundle();
        data.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, index);
        itemPosition = new Integer(index);
        STKItem tempItem = itemList.get(itemPosition);
        data.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, tempItem);

        ncData = null;
        chartData = null;
        currentItem = new STKItem();
        StockItemUtil.copyItem(currentItem, tempItem);
        updateStockTitle();
        updateStockHeader();

        isPollingActive = false;
        isRequestPending = false;
        loadPriceType();
        resetChartState();
        messageHandler.sendEmptyMessage(2);
    }

    private void showPreviousStock() {
        if (currentItem != null && currentItem.code != null) {
            RDXTelegram.sendPushAdd(currentItem.code);
        }
        int index = (itemPosition == 0) ? itemList.size() : itemPosition;
        index--;

        Bundle data = StockDetailHelper.getLastFunctionBundle();
        data.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION,
                index);
        itemPosition = new Integer(index);

        STKItem tempItem = itemList.get(itemPosition);
        data.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA,
                tempItem);
        currentItem = new STKItem();
        StockItemUtil.copyItem(currentItem, tempItem);
        updateStockTitle();
        updateStockHeader();

        isPollingActive = false;
        isRequestPending = false;
        loadPriceType();
        resetChartState();
        messageHandler.sendEmptyMessage(2);
    }

    private void loadStockData() {
        updateStockHeader();

        if (unsupportedTypes.size() == 0) {
            isSupported = true;
        } else {
            String marketType = currentItem.marketType;
            String itemType = currentItem.type;
            boolean isSupported = true;
            if (unsupportedTypes.contains(marketType)) {
                isSupported = false;
            } else {
                if (unsupportedTypes.contains(marketType + '_' + itemType)) {
                    isSupported = false;
                } else if (unsupportedTypes.contains('_' + itemType)) {
                    isSupported = false;
                }
            }
            this.isSupported = isSupported;
        }
        if (isSupported && currentItem != null && currentItem.error == null) {
            notSupportView.setVisibility(View.INVISIBLE);
            if (CommonInfo.showMode == 0) {
                rangeIndex = AppConfig.appPreferences.getInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX);
                updateRangeButtons();
                updateRangeButtonState();
            }
            if (currentItem.open != null) {
                requestChartData();
            }
        } else if (currentItem != null && currentItem.error != null) {
            ((TextView) notSupportView.findViewWithTag("Text")).setText(
                    String.format(getMessageProperties(activity).getProperty("ERROR_ITEM") + "(%s)",
                            getMessageProperties(activity).getProperty("RT_DIAGRAM")));
            notSupportView.bringToFront();
            notSupportView.setVisibility(View.VISIBLE);
            NetworkManager.peekInstance().removeMonitorListener(pushListener);

        } else {
            ((TextView) notSupportView.findViewWithTag("Text")).setText(
                    String.format(getMessageProperties(activity).getProperty("FUNCTION_NOT_SUPPORT_1"),
                            getMessageProperties(activity).getProperty("RT_DIAGRAM")));
            notSupportView.bringToFront();
            notSupportView.setVisibility(View.VISIBLE);
            NetworkManager.peekInstance().removeMonitorListener(pushListener);

        }

        if (isNewStockDetail) {
            Intent indexIntent = new Intent();
            indexIntent.putExtra("index", rangeIndex);
            getParentFragment().onActivityResult(1009, 0, indexIntent);
        }
        if (priceLineDialog != null) {
            priceLineDialog.cancel();
        }
    }

    private void queryStockData() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }
        if (currentItem != null) {
            if (unsupportedTypes.size() == 0) {
                isSupported = true;
            } else {
                String marketType = currentItem.marketType;
                String itemType = currentItem.type;
                boolean isSupported = true;
                if (unsupportedTypes.contains(marketType)) {
                    isSupported = false;
                } else {
                    if (unsupportedTypes.contains(marketType + '_' + itemType)) {
                        isSupported = false;
                    } else if (unsupportedTypes.contains('_' + itemType)) {
                        isSupported = false;
                    }
                }
                this.isSupported = isSupported;
            }

            if (isSupported && currentItem.error == null) {
                notSupportView.setVisibility(View.INVISIBLE);

                String param = RDXTelegram.buildPushQueryFieldsUrl(currentItem.code, null);

                int requestId = RDXTelegram.sendTypeTwoDefault(param, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response.status == 0 && response.errorCode == 0) {
                            String responseText = CommonUtility.bytesToString(response.data);
                            STKItem item = RDXParser.parseTelegram(RDXParser.ParserType.QUERY, responseText).items.get(0);

                            StockItemUtil.mergeItem(currentItem, item);

                            if (currentItem.error == null) {

                                if (!isComposite) {
                                    RDXTelegram.sendPushSingle(currentItem.code);
                                }

                                if (!NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
                                    NetworkManager.peekInstance().addMonitorListener(pushListener);
                                }
                                requestChartData();
                            }
                        } else {
                            ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showToast(activity, "STK : " + properties.getProperty("QUERY_DATA_TIMEOUT"));
                    }
                });
                ncRequestId = requestId;

                if (requestId < 0) {
                    ToastUtil.showToast(activity, String.valueOf(requestId));
                    if (isComposite) {
                        messageHandler.sendEmptyMessage(6);
                    } else {
                        progressHelper.dismissProgressDialog();
                    }
                }
            } else {
                if (currentItem.error != null) {
                    ((TextView) notSupportView.findViewWithTag("Text")).setText(
                            String.format(getMessageProperties(activity).getProperty("ERROR_ITEM") + "(%s)",
                                    getMessageProperties(activity).getProperty("RT_DIAGRAM")));
                } else {
                    ((TextView) notSupportView.findViewWithTag("Text")).setText(
                            String.format(getMessageProperties(activity).getProperty("FUNCTION_NOT_SUPPORT_1"),
                                    getMessageProperties(activity).getProperty("RT_DIAGRAM")));

                }
                notSupportView.bringToFront();
                notSupportView.setVisibility(View.VISIBLE);
                NetworkManager.peekInstance().removeMonitorListener(pushListener);
            }
        }
    }

    private TelegramCallback queryCallback;

    private void resetChartState() {
        ncData = null;
        chartData = null;
        if (isAvgPriceEnabled && MarketType.checkAVGPItem(currentItem)) {
            avgPriceState = settingsStore.getInt("AVERAGE_PRICE_STATE", avgPriceDefault);
        }
        if (ncView != null) {
            int referenceLineType = settingsStore.getInt("ReferenceLine_Type", DiagramNC.ReferenceLineType.CHART_TREND.ordinal());
            ncView.setReferenceLineType(referenceLineType);
            ncView.setIsDrawClassical(isDrawClassical);
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && CommonInfo.showMode == 0 && !isNewStockDetail) {
                ncView.setIsShowOld(true);
            }
            ncView.setItem(currentItem);
            ncView.setPriceType(priceType);
            chartView.setItem(currentItem);
            ncView.setNCData(null);
            chartView.setChartData(null);
            chartView.clearData();
            ncView.invalidate();
            chartView.invalidate();
        }
        if (fiveDayDiagram != null) {
            fiveDayDiagram.setItem(currentItem);
            fiveDayDiagram.clearData();
            fiveDayDiagram.invalidate();
        }
        isPollingActive = false;
        isRequestPending = false;
        pollingHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
    }

    private void layoutRangeButtons() {
        if (radioGroup.getChildCount() > 0) {
            buttonWidth = (int) ((stockWidth - DisplayUtil.dpToPx(activity, 25)) / radioGroup.getChildCount());
            if (CommonInfo.showMode == 3) {
                buttonWidth = (int) ((stockWidth - DisplayUtil.dpToPx(activity, 62))
                        / radioGroup.getChildCount());
            }
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                Button button = (Button) radioGroup.getChildAt(i);
                int textSize = isComposite ? 12 : 14;
                DisplayUtil.fitText(button, rangeNames[i], buttonWidth, DisplayUtil.dpToPx(activity, textSize));
                if (CommonInfo.showMode == 1
                        || !isComposite) {
                    button.setOnClickListener(rangeClickListener);
                }
            }
            updateRangeButtons();
        }

        if (CommonInfo.showMode == 2 && isComposite) {
            rangeIndex = 0;
        } else if (isComposite) {
            rangeIndex = 0;
        }
        updateRangeButtonState();
    }

    private void updateRangeButtonState() {
        int childCount = radioGroup.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                Button button = (Button) radioGroup.getChildAt(i);
                button.setSelected(false);
                if (CommonInfo.showMode == 3) {
                    if (i == rangeIndex) {
                        button.setBackgroundResource(DrawableIds.shape_gray_stage3);
                        button.setSelected(true);
                    } else {
                        button.setBackgroundResource(DrawableIds.bg_btn_radio_stage3);
                    }
                } else {
                    if (i == rangeIndex) {
                        button.setSelected(true);
                        if (isAvgPriceEnabled && rangeIndex == 0) {
                            if (MarketType.checkAVGPItem(currentItem)) {
                                if (avgPriceState == 0) {
                                    button.setText("當日");
                                } else {
                                    button.setText("日均");
                                }
                                button.setBackgroundResource(DrawableIds.bk_icon_checkprice_p);
                            } else {
                                button.setText("當日");
                                button.setBackgroundResource(DrawableIds.bk_icon_checkprice_n);
                            }
                        } else {
                            button.setBackgroundResource(DrawableIds.bk_icon_checkprice_n);
                        }
                    } else {
                        if (i == 0 && isAvgPriceEnabled && MarketType.checkAVGPItem(currentItem)) {
                            button.setBackgroundResource(DrawableIds.bk_icon_checkprice_n2);
                        } else {
                            button.setBackgroundResource(DrawableIds.bg_btn_radio);
                        }
                    }
                }

                if (isReferenceLineEnabled && referenceLineButton != null) {
                    if (rangeCodes[rangeIndex].startsWith("NCEX")) {
                        referenceLineButton.setVisibility(View.VISIBLE);
                    } else {
                        referenceLineButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void updateRangeButtons() {
        isPollingActive = false;
        if (rangeCodes[rangeIndex].startsWith("NCEX")) {
            isLoading = false;
            ncView.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
            fiveDayDiagram.setVisibility(View.GONE);
        } else if (rangeCodes[rangeIndex].startsWith("CHART2")) {
            ncView.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
            String[] tokens = rangeCodes[rangeIndex].split("_");
            chartView.setRangeText(rangeTickNames[rangeIndex]);
            if (tokens.length > 3) {
                if (tokens[3].equalsIgnoreCase("M")) {
                    chartView.setTimeType(DiagramChart.TimeType.MONTH);
                } else if (tokens[3].equalsIgnoreCase("Y")) {
                    chartView.setTimeType(DiagramChart.TimeType.YEAR);
                }
            }
            fiveDayDiagram.setVisibility(View.GONE);
        } else if (rangeCodes[rangeIndex].startsWith("AA5Dtrend")) {
            fiveDayDiagram.setRangeText(rangeTickNames[rangeIndex]);
            fiveDayDiagram.setShowPeriod(true);
            ncView.setVisibility(View.GONE);
            chartView.setVisibility(View.GONE);
            fiveDayDiagram.setVisibility(View.VISIBLE);
        } else {
            ncView.setVisibility(View.GONE);
            chartView.setVisibility(View.GONE);
            fiveDayDiagram.setVisibility(View.GONE);
        }
    }

    private void toggleOrientation() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isRotatingBack = true;
            rootView.setVisibility(View.INVISIBLE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isStandalone()) {
                progressHelper.setBottomMenuEnable(true);
            }

        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isRotatingToLandscape = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Bundle data = StockDetailHelper.getLastFunctionBundle();
            itemPosition = data.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, 0);
            STKItem tempItem = itemList.get(itemPosition);
            data.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, tempItem);
            if (isStandalone()) {
                progressHelper.setBottomMenuEnable(false);
            }
        }
    }

    private void requestDtrendData() {
        int requestId = MarketCodes.resolveMarketCode(currentItem.code, "AA5Dtrend");
        if (requestId == -1) {
            ToastUtil.showToast(activity, "無此報價權限");
            return;
        }
        ncRequestId = RDXTelegram.sendGetRequestWithType(requestId,
                RDXTelegram.buildFiveDayTrendUrl(currentItem.code), new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if (isComposite) {
                            messageHandler.sendEmptyMessage(6);
                        } else {
                            progressHelper.dismissProgressDialog();
                        }
                        isLoading = false;
                        String status = RDXParser.parseStatusCode(response.text);
                        if (response.status == 0 && response.errorCode == 0 && status.equals("000")) {
                            dtrendData = RDXParser.parseAA5Dtrend(response.text);
                            if (dtrendData == null ||
                                    (TextUtils.isEmpty(dtrendData.td5) || TextUtils.isEmpty(dtrendData.tt5))) {
                                String close;
                                if (currentItem != null) {
                                    close = currentItem.open;
                                } else {
                                    close = null;
                                }

                                if (dtrendData != null && dtrendData.close != null) {
                                    close = dtrendData.close;
                                }
                                dtrendData = null;

                                if (fiveDayDiagram != null) {
                                    final String closeValue = close;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fiveDayDiagram.setRecentFiveDay(null);
                                            fiveDayDiagram.setPriceInfo(closeValue, null, null, null);
                                            fiveDayDiagram.setRangeTime(null);
                                            fiveDayDiagram.setMinMaxObject(null);
                                            fiveDayDiagram.setDiagramData(null);
                                            fiveDayDiagram.invalidate();
                                        }
                                    });
                                }

                                ToastUtil.showToast(activity, "資料取得失敗，請重新查詢");
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StockDetailHelper.fillTrendDiagram(dtrendData, fiveDayDiagram, currentItem);
                                        requestBidAsk();
                                    }
                                });
                            }

                        } else {
                            ToastUtil.showToast(activity, RDXParser.getErrorMessage(status));
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        isLoading = false;

                        ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                        if (isComposite) {
                            messageHandler.sendEmptyMessage(6);
                        } else {
                            progressHelper.dismissProgressDialog();
                        }
                    }
                });
    }

    private void requestChart2Data() {
        String interval = rangeCodes[rangeIndex].split("_")[1];
        String unit = rangeCodes[rangeIndex].split("_")[2];

        int requestId = MarketCodes.resolveMarketCode(currentItem.code, "AAtick");
        if (requestId == -1) {
            ToastUtil.showToast(activity, "無此報價權限");
            return;
        }

        chartRequestId = RDXTelegram.sendGetRequestWithType(
                requestId,
                RDXTelegram.buildTickUrl(
                        currentItem.code, interval, "N", "", unit
                ),
                queryCallback = new TelegramCallback() {
            @Override
            public void callback(Response response) {
                if (response.requestId != chartRequestId) {
                    if (isComposite) {
                        messageHandler.sendEmptyMessage(6);
                    } else {
                        progressHelper.dismissProgressDialog();
                    }
                    return;
                }
                if (isComposite) {
                    messageHandler.sendEmptyMessage(6);
                } else {
                    progressHelper.dismissProgressDialog();
                }
                if (response.status == 0 && response.errorCode == 0) {
                    try {
                        String text = response.text;
                        Chart2Data chartData = RDXParser.parseChart2(currentItem, text);
                        Message msg = new Message();
                        msg.what = 7;
                        msg.obj = chartData;
                        messageHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, response.message);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                if (isComposite) {
                    messageHandler.sendEmptyMessage(6);
                } else {
                    progressHelper.dismissProgressDialog();
                }
            }
        });

        if (chartRequestId < 0) {
            ToastUtil.showToast(activity, String.valueOf(chartRequestId));
            if (isComposite) {
                messageHandler.sendEmptyMessage(6);
            } else {
                progressHelper.dismissProgressDialog();
            }
        }
    }

    private void requestPriceDetail() {
        final int requestId = MarketCodes.resolveMarket(currentItem.code);
        if (requestId == -1) {
            return;
        }
        RDXTelegram.sendTelegram(requestId, RDXTelegram.buildPushReadUrl(currentItem.code, "0401,0402,0403,0404,0405,0406,0407,0488"), null, null);

    }

    private void requestBidAsk() {
        final int requestId = MarketCodes.resolveMarket(currentItem.code);
        if (requestId == -1) {
            ToastUtil.showToast(activity, "無此報價權限");
            progressHelper.dismissProgressDialog();
            return;
        }
        RDXTelegram.sendTelegram(requestId, RDXTelegram.buildPushReadUrl(currentItem.code, "0411,0412,0413,0414,0415,0416,0417"), null, null);
    }

    private void requestChartData() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }

        if (CommonInfo.isLoginInTelecom && currentItem.code.contains("DJI")) {
            ((TextView) notSupportView.findViewWithTag("Text")).setText(
                    "\u5238\u5546\u5e33\u865f\u66ab\u7121\u6cd5\u63d0\u4f9b");
            notSupportView.bringToFront();
            notSupportView.setVisibility(View.VISIBLE);
            NetworkManager.peekInstance().removeMonitorListener(pushListener);
            return;
        }

        if (rangeCodes[rangeIndex].startsWith("NCEX")) {
            isLoading = true;
            if (ncData != null && ncData.itemCode.equals(currentItem.code) == false) {
                ncData = null;
            }
            if (ncData != null && ncData.idx.isEmpty() == false) {
                if (isComposite) {
                    messageHandler.sendEmptyMessage(6);
                } else {
                    progressHelper.dismissProgressDialog();
                }

                Message message = new Message();
                message.what = 3;
                message.obj = ncData;
                messageHandler.sendMessage(message);
            } else {
                String param = RDXTelegram.buildTrendUrl(currentItem.code, isOddLot ? 1 : 0);

                RDXTelegram.sendRequestIdPacket(ncRequestId);

                int requestId = MarketCodes.resolveMarketCode(currentItem.code, "AAtrend");
                if (requestId == -1) {
                    return;
                }
                ncRequestId = RDXTelegram.sendGetRequestWithType(
                        requestId,
                        param,
                        new TelegramCallback() {
                            @Override
                            public void callback(Response response) {
                                isLoading = false;
                                hasQueryResponse = true;
                                String status = RDXParser.parseStatusCode(response.text);

                                if (response.requestId != ncRequestId) {
                                    pollingHandler.removeCallbacksAndMessages(null);
                                    isPollingActive = true;
                                } else {
                                    if (response.status == 0 && response.errorCode == 0 && status.equals("000")) {
                                        if (isReferenceLineEnabled) {
                                            requestTick5Data();
                                        }
                                        try {
                                            NCData tmpNcData = (NCData) RDXParser.parseNCData(currentItem, response.text).get(0);
                                            if (currentItem.code.equals(tmpNcData.itemCode)) {
                                                Message message = new Message();
                                                message.what = (ncData == null) ? 3 : 4;
                                                message.obj = tmpNcData;
                                                messageHandler.sendMessage(message);

                                                if (CommonInfo.showMode == 3) {
                                                    if (pollingHandler.hasMessages(0)) {
                                                        pollingHandler.removeMessages(0);
                                                    }
                                                    pollingHandler.removeCallbacksAndMessages(null);
                                                }
                                                pollingHandler.removeCallbacksAndMessages(null);
                                                isPollingActive = true;
                                                if (!isComposite && !NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
                                                    NetworkManager.peekInstance().addMonitorListener(pushListener);
                                                }
                                                messageHandler.sendEmptyMessageDelayed(14, 1000);
                                            } else {
                                                ncData = null;
                                                pollingHandler.removeCallbacksAndMessages(null);
                                                isPollingActive = true;
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            if (ncData != null) {
                                                Message message = new Message();
                                                message.what = 3;
                                                message.obj = ncData;
                                                messageHandler.sendMessage(message);
                                            }
                                            pollingHandler.removeCallbacksAndMessages(null);
                                            isPollingActive = true;
                                            pollingHandler.sendEmptyMessageDelayed(0, 5000);
                                        }
                                    } else {
                                        ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
                                    }
                                }
                            }

                            @Override
                            public void callbackTimeout() {
                                isLoading = false;
                                ToastUtil.showToast(activity,
                                        "AAtrend : " + properties.getProperty("QUERY_DATA_TIMEOUT"));
                                pollingHandler.removeCallbacksAndMessages(null);
                                isPollingActive = true;
                                pollingHandler.sendEmptyMessageDelayed(0, 5000);
                            }
                        });

                if (ncRequestId < 0) {
                    ToastUtil.showToast(activity, String.valueOf(ncRequestId));
                    if (isComposite) {
                        messageHandler.sendEmptyMessage(6);
                    } else {
                        progressHelper.dismissProgressDialog();
                    }
                }
            }
        } else if (rangeCodes[rangeIndex].startsWith("CHART2")) {
            requestChart2Data();
        } else if (rangeCodes[rangeIndex].startsWith("AA5Dtrend")) {
            requestDtrendData();
        }
    }

    private void requestTick5Data() {
        if (currentItem == null) {
            return;
        }

        int requestId = MarketCodes.resolveMarketCode(currentItem.code, "AAtick");
        if (requestId == -1) {
            ToastUtil.showToast(activity, "無此報價權限");
            return;
        }

        String unit = "N";
        String min = "6";
        String symbol = "";
        String param = RDXTelegram.buildTickUrl(currentItem.code, min, unit, symbol, "2");

        int chartRequestId = RDXTelegram.sendGetRequestWithType(
                requestId,
                param,
                new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if (isComposite) {
                            messageHandler.sendEmptyMessage(6);
                        } else {
                            progressHelper.dismissProgressDialog();
                        }

                        if (response.status == 0 && response.errorCode == 0) {
                            try {
                                String text = response.text;
                                Chart2Data chartData = RDXParser.parseChart2(currentItem, text);

                                if (chartData.itemCode != null &&
                                        currentItem.code != null) {
                                    if (currentItem.code.equals(chartData.itemCode)) {
                                        Message msg = new Message();
                                        msg.what = 17;
                                        msg.obj = chartData;
                                        messageHandler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(activity, response.message);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                        if (isComposite) {
                            messageHandler.sendEmptyMessage(6);
                        } else {
                            progressHelper.dismissProgressDialog();
                        }
                    }
                });

        if (chartRequestId < 0) {
            ToastUtil.showToast(activity, String.valueOf(chartRequestId));
            if (isComposite) {
                messageHandler.sendEmptyMessage(6);
            } else {
                progressHelper.dismissProgressDialog();
            }
        }
    }

    private void showReferenceLinePanel(int touchArea, int nLine, NCData currentData, NCData previousData, boolean isDown) {
        rotateImage.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        if (titleLineView.getVisibility() == View.GONE) {
            titleLineView.setVisibility(View.VISIBLE);
        }

        priceLineView.setVisibility(View.GONE);
        newPriceLineView.findViewById(ViewIds.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceLineVisible(false);
                ncView.stopDragging();
                fiveDayDiagram.clearSelection();
            }
        });
        ViewGroup.LayoutParams params = newPriceLineView.getLayoutParams();
        if (referenceLineType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
            if (priceLineView.getHeight() != 0) {
                params.height = priceLineView.getHeight();
            } else {
                params.height = (int) (DisplayUtil.dpToPx(activity, 12) * 2.5);
            }
        } else {
            params.height = (int) (DisplayUtil.dpToPx(activity, 12) * (
                    referenceLineType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal() ? 3 : 4));
        }
        newPriceLineView.setLayoutParams(params);
        titleLineView.setLayoutParams(params);
        StockDetailHelper.updateDiagramQuoteSimple(touchArea, currentData, isDown, activity,
                currentItem, newPriceLineView);

        if (needsPriceLineRefresh) {
            needsPriceLineRefresh = false;
            PivotDialog.applyPivotLayout(activity, newPriceLineView, referenceLineType,
                    ncView.getYesterdayPrice(), activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            PivotDialog.applyPivotLayoutKeep(activity, newPriceLineView, referenceLineType,
                    ncView.getYesterdayPrice(), activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (newPriceLineView.getVisibility() == View.GONE) {
            newPriceLineView.setVisibility(View.VISIBLE);
        }
    }

    private void showPriceLineDialog(final int touchArea, final int nLine, final NCData currentData, final NCData previousData, final boolean isDown, final int topPosition, final int trendHeight) {
        if (priceLineDialog == null) {
            priceLineDialog = new PivotDialog(activity);
            priceLineDialog.setPrices(ncView.getYesterdayPrice());
            priceLineDialog.setExpanded(isComposite);
            priceLineDialog.setLevel(trendHeight);
            priceLineDialog.setReferenceLineType(referenceLineType);
            priceLineDialog.showWithCallback(LayoutRes.priceline_dialog, touchArea, currentData, isDown, DrawableIds.shape_priceline,
                    new PivotDialog.OnActionListener() {
                        @Override
                        public void onAction(PivotDialog dialog, int touchArea, NCData ncData, boolean isDown) {
                            StockDetailHelper.updateDiagramQuoteSimple(touchArea, ncData, isDown, activity, currentItem, dialog.getWindow().getDecorView());
                            dialog.show();

                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            window.setGravity(Gravity.TOP);
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            if (isComposite) {
                                params.width = DisplayUtil.getScreenWidth(activity);
                                if (referenceLineType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
                                    params.height = (trendHeight == 0) ? (int) (DisplayUtil.dpToPx(activity, 12) * 2f) : trendHeight;
                                } else {
                                    params.height = (int) (DisplayUtil.dpToPx(activity, 12) * (referenceLineType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal() ? 3 : 4));
                                    int priceLinePadding = DisplayUtil.dpToPx(activity, 5);
                                    dialog.setVerticalPadding(priceLinePadding);
                                    params.height += priceLinePadding * 2;
                                }
                                if (params.height < trendHeight) {
                                    params.height = trendHeight;
                                }
                                if (CommonInfo.showMode == 0 && priceLineHost == null) {
                                    dialog.setSpacing(topPosition);
                                    params.y = topPosition - params.height;
                                } else {
                                    int spacing = topPosition;
                                    TypedValue tv = new TypedValue();
                                    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                                        spacing += TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                                    }
                                    dialog.setSpacing(spacing);
                                    params.y = spacing - params.height;
                                }
                            } else {
                                params.width = DisplayUtil.getScreenWidth(activity);
                                params.height = trendHeight;
                                dialog.setSpacing(trendHeight);
                            }
                            window.setAttributes(params);
                            window.setDimAmount(0);
                        }
                    });
            priceLineDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (ncView.isDragging()) {
                        if (titleLineView.getVisibility() == View.VISIBLE) {
                            setPriceLineVisible(false);
                            ncView.stopDragging();
                            fiveDayDiagram.clearSelection();
                        } else {
                            if (isComposite && chartCallback != null) {
                                chartCallback.onChartVisibilityChanged(false);
                                ncView.stopDragging();
                            }
                        }
                    }
                    priceLineDialog = null;
                }
            });
        } else {
            StockDetailHelper.updateDiagramQuoteSimple(touchArea, currentData, isDown, activity,
                    currentItem, priceLineDialog.getWindow().getDecorView());
        }
    }

    private void setPriceLineVisible(boolean visible) {
        if (visible) {
            if (rangeCodes[rangeIndex].startsWith("NCEX") && isReferenceLineEnabled) {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    priceLineView.setVisibility(View.INVISIBLE);
                } else {
                    if (CommonInfo.showMode != 0 && newPriceLineView != null) {
                        newPriceLineView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                priceLineView.setVisibility(View.VISIBLE);
            }
            rotateImage.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            if (rangeCodes[rangeIndex].startsWith("NCEX") || rangeCodes[rangeIndex].startsWith("AA5Dtrend")) {
                queryPriceArrowView.setVisibility(View.GONE);
            } else {
                queryPriceArrowView.setVisibility(View.VISIBLE);
            }
        } else {
            ViewGroup.LayoutParams params = titleLineView.getLayoutParams();
            if (priceLineView.getHeight() != 0) {
                params.height = priceLineView.getHeight();
            } else {
                params.height = (int) (DisplayUtil.dpToPx(activity, 12) * 2.5);
            }
            titleLineView.setLayoutParams(params);

            if (windowState != 0) {
                titleLineView.setVisibility(View.GONE);
            }
            if (newPriceLineView != null) {
                newPriceLineView.setVisibility(View.GONE);
            }
            priceLineView.setVisibility(View.GONE);
            if (CommonInfo.showMode == 0) {
                radioGroup.setVisibility(View.VISIBLE);
                rotateImage.setVisibility(View.VISIBLE);
            } else if (CommonInfo.showMode == 2) {
                if (windowState == 2) {
                    radioGroup.setVisibility(View.GONE);
                    rotateImage.setVisibility(View.GONE);
                } else if (windowState == 0) {
                    radioGroup.setVisibility(View.VISIBLE);
                    rotateImage.setVisibility(View.VISIBLE);
                } else if (windowState == 1) {
                    radioGroup.setVisibility(View.GONE);
                    rotateImage.setVisibility(View.GONE);
                }
            } else if (CommonInfo.showMode == 1) {
                if (this.isComposite) {
                    titleLineView.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.GONE);
                    rotateImage.setVisibility(View.GONE);
                } else {
                    titleLineView.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.VISIBLE);
                    rotateImage.setVisibility(View.VISIBLE);
                }
            }
            queryPriceArrowView.setVisibility(View.GONE);
        }
    }

    private void showReferenceLineDialog() {
        referenceLineDialog = new ReferenceLineDialog(activity);
        referenceLineDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                referenceLineDialog = null;
            }
        });
        referenceLineDialog.setListener(new ReferenceLineDialog.OnReferenceLineListener() {
            @Override
            public void onSelected(int type) {
                referenceLineType = type;
                needsPriceLineRefresh = true;
                settingsStore = new PreferenceStore(activity);
                settingsStore.open();
                settingsStore.putInt("ReferenceLine_Type", type);
                updateReferenceLineIcon(type);
                ncView.setReferenceLineType(type);
                ncView.invalidate();
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        && CommonInfo.showMode == 0 && priceLineHost != null) {
                    LinearLayout linearLayout = null;
                    ViewParent varible = RtDiagramFragment.this.priceLineView.getParent();

                    while (varible != null) {
                        varible = varible.getParent();
                        if (varible instanceof LinearLayout) {
                            linearLayout = ((LinearLayout) varible);
                            break;
                        }
                    }

                    View priceLineView = null;
                    if (priceLineHost == null) {
                        priceLineView = RtDiagramFragment.this.priceLineView;
                    } else {
                        priceLineView = priceLineHost.getPriceLineView();
                    }
                    if (priceLineView.getVisibility() != View.GONE) {
                        PivotDialog.applyPivotLayout(activity, priceLineView, referenceLineType,
                                ncView.getYesterdayPrice(), activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        int parentRelativeLayoutTop = linearLayout.getTop();
                        if (referenceLineType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
                            if (RtDiagramFragment.this.priceLineView.getHeight() != 0) {
                                priceLineView.getLayoutParams().height = RtDiagramFragment.this.priceLineView.getHeight();
                            } else {
                                priceLineView.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 12) * 2.5);
                            }
                        } else {
                            priceLineView.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 12) * (
                                    referenceLineType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal() ? 3 : 4));
                        }
                        priceLineView.setY(parentRelativeLayoutTop + titleLineView.getHeight() - priceLineView.getLayoutParams().height);
                    }
                } else {
                    if (priceLineDialog != null) {
                        priceLineDialog.setReferenceLineType(type);
                        priceLineDialog.refresh();
                        Window window = priceLineDialog.getWindow();
                        WindowManager.LayoutParams params = window.getAttributes();
                        if (isComposite) {
                            if (referenceLineType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
                                params.height = (priceLineDialog.getLevel() == 0) ? (int) (DisplayUtil.dpToPx(activity, 12) * 2f) : priceLineDialog.getLevel();
                            } else {
                                params.height = (int) (DisplayUtil.dpToPx(activity, 12) * (referenceLineType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal() ? 3 : 4));
                                int priceLinePadding = DisplayUtil.dpToPx(activity, 5);
                                priceLineDialog.setVerticalPadding(priceLinePadding);
                                params.height += priceLinePadding * 2;
                            }
                            if (params.height < priceLineDialog.getLevel()) {
                                params.height = priceLineDialog.getLevel();
                            }
                        } else {
                            params.height = priceLineDialog.getLevel();
                        }
                        params.y = priceLineDialog.getSpacing() - params.height;
                        window.setAttributes(params);
                    }
                }
            }
        });
        referenceLineDialog.setSelectedType(referenceLineType);
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            referenceLineDialog.setup(true, DrawableIds.bk_icon_info_20_n);
        } else {
            referenceLineDialog.setup(false, DrawableIds.bk_icon_info_20_n);
        }
        Window window = referenceLineDialog.getWindow();
        referenceLineDialog.show();
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(ThemeIds.phone_Animation_Dialog_RightIn300);
            window.getDecorView().getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) * 0.44);
            window.getDecorView().getLayoutParams().height = DisplayUtil.getScreenHeight(activity);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(ThemeIds.phone_Animation_Dialog_BottomIn300);
            window.getDecorView().getLayoutParams().width = DisplayUtil.getScreenWidth(activity);
        }
        referenceLineDialog.adjustButtonLayout(window.getDecorView().getLayoutParams().width);

        window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
    }

    @Override
    public void refreshData() {
    }

    private void setStockInfoVisible(boolean visible) {
        stockInfoView = rootView.findViewById(ViewIds.view_stock_info);
        if (stockInfoView != null) {
            if (visible == true) {
                stockInfoView.setVisibility(View.VISIBLE);
            } else {
                stockInfoView.setVisibility(View.GONE);
            }
        }
    }

    private void updateReferenceLineIcon(int referenceLineType) {
        Drawable drawable;
        if (referenceLineType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
            drawable = activity.getResources().getDrawable(DrawableIds.chartline_default);
        } else if (referenceLineType == DiagramNC.ReferenceLineType.CDP_LINE.ordinal()) {
            drawable = activity.getResources().getDrawable(DrawableIds.chartline_cdp);
        } else if (referenceLineType == DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal()) {
            drawable = activity.getResources().getDrawable(DrawableIds.chartline_pivot);
        } else if (referenceLineType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal()) {
            drawable = activity.getResources().getDrawable(DrawableIds.chartline_third);
        } else {
            drawable = activity.getResources().getDrawable(DrawableIds.chartline_default_disable);
        }

        if (CommonInfo.showMode == 0 && priceLineHost == null
                && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            rotateImage.setImageDrawable(drawable);
        } else {
            if (referenceLineButton != null) {
                referenceLineButton.setBackground(drawable);
            }
        }
    }

    private void dismissSlidingView() {
        if (slidingView != null) {
            slidingView.reset();
        }
    }

    private void notifyFrameChange() {
        String frame = fragmentArgs.getString("FRAME");
        if (frame != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FRAME", frame);
            AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
        }
    }

    private void notifyViewPagerScroll(boolean isScroll) {
        if ((CommonInfo.showMode == 1) && CommonInfo.isNewOneMode) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsScroll", isScroll);
            AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle, null);
        } else {
            String frame = fragmentArgs.getString("FRAME");
            if (frame != null) {
                Bundle bundle = new Bundle();
                bundle.putString("FRAME", frame);
                bundle.putBoolean("IsScroll", isScroll);
                AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle, null);
            }
        }
    }

    private class StockListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (itemList == null) ? 0 : itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return (itemList == null) ? null : itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.list_stock_detail_popup, parent, false);
                holder.nameView = (DratetoTextView) convertView.findViewWithTag("TextName");
                holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                holder.nameView.setGravity(Gravity.CENTER);
                holder.nameView.setStkItemKey("NAME");
                view = convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.nameView
                    .setTextColor(position == itemPosition ? -256
                            : -1);
            STKItem stkItem = (STKItem) getItem(position);
            try {
                if (stkItem == null || stkItem.name == null) {
                    holder.nameView.setStkItemKey("CODE");
                } else {
                    if (((STKItem) getItem(position)).marketType != null &&
                            (stkItem.marketType.equals("11") || stkItem.marketType.equals("12")
                                    || stkItem.marketType.equals("13"))) {
                        holder.nameView
                                .setStkItemKey("CODE");
                    } else {
                        holder.nameView
                                .setStkItemKey("NAME");
                    }
                }
            } catch (Exception e) {
                holder.nameView.setStkItemKey("CODE");
            }
            holder.nameView.setSTKItem(stkItem);
            holder.nameView.invalidate();

            return view;
        }

    }

    private class ViewHolder {
        DratetoTextView nameView;
    }

    public void setPriceLineHost(PriceLineHost host) {
        priceLineHost = host;
    }

    public void setChartCallback(ChartCallback callback) {
        chartCallback = callback;
    }

    /** The intraday chart view; a child page hosting the chart may give a subclass of DiagramNC. */
    protected DiagramNC createDiagramView() {
        return new DiagramNC(activity);
    }

    /** The quote strip the price line writes into (StockDetailHelper.updateDiagramQuoteSimple). */
    protected View getPriceLineView() {
        return priceLineView;
    }

    private void setStockNameAndTime(STKItem rdxData) {

        if (rdxData == null) {
            return;
        }

        String stockTitleTxt = " ";
        if (rdxData.name == null) {
            stockTitleTxt = " ";
        } else {
            stockTitleTxt = rdxData.name + "(" + rdxData.code + ")";
        }
        Rect b = new Rect();

        final String finalStockTitleTxt = stockTitleTxt;
        stockNameView.getPaint().getTextBounds(stockTitleTxt, 0, stockTitleTxt.length(), b);
        if ((CommonInfo.showMode == 0) && !isNewStockDetail) {
            stockNameView.setText(finalStockTitleTxt);
        } else if (b.width() > DisplayUtil.getScreenWidth(activity) * 2.0f / 3.0f) {
            DisplayUtil.fitText(stockNameView,
                    finalStockTitleTxt, DisplayUtil.getScreenWidth(activity) * 2 / 3, DisplayUtil.dpToPx(activity, 18));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockNameView.setText(finalStockTitleTxt);
                }
            });
        }


        try {
            stockTimeView.setText(String.format("%s:%s:%s",
                    rdxData.hour == null ? "--" : rdxData.hour,
                    rdxData.minute == null ? "--" : rdxData.minute,
                    rdxData.second == null ? "--" : rdxData.second));

        } catch (Exception ex) {
            stockTimeView.setText("--/-- --:--:--");
        }
    }

    private void loadPriceType() {
        try {
            if (MarketType.hasUpAndDownPrice(currentItem)) {
                int ordinal = settingsStore.getInt("RTdiagram_priceType", priceType.ordinal());
                if (ordinal == DiagramNC.PriceType.PRICE_HIGH_LOW.ordinal()) {
                    priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
                } else {
                    priceType = DiagramNC.PriceType.PRICE_UP_DOWN;
                }
            } else {
                priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;
            }
        } catch (Exception ex) {
            priceType = DiagramNC.PriceType.PRICE_HIGH_LOW;

        }
        if (ncView != null) {
            ncView.setPriceType(priceType);
        }
    }
}
