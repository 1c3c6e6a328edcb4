/*
 * Draws a one-column indicator as bars centred on a zero line, with a vertical cursor line at the
 * selected row. updateData or setData parse each table cell into the values and valid arrays, and
 * computeRange, drawChart, drawOverlay and formatValue all read those arrays. computeRange turns
 * the visible rows into a range kept symmetric around zero, and drawChart and drawOverlay then use
 * it for the bars and the axis labels. A cell that fails to parse stays in the arrays as 0.0 but
 * is flagged invalid.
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
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.data.ChartDataTable;

import java.text.DecimalFormat;

public class BuyerDifferenceChart extends AbstractIndicator {
    /**
     * Both strings are read from the base class's shared properties. The label is used as a
     * String.format pattern with one argument, both in labelFormats and in formatValue.
     */
    public static String buyerDifferenceTitle = properties.getProperty("BuyerDifference");
    public static String buyerDifferenceLabel = properties.getProperty("BuyerDifferenceLabel");
    private int columnCount;
    private int rowCount;
    /**
     * values[row][column] holds the parsed cells and valid[row][column] marks which of them
     * parsed. Both arrays have the same size as the data table.
     */
    private double values[][];
    private boolean valid[][];
    private ChartDataTable data = null;
    private double maxValue = 0.0;
    private Paint markerPaint = new Paint();
    /**
     * Number of horizontal grid and label lines passed to the renderer; setLineWidth overwrites
     * it.
     */
    private int scaleLines = 4;
    /**
     * Integer pattern, so the axis labels carry no decimals.
     */
    private DecimalFormat format = new DecimalFormat("0");

    public BuyerDifferenceChart() {
        columnCount = 1;
        labelFormats = new String[] { buyerDifferenceLabel };
    }

    @Override
    public void setLineWidth(int lineWidth) {
        // The given number becomes the count of grid and label lines used by drawChart and
        // drawOverlay, not a stroke width.
        scaleLines = lineWidth;
    }

    @Override
    public void updateData(ChartData chartData, int securType) {
        if (!(chartData instanceof ChartDataTable)) {
            return;
        }
        data = ((ChartDataTable) chartData);
        maxValue = 0.0;

        rowCount = data.getRowCount();
        values = new double[rowCount][columnCount];
        valid = new boolean[rowCount][columnCount];

        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                try {
                    // A cell that throws here keeps the 0.0 it got when the array was allocated.
                    values[i][j] = Double.parseDouble(data.getValue(i, j));
                    valid[i][j] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    valid[i][j] = false;
                }

                // maxValue starts at 0.0, so a column with only negative values leaves it at 0.0.
                if (j == 0 && maxValue < values[i][j]) {
                    maxValue = values[i][j];
                }
            }
        }
    }

    @Override
    public void computeRange(ChartArea topArea, ChartArea bottomArea, ChartSelection selection, ChartPoint range) {
        try {
            if (data == null || rowCount <= 0)
                return;

            int start = Math.max(0, selection.anchor);
            start = Math.max(0, Math.min(rowCount - 2, start));
            // Last row that can be visible: anchor, plus the number of step-wide columns that fit
            // in the width, plus one, then capped at the last row. Example: anchor 10, width 300
            // and step 10 give 41.
            int end = selection.anchor + (topArea.width / selection.step) + 1;
            end = Math.min(rowCount - 1, end);
            // Both bounds are seeded from the start row, whether or not that cell parsed.
            range.x = values[start][0];
            range.y = values[start][0];
            // The scan begins at anchor + 1. Any index outside the arrays throws and ends in the
            // catch fallback.
            for (int i = selection.anchor + 1; i <= end; i++) {
                if (valid[i][0]) {
                    range.x = Math.max(values[i][0], range.x);
                    range.y = Math.min(values[i][0], range.y);
                }
            }
            // make the range symmetric around zero
            if (Math.abs(range.y) > Math.abs(range.x)) {
                // Example: a maximum of 30 and a minimum of -50 give -50..50, and a maximum of 40
                // and a minimum of -10 give -40..40.
                range.x = Math.abs(range.y = Math.abs(range.y) * -1);
            } else {
                range.y = Math.abs(range.x) * -1;
                range.x = Math.abs(range.x);
            }
        } catch (Exception e) {
            // Any failure, such as a zero step, falls back to -100..100.
            range.y = -100;
            range.x = 100;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (data == null ){
            return;
        }
        // Axis labels follow the symmetric range, using the inherited index, scaleLines lines and
        // the integer format.
        ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index, scaleLines, format);
        TextPaint p = new TextPaint();
        p.setTextSize(index);
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The grid is drawn before the data check, so an empty chart still shows its grid lines.
        ChartRenderer.drawHorizontalGrid(canvas, area, scaleLines);
        if (data == null || rowCount <= 0 || values == null || valid == null)
            return;

        float columnWidth;
        int stepAndLineWidthPlus1;
        int stepAndLineWidthX2;

        markerPaint.reset();

        // Bars for column 0, scaled by the symmetric range from computeRange.
        ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, range, values, valid, 0);

        columnWidth = selection.step;

        stepAndLineWidthPlus1 = ((int) columnWidth - 1);
        stepAndLineWidthX2 = ((int) columnWidth * 2);
        // In integer arithmetic this is (2·step·offset + step − 1) / 2, roughly the centre of the
        // column. Example: step 10, index 13 and anchor 10 give (20·3 + 9) / 2 = 34.
        int leftLineX = (stepAndLineWidthX2 * (rowCount - 1 - selection.anchor) + stepAndLineWidthPlus1) / 2;
        // The cursor line is drawn only while a row is selected.
        if (selection.index != -1) {
            int stepOffset = selection.index - selection.anchor;
            leftLineX = (stepAndLineWidthX2 * stepOffset + stepAndLineWidthPlus1) / 2;

            markerPaint.setColor(ChartColors.getCursorColor());
            markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            canvas.drawLine(leftLineX, 0, leftLineX, area.height, markerPaint);
        }

    }

    @Override
    public void setData(ChartData chartData) {
        // Null clears the state. drawChart and formatValue then stop at the null values array.
        if (chartData == null) {
            data = null;
            maxValue = 0.0;
            rowCount = 0;
            values = null;
            return;
        }
        else if (!(chartData instanceof ChartDataTable))
            return;

        ChartDataTable dataTable = (ChartDataTable) chartData;
        int rowCount = dataTable.getRowCount();
        // The parse fills local arrays that are assigned to the fields only at the end, so the
        // fields never hold a half-filled table.
        double values[][] = new double[rowCount][columnCount];
        boolean valid[][] = new boolean[rowCount][columnCount];

        double maxValue = 0.0;
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                try {
                    values[i][j] = Double.parseDouble(dataTable.getValue(i, j));
                    valid[i][j] = true;
                } catch (Exception e) {
                    values[i][j] = 0.0;
                    valid[i][j] = false;
                }
                if (j == 0 && maxValue < values[i][j]) {
                    maxValue = values[i][j];
                }
            }
        }

        data = dataTable;
        this.maxValue = maxValue;
        this.rowCount = rowCount;
        this.values = values;
        this.valid = valid;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        // This indicator takes no parameters, so both getters return null and setParams ignores
        // its argument.
        return null;
    }

    @Override
    public void setParams(IndicatorParams indParams) {
    }

    @Override
    public IndicatorParams getParams() {
        return null;
    }

    @Override
    public String getName() {
        return buyerDifferenceTitle;
    }

    @Override
    public int getFormatCount() {
        // One text format, matching the single entry in labelFormats.
        return columnCount;
    }

    @Override
    public String formatValue(int number, ChartSelection selection) {
        if (!isValid(number, selection, values, valid))
            return String.format(buyerDifferenceLabel, "--");

        int r;
        try {
            // Uses the selected row, or the last row when nothing is selected.
            r = selection.index == -1 ? values.length - 1 : selection.index;
            // The cast truncates toward zero, so 12.7 shows as 12 and -3.9 as -3.
            number = (int) values[r][number];
            return String.format(buyerDifferenceLabel, number);
        } catch (Exception e) {
            // Any failure, such as a selected row outside the array, gives the "--" placeholder.
            return String.format(buyerDifferenceLabel, "--");
        }
    }

    @Override
    public int getTrend(int number, ChartSelection selection) {
        return 0;
    }

    @Override
    public int getColor(int index, ChartSelection selection)
    {
        // Every column and selection gets secondary colour 2.
        return ChartRenderer
                .getSecondaryColor(2) ;
    }

}
