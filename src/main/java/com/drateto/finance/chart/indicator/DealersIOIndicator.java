/*
 * Plots a two-column table, with column 1 as signed bars and column 0 as a line, plus a cursor at
 * the selected row. setData or updateData parses both columns into values and valid arrays.
 * computeRange writes column 0's bounds into the range it is given and column 1's into the
 * instance's own range field, which drawChart then passes to the bar renderer. computeRange
 * therefore has to run before drawChart for the bars to match the visible rows. Label rows are
 * remapped through columnIndex, and the first label is coloured by the sign of its value.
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

public class DealersIOIndicator extends AbstractIndicator {

	/**
	 * Read once from the inherited properties at class load; the two labels prefix the two format
	 * strings, in the same order.
	 */
	public static String ioName = properties.getProperty("DealersIO");
	public static String buyLabel = properties.getProperty("DealersIOLabel1");
	public static String sellLabel = properties.getProperty("DealersIOLabel2");

	private ChartDataTable data = null;
	private double maxValue = 0;
	private int rowCount;

	private double[][] values;
	private boolean[][] valid;
	private Paint markerPaint = new Paint();
	private int columns = 2;
	private int lineWidth = 4;
	/**
	 * Carries column 1's bounds from computeRange to drawChart; it is separate from the range the
	 * caller passes in.
	 */
	private ChartPoint range = new ChartPoint();
	/**
	 * Maps label row to data column: label 0 (buyLabel) reads column 1, and label 1 (sellLabel)
	 * reads column 0.
	 */
	int[] columnIndex = new int[] { 1, 0 };

	public DealersIOIndicator() {
		// Up to three decimals with no trailing zeros, so 1.23456 shows as 1.235 and 2.5 as 2.5.
		this.valueFormat = new DecimalFormat("0.###");
		String unit = AbstractIndicator.pageLabel;
		this.labelFormats = new String[] { buyLabel + ":%s" + unit,
				sellLabel + ":%s" + unit };
		// The same labels, with the HUNDMILLION property as the unit instead of pageLabel.
		this.alternateFormats = new String[] {
				buyLabel
						+ ":%s"
						+ AbstractIndicator.properties
								.getProperty("HUNDMILLION"),
				sellLabel
						+ ":%s"
						+ AbstractIndicator.properties
								.getProperty("HUNDMILLION") };
	}

	@Override
	public void setLineWidth(int width) {
		this.lineWidth = width;
	}

	/**
	 * Reparses both columns and ignores col. Here maxValue is tracked over both columns, while
	 * setData tracks column 0 only. Failed cells are logged, left at 0 and flagged invalid.
	 */
	@Override
	public void updateData(ChartData inputData, int col) {
		if (!(inputData instanceof ChartDataTable))
			return;
		this.data = (ChartDataTable) inputData;
		this.maxValue = 0;
		this.rowCount = this.data.getRowCount();
		this.values = new double[this.rowCount][this.columns];
		this.valid = new boolean[this.rowCount][this.columns];
		for (int row = 0; row < this.rowCount; ++row) {
			for (int column = 0; column < this.columns; ++column)
				try {
					this.values[row][column] = Double.parseDouble(this.data.getValue(
							row, column));
					this.valid[row][column] = true;
					if (this.maxValue < values[row][column]) {
						this.maxValue = values[row][column];
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.valid[row][column] = false;
				}
		}
	}

	/**
	 * Example: visible column 0 values 4, -2 and 7 give range.x 7 and range.y -2. A last row
	 * holding 0 in both columns still counts for the maximum but not the minimum, so 3, 5 and a
	 * trailing 0/0 give a minimum of 3 rather than 0.
	 */
	@Override
	public void computeRange(ChartArea area, ChartArea av,
			ChartSelection selection, ChartPoint range) {
		// column 0 sets the given range, column 1 the indicator's own range;
		// a trailing row with both values zero is ignored for the minimum
		try {
			if ((data != null) && (rowCount > 0)) {
				int start = Math.max(0, selection.anchor);
				int end = Math.min(rowCount - 1, selection.anchor
						+ (area.width / selection.step) + 1);
				start = Math.max(0, Math.min(start, rowCount - 2));

				range.x = values[start][0];
				// Starting both bounds at the extreme long values lets the first valid row replace
				// each of them.
				range.x = Long.MIN_VALUE;
				range.y = Long.MAX_VALUE;
				this.range.x = Long.MIN_VALUE;
				this.range.y = Long.MAX_VALUE;
				for (int i = start; i <= end; ++i) {
					if (valid[i][0] && range.x < values[i][0]) {
						range.x = values[i][0];
					}
					if (valid[i][0] && range.y > values[i][0]
							&& !(i == rowCount - 1
							&& values[i][0] == 0
							&& values[i][1] == 0)) {
						range.y = values[i][0];
					}
					if (valid[i][1] && this.range.x < values[i][1]) {
						this.range.x = values[i][1];
					}
					if (valid[i][1] && this.range.y > values[i][1]
							&& !(i == rowCount - 1
							&& values[i][0] == 0
							&& values[i][1] == 0)) {
						this.range.y = values[i][1];
					}
				}
				// If no valid row replaced a bound, the minimum falls back to 0 and the maximum to
				// one above the minimum, so an all-invalid window gives 0..1.
				if (range.y == Long.MAX_VALUE) {
					range.y = 0;
				}
				if (range.x == Long.MIN_VALUE) {
					range.x = range.y + 1;
				}
				if (this.range.y == Long.MAX_VALUE) {
					this.range.y = 0;
				}
				if (this.range.x == Long.MIN_VALUE) {
					this.range.x = this.range.y + 1;
				}
			}
		} catch (Exception ex) {
			// Any exception, such as division by a zero step, resets only the caller's range to
			// 0..1 and leaves this.range as it was.
			range.y = 0;
			range.x = 1;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		if (data == null)
			return;
		ChartRenderer.drawValueLabels(canvas, area, selection, range,
				this.index, this.lineWidth, this.valueFormat);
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
		// The bars read column 1 (the last argument) and are scaled by this.range, not by
		// chartPoint. The column 0 line that follows uses chartPoint and theme colour 1.
		ChartRenderer.drawCenteredSignedBars(canvas, mainChartArea.width,
				mainChartArea.height, selection, range, values, valid, 1);
		ChartRenderer.drawSegmentedLine(canvas, ChartRenderer
				.getThemeColor(1), mainChartArea.width, mainChartArea.height,
				selection, chartPoint, values, 0, valid);
		final int divideX = (((rowCount - 1 - selection.anchor) * selection.step) * 2 + (selection.step - 1)) / 2;

		// An index of -1 skips the cursor. Otherwise the line is centred in the row's slot: index
		// 12, anchor 10 and step 6 give (24 + 5) / 2 = 14.
		if (selection.index != -1) {
			// center x of the selected row
			final float targetX = (((selection.index - selection.anchor) * selection.step) * 2 + (selection.step - 1)) / 2;
			markerPaint.setColor(ChartColors.getCursorColor());
			markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(targetX, 0, targetX, mainChartArea.height, markerPaint);
		}
	}

	/**
	 * Parses into locals and replaces the fields together at the end. Null clears the table and
	 * values, so drawing stops; other ChartData types are ignored.
	 */
	@Override
	public void setData(ChartData inputData) {
		if (inputData == null) {
			this.data = null;
			this.maxValue = 0;

			this.rowCount = 0;
			this.values = null;
		} else if (inputData instanceof ChartDataTable) {
			ChartDataTable table = (ChartDataTable) inputData;
			double max = 0;
			int row = table.getRowCount();
			double[][] value = new double[row][this.columns];
			boolean[][] valids = new boolean[row][this.columns];
			for (int r = 0; r < row; ++r) {
				for (int c = 0; c < this.columns; ++c) {
					try {
						value[r][c] = Double.parseDouble(table.getValue(r, c));
						valids[r][c] = true;
						if ((c == 0) && (max < value[r][c]))
							max = value[r][c];
					} catch (Exception e) {
						value[r][c] = 0;
						valids[r][c] = false;
					}
				}
			}
			this.data = table;
			this.maxValue = max;

			this.rowCount = row;
			this.values = value;
			this.valid = valids;
		}

	}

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
		return ioName;
	}

	@Override
	public int getFormatCount() {
		return this.columns;
	}

	/**
	 * row is the label index, mapped through columnIndex to a data column before the validity
	 * check and the trend lookup.
	 */
	@Override
	public int getTrend(int row, ChartSelection selection) {
		if (!isValid(columnIndex[row], selection, values, valid))
			return 0;
		return trendForRow(columnIndex[row], selection, values);
	}

	@Override
	public String formatValue(int row, ChartSelection selection) {
		if (!isValid(columnIndex[row], selection, values, valid))
			return formatEmpty(columnIndex[row]);
		return formatValueText(columnIndex[row], selection, values);
	}

	/**
	 * Label 0 takes its colour from the sign of column 1 at the selected row, or at the last row
	 * when nothing is selected. Positive gives secondary colour 0, negative gives 1, and zero,
	 * invalid data or an exception give 2; for example, -1.2 picks colour 1. Other labels use the
	 * inherited colour.
	 */
	@Override
	public int getColor(int row, ChartSelection selection) {
		if (row == 0) {
			if (!isValid(columnIndex[row], selection, values, valid))
				return ChartRenderer.getSecondaryColor(2);
			try {
				int actualIndex;
				if (selection.index == -1)
					actualIndex = values.length - 1;
				else
					actualIndex = selection.index;
				double diff = values[actualIndex][columnIndex[row]];
				if (diff > 0)
					return ChartRenderer.getSecondaryColor(0);
				else if (diff < 0)
					return ChartRenderer.getSecondaryColor(1);
				else
					return ChartRenderer.getSecondaryColor(2);
			} catch (Exception ex) {
			}
			return ChartRenderer.getSecondaryColor(2);
		} else {
			return super.getColor(row, selection);
		}
	}
}
