/*
 * Supplies the compute and label hooks of LineIndicator for CCI. It builds the typical price once
 * per bar, then computes one CCI row for each configured period from that shared array.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Commodity channel index for each period: (typical price - its simple average) / (0.015 * mean
 * absolute deviation from that average), typical price (high + low + close) / 3. No deviation reads 0.
 */
public class CciIndicator extends LineIndicator
{
    public static String NAME = "CCI";

    public CciIndicator()
    {
        super(new CciParams());
    }

    /**
     * Reads the period of the given line from the params items.
     */
    private int period(int i)
    {
        return ((ParamCciBase) params).items[i].value;
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        int lines = params.getCount();
        double[] typical = new double[n];
        for (int i = 0; i < n; i++)
        {
            typical[i] = (data.getHigh(i) + data.getLow(i) + data.getClose(i)) / 3;
        }
        double[][] out = new double[lines][];
        for (int line = 0; line < lines; line++)
        {
            int p = period(line);
            double[] mean = sma(typical, p);
            out[line] = empty(n);
            // Bars before p - 1 keep the filler values from empty(n).
            for (int i = p - 1; i < n; i++)
            {
                double deviation = 0;
                // Each bar's deviation is measured from the current mean[i], not from that bar's
                // own mean.
                for (int j = i - p + 1; j <= i; j++)
                {
                    deviation += Math.abs(typical[j] - mean[i]);
                }
                deviation /= p;
                // For example, typical prices of 10, 11 and 12 with p = 3 give a mean of 11 and a
                // deviation of 2/3, so the last bar reads 1 / (0.015 * 0.667) = 100.
                out[line][i] = deviation == 0 ? 0 : (typical[i] - mean[i]) / (0.015 * deviation);
            }
        }
        return out;
    }

    @Override
    protected String lineLabel(int line)
    {
        // Produces labels such as "CCI14".
        return "CCI" + period(line);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        return new CciParams();
    }
}
