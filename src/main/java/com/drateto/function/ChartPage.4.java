package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.ChartLayer;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.BackgroundLayer;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.resource.ChartResources;
import com.drateto.finance.chart.widget.ChartWidgetListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.AppKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import java.util.ArrayList;
import java.util.Properties;

public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartWidgetListener {

	/**
	 * Static, so every ChartPage instance shares the last main-chart indicator built by
	 * refreshMainCharts.
	 */
	private static AbstractIndicator mainChartData;

	/**
	 * Also static and shared. It holds the overlay indicator drawn on top of mainChartData, and
	 * onItemSelected clears its data source on a quote error.
	 */
	private static AbstractIndicator activeChart;

	/**
	 * Decimal count given to both main-chart indicators. Being static, it is shared by all
	 * instances.
	 */
	private static int chartIndex = 0;

	private LinearLayout panelDataBox;

	private TextView boxTxtTime;
	private TextView boxTxtOpen;
	private TextView boxTxtClose;
	private TextView boxTxtHi;
	private TextView boxTxtLow;
	private TextView boxTxtVol;
	private View chartDivider;

	private ImageView btnFrequencySetChange;

	private TechChartConfig chartLayoutHelper;

	private boolean chartFullscreen;

	private String stockCode;

	private STKItem stockItem;

	private ArrayList<STKItem> stockItemList;

	private Properties chartProperties;

	private ChartRequest chartSeriesInfo;

	private View chartAreaA;
	private LinearLayout chartAreaB;
	private View chartAreaC;

	private LinearLayout dataBarLayout;

	private TextView titleView;
	private TextView axisLabelB;
	private TextView axisLabelC;
	private TextView axisLabelD;
	private TextView axisLabelE;
	private TextView axisLabelF;

	private boolean chartEnabled = false;

	private RelativeLayout rootLayout = null;

	private FuturesNumberChartView chartView = null;
	private FuturesNumberChartView fourthValueChart = null;
	private FuturesNumberChartView fifthValueChart = null;
	private FuturesNumberChartView mainChartD = null;

	private FuturesNumberChartView boxTxtOpenFraction = null;
	private FuturesNumberChartView boxTxtHiFraction = null;
	private FuturesNumberChartView boxTxtLowFraction = null;
	private FuturesNumberChartView boxTxtCloseFraction = null;

	private ChartView mainChart = null;

	/**
	 * Indicator type for each of the three sub-chart slots. refreshSubChart treats 0 as an empty
	 * slot and returns at once. The arrays below are indexed by the same slot number 0 to 2.
	 */
	private int[] subChartTypes = {
			2,
			0,
			0,
	};

	/**
	 * When a slot's flag is false, refreshSubChart creates that slot's loader but does not ask it
	 * to request data.
	 */
	private boolean[] subChartLoaded = {
			false,
			false,
			false,
	};

	private ChartView[] subCharts = {
			null,
			null,
			null,
	};

	private AbstractIndicator[] subChartData = {
			null,
			null,
			null,
	};

	/**
	 * Holds a slot's own loader, and is null when the slot shares the main chartData (formula
	 * minPoint 0).
	 */
	private ChartSeriesLoader[] subChartHolders = {
			null,
			null,
			null,
	};

	private DataLoader dataLoader = null;

	/**
	 * The view, button and control id arrays must stay the same length and order.
	 * createContentView indexes all three with one counter bounded by this array.
	 */
	int[] subChartIds = {
			ViewIds.chart_sub1,
			ViewIds.chart_sub2,
			ViewIds.chart_sub3,
	};

	private ChartTouchListener chartEventC = new ChartTouchListener();

	private  ChartView fullChart = null;

	private int stockItemIndex = 0;

	private ChartDataSet chartData = null;

	private ChartDataTable chartDataCache = null;

	private ChartOverlayDrawable chartDrawable = null;

	private int chartType = -1;

	private boolean firstLoad = false;

	private boolean autoRefresh = true;

	private int defaultCount = 1000;

	private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();

	private  LinearLayout subChartContainer = null;
	int[] subChartButtonIds = {
			ViewIds.btn_chart_sub1,
			ViewIds.btn_chart_sub2,
			ViewIds.btn_chart_sub3
	};

	int[] subChartControlIds = {
			ViewIds.pnl_chart_sub1_ctrl,
			ViewIds.pnl_chart_sub2_ctrl,
			ViewIds.pnl_chart_sub3_ctrl
	};

	/**
	 * Wraps a frequency index and label so they can be listed through SubDiagramDialog. getId2
	 * returns the index.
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

	/**
	 * Finds and wires every view of the chart screen. The fragment's current view is reused if it
	 * has one; otherwise the layout is inflated. The orientation requested by the activity decides
	 * which root layout is used.
	 */
	private View createContentView() {

		LayoutInflater inflater = activity.getLayoutInflater();
		View view = getView() != null ? getView() : inflater.inflate(LayoutRes.fragment_tech_diagram_chart, null, false);

		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			rootLayout = (RelativeLayout)view.findViewById(ViewIds.root_land);
		} else {
			rootLayout = (RelativeLayout)view.findViewById(ViewIds.root_port);
		}
		if (CommonUtility.isShowLayoutResponseDebug(activity)) {
			CommonUtility.logLayoutTime("TechniqueDiagram", rootLayout);
		}
		rootLayout.setBackgroundResource(DrawableRes.shape_black);

		subChartContainer = (LinearLayout)rootLayout.findViewById(ViewIds.pnl_time);

		if(chartEnabled == true && chartType == 2){
			subChartContainer.setVisibility(View.VISIBLE);
		}else{
			subChartContainer.setVisibility(View.VISIBLE);
		}

		dataBarLayout = (LinearLayout)rootLayout.findViewById(ViewIds.panel_data_bar);
		titleView = (TextView)dataBarLayout.findViewById(ViewIds.txt_time);
		axisLabelB = (TextView)dataBarLayout.findViewById(ViewIds.txt_open);

		axisLabelC = (TextView)dataBarLayout.findViewById(ViewIds.txt_close);

		axisLabelD = (TextView)dataBarLayout.findViewById(ViewIds.txt_hi);

		axisLabelE = (TextView)dataBarLayout.findViewById(ViewIds.txt_low);

		axisLabelF = (TextView)dataBarLayout.findViewById(ViewIds.txt_vol);
		chartView = (FuturesNumberChartView)dataBarLayout.findViewById(ViewIds.txt_open_fraction);
		mainChartD = (FuturesNumberChartView)dataBarLayout.findViewById(ViewIds.txt_close_fraction);
		fourthValueChart = (FuturesNumberChartView)dataBarLayout.findViewById(ViewIds.txt_hi_fraction);
		fifthValueChart = (FuturesNumberChartView)dataBarLayout.findViewById(ViewIds.txt_low_fraction);

		panelDataBox = (LinearLayout)rootLayout.findViewById(ViewIds.panel_data_box);
		panelDataBox.setOnClickListener(this);
		boxTxtTime = (TextView)panelDataBox.findViewById(ViewIds.box_txt_time);
		boxTxtOpen = (TextView)panelDataBox.findViewById(ViewIds.box_txt_open);
		boxTxtClose = (TextView)panelDataBox.findViewById(ViewIds.box_txt_close);
		boxTxtHi = (TextView)panelDataBox.findViewById(ViewIds.box_txt_hi);
		boxTxtLow = (TextView)panelDataBox.findViewById(ViewIds.box_txt_low);
		boxTxtVol = (TextView)panelDataBox.findViewById(ViewIds.box_txt_vol);
		boxTxtOpenFraction = (FuturesNumberChartView)panelDataBox.findViewById(ViewIds.box_txt_open_fraction);
		boxTxtCloseFraction = (FuturesNumberChartView)panelDataBox.findViewById(ViewIds.box_txt_close_fraction);
		boxTxtHiFraction = (FuturesNumberChartView)panelDataBox.findViewById(ViewIds.box_txt_hi_fraction);
		boxTxtLowFraction = (FuturesNumberChartView)panelDataBox.findViewById(ViewIds.box_txt_low_fraction);

		dataBarLayout.findViewById(ViewIds.pnl_data_bar_hide).setOnClickListener(this);
		dataBarLayout.findViewById(ViewIds.pnl_data_bar_close).setOnClickListener(this);

		chartDivider = (View)rootLayout.findViewById(ViewIds.panel_setup_bar);
		chartDivider.setOnClickListener(this);
		rootLayout.findViewById(ViewIds.btn_chart_main).setOnClickListener(this);
		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			StockDetailHelper.setActionbarColor(chartDivider);
		}
		// setCompoundDrawables draws a drawable using the bounds already set on it, so the size
		// must be fixed first. One 10dp by 10dp instance is shared by all five buttons.
		Drawable d = activity.getResources().getDrawable(DrawableRes.tech_button_arrow2);
		d.setBounds(0, 0, (int) DisplayUtil.dpToPx(activity, 10), (int) DisplayUtil.dpToPx(activity, 10));

		((Button)rootLayout.findViewById(ViewIds.btn_frequency)).setCompoundDrawables(null, null, d, null);
		((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).setCompoundDrawables(null, null, d, null);

		((Button)rootLayout.findViewById(ViewIds.btn_chart_sub1)).setCompoundDrawables(null, null, d, null);
		((Button)rootLayout.findViewById(ViewIds.btn_chart_sub2)).setCompoundDrawables(null, null, d, null);

		((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setCompoundDrawables(null, null, d, null);

		chartAreaA = (View)rootLayout.findViewById(ViewIds.frequencySelectLayoutStage3);

		// Looked up only in showMode 2 with the chart enabled. Otherwise the field keeps whatever
		// value it already had.
		if(CommonInfo.showMode == 2 && chartEnabled == true){
			chartAreaC = (View)rootLayout.findViewById(ViewIds.frequencySelectLayoutStage2);
		}

		chartAreaB = (LinearLayout) rootLayout.findViewById(ViewIds.frequencySelectStage3);

		// The stored frequency must be set before updateFrequencyButtons and before the frequency
		// button reads chartSeriesInfo.label.
		chartSeriesInfo.setFrequency(AppConfig.AppPreferences.getInt(AppKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX));

		if(chartAreaB != null) {

			chartAreaA.setVisibility(View.VISIBLE);

			//以下為頻率及時間區間選單
			btnFrequencySetChange = (ImageView) rootLayout.findViewById(ViewIds.btnFrequencySetChange) ;

			if(btnFrequencySetChange!=null) {
				btnFrequencySetChange.setContentDescription("技術分析切換頻率");

				LinearLayout.LayoutParams paramsChangeButtion = 
						new LinearLayout.LayoutParams(
								(int)DisplayUtil.dpToPx(activity, 12), (int)DisplayUtil.dpToPx(activity, 12));
				paramsChangeButtion.setMargins((int)DisplayUtil.dpToPx(activity,6), 0, (int)DisplayUtil.dpToPx(activity,6),0);

				btnFrequencySetChange.setLayoutParams(paramsChangeButtion);

				btnFrequencySetChange.setOnClickListener(this);
			}

			updateFrequencyButtons();
		} else {
			// With no frequency strip in this layout, a detached View stands in, so chartAreaA is
			// never null after this method.
			chartAreaA = new View(activity);
		}

		Button btnFrequency = (Button)rootLayout.findViewById(ViewIds.btn_frequency);
		btnFrequency.setOnClickListener(this);

		btnFrequency.setText(chartSeriesInfo.label);

		LinearLayout.LayoutParams zoomFullParams = null;

		LinearLayout pnlZoomToFull = (LinearLayout)rootLayout.findViewById(ViewIds.btnZoomToFullStage3Layout);
		if (pnlZoomToFull != null) {
			zoomFullParams =
					new LinearLayout.LayoutParams(
							(int)DisplayUtil.dpToPx(activity, 36), LinearLayout.LayoutParams.MATCH_PARENT);
			pnlZoomToFull.setLayoutParams(zoomFullParams);
			pnlZoomToFull.setContentDescription("zoomFullLayout");
			pnlZoomToFull.setOnClickListener(this);
		}
		Button btnZoomToFull = (Button)rootLayout.findViewById(ViewIds.btnZoomToFullStage3);
		if (btnZoomToFull != null) {
			btnZoomToFull.setOnClickListener(this);
		}

		// The stage-2 zoom panel is 48dp wide instead of 36dp. Neither the panel nor its button is
		// null-checked here, so the layout used in this mode must contain both.
		if(CommonInfo.showMode == 2 && chartEnabled == true) {

			LinearLayout pnlZoomToFullB = (LinearLayout)rootLayout.findViewById(ViewIds.btnZoomToFullStage2Layout);
			zoomFullParams =
					new LinearLayout.LayoutParams(
							(int)DisplayUtil.dpToPx(activity, 48), LinearLayout.LayoutParams.MATCH_PARENT);
			pnlZoomToFullB.setLayoutParams(zoomFullParams);
			pnlZoomToFullB.setContentDescription("zoomFullLayout");
			pnlZoomToFullB.setOnClickListener(this);

			Button btnZoomToFullB = (Button)rootLayout.findViewById(ViewIds.btnZoomToFullStage2);
			btnZoomToFullB.setOnClickListener(this);
		}

		rootLayout.findViewById(ViewIds.pnl_inquiry).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.pnl_setup).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.pnl_zoom).setOnClickListener(this);

		if(CommonInfo.showMode == 0) {
			rootLayout.findViewById(ViewIds.pnl_zoom).setVisibility(View.GONE);
		}

		View rotateBtn = rootLayout.findViewById(ViewIds.pnl_rotate);
		if(rotateBtn != null) {
			rotateBtn.setContentDescription("RotateBtn");
			rotateBtn.setOnClickListener(this);
		}

		mainChart = (ChartView)rootLayout.findViewById(ViewIds.chart_main);
		mainChart.setContentDescription("TechUpDiagram");

		mainChart.flipText = true;
		mainChart.setOnChartEventListener(this);

		mainChart.setOnTouchListener(touchListener);

		rootLayout.findViewById(ViewIds.img_move_left).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.zoom_in).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.zoom_out).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.img_move_right).setOnClickListener(this);

		rootLayout.findViewById(ViewIds.btn_chart_main_point).setOnClickListener(this);

		rootLayout.findViewById(ViewIds.pnl_space).setOnTouchListener(touchListener);

		rootLayout.findViewById(ViewIds.pnl_time).setOnTouchListener(touchListener);

		chartDrawable = mainChart.getTimeScaleDrawable();

		View timeScaleView = rootLayout.findViewById(ViewIds.pnl_time_scale);

		timeScaleView.setBackgroundDrawable(chartDrawable);
		chartDrawable.setView(timeScaleView);

		// A slot whose view is missing from this layout gets no touch or click wiring. Its button
		// and control ids are not looked up either.
		for(int i =0; i < subChartIds.length; i++){
			subCharts[i] = (ChartView)rootLayout.findViewById(subChartIds[i]);
			if(subCharts[i] != null){
				subCharts[i].setOnTouchListener(touchListener);
				rootLayout.findViewById(subChartButtonIds[i]).setOnClickListener(this);
				rootLayout.findViewById(subChartControlIds[i]).setOnClickListener(this);
				if (i == 0 && !isVisible && CommonInfo.productType != 100001) {
					subCharts[i].showInfoIcon = true;
				}
			}
		}

		View panel = rootLayout.findViewById(ViewIds.pnl_chart_full);
		if (panel != null) {
			fullChart =  (ChartView)panel.findViewById(ViewIds.chart_full);
			fullChart.setOnTouchListener(touchListener);
			panel.findViewById(ViewIds.pnl_chart_full_ctrl).setOnClickListener(this);
			if (chartFullscreen == false) {
				panel.setVisibility(View.GONE);
			}
		}

		// Widths of 3 or less are ignored, and the views keep their own unit width.
		int w = chartLayoutHelper.getUnitWidth();
		if (w > 3) {
			mainChart.setUnitWidth(w);
			for (int i = 0; i < subChartIds.length; i++) {
				if (subCharts[i] != null) {
					subCharts[i].setUnitWidth(w);
				}
			}
		}

		updateSubChartVisibility(true);

		// Runs after every view has been given touchListener, passing chartEventC as its event
		// target.
		touchListener.init(activity, chartEventC);

		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// In portrait, a failure here, for example chartProperties still null, reloads the
			// properties from ChartResources and tries once more.
			try {
				((TextView) rootLayout.findViewById(ViewIds.pnl_inquiry_findprice)).setText(
						chartProperties.getProperty("FIND_PRICE"));
			} catch (Exception e) {
				e.printStackTrace();
				chartProperties = ChartResources.loadProperties(activity);
				if (chartProperties != null && chartProperties.getProperty("SETTING") != null &&
						chartProperties.getProperty("FIND_PRICE") != null) {
					rootLayout.findViewById(ViewIds.pnl_setup_setting);
					if(rootLayout.findViewById(ViewIds.pnl_inquiry_findprice) != null) {
						((TextView) rootLayout.findViewById(ViewIds.pnl_inquiry_findprice)).setText(
								chartProperties.getProperty("FIND_PRICE"));
					}
				}
			}
		}
		((TextView)dataBarLayout.findViewById(ViewIds.lbl_time)).setText(chartProperties.getProperty("LABEL_TIME"));
		((TextView)dataBarLayout.findViewById(ViewIds.lbl_open)).setText(chartProperties.getProperty("LABEL_OPEN"));
		((TextView)dataBarLayout.findViewById(ViewIds.lbl_hi)).setText(chartProperties.getProperty("LABEL_HI"));
		((TextView)dataBarLayout.findViewById(ViewIds.lbl_low)).setText(chartProperties.getProperty("LABEL_LOW"));
		((TextView)dataBarLayout.findViewById(ViewIds.lbl_close)).setText(chartProperties.getProperty("LABEL_CLOSE"));
		((TextView)dataBarLayout.findViewById(ViewIds.lbl_vol)).setText(chartProperties.getProperty("LABEL_VOLUME"));

		return view;
	}

	/**
	 * Rebuilds the main chart from two formula types. type gives the base layer and typeUp gives
	 * the overlay layer. findFormula results are used without a null check.
	 */
	private void refreshMainCharts(byte type, byte typeUp) {

		final Boolean b = true;

		TechChartConfig.TechFormula form = chartLayoutHelper.findFormula(type);
		TechChartConfig.TechFormula formUp = chartLayoutHelper.findFormula(typeUp);

		mainChartData = ChartFactory.createSized(form.chartType, chartSeriesInfo.periodType);


		activeChart = ChartFactory.createSized(formUp.chartType, chartSeriesInfo.periodType);
		// Decimals, the reversed flag and saved parameters are applied only when the overlay could
		// be created.
		if (activeChart != null) {

			activeChart.setDecimals(chartIndex);

			mainChartData.setDecimals(chartIndex);
			activeChart.setReversed(chartLayoutHelper.deductionCanMove);

			IndicatorParams params = activeChart.getParams();
			if (params != null) {
				// Saved state is keyed by the indicator's key plus "<periodType>_<stockCode>". For
				// example, period type 3 and stock code "1234" give "3_1234", so each stock and
				// period keeps its own settings.
				if (chartLayoutHelper.loadChartState(params.getKey(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params)) {
					activeChart.setParams(params);
				}

				// A moving-average overlay reads its data from chartDataCache, but only once a
				// stock is set.
				if(activeChart instanceof MovingAverageIndicator && stockItem != null){
					((MovingAverageIndicator)activeChart).setDataSource(chartDataCache);
				}
			}
		}

		ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();

		// The base layer is enabled only while the page is visible. A background layer goes
		// underneath only in showMode 2 when the WINDOWS_STATUS preference is 2.
		if(CommonInfo.showMode == 2) {
			if(AppConfig.AppPreferences.getInt(AppKeys.PreferenceKeys.WINDOWS_STATUS) == 2
					&& isVisible == true) {
				layers.add(new BackgroundLayer());
				mainChartData.setEnabled(b);
			} else if(isVisible == true){
				mainChartData.setEnabled(b);
			}
		}else if(CommonInfo.showMode == 1) {
			if(isVisible == true) {
				mainChartData.setEnabled(b);
			}
		}else {
			if(isVisible == true) {
				mainChartData.setEnabled(b);
			}
		}

		// List order is background, then base, then overlay.
		layers.add(mainChartData);
		layers.add(activeChart);

		mainChart.setLayers(layers);
		// Layers are measured before the redraw is requested.
		mainChart.measureLayers();
		mainChart.invalidate();

		((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setText(mainChartData.getShortName());

		// The main-chart selector button is shown only in showMode 0.
		if(CommonInfo.showMode != 0){
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setVisibility(View.GONE);
		}else{
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setVisibility(View.VISIBLE);
		}

		((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).setText(activeChart.getShortName());

		// Moving-average names are given 10 instead of 12 as the text size.
		if(activeChart instanceof MovingAverageIndicator) {
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).
					setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaledTextSize(activity, 10));
		} else {
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).
					setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaledTextSize(activity, 12));
		}

		// Runs on every rebuild, so parameter changes loaded above are written back.
		chartLayoutHelper.saveParams();
	}

	/**
	 * Rebuilds the sub-chart in slot serial (0 to 2) with formula type type. When findFormula
	 * returns null, the slot stays cleared but parameters are still saved.
	 */
	private void refreshSubChart(int serial, byte type) {

		if (subChartTypes[serial] == 0) return;

		if (subCharts[serial] != null) {

			// Old data is dropped before the new layer is attached.
			subCharts[serial].setData(null);

			TechChartConfig.TechFormula form = chartLayoutHelper.findFormula(type);
			if (form != null) {

				subChartData[serial] = ChartFactory.createSized(form.chartType, chartSeriesInfo.periodType);
				if (subChartData[serial] != null) {
					subChartData[serial].setStock(stockItem);

					IndicatorParams params = subChartData[serial].getParams();
					if (params != null && chartLayoutHelper.loadChartState(params.getKey(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params)) {
						subChartData[serial].setParams(params);
					}
				}

				ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
				layers.add(subChartData[serial]);
				subCharts[serial].setLayers(layers);

				// A formula with minPoint 0 draws from the main chartData, so any loader left over
				// from an earlier formula is cancelled. Any other formula gets its own
				// ChartSeriesLoader for this slot.
				if (form.minPoint == 0) {
					if (subChartHolders[serial] != null) {
						subChartHolders[serial].cancel();
					}
					subChartHolders[serial] = null;
					subCharts[serial].setData(chartData);
				} else {
					subCharts[serial].setData(null);
					subChartHolders[serial] = new ChartSeriesLoader(stockItem, subCharts[serial], form);
					if(subChartLoaded[serial] == true){
						subChartHolders[serial].requestSupport(serial);
					}
				}

				// The sub-chart shares the main chart's time selection, so its horizontal position
				// follows the main chart.
				ChartSelection ts = mainChart.getTimeScale();
				subCharts[serial].setTimeScale(ts);

				if (chartEnabled) {
					subCharts[serial].setChartFrequencyText(form.name);
				}

				subCharts[serial].invalidate();

				((Button)rootLayout.findViewById(subChartButtonIds[serial])).setText(form.name);
			}

			chartLayoutHelper.saveParams();
		}

	}

	/**
	 * On a stock change, the data loader is detached before the new item is set, so the old
	 * stock's updates stop.
	 */
	@Override
	protected void onItemSelected(STKItem stock) {

		super.onItemSelected(stock);

		dataLoader.unregister();

		setStockItem(stock, false);

		// A full refresh happens only when the page is visible and the activity has not requested
		// landscape. Otherwise only the quote is reloaded.
		if(isVisible == true && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){

			updateSubChartVisibility(true);

			firstLoad = true;
			autoRefresh = true;

			refreshViews();

			if(titleSlidingView != null) {
				try {
					// For market types "11", "12" and "13" the title shows the code; for all
					// others it shows the name. If that lookup throws, the title falls back to the
					// name.
					if(stockItems.get(currentIndex).marketType.equals("11") ||
							stockItems.get(currentIndex).marketType.equals("12") ||
							stockItems.get(currentIndex).marketType.equals("13")) {
						titleSlidingView.setTextName(stockItems.get(currentIndex).code);
					} else {
						titleSlidingView.setTextName(stockItems.get(currentIndex).name);
					}

				} catch(Exception e) {
					titleSlidingView.setTextName(stockItems.get(currentIndex).name);
					e.printStackTrace();
				}
			}

			if(slidingView != null) {
				try {
					if(stockItems.get(currentIndex).marketType.equals("11") ||
							stockItems.get(currentIndex).marketType.equals("12") ||
							stockItems.get(currentIndex).marketType.equals("13")) {
						slidingView.setTextName(stockItems.get(currentIndex).code);
					} else {
						slidingView.setTextName(stockItems.get(currentIndex).name);
					}

				} catch(Exception e) {
					slidingView.setTextName(stockItems.get(currentIndex).name);
					e.printStackTrace();
				}
			}

		} else {
			loadQuote();
		}

		// A quote that carries an error replaces the chart with the error panel. Its message text
		// is white, 16dp, and fitted to the screen width.
		if(stockItem != null && stockItem.error != null) {
			if(titleSlidingView != null)
				titleSlidingView.setTextName(stockItems.get(currentIndex).code);
			if(slidingView != null)
				slidingView.setTextName(stockItems.get(currentIndex).code);

			// Both data references are cleared, and so is the overlay's data source, so nothing
			// keeps drawing the previous stock's series.
			chartData = null;
			chartDataCache = null;

			if(activeChart != null && activeChart instanceof MovingAverageIndicator) {
				((MovingAverageIndicator)activeChart).setDataSource(null);
			}

			TextView txtError = (TextView)rootLayout.findViewById(ViewIds.txt_error);
			if (stockItem != null) {
				DisplayUtil.setAutoFitText(txtError, stockItem.error + "(技術線圖)",
						(int)DisplayUtil.getScreenWidth(activity),DisplayUtil.dpToPx(activity, 16), 0xFFFFFFFF);
			} else {
				DisplayUtil.setAutoFitText(txtError, "error(技術線圖)",
						(int)DisplayUtil.getScreenWidth(activity),DisplayUtil.dpToPx(activity, 16), 0xFFFFFFFF);
			}
			rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
			rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
		}
	}

}
