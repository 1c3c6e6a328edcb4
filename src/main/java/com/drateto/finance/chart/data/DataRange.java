package com.drateto.finance.chart.data;

/** A run of consecutive data indexes, start to end inclusive (one trading session). */
public class DataRange
{
    public int start;
    public int end;

    public DataRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int index)
    {
        return index >= start && index <= end;
    }
}
