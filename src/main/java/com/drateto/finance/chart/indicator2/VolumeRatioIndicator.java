/*
 * For each bar from p on, sums the volume of the p bars before it and divides the bar's own volume
 * by their average. Earlier bars, and bars whose sum is not positive, keep what empty gave them.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.data.ChartDataSet;

/**
 * Volume ratio: a bar's volume over the average volume of the period bars before it. A zero
 * average gives no value.
 */
public class VolumeRatioIndicator extends LineIndicator
{
    public static String NAME = "Volume Ratio";

    public VolumeRatioIndicator()
    {
        super(defaultParams());
    }

    public static PeriodParams defaultParams()
    {
        return new PeriodParams("ParamVOLUMERATIO", 5);
    }

    private int period(int i)
    {
        return ((PeriodParams) params).periods[i];
    }

    @Override
    protected double[][] compute(ChartDataSet data)
    {
        int n = count();
        double[] ratio = empty(n);
        int p = period(0);
        for (int i = p; i < n; i++)
        {
            double sum = 0;
            // The window i - p .. i - 1 leaves out bar i itself, which is why the outer loop
            // starts at p.
            for (int j = i - p; j < i; j++)
            {
                sum += data.getVolume(j);
            }
            if (sum > 0)
            {
                // volume * p / sum is the bar's volume over the average. E.g. p = 5, a previous
                // sum of 500 (average 100) and a volume of 150 give 1.5.
                ratio[i] = data.getVolume(i) * p / sum;
            }
        }
        return new double[][] { ratio };
    }

    @Override
    protected String lineLabel(int line)
    {
        return "VR" + period(0);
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
