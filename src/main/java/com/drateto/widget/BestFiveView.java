/*
 * The setters only store state and never call invalidate, so callers must trigger a redraw after
 * changing the item or flags. onDraw and tap both use rowHeight(), so a tap maps to the row that
 * was drawn under it. Every touch passes through the GestureDetector, which turns confirmed single
 * taps into buy/sell calls and double taps into onDoubleClick.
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
import com.drateto.variable.utility.PriceFormatter;

/**
 * The five best bids and asks of a product (STKItem.buyPrice5/buyVolume5, sellPrice5/sellVolume5):
 * a header row, then five rows with the bid volume and price on the left half and the ask price
 * and volume on the right, each price coloured against yesterday's close. A tap on a bid row
 * calls onBuyClick, on an ask row onSellClick, with the row index and its price; a double tap
 * calls onDoubleClick. Virtual (trial-match) quotes are marked by a note under the rows; the
 * trade tip line says prices can be tapped to order.
 */
public class BestFiveView extends View {

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    public interface OnBuySellClickListener {
        void onBuyClick(STKItem data, int index, String price);

        void onSellClick(STKItem data, int index, String price);
    }

    /**
     * The row count is fixed. Price or volume arrays shorter than this show "--" in the missing
     * rows.
     */
    private static final int ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private STKItem item;
    private boolean virtual;
    private boolean newStockDetail;
    private boolean oddLotView;
    private boolean showTradeTip;
    /**
     * Pixel defaults used until setTextSize, setTopTextSize, setVirtualTextSize and setTopHeight
     * replace them.
     */
    private float textSize = 30;
    private float topTextSize = 24;
    private float virtualTextSize = 24;
    private int topHeight = 30;
    private OnDoubleClickListener doubleClickListener;
    private OnBuySellClickListener buySellListener;

    public BestFiveView(Context context) {
        this(context, null);
    }

    public BestFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector receive the rest of the
                // gesture; returning false here would mean no tap callbacks ever arrive.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so a
                // double tap never also triggers a buy or sell.
                return tap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener == null) {
                    return false;
                }
                doubleClickListener.onDoubleClick();
                return true;
            }
        });
    }

    public void setItemData(STKItem item) {
        this.item = item;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public void setNewStockDetail(boolean newStockDetail) {
        this.newStockDetail = newStockDetail;
    }

    public void setIsOddLotView(boolean oddLotView) {
        this.oddLotView = oddLotView;
    }

    public void setShowTradeTip(boolean showTradeTip) {
        this.showTradeTip = showTradeTip;
    }

    /** Row text size in pixels. */
    public void setTextSize(int pixels) {
        textSize = pixels;
    }

    public void setTopTextSize(int pixels) {
        topTextSize = pixels;
    }

    public void setVirtualTextSize(int pixels) {
        virtualTextSize = pixels;
    }

    /** Height of the header row in pixels. */
    public void setTopHeight(int pixels) {
        topHeight = pixels;
    }

    public void setOnDoubleClick(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnBuySellClick(OnBuySellClickListener listener) {
        buySellListener = listener;
    }

    private float rowHeight() {
        int notes = (virtual ? 1 : 0) + (showTradeTip ? 1 : 0);
        // Each shown note reserves 1.5 × virtualTextSize at the bottom. For example, height 330,
        // topHeight 30 and both notes at 24 px give (330 − 30 − 72) / 5 = 45.6 px per row.
        return (getHeight() - topHeight - notes * virtualTextSize * 1.5f) / ROWS;
    }

    private boolean tap(float x, float y) {
        // Taps in the header, with no listener, or with no item are left unconsumed.
        if (buySellListener == null || item == null || y < topHeight) {
            return false;
        }
        // With topHeight 30 and rows of 45.6, y = 120 gives 90 / 45.6 = 1.97, which is row 1. Taps
        // in the note area give 5 or more and are rejected.
        int row = (int) ((y - topHeight) / rowHeight());
        if (row >= ROWS) {
            return false;
        }
        // The split at half the width matches the drawing: the bid volume and price fill the first
        // two quarters.
        boolean bid = x < getWidth() / 2f;
        String[] prices = bid ? item.buyPrice5 : item.sellPrice5;
        // The listener may receive a null price (missing array, short array or null entry), where
        // the drawing would show "--".
        String price = prices != null && row < prices.length ? prices[row] : null;
        if (bid) {
            buySellListener.onBuyClick(item, row, price);
        } else {
            buySellListener.onSellClick(item, row, price);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets the event first; the default View handling runs only if it did not
        // consume it.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float quarter = width / 4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(topTextSize);
        paint.setColor(Color.LTGRAY);
        // This centres the header text roughly in the header band: 30 − (30 − 24) / 2 = 27 for the
        // defaults.
        float headerBase = topHeight - (topHeight - topTextSize) / 2f;
        // The odd-lot unit wins over the new-stock case, which shows no unit; otherwise the lot
        // unit is shown.
        String unit = oddLotView ? "(股)" : newStockDetail ? "" : "(張)";
        canvas.drawText("買量" + unit, quarter * 0.5f, headerBase, paint);
        canvas.drawText("買價", quarter * 1.5f, headerBase, paint);
        canvas.drawText("賣價", quarter * 2.5f, headerBase, paint);
        canvas.drawText("賣量" + unit, quarter * 3.5f, headerBase, paint);
        // The header is drawn even when there is no item yet.
        if (item == null) {
            return;
        }
        float row = rowHeight();
        paint.setTextSize(textSize);
        for (int i = 0; i < ROWS; i++) {
            // The baseline sits half a row plus half the text size below the row top. For example,
            // row 0 with rows of 45.6 and text size 30 gives 30 + 37.8 = 67.8.
            float base = topHeight + row * i + (row + textSize) / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawText(at(item.buyVolume5, i), quarter * 0.5f, base, paint);
            canvas.drawText(at(item.sellVolume5, i), quarter * 3.5f, base, paint);
            // Each price is coloured against yesterday's close using the text actually drawn, "--"
            // included.
            paint.setColor(PriceFormatter.getPriceColor(item.yClose, at(item.buyPrice5, i)));
            canvas.drawText(at(item.buyPrice5, i), quarter * 1.5f, base, paint);
            paint.setColor(PriceFormatter.getPriceColor(item.yClose, at(item.sellPrice5, i)));
            canvas.drawText(at(item.sellPrice5, i), quarter * 2.5f, base, paint);
        }
        // The first note sits just below the last row. The second moves down by the same 1.5 ×
        // virtualTextSize that rowHeight reserved for each note.
        float noteBase = topHeight + row * ROWS + virtualTextSize * 1.2f;
        paint.setTextSize(virtualTextSize);
        paint.setColor(Color.YELLOW);
        if (virtual) {
            canvas.drawText("試撮價量", width / 2f, noteBase, paint);
            noteBase += virtualTextSize * 1.5f;
        }
        if (showTradeTip) {
            paint.setColor(Color.LTGRAY);
            canvas.drawText("點選價格即可下單", width / 2f, noteBase, paint);
        }
    }

    private static String at(String[] values, int i) {
        // A null array, an index past its end or a null entry all show as "--".
        return values != null && i < values.length && values[i] != null ? values[i] : "--";
    }
}
