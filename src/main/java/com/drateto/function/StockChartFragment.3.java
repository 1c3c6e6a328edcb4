package com.drateto.function;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.ObserverRegistry;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SlidingView;
import app.calnodex.NetworkManager;

public class StockChartFragment extends BaseStockDetailFragment implements
		ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener,
		ChartTouchListener {

	private boolean headerCollapsed = false;
	private boolean chartVisible = false;
	private RelativeLayout rootLayout = null;
	private FrequencyConfig requestParams;

	private ChartView mainChart = null;
	private TechChartConfig chartConfig;
	private int[] subChartModes = { 2, 0, 0 };
	
	private boolean[] subChartVisible = { false, false, false };
	private String techParamSuffix;

	private ChartView[] subCharts = { null, null, null };
	private AbstractIndicator[] subChartData = { null, null, null };
	private HistoryLoader[] overlayIndicators = { null, null, null };
	private boolean[] subChartEnabled = { false, false, false };

	private HistoryTask chartController = null;
	private UiHandler uiHandler;
	int[] subChartIds = new int[] { R.id.chart_sub1, R.id.chart_sub2,
			R.id.chart_sub3 };

	private ChartView overlayChart = null;
	private ChartDataSet chartData = null;
	private int selectedIndex = -1;
	private ViewGroup chartContainer = null;
	private boolean flipRequested = false;
	private static int activeCount = 0;
	private TextView titleView;
	private boolean isAutoRefresh, autoRefresh = true;
	private String refreshInterval2 = String.valueOf(300);
	private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
	private STKItem stockItem;
	private boolean chartReady = true;
	private View dividerView;
	private int savedPosition = -999;
	int[] subChartButtonIds = new int[] { R.id.btn_chart_sub1, R.id.btn_chart_sub2,
			R.id.btn_chart_sub3 };
	int[] subChartCtrlIds = new int[] { R.id.pnl_chart_sub1_ctrl, R.id.pnl_chart_sub2_ctrl,
			R.id.pnl_chart_sub3_ctrl };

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
				if (chartData == null || chartData.getRefInfo(0) == null ||
						chartData.getRefInfo(0).refId == 0L || chartData.getRefInfo(0).barRefId == 0L) {
					continue;
				}
				// subChartEnabled guards against loading the same slot again on every layout
				// update. reloadStockView clears it so a new stock loads again.
				if (!subChartEnabled[i]) {
					overlayIndicators[i].load(i);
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
			chartConfig.saveChartState(params.getFormulaId(),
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
		// Integer division, so k must be nonzero. For example, a chart width of 600 with k = 20
		// gives 30, which is accepted; k = 200 gives 3, which is rejected.
		int unitSize = mainChart.layoutInfo.chartWidth / k;

		// Unit width is kept strictly between 3 and 90. Outside that range nothing changes and
		// false is returned.
		if (unitSize > 3 && unitSize < 90) {
			chartConfig.setUnitWidth(unitSize);
			mainChart.setUnitWidthAndZoom(unitSize, zoomScale);

			// Capture the cursor before syncing the time scale, then reselect it, so the crosshair
			// stays on the same bar after a zoom.
			int anchorPos = mainChart.getTimeScale().cursorIndex;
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
			int anchorPos = mainChart.getTimeScale().cursorIndex;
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
			int anchorPos = mainChart.getTimeScale().cursorIndex;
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
		if (chartConfig.subChartCount > 0) {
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
		} else if (chartConfig.subChartCount > 1) {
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
		updateSubChartButtons();
		applyMainChart(chartConfig.mainFormulaType, chartConfig.mainOverlayType);
		// Slot 0 is always applied with a fixed type instead of chartConfig.chartSub1.
		applySubChart(0, (byte) 79);
		applySubChart(1, chartConfig.chartSub2);
		applySubChart(2, chartConfig.chartSub3);
		refreshChartValues();
		rootLayout.findViewById(R.id.pnl_chart).requestLayout();
		updateChartHeights();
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

		if (!isDelayed)
			progressHelper.switchDelayHint(NetworkManager.peekInstance()
					.isSymbolDisabled(stockItem.code));

		if (overlayChart != null) {
			overlayChart.setData(null);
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
			overlayIndicators[i] = new HistoryLoader(stockItem, subCharts[i],
					formula);
		}

		//title
		TextView subTitle = (TextView) rootLayout.findViewById(R.id.txt_header);
		LinearLayout subTitle2 = (LinearLayout) rootLayout.findViewById(R.id.pnl_name2);
		if (rootLayout != null) {
			rootLayout.findViewById(R.id.pnl_header);
		}

		if (subTitle != null && !chartVisible) {
			if (stockItem.name2 != null) {
				TextView subTitle2_1 = (TextView) rootLayout.findViewById(R.id.txt_name2_1);
				TextView subTitle2_2 = (TextView) rootLayout.findViewById(R.id.txt_name2_2);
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
					subTitle.setText(stockItem.name != null?stockItem.name:stockItem.code);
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
						?(int)DisplayUtil.getScreenWidth(activity)/6:(int)DisplayUtil.getScreenWidth(activity)/5;
				titleTextView.setTextSize(activity.getResources()
						.getDimensionPixelSize(R.dimen.actionbar_stock_name_text_size));
				titleTextView
						.setGravity(Gravity.CENTER);
				titleTextView.setTextColor(Color.WHITE);
				titleBottomButton
						.getLayoutParams().height = titleBottomButton
						.getLayoutParams().width = DisplayUtil.dpToPxInt(activity, 8);
				titleBottomButton
						.setBackgroundResource(R.drawable.bk_icon_arrow_down_solid_5_p);
				if(stockItems!=null&&stockItems.size()>1){
					titleLeftArrow
							.getLayoutParams().width = titleRightArrow
							.getLayoutParams().width = DisplayUtil.dpToPxInt(activity, 20);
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
								leftRoot.getLayoutParams().width = DisplayUtil.dpToPxInt(activity,25);
						rightRoot.getLayoutParams().height = 
								rightRoot.getLayoutParams().width = DisplayUtil.dpToPxInt(activity,25);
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
								stockListPopup.getListView().setPadding((int)DisplayUtil.dpToPx(activity, 5), 0, (int)DisplayUtil.dpToPx(activity, 5), 0);
								stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
								stockListPopup.getListView().setDividerHeight((int)DisplayUtil.dpToPx(activity, 1));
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
							slidingView.resetSliding();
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

			TextView errorHint = (TextView) rootLayout
					.findViewById(R.id.txt_error);
			if (stockItem != null) {
				DisplayUtil.fitText(errorHint, stockItem.error
						+ "(技術線圖)", (int) DisplayUtil.getScreenWidth(activity),
						DisplayUtil.dpToPx(activity, 16), -1);
			} else {
				DisplayUtil.fitText(errorHint, "error(技術線圖)",
						(int) DisplayUtil.getScreenWidth(activity),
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

}
