package com.drateto.widget.chart;

/** The name and share (text) of the slice a CircleChartView has selected (-1: none). */
public interface CircleDataProvider
{
    String getItemName(int selectedIndex);

    String getItemRate(int selectedIndex);
}
