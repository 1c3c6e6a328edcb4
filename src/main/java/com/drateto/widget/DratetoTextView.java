package com.drateto.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.drateto.variable.object.STKItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

/**
 * A text view that shows one field of a stock (setStkItemKey, then setSTKItem): the key names the
 * STKItem field in capitals with underscores (DEAL, UPDN_PRICE, ODD_INTRA_DEAL ...); layout
 * variants of a key (PRICELINE_DEAL, DEAL_MINUTE, DEAL_LAND_GRID, UPDN_PRICE_LAND,
 * SIMPLE_PRICE_TEXT) show the same field, and X_AND_Y or X_PRICE_RANGE show two fields. Prices
 * are red above yesterday's close and green below it, changes by their sign or flag; the key TEXT (or no
 * key) keeps the text the caller sets. A label ("價:") can stand before the value.
 */
public class DratetoTextView extends TextView
{
    public static final int UP_COLOR = 0xFFFF3B3B;
    public static final int DOWN_COLOR = 0xFF14B814;

    private STKItem stkItem;
    private String stkItemKey;
    private String label = "";
    private boolean showLabel;
    private boolean topQuoteFrame;
    private boolean showLeftRightRect;
    private boolean fixedColor;
    private ColorStateList baseColors;
    private final Paint rectPaint = new Paint();

    public DratetoTextView(Context context)
    {
        super(context);
    }

