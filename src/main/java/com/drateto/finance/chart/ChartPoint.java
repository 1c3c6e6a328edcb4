/*
 * Mutable pair of double coordinates, both starting at zero.
 */
package com.drateto.finance.chart;

public class ChartPoint
{
    public double x = 0;

    public double y = 0;
}
