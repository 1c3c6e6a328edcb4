/*
 * Computes %R for each bar from the highest high and lowest low over the window of p bars ending
 * at it. This gives one line, on a value scale pinned to 0 to 100.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Williams %R: 100 * (highest high - close) / (highest high - lowest low) over the period; 0 at the
 * top of the range, 100 at the bottom. A flat range reads 50.
 */
public class WrIndicator extends LineIndicator
{
    public static String NAME = "W%R";

    public WrIndicator()
    {
        super(defaultParams());
        fixedRange = new double[] { 100, 0 };
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamWR", 14);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] wr = empty(n);
        int p = period(0);
        // Starts at p - 1, the first bar that has p bars up to and including it. Earlier bars keep
        // what empty gave them.
        for (int i = p - 1; i < n; i++)
        {
            double high = highest(i, p);
            double low = lowest(i, p);
            // E.g. high 20, low 10 and close 18 give 100 * 2 / 10 = 20. A flat range would divide
            // by zero, so it reads 50.
            wr[i] = high == low ? 50 : 100 * (high - data.getClose(i)) / (high - low);
        }
        return new double[][] { wr };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "W%R" + period(0);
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
