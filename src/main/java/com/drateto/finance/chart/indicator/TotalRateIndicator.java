/*
 * Draws one numeric column as a line on a scale that always starts at zero, with labels shown to
 * two decimals. setData or updateData parses the table into values and validFlags, and
 * computeRange, drawChart, formatValue and getTrend read those arrays. computeRange takes the
 * visible window's maximum as the top, and drawChart uses that range for the line and a vertical
 * cursor at the selected row. drawOverlay passes precision and the two-decimal format to the
 * shared default label drawer.
 */
package com.drateto.finance.chart.indicator;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

/**
 * 指標類別，以折線繪製單一欄位的數值
 */
public class TotalRateIndicator extends AbstractIndicator {
	
	private ChartDataTable data = null;
	private double maxValue = 0; 
	private int rowCount;
	private double[][] values;
	private boolean[][] validFlags;
	private android.graphics.Paint linePaint = new android.graphics.Paint();
	
	/**
	 * Sets the array widths, the parsing and range loops, and getFormatCount; only column 0 is
	 * drawn as a line.
	 */
	private int columnCount = 1;
	/**
	 * Used as the grid argument in drawChart and as the label argument in drawOverlay;
	 * setLineWidth overwrites it.
	 */
	private int precision = 4;
	/**
	 * Two decimals, so 3.14159 is shown as 3.14.
	 */
	private java.text.DecimalFormat decimalFormat= new java.text.DecimalFormat("0.00");

	public static String totalRateTitle = properties.getProperty("TotalRate");
	public static String totalRateLabel = properties.getProperty("TotalRateLabel1");

	public TotalRateIndicator() {
		// A single label with no unit, matching the one column.
		labelFormats = new String[]{totalRateLabel + ":%s"};
	}

	@Override
	public void setLineWidth(int lineWidth){
		this.precision = lineWidth;
	}
	/**
	 * 設定指標參數
	 * @param params 指標參數
	 */
	@Override
	public void setParams(IndicatorParams params) {
		// 此指標不使用參數，無需實作
	}
	
	/**
	 * 取得目前指標參數
	 * @return 指標參數
	 */
	@Override
	public IndicatorParams getParams() {
		return null;
	}
	
	
	
	@Override
	public void updateData(ChartData data, int index) {
		if ( data instanceof ChartDataTable){
			this.data = (ChartDataTable) data;
			this.maxValue = 0;
			this.rowCount = this.data.getRowCount();
			values = new double[rowCount][columnCount];
			this.validFlags = new boolean[rowCount][columnCount];
			for ( int j = 0 ; j < rowCount ; j ++ ){
				for ( int k = 0 ; k < columnCount ; k ++ ){
					try{
						values[j][k] = Double.parseDouble( this.data.getValue(j, k) );
						validFlags[j][k] = true;
						if ( this.maxValue < values[j][k] )
							this.maxValue = values[j][k];
					} catch (Exception e){
						e.printStackTrace();
						validFlags[j][k] = false;
					}
				}
			}
		}
	}
	
	/**
	 * 設定預設的指標參數
	 * 
	 * @return 指標參數
	 */
	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
	
	/**
	 * 重新計算指標繪圖範圍。
	 * 
	 * @param baseArea 圖表區域
	 * @param view 圖表區域
	 * @param selection 目前選取位置
	 * @param outPoint 計算出的繪圖範圍
	 */
	@Override
	public void computeRange(ChartArea baseArea, ChartArea view,
			ChartSelection selection, ChartPoint outPoint) {
		try{
			if ( data == null || rowCount <= 0 )
				return;
			// Same clamped window as the other indicators: the start is kept to at most rowCount −
			// 2 and the end to the last row.
			int startIndex = Math.max(0, Math.min(rowCount-2, selection.anchor));
			int endIndex = Math.min(rowCount-1, selection.anchor + baseArea.width / selection.step + 1);
			
			outPoint.x = Long.MIN_VALUE;
			for ( int j = startIndex ; j <= endIndex ; j ++ ){
				for ( int k = 0 ; k < columnCount ; k ++ ){
					if ( !validFlags[j][k] )
						continue;
					if ( outPoint.x < values[j][k] )
						outPoint.x = values[j][k];
				}
			}
			// The floor is fixed at 0. Visible values 1.2, 3.5 and 2.0 give a range of 0..3.5.
			outPoint.y = 0;
			// With no valid cell in the window the range becomes 0..1.
			if( outPoint.x == Long.MIN_VALUE )
				outPoint.x = outPoint.y + 1;
		} catch (Exception e){
			outPoint.y = 0;
			outPoint.x = 1;
		}
	}
	
