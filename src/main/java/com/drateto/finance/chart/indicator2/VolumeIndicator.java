package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.text.DecimalFormat;

/**
 * Volume: line 0 is each bar's volume, drawn as bars from zero, the other lines its simple
 * averages (5 and 20 bars). The scale starts at zero.
 */
public class VolumeIndicator extends LineIndicator
{
    public static String NAME = "VOL";

    public VolumeIndicator()
    {
        super(defaultParams());
        // Volumes are shown with no decimals.
        valueFormat = new DecimalFormat("0");
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamVOL", 5, 20);
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int[] periods = ((PeriodParams) params).periods;
        double[] volume = new double[count()];
        for (int i = 0; i < volume.length; i++)
        {
            volume[i] = data.getVolume(i);
        }
        // There is one more line than there are periods: out[k + 1] is the average for periods[k].
        double[][] out = new double[periods.length + 1][];
        out[0] = volume;
        for (int k = 0; k < periods.length; k++)
        {
            out[k + 1] = sma(volume, periods[k]);
        }
        return out;
    }

    @Override
    protected String lineLabel(int line)
    {
        return line == 0 ? "VOL" : "MA" + ((PeriodParams) params).periods[line - 1];
    }

    @Override
    public void computeRange(ChartArea area, ChartArea scaleArea, ChartSelection selection, ChartPoint range)
    {
        super.computeRange(area, scaleArea, selection, range);
        // Keeps the range that super computed, except range.y, which it sets to 0.
        range.y = 0;
    }

    @Override
    protected int firstLineDrawn()
    {
        return 1;
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        // With nothing computed, values has no lines and values[0] would fail, so n is 0 in that
        // case.
        int n = values.length == 0 ? 0 : count();
        double[][] bars = new double[n][1];
        boolean[][] shown = new boolean[n][1];
        for (int i = 0; i < n; i++)
        {
            bars[i][0] = values[0][i];
            // Every bar is marked as shown, and drawBarsDefault gets a single column of values per
            // bar.
            shown[i][0] = true;
        }
        // grid and moving averages first, the bars over them
        super.drawChart(canvas, area, selection, range);
        ChartRenderer.drawBarsDefault(canvas, area.width, area.height, selection, range, bars, shown, 0);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        return defaultParams();
    }
}
