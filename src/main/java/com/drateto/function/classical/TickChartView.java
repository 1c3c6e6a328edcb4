/*
 * Draws an intraday tick chart as an Android View: an upper price area with a horizontal reference
 * line at the yClose price, a lower volume area, an hour axis and a readout row for one selected
 * tick. bindData must run first; it stores the item and tick set, picks the number format and sums
 * the trading ranges into totalMinutes, the width of the time axis. appendTicks merges later
 * batches into the stored ticks and schedules a redraw. onDraw recomputes the whole layout through
 * layoutChart on every pass, draws grid and labels, one of two time axes, then the price line and
 * volume bars, and records each tick's x position in tickX. onTouchEvent reads tickX to choose the
 * selected tick, or asks the host for landscape while orientationLocked is false.
 */
package com.drateto.function.classical;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.variable.utility.ToastUtil;
import com.drateto.function.util.DecimalUtils;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TNCData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.OrientationController;
import com.drateto.widget.ChartViewHelper;
import com.drateto.widget.FuturesNumberView;

import java.util.Properties;

public class TickChartView extends View {
    /**
     * Slots of the labels array: top price, bottom price, yClose, max volume, and the two half-way
     * prices above and below the yClose price.
     */
    private static int upPriceIndex = 0;
    private static int downPriceIndex = 1;
    private static int yCloseIndex = 2;
    private static int volumeIndex = 3;
    private static int upMidIndex = 4;
    private static int downMidIndex = 5;

    /**
     * Vertical placement of the reference line, chosen in layoutChart: pinned near the top, pinned
     * near the bottom, centred when there are no ticks, or placed in proportion when the ticks lie
     * on both sides of the yClose price.
     */
    private static int alignNone = 0;
    private static int alignTop = 1;
    private static int alignBottom = 2;
    private static int alignCenter = 3;

    /**
     * Receives the landscape request when the chart is touched while orientationLocked is false.
     */
    private OrientationController orientationHost;//可以透過此物件變更橫直式顯示
    private Paint paint;
    private String itemCode, cBuyCode;
    /**
     * Rebuilt by layoutChart on every draw and indexed by the *Index constants above.
     */
    private String labels[] = new String[6];//左上、左下、左中的價格、成交量
    /**
     * Pixel y of the yClose line; tick prices are drawn relative to plotTopY, axisMaxPrice and
     * priceRange, not relative to this value.
     */
    private int refLineY;//參考價格(y固定不變)
    private double yClosePrice;//收盤價
    /**
     * Price that maps to plotTopY; together with priceRange it turns a tick price into a pixel y.
     */
    private double axisMaxPrice;//座標軸最大值
    private int plotHeight;//圖表區的高度
    /**
     * Height in pixels of the volume area, 30% of the chart height; also the full bar height for
     * the largest volume.
     */
    private int volumeScale = 0;//成交量區的比例單位
    private boolean hasSelection = false;
    private boolean orientationLocked;
    private int tickDataCount;
    /**
     * X pixel of each tick from the last draw, read by onTouchEvent to map a touch back to a tick
     * index.
     */
    private int[] tickX;
    /**
     * First index 0 is the price area and 1 the volume area; second index 0 is the start edge and
     * 1 the end edge.
     */
    private int[][] plotX = new int[2][2];//畫圖區的X座標軸
    private int[][] plotY = new int[2][2];//畫圖區的Y座標軸
    /**
     * Left x of the three readout columns (time, price, volume) drawn just above the volume area.
     */
    private float[] textX = new float[4];//資料欄位的顯示位置
    private int alignMode;
    /**
     * Tick shown in the readout row; stays 0 (the first tick) until a touch selects another.
     */
    private int selectedIndex = 0;
    /**
     * Total minutes covered by the time axis, including the showlinePixel gaps; every x position
     * is interval * plot width / totalMinutes.
     */
    private int totalMinutes;
    private boolean futuresMode;
    private STKItem stkItem;
    private TNCData data;
    /**
     * Recomputed from 14dp at the start of each onDraw, so layout values always use the current
     * size.
     */
    private int textSize;
    /**
     * Widest left-hand label, in pixels; the plot starts 10 pixels to its right and labels are
     * right-aligned to it.
     */
    private float labelWidth = 0.0f;
    /**
     * Pixel y matching axisMaxPrice; raised by textSize when the reference line is pinned to the
     * top, so the line does not touch the frame.
     */
    private int plotTopY;

    /**
     * Price span mapped onto plotHeight; a zero value would make tick y positions non-finite.
     */
    private double priceRange;
    /**
     * Format pattern for String.format, set in bindData, such as "%1.2f" when dotCount is 2.
     */
    private String priceFormat;

    /**
     * The host is kept for landscape requests; the Paint is created once and reused by every draw.
     */
    public TickChartView(Context context,
                         OrientationController orientationHost) {
        super(context);
        this.orientationHost = orientationHost;
        initPaint();
    }

