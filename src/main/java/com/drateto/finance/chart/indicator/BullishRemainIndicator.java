/*
 * Parses a two-column ChartDataTable into a values grid and a valid-flag grid, then draws column 1
 * as signed bars and column 0 as a line over them, with a cursor on the selected row. computeRange
 * fills the caller's range with the min and max of column 0 and stores those of column 1 in the
 * secondRange field. drawChart scales the bars with that field, so it shows the window from the
 * latest computeRange call. setData or updateData must supply a table first; until then
 * computeRange does nothing and drawChart draws only the grid. Labels come from AbstractIndicator
 * helpers; the unit text is pageLabel in the main templates and the HUNDMILLION property in the
 * alternates.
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

public class BullishRemainIndicator extends AbstractIndicator {

    /**
     * These static strings are loaded once from the shared properties and are shared by all
     * instances.
     */
    public static String bullishRemainTitle = properties.getProperty("BullishRemain");
    public static String bullishRemainLabel1 = properties.getProperty("BullishRemainLabel1");
    public static String bullishRemainLabel2 = properties.getProperty("BullishRemainLabel2");
    private double maxValue = 0;
    private Paint paint = new Paint();
    /**
     * Column 0 feeds the line and column 1 feeds the bars, and both grids are sized with this
     * count.
     */
    private int columnCount = 2;
    private int lineWidth = 4;
    /**
     * x holds the maximum and y the minimum of column 1 from the latest computeRange call.
     * drawChart reads it without recomputing.
     */
    private ChartPoint secondRange = new ChartPoint();
    private ChartDataTable series = null;
    private int rowCount;
    /**
     * Indexed [row][column]. A cell that failed to parse holds 0, and its flag in valid is false.
     */
    private double[][] values;
    private boolean[][] valid;

    public BullishRemainIndicator() {
        // Shows up to three decimals with trailing zeros dropped, so 2.50 prints as "2.5" and 2.0
        // as "2".
        this.valueFormat = new DecimalFormat("0.###");
        // There is one template per column, with %s replaced by the formatted value and pageLabel
        // appended as the unit.
        this.labelFormats = new String[]{bullishRemainLabel1 + ":%s" + pageLabel, bullishRemainLabel2 + ":%s" + pageLabel};
        // These alternate templates carry the same labels but end with the HUNDMILLION property
        // text instead of pageLabel.
        this.alternateFormats = new String[]{bullishRemainLabel1 + ":%s" + properties.getProperty("HUNDMILLION"), bullishRemainLabel2 + ":%s" + properties.getProperty("HUNDMILLION")};
    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void updateData(ChartData data, int position) {
        int row;
        int column;
        if (data instanceof ChartDataTable) {
            ChartDataTable table = (ChartDataTable)data;
            this.series = table;
            this.maxValue = 0.0D;
            this.rowCount = table.getRowCount();
            this.values = new double[this.rowCount][this.columnCount];
            this.valid = new boolean[this.rowCount][this.columnCount];

            for(row = 0; row < this.rowCount; ++row) {
                for(column = 0; column < this.columnCount; ++column) {
                    try {
                        // A null or non-numeric cell throws. Its value stays at the array default
                        // 0, and its flag is cleared.
                        this.values[row][column] = Double.parseDouble(this.series.getValue(row, column));
                        this.valid[row][column] = true;
                        if (this.maxValue < this.values[row][column]) {
                            this.maxValue = this.values[row][column];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.valid[row][column] = false;
                    }
                }
            }
        }

    }

    /**
     * range gets the max and min of column 0, and secondRange the max and min of column 1, both
     * seeded from row first (range only when that cell is valid). No padding or symmetric
     * adjustment is applied afterwards.
     */
    @Override
    public void computeRange(ChartArea area, ChartArea otherArea, ChartSelection selection, ChartPoint range) {
        try {
            if (this.series != null && this.rowCount > 0) {
                // first never drops below 0, so a single row still seeds both ranges.
                int first = Math.max(0, Math.min(this.rowCount - 2, selection.anchor));
                // Includes one row past the visible slots. For example, width 200, step 8 and
                // anchor 10 give 10 + 25 + 1 = 36, which is capped at rowCount - 1.
                int last = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
                // An invalid first cell seeds with infinities, so the first valid value later in
                // the window replaces both bounds.
                range.x = this.valid[first][0] ? this.values[first][0] : Double.NEGATIVE_INFINITY;
                range.y = this.valid[first][0] ? this.values[first][0] : Double.POSITIVE_INFINITY;
                // Column 1 is seeded without checking its flag. A cell that failed to parse
                // contributes its stored 0.
                this.secondRange.x = this.values[first][1];
                this.secondRange.y = this.values[first][1];

                // an all-zero last row is left out of the minimum
                for(int row = selection.anchor + 1; row <= last; ++row) {
                    if (this.valid[row][0] && range.x < this.values[row][0]) {
                        range.x = this.values[row][0];
                    }

                    // For example, a final row holding 0 and 5 passes the test, so its 0 can
                    // become the minimum. A final row holding 0 and 0 is skipped.
                    if (this.valid[row][0] && range.y > this.values[row][0] && (row != this.rowCount - 1 || this.values[row][0] != 0.0D || this.values[row][1] != 0.0D)) {
                        range.y = this.values[row][0];
                    }

                    if (this.valid[row][1] && this.secondRange.x < this.values[row][1]) {
                        this.secondRange.x = this.values[row][1];
                    }

                    // Uses the same last-row test as column 0, so both ranges leave out the same
                    // row.
                    if (this.valid[row][1] && this.secondRange.y > this.values[row][1] && (row != this.rowCount - 1 || this.values[row][0] != 0.0D || this.values[row][1] != 0.0D)) {
                        this.secondRange.y = this.values[row][1];
                    }
                }
                // A window with no valid column 0 value gives 0..0, which the chart view widens.
                if (range.y == Double.POSITIVE_INFINITY) range.y = 0.0D;
                if (range.x == Double.NEGATIVE_INFINITY) range.x = 0.0D;
            }
        } catch (Exception e) {
            // On any exception, range falls back to 0..1, and secondRange keeps whatever the loop
            // had reached.
            range.y = 0.0D;
            range.x = 1.0D;
        }

    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (this.series != null) {
            // Uses the inherited "0.###" valueFormat for the labels.
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index, this.lineWidth, this.valueFormat);
        }

    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        ChartRenderer.drawHorizontalGrid(canvas, area, this.lineWidth);
        // The grid is drawn first and unconditionally. The data layers need a loaded table and
        // both grids.
        if (this.series != null && this.rowCount > 0 && this.values != null && this.valid != null) {
            this.paint.reset();
            // Bars are painted before the line, so the line stays on top. The bars are scaled by
            // secondRange, not by the range argument.
            ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, this.secondRange, this.values, this.valid, 1);
            // The line uses column 0, theme colour 0 and the range that computeRange filled.
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height, selection, range, this.values, 0, this.valid);
            int lastRow = this.rowCount - 1;
            int anchor = selection.anchor;
            int step = selection.step;
            float lastX = (float)((step * 2 * (lastRow - anchor) + step - 1) / 2);
            int selected = selection.index;
            // A selection index of -1 means there is no cursor to draw.
            if (selected != -1) {
                // Gives the slot centre of the selected row. For example, step 6, selected 4 and
                // anchor 2 give (24 + 5) / 2 = 14, which lies inside slot 2 (12..17).
                int markerOffset = (step * 2 * (selected - anchor) + step - 1) / 2;
                float markerX = markerOffset;
                this.paint.setColor(ChartColors.getCursorColor());
                this.paint.setStrokeWidth(ChartRenderer.markerLineWidth);
                canvas.drawLine(markerX, 0.0F, markerX, area.height, this.paint);
            }
        }

    }

    @Override
    public void setData(ChartData data) {
        if (data == null) {
            this.series = null;
            this.maxValue = 0.0D;
            this.rowCount = 0;
            this.values = null;
        } else if (data instanceof ChartDataTable) {
            ChartDataTable table = (ChartDataTable)data;
            int rows = table.getRowCount();
            double[][] parsed = new double[rows][this.columnCount];
            boolean[][] parsedValid = new boolean[rows][this.columnCount];
            double max = 0.0D;

            for(int row = 0; row < rows; ++row) {
                for(int column = 0; column < this.columnCount; ++column) {
                    try {
                        parsed[row][column] = Double.parseDouble(table.getValue(row, column));
                        parsedValid[row][column] = true;
                    } catch (Exception e) {
                        parsed[row][column] = 0.0D;
                        parsedValid[row][column] = false;
                    }

                    // Only column 0 counts toward max, which starts at 0.
                    if (column == 0 && max < parsed[row][column]) {
                        max = parsed[row][column];
                    }
                }
            }

            this.series = table;
            this.maxValue = max;
            this.rowCount = rows;
            this.values = parsed;
            this.valid = parsedValid;
        }

    }

    @Override
    public String getName() {
        return bullishRemainTitle;
    }

    @Override
    public int getFormatCount() {
        return this.columnCount;
    }

    @Override
    public int getTrend(int column, ChartSelection selection) {
        // Returns 0 when isValid rejects the selected cell; otherwise it returns the inherited
        // trendForRow result.
        return !this.isValid(column, selection, this.values, this.valid) ? 0 : this.trendForRow(column, selection, this.values);
    }

    @Override
    public String formatValue(int column, ChartSelection selection) {
        // Returns formatEmpty for a rejected cell; otherwise it returns the inherited value text.
        return !this.isValid(column, selection, this.values, this.valid) ? this.formatEmpty(column) : this.formatValueText(column, selection, this.values);
    }

    @Override
    public void setParams(IndicatorParams params) {
    }

    @Override
    public IndicatorParams getParams() {
        // Returns null, and so does createDefaultParams below.
        return null;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        return null;
    }
}
