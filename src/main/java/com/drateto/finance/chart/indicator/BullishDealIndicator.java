/*
 * Shows one signed series as bars centred on a zero line, with a vertical cursor line at the
 * selected row. setData or updateData first parses column 0 of a ChartDataTable into the values
 * and valid arrays. computeRange then turns the rows in view into a symmetric range, and drawChart
 * and drawOverlay pass that range to ChartRenderer. While dataTable is null, drawChart draws only
 * the grid and drawOverlay draws nothing.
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
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

import java.text.DecimalFormat;

public class BullishDealIndicator extends AbstractIndicator {

	/**
	 * 指標名字
	 */
	public static String bullishDealName = properties.getProperty("BullishDeal");
	/**
	 * 買賣超Label
	 */
	public static String bullishDealLabel1 = properties.getProperty("BullishDealLabel1");

	/**
	 * Last table given to setData or updateData; null means there is no data, and computeRange,
	 * drawOverlay and drawChart test it before reading values.
	 */
	private ChartDataTable dataTable = null;
	/**
	 * Largest column-0 value seen while parsing; it starts at 0, so it is never negative.
	 */
	private double maxValue = 0;

	/**
	 * 游標線的畫筆
	 */
	private Paint markerPaint = new Paint();

	/**
	 * Column數
	 */
	private int columnCount = 1;

	/**
	 * 資料最大個數
	 */
	private int dataCount;

	/**
	 * 資料
	 */
	private double[][] values;

	/**
	 * 該行該列是否有效
	 */
	private boolean[][] valid;
	//==========參數=========

	/**
	 * Line Width
	 */
	private int scaleLines = 4;
	//==========參數結束=========

	/**
	 * 數值格式
	 */
	private DecimalFormat formatter = new DecimalFormat("0.00");

	public BullishDealIndicator() {
		// One label pattern per column, and the %s placeholder takes the formatted value.
		labelFormats = new String[] { bullishDealLabel1 + ":%s" };
	}

	/**
	 * 設定長條寬度
	 */
	@Override
	public void setLineWidth(int n) {
		// Stored as scaleLines, which drawChart passes to drawHorizontalGrid and drawOverlay
		// passes to drawValueLabelsDefault.
		scaleLines = n;
	}

	/**
	 * 先設定好ChartData
	 */
	@Override
	public void updateData(ChartData cd, int offset) {
		// Data of any other type is ignored and the previous arrays stay in place; the offset
		// argument is not read.
		if (cd instanceof ChartDataTable) {
			dataTable = (ChartDataTable) cd;
			maxValue = 0;
			dataCount = dataTable.getRowCount();
			// New arrays are made on each call, so a cell that fails to parse keeps the default 0
			// and is marked invalid.
			values = new double[dataCount][columnCount];
			valid = new boolean[dataCount][columnCount];

			for (int i = 0; i < dataCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					// Exceptions are caught per cell, so one bad cell does not stop the other rows
					// from loading.
					try {
						values[i][j] = Double.valueOf(dataTable.getValue(i, j));
						valid[i][j] = true;

						if (maxValue < values[i][j]) {
							maxValue = values[i][j];
						}
					} catch (Exception e) {
						e.printStackTrace();
						valid[i][j] = false;
					}
				}
			}
		}
	}

	/**
	 * 計算顯示範圍的最大值(x)與最小值(y)
	 */
	@Override
	public void computeRange(ChartArea chartArea, ChartArea chartData, ChartSelection chartSelection, ChartPoint point) {
		try {
			if (dataTable != null && dataCount > 0) {
				// rStart is kept between 0 and dataCount - 2. Example: dataCount 50 and anchor 60
				// give 48. With a single row it is 0.
				int rStart = Math.max(0, Math.min(dataCount - 2, chartSelection.anchor));
				// Last visible row, one past the width in steps, clamped to the final row.
				// Example: anchor 10, width 300 and step 6 give 10 + 50 + 1 = 61, which 50 rows
				// clamp to 49.
				int rFinish = Math.min(dataCount - 1, chartSelection.anchor + (chartArea.width / chartSelection.step) + 1);

				// The magnitude at rStart seeds the maximum before the loop compares the other
				// rows.
				point.x = Math.abs(values[rStart][0]);

				// The pre-increment means the loop checks rows anchor + 1 through rFinish. With
				// the example above, that is rows 11 to 49.
				for (int i = chartSelection.anchor; (++i) <= rFinish;) {
					if (valid[i][0] && point.x < Math.abs(values[i][0])) {
						point.x = Math.abs(values[i][0]);
					}
				}

				// The range is symmetric, so a largest magnitude of 120 gives -120..120 and zero sits
				// mid-height for the signed bars.
				point.y = point.x * -1;
			}
		} catch (Exception e) {
			// Any exception, such as ArithmeticException from integer division when step is 0,
			// falls back to a 0..1 range.
			point.y = 0;
			point.x = 1;
		}
	}

	/**
	 * 繪出資訊與最大值、最小值
	 */
	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea, ChartSelection chartSelection, ChartPoint point) {
		if (dataTable != null) {
			// Value labels use the 0.00 formatter, so they show two decimals.
			ChartRenderer.drawValueLabelsDefault(canvas, chartArea, chartSelection, point, index, scaleLines, formatter);
		}
	}

	/**
	 * 繪出內容
	 */
	@Override
	public void drawChart(Canvas canvas, ChartArea chartArea, ChartSelection chartSelection, ChartPoint point) {
		// The grid is drawn before the data checks, so it appears even when there is no data.
		ChartRenderer.drawHorizontalGrid(canvas, chartArea, scaleLines);

		if (dataTable != null && dataCount > 0 && values != null && valid != null) {
			markerPaint.reset();

			// Column 0 is drawn as bars scaled by the range that computeRange wrote into point.
			ChartRenderer.drawCenteredSignedBars(canvas, chartArea.width, chartArea.height, chartSelection, point, values, valid, 0);

			int x = dataCount - 1;
			x = chartSelection.step * 2 * (x - chartSelection.anchor) + chartSelection.step - 1;

			// An index of -1 means nothing is selected, and then no cursor line is drawn.
			if (chartSelection.index != -1) {
				// Each row is step pixels wide, so the halved value lands mid-row. Example: step
				// 6, index 15 and anchor 10 give (60 + 5) / 2 = 32.
				x = chartSelection.step * 2 * (chartSelection.index - chartSelection.anchor) + chartSelection.step - 1;
				x /= 2;
				markerPaint.setColor(ChartColors.getCursorColor());
				markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
				canvas.drawLine(x, 0, x, chartArea.height, markerPaint);
			}
		}
	}

	/**
	 * 重新題換資料
	 */
	@Override
	public void setData(ChartData cd) {
		// Clearing dataTable and dataCount makes computeRange, drawChart and drawOverlay skip the
		// data.
		if (cd == null) {
			dataTable = null;
			maxValue = 0;
			dataCount = 0;
			values = null;
		} else if (cd instanceof ChartDataTable) {
			ChartDataTable chartData = (ChartDataTable) cd;
			int rowCount = chartData.getRowCount();
			// The arrays are built in locals and assigned to the fields only after the whole table
			// has been parsed.
			double[][] values = new double[rowCount][columnCount];
			boolean[][] valid = new boolean[rowCount][columnCount];
			double maxValue = 0;

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					try {
						values[i][j] = Double.valueOf(chartData.getValue(i, j));
						valid[i][j] = true;
					} catch (Exception e) {
						// A cell that fails to parse is stored as 0, so it still counts toward
						// maxValue as zero.
						values[i][j] = 0;
						valid[i][j] = false;
					}
					// Only column 0 feeds maxValue.
					if (j == 0 && maxValue < values[i][j]) {
						maxValue = values[i][j];
					}
				}
			}

			this.dataTable = chartData;
			this.maxValue = maxValue;
			this.dataCount = rowCount;
			this.values = values;
			this.valid = valid;
		}
	}

	/**
	 * 指標名字
	 */
	@Override
	public String getName() {
		return bullishDealName;
	}

	/**
	 * 取得數量
	 */
	@Override
	public int getFormatCount() {
		return columnCount;
	}

	/**
	 * 判斷是向上還是向下
	 */
	@Override
	public int getTrend(int column, ChartSelection chartSelection) {
		// An invalid cell reports trend 0; otherwise trendForRow decides from values for the same
		// column and selection.
		if (!isValid(column, chartSelection, values, valid)) {
			return 0;
		}

		return trendForRow(column, chartSelection, values);
	}

	/**
	 * 回傳該Column資料
	 */
	@Override
	public String formatValue(int column, ChartSelection chartSelection) {
		// An invalid cell gets the empty placeholder text for that column instead of a number.
		if (!isValid(column, chartSelection, values, valid)) {
			return formatEmpty(column);
		}
		return formatValueText(column, chartSelection, values);
	}

	@Override
	public void setParams(IndicatorParams params) {
	}

	@Override
	public IndicatorParams getParams() {
		// This indicator has no parameters, so getParams and createDefaultParams both return null.
		return null;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
}