    /**
     * Fills labels, plot rectangles, refLineY, plotTopY, axisMaxPrice and priceRange from stkItem
     * and data; onDraw calls it before any drawing, so it must not be skipped when the size or the
     * data changes.
     */
    private void layoutChart(int chartWidth, int chartHeight) {
        // A missing yClose becomes 0, which then serves as the reference price for the axis and
        // the mid labels.
        yClosePrice = stkItem.yClose != null ? Double.parseDouble(stkItem.yClose) : 0;
        double topAxis;

        //設定邊界
        if (tickDataCount > 0) {
            // Ticks exist, so the axis is built from the tick high and low, padded by one tick
            // size of the yClose price on each side.
            labels[yCloseIndex] = formatPrice(stkItem.yClose, futuresMode);
            alignMode = alignNone;

            // All ticks at or below the yClose price: that price becomes the top of the axis, one
            // tick size above it only pads the top label, and the reference line is pinned at the
            // top.
            if (data.maxPrice <= (yClosePrice)) {
                //curPrice的高度保持鎖上的stlye
                alignMode = alignBottom;

                // With a tick size of 1, yClose 100 and a low of 96, the bottom is 95, priceRange
                // is 5 and 100 maps to plotTopY.
                axisMaxPrice = yClosePrice;
                topAxis = DecimalUtils.add2(PriceFormatter.getTickSize(yClosePrice), yClosePrice);
                double bottomAxis = DecimalUtils.subtract2(data.minPrice, PriceFormatter.getTickSize(yClosePrice));

                labels[upPriceIndex] = formatPrice(String.valueOf(topAxis), futuresMode);
                labels[downPriceIndex] = formatPrice(String.valueOf(bottomAxis), futuresMode);
                priceRange = DecimalUtils.subtract2(yClosePrice, bottomAxis);
            } else if (data.minPrice >= (yClosePrice)) {
                alignMode = alignTop;

                topAxis = DecimalUtils.add2(PriceFormatter.getTickSize(yClosePrice), data.maxPrice);
                axisMaxPrice = topAxis;
                labels[upPriceIndex] = formatPrice(String.valueOf(topAxis), futuresMode);
                labels[downPriceIndex] = formatPrice(String.valueOf(yClosePrice - PriceFormatter.getTickSize(yClosePrice)), futuresMode);
                priceRange = DecimalUtils.subtract2(topAxis, yClosePrice);
            } else {
                // Ticks on both sides: with a tick size of 1, high 104 and low 96 give 105 and 95,
                // priceRange 10, and the yClose price of 100 sits half-way.
                topAxis = DecimalUtils.add2(PriceFormatter.getTickSize(yClosePrice), data.maxPrice);
                double bottomAxis = DecimalUtils.subtract2(data.minPrice, PriceFormatter.getTickSize(yClosePrice));
                axisMaxPrice = topAxis;
                labels[upPriceIndex] = formatPrice(String.valueOf(topAxis), futuresMode);
                labels[downPriceIndex] = formatPrice(String.valueOf(bottomAxis), futuresMode);
                priceRange = DecimalUtils.subtract2(topAxis, bottomAxis);
            }
            // Max volume label, formatted for the item's market.
            labels[volumeIndex] = PriceFormatter.formatVolumeByMarket(getContext(), stkItem.marketType, Long.toString(data.maxVolume));
        } else {
            // No ticks: labels come from the item's up and down prices, a "0" field shows as "0",
            // and the reference line is centred.
            topAxis = 0;
            if (stkItem.upPrice != null && !stkItem.upPrice.equals("0")) {
                labels[upPriceIndex] = formatPrice(stkItem.upPrice, futuresMode);
            } else {
                labels[upPriceIndex] = "0";
            }
            if (stkItem.downPrice != null && !stkItem.downPrice.equals("0")) {
                labels[downPriceIndex] = formatPrice(stkItem.downPrice, futuresMode);
            } else {
                labels[downPriceIndex] = "0";
            }
            labels[volumeIndex] = "0";
            if (stkItem.yClose != null && !stkItem.yClose.equals("0")) {
                labels[yCloseIndex] = formatPrice(stkItem.yClose, futuresMode);
            } else {
                labels[yCloseIndex] = "0";
            }
            alignMode = alignCenter;
        }

        // The top and bottom labels are parsed back to numbers, so both must be numeric strings,
        // including in futures mode where formatPrice leaves the text unformatted.
        double upPriceValue = Float.parseFloat(labels[upPriceIndex]);
        double downPriceValue = Float.parseFloat(labels[downPriceIndex]);
        // Half-way prices between each edge and the yClose price: top 105 and yClose 100 give
        // 102.5.
        double upMidValue = DecimalUtils.subtract2(upPriceValue, DecimalUtils.divideWithDefaultScale(DecimalUtils.subtract2(upPriceValue, yClosePrice), 2.0));
        double downMidValue = DecimalUtils.subtract2(yClosePrice, DecimalUtils.divideWithDefaultScale(DecimalUtils.subtract2(yClosePrice, downPriceValue), 2.0));
        labels[upMidIndex] = formatPrice(String.valueOf(upMidValue), futuresMode);
        labels[downMidIndex] = formatPrice(String.valueOf(downMidValue), futuresMode);

        //決定左邊界供應價格長度
        int[] priceWidths;
        // Futures labels are measured as rendered by FuturesNumberView; the entry at index 4 after
        // DecimalUtils.sort is compared with the volume label width.
        if (futuresMode) {
            priceWidths = new int[]{
                    FuturesNumberView.measureWidth(
                            PriceFormatter.formatPriceByCode(getContext(), labels[upPriceIndex], stkItem.cBuy),
                            textSize),
                    FuturesNumberView.measureWidth(
                            PriceFormatter.formatPriceByCode(getContext(), labels[downPriceIndex], stkItem.cBuy),
                            textSize),
                    FuturesNumberView.measureWidth(
                            PriceFormatter.formatPriceByCode(getContext(), labels[upMidIndex], stkItem.cBuy),
                            textSize),
                    FuturesNumberView.measureWidth(
                            PriceFormatter.formatPriceByCode(getContext(), labels[downMidIndex], stkItem.cBuy),
                            textSize),
                    FuturesNumberView.measureWidth(
                            PriceFormatter.formatPriceByCode(getContext(), labels[yCloseIndex], stkItem.cBuy),
                            textSize)
            };

            DecimalUtils.sort(priceWidths);
            labelWidth = Math.max(DisplayUtil.getTextWidthFloat(labels[volumeIndex], textSize),
                    priceWidths[4]);
        } else {
            // Other markets measure plain text width of the volume, yClose, top and bottom labels;
            // the mid labels are not measured here.
            labelWidth = Math.max(DisplayUtil.getTextWidth(labels[volumeIndex], textSize),
                    Math.max(DisplayUtil.getTextWidth(labels[yCloseIndex], textSize),
                            Math.max(DisplayUtil.getTextWidth(labels[upPriceIndex], textSize),
                                    DisplayUtil.getTextWidth(labels[downPriceIndex], textSize)
                            )));
        }

        //設定圖區之大小
        plotHeight = chartHeight * 70 / 100;
        // The chart height is split 70% price and 30% volume; with 400 pixels and textSize 42, the
        // price area is 0..280 and the volume area 326..446, leaving a text row plus 4 pixels
        // between them.
        volumeScale = chartHeight * 30 / 100;

        //決定畫圖區之範圍
        plotX[0][0] = (int) labelWidth + 10;
        // Both areas share the same x span, from labelWidth + 10 up to 28 pixels short of the
        // chart width.
        plotX[0][1] = (plotX[0][0]) + (chartWidth - plotX[0][0] - 28);

        plotY[0][0] = 0;
        plotY[0][1] = plotY[0][0] + plotHeight;

        plotX[1][0] = plotX[0][0];
        plotX[1][1] = plotX[0][1];

        // The gap between the areas holds the readout row, drawn with its baseline at plotY[1][0]
        // - 4.
        plotY[1][0] = plotY[0][1] + textSize + 4;
        plotY[1][1] = plotY[1][0] + volumeScale;

        //成交量區顯示之位置
        textX[0] = (plotX[0][1] - plotX[0][0]) / 3;
        textX[1] = plotX[0][0] + textX[0];
        textX[2] = plotX[0][0] + (textX[0] * 2);
        textX[0] = plotX[0][0];

        // Pinning shrinks plotHeight by textSize, so the yClose line, tick prices and the axis
        // price agree with the margin kept for labels.
        if (alignMode == alignBottom) {
            plotTopY = plotY[0][0] + textSize;
            refLineY = plotTopY;
            plotHeight = plotHeight - textSize;
        } else if (alignMode == alignTop) {
            plotTopY = plotY[0][0];
            refLineY = plotY[0][1] - textSize;
            plotHeight = plotHeight - textSize;
        } else if (alignMode == alignCenter) {
            // Only reached without ticks, so plotTopY is not needed; no tick is drawn in this
            // case.
            refLineY = plotY[0][0] + (plotHeight / 2);
        } else {//alignmode == alignNone
            plotTopY = plotY[0][0];
            // Proportional placement: top 105, yClose 100, range 10 and plotHeight 280 put the
            // line at y 140.
            refLineY = (int) (plotY[0][0] + (topAxis - yClosePrice) * plotHeight / priceRange);
        }
    }

