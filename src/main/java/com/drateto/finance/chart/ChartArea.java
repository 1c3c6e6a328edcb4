package com.drateto.finance.chart;

/**
 * A rectangle of the chart view in pixels: the outer box (left, top, width, height), the inner
 * box that excludes the padding and border (innerLeft, innerTop, innerWidth, innerHeight), whether it is
 * shown, and a saved copy of the outer box
 * (savedLeft..savedHeight) that the scale drawables keep.
 */
public class ChartArea
{
    public int left;
    public int top;
    public int width;
    public int height;
    /** Space kept free inside the outer box before the inner box starts, per side. */
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int innerLeft;
    public int innerTop;
    public int innerWidth;
    public int innerHeight;
    public boolean visible = true;
    public int savedLeft;
    public int savedTop;
    public int savedWidth;
    public int savedHeight;
}
