/*
 * Draws a per-day chart on an Android View from a LegalPersonObject: a total series and three
 * institution series, each switched on by a setter, plus close prices on a second axis at the
 * right, with values taken either as volume or as open interest. setItem and the other setters run
 * updateRange, which fixes the shared value range, the scale mode, the label widths, the close
 * price range and xPositions. onDraw then runs drawGrid, which recomputes the plot rectangle, rows
 * and bar width on every frame, before the labels and series that read those fields. In
 * open-interest mode the total is drawn as bars and the institutions as polylines; in volume mode
 * the roles swap. Touches go through a GestureDetector whose listener either drags a handle that
 * shifts the visible window (selectedOffset) or picks a highlighted bar (queryIndex), and reports
 * the result through the listener interfaces; all draw methods share and reset the same two Paints
 * and three Paths.
 */
package com.drateto.widget.legalperson;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.drateto.variable.object.legal.LegalPersonItem;
import com.drateto.variable.object.legal.LegalPersonObject;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.draw.ArrowDrawer;

import java.math.BigDecimal;

public class LegalPersonDiagram extends View {
	/**
	 * Constructor used when the view is inflated with attributes; initPaints has to run here
	 * because every draw and touch method uses the paints, paths, rectangles and gesture detector
	 * it creates.
	 */
	public LegalPersonDiagram(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}

