/*
 * Defines a text label that draws itself onto a canvas at a set position and exposes its size,
 * paint, color, alignment, value and visibility.
 */
package com.drateto.widget;

import android.graphics.Canvas;
import android.text.TextPaint;

/**
 * 可繪製於畫布上的標籤
 *
 */
public interface DrawableLabel {
	
	void draw(Canvas canvas, float width, float height);

	float getTextWidth();
	float getTextHeight();

	void setPosition(int x, int y);

	int getAlign();
	
	TextPaint getTextPaint();
	
	int getColor();
	
	String getValue();

	boolean isVisible();
}
