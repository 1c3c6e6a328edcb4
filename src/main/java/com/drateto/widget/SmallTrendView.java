/*
 * Draws a compact strip of six columns, one for each slot in intervalIndexes, with interval names
 * in the upper half and a coloured strength bar with its text in the lower half. onDraw reads the
 * view size on each frame, paints a black background and recomputes columnWidth and textSize
 * before calling any helper. It then takes one of four paths: a label-only layout for certain item
 * codes or when the data flags noData, an error message for empty arrays, bars plus value labels
 * for normal data, or a placeholder when no usable data is set. setItem must be called before the
 * first draw because onDraw reads item.code, and setSmallTrendData stores the data and requests a
 * redraw.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallTrendData;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

/**
 * 
 * 股票資料長條圖的View
 *
 */
public class SmallTrendView extends View {
    
    /**
     * Slots of the intervalValue and intervalName arrays to show, in column order, so those arrays
     * need at least eight entries; the array is static and public, so a change affects every
     * instance.
     */
    public static int[] intervalIndexes = new int[] {2,3,4,5,6,7};  //K棒時間間隔
    
    private SmallTrendData STKData;
    
    private Paint textPaint, labelPaint, fillPaint;
    
    /**
     * Starting value only; onDraw replaces it with a size derived from the column width and view
     * height before any text is drawn.
     */
    private float textSize = 7f;
    /**
     * Pixel spacing at both edges and between columns; initPaints replaces it with 2 dp converted
     * to pixels.
     */
    private int gap = 2;
    
    private int viewWidth; //長條圖寬度
    private int viewHeight; //長條圖高度
    
    /**
     * Width of one column in pixels, set in onDraw and read by every drawing helper.
     */
    private int columnWidth;
    /**
     * Interval names used by drawLabels, matched to the six columns by position.
     */
    private String intervalName[]= { "5分", "15分", "30分", "60分","日","週"};
    private final Rect textBounds = new Rect();

    protected STKItem item;

    public SmallTrendView(Context context) {
        super(context);
        initPaints();
    }
    
    /**
     * 繪製背景
     * 
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        fillPaint.reset();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, viewWidth, viewHeight, fillPaint);
    }
    
    /**
     * 繪製長條圖
     * 
     * @param canvas
     * @param d
     */
    private void drawBars(Canvas canvas, SmallTrendData d) {
        // Bars fill the lower half, from the vertical midpoint down to gap plus one pixel above
        // the bottom edge.
        int top = viewHeight / 2;
        int left = gap;
        int bottom = viewHeight - gap - 1;
        int right;
        fillPaint.reset();
        try {
            if(d != null && d.intervalValue != null) {
                // Strength codes 0 to 4 run from the darkest green through neutral grey to bright
                // red; any other code is drawn neutral.
                for(int index : intervalIndexes) {
                    if(d.intervalValue[index] == 0)
                        fillPaint.setColor(Color.rgb(0, 0x59, 0));   //弱
                    else if (d.intervalValue[index] == 1)
                        fillPaint.setColor(Color.rgb(0, 0x3B, 0));  //微弱
                    else if (d.intervalValue[index] == 2)
                        fillPaint.setColor(Color.rgb(0x2C, 0x32, 0x35)); //中性
                    else if (d.intervalValue[index] == 3)
                        fillPaint.setColor(Color.rgb(0x57, 0, 0));  //微強
                    else if (d.intervalValue[index] == 4)
                        fillPaint.setColor(Color.rgb(0xAF, 0, 0));  //強
                    else
                        fillPaint.setColor(Color.rgb(0x2C, 0x32, 0x35)); //中性
                    right = left + columnWidth;
                    canvas.drawRect(left, top, right, bottom, fillPaint);
                    // Each column advances by its width plus gap, so n columns end at gap + n *
                    // (columnWidth + gap).
                    left = right + gap;
                }
            } else {
                fillPaint.setColor(Color.rgb(0x2C, 0x32, 0x35)); //中性
                for(int i = 0; i < intervalIndexes.length; i++) {
                    right = left + columnWidth;
                    canvas.drawRect(left, top, right, bottom, fillPaint);
                    left = right + gap;
                }
            }
        } catch(Exception e) {
            // An intervalValue with fewer than eight entries throws inside the loop, and this
            // message is drawn over whatever bars were already painted.
            drawCenteredText(canvas, textPaint, "資料異常(Index錯誤)",viewWidth/2,viewHeight/2);
        }
    }
    
    /**
     * 佔位，沒有資料時暫時顯示
     * 
     * @param canvas
     */
    private void drawPlaceholder(Canvas canvas) {
        textPaint.reset();
        textPaint.setTextSize(textSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.rgb(0xa3, 0xae, 0xb2));
        // The paint is set up as for labels, but the drawn string is empty, so only the black
        // background remains visible.
        drawCenteredText(canvas, textPaint, "", viewWidth/2f, viewHeight/2f);
    }
    
