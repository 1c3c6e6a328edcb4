/*
 * Parses a one-column ChartDataTable of signed numbers and draws them as bars. computeRange widens
 * the range to be symmetric about zero, and drawChart passes that range to the bar renderer.
 * getColor and formatValue read the same grid, taking the selected row or else the last row. Each
 * truncates the value to an int and uses its sign to pick one of three secondary colours and one
 * of three text forms. setData or updateData must run first; with no data, computeRange sets
 * -100..100 and drawChart draws only the grid.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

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

public class MainSalesIndicator extends AbstractIndicator {

    /**
     * Loaded once from the shared properties when the class loads.
     */
    public static String mainSalesTitle = properties.getProperty("MainSales");
    private ChartDataTable series = null;
    private double maxValue = 0;
    private Paint paint = new Paint();
    /**
     * Fixes the width of both grids, and it is the count that getFormatCount returns.
     */
    private int columnCount = 1;
    private int rowCount;
    /**
     * Indexed [row][column]. A cell that failed to parse holds 0, and its flag in valid is false.
     */
    private double[][] values;
    private boolean[][] valid;
    private int lineWidth = 4;
    /**
     * Shows whole numbers only, so 12.6 is printed as "13".
     */
    private DecimalFormat format = new DecimalFormat("0");

    public MainSalesIndicator() {
        // A single fixed label is used for the one column.
        this.labelFormats = new String[]{"--"};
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
                        this.values[row][column] = Double.parseDouble(this.series.getValue(row, column));
                        this.valid[row][column] = true;
                    } catch (Exception e) {
                        this.values[row][column] = 0.0D;
                        this.valid[row][column] = false;
                    }

                    if (column == 0 && this.maxValue < this.values[row][column]) {
                        this.maxValue = this.values[row][column];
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
                // Includes one row past the visible slots, capped at the last row. For example,
                // width 100, step 5 and anchor 0 give 0 + 20 + 1 = 21.
                int last = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
                range.x = this.values[first][0];
                range.y = this.values[first][0];

                for(int row = selection.anchor + 1; row <= last; ++row) {
                    if (this.valid[row][0]) {
                        range.x = Math.max(this.values[row][0], range.x);
                        range.y = Math.min(this.values[row][0], range.y);
                    }
                }

                // keep the range symmetric around zero
                if (range.x == 0.0D && range.y == 0.0D) {
                    // A window of only zeros gets a -100..100 span instead of a zero-height one.
                    range.y = -100.0D;
                    range.x = 100.0D;
                } else if (Math.abs(range.y) > Math.abs(range.x)) {
                    range.y = Math.abs(range.y) * -1.0D;
                    range.x = Math.abs(range.y);
                } else {
                    range.y = Math.abs(range.x) * -1.0D;
                    range.x = Math.abs(range.x);
                }
            } else {
                // No table or no rows also gets the default span.
                range.y = -100.0D;
                range.x = 100.0D;
            }
        } catch (Exception e) {
            // Any exception during the scan falls back to the same -100..100 span.
            range.y = -100.0D;
            range.x = 100.0D;
        }

    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (this.series != null) {
            // Draws the value labels with the whole-number format.
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index, this.lineWidth, this.format);
            int height = area.height;
            double top = range.x;
            double bottom = range.y;
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(this.index);
        }

    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The grid is drawn before the data check, so it also appears when no table is loaded.
        ChartRenderer.drawHorizontalGrid(canvas, area, this.lineWidth);
        if (this.series != null && this.rowCount > 0 && this.values != null && this.valid != null) {
            this.paint.reset();
            // The bars use column 0, and the range here is the symmetric one from computeRange.
            ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, range, this.values, this.valid, 0);
            int lastRow = this.rowCount - 1;
            int anchor = selection.anchor;
            int step = selection.step;
            float lastX = (float)((step * 2 * (lastRow - anchor) + step - 1) / 2);
            int selected = selection.index;
            // A selection index of -1 leaves out the cursor line.
            if (selected != -1) {
                // Gives the centre of the selected slot. For example, step 4, selected 3 and
                // anchor 1 give (16 + 3) / 2 = 9, which lies in slot 2 (8..11).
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
        return mainSalesTitle;
    }

    @Override
    public int getTrend(int column, ChartSelection selection) {
        // Returns 0 for every column and selection.
        return 0;
    }

    @Override
    public int getColor(int column, ChartSelection selection) {
        try {
            // Uses the selected row, or the last row when selection.index is -1.
            int row = selection.index != -1 ? selection.index : this.values.length - 1;
            // The cast truncates toward zero, so 0.7 becomes 0 and gets the neutral colour 2,
            // while -3.9 becomes -3 and gets colour 1.
            int value = (int)this.values[row][column];
            if (value > 0) {
                return ChartRenderer.getSecondaryColor(0);
            } else {
                if (value < 0) {
                    return ChartRenderer.getSecondaryColor(1);
                }

                return ChartRenderer.getSecondaryColor(2);
            }
        } catch (Exception e) {
            // Any exception, such as null values or a row out of range, gives the neutral colour.
            return ChartRenderer.getSecondaryColor(2);
        }
    }

    @Override
    public int getFormatCount() {
        return this.columnCount;
    }

    /**
     * Uses the same row choice and truncation as getColor; a negative value keeps its minus
     * sign in the text. An out-of-range row or null values falls to the placeholder text.
     */
    @Override
    public String formatValue(int column, ChartSelection selection) {
        if (!this.isValid(column, selection, this.values, this.valid)) {
            // A cell rejected by isValid gets this fixed placeholder text.
            return "\u8cb7\u8ce3\u8d85--\u5f35";
        } else {
            try {
                int row = selection.index != -1 ? selection.index : this.values.length - 1;
                // The cast truncates toward zero, so 12.9 is shown as 12 and -12.9 as -12.
                int value = (int)this.values[row][column];
                // A positive or negative value gets its own fixed prefix, followed by the number
                // and pageLabel. Zero gets a single fixed string without pageLabel.
                return value > 0 ? "\u8cb7\u8d85 " + value + pageLabel : (value < 0 ? "\u8ce3\u8d85 " + value + pageLabel : "\u8cb7\u8ce3\u8d850\u5f35");
            } catch (Exception e) {
                // Any exception in the row lookup gives the same placeholder text.
                return "\u8cb7\u8ce3\u8d85--\u5f35";
            }
        }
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
