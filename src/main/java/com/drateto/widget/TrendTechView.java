/*
 * Draws a tile for a TrendTechItem: a background, a framed area whose outline color depends on
 * lsformulaFlag, a title above the frame, a value with an optional status icon, and a colored
 * result at the bottom. Text sizes are recomputed from the view size on each draw, and the helpers
 * shrink text until it fits a share of the width. setTrendTechItem swaps the item and schedules a
 * redraw; with no item only the background is drawn. Touches are not consumed.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.variable.object.smarttrend.TrendTechItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.function.DrawableIds;

public class TrendTechView extends View {

	// 建立畫布與畫筆變數 ---------------------------------

	// 畫布大小
	private int viewWidth, viewHeight;

	// 畫布顏色
	private Paint bgPaint;

	private Paint titlePaint;// 上方區塊 文字顏色
	private Paint valuePaint;// 中間區塊 文字顏色

	private Paint resultPaint;

	// 依 lsformulaFlag 取用的顏色：底部結果文字顏色與外框顏色
	private final int[] upColors = { 0xFFFF0000, 0xFFA3AEB2, 0xFF00C800 };
	/**
	 * Outline colors, indexed by the same lsformulaFlag as upColors; a flag outside 0 to 2 falls
	 * back to index 1.
	 */
	private final int[] downColors = { 0xFF892B00, 0xFF777E81, 0xFF005900 };

	// 文字大小初值
	private float titleTextSize = 6;
	private float valueTextSize = 7;
	private float resultTextSize = 8;

	// 框線粗細
	private float strokeWidth = 1;

	// 邊距
	private int padding = 3;

	// 自訂狀態
	private boolean customMode = false;

	private TrendTechItem trendItem;

	public TrendTechView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		// 初始化

		bgPaint = new Paint();
		titlePaint = new Paint();
		valuePaint = new Paint();
		resultPaint = new Paint();

		titlePaint.setColor(0xFFA3AEB2);
		valuePaint.setColor(0xFFE1E1E1);

		// 調整邊距及框線寬度
		padding = DisplayUtil.dpToPx(getContext(), 3);
		strokeWidth = DisplayUtil.dpToPx(getContext(), 1);
	}

	/**
	 * Shared by both text helpers, so each call overwrites the previous measurement.
	 */
	private final Rect textBounds = new Rect();

	/**
	 * Lowers the paint's text size 1 px at a time until the text is at most 90% of viewWidth, then
	 * centers it on (x, y). The smaller size stays on the paint until it is set again; onDraw sets
	 * it again on each pass.
	 */
	public void drawFittedText(Canvas canvas, Paint paint, String text, float x,
			float y) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		while (textBounds.width() > viewWidth * 0.9) {
			paint.setTextSize(paint.getTextSize() - 1);
			paint.getTextBounds(text, 0, text.length(), textBounds);
		}

		// Rect形同表格，使用exact找出標準上下左右再運算就能置中
		canvas.drawText(text, x - textBounds.exactCenterX(), y
				- textBounds.exactCenterY(), paint);
	}

	/**
	 * Works like drawFittedText but with a 65% width limit. Null, empty or "-" text draws a lone
	 * dash with no icon. Icon types 0 to 4 choose a drawable; any other type draws text only.
	 */
	public void drawValueWithIcon(Canvas canvas, Paint paint, String text,
			float x, float y, int iconType) {
		if (text == null)
			text = "-";
		paint.getTextBounds(text, 0, text.length(), textBounds);
		while (textBounds.width() > viewWidth * 0.65) {
			paint.setTextSize(paint.getTextSize() - 1);
			paint.getTextBounds(text, 0, text.length(), textBounds);
		}
		if (text == null || text.length() <= 0 || text.equals("-")) {
			canvas.drawText("-", x - textBounds.exactCenterX(), y
					- textBounds.exactCenterY(), paint);
			return;
		}
		canvas.drawText(text, x - textBounds.exactCenterX(), y
				- textBounds.exactCenterY(), paint);
		Drawable icon = null;
		if (iconType == 0)
			icon = getResources().getDrawable(DrawableIds.bk_icon_trend_red);
		else if (iconType == 1)
			icon = getResources().getDrawable(DrawableIds.bk_icon_trend_yellow);
		else if (iconType == 2)
			icon = getResources().getDrawable(DrawableIds.bk_icon_trend_green);
		else if (iconType == 3)
			icon = getResources()
					.getDrawable(DrawableIds.bk_icon_trend_support);
		else if (iconType == 4)
			icon = getResources().getDrawable(DrawableIds.bk_icon_trend_pressure);
		// The icon starts about 2 dp past the text's right edge, is iconSize wide and 2*iconSize
		// tall, and is centered on y. A 150 px view gives iconSize 10, so the icon is 10×20 px.
		int iconSize = viewWidth / 15;
		if (icon != null) {
			int left = (int) (textBounds.exactCenterX() + x + DisplayUtil.dpToPx(
					getContext(), 2));
			int top = (int) (y - iconSize);
			int right = (int) (x + textBounds.exactCenterX() + iconSize + DisplayUtil
					.dpToPx(getContext(), 2));
			int bottom = (int) (y + iconSize);
			icon.setBounds(left, top, right, bottom);
			icon.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 重設畫筆, 清掉style、color等狀態
		bgPaint.reset();

		// Read on every draw so that the size rules and the width limits in the helpers follow the
		// current layout size.
		viewWidth = getWidth();
		viewHeight = getHeight();

		drawBackground(canvas);

		// 依畫布大小決定字級
		titleTextSize = Math.min((viewWidth - padding * 2) * 0.14f,
				viewHeight / 4f);
		// For a 100×40 view with 3 px padding: title = min(94*0.14, 10) = 10, value = min(15.98,
		// 13.33) = 13.33, result = min(13.16, 13.33) = 13.16.
		valueTextSize = Math.min((viewWidth - padding * 2) * 0.17f,
				viewHeight / 3f);
		resultTextSize = Math.min((viewWidth - padding * 2) * 0.14f,
				viewHeight / 3f);

		// 設定字體大小
		titlePaint.setTextSize(titleTextSize);
		valuePaint.setTextSize(valueTextSize);
		resultPaint.setTextSize(resultTextSize);

		if (this.customMode) {

			drawCustomState(canvas);

		} else if (this.trendItem == null) {

			drawEmptyState(canvas);

		} else {

			// The frame starts at 30% of the inner height, and the value band ends at 65%. Height
			// 100 with padding 3 gives rectTop 31, rectBottom 64 and frameBottom 97, so the title
			// is centered at 17, the value at 47.5 and the result at 80.5.
			int rectTop = (int) (padding + ((viewHeight - padding * 2) * 0.3f));
			int rectBottom = (int) (padding + ((viewHeight - padding * 2) * 0.65f));
			int frameBottom = viewHeight - padding;

			// 建立外框
			bgPaint.reset();
			// 調整顏色與樣式
			bgPaint.setColor(0xFF090A0B);
			bgPaint.setStyle(Style.FILL);
			// 填滿外框區域
			// (起始X, 起始Y, 終點X, 終點Y, 畫筆)
			canvas.drawRect(padding, rectTop, viewWidth - padding,
					frameBottom, bgPaint);

			// 外框顏色依 lsformulaFlag 變換
			try {
				// A flag outside the array, including a negative one, is caught and the middle
				// color is used.
				bgPaint.setColor(downColors[trendItem.lsformulaFlag]);
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
				bgPaint.setColor(downColors[1]);
			}
			bgPaint.setStyle(Style.STROKE);
			bgPaint.setStrokeWidth(strokeWidth);

			// 建立外框線
			canvas.drawRect(padding, rectTop, viewWidth - padding, frameBottom,
					bgPaint);

			// 上方文字顯示區
			titlePaint.setTextSize(titleTextSize);
			if (trendItem.typeNameStr != null && trendItem.typeNameStr.length() > 0)
				drawFittedText(canvas, titlePaint, trendItem.typeNameStr,
						viewWidth / 2f, (padding + rectTop) / 2f);

			// 中間數字顯示區
			if (this.trendItem.typeNameStr != null) {
				valuePaint.setTextSize(valueTextSize);
				valuePaint.setColor(0xFFE1E1E1);
				drawValueWithIcon(canvas, valuePaint, trendItem.value,
						viewWidth / 2f, (rectTop + rectBottom) / 2f,
						trendItem.flagStatus);
			} else {
				valuePaint.setTextSize(valueTextSize);
				valuePaint.setColor(0xFFFFB600);
				drawValueWithIcon(canvas, valuePaint, "-", viewWidth / 2f,
						(rectTop + rectBottom) / 2f, -1);
			}

			// 底部結果顯示區
			if (trendItem.result != null && trendItem.result.length() > 0) {
				resultPaint.setTextSize(resultTextSize);
				try {
					resultPaint.setColor(upColors[trendItem.lsformulaFlag]);
				} catch (ArrayIndexOutOfBoundsException ex) {
					resultPaint.setColor(upColors[1]);
				}
				drawFittedText(canvas, resultPaint, trendItem.result,
						viewWidth / 2f, (rectBottom + frameBottom) / 2f);
			}
		}
	}

	/**
	 * Invalidating schedules onDraw with the new item; passing null leaves only the background.
	 */
	public void setTrendTechItem(TrendTechItem item) {
		trendItem = item;
		try {
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void drawBackground(Canvas canvas) {
		
		bgPaint.reset();
		bgPaint.setColor(0xFF1A2125);
		bgPaint.setStyle(Style.FILL);
		
		canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
	}
	
	private void drawEmptyState(Canvas canvas) {
	}
	
	private void drawCustomState(Canvas canvas) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches to the parent views.
		return false;
	}
}
