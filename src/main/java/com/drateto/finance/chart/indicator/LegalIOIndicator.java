/*
 * Draws column 1 of a ChartDataTable as bars centred on zero and column 0 as a line over them,
 * each on its own vertical range, plus a cursor line. setData or updateData parse both columns
 * into values and valid and keep the row count in the inherited offset field. computeRange writes
 * the range of column 0 into point and the range of column 1 into extrems, and drawChart hands
 * each range to its own renderer call. Label rows map to columns through seriesIndex, so label 0
 * shows column 1, label 1 shows column 0, and label 0 is coloured by the sign of its value.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;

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

public class LegalIOIndicator extends AbstractIndicator {

	/**
	 * 法人買賣超
	 */
	public static String legalIoName = properties.getProperty("LegalIO");
	/**
	 * Main的Label
	 */
	public static String legalIoLabel1 = properties.getProperty("LegalIOLabel1");
	/**
	 * 法人的Label
	 */
	public static String legalIoLabel2 = properties.getProperty("LegalIOLabel2");
	/**
	 * Last table given to setData or updateData; null makes computeRange, drawOverlay and
	 * drawChart skip the data.
	 */
	private ChartDataTable dataTable = null;
	/**
	 * Largest value seen while parsing; it starts at 0, so it is never negative.
	 */
	private double maxValue = 0;
	/**
	 * extrems the min and max values of the display range
	 */
	private ChartPoint extrems;


	//==========參數=========

	/**
	 * 線寬
	 */
	private int scaleLines = 4;
	//==========參數結束=========

	/**
	 * Column數
	 */
	private int columnCount;

	/**
	 * 資料
	 */
	private double[][] values;

	/**
	 * 該行該列是否有效
	 */
	private boolean[][] valid;

	/**
	 * 指定要顯示的欄位
	 */
	int[] seriesIndex = new int[] { 1, 0 };


	public LegalIOIndicator() {
		// A single extrems object is created here and overwritten by each computeRange call.
		extrems = new ChartPoint();

		valueFormat = new DecimalFormat("0.###");
		labelFormats = new String[] { legalIoLabel1 + ":%s" + pageLabel, legalIoLabel2 + ":%s" + pageLabel };
		alternateFormats = new String[] { legalIoLabel1 + ":%s" + properties.getProperty("HUNDMILLION"), legalIoLabel2 + ":%s" + properties.getProperty("HUNDMILLION") };

		// columnCount comes from the number of label patterns, which is 2, so this line must stay
		// after labelFormats is assigned.
		columnCount = labelFormats.length;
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
		// Data of any other type is ignored. The row count goes into the inherited offset field,
		// and the offset argument is not read.
		if (cd instanceof ChartDataTable) {
			dataTable = (ChartDataTable) cd;
			maxValue = 0;
			this.offset = dataTable.getRowCount();
			values = new double[this.offset][columnCount];
			// New arrays are made on each call, so a cell that fails to parse keeps the default 0
			// and is marked invalid.
			valid = new boolean[this.offset][columnCount];
			for (int i = 0; i < this.offset; i++) {
				for (int j = 0; j < columnCount; j++) {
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
			if (dataTable != null && offset > 0) {
				int rStart = Math.max(0, Math.min(offset - 2, chartSelection.anchor));
				// Example: anchor 5, width 120 and step 3 give 5 + 40 + 1 = 46, which 30 rows
				// clamp to 29, while rStart stays at 5.
				int rFinish = Math.min(offset - 1, chartSelection.anchor + (chartArea.width / chartSelection.step) + 1);

				point.x = values[rStart][0];
				// Sentinels let the first valid value in column 0 replace each bound of point.
				point.x = Long.MIN_VALUE;
				point.y = Long.MAX_VALUE;
				// extrems starts at 0 rather than at sentinels, so the bar range always includes
				// zero. Values 3, -7 and 5 give -7..5, while 2 and 4 give 0..4.
				extrems.x = 0;
				extrems.y = 0;

				for (int i = rStart; i <= rFinish; i++) {
					if (valid[i][0]) {
						if (point.x < values[i][0]) {
							point.x = values[i][0];
						}
					}

					if (valid[i][0]) {
						if (point.y > values[i][0]) {
							// A last row whose two columns are both 0 does not lower the line's
							// minimum.
							if (!(i == offset - 1 && values[i][0] == 0 && values[i][1] == 0)) {
								point.y = values[i][0];
							}
						}
					}

					if (valid[i][1]) {
						if (extrems.x < values[i][1]) {
							extrems.x = values[i][1];
						}
					}

					if (valid[i][1]) {
						if (extrems.y > values[i][1]) {
							// The same last-row rule applies to the bar range.
							if (!(i == offset - 1 && values[i][0] == 0 && values[i][1] == 0)) {
								extrems.y = values[i][1];
							}
						}
					}
				}

				// Only point needs fallbacks, because extrems already starts at 0..0. The y
				// fallback runs first, so that with no valid cell x becomes 1.
				if (point.y == Long.MAX_VALUE) {
					point.y = 0;
				}

				if (point.x == Long.MIN_VALUE) {
					point.x = point.y + 1;
				}

			}
		} catch (Exception e) {
			// On an exception point becomes 0..1, while extrems keeps whatever the loop had
			// written before the failure.
			point.y = 0;
			point.x = 1;
		}
	}

	/**
	 * 繪出Label(輸入位置會在選擇點)
	 */
	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea, ChartSelection chartSelection, ChartPoint point) {
		if (dataTable != null) {
			// Labels use drawValueLabels with the "0.###" format set in the constructor.
			ChartRenderer.drawValueLabels(canvas, chartArea, chartSelection, point, index, scaleLines, valueFormat);
		}
	}

	/**
	 * 繪出內容
	 */
	@Override
	public void drawChart(Canvas canvas, ChartArea chartArea, ChartSelection chartSelection, ChartPoint point) {
		ChartRenderer.drawHorizontalGrid(canvas, chartArea, scaleLines);

		if (dataTable != null && offset > 0 && values != null && valid != null) {
			// The inherited paint is reset so that old settings do not carry into the cursor line.
			paint.reset();

			// Bars come from column 1 scaled by extrems, and the line comes from column 0 in theme
			// colour 1, scaled by point.
			ChartRenderer.drawCenteredSignedBars(canvas, chartArea.width, chartArea.height, chartSelection, extrems, values, valid, 1);
			ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(1), chartArea.width, chartArea.height, chartSelection, point, values, 0,
					valid);

			int x = offset - 1;
			x = chartSelection.step * 2 * (x - chartSelection.anchor) + chartSelection.step - 1;

			if (chartSelection.index != -1) {
				// Halving puts the line mid-row. Example: step 3, index 9 and anchor 5 give (24 +
				// 2) / 2 = 13.
				x = chartSelection.step * 2 * (chartSelection.index - chartSelection.anchor) + chartSelection.step - 1;
				x /= 2;
				paint.setColor(ChartColors.getCursorColor());
				paint.setStrokeWidth(ChartRenderer.markerLineWidth);
				canvas.drawLine(x, 0, x, chartArea.height, paint);
			}
		}
	}

	/**
	 * 重新題換資料
	 */
	@Override
	public void setData(ChartData cd) {
		// Clearing dataTable and offset makes the range and drawing code skip the data.
		if (cd == null) {
			dataTable = null;
			maxValue = 0;
			offset = 0;
			values = null;
		} else if (cd instanceof ChartDataTable) {
			ChartDataTable chartData = (ChartDataTable) cd;
			int rowCount = chartData.getRowCount();
			// The arrays are built in locals and assigned to the fields together once parsing
			// finishes.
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
					// Only column 0 feeds maxValue, and a cell that fails to parse counts as 0.
					if (j == 0 && maxValue < values[i][j]) {
						maxValue = values[i][j];
					}
				}
			}

			this.dataTable = chartData;
			this.maxValue = maxValue;
			this.offset = rowCount;
			this.values = values;
			this.valid = valid;

		}
	}

	/**
	 * 指標名字
	 */
	@Override
	public String getName() {
		return legalIoName;
	}

	/**
	 * Label的顏色
	 */
	@Override
	public int getColor(int column, ChartSelection chartSelection) {
		int precision = 0;
		// Label 0 shows column 1 through seriesIndex, and its colour follows that value's sign.
		// Example: -3.5 picks secondary colour 1, a positive value picks 0 and zero picks 2.
		if (column == 0) {
			// An invalid cell gets secondary colour 2, the same colour as a zero value.
			if (!isValid(seriesIndex[column], chartSelection, values, valid)) { return ChartRenderer.getSecondaryColor(2); }

			try {
				int index = chartSelection.index;
				if (index == -1) { // 還沒選擇時的預設位置, 會顯示最後一筆資料
					index = values.length - 1;
				}
				double d = values[index][seriesIndex[column]];
				if (d > 0) {
					precision = ChartRenderer.getSecondaryColor(0);
				} else if (d < 0) {
					precision = ChartRenderer.getSecondaryColor(1);
				} else {
					precision = ChartRenderer.getSecondaryColor(2);
				}
			} catch (Exception e) {
				// Any exception, such as a selected index outside values, also falls back to
				// secondary colour 2.
				precision = ChartRenderer.getSecondaryColor(2);
			}
		} else {
			// Label 1 keeps the base class colouring.
			precision = super.getColor(column, chartSelection);
		}

		return precision;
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
	public int getTrend(int row, ChartSelection chartSelection) {
		// The label row is mapped to its column first, so row 0 reports the trend of column 1.
		if (!isValid(seriesIndex[row], chartSelection, values, valid)) { return 0; }

		return trendForRow(seriesIndex[row], chartSelection, values);
	}

	/**
	 * 回傳該Column資料
	 */
	@Override
	public String formatValue(int row, ChartSelection chartSelection) {
		// The empty placeholder is also looked up by the mapped column.
		if (!isValid(seriesIndex[row], chartSelection, values, valid)) { return formatEmpty(seriesIndex[row]); }

		return formatValueText(seriesIndex[row], chartSelection, values);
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
