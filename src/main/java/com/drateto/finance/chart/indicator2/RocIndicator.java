/*
 * Reads its one period from the first ParamCciBase row and fills the ROC line from bar p on.
 * Earlier bars, and bars whose base close is zero, keep what empty gave them.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Rate of change: 100 * (close - close period bars before) / close period bars before. A zero
 * base close gives no value.
 */
public class RocIndicator extends LineIndicator
{
    public static String NAME = "ROC";

    public RocIndicator()
    {
        super(new RocParam());
    }

    private int period(int i)
    {
        return ((ParamCciBase) params).items[i].value;
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] roc = empty(n);
        int p = period(0);
        // Starts at p so the base bar i - p exists.
        for (int i = p; i < n; i++)
        {
            double base = data.getClose(i - p);
            if (base != 0)
            {
                // E.g. a close of 110 against a base of 100 gives 100 * 10 / 100 = 10.
                roc[i] = 100 * (data.getClose(i) - base) / base;
            }
        }
        return new double[][] { roc };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "ROC" + period(0);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public IndicatorParams createDefaultParams()
    {
        return new RocParam();
    }
}
