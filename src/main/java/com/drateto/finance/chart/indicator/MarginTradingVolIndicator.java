/*
 * Plots one series from a ChartDataTable as yellow bars on a scale that always starts at zero,
 * with a cursor readout of the selected value. setData or updateData parse column 0 of the table
 * into the shared values and validFlags arrays, and a cell that fails to parse is marked invalid.
 * The range, drawing and formatting methods read those arrays, and they return early or fall back
 * to a placeholder when data is null or there are no rows. computeRange fills the ChartPoint that
 * the draw methods take, with x as the top of the value scale and y as the bottom. Parameters are
 * not supported.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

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
 * MarginTradingVol -- 融資增減(單位張)
 */
public class MarginTradingVolIndicator extends AbstractIndicator {
    /**
     * Display name and label text are looked up from the inherited properties when the class
     * loads. The label is shared by the legend format and by every HTML string built in
     * formatValue and formatEmpty.
     */
    public static String marginTradingVolName = properties
            .getProperty("CMMarginTradingVol");
    public static String marginTradingVolLabel = properties
            .getProperty("CMMarginTradingVolLabel1");

    /**
     * Parsed state shared by every method: rowCount rows of columnCount cells. validFlags[i][j] is
     * true only where the table text parsed as a double, and only setData and updateData replace
     * these fields.
     */
    private ChartDataTable data = null;
    private double maxValue = 0;
    private int rowCount;
    private double values[][];
    private boolean[][] validFlags;
    private Paint markerPaint = new Paint();

    /**
     * Only column 0 is parsed, so getFormatCount reports one value per row.
     */
    private int columnCount = 1;
    /**
     * Number of horizontal grid lines and scale labels. It defaults to 4 and is replaced through
     * setLineWidth.
     */
    private int scaleLines = 4;

    /**
     * Constructor
     */
    public MarginTradingVolIndicator() {
        super();
        // Shows up to three decimals with no trailing zeros, so 1250.5 prints as 1250.5 and 1200.0
        // prints as 1200.
        valueFormat = new DecimalFormat("0.###");

        // A single legend entry made of the label, a value placeholder and the inherited page
        // label.
        labelFormats = new String[] { marginTradingVolLabel + ":%s"
                + AbstractIndicator.pageLabel};
    }

    /**
     * Sets indicator's line width
     *
     * @param v
     *            line width
     */
    @Override
    public void setLineWidth(int v) {
        // The value passed in is stored as the scale-line count used by the grid and the value
        // labels.
        scaleLines = v;
    }

