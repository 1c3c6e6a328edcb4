/*
 * Computes a volume ratio for two periods: over each window, volume on bars that closed above the
 * previous close against volume on bars that closed below, with unchanged bars split evenly
 * between both sides. setParams, setData and updateData each call recalculate, which rebuilds
 * values[period][point]. computeRange finds the visible extremes, drawChart draws the dashed grid,
 * both series and a cursor line, and drawOverlay draws the value labels.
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

public class VrIndicator extends AbstractIndicator {

	private VrParams param;
	public static String indicatorName = "VR";

	private ChartDataSet data = null;

	/**
	 * Same array object as param.values, assigned in setParams.
	 */
	private int[] periods;
	private double[][] values;
	private int pointCount;

	private DecimalFormat roundFormat = new DecimalFormat("0.00");
	private DecimalFormat labelFormat = new DecimalFormat("0.00");
	private int seriesCount = 0;
	private Paint gridPaint = new Paint();
	private int gridCount = 4;

	public VrIndicator() {
		this.setParams(new VrParams());
	}

	private synchronized void recalculate() {
		pointCount = 0;
		if (data != null) {
			pointCount = data.size();
			values = new double[2][pointCount];
			for (int i = 0; i < seriesCount; i++) {
				// The first value for period p sits at index p - 1, the first point whose window
				// holds p bars.
				for (int j = periods[i] - 1; j < pointCount; j++) {
					// 依當期收盤與前一期收盤比較，分別累計上漲、下跌、持平日成交量
					// VR = {[(上漲日成交量總和) + (持平日成交量總和/2)]/[(下跌日成交量總和) + (持平日成交量總和/2)]}*100

					float uv = 0;
					float dv = 0;
					float nv = 0;
					for (int k = 0; k < periods[i]; k++) {
						int posV = j - k;
						// Bar 0 has no previous close, so it is left out of any window that
						// reaches it.
						if (posV > 0) {
							if (data.getClose(posV) > data.getClose(posV - 1)) {
								uv += data.getVolume(posV);
							} else if (data.getClose(posV) < data
									.getClose(posV - 1)) {
								dv += data.getVolume(posV);
							} else {
								nv += data.getVolume(posV);
							}
						}
					}
					// With no down or flat volume the entry stays at its default 0. Example: up
					// 300, down 100, flat 200 give 100 * (300 + 100) / (100 + 100) = 200.
					if (dv > 0 || nv > 0) {
						values[i][j] = 100
								* (uv + nv / 2.0f)
								/ (dv + nv / 2.0f);
					}
				}
			}
		}
	}

	@Override
	public void setParams(IndicatorParams params) {
		param = (VrParams) params;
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
			int startPos = Math.max(0, selection.anchor);
			// The visible window runs from the anchor over the bars that fit in the width plus
			// one, clipped to the last point.
			int endPos = Math.min(pointCount - 1, selection.anchor
					+ (chartArea.width / selection.step) + 1);
			// min .. max
			point.x = Double.MIN_VALUE;
			// point.x tracks the maximum, starting at Double.MIN_VALUE, the smallest positive
			// double; point.y tracks the minimum.
			point.y = Double.MAX_VALUE;
			for (int i = 0; i < seriesCount; i++) {
				for (int k = startPos; k <= endPos; k++) {
					point.x = Math.max(point.x, values[i][k]);
					point.y = Math.min(point.y, values[i][k]);
				}
			}
			// If nothing above that start is seen, e.g. a window of all zeros, the maximum becomes
			// 100; an empty window gives 0..100.
			if (point.x == Double.MIN_VALUE)
				point.x = 100;
			if (point.y == Double.MAX_VALUE)
				point.y = 0;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea,
			ChartSelection selection, ChartPoint point) {
		if (data != null) {
			// HALF_UP is set on each call before the labels are formatted.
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
		// Height 101 with 4 grid lines gives a spacing of 20, so lines at 20, 40, 60 and 80.
		float y = (indicatorArea.height - 1) / (gridCount + 1);
		for (int i = 1; i <= gridCount; i++) {
			canvas.drawLine(0, y * i, indicatorArea.width, y * i, gridPaint);
		}
		if (data != null && pointCount > 0) {
			// reset clears the dash effect, so the cursor line drawn later with this paint is
			// solid.
			gridPaint.reset();
			for (int i = 0; i < seriesCount; i++) {
				ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(i),
						indicatorArea.width, indicatorArea.height,
						selection, point, values[i], periods[i]);
			}

			if (selection.index != -1) {
				// Middle of the selected bar's slot, about (index - anchor) * step plus half a
				// step.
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
		// With no selection (index -1) the last point is compared with the one before it; -1 means
		// falling, 1 rising, 0 unchanged or at point 0.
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
		// Text is the period, 'T:', then the value to two decimals, e.g. 10T:135.27.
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
		return new VrParams();
	}
}
