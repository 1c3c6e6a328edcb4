package com.drateto.finance.chart.indicator;

/** Margin purchase and short sale: the four columns of the table. */
public class MarginPurchaseChart extends TableLineChart
{
    public static String NAME = properties.getProperty("MarginPurchase", "MarginPurchase");

    public MarginPurchaseChart()
    {
        super("MarginPurchase", 4);
    }
}
