package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.CellRenderer;

import java.math.BigDecimal;

public class DiagramNC extends View {

	public static boolean DEBUG = false;
	/**
	 * This enumeration class define volume diagram display type 
	 *
	 */
	public static enum VolumeType {
		VOLUME_IN, VOLUME_OUT
	}

	/**
	 * This inner class define child window bound 
	 *
	 */
	class Bounds {
		public float left, top, right, bottom;
		public float bottomRightX, centerY, startX, bottom2;
	}

	/**
	 * 2 px on, 2 px off, used for the gap between separated ranges.
	 */
	private final DashPathEffect dashEffect = new DashPathEffect(
			new float[] { 2, 2 }, 0);
	/**
	 * Common value
	 */
	protected int labelGap2;
	private Rect textBounds;

	/**
	 * textPaint, linePaint: diagram paint
	 */
	private Paint textPaint;
	private Paint linePaint;

	private int gridColor, volumeColor, avgLineColor, backgroundColor,
			crosshairColor;
	private float fillHeight, baseOffset, lineWidth, clampValue,
	clampBottom;
	private int gap, fallbackLeft, fallbackTop, labelOffsetY, viewHeight, lineWidth2, volumeStrokeWidth;
	private float textSize = 12f, padding = 5f;
	private boolean showVolume, drawGrid, showCrosshair;
	private NCData data, auxData;
	private STKItem stockItem;
	private Bounds bounds, volumeBounds, downBounds;
	private VolumeType volumeType;

	private BigDecimal downPrice, volumeUnit;

	private BigDecimal maxDiff;

	/**
	 * Horizontal pixels per minute of session time, set on every drawTimeLine call. During
	 * multi-range setup it briefly holds the gap total.
	 */
	private float pixelsPerMinute;

	private void drawTimeLine(Canvas canvas) {
		if (DEBUG)
			Log.i("DiagramNC", "--------------------StartDrawTimeLine--------------------");

		linePaint.reset();
		// Colour 0 is fully transparent, so the text is invisible while the loops still run and
		// pixelsPerMinute is still set.
		if (!getIsShowTime()) {
			linePaint.setColor(0);
			textPaint.setColor(0);
		} else {
			linePaint.setColor(gridColor);
			if (lineWidth2>=0) {
				linePaint.setStrokeWidth(lineWidth2);
			}

			textPaint.setColor(crosshairColor);
		}
		textPaint.setTextSize(textSize);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);

		float drawX = bounds.left;
		// Each range string starts with the HHMM of its start, and range 0 must exist. Later code
		// reads the end HHMM from characters 4 to 8.
		int drawHour = Integer.parseInt(data.range.get(0).substring(0, 2));
		int drawMinute = Integer.parseInt(data.range.get(0).substring(2, 4));

