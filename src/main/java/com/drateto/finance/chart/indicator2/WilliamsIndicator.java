/*
 * Builds WAD as a running sum of each bar's step against the previous close, starting from 0 at
 * bar 0. It then hands the whole array to sma for MAWAD.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Williams accumulation/distribution: a close above the previous close adds close - min(low,
 * previous close), one below it adds close - max(high, previous close); WAD is the running sum and
 * MAWAD its simple average (6).
 */
public class WilliamsIndicator extends LineIndicator
{
    public static String NAME = "WAD";

    public WilliamsIndicator()
    {
        super(defaultParams());
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamWAD", 6);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] wad = empty(n);
        // Bar 0 is set to 0 explicitly because each later bar adds to wad[i - 1]. The guard keeps
        // an empty series from indexing bar 0.
        if (n > 0)
        {
            wad[0] = 0;
        }
        for (int i = 1; i < n; i++)
        {
            double close = data.getClose(i);
            double before = data.getClose(i - 1);
            double step = 0;
            if (close > before)
            {
                // E.g. a previous close of 10, a close of 12 and a low of 11 give 12 - min(11, 10)
                // = 2.
                step = close - Math.min(data.getLow(i), before);
            }
            else if (close < before)
            {
                // E.g. a previous close of 10, a close of 8 and a high of 9 give 8 - max(9, 10) =
                // -2. An unchanged close adds 0.
                step = close - Math.max(data.getHigh(i), before);
            }
            wad[i] = wad[i - 1] + step;
        }
        return new double[][] { wad, sma(wad, period(0)) };
    }

    @Override
    protected String lineLabel(int line)
    {
        return line == 0 ? "WAD" : "MAWAD" + period(0);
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
