/*
 * Charts a two-column table as an indicator pane: column 1 is drawn as bars centred on zero,
 * column 0 as a segmented line in theme color 1, and a vertical cursor marks the selected row.
 * setData or updateData parses cells into the values and valid grids, which computeRange,
 * drawChart and the label methods read. The label slots reach the data through columnOrder, so
 * slot 0 shows column 1 and slot 1 shows column 0. Slot 0 is also colored by the sign of its
 * value. computeRange fills xy with the line's bounds and range with the bars' bounds, and
 * drawChart depends on both.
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

public class InvestmentIoIndicator extends AbstractIndicator {
	
	public static String investmentIoName = properties.getProperty("InvestmentIO");
	public static String investmentIoLabel1 = properties.getProperty("InvestmentIOLabel1");
	public static String investmentIoLabel2 = properties.getProperty("InvestmentIOLabel2");
	private ChartDataTable data = null;
	private double maxValue = 0d;
	private Paint markerPaint = new Paint();
	private double[][] values;
	private boolean[][] valid;
	private int columnCount = 2;
	private int scaleLines = 4;
	private ChartPoint range = new ChartPoint();
	private int pointCount;
	/**
	 * Maps a label slot to a data column; a slot other than 0 or 1 throws, and getTrend and
	 * formatValue don't catch it.
	 */
	int[] columnOrder = { 1, 0 };
	
	@Override
	public void setLineWidth(int lineWidth) {
		scaleLines = lineWidth;
	}

	@Override
	public void updateData(ChartData data, int index) {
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
						if(j == 0 && maxValue < values[i][j]) {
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
			// Clamps the anchor to 0..pointCount-2; the end row adds width/step + 1, capped at the
			// last row, e.g. anchor 5, width 300, step 10 gives 36.
			int startIndex = Math.max(0, Math.min(pointCount - 2, chartSelection.anchor));
			int endIndex = Math.min(pointCount - 1, chartSelection.anchor + (chartArea.width / chartSelection.step) + 1);
			if (values == null) {
				return;
			}
			xy.x = values[startIndex][0];
			// Starting the maximum at -Long.MAX_VALUE and the minimum at Long.MAX_VALUE lets any
			// valid value replace them.
			xy.x = -Long.MAX_VALUE;
			xy.y = Long.MAX_VALUE;
			// Bar bounds start at 0..0, so their span always contains zero, e.g. bars between 3
			// and 8 give a maximum of 8 and a minimum of 0.
			range.x = 0d;
			range.y = 0d;
			for(int i=startIndex; i<=endIndex; i++) {
				if(valid[i][0] && xy.x < values[i][0]) xy.x = values[i][0];
				// A final row whose two columns are both exactly 0 never lowers a minimum, though
				// it can raise a maximum.
				if(valid[i][0] && xy.y > values[i][0] && (i==pointCount - 1 && values[i][0] == 0.0 && values[i][1] == 0.0) == false) xy.y = values[i][0];
				if(valid[i][1] && range.x < values[i][1]) range.x = values[i][1];
				if(valid[i][1] && range.y > values[i][1] && (i==pointCount - 1 && values[i][0] == 0.0 && values[i][1] == 0.0) == false) range.y = values[i][1];
			}
			// With no valid line value the scale becomes 0..1. If the only valid value was such a
			// final zero row, the maximum is 0 and the minimum falls back to 0.
			if (xy.y == Long.MAX_VALUE) {
				xy.y = 0;
			}
			if (xy.x == -Long.MAX_VALUE) {
				xy.x = xy.y + 1;
			}
		} catch (Exception e) {
			// Any failure, such as a step of 0, gives a 0..1 line scale and leaves range partly
			// set.
			xy.y = 0d;
			xy.x = 1d;
		}
		
	}
	
	@Override
	public void drawOverlay(Canvas canvas, ChartArea clipArea, ChartSelection chartSelection, ChartPoint xy) {
		if(data != null) {
			ChartRenderer.drawValueLabels(canvas, clipArea, chartSelection, xy, index, scaleLines, valueFormat);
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
			// Bars use column 1 scaled by range, and the column 0 line is drawn over them, scaled
			// by xy.
			ChartRenderer.drawCenteredSignedBars(canvas, clipArea.width, clipArea.height, chartSelection, range, values, valid, 1);
			ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(1), clipArea.width, clipArea.height, chartSelection, xy, values, 0, valid);
			int markerX = (chartSelection.step * 2 * (pointCount - 1 - chartSelection.anchor) + chartSelection.step - 1) / 2;
			// 畫記號
			if(chartSelection.index != -1) {
				// Centre pixel of the selected row: (step*2*offset + step - 1)/2, e.g. step 8 and
				// offset 2 gives (32 + 7)/2 = 19.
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
			double maxValue = 0.0d;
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
		return investmentIoName;
	}
	
	@Override
	public int getTrend(int index, ChartSelection chartSelection) {
		// The label slot is turned into its column before checking, so slot 0 reports the trend of
		// column 1.
		if(!isValid(columnOrder[index], chartSelection, values, valid)) return 0;
		return trendForRow(columnOrder[index], chartSelection, values);
	}
	
	@Override
	public int getFormatCount() {
		return columnCount;
	}
	
	@Override
	public String formatValue(int index, ChartSelection chartSelection) {
		// formatEmpty gets the mapped column as well, not the slot number.
		if(!isValid(columnOrder[index], chartSelection, values, valid)) return formatEmpty(columnOrder[index]);
		return formatValueText(columnOrder[index], chartSelection, values);
	}
	
	// contructor
	{
		// Runs on every construction: values show at most three decimals, and each label is paired
		// with pageLabel, or with the HUNDMILLION property in the alternate formats.
		valueFormat = new DecimalFormat("0.###");
		labelFormats = new String[] { 
				investmentIoLabel1 + ":%s" + pageLabel,
				investmentIoLabel2 + ":%s" + pageLabel
		};
		alternateFormats = new String[] { 
				investmentIoLabel1 + ":%s" + properties.getProperty("HUNDMILLION"),
				investmentIoLabel2 + ":%s" + properties.getProperty("HUNDMILLION")
		};
	}

	/**
	 * No tunable parameters: input is ignored, and getParams and createDefaultParams return null.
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

	// The first label is colored by the sign of the selected (or last) value
	@Override
	public int getColor(int index, ChartSelection chartSelection)	{
		// Slot 0 reads column 1: a positive value gives secondary color 0, a negative one gives 1,
		// and zero, an invalid cell or any failure gives 2. Other slots take the superclass color.
		if (index == 0) {
			if (!isValid(columnOrder[index], chartSelection, values, valid)) return ChartRenderer.getSecondaryColor(2);
			try {
				int row = chartSelection.index;
				// Row -1 means nothing is selected, so the last row is used; an empty or null grid
				// throws here and ends in color 2.
				if(row == -1) row = values.length - 1;
				double v = values[row][columnOrder[index]];
				if (v > 0.0) return ChartRenderer.getSecondaryColor(0);
				if (v < 0.0) return ChartRenderer.getSecondaryColor(1);
				return ChartRenderer.getSecondaryColor(2);
			} catch (Exception e) {
				return ChartRenderer.getSecondaryColor(2);
			}
		} else {
			return super.getColor(index, chartSelection);
		}
	}
}
