package com.drateto.finance.chart.indicator;

/** Institutional investors' holding ratio: the two columns of the table. */
public class LegalRatioChart extends TableLineChart
{
    public static String NAME = properties.getProperty("LegalRatio", "LegalRatio");

    public LegalRatioChart()
    {
        super("LegalRatio", 2);
    }
}
