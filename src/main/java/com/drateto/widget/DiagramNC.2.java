package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;
import skin.core.theme.res.values.ThemeColors;

import java.math.BigDecimal;

/**
 * This view draws a price box and an optional volume box with grid, flat line, yesterday's-close
 * label and time axis. Layout is recomputed on every draw from the measured label sizes.
 */
public class DiagramNC extends View {
    /**
     * This flag is static, so it turns logging on for every instance at once.
     */
    public static boolean DEBUG = false;

    public enum VolumeType {
        VOLUME_IN,
        VOLUME_OUT
    }

    public enum OddViewType {
        ODD_FULL,
        ODD_SMALL
    }

    // 計算需用的 Bound
    class Bounds {
        public float left;
        public float top;
        public float right;
        public float centerY;
        public float startX;
        public float bottom2;
        public float bottomRightX;
        public float bottom;
    }

    public interface PositionListener {
        void onPositionChanged(float x, float y, float z);
    }

    private float textSize = 12;// 標籤文字大小
    private float padding = 5;// 上下左右的間距（框到邊界）
    private int gap = 0;
    private int fallbackTop = 0;
    protected int labelGap2 = 0;
    private int labelGap = 0;
    private int fallbackLeft = 0;

    private BigDecimal maxDiff;
    private BigDecimal downPrice;
    private BigDecimal upPrice;

    private float dragY;

    private int timeLabelHeight;// 時間標籤高度
    private int extraHeight;
    private int contentRight;

    private boolean showLabels;
    private float clampValue, clampBottom;
    private boolean compact;// 是否使用精簡模式

    private int labelOffsetY;

    private int rightPadding;
    private boolean changeOnRight;
    private float baseOffset;
    private boolean filled;
    private OddViewType oddViewType;
    private boolean drawGrid;

    private float auxPrice;
    private NCData auxData;
    private Bounds auxRect;
    private boolean showVolume;

    private VolumeType volumeType;

    // data
    private NCData data;

    private float pixelsPerMinute;// 幾個 pixel 代表一分鐘

    private PositionListener referenceLineListener;

    private BigDecimal zeroValue = BigDecimal.valueOf(0);

    private int bgColor, axisColor, volumeColor;
    private int volumeStrokeWidth;
    private int avgLineColor, lastLineColor;

    private Paint linePaint;
    private Paint textPaint;
    private Path linePath;
    private Rect textBounds;
    private CellHolder textLayout;

    // 計算需要的 Bounds
    private Bounds bounds;
    private Bounds volumeBounds;

    private STKItem stockItem;

    private int viewHeight;

