/*
 * Draws a ring split into slices whose sweeps are each share's part of the total. setData parses
 * the share texts, and setSelectItem widens one slice and, when a CircleDataProvider is set,
 * writes that row's name and rate in the centre. Slices start at the top and run clockwise in list
 * order.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring chart of shares (percent texts, one slice each, from the top clockwise). The selected
 * slice stands out and the centre shows its name and share from the CircleDataProvider. Shares
 * that are not numbers count as 0.
 */
public class CircleChartView extends View
{
    /**
     * Slice colours repeat after nine: slice 9 uses the first colour again.
     */
    private static final int[] COLORS = { 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA,
            0xFF00ACC1, 0xFF6D4C41, 0xFF757575 };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float[] shares = new float[0];
    private CircleDataProvider provider;
    private int selected = -1;

    public CircleChartView(Context context)
    {
        super(context);
    }

    public CircleChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(String[] shareTexts)
    {
        shares = new float[shareTexts == null ? 0 : shareTexts.length];
        for (int i = 0; i < shares.length; i++)
        {
            try
            {
                // "12.5%" or "1,250" parse after stripping; negative values become 0. A null or
                // unparsable entry throws and is caught as a RuntimeException, giving 0.
                shares[i] = Math.max(0, Float.parseFloat(shareTexts[i].replace("%", "").replace(",", "").trim()));
            }
            catch (RuntimeException e)
            {
                shares[i] = 0;
            }
        }
        invalidate();
    }

    public void setCommonCircleViewInterface(CircleDataProvider provider)
    {
        this.provider = provider;
    }

    public void setSelectItem(int index)
    {
        this.selected = index;
        invalidate();
    }

    /** Sweep in degrees of slice index (its share of the total). */
    float sweepOf(int index)
    {
        float total = 0;
        for (float s : shares)
        {
            total += s;
        }
        // Shares of 30 and 10 give sweeps of 270 and 90 degrees; when all shares are 0 every sweep
        // is 0 and nothing is drawn.
        return total == 0 ? 0 : 360f * shares[index] / total;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a sixth of the smaller side. The inset of half a stroke plus 4 pixels
        // keeps a normal-width ring inside the centred square.
        float stroke = size / 6;
        float inset = stroke / 2 + 4;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        ring.set(left + inset, top + inset, left + size - inset, top + size - inset);
        paint.setStyle(Paint.Style.STROKE);
        // -90 degrees is the top; each slice starts where the previous one ended.
        float start = -90;
        for (int i = 0; i < shares.length; i++)
        {
            float sweep = sweepOf(i);
            paint.setColor(COLORS[i % COLORS.length]);
            // The selected slice is drawn 1.4 times thicker than the others.
            paint.setStrokeWidth(i == selected ? stroke * 1.4f : stroke);
            canvas.drawArc(ring, start, sweep, false, paint);
            start += sweep;
        }
        // The centre text needs both a provider and a selection. The name's baseline is at the
        // centre, and the rate, with "%" added, sits size/8 below it.
        if (provider != null && selected > -1)
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 10);
            canvas.drawText(provider.getItemName(selected), getWidth() / 2f, getHeight() / 2f, paint);
            canvas.drawText(provider.getItemRate(selected) + "%", getWidth() / 2f, getHeight() / 2f + size / 8,
                    paint);
        }
    }
}
