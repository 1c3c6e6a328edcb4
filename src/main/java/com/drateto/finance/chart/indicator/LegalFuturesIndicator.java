/*
 * Draws a two-column ChartDataTable in one pane: column 1 as bars through drawCenteredSignedBars
 * on the private range field, and column 0 as a line on the range the caller passes in, plus a
 * grid, axis labels and a selection cursor. setData or updateData fill the values and valid
 * arrays. computeRange sets both scales from the same visible rows, so it has to run before
 * drawChart for the bars to follow the current view. The axis labels follow column 0's scale, and
 * there are no settings.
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

/*
    三大法人期貨
 */
public class LegalFuturesIndicator extends AbstractIndicator {
    public static String LegalFuturesName = properties.getProperty("LegalFutures");
    public static String LegalFuturesLabel1 = properties.getProperty("LegalFuturesLabel1");
    public static String LegalFuturesLabel2 = properties.getProperty("LegalFuturesLabel2");

    private ChartDataTable data = null;
    /**
     * Tracks the largest parsed value across both columns, not just column 0. Because it starts at
     * 0, it never goes negative.
     */
    private double maxValue = 0;
    private int rowCount;
    private boolean[][] valid;
    private double[][] values;
    private Paint cursorPaint = new Paint();
    private int columnCount = 2;
    /**
     * setLineWidth sets this, and it is used as the grid line count and as the count passed to
     * drawValueLabelsDefault.
     */
    private int lineCount = 4;
    /**
     * Separate scale for the column 1 bars. computeRange recomputes it from the visible rows.
     */
    private ChartPoint range = new ChartPoint();


    public LegalFuturesIndicator() {
        // One label pattern per column, each filled in through its %s.
        valueFormat = new DecimalFormat("0.##");
        labelFormats = new String[] {
                LegalFuturesLabel1 + ":%s",
                LegalFuturesLabel2 + ":%s"
        };
    }

    @Override
    public void setLineWidth(int size) {
        lineCount = size;
    }

