/*
 * Shows a stock's technical chart: a main chart with an overlay indicator, up to three sub charts,
 * an optional overview chart, and a data bar for one selected bar. onCreate loads the chart config
 * and the saved frequency into chartSeriesInfo, onCreateView builds the views through
 * createContentView, and onStart calls loadQuote, which queries the stock and then calls
 * refreshViews. refreshViews starts a fresh DataLoader; its quote response is parsed by
 * loadTickData into chartData and posted to UiHandler, which calls refreshChartLayout on the first
 * response and updates layers on later ones and on pushes. Sub charts whose formula needs their
 * own series use a ChartSeriesLoader, which merges server history with the bar times and posts
 * message 100005. Callbacks touch views only through UiHandler messages. Most state, including the
 * static activeChart, mainChartData, chartIndex and counterB, is shared by the inner classes.
 */
package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SlidingView;
import java.util.ArrayList;
import app.calnodex.NetworkManager;
import android.os.Handler;
import app.calnodex.DataListener;
import app.market.code.MarketCodes;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.drateto.variable.utility.CacheUtils;
import com.drateto.variable.utility.ToastUtil;
import java.text.SimpleDateFormat;
import java.util.Properties;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import com.drateto.finance.chart.ChartOverlayDrawable;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.indicator2.IndicatorPanel;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.PreferenceUtil;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import com.drateto.variable.object.PhoneInfo;
import android.util.TypedValue;
import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.ChartLayer;
import com.drateto.finance.chart.indicator2.BackgroundLayer;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.ChartResources;
import com.drateto.function.object.AppKeys;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.indicator2.CandleIndicator;
import com.drateto.finance.chart.indicator2.KdIndicator;
import com.drateto.finance.chart.indicator2.MaParams;
import com.drateto.variable.object.EnumSet;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import app.calnodex.Endpoint;
import org.json.JSONException;
import android.content.Intent;
import android.content.res.Configuration;
import com.drateto.function.chartconfig.UserKeyProvider;
import com.drateto.function.chartconfig.TechDiagramSettingView;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.util.BehaviorUtility;
import java.util.HashMap;
import android.view.KeyEvent;
import android.widget.AdapterView;
import com.drateto.finance.chart.ChartData;
import com.drateto.function.monitor.ForegroundMonitor;
import android.webkit.WebView;
import com.drateto.function.chartconfig.TechDiagramParamDialog;
import com.drateto.function.ObserverRegistry;
import android.view.WindowManager;
import com.drateto.widget.DialogFactory;

/**
 * The page is its own listener for observer events, view clicks and chart events, and the chart
 * library's touch interface. Gestures from every chart view go to the inner ChartTouchListener
 * through the shared touchListener.
 */
