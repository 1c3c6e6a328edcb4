/*
 * Draws a small line chart of a stock's closes, scaled evenly around a reference price (the item's
 * yClose, or else the first close) that sits on a grey middle line at half the height. setItem and
 * setSmallNCData only store their argument and ask for a redraw, so all the work is in onDraw,
 * which draws nothing until the data holds at least one close. Each point's x comes from its
 * minute slot over the day's slots and its y from its distance to the reference over half the
 * range.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.drateto.variable.object.SmallNCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;

/**
 * A small intraday trend of one stock: the day's closes (SmallNCData) as a line across the
 * trading minutes, with yesterday's close as the middle line, coloured up or down against it.
 */
public class MiniTrendView extends View
{
    private STKItem item;
    private SmallNCData data;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint basePaint = new Paint();

    public MiniTrendView(Context context)
    {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        basePaint.setColor(0xFF808080);
        basePaint.setStrokeWidth(1f);
    }

    public void setItem(STKItem item)
    {
        this.item = item;
        invalidate();
    }

    public void setSmallNCData(SmallNCData data)
    {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (data == null || data.close == null || data.close.isEmpty())
            return;
        // The reference is yClose with thousands commas removed; a null item, a null yClose or
        // unparsable text falls back to the first close.
        float reference = parse(item == null ? null : item.yClose, data.close.get(0));
        float max = Math.max(data.maxPrice, reference);
        // A minPrice of 0 counts as unset, so the reference is used instead of stretching the
        // range down to zero.
        float min = data.minPrice == 0 ? reference : Math.min(data.minPrice, reference);
        for (Float c : data.close)
        {
            max = Math.max(max, c);
            min = Math.min(min, c);
        }
        // The range is kept even around yesterday's close, which stays in the middle.
        float half = Math.max(max - reference, reference - min);
        // On a flat day half would be 0, so it becomes 1% of the reference (or 1 when the
        // reference is 0); this avoids dividing by zero and keeps the line on the middle.
        if (half <= 0)
            half = reference == 0 ? 1 : reference * 0.01f;
        float w = getWidth(), h = getHeight();
        // Without a positive totalMinute, the closes are spread evenly over the width by their
        // count.
        int slots = data.totalMinute > 0 ? data.totalMinute : data.close.size();
        float baseY = h / 2f;
        canvas.drawLine(0, baseY, w, baseY, basePaint);
        Path path = new Path();
        for (int i = 0; i < data.close.size(); i++)
        {
            int slot = data.minute != null && i < data.minute.size() ? data.minute.get(i) : i;
            // With one slot or fewer every point sits at x 0. Example: 271 slots, slot 135, width
            // 540 gives x = 540 * 135 / 270 = 270.
            float x = slots <= 1 ? 0 : w * slot / (slots - 1);
            // Example: reference 10, half 0.5, height 100; a close of 9.8 lands at y = 50 - (-0.2
            // / 0.5) * 50 = 70.
            float y = baseY - (data.close.get(i) - reference) / half * (h / 2f);
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        float last = data.close.get(data.close.size() - 1);
        linePaint.setColor(PriceFormatter.getUpDownColorByValue(reference, last));
        canvas.drawPath(path, linePaint);
    }

    /**
     * Strips thousands commas; null or unparsable text gives the fallback.
     */
    private static float parse(String text, float fallback)
    {
        try
        {
            return text == null ? fallback : Float.parseFloat(text.replace(",", ""));
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }
}
