package com.drateto.widget.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

import com.drateto.variable.object.STKItem;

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
}
