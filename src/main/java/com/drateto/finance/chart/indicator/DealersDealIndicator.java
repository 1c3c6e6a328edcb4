/*
 * Plots a single-column series as signed bars centred on zero, with a cursor line at the selected
 * row. setData or updateData parses column 0 of a ChartDataTable into a values array and a
 * parallel valid array. computeRange then scans the visible rows for the largest absolute value
 * and makes the vertical range symmetric. drawChart, drawOverlay, getTrend and formatValue all
 * read those same arrays, so nothing is shown until a table has been set.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.data.ChartDataTable;

import java.text.DecimalFormat;

public class DealersDealIndicator extends AbstractIndicator {

	/**
	 * Both strings are read once from the inherited properties when the class loads; getName
	 * returns the first, and the constructor builds the only label format from the second.
	 */
	public static String dealName = properties.getProperty("DealersDeal");
	public static String dealLabel = properties.getProperty("DealersDealLabel1");

	private ChartDataTable data = null;
	private double maxValue = 0;
	private double minValue = 0;
	private int rowCount;

	private double[][] values;
	private boolean[][] valid;
	private Paint markerPaint = new Paint();
	private int columns = 1;
	private int lineWidth = 4;
	/**
	 * Overlay labels use two decimals, so 3.456 prints as 3.46.
	 */
	private DecimalFormat formatter = new DecimalFormat("0.00");

	public DealersDealIndicator() {
		this.labelFormats = new String[] { dealLabel + ":%s" };
	}

	@Override
	public void setLineWidth(int width) {
		this.lineWidth = width;
	}

	/**
	 * Reparses the whole table and ignores the col argument. A cell that fails to parse is logged,
	 * left at 0 and flagged invalid. Input that is not a ChartDataTable leaves the previous state
	 * as it was.
	 */
	@Override
	public void updateData(ChartData inputData, int col) {
		if (!(inputData instanceof ChartDataTable))
			return;
		this.data = (ChartDataTable) inputData;

		this.maxValue = 0;
		this.minValue = 0;
		this.rowCount = this.data.getRowCount();
		this.values = new double[this.rowCount][this.columns];
		this.valid = new boolean[this.rowCount][this.columns];
		for (int row = 0; row < this.rowCount; ++row) {
			for (int column = 0; column < this.columns; ++column)
				try {
					this.values[row][column] = Double.parseDouble(this.data.getValue(
							row, column));
					this.valid[row][column] = true;
					if ((column == 0) && (this.maxValue < values[row][column])) {
						this.maxValue = values[row][column];
					}
					if ((column == 0) && (this.minValue > values[row][column])) {
						this.minValue = values[row][column];
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.valid[row][column] = false;
				}
		}
	}

	/**
	 * Example: anchor 10, width 300 and step 6 give end = min(rowCount - 1, 61); if the scanned
	 * values are 3, -5 and 2, range.x becomes 5 and range.y -5, so zero sits in the middle.
	 */
	@Override
	public void computeRange(ChartArea area, ChartArea av,
			ChartSelection selection, ChartPoint range) {
		// range.x receives the maximum, range.y the minimum (symmetric around zero)
		try {
			if ((data != null) && (rowCount > 0)) {
				int start = Math.max(0, selection.anchor);
				int end = Math.min(rowCount - 1, selection.anchor
						+ (area.width / selection.step) + 1);
				// With a single row this still gives 0.
				start = Math.max(0, Math.min(start, rowCount - 2));

				range.x = Math.abs(values[start][0]);
				for (int i = selection.anchor + 1; i <= end; i++) {
					// Skipping invalid rows keeps their placeholder 0 out of the range.
					if (!valid[i][0])
						continue;
					if (range.x < Math.abs(values[i][0]))
						range.x = Math.abs(values[i][0]);
				}
				range.y = -1 * range.x;
			}
		} catch (Exception ex) {
			// Any exception, such as an integer division by a zero step, falls back to the range
			// 0..1.
			range.y = 0;
			range.x = 1;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		if (data == null)
			return;
		ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range,
				this.index, this.lineWidth, formatter);
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea mainChartArea,
			ChartSelection selection, ChartPoint chartPoint) {
		// The grid is drawn before the data check, so an empty chart still shows it.
		ChartRenderer.drawHorizontalGrid(canvas, mainChartArea, this.lineWidth);
		if ((data == null) || (rowCount <= 0) || (values == null)
				|| (valid == null)) {
			return;
		}

		markerPaint.reset();
		ChartRenderer.drawCenteredSignedBars(canvas, mainChartArea.width,
				mainChartArea.height, selection, chartPoint, values, valid, 0);
		final int divideX = (((rowCount - 1 - selection.anchor) * selection.step) * 2 + (selection.step - 1)) / 2;

		// An index of -1 means no row is selected, so no cursor is drawn. Otherwise the line sits
		// in the middle of the row's slot: index 12, anchor 10 and step 6 give (24 + 5) / 2 = 14
		// in integer arithmetic.
		if (selection.index != -1) {
			// center x of the selected row
			final float targetX = (((selection.index - selection.anchor) * selection.step) * 2 + (selection.step - 1)) / 2;
			markerPaint.setColor(ChartColors.getCursorColor());
			markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(targetX, 0, targetX, mainChartArea.height, markerPaint);
		}
	}

	/**
	 * Builds the arrays in locals and assigns the fields only after the whole table is parsed.
	 * Null clears data and values, which makes both draw methods return early; other ChartData
	 * types are ignored.
	 */
	@Override
	public void setData(ChartData inputData) {
		if (inputData == null) {
			this.data = null;
			this.maxValue = 0;
			this.minValue = 0;

			this.rowCount = 0;
			this.values = null;
		} else if (inputData instanceof ChartDataTable) {
			ChartDataTable table = (ChartDataTable) inputData;
			double max = 0;
			double min = 0;
			int row = table.getRowCount();
			int column = this.columns;
			double[][] value = new double[row][column];
			boolean[][] valids = new boolean[row][column];
			for (int r = 0; r < row; ++r) {
				for (int c = 0; c < column; ++c) {
					try {
						value[r][c] = Double.parseDouble(table.getValue(r, c));
						valids[r][c] = true;
					} catch (Exception e) {
						value[r][c] = 0;
						valids[r][c] = false;
					}
					if ((c == 0) && (max < value[r][c]))
						max = value[r][c];

					if ((c == 0) && (min > value[r][c])) {
						min = value[r][c];
					}
				}
			}
			this.data = table;
			this.maxValue = max;
			this.minValue = min;

			this.rowCount = row;
			this.values = value;
			this.valid = valids;
		}
	}

	/**
	 * Takes no parameters: setParams ignores its argument and both getters return null.
	 */
	@Override
	public void setParams(IndicatorParams params) {
	}

	@Override
	public IndicatorParams getParams() {
		return null;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}

	@Override
	public String getName() {
		return dealName;
	}

	@Override
	public int getFormatCount() {
		return this.columns;
	}

	/**
	 * With one column only label row 0 applies; invalid data gives a trend of 0 and empty text
	 * instead of a number.
	 */
	@Override
	public int getTrend(int row, ChartSelection selection) {
		if (!isValid(row, selection, values, valid))
			return 0;
		return trendForRow(row, selection, values);
	}

	@Override
	public String formatValue(int row, ChartSelection selection) {
		if (!isValid(row, selection, values, valid))
			return formatEmpty(row);
		return formatValueText(row, selection, values);
	}

}
