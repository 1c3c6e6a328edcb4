package com.drateto.function;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.ChartLayout;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.widget.ChartActionListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.chartconfig.TechDiagramParamDialog;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.ObserverRegistry;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import java.util.Properties;
import org.json.JSONObject;

/**
 * Stock chart page with a main chart, three sub charts and a full-range overview chart, all driven
 * by the touch gestures below.
 */
public class ChartPage extends BaseStockDetailFragment implements ObserverCallback, View.OnClickListener, ChartView.OnChartEventListener, ChartActionListener {
	private RelativeLayout rootLayout = null;
    private ChartRequest chartSeriesInfo;
    private TechChartConfig chartLayoutHelper;
    /** 主圖方塊 */
    private ChartView mainChart = null;
    /** 副圖方塊 */
    private int[] subChartTypes = { 2, 0, 0 };
    /**
     * The arrays subChartTypes, subCharts and subChartData run in parallel with three slots each,
     * one for each sub chart.
     */
    private ChartView[] subCharts = { null, null, null };
    private AbstractIndicator[] subChartData = { null, null, null };

    /** 全圖圖表框 */
    private ChartView fullChart = null;
    private ChartLayout chartLayerA;
    private View chartAreaC;
    /** mainChart中使用的原始資料資訊 */
    private ChartDataSet chartData = null;
	private boolean destroyed = false;

    private int chartType = -1;
    private boolean firstLoad = false;
    private boolean autoRefresh = true;
    private int defaultCount = 1000;

    private String stockCode;
    private STKItem stockItem;

    private Properties chartProperties;
    private PopupWindow popupWindow;

	/** 圖表模式 */
	private int chartMode = 0;
	private boolean stockPanelVisible = false;
	private boolean chartEnabled = false;
    private RefreshHandler refreshHandler;
	
	
	private OnTouchListenerImp1 touchListener = new OnTouchListenerImp1();
	private boolean crossEnabled = false;
	/**
	 * This field is static, so all ChartPage instances share it.
	 */
	private static AbstractIndicator activeChart;

    /**
     * Maps drag, scale, tap, long press, fling and double tap on the chart panels to scrolling,
     * selection, formula cycling and stock switching.
     */
    private class ChartTouchListener implements OnTouchListenerImp1.GestureListener {
        /**
         * -1 means no drag is in progress.
         */
        private int baseIndex = -1;
        /**
         * lastTapTime records the latest drag event. lastZoomTime records when the current burst
         * of drags began, and it resets once a gap of a second or more occurs.
         */
        long lastTapTime = 0L;
        long lastZoomTime = 0L;

