/*
 * Draws a price chart in an Android View: a line of closing prices with a gradient fill below it,
 * a price grid with optional percentage labels, period tick labels, optional volume bars, and a
 * query line the user moves by gesture. setItem supplies the decimal places and the reference
 * price, and setChartData supplies the series. onDraw then measures the labels once for each new
 * series or text size, and draws the box, labels, ticks, bars, curve, period text and query line
 * in that order. Every step reuses the shared Paint, Path and Rect fields, resetting them first.
 * drawPriceBox fills chartArea, volumeArea, chartTop, chartBottom and the gradient, which the
 * later steps read, so it must run first.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.drateto.variable.object.Chart2Data;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Holds its layout in fields recomputed on each draw. Only the Context constructor exists, so the
 * view is built in code and configured through its setters.
 */
public class DiagramChart extends View
{

	/**
	 * Receives the whole data set and the matched index each time the query line is drawn; the
	 * index is -1 when no point lay within one bar width of the line.
	 */
	public interface OnPriceLineListener
	{

		public void onPriceLineUpdate(Chart2Data data, int pos);
	}

	/**
	 * Forwarded from GestureHandler: a long press toggles the query state, and taps and double
	 * taps are passed on as they arrive.
	 */
	public interface OnChartGestureListener
	{

		public void onSingleTap();

		public void onQueryToggled(boolean isShowl);

		public void onDoubleTap3();
	}

	/**
	 * VOLUME_IN draws the bars inside the lower half of the price box; VOLUME_OUT gives them a
	 * separate labelled box below it, but only when data.maxVolume is nonzero.
	 */
	public enum VolumeType { VOLUME_IN, VOLUME_OUT }

	/**
	 * MONTH ticks count 1 to 12 using diffMonthCount and show month/day in the query box; YEAR
	 * ticks use diffYearCount and show year/month/day.
	 */
	public enum TimeType { YEAR, MONTH }

	private class GestureHandler extends GestureDetector.SimpleOnGestureListener
	{

		/**
		 * Returning true makes onTouchEvent report the down event as handled, so the view keeps
		 * receiving the rest of the gesture and the detector can recognise long presses, taps and
		 * double taps.
		 */
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			super.onLongPress(e);

			// Showing the line places it at the press x. Hiding it sets queryX to -1, which
			// drawQueryLine tests before drawing the date box.
			queryVisible = !queryVisible;

			if (queryVisible)
			{
				float x = e.getX(0);
				setQueryPriceLinePositionX(x);
			}
			else
				queryX = -1f;

