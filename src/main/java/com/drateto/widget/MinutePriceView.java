/*
 * Shows a stock's traded prices as horizontal volume bars, stacked top to bottom in list order.
 * setData is the only way in: it stores the stock and the list (a null list becomes empty) and
 * works out the three marked indexes once through findLines. onDraw and getAllLinePositions both
 * read that stored result. number turns price text into a double, giving NaN on failure, and
 * volumeOf picks each level's volume; drawing and line finding both rely on these two.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.function.object.PriceItem;
import com.drateto.variable.object.STKItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The price-volume chart of a stock: one bar a traded price, as long as the volume traded there
 * against the largest, in the colour of the price against yesterday's close. Three price levels
 * are marked: the pressure line (the heaviest level above the deal price), the deal price itself
 * and the support line (the heaviest level below it); getAllLinePositions gives their indexes.
 */
public class MinutePriceView extends View
{
    private static final int LINE_COLOR = 0xFFFFD200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private STKItem stock;
    private List<PriceItem> items = new ArrayList<PriceItem>();
    /**
     * All -1 until setData runs.
     */
    private int[] linePositions = { -1, -1, -1 };

    public MinutePriceView(Context context)
    {
        super(context);
    }

    public MinutePriceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(STKItem stock, List<PriceItem> items)
    {
        this.stock = stock;
        this.items = items == null ? new ArrayList<PriceItem>() : items;
        this.linePositions = findLines(stock, this.items);
        invalidate();
    }

    /** {pressure, deal, support}: indexes into the items given to setData, -1 when there is none. */
    public int[] getAllLinePositions()
    {
        // A copy is returned, so a caller cannot change the indexes onDraw uses.
        return linePositions.clone();
    }

    /**
     * Commas and surrounding spaces are removed; null text throws inside the try and also yields
     * NaN.
     */
    static double number(String text)
    {
        try
        {
            return Double.parseDouble(text.replace(",", "").trim());
        }
        catch (RuntimeException e)
        {
            return Double.NaN;
        }
    }

    /**
     * A positive numeric volume wins; otherwise the text vol is parsed, and unparsable text counts
     * as 0.
     */
    private static double volumeOf(PriceItem item)
    {
        if (item.volume > 0)
            return item.volume;
        double v = number(item.vol);
        return Double.isNaN(v) ? 0 : v;
    }

    static int[] findLines(STKItem stock, List<PriceItem> items)
    {
        int[] lines = { -1, -1, -1 };
        double deal = stock == null || stock.deal == null ? Double.NaN : number(stock.deal);
        if (Double.isNaN(deal))
            return lines;
        // One pass keeps three running bests. Strict comparisons keep the first index on ties, and
        // the heaviest volumes start at -1 so a level with zero volume can still be chosen.
        double nearest = Double.MAX_VALUE;
        double heaviestAbove = -1;
        double heaviestBelow = -1;
        for (int i = 0; i < items.size(); i++)
        {
            double price = number(items.get(i).price);
            if (Double.isNaN(price))
                continue;
            double volume = volumeOf(items.get(i));
            if (Math.abs(price - deal) < nearest)
            {
                nearest = Math.abs(price - deal);
                lines[1] = i;
            }
            // A price equal to the deal is neither above nor below. Example: deal 50 and items 51
            // (300), 50.5 (800), 49 (200) give {1, 1, 2}.
            if (price > deal && volume > heaviestAbove)
            {
                heaviestAbove = volume;
                lines[0] = i;
            }
            else if (price < deal && volume > heaviestBelow)
            {
                heaviestBelow = volume;
                lines[2] = i;
            }
        }
        return lines;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int n = items.size();
        if (n == 0 || getWidth() <= 0 || getHeight() <= 0)
            return;
        // If no level has any volume there is nothing to scale against, so nothing is drawn.
        double max = 0;
        for (PriceItem item : items)
            max = Math.max(max, volumeOf(item));
        if (max <= 0)
            return;
        double yClose = stock == null || stock.yClose == null ? Double.NaN : number(stock.yClose);
        // Each row is height / n tall, and its bar fills the middle 70% of it.
        float rowHeight = (float) getHeight() / n;
        float barHeight = rowHeight * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++)
        {
            PriceItem item = items.get(i);
            double price = number(item.price);
            int color = Color.WHITE;
            // The bar stays white when either price cannot be parsed or the price equals
            // yesterday's close.
            if (!Double.isNaN(price) && !Double.isNaN(yClose))
                color = price > yClose ? DratetoTextView.UP_COLOR : price < yClose ? DratetoTextView.DOWN_COLOR : Color.WHITE;
            paint.setColor(color);
            float top = i * rowHeight + (rowHeight - barHeight) / 2;
            // Example: volume 400 against a maximum of 800 on a 600 px view gives a 300 px bar.
            float length = (float) (volumeOf(item) / max * getWidth());
            canvas.drawRect(0, top, length, top + barHeight, paint);
            // The marker line spans the full width at the row's centre and is drawn after the bar,
            // so it lies on top; the colour is set again for the next row.
            if (i == linePositions[0] || i == linePositions[1] || i == linePositions[2])
            {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(0, i * rowHeight + rowHeight / 2, getWidth(), i * rowHeight + rowHeight / 2, paint);
            }
        }
    }
}
