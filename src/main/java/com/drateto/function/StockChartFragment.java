package com.drateto.function;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.object.ObserverCallback;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.StockItemUtil;
import app.calnodex.DataListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.widget.PopupWindow;
import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.ChartLayer;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.indicator.PointIndicator;
import com.drateto.finance.chart.ChartResources;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import com.drateto.function.ObserverRegistry;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SlidingView;
import android.content.res.Resources;
import android.content.res.TypedArray;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.indicator2.IndicatorPanel;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.object.AppPreferences;
import com.drateto.function.object.BundleKeys;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.ToastUtil;
import app.market.code.MarketCodes;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.function.object.AppConfig;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentDataSet;
import com.drateto.widget.draw.CellRenderer;
import app.calnodex.Endpoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import androidx.fragment.app.FragmentTransaction;
import com.drateto.function.chartconfig.UserKeyProvider;
import com.drateto.function.monitor.ForegroundMonitor;
import com.drateto.function.util.BehaviorUtility;
import android.widget.BaseAdapter;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.function.chartconfig.TechChartConfig.TechFormula;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.function.chartconfig.TechDiagramParamDialog;
import com.drateto.function.object.NotificationCenter;
import android.view.WindowManager;
import com.drateto.widget.DialogFactory;

/**
 * 商品技術圖資訊
 */
