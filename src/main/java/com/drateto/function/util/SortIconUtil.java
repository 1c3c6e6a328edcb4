/*
 * Builds a square View that draws a column's sort mark as two stacked triangles, the upper lit for
 * ascending and the lower for descending. The state and size given to createSortIcon are fixed for
 * the view's life, so a new view is needed when the sort changes.
 */
package com.drateto.function.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The sort mark a column title carries: 1 ascending (a lit upward triangle), 2 descending (a lit
 * downward triangle), 0 not sorted (both triangles dimmed). size is the mark's side in pixels.
 */
public class SortIconUtil {

    private static final int LIT = Color.WHITE;
    private static final int DIM = Color.GRAY;

    public static View createSortIcon(Context context, final int state, final int size) {
        View icon = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Path path = new Path();

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Ignores the parent's measure specs, so the mark always takes exactly size by
                // size pixels.
                setMeasuredDimension(size, size);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                float w = getWidth();
                float h = getHeight();
                // The gap is a tenth of the height on each side of the middle; with h = 20, the
                // upper triangle's base sits at y = 8 and the lower triangle's top at y = 12.
                float gap = h / 10f;
                // upper triangle (ascending)
                path.reset();
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h / 2f - gap);
                path.lineTo(0, h / 2f - gap);
                path.close();
                // Any state other than 1 or 2 leaves both triangles dimmed.
                paint.setColor(state == 1 ? LIT : DIM);
                canvas.drawPath(path, paint);
                // lower triangle (descending)
                path.reset();
                path.moveTo(0, h / 2f + gap);
                path.lineTo(w, h / 2f + gap);
                path.lineTo(w / 2f, h);
                path.close();
                paint.setColor(state == 2 ? LIT : DIM);
                canvas.drawPath(path, paint);
            }
        };
        icon.setContentDescription(state == 1 ? "ascending" : state == 2 ? "descending" : "unsorted");
        return icon;
    }
}
