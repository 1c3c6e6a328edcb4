package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.variable.object.STKItem;

/**
 * One side (calls or puts) of a row of the option T-table: the option's field for each column key
 * (as DratetoTextView shows it), columnWidth wide, coloured against yesterday's close. After a push
 * the changed columns (setUpdateColumnKey) flash: the page steps the elapsed time of the flash
 * (setUpdateTime: the row's code to milliseconds) and the flash fades out over the total animation
 * time.
 */
public class OptionTFrameRowView extends View
{
    private static final int FLASH_ALPHA = 0x80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private STKItem stkItem;
    private String[] columnKeys = new String[0];
    private String[] codes;
    private Bundle updateColumnKey;
    private Bundle updateTime;
    private int columnWidth = 1;
    private int columnHeight;
    private float fontSize;
    private int paddingHorizontal;
    private int paddingVertical;
    private long totalAnimationTime = 1000;
    private int gravity = Gravity.RIGHT;

    public OptionTFrameRowView(Context context)
    {
        super(context);
    }

    public OptionTFrameRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setStkItem(STKItem item)
    {
        this.stkItem = item;
    }

    public void setColumnKey(String[] keys)
    {
        this.columnKeys = keys == null ? new String[0] : keys;
    }

    public void setColumnWidth(int width)
    {
        this.columnWidth = Math.max(1, width);
    }

    public void setColumnHeight(int height)
    {
        this.columnHeight = height;
    }

    public void setFontSize(float px)
    {
        this.fontSize = px;
    }

    /** Space kept between a cell's text and its sides (horizontal) and top/bottom (vertical). */
    public void setTextPadding(int horizontal, int vertical)
    {
        this.paddingHorizontal = horizontal;
        this.paddingVertical = vertical;
    }

    public void setTotalAnimationTime(long milliseconds)
    {
        this.totalAnimationTime = Math.max(1, milliseconds);
    }

    /** The codes of this side of the table: only a row of one of them flashes. */
    public void setCallCodes(String[] codes)
    {
        this.codes = codes;
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    /** The keys of the columns that changed with the last push. */
    public void setUpdateColumnKey(Bundle keys)
    {
        this.updateColumnKey = keys;
    }

    /** The elapsed time of the flash, under the row's code. */
    public void setUpdateTime(Bundle time)
    {
        this.updateTime = time;
    }

    private boolean onThisSide(String code)
    {
        if (codes == null || code == null)
            return codes == null;
        for (String c : codes)
            if (code.equals(c))
                return true;
        return false;
    }

    /** The flash's alpha now: full at the start, gone after the total animation time. */
    int flashAlpha()
    {
        if (stkItem == null || updateColumnKey == null || updateTime == null || !onThisSide(stkItem.code))
            return 0;
        String code = getTag() == null ? stkItem.code : getTag().toString();
        if (!updateTime.containsKey(code))
            return 0;
        long elapsed = updateTime.getInt(code);
        if (elapsed >= totalAnimationTime)
            return 0;
        return (int) (FLASH_ALPHA * (totalAnimationTime - elapsed) / totalAnimationTime);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (stkItem == null)
            return;
        int height = columnHeight > 0 ? columnHeight : getHeight();
        int alpha = flashAlpha();
        paint.setTextSize(fontSize > 0 ? fontSize : height * 0.4f);
        float baseline = height / 2f - (paint.descent() + paint.ascent()) / 2;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < columnKeys.length; i++)
        {
            float left = i * columnWidth;
            if (alpha > 0 && updateColumnKey.containsKey(columnKeys[i]))
            {
                paint.setColor(Color.argb(alpha, 255, 255, 255));
                canvas.drawRect(left, paddingVertical, left + columnWidth, height - paddingVertical, paint);
            }
            int trend = DratetoTextView.trendOf(stkItem, columnKeys[i]);
            paint.setColor(trend > 0 ? DratetoTextView.UP_COLOR : trend < 0 ? DratetoTextView.DOWN_COLOR : Color.WHITE);
            String text = DratetoTextView.valueOf(stkItem, columnKeys[i]);
            if (horizontal == Gravity.LEFT)
            {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, left + paddingHorizontal, baseline, paint);
            }
            else if (horizontal == Gravity.CENTER_HORIZONTAL)
            {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, left + columnWidth / 2f, baseline, paint);
            }
            else
            {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, left + columnWidth - paddingHorizontal, baseline, paint);
            }
        }
    }
}
