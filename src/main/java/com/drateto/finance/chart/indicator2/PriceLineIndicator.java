/*
 * Builds one simple average of the closes for each period in BbiParams.values. It then averages
 * those averages bar by bar into the single BBI line.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Bull and bear index drawn over the price: the mean of the four simple averages of the close
 * (3, 6, 12 and 24 bars).
 */
public class PriceLineIndicator extends LineIndicator
{
    public static String NAME = "BBI";

    public PriceLineIndicator()
    {
        super(new BbiParams());
    }

    private int period(int i)
    {
        return ((BbiParams) params).values[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        int[] periods = ((BbiParams) params).values;
        double[] close = closes();
        double[] bbi = empty(n);
        double[][] averages = new double[periods.length][];
        for (int k = 0; k < periods.length; k++)
        {
            // Each average covers the whole close series, so every one of them can be read by bar
            // index in the loop below.
            averages[k] = sma(close, periods[k]);
        }
        for (int i = 0; i < n; i++)
        {
            double sum = 0;
            for (double[] average : averages)
            {
                sum += average[i];
            }
            // Divides by the number of periods. E.g. averages of 10, 11, 12 and 13 give 46 / 4 =
            // 11.5.
            bbi[i] = sum / periods.length;
        }
        return new double[][] { bbi };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "BBI";
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        return new BbiParams();
    }
}
