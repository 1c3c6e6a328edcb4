/*
 * Charts a two-column table as an indicator pane: column 1 is drawn as bars centred on zero,
 * column 0 as a segmented line, and a vertical cursor line marks the selected row. setData or
 * updateData parses every cell into the values and valid grids, which computeRange, drawChart,
 * getTrend and formatValue then read. computeRange writes the line's maximum into xy.x and its
 * minimum into xy.y, and writes the bar column's bounds into the private range field. drawChart
 * hands both to the renderer, so computeRange has to run first for the bars to fit the visible
 * rows.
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

public class BearishRemainIndicator extends AbstractIndicator  {
	
	public static String bearishName = properties.getProperty("BearishRemain");
	public static String bearishRemainLabel1 = properties.getProperty("BearishRemainLabel1");
	public static String bearishRemainLabel2 = properties.getProperty("BearishRemainLabel2");
	private ChartDataTable data = null;
	private double maxValue = 0d;
	private Paint markerPaint = new Paint();
	private double[][] values;
	private boolean[][] valid;
	/**
	 * Fixes the number of parsed columns at two; getFormatCount reports it, so both format arrays
	 * need exactly this many entries.
	 */
	private int columnCount = 2;
	/**
	 * Number of horizontal grid lines and value labels; setLineWidth stores into this field.
	 */
	private int scaleLines = 4;
	private int pointCount;
	/**
	 * Set by computeRange to column 1's maximum (x) and minimum (y) over the visible rows, and
	 * read by the bar renderer in drawChart.
	 */
	private ChartPoint range = new ChartPoint();
	
	@Override
	public void setLineWidth(int lineWidth) {
		scaleLines = lineWidth;
	}

	@Override
	public void updateData(ChartData data, int index) {
		// Rebuilds both grids from the whole table and ignores index; a cell that fails to parse
		// prints its stack trace, is flagged invalid and keeps the 0 of the new array.
		if(data instanceof ChartDataTable) {
			this.data = (ChartDataTable) data;
			maxValue = 0;
			pointCount = this.data.getRowCount();
			values = new double[pointCount][columnCount];
			valid = new boolean[pointCount][columnCount];
			for(int i=0; i<pointCount; i++) {
				for(int j=0; j<columnCount; j++) {
					try {
						values[i][j] = Double.parseDouble(this.data.getValue(i, j));
						valid[i][j] = true;
						if(maxValue < values[i][j]) {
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
	
	@Override
	public void computeRange(ChartArea chartArea, ChartArea indicatorArea, ChartSelection chartSelection, ChartPoint xy) {
		try {
			if(data == null || pointCount <= 0) {
				return;
			}
			// Clamps the anchor to 0..pointCount-2, e.g. 10 rows with anchor 12 gives 8, and a
			// single row gives max(0, -1) = 0.
			int startIndex = Math.max(0, Math.min(pointCount - 2, chartSelection.anchor));
			// The last visible row is the anchor plus width/step plus one, capped at the last row,
			// e.g. width 300, step 10, anchor 5 gives 36, cut to 9 for 10 rows.
			int endIndex = Math.min(pointCount - 1, chartSelection.anchor + (chartArea.width / chartSelection.step) + 1);
			// Both ranges start from the value at the start row when it is valid, else from an
			// empty span, so the scan after it only widens them.
			xy.x = valid[startIndex][0] ? values[startIndex][0] : Double.NEGATIVE_INFINITY;
			xy.y = valid[startIndex][0] ? values[startIndex][0] : Double.POSITIVE_INFINITY;
			range.x = valid[startIndex][1] ? values[startIndex][1] : Double.NEGATIVE_INFINITY;
			range.y = valid[startIndex][1] ? values[startIndex][1] : Double.POSITIVE_INFINITY;
			for(int i=chartSelection.anchor+1; i<=endIndex; i++) {
				if(valid[i][0] && xy.x < values[i][0]) xy.x = values[i][0];
				// A final row whose two columns are both exactly 0 never lowers a minimum, though
				// it can still raise a maximum.
				if(valid[i][0] && xy.y > values[i][0] && (i==pointCount - 1 && values[i][0] == 0.0 && values[i][1] == 0.0) == false) xy.y = values[i][0];
				if(valid[i][1] && range.x < values[i][1]) range.x = values[i][1];
				if(valid[i][1] && range.y > values[i][1] && (i==pointCount - 1 && values[i][0] == 0.0 && values[i][1] == 0.0) == false) range.y = values[i][1];
			}
			// A window with no valid line value gives 0..0, which the chart view widens.
			if (xy.y == Double.POSITIVE_INFINITY) xy.y = 0d;
			if (xy.x == Double.NEGATIVE_INFINITY) xy.x = 0d;
		} catch (Exception e) {
			// Any failure, such as a step of 0 in the division above, falls back to a 0..1 line
			// scale; range keeps whatever it already held.
			xy.y = 0d;
			xy.x = 1d;
		}
		
	}
	
	@Override
	public void drawOverlay(Canvas canvas, ChartArea clipArea, ChartSelection chartSelection, ChartPoint xy) {
		if(data != null) {
			ChartRenderer.drawValueLabelsDefault(canvas, clipArea, chartSelection, xy, index, scaleLines, valueFormat);
		}
	}
	
	@Override
	public void drawChart(Canvas canvas, ChartArea clipArea, ChartSelection chartSelection, ChartPoint xy) {
		ChartRenderer.drawHorizontalGrid(canvas, clipArea, scaleLines);
		if(data != null && pointCount > 0) {
			if(values == null || valid == null) {
				return;
			}
			markerPaint.reset();
			// Bars use column 1 scaled by range, and the column 0 line is then drawn over them,
			// scaled by xy.
			ChartRenderer.drawCenteredSignedBars(canvas, clipArea.width, clipArea.height, chartSelection, range, values, valid, 1);
			ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), clipArea.width, clipArea.height, chartSelection, xy, values, 0, valid);
			int markerX = (chartSelection.step * 2 * (pointCount - 1 - chartSelection.anchor) + chartSelection.step - 1) / 2;
			// 畫記號
			if(chartSelection.index != -1) {
				// Pixel centre of the selected row: (step*2*offset + step - 1)/2, e.g. step 10 and
				// offset 3 gives (60 + 9)/2 = 34.
				markerX = (chartSelection.step * 2 * (chartSelection.index - chartSelection.anchor) + chartSelection.step - 1) / 2;
				markerPaint.setColor(ChartColors.getCursorColor());
				markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
				canvas.drawLine(markerX, 0, markerX, clipArea.height, markerPaint);
			}				
		}
	}
	
	@Override
	public void setData(ChartData data) {
		if(data == null) {
			this.data = null;
			maxValue = 0d;
			pointCount = 0;
			values = null;
		} else if(data instanceof ChartDataTable) {
			ChartDataTable dataTable = (ChartDataTable) data;
			double maxValue = 0d;
			int pointCount = dataTable.getRowCount();
			double[][] values = new double[pointCount][columnCount];
			boolean[][] valid = new boolean[pointCount][columnCount];
			for(int i=0; i<pointCount; i++) {
				for(int j=0; j<columnCount; j++) {
					try {
						values[i][j] = Double.parseDouble(dataTable.getValue(i, j));
						valid[i][j] = true;
					} catch (Exception e) {
						values[i][j] = 0d;
						valid[i][j] = false;
					}
					if(j == 0 && maxValue < values[i][j]) {
						maxValue = values[i][j];
					}
				}
			}
			this.data = dataTable;
			this.maxValue = maxValue;
			this.pointCount = pointCount;
			this.values = values;
			this.valid = valid;
		}
	}
	
	@Override
	public String getName() {
		return bearishName;
	}
	
	@Override
	public int getTrend(int index, ChartSelection chartSelection) {
		// index is the column here, and 0 means no trend whenever isValid rejects that column for
		// the selection.
		if (!isValid(index, chartSelection, values, valid)) {
			return 0;
		}
		return trendForRow(index, chartSelection, values);
	}
	
	@Override
	public int getFormatCount() {
		return columnCount;
	}
	
	@Override
	public String formatValue(int index, ChartSelection chartSelection) {
		// An invalid cell is shown through formatEmpty rather than being formatted.
		if (!isValid(index, chartSelection, values, valid)) {
			return formatEmpty(index);
		}
		return formatValueText(index, chartSelection, values);
	}
	
	// contructor
	{
		// Runs on every construction: values show at most three decimals, and each column's label
		// is paired with pageLabel, or with the WANPAGE property in the alternate formats.
		valueFormat = new DecimalFormat("0.###");
		labelFormats = new String[] { 
				bearishRemainLabel1 + ":%s" + pageLabel,
				bearishRemainLabel2 + ":%s" + pageLabel
		};
		alternateFormats = new String[] { 
				bearishRemainLabel1 + ":%s" + properties.getProperty("WANPAGE"),
				bearishRemainLabel2 + ":%s" + properties.getProperty("WANPAGE")
		};
	}

	@Override
	public void setParams(IndicatorParams params) {}

	@Override
	public IndicatorParams getParams() {
		return null;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
}
