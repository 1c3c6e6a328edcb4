package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;

/** Price bars: open, high, low, close and volume for each time. */
public class ChartDataSet extends ChartData
{
    /** Decimal places of the prices. */
    public int decimals;
    private final ArrayList<double[]> bars = new ArrayList<double[]>();

    public ChartDataSet(Frequency frequency, String code, int decimals)
    {
        super(frequency, code);
        this.decimals = decimals;
    }

    /** Adds a bar after the last one; a bar at the last bar's time replaces it. */
    public void addTick(long time, double open, double close, double high, double low, double volume)
    {
        double[] bar = { open, high, low, close, volume };
        int last = times.size() - 1;
        if (last >= 0 && times.get(last) == time)
        {
            bars.set(last, bar);
        }
        else
        {
            times.add(time);
            bars.add(bar);
        }
    }

    public double getOpen(int index)
    {
        return bars.get(index)[0];
    }

    public double getHigh(int index)
    {
        return bars.get(index)[1];
    }

    public double getLow(int index)
    {
        return bars.get(index)[2];
    }

    public double getClose(int index)
    {
        return bars.get(index)[3];
    }

    public double getVolume(int index)
    {
        return bars.get(index)[4];
    }
}
