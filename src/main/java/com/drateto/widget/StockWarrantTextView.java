package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.widget.object.WarrantRow;

/**
 * The data columns of one warrant list row: column i (at x columnPosition[i], columnWidth[i] wide)
 * shows the row's value i + 1 (value 0 is the name, drawn beside) in the row's colour for it. A
 * row the user picked (dataSelected) is drawn on a highlight, and the column under its touch
 * point is framed.
 */
public class StockWarrantTextView extends View
{
    private static final int SELECTED_BACKGROUND = 0x33FFFFFF;
    private static final int TOUCHED_FRAME = 0xFFFFD200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] columnWidth = new int[0];
    private int[] columnPosition = new int[0];
    private int columnHeight;
    private int gravity = Gravity.RIGHT;
    private String[] contentValues;
    private WarrantRow productRow;
    private int productCount;

    public StockWarrantTextView(Context context)
    {
        super(context);
    }

    public StockWarrantTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setColumnWidth(int[] widths)
    {
        this.columnWidth = widths == null ? new int[0] : widths;
    }

    /** The x where each column starts (the running sum of the widths before it). */
    public void setColumnPosition(int[] positions)
    {
        this.columnPosition = positions == null ? new int[0] : positions;
    }

    public void setColumnHeight(int height)
    {
        this.columnHeight = height;
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    /** The row's cells: [0] the name, [1..] the data columns. */
    public void setContentValues(String[] values)
    {
        this.contentValues = values;
        invalidate();
    }

    public void setProductRow(WarrantRow row)
    {
        this.productRow = row;
        invalidate();
    }

    /** How many data columns the row has. */
    public void setProductCount(int count)
    {
        this.productCount = count;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (contentValues == null)
            return;
        int height = columnHeight > 0 ? columnHeight : getHeight();
        int count = Math.min(productCount, Math.min(columnWidth.length, columnPosition.length));
        boolean selected = productRow != null && productRow.dataSelected;
        if (selected)
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SELECTED_BACKGROUND);
            canvas.drawRect(0, 0, getWidth(), height, paint);
        }
        paint.setTextSize(height * 0.35f);
        float baseline = height / 2f - (paint.descent() + paint.ascent()) / 2;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < count && i + 1 < contentValues.length; i++)
        {
            float left = columnPosition[i];
            float right = left + columnWidth[i];
            if (selected && productRow.touchX >= left && productRow.touchX < right)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(TOUCHED_FRAME);
                canvas.drawRect(left + 1, 1, right - 1, height - 1, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            int color = productRow != null && i + 1 < productRow.colors.length ? productRow.colors[i + 1] : 0;
            paint.setColor(color != 0 ? color : Color.WHITE);
            String text = contentValues[i + 1] == null ? "--" : contentValues[i + 1];
            if (horizontal == Gravity.LEFT)
            {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, left + 4, baseline, paint);
            }
            else if (horizontal == Gravity.CENTER_HORIZONTAL)
            {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, (left + right) / 2, baseline, paint);
            }
            else
            {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, right - 4, baseline, paint);
            }
        }
    }
}
