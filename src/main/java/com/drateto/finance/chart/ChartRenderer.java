/*
 * Draws the parts of a price or indicator panel onto an Android Canvas through static helpers:
 * axis labels (fixed percentage marks or evenly spaced values), border and dashed grid lines,
 * bars, line series, filled areas, overbought and oversold shading, dot markers and a crosshair.
 * Every method maps values with chartPoint.x at the top and chartPoint.y at the bottom. Data slots
 * are laid out from selection.anchor, each selection.step pixels wide with a gap of
 * selection.count pixels, and indexes are visited up to one slot past the visible width. The label
 * methods call fitTextSize before each ChartText draw and pass along a Rect array holding the
 * labels placed so far, while formatLargeValue shortens long whole-number labels with unit words
 * from ChartResources. Line, grid, marker and crosshair drawing share the static linePaint and the
 * public stroke widths, so settings made by one call can remain for the next, and colors switch on
 * CommonInfo.isTV through adaptColorForTv or the palette getters.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.PriceFormatter;

import java.text.DecimalFormat;

/**
 * 圖表繪圖工具類
 * 包含各種圖表類型的繪製方法
 */
public abstract class ChartRenderer<T> {

    /**
     * One Paint shared by every line, area, grid, marker and crosshair method, so settings made by
     * one call stay in effect for the next. The line methods set only color and stroke width, and
     * setColor also overwrites any alpha left by a fill. The two grid methods call reset() before
     * and after drawing so their dashed path effect and stroke style do not carry over.
     */
    private static Paint linePaint = new Paint();
    /**
     * Public and mutable; it is read at every draw as the line stroke width, as the border width
     * in drawHorizontalGrid, and as the dot radius that drawSegmentedLine uses after a gap.
     */
    public static float strokeWidth = 2;
    /**
     * Stroke width used only for the vertical crosshair line.
     */
    public static float markerLineWidth = 2;

    // =========================================================================
    //   百分比標籤繪製
    // =========================================================================

    /**
     * 繪製百分比標籤 "75"、"50"、"25"
     */
    public static void drawPercentLabelsUpper(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int numberScale, DecimalFormat decimalFormat, boolean reverse) {
        // When both range ends are zero the panel is treated as having no data, so no labels are
        // drawn.
        if ((chartPoint.x == 0) && (chartPoint.y == 0)) {
            return;
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        // The labels sit at 2.5, 5 and 7.5 tenths of the height; with a height of 200 that puts
        // "75", "50" and "25" at y 50, 100 and 150.
        float labelSpacing = chartArea.height / 10;
        Rect[] labelBounds = new Rect[1];
        Rect labelRect = null;

        String labelText = "";

        // Called with an empty string, fitTextSize only sets the paint to fontSize and does no
        // shrinking, so each label is drawn at the full font size.
        fitTextSize(textPaint, labelText, fontSize, chartArea.width);
        labelRect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, "75",
                2, chartArea.width, 0, labelSpacing * 2.5F, null, labelBounds, ChartText.defaultAlign,
                reverse);
        // labelBounds goes with every label: it holds null for the first call and the rectangle
        // returned here for the two calls after it.
        labelBounds[0] = labelRect;

        if (labelRect != null) {
            if (labelBounds[0].left > labelRect.left) labelBounds[0].left = labelRect.left;
            if (labelBounds[0].right < labelRect.right) labelBounds[0].right = labelRect.right;
            if (labelBounds[0].top > labelRect.top) labelBounds[0].top = labelRect.top;
            if (labelBounds[0].bottom < labelRect.bottom) labelBounds[0].bottom = labelRect.bottom;
        }

        fitTextSize(textPaint, labelText, fontSize, chartArea.width);
        Rect rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, "50", 2,
                chartArea.width, 0, labelSpacing * 5.0F, null, labelBounds, ChartText.defaultAlign,
                reverse);
        if (rect != null) {
            if (labelBounds[0].left > rect.left) labelBounds[0].left = rect.left;
            if (labelBounds[0].right < rect.right) labelBounds[0].right = rect.right;
            if (labelBounds[0].top > rect.top) labelBounds[0].top = rect.top;
            if (labelBounds[0].bottom < rect.bottom) labelBounds[0].bottom = rect.bottom;
        }

