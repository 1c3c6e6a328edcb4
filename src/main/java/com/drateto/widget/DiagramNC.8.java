package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import com.drateto.variable.object.NCData;
import com.drateto.variable.utility.DisplayUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 繪製商品走勢圖
 */
public class DiagramNC extends View {

    public static boolean DEBUG;
    private Path linePath;
    private float minPrice;
    private Bounds bounds;
    private BigDecimal upLimitPrice;
    private BigDecimal downLimitPrice;
    private BigDecimal upMax;
    private BigDecimal lowMax;
    private BigDecimal highPrice;
    private BigDecimal lowPrice;
    private BigDecimal basePrice2;
    private BigDecimal maxSpread;
    private BigDecimal minSpread;
    private NCData data;
    private NCData auxData;//sub
    private float pixelsPerMinute;
    private LinearGradient upGradient;
    private LinearGradient downGradient;
    private float clampValue;
    private Paint linePaint;
    private float clampBottom;
    private Paint fillPaint;
    private float basePrice3;
    private float maxPrice;
    private BigDecimal zeroValue = BigDecimal.valueOf(0);
    private float firstLevel;
    private float offsetY;
    private float scrollOffset;
    private float lineWidth;//價格線寬
    private boolean drawVolume;
    private boolean drawGrid;
    private float granularity;
    private boolean showVolume;
    private float dragY;
    private float baseOffset;
    private float downX;
    private boolean drawClassical;//是否以畫古典線
    private int flatColor;
    private int highlightUpColor;
    private int downColor;
    private boolean filled;//是否有填滿
    private boolean hasFillLower;
    private boolean hasFillUpper;
    private int referenceLineType;//0:趨勢 1:CDP 2:樞軸 3:三段

    /**
     * top and bottom2 enclose the price area, left and right span the dashed level lines, and
     * startX is the x where the first range begins.
     */
    class Bounds {
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float bottomRightX;
        public float centerY;
        public float startX;
        public float bottom2;
    }

    /**
     * These constants are compared by ordinal with referenceLineType, so their order must stay 0
     * trend, 1 CDP, 2 pivot, 3 three-stage.
     */
    public enum ReferenceLineType {
        CHART_TREND,
        CDP_LINE,
        PIVOT_LINE,
        THIRD_STAGE,
    }

    /**
     * Maps each level to a y on the same scale as the price line. Above basePrice3 it moves from k
     * toward top over the span l; below, from k toward bottom2 over m. Entries of -1 are skipped.
     */
    private void drawLevelLines(float k, float l, float m, float[] pivotShow,
                                int[] levelLineColors, Canvas pad) {
        float axisY = 0;
        for (int i = 0; i < pivotShow.length; i++) {
            if (pivotShow[i] != -1) {
                if (pivotShow[i] - basePrice3 > 0) {

                    // Example: top 0, k 100, basePrice3 50 and l 10 put a level of 55 at 100 - 100
                    // * 5 / 10 = 50.
                    axisY = (float) (k - (k - bounds.top)
                            * (pivotShow[i] - basePrice3) / l);

                } else if (pivotShow[i] - basePrice3 < 0) {
                    // Example: k 100, bottom2 200, basePrice3 50 and m 10 put a level of 45 at 100
                    // * 5 / 10 + 100 = 150.
                    axisY = (float) ((bounds.bottom2 - k)
                            * (basePrice3 - pivotShow[i]) / m + k);
                } else if (pivotShow[i] == basePrice3) {
                    axisY = k;
                }
                // Only levels strictly between clampValue and clampBottom are drawn. A level on or
                // past an edge is dropped, not pinned like price points.
                if (!(axisY <= clampValue) && !(axisY >= clampBottom)) {
                    linePaint.reset();
                    linePaint
                            .setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
                    linePaint.setColor(levelLineColors[i]);
                    linePaint.setStyle(Paint.Style.STROKE);

                    linePath.reset();
                    // 虛線: 每段長 8, 間隔 12
                    for (float s = bounds.left; s < bounds.right; s = s + 20) {

                        linePath.moveTo(s, axisY);
                        linePath.lineTo(s + 8, axisY);
                        linePath.close();
                    }
                    // Every dash of a level goes into one path, so each level takes one draw call.
                    pad.drawPath(linePath, linePaint);
                }

            }
        }
    }

