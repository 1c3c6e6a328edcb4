package com.drateto.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.widget.DratetoTextView;

import org.json.JSONObject;

/**
 * One cell of the chip strength grid: the investor group's name ("a") and its strength ("b"),
 * drawn red when positive, green when negative. No data draws an empty cell.
 */
public class StrengthItemView extends View
{
    private static final int CELL_COLOR = 0xFF1A2125;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private JSONObject data;

    public StrengthItemView(Context context)
    {
        super(context);
    }

    public StrengthItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(JSONObject data)
    {
        this.data = data;
        invalidate();
    }

    /** The colour of a signed value: up red, down green, white for zero or no number. */
    static int colorOf(String value)
    {
        try
        {
            double v = Double.parseDouble(value.replace(",", "").replace("%", "").trim());
            return v > 0 ? DratetoTextView.UP_COLOR : v < 0 ? DratetoTextView.DOWN_COLOR : Color.WHITE;
        }
        catch (RuntimeException e)
        {
            return Color.WHITE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(CELL_COLOR);
        canvas.drawRect(0, 0, w, h, paint);
        if (data == null)
            return;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.18f);
        canvas.drawText(data.optString("a", ""), w / 2f, h * 0.35f, paint);
        String strength = data.optString("b", "--");
        paint.setColor(colorOf(strength));
        paint.setTextSize(h * 0.26f);
        canvas.drawText(strength, w / 2f, h * 0.75f, paint);
    }
}
