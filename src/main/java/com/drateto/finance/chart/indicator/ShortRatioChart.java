/*
 * Plots the table's one column as a line; name and label come from ShortRatio texts.
 */
package com.drateto.finance.chart.indicator;

/** Short-sale to margin-purchase ratio. */
public class ShortRatioChart extends TableLineChart
{
    public static String NAME = properties.getProperty("ShortRatio", "ShortRatio");

    public ShortRatioChart()
    {
        super("ShortRatio", 1);
    }
}
