/*
 * Draws one text label on a canvas inside a padded box, placed by alignment, kept within optional
 * bounds and skipped when it would overlap boxes already placed. Every public draw method funnels
 * into drawTextInternal, which returns the final box, or null when nothing was drawn, so a
 * returned box can be passed back in existingBox for later labels. Static fields set by setConfig
 * choose between plain formatting and a price renderer for all later calls.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateto.finance.chart.ChartResources;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.draw.CellRenderer;

import java.text.DecimalFormat;

public class ChartText
{
    static boolean useCustomText = true;
    public static  STKItem stock;
    public static boolean customMode = false;
    public static int defaultAlign = -1;
    /**
     * Runs ChartResources.init once, when the class is first loaded, before any static method here
     * executes.
     */
    static
    {
        ChartResources.init();
    }

    public static Rect drawFormatted(Canvas canvas, Paint paint, int offset, int foreground, int background, double value, int align, float x, int mode, float y, Rect bounds, Rect[] existingBox, int textSizeX, boolean priceStyle, DecimalFormat df)
    {
        String text;
        // In custom mode the raw double prints as, for example, 100.0 and df is unused; otherwise
        // df must be non-null.
        if (customMode) text = String.valueOf(value);
        else            text = df.format(value);
        return drawTextInternal(canvas, paint, offset,foreground, background, text, align, x, mode, y, bounds, existingBox, textSizeX, priceStyle);
    }

    public static Rect drawDefaultFormatted(Canvas canvas, Paint paint, int offset, int foreground, int background, double value, int align, float x, int mode, float y, Rect bounds, Rect[] existingBox, DecimalFormat df)
    {
        // defaultAlign goes in as the fixed text width, so at its initial -1 the measured width is
        // kept.
        return drawFormatted(canvas, paint, offset, foreground, background, value, align, x, mode, y, bounds, existingBox, defaultAlign, false, df);
    }

    public static Rect drawText(Canvas canvas, Paint paint, int offset, int foreground, int background, String text, int align, float x, int mode, float y)
    {
        // With no bounds and no existing boxes the overlap check cannot fail, so the returned box
        // is never null.
        return drawTextInternal(canvas, paint, offset,foreground, background, text, align, x, mode, y, null, null, -1, false);
    }

    public static Rect drawTextBounded(Canvas canvas, Paint paint, int offset, int foreground, int background, String text, int align, float x, int mode, float y, Rect bounds, Rect[] existing)
    {
        return drawTextInternal(canvas, paint, offset, foreground, background, text, align, x, mode, y, bounds, existing, defaultAlign, false);
    }

    public static Rect drawTextInternal(Canvas canvas, Paint paint, int offset, int foreground, int background, String text, int align, float x, int mode, float y, Rect bounds, Rect[] existingBox,
                                        int textSizeX, boolean priceStyle)
    {
        // The caller's paint is altered: anti-aliasing here, and its color and possibly its style
        // below.
        paint.setAntiAlias(true);
        Rect rect = new Rect();
        int left, top, i;
        boolean intersect = false;

        paint.getTextBounds(text, 0, text.length(), rect);
        if (textSizeX > -1)
        {
            // A non-negative textSizeX replaces the measured width; -1 keeps the measurement.
            rect.right = rect.left + textSizeX;
        }
        // The padding is added to the width and the height. For example, text 20 px tall with offset 3
        // gives a 26 px box.
        rect.right += offset * 2;
        rect.bottom += offset * 2;

        { /** 計算基礎座標 **/
            int actualWidth = rect.width();
            int actualHeight = rect.height();

            // 1 anchors at the start, 2 at the end, anything else centers
            if (align == 1) left = (int) x;
            else if (align == 2) left = (int) x - actualWidth;
            else left = (int) x - actualWidth / 2;

            // Vertical placement mirrors align: a 26 px box at y 100 gets top 100 with mode 1, top
            // 74 with mode 2 and top 87 otherwise.
            if (mode == 1) top = (int) y;
            else if (mode == 2) top = (int) y - actualHeight;
            else top = (int) y - actualHeight / 2;
        }

        rect.offsetTo(left, top);

        if (rect.top < 0) rect.offsetTo(rect.left, 0);

        if (bounds != null)
        {
            if (rect.bottom > bounds.bottom) rect.offsetTo(rect.left, bounds.bottom - rect.height());
            // Each axis keeps its last matching shift, so a box larger than the bounds lines up
            // with their left and top edges; with bounds 0 to 100 and a box from -10 to 40, dx is
            // 10.
            int dx = 0, dy = 0;
            if (bounds.right < rect.right) dx = bounds.right - rect.right;
            if (bounds.left > rect.left) dx = bounds.left - rect.left;
            if (bounds.bottom < rect.bottom) dy = bounds.bottom - rect.bottom;
            if (bounds.top > rect.top) dy = bounds.top - rect.top;
            rect.offset(dx, dy);
        }

        if (existingBox != null)
        {
            for (i = 0; i < existingBox.length; i++)
            {
                if (existingBox[i] == null) continue;
                // Rect.intersect shrinks rect to the overlap when it returns true, but any overlap
                // ends in a null return, so that change is never drawn or returned.
                intersect |= rect.intersect(existingBox[i]);
            }
        }

        if (intersect) return null;

        // The background is filled only when its alpha byte is non-zero, so 0x00FFFFFF draws no
        // background.
        if ((background & 0xFF000000) != 0)
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(background);
            canvas.drawRect(rect, paint);
        }

        paint.setColor(foreground);
        if ( useCustomText )
        {
            if ( customMode && priceStyle)
            {
                CellRenderer.drawPriceText(canvas, text, stock, rect.left + offset, rect.top + offset, rect.width() - offset * 2, rect.height() - offset * 2, paint.getTextSize(), paint, 5);
            }
            else
            {
                CellRenderer.drawTextInRect(null, rect.left + offset, rect.top + offset, rect.right - offset, rect.bottom - offset, canvas, paint.getTextSize(),paint, text, 5);
            }
        }
        else canvas.drawText(text, rect.left + offset, rect.bottom - offset, paint);

        return rect;
    }

    public static boolean setConfig(boolean customMode, STKItem stock)
    {
        // These statics affect every later call, and useCustomText is turned on whatever the
        // arguments.
        ChartText.stock = stock;
        ChartText.customMode = customMode;
        useCustomText = true;
        return customMode;
    }

    // Reads a little-endian 32-bit int; -13 is returned as 13
    public static int decodeInt(byte[] bytes, int start)
    {
        // Each byte is masked to 0..255 and shifted by 0, 8, 16 or 24 bits, so {1, 2, 0, 0} gives
        // 1 + 512 = 513; start + 3 must be a valid index.
        int k = 0;
        for (int a = 0; a < 4; a++)
        {
            k += (bytes[a + start] & 255) << 8 * a;
        }

        if (k == -13)
        {
            k = 13;
        }

        return k;
    }
}
