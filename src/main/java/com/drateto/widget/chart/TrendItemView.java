/*
 * Draws one trend-grid cell from a JSON object and turns a tap near its bottom into a rank-click
 * callback. setData, setType and setIndex each store a value and request a redraw, and onDraw
 * reads all three, so the cell stays an empty box until data is set and type is 0 or more. Touches
 * are handed to a GestureDetector built in the constructor, which claims a gesture only while a
 * listener is set.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

/**
 * One cell of the chip trend grid (day, week or month list: type 0, 1, 2; -1 an empty cell): the
 * investor group's name ("a"), its strength ("b", red up, green down) and its rank ("c"), which
 * the user taps to open the ranking. In the day list, index is the shown day's place in the day
 * list; a day that is not listed (-1) is drawn faded.
 */
public class TrendItemView extends View
{
    public interface OnRankClickListener
    {
        void onRankClick();
    }

    private static final int CELL_COLOR = 0xFF1A2125;
    private static final int RANK_COLOR = 0xFF00B4FF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created in the two-argument constructor; the one-argument constructor delegates to it, so
     * the detector is set on every instance.
     */
    private final GestureDetector detector;
    private JSONObject data;
    private int type = -1;
    private int index = -1;
    private OnRankClickListener rankClickListener;

    public TrendItemView(Context context)
    {
        this(context, null);
    }

    public TrendItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            // A GestureDetector reports onSingleTapUp only if onDown claimed the gesture, so
            // returning false without a listener lets the touch fall through to View's own
            // handling.
            @Override
            public boolean onDown(MotionEvent e)
            {
                return rankClickListener != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Only taps in the lowest 30% of the cell count, where the rank text sits at 0.85
                // of the height; e.g. with a height of 100 a tap at y 69 is ignored and one at y
                // 80 fires. A tap on a cell without data does nothing.
                if (rankClickListener == null || data == null || e.getY() < getHeight() * 0.7f)
                    return false;
                rankClickListener.onRankClick();
                return true;
            }
        });
    }

    public void setData(JSONObject data)
    {
        this.data = data;
        invalidate();
    }

    public void setType(int type)
    {
        this.type = type;
        invalidate();
    }

    public void setIndex(int index)
    {
        this.index = index;
        invalidate();
    }

    public void setOnRankClickListener(OnRankClickListener listener)
    {
        this.rankClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector sees the event first; when it does not consume it, View's default touch
        // handling runs.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(CELL_COLOR);
        canvas.drawRect(0, 0, w, h, paint);
        if (data == null || type < 0)
            return;
        // Only the day list (type 0) fades unlisted days: index -1 gives half alpha 0x80, and
        // every other case, including any index in the week or month lists, draws fully opaque.
        int alpha = type == 0 && index < 0 ? 0x80 : 0xFF;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // setColor also replaces the paint's alpha, so the fade is reapplied after each colour
        // change below.
        paint.setAlpha(alpha);
        paint.setTextSize(h * 0.14f);
        canvas.drawText(data.optString("a", ""), w / 2f, h * 0.25f, paint);
        String strength = data.optString("b", "--");
        paint.setColor(StrengthItemView.colorOf(strength));
        paint.setAlpha(alpha);
        paint.setTextSize(h * 0.2f);
        canvas.drawText(strength, w / 2f, h * 0.55f, paint);
        String rank = data.optString("c", "");
        if (!rank.isEmpty())
        {
            paint.setColor(RANK_COLOR);
            paint.setAlpha(alpha);
            paint.setTextSize(h * 0.13f);
            // The paint is shared by every text in onDraw, so the underline is switched off again
            // to keep the next frame's name and strength plain.
            paint.setUnderlineText(true);
            canvas.drawText("#" + rank, w / 2f, h * 0.85f, paint);
            paint.setUnderlineText(false);
        }
    }
}
