package com.drateto.finance.chart.indicator2;

/**
 * A layer that draws horizontal scale lines across its area; ChartView hands it the number of
 * lines of its style (ChartStyle.scaleLines).
 */
public interface StrokeLayer
{
    void setScaleLines(int lines);
}
