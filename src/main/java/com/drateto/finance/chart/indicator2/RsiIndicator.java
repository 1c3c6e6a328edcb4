/*
 * Splits each close-to-close move into a gain array and a loss array once. For each configured
 * period it smooths both arrays with wilder and combines them into one RSI line. The output
 * therefore has one line per period, 6 and 12 by default.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Relative strength index for each period: 100 * average gain / (average gain + average loss)
 * of the close-to-close moves, both averages by Wilder smoothing. No moves at all read 50.
 */
public class RsiIndicator extends LineIndicator
{
    public static String NAME = "RSI";

    public RsiIndicator()
    {
        super(defaultParams());
        fixedRange = new double[] { 100, 0 };
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamRSI", 6, 12);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[][] out = new double[((PeriodParams) params).periods.length][];
        double[] gain = empty(n);
        // Bar 0 has no previous close, so gain[0] and loss[0] keep what empty gave them. A flat
        // move puts 0 in both arrays.
        double[] loss = empty(n);
        for (int i = 1; i < n; i++)
        {
            double move = data.getClose(i) - data.getClose(i - 1);
            gain[i] = Math.max(move, 0);
            loss[i] = Math.max(-move, 0);
        }
        for (int line = 0; line < out.length; line++)
        {
            // The smoothing is redone for each line because each line has its own period.
            double[] g = wilder(gain, period(line));
            double[] l = wilder(loss, period(line));
            out[line] = empty(n);
            for (int i = 0; i < n; i++)
            {
                // Bars where the smoothed gain is NaN stay as empty left them.
                if (!Double.isNaN(g[i]))
                {
                    // E.g. g = 2 and l = 1 give 100 * 2 / 3 ≈ 66.7. g = l = 0 would divide by
                    // zero, so it reads 50.
                    out[line][i] = g[i] + l[i] == 0 ? 50 : 100 * g[i] / (g[i] + l[i]);
                }
            }
        }
        return out;
    }

    @Override
    protected String lineLabel(int line)
    {
        return "RSI" + period(line);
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
