/*
 * Draws a strip of seven period cells, each with a period label above a rounded value block whose
 * fill and text follow a 0 to 4 trend value, and lets the user pick one period. init restores the
 * display mode (periodIndex) and the selected data index (frequency) from the preference store.
 * onDraw sizes the cells from the view width, then calls drawBars and drawLabels, which walk the
 * same left-to-right layout. A single tap selects a cell, saves it and reports it through
 * TrendFrequencyInterface, while tapping the already selected last cell opens a popup that
 * switches between the two cell sets. setSmallTrendData supplies the values and requests a redraw.
 */
package com.drateto.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SmallTrendData;
import com.drateto.function.DrawableIds;
import com.drateto.variable.utility.DisplayUtil;

/**
 * The only constructor takes an AttributeSet, as used for layout inflation, and all setup happens
 * in init.
 */
public class DiagramTrendTitle extends View {
    
    private GestureDetector gestureDetector;
    private SmallTrendData trendData;
    private Paint backgroundPaint;
    private Paint highlightPaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private int viewWidth;
    private int viewHeight;
    private int itemWidth;
    private float labelTextSize = 7;
    private float valueTextSize = 8;
    private int itemCount = 7;
    /**
     * Cell names used only when there is no data; row periodIndex gives the seven names of that
     * mode, in the same order as periodIndexes.
     */
    private String[][] periodNames = {{"1分", "3分", "5分", "15分", "30分", "60分", "日"},
        { "5分", "15分", "30分", "60分", "日","周","月"}};
    /**
     * Maps cell position to data index per mode: mode 0 covers indexes 0 to 6 and mode 1 covers 2
     * to 8, so one index can sit at different positions, e.g. index 6 is the last cell in mode 0
     * and the fifth in mode 1.
     */
    private int[][] periodIndexes = {{0, 1, 2, 3, 4, 5, 6}, { 2, 3,4, 5, 6,7,8}};
    /**
     * Row of periodIndexes and periodNames in use, 0 or 1; the popup also shows this row as
     * selected.
     */
    private int periodIndex = 0;
    int defaultShowMode = 0;
    /**
     * True while the mode popup is open; drawDropdownArrow uses it to choose the up arrow, and the
     * popup's dismiss listener clears it.
     */
    boolean popupShowing = false;

    /**
     * Gap unit in pixels, replaced in init by 2dp; each cell has one gap unit of inset on each
     * side of its value block.
     */
    private int itemPadding = 2;
    private boolean placeholderMode = false;

    public interface OnDoubleClickListener {
         void onDoubleClick();
    }
    private OnDoubleClickListener doubleClickListener;
    /**
     * Data index used when none is stored; in mode 0 this is the last cell.
     */
    int defaultFrequency = 6;
    com.drateto.finance.sqlite.util.PreferenceStore preferenceStore;
    /**
     * Selected data index, a value from periodIndexes rather than a cell position; each cell
     * compares its own index with it to decide the highlight.
     */
    int frequency;
    TrendFrequencyInterface frequencyListener;
    // 最後一次繪製的數值區塊
    RectF valueRect;
    /**
     * Shared by drawCenteredText and drawDropdownArrow, which overwrite it on every call instead
     * of allocating a Rect per draw.
     */
    private final Rect textBounds = new Rect();
    private ListPopupWindow periodPopup;


    public interface TrendFrequencyInterface {
        public void onFrequencyChanged(int frequency);
    }

