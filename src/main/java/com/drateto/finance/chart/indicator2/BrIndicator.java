/*
 * Computes the BR indicator for two periods from a ChartDataSet and draws it in an indicator pane.
 * setParams, setData and updateData each call recalculate, which rebuilds values[period][point]
 * from the stored data and periods. computeRange scans the visible window for the extremes.
 * drawChart draws the dashed grid, both series and a cursor line, and drawOverlay draws the value
 * labels. getTrend and formatValue read the selected point, or the last point when nothing is
 * selected.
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BrIndicator extends AbstractIndicator {

	private BrParams param;
	public static String indicatorName = "BR";

	private ChartDataSet data = null;

	/**
	 * Periods of the two series; the same array object as param.values, assigned in setParams.
	 */
	private int[] periods;
	/**
	 * values[i][j] holds the BR of periods[i] bars ending at point j; indexes below periods[i] are
	 * left at 0.
	 */
	private double[][] values;
	private int pointCount;
	private DecimalFormat roundFormat = new DecimalFormat("0.00");
	/**
	 * Locale.US fixes '.' as the decimal separator so Float.parseFloat can read the formatted text
	 * back.
	 */
	private DecimalFormat calcFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	private DecimalFormat labelFormat = new DecimalFormat("0.00");
	private int seriesCount = 0;
	private Paint gridPaint = new Paint();
	private int gridCount = 4;

	public BrIndicator() {
		this.setParams(new BrParams());
	}

	private synchronized void recalculate() {
		pointCount = 0;
		if (data != null) {
			pointCount = data.size();
			values = new double[2][pointCount];

			float[] sums = new float[2];

			for (int i = 0; i < periods.length; i++) {
				// Starting at j = periods[i] keeps k - 1 at 0 or above, since k runs from j down
				// to j - periods[i] + 1.
				for (int j = periods[i]; j < pointCount; j++) {
					sums[0] = 0;
					sums[1] = 0;
					// Example with period 2 at j = 2: H2=12, C1=10, H1=11, C0=9, L2=9, L1=8 give
					// sums[0] = 2 + 2 = 4 and sums[1] = 1 + 1 = 2, so the value is 4 / 2 * 100 =
					// 200.
					for (int k = j; k > (j - periods[i]); k--) {
						sums[0] = (float) (sums[0] + (data.getHigh(k) - data
								.getClose(k - 1)));
						sums[1] = (float) (sums[1] + (data.getClose(k - 1) - data
								.getLow(k)));
					}
					// Both sums are rounded to two decimals before the ratio is taken.
					sums[0] = Float.parseFloat(calcFormat.format(sums[0]));
					sums[1] = Float.parseFloat(calcFormat.format(sums[1]));
					// A zero sum on either side stores 0 instead of dividing.
					if((sums[1] != 0) && (sums[0] != 0))
						values[i][j] = sums[0] / sums[1] * 100;
					else
						values[i][j] = 0;
				}

			}
		}
	}

	@Override
	public void setParams(IndicatorParams params) {
		param = (BrParams) params;
		seriesCount = 2;
		periods = param.values;
		recalculate();
	}

	@Override
	public void setLineWidth(int width) {
		this.gridCount = width;
	}

	@Override
	public void updateData(ChartData chartData, int periodGroupIndex) {
		if (chartData instanceof ChartDataSet) {
			this.data = (ChartDataSet) chartData;
			recalculate();
		}
	}

	@Override
	public void computeRange(ChartArea chartArea, ChartArea indicatorArea,
			ChartSelection selection, ChartPoint point) {
		if (data != null && pointCount > 0) {
			// The visible window runs from the anchor over the bars that fit in the width plus
			// one, clipped to the last point.
			int startPos = Math.max(0, selection.anchor);
			int endPos = Math.min(pointCount - 1, selection.anchor
					+ (chartArea.width / selection.step) + 1);
			// min .. max
			point.x = -Double.MAX_VALUE;
			// point.x carries the maximum and point.y the minimum; each starts at the opposite
			// extreme so the first value scanned replaces it.
			point.y = Double.MAX_VALUE;
			for (int i = 0; i < seriesCount; i++) {
				for (int k = startPos; k <= endPos; k++) {
					point.x = Math.max(point.x, values[i][k]);
					point.y = Math.min(point.y, values[i][k]);
				}
			}
			// If no value is scanned (start past end), the extremes stay untouched and the range
			// falls back to 0..100.
			if (point.x == -Double.MAX_VALUE)
				point.x = 100;
			if (point.y == Double.MAX_VALUE)
				point.y = 0;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea,
			ChartSelection selection, ChartPoint point) {
		if (data != null) {
			labelFormat.setRoundingMode(RoundingMode.HALF_UP);
			ChartRenderer.drawValueLabelsDefault(canvas, chartArea, selection, point, index,
					gridCount, labelFormat);
		}
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea indicatorArea,
			ChartSelection selection, ChartPoint point) {
		gridPaint.reset();
		gridPaint.setColor(0xFF3A3A3A);
		gridPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, indicatorArea.width - 1, indicatorArea.height - 1,
				gridPaint);
		gridPaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		// Grid lines split the height into gridCount + 1 bands; height 101 with 4 lines puts them
		// at 20, 40, 60 and 80.
		float y = (indicatorArea.height - 1) / (gridCount + 1);
		for (int i = 1; i <= gridCount; i++) {
			canvas.drawLine(0, y * i, indicatorArea.width, y * i, gridPaint);
		}
		if (data != null && pointCount > 0) {
			gridPaint.reset();
			for (int i = 0; i < seriesCount; i++) {
				ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(i),
						indicatorArea.width, indicatorArea.height,
						selection, point, values[i], periods[i]);
			}

			if (selection.index != -1) {
				// Middle of the selected bar's slot, about (index - anchor) * step plus half a
				// step; index 12, anchor 10, step 8 gives about 19.
				float xOffset = ((selection.index - selection.anchor)
						* selection.step * 2 + selection.step - 1) / 2;
				gridPaint.setColor(ChartColors.getCursorColor());
				gridPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
				canvas.drawLine(xOffset, 0, xOffset, indicatorArea.height, gridPaint);
			}
		}
	}

	@Override
	public void setData(ChartData chartData) {
		if (chartData instanceof ChartDataSet) {
			this.data = (ChartDataSet) chartData;
			recalculate();
		}
	}

	@Override
	public String getName() {
		return indicatorName;
	}

	@Override
	public int getFormatCount() {
		return seriesCount;
	}

	@Override
	public int getTrend(int i, ChartSelection selection) {
		if (data == null || pointCount <= 0) {
			return 0;
		}
		int pos = selection.index != -1 ? selection.index : (pointCount - 1);
		double current = values[i][pos];
		if (pos > 0) {
			double previous = values[i][pos - 1];
			if (previous > current) {
				return -1;
			} else if (previous < current) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public String formatValue(int i, ChartSelection selection) {
		StringBuffer buf = new StringBuffer();
		// Produces the period, 'T:', then the value to two decimals, e.g. period 26 and 123.456
		// give 26T:123.46; without data only the prefix is returned.
		buf.append(periods[i]);
		buf.append("T:");
		if (data != null && pointCount > 0) {
			int pos = selection.index != -1 ? selection.index
					: (pointCount - 1);
			double v = values[i][pos];
			buf.append(roundFormat.format(v));
		}
		return buf.toString();
	}

	@Override
	public IndicatorParams getParams() {
		return param;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return new BrParams();
	}

}
