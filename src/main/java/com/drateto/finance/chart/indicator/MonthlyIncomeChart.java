/*
 * Draws a two-column indicator: column 0 as a line and column 1 as bars centred on zero, each
 * scaled by its own vertical range, plus a cursor line at the selected row. updateData or setData
 * parse table cells into the values and valid arrays. computeRange writes column 0's range into
 * the caller's ChartPoint and column 1's range into the private range field. drawChart passes that
 * field to the bar renderer, so computeRange must run before drawChart for the bars to match the
 * visible rows. Value text and trend come from base-class helpers given the same arrays.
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

public class MonthlyIncomeChart extends AbstractIndicator {
    public static String monthlyIncomeTitle = properties.getProperty("MonthlyIncome");
    public static String monthlyIncomeLabel1 = properties.getProperty("MonthlyIncomeLabel1");
    public static String monthlyIncomeLabel2 = properties.getProperty("MonthlyIncomeLabel2");
    private int columnCount;
    private int rowCount;
    private double values[][];
    private boolean valid[][];
    private ChartDataTable data = null;
    private double maxValue = 0.0;
    private Paint markerPaint = new Paint();
    private int scaleLines = 4;
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Range for the column 1 bars, written only by computeRange. The caller's range serves the
     * column 0 line and the axis labels.
     */
    private ChartPoint range = new ChartPoint();

    public MonthlyIncomeChart() {
        columnCount = 2;
        // One format per column, each label followed by ":%s".
        labelFormats = new String[] { monthlyIncomeLabel1 + ":%s", monthlyIncomeLabel2 + ":%s" };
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

        rowCount = data.getRowCount();
        values = new double[rowCount][columnCount];
        valid = new boolean[rowCount][columnCount];

        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                try {
                    values[i][j] = Double.parseDouble(data.getValue(i, j));
                    valid[i][j] = true;
                    // Here maxValue covers both columns but only cells that parsed. setData
                    // instead tracks column 0 alone and counts failed cells as 0.0.
                    if (maxValue < values[i][j]) {
                        maxValue = values[i][j];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    valid[i][j] = false;
                }
            }
        }
    }

    @Override
    public void computeRange(ChartArea topArea, ChartArea bottomArea, ChartSelection selection, ChartPoint range) {
        try {
            if (data == null || rowCount <= 0)
                return;

            // The first row is clamped into 0..rowCount-2. With a single row this gives 0.
            int start = Math.max(0, selection.anchor);
            start = Math.max(0, Math.min(rowCount - 2, start));
            // Last row that can be visible, capped below at the final row. Example: anchor 5,
            // width 200 and step 10 give 26.
            int end = selection.anchor + (topArea.width / selection.step) + 1;

            end = Math.min(rowCount - 1, end);

            // column 0 goes into the given range, column 1 into this chart's own bar range
            range.x = values[start][0];
            // The bar bounds are seeded from the start row's column 1, whether or not that cell
            // parsed.
            this.range.x = values[start][1];
            this.range.y = values[start][1];
            // The scan begins at anchor + 1, and an index outside the arrays falls into the catch.
            for (int i = selection.anchor + 1; i <= end; i++) {
                if (valid[i][0] && range.x < values[i][0])
                    range.x = (values[i][0]);
                if (valid[i][1] && this.range.x < values[i][1])
                    this.range.x = (values[i][1]);
                if (valid[i][1] && this.range.y > values[i][1]) {
                    // The final row lowers the bar minimum only if one of its columns is nonzero.
                    // Example: column 1 values 5 and 3 followed by a final (0, 0) row leave the
                    // minimum at 3.
                    if ((i != rowCount - 1)|| values[i][0] != 0.0 || values[i][1] != 0.0)
                        this.range.y = (values[i][1]);
                }
            }
            // The line's scale always starts at zero, so a column 0 maximum of 120 gives 0..120.
            range.y = 0.0;
        } catch (Exception e) {
            // The line range falls back to 0..1, while the bar range keeps whatever was assigned
            // before the failure.
            range.y = 0.0;
            range.x = 1.0;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (data == null ){
            return;
        }
        // Labels use two decimals on the caller's range, which belongs to column 0.
        ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index, scaleLines, format);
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

        // Column 1 bars, scaled by the private range filled by computeRange.
        ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, this.range, values, valid, 1);

        // Column 0 line in theme colour 0, scaled by the caller's range with its zero floor.
        ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(0), area.width, area.height, selection, range,
                values, 0, valid);

        columnWidth = selection.step;

        stepAndLineWidthPlus1 = ((int) columnWidth - 1);
        stepAndLineWidthX2 = ((int) columnWidth * 2);
        // Integer form of step·offset + (step − 1) / 2, roughly the column centre. Example: step 8
        // and offset 5 give (16·5 + 7) / 2 = 43.
        int leftLineX = (stepAndLineWidthX2 * (rowCount - 1 - selection.anchor) + stepAndLineWidthPlus1) / 2;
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
        // Parsing goes into locals that are assigned to the fields only at the end.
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
                // maxValue covers column 0 only, with failed cells counted as 0.0.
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
        return monthlyIncomeTitle;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int number, ChartSelection selection) {
        // Both text paths are base-class helpers, given the arrays last built by updateData or
        // setData.
        if (!isValid(number, selection, values, valid))
            return formatEmpty(number);

        return formatValueText(number, selection, values);
    }

    @Override
    public int getTrend(int number, ChartSelection selection) {
        // Rows or columns that isValid rejects report a trend of 0. The rest go to the base-class
        // helper.
        if (!isValid(number, selection, values, valid))
            return 0;

        return trendForRow(number, selection, values);
    }
}
