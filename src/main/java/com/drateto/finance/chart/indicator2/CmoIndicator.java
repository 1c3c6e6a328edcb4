/*
 * Computes the Chande momentum oscillator over a 9-bar window by summing the rises and falls of
 * the close, and draws the single line on a fixed scale from -100 to 100.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Chande momentum oscillator: over the period, 100 * (up moves - down moves) / (up moves + down
 * moves) of the close. No moves read 0.
 */
public class CmoIndicator extends LineIndicator
{
    public static String NAME = "CMO";

    public CmoIndicator()
    {
        super(defaultParams());
        // range.x is the top, so 100 comes first, and the scale does not follow the data.
        fixedRange = new double[] { 100, -100 };
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamCMO", 9);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] cmo = empty(n);
        int p = period(0);
        // Starting at p keeps j - 1 at or above 0; with p = 9 the first value is at bar 9, and
        // bars 0 to 8 stay NaN.
        for (int i = p; i < n; i++)
        {
            double up = 0;
            double down = 0;
            for (int j = i - p + 1; j <= i; j++)
            {
                double move = data.getClose(j) - data.getClose(j - 1);
                if (move > 0)
                {
                    up += move;
                }
                else
                {
                    // A fall adds its size, so down stays positive, and an unchanged close adds 0.
                    down -= move;
                }
            }
            // Example: rises of 6 and falls of 2 give 100 * 4 / 8 = 50.
            cmo[i] = up + down == 0 ? 0 : 100 * (up - down) / (up + down);
        }
        return new double[][] { cmo };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "CMO" + period(0);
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
