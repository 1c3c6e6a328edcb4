/*
 * Plots four table columns as four lines sharing one vertical scale, each in its own theme colour,
 * with one value label per column. setData or updateData parses every cell into values and records
 * which cells parsed in valid. computeRange takes the maximum and minimum over all valid cells of
 * the visible rows. drawChart draws each column against that shared range, then a cursor line at
 * the selected row. Label n shows column n directly.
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

public class FuturesAmountIndicator extends AbstractIndicator {

    public static String futuresAmountTitle = properties.getProperty("FuturesAmount");
    public static String futuresAmountLabel1 = properties.getProperty("FuturesAmountLabel1");
    public static String futuresAmountLabel2 = properties.getProperty("FuturesAmountLabel2");
    public static String futuresAmountLabel3 = properties.getProperty("FuturesAmountLabel3");
    public static String futuresAmountLabel4 = properties.getProperty("FuturesAmountLabel4");

    private ChartDataTable data = null;
    private int rowCount;
    private double maxValue = 0;
    private double[][] values;
    private boolean[][] valid;
    private Paint linePaint = new Paint();
    /**
     * Columns read per row; also sizes both arrays and sets the label count.
     */
    private int columnCount = 4;
    private int displayMode = 4;
    /**
     * Two decimal places for the overlay value labels.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Labels show the formatted value after the label text with no unit suffix, and no alternate
     * formats are set.
     */
    public FuturesAmountIndicator() {
        labelFormats = new String[]{
                futuresAmountLabel1 + ":%s",
                futuresAmountLabel2 + ":%s",
                futuresAmountLabel3 + ":%s",
                futuresAmountLabel4 + ":%s",
        };
    }

    @Override
    public void setLineWidth(int mode) {
        this.displayMode = mode;
    }

    /**
     * Rebuilds the grids in place from a ChartDataTable, ignoring other types and the position
     * argument. An unparsable cell is marked invalid and stays 0.0; maxValue starts at 0 and
     * covers all four columns.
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
     * Rows from the clamped anchor to one past the width's worth are scanned. Example: 50 rows,
     * anchor 10, width 200, step 5 gives i = min(48, 10) = 10 and j = min(49, 10 + 40 + 1) = 49.
     * With no data the range is left untouched.
     */
    @Override
    public void computeRange(ChartArea area, ChartArea otherArea, ChartSelection selection, ChartPoint range) {
        try {
            if (this.data != null && this.rowCount > 0) {
                int i = Math.max(0, Math.min(this.rowCount - 2, selection.anchor));
                int j = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
                // x collects the maximum and y the minimum over every valid cell in all four
                // columns, so the lines share one scale.
                range.x = Long.MIN_VALUE;
                range.y = Long.MAX_VALUE;
                for (int k = i; k <= j; k++) {
                    for (int m = 0; m < this.columnCount; m++) {
                        if (this.valid[k][m]) {
                            if (range.x < this.values[k][m]) {
                                range.x = this.values[k][m];
                            }
                            if (range.y > this.values[k][m]) {
                                range.y = this.values[k][m];
                            }
                        }
                    }

                }
                // No valid cell in the window means both bounds are unset, and the scale falls
                // back to 0 to 1.
                if (range.y == Long.MAX_VALUE) {
                    range.y = 0.0;
                }
                if (range.x == Long.MIN_VALUE) {
                    range.x = (range.y + 1.0);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a step of zero in the window division, also yields 0 to 1.
            range.y = 0.0;
            range.x = 1.0;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (this.data != null) {
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index, this.displayMode, this.decimalFormat);
        }
    }

    /**
     * Lines are drawn in column order 0 to 3, so a later column covers an earlier one where they
     * cross; all four use the same range. The grid is drawn even without data.
     */
    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        ChartRenderer.drawHorizontalGrid(canvas, area, this.displayMode);
        if (this.data != null && this.rowCount > 0 && this.values != null && this.valid != null) {
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height,
                    selection, range, this.values, 0, this.valid);
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(1), area.width, area.height,
                    selection, range, this.values, 1, this.valid);
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(2), area.width, area.height,
                    selection, range, this.values, 2, this.valid);
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(3), area.width, area.height,
                    selection, range, this.values, 3, this.valid);
            int i = this.rowCount - 1;
            int j = selection.anchor;
            int k = selection.step;
            int m = (i - j) * k * 2;
            m = (m + k - 1) / 2;
            // vertical cursor line at the selected row
            if (selection.index != -1) {
                // The cursor x is the middle of the selected row's slot: index 12, anchor 10 and
                // step 5 give j = 2 * 5 * 2 = 20, then k = (20 + 4) / 2 = 12. Colour and width are
                // set on each draw.
                j = (selection.index - j) * k * 2;
                k = (j + k - 1) / 2;
                this.linePaint.setColor(ChartColors.getCursorColor());
                this.linePaint.setStrokeWidth(ChartRenderer.markerLineWidth);
                canvas.drawLine(k, 0.0F, k, area.height, this.linePaint);
            }
        }
    }

    /**
     * Builds temporary arrays and assigns all fields together at the end. An unparsable cell
     * becomes 0.0 and invalid, and every column feeds maxValue. A null argument clears data and
     * values so the indicator is skipped; other ChartData types are ignored.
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
                    if (tempMaxValue < tempValues[i][j]) {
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
        return futuresAmountTitle;
    }

    @Override
    public int getFormatCount() {
        return this.columnCount;
    }

    /**
     * The label index is used directly as the column; a cell isValid rejects gets formatEmpty's
     * text.
     */
    @Override
    public String formatValue(int labelIndex, ChartSelection selection) {
        if (!this.isValid(labelIndex, selection, this.values, this.valid)) {
            return this.formatEmpty(labelIndex);
        } else {
            return this.formatLabel(labelIndex, selection, this.values);
        }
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
