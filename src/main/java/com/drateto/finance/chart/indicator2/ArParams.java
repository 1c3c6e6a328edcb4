package com.drateto.finance.chart.indicator2;

/** Settings of AR, the periods of its two lines (13 and 26 bars). */
public class ArParams extends PeriodParams
{
    public ArParams()
    {
        super("ParamAR", 13, 26);
    }
}
