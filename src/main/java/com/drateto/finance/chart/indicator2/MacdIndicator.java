/*
 * Computes MACD from exponential averages of the close and returns the three lines DIF, MACD and
 * OSC, which scale with the data.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * MACD: DIF is the fast EMA (12) less the slow EMA (26) of the close, MACD the EMA (9) of DIF,
 * and OSC the difference DIF - MACD.
 */
public class MacdIndicator extends LineIndicator
{
    public static String NAME = "MACD";

    public MacdIndicator()
    {
        super(defaultParams());
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamMACD", 12, 26, 9);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] close = closes();
        // Each EMA is seeded with the first close, so DIF and the later lines have values from bar
        // 0; with a period of 12 the weight is 2 / 13.
        double[] fast = ema(close, period(0));
        double[] slow = ema(close, period(1));
        double[] dif = empty(n);
        for (int i = 0; i < n; i++)
        {
            dif[i] = fast[i] - slow[i];
        }
        double[] macd = ema(dif, period(2));
        double[] osc = empty(n);
        for (int i = 0; i < n; i++)
        {
            // Example: a DIF of 1.5 and a MACD of 1.2 give an OSC of 0.3.
            osc[i] = dif[i] - macd[i];
        }
        return new double[][] { dif, macd, osc };
    }

    @Override
    protected String lineLabel(int line)
    {
        // With the defaults the labels read DIF, MACD9 and OSC.
        return line == 0 ? "DIF" : line == 1 ? "MACD" + period(2) : "OSC";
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
