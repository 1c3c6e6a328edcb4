/*
 * Three static final int constants, inlined into calling classes at compile time.
 */
package com.drateto.finance.chart;

public final class ChartStyleIds
{
    public static final int ira_chart_tsize_stock = 2130903066;
    public static final int mts_chart_title = 2130903077;
    public static final int mts_default = 2130903078;
}
