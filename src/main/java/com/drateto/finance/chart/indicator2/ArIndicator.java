/*
 * Computes and draws an AR sentiment indicator for each configured period. Over a trailing window,
 * it sums how far highs rose above opens and divides by how far opens fell to lows, then
 * multiplies by 100. setParams takes the periods from ArParams, and setData or updateData take a
 * ChartDataSet. Each of these calls recomputes the two-row values table, so they may come in any
 * order. computeRange scans the visible bars for the vertical scale, and drawChart paints a dashed
 * grid, the lines and the cursor. getTrend and formatValue read the selected bar, or the last bar
 * when nothing is selected.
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

public class ArIndicator extends AbstractIndicator {

	public static String AR_NAME = "AR";

	private DecimalFormat format = new DecimalFormat("0.00");

	private DecimalFormat secondFormat = new DecimalFormat("0.00");

	private double[][] values;

	private int[] periods;
	
	private int seriesCount = 0;
	
	private int count;
	
	private ArParams arParams;
	
	private ChartDataSet data = null;
	
	private Paint gridPaint = new Paint();
	
	private int gridLines = 4;

	public ArIndicator() {
		// Runs computeValues before any data exists, which only resets count to 0 and returns.
		setParams(new ArParams());
	}

	private synchronized void computeValues() {

		this.count = 0;

		if (this.data == null)
			return;
		this.count = this.data.size();
		// Two rows, one per drawn series; bars before a period's first full window stay 0.
		this.values = new double[2][this.count];

		int lineIndex = 0;
		for (; lineIndex < this.periods.length; lineIndex++) {

			for (int i = this.periods[lineIndex] - 1; i < this.count; i++) {
				if (i > this.periods[lineIndex] - 2) {

					float fLow = 0;
					float fHigh = 0;

					// AR = sum(high - open) / sum(open - low) * 100
					for (int p = 0; p < this.periods[lineIndex]; p++) {
						// Sums in float over bars i - period + 1 to i. Example: period 2 with bars
						// (open 10, high 12, low 9) and (open 11, high 12, low 10) gives fHigh = 2
						// + 1 = 3 and fLow = 1 + 1 = 2, so AR = 150.
						fHigh = (float) (fHigh + (this.data.getHigh(i - p) - this.data
								.getOpen(i - p)));
						fLow = (float) (fLow + (this.data.getOpen(i - p) - this.data
								.getLow(i - p)));
					}

					// A window whose opens all equal their lows would divide by zero, so it is
					// shown as 0 instead.
					if (fLow == 0) {
						this.values[lineIndex][i] = 0;
					} else {
						
						this.values[lineIndex][i] = (fHigh * 100/ fLow);
					}
				}
			}
		}
		
	}

	@Override
	public void setParams(IndicatorParams params) {
		this.arParams = (ArParams) params;
		
		this.seriesCount = 2;
		this.periods = this.arParams.periods;
		computeValues();
		
		
	}

	@Override
	public void setLineWidth(int lineWidth) {
		// The value passed as a line width is stored as the number of dashed grid lines, and
		// drawOverlay passes it on to the label renderer.
		this.gridLines = lineWidth;
	}
	
	@Override
	public void updateData(ChartData chartData, int offset) {
		if (chartData instanceof ChartDataSet) {
			this.data = (ChartDataSet) chartData;
			computeValues();
			
		}

	}

	@Override
	public void computeRange(ChartArea chartArea, ChartArea chartOffset,
			ChartSelection cSelection, ChartPoint range) {

		if (this.data == null || this.count <= 0)
			return;

		int limitMin = Math.max(0, cSelection.anchor);
		// The visible window runs from the anchor bar across width / step columns plus one,
		// clamped to the bars that exist.
		int limitMax = Math.min(this.count - 1, cSelection.anchor
				+ (chartArea.width / cSelection.step) + 1);
        
		// The maximum starts at Double.MIN_VALUE, the smallest positive double. If every visible
		// value is zero or negative, the fallback below sets the top to 100.
		range.x = Double.MIN_VALUE;
		range.y = Double.MAX_VALUE;
		for (int i = 0; i < this.seriesCount; i++) {
			for (int j = limitMin; j <= limitMax; j++) {
				range.x = Math.max(range.x, this.values[i][j]);
				range.y = Math.min(range.y, this.values[i][j]);

			}
		}

		if (range.x == Double.MIN_VALUE)
			range.x = 100;
		if (range.y == Double.MAX_VALUE)
			range.y = 0;
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea,
			ChartSelection cSelection, ChartPoint range) {
		if (this.data == null)
			return;
		this.secondFormat.setRoundingMode(RoundingMode.HALF_UP);
		ChartRenderer.drawValueLabelsDefault(canvas, chartArea, cSelection,
				range, this.index, this.gridLines, this.secondFormat);

	}

	@Override
	public void drawChart(Canvas canvas, ChartArea chartArea,
			ChartSelection cSelection, ChartPoint range) {
		
		this.gridPaint.reset();
		this.gridPaint.setColor(0xFF3A3A3A);
		this.gridPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, chartArea.width - 1, chartArea.height - 1,
				this.gridPaint);
		this.gridPaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		// Splits the height into gridLines + 1 bands and draws a dashed line at each inner
		// boundary; 4 lines give 5 bands.
		float step = (chartArea.height - 1) / (this.gridLines + 1);
		for (int i = 1; i <= this.gridLines; i++) {
			float y = i * step;
			canvas.drawLine(0, y, chartArea.width, y, this.gridPaint);
		}
		if (this.data == null || this.count <= 0)
			return;
		this.gridPaint.reset();
		for (int i = 0; i < this.seriesCount; i++) {
			ChartRenderer.drawLineSeriesDefault(canvas,
					ChartRenderer.getThemeColor(i), chartArea.width,
					chartArea.height, cSelection, range, this.values[i],
					this.periods[i]);
		}

		if (cSelection.index != -1) {
			// Finds the centre of the selected column. With step 10 and the cursor 3 columns right
			// of the anchor, (60 + 9) / 2 = 34 in integer arithmetic.
			int x = cSelection.step * 2 * (cSelection.index - cSelection.anchor)
					+ cSelection.step - 1;
			x /= 2;

			this.gridPaint.setColor(ChartColors.getCursorColor());
			this.gridPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(x, 0, x, chartArea.height, this.gridPaint);
		}

	}

	@Override
	public void setData(ChartData data) {

		if (data instanceof ChartDataSet) {
			this.data = (ChartDataSet) data;
			computeValues();
		}
	}

	@Override
	public String getName() {
		return AR_NAME;
	}

	@Override
	public int getFormatCount() {
		return this.seriesCount;
	}

	// -1: below the previous value, 1: above it, 0: unchanged or no data
	@Override
	public int getTrend(int col, ChartSelection cSelection) {
		if (this.data == null || this.count <= 0)
			return 0;
		// With no selection (-1) the newest bar is used; the first bar has no predecessor and
		// reports 0.
		int index = (cSelection.index == -1) ? (this.count - 1)
				: cSelection.index;
		double current = this.values[col][index];
		
		if (index > 0) {
			double previous = this.values[col][index - 1];
			
			if (previous > current)
				return -1;
			else if (previous < current)
				return 1;
		}
		return 0;
	}

	@Override
	public String formatValue(int col, ChartSelection cSelection) {
		StringBuffer sb = new StringBuffer();
		// The label starts with the period followed by "T:" and gets a number only when data
		// exists.
		sb.append(this.periods[col]).append("T:");

		if (this.data == null || this.count <= 0)
			return sb.toString();
		int index = (cSelection.index == -1) ? (this.count - 1)
				: cSelection.index;
		double v = this.values[col][index]; 
		
		sb.append(this.format.format(v));
		return sb.toString();
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return new ArParams();
	}

	@Override
	public IndicatorParams getParams() {
		return this.arParams;
		
	}
	
}
