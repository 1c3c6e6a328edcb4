package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.variable.object.nativeafter.FinancialItem;

import java.text.DecimalFormat;

/**
 * The data columns of one row of a stock-info financial table (monthly revenue, broker chips):
 * each column shows the row's cell for its key ("a".."r" of FinancialItem), columnWidth pixels
 * wide. Per column the page may ask for the sign's colour (up red, down green), a "%" after the
 * value and the number format it gives (thousands separators).
 */
public class FinanceTextViewV2 extends View
{
    /** The column width every row starts with: the screen shared by the name and the visible columns. */
    private static int defaultColumnWidth = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FinancialItem data;
    private String[] columnKeys = new String[0];
    private boolean[] financeColor;
    private boolean[] addPercent;
    private boolean[] format;
    private DecimalFormat decimalFormat;
    private int columnWidth;

    public FinanceTextViewV2(Context context)
    {
        super(context);
        columnWidth = defaultColumnWidth;
    }

    public FinanceTextViewV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        columnWidth = defaultColumnWidth;
    }

    /** The page's screen: the name column and visibleColumns data columns share its width. */
    public static void initScreenSize(Context context, float screenWidth, float screenHeight, int visibleColumns)
    {
        defaultColumnWidth = (int) (screenWidth / (visibleColumns + 1));
    }

    public void setData(FinancialItem item)
    {
        this.data = item;
        invalidate();
    }

    public void setColumnKey(String[] keys)
    {
        this.columnKeys = keys == null ? new String[0] : keys;
        invalidate();
    }

    public void setColumnWidth(int width)
    {
        this.columnWidth = width;
        invalidate();
    }

    public void setColumnFinanceColor(boolean[] flags)
    {
        this.financeColor = flags;
    }

    public void setColumnAddPercent(boolean[] flags)
    {
        this.addPercent = flags;
    }

    public void setColumnFormat(boolean[] flags, DecimalFormat format)
    {
        this.format = flags;
        this.decimalFormat = format;
    }

    /** The cell of the item for a key "a".."r"; null when the key names no cell. */
    static String cellOf(FinancialItem item, String key)
    {
        if (item == null || key == null)
            return null;
        try
        {
            Object value = FinancialItem.class.getField(key).get(item);
            return value == null ? null : String.valueOf(value);
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }

    private static boolean flag(boolean[] flags, int i)
    {
        return flags != null && i < flags.length && flags[i];
    }

    /** The text of column i and its colour. */
    String textOf(int i)
    {
        String raw = cellOf(data, columnKeys[i]);
        if (raw == null || raw.trim().isEmpty())
            return "--";
        String text = raw.trim();
        if (flag(format, i) && decimalFormat != null)
        {
            try
            {
                text = decimalFormat.format(Double.parseDouble(text.replace(",", "")));
            }
            catch (NumberFormatException e)
            {
                // not a number: shown as sent
            }
        }
        if (flag(addPercent, i))
            text = text + "%";
        return text;
    }

    int colorOf(int i)
    {
        if (!flag(financeColor, i))
            return Color.WHITE;
        String raw = cellOf(data, columnKeys[i]);
        try
        {
            double v = Double.parseDouble(raw.replace(",", "").trim());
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
        if (data == null || columnWidth <= 0)
            return;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(getHeight() * 0.4f);
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < columnKeys.length; i++)
        {
            paint.setColor(colorOf(i));
            canvas.drawText(textOf(i), (i + 1) * columnWidth - 8, baseline, paint);
        }
    }
}
