/*
 * Drawable that paints nothing itself: draw hands the canvas and a ChartArea to
 * ChartView.drawValueBars, and setBounds keeps that ChartArea in step with the drawable's bounds,
 * so draw always uses whatever bounds were last set.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ChartAxisDrawable extends Drawable
{
    private ChartArea area;
    private ChartView chartView;

    public ChartAxisDrawable(ChartView chartView)
    {
        area = new ChartArea();
        this.chartView = chartView;
    }

    public void draw(Canvas canvas)
    {
        chartView.drawValueBars(canvas, area);
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
        Rect bounds = getBounds();
        area.left = bounds.left;
        area.top = bounds.top;
        area.width = bounds.width();
        area.height = bounds.height();
        // The saved copies are reset to the live geometry on every bounds change.
        area.savedLeft = area.left;
        area.savedTop = area.top;
        area.savedWidth = area.width;
        area.savedHeight = area.height;
    }

    /**
     * 0 is the value of PixelFormat.UNKNOWN.
     */
    public int getOpacity() { return 0; }

    public void setAlpha(int alpha) { }

    public void setColorFilter(ColorFilter cf) { }
}
