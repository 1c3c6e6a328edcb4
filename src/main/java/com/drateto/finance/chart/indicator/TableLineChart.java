/*
 * Turns a ChartDataTable into number lines, one per column. setData parses every cell once into a
 * values grid with a parallel valid grid. computeRange scans only the rows in view to set the
 * vertical scale. drawChart draws each column as a segmented line in its theme colour, plus a
 * cursor at the selected bar. formatValue and getTrend read the same two grids for the selected
 * row, so the grids must be built by setData before any of these run.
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

/**
 * A chip or finance figure chart: each column of the server's table is one line (a cell that is
 * not a number breaks the line there), scaled between the lowest and highest valid value in view.
 * The name and labels come from the chart texts under the given key (key, key + "Label1", ...).
 */
public abstract class TableLineChart extends AbstractIndicator
{
    private final String key;
    private final int columnCount;
    private ChartDataTable data;
    private double[][] values;
    private boolean[][] valid;
    private final Paint cursorPaint = new Paint();

    protected TableLineChart(String key, int columnCount)
    {
        this.key = key;
        this.columnCount = columnCount;
        // One drawn line per table column, so the inherited line and label loops cover exactly the
        // columns parsed here.
        this.lineCount = columnCount;
        this.lineWidth = 4;
        this.valueFormat = new DecimalFormat("0.00");
        this.labelFormats = new String[columnCount];
        for (int i = 0; i < columnCount; i++)
        {
            // A missing label text falls back to the bare key, so a table with no label texts
            // shows "key:%s" for every line.
            labelFormats[i] = properties.getProperty(key + "Label" + (i + 1), key) + ":%s";
        }
    }

    @Override
    public void setData(ChartData chartData)
    {
        // A null series clears all three fields together, so drawing and range code see no stale
        // rows.
        if (chartData == null)
        {
            data = null;
            values = null;
            valid = null;
            return;
        }
        // Any other ChartData is ignored and the previous table's grids stay in place.
        if (!(chartData instanceof ChartDataTable))
        {
            return;
        }
        ChartDataTable table = (ChartDataTable) chartData;
        int rows = table.getRowCount();
        double[][] v = new double[rows][columnCount];
        boolean[][] ok = new boolean[rows][columnCount];
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columnCount; c++)
            {
                try
                {
                    // getValue returns null for a row with no figures, and parseDouble then throws
                    // a NullPointerException; text such as "-" throws a NumberFormatException, and
                    // the catch below handles both.
                    v[r][c] = Double.parseDouble(table.getValue(r, c));
                    ok[r][c] = true;
                }
                catch (RuntimeException e)
                {
                    // null, "-" or text: no value at this row
                    ok[r][c] = false;
                }
            }
        }
        // The fields are set only after both grids are complete, so a failure while parsing leaves
        // the old state whole.
        data = table;
        values = v;
        valid = ok;
    }

    @Override
    public void computeRange(ChartArea area, ChartArea scaleArea, ChartSelection selection, ChartPoint range)
    {
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        if (values != null)
        {
            int start = Math.max(0, selection.anchor);
            // The last visible row is the anchor plus the bars that fit in the width, plus one
            // partly shown; with anchor 10, width 300 and step 6 that is 10 + 50 + 1 = 61, cut
            // down to the last row.
            int end = Math.min(values.length - 1, selection.anchor + area.width / Math.max(1, selection.step) + 1);
            for (int r = start; r <= end; r++)
            {
                for (int c = 0; c < columnCount; c++)
                {
                    if (valid[r][c])
                    {
                        max = Math.max(max, values[r][c]);
                        min = Math.min(min, values[r][c]);
                    }
                }
            }
        }
        // max < min means no valid cell was in view, so a fixed 0 to 1 scale is used.
        if (max < min)
        {
            max = 1;
            min = 0;
        }
        else if (max == min)
        {
            // A flat run of equal values is widened by 1 each way so the scale never has zero
            // height.
            max += 1;
            min -= 1;
        }
        range.x = max;
        range.y = min;
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        ChartRenderer.drawHorizontalGrid(canvas, area, lineWidth);
        if (data == null || values == null || values.length == 0)
        {
            return;
        }
        for (int c = 0; c < columnCount; c++)
        {
            ChartRenderer.drawSegmentedLine(canvas, ChartRenderer.getThemeColor(c), area.width, area.height, selection,
                    range, values, c, valid);
        }
        if (selection.index != -1)
        {
            // Centre of the selected bar: with step 6, index 12 and anchor 10, (6·2·2 + 6 − 1) / 2
            // = 14.5 pixels.
            float x = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2f;
            cursorPaint.reset();
            cursorPaint.setColor(ChartColors.getCursorColor());
            cursorPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            canvas.drawLine(x, 0, x, area.height, cursorPaint);
        }
    }

    @Override
    public String formatValue(int column, ChartSelection selection)
    {
        // Rows whose cell did not parse show the empty text instead of a number.
        return isValid(column, selection, values, valid) ? formatValueText(column, selection, values) : formatEmpty(column);
    }

    @Override
    public int getTrend(int column, ChartSelection selection)
    {
        return isValid(column, selection, values, valid) ? trendForRow(column, selection, values) : 0;
    }

    @Override
    public int getFormatCount()
    {
        return columnCount;
    }

    @Override
    public String getName()
    {
        return properties.getProperty(key, key);
    }

    @Override
    public void setParams(IndicatorParams params)
    {
        this.params = params;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        // These charts have no settings, so no default parameter set is offered.
        return null;
    }
}
