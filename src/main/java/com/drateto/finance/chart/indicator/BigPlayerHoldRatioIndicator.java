/*
 * Turns the first column of a ChartDataTable, given as numeric strings, into a line chart on a
 * percentage scale, with a vertical cursor and a value tag at the selected row. setData or
 * updateData parse each cell into the values and valid arrays. computeRange then picks a padded
 * scale, clamped to 0 to 100, from the visible rows, and drawChart and drawOverlay read the same
 * arrays against that scale. Settings come from a BigPlayerHoldRatioParam, whose current option is
 * built into the single label string that formatValue returns.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

import java.text.DecimalFormat;

/*
    大戶持股比例
 */
public class BigPlayerHoldRatioIndicator extends AbstractIndicator {
    /**
     * Both strings are read once, when the class loads, from the inherited properties. The label
     * is used as a String.format pattern whose only argument is the chosen option.
     */
    public static String BigPlayerHoldRatioName = properties.getProperty("BigPlayerHoldRatio");
    public static String BigPlayerHoldRatioLabel = properties.getProperty("BigPlayerHoldRatioLabel");

    private ChartDataTable data = null;
    private double maxValue = 0;
    private int rowCount;
    private boolean[][] valid;
    private double[][] values;
    private Paint cursorPaint = new Paint();
    private int columnCount = 1;
    private int lineCount = 4;
    private ChartPoint range = new ChartPoint();
    /**
     * The constructor passes a BigPlayerHoldRatioParam to setParams, so this is non-null once
     * construction completes.
     */
    private BigPlayerHoldRatioParam param;

    private DecimalFormat format = new DecimalFormat("0.00");

    //default select
    private String selectedValue = "1000";

    public BigPlayerHoldRatioIndicator() {
        setParams(new BigPlayerHoldRatioParam(style));
    }

    @Override
    public IndicatorParams getParams() {
        return param;
    }

    /**
     * A params object of any other type is ignored and the last accepted param is reused. Because
     * BigPlayerHoldRatioParam.getCount returns 1, columnCount becomes 1, and an option such as 600
     * is formatted into the one label.
     */
    @Override
    public void setParams(IndicatorParams params) {
        if (params instanceof BigPlayerHoldRatioParam) {
            param = (BigPlayerHoldRatioParam)params;
        }
        columnCount = param.getCount();
        selectedValue = param.getValueText(0);
        labelFormats = new String[] {
                String.format(BigPlayerHoldRatioLabel, selectedValue)
        };
    }

    @Override
    public IndicatorParams createDefaultParams() {
        return new BigPlayerHoldRatioParam(style);
    }

    @Override
    public void setLineWidth(int size) {
        lineCount = size;
    }

    /**
     * Writes straight into the fields, unlike setData, which builds new arrays and swaps them in
     * at the end. A cell that fails to parse is stored as 0 and marked invalid. maxValue starts at
     * 0 and reads only column 0, so an all-negative column leaves it at 0.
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
                    } catch (Exception ex) {
                        values[row][col] = 0;
                        valid[row][col] = false;
                    }
                    if (col == 0 && maxValue < values[row][col]) {
                        maxValue = values[row][col];
                    }
                }
            }
        }
    }

    /**
     * Null clears the table, row count, values and maximum, which makes drawChart and drawOverlay
     * skip their data drawing. An argument that is not a table changes nothing.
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

                    if (col == 0 && newMax < newValues[row][col]) {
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
        return BigPlayerHoldRatioName;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int index, ChartSelection selection) {
        // Returns the prepared label whatever the selection is, so the text names the chosen
        // option rather than any row's value.
        return labelFormats[index];
    }

    @Override
    public int getColor(int index, ChartSelection selection) {
        return -1973791;
    }

    @Override
    public int getTrend(int index, ChartSelection selection) {
        return 0;
    }

    /**
     * Building a fresh param with the new style drops the previously chosen option, which goes
     * back to the param's default.
     */
    @Override
    public void setStyle(int style) {
        this.style = style;
        setParams(new BigPlayerHoldRatioParam(style));
    }