	/**
	 * In open-interest mode this series is a polyline scaled to its own extremes; in volume mode
	 * it is rounded bars scaled to the shared maxValue and minValue, so only the bar heights agree
	 * with the left-axis labels.
	 */
	private void drawForeignInvestors(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setColor(COLOR_FOREIGN_INVESTORS);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));

		linePath.reset();
		negativePath.reset();
		circlePath.reset();

		// drawGrid fixes plotTop at 0, so scaleRange is half the plot height less one row, and the
		// series extremes reach row 1 above and row 9 below the midline. Example: plot height 500
		// gives rowHeight 50, baseline 250 and scaleRange 200.
		float scaleRange = (plotTop + plotBottom) / 2.0F - rowHeight;
		float valueBaseLine = (plotTop + plotBottom) / 2.0F;
		float positionY;

		if (openInterestMode) {
			double d_maxValueOfOpenInterest = 0;
			double d_minValueOfOpenInterest = 0;

			d_maxValueOfOpenInterest = data.getItem()[data
					.getMaxOpenInterestByForeignInvestorsIndex()]
					.getOpenInterestByForeignInvestorsDouble();
			d_minValueOfOpenInterest = data.getItem()[data
					.getMinOpenInterestByForeignInvestorsIndex()]
					.getOpenInterestByForeignInvestorsDouble();

			for (int i = 0; i < tickCount; i++) {
				positionY = 0;

				float scaleMax = (float) d_maxValueOfOpenInterest;
				// Bar i reads item length - 1 - selectedOffset + tickCount - i, so array indexes
				// fall from left to right. Example: 100 items, selectedOffset 99 and tickCount 20
				// map i = 0 to item 20 and i = 19 to item 1. Indexes stay inside the array while
				// tickCount <= selectedOffset <= length.
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getOpenInterestByForeignInvestorsDouble();
				// Positive values are scaled against the series maximum upward and negative ones
				// against the series minimum downward, so each side fills scaleRange on its own,
				// and zero sits on the baseline. Example: value 300 with a maximum of 600 and
				// scaleRange 200 lands 100 px above the baseline.
				if (value > 0) {
					positionY = (float) (valueBaseLine - Math.abs(value
							/ scaleMax)
							* scaleRange);
				} else {
					if (value < 0) {
						float scaleMin = (float) d_minValueOfOpenInterest;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);
					} else {
						positionY = valueBaseLine;
					}
				}
				// The first point starts the path with moveTo and later points extend it; each
				// point sits at the horizontal centre of bar i, plotLeft + i * (barSpacing +
				// barWidth) + barWidth / 2.
				if (i == 0) {
					linePath.moveTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						// The dot radius is a fixed 4 px, not converted from dp.
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				} else {
					linePath.lineTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				}
			}
			// Stroked with the 1 dp width set at the top of the method.
			fillPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(linePath, fillPaint);
		} else {
			fillPaint.setStyle(Paint.Style.FILL);
			textPaint.reset();
			textPaint.setTextSize(textSize);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Align.CENTER);

			for (int i = 0; i < tickCount; i++) {
				double scaleMax = maxValue;
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getVolumeByForeignInvestorsDouble();
				if (value > 0) {
					fillPaint.setColor(COLOR_FOREIGN_INVESTORS);

					// ALL_POSITIVE bars grow up from row 9 across 8 rows, since minValue is 0 and
					// nothing needs room below; the other modes grow from the midline across 4
					// rows. Example: plot height 500, maxValue 1000 and value 250 give 450 - 0.25
					// * 400 = 350 in ALL_POSITIVE mode.
					if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
						float h = (plotBottom - plotTop) - 2 * rowHeight;
						positionY = (float) (9 * rowHeight - Math
								.abs(value / scaleMax) * h);

						// Each bar is outlined as a left edge rising to the cap, a half-oval cap
						// whose top is at positionY, then the right edge and the bottom back along
						// the base.
						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, 9
										* rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						// A 180 degree sweep starting at 180 traces the upper half of arcRect from
						// left to right. Android's Path.addArc starts a new contour, so close()
						// joins the outline back to the arc's left end.
						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), 9 * rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, 9 * rowHeight);
					} else {
						float h = (plotTop + plotBottom) / 2.0F - rowHeight;
						positionY = (float) (valueBaseLine - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, valueBaseLine);
					}
					// Every positive bar goes into the one linePath, which is filled with a single
					// drawPath after the loop.
					linePath.close();

				} else {
					// Negative bars are collected in negativePath so the two signs can be filled
					// in different colours with one drawPath each.
					if (value < 0) {
						double scaleMin = minValue;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);

						fillPaint.setColor(COLOR_FOREIGN_INVESTORS_NEGATIVE);

						negativePath.moveTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, positionY - barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY - barCapHeight, plotLeft
										+ barSpacing * i + barWidth * (i + 1),
								positionY);
						// A -180 degree sweep from 180 traces the lower half of arcRect, giving
						// the downward bar a rounded bottom that ends at positionY.
						negativePath.addArc(arcRect, 180, -180);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * (i + 1), valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.close();
					}
				}
			}
			// The colours set inside the loop are overwritten here; each path is filled once in
			// the colour of its sign.
			fillPaint.setColor(COLOR_FOREIGN_INVESTORS);
			canvas.drawPath(linePath, fillPaint);

			fillPaint.setColor(COLOR_FOREIGN_INVESTORS_NEGATIVE);
			canvas.drawPath(negativePath, fillPaint);
		}
		// Dots are filled in the current colour and then outlined in black with a 1 px stroke; in
		// volume mode circlePath was only reset, so nothing shows.
		if (showCircle) {
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(circlePath, fillPaint);
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(1.0F);
			fillPaint.setColor(Color.BLACK);
			canvas.drawPath(circlePath, fillPaint);
		}
	}

	/**
	 * Must run first in every frame: it sets plotLeft, plotTop, plotRight, plotBottom, rowHeight,
	 * barSpacing, barWidth and barCapHeight, which all the other draw methods read.
	 */
	private void drawGrid(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		plotLeft = leftLabelWidth;
		plotTop = 0;
		plotRight = getWidth() - rightLabelWidth;
		plotBottom = getHeight() - bottomLabelHeight;

		// The plot is split into ten rows; axis labels sit at the top, on rows 3, 5 and 7, and at
		// the bottom, while series extremes reach rows 1 and 9.
		rowHeight = (plotBottom - plotTop) / 10F;

		// Example: a plot 396 px wide with 20 ticks gives (396 - 4 * 19) / 20 = 16 px bars with 4
		// px gaps. When the gaps alone would use up the width, spacing drops to 0 and the width is
		// shared equally.
		barSpacing = 4F;
		barWidth = (plotRight - plotLeft - barSpacing * (tickCount - 1))
				/ tickCount;

		if (barWidth <= 0) {
			barSpacing = 0F;
			barWidth = (plotRight - plotLeft - barSpacing * (tickCount - 1))
					/ tickCount;
		}

		// Cap height is a fifth of the bar width, so a 16 px bar gets a 3.2 px rounded top.
		barCapHeight = barWidth / 5;

		fillPaint.setColor(COLOR_GRID_LINE);

		canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, fillPaint);

		fillPaint.setColor(Color.WHITE);

		// dataBounds holds a box clockwise from top-left (x1, y1) to bottom-left (x4, y4),
		// spanning one quarter to three quarters of the height; onDraw uses x1 and x2 as the
		// limits for queryX.
		dataBounds.x1 = plotLeft + barSpacing + barWidth;
		dataBounds.y1 = (getHeight() - bottomLabelHeight) * 1 / 4;
		dataBounds.x2 = plotRight + barSpacing + barWidth;
		dataBounds.y2 = dataBounds.y1;

		dataBounds.x4 = dataBounds.x1;
		dataBounds.y4 = (getHeight() - bottomLabelHeight) * 3 / 4;
		dataBounds.x3 = dataBounds.x2;
		dataBounds.y3 = dataBounds.y4;

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(COLOR_INTERVAL_BACKGROUND_08);
		linePath.reset();
		// Pass i fills column i - 1 in the 0-based numbering of the series loops, the same span as
		// that bar and the highlight, so only the gaps between columns stay unfilled. Column 1
		// runs from plotLeft to plotLeft + barWidth.
		for (int i = tickCount; i > 0; i--) {
			linePath.moveTo(plotLeft + barSpacing * (i - 1) + barWidth * (i),
					plotTop);
			linePath.lineTo(plotLeft + barSpacing * (i - 1) + barWidth * (i - 1),
					plotTop);
			linePath.lineTo(plotLeft + barSpacing * (i - 1) + barWidth * (i - 1),
					plotBottom);
			linePath.lineTo(plotLeft + barSpacing * (i - 1) + barWidth * (i),
					plotBottom);
			linePath.lineTo(plotLeft + barSpacing * (i - 1) + barWidth * (i),
					plotTop);
			linePath.close();
		}
		canvas.drawPath(linePath, fillPaint);
	}

	/**
	 * Same layout, scaling and drawing steps as drawForeignInvestors, reading the investment-trust
	 * fields, extreme indexes and colours.
	 */
	private void drawInvestmentTrust(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setColor(COLOR_INVESTMENT_TRUST);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));

		linePath.reset();
		negativePath.reset();
		circlePath.reset();

		float scaleRange = (plotTop + plotBottom) / 2.0F - rowHeight;
		float valueBaseLine = (plotTop + plotBottom) / 2.0F;
		float positionY;

		if (openInterestMode) {
			double d_maxValueOfOpenInterest = 0;
			double d_minValueOfOpenInterest = 0;

			d_maxValueOfOpenInterest = data.getItem()[data
					.getMaxOpenInterestByInvestmentTrustIndex()]
					.getOpenInterestByInvestmentTrustDouble();
			d_minValueOfOpenInterest = data.getItem()[data
					.getMinOpenInterestByInvestmentTrustIndex()]
					.getOpenInterestByInvestmentTrustDouble();

			for (int i = 0; i < tickCount; i++) {
				positionY = 0;

				float scaleMax = (float) d_maxValueOfOpenInterest;
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getOpenInterestByInvestmentTrustDouble();
				if (value > 0) {
					positionY = (float) (valueBaseLine - Math.abs(value
							/ scaleMax)
							* scaleRange);
				} else {
					if (value < 0) {
						float scaleMin = (float) d_minValueOfOpenInterest;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);
					} else {
						positionY = valueBaseLine;
					}
				}
				if (i == 0) {
					linePath.moveTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				} else {
					linePath.lineTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				}
			}
			fillPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(linePath, fillPaint);
		} else {
			fillPaint.setStyle(Paint.Style.FILL);
			textPaint.reset();
			textPaint.setTextSize(textSize);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Align.CENTER);
			linePath.reset();
			for (int i = 0; i < tickCount; i++) {
				double scaleMax = maxValue;
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getVolumeByInvestmentTrustDouble();
				if (value > 0) {
					fillPaint.setColor(COLOR_INVESTMENT_TRUST);

					if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
						float h = (plotBottom - plotTop) - 2 * rowHeight;
						positionY = (float) (9 * rowHeight - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, 9
										* rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), 9 * rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, 9 * rowHeight);
					} else {
						float h = (plotTop + plotBottom) / 2.0F - rowHeight;
						positionY = (float) (valueBaseLine - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, valueBaseLine);
					}

					linePath.close();

				} else {
					if (value < 0) {
						double scaleMin = minValue;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);

						fillPaint.setColor(COLOR_INVESTMENT_TRUST_NEGATIVE);

						negativePath.moveTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, positionY - barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY - barCapHeight, plotLeft
										+ barSpacing * i + barWidth * (i + 1),
								positionY);
						negativePath.addArc(arcRect, 180, -180);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * (i + 1), valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.close();
					}
				}
			}
			fillPaint.setColor(COLOR_INVESTMENT_TRUST);
			canvas.drawPath(linePath, fillPaint);

			fillPaint.setColor(COLOR_INVESTMENT_TRUST_NEGATIVE);
			canvas.drawPath(negativePath, fillPaint);
		}
		if (showCircle) {
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(circlePath, fillPaint);
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(1.0F);
			fillPaint.setColor(Color.BLACK);
			canvas.drawPath(circlePath, fillPaint);
		}
	}

	/**
	 * The left axis shows the shared value scale and the right axis the close price scale; both
	 * put labels at the top, rows 3, 5 and 7, and the bottom, matching where the bars and
	 * polylines land.
	 */
	private void drawPriceLabels(Canvas canvas) {
		textPaint.reset();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(COLOR_LABELS);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The unit caption goes under the left axis, inside the bottom strip whose height
		// updateRange derives.
		textPaint.getTextBounds("口數", 0, "口數".length(), textBounds);
		canvas.drawText("口數", (plotLeft - padding),
				plotBottom + textBounds.height() + padding * 2, textPaint);

		String maxValueString;
		// maxValueText is the raw string of the chosen maximum; if formatValue cannot parse it,
		// the raw text is shown instead.
		try {
			maxValueString = formatValue(maxValueText);
		} catch (NumberFormatException e) {
			maxValueString = maxValueText;
		}

		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.getTextBounds(maxValueString, 0, maxValueString.length(),
				textBounds);
		canvas.drawText(maxValueString, (plotLeft - padding), plotTop
				+ textBounds.height() + padding, textPaint);

		String highCenterLabelText;
		// ALL_POSITIVE bars span 0 to maxValue over rows 9 to 1, so row 3 is 0.75 of maxValue; in
		// the other modes the midline is 0 and row 3 is half of it. Example: maxValue 1200 labels
		// row 3 with 900 or 600.
		if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
			highCenterLabelText = formatNumber(0.75 * maxValue);
		} else if (scaleMode == LegalPersonDiagram.ALL_NEGATIVE) {
			highCenterLabelText = formatNumber(maxValue / 2);
		} else {
			highCenterLabelText = formatNumber(maxValue / 2);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.getTextBounds(highCenterLabelText, 0,
				highCenterLabelText.length(), textBounds);
		// With centre alignment at plotLeft - padding - width / 2, the text's right edge lands at
		// plotLeft - padding, lining up with the right-aligned top and bottom labels.
		canvas.drawText(highCenterLabelText, plotLeft - padding
						- textBounds.width() / 2, plotTop + textBounds.height() / 2
						+ rowHeight * 3, textPaint);

		String centerLabelText;
		// Row 5 is the midline: half of maxValue when every bar grows from row 9, otherwise zero.
		if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
			centerLabelText = formatNumber(maxValue / 2);
		} else if (scaleMode == LegalPersonDiagram.ALL_NEGATIVE) {
			centerLabelText = "0";
		} else {
			centerLabelText = "0";
		}
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.getTextBounds(centerLabelText, 0, centerLabelText.length(),
				textBounds);
		canvas.drawText(centerLabelText, plotLeft - padding
						- textBounds.width() / 2, plotTop + textBounds.height() / 2
						+ rowHeight * 5, textPaint);

		String lowCenterLabelText;
		// Row 7 is a quarter of maxValue in ALL_POSITIVE mode and half of minValue otherwise.
		if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
			lowCenterLabelText = formatNumber(0.25 * maxValue);
		} else if (scaleMode == LegalPersonDiagram.ALL_NEGATIVE) {
			lowCenterLabelText = formatNumber(minValue / 2);
		} else {
			lowCenterLabelText = formatNumber(minValue / 2);
		}

		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.getTextBounds(lowCenterLabelText, 0,
				lowCenterLabelText.length(), textBounds);
		canvas.drawText(lowCenterLabelText, plotLeft - padding
						- textBounds.width() / 2, plotTop + textBounds.height() / 2
						+ rowHeight * 7, textPaint);

		// updateRange sets minValue to 0 in ALL_POSITIVE mode, so the bottom label then reads 0.
		String lowValueString = formatNumber(minValue);

		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.getTextBounds(lowValueString, 0, lowValueString.length(),
				textBounds);
		canvas.drawText(lowValueString, plotLeft - padding, plotBottom
				- padding, textPaint);

		textPaint.setColor(COLOR_STOCK_NAME);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The name is drawn right-aligned in the bottom strip, under the price axis.
		String name = data.getStkName();
		textPaint.getTextBounds(name, 0, name.length(), textBounds);
		canvas.drawText(name, (getWidth() - padding), plotBottom
				+ textBounds.height() + padding * 2, textPaint);

		// The close price axis runs from maxClosePrice at the top to minClosePrice at the bottom,
		// matching the 8-row mapping of drawClosePolyline.
		String highValueString = formatValue(maxClosePrice.toPlainString());

		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.getTextBounds(highValueString, 0, highValueString.length(),
				textBounds);
		canvas.drawText(highValueString, (getWidth() - padding), plotTop
				+ textBounds.height() + padding, textPaint);

		// Row 3 of the price axis is the midpoint of maxClosePrice and midPrice, truncated to
		// maxClosePrice's scale. Example: max 105.50 and min 100.00 give midPrice 102.75 and
		// 104.125 truncated to 104.12, which formatValue then shows as 104 because it is at least
		// 100.
		String highCenterValueString = formatValue(
				maxClosePrice.add(midPrice).multiply(half)
						.setScale(maxClosePrice.scale(), BigDecimal.ROUND_DOWN)
						.toPlainString());

		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.getTextBounds(highCenterValueString, 0,
				highCenterValueString.length(), textBounds);
		canvas.drawText(highCenterValueString,
				(getWidth() - padding - textBounds.width() / 2), plotTop
						+ textBounds.height() / 2 + rowHeight * 3, textPaint);

		String centerValueString = formatValue(midPrice.toPlainString());

		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.getTextBounds(centerValueString, 0,
				centerValueString.length(), textBounds);
		canvas.drawText(centerValueString,
				(getWidth() - padding - textBounds.width() / 2), plotTop
						+ textBounds.height() / 2 + rowHeight * 5, textPaint);

		// Row 7 mirrors row 3 below the midline; with the same example, (100.00 + 102.75) / 2 =
		// 101.375 becomes 101.37 and is shown as 101.
		String lowCenterValueString = formatValue(
				minClosePrice.add(midPrice).multiply(half)
						.setScale(maxClosePrice.scale(), BigDecimal.ROUND_DOWN)
						.toPlainString());

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.getTextBounds(lowCenterValueString, 0,
				lowCenterValueString.length(), textBounds);
		canvas.drawText(lowCenterValueString,
				(getWidth() - padding - textBounds.width() / 2), plotTop
						+ textBounds.height() / 2 + rowHeight * 7, textPaint);

		String lowValueString2 = formatValue(minClosePrice.toPlainString());
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.getTextBounds(lowValueString2, 0, lowValueString2.length(),
				textBounds);
		canvas.drawText(lowValueString2, (getWidth() - padding), plotBottom
				- padding, textPaint);

	}

	/**
	 * queryIndex is 1-based: the rectangle spans one barWidth from plotLeft + (queryIndex - 1) *
	 * (barSpacing + barWidth), covering bar queryIndex - 1 of the series loops. Example: plotLeft
	 * 40, spacing 4, width 16 and queryIndex 2 give 60 to 76. onDraw draws it before the series,
	 * so bars cover it.
	 */
	private void drawOpenPriceHighlight(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		fillPaint.setColor(COLOR_FLAG);

		linePath.reset();
		linePath.moveTo(plotLeft + barSpacing * (queryIndex - 1) + barWidth
				* queryIndex, plotTop);
		linePath.lineTo(plotLeft + barSpacing * (queryIndex - 1) + barWidth
				* (queryIndex - 1), plotTop);
		linePath.lineTo(plotLeft + barSpacing * (queryIndex - 1) + barWidth
				* (queryIndex - 1), plotBottom);
		linePath.lineTo(plotLeft + barSpacing * (queryIndex - 1) + barWidth
				* queryIndex, plotBottom);
		linePath
				.lineTo(plotLeft + barSpacing * (queryIndex - 1) + barWidth
						* queryIndex, plotTop);

		linePath.close();

		canvas.drawPath(linePath, fillPaint);
	}

	private void drawClosePriceTag(Canvas canvas) {
		fillPaint.reset();
		textPaint.reset();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		// This is the item under the highlighted bar, the same value selectQueryIndex reports.
		// Example: 100 items, selectedOffset 40, tickCount 20 and queryIndex 10 give item 70.
		int index = (data.getItem().length - selectedOffset)
				+ (tickCount - queryIndex);
		// An index past the newest end of the array draws no tag.
		if (index >= data.getItem().length) {
			return;
		}

		String str = data.getItem()[index].closePrice;

		float posY = 0;
		float h = (plotBottom - plotTop) - 2 * rowHeight;

		float valueOfIndex = (float) data.getItem()[index].getClosePriceDouble();
		float valueOfMax = (float) data.getItem()[data.getMaxClosePriceIndex()].getClosePriceDouble();
		float valueOfMin = (float) data.getItem()[data.getMinClosePriceIndex()].getClosePriceDouble();

		// Same vertical mapping as drawClosePolyline, so the tag sits level with that day's
		// polyline point.
		posY = plotBottom - rowHeight
				- ((valueOfIndex - valueOfMin) / (valueOfMax - valueOfMin))
				* h;

		fillPaint.setColor(COLOR_FLAG_PRICE);
		textPaint.getTextBounds(str, 0, str.length(), textBounds);
		// The tag's box sits in the right label strip, starting one padding right of plotRight and
		// padded around the measured text.
		canvas.drawRect(plotRight + padding, posY - padding, plotRight
				+ textBounds.width() + padding, posY + textBounds.height()
				+ padding, fillPaint);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.BLACK);
		canvas.drawText(str, plotRight + padding, posY + textBounds.height(),
				textPaint);

	}

	/**
	 * Draws a draggable handle 15 dp above the plot bottom and, while it is held, a rounded label
	 * with the visible date range above it.
	 */
	private void drawCrosshairDate(Canvas canvas) {
		// -1 is the value setItem stores; the handle then starts at plotRight - 15 dp, the right
		// end that onScroll clamps it to.
		if (crossX == -1f) {
			crossX = plotRight
					- DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 15);
		}
		crossY = plotBottom
				- DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 15);

		fillPaint.reset();

		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// The handle shows one colour while held and the other while idle.
		if (crosshairActive)
			fillPaint.setColor(COLOR_FLAG_CROSSHAIR_DAY);
		else
			fillPaint.setColor(COLOR_FLAG_CROSSHAIR_DAY2);

		canvas.drawCircle(crossX, crossY,
				DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 10),
				fillPaint);

		fillPaint.setColor(Color.WHITE);
		// Two white arrows are drawn 5 dp to either side of the handle centre.
		ArrowDrawer.drawArrow(crossX
				- DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 5),
				crossY, DisplayUtil
						.dpToPx(LegalPersonDiagram.this.getContext(), 2),
				3, fillPaint, canvas);
		ArrowDrawer.drawArrow(crossX
				+ DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 5),
				crossY, DisplayUtil
						.dpToPx(LegalPersonDiagram.this.getContext(), 2),
				4, fillPaint, canvas);

		if (crosshairActive) {
			// The range uses the same item indexes as the outer labels of drawDateLabels, the
			// leftmost and rightmost visible bars.
			int size = data.getItem().length;

			// The range runs from the leftmost bar's date to the rightmost bar's date.
			dateRangeText = data.getItem()[size - selectedOffset + (tickCount - 1)]
					.getDate()
					+ "-"
					+ data.getItem()[size - selectedOffset].getDate();

			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setTextSize(DisplayUtil
					.getTextSizePx(LegalPersonDiagram.this.getContext(), labelTextSize_));
			textPaint.getTextBounds(dateRangeText, 0, dateRangeText.length(),
					textBounds);
			fillPaint.setColor(COLOR_FLAG_CROSSHAIR_DAY);

			// The label is placed so it stays in the plot: pinned right when the handle is at its
			// right clamp, pinned 5 dp from plotLeft when it would start that close, otherwise
			// ending 20 dp right of the handle. In every case it sits 15 dp above crossY.
			if (crossX >= plotRight
					- DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 15)) {
				labelRect.set(
						(plotRight - textBounds.width() - DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(), 20)),
						(float) (crossY - textBounds.height() - DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(),
								15)),
						(plotRight - DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(), 5)),
						(float) (crossY - DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(), 15)));
			} else if (crossX - textBounds.width() <= plotLeft
					+ DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 5)) {
				labelRect
						.set((float) (plotLeft + DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(), 5)),
								(float) (crossY - textBounds.height() - DisplayUtil.dpToPx(
										LegalPersonDiagram.this.getContext(),
										15)), (float) plotLeft
										+ DisplayUtil.dpToPx(
												LegalPersonDiagram.this
														.getContext(), 20)
										+ textBounds.width(),
								(float) (crossY - DisplayUtil.dpToPx(
										LegalPersonDiagram.this.getContext(), 15)));
			} else {
				labelRect.set(crossX
						- textBounds.width()
						+ DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 0),
						(float) (crossY - textBounds.height() - DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(),
								15)),
						(float) (crossX + DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(), 20)),
						(float) (crossY - DisplayUtil.dpToPx(
								LegalPersonDiagram.this.getContext(), 15)));
			}

			// Rounded with 10 dp corner radii; the arrows and text below are centred on its
			// vertical middle.
			canvas.drawRoundRect(labelRect,
					DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 10),
					DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 10),
					fillPaint);

			fillPaint.setColor(Color.WHITE);
			ArrowDrawer
					.drawArrow(labelRect.left
							+ DisplayUtil.dpToPx(
									LegalPersonDiagram.this.getContext(), 5),
							(labelRect.top + labelRect.bottom) / 2,
							DisplayUtil.dpToPx(
									LegalPersonDiagram.this.getContext(), 2),
							3, fillPaint, canvas);
			ArrowDrawer.drawArrow(
					labelRect.right
							- DisplayUtil.dpToPx(
									LegalPersonDiagram.this.getContext(), 5),
					(labelRect.top + labelRect.bottom) / 2,
					DisplayUtil.dpToPx(LegalPersonDiagram.this.getContext(), 2),
					4, fillPaint, canvas);

			canvas.drawText(dateRangeText, (labelRect.right + labelRect.left)
					/ 2, (labelRect.top + labelRect.bottom) / 2
					+ textBounds.height() / 2, textPaint);
		}
	}

	/**
	 * The roles are the reverse of the institution methods: open interest draws the total as
	 * rounded bars on the shared maxValue and minValue scale, while volume draws it as a polyline
	 * scaled to its own extremes.
	 */
	private void drawTotal(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textPaint.reset();
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Align.CENTER);
		float scaleRange = (plotTop + plotBottom) / 2.0F - rowHeight;
		float valueBaseLine = (plotTop + plotBottom) / 2.0F;
		float positionY;

		linePath.reset();
		negativePath.reset();

		if (openInterestMode) {
			for (int i = 0; i < tickCount; i++) {
				double scaleMax = maxValue;
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getOpenInterestByTotalDouble();
				if (value > 0) {
					fillPaint.setColor(COLOR_TOTAL);

					// Same bar geometry as the institution methods: base at row 9 over 8 rows in
					// ALL_POSITIVE mode, otherwise from the midline over 4 rows.
					if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
						float h = (plotBottom - plotTop) - 2 * rowHeight;
						positionY = (float) (9 * rowHeight - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, 9
										* rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), 9 * rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, 9 * rowHeight);
					} else {
						float h = (plotTop + plotBottom) / 2.0F - rowHeight;
						positionY = (float) (valueBaseLine - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, valueBaseLine);
					}

					linePath.close();

				} else {
					if (value < 0) {
						double scaleMin = minValue;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);

						fillPaint.setColor(COLOR_TOTAL_NEGATIVE);

						negativePath.moveTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, positionY - barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY - barCapHeight, plotLeft
										+ barSpacing * i + barWidth * (i + 1),
								positionY);
						negativePath.addArc(arcRect, 180, -180);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * (i + 1), valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.close();
					}
				}
			}
			fillPaint.setColor(COLOR_TOTAL);
			canvas.drawPath(linePath, fillPaint);

			fillPaint.setColor(COLOR_TOTAL_NEGATIVE);
			canvas.drawPath(negativePath, fillPaint);
		} else {
			fillPaint.setColor(COLOR_TOTAL);
			fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
			circlePath.reset();
			// The polyline's scale comes from the total volume's own maximum and minimum items,
			// not from the shared range.
			float scaleMax = (float) data.getItem()[data
					.getMaxVolumeByTotalIndex()].getVolumeByTotalDouble();
			float scaleMin = (float) data.getItem()[data
					.getMinVolumeByTotalIndex()].getVolumeByTotalDouble();
			for (int i = 0; i < tickCount; i++) {
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getVolumeByTotalDouble();
				// Example: scaleMax 2000, value 500 and scaleRange 200 put the point 50 px above
				// the baseline; a negative value is measured against scaleMin below it.
				if (value > 0) {
					positionY = (float) (valueBaseLine - Math.abs(value
							/ scaleMax)
							* scaleRange);
				} else if (value < 0) {
					positionY = (float) (valueBaseLine + Math.abs(value
							/ scaleMin)
							* scaleRange);
				} else {
					positionY = valueBaseLine;
				}
				if (i == 0) {
					linePath.moveTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				} else {
					linePath.lineTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				}
			}
			fillPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(linePath, fillPaint);
		}
	}

	/**
	 * String.valueOf(double) can give exponent notation such as 1.0E7, which the BigDecimal
	 * constructor accepts. Example: 0.75 * 1200 yields 900.0, shown as 900.
	 */
	private String formatNumber(double value) {
		return formatValue(String.valueOf(value));
	}

	/**
	 * Picks the precision by magnitude and, from ten thousand up, divides into units of ten
	 * thousand or a hundred million with the suffix 萬 or 億. Every cut uses ROUND_DOWN, which
	 * truncates toward zero. Example: 56789 becomes 5.67萬, 12345678 becomes 0.12億 and -3.456
	 * becomes -3.45.
	 */
	private String formatValue(String valueString) {
		StringBuilder outStringBuilder = new StringBuilder();

		// A lone dash reads as 0; any other text that is not a decimal number makes the BigDecimal
		// constructor throw NumberFormatException.
		if (valueString.equals("-")) {
			outStringBuilder.append("0");
		} else {
			BigDecimal value = new BigDecimal(valueString);

			if (value.compareTo(BigDecimal.ZERO) == 0) {
				outStringBuilder.append("0");
			} else {

				// The band tests use the absolute value, so negative numbers get the same
				// precision and suffix as their positive counterparts.
				if (value.abs().compareTo(BigDecimal.TEN) < 0) {
					outStringBuilder.append(value.setScale(2,
							BigDecimal.ROUND_DOWN).toPlainString());
				} else if (value.abs().compareTo(BigDecimal.TEN) >= 0
						&& value.abs().compareTo(hundred) < 0) {
					outStringBuilder.append(value.setScale(1,
							BigDecimal.ROUND_DOWN).toPlainString());
				} else if (value.abs().compareTo(hundred) >= 0
						&& value.abs().compareTo(tenThousand) < 0) {
					outStringBuilder.append(value.setScale(0,
							BigDecimal.ROUND_DOWN).toPlainString());
				} else if (value.abs().compareTo(tenThousand) >= 0
						&& value.abs().compareTo(hundredThousand) < 0) {
					// stripTrailingZeros drops zeros left by the division, so 20000 shows as 2萬
					// rather than 2.00萬.
					outStringBuilder.append(value.divide(tenThousand, 2,
							BigDecimal.ROUND_DOWN).stripTrailingZeros()
							.toPlainString());
					outStringBuilder.append("萬");
				} else if (value.abs().compareTo(hundredThousand) >= 0
						&& value.abs().compareTo(million) < 0) {
					outStringBuilder.append(value.divide(tenThousand, 1,
							BigDecimal.ROUND_DOWN).stripTrailingZeros()
							.toPlainString());
					outStringBuilder.append("萬");
				} else if (value.abs().compareTo(million) >= 0
						&& value.abs().compareTo(tenMillion) < 0) {
					// Scale 0 leaves nothing to strip; 1000000 shows as 100萬.
					outStringBuilder.append(value.divide(tenThousand, 0,
							BigDecimal.ROUND_DOWN).toPlainString());
					outStringBuilder.append("萬");
				} else if (value.abs().compareTo(tenMillion) >= 0
						&& value.abs().compareTo(billion) < 0) {
					outStringBuilder.append(value.divide(hundredMillion, 2,
							BigDecimal.ROUND_DOWN).stripTrailingZeros()
							.toPlainString());
					outStringBuilder.append("億");
				} else if (value.abs().compareTo(billion) >= 0
						&& value.abs().compareTo(tenBillion) < 0) {
					outStringBuilder.append(value.divide(hundredMillion, 1,
							BigDecimal.ROUND_DOWN).stripTrailingZeros()
							.toPlainString());
					outStringBuilder.append("億");
				} else if (value.abs().compareTo(tenBillion) >= 0
						&& value.abs().compareTo(hundredBillion) < 0) {
					outStringBuilder.append(value.divide(hundredMillion, 0,
							BigDecimal.ROUND_DOWN).toPlainString());
					outStringBuilder.append("億");
				} else {
					outStringBuilder.append(value.toPlainString());
				}
			}
		}

		return String.valueOf(outStringBuilder);
	}

	/**
	 * Straight-line distance from (x, y) to the handle centre; onDown compares it with 10 dp, the
	 * handle's drawn radius.
	 */
	private float distanceToCross(float x, float y) {
		return (float) Math.sqrt(Math.pow(Math.abs(x - crossX), 2)
				+ Math.pow(Math.abs(y - crossY), 2));
	}

	/**
	 * Maps x to a 1-based bar number in queryIndex and reports that bar's item index. Returns
	 * false, without notifying, when the bar is already selected, which onSingleTapConfirmed
	 * treats as a second tap on the same bar. xPositions[i] holds the left edge of bar i in the
	 * 0-based numbering.
	 */
	private boolean selectQueryIndex(float x) {
		// Scans from the right so the first interval hit is the one holding x. Example: plotLeft
		// 40, spacing 4 and width 16 make xPositions[1] 60 and xPositions[2] 80; x = 70 matches at
		// i = 2 and selects queryIndex 2, the bar from 60 to 76.
		for (int i = (xPositions.length - 1); i > 0; i--) {

			if ((x > xPositions[i - 1]) && (x < xPositions[i])) {
				if (queryIndex == i) {
					queryIndex = i;
					return false;
				} else {
					queryIndex = i;
					break;
				}
			} else if ((x >= xPositions[0]) && (x < plotLeft)) {
				queryIndex = 1;
			} else if ((x > xPositions[i]) && (x <= plotRight)) {
				if (queryIndex == xPositions.length) {
					queryIndex = tickCount;
					return false;
				} else {
					queryIndex = xPositions.length;
					break;
				}
			}
		}

		// The value sent is length - selectedOffset + tickCount - queryIndex, the item under the
		// highlight; a listener must be set through setOnQueryPriceLine by then.
		if (data != null && data.getItem() != null) {
			if (data.getItem().length > 0) {
				queryIndexListener.onQueryIndex(data.getItem().length
						- selectedOffset + (tickCount - queryIndex));
			}
		}

		return true;
	}

	/**
	 * Creates the shared drawing objects once; padding is set to 4 dp here, replacing the field's
	 * initial 5.
	 */
	private void initPaints() {
		fillPaint = new Paint();
		textPaint = new Paint();
		linePath = new Path();
		negativePath = new Path();
		textBounds = new Rect();
		arcRect = new RectF();
		circlePath = new Path();
		dataBounds = new ChartBounds();
		showForeignInvestors = false;
		showInvestmentTrust = false;
		showDealer = false;
		showTotal = false;
		// -1 marks that no bar is selected.
		queryIndex = -1;
		textSize = 16F;
		padding = DisplayUtil.dpToPx(getContext(), 4);
		gestureDetector = new GestureDetector(getContext(),
				new TouchGestureListener());
		labelRect = new RectF();
	}

	/**
	 * Derives the shared value range and scaleMode, the left and right label widths, the close
	 * price range and midPrice, the bottom strip height and xPositions. It reads getWidth(), so
	 * values computed before layout are redone when onDraw sees a new width.
	 */
	private void updateRange() {
		double t = 0;
		textPaint.reset();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds("口數", 0, "口數".length(), textBounds);
		// The left strip starts as wide as the unit caption and grows to the widest formatted
		// extreme measured below.
		leftLabelWidth = textBounds.width();

		// Without data, items is cleared and nothing else changes; onDraw returns early for null
		// data.
		if (data == null) {
			items = null;
			return;
		} else {
			items = data.getItem();
		}

		textPaint.getTextBounds(data.getStkName(), 0,
				data.getStkName().length(), textBounds);
		rightLabelWidth = textBounds.width();
		if (showForeignInvestors || showInvestmentTrust || showDealer) {
		} else {
		}

		// The total series always seeds the range, shown or not, and each shown institution can
		// only widen it. Example: total maximum 800 and a shown dealer maximum 1200 give maxValue
		// 1200, with maxValueText taken from the dealer's raw string.
		if (openInterestMode) {
			String maxStr = formatValue(items[data.getMaxOpenInterestByTotalIndex()]
					.getOpenInterestByTotal());
			textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
			if (textBounds.width() > leftLabelWidth) {
				leftLabelWidth = textBounds.width();
			}

			String minStr = formatValue(items[data.getMinOpenInterestByTotalIndex()]
					.getOpenInterestByTotal());
			textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
			if (textBounds.width() > leftLabelWidth) {
				leftLabelWidth = textBounds.width();
			}

			maxValue = items[data.getMaxOpenInterestByTotalIndex()]
					.getOpenInterestByTotalDouble();
			minValue = items[data.getMinOpenInterestByTotalIndex()]
					.getOpenInterestByTotalDouble();

			maxValueText = items[data.getMaxOpenInterestByTotalIndex()]
					.getOpenInterestByTotal();
			items[data.getMinOpenInterestByTotalIndex()]
					.getOpenInterestByTotal();

			if (showForeignInvestors) {

				maxStr = formatValue(items[data
						.getMaxOpenInterestByForeignInvestorsIndex()]
						.getOpenInterestByForeignInvestors());
				textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}
				t = items[data.getMaxOpenInterestByForeignInvestorsIndex()]
						.getOpenInterestByForeignInvestorsDouble();
				if (t > maxValue) {
					maxValue = items[data.getMaxOpenInterestByForeignInvestorsIndex()]
							.getOpenInterestByForeignInvestorsDouble();

					maxValueText = items[data
							.getMaxOpenInterestByForeignInvestorsIndex()]
							.getOpenInterestByForeignInvestors();
				}

				minStr = formatValue(items[data
						.getMinOpenInterestByForeignInvestorsIndex()]
						.getOpenInterestByForeignInvestors());
				textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				t = items[data.getMinOpenInterestByForeignInvestorsIndex()]
						.getOpenInterestByForeignInvestorsDouble();
				if (t < minValue) {
					minValue = items[data.getMinOpenInterestByForeignInvestorsIndex()]
							.getOpenInterestByForeignInvestorsDouble();

					items[data
							.getMinOpenInterestByForeignInvestorsIndex()]
							.getOpenInterestByForeignInvestors();
				}
			}
			if (showInvestmentTrust) {

				maxStr = formatValue(items[data
						.getMaxOpenInterestByInvestmentTrustIndex()]
						.getOpenInterestByInvestmentTrust());
				textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}
				t = items[data.getMaxOpenInterestByInvestmentTrustIndex()]
						.getOpenInterestByInvestmentTrustDouble();
				if (t > maxValue) {
					maxValue = items[data.getMaxOpenInterestByInvestmentTrustIndex()]
							.getOpenInterestByInvestmentTrustDouble();

					maxValueText = items[data
							.getMaxOpenInterestByInvestmentTrustIndex()]
							.getOpenInterestByInvestmentTrust();
				}

				minStr = formatValue(items[data
						.getMinOpenInterestByInvestmentTrustIndex()]
						.getOpenInterestByInvestmentTrust());
				textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				t = items[data.getMinOpenInterestByInvestmentTrustIndex()]
						.getOpenInterestByInvestmentTrustDouble();
				if (t < minValue) {
					minValue = items[data.getMinOpenInterestByInvestmentTrustIndex()]
							.getOpenInterestByInvestmentTrustDouble();

					items[data
							.getMinOpenInterestByInvestmentTrustIndex()]
							.getOpenInterestByInvestmentTrust();
				}
			}
			if (showDealer) {

				maxStr = formatValue(items[data.getMaxOpenInterestByDealerIndex()]
						.getOpenInterestByDealer());
				textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}
				t = items[data.getMaxOpenInterestByDealerIndex()]
						.getOpenInterestByDealerDouble();
				if (t > maxValue) {
					maxValue = items[data.getMaxOpenInterestByDealerIndex()]
							.getOpenInterestByDealerDouble();

					maxValueText = items[data.getMaxOpenInterestByDealerIndex()]
							.getOpenInterestByDealer();
				}

				minStr = formatValue(items[data.getMinOpenInterestByDealerIndex()]
						.getOpenInterestByDealer());
				textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				t = items[data.getMinOpenInterestByDealerIndex()]
						.getOpenInterestByDealerDouble();
				if (t < minValue) {
					minValue = items[data.getMinOpenInterestByDealerIndex()]
							.getOpenInterestByDealerDouble();
					items[data.getMinOpenInterestByDealerIndex()]
							.getOpenInterestByDealer();
				}
			}
		} else {
			// Volume mode repeats the same widening with the volume fields of each series.
			String maxStr = formatValue(items[data.getMaxVolumeByTotalIndex()]
					.getVolumeByTotal());
			textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
			if (textBounds.width() > leftLabelWidth) {
				leftLabelWidth = textBounds.width();
			}

			String minStr = formatValue(items[data.getMinVolumeByTotalIndex()]
					.getVolumeByTotal());
			textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
			if (textBounds.width() > leftLabelWidth) {
				leftLabelWidth = textBounds.width();
			}

			maxValue = items[data.getMaxVolumeByTotalIndex()]
					.getVolumeByTotalDouble();
			minValue = items[data.getMinVolumeByTotalIndex()]
					.getVolumeByTotalDouble();

			maxValueText = items[data.getMaxVolumeByTotalIndex()].getVolumeByTotal();
			items[data.getMinVolumeByTotalIndex()].getVolumeByTotal();

			if (showForeignInvestors) {

				maxStr = formatValue(items[data.getMaxVolumeByForeignInvestorsIndex()]
						.getVolumeByForeignInvestors());
				textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				if (items[data
						.getMaxVolumeByForeignInvestorsIndex()].getVolumeByForeignInvestorsDouble() > maxValue) {
					maxValue = items[data
							.getMaxVolumeByForeignInvestorsIndex()]
							.getVolumeByForeignInvestorsDouble();

					maxValueText = items[data
							.getMaxVolumeByForeignInvestorsIndex()]
							.getVolumeByForeignInvestors();
				}

				minStr = formatValue(items[data.getMinVolumeByForeignInvestorsIndex()]
						.getVolumeByForeignInvestors());
				textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				if (items[data.getMinVolumeByForeignInvestorsIndex()].getVolumeByForeignInvestorsDouble() < minValue) {
					minValue = items[data
							.getMinVolumeByForeignInvestorsIndex()]
							.getVolumeByForeignInvestorsDouble();

					items[data
							.getMinVolumeByForeignInvestorsIndex()]
							.getVolumeByForeignInvestors();
				}
			}

			if (showInvestmentTrust) {
				maxStr = formatValue(items[data.getMaxVolumeByInvestmentTrustIndex()]
						.getVolumeByInvestmentTrust());
				textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				if (items[data
						.getMaxVolumeByInvestmentTrustIndex()].getVolumeByInvestmentTrustDouble() > maxValue) {
					maxValue = items[data
							.getMaxVolumeByInvestmentTrustIndex()]
							.getVolumeByInvestmentTrustDouble();

					maxValueText = items[data
							.getMaxVolumeByInvestmentTrustIndex()]
							.getVolumeByInvestmentTrust();
				}

				minStr = formatValue(items[data.getMinVolumeByInvestmentTrustIndex()]
						.getVolumeByInvestmentTrust());
				textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				if (items[data.getMinVolumeByInvestmentTrustIndex()].getVolumeByInvestmentTrustDouble() < minValue) {
					minValue = items[data
							.getMinVolumeByInvestmentTrustIndex()]
							.getVolumeByInvestmentTrustDouble();

					items[data
							.getMinVolumeByInvestmentTrustIndex()]
							.getVolumeByInvestmentTrust();
				}
			}

			if (showDealer) {

				maxStr = formatValue(items[data.getMaxVolumeByDealerIndex()]
						.getVolumeByDealer());
				textPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				if (items[data.getMaxVolumeByDealerIndex()].getVolumeByDealerDouble() > maxValue) {
					maxValue = items[data.getMaxVolumeByDealerIndex()]
							.getVolumeByDealerDouble();

					maxValueText = items[data.getMaxVolumeByDealerIndex()]
							.getVolumeByDealer();

				}

				minStr = formatValue(items[data.getMinVolumeByDealerIndex()]
						.getVolumeByDealer());
				textPaint.getTextBounds(minStr, 0, minStr.length(), textBounds);
				if (textBounds.width() > leftLabelWidth) {
					leftLabelWidth = textBounds.width();
				}

				if (items[data.getMinVolumeByDealerIndex()].getVolumeByDealerDouble() < minValue) {
					minValue = items[data.getMinVolumeByDealerIndex()]
							.getVolumeByDealerDouble();

					items[data.getMinVolumeByDealerIndex()]
							.getVolumeByDealer();
				}
			}
		}

		// Example: max 1200 and min 300 give ALL_POSITIVE with minValue reset to 0; max -50 and
		// min -400 give ALL_NEGATIVE with maxValue 0; a pair with a zero or mixed signs gives
		// NEGATIVE_AND_POSITIVE.
		if (maxValue > 0 && minValue > 0) {
			scaleMode = LegalPersonDiagram.ALL_POSITIVE;
			minValue = 0;
		} else if (maxValue < 0 && minValue < 0) {
			scaleMode = LegalPersonDiagram.ALL_NEGATIVE;
			maxValue = 0;
			maxValueText = "0";
		} else {
			scaleMode = LegalPersonDiagram.NEGATIVE_AND_POSITIVE;
		}

		// One padding on each side of the widest left label.
		leftLabelWidth += padding * 2;

		// The right strip must also fit the formatted highest and lowest close prices, besides the
		// stock name measured above.
		String label = formatValue(items[data.getMaxClosePriceIndex()].closePrice);
		textPaint.getTextBounds(label, 0, label.length(), textBounds);
		if (textBounds.width() > rightLabelWidth) {
			rightLabelWidth = textBounds.width();
		}

		maxClosePrice = new BigDecimal(
				items[data.getMaxClosePriceIndex()].closePrice);

		label = formatValue(items[data.getMinClosePriceIndex()].closePrice);
		textPaint.getTextBounds(label, 0, label.length(), textBounds);
		if (textBounds.width() > rightLabelWidth) {
			rightLabelWidth = textBounds.width();
		}

		rightLabelWidth = (int) (rightLabelWidth + (padding * 2));

		minClosePrice = new BigDecimal(
				items[data.getMinClosePriceIndex()].closePrice);
		// midPrice is truncated to maxClosePrice's scale. Example: 105.50 and 100.00 give 102.75.
		midPrice = maxClosePrice.add(minClosePrice).multiply(half)
				.setScale(maxClosePrice.scale(), BigDecimal.ROUND_DOWN);
		// The sample text is measured only for its height; the bottom strip is that height plus
		// four paddings.
		textPaint.getTextBounds("99/99", 0, "99/99".length(), textBounds);
		bottomLabelHeight = (int) (textBounds.height() + (padding * 4F));

		xPositions = new float[tickCount];

		// Repeats drawGrid's horizontal layout so xPositions can be filled before the first draw;
		// drawGrid recomputes the same values each frame.
		plotLeft = leftLabelWidth;
		plotRight = getWidth() - rightLabelWidth;

		barSpacing = 4F;
		barWidth = (plotRight - plotLeft - barSpacing * (tickCount - 1))
				/ tickCount;

		if (barWidth <= 0) {
			barSpacing = 0F;
			barWidth = (plotRight - plotLeft - barSpacing * (tickCount - 1))
					/ tickCount;
		}

		// Index 0 is never written and stays 0, so the first interval in selectQueryIndex starts
		// at x = 0.
		for (int i = (tickCount - 1); i > 0; i--) {
			xPositions[i] = plotLeft + barSpacing * i + barWidth * i;
		}
	}

	/**
	 * Maps close prices over 8 rows, the lowest close on row 9 and the highest on row 1. Example:
	 * plot height 500, low 100, high 110 and a close of 105 give 500 - 50 - 400 * 0.5 = 250.
	 */
	private void drawClosePolyline(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setColor(COLOR_PRICE);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));

		linePath.reset();
		circlePath.reset();

		float h = (plotBottom - plotTop) - 2 * rowHeight;
		float valueOfMax = (float) data
				.getItem()[data.getMaxClosePriceIndex()].getClosePriceDouble();
		float valueOfMin = (float) data
				.getItem()[data.getMinClosePriceIndex()].getClosePriceDouble();
		float scaleRange = (valueOfMax - valueOfMin);

		for (int i = 0; i < tickCount; i++) {
			double valueOfIndex = data.getItem()[data.getItem().length - 1
					- selectedOffset + tickCount - i].getClosePriceDouble();

			float positionY = (float) (plotBottom - rowHeight - h
					* ((valueOfIndex - valueOfMin) / scaleRange));

			// A zero close ends the current stretch: what is built so far is drawn and the paths
			// restart, so the line breaks at that day rather than plunging to a zero price.
			if (valueOfIndex == 0) {
				fillPaint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(linePath, fillPaint);
				if (showCircle) {
					fillPaint.setStyle(Paint.Style.FILL);
					canvas.drawPath(circlePath, fillPaint);
					fillPaint.setStyle(Paint.Style.STROKE);
					fillPaint.setStrokeWidth(1.0F);
					fillPaint.setColor(Color.BLACK);
					canvas.drawPath(circlePath, fillPaint);
				}
				linePath.reset();
				fillPaint.setColor(COLOR_PRICE);
				fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				fillPaint.setStrokeWidth(DisplayUtil
						.dpToPx(getContext(), 1));

				circlePath.reset();
			} else {
				// An empty path means the start of a stretch, either the first day or the first
				// day after a zero close.
				if (linePath.isEmpty()) {
					linePath.moveTo(plotLeft + barSpacing * i + i * barWidth
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				} else {
					linePath.lineTo(plotLeft + barSpacing * i + i * barWidth
							+ barWidth / 2, positionY);

					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				}
			}
		}

		// Draws the last stretch, which the loop leaves undrawn.
		fillPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, fillPaint);

		if (showCircle) {
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(circlePath, fillPaint);
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(1.0F);
			fillPaint.setColor(Color.BLACK);
			canvas.drawPath(circlePath, fillPaint);
		}
	}

	/**
	 * Draws four dates under the plot: the leftmost and rightmost visible days at the edges and
	 * two days near one and two thirds of the width.
	 */
	private void drawDateLabels(Canvas canvas) {
		textPaint.reset();
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(COLOR_LABELS);

		String xValueLeft;
		String xValueRight;

		// Example: 20 ticks give 20 / 3 = 6, so the middle labels are the days 12 and 6 places
		// left of the rightmost, which are bars 7 and 13, drawn at one and two thirds of the
		// width.
		int middleOfTickCount = tickCount /3;

		float intervalWidth = (plotRight - plotLeft) / 3F;

		int size = data.getItem().length;

		xValueLeft = data.getItem()[size - selectedOffset
				+ (tickCount - 1)].getDate();
		textPaint.getTextBounds(xValueLeft, 0, xValueLeft.length(), textBounds);
		// With centre alignment, shifting by half the text width puts the left edge of the first
		// date at plotLeft; the last date is shifted the other way to end at plotRight.
		canvas.drawText(xValueLeft,
				plotLeft + textBounds.width()/2,
				plotBottom + textBounds.height() + padding * 2, textPaint);

		xValueRight = data.getItem()[size - selectedOffset
				+ middleOfTickCount * 2].getDate();
		textPaint.getTextBounds(xValueRight, 0, xValueRight.length(), textBounds);
		canvas.drawText(xValueRight, plotLeft + intervalWidth,
				plotBottom + textBounds.height() + padding * 2, textPaint);

		xValueRight = data.getItem()[size - selectedOffset
				+ middleOfTickCount].getDate();
		textPaint.getTextBounds(xValueRight, 0, xValueRight.length(), textBounds);
		canvas.drawText(xValueRight, plotRight - intervalWidth,
				plotBottom + textBounds.height() + padding * 2, textPaint);

		xValueRight = data.getItem()[size - selectedOffset]
				.getDate();
		textPaint.getTextBounds(xValueRight, 0, xValueRight.length(), textBounds);
		canvas.drawText(xValueRight,
				plotRight - textBounds.width () / 2,
				plotBottom + textBounds.height() + padding * 2, textPaint);
	}

	/**
	 * Same layout, scaling and drawing steps as drawForeignInvestors, reading the dealer fields,
	 * extreme indexes and colours.
	 */
	private void drawDealer(Canvas canvas) {
		fillPaint.reset();
		fillPaint.setColor(COLOR_DEALER);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));

		linePath.reset();
		negativePath.reset();
		circlePath.reset();

		float scaleRange = (plotTop + plotBottom) / 2.0F - rowHeight;
		float valueBaseLine = (plotTop + plotBottom) / 2.0F;
		float positionY;

		if (openInterestMode) {
			double d_maxValueOfOpenInterest = 0;
			double d_minValueOfOpenInterest = 0;

			d_maxValueOfOpenInterest = data.getItem()[data
					.getMaxOpenInterestByDealerIndex()]
					.getOpenInterestByDealerDouble();
			d_minValueOfOpenInterest = data.getItem()[data
					.getMinOpenInterestByDealerIndex()]
					.getOpenInterestByDealerDouble();

			for (int i = 0; i < tickCount; i++) {
				positionY = 0;

				float scaleMax = (float) d_maxValueOfOpenInterest;
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getOpenInterestByDealerDouble();
				if (value > 0) {
					positionY = (float) (valueBaseLine - Math.abs(value
							/ scaleMax)
							* scaleRange);
				} else {
					if (value < 0) {
						float scaleMin = (float) d_minValueOfOpenInterest;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);
					} else {
						positionY = valueBaseLine;
					}
				}
				if (i == 0) {
					linePath.moveTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				} else {
					linePath.lineTo(plotLeft + barSpacing * i + barWidth * i
							+ barWidth / 2, positionY);
					if (showCircle) {
						circlePath.addCircle(plotLeft + barSpacing * i + i
								* barWidth + barWidth / 2, positionY, 4,
								Direction.CW);
					}
				}
			}
			fillPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(linePath, fillPaint);
		} else {
			fillPaint.setStyle(Paint.Style.FILL);
			textPaint.reset();
			textPaint.setTextSize(textSize);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Align.CENTER);

			for (int i = 0; i < tickCount; i++) {
				double scaleMax = maxValue;
				double value = data.getItem()[data.getItem().length - 1
						- selectedOffset + tickCount - i]
						.getVolumeByDealerDouble();
				if (value > 0) {
					fillPaint.setColor(COLOR_DEALER);

					if (scaleMode == LegalPersonDiagram.ALL_POSITIVE) {
						float h = (plotBottom - plotTop) - 2 * rowHeight;
						positionY = (float) (9 * rowHeight - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, 9
										* rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), 9 * rowHeight);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, 9 * rowHeight);
					} else {
						float h = (plotTop + plotBottom) / 2.0F - rowHeight;
						positionY = (float) (valueBaseLine - Math
								.abs(value / scaleMax) * h);

						linePath.moveTo(
								plotLeft + barSpacing * i + barWidth * i, valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, positionY + barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY, plotLeft + barSpacing * i + barWidth
										* (i + 1), positionY + barCapHeight);

						linePath.addArc(arcRect, 180, 180);

						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* (i + 1), valueBaseLine);
						linePath.lineTo(plotLeft + barSpacing * i + barWidth
								* i, valueBaseLine);
					}

					linePath.close();

				} else {
					if (value < 0) {
						double scaleMin = minValue;
						positionY = (float) (valueBaseLine + Math.abs(value
								/ scaleMin)
								* scaleRange);
						fillPaint.setColor(COLOR_DEALER_NEGATIVE);

						negativePath.moveTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, positionY - barCapHeight);
						arcRect.set(plotLeft + barSpacing * i + barWidth * i,
								positionY - barCapHeight, plotLeft
										+ barSpacing * i + barWidth * (i + 1),
								positionY);
						negativePath.addArc(arcRect, 180, -180);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * (i + 1), valueBaseLine);
						negativePath.lineTo(plotLeft + barSpacing * i
								+ barWidth * i, valueBaseLine);
						negativePath.close();
					}
				}
			}
			fillPaint.setColor(COLOR_DEALER);
			canvas.drawPath(linePath, fillPaint);

			fillPaint.setColor(COLOR_DEALER_NEGATIVE);
			canvas.drawPath(negativePath, fillPaint);
		}
		if (showCircle) {
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(circlePath, fillPaint);
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(1.0F);
			fillPaint.setColor(Color.BLACK);
			canvas.drawPath(circlePath, fillPaint);
		}
	}

	/**
	 * Hides the highlight, clears queryIndex, reports 0 to the query listener and true to the
	 * view-move listener, then requests a redraw.
	 */
	public void clearOpenPriceLine() {
		showOpenPriceLine = false;
		queryIndexListener.onQueryIndex(0);
		queryIndex = -1;
		viewMoved = true;
		invalidate();
		if (viewMoveListener != null) {
			viewMoveListener.onViewMove(viewMoved);
		}
	}

	public boolean getOpenPriceLine() {
		return this.showOpenPriceLine;
	}

	/**
	 * Order matters: drawGrid sets the layout the rest read, the highlight goes under the series
	 * so bars cover it, and the price tag and handle are drawn last, on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only a width change reruns updateRange, since plotRight and xPositions depend on the
		// width.
		if (getWidth() != lastWidth) {
			lastWidth = getWidth();
			updateRange();
		}
		if (data == null) {
			return;
		}

		if (data.getItem() == null) {
			return;
		}
		if (data.getItem().length == 0) {
			return;
		}

		drawGrid(canvas);

		// -1 from setItem means the window has not been placed; length - 1 shows the oldest days,
		// e.g. items 20 down to 1 of 100 with 20 ticks.
		if (selectedOffset == -1) {
			selectedOffset = (data.getItem().length - 1);
		}

		// The handle's track is the plot width less 15 dp at each end, split into one step per
		// item. Example: a 300 px track with 150 items gives 2 px per step.
		stepWidth = Math.abs((plotRight - DisplayUtil.dpToPx(getContext(), 15) * 2
				- plotLeft)
				/ data.getItem().length);

		drawPriceLabels(canvas);
		drawDateLabels(canvas);

		// queryX is held between dataBounds.x1 and x2; the highlight itself is placed from
		// queryIndex.
		if (showOpenPriceLine) {
			if (queryX < dataBounds.x1) {
				queryX = dataBounds.x1;

			} else if (queryX > dataBounds.x2)
				queryX = dataBounds.x2;

			drawOpenPriceHighlight(canvas);
		}
		// In open-interest mode the total bars go first and the institution polylines over them;
		// in volume mode the institution bars go first and the total polyline last.
		if(openInterestMode){
			if (showTotal) {
				drawTotal(canvas);
			}

			if (showClose) {
				drawClosePolyline(canvas);
			}

			if (showDealer) {
				drawDealer(canvas);
			}

			if (showInvestmentTrust) {
				drawInvestmentTrust(canvas);
			}

			if (showForeignInvestors) {
				drawForeignInvestors(canvas);
			}
		}else {
			if (showDealer) {
				drawDealer(canvas);
			}

			if (showInvestmentTrust) {
				drawInvestmentTrust(canvas);
			}

			if (showForeignInvestors) {
				drawForeignInvestors(canvas);
			}

			if (showClose) {
				drawClosePolyline(canvas);
			}

			if (showTotal) {
				drawTotal(canvas);
			}
		}

		if (showOpenPriceLine) {
			drawClosePriceTag(canvas);
		}

		if (showCircle) {
			drawCrosshairDate(canvas);
		}
	}

	/**
	 * Release and cancel are handled here; all other events, and releases that do not return
	 * early, go to gestureDetector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null) {
			return gestureDetector.onTouchEvent(event);
		}

		if (data.getItem() == null) {
			return gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Releasing a held handle ends the drag, tells the view-move listener true and
				// reports length - selectedOffset, the item under the rightmost visible bar.
				if (showCircle && crosshairActive && !showOpenPriceLine) {
					crosshairActive = false;

					if (viewMoveListener != null) {
						viewMoveListener.onViewMove(true);
					}

					queryIndexListener.onQueryIndex(data.getItem().length
							- selectedOffset);
					invalidate();
				} else if (showOpenPriceLine
						&& (MotionEventCompat.getX(event, 0) < touchBounds.x3)
						&& (MotionEventCompat.getY(event, 0) < touchBounds.y3)
						&& (MotionEventCompat.getX(event, 0) > touchBounds.x4)
						&& (MotionEventCompat.getY(event, 0) > touchBounds.y2)) {

					if (data == null) {
						return true;
					}
					if (data.getItem() == null) {
						return true;
					}
					if (closePriceText == null || closePriceText.equals("")) {
						return true;
					}
					if (data != null) {
						if (!showOpenPriceLine) {
							invalidate();
						}
					} else {
						if (longClickListener != null) {
							longClickListener.onLongClick(this);
						}
					}
				}
				break;
			// A cancel or outside touch hides the highlight, reports 0 and true, and consumes the
			// event without passing it to gestureDetector.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (showOpenPriceLine) {
					showOpenPriceLine = false;
					queryIndexListener.onQueryIndex(0);
					invalidate();

					// showOpenPriceLine was just cleared, so viewMoved is always true here.
					viewMoved = !showOpenPriceLine;

					if (viewMoveListener != null) {
						viewMoveListener.onViewMove(viewMoved);
					}
					return true;
				}
				break;
		}

		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Only stores the flag; the caller has to invalidate for it to show.
	 */
	public void setIsDrawClose(boolean isDrawClose) {
		this.showClose = isDrawClose;
	}

	/**
	 * Each series switch reruns updateRange because the shown series decide maxValue, minValue and
	 * the left label width.
	 */
	public void setIsDrawDealer(boolean isDrawDealer) {
		this.showDealer = isDrawDealer;
		updateRange();
	}

	public void setIsDrawForeignInvestors(boolean isDrawForeign) {
		this.showForeignInvestors = isDrawForeign;
		updateRange();
	}

	public void setIsDrawInvestmentTrust(boolean isDrawInvestmentTrust) {
		this.showInvestmentTrust = isDrawInvestmentTrust;
		updateRange();
	}

	public void setIsDrawTotal(boolean isDrawTotal) {
		this.showTotal = isDrawTotal;
		updateRange();
	}

	/**
	 * Switching mode changes which fields feed the range and swaps which series are bars and which
	 * are polylines.
	 */
	public void setIsOpenInterest(boolean isOI) {
		openInterestMode = isOI;
		updateRange();
	}

	public void setIsShowCircle(boolean isShowCircle) {
		this.showCircle = isShowCircle;
	}

	/**
	 * Resets the window and handle to their placeholders so the next onDraw places them anew for
	 * the new data; null data skips updateRange.
	 */
	public void setItem(LegalPersonObject item) {
		selectedOffset = -1;
		crossX = -1f;
		data = item;

		if (data == null) {
			return;
		}
		updateRange();
	}

	public void setOnDoubleClick(
			OnDoubleClickListener onDoubleClick) {
	}

	public void setOnLongClick(OnDiagramLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnQueryPriceLine(OnQueryIndexListener listener) {
		this.queryIndexListener = listener;
	}

	public void setOnSingleClick(
			OnSingleClickListener onSingleClick) {
	}

	public void setOnViewMove(OnViewMoveListener listener) {
		this.viewMoveListener = listener;
	}

	/**
	 * Only sets the flag; queryIndex is left unchanged, so a caller turning it on also has to
	 * select a bar.
	 */
	public void setOpenPriceLine(boolean isOpenPriceLine) {
		this.showOpenPriceLine = isOpenPriceLine;
	}

	/**
	 * Gates touch handling: while this is null or empty, onDown, onScroll and onSingleTapConfirmed
	 * ignore the gesture.
	 */
	public void setSTKItemClosePrice(String ClosedPrice) {
		closePriceText = ClosedPrice;
	}

	/**
	 * Highlights the item with array index index, shifting the window only when that item lies
	 * outside it; the caller has to invalidate.
	 */
	public void setSelectItem(int index) {
		if (index == -1) {
			return;
		}

		if (data == null) {
			return;
		}
		if (data.getItem() == null) {
			return;
		}
		if (data.getItem().length > 0) {

			// Example: 100 items, selectedOffset 40, tickCount 20 and index 70 give offset 30,
			// which is inside the window, so queryIndex becomes 20 - (40 - 30) = 10 and the
			// highlighted item is 100 - 40 + 20 - 10 = 70.
			int offset = data.getItem().length - index;

			// An offset beyond the window puts the item on the rightmost bar; one below it puts
			// the item on the leftmost bar with the window ending tickCount - 1 places further on.
			if (offset > selectedOffset) {
				queryIndex = tickCount;
				selectedOffset = offset;
			} else if (offset < selectedOffset - (tickCount - 1)) {
				queryIndex = 1;
				selectedOffset = offset + (tickCount - 1);
			} else {
				queryIndex = tickCount - (selectedOffset - offset);
			}
			int half = queryIndex / 2;
		}
	}

	public void setTextSize(float size) {
		textSize = size;
		updateRange();
	}

	/**
	 * The draw methods read the new count on the next draw, while xPositions keeps its old length
	 * until updateRange runs again.
	 */
	public void setTickSize(int tickSize) {
		this.tickCount = tickSize;
	}

	/**
	 * Values of scaleMode, chosen in updateRange from the signs of maxValue and minValue.
	 */
	public static final int NEGATIVE_AND_POSITIVE = 0;
	public static final int ALL_POSITIVE = 1;
	public static final int ALL_NEGATIVE = 2;
	private static final int COLOR_GRID_LINE = 0xFF191F23;
	private static final int COLOR_LABELS = 0xFFe1e1e1;
	private static final int COLOR_PRICE = 0xFFFFF700;
	private static final int COLOR_STOCK_NAME = 0xFFFFF800;
	private static final int COLOR_FOREIGN_INVESTORS = 0xFF7A50A4;
	private static final int COLOR_FOREIGN_INVESTORS_NEGATIVE = 0xFF462864;
	private static final int COLOR_TOTAL = 0xFF376FA9;
	private static final int COLOR_TOTAL_NEGATIVE = 0xFF173657;
	private static final int COLOR_DEALER = 0xFF6B7C0C;
	private static final int COLOR_DEALER_NEGATIVE = 0xFF424C07;
	private static final int COLOR_INTERVAL_BACKGROUND_08 = 0xFF1E2327;
	private static final int COLOR_INVESTMENT_TRUST = 0xFF953D00;
	private static final int COLOR_INVESTMENT_TRUST_NEGATIVE = 0xFF5E2600;
	private static final int COLOR_FLAG = 0xFF5B6164;
	private static final int COLOR_FLAG_PRICE = 0xFFFFAF00;
	private static final int COLOR_FLAG_CROSSHAIR_DAY = 0xFF0C8BCF;
	private static final int COLOR_FLAG_CROSSHAIR_DAY2 = 0xDD404649;
	/**
	 * Magnitude thresholds for formatValue's precision bands and unit divisions.
	 */
	private BigDecimal hundred = new BigDecimal("100");
	private BigDecimal tenThousand = new BigDecimal("10000");
	private BigDecimal hundredThousand = new BigDecimal("100000");
	private BigDecimal million = new BigDecimal("1000000");
	private BigDecimal tenMillion = new BigDecimal("10000000");
	private BigDecimal hundredMillion = new BigDecimal("100000000");
	private BigDecimal billion = new BigDecimal("1000000000");
	private BigDecimal tenBillion = new BigDecimal("10000000000");
	private BigDecimal hundredBillion = new BigDecimal("100000000000");

	private OnViewMoveListener viewMoveListener;
	private BigDecimal maxClosePrice;
	private BigDecimal minClosePrice;
	/**
	 * Multiplier for the price midpoints in updateRange and drawPriceLabels.
	 */
	private BigDecimal half = new BigDecimal("0.5");
	private BigDecimal midPrice;
	/**
	 * Corner box set by drawGrid; onDraw uses its x1 and x2 to limit queryX.
	 */
	private ChartBounds dataBounds;
	private ChartBounds downBounds = new ChartBounds();
	/**
	 * onDown fills this from downBounds, and the release branch of onTouchEvent tests the pointer
	 * against its corners.
	 */
	private ChartBounds touchBounds = new ChartBounds();
	private Paint fillPaint;
	private Paint textPaint;
	private Path linePath;
	private Path negativePath;
	private Path circlePath;
	private OnQueryIndexListener queryIndexListener;
	private OnDiagramLongClickListener longClickListener;
	private Rect textBounds;
	private RectF arcRect;
	private boolean showClose;
	private boolean showDealer;
	private boolean showForeignInvestors;
	private boolean showInvestmentTrust;
	private boolean showOpenPriceLine;
	private boolean showTotal;
	private float barCapHeight;
	private float barSpacing = 4F;
	private float barWidth;
	/**
	 * Replaced in initPaints by 4 dp.
	 */
	private float padding = 5F;
	private float rowHeight;
	private float textSize;
	private float queryX;
	private int bottomLabelHeight;
	private int rightLabelWidth;
	private int leftLabelWidth;
	/**
	 * Width seen at the last updateRange run from onDraw.
	 */
	private int lastWidth;
	/**
	 * 1-based number of the highlighted bar, or -1 when none is selected.
	 */
	private int queryIndex;
	/**
	 * Window position: the rightmost visible bar shows item length - selectedOffset; -1 until
	 * onDraw places it.
	 */
	private int selectedOffset = -1;
	/**
	 * Number of bars in the visible window; the bar width and every series loop use it.
	 */
	private int tickCount = 20;
	private int scaleMode = NEGATIVE_AND_POSITIVE;

	private LegalPersonObject data;
	private LegalPersonItem[] items;
	/**
	 * Left edges of bars 1 to tickCount - 1 for hit testing; entry 0 stays 0.
	 */
	private float[] xPositions;

	/**
	 * Shared value range after updateRange, with one side set to 0 in the single-sign modes.
	 */
	private double maxValue;
	private double minValue;
	private String maxValueText;
	private GestureDetector gestureDetector;
	private String closePriceText;
	private float plotLeft;
	private float plotTop;
	private float plotRight;
	private float plotBottom;

	private boolean showCircle;
	/**
	 * Handle centre x; -1 means the draw code places it at the right end of its track.
	 */
	private float crossX = -1f;
	private float crossY = -1f;
	/**
	 * Pixels of handle travel per item, recomputed each frame in onDraw.
	 */
	private float stepWidth;
	/**
	 * True from an onDown on the handle until the finger is released.
	 */
	private boolean crosshairActive;
	private RectF labelRect;
	private String dateRangeText;

	/**
	 * Passed to DisplayUtil.getTextSizePx to size the date range label.
	 */
	private float labelTextSize_ = 12;
	private boolean viewMoved;
	private boolean openInterestMode;

	public interface OnDiagramLongClickListener {
		void onLongClick(View v);
	}

	public interface OnDoubleClickListener {
	}

	/**
	 * Receives the item index under the highlighted bar, or 0 when the highlight is cleared.
	 */
	public interface OnQueryIndexListener {
		void onQueryIndex(int startIndex);
	}

	public interface OnSingleClickListener {
	}

	/**
	 * Receives false when the handle is grabbed and true when it is released or the highlight is
	 * cleared.
	 */
	public interface OnViewMoveListener {
		void onViewMove(boolean viewMoved);
	}

	/**
	 * Four corners of a box, clockwise from top-left (x1, y1) to bottom-left (x4, y4).
	 */
	class ChartBounds {
		public float x1;
		public float x2;
		public float x3;
		public float x4;
		public float y1;
		public float y2;
		public float y3;
		public float y4;
		ChartBounds() {
		}
	}

	/**
	 * Gesture callbacks that grab and drag the handle, drag the highlight, and toggle it on taps.
	 */
	private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returns true in every case so the view keeps getting the rest of the gesture. A touch
		 * within 10 dp of the handle centre grabs it and clears any highlight; any other touch
		 * copies downBounds into touchBounds.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if (data == null) {
				return true;
			}

			if (data.getItem() == null) {
				return true;
			}
			if (closePriceText == null || closePriceText.equals("")) {
				return true;
			}
			if (showCircle
					&& (LegalPersonDiagram.this.distanceToCross(e.getX(),
							e.getY()) < DisplayUtil.dpToPx(getContext(), 10))) {
				if (showOpenPriceLine) {
					showOpenPriceLine = false;

					clearOpenPriceLine();
				}
				crosshairActive = true;

				if (viewMoveListener != null) {
					viewMoveListener.onViewMove(false);
				}

				invalidate();
			} else {
				touchBounds.x4 = downBounds.x4;
				touchBounds.y4 = downBounds.y4;
				touchBounds.x3 = downBounds.x3;
				touchBounds.y3 = downBounds.y3;
				touchBounds.x1 = downBounds.x1;
				touchBounds.y1 = downBounds.y1;
				touchBounds.x2 = downBounds.x2;
				touchBounds.y2 = downBounds.y2;
			}

			return true;
		}

		/**
		 * Flings are not handled.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		/**
		 * While the handle is held, dragging moves it and the window with it; while a highlight is
		 * shown, dragging moves the highlight to the bar under the finger.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (data == null) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			if (data.getItem() == null) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			if (closePriceText == null || closePriceText.equals("")) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			if (crosshairActive) {
				crossX = e2.getX(0);

				if (crossX > plotRight
						- DisplayUtil.dpToPx(getContext(), 15)) {
					crossX = plotRight
							- DisplayUtil.dpToPx(getContext(), 15);
				} else if (crossX < plotLeft
						+ DisplayUtil.dpToPx(getContext(), 15))
					crossX = plotLeft
							+ DisplayUtil.dpToPx(getContext(), 15);
				// Example: plotLeft + 15 dp at 50 px, crossX 150 and stepWidth 2 give
				// selectedOffset 50.
				selectedOffset = (int) Math
						.abs((crossX - (plotLeft + DisplayUtil.dpToPx(getContext(),
								15))) / stepWidth);

				// Clamped to [tickCount, length - 1] so the bar loops read only valid indexes.
				if (selectedOffset < tickCount) {
					selectedOffset = tickCount;
				} else if (selectedOffset > data.getItem().length - 1) {
					selectedOffset = data.getItem().length - 1;
				}

				invalidate();
				return true;
			}
			if (showOpenPriceLine) {
				queryX = e2.getX(0);
				selectQueryIndex(queryX);
				invalidate();
				return true;
			} else {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		}

		/**
		 * A tap shows the highlight on the tapped bar; tapping the bar that is already selected
		 * clears it. Taps are ignored while the handle is held.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (crosshairActive) {
				return true;
			}
			if (data == null) {
				return super.onSingleTapConfirmed(e);
			}
			if (data.getItem() == null) {
				return super.onSingleTapConfirmed(e);
			}
			if (closePriceText == null || closePriceText.equals("")) {
				return super.onSingleTapConfirmed(e);
			}

			if (!showOpenPriceLine) {
				showOpenPriceLine = true;
			}

			if (data != null) {

				queryX = (MotionEventCompat.getX(e, 0));
				// selectQueryIndex returns false only when the tapped bar was already selected, so
				// this branch is the second tap that hides the highlight.
				if (selectQueryIndex(queryX)) {
					invalidate();
				} else {
					if (showOpenPriceLine) {
						showOpenPriceLine = false;

						clearOpenPriceLine();
						return true;
					}
					invalidate();
				}
				return true;
			}
			return super.onSingleTapConfirmed(e);
		}
	}

}