    /**
     * Draws the dashed level lines for CDP, pivot and three-stage modes. Trend mode draws none.
     */
    private void drawReferenceLevels(Canvas pad) {
        // 趨勢模式不畫參考價位線
        if (referenceLineType == ReferenceLineType.CHART_TREND.ordinal())
            return;
        DisplayUtil.dpToPx(getContext(), 3);
        DisplayUtil.dpToPx(getContext(), 2);
        // The center line stands for basePrice3. plusPoint and minusPoint are the price spans
        // mapped onto the upper and lower halves, so maxPrice lands on top and minPrice on
        // bottom2.
        float centY = (bounds.bottom2 - bounds.top) / 2 + bounds.top;
        float plusPoint = maxPrice - basePrice3;
        float minusPoint = basePrice3 - minPrice;
        float[] pivotShow;
        int[] levelLineColors;

        pivotShow = PivotDialog.calculatePivotValues(referenceLineType, new float[]{firstLevel, offsetY, scrollOffset});


        // levelLineColors is indexed at the same position as pivotShow, so it needs one color per
        // value returned for the type: 5 for CDP, 7 for pivot, 3 for three-stage. The index passed
        // to markDuplicateValues is the middle entry of each array.
        if (referenceLineType == ReferenceLineType.CDP_LINE.ordinal()) {
            markDuplicateValues(pivotShow, pivotShow[2], 2);
            levelLineColors = new int[]{Color.parseColor("#801B1B"), Color.parseColor("#992121"),
                    Color.parseColor("#996D00"), Color.parseColor("#1C831C"),
                    Color.parseColor("#145C14")};


            drawLevelLines(centY, plusPoint, minusPoint, pivotShow,
                    levelLineColors, pad);

        } else if (referenceLineType == ReferenceLineType.PIVOT_LINE.ordinal()) {
            markDuplicateValues(pivotShow, pivotShow[3], 3);
            levelLineColors = new int[]{Color.parseColor("#660000"), Color.parseColor("#801B1B"),
                    Color.parseColor("#992121"), Color.parseColor("#996D00"), Color.parseColor("#1C831C"),
                    Color.parseColor("#145C14"), Color.parseColor("#166616")};


            drawLevelLines(centY, plusPoint, minusPoint, pivotShow,
                    levelLineColors, pad);
        } else if (referenceLineType == ReferenceLineType.THIRD_STAGE.ordinal()) {
            markDuplicateValues(pivotShow, pivotShow[1], 1);
            levelLineColors = new int[]{Color.parseColor("#992121"), Color.parseColor("#996D00"),
                    Color.parseColor("#1C831C")};


            drawLevelLines(centY, plusPoint, minusPoint, pivotShow,
                    levelLineColors, pad);
        }
    }


