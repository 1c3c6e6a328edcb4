package com.drateto.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dealers' daily net buy/sell as bars: one bar a row of the reply's root.item (oldest on the
 * left, as the rows are listed newest first), its height the row's "b" against the largest, up
 * for a net buy in the highlight colour, down for a net sell in the warning colour. The bar of the
 * row selected in the list is drawn solid, the others faded.
 */
public class BarChartView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double[] values = new double[0];
    private int highlightColor = Color.BLUE;
    private int warnColor = Color.YELLOW;
    private int selected = -1;

    public BarChartView(Context context)
    {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The reply {root: {item: [{a: date, b: net, ...}]}} and the bar colours (first of each). */
    public void setChartData(JSONObject reply, int[] highlightColors, int[] warnColors)
    {
        if (highlightColors != null && highlightColors.length > 0)
            highlightColor = highlightColors[0];
        if (warnColors != null && warnColors.length > 0)
            warnColor = warnColors[0];
        JSONObject root = reply == null ? null : reply.optJSONObject("root");
        JSONArray items = root == null ? null : root.optJSONArray("item");
        int n = items == null ? 0 : items.length();
        values = new double[n];
        for (int i = 0; i < n; i++)
        {
            JSONObject item = items.optJSONObject(i);
            String b = item == null ? "" : item.optString("b").replace(",", "");
            try
            {
                values[i] = Double.parseDouble(b);
            }
            catch (NumberFormatException e)
            {
                values[i] = 0;
            }
        }
        invalidate();
    }

    /** The row (index in root.item) of the selected bar; -1 for none. */
    public void setSelectBarItem(int index)
    {
        this.selected = index;
    }

    private float barWidth()
    {
        return values.length == 0 ? 0 : (float) getWidth() / values.length;
    }

    /** The row of the bar under the touch; -1 when the touch hits no bar. */
    public int getTouchIndex(MotionEvent event)
    {
        float width = barWidth();
        if (width <= 0)
            return -1;
        int slot = (int) (event.getX() / width);
        if (slot < 0 || slot >= values.length)
            return -1;
        return values.length - 1 - slot;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int n = values.length;
        if (n == 0 || getHeight() <= 0)
            return;
        double max = 0;
        for (double v : values)
            max = Math.max(max, Math.abs(v));
        float mid = getHeight() / 2f;
        float width = barWidth();
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        if (max <= 0)
            return;
        for (int row = 0; row < n; row++)
        {
            float left = (n - 1 - row) * width;
            float height = (float) (Math.abs(values[row]) / max * mid);
            int color = values[row] >= 0 ? highlightColor : warnColor;
            paint.setColor(selected < 0 || selected == row ? color : (color & 0x00FFFFFF) | 0x66000000);
            if (values[row] >= 0)
                canvas.drawRect(left + width * 0.15f, mid - height, left + width * 0.85f, mid, paint);
            else
                canvas.drawRect(left + width * 0.15f, mid, left + width * 0.85f, mid + height, paint);
        }
    }
}