			if (gestureListener != null)
				gestureListener.onQueryToggled(queryVisible);
			invalidate();
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// The tap moves the line only while the query is visible, but the single-tap callback
			// fires in both cases.
			if (queryVisible)
			{
				setQueryPriceLinePositionX(e.getX(0));
				invalidate();
			}
			if (gestureListener != null)
				gestureListener.onSingleTap();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (gestureListener != null)
				gestureListener.onDoubleTap3();
			return true;
		}
	}

	/**
	 * Two horizontal edges in pixels. For chartArea, (left1, top1)-(right1, bottom1) is the top
	 * price line and (left2, top2)-(right2, bottom2) is the bottom one, and prices map linearly
	 * between top1 and top2. For volumeArea, top1 and top2 are the upper and lower edges of the
	 * volume box.
	 */
	class ChartArea
	{

		public float left1;

		public float right1;

		public float top1;

		public float bottom1;

		public float left2;

		public float right2;

		public float top2;

		public float bottom2;
	}

	private Chart2Data data;

	private Paint linePaint;

	private Paint textPaint;

	private Rect textRect;

	private Path path;

	private TimeType timeType;

	/**
	 * Recomputed at the start of every onDraw; when true, price labels go through CellRenderer
	 * cells, otherwise through plain drawText.
	 */
	private boolean isStockType;

	/**
	 * Size of the left label column, set by measureLabels; chartArea.left1 starts after it, so a
	 * wider label narrows the plot.
	 */
	private int labelWidth, labelHeight;

	/**
	 * Measured from "00" or "0000", so month ticks reserve two digits of width and year ticks
	 * four.
	 */
	private int dateLabelWidth, dateLabelHeight;

	private int viewWidth, viewHeight;

	private VolumeType volumeType;

	/**
	 * This field and the two after it are set by setChartData, truncated to decimalPlaces;
	 * measureLabels copies them into the top, mid and bottom prices.
	 */
	private BigDecimal minPriceValue;

	private BigDecimal maxPriceValue;

	private BigDecimal averagePrice;

	/**
	 * Percentages on the right are computed against this price. A zero value, set when setItem
	 * fails or gets null, turns those labels off.
	 */
	private BigDecimal referencePrice;

	private BigDecimal topPrice;

	private BigDecimal midPrice;

	private BigDecimal bottomPrice;

	private int paddingLeft;

	private int gapY;

	private int gapX;

	private String rangeText;

	private ChartArea chartArea;

	private ChartArea volumeArea;

	/**
	 * Width of one data slot, boxWidth / data.count. It is the hit tolerance for matching the
	 * query line to a point and the step used by moveQueryNext and moveQueryPrevious.
	 */
	private float barWidth;

	private CellHolder textMetrics;

	/**
	 * Scale of the formatted previous close, such as 2 for "23.45"; setChartData truncates the
	 * max, min and average prices to it.
	 */
	private int decimalPlaces = 0;

	private STKItem stockItem;

	private LinearGradient gradient;

	private float lastGradientHeight;

	private boolean showPeriod;

	private int backgroundColor = 0xff040505;

	private GestureDetectorCompat gestureDetector;

	/**
	 * Float copies of the top and bottom prices, used to turn each price into a y pixel without
	 * BigDecimal arithmetic per point.
	 */
	private float topPriceF;

	private float bottomPriceF;

	/**
	 * Cleared by setChartData and setTextSize so the next onDraw measures the labels again for the
	 * new values.
	 */
	private boolean measured;

	private float textSize = 12;

	/**
	 * queryX is the clamped x of the query line, or -1 while hidden. queryY is reset to -1 on
	 * every draw and then set by drawPriceCurve to the close y of the matched point.
	 */
	private float queryX, queryY;

	private boolean queryVisible = false;

	private int queryIndex;

	private BigDecimal zeroValue = BigDecimal.valueOf(0);

	private OnChartGestureListener gestureListener;

	private OnPriceLineListener priceLineListener;

	private BigDecimal hundred;

	private String emptyText;

	private float emptyTextSize;

	private float lineWidth;

	private boolean showRange = false;

	/**
	 * Outer gap in pixels around the boxes. drawTimeLabels declares a local of the same name that
	 * hides this field there.
	 */
	private float margin = 5f;

	/**
	 * Vertical extent of the filled price box, set by drawPriceBox and used for the grid lines,
	 * the gradient end and the VOLUME_IN bar base.
	 */
	private float chartTop;

	private float chartBottom;

	/**
	 * Width of "+999.99%" at the current text size; it is reserved right of the chart for
	 * percentage labels when showRange is on.
	 */
	private float rangeTextWidth = 0;

	private String zeroPercentText = "0.00%";

	private int lineColor = 0xffea6000;

	/**
	 * Fill colours under the curve, running from top1 to chartBottom: the line colour at alpha
	 * 0x99 fading to alpha 0x19.
	 */
	private int[] gradientColors = new int[] { Color.argb(0x99, 0xea, 0x60, 0x00), Color.argb(0x19, 0xea, 0x60, 0x00)
	};

	public DiagramChart(Context context)
	{
		super(context);
		hundred = BigDecimal.valueOf(100);
		emptyText = "";
		emptyTextSize = 16;
		lineWidth = 1;
		init();
	}


	/**
	 * Sets the label column size, the tick label size and the percentage column width, and copies
	 * the max, min and average into the top, mid and bottom prices. It calls floatValue on those
	 * prices and reads stockItem fields, so setChartData must have produced non-null max and min
	 * values and setItem a non-null item.
	 */
	private void measureLabels()
	{
		measured = true;

		textPaint.reset();
		textPaint.setTextSize(textSize);

		topPrice = maxPriceValue;
		bottomPrice = minPriceValue;
		midPrice = averagePrice;

		topPriceF = topPrice.floatValue();
		bottomPriceF = bottomPrice.floatValue();

		if (isStockType)
		{
			String text;
			int wtop, htop, wbot, hbot;

			// shrink the text size until the label fits the cell height
			float curTextSize = textSize;
			text = PriceFormatter.formatPrice(getContext(), stockItem, topPrice.toPlainString());
			CellRenderer.measureText(text, stockItem, textSize, textPaint, textMetrics, null);
			labelWidth = textMetrics.width;
			labelHeight = textMetrics.height;
			htop = labelHeight;
			// Integer limit of four thirds of the text height. For example, a textHeight of 12
			// gives 16, so a measured cell height of 18 makes the loop drop the size one point at
			// a time until the height is 16 or less.
			int h4_3d = textMetrics.textHeight * 4 / 3;
			while (htop > h4_3d)
			{
				curTextSize -= 1f;
				text = topPrice.toPlainString();
				CellRenderer.measureText(text, stockItem, curTextSize, textPaint, textMetrics, null);
				labelWidth = textMetrics.width;
				labelHeight = textMetrics.height;
				htop = labelHeight;
			}
			// The width from the last measurement, at the size that fit, becomes the top label's
			// width.
			wtop = labelWidth;

			curTextSize = textSize;
			text = PriceFormatter.formatPrice(getContext(), stockItem, bottomPrice.toPlainString());
			CellRenderer.measureText(text, stockItem, textSize, textPaint, textMetrics, null);
			labelWidth = textMetrics.width;
			labelHeight = textMetrics.height;
			hbot = labelHeight;
			h4_3d = textMetrics.textHeight * 4 / 3;
			while (hbot > h4_3d)
			{
				curTextSize -= 1f;
				text = bottomPrice.toPlainString();
				CellRenderer.measureText(text, stockItem, curTextSize, textPaint, textMetrics, null);
				labelWidth = textMetrics.width;
				labelHeight = textMetrics.height;
				hbot = labelHeight;
			}
			wbot = labelWidth;

			// The column takes the larger width and height of the top and bottom labels, so both
			// fit the same cell.
			labelWidth = wtop > wbot ? wtop : wbot;
			labelHeight = htop > hbot ? htop : hbot;
		}
		else
		{
			String text;

			// For market types "03" and "04" the top price is measured unformatted; the bottom
			// price is always measured formatted.
			if (stockItem.marketType != null && (stockItem.marketType.equals("03") || stockItem.marketType.equals("04")))
				text = topPrice.toPlainString();
			else
				text = PriceFormatter.formatPrice(getContext(), stockItem, topPrice.toPlainString());

			textPaint.getTextBounds(text, 0, text.length(), textRect);
			labelWidth = textRect.width();
			labelHeight = textRect.height();

			text = PriceFormatter.formatPrice(getContext(), stockItem, bottomPrice.toPlainString());
			textPaint.getTextBounds(text, 0, text.length(), textRect);
			if (textRect.width() > labelWidth)
				labelWidth = textRect.width();
			if (textRect.height() > labelHeight)
				labelHeight = textRect.height();
		}

		if (textRect.height() > labelHeight)
			labelHeight = textRect.height();

		// In VOLUME_OUT the maximum volume label sits in the same left column, so it can widen or
		// heighten that column.
		if (volumeType == VolumeType.VOLUME_OUT)
		{
			String text = PriceFormatter.formatVolume(getContext(), stockItem.marketType, String.valueOf(data.maxVolume));
			textPaint.getTextBounds(text, 0, text.length(), textRect);
			if (textRect.width() > labelWidth)
				labelWidth = textRect.width();
			if (textRect.height() > labelHeight)
				labelHeight = textRect.height();
		}

		textPaint.setTextSize(textSize);
		if (timeType == TimeType.MONTH)
			textPaint.getTextBounds("00", 0, 2, textRect);
		else
			textPaint.getTextBounds("0000", 0, 4, textRect);

		dateLabelWidth = textRect.width();
		dateLabelHeight = textRect.height();

		// A fixed worst-case percentage string sizes the right column, so its width does not
		// change with the data.
		textPaint.getTextBounds("+999.99%", 0, "+999.99%".length(), textRect);
		rangeTextWidth = textRect.width();

		// When the period text is shown, the column is widened to at least its width plus half a
		// tick label.
		if (showPeriod && rangeText != null)
		{
			textPaint.getTextBounds(rangeText, 0, rangeText.length(), textRect);
			if (textRect.width() + dateLabelWidth / 2 > labelWidth)
				labelWidth = textRect.width() + dateLabelWidth / 2;
		}
	}

	/**
	 * Lays out the price box, and in VOLUME_OUT with nonzero volume also the volume box, fills
	 * them with backgroundColor, outlines them, and draws the top and bottom price grid lines.
	 * chartArea.top1 sits one labelHeight below the box top and top2 one labelHeight above
	 * chartBottom, which leaves room for the top and bottom labels inside the box.
	 */
	private void drawPriceBox(Canvas canvas)
	{
		linePaint.reset();
		linePaint.setColor(0xff343434);
		linePaint.setStyle(Paint.Style.STROKE);

		if (volumeType == VolumeType.VOLUME_OUT && data.maxVolume != 0)
		{
			// price box takes two thirds of the height, volume box one third
			float vol_i_h = (viewHeight - gapX - dateLabelHeight - gapY - margin * 2) * 2f / 3f;
			float vol_o_h = (viewHeight - gapX - dateLabelHeight - gapY - margin * 2) / 3f;
			chartTop = margin;
			chartBottom = margin + vol_i_h;
			chartArea.left1 = labelWidth + paddingLeft + margin;
			chartArea.top1 = margin + labelHeight;

			// With percentages on, the right edge leaves rangeTextWidth free; otherwise this
			// layout keeps half a tick label free so the last tick label can still fit.
			if (showRange)
				chartArea.right1 = viewWidth - margin - rangeTextWidth;
			else
				chartArea.right1 = viewWidth - margin - (dateLabelWidth / 2);
			chartArea.bottom1 = margin + labelHeight;

			chartArea.left2 = chartArea.left1;
			// With labelHeight 12 and the numbers above: top1 = 17 and chartBottom = 185, so top2
			// = 17 + 180 - 24 = 161, which is one labelHeight above chartBottom.
			chartArea.top2 = chartArea.top1 + vol_i_h - (labelHeight * 2);
			chartArea.right2 = chartArea.right1;
			chartArea.bottom2 = chartArea.top2;

			linePaint.setColor(backgroundColor);
			linePaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(chartArea.left2, chartTop, chartArea.right2, chartBottom, linePaint);
			linePaint.setColor(0xff343434);
			linePaint.setStyle(Paint.Style.STROKE);
			path.reset();
			path.moveTo(chartArea.left1, chartTop);
			path.lineTo(chartArea.right1, chartTop);
			path.lineTo(chartArea.right2, chartBottom);
			path.lineTo(chartArea.left2, chartBottom);
			path.close();
			canvas.drawPath(path, linePaint);

			volumeArea.left1 = chartArea.left2;
			// The volume box starts gapX plus labelHeight below the bottom price line. Continuing
			// the example, its top is 161 + 5 + 12 = 178 and its bottom is 178 + 5 + 90 = 273.
			volumeArea.top1 = chartArea.top2 + gapX + labelHeight;
			volumeArea.right1 = chartArea.right2;
			volumeArea.bottom1 = volumeArea.top1;
			volumeArea.left2 = volumeArea.left1;
			volumeArea.top2 = volumeArea.top1 + gapX + vol_o_h;
			volumeArea.right2 = volumeArea.right1;
			volumeArea.bottom2 = volumeArea.top2;

			linePaint.setColor(backgroundColor);
			linePaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(volumeArea.left2, volumeArea.top1, volumeArea.right2, volumeArea.bottom2, linePaint);
			linePaint.setColor(0xff343434);
			linePaint.setStyle(Paint.Style.STROKE);
			path.reset();
			path.moveTo(volumeArea.left1, volumeArea.top1);
			path.lineTo(volumeArea.right1, volumeArea.bottom1);
			path.lineTo(volumeArea.right2, volumeArea.bottom2);
			path.lineTo(volumeArea.left2, volumeArea.top2);
			path.close();
			canvas.drawPath(path, linePaint);
		}
		else
		{

			// Without a separate volume box, the price box runs from margin down to the tick label
			// row at the bottom of the view.
			chartTop = margin;
			chartBottom = viewHeight - dateLabelHeight - margin;
			chartArea.left1 = labelWidth + paddingLeft + margin;
			chartArea.top1 = margin + labelHeight;

			if (showRange)
				chartArea.right1 = viewWidth - margin - rangeTextWidth;
			else
				chartArea.right1 = viewWidth - margin;
			chartArea.bottom1 = chartArea.top1;
			chartArea.left2 = chartArea.left1;
			chartArea.top2 = chartBottom - labelHeight;
			chartArea.right2 = chartArea.right1;
			chartArea.bottom2 = chartArea.top2;

			linePaint.setColor(backgroundColor);
			linePaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(chartArea.left2, chartTop, chartArea.right2, chartBottom, linePaint);
			linePaint.setColor(0xff343434);
			linePaint.setStyle(Paint.Style.STROKE);
			path.reset();
			path.moveTo(chartArea.left1, chartTop);
			path.lineTo(chartArea.right1, chartTop);
			path.lineTo(chartArea.right2, chartBottom);
			path.lineTo(chartArea.left2, chartBottom);
			path.close();
			canvas.drawPath(path, linePaint);
		}

		// bottom1 equals top1 and bottom2 equals top2, so both of these lines are horizontal.
		canvas.drawLine(chartArea.left1, chartArea.top1, chartArea.right1, chartArea.bottom1, linePaint);
		canvas.drawLine(chartArea.left2, chartArea.top2, chartArea.right2, chartArea.bottom2, linePaint);

		if (gradient == null || chartBottom - chartArea.top1 != lastGradientHeight)
		{
			lastGradientHeight = chartArea.bottom2 - chartArea.top1;
			// The shader is vertical only, because both x values are 0, and runs from the top
			// price line to chartBottom; CLAMP keeps the end colours beyond that range.
			gradient = new LinearGradient(0, chartArea.top1, 0, chartBottom, gradientColors, new float[] { 0.0f,
					1.0f }, Shader.TileMode.CLAMP);
		}

	}

	/**
	 * Draws five price levels on the left: top at top1, a quarter level, the middle, a
	 * three-quarter level and bottom at top2. Horizontal grid lines are drawn at the three inner
	 * levels, and with showRange and a nonzero reference price, a percentage label goes right of
	 * each level.
	 */
	private void drawPriceLabels(Canvas canvas)
	{
		linePaint.reset();

		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(textSize);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);

		String topText;
		String midText;
		String bottomText;

		topText = PriceFormatter.formatPrice(getContext(), stockItem, topPrice.toPlainString());
		if (isStockType)
			CellRenderer.drawPriceText(canvas, topText, stockItem, chartArea.left1 - labelWidth - paddingLeft,
					chartArea.top1, labelWidth, labelHeight, textSize, textPaint, Gravity.RIGHT);
		else
			canvas.drawText(topText, chartArea.left1 - paddingLeft, chartArea.top1 + labelHeight, textPaint);
		// Worked example: top 110 against reference 100 gives 10/100 = 0.1000 at scale 4, times
		// 100 is 10.0000, truncated to 10.00, so the label is "+10.00%". A top of 95 gives
		// "-5.00%".
		if (showRange && referencePrice.compareTo(BigDecimal.ZERO) != 0)
		{
			textPaint.setTextSize(textSize);
			textPaint.setColor(0xffffffff);
			topText = null;
			if (topPrice.compareTo(referencePrice) > 0)
				topText = "+"+topPrice.subtract(referencePrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
			else if (topPrice.compareTo(referencePrice) < 0)
				topText = "-"+referencePrice.subtract(topPrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
			else
				topText = zeroPercentText;

			if (topText != null)
			{
				CellRenderer.drawTextInRect(getContext(), chartArea.right1 + gapX, chartArea.bottom1 - 2f, chartArea.right1 + gapX + rangeTextWidth, chartArea.bottom1 + labelHeight + 2f, canvas, textSize,
						textPaint, PriceFormatter.formatPrice(getContext(), stockItem, topText), Gravity.RIGHT);
			}
		}

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xff343434);
		// Half the gap from top to mid, truncated to the top price's scale. With top 111 and mid
		// 100 at scale 0 the step is 5, so the quarter label reads 106.
		BigDecimal up34 = topPrice.subtract(midPrice).divide(BigDecimal.valueOf(2), topPrice.scale(), RoundingMode.DOWN);
		float middleLineY = chartArea.top1;
		// A quarter of the distance between the top and bottom lines. With top1 17 and top2 161
		// this is 36, so the grid lines fall at 53, 89 and 125.
		float middleLeft = (chartArea.top2  - chartArea.top1) / 2 / 2;
		BigDecimal upPrice = topPrice;

		// The loop runs once, which yields one level between the top and the middle; the loop
		// further down does the same between the middle and the bottom.
		for (int i = 0; i < 1; i++)
		{
			textPaint.setTextSize(textSize);
			upPrice = upPrice.subtract(up34);
			middleLineY += middleLeft;
			if (isStockType)
			{
				topText = PriceFormatter.formatPrice(getContext(), stockItem, upPrice.toPlainString());
				CellRenderer.drawPriceText(canvas, topText, stockItem, chartArea.left1 - labelWidth - paddingLeft, middleLineY - (labelHeight / 2), labelWidth,
						labelHeight, textSize, textPaint, Gravity.RIGHT);
			}
			else
				canvas.drawText(upPrice.toPlainString(), chartArea.left1 - paddingLeft,
						middleLineY + (labelHeight / 2), textPaint);

			canvas.drawLine(chartArea.left1, middleLineY, chartArea.right1, middleLineY, linePaint);
			if (showRange && referencePrice.compareTo(BigDecimal.ZERO) != 0)
			{
				textPaint.setTextSize(textSize);
				textPaint.setColor(0xffffffff);
				topText = null;
				if (upPrice.compareTo(referencePrice) > 0)
					topText = "+"+upPrice.subtract(referencePrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
				else if (upPrice.compareTo(referencePrice) < 0)
					topText = "-"+referencePrice.subtract(upPrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
				else
					topText = zeroPercentText;

				if (topText != null)
				{
					CellRenderer.drawTextInRect(getContext(), chartArea.right1 + gapX, middleLineY - (labelHeight / 2), chartArea.right1 + gapX + rangeTextWidth,
							middleLineY + (labelHeight / 2), canvas, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, topText), Gravity.RIGHT);
				}
			}
		}

		textPaint.setTextSize(textSize);
		// The middle label shows midPrice, the truncated average from setChartData, placed at the
		// midpoint between the top and bottom lines.
		float middleLineY2 = (chartArea.top1 + chartArea.top2) / 2;
		if (isStockType)
		{
			midText = PriceFormatter.formatPrice(getContext(), stockItem, midPrice.toPlainString());
			CellRenderer.drawPriceText(canvas, midText, stockItem, chartArea.left1 - labelWidth - paddingLeft,
					middleLineY2 - (labelHeight / 2), labelWidth, labelHeight, textSize, textPaint, Gravity.RIGHT);
		}
		else
			canvas.drawText(midPrice.toPlainString(), chartArea.left1 - paddingLeft, middleLineY2 + (labelHeight / 2),
					textPaint);

		canvas.drawLine(chartArea.left1, middleLineY2, chartArea.right1, middleLineY2, linePaint);
		if (showRange && referencePrice.compareTo(BigDecimal.ZERO) != 0)
		{
			textPaint.setTextSize(textSize);
			textPaint.setColor(0xffffffff);
			topText = null;
			if (midPrice.compareTo(referencePrice) > 0)
				topText = "+"+midPrice.subtract(referencePrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
			else if (midPrice.compareTo(referencePrice) < 0)
				topText = "-"+referencePrice.subtract(midPrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
			else
				topText = zeroPercentText;

			if (topText != null)
			{
				CellRenderer.drawTextInRect(getContext(), chartArea.right1 + gapX, middleLineY2 - (labelHeight / 2), chartArea.right1 + gapX + rangeTextWidth,
						middleLineY2 + (labelHeight / 2), canvas, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, topText), Gravity.RIGHT);
			}
		}

		// Half the gap from mid to bottom, truncated to the mid price's scale; with mid 100 and
		// bottom 90 the lower label reads 95.
		BigDecimal down34 = midPrice.subtract(bottomPrice).divide(BigDecimal.valueOf(2), midPrice.scale(), RoundingMode.DOWN);
		BigDecimal downPrice = midPrice;
		float middleLineY3 = (chartArea.top1 + chartArea.top2) / 2;

		for (int i = 0; i < 1; i++)
		{
			textPaint.setTextSize(textSize);
			downPrice = downPrice.subtract(down34);
			middleLineY3 += middleLeft;
			if (isStockType)
			{
				midText = PriceFormatter.formatPrice(getContext(), stockItem, downPrice.toPlainString());
				CellRenderer.drawPriceText(canvas, midText, stockItem, chartArea.left1 - labelWidth - paddingLeft, middleLineY3 - (labelHeight / 2), labelWidth, labelHeight, textSize, textPaint, Gravity.RIGHT);
			}
			else
				canvas.drawText(downPrice.toPlainString(), chartArea.left1 - paddingLeft, middleLineY3 + (labelHeight / 2), textPaint);

			canvas.drawLine(chartArea.left1, middleLineY3, chartArea.right1, middleLineY3, linePaint);

			if (showRange && referencePrice.compareTo(BigDecimal.ZERO) != 0)
			{
				textPaint.setTextSize(textSize);
				textPaint.setColor(0xffffffff);
				topText = null;
				if (downPrice.compareTo(referencePrice) > 0)
					topText = "+"+downPrice.subtract(referencePrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
				else if (downPrice.compareTo(referencePrice) < 0)
					topText = "-"+referencePrice.subtract(downPrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+"%";
				else
					topText = zeroPercentText;

				if (topText != null)
				{
					CellRenderer.drawTextInRect(getContext(), chartArea.right1 + gapX, middleLineY3 - (labelHeight / 2), rangeTextWidth + (chartArea.right1 + gapX),
							middleLineY3 + (labelHeight / 2), canvas, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, topText), Gravity.RIGHT);
				}
			}
		}

		textPaint.setTextSize(textSize);
		if (isStockType)
		{
			bottomText = PriceFormatter.formatPrice(getContext(), stockItem, bottomPrice.toPlainString());
			// The bottom label's cell ends at top2, so the text sits just above the bottom line
			// rather than below the box.
			CellRenderer.drawPriceText(canvas, bottomText, stockItem, chartArea.left2 - labelWidth - paddingLeft,
					chartArea.top2 - labelHeight, labelWidth, labelHeight, textSize, textPaint, Gravity.RIGHT);
		}
		else
		{
			bottomText = PriceFormatter.formatPrice(getContext(), stockItem, bottomPrice.toPlainString());
			canvas.drawText(bottomText, chartArea.left2 - paddingLeft, chartArea.top2, textPaint);
		}

		if (showRange && referencePrice.compareTo(BigDecimal.ZERO) != 0)
		{
			textPaint.setTextSize(textSize);
			textPaint.setColor(0xffffffff);
			topText = null;
			// The bottom line divides at the same fixed scale of 4 used for the other lines.
			if (bottomPrice.compareTo(referencePrice) > 0)
				topText = "+" + bottomPrice.subtract(referencePrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()+ "%";
			else if (bottomPrice.compareTo(referencePrice) < 0)
				topText = "-" + referencePrice.subtract(bottomPrice).divide(referencePrice, 4, BigDecimal.ROUND_DOWN).multiply(hundred).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
			else
				topText = zeroPercentText;

			if (topText != null)
			{
				// paddingLeft and gapX are both 5, so this box has the same width as the other
				// percentage boxes.
				CellRenderer.drawTextInRect(getContext(), chartArea.right2 + gapX, chartArea.top2 - labelHeight,
						chartArea.right2 + paddingLeft + rangeTextWidth, chartArea.top2 + 2f, canvas, textSize, textPaint, PriceFormatter
						.formatPrice(getContext(), stockItem, topText), Gravity.RIGHT);
			}
		}
	}

	/**
	 * Maps each close to x = left1 + i / count * boxWidth and y = top1 + (top - close) / (top -
	 * bottom) * height. For example, with top 110, bottom 90 and height 144, a close of 100 lands
	 * 72 pixels below top1. The method strokes the line, fills under it with the gradient, and
	 * marks the highest high and lowest low with a stem and a text label.
	 */
	private void drawPriceCurve(Canvas canvas)
	{
		linePaint.reset();
		path.reset();

		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(lineWidth);

		textPaint.reset();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xffffffff);

		float boxWidth = chartArea.right1 - chartArea.left1;
		float scaleHeight = chartArea.top2 - chartArea.top1;

		// data.count, not close.size(), sets the horizontal scale, so a series shorter than count
		// stops short of the right edge.
		barWidth = boxWidth / data.count;
		float min = -1.0F;
		float max = -1.0F;
		int idxMax = -1;
		int idxMin = -1;
		float lastX = 0.0F;
		// draw the close line and remember where the highest high and lowest low are
		for (int i = 0; i < data.close.size(); i++)
		{
			float closeF = data.close.get(i).floatValue();
			float highF = data.high.get(i).floatValue();
			float lowF = data.low.get(i).floatValue();
			float tx = chartArea.left1 + (float) i / data.count * boxWidth;
			float ty = chartArea.top1 + (topPriceF - closeF) / (topPriceF - bottomPriceF) * scaleHeight;
			// The first point within one barWidth of queryX wins, because queryY stops being
			// negative after the match. With barWidth 4 and queryX 50, points at 48 and 52 both
			// qualify and 48 is taken.
			if ((queryVisible) && (queryY < 0.0F) && (Math.abs(tx - queryX) < barWidth))
			{
				queryY = ty;
				queryIndex = i;
			}
			if (i == 0)
			{
				path.moveTo(tx, ty);
				idxMin = idxMax = i;
				min = lowF;
				max = highF;
			}
			else
			{
				path.lineTo(tx, ty);
				if (lowF < min)
				{
					min = lowF;
					idxMin = i;
				}
				if (highF > max)
				{
					max = highF;
					idxMax = i;
				}
			}
			if (i == data.close.size() - 1)
				lastX = tx;

			// Only the last iteration's bounds survive; they size and place the high and low
			// labels below.
			textPaint.getTextBounds(data.closeText.get(i), 0, data.closeText.get(i).length(),
					textRect);
		}
		// The same path is stroked first, then extended down to bottom2 at the last x and back to
		// left2 and closed; the first point sits at left1, so the closed shape is the area under
		// the curve.
		canvas.drawPath(path, linePaint);

		linePaint.setShader(gradient);
		path.lineTo(lastX, chartArea.bottom2);
		path.lineTo(chartArea.left2, chartArea.bottom2);
		linePaint.setStyle(Paint.Style.FILL);

		path.close();
		canvas.drawPath(path, linePaint);
		// The reset drops the gradient shader so the stems are drawn in the plain line colour.
		linePaint.reset();
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(lineWidth);
		if (idxMax != -1)
		{
			float highF = data.high.get(idxMax).floatValue();
			float closeF = data.close.get(idxMax).floatValue();
			float rx = chartArea.left1 + (float) idxMax / data.count * boxWidth;
			float ryh = chartArea.top1 + (topPriceF - highF) / (topPriceF - bottomPriceF) * scaleHeight;
			float ry = chartArea.top1 + (topPriceF - closeF) / (topPriceF - bottomPriceF) * scaleHeight;
			float textY;
			// The label goes one text height above the high point unless that would come within
			// one text height of the view top; there it is fixed at y = text height. With a height
			// of 10 and ryh 15, 15 - 10 = 5 is not greater than 10, so textY becomes 10.
			if (ryh - textRect.height() > textRect.height())
				textY = ryh - textRect.height();
			else
				textY = textRect.height();

			canvas.drawLine(rx, ry, rx, ryh, linePaint);
			// Centred text is shifted back inside left1..right1 when half its width would cross
			// either edge.
			if (rx - textRect.width() / 2 < chartArea.left1)
			{
				canvas.drawText(data.highText.get(idxMax), chartArea.left1 + textRect.width() / 2, textY,
						textPaint);
			}
			else if (textRect.width() / 2 + rx > chartArea.right1)
			{
				canvas.drawText(data.highText.get(idxMax), chartArea.right1 - textRect.width() / 2, textY,
						textPaint);
			}
			else
			{
				canvas.drawText(data.highText.get(idxMax), rx, textY, textPaint);
			}
		}
		if (idxMin != -1)
		{
			float lowF = data.low.get(idxMin).floatValue();
			float closeF = data.close.get(idxMin).floatValue();
			float rx = chartArea.left1 + (float) idxMin / data.count * boxWidth;
			float ryl = chartArea.top1 + (topPriceF - lowF) / (topPriceF - bottomPriceF) * scaleHeight;
			float ry = chartArea.top1 + (topPriceF - closeF) / (topPriceF - bottomPriceF) * scaleHeight;
			float textY;
			if (ryl - textRect.height() > textRect.height())
				textY = ryl - textRect.height();
			else
				textY = textRect.height();

			canvas.drawLine(rx, ry, rx, ryl, linePaint);

			// The low label follows the same placement rules as the high label, then moves down by
			// labelHeight.
			if (rx - textRect.width() / 2 < chartArea.left1)
			{
				canvas.drawText(data.lowText.get(idxMin), chartArea.left1 + textRect.width() / 2, textY +
						labelHeight, textPaint);
			}
			else if (textRect.width() / 2 + rx > chartArea.right1)
			{
				canvas.drawText(data.lowText.get(idxMin), chartArea.right1 - textRect.width() / 2, textY +
						labelHeight, textPaint);
			}
			else
			{
				canvas.drawText(data.lowText.get(idxMin), rx, textY + labelHeight, textPaint);
			}
		}
	}

	/**
	 * Walks the per-period point counts in diffMonthCount or diffYearCount. The running total
	 * places each period start at left1 + total / count * boxWidth; for example, counts 20, 22 and
	 * 21 with count 63 and boxWidth 630 put boundaries at 0, 200 and 420 pixels. Every boundary
	 * after the first gets a vertical grid line and the period number below it. The number starts
	 * from the first point's month or year and wraps from 12 to 1 for months.
	 */
	private void drawTimeLabels(Canvas canvas)
	{
		textPaint.reset();
		linePaint.reset();

		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(0xffffffff);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xff343434);

		float boxWidth = chartArea.right1 - chartArea.left1;
		barWidth = boxWidth / data.count;
		float x = 0.0F;
		float prevX = 0.0F;
		boolean firstSkipped = false;
		int labelValue;

		ArrayList<Integer> diffDate = null;
		// Extra free width the first label needs inside its own period: half a label for months
		// and a quarter for years.
		int margin = 0;
		if (timeType == TimeType.MONTH)
		{
			labelValue = Integer.parseInt(data.month.get(0));
			diffDate = data.diffMonthCount;
			margin = dateLabelWidth / 2;
		}
		else
		{
			labelValue = Integer.parseInt(data.year.get(0));
			diffDate = data.diffYearCount;
			margin = dateLabelWidth / 4;
		}

		int i = 0;
		int dayCount = 0;
		for (Integer dayEach : diffDate)
		{
			x = chartArea.left1 + (float) dayCount / data.count * boxWidth;

			if (i != 0)
			{
				// skip a label that would overlap the previously drawn one
				if (x - dateLabelWidth / 2 < (firstSkipped ? 0 : dateLabelWidth / 2) + prevX)
				{
					dayCount += dayEach.intValue();
					labelValue++;
					if (timeType == TimeType.MONTH)
						if (labelValue > 12)
							labelValue -= 12;
					i++;
					firstSkipped = false;
					continue;
				}

				firstSkipped = false;
			}

			if (i != 0)
			{
				canvas.drawLine(x, chartTop, x, chartBottom, linePaint);
			}


			if (volumeType == VolumeType.VOLUME_OUT && data.maxVolume != 0)
			{
				// In VOLUME_OUT, every drawn boundary, the first included, also gets a line
				// through the volume box, and the labels go below that box instead of below the
				// price box.
				canvas.drawLine(x, volumeArea.top1, x, volumeArea.top2, linePaint);

				if (i != 0)
				{
					// A label whose right half would pass the view edge is left out, but its grid
					// line is still drawn.
					if (x + dateLabelWidth / 2 <= viewWidth)
						canvas.drawText(String.valueOf(labelValue), x, volumeArea.top2 + dateLabelHeight + gapY,
								textPaint);
				}
				else if (dateLabelWidth < (float) (dayCount + dayEach.intValue()) / data.count * boxWidth - margin)
				{
					canvas.drawText(String.valueOf(labelValue), x, volumeArea.top2 + dateLabelHeight + gapY,
							textPaint);
				}
				else
				{
					firstSkipped = true;
				}

			}
			else
			{
				if (i != 0)
				{
					if (x + dateLabelWidth / 2 <= viewWidth)
						canvas.drawText(String.valueOf(labelValue), x, chartBottom + dateLabelHeight + gapY, textPaint);
				}
				else if (dateLabelWidth < (float) (dayCount + dayEach.intValue()) / data.count * boxWidth - margin)
				{
					canvas.drawText(String.valueOf(labelValue), x, chartBottom + dateLabelHeight + gapY, textPaint);
				}
				else
				{
					firstSkipped = true;
				}
			}

			dayCount += dayEach.intValue();
			labelValue++;
			if (timeType == TimeType.MONTH)
				if (labelValue > 12)
					labelValue -= 12;
			i++;
			prevX = x;
		}
	}

	/**
	 * Labels the volume box with the maximum volume at its top and the middle grid value at its
	 * midpoint, right-aligned in the left label column.
	 */
	private void drawVolumeLabels(Canvas canvas)
	{
		String volumeText;

		linePaint.reset();

		float lineGap = (volumeArea.top2 - volumeArea.top1) / 2;
		long volumeStep = 0L;

		textPaint.setColor(0xfff9f9f8);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(textSize);
		linePaint.setColor(0xff343434);
		if (data.maxVolume > 0)
		{
			// The step is half of the maximum, so with maxVolume 1000 the middle line reads
			// 500. Below 2 the step is 0 and the middle label is omitted.
			volumeStep = data.maxVolume / 2;
			volumeText = PriceFormatter.formatVolume(getContext(), stockItem.marketType, String.valueOf(data.maxVolume));
			CellRenderer.drawTextInRect(getContext(), volumeArea.left1 - gapX - labelWidth, volumeArea.top1, volumeArea.left1 - gapX, volumeArea.top1 + labelHeight, canvas, textSize, textPaint, volumeText, Gravity.RIGHT);
		}
		float y = volumeArea.top1;
		long lineVolume = data.maxVolume;
		for (int i = 0; i < 1; i++)
		{
			y += lineGap;
			canvas.drawLine(volumeArea.left1, y, volumeArea.right1, y, linePaint);
			if (volumeStep != 0)
			{
				lineVolume -= volumeStep;
				volumeText = PriceFormatter.formatVolume(getContext(), stockItem.marketType, String.valueOf(lineVolume));
				CellRenderer.drawTextInRect(getContext(), volumeArea.left1 - gapX - labelWidth, y - labelHeight / 2, volumeArea.left1 - gapX, y + labelHeight / 2, canvas, textSize, textPaint, volumeText, Gravity.RIGHT);
			}
		}
	}

	/**
	 * Draws one vertical bar per volume at the same x as the matching curve point, with height vol
	 * / maxVolume times the scale. For example, maxVolume 1000, vol 250 and scale 80 give a
	 * 20-pixel bar. VOLUME_IN bars rise from chartBottom by at most half the price line spacing;
	 * VOLUME_OUT bars fill up to the full volume box height. onDraw calls this before
	 * drawPriceCurve, so the curve and its fill are drawn over the bars.
	 */
	private void drawVolumeBars(Canvas canvas)
	{
		linePaint.reset();
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		float boxWidth = chartArea.right1 - chartArea.left1;

		float scaleWidth;
		float y1;
		if (volumeType == VolumeType.VOLUME_IN)
		{
			scaleWidth = (chartArea.top2 - chartArea.top1) / 2;
			y1 = chartBottom;
			linePaint.setColor(0xff094f65);
		}
		else
		{
			y1 = volumeArea.top2;
			scaleWidth = y1 - volumeArea.top1;
			linePaint.setColor(0xff00b3ee);
		}

		int i = 0;
		for (Long vol : data.volume)
		{
			float closeVolume = vol.longValue();
			float x = chartArea.left1 + (float) i / data.count * boxWidth;
			float y2 = y1 - (float) ((double) closeVolume / data.maxVolume) * scaleWidth;

			canvas.drawLine(x, y1, x, y2, linePaint);

			i++;
		}
	}

	/**
	 * Default layout is 5-pixel gaps, VOLUME_IN and MONTH. Long press is switched on explicitly so
	 * onLongPress can toggle the query line.
	 */
	private void init()
	{
		linePaint = new Paint();
		textPaint = new Paint();
		textRect = new Rect();
		textMetrics = new CellHolder();
		path = new Path();
		paddingLeft = 5;
		gapY = 5;
		gapX = 5;
		chartArea = new ChartArea();
		volumeArea = new ChartArea();
		volumeType = VolumeType.VOLUME_IN;
		timeType = TimeType.MONTH;
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureHandler());
		gestureDetector.setIsLongpressEnabled(true);
	}

	// keep the query line inside the horizontal range of the chart
	private void setQueryPriceLinePositionX(float x)
	{
		// An x left of the plot snaps to left1; an x at or past right1 lands 0.001 inside it, so
		// queryX stays strictly below right1.
		if (x < this.chartArea.left1)
		{
			queryX = chartArea.left1;
		}
		else if (x >= chartArea.right1)
		{
			queryX = chartArea.right1 - 0.001f;
		}
		else
		{
			queryX = x;
		}
	}

	/**
	 * The next draw shows emptyText. No invalidate is issued here, so the change appears at the
	 * next redraw.
	 */
	public void clearData()
	{
		data = null;
		queryVisible = false;
	}

	public TimeType getTimeType()
	{
		return timeType;
	}

	/**
	 * Draws the query line across the price box and the volume box, a horizontal line at the
	 * matched close, a price tag in the left column and a date tag at the bottom edge. It then
	 * reports the data and queryIndex to the price line listener, even when queryIndex is -1.
	 */
	protected void drawQueryLine(Canvas canvas)
	{
		String volumeText;

		linePaint.reset();
		linePaint.setColor(0xffffb600);
		linePaint.setStrokeWidth(lineWidth);

		canvas.drawLine(this.queryX, chartArea.top1, this.queryX, chartArea.top2, linePaint);

		canvas.drawLine(this.queryX, volumeArea.top1, this.queryX, volumeArea.top2, linePaint);
		if (this.queryY >= 0)
		{
			canvas.drawLine(chartArea.left1, this.queryY, chartArea.right1, this.queryY, linePaint);
		}

		this.textPaint.reset();
		this.textPaint.setTextSize(textSize);
		this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		int index = this.queryIndex;
		if (index != -1)
		{
			// Shows String.valueOf of the close value. A value whose text is "--" gets no tag, and
			// neither does a draw with no matched point.
			volumeText = String.valueOf(this.data.close.get(index));
			this.textPaint.getTextBounds(volumeText, 0, volumeText.length(), this.textRect);
			if (!volumeText.equals("--") && this.queryY >= 0)
			{
				this.linePaint.setColor(0xffffb600);
				this.linePaint.setStyle(Paint.Style.FILL);
				// The tag spans from x 0 to left1, centred on queryY, with gapX of padding above
				// and below the text; the text is centred within that width.
				canvas.drawRect(0, this.queryY - this.textRect.height() / 2 - this.gapX,
						this.chartArea.left1,
						this.queryY + this.textRect.height() / 2 + this.gapX, this.linePaint);

				this.textPaint.setColor(0xff000000);
				this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				this.textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(volumeText, (chartArea.left1 - this.textRect.width()) / 2, this.queryY +
						this.textRect.height() / 2, this.textPaint);
			}

			if (this.timeType == TimeType.MONTH)
			{
				volumeText = this.data.month.get(this.queryIndex) + "/" +
						this.data.day.get(this.queryIndex);
			}
			else if (this.timeType == TimeType.YEAR)
			{
				volumeText = this.data.year.get(this.queryIndex) + "/" +
						this.data.month.get(this.queryIndex) + "/" +
						this.data.day.get(this.queryIndex);
			}

			this.textPaint.getTextBounds(volumeText, 0, volumeText.length(), this.textRect);
			if ((!volumeText.equals("--")) && (this.queryX >= 0.0F))
			{
				// shift the date box left when it would run past the right edge
				float rightPadding = 0.0F;
				// Example: view width 400, queryX 395, text width 40 and gapX 5 give 395 + 20 + 5
				// = 420, so rightPadding is 20 and the box spans 350 to 400.
				if (this.queryX + this.textRect.width() / 2 + this.gapX > getWidth())
				{
					rightPadding = this.queryX + this.textRect.width() / 2 + this.gapX -
							getWidth();
				}
				this.linePaint.setColor(0xffffb600);
				this.linePaint.setStyle(Paint.Style.FILL);

				// The date box sits on the bottom edge of the view, text height plus two margins
				// tall, with the text baseline one margin above the edge.
				canvas.drawRect(this.queryX - this.textRect.width() / 2 - this.gapX - rightPadding, getHeight() - this.textRect.height() - margin * 2,
						this.queryX + this.textRect.width() / 2 + this.gapX - rightPadding, getHeight(), this.linePaint);

				this.textPaint.setColor(0xff000000);
				this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				this.textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(volumeText, this.queryX - this.textRect.width() / 2 - rightPadding, getHeight() - margin, this.textPaint);

				// Without volume, the line is extended from the bottom price line down to the top
				// of the date box.
				if (data.maxVolume == 0)
				{
					canvas.drawLine(this.queryX, chartArea.top2, this.queryX, getHeight() - this.textRect.height() - margin * 2, linePaint);
				}
			}
		}

		if (priceLineListener != null)
			priceLineListener.onPriceLineUpdate(data, queryIndex);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// drawPriceCurve leaves the gradient shader on linePaint after its fill; clearing it here
		// keeps the next draw from starting with that shader.
		linePaint.setShader(null);
		isStockType = CommonUtility.isMarketTen(getContext(), stockItem);
		// Clearing the match lets drawPriceCurve find the point nearest the current queryX on this
		// draw.
		queryY = -1;
		queryIndex = -1;

		viewWidth = getWidth();
		viewHeight = getHeight();

		// With no data, only emptyText is drawn, centred in the view at emptyTextSize.
		if (data == null)
		{
			textPaint.reset();
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(emptyTextSize);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(0xffffffff);
			canvas.drawText(emptyText, viewWidth / 2, viewHeight / 2, textPaint);
			return;
		}

		if (!measured)
		{
			measured = true;
			measureLabels();
		}

		drawPriceBox(canvas);
		drawPriceLabels(canvas);
		// Uses the same condition as drawPriceBox's VOLUME_OUT layout, because volumeArea is
		// filled in only under it.
		if (volumeType == VolumeType.VOLUME_OUT && data.maxVolume != 0)
			drawVolumeLabels(canvas);
		drawTimeLabels(canvas);

		if (data.volume != null && !data.volume.isEmpty())
			drawVolumeBars(canvas);
		drawPriceCurve(canvas);

		if (showPeriod)
		{
			if (rangeText != null)
			{
				textPaint.reset();
				textPaint.setColor(0xffe88c30);
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextAlign(Paint.Align.LEFT);
				// The period text is drawn at a fixed 10dp in the bottom-left corner, independent
				// of textSize.
				textPaint.setTextSize(DisplayUtil.dpToPx(getContext(), 10));
				textPaint.getTextBounds(rangeText, 0, rangeText.length(), textRect);
				canvas.drawText(rangeText, 0.0F, viewHeight - textRect.height() / 2, textPaint);
			}
		}

		// The query line is drawn last so it stays on top of the curve and the labels.
		if (queryVisible)
			drawQueryLine(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While the query is visible, a drag moves the line. Every event also goes to the
		// detector, and its result becomes the return value.
		if ((event.getAction() == MotionEvent.ACTION_MOVE) && (this.queryVisible))
		{
			setQueryPriceLinePositionX(event.getX(0));
			invalidate();
		}
		return gestureDetector.onTouchEvent(event);
	}

	public boolean isQueryVisible()
	{
		return queryVisible;
	}

	public void moveQueryNext()
	{
		if (queryVisible)
		{
			// Moves the line by one data slot; setQueryPriceLinePositionX keeps it within the
			// plot.
			setQueryPriceLinePositionX(queryX + barWidth);
			invalidate();
		}
	}

	public void moveQueryPrevious()
	{
		if (queryVisible)
		{
			setQueryPriceLinePositionX(queryX - barWidth);
			invalidate();
		}
	}

	/**
	 * Hides the line and redraws; unlike a long press, it does not call onQueryToggled.
	 */
	public void stopQuery()
	{
		queryVisible = false;
		queryX = -1;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Stores the colour used to fill the chart boxes. The View's own background is untouched
		// because the superclass method is not called.
		backgroundColor = color;
	}

	/**
	 * Truncates the max and min price texts to decimalPlaces, which setItem sets, so setItem
	 * should run first for the truncation to match the item. The average is built from the float
	 * maxPrice and minPrice fields: 110 and 91 give 100.5, which truncates to 100 at scale 0.
	 */
	public void setChartData(Chart2Data chartData)
	{
		// Resetting this makes the next onDraw re-run measureLabels for the new prices.
		measured = false;
		data = chartData;
		if (data == null)
		{
			maxPriceValue = null;
			minPriceValue = null;
			averagePrice = null;
		}
		else
		{
			maxPriceValue = (data.maxPriceText == null ? null : new BigDecimal(data.maxPriceText));
			int decPlace = maxPriceValue != null && maxPriceValue.scale() > 0 ? maxPriceValue.scale() : 0;

			minPriceValue = (data.minPriceText == null ? null : new BigDecimal(data.minPriceText));
			if (minPriceValue != null && minPriceValue.scale() > decPlace)
				decPlace = minPriceValue.scale();

			String avg = String.valueOf((data.maxPrice + data.minPrice) / 2f);
			averagePrice = new BigDecimal(avg);
			averagePrice = averagePrice.setScale(decimalPlaces, BigDecimal.ROUND_DOWN);

			if (maxPriceValue != null)
				maxPriceValue = maxPriceValue.setScale(decimalPlaces, BigDecimal.ROUND_DOWN);
			if (minPriceValue != null)
				minPriceValue = minPriceValue.setScale(decimalPlaces, BigDecimal.ROUND_DOWN);
		}
		invalidate();
	}

	public void setEmptyText(String text)
	{
		emptyText = text;
	}

	public void setEmptyTextSize(float size)
	{
		emptyTextSize = size;
	}

	/**
	 * drawPriceBox reads these only when it builds a new gradient, so a change shows once the
	 * gradient is rebuilt.
	 */
	public void setGradientColor(int[] colors)
	{
		gradientColors = colors;
	}

	/**
	 * The listener is called from drawQueryLine on every draw while the query line is visible.
	 */
	public void setIPriceLine(OnPriceLineListener listener)
	{
		priceLineListener = listener;
	}

	/**
	 * decimalPlaces is the scale of the formatted previous close, falling back to 0 on any
	 * exception. The reference price is the deal price when it is present and nonzero, otherwise
	 * the previous close; if parsing fails it is zero, which turns off the percentage labels.
	 * Neither a re-measure nor a redraw is requested here.
	 */
	public void setItem(STKItem item)
	{
		String refPx;
		stockItem = item;
		decimalPlaces = 0;
		if (stockItem != null)
		{
			try
			{
				refPx = PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose);
				decimalPlaces = new BigDecimal(refPx).scale();
			}
			catch (Exception e)
			{
				decimalPlaces = 0;
			}

			try
			{
				refPx = stockItem.deal == null ? stockItem.yClose : (new BigDecimal(stockItem.deal).compareTo(
						zeroValue) != 0 ? stockItem.deal : stockItem.yClose);
				referencePrice = new BigDecimal(refPx);
			}
			catch (Exception e)
			{
				referencePrice = zeroValue;
			}
		}
		else
		{
			referencePrice = zeroValue;
		}
	}

	public void setLineColor(int color)
	{
		lineColor = color;
	}

	public void setLineWidth(float width)
	{
		lineWidth = width;
	}

	public void setOnGestureEvent(OnChartGestureListener listener)
	{
		gestureListener = listener;
	}

	public void setRangeText(String text)
	{
		rangeText = text;
		invalidate();
	}

	public void setShowPeriod(boolean show)
	{
		showPeriod = show;
		invalidate();
	}

	/**
	 * No redraw is requested, so the right column and percentages change at the next draw.
	 */
	public void setShowRange(boolean show)
	{
		showRange = show;
	}

	public void setTextSize(float size)
	{
		// Only a real change re-measures and redraws; setting the same size does nothing.
		if (textSize != size)
		{
			textSize = size;
			measured = false;
			invalidate();
		}
	}

	public void setTimeType(TimeType type)
	{
		// A null type or the current type is ignored.
		if ((type != null) && (timeType != type))
		{
			timeType = type;
			invalidate();
		}
	}

	public void setVolumeType(VolumeType type)
	{
		if ((type != null) && (volumeType != type))
		{
			volumeType = type;
			// A redraw is requested only when data is set and its maxVolume is nonzero.
			if (data != null)
			{
				if (data.maxVolume != 0)
					invalidate();
			}
		}
	}

	public void setVolumeUnit(long unit)
	{
	}

	public void setVolumeUnitText(String text)
	{
	}
}
