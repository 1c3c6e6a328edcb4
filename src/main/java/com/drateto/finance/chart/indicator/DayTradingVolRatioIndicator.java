/*
 * Plots the ratio in column 1 of a ChartDataTable as an orange filled area with an outline, a
 * cursor crosshair and a value tag, with labels in percent. setData or updateData parses the first
 * three columns of each row into values and valid, but only column 1 is ranged, drawn or labelled.
 * computeRange sets the vertical range from 0 up to the largest valid ratio in the visible window,
 * and drawChart and drawOverlay map ratios to pixels against it. Until a table has been loaded,
 * data stays null and the drawing methods draw no data.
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

import java.text.DecimalFormat;

public class DayTradingVolRatioIndicator extends AbstractIndicator {
	/**
	 * Both strings come from the shared properties by key, so they are null if the key is absent.
	 */
	public static String NAME = AbstractIndicator.properties.getProperty("CMDayTradingVolRatio");
	public static String LABEL = AbstractIndicator.properties.getProperty("CMDayTradingVolRatioLabel1");

	 private ChartDataTable data = null;
	 private double maxValue = 0;

	 private Paint linePaint = new Paint();
	 /**
	  * getFormatCount reports this single series even though three columns are parsed.
	  */
	 private int columns = 1;
	 private double[][] values;
	 private boolean[][] valid;
	 private int rowCount;
	 private int textSize = 4;

	 public DayTradingVolRatioIndicator() {
		 valueFormat = new DecimalFormat("0.00");
		 labelFormats = new String[] { LABEL + ":%s%"};
	 }

	 @Override
	 public void setLineWidth(int lineWidth) {
		 // The width passed in is kept as the size used for the grid and the axis labels.
		 textSize = lineWidth;
	 }


	 @Override
	 public void updateData(ChartData data, int targetLen) {
		 // Non-table data is ignored and the previous state is kept.
		 if (!(data instanceof ChartDataTable)) {
			 return;
		 }
		 this.data = (ChartDataTable) data;
		 maxValue = 0;
		 rowCount = this.data.getRowCount();
		 // Three columns per row are read, independent of columns.
		 values = new double[rowCount][3];
		 valid = new boolean[rowCount][3];
		 for (int i = 0; i < rowCount; ++i) {
			 for (int j = 0; j < 3; ++j) {
				 try {
					 // A cell that is not numeric keeps the default 0.0 and is marked invalid.
					 values[i][j] = Double.parseDouble(this.data.getValue(i, j));
					 valid[i][j] = true;
					 // Here the maximum runs over all three columns, while setData uses column 1
					 // only.
					 if (maxValue < values[i][j]) {
						 maxValue = values[i][j];
					 }
				 } catch (Exception ex) {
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
	 public String formatValue(int series, ChartSelection selection) {
		 // The series argument is not used; column 1 is always checked and shown.
		 if( !isValid(1, selection, values, valid)) {
			 return formatEmpty(1);
		 }
		 try {
			 String result = "<font color='#f2f2f2'>" + LABEL + ":</font>";
			 if (values == null) {
				 result += "<font color='#ffb600'>--%</font>";
			 }
			 else {
				 // An index of -1 means no cursor, so the last row's ratio is shown.
				 double value = values[selection.index == -1 ? values.length -1 : selection.index][1];
				 result += "<font color='#ffb600'>" + valueFormat.format(value) + "%</font>";
			 }
			 return(result);
		 } catch (Exception ex) {
			 // Any failure falls back to the same "--%" text as formatEmpty.
			 String result = "<font color='#f2f2f2'>" + LABEL + ":</font>";
			 result += "<font color='#ffb600'>--%</font>";
			 return(result);
		 }
	 }

	 @Override
	 protected String formatEmpty(int series) {
		 String result = "<font color='#f2f2f2'>" + LABEL + ":</font>";
		 result += "<font color='#ffb600'>--%</font>";
		 return(result);
	 }

	 @Override
	 public void computeRange(ChartArea area, ChartArea fullArea, ChartSelection selection, ChartPoint result) {
		 try {
			 // With no rows the caller's range is left as it was.
			 if (data == null || rowCount <= 0) {
				 return;
			 }
			 // Clamps the anchor into 0..rowCount-2; with one row this gives 0.
			 int begin = Math.max(0, Math.min(rowCount - 2, selection.anchor));
			 // Width 300, step 10, anchor 20 and 100 rows give an end of min(99, 51) = 51.
			 int end = Math.min(rowCount - 1, selection.anchor + area.width / selection.step + 1);

			 result.x = values[begin][1];
			 // result.x becomes the largest valid ratio in view, and the baseline result.y is 0.
			 for (int i = selection.anchor + 1; i <= end; ++i) {
				 if (valid[i][1] && result.x < values[i][1]) {
					 result.x = values[i][1];
				 }
			 }

			 result.y = 0;
		 } catch (Exception ex) {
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
		 // 左側數值標籤
		 ChartRenderer.drawValueLabelsDefault(canvas, area, selection, rect, index, textSize, valueFormat);

		 Paint paint = new Paint();
		 paint.setTextSize(index); // 文字大小

		 // 選取位置顯示日沖銷率
		 try {
			 if (rowCount <= 0 ) {
				 return;
			 }
			 // No tag is drawn when the ratio at the selection is not valid.
			 if (!isValid(1, selection, values, valid)) {
				 return;
			 }
			 if (selection.index == -1) {
				 return;
			 }

			 Rect plotBounds = new Rect(0, 0, area.width, area.height);
			 // The raw table text is parsed again here rather than read from values; a parse
			 // failure lands in the catch and no tag is drawn.
			 int selY1 = (int) (area.height - (Double.parseDouble(data.getValue(selection.index, 1)) - rect.y) * area.height / (rect.x - rect.y));

			 // The tag shows the table text as stored, not the value run through valueFormat.
			 ChartText.drawTextInternal(canvas, paint, 4, Color.BLACK, ChartColors.getCursorColor(), data.getValue(selection.index, 1),
					 2, area.width, 0, selY1, getBounds(area), null, ChartText.defaultAlign, false);

		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }
	 }

	 @Override
	 public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint rect) {
		 // 格線
		 ChartRenderer.drawHorizontalGrid(canvas, area, textSize);

		 // 資料線
		 if (data == null || rowCount <= 0 || values == null || valid == null) {
			 return;
		 }

		 linePaint.reset();
		 // The filled area is drawn first and the outline in the same orange over it, both for
		 // column 1.
		 ChartRenderer.drawFilledAreaSeries(canvas, 0xFFFFB600, area.width, area.height, selection, rect, values, 1, valid);
		 ChartRenderer.drawSegmentedLine(canvas,   0xFFFFB600, area.width, area.height, selection, rect, values, 1, valid);
		 int x = (selection.step * 2 * (rowCount - 1 - selection.anchor) + selection.step - 1) / 2;

		 // 選取位置垂直線
		 if (selection.index == -1) {
			 return;
		 }
		 // Centre of the selected slot, step*(index-anchor) + (step-1)/2: step 9, index 12, anchor
		 // 10 give 22.
		 int selX1 = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
		 linePaint.setColor(ChartColors.getCursorColor());
		 linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
		 canvas.drawLine(selX1, 0, selX1, area.height, linePaint);

		 // 選取位置水平線
		 if (valid[selection.index][1]) {
			 int selY = (int) (area.height - (values[selection.index][1] - rect.y) * area.height / (rect.x - rect.y));
			 canvas.drawLine(0, selY, area.width, selY, linePaint);
		 }
	 }


	 @Override
	 public void setData(ChartData data) {
		 if (data == null) {
			 // Clearing values makes drawChart stop after the grid.
			 this.data = null;
			 maxValue = 0;
			 rowCount = 0;
			 values = null;
			 return;
		 }

		 if (!(data instanceof ChartDataTable)) {
			 return;
		 }

		 ChartDataTable tbl = (ChartDataTable) data;
		 int len = tbl.getRowCount();
		 double maxLen = 0;

		 // 輸出值
		 double[][] values = new double[len][3];
		 boolean[][] valid = new boolean[len][3];

		 // 計算資料
		 for (int i = 0; i < len; ++i) {
			 for (int j = 0; j < 3; ++j) {
				 try {
					 values[i][j] = Double.parseDouble(tbl.getValue(i, j));
					 valid[i][j] = true;
				 } catch (Exception ex) {
					 values[i][j] = 0;
					 valid[i][j] = false;
				 }
				 // The maximum is taken from the ratio column only, starting at 0.
				 if (j == 1 && maxLen < values[i][j]) {
					 maxLen = values[i][j];
				 }
			 }
		 }

		 this.data = tbl;
		 this.maxValue = maxLen;
		 this.rowCount = len;
		 this.values = values;
		 this.valid = valid;
	 }

	 @Override
	 public IndicatorParams getParams() {
		 return(null);
	 }

	 @Override
	 public void setParams(IndicatorParams params) {
	 }

	 @Override
	 public IndicatorParams createDefaultParams() {
		 return(null);
	 }

	 @Override
	 public boolean isHidden(int series) {
		 // Reported as hidden for every series.
		 return(true);
	 }

	 @Override
	 public int getTrend(int series, ChartSelection selection) {
		 // No trend is computed; 0 is returned.
		 return 0;
	 }
}
