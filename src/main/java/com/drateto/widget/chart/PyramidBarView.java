/*
 * Draws one row of a two-sided pyramid table: index picks the row from the pyramid's list and also
 * alternates the row's shading. The row is split at 40% and 60% of the width, with a centre band
 * holding the level text. A bar growing left from the 40% line scales the holder count against
 * maxHoldPeople, and a bar growing right from the 60% line scales the hold ratio. Changes in
 * holders and ratio are drawn near the outer edges with a coloured trend icon. setPyramidData and
 * setIndex only store state, while onDraw recomputes sizes and margins on every pass.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralPyramidItem;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralPyramidObject;
import com.drateto.widget.TrendIcons;
import com.drateto.variable.utility.DisplayUtil;

public class PyramidBarView extends View {
    /**
     * Reused for the centre band and both bars; its colour is set before each drawRect.
     */
    private Paint barPaint = null;
    /**
     * Shared by every text call. The text helpers shrink its size in place, so onDraw resets it
     * before each half of the row.
     */
    private Paint textPaint = null;
    private Context context;
    private SpCMCentralPyramidObject pyramid;
    private int index;
    /**
     * Width of the trend icon and half its height. Set to 8dp in onDraw before any trend text is
     * drawn.
     */
    private float iconSize;

    private float horizontalMargin;
    private float verticalMargin;

    /**
     * Scratch rectangle reused by both text helpers; its contents hold only right after
     * getTextBounds.
     */
    final private Rect textBounds = new Rect();
    /**
     * Cached at the start of onDraw. The text helpers fit against viewWidth, so they rely on
     * onDraw having set it.
     */
    private int viewWidth;
    private int viewHeight;

    public PyramidBarView(Context context, int index) {
        super(context);
        this.context = context;
        this.index = index;
        initPaints();
    }

    private void initPaints() {

        setLayerType(View.LAYER_TYPE_SOFTWARE,
                null);

        int MASK_SIZE = 2;
        BlurMaskFilter BLUR_MASK =
                new BlurMaskFilter(MASK_SIZE, BlurMaskFilter.Blur.INNER);

        barPaint = new Paint();
        barPaint.setColor(0xffffffff);

        textPaint = new Paint();
        textPaint.setColor(0xffffffff);

        float size = DisplayUtil.dpToPx(context, 11);

        textPaint.setTextSize(size);
    }

    /**
     * Shrinks the paint's text size one pixel at a time until the text fits in 90% of viewWidth.
     * It then draws the text vertically centred on y by subtracting exactCenterY. The reduced size
     * stays on the paint for later calls. Null text draws nothing, and empty text has zero width
     * so it draws at the current size.
     */
    public void drawFittedText(Canvas canvas, Paint paint, String text, float x, float y) {

        if (text == null) {
            return;
        }

        paint.getTextBounds(text, 0, text.length(), textBounds);
        while (textBounds.width() > viewWidth * 0.9) {
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        canvas.drawText(text, x, y - textBounds.exactCenterY(), paint);
    }

    /**
     * Draws a change value with a trend icon: trend 1 selects the red icon, 0 yellow and -1 green,
     * while any other value gets no icon. The text is fitted to 90% of viewWidth as in
     * drawFittedText. A paint aligned CENTER draws nothing.
     */
    public void drawTrendText(Canvas canvas, Paint paint, String text, float x, float y, int trend) {

        if (text == null) {
            return;
        }

        float margin = DisplayUtil.dpToPx(context, 1);

        paint.getTextBounds(text, 0, text.length(), textBounds);
        while (textBounds.width() > viewWidth * 0.9) {
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }

        // Left aligned: the icon occupies x to x+iconSize, and the text starts after it plus a 1dp
        // gap. Empty or "-" text draws only "-" at that offset.
        if (paint.getTextAlign() == Paint.Align.LEFT) {
            if (text.length() > 0 && !text.equals("-")) {
                canvas.drawText(text, x + iconSize + margin, y - textBounds.exactCenterY(), paint);
                Drawable icon = null;

                if (trend == 1) {// up
                    icon = getResources().getDrawable(TrendIcons.bk_icon_trend_red);
                } else if (trend == 0) {
                    icon = getResources().getDrawable(TrendIcons.bk_icon_trend_yellow);
                } else if (trend == -1) {
                    icon = getResources().getDrawable(TrendIcons.bk_icon_trend_green);
                }

                if (icon != null) {

                    // The icon box is iconSize wide and 2·iconSize tall, centred vertically on y.
                    icon.setBounds((int) x, (int) (y - iconSize), (int) (x + iconSize), (int) (y + iconSize));
                    icon.draw(canvas);
                }

            } else {
                canvas.drawText("-", x + iconSize + margin, y - textBounds.exactCenterY(), paint);
            }
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            if (text.length() > 0 && !text.equals("-")) {
                canvas.drawText(text, x, y - textBounds.exactCenterY(), paint);

                Drawable icon = null;

                if (trend == 1) {// up
                    icon = getResources().getDrawable(TrendIcons.bk_icon_trend_red);
                } else if (trend == 0) {
                    icon = getResources().getDrawable(TrendIcons.bk_icon_trend_yellow);
                } else if (trend == -1) {
                    icon = getResources().getDrawable(TrendIcons.bk_icon_trend_green);
                }

                if (icon != null) {

                    // Right aligned: the text ends at x, so the icon sits left of the measured
                    // text width plus the gap. With x 500, text width 60, iconSize 16 and margin
                    // 2, the icon spans 422 to 438.
                    icon.setBounds((int) (x - textBounds.width() - iconSize - margin), (int) (y - iconSize), (int) (x - textBounds.width() - margin), (int) (y + iconSize));
                    icon.draw(canvas);
                }
            } else {
                // The dash is drawn with the right-aligned paint at x+iconSize+margin, so it ends
                // at that point.
                canvas.drawText("-", x + iconSize + margin, y - textBounds.exactCenterY(), paint);
            }
        }
    }

    /**
     * Stores the data and the row index without requesting a redraw.
     */
    public void setPyramidData(SpCMCentralPyramidObject pyramid, int index) {
        this.pyramid = pyramid;
        this.index = index;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // horizontalMargin is 1.85% of the width and verticalMargin is 8.3% of the height. A
        // 1000×120 view gets 18.5 and about 9.96.
        viewWidth = getWidth();
        viewHeight = getHeight();
        horizontalMargin = 0.0185f * viewWidth;
        verticalMargin = 0.083f * viewHeight;

        iconSize = DisplayUtil.dpToPx(context, 8);

        // Even and odd rows get different background and centre-band colours.
        if (index % 2 == 0) {
            canvas.drawColor(0xff131515);
        } else {
            canvas.drawColor(0xff090a0b);
        }

        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setStyle(Paint.Style.FILL);

        if (index % 2 == 0) {
            barPaint.setColor(0xff2c3235);
        } else {
            barPaint.setColor(0xff363e42);
        }

        RectF colorBar = new RectF((getWidth()) * 0.4f, 0, (getWidth()) * 0.6f, getHeight());
        canvas.drawRect(colorBar, barPaint);


        // Only the background and the band are drawn when there is no data or when index lies past
        // the end of the list.
        if (pyramid != null && pyramid.list != null && pyramid.list.length > index) {

            SpCMCentralPyramidItem item = pyramid.list[index];

            Float holdPeople = Float.parseFloat(item.holders);
            // Left bar: its right edge sits one margin inside the 40% line, and its length is the
            // holder ratio times the width left after two margins. With width 1000 and ratio 0.5,
            // gRight is 381.5, gLeftWidth is 363, and the bar starts at 200.
            float holdPeopleRatio = holdPeople / pyramid.maxHoldPeople;
            float gLeftWidth = (viewWidth * 0.4f - horizontalMargin * 2);
            float gRight = (getWidth()) * 0.4f - horizontalMargin;

            RectF streakBar = new RectF(gRight - holdPeopleRatio * gLeftWidth, verticalMargin, gRight, getHeight() - verticalMargin);
            barPaint.setColor(0xff004a6b);
            canvas.drawRect(streakBar, barPaint);

            Float holdRatio = Float.parseFloat(item.holdRatio);

            float holdRatioRatio;

            // If the largest ratio is below 50%, bars scale so the largest fills 80% of the right
            // width (max 20 with value 10 gives 0.4). Otherwise the value is taken as a share of
            // 100 (30 gives 0.3).
            if (pyramid.maxHoldRatio.floatValue() / 100 < 0.5f) {
                holdRatioRatio = holdRatio.floatValue() / pyramid.maxHoldRatio.floatValue() * 0.8f;
            } else {
                holdRatioRatio = holdRatio.floatValue() / 100;
            }

            float gLeft = (getWidth()) * 0.6f + horizontalMargin;
            float gRightWidth = viewWidth * 0.4f - horizontalMargin * 2;

            streakBar = new RectF(gLeft, verticalMargin, gLeft + holdRatioRatio * gRightWidth, getHeight() - verticalMargin);
            barPaint.setColor(0xff004a6b);
            canvas.drawRect(streakBar, barPaint);

            // reset clears the size and alignment left by the previous pass's fitting before any
            // text is drawn.
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xffe1e1e1);

            textPaint.setTextAlign(Paint.Align.CENTER);
            float size = DisplayUtil.dpToPx(context, 11);

            textPaint.setTextSize(size);
            drawFittedText(canvas, textPaint, item.level, viewWidth * 0.5f, viewHeight * 0.5f);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            // The holder count is right aligned two margins inside the 40% line.
            drawFittedText(canvas, textPaint, item.holders + "人", (getWidth()) * 0.4f - horizontalMargin * 2, viewHeight * 0.5f);

            if (item.holdersChange != null) {
                textPaint.setTextAlign(Paint.Align.LEFT);

                // A change that fails to parse leaves changed at 0, and nothing is drawn for it.
                int changed = 0;

                try {
                    changed = Integer.parseInt(item.holdersChange);
                } catch (Exception e) {

                }

                String changePeople = item.holdersChange + "人";

                // The icon colour carries the direction, so "-12" is drawn as "12人" with a green
                // icon.
                if (changePeople.startsWith("-") && !item.holdersChange.equals("-") && !item.holdersChange.equals("--")) {
                    changePeople = changePeople.substring(1);
                }

                // 特別處理「-、--」diff
                if (changed > 0) {
                    // The change is drawn at whatever text size the holder-count fitting left on
                    // textPaint.
                    drawTrendText(canvas, textPaint, changePeople, horizontalMargin , viewHeight * 0.5f, 1);
                } else if (changed < 0) {
                    drawTrendText(canvas, textPaint, changePeople, horizontalMargin , viewHeight * 0.5f, -1);
                }
            }

            textPaint.setColor(0xffe1e1e1);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Resetting to 11dp keeps any shrinking on the left half from carrying into the right
            // half.
            size = DisplayUtil.dpToPx(context, 11);
            textPaint.setTextSize(size);
            drawFittedText(canvas, textPaint, item.holdRatio + "%", (getWidth()) * 0.6f + horizontalMargin * 2, viewHeight * 0.5f);

            if (item.holdRatioChange != null) {

                textPaint.setTextAlign(Paint.Align.RIGHT);

                // Parsed like the holder change but as a float: "0.5" gets an up icon, and "-0.5"
                // gets a down icon with "0.5%" shown.
                float increase = 0;

                try {
                    increase = Float.parseFloat(item.holdRatioChange);
                } catch (Exception e) {

                }

                String increasePerc = item.holdRatioChange + "%";

                if (increasePerc.startsWith("-") && !item.holdRatioChange.equals("-") && !item.holdRatioChange.equals("--")) {
                    increasePerc = increasePerc.substring(1);
                }

                // 特別處理「-、--」diff
                if (increase > 0) {
                    // Right aligned two margins from the right edge, with the icon placed to the
                    // left of the text.
                    drawTrendText(canvas, textPaint, increasePerc,  viewWidth - horizontalMargin * 2, viewHeight * 0.5f, 1);
                } else if (increase < 0) {
                    drawTrendText(canvas, textPaint, increasePerc,  viewWidth - horizontalMargin * 2, viewHeight * 0.5f, -1);
                }
            }
        }
    }

    /**
     * Changes which list entry is drawn and which shading the row uses on the next draw.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
