/*
 * Builds a running volume total that adds a bar's volume when its close rises above the previous
 * close, subtracts it when the close falls and carries it when unchanged. When lineCount is 2 it
 * also builds a simple moving average of that total over period bars. setParams, setData and
 * updateData each rebuild both series from scratch through recalculate. computeRange then stores
 * the visible maximum in point.x and the minimum in point.y, and drawChart and drawOverlay scale
 * to that range. getTrend and formatValue read the selected bar, or the last bar when
 * chartCfg.index is -1.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.PriceFormatter;

import java.text.DecimalFormat;

public class ObvIndicator extends AbstractIndicator {
	public static String displayName = "OBV";
	private int barCount;
	private ChartDataSet data = null;
	private ObvParam obvParams;
	private int period;
	private double[][] series;
	private DecimalFormat formatter = new DecimalFormat("0");
	private Paint paint = new Paint();
	private int gridCount = 4;
	// one line (OBV only) for product type 100001, otherwise OBV and its moving average
	private int lineCount = CommonInfo.productType == 100001 ? 1 : 2;

	public ObvIndicator() {
		setParams(new ObvParam());
	}

	/**
	 * Reallocates series on every call, so series[0][0] is always 0 and each total is relative to
	 * the first bar. Example: closes 10, 11, 11, 9 with volumes 5, 3, 4, 2 give totals 0, 3, 3, 1.
	 */
	private synchronized void recalculate() {
		barCount = 0;

		if (data != null) {
			barCount = data.size();
			series = new double[lineCount][barCount];

			// Starts at 1 because every step compares against the previous close.
			for (int i = 1; i < barCount; i++) {
				if (data.getClose(i) > data.getClose(i - 1)) 
					series[0][i] = series[0][i - 1] + data.getVolume(i);
				else if (data.getClose(i) < data.getClose(i - 1)) 
					series[0][i] = series[0][i - 1] - data.getVolume(i);
				else if (data.getClose(i) == data.getClose(i - 1)) 
					series[0][i] = series[0][i - 1];

				// The average needs period totals ending at i, so with period 3 the first one
				// lands at i = 2; earlier slots of series[1] stay 0.
				if (lineCount >= 2 && i >= (period - 1)) {
					// 計算累加
					double avg = 0;
					// Re-sums the whole window for each bar, so the cost is barCount times period.
					for (int j = 0; j < period; j++)
						avg += series[0][i - j];

					series[1][i] = avg / period;
				}
			}
		}
	}

	@Override
	public void setParams(IndicatorParams params) {
		// params must be an ObvParam; its first value is the averaging period, and the series is
		// rebuilt so the average follows the new period at once.
		obvParams = (ObvParam)params;
		period = obvParams.values[0];
		recalculate();
	}

	@Override
	public void setLineWidth(int width) {
		// The width argument is stored as gridCount, the number of dashed horizontal lines drawn
		// in drawChart and the count passed on for value labels.
		gridCount = width;
	}

	@Override
	public void updateData(ChartData chartData, int changeIndex) {
		// Other ChartData types leave the current data in place; changeIndex is not used, since
		// the whole series is recomputed.
		if (chartData instanceof ChartDataSet) {
			data = (ChartDataSet)chartData;
			recalculate();
		}
	}

	@Override
	public void computeRange(ChartArea shape, ChartArea shape1, ChartSelection chartCfg, ChartPoint point) {
		if (data != null && barCount > 0) {
			int from = Math.max(0, chartCfg.anchor);
			// Visible window: from anchor, plus as many bars as fit in width / step, plus one for
			// a partly shown bar, clamped to the last bar. Example: anchor 10, width 300 and step
			// 6 give end 61 if that many bars exist.
			int end = Math.min(barCount - 1, chartCfg.anchor + shape.width / chartCfg.step + 1);
			// Sentinels, so the first visible value replaces both bounds.
			point.x = -Double.MAX_VALUE;
			point.y = Double.MAX_VALUE;
			for (int i = from; i <= end; i++) {
				point.x = Math.max(point.x, series[0][i]);
				point.y = Math.min(point.y, series[0][i]);
				if (lineCount >= 2) {
					point.x = Math.max(point.x, series[1][i]);
					point.y = Math.min(point.y, series[1][i]);
				}
			}

			// When the window holds no bars, for example with an anchor past the data, the range
			// falls back to 0 to 100.
			if (point.x == -Double.MAX_VALUE) point.x = 100;
			if (point.y == Double.MAX_VALUE) point.y = 0;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea shape, ChartSelection chartCfg, ChartPoint point) {
		if (data != null)
			ChartRenderer.drawValueLabelsDefault(canvas, shape, chartCfg, point, index, gridCount, formatter);
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea shape, ChartSelection chartCfg, ChartPoint point) {
		// The frame and grid are drawn even when there is no data.
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, shape.width - 1, shape.height - 1, paint);

		paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
		// gridCount lines split the height into gridCount + 1 equal bands: height 201 with
		// gridCount 4 gives gridHeight 40 and lines at 40, 80, 120 and 160.
		int gridHeight = (shape.height - 1) / (gridCount + 1);
		for (int i = 1; i <= gridCount; i++)
			canvas.drawLine(0, i * gridHeight, shape.width, i * gridHeight, paint);

		if (data != null && barCount > 0) {
			paint.reset();

			// paint line
			ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(0), shape.width, 
					shape.height, chartCfg, point, series[0], 1);

			if (lineCount >= 2)
				ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(1), shape.width, 
						shape.height, chartCfg, point, series[1], 1);

			// draw selection
			if (chartCfg.index != -1) {
				int selIndex = chartCfg.index - chartCfg.anchor;
				// Middle of the selected bar's slot relative to the first visible bar, step *
				// selIndex plus half of step - 1; with step 6 and selIndex 3 this is (36 + 5) / 2.
				final float selLeft = (chartCfg.step * 2 * selIndex + chartCfg.step - 1) / 2;
				paint.setColor(ChartColors.getCursorColor());
				paint.setStrokeWidth(ChartRenderer.markerLineWidth);
				canvas.drawLine(selLeft, 0, selLeft, shape.height, paint);
			}
		}
	}


	@Override
	public void setData(ChartData chartData) {
		if (chartData instanceof ChartDataSet) {
			data = (ChartDataSet)chartData;
			recalculate();
		}
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public int getFormatCount() {
		// One value label per drawn line.
		return this.lineCount;
	}

	@Override
	public int getTrend(int formatIndex, ChartSelection chartCfg) {
		if (data != null && barCount > 0) {
			// With no selection the last bar is used.
			int position = (chartCfg.index == -1) ? barCount - 1 : chartCfg.index;
			// formatIndex must be below lineCount, since series has only that many rows.
			double current = series[formatIndex][position];
			if (position > 0) {
				double prev = series[formatIndex][position - 1];
				// Returns 1 when the value rose from the previous bar, -1 when it fell, and 0 when
				// it is equal or at the first bar.
				return (prev > current) ? -1 : ((prev < current) ? 1 : 0);
			}
		}
		return 0;
	}

	@Override
	public String formatValue(int index, ChartSelection chartCfg) {
		StringBuffer buffer = new StringBuffer();
		// Indexes other than 0 and 1 yield an empty string.
		if (index == 0) {
			buffer.append("OBV:");
			if (data != null && barCount > 0) {
				int position = chartCfg.index == -1 ? barCount - 1 : chartCfg.index;
				double value = series[0][position];
				buffer.append(PriceFormatter.formatWithMarket(this.stock.marketType, valueFormat.format(value)));
			}
		}
		else if (index == 1) {
			// With a single line, series has no average row, so this label is empty.
			if (lineCount < 2)
				return "";

			buffer.append("MAOBV:");
			if (data != null && barCount > 0) {
				int position = chartCfg.index == -1 ? barCount - 1 : chartCfg.index;
				double value = series[1][position];
				buffer.append(PriceFormatter.formatWithMarket(this.stock.marketType, valueFormat.format(value)));
			}
		}
		return buffer.toString();
	}

	@Override
	public IndicatorParams getParams() {
		return this.obvParams;
	}

}