		if(data.isAllDay && data.rangeCount == 1) {
			linePaint.reset();
			linePaint.setColor(gridColor);
			if (lineWidth2>=0) {
				linePaint.setStrokeWidth(lineWidth2);
			}

			// Example: 600 px wide with totalMinute 1440 gives about 0.42 px per minute, 25 px per
			// hour. A totalMinute of 0 gives an infinite float, not an exception.
			pixelsPerMinute = (float) (bounds.right - bounds.left) / (float) data.totalMinute;

			// lastX starts fallbackTop left of the plot so the first label passes the spacing
			// test. After that, a label is drawn only if it starts at least fallbackTop past the
			// end of the previous one.
			float lastX = bounds.left - fallbackTop;
			// A start off the full hour moves to the next hour. Example: 09:30 at 0.5 px per
			// minute shifts drawX 15 px right and labels it 10.
			if(drawMinute != 0){
				drawX += (60 - drawMinute)*pixelsPerMinute;
				drawHour++;
			}
			while(drawX <= bounds.bottomRightX){
				if ((drawX != bounds.startX)) {
					if (volumeType == VolumeType.VOLUME_OUT)
						canvas.drawLine(drawX, volumeBounds.top, drawX,
								volumeBounds.bottom2, linePaint);
					canvas.drawLine(drawX, clampValue, drawX,
							clampBottom, linePaint);
				}
				if (DEBUG)
					Log.d("DiagramNC", "DrawHour:" + drawHour + " = DrawX:"
							+ drawX);
				String timeText = String.format("%02d", drawHour);
				textPaint.getTextBounds(timeText, 0, timeText.length(),
						textBounds);
				int timeWidth = textBounds.width();
				int timeHeight = textBounds.height();
				if (drawX - fallbackTop >= lastX) {
					canvas.drawText(timeText, drawX - (timeWidth / 2),
							(viewHeight - labelOffsetY), textPaint);
					lastX = drawX + timeWidth;
				}
				if(drawX == bounds.bottomRightX)
					break;
				// 23 wraps to 0 for sessions that cross midnight.
				drawHour = ++drawHour == 24 ? 0: drawHour;
				drawX += pixelsPerMinute*60;
				// Repeated float additions can overshoot the right edge by less than one minute's
				// width. Snapping keeps the last hour line on the edge instead of dropping it.
				if(drawX>bounds.bottomRightX&&
						Math.abs(drawX - bounds.bottomRightX)<pixelsPerMinute)
					drawX = bounds.bottomRightX;
			}
		} else {
			pixelsPerMinute = 0;
			float lastX = bounds.left;
			/* is one section? */
			if (data.rangeCount <= 1) { // 1 range


				if (DEBUG)
					Log.d("DiagramNC", "ThisRange:" + data.range.get(0));

				pixelsPerMinute = (float) (bounds.bottomRightX - bounds.left)
						/ (float) data.totalMinute;

				if(drawMinute != 0){
					drawX += (60 - drawMinute)*pixelsPerMinute;
					drawHour++;
					drawHour = drawHour == 24 ? 0 : drawHour;
				}

				while(drawX <= bounds.bottomRightX){
					if ((drawX != bounds.startX)) {
						if (volumeType == VolumeType.VOLUME_OUT)
							canvas.drawLine(drawX, volumeBounds.top, drawX,
									volumeBounds.bottom2, linePaint);
						canvas.drawLine(drawX, clampValue, drawX,
								clampBottom, linePaint);
					}
					String timeText = String.format("%02d", drawHour);
					textPaint.getTextBounds(timeText, 0, timeText.length(),
							textBounds);
					int timeWidth = textBounds.width();
					int timeHeight = textBounds.height();
					if (drawX>= lastX) {
						canvas.drawText(timeText,
								drawX - (timeWidth / 2), (viewHeight - labelOffsetY),
								textPaint);
						// Single-range labels need one and a half label widths of room after the
						// previous label.
						lastX = drawX + timeWidth + (timeWidth / 2);
					}

					if(drawX == bounds.bottomRightX)
						break;
					++drawHour;
					drawHour = drawHour == 24 ? 0 : drawHour;
					drawX += pixelsPerMinute*60;
					if(drawX>bounds.bottomRightX&&
							Math.abs(drawX - bounds.bottomRightX)<pixelsPerMinute)
						drawX = bounds.bottomRightX;
				}
			} else { // > 1 range
				// While gaps are summed, pixelsPerMinute holds the total gap size, not a scale. It
				// is in minutes when rangeDistance is -1, in pixels when it is positive, and with
				// 0 gaps take no width. A gap counts only when a range does not start where the
				// previous one ended.
				for (int i = 1; i < data.range.size(); i++) {
					String lastRange = data.range.get(i - 1);
					String thisRange = data.range.get(i);
					if (!thisRange.substring(0, 4).equals(
							lastRange.substring(4, 8))) {
						if (data.rangeDistance == -1) {
							pixelsPerMinute += (Integer.parseInt(thisRange
									.substring(0, 4)) * 60 - Integer
									.parseInt(lastRange.substring(0, 4)) * 60)
									+ (Integer.parseInt(thisRange.substring(4,
											8)) * 1 - Integer
											.parseInt(lastRange.substring(4, 8)) * 1);
						} else if (data.rangeDistance > 0) {
							pixelsPerMinute += data.rangeDistance;
						}
					}
				}

				// Turns the gap total into the scale. Example: 500 px between startX and
				// bottomRightX, totalMinute 270, and one gap with rangeDistance 10 give (500 - 10)
				// / 270, about 1.81 px per minute.
				if (data.rangeDistance == -1) {
					pixelsPerMinute = (float) (bounds.bottomRightX - bounds.startX)
							/ (float) (pixelsPerMinute + data.totalMinute);
				} else if (data.rangeDistance > 0) {
					pixelsPerMinute = (float) (bounds.bottomRightX
							- bounds.startX - pixelsPerMinute)
							/ (float) (data.totalMinute);
				} else {
					pixelsPerMinute = (float) (bounds.bottomRightX - bounds.startX)
							/ (float) (data.totalMinute);
				}

				// end time of the first range, used in the label of the second one
				String dateStr = "";
				for (int i = 0; i < data.range.size(); i++) {
					linePaint.reset();
					linePaint.setColor(gridColor);
					if (lineWidth2>=0) {
						linePaint.setStrokeWidth(lineWidth2);
					}

					String time = data.range.get(i);
					int drawHour1 = Integer.parseInt(time.substring(0, 2));
					int drawMinute1 = Integer.parseInt(time.substring(2, 4));
					int startHour = Integer.parseInt(time.substring(0, 2));
					int startMinute = Integer.parseInt(time.substring(2, 4));
					int endHour = Integer.parseInt(time.substring(4, 6));
					int endMinute = Integer.parseInt(time.substring(6, 8));
					if (DEBUG)
						Log.d("DiagramNC", "ThisRange:" + time);
					if (DEBUG)
						Log.d("DiagramNC", "Hour:" + drawHour1 + " = Minute:"
								+ drawMinute1);
					if (DEBUG)
						Log.d("DiagramNC", "StartHour:" + startHour
								+ " = StartMinute:" + startMinute);
					if (DEBUG)
						Log.d("DiagramNC", "EndHour:" + endHour + " = EndMinute:"
								+ endMinute);

					// Codes starting with "*" use HH:MM labels and a 3-hour grid. Hours of 24 or
					// more are folded back into 0 to 23, and only the first two ranges get labels.
					if(!stockItem.code.startsWith("*")){
						if(drawMinute1 != 0){
							if (i != 0) {
								if (DEBUG)
									Log.d("DiagramNC", "DrawHour:" + drawHour1
											+ " = DrawX:" + drawX);
								String timeText = String
										.format("%02d", drawHour1);
								textPaint.getTextBounds(timeText, 0, timeText
										.length(), textBounds);
								int timeWidth = textBounds.width();
								int timeHeight = textBounds.height();


								if (drawX >= lastX) {
									canvas.drawText(timeText, drawX
											- (textBounds.width() / 2),
											(viewHeight - labelOffsetY), textPaint);
									lastX = drawX + timeWidth;
								}
							}
							drawX += (60 - drawMinute1) * pixelsPerMinute;
							++drawHour1;
							drawHour1 = (drawHour1 == 24) ? 0 : drawHour1;

						}
						// Hours of 12 or more keep looping even when above endHour, so a range
						// that crosses midnight, such as 21:00 to 02:00, runs on through the wrap
						// to 0. The loop ends only through the break when the hour equals endHour.
						while ((drawHour1 <= endHour)
								|| (drawHour1 > endHour && (drawHour1 / 12) > 0)) {
							if ((drawX != bounds.startX)) {
								if (volumeType == VolumeType.VOLUME_OUT)
									canvas.drawLine(drawX, volumeBounds.top, drawX,
											volumeBounds.bottom2, linePaint);
								canvas.drawLine(drawX, clampValue,
										drawX, clampBottom, linePaint);
							}
							if (DEBUG)
								Log.d("DiagramNC", "DrawHour:" + drawHour1
										+ " = DrawX:" + drawX);
							String timeText = String.format("%02d", drawHour1);
							textPaint.getTextBounds(timeText, 0, timeText
									.length(), textBounds);
							int timeWidth = textBounds.width();
							int timeHeight = textBounds.height();
							boolean draw = true;
							// On every range but the last, an end exactly on the hour gets no
							// label, leaving that spot to the next range's first label.
							if (i != data.range.size() - 1) {
								if (drawHour1 == endHour) {
									if (endMinute == 0)
										draw = false;
								}
							}
							if (drawX >= lastX && draw) {
								canvas
								.drawText(timeText, drawX
										- (timeWidth / 2),
										(viewHeight - labelOffsetY), textPaint);
								lastX = drawX + timeWidth;
							}
							if (drawHour1 == endHour)
								break;
							drawX = drawX + (pixelsPerMinute * 60f);
							drawHour1++;
							drawHour1 = (drawHour1 == 24) ? 0 : drawHour1;
							if (DEBUG)
								Log.d("DiagramNC", "NowHour:" + drawHour1
										+ " = EndHour:" + endHour);
						}
						// An end time off the full hour gets one more line at the last whole hour,
						// then drawX moves on by the leftover minutes.
						if (endMinute != 0) {
							if (volumeType == VolumeType.VOLUME_OUT)
								canvas.drawLine(drawX, volumeBounds.top, drawX,
										volumeBounds.bottom2, linePaint);
							canvas.drawLine(drawX, clampValue, drawX,
									clampBottom, linePaint);
							String timeText = String.format("%02d", drawHour1);
							textPaint.getTextBounds(timeText, 0, timeText
									.length(), textBounds);
							int timeWidth = textBounds.width();
							int timeHeight = textBounds.height();
							if (drawX >= lastX) {
								canvas.drawText(timeText, drawX
										- (timeWidth / 2),
										(viewHeight - labelOffsetY), textPaint);
								lastX = drawX + timeWidth;
							}
							drawX = drawX + (endMinute * pixelsPerMinute);
						}
						if (DEBUG)
							Log.d("DiagramNC", "DrawEndHour:" + drawHour1
									+ " = DrawEndX:" + drawX);
						if (volumeType == VolumeType.VOLUME_OUT)
							canvas.drawLine(drawX, volumeBounds.top, drawX,
									volumeBounds.bottom2, linePaint);
						canvas.drawLine(drawX, clampValue, drawX,
								clampBottom, linePaint);
						// Range-end labels appear only when gaps take space. With rangeDistance 0,
						// the next range's start label would sit at the same x.
						if (data.rangeDistance != 0) {
							String timeText = String.format("%02d", drawHour1);
							textPaint.getTextBounds(timeText, 0, timeText
									.length(), textBounds);
							int timeWidth = textBounds.width();
							int timeHeight = textBounds.height();
							if (drawX >= lastX) {
								canvas.drawText(timeText, drawX,
										(viewHeight - labelOffsetY), textPaint);
								lastX = drawX + timeWidth;
							}
						}
						if (i != data.range.size() - 1) {
							if (data.rangeDistance == -1) {
								String nextTime = data.range.get(i + 1);
								float rangeDistance = (Integer.parseInt(nextTime
										.substring(0, 4)) - Integer
										.parseInt(time.substring(0, 4))) * 60
										+ (Integer.parseInt(nextTime.substring(4, 8))
												- Integer.parseInt(time.substring(4, 8)))
										* pixelsPerMinute;
								for (int rangeCount = 0; rangeCount < (int) rangeDistance; rangeCount++) {
									if (rangeCount % 2 == 1) {
										if (rangeDistance != (int) rangeDistance) {
											if (volumeType == VolumeType.VOLUME_OUT)
												canvas.drawLine(
														drawX + rangeCount,
														volumeBounds.top,
														drawX + rangeCount,
														volumeBounds.bottom2, linePaint);
											canvas.drawLine(drawX + rangeCount,
													clampValue, drawX + rangeCount,clampBottom,
													linePaint);
										}
									}
								}
								drawX += rangeDistance;
							} else if (data.rangeDistance > 0) {
								// The dash effect stays on linePaint until it is reset at the
								// start of the next range's pass. Lines go at every odd pixel of
								// the gap except the last, and drawX ends rangeDistance pixels
								// further on.
								linePaint.setPathEffect(dashEffect);
								for (int rangeCount = 0; rangeCount < data.rangeDistance; rangeCount++) {
									drawX += 1;
									if (rangeCount % 2 == 1) {
										if (rangeCount + 1 != data.rangeDistance) {
											if (volumeType == VolumeType.VOLUME_OUT)
												canvas.drawLine(drawX,
														volumeBounds.top, drawX,
														volumeBounds.bottom2, linePaint);
											canvas.drawLine(drawX, clampValue,
													drawX, clampBottom,
													linePaint);
										}
									}
								}
							}
						}
					}else {
						if(drawHour1>=24){
							drawHour1 -= 24;
						}
						if(startHour>=24){
							startHour -= 24;
						}
						if(endHour>=24){
							endHour -= 24;
						}
						String windowDate = "";
						// x position where the current range ends
						float rangeEndX;
						if(i==0){
							if (volumeType == VolumeType.VOLUME_OUT)
								canvas.drawLine(drawX, volumeBounds.top,
										drawX, volumeBounds.bottom2, linePaint);
							canvas.drawLine(drawX, clampValue, drawX,
									clampBottom, linePaint);
					
							windowDate = (String.format("%02d",drawHour1 ) + ":" + String.format("%02d", drawMinute1));
							textPaint.getTextBounds(windowDate, 0,windowDate.length(), textBounds);
							int timeWidth = textBounds.width();
							if (drawX >= lastX) {
								lastX = drawX + timeWidth;
								canvas.drawText(windowDate,drawX, viewHeight - labelOffsetY, textPaint);
							}
							// An end hour smaller than the start hour means the range crosses
							// midnight, and the true flag is passed to rangeMinutes for that case.
							if (endHour < startHour) {
								rangeEndX = rangeMinutes(true, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute + drawX;
							} else {
								rangeEndX = rangeMinutes(false, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute + drawX;
							}
							dateStr = String.format("%02d", endHour) + ":"+ String.format("%02d", endMinute);
							
						} else {
							// From the third range on, rangeEndX stays 0, so for any positive
							// drawX the grid loop below stops on its first step.
							rangeEndX = 0;
						}
						if(i==1){
							Paint linePaint1 = new Paint();
							linePaint1.setColor(gridColor);
							// The boundary between the first two ranges is drawn at 1.5 times
							// lineWidth with its own Paint, so linePaint is left unchanged.
							linePaint1.setStrokeWidth(lineWidth*1.5f);
							
							if (volumeType == VolumeType.VOLUME_OUT)
								canvas.drawLine(drawX, volumeBounds.top,
										drawX, volumeBounds.bottom2, linePaint1);
							canvas.drawLine(drawX, clampValue, drawX,
									clampBottom, linePaint1);
							windowDate = (String.format("%02d",drawHour1 ) + ":" + String.format("%02d", drawMinute1));
							// The boundary label joins the first range's end and this range's
							// start, for example "13:30/17:00".
							dateStr = dateStr + "/" + windowDate;
							textPaint.getTextBounds(dateStr, 0,dateStr.length(), textBounds);
							int timeWidth = textBounds.width();
							if (drawX >= lastX) {
								lastX = drawX + timeWidth;
								canvas.drawText(dateStr,drawX-timeWidth/2 , viewHeight - labelOffsetY, textPaint);
							}
							if (endHour < startHour) {
								rangeEndX = drawX + rangeMinutes(true, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute;
							} else {
								rangeEndX = drawX + rangeMinutes(false, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute;
							}
							
						}
						
						drawHour1 +=3;
						// grid line every three hours up to the end of the range
						while (true) {
							drawX +=(180)*pixelsPerMinute;
							if (!(drawX <= rangeEndX))
								break;
							if (volumeType == VolumeType.VOLUME_OUT)
								canvas.drawLine(drawX, volumeBounds.top, drawX,
										volumeBounds.bottom2, linePaint);
							canvas.drawLine(drawX, clampValue, drawX,
									clampBottom, linePaint);
							if(drawX >= rangeEndX)
								break;
							drawHour1+=3;
							drawHour1 = (drawHour1 >= 24) ? drawHour1 -24 : drawHour1;
						}
						float tempPixelsPerMinute = 0;
						// After the loop, drawX has run one 3-hour step past the range end, and
						// drawHour1 is that overshoot hour. The minute difference back to the end
						// time moves drawX onto the end. Example: 08:00 to 13:00 at 2 px per
						// minute steps to 11:00 (+360), then 14:00 (+720). 14:00 minus 13:00 is 60
						// minutes, so drawX moves back 120 px to +600.
						tempPixelsPerMinute = (drawHour1*60+drawMinute1 ) - (endHour*60+endMinute);
						drawX -= tempPixelsPerMinute*pixelsPerMinute;
						
						if(i==1){
							if (volumeType == VolumeType.VOLUME_OUT)
								canvas.drawLine(drawX, volumeBounds.top,
										drawX, volumeBounds.bottom2, linePaint);
							canvas.drawLine(drawX, clampValue, drawX,
									clampBottom, linePaint);
							windowDate = (String.format("%02d",endHour ) + ":" + String.format("%02d", endMinute));
							textPaint.getTextBounds(windowDate, 0,windowDate.length(), textBounds);
							int timeWidth = textBounds.width();
							// Right-aligns the end label to bottomRightX when centring it would
							// run past the plot edge.
							if (drawX+timeWidth > bounds.bottomRightX) {
								canvas.drawText(windowDate,bounds.bottomRightX-timeWidth, viewHeight - labelOffsetY, textPaint);
							}else{
								canvas.drawText(windowDate,drawX-timeWidth/2, viewHeight - labelOffsetY, textPaint);
							}
						}
						
					}
				}

			}

		}

		if (DEBUG)
			Log.d("DiagramNC", "TotalMinute:" + data.totalMinute);

		if (DEBUG)
			Log.d("DiagramNC", "DrawPixel:" + pixelsPerMinute);

		if (DEBUG)
			Log.i("DiagramNC", "--------------------EndDrawTimeLine--------------------");
	}

	/**
	 * Draws two horizontal lines in the volume panel, one and two quarters of its height below the
	 * top. The labels are the maximum at the top, then the maximum minus one quarter and minus two
	 * quarters. Example: maxVolumeText "1000" gives labels 1000, 750 and 500.
	 */
	private void drawVolumeAxis(Canvas canvas) {
		linePaint.reset();
		float strokeWidth = linePaint.getStrokeWidth();
		float base = volumeBounds.top;
		float quantityX = (volumeBounds.bottom2 - volumeBounds.top);
		quantityX /= 4;
		BigDecimal quantityY = BigDecimal.ZERO;
		textPaint.setColor(this.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(textSize);
		if(volumeStrokeWidth>=0) {
			linePaint.setStrokeWidth(volumeStrokeWidth);
		}
		linePaint.setColor(volumeColor);
		if (data != null && data.maxVolume > 0f) {
			// Dividing by 4 always ends in a finite decimal, so BigDecimal.divide without a
			// rounding mode cannot throw here.
			quantityY = (new BigDecimal(data.maxVolumeText))
					.divide(new BigDecimal(4));
			CellRenderer.drawTextInRect(getContext(), volumeBounds.left
					- labelGap2, volumeBounds.top, volumeBounds.left
					- padding, volumeBounds.top + fallbackLeft, canvas,
					textSize, textPaint,
					PriceFormatter.format(getContext(), stockItem == null ? null : stockItem.marketType,
							data.maxVolumeText), 5);
		}
		// With no data or a zero quarter, the running value stays zero and the loop draws only the
		// lines.
		BigDecimal quatityResult = (data != null&& quantityY.floatValue() != 0f) ? new BigDecimal(
				data.maxVolumeText) : BigDecimal.ZERO;
		for (int i = 0; i < 2; i++) {
			base += quantityX;
			canvas.drawLine(volumeBounds.left, base, volumeBounds.right, base,
					linePaint);
			if (quantityY.floatValue() != 0f) {
				quatityResult = quatityResult.subtract(quantityY);
				textPaint.setTextSize(textSize);
				CellRenderer.drawTextInRect(getContext(), volumeBounds.left
						- labelGap2, base - fallbackLeft / 2, volumeBounds.left
						- padding, base + fallbackLeft / 2, canvas, textSize,
						textPaint, PriceFormatter.format(getContext(), stockItem == null ? null : stockItem.marketType,
								quatityResult.toString()), 5);
			}
		}
	}

}
