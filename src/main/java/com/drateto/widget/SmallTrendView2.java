/*
 * Draws a two-half summary panel on a Canvas. The left half shows interval strength bars and
 * labels from SmallTrendData, and the right half shows a main-force reading from
 * NativeCMPointTrendData. Callers hand in data through the setters. onDraw then reads width and
 * height, paints the background and divider, derives barWidth and textSize2 from them, and picks
 * one branch per half. Every pass through onDraw rewrites trendSupported and afterSupported, so
 * the two getters describe the last frame drawn.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallTrendData;
import com.drateto.variable.object.nativeafter.NativeCMPointTrendData;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

public class SmallTrendView2 extends SmallTrendView {

    /**
     * Recomputed in every onDraw from the current width.
     */
    private int barWidth;//輪廓長度
    private float textSize2 = 7;
    /**
     * Replaced in initPaints before any drawing uses it.
     */
    private int gap2 = 2; //輪廓間隔
    /**
     * Written on every onDraw pass and read through getTrendIsSupport.
     */
    private boolean trendSupported = false; //智能指標資料是否有取得
    /**
     * Written on every onDraw pass and read through getAfterIsSupport.
     */
    private boolean afterSupported = false; //盤後主力資料是否有取得
    private Paint barPaint;
    private Paint bgPaint;
    private Paint labelPaint2;
    private Paint valuePaint, mainForcePaint;
    private int width, height;
    private final Rect textBounds2 = new Rect();
    /**
     * Shared by all instances; lists which positions of intervalValue and intervalName get a slot,
     * in drawing order. The first length/2 entries fill the top row and the rest fill the bottom
     * row. Six entries give 3 and 3; five would give 2 and 3, and because barWidth divides by
     * ceil(length/2), the longer row still fits.
     */
    public static int[] intervalIndexes2 = {2,3,4,5, 6, 7};
    private NativeCMPointTrendData cmPointData;
    private SmallTrendData smallTrendData;

    public SmallTrendView2(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Positions txt so the centre of its measured bounds lands on (x, y). getTextBounds reports
     * bounds relative to the baseline origin. For example, with top -10 and bottom 2, exactCenterY
     * is -4, so the baseline goes to y + 4.
     */
    @Override
    public void drawCenteredText(Canvas canvas, Paint labelPaint,
                                 String txt, float x, float y) {
        labelPaint.getTextBounds(txt, 0, txt.length(), textBounds2);
        float x2 = x - textBounds2.exactCenterX();
        float y2 = y - textBounds2.exactCenterY();
        canvas.drawText(txt, x2, y2, labelPaint);
    }

    /**
     * Draws the right half, centred on x1 = width * 3 / 4. A mainForce of "暫緩提供" is shown alone at
     * mid-height. Otherwise the date, the fixed label and the value go at 10%, 30% and 70% of the
     * height. afterSupported ends true only when that full layout draws without an exception.
     */
    private void drawMainForce(Canvas canvas, NativeCMPointTrendData CMPointData) {
        mainForcePaint.reset();
        // Uses barWidth and height from the current onDraw, so it must run after onDraw sets them.
        // It also overwrites the shared textSize2, which onDraw recomputes on its next pass.
        textSize2 = Math.min((float)barWidth * 0.5f, height * .2f);
        mainForcePaint.setTextSize(textSize2);
        mainForcePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mainForcePaint.setAntiAlias(true);
        mainForcePaint.setColor(Color.rgb(119, 126, 129));
        int x1 = width * 3 / 4;
        if (CMPointData == null) {
            afterSupported = false;
            return;
        }
        try {
                // A null mainForce throws here; the exception is caught below and leaves
                // afterSupported false.
                if (CMPointData.mainForce.equals("暫緩提供")){
                    drawCenteredText(canvas, mainForcePaint, CMPointData.mainForce, x1, height * .5f);
                    afterSupported = false;
                } else {
                    drawCenteredText(canvas, mainForcePaint, CMPointData.date, x1, height * .1f);
                    drawCenteredText(canvas, mainForcePaint, "主力籌碼", x1, height * .3f);
                    // colorIndex 1 gives red, -1 gives green, and any other value gives amber.
                    if (CMPointData.colorIndex == 1) {
                        mainForcePaint.setColor(Color.rgb(175, 0, 0));
                    } else if (CMPointData.colorIndex == -1) {
                        mainForcePaint.setColor(Color.rgb(0, 132, 0));
                    } else {
                        mainForcePaint.setColor(Color.rgb(168, 120, 0));
                    }

                    // Same base size as onDraw; the value is drawn at three times it, so a base of
                    // 15 becomes 45.
                    textSize2 = Math.min((float)barWidth * 0.4f, height * .15f);
                    mainForcePaint.setTextSize(textSize2 * 3);

                    drawCenteredText(canvas, mainForcePaint, CMPointData.mainForce, x1, height * .7f);

                    afterSupported = true;
                }
        }
        catch (Exception ex) {
            afterSupported = false;
        }
    }

    /**
     * Order matters here: width and height must be refreshed before drawBackground and the size
     * formulas, because they read those fields rather than parameters. The left half takes the
     * first case that matches: noData flag, the telecom-login DJI case, missing arrays, empty
     * arrays, then real bars. The right half is chosen independently afterwards.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        barPaint.reset();
        bgPaint.reset();

        width = (int) getWidth();
        height = (int) getHeight();

        drawBackground(canvas);

            // gapCount is one more than the slots per row. For example, 6 indexes give 3 slots and
            // 4 gaps, so a width of 400 with gap2 of 2 gives (200 - 8 - 1) / 3 = 63 by integer
            // division.
            int gapCount = (int) Math
                    .ceil(((double) intervalIndexes2.length / 2)) + 1;
            barWidth = (width / 2 - (gap2 * (gapCount)) - 1)
                    / (int) Math.ceil((double) intervalIndexes2.length / 2);

        // Text size follows the smaller of bar width and row height; barWidth 63 and height 100
        // give min(25.2, 15) = 15.
        textSize2 = Math.min((float)barWidth * 0.4f, height * .15f);
        // The noData flag wins over any arrays the data also carries.
        if (smallTrendData != null && smallTrendData.noData) {
            labelPaint2.setTextSize(textSize2);
            drawTrendSuspended(canvas);
        } else if ((CommonInfo.isLoginInTelecom && item.code.contains("DJI"))) {
            labelPaint2.setTextSize(textSize2);
            drawTrendSuspended(canvas);

        } else if (smallTrendData == null || smallTrendData.intervalValue == null || smallTrendData.intervalName == null) {
            textSize2 = Math.min((float)barWidth * 0.4f, height * .15f);
            // drawPlaceholder paints nothing, so the left half stays plain background.
            drawPlaceholder(canvas);
            trendSupported = false;
        } else if (smallTrendData.intervalValue.length == 0 || smallTrendData.intervalName.length == 0) {
            // Only the size is set here; colour and flags keep whatever labelPaint2 held from
            // earlier draws.
            labelPaint2.setTextSize(textSize2);
            // The left half shows the error text; the right half is still drawn below.
            drawCenteredText(canvas, labelPaint2, "資料異常(無資料)", width / 4, height / 2);
            trendSupported = false;
        }
        else {
            textSize2 = Math.min((float)barWidth * 0.4f, height * .15f);
            drawBars(canvas, smallTrendData);
            drawValueLabels(canvas, smallTrendData);
            if (smallTrendData == null || smallTrendData.intervalName == null || smallTrendData.intervalValue == null) {
                trendSupported = false;
            } else {
                // Bars and labels may already be drawn when this returns false. Every index must
                // fit intervalValue, so with indexes up to 7 a 7-element array fails.
                trendSupported = indexesInRange(smallTrendData);
            }
        }
        // With no data or no code, the right half is left as bare background.
        if (cmPointData == null || cmPointData.code == null) {
            afterSupported = false;
        } else if (cmPointData.error) {
            drawAfterSuspended(canvas);
        } else {
            drawMainForce(canvas, cmPointData);
        }

    }

    /**
     * Shows grey placeholder text centred in the right half and clears afterSupported.
     */
    private void drawAfterSuspended(Canvas canvas) {
        labelPaint2.reset();
        labelPaint2.setTextSize(textSize2);
        labelPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint2.setAntiAlias(true);
        labelPaint2.setColor(Color.rgb(119, 126, 129));
        drawCenteredText(canvas, labelPaint2, "暫緩提供", width * 3 / 4.0f, height / 2);
        afterSupported = false;
    }

    /**
     * Shows grey placeholder text at the centre of the left half (width / 4) and clears
     * trendSupported.
     */
    private void drawTrendSuspended(Canvas canvas) {
        labelPaint2.reset();
        labelPaint2.setTextSize(textSize2);
        labelPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint2.setAntiAlias(true);
        labelPaint2.setColor(Color.rgb(119, 126, 129));
        drawCenteredText(canvas, labelPaint2, "暫緩提供", width / 4.0f, height / 2);
        trendSupported = false;

    }

    /**
     * Each slot is a filled rectangle in its colour, overlaid by a background-coloured rectangle
     * inset 2 px that covers roughly the upper 40% (span / 2.5). This leaves a coloured frame and
     * a lower block. x1 advances along the top row and x2 along the bottom row, each by barWidth +
     * gap2.
     */
    private void drawBars(Canvas canvas, SmallTrendData smallTrenddata) {
        int x1 = gap2, x2 = gap2;
        int y1 = gap2, y2 = height - gap2;
        // y3 and y4 leave 2 * gap2 between the rows, around the vertical middle.
        int y3 = (y1 + y2) / 2 - (gap2);
        int y4 = (y1 + y2) / 2 + (gap2);
        barPaint.reset();
        barPaint.setColor(Color.rgb(44, 50, 53));
        bgPaint.reset();
        bgPaint.setColor(Color.rgb(17, 20, 22));
        int neutralColor = Color.rgb(44, 50, 53);
        int i = 0;
        // With no values, the same grid is drawn in the neutral colour.
        if (smallTrenddata == null || smallTrenddata.intervalValue == null) {
            for (i = 0; i < intervalIndexes2.length; ++i) {
                if (i < (intervalIndexes2.length / 2)) {
                    canvas.drawRect(x1, y1, barWidth + x1, y3, barPaint);
                    canvas.drawRect(x1 + 2, y1 + 2, x1 + barWidth - 2, y1 + (y3 - y1) / 2.5f - 2, bgPaint);
                    x1 += (barWidth + gap2);
                } else {
                    canvas.drawRect(x2, y4, x2 + barWidth, y2, barPaint);
                    canvas.drawRect(x2 + 2, y4 + 2, x2 + barWidth - 2, y4 + (y2 - y4) / 2.5f - 2, bgPaint);
                    x2 += (barWidth + gap2);
                }
            }
            barPaint.setColor(Color.rgb(17, 20, 22));
            return;
        }
        try {
            for (i = 0; i < intervalIndexes2.length; ++i) {
                // An index past the end of intervalValue throws, but slots drawn before it stay on
                // the canvas.
                int indexI = intervalIndexes2[i];

                // Values 0 and 1 give greens and 3 and 4 give reds, with 1 and 3 the darker
                // shades; 2 and any other value give the neutral colour.
                if (smallTrenddata.intervalValue[indexI] == 0) {
                    barPaint.setColor(Color.rgb(0, 89, 0));
                } else if (smallTrenddata.intervalValue[indexI] == 1) {
                    barPaint.setColor(Color.rgb(0, 59, 0));
                } else if (smallTrenddata.intervalValue[indexI] == 2) {
                    barPaint.setColor(neutralColor);
                } else if (smallTrenddata.intervalValue[indexI] == 3) {
                    barPaint.setColor(Color.rgb(87, 0, 0));
                } else if (smallTrenddata.intervalValue[indexI] == 4) {
                    barPaint.setColor(Color.rgb(175, 0, 0));
                } else {
                    barPaint.setColor(neutralColor);
                }

                if (i < (intervalIndexes2.length / 2)) {

                    canvas.drawRect(x1, y1, barWidth + x1, y3, barPaint);
                    canvas.drawRect(x1 + 2, y1 + 2, x1 + barWidth - 2, y1 + (y3 - y1) / 2.5f - 2, bgPaint);
                    x1 += (barWidth + gap2);
                } else {
                    canvas.drawRect(x2, y4, x2 + barWidth, y2, barPaint);
                    canvas.drawRect(x2 + 2, y4 + 2, x2 + barWidth - 2, y4 + (y2 - y4) / 2.5f - 2, bgPaint);
                    x2 += (barWidth + gap2);
                }
            }
        } catch (Exception e) {
            // Drawn at the centre of the whole view, over what is already there, using
            // labelPaint2's current settings.
            drawCenteredText(canvas, labelPaint2, "資料異常(Index錯誤)", width / 2, height / 2);
            return;
        }
    }

    /**
     * Both getters report the last onDraw and stay false until the first draw.
     */
    public boolean getTrendIsSupport() {
        return (trendSupported);
    }

    public boolean getAfterIsSupport() {
        return (afterSupported);
    }

    /**
     * Checks only intervalValue; intervalName may still be shorter.
     */
    private boolean indexesInRange(SmallTrendData data) {
        for (int index : intervalIndexes2) {
            if (index < 0 || index >= data.intervalValue.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each row spans half the height, split into quarters. Top-row names sit at height/8 and their
     * words at 3/8; bottom-row names sit at 5/8 and their words at 7/8. A height of 100 gives 12,
     * 37, 62 and 87 by integer division. Values 0 to 4 each map to a word; anything else maps to
     * "-".
     */
    private void drawValueLabels(Canvas canvas, SmallTrendData smallTrenddata) {
        int x1 = gap2, x2 = gap2;
        int y1 = 0;
        int y2 = height / 4;
        int y3 = height / 2;
        int y4 = height / 2;
        int y5 = height * 3 / 4;
        int y6 = height;
        labelPaint2.reset();
        labelPaint2.setTextSize(textSize2);
        labelPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint2.setAntiAlias(true);
        labelPaint2.setColor(Color.rgb(163, 174, 178));
        valuePaint.reset();
        valuePaint.setTextSize(textSize2);
        valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.WHITE);
        int neutralColor = Color.rgb(44, 50, 53);
        String title = "-";
        if (smallTrenddata == null || smallTrenddata.intervalName == null || smallTrenddata.intervalValue == null) {
            barPaint.setColor(neutralColor);
            for (int i = 0; i < intervalIndexes2.length; ++i) {
                if (i < (intervalIndexes2.length / 2)) {
                    drawCenteredText(canvas, labelPaint2, title, x1 + (barWidth / 2), (y1 + y2) / 2);
                    drawCenteredText(canvas, valuePaint, "-", x1 + (barWidth / 2), (y2 + y3) / 2);
                    x1 += (barWidth + gap2);

                } else {
                    drawCenteredText(canvas, labelPaint2, title, x2 + (barWidth / 2), (y4 + y5) / 2);
                    drawCenteredText(canvas, valuePaint, "-", x2 + (barWidth / 2), (y5 + y6) / 2);
                    x2 += (barWidth + gap2);

                }
            }
            return;
        }
        try {
            for (int i = 0; i < intervalIndexes2.length; ++i) {

                int indexI = intervalIndexes2[i];
                // A null name skips the slot but still advances x1 or x2, so later labels stay
                // above their bars.
                if (smallTrenddata.intervalName[indexI] == null) {
                    if (i < (intervalIndexes2.length / 2)) {
                        x1 += (barWidth + gap2);
                    } else {
                        x2 += (barWidth + gap2);
                    }
                    continue;
                }
                if (smallTrenddata.intervalValue[indexI] == 0) {
                    title = "弱";
                } else if (smallTrenddata.intervalValue[indexI] == 1) {
                    barPaint.setColor(Color.rgb(0, 59, 0));
                    title = "微弱";
                } else if (smallTrenddata.intervalValue[indexI] == 2) {
                    barPaint.setColor(neutralColor);
                    title = "中性";
                } else if (smallTrenddata.intervalValue[indexI] == 3) {
                    barPaint.setColor(Color.rgb(87, 0, 0));
                    title = "微強";
                } else if (smallTrenddata.intervalValue[indexI] == 4) {
                    barPaint.setColor(Color.rgb(175, 0, 0));
                    title = "強";
                } else {
                    barPaint.setColor(neutralColor);
                    title = "-";
                }

                if (i < (intervalIndexes2.length / 2)) {
                    final String s = smallTrenddata.intervalName[indexI];
                    drawCenteredText(canvas, labelPaint2, s, x1 + (barWidth / 2), (y1 + y2) / 2);
                    drawCenteredText(canvas, valuePaint, title, x1 + (barWidth / 2), (y2 + y3) / 2);

                    x1 += (barWidth + gap2);
                } else {
                    final String string = smallTrenddata.intervalName[indexI];
                    drawCenteredText(canvas, labelPaint2, string, x2 + (barWidth / 2), (y4 + y5) / 2);
                    drawCenteredText(canvas, valuePaint, title, x2 + (barWidth / 2), (y5 + y6) / 2);

                    x2 += (barWidth + gap2);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void drawPlaceholder(Canvas canvas) {
        // Nothing is drawn while the trend data is missing.
    }

    /**
     * Fills the whole view, then draws a divider gap2 wide centred at width / 2. With an odd gap2
     * such as 3, integer halving makes the divider 2 px wide.
     */
    private void drawBackground(Canvas canvas) {
        bgPaint.reset();
        bgPaint.setColor(Color.rgb(17, 20, 22));
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width, height, bgPaint);


            bgPaint.setColor(Color.rgb(91, 97, 100));
            canvas.drawRect(width / 2 - gap2 / 2, 0, width / 2 + gap2 / 2, height, bgPaint);
    }

    private void initPaints() {
        barPaint = new Paint();
        bgPaint = new Paint();
        labelPaint2 = new Paint();
        valuePaint = new Paint();
        mainForcePaint = new Paint();
        SkinColorUtility.getSkinColor(ThemeColors.riseGradientColors);
        // textSize2 is still 7 here; onDraw replaces the sizes on every pass.
        labelPaint2.setTextSize(textSize2);
        valuePaint.setTextSize(textSize2);
        // gap2 becomes the result of DisplayUtil.dpToPx for 2, replacing the initial 2 before
        // onDraw reads it.
        gap2 = DisplayUtil.dpToPx(getContext(), 2);
    }

    /**
     * The setters only store references and do not request a redraw themselves.
     */
    @Override
    public void setItem(STKItem stkitem) {
        this.item = stkitem;
    }

    @Override
    public void setSmallTrendData(SmallTrendData smallTrenddata) {
        this.smallTrendData = smallTrenddata;
    }

    public void setCMPointTrendData(NativeCMPointTrendData CMPointData) {
        this.cmPointData = CMPointData;
    }
}
