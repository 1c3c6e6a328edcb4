package com.drateto.finance.chart.indicator2;

/**
 * The index range of the bars a chart panel shows, start to end inclusive; the chart pages keep
 * it in step with the time scale and read it back to centre the view.
 */
public class IndicatorPanel
{
    private int rangeStart;
    private int rangeEnd;

    public void setRange(int start, int end)
    {
        this.rangeStart = Math.min(start, end);
        this.rangeEnd = Math.max(start, end);
    }

    public int getRangeStart()
    {
        return rangeStart;
    }

    public int getRangeEnd()
    {
        return rangeEnd;
    }
}
