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
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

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
	private boolean chartReady;
	private int arrowIconId;

	private com.drateto.finance.chart.indicator2.ChartSetting mainChartInfo;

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
	private boolean headerCollapsed;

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

	private SubChartController[] subChartControllers = { null, null, null };
	private SubChartLoader[] subChartLoaders = { null, null, null };

	private boolean[] subChartEnabled = { false, false,false };

	private MainChartController chartController = null;

	int[] subChartIds = { ViewIds.chart_sub1, ViewIds.chart_sub2, ViewIds.chart_sub3 };

	private ChartGestureListener chartGestureListener = new ChartGestureListener();

	private ChartView overlayChart = null;

	// HH mode
	private int chartIndex = 0;

	// HH mode
	private com.drateto.finance.chart.dataset.ChartDataSet chartData = null;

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

	int[] subChartZoomIds = { ViewIds.btn_chart_sub1_zoom, ViewIds.btn_chart_sub2_zoom,
			ViewIds.btn_chart_sub3_zoom };
	int[] subChartButtonIds = { ViewIds.btn_chart_sub1, ViewIds.btn_chart_sub2, ViewIds.btn_chart_sub3 };

	private com.drateto.finance.chart.ChartLegend chartLegend = null;

	int[] subChartCtrlIds = { ViewIds.pnl_chart_sub1_ctrl, ViewIds.pnl_chart_sub2_ctrl, ViewIds.pnl_chart_sub3_ctrl };

	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu always closes, but the selection acts only when CommonInfo.showMode is 1.
			StockChartFragment.this.menuPopup.dismiss();
			if (CommonInfo.showMode == 1) {
				StockChartFragment.this.selectMenuItem(position);
			}
		}
	};

	// 即時推播：更新目前商品並通知畫面
	private exchange.client.data.PushListener pushListener = new exchange.client.data.PushListener() {
		@Override
		public void onPush(String topic, String channel, byte[] data) {
			// Pushes that arrive while unsubscribed are dropped without parsing.
			if (!StockChartFragment.this.isSubscribed) {
				return;
			}
			// Only the first parsed item is examined, so the telegram must carry at least one
			// item; an empty list throws before the code check.
			ArrayList<STKItem> items = RDXParser.parseTelegram(RDXParser.ParserType.PUSH, data).list;
			STKItem item = items.get(0);
			if (item.code.equals(StockChartFragment.this.stockItem.code)) {
				com.drateto.variable.utility.STKItemUtility.mergeItem(StockChartFragment.this.stockItem, item);
				StockChartFragment fragment = StockChartFragment.this;
				// Buying is enabled only when the item is tradable and cBuy is non-null, non-empty
				// and not "1"; the result is pushed into ChartState right away so chart trading
				// follows every tick.
				fragment.buyEnabled = com.drateto.variable.utility.FinanceUtility.isTradable(fragment.activity, fragment.stockItem)
						&& fragment.stockItem.cBuy != null
						&& !fragment.stockItem.cBuy.equals("")
						&& !fragment.stockItem.cBuy.equals("1");
				com.drateto.finance.chart.ChartState.setTradeMode(fragment.buyEnabled, fragment.stockItem);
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
				String formatted = com.drateto.variable.utility.FormatUtility.formatPrice(activity, stockItem, value);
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
						Button btn = (Button) frequencyStage3Layout.findViewWithTag((int) bPeriod);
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
				this.chartConfig.reload();
				// 0：橫向，1：直向
				if (activity.getRequestedOrientation() == 0) {
					applySubChartLayout(this.chartConfig.getLandscapeLayout());
				} else if (activity.getRequestedOrientation() == 1) {
					applySubChartLayout(this.chartConfig.getPortraitLayout());
				}
				frequencyLayout.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		catch (NullPointerException localNullPointerException)
		{
			localNullPointerException.printStackTrace();
		}
	}
}
