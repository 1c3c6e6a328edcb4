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

public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener
{
	//存取圖形型態
	private static AbstractIndicator mainChartData;
	/**
	 * Static fields are shared by every ChartPage instance.
	 */
	private static AbstractIndicator activeChart;
	private static int chartIndex = 0;

	private static int counterB = 0;
	private int selectedIndex2 = 0;
	private boolean stockPanelVisible = false;
	private boolean chartEnabled = false;
	private ChartDataSet chartData = null;
	private ChartDataTable chartDataCache = null;
	private String stockCode;
	private STKItem stockItem;
	private TextView titleView;
	private PopupWindow popupWindow;
	private ArrayList<STKItem> itemList;
	private boolean firstLoad = false;

	private TechChartConfig chartLayoutHelper;

	private boolean cacheEnabled = false;

	private RelativeLayout rootLayout = null;
	private ChartView mainChart = null;
	//圖示型態
	private int[] subChartTypes = {2, 0, 0};
	/**
	 * These arrays are parallel and indexed by slot 0 to 2, matching subChartButtonIds; a type of
	 * 0 means the slot is skipped on refresh.
	 */
	private boolean[] subChartLoaded = {false, false, false};
	private ChartView[] subCharts = {null, null, null};
	private ChartSeriesLoader[] subChartHolders = {null, null, null};
	private boolean[] subChartDirty = {false, false, false};
	private DataLoader dataLoader = null;
	private ChartView fullChart = null;
	private boolean isZoomed = false;
	
	
	/**
	 * Pairs a list index with a display name for SubDiagramDialog; getId2 returns the index.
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
		public int getId2()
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

		if (mainChart == null)
			return;
		if(!suppressDelayHint)
			ProgressHelper.switchDelayHint(NetworkManager.peekInstance().isSymbolDisabled(stockItem.code));
		
		if (fullChart != null)
			fullChart.setData(null);
		// A fresh loader is made on every refresh but started only when the stock item has no
		// error.
		dataLoader = new DataLoader();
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
						// The previous loader for this slot is cancelled before a new one is
						// built; slots with type 0 or no existing holder keep what they have.
						subChartHolders[i].cancel();
						TechChartConfig.TechFormula formula = null;
						// Slot 0, 1 and 2 take their formula from chartSub1, chartSub2 and
						// chartSub3.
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
		chartDataCache = null;
		if (activeChart != null && activeChart instanceof MovingAverageIndicator)
		{
			((MovingAverageIndicator) activeChart).setDataSource(null);
		}
		TextView nameView = (TextView) rootLayout.findViewById(ViewIds.txt_header);
		LinearLayout nameView2 = (LinearLayout) rootLayout.findViewById(ViewIds.pnl_name2);
		View headerPanel = null;
		if (rootLayout != null)
			headerPanel = rootLayout.findViewById(ViewIds.pnl_header);

		if (nameView != null && chartEnabled == false)
		{
			// When name2 is present, its first two entries fill the two-line name panel and the
			// single-line header is hidden.
			String[] symbolName2 = stockItem.name2;
			if (symbolName2 != null)
			{
				TextView name1 = (TextView) rootLayout.findViewById(ViewIds.txt_name2_1);
				TextView name2 = (TextView) rootLayout.findViewById(ViewIds.txt_name2_2);
				name1.setText(symbolName2[0]);
				name2.setText(symbolName2[1]);
				nameView.setVisibility(View.GONE);
				nameView2.setVisibility(View.VISIBLE);
			}
			else
			{
				// Market types "11", "12" and "13" show the code instead of the name.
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

		slidingView = (SlidingView) rootLayout.findViewById(ViewIds.slidingTitle);

		// In landscape the title views are looked up again in rootLayout; otherwise the fields
		// keep their existing views.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//橫式
		{
			titleTextView = (DratetoTextView) rootLayout.findViewById(ViewIds.actionbar_title);
			titleBottomButton = (DratetoActionBarButton) rootLayout.findViewById(ViewIds.title_Bottom);
			titleLeftArrow = (ImageView) rootLayout.findViewById(ViewIds.title_left);
			titleRightArrow = (ImageView) rootLayout.findViewById(ViewIds.title_right);
		}
		if (slidingView != null)
		{
			if (stockItem.name2 != null)
			{
				slidingView.setTextName(stockItem.name);
				titleTextView.setText(stockItem.name);
			}
			else
			{
				if (stockItem.marketType == null)
					nameView.setText(stockItem.name == null ? stockItem.code : stockItem.name);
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

			// Sliding between items is offered only when trading and productType is not 100005;
			// otherwise arrows and header taps are used instead.
			if (CommonInfo.isTrade && CommonInfo.productType != 100005)
			{
				// firstLoad is set by a slide and cleared at the end of refresh, so sliding is
				// re-enabled only on refreshes not caused by a slide.
				if(firstLoad == false)
					slidingView.setEnableSliding((stockItems.size() > 1) ? true : false);
				slidingView.setOnSlidingViewListener(new SlidingView.OnSlidingViewListener()
				{
					@Override
					public void onOpenChanged(boolean isOpen)
					{
						if (isOpen == true)
						{

							// Only show modes 0 to 3 open or close the stock list from the sliding
							// header.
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
				slidingView.setVisibility(View.GONE);
				titleTextView.getLayoutParams().width = (int) DisplayUtil.getScreenWidth(activity) / 5;
				titleTextView.setTextSize(activity.getResources().getDimensionPixelSize(DimenRes.actionbar_stock_name_text_size));
				titleTextView.setGravity(Gravity.CENTER);

				titleTextView.setTextColor(0xffffffff);

				titleBottomButton.getLayoutParams().width = titleBottomButton.getLayoutParams().height = DisplayUtil.toPixels(activity, 8);
				titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);

				// Arrows and their click targets are shown only when there is more than one item
				// to step through.
				if (stockItems != null && stockItems.size() > 1)
				{
					titleLeftArrow.getLayoutParams().width = titleRightArrow.getLayoutParams().width = DisplayUtil.toPixels(activity, 20);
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

					// In landscape the arrow roots live in rootLayout, in portrait in the action
					// bar.
					View leftRoot = null;
					if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						leftRoot = (View) rootLayout.findViewById(ViewIds.left_root);
					else
						leftRoot = (View) actionBarView.findViewById(ViewIds.left_root);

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
						rightRoot = (View) rootLayout.findViewById(ViewIds.right_root);
					else
						rightRoot = (View) actionBarView.findViewById(ViewIds.right_root);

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
				popup.setOnDismissListener(new PopupWindow.OnDismissListener()
				{

					@Override
					public void onDismiss()
					{
						if (slidingView != null)
						{
							slidingView.resetState();
							titleBottomButton.setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);
							titleTextView.setTextColor(0xffffffff);
							updateTitle(stockItems.get(currentIndex));
						}
					}
				});
			}
		}

		if (chartEnabled == false)
		{
			rootLayout.findViewById(ViewIds.pnl_stock).setVisibility(stockPanelVisible ? View.VISIBLE : View.GONE);
			if (rootLayout.findViewById(ViewIds.pnl_header) != null)
				rootLayout.findViewById(ViewIds.pnl_header).setSelected(stockPanelVisible);
		}

		TextView errorView = (TextView) rootLayout.findViewById(ViewIds.txt_error);

		// On error the chart caches are dropped and the loader is never started.
		if (stockItem == null || stockItem.error != null)
		{
			chartData = null;
			chartDataCache = null;

			if (stockItem != null)
				DisplayUtil.setAdjustedText(errorView, stockItem.error + "(技術線圖)", (int) DisplayUtil.getScreenWidth(activity), DisplayUtil.toTextSize(activity, 16), 0xFFFFFFFF);
			else
				DisplayUtil.setAdjustedText(errorView, "error(技術線圖)", (int) DisplayUtil.getScreenWidth(activity), DisplayUtil.toTextSize(activity, 16), 0xFFFFFFFF);
			rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
			rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
		}
		else
		{
			dataLoader.start();
			rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.VISIBLE);
			rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.GONE);

			// This check runs after the loader has already started, so the chart panel is hidden
			// again while loading continues.
			if (CommonInfo.isLoginInTelecom == true && stockItem.code.contains("DJI"))
			{
				DisplayUtil.setAdjustedText(errorView, "券商帳號暫無法提供", (int) DisplayUtil.getScreenWidth(activity), DisplayUtil.toTextSize(activity, 16), 0xFFFFFFFF);
				rootLayout.findViewById(ViewIds.pnl_chart).setVisibility(View.GONE);
				rootLayout.findViewById(ViewIds.pnl_error).setVisibility(View.VISIBLE);
			}
		}
		if (firstLoad)
		{
			firstLoad = false;
		}
	}

	private void parseChartData(String symbol, ChartRequest request, ChartDataSet chartData, byte[] b)
	{
		// The payload is records separated by 0x03, each record is fields separated by 0x02, and
		// each field is key=value; only the D field adds data to chartData.
		String fieldSplit = String.valueOf((char) 0x02);
		String recordSplit = String.valueOf((char) 0x03);

		String recordString = StockDetailHelper.decodeUtf8(CommonUtility.copyBytes(b));

		// An empty payload adds no records and leaves the decimal places untouched.
		if (recordString.length() > 0)
		{
			String[] records = recordString.split(recordSplit);// split "a=b?c=d?..."


			for (int i = 0; i < records.length; i++)
			{
				// each record: a=b?c=d?...
				String[] fields = records[i].split(fieldSplit);

				for (int j = 0; j < fields.length; j++)
				{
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
						// A D field with nothing after "=" is skipped.
						if (record.length > 1)
						{
							String[] dayChartRecord = record[1].split("\n");

							boolean specialTag = false;
							if (stockItem.specialTag != null && stockItem.specialTag.containsKey("I_E3"))
								specialTag = true;
							
							
							// Static, so it holds the line count of the most recent D field parsed
							// by any ChartPage instance.
							counterB = dayChartRecord.length;
							for (int k = 0; k < dayChartRecord.length; k++)
							{
								// Each D line is split as date, open, high, low, close, volume,
								// but addRecord takes them as date, open, close, high, low,
								// volume, so fields 4 and 2 are swapped into place when passed.
								String[] dayChartRecordField = dayChartRecord[k].split(",");//日期,開盤價,最高價,最低價,收盤價,總量

								long date;
								float o;
								float c;
								float h;
								float l;
								long v;
								// With the I_E3 special tag the date is parsed raw and prices go
								// through mapSpecialValue; otherwise every field, the date
								// included, is passed through PriceFormatter before parsing.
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

								// A volume written with a decimal point is parsed as float and
								// truncated, so "1500.7" becomes 1500; without a point it is
								// parsed as long directly.
								if (dayChartRecordField[5].indexOf(".") > -1)//把double轉成long
									v = (long) Float.parseFloat(dayChartRecordField[5]);
								else
									v = Long.parseLong(dayChartRecordField[5]);

								chartData.addRecord(date, o, c, h, l, v);
							}
							// The decimal places are kept in the static chartIndex and pushed to
							// both static indicators, so every ChartPage shares the value from the
							// last parse.
							int decimal = getPriceDecimalPlaces(null);
							chartIndex = decimal;//主圖形小數點指定chartIndex
							chartData.setDecimalPlaces(decimal);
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
		// onLeave runs before any other step, including the landscape return below.
		chartLayoutHelper.onLeave();

		// In landscape, back only switches to portrait and marks isZoomed; no function code is
		// sent and the page stays.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isZoomed = true;
			return;
		}

		sendFunctionCode();

		// The back stack call is made only for show mode 2, or for show mode 1 with isNewOneMode.
		if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode == true)
			getFragmentManager().Z0();
		else if (CommonInfo.showMode == 2)
			getFragmentManager().Z0();
	}
}
