/*
 * Draws an anti-aliased triangle of a configured size, color and fill style at the view's top-left
 * corner, pointing up, down, left or right.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;

public class TrendShapeView extends View {
	
	private int itemSize;
	private int shape;
	private int color;
	private boolean filled;

	public TrendShapeView(Context context) {
		super(context);
	}
	
	/**
	 * Only stores the values; they take effect on the next draw.
	 */
	public void configure(int itemSize, int shape, int color, boolean filled) {
		
		this.itemSize = itemSize;
		this.shape = shape;
		this.color = color;
		this.filled = filled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		
		Paint paint = new Paint();
		paint.setColor(color);
		
		paint.setAntiAlias(true);
		if (true == filled) {
			
			paint.setStyle(Style.FILL);
		}
		else {
			
			paint.setStyle(Style.STROKE);
		}

		// A shape outside 0 to 3 leaves the path empty, so nothing is drawn.
		Path path = new Path();
		
		// 0: 向上, 1: 向下, 2: 向左, 3: 向右 的三角形
		if (shape == 0) {
			
			// With itemSize 20 the apex is (10,0) and the base runs from (20,20) to (0,20);
			// integer division rounds halves down for odd sizes.
			path.moveTo(itemSize / 2, 0);
			path.lineTo(itemSize, itemSize);
			path.lineTo(0, itemSize);
		}
		else if (1 == shape) {
			
			path.moveTo(0, 0);
			path.lineTo(itemSize, 0);
			path.lineTo(itemSize / 2, itemSize);
		}
		else if (2 == shape) {
			
			path.moveTo(0, itemSize / 2);
			path.lineTo(itemSize, 0);
			path.lineTo(itemSize, itemSize);
		}
		else if (3 == shape) {
			
			path.moveTo(0, 0);
			path.lineTo(itemSize, itemSize / 2);
			path.lineTo(0, itemSize);
		}
		
		path.close();

		canvas.drawPath(path, paint);
	}
}
