/*
 * Plots two series from a ChartDataTable as two lines on one shared vertical scale, with a cursor
 * line at the selected row. setData or updateData parse columns 0 and 1 into values and valid.
 * computeRange finds the lowest and highest valid value of either column among the visible rows,
 * and drawChart scales both lines with that one range. Each column has two label patterns, in
 * labelFormats and alternateFormats, which differ only in their suffix.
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

public class BullishIOIndicator extends AbstractIndicator {

	/**
	 * 指標名字
	 */
	public static String bullishIoName = properties.getProperty("BullishIO");

	/**
	 * 第一欄買賣超Label
	 */
	public static String bullishIoLabel1 = properties.getProperty("BullishIOLabel1");

	/**
	 * 第二欄買賣超Label
	 */
	public static String bullishIoLabel2 = properties.getProperty("BullishIOLabel2");
	/**
	 * Last table given to setData or updateData; null makes computeRange, drawOverlay and
	 * drawChart skip the data.
	 */
	private ChartDataTable dataTable = null;
	/**
	 * Largest value seen across both columns while parsing; it starts at 0, so it is never
	 * negative.
	 */
	private double maxValue = 0;

	/**
	 * 游標線的畫筆
	 */
	private Paint markerPaint = new Paint();

	/**
	 * Column數
	 */
	private int columnCount = 2;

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
	
	public BullishIOIndicator() {
		// "0.###" prints up to three decimals and drops trailing zeros, so 12.5 prints as 12.5 and
		// 3.14159 prints as 3.142.
		valueFormat = new DecimalFormat("0.###");
		// The patterns follow the column order, so entry 0 labels column 0 and entry 1 labels
		// column 1.
		labelFormats = new String[] { bullishIoLabel1 + ":%s" + pageLabel, bullishIoLabel2 + ":%s" + pageLabel };
		// The second set appends the text of the HUNDMILLION property instead of pageLabel.
		alternateFormats = new String[] { bullishIoLabel1 + ":%s" + properties.getProperty("HUNDMILLION"), bullishIoLabel2 + ":%s" + properties.getProperty("HUNDMILLION") };

	}

	/**
	 * 設定長條寬度
	 */
	@Override
	public void setLineWidth(int n) {
		// Stored as scaleLines for the grid and the value labels.
		scaleLines = n;
	}

	/**
	 * 先設定好ChartData
	 */
	@Override
	public void updateData(ChartData cd, int offset) {
		// Data of any other type is ignored, and the offset argument is not read.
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
					try {
						values[i][j] = Double.valueOf(dataTable.getValue(i, j));
						valid[i][j] = true;

						// maxValue takes both columns into account.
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
				// rStart is kept between 0 and dataCount - 2. With a single row it is 0.
				int rStart = Math.max(0, Math.min(dataCount - 2, chartSelection.anchor));
				// Example: anchor 0, width 200 and step 4 give 0 + 50 + 1 = 51, which 30 rows
				// clamp to 29.
				int rFinish = Math.min(dataCount - 1, chartSelection.anchor + (chartArea.width / chartSelection.step) + 1);

				// Extreme sentinels make the first valid value replace each bound.
				point.x = Long.MIN_VALUE;
				point.y = Long.MAX_VALUE;

				// Both columns are scanned over rStart through rFinish inclusive, so the two lines
				// share one scale.
				for (int i = rStart; i <= rFinish; i++) {
					for (int j = 0; j < 2; j++) {
						if (valid[i][j]) {
							if (point.x < values[i][j]) {
								point.x = values[i][j];
							}
						}

						if (valid[i][j]) {
							if (point.y > values[i][j]) {
								// A last row whose columns are both 0 does not lower the minimum.
								// Example: if earlier rows have a minimum of 5 and the last row is
								// (0, 0), the floor stays at 5 instead of 0.
								if (!(i == dataCount - 1 && values[i][0] == 0 && values[i][1] == 0)) {
									point.y = values[i][j];
								}
							}
						}
					}
				}

				// The y fallback must run before the x fallback, so that when no cell is valid the
				// range becomes 0..1.
				if (point.y == Long.MAX_VALUE) {
					point.y = 0;
				}

				if (point.x == Long.MIN_VALUE) {
					point.x = point.y + 1;
				}
			}
		} catch (Exception e) {
			// Any exception, such as integer division when step is 0, falls back to a 0..1 range.
			point.y = 0;
			point.x = 1;
		}
	}

	/**
	 * 繪出介面的Label
	 */
	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea, ChartSelection chartSelection, ChartPoint point) {
		if (dataTable != null) {
			// Labels use valueFormat, which the constructor set to "0.###".
			ChartRenderer.drawValueLabelsDefault(canvas, chartArea, chartSelection, point, index, scaleLines, valueFormat);
		}
	}

	/**
	 * 繪出內容
	 */
	@Override
	public void drawChart(Canvas canvas, ChartArea chartArea, ChartSelection chartSelection, ChartPoint point) {
		// The grid is drawn even when there is no data.
		ChartRenderer.drawHorizontalGrid(canvas, chartArea, scaleLines);

		if (dataTable != null && dataCount > 0 && values != null && valid != null) {
			markerPaint.reset();

			// Column 0 uses theme colour 0 and column 1 uses theme colour 1, and both use the same
			// point range.
			ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), chartArea.width, chartArea.height, chartSelection, point, values, 0, valid);
			ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(1), chartArea.width, chartArea.height, chartSelection, point, values, 1, valid);

			int x = dataCount - 1;
			x = chartSelection.step * 2 * (x - chartSelection.anchor) + chartSelection.step - 1;

			if (chartSelection.index != -1) {
				// Halving puts the line mid-row. Example: step 4, index 12 and anchor 2 give (80 +
				// 3) / 2 = 41.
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
		// Clearing dataTable and dataCount makes the range and drawing code skip the data.
		if (cd == null) {
			dataTable = null;
			maxValue = 0;
			dataCount = 0;
			values = null;
		} else if (cd instanceof ChartDataTable) {
			ChartDataTable chartData = (ChartDataTable) cd;
			int rowCount = chartData.getRowCount();
			// The arrays are built in locals and assigned to the fields together after parsing
			// ends.
			double[][] values = new double[rowCount][columnCount];
			boolean[][] valid = new boolean[rowCount][columnCount];
			double maxValue = 0;

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					try {
						values[i][j] = Double.valueOf(chartData.getValue(i, j));
						valid[i][j] = true;
					} catch (Exception e) {
						values[i][j] = 0;
						valid[i][j] = false;
					}
					// Both columns feed maxValue, and a cell that fails to parse counts as 0.
					try {
						if (maxValue < values[i][j]) {
							maxValue = values[i][j];
						}
					} catch (Exception e) {
						e.printStackTrace();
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
		return bullishIoName;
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
		// An invalid cell reports trend 0; otherwise trendForRow decides from the same column.
		if (!isValid(column, chartSelection, values, valid)) { return 0; }

		return trendForRow(column, chartSelection, values);
	}

	/**
	 * 回傳該Column資料
	 */
	@Override
	public String formatValue(int column, ChartSelection chartSelection) {
		// An invalid cell gets the empty placeholder text for its column.
		if (!isValid(column, chartSelection, values, valid)) { return formatEmpty(column); }

		return formatValueText(column, chartSelection, values);
	}

	@Override
	public void setParams(IndicatorParams params) {
	}

	@Override
	public IndicatorParams getParams() {
		// There are no parameters, so getParams and createDefaultParams return null.
		return null;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
}
