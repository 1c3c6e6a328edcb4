package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;

/** Price bars: open, high, low, close and volume for each time. */
public class ChartDataSet extends ChartData
{
    /** Decimal places of the prices. */
    public int decimals;
    /** The stock's type (STKItem.type) the bars belong to. */
    public String stockType;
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

    /** A price as text with the set decimal places. */
    private String priceText(double price)
    {
        return String.format(java.util.Locale.US, "%." + Math.max(0, decimals) + "f", price);
    }

    public String getOpenText(int index)
    {
        return priceText(getOpen(index));
    }

    public String getHighText(int index)
    {
        return priceText(getHigh(index));
    }

    public String getLowText(int index)
    {
        return priceText(getLow(index));
    }

    public String getCloseText(int index)
    {
        return priceText(getClose(index));
    }

    /** The bar's time as the axis shows it: yyyy/MM/dd, or MM/dd HH:mm for minute bars. */
    public String getTimeText(int index)
    {
        String t = String.valueOf(getTime(index));
        if (t.length() >= 12)
        {
            return t.substring(4, 6) + "/" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12);
        }
        if (t.length() >= 8)
        {
            return t.substring(0, 4) + "/" + t.substring(4, 6) + "/" + t.substring(6, 8);
        }
        return t;
    }
}
