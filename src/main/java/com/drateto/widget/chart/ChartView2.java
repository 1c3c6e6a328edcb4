/*
 * Draws a chart made of columns on a custom Android view: a left-axis data set, a right-axis data
 * set and any number of extra groups. Each is drawn as stacked bars, bars spreading up and down
 * from a centre line, lines with or without dots, or a gradient area (left axis only). The
 * constructor fixes the geometry for 12 columns from the screen size. setData then sets itemCount
 * and the series counts, and setLeftData, setRightData, setRightLabelData and addSeries (after
 * clearSeries) turn values into tick positions and descending tick values. onDraw paints
 * background, bars, lines and axis labels in that order, and the line pass stores the selected
 * point's height and text for the label pass to read. Touch and selection methods convert between
 * the drawing column index and a caller index counted from the right.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.draw.CellRenderer;

/**
 * View whose whole state lives in fields: per-axis value arrays indexed [series][column] with
 * parallel validity flags, tick positions and tick values per axis, the current selection (column
 * and line), and parallel lists for extra groups. Chart type codes are shared by both axes and
 * extra groups: 0 and 7 stack positive values upward from the plot bottom, 1 stacks around a
 * centre line, 2 and 3 draw dots joined by lines, 4 and 5 draw lines only, and 6 draws a filled
 * area for the left axis; 3 and 5 also get a value tag at the axis.
 */
public class ChartView2 extends View {

    /**
     * Colours picked by series index modulo the array length for left bars, lines and type-8 axis
     * labels; setLeftData replaces the whole array with the caller's.
     */
    protected int[] leftColors = { 0xFF0C8BCF, 0xFFE64D3E, 0xFFFFAF00};

    /**
     * Per-line point counts; when set, they bound setSelectLineIndex and getSelectLineItem in
     * place of leftSeriesCount.
     */
    protected int[] lineCounts;
    /**
     * Item array from the last setData; onDraw treats a non-null value as having data to draw.
     */
    protected JSONArray items;
    /**
     * Number of column slots laid out by initLayout and the cap on itemCount in setData;
     * initDefaults sets it to 12 before the layout is computed.
     */
    protected int columnCount;
    /**
     * Number of left series summed or scanned per column by setLeftData and drawBars; setData sets
     * it to 3, so leftValues needs at least that many rows.
     */
    protected int leftSeriesCount;
    /**
     * Number of right series; setData sets it to 1.
     */
    protected int rightSeriesCount;
    /**
     * Bottom-axis labels in drawing order, left to right; setData writes them reversed so the
     * first JSON item lands in the last slot.
     */
    protected String[] labels;
    /**
     * Left data indexed [series][column]; drawing reads columns up to itemCount or up to
     * columnX.length.
     */
    protected float[][] leftValues;
    /**
     * Parallel to leftValues; false marks a gap, so the line pass skips that point and every
     * segment touching it.
     */
    protected boolean[][] leftValid;
    /**
     * Right data indexed [series][column], read the same way as leftValues.
     */
    protected float[][] rightValues;
    /**
     * Parallel to rightValues, with the same gap meaning as leftValid.
     */
    protected boolean[][] rightValid;

    /**
     * axis scale values
     */
    protected float[] leftAxisValues = new float[7];
    /**
     * Axis code that picks the tick-label format in drawAxisLabels and the range adjustments in
     * computeScale: 3 lifts max to at least 100, 6 pulls min down to 0, 4 and 5 skip padding, and
     * 8 shows text labels.
     */
    protected int  leftAxisType  = 0;
    /**
     * Set true by setLeftData; it gates all left drawing, so leftValues, leftAxisPos and
     * leftAxisValues have to exist once it is true.
     */
    protected boolean hasLeftData=false;
    /**
     * Descending tick values for the right axis, max first; setRightData replaces this array with
     * one the same length as rightAxisPos.
     */
    protected float[] rightAxisValues = new float[7];
    /**
     * Right-axis code with the same meanings as leftAxisType.
     */
    protected int  rightAxisType = 0;
    /**
     * Set true by setRightData or setRightLabelData; gates right-axis drawing.
     */
    protected boolean hasRightData=false;

    /** states */
    protected int selectedIndex   = -1;
    protected boolean showSelected =true;// highlight the selected column
    /**
     * Series index drawn thicker, -1 for none. It is compared with the series index on the left
     * axis, the right axis and in every extra group; highlightLeft decides whether the left axis
     * or the others react.
     */
    protected int selectedLine    = -1;
    protected boolean highlightEnabled = true;   // thicken the selected line when true
    protected boolean highlightLeft    = true;   // the selected line belongs to the left axis

    /**
     * Pixel y of the selected column's point on the left axis, written by drawSeries and read by
     * drawAxisLabels for the value tag; -1 means no point. When several left series have a valid
     * point there, the last one drawn wins.
     */
    protected float selectedLeftY    = -1;
    /**
     * Two-decimal text of the same point, shown inside the left value tag.
     */
    protected String selectedLeftText = "";
    /**
     * Right-axis counterpart of selectedLeftY, with the same -1 meaning and last-series-wins rule.
     */
    protected float selectedRightY   = -1;
    protected String selectedRightText = "";

    /**
     * Chart type for the left data; drawBars handles codes 0, 1 and 7 and drawSeries handles 2 to
     * 6.
     */
    protected int leftChartType = 0;
    /**
     * Chart type for the right data; drawBars handles 0, 1 and 7 and drawSeries handles 2 to 5.
     */
    protected int rightChartType = 0;
    /**
     * Number of columns that hold data, min(items, columnCount) from setData; data loops and the
     * touch range stop here.
     */
    protected int itemCount=0;
    /**
     * Alternative to items for letting onDraw draw the data layers.
     */
    protected boolean hasData=false;

    /**
     * Unit text drawn in the bottom margin under the left axis labels.
     */
    protected String leftUnit="";
    protected String rightUnit="";
    /**
     * Two-decimal format shared by axis labels of types 1, 5 and 7 and by the selected value text;
     * 3.14159 becomes 3.14.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");
    /**
     * Tick label colour for both axes; the right axis resets the paint to it before drawing.
     */
    protected int leftTextColor     = 0xFFE1E1E1;
    protected int leftUnitColor     = 0xFFE1E1E1;
    protected int rightUnitColor    = 0xFFE1E1E1;

    /**
     * Scratch position of the selected point in the series being drawn; -1 means the selected
     * column has no valid point there. Both are reset after each series so the ring is drawn once
     * per series.
     */
    float dotX = -1, dotY = -1;

    // 額外新增線圖
    protected int extraSeriesCount = 0;//數量
    /**
     * The eight lists from here on are parallel and indexed by extra group; clearSeries creates or
     * empties them, and addSeries appends one entry to each, so their lengths track
     * extraSeriesCount.
     */
    ArrayList<Integer> seriesCounts;//每組線數量
    /**
     * Validity flags per group, indexed [series][column] like leftValid.
     */
    ArrayList<boolean[][]> validLists;
    /**
     * Values per group, indexed [series][column] like leftValues.
     */
    ArrayList<float[][]> valueLists;
    /**
     * Axis type per group as passed to addSeries.
     */
    ArrayList<Integer> scaleTypes;
    /**
     * Palette per group, indexed by series modulo its length.
     */
    ArrayList<int[]> colorLists;
    /**
     * Only 0, 1 and 7 (bars) and 2 to 5 (lines) are drawn for extra groups.
     */
    ArrayList<Integer> chartTypes; // 圖形類型
    /**
     * Tick y positions per group, spaced the same way as leftAxisPos.
     */
    ArrayList<float[]> pixelScales;
    /**
     * Descending tick values per group from computeScale, paired index by index with pixelScales.
     */
    ArrayList<float[]> valueScales;

    // 繪圖屬性
    protected int[] rightColors     = { 0xFF0C8BCF, 0xFFE64D3E, 0xFFFFAF00};

    // 繪圖屬性
    protected int backgroundStyle = 0;                              // 0 for column seperated, 1 for plot background only
    /**
     * The ring is a 3dp dark disc with a 2dp disc in the series colour on top.
     */
    protected boolean showPointRing = false;                        // draw a ring around the selected point

    // 繪圖寬、高
    protected int chartHeight;
    /**
     * Screen width taken at construction; used for the plot background and as the width limit in
     * drawFittedText.
     */
    protected int chartWidth;
    /**
     * Label space on each side of the plot, 40dp; plotWidth subtracts it twice.
     */
    protected float paddingLeft;
    /**
     * Strip below the plot for bottom labels and units: 14dp plus 6 px.
     */
    protected float bottomMargin;
    /**
     * chartHeight minus bottomMargin; bars stack up from this y and the last tick sits on it.
     */
    protected float plotHeight;
    /**
     * Width left for columns between the two label margins.
     */
    protected float plotWidth;
    /**
     * Width of one column; line points sit at columnX + itemWidth / 2.
     */
    protected float itemWidth;
    /**
     * Space between columns and at both ends of the plot, set by initLayout.
     */
    protected float gap;
    /**
     * Left edge x of each laid-out column.
     */
    protected float[] columnX;

    /**
     * Tick y positions, top to bottom, first at 10dp and last at plotHeight; index i pairs with
     * leftAxisValues[i].
     */
    protected float[] leftAxisPos;
    /**
     * Right-axis tick y positions, built by setRightData or setRightLabelData.
     */
    protected float[] rightAxisPos;
    /**
     * Text for left tick labels when the axis type is 8.
     */
    protected String[] leftLabels;
    /**
     * Text for right tick labels when the axis type is 8, set by setRightLabelData.
     */
    protected String[] rightLabels;

    // for draw text
    protected int labelAlign = 0;
    /**
     * Scratch rectangle that drawFittedText fills with the measured text bounds.
     */
    private final Rect textBounds = new Rect();
    /**
     * Used for dp conversion and screen metrics throughout.
     */
    protected Context context;

    /**
     * Constructor
     *
     * @param context  Context
     */
    public ChartView2(Context context) {
        // Geometry is computed here from the screen before any data arrives; the data setters rely
        // on it because they derive tick positions from plotHeight.
        super(context);
        this.context = context;
        initDefaults();
    }

