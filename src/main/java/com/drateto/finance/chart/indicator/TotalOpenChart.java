/*
 * Reads a ChartDataTable into a two-column numeric grid with a matching validity grid, then draws
 * column 0 as a line and column 1 as bars centered on zero. setData or updateData loads the data.
 * computeRange sets syncRange and secondRange from the visible rows, and drawChart then uses both.
 * Value text and trend come from the inherited helpers formatValueText and trendForRow, guarded by
 * isValid. Labels are plain "label:%s" strings formatted with up to two decimals.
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

public class TotalOpenChart extends AbstractIndicator {

	public static String totalOpenTitle = properties
			.getProperty("TotalOpen");

	public static String totalOpenLabel1 = properties
			.getProperty("TotalOpenLabel1");

	public static String totalOpenLabel2 = properties
			.getProperty("TotalOpenLabel2");

	private ChartDataTable data = null;

	/**
	 * Largest value across both columns. It starts at 0, so it is never negative.
	 */
	private double maxValue = 0;

	/**
	 * values[i][j] is column j of row i. valid[i][j] is false where parsing failed.
	 */
	private double[][] values;
	private boolean[][] valid;
	private int rowCount;
	private Paint linePaint = new Paint();

	private int columnCount = 2;
	
	private int lineWidth = 4;
	
	// 第二欄資料的數值範圍
	private ChartPoint secondRange = new ChartPoint();
	
	public TotalOpenChart() {

		valueFormat = new DecimalFormat("0.##");
		labelFormats = new String[] {
				totalOpenLabel1 + ":%s",totalOpenLabel2+":%s"
		};
	}
	
	@Override
	public void setLineWidth(int lineWidth){
		this.lineWidth = lineWidth;
	}

	@Override
	public void updateData(ChartData data, int syncType) {

		if (!(data instanceof ChartDataTable)) {
			return;
		}

		// Replaces both grids on each call and ignores data that is not a ChartDataTable. A cell
		// that fails to parse prints its trace and is marked invalid.
		this.data = (ChartDataTable) data;

		this.maxValue = 0;
		rowCount = this.data.getRowCount();
		values = new double[rowCount][ columnCount  ];
		
		valid = new boolean[rowCount][this.columnCount];

		for (int i = 0; i< rowCount; i++) {

			for (int j = 0; j < this.columnCount; j++) {

				try {
					values[i][j] = Double.parseDouble(this.data.getValue(i, j));
					valid[i][j] = true;

					if (maxValue < values[i][j]) {
						maxValue = values[i][j];
					}
					
				} catch (Exception e) {

					e.printStackTrace();
					valid[i][j] = false;
					continue;
				}

			}
		}
	}

	@Override
	public void computeRange(ChartArea uiLeft, ChartArea uiRight,
			ChartSelection selection, ChartPoint syncRange) {

		try {

			
			if (this.data == null || rowCount <= 0) {
				return;
			}

		int iStart = Math.max(0, selection.anchor);
		// The visible window runs from anchor to anchor + width/step + 1, capped at the last row.
		int iEnd = Math.min(rowCount - 1, (int) selection.anchor
				+ (int) (uiLeft.width / selection.step) + 1);

		iStart = Math.min(rowCount - 1, iStart);

		// Sentinels are used so the first valid column 0 value sets both bounds.
		syncRange.x = -Long.MAX_VALUE;
		syncRange.y = Long.MAX_VALUE;

		secondRange.x = 0;
		secondRange.y = 0;
		
		for (int i = iStart; i <= iEnd; i++) {
			
			if (valid[i][0]) {
				syncRange.x = Math.max(syncRange.x, values[i][0]);
				syncRange.y = Math.min(syncRange.y, values[i][0]);
			}
			
			// secondRange starts from 0..0 on each call, so the bar range always includes zero.
			if (valid[i][1]) {
				secondRange.x = Math.max(secondRange.x, values[i][1]);
				secondRange.y = Math.min(secondRange.y, values[i][1]);
			}
		}

		// When no visible row is valid, the two checks below produce the range 0..1.
		if (syncRange.y == Long.MAX_VALUE){
			syncRange.y = 0;
		}
		
		if (syncRange.x == -Long.MAX_VALUE) {
			syncRange.x = syncRange.y + 1;
		}
		
		// A flat series is widened by one on each side, so all 500 becomes 499..501, which keeps
		// the later division by (max − min) nonzero.
		if (syncRange.x == syncRange.y) {
			syncRange.x += 1;
			syncRange.y -= 1;
		}
		
		} catch (Exception e) {
			
			// Any exception falls back to the range 0..1.
			syncRange.y = 0;
			syncRange.x = 1;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea areaLeft,
			ChartSelection selection, ChartPoint syncRange) {

		if (data == null) {
			return;
		}

		// Unlike the borrow-balance chart, this passes lineWidth to the label drawing.
		ChartRenderer.drawValueLabelsDefault(canvas, areaLeft, selection,
				syncRange, index,lineWidth, valueFormat);
		
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea areaLeft,
			ChartSelection selection, ChartPoint syncRange) {

		ChartRenderer.drawHorizontalGrid(canvas, areaLeft,lineWidth);

		// The grid above is drawn even when there is no data.
		if (data == null || rowCount <= 0 || values == null || valid == null) {
			return;
		}

		linePaint.reset();

		// 畫柱
		ChartRenderer.drawCenteredSignedBars(canvas, areaLeft.width,
				areaLeft.height, selection, secondRange, values, valid, 1 );
		
		ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0),
				areaLeft.width, areaLeft.height, selection, syncRange,
				values, 0, valid);
		
		
		
		int lastOffset = (int) ((selection.step * 2D) * ((rowCount - 1) - selection.anchor)
				+ selection.step - 1D) / 2;
		
		// 畫正視線
		if (selection.index != -1) {

			// Finds the center of the selected slot: with step 10, index 15 and anchor 10, it
			// gives 54. Only a vertical cursor line is drawn here.
			float linePos = (int) ((selection.step * 2D) * (selection.index - selection.anchor)
					+ selection.step - 1D) / 2;

			linePaint.setColor(ChartColors.getCursorColor());
			linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(linePos, 0, linePos, areaLeft.height, linePaint);
		}

	}

	@Override
	public String getName() {
		return totalOpenTitle;
	}
	
	@Override
	public int getFormatCount(){
		return columnCount;
	}

	@Override
	public int getTrend(int position, ChartSelection selection) {

		// Invalid cells report a neutral trend of 0.
		if (!isValid(position, selection, values, valid)) {
			return 0;
		}

		return trendForRow(position, selection, values);
	}
	
	@Override
	public String formatValue(int position, ChartSelection selection){
		
		// Invalid cells get formatEmpty's placeholder instead of a number.
		if (!isValid(position, selection, values, valid)) {
			return formatEmpty(position);
		}
		
		return formatValueText(position, selection, values);
	}

	@Override
	public void setData(ChartData data) {
		// Null clears the table, rowCount and values. Other non-table data is ignored.
		if (data == null) {
			
			this.data = null;
			maxValue = 0;
			rowCount  = 0;
			values = null;
			
		} else if (data instanceof ChartDataTable) {

			ChartDataTable dat = (ChartDataTable) data;

			int nRow = dat.getRowCount();

			// The new grids are built in locals and assigned together at the end.
			double[][] v = new double[nRow][this.columnCount];
			boolean[][] b = new boolean[nRow][this.columnCount];
			double mVal = 0;

			for (int i = 0; i < nRow; i++) {

				for (int j = 0; j < this.columnCount; j++) {
					try {
						v[i][j] = Double.parseDouble(dat.getValue(i, j));
						b[i][j] = true;
					} catch (Exception e) {
						v[i][j] = 0;
						b[i][j] = false;
					}

					// Failed cells count as 0 here, so they can never raise maxValue.
					if (mVal < v[i][j]) {
						mVal = v[i][j];
					}
				}
			}

			this.data = dat;
			this.maxValue = mVal;
			this.rowCount = nRow;
			this.values = v;
			this.valid = b;
		}
	}
	
	/**
	 * There are no adjustable parameters: setParams ignores its input, and both getters return
	 * null.
	 */
	@Override
	public void setParams(IndicatorParams params){}
	
	@Override
	public IndicatorParams getParams(){
		return null;
	}
	@Override
	public IndicatorParams createDefaultParams(){
		return null;
	}
}
