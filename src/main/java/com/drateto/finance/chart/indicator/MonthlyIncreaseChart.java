/*
 * Plots one column as a line against a vertical range fitted to the visible rows, with a cursor
 * line at the selected row. updateData or setData parse the table cells into the values and valid
 * arrays. computeRange scans the visible rows for their largest and smallest valid values, and
 * drawChart and drawOverlay draw the line and its axis labels on that range. The range is not
 * centred on zero; it follows the data's own minimum and maximum. Value text and trend come from
 * base-class helpers given the same arrays.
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
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.data.ChartDataTable;

import java.text.DecimalFormat;

public class MonthlyIncreaseChart extends AbstractIndicator {
    public static String monthlyIncreaseTitle = properties.getProperty("MonthlyIncrease");
    public static String monthlyIncreaseLabel = properties.getProperty("MonthlyIncreaseLabel1");
    private int columnCount;
    private int rowCount;
    private double values[][];
    private boolean valid[][];
    private ChartDataTable data = null;
    private double maxValue = 0.0;
    /**
     * Lowest column 0 value seen while parsing. It starts at 0.0, so it never rises above zero.
     */
    private double minValue = 0.0;
    private Paint markerPaint = new Paint();
    private int scaleLines = 4;
    /**
     * Axis labels show two decimals.
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    public MonthlyIncreaseChart() {
        columnCount = 1;
        // A single format, the label followed by ":%s".
        labelFormats = new String[] { monthlyIncreaseLabel + ":%s" };
    }

    @Override
    public void setLineWidth(int lineWidth) {
        // The given number becomes the count of grid and label lines, not a stroke width.
        scaleLines = lineWidth;
    }

    @Override
    public void updateData(ChartData chartData, int securType) {
        if (!(chartData instanceof ChartDataTable)) {
            return;
        }
        data = ((ChartDataTable) chartData);
        maxValue = 0.0;
        minValue = 0.0;

        rowCount = data.getRowCount();
        values = new double[rowCount][columnCount];
        valid = new boolean[rowCount][columnCount];

        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                try {
                    values[i][j] = Double.parseDouble(data.getValue(i, j));
                    valid[i][j] = true;
                } catch (Exception e) {
                    // A failed cell is stored as 0.0 and still counts toward the maximum and
                    // minimum below.
                    values[i][j] = 0.0;
                    valid[i][j] = false;
                }

                // Because both bounds start at 0.0, the values 4 and -2 give max 4 and min -2,
                // while 3 and 5 give min 0.
                if (j == 0 && maxValue < values[i][j]) {
                    maxValue = values[i][j];
                }
                if (j == 0 && minValue > values[i][j]) {
                    minValue =  values[i][j];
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
            // Start lies in 0..rowCount-2. A one-row table gives 0.
            start = Math.max(0, Math.min(rowCount - 2, start));
            // Last row that can be visible, capped below at the final row.
            int end = selection.anchor + (topArea.width / selection.step) + 1;
            end = Math.min(rowCount - 1, end);

            // start from sentinel bounds so that unchanged ones can be detected below
            range.x = (long) -1e19;
            // 1e19 is beyond the long range, so the casts saturate to Long.MAX_VALUE and
            // Long.MIN_VALUE. The checks below compare against the same casts.
            range.y = (long) 1e19;
            // Unlike the other charts, the scan starts at the clamped start row.
            for (int i = start; i <= end; i++)
                for (int j = 0; j < columnCount; ++j) {
                    if (!valid[i][j])
                        continue;

                    if (range.x < values[i][j]) {
                        range.x = values[i][j];
                    }

                    // A final row holding exactly 0.0 never lowers the minimum. Example: visible
                    // values 3 and 5 followed by a final 0 give 3..5.
                    if (range.y > values[i][j] && ((i!=rowCount-1) || values[i][0]!=0.0)){
                            range.y = values[i][j];
                    }
                }
            // No cell lowered the minimum, so the floor becomes zero.
            if (range.y == (long) 1e19) {
                range.y = 0.000;
            }
            // No valid cell was found, so the range becomes y..y + 1, which is 0..1 here.
            if (range.x == (long) -1e19) {
                range.x = range.y + 1;
            }
        } catch (Exception e) {
            // Any failure, such as a zero step, gives 0..1.
            range.y = 0.0;
            range.x = 1.0;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (data == null ){
            return;
        }
        // Labels use two decimals on the fitted range.
        ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index, scaleLines, format);
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The grid is drawn before the data check, so an empty chart still shows its grid lines.
        ChartRenderer.drawHorizontalGrid(canvas, area, scaleLines);

        if (data == null || rowCount <= 0 || values == null || valid == null)
            return;

        float columnWidth = selection.step;
        // These integers place the cursor at roughly step·offset + (step − 1) / 2. Example: step 6
        // and offset 4 give (12·4 + 5) / 2 = 26.
        int stepAndLineWidthPlus1 = ((int) columnWidth - 1);
        int stepAndLineWidthX2 = ((int) columnWidth * 2);

        markerPaint.reset();

        // Column 0 line in theme colour 0, scaled by the range from computeRange.
        ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height, selection, range,
                values, 0, valid);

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
        // Null clears the data, the row count, the values and maxValue. drawChart then stops at
        // the null values array.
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
        // Parsing goes into local arrays that are assigned to the fields only at the end.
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
                // minValue here is the field itself, updated during the loop, while maxValue is
                // collected in a local and assigned afterwards.
                if (j == 0 && minValue > values[i][j]) {
                    minValue = values[i][j];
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
        return monthlyIncreaseTitle;
    }

    @Override
    public int getFormatCount() {
        // One text format, matching labelFormats.
        return columnCount;
    }

    @Override
    public String formatValue(int number, ChartSelection selection) {
        // Cells that isValid rejects get the base class's empty text. Others are formatted from
        // the current values array.
        if (!isValid(number, selection, values, valid))
            return formatEmpty(number);

        return formatValueText(number, selection, values);
    }

    @Override
    public int getTrend(int number, ChartSelection selection) {
        // Rows that isValid rejects report a trend of 0. The rest go to the base-class helper.
        if (!isValid(number, selection, values, valid))
            return 0;

        return trendForRow(number, selection, values);
    }
}
