/*
 * Draws a four-column table as a chart panel: column 0 as a line with its own value scale, column
 * 1 as signed bars with a second scale, and columns 2 and 3 only as text labels. setData or
 * updateData parses every cell into the values and validFlags arrays, which every other method
 * reads. computeRange scans only the visible rows for the column-0 range and, as a side effect,
 * rebuilds secondRange for the bars. drawChart and drawOverlay then map values to pixels with
 * those ranges, so computeRange has to run before drawing for the bars to match the current
 * window.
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
import com.drateto.variable.utility.PriceFormatter;

import java.math.BigDecimal;

/**
 * 指標類別，繪製四個欄位的數值：第一欄為折線，第二欄為長條圖
 */
public class StockBorrowSellIndicator extends AbstractIndicator {

    private ChartDataTable data = null;
    private double maxValue = 0;
    private int rowCount;
    private double[][] values;
    private boolean[][] validFlags;
    private Paint linePaint= new Paint();

    private int precision = 3;

    /**
     * Read from the inherited properties once, when the class loads; a missing key leaves the
     * title or label null.
     */
    public static String stockBorrowSellTitle = properties.getProperty("StockBorrowSell");
    public static String borrowSellLabel1 = properties.getProperty("StockBorrowSellLabel1");
    public static String borrowSellLabel2 = properties.getProperty("StockBorrowSellLabel2");
    public static String borrowSellLabel3 = properties.getProperty("StockBorrowSellLabel3");
    public static String borrowSellLabel4 = properties.getProperty("StockBorrowSellLabel4");

    /**
     * 第二欄長條圖的繪圖範圍
     */
    private ChartPoint secondRange = new ChartPoint();

    public StockBorrowSellIndicator() {
        super();
        // Pattern "0" shows whole numbers only, so 1234.6 is printed as 1235.
        valueFormat = new java.text.DecimalFormat("0");

        // One entry per column, in column order, each with one %s slot. formatValue recolours by
        // exact, case-sensitive hex text: "FFB600" matches entry 1 but not entry 0's lowercase
        // "ffb600", and "B900FF" and "1EFFCD" are swapped only in entries 2 and 3.
        labelFormats = new String[]{
                "<font color='#f2f2f2'>" + borrowSellLabel1 + ":</font><font color='#ffb600'>%s張</font>",
                "<font color='#f2f2f2'>" + borrowSellLabel2 + ":</font><font color='#FFB600'>%s張</font>",
                "<font color='#f2f2f2'>" + borrowSellLabel3 + ":</font><font color='#B900FF'>%s張</font>",
                "<font color='#f2f2f2'>" + borrowSellLabel4 + ":</font><font color='#1EFFCD'>%s張</font>"
        };
    }

    @Override
    public void setLineWidth(int lineWidth){
        // The incoming value is kept as precision, which drawChart passes to drawHorizontalGrid.
        this.precision = lineWidth;
    }