public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, com.drateto.finance.chart.widget.ChartTouchListener
{
	//存取圖形型態
	private static AbstractIndicator mainChartData;
	/**
	 * The overlay indicator drawn over the main chart, built from the config's chartMainPoint
	 * formula. When it is a MovingAverageIndicator, the quote callback also asks for daily
	 * history, and messages 100007 and 100003 hand the merged history table to it as its data
	 * source. Being static, it is shared by every instance of the page.
	 */
	private static AbstractIndicator activeChart;
	/**
	 * Decimal places of the prices last parsed, set by loadTickData and parseChartData and passed
	 * to both main indicators; refreshMainCharts also gives it to newly built indicators. It is
	 * static, so a new page starts from the last value seen.
	 */
	private static int chartIndex = 0;

	/**
	 * Number of bars added by the last load or push. Message 100004 reads it to decide whether the
	 * charts follow the newest bar (it scrolls by counterB - 1), then sets it back to 0.
	 * loadTickData and parseChartData set it to the bar count, and a push that starts a newer bar
	 * sets it to 2.
	 */
	private static int counterB = 0;
	/**
	 * Position of the stock in the composite list, read in onCreate and handed on in the bundle
	 * when the full-screen chart opens.
	 */
	private int selectedIndex2 = 0;
	/**
	 * Whether the stock panel (pnl_stock) shows; a header tap toggles it, and selecting a bar or a
	 * settings reload closes it.
	 */
	private boolean stockPanelVisible = false;
	/**
	 * Set from isComposite in onCreate and cleared when isNewStockDetail is set. When true the
	 * page sits in a composite frame: many controls are hidden, observers for window changes are
	 * added, and the charts are scrolled to the end on each legend refresh.
	 */
	private boolean chartEnabled = false;
	/**
	 * The bars of the current stock and frequency. DataLoader.start replaces it with an empty set;
	 * the quote response fills it and pushes append to it. Null means no chart can be drawn, and
	 * several handlers return early then.
	 */
	private ChartDataSet chartData = null;
	/**
	 * Daily history table lined up with chartData's bar times, built by DataLoader's history
	 * callback and delivered by message 100007. It is the MovingAverageIndicator's data source;
	 * refreshViews and setSTKItem clear it so the last stock's history is not drawn.
	 */
	private ChartDataTable chartDataCache = null;
	private String stockCode;
	private STKItem stockItem;
	private TextView titleView;
	private PopupWindow popupWindow;
	private ArrayList<STKItem> itemList;
	/**
	 * Set by a slide or fling to another stock; while true, refreshViews leaves the sliding view's
	 * enabled state alone, and refreshViews clears it at its end.
	 */
	private boolean firstLoad = false;

	/**
	 * The saved chart layout: main, overlay and sub formula ids, layout count, unit width, lower
	 * panel heights and per-indicator parameters. saveParams writes it back, and it is replaced as
	 * a whole by onSettingChanged action 0.
	 */
	private TechChartConfig chartLayoutHelper;

	/**
	 * Read from the TechDiagramEnableCache property in onCreate; when set, a disk cache named "TD"
	 * is opened and closed again in onDestroyView.
	 */
	private boolean cacheEnabled = false;

	private RelativeLayout rootLayout = null;
	private ChartView mainChart = null;
	//圖示型態
	private int[] subChartTypes = {2, 0, 0};
	/**
	 * Per sub chart slot, whether its own series (through ChartSeriesLoader) may be requested when
	 * bars arrive. onCreateView and message 1 set it per show mode and orientation;
	 * updateChartLayout sets all three when the page is not embedded.
	 */
	private boolean[] subChartLoaded = {false, false, false};
	/**
	 * The three sub chart views, found by subChartIds; a slot stays null when the layout has no
	 * such view, and the third is checked for null before use.
	 */
	private ChartView[] subCharts = {null, null, null};
	/**
	 * One loader per slot for sub charts whose formula has a nonzero minPoint; null means the slot
	 * draws straight from chartData. refreshViews rebuilds the existing ones for the new stock.
	 */
	private ChartSeriesLoader[] subChartHolders = {null, null, null};
	/**
	 * Set by ChartSeriesLoader.requestSupport when a request is sent for the slot, cleared by
	 * refreshViews and a frequency change; refreshChartLayout re-requests only slots that are
	 * loaded and not dirty, so one load does not send a second request.
	 */
	private boolean[] subChartDirty = {false, false, false};
	/**
	 * The current loader. Each refreshViews unregisters the old one and makes a new one, so
	 * responses meant for the old stock are ignored through its isStopped flag.
	 */
	private DataLoader dataLoader = null;
	/**
	 * The overview chart in pnl_chart_full, or null when the layout has none; it gets the same
	 * bars as the main chart.
	 */
	private ChartView fullChart = null;
	/**
	 * Set when handleBack rotates from landscape to portrait; onConfigurationChanged clears it and
	 * calls handleBack again for the portrait path.
	 */
	private boolean isZoomed = false;
	
	
	/**
	 * Pairs a list index with a display name for SubDiagramDialog; getId returns the index.
	 */
	private class FrequencyOption implements SubDiagramDialog.IndicatorDescriptor
	{
		public String name;
		public int index;

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public int getId()
		{
			return index;
		}

		public FrequencyOption(int index, String name)
		{
			this.index = index;
			this.name = name;
		}
	}

	/**
	 * ViewIds, id value for different sub chart button
	 */
	int[] subChartButtonIds = {ViewIds.btn_chart_sub1, ViewIds.btn_chart_sub2, ViewIds.btn_chart_sub3};

	//刷新介面
	
	private void refreshViews()
	{
		//刪除上頁資料
		for (int i = 0; i < subChartDirty.length; i++)
			subChartDirty[i] = false;

		// subChartDirty is cleared before this check, so even a call before the views exist resets
		// the dirty flags; mainChart is only set once createContentView has run.
		if (mainChart == null)
			return;
		// The delay hint tracks whether the stock's symbol is disabled in the network manager; the
		// composite frame does not show it here.
		if(!isComposite)
			progressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
		
		// The overview chart is emptied first so it does not show the old stock while the new bars
		// load.
		if (fullChart != null)
			fullChart.setData(null);
		// Stopping the old loader before replacing it makes its callbacks return at their
		// isStopped check and removes it as a push listener; the new loader registers itself in
		// its constructor.
		if (dataLoader != null)
			dataLoader.unregister();
		dataLoader = new DataLoader();
		// Each visible slot is emptied. A slot with a loader gets a fresh one built from its
		// current formula, so its history is fetched again for the new stock rather than merged
		// into the old table.
		for (int i = 0; i < subChartButtonIds.length; i++)
		{
			if (subCharts[i] != null)
			{
				subCharts[i].setData(null);

				if (subChartTypes[i] != 0)
				{
					//更新暫存
					if (subChartHolders[i] != null)
					{
						subChartHolders[i].cancel();
						TechChartConfig.TechFormula formula = null;
						// Slot 0, 1 and 2 read chartSub1, chartSub2 and chartSub3 from the config.
						switch (i)
						{
							case 0:
								formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartSub1);
								break;
							case 1:
								formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartSub2);
								break;
							case 2:
								formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartSub3);
								break;
						}

						// 副圖表
						subChartHolders[i] = new ChartSeriesLoader(stockItem, subCharts[i], formula);
					}
				}
			}
		}
		// The history of the last stock is dropped here and reloaded by the next quote response.
		chartDataCache = null;
		if (activeChart != null && activeChart instanceof MovingAverageIndicator)
		{
			((MovingAverageIndicator) activeChart).setDataSource(null);
		}
		TextView nameView = rootLayout.findViewById(ViewIds.txt_header);
		LinearLayout nameView2 = rootLayout.findViewById(ViewIds.pnl_name2);
		View headerPanel = null;
		if (rootLayout != null)
			headerPanel = rootLayout.findViewById(ViewIds.pnl_header);

		// The header name is only set when the page is not embedded. With a two-part name, both
		// parts show in pnl_name2 and the single name view hides.
		if (nameView != null && chartEnabled == false)
		{
			String[] symbolName2 = stockItem.name2;
			if (symbolName2 != null)
			{
				TextView name1 = rootLayout.findViewById(ViewIds.txt_name2_1);
				TextView name2 = rootLayout.findViewById(ViewIds.txt_name2_2);
				name1.setText(symbolName2[0]);
				name2.setText(symbolName2[1]);
				nameView.setVisibility(View.GONE);
				nameView2.setVisibility(View.VISIBLE);
			}
			else
			{
				// No market type: the name, or the code when there is no name. Market types "11",
				// "12" and "13" show the code; other types show the name.
				if (stockItem.marketType == null)
					nameView.setText(stockItem.name == null ? stockItem.code : stockItem.name);
				else if (stockItem.marketType.equals("11") || stockItem.marketType.equals("12") || stockItem.marketType.equals("13"))
					nameView.setText(stockItem.code);
				else
					nameView.setText(stockItem.name);
				nameView.setVisibility(View.VISIBLE);
				nameView2.setVisibility(View.GONE);
			}
		}

		// The title views come from the page's own layout in landscape; in portrait the fields
		// keep what the base class holds.
		slidingView = (SlidingView) rootLayout.findViewById(ViewIds.slidingTitle);

		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//橫式
		{
			titleTextView = (DratetoTextView) rootLayout.findViewById(ViewIds.actionbar_title);
			titleBottomButton = (DratetoActionBarButton) rootLayout.findViewById(ViewIds.title_Bottom);
			titleLeftArrow = (ImageView) rootLayout.findViewById(ViewIds.title_left);
			titleRightArrow = (ImageView) rootLayout.findViewById(ViewIds.title_right);
		}
		if (slidingView != null)
		{
			// The sliding title and the title text follow the same name rule as the header: a
			// two-part name uses the plain name, then market type decides between name and code.
			if (stockItem.name2 != null)
			{
				slidingView.setTextName(stockItem.name);
				titleTextView.setText(stockItem.name);
			}
			else
			{
				if (stockItem.marketType == null)
				{
					slidingView.setTextName(stockItem.name == null ? stockItem.code : stockItem.name);
					titleTextView.setText(stockItem.name == null ? stockItem.code : stockItem.name);
				}
				else if (stockItem.marketType.equals("11") || stockItem.marketType.equals("12") || stockItem.marketType.equals("13"))
				{
					slidingView.setTextName(stockItem.code);
					titleTextView.setText(stockItem.code);
				}
				else
				{
					slidingView.setTextName(stockItem.name);
					titleTextView.setText(stockItem.name);
				}
			}

			// With isTrade set and a product type other than 100005 the title slides between
			// stocks; otherwise it becomes a fixed title with arrow buttons.
			if (CommonInfo.isTrade && CommonInfo.productType != 100005)
			{
				// After a slide, firstLoad is true and the sliding state stays as it was; on a
				// plain refresh sliding is enabled only when the list holds more than one stock.
				if(firstLoad == false)
					slidingView.setEnableSliding((stockItems.size() > 1) ? true : false);
				slidingView.setOnSlidingViewListener(new SlidingView.OnSlidingViewListener()
				{
					@Override
					public void onSlidingChanged(boolean isOpen)
					{
						// Opening the slider drops down the stock list and closing dismisses it,
						// in show modes 0 to 3 only.
						if (isOpen == true)
						{

							if (CommonInfo.showMode == 0 || CommonInfo.showMode == 1 || CommonInfo.showMode == 2 || CommonInfo.showMode == 3)
							{
								showIndicatorDropdown();
							}
						}
						else
						{
							if (CommonInfo.showMode == 0 || CommonInfo.showMode == 1 || CommonInfo.showMode == 2 || CommonInfo.showMode == 3)
								stockListPopup.dismiss();
						}

					}

					@Override
					public void onSlidePrevious()
					{
						// firstLoad is set before the switch so the refresh that follows keeps the
						// slider's state. Show modes 0, 1 and 2 all go to the previous stock;
						// other modes do nothing.
						firstLoad = true;
						if (CommonInfo.showMode == 2)
							showPreviousItem();
						else if (CommonInfo.showMode == 1)
							showPreviousItem();
						else if (CommonInfo.showMode == 0)
							showPreviousItem();
					}

					@Override
					public void onSlideNext()
					{
						firstLoad = true;
						if (CommonInfo.showMode == 2)
							showNextItem();
						else if (CommonInfo.showMode == 1)
							showNextItem();
						else if (CommonInfo.showMode == 0)
							showNextItem();
					}

				});
			}
			else
			{
				// Fixed title: the slider hides, the title takes a fifth of the screen width and
				// white centred text, and a small down arrow marks the drop-down.
				slidingView.setVisibility(View.GONE);
				titleTextView.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 5;
				titleTextView.setTextSize(activity.getResources().getDimensionPixelSize(DimenRes.actionbar_stock_name_text_size));
				titleTextView.setGravity(Gravity.CENTER);

				titleTextView.setTextColor(Color.WHITE);

				titleBottomButton.getLayoutParams().width = titleBottomButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 8);
				titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);

				// The arrows, the side tap areas and the title tap are wired only when there are
				// at least two stocks to step through; with one, the arrows and drop-down marker
				// hide.
				if (stockItems != null && stockItems.size() > 1)
				{
					titleLeftArrow.getLayoutParams().width = titleRightArrow.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
					titleLeftArrow.setImageResource(DrawableIds.bk_icon_arrow_left_solid_20_n);
					titleRightArrow.setImageResource(DrawableIds.bk_icon_arrow_right_solid_20_n);
					titleLeftArrow.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showPreviousItem();
						}
					});

					titleRightArrow.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showNextItem();
						}
					});

					// The side tap areas live in the page layout in landscape and in the action
					// bar view in portrait.
					View leftRoot = null;
					if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						leftRoot = rootLayout.findViewById(ViewIds.left_root);
					else
						leftRoot = actionBarView.findViewById(ViewIds.left_root);

					leftRoot.setVisibility(View.VISIBLE);
					leftRoot.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showPreviousItem();
						}
					});

					View rightRoot = null;
					if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						rightRoot = rootLayout.findViewById(ViewIds.right_root);
					else
						rightRoot = actionBarView.findViewById(ViewIds.right_root);

					rightRoot.setVisibility(View.VISIBLE);
					rightRoot.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showNextItem();
						}
					});

					titleTextView.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							showIndicatorDropdown();
						}
					});
					titleTextView.setVisibility(View.VISIBLE);
					titleLeftArrow.setVisibility(View.VISIBLE);
					titleRightArrow.setVisibility(View.VISIBLE);
					titleBottomButton.setVisibility(View.VISIBLE);
				}
				else
				{
					titleLeftArrow.setVisibility(View.GONE);
					titleRightArrow.setVisibility(View.GONE);
					titleBottomButton.setVisibility(View.GONE);
				}
			}
			ListPopupWindow popup = stockListPopup;
			if (popup != null)
			{
				// When the list closes, the slider, arrow icon and title colour return to their
				// closed look and the title is set from the current stock.
				popup.setOnDismissListener(new PopupWindow.OnDismissListener()
				{

					@Override
					public void onDismiss()
					{
						if (slidingView != null)
						{
							slidingView.reset();
							titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);
							titleTextView.setTextColor(Color.WHITE);
							updateTitle(stockItems.get(currentIndex));
						}
					}
				});
			}
		}

		// Only the stand-alone page has a stock panel; its visibility and the header's selected
		// look follow stockPanelVisible.
		if (chartEnabled == false)
		{
			rootLayout.findViewById(ViewIds.pnl_stock).setVisibility(stockPanelVisible ? View.VISIBLE : View.GONE);
			if (rootLayout.findViewById(ViewIds.pnl_header) != null)
				rootLayout.findViewById(ViewIds.pnl_header).setSelected(stockPanelVisible);
		}

		TextView errorView = rootLayout.findViewById(ViewIds.txt_error);

		// Without a stock, or with a stock error, no data is kept and the error panel replaces the
		// chart; the message is the error text followed by "(技術線圖)", or "error(技術線圖)" without a
		// stock.
		if (stockItem == null || stockItem.error != null)
		{
			chartData = null;
			chartDataCache = null;

			if (stockItem != null)
				DisplayUtil.setFitText(errorView, stockItem.error + "(技術線圖)", DisplayUtil.getScreenWidth(activity), DisplayUtil.getTextSizePx(activity, 16), Color.WHITE);
			else
				DisplayUtil.setFitText(errorView, "error(技術線圖)", DisplayUtil.getScreenWidth(activity), DisplayUtil.getTextSizePx(activity, 16), Color.WHITE);
			rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
			rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
		}
		else
		{
			// Loading starts before the chart panel is shown, so the progress shows while the
			// first response is pending.
			dataLoader.start();
			rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.VISIBLE);
			rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.GONE);

			// When logged in through a telecom account and the code contains "DJI", a fixed
			// message is shown and the chart panel hides again, although the loader has already
			// started.
			if (CommonInfo.isLoginInTelecom == true && stockItem.code.contains("DJI"))
			{
				DisplayUtil.setFitText(errorView, "券商帳號暫無法提供", DisplayUtil.getScreenWidth(activity), DisplayUtil.getTextSizePx(activity, 16), Color.WHITE);
				rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
				rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
			}
		}
		if (firstLoad)
		{
			firstLoad = false;
		}
	}

	/**
	 * Parses cached chart bytes (message 8). Records are split on character 0x03, fields inside a
	 * record on 0x02, and each field is key=value. Only key "D" is used: its value holds one bar
	 * per line as date,open,high,low,close,volume, and each bar is added to chartData. Afterwards
	 * the decimal places are recomputed from the stock's quote and given to the set and both
	 * indicators.
	 */
	private void parseChartData(String symbol, ChartRequest request, ChartDataSet chartData, byte[] payload)
	{
		String fieldSplit = String.valueOf((char) 0x02);
		String recordSplit = String.valueOf((char) 0x03);

		// The bytes are copied before decoding, so the payload array is not changed by the decode.
		String recordString = StockDetailHelper.decodeUtf8(CommonUtility.copyBytes(payload));

		if (recordString.length() > 0)
		{
			String[] records = recordString.split(recordSplit);// split "a=b?c=d?..."


			for (int i = 0; i < records.length; i++)
			{
				// each record: a=b?c=d?...
				String[] fields = records[i].split(fieldSplit);

				for (int j = 0; j < fields.length; j++)
				{
					// A field without "=" gives a one-element array, so only keys that are read
					// with index 1 need a value.
					String[] record = fields[j].split("=");// retrieve field
					// and field data


					if (record[0].equalsIgnoreCase("S"))
					{
						String symbolValue = record[1];
					}
					else if (record[0].equalsIgnoreCase("T"))
					{
					}
					else if (record[0].equalsIgnoreCase("C"))
					{
						String cmd = record[1];

					}
					else if (record[0].equalsIgnoreCase("D"))//日期量價資料
					{
						// A "D" field with an empty value splits to one element and is skipped.
						if (record.length > 1)
						{
							String[] dayChartRecord = record[1].split("\n");

							// Stocks whose special tags contain "I_E3" have their prices mapped by
							// mapSpecialValue and their date parsed as it stands; other stocks
							// pass every field, the date included, through PriceFormatter.format.
							boolean specialTag = false;
							if (stockItem.specialTag != null && stockItem.specialTag.containsKey("I_E3"))
								specialTag = true;
							
							
							// Set to the bar count so message 100004 can tell whether the view
							// should follow the newest bars.
							counterB = dayChartRecord.length;
							for (int k = 0; k < dayChartRecord.length; k++)
							{
								String[] dayChartRecordField = dayChartRecord[k].split(",");//日期,開盤價,最高價,最低價,收盤價,總量

								long date;
								float o;
								float c;
								float h;
								float l;
								long v;
								if (specialTag)
								{
									date = Long.parseLong(dayChartRecordField[0]);
									o = Float.parseFloat(StockItemUtil.mapSpecialValue(stockItem.specialTag, dayChartRecordField[1]));
									h = Float.parseFloat(StockItemUtil.mapSpecialValue(stockItem.specialTag, dayChartRecordField[2]));
									l = Float.parseFloat(StockItemUtil.mapSpecialValue(stockItem.specialTag, dayChartRecordField[3]));
									c = Float.parseFloat(StockItemUtil.mapSpecialValue(stockItem.specialTag, dayChartRecordField[4]));
								}
								else
								{
									date = Long.parseLong(PriceFormatter.format(activity, stockItem, dayChartRecordField[0]));
									o = Float.parseFloat(PriceFormatter.format(activity, stockItem, dayChartRecordField[1]));
									h = Float.parseFloat(PriceFormatter.format(activity, stockItem, dayChartRecordField[2]));
									l = Float.parseFloat(PriceFormatter.format(activity, stockItem, dayChartRecordField[3]));
									c = Float.parseFloat(PriceFormatter.format(activity, stockItem, dayChartRecordField[4]));
								}

								// A volume with a decimal point is parsed as a float and
								// truncated, so "1234.7" becomes 1234; others are parsed as whole
								// numbers.
								if (dayChartRecordField[5].indexOf(".") > -1)//把double轉成long
									v = (long) Float.parseFloat(dayChartRecordField[5]);
								else
									v = Long.parseLong(dayChartRecordField[5]);

								chartData.addTick(date, o, c, h, l, v);
							}
							// A null price list means only the stock's quote fields decide the
							// decimal places.
							int decimal = getPriceDecimalPlaces(null);
							chartIndex = decimal;//主圖形小數點指定chartIndex
							chartData.decimals = decimal;
							//重新指定圖形小數
							activeChart.setDecimals(chartIndex);
							mainChartData.setDecimals(chartIndex);
							chartData.stockType = stockItem.type;
						}
					}

				}
			}
		}

	}

	//返回上一頁
	private void handleBack()
	{
		// Saving the view params runs before any other step, including the landscape return below.
		chartLayoutHelper.saveParams();

		// In landscape, back only rotates to portrait. isZoomed lets onConfigurationChanged call
		// handleBack again once the rotation is done, when fullScreenFlag is set, and that second
		// call takes the portrait path below.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isZoomed = true;
			return;
		}

		sendFunctionCode();

		// The page pops itself only in show mode 1 with isNewOneMode or in show mode 2; in other
		// modes sendFunctionCode is the only step.
		if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode == true)
			getFragmentManager().popBackStack();
		else if (CommonInfo.showMode == 2)
			getFragmentManager().popBackStack();
	}
    /**
     * Time code of the newest pushed bar; a push with a later time counts as a new bar and sets
     * counterB to 2.
     */
    private long lastTime;
    private String selectedCode;
    /**
     * Labels and messages for the chart, loaded in onCreate; getProperty returns null for a
     * missing key.
     */
    private Properties chartProperties;
    private RefreshHandler refreshHandler;
    /**
     * The current frequency and its request codes; setFrequency changes it in place, so every
     * holder sees the change.
     */
    private ChartRequest chartSeriesInfo;
    /**
     * Created in onCreate. Every network callback reaches the views through its messages rather
     * than touching them directly.
     */
    private UiHandler uiHandler;
    private boolean itemUpdated;
    private TextView txtTitle;
    private DiskLruCache diskCache;
    /**
     * 0 idle, 2 data bar showing the newest bar, 3 a bar selected. updateDataBar treats 1 like 0,
     * and selectChartIndex sets 0 or 3.
     */
    private int chartMode = 0;
    private boolean mIsShowMenu = false;
    private FuturesNumberChartView mChartViewDefault = null;
    private FuturesNumberChartView mChartViewFourthValue = null;
    private boolean isResume = false;
    /**
     * True while a load started by a stock change is running; refreshChartLayout sets it back to
     * false.
     */
    private boolean autoRefresh = true;
    /**
     * DataLoader.start reads the disk cache only when this is true and diskCache is open.
     */
    private boolean useCacheData = false;
    /**
     * Number of bars asked for in landscape.
     */
    private String landscapeQuoteLength = String.valueOf(300);
    /**
     * Number of bars asked for in portrait; portraitQuoteLength and defaultRefreshText are its
     * text form.
     */
    private int defaultCount = 1000;
    private String portraitQuoteLength = String.valueOf(defaultCount);
    /**
     * The last pushed bar fields for the current frequency, in the order onData reads them: date,
     * time, open, high, low, close, volume. A push with a null field keeps the earlier value, so
     * partial pushes still give a full bar.
     */
    private String[] PushFPArray = new String[7];
    /**
     * The same seven fields for batch pushes, kept apart so the two kinds of push do not overwrite
     * each other.
     */
    private String[] PushFBatch = new String[7];
    /**
     * Id of the latest quote request. Responses with another id are ignored; changeStock sets it
     * back to -999.
     */
    private int quoteRequestId = -999;
    /**
     * Pushes are ignored until the first quote response arrives, so they are not added to an empty
     * or half-built set; loadQuote clears it.
     */
    private boolean hasReceivedData = false;

    /**
     * Loads the bars for the current stock and frequency, fetches daily history for a
     * moving-average overlay, and takes pushed bars from the network manager. One instance serves
     * one stock; refreshViews replaces it.
     */
    private class DataLoader implements TelegramCallback, DataListener {
        /**
         * Set by unregister; every callback returns at once afterwards, so late responses for an
         * old stock do nothing.
         */
        private boolean isStopped = false;
        /**
         * 0 until the first quote response; that one posts 100003 (full layout), later ones post
         * 100004 (layer update). start sets it back to 0.
         */
        private int status = 0;
        /**
         * History table lined up one entry per bar; kept between responses so later history
         * requests only fill in new entries.
         */
        private ChartDataTable savedChartData = null;
        /**
         * Id of the latest history request; responses with another id are ignored.
         */
        private int requestId = -999;
        /**
         * Merges a daily history response into savedChartData and hands it to the UI thread as
         * message 100007.
         */
        private TelegramCallback historyCallback = new TelegramCallback() {
            @Override
            public void callback(Response response) {
                if (isStopped) {
                    return;
                }
                // A response for an older request is ignored so it cannot overwrite a newer table.
                if (response.requestId != requestId) {
                    return;
                }
                // master is the bar set at the time of the response; the table gets one entry per
                // bar in it.
                ChartDataSet master = chartData;
                if (response.status == 0 && response.errorCode == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.text);
                        if (chartData != null) {
                            // The response must hold root.rc "000" and a non-empty history array;
                            // otherwise the else branch below posts an empty table.
                            if (jsonObj.length() != 0 && jsonObj.getJSONObject("root").getString("rc").equals("000")
                                    && jsonObj.getJSONObject("root").optJSONArray("history").length() != 0) {
                                // 歷史資料第 0 筆不使用
                                int historyIndex = 1;
                                // First response: bars and history rows are merged by time. Equal
                                // times add the row and step both; a bar earlier than the row gets
                                // an empty entry; a row earlier than the bar is skipped. Example:
                                // bars at times 10, 20, 30 and rows at 20, 30 give empty, row,
                                // row.
                                if (savedChartData == null) {
                                    savedChartData = new ChartDataTable(chartSeriesInfo.frequency, stockItem.code, 5);

                                    int i = 0;
                                    int master2_size = master.size();
                                    JSONArray history = jsonObj.getJSONObject("root").optJSONArray("history");
                                    int history_size = history != null ? history.length() : 0;

                                    while (i < master2_size) {
                                        long date = master.getTime(i);
                                        if (historyIndex < history_size) {
                                            JSONObject history_obj = history.getJSONObject(historyIndex);
                                            long history_date = Long.parseLong(history_obj.getString("date"));
                                            // An 8-digit date is multiplied by 10000, adding four
                                            // zero digits, so it compares equal to a bar time code
                                            // that carries hours and minutes.
                                            if (history_obj.getString("date").length() == 8) {
                                                history_date *= 10000L;
                                            }

                                            if (date == history_date) {
                                                savedChartData.addRow(date, history_obj);
                                                i++;
                                                historyIndex++;
                                            } else if (date < history_date) {
                                                savedChartData.addEntry(date, null);
                                                i++;
                                            } else if (date > history_date) {
                                                historyIndex++;
                                            }
                                        } else {
                                            // Once the history runs out, the remaining bars get
                                            // empty entries, so the table has exactly one entry
                                            // per bar.
                                            savedChartData.addEntry(date, null);
                                            i++;
                                        }
                                    }
                                    uiHandler.sendMessage(uiHandler.obtainMessage(100007, savedChartData));
                                } else {
                                    // Later response: first, bars with times past the table's last
                                    // entry are appended as empty entries; bars at or before an
                                    // entry only move the bar cursor.
                                    JSONArray history = jsonObj.getJSONObject("root").optJSONArray("history");
                                    int i = 0;
                                    int j = 0;
                                    int master2_size = master.size();
                                    int saved2_size = savedChartData.size();
                                    while (i < master2_size) {
                                        long date = master.getTime(i);
                                        if (j < saved2_size) {
                                            long saved_date = savedChartData.getTime(j);

                                            if (date == saved_date || date < saved_date) {
                                                i++;
                                            } else if (saved_date < date) {
                                                j++;
                                            }
                                        } else {
                                            savedChartData.addEntry(date, null);
                                            i++;
                                        }
                                    }

                                    // Then history rows are matched to table entries by time and
                                    // written with setRow. The walk starts at row 1 and stops
                                    // before the last row, so those two rows are not written in
                                    // this pass.
                                    int savedIndex = 0;
                                    int history2_size = history != null ? history.length() - 1 : 0;
                                    savedChartData.size();
                                    while (historyIndex < history2_size) {
                                        JSONObject history_obj = history.getJSONObject(historyIndex);
                                        long saved_date = savedChartData.getTime(savedIndex);
                                        long history_date = Long.parseLong(history_obj.getString("date"));
                                        if (history_obj.getString("date").length() == 8) {
                                            history_date *= 10000L;
                                        }
                                        if (saved_date == history_date) {
                                            savedChartData.setRow(savedIndex, saved_date, history_obj);
                                            historyIndex++;
                                            savedIndex++;
                                        } else if (saved_date < history_date) {
                                            savedIndex++;
                                        } else if (history_date < saved_date) {
                                            historyIndex++;
                                        }
                                    }
                                }
                            } else {
                                // No usable history: an empty table is posted, which still
                                // replaces the data source of the overlay.
                                savedChartData = new ChartDataTable(chartSeriesInfo.frequency, stockItem.code, 5);
                                uiHandler.sendMessage(uiHandler.obtainMessage(100007, savedChartData));
                            }
                        }
                        // After a parsed response the current table is posted as message 100007,
                        // which redraws through 100004.
                        uiHandler.sendMessage(uiHandler.obtainMessage(100007, savedChartData));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response whose text holds "RC:500" or "RC: 500", with no data or
                        // message, leaves an empty table marked as having no data and posts
                        // nothing; other failures show the data error dialog.
                        if (response.data == null && response.message == null &&
                            (response.text.contains("RC:500") || response.text.contains("RC: 500"))) {
                            savedChartData = new ChartDataTable(chartSeriesInfo.frequency, stockItem.code, 5);
                            savedChartData.setHasData(false);
                        } else {
                            uiHandler.sendMessage(
                                uiHandler.obtainMessage(100001, chartProperties.getProperty("GET_DATA_ERROR")));
                        }
                    }
                }
            }

            @Override
            public void callbackTimeout() {
                // A history timeout only shows a toast; the bars already drawn stay.
                ToastUtil.showMessage(context, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            }
        };

        public DataLoader() {
            // Registering once as a push listener; loadQuote also re-adds it when it is missing.
            if (!NetworkManager.peekInstance().hasMonitorListener(this)) {
                NetworkManager.peekInstance().addMonitorListener(this);
            }
        }

        // 僅處理日線 (D) 的歷史資料請求
        private void requestHistory(String periodType, long start, long end) {
            // Only daily periods request history, with fixed request id "29". Start and end time
            // codes are cut to their first 8 digits, so a 12-digit code keeps its date part.
            if (periodType != null && periodType.equals("D")) {
                String id = "29";
                String type = periodType;
                String startDate = String.valueOf(start).length() > 8 ? String.valueOf(start).substring(0, 8)
                    : String.valueOf(start);

                // A table for another stock is dropped. For the same stock, the request starts at
                // the first entry's end time, so only newer history is fetched.
                if (savedChartData != null && savedChartData.size() > 0) {
                    if (!savedChartData.code.equals(stockItem.code)) {
                        savedChartData = null;
                    } else if (savedChartData.getItem(0).endTime > 0L) {
                        startDate = String.valueOf(savedChartData.getItem(0).endTime);
                        if (startDate.length() > 8) {
                            startDate = startDate.substring(0, 8);
                        }
                    }
                }

                String endDate = String.valueOf(end).length() > 8 ? String.valueOf(end).substring(0, 8)
                    : String.valueOf(end);
                // The end date is the stock's trade day, or the bars' end date when the trade day
                // is missing or "-".
                String tradeDay = stockItem.tradeDay != null && !stockItem.tradeDay.equals("-")
                    ? stockItem.tradeDay : endDate;

                requestId = RDXTelegram.sendGetRequest(RDXTelegram.buildHistoryUrl(stockItem.code, id, type, startDate, tradeDay), historyCallback);
            }
        }

        /**
         * Asks for bars of the current stock and period. The market code comes from the code; -1
         * means no quote permission, so the progress closes and the fixed message is shown instead
         * of a request.
         */
        private void requestQuote(String timestamp, ChartRequest chartSeriesInfo, String length) {
            String params = RDXTelegram.buildTickUrl(stockItem.code, chartSeriesInfo.periodId, chartSeriesInfo.revertFlag, timestamp, length);
            int marketCode = MarketCodes.resolveMarketCode(stockItem.code, "AAtick");
            if (marketCode == -1) {
                progressHelper.dismissProgressDialog();
                uiHandler.sendMessage(uiHandler.obtainMessage(100001, "無此報價權限"));
                return;
            }
            quoteRequestId = RDXTelegram.sendGetRequestWithType(marketCode, params, this);
        }

        /**
         * Handles the quote response: ticks are added to chartData, the first response posts
         * 100003 and later ones 100004, and a moving-average overlay then asks for daily history
         * over the bars' time span.
         */
        @Override
        public void callback(Response response) {
            // The progress closes for every response, before the stopped check, so a stopped
            // loader does not leave it showing.
            progressHelper.dismissProgressDialog();
            if (isStopped) return;
            // From here on pushes may be added to the bars.
            hasReceivedData = true;
            if (response.status == 0 && response.errorCode == 0) {
                try {
                    int requestID = response.requestId;
                    if (requestID != quoteRequestId) {
                        return;
                    }
                    if (stockItem != null) {
                        loadTickData(stockItem.type, chartSeriesInfo, chartData, response.text);
                        if (status == 0) {
                            status = 1;
                            uiHandler.sendMessage(uiHandler.obtainMessage(100003, chartData));
                        } else {
                            uiHandler.sendMessage(uiHandler.obtainMessage(100004, chartData));
                        }

                        // History is requested with the period unit; requestHistory ignores
                        // anything but daily periods.
                        if (activeChart instanceof MovingAverageIndicator) {
                            requestHistory(chartSeriesInfo.periodUnit, chartData.getItem(0).startTime,
                                chartData.getItem(0).endTime);
                        }
                    } else {
                        uiHandler.sendMessage(
                            uiHandler.obtainMessage(100001, "TechniqueDiagram=mItemData==null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendMessage(
                        uiHandler.obtainMessage(100001, chartProperties.getProperty("GET_DATA_ERROR")));
                }
            }
        }

        @Override
        public void callbackTimeout() {
            progressHelper.dismissProgressDialog();
            // A timeout shows an error only if no series, or an empty one, exists yet.
            if (chartData == null || chartData.size() == 0) {
                uiHandler.sendMessage(uiHandler.obtainMessage(100001,
                    chartProperties.getProperty("ERROR_PUBLISH_TIMEOUT")));
            }
        }

        /**
         * 收到即時資料
         */
        @Override
        public void onData(String topic, String payloadType, byte[] payload) {
            // Pushes for a stopped loader, and pushes that arrive before the first quote response,
            // are dropped.
            if (isStopped) return;
            if (!hasReceivedData) {
                return;
            }
            // Only the first parsed item is used; pushes for other codes are ignored.
            STKItem vst = RDXParser.parse(RDXParser.ParserType.PUSH, payload).items.get(0);
            STKItem selectedItem = stockItem;
            if (selectedItem != null && selectedItem.code.equals(vst.code)) {
                itemUpdated = true;
                // The push also updates the page's stock fields, such as the quote used for
                // decimals.
                StockItemUtil.updateItem(stockItem, vst);

                try {
                    String[] pushFields;
                    // The pushed bar for the current frequency; indexes without pushed bars give
                    // null and nothing is added.
                    pushFields = getPushArray(vst, chartSeriesInfo.frequencyIndex);
                    if (pushFields != null) {
                        for (int i = 0; i < PushFPArray.length; i++) {
                            if (pushFields[i] != null) {
                                PushFPArray[i] = pushFields[i];
                            }
                        }
                        // time
                        String time = PushFPArray[0].replaceAll("-", "") + (PushFPArray[1]
                            != null ? PushFPArray[1].replaceAll(":", "") : "0000").substring(0, 4);
                        long timeCode = Long.parseLong(time);
                        // OHLC
                        float open = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[2]));
                        float high = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[3]));
                        float low = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[4]));
                        float close = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFPArray[5]));
                        long vol = (PushFPArray[6].indexOf(".") > -1) ?
                            (long) Float.parseFloat(
                                PushFPArray[6]) : Long.parseLong(PushFPArray[6]);
                        // Bars are only added to a loaded set. A time later than lastTime is a new
                        // bar, so counterB 2 lets message 100004 scroll the view by one when it
                        // shows the newest bar.
                        if (chartData != null && chartData.size() != 0) {
                            chartData.addTick(timeCode, open, close, high, low, vol);
                            if (timeCode > lastTime) {
                                counterB = 2;
                                lastTime = timeCode;
                            }
                        }
                        // The update is posted even when no bar was added, so legends and the data
                        // bar refresh with the new quote.
                        uiHandler.sendMessage(
                            uiHandler.obtainMessage(100004, chartData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Push batch data
                try {
                    String[] pushFields;
                    // Batch pushes exist only for the minute frequencies 0 to 5; they add a bar
                    // but do not touch lastTime or counterB.
                    pushFields = getPushBatchArray(vst, chartSeriesInfo.frequencyIndex);
                    if (pushFields != null) {
                        for (int i = 0; i < PushFBatch.length; i++) {
                            if (pushFields[i] != null) {
                                PushFBatch[i] = pushFields[i];
                            }
                        }
                        // time
                        String time = PushFBatch[0].replaceAll("-", "") + (PushFBatch[1] != null ?
                            PushFBatch[1].replaceAll(":", "") : "0000").substring(0, 4);
                        long timeCode = Long.parseLong(time);
                        // OHLC
                        float open = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[2]));
                        float high = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[3]));
                        float low = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[4]));
                        float close = Float.parseFloat(
                            StockItemUtil.formatPrice(stockItem.specialTag, PushFBatch[5]));
                        long vol = (PushFBatch[6].indexOf(".") > -1) ? (long) Float.parseFloat(
                            PushFBatch[6]) : Long.parseLong(PushFBatch[6]);
                        if (chartData != null && chartData.size() != 0) {
                            chartData.addTick(timeCode, open, close, high, low, vol);
                        }
                        uiHandler.sendMessage(
                            uiHandler.obtainMessage(100004, chartData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregister() {
            // The flag is set before removal so a push already on its way is ignored.
            isStopped = true;
            NetworkManager.peekInstance().removeMonitorListener(this);
        }

        /**
         * 載入畫面
         */
        public void start() {
            // The stand-alone page fits the frequency label into a seventh of the screen width, at
            // the smaller of 14 dp and 16 times the screen density.
            if (chartEnabled == false) {
                TextView frequency =
                        (TextView) rootLayout.findViewById(IdRes2.btn_frequency);
                DisplayUtil.fitText(frequency, chartSeriesInfo.label,
                        DisplayUtil.getScreenWidth(context) / 7,
                    Math.min(DisplayUtil.dpToPx(context, 14),
                        context.getResources().getDisplayMetrics().density * 16.0F));
            }

            // Progress shows and state resets before the request, so the first response is treated
            // as a new load.
            showLoadingProgress();
            status = 0;
            chartMode = 0;
            // A new empty set replaces the old bars at once; callbacks and message handlers that
            // read chartData see the empty set until the response arrives.
            chartData = new ChartDataSet(chartSeriesInfo.frequency, stockItem.code, 2);
            try {
                if (useCacheData && diskCache != null) {
                    // The local byte array here is the cached payload for this period, flag and
                    // stock; a non-empty entry is parsed on the UI thread through message 8, which
                    // then asks only for newer bars.
                    byte[] chartData = CacheUtils.readBytes(diskCache, buildChartKey());
                    if (chartData != null && chartData.length > 0) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(8, chartData));
                    } else {
                        // Landscape asks for 300 points, and portrait asks for defaultCount.
                        requestQuote("", chartSeriesInfo, isLandscape() ? landscapeQuoteLength : portraitQuoteLength);
                    }
                } else {
                    // Landscape asks for 300 bars and portrait for defaultCount.
                    requestQuote("", chartSeriesInfo, isLandscape() ? landscapeQuoteLength : portraitQuoteLength);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.sendMessage(
                    uiHandler.obtainMessage(100001, chartProperties.getProperty("GET_DATA_ERROR")));
            }
        }

        /**
         * Asks only for bars from the newest loaded bar on, with an empty length. Minute periods
         * (codes starting with "N") get two zero digits appended to the time code.
         */
        public void requestLatest() {
            long lastTime = chartData.getTime(chartData.size() - 1);
            if (chartSeriesInfo.periodCode.startsWith("N")) {
                dataLoader.requestQuote(lastTime + "00", chartSeriesInfo, "");
            } else {
                dataLoader.requestQuote(lastTime + "", chartSeriesInfo, "");
            }
        }
    }

    /**
     * Posts message 0 one second after creation and again after each restart. It is created in
     * onCreate, so it runs on that thread's looper.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void restart() {
            // Pending messages are removed first so only one message is queued after a restart.
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void updateTime() {
            System.currentTimeMillis();
        }

        public void restartTimer() {
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000L);
        }

        public void markTime() {
            System.currentTimeMillis();
        }
    }

    /**
     * The last selected bar; the inquiry button selects it again when it is still in the visible
     * range.
     */
    private int selectedIndex = 0;
    /**
     * Whether the overview chart panel shows; read from the config's hasFull and cleared by that
     * panel's close control.
     */
    private boolean chartFullscreen;
    private TextView boxTxtLow;
    private TextView labelText;
    private TextView valueText;
    private FuturesNumberChartView boxTxtLowFraction = null;
    /**
     * View ids of the three sub chart slots, in the same order as subCharts and subChartButtonIds.
     */
    int[] subChartIds = {ViewIds.chart_sub1, ViewIds.chart_sub2, ViewIds.chart_sub3};
    /**
     * Time-scale drawable taken from the main chart and used as pnl_time_scale's background; it is
     * invalidated after every scroll and selection so the time labels follow.
     */
    private ChartOverlayDrawable chartDrawable = null;
    /**
     * Range overlay; when set, its range is kept equal to the main chart's visible anchor to
     * offset.
     */
    private IndicatorPanel chartLayerA;
    /**
     * Switches between the two frequency groups; its arrow icon shows which group is active.
     */
    private ImageView btnFrequencySetChange;
    /**
     * Frequency row container; it trades places with the data bar while a bar is selected in show
     * modes 1 and 2. createContentView gives it a detached View when the layout has no frequency
     * row, so later visibility calls have a target.
     */
    private View chartAreaA;
    /**
     * Window status of the composite frame, from WINDOWS_STATUS or a WINDOW_CHANGE event. Status 2
     * gives the layout with the main chart only, no lower panel and no sub charts.
     */
    private int chartType = -1;


    /**
     * Zoom buttons of the three slots, in the same order as subCharts.
     */
    int[] zoomButtonIds = {ViewIds.btn_chart_sub1_zoom,
            ViewIds.btn_chart_sub2_zoom, ViewIds.btn_chart_sub3_zoom};


    /**
     * Shows the time and prices of the newest or the selected bar.
     */
    private LinearLayout dataBarLayout;

    /**
     * Row of frequency buttons rebuilt by updateFrequencyButtons; each button's tag is its
     * frequency index.
     */
    private LinearLayout chartAreaB;

    /**
     * True for stocks where isMarketTen holds and cBuy is set and not "1"; prices then show in the
     * fraction views, formatted with cBuy.
     */
    private boolean canBuy = false;

    /**
     * Reset on each stock and frequency change.
     */
    private String[] frequencyLabels = new String[7];
    private String[] frequencyCodes = new String[7];

    /**
     * One gesture listener shared by every chart view and touch panel; it forwards gestures to
     * chartEventC.
     */
    private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
    /**
     * Two pages of frequency indexes; index 6 is on both, so a switch of page keeps that frequency
     * selected. Product type 100001 uses a first page without index 1.
     */
    private int[][] frequencyGroups = new int[][]{{0, 1, 2, 3, 4, 5, 6}, {6, 7, 8, 9, 10, 11}};
    /**
     * Index into frequencyGroups, saved per stockCode value under "CompositeFrequencySetsIndex_".
     */
    private int activePeriodGroup = 0;
    /**
     * True for stocks of market type "01" or "02" that are not type "ZZ"; only they may use
     * frequency indexes 9 to 11.
     */
    private boolean isChartVisible = false;

    private class SubDiagramItem implements SubDiagramDialog.Item {
        public int value;
        public String name;

        public SubDiagramItem(int value, String name) {
            this.value = value;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getValue() {
            return value;
        }
    }


    /**
     * Refreshes the stock through a query before drawing. Nothing happens for a stock with an
     * error. On success the quote is merged into stockItem, and on the UI thread the sub charts
     * are rebuilt and refreshViews starts a new load.
     */
    private void loadQuote() {
        if (this.stockItem.error == null) {
            // Pushes wait until the new quote response has arrived.
            hasReceivedData = false;
            showLoadingProgress();
            RDXTelegram.getMarketCode(stockItem.code);
            int surveyId = MarketCodes.resolveMarket(stockItem.code);

            // -1 means the code maps to no market, so the no-permission toast shows and the query
            // is not sent.
            if (surveyId == -1) {
                ToastUtil.show(activity, "無此報價權限");
                dismissOrShowProgress();
                return;
            }
            RDXTelegram.sendTelegram(surveyId, RDXTelegram.buildPushQueryTempCustomUrl(stockItem.code, "2"), null, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // The progress closes for every answer before the status is checked.
                    dismissOrShowProgress();
                    if (response.status == 0 && response.errorCode == 0) {
                        // Only the first item of the answer is merged.
                        STKItem queriedItem = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data)).items.get(0);

                        StockItemUtil.merge(stockItem, queriedItem);
                        if (stockItem.error == null) {
                            // Outside preview mode, the stock is subscribed for pushes and written
                            // back into the list at the position itemTable gives for its code; the
                            // list is then stored in the last function bundle for other pages.
                            if (!previewMode) {
                                RDXTelegram.sendPushSingle(stockItem.code);
                                stockItems.set(itemTable.getInt(queriedItem.code), stockItem);
                                StockDetailHelper.getLastFunctionBundle().putParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST, stockItems);
                            }
                            // The loader is registered again here in case it was removed, so
                            // pushes reach it once the bars are in.
                            if (!NetworkManager.peekInstance().hasMonitorListener(dataLoader))
                                NetworkManager.peekInstance().addMonitorListener(dataLoader);
                            stockItems.set(itemTable.getInt(queriedItem.code), stockItem);


                            // View work is moved to the UI thread; the network callback does not
                            // touch views itself.
                            activity.runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           updateSubChartVisibility(true);
                                                           if (!previewMode) {
                                                               firstLoad = true;
                                                               // refreshViews runs with firstLoad set, so the
                                                               // slider keeps its current state.
                                                               refreshViews();
                                                           }
                                                           autoRefresh = true;
                                                           if (titleSlidingView != null) {
                                                               try {
                                                                   // Market types "11", "12" and "13" show the code,
                                                                   // others the name. A null market type throws, and
                                                                   // the handler shows the name when the index is
                                                                   // valid.
                                                                   if (stockItems.get(currentIndex).marketType.equals("11"))
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("12"))
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("13"))
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).name);
                                                               } catch (Exception e) {
                                                                   if (stockItems != null && stockItems.size() > currentIndex) {
                                                                       titleSlidingView.setTextName(stockItems.get(currentIndex).name);
                                                                   }
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                           if (slidingView != null) {
                                                               try {
                                                                   if (stockItems.get(currentIndex).marketType.equals("11"))
                                                                       slidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("12"))
                                                                       slidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else if (stockItems.get(currentIndex).marketType.equals("13"))
                                                                       slidingView.setTextName(stockItems.get(currentIndex).code);
                                                                   else
                                                                       slidingView.setTextName(stockItems.get(currentIndex).name);
                                                               } catch (Exception e) {
                                                                   if (stockItems != null && stockItems.size() > currentIndex) {
                                                                       slidingView.setTextName(stockItems.get(currentIndex).name);
                                                                   }
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                           refreshRightMenu();//刷新右快速選單內容。
                                                       }
                                                   }
                            );

                        }
                    } else {
                        // A failed query shows the server's message; the chart is not reloaded.
                        ToastUtil.show(activity, response.message);
                    }

                }

                @Override
                public void callbackTimeout() {
                    // A timeout shows a toast and closes the progress.
                    ToastUtil.show(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    dismissOrShowProgress();
                }
            });
        }
    }

    /**
     * Makes every visible sub chart use the main chart's visible range, keeps the selection inside
     * that range, moves the range overlay, and redraws legends and time labels. Example: with bars
     * 40 to 99 visible and bar 30 selected, bar 40 is selected.
     */
    private void syncTimeScale() {
        ChartSelection times = mainChart.getTimeScale();
        for (int i = 0; i < subChartTypes.length; i++) {
            if (subChartTypes[i] != 0 && subCharts[i] != null) {
                subCharts[i].setTimeScale(times);
            }
        }
        // Index -1 means nothing is selected, so no selection is moved.
        if (times.index != -1) {
            if (times.index < times.anchor) {
                selectChartIndex(times.anchor);
            } else if (times.index > times.offset) {
                selectChartIndex(times.offset);
            }
        }
        if (chartLayerA != null)
            chartLayerA.setRange(times.anchor, times.offset);
        refreshLegend();
        chartDrawable.invalidateSelf();
    }

    /**
     * Applies each slot's display state: 1 hides the chart and shows the extend icon, 2 shows it
     * with the mini icon, 3 shows it with the shrink icon. State 0 (slot not in use) leaves the
     * views as they are.
     */
    private void updateZoomButtons() {
        for (int i = 0; i < subChartButtonIds.length; i++) {
            if (subCharts[i] != null) {
                ImageView zoomButton = rootLayout.findViewById(zoomButtonIds[i]);
                int type = subChartTypes[i];
                if (type == 1) {
                    zoomButton.setImageResource(DrawableIds.slt_ico_extend);
                    zoomButton.invalidate();
                    subCharts[i].setVisibility(View.GONE);
                    subCharts[i].requestLayout();
                } else if (type == 2) {
                    zoomButton.setImageResource(DrawableIds.slt_ico_mini);
                    zoomButton.invalidate();
                    subCharts[i].setVisibility(View.VISIBLE);
                    subCharts[i].requestLayout();
                } else if (type == 3) {
                    zoomButton.setImageResource(DrawableIds.slt_ico_shrink);
                    zoomButton.invalidate();
                    subCharts[i].setVisibility(View.VISIBLE);
                    subCharts[i].requestLayout();
                }
            }
        }
    }

    /**
     * Trend icons of the MA legend cells: row n is MA line n's colour, [0] the up icon, [1] the
     * down icon.
     */
    private static final int[][] upDownIconIds = {
            {ChartResources.img_ico_value_up1, ChartResources.img_ico_value_dn1},
            {ChartResources.img_ico_value_up2, ChartResources.img_ico_value_dn2},
            {ChartResources.img_ico_value_up3, ChartResources.img_ico_value_dn3},
            {ChartResources.img_ico_value_up4, ChartResources.img_ico_value_dn4},
            {ChartResources.img_ico_value_up5, ChartResources.img_ico_value_dn5},
            {ChartResources.img_ico_value_up6, ChartResources.img_ico_value_dn6}};

    /**
     * A stock looked at outside the page's list: its quote is not subscribed nor written back into
     * the list. Nothing sets it, so it stays off.
     */
    private boolean previewMode = false;

    /** The base class's view was created (portrait only). */
    private boolean superCreated = false;

    /** Closes the loading progress: directly in landscape, else through the handler (message 5). */
    private void dismissOrShowProgress() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            progressHelper.dismissProgressDialog();
        } else {
            // Message 5 makes the view tagged "ProgressBar" invisible.
            uiHandler.sendMessage(uiHandler.obtainMessage(5, null));
        }
    }

    /**
     * Lets the pager around the page scroll, or stops it while a chart gesture runs: broadcast
     * without a frame in show mode 1 with isNewOneMode, otherwise only with a FRAME argument.
     */
    private void notifyScrollEnabled(boolean enabled) {
        if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsScroll", enabled);
            ObserverRegistry.instance.notifyObservers(
                    EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle, null);
        } else {
            // Outside show mode 1 with isNewOneMode, the frame name from the arguments goes with
            // the broadcast; a page without one does not broadcast.
            String frame = fragmentArgs.getString("FRAME");
            if (frame == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("FRAME", frame);
            bundle.putBoolean("IsScroll", enabled);
            ObserverRegistry.instance.notifyObservers(
                    EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, bundle, null);
        }
    }

    /**
     * Pinch zoom: the bar width becomes the bar width times the pinch's scale factor, kept strictly
     * between 3 and 90 pixels; outside that, or at the same width, nothing changes and false is
     * returned (the pinch's factor then grows on from where it was). The selected bar stays
     * selected.
     */
    private boolean zoomChartByScale(float scale, int pointerCount) {
        // Example: width 10 at scale 1.26 rounds 12.6 to 13, which is accepted; width 88 at scale
        // 1.05 gives 92, which is not below 90 and is refused.
        int unitSize = Math.round(mainChart.getUnitWidth() * scale);
        if (unitSize != mainChart.getUnitWidth() && unitSize > 3 && unitSize < 90) {
            // The width goes to the config as well, so it is restored the next time the page is
            // built.
            chartLayoutHelper.setUnitWidth(unitSize);
            mainChart.setUnitWidthAndZoom(unitSize, scale);
            keepSelectedBar();
            return true;
        }
        return false;
    }

    /** After the bar width changed: the time scale follows and the selected bar stays selected. */
    private void keepSelectedBar() {
        // The selection is read before syncTimeScale, which may pull it into the visible range;
        // selecting the old index again scrolls the view to keep that bar.
        int anchorPos = mainChart.getTimeScale().index;
        syncTimeScale();
        if (anchorPos != -1) {
            selectChartIndex(anchorPos);
        }
    }

    /** The zoom-in button: bars one pixel wider, up to 89. */
    private void zoomInUnit() {
        int unitSize = mainChart.getUnitWidth() + 1;
        // The limits match zoomChartByScale: widths stay between 4 and 89 pixels.
        if (unitSize < 90) {
            chartLayoutHelper.setUnitWidth(unitSize);
            mainChart.setUnitWidth(unitSize);
            keepSelectedBar();
        }
    }

    /** The zoom-out button: bars one pixel narrower, down to 4. */
    private void zoomOutUnit() {
        int unitSize = mainChart.getUnitWidth() - 1;
        // A width of 3 or less is not applied, so bars stay at least 4 pixels wide.
        if (unitSize > 3) {
            chartLayoutHelper.setUnitWidth(unitSize);
            mainChart.setUnitWidth(unitSize);
            keepSelectedBar();
        }
    }

    /**
     * Shows the sub charts the config's layout asks for (layout 0: one, 1: two, 2: three) and
     * hides the others (type 0); resetTypes puts the shown ones back to type 2. Then the main and
     * sub charts are rebuilt from the config's formulas.
     */
    private void updateSubChartVisibility(boolean resetTypes) {
        // Slot 0 is never hidden here; resetTypes only puts it back to the normal state.
        if (resetTypes) {
            subChartTypes[0] = 2;
        }
        // Layout 1 or more shows slot 1; its control panel then handles clicks only, and slot 0
        // gets its zoom button.
        if (chartLayoutHelper.layout > 0) {
            subCharts[1].setVisibility(View.VISIBLE);
            rootLayout.findViewById(ViewIds.pnl_chart_sub1_ctrl).setOnTouchListener(null);
            rootLayout.findViewById(ViewIds.btn_chart_sub1_zoom).setVisibility(View.VISIBLE);
            rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.VISIBLE);
            if (resetTypes) {
                subChartTypes[1] = 2;
            }
        } else {
            subCharts[1].setVisibility(View.GONE);
            // With the second sub chart hidden, the first one's control panel takes the touches.
            rootLayout.findViewById(ViewIds.pnl_chart_sub1_ctrl).setOnTouchListener(touchListener);
            rootLayout.findViewById(ViewIds.btn_chart_sub1_zoom).setVisibility(View.GONE);
            rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.GONE);
            subChartTypes[1] = 0;
        }
        // A layout without a third slot view keeps slot 2 at state 0, so loops skip it.
        if (subCharts[2] == null) {
            subChartTypes[2] = 0;
        } else if (chartLayoutHelper.layout > 1) {
            subCharts[2].setVisibility(View.VISIBLE);
            rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.VISIBLE);
            if (resetTypes) {
                subChartTypes[2] = 2;
            }
        } else {
            subCharts[2].setVisibility(View.GONE);
            rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.GONE);
            subChartTypes[2] = 0;
        }
        updateZoomButtons();
        // Formulas are applied after the states are set, because refreshSubChart skips slots in
        // state 0.
        refreshMainCharts(chartLayoutHelper.chartMain, chartLayoutHelper.chartMainPoint);
        refreshSubChart(0, chartLayoutHelper.chartSub1);
        refreshSubChart(1, chartLayoutHelper.chartSub2);
        refreshSubChart(2, chartLayoutHelper.chartSub3);
        refreshLegend();
        rootLayout.findViewById(ViewIds.pnl_chart).requestLayout();
    }

    /**
     * A sub chart's setting action: 0 saves its indicator's parameters (keyed by period type and
     * stock, as onSettingChanged action 6 reads them) and redraws the legend; 1, 2 and 3 set the
     * slot's display state to 3, 1 and 2.
     */
    private void onSubChartAction(int action, int whichChart, byte formulaId) {
        switch (action) {
            case 0:
                // Parameters are saved under the indicator's key and "periodType_stockCode"; for
                // periodType 1 the second key is "1_" followed by the stockCode value.
                IndicatorParams params = subChartData[whichChart].getParams();
                chartLayoutHelper.saveChartState(params.getKey(),
                        String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params);
                subChartData[whichChart].setParams(params);
                refreshLegend();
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

    /**
     * Puts the loaded bars into the main chart and the sub charts that draw from them, has the
     * sub charts with their own series load it once, lines every control panel up with the value
     * scale, and refreshes the data bar and the legend.
     */
    private void refreshChartLayout() {
        dismissOrShowProgress();
        // The bars go in first, since the value scale width read next depends on the values shown.
        mainChart.setDataAndScroll(chartData, true);
        // The value scale width depends on the values shown, so it is read after the data is set.
        int valueScaleWidth = mainChart.computeValueScaleWidth();
        for (int i = 0; i < 3; i++) {
            // Slots in state 0 and slots without a view are skipped.
            if (subChartTypes[i] == 0 || subCharts[i] == null) {
                continue;
            }
            // A slot without a loader draws straight from the bars. A loader re-requests only when
            // its slot is marked loaded and no request has been sent since the last refresh.
            if (subChartHolders[i] == null) {
                subCharts[i].setData(chartData);
            } else if (subChartLoaded[i] && !subChartDirty[i]) {
                subChartHolders[i].requestSupport(i);
            }
        }
        if (fullChart != null) {
            fullChart.setData(chartData);
        }
        // A new load starts with no selection.
        selectChartIndex(-1);
        mainChart.setWidthValueScale(valueScaleWidth);

        // The control panel sits just left of the value scale.
        View chartCtrl = rootLayout.findViewById(ViewIds.pnl_chart_ctrl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartCtrl.getLayoutParams();
        // The main control panel ends 10 pixels left of the value scale.
        params.rightMargin = valueScaleWidth + 10;
        chartCtrl.setLayoutParams(params);
        // The spacer, the time-scale control and each visible sub chart control get the value
        // scale's width, so all columns line up with the main chart.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(valueScaleWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.findViewById(ViewIds.pnl_space).setLayoutParams(spaceParams);
        rootLayout.findViewById(ViewIds.pnl_time_scale_ctrl).setLayoutParams(spaceParams);
        for (int i = 0; i < subChartIds.length; i++) {
            if (subChartTypes[i] != 0 && subCharts[i] != null) {
                rootLayout.findViewById(subChartControlIds[i]).setLayoutParams(spaceParams);
                subCharts[i].setWidthValueScale(valueScaleWidth);
            }
        }

        // The sub charts take the main chart's range once the widths are set.
        syncTimeScale();
        updateDataBar();
        // The automatic refresh that loaded these bars is over.
        autoRefresh = false;
        refreshLegend();
    }

    private void updateFrequencyButtons() {
        // Only the embedded page in show mode 1 or 2 has a frequency row; otherwise nothing is
        // built.
        if ((CommonInfo.showMode != 1) && (CommonInfo.showMode != 2)
                || chartEnabled == false) {
            return;
        }
        final LinearLayout rowA = chartAreaB;
        if (rowA == null) return;
        STKItem item = stockItem;
        if (item == null) return;
        String mtype = item.marketType;
        if (mtype == null) return;

        // Adjusted frequencies (indexes 9 to 11) need market type "01" or "02" and a type other
        // than "ZZ".
        isChartVisible = stockItem != null && stockItem.marketType != null && stockItem.type != null && (stockItem.marketType.equals("01") || stockItem.marketType.equals("02")) && !stockItem.type.equals("ZZ");
        // An adjusted frequency on a stock without it falls back 3 places, for example 10 to 7,
        // and the fallback is saved for the stockCode value.
        if ((isChartVisible == false) && (chartSeriesInfo.frequencyIndex > 8)) {
            chartSeriesInfo.setFrequency(chartSeriesInfo.frequencyIndex - 3);
            saveTechParam("TechParam_Frequency_" + stockCode,
                    (byte) chartSeriesInfo.frequencyIndex);
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // The row is rebuilt from scratch on each call, so old buttons and listeners go.
        rowA.removeAllViews();
        // Width 0 with weight 1 splits the row evenly among the buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        int margin2 = DisplayUtil.dpToPx(
                getContext(), 2);
        layoutParams.setMargins(margin2, margin2, margin2,
                margin2);
        int[] group = frequencyGroups[activePeriodGroup];
        for (int i = 0; i < group.length; ++i) {
            Button button = (Button) inflater.inflate(
                    R.layout.radio_button_for_tech_diagram, rowA, false);
            // The id and tag are the frequency index; the click passes the id to onSettingChanged
            // action 1 as the new frequency.
            button.setId(group[i]);
            button.setTag(Integer.valueOf(group[i]));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Every button returns to its idle colour first, a dimmer one for adjusted
                    // frequencies the stock cannot use, before the tapped one is highlighted.
                    for (int i = 0; i < chartAreaB.getChildCount(); ++i) {
                        ((Button) chartAreaB.getChildAt(i)).setSelected(false);
                        if ((isChartVisible == false) && (((Integer) chartAreaB.getChildAt(i).getTag()).intValue() > 8))
                            ((Button) chartAreaB.getChildAt(i)).setTextColor(-10788508);
                        else {
                            ((Button) chartAreaB.getChildAt(i)).setTextColor(-6050126);
                        }
                    }

                    v.setSelected(true);
                    ((Button) v).setTextColor(-1973791);
                    // The group is saved with the click so it is restored with the frequency.
                    saveTechParam("CompositeFrequencySetsIndex_" + stockCode,
                            (byte) activePeriodGroup);

                    onSettingChanged(1, new int[]{v.getId()});
                }
            });
            if (chartSeriesInfo.frequencyIndex == group[i]) {
                button.setSelected(true);
            }

            // Indexes above 8 are only enabled for stocks that have adjusted frequencies.
            if ((group[i] <= 8) || (isChartVisible)) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
            rowA.addView(button, layoutParams);
        }

        for (int i = 0; i < rowA.getChildCount(); ++i) {
            // Orientation value 1 is portrait; there each label is fitted to a twelfth of the
            // screen width at 12 dp, in the selected, idle or dimmed colour.
            if (activity.getRequestedOrientation() == 1) {
                int foreColor = -6050126;
                if (chartSeriesInfo.frequencyIndex == group[i]) {
                    foreColor = -1973791;
                } else if ((isChartVisible == false) && (((Integer) chartAreaB.getChildAt(i).getTag()).intValue() > 8)) {
                    foreColor = -10788508;
                }

                chartAreaB.getChildAt(i).setContentDescription(chartSeriesInfo.getTimeLabel(((Integer) chartAreaB.getChildAt(i).getTag()).intValue()));
                DisplayUtil.setFitText(
                        (Button) chartAreaB.getChildAt(i),
                        chartSeriesInfo
                                .getTimeLabel(((Integer) chartAreaB.getChildAt(i).getTag()).intValue()),
                        (int) (DisplayUtil.getScreenWidth(
                                activity) / 12.0F),
                        DisplayUtil.dpToPx(
                                activity, 12), foreColor);
            }

        }

        if (btnFrequencySetChange != null) {
            Drawable d;
            // The arrow points one way on group 0 and the other way on group 1, drawn at 8 by 12
            // dp.
            if (this.activePeriodGroup == 0) {
                d = activity.getResources()
                        .getDrawable(DrawableIds.b_btn_itemmore_small_p);
            } else {
                d = activity.getResources().getDrawable(
                        DrawableIds.b_btn_itemmore_left_small_p);
            }
            d.setBounds(0, 0, DisplayUtil.dpToPx(activity, 8),
                    DisplayUtil.dpToPx(activity, 12));
            btnFrequencySetChange.setImageDrawable(d);
        }
    }

    private void saveTechParam(String key, byte value) {
        // One byte per key; the values saved here are frequency indexes 0 to 11 and group 0 or 1.
        byte[] buffer = {value};
        PreferenceUtil.saveData(activity, key, buffer);
    }

    /**
     * Reads a byte saved by saveTechParam; defValue when nothing (or nothing readable) is saved.
     */
    private byte readFirstByte(String key, byte defValue) {
        try {
            byte[] value = PreferenceUtil.loadBytes(activity, key);
            if (value == null || value.length < 1) {
                return defValue;
            }
            return value[0];
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The pushed bars of the stock for a frequency index (0..5 minute periods, 6..8 day, week and
     * month, 9..11 the same three); null for any other index.
     */
    private String[] getPushArray(STKItem item, int period) {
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
        case 6:
        case 9:
            return item.tdDayPush;
        case 7:
        case 10:
            return item.tdWeekPush;
        case 8:
        case 11:
            return item.tdMonthPush;
        default:
            return null;
        }
    }

    /**
     * The pushed batch of bars for a minute frequency index (0..5); null for any other index.
     */
    private String[] getPushBatchArray(STKItem item, int period) {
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

    /**
     * The cache key of the chart data: period code, revert flag, stock code, and C or F for the
     * chart or the full view.
     */
    private String buildChartKey() {
        // Example: period code "D" with flag "N" for stock code X and isChartVisible true gives
        // "DN" + X + "C".
        return new StringBuilder().append(chartSeriesInfo.periodCode).append(chartSeriesInfo.revertFlag)
                .append(stockItem.code).append(isChartVisible ? "C" : "F").toString();
    }

    /**
     * Sets the height of the lower (sub chart) panel to cOV pixels, limited to 60% of the usable
     * screen height, and not below what the visible sub charts need; -1 means the default. The
     * result is saved per orientation.
     */
    private void resizeChartPanels(int cOV) {
        Resources res = activity.getResources();

        TypedArray styledAttributes = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Attribute value 0 is used when the theme gives no action bar height.
        float actionH = styledAttributes.getDimension(0, 0.0f);//actionBar高度

        float tabH = res.getDimension(DimenRes.dmn_pnl_height);//action bar下方分頁的高度
        styledAttributes.recycle();


        ViewGroup chartLayout = rootLayout.findViewById(ViewIds.pnl_chart);
        ViewGroup pnlChartDn = chartLayout.findViewById(ViewIds.pnl_chart_dn);
        // Usable height is the screen minus action bar, tab row, navigation bar and status bar.
        int screenHeight = DisplayUtil.getScreenHeight(activity) - (int) actionH - (int) tabH;
        int deviceBarH = (int) DateUtil.getNavigationBarHeight(activity);

        screenHeight -= deviceBarH;
        screenHeight -= DisplayUtil.getStatusBarHeight(activity);

        int defaultPnlChartDnHeight = (int) (screenHeight * 0.6);

        int cH2;

        // Default: 10 pixels less than 60% of the usable height. Example: usable 1000 gives 600,
        // so -1 becomes 590.
        if (cOV == -1) {
            cOV = defaultPnlChartDnHeight - 10;
        }

        int minChartHeight;
        // The minimum adds one sub chart height per slot in use, and the overview height when it
        // shows; chartType 2 has no lower panel, so its minimum is 0.
        if (chartType != 2) {
            cH2 = 0;
            for (int i = 0; i < subChartTypes.length; i++) {
                if (subChartTypes[i] != 0) {
                    cH2 += res.getDimensionPixelSize(DimenRes.dmn_pnl_chart_sub_height);
                }
            }
            if (chartFullscreen) {
                cH2 += res.getDimensionPixelSize(DimenRes.dmn_pnl_chart_full_height);
            }
        } else {
            cH2 = 0;
        }
        minChartHeight = cH2;

        // The upper limit is applied first, so when the minimum is larger it wins. Example: 600
        // allowed, two slots of 150 each: 700 becomes 600, and 200 becomes 300.
        if (cOV > defaultPnlChartDnHeight) {
            cOV = defaultPnlChartDnHeight;
        }
        if (cOV < minChartHeight) {
            cOV = minChartHeight;
        }

        LinearLayout.LayoutParams lParamsExistingChart;
        // At the minimum the sub charts get height 0 and weight 0; otherwise they get cOV with
        // weight 1 and share the panel.
        if (cOV == minChartHeight) {
            lParamsExistingChart = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.0f);
        } else {
            lParamsExistingChart = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cOV, 1.0f);
        }
        for (int i = 0; i < subChartTypes.length; i++) {
            if (subCharts[i] != null) {
                subCharts[i].setLayoutParams(lParamsExistingChart);
            }
        }
        pnlChartDn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                cOV, 0.0f));
        // Orientation value 0 is landscape; each orientation keeps its own saved height.
        if (activity.getRequestedOrientation() == 0) {
            chartLayoutHelper.setHeightDnH(cOV);
        } else {
            chartLayoutHelper.setHeightDnV(cOV);
        }
        chartLayoutHelper.saveParams();

    }

    private void updateFrequencyText(String description) {
        // The frequency text on the main chart shows only in show mode 2 with window status 2; in
        // every other case it is cleared.
        if (CommonInfo.showMode != 2
				|| AppConfig.settings.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) != 2) {
            description = "";
        }
        if (chartEnabled == false || mainChart == null) {
            return;
        }
        ((ChartView) rootLayout
                .findViewById(ViewIds.chart_main))
                .setChartFrequencyText(description);
        ((ChartView) rootLayout.findViewById(
				ViewIds.chart_main))
                .invalidate();
    }

    private void setStockItem(STKItem news, boolean forceUpdate) {
        stockItem = news;
        frequencyLabels = new String[7];
        frequencyCodes = new String[7];

        // Stocks without adjusted frequencies move indexes 9, 10 and 11 to the plain day, week and
        // month (6, 7, 8) and save that for the stockCode value.
        if ((!"01".equals(stockItem.marketType))
                && (!"02".equals(stockItem.marketType))
                || ("ZZ".equals(stockItem.type))) {
            if (chartSeriesInfo.frequencyIndex == 9) {
                chartSeriesInfo.setFrequency(6);
                saveTechParam("TechParam_Frequency_" + stockCode,
                        (byte) 6);
            }
            if (chartSeriesInfo.frequencyIndex == 10) {
                chartSeriesInfo.setFrequency(7);
                saveTechParam("TechParam_Frequency_" + stockCode,
                        (byte) 7);
            }
            if (chartSeriesInfo.frequencyIndex == 11) {
                chartSeriesInfo.setFrequency(8);
                saveTechParam("TechParam_Frequency_" + stockCode,
                        (byte) 8);
            }
        }

        // Fraction prices need isMarketTen and a cBuy that is neither empty nor "1"; ChartText
        // gets the result so chart labels format the same way.
        canBuy = (CommonUtility.isMarketTen(activity, stockItem)) && (stockItem.cBuy != null)
				&& (!stockItem.cBuy.equals("")) && (!stockItem.cBuy.equals("1"));

        ChartText.setConfig(canBuy, stockItem);

        updateFrequencyButtons();
    }

    private void selectChartIndex(int candleIndex) {
        // -1, or no bars, clears the selection: chartMode 0, touch mode 0 and no control panel.
        if ((candleIndex == -1)
                || (chartData == null)) {
            chartMode = 0;
            if (touchListener != null) {
                touchListener.setTouchMode(0);
            }
            rootLayout.findViewById(ViewIds.pnl_chart_ctrl).setVisibility(View.GONE);
        } else {
            // The index is clamped into the bars; with 50 bars, 70 becomes 49 and -5 becomes 0.
            candleIndex = Math.min(
                    chartData.size() - 1,
                    Math.max(0, candleIndex));
            chartMode = 3;
            // The embedded page does not show the bar control panel.
            if (!chartEnabled) {
                rootLayout.findViewById(ViewIds.pnl_chart_ctrl).setVisibility(
                        View.VISIBLE);
            }

        }

        mainChart.setSelect(candleIndex);
        chartDrawable.invalidateSelf();
        for (int i = 0; i < subChartIds.length; i++) {
            if ((subChartTypes[i] == 0) || (subCharts[i] == null)) {
                continue;
            }
            subCharts[i].setSelect(candleIndex);
        }

        if (candleIndex != -1) {
            // A selection closes the stock panel so the data bar is not covered.
            stockPanelVisible = false;
            rootLayout.findViewById(ViewIds.pnl_stock).setVisibility(View.GONE);

            selectedIndex = candleIndex;
            ChartSelection times = mainChart.getTimeScale();
            // The view scrolls just enough to show the bar. Example: bars 40 to 99 visible, bar
            // 105 selected gives a scroll of 6; bar 30 gives -10.
            int scrollBy = 0;
            if (candleIndex < times.anchor) {
                scrollBy = candleIndex - times.anchor;
            } else if (candleIndex > times.offset) {
                scrollBy = candleIndex - times.offset;
            }
            if (scrollBy != 0) {
                mainChart.scrollBy(scrollBy);
                for (int i = 0; i < subChartTypes.length; i++) {
                    if (subChartTypes[i] != 0 && subCharts[i] != null) {
                        subCharts[i].setTimeScale(times);
                    }
                }
                if (chartLayerA != null)
                    chartLayerA.setRange(times.anchor, times.offset);
            }
        }

        mainChart.getTimeScale();
        // In show modes 1 and 2 the embedded page swaps the frequency row for the data bar while a
        // bar is selected.
        if ((CommonInfo.showMode == 1)
                || (CommonInfo.showMode == 2)) {
            if (chartEnabled) {
                if (candleIndex == -1) {
                    chartAreaA.setVisibility(View.VISIBLE);
                    dataBarLayout.setVisibility(View.INVISIBLE);
                } else {
                    chartAreaA.setVisibility(View.INVISIBLE);
                    dataBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        updateDataBar();
        refreshLegend();
    }
    private LinearLayout subChartContainer = null;
    private TextView boxTxtTime;
    private TextView axisLabelB, boxTxtOpen, boxTxtHi, boxTxtClose, boxTxtVol, axisLabelC, axisLabelD, axisLabelE, axisLabelF;
    private View chartDivider;

    /**
     * Shows the formula picker for a sub chart. subchartID is 4, 5 or 9 from onClick, the same
     * numbers onSettingChanged uses to set sub charts 1, 2 and 3; chartType is the slot's current
     * formula id.
     */
    private void showSubDiagramDialog(View relativeView, int subchartID, byte chartType) {
        /**設置項目類別*/
        String[] itemTypes;
        /**設置項目內容*/
        TechChartConfig.TechFormula[][] itemObjs;
        // With TechDiagramIncludeNewSub or ForceIncludeNewSub set to "Y", two further groups of
        // formulas are offered.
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
        View pnlPopupWindow = rootLayout.findViewById(ViewIds.pnl_popup_window);
        // A page with pnl_popup_window shows the picker inside it; otherwise it pops up at 70% of
        // the page width and 80% of its height.
        if (pnlPopupWindow != null) {
            dialog.showInContainer(pnlPopupWindow);
        } else {
            dialog.showAsPopup(relativeView, (int) (rootLayout.getWidth() * .7), (int) (rootLayout.getHeight() * .8));
        }
    }

    private void showIndicatorDropdown() {
        // The stock list fills the right third of the screen, below the sliding title, with the
        // current stock scrolled into view.
        stockListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2.0F / 3.0F));
        stockListPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3f));
        stockListPopup.setAnchorView(slidingView);
        stockListPopup.show();
        titleTextView.setTextColor(highlightColor);
        updateTitle(stockItems.get(currentIndex));
        titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_up_solid_5_p);
        stockListPopup.getListView().setSelection(currentIndex);
        stockListPopup.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
        stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
        stockListPopup.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
        stockListPopup.getListView().setCacheColorHint(Color.TRANSPARENT);
    }

    private void showLoadingProgress() {
        // Landscape shows the progress directly; otherwise message 4 shows the view tagged
        // "ProgressBar".
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            progressHelper.showProgressDialog();
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(4, null));
        }
    }

    /**
     * Fills the data bar and the data box. Modes 0 and 1 show the frequency row instead; mode 2
     * shows the newest bar with a hide control; mode 3 shows the selected bar with a close
     * control.
     */
    private void updateDataBar() {
        if ((chartMode == 0) || (chartMode == 1))
        {
            chartAreaA.setVisibility(View.VISIBLE);
            dataBarLayout.setVisibility(View.GONE);
            if (chartDivider != null)
                if (!chartEnabled)
                    chartDivider.setVisibility(View.VISIBLE);
        } else {
            if (chartDivider != null)
                chartDivider.setVisibility(View.GONE);
            if (!chartEnabled) {
                chartAreaA.setVisibility(View.GONE);
                dataBarLayout.setVisibility(View.VISIBLE);
            }
            if (chartData != null && chartData.size() != 0) {

                int dataIndex = 0;
                if (chartMode == 2) {
                    dataIndex = chartData.size() - 1;
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_hide).setVisibility(View.VISIBLE);
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_close).setVisibility(View.GONE);
                } else if (chartMode == 3) {
                    dataIndex = mainChart.getSelect();
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_hide).setVisibility(View.GONE);
                    dataBarLayout.findViewById(ViewIds.pnl_data_bar_close).setVisibility(View.VISIBLE);
                }
                // Prices are compared with the close of the bar before. The first bar has none, so
                // all its prices show in yellow.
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
                if (dataIndex == 0) {
                    axisLabelB.setTextColor(Color.YELLOW);
                    chartView.setTextColor(Color.YELLOW);
                    boxTxtOpen.setTextColor(Color.YELLOW);
                    boxTxtOpenFraction.setTextColor(Color.YELLOW);
                } else {
                    // colorForChange gives green when a price is below the previous close, red
                    // when above and yellow when equal. Example: previous close 10.0, open 10.5
                    // gives red.
                    axisLabelB.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                    chartView.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                    boxTxtOpen.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                    boxTxtOpenFraction.setTextColor(colorForChange(YC, chartData.getOpen(dataIndex)));
                }
                // With canBuy, each price shows in its fraction view, formatted with cBuy;
                // otherwise in the plain text view. The two views for the same price are never
                // both visible.
                if (canBuy) {
                    axisLabelB.setVisibility(View.GONE);
                    chartView.setVisibility(View.VISIBLE);
                    chartView.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getOpen(dataIndex)), stockItem.cBuy));
                } else {
                    chartView.setVisibility(View.GONE);
                    axisLabelB.setVisibility(View.VISIBLE);
                    axisLabelB.setText(chartData.getOpenText(dataIndex));

                }
                if (canBuy) {
                    boxTxtOpen.setVisibility(View.GONE);
                    boxTxtOpenFraction.setVisibility(View.VISIBLE);
                    // The fraction views take the height of the time text so the box rows line up.
                    boxTxtOpenFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtOpenFraction.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getOpen(dataIndex)), stockItem.cBuy));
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
                    mainChartD.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getClose(dataIndex)), stockItem.cBuy));
                } else {
                    mainChartD.setVisibility(View.GONE);
                    axisLabelC.setVisibility(View.VISIBLE);
                    axisLabelC.setText(chartData.getCloseText(dataIndex));

                }
                if (canBuy) {
                    boxTxtClose.setVisibility(View.GONE);
                    boxTxtCloseFraction.setVisibility(View.VISIBLE);
                    boxTxtCloseFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtCloseFraction.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getClose(dataIndex)), stockItem.cBuy));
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
                    fourthValueChart.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getHigh(dataIndex)), stockItem.cBuy));
                } else {
                    fourthValueChart.setVisibility(View.GONE);
                    axisLabelD.setVisibility(View.VISIBLE);
                    axisLabelD.setText(chartData.getHighText(dataIndex));
                }
                if (canBuy) {
                    boxTxtHi.setVisibility(View.GONE);
                    boxTxtHiFraction.setVisibility(View.VISIBLE);
                    boxTxtHiFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtHiFraction.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getHigh(dataIndex)), stockItem.cBuy));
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
                    fifthValueChart.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getLow(dataIndex)), stockItem.cBuy));
                } else {
                    fifthValueChart.setVisibility(View.GONE);
                    axisLabelE.setVisibility(View.VISIBLE);
                    axisLabelE.setText(chartData.getLowText(dataIndex));
                }
                if (canBuy) {
                    boxTxtLow.setVisibility(View.GONE);
                    boxTxtLowFraction.setVisibility(View.VISIBLE);
                    boxTxtLowFraction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxTxtTime.getHeight()));
                    boxTxtLowFraction.setText(PriceFormatter.formatFraction(activity, String.valueOf(chartData.getLow(dataIndex)), stockItem.cBuy));
                } else {
                    boxTxtLowFraction.setVisibility(View.GONE);
                    boxTxtLow.setVisibility(View.VISIBLE);
                    boxTxtLow.setText(chartData.getLowText(dataIndex));
                }
                axisLabelF.setTextColor(Color.YELLOW);
                boxTxtVol.setTextColor(Color.YELLOW);
                // Volume is truncated to a whole number and then formatted by market type.
                String vol = Long.toString((long) chartData.getVolume(dataIndex));
                vol = PriceFormatter.formatVolume(activity, stockItem.marketType, vol);
                axisLabelF.setText(vol);
                boxTxtVol.setText(vol);
            }
        }
    }

    /**
     * Decimal places to show: the most digits after the point among the stock's seven formatted
     * quote fields and, when given, the prices in priceList. Trailing zeros count for quote fields
     * but not for priceList.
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
        for (int i = 0; i < 7; i++) {
            if ((valuesToCheck[i] != null) && (valuesToCheck[i].length() > 0)) {
                // Formatting changes the local copy only, not the stock.
                valuesToCheck[i] = PriceFormatter.formatPrice(activity, stockItem, valuesToCheck[i]);
                int point = valuesToCheck[i].indexOf(".");
                if (point > -1) {
                    currentPoint = Math.max(currentPoint, valuesToCheck[i].length() - point - 1);
                }
            }
        }
        if (((priceList != null) && (priceList.length > 0))) {
            for (int i = 0; i < priceList.length; i++) {
                if (priceList[i] != null && priceList[i].length() > 0) {
                    int point = priceList[i].indexOf(".");
                    if (point > -1) {
                        // Example: "12.50" becomes "12.5" and counts 1; "3.125" counts 3; "8.000"
                        // becomes "8." and counts 0.
                        String price = priceList[i];
                        // trailing zeros do not count as decimal places
                        while (true) {
                            if (price.endsWith("0")) {
                                price = price.substring(0, price.length() - 1);
                            } else {
                                break;
                            }
                        }
                        currentPoint = Math.max(currentPoint, price.length() - point - 1);
                    }
                }
            }
        }
        return currentPoint;
    }

    // Switches the display state (0 to 3) of the three sub charts, then refreshes their buttons.
    private void updateSubChartState(int subchartIndex, int state) {
        // 3 expands the chosen slot and collapses the other slots in use, so one sub chart takes
        // the panel.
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
            // 2 on a normal or collapsed slot makes it normal and returns the first expanded slot
            // to normal; 2 on the expanded slot makes every slot in use normal.
            if (state == 2) {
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
                // 1 collapses the slot; when only one normal slot remains it is expanded to fill
                // the space. Example: states 2, 2, 0, collapsing slot 0 gives 1, 3, 0.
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
        updateZoomButtons();
    }

    /**
     * Sets up the panels for the page's situation. The stand-alone page marks every sub series
     * loadable and sizes the lower panel from its saved height. The embedded page hides the
     * setting controls and, for window status 2, shows only the main chart; otherwise the main
     * chart and the first sub chart.
     */
    private void updateChartLayout() {
        try {
            if (!chartEnabled) {
                // The stand-alone page lets every slot's own series load.
                subChartLoaded = new boolean[]{true, true, true};
                chartLayoutHelper.loadParams();
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    resizeChartPanels(chartLayoutHelper.getHeightDnH());
                } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    resizeChartPanels(chartLayoutHelper.getHeightDnV());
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
                // Window status 2: the lower panel and the main value row hide and the upper panel
                // takes the whole height.
                if (chartType == 2) {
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
                    subCharts[0].setVisibility(View.GONE);
                    rootLayout.findViewById(ViewIds.pnl_chart_sub1).setVisibility(View.GONE);
                    subCharts[1].setVisibility(View.GONE);
                    rootLayout.findViewById(ViewIds.pnl_chart_sub2).setVisibility(View.GONE);
                    if (subCharts[2] != null) {
                        subCharts[2].setVisibility(View.GONE);
                        rootLayout.findViewById(ViewIds.pnl_chart_sub3).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams pnlUp = (LinearLayout.LayoutParams) rootLayout.findViewById(ViewIds.pnl_chart_up).getLayoutParams();
                    pnlUp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    pnlUp.weight = 1;
                    rootLayout.findViewById(ViewIds.pnl_chart_up).setLayoutParams(pnlUp);
                    rootLayout.requestLayout();
                } else {
                    updateFrequencyText("");
                    PackageManager packageManager = activity.getPackageManager();
                    // A target SDK that cannot be read stays 0 and the 1 to 2 weights are used.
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
                    // With target SDK 26 or higher on a device running SDK 24 or higher, upper and
                    // lower panels split 2 to 1; otherwise 1 to 2.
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

	private LinearLayout panelDataBox;

	private ArrayList<STKItem> stockItemList;
	private View chartAreaC;

	/**
	 * Fraction views of the data bar for open (chartView), high (fourthValueChart), low
	 * (fifthValueChart) and close (mainChartD); updateDataBar shows them when canBuy is set.
	 */
	private FuturesNumberChartView chartView = null;
	private FuturesNumberChartView fourthValueChart = null;
	private FuturesNumberChartView fifthValueChart = null;
	private FuturesNumberChartView mainChartD = null;

	/**
	 * Fraction views of the data box for open, high and close; boxTxtLowFraction is the low one.
	 */
	private FuturesNumberChartView boxTxtOpenFraction = null;
	private FuturesNumberChartView boxTxtHiFraction = null;
	private FuturesNumberChartView boxTxtCloseFraction = null;

	/**
	 * The indicator of each sub chart slot, built by refreshSubChart; a null entry shows no legend
	 * values.
	 */
	private AbstractIndicator[] subChartData = {
			null,
			null,
			null,
	};

	/**
	 * Receives the gestures that touchListener recognises on the charts and panels.
	 */
	private ChartTouchListener chartEventC = new ChartTouchListener();

	private int stockItemIndex = 0;


	/**
	 * Control panels of the three slots, in slot order; their widths follow the value scale.
	 */
	int[] subChartControlIds = {
			ViewIds.pnl_chart_sub1_ctrl,
			ViewIds.pnl_chart_sub2_ctrl,
			ViewIds.pnl_chart_sub3_ctrl
	};

	/**
	 * Builds and wires the page's views and returns the inflated view. The existing view is reused
	 * when there is one. It finds the data bar and data box views, sets click and touch listeners,
	 * takes the three sub charts and the overview chart, applies the saved bar width and slot
	 * states, and sets the data bar labels.
	 */
	private View createContentView() {

		LayoutInflater inflater = activity.getLayoutInflater();
		View view = getView() != null ? getView() : inflater.inflate(LayoutRes.fragment_tech_diagram_chart, null, false);

		// The inflated view holds a landscape and a portrait root; the one for the current
		// orientation becomes rootLayout.
		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			rootLayout = (RelativeLayout)view.findViewById(ViewIds.root_land);
		} else {
			rootLayout = (RelativeLayout)view.findViewById(ViewIds.root_port);
		}
		if (CommonUtility.isShowLayoutResponseDebug(activity)) {
			CommonUtility.logLayoutTime("TechniqueDiagram", rootLayout);
		}
		rootLayout.setBackgroundResource(DrawableRes2.shape_black);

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

		chartDivider = rootLayout.findViewById(ViewIds.panel_setup_bar);
		chartDivider.setOnClickListener(this);
		rootLayout.findViewById(ViewIds.btn_chart_main).setOnClickListener(this);
		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			StockDetailHelper.setActionbarColor(chartDivider);
		}
		// One 10 by 10 dp arrow drawable is drawn right of the frequency, overlay, sub and main
		// buttons.
		Drawable d = activity.getResources().getDrawable(DrawableRes2.tech_button_arrow2);
		d.setBounds(0, 0, DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 10));

		((Button)rootLayout.findViewById(ViewIds.btn_frequency)).setCompoundDrawables(null, null, d, null);
		((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).setCompoundDrawables(null, null, d, null);

		((Button)rootLayout.findViewById(ViewIds.btn_chart_sub1)).setCompoundDrawables(null, null, d, null);
		((Button)rootLayout.findViewById(ViewIds.btn_chart_sub2)).setCompoundDrawables(null, null, d, null);

		((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setCompoundDrawables(null, null, d, null);

		chartAreaA = rootLayout.findViewById(ViewIds.frequencySelectLayoutStage3);

		if(CommonInfo.showMode == 2 && chartEnabled == true){
			chartAreaC = rootLayout.findViewById(ViewIds.frequencySelectLayoutStage2);
		}

		chartAreaB = (LinearLayout) rootLayout.findViewById(ViewIds.frequencySelectStage3);

		// The frequency saved under TECHNIQUE_RANGE_INDEX is applied before the frequency row is
		// built from it.
		chartSeriesInfo.setFrequency(AppConfig.AppPreferences.getInt(AppKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX));

		// Without a frequency row, chartAreaA becomes a detached View so later visibility calls
		// have a target.
		if(chartAreaB != null) {

			chartAreaA.setVisibility(View.VISIBLE);

			//以下為頻率及時間區間選單
			btnFrequencySetChange = (ImageView) rootLayout.findViewById(ViewIds.btnFrequencySetChange) ;

			if(btnFrequencySetChange!=null) {
				btnFrequencySetChange.setContentDescription("技術分析切換頻率");

				LinearLayout.LayoutParams paramsChangeButtion = 
						new LinearLayout.LayoutParams(
								DisplayUtil.dpToPx(activity, 12), DisplayUtil.dpToPx(activity, 12));
				paramsChangeButtion.setMargins(DisplayUtil.dpToPx(activity,6), 0, DisplayUtil.dpToPx(activity,6),0);

				btnFrequencySetChange.setLayoutParams(paramsChangeButtion);

				btnFrequencySetChange.setOnClickListener(this);
			}

			updateFrequencyButtons();
		} else {
			chartAreaA = new View(activity);
		}

		Button btnFrequency = rootLayout.findViewById(ViewIds.btn_frequency);
		btnFrequency.setOnClickListener(this);

		btnFrequency.setText(chartSeriesInfo.label);

		LinearLayout.LayoutParams zoomFullParams = null;

		LinearLayout pnlZoomToFull = rootLayout.findViewById(ViewIds.btnZoomToFullStage3Layout);
		if (pnlZoomToFull != null) {
			zoomFullParams =
					new LinearLayout.LayoutParams(
							DisplayUtil.dpToPx(activity, 36), LinearLayout.LayoutParams.MATCH_PARENT);
			pnlZoomToFull.setLayoutParams(zoomFullParams);
			pnlZoomToFull.setContentDescription("zoomFullLayout");
			pnlZoomToFull.setOnClickListener(this);
		}
		Button btnZoomToFull = rootLayout.findViewById(ViewIds.btnZoomToFullStage3);
		if (btnZoomToFull != null) {
			btnZoomToFull.setOnClickListener(this);
		}

		if(CommonInfo.showMode == 2 && chartEnabled == true) {

			LinearLayout pnlZoomToFullB = rootLayout.findViewById(ViewIds.btnZoomToFullStage2Layout);
			zoomFullParams =
					new LinearLayout.LayoutParams(
							DisplayUtil.dpToPx(activity, 48), LinearLayout.LayoutParams.MATCH_PARENT);
			pnlZoomToFullB.setLayoutParams(zoomFullParams);
			pnlZoomToFullB.setContentDescription("zoomFullLayout");
			pnlZoomToFullB.setOnClickListener(this);

			Button btnZoomToFullB = rootLayout.findViewById(ViewIds.btnZoomToFullStage2);
			btnZoomToFullB.setOnClickListener(this);
		}

		rootLayout.findViewById(ViewIds.pnl_inquiry).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.pnl_setup).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.pnl_zoom).setOnClickListener(this);

		// Show mode 0 has no zoom control.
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

		// The chart library reads flipText; the page sets it for the main chart only.
		mainChart.flipText = true;
		mainChart.setOnChartEventListener(this);

		// The main chart, the spacer and the time panel share one gesture listener, so a drag on
		// the spacer or time panel resizes the lower panel.
		mainChart.setOnTouchListener(touchListener);

		rootLayout.findViewById(ViewIds.img_move_left).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.zoom_in).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.zoom_out).setOnClickListener(this);
		rootLayout.findViewById(ViewIds.img_move_right).setOnClickListener(this);

		rootLayout.findViewById(ViewIds.btn_chart_main_point).setOnClickListener(this);

		rootLayout.findViewById(ViewIds.pnl_space).setOnTouchListener(touchListener);

		rootLayout.findViewById(ViewIds.pnl_time).setOnTouchListener(touchListener);

		// The drawable is given its view so it can redraw the time labels when invalidated.
		chartDrawable = mainChart.getTimeScaleDrawable();

		View timeScaleView = rootLayout.findViewById(ViewIds.pnl_time_scale);

		timeScaleView.setBackgroundDrawable(chartDrawable);
		chartDrawable.setView(timeScaleView);

		for(int i =0; i < subChartIds.length; i++){
			subCharts[i] = (ChartView)rootLayout.findViewById(subChartIds[i]);
			// Slot 0 shows an info icon when the page is not visible yet and the product type is
			// not 100001; a tap on that icon opens the help page in onSingleTap.
			if(subCharts[i] != null){
				subCharts[i].setOnTouchListener(touchListener);
				rootLayout.findViewById(subChartButtonIds[i]).setOnClickListener(this);
				rootLayout.findViewById(subChartControlIds[i]).setOnClickListener(this);
				if (i == 0 && !isVisible() && CommonInfo.productType != 100001) {
					subCharts[i].showInfoIcon = true;
				}
			}
		}

		View panel = rootLayout.findViewById(ViewIds.pnl_chart_full);
		if (panel != null) {
			fullChart =  (ChartView)panel.findViewById(ViewIds.chart_full);
			fullChart.setOnTouchListener(touchListener);
			panel.findViewById(ViewIds.pnl_chart_full_ctrl).setOnClickListener(this);
			// The overview panel is hidden unless the config has it on.
			if (chartFullscreen == false) {
				panel.setVisibility(View.GONE);
			}
		}

		int w = chartLayoutHelper.getUnitWidth();
		// Widths of 3 or less are not applied; the charts keep their own default.
		if (w > 3) {
			mainChart.setUnitWidth(w);
			for (int i = 0; i < subChartIds.length; i++) {
				if (subCharts[i] != null) {
					subCharts[i].setUnitWidth(w);
				}
			}
		}

		// Needs the sub chart references found above, since it reads subCharts[1] and
		// subCharts[2].
		updateSubChartVisibility(true);

		touchListener.init(activity, chartEventC);

		// In portrait, a failure to set the find-price label reloads chartProperties and tries
		// once more.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			try {
				((TextView) rootLayout.findViewById(ViewIds.pnl_inquiry_findprice)).setText(
						chartProperties.getProperty("FIND_PRICE"));
			} catch (Exception e) {
				e.printStackTrace();
				chartProperties = ChartResources.getProperties(activity);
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
	 * Builds the main chart's layers: the base indicator from formula type and the overlay from
	 * typeUp, both sized for the current period type. The overlay gets the decimal places, the
	 * deduction flag and its saved parameters; a moving-average overlay also gets the history
	 * table. The layer list is an optional background, then the base, then the overlay.
	 */
	private void refreshMainCharts(byte type, byte typeUp) {

		final Boolean b = true;

		TechChartConfig.TechFormula form = chartLayoutHelper.findFormula(type);
		TechChartConfig.TechFormula formUp = chartLayoutHelper.findFormula(typeUp);

		mainChartData = ChartFactory.createSized(form.chartType, chartSeriesInfo.periodType);


		activeChart = ChartFactory.createSized(formUp.chartType, chartSeriesInfo.periodType);
		if (activeChart != null) {

			activeChart.setDecimals(chartIndex);

			mainChartData.setDecimals(chartIndex);
			activeChart.setReversed(chartLayoutHelper.deductionCanMove);

			IndicatorParams params = activeChart.getParams();
			if (params != null) {
				// Saved parameters are kept per indicator key and per "periodType_stockCode", so
				// each frequency has its own settings.
				if (chartLayoutHelper.loadChartState(params.getKey(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params)) {
					activeChart.setParams(params);
				}

				if(activeChart instanceof MovingAverageIndicator && stockItem != null){
					((MovingAverageIndicator)activeChart).setDataSource(chartDataCache);
				}
			}
		}

		ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();

		// In show mode 2 with window status 2, a visible page gets a BackgroundLayer first in the
		// list.
		if(CommonInfo.showMode == 2) {
			if(AppConfig.AppPreferences.getInt(AppKeys.PreferenceKeys.WINDOWS_STATUS) == 2
					&& isVisible() == true) {
				layers.add(new BackgroundLayer());
				mainChartData.setEnabled(b);
			} else if(isVisible() == true){
				mainChartData.setEnabled(b);
			}
		}else if(CommonInfo.showMode == 1) {
			if(isVisible() == true) {
				mainChartData.setEnabled(b);
			}
		}else {
			if(isVisible() == true) {
				mainChartData.setEnabled(b);
			}
		}

		layers.add(mainChartData);
		layers.add(activeChart);

		mainChart.setLayers(layers);
		mainChart.measureLayers();
		mainChart.invalidate();

		((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setText(mainChartData.getShortName());

		// The base type button shows only in show mode 0.
		if(CommonInfo.showMode != 0){
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setVisibility(View.GONE);
		}else{
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main)).setVisibility(View.VISIBLE);
		}

		((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).setText(activeChart.getShortName());

		// A moving-average overlay's label is drawn at 10 instead of 12.
		if(activeChart instanceof MovingAverageIndicator) {
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).
					setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 10));
		} else {
			((Button)rootLayout.findViewById(ViewIds.btn_chart_main_point)).
					setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
		}

		chartLayoutHelper.saveParams();
	}

	/**
	 * Applies formula type to sub chart slot serial. Slots in state 0 are skipped. A formula with
	 * minPoint 0 draws from the loaded bars; any other gets its own ChartSeriesLoader, which
	 * requests only when the slot is marked loaded. The slot then takes the main chart's range and
	 * the config is saved.
	 */
	private void refreshSubChart(int serial, byte type) {

		if (subChartTypes[serial] == 0) return;

		if (subCharts[serial] != null) {

			// Emptied first so the new indicator never draws the old data.
			subCharts[serial].setData(null);

			TechChartConfig.TechFormula form = chartLayoutHelper.findFormula(type);
			if (form != null) {

				subChartData[serial] = ChartFactory.createSized(form.chartType, chartSeriesInfo.periodType);
				if (subChartData[serial] != null) {
					subChartData[serial].setStock(stockItem);

					IndicatorParams params = subChartData[serial].getParams();
					// Saved parameters replace the defaults only when loadChartState found them.
					if (params != null && chartLayoutHelper.loadChartState(params.getKey(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params)) {
						subChartData[serial].setParams(params);
					}
				}

				ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
				layers.add(subChartData[serial]);
				subCharts[serial].setLayers(layers);

				if (form.minPoint == 0) {
					// The old loader is cancelled so a late answer is dropped in its callback.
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

				ChartSelection ts = mainChart.getTimeScale();
				subCharts[serial].setTimeScale(ts);

				// The embedded page shows the formula name inside the chart.
				if (chartEnabled) {
					subCharts[serial].setChartFrequencyText(form.name);
				}

				subCharts[serial].invalidate();

				((Button)rootLayout.findViewById(subChartButtonIds[serial])).setText(form.name);
			}

			chartLayoutHelper.saveParams();
		}

	}

	@Override
	protected void onItemSelected(STKItem stock) {

		super.onItemSelected(stock);

		// The old loader stops first, so answers for the previous stock are ignored.
		dataLoader.unregister();

		setStockItem(stock, false);

		// Visible in portrait, the page redraws from its stock at once; otherwise it queries the
		// stock first through loadQuote.
		if(isVisible() == true && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){

			updateSubChartVisibility(true);

			firstLoad = true;
			autoRefresh = true;

			refreshViews();

			// Market types "11", "12" and "13" show the code, others the name; a failure falls
			// back to the name.
			if(titleSlidingView != null) {
				try {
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

		// A stock with an error shows its code in the titles and the error panel instead of the
		// chart, and its data and history are dropped.
		if(stockItem != null && stockItem.error != null) {
			if(titleSlidingView != null)
				titleSlidingView.setTextName(stockItems.get(currentIndex).code);
			if(slidingView != null)
				slidingView.setTextName(stockItems.get(currentIndex).code);

			chartData = null;
			chartDataCache = null;

			if(activeChart != null && activeChart instanceof MovingAverageIndicator) {
				((MovingAverageIndicator)activeChart).setDataSource(null);
			}

			TextView txtError = rootLayout.findViewById(ViewIds.txt_error);
			if (stockItem != null) {
				DisplayUtil.setFitText(txtError, stockItem.error + "(技術線圖)",
						DisplayUtil.getScreenWidth(activity),DisplayUtil.dpToPx(activity, 16), Color.WHITE);
			} else {
				DisplayUtil.setFitText(txtError, "error(技術線圖)",
						DisplayUtil.getScreenWidth(activity),DisplayUtil.dpToPx(activity, 16), Color.WHITE);
			}
			rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
			rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
		}
	}
    /**
     * Set at the end of onDestroyView and cleared in onCreateView; UiHandler drops every message
     * while it is set.
     */
    private boolean destroyed = false;
    /**
     * The stand-alone page scrolls the charts to the newest bar on the first legend refresh only;
     * the embedded page does so on every refresh.
     */
    private boolean needsRedraw = true;

    
    /**
     * Web view for the help page. A JSON message with cmd "goto" and page "back" posts message 9,
     * which closes the help popup.
     */
    private class BackKeyView extends JsWebView {
        public BackKeyView(final Context ctx) {
            super(ctx);
            setBackgroundColor(Color.BLACK);
            JsonCallback callback = new JsonCallback() {
                @Override
                public boolean onResult(JSONObject jsonObject) {
                    try {
                        if (jsonObject != null && jsonObject.optString("cmd", "").equals("goto") && jsonObject.optString("page", "").equals("back")) {
                            uiHandler.sendEmptyMessage(9);
                            return true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            };

            init(ChartPage.this.context, callback);
        }

    }

    /**
     * Legend row for an overlay other than moving averages: text and icon pairs, up to six.
     */
    private ViewGroup chartHostA = null;

    /**
     * Legend row for a moving-average overlay: a K-bar toggle, three legal-person cells, then the
     * moving-average cells.
     */
    private ViewGroup chartHostB = null;

    /**
     * Legend rows of the three sub charts, in slot order.
     */
    int[] legendValueIds = new int[]{
                ViewIds.pnl_chart_sub1_value,
                ViewIds.pnl_chart_sub2_value,
                ViewIds.pnl_chart_sub3_value,
        };

    /**
     * Parses a tick response into chartDataSet. root.rc must be "000", or nothing is added. Each
     * tick gives time t, prices o, h, l, c (formatted with the stock's special tags) and volume v.
     * The decimal places come from the last tick's prices and the stock's quote.
     */
    public void loadTickData(String channel, ChartRequest itemObject, ChartDataSet chartDataSet, String data) {
        try {
            JSONObject root = new JSONObject(data);
            JSONObject result = root.getJSONObject("root");

            String resultCode = result.getString("rc");
            // A result code other than "000" is logged and ignored; the set stays as it was.
            if (!resultCode.equals("000")) {
                Log.d("TechniqueDiagram", "tele error!!\n" + root.toString());
                return;
            }
            JSONArray ticks = result.getJSONArray("tick");
            if (ticks.length() > 0) {
                // counterB gets the tick count so message 100004 can follow new bars.
                counterB = ticks.length();
                chartIndex = 0;
                String[] osloc = null;
                for (int i = 0; i < ticks.length(); i++) {
                    JSONObject tick = ticks.getJSONObject(i);

                    String o = tick.getString("o");
                    String h = tick.getString("h");
                    String l = tick.getString("l");
                    String c = tick.getString("c");

                    String[] prices = new String[]{o, h, l, c};
                    // only the last tick's prices decide the decimal places
                    osloc = i == ticks.length() - 1 ? prices : osloc;

                    long t = Long.parseLong(tick.getString("t"));

                    float fo = Float.parseFloat(StockItemUtil.formatPrice(this.stockItem.specialTag, tick.getString("o")));
                    float fh = Float.parseFloat(StockItemUtil.formatPrice(this.stockItem.specialTag, tick.getString("h")));
                    float fl = Float.parseFloat(StockItemUtil.formatPrice(this.stockItem.specialTag, tick.getString("l")));
                    float fc = Float.parseFloat(StockItemUtil.formatPrice(this.stockItem.specialTag, tick.getString("c")));

                    long v = 0;
                    // Volume: a value with a point is truncated, "" and "-" count as 0, and a
                    // missing v is 0.
                    if (tick.has("v")) {
                        if (tick.getString("v").indexOf(".") > -1) {
                            v = (long) Float.parseFloat(tick.getString("v"));
                        } else if (tick.getString("v").equals("") || tick.getString("v").equals("-")) {
                            v = 0;
                        } else {
                            v = Long.parseLong(tick.getString("v"));
                        }
                    }
                    if (channel != null) {
                        if (channel.equals("ZZ")) {
                        }
                    }

                    // addTick takes open, close, high, low in that order, not open, high, low,
                    // close.
                    chartDataSet.addTick(t, fo, fc, fh, fl, v);
                }

                chartIndex = getPriceDecimalPlaces(osloc);
                chartDataSet.decimals = chartIndex;
                // Both indicators get the new decimal places before the set is drawn.
                activeChart.setDecimals(chartIndex);
                mainChartData.setDecimals(chartIndex);

                chartDataSet.stockType = this.stockItem.type;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the main, overview and sub charts; any exception is logged so a redraw never stops
     * the caller.
     */
    public void refreshCharts() {
        try {
            this.mainChart.invalidate();
            if (this.fullChart != null) {
                this.fullChart.invalidate();
            }
            for (ChartView chartView : this.subCharts) {
                if (chartView != null) {
                    chartView.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the legends of the main and sub charts for the visible range, then redraws. The main
     * legend uses chartHostB for a moving-average overlay and chartHostA otherwise. Each sub
     * legend shows one text and trend icon pair per value, up to six, and hides the rest.
     */
    public void refreshLegend() {
        this.rootLayout.invalidate();
        refreshCharts();
        ChartSelection timeScale = this.mainChart.getTimeScale();
        this.chartHostA = (ViewGroup) this.rootLayout.findViewById(ViewIds.pnl_chart_main_value);
        this.chartHostB = (ViewGroup) this.rootLayout.findViewById(ViewIds.pnl_chart_main_value_ma_legal);
        // With a moving-average overlay, a candle base indicator switches to legal mode.
        if (activeChart instanceof MovingAverageIndicator) {
            if (mainChartData instanceof CandleIndicator) {
                ((CandleIndicator) mainChartData).setLegalMode(true);
                this.mainChart.invalidate();
            }
            MaParams maParams = (MaParams) activeChart.getParams();

            // tag -99 is the K-bar cell, other tags index the legal-person and MA lines
            android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    String functionTag = (String) view.getTag(ViewIds.btn_function);
                    if (tag == -99) {
                        boolean isMaIndicator = mainChartData instanceof CandleIndicator;
                        if (isMaIndicator) {
                            boolean kLineEnabled = !chartLayoutHelper.isMaShareHoldingKBarIsShow();
                            chartLayoutHelper.setMaShareHoldingKBarIsShow(kLineEnabled);
                            ((CandleIndicator) mainChartData).kBarHidden = !kLineEnabled;
                            mainChart.invalidate();
                            view.setSelected(kLineEnabled);
                            if (view.isSelected()) {
                                ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(-855310);
                            } else {
                                ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(-8222324);
                            }
                        }
                    } else {
                        // The enabled flags are shared by the legal-person and moving-average
                        // cells, indexed by the cell's tag.
                        if (functionTag.equals("LEGAL") && chartSeriesInfo.periodType != 6 && chartSeriesInfo.periodType != 9) {
                            return;
                        }
                        boolean[] enabled = chartLayoutHelper.getSmaShareHoldingContent();
                        if (tag < enabled.length) {
                            enabled[tag] = !enabled[tag];
                            view.setSelected(enabled[tag]);
                            chartLayoutHelper.setSmaShareHoldingContent(enabled);
                        }
                        if (view.isSelected()) {
                            ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(ChartRenderer.getThemeColor(tag));
                        } else {
                            ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(-8222324);
                        }
                        ((MaParams) activeChart.getParams()).setLineEnabled(enabled);
                    }
                    mainChart.invalidate();
                }
            };
            MovingAverageIndicator indicator = (MovingAverageIndicator) activeChart;
            this.chartHostB.setVisibility(View.VISIBLE);
            this.chartHostA.setVisibility(View.GONE);
            // The row is 28 dp high.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 28));
            this.chartHostB.setLayoutParams(layoutParams);
            // Each cell is 65 by 28 dp with a 3-pixel left margin; values are fitted to 60 dp.
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 65), DisplayUtil.dpToPx(context, 28));
            cellParams.leftMargin = 3;
            int labelWidth = DisplayUtil.dpToPx(context, 60);
            LinearLayout layout = (LinearLayout) this.chartHostB.getChildAt(0);
            layout.setLayoutParams(cellParams);
            layout.setTag(-99);
            layout.setTag(ViewIds.btn_function, "KBAR");
            ((TextView) layout.getChildAt(0)).setText(this.chartProperties.getProperty("ShareHoldingKBar"));
            ((TextView) layout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (DisplayUtil.scaleSize(context, 10)));
            // The K-bar toggle shows the saved choice, and the candle indicator's kBarHidden is
            // set to match it.
            boolean klineDisplay = this.chartLayoutHelper.isMaShareHoldingKBarIsShow();

            if (mainChartData instanceof CandleIndicator) {
                ((CandleIndicator) mainChartData).kBarHidden = !klineDisplay;
            }
            this.mainChart.invalidate();

            if (klineDisplay) {
                ((TextView) layout.getChildAt(0)).setTextColor(-855310);
            } else {
                ((TextView) layout.getChildAt(0)).setTextColor(-8222324);
            }

            layout.setSelected(klineDisplay);
            layout.setOnClickListener(onClickListener);

            maParams.setLineEnabled(this.chartLayoutHelper.getSmaShareHoldingContent());
            for (int i = 0; i < 3; i++) {
                layout = (LinearLayout) this.chartHostB.getChildAt(i + 1);
                layout.setLayoutParams(cellParams);
                layout.setTag(i);
                layout.setTag(ViewIds.btn_function, "LEGAL");
                ((TextView) layout.getChildAt(0)).setText(indicator.getLabel(i, timeScale));
                DisplayUtil.fitText((TextView) layout.getChildAt(1), indicator.formatValue(i, timeScale), labelWidth, DisplayUtil.scaleSize(context, 10));
                if (layout.isSelected()) {
                    ((TextView) layout.getChildAt(0)).setTextColor(ChartRenderer.getThemeColor(i));
                } else {
                    ((TextView) layout.getChildAt(0)).setTextColor(-8222324);
                }
                // A value of "不支援" is drawn dimmed; other values in the value colour.
                if (indicator.formatValue(i, timeScale).equals("不支援")) {
                    ((TextView) layout.getChildAt(1)).setTextColor(-8222324);
                } else {
                    ((TextView) layout.getChildAt(1)).setTextColor(-855310);
                }
                ((TextView) layout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (DisplayUtil.scaleSize(context, 10)));
                ((TextView) layout.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (DisplayUtil.scaleSize(context, 10)));
                // The saved flag sets the selected state; the text colour above was set from the
                // cell's state before this line.
                layout.setSelected(this.chartLayoutHelper.getSmaShareHoldingContent()[i]);
                layout.setOnClickListener(onClickListener);
                if (maParams.isVisible(i)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }


                // For periodType other than 6 and 9 the legal-person cells show unselected.
                if (this.chartSeriesInfo.periodType != 6 && this.chartSeriesInfo.periodType != 9) {
                    layout.setSelected(false);
                }
            }
            // Cells from 4 on are the moving-average lines from 3 on; their trend icons use row i
            // - 3 of upDownIconIds.
            for (int i = 3; i < indicator.getFormatCount(); i++) {
                layout = (LinearLayout) this.chartHostB.getChildAt(i + 1);
                layout.setLayoutParams(cellParams);
                layout.setTag(i);
                layout.setTag(ViewIds.btn_function, "MA");
                ((TextView) layout.getChildAt(0)).setText(indicator.getLabel(i, timeScale));
                // A trend of 1 shows the up icon, -1 the down icon, anything else no icon.
                int index = activeChart.getTrend(i, timeScale);
                if (index == 1) {
                    Drawable drawable = this.context.getResources().getDrawable(upDownIconIds[i - 3][0]);
                    drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 6), DisplayUtil.dpToPx(context, 10));
                    ((TextView) layout.getChildAt(0)).setCompoundDrawables(null, null, drawable, null);
                } else if (index == -1) {
                    Drawable drawable = this.context.getResources().getDrawable(upDownIconIds[i - 3][1]);
                    drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 6), DisplayUtil.dpToPx(context, 10));
                    ((TextView) layout.getChildAt(0)).setCompoundDrawables(null, null, drawable, null);
                } else {
                    ((TextView) layout.getChildAt(0)).setCompoundDrawables(null, null, null, null);
                }
                DisplayUtil.fitText((TextView) layout.getChildAt(1), indicator.formatValue(i, timeScale), labelWidth, DisplayUtil.scaleSize(context, 10));
                if (layout.isSelected()) {
                    ((TextView) layout.getChildAt(0)).setTextColor(ChartRenderer.getThemeColor(i));
                } else {
                    ((TextView) layout.getChildAt(0)).setTextColor(-8222324);
                }
                ((TextView) layout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (DisplayUtil.scaleSize(context, 10)));
                layout.setSelected(this.chartLayoutHelper.getSmaShareHoldingContent()[i]);
                layout.setOnClickListener(onClickListener);
                if (maParams.isVisible(i)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            if (mainChartData instanceof CandleIndicator) {

                ((CandleIndicator) mainChartData).setLegalMode(false);
                this.mainChart.invalidate();
            }
            this.chartHostA.setVisibility(View.VISIBLE);
            this.chartHostB.setVisibility(View.GONE);

            int i;
            // Child 2i holds value i's text and child 2i + 1 its trend icon; colour and icon row
            // come from toColorIndex.
            for (i = 0; i < activeChart.getFormatCount(); i++) {
                try {
                    int colorIndex = activeChart.toColorIndex(i);
                    int color = ChartRenderer.getThemeColor(colorIndex);
                    String title = activeChart.formatValue(i, timeScale);
                    int direction = activeChart.getTrend(i, timeScale);
                    ViewGroup layout = this.chartHostA;
                    TextView titleView = (TextView) layout.getChildAt(i * 2);
                    ImageView iconView = (ImageView) this.chartHostA.getChildAt(i * 2 + 1);
                    titleView.setText(title);
                    titleView.setTextColor(color);
                    titleView.setVisibility(View.VISIBLE);
                    if (direction == 1) {
                        iconView.setImageResource(upDownIconIds[colorIndex][0]);
                    } else if (direction == -1) {
                        iconView.setImageResource(upDownIconIds[colorIndex][1]);
                    } else {
                        iconView.setImageDrawable(null);
                    }
                    iconView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Pairs past the overlay's value count, up to six, are hidden.
            for (; i < 6; i++) {
                ViewGroup layout = this.chartHostA;
                TextView titleView = (TextView) layout.getChildAt(i * 2);
                ImageView iconView = (ImageView) this.chartHostA.getChildAt(i * 2 + 1);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < subChartData.length; i++) {
            // Only slots in use have their legend refreshed.
            if (this.subChartTypes[i] != 0) {
                ViewGroup mainLayout = this.rootLayout.findViewById(this.legendValueIds[i]);
                AbstractIndicator activeSeries = subChartData[i];
                int j;
                if (activeSeries != null) {
                    for (j = 0; j < activeSeries.getFormatCount(); j++) {
                        try {
                            int colorIndex = activeSeries.toColorIndex(j);
                            int color;
                            if (activeSeries instanceof MovingAverageIndicator) {
                                color = ChartRenderer.getThemeColor(activeSeries.toColorIndex(j));
                            } else if (activeSeries instanceof KdIndicator) {
                                if (j == 2) {
                                    color = ChartRenderer.getThemeColor(activeSeries.toColorIndex(1));
                                } else {
                                    color = ChartRenderer.getThemeColor(activeSeries.toColorIndex(j));
                                }
                            } else {
                                color = activeSeries.getColor(colorIndex, timeScale);
                            }
                            String text = activeSeries.formatValue(j, timeScale);
                            int direction = activeSeries.getTrend(j, timeScale);
                            TextView titleView = (TextView) mainLayout.getChildAt(j * 2);

                            ImageView iconView = (ImageView) mainLayout.getChildAt(j * 2 + 1);
                            // A hidden value's text is rendered as HTML and keeps its current
                            // colour.
                            if (activeSeries.isHidden(j)) {
                                titleView.setText(Html.fromHtml(text));
                            } else {
                                titleView.setText(text);
                                titleView.setTextColor(color);
                            }
                            titleView.setVisibility(View.VISIBLE);
                            if ((activeSeries instanceof KdIndicator) && j == 2) {
                                if (direction == 1) {
                                    iconView.setImageResource(upDownIconIds[1][0]);
                                } else if (direction == -1) {
                                    iconView.setImageResource(upDownIconIds[1][1]);
                                } else {
                                    iconView.setImageDrawable(null);
                                }
                            } else if (direction == 1) {
                                iconView.setImageResource(upDownIconIds[colorIndex][0]);
                            } else if (direction == -1) {
                                iconView.setImageResource(upDownIconIds[colorIndex][1]);
                            } else {
                                iconView.setImageDrawable(null);
                            }
                            iconView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    j = 0;
                }
                for (; j < 6; j++) {
                    TextView titleView = (TextView) mainLayout.getChildAt(j * 2);
                    ImageView iconView = (ImageView) mainLayout.getChildAt(j * 2 + 1);
                    titleView.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                }
            }
        }
        // The embedded page follows the newest bar on every refresh; the stand-alone page only on
        // the first one.
        if (this.chartEnabled) {
            this.mainChart.scrollToEnd();
            for (ChartView chartView : this.subCharts) {
                if (chartView != null) {
                    chartView.scrollToEnd();
                }
            }
            refreshCharts();
        } else if (this.needsRedraw) {
            this.mainChart.scrollToEnd();
            for (ChartView chartView : this.subCharts) {
                if (chartView != null) {
                    chartView.scrollToEnd();
                }
            }
            refreshCharts();
            this.needsRedraw = false;
        }
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle data, Bundle extra) {
        // WINDOW_CHANGE stores the new window status in chartType and posts message 1 only when
        // the status really changed.
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = data.getInt("BEFORE_STATUS");
            msg.arg2 = chartType = data.getInt("AFTER_STATUS");

            if (msg.arg1 != msg.arg2) {
                this.uiHandler.sendMessage(msg);
            }
        } else if (type == EnumSet.ObserverType.STOCK_CHANGE) {
            // STOCK_CHANGE takes the stock stored by the composite frame, recomputes canBuy, and
            // reloads through message 2.
            this.stockItem = (STKItem) AppConfig.AppPreferences.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);

            canBuy = CommonUtility.isMarketTen(this.context, this.stockItem) && this.stockItem.cBuy != null && !this.stockItem.cBuy.equals("") && !this.stockItem.cBuy.equals("1");
            ChartText.setConfig(canBuy, this.stockItem);

            this.uiHandler.sendEmptyMessage(2);
        } else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
            // WINDOW_TOUCH posts message 3 with the touch bundle.
            Message msg = this.uiHandler.obtainMessage(3, extra);
            this.uiHandler.sendMessage(msg);
        }
    }



    @Override
    protected void onPushMessage(Endpoint tx) {
        super.onPushMessage(tx);
        // An endpoint on port 0 with host "TACO" makes the page query its stock again.
        if (tx.port == 0 && tx.host.equals("TACO")) {
            loadQuote();
        }
    }

    @Override
    public void changeStock() {
        // Resetting the id drops any quote response still on its way, and pending UI messages for
        // the old stock are removed.
        this.quoteRequestId = -999;
        this.uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * When set, onChartSizeChanged restores its start and selection for group 0 once, then clears
     * it.
     */
    private ChartSelection chartMarker = null;
    @Override
    public void onChartSizeChanged(int groupId) {
        if (groupId == 0 && (this.chartMarker != null)) {
            this.mainChart.setIndexStart(this.chartMarker.anchor);
            syncTimeScale();
            selectChartIndex(this.chartMarker.index);
            this.chartMarker = null;
        }
    }
    /**
     * Set when the rotate control switches to landscape and kept across recreation as "Rotate";
     * onConfigurationChanged only acts while it is set.
     */
    private boolean fullScreenFlag;
    private ChartDataTable chartDataTable = null;
    private int lastSelectIndex = -999;

    /**
     * Applies a setting. Action 0 reloads the config; 1 changes the frequency to params[0]; 2, 3
     * set the base and overlay formulas; 4, 5, 9 set the formulas of sub charts 1 to 3; 6 reloads
     * the overlay's saved parameters; 7, 8, 10 run a sub chart action on slots 0 to 2.
     */
    @Override
    public void onSettingChanged(int action, int... params) {
        if (action == 0) {
            // A new config object replaces the old one, so later saves write the reloaded values.
            chartLayoutHelper = new TechChartConfig(activity);
            chartLayoutHelper.loadParams();
            chartFullscreen = chartLayoutHelper.hasFull;

            updateSubChartVisibility(true);

            stockPanelVisible = false;
            refreshViews();

            ViewGroup dn = rootLayout.findViewById(ViewIds.pnl_chart_dn);
            // The lower panel keeps its current height, limited again by the new sub chart setup.
            int height = dn.getHeight();
            resizeChartPanels(height);
        } else if (action == 1) {
            frequencyLabels = new String[7];
            frequencyCodes = new String[7];
            for (int i = 0; i < subChartDirty.length; i++) {
                subChartDirty[i] = false;
            }
            // A frequency change drops the bars, rebuilds every indicator for the new period type,
            // saves the index in the preferences and under the stockCode value, and starts a new
            // load.
            chartSeriesInfo.setFrequency(params[0]);
            chartData = null;
            chartDataTable = null;
            refreshMainCharts(chartLayoutHelper.chartMain, chartLayoutHelper.chartMainPoint);
            refreshSubChart(0, chartLayoutHelper.chartSub1);
            refreshSubChart(1, chartLayoutHelper.chartSub2);
            refreshSubChart(2, chartLayoutHelper.chartSub3);

            refreshLegend();

            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX, chartSeriesInfo.frequencyIndex);
            int frequency = chartSeriesInfo.frequencyIndex;
            String key = "TechParam_Frequency_" + stockCode;
            saveTechParam(key, (byte)frequency);
            TextView btn = rootLayout.findViewById(ViewIds.btn_frequency);
            btn.setText(chartSeriesInfo.label);

            // The loader may be null before onResume has run.
            if (dataLoader == null) {
                dataLoader = new  DataLoader();
            }
            dataLoader.start();
        } else if (action == 2) {
            TechChartConfig config = chartLayoutHelper;
            // The assignment inside the call stores the new formula in the config before it is
            // drawn.
            refreshMainCharts(config.chartMain = (byte) params[0] , config.chartMainPoint);
        } else if (action == 3) {
            TechChartConfig config = chartLayoutHelper;
            refreshMainCharts(config.chartMain, config.chartMainPoint = (byte) params[0]);
            refreshLegend();
        } else if (action == 4) {
            refreshSubChart(0,chartLayoutHelper.chartSub1 =  (byte)params[0]);
            refreshLegend();
        } else if (action == 5) {
            refreshSubChart(1,chartLayoutHelper.chartSub2 =  (byte)params[0]);
            refreshLegend();
        } else if (action == 9) {
            refreshSubChart(2,chartLayoutHelper.chartSub3 =  (byte)params[0]);
            refreshLegend();
        } else if (action == 6) {
            IndicatorParams p = activeChart.getParams();
            chartLayoutHelper.loadChartState(p.getKey(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, p);
            activeChart.setParams(p);
            refreshLegend();
        } else if (action == 7) {
            // After the action the three sub charts are rebuilt, so new parameters or states apply
            // to all of them.
            onSubChartAction(params[0], 0, chartLayoutHelper.chartSub1);
            refreshSubChart(0,chartLayoutHelper.chartSub1);
            refreshSubChart(1,chartLayoutHelper.chartSub2);
            refreshSubChart(2,chartLayoutHelper.chartSub3);
        } else if (action == 8) {
            onSubChartAction(params[0], 1, chartLayoutHelper.chartSub2);
            refreshSubChart(0,chartLayoutHelper.chartSub1);
            refreshSubChart(1,chartLayoutHelper.chartSub2);
            refreshSubChart(2,chartLayoutHelper.chartSub3);
        } else if (action == 10) {
            onSubChartAction(params[0], 2, chartLayoutHelper.chartSub3);
            refreshSubChart(0,chartLayoutHelper.chartSub1);
            refreshSubChart(1,chartLayoutHelper.chartSub2);
            refreshSubChart(2,chartLayoutHelper.chartSub3);
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stand-alone page goes full screen in landscape (message 6) and leaves it in portrait
        // (message 7).
        if (chartEnabled == false) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { /** 橫屏 */
                uiHandler.sendEmptyMessage(6);
                if(getSupportActionBar()!=null)
                    getSupportActionBar().hide();
            } else { /** 直屏 */
                uiHandler.sendEmptyMessage(7);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with the behaviour seed code is logged as an event of this page.
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, "TechniqueDiagram", BehaviorUtility.seedValue);
        }
    }

    @Override
    public void onClick(View view) {
        refreshHandler.markTime();
        if (view.getId() == ViewIds.btn_close || view.getId() == ViewIds.btn_function ||
                view.getId() == ViewIds.btn_order || view.getId() == ViewIds.pnl_revert) {
        } else if (view.getId() == ViewIds.pnl_data_bar_hide) {
            /** 關閉查價功能 */
            selectChartIndex(-1);
        }  else if (view.getId() == ViewIds.pnl_data_bar_close) {
            /** 關閉查價功能 */
            selectChartIndex(-1);
        } else if (view.getId() == ViewIds.btn_frequency) {
            // Frequency picker: every index 0 to 11, or for product type 100001 the list in
            // TIME_TECH. Stocks without adjusted frequencies get three fewer slots, and indexes
            // without a label stay null. Example: a stock of market "03" gets 9 slots for indexes
            // 0 to 8.
            String[] groupNames = {""};
            String[] supportTime = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
            if (CommonInfo.productType == 100001) {
                supportTime = appConfig.getProperty("TIME_TECH").split(",");
            }

            // Only markets 01/02 (except type ZZ) offer the three adjusted frequencies
            SubDiagramDialog.IndicatorDescriptor[][] groupDatas;
            if ((stockItem.marketType.equals("01") || stockItem.marketType.equals("02")) &&
                    stockItem.type.equals("ZZ") == false) {
                groupDatas = new SubDiagramDialog.IndicatorDescriptor[1][supportTime.length];
            } else {
                groupDatas = new SubDiagramDialog.IndicatorDescriptor[1][supportTime.length - 3];
            }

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
                if (timeMapping.containsKey(needShow)) {
                    String title = timeMapping.get(needShow);
                    groupDatas[0][i] = new FrequencyOption(needShow, title);
                }
            }
            // Picker id 1 is the same number onSettingChanged uses for a frequency change.
            SubDiagramDialog dialog = new SubDiagramDialog(activity, this, 1, chartProperties.getProperty("TIME_CYCLE"), chartSeriesInfo.frequencyIndex, groupNames, groupDatas);
            View configView = rootLayout.findViewById(ViewIds.pnl_popup_window);
            if (configView != null) {
                dialog.showInContainer(configView);
            } else {
                dialog.showAsPopup(view, (int)(rootLayout.getWidth() * 0.95), (int)(rootLayout.getHeight() * 0.8));
            }
        } else if (view.getId() == ViewIds.pnl_setup) {
            // The config is saved first so the settings view reads the current values.
            chartLayoutHelper.saveParams();
                /** 顯示 */
            TechDiagramSettingView configView = new TechDiagramSettingView(activity, activity, chartSeriesInfo.periodType, this, 0);
            // The settings view is 2 dp taller than the screen, less the status bar in portrait.
            int height = (int) (DisplayUtil.getScreenHeight(activity) + DisplayUtil.dpToPx(activity, 2));
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                height -= DisplayUtil.getStatusBarHeight(activity);
            }
            configView.showPopup(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else if (view.getId() == ViewIds.pnl_inquiry) {
            // The inquiry control ends a selection, or starts one at the last selected bar when it
            // is visible, otherwise at the rightmost visible bar.
            if (chartMode == 3) {
                /** 關閉查價功能 */
                selectChartIndex(-1);
            } else {
                ChartSelection timeScale = mainChart.getTimeScale();
                if (timeScale.anchor <= selectedIndex && selectedIndex <= timeScale.offset) {
                    selectChartIndex(selectedIndex);
                } else {
                    selectChartIndex(timeScale.offset);
                }
            }
        } else if (view.getId() == ViewIds.pnl_rotate) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                /** 縱屏 */
                getSupportActionBar().show();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Rotating back in show mode 3 also resets the panels and leaves full screen.
                if (CommonInfo.showMode == 3) {
                    updateChartLayout();
                    uiHandler.sendEmptyMessage(7);
                }
            } else {
                /** 橫屏 */
                fullScreenFlag = true;
                getSupportActionBar().hide();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (view.getId() == ViewIds.pnl_zoom) {
            handleBack();
        } else if (view.getId() == ViewIds.btn_chart_main) {
            // The embedded page has no base type picker; picker id 2 sets the base formula.
            if (chartEnabled) return;
            String[] groupNames = {""};
            TechChartConfig.TechFormula[][] groupDatas = {TechChartConfig.getFormulaGroups()[0][0]};

            SubDiagramDialog dialog = new SubDiagramDialog(activity, this,
                    2, chartProperties.getProperty("MAIN_TYPE"), chartLayoutHelper.chartMain, groupNames, groupDatas);
            View configView = rootLayout.findViewById(ViewIds.pnl_popup_window);
            if (configView != null) {
                dialog.showInContainer(configView);
            } else {
                dialog.showAsPopup(view, (int)(rootLayout.getWidth() * 0.7), (int)(rootLayout.getHeight() * 0.8));
            }
        } else if (view.getId() == ViewIds.btn_chart_main_point) {
            // Picker id 3 sets the overlay, offering the preferred and then all overlay formulas.
            String[] groupNames = {"常用", "全部"};
            TechChartConfig.TechFormula[][] groupDatas = {chartLayoutHelper.preferredFormulas[0].toArray(new TechChartConfig.TechFormula[0]), TechChartConfig.getFormulaGroups()[ 1][0]};
            SubDiagramDialog dialog = new SubDiagramDialog(activity, this,
                    3, chartProperties.getProperty("MAIN_DIAGRAM_INDEX"), chartLayoutHelper.chartMainPoint, groupNames, groupDatas);
            View configView = rootLayout.findViewById(ViewIds.pnl_popup_window);
            if (configView != null) {
                dialog.showInContainer(configView);
            } else {
                dialog.showAsPopup(view, (int)(rootLayout.getWidth() * 0.7), (int)(rootLayout.getHeight() * 0.8));
            }
        } else if (view.getId() == ViewIds.btn_chart_sub1) {
            showSubDiagramDialog(rootLayout, 4, chartLayoutHelper.chartSub1);
        } else if (view.getId() == ViewIds.btn_chart_sub2) {
            showSubDiagramDialog(rootLayout, 5, chartLayoutHelper.chartSub2);
        } else if (view.getId() == ViewIds.btn_chart_sub3) {
            showSubDiagramDialog(rootLayout, 9, chartLayoutHelper.chartSub3);
        } else if (view.getId() == ViewIds.zoom_in) {
            zoomInUnit();
        } else if (view.getId() == ViewIds.zoom_out) {
            zoomOutUnit();
        } else if (view.getId() == ViewIds.img_move_left) {
            // Step the selection one bar left or right, stopping at the first and last bar.
            int currentIndex = mainChart.getSelect();
            selectChartIndex(currentIndex > 0 ? currentIndex - 1 : currentIndex);
        } else if (view.getId() == ViewIds.img_move_right) {
            int currentIndex = mainChart.getSelect();
            selectChartIndex(currentIndex < (chartData.size() - 1) ? currentIndex + 1 : currentIndex);
        } else if (view.getId() == ViewIds.pnl_chart_sub1_ctrl) {
            // A control tap collapses a normal sub chart and returns a collapsed or expanded one
            // to normal.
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
            // Closing the overview panel resizes the lower panel and saves the choice in the
            // config.
            chartFullscreen = false;
            View chartFullRl = rootLayout.findViewById(ViewIds.pnl_chart_full);
            chartFullRl.setVisibility(View.GONE);

            ViewGroup dn = rootLayout.findViewById(ViewIds.pnl_chart_dn);
            resizeChartPanels(dn.getHeight());

            chartLayoutHelper.hasFull = false;
            chartLayoutHelper.saveConfigJson();
        } else if (view.getId() == ViewIds.btnZoomToFull ||
                view.getId() == ViewIds.btnZoomToFullStage3Layout ||
                view.getId() == ViewIds.btnZoomToFullStage3) {
            // Before opening the full-screen chart the config and frequency are saved, so the new
            // page starts from the same settings. IS_FULL_BACK marks that it was opened from here;
            // onDestroyView and onDetach read and reset it.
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
            progressHelper.doFunctionEvent(bundle, 100, getParentFragment());
            AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);

        } else if (view.getId() == ViewIds.btnZoomToFullStage2 ||
                view.getId() == ViewIds.btnZoomToFullStage2Layout) {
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
            progressHelper.doFunctionEvent(bundle, 100, getParentFragment());
            AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
        } else if (view.getId() == ViewIds.panel_data_box) {
            // A tap on the data box ends the selection and resets the gesture controller.
            if (chartMode == 3) {
                /** 關閉查價功能 */
                selectChartIndex(-1);
                touchListener.controller.reset(true);
            }
        } else if (view.getId() == ViewIds.btnFrequencySetChange) {
            // Switches frequency groups; the group is saved here only when the frequency is 6,
            // which appears in both groups.
            if (activePeriodGroup == 0) {
                activePeriodGroup = 1;
            } else {
                activePeriodGroup = 0;
            }
            if (chartSeriesInfo.frequencyIndex == 6) {
                saveTechParam("CompositeFrequencySetsIndex_" + stockCode, (byte) activePeriodGroup);
            }
            updateFrequencyButtons();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a rotation started by this page's rotate control or handleBack is handled here.
        if (!fullScreenFlag) return;

        if (isZoomed==true)
        {
            isZoomed=false;
            handleBack();
            return;
        }

        // The bottom menu is off in both orientations; returning to portrait also ends the
        // rotation state.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            progressHelper.setBottomMenuEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenFlag = false;
            progressHelper.setBottomMenuEnable(false);
        }
        // The view is rebuilt for the new orientation by calling the lifecycle methods directly,
        // which also queries the stock again through onStart.
        onCreateView(LayoutInflater.from(activity), ((BaseActivity)activity).getContentFrame(), null);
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

        functionTag = "TechniqueDiagram";
        cacheEnabled = "Y".equals(appConfig.getProperty("TechDiagramEnableCache", "N"));
        chartLayoutHelper = new TechChartConfig(activity);
        chartLayoutHelper.loadParams();
        chartFullscreen = chartLayoutHelper.hasFull;
        // stockCode holds the user key from UserKeyProvider; it is part of every saved frequency,
        // group and parameter key.
        stockCode = UserKeyProvider.getUserKey();
        // chartProperties must be loaded before the ChartRequest below, since setFrequency reads
        // its labels.
        chartProperties = ChartResources.getProperties(activity);
        ChartResources.initData(activity);

        refreshHandler = new RefreshHandler();
        chartSeriesInfo = new ChartRequest();
        uiHandler = new UiHandler();
        // Starts as isComposite and is cleared below if the page is detached from the
        // frame.
        chartEnabled = isComposite;

        selectedIndex2 =
                StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
        itemList = AppConfig.AppPreferences.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
        // The embedded page takes its stock from the last function bundle; the stand-alone page
        // from its arguments, or from the saved state after recreation.
        if (chartEnabled) {
            stockItem = (STKItem) StockDetailHelper.getLastFunctionBundle().
                    getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            canBuy=(CommonUtility.isMarketTen(activity,stockItem) == true && stockItem.cBuy != null && stockItem.cBuy.equals("") == false && stockItem.cBuy.equals("1") == false)?true:false;
            ChartText.setConfig(canBuy,stockItem);
            if (stockItem != null) {
                // Stocks without adjusted frequencies move indexes 9, 10 and 11 to 6, 7 and 8 and
                // save that.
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
        if (isNewStockDetail) {
            chartEnabled = false;
        }
        // The saved frequency wins over the one set above; a value above 11 is reset to 6 and
        // saved.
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
            fullScreenFlag = savedInstanceState.getBoolean("Rotate");
        }

        if (CommonInfo.showMode == 0) {
            progressHelper.setBottomMenuEnable(false);
        }

        if (cacheEnabled) {
            diskCache = CacheUtils.openDiskCache(activity, "TD");
        }
        // The frequency group saved for the stockCode value, 0 when none is saved.
        activePeriodGroup = readFirstByte("CompositeFrequencySetsIndex_" + stockCode, (byte) 0);
    }

    private int layoutMode;

    private RelativeLayout chartRoot;

    private TextView hintText;

    private ChartEventCallback chartEventB = null;

    private int displayIndex = 0;

    /**
     * Bars asked for in landscape when a cached payload fails to parse.
     */
    private String defaultWidthText = String.valueOf(300);

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking from the stock list closes it; only show mode 1 switches stocks here.
            stockListPopup.dismiss();
            if (CommonInfo.showMode == 1) {
                selectItemAt(position);
            }
        }
    };

    /**
     * Builds the page's view. It hooks the gesture listener to the pager broadcasts, adds the
     * observers of the embedded page, decides which sub series may load, creates the stock list
     * popup in show mode 1, creates the base view in portrait only, and then calls
     * createContentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isLandscape()) {
            progressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }
        // A chart drag stops the pager from scrolling, and its end lets it scroll again.
        touchListener.setScrollCallback(new OnTouchListenerImp1.ScrollCallback() {
            @Override
            public void onScroll(boolean enabled) {
                notifyScrollEnabled(enabled);
            }
        });

        if (CommonInfo.showMode == 1) {
            // In show mode 1, the parent detail page is told which stock is shown; a parent of
            // another type is skipped.
            currentIndex = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            try {
                StockDetailFragment stockDetailFragment = (StockDetailFragment) getParentFragment();
                stockDetailFragment.selectItem(currentIndex);
            } catch (Exception e) {
                // 父頁面不是個股詳細頁時略過
            }
            if (titleSlidingView != null) {
                titleSlidingView.setTextName(stockItems.get(currentIndex).name);
            }
        }

        if (chartEnabled) {
            AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
            chartType = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        }

        // 依顯示模式與情境決定各圖表是否載入
        if (CommonInfo.showMode == 1) {
            if (CommonInfo.isNewOneMode && isLandscape()) {
                subChartLoaded = new boolean[] {true, false, false};
            } else {
                subChartLoaded = new boolean[] {true, true, true};
            }
        } else if (CommonInfo.showMode == 2
                && isLandscape()) {
            if (chartType == 2) {
                subChartLoaded = new boolean[] {false, false, false};
            } else {
                subChartLoaded = new boolean[] {true, false, false};
            }
        } else if (CommonInfo.showMode == 2
                && !isLandscape()) {
            subChartLoaded = new boolean[] {true, true, true};
        } else if (CommonInfo.showMode == 0) {
            subChartLoaded = new boolean[] {true, true, true};
        }
        if (fragmentArgs.getBoolean("IsStockDetailFrame")) {
            initEnabled = true;
        }

        if (fragmentArgs.getBoolean("NewStockDetail")) {
            isNewStockDetail = true;
        } else {
            isNewStockDetail = false;
        }

        // The stock list popup exists only in show mode 1; the drop-down and slider use it.
        if (CommonInfo.showMode == 1) {
            popupAdapter = new PopupMenuAdapter();
            stockListPopup = new ListPopupWindow(activity);
            stockListPopup.setAdapter(popupAdapter);
            stockListPopup.setModal(true);
            stockListPopup.setOnItemClickListener(itemClickListener);
            ColorDrawable drawable = new ColorDrawable(-263172016);
            stockListPopup.setBackgroundDrawable(drawable);
        }
        if (!isLandscape()) {
            superCreated = true;
            // The base class's view is only created in portrait.
            super.onCreateView(inflater, container, savedInstanceState);
            progressHelper.setBottomMenuEnable(false);
        }

        chartLayoutHelper.loadParams();

        destroyed = false;

        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setActionBarVisible(false);
        } else {
            setActionBarVisible(true);
        }

        // The local rootLayout here is the whole inflated view; the rootLayout field is the
        // orientation root that createContentView picked.
        View rootLayout = createContentView();
        if (!isLandscape()) {
            progressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
        }

        // The view tagged "ProgressBar" is what messages 4 and 5 show and hide.
        chartRoot = (RelativeLayout) this.rootLayout.findViewWithTag("ProgressBar");

        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rootLayout.findViewById(IdRes2.root_land).setVisibility(View.VISIBLE);
            rootLayout.findViewById(IdRes2.root_port).setVisibility(View.GONE);
        } else {
            rootLayout.findViewById(IdRes2.root_land).setVisibility(View.GONE);
            rootLayout.findViewById(IdRes2.root_port).setVisibility(View.VISIBLE);
        }
        return rootLayout;
    }

    /**
     * Tears the page down: closes the disk cache, stops the loader, saves the config, removes the
     * observers, clears both handlers' queues and sets destroyed so any message still on its way
     * is dropped.
     */
    @Override
    public void onDestroyView() {
        if (cacheEnabled) {
            CacheUtils.close(diskCache);
        }

        if (dataLoader != null) {
            dataLoader.unregister();
        }
        NetworkManager.peekInstance().removeMonitorListener(dataLoader);

        
        chartLayoutHelper.saveParams();
        if (!isLandscape()) {
            progressHelper.switchDelayHint(false);
        }
        super.onDestroyView();
        if (chartEnabled) {
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);

        }
        // The STOCK_CHANGE observer is removed only when the full-screen chart was opened from
        // here.
        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK)) {
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.STOCK_CHANGE);
        }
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
        // The full-screen mark is cleared when the page leaves its activity.
        AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, false);
    }

    /**
     * 處理返回鍵Callback。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back only rotates to portrait and consumes the key. In portrait it
        // delegates when isNewStockDetail is set. In showMode 0 it pops the fragment and then falls
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setActionBarVisible(true);
                return true;
            } else {
                if (isNewStockDetail) {
                    return super.onKeyDown(keyCode, event);
                }
                if (CommonInfo.showMode == 0) {
                    setActionBarVisible(true);
                    getFragmentManager().popBackStack();
                }
            }
        }
        // In show mode 3, any key that reaches this point runs handleBack and is consumed.
        if (CommonInfo.showMode == 3) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The foreground monitor is off while the page is paused and on again in onResume.
        ForegroundMonitor.getInstance().setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved frequency is applied again and its button selected, so the page matches the
        // last choice made anywhere.
        if (dataLoader == null) dataLoader = new DataLoader();
        byte range = readFirstByte(
                "TechParam_Frequency_" + stockCode, (byte) 6);
        chartSeriesInfo.setFrequency(range);
        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.TECHNIQUE_RANGE_INDEX, range);
        if (rootLayout.findViewById(IdRes2.frequencySelectStage3) != null) {
            Button freq = (Button) chartAreaB.findViewWithTag((int) range);
            if (freq != null) freq.setSelected(true);
        }
        
        ForegroundMonitor.getInstance().setActive(true);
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
        // The embedded page reads its stock from the function bundle, so only the stand-alone page
        // saves it.
        if (!chartEnabled) {
            outState.putParcelable("stkItem", stockItem);
        }
        outState.putBoolean("Rotate", fullScreenFlag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start queries the stock again, which reloads the chart through refreshViews.
        loadQuote();
    }

    @Override
    public void pushStock(STKItem sti, STKItem modifySti) {
        // The pushed stock replaces the page's stock; message 100004 redraws from chartData, not
        // from the stock passed with it.
        stockItem = sti;
        canBuy = CommonUtility.isMarketTen(activity, stockItem) && (stockItem.cBuy != null &&
                !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1")) ;
        ChartText.setConfig(canBuy, stockItem);
        uiHandler.sendMessage(uiHandler.obtainMessage(100004, stockItem));
    }

    @Override
    public void refreshData() {
        
    }

    @Override
    public void setSTKItem(STKItem stkItem) {
        // A new stock drops the old history, recomputes canBuy and reloads; the pager may scroll
        // again afterwards.
        this.stockItem = stkItem;
        chartDataCache = null;
        if (activeChart != null && activeChart instanceof MovingAverageIndicator) {
            ((MovingAverageIndicator)activeChart).setDataSource(null);
        }
        this.canBuy = CommonUtility.isMarketTen(activity, stockItem) && (stockItem.cBuy != null &&
                !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1"));
        ChartText.setConfig(this.canBuy, stockItem);
        refreshViews();
        if (touchListener != null) {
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
        // A page that goes out of view lets the pager scroll again, so an unfinished chart drag
        // cannot leave it blocked.
        super.setUserVisibleHint(isUserVisibleHint);
        if (!isUserVisibleHint) {
            if (touchListener.scrollCallback != null) {
                touchListener.scrollCallback.onScroll(true);
            }
        }
    }

    /**
     * 個股詳細頁-> 技術圖控制用的图形。
     */
    public class ChartRequest {

        /**
         * Frequency of the bars, given to new data sets and tables.
         */
        private ChartData.Frequency frequency = ChartData.Frequency.Minute;
        private String label = null;
        // 週期種類:0:分、1:日、2:週、3:月,4~8為各分鐘週期
        int periodType = 0;
        /**
         * Period code used in the cache key; a code starting with "N" marks a minute period in
         * requestLatest.
         */
        private String periodCode = null;

        /**
         * Period id sent with the tick request.
         */
        private String periodId = null;
        /**
         * Unit for history requests: "D", "W" or "M" for the day, week and month frequencies,
         * empty for minute ones.
         */
        private String periodUnit = null;
        /**
         * Code lists for the push reads sent in message 100003; secondaryCodes is null for day,
         * week and month.
         */
        private String primaryCodes = null;
        private String secondaryCodes = null;
        /**
         * Index 0 to 11 of the current frequency, as used by the buttons, pushes and saved
         * settings.
         */
        private int frequencyIndex = 0;
        /**
         * "Y" for the adjusted frequencies 9 to 11, "N" otherwise; part of the tick request and
         * the cache key.
         */
        private String revertFlag = "N";

        /**
         * Label of a frequency index; an unknown index gives an empty string.
         */
        public String getTimeLabel(int frequencyIndex) {
            switch (frequencyIndex) {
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

            // Fields are cleared first, so an unknown index leaves them blank and returns false,
            // while frequencyIndex still takes the index.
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
            case 9:
                // Indexes 9, 10 and 11 match 6, 7 and 8 except for the label and the revert flag
                // "Y".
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
            // A new request starts on the daily frequency.
            setFrequency(6);// 日K
        }
    }

    /** 依兩值大小回傳漲跌顏色 */
    private int colorForChange(double a, double b) {
        // a is the reference price: a = 10 and b = 9.5 gives green, b = 10.5 gives red.
        if (a > b) return Color.GREEN;
        if (a < b) return Color.RED;
        return Color.YELLOW;
    }

    @Override
    public void onValueScaleWidthChanged(int width) {
    }
	/**
	 * When set, a fling switches stocks; when not set, drags on the sub charts scroll them as on
	 * the main chart.
	 */
	private boolean crossEnabled = false;

    /**
     * Turns gestures on the chart views and panels into scrolling, selecting, zooming, panel
     * resizing and stock switching.
     */
    private class ChartTouchListener implements OnTouchListenerImp1.GestureListener {
        /**
         * The first visible index when a drag started; drags move from it, and onTouchUp resets
         * it.
         */
        private int baseIndex = -1;
        /**
         * lastTapTime is when the last drag step ran; lastZoomTime is when the current run of
         * drags began.
         */
        long lastTapTime = 0L;
        long lastZoomTime = 0L;

        /**
         * Acts only for the stand-alone page or while a bar is selected. A drag on the time panel,
         * spacer or slot 0 control resizes the lower panel. A drag on the overview chart centres
         * the main chart on the touched bar. On the main chart it scrolls, or moves the selection
         * when a bar is selected.
         */
        @Override
        public boolean onDrag(View view, final float downX, final float downY, float x, float y) {
            if(!chartEnabled || chartMode == 3){
                int id = view.getId();
                refreshHandler.markTime();
                if (id != R.id.pnl_time && id != R.id.pnl_space && id != R.id.pnl_chart_sub1_ctrl) {
                    if (id == R.id.chart_full) {
                        int rangeStart = chartLayerA.getRangeStart();
                        // Example: visible range 40 to 99 gives a half of 29; touching bar 200 of
                        // the overview starts the main chart at 171.
                        int halfRange = (chartLayerA.getRangeEnd() - rangeStart) / 2;
                        int index = fullChart.getIndexAtX(x, y);
                        mainChart.setIndexStart(index - halfRange);
                        syncTimeScale();
                        return true;
                    } else if (id == R.id.chart_main || (id == R.id.chart_sub1 || id == R.id.chart_sub2 || id == R.id.chart_sub3) && (chartMode == 3 || !crossEnabled)) {
                        if (chartMode != 3 && chartData == null) {
                            return false;
                        } else {
                            long now;
                            if (chartMode == 3) {
                                int index = mainChart.getIndexAtX(x, y);
                                if (index != -1) {
                                    ChartSelection timeScale = mainChart.getTimeScale();
                                    int clamped = index;
                                    // The selection stays inside the visible range: an index left
                                    // of it takes the first visible bar, right of it the last.
                                    if (index < timeScale.anchor) {
                                        clamped = timeScale.anchor;
                                    }

                                    index = clamped;
                                    if (clamped > timeScale.offset) {
                                        index = timeScale.offset;
                                    }

                                    selectChartIndex(index);
                                }
                            } else {
                                now = System.currentTimeMillis();
                                // drags repeated within a second scroll faster, up to four times
                                float factor;
                                // Drags less than a second apart scroll faster. The factor is the
                                // whole number of two-second steps since the run began, kept
                                // between 1 and 4; a 5-second run gives 2, 1.5 seconds gives 1.
                                if (now - lastTapTime < 1000L) {
                                    factor = (now - lastZoomTime) / 2000L;
                                    float bounded;
                                    if (factor < 1.0F) {
                                        bounded = 1.0F;
                                    } else {
                                        bounded = factor;
                                    }

                                    if (bounded > 4.0F) {
                                        factor = 4.0F;
                                    } else {
                                        factor = bounded;
                                    }
                                } else {
                                    lastZoomTime = now;
                                    factor = 1.0F;
                                }

                                lastTapTime = now;
                                ChartSelection timeScale = mainChart.getTimeScale();
                                // Bars moved are the pixels dragged divided by the bar step, times
                                // the factor. Example: a 60-pixel drag left at step 12 with factor
                                // 2 gives 10 bars, so the chart starts 10 bars after baseIndex.
                                int delta = (int) ((downX - x) / timeScale.step * factor);
                                if (baseIndex == -1) {
                                    baseIndex = timeScale.anchor;
                                }

                                int start = baseIndex + delta;
                                mainChart.setIndexStart(start);
                                syncTimeScale();
                            }

                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // The lower panel's new height is its current height minus the touch's y, so
                    // dragging up makes it taller.
                    int height = (int) (((ViewGroup) ((ViewGroup) rootLayout.findViewById(R.id.pnl_chart)).findViewById(R.id.pnl_chart_dn)).getHeight() - y);
                    resizeChartPanels(height);
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean onScale(View view, float scale, int pointerCount) {
            refreshHandler.markTime();
            // A scale with no pointers, or on a view other than the main and sub charts, is
            // ignored.
            if (pointerCount < 1) {
                return false;
            } else if (view.getId() != R.id.chart_main && view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3) {
                return false;
            } else {
                return zoomChartByScale(scale, pointerCount);
            }
        }

        @Override
        public boolean onLongPress(View view, float x, float y) {
            refreshHandler.markTime();
            if (view.getId() != R.id.chart_main && view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3) {
                return false;
            } else {
                // A long press hides the stage 2 frequency row while it shows.
                if (chartAreaC != null && chartAreaC.getVisibility() == View.VISIBLE) {
                    chartAreaC.setVisibility(View.GONE);
                }

                int index;
                // A long press ends a selection, or starts one at the pressed bar, or at the
                // rightmost visible bar when no bar is under the finger.
                if (chartMode == 3) {
                    selectChartIndex(-1);
                } else {
                    if (touchListener != null) {
                        touchListener.setTouchMode(3);
                    }

                    index = mainChart.getIndexAtX(x, y);
                    if (index == -1) {
                        selectChartIndex(mainChart.getTimeScale().offset);
                    } else {
                        selectChartIndex(index);
                    }
                }

                // The listener is told the mode changed.
                if (touchListener.modeListener != null) {
                    touchListener.modeListener.onModeChanged(false);
                }

                return true;
            }
        }

        @Override
        public boolean onSingleTap(View view, float x, float y) {
            refreshHandler.markTime();
            // A tap on the header toggles the stock panel.
            if (view.getId() == R.id.pnl_header) {
                stockPanelVisible = !stockPanelVisible;
                rootLayout.findViewById(R.id.pnl_stock).setVisibility(stockPanelVisible ? View.VISIBLE : View.GONE);
                view.setSelected(stockPanelVisible);
                return true;
            }

            int index;
            if (view.getId() != R.id.chart_main && view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3) {
                // A tap on the overview chart centres the main chart there, as in onDrag.
                if (view.getId() == R.id.chart_full) {
                    int rangeStart = chartLayerA.getRangeStart();
                    int halfRange = (chartLayerA.getRangeEnd() - rangeStart) / 2;
                    int fullIndex = fullChart.getIndexAtX(x, y);
                    mainChart.setIndexStart(fullIndex - halfRange);
                    syncTimeScale();
                    return true;
                } else {
                    view.getId();
                    return false;
                }
            } else if (chartEnabled) {
                if (view.getId() == R.id.chart_sub1) {
                    if (chartMode == 3) {
                        // Taps on the value scale, the rightmost valueScaleWidth pixels, do not
                        // select a bar.
                        if (x < view.getWidth() - mainChart.valueScaleWidth) {
                            index = mainChart.getIndexAtX(x, y);
                            if (index != -1) {
                                selectChartIndex(index);
                            }
                        }
                    } else {
                        byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub1);
                        if (nextFormula != -1) {
                            chartLayoutHelper.chartSub1 = nextFormula;
                            refreshSubChart(0, chartLayoutHelper.chartSub1);
                            refreshChartLayout();
                        }
                    }
                } else if (view.getId() == R.id.chart_sub2) {
                    if (chartMode == 3) {
                        if (x < view.getWidth() - mainChart.valueScaleWidth) {
                            index = mainChart.getIndexAtX(x, y);
                            if (index != -1) {
                                selectChartIndex(index);
                            }
                        }
                    } else {
                        byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub2);
                        if (nextFormula != -1) {
                            chartLayoutHelper.chartSub2 = nextFormula;
                            refreshSubChart(1, chartLayoutHelper.chartSub2);
                            refreshChartLayout();
                        }
                    }
                } else if (view.getId() == R.id.chart_sub3) {
                    byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub3);
                    if (nextFormula != -1) {
                        chartLayoutHelper.chartSub3 = nextFormula;
                        refreshSubChart(2, chartLayoutHelper.chartSub3);
                        refreshChartLayout();
                    }
                } else if (CommonInfo.showMode == 2 && chartType == 2 && view.getId() == R.id.chart_main) {
                    if (chartMode == 3 && x < view.getWidth() - mainChart.valueScaleWidth) {
                        index = mainChart.getIndexAtX(x, y);
                        if (index != -1) {
                            selectChartIndex(index);
                        }
                    }
                } else if (CommonInfo.showMode == 2 && chartType != 2 && view.getId() == R.id.chart_main && chartMode == 3) {
                    if (x < view.getWidth() - mainChart.valueScaleWidth) {
                        index = mainChart.getIndexAtX(x, y);
                        if (index != -1) {
                            selectChartIndex(index);
                        }
                    }
                }

                return false;
            } else if (view.getId() == R.id.chart_sub1 && subCharts[0].showInfoIcon && (float) (subCharts[0].iconMargin / 2) < x && (float) (subCharts[0].iconMargin / 2) < y && x < (float) (subCharts[0].iconMargin + subCharts[0].iconSize + subCharts[0].iconMargin / 2) && y < (float) (subCharts[0].iconMargin + subCharts[0].iconSize + subCharts[0].iconMargin / 2)) {
                // tapping the info icon of the first sub chart opens the local help page
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // The window fills its parent and takes focus.
                popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                WebView webView = new BackKeyView(context);

                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);

                webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                webView.setFocusable(true);

                try {
                    // The help page is the file tech.html in the app's web folder.
                    String webDir = context.getFilesDir().getPath() + "/web/";
                    webView.loadUrl("file://" + webDir + "tech.html");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popupWindow.setContentView(webView);
                popupWindow.showAtLocation( webView, Gravity.NO_GRAVITY, 0, 0);

            } else if (x < (float) (view.getWidth() - mainChart.valueScaleWidth)) {
                // Inside the plot area a tap selects a bar while selecting; on the main chart it
                // toggles the data bar mode; on a sub chart it steps to its next formula.
                if (chartMode == 3) {
                    index = mainChart.getIndexAtX(x, y);
                    if (index != -1) {
                        selectChartIndex(index);
                    }
                } else if (view.getId() == R.id.chart_main) {
                    // The data bar opens only when the stock panel is closed, or in portrait.
                    if (!chartEnabled) {
                        if (chartMode == 2) {
                            chartMode = 0;
                            updateDataBar();
                        } else if (!stockPanelVisible || context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            chartMode = 2;
                            updateDataBar();
                        }
                    }
                } else if (view.getId() == R.id.chart_sub1) {
                    if (!chartEnabled) {
                        byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub1);
                        if (nextFormula != -1) {
                            chartLayoutHelper.chartSub1 = nextFormula;
                            refreshSubChart(0, chartLayoutHelper.chartSub1);
                            refreshLegend();
                        }
                    }
                } else if (view.getId() == R.id.chart_sub2) {
                    if (!chartEnabled) {
                        byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub2);
                        if (nextFormula != -1) {
                            chartLayoutHelper.chartSub2 = nextFormula;
                            refreshSubChart(1, chartLayoutHelper.chartSub2);
                            refreshLegend();
                        }
                    }
                } else if (view.getId() == R.id.chart_sub3 && !chartEnabled) {
                    byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub3);
                    if (nextFormula != -1) {
                        chartLayoutHelper.chartSub3 = nextFormula;
                        refreshSubChart(2, chartLayoutHelper.chartSub3);
                        refreshLegend();
                    }
                }
            } else if (!chartEnabled) {
                // tapping the value scale opens the parameter dialog of that chart
                TechChartConfig.TechFormula formula;
                IndicatorParams params = null;
                int subType;
                String title = "";
                int diagramType;
                if (view.getId() == R.id.chart_main) {
                    formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartMainPoint);
                    if (activeChart != null) {
                        params = activeChart.getParams();
                        StringBuilder builder = new StringBuilder();
                        String prefix;
                        // The title is the formula's group, a dash and the indicator's name;
                        // without a group, the name alone.
                        if (formula.group != null) {
                            prefix = formula.group + "-";
                        } else {
                            prefix = "";
                        }

                        title = builder.append(prefix).append(activeChart.getName()).toString();
                    }

                    diagramType = 6;
                    subType = 0;
                } else if (view.getId() == R.id.chart_sub1) {
                    subType = subChartTypes[0];
                    formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartSub1);
                    if (subChartData[0] != null) {
                        params = subChartData[0].getParams();
                        StringBuilder builder = new StringBuilder();
                        String prefix;
                        if (formula.group != null) {
                            prefix = formula.group + "-";
                        } else {
                            prefix = "";
                        }

                        title = builder.append(prefix).append(subChartData[0].getName()).toString();
                    }

                    diagramType = 7;
                } else if (view.getId() == R.id.chart_sub2) {
                    subType = subChartTypes[1];
                    formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartSub2);
                    if (subChartData[1] != null) {
                        params = subChartData[1].getParams();
                        StringBuilder builder = new StringBuilder();
                        String prefix;
                        if (formula.group != null) {
                            prefix = formula.group + "-";
                        } else {
                            prefix = "";
                        }

                        title = builder.append(prefix).append(subChartData[1].getName()).toString();
                    }

                    diagramType = 8;
                } else if (view.getId() == R.id.chart_sub3) {
                    subType = subChartTypes[2];
                    formula = chartLayoutHelper.findFormula(chartLayoutHelper.chartSub3);
                    if (subChartData[2] != null) {
                        params = subChartData[2].getParams();
                        StringBuilder builder = new StringBuilder();
                        String prefix;
                        if (formula.group != null) {
                            prefix = formula.group + "-";
                        } else {
                            prefix = "";
                        }

                        title = builder.append(prefix).append(subChartData[2].getName()).toString();
                    }

                    diagramType = 10;
                } else {
                    formula = null;
                    title = "";
                    diagramType = 0;
                    subType = 0;
                }

                if (formula != null) {
                    TechDiagramParamDialog dialog;
                    // An indicator without parameters opens the short form of the dialog.
                    if (params == null) {
                        dialog = new TechDiagramParamDialog(context, ChartPage.this, diagramType, subType, formula, chartLayoutHelper, "", "", title);
                    } else {
                        dialog = new TechDiagramParamDialog(context, ChartPage.this, diagramType, subType, formula, chartLayoutHelper, params.getKey(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params, title, chartSeriesInfo.periodType);
                    }

                    dialog.showPopup(view, (int)((double) rootLayout.getWidth() * 0.9D), (int)((double) rootLayout.getHeight() * 0.9D));
                }
            }

            return false;
        }

        @Override
        public boolean onTouchDown(View view, float x, float y) {
            return false;
        }

        @Override
        public boolean onTouchUp(View view) {
            // The next drag starts from the anchor visible after this one.
            if (view.getId() == R.id.chart_main || view.getId() == R.id.chart_sub1 || view.getId() == R.id.chart_sub2 || view.getId() == R.id.chart_sub3) {
                baseIndex = -1;
            }

            return true;
        }

        /** Swiping the header or a sub chart switches to the previous or next stock. */
        @Override
        public boolean onFling(View view, float velocityX, float velocityY) {
            // Flings switch stocks only on the stand-alone page with crossEnabled; positive x
            // velocity goes to the previous stock. Show modes other than 1 and 2 do not switch.
            if (!chartEnabled && crossEnabled) {
                refreshHandler.markTime();
                // Only the header, or a sub chart while no bar is selected, switches stocks; other
                // flings just end the drag.
                if (view.getId() != R.id.pnl_header && (view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3 || chartMode == 3)) {
                    if (view.getId() == R.id.chart_main || view.getId() == R.id.chart_sub1 || view.getId() == R.id.chart_sub2 || view.getId() == R.id.chart_sub3) {
                        baseIndex = -1;
                    }

                    return false;
                }

                if (!stockPanelVisible && stockItem != null) {
                    rootLayout.findViewById(R.id.pnl_header_button);

                    if (velocityX > 0.0F) {
                        firstLoad = true;
                        switch (CommonInfo.showMode){
                            case 1:
                                showPreviousItem();
                                break;
                            case 2:
                                showPreviousItem();
                                break;
                        }
                    } else {
                        switch (CommonInfo.showMode){
                            case 1:
                                showNextItem();
                                break;
                            case 2:
                                firstLoad = true;
                                showNextItem();
                                break;
                        }
                    }
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onDoubleTap(View view, float x, float y) {
            String frame = fragmentArgs.getString("FRAME");
            if (frame == null) {
                refreshHandler.markTime();
                int i;
                if (view.getId() == R.id.chart_main) {
                    if (chartEnabled && CommonInfo.showMode == 2) {
                        return false;
                    }
                    if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                        handleBack();
                    } else if (CommonInfo.showMode == 2) {
                        handleBack();
                    }
                } else {
                    for (i = 0; i < 3; ++i) {
                        if (subCharts[i] != null && view.getId() == subCharts[i].getId()) {
                            if (subChartTypes[i] == 3) {
                                updateSubChartState(i, 2);
                            } else {
                                updateSubChartState(i, 3);
                            }

                            return true;
                        }
                    }
                }
            } else if (CommonInfo.showMode == 2) {
                // With a FRAME argument in show mode 2, the double tap asks the frame to change
                // its window.
                chartAreaC.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("FRAME", frame);
                ObserverRegistry.instance.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
            }

            return true;
        }

        @Override
        public boolean onScaleEnd(View view, float scale, int pointerCount) {
            // A scale's end zooms with the same rule as onScale.
            if (pointerCount < 1) {
                return false;
            } else {
                refreshHandler.markTime();
                if (view.getId() != R.id.chart_main && view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3) {
                    return false;
                } else {
                    return zoomChartByScale(scale, pointerCount);
                }
            }
        }
    }
    /**
     * Loads a sub chart's own series, either history or a corporate query, and lines it up with
     * the main chart's bars. The first answer builds the table; later answers add entries for new
     * bars and fill in rows.
     */
    public class ChartSeriesLoader implements TelegramCallback
    {

        /**
         * The formula of the slot; its maxPoint limits the frequencies it supports and formulaId
         * chooses the request.
         */
        private TechChartConfig.TechFormula request;

        private STKItem item;
        private ChartView chart;
        /**
         * Set by cancel; a cancelled loader ignores any answer.
         */
        private boolean cancelled = false;
        /**
         * Null until the first answer; afterwards requests start from its first item's end time.
         */
        private ChartDataTable historyData;

        public ChartSeriesLoader(STKItem item, ChartView chart,
                TechChartConfig.TechFormula formula) {
            new SimpleDateFormat("yyyyMMdd");
            historyData = null;
            this.item = item;
            this.chart = chart;

            request = formula;
        }

        /**
         * Corporate query for formulas 62, 63 and 64. Dates are cut to 8 digits. 62 and 63 also
         * send a count from the first parameter, or "1000" without parameters; 64 sends none.
         * Other ids send nothing.
         */
        private void sendQuotedRequest(TechChartConfig.TechFormula techInfo, long start, long end,
                int chartindex) {

            String requestCode = null;
            String startB;
            String endB;

            try {
                IndicatorParams params = subChartData[chartindex].getParams();
                switch (techInfo.formulaId) {
                    case 62:
                    case 63:
                        // Count used when the indicator has no parameters.
                        String TTBL = "1000"; //預設筆數
                        if (params != null) {
                            TTBL = params.getValueText(0);
                        }
                        if (String.valueOf(start).length() > 7) {
                            startB = String.valueOf(start).substring(0, 8);
                        } else {
                            startB = String.valueOf(start);
                        }
                        if (String.valueOf(end).length() > 7) {
                            endB = String.valueOf(end).substring(0, 8);
                        } else {
                            endB = String.valueOf(end);
                        }
                        requestCode = RDXTelegram
                                .buildCorpQuery(stockItem.code, techInfo.shortName, startB, endB,
                                        TTBL);
                        break;
                    case 64:
                        if (String.valueOf(start).length() > 7) {
                            startB = String.valueOf(start).substring(0, 8);
                        } else {
                            startB = String.valueOf(start);
                        }
                        if (String.valueOf(end).length() > 7) {
                            endB = String.valueOf(end).substring(0, 8);
                        } else {
                            endB = String.valueOf(end);
                        }
                        requestCode = RDXTelegram
                                .buildCorpQuery(stockItem.code, techInfo.shortName, startB, endB,
                                        null);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (requestCode != null) {
                RDXTelegram.sendGetRequest(requestCode, ChartSeriesLoader.this);
            }
        }

        /**
         * History request for the formula, from start to the stock's trade day, or to the end date
         * when the trade day is missing or "-"; longer time codes are cut to 8 digits.
         */
        private void sendRangeRequest(String formulaCode, String freqCode, long start, long end) {
            String endB;
            String tradeDay;
            if (String.valueOf(end).length() > 7) {
                endB = String.valueOf(end).substring(0, 8);
            } else {
                endB = String.valueOf(end);
            }

            if ((stockItem.tradeDay == null) || (stockItem.tradeDay.equals("-"))) {
                tradeDay = endB;
            } else {
                tradeDay = stockItem.tradeDay;
            }

            String requestCode;
            if (String.valueOf(start).length() > 7) {
                requestCode = RDXTelegram
                        .buildHistoryUrl(stockItem.code, formulaCode, freqCode,
                                String.valueOf(start).substring(0, 8), tradeDay);
            } else {
                requestCode = RDXTelegram
                        .buildHistoryUrl(stockItem.code, formulaCode, freqCode, String.valueOf(start),
                                tradeDay);
            }

            RDXTelegram.sendGetRequest(requestCode, ChartSeriesLoader.this);
        }

        public void cancel() {
            cancelled = true;
        }

        /**
         * Requests the series when the current frequency supports the formula, otherwise only
         * shows the support notice. maxPoint 1 needs a day frequency (6 or 9), 2 a month (8 or
         * 11), 3 any of day, week and month, and 4 a week (7 or 10).
         */
        public void requestSupport(int chartindex) {
            // 不支援目前週期時僅顯示提示
            if ((request.maxPoint == 1) && (chartSeriesInfo.frequencyIndex != 6)
                    && (chartSeriesInfo.frequencyIndex != 9)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            } else if ((request.maxPoint == 2) && (chartSeriesInfo.frequencyIndex != 8)
                    && (chartSeriesInfo.frequencyIndex != 11)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            } else if ((request.maxPoint == 3) && (chartSeriesInfo.frequencyIndex != 6)
                    && (chartSeriesInfo.frequencyIndex != 9)
                    && (chartSeriesInfo.frequencyIndex != 7)
                    && (chartSeriesInfo.frequencyIndex != 10)
                    && (chartSeriesInfo.frequencyIndex != 8)
                    && (chartSeriesInfo.frequencyIndex != 11)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            } else if ((request.maxPoint == 4) && (chartSeriesInfo.frequencyIndex != 7)
                    && (chartSeriesInfo.frequencyIndex != 10)) {
                chart.setNeedShowSupport(request.maxPoint);
                return;
            }

            // No request is sent until bars are loaded, since the request span comes from them.
            ChartDataSet dataSet = chartData;
            if (dataSet != null) {
                // The slot is marked dirty so refreshChartLayout does not send it again.
                subChartDirty[chartindex] = true;
                // The first request covers the bars' span; later ones start at the end of what is
                // held.
                if (historyData == null) {
                    switch (request.formulaId) {
                        case 62:
                        case 63:
                        case 64:
                            sendQuotedRequest(request, dataSet.getItem(0).startTime,
                                    dataSet.getItem(0).endTime, chartindex);
                            break;
                        default:
                            sendRangeRequest(request.shortName, chartSeriesInfo.periodUnit,
                                    dataSet.getItem(0).startTime, dataSet.getItem(0).endTime);
                            break;
                    }
                } else {
                    switch (request.formulaId) {
                        case 62:
                        case 63:
                        case 64:
                            sendQuotedRequest(request, dataSet.getItem(0).endTime,
                                    dataSet.getItem(0).endTime, chartindex);
                            break;
                        default:
                            sendRangeRequest(request.shortName, chartSeriesInfo.periodUnit,
                                    historyData.getItem(0).endTime, dataSet.getItem(0).endTime);
                            break;
                    }
                }
            }
        }

        /**
         * Handles a series answer. An empty or failed answer leaves an empty table marked as
         * having no data. The first answer merges rows with the bar times, one entry per bar. A
         * later one adds entries for new bars and writes matching rows. Each path posts message
         * 100005 to redraw.
         */
        @Override
        public void callback(Response response) {
            if (cancelled) return;

            ChartDataSet c = chartData;
            if (response.status == 0 && response.errorCode == 0) {
                JSONObject result = null;
                try {
                    result = new JSONObject(response.text);
                    // Without bars nothing can be lined up, so the answer is dropped.
                    if (chartData == null) return;

                    if (result.length() == 0
                            || !result.getJSONObject("root").getString("rc").equals("000") ||
                            result.getJSONObject("root").optJSONArray("history").length()
                                    == 0) {
                        historyData = new ChartDataTable(chartSeriesInfo.frequency,
                                item.code, request.paramCount);
                        historyData.setHasData(false);
                        chart.setData(historyData);

                        // Not loaded
                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    } else if (historyData == null) {
                        historyData = new ChartDataTable(chartSeriesInfo.frequency,
                                item.code, request.paramCount);

                        // 0. 取得歷史資料
                        JSONArray dataList =
                                result.getJSONObject("root").optJSONArray("history");
                        int index1 = c.size();
                        int index2 = 0;
                        int index3 = dataList != null ? dataList.length() : 0;
                        int index4 = 0;
                        // Same merge as the moving-average history: equal times add the row, an
                        // earlier bar gets an empty entry, an earlier row is skipped, and bars
                        // past the last row get empty entries.
                        while (index2 < index1) {
                            long time = c.getTime(index2);
                            if (index4 < index3) {
                                JSONObject historyRow = dataList.getJSONObject(index4);

                                long rowTime = Long.parseLong(historyRow.getString("date"));
                                // 只有日期時補上時分
                                if (historyRow.getString("date").length() == 8) {
                                    rowTime *= 10000;
                                }

                                if (time == rowTime) {
                                    historyData.addRow(time, historyRow);
                                    index2++;
                                    index4++;
                                } else if (time < rowTime) {
                                    historyData.addEntry(time, null);
                                    index2++;
                                } else {
                                    index4++;
                                }
                            } else {
                                historyData.addEntry(time, null);
                                index2++;
                            }
                        }

                        // 5. 更新圖像
                        chart.setData(historyData);
                        // The new series takes the main chart's visible range.
                        ChartSelection ts = mainChart.getTimeScale();
                        chart.setTimeScale(ts);

                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    } else {
                        JSONObject s = result.getJSONObject("root");
                        JSONArray dataList = s.getJSONArray("history");

                        int index1 = c.size();
                        int index4 = historyData.size();

                        int index2 = 0;
                        while (index2 < index1) {
                            long time = c.getTime(index2);
                            // For a bar later than the time at index 0, insertTime is called and
                            // the same bar is compared again with the new index 0; bars at or
                            // before it are skipped.
                            if (index4 > 0) {
                                long firstTime = historyData.getTime(0);

                                if (time == firstTime) {
                                    index2++;
                                    continue;
                                } else if (time < firstTime) {
                                    index2++;
                                    continue;
                                } else if (firstTime < time) {
                                    historyData.insertTime(time);
                                }
                            } else {
                                historyData.insertTime(time);
                                index4 = historyData.size();
                            }
                        }

                        int index3 = dataList.length() - 1;
                        index4 = historyData.size();

                        int index5 = 0;
                        // 1. 將新的資料填入同一筆日期
                        int index6 = 1;
                        // Matching starts at index 1 and stops before the last index, so the first
                        // and last entries of the response are never written. 8-digit dates are
                        // padded as on first load.
                        while (index6 < index3) {
                            JSONObject historyRow = dataList.getJSONObject(index6);

                            long time = historyData.getTime(index5);
                            long rowTime = Long.parseLong(historyRow.getString("date"));
                            if (historyRow.getString("date").length() == 8) {
                                rowTime *= 10000;
                            }

                            if (time == rowTime) {
                                historyData.setRow(index5, time, historyRow);
                                index5++;
                                index6++;
                            } else if (time < rowTime) {
                                index5++;
                            } else {
                                index6++;
                            }
                        }

                        // 5. 更新圖像
                        chart.updateLayers(historyData, index6);

                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // An answer with "RC:500" or "RC: 500" and no data or message is shown as an
                    // empty series; other failures show the data error dialog.
                    if (response.data == null && response.message == null
                            && (
                            response.text.contains("RC:500") || response.text.contains("RC: 500"))) {
                        historyData = new ChartDataTable(chartSeriesInfo.frequency,
                                item.code, request.paramCount);
                        historyData.setHasData(false);
                        chart.setData(historyData);

                        // Not loaded
                        uiHandler.sendMessage(uiHandler.obtainMessage(100005, chart));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(100001,
                                chartProperties.getProperty("GET_DATA_ERROR")));
                    }
                }
            }
        }

        @Override
        public void callbackTimeout() {
            // A timeout closes the progress and shows the timeout message.
            progressHelper.dismissProgressDialog();
            uiHandler.sendMessage(uiHandler.obtainMessage(100001,
                    chartProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
        }
    }

    /**
     * Runs the page's view work for messages from the callbacks and observers: 1 window change, 2
     * stock change, 3 window touch, 4 and 5 progress, 6 and 7 full screen, 8 cached bytes, 9 help
     * close, 100001 error dialog, 100003 first bars, 100004 update, 100005 sub chart loaded,
     * 100007 history table.
     */
    private class UiHandler extends Handler
    {

        @Override
        public void handleMessage(final Message msg) {
            // After onDestroyView no message touches the views.
            if (destroyed) return;

            switch (msg.what) {
                case 1:
                    // In show mode 2 landscape, window status 2 loads no sub series and other
                    // statuses only slot 0, before the charts are laid out again.
                    if (isLandscape() && CommonInfo.showMode == 2) {
                        if (chartType == 2) {
                            subChartLoaded = new boolean[] { false, false, false };
                            refreshChartLayout();
                        } else {
                            subChartLoaded = new boolean[] { true, false, false };
                            refreshChartLayout();
                        }
                    }
                    updateChartLayout();
                    break;
                case 2:
                    // After a stock change, landscape queries the stock again; portrait reloads
                    // with the stock already stored.
                    if (activity.getRequestedOrientation()
                            == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        loadQuote();
                    } else {
                        refreshViews();
                    }
                    break;
                case 3:
                    // When this page is not the frame's current tab, it hides while a touch is
                    // down in the window and shows again on other touches.
                    if (args.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(args)) {
                        if (((Bundle) msg.obj).getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootLayout.setVisibility(View.GONE);
                        } else {
                            rootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 4:
                    chartRoot.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    chartRoot.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    activity.getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 7:
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                // Cached bytes are parsed into the bars, and then only newer bars are asked for.
                case 8:
                    try {
                        final byte[] lastAckByte = (byte[]) msg.obj;
                        parseChartData(stockItem.type, chartSeriesInfo, chartData, lastAckByte);

                        if (dataLoader == null) {
                            dataLoader = new DataLoader();
                        }

                        dataLoader.requestLatest();
                    } catch (final Exception e) {
                        e.printStackTrace();

                        // 快取資料有誤時清除並重新下載
                        CacheUtils.remove(diskCache, buildChartKey());

                        if (dataLoader == null) {
                            dataLoader = new DataLoader();
                        }

                        dataLoader.requestQuote("", chartSeriesInfo,
                                isLandscape() ? defaultWidthText : defaultRefreshText);
                    }
                    break;
                case 9:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case 100001:
                    DialogFactory.createMessageDialog(activity, (String) msg.obj).show();
                    dismissOrShowProgress();
                    break;
                case 100007:
                    // The history table becomes the moving-average overlay's source, and message
                    // 100004 redraws with it.
                    chartDataCache = (ChartDataTable) msg.obj;

                    if (activeChart instanceof MovingAverageIndicator) {
                        ((MovingAverageIndicator) activeChart).setDataSource(chartDataCache);
                        uiHandler.sendMessage(
                                uiHandler.obtainMessage(100004, chartData));
                    }
                    break;
                case 100003:
                    // The market is resolved before anything is drawn; -1 stops here.
                    final int marketId = MarketCodes.resolveMarket(stockItem.code);

                    if (marketId == -1) return;

                    chartData = (ChartDataSet) msg.obj;
                    refreshChartLayout();

                    // The code lists of the previous load, unless they are the 1-minute lists, are
                    // sent with the U and E push commands before the current lists are sent with
                    // push reads.
                    if (lastCode != null && lastSupportCodes != null
                            && lastSupportCodes.length() > 0
                            && !lastSupportCodes.equals("0401,0402,0403,0404,0405,0406,0407,0488")) {
                        RDXTelegram.sendTelegram(marketId, RDXTelegram
                                .buildPushCmdUUrl(stockItem.code, lastSupportCodes), null, null);
                    }

                    if (lastCode != null && lastMoneyCodes != null && lastMoneyCodes.length() > 0
                            && !lastMoneyCodes.equals("0701,0702,0703,0704,0705,0706,0707,0788")) {
                        RDXTelegram.sendTelegram(marketId,
                                RDXTelegram.buildPushCmdEUrl(stockItem.code, lastMoneyCodes), null,
                                null);
                    }

                    // Remembered so the next load can send the commands for this stock's lists.
                    lastCode = stockItem.code;
                    lastSupportCodes = chartSeriesInfo.primaryCodes;
                    lastMoneyCodes = chartSeriesInfo.secondaryCodes;

                    RDXTelegram.sendTelegram(marketId, RDXTelegram
                            .buildPushReadUrl(stockItem.code, chartSeriesInfo.primaryCodes), null,
                            null);
                    if (chartSeriesInfo.secondaryCodes != null) {
                        RDXTelegram.sendTelegram(marketId, RDXTelegram
                                .buildPushReadUrl(stockItem.code, chartSeriesInfo.secondaryCodes),
                                null, null);
                    }

                    // A history table that arrived before the bars is attached now.
                    if (activeChart instanceof MovingAverageIndicator) {
                        if (chartDataCache != null) {
                            ((MovingAverageIndicator) activeChart).setDataSource(chartDataCache);
                            uiHandler.sendMessage(
                                    uiHandler.obtainMessage(100004, chartData));
                        }
                    }
                    break;
                case 100004:
                    if (chartData == null) return;

                    dismissOrShowProgress();

                    ChartSelection selection = mainChart.getTimeScale();
                    int offset = chartData.size() - 1;
                    // 使用者停在最新資料附近時，跟著新資料捲動
                    boolean updateFlag = counterB > 1 && (selection.offset - (offset
                            - counterB + 1) > -1);

                    if (fullChart != null) {
                        fullChart.updateLayers(chartData, offset);
                    }

                    mainChart.updateLayers(chartData, offset);

                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] != 0
                                && subCharts[i] != null) {
                            subCharts[i].updateLayers(chartData, offset);
                        }
                    }

                    if (updateFlag) {
                        int oldOffset = selection.offset;

                        // Scrolls by counterB - 1; a push that starts one new bar gives counterB
                        // 2, so the view moves by one bar.
                        mainChart.scrollBy(counterB - 1);

                        selection = mainChart.getTimeScale();
                        for (int i = 0; i < 3; i++) {
                            if (subChartTypes[i] != 0
                                    && subCharts[i] != null) {
                                subCharts[i].setTimeScale(selection);
                            }
                        }

                        if (chartMode == 3) {
                            int scroll = selection.offset - oldOffset;

                            // The selected index moves by the same amount the view scrolled.
                            selectChartIndex(selection.index + scroll);
                        }
                    }
                    // The count is used once; the next push or load sets it again.
                    counterB = 0;

                    updateDataBar();
                    refreshLegend();
                    break;
                case 100005:
                    dismissOrShowProgress();

                    syncTimeScale();

                    ((View) msg.obj).invalidate();

                    // Every sub chart in use redraws along with the one that loaded.
                    for (int i = 0; i < 3; i++) {
                        if (subChartTypes[i] != 0
                                && subCharts[i] != null) {
                            subCharts[i].invalidate();
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Stock code and code lists of the last 100003 push reads; the next 100003 uses them before it
     * replaces them.
     */
    private String lastCode;
    private String lastSupportCodes;
    private String lastMoneyCodes;
    /**
     * Bars asked for in portrait when a cached payload fails to parse.
     */
    private String defaultRefreshText = String.valueOf(defaultCount);
}
