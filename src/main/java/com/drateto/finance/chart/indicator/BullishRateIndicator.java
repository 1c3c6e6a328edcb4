/*
 * Parses a one-column ChartDataTable of numeric text into a values grid and a parallel valid-flag
 * grid, then draws column 0 as a line with a cursor for the selected row. setData and updateData
 * both replace the series, rowCount, values and valid fields that every other method reads. Until
 * one of them receives a ChartDataTable, computeRange leaves the range untouched and drawChart
 * draws only the horizontal grid. computeRange writes the visible maximum into range.x and 0 into
 * range.y, and drawChart scales the line with that same ChartPoint. Label text and trend come from
 * the AbstractIndicator helpers, which read the same grids.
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

public class BullishRateIndicator extends AbstractIndicator {

    /**
     * Read once from the shared properties when the class loads. Because the field is public and
     * static, a change made through any instance shows in every instance.
     */
    public static String bullishRateTitle = properties.getProperty("BullishRate");
    public static String bullishRateLabel = properties.getProperty("BullishRateLabel1");
    /**
     * Null means no table is loaded. The compute and draw methods test this field before they
     * touch the grids.
     */
    private ChartDataTable series = null;
    /**
     * Holds the highest value parsed by the latest setData or updateData. Both start it at 0, so a
     * table that is all negative leaves it at 0.
     */
    private double maxValue = 0;
    private Paint paint = new Paint();
    /**
     * Fixes the second dimension of both grids and is the count returned by getFormatCount.
     */
    private int columnCount = 1;
    private int rowCount;
    /**
     * Indexed [row][column] in table order. A cell that failed to parse holds 0, and its flag in
     * valid is false.
     */
    private double[][] values;
    private boolean[][] valid;
    private int lineWidth = 4;
    /**
     * Keeps two decimal places, so 3.14159 is shown as "3.14".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    public BullishRateIndicator() {
        // There is one template per column, and the formatted value replaces %s.
        this.labelFormats = new String[]{bullishRateLabel + ":%s"};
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
                        // Double.parseDouble throws on null or non-numeric text. The cell then
                        // keeps the 0 of the new array, and its flag is cleared. The maximum is
                        // taken over valid cells of every column.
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

    @Override
    public void computeRange(ChartArea area, ChartArea otherArea, ChartSelection selection, ChartPoint range) {
        try {
            if (this.series != null && this.rowCount > 0) {
                // first is kept between 0 and rowCount - 2. With a single row it is 0.
                int first = Math.max(0, Math.min(this.rowCount - 2, selection.anchor));
                // Adds one row beyond the visible slot count. For example, width 300, step 10 and
                // anchor 5 give 5 + 30 + 1 = 36, which is then capped at rowCount - 1.
                int last = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
                // Serves as a "nothing seen yet" marker. In the comparisons below it is widened to
                // a double, so any valid value replaces it.
                range.x = Long.MIN_VALUE;

                int row;
                for(row = first; row <= last; ++row) {
                    for(int column = 0; column < this.columnCount; ++column) {
                        if (this.valid[row][column] && range.x < this.values[row][column]) {
                            range.x = this.values[row][column];
                        }
                    }
                }

                // The bottom is pinned at 0 whatever the data, so the axis always starts at zero
                // even when every visible value is negative.
                range.y = 0.0D;
                // no valid value in the visible rows
                if (range.x == Long.MIN_VALUE) {
                    // A 0..1 span gives the line a non-zero scale.
                    range.x = 0.0D + 1.0D;
                }
            }
        } catch (Exception e) {
            // Any exception, such as an index past the grids, also falls back to the 0..1 span.
            range.y = 0.0D;
            range.x = 1.0D;
        }

    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (this.series != null) {
            // Passes the inherited index and this file's two-decimal format to the shared label
            // renderer.
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index, this.lineWidth, this.format);
        }

    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The grid is drawn before the data check, so an empty indicator still shows its
        // background lines.
        ChartRenderer.drawHorizontalGrid(canvas, area, this.lineWidth);
        if (this.series != null && this.rowCount > 0 && this.values != null && this.valid != null) {
            this.paint.reset();
            // Hands the renderer column 0 of values together with the valid grid and the range
            // from computeRange.
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height, selection, range, this.values, 0, this.valid);
            int lastRow = this.rowCount - 1;
            int anchor = selection.anchor;
            int step = selection.step;
            float lastX = (float)((step * 2 * (lastRow - anchor) + step - 1) / 2);
            int selected = selection.index;
            // A selection index of -1 means no row is selected, so no cursor is drawn.
            if (selected != -1) {
                // Gives the centre of the selected row's slot relative to anchor. For example,
                // step 10, selected 7 and anchor 5 give (40 + 9) / 2 = 24, which lies inside the
                // third slot (20..29).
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
                        // Here an unparsable cell is set to 0 explicitly. Only column 0 feeds max,
                        // which starts at 0.
                        parsed[row][column] = 0.0D;
                        parsedValid[row][column] = false;
                    }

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
        return bullishRateTitle;
    }

    @Override
    public int getFormatCount() {
        return this.columnCount;
    }

    @Override
    public int getTrend(int column, ChartSelection selection) {
        // Returns 0 for a selected cell that isValid rejects; otherwise it defers to the inherited
        // trendForRow.
        return !this.isValid(column, selection, this.values, this.valid) ? 0 : this.trendForRow(column, selection, this.values);
    }

    @Override
    public String formatValue(int column, ChartSelection selection) {
        // formatEmpty supplies the text for a rejected cell, and formatValueText supplies the text
        // otherwise.
        return !this.isValid(column, selection, this.values, this.valid) ? this.formatEmpty(column) : this.formatValueText(column, selection, this.values);
    }

    @Override
    public void setParams(IndicatorParams params) {
    }

    @Override
    public IndicatorParams getParams() {
        // Returns null, and so does createDefaultParams below, because there is no parameter
        // object.
        return null;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        return null;
    }
}
