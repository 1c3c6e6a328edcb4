package com.drateto.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.CandleIndicator;
import com.drateto.finance.chart.indicator2.KdIndicator;
import com.drateto.finance.chart.indicator2.MaParams;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.function.chartconfig.SubDiagramDialog;
import com.drateto.function.chartconfig.TechChartConfig;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import app.calnodex.Endpoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that draws one main chart, up to three sub charts and their legend rows, and forwards
 * observer events to uiHandler as numbered messages.
 */
public class ChartPage extends BaseStockDetailFragment
        implements ObserverCallback, android.view.View.OnClickListener, ChartView.OnChartEventListener, ChartTouchListener {
    private UiHandler uiHandler;

    private STKItem stockItem;
    private ArrayList<STKItem> itemList;
    private com.drateto.function.chartconfig.TechChartConfig chartLayoutHelper;
    private static int chartIndex = 0;
    private boolean firstLoad = false;

    private boolean canBuy = false;

    private ChartView fullChart = null;
    private boolean destroyed = false;
    private ChartView mainChart = null;
    /**
     * A type of 0 marks an unused slot. Index i here matches subCharts, subChartData and
     * legendValueIds.
     */
    private int[] subChartTypes = new int[]{2, 0, 0};
    private ChartView[] subCharts = new ChartView[]{null, null, null};
    private AbstractIndicator[] subChartData = new AbstractIndicator[]{null, null, null};
    /**
     * Cleared after the first scroll-to-end in refreshLegend when chartEnabled is false.
     */
    private boolean needsRedraw = true;

    
    /**
     * Web view whose script callback posts message 9 to uiHandler on {"cmd":"goto","page":"back"}.
     * It returns true only for that command, and every other result is reported as unhandled.
     */
    private class BackKeyView extends JsWebView {
        public BackKeyView(final Context ctx) {
            super(ctx);
            setBackgroundColor(0xFF000000);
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
    private RelativeLayout rootLayout = null;

    private ViewGroup chartHostA = null;
    private Properties chartProperties;

    private ViewGroup chartHostB = null;

    private PopupWindow popupWindow;
    private ChartState chartSeriesInfo;
    private static AbstractIndicator mainChartData;

    /**
     * Order follows the sub-chart slots.
     */
    int[] legendValueIds = new int[]{
                ViewIds.pnl_chart_sub1_value,
                ViewIds.pnl_chart_sub2_value,
                ViewIds.pnl_chart_sub3_value,
        };
    private TextView axisLabelC;

    private static int counterB = 0;

    
    private static AbstractIndicator activeChart;

    /**
     * Dialog entry whose id is the option's index.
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
            return this.name;
        }

        @Override
        public int getId2() {
            return this.index;
        }
    }

    /**
     * Parses one tick response into chartDataSet. Any "rc" other than "000" logs and returns with
     * the data set untouched. An empty "tick" array changes neither the data nor the decimals. A
     * JSONException stops the loop, but ticks already added stay in the data set. A
     * NumberFormatException from "t" or "v" is not caught here and reaches the caller.
     */
    public void loadTickData(String channel, ChartState itemObject, ChartDataSet chartDataSet, String data) {
        try {
            JSONObject root = new JSONObject(data);
            JSONObject result = root.getJSONObject("root");

            String value1 = result.getString("rc");
            if (!value1.equals("000")) {
                Log.d("TechniqueDiagram", "tele error!!\n" + root.toString());
                return;
            }
            JSONArray ticks = result.getJSONArray("tick");
            if (ticks.length() > 0) {
                // counterB keeps the tick count of the last non-empty response.
                counterB = ticks.length();
                // chartIndex is static and shared by every instance. It is reused here to hold the
                // decimal-place count.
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

                    // A missing "v" counts as 0. A value with a decimal point is truncated, so
                    // "123.9" becomes 123. An empty value or "-" also gives 0.
                    long v = 0;
                    if (tick.has("v")) {
                        if (tick.getString("v").indexOf(".") > -1) {
                            float tmp = Float.parseFloat(tick.getString("v"));
                            v = (long) tmp;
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

                    // The argument order is time, open, close, high, low, volume, not the o/h/l/c
                    // order of the JSON fields.
                    chartDataSet.addTick(t, fo, fc, fh, fl, v);
                }

                // The decimal count from the last tick goes to the data set and to both static
                // indicators. activeChart and mainChartData must be non-null here.
                chartIndex = getPriceDecimalPlaces(osloc);
                chartDataSet.setDecimals(chartIndex);
                activeChart.setDecimals(chartIndex);
                mainChartData.setDecimals(chartIndex);

                chartDataSet.stockType = this.stockItem.type;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class RefreshHandler extends Handler {
        public RefreshHandler() {
            new SimpleDateFormat("yyyyMMddHHmmss");
            sendEmptyMessageDelayed(0, 1000);
        }

        public void restartTimer() {
            refreshHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, 1000);
        }

        public void markTime() {
            long timeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Invalidates the main chart, the optional full chart and every non-null sub chart. A null
     * mainChart throws, and the exception is caught and printed, so nothing is redrawn.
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
     * Rebuilds the legend for the current time scale. A moving-average indicator gets the cell row
     * in chartHostB; any other indicator gets the value pairs in chartHostA.
     */
    public void refreshLegend() {
        this.rootLayout.invalidate();
        refreshCharts();
        ChartSelection timeScale = this.mainChart.getTimeScale();
        this.chartHostA = (ViewGroup) this.rootLayout.findViewById(ViewIds.pnl_chart_main_value);
        this.chartHostB = (ViewGroup) this.rootLayout.findViewById(ViewIds.pnl_chart_main_value_ma_legal);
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
                    // The unboxing cast requires every clickable cell to carry an Integer tag, as
                    // set below.
                    int tag = (int) view.getTag();
                    String functionTag = (String) view.getTag(ViewIds.btn_function);
                    if (tag == -99) {
                        boolean isMaIndicator = mainChartData instanceof CandleIndicator;
                        if (isMaIndicator) {
                            boolean kLineEnabled = !chartLayoutHelper.isKBarVisible();
                            chartLayoutHelper.setKBarVisible(kLineEnabled);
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
                        // Legal-person cells only toggle when periodType is 6 or 9. On other
                        // periods the click is ignored.
                        if (functionTag.equals("LEGAL") && chartSeriesInfo.periodType != 6 && chartSeriesInfo.periodType != 9) {
                            return;
                        }
                        boolean[] enabled = chartLayoutHelper.getMaEnabled();
                        // A tag beyond the enabled array flips nothing, but the text colour still
                        // follows the cell's current selection.
                        if (tag < enabled.length) {
                            enabled[tag] = !enabled[tag];
                            view.setSelected(enabled[tag]);
                            chartLayoutHelper.setMaEnabled(enabled);
                        }
                        if (view.isSelected()) {
                            ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(ChartRenderer.getMaColor(tag));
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
            // -2 is WRAP_CONTENT. The row is 28 dp high.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, DisplayUtil.dpToPx(context, 28));
            this.chartHostB.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 65), DisplayUtil.dpToPx(context, 28));
            // This margin is in raw pixels, not dp.
            cellParams.leftMargin = 3;
            int labelWidth = DisplayUtil.dpToPx(context, 60);
            // Children of chartHostB by position: child 0 is the K-bar cell (tag -99), children 1
            // to 3 are the legal-person lines (tags 0 to 2), and later children are MA lines (tags
            // 3 and up). The host needs at least getCount() + 1 children.
            LinearLayout layout = (LinearLayout) this.chartHostB.getChildAt(0);
            layout.setLayoutParams(cellParams);
            layout.setTag(-99);
            layout.setTag(ViewIds.btn_function, "KBAR");
            ((TextView) layout.getChildAt(0)).setText(this.chartProperties.getProperty("ShareHoldingKBar"));
            ((TextView) layout.getChildAt(0)).setTextSize(0, (int) (DisplayUtil.scaleTextSize(context, 10)));
            boolean klineDisplay = this.chartLayoutHelper.isKBarVisible();

            if (mainChartData instanceof CandleIndicator) {
                ((CandleIndicator) mainChartData).kBarHidden = !klineDisplay;
            }
            this.mainChart.invalidate();

            // -855310 marks an enabled cell and -8222324 a disabled one. The click handler uses
            // the same pair.
            if (klineDisplay) {
                ((TextView) layout.getChildAt(0)).setTextColor(-855310);
            } else {
                ((TextView) layout.getChildAt(0)).setTextColor(-8222324);
            }

            layout.setSelected(klineDisplay);
            layout.setOnClickListener(onClickListener);

            maParams.setLineEnabled(this.chartLayoutHelper.getMaEnabled());
            for (int i = 0; i < 3; i++) {
                layout = (LinearLayout) this.chartHostB.getChildAt(i + 1);
                layout.setLayoutParams(cellParams);
                layout.setTag(i);
                layout.setTag(ViewIds.btn_function, "LEGAL");
                ((TextView) layout.getChildAt(0)).setText(indicator.getTitle(i, timeScale));
                DisplayUtil.setTextAutoFit((TextView) layout.getChildAt(1), indicator.getValueText(i, timeScale), labelWidth, DisplayUtil.scaleTextSize(context, 10));
                if (layout.isSelected()) {
                    ((TextView) layout.getChildAt(0)).setTextColor(ChartRenderer.getMaColor(i));
                } else {
                    ((TextView) layout.getChildAt(0)).setTextColor(-8222324);
                }
                // A value of "不支援" shows its number in the unselected colour.
                if (indicator.getValueText(i, timeScale).equals("不支援")) {
                    ((TextView) layout.getChildAt(1)).setTextColor(-8222324);
                } else {
                    ((TextView) layout.getChildAt(1)).setTextColor(-855310);
                }
                ((TextView) layout.getChildAt(0)).setTextSize(0, (int) (DisplayUtil.scaleTextSize(context, 10)));
                ((TextView) layout.getChildAt(1)).setTextSize(0, (int) (DisplayUtil.scaleTextSize(context, 10)));
                layout.setSelected(this.chartLayoutHelper.getMaEnabled()[i]);
                layout.setOnClickListener(onClickListener);
                if (maParams.isLineVisible(i)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }


                // Outside periods 6 and 9, legal-person cells are forced unselected after their
                // saved state is applied.
                if (this.chartSeriesInfo.periodType != 6 && this.chartSeriesInfo.periodType != 9) {
                    layout.setSelected(false);
                }
            }
            for (int i = 3; i < indicator.getCount(); i++) {
                layout = (LinearLayout) this.chartHostB.getChildAt(i + 1);
                layout.setLayoutParams(cellParams);
                layout.setTag(i);
                layout.setTag(ViewIds.btn_function, "MA");
                ((TextView) layout.getChildAt(0)).setText(indicator.getTitle(i, timeScale));
                // A trend of 1 shows the up icon, -1 the down icon, and anything else clears it.
                // MA line i uses icon row i - 3.
                int index = activeChart.getTrend(i, timeScale);
                if (index == 1) {
                    Drawable drawable = this.context.getResources().getDrawable(upDownIconIds[i - 3][0]);
                    // setCompoundDrawables draws nothing without bounds, so the 6 x 10 dp size is
                    // set first.
                    drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 6), DisplayUtil.dpToPx(context, 10));
                    ((TextView) layout.getChildAt(0)).setCompoundDrawables(null, null, drawable, null);
                } else if (index == -1) {
                    Drawable drawable = this.context.getResources().getDrawable(upDownIconIds[i - 3][1]);
                    drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 6), DisplayUtil.dpToPx(context, 10));
                    ((TextView) layout.getChildAt(0)).setCompoundDrawables(null, null, drawable, null);
                } else {
                    ((TextView) layout.getChildAt(0)).setCompoundDrawables(null, null, null, null);
                }
                DisplayUtil.setTextAutoFit((TextView) layout.getChildAt(1), indicator.getValueText(i, timeScale), labelWidth, DisplayUtil.scaleTextSize(context, 10));
                if (layout.isSelected()) {
                    ((TextView) layout.getChildAt(0)).setTextColor(ChartRenderer.getMaColor(i));
                } else {
                    ((TextView) layout.getChildAt(0)).setTextColor(-8222324);
                }
                ((TextView) layout.getChildAt(0)).setTextSize(0, (int) (DisplayUtil.scaleTextSize(context, 10)));
                layout.setSelected(this.chartLayoutHelper.getMaEnabled()[i]);
                layout.setOnClickListener(onClickListener);
                if (maParams.isLineVisible(i)) {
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
            // chartHostA holds text/icon pairs: text at child 2i, icon at 2i + 1, for up to six
            // lines. A failing line is printed and skipped, so the others still update.
            for (i = 0; i < activeChart.getCount(); i++) {
                try {
                    int colorIndex = activeChart.getColorIndex(i);
                    int color = ChartRenderer.getLineColor(colorIndex);
                    String title = activeChart.getValueText(i, timeScale);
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
            // This continues from the last filled line and hides the remaining pairs up to six.
            // With more than six lines nothing is hidden.
            for (; i < 6; i++) {
                ViewGroup layout = this.chartHostA;
                TextView titleView = (TextView) layout.getChildAt(i * 2);
                ImageView iconView = (ImageView) this.chartHostA.getChildAt(i * 2 + 1);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            }
        }

        // Only sub-chart slots with a non-zero type get a legend. A slot with null data hides all
        // six pairs.
        for (int i = 0; i < subChartData.length; i++) {
            if (this.subChartTypes[i] != 0) {
                ViewGroup mainLayout = (ViewGroup) this.rootLayout.findViewById(this.legendValueIds[i]);
                AbstractIndicator activeSeries = subChartData[i];
                int j;
                if (activeSeries != null) {
                    for (j = 0; j < activeSeries.getCount(); j++) {
                        try {
                            int colorIndex = activeSeries.getColorIndex(j);
                            int color;
                            if (activeSeries instanceof MovingAverageIndicator) {
                                color = ChartRenderer.getMaColor(activeSeries.getColorIndex(j));
                            } else if (activeSeries instanceof KdIndicator) {
                                if (j == 2) {
                                    color = ChartRenderer.getLineColor(activeSeries.getColorIndex(1));
                                } else {
                                    color = ChartRenderer.getLineColor(activeSeries.getColorIndex(j));
                                }
                            } else {
                                color = activeSeries.getColor(colorIndex, timeScale);
                            }
                            String text = activeSeries.getValueText(j, timeScale);
                            int direction = activeSeries.getTrend(j, timeScale);
                            TextView titleView = (TextView) mainLayout.getChildAt(j * 2);

                            ImageView iconView = (ImageView) mainLayout.getChildAt(j * 2 + 1);
                            // HTML text carries its own colour, so none is set.
                            if (activeSeries.isHtml(j)) {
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
        // With chartEnabled, every refresh scrolls to the end. Otherwise this happens only once,
        // while needsRedraw is set.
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
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = data.getInt("BEFORE_STATUS");
            msg.arg2 = chartType = data.getInt("AFTER_STATUS");

            if (msg.arg1 != msg.arg2) {
                this.uiHandler.sendMessage(msg);
            }
        } else if (type == EnumSet.ObserverType.STOCK_CHANGE) {
            // The stock is reloaded from preferences, and ChartText is configured before message 2
            // is posted.
            this.stockItem = (STKItem) AppConfig.AppPreferences.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);

            // canBuy is true only when the market check passes and cBuy is non-null, non-empty and
            // not "1".
            canBuy = CommonUtility.isMarketTen(this.context, this.stockItem) && this.stockItem.cBuy != null && !this.stockItem.cBuy.equals("") && !this.stockItem.cBuy.equals("1");
            ChartText.setConfig(canBuy, this.stockItem);

            this.uiHandler.sendEmptyMessage(2);
        } else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
            // The extra bundle is passed as the message's obj.
            Message msg = this.uiHandler.obtainMessage(3, extra);
            this.uiHandler.sendMessage(msg);
        }
    }

    private int chartType = -1;

    private boolean autoRefresh = true;

    private int selectedIndex = 0;
    /**
     * -999 means no touch index is held. changeStock resets it to this value.
     */
    private int lastTouchIndex = -999;



    @Override
    protected void onPushMessage(Endpoint tx) {
        super.onPushMessage(tx);
        // Only a push with port 0 from host "TACO" reloads the quote.
        if (tx.port == 0 && tx.host.equals("TACO")) {
            loadQuote();
        }
    }

    @Override
    public void changeStock() {
        this.lastTouchIndex = -999;
        // Drops every pending uiHandler message so nothing queued for the previous stock runs.
        this.uiHandler.removeCallbacksAndMessages(null);
    }

    private boolean chartEnabled = false;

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
}