    /**
     * Writes straight into the fields. An unparsed cell keeps the 0 of the fresh array and is
     * marked invalid, and maxValue moves only on parsed cells of either column.
     */
    @Override
    public void updateData(ChartData data, int dataCount) {
        if (data instanceof ChartDataTable) {
            this.data = (ChartDataTable) data;
            maxValue = 0;
            final int rows = this.data.getRowCount();
            rowCount = rows;
            values = new double[rowCount][columnCount];
            valid = new boolean[rowCount][columnCount];

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    try {
                        values[row][col] = Double.parseDouble(this.data.getValue(row, col));
                        valid[row][col] = true;

                        if(maxValue < values[row][col]) {
                            maxValue = values[row][col];
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        valid[row][col] = false;
                    }
                }
            }
        }
    }

    /**
     * Builds everything locally and swaps it in at the end, so a failed parse leaves a 0 that also
     * takes part in the maximum. Null clears the table, maximum, row count and values. An argument
     * that is not a table changes nothing.
     */
    @Override
    public void setData(ChartData data) {
        if (data == null) {
            this.data = null;
            maxValue = 0;
            rowCount = 0;
            values = null;
        } else if (data instanceof ChartDataTable) {
            ChartDataTable newData = (ChartDataTable)data;
            int rows = newData.getRowCount();
            double newMax = 0;
            double[][] newValues = new double[rows][columnCount];
            boolean[][] newValid = new boolean[rows][columnCount];

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columnCount; col++) {
                    try {
                        newValues[row][col] = Double.parseDouble(newData.getValue(row, col));
                        newValid[row][col] = true;
                    } catch (Exception ex) {
                        newValues[row][col] = 0;
                        newValid[row][col] = false;
                    }

                    if (newMax < newValues[row][col]) {
                        newMax = newValues[row][col];
                    }
                }
            }

            this.data = newData;
            maxValue = newMax;
            rowCount = rows;
            values = newValues;
            valid = newValid;
        }
    }

    @Override
    public String getName() {
        return LegalFuturesName;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int index, ChartSelection selection) {
        if (!this.isValid(index, selection, values, valid)) {
            return formatEmpty(index);
        }
        return formatValueText(index, selection, values);
    }

    @Override
    public int getTrend(int index, ChartSelection selection) {
        if (!this.isValid(index, selection, values, valid)) {
            return 0;
        }
        return trendForRow(index, selection, values);
    }

    @Override
    public void setParams(IndicatorParams params) {}

    @Override
    public IndicatorParams getParams() {
        return null;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        return null;
    }

    /**
     * Each column gets its own plain minimum (y) and maximum (x) over the visible rows, starting
     * from the clamped anchor. Column 0 goes to the passed range and column 1 to the field.
     * Example: visible column-0 values 5, -3 and 8 give 8 and -3. On an exception only the passed
     * range falls back to 1 and 0, and the field keeps whatever it held.
     */
    @Override
    public void computeRange(ChartArea area, ChartArea indicatorArea, ChartSelection selection, ChartPoint range) {
        try {
            if (data != null && rowCount > 0) {
                int anchor = Math.max(0, selection.anchor);
                // With one row the clamp still gives 0.
                anchor = Math.max(0, Math.min(rowCount - 2, anchor));

                int lastIndex = selection.anchor + area.width / selection.step + 1;
                lastIndex = Math.min(rowCount - 1, lastIndex);

                // The Long extremes mark "not yet set" and are compared again after the loop to
                // detect a column with no valid visible cell.
                range.x = Long.MIN_VALUE;
                range.y = Long.MAX_VALUE;
                this.range.x = Long.MIN_VALUE;
                this.range.y = Long.MAX_VALUE;
                for (int row = anchor ; row <= lastIndex; row++) {
                    if (valid[row][0] && range.x < values[row][0] ) {
                        range.x = values[row][0];
                    }
                    // a last row whose two values are both zero does not lower the minimum
                    if (valid[row][0] && range.y > values[row][0]) {
                        if (row != rowCount - 1 || values[row][0] != 0 || values[row][1] != 0) {
                            range.y = values[row][0];
                        }
                    }
                    if(valid[row][1] && this.range.x < values[row][1]) {
                        this.range.x = values[row][1];
                    }

                    if(valid[row][1] && this.range.y > values[row][1]) {
                        if (row != rowCount - 1 || values[row][0] != 0 || values[row][1] != 0) {
                            this.range.y = values[row][1];
                        }
                    }
                }

                // With no valid visible value in column 0, the minimum becomes 0 and the maximum
                // then 0 + 1, giving 0 to 1.
                if (range.y == Long.MAX_VALUE) {
                    range.y = 0;
                }

                if (range.x == Long.MIN_VALUE) {
                    range.x = range.y + 1;
                }

                // The bar scale gets the same 0 to 1 fallback when column 1 has no valid visible
                // value.
                if (this.range.y == Long.MAX_VALUE) {
                    this.range.y = 0;
                }

                if (this.range.x == Long.MIN_VALUE) {
                    this.range.x = this.range.y + 1;
                }
            }
        } catch (Exception e) {
            range.x = 1;
            range.y = 0;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (data != null) {
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index, lineCount, valueFormat);
        }
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The drawing order sets the layering: grid, then column 1 bars, then the column 0 line on
        // top, then the cursor.
        ChartRenderer.drawHorizontalGrid(canvas, area, lineCount);

        if (data != null && rowCount > 0) {
            if (values == null || valid == null) {
                return;
            }

            this.cursorPaint.reset();
            // The bars use this.range, the scale computeRange last stored for column 1, not the
            // range argument.
            ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, this.range, values, valid, 1);
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height, selection, range, values, 0, valid);

            int rightMost = rowCount - 1;
            int anchor = selection.anchor;
            int step = selection.step;
            int nextAnchor = step * 2 * (rightMost - anchor);
            int centerX = (nextAnchor + step - 1) / 2;

            int selectionIndex = selection.index;

            if (selectionIndex != -1) {
                int index = step * 2 * (selectionIndex - anchor);
                // The cursor x is the middle of the selected row's slot. Step 4 and a row 10 past
                // the anchor give (80 + 3) / 2 = 41.
                centerX = (index + step - 1) / 2;
                cursorPaint.setColor(ChartColors.getCursorColor());
                cursorPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
                canvas.drawLine(centerX, 0, centerX, area.height, this.cursorPaint);
            }
        }
    }
}
