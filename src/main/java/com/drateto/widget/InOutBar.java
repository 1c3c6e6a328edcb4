package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Inside against outside volume in one bar: the inside share (setData, 0 to 1) from the left in
 * the inside colour, the rest in the outside colour.
 */
public class InOutBar extends View
{
    private final Paint paint = new Paint();
    private int insideColor = 0xFF007E00;
    private int outsideColor = 0xFFAF0000;
    private float insideRatio = 1;

    public InOutBar(Context context)
    {
        super(context);
    }

    public InOutBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setColors(int insideColor, int outsideColor)
    {
        this.insideColor = insideColor;
        this.outsideColor = outsideColor;
        invalidate();
    }

    /** The inside share of the volume; NaN or values outside 0..1 are clamped (NaN shows all inside). */
    public void setData(float insideRatio)
    {
        this.insideRatio = Float.isNaN(insideRatio) ? 1 : Math.max(0, Math.min(1, insideRatio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float split = getWidth() * insideRatio;
        paint.setColor(insideColor);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(outsideColor);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