    /**
     * Loads the values from the data table
     *
     */
    @Override
    public void updateData(ChartData data, int days) {
        // Data that is not a table is ignored, and the previous arrays stay in place. Here the
        // fields are assigned as the arrays are built, and a cell that fails to parse keeps the
        // array default of 0 with a false flag.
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
                        // maxValue starts at 0, so a table holding only negative values leaves it
                        // at 0.
                        if (maxValue < values[i][j]) {
                            maxValue = values[i][j];
                        }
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

            // The window start is clamped to 0..rowCount-2. The end is the anchor plus the number
            // of steps that fit in the width plus one, capped at the last row. Example: width 200,
            // step 8, anchor 90 and 100 rows give startRow 90 and endRow min(99, 116) = 99.
            int startRow = Math.max(0, Math.min(rowCount - 2, selection.anchor));
            int endRow = Math.min(rowCount - 1, selection.anchor + area.width / selection.step
                    + 1);
            // The top of the scale is seeded from the start row even if that cell is invalid, and
            // then raised to the largest valid value after the anchor.
            range.x = values[startRow][0];
            for (int i = selection.anchor + 1; i <= endRow; i++) {
                if (validFlags[i][0]) {
                    if (range.x < values[i][0]) {
                        range.x = values[i][0];
                    }
                }
            }
            // The bottom is pinned at 0, so the bars are measured from zero.
            range.y = 0;
        } catch (Exception e) {
            // If anything throws, such as an integer division by a zero step, the scale falls back
            // to 0..1.
            range.y = 0;
            range.x = 1;
        }
    }

    /**
     * Draws indicator's overlay
     */
    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection,
            ChartPoint range) {
        if (data != null) {
            // Scale labels use scaleLines divisions and the three-decimal format.
            ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index,
                    scaleLines, valueFormat);

            Paint paint = new Paint();
            paint.setTextSize(index);

            if (rowCount > 0) {
                // A selection index of -1 means no row is selected, so no readout is drawn.
                int markerIndex = selection.index;
                // draw value indicator
                if (markerIndex != -1 && validFlags[selection.index][0]) {
                    Rect textBounds = new Rect(0, 0, area.width, area.height);
                    // The selected value is mapped to a pixel row with the top of the scale at y
                    // 0. With height 200, range 0..1000 and value 250, yPos = 200 - 250*200/1000 =
                    // 150.
                    int textHeight = area.height;


                    // draw on marker position
                    int yPos = (int) (textHeight - (values[selection.index][0] - range.y)
                            * textHeight / (range.x - range.y));

                    // The selected value, formatted with valueFormat, is drawn at yPos within
                    // getBounds(area), with the cursor colour passed alongside black.
                    ChartText.drawTextInternal(canvas, paint,
                            4, Color.BLACK,
                            ChartColors.getCursorColor(),
                            valueFormat.format(values[selection.index][0]),
                            2, area.width, 0, yPos,
                            getBounds(area), null, ChartText.defaultAlign, false);
                }
            }
        }
    }

    @Override
    public boolean isHidden(int index) {
        // Reports every index as hidden, whatever index is passed.
        return true;
    }

    /**
     * Draws area in real coordinates
     */
    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection,
            ChartPoint range) {
        // draw horizontal line(s)
        ChartRenderer.drawHorizontalGrid(canvas, area, scaleLines);

        // The grid is drawn before this check, so an empty chart still shows its horizontal lines.
        if (data == null || rowCount <= 0 || values == null
                || validFlags == null
                ) {
            return;
        }

        markerPaint.reset();
        // Bars are drawn for column 0 with the validity flags passed along, in the fixed opaque
        // ARGB colour 0xfffff000.
        ChartRenderer.drawBarsWithColor(canvas, area.width, area.height, selection, range,
                values, validFlags, 0, 0xfffff000); // yellow

        int maxPos = (selection.step * 2 * (rowCount - 1 - selection.anchor) + selection.step - 1)
                / 2;

        if (selection.index != -1) {
            // Centre of the selected row's slot in pixels. The integer expression is divided
            // before it is converted to float. Example: step 10, anchor 5 and index 7 give (10*2*2
            // + 9)/2 = 24.
            float x = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
            markerPaint.setColor(ChartColors.getCursorColor());
            markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            canvas.drawLine(x, 0, x, area.height, markerPaint);

            // The horizontal cursor line is added only when the selected cell parsed. It uses the
            // same height formula as the overlay readout.
            if (validFlags[selection.index][0]) {
                int yPos = (int) (area.height - (values[selection.index][0] - range.y)
                        * area.height / (range.x - range.y));

                canvas.drawLine(0, yPos, area.width, yPos, markerPaint);
            }
        }
    }

    @Override
    public void setData(ChartData data) {
        // Null clears data and rowCount, so drawChart stops after the grid and drawOverlay draws
        // nothing.
        if (data == null) {
            this.data = null;
            maxValue = 0;
            this.rowCount = 0;
            this.values = null;
        } else if (data instanceof ChartDataTable) {
            // initialize data arrays
            ChartDataTable d = (ChartDataTable) data;
            // The table is parsed into locals and the fields are assigned together after the loop.
            // A failed cell becomes 0 with a false flag, and maxValue tracks column 0 only.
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
        return marginTradingVolName;
    }

    @Override
    public int getTrend(int column, ChartSelection selection) {
        return 0;
    }

    @Override
    public int getFormatCount() {
        return columnCount;
    }

    @Override
    public String formatValue(int i, ChartSelection selection) {
        // isValid decides, from the selection and the arrays, whether column i has a value to
        // show. If it does not, the dashed placeholder is returned.
        if (!isValid(i, selection, values, validFlags))
            return formatEmpty(i);

        try {
            if (values != null) {
                int index = selection.index;
                if (index == -1) // n=-1時強制為最後一筆
                {
                    index = values.length - 1;
                }
                double value2 = values[index][i];
                // Returns an HTML fragment: the label in light grey, then the value and the unit
                // suffix in yellow.
                return "<font color='#f2f2f2'>" + marginTradingVolLabel + ":</font><font color='#FFF500'>"
                        + valueFormat.format(value2) + "張</font>";
            } else {
                return "<font color='#f2f2f2'>" + marginTradingVolLabel + ":</font><font color='#FFF500'>--張</font>";
            }

        } catch (Exception e) {
            // Any failure, such as an index past the end of values, gives the same dashed
            // placeholder as formatEmpty.
            return "<font color='#f2f2f2'>" + marginTradingVolLabel + ":</font><font color='#FFF500'>--張</font>";
        }
    }

    @Override
    protected String formatEmpty(int i) {
        return  "<font color='#f2f2f2'>" + marginTradingVolLabel + ":</font><font color='#FFF500'>--張</font>";
    }

    /**
     * This indicator has no parameters: setParams ignores its argument, and both getters return
     * null.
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