        @Override
        public boolean onDrag(View view, final float downX, final float downY, float x, float y) {
            if(!chartEnabled || chartMode == 3){
                int id = view.getId();
                refreshHandler.markTime();
                if (id != R.id.pnl_time && id != R.id.pnl_space && id != R.id.pnl_chart_sub1_ctrl) {
                    if (id == R.id.chart_full) {
                        int rangeStart = chartLayerA.getRangeStart();
                        // Half the visible range is subtracted so the touched index lands in the
                        // middle of the main chart. With a range of 100..160 and a touch at index
                        // 500, the new start is 500 - 30 = 470.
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
                                    // In mode 3 a drag moves the selection instead of scrolling,
                                    // and the index is clamped to lie between the anchor and the
                                    // offset of the time scale.
                                    int clamped = index;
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
                                // A drag arriving within a second of the previous one belongs to
                                // the same burst. Any longer gap begins a new burst at factor 1.
                                if (now - lastTapTime < 1000L) {
                                    // Integer division runs before the float conversion, so the
                                    // factor is a whole number of two-second steps since the burst
                                    // began, held to 1..4. A burst started 5000 ms ago gives 5000
                                    // / 2000 = 2; one started 9000 ms ago gives 4.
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
                                // A drag toward the left (x below downX) gives a positive delta
                                // and moves the start forward. With downX 300, x 200, step 10 and
                                // factor 2, delta is (100 / 10) * 2 = 20; the cast truncates
                                // toward zero.
                                int delta = (int) ((downX - x) / timeScale.step * factor);
                                // The anchor is taken once per gesture so every delta is measured
                                // from where the drag began rather than added on top of the last
                                // move. onTouchUp and onFling set it back to -1.
                                if (baseIndex == -1) {
                                    baseIndex = timeScale.anchor;
                                }

                                int start = baseIndex + delta;
                                mainChart.setIndexStart(start);
                                syncTimeScale();
                            }

                            // False is returned even after scrolling.
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // The lower panel's new height is its current height minus the touch y, so
                    // dragging the divider upward makes the lower panel taller.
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
            // Events with no pointers are ignored.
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
                if (chartAreaC != null && chartAreaC.getVisibility() == View.VISIBLE) {
                    chartAreaC.setVisibility(View.GONE);
                }

                int index;
                if (chartMode == 3) {
                    // In mode 3 a long press clears the selection with -1.
                    selectChartIndex(-1);
                } else {
                    if (touchListener != null) {
                        touchListener.setTouchMode(3);
                    }

                    index = mainChart.getIndexAtX(x, y);
                    // A press outside the data selects the last visible index (the offset)
                    // instead.
                    if (index == -1) {
                        selectChartIndex(mainChart.getTimeScale().offset);
                    } else {
                        selectChartIndex(index);
                    }
                }

                if (touchListener.modeListener != null) {
                    touchListener.modeListener.onModeChanged(false);
                }

                return true;
            }
        }

        @Override
        public boolean onSingleTap(View view, float x, float y) {
            refreshHandler.markTime();
            if (view.getId() == R.id.pnl_header) {
                // The stock panel's visibility and the header's selected state are switched
                // together.
                stockPanelVisible = !stockPanelVisible;
                rootLayout.findViewById(R.id.pnl_stock).setVisibility(stockPanelVisible ? View.VISIBLE : View.GONE);
                view.setSelected(stockPanelVisible);
                return true;
            }

            int index;
            if (view.getId() != R.id.chart_main && view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3) {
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
                        // Only taps left of the value scale select an index, and an index of -1
                        // (no data under the touch) is ignored.
                        if (x < view.getWidth() - mainChart.valueScaleWidth) {
                            index = mainChart.getIndexAtX(x, y);
                            if (index != -1) {
                                selectChartIndex(index);
                            }
                        }
                    } else {
                        // When getNextSubFormula returns -1 there is nothing to switch to, and the
                        // sub chart stays as it is.
                        byte nextFormula = chartLayoutHelper.getNextSubFormula(chartLayoutHelper.chartSub1);
                        if (nextFormula != -1) {
                            chartLayoutHelper.chartSub1 = nextFormula;
                            // Slots 0..2 of the sub chart arrays belong to chart_sub1..chart_sub3,
                            // in that order.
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
                    // Unlike the first two sub charts, the third one cycles its formula on a tap
                    // even in mode 3.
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

                // While the chart is enabled, every tap returns false.
                return false;
            } else if (view.getId() == R.id.chart_sub1 && subCharts[0].showInfoIcon && (float) (subCharts[0].iconMargin / 2) < x && (float) (subCharts[0].iconMargin / 2) < y && x < (float) (subCharts[0].iconMargin + subCharts[0].iconSize + subCharts[0].iconMargin / 2) && y < (float) (subCharts[0].iconMargin + subCharts[0].iconSize + subCharts[0].iconMargin / 2)) {
                // tapping the info icon of the first sub chart opens the local help page
                if (popupWindow != null) {
                    // Any earlier popup is dismissed first, so at most one help window stays open.
                    popupWindow.dismiss();
                }

                // Width and height of -1 stand for MATCH_PARENT, and the window takes focus.
                popupWindow = new PopupWindow(rootLayout, -1, -1, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                WebView webView = new BackKeyView(context);

                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);

                webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                webView.setFocusable(true);

                try {
                    // The page is loaded from the web folder under the app's files directory. A
                    // failure is only printed, and the popup opens anyway.
                    String webDir = context.getFilesDir().getPath() + "/web/";
                    webView.loadUrl("file://" + webDir + "tech.html");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popupWindow.setContentView(webView);
                popupWindow.showAtLocation( webView, Gravity.NO_GRAVITY, 0, 0);

            } else if (x < (float) (view.getWidth() - mainChart.valueScaleWidth)) {
                if (chartMode == 3) {
                    index = mainChart.getIndexAtX(x, y);
                    if (index != -1) {
                        selectChartIndex(index);
                    }
                } else if (view.getId() == R.id.chart_main) {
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
                        if (formula.group != null) {
                            prefix = formula.group + "-";
                        } else {
                            prefix = "";
                        }

                        title = builder.append(prefix).append(activeChart.getName()).toString();
                    }

                    // Each chart passes its own diagram type code to the dialog.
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
                    // With no indicator loaded, the dialog gets empty parameter text. Otherwise it
                    // also gets a key made of the period type, "_" and the stock code.
                    if (params == null) {
                        dialog = new TechDiagramParamDialog(context, ChartPage.this, diagramType, subType, formula, chartLayoutHelper, "", "", title);
                    } else {
                        dialog = new TechDiagramParamDialog(context, ChartPage.this, diagramType, subType, formula, chartLayoutHelper, params.getParamText(), String.valueOf(chartSeriesInfo.periodType) + "_" + stockCode, params.getDefaultParamText(), title, chartSeriesInfo.periodType);
                    }

                    // The dialog covers 90 percent of the root layout. A 1080 x 1920 root gives
                    // 972 x 1728.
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
            if (view.getId() == R.id.chart_main || view.getId() == R.id.chart_sub1 || view.getId() == R.id.chart_sub2 || view.getId() == R.id.chart_sub3) {
                // Lifting a finger from any chart ends the drag, so the next drag takes a fresh
                // anchor.
                baseIndex = -1;
            }

            return true;
        }

        /** Swiping the header or a sub chart switches to the previous or next stock. */
        @Override
        public boolean onFling(View view, float velocityX, float velocityY) {
            // Flings count only while the chart is disabled and crossEnabled is true.
            if (!chartEnabled && crossEnabled) {
                refreshHandler.markTime();
                // A fling on the main chart, or on a sub chart in mode 3, ends the drag and is not
                // consumed. Only the header, or a sub chart outside mode 3, switches stock.
                if (view.getId() != R.id.pnl_header && (view.getId() != R.id.chart_sub1 && view.getId() != R.id.chart_sub2 && view.getId() != R.id.chart_sub3 || chartMode == 3)) {
                    if (view.getId() == R.id.chart_main || view.getId() == R.id.chart_sub1 || view.getId() == R.id.chart_sub2 || view.getId() == R.id.chart_sub3) {
                        baseIndex = -1;
                    }

                    return false;
                }

                if (!stockPanelVisible && stockItem != null) {
                    rootLayout.findViewById(R.id.pnl_header_button);

                    // A rightward fling goes to the previous item and a leftward one to the next.
                    // firstLoad is set on every previous-item fling but on next-item flings only
                    // in showMode 2. Other show modes switch nothing, yet the fling is still
                    // consumed.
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
            // Without a FRAME argument, a double tap acts on the chart itself. With one, and only
            // in showMode 2, it hides chartAreaC and broadcasts a window change that carries the
            // frame.
            String frame = frameArgs.getString("FRAME");
            if (frame == null) {
                refreshHandler.markTime();
                int i;
                if (view.getId() == R.id.chart_main) {
                    // A double tap on the main chart goes back in showMode 2, or in showMode 1
                    // with isNewOneMode set. It is ignored while the chart is enabled in showMode
                    // 2.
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
                            // A double tap toggles the matching sub chart between states 3 and 2.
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
                chartAreaC.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("FRAME", frame);
                ObserverRegistry.instance.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
            }

            return true;
        }

        @Override
        public boolean onScaleEnd(View view, float scale, int pointerCount) {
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

	/** Web view that closes the page when its script asks to go back. */
	private class BackKeyView extends JsWebView {
		public BackKeyView(Context context) {
			super(context);
			// The background is opaque black.
			this.setBackgroundColor(0xff000000);
			JsonCallback callback = new JsonCallback() {
				@Override
				public boolean onResult(JSONObject json) {
					try {
						// Only {"cmd":"goto","page":"back"} posts message 9 to the UI handler.
						// optString's "" default means missing keys simply fail the match, and any
						// other message returns false.
						if (json != null && json.optString("cmd","").equals("goto") && json.optString("page","").equals("back")) {
                            ChartPage.this.uiHandler.sendEmptyMessage(9);
                            return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			};
			// Initialised with the fragment's own context and the callback above.
			this.init(ChartPage.this.context, callback);
		}
	}

}