public class StockChartFragment extends BaseStockDetailFragment implements
		com.drateto.function.object.ObserverCallback, View.OnClickListener,
		ChartView.OnChartEventListener ,com.drateto.finance.chart.widget.ChartTouchListener {

	private class RefreshHandler extends Handler {
		public RefreshHandler() {
			new SimpleDateFormat("yyyyMMddHHmmss");
			// The first tick, message 0, fires one second after construction.
			sendEmptyMessageDelayed(0, 1000L);
		}

		public void restart() {
			// Clearing every pending message first leaves only one tick queued after a restart.
			StockChartFragment.this.refreshHandler.removeCallbacksAndMessages(null);
			sendEmptyMessageDelayed(0, 1000L);
		}

		public void updateTime() {
			System.currentTimeMillis();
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

		public void markActivity() {
			System.currentTimeMillis();
		}
	}

	private static com.drateto.finance.chart.indicator2.AbstractIndicator indicatorA;
	private static com.drateto.finance.chart.indicator2.AbstractIndicator indicatorB;

	private static int dataLength = 0;

	private static int  activeCount = 0;

	private View bottomBar;

	private ImageView arrowIcon;

	private TextView agentNameView;
	private TextView dateTypeText;
	private TextView ftypeView;
	private int typeIndex;
	private int dateTypeIndex;
	private String pendingAgentCode;

	private com.drateto.function.chartconfig.TechChartConfig chartConfig ;

	private ArrayList<NativeCMPointTechAgentData> agentDataList;
	protected ListPopupWindow agentPopup;

	private String techParamSuffix;

	protected ListPopupWindow typePopup;
	private STKItem stockItem;
	protected ListPopupWindow dateTypePopup;
	private ArrayList<STKItem> itemSet;

	protected Drawable openArrowDrawable;
	protected Drawable closeArrowDrawable;
	private Properties messageProps;
	protected Drawable dateOpenArrowDrawable;
	private RefreshHandler refreshHandler;
	protected Drawable flatIconDrawable;
	private HistoryTask historyTask;
	protected Drawable background;
	protected Drawable pointArrow;
	private UiHandler uiHandler;
	private View dividerView;
	private boolean chartReady = true;
	private int arrowIconId;

    private IndicatorPanel mainChartInfo;

	private DiskLruCache cache;
	private RelativeLayout chartLayout;
	private View frequencyLayout;
	private String lastStockCode ;
	private LinearLayout frequencyStage3Layout;
	private String lastCodesA ;
	private View dataPanel;
	private String lastCodesB ;
	private LinearLayout contentView;
	private TextView titleView ;
	private TextView highText;
	private long lastUpdateTime;
	private TextView lowText;
	private TextView changeText;
	private TextView closeText;
	private TextView volumeText;

    private boolean headerCollapsed = false;

	private int chartMode = 0;
	private boolean initialized = false;
	private boolean chartVisible = false;
	private RelativeLayout rootLayout = null;

	private FuturesNumberChartView changeValueChart = null;
	private FuturesNumberChartView futuresChart = null;
	private FuturesNumberChartView lowFractionChart = null;
	private FuturesNumberChartView closeFractionChart = null;
	private ChartView mainChart = null;

	// 0：無，1：一般，2：基準，3：同步
	private int[] subChartModes = { 2, 0, 0 };

	private boolean[] subChartVisible = { false, false, false };

	private ChartView[] subCharts = {  null, null, null };
	private com.drateto.finance.chart.indicator2.AbstractIndicator[] subChartData = {  null,  null,  null , };
    private DataCallback[] subChartControllers = {null, null, null};
	private FormulaDataCallback[] subChartLoaders = { null, null, null };

	private boolean[] subChartEnabled = { false, false,false };
    // 歷史資料請求工具(requestHistory, Push)
    private HistoryTask chartController = null;

	int[] subChartIds = { ViewIds.chart_sub1, ViewIds.chart_sub2, ViewIds.chart_sub3 };

	private ChartGestureListener chartGestureListener = new ChartGestureListener();

	private ChartView overlayChart = null;

	// HH mode
	private int chartIndex = 0;

	// HH mode
	private com.drateto.finance.chart.data.ChartDataSet chartData = null;

	private boolean destroyed = false;

	// HH mode
	private com.drateto.finance.chart.ChartOverlayDrawable chartDrawable = null;
	private int selectedIndex = -1;

	private ViewGroup chartContainer = null;

	private boolean flipRequested = false;
	private boolean isAutoRefresh = true;
	private boolean autoRefresh = true;

	private boolean buyEnabled = false;

	private boolean cacheEnabled = false;

	private int shortIntervalMs = 300;
	private int refreshInterval =1000;
	/**
	 * These strings read shortIntervalMs and refreshInterval during field initialization. Those
	 * fields must stay declared above them, giving "300" and "1000".
	 */
	private String refreshInterval2 = String.valueOf(shortIntervalMs);	//短間隔刷新
	private String dailyPeriod = String.valueOf(refreshInterval);		//日線刷新

	private String[] cachedLabels = new String[7];
	private String[] cachedValues = new String[7];

	private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1() ;

	int[] subValueIds = { ViewIds.pnl_chart_sub1_value, ViewIds.pnl_chart_sub2_value, ViewIds.pnl_chart_sub3_value };
	int[][] valueIconIds = {
			{ DrawableIds.img_ico_value_up1, DrawableIds.img_ico_value_dn1 },
			{ DrawableIds.img_ico_value_up2, DrawableIds.img_ico_value_dn2 },
			{ DrawableIds.img_ico_value_up3, DrawableIds.img_ico_value_dn3 },
			{ DrawableIds.img_ico_value_up4, DrawableIds.img_ico_value_dn4 },
			{ DrawableIds.img_ico_value_up5, DrawableIds.img_ico_value_dn5 },
			{ DrawableIds.img_ico_value_up6, DrawableIds.img_ico_value_dn6 } };

	private LinearLayout subTabBar = null;

	private int lastRequestId = -999;
	private int pendingY = -999;

	private boolean dataReceived = false;
	private boolean agentLoaded = false;

	private int 		mainHeaderfont = 12;

	protected String[] indicatorNames = new String[] { "買超", "賣超", "買張", "賣張",
			"買金額", "賣金額", "交易量", "獲利", "虧損", "囤貨", "出貨", "贏家", "輸家", "作量" };
	protected String[] periodNames = new String[] { "近日", "5日", "10日", "20日",
			"60日", "120日", "240日" };
	private int pendingPeriod = -1;
	private boolean isSubscribed = false;
	/**
	 * A stock looked at outside the page's list: its quote is not subscribed nor written back into
	 * the list. Nothing sets it to true.
	 */
	private boolean isTemporary = false;
	/** The base class's view was set up (standalone page only). */
	private boolean isAddCacheData = false;

	int[] subChartZoomIds = { ViewIds.btn_chart_sub1_zoom, ViewIds.btn_chart_sub2_zoom,
			ViewIds.btn_chart_sub3_zoom };
	int[] subChartButtonIds = { ViewIds.btn_chart_sub1, ViewIds.btn_chart_sub2, ViewIds.btn_chart_sub3 };
    private ChartSelection chartLegend = null;

	int[] subChartCtrlIds = { ViewIds.pnl_chart_sub1_ctrl, ViewIds.pnl_chart_sub2_ctrl, ViewIds.pnl_chart_sub3_ctrl };

	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu always closes, but the selection acts only when CommonInfo.showMode is 1.
			StockChartFragment.this.stockListPopup.dismiss();
			if (CommonInfo.showMode == 1) {
				StockChartFragment.this.selectItemAt(position);
			}
		}
	};

	// 即時推播：更新目前商品並通知畫面
	private DataListener pushListener = new DataListener() {
		@Override
		public void onData(String topic, String channel, byte[] data) {
			// Pushes that arrive while unsubscribed are dropped without parsing.
			if (!StockChartFragment.this.isSubscribed) {
				return;
			}
			// Only the first parsed item is examined, so the telegram must carry at least one
			// item; an empty list throws before the code check.
			ArrayList<STKItem> items = RDXParser.parseTelegram(RDXParser.ParserType.PUSH, data).items;
			STKItem item = items.get(0);
			if (item.code.equals(StockChartFragment.this.stockItem.code)) {
				com.drateto.variable.utility.StockItemUtil.mergeItem(StockChartFragment.this.stockItem, item);
				StockChartFragment fragment = StockChartFragment.this;
				// Buying is enabled only when the item is tradable and cBuy is non-null, non-empty
				// and not "1"; the result is pushed into ChartState right away so chart trading
				// follows every tick.
				fragment.buyEnabled = com.drateto.variable.utility.CommonUtility.isMarketTen(fragment.activity, fragment.stockItem)
						&& fragment.stockItem.cBuy != null
						&& !fragment.stockItem.cBuy.equals("")
						&& !fragment.stockItem.cBuy.equals("1");
				com.drateto.finance.chart.ChartText.setConfig(fragment.buyEnabled, fragment.stockItem);
				// The UI update is handed to uiHandler as message 100004 carrying the merged
				// stockItem instead of touching views in the push callback.
				fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(100004, fragment.stockItem));
			}
		}
	};

	/**
	 * Returns the most decimals shown by any formatted price field, or 0 when there is no item.
	 * Null and empty fields are skipped.
	 */
	private int getPriceDecimals() {
		if (stockItem == null) return 0;
		String[] values = {
				stockItem.open, stockItem.hi, stockItem.low,
				stockItem.deal, stockItem.upPrice, stockItem.downPrice, stockItem.yClose
		};

		int maxDecimals = 0;
		for (String value : values) {
			if (value != null && value.length() > 0) {
				String formatted = com.drateto.variable.utility.PriceFormatter.formatPrice(activity, stockItem, value);
				int p = formatted.indexOf(".");
				if (p > -1) {
					// Digits after the point, for example "12.35": length 5, point at 2, so 5 - 2
					// - 1 = 2.
					maxDecimals = Math.max(maxDecimals, (formatted.length() - p - 1));
				}
			}
		}
		return maxDecimals;
	}

	/**
	 * Modes are 0 none, 1 normal, 2 base, 3 sync. Sub charts in mode 0 are never given a mode
	 * here, not even the clicked one. Icons are refreshed for every newMode, including values that
	 * change nothing.
	 */
	private void updateSubChartState(int clickedIndex, int newMode) {
		// 設為同步：指定副圖為同步，其餘有資料的副圖設為一般
		if (newMode == 3) {
			for (int i = 0; i < 3; i++) {
				if (subChartModes[i] != 0) {
					// Only one sync chart exists after this: the clicked one, if it has data.
					// Every other chart with data drops to normal.
					subChartModes[i] = (i == clickedIndex) ? 3 : 1;
				}
			}
		}
		// 設為基準：原為同步時全部改為基準，否則取消同步圖
		else if (newMode == 2) {
			// If the clicked chart was not sync, only it becomes base, and the first sync chart
			// found also goes back to base. If it was sync, every chart with data becomes base.
			if (subChartModes[clickedIndex] != 3) {
				subChartModes[clickedIndex] = 2;
				for (int i = 0; i < 3; i++) {
					if (subChartModes[i] == 3) {
						subChartModes[i] = 2;
						break;
					}
				}
			} else {
				for (int i = 0; i < 3; i++) {
					if (subChartModes[i] != 0) {
						subChartModes[i] = 2;
					}
				}
			}
		}
		// 設為一般：若只剩一張基準圖，則改為同步
		else if (newMode == 1) {
			subChartModes[clickedIndex] = 1;

			int activeCount = 0;
			for (int i = 0; i < 3; i++) {
				if (subChartModes[i] == 2)
					activeCount++;
			}

			// A lone base chart is promoted to sync. For example, modes {2,1,0} become {3,1,0}.
			if (activeCount == 1) {
				for (int i = 0; i < 3; i++) {
					if (subChartModes[i] == 2) {
						subChartModes[i] = 3;
						break;
					}
				}
			}
		}

		updateSubChartIcons();
	}

	/**
	 * Any null view or chart in here throws NullPointerException. It is caught at the end, so the
	 * layout can be left half updated.
	 */
	private void refreshChartLayout()
	{
		try
		{
			com.drateto.function.chartconfig.TechChartConfig chartConfig = this.chartConfig  ;

			updateMainLayers(chartConfig.chartMain, chartConfig.chartMainPoint);

			if (this.chartVisible != false)
			{
				frequencyLayout.setVisibility(View.VISIBLE);
				this.bottomBar.setVisibility(View.GONE);

				this.rootLayout.findViewById(ViewIds.btn_chart_main_point).setVisibility(View.GONE);
				this.rootLayout.findViewById(ViewIds.btn_chart_sub1).setVisibility(View.GONE);
				this.rootLayout.findViewById(ViewIds.btn_chart_sub1_zoom).setVisibility(View.GONE);
				this.rootLayout.findViewById(ViewIds.btn_split).setVisibility(View.GONE);

				// Index 2 hides all sub charts so the upper panel takes the whole height.
				if (selectedIndex == 2)
				{
					byte bPeriod = loadFirstByte("TechParam_Frequency_" + techParamSuffix, (byte) 6);
					if(this.rootLayout.findViewById(ViewIds.frequencySelect) != null) {
						Button btn = frequencyStage3Layout.findViewWithTag((int) bPeriod);
					}

						subTabBar.setVisibility(View.VISIBLE);
						rootLayout.findViewById(ViewIds.pnl_chart_dn).setVisibility(View.GONE);

						rootLayout.findViewById(ViewIds.pnl_chart_main_value_layout).setVisibility(View.GONE);

					if(this.rootLayout.findViewById(ViewIds.pnlTopInfoBar) != null) {
						this.rootLayout.findViewById(ViewIds.pnlTopInfoBar).setVisibility(View.VISIBLE);
					}

						// subCharts[0] and [1] are expected to exist here; only subCharts[2] may
						// be null.
						subCharts[0].setVisibility(View.GONE);
						rootLayout.findViewById(ViewIds.pnl_chart_sub1).setVisibility(View.GONE);
						subCharts[1].setVisibility(View.GONE);
						rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.GONE);
						if(subCharts[2] != null) {
							subCharts[2].setVisibility(View.GONE);
							rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.GONE);
						}

					final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_up).getLayoutParams();

					// A height of 0 with a weight lets LinearLayout share the space by weight
					// alone.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
					lp.weight = 1.0f;
					rootLayout.findViewById(ViewIds.pnl_chart_up).setLayoutParams(lp);

					rootLayout.requestLayout();
				}
				else
				{
					updateFrequencyLabel("");

					int sdkVersion = 0;
					// If targetSdkVersion cannot be read it stays 0, which selects the 1:2 split
					// below.
					PackageManager pm = activity.getPackageManager();
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), 0);
						if (appInfo != null) {
							sdkVersion = appInfo.targetSdkVersion;
						}
					} catch (Exception e) {
						sdkVersion = 0;
					}

					rootLayout.findViewById(ViewIds.pnl_chart_dn).setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_up).getLayoutParams();

					LinearLayout.LayoutParams lp = null;

					lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,0);
					// Upper to lower panel is 2:1 only when both the target SDK is 26 or above and
					// PhoneInfo.sdkVersionCode is 24 or above. Otherwise it is 1:2. These weights
					// must stay paired with the ones set for pnl_chart_dn.
					if (sdkVersion >= 26 && PhoneInfo.sdkVersionCode >= 24) {
						lp.weight = 2.0f;
					} else {
						lp.weight = 1.0f;
					}
					rootLayout.findViewById(ViewIds.pnl_chart_up).setLayoutParams(lp);

					// 調整下半部高度
					layoutParams = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_dn).getLayoutParams();
					lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,0);
					if (sdkVersion >= 26 && PhoneInfo.sdkVersionCode >= 24) {
						lp.weight = 1.0f;
					} else {
						lp.weight = 2.0f;
					}
					rootLayout.findViewById(ViewIds.pnl_chart_dn).setLayoutParams(lp);

					if(this.rootLayout.findViewById(ViewIds.pnlTopInfoBar) != null) {
						this.rootLayout.findViewById(ViewIds.pnlTopInfoBar).setVisibility(View.VISIBLE);
					}

					rootLayout.findViewById(ViewIds.pnl_chart_up).invalidate();
					rootLayout.findViewById(ViewIds.pnl_chart_dn).invalidate();
					if (this.rootLayout.findViewById(ViewIds.pnl_chart_main_value_layout) != null)
					{
						this.rootLayout.findViewById(ViewIds.pnl_chart_main_value_layout).setVisibility(View.VISIBLE);
					}
					subTabBar.setVisibility(View.VISIBLE);
					subCharts[0].setVisibility(View.VISIBLE);
					 if(rootLayout.findViewById(ViewIds.pnl_chart_sub1) != null ) {
						 rootLayout.findViewById(ViewIds.pnl_chart_sub1).setVisibility(View.VISIBLE);
					 }

					subCharts[1].setVisibility(View.GONE);
					if(rootLayout.findViewById(ViewIds.pnl_chart_sub2) != null ) {
						rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.GONE);
					}

					if(subCharts[2] != null) {
						subCharts[2].setVisibility(View.GONE);
						rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.GONE);
					}

					rootLayout.requestLayout();
				}
			}
			else
			{
				// All three sub charts are marked visible before the configured layout is applied,
				// and the config is reloaded so a saved layout is picked up.
				subChartVisible = new boolean[] { true, true, true };
				this.chartConfig.loadParams();
				// 0：橫向，1：直向
				if (activity.getRequestedOrientation() == 0) {
					layoutCharts(this.chartConfig.getHeightDnH());
				} else if (activity.getRequestedOrientation() == 1) {
					layoutCharts(this.chartConfig.getHeightDnV());
				}
				frequencyLayout.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}
    private DiskLruCache diskCache;
    private FrequencyConfig requestParams;
    private boolean dataReady = false;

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
            progressHelper.dismissProgressDialog();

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
            progressHelper.dismissProgressDialog();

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
                    String[] mmdData = getPushData(item, requestParams.mode);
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
                            chartData.addTick(reqTime, openp, closep, highp, lowp, volume);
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
                    String[] mmdData = getPushBatch(item, requestParams.mode);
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
                            chartData.addTick(reqTime, openp, closep, highp, lowp, volume);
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
                progressHelper.dismissProgressDialog();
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
                        requestQuote("", requestParams, isLandscape ? refreshInterval2 : dailyPeriod);
                    }
                }
                else {
                    // 發第一步電文取歷史資料
                    requestQuote("", requestParams, isLandscape ? refreshInterval2 : dailyPeriod);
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
            long startTime = chartData.getTime(chartData.size() - 1);
            if ( requestParams.code.startsWith("N") ){
                chartController.requestQuote(String.valueOf(startTime)+"00", requestParams, "");
            }
            else {
                chartController.requestQuote(String.valueOf(startTime), requestParams, "");
            }
        }
    }
    /**
     * Static fields are shared by every instance of this fragment. updateMainLayers replaces both
     * layers, so the last instance to call it owns the layers the others see.
     */
    private static AbstractIndicator overlayLayer;
    private static AbstractIndicator compareLayer;
    private TextView closePriceView;
    private View setupBarView;
    private FormulaDataCallback[] overlayIndicators = {null, null, null};
    private int textSizeDp = 12;
    private boolean firstLoad = true;
    private String requestCount = String.valueOf(300);

    /**
     * Inflates the layout and wires every control to this fragment. requestParams and chartConfig
     * must be set before this runs, because both are dereferenced without a null check.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutRes.fragment_tech_diagram_chart_after, null, false);

        openArrowDrawable = getResources().getDrawable(DrawableRes2.stockinfo_btn_open);
        // All six small arrow drawables get fixed 8dp bounds. setCompoundDrawables uses the bounds
        // as given and does not measure the drawable.
        openArrowDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                DisplayUtil.dpToPx(activity, 8));
        closeArrowDrawable = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_close);
        closeArrowDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                DisplayUtil.dpToPx(activity, 8));

        dateOpenArrowDrawable = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_open);
        dateOpenArrowDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                DisplayUtil.dpToPx(activity, 8));
        background = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_close);
        background.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                DisplayUtil.dpToPx(activity, 8));
        pointArrow = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_open);
        pointArrow.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                DisplayUtil.dpToPx(activity, 8));
        flatIconDrawable = (Drawable) getResources().getDrawable(DrawableRes2.stockinfo_btn_close);
        flatIconDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                DisplayUtil.dpToPx(activity, 8));
        if(CommonUtility.isShowLayoutResponseDebug(activity)) {
            CommonUtility.logLayoutTime("TechniqueDiagram", rootLayout);
        }
        rootLayout.setBackgroundResource(DrawableRes2.shape_black);

        rootLayout.findViewById(IdRes2.pnl_ftype).setOnClickListener(this);
        ftypeView = rootLayout.findViewById(IdRes2.pnl_ftype_text);
        if (ftypeView != null) {
            ftypeView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
            ftypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSizeDp));
            ftypeView.setText(indicatorNames[typeIndex]);
            ftypeView.setCompoundDrawables(null, null, openArrowDrawable, null);
            typePopup = new ListPopupWindow(activity);
            typePopup.setWidth(DisplayUtil.dpToPx(activity, 50));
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
        dateTypeText = rootLayout.findViewById(IdRes2.pnl_date_type_text);
        if (dateTypeText != null) {
            dateTypeText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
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
            dateTypePopup.setWidth(DisplayUtil.dpToPx(activity, 50));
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
        agentNameView = rootLayout.findViewById(IdRes2.pnl_point_text);
        // The point label gets a fixed 120dp width only when the activity requests landscape.
        // Otherwise it keeps its layout width.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            agentNameView.setWidth(DisplayUtil.dpToPx(activity, 120));
        }
        agentNameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, textSizeDp));
        agentNameView.setCompoundDrawables(null, null, pointArrow, null);

        subTabBar = rootLayout.findViewById(IdRes2.pnl_time);
        if (chartVisible && selectedIndex == 2) {
            subTabBar.setVisibility(View.VISIBLE);
        } else {
            subTabBar.setVisibility(View.VISIBLE);
        }

        contentView = rootLayout.findViewById(IdRes2.panel_data_bar);

        closePriceView = contentView.findViewById(IdRes2.txt_open);
        closeText = contentView.findViewById(IdRes2.txt_close);
        highText = contentView.findViewById(IdRes2.txt_hi);
        lowText = contentView.findViewById(IdRes2.txt_low);
        volumeText = contentView.findViewById(IdRes2.txt_vol);
        titleView = contentView.findViewById(IdRes2.txt_time);

        changeValueChart = contentView.findViewById(IdRes2.txt_open_fraction);
        closeFractionChart = contentView.findViewById(IdRes2.txt_close_fraction);
        futuresChart = contentView.findViewById(IdRes2.txt_hi_fraction);
        lowFractionChart = contentView.findViewById(IdRes2.txt_low_fraction);

        contentView.findViewById(IdRes2.pnl_data_bar_hide).setOnClickListener(this);
        contentView.findViewById(IdRes2.pnl_data_bar_close).setOnClickListener(this);

        setupBarView = rootLayout.findViewById(IdRes2.panel_setup_bar);
        setupBarView.setOnClickListener(this);


        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            StockDetailHelper.setActionbarColor(setupBarView);
        }


        Drawable arrow = getResources().getDrawable(DrawableRes2.tech_button_arrow2);
        arrow.setBounds(0, 0, DisplayUtil.dpToPx(activity, 10),
                DisplayUtil.dpToPx(activity, 10));
        ((Button)rootLayout.findViewById(IdRes2.btn_chart_main_point)).setCompoundDrawables(null, null, arrow, null);
        ((Button)rootLayout.findViewById(IdRes2.btn_chart_sub2)).setCompoundDrawables(null, null, arrow, null);

        frequencyLayout = rootLayout.findViewById(IdRes2.frequencySelectLayoutStage3);
        // The stage-2 frequency panel is looked up only in show mode 2 with the chart visible.
        // Otherwise dataPanel stays as it was.
        if(CommonInfo.showMode == 2 && chartVisible) {
            dataPanel = rootLayout.findViewById(IdRes2.frequencySelectLayoutStage2);
        }
        frequencyStage3Layout = rootLayout.findViewById(IdRes2.frequencySelectStage3);
        // The frequency is set to 6 every time the views are built, before checking whether the
        // stage-3 selector exists.
        requestParams.setFrequency(6);
        if (frequencyStage3Layout != null) {

            frequencyLayout.setVisibility(View.VISIBLE);
            arrowIcon = rootLayout.findViewById(IdRes2.btnFrequencySetChange);
            if(arrowIcon != null) {
                arrowIcon.setContentDescription("技術分析切換頻率");
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 24), LinearLayout.LayoutParams.MATCH_PARENT);
                llp.setMargins(DisplayUtil.dpToPx(activity, 6), 0, DisplayUtil.dpToPx(activity, 6), 0);
                arrowIcon.setLayoutParams(llp);

                arrowIcon.setOnClickListener(this);
            }
        }else {
            // When the layout has no stage-3 selector, a detached placeholder View takes its
            // place. Later calls on frequencyLayout then never hit null.
            frequencyLayout = new View(activity);
        }
        LinearLayout zoomStage3Layout = rootLayout.findViewById(IdRes2.btnZoomToFullStage3Layout);
        if(zoomStage3Layout != null){
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 36), LinearLayout .LayoutParams.MATCH_PARENT);
            zoomStage3Layout.setLayoutParams(llp);
            zoomStage3Layout.setContentDescription("zoomFullLayout");
            zoomStage3Layout.setOnClickListener(this);
        }
        Button zoomButton = rootLayout.findViewById(IdRes2.btnZoomToFullStage3);
        if(zoomButton != null){
            zoomButton.setOnClickListener(this);
        }
        // In show mode 2 with the chart visible, the layout must contain both stage-2 zoom views.
        // They are used here without a null check.
        if(CommonInfo.showMode == 2 && chartVisible) {
            LinearLayout zoomStage2Layout = rootLayout.findViewById(IdRes2.btnZoomToFullStage2Layout);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 48), LinearLayout.LayoutParams.MATCH_PARENT);
            zoomStage2Layout.setLayoutParams(llp2);
            zoomStage2Layout.setContentDescription("zoomFullLayout");
            zoomStage2Layout.setOnClickListener(this);
            zoomButton = rootLayout.findViewById(IdRes2.btnZoomToFullStage2);
            zoomButton.setOnClickListener(this);
        }
        if(rootLayout.findViewById(IdRes2.pnl_zoom) != null) {
            rootLayout.findViewById(IdRes2.pnl_zoom).setOnClickListener(this);
            // In show mode 0 the zoom panel still gets its listener but is hidden.
            if(CommonInfo.showMode == 0) rootLayout.findViewById(IdRes2.pnl_zoom).setVisibility(View.GONE);
        }
        rootLayout.findViewById(IdRes2.pnl_inquiry).setOnClickListener(this);
        View rotateButton = rootLayout.findViewById(IdRes2.pnl_rotate);
        if(rotateButton != null){
            rotateButton.setContentDescription("RotateBtn");
            rotateButton.setOnClickListener(this);
        }
        mainChart = rootLayout.findViewById(IdRes2.chart_main);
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
        chartDrawable.setView(timeScaleView);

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
                messageProps = ChartResources.getProperties(activity);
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
        mainIndicator = compareLayer;
        secondaryIndicator = overlayLayer;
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
               com.drateto.finance.chart.indicator2.BackgroundLayer techIndicator = new com.drateto.finance.chart.indicator2.BackgroundLayer();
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
                    overlayIndicators[index] = new FormulaDataCallback(stockItem, subCharts[index], formula);
                    // A FormulaDataCallback starts loading only when the slot is visible. A hidden slot
                    // keeps the loader without loading.
                    if (subChartVisible[index]) {
                        overlayIndicators[index].loadData(index);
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
	private int savedPosition = -999;

	private void updateChartLayout() {

		dismissLoading();
		mainChart.setDataAndScroll(chartData, true);
		// Read the value scale width after the new data is set, because the width depends on the
		// values shown. Every control panel below is sized from this one number so all charts line
		// up.
		int valueScaleWidth = mainChart.computeValueScaleWidth();

		for (int i = 0; i < 3; i++) {
			if (subChartModes[i] == 0 || subCharts[i] == null) {
				continue;
			}

			if (overlayIndicators[i] == null) {
				subCharts[i].setData(chartData);
			} else if (subChartVisible[i]) {
				if (chartData == null || chartData.size() == 0 ||
						chartData.getItem(0).startTime == 0L || chartData.getItem(0).endTime == 0L) {
					continue;
				}
				// subChartEnabled guards against loading the same slot again on every layout
				// update. reloadStockView clears it so a new stock loads again.
				if (!subChartEnabled[i]) {
					overlayIndicators[i].loadData(i);
				}
			}
		}

		if (overlayChart != null) {
			overlayChart.setData(chartData);
		}
		selectIndex(-1);

		mainChart.setWidthValueScale(valueScaleWidth);

		// update control position
		View chartCtrl = rootLayout.findViewById(R.id.pnl_chart_ctrl);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartCtrl
				.getLayoutParams();
		// The control panel sits just left of the value scale. For example, a scale width of 60
		// gives a right margin of 70.
		params.rightMargin = valueScaleWidth + 10;
		chartCtrl.setLayoutParams(params);

		// match the value scale width
		LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(valueScaleWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.findViewById(R.id.pnl_space).setLayoutParams(spaceParams);
		rootLayout.findViewById(R.id.pnl_time_scale_ctrl).setLayoutParams(
				spaceParams);
		for (int i = 0; i < subChartIds.length; i++) {
			if (subChartModes[i] != 0 && subCharts[i] != null) {
				rootLayout.findViewById(subChartCtrlIds[i]).setLayoutParams(
						spaceParams);
				if (subCharts[i] != null) {
					subCharts[i].setWidthValueScale(valueScaleWidth);
				}
			}
		}

		syncTimeScale();
		rootLayout.findViewById(R.id.pnl_time_scale).refreshDrawableState();

		refreshDataBar();

		// finish autorefresh procedure
		if (autoRefresh) {
			autoRefresh = false;
			chartReady = true;
		}

		refreshChartValues();

	}

	/**
	 * Action 0 saves the indicator's current parameters under its formula id and a key built from
	 * the bar type and techParamSuffix, then redraws. Actions 1, 2 and 3 map to states 3, 1 and 2.
	 * Any other action is ignored.
	 */
	private void onSubChartAction(int action, int whichChart, byte param) {
		switch (action) {
		case 0:

			IndicatorParams params = null;
			params = subChartData[whichChart].getParams();
			chartConfig.saveChartState(params.getKey(),
					requestParams.barType + "_" + techParamSuffix, params);
			subChartData[whichChart].setParams(params);
			refreshChartValues();

			break;
		case 1:
			updateSubChartState(whichChart, 3);
			break;
		case 2:
			updateSubChartState(whichChart, 1);
			break;
		case 3:
			updateSubChartState(whichChart, 2);
			break;
		}
	}

	private void notifyScrollEnabled(boolean enabled) {
		// In show mode 1 with isNewOneMode, the scroll flag is broadcast without a frame.
		// Otherwise a FRAME argument is required, and the call does nothing without one.
		if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsScroll", enabled);
			ObserverRegistry.instance.notifyObservers(
					EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle,
					null);
		} else {
			String frame = fragmentArgs.getString("FRAME");
			if (frame == null) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("FRAME", frame);
			bundle.putBoolean("IsScroll", enabled);
			ObserverRegistry.instance.notifyObservers(
					EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle,
					null);
		}
	}

	private boolean zoomChart(float zoomScale, int k) {
		// The unit width times the pinch's scale factor. For example, a width of 10 with a factor
		// of 1.5 gives 15, which is accepted; a factor of 0.3 gives 3, which is rejected.
		int unitSize = Math.round(mainChart.getUnitWidth() * zoomScale);

		// Unit width is kept strictly between 3 and 90. Outside that range, or at the same width,
		// nothing changes and false is returned, so the pinch's factor grows on from where it was.
		if (unitSize != mainChart.getUnitWidth() && unitSize > 3 && unitSize < 90) {
			chartConfig.setUnitWidth(unitSize);
			mainChart.setUnitWidthAndZoom(unitSize, zoomScale);

			// Capture the cursor before syncing the time scale, then reselect it, so the crosshair
			// stays on the same bar after a zoom.
			int anchorPos = mainChart.getTimeScale().index;
			syncTimeScale();
			if (anchorPos != -1) {
				selectIndex(anchorPos);
			}

			return true;
		}
		return false;
	}

	private void zoomIn() {
		// Steps one pixel at a time. From 89 the result would be 90, which is refused, so the
		// width never goes past 89.
		int unitSize = mainChart.getUnitWidth() + 1;

		if (unitSize < 90) {
			chartConfig.setUnitWidth(unitSize);
			mainChart.setUnitWidth(unitSize);
			int anchorPos = mainChart.getTimeScale().index;
			syncTimeScale();
			if (anchorPos != -1) {
				selectIndex(anchorPos);
			}
		}
	}

	private void zoomOut() {
		// From 4 the result would be 3, which is refused, so the width never drops below 4.
		int unitSize = mainChart.getUnitWidth() - 1;

		if (unitSize > 3) {
			chartConfig.setUnitWidth(unitSize);
			mainChart.setUnitWidth(unitSize);
			int anchorPos = mainChart.getTimeScale().index;
			syncTimeScale();
			if (anchorPos != -1) {
				selectIndex(anchorPos);
			}
		}
	}

	/**
	 * Joins the request code, revertFlag, stock code, and C or F depending on chartVisible. The
	 * same stock with a different request gives a different key.
	 */
	private String buildChartKey() {
		return new StringBuilder().append(requestParams.code).append(requestParams.revertFlag)
				.append(stockItem.code).append(chartVisible ? "C" : "F").toString();
	}

	/**
	 * Only periods 0 to 5 have batch arrays. Every other period returns null.
	 */
	private String[] getPushBatch(STKItem item, int period) {
		switch (period) {
		case 0:
			return item.td1MinPushBatch;
		case 1:
			return item.td3MinPushBatch;
		case 2:
			return item.td5MinPushBatch;
		case 3:
			return item.td15MinPushBatch;
		case 4:
			return item.td30MinPushBatch;
		case 5:
			return item.td60MinPushBatch;
		default:
			return null;
		}
	}

	private String[] getPushData(STKItem item, int period) {
		switch (period) {
		case 0:
			return item.td1MinPush;
		case 1:
			return item.td3MinPush;
		case 2:
			return item.td5MinPush;
		case 3:
			return item.td15MinPush;
		case 4:
			return item.td30MinPush;
		case 5:
			return item.td60MinPush;
		// Periods 9 to 11 share the day, week and month arrays with periods 6 to 8.
		case 6:
			return item.tdDayPush;
		case 7:
			return item.tdWeekPush;
		case 8:
			return item.tdMonthPush;
		case 9:
			return item.tdDayPush;
		case 10:
			return item.tdWeekPush;
		case 11:
			return item.tdMonthPush;
		default:
			return null;
		}
	}

	private void dismissLoading() {
		// In landscape the dialog is dismissed directly. Otherwise message 5 is posted to
		// uiHandler so the dismissal happens through the handler.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			progressHelper.dismissProgressDialog();
		} else {
			Handler handler = uiHandler;
			handler.sendMessage(handler.obtainMessage(5, null));
		}
	}

	/**
	 * resetModes only controls whether modes go back to 2. Hidden slots are always forced to mode
	 * 0 whatever its value.
	 */
	private void updateSubChartVisibility(boolean resetModes) {
		if (resetModes) {
			subChartModes[0] = 2;
		}
		// subChartCount 0 hides the second sub chart, and above 1 shows the third. subCharts[1]
		// must be non-null here, unlike subCharts[2], which is checked.
		if (chartConfig.layout > 0) {
			subCharts[1].setVisibility(View.VISIBLE);
			rootLayout.findViewById(R.id.pnl_chart_sub1_ctrl).setOnTouchListener(null);
			rootLayout.findViewById(R.id.btn_chart_sub1_zoom).setVisibility(View.VISIBLE);
			rootLayout.findViewById(R.id.pnl_chart_sub2).setVisibility(View.VISIBLE);
			if (resetModes) {
				subChartModes[1] = 2;
			}
		} else {
			subCharts[1].setVisibility(View.GONE);
			// With the second sub chart hidden, the first sub chart's control panel takes over
			// touch handling.
			rootLayout.findViewById(R.id.pnl_chart_sub1_ctrl).setOnTouchListener(touchListener);
			rootLayout.findViewById(R.id.btn_chart_sub1_zoom).setVisibility(View.GONE);
			rootLayout.findViewById(R.id.pnl_chart_sub2).setVisibility(View.GONE);
			subChartModes[1] = 0;
		}
		if (subCharts[2] == null) {
			subChartModes[2] = 0;
		} else if (chartConfig.layout > 1) {
			subCharts[2].setVisibility(View.VISIBLE);
			rootLayout.findViewById(R.id.pnl_chart_sub3).setVisibility(View.VISIBLE);
			if (resetModes) {
				subChartModes[2] = 2;
			}
		} else {
			subCharts[2].setVisibility(View.GONE);
			rootLayout.findViewById(R.id.pnl_chart_sub3).setVisibility(View.GONE);
			subChartModes[2] = 0;
		}
		updateSubChartIcons();
		updateMainLayers(chartConfig.chartMain, chartConfig.chartMainPoint);
		// Slot 0 is always applied with a fixed type instead of chartConfig.chartSub1.
		updateSubChart(0, (byte) 79);
		updateSubChart(1, chartConfig.chartSub2);
		updateSubChart(2, chartConfig.chartSub3);
		refreshChartValues();
		rootLayout.findViewById(R.id.pnl_chart).requestLayout();
		layoutCharts(rootLayout.findViewById(R.id.pnl_chart_dn).getHeight());
	}

	/**
	 * Falls back to defValue on a missing or empty value, and on any exception from loading.
	 */
	private byte loadFirstByte(String key, byte defValue) {
		try {
			byte[] value = PreferenceUtil.loadBytes(activity,
					key);
			if (value == null || value.length < 1) {
				return defValue;
			}
			return value[0];
		} catch (Exception e) {
			return defValue;
		}
	}

	private void reloadStockView() {
		// Cleared before the null check so a later reload still triggers fresh indicator loads.
		for (int i = 0; i < subChartEnabled.length; i++) {
			subChartEnabled[i] = false;
		}

		if (mainChart == null) {
			return;
		}

		if (!isComposite)
			progressHelper.switchDelayHint(NetworkManager.peekInstance()
					.isSymbolDisabled(stockItem.code));

		if (overlayChart != null) {
			overlayChart.setData(null);
		}

		if (chartController != null) {
			chartController.cancel();
		}
		chartController = new HistoryTask();

		for (int i = 0; i < subChartButtonIds.length; i++) {
			if (subCharts[i] == null) {
				continue;
			}

			subCharts[i].setData(null);

			if (subChartModes[i] == 0 || overlayIndicators[i] == null) {
				continue;
			}

			// Cancel the running loader before replacing it, so results for the previous stock
			// cannot land on this chart.
			overlayIndicators[i].cancel();

			TechChartConfig.TechFormula formula = null;

			// Each slot takes its formula from its own config entry: slot 0 from chartSub1, and so
			// on.
			switch (i) {
			case 0:
				formula = chartConfig.findFormula(chartConfig.chartSub1);
				break;
			case 1:
				formula = chartConfig.findFormula(chartConfig.chartSub2);
				break;
			case 2:
				formula = chartConfig.findFormula(chartConfig.chartSub3);
				break;
			}

			// A new loader is made for every reload because each one is bound to the current
			// stockItem.
			overlayIndicators[i] = new FormulaDataCallback(stockItem, subCharts[i],
					formula);
		}

		//title
		TextView subTitle = rootLayout.findViewById(R.id.txt_header);
		LinearLayout subTitle2 = rootLayout.findViewById(R.id.pnl_name2);
		if (rootLayout != null) {
			rootLayout.findViewById(R.id.pnl_header);
		}

		if (subTitle != null && !chartVisible) {
			if (stockItem.name2 != null) {
				TextView subTitle2_1 = rootLayout.findViewById(R.id.txt_name2_1);
				TextView subTitle2_2 = rootLayout.findViewById(R.id.txt_name2_2);
				subTitle2_1.setText(stockItem.name2[0]);
				subTitle2_2.setText(stockItem.name2[1]);
				subTitle.setVisibility(View.GONE);
				subTitle2.setVisibility(View.VISIBLE);
			} else {
				if(stockItem.marketType==null){
					// Market types 11, 12 and 13 show the code instead of the name. With no market
					// type, the name is shown, or the code if there is no name.
					subTitle.setText(stockItem.name != null?stockItem.name:stockItem.code);
				}else if(stockItem.marketType.equals("11") ||
						stockItem.marketType.equals("12") || stockItem.marketType.equals("13")){
					subTitle.setText(stockItem.code);
				}else{
					subTitle.setText(stockItem.name);
				}


				subTitle.setVisibility(View.VISIBLE);
				subTitle2.setVisibility(View.GONE);
			}
		}
		// title sliding
		slidingView = (SlidingView) rootLayout.findViewById(R.id.slidingTitle);
		// In landscape the title views live in this layout. Otherwise the existing action bar
		// fields are used as they are.
		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			titleTextView = (DratetoTextView) rootLayout.findViewById(R.id.actionbar_title);
			titleBottomButton = (DratetoActionBarButton) rootLayout.findViewById(R.id.title_Bottom);
			dividerView = rootLayout.findViewById(R.id.title_bottom_layout);
			titleLeftArrow = (ImageView) rootLayout.findViewById(R.id.title_left);
			titleRightArrow = (ImageView) rootLayout.findViewById(R.id.title_right);
		}
		if (slidingView != null) {
			if(stockItem.name2 != null){
				slidingView.setTextName(stockItem.name);
				titleTextView.setText(stockItem.name);
			}else{
				if(stockItem.marketType==null){
					slidingView.setTextName(stockItem.name != null?stockItem.name:stockItem.code);
					titleTextView.setText(stockItem.name);
				}else if(stockItem.marketType.equals("11") ||
						stockItem.marketType.equals("12") || stockItem.marketType.equals("13")){
					slidingView.setTextName(stockItem.code);
					titleTextView.setText(stockItem.code);
				}else{
					slidingView.setTextName(stockItem.name);
					titleTextView.setText(stockItem.name);
				}
			}

			// Without trading, the sliding title is replaced by a centered title with arrows. The
			// arrows appear only when more than one item can be browsed.
			if (!CommonInfo.isTrade) {
				slidingView.setVisibility(View.GONE);

				titleTextView.getLayoutParams().width = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 
						?DisplayUtil.getScreenWidth(activity)/6:DisplayUtil.getScreenWidth(activity)/5;
				titleTextView.setTextSize(activity.getResources()
						.getDimensionPixelSize(R.dimen.actionbar_stock_name_text_size));
				titleTextView
						.setGravity(Gravity.CENTER);
				titleTextView.setTextColor(Color.WHITE);
				titleBottomButton
						.getLayoutParams().height = titleBottomButton
						.getLayoutParams().width = DisplayUtil.dpToPx(activity, 8);
				titleBottomButton
						.setBackgroundResource(R.drawable.bk_icon_arrow_down_solid_5_p);
				if(stockItems!=null&&stockItems.size()>1){
					titleLeftArrow
							.getLayoutParams().width = titleRightArrow
							.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
					titleLeftArrow.setImageResource(R.drawable.bk_icon_arrow_left_solid_20_n);
					titleRightArrow.setImageResource(R.drawable.bk_icon_arrow_right_solid_20_n);

					titleLeftArrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPreviousItem();
						}
					});
					
					titleRightArrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showNextItem();
						}
					});
					View leftRoot = null;
					View rightRoot = null;
					if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
						leftRoot = rootLayout.findViewById(R.id.left_root);
						rightRoot = rootLayout.findViewById(R.id.right_root);
						leftRoot.getLayoutParams().height = 
								leftRoot.getLayoutParams().width = DisplayUtil.dpToPx(activity,25);
						rightRoot.getLayoutParams().height = 
								rightRoot.getLayoutParams().width = DisplayUtil.dpToPx(activity,25);
					}else{
						leftRoot = actionBarView.findViewById(R.id.left_root);
						rightRoot = actionBarView.findViewById(R.id.right_root);
					}

					leftRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPreviousItem();
						}
					});
					rightRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showNextItem();
						}
					});

					titleTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSpinnerPopup();
						}
					});
					titleTextView.setVisibility(View.VISIBLE);
					leftRoot.setVisibility(View.VISIBLE);
					rightRoot.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				}else{
					titleLeftArrow.setVisibility(View.GONE);
					titleRightArrow.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
				}
			} else {
				// A swipe sets flipRequested before switching items. Sliding is not re-enabled
				// while that flip is still pending.
				if (!flipRequested)
					slidingView.setEnableSliding(stockItems.size() > 1);
				slidingView.setOnSlidingViewListener(new SlidingView.OnSlidingViewListener() {
					@Override
					public void onSlidingChanged(boolean isStart) {
						int showMode = CommonInfo.showMode;
						if (isStart) {
							if (showMode == 0 || showMode == 1
									|| showMode == 2 || showMode == 3) {
								// The popup fills the right third of the screen. For example, a
								// width of 1080 gives offset 720 and width 360.
								stockListPopup.setHorizontalOffset((int)(2 * DisplayUtil.getScreenWidth(activity) / 3f));
								stockListPopup.setWidth((int) (DisplayUtil
										.getScreenWidth(activity) / 3f));
								stockListPopup.setAnchorView(slidingView);
								stockListPopup.show();
								stockListPopup.getListView().setSelection(currentIndex);
								stockListPopup.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
								stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
								stockListPopup.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
								stockListPopup.getListView().setCacheColorHint(0);
							}
						} else {
							if (showMode == 0 || showMode == 1
									|| showMode == 2 || showMode == 3) {
								stockListPopup.dismiss();
							}
						}
					}

					@Override
					public void onSlidePrevious() {
						flipRequested = true;
						int showMode = CommonInfo.showMode;
						// Only show modes 0, 1 and 2 move to another item. A swipe in any other
						// mode only sets flipRequested.
						if (showMode == 2) {
							showPreviousItem();
						} else if (showMode == 1) {
							showPreviousItem();
						} else if (showMode == 0) {
							showPreviousItem();
						}
					}

					@Override
					public void onSlideNext() {
						flipRequested = true;
						int showMode = CommonInfo.showMode;
						if (showMode == 2) {
							showNextItem();
						} else if (showMode == 1) {
							showNextItem();
						} else if (showMode == 0) {
							showNextItem();
						}
					}
				});
			}

			if (stockListPopup != null) {
				stockListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (slidingView != null) {
							slidingView.reset();
							titleBottomButton.setBackgroundResource(R.drawable.bk_icon_arrow_down_solid_5_p);
							titleTextView.setTextColor(Color.WHITE);
							updateTitle(stockItems.get(currentIndex));
						}
					}
				});
			}
		}

		// stock panel and header state
		if (!chartVisible) {
			rootLayout.findViewById(R.id.pnl_stock).setVisibility(
					headerCollapsed ? View.VISIBLE : View.GONE);
			if (rootLayout.findViewById(R.id.pnl_header)!=null) {
				rootLayout.findViewById(R.id.pnl_header).setSelected(headerCollapsed);
			}
		}

		// A missing item or one carrying an error clears the chart data and shows the error panel.
		// No history request is started in that case.
		if (stockItem == null || stockItem.error != null) {
			chartData = null;

			TextView errorHint = rootLayout
					.findViewById(R.id.txt_error);
			if (stockItem != null) {
				DisplayUtil.setFitText(errorHint, stockItem.error
						+ "(技術線圖)", DisplayUtil.getScreenWidth(activity),
						DisplayUtil.dpToPx(activity, 16), -1);
			} else {
				DisplayUtil.setFitText(errorHint, "error(技術線圖)",
						DisplayUtil.getScreenWidth(activity),
						DisplayUtil.dpToPx(activity, 16), -1);
			}

			rootLayout.findViewById(R.id.pnl_chart).setVisibility(View.GONE);
			rootLayout.findViewById(R.id.pnl_error).setVisibility(View.VISIBLE);
		} else {
			chartController.start();

			rootLayout.findViewById(R.id.pnl_chart).setVisibility(View.VISIBLE);
			rootLayout.findViewById(R.id.pnl_error).setVisibility(View.GONE);
		}

		// The flip request lasts for one reload only.
		if (flipRequested) {
			flipRequested = false;
		}

	}
    private static final int CHART_MODE_DEFAULT = 0;
    private static final int CHART_MODE_ZOOM = 1;
    private static final int CHART_MODE_AUTO_FIT = 2;


    private boolean isLandscape = false;

    private int inquiryPosition;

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
                                chartData.addTick(dt, lp, nop, hp, op, vol);
                            }
                            dataLength = getPriceDecimals();
                            chartData.decimals = dataLength;
                            compareLayer.setDecimals(dataLength);
                            overlayLayer.setDecimals(dataLength);
                            chartData.stockType = stockItem.type;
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
                getFragmentManager().popBackStack();
            } else if (CommonInfo.showMode == 2) {
                getFragmentManager().popBackStack();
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
                            RDXTelegram.sendPushAdd(stockItem.code);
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
            ImageView icon = rootLayout.findViewById(subChartZoomIds[i]);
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
        PreferenceUtil.saveData(activity, key, new byte[]{value});
    }

    // Sizes the lower chart panel; -1 uses the default height
    private void layoutCharts(int height) {
        Resources res = activity.getResources();
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float actionBarSize = ta.getDimension(0, 0);
        ta.recycle();

        ViewGroup chartPanel = (ViewGroup) ((ViewGroup) this.rootLayout.findViewById(ViewIds.pnl_chart))
                .findViewById(ViewIds.pnl_chart_dn);

        int itemSize = DisplayUtil.getScreenHeight(activity) - (int) actionBarSize - (int) DateUtil.getStatusBarHeight(activity) -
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
            index = Math.min(this.chartData.size() - 1, Math.max(0, index));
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
        if (configProperties.getProperty("TechDiagramIncludeNewSub") != null && configProperties.getProperty("TechDiagramIncludeNewSub").equals("Y") || configProperties.getProperty("ForceIncludeNewSub").equals("Y")) {
            categoryTextList = new String[]{messageProps.getProperty("COMMON"), messageProps.getProperty("PRICE_AND_VOLUME"), messageProps.getProperty("BARGAINING_CHIP"), messageProps.getProperty("FINANCE")};
            formula = new TechChartConfig.TechFormula[][]{chartConfig.preferredFormulas[1].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[2][0], TechChartConfig.getFormulaGroups()[2][1], TechChartConfig.getFormulaGroups()[2][2]};
        } else {
            categoryTextList = new String[]{messageProps.getProperty("COMMON"), messageProps.getProperty("PRICE_AND_VOLUME")};
            formula = new TechChartConfig.TechFormula[][]{chartConfig.preferredFormulas[1].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[2][0]};
        }
        SubDiagramDialog dialog = new SubDiagramDialog(activity, this, index, messageProps.getProperty("SUB_DIAGRAM_INDEX"), chartMain, categoryTextList, formula);
        View pnl_popup_window = rootLayout.findViewById(ViewIds.pnl_popup_window);
        if (pnl_popup_window != null) {
            dialog.showInContainer(pnl_popup_window);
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

        stockListPopup.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0,
                DisplayUtil.dpToPx(activity, 5), 0);
        stockListPopup.getListView().setDivider(new ColorDrawable(0xFF000000));
        stockListPopup.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
        stockListPopup.getListView().setCacheColorHint(0);
    }
    private View agentPanel;
    private String infoText;
    private static AbstractIndicator secondaryIndicator;
    private static AbstractIndicator mainIndicator;
    /**
     * Static fields are shared by every instance of this fragment. dataCount holds the price
     * decimals after a parse, and tickLength holds the size of the last non-empty tick array.
     */
    private static int dataCount = 0;
    private static int tickLength = 0;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The stock list is dismissed on every pick, but the stock only switches in show mode
            // 1.
            stockListPopup.dismiss();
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
            progressHelper.showProgressDialog();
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
                selIndex = chartData.size() - 1;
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
            titleView.setText(chartData.getTimeText(selIndex));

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
                changeValueChart.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getOpen(selIndex)),
                        stockItem.cBuy));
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
                closeFractionChart.setText(PriceFormatter.formatFraction(activity,
                        String.valueOf(chartData.getClose(selIndex)), stockItem.cBuy));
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
                futuresChart.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getHigh(selIndex)),
                        stockItem.cBuy));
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
                lowFractionChart.setText(PriceFormatter.formatFraction(activity,
                        String.valueOf(chartData.getLow(selIndex)), stockItem.cBuy));
            } else {
                lowFractionChart.setVisibility(View.GONE);
                lowText.setVisibility(View.VISIBLE);
                lowText.setText(chartData.getLowText(selIndex));
            }

            volumeText.setTextColor(Color.YELLOW);
            String volume = Long.toString((long) chartData.getVolume(selIndex));
            // Volume is formatted for the item's market type before it is shown.
            volume = PriceFormatter.formatVolume(activity, stockItem.marketType, volume);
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
        chartController.cancel();
        if (subChartControllers != null) {
            for (int k = 0; k < subChartControllers.length; k++) {
                if (subChartControllers[k] != null) {
                    subChartControllers[k].cancel();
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
        if (isVisible() && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            updateSubChartVisibility(true);
            flipRequested = true;
            isAutoRefresh = true;
            reloadStockView();
            // 指數類顯示代碼，其餘顯示名稱
            if (titleSlidingView != null) {
                try {
                    // A null marketType makes equals throw, and the catch then falls back to the
                    // name.
                    if (stockItems.get(currentIndex).marketType.equals("11")
                            || stockItems.get(currentIndex).marketType.equals("12")
                            || stockItems.get(currentIndex).marketType.equals("13")) {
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
                    if (stockItems.get(currentIndex).marketType.equals("11")
                            || stockItems.get(currentIndex).marketType.equals("12")
                            || stockItems.get(currentIndex).marketType.equals("13")) {
                        slidingView.setTextName(stockItems.get(currentIndex).code);
                    } else {
                        slidingView.setTextName(stockItems.get(currentIndex).name);
                    }
                } catch (Exception e) {
                    slidingView.setTextName(stockItems.get(currentIndex).name);
                    e.printStackTrace();
                }
            }
        } else {
            requestQuote();
        }

        // An item carrying an error shows its code in the sliding views, drops chartData and swaps
        // the chart panel for the error panel.
        if (stockItem != null && stockItem.error != null) {
            if (titleSlidingView != null) {
                titleSlidingView.setTextName(stockItems.get(currentIndex).code);
            }

            if (slidingView != null) {
                slidingView.setTextName(stockItems.get(currentIndex).code);
            }
            chartData = null;
            TextView txtError = rootLayout.findViewById(ViewIds.txt_error);
            if (stockItem != null) {
                DisplayUtil.setFitText(txtError, stockItem.error + "(技術線圖)", (int) DisplayUtil.getDensity(activity),
                        DisplayUtil.getTextSizePx(activity, 16), Color.WHITE);
            } else {
                DisplayUtil.setFitText(txtError, "error(技術線圖)", (int) DisplayUtil.getDensity(activity),
                        DisplayUtil.getTextSizePx(activity, 16), Color.WHITE);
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
        if (endpoint.port == 0 && endpoint.host.equals("TACO")) {
            requestQuote();
        }
    }

    /**
     * 解析技術線 tick 資料並加入資料集
     */
    public void parseTechnicalTicks(String stkCode, FrequencyConfig requestParams, ChartDataSet chartDataSet, String responese) {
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
                chartDataSet.decimals = dataCount;
                // Both static indicators must already exist whenever ticks arrive.
                mainIndicator.setDecimals(dataCount);
                secondaryIndicator.setDecimals(dataCount);

                chartDataSet.stockType = stockItem.type;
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
                        progressHelper.dismissProgressDialog();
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
        chartContainer = rootLayout.findViewById(ViewIds.pnl_chart_main_value);
        int i;
        for (i = 0; i < mainIndicator.getFormatCount(); i++) {
            try {
                int lineType = mainIndicator.toColorIndex(i);
                int color = ChartRenderer.getThemeColor(lineType);
                String valueText = mainIndicator.formatValue(i, timeScale);
                int trend = mainIndicator.getTrend(i, timeScale);
                TextView valueView = (TextView) chartContainer.getChildAt(i * 2);
                ImageView trendView = (ImageView) chartContainer.getChildAt(i * 2 + 1);
                valueView.setText(valueText);
                valueView.setTextColor(color);
                valueView.setVisibility(View.VISIBLE);
                // A trend of 1 uses the first icon of the line type and -1 uses the second. Any
                // other trend clears the icon.
                if (trend == 1) {
                    trendView.setImageResource(valueIconIds[lineType][0]);
                } else if (trend == -1) {
                    trendView.setImageResource(valueIconIds[lineType][1]);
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
            for (j = 0; j < subChartDataSet.getFormatCount(); j++) {
                try {
                    int lineType = subChartDataSet.toColorIndex(j);
                    int color = ChartRenderer.getThemeColor(lineType);
                    String subChartValue = subChartDataSet.formatValue(j, timeScale);
                    int trend = subChartDataSet.getTrend(j, timeScale);
                    TextView valueView = (TextView) subValueView.getChildAt(j * 2);
                    ImageView subChartIcon = (ImageView) subValueView.getChildAt(j * 2 + 1);
                    // HTML values keep the colors in their markup, so the theme color is applied
                    // only to plain values.
                    if (subChartDataSet.isHidden(j)) {
                        valueView.setText(Html.fromHtml(subChartValue));
                    } else {
                        valueView.setText(subChartValue);
                        valueView.setTextColor(color);
                    }

                    valueView.setVisibility(View.VISIBLE);
                    if (trend == 1) {
                        subChartIcon.setImageResource(valueIconIds[lineType][0]);
                    } else if (trend == -1) {
                        subChartIcon.setImageResource(valueIconIds[lineType][1]);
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
    public void onSettingChanged(int command, int ... args) {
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
            ViewGroup layoutView = rootLayout.findViewById(ViewIds.pnl_chart_dn);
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
            // The stored state is keyed by the indicator name plus the bar type and
            // techParamSuffix joined by "_", so bar type 2 gives a key beginning "2_". The params are
            // loaded and then set back on the indicator before the legend is refreshed.
            chartConfig.loadChartState(indicatorParams.getKey(), String.valueOf(requestParams.barType) + "_"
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
    private RelativeLayout chartRoot;
    private ChartSelection savedTimeScale = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the standalone page sets up orientation here. Landscape also hides the action bar.
        if (!chartVisible) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                uiHandler.sendEmptyMessage(6);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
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
                    getSupportActionBar().show();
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
                    getSupportActionBar().hide();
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
                        dialog.showInContainer(dialogView);
                    } else {
                        // Without a popup container, the dialog is anchored to the button at 70%
                        // by 80% of the root. For example, a 1080x1920 root gives 756x1536.
                        dialog.showAsPopup(v, (int) (rootLayout.getWidth() * 0.7), (int) (rootLayout.getHeight() * 0.8));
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
                    dialog.showInContainer(dialogView);
                } else {
                    dialog.showAsPopup(v, (int) (rootLayout.getWidth() * 0.7), (int) (rootLayout.getHeight() * 0.8));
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
                Bundle config = new Bundle();
                config.putParcelable("stkItem", stockItem);
                config.putParcelableArrayList("ItemSet", itemSet);
                config.putInt("ItemPosition", chartIndex);
                if (chartVisible) {
                    config.putBoolean("IsStockDetailFrame", true);
                }
                bd.putBundle("Config", config);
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
                Bundle config = new Bundle();
                config.putParcelable("stkItem", stockItem);
                config.putParcelableArrayList("ItemSet", itemSet);
                config.putInt("ItemPosition", chartIndex);
                if (chartVisible) {
                    config.putBoolean("IsStockDetailFrame", true);
                }
                bd.putBundle("Config", config);
                functionHost.doFunctionEvent(bd, 100, getParentFragment());

                AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
            } else if (v.getId() == IdRes2.panel_data_box) {
                if (chartMode == 3) {
                    selectIndex(-1);
                    // In chart mode 3, the cursor index and the touch listener's cursor state are
                    // reset together.
                    touchListener.controller.reset(true);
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
            functionHost.setBottomMenuEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            chartReady = false;
            functionHost.setBottomMenuEnable(false);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(getId(), this).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateTypeIndex = args.getInt("d_type");
        typeIndex = args.getInt("f_type");
        pendingAgentCode = args.getString("point");
        pageName = "TechniqueDiagram";
        // The cache is enabled only when the property is exactly "Y". A missing property counts as
        // "N".
        cacheEnabled = "Y".equals(appConfig.getProperty("TechDiagramEnableCache",
                                                        "N"));
        messageProps = ChartResources.getProperties(activity);
        refreshHandler = new RefreshHandler();
        requestParams = new FrequencyConfig();
        uiHandler = new UiHandler();
        chartVisible = isComposite;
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
        if (isNewStockDetail) {
            chartVisible = false;
        }
        chartConfig = new TechChartConfig(activity);
        chartConfig.loadParams();
        techParamSuffix = UserKeyProvider.getUserKey();
        requestParams.setFrequency(6);

        if (stockItem != null && stockItem.marketType != null) {
            String type = stockItem.type;
        }
        // Restores the rotate flag written by onSaveInstanceState.
        if (savedInstanceState != null) {
            chartReady = savedInstanceState.getBoolean("Rotate");
        }
        if (CommonInfo.showMode == 0) {
            functionHost.setBottomMenuEnable(false);
        }
        // The "TD" cache is opened and closed under the same cacheEnabled flag.
        if (cacheEnabled) {
            diskCache = CacheUtils.openCache(activity, "TD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!isComposite) {
            functionHost.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }
        touchListener.setScrollCallback(new OnTouchListenerImp1.ScrollCallback() {
            @Override
            public void onScroll(boolean enabled) {
                notifyScrollEnabled(enabled);
            }
        });

        if (CommonInfo.showMode == 1) {
            currentIndex = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            // Any failure while updating the parent is ignored, including a parent that is not a
            // StockDetailFragment.
            try {
                ((StockDetailFragment) getParentFragment())
                        .selectItem(currentIndex);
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
            if (CommonInfo.isNewOneMode && isComposite) {
                subChartVisible = new boolean[]{true, false, false};
            } else {
                subChartVisible = new boolean[]{true, true, true};
            }
        } else {
            if (CommonInfo.showMode == 2) {
                if (isComposite) {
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
        if (!isComposite) {
            isAddCacheData = true;
            super.onCreateView(inflater, container, savedInstanceState);
            functionHost.setBottomMenuEnable(false);
        }
        chartConfig.loadParams();
        destroyed = false;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }

        initViews();

        if (!isComposite) {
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
        if (!isComposite) {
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
                getSupportActionBar().show();
                return true;
            } else {
                if (isNewStockDetail) {
                    return super.onKeyDown(keyCode, event);
                }
                if (CommonInfo.showMode == 0) {
                    getSupportActionBar().show();
                    getFragmentManager().popBackStack();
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
        ForegroundMonitor.getInstance().setActive(false);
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
        ForegroundMonitor.getInstance().setActive(true);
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
	static private final int FINISH = 100001;
	static private final int LOAD_CHART_DATA = 100004;
	static private final int SHOW_CHART_DATA = 100005;
	
	private static int instanceIndex = 0;
	private TextView agentName;
	private boolean viewCreated = false;
	private FuturesNumberChartView futuresChartView = null;
	private int lastCommand = -1;
	private String dataCountText = String.valueOf(300);
	private String refreshIntervalText = String.valueOf(refreshInterval);
	/**
	 * Sized to match the seven entries of periodNames.
	 */
	private String[] periodCodes = new String[7];
	
	public class FrequencyConfig {
		private ChartData.Frequency frequency = ChartData.Frequency.Minute;
		int barType = 0;
		private String code = null;
		private String numericCode = null;
		private String compositeCode = null;
		private String normalCodes = null;
		private String revertCodes = null;
		private int mode = 0;
		private String revertFlag="N";
		/**
		 * Defaults to type 6, daily bars.
		 */
		private FrequencyConfig() {
			setFrequency(6);
		}
		
		/**
		 * Every field is cleared first, so an unknown type returns false with code empty,
		 * frequency null and mode still set to the given type. Types 0 to 5 are intraday and leave
		 * compositeCode empty. Types 6 to 8 and 9 to 11 share codes, differing only in revertFlag
		 * "N" or "Y".
		 */
		public boolean setFrequency(int type) {
			code = "";
			numericCode = "";
			compositeCode = "";
			frequency = null;
			this.mode = type;
			switch(type) {
			case 0:
				code = "N1";
				numericCode = "1";
				messageProps.getProperty("TIME_MINUTE");
				this.frequency = ChartData.Frequency.Minute;
				barType = 0;
				revertFlag="N";
				this.normalCodes = "0401,0402,0403,0404,0405,0406,0407,0488";
				this.revertCodes = "0701,0702,0703,0704,0705,0706,0707,0788";
				break;
			case 1:
				code = "N3";
				numericCode = "9";
				messageProps.getProperty("TIME_THREE_MINUTE");
				this.frequency = ChartData.Frequency.ThreeMinute;
				barType = 8;
				revertFlag="N";
				this.normalCodes = "0481,0482,0483,0484,0485,0486,0487";
				this.revertCodes = "0781,0782,0783,0784,0785,0786,0787";
				break;
			case 2:
				code = "N5";
				numericCode = "2";
				messageProps.getProperty("TIME_FIVE_MINUTE");
				this.frequency = ChartData.Frequency.FiveMinute;
				barType = 4;
				revertFlag="N";
				this.normalCodes = "0411,0412,0413,0414,0415,0416,0417";
				this.revertCodes = "0711,0712,0713,0714,0715,0716,0717";
				break;
			case 3:
				code = "N15";
				numericCode = "3";
				messageProps.getProperty("TIME_QUARTER");
				this.frequency = ChartData.Frequency.QuarterHour;
				barType = 5;
				revertFlag="N";
				this.normalCodes = "0421,0422,0423,0424,0425,0426,0427";
				this.revertCodes = "0721,0722,0723,0724,0725,0726,0727";
				break;
			case 4:
				code = "N30";
				numericCode = "4";
				messageProps.getProperty("TIME_HALF_HOUR");
				this.frequency = ChartData.Frequency.HalfHour;
				barType = 6;
				revertFlag="N";
				this.normalCodes = "0431,0432,0433,0434,0435,0436,0437";
				this.revertCodes = "0731,0732,0733,0734,0735,0736,0737";
				break;
			case 5:
				code = "N60";
				numericCode = "5";
				messageProps.getProperty("TIME_HOUR");
				this.frequency = ChartData.Frequency.Hour;
				barType = 7;
				revertFlag="N";
				this.normalCodes = "0441,0442,0443,0444,0445,0446,0447";
				this.revertCodes = "0741,0742,0743,0744,0745,0746,0747";
				break;
			case 6:
				code = "D";
				numericCode = "6";
				compositeCode = "D";
				messageProps.getProperty("TIME_DAY_COMPOSITE");
				this.frequency = ChartData.Frequency.Day;
				barType = 1;
				revertFlag="N";
				this.normalCodes = "0451,0453,0454,0455,0456,0457";
				this.revertCodes = null;
				break;
			case 7:
				code = "W";
				numericCode = "7";
				compositeCode = "W";
				messageProps.getProperty("TIME_WEEK_COMPOSITE");
				this.frequency = ChartData.Frequency.Week;
				barType = 2;
				revertFlag="N";
				this.normalCodes = "0461,0463,0464,0465,0466,0467";
				this.revertCodes = null;
				break;
			case 8:
				code = "M";
				numericCode = "8";
				compositeCode = "M";
				messageProps.getProperty("TIME_MONTH_COMPOSITE");
				this.frequency = ChartData.Frequency.Month;
				barType = 3;
				revertFlag="N";
				this.normalCodes = "0471,0473,0474,0475,0476,0477";
				this.revertCodes = null;
				break;
			case 9:
				code = "D";
				numericCode = "6";
				compositeCode = "D";
				messageProps.getProperty("TIME_REVERT_DAY");
				this.frequency = ChartData.Frequency.Day;
				barType = 1;
				revertFlag="Y";
				this.normalCodes = "0451,0453,0454,0455,0456,0457";
				this.revertCodes = null;
				break;
			case 10:
				code = "W";
				numericCode = "7";
				compositeCode = "W";
				messageProps.getProperty("TIME_REVERT_WEEK");
				this.frequency = ChartData.Frequency.Week;
				barType = 2;
				revertFlag="Y";
				this.normalCodes = "0461,0463,0464,0465,0466,0467";
				this.revertCodes = null;
				break;
			case 11:
				code = "M";
				numericCode = "8";
				compositeCode = "M";
				messageProps.getProperty("TIME_REVERT_MONTH");
				this.frequency = ChartData.Frequency.Month;
				barType = 3;
				revertFlag="Y";
				this.normalCodes = "0471,0473,0474,0475,0476,0477";
				this.revertCodes = null;
				break;
			default:
				return false;
			}
			return true;
		}
	}
	
	public class DataCallback implements TelegramCallback {
		private STKItem stock;
		private ChartView chart;
		private TechFormula typeInfo;
		private boolean cancelled=false;
		
		private ChartDataTable chartSeries;

		private int requestId;
		
		public DataCallback (
				STKItem stock, 
				ChartView chart, 
				TechFormula type) {
			new SimpleDateFormat("yyyyMMdd");
			this.chartSeries = null;
			this.requestId = -1;
			this.stock = stock;
			this.chart = chart;
			this.typeInfo = type;
		}
		
		private void requestData(
				String label, 
				String period,
				long rStart,
				long rEnd) {
			// A request goes out only when pendingPeriod is a valid index into agentDataList.
			// Otherwise nothing is sent and chartSeries keeps its current value.
			if(pendingPeriod>-1&&agentDataList!=null&&
					agentDataList.size()>pendingPeriod){
				String startdt=String.valueOf(rStart);
				// Times longer than seven digits keep only their leading eight digits, so a
				// twelve-digit bar time is sent as eight digits.
				if(String.valueOf(rStart).length()>7){
					startdt=String.valueOf(rStart).substring(0, 8);
					
				}
				String enddt=String.valueOf(rEnd);
				if(String.valueOf(rEnd).length()>7){
					enddt=String.valueOf(rEnd).substring(0, 8);
				}
				String api=RDXTelegram.buildStkTypeUrl("SpCMPoint", stockItem.code, "18")+
						"&point="+agentDataList.get(pendingPeriod).agentCode +
						"&start="+startdt+
						"&end="+enddt;
				
				chartSeries = null; 
				requestId = RDXTelegram.sendGetRequest(api, this);
			}
		}
		
		public void cancel(){
			cancelled=true;
		}
		
		/**
		 * Formulas with maxPoint 1 are supported only in modes 6 and 9, maxPoint 2 only in modes 8
		 * and 11, and maxPoint 3 only in modes 6 to 11. In any other mode the chart is told the
		 * formula is unsupported and no request is made.
		 */
		public void showChart(int index) {
			if(typeInfo.maxPoint==1&&requestParams.mode!=6&&requestParams.mode!=9){
				chart.setNeedShowSupport(typeInfo.maxPoint);
				return ;
			}
			if(typeInfo.maxPoint==2&&requestParams.mode!=8&&requestParams.mode!=11){
				chart.setNeedShowSupport(typeInfo.maxPoint);
				return ;				
			}

			if(typeInfo.maxPoint==3&&requestParams.mode!=6&&requestParams.mode!=9&&
					requestParams.mode!=7&&
					requestParams.mode!=10&&
					requestParams.mode!=8&&requestParams.mode!=11){
				chart.setNeedShowSupport(typeInfo.maxPoint);
				return ;
			}
			
			
			// With no agents, the agent label shows a fixed message and an empty table marked as
			// having no data is displayed.
			if(agentDataList==null||agentDataList.size()==0){
				agentName.setText("\u6b64\u5546\u54c1\u4e0d\u652f\u63f4");
				chartSeries=new ChartDataTable(requestParams.frequency,stock.code,typeInfo.paramCount);
				chartSeries.setHasData(false);
				chart.setData(chartSeries);
				uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
				return ;
			}
			final ChartDataSet cs=chartData;
			if(cs!=null){
				chartSeries = null;
				// The request covers the start and end times of the main chart's first entry.
				requestData(typeInfo.shortName, requestParams.compositeCode, cs.getItem(0).startTime, cs.getItem(0).endTime);
			}
		}
 
		@Override
		public void callback(Response response) {
			
			final ChartDataSet cs = chartData;
			// Once cancel() has run, no later response touches the chart.
			if(cancelled){
				return;
			}
			// Responses whose id differs from the latest request are dropped, so a slow earlier
			// reply cannot overwrite newer data.
			if(response.requestId!=requestId){
				return ;
			}
			// A non-zero status or error code is ignored without notifying the UI.
			if (response.status == 0 && 
					response.errorCode == 0) {
				
				try {
					JSONObject jsonObject = new JSONObject(response.text);
					// If the main chart has no data there is nothing to align against, so the
					// response is ignored.
					if(chartData!=null){
						if(jsonObject.length()!=0&&jsonObject.getJSONObject("root").getString("rc").equals("000")){
							// Only the first successful response builds the table; showChart and
							// requestData reset chartSeries to null before each new request.
							if(chartSeries==null){
								chartSeries=new ChartDataTable(requestParams.frequency, stock.code, typeInfo.paramCount);
								JSONArray js= jsonObject.getJSONObject("root").getJSONArray("item");
								int i = 0;
								int j = 0;
								long ci = 0;
								long itime=0;
								long atime=0;
								int leng=js.length();
								int chartlen=cs.size();
								// Align agent points with chart bars by time; bars without a point get an empty entry.
								while (i < chartlen) {
									ci = cs.getTime(i);
									if(j<leng){
										itime=ci;
										JSONObject jj=js.getJSONObject(j);
										atime=Long.parseLong(jj.getString("a"));
										// An eight-digit point time is scaled by 10000 to match
										// the longer bar times; for example 12345678 becomes
										// 123456780000. Longer point times are compared as they
										// are.
										if(jj.getString("a").length()==8){
											atime=atime*10000;
										}
									}else{
										// Once the points run out, atime is set one past the bar
										// time so every remaining bar takes the empty-entry
										// branch.
										atime=ci+1;
										itime=ci;
									}
									if (itime== atime) {
										JSONObject jj=js.getJSONObject(j);
										chartSeries.addRow(ci,jj);
										i++;
										j++;
									} else if (itime< atime) {
										chartSeries.addEntry(ci,null);
										i++;
									} else {
										j++;
									}
								}
								chart.setData(chartSeries);
								ChartSelection timeScale=mainChart.getTimeScale();
								chart.setTimeScale(timeScale);
								uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
							}
							
							
						}else{
							chartSeries=new ChartDataTable(requestParams.frequency,stock.code,typeInfo.paramCount);
							chartSeries.setHasData(false);
							chart.setData(chartSeries);
							uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					// A reply that carries only an "RC:500" or "RC: 500" text is shown as an empty
					// chart rather than an error. Any other parse failure posts FINISH with the
					// generic data error message.
					if(response.data==null&&response.message==null&&
							(response.text.contains("RC:500")||response.text.contains("RC: 500"))){
						chartSeries=new ChartDataTable(requestParams.frequency,stock.code,typeInfo.paramCount);
						chartSeries.setHasData(false);
						chart.setData(chartSeries);
						uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
					}else{
						uiHandler.sendMessage(uiHandler.obtainMessage(FINISH, messageProps.getProperty("GET_DATA_ERROR")));
					}
					
				}
			}
			
		}
		@Override
		public void callbackTimeout() {
			progressHelper.dismissProgressDialog();
			uiHandler.sendMessage(uiHandler.obtainMessage(FINISH, messageProps.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
		}
	}
	private boolean gestureEnabled=false;
	
	@Override
	public void pushStock(STKItem current,
			STKItem last) {
		
		stockItem = current;
		// dataReady requires the market check to pass and cBuy to be non-null, non-empty and not
		// "1".
		dataReady = CommonUtility.isMarketTen(activity, current) && null != stockItem.cBuy
				&& !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1");
		// Chart text config is updated before LOAD_CHART_DATA is posted, so the load sees the new
		// stock's settings.
		ChartText.setConfig(
				dataReady, 
				stockItem);

		uiHandler.sendMessage(uiHandler.obtainMessage(LOAD_CHART_DATA, stockItem));
	}

	@Override
	public void setSTKItem(STKItem current) {
		stockItem = current;
		dataReady = CommonUtility.isMarketTen(activity, current) && null != current.cBuy
				&& !current.cBuy.equals("") && !current.cBuy.equals("1");
		ChartText.setConfig(
				dataReady, 
				current);
		
		reloadStockView();
		
		// Any zoom or pan state from the previous stock is reset after the view reloads.
		if(touchListener != null) {
			touchListener.controller.reset(true);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Gesture state is reset when the page is hidden, so a half-finished touch does not carry
		// over.
		if (!isVisibleToUser) {
			OnTouchListenerImp1.Controller controller = touchListener.controller;
			if(controller != null) {
				controller.reset(true);
			}
		}
	}
	
	/**
	 * Returns opaque ARGB: green when the price rose, red when it fell, yellow when unchanged.
	 */
	private int priceColor(double nowPrice, double prevPrice) {
		if(nowPrice > prevPrice) {
			return 0xff00ff00;
		} else if(nowPrice < prevPrice) {
			return 0xffff0000;
		} else {
			return 0xffffff00;
		}
	}
	
	@Override
	public void onValueScaleWidthChanged(int event) {
	}
	
	@Override
	public void refreshData() {
	}
    
	protected class ChartTypeAdapter extends BaseAdapter{

		String[] items ;
		int selcted ;
		String prefix = "";
		public ChartTypeAdapter(String[] list,boolean displayIndicator){
		super();
		items = list;
		// Initial highlight is taken from the outer typeIndex when the adapter is built.
		selcted = typeIndex ;
		}
		

		@Override
		public int getCount() {
		    return items.length;
		}

		@Override
		public Object getItem(int position) {
		    return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
			    v = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_left_right_no_padding, parent,false);
			}
			
			TextView tv=v.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, textSizeDp));
			tv.setText(prefix + items[position]);
			
			if(position == selcted){
			    tv.setBackgroundColor(-15954994);
			}else{
			    tv.setBackgroundColor(-13815242);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // Tapping the already-selected row does nothing and issues no request.
				    if(selcted == position){
				    	return;
				    }
				    
			    	selcted = position ;
				    // Changing the chart type falls back to the first agent.
				    pendingPeriod=0;
					typeIndex = position;
					
					typePopup.dismiss();
					ftypeView.setText(indicatorNames[typeIndex]);			

					// Types 9 to 13 pin the period to index 5 and dim the period selector with its
					// arrow removed. Other types restore it.
					if (typeIndex>=9&&typeIndex<=13) {
						dateTypeIndex=5;
						dateTypeText.setText(periodNames[dateTypeIndex]);
						dateTypeText.setAlpha(0.3f);
						dateTypeText.setCompoundDrawables(null, null, null, null);
					}else{
						dateTypeText.setAlpha(1.0f);
						dateTypeText.setCompoundDrawables(null, null, dateOpenArrowDrawable, null);
					}
					requestAgentData();
				}
			});
			return v;
		}
		
	}
	
	//popupwindow
	protected class DateTypeListAdapter extends BaseAdapter{

		String[] items ;
		String prefix = "";
		public DateTypeListAdapter(String[] list,boolean displayIndicator){
		super();
		items = list;

		}
		

		@Override
		public int getCount() {
		    return items.length;
		}

		@Override
		public Object getItem(int position) {
		    return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
			    v = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_left_right_no_padding, parent,false);
			}
			
			TextView tv=v.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, textSizeDp));
			tv.setText(prefix + items[position]);
			
			// Highlight reads the outer dateTypeIndex directly, so it follows changes made by the
			// type adapter.
			if(position == dateTypeIndex){
			    tv.setBackgroundColor(-15954994);
			}else{
			    tv.setBackgroundColor(-13815242);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    if(dateTypeIndex == position){
				    	return;
				    }

				    
					dateTypeIndex = position;
					
					// Changing the period also falls back to the first agent.
					pendingPeriod=0;
					dateTypeIndex = position;
					
					dateTypePopup.dismiss();
					dateTypeText.setText(periodNames[dateTypeIndex]);
					
					requestAgentData();
				}
			});
			return v;
		}
		
	}	
	
	
	protected class AgentAdapter extends BaseAdapter{
		String prefix = "";
		ArrayList<NativeCMPointTechAgentData> agents;
		int selected;
		public AgentAdapter(ArrayList<NativeCMPointTechAgentData> agents,boolean displayIndicator){
			this.agents = agents;
			// Initial highlight is the agent index current when the adapter is built.
			this.selected = pendingPeriod;
		}
		@Override
		public int getCount() {
			return agents.size();
		}

		@Override
		public Object getItem(int position) {
		    return agents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
			    v = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_left_right_no_padding, parent,false);
			}
			
			TextView tv=v.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, textSizeDp));
			tv.setText(prefix + agents.get(position).agentName);
			
			if(position == selected){
			    tv.setBackgroundColor(-15954994);
			}else{
			    tv.setBackgroundColor(-13815242);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    if(selected == position){
				    	return;
				    }
				    selected = position;
				    // pendingPeriod is updated before message 10 is posted, so the handler sees
				    // the new agent.
				    pendingPeriod=position;
				    uiHandler.sendEmptyMessage(10);	
				    agentPopup.dismiss();
				}
			});
			return v;
		}
		
	}

	/**
	 * Routes touch gestures by view id to chart scrolling, zooming, point selection, panel
	 * resizing and stock flipping.
	 */
	private class ChartGestureListener implements OnTouchListenerImp1.GestureListener {
		/**
		 * -1 means no drag is in progress.
		 */
		private int dragAnchor = -1;
		long lastClickTime = 0L;
		long firstClickTime = 0L;

		@Override
		public boolean onDrag(View view, float xDown, float yDown, float xUp, float yUp) {
			// With the chart visible, swipes are ignored unless a point is being selected.
			if (chartVisible && chartMode != 3) {
				return false;
			}
			int id = view.getId();
			refreshHandler.markActivity();
			// Dragging one of these three panels resizes the lower chart panel to its current
			// height minus yUp.
			if (id != ViewIds.pnl_time && id != ViewIds.pnl_space && id != ViewIds.pnl_chart_sub1_ctrl) {
				if (id == ViewIds.chart_full) {
					// keep the touched index in the middle of the main chart
					int start = mainChartInfo.getRangeStart();
					// Half the visible span. With start 100 and end 160 the offset is 30, so
					// tapping index 500 makes the new start 470.
					int offset = (mainChartInfo.getRangeEnd() - start) / 2;
					int index = overlayChart.getIndexAtX(xUp, yUp);
					mainChart.setIndexStart(index - offset);
					syncTimeScale();
					return true;
				}
				// && binds tighter than ||, so the main chart always enters here. Sub-charts enter
				// only in selection mode or when gestures are off.
				if (id == ViewIds.chart_main || (id == ViewIds.chart_sub1 || id == ViewIds.chart_sub2 || id == ViewIds.chart_sub3)
						&& (chartMode == 3 || !gestureEnabled)) {
					if (chartMode == 3) {
						int index = mainChart.getIndexAtX(xUp, yUp);
						if (index != -1) {
							ChartSelection timeScale = mainChart.getTimeScale();
							int start = timeScale.anchor;
							// Clamp the selection into the visible range [startIndex, endIndex].
							if (index < start) {
								index = start;
							}
							int end = timeScale.offset;
							int clamped = index > end ? end : index;
							selectIndex(clamped);
						}
					} else if (chartData != null) {
						// repeated drags within a second move the chart faster, up to 4 times
						long currentTime = System.currentTimeMillis();
						long interval = currentTime - lastClickTime;
						float multiplier = 4.0F;
						float value = 1.0F;
						// A drag less than 1000 ms after the previous one continues the series. A
						// slower drag starts a new series at normal speed.
						if (interval < 1000L) {
							// Elapsed time is divided as longs, so the ratio moves in whole steps:
							// 1999 ms gives 0 and the multiplier stays 1, 4500 ms gives 2, and
							// 10000 ms gives 5, which is capped at 4.
							float ratio = (currentTime - firstClickTime) / 2000L;
							if (!(ratio < 1.0F)) {
								value = ratio;
							}
							if (!(value > 4.0F)) {
								multiplier = value;
							}
						} else {
							firstClickTime = currentTime;
							multiplier = 1.0F;
						}
						lastClickTime = currentTime;
						ChartSelection timeScale = mainChart.getTimeScale();
						// Pixel distance becomes an item count. With itemWidth 10, a 50 px drag to
						// the left and multiplier 2, the offset is 10 items forward. The cast
						// truncates toward zero.
						int offset = (int) ((xDown - xUp) / timeScale.step * multiplier);
						// The anchor is taken once per drag, because xDown is the gesture's start
						// and the offset is the whole distance. onUp and onFling reset it to -1.
						if (dragAnchor == -1) {
							dragAnchor = timeScale.anchor;
						}
						int indexStart = dragAnchor + offset;
						mainChart.setIndexStart(indexStart);
						syncTimeScale();
					}
					return false;
				}
			} else {
				// resize the lower chart panel
				int height = (int) (((ViewGroup) ((ViewGroup) rootLayout.findViewById(ViewIds.pnl_chart))
						.findViewById(ViewIds.pnl_chart_dn)).getHeight() - yUp);
				layoutCharts(height);
			}
			return false;
		}

		@Override
		public boolean onScale(View view, float scale, int count) {
			refreshHandler.markActivity();
			// A pinch needs at least one counted step.
			if (count < 1) {
				return false;
			}
			if (view.getId() != ViewIds.chart_main && view.getId() != ViewIds.chart_sub1 && view.getId() != ViewIds.chart_sub2
					&& view.getId() != ViewIds.chart_sub3) {
				return false;
			}
			return zoomChart(scale, count);
		}

		@Override
		public boolean onLongPress(View view, float x, float y) {
			refreshHandler.markActivity();
			if (view.getId() != ViewIds.chart_main && view.getId() != ViewIds.chart_sub1 && view.getId() != ViewIds.chart_sub2
					&& view.getId() != ViewIds.chart_sub3) {
				return false;
			}
			if (dataPanel != null && dataPanel.getVisibility() == View.VISIBLE) {
				dataPanel.setVisibility(View.GONE);
			}
			// A long press in selection mode clears the selection. Otherwise it selects the index
			// under the finger, or the last visible index when there is none.
			if (chartMode == 3) {
				selectIndex(-1);
			} else {
				if (touchListener != null) {
					touchListener.setTouchMode(3);
				}
				int index = mainChart.getIndexAtX(x, y);
				if (index == -1) {
					selectIndex(mainChart.getTimeScale().offset);
				} else {
					selectIndex(index);
				}
			}
			if (touchListener.modeListener != null) {
				touchListener.modeListener.onModeChanged(false);
			}
			return true;
		}

		@Override
		public boolean onSingleTap(View view, float x, float y) {
			refreshHandler.markActivity();
			int id = view.getId();
			if (id == ViewIds.pnl_header) {
				// click header panel
				headerCollapsed = !headerCollapsed;
				// The stock panel is shown while the flag is true.
				rootLayout.findViewById(ViewIds.pnl_stock).setVisibility(headerCollapsed ? View.VISIBLE : View.GONE);
				view.setSelected(headerCollapsed);
				return true;
			}
			int chartMain = ViewIds.chart_main;
			if (view.getId() != chartMain && view.getId() != ViewIds.chart_sub1 && view.getId() != ViewIds.chart_sub2
					&& view.getId() != ViewIds.chart_sub3) {
				if (view.getId() == ViewIds.chart_full) {
					int start = mainChartInfo.getRangeStart();
					int offset = (mainChartInfo.getRangeEnd() - start) / 2;
					int index = overlayChart.getIndexAtX(x, y);
					mainChart.setIndexStart(index - offset);
					syncTimeScale();
					return true;
				}
				if (view.getId() == ViewIds.panel_setup_bar) {
					return true;
				}
				if (view.getId() == ViewIds.cmpoint_function_layout) {
					return true;
				}
				if (view.getId() == ViewIds.pnlTopInfoBar) {
					return true;
				}
			} else {
				if (chartVisible) {
					if (view.getId() == ViewIds.chart_sub1) {
						if (chartMode == 3) {
							// Taps on the rightmost axisWidth pixels (the value axis) never select
							// a point.
							if (x < view.getWidth() - mainChart.valueScaleWidth) {
								int index = mainChart.getIndexAtX(x, y);
								if (index != -1) {
									selectIndex(index);
								}
							}
						} else {
							byte type = chartConfig.getNextSubFormula(chartConfig.chartSub1);
							if (type != -1) {
								chartConfig.chartSub1 = type;
								updateSubChart(0, (byte) 79);
								updateChartLayout();
							}
						}
					} else if (view.getId() == ViewIds.chart_sub2) {
						if (chartMode == 3) {
							if (x < view.getWidth() - mainChart.valueScaleWidth) {
								int index = mainChart.getIndexAtX(x, y);
								if (index != -1) {
									selectIndex(index);
								}
							}
						} else {
							byte type = chartConfig.getNextSubFormula(chartConfig.chartSub2);
							if (type != -1) {
								chartConfig.chartSub2 = type;
								updateSubChart(1, chartConfig.chartSub2);
								updateChartLayout();
							}
						}
					} else if (view.getId() == ViewIds.chart_sub3) {
						byte type = chartConfig.getNextSubFormula(chartConfig.chartSub3);
						if (type != -1) {
							chartConfig.chartSub3 = type;
							updateSubChart(2, chartConfig.chartSub3);
							updateChartLayout();
						}
					} else if (CommonInfo.showMode == 2 && selectedIndex == 2 && view.getId() == chartMain) {
						if (chartMode == 3 && x < view.getWidth() - mainChart.valueScaleWidth) {
							int index = mainChart.getIndexAtX(x, y);
							if (index != -1) {
								selectIndex(index);
							}
						}
					} else if (CommonInfo.showMode == 2 && selectedIndex != 2 && view.getId() == chartMain
							&& chartMode == 3 && x < view.getWidth() - mainChart.valueScaleWidth) {
						int index = mainChart.getIndexAtX(x, y);
						if (index != -1) {
							selectIndex(index);
						}
					}
					return false;
				}
				// Left of the value axis: select, switch mode or cycle the sub-chart type. On the
				// axis: open the parameter dialog.
				if (x < view.getWidth() - mainChart.valueScaleWidth) {
					if (chartMode == 3) {
						int index = mainChart.getIndexAtX(x, y);
						if (index != -1) {
							selectIndex(index);
						}
					} else if (view.getId() == chartMain) {
						if (!chartVisible) {
							// A main-chart tap toggles mode 2 off. Mode 2 is entered only with the
							// header expanded or in portrait orientation.
							if (chartMode == 2) {
								chartMode = 0;
								updateChartLayout();
							} else if (!headerCollapsed || activity.getRequestedOrientation() == 1) {
								chartMode = 2;
								updateChartLayout();
							}
						}
					} else if (view.getId() != ViewIds.chart_sub1) {
						if (view.getId() == ViewIds.chart_sub2) {
							if (!chartVisible) {
								byte type = chartConfig.getNextSubFormula(chartConfig.chartSub2);
								if (type != -1) {
									chartConfig.chartSub2 = type;
									updateSubChart(1, chartConfig.chartSub2);
									refreshChartValues();
								}
							}
						} else if (view.getId() == ViewIds.chart_sub3 && !chartVisible) {
							byte type = chartConfig.getNextSubFormula(chartConfig.chartSub3);
							if (type != -1) {
								chartConfig.chartSub3 = type;
								updateSubChart(2, chartConfig.chartSub3);
								refreshChartValues();
							}
						}
					}
				} else if (!chartVisible) {
					// tap on the value axis: open the indicator parameter dialog
					int viewId = view.getId();
					IndicatorParams params = null;
					String title = "";
					TechChartConfig.TechFormula techParam;
					int dialogType;
					int subMode;
					// Dialog types are 6, 8 and 10 for the main chart, sub-chart 2 and sub-chart
					// 3. The title is "techTitle-indicatorName", or just the name when the tech
					// title is null.
					if (viewId == chartMain) {
						techParam = chartConfig.findFormula(chartConfig.chartMain);
						if (mainIndicator != null) {
							params = mainIndicator.getParams();
							StringBuilder builder = new StringBuilder();
							if (techParam.group != null) {
								title = techParam.group + "-";
							}
							title = builder.append(title).append(mainIndicator.getName()).toString();
						}
						dialogType = 6;
						subMode = 0;
					} else {
						if (view.getId() == ViewIds.chart_sub1) {
							// Sub-chart 1 has no parameter dialog.
							return false;
						}
						if (view.getId() == ViewIds.chart_sub2) {
							subMode = subChartModes[1];
							techParam = chartConfig.findFormula(chartConfig.chartSub2);
							if (subChartData[1] != null) {
								params = subChartData[1].getParams();
								StringBuilder builder = new StringBuilder();
								if (techParam.group != null) {
									title = techParam.group + "-";
								}
								title = builder.append(title).append(subChartData[1].getName()).toString();
							}
							dialogType = 8;
						} else if (view.getId() == ViewIds.chart_sub3) {
							subMode = subChartModes[2];
							techParam = chartConfig.findFormula(chartConfig.chartSub3);
							if (subChartData[2] != null) {
								params = subChartData[2].getParams();
								StringBuilder builder = new StringBuilder();
								if (techParam.group != null) {
									title = techParam.group + "-";
								}
								title = builder.append(title).append(subChartData[2].getName()).toString();
							}
							dialogType = 10;
						} else {
							techParam = null;
							title = "";
							dialogType = 0;
							subMode = 0;
						}
					}
					// Views other than the three charts leave techParam null, so no dialog opens.
					// With no indicator params, the dialog gets empty names and values. Its key is
					// "<cycle>_<suffix>", and it is sized at 90% of the root layout.
					if (techParam != null) {
						TechDiagramParamDialog dialog = params == null
								? new TechDiagramParamDialog(activity, StockChartFragment.this, dialogType, subMode, techParam, chartConfig, "", "", title)
								: new TechDiagramParamDialog(activity, StockChartFragment.this, dialogType, subMode, techParam, chartConfig, params.getKey(),
								String.valueOf(requestParams.barType) + "_" + techParamSuffix, params, title, requestParams.barType);
						dialog.showPopup(view, (int) (rootLayout.getWidth() * 0.9), (int) (rootLayout.getHeight() * 0.9));
					}
				}
			}
			return false;
		}

		@Override
		public boolean onTouchUp(View view) {
			if (view.getId() == ViewIds.chart_main || view.getId() == ViewIds.chart_sub1 || view.getId() == ViewIds.chart_sub2
					|| view.getId() == ViewIds.chart_sub3) {
				// The next drag anchors at the start index current at that time.
				dragAnchor = -1;
			}
			return true;
		}

		@Override
		public boolean onFling(View view, float velocityX, float velocityY) {
			// Flings act only while the chart is hidden and gestures are enabled.
			if (!chartVisible && gestureEnabled) {
				refreshHandler.markActivity();
				if (view.getId() != ViewIds.pnl_header) {
					int id = view.getId();
					int chartSub1 = ViewIds.chart_sub1;
					// Flings flip stocks only from the header, or from a sub-chart outside
					// selection mode. Every other view returns false.
					if (id != chartSub1 && view.getId() != ViewIds.chart_sub2 && view.getId() != ViewIds.chart_sub3
							|| chartMode == 3) {
						if (view.getId() == ViewIds.chart_main || view.getId() == chartSub1 || view.getId() == ViewIds.chart_sub2
								|| view.getId() == ViewIds.chart_sub3) {
							dragAnchor = -1;
						}
						return false;
					}
				}
				// flip to the previous or next stock
				if (!headerCollapsed && stockItem != null) {
					rootLayout.findViewById(ViewIds.pnl_header_button);
					// A rightward fling shows the previous item and a leftward or zero one shows
					// the next. flipRequested is set for "next" only in showMode 2.
					if (velocityX > 0.0F) {
						flipRequested = true;
						int showMode = CommonInfo.showMode;
						if (showMode == 2) {
							showPreviousItem();
						} else if (showMode == 1) {
							showPreviousItem();
						}
					} else {
						int showMode = CommonInfo.showMode;
						if (showMode == 2) {
							flipRequested = true;
							showNextItem();
						} else if (showMode == 1) {
							showNextItem();
						}
					}
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(View view, float x, float y) {
			String frame = args.getString("FRAME");
			if (frame == null) {
				refreshHandler.markActivity();
				int id = view.getId();
				int chartMain = ViewIds.chart_main;
				if (id == chartMain) {
					// The main chart switches layout in showMode 2, or in showMode 1 with
					// isNewOneMode, but not while the chart is visible in showMode 2.
					if (chartVisible && CommonInfo.showMode == 2) {
						return false;
					}
					if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
						toggleOrientation();
					} else if (CommonInfo.showMode == 2) {
						toggleOrientation();
					}
				} else {
					for (int i = 0; i < 3; i++) {
						if (subCharts[i] != null && view.getId() == subCharts[i].getId()) {
							// A double tap toggles a sub-chart between modes 2 and 3.
							if (subChartModes[i] == 3) {
								updateSubChartState(i, 2);
							} else {
								updateSubChartState(i, 3);
							}
							return true;
						}
					}
				}
			} else if (CommonInfo.showMode == 2) {
				dataPanel.setVisibility(View.GONE);
				Bundle bundle = new Bundle();
				bundle.putString("FRAME", frame);
				NotificationCenter.instance.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
			}
			return true;
		}

		@Override
		public boolean onScaleEnd(View view, float scale, int count) {
			// As in onPinch, but activity is marked only after the count check.
			if (count < 1) {
				return false;
			}
			refreshHandler.markActivity();
			if (view.getId() != ViewIds.chart_main && view.getId() != ViewIds.chart_sub1 && view.getId() != ViewIds.chart_sub2
					&& view.getId() != ViewIds.chart_sub3) {
				return false;
			}
			return zoomChart(scale, count);
		}

		@Override
		public boolean onTouchDown(View view, float x, float y) {
			return false;
		}
	}
    private int chartState = 0;

    /**
     * Every UI change in this fragment is keyed by msg.what. Codes 1 to 11 are layout and agent
     * work; 1000xx codes are dialogs and chart data.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // After destroy, queued messages are dropped so no view is touched.
            if (StockChartFragment.this.destroyed) {
                return;
            }
            String str;
            switch (msg.what) {
                case 1: {
                    // In agent mode with showMode 2, index 2 hides all sub-charts; any other index
                    // shows only the first.
                    if (StockChartFragment.this.isLandscape() && CommonInfo.showMode == 2) {
                        if (StockChartFragment.this.selectedIndex == 2) {
                            StockChartFragment.this.subChartVisible = new boolean[] {false, false, false};
                            StockChartFragment.this.updateChartLayout();
                        } else {
                            StockChartFragment.this.subChartVisible = new boolean[] {true, false, false};
                            StockChartFragment.this.updateChartLayout();
                        }
                    }
                    StockChartFragment.this.refreshChartLayout();
                    break;
                }
                case 2: {
                    // In landscape only the quote is requested again; otherwise the whole stock
                    // view is reloaded.
                    if (StockChartFragment.this.activity
                            .getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        StockChartFragment.this.requestQuote();
                    } else {
                        StockChartFragment.this.reloadStockView();
                    }
                    break;
                }
                case 3: {
                    // The keys and values here include a trailing space and must match the sender
                    // exactly. A touch-down hides the root layout; any other value shows it.
                    if (StockChartFragment.this.args
                            .getInt("PAGE ") != StockDetailHelper
                            .getFrameTabIndex(StockChartFragment.this.args)) {
                        Bundle tmpBundle = (Bundle) msg.obj;
                        str = tmpBundle.getString("TOUCH ");
                        if (str.equals("TOUCH_DOWN ")) {
                            StockChartFragment.this.rootLayout.setVisibility(View.GONE);
                        } else {
                            StockChartFragment.this.rootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 4: {
                    StockChartFragment.this.chartRoot.setVisibility(View.VISIBLE);
                    break;
                }
                case 5: {
                    // INVISIBLE keeps the chart's layout space, unlike GONE.
                    StockChartFragment.this.chartRoot.setVisibility(View.INVISIBLE);
                    break;
                }
                case 6: {
                    StockChartFragment.this.activity
                            .getWindow()
                            .setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                }
                case 7: {
                    StockChartFragment.this.activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                }
                // msg.obj holds raw bytes to parse. The history controller is created lazily, then
                // asked for history.
                case 8: {
                    try {
                        byte[] data = (byte[]) msg.obj;
                        parseSubChartData(StockChartFragment.this.stockItem.type,
                                StockChartFragment.this.requestParams,
                                StockChartFragment.this.chartData, data);

                        if (StockChartFragment.this.chartController == null) {
                            StockChartFragment.this.chartController = new HistoryTask();
                        }
                        StockChartFragment.this.chartController.requestHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Drop the cached entry, then request the data again
                        CacheUtils.remove(
                                StockChartFragment.this.diskCache, buildChartKey());
                        // The re-request uses refreshInterval2 in agent mode and dailyPeriod
                        // otherwise.
                        StockChartFragment.this.chartController.requestQuote("",
                                StockChartFragment.this.requestParams,
                                StockChartFragment.this.isLandscape() ? StockChartFragment.this.refreshInterval2
                                        : StockChartFragment.this.dailyPeriod);
                    }
                    break;
                }
                case 9: {
                    try {
                        NativeCMPointTechAgentDataSet response =
                                (NativeCMPointTechAgentDataSet) msg.obj;
                        if (response != null && response.agentData != null) {
                            StockChartFragment.this.agentDataList = response.agentData;
                            // The pending agent is resolved to a list index only once, while
                            // pendingPeriod is -1. A match clears pendingAgentCode; no match falls
                            // back to index 0. Example: codes [A, B, C] with pending B gives index
                            // 1.
                            if (StockChartFragment.this.pendingPeriod == -1) {
                                StockChartFragment.this.pendingPeriod = 0;
                                for (int i = 0; i < StockChartFragment.this.agentDataList.size(); i++) {
                                    if (StockChartFragment.this.agentDataList.get(i).agentCode
                                            .equals(StockChartFragment.this.pendingAgentCode)) {
                                        StockChartFragment.this.pendingPeriod = i;
                                        StockChartFragment.this.pendingAgentCode = "";
                                        break;
                                    }
                                }
                            }
                            StockChartFragment.this.agentNameView
                                    .setText(StockChartFragment.this.agentDataList
                                            .get(StockChartFragment.this.pendingPeriod).agentName);
                            // The first sub-chart loads whether or not agent data arrived.
                            StockChartFragment.this.overlayIndicators[0].loadData(0);
                        } else {
                            StockChartFragment.this.overlayIndicators[0].loadData(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same resolution as message 9, but on the agent list already held.
                case 10: {
                    try {
                        if (StockChartFragment.this.pendingPeriod == -1) {
                            StockChartFragment.this.pendingPeriod = 0;
                            for (int i = 0; i < StockChartFragment.this.agentDataList.size(); i++) {
                                if (StockChartFragment.this.agentDataList.get(i).agentCode
                                        .equals(StockChartFragment.this.pendingAgentCode)) {
                                    StockChartFragment.this.pendingPeriod = i;
                                    StockChartFragment.this.pendingAgentCode = "";
                                    break;
                                }
                            }
                        }
                        StockChartFragment.this.agentNameView
                                .setText(StockChartFragment.this.agentDataList
                                        .get(StockChartFragment.this.pendingPeriod).agentName);
                        StockChartFragment.this.overlayIndicators[0].loadData(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 11: {
                    // A fixed label replaces the agent name when no agent data can be shown.
                    StockChartFragment.this.agentNameView.setText("暫緩提供");
                    break;
                }
                // This shows the error text in a dialog and ends the loading state.
                case 100001: {
                    DialogFactory.createMessageDialog(StockChartFragment.this.activity,
                            (String) msg.obj).show();
                    StockChartFragment.this.dismissLoading();
                    break;
                }
                case 100003: {
                    int marketId = MarketCodes.resolveMarket(
                            StockChartFragment.this.stockItem.code);
                    // An unknown market stops here, before chartData is replaced, so the old data
                    // set stays in place.
                    if (marketId == -1) {
                        return;
                    }
                    StockChartFragment.this.chartData = (ChartDataSet) msg.obj;
                    StockChartFragment.this.updateChartLayout();

                    // The previous codes get an update or edit push before the new read push,
                    // unless they equal the fixed default lists. This must run before the last*
                    // fields are overwritten below, because it uses the previous values.
                    if (StockChartFragment.this.lastStockCode != null && StockChartFragment.this.lastCodesA != null &&
                            StockChartFragment.this.lastCodesA.length() > 0 &&
                            !StockChartFragment.this.lastCodesA.equals("0401,0402,0403,0404,0405,0406,0407,0488")) {
                        RDXTelegram.sendTelegram(
                                marketId, RDXTelegram.buildPushCmdUUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.lastCodesA), null, null);
                    }
                    if (StockChartFragment.this.lastStockCode != null && StockChartFragment.this.lastCodesB != null &&
                            StockChartFragment.this.lastCodesB.length() > 0 &&
                            !StockChartFragment.this.lastCodesB.equals("0701,0702,0703,0704,0705,0706,0707,0788")) {
                        RDXTelegram.sendTelegram(
                                marketId, RDXTelegram.buildPushCmdEUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.lastCodesB), null, null);
                    }

                    // Remember what was just read so the next load can send the matching update
                    // and edit pushes.
                    StockChartFragment.this.lastStockCode = StockChartFragment.this.stockItem.code;
                    StockChartFragment.this.lastCodesA = StockChartFragment.this.requestParams.normalCodes;
                    StockChartFragment.this.lastCodesB = StockChartFragment.this.requestParams.revertCodes;
                    RDXTelegram.sendTelegram(
                            marketId, RDXTelegram.buildPushReadUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.requestParams.normalCodes), null, null);
                    // normalCodes is always read. revertCodes is optional and read only when
                    // present.
                    if (StockChartFragment.this.requestParams.revertCodes != null) {
                        RDXTelegram.sendTelegram(
                                marketId, RDXTelegram.buildPushReadUrl(StockChartFragment.this.stockItem.code, StockChartFragment.this.requestParams.revertCodes), null, null);
                    }
                    break;
                }
                // Follow-up only needs the newest bars when the view already sits at them.
                // Example: 100 entries gives lastIndex 99; with activeCount 3 the threshold is 99
                // - 3 + 1 = 97, so isSync holds for offset 97 or more, and the main chart then
                // scrolls by 2. With activeCount 0 or 1, isSync is false and nothing scrolls.
                case 100004: {
                    if (StockChartFragment.this.chartData == null) {
                        return;
                    }

                    // Loading ends only when there is data to draw; a null chartData returns
                    // before it.
                    StockChartFragment.this.dismissLoading();

                    ChartSelection timeScale = StockChartFragment.this.mainChart.getTimeScale();
                    int len = StockChartFragment.this.chartData.size();
                    int lastIndex = len - 1;
                    boolean isSync = StockChartFragment.activeCount > 1 && timeScale.offset - (lastIndex - StockChartFragment.activeCount + 1) > -1;
                    if (StockChartFragment.this.overlayChart != null) {
                        StockChartFragment.this.overlayChart.updateLayers(StockChartFragment.this.chartData, lastIndex);
                    }

                    StockChartFragment.this.mainChart.updateLayers(StockChartFragment.this.chartData, lastIndex);

                    // Update sub-chart data
                    for (int i = 0; i < 3; i++) {
                        if (StockChartFragment.this.subChartModes[i] != 0
                                && StockChartFragment.this.subCharts[i] != null) {
                            StockChartFragment.this.subCharts[i].updateLayers(StockChartFragment.this.chartData, lastIndex);
                        }
                    }

                    // Sub-charts copy the main chart's time scale after the scroll so every panel
                    // stays aligned. In chartMode 3 the selection moves by the same distance the
                    // offset moved.
                    if (isSync) {
                        int offset = timeScale.offset;
                        StockChartFragment.this.mainChart.scrollBy(StockChartFragment.activeCount - 1);
                        ChartSelection refTimeScale = StockChartFragment.this.mainChart.getTimeScale();
                        for (int i = 0; i < 3; i++) {
                            if (StockChartFragment.this.subChartModes[i] != 0
                                    && StockChartFragment.this.subCharts[i] != null) {
                                StockChartFragment.this.subCharts[i].setTimeScale(refTimeScale);
                            }
                        }
                        if (StockChartFragment.this.chartMode == 3) {
                            int distance = refTimeScale.offset - offset;
                            StockChartFragment.this.selectIndex(refTimeScale.index + distance);
                        }
                    }

                    // activeCount is static, so this reset clears it for every instance, not only
                    // this one.
                    StockChartFragment.activeCount = 0;
                    StockChartFragment.this.refreshDataBar();
                    StockChartFragment.this.refreshChartValues();
                    break;
                }
                // This keeps the time scales aligned, then redraws the posted chart and each
                // active sub-chart.
                case 100005: {
                    StockChartFragment.this.dismissLoading();

                    StockChartFragment.this.syncTimeScale();
                    View chartView = (View) msg.obj;
                    chartView.invalidate();

                    for (int i = 0; i < 3; i++) {
                        if (StockChartFragment.this.subChartModes[i] != 0
                                && StockChartFragment.this.subCharts[i] != null) {
                            StockChartFragment.this.subCharts[i].invalidate();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fetches one technical-formula series for a sub-chart and aligns it row by row with the main
     * chart's time axis.
     */
    public class FormulaDataCallback implements TelegramCallback {
        private boolean cancelled = false;
        private ChartDataTable body = null;
        private TechChartConfig.TechFormula requestParameters;
        private ChartView chart;
        private STKItem requestStock;

        public FormulaDataCallback(STKItem requestStock, ChartView chart, TechChartConfig.TechFormula requestParameters) {
            new SimpleDateFormat("yyyyMMdd");
            this.body = null;
            this.requestStock = requestStock;
            this.chart = chart;
            this.requestParameters = requestParameters;
        }

        /**
         * The request is gated by maxPoint. A maxPoint of 1 needs mode 6 or 9, 2 needs 8 or 11,
         * and 3 accepts any mode from 6 to 11. Otherwise the chart shows its support notice and
         * nothing is sent. Any other maxPoint is not gated.
         */
        public void loadData(int paramIndex) {
            if ((requestParameters.maxPoint == 1 && StockChartFragment.this.requestParams.mode != 6 && StockChartFragment.this.requestParams.mode != 9)
             || (requestParameters.maxPoint == 2 && StockChartFragment.this.requestParams.mode != 8 && StockChartFragment.this.requestParams.mode != 11)
             || (requestParameters.maxPoint == 3 && StockChartFragment.this.requestParams.mode != 6 && StockChartFragment.this.requestParams.mode != 9 && StockChartFragment.this.requestParams.mode != 7 && StockChartFragment.this.requestParams.mode != 10 && StockChartFragment.this.requestParams.mode != 8 && StockChartFragment.this.requestParams.mode != 11)) {
                chart.setNeedShowSupport(requestParameters.maxPoint);
                return;
            }
            ChartDataSet srcData = StockChartFragment.this.chartData;
            // Nothing is requested while chartData is null. The slot is marked enabled only when a
            // request goes out.
            if (srcData != null) {
                StockChartFragment.this.subChartEnabled[paramIndex] = true;
                // The first load starts at the start date of the main data's first entry. Later
                // loads start at the date of the first entry in the table already held.
                if (body == null) {
                    sendRequest(requestParameters.shortName,
                            StockChartFragment.this.requestParams.compositeCode,
                            srcData.getItem(0).startTime,
                            srcData.getItem(0).endTime);
                } else {
                    sendRequest(requestParameters.shortName,
                            StockChartFragment.this.requestParams.compositeCode,
                            body.getItem(0).endTime,
                            srcData.getItem(0).endTime);
                }
            }
        }

        /**
         * Both dates are cut to their first 8 digits. Example: 123456789012 becomes "12345678";
         * anything shorter than 8 digits is kept as is.
         */
        private void sendRequest(String paramName, String queryCondition, long queryStartDate, long queryEndDate) {
            String queryEndDateString = String.valueOf(queryEndDate);
            if (queryEndDateString.length() > 7) {
                queryEndDateString = queryEndDateString.substring(0, 8);
            }

            String cloudPeriod = queryEndDateString;
            // The stock's trade day replaces the end date unless it is null or "-".
            if (StockChartFragment.this.stockItem.tradeDay != null && !StockChartFragment.this.stockItem.tradeDay.equals("-")) {
                cloudPeriod = StockChartFragment.this.stockItem.tradeDay;
            }

            String startDateString = String.valueOf(queryStartDate);
            if (startDateString.length() > 7) {
                startDateString = startDateString.substring(0, 8);
            }

            RDXTelegram.sendGetRequest(RDXTelegram.buildHistoryUrl(StockChartFragment.this.stockItem.code, paramName, queryCondition, startDateString, cloudPeriod), this);
        }

        /**
         * Once cancelled, responses are dropped. A non-zero status or errorCode is ignored without
         * any message.
         */
        @Override
        public void callback(Response response) {
            if (cancelled) {
                return;
            }

            ChartDataSet srcData = StockChartFragment.this.chartData;
            if (response.status == 0
                    && response.errorCode == 0) {
                try {
                    JSONObject dataResponse = new JSONObject(response.text);

                    if (StockChartFragment.this.chartData != null) {
                        // Only an rc of "000" with a non-empty body is merged. Anything else
                        // installs an empty table.
                        if (dataResponse.length() != 0
                                && dataResponse.getJSONObject("root").getString("rc").equals("000")) {
                            // Index into the history array; its first element is skipped
                            int j = 1;
                            if (body == null) {
                                this.body = new ChartDataTable(StockChartFragment.this.requestParams.frequency, requestStock.code, requestParameters.paramCount);

                                JSONObject jo = null;
                                JSONArray history = dataResponse.getJSONObject("root").getJSONArray("history");
                                long srcTime;
                                long tmpTime;
                                // Merge the history onto the main chart's time axis.
                                // Eight-character dates are scaled by 10000 to compare with the
                                // main times; 12345678 becomes 123456780000. On equal times the
                                // row is filled and both sides advance. An older history date is
                                // skipped. A later or exhausted history appends an empty row. The
                                // table always ends with exactly one row per main chart time.
                                int sd = srcData.size();
                                int hd = history.length();

                                for (int i = 0; i < sd; ) {
                                    srcTime = srcData.getTime(i);
                                    if (j < hd) {
                                        jo = history.getJSONObject(j);
                                        tmpTime = Long.parseLong(jo.getString("date"));
                                        if (jo.getString("date").length() == 8) {
                                            tmpTime *= 10000;
                                        }
                                        if (srcTime == tmpTime) {
                                            body.addRow(srcTime, jo);
                                            i++;
                                            j++;
                                            continue;
                                        }
                                        if (srcTime > tmpTime) {
                                            j++;
                                            continue;
                                        }
                                        body.addEntry(srcTime, null);
                                    } else {
                                        body.addEntry(srcTime, null);
                                    }
                                    i++;
                                }

                                this.chart.setData(this.body);
                                ChartSelection timeScale = StockChartFragment.this.mainChart.getTimeScale();
                                // The formula chart shares the main chart's time scale so it
                                // scrolls with it.
                                this.chart.setTimeScale(timeScale);

                                // Redraws go through message 100005, which also resyncs the time
                                // scales before invalidating.
                                StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                            } else {
                                JSONObject jo = null;

                                JSONArray history = dataResponse.getJSONObject("root").getJSONArray("history");
                                long currDate;
                                int sd = srcData.size();
                                int hd = this.body.size();
                                long k;

                                for (int i = 0; i < sd; ) {
                                    currDate = srcData.getTime(i);
                                    if (hd > 0) {
                                        k = this.body.getTime(0);
                                        if (currDate == k || currDate < k) {
                                            i++;
                                            continue;
                                        }
                                        if (k < currDate) {
                                            this.body.insertTime(currDate);
                                        }
                                        i++;
                                        continue;
                                    }
                                    this.body.insertTime(currDate);
                                    i++;
                                }

                                long date, hrzData;
                                int last = history.length() - 1;
                                this.body.size();
                                int row = 0;
                                while (j < last) {
                                    jo = history.getJSONObject(j);
                                    hrzData = this.body.getTime(row);
                                    date = Long.parseLong(jo.getString("date"));

                                    if (hrzData == date) {
                                        this.body.setRow(row, hrzData, jo);
                                        row++;
                                    } else if (hrzData < date) {
                                        row++;
                                        continue;
                                    }
                                    j++;
                                }

                                this.chart.updateLayers(this.body, j);
                                StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                            }
                        } else {
                            // A table marked hasData false replaces any previous table, so the
                            // chart draws the no-data state.
                            this.body = new ChartDataTable(StockChartFragment.this.requestParams.frequency,
                                    requestStock.code,
                                    requestParameters.paramCount);
                            this.body.setHasData(false);
                            this.chart.setData(this.body);

                            StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A parse failure whose text holds "RC:500" or "RC: 500", with no data and no
                    // message, is shown as no data. Every other failure shows the GET_DATA_ERROR
                    // dialog through message 100001.
                    if (response.data == null
                            && response.message == null
                            && (response.text.contains("RC:500") || response.text.contains("RC: 500"))) {
                        this.body = new ChartDataTable(StockChartFragment.this.requestParams.frequency, requestStock.code, requestParameters.paramCount);
                        this.body.setHasData(false);
                        this.chart.setData(this.body);
                        StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100005, this.chart));
                    } else {
                        StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100001,
                                StockChartFragment.this.messageProps.getProperty("GET_DATA_ERROR")));
                    }
                }
            }
        }

        @Override
        public void callbackTimeout() {
            // On timeout the progress dialog closes and the timeout message is shown.
            StockChartFragment.this.progressHelper.dismissProgressDialog();
            StockChartFragment.this.uiHandler.sendMessage(StockChartFragment.this.uiHandler.obtainMessage(100001,
                    StockChartFragment.this.messageProps.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
        }

        /**
         * Only sets the flag. Responses that arrive later are dropped in callback.
         */
        public void cancel() {
            cancelled = true;
        }

    }
}
