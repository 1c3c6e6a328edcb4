package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DiagramNC extends View
{
    class Bounds
    {
        public float left;
        public float top;
        public float right;
        public float centerY;
        public float bottomRightX;
        public float bottom;
        public float startX;
        public float bottom2;
    }

    public enum OddViewType {
        ODD_FULL, ODD_SMALL
    }

    private Paint linePaint;
    private boolean showLabels;
    private NCData auxData;
    private BigDecimal currentPrice;
    private BigDecimal basePrice, basePrice2;
    private BigDecimal lowPrice;
    private BigDecimal percentBase;
    
    private STKItem stockItem;
    private boolean showVolume;
    protected int labelGap2;
    private boolean drawGrid;
    private boolean compact;
    private Bounds bounds;
    
    private BigDecimal maxSpread, minSpread;
    private OddViewType oddViewType;
    private BigDecimal auxPrice, auxPrice2;
    
    private Paint textPaint;
    private float textSize = 12.0F;
    private boolean changeOnRight;
    private CellHolder textLayout;
    private Rect textBounds;
    
    private int contentRight;
    private BigDecimal zeroValue = BigDecimal.valueOf(0L);
    private float downX;
    private int labelOffsetY;
    
    private float barWidth;

    private Bounds baseBounds;
    private Bounds downBounds;

    private int rightPadding;
    private int gap;
    private float baseOffset;
    private int viewHeight;
    private int fallbackLeft;

    private int fillUpColor;
    private int downColor2;
    private int ceilingColor, downColorDark, volumeColor, avgLineColor, lastLineColor;
    private int midLineWidth;
    private int volumeStrokeWidth;
    private boolean dashedMid, filled, hasFillUpper;

    /**
     * Draws the price axis: current price at the top, one grid line between it and basePrice2, a
     * middle line at basePrice2, one grid line between basePrice2 and lowPrice, and lowPrice at
     * the bottom. When changeOnRight is set, percentage labels go on the right; otherwise spread
     * labels may go there.
     */
    private void drawDiagram2(Canvas canvas)
    {
        Canvas canvasVolume = canvas;
        // Reset clears any color, style or path effect left on the shared paint by an earlier
        // draw.
        linePaint.reset();
        linePaint.getStrokeWidth();
        
        // Right alignment applies to every label drawn until the footer switches it to LEFT.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        
        if( showLabels ) {
            linePaint.setColor(Color.RED);
            linePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            // Labels and grid lines on the left side are drawn only when hasVolume() is true.
            if(hasVolume()){
                if( compact ){
                    CellRenderer.measureCell(currentPrice.toPlainString(), stockItem, textSize, textPaint, textLayout, null);
                    // The compact layout sizes the red box from the measured cell. The other
                    // layout uses raw text bounds padded by 2 on each side.
                    float left = bounds.left - rightPadding - textLayout.width;
                    canvasVolume.drawRect(left, bounds.top, bounds.left - rightPadding, bounds.top + textLayout.height, linePaint);
                } else {
                    textPaint.getTextBounds(currentPrice.toPlainString(), 0, currentPrice.toPlainString().length(), textBounds);
                    float left = bounds.left - rightPadding - textBounds.width() - 2;
                    canvasVolume.drawRect(left, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + textBounds.height() + 2, linePaint);
                }
            }
                
        } else {
            textPaint.setColor(avgLineColor);
        }
        
        //draw current price
        textPaint.setTextSize(textSize);
        if( hasVolume() ){
            if( compact ){
                String text = PriceFormatter.formatPrice(getContext(), stockItem, currentPrice.toPlainString());
                CellRenderer.drawStockCell(canvasVolume, text, stockItem, bounds.left - rightPadding - labelGap2, bounds.top, labelGap2, fallbackLeft, textSize, textPaint, 5);
            } else {
                CellRenderer.drawCell(getContext(), bounds.left - rightPadding - labelGap2, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + fallbackLeft + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, currentPrice.toPlainString()), 5);
            }
        }
        
        //draw change percent of the current price
        if(changeOnRight){
            textPaint.setTextSize(textSize);
            textPaint.setColor(ceilingColor);
            // basePrice2 must be non-zero, or divide throws ArithmeticException. The ratio is
            // truncated to 4 places before scaling. For example, with current 105.5, base 100 and
            // percentBase 100: 5.5/100 = 0.0550, times 100 is 5.5000, shown as "+5.50%".
            String percent = "+" + currentPrice.subtract(basePrice2).divide(basePrice2, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
            CellRenderer.drawCell(getContext(), bounds.right + gap, bounds.centerY - 2, bounds.right + baseOffset + gap, bounds.centerY + fallbackLeft + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, percent), 5);
        }
        
        textPaint.setColor(avgLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        
        linePaint.setColor(volumeColor);
        if( volumeStrokeWidth >= 0 )
        	linePaint.setStrokeWidth(volumeStrokeWidth);
        
        //draw upper grid line
        BigDecimal step = currentPrice.subtract(basePrice2).divide(BigDecimal.valueOf(2), currentPrice.scale(), RoundingMode.DOWN);
        BigDecimal value = currentPrice;
        float baseY2 = bounds.top;
        // A quarter of the plot height, so the single grid line sits halfway between the top and
        // the middle line at (top + bottom2)/2.
        float yStep2 = (bounds.bottom2 - bounds.top)/2/2;
        // Runs exactly once, giving one intermediate grid line.
        for( int i = 0; i < 1; i++ ) {
            textPaint.setTextSize(textSize);
            value = value.subtract(step);
            baseY2 += yStep2;
            if(hasVolume()){
                if( compact ) {
                    String priceStr = PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString());
                    CellRenderer.drawStockCell(canvasVolume, priceStr, stockItem, bounds.left - rightPadding - labelGap2, baseY2 - fallbackLeft / 2, labelGap2, fallbackLeft, textSize, textPaint, 5);
                } else {
                    CellRenderer.drawCell(getContext(), bounds.left - rightPadding - labelGap2, baseY2 - fallbackLeft / 2, bounds.left - rightPadding + 2, baseY2 + fallbackLeft / 2,  canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString()), 5);
                }
                canvasVolume.drawLine(bounds.left,baseY2, bounds.right, baseY2, linePaint);
            }

            if(changeOnRight){
                textPaint.setTextSize(textSize);
                String rate = "+" + value.subtract(basePrice2).divide(basePrice2, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
                CellRenderer.drawCell(getContext(), bounds.right + gap, baseY2 - fallbackLeft / 2, bounds.right + gap + baseOffset, baseY2 + fallbackLeft / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, rate), 5);
            }
        }
        
        textPaint.setColor(lastLineColor);
        textPaint.setTextSize(textSize);
	        linePaint.setColor(downColorDark);
	
	        // The width is saved so the bottom section can restore it when volumeStrokeWidth is
	        // negative.
	        float lastWidth = linePaint.getStrokeWidth();
	        if( midLineWidth >= 0 )
	        	linePaint.setStrokeWidth(midLineWidth);
	        
        // The dash effect stays on the paint until it is cleared below. Moving that clear would
        // dash the bottom grid line too.
        if(dashedMid)
            linePaint.setPathEffect(new DashPathEffect(new float[] {16, 4}, 0));
        float baseY = (bounds.top + bounds.bottom2)/2;
        if(hasVolume()){
            if(compact){
                String percent = PriceFormatter.formatPrice(getContext(), stockItem, basePrice2.toPlainString());
                CellRenderer.drawStockCell(canvasVolume, percent, stockItem, bounds.left - rightPadding - labelGap2, baseY - fallbackLeft / 2, labelGap2, fallbackLeft, textSize, textPaint, 5);
            } else {
                CellRenderer.drawCell(getContext(), bounds.left - rightPadding - labelGap2, baseY - fallbackLeft / 2, bounds.left - rightPadding + 2, baseY + fallbackLeft / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, basePrice2.toPlainString()), 5);
            }
            
            canvasVolume.drawLine(bounds.left,baseY, bounds.right, baseY, linePaint);
        }
 
        textPaint.setColor(fillUpColor);
        
        linePaint.setColor(volumeColor);
        if( volumeStrokeWidth >= 0 )
        	linePaint.setStrokeWidth(volumeStrokeWidth);
        else
        	linePaint.setStrokeWidth(lastWidth);
        
        linePaint.setPathEffect(null);
	        	    // draw bottom grid line
	            step = basePrice2.subtract(lowPrice).divide(BigDecimal.valueOf(2), basePrice2.scale(), RoundingMode.DOWN);
	            value = basePrice2;
	            // This starts from the middle line and moves down one quarter of the height,
	            // mirroring the upper grid line.
	            float baseY3 = (bounds.top + bounds.bottom2)/2;
	            float yStep3 = (bounds.bottom2 - bounds.top)/2/2;
	            for( int i = 0; i < 1; i++ ){
	                textPaint.setTextSize(textSize);
	                value = value.subtract(step);
	                baseY3 += yStep3;
	                if(hasVolume()){
	                    if( compact ){
	                        String priceStr = PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString());
	                        CellRenderer.drawStockCell(canvasVolume, priceStr, stockItem, bounds.left - rightPadding - labelGap2, baseY3 - fallbackLeft / 2, labelGap2, fallbackLeft, textSize, textPaint, 5);
	                    } else {
	                        CellRenderer.drawCell(getContext(), bounds.left - rightPadding - labelGap2, baseY3 - fallbackLeft / 2, bounds.left - rightPadding + 2,  baseY3 + fallbackLeft / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString()), 5);
	                    }
	                    
	                    canvasVolume.drawLine(bounds.left,baseY3, bounds.right, baseY3, linePaint);
	                }
	                
	                if(changeOnRight){
	                    textPaint.setTextSize(textSize);
	                    // basePrice2 - value is used so the magnitude is positive; the minus sign
	                    // is added as text.
	                    String rate = "-" + basePrice2.subtract(value).divide(basePrice2, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
	                    CellRenderer.drawCell(getContext(), bounds.right + gap, baseY3 - fallbackLeft / 2, bounds.right + gap + baseOffset, baseY3 + fallbackLeft / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, rate), 5);
	                }
	            }
        
        if( showLabels ){
            linePaint.setColor(0xFF008000);
            linePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            if(hasVolume()){
                textPaint.getTextBounds(lowPrice.toPlainString(), 0, lowPrice.toPlainString().length(), textBounds);
                // The low label is anchored at startX, not left, so its box can sit at a different
                // x than the upper labels.
                float left = bounds.startX - rightPadding - textBounds.width() - 2;
                canvasVolume.drawRect(left, bounds.bottom2 - textBounds.height() - 2, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, linePaint);
            }
        } else {
            textPaint.setColor(fillUpColor);
        }
      textPaint.setTextSize(textSize);
		if( hasVolume() ){
          if( compact ){
              String s = PriceFormatter.formatPrice(getContext(), stockItem, lowPrice.toPlainString());
              CellRenderer.drawStockCell(canvasVolume, s, stockItem, bounds.startX - rightPadding - labelGap2, bounds.bottom2 - fallbackLeft, labelGap2, fallbackLeft, textSize, textPaint, 5);
          } else {
              CellRenderer.drawCell(getContext(), bounds.startX - rightPadding - labelGap2, bounds.bottom2 - fallbackLeft, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, lowPrice.toPlainString()), 5);
          }
		}
    
      if(changeOnRight){
          textPaint.setTextSize(textSize);
          textPaint.setColor(downColor2);
          String percent = "-" + basePrice2.subtract(lowPrice).divide(basePrice2, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
          // The right edge uses rightPadding here, where the other percentage cells use gap.
          CellRenderer.drawCell(getContext(), bounds.bottomRightX + gap, bounds.bottom2 - fallbackLeft, bounds.bottomRightX + rightPadding + baseOffset, bounds.bottom2 + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, percent), 5);
      }
      
      if(!changeOnRight && hasFillUpper){
      	float down;
      	// Splits centerY..bottom into quarters. From the top down, the right-side labels sit at
      	// centerY, +1, +2 ("0"), +3 quarters, and at bottom.
      	down = (bounds.bottom - bounds.centerY)/4;
      	
      	textPaint.setColor(0xFFDADADA);
      	CellRenderer.drawCell(
      			getContext(), 
      			bounds.right + gap, 
      			bounds.centerY + down * 2 - fallbackLeft / 2, 
      			bounds.right + labelGap2 + rightPadding, 
      			bounds.centerY + down * 2 + fallbackLeft + 2, 
      			canvasVolume, 
      			textSize, 
      			textPaint, 
      			"0",
	    			5);
      	
      	
          // The spread labels appear only when both aux prices are non-null and non-zero. The "0"
          // label above is drawn regardless.
          if( auxPrice != null && auxPrice2 != null && 
          		auxPrice.compareTo(zeroValue) != 0 && auxPrice2.compareTo(zeroValue) != 0 ){
          	
          	textPaint.setColor(0xFFff0000);
          	CellRenderer.drawCell(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.centerY, 
        			bounds.right + labelGap2 + rightPadding, 
        			bounds.centerY + fallbackLeft, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"+" + maxSpread.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			5);
          	CellRenderer.drawCell(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.centerY + down - fallbackLeft / 2, 
        			bounds.right + labelGap2 + rightPadding, 
        			bounds.centerY + down + fallbackLeft / 2, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"+" + maxSpread.divide(basePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			5);          	
          	
          	textPaint.setColor(0xFF00C800);
          	CellRenderer.drawCell(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.centerY + down * 3 - fallbackLeft / 2, 
        			bounds.right + labelGap2 + rightPadding, 
        			bounds.centerY + down * 3 + fallbackLeft / 2, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"" + minSpread.divide(basePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			5);       
          	
          	CellRenderer.drawCell(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.bottom - fallbackLeft, 
        			bounds.right + labelGap2 + rightPadding, 
        			bounds.bottom, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"" + minSpread.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			5);      	
          }
      }
      
      if( filled && oddViewType == OddViewType.ODD_FULL ){
      	
        	textPaint.setColor(0xFFA3AEB2);
        	textPaint.setTextSize(DisplayUtil.scaledTextSize(getContext(), 9));
        	textPaint.setTextAlign(Paint.Align.LEFT);
        	// Left-aligned at gap, 2 × labelOffsetY above the view's bottom edge.
        	canvasVolume.drawText("成交價", gap, viewHeight - (labelOffsetY * 2), textPaint);
        	
        	// Restored so the right-hand caption ends at contentRight - gap.
        	textPaint.setTextAlign(Paint.Align.RIGHT);

	        if( hasFillUpper )
	        	canvasVolume.drawText("價 差", contentRight - gap, viewHeight - (labelOffsetY * 2), textPaint);
      }
    }
}
