/*
 * Paints one of three marks over the view's full box, chosen by an UpDownType: an up triangle in
 * DratetoTextView.UP_COLOR, a down triangle in DOWN_COLOR, or a horizontal bar in a settable
 * balance colour. Each setter stores its value and invalidates, and onDraw paints on top of
 * anything the ImageView draws.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The small mark beside a price change: a red triangle up, a green triangle down, or a flat bar
 * in the balance colour.
 */
public class UpDownImage extends ImageView
{
    public enum UpDownType
    {
        UP, DOWN, BALANCE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * A new view shows the bar in white until setUpDownType or setBalanceColor is called.
     */
    private UpDownType type = UpDownType.BALANCE;
    private int balanceColor = 0xFFFFFFFF;

    public UpDownImage(Context context)
    {
        super(context);
    }

    public UpDownImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setUpDownType(UpDownType type)
    {
        this.type = type;
        invalidate();
    }

    public void setBalanceColor(int color)
    {
        this.balanceColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // One Path is reused across draws and must be cleared each time, or the old triangle would
        // be drawn again with the new one.
        path.reset();
        if (type == UpDownType.UP)
        {
            paint.setColor(DratetoTextView.UP_COLOR);
            // Apex at the top centre and base along the bottom edge, so the triangle fills the
            // view's full width and height.
            path.moveTo(w / 2, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
            path.close();
            canvas.drawPath(path, paint);
        }
        else if (type == UpDownType.DOWN)
        {
            paint.setColor(DratetoTextView.DOWN_COLOR);
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w / 2, h);
            path.close();
            canvas.drawPath(path, paint);
        }
        else
        {
            paint.setColor(balanceColor);
            // The bar covers the middle fifth of the height: in a 20-pixel view it runs from y 8
            // to 12 across the whole width.
            canvas.drawRect(0, h * 0.4f, w, h * 0.6f, paint);
        }
    }
}
