/*
 * Draws a price chart as an Android View: a framed plot area, an optional separate volume area, a
 * close-price line whose area is filled with gradients, optional high and low labels with
 * whiskers, and a crosshair with a floating info panel. onDraw clears the per-frame crosshair
 * state. It then calls the hooks onFinish, onPrepare, drawGrid, drawHeader, drawVolume,
 * drawMarkers, drawAxis and drawOverlay in a fixed order, or draws a placeholder showing the
 * previous close when data or item is null. Every routine reads the plotArea and volumeArea
 * corners and shares one Paint, one text Paint, one Path and one Rect, so each routine resets what
 * it uses. A gesture detector handles touches: a long press toggles crosshair mode, and taps and
 * drags then move the crosshair between the plot's left and right edges.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.ArrowDrawer;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;
import com.drateto.widget.object.DiagramObject;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class DiagramBase extends View implements ActionListener {
   /**
    * Height of the text measured by drawPlaceholder, with textWidth as its width. The text is the
    * formatted previous close, or "00" when there is no usable item, and both values place the
    * previous close beside the plot.
    */
   protected int textHeight;
   protected int margin;
   protected int spare;
   protected String label;
   /**
    * Fill shader for the area above the center line, or for the whole area in single-gradient
    * mode; drawSeries builds it and rebuilds it only when the plot height changes.
    */
   private LinearGradient riseFillGradient;
   /**
    * Fill shader for the area below the center line; single-gradient mode does not build it.
    */
   private LinearGradient fallFillGradient;
   /**
    * Plot height the gradients were last built for; it starts at 0, so the first positive height
    * builds them.
    */
   private float lastPlotHeight;
   /**
    * Price that the crosshair price is compared with to pick red, green or yellow; it is parsed as
    * a float whenever the crosshair price is not "--".
    */
   protected String referencePrice;
   protected float lineWidth;
   private GestureDetectorCompat gestureDetector;
   protected DiagramBase.GestureCallback gestureCallback;
   /**
    * X of the vertical crosshair line, kept between plotArea.xA and xB by the gesture code and set
    * to -1 when crosshair mode is turned off.
    */
   protected float crosshairX;
   /**
    * Y of the horizontal crosshair line. onDraw sets it to -1 and drawSeries sets it to the y of a
    * point near crosshairX, so a value of 0 or more means a point was matched in this frame.
    */
   protected float crosshairY;
   /**
    * Values of the info panel rows, rebuilt by drawCrosshairInfo on each draw; infoOffsets holds,
    * at the same index, each row's baseline measured down from the panel top.
    */
   protected ArrayList<String> infoTexts;
   private ArrayList<Integer> infoOffsets;
   /**
    * Point matched by the crosshair during drawSeries; cleared at the start of each onDraw.
    */
   protected DiagramObject crosshairObject;
   protected DiagramBase.PriceQuery priceQuery;
   protected DiagramObject minMaxPoint;
   protected Paint paint;
   /**
    * End point of the last series drawn in single-gradient mode; the next call without
    * extendToEdge closes its fill back to this point, so consecutive series join.
    */
   protected float lastX;
   protected float lastY;
   private Paint fillPaint;
   protected Paint textPaint;
   protected Rect textBounds;
   /**
    * Screen area of the info panel, set only when the panel is drawn and emptied at each onDraw;
    * taps inside it leave crosshair mode and drags over it do not move the crosshair.
    */
   private RectF panelRect;
   /**
    * Receives the size measured by CellRenderer.measureText in color mode.
    */
   private CellHolder layoutResult;
   private Path path;
   protected boolean showPeriod;
   /**
    * Corners of the price plot; every drawing routine treats xA and xB as its left and right edges
    * and yA and yD as its top and bottom.
    */
   protected DiagramBase.PlotBounds plotArea;
   protected String rangeText;
   /**
    * Corners of the separate volume area, drawn only when volumeType is VOLUME_OUT and the data
    * has volume.
    */
   protected DiagramBase.PlotBounds volumeArea;
   /**
    * Gap in pixels between the previous-close text and the plot's left edge; init sets it to 5 dp.
    */
   protected int distancePrice;
   protected int timeDistance;
   /**
    * Padding in pixels used throughout the crosshair panel and its tags; init sets it to 5 dp.
    */
   protected int distance;
   protected STKItem item;
   /**
    * Whether prices are measured and drawn through CellRenderer instead of as plain text;
    * recomputed at the start of each onDraw.
    */
   private boolean colorMode;
   protected int viewWidth;
   protected int viewHeight;
   /**
    * Points to draw. init makes it an empty list and clearData makes it null, and null sends
    * onDraw to the placeholder.
    */
   protected ArrayList<? extends DiagramObject> diagramData;
   protected int textWidth;
   protected float textSizeValue = 12.0F;
   /**
    * Fill color of the plot and volume areas, changed through setBackgroundColor.
    */
   protected int backgroundValue = -16513787;
   /**
    * Vertical padding of the date tag at the bottom of the view; init replaces this default with 5
    * dp in pixels.
    */
   protected float paddingValue = 5.0F;
   protected boolean showRange = false;
   /**
    * Only VOLUME_OUT draws the separate volume area, its frame, the volume crosshair line and the
    * volume row of the panel here.
    */
   protected DiagramBase.VolumeType volumeType = DiagramBase.VolumeType.VOLUME_OUT;
   /**
    * True while the crosshair and info panel are shown; a long press toggles it.
    */
   protected boolean crosshairMode = false;
   /**
    * Adds a date row to the panel and a date tag under the crosshair.
    */
   protected boolean showDate = false;
   protected BigDecimal hundred = BigDecimal.valueOf(100L);
   /**
    * With invertColors or singleGradient, the whiskers use alternateColor and the series use the
    * configurable line colors instead of fixed red, green and yellow.
    */
   protected boolean invertColors = false;
   protected int alternateColor = Color.rgb(234, 96, 0);
   /**
    * Draws each series as one line filled from the line down to the bottom with one gradient,
    * instead of splitting it at the center line.
    */
   protected boolean singleGradient = false;
   private int riseLineColor = Color.rgb(234, 96, 0);
   private int fallLineColor = Color.rgb(234, 96, 0);
   private int flatLineColor = Color.rgb(234, 96, 0);
   /**
    * Three colors paired with the stops 0, 0.7 and 1 in drawSeries. LinearGradient rejects a color
    * array whose length differs from the stops, so a replacement must also hold three colors.
    */
   private int[] riseGradientColors = new int[]{Color.argb(200, 150, 0, 0), Color.argb(150, 150, 0, 0), Color.argb(35, 150, 0, 0)};
   private int[] fallGradientColors = new int[]{Color.argb(200, 0, 80, 0), Color.argb(150, 0, 80, 0), Color.argb(35, 0, 80, 0)};
   /**
    * When false, the crosshair lines and tags still draw, but the panel box and its text do not,
    * and panelRect stays empty.
    */
   protected boolean showInfoPanel = true;

   /**
    * Calls init so that the paints, path, bounds and gesture detector exist before any draw or
    * touch.
    */
   public DiagramBase(Context context) {
      super(context);
      this.init();
   }

   /**
    * Draws the chart frame when there is no data or item. It measures the previous close before
    * onPrepare runs, draws the frame, and writes the previous close right-aligned just left of the
    * plot, centered on its height. It then calls the marker and grid hooks with placeholder set to
    * true.
    */
   private void drawPlaceholder(Canvas canvas) {
      STKItem stkItem = this.item;
      // Only an item with a previous close and a market type gives text to measure; otherwise "00"
      // gives a text size, so textWidth and textHeight are set before onPrepare is called.
      if (stkItem != null && stkItem.yClose != null && stkItem.marketType != null) {
         if (this.colorMode) {
            float size = this.textSizeValue;
            String price = PriceFormatter.format(this.getContext(), this.item, this.item.yClose);
            CellRenderer.measureText(price, this.item, size, this.textPaint, this.layoutResult, null);
            this.textWidth = this.layoutResult.width;
            this.textHeight = this.layoutResult.height;
         } else {
            this.textPaint.setTextSize(this.textSizeValue);
            String price = PriceFormatter.format(this.getContext(), this.item, this.item.yClose);
            this.textPaint.getTextBounds(price, 0, price.length(), this.textBounds);
            this.textWidth = this.textBounds.width();
            this.textHeight = this.textBounds.height();
         }
      } else {
         this.textPaint.setTextSize(this.textSizeValue);
         this.textPaint.getTextBounds("00", 0, 2, this.textBounds);
         this.textWidth = this.textBounds.width();
         this.textHeight = this.textBounds.height();
      }

      this.onPrepare();
      this.drawPlotFrame(canvas);
      if (this.item != null) {
         String yClose = this.item.yClose;
         // "0" and "--" count as no price, so nothing is written beside the plot for them.
         if (yClose != null && this.item.marketType != null && !yClose.equals("0") && !this.item.yClose.equals("--")) {
            this.textPaint.setTextAlign(Paint.Align.RIGHT);
            this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.textPaint.setTextSize(this.textSizeValue);
            this.textPaint.setColor(Color.WHITE);
            // The text is centered on the plot's vertical middle: its top is centerY minus half
            // the measured height, an integer half.
            float centerY = (this.plotArea.yA + this.plotArea.yD) / 2.0F;
            if (this.colorMode) {
               String price = PriceFormatter.format(this.getContext(), this.item, this.item.yClose);
               // The right edge sits distancePrice left of xA and the text spans textWidth
               // leftward from there. Example: xA 60, distancePrice 10 and textWidth 30 give a box
               // from 20 to 50.
               float right = this.plotArea.xA - this.distancePrice;
               CellRenderer.drawPriceText(canvas, price, this.item, right - this.textWidth, centerY - this.textHeight / 2, this.textWidth, this.textHeight, this.textSizeValue, this.textPaint, Gravity.RIGHT);
            } else {
               float right = this.plotArea.xA - this.distancePrice;
               CellRenderer.drawTextInRect(this.getContext(), right - this.textWidth, centerY - this.textHeight / 2, right + 2.0F, centerY + this.textHeight / 2, canvas, this.textSizeValue, this.textPaint, PriceFormatter.format(this.getContext(), this.item, this.item.yClose), Gravity.RIGHT);
            }
         }
      }

      this.drawMarkers(canvas);
      this.drawGrid(canvas, true);
      // Volume counts as present only when the first point has a nonzero volumeRatio; a null or
      // empty list means no volume.
      boolean hasVolume = this.diagramData != null && !this.diagramData.isEmpty() && this.diagramData.get(0).volumeRatio != 0.0F;
      if (this.volumeType == DiagramBase.VolumeType.VOLUME_OUT && hasVolume) {
         // On the placeholder path, the axis hook runs only in this volume case.
         this.drawVolume(canvas, true);
         this.drawAxis(canvas);
      }
   }

   /**
    * Fills the plot background from corner D's x to B's x and from yA to yD, then strokes the
    * outline through corners A, B, C and D. When volume is shown, it repeats both steps for the
    * volume area, using the same volume test as the other routines.
    */
   private void drawPlotFrame(Canvas canvas) {
      this.paint.reset();
      this.paint.setColor(this.backgroundValue);
      this.paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(this.plotArea.xD, this.plotArea.yA, this.plotArea.xB, this.plotArea.yD, this.paint);
      // The border uses a fixed color in the default hairline width, because paint was reset
      // above.
      this.paint.setColor(-13355980);
      this.paint.setStyle(Paint.Style.STROKE);
      this.path.reset();
      this.path.moveTo(this.plotArea.xA, this.plotArea.yA);
      this.path.lineTo(this.plotArea.xB, this.plotArea.yB);
      this.path.lineTo(this.plotArea.xC, this.plotArea.yC);
      this.path.lineTo(this.plotArea.xD, this.plotArea.yD);
      this.path.close();
      canvas.drawPath(this.path, this.paint);
      boolean hasVolume = this.diagramData != null && !this.diagramData.isEmpty() && this.diagramData.get(0).volumeRatio != 0.0F;
      if (this.volumeType == DiagramBase.VolumeType.VOLUME_OUT && hasVolume) {
         this.paint.setColor(this.backgroundValue);
         this.paint.setStyle(Paint.Style.FILL);
         // The volume fill spans vertically from yB to yD of the volume area.
         canvas.drawRect(this.volumeArea.xD, this.volumeArea.yB, this.volumeArea.xB, this.volumeArea.yD, this.paint);
         this.paint.setColor(-13355980);
         this.paint.setStyle(Paint.Style.STROKE);
         this.path.reset();
         this.path.moveTo(this.volumeArea.xA, this.volumeArea.yA);
         this.path.lineTo(this.volumeArea.xB, this.volumeArea.yB);
         this.path.lineTo(this.volumeArea.xC, this.volumeArea.yC);
         this.path.lineTo(this.volumeArea.xD, this.volumeArea.yD);
         this.path.close();
         canvas.drawPath(this.path, this.paint);
      }
   }

   /**
    * Draws the high and low labels of one point and, when they differ from the close, vertical
    * whiskers from the point to them. x and y give the point on screen, and centerY, top and
    * bottom give the span the ratios map onto. Each label is centered on x but shifted to stay
    * between xA and xB.
    */
   private void drawPointLabels(Canvas canvas, float centerY, float x, float y, float top, float bottom, DiagramObject point) {
      if (point == null) {
         return;
      }

      // Both shared paints are reset because series drawing leaves shaders, styles and colors on
      // them.
      this.textPaint.reset();
      this.textPaint.setTextSize(this.textSizeValue);
      this.textPaint.setColor(Color.WHITE);
      this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      this.paint.reset();
      this.paint.setStrokeWidth(this.lineWidth);
      boolean flat;
      String close;
      String high;
      String low;
      // The strings come from the PRICE_CLOSE, PRICE_HIGH and PRICE_LOW keys of the queried
      // bundle. Without a query all three stay null, only the non-flat layout runs, and it skips
      // null labels.
      if (this.priceQuery != null) {
         Bundle bundle = this.priceQuery.queryPriceBundle(point);
         close = bundle.getString("PRICE_CLOSE");
         high = bundle.getString("PRICE_HIGH");
         low = bundle.getString("PRICE_LOW");
         // The flat layout is used only when all three prices parse to the same value and
         // showSinglePrice returns false; the default returns true, so a subclass must override
         // it. A null or unparsable price lands in the catch and selects the non-flat layout.
         try {
            flat = Float.parseFloat(close) == Float.parseFloat(high)
                  && Float.parseFloat(close) == Float.parseFloat(low) && !this.showSinglePrice(point);
         } catch (Exception e) {
            flat = false;
         }
      } else {
         high = null;
         close = null;
         low = null;
         flat = false;
      }

      if (flat) {
         // close, high and low are equal: stack both labels at the point
         if (this.showHigh(point)) {
            float firstLineHeight = 0.0F;
            this.textPaint.setTextSize(this.textSizeValue);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(Color.WHITE);
            if (y < centerY) {
               // A point above the plot top has its labels pinned inside the top edge: high's
               // baseline one text height below yA, and low's one more of its own heights below
               // that.
               if (y < this.plotArea.yA) {
                  if (high != null) {
                     this.textPaint.getTextBounds(high, 0, high.length(), this.textBounds);
                     firstLineHeight = this.textBounds.height();
                     // This clamping is used for every label. A centered label that would start
                     // left of xA moves so its left edge is at xA, and one that would end past xB
                     // moves so its right edge is at xB. Example: x 15, width 20 and xA 10 give 15
                     // - 10 = 5, which is less than xA, so the center becomes 20.
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, this.plotArea.yA + firstLineHeight, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, this.plotArea.yA + firstLineHeight, this.textPaint);
                     } else {
                        canvas.drawText(high, x, this.plotArea.yA + firstLineHeight, this.textPaint);
                     }
                  }

                  if (low != null) {
                     this.textPaint.getTextBounds(low, 0, low.length(), this.textBounds);
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, this.plotArea.yA + firstLineHeight + this.textBounds.height(), this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, this.plotArea.yA + firstLineHeight + this.textBounds.height(), this.textPaint);
                     } else {
                        canvas.drawText(low, x, this.plotArea.yA + firstLineHeight + this.textBounds.height(), this.textPaint);
                     }
                  }
               } else {
                  // Inside the plot, high's baseline is at the point and low's is one text height
                  // lower.
                  if (high != null) {
                     this.textPaint.getTextBounds(high, 0, high.length(), this.textBounds);
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, y, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, y, this.textPaint);
                     } else {
                        canvas.drawText(high, x, y, this.textPaint);
                     }
                  }

                  if (low != null) {
                     this.textPaint.getTextBounds(low, 0, low.length(), this.textBounds);
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, this.textBounds.height() + y, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, this.textBounds.height() + y, this.textPaint);
                     } else {
                        canvas.drawText(low, x, this.textBounds.height() + y, this.textPaint);
                     }
                  }
               }
            } else if (y > centerY) {
               // In the lower half, while the point is still above yD, low's baseline is pinned at
               // yD and high's sits one low-text height below it. A point at or below yD falls to
               // the next branch, which writes both labels at the point.
               if (y < this.plotArea.yD) {
                  if (low != null) {
                     this.textPaint.getTextBounds(low, 0, low.length(), this.textBounds);
                     firstLineHeight = this.textBounds.height();
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, this.plotArea.yD, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, this.plotArea.yD, this.textPaint);
                     } else {
                        canvas.drawText(low, x, this.plotArea.yD, this.textPaint);
                     }
                  }

                  if (high != null) {
                     this.textPaint.getTextBounds(high, 0, high.length(), this.textBounds);
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, this.plotArea.yD + firstLineHeight, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, this.plotArea.yD + firstLineHeight, this.textPaint);
                     } else {
                        canvas.drawText(high, x, this.plotArea.yD + firstLineHeight, this.textPaint);
                     }
                  }
               } else {
                  if (high != null) {
                     this.textPaint.getTextBounds(high, 0, high.length(), this.textBounds);
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, y, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, y, this.textPaint);
                     } else {
                        canvas.drawText(high, x, y, this.textPaint);
                     }
                  }

                  if (low != null) {
                     this.textPaint.getTextBounds(low, 0, low.length(), this.textBounds);
                     if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                        canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, this.textBounds.height() + y, this.textPaint);
                     } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                        canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, this.textBounds.height() + y, this.textPaint);
                     } else {
                        canvas.drawText(low, x, this.textBounds.height() + y, this.textPaint);
                     }
                  }
               }
            }
         }
      } else {
         // Non-flat layout: high and low use the same scale as the close, y = middle - ratio *
         // halfHeight. Example: top 20 and bottom 180 give middle 100 and halfHeight 80, so
         // highRatio 0.5 puts highY at 60.
         float halfHeight = Math.abs(bottom - top) / 2.0F;
         this.textPaint.setTextSize(this.textSizeValue);
         this.textPaint.setTextAlign(Paint.Align.CENTER);
         this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         // showHigh returns false by default, so no high label or whisker is drawn unless a
         // subclass enables it.
         if (this.showHigh(point) && high != null) {
            float highY = (top + bottom) / 2.0F - point.highRatio * halfHeight;
            this.textPaint.getTextBounds(high, 0, high.length(), this.textBounds);
            // A whisker is drawn only when close and high differ. Red marks the part above centerY
            // and green the part below, and a whisker from a point below centerY to a high above
            // it is split into both colors at centerY. With invertColors or singleGradient, both
            // parts use alternateColor, and no whisker appears when highY equals centerY.
            if (close != null && Float.parseFloat(close) != Float.parseFloat(high)) {
               if (highY < centerY) {
                  if (y > centerY) {
                     this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.GREEN : this.alternateColor);
                     canvas.drawLine(x, y, x, centerY, this.paint);
                     this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.RED : this.alternateColor);
                     canvas.drawLine(x, centerY, x, highY, this.paint);
                  } else {
                     this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.RED : this.alternateColor);
                     canvas.drawLine(x, y, x, highY, this.paint);
                  }
               } else if (highY > centerY) {
                  this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.GREEN : this.alternateColor);
                  canvas.drawLine(x, y, x, highY, this.paint);
               }

               // A high label above the middle whose top would cross yA gets its baseline at yA
               // minus one text height; otherwise the baseline is highY.
               if (highY < centerY && highY - this.textBounds.height() < this.plotArea.yA) {
                  if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                     canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, this.plotArea.yA - this.textBounds.height(), this.textPaint);
                  } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                     canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, this.plotArea.yA - this.textBounds.height(), this.textPaint);
                  } else {
                     canvas.drawText(high, x, this.plotArea.yA - this.textBounds.height(), this.textPaint);
                  }
               } else {
                  if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                     canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, highY, this.textPaint);
                  } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                     canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, highY, this.textPaint);
                  } else {
                     canvas.drawText(high, x, highY, this.textPaint);
                  }
               }
            } else {
               if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                  canvas.drawText(high, this.plotArea.xA + this.textBounds.width() / 2, highY, this.textPaint);
               } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                  canvas.drawText(high, this.plotArea.xB - this.textBounds.width() / 2, highY, this.textPaint);
               } else {
                  canvas.drawText(high, x, highY, this.textPaint);
               }
            }
         }

         // Low mirrors the high logic: whisker parts below centerY are green and parts above are
         // red, and the label hangs one text height below lowY.
         if (this.showLow(point) && low != null) {
            float lowY = (top + bottom) / 2.0F - halfHeight * point.lowRatio;
            this.textPaint.getTextBounds(low, 0, low.length(), this.textBounds);
            if (close != null && Float.parseFloat(close) != Float.parseFloat(low)) {
               if (lowY > centerY) {
                  if (y < centerY) {
                     this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.RED : this.alternateColor);
                     canvas.drawLine(x, y, x, centerY, this.paint);
                     this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.GREEN : this.alternateColor);
                     canvas.drawLine(x, centerY, x, lowY, this.paint);
                  } else {
                     this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.GREEN : this.alternateColor);
                     canvas.drawLine(x, y, x, lowY, this.paint);
                  }
               } else if (lowY < centerY) {
                  this.paint.setColor(!this.invertColors && !this.singleGradient ? Color.RED : this.alternateColor);
                  canvas.drawLine(x, y, x, lowY, this.paint);
               }

               // A low label below the middle that would run past yD gets its baseline at yD
               // instead.
               if (lowY > centerY && this.textBounds.height() + lowY > this.plotArea.yD) {
                  if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                     canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, this.plotArea.yD, this.textPaint);
                  } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                     canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, this.plotArea.yD, this.textPaint);
                  } else {
                     canvas.drawText(low, x, this.plotArea.yD, this.textPaint);
                  }
               } else {
                  if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                     canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, lowY + this.textBounds.height(), this.textPaint);
                  } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                     canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, lowY + this.textBounds.height(), this.textPaint);
                  } else {
                     canvas.drawText(low, x, lowY + this.textBounds.height(), this.textPaint);
                  }
               }
            } else {
               if (x - this.textBounds.width() / 2 < this.plotArea.xA) {
                  canvas.drawText(low, this.plotArea.xA + this.textBounds.width() / 2, lowY + this.textBounds.height(), this.textPaint);
               } else if (this.textBounds.width() / 2 + x > this.plotArea.xB) {
                  canvas.drawText(low, this.plotArea.xB - this.textBounds.width() / 2, lowY + this.textBounds.height(), this.textPaint);
               } else {
                  canvas.drawText(low, x, lowY + this.textBounds.height(), this.textPaint);
               }
            }
         }
      }
   }

   /**
    * Returns x1 plus the horizontal span weighted by distance1 / (distance1 + distance2). Example:
    * x1 0, x2 30, y1 10 from baseY and y2 20 from baseY give 10. Callers pass points on opposite
    * sides of baseY, so the sum is never zero there; two points both on baseY would give NaN.
    */
   private float interpolate(float baseY, float x1, float y1, float x2, float y2) {
      float distance1 = Math.abs(y1 - baseY);
      float distance2 = Math.abs(y2 - baseY);
      return x1 + Math.abs(x2 - x1) * distance1 / (distance1 + distance2);
   }

   public void clearData() {
      this.diagramData = null;
      this.crosshairMode = false;
   }

   public ArrayList<? extends DiagramObject> getDiagramData() {
      return this.diagramData;
   }

   public DiagramObject getMinMaxObject() {
      return this.minMaxPoint;
   }

   /**
    * Draws one price series between left and right. Each point sits at x = left + position / count
    * * width and y = centre - closeRatio * halfHeight, so a ratio of 1 reaches top and -1 reaches
    * bottom. Example: left 10, width 300, count 300, position 150, centre 100, halfHeight 80 and
    * closeRatio 0.5 give (160, 60). count must be positive; zero gives non-finite x values.
    */
   protected void drawSeries(Canvas canvas, float left, float right, float top, float bottom, int count,
         ArrayList<? extends DiagramObject> list, boolean extendToEdge, boolean stopAtLast) {
      // Gradients are rebuilt only when plotArea's height changes, although they span the passed
      // top, centerY and bottom. A call with other bounds but the same plot height reuses the last
      // shaders, and the gradient color setters take effect only at the next rebuild.
      float plotHeight = this.plotArea.yD - this.plotArea.yA;
      float centerY = (top + bottom) / 2.0F;
      if (plotHeight > 0.0F && plotHeight != this.lastPlotHeight) {
         this.lastPlotHeight = plotHeight;
         // Single-gradient mode builds one shader from top to bottom and leaves fallFillGradient
         // as it was. The other modes build one shader from the top down to the center and one
         // from the bottom up to it.
         if (this.singleGradient) {
            this.riseFillGradient = new LinearGradient(0.0F, top, 0.0F, bottom,
                  new int[]{Color.argb(153, 234, 96, 0), Color.argb(25, 234, 96, 0)}, new float[]{0.0F, 1.0F},
                  Shader.TileMode.CLAMP);
         } else if (this.invertColors) {
            this.riseFillGradient = new LinearGradient(0.0F, top, 0.0F, centerY,
                  new int[]{Color.argb(153, 234, 96, 0), Color.argb(25, 234, 96, 0)}, new float[]{0.0F, 1.0F},
                  Shader.TileMode.CLAMP);
            this.fallFillGradient = new LinearGradient(0.0F, bottom, 0.0F, centerY,
                  new int[]{Color.argb(153, 234, 96, 0), Color.argb(25, 234, 96, 0)}, new float[]{0.0F, 1.0F},
                  Shader.TileMode.CLAMP);
         } else {
            this.riseFillGradient = new LinearGradient(0.0F, top, 0.0F, centerY, this.riseGradientColors,
                  new float[]{0.0F, 0.7F, 1.0F}, Shader.TileMode.CLAMP);
            this.fallFillGradient = new LinearGradient(0.0F, bottom, 0.0F, centerY, this.fallGradientColors,
                  new float[]{0.0F, 0.7F, 1.0F}, Shader.TileMode.CLAMP);
         }
      }

      if (list != null && !list.isEmpty()) {
         float width = Math.abs(right - left);
         float halfHeight = Math.abs(bottom - top) / 2.0F;
         this.path.reset();
         float step;
         // In crosshair mode, a point matches when its x is less than one slot (width / count)
         // from crosshairX; width 300 and count 300 give a 1-pixel tolerance. Outside crosshair
         // mode the tolerance is 0, and the crosshairMode test skips matching anyway.
         if (this.crosshairMode) {
            step = width / count;
         } else {
            step = 0.0F;
         }

         this.paint.reset();
         this.path.reset();
         this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
         // One polyline through all points is stroked with riseLineColor, then closed down to
         // bottom and filled with riseFillGradient.
         if (this.singleGradient) {
            float startX = 0.0F;
            float startY = 0.0F;
            for (int index = 0; index < list.size(); index++) {
               DiagramObject point = list.get(index);
               float pointX = left + (float) point.position / count * width;
               float pointY = centerY - point.closeRatio * halfHeight;
               // Testing crosshairY below 0 keeps the first matching point, since a match sets
               // crosshairY to 0 or more.
               if (this.crosshairMode && this.crosshairY < 0.0F && Math.abs(pointX - this.crosshairX) < step) {
                  this.crosshairY = pointY;
                  this.crosshairObject = point;
               }

               if (index == 0) {
                  // With extendToEdge, the line starts with a flat lead-in from the plot's left
                  // edge and the fill closes back there. Otherwise the lead-in starts at left and
                  // the fill closes back to lastX and lastY from the previous series.
                  if (extendToEdge) {
                     this.path.moveTo(this.plotArea.xA, pointY);
                     this.path.lineTo(pointX, pointY);
                     startX = this.plotArea.xA;
                     startY = pointY;
                  } else {
                     this.path.moveTo(left, pointY);
                     this.path.lineTo(pointX, pointY);
                     startX = this.lastX;
                     startY = this.lastY;
                  }

                  this.lastX = pointX;
                  this.lastY = pointY;
                  // A one-point list must stroke and fill here, since the last-point branch below
                  // is reached only for later indexes.
                  if (index == list.size() - 1) {
                     this.paint.setColor(this.riseLineColor);
                     this.paint.setStyle(Paint.Style.STROKE);
                     this.paint.setStrokeWidth(this.lineWidth);
                     // The stroke is drawn before the closing edges are added, so the outline
                     // leaves out the fill's bottom edge. The shader is set only after stroking,
                     // so the line keeps its plain color. With stopAtLast the line ends at the
                     // point; otherwise it runs flat to right.
                     if (stopAtLast) {
                        canvas.drawPath(this.path, this.paint);
                        this.path.lineTo(pointX, bottom);
                        this.path.lineTo(startX, bottom);
                        this.path.lineTo(startX, startY);
                        this.path.close();
                        this.paint.setShader(this.riseFillGradient);
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(this.path, this.paint);
                        this.lastX = pointX;
                        this.lastY = pointY;
                     } else {
                        this.path.lineTo(right, pointY);
                        canvas.drawPath(this.path, this.paint);
                        this.path.lineTo(right, bottom);
                        this.path.lineTo(startX, bottom);
                        this.path.lineTo(startX, startY);
                        this.path.close();
                        this.paint.setShader(this.riseFillGradient);
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(this.path, this.paint);
                        this.lastX = right;
                        this.lastY = pointY;
                     }
                  }
               } else if (index == list.size() - 1) {
                  // lastX and lastY record where this series ended, so the next call can close its
                  // fill back to it.
                  this.lastX = stopAtLast ? pointX : right;
                  this.lastY = pointY;
                  this.path.lineTo(pointX, pointY);
                  this.paint.setColor(this.riseLineColor);
                  this.paint.setStyle(Paint.Style.STROKE);
                  this.paint.setStrokeWidth(this.lineWidth);
                  if (stopAtLast) {
                     canvas.drawPath(this.path, this.paint);
                     this.path.lineTo(pointX, bottom);
                  } else {
                     this.path.lineTo(right, pointY);
                     canvas.drawPath(this.path, this.paint);
                     this.path.lineTo(right, bottom);
                  }

                  this.path.lineTo(startX, bottom);
                  this.path.lineTo(startX, startY);
                  this.path.close();
                  this.paint.setShader(this.riseFillGradient);
                  this.paint.setStyle(Paint.Style.FILL);
                  canvas.drawPath(this.path, this.paint);
               } else {
                  this.path.lineTo(pointX, pointY);
               }
            }
         } else {
            // segments above the center line
            boolean needStart = true;
            // Non-single mode makes three passes over the list. Runs of points above the center
            // are stroked and filled with riseFillGradient, runs below are filled with
            // fallFillGradient, and runs on the center are only stroked. needStart is true while
            // no rising run is open, and these four coordinates are also used by the falling pass.
            float startY = 0.0F;
            float prevX = 0.0F;
            float prevY = 0.0F;
            float startX = 0.0F;
            for (int index = 0; index < list.size(); index++) {
               DiagramObject point = list.get(index);
               float pointX = (float) point.position / count * width + left;
               float pointY = centerY - point.closeRatio * halfHeight;
               if (this.crosshairMode && this.crosshairY < 0.0F && Math.abs(pointX - this.crosshairX) < step) {
                  this.crosshairY = pointY;
                  this.crosshairObject = point;
               }

               float ratio = point.closeRatio;
               if (ratio > 0.0F) {
                  // A new rising run starts at the point itself for the first index, or at the
                  // previous point on the center line when that point had ratio 0. After a point
                  // below the center, it starts at the interpolated center crossing. In the
                  // remaining case it starts with a flat lead-in from left.
                  if (needStart) {
                     this.path.reset();
                     if (index == 0) {
                        this.path.moveTo(pointX, pointY);
                        startX = pointX;
                        startY = pointY;
                     } else {
                        DiagramObject previous = list.get(index - 1);
                        if (previous.closeRatio == 0.0F) {
                           startX = previous.position / (float) count * width + left;
                           this.path.moveTo(startX, centerY);
                           this.path.lineTo(pointX, pointY);
                           startY = centerY;
                        } else if (!(previous.closeRatio < 0.0F)) {
                           this.path.moveTo(left, pointY);
                           this.path.lineTo(pointX, pointY);
                           startY = pointY;
                           startX = left;
                        } else {
                           // Example: a previous point at (100, 120) and this one at (110, 90)
                           // with centerY 100 are 20 and 10 away, so the run starts at 100 + 10 *
                           // 20 / 30, about 106.7.
                           startX = this.interpolate(centerY, left + previous.position / (float) count * width,
                                 centerY - previous.closeRatio * halfHeight, pointX, pointY);
                           this.path.moveTo(startX, centerY);
                           this.path.lineTo(pointX, pointY);
                           startY = centerY;
                        }
                     }

                     needStart = false;
                  } else {
                     this.path.lineTo(pointX, pointY);
                  }

                  // A run still open at the last point is stroked, then closed straight down to
                  // centerY and back to its start, and filled.
                  if (index == list.size() - 1) {
                     this.paint.setColor(this.invertColors ? this.riseLineColor : Color.RED);
                     this.paint.setShader(null);
                     this.paint.setStyle(Paint.Style.STROKE);
                     this.paint.setStrokeWidth(this.lineWidth);
                     canvas.drawPath(this.path, this.paint);
                     this.path.lineTo(pointX, centerY);
                     this.path.lineTo(startX, centerY);
                     this.path.lineTo(startX, startY);
                     this.path.close();
                     this.paint.setShader(this.riseFillGradient);
                     this.paint.setStyle(Paint.Style.FILL);
                     canvas.drawPath(this.path, this.paint);
                  }

                  // The last rising point is kept so the crossing to a later falling point can be
                  // interpolated.
                  prevY = pointY;
                  prevX = pointX;
               } else if (!needStart) {
                  if (ratio == 0.0F) {
                     this.path.lineTo(pointX, pointY);
                  } else if (ratio < 0.0F) {
                     this.path.lineTo(this.interpolate(centerY, prevX, prevY, pointX, pointY), centerY);
                  }

                  this.paint.setColor(this.invertColors ? this.riseLineColor : Color.RED);
                  this.paint.setShader(null);
                  this.paint.setStyle(Paint.Style.STROKE);
                  this.paint.setStrokeWidth(this.lineWidth);
                  canvas.drawPath(this.path, this.paint);
                  this.path.lineTo(startX, centerY);
                  this.path.lineTo(startX, startY);
                  this.path.close();
                  this.paint.setShader(this.riseFillGradient);
                  this.paint.setStyle(Paint.Style.FILL);
                  canvas.drawPath(this.path, this.paint);
                  this.path.reset();
                  needStart = true;
               }
            }

            // segments below the center line
            this.path.reset();
            // The rising pass left a shader and fill style on paint, so paint is reset before the
            // falling pass.
            this.paint.reset();
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            boolean needFallStart = true;
            for (int index = 0; index < list.size(); index++) {
               // Color and shader are set again in each iteration because closing a run puts the
               // fall shader on the paint.
               this.paint.setColor(this.invertColors ? this.fallLineColor : Color.GREEN);
               this.paint.setShader(null);
               this.paint.setStrokeWidth(this.lineWidth);
               DiagramObject point = list.get(index);
               float pointX = (float) point.position / count * width + left;
               float pointY = centerY - point.closeRatio * halfHeight;
               // This pass and the flat pass do not test crosshairY, so a matching point here
               // replaces one found by an earlier pass.
               if (this.crosshairMode && Math.abs(pointX - this.crosshairX) < step) {
                  this.crosshairY = pointY;
                  this.crosshairObject = point;
               }

               float ratio = point.closeRatio;
               if (ratio < 0.0F) {
                  // Falling runs start like rising ones: at the first point, at a previous zero
                  // point on the center, or at the center crossing after a rising point.
                  if (needFallStart) {
                     if (index == 0) {
                        this.path.moveTo(pointX, pointY);
                        startY = pointY;
                        prevY = startY;
                        needFallStart = false;
                        startX = pointX;
                     } else {
                        DiagramObject previous = list.get(index - 1);
                        if (previous.closeRatio == 0.0F) {
                           startX = previous.position / (float) count * width + left;
                           this.path.moveTo(startX, centerY);
                           this.path.lineTo(pointX, pointY);
                           prevY = pointY;
                           startY = centerY;
                        } else if (previous.closeRatio > 0.0F) {
                           float previousX = left + previous.position / (float) count * width;
                           float previousY = centerY - previous.closeRatio * halfHeight;
                           prevY = pointY;
                           startX = this.interpolate(centerY, previousX, previousY, pointX, pointY);
                           this.path.moveTo(startX, centerY);
                           this.path.lineTo(pointX, prevY);
                           startY = centerY;
                        } else {
                           prevY = pointY;
                        }

                        needFallStart = false;
                     }
                  } else {
                     prevY = pointY;
                     this.path.lineTo(pointX, prevY);
                  }

                  // A falling run still open at the last point is stroked, closed up to centerY
                  // and filled with fallFillGradient.
                  if (index == list.size() - 1) {
                     this.paint.setColor(this.invertColors ? this.fallLineColor : Color.GREEN);
                     this.paint.setStyle(Paint.Style.STROKE);
                     canvas.drawPath(this.path, this.paint);
                     this.path.lineTo(pointX, centerY);
                     this.path.lineTo(startX, centerY);
                     this.path.lineTo(startX, startY);
                     this.path.close();
                     this.paint.setShader(this.fallFillGradient);
                     this.paint.setStyle(Paint.Style.FILL);
                     canvas.drawPath(this.path, this.paint);
                     this.path.reset();
                  }

                  prevX = pointX;
               } else if (!needFallStart) {
                  if (ratio == 0.0F) {
                     this.path.lineTo(pointX, pointY);
                  } else if (ratio > 0.0F) {
                     this.path.lineTo(this.interpolate(centerY, prevX, prevY, pointX, pointY), centerY);
                  }

                  this.paint.setStyle(Paint.Style.STROKE);
                  canvas.drawPath(this.path, this.paint);
                  this.path.lineTo(startX, centerY);
                  this.path.lineTo(startX, startY);
                  this.path.close();
                  this.paint.setShader(this.fallFillGradient);
                  this.paint.setStyle(Paint.Style.FILL);
                  canvas.drawPath(this.path, this.paint);
                  this.path.reset();
                  needFallStart = true;
               }
            }

            // segments on the center line
            this.path.reset();
            this.paint.reset();
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Flat runs are stroked in flatLineColor or yellow and never filled. Only consecutive
            // zero points join here; the rising and falling passes draw the links from a zero
            // point to neighbours above or below it. An isolated zero point adds only a moveTo,
            // which strokes nothing.
            boolean needFlatStart = true;
            for (int index = 0; index < list.size(); index++) {
               this.paint.setColor(this.invertColors ? this.flatLineColor : Color.YELLOW);
               this.paint.setStyle(Paint.Style.STROKE);
               this.paint.setStrokeWidth(this.lineWidth);
               DiagramObject point = list.get(index);
               float pointX = (float) point.position / count * width + left;
               float pointY = centerY - point.closeRatio * halfHeight;
               if (this.crosshairMode && Math.abs(pointX - this.crosshairX) < step) {
                  this.crosshairY = pointY;
                  this.crosshairObject = point;
               }

               if (point.closeRatio == 0.0F) {
                  if (needFlatStart) {
                     this.path.moveTo(pointX, pointY);
                     needFlatStart = false;
                  } else {
                     this.path.lineTo(pointX, pointY);
                  }

                  if (index == list.size() - 1) {
                     canvas.drawPath(this.path, this.paint);
                     this.path.reset();
                  }
               } else if (!needFlatStart) {
                  canvas.drawPath(this.path, this.paint);
                  this.path.reset();
                  needFlatStart = true;
               }
            }
         }
      }
   }

   /**
    * Maps each point with the same formula as drawSeries and passes it to drawPointLabels, so the
    * labels line up with the drawn line; count must be positive.
    */
   protected void drawAllPointLabels(Canvas canvas, float left, float right, float top, float bottom, int count,
         ArrayList<? extends DiagramObject> list) {
      float centerY = (top + bottom) / 2.0F;
      float width = Math.abs(right - left);
      float halfHeight = Math.abs(bottom - top) / 2.0F;
      if (list != null && !list.isEmpty()) {
         for (int index = 0; index < list.size(); index++) {
            DiagramObject point = list.get(index);
            this.drawPointLabels(canvas, centerY, left + (float) point.position / count * width, centerY - point.closeRatio * halfHeight, top, bottom, point);
         }
      }
   }

   /**
    * Draws the crosshair lines, the date tag below the plot, the price tag left of the plot, and
    * the info panel on the half of the plot away from the crosshair. It gathers the row texts and
    * their baselines first, so the panel can be sized to its widest row and total height before
    * anything inside it is drawn.
    */
   protected void drawCrosshairInfo(Canvas canvas) {
      // The lists are created once and cleared on later draws.
      if (this.infoTexts == null) {
         this.infoTexts = new ArrayList<>();
      } else {
         this.infoTexts.clear();
      }

      if (this.infoOffsets == null) {
         this.infoOffsets = new ArrayList<>();
      } else {
         this.infoOffsets.clear();
      }

      this.paint.reset();
      this.paint.setColor(-18944);
      this.paint.setStrokeWidth(this.lineWidth);
      // The vertical line spans the plot and, when volume is shown, the volume area too.
      canvas.drawLine(this.crosshairX, this.plotArea.yA, this.crosshairX, this.plotArea.yD, this.paint);
      boolean hasVolume = this.diagramData != null && !this.diagramData.isEmpty() && this.diagramData.get(0).volumeRatio != 0.0F;
      if (this.volumeType == DiagramBase.VolumeType.VOLUME_OUT && hasVolume) {
         canvas.drawLine(this.crosshairX, this.volumeArea.yA, this.crosshairX, this.volumeArea.yD, this.paint);
      }

      // The horizontal line appears only when drawSeries matched a point in this frame.
      if (this.crosshairY >= 0.0F) {
         canvas.drawLine(this.plotArea.xA, this.crosshairY, this.plotArea.xB, this.crosshairY, this.paint);
      }

      this.textPaint.reset();
      this.textPaint.setTextSize(this.textSizeValue);
      this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      int maxWidth;
      int totalHeight;
      // With a matched point and a bundle, the rows come from the DATE, TIME, PRICE_CLOSE, RANGE
      // and VOLUME keys. Otherwise the else branch fills the same rows with placeholders, so the
      // panel keeps its shape.
      if (this.crosshairObject != null && this.priceQuery != null && this.priceQuery.queryPriceBundle(this.crosshairObject) != null) {
         Bundle bundle = this.priceQuery.queryPriceBundle(this.crosshairObject);
         int offset;
         int width;
         if (this.showDate) {
            // Each row is measured as its two-character label plus its value: the row height is
            // the taller of the two and the row width is their sum.
            this.textPaint.getTextBounds("日:", 0, 2, this.textBounds);
            int dateLabelHeight = this.textBounds.height();
            int dateLabelWidth = this.textBounds.width();
            String date = bundle.getString("DATE", "");
            if (date.length() == 0) {
               date = "--/--";
            }

            this.infoTexts.add(date);
            this.textPaint.getTextBounds(date, 0, date.length(), this.textBounds);
            int dateRowHeight = this.textBounds.height() > dateLabelHeight ? this.textBounds.height() : dateLabelHeight;
            // Offsets accumulate one distance plus one row height per row. Example: distance 10,
            // every row 20 high, date shown and no volume give baselines 30, 60, 90 and 120 and a
            // totalHeight of 130.
            offset = this.distance + dateRowHeight;
            this.infoOffsets.add(offset);
            int dateWidth = dateLabelWidth + this.textBounds.width();
            width = dateWidth > 0 ? dateWidth : 0;
            if (!date.equals("--") && this.crosshairX >= 0.0F) {
               this.paint.setColor(-18944);
               this.paint.setStyle(Paint.Style.FILL);
               // The date tag is a filled box centered on crosshairX with distance padding at each
               // side. It reaches from the view bottom up by the text height plus twice
               // paddingValue, and the text baseline sits paddingValue above the bottom.
               float boxLeft = this.crosshairX - this.textBounds.width() / 2 - this.distance;
               float boxTop = this.getHeight() - this.textBounds.height() - this.paddingValue * 2.0F;
               float boxRight = this.crosshairX + this.textBounds.width() / 2;
               canvas.drawRect(boxLeft, boxTop, this.distance + boxRight, this.getHeight(), this.paint);
               this.textPaint.setColor(Color.BLACK);
               this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
               this.textPaint.setTextAlign(Paint.Align.LEFT);
               canvas.drawText(date, this.crosshairX - this.textBounds.width() / 2, this.getHeight() - this.paddingValue, this.textPaint);
            }
         } else {
            width = 0;
            offset = 0;
         }

         // The time row is added in every case, after the date row when there is one, so its index
         // is 0 or 1.
         this.textPaint.getTextBounds("時:", 0, 2, this.textBounds);
         int timeLabelHeight = this.textBounds.height();
         int timeLabelWidth = this.textBounds.width();
         String time = bundle.getString("TIME", "");
         if (time.length() == 0) {
            time = "--:--";
         }

         this.infoTexts.add(time);
         this.textPaint.getTextBounds(time, 0, time.length(), this.textBounds);
         int timeRowHeight = this.textBounds.height() > timeLabelHeight ? this.textBounds.height() : timeLabelHeight;
         int timeOffset = offset + this.distance + timeRowHeight;
         this.infoOffsets.add(timeOffset);
         // maxWidth tracks the widest row so far, starting from the date width or 0.
         maxWidth = timeLabelWidth + this.textBounds.width();
         if (maxWidth <= width) {
            maxWidth = width;
         }

         this.textPaint.getTextBounds("價:", 0, 2, this.textBounds);
         int priceLabelHeight = this.textBounds.height();
         int priceLabelWidth = this.textBounds.width();
         String price = bundle.getString("PRICE_CLOSE", "");
         if (price.length() == 0) {
            price = "--";
         }

         this.infoTexts.add(price);
         this.textPaint.getTextBounds(price, 0, price.length(), this.textBounds);
         if (!price.equals("--") && this.crosshairY >= 0.0F) {
            this.paint.setColor(-18944);
            this.paint.setStyle(Paint.Style.FILL);
            // The price tag box ends at xA and is one text width plus two distances wide, centered
            // vertically on crosshairY with distance padding above and below.
            canvas.drawRect(this.plotArea.xA - this.textBounds.width() - this.distance * 2, this.crosshairY - this.textBounds.height() / 2 - this.distance, this.plotArea.xA,
                  this.crosshairY + this.textBounds.height() / 2 + this.distance, this.paint);
            this.textPaint.setColor(Color.BLACK);
            this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(price, this.plotArea.xA - this.distance - this.textBounds.width(), this.crosshairY + this.textBounds.height() / 2, this.textPaint);
         }

         int priceRowHeight = this.textBounds.height() > priceLabelHeight ? this.textBounds.height() : priceLabelHeight;
         int priceOffset = timeOffset + this.distance + priceRowHeight;
         this.infoOffsets.add(priceOffset);
         int priceWidth = priceLabelWidth + this.textBounds.width();
         if (priceWidth > maxWidth) {
            maxWidth = priceWidth;
         }

         this.textPaint.getTextBounds("漲:", 0, 2, this.textBounds);
         int rangeLabelHeight = this.textBounds.height();
         int rangeLabelWidth = this.textBounds.width();
         String range = bundle.getString("RANGE", "");
         // An empty or zero range shows "--". A leading minus is dropped, so only the color and
         // marker drawn beside the value show the direction.
         if (range.length() != 0 && Float.parseFloat(range) != 0.0F) {
            if (range.startsWith("-")) {
               range = range.substring(1, range.length());
            }
         } else {
            range = "--";
         }

         this.infoTexts.add(range);
         this.textPaint.getTextBounds(range, 0, range.length(), this.textBounds);
         int rangeRowHeight = this.textBounds.height() > rangeLabelHeight ? this.textBounds.height() : rangeLabelHeight;
         int lastOffset = priceOffset + this.distance + rangeRowHeight;
         this.infoOffsets.add(lastOffset);
         int rangeWidth = rangeLabelWidth + this.textBounds.width();
         if (rangeWidth > maxWidth) {
            maxWidth = rangeWidth;
         }

         if (hasVolume) {
            this.textPaint.getTextBounds("量:", 0, 2, this.textBounds);
            int volumeLabelHeight = this.textBounds.height();
            int volumeLabelWidth = this.textBounds.width();
            String volume = bundle.getString("VOLUME", "");
            if (volume.length() == 0) {
               volume = "--";
            }

            this.infoTexts.add(volume);
            this.textPaint.getTextBounds(volume, 0, volume.length(), this.textBounds);
            int volumeRowHeight = this.textBounds.height() > volumeLabelHeight ? this.textBounds.height() : volumeLabelHeight;
            lastOffset = lastOffset + this.distance + volumeRowHeight;
            this.infoOffsets.add(lastOffset);
            int volumeWidth = volumeLabelWidth + this.textBounds.width();
            if (volumeWidth > maxWidth) {
               maxWidth = volumeWidth;
            }
         }

         // One more distance pads below the last row.
         totalHeight = lastOffset + this.distance;
      } else {
         int offset;
         int width;
         if (this.showDate) {
            this.textPaint.getTextBounds("日:", 0, 2, this.textBounds);
            int dateLabelHeight = this.textBounds.height();
            int dateLabelWidth = this.textBounds.width();
            this.infoTexts.add("--/--");
            this.textPaint.getTextBounds("--/--", 0, 5, this.textBounds);
            offset = (this.textBounds.height() > dateLabelHeight ? this.textBounds.height() : dateLabelHeight) + this.distance;
            this.infoOffsets.add(offset);
            width = this.textBounds.width() + dateLabelWidth;
            if (width <= 0) {
               width = 0;
            }
         } else {
            offset = 0;
            width = 0;
         }

         this.textPaint.getTextBounds("時:", 0, 2, this.textBounds);
         int timeLabelHeight = this.textBounds.height();
         int timeLabelWidth = this.textBounds.width();
         this.infoTexts.add("--:--");
         this.textPaint.getTextBounds("--:--", 0, 5, this.textBounds);
         int timeRowHeight = this.textBounds.height() > timeLabelHeight ? this.textBounds.height() : timeLabelHeight;
         int timeOffset = offset + this.distance + timeRowHeight;
         this.infoOffsets.add(timeOffset);
         int timeWidth = timeLabelWidth + this.textBounds.width();
         if (timeWidth > width) {
            width = timeWidth;
         }

         this.textPaint.getTextBounds("價:", 0, 2, this.textBounds);
         int priceLabelHeight = this.textBounds.height();
         int priceLabelWidth = this.textBounds.width();
         this.infoTexts.add("--");
         this.textPaint.getTextBounds("--", 0, 2, this.textBounds);
         int priceRowHeight = this.textBounds.height() > priceLabelHeight ? this.textBounds.height() : priceLabelHeight;
         int priceOffset = timeOffset + this.distance + priceRowHeight;
         this.infoOffsets.add(priceOffset);
         int priceWidth = priceLabelWidth + this.textBounds.width();
         if (priceWidth > width) {
            width = priceWidth;
         }

         this.textPaint.getTextBounds("漲:", 0, 2, this.textBounds);
         int rangeLabelHeight = this.textBounds.height();
         int rangeLabelWidth = this.textBounds.width();
         this.infoTexts.add("--");
         this.textPaint.getTextBounds("--", 0, 2, this.textBounds);
         int rangeRowHeight = this.textBounds.height() > rangeLabelHeight ? this.textBounds.height() : rangeLabelHeight;
         int lastOffset = priceOffset + this.distance + rangeRowHeight;
         this.infoOffsets.add(lastOffset);
         int rangeWidth = rangeLabelWidth + this.textBounds.width();
         if (rangeWidth > width) {
            width = rangeWidth;
         }

         if (hasVolume) {
            this.textPaint.getTextBounds("量:", 0, 2, this.textBounds);
            int volumeLabelHeight = this.textBounds.height();
            int volumeLabelWidth = this.textBounds.width();
            this.infoTexts.add("--");
            this.textPaint.getTextBounds("--", 0, 2, this.textBounds);
            int volumeRowHeight = this.textBounds.height() > volumeLabelHeight ? this.textBounds.height() : volumeLabelHeight;
            lastOffset = lastOffset + this.distance + volumeRowHeight;
            this.infoOffsets.add(lastOffset);
            // Without a bundle, the widest row is found the same way, including the volume
            // placeholder when volume is shown.
            maxWidth = volumeLabelWidth + this.textBounds.width();
            if (maxWidth <= width) {
               maxWidth = width;
            }
         } else {
            maxWidth = width;
         }

         totalHeight = lastOffset + this.distance;
      }

      // The close label's row sits under the data rows; the content width is at least twice the
      // close label's width.
      this.textPaint.getTextBounds("關閉", 0, 2, this.textBounds);
      int closeHeight = this.textBounds.height();
      int contentWidth = this.textBounds.width() * 2 > maxWidth ? this.textBounds.width() * 2 : maxWidth;
      // Height adds the close row with one distance above and below it. Width adds a distance left
      // of the label, one between label and value, and one on the right. Example: totalHeight 130,
      // closeHeight 20 and distance 10 give a height of 170.
      int panelHeight = totalHeight + closeHeight + this.distance * 2;
      int panelWidth = contentWidth + this.distance * 3;
      // the panel sits on the half of the plot opposite to the crosshair
      float panelCenterX;
      // A crosshair in the right half puts the panel's center at a quarter of the plot width,
      // otherwise at three quarters. Example: xA 0, xB 400 and crosshairX 300 give a center at
      // 100.
      if (this.crosshairX > (this.plotArea.xB + this.plotArea.xA) / 2.0F) {
         panelCenterX = this.plotArea.xA + (this.plotArea.xB - this.plotArea.xA) / 4.0F;
      } else {
         panelCenterX = this.plotArea.xA + (this.plotArea.xB - this.plotArea.xA) * 3.0F / 4.0F;
      }

      // panelWidth / 2 and panelHeight / 2 are integer divisions, so an odd size loses half a
      // pixel.
      float panelLeft = panelCenterX - panelWidth / 2;
      float panelTop = (this.plotArea.yA + this.plotArea.yD) / 2.0F - panelHeight / 2;
      // Draws a black fill, then a hairline box of a fixed color around the rows above the close
      // row, then a white border of lineWidth around the whole panel.
      if (this.showInfoPanel) {
         this.paint.setColor(Color.BLACK);
         this.paint.setStyle(Paint.Style.FILL);
         float panelBottom = panelTop + panelHeight;
         float panelRight = panelLeft + panelWidth;
         canvas.drawRect(panelLeft, panelTop, panelRight, panelBottom, this.paint);
         this.paint.reset();
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setColor(-13355980);
         canvas.drawRect(panelLeft, panelTop, panelRight, panelBottom - closeHeight - this.distance * 2, this.paint);
         this.paint.setColor(Color.WHITE);
         this.paint.setStrokeWidth(this.lineWidth);
         canvas.drawRect(panelLeft, panelTop, panelRight, panelBottom, this.paint);
      }

      this.textPaint.setTextSize(this.textSizeValue);
      this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      // Rows are read back by index in the order they were added: date when showDate is set, then
      // time, price, range, and volume when present.
      if (!this.infoTexts.isEmpty() && this.showInfoPanel) {
         int row;
         if (this.showDate) {
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.getTextBounds("日:", 0, 2, this.textBounds);
            int dateLabelWidth = this.textBounds.width();
            canvas.drawText("日:", panelLeft + this.distance, this.infoOffsets.get(0) + panelTop, this.textPaint);
            canvas.drawText(this.infoTexts.get(0), this.distance * 2 + panelLeft + dateLabelWidth, panelTop + this.infoOffsets.get(0), this.textPaint);
            row = 1;
         } else {
            row = 0;
         }

         this.textPaint.setColor(Color.WHITE);
         this.textPaint.getTextBounds("時:", 0, 2, this.textBounds);
         int timeLabelWidth = this.textBounds.width();
         canvas.drawText("時:", this.distance + panelLeft, this.infoOffsets.get(row) + panelTop, this.textPaint);
         this.textPaint.setColor(-949209);
         canvas.drawText(this.infoTexts.get(row), this.distance * 2 + panelLeft + timeLabelWidth, this.infoOffsets.get(row) + panelTop, this.textPaint);
         row++;
         this.textPaint.setColor(Color.WHITE);
         this.textPaint.getTextBounds("價:", 0, 2, this.textBounds);
         int priceLabelWidth = this.textBounds.width();
         canvas.drawText("價:", panelLeft + this.distance, this.infoOffsets.get(row) + panelTop, this.textPaint);
         int priceColor;
         // The price color compares the crosshair price with referencePrice: lower is green,
         // higher is red, equal is yellow, and "--" is white. The range row reuses the same color.
         if (this.infoTexts.get(row).equals("--")) {
            priceColor = Color.WHITE;
         } else if (Float.parseFloat(this.infoTexts.get(row)) < Float.parseFloat(this.referencePrice)) {
            priceColor = Color.GREEN;
         } else if (Float.parseFloat(this.infoTexts.get(row)) > Float.parseFloat(this.referencePrice)) {
            priceColor = Color.RED;
         } else {
            priceColor = Color.YELLOW;
         }

         this.textPaint.setColor(priceColor);
         canvas.drawText(this.infoTexts.get(row), this.distance * 2 + panelLeft + priceLabelWidth, this.infoOffsets.get(row) + panelTop, this.textPaint);
         row++;
         this.textPaint.setColor(Color.WHITE);
         this.textPaint.getTextBounds("漲:", 0, 2, this.textBounds);
         int rangeLabelWidth = this.textBounds.width();
         int rangeLabelHeight = this.textBounds.height();
         this.paint.setColor(priceColor);
         this.paint.setStyle(Paint.Style.FILL);
         // The range marker takes the price color: ArrowDrawer variant 1 for red, variant 2 for
         // green, and a filled circle otherwise.
         if (priceColor == Color.RED) {
            float markLeft = panelLeft + this.distance;
            ArrowDrawer.drawArrow(rangeLabelWidth / 2 + markLeft, this.infoOffsets.get(row) + panelTop - rangeLabelHeight / 3, rangeLabelHeight / 2, 1, this.paint,
                  canvas);
         } else if (priceColor == Color.GREEN) {
            float markLeft = panelLeft + this.distance;
            float arrowSize = rangeLabelHeight / 2;
            ArrowDrawer.drawArrow(rangeLabelWidth / 2 + markLeft, this.infoOffsets.get(row) + panelTop - arrowSize, arrowSize, 2, this.paint, canvas);
         } else {
            canvas.drawCircle(panelLeft + this.distance + rangeLabelWidth / 2, panelTop + this.infoOffsets.get(row) - rangeLabelHeight / 3, rangeLabelHeight / 2, this.paint);
         }

         this.textPaint.setColor(priceColor);
         canvas.drawText(this.infoTexts.get(row), panelLeft + this.distance * 2 + rangeLabelWidth, panelTop + this.infoOffsets.get(row), this.textPaint);
         row++;
         if (hasVolume) {
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.getTextBounds("量:", 0, 2, this.textBounds);
            int volumeLabelWidth = this.textBounds.width();
            canvas.drawText("量:", panelLeft + this.distance, panelTop + this.infoOffsets.get(row), this.textPaint);
            this.textPaint.setColor(Color.YELLOW);
            canvas.drawText(this.infoTexts.get(row), panelLeft + this.distance * 2 + volumeLabelWidth, panelTop + this.infoOffsets.get(row), this.textPaint);
         }

         this.textPaint.setTextAlign(Paint.Align.CENTER);
         this.textPaint.setColor(-10263709);
         float closeX = panelLeft + panelWidth / 2;
         float panelBottom = panelTop + panelHeight;
         // The close label is centered across the panel, with its baseline one and a half
         // distances above the bottom.
         canvas.drawText("關閉", closeX, panelBottom - this.distance * 3 / 2, this.textPaint);
         // Recording the panel here lets a tap inside it leave crosshair mode and stops drags over
         // it from moving the crosshair.
         this.panelRect.set(panelLeft, panelTop, panelLeft + panelWidth, panelBottom);
      }
   }

   /**
    * Draws one vertical bar per point, rising from bottom by volumeRatio times the area height, at
    * the same x as the series. Example: height 100 and ratio 0.4 give a 40-pixel bar. Since the
    * paint is reset, the bars use the default hairline width.
    */
   protected void drawVolumeBars(Canvas canvas, float left, float right, float top, float bottom, int count,
         ArrayList<? extends DiagramObject> list) {
      if (list != null && !list.isEmpty()) {
         this.paint.reset();
         this.paint.setColor(-16734242);
         float width = Math.abs(right - left);
         float height = Math.abs(bottom - top);
         for (int index = 0; index < list.size(); index++) {
            DiagramObject point = list.get(index);
            float barX = left + (float) point.position / count * width;
            canvas.drawLine(barX, bottom, barX, bottom - point.volumeRatio * height, this.paint);
         }
      }
   }

   /**
    * Each frame first clears the crosshair match and the panel area, because drawSeries and
    * drawCrosshairInfo set them again during this draw. The full path needs both data and item:
    * onFinish and onPrepare run before anything is drawn, then the drawing hooks follow. The
    * crosshair info comes after the axis so it lies on top, and drawOverlay runs last.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Color mode follows the current item and is recomputed on every frame.
      this.colorMode = CommonUtility.isMarketTen(this.getContext(), this.item);
      this.crosshairObject = null;
      this.crosshairY = -1.0F;
      this.paint.reset();
      this.textPaint.reset();
      this.panelRect.setEmpty();
      this.viewWidth = this.getWidth();
      this.viewHeight = this.getHeight();
      if (this.diagramData != null && this.item != null) {
         this.onFinish();
         this.onPrepare();
         this.drawPlotFrame(canvas);
         this.drawGrid(canvas, false);
         this.drawHeader(canvas);
         if (this.volumeType == DiagramBase.VolumeType.VOLUME_OUT && !this.diagramData.isEmpty() && this.diagramData.get(0).volumeRatio != 0.0F) {
            this.drawVolume(canvas, false);
         }

         this.drawMarkers(canvas);
         this.drawAxis(canvas);
         // The crosshair and panel are drawn only in crosshair mode, so outside it panelRect stays
         // empty and taps reach only the callback.
         if (this.crosshairMode) {
            this.drawCrosshairInfo(canvas);
         }

         this.drawOverlay(canvas);
      } else {
         this.drawPlaceholder(canvas);
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // While crosshair mode is on, a drag moves the crosshair, clamped
      // to the plot's left and right edges, except when the touch is over the info panel. Every
      // event still goes to the gesture detector.
      if (event.getAction() == MotionEvent.ACTION_MOVE && this.crosshairMode && !this.panelRect.contains(event.getX(0), event.getY(0))) {
         float x = event.getX(0);
         if (x < this.plotArea.xA) {
            this.crosshairX = this.plotArea.xA;
         } else if (x > this.plotArea.xB) {
            this.crosshairX = this.plotArea.xB;
         } else {
            this.crosshairX = x;
         }

         this.invalidate();
      }

      // onDown returns true, so the down event is consumed and the rest of the gesture keeps
      // arriving at this view.
      return this.gestureDetector.onTouchEvent(event);
   }

   // times are given as HHMM
   protected int minutesBetween(int start, int end) {
      // Hours and minutes are subtracted separately, and a negative minute part borrows an hour.
      // Example: 930 to 1305 gives 4 hours and -25 minutes, borrowed to 3 and 35, so the result is
      // 215. An end earlier than start gives a negative result.
      int hours = end / 100 - start / 100;
      int minutes = end % 100 - start % 100;
      if (minutes < 0) {
         hours--;
         minutes += 60;
      }

      return hours * 60 + minutes;
   }

   /**
    * Overrides the View method but only stores the plot fill color. It does not call super, so the
    * view's own background is unchanged, and it does not invalidate.
    */
   @Override
   public void setBackgroundColor(int color) {
      this.backgroundValue = color;
   }

   /**
    * Does not invalidate, so the new list shows on the next draw.
    */
   public void setDiagramData(ArrayList<? extends DiagramObject> data) {
      this.diagramData = data;
   }

   public void setDistance(int distance) {
      this.distance = distance;
   }

   public void setDistancePrice(int distancePrice) {
      this.distancePrice = distancePrice;
   }

   public void setFallGradientColor(int[] colors) {
      this.fallGradientColors = colors;
   }

   public void setFallLineColor(int color) {
      this.fallLineColor = color;
   }

   public void setFlatLineColor(int color) {
      this.flatLineColor = color;
   }

   /**
    * A null item, or one without a marketType, is ignored and the previous item is kept.
    */
   public void setItem(STKItem stkItem) {
      if (stkItem != null && stkItem.marketType != null) {
         this.item = stkItem;
      }
   }

   public void setLineWidth(float width) {
      this.lineWidth = width;
   }

   public void setMinMaxObject(DiagramObject point) {
      this.minMaxPoint = point;
   }

   public void setOnGestureEvent(DiagramBase.GestureCallback callback) {
      this.gestureCallback = callback;
   }

   public void setOnQueryPriceLine(DiagramBase.PriceQuery query) {
      this.priceQuery = query;
   }

   /**
    * A one-argument overload, separate from the four-sided View padding; it sets only the padding
    * of the date tag.
    */
   public void setPadding(int padding) {
      this.paddingValue = padding;
   }

   public void setRangeText(String text) {
      this.rangeText = text;
      this.invalidate();
   }

   /**
    * The colors take effect when drawSeries next rebuilds its shaders, which happens only when the
    * plot height changes.
    */
   public void setRiseGradientColor(int[] colors) {
      this.riseGradientColors = colors;
   }

   public void setRiseLineColor(int color) {
      this.riseLineColor = color;
   }

   public void setShowPeriod(boolean show) {
      this.showPeriod = show;
      this.invalidate();
   }

   public void setShowRange(boolean show) {
      this.showRange = show;
   }

   /**
    * Redraws only when the size actually changes.
    */
   public void setTextSize(float size) {
      if (this.textSizeValue != size) {
         this.textSizeValue = size;
         this.invalidate();
      }
   }

   public void setTimeDistance(int timeDistance) {
      this.timeDistance = timeDistance;
   }

   /**
    * Creates the shared paints, path, rectangles and bounds, and converts the default 5 dp
    * spacings to pixels. It also enables long press on the gesture detector, since a long press
    * toggles crosshair mode.
    */
   protected void init() {
      this.paint = new Paint();
      this.fillPaint = new Paint();
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.textPaint = new Paint();
      this.distancePrice = DisplayUtil.dpToPx(this.getContext(), 5);
      this.timeDistance = DisplayUtil.dpToPx(this.getContext(), 5);
      this.distance = DisplayUtil.dpToPx(this.getContext(), 5);
      this.paddingValue = DisplayUtil.dpToPx(this.getContext(), 5);
      this.textBounds = new Rect();
      this.panelRect = new RectF();
      this.layoutResult = new CellHolder();
      this.path = new Path();
      this.plotArea = new DiagramBase.PlotBounds();
      this.volumeArea = new DiagramBase.PlotBounds();
      this.gestureDetector = new GestureDetectorCompat(this.getContext(), new DiagramBase.GestureHandler());
      this.gestureDetector.setIsLongpressEnabled(true);
      // An empty list rather than null lets onDraw take the full path once an item is set.
      this.diagramData = new ArrayList<>();
   }

   public boolean isCrosshairMode() {
      return this.crosshairMode;
   }

   /**
    * The drawing hooks draw nothing by default; subclasses supply the grid, header, markers,
    * volume, axis and overlay.
    */
   public void drawOverlay(Canvas canvas) {
   }

   protected void drawGrid(Canvas canvas, boolean placeholder) {
   }

   protected void drawHeader(Canvas canvas) {
   }

   protected void drawMarkers(Canvas canvas) {
   }

   protected void drawVolume(Canvas canvas, boolean placeholder) {
   }

   protected void drawAxis(Canvas canvas) {
   }

   /**
    * showHigh and showLow return false by default, so drawPointLabels draws no labels.
    * showSinglePrice returns true, so the flat label layout stays off.
    */
   protected boolean showHigh(DiagramObject point) {
      return false;
   }

   protected boolean showLow(DiagramObject point) {
      return false;
   }

   protected boolean showSinglePrice(DiagramObject point) {
      return true;
   }

   /**
    * Turns gestures into crosshair changes and callback calls, reading and writing the outer
    * view's fields and invalidating after each change.
    */
   private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
      @Override
      public boolean onDoubleTap(MotionEvent event) {
         if (DiagramBase.this.gestureCallback != null) {
            DiagramBase.this.gestureCallback.onDoubleTap2();
         }

         return true;
      }

      @Override
      public void onLongPress(MotionEvent event) {
         super.onLongPress(event);
         // Flips the mode. Turning it on puts the crosshair at the press x, clamped to the plot's
         // edges; turning it off sets crosshairX to -1. The callback then receives the new state.
         DiagramBase.this.crosshairMode ^= true;
         if (DiagramBase.this.crosshairMode) {
            float x = event.getX(0);
            if (x < DiagramBase.this.plotArea.xA) {
               DiagramBase.this.crosshairX = DiagramBase.this.plotArea.xA;
            } else if (x > DiagramBase.this.plotArea.xB) {
               DiagramBase.this.crosshairX = DiagramBase.this.plotArea.xB;
            } else {
               DiagramBase.this.crosshairX = x;
            }
         } else {
            DiagramBase.this.crosshairX = -1.0F;
         }

         if (DiagramBase.this.gestureCallback != null) {
            DiagramBase.this.gestureCallback.onCrosshairChanged(DiagramBase.this.crosshairMode);
         }

         DiagramBase.this.invalidate();
      }

      @Override
      public void onShowPress(MotionEvent event) {
         super.onShowPress(event);
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent event) {
         // In crosshair mode, a tap inside the panel leaves crosshair mode without calling
         // onCrosshairChanged, and a tap elsewhere moves the crosshair to the clamped x.
         // onSingleTap is called in both cases.
         if (DiagramBase.this.crosshairMode) {
            if (DiagramBase.this.panelRect.contains(event.getX(0), event.getY(0))) {
               DiagramBase.this.crosshairMode = false;
               DiagramBase.this.crosshairX = -1.0F;
            } else {
               float x = event.getX(0);
               if (x < DiagramBase.this.plotArea.xA) {
                  DiagramBase.this.crosshairX = DiagramBase.this.plotArea.xA;
               } else if (x > DiagramBase.this.plotArea.xB) {
                  DiagramBase.this.crosshairX = DiagramBase.this.plotArea.xB;
               } else {
                  DiagramBase.this.crosshairX = x;
               }
            }

            DiagramBase.this.invalidate();
         }

         if (DiagramBase.this.gestureCallback != null) {
            DiagramBase.this.gestureCallback.onSingleTap();
         }

         return true;
      }

      @Override
      public boolean onDown(MotionEvent event) {
         // Returning true from onDown lets the detector see the rest of the gesture, so taps and
         // long presses are reported.
         return true;
      }

      @Override
      public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
         // Flings are not consumed, while scrolls are.
         return false;
      }

      @Override
      public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
         return true;
      }
   }

   /**
    * Corner points of a rectangular area. drawPlotFrame strokes them in the order A, B, C, D, and
    * the other routines treat xA and xB as left and right and yA and yD as top and bottom.
    */
   class PlotBounds {
      float xA;
      float yA;
      float xB;
      float yB;
      float xC;
      float yC;
      float xD;
      float yD;
   }

   /**
    * Supplies the price strings for a point as a Bundle under the keys PRICE_CLOSE, PRICE_HIGH,
    * PRICE_LOW, DATE, TIME, RANGE and VOLUME; a null bundle for the crosshair point gives
    * placeholder rows.
    */
   public interface PriceQuery {
      Bundle queryPriceBundle(DiagramObject point);
   }

   /**
    * Receives gesture results: onSingleTap after each confirmed single tap, onCrosshairChanged
    * after each long press, and onDoubleTap2 on a double tap.
    */
   public interface GestureCallback {
      void onSingleTap();

      void onCrosshairChanged(boolean enabled);

      void onDoubleTap2();
   }

   /**
    * Only VOLUME_OUT is tested here; VOLUME_IN leaves the separate volume area undrawn.
    */
   public enum VolumeType {
      VOLUME_IN,
      VOLUME_OUT
   }
}