        fitTextSize(textPaint, labelText, fontSize, chartArea.width);
        labelRect = ChartText.drawTextInternal(canvas, textPaint,
                4, -1, 0, "25", 2, chartArea.width, 0, labelSpacing * 7.5F,
                null, labelBounds, ChartText.defaultAlign, reverse);
        if (labelRect != null) {
            if (labelBounds[0].left > labelRect.left) labelBounds[0].left = labelRect.left;
            if (labelBounds[0].right < labelRect.right) labelBounds[0].right = labelRect.right;
            if (labelBounds[0].top > labelRect.top) labelBounds[0].top = labelRect.top;
            if (labelBounds[0].bottom < labelRect.bottom) labelBounds[0].bottom = labelRect.bottom;
        }
    }

    /**
     * 繪製百分比標籤 "75"、"50"、"25"（預設樣式）
     */
    public static void drawPercentLabelsUpperSimple(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int numberScale, DecimalFormat decimalFormat) {
        // Same labels with the final flag passed to the text helper fixed at false.
        drawPercentLabelsUpper(canvas, chartArea, selection, chartPoint, fontSize, numberScale,
                decimalFormat, false);
    }

    /**
     * 繪製百分比標籤 "80"、"50"、"20"（預設樣式）
     */
    public static void drawPercentLabelsTopSimple(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int numberScale, DecimalFormat decimalFormat) {
        // Same labels with the final flag passed to the text helper fixed at false.
        drawPercentLabelsTop(canvas, chartArea, selection, chartPoint, fontSize, numberScale,
                decimalFormat, false);
    }

    /**
     * 繪製百分比標籤 "80"、"50"、"20"
     */
    public static void drawPercentLabelsTop(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat, boolean isTV) {
        // No labels are drawn when both range ends are zero.
        if (chartPoint.x == 0 && chartPoint.y == 0) {
            return;
        }

        TextPaint textPaint = new TextPaint();
        float fontsizeF = fontSize;
        textPaint.setTextSize(fontsizeF);
        // One tenth of the height; labels at 2, 5 and 8 tenths match the dashed lines drawn by
        // drawFixedGrid, and a height of 200 puts them at y 40, 100 and 160.
        float interval = chartArea.height / 10;
        Rect[] tempRect = new Rect[1];
        Rect rect = null;

        // 繪製 "80" (2/10 高度)
        String label = "";

        // With an empty label, fitTextSize only resets the paint to fontsizeF before each draw and
        // never shrinks it.
        fitTextSize(textPaint, label, fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                "80",
                2, chartArea.width, 0, (interval * 2),
                null, tempRect, ChartText.defaultAlign, isTV);
        // tempRect[0] keeps the rectangle of the "80" label and goes with the "50" and "20" draws.
        tempRect[0] = rect;
        if (rect != null) {
            if (tempRect[0].left > rect.left) {
                tempRect[0].left = rect.left;
            }
            if (tempRect[0].right < rect.right) {
                tempRect[0].right = rect.right;
            }
            if (tempRect[0].top > rect.top) {
                tempRect[0].top = rect.top;
            }
            if (tempRect[0].bottom < rect.bottom) {
                tempRect[0].bottom = rect.bottom;
            }
        }

        // 繪製 "50" (5/10 高度)
        fitTextSize(textPaint, label, fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                "50",
                2, chartArea.width, 0, (interval * 5),
                null, tempRect, ChartText.defaultAlign, isTV);
        if (rect != null) {
            if (tempRect[0].left > rect.left) {
                tempRect[0].left = rect.left;
            }
            if (tempRect[0].right < rect.right) {
                tempRect[0].right = rect.right;
            }
            if (tempRect[0].top > rect.top) {
                tempRect[0].top = rect.top;
            }
            if (tempRect[0].bottom < rect.bottom) {
                tempRect[0].bottom = rect.bottom;
            }
        }

        // 繪製 "20" (8/10 高度)
        fitTextSize(textPaint, label, fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                "20",
                2, chartArea.width, 0, (interval * 8),
                null, tempRect, ChartText.defaultAlign, isTV);
        if (rect != null) {
            if (tempRect[0].left > rect.left) {
                tempRect[0].left = rect.left;
            }
            if (tempRect[0].right < rect.right) {
                tempRect[0].right = rect.right;
            }
            if (tempRect[0].top > rect.top) {
                tempRect[0].top = rect.top;
            }
            if (tempRect[0].bottom < rect.bottom) {
                tempRect[0].bottom = rect.bottom;
            }
        }
    }

    /**
     * 繪製負向百分比標籤 "-20"、"-50"、"-80"
     */
    public static void drawPercentLabelsNegative(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat, boolean isTV) {
        // No labels are drawn when both range ends are zero.
        if (chartPoint.x == 0 && chartPoint.y == 0) {
            return;
        }

        // The paint's size is set only through fitTextSize below, which with an empty string just
        // applies fontsizeF.
        TextPaint textPaint = new TextPaint();
        // Positions use the same 2, 5 and 8 tenths as drawPercentLabelsTop, with "-20" at the top
        // and "-80" lowest; a height of 200 gives y 40, 100 and 160.
        float interval = chartArea.height / 10;
        Rect[] tempRect = new Rect[1];
        Rect rect = null;

        // 繪製 "-20" (2/10 高度)
        float fontsizeF = fontSize;
        fitTextSize(textPaint, "", fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                "-20",
                2, chartArea.width, 0, (interval * 2),
                null, tempRect, ChartText.defaultAlign, isTV);
        // tempRect[0] keeps the rectangle of the "-20" label and goes with the two later draws.
        tempRect[0] = rect;
        if (rect != null) {
            if (tempRect[0].left > rect.left) {
                tempRect[0].left = rect.left;
            }
            if (tempRect[0].right < rect.right) {
                tempRect[0].right = rect.right;
            }
            if (tempRect[0].top > rect.top) {
                tempRect[0].top = rect.top;
            }
            if (tempRect[0].bottom < rect.bottom) {
                tempRect[0].bottom = rect.bottom;
            }
        }

        // 繪製 "-50" (5/10 高度)
        fitTextSize(textPaint, "", fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                "-50",
                2, chartArea.width, 0, (interval * 5),
                null, tempRect, ChartText.defaultAlign, isTV);
        if (rect != null) {
            if (tempRect[0].left > rect.left) {
                tempRect[0].left = rect.left;
            }
            if (tempRect[0].right < rect.right) {
                tempRect[0].right = rect.right;
            }
            if (tempRect[0].top > rect.top) {
                tempRect[0].top = rect.top;
            }
            if (tempRect[0].bottom < rect.bottom) {
                tempRect[0].bottom = rect.bottom;
            }
        }

        // 繪製 "-80" (8/10 高度)
        fitTextSize(textPaint, "", fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                "-80",
                2, chartArea.width, 0, (interval * 8),
                null, tempRect, ChartText.defaultAlign, isTV);
        if (rect != null) {
            if (tempRect[0].left > rect.left) {
                tempRect[0].left = rect.left;
            }
            if (tempRect[0].right < rect.right) {
                tempRect[0].right = rect.right;
            }
            if (tempRect[0].top > rect.top) {
                tempRect[0].top = rect.top;
            }
            if (tempRect[0].bottom < rect.bottom) {
                tempRect[0].bottom = rect.bottom;
            }
        }
    }

    // =========================================================================
    //   數值標籤繪製
    // =========================================================================

    /**
     * 繪製數值標籤：最大值、最小值與中間的均分值
     */
    public static void drawValueLabels(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat) {
        TextPaint textPaint = new TextPaint();
        float fontsizeF = fontSize;
        textPaint.setTextSize(fontsizeF);

        // Splits the range evenly into regionNum + 1 steps: max 120, min 100 and regionNum 3 give
        // a step of 5, so the inner labels read 115, 110 and 105.
        double max = chartPoint.x;
        double min = chartPoint.y;
        double i = (max - min) / (regionNum + 1);
        // 整數除法
        float intervalJava = (chartArea.height) / (regionNum + 1);

        // Slot 0 holds the top label's rectangle and slot 1 the bottom label's; the array goes
        // with each later draw.
        Rect[] tempRect = new Rect[2];
        Rect rect = null;

        // 繪製最大值
        String s = decimalFormat.format(max);
        // When PriceFormatter gives "--", the label becomes an empty string.
        s = PriceFormatter.formatPrice(null, s);
        if (s.equals("--")) {
            s = "";
        }
        // fitTextSize shrinks the font until the label fits in 95% of the chart width.
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        // The top label is drawn at y 0 and receives an empty array, since no label has been
        // placed yet.
        rect = ChartText.drawTextBounded(canvas, textPaint, 4, -1, 0,
                s, 2, chartArea.width, 1, 0,
                null, new Rect[0]);
        tempRect[0] = rect;

        // 繪製最小值
        s = decimalFormat.format(chartPoint.y);
        s = PriceFormatter.formatPrice(null, s);
        if (s.equals("--")) {
            s = "";
        }
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        // The bottom label is placed at the chart height and receives the array holding the top
        // label's rectangle.
        rect = ChartText.drawTextBounded(canvas, textPaint, 4, -1, 0,
                s, 2, chartArea.width, 2, chartArea.height,
                null, tempRect);
        tempRect[1] = rect;

        // 繪製中間的均分值
        for (int j = 1; j <= regionNum; ++j) {
            // Inner value j is max minus j steps, so the last inner label stays one step above
            // min.
            s = decimalFormat.format(max - i * j);
            s = PriceFormatter.formatPrice(null, s);
            if (s.equals("--")) {
                s = "";
            }
            fitTextSize(textPaint, s, fontsizeF, chartArea.width);
            rect = ChartText.drawTextBounded(canvas, textPaint, 4, -1, 0,
                    s, 2, chartArea.width, 0, intervalJava * j,
                    null, tempRect);
            if (rect != null) {
                if (tempRect[0].left > rect.left) {
                    tempRect[0].left = rect.left;
                }
                if (tempRect[0].right < rect.right) {
                    tempRect[0].right = rect.right;
                }
                if (tempRect[0].top > rect.top) {
                    tempRect[0].top = rect.top;
                }
                if (tempRect[0].bottom < rect.bottom) {
                    tempRect[0].bottom = rect.bottom;
                }
            }
        }
    }

    /**
     * 格式化大數值（萬/億）; the unit words are the chart texts MILLION (萬) and BILLION (億)
     */
    public static String formatLargeValue(String value, ChartPoint chartPoint) {
        // Abbreviation applies only when the range is at least 5. Both value-label methods that
        // call this format such ranges with the pattern "0", so the value is then a whole-number
        // string.
        double maxDiff = chartPoint.x - chartPoint.y;
        // 單位零界值 - 太小的值不處理
        if (maxDiff < 5) {
            return value;
        }

        // Thresholds are on the full string length, so a leading minus sign counts as a character;
        // strings of up to 6 characters come back unchanged.
        int integerPartLen = value.length();
        if (integerPartLen < 7) {
            return value;
        } else if (integerPartLen < 9) { // 百萬級別
            // Seven or eight characters: drops the last four before the MILLION unit, so "1234567"
            // becomes "123" and "12345678" becomes "1234".
            String tempS = value.substring(0, integerPartLen - 4);
            return (tempS + ChartResources.getProperties().getProperty("MILLION"));
        } else if (integerPartLen < 10) { // 億級別
            // Nine characters: keeps the first three and puts the point before the last two of
            // them, so "123456789" becomes "1.23" followed by the BILLION unit.
            String tempS = value.substring(0, integerPartLen - 6);
            StringBuilder sb = new StringBuilder(tempS);
            sb.insert(sb.length() - 2, '.');
            return (sb.append(ChartResources.getProperties().getProperty("BILLION")))
                    .toString();
        } else if (integerPartLen < 11) { // 10億級別
            // Ten characters: keeps the first three with the point before the last one, so
            // "1234567890" becomes "12.3" followed by the unit.
            String tempS = value.substring(0, integerPartLen - 7);
            StringBuilder sb = new StringBuilder(tempS);
            sb.insert(sb.length() - 1, '.');
            return (sb.append(ChartResources.getProperties().getProperty("BILLION")))
                    .toString();
        } else { // 百億級別
            // Eleven or more characters: drops the last eight with no decimal part, so
            // "12345678901" becomes "123" followed by the unit.
            String tempS = value.substring(0, integerPartLen - 8);
            return (tempS + ChartResources.getProperties().getProperty("BILLION"));
        }
    }

    // =========================================================================
    //   文字尺寸調整
    // =========================================================================

    /**
     * 調整文字大小以適應寬度
     */
    public static void fitTextSize(Paint textPaint, String text, float fontSize, int maxWidth) {
        // The array is sized to the text so that getTextWidths fills one advance per character.
        final int textLength = text.length();
        float widths[] = new float[textLength];
        // The size is reset to fontSize on every call, so shrinking done for an earlier label does
        // not carry over to the next one.
        textPaint.setTextSize(fontSize);
        textPaint.getTextWidths(text, widths);
        // 空字串僅重設字型大小
        if (textLength == 0) {
            return;
        }
        // Widths are summed into widths[0], which doubles as the running total; getTextWidths
        // refills the array on each pass.
        float totalWidth = widths[0];
        for (int i = 1; i < textLength; ++i) {
            totalWidth = widths[0] += widths[i];
        }
        // Shrinks the size in steps of 2 until the text fits in 95% of maxWidth, and a maxWidth of
        // 0 turns fitting off. Example: maxWidth 100 gives a limit of 95, so text measuring 110 at
        // size 20 is measured again at 18, 16 and so on until its width is 95 or less.
        while ((maxWidth != 0) && (totalWidth > maxWidth * 0.95)) {
            textPaint.setTextSize(textPaint.getTextSize() - 2);
            textPaint.getTextWidths(text, widths);
            totalWidth = widths[0];
            for (int i = 1; i < textLength; ++i) {
                totalWidth = widths[0] += widths[i];
            }
        }
    }


    // =========================================================================
    //   柱狀圖繪製
    // =========================================================================

    /**
     * 繪製相對基準值的柱狀圖
     *
     * @param values 值陣列
     * @param avValue      基準值
     * @param startIndex   起始繪製索引
     */
    public static void drawComparisonBars(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[] values, double avValue,
            int startIndex) {
        Paint paint = new Paint();
        // drawStart goes back one slot before startIndex but never before the anchor; drawEnd
        // reaches one slot past the last fully visible one, capped at the end of the array.
        final int drawStart = Math.max(startIndex - 1, selection.anchor);
        final int drawEnd = Math.min(values.length - 1,
                selection.anchor + regionWidth / selection.step + 1);
        // Pixels per value unit over the range chartPoint.y to chartPoint.x, and baseline is the y
        // of avValue. Example: height 100 and range 0 to 10 give 10 px per unit, so avValue 4 puts
        // the baseline at y 60.
        final double multiple = regionHeight / (chartPoint.x - chartPoint.y);
        final float baseline = (float) (regionHeight - (avValue - chartPoint.y) * multiple);
        int index = 0, leftBorder = 0, rightBorder = 0;
        float barTop = 0;

        for (index = drawStart; index <= drawEnd; ++index) {
            // Each slot is step pixels wide from the anchor, and the bar leaves a gap of count
            // pixels on its right: step 10, count 2, anchor 5 and index 7 give x 20 to 28.
            leftBorder = (index - selection.anchor) * selection.step;
            rightBorder = (index - selection.anchor + 1) * selection.step - selection.count;
            barTop = (float) (regionHeight - (values[index] - chartPoint.y) * multiple);

            // Clamps the bar end inside the region, 1 px below the top and 3 px above the bottom,
            // so an out-of-range value still ends inside the panel.
            if (barTop <= 0) {
                barTop = 1;
            }
            if (barTop >= regionHeight) {
                barTop = regionHeight - 3;
            }

            // Values below the base are green and hang down from the baseline; values above are
            // red and rise from it. With the example scale, a value of 7 gives a red bar from y 30
            // to 60 and a value of 2 a green bar from 60 to 80. An equal value draws white between
            // barTop and baseline, which then share one y unless it was clamped.
            if (avValue > values[index]) {
                paint.setColor(adaptColorForTv(Color.GREEN));
                canvas.drawRect(leftBorder, baseline, rightBorder, barTop, paint);
            } else if (avValue < values[index]) {
                paint.setColor(adaptColorForTv(Color.RED));
                canvas.drawRect(leftBorder, barTop, rightBorder, baseline, paint);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawRect(leftBorder, barTop, rightBorder, baseline, paint);
            }
        }
    }

    /**
     * 繪製帶中心線的有符號柱狀圖
     *
     * @param values 值陣列
     */
    public static void drawCenteredSignedBars(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[][] values,
            boolean[][] validFlags, int dataIndex) {
        Paint paint = new Paint();
        // The scale is symmetric: the larger magnitude of the two range ends maps to half the
        // height, so zero sits at the vertical center. Example: height 100 and range -20 to 5 give
        // max 20, center 50 and 2.5 px per unit.
        double max = Math.max(Math.abs(chartPoint.x), Math.abs(chartPoint.y));
        int center = regionHeight / 2;
        final double multiple = center / max;
        final int drawStart = Math.max(0, selection.anchor);
        final int drawEnd = Math.min(values.length - 1,
                selection.anchor + regionWidth / selection.step + 1);
        int index = 0, leftBorder = 0, rightBorder = 0;
        float barTop = 0;
        float centerY = center;

        for (index = drawStart; index <= drawEnd; ++index) {
            // Slots whose validFlags entry for dataIndex is false are left empty.
            if (validFlags[index][dataIndex]) {
                leftBorder = (index - selection.anchor) * selection.step;
                rightBorder = (index - selection.anchor + 1) * selection.step - selection.count;
                // In the example a value of -8 gives barTop 70, a green bar from 50 down to 70,
                // while positive values give red bars above the center.
                barTop = (float) (centerY - values[index][dataIndex] * multiple);
                if (barTop >= regionHeight) {
                    barTop = regionHeight - 3;
                }

                if (values[index][dataIndex] < 0) {
                    paint.setColor(adaptColorForTv(Color.GREEN));
                    canvas.drawRect(leftBorder, centerY, rightBorder, barTop, paint);
                } else if (values[index][dataIndex] > 0) {
                    paint.setColor(adaptColorForTv(Color.RED));
                    canvas.drawRect(leftBorder, barTop, rightBorder, centerY, paint);
                } else {
                    // A zero value draws an amber line one pixel high at the center; this color
                    // does not go through adaptColorForTv.
                    paint.setColor(0xFFFFB600);
                    canvas.drawRect(leftBorder, barTop, rightBorder, centerY + 1, paint);
                }
            }
        }
    }

    /**
     * 以預設黃色繪製柱狀圖
     */
    public static void drawBarsDefault(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[][] values,
            boolean[][] validFlags, int dataIndex) {
        // Same as drawBarsWithColor with yellow, adjusted for TV.
        drawBarsWithColor(canvas, regionWidth, regionHeight, selection, chartPoint, values,
                validFlags, dataIndex, adaptColorForTv(Color.YELLOW));
    }

    /**
     * 以指定顏色繪製柱狀圖
     *
     * @param values 值陣列
     * @param color        顏色
     */
    public static void drawBarsWithColor(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[][] values,
            boolean[][] validFlags, int dataIndex, int color) {
        Paint paint = new Paint();
        // Starts at the anchor, not one slot before it, so no partial bar is drawn on the left;
        // drawEnd is one slot past the visible width, capped at the array end.
        final int drawStart = Math.max(0, selection.anchor);
        final int drawEnd = Math.min(values.length - 1,
                selection.anchor + regionWidth / selection.step + 1);
        final double multiple = regionHeight / (chartPoint.x - chartPoint.y);
        int index = 0, leftBorder = 0, rightBorder = 0;
        float pLTop = 0;

        for (index = drawStart; index <= drawEnd; ++index) {
            if (validFlags[index][dataIndex]) {
                leftBorder = (index - selection.anchor) * selection.step;
                rightBorder = (index - selection.anchor + 1) * selection.step - selection.count;
                // Bars stand on the bottom edge, with height taken from the value's magnitude. The
                // (int) cast truncates that magnitude before scaling, so 3.7 is drawn as 3, and
                // chartPoint.y only sets the scale, not the base. Example: height 100 and range 0
                // to 50 give 2 px per unit, so -3.7 reaches y 94.
                pLTop = (float) (regionHeight
                        - (int) Math.abs(values[index][dataIndex]) * multiple);
                // A bar of zero height is raised by 3 px so that slot still shows a short stub.
                if (pLTop == regionHeight) {
                    --pLTop;
                    --pLTop;
                    --pLTop;
                }
                paint.setColor(color);
                canvas.drawRect(leftBorder, pLTop, rightBorder, regionHeight, paint);
            }
        }
    }

    // =========================================================================
    //   線圖繪製
    // =========================================================================

    /**
     * 繪製線條系列
     */
    public static void drawLineSeriesDefault(Canvas canvas, int seriesColor, int regionWidth,
            int regionHeight, ChartSelection selection, ChartPoint chartPoint,
            double[] values, int startIndex) {
        // Forwards with withoutLastBar false, so the segment to the last drawn point is included.
        drawLineSeries(canvas, seriesColor, regionWidth, regionHeight, selection, chartPoint,
                values, startIndex, false);
    }

    /**
     * 繪製曲線（可選擇是否忽略最後一點）
     *
     * @param seriesColor   線條顏色
     * @param values  數值陣列
     * @param startIndex    起始繪製索引
     * @param withoutLastBar 是否忽略最後一點
     */
    public static void drawLineSeries(Canvas canvas, int seriesColor, int regionWidth,
            int regionHeight, ChartSelection selection, ChartPoint chartPoint,
            double[] values, int startIndex, boolean withoutLastBar) {
        // Scales over regionHeight - 1 so chartPoint.x maps to y 0 and chartPoint.y to the last
        // pixel row. Example: height 101 and range 0 to 50 give 2 px per unit, so a value of 20
        // lands at y 60.
        final double multiple = (regionHeight - 1) / (chartPoint.x - chartPoint.y);
        // Color and width are set on the shared paint and remain set after return.
        linePaint.setColor(seriesColor);
        linePaint.setStrokeWidth(strokeWidth);
        int index = 0;
        float posX = 0, posY = 0, lastPosX = 0, lastPosY = 0;
        // Starting one slot before the anchor lets the first segment come in from the left edge.
        final int drawStart = Math.max(0, selection.anchor - 1);
        final int drawEnd = Math.min(values.length - 1, selection.anchor + regionWidth / selection.step + 1);

        for (index = drawStart; index <= drawEnd; ++index) {
            // x is the middle of the slot's bar area, halfway between its left border and its
            // right border minus the gap: step 10, count 2 and a slot offset of 2 give x 24.
            posX = ((float) ((index - selection.anchor) * selection.step)
                    + ((index - selection.anchor + 1) * selection.step - selection.count)) / 2.0F;
            posY = (float) ((chartPoint.x - values[index]) * multiple);
            // lastPosX is 0 until a point has been recorded, so the first point only sets the
            // start. A segment is drawn only into points at or after startIndex, and
            // withoutLastBar skips the segment into drawEnd.
            if (index >= startIndex && (lastPosX != 0) && !(withoutLastBar && (index == drawEnd))) {
                canvas.drawLine(lastPosX, lastPosY, posX, posY, linePaint);
            }
            lastPosX = posX;
            lastPosY = posY;
        }
    }

    /**
     * 繪製曲線（0 值處斷開）
     *
     * @param seriesColor    線條顏色
     * @param values   數值陣列
     * @param startIndex     起始繪製索引
     * @param withoutLastBar 是否忽略最後一點
     */
    public static void drawBrokenLineSeries(Canvas canvas, int seriesColor, int regionWidth,
            int regionHeight, ChartSelection selection, ChartPoint chartPoint,
            double[] values, int startIndex, boolean withoutLastBar) {
        // zeroFlag records that the previous point was not joined, whether it was zero, before
        // startIndex, the first point or the left-out last point.
        boolean zeroFlag = false;
        final double multiple = (regionHeight - 1) / (chartPoint.x - chartPoint.y);
        linePaint.setColor(seriesColor);
        linePaint.setStrokeWidth(strokeWidth);
        int index = 0;
        float posX = 0, posY = 0, lastPosX = 0, lastPosY = 0;
        final int drawStart = Math.max(0, selection.anchor - 1);
        final int drawEnd = Math.min(values.length - 1, selection.anchor + regionWidth / selection.step + 1);

        for (index = drawStart; index <= drawEnd; ++index) {
            posX = ((float) ((index - selection.anchor) * selection.step)
                    + ((index - selection.anchor + 1) * selection.step - selection.count)) / 2.0F;
            posY = (float) ((chartPoint.x - values[index]) * multiple);
            // Besides the tests of drawLineSeries, a value of exactly 0 also breaks the line.
            if (index >= startIndex && (lastPosX != 0) && !(withoutLastBar && (index == drawEnd))
                    && (values[index] != 0)) {
                // The first point that passes after a break only clears the flag, so drawing
                // resumes with the segment from it to the next point.
                if (zeroFlag) {
                    zeroFlag = false;
                } else {
                    canvas.drawLine(lastPosX, lastPosY, posX, posY, linePaint);
                }
            } else {
                zeroFlag = true;
            }
            lastPosX = posX;
            lastPosY = posY;
        }
    }

    /**
     * 繪製曲線（帶有效性標記，不連續處畫圓點）
     *
     * @param seriesColor  線條顏色
     * @param values 數值陣列
     * @param dataIndex    數據索引
     * @param validFlags       有效性標記陣列
     */
    public static void drawSegmentedLine(Canvas canvas, int seriesColor, int regionWidth,
            int regionHeight, ChartSelection selection, ChartPoint chartPoint,
            double[][] values, int dataIndex, boolean[][] validFlags) {
        // Same vertical mapping as drawLineSeries, with chartPoint.x at y 0 and chartPoint.y at
        // the last pixel row.
        final double multiple = (regionHeight - 1) / (chartPoint.x - chartPoint.y);
        linePaint.setColor(seriesColor);
        linePaint.setStrokeWidth(strokeWidth);
        int index = 0;
        final int drawStart = Math.max(0, selection.anchor - 1);
        final int drawEnd = Math.min(values.length - 1, selection.anchor + regionWidth / selection.step + 1);
        float posX = 0, posY = 0, lastPosX = 0, lastPosY = 0;
        // isConsecutive turns false at each invalid slot, while lastPosX and lastPosY keep the
        // last valid point across the gap.
        boolean isConsecutive = true;

        for (index = drawStart; index <= drawEnd; ++index) {
            posX = ((float) ((index - selection.anchor) * selection.step)
                    + ((index - selection.anchor + 1) * selection.step - selection.count)) / 2.0F;
            if (validFlags[index][dataIndex]) {
                posY = (float) ((chartPoint.x - values[index][dataIndex]) * multiple);
                // The first valid point only records its position, because lastPosX is still 0.
                if ((index >= 0) && (lastPosX != 0)) {
                    if (isConsecutive) {
                        canvas.drawLine(lastPosX, lastPosY, posX, posY, linePaint);
                    } else {
                        float radius = strokeWidth;
                        canvas.drawCircle(posX, posY, radius, linePaint);
                    }
                }
                lastPosX = posX;
                lastPosY = posY;
                isConsecutive = true;
            } else {
                isConsecutive = false;
            }
        }
    }

    /**
     * 繪製曲線下方的填色區域（帶有效性標記）
     *
     * @param seriesColor  線條顏色
     * @param values 數值陣列
     * @param dataIndex    數據索引
     * @param validFlags       有效性標記陣列
     */
    public static void drawFilledAreaSeries(Canvas canvas, int seriesColor, int regionWidth,
            int regionHeight, ChartSelection selection, ChartPoint chartPoint,
            double[][] values, int dataIndex, boolean[][] validFlags) {
        final double multiple = (regionHeight - 1) / (chartPoint.x - chartPoint.y);
        linePaint.setColor(seriesColor);
        linePaint.setStrokeWidth(strokeWidth);
        // Alpha is set after setColor because setColor replaces the alpha channel; 40 of 255 gives
        // a faint fill.
        linePaint.setAlpha(40);
        Path path = new Path();
        int index = 0;
        final int drawStart = Math.max(0, selection.anchor - 1);
        final int drawEnd = Math.min(values.length - 1, selection.anchor + regionWidth / selection.step + 1);
        float posX = 0, posY = 0, lastPosX = 0;
        // shouldDraw marks that no area is open, shouldContinue that the previous slot was valid,
        // and isValid that the open area already has an edge along the curve.
        boolean shouldContinue = true, shouldDraw = true, isValid = false;

        for (index = drawStart; index <= drawEnd; ++index) {
            posX = ((float) ((index - selection.anchor) * selection.step)
                    + ((index - selection.anchor + 1) * selection.step - selection.count)) / 2.0F;
            if (validFlags[index][dataIndex]) {
                posY = (float) ((chartPoint.x - values[index][dataIndex]) * multiple);
                // From the second valid point of a run on, the open area is extended along the
                // curve.
                if ((index >= 0) && (lastPosX != 0)) {
                    if (shouldContinue) {
                        path.lineTo(posX, posY);
                        isValid = true;
                    }
                }
                // The first valid point of a run resets the path and starts it at the bottom edge,
                // rising to the point.
                if (shouldDraw) {
                    path.reset();
                    path.moveTo(posX, regionHeight);
                    path.lineTo(posX, posY);
                    shouldDraw = false;
                } else if (index == drawEnd) {
                    path.lineTo(posX, regionHeight);
                    path.close();
                    canvas.drawPath(path, linePaint);
                }
                lastPosX = posX;
                shouldContinue = true;
            } else {
                // An invalid slot closes any open area straight down at the last valid x and fills
                // it, then marks that a new area starts at the next valid point.
                if (isValid) {
                    path.lineTo(lastPosX, regionHeight);
                    path.close();
                    canvas.drawPath(path, linePaint);
                }
                isValid = false;
                shouldContinue = false;
                shouldDraw = true;
            }
        }
    }

    /**
     * 繪製超買（>= 80）/超賣（<= 20）區域
     *
     * @param values 數值陣列
     * @param startIndex   起始繪製索引
     */
    public static void drawOverboughtOversoldArea(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[] values, int startIndex) {
        // Same vertical mapping as the line methods; alpha 80 is set here and again after each
        // setColor below, since setColor replaces the alpha.
        final double multiple = (regionHeight - 1) / (chartPoint.x - chartPoint.y);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAlpha(80);
        Path path = new Path();
        int index = 0;
        final int drawStart = Math.max(0, selection.anchor - 1);
        final int drawEnd = Math.min(values.length - 1, selection.anchor + regionWidth / selection.step + 1);
        float posX = 0, posY = 0, lastPosX = 0, lastPosY = 0;
        // shouldDraw means no area is open; isOverbought or isOversold marks which kind of area
        // the path currently holds.
        boolean shouldDraw = true, isOverbought = false, isOversold = false;

        for (index = drawStart; index <= drawEnd; ++index) {
            posX = ((float) ((index - selection.anchor) * selection.step)
                    + ((index - selection.anchor + 1) * selection.step - selection.count)) / 2.0F;
            posY = (float) ((chartPoint.x - values[index]) * multiple);
            // Points before startIndex, or before any position was recorded, are only tracked; the
            // last slot is always handled so an open area can be closed.
            if ((index >= startIndex && lastPosX != 0) || (index == drawEnd)) {
                if (isOverbought) {
                    if (values[index] >= 80) {
                        path.lineTo(posX, posY);
                        if (index == drawEnd) {
                            // The 80 boundary is drawn at y = 20 * multiple, which is where the
                            // value 80 falls when chartPoint.x is 100; the 20 boundary below uses
                            // 80 * multiple in the same way.
                            path.lineTo(posX, (float) (20 * multiple));
                            path.close();
                            linePaint.setColor(adaptColorForTv(Color.RED));
                            linePaint.setStrokeWidth(strokeWidth);
                            linePaint.setAlpha(80);
                            canvas.drawPath(path, linePaint);

                            isOverbought = false;
                            shouldDraw = true;
                        }
                    } else {
                        // The value fell below 80 between the previous slot and this one, so the
                        // area closes at the interpolated crossing: previous 85, current 75 and
                        // step 10 give x = posX - 10 * 5 / 10 = posX - 5.
                        path.lineTo(posX - (float) (selection.step * (80 - values[index])
                                / Math.abs(values[index] - values[index - 1])),
                                (float) (20 * multiple));
                        path.close();
                        linePaint.setColor(adaptColorForTv(Color.RED));
                        linePaint.setStrokeWidth(strokeWidth);
                        linePaint.setAlpha(80);
                        canvas.drawPath(path, linePaint);

                        isOverbought = false;
                        shouldDraw = true;
                    }
                } else if (isOversold) {
                    if (values[index] <= 20) {
                        path.lineTo(posX, posY);
                        if (index == drawEnd) {
                            path.lineTo(posX, (float) (80 * multiple));
                            path.close();
                            linePaint.setColor(adaptColorForTv(Color.GREEN));
                            linePaint.setStrokeWidth(strokeWidth);
                            linePaint.setAlpha(80);
                            canvas.drawPath(path, linePaint);

                            isOverbought = false;
                            shouldDraw = true;
                        }
                    } else {
                        // Leaving the oversold zone is interpolated the same way: previous 10,
                        // current 30 and step 10 give x = posX - 10 * 10 / 20 = posX - 5.
                        path.lineTo(posX - (float) (selection.step * (values[index] - 20)
                                / Math.abs(values[index - 1] - values[index])),
                                (float) (80 * multiple));
                        path.close();
                        linePaint.setColor(adaptColorForTv(Color.GREEN));
                        linePaint.setStrokeWidth(strokeWidth);
                        linePaint.setAlpha(80);
                        canvas.drawPath(path, linePaint);

                        isOversold = false;
                        shouldDraw = true;
                    }
                }
                // Checked after closing, so a jump straight from above 80 to below 20 closes the
                // red area and opens a green one at the same slot.
                if (shouldDraw) {
                    if (values[index] >= 80) { // 超買情形
                        path.reset();
                        // At startIndex or index 0 the area starts at this slot rather than at a
                        // previous point.
                        if ((index == startIndex) || (index == 0)) {
                            path.moveTo(posX, (float) (20 * multiple));
                            path.lineTo(posX, posY);
                        } else if (values[index - 1] >= 80) {
                            path.moveTo(lastPosX, (float) (20 * multiple));
                            path.lineTo(lastPosX, lastPosY);
                            path.lineTo(posX, posY);
                        } else {
                            // Otherwise the area starts where the line crossed 80: previous 70,
                            // current 90 and step 10 give x = posX - 10 * 10 / 20 = posX - 5.
                            path.moveTo(posX - (float) (selection.step * (values[index] - 80)
                                    / Math.abs(values[index] - values[index - 1])),
                                    (float) (20 * multiple));
                            path.lineTo(posX, posY);
                        }
                        isOverbought = true;
                        shouldDraw = false;
                    } else if (values[index] <= 20) { // 超賣情形
                        path.reset();
                        if ((index == startIndex) || (index == 0)) {
                            path.moveTo(posX, (float) (80 * multiple));
                            path.lineTo(posX, posY);
                        } else if (values[index - 1] <= 20) {
                            path.moveTo(lastPosX, (float) (80 * multiple));
                            path.lineTo(lastPosX, lastPosY);
                            path.lineTo(posX, posY);
                        } else {
                            path.moveTo(posX - (float) (selection.step * (20 - values[index])
                                    / Math.abs(values[index - 1] - values[index])),
                                    (float) (80 * multiple));
                            path.lineTo(posX, posY);
                        }
                        isOversold = true;
                        shouldDraw = false;
                    }
                }
            }
            lastPosX = posX;
            lastPosY = posY;
        }
    }

    // =========================================================================
    //   數值標籤繪製（依範圍自動決定小數位）
    // =========================================================================

    /**
     * 繪製數值標籤（預設樣式）
     */
    public static void drawValueLabelsDefault(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat) {
        // Forwards with the mode flag fixed at false.
        drawValueLabelsFull(canvas, chartArea, selection, chartPoint, fontSize, regionNum, decimalFormat,
                false);
    }

    /**
     * 繪製數值標籤，小數位依數值範圍決定
     *
     * @param chartArea     圖表區域
     * @param chartPoint    值範圍
     * @param fontSize      字體大小
     * @param regionNum     區域數量
     * @param decimalFormat 十進位格式化
     * @param mode          傳給文字繪製的模式旗標
     */
    public static void drawValueLabelsFull(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat, boolean mode) {
        // No labels are drawn when both range ends are zero.
        if ((chartPoint.x == 0) && (chartPoint.y == 0)) {
            return;
        }

        TextPaint textPaint = new TextPaint();
        float fontsizeF = fontSize;
        textPaint.setTextSize(fontsizeF);
        double max = chartPoint.x;
        double min = chartPoint.y;
        // Value step between labels: range 100 to 120 with regionNum 3 gives 5, so the inner
        // labels read 115, 110 and 105.
        double i = (max - min) / (regionNum + 1);
        float intervalFloat = (chartArea.height) / (regionNum + 1);
        Rect[] tempRect = new Rect[2];
        Rect rect = null;

        // 決定格式（根據價格範圍）
        DecimalFormat format;
        final double minRange = max - min;
        // Decimal places grow by one for each tenfold drop in the range: a range of 3.2 uses "0.0"
        // and 0.03 uses "0.000". Ranges of 5 or more use whole numbers, the only case
        // formatLargeValue abbreviates.
        if (minRange >= 5) {
            format = new DecimalFormat("0");
        } else if (minRange >= 0.5) {
            format = new DecimalFormat("0.0");
        } else if (minRange >= 0.05) {
            format = new DecimalFormat("0.00");
        } else if (minRange >= 0.005) {
            format = new DecimalFormat("0.000");
        } else {
            format = new DecimalFormat("0.0000");
        }

        // 繪製最大值
        String s = format.format(chartPoint.x);
        s = formatLargeValue(s, chartPoint);
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        // The top label is drawn at y 0 with an empty array; the bottom one, at the chart height,
        // receives the array holding the top label's rectangle.
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 1, 0,
                null, new Rect[0], ChartText.defaultAlign, mode);
        tempRect[0] = rect;

        // 繪製最小值
        s = format.format(chartPoint.y);
        s = formatLargeValue(s, chartPoint);
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 2,
                chartArea.height, null, tempRect, ChartText.defaultAlign, mode);
        tempRect[1] = rect;

        // 繪製中間的均分值
        for (int j = 1; j <= regionNum; ++j) {
            // Inner label j is placed j pixel intervals down; a height of 200 and regionNum 3 give
            // y 50, 100 and 150.
            s = format.format(max - i * j);
            s = formatLargeValue(s, chartPoint);
            fitTextSize(textPaint, s, fontsizeF, chartArea.width);
            rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 0,
                    intervalFloat * j, null, tempRect, ChartText.defaultAlign, mode);
            if (rect != null) {
                if (tempRect[0].left > rect.left) {
                    tempRect[0].left = rect.left;
                }
                if (tempRect[0].right < rect.right) {
                    tempRect[0].right = rect.right;
                }
                if (tempRect[0].top > rect.top) {
                    tempRect[0].top = rect.top;
                }
                if (tempRect[0].bottom < rect.bottom) {
                    tempRect[0].bottom = rect.bottom;
                }
            }
        }
    }

    // =========================================================================
    //   有符號柱狀圖
    // =========================================================================

    /**
     * 繪製有符號柱狀圖（負值綠色、正值紅色、零值黃色）
     */
    public static void drawSignedBars(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[][] values,
            int dataIndex) {
        Paint paint = new Paint();
        // Bars all grow up from the bottom edge by magnitude, scaled so the larger of
        // |chartPoint.x| and |chartPoint.y| fills the height, and only the color shows the sign.
        // Example: height 100 and range -50 to 30 give 2 px per unit, so -20 reaches y 60 in
        // green.
        double max = Math.max(Math.abs(chartPoint.x), Math.abs(chartPoint.y));
        final int drawStart = Math.max(0, selection.anchor);
        final int drawEnd = Math.min(values.length - 1,
                selection.anchor + regionWidth / selection.step + 1);
        final double multiple = (double) regionHeight / max;
        int index = 0, leftBorder = 0, rightBorder = 0;
        float barTop = 0;
        float maxY = regionHeight;

        for (index = drawStart; index <= drawEnd; ++index) {
            leftBorder = (index - selection.anchor) * selection.step;
            rightBorder = (index - selection.anchor + 1) * selection.step - selection.count;
            barTop = (float) (regionHeight - Math.abs(values[index][dataIndex]) * multiple);
            // A zero value gives barTop equal to the height, so its yellow rectangle has no
            // height.
            if (values[index][dataIndex] < 0) {
                // 綠色 - 負值
                paint.setColor(adaptColorForTv(Color.GREEN));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            } else if (values[index][dataIndex] > 0) {
                // 紅色 - 正值
                paint.setColor(adaptColorForTv(Color.RED));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            } else {
                // 黃色 - 零值
                paint.setColor(adaptColorForTv(Color.YELLOW));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            }
        }
    }

    // =========================================================================
    //   格線繪製 (Grid Drawing)
    // =========================================================================

    /**
     * 繪製外框與水平等距格線
     *
     * @param numberScale 格線數量
     */
    public static void drawHorizontalGrid(Canvas canvas, ChartArea chartArea, int numberScale) {
        // Resets the shared paint first so alpha, path effects or style left by earlier calls do
        // not affect the grid.
        linePaint.reset();
        linePaint.setColor(0xFF3A3A3A);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        final Rect rect = new Rect();

        rect.left = 0;
        rect.top = 0;
        // Right and bottom sit one pixel inside the width and height so the border stays on the
        // canvas.
        rect.right = chartArea.width - 1;
        rect.bottom = chartArea.height - 1;
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, linePaint);
        // The 2 px on, 2 px off dashes apply only to the inner lines, because the border has
        // already been drawn.
        linePaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
        // 整數除法
        float interval = (rect.bottom - rect.top) / (numberScale + 1);
        for (int i = 1; i <= numberScale; ++i) {
            // Each line runs to rect.right + 1, the full width.
            canvas.drawLine(rect.left, rect.top + interval * i, rect.right + 1,
                    rect.top + interval * i, linePaint);
        }
        // Reset afterwards so the dash effect does not carry into later drawing with the shared
        // paint.
        linePaint.reset();
    }

    /**
     * 繪製外框與 2/10、5/10、8/10 高度的格線
     *
     * @param drawColor 未使用
     */
    public static void drawFixedGrid(Canvas canvas, ChartArea chartArea, int drawColor) {
        // No stroke width is set, so after the reset the paint's default width is used.
        linePaint.reset();
        linePaint.setColor(0xFF3A3A3A);
        linePaint.setStyle(Paint.Style.STROKE);
        final Rect rect = new Rect();

        rect.left = 0;
        rect.top = 0;
        rect.right = chartArea.width - 1;
        rect.bottom = chartArea.height - 1;
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, linePaint);
        linePaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
        // Float division here: height 200 gives bottom 199 and an interval of 19.9, so the lines
        // fall near y 39.8, 99.5 and 159.2, close to the 80, 50 and 20 labels of
        // drawPercentLabelsTop.
        float interval = (float) (rect.bottom - rect.top) / 10f;
        canvas.drawLine(rect.left, rect.top + interval * 2, chartArea.width, rect.top + interval * 2,
                linePaint);
        canvas.drawLine(rect.left, rect.top + interval * 5, chartArea.width, rect.top + interval * 5,
                linePaint);
        canvas.drawLine(rect.left, rect.top + interval * 8, chartArea.width, rect.top + interval * 8,
                linePaint);
        linePaint.reset();
    }

    // =========================================================================
    //   其他柱狀圖與標記
    // =========================================================================

    /**
     * 依漲跌旗標繪製柱狀圖
     */
    public static void drawColoredBars(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[] values,
            byte[] flagArray) {
        Paint paint = new Paint();
        // Pixels per value unit; bars rise from the bottom edge to the value's place in the range.
        final double multiple = (double) regionHeight / (chartPoint.x - chartPoint.y);
        final int drawStart = Math.max(0, selection.anchor);
        final int drawEnd = Math.min(values.length - 1,
                selection.anchor + regionWidth / selection.step + 1);
        int index = 0, leftBorder = 0, rightBorder = 0;
        float barTop = 0;
        float maxY = regionHeight;

        for (index = drawStart; index <= drawEnd; ++index) {
            leftBorder = (index - selection.anchor) * selection.step;
            rightBorder = (index - selection.anchor + 1) * selection.step - selection.count;
            barTop = (float) (regionHeight - (values[index] - chartPoint.y) * multiple);
            // A bar ending exactly at the bottom is raised 3 px so it stays visible.
            if (barTop == maxY) {
                --barTop;
                --barTop;
                --barTop;
            }
            // A zero value is yellow whatever its flag; otherwise flag -1 is green, 1 is red and
            // any other flag yellow.
            if (values[index] == 0) { // 值為 0，畫黃色
                paint.setColor(adaptColorForTv(Color.YELLOW));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            } else if (flagArray[index] == -1) { // 綠色
                paint.setColor(adaptColorForTv(Color.GREEN));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            } else if (flagArray[index] == 1) { // 紅色
                paint.setColor(adaptColorForTv(Color.RED));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            } else { // 其他，畫黃色
                paint.setColor(adaptColorForTv(Color.YELLOW));
                canvas.drawRect(leftBorder, barTop, rightBorder, maxY, paint);
            }
        }
    }

    /**
     * 在每個數值位置繪製圓點
     */
    public static void drawCircleMarkers(Canvas canvas, int regionWidth, int regionHeight,
            ChartSelection selection, ChartPoint chartPoint, double[] values) {
        linePaint.setColor(0xffF2F2F2);
        linePaint.setStrokeWidth(strokeWidth);
        final int drawStart = Math.max(0, selection.anchor - 1);
        final int drawEnd = Math.min(values.length - 1,
                selection.anchor + regionWidth / selection.step + 1);

        // Center x is the slot's left border plus half a step, with a radius of a quarter step,
        // both by integer division: step 10 and slot offset 3 give a dot at x 35 with radius 2.
        final double multiple = regionHeight / (chartPoint.x - chartPoint.y);
        for (int index = drawStart; index <= drawEnd; ++index) {
            float y = (float) (regionHeight - (values[index] - chartPoint.y) * multiple);
            canvas.drawCircle((index - selection.anchor) * selection.step + selection.step / 2, y,
                    selection.step / 4, linePaint);
        }
    }

    // =========================================================================
    //   其他繪製方法 (Other Drawing Methods)
    // =========================================================================

    public static void drawCrosshair(Canvas canvas, ChartArea chartArea, ChartSelection selection) {
        // An index of -1 means nothing is selected, and no line is drawn.
        if (selection.index != -1) {
            // Works out to the selected slot's left border plus (step - 1) / 2, near the middle of
            // the slot.
            float tempF = (2 * (selection.index - selection.anchor) * selection.step + selection.step
                    - 1) / 2;
            linePaint.setColor(ChartColors.getCursorColor());
            linePaint.setStrokeWidth(markerLineWidth);
            canvas.drawLine(tempF, 0, tempF, chartArea.height, linePaint);
        }
    }

    public static int getThemeColor(int index) {
        // Picks the TV palette when CommonInfo.isTV is set; index must lie within the chosen
        // array.
        return CommonInfo.isTV ? ChartColors.tvThemeColors[index] : ChartColors.themeColors[index];
    }

    public static int adaptColorForTv(int color) {
        // On TV the standard Color red, green and yellow constants are swapped for fixed shades;
        // any other color, and every color off TV, comes back as given.
        if (CommonInfo.isTV) {
            switch (color) {
                case Color.RED:
                    return 0xFFFF3B30;
                case Color.GREEN:
                    return 0xFF4CD964;
                case Color.YELLOW:
                    return 0xFFFFC107;
            }
        }
        return color;
    }

    public static int getPrimaryColor(int index) {
        // No TV palette is chosen here, unlike getThemeColor.
        return ChartColors.primaryColors[index];
    }

    public static int getSecondaryColor(int index) {
        return ChartColors.secondaryColors[index];
    }

    // =========================================================================
    //   值標籤繪製 (Value Labels Drawing)
    // =========================================================================

    /**
     * 繪製數值標籤（自適應小數位，最大值超過 100 時改畫 100、0、-100）
     */
    public static void drawAdaptiveValueLabels(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat, boolean mode) {
        // No labels are drawn when both range ends are zero.
        if ((chartPoint.x == 0) && (chartPoint.y == 0)) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        float fontsizeF = fontSize;
        textPaint.setTextSize(fontsizeF);

        double max = chartPoint.x;
        // Value step between inner labels, used only when chartPoint.x is 100 or less.
        double i = (max - chartPoint.y) / (regionNum + 1);
        float interval = (chartArea.height) / (regionNum + 1);
        // The third slot holds the rectangle of the "0" label drawn when the top exceeds 100.
        Rect[] tempRect = new Rect[3];
        Rect rect = null;

        // 根據價格範圍決定格式
        DecimalFormat format;
        double maxDiff = max - chartPoint.y;
        // Same decimal choice as drawValueLabelsFull: a range of 3.2 uses "0.0", and ranges of 5
        // or more use whole numbers.
        if (maxDiff >= 5) {
            format = new DecimalFormat("0");
        } else if (maxDiff >= 0.5) {
            format = new DecimalFormat("0.0");
        } else if (maxDiff >= 0.05) {
            format = new DecimalFormat("0.00");
        } else if (maxDiff >= 0.005) {
            format = new DecimalFormat("0.000");
        } else {
            format = new DecimalFormat("0.0000");
        }

        // 繪製最大值
        String s = format.format(chartPoint.x);
        s = formatLargeValue(s, chartPoint);
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 1, 0,
                null, new Rect[0], ChartText.defaultAlign, mode);
        tempRect[0] = rect;

        // 繪製最小值
        s = format.format(chartPoint.y);
        s = formatLargeValue(s, chartPoint);
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 2,
                chartArea.height, null, tempRect, ChartText.defaultAlign, mode);
        tempRect[1] = rect;

        // Above 100 the evenly spaced labels are replaced by fixed "0", "100" and "-100" marks,
        // with "0" at half the height.
        if (chartPoint.x > 100) {
            // 0軸
            fitTextSize(textPaint, "", fontsizeF, chartArea.width);
            rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                    "0",
                    2, chartArea.width, 0, chartArea.height / 2,
                    null, tempRect, ChartText.defaultAlign, mode);
            tempRect[2] = rect;

            // 繪製 100 線
            String tempString = "100";
            fitTextSize(textPaint, "", fontsizeF, chartArea.width);
            // y of the value 100 on a scale running from chartPoint.x down to -chartPoint.x:
            // height 200 and chartPoint.x 400 give 100 * 300 / 400 = 75, so "100" goes at y 75 and
            // "-100" at 200 - 75 = 125.
            float tempfloat = chartArea.height / 2.0F
                    * (float) ((chartPoint.x - 100) / chartPoint.x);
            rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                    tempString,
                    2, chartArea.width, 0,
                    tempfloat,
                    null, tempRect, ChartText.defaultAlign,
                    mode);

            // 繪製 -100 線
            tempString = "-100";
            fitTextSize(textPaint, "", fontsizeF, chartArea.width);
            ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0,
                    tempString,
                    2, chartArea.width, 0,
                    chartArea.height - tempfloat,
                    null, tempRect, ChartText.defaultAlign,
                    mode);
        } else {
            // 繪製中間的均分值
            for (int j = 1; j <= regionNum; ++j) {
                s = format.format(max - i * j);
                s = formatLargeValue(s, chartPoint);
                fitTextSize(textPaint, s, fontsizeF, chartArea.width);
                rect = ChartText.drawTextInternal(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width,
                        0, interval * j, null, tempRect, ChartText.defaultAlign, mode);
                if (rect != null) {
                    if (tempRect[0].left > rect.left) {
                        tempRect[0].left = rect.left;
                    }
                    if (tempRect[0].right < rect.right) {
                        tempRect[0].right = rect.right;
                    }
                    if (tempRect[0].top > rect.top) {
                        tempRect[0].top = rect.top;
                    }
                    if (tempRect[0].bottom < rect.bottom) {
                        tempRect[0].bottom = rect.bottom;
                    }
                }
            }
        }
    }

    /**
     * 繪製帶前綴的數值標籤：最大值、最小值與中間的均分值
     *
     * @param prefix 傳給價格格式化的前綴
     */
    public static void drawValueLabelsWithPrefix(Canvas canvas, ChartArea chartArea,
            ChartSelection selection, ChartPoint chartPoint, int fontSize,
            int regionNum, DecimalFormat decimalFormat, String prefix) {
        // No labels are drawn when both range ends are zero.
        if ((chartPoint.x == 0) && (chartPoint.y == 0)) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        float fontsizeF = fontSize;
        textPaint.setTextSize(fontsizeF);
        double max = chartPoint.x;
        // Value step: range 100 to 120 with regionNum 3 gives 5, so the inner labels read 115, 110
        // and 105.
        double i = (max - chartPoint.y) / (regionNum + 1);
        float interval = (chartArea.height) / (regionNum + 1);
        Rect[] tempRect = new Rect[2];
        Rect rect = null;

        // 繪製最大值
        String s = PriceFormatter.formatPrice(prefix, decimalFormat.format(max));
        if (s.equals("--")) {
            s = "";
        }
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        // The top label is drawn at y 0 with an empty array; the bottom one receives the array
        // holding the top label's rectangle.
        rect = ChartText.drawTextBounded(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 1, 0,
                null, new Rect[0]);
        tempRect[0] = rect;

        // 繪製最小值
        s = PriceFormatter.formatPrice(prefix, decimalFormat.format(chartPoint.y));
        if (s.equals("--")) {
            s = "";
        }
        fitTextSize(textPaint, s, fontsizeF, chartArea.width);
        rect = ChartText.drawTextBounded(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 2,
                chartArea.height, null, tempRect);
        tempRect[1] = rect;

        // 繪製中間的均分值
        for (int j = 1; j <= regionNum; ++j) {
            // Inner label j shows max minus j steps and is placed j pixel intervals down the
            // chart.
            s = PriceFormatter.formatPrice(prefix, decimalFormat.format(max - i * j));
            if (s.equals("--")) {
                s = "";
            }
            fitTextSize(textPaint, s, fontsizeF, chartArea.width);
            rect = ChartText.drawTextBounded(canvas, textPaint, 4, -1, 0, s, 2, chartArea.width, 0,
                    interval * j, null, tempRect);
            if (rect != null) {
                if (tempRect[0].left > rect.left) {
                    tempRect[0].left = rect.left;
                }
                if (tempRect[0].right < rect.right) {
                    tempRect[0].right = rect.right;
                }
                if (tempRect[0].top > rect.top) {
                    tempRect[0].top = rect.top;
                }
                if (tempRect[0].bottom < rect.bottom) {
                    tempRect[0].bottom = rect.bottom;
                }
            }
        }
    }

}
