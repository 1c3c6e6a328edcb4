/*
 * Computes and draws an accumulation/distribution line. For each bar, the close's position within
 * the bar's high-low range, scaled by volume, is added to a running total. setData and updateData
 * store a ChartDataSet and rebuild the single series in values. The range, trend and label methods
 * then read that series through the inherited helpers. Data that is not a ChartDataSet is ignored,
 * so the previous series stays in place.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * AD Line
 * 
 */
public class AdIndicator extends AbstractIndicator {
	public static String AD_NAME = "AD";
	private DecimalFormat format = new DecimalFormat("0.00");
	/**
	 * One row per line (lineCount is 1) and one column per bar; the whole array is replaced on
	 * every recompute.
	 */
	private double[][] values;

	public AdIndicator() {
		lineCount = 1;
		valueFormat = priceFormat;
		labelFormats = new String[] { "AD:%s" };
	}

	private synchronized void computeValues() {
		if (chartData == null)
			return;
		ChartDataSet data = (ChartDataSet) chartData;
		// The inherited offset is overwritten with the bar count, whatever offset updateData
		// received.
		offset = data.size();
		try {
			values = new double[this.lineCount][data.size()];
			for (int d = 0; d < data.size(); d++) {
				double AD = -1;
				// A bar with equal high and low would divide by zero, so it adds nothing. Example:
				// high 10, low 8 and close 9.5 give (19 - 10 - 8) / 2 = 0.5; with volume 1000 that
				// adds 500 to the total.
				if (data.getHigh(d) == data.getLow(d))
					AD = 0;
				else
					AD = (2 * data.getClose(d) - data.getHigh(d) - data.getLow(d)) / (data.getHigh(d) - data.getLow(d));
				// The first bar starts the total and each later bar adds to the previous entry, so
				// every value depends on all earlier bars.
				if (d == 0)
					values[0][d] = AD * data.getVolume(d);
				else
					values[0][d] = values[0][d - 1] + AD * data.getVolume(d);
			} // ((close - low) - (high - close)) / (high - low) * volume, accumulated
		} catch (Exception e) {
			// A failure while reading bars is only printed, and values keeps the entries filled
			// before it.
			e.printStackTrace();
		}
	} // end of computeValues

	@Override
	public void updateData(ChartData chartData, int offset) {
		if (chartData instanceof ChartDataSet) {
			this.chartData = (ChartDataSet) chartData;
			computeValues();
		}
	}

	@Override
	public void computeRange(ChartArea chartArea, ChartArea chartOffset, ChartSelection cSelection, ChartPoint range) {
		computeMinMax(chartArea, chartOffset, cSelection, range, values);
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea, ChartSelection cSelection, ChartPoint range) {
		if (chartData == null)
			return;
		format.setRoundingMode(RoundingMode.HALF_UP);
		ChartRenderer.drawValueLabelsDefault(canvas, chartArea, cSelection, range, index, lineWidth, format);
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea chartArea, ChartSelection cSelection, ChartPoint range) {
		// The grid is drawn before the null check, so an indicator without data still shows an
		// empty grid.
		ChartRenderer.drawHorizontalGrid(canvas, chartArea, lineWidth);
		if (chartData == null)
			return;
		paint.reset();
		for (int i = 0; i < this.lineCount; i++) {
			ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(i), chartArea.width,
					chartArea.height, cSelection, range, this.values[i], 0);
		}
		ChartRenderer.drawCrosshair(canvas, chartArea, cSelection);

	}// end of drawChart

	@Override
	public void setData(ChartData chartData) {
		if (chartData instanceof ChartDataSet) {
			ChartDataSet p = (ChartDataSet) chartData;
			this.chartData = p;
			if (chartData.size() > 0) {
				for (int i = 0; i < chartData.size(); i++) {
					this.baseValue = Math.max(p.getHigh(i), p.getClose(i));
				}
			}
			computeValues();
		}
	}// end of replaceData

	@Override
	public String getName() {
		return AD_NAME;
	}

	@Override
	public int getFormatCount() {
		return this.lineCount;
	}

	@Override
	public int getTrend(int col, ChartSelection cSelection) {
		return trendAt(col, cSelection, values);
	}

	@Override
	public String formatValue(int col, ChartSelection cSelection) {
		return formatLabel(col, cSelection, values);
	}

	@Override
	public IndicatorParams createDefaultParams() {
		// This indicator has no parameters: the default is null and setParams ignores its
		// argument.
		return null;
	}

	@Override
	public void setParams(IndicatorParams params) {
	}

}
