/*
 * Drawable that delegates painting to ChartView.drawTimeLabels with a ChartArea matching its
 * bounds. After setView, each draw first resizes the drawable to that view's width and height, so
 * the labels track the view without separate setBounds calls.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ChartOverlayDrawable extends Drawable
{
    private ChartArea area;
    private View view;
    private ChartView chartView;

    public ChartOverlayDrawable(ChartView chartView)
    {
        area = new ChartArea();
        this.chartView = chartView;
    }

    public void setView(View view) { this.view = view; }

    public void draw(Canvas canvas)
    {
        if (view != null) setBounds( 0, 0, view.getWidth(), view.getHeight());
        chartView.drawTimeLabels(canvas, area);
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
        Rect bounds = getBounds();
        area.left = bounds.left;
        area.top = bounds.top;
        area.width = bounds.width();
        area.height = bounds.height();
        // The saved fields are reset to the new geometry on each bounds change, including the one
        // each draw triggers.
        area.savedLeft = area.left;
        area.savedTop = area.top;
        area.savedWidth = area.width;
        area.savedHeight = area.height;
    }

    public int getOpacity() { return 0; }

    public void setAlpha(int alpha) { }

    public void setColorFilter(ColorFilter cf) { }
}
