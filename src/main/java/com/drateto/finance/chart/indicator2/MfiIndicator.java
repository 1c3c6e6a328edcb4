/*
 * Computes the money flow index in two passes. The first pass sorts each bar's money flow into an
 * up or a down array by comparing its typical price with the previous bar's. The second pass sums
 * both arrays over a sliding window of period bars and turns the two sums into a reading from 0 to
 * 100.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Money flow index: money flow is the typical price (high + low + close) / 3 times volume; over the
 * period, 100 * flow of rising bars / (flow of rising bars + flow of falling bars). No flow reads 50.
 */
public class MfiIndicator extends LineIndicator
{
    public static String NAME = "MFI";

    public MfiIndicator()
    {
        super(defaultParams());
        // Pins the value scale to the index's 0 to 100 band, given as 100, 0.
        fixedRange = new double[] { 100, 0 };
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamMFI", 14);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] mfi = empty(n);
        int p = period(0);
        // Bar 0 has no previous bar, so up[0] and down[0] stay 0. A bar whose typical price equals
        // the previous one adds to neither array.
        double[] up = new double[n];
        double[] down = new double[n];
        for (int i = 1; i < n; i++)
        {
            double typical = (data.getHigh(i) + data.getLow(i) + data.getClose(i)) / 3;
            double before = (data.getHigh(i - 1) + data.getLow(i - 1) + data.getClose(i - 1)) / 3;
            double flow = typical * data.getVolume(i);
            if (typical > before)
            {
                up[i] = flow;
            }
            else if (typical < before)
            {
                down[i] = flow;
            }
        }
        // Starts at p because the window j = i - p + 1 .. i must not reach bar 0, which has no
        // flow. Earlier bars keep what empty gave them.
        for (int i = p; i < n; i++)
        {
            double u = 0;
            double d = 0;
            for (int j = i - p + 1; j <= i; j++)
            {
                u += up[j];
                d += down[j];
            }
            // E.g. u = 300 and d = 100 give 100 * 300 / 400 = 75; a window with no flow at all
            // would divide by zero.
            mfi[i] = u + d == 0 ? 50 : 100 * u / (u + d);
        }
        return new double[][] { mfi };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "MFI" + period(0);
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