    private void drawAxes(Canvas canvas) {
        // The left label width is sized from the formatted yesterday's close when volume is shown.
        // Otherwise a "0" sample is used, and "00" when no stock or close is known. This width
        // feeds bounds.left.
        if (stockItem != null && stockItem.yClose != null && stockItem.marketType != null) {
            if (!hasVolume()) {
                this.textPaint.setTextSize(textSize);
                String string = "0";
                this.textPaint.getTextBounds(string, 0, string.length(), textBounds);
                this.labelGap2 = textBounds.width();
                this.fallbackLeft = textBounds.height();
            } else {
                if (this.compact) {
                    float mTxtSize = this.textSize;
                    CellRenderer.measurePriceText(PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose), stockItem, mTxtSize, this.textPaint, this.textLayout, null);
                    this.labelGap2 = textLayout.width;
                    this.fallbackLeft = textLayout.height;
                } else {
                    String yesterTxt = PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose);
                    this.textPaint.getTextBounds(yesterTxt, 0, yesterTxt.length(), textBounds);
                    this.labelGap2 = textBounds.width();
                    this.fallbackLeft = textBounds.height();
                }
            }
        } else {
            this.textPaint.setTextSize(textSize);
            String string = "00";
            this.textPaint.getTextBounds(string, 0, string.length(), textBounds);
            this.labelGap2 = textBounds.width();
            this.fallbackLeft = textBounds.height();
        }
        // The width of "00" becomes the right margin (fallbackTop) and its height the time-label
        // height. Both must be set before drawPriceVolumeBoxes lays out the boxes.
        String string2 = "00";
        this.textPaint.getTextBounds(string2, 0, string2.length(), textBounds);
        fallbackTop = textBounds.width();

        if (true == getIsShowTime()) {
            this.timeLabelHeight = textBounds.height();
        } else {
            this.timeLabelHeight = 0;
        }
        // Layout happens here, so the label sizes above must already be measured. All bounds used
        // below are only valid after this call.
        drawPriceVolumeBoxes(canvas);

        if (true == hasVolume()) {
            if (stockItem != null) {
                if (stockItem.yClose != null && stockItem.marketType != null) {
                    // No close label is drawn for a close of "0" or "--".
                    if (!stockItem.yClose.equals("0") && !stockItem.yClose.equals("--")) {
                        // 昨收價格顯示

                        this.textPaint.setTextAlign(Paint.Align.RIGHT);
                        this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        this.textPaint.setTextSize(textSize);
                        this.textPaint.setColor(Color.WHITE);
                        // The yesterday's-close label is centred on the midpoint of the price box,
                        // the same y as the flat line drawn below.
                        float centerY = (bounds.top + bounds.bottom2) / 2;

                        if (compact) {
                            CellRenderer.drawPriceText(canvas, PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose), stockItem, bounds.left - rightPadding - labelGap2, centerY - fallbackLeft / 2, labelGap2, fallbackLeft, textSize, this.textPaint, 5);
                        } else {
                            CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - labelGap2, centerY - fallbackLeft / 2, bounds.left - rightPadding + 2, centerY + fallbackLeft / 2, canvas, textSize, this.textPaint, PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose), 5);
                        }
                    }
                }
            }
            if (volumeType == VolumeType.VOLUME_OUT) {
                // This volume test (data absent, or data asking for volume) is repeated in
                // drawPriceVolumeBoxes and for the time labels. The copies have to agree, or
                // labels end up under a box that was not drawn.
                if ((data != null && data.isNeedDrawVolume) || data == null) {
                    if (hasVolume()) {
                        drawVolumeAxis(canvas);
                    }
                }
            }

            {
                int line_count = 1;
                // With one line per half, each half is split in two. For example, top 10 and
                // bottom2 210 give a step of 50, grid lines at 60 and 160, and the flat line at
                // 110.
                float start_y = ((bounds.bottom2 - bounds.top) / 2) / (line_count + 1);
                float draw_y = bounds.top;

                // Draw the grid line above the base line.
                for (int i = 0; i < line_count; ++i) {
                    draw_y += start_y;
                    canvas.drawLine(bounds.left, draw_y, bounds.right, draw_y, linePaint);
                }

                /** 畫平盤 - 中間的線 */
                linePaint.setColor(0xFF3F9AC1);
                float flat_line_y = (bounds.top + bounds.bottom2) / 2;
                canvas.drawLine(bounds.left, flat_line_y, bounds.right, flat_line_y, linePaint);

                /** 畫下半部的格線 */
                linePaint.setColor(0xFF343434);
                float draw_down_y = (bounds.top + bounds.bottom2) / 2;

                // Draw the grid line under the base line.
                for (int i = 0; i < line_count; ++i) {
                    this.textPaint.setTextSize(textSize);
                    draw_down_y += start_y;
                    canvas.drawLine(bounds.left, draw_down_y, bounds.right, draw_down_y, linePaint);
                }
            }
        } else {
            float centerY = (bounds.top + bounds.bottom2) / 2;

            this.textPaint.setColor(SkinColorUtility.getSkinColor(ThemeColors.baseLine));
            canvas.drawLine(bounds.left, centerY, bounds.right, centerY, linePaint);
        }
        if (true == getIsShowTime()) {
            // Range data from the feed draws its own time line. Otherwise fixed hour marks from 09
            // are drawn.
            if (data != null && data.rangeCount != 0) {
                drawTimeLine(canvas);
            } else {
                // Draw time axis.
                this.textPaint.setColor(this.labelGap);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                if (volumeType == VolumeType.VOLUME_OUT) {
                    // Time labels sit under the volume box when it exists, otherwise under the
                    // price box.
                    if (((data != null && data.isNeedDrawVolume) || data == null) && hasVolume()) {
                        canvas.drawText("09", bounds.startX, volumeBounds.bottom2 + this.timeLabelHeight + labelOffsetY, this.textPaint);
                    } else {
                        canvas.drawText("09", bounds.startX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                    }
                } else {
                    canvas.drawText("09", bounds.startX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                }
                // The time axis spans 4.5 hours (270 minutes) from the 09 label. For example, a
                // 540 px wide box gives 2 px per minute, so the 10 mark sits 120 px right of
                // startX and the 13 mark sits 480 px right. The result is kept in the field.
                pixelsPerMinute = (bounds.bottomRightX - bounds.startX) / (60f * 4.5f);
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                this.textPaint.setColor(this.labelGap);
                int displayHour = 10;
                for (int i = 0; i < 4; i++) {
                    float offsetX = bounds.startX + (displayHour - 9) * 60 * pixelsPerMinute;
                    if (volumeType == VolumeType.VOLUME_OUT) {
                        if (((data != null && data.isNeedDrawVolume) || data == null) && hasVolume()) {
                            canvas.drawLine(offsetX, volumeBounds.bottom2, offsetX, clampValue, linePaint);
                            canvas.drawText(String.format("%02d", displayHour),
                                    offsetX, volumeBounds.bottom2 + this.timeLabelHeight + labelOffsetY, this.textPaint);
                        } else {
                            canvas.drawLine(offsetX, clampBottom, offsetX, clampValue, linePaint);
                            canvas.drawText(String.format("%02d", displayHour),
                                    offsetX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                        }
                    } else {
                        canvas.drawLine(offsetX, clampBottom, offsetX, clampValue, linePaint);
                        canvas.drawText(String.format("%02d", displayHour),
                                offsetX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                    }
                    displayHour++;
                }
            }
        }
    }

    /**
     * Draw price and volume boxes.
     *
     * @param canvas Canvas object used during rendering.
     */
    private void drawPriceVolumeBoxes(Canvas canvas) {
        // Draw the boxes.
        linePaint.reset();
        linePaint.setColor(axisColor);
        linePaint.setStyle(Paint.Style.STROKE);
        if (bgColor != -1) {
            linePaint.setStrokeWidth(bgColor);
        }

        boolean isNeedVolume = true;
        if (DEBUG) {
            Log.i("DiagramNC", "VolumeType:" + volumeType + " = NeedDrawVolume:" + (data == null ? "false" : data.isNeedDrawVolume));
        }
        if (volumeType == VolumeType.VOLUME_OUT) {
            if ((data != null && data.isNeedDrawVolume) || data == null) {
                if (hasVolume()) {
                    // The room left after gap, time labels, extra height and both paddings is
                    // split 2:1 between price and volume. For example, 310 high, a 10 px time
                    // label and 5 px padding give 290, so price is about 193.3 and volume about
                    // 96.7.
                    float heightPrice = (viewHeight - this.gap - timeLabelHeight - extraHeight - padding * 2) * 2 / 3;
                    float heightVolume = (viewHeight - this.gap - timeLabelHeight - extraHeight - padding * 2) / 3;
                    if (DEBUG) {
                        Log.i("DiagramNC", "HeightPrice:" + heightPrice + " = HeightVolume:" + heightVolume);
                    }
                    clampValue = padding;
                    clampBottom = clampValue + heightPrice;

                    bounds.left = labelGap2 + rightPadding + padding;
                    // With labels hidden, the top is pushed down by a tenth of the price-box
                    // height. bottom2 is raised by the same amount.
                    bounds.top = padding + (showLabels ? 0 : (clampBottom - clampValue) / 10);
                    // For the right edge, changeOnRight wins. Next, a filled ODD_FULL view mirrors
                    // the left margin. Otherwise the "00" margin is used.
                    if (changeOnRight) {
                        bounds.right = contentRight - fallbackTop - baseOffset;
                    } else if (filled && oddViewType == OddViewType.ODD_FULL) {
                        bounds.right = contentRight - bounds.left;
                    } else {
                        bounds.right = contentRight - fallbackTop;
                    }

                    bounds.centerY = clampValue + (showLabels ? 0 : (clampBottom - clampValue) / 10);

                    bounds.startX = labelGap2 + rightPadding + padding;
                    bounds.bottomRightX = bounds.right;
                    bounds.bottom2 = clampBottom - (showLabels ? 0 : (clampBottom - clampValue) / 10);
                    bounds.bottom = bounds.bottom2;

                    if (DEBUG) {
                        Log.i("DiagramNC", "HeightPrice:" + heightPrice + " = HeightVolume:" + heightVolume);
                        Log.i("DiagramNC", "PriceTopLeftX:" + bounds.left + " = PriceTopLeftY:" + bounds.top);
                        Log.i("DiagramNC", "PriceTopRightX:" + bounds.right + " = PriceTopRightY:" + bounds.centerY);
                        Log.i("DiagramNC", "PriceBottomLeftX:" + bounds.startX + " = PriceBottomLeftY:" + bounds.bottom2);
                        Log.i("DiagramNC", "PriceBottomRightX:" + bounds.bottomRightX + " = PriceBottomRightY:" + bounds.bottom);
                    }
                    linePaint.setColor(0xFF040505);
                    linePaint.setStyle(Paint.Style.FILL);
                    // The fill is painted before the outline so the outline stays on top.
                    canvas.drawRect(bounds.startX, clampValue, bounds.bottomRightX, clampBottom, linePaint);

                    linePaint.setColor(axisColor);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePath.reset();
                    linePath.moveTo(bounds.left, clampValue);
                    linePath.lineTo(bounds.right, clampValue);
                    linePath.lineTo(bounds.bottomRightX, clampBottom);
                    linePath.lineTo(bounds.startX, clampBottom);
                    // close() adds the left edge, so the outline is a full rectangle.
                    linePath.close();// includes left line
                    canvas.drawPath(linePath, linePaint);

                    volumeBounds.left = bounds.startX;
                    // The volume box starts below the price box by gap plus, with labels hidden,
                    // the same tenth inset.
                    volumeBounds.top = bounds.bottom2 + this.gap + (showLabels ? 0 : (clampBottom - clampValue) / 10);
                    volumeBounds.right = bounds.bottomRightX;

                    // centerY equals top here, so the top edge is horizontal.
                    volumeBounds.centerY = volumeBounds.top;

                    volumeBounds.startX = volumeBounds.left;
                    // gap is added a second time on top of heightVolume.
                    volumeBounds.bottom2 = volumeBounds.top + this.gap + heightVolume;
                    volumeBounds.bottomRightX = volumeBounds.right;
                    volumeBounds.bottom = volumeBounds.bottom2;

                    {
                        /**
                         * 量框
                         */
                        linePaint.setColor(0xFF040505);
                        linePaint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(volumeBounds.startX, volumeBounds.top, volumeBounds.bottomRightX, volumeBounds.bottom, linePaint);
                    }

                    {
                        linePaint.setColor(volumeColor);
                        // A negative volumeStrokeWidth keeps the width already on the paint.
                        if (volumeStrokeWidth >= 0)
                            linePaint.setStrokeWidth(volumeStrokeWidth);
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePath.reset();
                        linePath.moveTo(volumeBounds.left, volumeBounds.top);
                        linePath.lineTo(volumeBounds.right, volumeBounds.centerY);
                        linePath.close();
                        canvas.drawPath(linePath, linePaint);

                        linePath.reset();
                        linePath.moveTo(volumeBounds.bottomRightX, volumeBounds.bottom);
                        linePath.lineTo(volumeBounds.startX, volumeBounds.bottom2);
                        linePath.close();
                        canvas.drawPath(linePath, linePaint);
                    }

                    // The reset drops the volume colour and stroke width before the side edges are
                    // drawn in the axis colour.
                    linePaint.reset();
                    linePaint.setColor(axisColor);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePath.reset();
                    linePath.moveTo(volumeBounds.right, volumeBounds.centerY);
                    linePath.lineTo(volumeBounds.bottomRightX, volumeBounds.bottom);
                    linePath.close();
                    canvas.drawPath(linePath, linePaint);

                    linePath.reset();
                    linePath.moveTo(volumeBounds.startX, volumeBounds.bottom2);
                    linePath.lineTo(volumeBounds.left, volumeBounds.top);
                    linePath.close();
                    canvas.drawPath(linePath, linePaint);

                    if (DEBUG) {
                        Log.i("DiagramNC", "VolumeTopLeftX:" + volumeBounds.left + " = VolumeTopLeftY:" + volumeBounds.top);
                        Log.i("DiagramNC", "VolumeTopRightX:" + volumeBounds.right + " = VolumeTopRightY:" + volumeBounds.centerY);
                        Log.i("DiagramNC", "VolumeBottomLeftX:" + volumeBounds.startX + " = VolumeBottomLeftY:" + volumeBounds.bottom2);
                        Log.i("DiagramNC", "VolumeBottomRightX:" + volumeBounds.bottomRightX + " = VolumeBottomLeftY:" + volumeBounds.bottom);
                    }
                } else {
                    isNeedVolume = false;
                }
            } else {
                isNeedVolume = false;
            }
        } else {
            isNeedVolume = false;
        }
        // Without a volume box, the price box takes the whole height minus the time label and
        // padding.
        if (!isNeedVolume) {
            clampValue = padding;
            clampBottom = viewHeight - this.timeLabelHeight - padding;

            bounds.left = labelGap2 + rightPadding + padding;
            if (showLabels) {
                bounds.top = padding;
            } else {
                // With labels hidden, a tenth of the box height is inset at the top and at
                // bottom2.
                bounds.top = padding + (clampBottom - clampValue) / 10;
            }

            if (changeOnRight) {
                bounds.right = contentRight - fallbackTop - baseOffset;
            } else if (filled) {
                // 縮圖的樣式
                if (oddViewType == OddViewType.ODD_FULL) {
                    bounds.right = contentRight - bounds.left;
                } else {
                    bounds.right = contentRight - fallbackTop;
                }
            } else {
                bounds.right = contentRight - fallbackTop;
            }

            bounds.centerY = bounds.top;

            bounds.startX = labelGap2 + rightPadding + padding;
            if (showLabels) {
                bounds.bottom2 = clampBottom;
            } else {
                bounds.bottom2 = clampBottom - (clampBottom - clampValue) / 10;
            }
            bounds.bottomRightX = bounds.right;
            bounds.bottom = bounds.bottom2;

            // The themed background is only filled when no volume is shown. The dark fill below
            // then covers the full box.
            if (!hasVolume()) {
                linePaint.setColor(SkinColorUtility.getSkinColor(ThemeColors.boxBackground));
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom2, linePaint);
            }

            if (DEBUG) {
                Log.i("DiagramNC", "PriceTopWidth:" + labelGap2);
                Log.i("DiagramNC", "PriceTopLeftX:" + bounds.left + " = PriceTopLeftY:" + bounds.top);
                Log.i("DiagramNC", "PriceTopRightX:" + bounds.right + " = PriceTopRightY:" + bounds.centerY);
                Log.i("DiagramNC", "PriceBottomLeftX:" + bounds.startX + " = PriceBottomLeftY:" + bounds.bottom2);
                Log.i("DiagramNC", "PriceBottomRightX:" + bounds.bottomRightX + " = PriceBottomLeftY:" + bounds.bottom);
            }
            linePaint.setColor(0xFF040505);
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bounds.startX, clampValue, bounds.bottomRightX, clampBottom, linePaint);

            linePaint.setColor(axisColor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePath.reset();
            linePath.moveTo(bounds.left, clampValue);
            linePath.lineTo(bounds.right, clampValue);
            linePath.lineTo(bounds.bottomRightX, clampBottom);
            linePath.lineTo(bounds.startX, clampBottom);
            linePath.close();// includes left line
            canvas.drawPath(linePath, linePaint);
        }

        // These lines use whatever state linePaint was left in by the branch above.
        if (data != null && !showLabels) {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.centerY, linePaint);
            canvas.drawLine(bounds.startX, bounds.bottom2, bounds.bottomRightX, bounds.bottom, linePaint);
        }

        if (referenceLineListener != null) {
            // Arguments are passed as padding, right edge and top line y, in that order.
            referenceLineListener.onPositionChanged(padding, bounds.right, bounds.centerY);
        }
    }

}
