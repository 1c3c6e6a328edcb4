package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.function.R;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The data columns of a stock row in a watchlist: each column shows the stock's field for its
 * key (as DratetoTextView does), columnWidth pixels wide, coloured against yesterday's close; the
 * columns scroll by whole pages (setPageIndex). A changed cell flashes for the animation time
 * (startColumnAnimation); while the list refreshes (setUsingSpecialMode(true)) no cell flashes.
 */
public class FinanceTextView extends View
{
    private static final int FLASH_COLOR = 0x60FFFFFF;

    /** The list's font size scaled to the screen (initSize); 0 before: sized by the row height. */
    private static float textSize;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flashPaint = new Paint();
    private final Map<String, Long> flashUntil = new HashMap<String, Long>();
    private String[] columnKeys = new String[0];
    private String[] stkCodes;
    private STKItem stkItem;
    private int columnWidth = 120;
    private int pageIndex;
    private long totalAnimationTime = 1000;
    private boolean specialMode;
    private int animationLineHeight;
    private boolean viewPagerMode;
    private boolean oddLotList;

    public FinanceTextView(Context context)
    {
        super(context);
    }

    public FinanceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The page's screen: the cells' font is the list font size scaled to it. */
    public static void initSize(Context context, float screenWidth, float density)
    {
        textSize = DisplayUtil.scaleSize(screenWidth, DisplayUtil.getScreenHeight(context), context.getResources().getInteger(R.integer.list_font_size), true);
    }

    public static void init(Context context, float screenWidth, float density)
    {
        initSize(context, screenWidth, density);
    }

    public void setColumnKey(String[] keys)
    {
        this.columnKeys = keys == null ? new String[0] : keys;
        invalidate();
    }

    public void setColumnWidth(int width)
    {
        this.columnWidth = Math.max(1, width);
        invalidate();
    }

    /** Which page of columns is shown; a page is as many columns as fit the view's width. */
    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = Math.max(0, pageIndex);
        invalidate();
    }

    /** The codes of the list's stocks (a flash is only shown for a stock of this list). */
    public void setStkCode(String[] codes)
    {
        this.stkCodes = codes;
    }

    public void setStkItem(STKItem item)
    {
        this.stkItem = item;
        invalidate();
    }

    public void setTotalAnimationTime(long milliseconds)
    {
        this.totalAnimationTime = milliseconds;
    }

    /** The flash is a line this many pixels high under the cell; 0 flashes the whole cell. */
    public void setAnimationLineHeight(int height)
    {
        this.animationLineHeight = height;
    }

    /** In a ViewPager each page holds its own view: the columns are drawn from the first, unpaged. */
    public void setIsViewPagerMode(boolean viewPagerMode)
    {
        this.viewPagerMode = viewPagerMode;
        invalidate();
    }

    /** An odd-lot list shows the stock's intraday odd-lot field for a key where it has one. */
    public void setOddlotlist(boolean oddLotList)
    {
        this.oddLotList = oddLotList;
        invalidate();
    }

    /** Same as startColumnAnimation: the column of that stock changed. */
    public void markUpdated(String code, String columnKey)
    {
        startColumnAnimation(code, columnKey);
    }

    private String keyOf(String key)
    {
        if (oddLotList && stkItem != null && !key.startsWith("ODD_")
                && DratetoTextView.field(stkItem, "ODD_INTRA_" + DratetoTextView.fieldKey(key)) != null)
        {
            return "ODD_INTRA_" + DratetoTextView.fieldKey(key);
        }
        return key;
    }

    public void setUsingSpecialMode(boolean refreshing)
    {
        this.specialMode = refreshing;
    }

    /** Flashes the column's cell when the row shows that stock. */
    public void startColumnAnimation(String code, String columnKey)
    {
        if (specialMode || stkItem == null || code == null || !code.equals(stkItem.code) || !listed(code))
        {
            return;
        }
        flashUntil.put(columnKey, SystemClock.uptimeMillis() + totalAnimationTime);
        invalidate();
    }

    private boolean listed(String code)
    {
        if (stkCodes == null)
        {
            return true;
        }
        for (String c : stkCodes)
        {
            if (code.equals(c))
            {
                return true;
            }
        }
        return false;
    }

    private int columnsPerPage()
    {
        return Math.max(1, getWidth() / columnWidth);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (stkItem == null)
        {
            return;
        }
        int perPage = columnsPerPage();
        int first = viewPagerMode ? 0 : pageIndex * perPage;
        long now = SystemClock.uptimeMillis();
        boolean flashing = false;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(textSize > 0 ? textSize : getHeight() * 0.4f);
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = first; i < columnKeys.length && i < first + perPage; i++)
        {
            float left = (i - first) * columnWidth;
            Long until = flashUntil.get(columnKeys[i]);
            if (until != null && until > now)
            {
                flashPaint.setColor(FLASH_COLOR);
                canvas.drawRect(left, animationLineHeight > 0 ? getHeight() - animationLineHeight : 0, left + columnWidth, getHeight(), flashPaint);
                flashing = true;
            }
            String key = keyOf(columnKeys[i]);
            int trend = DratetoTextView.trendOf(stkItem, key);
            paint.setColor(trend > 0 ? DratetoTextView.UP_COLOR : trend < 0 ? DratetoTextView.DOWN_COLOR : 0xFFFFFFFF);
            canvas.drawText(DratetoTextView.valueOf(stkItem, key), left + columnWidth - 4, baseline, paint);
        }
        if (flashing)
        {
            postInvalidateDelayed(50);
        }
    }
}
