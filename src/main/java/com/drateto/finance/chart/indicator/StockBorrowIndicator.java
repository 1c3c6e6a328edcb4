/*
 * Turns four columns per row of a ChartDataTable into doubles with validity flags and draws two
 * series from them on separate scales. computeRange fills both the passed-in range and barRange
 * from the rows in the visible window, so it has to run before drawChart for the bars to match
 * that window. drawOverlay labels the selected column-1 value, formatted through PriceFormatter
 * with the stock's market type when a stock is set. formatValue fills the three labelFormats
 * templates from the selected row, or from the last row when nothing is selected.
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
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Reads four columns. Column 0 is drawn as bars scaled by barRange, and column 1 as a line scaled
 * by the range passed in. Only three labels are formatted.
 */
public class StockBorrowIndicator extends AbstractIndicator {
	private ChartDataTable data;
	private double maxValue;
	public static String stockBorrowKey = properties.getProperty("StockBorrow");
	public static String borrowLabel1 = properties.getProperty("StockBorrow1");
	public static String borrowLabel2 = properties.getProperty("StockBorrow2");
	public static String borrowLabel3 = properties.getProperty("StockBorrow3");

	private Paint paint = new Paint();

	private double[][] values;
	private boolean[][] valid;
	private int rowCount;
	private int lineWidth = 3;
	/**
	 * Upper bound in x and lower bound in y for column 0, replaced by a new object on each
	 * computeRange call.
	 */
	private ChartPoint barRange;
	
	public StockBorrowIndicator(){
		this.data = null;
		this.maxValue = 0.0D;
		this.rowCount = 0;
		this.barRange = new ChartPoint();
		this.valueFormat = new DecimalFormat("0.##");
		super.labelFormats = new String[] { 
				"<font color='#f2f2f2'>"+borrowLabel1+":</font><font color='#0C8BCF'>%s張</font>",
				"<font color='#f2f2f2'>"+borrowLabel2+":</font><font color='#FFF500'>%s張</font>",
				"<font color='#f2f2f2'>"+borrowLabel3+":</font><font color='#B900FF'>%s億</font>" };
	}
	
	@Override
	public void setLineWidth (int width){
		this.lineWidth = width;
	}

	@Override
	public void updateData(ChartData data, int period) {
		if ((data instanceof ChartDataTable)) {
			this.data = ((ChartDataTable)data);
			this.maxValue = 0.0D;
			this.rowCount = this.data.getRowCount();
			this.values = new double[this.rowCount][4];
			this.valid = new boolean[this.rowCount][4];
			for (int i = 0; i < this.rowCount; i++)
				for (int j = 0; j < 4; j++) {
					try {
						// When parsing fails the cell keeps the array default of 0.0 and the stack
						// trace is printed; maxValue only sees column-0 values that parsed.
						this.values[i][j] = Double.parseDouble(this.data.getValue(i, j));
						this.valid[i][j] = true;
						if ((j == 0) && 
								(this.maxValue < this.values[i][j]))
							this.maxValue = this.values[i][j];
					} catch (Exception e) {
						e.printStackTrace();
						this.valid[i][j] = false;
					}
				}
		}
	}

	@Override
	public void computeRange(ChartArea area, ChartArea areaHint,
			ChartSelection selection, ChartPoint range) {
		try {
			// Unlike the catch path, this return leaves range exactly as the caller passed it.
			if ((this.data == null) || (this.rowCount <= 0))
				return;
			int min = Math.max(0, Math.min(this.rowCount - 2, selection.anchor));
			int max = Math.min(this.rowCount - 1, 
					selection.anchor + area.width / selection.step + 1);
			// Sentinels for a running max and min; if no valid cell replaces them, the checks
			// after the loop catch it.
			range.x = Long.MIN_VALUE;
			range.y = Long.MAX_VALUE;
			this.barRange = new ChartPoint();

			while (min <= max)	{
				if (valid[min][1]) {
					if (range.x < values[min][1]) {
						range.x = values[min][1];
					}
				}
				if (valid[min][1]) {
					//最後一筆若為 0 則不列入最小值
					if (range.y > values[min][1]) {
						// A zero in the final row is kept out of the minimum: a window of 3, 5, 0
						// ending on the last row gives a minimum of 3.
						if (!((min == rowCount - 1)
								&& values[min][1] == 0 && values[min][1] == 0))
							range.y = values[min][1];
					}
				}
				if (valid[min][0]) {
					// barRange is reset above, so its bounds cover only the current window.
					if (barRange.x < values[min][0]) {
						barRange.x = values[min][0];
					}
				}
				if (valid[min][0]) {
					if (barRange.y > values[min][0]) {
						if (!((min == rowCount - 1)
								&& values[min][0] == 0 && values[min][0] == 0))
							barRange.y = values[min][0];
					}
				}
				min++;
			}
			// A flat window, say every value 5, would have no span, so the lower bound drops to 0,
			// giving 0..5.
			if (range.x == range.y) {
				range.y = 0;
			}
			// When no valid cell was found, both sentinels survive and the range becomes 0..1.
			if (range.y == Long.MAX_VALUE) {
				range.y = 0;
			}
			if (range.x == Long.MIN_VALUE) {
				range.x = range.y + 1;
			}
		} catch (Exception e) {
			// On any failure, such as a step of 0, the line scale falls back to 0..1.
			range.y = 0.0D;
			range.x = 1.0D;
		}
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		ChartRenderer.drawHorizontalGrid(canvas, area, this.lineWidth);

		if ((this.data == null) || (this.rowCount <= 0) || (this.values == null) || (this.valid == null)) {
			return;
		}
		this.paint.reset();
		// The column-0 bars use their own barRange, so they are scaled independently of the column-1
		// line.
		ChartRenderer.drawBarsWithColor(canvas, area.width, area.height, selection, barRange, values, valid, 0,
				-15954993
				);

		//使用 ChartRenderer 繪圖
		ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height, selection, range, values, 1, valid);

