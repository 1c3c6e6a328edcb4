package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * View that draws a price scale: a base line, the latest price at the top, lowPrice at the bottom,
 * grid lines in between and percentage-change labels.
 */
public class DiagramNC extends View {

	private int gridCount;

	private Paint linePaint, textPaint;

	private BigDecimal lowPrice, latestPrice, auxPrice, basePrice2;
	private float basePrice3, maxPrice, minPrice;

	private NCData auxData;
	private int drawMode;

	private boolean changeOnRight;
	private float textSize = 12;

	private int avgLineColor;

	private Bounds bounds;
	private STKItem item;

	private float baseOffset;
	private boolean showLabels;
	private boolean showVolume;

	private Rect textBounds;
	protected int labelGap2;
	private boolean compact;
	private int gap;
	private int rightPadding;
	private int fallbackLeft;

	private BigDecimal limitPercent, percentBase;

	private CellHolder textLayout;
	private Bounds downBounds, baseBounds;
	private float downX;

	/**
	 * Pixel coordinates for the plot; top matches maxPrice and bottom2 matches minPrice in the
	 * base line mapping.
	 */
	class Bounds {
		public float left, top, right, centerY, bottomRightX, bottom, startX, bottom2;
	}

	/**
	 * basePrice2 must be non-zero, or the BigDecimal divisions throw ArithmeticException. maxPrice
	 * must differ from minPrice, or the float base line position becomes NaN or infinite.
	 */
	private void drawDiagram(Canvas c) {
		float baseX;
		// Clears colour and style left over from the previous draw, such as the FILL set for label
		// backgrounds.
		linePaint.reset();
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);

		linePaint.setColor(-12608831); // draw base price
		// draw base line
		baseX = bounds.bottom2 - ((this.basePrice3 - this.minPrice) / (this.maxPrice - this.minPrice)) * (bounds.bottom2 - bounds.top);

