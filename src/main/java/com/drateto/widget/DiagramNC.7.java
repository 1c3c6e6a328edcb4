package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.ArrowDrawer;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;

import java.math.BigDecimal;

/**
 * Chart view for a price series with an optional auxiliary series. This method draws the query
 * cross line at crossLineX, the price, average and spread labels at the touched point, and the
 * floating info box.
 */
public class DiagramNC extends View {
    /**
     * When set, the query drawing logs its start, its end and the touched index.
     */
    public static boolean DEBUG;

    /**
     * Only VOLUME_OUT changes drawing in this method: it adds a second vertical segment through
     * the volume area.
     */
    public enum VolumeType {
        VOLUME_IN,
        VOLUME_OUT
    }

    private DataListener dataListener;

    /**
     * Extra margin, in pixels, added around the label rectangles.
     */
    private float padding = 5.0F;

    private int rightPadding;
    private int gap;
    private STKItem stockItem;

    private boolean drawClassical;
    private boolean hasTouch;
    private boolean compact;
    private boolean filled;
    private boolean showVolume;

    private Paint linePaint;
    private float lineWidth;
    private int queryLineWidth;
    /**
     * X of the vertical query line. The info box is placed in the half of the chart that does not
     * contain it.
     */
    protected float crossLineX;
    private Paint textPaint;
    private Paint titlePaint;
    /**
     * Reference price for the red, green or yellow coloring and for the spread amount shown in the
     * box.
     */
    private BigDecimal basePrice2;
    private BigDecimal highPrice;
    private BigDecimal lowPrice;
    /**
     * maxSpread scales positive spreads and minSpread negative ones when the spread line is
     * placed. The negative case divides the spread by minSpread, so the ratio is positive only
     * when minSpread is negative too.
     */
    private BigDecimal maxSpread;
    private BigDecimal minSpread;
    /**
     * Height of one label row in the non-compact labels. It is also the distance under which the
     * price and average labels count as overlapping.
     */
    private int fallbackLeft;
    /**
     * Width of the price label boxes at the left edge in the non-compact layout. It is also the
     * text column width passed to drawCellText in the compact layout.
     */
    protected int labelGap2;
    private float textSize = 12.0F;
    private float defaultTextSize = DisplayUtil.dpToPx(getContext(), 12);
    private NCData data;
    private NCData auxData;
    private Bounds bounds;
    private Bounds volumeBounds;
    private int bgColor;
    private int flatColor;
    private int upColor;
    private int downColor;
    private int queryLineColor;
    private int pointColor;
    private int queryLineFontColor;
    private int avgColor;
    private boolean changeOnRight;
    private boolean hasFillLower;
    private boolean hasFillUpper;
    private boolean hasAvgLine;

    /**
     * Top and bottom y of the vertical query line.
     */
    private float clampValue;
    private float clampBottom;

    private float baseOffset;
    private float downX;
    private float dragY;

    /** Four corners of a rectangle, clockwise from the top left. */
    class Bounds {
        public float topLeftX;
        public float topLeftY;
        public float topRightX;
        public float topRightY;
        public float bottomRightX;
        public float bottomRightY;
        public float bottomLeftX;
        public float bottomLeftY;
    }

    /**
     * Index of the touched point in the data lists. Labels and the box are drawn only when it lies
     * within data.idx.
     */
    private int hitIndex;

    /**
     * Only passed through to the listener in this method.
     */
    private int hitCompareIndex;

    /**
     * Y of the touched price. A negative value skips the horizontal line and the side labels, but
     * not the info box.
     */
    private float hitY;

    private float avgY;

    private String timeLabel;
    private String priceLabel;
    private String volumeLabel;
    private Rect textBounds;
    /**
     * Receives a width and height from CellRenderer.measureText. The compact label rectangles read
     * it right after the matching measure call.
     */
    private CellHolder textLayout;
    /**
     * Rewritten on every box draw with the quarter-margin box around the text. This is not exactly
     * the frame that is drawn.
     */
    private Bounds baseBounds;

    /**
     * Decides whether the cross line is also drawn through the volume area.
     */
    private VolumeType volumeType;

    /**
     * Draws the query overlay for hitIndex. With isShowDash the time, price, spread and volume are
     * shown as "--". The listener still receives the current indices.
     */
    private void drawQueryPriceLine(Canvas canvas, boolean isShowDash) {
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------StartDrawQueryPriceLine--------------------");
        }
        // reset clears the style and flags left by the previous call, which ends with STROKE or
        // FILL_AND_STROKE and anti-aliasing set.
        linePaint.reset();
        // A negative queryLineWidth means no separate width is set, so the general line width is
        // used.
        if (queryLineWidth >= 0) {
            linePaint.setStrokeWidth(queryLineWidth);
        } else {
            linePaint.setStrokeWidth(lineWidth);
        }
        linePaint.setColor(queryLineColor);
        linePaint.setStyle(Paint.Style.FILL);

