/*
 * Fills MTM from bar p on as the difference between each close and the close p bars back, then
 * passes the whole array to sma for the second line.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Momentum: MTM is the close less the close period bars before, MTMMA its simple average.
 */
public class MomentumIndicator extends LineIndicator
{
    public static String NAME = "MTM";

    public MomentumIndicator()
    {
        super(defaultParams());
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamMTM", 10, 10);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] mtm = empty(n);
        int p = period(0);
        // Starts at p so i - p never drops below 0; earlier bars keep what empty gave them. E.g. p
        // = 10, with close 52 at bar 10 and 50 at bar 0, gives 2.
        for (int i = p; i < n; i++)
        {
            mtm[i] = data.getClose(i) - data.getClose(i - p);
        }
        return new double[][] { mtm, sma(mtm, period(1)) };
    }

    @Override
    protected String lineLabel(int line)
    {
        return line == 0 ? "MTM" + period(0) : "MA" + period(1);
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
