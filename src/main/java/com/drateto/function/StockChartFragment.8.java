package com.drateto.function;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.ChartInfo;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.chartconfig.TechParamDialog;
import com.drateto.function.object.NotificationCenter;
import com.drateto.function.object.ObserverCallback;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;

import java.text.SimpleDateFormat;

public class StockChartFragment extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {

	private String refreshInterval2 = String.valueOf(300);
	private int	 refreshInterval = 1000;
	private STKItem stockItem;
	private RequestParams requestParams;
	private RefreshHandler refreshHandler;
	private int	 inquiryPosition;
	private String techParamSuffix;
	/**
	 * Initializers run in declaration order, so this is "1000".
	 */
	private String dailyPeriod = String.valueOf(refreshInterval);
	private boolean		gestureEnabled = false;
	private ChartInfo mainChartInfo;
	private View dataPanel;

	private int		chartMode	= 0;	// chart mode; 3: selecting a point
	/**
	 * Static fields are shared by every instance of this fragment.
	 */
	private static AbstractIndicator compareLayer;

	private boolean	headerCollapsed	= false;
	private boolean	chartVisible	= false;
	private RelativeLayout	rootLayout			= null;
	private TechChartConfig	chartConfig;
	private ChartView				mainChart		= null;		// main chart
	/**
	 * Sub-chart modes start as {2, 0, 0}. A double tap toggles a mode between 2 and 3.
	 */
	private int[]					subChartModes	= {2, 0, 0};	// mode of 3 sub-chart
	private ChartView[]				subCharts		= {null, null, null};			// 3 sub-chart
	private AbstractIndicator[]		subChartData	= {null, null, null};			// indicator of 3 sub-charts
	private ChartView overlayChart	= null;			// chart in full screen mode
	private static AbstractIndicator mainIndicator;
	private ChartDataSet	chartData	= null;		// data set of the charts
	private boolean			chartReady;
	/**
	 * -1 means no selection.
	 */
	private int				selectedIndex	= -1;
	private ViewGroup chartContainer	= null;

	private boolean		flipRequested = false;	// is flipping requested?
	private boolean		dataReady = false;
	private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();

	private static int activeCount = 0;

	private class RefreshHandler extends Handler {
		public RefreshHandler() {
			new SimpleDateFormat("yyyyMMddHHmmss");
			// The first refresh message is posted one second after construction.
			sendEmptyMessageDelayed(0, 1000L);
		}

		public void restart() {
			// Clears every pending message on the fragment's handler before rescheduling, so only
			// one refresh stays queued.
			StockChartFragment.this.refreshHandler.removeCallbacksAndMessages(null);
			sendEmptyMessageDelayed(0, 1000L);
		}

		public void markActivity() {
			System.currentTimeMillis();
		}
	}

	/**
	 * Routes touch gestures by view id to chart scrolling, zooming, point selection, panel
	 * resizing and stock flipping.
	 */
	private class ChartGestureListener implements OnTouchListenerImp1.GestureCallback {
		/**
		 * -1 means no drag is in progress.
		 */
		private int dragAnchor = -1;
		long lastClickTime = 0L;
		long firstClickTime = 0L;

		@Override
		public boolean onSwipe(View view, float xDown, float yDown, float xUp, float yUp) {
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
					int start = mainChartInfo.getStartIndex();
					// Half the visible span. With start 100 and end 160 the offset is 30, so
					// tapping index 500 makes the new start 470.
					int offset = (mainChartInfo.getEndIndex() - start) / 2;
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
							TimeScale timeScale = mainChart.getTimeScale();
							int start = timeScale.startIndex;
							// Clamp the selection into the visible range [startIndex, endIndex].
							if (index < start) {
								index = start;
							}
							int end = timeScale.endIndex;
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
						TimeScale timeScale = mainChart.getTimeScale();
						// Pixel distance becomes an item count. With itemWidth 10, a 50 px drag to
						// the left and multiplier 2, the offset is 10 items forward. The cast
						// truncates toward zero.
						int offset = (int) ((xDown - xUp) / timeScale.itemWidth * multiplier);
						// The anchor is taken once per drag, because xDown is the gesture's start
						// and the offset is the whole distance. onUp and onFling reset it to -1.
						if (dragAnchor == -1) {
							dragAnchor = timeScale.startIndex;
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
		public boolean onPinch(View view, float scale, int count) {
			refreshHandler.markActivity();
			// A pinch needs at least one counted step.
			if (count < 1) {
				return false;
			}
			if (view.getId() != ViewIds.chart_main && view.getId() != ViewIds.chart_sub1 && view.getId() != ViewIds.chart_sub2
					&& view.getId() != ViewIds.chart_sub3) {
				return false;
			}
			return handleZoom(scale, count);
		}

		@Override
		public boolean onPress(View view, float x, float y) {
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
					touchListener.setTouchState(3);
				}
				int index = mainChart.getIndexAtX(x, y);
				if (index == -1) {
					selectIndex(mainChart.getTimeScale().endIndex);
				} else {
					selectIndex(index);
				}
			}
			if (touchListener.selectModeListener != null) {
				touchListener.selectModeListener.onSelectModeChanged(false);
			}
			return true;
		}

