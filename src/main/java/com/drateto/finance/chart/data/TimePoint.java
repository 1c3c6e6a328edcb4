package com.drateto.finance.chart.data;

/**
 * A time-axis label: the data index where it stands and the row's time as digits, yyyyMMdd for
 * day data or yyyyMMddHHmm for minute data.
 */
public class TimePoint
{
    public final int index;
    public final long time;

    public TimePoint(int index, long time)
    {
        this.index = index;
        this.time = time;
    }
}
