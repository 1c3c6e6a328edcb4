package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.utility.PriceFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * One row of a stock's ticks (transaction detail) or one volume cell (minute price list), drawn
 * column by column: the view's width is split evenly between its column keys.
 * <p>
 * A tick row (setTickData) holds its columns as TickData and the parser lay them out: time
 * (HHMMSS), price, the trade's volume, side (1 at the ask, 2 at the bid) and accumulated volume.
 * Each key names its cell: TIME/DATE/TITLE (ODD_DATE_DEAL/ODD_DATE_TRY, the odd-lot lists) the
 * time as HH:MM:SS (drawn at the date text size), DEAL and INDEX_PRICE the price coloured against
 * yesterday's close, BUY / SELL that price when the trade went at the bid / at the ask, VOLUME
 * (ODD_STARTDAY) the volume of this trade (the accumulated volume less the older row's,
 * setLastVolume), CLASSIC_TRANSACTIONDETAIL_ODDLOT_VOLUM the accumulated volume, SPREAD and
 * UPDN_PRICE the change against yesterday's close; any other key shows the row's value at the
 * key's own position. ODDLOT_ in front of a key names the same cell.
 * <p>
 * Without tick data the view draws the text given to setText (the volume cells of the minute
 * price list) in the text colour, placed by the gravity.
 */