    /**
     * 繪製差價長條圖
     */
    private void drawSpreadBars(Canvas pad) {

        if (DEBUG)
            Log.i("DiagramNC", "--------------------StartDrawSpreadVertex--------------------");

        // Draws one bar per nonzero spread, centered on its minute. Positive bars grow up from the
        // center line, scaled by maxSpread; negative ones grow down, scaled by minSpread. Both
        // extremes are divisors, so they must be non-null and not equal to zero, or nothing is
        // drawn.
        if (maxSpread != null && minSpread != null && !maxSpread.equals(zeroValue) && !minSpread.equals(zeroValue)
                && data.spread.size() != 0) {
            linePaint.reset();
            linePaint.setStyle(Paint.Style.STROKE);

            // 價格 左上x座標
            float drawX = bounds.startX;
            float maxVol = maxSpread.floatValue();
            float minVol = minSpread.floatValue();
            // 價格 Top y座標
            float priceTopY = bounds.top;
            // 價格 Bottom y座標
            float priceBottomY = bounds.bottom2;
            float centY = (priceBottomY - priceTopY) / 2 + priceTopY;

            // currentTime is the cumulative minute where the current range ends and beforeTime
            // where it starts. idx values use the same clock, gaps included.
            int currentTime = 0;
            int index = 0;
            int beforeTime = 0;
            double spread;

            for (int i = 0; i < data.range.size(); i++) {
                currentTime += data.minute.get(i);

                // index is shared across ranges, so idx must ascend. Entries up to the range's end
                // time belong to this range.
                for (; index < data.idx.size() && data.idx.get(index) <= currentTime; index++) {
                    spread = data.spread.get(index).doubleValue();

                    if (spread > 0) {
                        // Bar height is spread / maxVol of the upper half. Example: centY 100, top
                        // 0, maxVol 4 and spread 2 put the bar top at 50. Each bar is 2.4 minutes
                        // wide.
                        float barX = pixelsPerMinute * (data.idx.get(index) - beforeTime) + drawX;

                        // 判斷漲跌而決定顏色
                        linePaint.setColor(0xFF750B0C);

                        linePaint.setStyle(Paint.Style.FILL);


                        pad.drawRect(barX - pixelsPerMinute * 1.2f, centY - (float) spread / maxVol * (centY - priceTopY),
                                barX + pixelsPerMinute * 1.2f, centY, linePaint);

                    } else if (spread < 0) {
                        float barX = pixelsPerMinute * (data.idx.get(index) - beforeTime) + drawX;

                        // 判斷漲跌而決定顏色
                        linePaint.setColor(0xFF095F0C);

                        linePaint.setStyle(Paint.Style.FILL);


                        // The bar bottom is centY plus spread / minVol of the lower half. When
                        // minVol has the same sign as spread the ratio is positive, so the bar
                        // extends downward.
                        pad.drawRect(barX - pixelsPerMinute * 1.2f, centY,
                                barX + pixelsPerMinute * 1.2f, centY + (float) spread / minVol * (priceBottomY - centY), linePaint);

                    }
                }

                drawX += data.minute.get(i) * pixelsPerMinute;

                // Same range-string layout, midnight wrap and rangeDistance rules as in
                // drawPriceLine.
                if (i < data.rangeCount - 1) {
                    int nowHour = Integer.parseInt(data.range.get(i).substring(4, 6));
                    int nowMinute = Integer.parseInt(data.range.get(i).substring(6, 8));
                    int afterHour = Integer.parseInt(data.range.get(i + 1).substring(0, 2));
                    int afterMinute = Integer.parseInt(data.range.get(i + 1).substring(2, 4));

                    int range = (afterHour - nowHour) * 60 + afterMinute - nowMinute;

                    // 例如16:00開始會到隔日0:00
                    if (range < 0) {
                        range += 1440;
                    }
                    if (data.rangeDistance == -1)
                        drawX = drawX + range * pixelsPerMinute;
                    else if (data.rangeDistance > 0)
                        drawX += data.rangeDistance;

                    if (DEBUG) {
                        Log.d("DiagramNC", "Range:" + range);
                    }

                    beforeTime = currentTime + range;
                    currentTime = beforeTime;
                }
            }
            if (DEBUG)
                Log.i("DiagramNC", "--------------------EndDrawVolumeVertex--------------------");
        }
    }