    @Override
    public void updateData(ChartData data, int index) {
        if ( data instanceof ChartDataTable){
            this.data = (ChartDataTable) data;
            this.maxValue = 0;
            this.rowCount = this.data.getRowCount();
            values = new double[rowCount][4];
            this.validFlags = new boolean[rowCount][4];
            for ( int j = 0 ; j < rowCount ; j ++ ){
                for ( int k = 0 ; k < 4 ; k ++ ){
                    try{
                        values[j][k] = Double.parseDouble( this.data.getValue(j, k) );
                        validFlags[j][k] = true;
                        if ( k == 0){
                            if ( this.maxValue < values[j][k] )
                                this.maxValue = values[j][k];
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        validFlags[j][k] = false;
                    }
                }
            }
        }
    }






    /**
     * 重新設定圖表顯示範圍
     *
     * @param baseArea 圖表區域
     * @param view 圖表區域
     * @param selection 選取位置
     * @param outPoint 圖表縮放位置
     */
    @Override
    public void computeRange(ChartArea baseArea, ChartArea view,
                             ChartSelection selection, ChartPoint outPoint) {
        try{
            if ( data == null || rowCount <= 0 )
                return;

            // Visible window clamped to the table. With 100 rows, anchor 95, width 300 and step
            // 10: start = min(98, 95) = 95 and end = min(99, 95 + 30 + 1) = 99.
            int startIndex = Math.max(0, Math.min(rowCount-2, selection.anchor));
            int endIndex = Math.min(rowCount-1, selection.anchor + baseArea.width / selection.step + 1);

            // x collects the maximum and y the minimum, so each starts at the opposite extreme and
            // the first valid value replaces it.
            outPoint.x = Long.MIN_VALUE;
            outPoint.y = Long.MAX_VALUE;
            // A fresh point on every call, so bar limits from an earlier window do not carry over;
            // drawChart reads it.
            secondRange = new ChartPoint();
            for ( int j = startIndex ; j <= endIndex ; j ++ ){
                if( validFlags[j][0]){
                    if ( outPoint.x < values[j][0] )
                        outPoint.x = values[j][0];
                }


                // 最後一筆為 0 時不列入最小值
                if (validFlags[j][0]) {
                    if (outPoint.y > values[j][0]) {
                        // The final row can raise the maximum but only lowers the minimum when it
                        // is non-zero, so an unfilled trailing 0 does not drag the scale down.
                        if (j == this.rowCount - 1) {
                            if (values[j][0] != 0 && values[j][0] != 0) {
                                outPoint.y = values[j][0];
                            }
                        } else {
                            outPoint.y = values[j][0];
                        }
                    }
                }

                if( validFlags[j][1]){
                    if ( secondRange.x < values[j][1] ){
                        secondRange.x = values[j][1];
                    }
                }

                if( validFlags[j][1]){
                    if ( secondRange.y > values[j][1] ){
                        // The same last-row rule applied to the bar column's minimum.
                        if (j == this.rowCount - 1) {
                            if (values[j][1] != 0 && values[j][1] != 0) {
                                secondRange.y = values[j][1];
                            }
                        } else {
                            secondRange.y = values[j][1];
                        }
                    }
                }

            }

            // When every visible value is equal, the floor drops to 0; an all-500 window gives
            // 0..500 rather than an empty span.
            if(outPoint.x == outPoint.y)
                outPoint.y = 0;

            // No valid cell updated the minimum, so the floor falls back to 0.
            if(outPoint.y == Long.MAX_VALUE){
                outPoint.y = 0;
            }

            // No valid cell raised the maximum; with the step above this yields 0..1.
            if(outPoint.x == Long.MIN_VALUE){

                outPoint.x = outPoint.y + 1;
            }
        } catch (Exception e){
            // Any failure, such as a missing selection or an index past the arrays, falls back to
            // a 0..1 range.
            outPoint.y = 0;
            outPoint.x = 1;
        }
    }

    /**
     * 將指定的索引值格式化成文字
     *
     * @param i 索引值
     * @param selection 選取位置
     * @return 格式化字串
     */
    @Override
    public String formatValue(int i, ChartSelection selection) {
        // Columns 2 and 3 skip the shared validity check because their branches below handle
        // invalid cells themselves, showing "--".
        if ( !isValid(i , selection , values , validFlags) && i != 2  && i != 3)
            return formatEmpty(i);
        try{
            // Column 1 is coloured by sign: positive becomes FF0000, negative 00C800, and zero
            // keeps FFB600.
            if(i == 1){
                double[][] cv = this.values;
                if(cv == null)
                    return String.format(labelFormats[i].replace("FFB600" , "FFB600"), valueFormat.format("--"));
                int index = selection.index;
                // Index -1 means nothing is selected, so the last row is shown.
                if ( index == - 1 )
                    index = cv.length - 1;
                double value = cv[index][i];
                if(value > 0)
                    return String.format(labelFormats[i].replace("FFB600" , "FF0000" ), valueFormat.format(value));
                else if(value < 0)
                    return String.format(labelFormats[i].replace("FFB600" , "00C800"), valueFormat.format(value));
                else
                    return String.format(labelFormats[i].replace("FFB600" , "FFB600"), valueFormat.format(value));
            }else if(i == 2){
                int index = selection.index;
                if ( index == - 1 )
                    index = values.length - 1;
                // An invalid cell shows "--" with the purple swapped for FFB600.
                if(values == null || validFlags == null || !validFlags[index][i]){
                    return String.format(labelFormats[i].replace("B900FF" , "FFB600"), "--");
                }
                double value = values[index][i];
                // Zero is also shown in FFB600 instead of the column's own colour; column 3 below
                // follows the same rule.
                if(value == 0){
                    return String.format(labelFormats[i].replace("B900FF" , "FFB600"), valueFormat.format(value));
                }
                else
                    return String.format(labelFormats[i], valueFormat.format(value));
            }else if(i == 3){
                int index = selection.index;
                if ( index == - 1 )
                    index = values.length - 1;
                if(values == null || validFlags == null || !validFlags[index][i] ){
                    return String.format(labelFormats[i].replace("1EFFCD" , "FFB600"), "--");
                }
                double value = values[index][i];
                if(value == 0){
                    return String.format(labelFormats[i].replace("1EFFCD" , "FFB600"), valueFormat.format(value));
                }
                else
                    return String.format(labelFormats[i], valueFormat.format(value));
            }else{
                double[][] cv = this.values;
                if(cv == null)
                    return String.format(labelFormats[i], "--");
                int index = selection.index;
                if ( index == - 1 )
                    index = cv.length - 1;
                double value = cv[index][i];
                return String.format(labelFormats[i], valueFormat.format(value));
            }

        } catch (Exception e){
            // Any failure in the branches above falls back to the unmodified label with "--".
            return String.format(labelFormats[i], "--");
        }
    }

    /**
     * 取得指定索引值在選取位置的漲跌
     *
     * @param i 索引值
     * @param selection 選取位置
     * @return 漲跌
     */
    @Override
    public int getTrend(int i, ChartSelection selection) {
        // 這個指標永遠傳回 0。
        return 0;
    }

    /**
     * 繪製指標圖形
     *
     * @param g 繪圖
     * @param area 圖表區域
     * @param selection 目前選取位置
     * @param range 繪圖範圍
     */
    @Override
    public void drawChart(android.graphics.Canvas g, ChartArea area,
                          ChartSelection selection, ChartPoint range) {

        // The grid is drawn before the data checks, so an empty panel still shows it.
        ChartRenderer.drawHorizontalGrid(g, area, precision);

        if ( data == null || rowCount <= 0 || values == null || validFlags == null )
            return;
        // Clears settings left from the previous frame before the cursor colour and width are set.
        linePaint.reset();

        // 繪製第二欄長條圖
        ChartRenderer.drawCenteredSignedBars(g, area.width, area.height, selection, secondRange, values, validFlags , 1);
        // 繪製第一欄折線
        int colorIndex = 0;
        int color = ChartRenderer.getThemeColor(colorIndex);
        ChartRenderer.drawSegmentedLine(g, color, area.width, area.height, selection, range, values, 0, validFlags);

        // 繪製選取線
        int lastIndex = (rowCount-1 - selection.anchor) * selection.step * 2 + selection.step - 1;
        lastIndex /= 2;
        if ( selection.index != -1 ){
            // Centre of the selected slot. Index 12, anchor 10, step 8: (2·8·2 + 7) / 2 = 39 / 2 =
            // 19 in integer division.
            int x = (selection.index - selection.anchor) * selection.step * 2 + selection.step - 1;
            x /= 2;

            linePaint.setColor(ChartColors.getCursorColor());
            linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            g.drawLine(x, 0, x, area.height , linePaint );

            // 繪製選取點的水平線
            if ( validFlags[ selection.index ][0]){
                // Maps the value linearly, with range.y at the bottom and range.x at the top.
                // Height 200, range 0..1000, value 250: 200 − 250·200/1000 = 150.
                int py = (int) (area.height - (values[ selection.index ][0] - range.y) * area.height / (range.x - range.y));
                g.drawLine(0 , py,  area.width , py , linePaint);
            }
        }
    }


    @Override
    public void drawOverlay(Canvas g, ChartArea area, ChartSelection selection, ChartPoint range) {
        if ( data == null)
            return ;

        // 繪製數值標籤
        ChartRenderer.drawValueLabels(g, area, selection, range, index , 1 , valueFormat);

        Paint textPaint = new Paint();
        textPaint.setTextSize(index);
        try {
            String t = "";

            if ( rowCount > 0 ){
				// No label when column 0 at the selection is invalid.
				if (!isValid(0, selection, values , validFlags)) {
                    return;
                }

                // 在選取位置的第一欄數值高度繪製數值標籤
                if(selection.index != -1 ){
                    Rect rect = new Rect(0, 0, area.width, area.height);
                    // Re-reads the raw cell as a long, so text with a decimal point throws here
                    // and the catch below drops the label.
                    long value = Long.parseLong(data.getValue(selection.index, 0));
                    BigDecimal bigD = new BigDecimal(value);
                    // Formatted for the stock's market type when a stock is set; a "--" result is
                    // shown as "0".
                    t = PriceFormatter.format(stock != null?stock.marketType: null, String.valueOf(String.valueOf(bigD)));
                    if ( t.equals("--") ){
                        t = "0";
                    }

                    // Same vertical mapping as drawChart, so the label sits on the cursor's
                    // horizontal line.
                    int y = (int) (area.height - (value - range.y) * area.height / (range.x - range.y));
                    ChartText.drawTextInternal(g , textPaint, 4, Color.BLACK, ChartColors.getCursorColor(), t, 2, area.width, 0, y, getBounds(area), null, ChartText.defaultAlign, false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public boolean isHidden(int column) {
        // Reports every column as hidden, whatever index is asked.
        return true;
    }

    /**
     * 設定預設的指標參數
     * @return 指標參數
     */
    @Override
    public IndicatorParams createDefaultParams() {
        return null;
    }

    /**
     * 重新載入資料
     * @param source 資料來源
     */
    @Override
    public void setData(ChartData source){

        // Fixed at four to match labelFormats and getFormatCount.
        int columns = 4;

        if ( source == null ){
            // Clearing values alone is enough to stop drawChart, which also checks values for
            // null; validFlags keeps its old arrays.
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

        // Parses into locals and assigns the fields only at the end, so an exception partway
        // through leaves the previous data in place.
        int _rowCount = data.getRowCount();
        double [][] _values = new double[_rowCount][columns];
        boolean [][] _validFlags = new boolean[_rowCount][columns];
        double _maxValue = 0;
        for(int j = 0; j < _rowCount; j++){
            for(int k = 0; k < columns; k++){
                try{
                    _values[j][k] = Double.parseDouble( data.getValue(j, k) );
                    _validFlags[j][k] = true;
                } catch (Exception e){
                    // A failed cell is stored as 0 with its flag false. That 0 still reaches the
                    // maximum check below but cannot raise it, because the maximum starts at 0.
                    _values[j][k] = 0;
                    _validFlags[j][k] = false;
                }
                if ( k == 0 )
                    if ( _maxValue < _values[j][k] ){
                        _maxValue = _values[j][k];
                    }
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
        return stockBorrowSellTitle;
    }
    @Override
    public int getFormatCount() {
        // Matches the four labelFormats entries, one per column.
        return 4;
    }
}