		if (hasVolume()) {
			if (compact) {
				CellRenderer.drawPriceText(c, PriceFormatter.format(item.marketType,
						basePrice2.toPlainString()), item, bounds.left
						- rightPadding - labelGap2, baseX - fallbackLeft / 2,
						labelGap2, fallbackLeft, textSize, textPaint, 5);
			} else {
				CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - labelGap2, baseX - fallbackLeft / 2, bounds.left - rightPadding + 2, baseX + fallbackLeft / 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, basePrice2.toPlainString()), 5);
			}
			c.drawLine(bounds.left, baseX, bounds.right, baseX, linePaint);
		}

		if (showLabels) {
			linePaint.setColor(Color.RED);
			linePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			if (hasVolume()) {
				if (compact) {
					CellRenderer.fillMetrics(latestPrice.toPlainString(), item, textSize, textPaint, textLayout, null);
					// The background rectangle is drawn before the latest price text, so the text
					// sits on top of it.
					c.drawRect(bounds.left - rightPadding - textLayout.width, bounds.top, bounds.left - rightPadding, bounds.top + textLayout.height, linePaint);
				} else {
					this.textPaint.getTextBounds(latestPrice.toPlainString(), 0, latestPrice.toPlainString().length(), textBounds);
					c.drawRect(bounds.left - rightPadding - textBounds.width() - 2, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + textBounds.height() + 2, linePaint);
				}
			}
		} else {
			textPaint.setColor(Color.RED);
		}
		textPaint.setTextSize(textSize);

		if (hasVolume()) {
			if (!compact) {
				CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - labelGap2, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + fallbackLeft + 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, latestPrice.toPlainString()), 5);
			} else {
				CellRenderer.drawPriceText(c, PriceFormatter.format(item.marketType, latestPrice.toPlainString()), item, bounds.left - rightPadding - labelGap2, bounds.top, labelGap2, fallbackLeft, textSize, textPaint, 5);
			}
		}

		// percent
		textPaint.setColor(-949209);

		// For example, latest 10.5 and base 10 give 0.0500 at four decimals, which is then scaled
		// by percentBase and truncated to two decimals.
		String percentStr = "+"
				+ latestPrice.subtract(basePrice2)
				.divide(basePrice2, 4, BigDecimal.ROUND_DOWN)
				.multiply(percentBase)
				.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";

		if (!changeOnRight) {
			// Without changeOnRight, the percentage goes left of the plot just under centerY, at
			// two thirds of the text size.
			CellRenderer.drawTextInRect(getContext(), bounds.left - baseOffset - gap, bounds.centerY + fallbackLeft + 2, bounds.left, bounds.centerY + (fallbackLeft * 2) + 2, c, textSize * 2/ 3f, textPaint, PriceFormatter.format(item.marketType, percentStr), 5);
		}

		if (changeOnRight) {
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.RED);
			CellRenderer.drawTextInRect(getContext(), bounds.right + gap, bounds.centerY - 2, bounds.right + baseOffset + gap, bounds.centerY +fallbackLeft + 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, percentStr), 5);
		}

		textPaint.setColor(Color.RED);
		// Returns to STROKE after the FILL used for the label background.
		linePaint.setStyle(Paint.Style.STROKE);
		// grid lines above the base price
		linePaint.setColor(-13355980);
		float y2;
		// Mode 1 spaces grid lines between the base line and top. Mode 2 spaces them between the
		// base line and bottom2. Any other mode draws no grid lines.
		if (drawMode == 1) {
			// gridCount lines split the range into gridCount + 1 steps, and the two ends are
			// labelled separately. For example, base 10.00, latest 11.00 and gridCount 3 give
			// labels 10.25, 10.50 and 10.75. Truncation at latestPrice's scale can leave a label
			// slightly below the exact price at its line.
			BigDecimal unit =
					latestPrice.subtract(basePrice2)
							.divide(BigDecimal.valueOf(gridCount + 1), latestPrice.scale(), RoundingMode.DOWN);
			float dis = (baseX - bounds.top)  / (gridCount + 1);
			BigDecimal sum = basePrice2;
			y2 = baseX;
			for (int i = 0; i < gridCount; i++) {
				textPaint.setTextSize(textSize);
				sum = sum.add(unit);
				y2 -= dis;
				if (hasVolume()) {
					if (compact) {
						CellRenderer.drawPriceText(c, PriceFormatter.format(item.marketType, sum.toPlainString()), item, bounds.left - rightPadding - labelGap2, y2 - fallbackLeft / 2, labelGap2, fallbackLeft, textSize, textPaint, 5);
					} else {
						CellRenderer.drawTextInRect(this.getContext(), bounds.left - rightPadding - labelGap2, y2 - fallbackLeft / 2, bounds.left - rightPadding + 2, y2 + fallbackLeft / 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, sum.toPlainString()), 5);
					}
					c.drawLine(bounds.left, y2, bounds.right, y2, linePaint);
				}
				// Each grid line gets its own percentage, worked out from that line's price.
				if (changeOnRight) {
					textPaint.setTextSize(textSize);
					percentStr = "+"
							+ sum.subtract(basePrice2)
							.divide(basePrice2, 4, BigDecimal.ROUND_DOWN)
							.multiply(percentBase)
							.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
					CellRenderer.drawTextInRect(getContext(), bounds.right + gap, y2 - fallbackLeft / 2, bounds.right + baseOffset + gap, y2 + fallbackLeft / 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, percentStr), 5);
				}
			}
		} else if (drawMode == 2) {
			textPaint.setColor(Color.GREEN);
			linePaint.setColor(-13355980);
			// This mirrors mode 1 downward toward lowPrice, and the step is truncated at
			// basePrice2's scale.
			BigDecimal unit = this.basePrice2.subtract(lowPrice)
					.divide(new BigDecimal(gridCount + 1), basePrice2.scale(),
							RoundingMode.DOWN);
			float dis = (bounds.bottom2 - baseX) / (gridCount + 1);
			BigDecimal sum = this.basePrice2;
			y2 = baseX;
			for (int i = 0; i < gridCount; i++) {
				textPaint.setTextSize(textSize);
				sum = sum.subtract(unit);
				y2 += dis;

				if (hasVolume()) {
					if (compact) {
						CellRenderer.drawPriceText(c, PriceFormatter.format(item.marketType, sum.toPlainString()), item, bounds.left - rightPadding - labelGap2, y2 - fallbackLeft / 2, labelGap2, fallbackLeft, textSize, textPaint, 5);
					} else {
						CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - labelGap2, y2 - fallbackLeft / 2, bounds.left - rightPadding + 2, y2 + fallbackLeft / 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, sum.toPlainString()), 5);
					}
					c.drawLine(bounds.left, y2, bounds.right, y2, linePaint);
				}

				if (changeOnRight) {
					textPaint.setTextSize(textSize);
					percentStr = "-"
							+ this.basePrice2.subtract(sum)
							.divide(basePrice2, 4, BigDecimal.ROUND_DOWN)
							.multiply(percentBase)
							.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
					CellRenderer.drawTextInRect(getContext(), bounds.right + gap, y2 - fallbackLeft / 2, bounds.right + gap + baseOffset, y2 + fallbackLeft / 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, percentStr), 5);
				}
			}
		}
		// draw limit down
		if (showLabels) {
			linePaint.setColor(0xFF008000);
			linePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			if (hasVolume()) {
				textPaint.getTextBounds(lowPrice.toPlainString(), 0, lowPrice.toPlainString().length(), textBounds);
				// The rectangle is anchored at startX and bottom2 so the low price label sits at
				// the bottom edge. It is drawn before the text.
				c.drawRect(bounds.startX - rightPadding - textBounds.width() - 2, bounds.bottom2 - textBounds.height() - 2, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, linePaint);
			}
		} else {
			textPaint.setColor(Color.GREEN);
		}
		textPaint.setTextSize(textSize);
		if (hasVolume()) {
			if (compact) {
				CellRenderer.drawPriceText(c, PriceFormatter.format(item.marketType, lowPrice.toPlainString()), item, bounds.startX - rightPadding - labelGap2, bounds.bottom2 - fallbackLeft, labelGap2, fallbackLeft, textSize, textPaint, 5);
			} else {
				CellRenderer.drawTextInRect(getContext(), bounds.startX - rightPadding - labelGap2, bounds.bottom2 - fallbackLeft, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, lowPrice.toPlainString()), 5);
			}
		}

		// percent
		textPaint.setColor(-949209);
		percentStr = "-"
				+ basePrice2.subtract(lowPrice)
				.divide(basePrice2, 4, BigDecimal.ROUND_DOWN)
				.multiply(percentBase)
				.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";

		if (!changeOnRight) {
			CellRenderer.drawTextInRect(getContext(), bounds.startX - rightPadding - baseOffset, bounds.bottom2 - fallbackLeft * 2, bounds.startX - rightPadding, bounds.bottom2 - fallbackLeft - 2, c, textSize * 2 / 3f, textPaint, PriceFormatter.format(item.marketType, percentStr), 5);
		}
		if (changeOnRight) {//draw on right
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.GREEN);
			percentStr = "-"
					+ this.basePrice2.subtract(lowPrice)
					.divide(basePrice2, 4, BigDecimal.ROUND_DOWN)
					.multiply(percentBase)
					.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
			CellRenderer.drawTextInRect(getContext(), bounds.bottomRightX + gap, bounds.bottom2 - fallbackLeft, bounds.bottomRightX + rightPadding + baseOffset, bounds.bottom2 + 2, c, textSize, textPaint, PriceFormatter.format(item.marketType, percentStr), 5);
		}
	}

}
