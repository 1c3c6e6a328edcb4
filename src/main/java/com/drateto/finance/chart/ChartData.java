package com.drateto.finance.chart;

import com.drateto.finance.chart.data.DataRange;
import com.drateto.finance.chart.data.TimePoint;

import java.util.ArrayList;

/**
 * A time series for the technical chart: one row per bar, each with its time as digits
 * (yyyyMMddHHmm for minute bars, yyyyMMdd for day, week and month bars). ChartDataSet holds
 * price bars, ChartDataTable text columns (chip and finance figures).
 */
public abstract class ChartData
{
    /** Bar length. The time unit the axis labels use follows from it (see getTimeUnit). */
    public enum Frequency
    {
        Minute, ThreeMinute, FiveMinute, QuarterHour, HalfHour, Hour, Day, Week, Month
    }

    public final Frequency frequency;
    public final String code;
    protected final ArrayList<Long> times = new ArrayList<Long>();

    protected ChartData(Frequency frequency, String code)
    {
        this.frequency = frequency;
        this.code = code;
    }

    public int size()
    {
        return times.size();
    }

    public long getTime(int index)
    {
        return times.get(index);
    }

    /** Bars that hold data. The series has no empty slots, so this is every bar. */
    public int getDataCount()
    {
        return size();
    }

    /** Index positions on the time axis, one per bar. */
    public int getIndexCount()
    {
        return size();
    }

    /** The series is one unbroken run of bars. */
    public int getRangeCount()
    {
        return 1;
    }

    public DataRange getRange(int index)
    {
        return new DataRange(0, size() - 1);
    }

    /** The first and the last bar time of one run of bars. */
    public static class Span
    {
        public final long startTime;
        public final long endTime;

        public Span(long startTime, long endTime)
        {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /**
     * The times run index covers (see getRange): a page asks the server for the rows from the
     * start time to the end time. A series with no bars spans 0 to 0.
     */
    public Span getItem(int index)
    {
        if (size() == 0)
        {
            return new Span(0L, 0L);
        }
        DataRange range = getRange(index);
        return new Span(getTime(range.start), getTime(range.end));
    }

    /** Pixels between two runs; -1 means runs are not set apart, bars share the width evenly. */
    public int getRangeGap()
    {
        return -1;
    }

    /**
     * 0: the axis shows days (minute bars), 1: months (day bars), 2: years as months (week
     * bars), 3: years (month bars).
     */
    public int getTimeUnit()
    {
        if (frequency == null)
        {
            return 1;
        }
        switch (frequency)
        {
            case Day:
                return 1;
            case Week:
                return 2;
            case Month:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * A label at every bar that starts a new period of the axis unit: a new day for minute bars,
     * a new month for day bars, a new year for week and month bars.
     */
    public ArrayList<TimePoint> getTimeLabels()
    {
        ArrayList<TimePoint> labels = new ArrayList<TimePoint>();
        int unit = getTimeUnit();
        // digits that name the period: yyyyMMdd of yyyyMMddHHmm, yyyyMM or yyyy of yyyyMMdd
        String last = null;
        for (int i = 0; i < size(); i++)
        {
            String digits = String.valueOf(getTime(i));
            int keep = unit == 0 ? 8 : unit == 1 ? 6 : 4;
            String period = digits.length() >= keep ? digits.substring(0, keep) : digits;
            if (!period.equals(last))
            {
                labels.add(new TimePoint(i, getTime(i)));
                last = period;
            }
        }
        return labels;
    }

    /** A series with bars can be drawn. */
    public boolean isSupported()
    {
        return size() > 0;
    }

    /** Clamps an index to the bars the series has. */
    public int toValidIndex(int index)
    {
        return Math.max(0, Math.min(size() - 1, index));
    }
}
