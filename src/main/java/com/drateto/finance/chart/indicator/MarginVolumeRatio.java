/*
 * Turns a tabular data set into a single-line ratio indicator. The first three cells of each row
 * are parsed into a numeric matrix with a parallel validity matrix, and only column 1 is plotted.
 * setData or updateData must run first, because computeRange, drawChart and drawOverlay return
 * early while the table is null. computeRange sets range.x as the top of the visible window and
 * range.y as its bottom, fixed at 0. drawChart and drawOverlay map a value to a pixel as height
 * minus (value minus range.y) times height over (range.x minus range.y).
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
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

public class MarginVolumeRatio extends AbstractIndicator {

    public static String NAME = properties.getProperty("CMMarginTradingVolRatio");
    public static String LABEL = properties.getProperty("CMMarginTradingVolRatioLabel1");


	/**
	 * Line width handed to the grid and value-label renderers; setLineWidth replaces it.
	 */
	private int zoom = 4;
	private int count;
	private double[][] values;        // 資料內容
	/**
	 * Parallel to values: true only where the cell text parsed as a double.
	 */
	private boolean[][] valid;

	private ChartDataTable data = null;
	private double maxValue = 0d;
	private Paint markerPaint = new Paint();
	/**
	 * Returned by getFormatCount, so a single label format is reported.
	 */
	private int mode=1;
	
	public MarginVolumeRatio() {
		valueFormat = new DecimalFormat("0.00");
		// One label: the localized label, then the formatted value, then a percent sign.
		labelFormats = new String[] {LABEL+":%s%"};
	}
	
	@Override
	public void setLineWidth(int lineWidth) {
		zoom = lineWidth;
	}
	
	@Override
	public void updateData(ChartData data, int unit) {
		// Any other ChartData type is ignored and leaves the previous state in place.
		if (data instanceof ChartDataTable == false) {
			return;
		}
		
		this.data = (ChartDataTable) data;
		maxValue = 0d;
		
		count = this.data.getRowCount();
		
		// Cells that fail to parse keep the array default of 0 and are marked invalid; unlike
		// setData, maxValue here considers all three columns.
		values = new double[count][3];
		valid = new boolean[count][3];
		
		for (int i = 0; i < count; i++) {
			for (int j = 0 ; j < 3; j++) {
				try {
					values[i][j] = Double.parseDouble(this.data.getValue(i, j));
					valid[i][j] = true;
					if (maxValue < values[i][j])
						maxValue = values[i][j];
				} catch (Exception e) {
					e.printStackTrace();
					valid[i][j] = false;
				}
			}
		}
	}

	@Override
	public void computeRange(ChartArea area, ChartArea totalArea, ChartSelection anchor, ChartPoint range) {
		try {
			if (data == null || count <= 0)
				return;
			
			int min = 0;
			int max = count - 1;
			
			// The lower index is clamped to 0..count-2, so with a single row min is 0.
			max--;
			
			min = Math.max(0, Math.min(max, anchor.anchor));
			// The visible window ends one row past the rows that fit in the width, capped at the
			// last row; e.g. count 100, anchor 90, width 300, step 10 gives 90+30+1=121, capped to
			// 99.
			max = Math.min(count - 1, anchor.anchor + area.width / anchor.step + 1);
	
			// The top starts at column 1 of the first visible row and grows to the largest valid
			// column-1 value in the window; the bottom is pinned at zero.
			range.x= values[min][1];
			for(int i = anchor.anchor + 1; i <= max; i++) {
				if (valid[i][1] == true && range.x < values[i][1])
					range.x = values[i][1];
			}
			range.y = 0;
		} catch (Exception e) {
			// Any failure, such as a step of zero or a negative anchor, falls back to a 0..1
			// range.
			range.y = 0;
			range.x = 1;
		}
	}
	
	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection anchor, ChartPoint range) {
		if (data == null)
			return;
		
		ChartRenderer.drawValueLabelsDefault(canvas, area, anchor, range, index, zoom, valueFormat);
		Paint paint = new Paint();
		paint.setTextSize(index);
		
		try {
			// Only the selected row gets a label. Its raw cell text, not the parsed value, is
			// drawn at the height of that row's value.
			if (count > 0 && isValid(1,anchor,values,valid) == true ) {
				if(anchor.index!=-1){
					Rect bounds = new Rect(0, 0, area.width, area.height);
					double value = Double.parseDouble(this.data.getValue(anchor.index, 1));
					// With height 200 and range 0..50, a value of 10 maps to 200 - 10*200/50 =
					// 160.
					int y = (int) (area.height - (value - range.y) * area.height / (range.x - range.y));
		
					ChartText.drawTextInternal(canvas, paint, 4, 0xFF000000, ChartColors.getCursorColor(), data.getValue(anchor.index, 1), 2, area.width, 0, y, getBounds(area), null, ChartText.defaultAlign, false);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection anchor, ChartPoint range) {
		// The grid is drawn before the early return, so an empty chart still shows it.
		ChartRenderer.drawHorizontalGrid(canvas, area, zoom);
		
		if (data == null || count <= 0 || values == null || valid == null)
			return;
		
		markerPaint.reset();
		// Column 1 is drawn twice: first as a filled area, then as a line on top of it.
		ChartRenderer.drawFilledAreaSeries(canvas, -18944, area.width, area.height, anchor, range, values, 1, valid);
		ChartRenderer.drawSegmentedLine(canvas, -18944, area.width, area.height, anchor, range, values, 1, valid);
		int left = (anchor.step * 2 * (count - 1 - anchor.anchor) + anchor.step - 1) / 2;
		
		if (anchor.index != -1) {
		
			// Center of the selected row's slot; e.g. step 10 and offset 3 give (60+9)/2 = 34.
			int x = (anchor.step * 2 * (anchor.index - anchor.anchor) + anchor.step - 1) / 2;
			
			markerPaint.setColor(ChartColors.getCursorColor());
			markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(x, 0, x, area.height, markerPaint);
	
			
			// The horizontal cursor line is drawn only when the selected row's value parsed.
			if(valid[anchor.index][1] == true){
				int y = (int) (area.height - (values[anchor.index][1] - range.y) * area.height / (range.x - range.y));
				canvas.drawLine(0, y, area.width, y, markerPaint);	
			}
		}
	}
	
	@Override
	public void setData(ChartData data) {
		// A null data set clears the table, count and values, so the drawing methods return early.
		if (data == null) {
			this.data = null;
			maxValue = 0d;
			count = 0;
			this.values = null;
		}
		else if (data instanceof ChartDataTable) {
			// Builds into locals and assigns the fields together at the end; failed cells are
			// zeroed and marked invalid, and maxValue tracks column 1 only.
			ChartDataTable table = (ChartDataTable) data;
			double maxValue = 0d;
			int count = table.getRowCount(); // 筆數
			double[][] values = new double[count][3];
			boolean[][] valid = new boolean[count][3];
			
			for(int i = 0; i < count; i++) {
				for(int j = 0; j < 3; j++) {
					try {
						values[i][j] = Double.parseDouble(table.getValue(i, j));
						valid[i][j] = true;
						
						
					} catch(Exception e) {
						values[i][j] = 0.0;
						valid[i][j] = false;
						
					}
					if (j == 1 && maxValue < values[i][j])
						maxValue = values[i][j];
				}
			}
			
			this.data = table;
			this.maxValue = maxValue;
			this.count = count;
			this.values = values;
			this.valid = valid;
		}
	}
	
	
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getTrend(int index, ChartSelection anchor) {
		return 0;
	}

	@Override
	public int getFormatCount() {
		return mode;
	}
	@Override
	public void setParams(IndicatorParams param) {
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
	public boolean isHidden(int index) {
		return true;
	}
	@Override
	public String formatValue(int pos, ChartSelection anchor) {
		if (!isValid(1, anchor, values, valid))
			return formatEmpty(1);
		try{
			if(values==null){
			return "<font color='#f2f2f2'>"+LABEL+":</font><font color='#ffb600'>--%</font>";		
			}
			// With no selection (index -1) the last row is shown. The text is HTML font markup,
			// and it falls back to --% on any failure.
			double value = values[anchor.index==-1?values.length-1:anchor.index][1];
			
			return "<font color='#f2f2f2'>"+LABEL+":</font><font color='#ffb600'>"+ valueFormat.format(value)+"%"+"</font>";		
		} catch (Exception e) {
			return "<font color='#f2f2f2'>"+LABEL+":</font><font color='#ffb600'>--%</font>";		
		}
		
	}
	/**
	 * The unit argument is ignored; the placeholder is the same text formatValue uses on failure.
	 */
	@Override
	protected String formatEmpty(int unit) {
		
			return "<font color='#f2f2f2'>"+LABEL+":</font><font color='#ffb600'>--%</font>";		
		
	}
}