    public DratetoTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DratetoTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A bound view (key and stock) keeps showing its stock's value: the quote table clears each
     * cell before a push and leaves the bound ones to show the pushed value again.
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if ((text == null || text.length() == 0) && stkItem != null && stkItemKey != null && !"TEXT".equals(stkItemKey))
        {
            refresh();
            return;
        }
        super.setText(text, type);
    }

    public void setStkItemKey(String key)
    {
        this.stkItemKey = key;
        refresh();
    }

    public String getStkItemKey()
    {
        return stkItemKey;
    }

    /** The key; group names the list (for example "Portfolio") the view stands in. */
    public void initStkItemKey(String key, String group)
    {
        setStkItemKey(key);
    }

    public void setSTKItem(STKItem item)
    {
        this.stkItem = item;
        refresh();
    }

    /** A label before the value; gravity 3 (left) puts it at the start, show false hides it. */
    public void setLabel(String label, int gravity, boolean show)
    {
        this.label = label == null ? "" : label;
        this.showLabel = show;
        refresh();
    }

    /** The same margin (pixels) left and right of the text. */
    public void setTextMargin(int margin)
    {
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    /** An int size is in pixels (DisplayUtil's dpToPx/getTextSizePx), as setPaintTextSize. */
    public void setTextSize(int pixels)
    {
        setPaintTextSize(pixels);
    }

    /** The text size in pixels. */
    public void setPaintTextSize(float pixels)
    {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    /** In the quote frame at the top of the stock detail, changes carry an up or down arrow. */
    public void setIsStockDetailTopQuoteFrame(boolean topQuoteFrame)
    {
        this.topQuoteFrame = topQuoteFrame;
        refresh();
    }

    /** Draws a frame in the text colour around the value. */
    public void setIsShowLeftRightRect(boolean show)
    {
        this.showLeftRightRect = show;
        invalidate();
    }

    /** A colour of the caller's; fixed true keeps it over the up/down colouring. */
    public void applyTextColor(int color, boolean fixed)
    {
        this.fixedColor = fixed;
        this.baseColors = null;
        setTextColor(color);
    }

    public void setItemTextColor(int color, boolean fixed)
    {
        applyTextColor(color, fixed);
    }

    private void refresh()
    {
        if (stkItem == null || stkItemKey == null || "TEXT".equals(stkItemKey))
        {
            if (stkItem == null && stkItemKey != null && !"TEXT".equals(stkItemKey))
            {
                setText(showLabel ? label : "");
            }
            return;
        }
        String value = valueOf(stkItem, stkItemKey);
        int trend = trendOf(stkItem, stkItemKey);
        if (topQuoteFrame && trend != 0 && isChangeKey(stkItemKey))
        {
            value = (trend > 0 ? "▲" : "▼") + value;
        }
        super.setText(showLabel ? label + value : value, BufferType.NORMAL); // TextView's own: an empty value would come back here
        if (!fixedColor && trend != 0)
        {
            if (baseColors == null)
            {
                baseColors = getTextColors();
            }
            setTextColor(trend > 0 ? UP_COLOR : DOWN_COLOR);
        }
        else if (!fixedColor && baseColors != null)
        {
            setTextColor(baseColors);
        }
    }

    /** The field a key names: layout variants reduced to the field, two-field keys joined. */
    static String fieldKey(String key)
    {
        String k = key;
        if (k.startsWith("PRICELINE_"))
        {
            k = k.substring("PRICELINE_".length());
        }
        if ("SIMPLE_PRICE_TEXT".equals(k))
        {
            return "DEAL";
        }
        for (String suffix : new String[] { "_LAND_GRID", "_LAND", "_MINUTE" })
        {
            if (k.endsWith(suffix))
            {
                k = k.substring(0, k.length() - suffix.length());
            }
        }
        return k;
    }

    static String valueOf(STKItem item, String key)
    {
        String k = fieldKey(key);
        int and = k.indexOf("_AND_");
        if (and > 0)
        {
            String prefix = k.startsWith("ODD_TRY_") ? "ODD_TRY_" : k.startsWith("ODD_INTRA_") ? "ODD_INTRA_" : "";
            String second = k.substring(and + 5);
            return join(field(item, k.substring(0, and)), field(item, second.startsWith(prefix) ? second : prefix + second));
        }
        if (k.endsWith("_UPDN_PRICE_RANGE"))
        {
            String prefix = k.substring(0, k.length() - "UPDN_PRICE_RANGE".length());
            return join(field(item, prefix + "UPDN_PRICE"), field(item, prefix + "RANGE"));
        }
        String value = field(item, k);
        return value == null ? "--" : value;
    }

    private static String join(String change, String range)
    {
        if (change == null && range == null)
        {
            return "--";
        }
        return (change == null ? "--" : change) + " (" + (range == null ? "--" : range) + ")";
    }

    /** Keys whose value the quote parser keeps under another STKItem name (RDXParser 0110, 0111, 0114, 0115, 0116, 0124, 0127). */
    private static final Map<String, String> FIELD_NAMES = new HashMap<>();
    static
    {
        FIELD_NAMES.put("BUY", "cBuy");
        FIELD_NAMES.put("SELL", "cSell");
        FIELD_NAMES.put("STARTDAY", "allVolumeSingle");
        FIELD_NAMES.put("INSIDE", "insideVolume");
        FIELD_NAMES.put("OUTSIDE", "outsideVolume");
        FIELD_NAMES.put("ADV_PRICE", "advDeal");
        FIELD_NAMES.put("BS_DIFFERENCE", "futureDV");
    }

    /** The STKItem field whose name is the key without underscores, in any case. */
    static String field(STKItem item, String key)
    {
        String name = (FIELD_NAMES.containsKey(key) ? FIELD_NAMES.get(key) : key).replace("_", "").toLowerCase(Locale.US);
        for (Field f : STKItem.class.getFields())
        {
            if (f.getName().toLowerCase(Locale.US).equals(name))
            {
                try
                {
                    Object v = f.get(item);
                    return v == null ? null : String.valueOf(v);
                }
                catch (IllegalAccessException e)
                {
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean isChangeKey(String key)
    {
        String k = fieldKey(key);
        return k.contains("UPDN") || k.endsWith("RANGE");
    }

    /** 1 up, -1 down, 0 flat or not a price: changes by sign, prices against yesterday's close. */
    static int trendOf(STKItem item, String key)
    {
        String k = fieldKey(key);
        String raw;
        double base = 0;
        if (isChangeKey(key))
        {
            raw = field(item, k.contains("_AND_") ? k.substring(0, k.indexOf("_AND_"))
                    : k.endsWith("_UPDN_PRICE_RANGE") ? k.substring(0, k.length() - "_RANGE".length()) : k);
        }
        else if (k.matches("(ODD_INTRA_|ODD_TRY_)?(DEAL|OPEN|HI|LOW|BUY|SELL)"))
        {
            raw = field(item, k);
            try
            {
                base = Double.parseDouble(item.yClose);
            }
            catch (RuntimeException e)
            {
                return 0;
            }
        }
        else
        {
            return 0;
        }
        try
        {
            double v = Double.parseDouble(raw.replace("+", "").replace("%", "").trim());
            // a change may come unsigned (the quote's 0112): its up/down flag (- or / down) gives the direction
            String flag = isChangeKey(key) ? field(item, k.replaceFirst("(UPDN_PRICE|RANGE).*", "UPDN_FLAG")) : null;
            if ("-".equals(flag) || "/".equals(flag)) v = -Math.abs(v);
            return v > base ? 1 : v < base ? -1 : 0;
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (showLeftRightRect)
        {
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(getCurrentTextColor());
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, rectPaint);
        }
    }
}
