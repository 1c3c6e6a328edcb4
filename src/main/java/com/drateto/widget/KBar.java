package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A single candlestick of the day: body from open to the latest price, wick from low to high,
 * red when the price is above the open, green below, grey when equal. The height spans the down
 * limit to the up limit price; without limits ("0") it spans the day's low to high.
 */
public class KBar extends View
{
    private final Paint paint = new Paint();
    private double open;
    private double deal;
    private double high;
    private double low;
    private double top;
    private double bottom;
    private boolean hasData;

    public KBar(Context context)
    {
        super(context);
    }

    public KBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPrices(String open, String deal, String high, String low, String yClose, String upPrice,
            String downPrice)
    {
        try
        {
            this.open = Double.parseDouble(open);
            this.deal = Double.parseDouble(deal);
            this.high = Double.parseDouble(high);
            this.low = Double.parseDouble(low);
            double up = Double.parseDouble(upPrice);
            double down = Double.parseDouble(downPrice);
            boolean limits = up > 0 && down > 0 && up > down;
            this.top = limits ? up : this.high;
            this.bottom = limits ? down : this.low;
            hasData = true;
        }
        catch (RuntimeException e)
        {
            // "-" or missing prices: nothing to draw
            hasData = false;
        }
        invalidate();
    }

    /** y of a price in a view height tall (the top price at 0, the bottom price at height). */
    float toY(double price, int height)
    {
        if (top == bottom)
        {
            return height / 2f;
        }
        return (float) ((top - price) / (top - bottom) * height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!hasData)
        {
            return;
        }
        int h = getHeight();
        float cx = getWidth() / 2f;
        float half = getWidth() / 4f;
        int color = deal > open ? DratetoTextView.UP_COLOR : deal < open ? DratetoTextView.DOWN_COLOR : 0xFF9E9E9E;
        paint.setColor(color);
        paint.setStrokeWidth(2);
        canvas.drawLine(cx, toY(high, h), cx, toY(low, h), paint);
        float bodyTop = toY(Math.max(open, deal), h);
        float bodyBottom = Math.max(toY(Math.min(open, deal), h), bodyTop + 2);
        canvas.drawRect(cx - half, bodyTop, cx + half, bodyBottom, paint);
    }
}
