/*
 * Draws a five-day intraday price line chart on an Android canvas, with price labels on the left,
 * optional percent-change labels on the right and an optional volume band below. The setters store
 * the reference, max and min prices, the comma-separated day list and the per-day session times.
 * onPrepare measures the label text and lays out plotArea and volumeArea, reading spare and margin
 * that onFinish computes. The draw methods then split the width into five equal day columns.
 * drawHeader and drawAxis walk diagramData in order and group consecutive items whose tradeDate
 * matches each day in recentDates.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.object.DiagramObject;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PriceLineDiagram extends DiagramBase {
    /**
     * Shared divisors: two is used for the midpoint grid labels and three for the volume-thirds
     * labels.
     */
    private BigDecimal two = new BigDecimal("2");
    private BigDecimal three = new BigDecimal("3");
    private String maxPrice;
    private String minPrice;
    private String[] recentDates;
    private ArrayList<Integer> rangeTimes;
    private FiveDayListener priceListener;
    /**
     * Colour of the reference-price line only; the other grid lines use a fixed grey.
     */
    private int ycloseLineColor = Color.WHITE;
    /**
     * A negative value means no stroke width is set on the freshly reset paint, so its default
     * width is kept.
     */
    private int ycloseLineWidth = -1;
    /**
     * Receives the crosshair info strings each time the crosshair panel is drawn.
     */
    public interface FiveDayListener {
        void onDataReady(ArrayList<String> texts);
    }

    public PriceLineDiagram(Context context) {
        super(context);
    }

    /**
     * Measures the widest and tallest label so the plot's left edge leaves room for the price
     * axis. Only the three price strings feed textHeight; the volume and range texts widen
     * textWidth but never change the height.
     */
    @Override
    public void onPrepare() {
        textPaint.setTextSize(textSizeValue);
        textWidth = 0;
        textHeight = 0;

        {
            String text = PriceFormatter.formatPrice(getContext(), item, referencePrice);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if (textBounds.width() > textWidth) {
                textWidth = textBounds.width();
            }
            if (textBounds.height() > textHeight) {
                textHeight = textBounds.height();
            }
        }

        {
            String text = PriceFormatter.formatPrice(getContext(), item, maxPrice);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if (textBounds.width() > textWidth) {
                textWidth = textBounds.width();
            }
            if (textBounds.height() > textHeight) {
                textHeight = textBounds.height();
            }
        }

        {
            String text = PriceFormatter.formatPrice(getContext(), item, minPrice);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if (textBounds.width() > textWidth) {
                textWidth = textBounds.width();
            }
            if (textBounds.height() > textHeight) {
                textHeight = textBounds.height();
            }
        }

        if (label != null) {
            String text = PriceFormatter.formatVolumeText(getContext(), item.marketType, label);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if (textBounds.width() > textWidth) {
                textWidth = textBounds.width();
            }
        }

        if (showPeriod && rangeText != null) {
            textPaint.getTextBounds(rangeText, 0, rangeText.length(), textBounds);
            if (textBounds.width() > textWidth) {
                textWidth = textBounds.width();
            }
        }

        // When showRange is on, the right margin reserves the width of the widest expected percent
        // label "+100.00%" plus distance on each side; otherwise it reserves half of spare, the
        // "00/00" width from onFinish.
        boolean hasVolume = false;
        float rct =0;
        if(showRange) {
            textPaint.setTextSize(textSizeValue);
            textPaint.getTextBounds("+100.00%", 0, "+100.00%".length(), textBounds);
            rct= textBounds.width() + (distance * 2);
        }

        // Volume is treated as present only if the first data item has a nonzero volumeRatio;
        // later items are not checked.
        if (diagramData != null && !diagramData.isEmpty() && diagramData.get(0).volumeRatio != 0) {
            hasVolume = true;
        }

        // Splits the height left after distance, margin, timeDistance and both paddings into two
        // thirds price and one third volume. For example, with 300 high, distance 10, margin 20,
        // timeDistance 10 and padding 5, 250 remain, giving roughly 167 for price and 83 for
        // volume, separated by distance.
        if (volumeType == VolumeType.VOLUME_OUT && hasVolume) {
            float plotHeight = (viewHeight - distance - margin - timeDistance - (paddingValue * 2)) * 2 / 3;
            float volumeHeight = (viewHeight - distance - margin - timeDistance - (paddingValue * 2)) / 3;

            plotArea.xA = textWidth + distancePrice + paddingValue;
            plotArea.yA = paddingValue;
            if(showRange) plotArea.xB = viewWidth - paddingValue - rct;
            else plotArea.xB = viewWidth - paddingValue - spare / 2;
            plotArea.yB = paddingValue;
            plotArea.xD = plotArea.xA;
            plotArea.yD = plotArea.yA + plotHeight;
            plotArea.xC = plotArea.xB;
            plotArea.yC = plotArea.yD;

            volumeArea.xA = plotArea.xD;
            volumeArea.yA = plotArea.yD + distance;
            volumeArea.xB = plotArea.xC;
            volumeArea.yB = volumeArea.yA;
            volumeArea.xD = plotArea.xD;
            volumeArea.yD = volumeArea.yA + volumeHeight;
            volumeArea.xC = plotArea.xC;
            volumeArea.yC = volumeArea.yD;
        } else {
            plotArea.xA = paddingValue + textWidth + distancePrice;
            plotArea.yA = paddingValue;
            if(showRange)  plotArea.xB = viewWidth - paddingValue - rct;
            else plotArea.xB = viewWidth - paddingValue - spare / 2;
            plotArea.yB = paddingValue;
            plotArea.xD = plotArea.xA;
            plotArea.yD = viewHeight - margin - paddingValue - timeDistance;
            plotArea.xC = plotArea.xB;
            plotArea.yC = plotArea.yD;
        }
    }

    /**
     * Sizes the date-label row from the sample "00/00". spare is its width and margin its height,
     * and onPrepare uses both.
     */
    @Override
    public void onFinish() {
        textPaint.setTextSize(textSizeValue);
        String text = "00/00";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        spare = textBounds.width();
        margin = textBounds.height();
    }

    public String getMaxPrice() {
        return maxPrice;
    }


    /**
     * Returns the volume string stored by setPriceInfo.
     */
    public String getMaxVoume() {
        return label;
    }

    public String getMinPrice() {
        return minPrice;
    }

    /**
     * Draws rangeText in orange at the bottom-left at a scaled size of 10. Because it resets
     * textPaint, any later drawing must set its own text style again.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        if (showPeriod) {
            if (rangeText != null) {
                textPaint.reset();
                textPaint.setColor(0xffe88c30);
                textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(DisplayUtil.scaleSize(getContext(), 10));
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds(rangeText, 0, rangeText.length(), textBounds);
                canvas.drawText(rangeText, 0, viewHeight - textBounds.height() / 2, textPaint);
            }
        }
    }

    /**
     * Draws five horizontal lines: the reference price in the middle, max and min two blocks above
     * and below it, and their midpoints one block away. Example: with yA 5, yD 165 and textHeight
     * 10, middle is 85 and the block is (160 - 30) / 4 = 32.5, so the lines fall at 20, 52.5, 85,
     * 117.5 and 150.
     */
    @Override
    protected void drawGrid(Canvas canvas, boolean hideText) {
        paint.reset();
        textPaint.reset();

        // maxScale is the largest number of decimals among the formatted prices. The midpoint
        // labels are divided to this scale, so they show as many decimals as the most precise of
        // the prices.
        int maxScale = 0;

        BigDecimal rtext = null;
        if (referencePrice != null) {
            rtext = new BigDecimal(PriceFormatter.formatPrice(getContext(), item, referencePrice));
            if (rtext.scale() > 0) {
                maxScale = rtext.scale();
            }
        }

        BigDecimal mtext = null;
        if (maxPrice != null) {
            mtext = new BigDecimal(PriceFormatter.formatPrice(getContext(), item, maxPrice));
            if (mtext.scale() > maxScale) {
                maxScale = mtext.scale();
            }
        }

        BigDecimal ltext = null;
        if (minPrice != null) {
            ltext = new BigDecimal(PriceFormatter.formatPrice(getContext(), item, minPrice));
            if (ltext.scale() > maxScale) {
                maxScale = ltext.scale();
            }
        }

        float yA = plotArea.yA;
        float yD = plotArea.yD;
        float middle = (yA + yD) / 2;
        float gridBlockHeight = (Math.abs(yA - yD) - textHeight * 3) / 4f;

        paint.setColor(ycloseLineColor);
        paint.setStyle(Paint.Style.STROKE);
        // The width set here stays on paint for all the grey lines below, because paint is not
        // reset again in this method.
        if(ycloseLineWidth >= 0 )  paint.setStrokeWidth(ycloseLineWidth);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSizeValue);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // reference price line in the middle
        canvas.drawLine(plotArea.xA, middle, plotArea.xB, middle, paint);

        String text;
        if (referencePrice != null) {
            text = PriceFormatter.formatPrice(getContext(), item, referencePrice);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, plotArea.xA - textBounds.width() - distancePrice,
                    textBounds.height() / 2 + middle, textPaint);
        }

        // Max-side labels are red and min-side labels green only when neither invertColors nor
        // singleGradient is set. init sets singleGradient to true, so unless it is cleared later
        // they draw white.
        if (!invertColors && !singleGradient) {
            textPaint.setColor(0xffff0000);
        } else {
            textPaint.setColor(Color.WHITE);
        }
        paint.setColor(0xff343434);

        float maxY = middle - 2 * gridBlockHeight;
        canvas.drawLine(plotArea.xA, maxY, plotArea.xB, maxY, paint);
        if (!hideText && maxPrice != null) {
            text = PriceFormatter.formatPrice(getContext(), item, maxPrice);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, plotArea.xA - textBounds.width() - distancePrice,
                    maxY + textBounds.height() / 2, textPaint);

            if(showRange) {

                // The percent change is (price - reference) / reference, truncated toward zero to
                // four places and then to two after multiplying by hundred. Example: reference
                // 100.00 and max 104.50 give 0.0450, then 4.50, shown as "+4.50%".
                BigDecimal text_range = new BigDecimal(text);
                BigDecimal range = text_range.subtract(rtext).divide(rtext, 4,BigDecimal.ROUND_DOWN).multiply(
                        hundred).setScale(2, BigDecimal.ROUND_DOWN);
                text = "+" + range.toPlainString()+"%";

                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                canvas.drawText(text, viewWidth - textBounds.width() - distance,
                        maxY + textBounds.height() / 2, textPaint);

            }
        }

        //中間
        float upperMiddleY = middle - gridBlockHeight;
        canvas.drawLine(plotArea.xA, upperMiddleY, plotArea.xB, upperMiddleY, paint);
        if (!hideText && mtext != null) {
            // The midpoint label is (max + reference) / 2 truncated to maxScale. For example,
            // 104.50 and 100.00 give 102.25.
            text = PriceFormatter.formatPrice(getContext(), item, mtext.add(rtext).divide(two,maxScale,BigDecimal.ROUND_DOWN).toPlainString());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, plotArea.xA - textBounds.width() - distancePrice,
                    textBounds.height() / 2 + upperMiddleY, textPaint);

            if(showRange) {

                BigDecimal text_range = new BigDecimal(text);
                BigDecimal range = text_range.subtract(rtext).divide(rtext, 4,BigDecimal.ROUND_DOWN).multiply(
                        hundred).setScale(2, BigDecimal.ROUND_DOWN);
                text = "+" + range.toPlainString()+"%";

                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                canvas.drawText(text, viewWidth - textBounds.width() - distance,
                        upperMiddleY + textBounds.height() / 2, textPaint);

            }
        }

        if (!invertColors && !singleGradient) {
            textPaint.setColor(0xff00ff00);
        } else {
            textPaint.setColor(Color.WHITE);
        }

        float minY = 2 * gridBlockHeight + middle;
        canvas.drawLine(plotArea.xA, minY, plotArea.xB, minY, paint);
        if (!hideText && minPrice != null) {
            text = PriceFormatter.formatPrice(getContext(), item, minPrice);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, plotArea.xA - textBounds.width() - distancePrice,
                    textBounds.height() / 2 + minY, textPaint);

            // This branch adds no "+" prefix; a price below the reference yields a negative value
            // whose sign comes from toPlainString. For example, 95.00 against 100.00 shows
            // "-5.00%".
            if(showRange) {

                BigDecimal text_range = new BigDecimal(text);
                BigDecimal range = text_range.subtract(rtext).divide(rtext, 4,BigDecimal.ROUND_DOWN).multiply(
                        hundred).setScale(2, BigDecimal.ROUND_DOWN);
                text = range.toPlainString() +"%";

                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                canvas.drawText(text, viewWidth - textBounds.width() - distance,
                        minY + textBounds.height() / 2, textPaint);

            }
        }

        //中間
        float lowerMiddleY = middle + gridBlockHeight;
        canvas.drawLine(plotArea.xA, lowerMiddleY, plotArea.xB, lowerMiddleY, paint);
        if (!hideText && ltext != null) {
            // The midpoint between min and reference is truncated toward zero like the upper one,
            // so 95.00 and 100.00 give 97.50.
            text = PriceFormatter.formatPrice(getContext(), item, ltext.add(rtext).divide(two,maxScale,BigDecimal.ROUND_DOWN).toPlainString());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, plotArea.xA - textBounds.width() - distancePrice,
                    textBounds.height() / 2 + lowerMiddleY, textPaint);

            if(showRange) {

                BigDecimal text_range = new BigDecimal(text);
                BigDecimal range = text_range.subtract(rtext).divide(rtext, 4,BigDecimal.ROUND_DOWN).multiply(
                        hundred).setScale(2, BigDecimal.ROUND_DOWN);
                text = range.toPlainString();
                text = text + "%";
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                canvas.drawText(text, viewWidth - textBounds.width() - distance,
                        lowerMiddleY + textBounds.height() / 2, textPaint);

            }
        }
    }

    /**
     * Plots the price series one day column at a time. top and bottom are two grid blocks from the
     * middle, so the series spans exactly the max and min grid lines drawn by drawGrid.
     */
    @Override
    protected void drawHeader(Canvas canvas) {
        float middle = (plotArea.yA + plotArea.yD) / 2;
        float halfRange = (Math.abs(plotArea.yA - plotArea.yD) - textHeight * 3) / 4f * 2;
        float top = middle - halfRange;
        float bottom = middle + halfRange;
        float gap = Math.abs(plotArea.xA - plotArea.xB) / 5;
        if (recentDates != null) {
            // lastX and lastY are set to -1 before the day loop starts.
            lastX = -1;
            lastY = -1;
            // dataIndex carries over between days, so diagramData must be grouped by day in the
            // same order as recentDates. The first item whose date differs ends the current day
            // and is retried against the next one.
            int dataIndex = 0;
            // one segment per trading day
            for (int i = 0; i < recentDates.length; i++) {
                ArrayList subList = new ArrayList<>();
                boolean isFirst = false;
                boolean isLast = false;
                for (; dataIndex < diagramData.size(); dataIndex++) {
                    PriceItem2 priceItem = (PriceItem2) diagramData.get(dataIndex);
                    if (!priceItem.tradeDate.equals(recentDates[i])) {
                        break;
                    }
                    // isFirst is true only for the day that holds the very first data item. isLast
                    // is true only when the final day has at least one item.
                    if (dataIndex == 0) {
                        isFirst = true;
                    }
                    if (i == recentDates.length - 1) {
                        isLast = true;
                    }
                    subList.add(priceItem);
                }
                // Columns are always a fifth of the plot width, whatever the length of
                // recentDates. rangeTimes needs an entry for every day index.
                float left = plotArea.xA + gap * i;
                float right = plotArea.xA + gap * (i + 1);
                drawSeries(canvas, left, right, top, bottom, rangeTimes.get(i), subList, isFirst, isLast);
                drawAllPointLabels(canvas, plotArea.xA + gap * i, plotArea.xA + gap * (i + 1), top, bottom,
                        rangeTimes.get(i), subList);
            }
        }
    }

    /**
     * Turns off the base info panel before delegating, then passes the resulting infoTexts to the
     * listener. setiPriceLine_5D must therefore have been called before any crosshair is drawn.
     */
    @Override
    protected void drawCrosshairInfo(Canvas canvas) {
        showInfoPanel = false;
        super.drawCrosshairInfo(canvas);
        priceListener.onDataReady(infoTexts);
    }

    /**
     * Draws four vertical day dividers, skipping the plot's right edge, and centres a date label
     * under each of the five columns.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {

        paint.setStrokeWidth(2f);
        paint.setColor(0xff555555);

        textPaint.setTextSize(textSizeValue);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float time_gap = (float) (plotArea.xB - plotArea.xA) / 5;

        for (int i = 0; i < 5; i++) {
            float upperY, lowerY;


            upperY = plotArea.yA;
            lowerY = plotArea.yD;
            if (i != 4) {
                canvas.drawLine(plotArea.xA + time_gap * (i + 1),
                upperY,
                plotArea.xA + time_gap * (i + 1),
                lowerY,
                paint);

                // Dividers are extended through the volume band whenever the type is VOLUME_OUT,
                // even when no volume was detected in onPrepare.
                if (volumeType == VolumeType.VOLUME_OUT) {
                    canvas.drawLine(plotArea.xA + time_gap * (i + 1),
                            volumeArea.yA,
                            plotArea.xA + time_gap * (i + 1),
                            volumeArea.yD,
                            paint);
                }
            }


            textPaint.setColor(Color.WHITE);
            // Dates shorter than eight characters get no label. Otherwise characters 4–5 and 6–7
            // are joined with a slash, so "abcdefgh" shows as "ef/gh".
            if (recentDates != null && i < recentDates.length && recentDates[i] != null && recentDates[i].length() >= 8) {
                String text = recentDates[i].substring(4, 6) + "/" + recentDates[i].substring(6, 8);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);

                float textX = plotArea.xA + time_gap * (i + 1) - time_gap / 2;
                float textY = getHeight() - paddingValue;
                canvas.drawText(text, textX, textY, textPaint);

            }
        }
    }

    /**
     * Labels the volume band at its top, at one third down and at two thirds down, with the full,
     * two-thirds and one-third values. Values are truncated to the volume's own scale, so 1000
     * gives 1000, 666 and 333.
     */
    @Override
    protected void drawVolume(Canvas canvas, boolean hideText) {
        paint.reset();
        textPaint.reset();

        BigDecimal volume = null;
        int maxScale = 0;
        if (label != null) {
            volume = new BigDecimal(label);
            maxScale = volume.scale();
        }

        paint.setColor(0xff343434);
        paint.setStyle(Paint.Style.STROKE);

        textPaint.setTextSize(textSizeValue);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);

        int gap = 3;
        float yA, yD;
        yA = volumeArea.yA;
        yD = volumeArea.yD;
        // This local distance is one third of the band height and hides the inherited distance
        // field within this method.
        float distance = Math.abs(yA - yD) / gap;

        if (!hideText && volume != null) {
            String text = PriceFormatter.formatVolume(item.marketType, volume.toPlainString());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The top label's baseline is placed a full text height below the band top, so the
            // text sits inside the band.
            canvas.drawText(text, (volumeArea.xA - textBounds.width() - distancePrice)
                    , volumeArea.yA + textBounds.height(), textPaint);
        }
        canvas.drawLine(volumeArea.xA, yA + distance, volumeArea.xB, yA + distance, paint);

        if (!hideText && volume != null) {
            String text = PriceFormatter.formatVolume(item.marketType, volume.multiply(two).divide(three, maxScale, BigDecimal.ROUND_DOWN).toPlainString());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, (volumeArea.xA - textBounds.width() - distancePrice)
                    , yA + distance + textBounds.height() / 2, textPaint);
        }
        canvas.drawLine(volumeArea.xA, yA + distance * 2, volumeArea.xB, yA + distance * 2, paint);

        if (!hideText && volume != null) {
            String text = PriceFormatter.formatVolume(item.marketType, volume.multiply(BigDecimal.ONE).divide(three, maxScale, BigDecimal.ROUND_DOWN).toPlainString());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, (volumeArea.xA - textBounds.width() - distancePrice)
                    , yA + distance * 2 + textBounds.height() / 2, textPaint);
        }
    }

    /**
     * Draws volume bars per day, grouping data by the same consecutive-date rule as drawHeader.
     * Without a separate volume band, the bars are drawn into the lower half of the price plot
     * instead.
     */
    @Override
    protected void drawAxis(Canvas canvas) {
        float gap = Math.abs(volumeArea.xA - volumeArea.xB) / 5;
        if (recentDates != null) {
            int dataIndex = 0;
            boolean hasVolume = false;
            if (diagramData != null && !diagramData.isEmpty() && diagramData.get(0).volumeRatio != 0) {
                hasVolume = true;
            }
            for (int i = 0; i < recentDates.length; i++) {
                ArrayList subList = new ArrayList<>();
                for (; dataIndex < diagramData.size(); dataIndex++) {
                    PriceItem2 priceItem = (PriceItem2) diagramData.get(dataIndex);
                    if (priceItem.tradeDate.equals(recentDates[i])) {
                        subList.add(priceItem);
                    } else {
                        break;
                    }
                }

                if (volumeType == VolumeType.VOLUME_OUT && hasVolume) {
                    drawVolumeBars(canvas, volumeArea.xA + gap * i, volumeArea.xA + gap * (i + 1)
                            , volumeArea.yA, volumeArea.yD, rangeTimes.get(i), subList);
                } else {
                    float yA, yD;
                    yA = (plotArea.yA + plotArea.yC) / 2;
                    yD = plotArea.yD;

                    drawVolumeBars(canvas, volumeArea.xA + gap * i, volumeArea.xA + gap * (i + 1)
                            , yA, yD, rangeTimes.get(i), subList);
                }
            }
        }
    }

    /**
     * Marks the item as the high point when its tradeDate and time both match the stored max date
     * and time of minMaxPoint.
     */
    @Override
    protected boolean showHigh(DiagramObject item) {
        if (minMaxPoint == null)
            return false;

        PriceItem2 minmax = (PriceItem2) minMaxPoint;
        PriceItem2 pi = (PriceItem2) item;

        if (minmax.maxDate.equals(pi.tradeDate) && minmax.maxTime.equals(pi.time))
            return true;
        else
            return false;
    }

    /**
     * Converts each comma-separated day entry into a count of five-minute blocks. Each entry is
     * read as consecutive four-digit numbers taken in start/end pairs. A trailing group shorter
     * than four characters and an unpaired last number are ignored. A null string leaves an empty
     * list.
     */
    public void setRangeTime(String timeStr) {
        rangeTimes = new ArrayList<>();
        if (timeStr != null) {
            String[] times = timeStr.split(",");
            for (int x = 0; x < times.length; x++) {
                ArrayList<Integer> tmps = new ArrayList<>();

                for (int y = 0; y < times[x].length() / 4; y++) {
                    tmps.add(Integer.parseInt(times[x].substring(y * 4, (y + 1) * 4)));
                }


                int totalBlock = 0;
                for (int y = 0; y < (tmps.size() / 2); y++) {
                    // Each pair adds minutesBetween(start, end) / 5 with integer division. For
                    // example, a result of 270 adds 54 blocks and 272 also adds 54.
                    totalBlock += (minutesBetween(tmps.get(y * 2), tmps.get(y * 2 + 1)) / 5);
                }
                rangeTimes.add(totalBlock);
            }
        }
    }

    /**
     * Splits the day list on commas; each piece must match PriceItem2.tradeDate exactly for
     * grouping to work.
     */
    public void setRecentFiveDay(String recentFiveDayString) {
        // An empty or null string leaves recentDates null, which skips drawHeader and drawAxis
        // entirely.
        if (recentFiveDayString != null && !recentFiveDayString.isEmpty()) {
            recentDates = recentFiveDayString.split(",");
        } else {
            recentDates = null;
        }
    }

    public void setYcloseLineColor(int color)
    {
        this.ycloseLineColor = color;
    }

    public void setYcloseLineWidth(int width)
    {
        this.ycloseLineWidth = width;
    }

    /**
     * Sets the listener that drawCrosshairInfo calls unconditionally.
     */
    public void setiPriceLine_5D(FiveDayListener listener) {
        priceListener = listener;
    }

    /**
     * Defaults this chart to single-gradient colouring with dates shown, after the base setup.
     */
    @Override
    protected void init() {
        super.init();
        singleGradient = true;
        showDate = true;
    }

    /**
     * Marks the item as the low point when its tradeDate and time match the min date and time of
     * minMaxPoint.
     */
    @Override
    protected boolean showLow(DiagramObject item) {
        if (minMaxPoint == null)
            return false;

        PriceItem2 minmax = (PriceItem2) minMaxPoint;
        PriceItem2 pi = (PriceItem2) item;

        if (minmax.minDate.equals(pi.tradeDate) && minmax.minTime.equals(pi.time))
            return true;
        else
            return false;
    }

    /**
     * Returns false only when the max and min share both date and time, meaning high and low are
     * the same point. A null object, or a null field that throws, falls through to true.
     */
    @Override
    protected boolean showSinglePrice(DiagramObject object) {
        try {

            PriceItem2 pi = (PriceItem2) object;
            if (object != null && pi.maxDate.equals(pi.minDate) && pi.maxTime.equals(pi.minTime)) {
                return false;
            }

        } catch (NullPointerException ne) {
            return true;
        }

        return true;
    }

    /**
     * Leaves crosshair mode and clears the crosshair position, then requests a redraw.
     */
    public void clearSelection() {
        crosshairMode = false;
        crosshairX = -1;
        invalidate();
    }

    /**
     * Only stores the values. It neither invalidates the view nor re-measures, so the axis width
     * changes only when onPrepare runs again.
     */
    public void setPriceInfo(String referencePrice, String maxPrice, String minPrice, String volume) {
        this.referencePrice = referencePrice;
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.label = volume;
    }

}
