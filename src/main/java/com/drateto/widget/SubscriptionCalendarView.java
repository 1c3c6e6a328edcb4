package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The calendar leaf of a new-issue subscription: a band in the status colour with the month, the
 * day large below it. The type (not started, can buy, ended) sets the leaf's paper: white while
 * the issue can still be bought, grey once it has ended or before it starts.
 */
public class SubscriptionCalendarView extends View
{
    public static final int TYPE_NOT_STARTED = 0;
    public static final int TYPE_CAN_BUY = 1;
    public static final int TYPE_END = 2;
    public static final int STYLE_NOT_STARTED = TYPE_NOT_STARTED;
    public static final int STYLE_CAN_BUY = TYPE_CAN_BUY;
    public static final int STYLE_END = TYPE_END;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int widthDp;
    private int heightDp;
    private String month = "";
    private String day = "";
    private int daySizeDp = 20;
    private int bandColor = Color.GRAY;
    private int monthSizeDp = 12;
    private int type = TYPE_NOT_STARTED;

    public SubscriptionCalendarView(Context context)
    {
        super(context);
    }

    public SubscriptionCalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @param date the day the leaf shows: yyyy/MM/dd, MM/dd (or with '-'), or yyyyMMdd
     */
    public void setData(int widthDp, int heightDp, String date, int daySizeDp, int bandColor, int monthSizeDp, int type)
    {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.daySizeDp = daySizeDp;
        this.bandColor = bandColor;
        this.monthSizeDp = monthSizeDp;
        this.type = type;
        String[] parts = splitDate(date);
        this.month = parts[0];
        this.day = parts[1];
        requestLayout();
        invalidate();
    }

    /** Shows the text on the leaf in place of the day (with no month). */
    public void setCalendarText(String text)
    {
        this.month = "";
        this.day = text == null ? "" : text;
        invalidate();
    }

    /** {month + "月", day} of a date; a text that is no date is shown whole as the day. */
    static String[] splitDate(String date)
    {
        if (date == null)
            return new String[] { "", "" };
        String d = date.trim();
        if (d.matches("\\d{8}"))
            return new String[] { Integer.parseInt(d.substring(4, 6)) + "月", String.valueOf(Integer.parseInt(d.substring(6, 8))) };
        String[] parts = d.split("[/-]");
        if (parts.length >= 2 && parts[parts.length - 1].matches("\\d+") && parts[parts.length - 2].matches("\\d+"))
            return new String[] { Integer.parseInt(parts[parts.length - 2]) + "月", String.valueOf(Integer.parseInt(parts[parts.length - 1])) };
        return new String[] { "", d };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (widthDp > 0 && heightDp > 0)
        {
            float density = getResources().getDisplayMetrics().density;
            setMeasuredDimension(resolveSize((int) (widthDp * density), widthMeasureSpec),
                    resolveSize((int) (heightDp * density), heightMeasureSpec));
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0)
            return;
        float density = getResources().getDisplayMetrics().density;
        float band = h / 4f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(type == TYPE_CAN_BUY ? Color.WHITE : 0xFFD0D0D0);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(bandColor);
        canvas.drawRect(0, 0, w, band, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(monthSizeDp * density);
        canvas.drawText(month, w / 2f, band / 2f - (paint.descent() + paint.ascent()) / 2, paint);

        paint.setColor(type == TYPE_END ? Color.GRAY : Color.BLACK);
        paint.setTextSize(daySizeDp * density);
        canvas.drawText(day, w / 2f, band + (h - band) / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
