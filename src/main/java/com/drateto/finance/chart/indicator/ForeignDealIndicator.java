/*
 * Plots one column of a ChartDataTable as signed bars around zero, with a cursor line at the
 * selected row. Parsing in setData or updateData fills a values array and a matching valid array.
 * computeRange turns the largest absolute visible value into a symmetric vertical range. The draw,
 * trend and format methods all read those arrays, so the indicator shows nothing until data has
 * been set.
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

public class ForeignDealIndicator extends AbstractIndicator {

	/**
	 * Loaded once from the inherited properties when the class loads: the name is returned by
	 * getName, and the label builds the single label format.
	 */
	public static String foreignName = properties.getProperty("ForeignDeal");
	public static String foreignLabel = properties
			.getProperty("ForeignDealLabel1");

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
	 * Two fixed decimals for overlay labels, so 12.345 prints as 12.35.
	 */
	private DecimalFormat formatter = new DecimalFormat("0.00");

	public ForeignDealIndicator() {
		this.labelFormats = new String[] { foreignLabel + ":%s" };
	}

	@Override
	public void setLineWidth(int width) {
		this.lineWidth = width;
	}

	/**
	 * Rebuilds the arrays from the whole table and ignores col. An unparsable cell is logged,
	 * stays at 0 and is marked invalid. A non-table input changes nothing.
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
	 * Example: anchor 0, width 120 and step 4 give end = min(rowCount - 1, 31); scanned values -8,
	 * 2 and 6 yield range.x 8 and range.y -8.
	 */
	@Override
	public void computeRange(ChartArea area, ChartArea av,
			ChartSelection selection, ChartPoint range) {
		// range.x receives the maximum, range.y the minimum (symmetric around zero)
		try {
			if ((data != null) && (values != null) && (rowCount > 0)) {
				int start = Math.max(0, selection.anchor);
				int end = Math.min(rowCount - 1, selection.anchor
						+ (area.width / selection.step) + 1);
				// A one-row table still gives 0 here.
				start = Math.max(0, Math.min(start, rowCount - 2));

				range.x = Math.abs(values[start][0]);
				for (int i = selection.anchor + 1; i <= end; i++) {
					// Invalid rows are passed over so their zero placeholder cannot set the range.
					if (!valid[i][0])
						continue;
					if (range.x < Math.abs(values[i][0]))
						range.x = Math.abs(values[i][0]);
				}
				range.y = -1 * range.x;
			}
		} catch (Exception ex) {
			// Any exception, for instance from a zero step in the integer division, resets the
			// range to 0..1.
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
		ChartRenderer.drawHorizontalGrid(canvas, mainChartArea, this.lineWidth);
		if ((data == null) || (rowCount <= 0) || (values == null)
				|| (valid == null)) {
			return;
		}

		markerPaint.reset();
		ChartRenderer.drawCenteredSignedBars(canvas, mainChartArea.width,
				mainChartArea.height, selection, chartPoint, values, valid, 0);
		final int divideX = (((rowCount - 1 - selection.anchor) * selection.step) * 2 + (selection.step - 1)) / 2;

		// With no selection (index -1) no cursor is drawn. Otherwise x is the slot centre: index
		// 5, anchor 3 and step 10 give (40 + 9) / 2 = 24 in integer arithmetic.
		if (selection.index != -1) {
			// center x of the selected row
			final float targetX = (((selection.index - selection.anchor) * selection.step) * 2 + (selection.step - 1)) / 2;
			markerPaint.setColor(ChartColors.getCursorColor());
			markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(targetX, 0, targetX, mainChartArea.height, markerPaint);
		}
	}

	/**
	 * Fields are replaced only after every row has been parsed into locals. Null empties data and
	 * values, so drawing returns early; inputs of other types are ignored.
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
	 * Has no parameters: setParams does nothing, and getParams and createDefaultParams return
	 * null.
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
		return foreignName;
	}

	@Override
	public int getFormatCount() {
		return this.columns;
	}

	/**
	 * Only label row 0 exists for the one column; invalid data yields trend 0 and an empty text.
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
