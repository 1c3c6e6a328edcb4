/*
 * Draws a horizontal timeline of trend-history cells, with index 0 in the rightmost slot and later
 * indices to its left, each cell showing a time or date label and a coloured strength bar. Callers
 * pass in stock and trend data with setItem and setFullTrendData, then setFrequency picks the
 * trendInfo entry and builds displayItems through getDisplayItems; onDraw lays out the cells from
 * the view size and drawItems paints them. When displayItems holds more entries than itemCount,
 * startScroll slides the row left by one cell and trims the array to itemCount. It then runs a
 * fade-in and fade-out that pulses an outline around the bar of item 0. Single taps choose
 * selectedIndex and report it, and double taps go to a separate listener.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.smarttrend.TrendFullItem;
import com.drateto.variable.object.smarttrend.TrendHistoryItem;
import com.drateto.variable.utility.DisplayUtil;

import java.util.Arrays;

public class DiagramTrendTimelineV2 extends View {
    /**
     * Created once by startScroll and reused afterwards, so only the duration passed on the first
     * call takes effect.
     */
    Animation scrollAnimation;
    private TrendFullItem fullData;
    private STKItem stockItem;
    private GestureDetector gestureDetector;
    private FadeAnimation fadeInAnimation, fadeOutAnimation;
    private OnTimelineSelectListener timelineListener;
    private OnDoubleClickListener doubleClickListener;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint timePaint;
    private Paint levelPaint;
    /**
     * Entries currently drawn, index 0 placed rightmost; may hold itemCount + 1 entries while a
     * scroll runs, after which it is trimmed to itemCount.
     */
    private TrendHistoryItem[] displayItems;
    private int cellWidth;
    private int viewWidth;
    private int viewHeight;
    private int chartTop;
    private int chartBottom;
    private int labelTop;
    private int labelBottom;
    private float timeTextSize = 7;
    private float levelTextSize = 8;
    /**
     * Number of visible slots; the cell width, the tap mapping and the trimming after a scroll all
     * use it.
     */
    public int itemCount = 5;
    private int itemGap = 4;
    private int marginX = 2;
    private int strokeWidthPx = 1;
    /**
     * Pixels the whole row is shifted left during ScrollAnimation, from 0 up to one cell step
     * (cellWidth + 2 * itemGap).
     */
    private int scrollOffset = 0;
    private boolean useFallbackDraw = false;
    /**
     * Index into displayItems; 0 is the rightmost cell and higher values lie further left.
     */
    int selectedIndex = 0;
    /**
     * Index into fullData.trendInfo; values below 6 label cells with updateTime, others with
     * updateDate.
     */
    int frequency = 0;
    /**
     * True while no scroll is running; ScrollAnimation ignores its frames while this is true, so
     * the start listener must clear it first.
     */
    boolean readyToScroll = true;
    long scrollDuration = 300;
    private int fadeInDuration = 600;
    private int fadeOutDuration = 500;
    /**
     * Outline opacity for the bar of item 0, from 0 to 255, written by FadeAnimation frames.
     */
    private int alpha = 0;
    private boolean animating = false;
    //是否動畫被取消
    boolean animationCancelled = false;
    private boolean simpleMode = false;
    private final Rect textBounds = new Rect();
    private int barInset = 3;

    public DiagramTrendTimelineV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawBackground(Canvas canvas) {
        fillPaint.reset();
        fillPaint.setColor(0xFF2C3235);
        fillPaint.setStyle(Paint.Style.FILL);
        // Only the top 94% is filled; the selection triangle reaches below it, down to viewHeight
        // - 1.
        canvas.drawRect(0, 0, viewWidth, (int) (viewHeight * .94f), fillPaint);
    }

    private void drawItems(Canvas canvas, TrendHistoryItem[] trendHistoryItems) {
        // Starts at the last slot and walks left one step (cellWidth + 2 * itemGap) per item, so
        // item 0 is rightmost. With 5 slots and 5 items, item 0 sits in slot 4. With 6 items it
        // sits in slot 5, past the right edge, until scrollOffset reaches one step and it lands in
        // slot 4 while the last item leaves on the left.
        int startX = marginX + itemGap + (cellWidth + itemGap * 2) * ((trendHistoryItems == null ? itemCount : Math.max(itemCount, trendHistoryItems.length)) - 1) - scrollOffset;

        fillPaint.reset();
        strokePaint.reset();
        strokePaint.setStyle(Paint.Style.STROKE);
        timePaint.reset();
        timePaint.setTextSize(timeTextSize);
        timePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        timePaint.setAntiAlias(true);
        timePaint.setColor(0xFFA3AEB2);
        levelPaint.reset();
        levelPaint.setTextSize(levelTextSize);
        levelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        levelPaint.setAntiAlias(true);
        levelPaint.setColor(0xFFF2F2F2);
        // With no data, itemCount placeholder cells marked "-" are drawn.
        if (trendHistoryItems == null || trendHistoryItems.length == 0) {
            fillPaint.setColor(0xFF1A2125);
            for (int i = 0; i < itemCount; i++) {
                canvas.drawRect(startX, chartTop, startX + cellWidth, chartBottom, fillPaint);
                drawFittedText(canvas, timePaint, "-", startX + cellWidth / 2, (chartTop + labelTop) / 2);
                drawFittedText(canvas, levelPaint, "-", startX + cellWidth / 2, (labelTop + labelBottom) / 2f);
                startX -= cellWidth + itemGap * 2;
            }
            return;
        }
        int count = itemCount;
        if (trendHistoryItems.length > itemCount) {
            count = trendHistoryItems.length;
        }
        for (int i = 0; i < trendHistoryItems.length; i++) {
            fillPaint.setColor(0xFF1A2125);
            canvas.drawRect(startX, chartTop, startX + cellWidth, chartBottom, fillPaint);
            // The selected cell is repainted in the highlight colour with a small triangle
            // pointing from the bar bottom toward the view's bottom edge; simple mode shows no
            // selection.
            if (i == selectedIndex && !simpleMode) {
                fillPaint.setColor(0xFF0C8BCF);
                canvas.drawRect(startX, chartTop, startX + cellWidth, chartBottom, fillPaint);

                Path triangle = new Path();
                triangle.moveTo(startX + cellWidth * .42f, labelBottom);
                triangle.lineTo(startX + cellWidth * .58f, labelBottom);
                triangle.lineTo(startX + cellWidth * .5f, viewHeight - 1);
                triangle.lineTo(startX + cellWidth * .42f, labelBottom);
                triangle.close();
                canvas.drawPath(triangle, fillPaint);
            }
            if (i > -1 && i < trendHistoryItems.length) {
                String levelIndicator = "-";
                // lsValue 0 to 4 map to bar colours and labels from weak through neutral to
                // strong; other values keep the neutral colour and the "-" label.
                if (trendHistoryItems[i].lsValue == 0) {
                    fillPaint.setColor(0xFF005900);
                    levelIndicator = "弱";
                } else if (trendHistoryItems[i].lsValue == 1) {
                    fillPaint.setColor(0xFF003B00);
                    levelIndicator = "微弱";
                } else if (trendHistoryItems[i].lsValue == 2) {
                    fillPaint.setColor(0xFF2C3235);
                    levelIndicator = "中性";
                } else if (trendHistoryItems[i].lsValue == 3) {
                    fillPaint.setColor(0xFF570000);
                    levelIndicator = "微強";
                } else if (trendHistoryItems[i].lsValue == 4) {
                    fillPaint.setColor(0xFFAF0000);
                    levelIndicator = "強";
                } else {
                    fillPaint.setColor(0xFF2C3235);
                }

                // A negative lsValue draws no bar and no label, while values of 5 and above draw a
                // neutral bar marked "-".
                if (trendHistoryItems[i].lsValue > -1) {
                    canvas.drawRect(startX + barInset, labelTop, startX + cellWidth - barInset, labelBottom, fillPaint);
                    drawFittedText(canvas, levelPaint, levelIndicator, startX + cellWidth / 2, (labelTop + labelBottom) / 2f);
                }
                if (i == selectedIndex && !simpleMode) {
                    timePaint.setColor(0xFFF2F2F2);
                } else {
                    timePaint.setColor(0xFFA3AEB2);
                }
                // Below frequency 6 the label is the time, and an 8-character value drops its last
                // three characters, so 09:30:00 becomes 09:30. From 6 up the date is used, keeping
                // only its last five characters when it is 10 long.
                if (frequency < 6) {
                    if (trendHistoryItems[i].updateTime.length() == 8) {
                        drawFittedText(canvas, timePaint, trendHistoryItems[i].updateTime.substring(0, trendHistoryItems[i].updateTime.length() - 3), startX + cellWidth / 2, (chartTop + labelTop) / 2);
                    } else {
                        drawFittedText(canvas, timePaint, trendHistoryItems[i].updateTime, startX + cellWidth / 2, (chartTop + labelTop) / 2);
                    }
                } else {
                    if (trendHistoryItems[i].updateDate.length() == 10) {
                        drawFittedText(canvas, timePaint, trendHistoryItems[i].updateDate.substring(5), startX + cellWidth / 2, (chartTop + labelTop) / 2);
                    } else {
                        drawFittedText(canvas, timePaint, trendHistoryItems[i].updateDate, startX + cellWidth / 2, (chartTop + labelTop) / 2);
                    }
                }

                // Only item 0 gets the outline, its opacity taken from alpha so it follows the
                // fade animations.
                if (i == 0 && trendHistoryItems[i].lsValue > -1) {
                    strokePaint.setColor(0xFFE1E1E1);
                    strokePaint.setStrokeWidth(strokeWidthPx);
                    strokePaint.setAlpha(alpha);
                    canvas.drawRect(startX + barInset, labelTop, startX + cellWidth - barInset, labelBottom, strokePaint);
                }
            }
            startX -= cellWidth + itemGap * 2;
        }
    }

    private void drawFallback(Canvas canvas) {

    }

    private void init() {
        fillPaint = new Paint();
        strokePaint = new Paint();
        new Paint();
        timePaint = new Paint();
        levelPaint = new Paint();
        timePaint.setTextSize(timeTextSize);
        levelPaint.setTextSize(levelTextSize);
        // Spacing values are converted from dp to pixels here, replacing the field defaults.
        itemGap = DisplayUtil.dpToPx(getContext(), 3);
        barInset = DisplayUtil.dpToPx(getContext(), 3);
        marginX = DisplayUtil.dpToPx(getContext(), 2);
        strokeWidthPx = DisplayUtil.dpToPx(getContext(), 1.5f);
        gestureDetector = new GestureDetector(getContext(), new TimelineGestureListener());

        // Every touch is fed to the gesture detector and consumed, so taps and double taps reach
        // TimelineGestureListener.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Fade-in runs alpha from 0 to 1 over 600 ms and, unless a scroll has cancelled it, chains
        // the fade-out, giving one pulse of the outline.
        fadeInAnimation = new FadeAnimation(this, fadeInDuration, 0, 1);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animationCancelled) {
                    startAnimation(fadeOutAnimation);
                } else {
                    animating = false;
                }
                invalidate();
            }
        });
        // Fade-out runs from 1 to 0 over 500 ms and clears animating at the end, so playFadeIn can
        // run again.
        fadeOutAnimation = new FadeAnimation(this, fadeOutDuration, 1, 0);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                invalidate();
            }
        });
    }

    /**
     * Returns null unless the stock code matches fullData.code and trendInfo has an entry at
     * frequency with history items.
     */
    public TrendHistoryItem[] getDisplayItems() {
        if (stockItem != null && fullData != null && stockItem.code.equals(fullData.code) && fullData.trendInfo != null && fullData.trendInfo.length > frequency
                && fullData.trendInfo[frequency].trendHistoryItems != null) {
            // A new entry is detected when the previous list had at least two items, the fresh
            // list has at least max(2, itemCount), and the entry at index 1 differs in date or
            // time. The result is then the first itemCount fresh items plus the last previously
            // shown item, itemCount + 1 in all, which setFrequency treats as a reason to scroll.
            // Otherwise the fresh list is returned as is.
            if (displayItems != null && displayItems.length > 1 && fullData.trendInfo[frequency].trendHistoryItems.length >= Math.max(2, itemCount)
                    && (!displayItems[1].updateDate.equals(fullData.trendInfo[frequency].trendHistoryItems[1].updateDate) || !displayItems[1].updateTime.equals(fullData.trendInfo[frequency].trendHistoryItems[1].updateTime))) {
                TrendHistoryItem[] content = new TrendHistoryItem[itemCount + 1];
                for (int i = 0; i < itemCount; i++) {
                    content[i] = fullData.trendInfo[frequency].trendHistoryItems[i];
                }
                content[itemCount] = displayItems[displayItems.length - 1];
                return content;
            }
            return fullData.trendInfo[frequency].trendHistoryItems;
        }

        return null;
    }

    public int getTimelineIndex() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.reset();
        strokePaint.reset();
        // Size is read on each draw, so the layout follows any resize.
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawBackground(canvas);
        if (useFallbackDraw) {
            drawFallback(canvas);
        } else {
            chartTop = (int) (viewHeight * .08f);
            chartBottom = (int) (viewHeight * .86f);
            labelTop = (int) (viewHeight * .5f);
            labelBottom = (int) (viewHeight * .81f);

            // Final geometry, with labelBottom kept barInset pixels above chartBottom. With
            // viewHeight 100 and barInset 6 this gives chartTop 8, chartBottom 86, labelTop 50 and
            // labelBottom 80.
            chartTop = (int) (viewHeight * 0.08f);
            chartBottom = (int) (viewHeight * 0.86f);
            labelTop = (int) (viewHeight * 0.50f);
            labelBottom = chartBottom - barInset;

            TrendHistoryItem[] trendHistoryItems = displayItems;
            if (trendHistoryItems == null) {
                // Width is split into itemCount cells after removing two gaps per cell and both
                // margins. With width 500, itemGap 6 and marginX 4 the gaps total 68 and cellWidth
                // is 86 (432 / 5 in integer division). That gives time text 19.78 and level text
                // 17.2 before fitting.
                int totalItemGap = itemGap * itemCount * 2 + marginX * 2;
                cellWidth = (viewWidth - totalItemGap) / itemCount;
                timeTextSize = cellWidth * .23f;
                levelTextSize = cellWidth * .2f;
                drawItems(canvas, null);
            } else {
                int totalItemGap = itemGap * itemCount * 2 + marginX * 2;
                cellWidth = (viewWidth - totalItemGap) / itemCount;
                timeTextSize = cellWidth * .23f;
                levelTextSize = cellWidth * .2f;
                drawItems(canvas, trendHistoryItems);
            }
        }
    }

    /**
     * Starts one outline pulse only when no fade is running and no scroll has cancelled the fades.
     */
    public void playFadeIn() {
        if (!animating && !animationCancelled) {
            startAnimation(fadeInAnimation);
        }
    }

    public void setFrequency(int frequency) {
        // Switching to another frequency resets the selection and drops displayItems, so
        // getDisplayItems returns the fresh list without merging.
        if (this.frequency != frequency) {
            this.selectedIndex = 0;
            this.displayItems = null;
        }
        this.frequency = frequency;
        if (fullData == null) return;

        // Any exception here, such as one from a null getDisplayItems result, is printed and the
        // view still repaints. A result longer than itemCount starts the scroll unless one is
        // already running.
        try {
            displayItems = getDisplayItems();
            if (displayItems.length > itemCount && readyToScroll) {
                startScroll(this, scrollDuration);
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * Stores the data without rebuilding displayItems; new entries appear after the next
     * setFrequency call, and only null clears what is shown.
     */
    public void setFullTrendData(TrendFullItem items) {
        this.fullData = items;
        if (items == null) {
            displayItems = null;
        }
        invalidate();
    }

    public void setItem(STKItem item) {
        this.stockItem = item;
    }

    public void setOnDoubleClick(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setSimpleMode(boolean on) {
        simpleMode = on;
        invalidate();
    }

    public void setTimelineInterface(OnTimelineSelectListener timelineInterface) {
        this.timelineListener = timelineInterface;
    }

    private class TimelineGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int x = (int) e.getX();
            if (x > marginX && x < viewWidth - marginX) {
                // Maps x linearly across the width between the margins into itemCount equal parts,
                // counted from the right. With width 500 and marginX 2, x = 490 gives 488 / 496 *
                // 5 = 4.92, part 4, index 0, while x = 10 gives part 0, index 4. Gaps are not
                // excluded, so a tap between cells selects a neighbour.
                selectedIndex = itemCount - 1 - (int) (((x - marginX) / (float) (viewWidth - marginX * 2)) * itemCount);
                // The listener is told only outside simple mode, but selectedIndex changes either
                // way.
                if (timelineListener != null && !simpleMode) {
                    timelineListener.onSelect(selectedIndex);
                }
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick();
            }
            return true;
        }
    }

    public interface OnDoubleClickListener {

        public void onDoubleClick();
    }

    public interface OnTimelineSelectListener {
        public void onSelect(int index);
    }

    /**
     * Drives the alpha field rather than the view's own transformation, repainting the view on
     * each frame.
     */
    public class FadeAnimation extends Animation {
        View view;
        float fromAlpha;
        float toAlpha;

        public FadeAnimation(View view, long duration, float fromAlpha, float toAlpha) {
            this.view = view;
            this.fromAlpha = fromAlpha;
            this.toAlpha = toAlpha;
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // While a scroll holds the cancel flag, frames keep alpha at 0 and skip repainting.
            if (animationCancelled) {
                alpha = 0;
                return;
            }
            // Linear interpolation scaled to 0 to 255; halfway through the fade-in, alpha is 127.
            float alpha2 = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;

            alpha = (int) (alpha2 * 255);
            view.invalidate();
        }

    }

    /**
     * Drives scrollOffset rather than transforming the view itself.
     */
    public class ScrollAnimation extends Animation {
        View view;

        public ScrollAnimation(View view, long duration) {
            this.view = view;
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Frames are ignored until the start listener clears readyToScroll.
            if (readyToScroll) {
                return;
            }
            // The offset grows from 0 to one full step; with a step of 98, halfway gives 49
            // pixels.
            scrollOffset = (int) ((cellWidth + itemGap * 2) * interpolatedTime);

            view.invalidate();
        }
    }

    /**
     * Each scroll begins by cancelling fades and zeroing alpha; clearAnimation stops a running
     * fade so the scroll replaces it.
     */
    public void startScroll(final View v, long duration) {
        if (scrollAnimation == null) {
            scrollAnimation = new ScrollAnimation(v, duration);
            scrollAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    scrollOffset = 0;
                    readyToScroll = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    readyToScroll = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the row is trimmed to itemCount entries and the offset is reset
                    // so item 0 lands in the rightmost slot. Then the outline pulse starts.
                    readyToScroll = true;
                    animationCancelled = false;
                    animating = false;
                    scrollOffset = 0;
                    invalidate();
                    if (displayItems != null && displayItems.length > itemCount) {
                        displayItems = Arrays.copyOfRange(displayItems, 0, itemCount);
                    }
                    startAnimation(fadeInAnimation);
                }
            });
        }
        animationCancelled = true;
        alpha = 0;
        v.clearAnimation();
        v.startAnimation(scrollAnimation);
    }

    /**
     * Shrinks the paint's text size one unit at a time until the text is no wider than 15% of the
     * view width, then draws it centred on (x, y) using the measured bounds. With width 400 the
     * limit is 60 pixels. The shrink stays on the paint, so later labels in the same pass start
     * from the smaller size, and drawItems restores the sizes at the start of each pass.
     */
    public void drawFittedText(Canvas canvas, Paint paint, String text, float x, float y) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        while (textBounds.width() > viewWidth * 0.15) {
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        canvas.drawText(text, x - textBounds.exactCenterX(), y - textBounds.exactCenterY(), paint);
    }
}