    public DiagramTrendTitle(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    private void drawBackground(Canvas canvas) {
        backgroundPaint.reset();
        backgroundPaint.setColor(0xFF000000);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
    }

    private void drawBars(Canvas canvas, SmallTrendData data) {

        // Vertical layout example: with a height of 60, the bar runs from 10 to 50 and barHeight
        // is 40.
        int barTop = viewHeight * 1 / 6;
        int barBottom = viewHeight * 5 / 6;
        int barHeight = barBottom - barTop;
        // Splits the bar into a label band from barTop to bottom and a value block from bottom to
        // itemHeightMax; with a height of 60 that is 10 to 26 (40 * 0.42 = 16.8, truncated to 16)
        // and 26 to 46.
        int bottom = barTop + (int) (barHeight * 0.42);
        int itemHeightMax = barBottom - itemPadding;
        // Cells start two gap units in, and each step adds itemWidth plus two gaps, matching the
        // width formula in onDraw.
        int currentLeft = itemPadding * 2;
        backgroundPaint.reset();
        // Without values, every block gets the same fill, but the highlight still marks the
        // selected cell, so the saved choice is visible before data arrives.
        if (data == null || data.intervalValue == null) {
            // 無資訊,繪製預設顏色
            backgroundPaint.setColor(0xFF111416);
            // 計算Title顯示的範圍
            for (int i=0;i<itemCount;i++) {
                if (frequency == periodIndexes[periodIndex][i]) {
                    RectF barRect = new RectF(currentLeft, barTop, currentLeft + itemWidth, barBottom);
                    // The highlight spans the full bar height and is drawn before the block, so
                    // the narrower value block and the labels sit on top of it.
                    canvas.drawRoundRect(barRect, 8, 8, highlightPaint);
                }
                valueRect = new RectF(currentLeft + itemPadding,
                        bottom,
                        currentLeft + itemWidth - itemPadding,
                        itemHeightMax);
                canvas.drawRoundRect(valueRect, 8, 8, backgroundPaint);
                currentLeft += itemWidth + itemPadding * 2;
            }
            return;
        }
        // 計算Title顯示的範圍
        for (int index : periodIndexes[periodIndex]) {
            if (frequency == index) {
                RectF barRect = new RectF(currentLeft, barTop, currentLeft + itemWidth, barBottom);
                canvas.drawRoundRect(barRect, 8, 8, highlightPaint);
            }
            // A data index past the end of intervalValue draws no block for that cell.
            if (data.intervalValue.length <= index) {
                continue;
            }
            // Values 0 to 4 each get their own fill; any other value uses the same fill as the
            // no-data case.
            if (data.intervalValue[index] == 0) {
                backgroundPaint.setColor(0xFF005000);
            } else if (data.intervalValue[index] == 1) {
                backgroundPaint.setColor(0xFF003B00);
            } else if (data.intervalValue[index] == 2) {
                backgroundPaint.setColor(0xFF272C2F);
            } else if (data.intervalValue[index] == 3) {
                backgroundPaint.setColor(0xFF570000);
            } else if (data.intervalValue[index] == 4) {
                backgroundPaint.setColor(0xFFAF0000);
            } else {
                backgroundPaint.setColor(0xFF111416);
            }
            valueRect = new RectF(currentLeft + itemPadding,
                    bottom,
                    currentLeft + itemWidth - itemPadding,
                    itemHeightMax);
            canvas.drawRoundRect(valueRect, 8, 8, backgroundPaint);
            currentLeft += itemWidth + itemPadding * 2;
        }

    }
    
    /**
     * Uses the same geometry as drawBars, so each label is centred in the band above its block and
     * each value text in the block. The paints are reset and resized on every call because onDraw
     * recomputes both text sizes from the current view size.
     */
    private void drawLabels(Canvas canvas, SmallTrendData data) {

        int barTop = viewHeight * 1 / 6;
        int barBottom = viewHeight * 5 / 6;
        int barHeight = barBottom - barTop;
        int itemHeight = barTop + (int) (barHeight * 0.42);
        int itemHeightMax = barBottom - itemPadding;
        int currentLeft = itemPadding * 2;
        labelPaint.reset();
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xFFA3AEB2);
        valuePaint.reset();
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(0xFFE1E1E1);
        // Also requires intervalName, unlike drawBars; in this case the names come from
        // periodNames and every value shows a dash.
        if (data == null || data.intervalName == null || data.intervalValue == null) {
            backgroundPaint.setColor(0xFF272C2F);
            valuePaint.setColor(0xFFF2F2F2);

            for (int i=0;i<itemCount;i++) {
                // The selected cell's label uses a brighter color than the others.
                if (periodIndexes[periodIndex][i] == frequency) {
                    labelPaint.setColor(0xFFFFFFFF);
                    drawCenteredText(canvas, labelPaint,
                            periodNames[periodIndex][i],
                            currentLeft + itemWidth / 2,
                            (barTop + itemHeight) / 2);
                    drawCenteredText(canvas, valuePaint,
                            "-",
                            currentLeft + itemWidth / 2,
                            (itemHeight + itemHeightMax) / 2);
                } else {
                    labelPaint.setColor(0xFFf2f2f2);
                    drawCenteredText(canvas, labelPaint,
                            periodNames[periodIndex][i],
                            currentLeft + itemWidth / 2,
                            (barTop + itemHeight) / 2);
                    drawCenteredText(canvas, valuePaint,
                            "-",
                            currentLeft + itemWidth / 2,
                            (itemHeight + itemHeightMax) / 2);
                }
                currentLeft += itemWidth + itemPadding * 2;
            }
            return;
        }
        // 計算Title顯示的範圍
        for (int index : periodIndexes[periodIndex]) {
            // 跳過超出資料長度的週期
            if (data.intervalName.length <= index || data.intervalValue.length <= index) {
                continue;
            }

            if (frequency == index) {
                labelPaint.setColor(0xFFFFFFFF);
                drawCenteredText(canvas, labelPaint,
                        data.intervalName[index],
                        currentLeft + itemWidth / 2,
                        (barTop + itemHeight) / 2);
                // Only the last cell of the current mode gets the arrow, marking it as the cell
                // whose second tap opens the mode popup.
                if (index == periodIndexes[periodIndex][periodIndexes[periodIndex].length - 1]) {
                    drawDropdownArrow(canvas, labelPaint,
                            data.intervalName[index],
                            currentLeft + itemWidth / 2,
                            (barTop + itemHeight) / 2);
                }
            } else {
                labelPaint.setColor(0xFFA3AEB2);
                drawCenteredText(canvas, labelPaint,
                        data.intervalName[index],
                        currentLeft + itemWidth / 2,
                        (barTop + itemHeight) / 2);
                if (index == periodIndexes[periodIndex][periodIndexes[periodIndex].length - 1]) {
                    drawDropdownArrow(canvas, labelPaint,
                            data.intervalName[index],
                            currentLeft + itemWidth / 2,
                            (barTop + itemHeight) / 2);
                }
            }
            // Reset for each cell because the fallback branch below changes the value color.
            valuePaint.setColor(0xFFE1E1E1);
            // The value text follows the same 0 to 4 scale as the block fills in drawBars; other
            // values show a dash.
            if (data.intervalValue[index] == 0) {
                drawCenteredText(canvas, valuePaint,
                        "弱",
                        currentLeft + itemWidth / 2,
                        (itemHeight + itemHeightMax) / 2);
            } else if (data.intervalValue[index] == 1) {
                drawCenteredText(canvas, valuePaint,
                        "微弱",
                        currentLeft + itemWidth / 2,
                        (itemHeight + itemHeightMax) / 2);
            } else if (data.intervalValue[index] == 2) {
                drawCenteredText(canvas, valuePaint,
                        "中性",
                        currentLeft + itemWidth / 2,
                        (itemHeight + itemHeightMax) / 2);
            } else if (data.intervalValue[index] == 3) {
                drawCenteredText(canvas, valuePaint,
                        "微強",
                        currentLeft + itemWidth / 2,
                        (itemHeight + itemHeightMax) / 2);
            } else if (data.intervalValue[index] == 4) {
                drawCenteredText(canvas, valuePaint,
                        "強",
                        currentLeft + itemWidth / 2,
                        (itemHeight + itemHeightMax) / 2);
            } else {
                valuePaint.setColor(0xFFf2f2f2);
                drawCenteredText(canvas, valuePaint,
                        "-",
                        currentLeft + itemWidth / 2,
                        (itemHeight + itemHeightMax) / 2);
            }
            currentLeft += itemWidth + itemPadding * 2;
        }
    }

