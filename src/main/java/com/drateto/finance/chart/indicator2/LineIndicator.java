package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

/**
 * An indicator drawn as lines computed from the price bars: compute() gives values[line][bar],
 * with NaN for bars that have too little history. The range is the lowest and highest valid
 * value in view unless the subclass fixes it (fixedRange), and the value text of a line is its
 * label and the value at the selected bar (the last bar when none is selected).
 */
public abstract class LineIndicator extends AbstractIndicator
{
    protected ChartDataSet data;
    protected double[][] values = new double[0][0];
    private final Paint cursorPaint = new Paint();
    /** Top and bottom of a fixed scale (0 to 100 for oscillators), or null to follow the data. */
    protected double[] fixedRange;

    protected LineIndicator(IndicatorParams params)
    {
        this.params = params;
        this.lineWidth = 4;
    }

    /** The lines for these bars. */
    protected abstract double[][] compute(ChartDataSet data);

    /** Label of a line in the value text, for example "RSI6". */
    protected abstract String lineLabel(int line);

    private synchronized void recalculate()
    {
        if (data == null)
        {
            values = new double[0][0];
            lineCount = 0;
            return;
        }
        values = compute(data);
        lineCount = values.length;
    }

    /** Bars in the series. */
    protected int count()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public void setParams(IndicatorParams params)
    {
        this.params = params;
        recalculate();
    }

    @Override
    public IndicatorParams getParams()
    {
        return params;
    }

    @Override
    public void setData(ChartData chartData)
    {
        if (chartData instanceof ChartDataSet)
        {
            this.data = (ChartDataSet) chartData;
            this.chartData = chartData;
            recalculate();
        }
    }

    @Override
    public void computeRange(ChartArea area, ChartArea scaleArea, ChartSelection selection, ChartPoint range)
    {
        if (fixedRange != null)
        {
            range.x = fixedRange[0];
            range.y = fixedRange[1];
            return;
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        int start = Math.max(0, selection.anchor);
        int end = Math.min(count() - 1, selection.anchor + area.width / Math.max(1, selection.step) + 1);
        for (double[] line : values)
        {
            for (int i = start; i <= end; i++)
            {
                if (!Double.isNaN(line[i]))
                {
                    max = Math.max(max, line[i]);
                    min = Math.min(min, line[i]);
                }
            }
        }
        if (max < min)
        {
            // nothing valid in view
            max = 1;
            min = 0;
        }
        else if (max == min)
        {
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
        for (int line = firstLineDrawn(); line < values.length; line++)
        {
            ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(line), area.width, area.height,
                    selection, range, withoutGaps(values[line]), firstValid(values[line]));
        }
        if (selection.index != -1)
        {
            float x = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2f;
            cursorPaint.reset();
            cursorPaint.setColor(ChartColors.getCursorColor());
            cursorPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
            canvas.drawLine(x, 0, x, area.height, cursorPaint);
        }
    }

    /** Lines before this one are drawn by the subclass in another form (bars). */
    protected int firstLineDrawn()
    {
        return 0;
    }

    /** NaN (no value yet) is drawn as the first valid value; the line starts at firstValid. */
    private static double[] withoutGaps(double[] line)
    {
        int first = firstValid(line);
        double[] out = line.clone();
        for (int i = 0; i < out.length; i++)
        {
            if (Double.isNaN(out[i]))
            {
                out[i] = first < out.length ? line[first] : 0;
            }
        }
        return out;
    }

    protected static int firstValid(double[] line)
    {
        int i = 0;
        while (i < line.length && Double.isNaN(line[i]))
        {
            i++;
        }
        return i;
    }

    private int selectedBar(ChartSelection selection)
    {
        return selection.index == -1 ? count() - 1 : selection.index;
    }

    @Override
    public String formatValue(int line, ChartSelection selection)
    {
        int bar = selectedBar(selection);
        if (line >= values.length || bar < 0 || bar >= values[line].length || Double.isNaN(values[line][bar]))
        {
            return lineLabel(line) + ":--";
        }
        return lineLabel(line) + ":" + valueFormat.format(values[line][bar]);
    }

    @Override
    public int getTrend(int line, ChartSelection selection)
    {
        int bar = selectedBar(selection);
        if (line >= values.length || bar < 1 || bar >= values[line].length)
        {
            return 0;
        }
        double now = values[line][bar];
        double before = values[line][bar - 1];
        if (Double.isNaN(now) || Double.isNaN(before) || now == before)
        {
            return 0;
        }
        return now > before ? 1 : -1;
    }

    @Override
    public int getFormatCount()
    {
        return values.length;
    }

    // ---- arithmetic shared by the indicators ----

    /** NaN-filled array of n bars. */
    protected static double[] empty(int n)
    {
        double[] out = new double[n];
        java.util.Arrays.fill(out, Double.NaN);
        return out;
    }

    /** Simple moving average over period bars; NaN until period valid inputs are there. */
    protected static double[] sma(double[] in, int period)
    {
        double[] out = empty(in.length);
        int start = firstValid(in);
        double sum = 0;
        for (int i = start; i < in.length; i++)
        {
            sum += in[i];
            if (i - start >= period)
            {
                sum -= in[i - period];
            }
            if (i - start >= period - 1)
            {
                out[i] = sum / period;
            }
        }
        return out;
    }

    /** Exponential moving average, weight 2 / (period + 1), seeded with the first valid input. */
    protected static double[] ema(double[] in, int period)
    {
        double[] out = empty(in.length);
        int start = firstValid(in);
        double k = 2.0 / (period + 1);
        for (int i = start; i < in.length; i++)
        {
            out[i] = i == start ? in[i] : out[i - 1] + k * (in[i] - out[i - 1]);
        }
        return out;
    }

    /** Wilder's smoothing: mean of the first period inputs, then (prev * (period - 1) + x) / period. */
    protected static double[] wilder(double[] in, int period)
    {
        double[] out = empty(in.length);
        int start = firstValid(in);
        double sum = 0;
        for (int i = start; i < in.length; i++)
        {
            if (i - start < period)
            {
                sum += in[i];
                if (i - start == period - 1)
                {
                    out[i] = sum / period;
                }
            }
            else
            {
                out[i] = (out[i - 1] * (period - 1) + in[i]) / period;
            }
        }
        return out;
    }

    protected double[] closes()
    {
        double[] out = new double[count()];
        for (int i = 0; i < out.length; i++)
        {
            out[i] = data.getClose(i);
        }
        return out;
    }

    protected double highest(int end, int period)
    {
        double max = -Double.MAX_VALUE;
        for (int i = Math.max(0, end - period + 1); i <= end; i++)
        {
            max = Math.max(max, data.getHigh(i));
        }
        return max;
    }

    protected double lowest(int end, int period)
    {
        double min = Double.MAX_VALUE;
        for (int i = Math.max(0, end - period + 1); i <= end; i++)
        {
            min = Math.min(min, data.getLow(i));
        }
        return min;
    }
}
