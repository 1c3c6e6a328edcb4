/*
 * Reads a ChartDataTable into a four-column numeric grid with a matching validity grid, then draws
 * column 0 as a line and column 1 as bars centered on zero. Either setData or updateData fills
 * values, valid and rowCount. computeRange then scans only the visible rows to set syncRange for
 * the line and secondRange for the bars. secondRange is written only there, so drawChart's bars
 * use whatever range the last computeRange call left. formatValue builds HTML font-tagged labels
 * for all four columns, using the selected row or the last row.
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

public class StockBorrowBalanceChart extends AbstractIndicator {

	public static String stockBorrowTitle = properties
			.getProperty("StockBorrowBalance");

	public static String stockBorrowLabel1 = properties
			.getProperty("StockBorrowBalance1");

	public static String stockBorrowLabel2 = properties
			.getProperty("StockBorrowBalance2");
	
	public static String stockBorrowLabel3 = properties
			.getProperty("StockBorrowBalance3");
	
	public static String stockBorrowLabel4 = properties
			.getProperty("StockBorrowBalance4");
	
	private ChartDataTable data = null;

	/**
	 * Largest column 0 value. It starts at 0, so all-negative data leaves it at 0.
	 */
	private double maxValue = 0;

	/**
	 * values[i][j] holds column j of row i as a double. valid[i][j] is false where parsing failed,
	 * and the value there stays 0.
	 */
	private double[][] values;
	private boolean[][] valid;
	private int rowCount;
	private Paint linePaint = new Paint();	
	private int columnCount = 4;
	
	private int lineWidth = 3;
	
	// 第二欄資料的數值範圍
	private ChartPoint secondRange = new ChartPoint();
	
	public StockBorrowBalanceChart() {

		valueFormat = new DecimalFormat("0");
		// Each label has one %s that formatValue fills. formatValue recolors positions 1–3 with
		// case-sensitive String.replace on the hex text FFB600, B900FF and 1EFFCD, so those
		// literals must stay exactly as written.
		labelFormats = new String[] {
				"<font color='#f2f2f2'>"+stockBorrowLabel1 + ":</font><font color='#ffb600'>%s"+"張</font>",
				"<font color='#f2f2f2'>"+stockBorrowLabel2+ ":</font><font color='#FFB600'>%s"+"張</font>",
				"<font color='#f2f2f2'>"+stockBorrowLabel3+ ":</font><font color='#B900FF'>%s"+"張</font>",
				"<font color='#f2f2f2'>"+stockBorrowLabel4+ ":</font><font color='#1EFFCD'>%s"+"張</font>",
		};
	}
	
	@Override
	public void setLineWidth(int lineWidth){
		this.lineWidth = lineWidth;
	}

	/**
	 * Replaces both grids on every call and ignores data that is not a ChartDataTable. A cell that
	 * fails to parse prints its trace and is marked invalid.
	 */
	@Override
	public void updateData(ChartData data, int syncType) {

		if (!(data instanceof ChartDataTable)) {
			return;
		}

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

					if(j==0){
						if (maxValue < values[i][j]) {
							maxValue = values[i][j];
						}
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

		// The visible window runs from anchor to anchor + width/step + 1. For example, anchor 10,
		// width 300 and step 10 give rows 10..41, capped at the last row.
		int iStart = Math.max(0, selection.anchor);
		int iEnd = Math.min(rowCount - 1, (int) selection.anchor
				+ (int) (uiLeft.width / selection.step) + 1);

		// This clamp uses rowCount - 2, but never goes below 0 when there is a single row.
		iStart = Math.max(0, Math.min(rowCount - 2, iStart));

		// Sentinels are used so the first valid value replaces both bounds.
		syncRange.x = -Long.MAX_VALUE;
		syncRange.y = Long.MAX_VALUE;
		// Starting from 0..0 keeps zero inside the bar range, so the bars always have a baseline.
		secondRange.x = 0;
		secondRange.y = 0;
		
		for (int i = iStart; i <= iEnd; i++) {
			
			if (valid[i][0] && syncRange.x < values[i][0]) {
				syncRange.x = values[i][0];
			}
			
			// A zero in the final row is not taken as the minimum, so an empty last row does not
			// pull the line's floor down to 0.
			if(valid[i][0] && syncRange.y > values[i][0] 
					&& (i!=this.rowCount-1 || values[i][0]!=0 || values[i][0] != 0) ){
				syncRange.y = values[i][0];
			}
			
			if (valid[i][1] && secondRange.x < values[i][1]) {
				secondRange.x = values[i][1];
			}
			
			if(valid[i][1] && secondRange.y > values[i][1] 
					&& (i!=this.rowCount-1 || values[i][1]!=0 || values[i][1] != 0) ){
				secondRange.y = values[i][1];
			}
		}

		// For a flat series, such as every visible value being 500, the floor drops to 0, giving a
		// range of 0..500. When no row is valid, the sentinels are still unequal here, so the next
		// two checks turn them into 0..1.
		if (syncRange.x == syncRange.y) {
			syncRange.y = 0;
		}
		
		if (syncRange.y == Long.MAX_VALUE){
			syncRange.y = 0;
		}
		
		if (syncRange.x == -Long.MAX_VALUE) {
			syncRange.x = syncRange.y + 1;
		}
		
		} catch (Exception e) {
			
			// Any exception during the scan falls back to the range 0..1.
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

		// Draws the axis value labels first. When a row is selected, a tag showing its column 0
		// value is then drawn at the right edge.
		ChartRenderer.drawValueLabelsDefault(canvas, areaLeft, selection,
				syncRange, index,1, valueFormat);
		Paint paint = new Paint();
		paint.setTextSize(index);
		
		try{
			if(rowCount > 0){
			
			if(!isValid(0, selection, values, valid)){
				return;
			}
			
			if(selection.index != -1){
				Rect bounds = new Rect(0, 0, areaLeft.width, areaLeft.height);
				// This parses the raw table text with Long.parseLong rather than using values.
				// Decimal text therefore throws, and the catch below skips the tag.
				BigDecimal out= new BigDecimal(Long.parseLong(data.getValue(selection.index  , 0 )));
				
				STKItem stk = stock;
				
				String tempText = PriceFormatter.formatNumber(stk!=null? stk.marketType : null, 
						String.valueOf(String.valueOf(out)));
				
				// When PriceFormatter returns "--", the tag shows "0" instead.
				if (tempText.equals("--")) {

					tempText = "0";
				}
				
				// Maps the value to a y position as height − (v − min)·height/(max − min). With
				// height 200, range 0..1000 and v 250, pos is 150.
				int pos = (int) (areaLeft.height - (Long.parseLong(data.getValue(selection.index, 0))
						- syncRange.y) * areaLeft.height / (syncRange.x - syncRange.y));
				
				ChartText.drawTextInternal(canvas, paint, 4, 
						Color.BLACK, ChartColors.getCursorColor(),
						tempText, 2,
						areaLeft.width, 0, pos, getBounds(areaLeft), null, ChartText.defaultAlign, false);
			}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea areaLeft,
			ChartSelection selection, ChartPoint syncRange) {

		// The grid is drawn even when there is no data yet.
		ChartRenderer.drawHorizontalGrid(canvas, areaLeft,lineWidth);

		if (data == null || rowCount <= 0 || values == null || valid == null) {
			return;
		}

		linePaint.reset();
		
		//畫柱
		ChartRenderer.drawCenteredSignedBars(canvas, areaLeft.width,
				areaLeft.height, selection, secondRange, values, valid, 1);
		
		//畫線
		ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0),
				areaLeft.width, areaLeft.height, selection, syncRange,
				values, 0, valid);		
		
		int lastOffset = (int) ((selection.step * 2D) * ((rowCount - 1) - selection.anchor)
				+ selection.step - 1D) / 2;
		
		// 畫正視線
		if (selection.index != -1 ) {

			// Gives the center of the selected slot. With step 10, index 15 and anchor 10,
			// (int)(100 + 9) / 2 gives 54.
			float linePos = (int) ((selection.step * 2D) * (selection.index - selection.anchor)
					+ selection.step - 1D) / 2;

			linePaint.setColor(ChartColors.getCursorColor());
			linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(linePos, 0, linePos, areaLeft.height, linePaint);
			// The horizontal cursor line is drawn only when the selected row's column 0 value
			// parsed.
			if(valid[selection.index][0]){
				float lineY = (int) (areaLeft.height - (values[selection.index][0] - syncRange.y)
						* areaLeft.height / (syncRange.x - syncRange.y));
				canvas.drawLine( 0, lineY, areaLeft.width, lineY, linePaint);
			}
		}

	}

	@Override
	public String getName() {
		return stockBorrowTitle;
	}
	
	@Override 
	public boolean isHidden(int format){
		// Returns true for every format.
		return true;
	}
	
	@Override
	public int getFormatCount(){
		return columnCount;
	}

	@Override
	public int getTrend(int position, ChartSelection selection) {

		
		// Always 0, so no position gets a rising or falling trend.
		return 0 ;
		
	}

	@Override
	public String formatValue(int position, ChartSelection selection)
	{
		//若不合法回傳--
		if (!isValid(position, selection, values, valid) && 
					position !=2 && position != 3) {
			return formatEmpty(position);
		}
		
		try{
			if(position == 1){
				if(values == null ){
					return String.format(
							labelFormats[position].replace("FFB600", "FFB600")
							, valueFormat.format("--"));
				}
				// With no selection (index −1), the last row is shown.
				int selectionIndex = (selection.index != -1 ) ? 
						 selection.index : values.length-1;
				double value = values[selectionIndex][position];
				// A positive value switches the value color to FF0000, a negative one to 00C800,
				// and zero keeps FFB600.
				if( value > 0 )  // 紅色
					return String.format(labelFormats[position].replace("FFB600", "FF0000")
							, valueFormat.format(value));
				else if(  value < 0 )  // 綠色
					return String.format(labelFormats[position].replace("FFB600", "00C800")
							, valueFormat.format(value));				
				return String.format(labelFormats[position].replace("FFB600", "FFB600")
						, valueFormat.format(value));
			}
			
				// A zero or invalid cell is shown in FFB600 instead of the label's own color.
				if(position == 2){
					int index = (selection.index==-1)?values.length-1:selection.index;
					if(values != null && valid != null && valid[index][position] ){
						double value = values[index][position];
						if(value == 0 )
							return String.format(labelFormats[position].
									replace("B900FF", "FFB600"), valueFormat.format(value));
						return String.format(labelFormats[position], valueFormat.format(value));
					}
					return String.format(labelFormats[position].replace
							("B900FF", "FFB600"), "--");
				}
				
				if(position == 3){
					int index = (selection.index==-1)?values.length-1:selection.index;
					if(values != null && valid != null && valid[index][position] ){
						double value = values[index][position];
						if(value == 0 )
							return String.format(labelFormats[position].
									replace("1EFFCD", "FFB600"), valueFormat.format(value));
						return String.format(labelFormats[position], valueFormat.format(value));
					}
					return String.format(labelFormats[position].replace
							("1EFFCD", "FFB600"), "--");
				}
				
			
				// Position 0 falls through to here and uses the label's color unchanged.
				if(values == null){
					return String.format(labelFormats[position], "--");
				}
			
			int selectionIndex = (selection.index != -1 ) ? 
								  selection.index : values.length - 1 ;
			double value = values[selectionIndex][position];
			return String.format(labelFormats[position], valueFormat.format(value));
				
		}catch(Exception e){
			return String.format(labelFormats[position], "--");
		}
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

			// The new grids are built in locals and assigned only at the end, so the fields are
			// never half-filled by this method.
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

					if(j==0){
						if (mVal < v[i][j]) {
							mVal = v[i][j];
						}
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
	public void setParams(IndicatorParams params){
	}
	
	@Override
	public IndicatorParams getParams(){
		return null;
	}
	@Override
	public IndicatorParams createDefaultParams(){
		return null;
	}
}