    /**
     * 繪製價格線-副圖
     */
    private void drawPriceLine(Canvas pad, int type) {
        // Draws one data set's price line range by range. Each stretch is colored and filled by
        // which side of basePrice3 it lies on. Type 1 draws auxData and returns when that data or
        // its idx is null or empty. Types other than 0 and 1 use downColor for falling stretches.
        if (DEBUG)
            Log.i("DiagramNC", "--------------------StartDrawSubPriceVertex--------------------");

        // 價格走勢圖 總高度
        float priceAllHeight = bounds.bottom2 - bounds.top;
        float halfHeight = priceAllHeight / 2;
        // 價格 中線 y座標
        float priceCentY = bounds.top + halfHeight;

        int customRed = highlightUpColor;
        int customBlack = flatColor;
        int customGreen = -8946047;
        NCData currentData;

        if (type == 0) {
            currentData = null;
            customRed = -8946047;
            customBlack = -8946047;
        } else if (type == 1) {
            if (auxData == null) {
                return;
            }
            ArrayList<Integer> auxIdx = auxData.idx;
            if (auxIdx == null || auxIdx.size() == 0) {
                return;
            }
            // All three colors get the same value, so the auxiliary line keeps one color on both
            // sides of the base line.
            currentData = auxData;
            customRed = -1658544;
            customGreen = -1658544;
            customBlack = -1658544;
        } else {
            customGreen = downColor;
            currentData = null;
        }

        // 最高價與最低價之差
        double highLowDiff = highPrice.subtract(lowPrice).doubleValue();

        linePath.reset();
        linePaint.reset();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        double x, b;
        x = 0.0;
        b = 0.0;
        // 取高低點
        for (int i = 0; i < data.close.size(); i++) {

            // The extremes come from data even when auxData is drawn, so both gradients follow the
            // main series. x keeps the largest rise (0 or more) and b the largest drop (0 or
            // less).
            double originUpPrice = data.close.get(i).floatValue() - basePrice3;

            // 最大上漲點及下跌,兩者取最大者
            if (originUpPrice > 0) {
                if (x < originUpPrice) {
                    x = originUpPrice;// 最大上漲點
                }
            } else if (originUpPrice < 0) {
                if (b > originUpPrice) {
                    b = originUpPrice;// 最大下跌點
                }
            }
        }
        float nowPriceX = 0;
        // 判斷漲跌決定要塗滿哪些顏色，以及要畫哪種形狀
        float upAlpha;

        float downAlpha;

        // upAlpha is the share of the upper half that the rise reaches. The gradient starts at
        // that height, so its strongest color sits at the highest close. Example: maxPrice -
        // basePrice3 of 10 and a rise of 5 give 0.5, starting halfway between center and top.
        // downAlpha divides two values that are both 0 or less, so it is not negative either.
        if (maxPrice - basePrice3 != 0) {
            upAlpha = (float) (x / (maxPrice - basePrice3));
        } else {
            upAlpha = 1;
        }
        if (maxPrice - basePrice3 != 0) {
            downAlpha = (float) (b / (minPrice - basePrice3));
        } else {
            downAlpha = 1;
        }
        int upStartColor = Color.argb(200, 150, 0, 0);
        int upMiddleColor = Color.argb(150, 150, 0, 0);
        int upEndColor = Color.argb(35, 150, 0, 0);
        int downStartColor = Color.argb(200, 0, 80, 0);
        int downMiddleColor = Color.argb(150, 0, 80, 0);
        int downEndColor = Color.argb(35, 0, 80, 0);
        // The gradients are fields and are rebuilt only when the area has height; otherwise the
        // previous ones stay. Alpha fades from 200 through 150 to 35 toward the center line.
        if (priceAllHeight > 0) {
            upGradient = new LinearGradient(0, priceCentY - (priceCentY - bounds.top) * upAlpha,
                    0, priceCentY,
                    new int[]{upStartColor, upMiddleColor, upEndColor},
                    new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);

            downGradient = new LinearGradient(0,
                    priceCentY + (bounds.bottom2 - priceCentY) * downAlpha, 0,
                    priceCentY,
                    new int[]{downStartColor, downMiddleColor, downEndColor},
                    new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
        }

        // 價格 左上x座標
        float drawX = bounds.startX;

        // 上漲最高點
        double upPrice = highPrice.subtract(basePrice2).doubleValue();

        // 下跌最低點
        double downPrice = basePrice2.subtract(lowPrice).doubleValue();

        // upPrice and downPrice are measured from basePrice2, while point offsets use basePrice3.
        // The highest price lands on the top edge only when both hold the same reference price.
        float nowPriceY = priceCentY;

        int index = 0;

        int currentTime = 0;

        int beforeTime = 0;

        int rangeStartTime = 0;

        int realCurrentTime;

        for (int i = 0; i < currentData.range.size(); i++) {

            if (i != 0)
                rangeStartTime = currentTime;

            currentTime += currentData.minute.get(i);

            linePath.reset();
            boolean firstRecord = true;
            // index is shared across ranges and never rewinds, so each idx entry is visited in at
            // most one range. An entry's x is drawX plus (idx - beforeTime) minutes.
            for (; index < currentData.idx.size(); index++) {
                if (currentData.idx.get(index) > currentTime)
                    break;

                realCurrentTime = currentData.idx.get(index);

                // 現在價
                double priceY = currentData.close.get(index).floatValue();
                // idx is expected to rise within a range. A smaller value ends this range's scan
                // and leaves index on that entry, so the next range resumes from it.
                if (index > 0 && realCurrentTime < currentData.idx.get(index - 1))// 不同group重複jump
                    break;
                // Entries earlier than the range's start time are skipped without ending the scan.
                if (currentData.idx.get(index) < rangeStartTime)// 跳過前頭
                    continue;

                float localNowPriceY;

                int flag;
                // A zero high-low difference would make every scale divisor zero, so flag 0 skips
                // the scaling.
                if (highLowDiff > 0) {
                    flag = 1;
                } else if (highLowDiff == 0) {
                    flag = 0;
                } else {
                    flag = -1;
                }


                if (flag == 0) {
                    localNowPriceY = basePrice3;
                } else {
                    //若在軸平
                    if (priceY == basePrice3) localNowPriceY = priceCentY;
                    //若在平盤線以上
                    else if (priceY > basePrice3) {
                        // Example: priceCentY 100, halfHeight 100, upPrice 4 and a close 1 above
                        // basePrice3 give y = 100 - 1 / 4 * 100 = 75.
                        localNowPriceY = priceCentY
                                - (float) ((priceY - basePrice3) / upPrice * halfHeight);
                        //若在平盤線之下
                    } else {
                        localNowPriceY = (float) ((basePrice3 - priceY)
                                / downPrice * halfHeight) + priceCentY;

                    }
                }
                //超越上下緣
                if (localNowPriceY < clampValue) {
                    // Points beyond the edges are pinned to clampValue or clampBottom, so a spike
                    // outside the scale runs flat along the edge.
                    localNowPriceY = clampValue;
                } else if (localNowPriceY > clampBottom) {
                    localNowPriceY = clampBottom;
                }


                // set the start point
                if (firstRecord) {
                    // 設定點線
                    nowPriceX = drawX + (currentData.idx.get(index) - beforeTime) * pixelsPerMinute;
                    realCurrentTime = currentData.idx.get(index);
                    // If the first point sits exactly at the range start, it opens the path.
                    // Otherwise a connector runs from the range's left edge at the previous y to
                    // the first point. That previous y is the center line for the first range, or
                    // else the last y of the previous range. nowPriceX is pulled back to drawX so
                    // the fill polygon covers the connector too.
                    if (currentData.idx.get(index) == beforeTime) linePath.moveTo(nowPriceX, localNowPriceY);
                    else {
                        linePath.moveTo(drawX, nowPriceY);
                        linePath.lineTo(nowPriceX, localNowPriceY);
                        nowPriceX = drawX;
                    }
                    // 判斷漲跌而決定顏色(蓋過一格界線，從上一次高點到此界線)
                    if (drawClassical) {//若為古典線
                        linePaint.setColor(customBlack);

                    } else if (priceY > basePrice3) {
                        fillPaint.setShader(upGradient);
                        linePaint.setColor(customRed);

                    } else if (priceY < basePrice3) {
                        fillPaint.setShader(downGradient);
                        linePaint.setColor(customGreen);
                    } else {
                        if (nowPriceY < priceCentY) {
                            linePaint.setColor(customRed);
                        } else if (nowPriceY > priceCentY) {
                            linePaint.setColor(customGreen);
                        } else {
                            linePaint.setColor(customBlack);
                        }
                    }
                    firstRecord = false;
                }

                // 若下一點仍在此時段內，依與平盤線的相對位置決定畫法
                if (index != currentData.idx.size() - 1 && currentData.idx.get(index + 1) <= currentTime) {
                    double nextAmount = currentData.close.get(index + 1).floatValue();
                    float nowX = drawX + (currentData.idx.get(index) - beforeTime) * pixelsPerMinute;
                    realCurrentTime = currentData.idx.get(index);

                    // Each point's segment toward the next depends on which side of the base line
                    // both lie on. A crossing splits stroke and fill at the intersection. A next
                    // point on the line ends the segment there. Staying on the same side just
                    // extends the path.
                    if (priceY > basePrice3) {
                        // 意即属于上涨
                        if (nextAmount < basePrice3) {

                            float currentPosNextY;
                            if (flag == 0) {
                                currentPosNextY = basePrice3;
                            } else {
                                float nextXAmount = basePrice2.subtract(lowPrice).floatValue();
                                currentPosNextY = (float) ((basePrice3 - nextAmount) / nextXAmount * halfHeight)
                                        + priceCentY;
                            }
                            linePath.lineTo(nowX, localNowPriceY);

                            //此点距離到下一個點的時間
                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                            // When this point and the next lie on opposite sides of the base line,
                            // the crossing x comes from similar triangles: nowX plus nextX scaled
                            // by |nowOffsetY| / (|nowOffsetY| + |next offset|). Example: nowX 10,
                            // nextX 6 and offsets -20 and +10 give 10 + 6 * 20 / 30 = 14.
                            float nowOffsetY = localNowPriceY - priceCentY;

                            //這條線與平盤線交點
                            float xAxis = nowX + nextX * Math.abs(nowOffsetY)
                                    / (Math.abs(nowOffsetY) + Math.abs(currentPosNextY - priceCentY));
                            //更改線段 do cross
                            linePath.lineTo(xAxis, priceCentY);
                            // The stroke is drawn before the path is closed, so the outline never
                            // includes the return run along the base line. The same path is then
                            // closed back to nowPriceX and becomes the fill polygon for the side
                            // just left.
                            linePaint.setStyle(Paint.Style.STROKE);
                            pad.drawPath(linePath, linePaint);

                            // real drawing
                            linePath.lineTo(nowPriceX, priceCentY);
                            // Fill is skipped in classical mode, and also when filled is set
                            // together with hasFillUpper or hasFillLower. The same test guards
                            // every fill below.
                            linePath.close();

                            //若為古典線
                            if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                            else pad.drawPath(linePath, fillPaint);
                            //因為已經將前面填滿，直接畫共通線段即可(上到平盤)
                            linePaint.setStyle(Paint.Style.STROKE);
                            // The next stretch starts at the crossing with the other side's color
                            // and gradient. nowPriceX moves there so that the next fill polygon
                            // begins at the crossing, not at the range start.
                            linePath.reset();
                            linePath.moveTo(xAxis, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                fillPaint.setShader(downGradient);
                                linePaint.setColor(customGreen);
                            }

                            // 改變起始點
                            nowPriceX = xAxis;
                        } else if (nextAmount == basePrice3) {
                            // The next point is on the base line, so the stroke runs to its x on
                            // the center line and is drawn now. The path is not reset, so the next
                            // point continues from there.
                            linePath.lineTo(nowX, localNowPriceY);
                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                            float nextIntersected = nowX + nextX;

                            linePath.lineTo(nextIntersected, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);

                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customRed);
                            }
                            pad.drawPath(linePath, linePaint);

                            linePaint.setColor(customBlack);
                        } else {
                            // 意即属于上涨
                            linePath.lineTo(nowX, localNowPriceY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customRed);
                            }
                        }
                    } else if (priceY < basePrice3) {
                        // 意即属于下降
                        if (nextAmount > basePrice3) {
                            float currentPosNextY;

                            if (flag == 0) {
                                currentPosNextY = basePrice3;
                            } else {
                                float nextXAmount = highPrice.subtract(basePrice2).floatValue();
                                currentPosNextY = priceCentY
                                        - (float) ((nextAmount - basePrice3) / nextXAmount * halfHeight);
                            }
                            linePath.lineTo(nowX, localNowPriceY);

                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                            // This is the mirror of the upward crossing. The next point's y lies
                            // above the center line, and the crossing uses the same ratio of
                            // vertical distances.
                            float nowOffsetY = localNowPriceY - priceCentY;

                            // 更改線段
                            float nextIntersected = nowX + nextX * Math.abs(nowOffsetY)
                                    / (Math.abs(nowOffsetY) + Math.abs(currentPosNextY - priceCentY));
                            linePath.lineTo(nextIntersected, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);
                            pad.drawPath(linePath, linePaint);
                            // real drawing
                            linePath.lineTo(nowPriceX, priceCentY);
                            linePath.close();
                            //若為古典線
                            if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                            else pad.drawPath(linePath, fillPaint);
                            linePaint.setStyle(Paint.Style.STROKE);
                            linePath.reset();
                            // The path restarts at the crossing, and nowPriceX follows below, so
                            // the rising stretch fills from here.
                            linePath.moveTo(nextIntersected, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                fillPaint.setShader(upGradient);
                                linePaint.setColor(customRed);

                            }
                            // 改變起始點
                            nowPriceX = nextIntersected;
                        } else if (nextAmount == basePrice3) {
                            linePath.lineTo(nowX, localNowPriceY);

                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;
                            float nextIntersected = nowX + nextX;

                            linePath.lineTo(nextIntersected, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customGreen);
                            }
                            pad.drawPath(linePath, linePaint);
                            linePaint.setColor(customBlack);
                        } else {
                            // 意即属于下降
                            linePath.lineTo(nowX, localNowPriceY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customGreen);
                            }
                        }
                    } else {
                        // 意即属于平盤
                        if (nextAmount > basePrice3) {
                            // A point on the base line closes what was drawn so far. nowPriceY,
                            // the previous point's y, decides whether that area gets the down or
                            // the up gradient. If the previous point was also on the center line,
                            // only the stroke is drawn.
                            linePaint.setStyle(Paint.Style.STROKE);
                            if (nowPriceY > priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(downGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }

                                // 改變起始點
                                nowPriceX = nowX;
                            } else if (nowPriceY < priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {

                                    fillPaint.setShader(upGradient);
                                    pad.drawPath(linePath, fillPaint);

                                }

                                // 改變起始點
                                nowPriceX = nowX;
                            } else {
                                pad.drawPath(linePath, linePaint);
                            }

                            // The path restarts at this point on the center line, colored for the
                            // rising side that the next point is on.
                            linePath.reset();
                            linePath.moveTo(nowX, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customRed);
                                fillPaint.setShader(upGradient);
                            }
                        } else if (nextAmount < basePrice3) {
                            linePaint.setStyle(Paint.Style.STROKE);
                            if (nowPriceY > priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(downGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                // 改變起始點
                                nowPriceX = nowX;
                            } else if (nowPriceY < priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(upGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                // 改變起始點
                                nowPriceX = nowX;
                            } else {
                                pad.drawPath(linePath, linePaint);
                            }
                            // draw the drop line
                            linePath.reset();
                            linePath.moveTo(nowX, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customGreen);
                                fillPaint.setShader(downGradient);
                            }
                        } else {
                            // This point and the next are both on the base line. The previous area
                            // is closed and filled, then a flat run to the next point's x is
                            // started.
                            if (nowPriceY > priceCentY) {
                                // 意即属于平盤
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                //若為古典線
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(downGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                linePath.reset();
                                linePath.moveTo(nowX, priceCentY);
                                float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                                linePath.lineTo(nextX + nowX, priceCentY);
                                // 改變起始點
                                nowPriceX = nowX;
                            } else if (nowPriceY < priceCentY) {
                                // 意即属于平盤
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(upGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                linePath.reset();
                                linePath.moveTo(nowX, priceCentY);
                                float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                                linePath.lineTo(nextX + nowX, priceCentY);
                                // 改變起始點
                                nowPriceX = nowX;
                            } else {
                                // 意即属于平盤
                                float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                                linePath.lineTo(nowX + nextX, priceCentY);
                                linePaint.setColor(customBlack);
                            }
                        }
                        // 平盤點一律落在平盤線上
                        localNowPriceY = priceCentY;
                    }

                } else {
                    // This is the last point of the range. The line is stroked to it, then the
                    // fill polygon is closed along the center line, half a minute past the point
                    // and back to nowPriceX. The path is cleared so the next range starts fresh.
                    float nowX = drawX + (currentData.idx.get(index) - beforeTime) * pixelsPerMinute;
                    realCurrentTime = currentData.idx.get(index);

                    linePath.lineTo(nowX, localNowPriceY);

                    //若為古典線
                    if (drawClassical) {
                        linePaint.setColor(customBlack);

                    } else if (localNowPriceY < priceCentY)
                        linePaint.setColor(customRed);
                    else if (localNowPriceY > priceCentY)
                        linePaint.setColor(customGreen);
                    else {
                        if (nowPriceY < priceCentY)
                            linePaint.setColor(customRed);
                        else if (nowPriceY > priceCentY)
                            linePaint.setColor(customGreen);
                        else
                            linePaint.setColor(customBlack);
                    }
                    pad.drawPath(linePath, linePaint);


                    // The half-minute extension gives the final point some fill width. With
                    // pixelsPerMinute 4 the fill reaches 2 px past the point.
                    float nextX = pixelsPerMinute / 2;

                    linePath.lineTo(nextX + nowX, priceCentY);
                    linePath.lineTo(nowX, priceCentY);
                    linePath.lineTo(nowPriceX, priceCentY); // - close the path
                    linePath.close();
                    //若為古典線
                    if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                    else {
                        pad.drawPath(linePath, fillPaint);
                    }
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePath.reset();
                }

                // nowPriceY always holds the previous point's y. For a point on the base line that
                // is the center line, since localNowPriceY was reset to it above.
                nowPriceY = localNowPriceY;
            }