    /**
     * 繪製條長圖上方的標籤
     * 
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        int top = viewHeight / 2;
        int left = gap;
        int bottom = viewHeight - gap - 1;
        int right;
        textPaint.reset();
        textPaint.setTextSize(textSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.rgb(0xa3, 0xae, 0xb2));
        
        for(int i = 0; i < intervalName.length; i++) {
            right = left + columnWidth;
            // Names are centred at a quarter of the view height, the middle of the upper half; top
            // / 2 is integer division.
            float cellCenter = top / 2;
            
            // A name ending in '分' is split into its number and the '分' character on two lines,
            // the first at cellCenter - textSize / 2 and the second textSize lower, so the pair is
            // centred on cellCenter.
            if(intervalName[i].endsWith("分")){
                String text[] = new String[] {intervalName[i].substring(0, intervalName[i].length()-1),"分"};
                float y = cellCenter - (text.length-1) * textSize * 0.5f;
                
                for (int j = 0; j < text.length; j++) {
                    drawCenteredText(canvas, textPaint, text[j], left + columnWidth / 2, y);
                    y += textSize;
                }
            }
            else
                drawCenteredText(canvas, textPaint, intervalName[i], left + columnWidth / 2, cellCenter);
            left = right + gap;
        }
        
        // Instead of bars, one dark band covers the lower half across all columns, and a single
        // centred text is drawn at three quarters of the height.
        fillPaint.setColor(Color.rgb(0x1a, 0x21, 0x25));
        canvas.drawRect(gap, top, viewWidth - gap, bottom, fillPaint);
        
        //暫緩提供
        drawCenteredText(canvas, textPaint, "暫緩提供", viewWidth/2f, viewHeight * 0.75f);
    }
    
    /**
     * 繪製長條圖的文字說明
     * 
     * @param canvas
     * @param d
     */
    private void drawValueLabels(Canvas canvas, SmallTrendData d) {
        int top = viewHeight / 2;
        int left = gap;
        int bottom = viewHeight - gap - 1;
        int right;
        textPaint.reset();
        textPaint.setTextSize(textSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.rgb(0xa3, 0xae, 0xb2));
        
        labelPaint.reset();
        labelPaint.setTextSize(textSize);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        
        // Any exception, such as an index past the end of the arrays, silently stops drawing and
        // leaves what was already drawn.
        try {
            if(d != null && d.intervalName != null && d.intervalValue != null) { 
                for (int index : intervalIndexes) {
                    // A slot with no name leaves its column empty but still advances left, so
                    // later columns stay aligned with the bars from drawBars.
                    if(d.intervalName[index] == null) {
                        right = left + columnWidth;
                        left = right + gap;
                        continue;
                    }
                    right = left + columnWidth;
                    String valueString;
                    //畫上方
                    float cellCenter = top / 2;
                    if(d.intervalName[index].endsWith("分")){
                        String text[] = new String[] {d.intervalName[index].substring(0, d.intervalName[index].length()-1),"分"};
                        float y = cellCenter - (text.length-1) * textSize * 0.5f;
                        
                        for (int j = 0; j < text.length; j++) {
                            drawCenteredText(canvas, textPaint, text[j], left + columnWidth / 2, y);
                            y += textSize;
                        }
                    }
                    else
                        drawCenteredText(canvas, textPaint, d.intervalName[index], left + columnWidth / 2, cellCenter);
                    //畫下方
                    if(d.intervalValue[index] == 0) {           //弱
                        valueString =  "弱" ;
                    } else if ( d.intervalValue[index] == 1) {  // 微弱
                        fillPaint.setColor(Color.rgb(0, 0x3B, 0));
                        valueString =  "微弱"; 
                    } else if (  d.intervalValue[index] == 2) { //中性
                        fillPaint.setColor(Color.rgb(0x2C, 0x32, 0x35));
                        valueString =  "中性";
                    } else if ( d.intervalValue[index]  == 3) { //微強
                        fillPaint.setColor(Color.rgb(0x57, 0, 0));
                        valueString =  "微強";
                    } else if ( d.intervalValue[index]  == 4) { //強
                        fillPaint.setColor(Color.rgb(0xAF, 0, 0));
                        valueString =  "強";
                    } else { // 未知
                        fillPaint.setColor(Color.rgb(0x2C, 0x32, 0x35)); //中性
                        valueString =  "-";
                    }
                    
                    // Strength words of more than one character are stacked one character per line
                    // around the middle of the lower band; e.g. a two-character word with band
                    // centre 60 and textSize 12 is drawn at y 54 and 66.
                    if(valueString.length() > 1) {
                        float cellCenterY = (top+bottom)/2;
                        float y = cellCenterY - (valueString.length() -1)* textSize * 0.5f;
                        for (int n = 0; n < valueString.length(); n++) {
                            drawCenteredText(canvas, labelPaint, valueString.substring(n, n+1), left + columnWidth / 2, y);
                            y += textSize;
                        }
                    }
                    else
                        drawCenteredText(canvas, labelPaint, valueString, left + columnWidth / 2, (top+bottom)/2);
                    left = right + gap;
                }
            } else { //無資料
                
                fillPaint.setColor(Color.rgb(0x2C, 0x32, 0x35)); //中性
                
                
                // Without data, each of the six columns gets a '-' in both halves.
                for(int i = 0; i < 6; i++) {
                    right = left + columnWidth;
                    float cellCenter = top / 2;
                    //上方
                    drawCenteredText(canvas, textPaint, "-", left + columnWidth / 2, cellCenter);
                    //下方
                    drawCenteredText(canvas, labelPaint, "-", left + columnWidth / 2, (top+bottom)/2);
                    left = right + gap;
                }
            }
        } catch (Exception e){
        }
    }
    
