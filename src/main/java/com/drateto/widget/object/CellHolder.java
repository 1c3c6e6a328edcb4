package com.drateto.widget.object;

/**
 * The measured size of a text cell (CellRenderer.measureText): the cell's width and height with
 * two pixels around the text, the text's own height and the line height of the paint.
 */
public class CellHolder
{
    public int width;
    public int height;
    public int textHeight;
    public int lineHeight;
}
