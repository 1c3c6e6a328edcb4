package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Average true range: the true range is the largest of high - low, |high - previous close| and
 * |low - previous close| (high - low on the first bar), smoothed by Wilder smoothing.
 */
public class AtrIndicator extends LineIndicator
{
    public static String NAME = "ATR";

    public AtrIndicator()
    {
        super(defaultParams());
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamATR", 14);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] tr = new double[n];
        for (int i = 0; i < n; i++)
        {
            double range = data.getHigh(i) - data.getLow(i);
            if (i > 0)
            {
                double before = data.getClose(i - 1);
                range = Math.max(range, Math.max(Math.abs(data.getHigh(i) - before), Math.abs(data.getLow(i) - before)));
            }
            tr[i] = range;
        }
        return new double[][] { wilder(tr, period(0)) };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "ATR" + period(0);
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
