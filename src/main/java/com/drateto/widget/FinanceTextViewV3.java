package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * One row of a financial statement table whose periods run sideways: the row's values, one a
 * column of columnWidth pixels, in the order given (setColumn). A negative amount is drawn in the
 * down colour.
 */
public class FinanceTextViewV3 extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> column;
    private int columnWidth = 1;

    public FinanceTextViewV3(Context context)
    {
        super(context);
    }

    public FinanceTextViewV3(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setColumnWidth(int width)
    {
        this.columnWidth = Math.max(1, width);
        invalidate();
    }

    /** The row's values, one per period. */
    public void setColumn(List<?> values)
    {
        this.column = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (column == null)
            return;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(getHeight() * 0.4f);
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < column.size(); i++)
        {
            Object value = column.get(i);
            String text = value == null || String.valueOf(value).isEmpty() ? "--" : String.valueOf(value);
            paint.setColor(text.startsWith("-") && !text.equals("--") ? DratetoTextView.DOWN_COLOR : Color.WHITE);
            canvas.drawText(text, (i + 1) * columnWidth - 8, baseline, paint);
        }
    }
}
