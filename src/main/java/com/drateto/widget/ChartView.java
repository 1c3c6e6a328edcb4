package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.drateto.variable.object.JBData;

import java.util.ArrayList;

/**
 * One chart of the index's breadth lines (JiangBoDiagramV2's tabs): the line setDataType picks
 * from the JBData (0 number, 1 count, 2 average) over the trading day, its values (data mode
 * true) or their minute-to-minute changes (false), scaled by the JBData's highs and lows of that
 * line. Minutes lie on the day's sessions (JBData.dataRange, HHMM start and end) or, without
 * them, between the first and the last minute held. refreshView redraws after the data grew.
 */
public class ChartView extends View {

    public static final int TYPE_NUMBER = 0;
    public static final int TYPE_COUNT = 1;
    public static final int TYPE_AVERAGE = 2;

    private final OrientationController orientationController;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private JBData data;
    private int dataType = TYPE_NUMBER;
    private boolean valueMode = true;

    public ChartView(Context context, OrientationController orientationController) {
        super(context);
        this.orientationController = orientationController;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(Color.YELLOW);
        axisPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24f);
    }

    public JBData getData() {
        return data;
    }

    public void setData(JBData data) {
        this.data = data;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** true draws the values, false their changes against the minute before. */
    public void setDataMode(boolean valueMode) {
        this.valueMode = valueMode;
    }

    public void refreshView() {
        invalidate();
    }

    private ArrayList<JBData.Tick> ticks() {
        if (data == null) {
            return null;
        }
        return dataType == TYPE_COUNT ? data.countTickV3 : dataType == TYPE_AVERAGE ? data.averageTickV3 : data.numberTickV3;
    }

    /** {low, high} of the drawn line. */
    private double[] bounds() {
        switch (dataType) {
            case TYPE_COUNT:
                return valueMode ? new double[]{data.minCountLow, data.maxCountHi} : new double[]{data.minCountDiffLow, data.maxCountDiffHi};
            case TYPE_AVERAGE:
                return valueMode ? new double[]{data.minAverageLow, data.maxAverageHi} : new double[]{data.minAverageDiffLow, data.maxAverageDiffHi};
            default:
                return valueMode ? new double[]{data.minNumberLow, data.maxNumberHi} : new double[]{data.minNumberDiffLow, data.maxNumberDiffHi};
        }
    }

    private static int minutes(JBData.Tick tick) {
        return tick.item_Time_Hr * 60 + tick.item_Time_Min;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<JBData.Tick> ticks = ticks();
        int width = getWidth();
        int height = getHeight();
        canvas.drawLine(0, height - 1, width, height - 1, axisPaint);
        if (ticks == null || ticks.isEmpty() || width == 0 || height == 0) {
            return;
        }
        int start = minutes(ticks.get(0));
        int end = minutes(ticks.get(ticks.size() - 1));
        if (data.dataRange != null && data.dataRange.length >= 2 && data.dataRange[0].length() >= 4
                && data.dataRange[data.dataRange.length - 1].length() >= 4) {
            start = minutes(data.dataRange[0]);
            end = minutes(data.dataRange[data.dataRange.length - 1]);
        }
        double[] bounds = bounds();
        double span = bounds[1] - bounds[0];
        if (span <= 0) {
            span = 1;
        }
        float stepX = (float) width / Math.max(1, end - start);
        Path path = new Path();
        for (int i = 0; i < ticks.size(); i++) {
            JBData.Tick tick = ticks.get(i);
            double value = valueMode ? tick.item_value : tick.item_diff;
            float x = (minutes(tick) - start) * stepX;
            float y = (float) (height - (value - bounds[0]) / span * height);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (!valueMode && bounds[0] < 0 && bounds[1] > 0) {
            float zero = (float) (height - (0 - bounds[0]) / span * height);
            canvas.drawLine(0, zero, width, zero, axisPaint);
        }
        canvas.drawPath(path, linePaint);
        JBData.Tick last = ticks.get(ticks.size() - 1);
        canvas.drawText(String.valueOf(valueMode ? last.item_value : last.item_diff), 4, textPaint.getTextSize(), textPaint);
    }
}