    /**
     * Draws the line and area data over the bars: left axis, then right axis, then extra groups.
     * For each series it walks the columns, maps values to y with that axis's pixel function,
     * draws dots where the type has them and joins consecutive valid points. At the last column it
     * draws the selection ring if the selected column had a point. It also resets and rewrites
     * selectedLeftY/Text and selectedRightY/Text, which drawAxisLabels reads afterwards.
     */
    private void drawSeries(Canvas canvas) {
        if(hasLeftData) {
            // Types outside 2 to 5 reach this branch; only 6 is drawn here, since 0, 1 and 7 are
            // bars handled by drawBars.
            if (leftChartType!=2&&leftChartType!=4&&leftChartType!=3&&leftChartType!=5) {

                if(leftChartType==6){

                    // Selection values are cleared before the loop, so a y from an earlier draw is
                    // not shown when no series has a point in the selected column.
                    selectedLeftY = -1f;
                    selectedLeftText = "";
                    selectedRightY = -1f;
                    selectedRightText = "";

                    for (int i = 0; i < leftValues.length; i++) {

                        // p only paints the selection ring here; the area itself is filled with
                        // blockPaint.
                        Paint p = new Paint();

                        p.setColor(leftColors[i % leftColors.length]);
                        p.setStyle(Paint.Style.FILL);

                        // Gradient colours: the series colour at alpha 230 of 255 at the top of
                        // the plot (y 0), fading to alpha 77 at plotHeight and clamped beyond.
                        int[] colors = new int[]{androidx.core.graphics.ColorUtils.setAlphaComponent(leftColors[i %  leftColors.length], 230), androidx.core.graphics.ColorUtils.setAlphaComponent(leftColors[i % leftColors.length], 77)};

                        Paint blockPaint = new Paint();
                        blockPaint.setStyle(Paint.Style.FILL);
                        blockPaint.setShader(new LinearGradient(0, 0, 0, plotHeight, colors, new float[] {0,1}, Shader.TileMode.CLAMP));

                       // Column 0 is checked for selection before the loop; the loop checks it
                       // again with the same result.
                       float lastY =toLeftPixel(leftValues[i][0]);
                        dotX = -1;
                        dotY = -1;
                        Path fillPath = new Path();
                        fillPath.reset();
                        // y stays -1 until the first valid point, which tells the loop to start
                        // the path at the plot bottom under that point.
                        float y = -1;
                        float lastX=-1;
                        if (leftValid[i][0] && selectedIndex == 0) {
                            selectedLeftY=lastY;
                            selectedLeftText=decimalFormat.format(leftValues[i][0]);
                        }
                        // Columns run to the shorter of the series length and the laid-out
                        // columns.
                        for (int j = 0; j < Math.min(leftValues[i].length, columnX.length); j++) {
                            if (leftValid[i][j]) {
                                // First valid point: the outline starts on the plot bottom
                                // directly below it so the fill reaches the baseline.
                                if (y == -1) {
                                    fillPath.moveTo(columnX[j]+itemWidth/2,plotHeight);
                                }
                                y = (toLeftPixel(leftValues[i][j]));
                                if (j == selectedIndex) {
                                    selectedLeftY = y;
                                    selectedLeftText = decimalFormat.format(leftValues[i][j]);
                                    dotX = columnX[j] + itemWidth / 2;
                                    dotY = y;
                                }
                                // Invalid columns add no vertex, so the outline runs straight from
                                // the previous valid point to the next one across the gap.
                                fillPath.lineTo(columnX[j] + itemWidth / 2, y);
                                lastX=columnX[j]+ itemWidth / 2;
                            }

                            //算出最後一個點
                            if(j== Math.min(leftValues[i].length, columnX.length)-1){
                                // After the last column the outline drops to the baseline under
                                // the last valid point and closes, giving a polygon bounded by the
                                // data line and the plot bottom. Example: valid points at x 100
                                // and 200 give vertices (100, bottom), (100, y0), (200, y1), (200,
                                // bottom).
                                fillPath.lineTo(lastX,plotHeight);
                                fillPath.close();

                                canvas.drawPath(fillPath,blockPaint);

                                // The area draws no dots, so the ring is the only mark on the
                                // selected column's point.
                                if (showPointRing && dotX != -1 && dotY != -1) {
                                    p.setColor(0xFF171B1D);
                                    p.setStyle(Paint.Style.FILL);
                                    canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 3), p);
                                    // second draw color of this line
                                    p.setColor(leftColors[i % leftColors.length]);
                                    p.setStyle(Paint.Style.FILL);
                                    canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 2), p);
                                }
                                dotX = -1;
                                dotY = -1;
                            }

                        }

                    }

                }

            } else {

                // Same clearing as for the area type, so a stale tag position cannot survive a
                // frame with no selected point.
                selectedLeftY = -1f;
                selectedLeftText = "";
                selectedRightY = -1f;
                selectedRightText = "";

                for (int i = 0; i < leftValues.length; i++) {

                    // Two paints per series: p for dots and the ring, paint1 for the segments,
                    // both in the series colour.
                    Paint p = new Paint();


                    p.setColor(leftColors[i % leftColors.length]);
                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setStrokeWidth(DisplayUtil.dpToPx(context,2));


                    Paint paint1 = new Paint();

                    paint1.setColor(leftColors[i % leftColors.length]);
                    paint1.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint1.setStrokeWidth(DisplayUtil.dpToPx(context,1));

                    // draw illuminate line
                    if (i == selectedLine && highlightEnabled && highlightLeft) {
                        // The highlighted series gets thicker dots and segments: 2dp becomes 4dp
                        // and 1dp becomes 3dp.
                        p.setStrokeWidth(DisplayUtil.dpToPx(context,4));
                        paint1.setStrokeWidth(DisplayUtil.dpToPx(context,3));
                    }

                    // y1 and lastY1 both start at column 0's y; lastY1 holds the previous valid
                    // point's y and moves forward only on valid columns.
                    float y1 = toLeftPixel(leftValues[i][0]);

                    float lastY1 = toLeftPixel(leftValues[i][0]);
                    dotX = -1;
                    dotY = -1;
                    if (leftValid[i][0]) {
                        // Types 4 and 5 draw lines without dots; 2 and 3 put a 4 px radius dot on
                        // each valid point.
                        if (leftChartType==4||leftChartType==5) {

                        } else {
                            canvas.drawCircle(columnX[0] + (itemWidth / 2), y1, 4, p);
                        }

                        if (selectedIndex == 0) {
                            selectedLeftY = y1;
                            selectedLeftText = decimalFormat.format(leftValues[i][0]);
                            dotX = columnX[0] + itemWidth / 2;
                            dotY = y1;
                        }
                    }

                    // The loop starts at 1 because each step draws the segment from column j-1 to
                    // column j.
                    for (int j = 1; j < Math.min(leftValues[i].length, columnX.length); j++) {

                        if (leftValid[i][j]) {


                            y1 = toLeftPixel(leftValues[i][j]);
                            if (j == selectedIndex) {
                                selectedLeftY = y1;
                                selectedLeftText = decimalFormat.format(leftValues[i][j]);
                                dotX = columnX[j] + itemWidth / 2;
                                dotY = y1;
                            }

                            if (leftChartType==4||leftChartType==5) {

                            } else {
                                canvas.drawCircle(columnX[j] + itemWidth / 2, y1, 4, p);
                            }



                            // A segment is drawn only when both ends are valid, so an invalid
                            // column leaves a break instead of being bridged as in the area type.
                            if ((leftValid[i][j - 1])) {
                                canvas.drawLine(columnX[j - 1] + itemWidth / 2, lastY1, columnX[j] + itemWidth / 2, y1, paint1);
                            }



                            lastY1 = y1;


                        }

                        // At the last column the ring for this series is drawn after all its
                        // segments, so it sits on top; then the scratch point is reset.
                        if (j == Math.min(leftValues[i].length, columnX.length) - 1) {
                            if (showPointRing && dotX != -1 && dotY != -1) {
                                p.setColor(0xFF171B1D);
                                p.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 3), p);
                                // second draw color of this line
                                p.setColor(leftColors[i % leftColors.length]);
                                p.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 2), p);
                            }
                            dotX = -1;
                            dotY = -1;
                        }

                    }
                }

            }

        }//end only left
        // Right data is drawn here only for line types 2 to 5; bar types go through drawBars.
        if(hasRightData){
            if (rightChartType==2||rightChartType==4||rightChartType==3||rightChartType==5){
                // Only the right selection is cleared here, so the left values stored above
                // survive for the tag.
                selectedRightY = -1f;
                selectedRightText = "";
                for(int i=0;i<rightValues.length;i++){
                    Paint p = new Paint();

                    p.setColor(rightColors[i % rightColors.length]);
                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setStrokeWidth(DisplayUtil.dpToPx(context,2));

                    Paint paint2 = new Paint();

                    paint2.setColor(rightColors[i % rightColors.length]);
                    paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint2.setStrokeWidth(DisplayUtil.dpToPx(context,1));


                    // Right lines are highlighted when highlightLeft is false, using the same
                    // selectedLine index as the left axis.
                    if (i == selectedLine && highlightEnabled && !highlightLeft) {
                        p.setStrokeWidth(DisplayUtil.dpToPx(context,4));
                        paint2.setStrokeWidth(DisplayUtil.dpToPx(context,3));
                    }

                    // Right values map through the right axis's own ticks, so the two axes can
                    // have different ranges.
                    float y1 = toRightPixel(rightValues[i][0]);

                    float lastY1 = toRightPixel(rightValues[i][0]);
                    dotX = -1;
                    dotY = -1;
                    if (rightValid[i][0]) {

                        if (rightChartType==4||rightChartType==5) {

                        } else {
                            canvas.drawCircle(columnX[0] + (itemWidth / 2), y1, 4, p);
                        }

                        if (selectedIndex == 0) {

                            selectedRightY = y1;
                            selectedRightText = decimalFormat.format(rightValues[i][0]);
                            dotX = columnX[0] + itemWidth / 2;
                            dotY = y1;
                        }
                    }

                    for (int j = 1; j < Math.min(rightValues[i].length, columnX.length); j++) {

                        if (rightValid[i][j]) {

                            y1 = toRightPixel(rightValues[i][j]);
                            if (j == selectedIndex) {
                                selectedRightY = y1;
                                selectedRightText = decimalFormat.format(rightValues[i][j]);
                                dotX = columnX[j] + itemWidth / 2;
                                dotY = y1;
                            }

                            if (rightChartType==4||rightChartType==5) {

                            } else {
                                canvas.drawCircle(columnX[j] + itemWidth / 2, y1, 4, p);
                            }



                            if ((rightValid[i][j - 1])) {
                                canvas.drawLine(columnX[j - 1] + itemWidth / 2, lastY1, columnX[j] + itemWidth / 2, y1, paint2);
                            }


                            lastY1 = y1;

                        }

                        if (j == Math.min(rightValues[i].length, columnX.length) - 1) {
                            if (showPointRing && dotX != -1 && dotY != -1) {
                                p.setColor(0xFF171B1D);
                                p.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 3), p);
                                // second draw color of this line
                                p.setColor(rightColors[i % rightColors.length]);
                                p.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 2), p);
                            }
                            dotX = -1;
                            dotY = -1;
                        }
                    }
                }
            }
        }
        // Extra groups of line types are drawn on their own scale through pixelOf. They get the
        // selection ring but do not update the selected texts used by the axis tags.
        if(extraSeriesCount>0){
            for(int i=0;i<extraSeriesCount;i++){
                if (    chartTypes.get(i) ==2||
                        chartTypes.get(i) ==4||
                        chartTypes.get(i) ==3||
                        chartTypes.get(i) ==5) {

                    // j walks the series of group i and k walks the columns.
                    for(int j=0;j<valueLists.get(i).length;j++){

                        Paint p = new Paint();

                        p.setColor(colorLists.get(i)[j % colorLists.get(i).length]);
                        p.setStyle(Paint.Style.FILL_AND_STROKE);
                        p.setStrokeWidth(DisplayUtil.dpToPx(context,2));

                        Paint linePaint = new Paint();
                        linePaint.setColor(colorLists.get(i)[j % colorLists.get(i).length]);
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setStrokeWidth(DisplayUtil.dpToPx(context,1));

                        // draw illuminate line
                        if (j == selectedLine && highlightEnabled && !highlightLeft) {
                            // Same highlight rule as the right axis: in every extra group, the
                            // series whose index equals selectedLine is thickened when
                            // highlightLeft is false.
                            p.setStrokeWidth(DisplayUtil.dpToPx(context,4));
                            linePaint.setStrokeWidth(DisplayUtil.dpToPx(context,3));
                        }

                        // pixelOf takes the group index i, so this group's own ticks set the y
                        // mapping.
                        float y1 = pixelOf(valueLists.get(i)[j][0],i);
                        float lastY1 = pixelOf(valueLists.get(i)[j][0],i);
                        dotX = -1;
                        dotY = -1;
                        if (validLists.get(i)[j][0]) {

                            if (chartTypes.get(i)==4||chartTypes.get(i)==5) {

                            } else {
                                canvas.drawCircle(columnX[0] + (itemWidth / 2), y1, 4, p);
                            }

                            if (selectedIndex == 0) {
                                dotX = columnX[0] + itemWidth / 2;
                                dotY = y1;
                            }
                        }

                        for (int k = 1; k < Math.min(valueLists.get(i)[j].length, columnX.length); k++) {

                            if (validLists.get(i)[j][k]) {

                                y1 = pixelOf(valueLists.get(i)[j][k],i);
                                if(k==selectedIndex){
                                    dotX = columnX[k] + itemWidth / 2;
                                    dotY = y1;
                                }

                                if (chartTypes.get(i)==4||chartTypes.get(i)==5) {

                                } else {
                                    canvas.drawCircle(columnX[k] + itemWidth / 2, y1, 4, p);
                                }


                                if((validLists.get(i)[j][k-1])){
                                    canvas.drawLine(columnX[k-1]+itemWidth/2,lastY1,columnX[k]+itemWidth/2,y1,linePaint);
                                }

                                lastY1 = y1;


                            }
                            if (k == Math.min(valueLists.get(i)[j].length, columnX.length) - 1) {
                                if (showPointRing && dotX != -1 && dotY != -1) {
                                    p.setColor(0xFF171B1D);
                                    p.setStyle(Paint.Style.FILL);
                                    canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 3), p);
                                    // second draw color of this line
                                    p.setColor(colorLists.get(i)[j % colorLists.get(i).length]);
                                    p.setStyle(Paint.Style.FILL);
                                    canvas.drawCircle(dotX, dotY, DisplayUtil.dpToPx(context, 2), p);
                                }
                                dotX = -1;
                                dotY = -1;
                            }

                        }
                    }


                }
            }
        }
    }

    /**
     * Maps a value to a y pixel on the scale of extra group type, used as an index into
     * pixelScales and valueScales. It uses the same linear rule as toLeftPixel: the scale's
     * minimum lands on its bottom tick and its maximum on its top tick, and the result is then
     * raised by 5dp.
     */
    private float pixelOf(float value, int type){
        float graph_portion = pixelScales.get(type)[pixelScales.get(type).length-1] - pixelScales.get(type)[0];
        float value_portion = valueScales.get(type)[valueScales.get(type).length-1] - valueScales.get(type)[0];
        return pixelScales.get(type)[pixelScales.get(type).length-1]  -  graph_portion * (value-valueScales.get(type)[valueScales.get(type).length-1])/ (-value_portion)-DisplayUtil.dpToPx(context,5);
    }
    /**
     * Linear map from value to y: the last tick value (the minimum) lands on the last tick
     * position (the bottom) and the first tick value (the maximum) on the first position; the
     * result is then raised by 5dp. Negating valuable_portion turns min minus max into the
     * positive range. Example at density 3, ticks 30 to 400 px, values 10 down to 2: value 6 gives
     * 400 − 370 × 4/8 − 15 = 200.
     */
    private float toLeftPixel(float value) {
        float graGapHeight = leftAxisPos[leftAxisPos.length - 1] - leftAxisPos[0];
        // 數值的範圍
        float valuable_portion = leftAxisValues[leftAxisValues.length - 1] - leftAxisValues[0];
        return leftAxisPos[leftAxisPos.length - 1] - graGapHeight * (value - leftAxisValues[leftAxisValues.length - 1]) / (-valuable_portion)-DisplayUtil.dpToPx(context,5);
    }

    /**
     * Same mapping as toLeftPixel using the right-axis arrays. A flat range, max equal to min,
     * divides by zero in float arithmetic and gives a non-finite y rather than an exception.
     */
    private float toRightPixel(float value) {
        float graGapHeight = rightAxisPos[rightAxisPos.length - 1] - rightAxisPos[0] ;
        //數值的範圍
        float valuable_portion = rightAxisValues[rightAxisValues.length - 1] - rightAxisValues[0];
        return rightAxisPos[rightAxisPos.length - 1] - graGapHeight * (value - rightAxisValues[rightAxisValues.length - 1]) / (-valuable_portion)-DisplayUtil.dpToPx(context,5);
    }

    /**
     * Fixes all geometry from the screen size, not from the view's measured size: chart height is
     * a third of the screen height minus 28dp, there is 40dp of label space on each side, and
     * columnCount equal columns are separated by gap, with a gap at both ends. Example at density
     * 3 on a 1080 px wide screen with 12 columns: plotWidth 840, gap min(15, 840/60 = 14) = 14,
     * itemWidth (840 − 14 × 13)/12 ≈ 54.8, columnX[0] = 134.
     */
    protected void initLayout() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        chartHeight = DisplayUtil.getScreenHeight(context)/3 - DisplayUtil.dpToPx(context, 14) *2;
        chartWidth = DisplayUtil.getScreenWidth(context);
        paddingLeft = DisplayUtil.dpToPx(context, 10) * 4;
        bottomMargin = DisplayUtil.dpToPx(context, 14)+6;
        plotHeight = chartHeight - bottomMargin;
        plotWidth = chartWidth - paddingLeft * 2;
        // The gap is at most a fifth of plotWidth / columnCount, so gaps never take more than that
        // share of a column slot.
        gap = Math.min(DisplayUtil.dpToPx(context,5),plotWidth/(5*columnCount));
        itemWidth = (plotWidth-(gap*(columnCount+1)))/ (float) columnCount;
        columnX = new float[columnCount];

        // Each column starts one itemWidth plus one gap after the previous one, so the last
        // column's right edge lands one gap before the plot's right margin.
        for (int i = 0; i < columnCount; i++) {
            if (i == 0) {
                columnX[0] = paddingLeft+gap;
            } else {
                columnX[i] = columnX[i - 1] + itemWidth+gap ;
            }
        }
    }

    /**
     * Builds divisionCount tick values from max at index 0 down to min at the last index, evenly
     * spaced, after widening the raw range by chart type and axis type. divisionCount must be at
     * least 2, which addSeries, setLeftData and setRightData enforce. Example: max 10, min 2, five
     * divisions, chart type 2, axis type 1: the range is 8, so nothing is padded and the ticks are
     * 10, 8, 6, 4, 2.
     */
    protected float[] computeScale(float max, float min, int divisionCount, int chartType, int axisType) {
        float[] Values = new float[divisionCount];

        switch (chartType) {
            // Stacked bars start from zero; a maximum below 7 is raised by 7 (3 becomes 10) unless
            // the axis type is 4 or 5.
            case 0:
                if (supportsPoints(axisType) && max < 7) {
                    max = 7 + max;
                }
                min = 0;
                break;
            case 1:
            // For types 1 and 7 isFilledType returns true, so the range is widened by 5% on each
            // side, or by 1 when max equals min: max 20 and min −20 become 22 and −22.
            case 7:
                if (supportsPoints(axisType)) {
                    if (isFilledType(chartType)) {
                        float margin = (max != min) ? (max - min) * 0.05f : 1;
                        max += margin;
                        min -= margin;
                    } else if (max - min < 6) {
                        max += 3;
                        min -= 3;
                    }
                }
                break;
            default:
                // Line and area types with a range under 6 are widened by 3 each way, or set to
                // exactly 0..6 when the axis type is 6 or 7 and min is below 3. Example: 4..7 on
                // axis type 1 becomes 1..10.
                if (supportsPoints(axisType) && ((chartType == 2) || (chartType == 4) || (chartType == 3) || (chartType == 5) || (chartType == 6)) && (max - min < 6)) {
                    if (((axisType == 6) || (axisType == 7)) && min < 3) {
                        max = 6;
                        min = 0;
                    } else {
                        max += 3;
                        min -= 3;
                    }
                }
                break;
        }

        // Axis type 3 shows at least 0..100 at the top end, whatever the data.
        if (axisType == 3 && max < 100) {
            max = 100;
        }

        // Axis type 6 always includes zero at the bottom.
        if ((axisType == 6) && (min > 0)) {
            min = 0;
        }

        Values[0] = max;
        Values[divisionCount - 1] = min;
        // Example: max 22, min −22 and five divisions give delta 11 and ticks 22, 11, 0, −11, −22.
        float delta = (Values[0] - Values[divisionCount - 1]) / (divisionCount - 1);
        for (int i = 1; i < divisionCount - 1; i++) {
            Values[i] = max - i * delta;
        }
        return Values;
    }

    /**
     * Maps a touch x to a column, stores it in selectedIndex, and returns the caller index counted
     * from the right (itemCount − column − 1); the view is not redrawn here. Example: columnX[0]
     * 134, itemWidth 54.8 and gap 14 give a 68.8 px slot; a touch at 300 is 166 px in, which is
     * column 2, and with 12 items the result is 9. A touch left of the first column or past the
     * last item keeps the previous selection, or returns -1 if there was none.
     */
    public int getTouchIndex(MotionEvent event) {
        // 還沒有 labels?
        if (labels == null) {
            return -1;
        } else {
            // 取得觸碰 X 軸座標
            float curTouchX = event.getX() - columnX[0];
            int prevIndex = selectedIndex;
            // 算出所觸碰的 bar index
            selectedIndex = (int) (curTouchX / (itemWidth + gap));
            // curTouchX ≤ 0 is tested besides the index because the int cast rounds small negative
            // offsets up to column 0.
            if (curTouchX <= 0 || selectedIndex >= itemCount) {
                if (prevIndex == -1) {
                    selectedIndex = -1;
                    return -1;
                }
                selectedIndex = prevIndex;
            }
            // 數值是以右到左排序
            return itemCount - selectedIndex - 1;
        }
    }

    /**
     * Resets the extra groups to none, emptying the eight parallel lists or creating them on first
     * use. addSeries needs the lists to exist: an add on a null list throws, and its catch only
     * rolls back.
     */
    protected void clearSeries(){
        extraSeriesCount=0;
        if(seriesCounts!=null){seriesCounts.clear();}else{seriesCounts=new ArrayList<Integer>();}
        if(validLists!=null){validLists.clear();}else{validLists=new ArrayList<boolean[][]>();}
        if(valueLists!=null){valueLists.clear();}else{valueLists=new ArrayList<float[][]>();}
        if(scaleTypes!=null){scaleTypes.clear();}else{scaleTypes=new ArrayList<Integer>();}
        if(colorLists!=null){colorLists.clear();}else{colorLists=new ArrayList<int[]>();}
        if(chartTypes!=null){chartTypes.clear();}else{chartTypes=new ArrayList<Integer>();}
        if(pixelScales!=null){pixelScales.clear();}else{pixelScales=new ArrayList<float[]>();}
        if(valueScales!=null){valueScales.clear();}else{valueScales=new ArrayList<float[]>();}
    }

    /**
     * Style 0 paints one dark rounded rectangle (8 px corners) per column slot from the top down
     * to plotHeight, and repaints the selected column lighter when showSelected is on. Style 1
     * paints one dark rectangle over the plot between the label margins; any other style paints
     * nothing. onDraw calls it before checking for data, so the backdrop shows without data.
     */
    protected void drawBackground(Canvas canvas) {
        if (backgroundStyle == 0) {
            // column seperated background
            Paint paintSelBack = new Paint();
            paintSelBack.setColor(0xFF171B1D);
            paintSelBack.setStyle(Paint.Style.FILL);
            float height = 0 + plotHeight;
            for (int i = 0; i < columnCount; i++) {
                // Column edges are truncated to whole pixels before the rectangle is built.
                RectF rect = new RectF((int) columnX[i], 0, (int) (columnX[i] + itemWidth), (int) height);
                canvas.drawRoundRect(rect, 8, 8, paintSelBack);
            }

            // draw background of the select column
            if (selectedIndex != -1&&showSelected) {
                // The selected column is painted after all columns so it covers its plain
                // backdrop; selectedIndex has to be within columnCount here.
                paintSelBack.setColor(0xFF283338);
                RectF rect = new RectF((int) columnX[selectedIndex], 0, (int) (columnX[selectedIndex] + itemWidth), (int) height);
                canvas.drawRoundRect(rect, 8, 8, paintSelBack);
            }
        } else if (backgroundStyle == 1) {
            // plot background only
            Paint p = new Paint();
            p.setColor(0xFF171B1D);
            canvas.drawRect(new RectF(paddingLeft, 0, chartWidth - paddingLeft, plotHeight), p);
        }
    }

    /**
     * Draws the bar types for the left axis, the right axis and then each extra group, column by
     * column up to itemCount. Types 0 and 7 stack only positive values upward from plotHeight,
     * with lengths from scaleBarLength. Type 1 stacks positives up and negatives down from the
     * middle of the plot, over a 2 px white zero line, with lengths from scaleStackLength. The
     * outermost segment of each stack gets rounded outer corners of radius 8.
     */
    protected void drawBars(Canvas canvas) {

        // left axis bars
        if (hasLeftData) {
            if (leftChartType == 0||leftChartType==7) {

                // One fill paint per series, coloured by series index modulo the palette length.
                Paint[] pos_paint = new Paint[leftSeriesCount];
                for (int i = 0; i < leftSeriesCount; i++) {
                    pos_paint[i] = new Paint();
                    pos_paint[i].setColor(leftColors[i % leftColors.length]);
                    pos_paint[i].setStyle(Paint.Style.FILL);
                }
                Path mPath = new Path();
                for (int column = 0; column < itemCount; column++) {

                    // lowest series with a non-zero value
                    int firstSeries = -1;
                    // firstSeries and lastSeries are the lowest and highest series index with a
                    // non-zero value in this column; the highest one gets the rounded top.
                    for (int i = 0; i < leftSeriesCount; i++) {
                        if (leftValues[i][column] != 0) {
                            firstSeries = i;
                            break;
                        }
                    }

                    // 從最大 Stack index 往小找
                    int lastSeries = -1;
                    for (int i = leftSeriesCount - 1; i > -1; i--) {
                        if (leftValues[i][column] != 0) {
                            lastSeries = i;
                            break;
                        }
                    }

                    // Segments stack by moving bottom up to each drawn segment's top; zero and
                    // negative values are skipped and add no height. Example: values 3 and 2 on a
                    // 0..10 scale spanning 370 px stack as 111 px and then 74 px, the second one
                    // rounded.
                    float bottom = plotHeight;
                    for (int i = 0; i < leftSeriesCount; i++) {
                        if (leftValues[i][column] > 0) {
                            float top = bottom - scaleBarLength(leftAxisPos, leftAxisValues, leftValues[i][column]);
                            RectF rect = new RectF(columnX[column], top, (int)columnX[column] + itemWidth, bottom);
                            if (i == lastSeries && i == firstSeries) {
                                // The eight radii are x,y pairs for the top-left, top-right,
                                // bottom-right and bottom-left corners, so only the top corners
                                // are rounded.
                                float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                mPath.reset();
                                mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                canvas.drawPath(mPath, pos_paint[i]);
                            } else if (i == lastSeries) {
                                float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                mPath.reset();
                                mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                canvas.drawPath(mPath, pos_paint[i]);
                            } else if (i == firstSeries) {
                                // Zero radii make this path the same square rectangle that
                                // drawRect would give.
                                float[] radii = {0, 0, 0, 0, 0, 0, 0, 0};
                                mPath.reset();
                                mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                canvas.drawPath(mPath, pos_paint[i]);
                            } else {
                                canvas.drawRect(rect, pos_paint[i]);
                            }
                            bottom = top;
                        }
                    }
                }
            } else if (leftChartType == 1) {

                Paint[] pos_paint = new Paint[leftSeriesCount];
                for (int i = 0; i < leftSeriesCount; i++) {
                    pos_paint[i] = new Paint();
                    pos_paint[i].setColor(leftColors[i % leftColors.length]);
                    pos_paint[i].setStyle(Paint.Style.FILL);
                }
                Path mPath = new Path();

                // need marks a column with at least one non-zero value; columns where every value
                // is zero are skipped entirely, zero line included.
                boolean need = false;
                for (int column = 0; column < itemCount; column++) {

                    need = false;

                    // 確認此 column 是否有任何一個數據不為 0
                    for (int i = 0; i < leftSeriesCount; i++) {
                        if (leftValues[i][column] != 0) {
                            need = true;
                            break;
                        }
                    }

                    // 如果全為 0 就不畫此 column
                    if (need) {

                        int[] lastSeries = new int[2];//0=pos,1=neg
                        lastSeries[0] = lastSeries[1] = -1;

                        // 從最大 Stack index 往小找
                        for (int i = leftSeriesCount - 1; i > -1; i--) {

                            // Scanning from the highest index, the first positive and the first
                            // negative found are the outermost segments on each side, which get
                            // the rounded ends.
                            if (lastSeries[0] == -1 && leftValues[i][column] > 0) {
                                lastSeries[0] = i;
                            }

                            if (lastSeries[1] == -1 && leftValues[i][column] < 0) {
                                lastSeries[1] = i;
                            }

                        }

                        // white zero line in the middle
                        float start_m = (float) plotHeight / 2 - 1;
                        // start_m is the running top of the positive stack and end_m the running
                        // bottom of the negative stack; both begin at the edges of the 2 px band
                        // around the middle of plotHeight.
                        float end_m = (float) plotHeight / 2 + 1;

                        RectF rectMask = new RectF(columnX[column], start_m, (int)columnX[column] + itemWidth, end_m);
                        Paint paintMask = new Paint();
                        paintMask.setColor(Color.WHITE);
                        paintMask.setStyle(Paint.Style.FILL);
                        canvas.drawRect(rectMask, paintMask);

                        for (int i = 0; i < leftSeriesCount; i++) {

                            // Length comes from scaleStackLength, which treats the axis's first
                            // tick value as the full half height; a zero value gives length 0 and
                            // an empty rectangle.
                            float start = scaleStackLength(leftAxisPos, leftAxisValues, leftValues[i][column]);

                            // Zero and positive values stack upward to smaller y and negatives
                            // downward; each side keeps its own running edge.
                            if (leftValues[i][column] >= 0) {
                                float end = start_m - start;

                                RectF rect = new RectF(columnX[column], end, (int)columnX[column] + itemWidth, start_m);

                                if (i == lastSeries[0]) {
                                    float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else {

                                    canvas.drawRect(rect, pos_paint[i]);
                                }

                                start_m = end;
                            } else {

                                float end = end_m + start;

                                RectF rect = new RectF(columnX[column], end_m, (int)columnX[column] + itemWidth, end);

                                if (i == lastSeries[1]) {
                                    // Only the bottom corners are rounded for the outermost
                                    // negative segment.
                                    float[] radii = {0, 0, 0, 0, 8, 8, 8, 8};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else {
                                    canvas.drawRect(rect, pos_paint[i]);
                                }

                                end_m = end;

                            }
                        }

                    }
                }
            }
        }

        // right axis bars
        if (hasRightData) {
            // Same stacking as the left axis, using the right palette, ticks and values.
            if (rightChartType == 0||rightChartType==7) {

                Paint[] pos_paint = new Paint[rightSeriesCount];
                for (int i = 0; i < rightSeriesCount; i++) {
                    pos_paint[i] = new Paint();
                    pos_paint[i].setColor(rightColors[i % rightColors.length]);
                    pos_paint[i].setStyle(Paint.Style.FILL);
                }
                Path mPath = new Path();
                for (int column = 0; column < itemCount; column++) {

                    // lowest series with a non-zero value
                    int firstSeries = -1;
                    for (int i = 0; i < rightSeriesCount; i++) {
                        if (rightValues[i][column] != 0) {
                            firstSeries = i;
                            break;
                        }
                    }

                    // 從最大 Stack index 往小找
                    int lastSeries = -1;
                    for (int i = rightSeriesCount - 1; i > -1; i--) {
                        if (rightValues[i][column] != 0) {
                            lastSeries = i;
                            break;
                        }
                    }

                    float bottom = plotHeight;
                    for (int i = 0; i < rightSeriesCount; i++) {
                        if (rightValues[i][column] > 0) {
                            float top = bottom - scaleBarLength(rightAxisPos, rightAxisValues, rightValues[i][column]);
                            RectF rect = new RectF(columnX[column], top, (int)columnX[column] + itemWidth, bottom);
                            if (i == lastSeries && i == firstSeries) {
                                float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                mPath.reset();
                                mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                canvas.drawPath(mPath, pos_paint[i]);
                            } else if (i == lastSeries) {
                                float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                mPath.reset();
                                mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                canvas.drawPath(mPath, pos_paint[i]);
                            } else if (i == firstSeries) {
                                float[] radii = {0, 0, 0, 0, 0, 0, 0, 0};
                                mPath.reset();
                                mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                canvas.drawPath(mPath, pos_paint[i]);
                            } else {
                                canvas.drawRect(rect, pos_paint[i]);
                            }
                            bottom = top;
                        }
                    }
                }
            } else if (rightChartType == 1) {

                // Same diverging stack as the left axis type 1, on the right axis scale.
                Paint[] pos_paint = new Paint[rightSeriesCount];
                for (int i = 0; i < rightSeriesCount; i++) {
                    pos_paint[i] = new Paint();
                    pos_paint[i].setColor(rightColors[i % rightColors.length]);
                    pos_paint[i].setStyle(Paint.Style.FILL);
                }
                Path mPath = new Path();

                boolean need = false;
                for (int column = 0; column < itemCount; column++) {

                    need = false;

                    // 確認此 column 是否有任何一個數據不為 0
                    for (int i = 0; i < rightSeriesCount; i++) {
                        if (rightValues[i][column] != 0) {
                            need = true;
                            break;
                        }
                    }

                    // 如果全為 0 就不畫此 column
                    if (need) {

                        int[] lastSeries = new int[2];//0=pos,1=neg
                        lastSeries[0] = lastSeries[1] = -1;

                        // 從最大 Stack index 往小找
                        for (int i = rightSeriesCount - 1; i > -1; i--) {

                            if (lastSeries[0] == -1 && rightValues[i][column] > 0) {
                                lastSeries[0] = i;
                            }

                            if (lastSeries[1] == -1 && rightValues[i][column] < 0) {
                                lastSeries[1] = i;
                            }

                        }

                        // white zero line in the middle
                        float start_m = (float) plotHeight / 2 - 1;
                        float end_m = (float) plotHeight / 2 + 1;

                        RectF rectMask = new RectF(columnX[column], start_m, (int)columnX[column] + itemWidth, end_m);
                        Paint paintMask = new Paint();
                        paintMask.setColor(Color.WHITE);
                        paintMask.setStyle(Paint.Style.FILL);
                        canvas.drawRect(rectMask, paintMask);

                        for (int i = 0; i < rightSeriesCount; i++) {

                            float start = scaleStackLength(rightAxisPos, rightAxisValues, rightValues[i][column]);

                            if (rightValues[i][column] >= 0) {
                                float end = start_m - start;

                                RectF rect = new RectF(columnX[column], end, (int)columnX[column] + itemWidth, start_m);

                                if (i == lastSeries[0]) {
                                    float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else {

                                    canvas.drawRect(rect, pos_paint[i]);
                                }

                                start_m = end;
                            } else {

                                float end = end_m + start;

                                RectF rect = new RectF(columnX[column], end_m, (int)columnX[column] + itemWidth, end);

                                if (i == lastSeries[1]) {
                                    float[] radii = {0, 0, 0, 0, 8, 8, 8, 8};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else {
                                    canvas.drawRect(rect, pos_paint[i]);
                                }

                                end_m = end;

                            }
                        }

                    }
                }
            }
        }

        // extra bar series
        if (extraSeriesCount > 0) {
            // Each extra bar group uses its own ticks from pixelScales and valueScales and its own
            // palette; groups of line types are skipped here and drawn by drawSeries.
            for (int n = 0; n < extraSeriesCount; n++) {

                if (chartTypes.get(n)==0||chartTypes.get(n)==7) {
                    Paint[] pos_paint = new Paint[seriesCounts.get(n)];

                    for (int i = 0; i < seriesCounts.get(n); i++) {

                        pos_paint[i] = new Paint();
                        pos_paint[i].setColor(colorLists.get(n)[i % colorLists.get(n).length]);
                        pos_paint[i].setStyle(Paint.Style.FILL);
                    }

                    Path mPath = new Path();

                    for (int column = 0; column < itemCount; column++) {

                        // lowest series with a non-zero value
                        int firstSeries = -1;
                        for (int i = 0; i < seriesCounts.get(n); i++) {
                            if (valueLists.get(n)[i][column] != 0) {
                                firstSeries = i;
                                break;
                            }
                        }

                        // 從最大 Stack index 往小找
                        int lastSeries = -1;
                        for (int i = seriesCounts.get(n) - 1; i > -1; i--) {
                            if (valueLists.get(n)[i][column] != 0) {
                                lastSeries = i;
                                break;
                            }
                        }

                        float bottom = plotHeight;
                        for (int i = 0; i < seriesCounts.get(n); i++) {
                            if (valueLists.get(n)[i][column] > 0) {
                                float top = bottom - scaleBarLength(pixelScales.get(n), valueScales.get(n), valueLists.get(n)[i][column]);
                                RectF rect = new RectF(columnX[column], top, (int)columnX[column] + itemWidth, bottom);
                                if (i == lastSeries && i == firstSeries) {
                                    float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else if (i == lastSeries) {
                                    float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else if (i == firstSeries) {
                                    float[] radii = {0, 0, 0, 0, 0, 0, 0, 0};
                                    mPath.reset();
                                    mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                    canvas.drawPath(mPath, pos_paint[i]);
                                } else {
                                    canvas.drawRect(rect, pos_paint[i]);
                                }
                                bottom = top;
                            }
                        }
                    }
                }
                else if(chartTypes.get(n)==1){ // stack

                    Paint[] pos_paint = new Paint[seriesCounts.get(n)];
                    for (int i = 0; i < seriesCounts.get(n); i++) {
                        pos_paint[i] = new Paint();
                        pos_paint[i].setColor(colorLists.get(n)[i % colorLists.get(n).length]);
                        pos_paint[i].setStyle(Paint.Style.FILL);
                    }
                    Path mPath = new Path();

                    boolean need = false;
                    for (int column = 0; column < itemCount; column++) {

                        need = false;

                        // 確認此 column 是否有任何一個數據不為 0
                        for (int i = 0; i < seriesCounts.get(n); i++) {
                            if (valueLists.get(n)[i][column] != 0) {
                                need = true;
                                break;
                            }
                        }

                        // 如果全為 0 就不畫此 column
                        if (need) {

                            int[] lastSeries = new int[2];//0=pos,1=neg
                            lastSeries[0] = lastSeries[1] = -1;

                            // 從最大 Stack index 往小找
                            for (int i = seriesCounts.get(n) - 1; i > -1; i--) {

                                if (lastSeries[0] == -1 && valueLists.get(n)[i][column] > 0) {
                                    lastSeries[0] = i;
                                }

                                if (lastSeries[1] == -1 && valueLists.get(n)[i][column] < 0) {
                                    lastSeries[1] = i;
                                }

                            }

                            // white zero line in the middle
                            float start_m = (float) plotHeight / 2 - 1;
                            float end_m = (float) plotHeight / 2 + 1;

                            RectF rectMask = new RectF(columnX[column], start_m, (int)columnX[column] + itemWidth, end_m);
                            Paint paintMask = new Paint();
                            paintMask.setColor(Color.WHITE);
                            paintMask.setStyle(Paint.Style.FILL);
                            canvas.drawRect(rectMask, paintMask);

                            for (int i = 0; i < seriesCounts.get(n); i++) {

                                float start = scaleStackLength(pixelScales.get(n), valueScales.get(n), valueLists.get(n)[i][column]);

                                if (valueLists.get(n)[i][column] >= 0) {
                                    float end = start_m - start;
                                    RectF rect = new RectF(columnX[column], end, (int)columnX[column] + itemWidth, start_m);

                                    if (i == lastSeries[0]) {
                                        float[] radii = {8, 8, 8, 8, 0, 0, 0, 0};
                                        mPath.reset();
                                        mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                        canvas.drawPath(mPath, pos_paint[i]);
                                    } else {

                                        canvas.drawRect(rect, pos_paint[i]);
                                    }

                                    start_m = end;
                                } else {

                                    float end = end_m + start;

                                    RectF rect = new RectF(columnX[column], end_m, (int)columnX[column] + itemWidth, end);

                                    if (i == lastSeries[1]) {
                                        float[] radii = {0, 0, 0, 0, 8, 8, 8, 8};
                                        mPath.reset();
                                        mPath.addRoundRect(rect, radii, Path.Direction.CCW);
                                        canvas.drawPath(mPath, pos_paint[i]);
                                    } else {
                                        canvas.drawRect(rect, pos_paint[i]);
                                    }

                                    end_m = end;

                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the selected column as a caller index counted from the right, or -1 when nothing is
     * selected; with 12 items, column 11 is item 0.
     */
    public int getSelectBarItem() {
        if (selectedIndex != -1) {
            return itemCount - selectedIndex - 1;
        } else {
            return selectedIndex;
        }
    }

    public int getSelectLineIndex() {
        return selectedLine;
    }

    /**
     * Returns the selected column's index counted from the end of the selected line, or -1. A
     * result needs lineCounts to be set, the column to be within that line's count, and the left
     * point there to be valid. An out-of-range line index, -1 included, throws inside the try and
     * also yields -1.
     */
    public int getSelectLineItem(){
        int result=-1;
        try {
            if(lineCounts!=null && selectedIndex>=0 && selectedIndex<lineCounts[selectedLine] && leftValid[selectedLine][selectedIndex])
                result = lineCounts[selectedLine] - selectedIndex - 1;
        }
        catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return result;
    }

    public int getchartHeight(){
        return chartHeight;
    }

    /**
     * Draws tick labels for each axis that has data, each axis's unit in the bottom margin, the
     * value tag for types 3 and 5, and then the bottom labels. It has to run after drawSeries
     * because the tags use selectedLeftY and selectedRightY stored there. One paint is reused
     * throughout, so size, colour and alignment carry over from one step to the next.
     */
    protected void drawAxisLabels(Canvas canvas) {
        // Bottom labels start from 12dp only when neither axis was drawn; each axis block lowers
        // this value to 10dp.
        int labelTextSize = DisplayUtil.dpToPx(context, 12);
        String labelText = "";

        // measure the unit text size
        Paint p = new Paint();
        p.setColor(leftTextColor);
        p.setTextSize(labelTextSize);

        // left axis
        if (hasLeftData) {
            // for text drawing
            labelTextSize = DisplayUtil.dpToPx(context, 10);
            p.setTextSize(labelTextSize);
            for (int i = 0; i < leftAxisPos.length; i++) {
                p.setTextSize(labelTextSize);
                // Formats by axis type: 0, 3, 4 and 6 as a whole number through PriceFormatter,
                // with every "--" shown as 0; 1, 5 and 7 with two decimals; 8 as the caller's
                // label text in the matching series colour; 2 and unknown types as blank.
                switch (leftAxisType) {
                    case 0:
                    case 3:
                    case 4:
                    case 6:
                        // The int cast truncates toward zero, so 2.9 shows as 2 and −2.9 as −2.
                        labelText = PriceFormatter.format("01", String.valueOf((int) leftAxisValues[i]));
                        labelText = labelText.replace("--", "0");
                        break;
                    case 1:
                    case 5:
                    case 7:
                        labelText = decimalFormat.format(leftAxisValues[i]);
                        break;
                    case 8:
                        labelText = leftLabels[i];
                        // This colour stays on the paint for later labels and for the unit text.
                        p.setColor(leftColors[i % leftColors.length]);
                        break;
                    case 2:
                    default:
                        labelText = "";
                        break;
                }
                // Each label is shrunk to fit the label margin minus one gap wide and one tick
                // spacing tall; with a single tick the height limit is 999 px.
                if (leftAxisPos.length > 1) {
                    p.setTextSize(CellRenderer.fitTextSize(labelText, p, (int) (paddingLeft - gap), (int) (leftAxisPos[1] - leftAxisPos[0]), labelTextSize));
                } else {
                    p.setTextSize(CellRenderer.fitTextSize(labelText, p, (int) (paddingLeft - gap), 999, labelTextSize));
                }
                p.setTextAlign(Paint.Align.RIGHT);
                // Right-aligned at paddingLeft, so the text ends where the plot begins, with its
                // baseline on the tick's y.
                canvas.drawText(labelText, paddingLeft, leftAxisPos[i], p);
            }
            // unit text on left axis
            p.setColor(leftUnitColor);
            // The unit is centred vertically in the bottom margin and, with the paint still
            // right-aligned, ends at the plot's left edge.
            drawFittedText(canvas, p, leftUnit, paddingLeft, chartHeight - (bottomMargin / 2));

            // Tag for types 3 and 5: a yellow box ±7 text-size units around the selected point's
            // height, spanning the left margin, with the value in dark text ending at the plot
            // edge. It needs drawSeries to have stored a point in this frame.
            if ((leftChartType == 3 || leftChartType == 5) && selectedIndex != -1 && (selectedLeftY != -1)&&showSelected) {
                RectF rect = new RectF(gap,(selectedLeftY - DisplayUtil.getTextSizePx(context,7)), paddingLeft+gap/2, (selectedLeftY + DisplayUtil.getTextSizePx(context,7)));
                Paint paint1 = new Paint();
                paint1.setColor(0xFFFFAF00);
                paint1.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect, paint1);
                p.setColor(0xFF111416);
                // The baseline sits half a label size below the point, which puts the text roughly
                // in the middle of the box.
                canvas.drawText(selectedLeftText, paddingLeft, selectedLeftY + labelTextSize / 2, p);
            }
        }

        // right axis
        if (hasRightData) {
            // Right labels start from the shared text colour again, since type 8 on the left may
            // have changed it.
            p.setColor(leftTextColor);
            // for text drawing
            labelTextSize = DisplayUtil.dpToPx(context, 10);
            p.setTextSize(labelTextSize);
            for (int i = 0; i < rightAxisPos.length; i++) {
                p.setTextSize(labelTextSize);
                switch (rightAxisType) {
                    case 0:
                    case 3:
                    case 4:
                    case 6:
                        labelText = PriceFormatter.format("01",String.valueOf((int) rightAxisValues[i]));
                        labelText = labelText.replace("--", "0");
                        break;
                    case 1:
            case 5:
            case 7:
                labelText = decimalFormat.format(rightAxisValues[i]);
                break;
            case 8:
                labelText = rightLabels[i];
                p.setColor(rightColors[i % rightColors.length]);
                break;
            case 2:
                default:
                    labelText = "";
                    break;
            }
                if (rightAxisPos.length > 1) {
                    p.setTextSize(CellRenderer.fitTextSize(labelText, p, (int) (paddingLeft - gap), (int) (rightAxisPos[1] - rightAxisPos[0]), labelTextSize));
                } else {
                    p.setTextSize(CellRenderer.fitTextSize(labelText, p, (int) (paddingLeft - gap), 999, labelTextSize));
                }
                // Left-aligned from getWidth() − paddingLeft, just right of the plot, using the
                // view's actual width rather than the screen-based chartWidth.
                p.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(labelText, (getWidth() - paddingLeft), rightAxisPos[i], p);
            }
            // unit text on right axis
            p.setColor(rightUnitColor);
            drawFittedText(canvas, p, rightUnit, (getWidth() - paddingLeft), chartHeight - (bottomMargin / 2));

            if ((rightChartType == 3 || rightChartType == 5) && selectedIndex != -1 && (selectedRightY != -1)&&showSelected) {
                RectF rect = new RectF((getWidth() - paddingLeft - gap/2), (selectedRightY - DisplayUtil.getTextSizePx(this.context,7)), getWidth()-gap, (selectedRightY + DisplayUtil.getTextSizePx(this.context,7)));
                Paint paint1 = new Paint();
                paint1.setColor(0xFFFFAF00);
                paint1.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect, paint1);
                p.setColor(0xFF111416);
                canvas.drawText(selectedRightText, getWidth() - paddingLeft, selectedRightY + labelTextSize / 2, p);
            }
        }
        // text under the axis
        if (labelAlign == 0) {
            // Align 0 draws one label per column, fitted to the column width and bottom margin,
            // then centred by hand. Its width is the sum of its character advances, and it is
            // drawn left-aligned from columnX + (itemWidth − width)/2. Example: a 40 px label in a
            // 54.8 px column starts 7.4 px in.
            p.setColor(0xFFE1E1E1);
            p.setTextAlign(Paint.Align.LEFT);
            // Only columns that have data are labelled, and never more than the laid-out columns.
            for (int i = 0; i < Math.min(itemCount, columnX.length); i++) {
                p.setTextSize(CellRenderer.fitTextSize(labels[i], p, (int) itemWidth, (int) bottomMargin, labelTextSize));
                float[] w_string = new float[labels[i].length()];
                float text_length = 0;
                p.getTextWidths(labels[i], w_string);
                for (float wi : w_string) {
                    text_length += wi;
                }
                drawFittedText(canvas, p, labels[i], columnX[i] + (itemWidth - text_length) / 2, chartHeight - (bottomMargin / 2));
            }
        } else if (labelAlign == 1) {
            // Align 1 draws a label only where it differs from the last one drawn, so a run of
            // equal labels shows once; each label may span two column widths.
            p.setColor(0xFFE1E1E1);
            p.setTextAlign(Paint.Align.CENTER);
            String lastString = "";
            for (int i = 0; i < Math.min(itemCount, columnX.length); i++) {
                p.setTextSize(CellRenderer.fitTextSize(labels[i], p, (int) itemWidth*2, (int) bottomMargin, labelTextSize));
                float w_string[] = new float[labels[i].length()];
                float text_length = 0;
                p.getTextWidths(labels[i], w_string);
                for (float wi : w_string) {
                    text_length += wi;
                }
                // Column 0 is labelled only when column 1 has the same text, left-aligned at the
                // column start; otherwise lastString stays empty and column 1's label is drawn
                // instead.
                if (i == 0) {
                    if (labels.length > 1 && labels[0].equals(labels[1])) {
                        p.setTextAlign(Paint.Align.LEFT);
                        drawFittedText(canvas, p, labels[i], columnX[i], chartHeight - (bottomMargin / 2));
                        lastString = labels[i];
                    }
                } else {
                    if (!lastString.equals(labels[i])) {
                        // A new label at the last data column is right-aligned so it ends at that
                        // column's right edge; others are centred on their column.
                        if (i == Math.min(itemCount, columnX.length) - 1) {
                            p.setTextAlign(Paint.Align.RIGHT);
                            drawFittedText(canvas, p, labels[i], (columnX[i] + itemWidth), chartHeight - (bottomMargin / 2));
                        } else {
                            p.setTextAlign(Paint.Align.CENTER);
                            drawFittedText(canvas, p, labels[i], (columnX[i] + itemWidth / 2), chartHeight - (bottomMargin / 2));
                        }

                        lastString = labels[i];
                    }
                }
            }
        }
    }

    /**
     * Draws text centred vertically on y at x with the paint's current alignment, after shrinking
     * the paint's text size 1 px at a time until the text is no wider than 90% of chartWidth. The
     * shrink changes the caller's paint, so text drawn with it afterwards stays smaller. Null text
     * draws nothing.
     */
    public void drawFittedText(Canvas canvas, Paint paint, String text, float x, float y){
        if (text == null) return;

        paint.getTextBounds(text, 0 ,text.length(), textBounds);
        // magical 0.9 to add margin
        while (textBounds.width() > chartWidth * 0.9) {
            // Example: with chartWidth 1080 the limit is 972 px, so a 1000 px label loses 1 px of
            // size per pass until it measures 972 or less.
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }

        // exactCenterY is negative for text sitting above the baseline, so subtracting it moves
        // the baseline down by half the text height and centres the glyphs on y.
        canvas.drawText(text, x, y - textBounds.exactCenterY(), paint);
    }

    /**
     * Bar length for a value on a stacked-bar scale: its distance from the scale minimum (the last
     * tick value) as a share of the tick range, times the tick span in pixels, with a floor of 2%
     * of the span. Zero gives 0. Example with a 370 px span and ticks 10 down to 0: 5 gives 185
     * px, while 0.01 gives 0.37 and is raised to 7.4.
     */
    protected float scaleBarLength(float[] axisPos, float[] axisValues, float value) {
        // 往下的座標是正的，往上是負的
        if (value == 0) {
            return 0;
        } else {
            // 圖形高度比例
            float graGapHeight = axisPos[axisPos.length - 1] - axisPos[0];
            float valuable_portion = (axisValues[0] - axisValues[axisValues.length - 1]);
            float result=(Math.abs(value - axisValues[axisValues.length - 1])) / valuable_portion * graGapHeight;
            float minHeight=0.02f*graGapHeight;
            if(result<minHeight){
                result=minHeight;
            }else {
                result=(Math.abs(value - axisValues[axisValues.length - 1])) / valuable_portion * graGapHeight;
            }
            return result;
        }
    }

    /**
     * Segment length for diverging stacks: |value| as a share of the first tick value (the top of
     * the symmetric scale), times half the tick span, with a floor of 4% of that half. Zero gives
     * 0. Example with a 370 px span and top tick 22: 11 gives 92.5 px, while 0.1 gives 0.84 and is
     * raised to 7.4.
     */
    protected float scaleStackLength(float[] axisPos, float[] axisValues, float value) {
        if (value == 0) {
            return 0;
        } else {
            // 圖形高度比例
            float graGapHeight = (axisPos[axisPos.length - 1] - axisPos[0]) /2;
            float result=(Math.abs(value)) / axisValues[0] * graGapHeight;
            float minHeight=0.04f*graGapHeight;
            if(result<minHeight){
                result=minHeight;
            }else {
                result=(Math.abs(value)) / axisValues[0] * graGapHeight;

            }
            return result;

        }
    }

    /**
     * Sets the 12-column default and computes the layout; columnCount has to be set before
     * initLayout reads it.
     */
    protected void initDefaults() {
        columnCount=12;
        initLayout();
    }
    // 繪圖事件
    @Override
    public void onDraw(Canvas canvas) {
        // The background is drawn first, even without data; then bars, lines and areas, and labels
        // last. Labels come after drawSeries because the value tags read the selection it stores,
        // and drawing them last puts them above the plot.
        drawBackground(canvas);

        // Data layers need a data source (items or hasData) and at least one item.
        if ((items != null||hasData) && itemCount > 0) {
            drawBars(canvas);
            drawSeries(canvas);
            drawAxisLabels(canvas);

        }
    }

    /**
     * Returns the named string, or "-" when the key is missing or its value is empty, "-" or "--",
     * so all these blank forms read the same.
     */
    protected  String getJsonString(JSONObject jsonObject, String name) {
        if (jsonObject.optString(name, "-").equals("-") || jsonObject.optString(name).equals("") || jsonObject.optString(name).equals("--")) {
            return "-";
        }
        return jsonObject.optString(name);
    }
    /**
     * Appends one extra group: its values [series][column], validity, colours, chart type and axis
     * type, then tick positions and tick values computed as in setLeftData. ID is used to read
     * back the entries just appended, so it must equal the number of groups present before the
     * call (0 for the first after clearSeries). Min and max depend on the chart type: type 0 uses
     * the largest column sum and 0, type 1 a range symmetric around 0, and types 2 to 7 the plain
     * extremes.
     */
    public void addSeries(int ID, int seriesCount, float[][] values, int[] seriesColor, int chartType, int divisionCount, int axisType, boolean[][] validArray) {
        try {
            // The count goes up before the lists grow. Any exception below is printed, and the
            // count and lists are rolled back.
            extraSeriesCount++;
            seriesCounts.add(seriesCount);
            validLists.add(validArray);
            valueLists.add(values);
            scaleTypes.add(axisType);
            colorLists.add(seriesColor);
            chartTypes.add(chartType);

            // 取最小值=2刻度
            divisionCount = Math.max(divisionCount, 2);

            // divisionCount is clamped before the array is made, so at least the top and bottom
            // ticks exist.
            pixelScales.add(new float[divisionCount]);

            // 比例尺
            float gap_Axis = (plotHeight - (DisplayUtil.dpToPx(context, 10) * divisionCount)) / (divisionCount - 1);

            // Ticks are 10dp apart plus an equal share of what remains after reserving 10dp per
            // tick, which puts the first tick at 10dp and the last exactly on plotHeight. Example
            // at density 3 with plotHeight 400 and five ticks: (400 − 150)/4 + 30 = 92.5, giving
            // 30, 122.5, 215, 307.5, 400.
            gap_Axis = DisplayUtil.dpToPx(context, 10) + gap_Axis;

            for (int i = 0; i < pixelScales.get(ID).length; i++) {
                if (i == 0) {
                    pixelScales.get(ID)[i] = DisplayUtil.dpToPx(context, 10);
                } else {
                    pixelScales.get(ID)[i] = pixelScales.get(ID)[i - 1] + gap_Axis;
                }
            }

            float max = 0, min = 0;

            // 取得實際圖形範圍之Min & Max
            if (chartTypes.get(ID) == 0) {// 一般的圖

                // For type 0, max is the tallest column total and min stays 0; negative values
                // lower a column's total.
                for (int j = 0; j < itemCount; j++) {

                    float sum = 0;

                    for (int k = 0; k < seriesCounts.get(ID); k++) {
                        sum = sum + valueLists.get(ID)[k][j];
                    }
                    if (sum > max) {
                        max = sum;
                    }
                }
            } else if (chartTypes.get(ID) == 1) {// Stack Type
                // For type 1, the positive and negative parts of each column are summed apart, and
                // the larger magnitude over all columns becomes ±max. Example: columns {5, −3, 4}
                // and {1, −6} give 9 and −6, so the range is −9 to 9.
                float min_stack_pos=0;
                float max_stack_neg=0;
                for (int j = 0; j < itemCount; j++) {
                    float min_temp=0;
                    float max_temp=0;
                    for (int k = 0; k < seriesCounts.get(ID); k++) {
                        if(valueLists.get(ID)[k][itemCount-1-j]>=0){
                            min_temp+=valueLists.get(ID)[k][itemCount-1-j];
                        }else {
                            max_temp+=valueLists.get(ID)[k][itemCount-1-j];
                        }
                    }
                    min_stack_pos=Math.max(min_stack_pos,min_temp);
                    max_stack_neg=Math.min(max_stack_neg,max_temp);
                }
                max=Math.max(Math.abs(min_stack_pos),Math.abs(max_stack_neg));
                min=-1*max;
            } else if (chartTypes.get(ID) == 2
                    || chartTypes.get(ID) ==4
                    || chartTypes.get(ID) == 3
                    || chartTypes.get(ID) ==5
                    || chartTypes.get(ID) ==6 // 面積圖
                    || chartTypes.get(ID) ==7) {// 一般的圖

                // Types 2 to 7 start from series 0, column 0 and take the plain extremes over
                // every series and column, whether valid or not.
                max = valueLists.get(ID)[0][0];
                min = valueLists.get(ID)[0][0];
                for (int i = 0; i < itemCount; i++) {
                    for (int j = 0; j < seriesCounts.get(ID); j++) {
                        if (valueLists.get(ID)[j][i] >  max) {
                             max = valueLists.get(ID)[j][i];
                        }
                        if (valueLists.get(ID)[j][i] <  min) {
                             min = valueLists.get(ID)[j][i];
                        }
                    }
                }
            }
            valueScales.add(computeScale(max, min, divisionCount, chartTypes.get(ID),axisType));
        } catch (Exception e) {
            e.printStackTrace();
            extraSeriesCount--;
            trimSeries(seriesCounts);
            trimSeries(validLists);
            trimSeries(valueLists);
            trimSeries(scaleTypes);
            trimSeries(colorLists);
            trimSeries(chartTypes);
            trimSeries(pixelScales);
            trimSeries(valueScales);
        }
    }

    /**
     * Drops trailing entries until the list is no longer than extraSeriesCount; a null list is
     * skipped. Example: with two groups before a failing call, lists that already got a third
     * entry lose it and the others are left alone.
     */
    private void trimSeries(ArrayList<?> list) {
        while (list != null && list.size() > extraSeriesCount) {
            list.remove(list.size() - 1);
        }
    }
    /**
     * Reads the item array from body.root.item, caps itemCount at columnCount and fills labels
     * from each item's "a" field minus its first three characters, in reverse order. It then sets
     * the series counts to 3 left and 1 right and allocates the validity arrays as
     * [series][itemCount]. A null body, or one without root.item, returns with nothing changed.
     * labels must already hold at least itemCount entries, and this must run before setLeftData
     * and setRightData, which loop over itemCount and the series counts.
     */
    public void setData(JSONObject body){
        try {
            if (body == null||!body.has("root")||!body.getJSONObject("root").has("item")) {
                return;
            } else {
                items=body.getJSONObject("root").getJSONArray("item");

                itemCount=items.length() <= columnCount ? items.length() : columnCount;

                for(int i=0;i<itemCount;i++){
                    // Reversed fill: with 3 items, item 0 goes to labels[2] and item 2 to
                    // labels[0]. A value shorter than three characters throws
                    // StringIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    labels[itemCount-i-1]=items.getJSONObject(i).getString("a").substring(3);
                }
            }

            leftSeriesCount = 3;
            rightSeriesCount=1;

            float[][] leftData = new float[leftSeriesCount][itemCount];
            leftValid = new boolean[leftSeriesCount][itemCount];
            float[][] rightData = new float[rightSeriesCount][itemCount];
            rightValid = new boolean[rightSeriesCount][itemCount];
            for(int i=0;i<itemCount;i++){
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a caller index counted from the right to a column: with 12 items, item 0 selects
     * column 11 and item 11 selects column 0. -1 clears the selection, and any other out-of-range
     * item also clears it; the view is not redrawn here.
     */
    public void setSelectBarItem(int item) {
        if (item == -1) {
            selectedIndex = item;
        } else {
            if (itemCount - item - 1 >= 0 && itemCount - item - 1 < itemCount) {
                selectedIndex = itemCount - item - 1;
            } else {
                selectedIndex = -1;
            }
        }
    }

    /**
     * Stores the highlighted line index, or -1 when it reaches lineCounts' length (if lineCounts
     * is set) or leftSeriesCount otherwise; negative indices are stored as given.
     */
    public void setSelectLineIndex(int index){
        if(lineCounts!=null){
            if(index>=lineCounts.length){
                selectedLine=-1;
            }else {
                selectedLine=index;
            }
        }else {
            if(index>=leftSeriesCount){
                selectedLine=-1;
            }else {
                selectedLine=index;
            }
        }
    }

    /**
     * Stores the left series and their display settings, then builds leftAxisPos (tick y
     * positions) and leftAxisValues (tick values from max to min) for toLeftPixel and the bar
     * scales. It reads itemCount and leftSeriesCount, so setData must have run, and datas needs at
     * least leftSeriesCount rows of itemCount values. hasLeftData is set first, so it stays true
     * even when a later step throws and is only printed.
     */
    public void setLeftData(float[][] datas,int[] colors,int chartType,int divisionCount,int axisType,String unit){
        try {
            hasLeftData = true;
            leftValues = datas;
            leftAxisType = axisType;
            leftColors = colors;
            leftChartType = chartType;

            int viewMax = 0;
            int viewMin = 0;

            //取得最小值=2刻度
            divisionCount = Math.max(divisionCount, 2);

            leftAxisPos = new float[divisionCount];

            // 比例尺
            float gap = (plotHeight - (DisplayUtil.dpToPx(context, 10) * divisionCount)) / (divisionCount - 1);

            // Same spacing as addSeries: first tick at 10dp, last tick exactly on plotHeight.
            gap = DisplayUtil.dpToPx(context, 10) + gap;

            for (int i = 0; i < leftAxisPos.length; i++) {
                if (i == 0) {
                    leftAxisPos[i] = DisplayUtil.dpToPx(context, 10);
                } else {
                    leftAxisPos[i] = leftAxisPos[i - 1] + gap;
                }
            }

            float max = viewMax, min = viewMin;

            // 取得實際圖形範圍之Min & Max
            if (leftChartType == 0) {// 一般的圖

                // Type 0 scale: max is the largest column sum, starting from 0, and min stays 0.
                for (int j = 0; j < itemCount; j++) {

                    float sum = 0;

                    for (int k = 0; k < leftSeriesCount; k++) {
                        sum = sum + leftValues[k][j];
                    }
                    if (sum > max) {
                        max = sum;
                    }
                }
            } else if (leftChartType == 1) {// Stack Type
                // Type 1 scale: positive and negative parts per column are summed apart, and the
                // larger magnitude becomes a range symmetric around 0.
                float min_stack_pos=0;
                float max_stack_neg=0;
                for (int j = 0; j < itemCount; j++) {
                    float min_temp=0;
                    float max_temp=0;
                    for (int k = 0; k < leftSeriesCount; k++) {
                        if(leftValues[k][itemCount-1-j]>=0){
                            min_temp+=leftValues[k][itemCount-1-j];
                        }else {
                            max_temp+=leftValues[k][itemCount-1-j];
                        }
                    }
                    min_stack_pos=Math.max(min_stack_pos,min_temp);
                    max_stack_neg=Math.min(max_stack_neg,max_temp);
                }
                max=Math.max(Math.abs(min_stack_pos),Math.abs(max_stack_neg));
                min=-1*max;
            } else if (leftChartType == 2
                    || leftChartType ==4
                    || leftChartType ==3
                    || leftChartType ==5
                    || leftChartType ==6 // 面積圖
                    || leftChartType ==7) {// 一般的圖

                // Line and area types take the plain extremes over every series and column,
                // starting from series 0, column 0.
                max = leftValues[0][0];
                min = leftValues[0][0];
                for (int i = 0; i < itemCount; i++) {
                    for (int j = 0; j < leftSeriesCount; j++) {
                        if (leftValues[j][i] >  max) {
                            max = leftValues[j][i];
                        }
                        if (leftValues[j][i] <  min) {
                            min = leftValues[j][i];
                        }
                    }
                }
            }
            // Tick values share divisionCount with the positions, so toLeftPixel can pair the two
            // arrays index by index.
            leftAxisValues = computeScale(max, min, divisionCount, leftChartType,leftAxisType);
            leftUnit=unit;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Right-axis counterpart of setLeftData, writing rightAxisPos, rightAxisValues and rightUnit.
     * setData sets rightSeriesCount to 1, so only the first row of datas is summed or scanned.
     */
    public void setRightData(float[][] datas,int[] colors,int chartType,int divisionCount,int axisType,String unit){
        try {
            hasRightData = true;
            rightValues = datas;
            rightAxisType = axisType;
            rightColors = colors;
            rightChartType = chartType;

            int viewMax = 0;
            int viewMin = 0;

            //取得最小值=2刻度
            divisionCount = Math.max(divisionCount, 2);

            rightAxisPos = new float[divisionCount];

            // 比例尺
            float gap = (plotHeight - (DisplayUtil.dpToPx(context, 10) * divisionCount)) / (divisionCount - 1);

            gap = DisplayUtil.dpToPx(context, 10) + gap;

            for (int i = 0; i < rightAxisPos.length; i++) {
                if (i == 0) {
                    rightAxisPos[i] = DisplayUtil.dpToPx(context, 10);
                } else {
                    rightAxisPos[i] = rightAxisPos[i - 1] + gap;
                }
            }

            float max = viewMax, min = viewMin;

            // 取得實際圖形範圍之Min & Max
            if (rightChartType == 0) {// 一般的圖

                for (int j = 0; j < itemCount; j++) {

                    float sum = 0;

                    for (int k = 0; k < rightSeriesCount; k++) {
                        sum = sum + rightValues[k][j];
                    }
                    if (sum > max) {
                        max = sum;
                    }
                }
            } else if (rightChartType == 1) {// Stack Type
                float min_stack_pos=0;
                float max_stack_neg=0;
                for (int j = 0; j < itemCount; j++) {
                    float min_temp=0;
                    float max_temp=0;
                    for (int k = 0; k < rightSeriesCount; k++) {
                        if(rightValues[k][itemCount-1-j]>=0){
                            min_temp+=rightValues[k][itemCount-1-j];
                        }else {
                            max_temp+=rightValues[k][itemCount-1-j];
                        }
                    }
                    min_stack_pos=Math.max(min_stack_pos,min_temp);
                    max_stack_neg=Math.min(max_stack_neg,max_temp);
                }
                max=Math.max(Math.abs(min_stack_pos),Math.abs(max_stack_neg));
                min=-1*max;
            } else if (rightChartType == 2
                    || rightChartType ==4
                    || rightChartType ==3
                    || rightChartType ==5
                    || rightChartType ==6
                    || rightChartType ==7) {// 一般的圖

                max = rightValues[0][0];
                min = rightValues[0][0];
                for (int i = 0; i < itemCount; i++) {
                    for (int j = 0; j < rightSeriesCount; j++) {
                        if (rightValues[j][i] >  max) {
                            max = rightValues[j][i];
                        }
                        if (rightValues[j][i] <  min) {
                            min = rightValues[j][i];
                        }
                    }
                }
            }
            rightAxisValues = computeScale(max, min, divisionCount, rightChartType,rightAxisType);
            rightUnit=unit;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns the right axis into coloured text labels, one per entry up to the shorter of labels
     * and colors, spread from 20dp down to 10dp above plotHeight; drawAxisLabels shows them when
     * the axis type is 8. The settings are stored even when labels or colors is null, and in that
     * case no positions are built.
     */
    public void setRightLabelData(String[] labels,int[] colors,int axisType,String unit){
        hasRightData=true;
        rightLabels=labels;
        rightColors=colors;
        rightAxisType=axisType;
        rightUnit=unit;

        if(labels!=null&&colors!=null) {
            rightAxisPos = new float[Math.min(labels.length, colors.length)];

            // 比例尺
            float gap = (plotHeight - (DisplayUtil.dpToPx(context, 10) * (rightAxisPos.length + 2))) / (rightAxisPos.length - 1);

            // This spacing reserves two extra 10dp steps: the first label sits at 20dp and the
            // last at plotHeight − 10dp. Example at density 3, plotHeight 400, four labels: (400 −
            // 180)/3 + 30 ≈ 103.3, giving 60, 163.3, 266.7, 370. With one label only the first
            // position is set.
            gap = DisplayUtil.dpToPx(context, 10) + gap;

            for (int i = 0; i < rightAxisPos.length; i++) {
                if (i == 0) {
                    rightAxisPos[i] = DisplayUtil.dpToPx(context, 10) * 2;
                } else {
                    rightAxisPos[i] = rightAxisPos[i - 1] + gap;
                }
            }
        }
    }

    /**
     * True for codes 1, 5 and 7. computeScale calls it in its branch for chart types 1 and 7,
     * where it returns true, which gives those scales the 5% margin.
     */
    private boolean isFilledType(int chartType){
        return (chartType == 1	|| chartType == 5|| chartType == 7	);
    }

    /**
     * False only for codes 4 and 5; computeScale passes the axis type here, so axis types 4 and 5
     * skip the range padding.
     */
    private boolean supportsPoints(int chartType){
        return (chartType != 5	&& chartType != 4);
    }
}
