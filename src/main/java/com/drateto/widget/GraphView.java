/*
 * Fills one shape across the whole view in the paint's colour, and the type picks the shape. Each
 * setter stores its value and calls invalidate, so onDraw redraws with the new colour, type,
 * direction or radius. The shape is sized from the view's current width and height on every draw,
 * with no padding. Setters can be called in any order.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark drawn behind or beside a price change: TYPE_CHANGE a rounded box in the change's
 * colour (corner radius setRadius), TYPE_ARROW and TYPE_DIRECTIONAL a triangle pointing
 * DIRECTION_UP or DIRECTION_DOWN, TYPE_EQUAL an equals sign and TYPE_UNCHANGED a flat bar.
 */
public class GraphView extends View
{
    public static final int TYPE_CHANGE = 0;
    public static final int TYPE_ARROW = 1;
    public static final int TYPE_DIRECTIONAL = 2;
    public static final int TYPE_EQUAL = 3;
    public static final int TYPE_UNCHANGED = 4;
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;

    /**
     * One anti-aliased paint serves every shape, and setColor changes only its colour.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw and reset first, so one triangle never adds to the last.
     */
    private final Path path = new Path();
    private final RectF box = new RectF();
    private int type = TYPE_CHANGE;
    private int direction = DIRECTION_UP;
    /**
     * Starts at 0, which gives the box square corners.
     */
    private float radius;

    public GraphView(Context context)
    {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setColor(int color)
    {
        paint.setColor(color);
        invalidate();
    }

    public void setType(int type)
    {
        this.type = type;
        invalidate();
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
        invalidate();
    }

    public void setRadius(float radius)
    {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        switch (type)
        {
            case TYPE_ARROW:
            case TYPE_DIRECTIONAL:
                path.reset();
                // Any direction other than DIRECTION_UP draws the downward triangle, with its
                // point at the bottom centre.
                if (direction == DIRECTION_UP)
                {
                    path.moveTo(w / 2, 0);
                    path.lineTo(w, h);
                    path.lineTo(0, h);
                }
                else
                {
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2, h);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            case TYPE_EQUAL:
                // Two bars, each 12% of the height, centred on the middle; for h = 50 they span
                // 15–21 and 29–35.
                canvas.drawRect(0, h * 0.3f, w, h * 0.42f, paint);
                canvas.drawRect(0, h * 0.58f, w, h * 0.7f, paint);
                break;
            case TYPE_UNCHANGED:
                // One bar 12% high on the middle line; for h = 50 it spans 22–28.
                canvas.drawRect(0, h * 0.44f, w, h * 0.56f, paint);
                break;
            // TYPE_CHANGE and any unknown type value draw the rounded box over the whole view.
            default:
                box.set(0, 0, w, h);
                canvas.drawRoundRect(box, radius, radius, paint);
                break;
        }
    }
}
