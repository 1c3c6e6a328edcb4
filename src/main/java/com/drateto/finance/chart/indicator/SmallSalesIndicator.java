/*
 * Turns column 0 of a ChartDataTable into doubles with per-cell validity flags, then draws them as
 * signed bars centred on zero, with a cursor crosshair and a value label for the selected row.
 * setData or updateData must fill values and valid before the draw methods do anything.
 * computeRange then writes the upper bound into range.x and the lower bound into range.y, and
 * drawChart and drawOverlay map values to pixels with that range. The selected row, or the last
 * row when nothing is selected, also picks the text from formatValue and the colour from getColor.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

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

public class SmallSalesIndicator extends AbstractIndicator{
	private ChartDataTable data;
	private double maxValue;
	public static String displayName = properties.getProperty("SmallSales");
	private Paint paint = new Paint();
	/**
	 * Each cell holds the parsed number, or 0.0 when parsing failed; the matching valid flag tells
	 * a real zero apart from a bad cell.
	 */
	private double[][] values;
	private boolean[][] valid;
	private int rowCount;
	/**
	 * Set to 1 in the constructor, so only column 0 is ever read, and getFormatCount reports one
	 * label.
	 */
	private int columnCount;
	private DecimalFormat formatter;
	private int lineWidth = 4;
	

	public SmallSalesIndicator(){
		this.data = null;
		this.maxValue = 0.0D;
		this.rowCount = 0;
		this.columnCount = 1;
		this.formatter = new DecimalFormat("0");
		
		super.labelFormats = new String[] { "--" };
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
			// updateData writes fresh arrays straight into the fields, replacing whatever the
			// previous table left.
			this.values = new double[this.rowCount][this.columnCount];
			this.valid = new boolean[this.rowCount][this.columnCount];
			for (int i = 0; i < this.rowCount; i++)
				for (int j = 0; j < this.columnCount; j++) {
					try {
						this.values[i][j] = Double.parseDouble(this.data.getValue(i, j));
						this.valid[i][j] = true;
					} catch (Exception e) {
						this.values[i][j] = 0.0D;
						this.valid[i][j] = false;
					}
					// maxValue starts at 0.0, so a table with only negative values leaves it at
					// 0.0.
					if ((j == 0) && 
							(this.maxValue < this.values[i][j]))
						this.maxValue = this.values[i][j];
				}
		}
	}

	@Override
	public void setData(ChartData data) {
		// A null table sets rowCount to 0, which sends computeRange to its fallback and makes
		// drawChart return early; a non-null object that is not a ChartDataTable changes nothing.
		if (data == null) {
			this.data = null;
			this.maxValue = 0.0D;
			this.rowCount = 0;
			this.values = ((double[][])null);
		} else if ((data instanceof ChartDataTable)) {
			ChartDataTable dt = (ChartDataTable)data;
			int count = dt.getRowCount();
			double maxValue = 0.0D;
			// The arrays are built in locals and assigned only after the loop, so the fields move
			// to the new table together.
			double[][] values = new double[count][this.columnCount];
			boolean[][] valid = new boolean[count][this.columnCount];
			for (int i = 0; i < count; i++)
				for (int j = 0; j < this.columnCount; j++) {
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
	public void computeRange(ChartArea area, ChartArea areaHint, ChartSelection selection, ChartPoint range) {
		try {
			// With no rows the axis falls back to -100..100.
			if ((this.data == null) || (this.rowCount <= 0)) {
				range.y = -100.0D;
				range.x = 100.0D;
				return;
			}
			// min is kept between 0 and rowCount - 2. With a single row it is 0.
			int min = Math.max(0, Math.min(this.rowCount - 2, selection.anchor));
			// max is the last row that fits the area: width 300, step 10, anchor 5 and 100 rows
			// give min(99, 5 + 30 + 1) = 36.
			int max = Math.min(this.rowCount - 1, 
					selection.anchor + area.width / selection.step + 1);
			range.x = this.values[min][0];
			range.y = this.values[min][0];
			// Only valid cells widen the bounds, with range.x tracking the largest value and
			// range.y the smallest.
			for (int i = selection.anchor + 1; i <= max; i++) {
				if (this.valid[i][0]) {
					range.x = Math.max(this.values[i][0], range.x);
					range.y = Math.min(this.values[i][0], range.y);
				}
			}
			// A window of zeros would give a zero span, so the default -100..100 is used instead.
			if ((range.x == 0.0D) && (range.y == 0.0D)) {
				range.y = -100.0D;
				range.x = 100.0D;
				return;
			}
			// 上下對稱於 0
			if (Math.abs(range.y) > Math.abs(range.x)) {
				range.x = Math.abs(range.y);
				range.y = (Math.abs(range.x) * -1.0D);
				return;
			}
			range.y = (Math.abs(range.x) * -1.0D);
			range.x = Math.abs(range.x);
		} catch (Exception e) {
			range.y = -100.0D;
			range.x = 100.0D;
		}
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		// The grid is drawn before the data check, so it shows even when there is nothing to plot.
		ChartRenderer.drawHorizontalGrid(canvas, area, this.lineWidth);
		if ((this.data == null) || (this.rowCount <= 0) || (this.values == null) || (this.valid == null)) {
			return;
		}
		this.paint.reset();
		//使用 ChartRenderer 繪圖
		ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, range, values, valid, 0);
		
		int right = this.rowCount - 1;
		int anchor = selection.anchor;
		int step = selection.step;
		int xr = (step * 2 * (right - anchor) + step - 1) / 2;
		if (selection.index != -1) {
			// mx is the centre of the selected bar slot: step 10 and three slots past the anchor
			// give (60 + 9) / 2 = 34 with integer division.
			int mx = (step * 2 * (selection.index - anchor) + step - 1) / 2;
			this.paint.setColor(ChartColors.getCursorColor());
			this.paint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(mx, 0.0F, mx, area.height, this.paint);
			//選取值的水平線
			if (valid[selection.index][0]) {
				int height = area.height;
				// Maps the value linearly so that range.y sits at the bottom: height 200, range
				// -50..50 and value 25 give 200 - 75 * 200 / 100 = 50.
				int yt = (int) (height - (this.values[selection.index][0] - range.y) * height / (range.x - range.y));
				canvas.drawLine(0.0F, yt, area.width, yt,this.paint);
			}
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		if (this.data == null) {
			return;
		}
		ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index,this.lineWidth, this.formatter);
		// Pixels per value unit, computed in double because range holds doubles.
		double Up_Down_Diff = area.height / (range.x - range.y);

		TextPaint paint = new TextPaint();
		// The inherited index field serves as the text size here.
		float fontsize = this.index;
		paint.setTextSize(fontsize);
		if (selection.index == -1)
			return;
		String value = null;
		String text;
		int y;
		// The label is drawn only when the selected cell parsed, at the same height as the
		// horizontal cursor line in drawChart.
		if (this.valid[selection.index][0]) {
			value = this.formatter.format(this.values[selection.index][0]);
			y = (int)(area.height - (this.values[selection.index][0] - range.y) * Up_Down_Diff);
			text = value;
			ChartText.drawTextInternal(canvas, paint, 4, Color.BLACK, ChartColors.getCursorColor(), text,
					2, area.width, 0, y, getBounds(area), null, ChartText.defaultAlign, false);
		}
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public int getFormatCount() {
		return this.columnCount;
	}

	@Override
	public int getTrend(int id, ChartSelection selection) {
		return 0;
	}

	@Override
	public int getColor(int id, ChartSelection selection) {
		int index;
		try {	
			if (selection.index == -1) {
				// With no selection, the colour follows the last row.
				index = this.values.length - 1;
			} else {
				index = selection.index;
			}	
			// The cast truncates toward zero, so 0.7 becomes 0 and gets the neutral colour 2.
			int value = (int)this.values[index][id];
			if (value > 0) {
				return ChartRenderer.getSecondaryColor(0);		
			}
			if (value < 0)
				return ChartRenderer.getSecondaryColor(1);
			else
				return ChartRenderer.getSecondaryColor(2);			
		} catch (Exception e) {
			// Any failure, such as values being null or the index out of bounds, yields the
			// neutral colour.
			return ChartRenderer.getSecondaryColor(2);		
		}
	}

	@Override
	public String formatValue(int id, ChartSelection selection) {
		if (!isValid(id, selection, this.values, this.valid)) {
			return "買賣超--張";
		}        	
    	String result;
    	int index;
    	try {
			if (selection.index == -1) {
				index = this.values.length - 1;
			} else {
				index = selection.index;
			}			
			// Truncated as in getColor, so 12.9 prints as 12. The sign chooses the prefix, and a
			// negative value keeps its minus sign in the text.
			int value = (int)this.values[index][id];
			if (value > 0) {
				result = "買超 " + value + AbstractIndicator.pageLabel;
			} else if (value < 0){
				result = "賣超 " + value + AbstractIndicator.pageLabel;
			}else {
				result = "買賣超0張";
			}
		} catch (Exception e) {
			result = "買賣超--張";
		}
		return result;
	}

	@Override
	public IndicatorParams getParams() {
		return null;
	}

	@Override
	public void setParams(IndicatorParams params) {
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
}
