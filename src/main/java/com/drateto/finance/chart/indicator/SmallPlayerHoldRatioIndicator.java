/*
 * Plots one series from a ChartDataTable as a line whose scale is padded and kept within 0..100,
 * with a cursor and a value readout. The column count and the legend text come from a
 * SmallPlayerHoldRatioParam built for the inherited style, so the constructor and setStyle both go
 * through setParams before any data is parsed. setData or updateData then fill the shared values
 * and validFlags arrays with that many columns. computeRange derives the scale from column 0 of
 * the visible rows, and drawChart and drawOverlay draw against it. formatValue returns the fixed
 * legend text rather than the selected value.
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

/**
 * small player hold ratio indicator implementation
 */
public class SmallPlayerHoldRatioIndicator extends AbstractIndicator {

    /**
     * Display name and a format pattern for the legend, both read from the inherited properties
     * when the class loads. The pattern receives the parameter's first value text.
     */
    public static String smallPlayerHoldRatioName = properties
            .getProperty("SmallPlayerHoldRatio");
    public static String smallPlayerHoldRatioLabel = properties
            .getProperty("SmallPlayerHoldRatioLabel");

    private ChartDataTable data = null;

    /**
     * The current parameter object. Its count sets columnCount, so it has to be set before any
     * data is parsed.
     */
    private SmallPlayerHoldRatioParam setting;

    private double maxValue = 0;
    private int rowCount;
    private double values[][];
    private boolean[][] validFlags;
    private Paint markerPaint = new Paint();

    private int columnCount = 1;
    private int scaleLines = 4;

    private ChartPoint tempRange = new ChartPoint();

    private DecimalFormat formatter = new DecimalFormat("0.00");

    /**
     * Text put into the legend pattern. setParams replaces it with the parameter's first value
     * text.
     */
    private String labelText = "100";

    /**
     * Constructor
     */
    public SmallPlayerHoldRatioIndicator() {
        super();
        // Parameters built from the inherited style set the column count and the legend before any
        // data arrives.
        this.setParams(new SmallPlayerHoldRatioParam(style));
    }

    @Override
    public void setStyle(int style) {
        this.style = style;

        // Changing the style discards the current parameters and rebuilds them for the new style.
        IndicatorParams setting = new SmallPlayerHoldRatioParam(style);
        this.setParams(setting);
    }

    @Override
    public void setParams(IndicatorParams params) {
        // A parameter of another type is ignored, and the previous setting is used for the steps
        // below.
        if (params instanceof SmallPlayerHoldRatioParam) {
            setting = (SmallPlayerHoldRatioParam) params;
        }

        // The column count follows the parameter. Arrays built earlier keep their old width until
        // data is loaded again.
        this.columnCount = setting.getCount();

        this.labelText = setting.getValueText(0);

        // The single legend entry is the label pattern with labelText put in, and formatValue
        // returns it unchanged.
        this.labelFormats = new String[] { String.format(
                smallPlayerHoldRatioLabel, labelText) };
    }

    /**
     * Sets indicator's line width
     *
     * @param v
     *            line width
     */
    @Override
    public void setLineWidth(int v) {
        scaleLines = v;
    }

