/*
 * Turns the first column of a ChartDataTable into a yellow bar chart with a cursor crosshair and
 * value tag, labelled in 張. setData or updateData parses each cell into the values array, flags
 * each parse result in valid and records the largest value. Until one of them has run with a
 * table, data stays null and the drawing methods draw no data. computeRange sets the vertical
 * range from 0 up to the largest valid value in the visible window, and drawChart and drawOverlay
 * map values to pixels against that range. formatValue builds the HTML label for the cursor row,
 * or for the last row when nothing is selected.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

import java.text.DecimalFormat;

public class DayTradingVolIndicator extends AbstractIndicator {
	/**
	 * Both strings come from the shared properties by key, so they are null if the key is absent.
	 */
	public static String NAME = AbstractIndicator.properties.getProperty("CMDayTradingVol");
	public static String LABEL = AbstractIndicator.properties.getProperty("CMDayTradingVolLabel1");

	private ChartDataTable data = null;
	/**
	 * Largest parsed value; it starts at 0, so all-negative data leaves it at 0.
	 */
	private double maxValue = 0;

	private Paint linePaint = new Paint();
	/**
	 * Only the first table column is read and shown as a single series.
	 */
	private int columns = 1;
	/**
	 * Indexed [row][column]; a cell is only read after its flag in valid is checked.
	 */
	private double[][] values;
	private boolean[][] valid;
	private int rowCount;
	private int textSize = 4;

	public DayTradingVolIndicator() {
		valueFormat = new DecimalFormat("0.###");
		labelFormats = new String[] { LABEL + ":%s" + pageLabel};
	}

	@Override
	public void setLineWidth(int lineWidth) {
		// The width passed in is kept as the size used for the grid and the axis labels.
		textSize = lineWidth;
	}


	@Override
	public void updateData(ChartData data, int targetLen) {
		// Non-table data is ignored and the previous state is kept.
		if (!(data instanceof ChartDataTable)) {
			return;
		}
		this.data = (ChartDataTable) data;
		maxValue = 0;
		rowCount = this.data.getRowCount();
		values = new double[rowCount][columns];
		valid = new boolean[rowCount][columns];
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columns; ++j) {
				try {
					// A cell that is not numeric makes parseDouble throw; the cell then keeps the
					// array default of 0.0 and is marked invalid.
					values[i][j] = Double.parseDouble(this.data.getValue(i, j));
					valid[i][j] = true;
					if (maxValue < values[i][j]) {
						maxValue = values[i][j];
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					valid[i][j] = false;
				}
			}
		}
	}

	@Override
	public String getName() {
		return(NAME);
	}

	@Override
	public int getFormatCount() {
		return(columns);
	}

	@Override
	public String formatValue(int series, ChartSelection selection) {
		if (!isValid(series, selection, values, valid)) {
			return(formatEmpty(series));
		}
		try {
			String result = "<font color='#f2f2f2'>" + LABEL + ":</font>";
			if (values == null) {
				result += "<font color='#FFF500'>--張</font>";
			}
			else {
				// An index of -1 means no cursor, so the last row is shown; with 5 rows that is
				// row 4.
				double value = values[selection.index == -1 ? values.length -1 : selection.index][series];
				result += "<font color='#FFF500'>" + valueFormat.format(value) + "張</font>";
			}
			return(result);
		} catch (Exception ex) {
			String result = "<font color='#f2f2f2'>" + LABEL + ":</font>";
			result += "<font color='#FFF500'>--張</font>";
			return(result);
		}
	}

	@Override
	protected String formatEmpty(int series) {
		String result = "<font color='#f2f2f2'>" + LABEL + ":</font>";
		result += "<font color='#FFF500'>--張</font>";
		return(result);
	}

	@Override
	public void computeRange(ChartArea area, ChartArea fullArea, ChartSelection selection, ChartPoint result) {
		try {
			// With no rows the caller's range is left as it was.
			if (data == null || rowCount <= 0) {
				return;
			}
			// Clamps the anchor into 0..rowCount-2; with one row the inner min gives -1 and the
			// outer max raises it to 0.
			int begin = Math.max(0, Math.min(rowCount - 2, selection.anchor));
			// Last row in view is the anchor plus the number of bar slots that fit, plus one,
			// capped at the final row; width 300, step 10, anchor 20 and 100 rows give min(99, 51)
			// = 51.
			int end = Math.min(rowCount - 1, selection.anchor + area.width / selection.step + 1);
			result.x = values[begin][0];
			// result.x becomes the largest valid value in view and result.y stays 0, so bars grow
			// from a zero baseline.
			for (int i = selection.anchor + 1; i <= end; ++i) {
				if (valid[i][0] && result.x < values[i][0]) {
					result.x = values[i][0];
				}
			}
			result.y = 0;
		} catch (Exception ex) {
			result.y = 0;
			result.x = 1;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint rect) {
		if (data == null) {
			return;
		}
		// 左側數值標籤
		ChartRenderer.drawValueLabelsDefault(canvas, area, selection, rect, index, textSize, valueFormat);

		Paint paint = new Paint();
		paint.setTextSize(index); // 文字大小

		// 選取位置顯示數值
		if (rowCount <= 0 || selection.index == -1) {
			return;
		}
		if (!valid[selection.index][0]) {
			return;
		}
		Rect plotBounds = new Rect(0, 0, area.width, area.height);
		// Maps the value onto the plot, with rect.y the bottom and rect.x the top: height 200,
		// range 0..1000 and value 250 give 200 - 50 = 150.
		int selY1 = (int) (area.height - (values[selection.index][0] - rect.y) * area.height / (rect.x - rect.y));

		ChartText.drawTextInternal(canvas, paint, 4, Color.BLACK, ChartColors.getCursorColor(), valueFormat.format(values[selection.index][0]),
				2, area.width, 0, selY1, getBounds(area), null, ChartText.defaultAlign, false);
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint rect) {
		// 格線
		ChartRenderer.drawHorizontalGrid(canvas, area, textSize);
		
		// 資料線
		if (data == null || rowCount <= 0 || values == null || valid == null) {
			return;
		}
		
		// Clears colour and stroke left from the last frame before the cursor lines set them
		// again.
		linePaint.reset();
		// Bars for column 0 in opaque yellow (ARGB 0xFFFFF000).
		ChartRenderer.drawBarsWithColor(canvas, area.width, area.height, selection, rect, values, valid, 0, 0xFFFFF000);
		int x = (selection.step * 2 * (rowCount - 1 - selection.anchor) + selection.step - 1) / 2;

		// 選取位置垂直線
		if (selection.index == -1) {
			return;
		}
		// Centre of the selected slot, step*(index-anchor) + (step-1)/2: step 9, index 12, anchor
		// 10 give (36 + 8)/2 = 22.
		int selX1 = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
		linePaint.setColor(ChartColors.getCursorColor());
		linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
		canvas.drawLine(selX1, 0, selX1, area.height, linePaint);

		// 選取位置水平線
		if (valid[selection.index][0]) {
			int selY = (int) (area.height - (values[selection.index][0] - rect.y) * area.height / (rect.x - rect.y));
			canvas.drawLine(0, selY, area.width, selY, linePaint);
		}
	}

	@Override
	public void setData(ChartData data) {
		// Clearing values makes drawChart stop after the grid.
		if (data == null) {
			this.data = null;
			maxValue = 0;
			rowCount = 0;
			values = null;
			return;
		}
		
		if (!(data instanceof ChartDataTable)) {
			return;
		}
		
		ChartDataTable tbl = (ChartDataTable) data;
		int len = tbl.getRowCount();
		double maxLen = 0;

		// 輸出值
		double[][] values = new double[len][columns];
		boolean[][] valid = new boolean[len][columns];

		// 計算資料
		for (int i = 0; i < len; ++i) {
			for (int j = 0; j < columns; ++j) {
				try {
					values[i][j] = Double.parseDouble(tbl.getValue(i, j));
					valid[i][j] = true;
				} catch (Exception ex) {
					values[i][j] = 0;
					valid[i][j] = false;
				}
				// The maximum is taken from column 0 only, starting at 0.
				if (j == 0 && maxLen < values[i][j]) {
					maxLen = values[i][j];
				}
			}
		}

		this.data = tbl;
		this.maxValue = maxLen;
		this.rowCount = len;
		this.values = values;
		this.valid = valid;
	}


	@Override
	public IndicatorParams getParams() {
		return(null);
	}

	@Override
	public void setParams(IndicatorParams params) {
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return(null);
	}

	@Override
	public boolean isHidden(int series) {
		// Reported as hidden for every series.
		return(true);
	}

	@Override
	public int getTrend(int series, ChartSelection selection) {
		// No trend is computed; 0 is returned for every series.
		return 0;
	}
}
