package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.drateto.variable.object.Chart2Data;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.object.CellHolder;

import ext.common.theme.res.values.ThemeColors;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws an intraday price and volume chart over one or more trading sessions, with an optional
 * crosshair that follows the finger.
 */
public class DiagramNC extends View {

    public static boolean DEBUG;

    /**
     * Plain edge holder reused for several areas. Its fields do not always mean the same edges;
     * the touch test in onTouchEvent reads startX, bottomRightX, centerY and bottom as left,
     * right, top and bottom.
     */
    class Bounds {

        public float left;
        public float top;
        public float right;
        public float centerY;
        public float bottomRightX;
        public float bottom;
        public float startX;
        public float bottom2;
    }

    private Path path;
    private Bounds bounds;
    private Bounds volumeBounds;
    private Bounds auxRect;
    private boolean showVolume;
    private boolean hasAvgLine;
    private float scrollOffset;
    private float offsetY;
    private PriceType priceType;
    private BigDecimal basePrice;
    private BigDecimal highPrice;
    private BigDecimal downLimitPrice;
    private BigDecimal highPriceOverride;
    private BigDecimal topPrice;
    private BigDecimal bottomPrice;
    private BigDecimal midPrice;
    private BigDecimal topVolume;
    private BigDecimal bottomVolume;
    private BigDecimal priceStep;
    private BigDecimal volumeStep;
    private boolean hasData;
    private boolean layoutValid;
    private boolean marketTen;
    private VolumeType volumeType;
    private OddViewType oddViewType;
    private BigDecimal limitLow;
    private boolean isEnabled;
    private STKItem stockItem;
    private BigDecimal zeroValue = BigDecimal.valueOf(0L);
    private BigDecimal priceChange;
    private BigDecimal limitPercent;
    private BigDecimal volumeScale;
    private float lineStartY3;
    private float lineStartY1;
    private float startY2;
    private float baseStartY;
    private float startY;
    private float lineStartY2;
    private String lowerLabel;
    private String upperLabel;
    private int drawMode;
    private boolean clampToRight;
    private int labelGap;
    private int defaultColor = -65536;
    private float textSize = 12.0F;
    private float defaultTextSize = DisplayUtil.dpToPx(getContext(), 12);
    private int fillEndedHeight;
    private int fillLowerEndedHeight;
    private int contentRight;
    private int viewHeight;
    private NCData auxData;
    private int hitIndex;
    private int hitCompareIndex;
    protected GestureDetector gestureDetector;
    private int rightPadding;
    private int extraHeight;
    private int gap;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Paint gridPaint;
    private Rect textBounds;
    private CellHolder textLayout;
    private int[] downGradientColors;

    public enum PriceType {

        PRICE_HIGH_LOW,
        PRICE_UP_DOWN
    }

    public enum VolumeType {

        VOLUME_IN,
        VOLUME_OUT
    }

    public enum OddViewType {

        ODD_FULL,
        ODD_SMALL
    }

    private boolean isFlinging;
    private boolean drawGrid;
    private boolean drawClassical;

    private DataListener dataListener;

    protected float crossLineX;
    private NCData data;
    private DragStateListener dragStateListener;
    private boolean dragActive;
    private LongClickListener longClickListener;
    private int bgColor;
    private int axisColor;
    private int upColorDark;
    private int flatColor;
    private int downColor;
    private int highestPriceFontColor;
    private boolean crosshairEnabled;
    private boolean showLabels;

    public interface DataListener {

        public void onDataChanged(int color, int crossX, NCData bjData, NCData newData, boolean isNew);

        public void onFlagChanged(boolean isFlag);
    }

    public void setIPriceLine(DataListener listener) {
        this.dataListener = listener;
    }

    public interface LongClickListener {

        public void onLongClick(View v);
    }

    public interface DragStateListener {

        public void onDragStateChanged(boolean isDrag);
    }

    private float dragY;
    private float downX;
    private float touchOffset;
    private float baseOffset;
    private float clampValue;
    private float clampBottom;
    private float firstLevel;
    private PositionListener referenceLineListener;
    private boolean isFilled;
    private boolean isFillLower;
    private boolean isFillUpper;
    private boolean isTouched;

    public interface PositionListener {

        public void onPositionChanged(float x, float y, float z);
    }

    public void setIDrawReferenceLineButton(PositionListener positionListener) {
        this.referenceLineListener = positionListener;
    }