    /**
     * Loads the values from the data table
     *
     */
    @Override
    public void updateData(ChartData data, int days) {
        // Data that is not a table is ignored. A cell that fails to parse becomes 0 with a false
        // flag, and maxValue tracks column 0 only, starting from 0.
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
                    } catch (Exception e) {
                        values[i][j] = 0;
                        validFlags[i][j] = false;
                    }
                    if (j == 0 && maxValue < values[i][j])
                        maxValue = values[i][j];
                }
            }
        }
    }


    @Override
    public void computeRange(ChartArea area, ChartArea rcArea,
            ChartSelection selection, ChartPoint range) {
        try {
            if (data == null || rowCount <= 0) {
                return;
            }

            // Here the upper clamp is applied last. With a single row, startRow is -1, the array
            // access below throws, and the catch gives 0..100.
            int startRow = Math.min(rowCount - 2, Math.max(0, selection.anchor));
            int endRow = Math.min(rowCount - 1, selection.anchor + area.width / selection.step
                    + 1);

            // Maximum and minimum both start from the first valid visible row.
            int first = startRow;
            // Skips invalid rows at the start of the window. If no row before endRow is valid,
            // first stops at endRow whatever its flag.
            while (first < endRow && !validFlags[first][0]) {
                first++;
            }
            // Both ends of the scale start from that first value.
            range.x = values[first][0];
            range.y = values[first][0];

            tempRange.x = values[first][0];
            tempRange.y = values[first][0];

            // Each valid row after the anchor widens the range.
            for (int i = selection.anchor + 1; i <= endRow; i++) {
                if (validFlags[i][0]) {
                    range.x = Math.max(values[i][0], range.x);
                    range.y = Math.min(values[i][0], range.y);
                }
            }

            // pad the range by 15% of the maximum, kept within 0..100
            double pad = range.x * 0.15;
            // Both ends move by 15% of the maximum, not of the span. Example: max 40 and min 10
            // give a pad of 6, so the range is 4..46. Max 90 gives 103.5, which is cut to 100. Min
            // 5 with a pad of 6 gives -1, which is raised to 0.
            range.x += pad;
            range.x = Math.min(range.x, 100.0);
            range.y -= pad;
            range.y = Math.max(range.y, 0.0);
        } catch (Exception e) {
            // On any exception the scale is the full 0..100.
            range.y = 0;
            range.x = 100;
        }
    }

    /**
     * Draws indicator's overlay
     */
    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection,
            ChartPoint range) {
        if (data != null) {
            // Scale labels here use a single division rather than scaleLines, with two decimals.
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range,
                    index, 1, formatter);

            // Pixels per value unit: a value sits at area.height minus its distance above range.y
            // times step. Example: height 300, range 0..60 and value 45 give step 5 and yPos 300 -
            // 225 = 75.
            double step = area.height / (range.x - range.y);

            // draw value indicator
            TextPaint paint = new TextPaint();
            paint.setTextSize(index);

            // The readout is drawn only for a selected row (index not -1) whose column-0 cell
            // parsed.
            if (selection.index != -1 && validFlags[selection.index][0]) {
                double value = values[selection.index][0];
                String text = String.valueOf(formatter.format(value));
                int yPos = (int) (area.height - (value - range.y) * step);

                // The paint goes through fitTextSize with the formatted text before drawFormatted
                // renders the value at yPos in the cursor colour.
                ChartRenderer.fitTextSize(paint, text, index,
                        ChartText.defaultAlign);

                ChartText.drawFormatted(canvas, paint, 4,
                        Color.BLACK, ChartColors.getCursorColor(), value,
                        2, area.width, 0, yPos,
                        getBounds(area), null, ChartText.defaultAlign, true,
                        formatter);
            }
        }
    }

    /**
     * Draws area in real coordinates
     */
    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection,
            ChartPoint range) {
        // draw horizontal line(s)
        ChartRenderer.drawHorizontalGrid(canvas, area, scaleLines);

        // The grid is already drawn at this point, so an empty chart still shows it.
        if (data == null || rowCount <= 0 || values == null
                || validFlags == null) {
            return;
        }

        markerPaint.reset();
        // Only column 0 is drawn, as a segmented line in the fixed ARGB colour 0xffffb600 with the
        // validity flags passed along.
        ChartRenderer.drawSegmentedLine(canvas, 0xffffb600, area.width, area.height,
                selection, range, values, 0, validFlags);

        int maxPos = (selection.step * 2 * (rowCount - 1 - selection.anchor) + selection.step - 1)
                / 2;

        if (selection.index != -1) {
            // The cursor x is the centre of the selected slot. Example: step 10, anchor 0 and
            // index 4 give (80 + 9)/2 = 44.
            float x = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
            markerPaint.setColor(ChartColors.getCursorColor());
            markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            canvas.drawLine(x, 0, x, area.height, markerPaint);
        }
    }

    @Override
    public void setData(ChartData data) {
        // Null clears data and all the arrays, so computeRange, drawChart and drawOverlay return
        // early.
        if (data == null) {
            this.data = null;
            maxValue = 0;
            this.rowCount = 0;
            this.values = null;
            this.validFlags = null;
        } else if (data instanceof ChartDataTable) {
            // initialize data arrays
            ChartDataTable d = (ChartDataTable) data;
            // The table is parsed into locals using the columnCount from the current parameters,
            // and the fields are assigned together after the loop. maxValue tracks column 0 only.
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
                    if (j == 0 && maxValue < values[i][j])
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
        return smallPlayerHoldRatioName;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int i, ChartSelection selection) {
        // Returns the fixed legend text for column i, whatever the selection is.
        return labelFormats[i];
    }

    @Override
    public IndicatorParams getParams() {
        return setting;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        // Defaults are rebuilt from the current style on each call.
        return new SmallPlayerHoldRatioParam(style);
    }

    @Override
    public int getColor(int column, ChartSelection selection) {
        // Every column reports the same fixed ARGB colour, 0xffe1e1e1.
        return 0xffe1e1e1;
    }

    @Override
    public int getTrend(int column, ChartSelection selection) {
        // The trend is 0 for every column and selection.
        return 0;
    }
}
