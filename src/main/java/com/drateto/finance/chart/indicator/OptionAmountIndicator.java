/*
 * Plots the first four columns of a ChartDataTable as four lines in theme colours, with a vertical
 * cursor line. setData or updateData parses each cell into values and valid and keeps the row
 * count in the inherited offset field, which every other method reads as the number of rows.
 * computeRange scans all four columns in the visible window for the lowest and highest valid
 * values, so the axis fits every line. Labels and trends go through the base class helpers
 * formatValueText and trendForRow, using the same values and valid arrays.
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

public class OptionAmountIndicator extends AbstractIndicator {
	/**
	 * Each string comes from the shared properties by key; LABEL1 to LABEL4 label columns 0 to 3.
	 */
	public static String NAME = AbstractIndicator.properties.getProperty("OptionAmount"); 
	public static String LABEL1 = AbstractIndicator.properties.getProperty("OptionAmountLabel1"); 
	public static String LABEL2 = AbstractIndicator.properties.getProperty("OptionAmountLabel2"); 
	public static String LABEL3 = AbstractIndicator.properties.getProperty("OptionAmountLabel3");
	public static String LABEL4 = AbstractIndicator.properties.getProperty("OptionAmountLabel4"); 
	
	private ChartDataTable data = null;
	private double maxValue = 0;

	/**
	 * Four series, each with its own label format and theme colour.
	 */
	private int columns = 4;
	private double[][] values;
	private boolean[][] valid;
	private int textSize = 4;

	public OptionAmountIndicator() {
		valueFormat = new DecimalFormat("0.###");
		labelFormats = new String[4];
		labelFormats[0] = LABEL1 + ":%s" + pageLabel;
		labelFormats[1] = LABEL2 + ":%s" + pageLabel;
		labelFormats[2] = LABEL3 + ":%s" + pageLabel;
		labelFormats[3] = LABEL4 + ":%s" + pageLabel;
	}

	@Override
	public void setLineWidth(int lineWidth) {
		// The width passed in is kept as the size used for the grid and the axis labels.
		textSize = lineWidth;
	}

	@Override
	public void updateData(ChartData data, int targetLen) {
		// Non-table data is ignored and the previous state is kept.
		if(!(data instanceof ChartDataTable)) {
			return;
		}
		this.data = (ChartDataTable)data;
		maxValue = 0;
		// The row count goes into the inherited offset, which the range and drawing code use as
		// the number of rows.
		offset = this.data.getRowCount();
        values = new double[offset][columns];
		valid = new boolean[offset][columns];
        for(int i=0; i < offset; ++i) {
            for(int j=0; j<columns; ++j) {
                try {
                    // A cell that is not numeric keeps the default 0.0 and is marked invalid.
                    values[i][j] = Double.parseDouble(this.data.getValue(i, j));
                    valid[i][j] = true;
                    if(maxValue < values[i][j]) {
                        maxValue = values[i][j];
                    }
                }
                catch(Exception ex) {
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
	public int getTrend(int series, ChartSelection selection) {
		// An invalid cell gives a neutral trend of 0 before the base helper is asked.
		if( !isValid(series, selection, values, valid)) {
            return(0);
        }
		return(trendForRow(series, selection, values));
	}

	@Override
	public String formatValue(int series, ChartSelection selection) {
		if( !isValid(series, selection, values, valid)) {
    		return formatEmpty(series);
    	}
		return formatValueText(series, selection, values);
	}

	@Override
	public void computeRange(ChartArea area, ChartArea fullArea, ChartSelection selection, ChartPoint result) {
		try {
	        // With no rows the caller's range is left as it was.
	        if(data == null || offset <= 0) {
	            return;
	        }

			// Both bounds are clamped at 0, so a single row or a negative anchor start at row 0.
			int begin = Math.min(Math.max(0, offset - 2), Math.max(0, selection.anchor));
			// Width 300, step 10, anchor 20 and 100 rows give an end of min(99, 51) = 51.
			int end = Math.min(offset - 1, selection.anchor + area.width / selection.step + 1);

			// Seeded with the extremes so that the first valid cell sets both bounds; valid cells
			// 3, 7 and 5 give y = 3 and x = 7.
			result.x = Long.MIN_VALUE;
			result.y = Long.MAX_VALUE;
			for(int i = begin; i <= end; ++i) {
                for (int j = 0; j < columns; ++j) {
                    if (valid[i][j]) {
                        if (result.x < values[i][j]) {
                            result.x = values[i][j];
                        }
                        if (result.y > values[i][j]) {
                            result.y = values[i][j];
                        }
                    }
                }
			}
			// With no valid cell in view both seeds remain, giving y = 0 and then x = 0 + 1, the
			// range 0 to 1.
			if (result.y == Long.MAX_VALUE) {
                result.y = 0;
            }
			if (result.x == Long.MIN_VALUE) {
                result.x = result.y + 1;
            }
		}
		catch (Exception ex) {
            // An error, such as a step of 0, falls back to the range 0 to 1.
            result.y = 0;
            result.x = 1;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint rect) {
	    if (data == null) {
            return;
        }
		// Only the axis labels are drawn; this indicator has no cursor value tag.
		ChartRenderer.drawValueLabelsDefault(canvas, area, selection, rect, index, textSize, valueFormat);
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint rect) {
		// 格線
		ChartRenderer.drawHorizontalGrid(canvas, area, textSize);

		// 資料線
        if(data == null || offset <= 0 || values == null || valid == null) {
            return;
        }
        // The inherited paint is reset before the cursor line sets its colour and width.
        paint.reset();
        // Column j is drawn in theme colour j, so the colours follow the label order.
        ChartRenderer.drawSegmentedLine(canvas,  ChartRenderer.getThemeColor(0), area.width, area.height, selection, rect, values, 0, valid);
        ChartRenderer.drawSegmentedLine(canvas,  ChartRenderer.getThemeColor(1), area.width, area.height, selection, rect, values, 1, valid);
        ChartRenderer.drawSegmentedLine(canvas,  ChartRenderer.getThemeColor(2), area.width, area.height, selection, rect, values, 2, valid);
        ChartRenderer.drawSegmentedLine(canvas,  ChartRenderer.getThemeColor(3), area.width, area.height, selection, rect, values, 3, valid);
		int x = (selection.step * 2 * (offset - 1 - selection.anchor) + selection.step - 1) / 2;

		// 選取位置垂直線
		if (selection.index == -1) {
            return;
        }
		// Centre of the selected slot, step*(index-anchor) + (step-1)/2; no horizontal line is
		// drawn, since four series share the cursor.
		int selX1 = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
		paint.setColor(ChartColors.getCursorColor());
		paint.setStrokeWidth(ChartRenderer.markerLineWidth);
		canvas.drawLine(selX1, 0, selX1, area.height, paint);

	}

	@Override
	public void setData(ChartData data) {
		if (data == null) {
			this.data = null;
			maxValue = 0;
			offset = 0;
			// Clearing values makes drawChart stop after the grid.
			values = null;
			return;
		}
		if (!(data instanceof ChartDataTable)) {
			return;
		}
		ChartDataTable tbl = (ChartDataTable)data;
		int len = tbl.getRowCount();
		double maxLen = 0;
		// 輸出值
		double[][] values = new double[len][columns];
		boolean[][] valid = new boolean[len][columns];

		// 計算資料
		for(int i=0; i < len; ++i) {
			for(int j=0; j<columns; ++j) {
			    try {
                    values[i][j] = Double.parseDouble(tbl.getValue(i, j));
			        valid[i][j] = true;
                }
			    catch (Exception ex) {
			        values[i][j] = 0;
			        valid[i][j] = false;
                }
                // The maximum runs over all four columns and starts at 0, so the 0 stored for
                // invalid cells never raises it.
                if(maxLen < values[i][j]) {
                    maxLen = values[i][j];
                }
			}
		}

		this.data = tbl;
		this.maxValue = maxLen;
		this.offset = len;
		this.values = values;
		this.valid = valid;

	}

	@Override
	public IndicatorParams getParams() {
		// There are no parameters; null is returned.
		return(null);
	}
	
	@Override
	public void setParams(IndicatorParams params) {
	}
	
	@Override
	public IndicatorParams createDefaultParams() {
		return(null);
	}

}
