/*
 * Plots four columns of a ChartDataTable as separate lines in theme colours 0 to 3, all on one
 * value scale. setData or updateData parse the table into the shared values and validFlags arrays.
 * computeRange then scans every valid cell of all four columns in the visible window for the
 * maximum (range.x) and the minimum (range.y). drawChart and drawOverlay draw against that range.
 * Each column has its own legend entry, and there are no parameters.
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

public class OptionOpenIndicator extends AbstractIndicator {
    /**
     * The name and the four column labels come from the inherited properties when the class loads.
     * Label n pairs with column n-1.
     */
    public static String optionOpenName = properties.getProperty("OptionOpen");
    public static String optionOpenLabel1 = properties.getProperty("OptionOpenLabel1");
    public static String optionOpenLabel2 = properties.getProperty("OptionOpenLabel2");
    public static String optionOpenLabel3 = properties.getProperty("OptionOpenLabel3");
    public static String optionOpenLabel4 = properties.getProperty("OptionOpenLabel4");

    /**
     * State shared by every method: rowCount rows by four columns. Each cell is flagged valid only
     * if its table text parsed as a double.
     */
    private ChartDataTable data = null;
    private double maxValue = 0;
    private int rowCount;
    private double values[][];
    private boolean[][] validFlags;
    private Paint markerPaint = new Paint();

    private int columnCount = 4;
    private int scaleLines = 4;
    /**
     * Two-decimal format for the scale labels, so 12.5 shows as 12.50.
     */
    private DecimalFormat formatter = new DecimalFormat("0.00");

    /**
     * Constructor
     */
    public OptionOpenIndicator() {
        super();

        // One format per column in column order, matching the count of 4 from getFormatCount.
        labelFormats = new String[] { optionOpenLabel1 + ":%s",
                optionOpenLabel2 + ":%s", optionOpenLabel3 + ":%s",
                optionOpenLabel4 + ":%s" };
    }


    @Override
    public void setLineWidth(int v) {
        // The value passed in is stored as the scale-line count handed to grid and value-label
        // drawing. No separate line width is kept.
        scaleLines = v;
    }

    @Override
    public void updateData(ChartData data, int days) {
        // Data that is not a table changes nothing. A cell that fails to parse keeps the array
        // default of 0 with a false flag. maxValue covers all four columns and starts from 0.
        if (data instanceof ChartDataTable) {
            this.data = (ChartDataTable) data;
            maxValue = 0;
            this.rowCount = this.data.getRowCount();
            this.values = new double[rowCount][columnCount];
            this.validFlags = new boolean[rowCount][columnCount];
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    try {
                        values[i][j] = Double.parseDouble(this.data.getValue(i, j));
                        validFlags[i][j] = true;
                        if (maxValue < values[i][j])
                            maxValue = values[i][j];
                    } catch (Exception e) {
                        e.printStackTrace();
                        validFlags[i][j] = false;
                    }
                }
            }
        }
    }

    @Override
    public void computeRange(ChartArea area, ChartArea rcArea,
            ChartSelection selection, ChartPoint range) {
        try {
            // Without data the range is left as the caller passed it.
            if (data == null || rowCount <= 0) {
                return;
            }

            // Visible window: the start is clamped to 0..rowCount-2, and the end is anchor plus
            // the steps that fit in the width plus one, capped at the last row. Example: width
            // 300, step 10, anchor 5, 100 rows gives startRow=5, endRow=36.
            int startRow = Math.max(0, Math.min(rowCount - 2, selection.anchor));
            int endRow = Math.min(rowCount - 1,
                    selection.anchor + area.width / selection.step + 1);

            // Extreme sentinels are used so that the first valid cell replaces both ends.
            range.x = Long.MIN_VALUE;
            range.y = Long.MAX_VALUE;

            // All four columns feed one shared range, so every line is drawn against the same
            // scale. Example: visible valid cells 8, 12.5 and 20 give range.y 8 and range.x 20.
            for (int i = startRow; i <= endRow; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (validFlags[i][j]) {
                        if (range.x < values[i][j]) {
                            range.x = values[i][j];
                        }
                        if (range.y > values[i][j]) {
                            range.y = values[i][j];
                        }
                    }
                }
            }

            // With no valid cell the scale becomes 0..1: the bottom is set to 0 first, and the top
            // is derived from it.
            if (range.y == Long.MAX_VALUE) {
                range.y = 0;
            }
            if (range.x == Long.MIN_VALUE) {
                range.x = range.y + 1;
            }
        } catch (Exception e) {
            // Any failure falls back to 0..1.
            range.y = 0;
            range.x = 1;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection,
            ChartPoint range) {
        if (data != null) {
            // Only the scale labels are drawn here, with scaleLines divisions and two decimals.
            // There is no cursor readout.
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index,
                    scaleLines, formatter);
        }
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection,
            ChartPoint range) {
        // draw horizontal line(s)
        ChartRenderer.drawHorizontalGrid(canvas, area, scaleLines);

        // The grid is already drawn at this point, so an empty chart still shows it.
        if (data == null || rowCount <= 0 || values == null || validFlags == null
                ) {
            return;
        }

        markerPaint.reset();
        // One segmented line per column, each in the theme colour with the column's own number and
        // each passed the validity flags.
        ChartRenderer.drawSegmentedLine(canvas,
                ChartRenderer.getThemeColor(0), area.width, area.height,
                selection, range, values, 0, validFlags);
        ChartRenderer.drawSegmentedLine(canvas,
                ChartRenderer.getThemeColor(1), area.width, area.height,
                selection, range, values, 1, validFlags);
        ChartRenderer.drawSegmentedLine(canvas,
                ChartRenderer.getThemeColor(2), area.width, area.height,
                selection, range, values, 2, validFlags);
        ChartRenderer.drawSegmentedLine(canvas,
                ChartRenderer.getThemeColor(3), area.width, area.height,
                selection, range, values, 3, validFlags);

        int maxPos = (selection.step * 2 * (rowCount - 1 - selection.anchor) + selection.step - 1)
                / 2;

        if (selection.index != -1) {
            // Vertical cursor at the centre of the selected row's slot. Example: step 12, anchor 0
            // and index 3 give (12*2*3 + 11)/2 = 41.
            float x = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
            markerPaint.setColor(ChartColors.getCursorColor());
            markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            canvas.drawLine(x, 0, x, area.height, markerPaint);
        }
    }

    @Override
    public void setData(ChartData data) {
        // Null clears data and rowCount, so drawChart returns after the grid.
        if (data == null) {
            this.data = null;
            maxValue = 0;
            this.rowCount = 0;
            this.values = null;
        } else if (data instanceof ChartDataTable) {
            // initialize data arrays
            ChartDataTable d = (ChartDataTable) data;
            // The table is parsed into locals, and the fields are swapped in together after the
            // loop. A failed cell becomes 0 with a false flag, and that 0 still takes part in
            // maxValue, which spans all four columns.
            int rowCount = d.getRowCount();
            double values[][] = new double[rowCount][columnCount];
            boolean[][] flags = new boolean[rowCount][columnCount];
            double maxValue = 0;

            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    try {
                        values[i][j] = Double.parseDouble(d.getValue(i, j));
                        flags[i][j] = true;
                    } catch (Exception e) {
                        values[i][j] = 0;
                        flags[i][j] = false;
                    }

                    // read max values
                    if (maxValue < values[i][j])
                        maxValue = values[i][j];
                }
            }

            this.data = d;
            this.maxValue = maxValue;
            this.rowCount = rowCount;
            this.values = values;
            this.validFlags = flags;
        }
    }

    @Override
    public String getName() {
        return optionOpenName;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int i, ChartSelection selection) {
        // A column with no valid value for the selection gets the inherited empty text. Otherwise
        // the inherited formatLabel builds the text from values.
        if (!isValid(i, selection, values, validFlags))
            return formatEmpty(i);

        return formatLabel(i, selection, values);
    }

    /**
     * No parameters: setParams ignores its argument, and both getters return null.
     */
    @Override
    public void setParams(IndicatorParams params) {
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