	/**
	 * 取得格式化數值的個數
	 * @return 格式化數值個數
	 */
	@Override
	public int getFormatCount(){
		return columnCount;
	}
	
	/**
	 * 將指定的索引值格式化成文字
	 * @param i 索引值
	 * @param selection 選取位置
	 * @return 格式化字串
	 */
	@Override
	public String formatValue(int i, ChartSelection selection) {
		// Uses the inherited validity check and text formatter on the shared values array.
		if ( !isValid(i , selection , values , validFlags) )
            return formatEmpty(i);
        return formatValueText(i , selection, values);
	}
	
	/**
	 * 取得指定索引值在選取位置的漲跌
	 * 
	 * @param i 索引值
	 * @param selection 選取位置
	 * @return 漲跌，資料無效時傳回 0
	 */
	@Override
	public int getTrend(int i, ChartSelection selection) {
        // Invalid data reports no trend (0); otherwise the inherited trendForRow decides.
        if ( !isValid(i , selection , values , validFlags) )
            return 0;
        return trendForRow(i , selection , values);
	}
	
	/**
	 * 繪製指標圖形(主視覺)
	 * 
	 * @param g 繪圖
	 * @param area 圖表區域
	 * @param selection 目前選取位置
	 * @param range 繪圖範圍
	 */
	@Override
	public void drawChart(android.graphics.Canvas g, ChartArea area,
			ChartSelection selection, ChartPoint range) {
		// The grid is drawn even when there is no data.
		ChartRenderer.drawHorizontalGrid(g, area, precision);
		
		if ( data == null || rowCount <= 0 || values == null || validFlags == null )
			return;
		linePaint.reset();
		int color = ChartRenderer.getThemeColor(0);
		ChartRenderer.drawSegmentedLine(g, color, area.width, area.height, selection, range, values, 0, validFlags);		
		// 繪製選取線
		int lastIndex = (rowCount-1 - selection.anchor) * selection.step * 2 + selection.step - 1;
		lastIndex /= 2;
		if ( selection.index != -1 ){
			// Integer centre of the selected slot, the same formula as the other indicator:
			// ((index − anchor)·step·2 + step − 1) / 2.
			int x = (selection.index - selection.anchor) * selection.step * 2 + selection.step - 1;
			x /= 2;
			linePaint.setColor(ChartColors.getCursorColor());
			linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
			g.drawLine(x, 0, x, area.height , linePaint );
		}
	}
	
	/**
	 * 繪製圖例與指標文字
	 * 
	 * @param g 繪圖
	 * @param area 圖表區域
	 * @param selection 目前選取位置
	 * @param range 繪圖範圍
	 */
	@Override
	public void drawOverlay(android.graphics.Canvas g,
	                ChartArea area, ChartSelection selection, ChartPoint range){
		if ( data == null )
			return ;
		// Skipped only when no table is loaded.
		ChartRenderer.drawValueLabelsDefault(g, area, selection, range, index , precision , decimalFormat);
	}
	
	
	
	
	
	/**
	 * 重新載入資料
	 * 
	 * @param source 資料來源
	 */
	@Override
	public void setData(ChartData source){
		// Null clears data, rowCount and values, but validFlags keeps its old arrays; drawChart
		// still stops on the null values check.
		if ( source == null ){
			this.data = null;
			this.maxValue = 0;
			rowCount = 0;
			values = null;
			return ;
		}
		ChartDataTable data = null;
		if ( source instanceof ChartDataTable){
			data = (ChartDataTable) source;
		} else
			return ;
		// Builds local arrays and assigns the fields together at the end, so a parse error leaves
		// the earlier data intact.
		int _rowCount = data.getRowCount();
		double [][] _values = new double[_rowCount][columnCount];
		boolean [][] _validFlags = new boolean[_rowCount][columnCount];
		double _maxValue = 0;
		for ( int j = 0 ; j < _rowCount ; j ++ ){
			for ( int k = 0 ; k < columnCount ; k ++ ){
				try{
					_values[j][k] = Double.parseDouble( data.getValue(j, k) );
					_validFlags[j][k] = true;
				} catch (Exception e){
					_values[j][k] = 0;
					_validFlags[j][k] = false;
				}
				if ( k == 0 )
					if ( _maxValue < _values[j][k] )
						_maxValue = _values[j][k];
			}
		}
		this.data = data;
		this.maxValue = _maxValue;
		this.rowCount = _rowCount;
		this.values = _values;
		this.validFlags = _validFlags;

	}



	@Override
	public String getName() {
		// Read from properties when the class loads.
		return totalRateTitle;
	}


}
