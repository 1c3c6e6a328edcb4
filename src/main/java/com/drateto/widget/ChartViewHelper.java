/*
 * Static drawing helpers for chart views: one strokes a dashed straight line onto a Canvas, the
 * other builds a vertical LinearLayout holding two TrendShapeView squares sized from a given
 * height. A type code can hide either square.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;
import android.widget.LinearLayout;

public class ChartViewHelper {

	/**
	 * Creates a fresh Paint and Path on each call. The dash array gives 5 px on and 5 px off, and
	 * phase 1 shifts where the pattern starts.
	 */
	public static void drawDashedLine(Canvas canvas, int color,
			int startX, int startY, int endX, int endY) {
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		Path mPath = new Path();
		mPath.moveTo(startX, startY);
		mPath.lineTo(endX, endY);
		PathEffect dashPathEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		mPaint.setPathEffect(dashPathEffect);
		canvas.drawPath(mPath, mPaint);
	}

	public static View createIndicatorLayout(Context context,int helperLineType, int relatedViewHeight) {
		LinearLayout layout = new LinearLayout(context);

		layout.setOrientation(LinearLayout.VERTICAL);
		// Sizes scale with the related height by integer division. For example, a height of 150
		// gives margins of 6 and squares of 25.
		int unit = relatedViewHeight / 25;
		int shapeHeight = relatedViewHeight / 6;

		TrendShapeView trendShapeView1 = new TrendShapeView(context);
		trendShapeView1.configure(shapeHeight, 0, Color.YELLOW, true);
		
		// Type 2 hides the first shape and type 1 hides the second; any other value shows both.
		// INVISIBLE keeps the hidden shape's space, so the layout height stays the same.
		if(helperLineType == 2){
			trendShapeView1.setVisibility(View.INVISIBLE);
		}
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(shapeHeight, shapeHeight);
		params1.setMargins(0, unit, 0, unit);
		layout.addView(trendShapeView1, params1);

		TrendShapeView trendShapeView2 = new TrendShapeView(context);
		trendShapeView2.configure(shapeHeight, 1, Color.YELLOW, true);
		
		if(helperLineType == 1){
			trendShapeView2.setVisibility(View.INVISIBLE);
		}
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(shapeHeight, shapeHeight);
		params2.setMargins(0, unit, 0, unit);
		layout.addView(trendShapeView2, params2);

		return layout;
	}
}
