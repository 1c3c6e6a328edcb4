/*
 * Lays out tab views in a row and draws a coloured indicator under the selected tab, a bottom
 * border and vertical dividers between tabs. A pager reports a position and an offset through
 * onViewPagerPageChanged. onDraw then slides the indicator toward the next tab by that offset and
 * blends its colour. Colours come from a custom colorizer if one is set, else from the default
 * one, whose arrays repeat by position. Setting colours on the default drops any custom colorizer.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import skin.theme.color.data.constants.DefaultThemeColors;

/**
 * 此类可以啟用指示器，可以使用特定的顏色來指示不同的選項卡。
 */
class SlidingTabStrip extends LinearLayout {

    /**
     * A 1 dp line across the full width in a fixed colour.
     */
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final float dividerHeightRatio;
    private final Paint dividerPaint;

    /**
     * Index of the tab the indicator starts from; it must be below the child count, since onDraw
     * reads that child without a check.
     */
    private int selectedPosition;
    /**
     * Fraction of the way toward the next tab, from 0 up to 1.
     */
    private float selectionOffset;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw unless this is cleared, so without it no indicator or divider
        // would be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        withAlpha(outValue.data, (byte) 0x26);

        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(DefaultThemeColors.TAB_INDICATOR_COLOR);
        // Until colours are set, every divider has colour 0, which is fully transparent.
        defaultTabColorizer.setDividerColors(0);

        // Example at density 2: a 2 px border, an 8 px indicator and a 4 px divider stroke.
        bottomBorderThickness = (int) (1 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(0xFF33B5E5);

        selectedIndicatorThickness = (int) (4 * density);
        selectedIndicatorPaint = new Paint();

        // Dividers span half the strip's height, centred.
        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (2 * density));
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Needs at least one colour, since lookups take the position modulo the array length.
     */
    void setDividerColors(int... colors) {
        customTabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * Draw order matters: the indicator first, then the border over the strip's bottom, then the
     * dividers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Keeps the divider ratio between 0 and 1.
        final float r = Math.min(Math.max(0f, dividerHeightRatio), 1f);
        final int dividerHeight = (int) ((float)height * r);
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
                ? customTabColorizer
                : defaultTabColorizer;

        // 畫出指示器
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The indicator moves toward the next tab only while the offset is above 0 and a next
            // tab exists. Example: offset 0.25, current edges 0 and 100, next edges 100 and 220
            // give left 25 and right 130.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next tab's colour is weighted by the offset, so the colour shifts fully
                    // to it as the offset reaches 1.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);

            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // 在底部劃一條線
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
                bottomBorderPaint);

        // 在每個選項卡中間畫一條垂直線
        int separatorTop = (height - dividerHeight) / 2;
        // One divider at each child's right edge except the last. Example: height 48 and ratio 0.5
        // give a 24 px line from y = 12.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeight, dividerPaint);
        }

    }

    /**
     *  混合兩種顏色
     * @param color1    第一個
     * @param color2    第二個
     * @param ratio     比例
     * @return  混合色
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is ignored; Color.rgb makes the result fully opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * 不透明度
     * @param color     原色
     * @param alpha     透明度(0~255)
     * @return  結果
     */
    private static int withAlpha(int color, byte alpha){
        // Keeps the RGB of color and replaces its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer{
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position){
            // Colours repeat by position; with two colours, tab 3 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position){
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors){
            indicatorColors = colors;
        }

        void setDividerColors(int... colors){
            dividerColors = colors;
        }

    }
}
