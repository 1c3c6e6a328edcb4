package com.drateto.widget.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.drateto.variable.object.STKItem;
import com.drateto.widget.object.CellHolder;

/**
 * Draws a text into a cell (a rectangle): the text size shrinks until the text fits the cell's
 * width, the text is centred vertically and placed by the horizontal gravity (Gravity.LEFT 3,
 * Gravity.RIGHT 5, Gravity.CENTER 17).
 */
public final class CellRenderer
{
    private CellRenderer()
    {
    }

    public static void drawTextInRect(Context context, float left, float top, float right, float bottom,
            Canvas canvas, float textSize, Paint paint, String text, int gravity)
    {
        if (text == null)
        {
            return;
        }
        float width = right - left;
        float size = textSize;
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > width)
        {
            size -= 1;
            paint.setTextSize(size);
        }
        float textWidth = paint.measureText(text);
        float x;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT)
        {
            x = right - textWidth;
        }
        else if (horizontal == Gravity.CENTER_HORIZONTAL)
        {
            x = left + (width - textWidth) / 2;
        }
        else
        {
            x = left;
        }
        // x is the text's left edge; the paint draws from its own alignment point
        if (paint.getTextAlign() == Paint.Align.RIGHT) x += textWidth;
        else if (paint.getTextAlign() == Paint.Align.CENTER) x += textWidth / 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float y = (top + bottom) / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, paint);
        paint.setTextSize(textSize);
    }

    /** A price of the stock, drawn in the cell at x, y of width w and height h. */
    public static void drawPriceText(Canvas canvas, String text, STKItem stock, float x, float y, float w, float h,
            float textSize, Paint paint, int gravity)
    {
        drawTextInRect(null, x, y, x + w, y + h, canvas, textSize, paint, text, gravity);
    }

    /**
     * Measures text at textSize into holder: the text's height, the paint's line height, and the
     * cell (text plus two pixels on each side). bounds, when given, receives the text's bounds.
     */
    public static void measureText(String text, STKItem stock, float textSize, Paint paint, CellHolder holder, Rect bounds)
    {
        float size = paint.getTextSize();
        paint.setTextSize(textSize);
        String measured = text == null ? "" : text;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        holder.textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        holder.lineHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        holder.width = (int) Math.ceil(paint.measureText(measured)) + 4;
        holder.height = holder.textHeight + 4;
        if (bounds != null)
        {
            paint.getTextBounds(measured, 0, measured.length(), bounds);
        }
        paint.setTextSize(size);
    }

    /**
     * The largest text size, at most textSize, at which text fits maxWidth by maxHeight pixels
     * (never below 1). The paint's size is left as it was.
     */
    public static float fitTextSize(String text, Paint paint, int maxWidth, int maxHeight, float textSize)
    {
        float original = paint.getTextSize();
        float size = textSize;
        paint.setTextSize(size);
        while (size > 1)
        {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            if (paint.measureText(text) <= maxWidth && metrics.descent - metrics.ascent <= maxHeight)
            {
                break;
            }
            size -= 1;
            paint.setTextSize(size);
        }
        paint.setTextSize(original);
        return size;
    }
}
