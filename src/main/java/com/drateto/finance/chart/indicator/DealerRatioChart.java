/*
 * Plots the table's one column as a line, named by the DealerRatio chart texts.
 */
package com.drateto.finance.chart.indicator;

/** Dealers' holding ratio. */
public class DealerRatioChart extends TableLineChart
{
    public static String NAME = properties.getProperty("DealerRatio", "DealerRatio");

    public DealerRatioChart()
    {
        super("DealerRatio", 1);
    }
}
