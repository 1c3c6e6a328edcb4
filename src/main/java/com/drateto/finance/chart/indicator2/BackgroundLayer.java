package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartLayer;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartSelection;

/**
 * The bottom layer of a chart shown in a split window: it fills the plot area with the chart
 * background so the window under it does not show through. It has no values and keeps the range
 * the layers above it set.
 */
public class BackgroundLayer implements ChartLayer
{
    public static final int BACKGROUND_COLOR = 0xFF000000;
    private final Paint paint = new Paint();

    @Override
    public void setData(ChartData data)
    {
        // no values of its own
    }

    @Override
    public void computeRange(ChartArea area, ChartArea scaleArea, ChartSelection selection, ChartPoint range)
    {
        // no values of its own: the range stays as the other layers leave it
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        paint.setColor(BACKGROUND_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, area.width, area.height, paint);
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        // no value labels
    }

    @Override
    public void setIndex(int index)
    {
        // draws no labels, so it needs no label size
    }

    @Override
    public void setTextSize(int size)
    {
        // draws no text
    }

    @Override
    public String getName()
    {
        return "";
    }
}
