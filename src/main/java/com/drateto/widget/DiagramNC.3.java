package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.CellTextDrawer;
import com.drateto.widget.object.CellHolder;

import java.math.BigDecimal;

public class DiagramNC extends View {
    private Bounds chartBounds;
    private Bounds overlayBounds;
    private STKItem stkItem;
    private boolean cellStyleLabel;
    private float highX;
    private float highLineStartY;
    private float highY;
    private float lowX;
    private float lowLineStartY;
    private float lowY;
    private String highPrice;
    private String lowPrice;
    private int maxLabelHeight;
    private NCData ncData;
    private NCData referenceData;
    private boolean priceTypeEnabled;
    private PriceType priceType;
    private OddViewType oddViewType;
    private float defaultHighY;
    private Paint textPaint;
    private Rect textBounds;
    private CellHolder cellHolder;
    private int downColor3 = -65536;
    private int downColor4 = -16711936;
    private float textSize = 12.0F;
    private float defaultTextSize = DisplayUtil.sp2px(getContext(), 12);
    private BigDecimal decimalValue;
    private boolean avoidOverlay;
    private float strokeWidth;
    private boolean touchActive;
    private float touchX;
    private boolean longPressActive;
    private float touchY;
    private boolean showCrossLine;
    private int crossIndex;
    private int dataCount;
    private int highColor;
    private int lowColor;
    private boolean oddMode;
    private boolean oddInactive;
    private boolean oddEmpty;

    public enum PriceType {
        PRICE_HIGH_LOW,
        PRICE_UP_DOWN
    }

    public enum OddViewType {
        ODD_FULL,
        ODD_SMALL
    }

    /** Four corners of a rectangle: top-left, top-right, bottom-left and bottom-right points. */
    class Bounds {
        public float topLeftX;
        public float topLeftY;
        public float topRightX;
        public float topRightY;
        public float bottomLeftX;
        public float bottomLeftY;
        public float bottomRightX;
        public float bottomRightY;
    }

