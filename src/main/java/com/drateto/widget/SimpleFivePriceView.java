/*
 * Draws a grid of four columns and five rows from the item's five-level arrays. From left to right
 * the columns are bid price, bid volume, ask price and ask volume. Prices are coloured by
 * PriceFormatter.getPriceColor against yClose and volumes are white. The setters do not
 * invalidate, so changes show on the next draw.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;

/**
 * A compact five-level quote: five rows, each the bid price and volume on the left and the ask
 * price and volume on the right (STKItem.buyPrice5/buyVolume5, sellPrice5/sellVolume5), prices
 * coloured against yesterday's close.
 */
public class SimpleFivePriceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private STKItem item;
    /**
     * In pixels. It also sets each row's baseline.
     */
    private float textSize = 30;

    public SimpleFivePriceView(Context context) {
        super(context);
    }

    public SimpleFivePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStkItem(STKItem item) {
        this.item = item;
    }

    /** Text size in pixels. */
    public void setTextSize(int pixels) {
        textSize = pixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (item == null) {
            return;
        }
        // Column k is centred at quarter * (k + 0.5).
        float quarter = getWidth() / 4f;
        float row = getHeight() / 5f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 5; i++) {
            // Treats textSize as the text's height to centre it in the row. For example, row 40
            // and textSize 30 give baselines 35, 75, 115 and so on.
            float base = row * i + (row + textSize) / 2f;
            paint.setColor(PriceFormatter.getPriceColor(item.yClose, at(item.buyPrice5, i)));
            canvas.drawText(at(item.buyPrice5, i), quarter * 0.5f, base, paint);
            paint.setColor(PriceFormatter.getPriceColor(item.yClose, at(item.sellPrice5, i)));
            canvas.drawText(at(item.sellPrice5, i), quarter * 2.5f, base, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(at(item.buyVolume5, i), quarter * 1.5f, base, paint);
            canvas.drawText(at(item.sellVolume5, i), quarter * 3.5f, base, paint);
        }
    }

    private static String at(String[] values, int i) {
        // A missing array, a short array or a null entry all give "--", which is also the text
        // passed to getPriceColor.
        return values != null && i < values.length && values[i] != null ? values[i] : "--";
    }
}
