/*
 * Draws a ring chart of one value: a full track, then an arc covering the premium rate from the
 * top clockwise, with a filled hole and two centred lines of text. setData stores the texts, sizes
 * and colours and turns the premium text into a share of 0..100 with percentOf. setSize gives the
 * measured size in pixels; until it gets two positive numbers, the view measures like a plain
 * View. onDraw reads only the stored fields, so callers may call setSize and setData in either
 * order.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The premium circle of a new-issue subscription: a ring whose arc covers the premium rate
 * (percent of the full circle, 0..100), the value and its title written inside the hole.
 */
public class SubscriptionCirclePieView extends View
{
    /** The ring's track. */
    public static final int OUTER_COLOR = 0xFF3A3F44;
    public static final int RING_BACKGROUND = OUTER_COLOR;
    /** The arc: grey, red while the issue trades above its subscription price. */
    public static final int INNER_COLOR = 0xFF8C9399;
    public static final int INNER_COLOR_RISE = DratetoTextView.UP_COLOR;
    public static final int RING_NORMAL = INNER_COLOR;
    public static final int RING_RISE = INNER_COLOR_RISE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Measured size in pixels, not dp; 0 in either field means onMeasure falls back to the default
     * measure.
     */
    private int sizeWidth;
    private int sizeHeight;
    private String text;
    private int textSizeDp;
    private int textColor;
    private String title;
    private int titleSizeDp;
    private int titleColor;
    private int ringBackgroundColor = OUTER_COLOR;
    private int ringColor = INNER_COLOR;
    private int holeColor;
    /**
     * Arc share in percent, kept in 0..100 by percentOf; 0 gives a sweep of 0, so no arc shows
     * over the track.
     */
    private float percent;

    public SubscriptionCirclePieView(Context context)
    {
        super(context);
    }

    public SubscriptionCirclePieView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The circle's size in pixels. */
    public void setSize(int width, int height)
    {
        this.sizeWidth = width;
        this.sizeHeight = height;
        requestLayout();
    }

    /**
     * @param premium the premium rate in percent the arc covers; "--" or no number draws no arc
     */
    public void setData(String text, int textSizeDp, int textColor, String title, int titleSizeDp, int titleColor,
            int ringBackgroundColor, int ringColor, int holeColor, String premium)
    {
        this.text = text;
        this.textSizeDp = textSizeDp;
        this.textColor = textColor;
        this.title = title;
        this.titleSizeDp = titleSizeDp;
        this.titleColor = titleColor;
        this.ringBackgroundColor = ringBackgroundColor;
        this.ringColor = ringColor;
        this.holeColor = holeColor;
        this.percent = percentOf(premium);
        invalidate();
    }

    /** The part of the circle the arc covers, 0..100. */
    static float percentOf(String premium)
    {
        if (premium == null)
            return 0;
        try
        {
            // A trailing "%" and spaces are dropped before parsing and the result is clamped:
            // "12.5%" gives 12.5, "150" gives 100, "-3" gives 0, and "--" throws and returns 0.
            float value = Float.parseFloat(premium.replace("%", "").trim());
            return Math.max(0, Math.min(100, value));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // resolveSize keeps the requested pixels unless the parent's spec is exact or smaller, so
        // a 200-pixel request in a 150-pixel AT_MOST parent measures 150.
        if (sizeWidth > 0 && sizeHeight > 0)
            setMeasuredDimension(resolveSize(sizeWidth, widthMeasureSpec), resolveSize(sizeHeight, heightMeasureSpec));
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The smaller side is used so the circle fits a non-square view, and the ring's stroke is
        // a tenth of it.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0)
            return;
        float density = getResources().getDisplayMetrics().density;
        float stroke = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The oval is inset by half the stroke because a stroke is centred on its path; with size
        // 100 and stroke 10, the path radius is 45 and the ring covers radii 40 to 50 inside the
        // square.
        oval.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2, cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(holeColor);
        // The hole's radius (size/2 - stroke, 40 in the example) is the ring's inner edge, so the
        // fill meets the track without a gap.
        canvas.drawCircle(cx, cy, size / 2 - stroke, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ringBackgroundColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ringColor);
        // -90 degrees is the top. Each percent is 3.6 degrees, so 25 sweeps 90 degrees clockwise
        // to the right-hand side.
        canvas.drawArc(oval, -90, percent * 3.6f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (text != null)
        {
            paint.setColor(textColor);
            paint.setTextSize(textSizeDp * density);
            // The text's baseline is the centre, so the value sits just above the middle line.
            canvas.drawText(text, cx, cy, paint);
        }
        if (title != null)
        {
            paint.setColor(titleColor);
            paint.setTextSize(titleSizeDp * density);
            // ascent is negative, so the title's baseline sits one ascent plus 2 dp below the
            // centre, which puts its top about 2 dp under the value.
            canvas.drawText(title, cx, cy - paint.ascent() + 2 * density, paint);
        }
    }
}