    private void drawPlaceholder(Canvas canvas) {
    }

    /**
     * periodIndex and frequency are restored before any drawing, so the first onDraw already
     * highlights the saved cell.
     */
    private void init() {
        backgroundPaint = new Paint();
        highlightPaint = new Paint();
        highlightPaint.setColor(0xFF0C8BCF);
        labelPaint = new Paint();
        valuePaint = new Paint();
        labelPaint.setTextSize(labelTextSize);
        valuePaint.setTextSize(valueTextSize);
        // Converts 2dp to pixels, e.g. 4 px at a density of 2.
        itemPadding = DisplayUtil.dpToPx(getContext(), 2);
        preferenceStore = new com.drateto.finance.sqlite.util.PreferenceStore(getContext());
        preferenceStore.open();
        periodIndex = preferenceStore.getInt(SharePreferenceKey.NEW_TREND_SHOWMODE, defaultShowMode);
        frequency = preferenceStore.getInt(SharePreferenceKey.NEW_TREND_FREQUENCY, defaultFrequency);
        if(frequencyListener != null ) {
            frequencyListener.onFrequencyChanged(periodIndexes[periodIndex][frequency]);
        }
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        // Every touch is passed to the gesture detector and consumed, so taps and double taps are
        // decided there rather than by View click handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        periodPopup = new ListPopupWindow(getContext());
        // The popup is 60% of the screen wide and shifted right by 40% minus 10 px; on a 1080 px
        // screen that gives a width of 648 and an offset of 422, which puts it near the right edge
        // where the arrow cell is.
        periodPopup.setWidth(DisplayUtil.getScreenWidth(getContext()) * 6 / 10);
        periodPopup.setModal(true);
        periodPopup.setAnchorView(this);
        periodPopup.setHorizontalOffset(DisplayUtil.getScreenWidth(getContext()) * 4 / 10 - 10);
        periodPopup.setAdapter(new PeriodListAdapter());
        // Any dismissal, whether from a row click or an outside touch, resets popupShowing and
        // redraws, so the arrow points down again.
        periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                popupShowing = false;
                invalidate();
            }
        });
    }

    /**
     * Turns gestures into actions: a double tap goes to the OnDoubleClickListener, and a confirmed
     * single tap selects a cell.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 點到哪一個
            int x = (int) e.getX();
            // Maps the tap to a cell by splitting the full width into equal parts, e.g. x = 650 on
            // a 720 px view gives 650 / 720 * 7 = 6.32, so cell 6.
            int index = (int) ((float) x / viewWidth * periodIndexes[periodIndex].length);
            // A tap on the last cell while it is already selected opens the mode popup instead of
            // changing the selection.
            if(frequency == periodIndexes[periodIndex][index]
                    && frequency == periodIndexes[periodIndex][periodIndexes[periodIndex].length -1]) {
                popupShowing = true;
                periodPopup.show();
                invalidate();
                return true;
            }

            // Any other tap, including one on the current selection, stores that cell's data
            // index, saves it and reports it to the listener.
            frequency = periodIndexes[periodIndex][index];
            invalidate();

            if(preferenceStore == null) {
                preferenceStore = new com.drateto.finance.sqlite.util.PreferenceStore(getContext());
                preferenceStore.open();
            }
            preferenceStore.putInt(SharePreferenceKey.NEW_TREND_FREQUENCY, frequency);
            if(frequencyListener != null) {
                frequencyListener.onFrequencyChanged(frequency);
            }

            return true;
        }
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Subtracts the centre of the text bounds so the glyph box, not the baseline origin, is
     * centred on (x, y); exactCenterY is negative for text above the baseline, so the baseline
     * moves down.
     */
    public void drawCenteredText(Canvas canvas, Paint paint, String text, float x, float y) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, x - textBounds.exactCenterX(), y - textBounds.exactCenterY(), paint);
    }

    /**
     * Draws the popup arrow just right of a label centred at (x, y), pointing up while the popup
     * is open.
     */
    public void drawDropdownArrow(Canvas canvas, Paint paint, String text, float x, float y) {
        Resources resource = getResources();
        Drawable d;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if(popupShowing) {
             d = resource.getDrawable(DrawableIds.bk_icon_arrow_up_hollow_12_n);
        }else {
             d = resource.getDrawable(DrawableIds.bk_icon_arrow_down_hollow_12_n);
        }
        // The arrow size scales with the view, e.g. 720 / 32 = 22 px square, spanning y - 11 to y
        // + 11.
        int dropdownArrow = viewWidth / 32;
        if (d != null) {
            // The left edge is 2dp past x + exactCenterX, which for text whose bounds start near
            // its origin is about the right end of the centred label.
            d.setBounds((int)(x + textBounds.exactCenterX() + DisplayUtil.dpToPx(getContext(), 2)),
                    (int)(y - dropdownArrow / 2),
                    (int)(x + textBounds.exactCenterX() + dropdownArrow + DisplayUtil.dpToPx(getContext(), 2)),
                    (int)(y + dropdownArrow / 2));
            d.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundPaint.reset();

        // Size is read on every draw, so itemWidth and the text sizes always match the current
        // size.
        viewWidth = getWidth();
        viewHeight = getHeight();

        drawBackground(canvas);
        if (placeholderMode) {
            drawPlaceholder(canvas);
        } else {
            // Same condition as the null check in drawLabels, so the bars and the labels fall back
            // to the empty layout together.
            if (trendData == null || trendData.intervalValue == null || trendData.intervalName == null) {
                int filledPeriodNameLength = itemCount;
                int n = filledPeriodNameLength * 2;
                // Leaves one gap unit on each side of every cell plus two at the start, e.g. (720
                // - 4 * 14 - 8) / 7 = 656 / 7 = 93 px with a 720 px width and 4 px gaps.
                itemWidth = (int) ((viewWidth - itemPadding * n - itemPadding * 2) / filledPeriodNameLength);
                // The text scales with the cell but is capped by the height, e.g. the label size
                // is min(93 * 0.25, 60 * 0.2) = 12 and the value size is min(32.55, 10.8) = 10.8.
                labelTextSize = Math.min(itemWidth * 0.25f, viewHeight * 0.2f);
                valueTextSize = Math.min(itemWidth * 0.35f, viewHeight * 0.18f);

                drawBars(canvas, null);
                drawLabels(canvas, null);
            } else {
                // Both modes have seven entries, so this matches itemCount and the two branches
                // give the same cell width.
                int filledPeriodNameLength = periodIndexes[periodIndex].length;
                int n = filledPeriodNameLength * 2;
                itemWidth = (int) ((viewWidth - itemPadding * n - itemPadding * 2) / filledPeriodNameLength);
                labelTextSize = Math.min(itemWidth * 0.25f, viewHeight * 0.2f);
                valueTextSize = Math.min(itemWidth * 0.35f, viewHeight * 0.18f);

                drawBars(canvas, trendData);
                drawLabels(canvas, trendData);
            }
        }
    }
    
    public void setOnDoubleClick(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }
    
    /**
     * A null argument clears the data without a redraw, so the empty layout appears at the next
     * draw.
     */
    public void setSmallTrendData(SmallTrendData stData) {
        trendData = stData;
        if (trendData == null) {
            return;
        }
        // 頻率超出資料長度時重設為第一格
        if (trendData.intervalValue != null) {
            // When the stored frequency is past the end of the new data, it is reset to the first
            // position of the current mode. The reset is reported but not written to preferenceStore.
            if (frequency >= trendData.intervalValue.length) {
                frequency = periodIndexes[periodIndex][0];
                if (frequencyListener != null) {
                    frequencyListener.onFrequencyChanged(frequency);
                }
            }
        }
        // Any exception from invalidate is printed instead of reaching the caller.
        try {
            invalidate();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setItem(STKItem item) {
    }

    public void setTrendFrequencyInterface(TrendFrequencyInterface f) {
        frequencyListener = f;
    }

    /**
     * Backs the mode popup with one row per mode, where the row position equals the periodIndex it
     * selects.
     */
    private class PeriodListAdapter extends BaseAdapter {
        /**
         * Each row lists the periods of one mode, matching the order of periodNames.
         */
        String[] periodLabels = new String[] {"1、3、5、15、30、60、日", "5、15、30、60、日、週、月"};
        @Override
        public int getCount() {
            return periodLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return periodLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            // Rows are built once as fixed-height centred TextViews and then reused through
            // convertView.
            if (convertView == null) {
                convertView = tv = new TextView(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(getContext(), 44)));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 15));
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (TextView) convertView;
            }
            DisplayUtil.fitText(tv, periodLabels[position], DisplayUtil.getScreenWidth(getContext()) / 2, DisplayUtil.dpToPx(getContext(), 15));
            // The row of the current mode is highlighted, as in the strip.
            if (position == periodIndex) {
                convertView.setBackgroundColor(0xFF0C8BCE);
                tv.setTextColor(0xFFF2F2F2);
            } else {
                convertView.setBackgroundColor(0xFF2D3236);
                tv.setTextColor(0xFFA3AEB2);
            }
            // The listener is set again on every bind because it captures this row's position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing another mode selects its last cell, e.g. mode 1 sets frequency to
                    // 8, and saves both keys so init restores the same pair; the redraw comes from
                    // the dismiss listener.
                    if(periodIndex != position)
                    {
                        periodIndex = position;
                        frequency = periodIndexes[periodIndex][periodIndexes[periodIndex].length - 1];

                        if (preferenceStore == null) {
                            preferenceStore = new com.drateto.finance.sqlite.util.PreferenceStore(getContext());
                            preferenceStore.open();
                        }
                        preferenceStore.putInt(SharePreferenceKey.NEW_TREND_FREQUENCY, frequency);
                        preferenceStore.putInt(SharePreferenceKey.NEW_TREND_SHOWMODE, periodIndex);
                        if (frequencyListener != null) {
                            frequencyListener.onFrequencyChanged(frequency);
                        }
                        periodPopup.dismiss();
                    }
                    else
                    {
                        // Choosing the current mode only closes the popup and keeps the selection.
                        periodPopup.dismiss();
                    }
                }
            });
            return convertView;
        }
    }
}
