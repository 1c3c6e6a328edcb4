/*
 * Contract for a chart text item that draws at a point and reports its paint, measured size,
 * gravity, visibility, color and value.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.text.TextPaint;

public interface ChartElement
{
    void draw(Canvas canvas, float x, float y);

    TextPaint getTextPaint();

    float getTextWidth();

    float getTextHeight();

    void setSize(int x, int y);

    int getGravity();

    boolean isVisible();

    int getTextColor();

    String getValue();
}
