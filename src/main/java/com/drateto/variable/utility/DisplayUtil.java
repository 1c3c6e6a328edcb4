package com.drateto.variable.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drateto.variable.utility.SkinColorUtility;

import skin.theme.color.data.constants.ThemeColors;

/**
 * Screen sizes and unit conversion for the hand-built layouts, and text that must fit a width.
 * dp/sp sizes convert by the display density; "scaled"/"ratio" sizes also follow the screen
 * width, against a design width of 360 dp, so a layout keeps its proportions on every screen.
 * The text setters put text on a view at the given pixel size and shrink the size (never below
 * half) until the text fits the given width; a colour argument sets the text colour too.
 */
public final class DisplayUtil
{
    /** Design width, in dp, that scaled sizes are given against. */
    private static final float DESIGN_WIDTH_DP = 360f;
    /** Width/height argument meaning "wrap content" in createTextView. */
    private static final int WRAP = -999;

    private DisplayUtil()
    {
    }

    // ---- screen ----

    private static DisplayMetrics metrics(Context context)
    {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context)
    {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return metrics(context).heightPixels;
    }

    /** The full display height, system bars included. */
    public static int getRealScreenHeight(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return getScreenHeight(context);
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        return real.heightPixels;
    }

    public static int getStatusBarHeight(Context context)
    {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context)
    {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name)
    {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static float getDensity(Context context)
    {
        return metrics(context).density;
    }

    /** Screen width against the design width (1 on a 360 dp wide screen). */
    public static float getScaleX(Context context)
    {
        DisplayMetrics m = metrics(context);
        return m.widthPixels / (DESIGN_WIDTH_DP * m.density);
    }

    /** Screen height against the design height (640 dp). */
    public static float getScaleY(Context context)
    {
        DisplayMetrics m = metrics(context);
        return m.heightPixels / (DESIGN_WIDTH_DP * 16f / 9f * m.density);
    }

    // ---- conversions ----

    private static float dpPx(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    private static float spPx(Context context, float sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    private static float ratioPx(Context context, float dp)
    {
        return dpPx(context, dp) * getScaleX(context);
    }

    private static int round(float px)
    {
        return Math.round(px);
    }
    // dp to pixels
    public static int dpToPx(Context context, int size)
    {
        return round(dpPx(context, size));
    }

    public static int dpToPx(Context context, float size)
    {
        return round(dpPx(context, size));
    }

    // dp to pixels, unrounded
    public static float dpToPxFloat(Context context, int size)
    {
        return dpPx(context, size);
    }

    public static float dpToPxFloat(Context context, float size)
    {
        return dpPx(context, size);
    }

    // sp (follows the font scale) to pixels
    public static int getTextSizePx(Context context, int size)
    {
        return round(spPx(context, size));
    }

    public static int getTextSizePx(Context context, float size)
    {
        return round(spPx(context, size));
    }

    // sp to pixels, unrounded
    public static float getSpSizeF(Context context, int size)
    {
        return spPx(context, size);
    }

    public static float getSpSizeF(Context context, float size)
    {
        return spPx(context, size);
    }

    // dp to pixels, scaled with the screen width
    public static int scaleSize(Context context, int size)
    {
        return round(ratioPx(context, size));
    }

    public static int scaleSize(Context context, float size)
    {
        return round(ratioPx(context, size));
    }

    // size in dp to pixels; scaled = true also follows the screen width
    public static int scaleByDensity(Context context, int size, boolean scaled)
    {
        return round(scaled ? ratioPx(context, size) : dpPx(context, size));
    }

    public static int scaleByDensity(Context context, float size, boolean scaled)
    {
        return round(scaled ? ratioPx(context, size) : dpPx(context, size));
    }

    /**
     * A size for a screen of the given pixel size: the design size times the ratio of the screen's
     * short side (byWidth) or long side to the design screen.
     */
    public static int scaleSize(float screenWidth, float screenHeight, int size, boolean byWidth)
    {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float side = byWidth ? Math.min(screenWidth, screenHeight) : Math.max(screenWidth, screenHeight);
        float design = (byWidth ? DESIGN_WIDTH_DP : DESIGN_WIDTH_DP * 16f / 9f) * density;
        return Math.round(size * density * side / design);
    }

    // ---- text measuring ----

    private static Paint paint(float textSizePx)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        return paint;
    }

    public static int getTextWidth(String text, float textSizePx)
    {
        return (int) Math.ceil(getTextWidthFloat(text, textSizePx));
    }

    public static float getTextWidthFloat(String text, float textSizePx)
    {
        return text == null ? 0 : paint(textSizePx).measureText(text);
    }

    /** The largest size, at most textSizePx and at least half of it, at which text fits width. */
    public static float getFitTextSize(TextView view, String text, int width, float textSizePx)
    {
        return fitSize(view != null ? view.getPaint() : null, text, width, textSizePx);
    }

    private static float fitSize(Paint base, CharSequence text, int width, float textSizePx)
    {
        if (text == null || width <= 0)
            return textSizePx;
        Paint paint = base != null ? new Paint(base) : paint(textSizePx);
        String s = text.toString();
        float size = textSizePx;
        float min = textSizePx / 2f;
        paint.setTextSize(size);
        while (size > min && paint.measureText(s) > width)
        {
            size -= 0.5f;
            paint.setTextSize(size);
        }
        return size;
    }

    /** The menu item text colour of the current skin. */
    public static int getItemTextColor(Context context)
    {
        return SkinColorUtility.getSkinColor(ThemeColors.menuItemText);
    }

    // ---- text that fits a width ----

    private static void fit(TextView view, CharSequence text, int width, float textSizePx, Integer color)
    {
        if (view == null)
            return;
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize(view.getPaint(), text, width, textSizePx));
        if (color != null)
            view.setTextColor(color);
    }
    public static void fitText(TextView view, CharSequence text, int width, int textSizePx)
    {
        fit(view, text, width, textSizePx, null);
    }

    public static void fitText(TextView view, CharSequence text, int width, float textSizePx)
    {
        fit(view, text, width, textSizePx, null);
    }

    public static void setFitText(TextView view, CharSequence text, int width, int textSizePx, int color)
    {
        fit(view, text, width, textSizePx, color);
    }

    public static void setFitText(TextView view, CharSequence text, int width, float textSizePx, int color)
    {
        fit(view, text, width, textSizePx, color);
    }

    /** As setFitText, for a width worked out as a fraction of the screen. */
    public static void setFittedText(TextView view, CharSequence text, double width, int textSizePx, int color)
    {
        setFitText(view, text, (int) width, textSizePx, color);
    }

    /** halfHeight: the half of a card the text's line sits in; the size shrinks only to keep the line within it. */
    public static void setTextInHalfWidth(TextView view, CharSequence text, int halfHeight, int textSizePx, int color)
    {
        fit(view, text, 0, Math.min(textSizePx, halfHeight), color);
    }

    /** halfHeight: the half of a card the text's line sits in; the size shrinks only to keep the line within it. */
    public static void setTextInHalfWidth(TextView view, CharSequence text, int halfHeight, float textSizePx, int color)
    {
        fit(view, text, 0, Math.min(textSizePx, halfHeight), color);
    }

    /** Like setFitText, but fits the height: the size shrinks until one line fits height. */
    public static void fitTextToHeight(TextView view, CharSequence text, int height, float textSizePx, int color)
    {
        float size = textSizePx;
        Paint.FontMetrics fm = paint(size).getFontMetrics();
        while (size > textSizePx / 2f && fm.descent - fm.ascent > height)
        {
            size -= 0.5f;
            fm = paint(size).getFontMetrics();
        }
        fit(view, text, Integer.MAX_VALUE, size, color);
    }

    /** Puts text as the hint, at a size that fits width. */
    public static void setHintText(TextView view, CharSequence text, int width, float textSizePx)
    {
        view.setHint(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize(view.getPaint(), text, width, textSizePx));
    }

    // ---- text views built in code ----

    /**
     * A text view of textSizeDp (dp), in color, with gravity; width -999 wraps the text, any other
     * width is pixels and the text is fitted to it.
     */
    public static TextView createTextView(Context context, String text, int textSizeDp, int color, int width, int gravity)
    {
        return createTextView(context, text, textSizeDp, false, 1, color, true, width, gravity);
    }

    public static TextView createTextView(Context context, String text, int textSizeDp, boolean bold, int color, boolean multiLine, int width, int gravity)
    {
        return createTextView(context, text, textSizeDp, bold, multiLine ? 2 : 1, color, multiLine, width, gravity);
    }

    /** maxLines > 1 or multiLine lets the text wrap; otherwise it stays on one line. */
    public static TextView createTextView(Context context, String text, int textSizeDp, boolean bold, int maxLines, int color, boolean multiLine, int width, int gravity)
    {
        TextView view = new TextView(context);
        boolean single = maxLines <= 1 && !multiLine;
        view.setSingleLine(single);
        if (!single)
            view.setMaxLines(Math.max(maxLines, 2));
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setGravity(gravity == 0 ? Gravity.CENTER_VERTICAL : gravity);
        view.setTextColor(color);
        float size = dpPx(context, textSizeDp);
        if (width == WRAP)
        {
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            fit(view, text, width, size, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
