package com.drateto.finance.chart;

import android.graphics.Canvas;

/**
 * One drawing layer of a ChartView (an indicator). The view hands every layer the whole series
 * (setData), then only what changed from an index on (updateData); before drawing it asks each
 * layer for the value range of the visible bars (computeRange), then draws the layer
 * (drawChart) and its value labels (drawOverlay).
 */
public interface ChartLayer
{
    void setData(ChartData data);

    /**
     * The rows from index on changed. A layer that keeps no per-row state computes everything
     * again from the whole series.
     */
    default void updateData(ChartData data, int index)
    {
        setData(data);
    }

    /** Writes the highest visible value to range.x and the lowest to range.y. */
    void computeRange(ChartArea area, ChartArea scaleArea, ChartSelection selection, ChartPoint range);

    void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range);

    void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range);

    void setIndex(int index);

    void setTextSize(int size);

    String getName();
}