        // Middle of the chart, moved by the current spread
        float spreadHY = bounds.topLeftY + (bounds.bottomLeftY - bounds.topLeftY) / 2.0F;
        // Example: a top of 0 and a bottom of 200 give a middle of 100. A spread of 2 with
        // maxSpread 4 moves it to 100 - 0.5 * 100 = 50. A spread of -1 with minSpread -4 moves it
        // to 100 + 0.25 * 100 = 125. A zero spread stays at the middle. Outside the spread layout,
        // or with no touched point, spreadHY becomes -1, which the drawing below reads as "no
        // spread line".
        if (!compact && !changeOnRight && hasFillUpper && hitIndex >= 0) {
            double curSpread = data.spread.get(hitIndex).doubleValue();
            if (curSpread > 0.0) {
                spreadHY -= (float) curSpread / maxSpread.floatValue() * (spreadHY - bounds.topLeftY);
            } else if (curSpread < 0.0) {
                spreadHY += (float) curSpread / minSpread.floatValue() * (bounds.bottomLeftY - spreadHY);
            }
        } else {
            spreadHY = -1.0F;
        }

        //=======================畫直線===================================
        canvas.drawLine(crossLineX, clampValue, crossLineX, clampBottom, linePaint);
        // The volume segment is added only for VOLUME_OUT, after the main segment from clampValue
        // to clampBottom.
        if (volumeType == VolumeType.VOLUME_OUT) {
            canvas.drawLine(crossLineX, volumeBounds.topRightX, crossLineX, volumeBounds.bottomLeftY, linePaint);
        }
        // The listener is called before the index check, so it also receives -1 or out-of-range
        // indices.
        dataListener.onDataChanged(hitIndex, hitCompareIndex, data, auxData, isShowDash);