		int rr = this.rowCount - 1;
		int anchor = selection.anchor;
		int step = selection.step;
		int xr = (step * 2 * (rr - anchor) + step - 1) / 2;
		if (selection.index != -1) {
			// Same slot-centre formula as the bars: step 10 and index two past the anchor give (40
			// + 9) / 2 = 24.
			int mx = (step * 2 * (selection.index - anchor) + step - 1) / 2;
			this.paint.setColor(ChartColors.getCursorColor());
			this.paint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(mx, 0.0F, mx, area.height, this.paint);
			//選取值的水平線
			if (valid[selection.index][1]) {
				int height = area.height;
				// range.y maps to the bottom edge and range.x to the top, so the line matches the
				// segmented line drawn above.
				int y = (int) (height - (values[selection.index][1] - range.y) * height / (range.x - range.y));
				canvas.drawLine(0.0F, y, area.width, y, this.paint);
			}
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		if (this.data == null) {
			return;
		}
		int col = 1;
		// Value labels are drawn for column 1, the same column as the line.
		ChartRenderer.drawValueLabels(canvas, area, selection, range, this.index ,col, valueFormat);
		Paint paint = new Paint();
		float fontsize = this.index;
		paint.setTextSize(fontsize);
		try {
			if (rowCount <= 0) {
				return;
			}
			if ( !isValid(col, selection, values, valid) ) {
				return;
			}
			if (selection.index != -1) {
				int x = 0;
				int y = 0;
				String value = null;
				String text;
				Rect targetRect = new Rect(0, 0, area.width, area.height);
				// The raw cell is parsed as a long, so text with a decimal point throws, is caught
				// below, and no label is drawn.
				long volValue = (long)Long.parseLong(data.getValue(selection.index,1));
				BigDecimal b = new BigDecimal(volValue);
				STKItem mSTKItem;
				mSTKItem = this.stock;
				String Last = null;
				String LastString = null;
				// With no stock set, a null market type goes to PriceFormatter.
				if (mSTKItem != null) {
					Last = mSTKItem.marketType;
				}
				String volume = String.valueOf(String.valueOf(b));
				LastString = PriceFormatter.formatVolume(Last, volume);
				// A "--" result from the formatter is shown as 0.
				if(LastString.equals("--"))
					LastString = "0";
				text = LastString;

				// Same mapping as in drawChart, so the label sits at the height of the horizontal
				// cursor line.
				y = (int)(area.height -(volValue - range.y) * area.height / (range.x - range.y));

				ChartText.drawTextInternal(canvas, paint, 4, Color.BLACK, ChartColors.getCursorColor(), text,
						2, area.width, x, y, getBounds(area), null, ChartText.defaultAlign, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return stockBorrowKey;
	}

	@Override
	public void setData(ChartData data) {
		if (data == null) {
			// A null table sets rowCount to 0, which makes the draw and range methods return
			// early; a non-null object that is not a ChartDataTable changes nothing.
			this.data = null;
			this.maxValue = 0.0D;
			this.rowCount = 0;
			this.values = ((double[][])null);
		} else if ((data instanceof ChartDataTable)) {
			ChartDataTable dt = (ChartDataTable)data;
			int count = dt.getRowCount();
			double maxValue = 0.0D;
			// Built in locals and assigned together after the loop, so the fields never mix two
			// tables.
			double[][] values = new double[count][4];
			boolean[][] valid = new boolean[count][4];
			for (int i = 0; i < count; i++)
				for (int j = 0; j < 4; j++) {
					try {
						values[i][j] = Double.parseDouble(dt.getValue(i, j));
						valid[i][j] = true;
					} catch (Exception e) {
						values[i][j] = 0.0D;
						valid[i][j] = false;
					}
					if ((j == 0) && 
							(maxValue < values[i][j]))
						maxValue = values[i][j];
				}
			this.data = dt;
			this.maxValue = maxValue;
			this.rowCount = count;
			this.values = values;
			this.valid = valid;
		}
	}

	@Override
	public String formatValue(int id, ChartSelection selection) {
		String result = null;
		if (!isValid(id, selection, values, valid))	{
			// Cells that fail the inherited isValid check get the inherited empty label for that
			// id.
			result = formatEmpty(id);
		} else {
			try {
				if (this.values == null) {
					result = String.format(labelFormats[id], new Object[] { "--" });
					return result;
				}
				int index = selection.index;
				if (index == -1) {
					// With no selection the label shows the last row.
					index = this.values.length - 1;
				}
				double value = this.values[index][id];

				// The "0.##" pattern keeps at most two decimals, so 1234.567 prints as 1234.57 and
				// 12.0 as 12.
				result = String.format(labelFormats[id], new Object[] { valueFormat.format(value)});
			}
			catch (Exception e) {
				result = String.format(labelFormats[id], new Object[] { "--" });
			}
		}
		return result;
	}

	@Override
	public int getTrend(int id, ChartSelection selection) {
		return 0;
	}

	@Override
	public int getFormatCount() {
		// Matches the three labelFormats templates, so column 3 is parsed but never shown as a
		// label.
		return 3;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}

	@Override
	public IndicatorParams getParams() {
		return null;
	}

	@Override
	public void setParams(IndicatorParams params) {	}

	@Override
	public boolean isHidden(int id) {
		// Returns true for every id.
		return true;
	}
}
