/*
 * Draws one column of a ChartDataTable as bars through ChartRenderer.drawCenteredSignedBars, on a
 * scale symmetric about zero, along with a horizontal grid, axis labels and a vertical cursor at
 * the selected row. setData or updateData parse the cells into the values and valid arrays.
 * computeRange sets the scale to plus and minus the largest visible magnitude, and drawChart and
 * drawOverlay read both. There are no settings: the params methods return null and setParams
 * ignores its argument.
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
    三大法人成交金額
 */
public class LegalDealIndicator extends AbstractIndicator {
    public static String LegalDealName = properties.getProperty("LegalDeal");
    public static String LegalDealLabel = properties.getProperty("LegalDealLabel1");

    private ChartDataTable data = null;
    private double maxValue = 0;
    private double minValue = 0;
    private int rowCount;
    private boolean[][] valid;
    private double[][] values;
    private Paint cursorPaint = new Paint();
    private int columnCount = 1;
    /**
     * setLineWidth sets this, and it is used both as the grid line count and as the count passed
     * to drawValueLabelsDefault.
     */
    private int precision = 4;

    private DecimalFormat format = new DecimalFormat("0.00");

    public LegalDealIndicator() {
        format = new DecimalFormat("0.00");
        labelFormats = new String[] {
                LegalDealLabel + ":%s",
        };
    }

    @Override
    public void setLineWidth(int size) {
        precision = size;
    }

    /**
     * Writes straight into the fields. An unparsed cell keeps the 0 of the fresh array and is
     * marked invalid, and only parsed column-0 values move the extremes. Because both extremes
     * start at 0, maxValue is never below 0 and minValue never above it.
     */
    @Override
    public void updateData(ChartData data, int dataCount) {
        if (data instanceof ChartDataTable) {
            this.data = (ChartDataTable) data;
            maxValue = 0;
            minValue = 0;
            final int rows = this.data.getRowCount();
            rowCount = rows;
            values = new double[rowCount][columnCount];
            valid = new boolean[rowCount][columnCount];

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    try {
                        values[row][col] = Double.parseDouble(this.data.getValue(row, col));
                        valid[row][col] = true;

                        if (col == 0 && maxValue < values[row][col]) {
                            maxValue = values[row][col];
                        }

                        if (col == 0 && minValue > values[row][col]) {
                            minValue = values[row][col];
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
     * Builds new arrays and extremes locally and assigns them together at the end. A null argument
     * clears the data, extremes, row count and values. An argument that is not a table changes
     * nothing.
     */
    @Override
    public void setData(ChartData data) {
        if (data == null) {
            this.data = null;
            maxValue = 0;
            minValue = 0;
            rowCount = 0;
            values = null;
        } else if (data instanceof ChartDataTable) {
            ChartDataTable newData = (ChartDataTable)data;
            int rows = newData.getRowCount();
            double newMax = 0;
            double newMin = 0;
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

                    if (col == 0 && newMax < newValues[row][col]) {
                        newMax = newValues[row][col];
                    }

                    if (col == 0 && newMin > newValues[row][col]) {
                        newMin = newValues[row][col];
                    }
                }
            }

            this.data = newData;
            maxValue = newMax;
            minValue = newMin;
            rowCount = rows;
            values = newValues;
            valid = newValid;
        }
    }

    @Override
    public String getName() {
        return LegalDealName;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int index, ChartSelection selection) {
        // Cells that failed to parse show formatEmpty's text rather than the 0 stored for them in
        // values.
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
     * Takes the largest absolute column-0 value over the visible rows and mirrors it, so zero
     * stays in the middle: visible values 30, -80 and 50 give 80 and -80. The seed is not checked
     * against valid, but an unparsed seed row holds 0, which any valid magnitude replaces. On an
     * exception the range falls back to 1 and 0.
     */
    @Override
    public void computeRange(ChartArea area, ChartArea indicatorArea, ChartSelection selection, ChartPoint range) {
        try {
            if (data != null && rowCount > 0) {
                int anchor = Math.max(0, selection.anchor);
                // The seed comes from the clamped anchor, which is 0 for a single row.
                anchor = Math.max(0, Math.min(rowCount - 2, anchor));

                // Last visible row is the anchor plus width / step, plus one, capped at the final
                // row. Anchor 20, width 400 and step 8 give 71.
                int lastIndex = selection.anchor + area.width / selection.step + 1;
                lastIndex = Math.min(rowCount - 1, lastIndex);
                double absVal = Math.abs(values[anchor][0]);
                range.x = absVal;

                for (int row = selection.anchor + 1; row <= lastIndex; row++) {
                    if (valid[row][0]) {
                        if (range.x < Math.abs(values[row][0])) {
                            range.x = Math.abs(values[row][0]);
                        }
                    }
                }
                range.y = range.x * -1;
            }
        } catch (Exception e) {
            range.x = 1;
            range.y = 0;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (data != null) {
            ChartRenderer.drawValueLabelsDefault(
                    canvas,
                    area,
                    selection,
                    range,
                    index,
                    precision,
                    format);
        }
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The grid is drawn first, so the bars and cursor draw over it.
        ChartRenderer.drawHorizontalGrid(canvas, area, precision);

        if (data != null && rowCount > 0) {
            if (values == null || valid == null) {
                return;
            }

            this.cursorPaint.reset();
            ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, range, values, valid, 0);

            int rightMost = rowCount - 1;
            int anchor = selection.anchor;
            int step = selection.step;
            int nextAnchor = step * 2 * (rightMost - anchor);
            int centerX = (nextAnchor + step - 1) / 2;

            int selectionIndex = selection.index;

            if (selectionIndex != -1) {
                int index = step * 2 * (selectionIndex - anchor);
                // The cursor x is the middle of the selected row's slot. Step 6 and a row 3 past
                // the anchor give (36 + 5) / 2 = 20. With no selection (index -1), no cursor is
                // drawn.
                centerX = (index + step - 1) / 2;
                cursorPaint.setColor(ChartColors.getCursorColor());
                cursorPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
                canvas.drawLine(centerX, 0, centerX, area.height, this.cursorPaint);
            }
        }
    }

}
