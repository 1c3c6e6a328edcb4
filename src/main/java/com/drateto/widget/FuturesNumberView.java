package com.drateto.widget;

import android.content.Context;
import android.graphics.Paint;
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
}