    /**
     * Draws one vertical bar per nonzero volume sample. It places each bar by its minute index
     * inside its session, and moves x past every session and the gap that follows it.
     */
    private void drawVolumeBars(Canvas canvas) {
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------StartDrawVolumeVertex--------------------");
        }

        linePaint.reset();
        linePaint.setStyle(Paint.Style.STROKE);
        float x = bounds.startX;
        float max = data.maxVolume;
        float MaxY;
        float MinY;
        if (volumeType == VolumeType.VOLUME_IN) {
            if (showLabels) {
                // The volume bars take the lowest 40% of the price area. Example: top 0 and
                // bottom2 500 give MinY 500 - 200 = 300, so the bars span y 300..500.
                MinY = bounds.bottom2 - (Math.abs(bounds.top - bounds.bottom2) * 4 / 10);
                MaxY = bounds.bottom2;
            } else {
                MinY = clampBottom - (Math.abs(clampValue - clampBottom) * 4 / 10);
                MaxY = clampBottom;
            }
            linePaint.setColor(upColorDark);
        } else {

            MinY = volumeBounds.top;
            MaxY = volumeBounds.bottom;
            if (drawClassical) {
                // This writes the field as well as the paint, so the color stays after classical
                // mode is switched off.
                upColorDark = -32768;
                linePaint.setColor(-32768);
            } else {
                linePaint.setColor(upColorDark);
            }
        }
        // end: last minute index of the current range; cnt: index at which the current range starts
        int end = 0;
        int cnt = 0;
        int y = 0;
        // Walks sessions and samples together. Samples must be sorted by idx, because each sample
        // is used once and y never moves back.
        for (int i = 0; i < data.range.size(); i++) {
            end += data.minute.get(i);
            while (y < data.idx.size() && data.idx.get(y) <= end) {
                float vol = data.volume.get(y).floatValue();
                if (vol != 0) {
                    // The offset is taken from cnt, the first minute index of the session, so each
                    // session starts at its own x.
                    float xa = x + (pixelsPerMinute * (data.idx.get(y) - cnt));
                    // Scales volume against the day's maximum. Example: max 1000, vol 250, MaxY
                    // 400, MinY 300 gives ya 375.
                    float ya = MaxY - ((vol / max) * (MaxY - MinY));
                    canvas.drawLine(xa, ya, xa, MaxY - 1, this.linePaint);
                }
                ++y;
            }
            x += pixelsPerMinute * data.minute.get(i);
            if (i < data.rangeCount - 1) {
                // Range strings read as start HHmm then end HHmm. This takes the end of session i
                // and the start of session i+1 to get the gap in minutes.
                int startHour = Integer.parseInt(data.range.get(i).substring(4, 6));
                int startMin = Integer.parseInt(data.range.get(i).substring(6, 8));
                int endHour = Integer.parseInt(data.range.get(i + 1).substring(0, 2));
                int endMin = Integer.parseInt(data.range.get(i + 1).substring(2, 4));
                int range = (endHour - startHour) * 60 + endMin - startMin;
                // A gap that crosses midnight comes out negative, so a day is added. Example: end
                // 23:00 and next start 01:00 gives -1320 + 1440 = 120.
                if (range < 0) {
                    range += 24 * 60;
                }
                // -1 draws the gap at its real length in minutes, a positive value is a fixed
                // pixel gap, and 0 leaves the sessions touching.
                if (data.rangeDistance == -1) {
                    x += range * pixelsPerMinute;
                } else if (data.rangeDistance > 0) {
                    x += data.rangeDistance;
                }
                if (DEBUG) {
                    Log.d("DiagramNC", "Range:" + range);
                }
                // Minute indices keep running through the gap, so the next session starts gap
                // minutes after the current end.
                cnt = end + range;
                end = cnt;
            }
        }
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------EndDrawVolumeVertex--------------------");
        }
    }

    /**
     * Returns the minutes from start to end. With isNextDay the end falls on the following day.
     * Example: 23:30 to 00:15 next day gives 45. Any parse failure returns 0.
     */
    public static long minutesBetween(boolean isNextDay, int startHour, int startMin,
            int endHour, int endMin) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        long result = 0;
        try {
            Date d1;
            Date d2;
            if (isNextDay) {
                d1 = sdf.parse("01/02 " + endHour + ":" + endMin);
                d2 = sdf.parse("01/01 " + startHour + ":" + startMin);
            } else {
                d1 = sdf.parse("01/01 " + endHour + ":" + endMin);
                d2 = sdf.parse("01/01 " + startHour + ":" + startMin);
            }
            long diff = d1.getTime() - d2.getTime();
            long minutes = diff / 1000 / 60;
            result = minutes;
        } catch (Exception e) {
        }
        return result;
    }

    private void init() {
        linePaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        gridPaint = new Paint();
        this.textBounds = new Rect();
        this.textLayout = new CellHolder();
        this.path = new Path();
        this.priceType = PriceType.PRICE_HIGH_LOW;
        volumeType = VolumeType.VOLUME_OUT;
        rightPadding = 5;
        extraHeight = 5;
        gap = 5;
        bounds = new Bounds();
        volumeBounds = new Bounds();
        auxRect = new Bounds();
        gestureDetector = new GestureDetector(
                getContext(), new DiagramGestureListener());
        getContext().getResources().getDimensionPixelSize(DimenRes.diagram_nc_time_text_range);
        labelGap = SkinColorUtility.getSkinColor(ThemeColors.diagramNc);
        drawMode = 0;
    }

    // Makes the spread range symmetric around zero.
    private void computeSpread() {
        // Needs both series loaded; otherwise the last spread range is kept. Example: max 3 and
        // min -5 give -5..5, and max 4 and min -1 give -4..4.
        if ((null != data)
                && (null != data.idx)
                && (null != auxData)
                && (null != auxData.idx)) {
            // Double.toString keeps the decimal as the double prints it.
            auxPrice = new BigDecimal(Double.toString(data.maxSpread));
            auxPrice2 = new BigDecimal(Double.toString(data.minSpread));

            auxPrice = auxPrice.max(auxPrice2.abs());
            auxPrice2 = auxPrice2.min(auxPrice.negate());

            maxSpread = auxPrice;
            minSpread = auxPrice2;
        }
    }

    private float pixelsPerMinute;
    private BigDecimal minSpread;
    private BigDecimal maxSpread;
    private BigDecimal auxPrice2;
    private BigDecimal auxPrice;

    public boolean isDragging() {
        return crosshairEnabled;
    }

    public boolean hasVolume() {
        return showVolume;
    }
    private Bounds downBounds;

    /**
     * Only sets the flag, with no redraw and no listener call.
     */
    public void setDragging(boolean dragging) {
        this.crosshairEnabled = dragging;
    }

    /**
     * The listener gets true here, the same value the cancel path sends when the crosshair ends.
     */
    public void stopDragging() {
        this.crosshairEnabled = false;
        dragActive = true;
        drawGrid = true;
        invalidate();
        if (dragStateListener != null) {
            dragStateListener.onDragStateChanged(dragActive);
        }
    }

    public void updateMarkerBounds(float width, float baseX, float startPrice, float endPrice) {
        auxRect.startX = (this.bounds.right - baseX - endPrice);
        auxRect.bottom2 = width + 5.0F + startPrice;
    }

    public void setShowLimitPrice(boolean enabled) {
        this.clampToRight = enabled;
    }

    public boolean getIsNormalDiagramNC() {
        return isEnabled;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    /**
     * Order is high, low, close, as filled by setHightLowPrice; all are 0 until it has run.
     */
    public float[] getYesterdayPrice() {
        float[] list = new float[]{firstLevel, offsetY, scrollOffset};
        return list;
    }

    public boolean getshowAvgp() {
        return hasAvgLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        marketTen = CommonUtility.isMarketTen(getContext(), stockItem);
        linePaint.reset();
        textPaint.reset();
        contentRight = getWidth();
        viewHeight = getHeight();

        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(textSize);
        this.lineStartY3 = -1;
        this.lineStartY1 = -1;
        this.baseStartY = -1;
        startY = -1;
        startY2 = -1;
        lineStartY2 = -1;
        lowerLabel = null;
        upperLabel = null;

        // Limit prices are worked out only once, while either one is still missing. Given limits
        // take priority; otherwise yClose plus or minus yClose times limitPercent is used.
        // Example: 100 and 0.1 give 110 and 90.
        if (clampToRight) {
            if (stockItem != null && data != null && data.idx != null && (highPrice == null || downLimitPrice == null)) {
                if (stockItem.upPrice != null && stockItem.downPrice != null) {
                    highPrice = new BigDecimal(stockItem.upPrice);
                    downLimitPrice = new BigDecimal(stockItem.downPrice);
                } else if (stockItem.yClose != null) {
                    BigDecimal value = new BigDecimal(stockItem.yClose);
                    highPrice = value.add(value.multiply(limitPercent));
                    downLimitPrice = value.subtract(value.multiply(limitPercent));
                    if (highPrice.compareTo(zeroValue) > 0 && downLimitPrice.compareTo(zeroValue) < 0) {
                        highPrice = zeroValue;
                    }
                }
            }
        }

        // Without data, or in high-low mode with no price bound at all, only the axes are drawn.
        // The layout is marked invalid so the next draw recomputes it.
        if ((stockItem == null) || (data == null) || (data.idx == null) || (priceType == PriceType.PRICE_HIGH_LOW
                && highPrice == null && downLimitPrice == null
                && highPriceOverride == null && limitLow == null)) {
            fillEndedHeight = 10;
            fillLowerEndedHeight = 10;
            layoutValid = false;
            drawAxes(canvas);
            return;
        }

        if (DEBUG) {
            Log.i("DiagramNC", "Width:" + contentRight + " = Height:" + viewHeight);
        }
        // A single sample forces a fresh price range on every draw.
        if (data.high.size() == 1) {
            layoutValid = false;
        }
        // The range is recomputed after invalidation or when new data is flagged. A failure draws
        // the axes only and leaves the layout invalid, so the next draw tries again.
        if ((!layoutValid) || (hasData)) {
            hasData = false;
            try {
                updatePriceRange();
            } catch (Exception e) {
                layoutValid = false;
                drawAxes(canvas);
                return;
            }
        }
        if (isFilled) {
            computeSpread();
        }
        drawPriceVolumeBoxes(canvas);

        if (crosshairEnabled) {
            // Holds the crosshair inside the plot, so hit lookups never run past either end.
            if (crossLineX < bounds.left) {
                crossLineX = bounds.left;
            } else if (crossLineX > bounds.right) {
                crossLineX = bounds.right;
            }
            if (DEBUG) {
                Log.i("DiagramNC", String.valueOf(crossLineX));
            }
        }
        if (drawMode == 0) {
            drawDiagram2(canvas);
        } else {
            drawDiagram(canvas);
        }
        if (volumeType == VolumeType.VOLUME_OUT && data.isNeedDrawVolume && true == hasVolume()) {
            drawVolumeAxis(canvas);
        }
        drawTimeLine(canvas);

        if (isFilled) {

            if (data.isNeedDrawVolume && (oddViewType == OddViewType.ODD_SMALL || !isFillUpper)) {

                drawVolumeBars(canvas);
            }
        } else {
            if (data.isNeedDrawVolume && hasVolume()) {
                drawVolumeBars(canvas);
            }
        }

        if (isFilled && data.isNeedDrawVolume && oddViewType == OddViewType.ODD_FULL && isFillUpper) {
            drawSpreadBars(canvas);
        }

        if (isFilled && data.isNeedDrawVolume && oddViewType == OddViewType.ODD_FULL && isFillUpper) {
            drawSpreadBars(canvas);
        }

        if (!isFilled && clampToRight) {
            drawReferenceLevels(canvas);
        }

        drawPriceVertex(canvas);

        if (isFilled && oddViewType == OddViewType.ODD_FULL && isFillLower && (auxData != null) && (auxData.idx != null && auxData.idx.size() > 0)) {
            drawPriceLine(canvas, 1);
        }

        // The average line is drawn only when the average text has an entry at hitIndex.
        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                && (data.avgpText.size() - 1) >= this.hitIndex) {
            drawAvgPriceLine(canvas);
        }

        if ((isFlinging && hasVolume()) || (isFlinging && isFilled)) {
            drawLabels(canvas);
        }
        if (crosshairEnabled && hasVolume()) {
            // The flag is true when the crosshair hits no sample in either series.
            drawQueryPriceLine(canvas, (hitIndex < 0 && hitCompareIndex < 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without close prices every event goes to the gesture detector, so the long press can
        // still start.
        if ((data == null) || (data.close == null)
                || (data.close.size() == 0)) {
            return gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (crosshairEnabled) {
                    crossLineX = MotionEventCompat.getX(event, 0);
                    dragY = MotionEventCompat.getX(event, 0);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                dragY = 0;
                // release inside the touch area
                if (crosshairEnabled && MotionEventCompat.getX(event, 0) < downBounds.bottomRightX
                        && MotionEventCompat.getY(event, 0) < downBounds.bottom
                        && MotionEventCompat.getX(event, 0) > downBounds.startX
                        && MotionEventCompat.getY(event, 0) > downBounds.centerY) {
                    if (null == data) {
                        return true;
                    }
                    if (null == data.close || (data.close.size() == 0)) {
                        return true;
                    }
                    if (DEBUG) {
                        Log.i("DiagramNC", "LongPress");
                    }
                    if (data != null && true == getIsNormalDiagramNC()) {
                        if (!crosshairEnabled) {
                            invalidate();
                        }
                    } else if (longClickListener != null) {
                        longClickListener.onLongClick(DiagramNC.this);
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                // While the crosshair is on, the cancel is consumed and not passed to the gesture
                // detector. Otherwise it falls through to the detector.
                if (crosshairEnabled) {
                    crosshairEnabled = false;
                    invalidate();
                    dragActive = !crosshairEnabled;
                    if (dragStateListener != null) {
                        dragStateListener.onDragStateChanged(dragActive);
                    }
                    return true;
                }
            default:
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setBorderColor(int bgColor) {
        this.axisColor = bgColor;
    }

    public void setBorderWidth(int strokeWidth) {
        this.bgColor = strokeWidth;
    }

    public void setFallGradientColor(int[] gradientColors) {
        this.downGradientColors = gradientColors;
    }

    public void setFallLineColor(int downLineColor) {
        this.downColor = downLineColor;
    }

    public void setFlatLineColor(int flatLineColor) {
        this.flatColor = flatLineColor;
    }

    /**
     * Redraws only when the size really changes.
     */
    public void setHiLowTextSize(float hiLoTextSize) {
        if (defaultTextSize != hiLoTextSize) {
            defaultTextSize = hiLoTextSize;
            invalidate();
        }
    }

    public void setHighestPriceFontColor(int highestPriceFontColor) {
        this.highestPriceFontColor = highestPriceFontColor;
    }

    /**
     * Picks the reference high, low and close. When the last bar is dated tradeDay, the bar before
     * it is used; otherwise the last bar is used. Example: with count 5 and the last bar on
     * tradeDay, index 3 is used. Nothing is set without stockItem or tradeDay, and a date parse
     * failure uses the last bar.
     */
    public void setHightLowPrice(Chart2Data minuteData) {
        int index = minuteData.count - 1;
        if (index < 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date2 = null;
        Date date1 = null;
        if (null != stockItem && null != stockItem.tradeDay) {
            try {
                date2 = sdf.parse(stockItem.tradeDay);
                date1 = sdf.parse((String) minuteData.year.get(index) + (String) minuteData.month.get(index)
                        + (String) minuteData.day.get(index));
            } catch (ParseException e) {
                firstLevel = minuteData.high.get(index);
                offsetY = minuteData.low.get(index);
                scrollOffset = minuteData.close.get(index);
                return;
            }

            if (minuteData.count == 0) {
                return;
            }
            if (minuteData.count != 1) {
                if (date2.compareTo(date1) <= 0) {
                    if (date2.compareTo(date1) == 0) {
                        if (index > 0) {
                            firstLevel = minuteData.high.get(index - 1);
                            offsetY = minuteData.low.get(index - 1);
                            scrollOffset = minuteData.close.get(index - 1);
                        } else {
                            firstLevel = minuteData.high.get(0);
                            offsetY = minuteData.low.get(0);
                            scrollOffset = minuteData.close.get(0);
                        }
                    } else {
                        firstLevel = minuteData.high.get(index);
                        offsetY = minuteData.low.get(index);
                        scrollOffset = minuteData.close.get(index);
                    }
                } else {
                    firstLevel = minuteData.high.get(index);
                    offsetY = minuteData.low.get(index);
                    scrollOffset = minuteData.close.get(index);
                }
            } else {
                firstLevel = minuteData.high.get(index);
                offsetY = minuteData.low.get(index);
                scrollOffset = minuteData.close.get(index);
            }
        }
    }

    public void setIsDrawClassical(boolean isDrawClassical) {
        this.drawClassical = isDrawClassical;
    }

    public void setIsNormalDiagramNC(boolean isNormalDiagramNC) {
        isEnabled = isNormalDiagramNC;
    }

    public void setIsOddView(boolean isOddView) {
        isFilled = isOddView;
    }

    /**
     * Also marks the layout invalid, so the next draw recomputes the price range. The redraw
     * itself is left to the caller.
     */
    public void setIsShowOddViewMainDeal(boolean isShowLowerLabels) {
        isFillLower = isShowLowerLabels;
        layoutValid = false;
    }

    public void setIsShowOld(boolean isOld) {
        isTouched = isOld;
    }

}
