package com.drateto.finance.chart.indicator2;

/** Settings of BIAS, three moving-average periods (6, 12 and 24 bars). */
public class BiasParams extends PeriodParams
{
    public BiasParams()
    {
        super("ParamBIAS", 6, 12, 24);
    }
}