    /**
     * Seeds the maximum (range.x) and minimum (range.y) from the clamped anchor row and widens
     * them over the rows up to lastIndex. An invalid seed is replaced by the first valid row. The
     * padding is 15% of the maximum on both sides, not of the spread. Example: visible values from
     * 40 to 60 give a padding of 9, so the range is 31 to 69. A maximum of 90 would give 103.5,
     * capped at 100.
     */
    @Override
    public void computeRange(ChartArea area, ChartArea indicatorArea, ChartSelection selection, ChartPoint range) {
        try {
            if (data != null && rowCount > 0) {
                int anchor = Math.max(0, selection.anchor);
                anchor = Math.min(rowCount - 2, anchor);

                // Last visible row is the anchor plus width / step, plus one, capped at the final
                // row. Anchor 50, width 300 and step 10 give 81.
                int lastIndex = selection.anchor + area.width / selection.step + 1;
                lastIndex = Math.min(rowCount - 1, lastIndex);

                boolean seeded = valid[anchor][0];
                range.x = range.y = seeded ? values[anchor][0] : 0;
                this.range.x = this.range.y = values[anchor][0];

                for (int row = selection.anchor + 1; row <= lastIndex; row++) {
                    if (valid[row][0]) {
                        if (!seeded) {
                            range.x = range.y = values[row][0];
                            seeded = true;
                        }
                        range.x = Math.max(values[row][0], range.x);
                        range.y = Math.min(values[row][0], range.y);
                    }
                }

                double difference = range.x * 0.15;
                range.x += difference;
                range.x = Math.min(range.x, 100);

                range.y = Math.max(range.y - difference, 0);
            }
        } catch (Exception e) {
            // Any exception in the block above, for example an index outside the arrays, falls
            // back to the full 0 to 100 scale.
            range.x = 100;
            range.y = 0;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        if (data != null) {
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index, 1, format);

            // The y pixel is height - (value - min) * height / span. With height 200 and a range
            // of 31 to 69, the value 50 maps to 200 - 19 * 200 / 38 = 100, the vertical middle.
            double verticalRange = range.x - range.y;
            double valueToPixel = (double)area.height / verticalRange;

            TextPaint tempPaint = new TextPaint();
            tempPaint.setTextSize(index);

            int selectedIndex = selection.index;
            // Nothing is tagged when no row is selected (index -1) or when the selected cell did
            // not parse.
            if (selectedIndex != -1 && valid[selectedIndex][0]) {
                double value = values[selectedIndex][0];
                String label = String.valueOf(format.format(value));
                int pixel = (int) (area.height - (value - range.y) * valueToPixel);
                ChartRenderer.fitTextSize(tempPaint, label, index, ChartText.defaultAlign);

                ChartText.drawFormatted(
                    canvas,
                    tempPaint,
                    4,
                    Color.BLACK,
                    ChartColors.getCursorColor(),
                    value,
                    2,
                    area.width,
                    0,
                    pixel,
                    getBounds(area),
                        null,
                    ChartText.defaultAlign,
                    true,
                    format);
            }
        }
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range) {
        // The grid is drawn even when there is no data. The line and cursor need both arrays.
        ChartRenderer.drawHorizontalGrid(canvas, area, lineCount);

        if (data != null && rowCount > 0) {
            if (values == null || valid == null) {
                return;
            }

            this.cursorPaint.reset();
            ChartRenderer.drawSegmentedLine(canvas, -18944, area.width, area.height, selection, range, values, 0, valid);

            int rightMost = rowCount - 1;
            int anchor = selection.anchor;
            int step = selection.step;
            int nextAnchor = step * 2 * (rightMost - anchor);
            int centerX = (nextAnchor + step - 1) / 2;

            int selectionIndex = selection.index;
            if (selectionIndex != -1) {
                int index = step * 2 * (selectionIndex - anchor);
                // The cursor x is the middle of the selected row's step-wide slot. Step 10 and a
                // row 5 past the anchor give (100 + 9) / 2 = 54.
                centerX = (index + step - 1) / 2;
                cursorPaint.setColor(ChartColors.getCursorColor());
                cursorPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
                canvas.drawLine(centerX, 0, centerX, area.height, this.cursorPaint);
            }
        }
    }
}
