/*
 * Plots the table's one column as a line; name and label come from ForeignHolding texts.
 */
package com.drateto.finance.chart.indicator;

/** Foreign investors' holding ratio. */
public class ForeignHoldingChart extends TableLineChart
{
    public static String NAME = properties.getProperty("ForeignHolding", "ForeignHolding");

    public ForeignHoldingChart()
    {
        super("ForeignHolding", 1);
    }
}
