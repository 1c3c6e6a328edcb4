package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A futures price that may carry a fraction (as PriceFormatter writes it, for example
 * "105'16"), shown as one line of text; measureWidth tells how wide such a price is at a size.
 */
public class FuturesNumberView extends TextView
{
    public FuturesNumberView(Context context)
    {
        super(context);
    }

    public FuturesNumberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The size of the price text, in the unit given (TypedValue.COMPLEX_UNIT_*). */
    public void setNumberTextSize(int unit, float size)
    {
        setTextSize(unit, size);
    }

    /** Width in pixels of text drawn at textSize pixels. */
    public static int measureWidth(String text, float textSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text == null ? "" : text));
    }

    /** Height in pixels (top of the highest glyph to bottom of the lowest) of text drawn at textSize pixels. */
    public static int measureExtent(String text, int textSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        String value = text == null ? "" : text;
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        return bounds.height();
    }

    /** Draws a futures price with paint (its colour and size) from x on the baseline y. */
    public static void drawText(Canvas canvas, Paint paint, float x, int y, String text)
    {
        canvas.drawText(text == null ? "" : text, x, y, paint);
    }
}
