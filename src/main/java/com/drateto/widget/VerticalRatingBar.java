/*
 * Draws the rating as MAX stacked blocks. setRating clamps the rating and stores its colour, and
 * onDraw paints the lowest blocks up to the rating in that colour and the rest in dark grey.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rating of 0 to 5 as a column of five blocks filled from the bottom in the rating's colour.
 */
public class VerticalRatingBar extends View
{
    public static final int MAX = 5;
    private final Paint paint = new Paint();
    private int rating;
    private int color = 0xFFAF0000;

    public VerticalRatingBar(Context context)
    {
        super(context);
    }

    public VerticalRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setRating(int rating, int color)
    {
        // Out-of-range ratings are clamped, so 7 shows five blocks and -1 shows none.
        this.rating = Math.max(0, Math.min(MAX, rating));
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float block = getHeight() / (float) MAX;
        for (int i = 0; i < MAX; i++)
        {
            // block 0 at the bottom
            paint.setColor(i < rating ? color : 0xFF3A3A3A);
            // Block i ends i heights up from the bottom. The +2 leaves a 2-pixel gap at the top of
            // each block; with a height of 100, block 0 spans y 82 to 100.
            float bottom = getHeight() - i * block;
            canvas.drawRect(0, bottom - block + 2, getWidth(), bottom, paint);
        }
    }
}
