package com.drateto.finance.chart.indicator2;

/**
 * KD settings with the advance mode, which the tech chart config switches on when
 * EXTRA_TECH_KD_ADVANCE_MODE is "Y" (TechChartConfig.applyAdvancedMode); in advance mode the
 * overbought/oversold (passivation) marking is offered with the periods.
 */
public class AdvanceKdIndicator extends KdParam
{
    public boolean advanceMode = false;

    @Override
    public IndicatorParams copy()
    {
        AdvanceKdIndicator copy = new AdvanceKdIndicator();
        copy.values = values.clone();
        copy.showPassivation = showPassivation;
        copy.advanceMode = advanceMode;
        return copy;
    }

    /** The passivation switch (row 3) is a row only in advance mode. */
    @Override
    public int getCount()
    {
        return advanceMode ? super.getCount() : values.length;
    }
}
