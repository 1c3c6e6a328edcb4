/*
 * Computes one line series from a ChartDataSet: for each bar, where the close sits within that
 * bar's high-low range, scaled by its volume. setData and updateData store the data in the
 * inherited chartData field and call recalculate. Range, trend and label text come from shared
 * helpers of the base class. It takes no parameters: setParams ignores its argument and
 * createDefaultParams returns null.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.text.DecimalFormat;

// VAO
public class VolumeAccumulationIndicator extends AbstractIndicator {
	public static String indicatorName = "VAO";
	private double[][] values;
	private DecimalFormat format = new DecimalFormat("0");
	public VolumeAccumulationIndicator() {
		valueFormat = priceFormat;
		lineCount = 1;
		labelFormats = new String[] { "%s" };
	}

	private synchronized void recalculate() {
		// offset is 0 without data and the point count once values are built.
		offset = 0;
		if (chartData == null)
			return;
		ChartDataSet dataSet = (ChartDataSet) chartData;
		offset = dataSet.size();
		values = new double[lineCount][dataSet.size()];
		// Each bar stands alone; nothing is summed across bars. Example: H=12, L=8, C=11, V=1000
		// gives (22 - 8 - 12) / 4 * 1000 = 500; a close at the high gives +V, a close at the low
		// -V.
		for (int i = 0; i < dataSet.size(); i++) {
			double diff = dataSet.getHigh(i) - dataSet.getLow(i);
			// A bar with no range stores 0 instead of dividing by zero.
			if (diff == 0)
				values[0][i] = 0;
			else
				values[0][i] = (2 * dataSet.getClose(i) - dataSet.getLow(i) - dataSet
						.getHigh(i))
						/ diff * dataSet.getVolume(i);
		}
	}

	@Override
	public void updateData(ChartData chartData, int periodGroupIndex) {
		if (chartData instanceof ChartDataSet) {
			this.chartData = (ChartDataSet) chartData;
			recalculate();
		}
	}

	@Override
	public void computeRange(ChartArea chartArea, ChartArea indicatorArea,
			ChartSelection selection, ChartPoint point) {
		computeMinMax(chartArea, indicatorArea, selection, point, values);
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea,
			ChartSelection selection, ChartPoint point) {
		if (chartData != null) {
			// Labels use the whole-number pattern "0", and lineWidth fills the argument the other
			// indicators use for their grid-line count.
			ChartRenderer.drawValueLabelsDefault(canvas, chartArea, selection, point, index,
					lineWidth, format);
		}
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea indicatorArea,
			ChartSelection selection, ChartPoint point) {
		ChartRenderer.drawHorizontalGrid(canvas, indicatorArea, lineWidth);
		if (chartData != null) {
			paint.reset();
			for (int i = 0; i < lineCount; i++) {
				ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(i),
						indicatorArea.width, indicatorArea.height,
						selection, point, values[i], 0);
			}
			ChartRenderer.drawCrosshair(canvas, indicatorArea, selection);
		}
	}

	@Override
	public void setData(ChartData chartDataSet) {
		if (chartDataSet instanceof ChartDataSet) {
			this.chartData = (ChartDataSet) chartDataSet;
			recalculate();
		}
	}

	@Override
	public String getName() {
		return indicatorName;
	}

	@Override
	public int getFormatCount() {
		return lineCount;
	}

	@Override
	public int getTrend(int i, ChartSelection selection) {
		return trendAt(i, selection, this.values);
	}

	@Override
	public String formatValue(int i, ChartSelection selection) {
		return formatLabel(i, selection, this.values);
	}

	@Override
	public void setParams(IndicatorParams params) {
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
}
