/*
 * Computes DMA as the gap between a 10-bar and a 50-bar simple average of the close, and smooths
 * it into AMA; the two lines scale with the data.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Different of moving averages: DMA is the short (10) less the long (50) simple average of the
 * close, AMA the simple average (10) of DMA.
 */
public class DmaIndicator extends LineIndicator
{
    public static String NAME = "DMA";

    public DmaIndicator()
    {
        super(defaultParams());
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamDMA", 10, 50, 10);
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
        double[] shortMa = sma(close, period(0));
        double[] longMa = sma(close, period(1));
        double[] dma = empty(n);
        for (int i = 0; i < n; i++)
        {
            // NaN in either average gives NaN, so with the default 50-bar period DMA starts at bar
            // 49.
            dma[i] = shortMa[i] - longMa[i];
        }
        // AMA averages from the first valid DMA bar, so with the defaults its first value is at
        // bar 58.
        return new double[][] { dma, sma(dma, period(2)) };
    }

    @Override
    protected String lineLabel(int line)
    {
        return line == 0 ? "DMA" : "AMA" + period(2);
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
