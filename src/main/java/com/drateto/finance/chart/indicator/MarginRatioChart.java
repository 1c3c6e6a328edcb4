/*
 * Plots the table's one column as a line, named by the MarginRatio chart texts.
 */
package com.drateto.finance.chart.indicator;

/** Margin usage ratio. */
public class MarginRatioChart extends TableLineChart
{
    public static String NAME = properties.getProperty("MarginRatio", "MarginRatio");

    public MarginRatioChart()
    {
        super("MarginRatio", 1);
    }
}
