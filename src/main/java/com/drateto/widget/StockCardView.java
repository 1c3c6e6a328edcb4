/*
 * Lays out the items left to right, each in a slot cardWidth pixels wide, with a frame, the name
 * and the deal price. Touches go to a GestureDetector. A single tap maps its x to a card index,
 * stores it in selected, redraws and tells the listener. selected is the state shared by the tap
 * handler and onDraw, which frames that card in SELECTED_FRAME.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.variable.object.STKItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of stock cards side by side, cardWidth pixels each: the stock's name on top and its deal
 * price below in the colour of its move. A tap on a card selects it (drawn framed) and tells the
 * listener its position.
 */
public class StockCardView extends View
{
    public interface OnSelectListener
    {
        void onSelect(int position);
    }

    private static final int SELECTED_FRAME = 0xFF00B4FF;
    private static final int DIVIDER = 0xFF2A3035;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private List<STKItem> items = new ArrayList<STKItem>();
    private float textSizeName;
    private float textSizePrice;
    /**
     * Never below 1, because the tap handler divides by it.
     */
    private int cardWidth = 1;
    /**
     * -1 means no card is framed as selected.
     */
    private int selected = -1;
    private OnSelectListener listener;

    public StockCardView(Context context)
    {
        this(context, null);
    }

    public StockCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down event keeps the detector receiving the gesture, so it can
                // report onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // For example, cardWidth 200 and x 450 give card 2. A tap past the last card falls
                // outside the list and is ignored.
                int position = (int) (e.getX() / cardWidth);
                if (position < 0 || position >= items.size())
                    return false;
                selected = position;
                invalidate();
                if (listener != null)
                    listener.onSelect(position);
                return true;
            }
        });
    }

    public void setStkItem(List<STKItem> items)
    {
        // The list is held as given, so the items it contains at draw time are the ones drawn.
        // null becomes an empty list.
        this.items = items == null ? new ArrayList<STKItem>() : items;
        invalidate();
    }

    public void setTextSizeName(float px)
    {
        this.textSizeName = px;
    }

    public void setTextSizePrice(float px)
    {
        this.textSizePrice = px;
    }

    public void setCardWidth(int width)
    {
        // For example, 0 or a negative width becomes 1.
        this.cardWidth = Math.max(1, width);
    }

    public void setOnSelectListener(OnSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Events the detector does not consume fall through to the normal View handling.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < items.size(); i++)
        {
            STKItem item = items.get(i);
            float left = i * cardWidth;
            float center = left + cardWidth / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(i == selected ? SELECTED_FRAME : DIVIDER);
            // The frame is inset one pixel inside the card's own slot, so neighbouring frames do
            // not overlap.
            canvas.drawRect(left + 1, 1, left + cardWidth - 1, h - 1, paint);
            // A null entry gets only its frame.
            if (item == null)
                continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // Sizes of 0 fall back to the height. With h = 100 the name is 30 px on baseline 45,
            // and the price is 35 px.
            paint.setTextSize(textSizeName > 0 ? textSizeName : h * 0.3f);
            canvas.drawText(item.name == null ? "" : item.name, center, h * 0.45f, paint);
            int trend = DratetoTextView.trendOf(item, "DEAL");
            // A flat or untraded price is white.
            paint.setColor(trend > 0 ? DratetoTextView.UP_COLOR : trend < 0 ? DratetoTextView.DOWN_COLOR : Color.WHITE);
            paint.setTextSize(textSizePrice > 0 ? textSizePrice : h * 0.35f);
            // Subtracting the negative ascent hangs the price's top from mid-height, just below
            // the name.
            canvas.drawText(DratetoTextView.valueOf(item, "DEAL"), center, h * 0.5f - paint.ascent(), paint);
        }
    }
}