        //=======================畫橫直線===================================
        if (hitIndex < data.idx.size() && hitIndex >= 0) {
            if (DEBUG) {
                Log.i("DiagramNC", "QueryPriceLineIndex:" + hitIndex);
            }
            // Stays zero unless the compact box measures a spread cell below.
            float spreadHeight = 0.0F;
            if (hitY >= 0.0F) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(textSize);
                textPaint.setColor(queryLineFontColor);
                // The average line is skipped when it would coincide with the price line, or when
                // avgpText has no entry for hitIndex.
                if (hasAvgLine && hitY != avgY) {
                    if (data.avgpText != null && !data.avgpText.isEmpty() && data.avgpText.size() - 1 >= hitIndex) {
                        linePaint.setColor(avgColor);
                        canvas.drawLine(bounds.bottomLeftX, avgY, bounds.bottomRightX, avgY, linePaint);
                    }
                }
                linePaint.setColor(pointColor);
                // compact draws the price line across the whole chart. In the spread layout with
                // hasFillLower, only the spread line is drawn. Without hasFillLower, the price
                // line runs from the left edge to the cross line, and the spread line runs from
                // the cross line to the right edge.
                if (compact) {
                    canvas.drawLine(bounds.bottomLeftX, hitY, bounds.bottomRightX, hitY, linePaint);
                } else if (!changeOnRight && hasFillUpper) {
                    if (hasFillLower) {
                        if (spreadHY > -1.0F) {
                            canvas.drawLine(bounds.bottomLeftX, spreadHY, bounds.topRightX, spreadHY, linePaint);
                        }
                    } else {
                        canvas.drawLine(bounds.bottomLeftX, hitY, crossLineX, hitY, linePaint);
                        if (spreadHY > -1.0F) {
                            canvas.drawLine(crossLineX, spreadHY, bounds.topRightX, spreadHY, linePaint);
                        }
                    }
                } else {
                    canvas.drawLine(bounds.bottomLeftX, hitY, bounds.bottomRightX, hitY, linePaint);
                }
                // Side labels are drawn only when hasVolume() holds.
                if (hasVolume()) {
                    String avgpText = "";
                    String closeText;
                    // In dash mode avgpText stays empty.
                    if (isShowDash) {
                        closeText = "--";
                    } else {
                        closeText = data.closeText.get(hitIndex);
                        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                                && data.avgpText.size() - 1 >= hitIndex) {
                            avgpText = data.avgpText.get(hitIndex);
                        }
                    }
                    if (compact) {
                        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                                && data.avgpText.size() - 1 >= hitIndex) {
                            Paint avgBoxPaint = new Paint();
                            if (queryLineWidth >= 0) {
                                avgBoxPaint.setStrokeWidth(queryLineWidth);
                            } else {
                                avgBoxPaint.setStrokeWidth(lineWidth);
                            }
                            avgBoxPaint.setStyle(Paint.Style.FILL);
                            avgBoxPaint.setColor(avgColor);
                            float labelY;
                            float secondLabelY;
                            String firstText;
                            String secondText;
                            // Here the average label sits above the price but less than
                            // fallbackLeft away, so the two would overlap. The average goes first
                            // at avgY, and the price is stacked one measured text height below it.
                            // linePaint switches to avgColor for both boxes.
                            if (avgY < hitY && fallbackLeft + avgY > hitY) {
                                linePaint.setColor(avgColor);
                                avgBoxPaint.setColor(queryLineColor);
                                CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, avgpText),
                                        stockItem, textSize, textPaint, textLayout, null);
                                labelY = avgY;
                                secondLabelY = textLayout.height + labelY;
                                firstText = avgpText;
                                secondText = closeText;
                            } else {
                                // The price sits above the average and within fallbackLeft, so the
                                // average is stacked under the price instead of being drawn at
                                // avgY.
                                if (hitY < avgY && hitY + fallbackLeft > avgY) {
                                    CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, closeText),
                                            stockItem, textSize, textPaint, textLayout, null);
                                    labelY = hitY;
                                    secondLabelY = textLayout.height + labelY;
                                } else {
                                    CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, closeText),
                                            stockItem, textSize, textPaint, textLayout, null);
                                    labelY = hitY;
                                    secondLabelY = avgY;
                                }
                                firstText = closeText;
                                secondText = avgpText;
                            }
                            // Both rectangles take their size from the single text measured above
                            // into textLayout.
                            canvas.drawRect(bounds.topLeftX - rightPadding - textLayout.width, labelY - padding,
                                    padding + (bounds.topLeftX - rightPadding), labelY + textLayout.height, linePaint);
                            CellRenderer.drawCellText(canvas, PriceFormatter.formatPrice(getContext(), stockItem, firstText),
                                    stockItem, bounds.topLeftX - rightPadding - labelGap2, hitY, labelGap2, fallbackLeft,
                                    textSize, textPaint, 5);
                            canvas.drawRect(bounds.topLeftX - rightPadding - textLayout.width, secondLabelY,
                                    bounds.topLeftX - rightPadding + padding, secondLabelY + textLayout.height, linePaint);
                            CellRenderer.drawCellText(canvas, PriceFormatter.formatPrice(getContext(), stockItem, secondText),
                                    stockItem, bounds.topLeftX - rightPadding - labelGap2, fallbackLeft + hitY, labelGap2,
                                    fallbackLeft, textSize, textPaint, 5);
                        } else {
                            CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, closeText),
                                    stockItem, textSize, textPaint, textLayout, null);
                            canvas.drawRect(bounds.topLeftX - rightPadding - textLayout.width, hitY - padding,
                                    padding + (bounds.topLeftX - rightPadding), hitY + textLayout.height, linePaint);
                            String price = PriceFormatter.formatPrice(getContext(), stockItem, closeText);
                            CellRenderer.drawCellText(canvas, price, stockItem, bounds.topLeftX - rightPadding - labelGap2,
                                    hitY, labelGap2, fallbackLeft, textSize, textPaint, 5);
                        }
                    } else {
                        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                                && data.avgpText.size() - 1 >= hitIndex) {
                            Paint avgBoxPaint = new Paint();
                            if (queryLineWidth >= 0) {
                                avgBoxPaint.setStrokeWidth(queryLineWidth);
                            } else {
                                avgBoxPaint.setStrokeWidth(lineWidth);
                            }
                            avgBoxPaint.setStyle(Paint.Style.FILL);
                            avgBoxPaint.setColor(avgColor);
                            float labelY;
                            float secondLabelY;
                            String firstText;
                            String secondText;
                            // Same overlap rule as the compact branch, but each row is
                            // fallbackLeft tall instead of a measured text height.
                            if (avgY < hitY && fallbackLeft + avgY > hitY) {
                                linePaint.setColor(avgColor);
                                avgBoxPaint.setColor(queryLineColor);
                                labelY = avgY;
                                secondLabelY = fallbackLeft + avgY;
                                firstText = avgpText;
                                secondText = closeText;
                            } else {
                                secondLabelY = avgY;
                                // When hitY equals avgY, this check also stacks the average under
                                // the price, because the first check uses a strict comparison.
                                if (hitY <= avgY && fallbackLeft + hitY > avgY) {
                                    secondLabelY = fallbackLeft + hitY;
                                }
                                labelY = hitY;
                                firstText = closeText;
                                secondText = avgpText;
                            }
                            canvas.drawRect(bounds.topLeftX - rightPadding - labelGap2, labelY - padding,
                                    padding + (bounds.topLeftX - rightPadding), fallbackLeft + labelY + 2.0F, linePaint);
                            CellRenderer.drawTextInBox(getContext(), bounds.topLeftX - rightPadding - labelGap2, labelY,
                                    bounds.topLeftX - rightPadding, labelY + fallbackLeft, canvas, textSize, textPaint,
                                    PriceFormatter.formatPrice(getContext(), stockItem, firstText), 5);
                            // The second box uses avgBoxPaint. It is avgColor for the average, or
                            // queryLineColor when the price was moved to the second row.
                            canvas.drawRect(bounds.topLeftX - rightPadding - labelGap2, secondLabelY,
                                    bounds.topLeftX - rightPadding + padding, secondLabelY + fallbackLeft + 2.0F, avgBoxPaint);
                            CellRenderer.drawTextInBox(getContext(), bounds.topLeftX - rightPadding - labelGap2, secondLabelY,
                                    bounds.topLeftX - rightPadding, secondLabelY + fallbackLeft, canvas, textSize, textPaint,
                                    PriceFormatter.formatPrice(getContext(), stockItem, secondText), 5);
                        } else if (!changeOnRight && hasFillUpper) {
                            if (!hasFillLower) {
                                canvas.drawRect(bounds.topLeftX - rightPadding - labelGap2,
                                        hitY - padding - fallbackLeft / 2.0F, bounds.topLeftX - rightPadding + padding,
                                        hitY + padding + fallbackLeft / 2.0F, linePaint);
                                CellRenderer.drawTextInBox(getContext(), bounds.topLeftX - rightPadding - labelGap2,
                                        hitY - fallbackLeft / 2.0F, bounds.topLeftX - rightPadding, hitY + fallbackLeft / 2.0F,
                                        canvas, textSize, textPaint,
                                        PriceFormatter.formatPrice(getContext(), stockItem, closeText), 5);
                            }
                            // spreadHY was computed above for this branch, because it shares the
                            // conditions: non-compact, not changeOnRight, hasFillUpper, and
                            // hitIndex at least 0. The spread text is drawn as stored, without the
                            // price formatter.
                            String price = data.spreadText.get(hitIndex);
                            canvas.drawRect(gap + bounds.topRightX, spreadHY - padding - fallbackLeft / 2.0F,
                                    rightPadding + (bounds.topRightX + labelGap2), spreadHY + fallbackLeft / 2.0F + padding,
                                    linePaint);
                            CellRenderer.drawTextInBox(getContext(), gap + bounds.topRightX, spreadHY - fallbackLeft / 2.0F,
                                    rightPadding + (bounds.topRightX + labelGap2), spreadHY + fallbackLeft / 2.0F, canvas,
                                    textSize, textPaint, price, 5);
                        } else {
                            canvas.drawRect(bounds.topLeftX - rightPadding - labelGap2,
                                    hitY - padding - fallbackLeft / 2.0F, padding + (bounds.topLeftX - rightPadding),
                                    hitY + fallbackLeft / 2.0F + 2.0F, linePaint);
                            String price = PriceFormatter.formatPrice(getContext(), stockItem, closeText);
                            CellRenderer.drawTextInBox(getContext(), bounds.topLeftX - rightPadding - labelGap2,
                                    hitY - fallbackLeft / 2.0F, bounds.topLeftX - rightPadding, hitY + fallbackLeft / 2.0F,
                                    canvas, textSize, textPaint, price, 5);
                        }
                    }
                }
            }

            //=======================畫框框===================================
            if (CommonInfo.showMode == 0 && drawClassical && hasTouch) {
                float closeValue;
                int hitTimeByMinute;
                // -1 marks "no value". The clock time computed below is then replaced by "--:--".
                if (isShowDash) {
                    hitTimeByMinute = -1;
                    closeValue = -1.0F;
                } else {
                    hitTimeByMinute = data.idx.get(hitIndex).intValue();
                    closeValue = data.close.get(hitIndex).floatValue();
                }
                float hitCenterX = (bounds.topRightX + bounds.bottomLeftX) / 2.0F;
                float hitCenterY = (bounds.topLeftY + bounds.bottomLeftY) / 2.0F;
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(textSize);
                titlePaint.setTextAlign(Paint.Align.CENTER);
                titlePaint.setColor(Color.WHITE);
                titlePaint.setTextSize(textSize);
                linePaint.setColor(Color.argb(255, 0, 0, 0));

                // range holds the session start as "HHmm"
                int hour = Integer.parseInt(data.range.get(0).substring(0, 2));
                // Example: a start of "0845" and hitTimeByMinute 200 give 8 + 3 = 11 h and 45 + 20
                // = 65 min, carried to 12:05. With a valid HHmm start, both minute parts are below
                // 60, so one carry is enough. An hour of 24 or more wraps once into the next day.
                int minute = Integer.parseInt(data.range.get(0).substring(2, 4));
                hour += hitTimeByMinute / 60;
                minute += hitTimeByMinute % 60;
                if (minute >= 60) {
                    hour++;
                    minute -= 60;
                }
                if (hour >= 24) {
                    hour -= 24;
                }

                // Half the height of one glyph is the spacing unit for the box. It is rounded down
                // by the int division, so a glyph 15 px tall gives 7.
                textPaint.getTextBounds("時", 0, 1, textBounds);
                float oneWordHeight = textBounds.height() / 2;
                float oneWordWidth = textBounds.width();
                if (filled) {
                    // The title column is measured from the longest title of the layout, so the
                    // values in every row start at the same x.
                    textPaint.getTextBounds("零(量) : ", 0, 7, textBounds);
                } else {
                    textPaint.getTextBounds("時 : ", 0, 4, textBounds);
                }
                float marginWidth = textBounds.width();
                if (isShowDash) {
                    timeLabel = "--:--";
                    // Dash mode measures a sample time, so the box width does not jump when data
                    // arrive.
                    textPaint.getTextBounds("00:00", 0, 5, textBounds);
                } else {
                    timeLabel = String.format("%02d:%02d", hour, minute);
                    textPaint.getTextBounds(timeLabel, 0, timeLabel.length(), textBounds);
                }
                // maxTextWidth grows to the widest of the time, price, spread and volume texts.
                // lineHeight comes from the time text only.
                int maxTextWidth = textBounds.width();
                int lineHeight = textBounds.height();
                String price;
                if (isShowDash) {
                    price = "--";
                } else {
                    price = data.closeText.get(hitIndex);
                }
                if (compact) {
                    priceLabel = price;
                } else {
                    priceLabel = PriceFormatter.formatPrice(getContext(), stockItem, price);
                }
                // Only compact rows may be taller than lineHeight. The other layout keeps
                // priceHeight at zero and uses fixed rows.
                float priceHeight;
                if (compact) {
                    CellRenderer.measureText(priceLabel, stockItem, textSize, textPaint, textLayout, null);
                    if (textLayout.width > maxTextWidth) {
                        maxTextWidth = textLayout.width;
                    }
                    priceHeight = textLayout.height > lineHeight ? (float) textLayout.height : lineHeight;
                } else {
                    textPaint.getTextBounds(priceLabel, 0, priceLabel.length(), textBounds);
                    if (textBounds.width() > maxTextWidth) {
                        maxTextWidth = textBounds.width();
                    }
                    priceHeight = 0.0F;
                }
                int spreadType;
                String spreadValue;
                int spreadColor;
                if (hasVolume()) {
                    // Dash mode parses "0" so the BigDecimal conversion still succeeds. Otherwise
                    // closeText has to be a plain decimal string, or the constructor throws.
                    String closeString = isShowDash ? "0" : data.closeText.get(hitIndex);
                    BigDecimal closeDecimal = new BigDecimal(closeString);
                    // spreadType 1 means above the reference price (red, arrow type 1). Type 2
                    // means below it (green, arrow type 2). Type 0 means equal (yellow, circle,
                    // "--"). The amount shown is always the absolute difference.
                    if (closeDecimal.compareTo(basePrice2) > 0) {
                        spreadValue = PriceFormatter.formatPrice(getContext(), stockItem,
                                closeDecimal.subtract(basePrice2).toPlainString());
                        spreadColor = Color.RED;
                        spreadType = 1;
                    } else if (closeDecimal.compareTo(basePrice2) < 0) {
                        spreadValue = PriceFormatter.formatPrice(getContext(), stockItem,
                                basePrice2.subtract(closeDecimal).toPlainString());
                        spreadColor = Color.GREEN;
                        spreadType = 2;
                    } else {
                        spreadValue = "--";
                        spreadColor = Color.YELLOW;
                        spreadType = 0;
                    }
                    if (compact) {
                        CellRenderer.measureText(spreadValue, stockItem, textSize, textPaint, textLayout, null);
                        if (textLayout.width > maxTextWidth) {
                            maxTextWidth = textLayout.width;
                        }
                        spreadHeight = textLayout.height > lineHeight ? (float) textLayout.height : lineHeight;
                    } else {
                        textPaint.getTextBounds(spreadValue, 0, spreadValue.length(), textBounds);
                        if (textBounds.width() > maxTextWidth) {
                            maxTextWidth = textBounds.width();
                        }
                    }
                } else {
                    spreadValue = "";
                    spreadColor = Color.WHITE;
                    spreadType = 0;
                }
                float contentHeight;
                int footerHeight;
                if (data.isNeedDrawVolume && hasVolume()) {
                    if (isShowDash) {
                        volumeLabel = "--";
                    } else {
                        // A volume of "0" is shown as "--".
                        volumeLabel = data.volumeText.get(hitIndex).equals("0") ? "--"
                                : PriceFormatter.formatVolume(getContext(), stockItem.marketType,
                                data.volumeText.get(hitIndex));
                    }
                    textPaint.getTextBounds(volumeLabel, 0, volumeLabel.length(), textBounds);
                    if (textBounds.width() > maxTextWidth) {
                        maxTextWidth = textBounds.width();
                    }
                    if (compact) {
                        contentHeight = lineHeight * 2 + priceHeight + spreadHeight + oneWordHeight * 5.0F;
                        footerHeight = lineHeight * 7 / 4;
                    } else {
                        // Example: lineHeight 14 and oneWordHeight 7 give 14 * 4 + 35 = 91 px of
                        // rows. The footer is 14 * 7 / 4 = 24 px after int division, so the box is
                        // 115 px tall.
                        contentHeight = lineHeight * 4 + oneWordHeight * 5.0F;
                        footerHeight = lineHeight * 7 / 4;
                    }
                } else if (compact) {
                    contentHeight = lineHeight + priceHeight + spreadHeight + oneWordHeight * 4.0F;
                    footerHeight = lineHeight * 7 / 4;
                } else {
                    contentHeight = lineHeight * 3 + oneWordHeight * 4.0F;
                    footerHeight = lineHeight * 7 / 4;
                }
                float boxHeight = contentHeight + footerHeight;
                // The box is centered vertically on the chart.
                float boxTop = hitCenterY - boxHeight / 2.0F;
                // The box goes to the half of the chart away from the cross line
                float boxCenterX = crossLineX < hitCenterX ? (hitCenterX + bounds.topRightX) / 2.0F
                        : (bounds.topLeftX + hitCenterX) / 2.0F;
                // The content width is the widest value plus the title column. The recorded box
                // adds a quarter of the title width on each side, while the drawn frame adds
                // oneWordHeight on each side.
                float textWidth = maxTextWidth;
                float contentWidth = textWidth + marginWidth;
                float halfContentWidth = contentWidth / 2.0F;
                float quarterMargin = marginWidth / 4.0F;
                float boxLeft = boxCenterX - halfContentWidth - quarterMargin;
                baseBounds.topLeftX = boxLeft;
                baseBounds.topLeftY = boxTop;
                float boxRight = boxCenterX + halfContentWidth + quarterMargin;
                baseBounds.topRightX = boxRight;
                baseBounds.topRightY = boxTop;
                baseBounds.bottomLeftX = boxLeft;
                baseBounds.bottomRightX = boxRight;
                float boxBottom = boxHeight + boxTop;
                baseBounds.bottomLeftY = boxBottom;
                baseBounds.bottomRightY = boxBottom;
                float twoWordHeight = oneWordHeight * 2.0F;
                float halfFrameWidth = (contentWidth + twoWordHeight) / 2.0F;
                float frameLeft = boxCenterX - halfFrameWidth;
                float frameRight = boxCenterX + halfFrameWidth;
                // The frame is first filled with the black set above, using the FILL style from
                // the start of the method, and then outlined in white. The fill must come first or
                // it would cover the outline.
                canvas.drawRect(frameLeft, boxTop, frameRight, boxBottom, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(Color.WHITE);
                canvas.drawRect(frameLeft, boxTop, frameRight, boxBottom, linePaint);
                // Filled layout: titles are centered in the title column with titlePaint, and
                // values are left-aligned at valueX. The fill flags pick the rows. With neither
                // flag, the box shows price, spread and volume. With only hasFillLower, it shows
                // price, volume and the auxiliary close. With only hasFillUpper, it shows price
                // and spread. With both, it shows price, auxiliary close and spread.
                if (filled) {
                    textPaint.setTextSize(textSize);
                    float textLeft = frameLeft + oneWordHeight;
                    float halfMargin = marginWidth / 2.0F;
                    float titleX = textLeft + halfMargin;
                    float lineHeightF = lineHeight;
                    float firstRowY = boxTop + oneWordHeight + lineHeightF;
                    canvas.drawText("時: ", titleX, firstRowY, titlePaint);
                    textPaint.setColor(0xFFF18427);
                    float valueX = textLeft + marginWidth;
                    canvas.drawText(timeLabel, valueX, firstRowY, textPaint);
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(Color.WHITE);
                    if (!hasFillLower && !hasFillUpper) {
                        float secondRowTop = lineHeight * 2 + boxTop;
                        float secondRowY = secondRowTop + twoWordHeight;
                        canvas.drawText("價: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            //資料未載入時
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > basePrice2.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < basePrice2.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        textPaint.setTextSize(textSize);
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        // Dash mode shows a yellow circle and "--" instead of an arrow and an
                        // amount.
                        if (isShowDash) {
                            linePaint.setColor(Color.YELLOW);
                            float threeWordHeight = oneWordHeight * 3.0F;
                            canvas.drawCircle(textLeft + oneWordHeight + halfMargin,
                                    secondRowTop + threeWordHeight + oneWordHeight, oneWordHeight, linePaint);
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText("--", valueX, lineHeight * 3 + boxTop + threeWordHeight, textPaint);
                        } else {
                            linePaint.setColor(spreadColor);
                            if (spreadType == 1) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight + halfMargin,
                                        secondRowTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 1, linePaint,
                                        canvas);
                            } else if (spreadType == 2) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight + halfMargin,
                                        secondRowTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 2, linePaint,
                                        canvas);
                            } else {
                                canvas.drawCircle(textLeft + oneWordHeight + halfMargin,
                                        secondRowTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, linePaint);
                            }
                            textPaint.setColor(spreadColor);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(spreadValue, valueX, lineHeight * 3 + boxTop + oneWordHeight * 3.0F,
                                    textPaint);
                        }
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textPaint.setTextSize(textSize);
                        textPaint.setColor(Color.WHITE);
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                        canvas.drawText("量(股): ", titleX, fourthRowY, titlePaint);
                        textPaint.setColor(Color.YELLOW);
                        canvas.drawText(volumeLabel, valueX, fourthRowY, textPaint);
                        textPaint.setColor(0xFF636363);
                        float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        // The close label is shifted left of the box center by a fifth of the text
                        // width plus one and a half title widths.
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                    } else if (hasFillLower && !hasFillUpper) {
                        float secondRowY = lineHeight * 2 + boxTop + twoWordHeight;
                        canvas.drawText("零: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > basePrice2.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < basePrice2.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textPaint.setTextSize(textSize);
                        textPaint.setColor(Color.WHITE);
                        float thirdRowY = lineHeight * 3 + boxTop + oneWordHeight * 3.0F;
                        canvas.drawText("零(量): ", titleX, thirdRowY, titlePaint);
                        textPaint.setColor(Color.YELLOW);
                        canvas.drawText(volumeLabel, valueX, thirdRowY, textPaint);
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                        canvas.drawText("整: ", titleX, fourthRowY, titlePaint);

                        // Find the auxiliary point at the same minute
                        int closeIndex = -1;
                        // Dash mode skips the search and draws "--" in white.
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            // The scan treats auxData.idx as ascending minute offsets. It stops at
                            // the first later minute and shows "--" in white.
                            if (hitTimeByMinute >= 0) {
                                for (int index = 0; index < auxData.idx.size(); index++) {
                                    int idx = auxData.idx.get(index).intValue();
                                    if (idx == hitTimeByMinute) {
                                        closeIndex = index;
                                        break;
                                    }
                                    if (idx > hitTimeByMinute) {
                                        textPaint.setColor(Color.WHITE);
                                        break;
                                    }
                                }
                            }
                            // A matching auxiliary point is colored against the same reference
                            // price as the main series.
                            if (closeIndex >= 0) {
                                double close = auxData.close.get(closeIndex).floatValue();
                                if (close > basePrice2.floatValue()) {
                                    textPaint.setColor(Color.RED);
                                } else if (close < basePrice2.floatValue()) {
                                    textPaint.setColor(Color.GREEN);
                                } else {
                                    textPaint.setColor(Color.YELLOW);
                                }
                            }
                        }
                        textPaint.setTextSize(textSize);
                        // "--" is shown when no point is touched, when hitIndex is past
                        // auxData.closeText, in dash mode, or when no auxiliary point has the same
                        // minute.
                        if (hitIndex == -1 || hitIndex >= auxData.closeText.size() || isShowDash || closeIndex < 0) {
                            canvas.drawText("--", valueX, fourthRowY, textPaint);
                        } else {
                            canvas.drawText(auxData.closeText.get(closeIndex), valueX, fourthRowY, textPaint);
                        }
                        textPaint.setColor(0xFF636363);
                        float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                    } else if (!hasFillLower && hasFillUpper) {
                        float secondRowY = lineHeight * 2 + boxTop + twoWordHeight;
                        canvas.drawText("零: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            //資料未載入時
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > basePrice2.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < basePrice2.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        float thirdRowY = lineHeight * 3 + boxTop + oneWordHeight * 3.0F;
                        canvas.drawText("價差: ", titleX, thirdRowY, titlePaint);
                        if (isShowDash || data == null || data.spread == null) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            double spread = data.spread.get(hitIndex).doubleValue();
                            if (spread > 0.0) {
                                textPaint.setColor(Color.RED);
                            } else if (spread < 0.0) {
                                textPaint.setColor(Color.GREEN);
                            } else {
                                textPaint.setColor(Color.YELLOW);
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if ((hitIndex < data.closeText.size() && !isShowDash && data != null)
                                || (data.spreadText != null && hitIndex >= 0)) {
                            canvas.drawText(data.spreadText.get(hitIndex), valueX, thirdRowY, textPaint);
                        } else {
                            canvas.drawText("--", valueX, thirdRowY, textPaint);
                        }
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        // The footer sits lower when a volume row is part of the layout, matching
                        // the taller contentHeight computed above.
                        if (data.isNeedDrawVolume && hasVolume()) {
                            textPaint.setColor(0xFF636363);
                            float fourthRowTop = boxTop + lineHeight * 4;
                            float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                    fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                        } else {
                            textPaint.setColor(0xFF636363);
                            float fourthRowTop = boxTop + lineHeight * 4;
                            float dividerY = fourthRowTop + twoWordHeight;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                    fourthRowTop + lineHeightF + oneWordHeight * 5.0F / 2.0F, textPaint);
                        }
                    } else {
                        //full mode
                        float secondRowY = lineHeight * 2 + boxTop + twoWordHeight;
                        // In this layout the auxiliary close takes the third row and the spread
                        // the fourth.
                        canvas.drawText("零: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > basePrice2.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < basePrice2.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        float thirdRowY = lineHeight * 3 + boxTop + oneWordHeight * 3.0F;
                        canvas.drawText("整: ", titleX, thirdRowY, titlePaint);

                        // Find the auxiliary point at the same minute
                        int closeIndex = -1;
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            // Same ascending scan as in the hasFillLower layout.
                            if (hitTimeByMinute >= 0) {
                                for (int index = 0; index < auxData.idx.size(); index++) {
                                    int idx = auxData.idx.get(index).intValue();
                                    if (idx == hitTimeByMinute) {
                                        closeIndex = index;
                                        break;
                                    }
                                    if (idx > hitTimeByMinute) {
                                        textPaint.setColor(Color.WHITE);
                                        break;
                                    }
                                }
                            }
                            if (closeIndex >= 0) {
                                double close = auxData.close.get(closeIndex).floatValue();
                                if (close > basePrice2.floatValue()) {
                                    textPaint.setColor(Color.RED);
                                } else if (close < basePrice2.floatValue()) {
                                    textPaint.setColor(Color.GREEN);
                                } else {
                                    textPaint.setColor(Color.YELLOW);
                                }
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if (hitIndex == -1 || hitIndex >= auxData.closeText.size() || isShowDash || closeIndex < 0) {
                            canvas.drawText("--", valueX, thirdRowY, textPaint);
                        } else {
                            canvas.drawText(auxData.closeText.get(closeIndex), valueX, thirdRowY, textPaint);
                        }
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                        canvas.drawText("價差: ", titleX, fourthRowY, titlePaint);
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            double spread = data.spread.get(hitIndex).doubleValue();
                            if (spread > 0.0) {
                                textPaint.setColor(Color.RED);
                            } else if (spread < 0.0) {
                                textPaint.setColor(Color.GREEN);
                            } else {
                                textPaint.setColor(Color.YELLOW);
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if ((hitIndex < data.spread.size() && !isShowDash && !isShowDash && data != null)
                                || (data.spreadText != null && hitIndex >= 0)) {
                            canvas.drawText(data.spreadText.get(hitIndex), valueX, fourthRowY, textPaint);
                        } else {
                            canvas.drawText("--", valueX, fourthRowY, textPaint);
                        }
                        textPaint.setColor(0xFF636363);
                        float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                    }
                } else {
                    // Unfilled layout: titles are left-aligned at textLeft with textPaint. Compact
                    // rows are offset by the measured priceHeight and spreadHeight instead of
                    // fixed multiples of lineHeight.
                    textPaint.setTextSize(textSize);
                    float textLeft = frameLeft + oneWordHeight;
                    float lineHeightF = lineHeight;
                    float firstRowY = boxTop + oneWordHeight + lineHeightF;
                    canvas.drawText("時: ", textLeft, firstRowY, textPaint);
                    textPaint.setColor(0xFFF18427);
                    float valueX = textLeft + marginWidth;
                    canvas.drawText(timeLabel, valueX, firstRowY, textPaint);
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(Color.WHITE);
                    if (compact) {
                        canvas.drawText("價: ", textLeft, boxTop + lineHeightF + priceHeight + twoWordHeight, textPaint);
                    } else {
                        canvas.drawText("價: ", textLeft, lineHeight * 2 + boxTop + twoWordHeight, textPaint);
                    }
                    if (isShowDash) {
                        textPaint.setColor(Color.WHITE);
                    } else if (closeValue > basePrice2.floatValue()) {
                        textPaint.setColor(Color.RED);
                    } else if (closeValue < basePrice2.floatValue()) {
                        textPaint.setColor(Color.GREEN);
                    } else {
                        textPaint.setColor(Color.YELLOW);
                    }
                    textPaint.setTextSize(textSize);
                    // Compact draws the price as a cell sized textWidth by priceHeight.
                    if (compact) {
                        CellRenderer.drawCellText(canvas, priceLabel, stockItem, valueX, boxTop + lineHeightF + twoWordHeight,
                                textWidth, priceHeight, textSize, textPaint, 3);
                    } else {
                        canvas.drawText(priceLabel, valueX, lineHeight * 2 + boxTop + twoWordHeight, textPaint);
                    }
                    textPaint.setTextSize(textSize);
                    if (compact) {
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        linePaint.setColor(spreadColor);
                        if (spreadType == 1) {
                            ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                    boxTop + lineHeightF + priceHeight + spreadHeight / 2.0F + oneWordHeight * 3.0F,
                                    oneWordHeight, 1, linePaint, canvas);
                        } else if (spreadType == 2) {
                            ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                    boxTop + lineHeightF + priceHeight + spreadHeight / 2.0F + oneWordHeight * 3.0F,
                                    oneWordHeight, 2, linePaint, canvas);
                        } else {
                            canvas.drawCircle(textLeft + oneWordHeight,
                                    boxTop + lineHeightF + priceHeight + spreadHeight / 2.0F + oneWordHeight * 3.0F,
                                    oneWordHeight, linePaint);
                        }
                        textPaint.setColor(spreadColor);
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        CellRenderer.drawCellText(canvas, spreadValue, stockItem, valueX,
                                boxTop + lineHeightF + priceHeight + oneWordHeight * 3.0F, textWidth, spreadHeight, textSize,
                                textPaint, 3);
                    } else {
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        if (isShowDash) {
                            linePaint.setColor(Color.YELLOW);
                            float threeWordHeight = oneWordHeight * 3.0F;
                            canvas.drawCircle(textLeft + oneWordHeight, lineHeight * 2 + boxTop + threeWordHeight + oneWordHeight,
                                    oneWordHeight, linePaint);
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText("--", valueX, lineHeight * 3 + boxTop + threeWordHeight, textPaint);
                        } else {
                            linePaint.setColor(spreadColor);
                            if (spreadType == 1) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                        lineHeight * 2 + boxTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 1,
                                        linePaint, canvas);
                            } else if (spreadType == 2) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                        lineHeight * 2 + boxTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 2,
                                        linePaint, canvas);
                            } else {
                                canvas.drawCircle(textLeft + oneWordHeight,
                                        lineHeight * 2 + boxTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight,
                                        linePaint);
                            }
                            textPaint.setColor(spreadColor);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(spreadValue, valueX, lineHeight * 3 + boxTop + oneWordHeight * 3.0F, textPaint);
                        }
                    }
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    if (data.isNeedDrawVolume && hasVolume()) {
                        textPaint.setTextSize(textSize);
                        if (compact) {
                            textPaint.setColor(Color.WHITE);
                            float spreadRowBottom = boxTop + lineHeightF + priceHeight + spreadHeight;
                            float volumeRowTop = spreadRowBottom + lineHeightF;
                            float volumeRowY = oneWordHeight * 4.0F + volumeRowTop;
                            canvas.drawText("量: ", textLeft, volumeRowY, textPaint);
                            textPaint.setColor(Color.YELLOW);
                            canvas.drawText(volumeLabel, valueX, volumeRowY, textPaint);
                            textPaint.setColor(0xFF636363);
                            float dividerY = volumeRowTop + oneWordHeight * 5.0F;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            // Centered on the frame, shifted left by one glyph width.
                            canvas.drawText("關閉 ", (frameRight + frameLeft) / 2.0F - oneWordWidth,
                                    spreadRowBottom + lineHeight * 7 / 4 + oneWordHeight * 6.0F, textPaint);
                        } else {
                            textPaint.setColor(Color.WHITE);
                            float fourthRowTop = boxTop + lineHeight * 4;
                            float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                            canvas.drawText("量: ", textLeft, fourthRowY, textPaint);
                            textPaint.setColor(Color.YELLOW);
                            canvas.drawText(volumeLabel, valueX, fourthRowY, textPaint);
                            textPaint.setColor(0xFF636363);
                            float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                    fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                        }
                    } else if (compact) {
                        // Compact without a volume row places the footer right after the spread
                        // row plus one line.
                        textPaint.setColor(0xFF636363);
                        float footerTop = boxTop + lineHeightF + priceHeight + spreadHeight + lineHeightF;
                        float dividerY = footerTop + twoWordHeight;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉 ", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                footerTop + oneWordHeight * 5.0F / 2.0F, textPaint);
                    } else {
                        textPaint.setColor(0xFF636363);
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float dividerY = fourthRowTop + twoWordHeight;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeightF + oneWordHeight * 5.0F / 2.0F, textPaint);
                    }
                }
            }
        }
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------EndDrawQueryPriceLine--------------------");
        }
    }
}