    /**
     * Draws the hour axis for ranges separated by gaps and returns, for each range, its start
     * offset in axis minutes (slot 0 stays 0); onDraw adds these offsets to tick times. Each range
     * row holds start hour, start minute, end hour and end minute.
     */
    private int[] drawSegmentedTimeAxis(Paint paint, Canvas canvas) {
        int[] targetX = null;

        int len = 0;
        if (data != null &&
                data.range != null) {
            len = data.range.length;
        }

        // An empty range set draws nothing, shows a toast and returns null, so onDraw falls back
        // to times without offsets.
        if (len > 0) {
            targetX = new int[len];

            int prevX = 0;
            int interval = 0;
            int rangeLen = data.range.length;
            int hourCount;
            int h2show = 0;

            int tempPos = 0;

            // interval runs through the axis in minutes; prevX remembers the last drawn hour label
            // so labels closer together than their own width are skipped.
            for (int n = 0; n < rangeLen; n++) {
                String timeLabel;
                h2show = data.range[n][0];
                // A range ending on an earlier hour than it starts crosses midnight: 22 to 5 spans
                // 24 - 22 + 5 = 7 hours; one more counts both end hours, giving 8 marks.
                if (data.range[n][2] < data.range[n][0]) {
                    hourCount = 24 - data.range[n][0] + data.range[n][2];
                } else {
                    hourCount = data.range[n][2] - data.range[n][0];
                }
                hourCount = hourCount + 1;

                for (int k = 0; k < hourCount; k++) {
                    if (h2show >= 24) {
                        timeLabel = Integer.toString(h2show - 24);
                    } else {
                        timeLabel = Integer.toString(h2show);
                    }

                    // Without a positive axis width no position can be computed, so the offsets
                    // filled so far are returned.
                    if (totalMinutes <= 0) {
                        return targetX;
                    }

                    //根據位移時間計算所在座標
                    tempPos = plotX[1][0] + ((plotX[1][1] - plotX[1][0]) * interval / totalMinutes);

                    // The last hour mark of a range that is not the final one and ends on minute 0
                    // is not drawn.
                    if (!(n != (rangeLen - 1) && k == (hourCount - 1) && data.range[n][3] == 0)) {

                        if ((tempPos - prevX) > DisplayUtil.getTextWidth(timeLabel, textSize)) {
                            paint.setColor(Color.WHITE);
                            canvas.drawText(timeLabel, tempPos - DisplayUtil.getTextWidth(timeLabel, textSize) / 2.0F, textSize + plotY[1][1], paint);
                            prevX = tempPos;
                        }
                        // Grid lines use the same packed color value throughout this class and are
                        // one pixel wide, drawn in both areas.
                        paint.setColor(-12961222);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(tempPos, plotY[0][0] + 1, tempPos + 1, plotY[0][1], paint);
                        canvas.drawRect(tempPos, plotY[1][0] + 1, tempPos + 1, plotY[1][1], paint);
                    }
                    h2show++;
                    //計算位移分鐘
                    if (k == 0 && data.range[n][1] > 0) {
                        // The first mark of a range with a non-zero start minute advances by 60
                        // minus that minute for the first range, and by the start minute itself
                        // for later ranges.
                        if (n == 0) {
                            interval = interval + (60 - data.range[n][1]);
                        } else {
                            interval = interval + (data.range[n][1]);
                        }
                    } else if (k == (hourCount - 1)) {

                        // At a range's last hour the gap (showlinePixel, when positive) and the
                        // end minute are added; the result is where the next range starts on the
                        // axis.
                        if (n != (rangeLen - 1)) {
                            if (data.showlinePixel > 0) {
                                interval = interval + data.showlinePixel;
                            }
                        }
                        interval = interval + data.range[n][3];

                        if (n != (rangeLen - 1)) {
                            targetX[n + 1] = interval;
                        }
                    } else {
                        interval = interval + 60;
                    }
                }
            }
        } else {
            // The toast call is wrapped so a failure to show it does not break drawing.
            try {
                ToastUtil.showMessage(getContext(), "伺服器資料異常，TNCData.range沒有資料。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetX;
    }

    /**
     * Draws the hour axis for one unbroken span from the first range's start hour to the last
     * range's end hour; used when showlinePixel is -1, and needs rangeCount above 0 and
     * totalMinutes non-zero.
     */
    private void drawContinuousTimeAxis(Paint paint, Canvas canvas) {
        int prevX = 0;//避免文字相撞之座標位置
        int interval = 0;

        int[][] range = data.range;

        int rangeLen = data.rangeCount;
        // Hours past midnight continue above 23: a span from 21 to 2 ends the loop at 2 + 25 = 27,
        // drawing hours 21..26 shown as 21, 22, 23, 0, 1, 2.
        int endHour = range[rangeLen - 1][2] < range[0][0] ?
                range[rangeLen - 1][2] + 25 : range[rangeLen - 1][2] + 1;

        int h2show = range[0][0];

        int tempPos = 0;
        for (; h2show < endHour; h2show++) {
            String timeLabel;
            // x = plot left + plot width * interval / totalMinutes, in integer arithmetic.
            tempPos = plotX[1][0] + ((plotX[1][1] - plotX[1][0]) * interval / totalMinutes);
            if (h2show >= 24) {
                timeLabel = Integer.toString(h2show - 24);
            } else {
                timeLabel = Integer.toString(h2show);
            }
            if ((tempPos - prevX) > DisplayUtil.getTextWidth(timeLabel, textSize)) {
                paint.setColor(Color.WHITE);
                canvas.drawText(timeLabel, tempPos - DisplayUtil.getTextWidth(timeLabel, textSize) / 2.0F, textSize + plotY[1][1], paint);
                prevX = tempPos;
            }
            paint.setColor(-12961222);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(tempPos, plotY[0][0] + 1, tempPos + 1, plotY[0][1], paint);
            canvas.drawRect(tempPos, plotY[1][0] + 1, tempPos + 1, plotY[1][1], paint);
            // After the first hour mark, a start minute of 15 sets the next mark 45 minutes in;
            // every other step is 60 minutes.
            if (h2show == range[0][0] && range[0][1] > 0) {
                interval = 60 - range[0][1];
            } else {
                interval = interval + 60;
            }
        }
    }

    /**
     * In futures mode the text is returned as given for FuturesNumberView to render; otherwise it
     * is parsed and formatted with priceFormat, so "100.5" with "%1.2f" becomes "100.50".
     */
    private String formatPrice(String price, boolean formatBinary) {
        return !formatBinary ?
                String.format(priceFormat, Double.parseDouble(price))
                :
                price;
    }


    /**
     * Bar height for one tick: volume 500, max 2000 and scale 120 give 30 pixels; a zero max gives
     * 0 and a negative result is made positive.
     */
    private int volumeBarHeight(double volume, long maxVolume, int scale) {
        if (maxVolume == 0) {
            return 0;
        }
        // The volume is truncated to a long before scaling, so fractional volumes lose their
        // fraction.
        int height = (int) ((long) volume * scale / maxVolume);
        return height < 0 ? height * -1 : height;
    }

    public TNCData getData() {
        return data;
    }

    /**
     * Third column of the last stored tick, the value appendTicks compares against to find new
     * ticks; 0 when there are none.
     */
    public int getNextIDX() {
        return tickDataCount > 0 ?
                (int) data.tick[tickDataCount - 1][2] : 0;
    }

    /**
     * Returns the axis width in minutes computed by bindData, not a count of ticks.
     */
    public int getTotalTickCount() {
        return totalMinutes;
    }

    /**
     * Always clears the selection and returns true; orientation 1 unlocks, so the next touch in
     * the chart requests landscape instead of selecting, and any other value locks.
     */
    public boolean setOrientation(int orientation) {
        hasSelection = false;
        selectedIndex = 0;

        if (orientation == 1) {
            orientationLocked = false;
            return true;
        }

        orientationLocked = true;
        return true;
    }

    /**
     * Stores the item and tick set and derives futuresMode, priceFormat and totalMinutes; must run
     * before the first draw because layoutChart and formatPrice depend on them.
     */
    public void bindData(STKItem stkItem, TNCData data) {
        this.stkItem = stkItem;
        this.data = data;
        this.itemCode = stkItem.code;
        this.cBuyCode = stkItem.cBuy;
        tickDataCount = data.count;

        // Only overseas items in an OSF market can use futures rendering; there the decimal count
        // comes from the item, at least one place, and the other paths use the data's dotCount.
        if (MarketType.isOSF(stkItem.marketType)) {
            if (STKItem.isOverseasItem(stkItem)) {
                futuresMode = CommonUtility.isFractionFutureValid(getContext(), cBuyCode, itemCode);
                try {
                    if (!futuresMode) {
                        int decimalSize = DecimalUtils.maxDecimalPlaces(stkItem);
                        if (decimalSize > 0) {
                            priceFormat = "%1." + String.valueOf(decimalSize) + "f";

                        } else {
                            priceFormat = "%1.1f";
                        }

                    } else {
                        // A failure while finding the decimal count falls back to dotCount.
                        priceFormat = "%1." + data.dotCount + "f";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    priceFormat = "%1." + data.dotCount + "f";
                }

            } else {
                futuresMode = false;
                priceFormat = "%1." + data.dotCount + "f";

            }
        } else {
            futuresMode = false;
            priceFormat = "%1." + data.dotCount + "f";
        }

        //首先統計處totalcount
        if (data.showlinePixel != -1) {
            // Gapped axis: each range adds its length in minutes, e.g. 8:45 to 13:45 gives 60 * 5
            // + 45 - 45 = 300, and 15:00 to 5:00 crosses midnight, giving 60 * 14 = 840.
            totalMinutes = 0;
            for (int n = 0; n < data.rangeCount; n++) {
                if (data.range[n][2] < data.range[n][0]) {
                    totalMinutes = totalMinutes + ((60 * (24 - data.range[n][0] + data.range[n][2])) + data.range[n][3]) - data.range[n][1];
                } else {
                    totalMinutes = totalMinutes + ((60 * (data.range[n][2] - data.range[n][0])) + data.range[n][3]) - data.range[n][1];
                }
            }
            // With more than one range, showlinePixel minutes of spacing are added once.
            if (data.rangeCount > 1) {
                totalMinutes = totalMinutes + data.showlinePixel;
            }
        } else {
            // Continuous axis: one span from the first range's start to the last range's end, e.g.
            // 8:45 to 13:45 gives 300 minutes whatever gaps lie between.
            if (data.range[data.rangeCount - 1][2] < data.range[0][0]) {
                totalMinutes = ((60 * (24 - data.range[0][0] + data.range[data.rangeCount - 1][2])) + data.range[data.rangeCount - 1][3]) - data.range[0][1];
            } else {
                totalMinutes = ((60 * (data.range[data.rangeCount - 1][2] - data.range[0][0])) + data.range[data.rangeCount - 1][3]) - data.range[0][1];
            }
        }
    }

    /**
     * Merges a later tick batch into the stored data and schedules a redraw; an empty batch is
     * ignored.
     */
    public void appendTicks(TNCData data) {
        try {

            if (data.count > 0) {

                if (this.data.count > 0) {
                    // Ticks are matched by their third column; the first incoming tick with a
                    // larger value marks where new data begins.
                    int endIDX = (int) this.data.tick[this.data.count - 1][2];
                    int diffIdx = -1;
                    for (int n = 0; n < data.count; n++) {
                        if (data.tick[n][2] > endIDX) {
                            diffIdx = n;
                            break;
                        }
                    }
                    // The merge also runs when only the count grew; the stored high, low, top and
                    // bottom only widen, never narrow.
                    if (diffIdx > -1 || tickDataCount < data.count) {
                        // The high and low are updated before the tick array is rebuilt, and the count after.
                        //處理high/low
                        if (data.maxPrice > this.data.maxPrice) {
                            this.data.maxPrice = data.maxPrice;
                        }
                        if (data.minPrice < this.data.minPrice) {
                            this.data.minPrice = data.minPrice;
                        }
                        if (data.topPrice > this.data.topPrice) {
                            this.data.topPrice = data.topPrice;
                        }
                        if (data.bottomPrice < this.data.bottomPrice) {
                            this.data.bottomPrice = data.bottomPrice;
                        }

                        //轉換tick_old
                        double[][] tick_old = this.data.tick;
                        // The new array is sized by the incoming count; stored rows are copied
                        // first, then incoming rows from the first new tick onward.
                        double[][] tick_new = new double[data.count][6];
                        System.arraycopy(tick_old, 0, tick_new, 0, tick_old.length);
                        System.arraycopy(data.tick, diffIdx, tick_new, tick_old.length, data.count - diffIdx);
                        this.data.tick = tick_new;
                        this.data.count = data.count;//更換data.count
                        this.tickDataCount = data.count;

                    }
                } else {
                    // With nothing stored yet the incoming set replaces the data object as a
                    // whole.
                    this.data = data;
                    this.tickDataCount = data.count;
                }

                // postInvalidate schedules onDraw on the UI thread, so this method can be called
                // from a worker thread; an exception anywhere in the merge skips this redraw.
                this.postInvalidate();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Properties messageProperties = CommonUtility.getMessageProperties();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        // The context is cast to Activity here, so the view must be created with an Activity
        // context.
        textSize = DisplayUtil.dpToPx((Activity) getContext(), 14);
        // Two text rows and 4 pixels are kept below the chart for the hour labels drawn under the
        // volume area.
        layoutChart(this.getWidth(), this.getHeight() - (textSize * 2) - 4);

        //若希望延展至chart區則無需調整此二值
        int leftLabeltop = plotY[0][0] + textSize;
        int chartTop = plotY[0][0];

        // Futures labels may be taller than one text row, so their measured extent sets the top
        // label's baseline.
        if (futuresMode) {
            int leftLabelExtend = FuturesNumberView.measureExtent(
                    PriceFormatter.formatPriceByCode(getContext(), labels[upPriceIndex], stkItem.cBuy),
                    textSize);
            leftLabeltop = chartTop + leftLabelExtend;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        // The top price is drawn in red only when above 0, right-aligned to labelWidth, with a
        // white frame line across the top.
        if (Float.parseFloat(labels[upPriceIndex]) > 0) {
            paint.setColor(Color.RED);
            if (futuresMode) {
                String formatted = PriceFormatter.formatPriceLabel(getContext(), labels[upPriceIndex], stkItem.cBuy, -1, null);
                float textWidth = FuturesNumberView.measureWidth(formatted, textSize);
                FuturesNumberView.drawText(canvas, paint,
                        labelWidth - textWidth, leftLabeltop, formatted);
            } else {
                canvas.drawText(labels[upPriceIndex],
                        labelWidth - DisplayUtil.getTextWidth(labels[upPriceIndex], textSize),
                        leftLabeltop - 1,
                        paint);
            }
        }

        paint.setColor(Color.WHITE);
        canvas.drawRect(plotX[0][0] - 3, plotY[0][0], plotX[0][1] + 4, plotY[0][0] + 1, paint);

        //左下價格
        int windowRadio = plotY[0][1];

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        // The bottom price is drawn in green with its baseline on the bottom edge of the price
        // area; windowRadio holds that edge.
        if (Float.parseFloat(labels[downPriceIndex]) > 0) {
            paint.setColor(Color.GREEN);

            if (futuresMode) {
                String formatted = PriceFormatter.formatPriceLabel(getContext(), labels[downPriceIndex], stkItem.cBuy, -1, null);
                float textWidth = FuturesNumberView.measureWidth(formatted, textSize);
                FuturesNumberView.drawText(canvas, paint,
                        labelWidth - textWidth, windowRadio, formatted);
            } else {
                canvas.drawText(labels[downPriceIndex],
                        labelWidth - DisplayUtil.getTextWidth(labels[downPriceIndex], textSize),
                        windowRadio,
                        paint);
            }
        }

        paint.setColor(Color.WHITE);
        canvas.drawRect(plotX[0][0] - 3, plotY[0][1], plotX[0][1] + 4, plotY[0][1] + 1, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        //左中價格
        int midLabelTop = refLineY + (textSize / 2);

        // The yClose label starts centred on the reference line and moves in steps of textSize / 5
        // until it is more than one text height below the top label and above the bottom edge, so
        // labels do not overlap.
        while ((midLabelTop - leftLabeltop) <= textSize) {
            midLabelTop += ((int) (textSize / 5));
        }

        while ((windowRadio - midLabelTop) <= textSize) {
            midLabelTop -= ((int) (textSize / 5));
        }

        if (futuresMode) {
            String formatted = PriceFormatter.formatPriceByCode(getContext(), labels[yCloseIndex], stkItem.cBuy);
            float textWidth = FuturesNumberView.measureWidth(formatted, textSize);
            FuturesNumberView.drawText(canvas, paint,
                    labelWidth - textWidth, midLabelTop,
                    formatted);
        } else {
            canvas.drawText(labels[yCloseIndex],
                    labelWidth - DisplayUtil.getTextWidth(labels[yCloseIndex], textSize),
                    midLabelTop,
                    paint);
        }

        // Reference line across the price area in white, one pixel high.
        canvas.drawRect(plotX[0][0] - 3, refLineY, plotX[0][1] + 4, refLineY + 1, paint);

        // The part above the reference line is split into quarters by dashed lines; the half-way
        // line carries the upMid label when canFitLabel finds room below the top label.
        int priceStep = (int) ((refLineY - plotY[0][0]) / 4);//上半部
        int labelStep = 0;
        paint.setColor(-12961222);
        paint.setStyle(Paint.Style.FILL);
        // With the reference line pinned at the top, priceStep is 0 and all three dashed lines
        // coincide with the top edge.
        for (int n = 1; n < 4; n++) {
            labelStep = (int) (plotY[0][0] + (priceStep * n));
            ChartViewHelper.drawDashedLine(canvas, -12961222, plotX[0][0], labelStep, plotX[0][1], labelStep + 1);
            if (n == 2) {//中間線標示價格
                if (canFitLabel(labelStep - leftLabeltop, labels[upPriceIndex])) {
                    paint.setColor(Color.RED);
                    if (futuresMode) {
                        String formatted = PriceFormatter.formatPriceLabel(getContext(), labels[upMidIndex], stkItem.cBuy, -1, null);
                        float textWidth = FuturesNumberView.measureWidth(formatted, textSize);
                        int extent = FuturesNumberView.measureExtent(formatted, textSize);
                        FuturesNumberView.drawText(canvas, paint,
                                labelWidth - textWidth, labelStep + (extent / 2), formatted);
                    } else {
                        canvas.drawText(labels[upMidIndex],
                                labelWidth - DisplayUtil.getTextWidth(labels[upMidIndex], textSize),
                                labelStep + (textSize / 2),
                                paint);
                    }
                }
            }
        }
        // The part below the reference line is split the same way; its half-way line carries the
        // downMid label in green when that price is not negative.
        priceStep = (int) ((plotY[0][1] - refLineY) / 4);//下半部
        paint.setColor(-12961222);
        paint.setStyle(Paint.Style.FILL);
        for (int n = 1; n < 4; n++) {
            labelStep = (int) (refLineY + (priceStep * n));
            ChartViewHelper.drawDashedLine(canvas, -12961222, plotX[0][0], labelStep, plotX[0][1], labelStep + 1);
            if (n == 2) {//中間線標示價格
                if (canFitLabel((windowRadio - labelStep), labels[downPriceIndex])) {
                    paint.setColor(Color.WHITE);
                    if (Float.parseFloat(labels[downMidIndex]) >= 0) {
                        paint.setColor(Color.GREEN);
                        if (futuresMode) {
                            String formatted = PriceFormatter.formatPriceLabel(getContext(), labels[downMidIndex], stkItem.cBuy, -1, null);
                            float textWidth = FuturesNumberView.measureWidth(formatted, textSize);
                            int extent = FuturesNumberView.measureExtent(formatted, textSize);
                            FuturesNumberView.drawText(canvas, paint,
                                    labelWidth - textWidth, labelStep + (extent / 2), formatted);
                        } else {
                            canvas.drawText(labels[downMidIndex],
                                    labelWidth - DisplayUtil.getTextWidth(labels[downMidIndex], textSize),
                                    labelStep + (textSize / 2),
                                    paint);
                        }
                    }
                }
            }
        }

        //成交量說明
        priceStep = (int) ((plotY[1][1] - plotY[1][0]) / 3);
        // Two dashed lines split the volume area into thirds.
        for (int n = 1; n < 3; n++) {
            labelStep = (int) (plotY[1][0] + (priceStep * n));
            ChartViewHelper.drawDashedLine(canvas, -12961222, plotX[1][0], labelStep, plotX[0][1], labelStep + 1);
        }

        // The max volume label is drawn on the top edge of the volume area only when the data asks
        // for volume.
        if (true == data.isDrawVolme) {
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(labels[volumeIndex],
                    labelWidth - DisplayUtil.getTextWidth(labels[volumeIndex], textSize),
                    plotY[1][0] + (textSize / 2),
                    paint);
        }

        // showlinePixel -1 selects the continuous axis with no per-range offsets; any other value
        // uses the gapped axis and its offsets.
        int[] targetX = null;
        if (data.showlinePixel == -1) {
            drawContinuousTimeAxis(paint, canvas);
        } else {
            targetX = drawSegmentedTimeAxis(paint, canvas);
        }

        //畫圖
        if (tickDataCount > 0) {
            // Each tick's x is recomputed on every draw; ticks whose time falls in no range keep x
            // 0.
            tickX = new int[tickDataCount];
            int hour = 0;
            int minute = 0;
            // Tick rows hold hour and minute in the first two columns, the price in column 6 and
            // the volume in column 7.
            for (int n = 0; n < tickDataCount; n++) {
                hour = (int) data.tick[n][0];
                minute = (int) data.tick[n][1];

                //每個資料點時間都必須與範圍一致
                for (int k = 0; k < data.rangeCount; k++) {
                    // A tick belongs to the first range containing its time; for a range crossing
                    // midnight the end is read as the next day, so 23:30 or 24:30 both match 22:00
                    // to 5:00.
                    if ((data.range[k][0] * 60 + data.range[k][1]) <= (hour * 60 + minute) &&
                            (data.range[k][2] * 60 + data.range[k][3]) >= (hour * 60 + minute) ||
                            (data.range[k][0] > data.range[k][2] &&
                                    (data.range[k][0] * 60 + data.range[k][1]) <= (hour * 60 + minute) &&
                                    (data.range[k][2] + 24) * 60 + data.range[k][3] >= (hour * 60 + minute))) {

                        // Minutes from the range start plus that range's axis offset: a tick at
                        // 9:30 in a range starting 8:45 with offset 300 gives 300 + 45 = 345.
                        int interval = 0;
                        if (targetX != null) {
                            if (data.range[k][1] <= 0)
                                interval = (targetX[k] + (hour - data.range[k][0]) * 60 + minute);
                            else
                                interval = (targetX[k] + (hour - data.range[k][0]) * 60) + (minute - data.range[k][1]);
                        } else {
                            if (data.range[k][1] <= 0)
                                interval = ((hour - data.range[k][0]) * 60 + minute);
                            else
                                interval = ((hour - data.range[k][0]) * 60) + (minute - data.range[k][1]);
                        }

                        // Ticks are drawn with anti-aliasing off so one-pixel lines stay sharp; it
                        // is turned back on after the loop.
                        tickX[n] = plotX[0][0] + ((plotX[1][1] - plotX[1][0]) * interval / totalMinutes);
                        paint.setAntiAlias(false);


                        // Each volume bar is one pixel wide and grows upward from the bottom edge
                        // of the volume area.
                        if (true == data.isDrawVolme) {
                            paint.setColor(-32768);
                            canvas.drawRect(
                                    tickX[n],
                                    plotY[1][1] - volumeBarHeight(data.tick[n][7], data.maxVolume, volumeScale),
                                    tickX[n] + 1,
                                    plotY[1][1],
                                    paint
                            );
                        }

                        //畫即時資料線
                        paint.setColor(Color.YELLOW);

                        // Price to pixel: plotTopY 0, axisMaxPrice 105, plotHeight 280, priceRange
                        // 10 and price 102 give y 84.
                        int priceY = (int) (plotTopY + (((axisMaxPrice - data.tick[n][6]) * plotHeight) / priceRange));
                        // A single tick later than its range start is joined to the reference line
                        // at the left edge by a horizontal then a vertical segment.
                        if (n == 0 && tickDataCount == 1) {
                            if (hour > data.range[k][0] || minute > data.range[k][1]) {
                                canvas.drawLine(
                                        plotX[0][0], refLineY, tickX[n], refLineY, paint
                                );
                                canvas.drawLine(
                                        tickX[n], priceY, tickX[n], refLineY, paint
                                );
                            }

                        } else if (n == (tickDataCount - 1)) {

                            // The last tick has no successor, so only a point is drawn at its
                            // position.
                            canvas.drawLine(
                                    tickX[n], priceY, tickX[n], priceY, paint
                            );

                        } else if (data.range[k][0] < data.range[k][2] &&
                                (data.range[k][2] * 60 + data.range[k][3]) < (data.tick[n + 1][0] * 60 + data.tick[n + 1][1])) {//check 是否為一個區域的hour/min最後一個點

                            // When the next tick lies past the end of this range (for ranges not
                            // crossing midnight) no segment is drawn, so separate ranges are not
                            // joined.
                            canvas.drawLine(
                                    tickX[n], priceY, tickX[n], priceY, paint
                            );
                        } else {
                            // The first of several ticks is joined to the reference line in the
                            // same way as a single tick.
                            if (n == 0 && (hour > data.range[k][0] || minute > data.range[k][1])) {
                                canvas.drawLine(
                                        plotX[0][0], refLineY, tickX[n], refLineY, paint
                                );
                                canvas.drawLine(
                                        tickX[n], priceY, tickX[n], refLineY, paint
                                );
                            }
                            // The next tick's minute offset is computed with this tick's range and
                            // offset, since the step is drawn from this tick to the next.
                            int nextInterval;
                            if (targetX != null) {
                                if (data.range[k][1] > 0) {
                                    nextInterval = (int) (targetX[k] + (data.tick[n + 1][0] - data.range[k][0]) * 60 +
                                            data.tick[n + 1][1] - data.range[k][1]);
                                } else {
                                    nextInterval = (int) (targetX[k] + (data.tick[n + 1][0] - data.range[k][0]) * 60 +
                                            data.tick[n + 1][1]);
                                }
                            } else {
                                if (data.range[k][1] > 0) {
                                    nextInterval = (int) ((data.tick[n + 1][0] - data.range[k][0]) * 60 +
                                            data.tick[n + 1][1] - data.range[k][1]);
                                } else {
                                    nextInterval = (int) ((data.tick[n + 1][0] - data.range[k][0]) * 60 +
                                            data.tick[n + 1][1]);
                                }
                            }

                            // labelStep is reused here as the next tick's pixel y.
                            labelStep = (int) (plotTopY + (((axisMaxPrice - data.tick[n + 1][6]) * plotHeight) / priceRange));
                            int nextX = plotX[0][0] + ((plotX[1][1] - plotX[1][0]) * nextInterval / totalMinutes);


                            // Ticks one minute apart are joined directly; larger gaps draw a
                            // horizontal step at this price then a vertical move at the next tick,
                            // and a zero or negative gap draws nothing.
                            if (nextInterval - interval == 1) {
                                canvas.drawLine(tickX[n], priceY, nextX, labelStep, paint);

                            } else if (nextInterval - interval > 1) {
                                canvas.drawLine(tickX[n], priceY, nextX, priceY, paint);
                                canvas.drawLine(nextX, priceY, nextX, labelStep, paint);
                            }
                        }

                        break;
                    }
                }
            }

            // The white selection line is drawn through both areas only after a touch has chosen a
            // tick.
            paint.setAntiAlias(true);

            //選取位置的垂直線
            if (true == hasSelection) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(
                        tickX[selectedIndex],
                        plotY[0][0] + 1,
                        tickX[selectedIndex] + 1,
                        plotY[0][1],
                        paint
                );
                canvas.drawRect(
                        tickX[selectedIndex],
                        plotY[1][0],
                        tickX[selectedIndex] + 1,
                        plotY[1][1],
                        paint
                );
            }

            //顯示資料
            paint.setColor(Color.WHITE);
            // Hours of 24 and above, used for times past midnight, are shown wrapped back to
            // 0..23.
            hour = (int) data.tick[selectedIndex][0];

            if (hour >= 24) {
                hour = hour - 24;
            }

            canvas.drawText(messageProperties.getProperty("PRODUCT_RT_TIME") +
                            String.format("%02d", hour) +
                            ":" +
                            String.format("%02d", (int) data.tick[selectedIndex][1]),
                    textX[0],
                    plotY[1][0] - 4,
                    paint);
            // The price color compares the selected tick with the yClose price; for the first tick
            // the parsed field is used, otherwise the item's yClose is parsed again.
            if (selectedIndex == 0) {
                paint.setColor(PriceFormatter.getUpDownColorByValue(yClosePrice, data.tick[selectedIndex][6]));
            } else {
                paint.setColor(PriceFormatter.getUpDownColorByValue(Double.parseDouble(stkItem.yClose), data.tick[selectedIndex][6]));
            }

            // Futures prices go through formatPriceByCode and FuturesNumberView after a plain
            // caption; other prices are formatted with priceFormat and joined to the caption as
            // one string.
            String formatted = futuresMode ?
                    PriceFormatter.formatPriceByCode(getContext(), String.valueOf(data.tick[selectedIndex][6]), stkItem.cBuy) :
                    PriceFormatter.formatPrice(getContext(), stkItem, String.format(priceFormat, data.tick[selectedIndex][6]));

            if (futuresMode) {
                float timeLabelTextLength = DisplayUtil.getTextWidth(messageProperties.getProperty("PRODUCT_RT_PRICE"), textSize);
                canvas.drawText(
                        messageProperties.getProperty("PRODUCT_RT_PRICE"), textX[1], plotY[1][0] - 4,
                        paint);
                FuturesNumberView.drawText(canvas, paint,
                        textX[1] + timeLabelTextLength,
                        plotY[1][0] - 4, formatted);
            } else {
                canvas.drawText(messageProperties.getProperty("PRODUCT_RT_PRICE") + formatted,
                        textX[1],
                        plotY[1][0] - 4,
                        paint);
            }

            paint.setColor(Color.YELLOW);
            // Volume is shown only when the data asks for it and the selected tick's volume,
            // truncated to an int, is not 0.
            if (true == data.isDrawVolme && !Integer.toString((int) data.tick[selectedIndex][7]).equals("0")) {
                canvas.drawText(messageProperties.getProperty("PRODUCT_RT_VOLUME") +
                                PriceFormatter.formatVolumeByMarket(getContext(), stkItem.marketType, Integer.toString((int) data.tick[selectedIndex][7])),
                        textX[2],
                        plotY[1][0] - 4,
                        paint);
            }
        }
        // Left and right borders of the price area and all four edges of the volume area are drawn
        // last so they stay on top.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(plotX[0][0] - 3, plotY[0][0], plotX[0][0] - 2, plotY[0][1] + 1, paint);
        canvas.drawRect(plotX[0][1] + 3, plotY[0][0], plotX[0][1] + 4, plotY[0][1] + 1, paint);
        canvas.drawRect(plotX[1][0] - 3, plotY[1][0], plotX[1][1] + 4, plotY[1][0] + 1, paint);
        canvas.drawRect(plotX[1][1] + 3, plotY[1][0], plotX[1][1] + 4, plotY[1][1] + 1, paint);
        canvas.drawRect(plotX[1][0] - 3, plotY[1][0], plotX[1][0] - 2, plotY[1][1] + 1, paint);
        canvas.drawRect(plotX[1][0] - 3, plotY[1][1], plotX[1][1] + 4, plotY[1][1] + 1, paint);

    }


    /**
     * Only touches inside the plot span, from the top of the price area to the bottom of the
     * volume area, with ticks present, are handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A DOWN outside that span returns false, so Android sends no further events of that
        // gesture to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            if (tickDataCount > 0 &&
                    plotX[0][0] <= eventX && plotX[0][1] >= eventX &&
                    plotY[0][0] <= eventY && plotY[1][1] >= eventY
            ) {

                // When locked, the selected tick is the one exactly at the touch x, or the last
                // one left of it; a touch right of every tick changes nothing.
                if (true == orientationLocked) {

                    for (int n = 0; n < tickX.length; n++) {
                        if (tickX[n] == eventX) {
                            hasSelection = true;
                            selectedIndex = n;
                            this.postInvalidate();
                            return true;
                        } else if (tickX[n] > eventX && (n - 1) > -1) {
                            hasSelection = true;
                            selectedIndex = n - 1;
                            this.postInvalidate();
                            return true;
                        }
                    }

                } else {
                    // When unlocked, the first touch locks and asks the host for landscape instead
                    // of selecting.
                    orientationLocked = true;
                    orientationHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                return true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // UP is always consumed so the gesture ends here.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            if (tickDataCount > 0 &&
                    plotX[0][0] <= eventX && plotX[0][1] >= eventX &&
                    plotY[0][0] <= eventY && plotY[1][1] >= eventY
            ) {

                if (true == orientationLocked) {

                    for (int n = 0; n < tickX.length; n++) {
                        // While dragging, a tick is selected only if its x is within one pixel of
                        // the finger, so moving across gaps leaves the last selection.
                        if (tickX[n] == eventX || tickX[n] == (eventX + 1) || tickX[n] == (eventX - 1)) {
                            hasSelection = true;
                            selectedIndex = n;
                            this.postInvalidate();
                            break;
                        }
                    }
                } else {
                    orientationLocked = true;
                    orientationHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            // MOVE is consumed even outside the plot span.
            return true;
        }

        return false;
    }

    /**
     * A mid label is drawn only when the space passed in exceeds one text height and the label is
     * not "0".
     */
    private boolean canFitLabel(float radio, String label) {
        return radio > textSize &&
                !label.equals("0");
    }

    /**
     * Left alignment and anti-aliasing are the defaults that onDraw restores at the start of each
     * pass.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
    }

}