    /**
     * 初始化
     */
    private void initPaints() {
        // Text sizes set here are provisional, and gap is converted from 2 dp so that spacing
        // scales with screen density.
        fillPaint = new Paint();
        textPaint = new Paint();
        labelPaint = new Paint();
        
        SkinColorUtility.getSkinColor(ThemeColors.flatColorV3);
        textPaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize);
        gap = DisplayUtil.dpToPx(getContext(), 2);
    }
    
    /**
     * Shifts the baseline by the centre of the text's measured bounds, so (x, y) becomes the
     * visual centre of the glyphs rather than the left end of the baseline.
     */
    public void drawCenteredText(Canvas c, Paint p, String s, float x, float y) {
        p.getTextBounds(s, 0, s.length(), textBounds);
        c.drawText(s, x - textBounds.exactCenterX(), y - textBounds.exactCenterY(), p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        fillPaint.reset();
        
        // Size is read on every draw, so a new layout size is used on the next frame.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        
        drawBackground(canvas);
        
        // Codes containing 'DJI' while isLoginInTelecom is set, or codes whose market code is 0,
        // get only the label layout, with no bars.
        if ((CommonInfo.isLoginInTelecom && item.code.contains("DJI"))
                ||RDXTelegram.getMarketCode(item.code) == 0) {
            int maxCol = intervalIndexes.length;
            // Width left after gap at both ends and between the six columns, minus one pixel, is
            // split evenly; e.g. width 300 and gap 4 give w = 300 - 28 - 1 = 271 and columnWidth
            // 45, and with height 80 textSize = min(18, 12) = 12.
            int w = (viewWidth - gap * (maxCol + 1) - 1);
            columnWidth =  w / maxCol;
            textSize = Math.min(0.4f * columnWidth, 0.15f * viewHeight);
            drawLabels(canvas);
        }
        
        else if(STKData != null && STKData.intervalValue != null && STKData.intervalName != null)  {
            // Data that reports noData gets the same label layout as the code-based branch above.
            if (STKData.noData) {
                int maxCol = intervalIndexes.length;
                int w = (viewWidth - gap * (maxCol + 1) - 1);
                columnWidth =  w / maxCol;
                textSize = Math.min(0.4f * columnWidth, 0.15f * viewHeight);
                drawLabels(canvas);
                return;
            }
            // Arrays that are present but empty produce an error message instead of columns.
            if(STKData.intervalValue.length == 0 || STKData.intervalName.length == 0) {
                drawCenteredText(canvas, textPaint, "資料異常(無資料)",viewWidth/2,viewHeight/2);
                return;
            }
            int maxCol = intervalIndexes.length; //6個
            int w = (viewWidth - gap * (maxCol + 1) - 1);
            columnWidth =  w / maxCol;
            textSize = Math.min(0.4f * columnWidth, 0.15f * viewHeight);
            // Bars are painted before the value labels so the text sits on top of the coloured
            // blocks.
            drawBars(canvas,STKData);
            drawValueLabels(canvas, STKData);
        } else {   //佔位
            int maxCol = intervalIndexes.length; //6個
            int w = (viewWidth - gap * (maxCol + 1) - 1);
            columnWidth =  w / maxCol;
            textSize = Math.min(0.4f * columnWidth, 0.15f * viewHeight);
            drawPlaceholder(canvas);
        }
    }
    
    public void setItem(STKItem items) {
        item = items;
    }

    /**
     * A null argument clears the data but requests no redraw, so the previous drawing stays until
     * something else invalidates the view.
     */
    public void setSmallTrendData(SmallTrendData d) {
        STKData = d;
        
        if(STKData == null)
            return;
        
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
