/*
 * For each configured period, counts how many of the last p bars closed above their previous bar.
 * It scales that count to a percentage, giving one line per period.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Psychological line for each period: the share (in %) of the period's bars that closed above
 * the bar before.
 */
public class Stock extends LineIndicator
{
    public static String NAME = "PSY";

    public Stock()
    {
        super(new PsyParam());
        fixedRange = new double[] { 100, 0 };
    }

    private int period(int i)
    {
        return ((PsyParam) params).values[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        int[] periods = ((PsyParam) params).values;
        double[][] out = new double[periods.length][];
        for (int line = 0; line < periods.length; line++)
        {
            int p = periods[line];
            out[line] = empty(n);
            // Starts at p because the window j = i - p + 1 .. i compares each bar with bar j - 1,
            // which must not fall below bar 0.
            for (int i = p; i < n; i++)
            {
                int rising = 0;
                for (int j = i - p + 1; j <= i; j++)
                {
                    // Equal closes do not count as rising.
                    if (data.getClose(j) > data.getClose(j - 1))
                    {
                        rising++;
                    }
                }
                // E.g. p = 12 with 8 rising bars gives 100 * 8 / 12 ≈ 66.7. The 100.0 keeps the
                // division from being an integer division.
                out[line][i] = 100.0 * rising / p;
            }
        }
        return out;
    }

    @Override
    protected String lineLabel(int line)
    {
        return "PSY" + period(line);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        return new PsyParam();
    }
}
