package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.drateto.variable.object.JBData;

import java.util.ArrayList;

/**
 * One line of the index breadth chart (JBData): data type 0 the number line, 1 the count line,
 * 2 the average line, drawn over the trading minutes of JBData.dataRange ("HHMMHHMM" sessions;
 * the whole width when none), with the minute's change as a bar under the line (up red, down
 * green). The data mode true scales to the data's own highs and lows. The orientation controller
 * hears the chart's orientation requests (none are made while the chart only draws).
 */
public class ChartView extends View
{
    private final OrientationController orientationController;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private JBData data;
    private int dataType;
    private boolean dataMode;

    public ChartView(Context context, OrientationController orientationController)
    {
        super(context);
        this.orientationController = orientationController;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(Color.YELLOW);
    }

    public JBData getData()
    {
        return data;
    }

    public void setData(JBData data)
    {
        this.data = data;
    }

    /** 0 number, 1 count, 2 average. */
    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    /** True: the value axis spans the data's own low to high; false: it starts at zero. */
    public void setDataMode(boolean dataMode)
    {
        this.dataMode = dataMode;
    }

    /** Redraws with the data as it is now. */
    public void refreshView()
    {
        invalidate();
    }

    private ArrayList<JBData.Tick> ticks()
    {
        return dataType == 1 ? data.countTickV3 : dataType == 2 ? data.averageTickV3 : data.numberTickV3;
    }

    private double high()
    {
        return dataType == 1 ? data.maxCountHi : dataType == 2 ? data.maxAverageHi : data.maxNumberHi;
    }

    private double low()
    {
        return !dataMode ? 0 : dataType == 1 ? data.minCountLow : dataType == 2 ? data.minAverageLow : data.minNumberLow;
    }

    private double diffRange()
    {
        double hi = dataType == 1 ? data.maxCountDiffHi : dataType == 2 ? data.maxAverageDiffHi : data.maxNumberDiffHi;
        double lo = dataType == 1 ? data.minCountDiffLow : dataType == 2 ? data.minAverageDiffLow : data.minNumberDiffLow;
        return Math.max(Math.abs(hi), Math.abs(lo));
    }

    /** Minutes from the first session's start to hr:min, over the sessions of dataRange. */
    private int minuteOf(JBData.Tick tick, int[] total)
    {
        int at = tick.item_Time_Hr * 60 + tick.item_Time_Min;
        int offset = 0;
        int sum = 0;
        boolean placed = false;
        int result = 0;
        if (data.dataRange != null)
        {
            for (String range : data.dataRange)
            {
                if (range == null || range.length() < 8)
                    continue;
                int start = Integer.parseInt(range.substring(0, 2)) * 60 + Integer.parseInt(range.substring(2, 4));
                int end = Integer.parseInt(range.substring(4, 6)) * 60 + Integer.parseInt(range.substring(6, 8));
                if (!placed && at <= end)
                {
                    result = offset + Math.max(0, at - start);
                    placed = true;
                }
                offset += end - start;
                sum += end - start;
            }
        }
        total[0] = sum;
        return placed ? result : offset;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (data == null || ticks().isEmpty())
            return;
        ArrayList<JBData.Tick> ticks = ticks();
        float width = getWidth();
        float lineHeight = getHeight() * 0.7f;
        float barTop = lineHeight;
        float barHeight = getHeight() - lineHeight;
        double span = high() - low();
        double diffSpan = diffRange();
        int[] total = new int[1];
        minuteOf(ticks.get(0), total);
        float minutes = total[0] > 0 ? total[0] : Math.max(1, ticks.size() - 1);
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < ticks.size(); i++)
        {
            JBData.Tick tick = ticks.get(i);
            float x = width * (total[0] > 0 ? minuteOf(tick, total) : i) / minutes;
            float y = span == 0 ? lineHeight / 2 : (float) (lineHeight - (tick.item_value - low()) / span * lineHeight);
            if (i > 0)
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            if (diffSpan > 0)
            {
                float middle = barTop + barHeight / 2;
                float bar = (float) (tick.item_diff / diffSpan * barHeight / 2);
                barPaint.setColor(tick.item_diff >= 0 ? Color.RED : Color.GREEN);
                canvas.drawLine(x, middle, x, middle - bar, barPaint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