    /**
     * Draws the high and low price labels with their vertical leader lines. It draws nothing when
     * both yClose and open are null or "-". Label positions are written back into highX/highY and
     * lowX/lowY, so the caller must reset them before each call.
     */
    private void drawLabels(Canvas canvas) {
        textPaint.reset();
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG; reset() above clears any earlier flags, size and
        // color.
        textPaint.setFlags(1);
        if (oddMode && oddViewType == OddViewType.ODD_SMALL) {
            textPaint.setTextSize(this.defaultTextSize - DisplayUtil.dpToPx(getContext(), 2));
        } else {
            textPaint.setTextSize(this.defaultTextSize);
        }
        // In full odd view with an inactive or empty series, both segment colors are made the
        // same, so a leader line shows no split at midY; the plain-text labels below are also
        // skipped in this state.
        if (oddMode && oddViewType == OddViewType.ODD_FULL && (oddInactive || oddEmpty)) {
            downColor3 = -8946047;
            downColor4 = -8946047;
        } else {
            downColor3 = -65536;
            downColor4 = -16711936;
        }
        // The reference price is the previous close, falling back to the open; any other
        // non-numeric text makes parseFloat throw NumberFormatException.
        String yClose = stkItem.yClose;
        float closePrice;
        if (yClose != null && !yClose.equals("-")) {
            closePrice = Float.parseFloat(stkItem.yClose);
        } else {
            String open = stkItem.open;
            if (open == null || open.equals("-")) {
                return;
            }
            closePrice = Float.parseFloat(stkItem.open);
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        textPaint.setColor(highColor);
        NCData data = ncData;
        float maxPrice = data.maxPrice;
        // Flat chart (max == min): where the single price lies against the close price
        int flatBelow;
        int flatAt;
        int flatAbove;
        // When the whole series sits at one price, exactly one of these flags is set, by comparing
        // that price to the reference; for a series with any range all three stay 0.
        if (maxPrice == data.minPrice) {
            if (maxPrice == closePrice) {
                flatBelow = 0;
                flatAt = 1;
                flatAbove = 0;
            } else if (!(maxPrice < closePrice)) {
                flatBelow = 0;
                flatAt = 0;
                flatAbove = 1;
            } else {
                flatBelow = 1;
                flatAt = 0;
                flatAbove = 0;
            }
        } else {
            flatBelow = 0;
            flatAt = 0;
            flatAbove = 0;
        }
        String high = highPrice;
        // Gravity values: 3 left, 5 right, 17 center
        int lowGravity = 3;
        if (high != null) {
            if (cellStyleLabel) {
                // Shrinking works on this local copy, so every draw starts again from the field
                // value.
                float size = this.textSize;
                CellTextDrawer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem, highPrice),
                        stkItem, size, textPaint, this.cellHolder, null);
                CellHolder holder = this.cellHolder;
                int cellWidth = holder.width;
                int cellHeight = holder.height;
                CellHolder measured;
                // Shrink the text until it fits into the available label height
                for (int minHeight = holder.textHeight * 4 / 3; maxLabelHeight < minHeight;
                        minHeight = measured.textHeight * 4 / 3) {
                    size -= 1.0F;
                    CellTextDrawer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem,
                            highPrice), stkItem, size, textPaint, this.cellHolder, null);
                    measured = this.cellHolder;
                    cellWidth = measured.width;
                    cellHeight = measured.height;
                }
                float labelX = highX;
                // Integer division before widening: a width of 45 gives 22, not 22.5.
                float halfWidth = cellWidth / 2;
                Bounds bounds = chartBounds;
                int gravity;
                if (labelX - halfWidth < bounds.topLeftX) {
                    gravity = 3;
                } else if (labelX + halfWidth > bounds.topRightX) {
                    // The cell's right edge lands on the anchor point. The low label instead
                    // aligns to the chart's right edge.
                    highX = labelX - cellWidth;
                    gravity = 5;
                } else {
                    highX = labelX - halfWidth;
                    gravity = 17;
                }
                float startY = highLineStartY;
                float endY = highY;
                // Screen y grows downward. The part of a leader above the chart's vertical center
                // uses downColor3 and the part below uses downColor4; a line that crosses the
                // center is drawn as two segments.
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.topLeftY + bounds.bottomRightY) / 2.0F;
                if (hasLine != 0) {
                    if (startY <= midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    } else if (startY > midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, midY, labelX, highY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, midY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    }
                }
                // In up/down mode the cell is kept inside the chart. If it is above the top, only
                // a centered cell is moved, to one cell height above the top. A cell running past
                // the bottom is lifted so it ends at the bottom.
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    float y = highY;
                    Bounds current = chartBounds;
                    float top = current.topLeftY;
                    if (y < top) {
                        if (gravity == 17) {
                            highY = top - cellHeight;
                        }
                    } else {
                        float h = cellHeight;
                        float bottom = current.bottomRightY;
                        if (y + h > bottom) {
                            highY = bottom - h;
                        }
                    }
                } else if (flatBelow != 0) {
                    // With a flat series below the reference, the cell goes one cell height plus 5
                    // px above the point.
                    highY = highY - cellHeight - 5;
                } else if (flatAt != 0) {
                    highY = midY - cellHeight - 5;
                } else {
                    float y = highY;
                    float h = cellHeight;
                    // Otherwise the cell sits just above the point; if that would cross the chart
                    // top, the fixed defaultHighY is used.
                    if (y - h < chartBounds.topLeftY) {
                        highY = defaultHighY;
                    } else {
                        highY = y - h;
                    }
                }
                CellTextDrawer.drawText(canvas, PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem,
                        highPrice), stkItem, highX, highY, cellWidth, cellHeight, this.defaultTextSize, textPaint,
                        gravity);
            } else {
                String text = PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem, highPrice);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                int width = textBounds.width();
                int height = textBounds.height();
                float labelX = highX;
                float halfWidth = width / 2;
                Bounds bounds = chartBounds;
                // drawText treats y as the baseline, so the text extends upward from highY by
                // about its bounds height. On right overflow the text ends 5 px left of the
                // anchor.
                if (!(labelX - halfWidth < bounds.topLeftX)) {
                    if (labelX + halfWidth > bounds.topRightX) {
                        highX = labelX - width - 5;
                    } else {
                        highX = labelX - halfWidth;
                    }
                }
                float startY = highLineStartY;
                float endY = highY;
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.topLeftY + bounds.bottomRightY) / 2.0F;
                if (hasLine != 0) {
                    if (startY <= midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    } else if (startY > midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, midY, labelX, highY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, midY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    }
                }
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    if (flatBelow != 0) {
                        float y = highY;
                        float bottom = chartBounds.bottomRightY;
                        if (height + y > bottom) {
                            // Near the bottom the baseline moves up by two text heights plus 5:
                            // height 20 and bottom 300 give 255.
                            highY = bottom - height * 2 - 5;
                        } else {
                            highY = y - 5;
                        }
                    } else if (flatAt != 0) {
                        highY = midY - height - 5;
                    } else {
                        float y = highY;
                        float h = height;
                        float top = chartBounds.topLeftY;
                        if (y - h < top) {
                            // Puts the baseline one text height below the top, so the glyphs stay
                            // inside the chart.
                            highY = top + h;
                        }
                    }
                }
                // The leader line is drawn even when this branch skips the text.
                boolean odd = oddMode;
                if (!odd || oddViewType != OddViewType.ODD_FULL || !oddInactive && !oddEmpty) {
                    // Keep the label clear of the overlay box
                    if (!odd && avoidOverlay) {
                        float right = highX + width;
                        Bounds overlay = overlayBounds;
                        float overlayRight = overlay.bottomRightX;
                        float margin = 5;
                        if (right > overlayRight - margin) {
                            float y = highY;
                            float h = height;
                            float overlayBottom = overlay.bottomRightY;
                            if (y - h < overlayBottom - margin) {
                                highY = overlayBottom + h + margin;
                            }
                        }
                    }
                    canvas.drawText(text, highX, highY, textPaint);
                }
            }
        }
        if (lowPrice != null) {
            textPaint.setColor(lowColor);
            if (cellStyleLabel) {
                float size = this.textSize;
                CellTextDrawer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem, lowPrice),
                        stkItem, size, textPaint, this.cellHolder, null);
                CellHolder holder = this.cellHolder;
                int cellWidth = holder.width;
                int cellHeight = holder.height;
                CellHolder measured;
                // Shrink the text until it fits into the available label height
                for (int minHeight = holder.textHeight * 4 / 3; maxLabelHeight < minHeight;
                        minHeight = measured.textHeight * 4 / 3) {
                    size -= 1.0F;
                    CellTextDrawer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem,
                            lowPrice), stkItem, size, textPaint, this.cellHolder, null);
                    measured = this.cellHolder;
                    cellWidth = measured.width;
                    cellHeight = measured.height;
                }
                float labelX = lowX;
                float halfWidth = cellWidth / 2;
                Bounds bounds = chartBounds;
                // Unlike the high label, lowGravity stays left-aligned here, and lowX is not
                // moved.
                if (!(labelX - halfWidth < bounds.topLeftX)) {
                    float right = bounds.topRightX;
                    if (labelX + halfWidth > right) {
                        lowX = right - cellWidth;
                        lowGravity = 5;
                    } else {
                        lowX = labelX - halfWidth;
                        lowGravity = 17;
                    }
                }
                float startY = lowLineStartY;
                float endY = lowY;
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.topLeftY + bounds.bottomRightY) / 2.0F;
                if (hasLine != 0) {
                    // The boundary tests mirror the high label: a low line ending exactly on midY
                    // is drawn in one color.
                    if (startY < midY && endY <= midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    } else if (startY < midY && endY > midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, midY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, midY, labelX, lowY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    }
                }
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    float y = lowY;
                    float h = cellHeight;
                    float bottom = chartBounds.bottomRightY;
                    if (y + h > bottom) {
                        lowY = bottom - h;
                    }
                } else if (flatAbove != 0) {
                    // With a flat series above the reference, the low cell is pinned 5 px below
                    // the chart top.
                    lowY = chartBounds.topLeftY + 5;
                } else if (flatAt != 0) {
                    lowY = midY + 5;
                }
                CellTextDrawer.drawText(canvas, PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem,
                        lowPrice), stkItem, lowX, lowY, cellWidth, cellHeight, this.defaultTextSize, textPaint,
                        lowGravity);
            } else {
                String text = PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stkItem, lowPrice);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                int width = textBounds.width();
                int height = textBounds.height();
                float labelX = lowX;
                float halfWidth = width / 2;
                Bounds bounds = chartBounds;
                if (!(labelX - halfWidth < bounds.topLeftX)) {
                    if (labelX + halfWidth > bounds.topRightX) {
                        lowX = labelX - width - 5;
                    } else {
                        lowX = labelX - halfWidth;
                    }
                }
                float startY = lowLineStartY;
                float endY = lowY;
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.topLeftY + bounds.bottomRightY) / 2.0F;
                if (hasLine != 0) {
                    if (startY < midY && endY <= midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    } else if (startY < midY && endY > midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, midY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, midY, labelX, lowY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    }
                }
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    if (flatAbove != 0) {
                        float y = lowY;
                        float h = height;
                        float top = chartBounds.topLeftY;
                        if (y - h < top) {
                            lowY = top + height * 2 + 5;
                        } else {
                            lowY = y + h + 5;
                        }
                    }
                    if (flatAt != 0) {
                        lowY = midY + 5;
                    } else {
                        // Moves the baseline one text height below the point so the text hangs
                        // under it, clamped so the baseline never passes the chart bottom.
                        float y = lowY;
                        float h = height;
                        float bottom = chartBounds.bottomRightY;
                        if (y + h > bottom) {
                            lowY = bottom;
                        } else {
                            lowY = y + h;
                        }
                    }
                } else {
                    // Outside up/down mode the baseline drops one text height, so the top of the
                    // text sits at the point.
                    lowY += (float) height;
                }
                if (!oddMode || oddViewType != OddViewType.ODD_FULL || !oddInactive && !oddEmpty) {
                    canvas.drawText(text, lowX, lowY, textPaint);
                }
            }
        }
    }
}
