/*
 * Drawable that delegates painting to ChartView.drawSelectionMarker, passing a ChartArea that
 * mirrors its bounds together with hover, highlight and selected-index state. Highlight and index
 * last for one paint only, because draw clears them afterwards, so a caller sets them and then
 * triggers a redraw.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ChartBorderDrawable extends Drawable
{
    private boolean hovered;
    private ChartArea area;
    private View view;
    private ChartView chartView;
    private int selectedIndex;
    private boolean highlighted;

    public ChartBorderDrawable(ChartView chartView)
    {
        area = new ChartArea();
        this.chartView = chartView;
    }

    public void setSelectedIndex(int value) { selectedIndex = value; }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public void draw(Canvas canvas)
    {
        // When a view is attached, the bounds are refreshed from its current size on every draw,
        // so the area follows resizes.
        if (view != null)  setBounds(0, 0, view.getWidth(), view.getHeight());
        chartView.drawSelectionMarker(canvas, area, hovered, highlighted, selectedIndex);
        // Reset after painting: the next draw shows no highlight and index -1 unless the setters
        // are called again first.
        setHighlighted(false);
        setSelectedIndex(-1);
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
        Rect bounds = getBounds();
        area.left = bounds.left;
        area.top = bounds.top;
        area.width = bounds.width();
        area.height = bounds.height();
        area.savedLeft = area.left;
        area.savedTop = area.top;
        area.savedWidth = area.width;
        area.savedHeight = area.height;
    }

    public int getOpacity() { return 0; }

    public void setAlpha(int alpha) { }

    public void setColorFilter(ColorFilter cf) { }
}
