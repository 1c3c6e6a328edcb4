/*
 * Computes %K for each bar from the highest high and lowest low that highest and lowest return for
 * the window of p bars ending at it. It then hands the %K array to sma for %D.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Fast stochastic: %K = 100 * (close - lowest low) / (highest high - lowest low) over the period
 * (14), %D its simple average over 3 bars. A flat range reads 50.
 */
public class StochasticIndicator extends LineIndicator
{
    public static String NAME = "Stochastic";

    public StochasticIndicator()
    {
        super(defaultParams());
        // Pins the value scale to the 0 to 100 band.
        fixedRange = new double[] { 100, 0 };
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamSTOCHASTIC", 14, 3);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] k = empty(n);
        int p = period(0);
        // Starts at p - 1, the first bar that has p bars up to and including it. Earlier bars keep
        // what empty gave them.
        for (int i = p - 1; i < n; i++)
        {
            double high = highest(i, p);
            double low = lowest(i, p);
            // E.g. high 20, low 10 and close 15 give 100 * 5 / 10 = 50. A high equal to the low
            // would divide by zero, so it reads 50.
            k[i] = high == low ? 50 : 100 * (data.getClose(i) - low) / (high - low);
        }
        return new double[][] { k, sma(k, period(1)) };
    }

    @Override
    protected String lineLabel(int line)
    {
        return line == 0 ? "%K" + period(0) : "%D" + period(1);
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
