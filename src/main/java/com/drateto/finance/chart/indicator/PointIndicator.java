/*
 * Draws the first of three parsed columns as bars above and below a zero line, with a vertical
 * cursor at the selected row. setData or updateData fills a row-by-column matrix of doubles plus a
 * validity matrix from a ChartDataTable. computeRange then picks a vertical range symmetric about
 * zero from the visible rows, and drawChart uses it to scale the bars. The value text and trend
 * for each of the three label formats come from inherited helpers that are fed the same matrices.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

import java.text.DecimalFormat;

public class PointIndicator extends AbstractIndicator {

    public static String NAME = properties.getProperty("CMPoint");
    public static String LABEL1 = properties.getProperty("CMPointLabel1");
    public static String LABEL2 = properties.getProperty("CMPointLabel2");
    public static String LABEL3 = properties.getProperty("CMPointLabel3");



	private int zoom = 4;
	private int count;
	private double[][] values;        // 資料內容
	private boolean[][] valid;

	private ChartDataTable data = null;
	private double maxValue = 0d;
	private Paint markerPaint = new Paint();
	/**
	 * Number of columns parsed per row, and the row width of both matrices.
	 */
	private int seriesCount = 3;

	public PointIndicator() {
		valueFormat = new DecimalFormat("0");
		// Three label formats, one per column, each followed by the inherited pageLabel.
		labelFormats = new String[] {LABEL1+":%s"+pageLabel, LABEL2+":%s"+pageLabel, LABEL3+":%s"+pageLabel};
	}
	
	@Override
	public void setLineWidth(int lineWidth) {
		zoom = lineWidth;
	}
	
	@Override
	public void updateData(ChartData data, int unit) {
		if (data instanceof ChartDataTable == false) {
			return;
		}
		
		this.data = (ChartDataTable) data;
		maxValue = 0d;
		
		count = this.data.getRowCount();
		
		// Unparsed cells keep the default 0 and are marked invalid; maxValue here spans all
		// columns.
		values = new double[count][seriesCount];
		valid = new boolean[count][seriesCount];
		
		for (int i = 0; i < count; i++) {
			for (int j = 0 ; j < seriesCount; j++) {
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
			
			max--;
			
			// The lower index is the anchor clamped to 0..count-2; the upper end is the anchor
			// plus the rows that fit, plus one, capped at the last row.
			min = Math.min(Math.max(0, max), Math.max(0, anchor.anchor));
			max = Math.min(count - 1, anchor.anchor + area.width / anchor.step + 1);
			
			// Both ends start at zero, so zero is always inside the range before it is made
			// symmetric.
			range.x = 0;
			range.y = 0;
			
			for (int i = min; i <= max; i++) {
				if (valid[i][0] == true && range.x < values[i][0])
					range.x = values[i][0];
				if (valid[i][0] == true && range.y > values[i][0])
					range.y = values[i][0];
			}
			
			// keep the range symmetric around zero
			if (range.x == 0 && range.y == 0) {
				range.x = 100;
				range.y = -100;
			}
			else if (Math.abs(range.x) > Math.abs(range.y)) {
				range.x = Math.abs(range.x);
				range.y = -range.x;
			}
			else {
				range.x = Math.abs(range.y);
				range.y = -range.x;
			}
		} catch (Exception e) {
			// Any failure, such as a step of zero, falls back to the same -100..100 default.
			range.y = -100;
			range.x = 100;
		}
	}
	
	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection anchor, ChartPoint range) {
		if (data != null) {
			ChartRenderer.drawValueLabels(canvas, area, anchor, range, index, zoom, valueFormat);	
		}
    }
	
	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection anchor, ChartPoint range) {
		ChartRenderer.drawHorizontalGrid(canvas, area, zoom);
		if (data == null || count <= 0 || values == null || valid == null)
			return;
		
		markerPaint.reset();
		
		// Only column 0 is drawn as bars, scaled by the symmetric range.
		ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, anchor, range, values, valid, 0);
		
		int left = (anchor.step * 2 * (count - 1 - anchor.anchor) + anchor.step - 1) / 2;
		
		if (anchor.index != -1) {
			// Center of the selected row's slot; e.g. step 8 and offset 2 give (32+7)/2 = 19.
			int x = (anchor.step * 2 * (anchor.index - anchor.anchor) + anchor.step - 1) / 2;
				
			// This cursor uses a fixed color, not the theme cursor color.
			markerPaint.setColor(0xFFFFB600);
			markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(x, 0, x, area.height, markerPaint);
		}
	}
	
	@Override
	public void setData(ChartData data) {
		
		if (data == null) {
			this.data = null;
			maxValue = 0d;
			count = 0;
			this.values = null;
		}
		else if (data instanceof ChartDataTable) {
			ChartDataTable table = (ChartDataTable) data;
			double maxValue = 0d;
			int count = table.getRowCount(); // 筆數
			// Built into locals and assigned together at the end; unparsed cells are zeroed and
			// invalid, and maxValue follows column 0 only.
			double[][] values = new double[count][seriesCount];
			boolean[][] valid = new boolean[count][seriesCount];
			
			for(int i = 0; i < count; i++) {
				for(int j = 0; j < seriesCount; j++) {
					try {
						values[i][j] = Double.parseDouble(table.getValue(i, j));
						valid[i][j] = true;
					} catch(Exception e) {
						values[i][j] = 0.0;
						valid[i][j] = false;
					}
					
					if(j == 0 && maxValue < values[i][j])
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
		// Invalid or out-of-range selections report a neutral trend of 0.
		if (!isValid(index, anchor, values, valid))
			return 0;
		
		return trendForRow(index, anchor, values);
	}

	@Override
	public String formatValue(int index, ChartSelection anchor) {
		if (!isValid(index, anchor, values, valid))
			return formatEmpty(index);
		
		return formatValueText(index, anchor, values);
	}

	@Override
	public void setParams(IndicatorParams param) {
	}

	@Override
	public int getFormatCount() {
		// Matches the three entries of labelFormats.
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
}