		@Override
		public boolean onTap(View view, float x, float y) {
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
					int start = mainChartInfo.getStartIndex();
					int offset = (mainChartInfo.getEndIndex() - start) / 2;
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
							if (x < view.getWidth() - mainChart.axisWidth) {
								int index = mainChart.getIndexAtX(x, y);
								if (index != -1) {
									selectIndex(index);
								}
							}
						} else {
							byte type = chartConfig.getNextType(chartConfig.sub1Type);
							if (type != -1) {
								chartConfig.sub1Type = type;
								setSubChartType(0, (byte) 79);
								updateSubCharts();
							}
						}
					} else if (view.getId() == ViewIds.chart_sub2) {
						if (chartMode == 3) {
							if (x < view.getWidth() - mainChart.axisWidth) {
								int index = mainChart.getIndexAtX(x, y);
								if (index != -1) {
									selectIndex(index);
								}
							}
						} else {
							byte type = chartConfig.getNextType(chartConfig.sub2Type);
							if (type != -1) {
								chartConfig.sub2Type = type;
								setSubChartType(1, chartConfig.sub2Type);
								updateSubCharts();
							}
						}
					} else if (view.getId() == ViewIds.chart_sub3) {
						byte type = chartConfig.getNextType(chartConfig.sub3Type);
						if (type != -1) {
							chartConfig.sub3Type = type;
							setSubChartType(2, chartConfig.sub3Type);
							updateSubCharts();
						}
					} else if (CommonInfo.showMode == 2 && selectedIndex == 2 && view.getId() == chartMain) {
						if (chartMode == 3 && x < view.getWidth() - mainChart.axisWidth) {
							int index = mainChart.getIndexAtX(x, y);
							if (index != -1) {
								selectIndex(index);
							}
						}
					} else if (CommonInfo.showMode == 2 && selectedIndex != 2 && view.getId() == chartMain
							&& chartMode == 3 && x < view.getWidth() - mainChart.axisWidth) {
						int index = mainChart.getIndexAtX(x, y);
						if (index != -1) {
							selectIndex(index);
						}
					}
					return false;
				}
				// Left of the value axis: select, switch mode or cycle the sub-chart type. On the
				// axis: open the parameter dialog.
				if (x < view.getWidth() - mainChart.axisWidth) {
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
								byte type = chartConfig.getNextType(chartConfig.sub2Type);
								if (type != -1) {
									chartConfig.sub2Type = type;
									setSubChartType(1, chartConfig.sub2Type);
									refreshChartValues();
								}
							}
						} else if (view.getId() == ViewIds.chart_sub3 && !chartVisible) {
							byte type = chartConfig.getNextType(chartConfig.sub3Type);
							if (type != -1) {
								chartConfig.sub3Type = type;
								setSubChartType(2, chartConfig.sub3Type);
								refreshChartValues();
							}
						}
					}
				} else if (!chartVisible) {
					// tap on the value axis: open the indicator parameter dialog
					int viewId = view.getId();
					IndicatorParams params = null;
					String title = "";
					TechChartConfig.TechParam techParam;
					int dialogType;
					int subMode;
					// Dialog types are 6, 8 and 10 for the main chart, sub-chart 2 and sub-chart
					// 3. The title is "techTitle-indicatorName", or just the name when the tech
					// title is null.
					if (viewId == chartMain) {
						techParam = chartConfig.getTechParam(chartConfig.mainType);
						if (mainIndicator != null) {
							params = mainIndicator.getParams();
							StringBuilder builder = new StringBuilder();
							if (techParam.title != null) {
								title = techParam.title + "-";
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
							techParam = chartConfig.getTechParam(chartConfig.sub2Type);
							if (subChartData[1] != null) {
								params = subChartData[1].getParams();
								StringBuilder builder = new StringBuilder();
								if (techParam.title != null) {
									title = techParam.title + "-";
								}
								title = builder.append(title).append(subChartData[1].getName()).toString();
							}
							dialogType = 8;
						} else if (view.getId() == ViewIds.chart_sub3) {
							subMode = subChartModes[2];
							techParam = chartConfig.getTechParam(chartConfig.sub3Type);
							if (subChartData[2] != null) {
								params = subChartData[2].getParams();
								StringBuilder builder = new StringBuilder();
								if (techParam.title != null) {
									title = techParam.title + "-";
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
						TechParamDialog dialog = params == null
								? new TechParamDialog(activity, StockChartFragment.this, dialogType, subMode, techParam, chartConfig, "", "", title)
								: new TechParamDialog(activity, StockChartFragment.this, dialogType, subMode, techParam, chartConfig, params.getParamName(),
								String.valueOf(requestParams.cycle) + "_" + techParamSuffix, params.getParamValue(), title, requestParams.cycle);
						dialog.show(view, (int) (rootLayout.getWidth() * 0.9), (int) (rootLayout.getHeight() * 0.9));
					}
				}
			}
			return false;
		}

		@Override
		public boolean onUp(View view) {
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
						switchChartLayout();
					} else if (CommonInfo.showMode == 2) {
						switchChartLayout();
					}
				} else {
					for (int i = 0; i < 3; i++) {
						if (subCharts[i] != null && view.getId() == subCharts[i].getId()) {
							// A double tap toggles a sub-chart between modes 2 and 3.
							if (subChartModes[i] == 3) {
								setSubChartMode(i, 2);
							} else {
								setSubChartMode(i, 3);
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
		public boolean onScale(View view, float scale, int count) {
			// As in onPinch, but activity is marked only after the count check.
			if (count < 1) {
				return false;
			}
			refreshHandler.markActivity();
			if (view.getId() != ViewIds.chart_main && view.getId() != ViewIds.chart_sub1 && view.getId() != ViewIds.chart_sub2
					&& view.getId() != ViewIds.chart_sub3) {
				return false;
			}
			return handleZoom(scale, count);
		}

		@Override
		public boolean onDown(View view, float x, float y) {
			return false;
		}
	}
}
