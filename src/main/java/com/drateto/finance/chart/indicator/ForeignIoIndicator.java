/*
 * Plots a two-column table indicator: column 1 as signed bars centred on a baseline and column 0
 * as a line, each on its own vertical scale. setData or updateData parses every table cell into
 * values and records which cells parsed in valid. computeRange then scans the visible window,
 * filling the caller's range for column 0 and the private valueRange for column 1. drawChart reads
 * valueRange, so computeRange must run first for the bars to match the current window. Labels map
 * through columnIndexes, so label 0 shows column 1 and label 1 shows column 0, and label 0's
 * colour follows that value's sign.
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

public class ForeignIoIndicator extends AbstractIndicator {

    public static String foreignIoTitle = properties.getProperty("ForeignIO");
    public static String foreignIoLabel1 = properties.getProperty("ForeignIOLabel1");
    public static String foreignIoLabel2 = properties.getProperty("ForeignIOLabel2");

    private ChartDataTable data = null;
    private int rowCount;
    /**
     * Largest parsed value; it starts at 0, so it never drops below 0 even when every cell is
     * negative.
     */
    private double maxValue = 0;
    /**
     * Parsed cells as values[row][column], in the table's row order.
     */
    private double[][] values;
    /**
     * Marks which cells parsed; the range scan, drawing and label code all consult it.
     */
    private boolean[][] valid;
    private Paint linePaint = new Paint();
    /**
     * Columns read per row; also sizes both arrays and sets the label count.
     */
    private int columnCount = 2;
    private int displayMode = 4;
    // max (x) and min (y) of the bar column, gathered over the current scan window
    private ChartPoint valueRange = new ChartPoint();
    // label index -> data column
    int[] columnIndexes = {1, 0};

    /**
     * Each label puts the value at %s followed by pageLabel; alternateFormats holds the same two
     * labels ending with the HUNDMILLION property text instead.
     */
    public ForeignIoIndicator() {
        valueFormat = new DecimalFormat("0.###");
        labelFormats = new String[]{
                foreignIoLabel1 + ":%s" + pageLabel,
                foreignIoLabel2 + ":%s" + pageLabel,
        };

        alternateFormats = new String[]{
                foreignIoLabel1 + ":%s" + properties.getProperty("HUNDMILLION"),
                foreignIoLabel2 + ":%s" + properties.getProperty("HUNDMILLION"),
        };
    }

    /**
     * The stored value is passed as the display mode to the grid and value-label drawing; no
     * stroke width is set from it here.
     */
    @Override
    public void setLineWidth(int mode) {
        this.displayMode = mode;
    }

    /**
     * Rebuilds the grids in place from a ChartDataTable and ignores other data types and the
     * position argument. A cell that fails to parse is marked invalid and keeps the 0.0 of the
     * fresh array. Here maxValue is taken over both columns.
     */
    @Override
    public void updateData(ChartData chartData, int position) {
        if ((chartData instanceof ChartDataTable)) {
            this.data = ((ChartDataTable) chartData);
            this.maxValue = 0.0;
            this.rowCount = this.data.getRowCount();
            this.values = new double[this.rowCount][this.columnCount];
            this.valid = new boolean[this.rowCount][this.columnCount];
            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < this.columnCount; j++) {
                    try {
                        this.values[i][j] = Double.parseDouble(this.data.getValue(i, j));
                        this.valid[i][j] = true;
                        if (this.maxValue < this.values[i][j]) {
                            this.maxValue = this.values[i][j];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.valid[i][j] = false;
                    }
                }
            }
        }
    }

    /**
     * The window starts at the anchor, clamped so that at least two rows remain when the table has
     * two or more, and ends one row past what fits in the width. Example: 100 rows, anchor 99,
     * width 400, step 4 gives i = min(98, 99) = 98 and j = min(99, 99 + 100 + 1) = 99. With no
     * data the range is left untouched.
     */
    @Override
    public void computeRange(ChartArea area, ChartArea otherArea, ChartSelection selection, ChartPoint range) {
        try {
            if (this.data != null && this.rowCount > 0) {
                int i = Math.max(0, Math.min(this.rowCount - 2, selection.anchor));
                int j = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
                // Here x collects the maximum and y the minimum.
                range.x = Long.MIN_VALUE;
                range.y = Long.MAX_VALUE;
                this.valueRange.x = Long.MIN_VALUE;
                this.valueRange.y = Long.MAX_VALUE;
                for (int k = i; k <= j; k++) {
                    if (this.valid[k][0] && range.x < this.values[k][0]) {
                        range.x = this.values[k][0];
                    }
                    // a trailing all-zero row does not lower the minimum
                    if (this.valid[k][0] &&
                            range.y > this.values[k][0] && (k != this.rowCount - 1 || this.values[k][0] != 0.0 || this.values[k][1] != 0.0)) {
                        range.y = this.values[k][0];
                    }
                    if (this.valid[k][1] && this.valueRange.x < this.values[k][1]) {
                        this.valueRange.x = this.values[k][1];
                    }
                    // The same trailing-row test keeps an all-zero final row from pulling the bar
                    // scale's minimum down to 0.
                    if (this.valid[k][1] &&
                            this.valueRange.y > this.values[k][1] && (k != this.rowCount - 1 || this.values[k][0] != 0.0 || this.values[k][1] != 0.0)) {
                        this.valueRange.y = this.values[k][1];
                    }
                }
                // Every valid value updates both bounds, so this case means nothing valid was
                // seen; the scale then becomes 0 to 1.
                if (range.y == Long.MAX_VALUE) {
                    range.y = 0.0;
                }
                if (range.x == Long.MIN_VALUE) {
                    range.x = (range.y + 1.0);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a step of zero in the window division, sets the scale to 0 to
            // 1; valueRange keeps whatever the loop had reached.
            range.y = 0.0;
            range.x = 1.0;
        }
    }

    /**
     * Labels are drawn only once data is set, with the caller's range, which computeRange filled
     * from column 0.
     */
    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (this.data != null) {
            ChartRenderer.drawValueLabels(canvas, area, selection, range, this.index, this.displayMode, this.valueFormat);
        }
    }

    /**
     * The grid is drawn even without data. Bars come before the line so the line stays on top;
     * bars scale by valueRange, the line by the range argument.
     */
    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        ChartRenderer.drawHorizontalGrid(canvas, area, this.displayMode);
        if (this.data != null && this.rowCount > 0 && this.values != null && this.valid != null) {
            // Clears any paint state from an earlier cursor draw before colour and width are set
            // again below.
            this.linePaint.reset();
            ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, this.valueRange, this.values,
                    this.valid, 1);
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(1), area.width, area.height,
                    selection, range, this.values, 0, this.valid);
            int i = this.rowCount - 1;
            int j = selection.anchor;
            int k = selection.step;
            int m = (i - j) * k * 2;
            m = (m + k - 1) / 2;
            // vertical cursor line at the selected row
            if (selection.index != -1) {
                // The cursor x is the middle of the selected row's slot relative to the anchor:
                // index 5, anchor 2 and step 4 give j = 3 * 4 * 2 = 24, then k = (24 + 3) / 2 = 13
                // by integer division.
                j = (selection.index - j) * k * 2;
                k = (j + k - 1) / 2;
                this.linePaint.setColor(ChartColors.getCursorColor());
                this.linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
                canvas.drawLine(k, 0.0F, k, area.height, this.linePaint);
            }
        }
    }

    /**
     * Parses into temporary arrays and assigns the fields together only after the loop. An
     * unparsable cell becomes 0.0 and invalid, and only column 0 feeds maxValue. A null argument
     * clears data and values, so range and drawing code skip the indicator; other ChartData types
     * are ignored.
     */
    @Override
    public void setData(ChartData chartData) {
        if (chartData == null) {
            this.data = null;
            this.maxValue = 0.0;
            this.rowCount = 0;
            this.values = null;
        } else if ((chartData instanceof ChartDataTable)) {
            ChartDataTable tempData = (ChartDataTable) chartData;
            double tempMaxValue = 0.0;
            int tempRowCount = tempData.getRowCount();
            double[][] tempValues = new double[tempRowCount][this.columnCount];
            boolean[][] tempValid = new boolean[tempRowCount][this.columnCount];
            for (int i = 0; i < tempRowCount; i++) {
                for (int j = 0; j < this.columnCount; j++) {
                    try {
                        tempValues[i][j] = Double.parseDouble(tempData.getValue(i, j));
                        tempValid[i][j] = true;
                    } catch (Exception e) {
                        tempValues[i][j] = 0.0;
                        tempValid[i][j] = false;
                    }
                    if ((j == 0) && (tempMaxValue < tempValues[i][j])) {
                        tempMaxValue = tempValues[i][j];
                    }
                }
            }
            this.data = tempData;
            this.maxValue = tempMaxValue;
            this.rowCount = tempRowCount;
            this.values = tempValues;
            this.valid = tempValid;
        }
    }

    @Override
    public String getName() {
        return foreignIoTitle;
    }

    /**
     * Only label 0, the bar column, gets a sign colour: above zero gives secondary colour 0, below
     * zero colour 1, and zero, a cell isValid rejects or any exception colour 2. With no selection
     * (index -1) the last row is read. Other labels use the base colour.
     */
    @Override
    public int getColor(int index, ChartSelection sel) {
        if (index == 0) {
            if (!isValid(columnIndexes[index], sel, values, valid)) {
                return ChartRenderer.getSecondaryColor(2);
            }
            try {
                int selectedRow;
                if (sel.index == -1) {
                    selectedRow = this.values.length - 1;
                } else {
                    selectedRow = sel.index;
                }
                double value = this.values[selectedRow][columnIndexes[index]];
                if (value > 0.0) {
                    return ChartRenderer.getSecondaryColor(0);
                } else if (value < 0.0) {
                    return ChartRenderer.getSecondaryColor(1);
                }
                return ChartRenderer.getSecondaryColor(2);
            } catch (Exception e) {
                return ChartRenderer.getSecondaryColor(2);
            }
        }
        return super.getColor(index, sel);
    }

    @Override
    public int getFormatCount() {
        return this.columnCount;
    }

    /**
     * The label goes through columnIndexes, so label 0 reports the trend of column 1; a cell
     * isValid rejects gives trend 0.
     */
    @Override
    public int getTrend(int labelIndex, ChartSelection selection) {
        if (!this.isValid(this.columnIndexes[labelIndex], selection, this.values, this.valid)) {
            return 0;
        }
        return this.trendForRow(this.columnIndexes[labelIndex], selection, this.values);
    }

    /**
     * Same label-to-column mapping; a rejected cell gets formatEmpty's text for that column.
     */
    @Override
    public String formatValue(int labelIndex, ChartSelection selection) {
        if (!this.isValid(this.columnIndexes[labelIndex], selection, this.values, this.valid)) {
            return this.formatEmpty(this.columnIndexes[labelIndex]);
        }
        return this.formatValueText(this.columnIndexes[labelIndex], selection, this.values);
    }

    /**
     * There are no tunable parameters: setParams ignores its argument and both getters below
     * return null.
     */
    @Override
    public void setParams(IndicatorParams indicatorParams) {

    }

    @Override
    public IndicatorParams getParams() {
        return null;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        return null;
    }

}