            drawX += data.minute.get(i) * pixelsPerMinute;

            // Range strings are read as a start HHMM at positions 0-4 and an end HHMM at 4-8. The
            // gap runs from this range's end to the next range's start. Example: end 1345 and next
            // start 1500 give (15 - 13) * 60 + 0 - 45 = 75 minutes. No gap follows the last of
            // rangeCount ranges.
            if (i < currentData.rangeCount - 1) {

                int nowHour = Integer.parseInt(currentData.range.get(i).substring(4, 6));
                int nowMinute = Integer.parseInt(currentData.range.get(i).substring(6, 8));
                int afterHour = Integer.parseInt(currentData.range.get(i + 1).substring(0, 2));
                int afterMinute = Integer.parseInt(currentData.range.get(i + 1).substring(2, 4));
                if (DEBUG) {
                    Log.d("DiagramNC", "NowHour:" + nowHour + " = NowMinute:" + nowMinute);
                    Log.d("DiagramNC", "AfterHour:" + afterHour + " = AfterMinute:" + afterMinute);
                }
                int range = (afterHour - nowHour) * 60 + afterMinute - nowMinute;

                // 例如16:00開始會到隔日0:00
                if (range < 0) {
                    // A gap across midnight comes out negative. Example: end 2350 and next start
                    // 0010 give -1420, plus 1440 = 20.
                    range += 1440;
                }
                // rangeDistance -1 draws the gap in proportion to its minutes. A positive value
                // adds that many pixels. Any other value leaves no gap on screen.
                if (currentData.rangeDistance == -1)
                    drawX += range * pixelsPerMinute;
                else if (currentData.rangeDistance > 0)
                    drawX += currentData.rangeDistance;

                if (DEBUG) {
                    Log.d("DiagramNC", "Range:" + range);
                }
                // idx counts gap minutes too, so both counters move past the gap. The next range's
                // x is then measured from the gap's end.
                currentTime += range;
                beforeTime = currentTime;
            }
        }
        if (DEBUG)
            Log.i("DiagramNC", "--------------------EndDrawPriceVertex--------------------");
    }

}
