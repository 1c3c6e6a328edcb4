package com.drateto.widget.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Draws the small up or down triangle beside a price change. */
public final class ArrowDrawer
{
    public static final int UP = 1;
    public static final int DOWN = 2;

    private ArrowDrawer()
    {
    }

    /**
     * A filled triangle size wide and size high whose base line is centred on x: direction UP
     * points up from bottomY, DOWN points down with its base at bottomY - size.
     */
    public static void drawArrow(float x, float bottomY, float size, int direction, Paint paint, Canvas canvas)
    {
        float half = size / 2;
        float top = bottomY - size;
        Path path = new Path();
        if (direction == UP)
        {
            path.moveTo(x - half, bottomY);
            path.lineTo(x + half, bottomY);
            path.lineTo(x, top);
        }
        else if (direction == DOWN)
        {
            path.moveTo(x - half, top);
            path.lineTo(x + half, top);
            path.lineTo(x, bottomY);
        }
        else
        {
            return;
        }
        path.close();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        paint.setStyle(style);
    }
}
