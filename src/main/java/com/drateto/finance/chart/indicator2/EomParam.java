package com.drateto.finance.chart.indicator2;

/** Settings of EOM (ease of movement), one period of 14 bars. */
public class EomParam extends PeriodParams
{
    public EomParam()
    {
        super("ParamEOM", 14);
    }
}