public class FinanceTickView extends View
{
    private static final int TIME = 0;
    private static final int DEAL = TickData.TICK_Deal;
    private static final int SIDE = TickData.TICK_Dno;
    private static final int VOLUME = TickData.TICK_Vol;
    /** keys of cells that are no column of the row: the price on one side, the accumulated volume */
    private static final int BUY = -1;
    private static final int SELL = -2;
    private static final int TOTAL = -3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] columnKeys = new String[0];
    private String[] tickData;
    private STKItem stkItem;
    private String text;
    private long lastVolume;
    private float textSize;
    private float dateTextSize;
    private int textColor = Color.WHITE;
    private int gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    private boolean twIndexPoint;
    private boolean newStockDetail;
    private boolean oddLotView;

    public FinanceTickView(Context context)
    {
        super(context);
        init(context);
    }

    public FinanceTickView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        dateTextSize = textSize;
    }

    public void setColumnKey(String key)
    {
        setColumnKey(key == null ? null : new String[] { key });
    }

    public void setColumnKey(String[] keys)
    {
        this.columnKeys = keys == null ? new String[0] : keys;
        invalidate();
    }

    /** The tick row: time, buy, sell, deal, accumulated volume. */
    public void setTickData(String[] tick)
    {
        this.tickData = tick;
        invalidate();
    }

    public void setSTKItem(STKItem item)
    {
        this.stkItem = item;
        invalidate();
    }

    /** The accumulated volume of the older tick: this row's trade is the difference. */
    public void setLastVolume(long volume)
    {
        this.lastVolume = volume;
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color)
    {
        this.textColor = color;
        invalidate();
    }

    /** Size in pixels. */
    public void setTextSize(float px)
    {
        this.textSize = px;
        invalidate();
    }

    public void setTextSize(int px)
    {
        setTextSize((float) px);
    }

    /** Size in pixels of the time column. */
    public void setDateTextSize(float px)
    {
        this.dateTextSize = px;
        invalidate();
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
        invalidate();
    }

    /** A Taiwan index: points with two decimals instead of the stock's tick format. */
    public void setIsTWIndexPoint(boolean indexPoint)
    {
        this.twIndexPoint = indexPoint;
    }

    /** The new stock detail page draws the time column in grey. */
    public void setIsNewStockDetail(boolean newStockDetail)
    {
        this.newStockDetail = newStockDetail;
    }

    /** Odd-lot volumes are shares, shown with thousands separators. */
    public void setIsOddLotView(boolean oddLotView)
    {
        this.oddLotView = oddLotView;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0)
            return;
        if (tickData == null)
        {
            if (text != null)
                drawCell(canvas, text, textColor, textSize, getPaddingLeft(), width);
            return;
        }
        int columns = Math.max(1, columnKeys.length);
        float cellWidth = (float) width / columns;
        for (int i = 0; i < columnKeys.length; i++)
        {
            String key = columnKeys[i] == null ? "" : columnKeys[i].replace("ODDLOT_", "");
            float left = getPaddingLeft() + i * cellWidth;
            int index = indexOf(key, i);
            if (index == TIME)
            {
                String time = valueAt(TIME);
                if (time.matches("\\d{6}"))
                    time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
                drawCell(canvas, time, newStockDetail ? 0xFF9E9E9E : textColor, dateTextSize, left, cellWidth);
            }
            else if (index == TOTAL)
            {
                String total = valueAt(VOLUME);
                try
                {
                    if (oddLotView)
                        total = new DecimalFormat("#,##0").format(new BigDecimal(total.replace("--", "0")));
                }
                catch (NumberFormatException e)
                {
                    // not a plain number: shown as it came
                }
                drawCell(canvas, total, textColor, textSize, left, cellWidth);
            }
            else if (index == VOLUME)
            {
                drawCell(canvas, tickVolume(), textColor, textSize, left, cellWidth);
            }
            else if (key.equals("SPREAD") || key.equals("UPDN_PRICE"))
            {
                BigDecimal change = change();
                String value = change == null ? "--" : (change.signum() > 0 ? "+" : "") + formatPrice(change.toPlainString());
                drawCell(canvas, value, colorOf(change == null ? 0 : change.signum()), textSize, left, cellWidth);
            }
            else if (index == BUY || index == SELL || index == DEAL)
            {
                String raw = index == DEAL || valueAt(SIDE).equals(index == BUY ? "2" : "1") ? valueAt(DEAL) : "--";
                drawCell(canvas, formatPrice(raw), colorOf(compareToClose(raw)), textSize, left, cellWidth);
            }
            else
            {
                drawCell(canvas, valueAt(index), textColor, textSize, left, cellWidth);
            }
        }
    }

    private static int indexOf(String key, int position)
    {
        if (key.equals("TIME") || key.equals("DATE") || key.equals("TITLE") || key.equals("ODD_DATE_DEAL") || key.equals("ODD_DATE_TRY"))
            return TIME;
        if (key.equals("CLASSIC_TRANSACTIONDETAIL_VOLUM")) // CLASSIC_TRANSACTIONDETAIL_ODDLOT_VOLUM, ODDLOT_ taken out
            return TOTAL;
        if (key.equals("BUY"))
            return BUY;
        if (key.equals("SELL"))
            return SELL;
        if (key.equals("DEAL") || key.equals("INDEX_PRICE"))
            return DEAL;
        if (key.equals("VOLUME") || key.equals("SIMPLE_VOLUME") || key.equals("ODD_STARTDAY"))
            return VOLUME;
        return position;
    }

    private String valueAt(int index)
    {
        if (tickData == null || index < 0 || index >= tickData.length || tickData[index] == null)
            return "--";
        return tickData[index];
    }

    private String tickVolume()
    {
        String raw = valueAt(VOLUME);
        try
        {
            long volume = new BigDecimal(raw).longValue() - lastVolume;
            if (volume < 0)
                volume = 0;
            return oddLotView ? new DecimalFormat("#,##0").format(volume) : String.valueOf(volume);
        }
        catch (NumberFormatException e)
        {
            return raw;
        }
    }

    private BigDecimal change()
    {
        if (stkItem == null)
            return null;
        try
        {
            return new BigDecimal(valueAt(DEAL)).subtract(new BigDecimal(stkItem.yClose));
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private int compareToClose(String price)
    {
        if (stkItem == null)
            return 0;
        try
        {
            return new BigDecimal(price).compareTo(new BigDecimal(stkItem.yClose));
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    private int colorOf(int trend)
    {
        return trend > 0 ? DratetoTextView.UP_COLOR : trend < 0 ? DratetoTextView.DOWN_COLOR : textColor;
    }

    private String formatPrice(String raw)
    {
        if (raw == null || raw.equals("--") || raw.equals("-"))
            return "--";
        try
        {
            if (twIndexPoint)
                return new BigDecimal(raw).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            if (stkItem != null)
                return PriceFormatter.formatPrice(getContext(), stkItem, raw);
        }
        catch (RuntimeException e)
        {
            return raw;
        }
        return raw;
    }

    private void drawCell(Canvas canvas, String value, int color, float size, float left, float width)
    {
        paint.setColor(color);
        paint.setTextSize(size);
        float x;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START)
        {
            paint.setTextAlign(Paint.Align.LEFT);
            x = left;
        }
        else if (horizontal == Gravity.CENTER_HORIZONTAL)
        {
            paint.setTextAlign(Paint.Align.CENTER);
            x = left + width / 2;
        }
        else
        {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = left + width;
        }
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(value, x, baseline, paint);
    }
}
