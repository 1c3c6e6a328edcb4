/*
 * Paints the whole view as a rounded box coloured by DratetoTextView.trendOf for "DEAL". On it,
 * two white lines of text are centred: the "DEAL" value and the "UPDN_PRICE_AND_RANGE" value, both
 * from DratetoTextView.valueOf. The setters only store their values and do not invalidate, so
 * changes show on the next draw.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.variable.object.STKItem;

/**
 * The simple quote's price box: the deal price large on top, the change and its range below, on a
 * rounded box in the colour of the move (up red, down green, grey when flat or not traded).
 */
public class SimpleDetailPriceView extends View
{
    /**
     * Box colour when the trend is zero or no item is set.
     */
    private static final int FLAT_COLOR = 0xFF5A6065;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private STKItem stkItem;
    private float topTextSize;
    private float bottomTextSize;
    /**
     * Sizes and radius are in pixels. A text size of 0 or less falls back to a share of the
     * height.
     */
    private float radius;

    public SimpleDetailPriceView(Context context)
    {
        super(context);
    }

    public SimpleDetailPriceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setStkItem(STKItem item)
    {
        this.stkItem = item;
    }

    public void setTopTextSize(float px)
    {
        this.topTextSize = px;
    }

    public void setBottomTextSize(float px)
    {
        this.bottomTextSize = px;
    }

    public void setRadius(float px)
    {
        this.radius = px;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0)
            return;
        // No item counts as flat, so the box is grey.
        int trend = stkItem == null ? 0 : DratetoTextView.trendOf(stkItem, "DEAL");
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trend > 0 ? DratetoTextView.UP_COLOR : trend < 0 ? DratetoTextView.DOWN_COLOR : FLAT_COLOR);
        box.set(0, 0, w, h);
        canvas.drawRoundRect(box, radius, radius, paint);
        // Without an item only the empty box is drawn.
        if (stkItem == null)
            return;

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // For example, h = 100 gives a 40 px top line and a 25 px bottom line.
        paint.setTextSize(topTextSize > 0 ? topTextSize : h * 0.4f);
        // Both lines meet at h * 0.55. The top line's descent ends there, and the bottom line's
        // ascent, which is negative, hangs its top from there. With h = 100 that point is y = 55.
        canvas.drawText(DratetoTextView.valueOf(stkItem, "DEAL"), w / 2f, h * 0.55f - paint.descent(), paint);
        paint.setTextSize(bottomTextSize > 0 ? bottomTextSize : h * 0.25f);
        canvas.drawText(DratetoTextView.valueOf(stkItem, "UPDN_PRICE_AND_RANGE"), w / 2f, h * 0.55f - paint.ascent(), paint);
    }
}
