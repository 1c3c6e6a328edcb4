/*
 * Draws a bar chart of out-minus-in volume differences on an Android canvas, with three y-axis
 * scale labels, a time grid and an optional crosshair query line. setInOutVolItem copies the
 * items, turns each into a difference in computeValues and tracks the extremes. onDraw then picks
 * the chart type and tick values from those extremes in computeScale, lays out the plot rectangle
 * from measured text sizes, and passes a shared ChartLayout to the bar and query-line drawers. A
 * touch move stores queryLineX and sets a pending flag; the next onDraw finds the item under the
 * line with findIndex, fires each pending listener callback once and draws the crosshair with a
 * value label.
 */
package com.drateto.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.function.object.InOutVolItem;
import com.drateto.widget.draw.CellRenderer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class InOutVolChart extends View{

    /**
     * The chart's own copy of the data; index i here matches diffList index i, which is how the
     * query line maps a bar back to its item.
     */
    private ArrayList<InOutVolItem> items = new ArrayList<>();

    private String _tag;
    /**
     * Plot area corners, recomputed on every draw: 1 top-left, 2 top-right, 3 bottom-right, 4
     * bottom-left. The plot is inset by the label column on the left, labelWidth on the right and
     * topMargin above and below.
     */
    private Quad plotRect = new Quad();
    /**
     * textWidth is the width of the y-axis label column and textHeight the height of a value
     * label; measureText sets both on each draw.
     */
    private int textWidth = 0, textHeight = 0;
    /**
     * Width of the text "00" at the current size, reserved as the plot's right margin.
     */
    private int labelWidth;

    /**
     * Used both to measure the label column and to draw labels, so the column width follows the
     * text size.
     */
    private float textSize;
    /**
     * Starts at -1, left of the plot, so a shown query line first clamps to the left edge;
     * findIndex then returns -1 and onDraw reports the last item.
     */
    private float queryLineX = -1;
    private float queryLineWidth;
    private ChartLayout layout = new ChartLayout();
    private float queryLineOffset = 0.0f;
    private boolean showQueryLine = false;
    private boolean enTouch = true;
    /**
     * minValue and maxValue track the extreme differences. setInOutVolItem resets both to 0 before
     * scanning, so minValue is never above 0 and maxValue never below 0. computeScale may widen
     * them to a symmetric range.
     */
    private double minValue = 0;
    private double maxValue = 0;

    /**
     * Tick values from bottom to top, written by computeScale; all three zero is treated by onDraw
     * as no data and shown as a single 0 label.
     */
    private double[] scaleValues = new double[3];
    private float frameLineWidth = 0.0f;

    /**
     * Number of minute steps across the plot; every bar and grid position is a multiple of the
     * plot width divided by this count.
     */
    private int totalMinutes;
    private GestureDetector gestureDetector;
    /**
     * fraction switches labels between whole numbers and values with up to three decimals.
     */
    private boolean useFixedWidth = false, fraction = false;
    private float fixedWidth = 0.5f;

    /**
     * Serves as both the top and bottom inset of the plot, and as the layout's top and bottom
     * offsets.
     */
    private int topMargin = 5;
    private QueryLineListener queryLineListener;

    /**
     * Input sets these flags and onDraw consumes them, so each flagged event reaches the listener
     * once, after the item under the line is known.
     */
    private boolean pendingMoveNotify = false;
    private boolean pendingSelectNotify = false;
    private boolean pendingShowNotify = false;

    static DecimalFormat df = new DecimalFormat("0.000");

    public InOutVolChart(Context context) {
        super(context);
        // The detector uses a plain SimpleOnGestureListener; onTouchEvent returns its result for
        // events the chart does not consume itself.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    /**
     * Rebuilds diffList as out volume minus in volume for each item, in item order, and widens
     * minValue/maxValue to include each difference. Both volumes go through Double.parseDouble, so
     * a string it cannot parse throws before the list is complete. Example: in "120" and out "80"
     * add -40.0 and lower minValue to -40 if it was higher.
     */
    private void computeValues(ChartLayout layout) {

        // Cleared even when items is empty, so an empty data set leaves no stale bars and onDraw
        // skips drawing bars and the query line.
        layout.diffList.clear();

        if (items.size() > 0) {

            for (int i = 0; i < items.size(); i++) {

                InOutVolItem item = items.get(i);
                Double in = Double.parseDouble(item.getInVol()), out = Double.parseDouble(item.getOutVol());

                double diff = out - in;

                layout.diffList.add(diff);

                if (diff > maxValue) {
                    this.maxValue = diff;
                }
                if (diff < minValue) {
                    this.minValue = diff;
                }

            }

        }

    }

    /**
     * Sets textWidth, textHeight and labelWidth from the bounds of sample text at the given size.
     * A new paint is built on each call, so the measurement does not depend on any drawing paint's
     * state.
     */
    private void measureText(String text, float textSize) {
        // measure the actural size of text
        TextPaint measurePaint = new TextPaint();
        measurePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        measurePaint.setAntiAlias(true);
        measurePaint.setTextSize(textSize);
        Rect rect = new Rect();

        // Shorter text is replaced by a six-character sample, so the label column is never
        // narrower than "000.00". For example, a maxValue of 12.5 gives "12.5", which has four
        // characters, so the sample is measured instead.
        if (text.length() < 6) {
            text = "000.00";
        }

        measurePaint.getTextBounds(text, 0, text.length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();

        measurePaint.getTextBounds("00", 0, 2, rect);
        labelWidth = rect.width();

        // A fixed width overrides the measured one, truncated to whole pixels.
        if (useFixedWidth) {
            textWidth = (int) fixedWidth;
        }

    }

    /**
     * fill the background
     */
    private void fillRect(Canvas canvas, float width, float height, int bgColor) {
        // Covers the whole view from the origin, not just the plot rectangle, so the axis labels
        // sit on the same background.
        Paint paint = new Paint();
        paint.reset();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * draw grid
     */
    private void drawGrid(Canvas canvas, Quad rect, float height, float frameLineWidth, int totalMinutes, int lineColor) {
        // Outlines the plot as a closed path through its four corners and draws a horizontal line
        // at half the view height. It then adds vertical time lines spaced by totalMinutes; any
        // count other than 270, 300, 360 or 1140 gets no vertical lines.
        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        Path framePath = new Path();
        framePath.reset();
        framePath.moveTo(rect.x1, rect.y1);
        framePath.lineTo(rect.x2, rect.y2);
        framePath.lineTo(rect.x3, rect.y3);
        framePath.lineTo(rect.x4, rect.y4);
        framePath.close();

        canvas.drawPath(framePath, paint);

        // middle line
        canvas.drawLine(rect.x1, height / 2, rect.x2, height / 2, paint);

        // time separate lines
        int lines = totalMinutes / 60;
        // Width of one minute in pixels; for example, a 540-pixel plot over 270 minutes gives 2
        // pixels per minute.
        float stepWidth = (rect.x2 - rect.x1) / totalMinutes;

        switch (totalMinutes) {
            // 270 and 360 get a line every 60 minutes: 270/60 gives 4 lines at minutes 60 to 240,
            // while for 360 the sixth line lands on the right edge.
            case 270:
            case 360:
                for (int i = 1; i <= lines; i++) {
                    float x = rect.x1 + (60 * i) * stepWidth;
                    canvas.drawLine(x, rect.y1, x, rect.y4, paint);
                }
                break;
            case 300:
                float x = rect.x1 + (15) * stepWidth;
                canvas.drawLine(x, rect.y1, x, rect.y4, paint);
                for (int i = 1; i < lines; i++) {
                    float lineX = x + (60 * i) * stepWidth;
                    canvas.drawLine(lineX, rect.y1, lineX, rect.y4, paint);
                }
                break;
            case 1140:
                float interval = 3;
                x = 0;
                for (int i = 1; i <= 4; i++) {
                    x = rect.x1 + (60 * i) * stepWidth * interval;
                    canvas.drawLine(x, rect.y1, x, rect.y4, paint);
                }

                // When the loop ends, x still holds the fourth line's position at minute 720, so
                // this line falls at minute 840.
                float lineX = x + 60 * stepWidth * 2;
                Paint thickPaint = new Paint();
                thickPaint.setStyle(Paint.Style.STROKE);
                thickPaint.setColor(0xFF343434);
                // The thick line's width follows setFrameLineWidth; with the default of 0, Android
                // draws it as a hairline.
                thickPaint.setStrokeWidth(frameLineWidth * 1.5f);
                canvas.drawLine(lineX, rect.y1, lineX, rect.y4, thickPaint);

                lineX = lineX + 60 * stepWidth * 3;
                canvas.drawLine(lineX, rect.y1, lineX, rect.y4, paint);
            // Also reached by fall-through from the 1140 case, and adds nothing.
            default:
                break;
        }

    }

    /**
     * draw the items
     */
    private void drawDiffLines(Canvas canvas, Quad rect, ChartLayout layout) {

        // Draws one vertical bar per difference, with bar i at x1 + (i + 1) steps and its length
        // scaled by the chart type chosen in computeScale. Up bars use upColor and down bars use
        // downColor.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(layout.barStrokeWidth);

        // viewWidth minus x1 minus leftOffset equals the plot width, because x2 is the view width
        // less labelWidth, so bars use the same minute step as the grid.
        float stepWidth = (layout.viewWidth - rect.x1 - layout.leftOffset) / totalMinutes;

        float stopX = rect.x1;

        for (int i = 0; i < layout.diffList.size(); i++) {

            float startX = stopX;

            double value = layout.diffList.get(i);

            stopX = startX + stepWidth;

            float startY = 0, stopY = 0;

            switch (layout.chartType) {

                // Type 1 has no positive values, so zero sits at the plot top and bars hang down.
                // minScale is negative, so a negative value times the negative scale gives a
                // positive, downward offset; for example, plot height 190, minScale -50 and value
                // -25 give an offset of 95 below the top.
                case 1:
                    float negativeScale = (float) ((layout.viewHeight - (layout.bottomOffset + layout.topOffset)) / layout.minScale);
                    paint.setColor(layout.downColor);
                    // rect.y2 equals rect.y1, the plot top.
                    startY = rect.y2;
                    float yOffset = (float) (value * negativeScale);
                    stopY = (yOffset == 0) ? startY : startY + yOffset;

                    break;

                // Type 2 has no negative values, so zero sits at the plot bottom and a value equal
                // to maxScale reaches the full plot height above it.
                case 2:

                    float positiveScale = (layout.viewHeight - (layout.bottomOffset + layout.topOffset)) / layout.maxScale;

                    paint.setColor(layout.upColor);
                    stopY = layout.viewHeight - layout.bottomOffset;
                    startY = stopY - (float) (value * positiveScale);

                    break;

                // Type 0 puts zero on the view's vertical middle and gives half the plot height to
                // each side. computeScale made maxScale and -minScale equal when there is data on
                // both sides, so equal magnitudes give equal bar lengths up and down.
                case 0:

                    if (value > 0) {

                        float scale = (layout.viewHeight - (layout.bottomOffset + layout.topOffset)) / 2 / layout.maxScale;

                        paint.setColor(layout.upColor);
                        stopY = layout.viewHeight / 2;
                        startY = stopY - (float) (value * scale);

                    } else {

                        float scale = (layout.viewHeight - (layout.bottomOffset + layout.topOffset)) / 2 / layout.minScale;

                        paint.setColor(layout.downColor);
                        startY = layout.viewHeight / 2;
                        float offset = (float) (value * scale);
                        stopY = (offset == 0) ? startY : startY + offset;

                    }

                    break;

            }

            // each value is a vertical bar at the end of its step
            canvas.drawLine(stopX, startY, stopX, stopY, paint);
        }
    }



    /**
     * Draws the crosshair at the clamped x. For a valid index it also draws a horizontal line at
     * the bar tip of diffList[index] and a value label on the left axis, filled with the
     * query-line color. The y position repeats drawDiffLines' bar geometry for each chart type and
     * is then clamped to the plot.
     */
    private void drawQueryLine(Canvas canvas, Quad rect, float queryLineWidth, int queryLineColor, float textSize, int fontColor, ChartLayout layout, int index, float queryLineX, float queryLineOffset) {


        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width whatever the paint style, so the FILL style still gives
        // lines of queryLineWidth and later fills the label background.
        paint.setStrokeWidth(queryLineWidth);
        paint.setColor(queryLineColor);

        float x = queryLineX;

        // Clamping keeps the vertical line inside the plot when the finger is over the label
        // column or the right margin.
        if (x > rect.x2) {
            x = rect.x2;
        } else if (x < rect.x1) {
            x = rect.x1;
        }

        // draw the x query line;
        canvas.drawLine(x, rect.y1, x, rect.y4, paint);

        // A negative index, which onDraw passes when findIndex returns -1, draws only the vertical
        // line, with no y line or label.
        if (index < 0) {
            return;
        }

        // y
        float y = 0;

        double value = layout.diffList.get(index);

        boolean isTop = false, isMiddle = false, isBottom = false;

        switch (layout.chartType) {

            case 0:

                if (value > 0) {

                    float scale = (layout.viewHeight - (layout.topOffset + layout.bottomOffset)) / 2 / layout.maxScale;
                    y = layout.viewHeight / 2 - (float) (value * scale);

                } else {

                    float scale = (layout.viewHeight - (layout.topOffset + layout.bottomOffset)) / 2 / layout.minScale;
                    float offset = (float) (value * scale);
                    y = layout.viewHeight / 2;
                    if (offset != 0) {
                        y += offset;
                    }

                }

                // Values exactly at a scale limit or at zero are flagged so their label snaps to
                // the matching axis slot instead of being centred on y; type 0 uses the top,
                // middle and bottom slots.
                if (value == layout.maxScale) {
                    isTop = true;
                } else if (value == 0) {
                    isMiddle = true;
                } else if (value == layout.minScale) {
                    isBottom = true;
                }

                break;
            case 1:

                // The same downward mapping from the plot top as type 1 in drawDiffLines: zero is
                // the top edge and minScale the bottom edge.
                float negativeScale = (layout.viewHeight - (layout.topOffset + layout.bottomOffset)) / layout.minScale;
                float yOffset = (float) (value * negativeScale);
                y = (yOffset != 0) ? rect.y2 + yOffset : rect.y2;

                if (value == 0) {
                    isTop = true;
                } else if (value == layout.minScale) {
                    isBottom = true;
                }

                break;
            case 2:

                float positiveScale = (layout.viewHeight - (layout.topOffset + layout.bottomOffset)) / layout.maxScale;
                y = (layout.viewHeight - layout.bottomOffset) - (float) (value * positiveScale);

                // In type 2, maxScale is the top edge and zero the bottom edge.
                if (value == layout.maxScale) {
                    isTop = true;
                } else if (value == 0) {
                    isBottom = true;
                }

                break;
        }

        // Clamping keeps the horizontal line and the centred label inside the plot band.
        if (y > rect.y4) {
            y = rect.y4;
        } else if (y < rect.y1) {
            y = rect.y1;
        }

        // draw y query line;
        canvas.drawLine(layout.labelX, y, rect.x2, y, paint);

        // draw the y value
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The label background reuses this paint while it still has the query-line color; the
        // color switches to fontColor only for the text.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        String final_value;
        // formatDecimal keeps up to three decimals when fraction is set and the whole-number part
        // otherwise; for example, -12.5 with fraction gives "-12.5".
        final_value = formatDecimal(String.valueOf(value), this.fraction);

        // Top and bottom labels are pinned to the view edges so they stay fully visible, and the
        // middle label is centred on half the view height. Any other label is centred on y.
        if (isTop) {
            canvas.drawRect(0, 0, layout.labelX, layout.labelHeight, paint);
            paint.setColor(fontColor);
            CellRenderer.drawTextInRect(getContext(), 0, 0, layout.labelX, layout.labelHeight, canvas, textSize, paint, final_value, Gravity.RIGHT);
        } else if (isBottom) {
            canvas.drawRect(0, layout.viewHeight - layout.labelHeight, layout.labelX, layout.viewHeight, paint);
            paint.setColor(fontColor);
            CellRenderer.drawTextInRect(getContext(), 0, layout.viewHeight - layout.labelHeight, layout.labelX, layout.viewHeight, canvas, textSize, paint, final_value, Gravity.RIGHT);
        } else if (isMiddle) {
            canvas.drawRect(0, layout.viewHeight / 2 - (layout.labelHeight / 2), layout.labelX, layout.viewHeight / 2 + (layout.labelHeight / 2), paint);
            paint.setColor(fontColor);
            CellRenderer.drawTextInRect(getContext(), 0, layout.viewHeight / 2 - (layout.labelHeight / 2), layout.labelX, layout.viewHeight / 2 + (layout.labelHeight / 2), canvas, textSize, paint, final_value, Gravity.RIGHT);
        } else {
            canvas.drawRect(0, y - (layout.labelHeight / 2), layout.labelX, y + (layout.labelHeight / 2), paint);
            paint.setColor(fontColor);
            CellRenderer.drawTextInRect(getContext(), 0, y - (layout.labelHeight / 2), layout.labelX, y + (layout.labelHeight / 2), canvas, textSize, paint, final_value, Gravity.RIGHT);
        }
    }

    /**
     * draw the label
     */
    private void drawLabel(Canvas canvas, String label, float textSize, int fontColor, int left, int top, int right, int bottom) {

        // Draws the text right-aligned in the given box, so y-axis labels line up against the
        // plot.
        TextPaint paint = new TextPaint();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(fontColor);

        CellRenderer.drawTextInRect(getContext(), left, top, right, bottom, canvas, textSize, paint, label, Gravity.RIGHT);

    }

    /**
     * Chooses the chart type from the signs of the extremes and fills scaleValues from bottom to
     * top. Since minValue is at most 0 and maxValue at least 0, type 1 means every difference is
     * zero or below and type 2 means every difference is zero or above. When both extremes are
     * zero no branch runs: the type stays 0 and scaleValues keep the zeros setInOutVolItem wrote.
     */
    private int computeScale(Double maxDiff, Double minDiff) {

        int type = 0;

        if (maxDiff > 0 && minDiff < 0) {
            // 上下
            type = 0;

            // Makes the range symmetric around zero using the larger magnitude; for example, max
            // 30 and min -50 give [-50, 0, 50], and max 80 and min -20 give [-80, 0, 80].
            double low = minDiff, hi = maxDiff;
            if (Math.abs(minDiff) > Math.abs(maxDiff)) {
                hi = Math.abs(minDiff);

            } else {
                low = -Math.abs(maxDiff);

            }

            scaleValues[0] = low;
            scaleValues[1] = 0;
            scaleValues[2] = hi;

            // Writing the bounds back means onDraw passes them as maxScale and minScale, so both
            // halves of a type 0 chart share one scale. Running this again on each draw gives the
            // same result.
            this.minValue = low;
            this.maxValue = hi;

        } else if (maxDiff <= 0 && minDiff < 0) {
            // 下
            type = 1;

            // All-negative range, with ticks at the minimum, its half and zero; for example, -40
            // gives [-40, -20, 0].
            scaleValues[0] = minDiff;
            scaleValues[1] = minDiff / 2;
            scaleValues[2] = 0;

        } else if (maxDiff > 0 && minDiff >= 0) {
            // 上
            type = 2;

            // All-positive range; for example, 60 gives [0, 30, 60].
            scaleValues[0] = 0;
            scaleValues[1] = maxDiff / 2;
            scaleValues[2] = maxDiff;

        }

        return type;

    }

    /**
     * map the query line x to the index of the item under it, or -1 when it lies past the last item
     */
    private int findIndex(Quad rect, ChartLayout layout, float queryLineX) {

        // Bar i sits at x1 + (i + 1) steps, so rounding the step count to the nearest whole number
        // and subtracting one picks the closest bar. For example, with 2-pixel steps, x1 + 7 gives
        // 3.5, which rounds to 4, giving index 3. Within half a step of x1 the result is also -1,
        // which callers treat the same as a position past the last bar.
        float x = queryLineX;

        if (x > rect.x2) {
            x = rect.x2;
        } else if (x < rect.x1) {
            x = rect.x1;
        }

        // Uses divisions, which onDraw sets to totalMinutes, so the steps match drawDiffLines.
        float stepWidth = (layout.viewWidth - rect.x1 - layout.leftOffset) / (layout.divisions);

        int count = Math.round((x - rect.x1) / stepWidth);
        count--;

        if (count > layout.diffList.size() - 1) {
            return -1;
        }

        return count;
    }

    /**
     * Formats an axis tick: the value is rounded half-up to three decimals and split at the point.
     * Without fraction the whole-number part is returned, so 12.7 gives "12" and -12.7 gives
     * "-12". With fraction, a tick with two or more integer digits and any decimals is rounded
     * away from zero in type 0 (12.3 gives "13", -12.3 gives "-13") or rounded half-up in type 1.
     * A one-digit tick keeps its decimals with trailing zeros cut.
     */
    public static String formatValue(String value, boolean fraction, int type) {

        BigDecimal bigDecimal = new BigDecimal(value);

        // Used only to test for zero in the one-digit case.
        Double originalValue = Double.parseDouble(value);

        String newValue = bigDecimal.setScale(3, RoundingMode.HALF_UP).toString();
        String roundedValue = bigDecimal.setScale(0, RoundingMode.HALF_UP).toString();

        // setScale(3) always leaves exactly three digits after the point in plain notation, so
        // vt[1] and chars[0] to chars[2] exist.
        String[] vt = (newValue).split("\\.");

        int result = Integer.parseInt(vt[0]);

        if (fraction) {
            // The sign is stripped only to count integer digits, and result keeps its sign. For
            // "-0.500", vt[0] becomes "0", so the one-digit branch handles small negatives.
            vt[0] = vt[0].replace("-", "");
            if (vt[0].length() > 1) {
                if (Double.parseDouble(vt[1]) > 0) {
                    switch (type) {
                        case 0:
                            if (result > 0) {
                                result++;
                            } else {
                                // A negative whole part moves one further from zero; for example,
                                // -12 becomes -13.
                                result = (Math.abs(result) + 1) * (-1);
                            }
                            break;
                        case 1:
                            return roundedValue.toString();
                    }
                }
            } else if (vt[0].length() == 1) {

                // Trailing zeros of the three decimals are cut: 1.234 stays, 1.230 gives "1.23"
                // and 1.200 gives "1.2". A one-digit value with zero decimals falls through to the
                // whole number, so 3.000 gives "3".
                if (Math.abs(originalValue) > 0 && Integer.parseInt(vt[1]) > 0) {
                    char[] chars = vt[1].toCharArray();
                    if (Integer.parseInt("" + chars[2]) > 0) {
                        return newValue;
                    } else if (Integer.parseInt("" + chars[1]) > 0) {
                        return newValue.substring(0, newValue.length() - 1);
                    } else {
                        return newValue.substring(0, newValue.length() - 2);
                    }
                }

            }
        }

        return "" + result;
    }

    /**
     * Rounds and trims trailing zeros like the one-digit case of formatValue, but for any
     * magnitude and with no rounding away from zero. For example, 123.450 gives "123.45" with
     * fraction and "123" without. Zero, or a value with no decimals, returns the whole-number
     * part.
     */
    public static String formatDecimal(String value, boolean fraction) {

        BigDecimal bigDecimal = new BigDecimal(value);
        Double originalValue = Double.parseDouble(value);

        String newValue = bigDecimal.setScale(3, RoundingMode.HALF_UP).toString();
        String[] vt = (newValue).split("\\.");
        // parseInt of "-0" gives 0, so -0.4 without fraction prints "0".
        int result = Integer.parseInt(vt[0]);

        if (fraction && Math.abs(originalValue) > 0 && Integer.parseInt(vt[1]) > 0) {
            char[] chars = vt[1].toCharArray();
            if (Integer.parseInt("" + chars[2]) > 0) {
                return newValue;
            } else if (Integer.parseInt("" + chars[1]) > 0) {
                return newValue.substring(0, newValue.length() - 1);
            } else {
                return newValue.substring(0, newValue.length() - 2);
            }
        }

        return "" + result;

    }

    public String getViewTag() {
        return _tag;
    }

    /**
     * Draws everything in a fixed order: background, axis labels, grid, bars, then the query line
     * on top. The scale is recomputed from minValue and maxValue on every draw, so new data takes
     * effect on the next invalidate.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        int padding = 5;

        // maxValue's text sets the label column width; short values fall back to the six-character
        // sample in measureText.
        measureText(maxValue + "", textSize);

        // The label column is textWidth plus 5 pixels of padding on each side.
        plotRect.x1 = textWidth + padding + padding;
        plotRect.y1 = topMargin;
        plotRect.x2 = width - labelWidth;
        plotRect.y2 = plotRect.y1;
        plotRect.x3 = plotRect.x2;
        plotRect.y3 = height - topMargin;
        plotRect.x4 = plotRect.x1;
        plotRect.y4 = plotRect.y3;

        // Must run before layout.maxScale and minScale are read below, since for type 0 it
        // rewrites maxValue and minValue to a symmetric range.
        int scaleType = computeScale(maxValue, minValue);

        int bgColor = 0xFF040505, frameColor = 0xFF343434;

        // fill the background
        fillRect(canvas, width, height, bgColor);

        // draw scale
        int stepHeight = (int) (height / scaleValues.length);

        //if scaleValues全為0, 不畫刻度, 代表當天無資料
        boolean isNoData = true;
        for (int i = 0; i < scaleValues.length; i++) {
            if (Math.abs(scaleValues[i]) > 0) {
                isNoData = false;
            }
        }

        // The view height is split into three equal label bands, and band i shows scaleValues[2 -
        // i], so the top band holds the maximum and the bottom band the minimum. Without a scale,
        // only the bottom band gets "0".
        int lastY = scaleValues.length - 1;
        if (items.size() > 0 && !isNoData) {
            for (int i = 0; i < scaleValues.length; i++) {
                String value = formatValue(String.valueOf(scaleValues[lastY - i]), fraction, 0);
                drawLabel(canvas, value, textSize, 0xFFFFFFFF, 0, i * stepHeight, textWidth, (i + 1) * stepHeight);
            }
        } else {
            String value = formatValue(String.valueOf(0), fraction, 0);
            drawLabel(canvas, value, textSize, 0xFFFFFFFF, 0, stepHeight * 2, textWidth, stepHeight * 3);
        }

        // draw the frame
        drawGrid(canvas, plotRect, height, frameLineWidth, totalMinutes, frameColor);

        // draw the data and query line
        if (layout.diffList.size() > 0) {

            // layout is the same object whose diffList computeValues filled; these fields are
            // refreshed on each draw so bar and query geometry follow the current size and scale.
            layout.viewWidth = width;
            layout.viewHeight = height;
            layout.topOffset = topMargin;
            layout.bottomOffset = topMargin;
            layout.leftOffset = labelWidth;
            layout.lineOffsetRatio = 0.5f;
            layout.labelX = textWidth;
            layout.labelHeight = textHeight;
            layout.barStrokeWidth = 1;
            layout.maxScale = (float) maxValue;
            layout.minScale = (float) minValue;
            layout.divisions = totalMinutes;
            layout.chartType = scaleType;
            // Positive differences are drawn in red and negative ones in green.
            layout.upColor = 0xFFFF0000;
            layout.downColor = 0xFF00FF00;

            drawDiffLines(canvas, plotRect, layout);

            if (showQueryLine) {

                boolean isLastItem = true;
                InOutVolItem item;

                // An index of -1 stands for the last item, with isLastItem true; listeners then
                // receive -1 as the cursor index.
                int index = findIndex(plotRect, layout, queryLineX);

                if (index < 0) {
                    item = items.get(layout.diffList.size() - 1);
                } else {
                    item = items.get(index);
                    isLastItem = false;
                }

                // Callbacks run inside onDraw, before the query line is drawn, and each pending
                // flag is cleared after its single call.
                if (queryLineListener != null) {
                    if (pendingMoveNotify) {
                        queryLineListener.onQueryLineMoved(this._tag, item, queryLineX, index, isLastItem);
                        pendingMoveNotify = false;
                    }
                    if (pendingSelectNotify) {
                        queryLineListener.onQueryLineSelected(this._tag, item, queryLineX, index, isLastItem);
                        pendingSelectNotify = false;
                    }
                    if (this.pendingShowNotify) {
                        queryLineListener.onQueryLineShown(this._tag, item, queryLineX, index, isLastItem);
                        pendingShowNotify = false;
                    }
                }
                drawQueryLine(canvas, plotRect, queryLineWidth, 0xFFFFB600, textSize, 0xFF343434, layout, index, queryLineX, queryLineOffset);

            }

        }

    }

    /**
     * When touch is disabled the event is not consumed, and with no bars every event goes straight
     * to the gesture detector. Otherwise a shown query line follows ACTION_MOVE, is hidden by
     * ACTION_CANCEL or ACTION_OUTSIDE, and consumes ACTION_DOWN. All other events go to the
     * detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enTouch) {
            return false;
        }
        boolean retVal;
        if (layout.diffList.size() <= 0) {
            retVal = gestureDetector.onTouchEvent(event);
            return retVal;
        }
        switch (event.getAction()) {
            // The cases have no breaks: when the query line is hidden, a move falls through both
            // later checks, which also fail, and reaches the detector.
            case MotionEvent.ACTION_MOVE:
                if (showQueryLine) {
                    queryLineX = event.getX();
                    pendingMoveNotify = true;
                    // invalidate schedules the onDraw that consumes pendingMoveNotify and finds
                    // the item under the new x.
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (showQueryLine) {
                    showQueryLine = false;
                    if (queryLineListener != null) {
                        // Hiding reports no selection, with the last item's index as the cursor.
                        queryLineListener.onTouchUp(false, queryLineX, this.items.size() - 1);
                    }
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_DOWN:
                if (showQueryLine) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
                break;
        }
        retVal = gestureDetector.onTouchEvent(event);

        return retVal;
    }

    public void setEnTouch(boolean enTouch) {
        this.enTouch = enTouch;
    }

    public void setFraction(boolean state) {
        this.fraction = state;
    }

    public void setFrameLineWidth(float value) {
        this.frameLineWidth = value;
    }

    /**
     * Copies the given items into the chart's own list, rebuilds the differences and extremes
     * starting from zero, and zeroes the ticks so computeScale sets them again on the next draw.
     * If every difference is zero, the ticks stay zero and the no-data label is shown.
     */
    public void setInOutVolItem(ArrayList<InOutVolItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.maxValue = 0;
        this.minValue = 0;
        computeValues(this.layout);
        this.scaleValues[0] = 0;
        this.scaleValues[1] = 0;
        this.scaleValues[2] = 0;

        invalidate();
    }

    public void setQueryLineListener(QueryLineListener listener) {
        this.queryLineListener = listener;
    }

    /**
     * Only stores x; nothing is redrawn and no listener is called until something invalidates the
     * view.
     */
    public void setQueryLineMoveX(float x) {
        this.queryLineX = x;
    }

    public void setQueryLineWidth(float queryLineWidth) {
        this.queryLineWidth = queryLineWidth;
    }

    /**
     * Does not redraw or notify on its own; the next onDraw draws the line and fires any pending
     * callbacks.
     */
    public void setShowQueryLine(boolean showQueryLine) {
        this.showQueryLine = showQueryLine;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setViewTag(String tag) {
        this._tag = tag;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
    }

    /**
     * Four corners of a rectangle; onDraw fills them top-left, top-right, bottom-right,
     * bottom-left.
     */
    class Quad {
        public float x1, y1, x2, y2, x3, y3, x4, y4;
    }


    /**
     * Drawing parameters shared by drawDiffLines, drawQueryLine and findIndex. onDraw refreshes
     * the scalar fields on each draw, while only computeValues rebuilds diffList.
     */
    class ChartLayout {

        public float topOffset;
        public float bottomOffset;
        public float leftOffset;
        public float lineOffsetRatio;
        public float barStrokeWidth;
        public float labelX;
        public float labelHeight;
        /**
         * maxScale and minScale are the y extremes the bars are scaled to; minScale is zero or
         * negative.
         */
        public float maxScale;
        public float minScale;
        /**
         * Equal to totalMinutes; findIndex divides the plot width by it.
         */
        public int divisions;
        public float viewWidth;
        public float viewHeight;
        /**
         * 0 for values on both sides of zero, 1 for none above zero, and 2 for none below zero, as
         * returned by computeScale.
         */
        public int chartType;
        public int upColor;
        public int downColor;
        public ArrayList<Double> diffList = new ArrayList<>();
    }

    public interface DoubleTapListener {
    }

    /**
     * Receives query-line events, each tagged with the view tag and, except for onTouchUp, the
     * item under the line.
     */
    public interface QueryLineListener {


        /**
         * Called when a cancel or outside event hides the line; isItemSelected is false there.
         */
        void onTouchUp(boolean isItemSelected, float x, int cursorIndex);

        /**
         * Called during onDraw after a move. When the line is off the bars, cursorIndex is -1,
         * isLastItem is true and item is the last one.
         */
        void onQueryLineMoved(String viewTag, InOutVolItem item, float x, int cursorIndex, boolean isLastItem);

        void onQueryLineSelected(String viewTag, InOutVolItem item, float x, int cursorIndex, boolean isLastItem);

        void onQueryLineShown(String viewTag, InOutVolItem item, float x, int cursorIndex, boolean isLastItem);

    }
}
