package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.drateto.function.DimenRes;
import com.drateto.variable.object.Chart2Data;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.draw.ArrowDrawer;
import com.drateto.widget.draw.CellRenderer;
import com.drateto.widget.object.CellHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import skin.theme.color.data.constants.ThemeColors;

/**
 * This view draws a price box and an optional volume box with grid, flat line, yesterday's-close
 * label and time axis. Layout is recomputed on every draw from the measured label sizes.
 *
 * View that draws a price scale: a base line, the latest price at the top, lowPrice at the bottom,
 * grid lines in between and percentage-change labels.
 *
 * Draws the price line of a session split into trading ranges, coloured and gradient-filled by its
 * side of the base price.
 *
 * Chart view for a price series with an optional auxiliary series. This method draws the query
 * cross line at crossLineX, the price, average and spread labels at the touched point, and the
 * floating info box.
 *
 * 繪製商品走勢圖
 *
 * Draws an intraday price and volume chart over one or more trading sessions, with an optional
 * crosshair that follows the finger.
 *
 * A chart view whose price bounds come from an STKItem and NC data. Every price it keeps is
 * brought to one shared decimal scale, labelMargin, so that labels line up.
 */
public class DiagramNC extends View {


	/**
	 * Mutable rectangle that the layout step fills and the draw steps read. For bounds,
	 * volumeBounds and baseBounds the code always sets startX equal to left, bottomRightX equal to
	 * right, bottom equal to bottom2 and centerY equal to top, so each pair names the same edge.
	 * bounds and volumeBounds are rewritten on every layout, and baseBounds holds the crosshair
	 * info box as it was last drawn.
	 */
	class Bounds {
		public float left;
		public float top;
		public float right;
		public float bottom;
		public float width;
		public float height;
		public float startX;
        public float centerY;
        public float bottom2;
        public float bottomRightX;

}

	/**
	 * Receives crosshair results. drawQueryPriceLine calls onDataChanged on every frame that shows
	 * the crosshair, with hitIndex and hitCompareIndex (each -1 when nothing is under the line),
	 * the main and auxiliary NCData, and a flag that is true when neither series was hit;
	 * onLongPress calls onFlagChanged with the new crosshair state.
	 */
	public interface DataListener {
		public void onDataChanged(int startIndex, int endIndex, NCData lastServerData, NCData clientData, boolean scroll);

		public void onFlagChanged(boolean flag);
}

	/**
	 * drawPriceVolumeBoxes calls onPositionChanged at the end of every layout with padding,
	 * bounds.right and bounds.centerY.
	 */
	public static interface PositionListener {
		public void onPositionChanged(float y1, float y2, float range);
}

	/**
	 * Called with this view from onLongPress when the view is neither in normal mode with data nor
	 * a full odd view, and from ACTION_UP inside the info box when the view is not in normal mode.
	 */
	public static interface LongClickListener {
		public void onLongClick(View view);
}

	/**
	 * Receives dragActive, which every caller sets to the negation of crosshairEnabled just before
	 * the call, so true means the crosshair has just closed.
	 */
	public static interface DragStateListener {
		public void onDragStateChanged(boolean isDrag);
}

	/**
	 * Called on every double tap, before hasData is set.
	 */
	public static interface ActionListener {
		public void onAction();
}

	/**
	 * Called from onSingleTapConfirmed: on any tap when there is no data, on every tap outside
	 * normal mode, and in normal mode both when a tap inside the info box closes the crosshair and
	 * after the priceType toggle.
	 */
	public interface RefreshListener {
		public void onRefresh();
}

	/**
	 * Layout variant of the odd view (filled). With ODD_FULL the price box ends as far from the
	 * right edge as the label column is wide, the bottom captions are drawn, and spread bars
	 * replace the volume bars when the spread is shown; ODD_SMALL keeps the narrow right margin
	 * and the volume bars.
	 */
	public static enum OddViewType {
		ODD_FULL,
		ODD_SMALL
}

	/**
	 * Where the volume bars go. VOLUME_OUT splits the height 2:1 between a price box and a
	 * separate volume box with its own axis; VOLUME_IN uses a single price box and draws the bars
	 * over its bottom 40%.
	 */
	public static enum VolumeType {
		VOLUME_IN,
		VOLUME_OUT
}

	/**
	 * How updatePriceRange picks the axis. PRICE_HIGH_LOW centres it on the previous close with
	 * equal room for the day's high and low; PRICE_UP_DOWN uses the up and down limit prices when
	 * the market has them. A confirmed single tap in normal mode flips between the two.
	 */
	public static enum PriceType {
		PRICE_HIGH_LOW,
		PRICE_UP_DOWN
}
	private Path linePath;
	private float minValue;
	private Bounds volumeArea;
	private Bounds timeArea;
	/**
	 * False makes the next onDraw rerun updatePriceRange. setItem, setIsShowOddViewMainDeal and a
	 * widening setNCData or setNCData2 clear it; updatePriceRange leaves it false when it finds
	 * only a fallback range without a high and low, and onDraw clears it for a one-point series,
	 * so those cases are recomputed on every frame.
	 */
	private boolean layoutValid;
	private boolean isDragging;
	private STKItem stockItem;
	private boolean compact;
	/**
	 * Previous close at scale labelMargin. It is zero for the market types listed in setItem when
	 * their close is missing or "0", and null when formatting or parsing fails.
	 */
	private BigDecimal yClose;
	private RefreshListener refreshListener;
	/**
	 * Highest known price. setNCData only raises it, onDraw fills it from the item's up price or
	 * previous close when clampToRight is on and it is missing, and a null NCData clears it.
	 */
	private BigDecimal highPrice;
	private ActionListener actionListener;
	/**
	 * Lowest known price, the counterpart of highPrice; setNCData only lowers it.
	 */
	private BigDecimal downLimitPrice;
	/**
	 * Holds the opening price parsed in setItem.
	 */
	private BigDecimal lowPrice;
	private DragStateListener dragStateListener;
	private LongClickListener longClickListener;
	private DataListener dataListener;
	/**
	 * Deal price parsed in setItem. updatePriceRange centres its fallback ranges on it when there
	 * is no previous close, or no high and low.
	 */
	private BigDecimal basePrice;
	private float touchStartX;
	private BigDecimal dealPrice;
	private float touchStartY;
	/**
	 * Top of the price axis, set by updatePriceRange. Every y mapping takes maxPrice minus
	 * axisMidPrice as the span of the upper half.
	 */
	private BigDecimal maxPrice;
	private float touchLastX;
	/**
	 * Bottom of the price axis; axisMidPrice minus minPrice is the span of the lower half.
	 */
	private BigDecimal minPrice;
	private float touchLastY;
	/**
	 * Axis layout chosen by updatePriceRange. 0 puts axisMidPrice in the middle and is drawn by
	 * drawDiagram2; 1 and 2 place the base line by its share of the axis and are drawn by
	 * drawDiagram, with grid lines above the base in mode 1 (wider upper span) and below it in
	 * mode 2.
	 */
	private int drawMode;
	private float touchOffsetX;
	private BigDecimal oddMaxPrice;
	private float touchOffsetY;
	private BigDecimal oddMinPrice;
	private String dateText;
	private BigDecimal queryPrice;
	private BigDecimal oddCenterPrice;
	private String timeText;
	private int queryIndex;
	private int lastQueryIndex;
	private BigDecimal maxVolume;
	private int chartTop;
	/**
	 * Main series from setNCData. Its range, minute and idx lists drive the x layout of every
	 * drawer.
	 */
	private NCData data;
	private NCData lastData;
	/**
	 * Horizontal scale in pixels per minute, set each frame by drawTimeLine, or by the fixed scale
	 * in drawAxes. The line, bar and crosshair code multiply minute indices by it.
	 */
	private float pixelsPerMinute;
	private boolean queryMode;
	private boolean isRealUpDown;
	/**
	 * Axis mode; init sets the default, PRICE_HIGH_LOW.
	 */
	private PriceType priceType;
	private int startIndex;
	private VolumeType volumeType;
	private int endIndex;
	private OddViewType oddViewType;
	private float queryPointX;
	protected GestureDetector gestureDetector;
	private int chartWidth;
	private int chartHeight;
	/**
	 * Fill shaders rebuilt each frame by drawPriceVertex and drawPriceLine. They are swapped into
	 * fillPaint whenever a stretch changes side of the base line.
	 */
	private LinearGradient upGradient;
	private int backgroundColor;
	private LinearGradient downGradient;
	private Paint linePaint;
	/**
	 * Paint used only for the area fills. init sets it to FILL, and the drawers change only its
	 * shader.
	 */
	private Paint fillPaint;
	private String priceLabel;
	private Paint textPaint;
	private String volumeLabel;
	private String timeLabel;
	/**
	 * Scratch rectangle shared by every getTextBounds call, so a measured size must be read before
	 * the next measurement.
	 */
	private Rect textBounds;
	/**
	 * Scratch CellHolder filled by CellRenderer.measureText; like textBounds, it holds only the
	 * latest measurement.
	 */
	private CellHolder textLayout;
	private float maxValue;
	private int upColor = Color.RED;
	private int downColor = Color.GREEN;
	/**
	 * Two pixels on, two off. drawTimeLine puts it on linePaint for the gap between ranges when
	 * rangeDistance is positive.
	 */
	private final DashPathEffect dashEffect = new DashPathEffect(new float[] { 2.0F, 2.0F }, 0.0F);
	private float textSize = 12.0F;
	/**
	 * Field initialisers run after the superclass constructor returns, so getContext() is already
	 * set here.
	 */
	private float scaledTextSize = DisplayUtil.scaleSize(getContext(), 12);
	private float padding = 5.0F;
	private BigDecimal zeroValue = BigDecimal.valueOf(0L);
	private BigDecimal rangeMultiplier;
	/**
	 * limitPercent (0.1) sizes the ±10% fallback limits and the padding of a flat range;
	 * percentBase (100) turns the truncated ratios into percent labels.
	 */
	private BigDecimal limitPercent;
	private BigDecimal percentBase;
	// 記錄線的寬度
	private float lineWidth;
	private boolean firstDraw;
	private int gridColor;
	private int queryLineColor;
	private int volumeColor;
	private int avgLineColor;
	private int[] upGradientColors;
	private int[] downGradientColors;
	private boolean oddMode;
	private boolean showOddPrice;

	/**
	 * Passing a null AttributeSet reaches the constructor that sets every default colour and width
	 * and then calls init().
	 */
	public DiagramNC(Context context) {
		this(context, null); // the same fields as a layout's
	}

	/**
	 * Sets maxPrice, minPrice and axisMidPrice for the price axis and measures the label sizes that
	 * size the layout. layoutValid ends false when only a fallback range (base or yClose based)
	 * was available.
	 */
	private void updatePriceRange() {
		// The layout is assumed valid here; only the fallback branches that lack a usable high and
		// low reset it to false.
		layoutValid = true;

		// The label sizes are running maxima over the labels measured below, so they restart at
		// zero.
		priceLabelWidth = 0;
		priceLabelHeight = 0;

		// 判斷是否有實際的漲跌價
		isRealUpDown = true;
		// A market without up and down prices always takes the previous-close branch below,
		// whatever priceType is.
		if (!MarketType.hasUpAndDownPrice(stockItem))
			isRealUpDown = false;

		// Limit-price axis: used only in PRICE_UP_DOWN mode, for markets that publish up and down
		// prices.
		if (priceType != PriceType.PRICE_HIGH_LOW && isRealUpDown) {
			// 有實際漲跌價，設定上下值
			if (yClose == null) {
				// Without a previous close, the axis spans zero to rangeMultiplier times the deal
				// price and is centred on the deal price; a usable up price below replaces this
				// span.
				maxPrice = basePrice.multiply(rangeMultiplier);
				minPrice = zeroValue;
				axisMidPrice = basePrice;
			} else {
				axisMidPrice = yClose;
			}
			// nValue holds the up price parsed in setItem. When it is set and non-zero, the axis
			// runs from the down price to the up price.
			if (nValue != null && nValue.floatValue() != 0.0F) {
				isRealUpDown = true;
				maxPrice = nValue;
				minPrice = downPrice;

				// 比較漲停與跌停的幅度
				BigDecimal maxSpread = axisMidPrice.subtract(maxPrice).abs().divide(axisMidPrice, 2, RoundingMode.HALF_UP);
				BigDecimal minSpread = axisMidPrice.subtract(minPrice).abs().divide(axisMidPrice, 2, RoundingMode.HALF_UP);

				// Each spread is a limit's distance from the centre as a fraction of the centre,
				// rounded half-up to two places. Centre 10.00, up 11.00 and down 9.50 give 0.10
				// and 0.05, so the upper side is wider and drawMode becomes 1. A zero centre makes
				// divide throw; onDraw catches that and draws only the empty axes. Market type
				// "04" and warrants always use the symmetric mode 0.
				if (!stockItem.marketType.equals("04") && !MarketType.isWarrantItem(getContext(), stockItem.type)) {
					if (maxSpread.compareTo(minSpread) > 0) {
						drawMode = 1;
					} else if (maxSpread.compareTo(minSpread) < 0) {
						drawMode = 2;
					} else {
						drawMode = 0;
					}
				} else {
					drawMode = 0;
				}

				// Only the asymmetric modes draw the signed spread labels, so only they widen the
				// label column for them.
				if (drawMode != 0) {
					String highPriceLabel = "+" + maxSpread.toPlainString();
					textPaint.getTextBounds(highPriceLabel, 0, highPriceLabel.length(), textBounds);
					if (textBounds.width() > priceLabelWidth) {
						priceLabelWidth = textBounds.width();
					}
					if (textBounds.height() > priceLabelHeight) {
						priceLabelHeight = textBounds.height();
					}
					String lowPriceLabel = "-" + minSpread.toPlainString();
					textPaint.getTextBounds(lowPriceLabel, 0, lowPriceLabel.length(), textBounds);
					if (textBounds.width() > priceLabelWidth) {
						priceLabelWidth = textBounds.width();
					}
					if (textBounds.height() > priceLabelHeight) {
						priceLabelHeight = textBounds.height();
					}
				}
			} else {
				// No usable up price: fall back to the day's high and low around the previous
				// close, widening the shorter side to match the longer one. For example, close
				// 10.0, high 10.8 and low 9.5 give distances 0.8 and 0.5, so the axis becomes 9.2
				// to 10.8.
				isRealUpDown = false;
				if (DEBUG)
					Log.d("DiagramNC", "hi==" + highPrice + "==yClose==" + yClose + "==low==" + downLimitPrice);
				if (highPrice != null && downLimitPrice != null) {
					maxPrice = highPrice.subtract(yClose);
					minPrice = yClose.subtract(downLimitPrice);
					if (maxPrice.compareTo(minPrice) > 0) {
						minPrice = yClose.subtract(maxPrice);
						maxPrice = highPrice;
					} else if (maxPrice.compareTo(minPrice) < 0) {
						maxPrice = yClose.add(minPrice);
						minPrice = downLimitPrice;
					} else {
						maxPrice = highPrice;
						minPrice = downLimitPrice;
					}
				} else {
					// Nothing is known beyond the close: a zero-height range, which the drawers
					// handle in their zero-range branches.
					maxPrice = yClose;
					minPrice = yClose;
				}
			}

			// The centre gets as many decimals as the top, so the labels derived from both line
			// up.
			if (maxPrice.scale() > axisMidPrice.scale()) {
				axisMidPrice = axisMidPrice.setScale(maxPrice.scale());
			}
		} else {
			// 沒有實際的漲跌，以昨收為中心設定上下值
			isRealUpDown = false;
			// Without a previous close, the same zero-to-double span around the deal price is
			// used, and the layout is marked invalid so it is recomputed on the next frame.
			if (yClose == null) {
				maxPrice = basePrice.multiply(rangeMultiplier);
				minPrice = zeroValue;
				axisMidPrice = basePrice;
				layoutValid = false;
			} else if (highPrice != null && downLimitPrice != null) {
				// Symmetric axis around the previous close: the larger of the distances to the
				// high and the low is used on both sides.
				maxPrice = highPrice.subtract(yClose);
				minPrice = yClose.subtract(downLimitPrice);
				// The full odd view with showOddPrice also brings the auxiliary series' high and
				// low into the range.
				if (oddMode && oddViewType == OddViewType.ODD_FULL && showOddPrice) {
					if (highPriceOverride != null && limitLow != null) {
						maxPrice = highPrice.max(highPriceOverride).subtract(yClose);
						minPrice = yClose.subtract(downLimitPrice.min(limitLow));
					}
				}
				// Example: close 10.00, high 10.50 and low 9.80 give distances 0.50 and 0.20, so
				// the axis runs from 9.50 to 10.50.
				if (maxPrice.compareTo(minPrice) > 0) {
					minPrice = yClose.subtract(maxPrice);
					maxPrice = yClose.add(maxPrice);
				} else if (maxPrice.compareTo(minPrice) < 0) {
					maxPrice = yClose.add(minPrice);
					minPrice = yClose.subtract(minPrice);
				} else {
					// 平盤時
					if (maxPrice.compareTo(zeroValue) == 0)
						maxPrice = highPrice.add(yClose.multiply(limitPercent));
					else {
						maxPrice = yClose.add(maxPrice);
					}
					// Equal distances. A zero distance means the close is itself the high and the
					// low, so each side is padded by limitPercent of the close: close, high and
					// low all 10.00 give 11.000 and 9.000, truncated below to 11.00 and 9.00.
					// Equal non-zero distances are added and subtracted as usual.
					if (minPrice.compareTo(zeroValue) == 0)
						minPrice = downLimitPrice.subtract(yClose.multiply(limitPercent));
					else {
						minPrice = yClose.subtract(minPrice);
					}
				}

				axisMidPrice = yClose;
				// Truncating to the close's scale keeps the top and bottom labels at its number of
				// decimals.
				maxPrice = maxPrice.setScale(axisMidPrice.scale(), RoundingMode.DOWN);
				minPrice = minPrice.setScale(axisMidPrice.scale(), RoundingMode.DOWN);

				layoutValid = true;
			} else {
				// No high and low at all. Odd mode uses the limit prices or ±10% of the deal
				// price; otherwise the axis spans zero to twice the deal price, or twice the
				// close.
				if (basePrice != null && oddMode) {
					if (nValue != null && downPrice != null) {
						maxPrice = nValue;
						minPrice = downPrice;
					} else {
						// new BigDecimal(1.1) carries the double's long binary expansion, which
						// the truncation below cuts off: 10.00 times it gives
						// 11.00000000000000088..., stored as 11.00.
						maxPrice = basePrice.multiply(new BigDecimal(1.1));
						minPrice = basePrice.multiply(new BigDecimal(0.9));
					}
					axisMidPrice = basePrice;
					maxPrice = maxPrice.setScale(axisMidPrice.scale(), RoundingMode.DOWN);
					minPrice = minPrice.setScale(axisMidPrice.scale(), RoundingMode.DOWN);
				} else if (basePrice != null) {
					maxPrice = basePrice.multiply(rangeMultiplier);
					minPrice = zeroValue;
					axisMidPrice = basePrice;
				} else {
					maxPrice = yClose.multiply(rangeMultiplier);
					minPrice = zeroValue;
					axisMidPrice = yClose;
				}
				// Marked invalid so that the next frame retries once a high and low arrive.
				layoutValid = false;
			}

			// Every path of this previous-close branch draws with drawDiagram2.
			drawMode = 0;
		}

		// 儲存上下限與中心的數值
		basePriceValue = axisMidPrice.floatValue();
		// Float copies used by the per-point pixel arithmetic in the drawers.
		maxValue = maxPrice.floatValue();
		minValue = minPrice.floatValue();
		if (DEBUG) {
			Log.i("DiagramNC", "IsRealUpDown:" + isRealUpDown);
			Log.i("DiagramNC", "MaxPrice:" + maxPrice + " = CenterPrice:" + axisMidPrice + " = MinPrice:" + minPrice);
		}

		// Compact labels are measured with CellRenderer at textSize and shrunk one unit at a time
		// until the measured height is no more than 4/3 of the line height CellRenderer first
		// reported. This is done separately for the top and bottom labels, and the column then
		// takes the larger width and the larger height of the two.
		if (compact) {
			// 字高超過限制時逐步縮小字型
			float maxTextSize = this.textSize;
			CellRenderer.measureText(
					PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString()),
					stockItem, maxTextSize, textPaint, textLayout, null);
			priceLabelWidth = textLayout.width;
			priceLabelHeight = textLayout.height;
			int highHeight = textLayout.lineHeight * 4 / 3;
			while (priceLabelHeight > highHeight) {
				maxTextSize -= 1.0F;
				CellRenderer.measureText(
						PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString()),
						stockItem, maxTextSize, textPaint, textLayout, null);
				priceLabelWidth = textLayout.width;
				priceLabelHeight = textLayout.height;
			}

			int highWidth = priceLabelWidth;
			int highHeight2 = priceLabelHeight;

			float minTextSize = this.textSize;
			CellRenderer.measureText(
					PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString()),
					stockItem, minTextSize, textPaint, textLayout, null);
			priceLabelWidth = textLayout.width;
			priceLabelHeight = textLayout.height;
			int lowHeight = textLayout.lineHeight * 4 / 3;
			while (priceLabelHeight > lowHeight) {
				minTextSize -= 1.0F;
				CellRenderer.measureText(
						PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString()),
						stockItem, minTextSize, textPaint, textLayout, null);
				priceLabelWidth = textLayout.width;
				priceLabelHeight = textLayout.height;
			}

			int lowWidth = priceLabelWidth;
			int lowHeight2 = priceLabelHeight;

			if (highWidth > lowWidth) {
				priceLabelWidth = highWidth;
			} else {
				priceLabelWidth = lowWidth;
			}

			if (highHeight2 > lowHeight2) {
				priceLabelHeight = highHeight2;
			} else {
				priceLabelHeight = lowHeight2;
			}
		} else {
			// 取得寬高
			String label1 = PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString());
			// Short odd-mode labels are measured as "000.00", so the column is never narrower than
			// that six-character sample.
			if (oddMode && label1.length() < 6) {
				label1 = "000.00";
			}
			textPaint.getTextBounds(label1, 0, label1.length(), textBounds);
			if (textBounds.width() > priceLabelWidth) {
				priceLabelWidth = textBounds.width();
			}
			if (textBounds.height() > priceLabelHeight) {
				priceLabelHeight = textBounds.height();
			}

			String label2 = PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString());
			textPaint.getTextBounds(label2, 0, label2.length(), textBounds);
			if (textBounds.width() > priceLabelWidth) {
				priceLabelWidth = textBounds.width();
			}
			if (textBounds.height() > priceLabelHeight) {
				priceLabelHeight = textBounds.height();
			}
		}

		// The separate volume box puts the max volume label in the same left column, so it can
		// widen that column.
		if (volumeType == VolumeType.VOLUME_OUT) {
			// 依照最大量取得寬
			String maxVolumeLabel = PriceFormatter.formatVolume(getContext(),
					stockItem.marketType, data.maxVolumeText);
			textPaint.getTextBounds(maxVolumeLabel, 0, maxVolumeLabel.length(),
					textBounds);
			if (textBounds.width() > priceLabelWidth) {
				priceLabelWidth = textBounds.width();
			}
			if (textBounds.height() > priceLabelHeight) {
				priceLabelHeight = textBounds.height();
			}
		}

		// The width of "00" becomes the right margin (fallbackTop) and the spacing rule for hour
		// labels. Its height becomes the time row, which is always measured because getIsShowTime
		// returns true.
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds("00", 0, "00".length(), textBounds);
		fallbackTop = textBounds.width();
		if (getIsShowTime()) {
			timeLabelHeight = textBounds.height();
		} else {
			timeLabelHeight = 0;
		}

		// Room for the widest percentage label the right-side column expects.
		textPaint.getTextBounds("+999.99%", 0, "+999.99%".length(), textBounds);
		baseOffset = textBounds.width();

		// Without volume (showVolume false) no left labels are drawn, so the column shrinks to the
		// width of one digit.
		if (!hasVolume()) {
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds("0", 0, "0".length(), textBounds);
			priceLabelWidth = textBounds.width();
			priceLabelHeight = textBounds.height();
		}

		if (DEBUG) {
			Log.i("DiagramNC", "PriceWidth:" + priceLabelWidth + " = PriceHeight:" + priceLabelHeight);
			Log.i("DiagramNC", "TimeWidth:" + fallbackTop + " = TimeHeight:" + timeLabelHeight);
			Log.i("DiagramNC", "UpDownPriceDistance:" + baseOffset);
		}

	}

	/**
	 * Marks with -1 each entry, other than the one at index type, whose value truncated to
	 * hundredths equals _t. drawLevelLines skips -1 entries, so a level that falls on the
	 * reference level is not drawn twice. Example: _t 10.25 and an entry of 10.259 both give 1025,
	 * and the entry becomes -1. The array is changed in place and also returned.
	 */
	private float[] markDuplicateValues(float[] values, float _t, int type) {
		for (int i = 0; values.length > i; i++) {
			// 以百分之一為單位比較，與指定值相同者設為-1
			if (i != type) {
				if ((int) (_t * 100) == (int) (values[i] * 100)) {
					values[i] = -1;
				}
			}
		}
		return values;
	}

	/**
	 * Draws the average-price series (data.avgp) with the same range-by-range x layout as
	 * drawPriceVertex, and records in avgY the y of the point under crossLineX for
	 * drawQueryPriceLine. It reads pixelsPerMinute, bounds and the clamp limits, so it must run
	 * after drawTimeLine and drawPriceVolumeBoxes in the same frame. Unlike drawPriceVertex, it
	 * always puts the base price at the middle of the box.
	 */
	private void drawAvgPriceLine(Canvas canvas) {
		Bounds area = bounds;
		float h = area.bottom2;
		float b = area.top;

		float halfHeight = (h - b) / 2.0F;
		float centerY = b + halfHeight;

		// A zero price span would divide by zero below, so such points take basePriceValue
		// directly instead of a scaled y.
		float yempty = maxPrice.subtract(minPrice).floatValue();

		linePath.reset();

		linePaint.reset();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(avgColor);
		linePaint.setStrokeWidth(lineWidth);

		float startX = bounds.startX;

		// Spans of the upper and lower halves; a point's distance from the base is divided by the
		// span of its own side.
		float upDistance = maxPrice.subtract(axisMidPrice).floatValue();
		float downDistance = axisMidPrice.subtract(minPrice).floatValue();

		// 沒有值就不畫平均線
		if (data.avgp.size() == 0)
			return;

		// Walk state shared across ranges. j indexes data.idx and keeps its place from range to
		// range, minuteCount is the last minute index of the current range, lastTime its first,
		// rangeStart the minute index at startX, and prevY the last y drawn, which joins a range
		// that starts late.
		float prevY = centerY;
		int minuteCount = 0;
		int j = 0;
		float refPx = 0.0F;
		int rangeStart = 0;
		int lastTime = 0;

		/* 將每個區間分別畫線 */
		for (int x = 0; x < data.range.size(); x++) {

			if (x != 0) {
				lastTime = minuteCount;
			}

			minuteCount = minuteCount + data.minute.get(x).intValue();

			linePath.reset();

			boolean set = true;
			// 當值超過目前畫的區間最大值時，中斷迴圈
			while (j < data.idx.size() && data.idx.get(j).intValue() <= minuteCount) {
				int time = data.idx.get(j).intValue();
				if (j > 0 && time < data.idx.get(j - 1).intValue())
					break;
				if (data.idx.get(j).intValue() < lastTime) {
					j++;
					continue;
				}
				// avgp may be shorter than idx; the rest of the range is then left undrawn.
				if (j >= data.avgp.size())
					break;

				float avg = data.avgp.get(j).floatValue();
				float pointY;
				if (yempty == 0.0F) {
					pointY = basePriceValue;
				} else if (avg == basePriceValue) {
					pointY = centerY;
				} else if (avg > basePriceValue) {
					// Example: centre 100, half height 80, base 10, upper span 1 and an average of
					// 10.5 give 100 - 0.5 / 1 × 80 = 60.
					pointY = centerY - (avg - basePriceValue) / upDistance * halfHeight;
				} else {
					pointY = centerY + (basePriceValue - avg) / downDistance * halfHeight;
				}

				// 限制在價格區域內
				float clampedY;
				if (pointY < clampValue) {
					clampedY = clampValue;
				} else if (pointY > clampBottom) {
					clampedY = clampBottom;
				} else {
					clampedY = pointY;
				}

				// When a range's first point is not at its first minute, the path starts at startX
				// on prevY and draws a line in to that point, so consecutive ranges stay joined.
				if (set) { // 第一點
					refPx = pixelsPerMinute * (data.idx.get(j).intValue() - rangeStart) + startX;
					if (data.idx.get(j).intValue() == rangeStart) {
						linePath.moveTo(refPx, clampedY);
					} else {
						linePath.moveTo(startX, prevY);
						linePath.lineTo(refPx, clampedY);
						refPx = startX;
					}
					set = false;
				}

				float vertexX;
				// Inner points extend the path. The last point of the range strokes the path and
				// resets it, so the next range starts a fresh path.
				if (j != data.idx.size() - 1 && data.idx.get(j + 1).intValue() <= minuteCount) {
					data.close.get(j + 1).floatValue();
					vertexX = (data.idx.get(j).intValue() - rangeStart) * pixelsPerMinute + startX;
					linePath.lineTo(vertexX, clampedY);
				} else { // 區間最後一點
					vertexX = (data.idx.get(j).intValue() - rangeStart) * pixelsPerMinute + startX;
					linePath.lineTo(vertexX, clampedY);
					canvas.drawPath(linePath, linePaint);
					linePath.lineTo(vertexX + pixelsPerMinute / 2.0F, centerY);
					linePath.lineTo(vertexX, centerY);
					linePath.lineTo(refPx, centerY);
					linePath.close();
					linePaint.setStyle(Paint.Style.STROKE);

					linePath.reset();
				}

				// 查價線位於此點時記錄其高度
				if (Math.abs(vertexX - crossLineX) <= pixelsPerMinute / 2.0F) {
					if (DEBUG) {
						Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
						Log.d("DiagramNC", "VertexPosition:" + vertexX);
					}
					// The point within half a minute of the cross line supplies avgY; if more than
					// one qualifies, the last one wins.
					avgY = clampedY;
				}
				j++;
				prevY = clampedY;
			}

			// 畫完一個區間，下一個區間在X軸要向後移
			startX = startX + data.minute.get(x).intValue() * pixelsPerMinute;

			/*
			 * 當有下一個區間時，計算兩區間之間的時間差，並將X軸向後移
			 */
			if (x < data.rangeCount - 1) {
				// Range strings are "HHmmHHmm" (start, then end). The gap is the next start minus
				// this end, wrapped past midnight: an end of 23:00 and a next start of 08:45 give
				// -855 + 1440 = 585 minutes.
				int NowHour = Integer.parseInt(data.range.get(x)
						.substring(4, 6));
				int NowMinute = Integer.parseInt(data.range.get(x)
						.substring(6, 8));

				int AfterHour = Integer.parseInt(data.range.get(
						x + 1).substring(0, 2));
				int AfterMinute = Integer.parseInt(data.range.get(
						x + 1).substring(2,
						4));

				if (DEBUG) {
					Log.d("DiagramNC", "NowHour:" + NowHour + " = NowMinute:" + NowMinute);
					Log.d("DiagramNC", "AfterHour:" + AfterHour + " = AfterMinute:" + AfterMinute);
				}

				int Range = (((AfterHour - NowHour) * 60) + AfterMinute)
						- NowMinute;

				if (Range < 0) {
					Range = Range + 60 * 24;
				}
				// rangeDistance -1 draws the gap to scale, a positive value draws it as that many
				// pixels, and 0 leaves no gap.
				if (data.rangeDistance == -1) {
					startX = startX + Range * pixelsPerMinute;
				} else if (data.rangeDistance > 0) {
					startX = startX
							+ data.rangeDistance;
				}

				if (DEBUG)
					Log.d("DiagramNC", "Range:" + Range);

				// The gap minutes still count in the minute index, so the next range's points are
				// measured from rangeStart.
				rangeStart = minuteCount + Range;
				minuteCount = rangeStart;
			}

		}
	}

    /**
     * Static switch that gates every Log call in this class.
     */
    public static boolean DEBUG = false;
    private int gap = 0;
    /**
     * Width of "00" at textSize: the right margin of the price box and the minimum spacing between
     * hour labels.
     */
    private int fallbackTop = 0;
    /**
     * Width of the left label column; drawPriceVolumeBoxes starts the price box after it.
     */
    protected int priceLabelWidth = 0;
    private int timeTextColor = 0;
    /**
     * Height of one price label row; labels are centred on their grid line by half of it.
     */
    private int priceLabelHeight = 0;

    private BigDecimal maxDiff;
    private BigDecimal downPrice;
    private BigDecimal upPrice;

    private float dragY;

    private int timeLabelHeight;// 時間標籤高度
    private int extraHeight;
    /**
     * View width, read at the start of onDraw.
     */
    private int contentRight;

    /**
     * When false, the line area is inset a tenth of the box height at top and bottom; when true,
     * the max and min labels get coloured boxes.
     */
    private boolean showLabels;
    /**
     * Top and bottom of the price box. Every price y is clamped into this range, and the vertical
     * grid lines run between them.
     */
    private float clampValue, clampBottom;

    /**
     * Gap between the time labels' baseline and the view bottom (2, set by the constructor).
     */
    private int labelOffsetY;

    /**
     * Gap between the label column and the price box; init sets it to 5.
     */
    private int rightPadding;
    /**
     * Set by setShowRange: percent labels go in a right-hand column of width baseOffset instead of
     * small text under the max and min labels.
     */
    private boolean changeOnRight;
    /**
     * Width of "+999.99%", measured by updatePriceRange; it is the right column's width when
     * changeOnRight is set.
     */
    private float baseOffset;
    private boolean filled;
    private boolean drawGrid;
    /**
     * Auxiliary series from setNCData2. drawPriceLine type 1 draws it, and drawPriceVertex
     * searches it for the crosshair.
     */
    private NCData auxData;
    private Bounds auxRect;
    /**
     * Returned by hasVolume. It decides whether the left price labels are drawn, as well as the
     * volume.
     */
    private boolean showVolume;

    private PositionListener referenceLineListener;

    /**
     * borderWidth -1 keeps the paint's default stroke; axisColor outlines the boxes.
     */
    private int borderWidth, axisColor;
    /**
     * Stroke for horizontal grid lines and volume box edges; -1 keeps the default.
     */
    private int volumeStrokeWidth;
    /**
     * Colour of the axisMidPrice label in drawDiagram2.
     */
    private int lastLineColor;

    // 計算需要的 Bounds
    private Bounds bounds;
    /**
     * The separate volume box, laid out only for VOLUME_OUT when volume is drawn.
     */
    private Bounds volumeBounds;

    private int viewHeight;

    /**
     * Fallback frame for onDraw when there is no item or data, or when updatePriceRange threw. It
     * sizes the left column from the previous close, lays out the boxes, labels the previous close
     * at the centre, and draws quarter-height grid lines and a time axis. Without ranges it draws
     * a fixed 09 to 13 hour scale over four and a half hours and sets pixelsPerMinute for it.
     */
    private void drawAxes(Canvas canvas) {
        // The column is sized from the formatted previous close when the item has one, otherwise
        // from "00".
        if (stockItem != null && stockItem.yClose != null && stockItem.marketType != null) {
            if (!hasVolume()) {
                this.textPaint.setTextSize(textSize);
                String string = "0";
                this.textPaint.getTextBounds(string, 0, string.length(), textBounds);
                this.priceLabelWidth = textBounds.width();
                this.priceLabelHeight = textBounds.height();
            } else {
                if (this.compact) {
                    float mTxtSize = this.textSize;
                    CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose), stockItem, mTxtSize, this.textPaint, this.textLayout, null);
                    this.priceLabelWidth = textLayout.width;
                    this.priceLabelHeight = textLayout.height;
                } else {
                    String yesterTxt = PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose);
                    this.textPaint.getTextBounds(yesterTxt, 0, yesterTxt.length(), textBounds);
                    this.priceLabelWidth = textBounds.width();
                    this.priceLabelHeight = textBounds.height();
                }
            }
        } else {
            this.textPaint.setTextSize(textSize);
            String string = "00";
            this.textPaint.getTextBounds(string, 0, string.length(), textBounds);
            this.priceLabelWidth = textBounds.width();
            this.priceLabelHeight = textBounds.height();
        }
        String string2 = "00";
        this.textPaint.getTextBounds(string2, 0, string2.length(), textBounds);
        fallbackTop = textBounds.width();

        if (true == getIsShowTime()) {
            this.timeLabelHeight = textBounds.height();
        } else {
            this.timeLabelHeight = 0;
        }
        // Layout must come before the labels below, which read bounds and clampBottom.
        drawPriceVolumeBoxes(canvas);

        if (true == hasVolume()) {
            if (stockItem != null) {
                if (stockItem.yClose != null && stockItem.marketType != null) {
                    // A previous close of "0" or "--" is treated as absent and not labelled.
                    if (!stockItem.yClose.equals("0") && !stockItem.yClose.equals("--")) {
                        // 昨收價格顯示

                        this.textPaint.setTextAlign(Paint.Align.RIGHT);
                        this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        this.textPaint.setTextSize(textSize);
                        this.textPaint.setColor(Color.WHITE);
                        float centerY = (bounds.top + bounds.bottom2) / 2;

                        if (compact) {
                            CellRenderer.drawPriceText(canvas, PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose), stockItem, bounds.left - rightPadding - priceLabelWidth, centerY - priceLabelHeight / 2, priceLabelWidth, priceLabelHeight, textSize, this.textPaint, Gravity.RIGHT);
                        } else {
                            CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, centerY - priceLabelHeight / 2, bounds.left - rightPadding + 2, centerY + priceLabelHeight / 2, canvas, textSize, this.textPaint, PriceFormatter.formatPrice(getContext(), stockItem, stockItem.yClose), Gravity.RIGHT);
                        }
                    }
                }
            }
            // The volume axis needs a volume box: VOLUME_OUT with either no data or data that
            // wants volume.
            if (volumeType == VolumeType.VOLUME_OUT) {
                if ((data != null && data.isNeedDrawVolume) || data == null) {
                    if (hasVolume()) {
                        drawVolumeAxis(canvas);
                    }
                }
            }

            {
                int line_count = 1;
                // One line in each half, at a quarter of the box height: top 10 and bottom 210
                // give lines at 60 and 160 around the centre line at 110.
                float start_y = ((bounds.bottom2 - bounds.top) / 2) / (line_count + 1);
                float draw_y = bounds.top;

                // Draw the grid line above the base line.
                for (int i = 0; i < line_count; ++i) {
                    draw_y += start_y;
                    canvas.drawLine(bounds.left, draw_y, bounds.right, draw_y, linePaint);
                }

                /** 畫平盤 - 中間的線 */
                linePaint.setColor(0xFF3F9AC1);
                float flat_line_y = (bounds.top + bounds.bottom2) / 2;
                canvas.drawLine(bounds.left, flat_line_y, bounds.right, flat_line_y, linePaint);

                /** 畫下半部的格線 */
                linePaint.setColor(0xFF343434);
                float draw_down_y = (bounds.top + bounds.bottom2) / 2;

                // Draw the grid line under the base line.
                for (int i = 0; i < line_count; ++i) {
                    this.textPaint.setTextSize(textSize);
                    draw_down_y += start_y;
                    canvas.drawLine(bounds.left, draw_down_y, bounds.right, draw_down_y, linePaint);
                }
            }
        } else {
            // Without volume only the centre line is drawn.
            float centerY = (bounds.top + bounds.bottom2) / 2;

            this.textPaint.setColor(SkinColorUtility.getSkinColor(ThemeColors.baseLine));
            canvas.drawLine(bounds.left, centerY, bounds.right, centerY, linePaint);
        }
        if (true == getIsShowTime()) {
            // With real ranges, drawTimeLine draws the axis and sets pixelsPerMinute.
            if (data != null && data.rangeCount != 0) {
                drawTimeLine(canvas);
            } else {
                // Draw time axis.
                this.textPaint.setColor(this.timeTextColor);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                // The first hour label sits under the volume box when one is drawn, otherwise
                // under the price box.
                if (volumeType == VolumeType.VOLUME_OUT) {
                    if (((data != null && data.isNeedDrawVolume) || data == null) && hasVolume()) {
                        canvas.drawText("09", bounds.startX, volumeBounds.bottom2 + this.timeLabelHeight + labelOffsetY, this.textPaint);
                    } else {
                        canvas.drawText("09", bounds.startX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                    }
                } else {
                    canvas.drawText("09", bounds.startX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                }
                // Fixed 270-minute scale: a 540 px wide box gives 2 px per minute, which places
                // the labels 10 to 13 at 120, 240, 360 and 480 px from startX.
                pixelsPerMinute = (bounds.bottomRightX - bounds.startX) / (60f * 4.5f);
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                this.textPaint.setColor(this.timeTextColor);
                int displayHour = 10;
                for (int i = 0; i < 4; i++) {
                    float offsetX = bounds.startX + (displayHour - 9) * 60 * pixelsPerMinute;
                    if (volumeType == VolumeType.VOLUME_OUT) {
                        if (((data != null && data.isNeedDrawVolume) || data == null) && hasVolume()) {
                            canvas.drawLine(offsetX, volumeBounds.bottom2, offsetX, clampValue, linePaint);
                            canvas.drawText(String.format("%02d", displayHour),
                                    offsetX, volumeBounds.bottom2 + this.timeLabelHeight + labelOffsetY, this.textPaint);
                        } else {
                            canvas.drawLine(offsetX, clampBottom, offsetX, clampValue, linePaint);
                            canvas.drawText(String.format("%02d", displayHour),
                                    offsetX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                        }
                    } else {
                        canvas.drawLine(offsetX, clampBottom, offsetX, clampValue, linePaint);
                        canvas.drawText(String.format("%02d", displayHour),
                                offsetX, clampBottom + this.timeLabelHeight + labelOffsetY, this.textPaint);
                    }
                    displayHour++;
                }
            }
        }
    }

    /**
     * Draw price and volume boxes.
     *
     * @param canvas Canvas object used during rendering.
     */
    private void drawPriceVolumeBoxes(Canvas canvas) {
        // Draw the boxes.
        linePaint.reset();
        linePaint.setColor(axisColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // -1 means no border width was set, and the paint's default stroke is kept.
        if (borderWidth != -1) {
            linePaint.setStrokeWidth(borderWidth);
        }

        // Cleared by every path that does not lay out a separate volume box; those paths then take
        // the single-box layout below.
        boolean isNeedVolume = true;
        if (DEBUG) {
            Log.i("DiagramNC", "VolumeType:" + volumeType + " = NeedDrawVolume:" + (data == null ? "false" : data.isNeedDrawVolume));
        }
        if (volumeType == VolumeType.VOLUME_OUT) {
            if ((data != null && data.isNeedDrawVolume) || data == null) {
                if (hasVolume()) {
                    // The height left after the gap, time row, extra margin and both paddings is
                    // split 2:1. A 300 px view with gap 5, time row 10, extra 5 and padding 5
                    // leaves 270, so the price box gets 180 and the volume box 90.
                    float heightPrice = (viewHeight - this.gap - timeLabelHeight - extraHeight - padding * 2) * 2 / 3;
                    float heightVolume = (viewHeight - this.gap - timeLabelHeight - extraHeight - padding * 2) / 3;
                    if (DEBUG) {
                        Log.i("DiagramNC", "HeightPrice:" + heightPrice + " = HeightVolume:" + heightVolume);
                    }
                    clampValue = padding;
                    clampBottom = clampValue + heightPrice;

                    bounds.left = priceLabelWidth + rightPadding + padding;
                    // When showLabels is false, the line area is inset a tenth of the box height
                    // at top and bottom: 18 px for a 180 px box.
                    bounds.top = padding + (showLabels ? 0 : (clampBottom - clampValue) / 10);
                    // Right edge: a percent column when changeOnRight is set, a mirror of the left
                    // column in the full odd view, otherwise the width of "00".
                    if (changeOnRight) {
                        bounds.right = contentRight - fallbackTop - baseOffset;
                    } else if (filled && oddViewType == OddViewType.ODD_FULL) {
                        bounds.right = contentRight - bounds.left;
                    } else {
                        bounds.right = contentRight - fallbackTop;
                    }

                    bounds.centerY = clampValue + (showLabels ? 0 : (clampBottom - clampValue) / 10);

                    bounds.startX = priceLabelWidth + rightPadding + padding;
                    bounds.bottomRightX = bounds.right;
                    bounds.bottom2 = clampBottom - (showLabels ? 0 : (clampBottom - clampValue) / 10);
                    bounds.bottom = bounds.bottom2;

                    if (DEBUG) {
                        Log.i("DiagramNC", "HeightPrice:" + heightPrice + " = HeightVolume:" + heightVolume);
                        Log.i("DiagramNC", "PriceTopLeftX:" + bounds.left + " = PriceTopLeftY:" + bounds.top);
                        Log.i("DiagramNC", "PriceTopRightX:" + bounds.right + " = PriceTopRightY:" + bounds.centerY);
                        Log.i("DiagramNC", "PriceBottomLeftX:" + bounds.startX + " = PriceBottomLeftY:" + bounds.bottom2);
                        Log.i("DiagramNC", "PriceBottomRightX:" + bounds.bottomRightX + " = PriceBottomRightY:" + bounds.bottom);
                    }
                    linePaint.setColor(0xFF040505);
                    linePaint.setStyle(Paint.Style.FILL);
                    // The box is filled first and outlined afterwards, so the outline stays on
                    // top.
                    canvas.drawRect(bounds.startX, clampValue, bounds.bottomRightX, clampBottom, linePaint);

                    linePaint.setColor(axisColor);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePath.reset();
                    linePath.moveTo(bounds.left, clampValue);
                    linePath.lineTo(bounds.right, clampValue);
                    linePath.lineTo(bounds.bottomRightX, clampBottom);
                    linePath.lineTo(bounds.startX, clampBottom);
                    linePath.close();// includes left line
                    canvas.drawPath(linePath, linePaint);

                    volumeBounds.left = bounds.startX;
                    // The volume box starts one gap below the price line area, plus the same
                    // inset.
                    volumeBounds.top = bounds.bottom2 + this.gap + (showLabels ? 0 : (clampBottom - clampValue) / 10);
                    volumeBounds.right = bounds.bottomRightX;

                    volumeBounds.centerY = volumeBounds.top;

                    volumeBounds.startX = volumeBounds.left;
                    // Its height is heightVolume plus the gap again.
                    volumeBounds.bottom2 = volumeBounds.top + this.gap + heightVolume;
                    volumeBounds.bottomRightX = volumeBounds.right;
                    volumeBounds.bottom = volumeBounds.bottom2;

                    {
                        /**
                         * 量框
                         */
                        linePaint.setColor(0xFF040505);
                        linePaint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(volumeBounds.startX, volumeBounds.top, volumeBounds.bottomRightX, volumeBounds.bottom, linePaint);
                    }

                    {
                        // The top and bottom edges use the horizontal grid colour; the sides below
                        // use the axis colour.
                        linePaint.setColor(volumeColor);
                        if (volumeStrokeWidth >= 0)
                            linePaint.setStrokeWidth(volumeStrokeWidth);
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePath.reset();
                        linePath.moveTo(volumeBounds.left, volumeBounds.top);
                        linePath.lineTo(volumeBounds.right, volumeBounds.centerY);
                        linePath.close();
                        canvas.drawPath(linePath, linePaint);

                        linePath.reset();
                        linePath.moveTo(volumeBounds.bottomRightX, volumeBounds.bottom);
                        linePath.lineTo(volumeBounds.startX, volumeBounds.bottom2);
                        linePath.close();
                        canvas.drawPath(linePath, linePaint);
                    }

                    linePaint.reset();
                    linePaint.setColor(axisColor);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePath.reset();
                    linePath.moveTo(volumeBounds.right, volumeBounds.centerY);
                    linePath.lineTo(volumeBounds.bottomRightX, volumeBounds.bottom);
                    linePath.close();
                    canvas.drawPath(linePath, linePaint);

                    linePath.reset();
                    linePath.moveTo(volumeBounds.startX, volumeBounds.bottom2);
                    linePath.lineTo(volumeBounds.left, volumeBounds.top);
                    linePath.close();
                    canvas.drawPath(linePath, linePaint);

                    if (DEBUG) {
                        Log.i("DiagramNC", "VolumeTopLeftX:" + volumeBounds.left + " = VolumeTopLeftY:" + volumeBounds.top);
                        Log.i("DiagramNC", "VolumeTopRightX:" + volumeBounds.right + " = VolumeTopRightY:" + volumeBounds.centerY);
                        Log.i("DiagramNC", "VolumeBottomLeftX:" + volumeBounds.startX + " = VolumeBottomLeftY:" + volumeBounds.bottom2);
                        Log.i("DiagramNC", "VolumeBottomRightX:" + volumeBounds.bottomRightX + " = VolumeBottomLeftY:" + volumeBounds.bottom);
                    }
                } else {
                    isNeedVolume = false;
                }
            } else {
                isNeedVolume = false;
            }
        } else {
            isNeedVolume = false;
        }
        if (!isNeedVolume) {
            clampValue = padding;
            // Single box: the price box takes the full height except the time row and the
            // paddings.
            clampBottom = viewHeight - this.timeLabelHeight - padding;

            bounds.left = priceLabelWidth + rightPadding + padding;
            if (showLabels) {
                bounds.top = padding;
            } else {
                bounds.top = padding + (clampBottom - clampValue) / 10;
            }

            if (changeOnRight) {
                bounds.right = contentRight - fallbackTop - baseOffset;
            } else if (filled) {
                // 縮圖的樣式
                if (oddViewType == OddViewType.ODD_FULL) {
                    bounds.right = contentRight - bounds.left;
                } else {
                    bounds.right = contentRight - fallbackTop;
                }
            } else {
                bounds.right = contentRight - fallbackTop;
            }

            bounds.centerY = bounds.top;

            bounds.startX = priceLabelWidth + rightPadding + padding;
            if (showLabels) {
                bounds.bottom2 = clampBottom;
            } else {
                bounds.bottom2 = clampBottom - (clampBottom - clampValue) / 10;
            }
            bounds.bottomRightX = bounds.right;
            bounds.bottom = bounds.bottom2;

            // Without volume, the line area gets the skin's box background.
            if (!hasVolume()) {
                linePaint.setColor(SkinColorUtility.getSkinColor(ThemeColors.boxBackground));
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom2, linePaint);
            }

            if (DEBUG) {
                Log.i("DiagramNC", "PriceTopWidth:" + priceLabelWidth);
                Log.i("DiagramNC", "PriceTopLeftX:" + bounds.left + " = PriceTopLeftY:" + bounds.top);
                Log.i("DiagramNC", "PriceTopRightX:" + bounds.right + " = PriceTopRightY:" + bounds.centerY);
                Log.i("DiagramNC", "PriceBottomLeftX:" + bounds.startX + " = PriceBottomLeftY:" + bounds.bottom2);
                Log.i("DiagramNC", "PriceBottomRightX:" + bounds.bottomRightX + " = PriceBottomLeftY:" + bounds.bottom);
            }
            linePaint.setColor(0xFF040505);
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bounds.startX, clampValue, bounds.bottomRightX, clampBottom, linePaint);

            linePaint.setColor(axisColor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePath.reset();
            linePath.moveTo(bounds.left, clampValue);
            linePath.lineTo(bounds.right, clampValue);
            linePath.lineTo(bounds.bottomRightX, clampBottom);
            linePath.lineTo(bounds.startX, clampBottom);
            linePath.close();// includes left line
            canvas.drawPath(linePath, linePaint);
        }

        // With data and no labels, the inset top and bottom of the line area are marked with
        // lines.
        if (data != null && !showLabels) {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.centerY, linePaint);
            canvas.drawLine(bounds.startX, bounds.bottom2, bounds.bottomRightX, bounds.bottom, linePaint);
        }

        // The listener gets padding, the right edge and the top of the line area after every
        // layout.
        if (referenceLineListener != null) {
            referenceLineListener.onPositionChanged(padding, bounds.right, bounds.centerY);
        }
    }

    /**
     * Anchors of the high and low labels. onDraw resets them to -1, drawPriceVertex sets them at
     * the points of data.maxPriceOfIndex and minPriceOfIndex, and drawLabels moves them to the
     * final label position.
     */
    private float highX;
    private float highLineStartY;
    private float highY;
    private float lowX;
    private float lowLineStartY;
    private float lowY;
    /**
     * Height limit for compact high and low labels in drawLabels.
     */
    private int maxLabelHeight;
    private NCData referenceData;
    private boolean priceTypeEnabled;
    /**
     * y used for the compact high label when placing it above its point would leave the box.
     */
    private float defaultHighY;
    /**
     * Leader line colours for the parts above and below the middle; drawLabels resets them on
     * every call.
     */
    private int downColor3 = Color.RED;
    private int downColor4 = Color.GREEN;
    /**
     * Size of the high and low label text, changed by setHiLowTextSize.
     */
    private float defaultTextSize = DisplayUtil.getTextSizePx(getContext(), 12);
    private BigDecimal decimalValue;
    /**
     * When set, the non-compact high label is pushed below the crosshair info box if the two would
     * overlap.
     */
    private boolean avoidOverlay;
    /**
     * Stroke width of the leader lines.
     */
    private float strokeWidth;
    private boolean touchActive;
    private boolean longPressActive;
    private int crossIndex;
    private int dataCount;
    private boolean oddInactive;
    private boolean oddEmpty;

    /**
     * Draws the high and low price labels with their vertical leader lines. It draws nothing when
     * both yClose and open are null, "-" or "--". Label positions are written back into highX/highY and
     * lowX/lowY, so the caller must reset them before each call.
     */
    private void drawLabels(Canvas canvas) {
        // highText and bottomText come from drawPriceVertex in this frame. They are null when no
        // max or min point was found, which skips that label.
        String highPrice = highText;
        String lowPrice = bottomText;
        textPaint.reset();
        // reset() above clears any earlier flags, size and
        // color.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The odd small view uses text 2dp smaller.
        if (oddMode && oddViewType == OddViewType.ODD_SMALL) {
            textPaint.setTextSize(this.defaultTextSize - DisplayUtil.dpToPx(getContext(), 2));
        } else {
            textPaint.setTextSize(this.defaultTextSize);
        }
        // An inactive or empty full odd view draws both halves of the leaders in one shared
        // colour.
        if (oddMode && oddViewType == OddViewType.ODD_FULL && (oddInactive || oddEmpty)) {
            downColor3 = -8946047;
            downColor4 = -8946047;
        } else {
            downColor3 = Color.RED;
            downColor4 = Color.GREEN;
        }
        // The labels are placed against the previous close, or the open when there is no close;
        // "-" and "--" count as missing.
        String yClose = stockItem.yClose;
        float closePrice;
        if (yClose != null && !yClose.equals("-") && !yClose.equals("--")) {
            closePrice = Float.parseFloat(stockItem.yClose);
        } else {
            String open = stockItem.open;
            if (open == null || open.equals("-") || open.equals("--")) {
                return;
            }
            closePrice = Float.parseFloat(stockItem.open);
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        textPaint.setColor(highestPriceFontColor);
        NCData data = this.data;
        float maxPrice = data.maxPrice;
        // Flat chart (max == min): where the single price lies against the close price
        int flatBelow;
        // Exactly one of these flags is set when the series is flat (max equals min): at, above or
        // below the reference price. For example, max and min of 10.2 against a close of 10.0 set
        // flatAbove; a series that is not flat leaves all three at 0.
        int flatAt;
        int flatAbove;
        if (maxPrice == data.minPrice) {
            if (maxPrice == closePrice) {
                flatBelow = 0;
                flatAt = 1;
                flatAbove = 0;
            } else if (!(maxPrice < closePrice)) {
                flatBelow = 0;
                flatAt = 0;
                flatAbove = 1;
            } else {
                flatBelow = 1;
                flatAt = 0;
                flatAbove = 0;
            }
        } else {
            flatBelow = 0;
            flatAt = 0;
            flatAbove = 0;
        }
        String high = highPrice;
        // Gravity of the compact low label; it stays LEFT when the label would cross the left
        // edge.
        int lowGravity = Gravity.LEFT;
        if (high != null) {
            if (compact) {
                float size = this.textSize;
                CellRenderer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem, highPrice),
                        stockItem, size, textPaint, this.textLayout, null);
                CellHolder holder = this.textLayout;
                int cellWidth = holder.width;
                int cellHeight = holder.height;
                CellHolder measured;
                // Shrink the text until it fits into the available label height
                for (int minHeight = holder.textHeight * 4 / 3; maxLabelHeight < minHeight;
                        minHeight = measured.textHeight * 4 / 3) {
                    // Shrinks one text unit per step while maxLabelHeight is below 4/3 of the
                    // measured text height.
                    size -= 1.0F;
                    CellRenderer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem,
                            highPrice), stockItem, size, textPaint, this.textLayout, null);
                    measured = this.textLayout;
                    cellWidth = measured.width;
                    cellHeight = measured.height;
                }
                float labelX = highX;
                float halfWidth = cellWidth / 2;
                Bounds bounds = this.bounds;
                int gravity;
                // A label that would cross the left edge keeps its x and aligns left; one that
                // would cross the right edge ends at the point; otherwise it is centred, so a 40
                // px label at x 100 starts at 80.
                if (labelX - halfWidth < bounds.left) {
                    gravity = Gravity.LEFT;
                } else if (labelX + halfWidth > bounds.right) {
                    highX = labelX - cellWidth;
                    gravity = Gravity.RIGHT;
                } else {
                    highX = labelX - halfWidth;
                    gravity = Gravity.CENTER;
                }
                float startY = highLineStartY;
                float endY = highY;
                // A leader is drawn only when the label's y differs from the point's y.
                int hasLine = startY == endY ? 0 : 1;
                // Each leader is split at the middle of the line area: the part above the middle
                // uses downColor3 and the part below uses downColor4.
                float midY = (bounds.top + bounds.bottom) / 2.0F;
                if (hasLine != 0) {
                    if (startY <= midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    } else if (startY > midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, midY, labelX, highY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, midY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    }
                }
                // Limit-price mode keeps the label inside the box instead of offsetting it from
                // the point.
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    float y = highY;
                    Bounds current = this.bounds;
                    float top = current.top;
                    if (y < top) {
                        if (gravity == Gravity.CENTER) {
                            highY = top - cellHeight;
                        }
                    } else {
                        float h = cellHeight;
                        float bottom = current.bottom;
                        if (y + h > bottom) {
                            highY = bottom - h;
                        }
                    }
                } else if (flatBelow != 0) {
                    // Flat below the close: the label goes one cell plus 5 px above the line.
                    highY = highY - cellHeight - 5;
                } else if (flatAt != 0) {
                    highY = midY - cellHeight - 5;
                } else {
                    // Otherwise the label sits one cell above its point, or at defaultHighY when
                    // that would leave the box.
                    float y = highY;
                    float h = cellHeight;
                    if (y - h < this.bounds.top) {
                        highY = defaultHighY;
                    } else {
                        highY = y - h;
                    }
                }
                CellRenderer.drawPriceText(canvas, PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem,
                        highPrice), stockItem, highX, highY, cellWidth, cellHeight, this.defaultTextSize, textPaint,
                        gravity);
            } else {
                String text = PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem, highPrice);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                int width = textBounds.width();
                int height = textBounds.height();
                float labelX = highX;
                float halfWidth = width / 2;
                Bounds bounds = this.bounds;
                // Non-compact labels follow the same edge rule but pull 5 px further left at the
                // right edge, and drawText positions them by baseline.
                if (!(labelX - halfWidth < bounds.left)) {
                    if (labelX + halfWidth > bounds.right) {
                        highX = labelX - width - 5;
                    } else {
                        highX = labelX - halfWidth;
                    }
                }
                float startY = highLineStartY;
                float endY = highY;
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.top + bounds.bottom) / 2.0F;
                if (hasLine != 0) {
                    if (startY <= midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    } else if (startY > midY && endY < midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, midY, labelX, highY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, midY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, highLineStartY, labelX, highY, paint);
                    }
                }
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    if (flatBelow != 0) {
                        float y = highY;
                        float bottom = this.bounds.bottom;
                        if (height + y > bottom) {
                            highY = bottom - height * 2 - 5;
                        } else {
                            highY = y - 5;
                        }
                    } else if (flatAt != 0) {
                        highY = midY - height - 5;
                    } else {
                        float y = highY;
                        float h = height;
                        float top = this.bounds.top;
                        if (y - h < top) {
                            highY = top + h;
                        }
                    }
                }
                boolean odd = oddMode;
                // The label is hidden in an inactive or empty full odd view; its leader above is
                // still drawn.
                if (!odd || oddViewType != OddViewType.ODD_FULL || !oddInactive && !oddEmpty) {
                    // Keep the label clear of the overlay box
                    if (!odd && avoidOverlay) {
                        // baseBounds is the crosshair info box as last drawn. A label whose right
                        // end passes within 5 px of the box's right edge, and whose top is above
                        // the box bottom, is moved below the box.
                        float right = highX + width;
                        Bounds overlay = baseBounds;
                        float overlayRight = overlay.bottomRightX;
                        float margin = 5;
                        if (right > overlayRight - margin) {
                            float y = highY;
                            float h = height;
                            float overlayBottom = overlay.bottom;
                            if (y - h < overlayBottom - margin) {
                                highY = overlayBottom + h + margin;
                            }
                        }
                    }
                    canvas.drawText(text, highX, highY, textPaint);
                }
            }
        }
        if (lowPrice != null) {
            // The low label uses labelColor, set by setLowestPriceFontColor.
            textPaint.setColor(labelColor);
            if (compact) {
                float size = this.textSize;
                CellRenderer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem, lowPrice),
                        stockItem, size, textPaint, this.textLayout, null);
                CellHolder holder = this.textLayout;
                int cellWidth = holder.width;
                int cellHeight = holder.height;
                CellHolder measured;
                // Shrink the text until it fits into the available label height
                for (int minHeight = holder.textHeight * 4 / 3; maxLabelHeight < minHeight;
                        minHeight = measured.textHeight * 4 / 3) {
                    size -= 1.0F;
                    CellRenderer.measureText(PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem,
                            lowPrice), stockItem, size, textPaint, this.textLayout, null);
                    measured = this.textLayout;
                    cellWidth = measured.width;
                    cellHeight = measured.height;
                }
                float labelX = lowX;
                float halfWidth = cellWidth / 2;
                Bounds bounds = this.bounds;
                // At the right edge, compact low labels end at bounds.right rather than at the
                // point.
                if (!(labelX - halfWidth < bounds.left)) {
                    float right = bounds.right;
                    if (labelX + halfWidth > right) {
                        lowX = right - cellWidth;
                        lowGravity = Gravity.RIGHT;
                    } else {
                        lowX = labelX - halfWidth;
                        lowGravity = Gravity.CENTER;
                    }
                }
                float startY = lowLineStartY;
                float endY = lowY;
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.top + bounds.bottom) / 2.0F;
                if (hasLine != 0) {
                    // Low leaders run downward from the point, so the split at the middle is
                    // mirrored: the upper part uses downColor3.
                    if (startY < midY && endY <= midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    } else if (startY < midY && endY > midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, midY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, midY, labelX, lowY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    }
                }
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    float y = lowY;
                    float h = cellHeight;
                    float bottom = this.bounds.bottom;
                    if (y + h > bottom) {
                        lowY = bottom - h;
                    }
                } else if (flatAbove != 0) {
                    // Flat above the close: the low label goes to the top of the box.
                    lowY = this.bounds.top + 5;
                } else if (flatAt != 0) {
                    lowY = midY + 5;
                }
                CellRenderer.drawPriceText(canvas, PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem,
                        lowPrice), stockItem, lowX, lowY, cellWidth, cellHeight, this.defaultTextSize, textPaint,
                        lowGravity);
            } else {
                String text = PriceFormatter.formatPriceIntoMeasuredLength(getContext(), stockItem, lowPrice);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                int width = textBounds.width();
                int height = textBounds.height();
                float labelX = lowX;
                float halfWidth = width / 2;
                Bounds bounds = this.bounds;
                if (!(labelX - halfWidth < bounds.left)) {
                    if (labelX + halfWidth > bounds.right) {
                        lowX = labelX - width - 5;
                    } else {
                        lowX = labelX - halfWidth;
                    }
                }
                float startY = lowLineStartY;
                float endY = lowY;
                int hasLine = startY == endY ? 0 : 1;
                float midY = (bounds.top + bounds.bottom) / 2.0F;
                if (hasLine != 0) {
                    if (startY < midY && endY <= midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    } else if (startY < midY && endY > midY) {
                        paint.setColor(downColor3);
                        canvas.drawLine(labelX, lowLineStartY, labelX, midY, paint);
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, midY, labelX, lowY, paint);
                    } else {
                        paint.setColor(downColor4);
                        canvas.drawLine(labelX, lowLineStartY, labelX, lowY, paint);
                    }
                }
                if (priceType != PriceType.PRICE_HIGH_LOW && priceTypeEnabled) {
                    if (flatAbove != 0) {
                        float y = lowY;
                        float h = height;
                        float top = this.bounds.top;
                        if (y - h < top) {
                            lowY = top + height * 2 + 5;
                        } else {
                            lowY = y + h + 5;
                        }
                    }
                    // The flatAbove offset above is followed by this bottom clamp unless the
                    // series is flat at the close.
                    if (flatAt != 0) {
                        lowY = midY + 5;
                    } else {
                        float y = lowY;
                        float h = height;
                        float bottom = this.bounds.bottom;
                        if (y + h > bottom) {
                            lowY = bottom;
                        } else {
                            lowY = y + h;
                        }
                    }
                } else {
                    // drawText takes a baseline, so adding the text height puts the top of the
                    // label at its point.
                    lowY += height;
                }
                if (!oddMode || oddViewType != OddViewType.ODD_FULL || !oddInactive && !oddEmpty) {
                    canvas.drawText(text, lowX, lowY, textPaint);
                }
            }
        }
    }


	/**
	 * Number of grid lines drawDiagram puts between the base line and the far end of the wider
	 * side; setPriceRangeCount sets it, and the constructor defaults it to 1.
	 */
	private int gridCount;

	/**
	 * axisMidPrice is the price at the axis centre (previous close, deal price or limit base)
	 * chosen by updatePriceRange.
	 */
	private BigDecimal auxPrice, axisMidPrice;
	/**
	 * downBounds holds the info box bounds copied at touch down; the tap handlers test touches
	 * against it.
	 */
	private Bounds downBounds, baseBounds;
	/**
	 * x of the last touch down while the crosshair is on; onLongPress compares it with dragY.
	 */
	private float downX;

	/**
	 * axisMidPrice must be non-zero, or the BigDecimal divisions throw ArithmeticException. maxPrice
	 * must differ from minPrice, or the float base line position becomes NaN or infinite.
	 */
	private void drawDiagram(Canvas c) {
		float baseX;
		linePaint.reset();
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);

		// The base line's y (baseX) is bottom2 minus the base's share of the axis times the
		// height: bottom2 200, top 0, an axis of 9 to 11 and a base of 10 give 100.
		linePaint.setColor(-12608831); // draw base price
		// draw base line
		baseX = bounds.bottom2 - ((this.basePriceValue - this.minValue) / (this.maxValue - this.minValue)) * (bounds.bottom2 - bounds.top);

		// Price labels and grid lines are drawn only when showVolume is set; the percent labels
		// below are drawn regardless.
		if (hasVolume()) {
			if (compact) {
				CellRenderer.drawPriceText(c, PriceFormatter.format(stockItem.marketType,
						axisMidPrice.toPlainString()), stockItem, bounds.left
						- rightPadding - priceLabelWidth, baseX - priceLabelHeight / 2,
						priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
			} else {
				CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, baseX - priceLabelHeight / 2, bounds.left - rightPadding + 2, baseX + priceLabelHeight / 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, axisMidPrice.toPlainString()), Gravity.RIGHT);
			}
			c.drawLine(bounds.left, baseX, bounds.right, baseX, linePaint);
		}

		// With showLabels, the max label gets a red box behind white text; otherwise the text
		// itself is red.
		if (showLabels) {
			linePaint.setColor(Color.RED);
			linePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			if (hasVolume()) {
				if (compact) {
					CellRenderer.measureText(maxPrice.toPlainString(), stockItem, textSize, textPaint, textLayout, null);
					c.drawRect(bounds.left - rightPadding - textLayout.width, bounds.top, bounds.left - rightPadding, bounds.top + textLayout.height, linePaint);
				} else {
					this.textPaint.getTextBounds(maxPrice.toPlainString(), 0, maxPrice.toPlainString().length(), textBounds);
					c.drawRect(bounds.left - rightPadding - textBounds.width() - 2, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + textBounds.height() + 2, linePaint);
				}
			}
		} else {
			textPaint.setColor(Color.RED);
		}
		textPaint.setTextSize(textSize);

		if (hasVolume()) {
			if (!compact) {
				CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + priceLabelHeight + 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, maxPrice.toPlainString()), Gravity.RIGHT);
			} else {
				CellRenderer.drawPriceText(c, PriceFormatter.format(stockItem.marketType, maxPrice.toPlainString()), stockItem, bounds.left - rightPadding - priceLabelWidth, bounds.top, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
			}
		}

		// percent
		textPaint.setColor(-949209);

		// The ratio is truncated to four places before scaling: a max of 11.00 over a centre of
		// 10.00 gives 0.1000, shown as "+10.00%".
		String percentStr = "+"
				+ maxPrice.subtract(axisMidPrice)
				.divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN)
				.multiply(percentBase)
				.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";

		// Without a right column, the percent goes under the max label in text two thirds the
		// size; with one, it goes at full size at the top of that column.
		if (!changeOnRight) {
			CellRenderer.drawTextInRect(getContext(), bounds.left - baseOffset - gap, bounds.centerY + priceLabelHeight + 2, bounds.left, bounds.centerY + (priceLabelHeight * 2) + 2, c, textSize * 2/ 3f, textPaint, PriceFormatter.format(stockItem.marketType, percentStr), Gravity.RIGHT);
		}

		if (changeOnRight) {
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.RED);
			CellRenderer.drawTextInRect(getContext(), bounds.right + gap, bounds.centerY - 2, bounds.right + baseOffset + gap, bounds.centerY +priceLabelHeight + 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, percentStr), Gravity.RIGHT);
		}

		textPaint.setColor(Color.RED);
		linePaint.setStyle(Paint.Style.STROKE);
		// grid lines above the base price
		linePaint.setColor(-13355980);
		float y2;
		if (drawMode == 1) {
			// gridCount lines split the range into gridCount + 1 steps, and the two ends are
			// labelled separately. For example, base 10.00, latest 11.00 and gridCount 3 give
			// labels 10.25, 10.50 and 10.75. Truncation at maxPrice's scale can leave a label
			// slightly below the exact price at its line.
			BigDecimal unit =
					maxPrice.subtract(axisMidPrice)
							.divide(BigDecimal.valueOf(gridCount + 1), maxPrice.scale(), RoundingMode.DOWN);
			// Pixel step between grid lines: the distance from the base line to the top, divided
			// into gridCount + 1 parts.
			float dis = (baseX - bounds.top)  / (gridCount + 1);
			BigDecimal sum = axisMidPrice;
			y2 = baseX;
			for (int i = 0; i < gridCount; i++) {
				textPaint.setTextSize(textSize);
				sum = sum.add(unit);
				y2 -= dis;
				if (hasVolume()) {
					if (compact) {
						CellRenderer.drawPriceText(c, PriceFormatter.format(stockItem.marketType, sum.toPlainString()), stockItem, bounds.left - rightPadding - priceLabelWidth, y2 - priceLabelHeight / 2, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
					} else {
						CellRenderer.drawTextInRect(this.getContext(), bounds.left - rightPadding - priceLabelWidth, y2 - priceLabelHeight / 2, bounds.left - rightPadding + 2, y2 + priceLabelHeight / 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, sum.toPlainString()), Gravity.RIGHT);
					}
					c.drawLine(bounds.left, y2, bounds.right, y2, linePaint);
				}
				// Each grid line gets its own percent in the right column.
				if (changeOnRight) {
					textPaint.setTextSize(textSize);
					percentStr = "+"
							+ sum.subtract(axisMidPrice)
							.divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN)
							.multiply(percentBase)
							.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
					CellRenderer.drawTextInRect(getContext(), bounds.right + gap, y2 - priceLabelHeight / 2, bounds.right + baseOffset + gap, y2 + priceLabelHeight / 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, percentStr), Gravity.RIGHT);
				}
			}
		} else if (drawMode == 2) {
			// The lower grid labels use green text.
			textPaint.setColor(Color.GREEN);
			linePaint.setColor(-13355980);
			// This mirrors mode 1 downward toward lowPrice, and the step is truncated at
			// axisMidPrice's scale.
			BigDecimal unit = this.axisMidPrice.subtract(minPrice)
					.divide(new BigDecimal(gridCount + 1), axisMidPrice.scale(),
							RoundingMode.DOWN);
			// Pixel step from the base line down to bottom2.
			float dis = (bounds.bottom2 - baseX) / (gridCount + 1);
			BigDecimal sum = this.axisMidPrice;
			y2 = baseX;
			for (int i = 0; i < gridCount; i++) {
				textPaint.setTextSize(textSize);
				sum = sum.subtract(unit);
				y2 += dis;

				if (hasVolume()) {
					if (compact) {
						CellRenderer.drawPriceText(c, PriceFormatter.format(stockItem.marketType, sum.toPlainString()), stockItem, bounds.left - rightPadding - priceLabelWidth, y2 - priceLabelHeight / 2, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
					} else {
						CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, y2 - priceLabelHeight / 2, bounds.left - rightPadding + 2, y2 + priceLabelHeight / 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, sum.toPlainString()), Gravity.RIGHT);
					}
					c.drawLine(bounds.left, y2, bounds.right, y2, linePaint);
				}

				if (changeOnRight) {
					textPaint.setTextSize(textSize);
					percentStr = "-"
							+ this.axisMidPrice.subtract(sum)
							.divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN)
							.multiply(percentBase)
							.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
					CellRenderer.drawTextInRect(getContext(), bounds.right + gap, y2 - priceLabelHeight / 2, bounds.right + gap + baseOffset, y2 + priceLabelHeight / 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, percentStr), Gravity.RIGHT);
				}
			}
		}
		// draw limit down
		if (showLabels) {
			// With showLabels, the min label gets a green box behind white text.
			linePaint.setColor(0xFF008000);
			linePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			if (hasVolume()) {
				textPaint.getTextBounds(minPrice.toPlainString(), 0, minPrice.toPlainString().length(), textBounds);
				c.drawRect(bounds.startX - rightPadding - textBounds.width() - 2, bounds.bottom2 - textBounds.height() - 2, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, linePaint);
			}
		} else {
			textPaint.setColor(Color.GREEN);
		}
		textPaint.setTextSize(textSize);
		if (hasVolume()) {
			if (compact) {
				CellRenderer.drawPriceText(c, PriceFormatter.format(stockItem.marketType, minPrice.toPlainString()), stockItem, bounds.startX - rightPadding - priceLabelWidth, bounds.bottom2 - priceLabelHeight, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
			} else {
				CellRenderer.drawTextInRect(getContext(), bounds.startX - rightPadding - priceLabelWidth, bounds.bottom2 - priceLabelHeight, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, minPrice.toPlainString()), Gravity.RIGHT);
			}
		}

		// percent
		textPaint.setColor(-949209);
		// Lower percent: a centre of 10.00 and a min of 9.00 give "-10.00%".
		percentStr = "-"
				+ axisMidPrice.subtract(minPrice)
				.divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN)
				.multiply(percentBase)
				.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";

		if (!changeOnRight) {
			CellRenderer.drawTextInRect(getContext(), bounds.startX - rightPadding - baseOffset, bounds.bottom2 - priceLabelHeight * 2, bounds.startX - rightPadding, bounds.bottom2 - priceLabelHeight - 2, c, textSize * 2 / 3f, textPaint, PriceFormatter.format(stockItem.marketType, percentStr), Gravity.RIGHT);
		}
		// The right column shows the lower percent level beside the bottom edge, in green.
		if (changeOnRight) {//draw on right
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.GREEN);
			percentStr = "-"
					+ this.axisMidPrice.subtract(minPrice)
					.divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN)
					.multiply(percentBase)
					.setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
			CellRenderer.drawTextInRect(getContext(), bounds.bottomRightX + gap, bounds.bottom2 - priceLabelHeight, bounds.bottomRightX + rightPadding + baseOffset, bounds.bottom2 + 2, c, textSize, textPaint, PriceFormatter.format(stockItem.marketType, percentStr), Gravity.RIGHT);
		}
	}
    
    private BigDecimal maxSpread, minSpread;
    private BigDecimal auxPrice2;
    
    private float barWidth;

    private int fillUpColor;
    private int downColor2;
    private int ceilingColor, downColorDark;
    private int midLineWidth;
    private boolean dashedMid, hasFillUpper;

    /**
     * Draws the price axis: current price at the top, one grid line between it and axisMidPrice, a
     * middle line at axisMidPrice, one grid line between axisMidPrice and minPrice, and minPrice at
     * the bottom. When changeOnRight is set, percentage labels go on the right; otherwise spread
     * labels may go there.
     */
    private void drawDiagram2(Canvas canvas)
    {
        // Both names refer to the one canvas passed in.
        Canvas canvasVolume = canvas;
        linePaint.reset();
        linePaint.getStrokeWidth();
        
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        
        // With showLabels, the current price gets a red box behind white text.
        if( showLabels ) {
            linePaint.setColor(Color.RED);
            linePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            if(hasVolume()){
                if( compact ){
                    CellRenderer.measureText(maxPrice.toPlainString(), stockItem, textSize, textPaint, textLayout, null);
                    float left = bounds.left - rightPadding - textLayout.width;
                    canvasVolume.drawRect(left, bounds.top, bounds.left - rightPadding, bounds.top + textLayout.height, linePaint);
                } else {
                    textPaint.getTextBounds(maxPrice.toPlainString(), 0, maxPrice.toPlainString().length(), textBounds);
                    float left = bounds.left - rightPadding - textBounds.width() - 2;
                    canvasVolume.drawRect(left, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + textBounds.height() + 2, linePaint);
                }
            }
                
        } else {
            // Upper labels use the colour from setPriceRiseFontColor.
            textPaint.setColor(avgLineColor);
        }
        
        //draw current price
        textPaint.setTextSize(textSize);
        if( hasVolume() ){
            if( compact ){
                String text = PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString());
                CellRenderer.drawPriceText(canvasVolume, text, stockItem, bounds.left - rightPadding - priceLabelWidth, bounds.top, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
            } else {
                CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, bounds.top - 2, bounds.left - rightPadding + 2, bounds.top + priceLabelHeight + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString()), Gravity.RIGHT);
            }
        }
        
        //draw change percent of the current price
        if(changeOnRight){
            // The right column's top entry uses the colour from setRangeRiseFontColor.
            textPaint.setTextSize(textSize);
            textPaint.setColor(ceilingColor);
            // axisMidPrice must be non-zero, or divide throws ArithmeticException. The ratio is
            // truncated to 4 places before scaling. For example, with current 105.5, base 100 and
            // percentBase 100: 5.5/100 = 0.0550, times 100 is 5.5000, shown as "+5.50%".
            String percent = "+" + maxPrice.subtract(axisMidPrice).divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
            CellRenderer.drawTextInRect(getContext(), bounds.right + gap, bounds.centerY - 2, bounds.right + baseOffset + gap, bounds.centerY + priceLabelHeight + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, percent), Gravity.RIGHT);
        }
        
        textPaint.setColor(avgLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        
        // Horizontal grid lines use the colour and width from setyHorizontalLineColor and
        // setyHorizontalLineWidth.
        linePaint.setColor(volumeColor);
        if( volumeStrokeWidth >= 0 )
        	linePaint.setStrokeWidth(volumeStrokeWidth);
        
        //draw upper grid line
        BigDecimal step = maxPrice.subtract(axisMidPrice).divide(BigDecimal.valueOf(2), maxPrice.scale(), RoundingMode.DOWN);
        // One grid line halfway between the top and the centre, at a quarter of the height. A max
        // of 10.60 and a centre of 10.00 give a step of 0.30, truncated at the max's scale, so
        // 10.30 is labelled at top plus a quarter of the height.
        BigDecimal value = maxPrice;
        float baseY2 = bounds.top;
        float yStep2 = (bounds.bottom2 - bounds.top)/2/2;
        for( int i = 0; i < 1; i++ ) {
            textPaint.setTextSize(textSize);
            value = value.subtract(step);
            baseY2 += yStep2;
            if(hasVolume()){
                if( compact ) {
                    String priceStr = PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString());
                    CellRenderer.drawPriceText(canvasVolume, priceStr, stockItem, bounds.left - rightPadding - priceLabelWidth, baseY2 - priceLabelHeight / 2, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
                } else {
                    CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, baseY2 - priceLabelHeight / 2, bounds.left - rightPadding + 2, baseY2 + priceLabelHeight / 2,  canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString()), Gravity.RIGHT);
                }
                canvasVolume.drawLine(bounds.left,baseY2, bounds.right, baseY2, linePaint);
            }

            if(changeOnRight){
                textPaint.setTextSize(textSize);
                String rate = "+" + value.subtract(axisMidPrice).divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
                CellRenderer.drawTextInRect(getContext(), bounds.right + gap, baseY2 - priceLabelHeight / 2, bounds.right + gap + baseOffset, baseY2 + priceLabelHeight / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, rate), Gravity.RIGHT);
            }
        }
        
        textPaint.setColor(lastLineColor);
        textPaint.setTextSize(textSize);
	        // The centre line and its label use the previous-close styling: colour from
	        // setYcloseLineColor, width from setYcloseLineWidth when it is not -1, and dashes of
	        // 16 on and 4 off when setNeedPathEffect is on.
	        linePaint.setColor(downColorDark);
	
	        float lastWidth = linePaint.getStrokeWidth();
	        if( midLineWidth >= 0 )
	        	linePaint.setStrokeWidth(midLineWidth);
	        
        if(dashedMid)
            linePaint.setPathEffect(new DashPathEffect(new float[] {16, 4}, 0));
        float baseY = (bounds.top + bounds.bottom2)/2;
        if(hasVolume()){
            if(compact){
                String percent = PriceFormatter.formatPrice(getContext(), stockItem, axisMidPrice.toPlainString());
                CellRenderer.drawPriceText(canvasVolume, percent, stockItem, bounds.left - rightPadding - priceLabelWidth, baseY - priceLabelHeight / 2, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
            } else {
                CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, baseY - priceLabelHeight / 2, bounds.left - rightPadding + 2, baseY + priceLabelHeight / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, axisMidPrice.toPlainString()), Gravity.RIGHT);
            }
            
            canvasVolume.drawLine(bounds.left,baseY, bounds.right, baseY, linePaint);
        }
 
        // Lower labels use the colour from setPriceFallFontColor.
        textPaint.setColor(fillUpColor);
        
        linePaint.setColor(volumeColor);
        if( volumeStrokeWidth >= 0 )
        	linePaint.setStrokeWidth(volumeStrokeWidth);
        else
        	linePaint.setStrokeWidth(lastWidth);
        
        // The dash effect is cleared here so the lower grid line does not inherit it.
        linePaint.setPathEffect(null);
	        	    // draw bottom grid line
	            step = axisMidPrice.subtract(minPrice).divide(BigDecimal.valueOf(2), axisMidPrice.scale(), RoundingMode.DOWN);
	            // Mirror of the upper grid line: a centre of 10.00 and a min of 9.40 give 9.70 at
	            // three quarters of the height.
	            value = axisMidPrice;
	            float baseY3 = (bounds.top + bounds.bottom2)/2;
	            float yStep3 = (bounds.bottom2 - bounds.top)/2/2;
	            for( int i = 0; i < 1; i++ ){
	                textPaint.setTextSize(textSize);
	                value = value.subtract(step);
	                baseY3 += yStep3;
	                if(hasVolume()){
	                    if( compact ){
	                        String priceStr = PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString());
	                        CellRenderer.drawPriceText(canvasVolume, priceStr, stockItem, bounds.left - rightPadding - priceLabelWidth, baseY3 - priceLabelHeight / 2, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
	                    } else {
	                        CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, baseY3 - priceLabelHeight / 2, bounds.left - rightPadding + 2,  baseY3 + priceLabelHeight / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, value.toPlainString()), Gravity.RIGHT);
	                    }
	                    
	                    canvasVolume.drawLine(bounds.left,baseY3, bounds.right, baseY3, linePaint);
	                }
	                
	                if(changeOnRight){
	                    textPaint.setTextSize(textSize);
	                    // axisMidPrice - value is used so the magnitude is positive; the minus sign
	                    // is added as text.
	                    String rate = "-" + axisMidPrice.subtract(value).divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
	                    CellRenderer.drawTextInRect(getContext(), bounds.right + gap, baseY3 - priceLabelHeight / 2, bounds.right + gap + baseOffset, baseY3 + priceLabelHeight / 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, rate), Gravity.RIGHT);
	                }
	            }
        
        if( showLabels ){
            linePaint.setColor(0xFF008000);
            linePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            if(hasVolume()){
                textPaint.getTextBounds(minPrice.toPlainString(), 0, minPrice.toPlainString().length(), textBounds);
                float left = bounds.startX - rightPadding - textBounds.width() - 2;
                canvasVolume.drawRect(left, bounds.bottom2 - textBounds.height() - 2, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, linePaint);
            }
        } else {
            textPaint.setColor(fillUpColor);
        }
      textPaint.setTextSize(textSize);
		if( hasVolume() ){
          if( compact ){
              String s = PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString());
              CellRenderer.drawPriceText(canvasVolume, s, stockItem, bounds.startX - rightPadding - priceLabelWidth, bounds.bottom2 - priceLabelHeight, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
          } else {
              CellRenderer.drawTextInRect(getContext(), bounds.startX - rightPadding - priceLabelWidth, bounds.bottom2 - priceLabelHeight, bounds.startX - rightPadding + 2, bounds.bottom2 + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString()), Gravity.RIGHT);
          }
		}
    
      if(changeOnRight){
          textPaint.setTextSize(textSize);
          textPaint.setColor(downColor2);
          String percent = "-" + axisMidPrice.subtract(minPrice).divide(axisMidPrice, 4, BigDecimal.ROUND_DOWN).multiply(percentBase).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "%";
          CellRenderer.drawTextInRect(getContext(), bounds.bottomRightX + gap, bounds.bottom2 - priceLabelHeight, bounds.bottomRightX + rightPadding + baseOffset, bounds.bottom2 + 2, canvasVolume, textSize, textPaint, PriceFormatter.formatPrice(getContext(), stockItem, percent), Gravity.RIGHT);
      }
      
      // Spread scale on the right, only in the spread view without the percent column: 0 at the
      // middle, plus values above it and minus values below.
      if(!changeOnRight && hasFillUpper){
      	float down;
      	// A quarter of the distance from the top of the line area to its bottom.
      	down = (bounds.bottom - bounds.centerY)/4;
      	
      	textPaint.setColor(0xFFDADADA);
      	CellRenderer.drawTextInRect(
      			getContext(), 
      			bounds.right + gap, 
      			bounds.centerY + down * 2 - priceLabelHeight / 2, 
      			bounds.right + priceLabelWidth + rightPadding, 
      			bounds.centerY + down * 2 + priceLabelHeight + 2, 
      			canvasVolume, 
      			textSize, 
      			textPaint, 
      			"0",
	    			Gravity.RIGHT);
      	
      	
          // Spread values are drawn only when both spread bounds from computeSpread are non-zero.
          // Halving by rangeMultiplier needs no rounding mode, because a finite decimal divided by
          // 2 always terminates: a maxSpread of 0.46 gives labels +0.46 and +0.23, and a minSpread
          // of -0.46 gives -0.23 and -0.46.
          if( auxPrice != null && auxPrice2 != null && 
          		auxPrice.compareTo(zeroValue) != 0 && auxPrice2.compareTo(zeroValue) != 0 ){
          	
          	textPaint.setColor(0xFFff0000);
          	CellRenderer.drawTextInRect(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.centerY, 
        			bounds.right + priceLabelWidth + rightPadding, 
        			bounds.centerY + priceLabelHeight, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"+" + maxSpread.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			Gravity.RIGHT);
          	CellRenderer.drawTextInRect(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.centerY + down - priceLabelHeight / 2, 
        			bounds.right + priceLabelWidth + rightPadding, 
        			bounds.centerY + down + priceLabelHeight / 2, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"+" + maxSpread.divide(rangeMultiplier).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			Gravity.RIGHT);          	
          	
          	textPaint.setColor(0xFF00C800);
          	CellRenderer.drawTextInRect(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.centerY + down * 3 - priceLabelHeight / 2, 
        			bounds.right + priceLabelWidth + rightPadding, 
        			bounds.centerY + down * 3 + priceLabelHeight / 2, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"" + minSpread.divide(rangeMultiplier).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			Gravity.RIGHT);       
          	
          	CellRenderer.drawTextInRect(
        			getContext(), 
        			bounds.right + gap, 
        			bounds.bottom - priceLabelHeight, 
        			bounds.right + priceLabelWidth + rightPadding, 
        			bounds.bottom, 
        			canvasVolume, 
        			textSize, 
        			textPaint, 
        			"" + minSpread.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
  	    			Gravity.RIGHT);      	
          }
      }
      
      // The full odd view gets two captions along the bottom; the right one appears only when the
      // spread is shown.
      if( filled && oddViewType == OddViewType.ODD_FULL ){
      	
        	textPaint.setColor(0xFFA3AEB2);
        	textPaint.setTextSize(DisplayUtil.scaleSize(getContext(), 9));
        	textPaint.setTextAlign(Paint.Align.LEFT);
        	canvasVolume.drawText("成交價", gap, viewHeight - (labelOffsetY * 2), textPaint);
        	
        	textPaint.setTextAlign(Paint.Align.RIGHT);

	        if( hasFillUpper )
	        	canvasVolume.drawText("價 差", contentRight - gap, viewHeight - (labelOffsetY * 2), textPaint);
      }
    }
    /**
     * x of the crosshair. Touch handlers set it, and onDraw and onDown clamp it to the price box.
     */
    protected float crossLineX;
	private BigDecimal lastPrice;
	/**
	 * Float copy of axisMidPrice; every y mapping measures distances from it.
	 */
	private float basePriceValue;
	// 漲跌顏色
	private int highlightUpColor;
	/**
	 * Line colour for stretches on the base line (setFlatLineColor).
	 */
	private int flatColor;
	// 判斷是否要畫古典圖
	private boolean drawClassical;
	/**
	 * Set by setIsShowOddViewMainDeal: shows the auxiliary series in the odd view.
	 */
	private boolean hasFillLower;
	/**
	 * Text of the high label found by drawPriceVertex; null when none was found.
	 */
	private String highText;
	// 最低價標示位置
	private String bottomText;
	// 十字線對到的點
	private int hitIndex;
	/**
	 * hitCompareIndex is the auxData index under the crosshair, or -1 for none; hitY is the y of
	 * the main point that was hit.
	 */
	private int hitCompareIndex;
	private float hitY;
	
	/**
	 * Draws the main price series range by range. Each stretch is stroked in the colour of its
	 * side of the base line and filled with the up or down gradient down to the base line, and a
	 * segment that crosses the base line is split at the crossing. Along the way it records the
	 * max and min points for drawLabels (highX, highY, lowX, lowY, highText, bottomText) and the
	 * point under the cross line (hitIndex, hitY, hitCompareIndex) for drawQueryPriceLine.
	 */
	private void drawPriceVertex(Canvas canvas) {
        if(DEBUG) Log.i("DiagramNC", "--------------------StartDrawPriceVertex--------------------");
        float chartHeight = bounds.bottom2 - bounds.top;
        float halfHeight = chartHeight / 2.0f;
        float baseLineY;
        // Mode 0 puts the base line in the middle. Modes 1 and 2 place it by its share of the
        // axis: a base of 10 on an axis of 9 to 11 over 200 px sits 100 px above bottom2.
        if(drawMode == 0) {
        	baseLineY = bounds.top + halfHeight;
        }
        else {
        	baseLineY = bounds.bottom2 - (basePriceValue - minValue) / (maxValue - minValue) * (bounds.bottom2 - bounds.top);
        }
		int topAreaColor = highlightUpColor;
		int lineColor = flatColor;
		int bottomAreaColor = downColor;
    	// The full odd view with spread or auxiliary series draws the main line in one fixed
    	// colour; the classical style draws it in yellow.
    	if(filled && oddViewType == OddViewType.ODD_FULL && (hasFillLower || hasFillUpper)) {
    		topAreaColor = bottomAreaColor = lineColor = 0xFF777E81;
    	}
    	else if(drawClassical) {
    		topAreaColor = bottomAreaColor = lineColor = Color.YELLOW;
    	}
    	float priceRange = maxPrice.subtract(minPrice).floatValue();
        // set up line paint
        linePath.reset();
        linePaint.reset();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        // 漲跌幅度
        float maxPriceDiff = 0.0f, minPriceDiff = 0.0f;
        // Largest rise and largest fall of the closes from the base, used to size the gradients.
        for(int idx = 0; idx < data.close.size(); idx++) {
        	float priceDiffVal = data.close.get(idx).floatValue() - basePriceValue;
        	if(priceDiffVal > 0) {
        		if(maxPriceDiff < priceDiffVal) {
        			maxPriceDiff = priceDiffVal;
        		}
        	}
        	else if(priceDiffVal < 0) {
        		if(minPriceDiff > priceDiffVal) {
        			minPriceDiff = priceDiffVal;
        		}
        	}
        }
        // The up gradient starts at the height of the highest close. An upper span of 1.0 and a
        // highest rise of 0.4 give 0.4, so the gradient's first colour sits 40% of the way from
        // the base line to the top.
        float upRatio = maxValue - basePriceValue != 0 ? maxPriceDiff / (maxValue - basePriceValue) : 1.0f;
        float downRatio = 1.0f;
        if(maxValue - basePriceValue != 0) {
        	downRatio = minPriceDiff / (minValue - basePriceValue);
        }
        // Shaders are rebuilt only for a positive height; otherwise whatever was set before stays
        // in place.
        if(chartHeight > 0) {
        	upGradient = new LinearGradient(0, baseLineY - (baseLineY - bounds.top) * upRatio, 0, baseLineY, upGradientColors, new float[]{0f, .7f, 1f}, Shader.TileMode.CLAMP);
        	downGradient = new LinearGradient(0, baseLineY + (bounds.bottom2 - baseLineY) * downRatio, 0, baseLineY, downGradientColors, new float[]{0f, .7f, 1f}, Shader.TileMode.CLAMP);
        }
        float rangeStartX = bounds.startX;
        float upperRange = maxPrice.subtract(axisMidPrice).floatValue();
        float lowerRange = axisMidPrice.subtract(minPrice).floatValue();
        // Reset every frame; the scan below sets it only when a point lies within half a minute of
        // the cross line.
        hitIndex = -1;
        // y where the previous stretch ended. A point exactly on the base line takes its colour
        // and fill side from it.
        float lineEndY = baseLineY;
        int rangeEndIdx = 0;
        int idx = 0;
        int rangeOffset = 0;
        int rangeStartIdx = 0;
        boolean hasCross = false;
        float pathStartX = 0.0f;
        for(int rgIdx = 0; rgIdx < data.range.size(); rgIdx++) {
        	if(rgIdx != 0) {
        		rangeStartIdx = rangeEndIdx;
        	}
        	// 這個區間內的分鐘數
        	rangeEndIdx += data.minute.get(rgIdx).intValue();
    		linePath.reset();
    		boolean isFirstVertex = true;
    		// Same walk as in drawAvgPriceLine: the points up to the range end, stopping at a drop
    		// in minute index and skipping points before the range start.
    		while(idx < data.idx.size() && data.idx.get(idx).intValue() <= rangeEndIdx) {
    			int idxVal = data.idx.get(idx).intValue();
    			float vertexValue = data.close.get(idx).floatValue();
    			if(idx > 0 && idxVal < data.idx.get(idx - 1).intValue()) {
    				break;
    			}
    			if(data.idx.get(idx).intValue() < rangeStartIdx) {
    				idx++;
    				continue;
    			}
    			float vertexY;
				// With a zero axis span, the y is taken from basePriceValue instead of a scaled
				// value, which avoids a division by zero.
				if(priceRange == 0) {
					vertexY = basePriceValue;
				}
				else if(vertexValue == basePriceValue) {
					vertexY = baseLineY;
				}
				else if(vertexValue > basePriceValue) {
					vertexY = baseLineY - (vertexValue - basePriceValue) / upperRange * (baseLineY - bounds.top);
				}
				else {
					vertexY = (basePriceValue - vertexValue) / lowerRange * (bounds.bottom2 - baseLineY) + baseLineY;
				}
				// Points outside the axis are clamped to the price box.
				if(vertexY < clampValue) {
					vertexY = clampValue;
				}
				else if(vertexY > clampBottom) {
					vertexY = clampBottom;
				}
    			if(isFirstVertex) {
    				// pathStartX is where the fill polygon closes back to the base line.
    				pathStartX = pixelsPerMinute * (data.idx.get(idx).intValue() - rangeOffset) + rangeStartX;
    				data.idx.get(idx).intValue();
        			if(data.idx.get(idx).intValue() == rangeOffset) {
        				linePath.moveTo(pathStartX, vertexY);
        			}
        			else {
        				// A range that starts late is joined from startX at the y where the
        				// previous stretch ended.
        				linePath.moveTo(rangeStartX, lineEndY);
        				linePath.lineTo(pathStartX, vertexY);
        				pathStartX = rangeStartX;
        			}
    				// The stretch colour and fill shader follow the first point's side of the base
    				// line; a first point on the line takes the side of lineEndY.
    				if(drawClassical) {
    	        		linePaint.setColor(lineColor);
    				}
    				else {
    	        		if(vertexValue > basePriceValue) {
    	        			fillPaint.setShader(upGradient);
    	        			linePaint.setColor(topAreaColor);
    	        		}
                		else if(vertexValue < basePriceValue) {
                			fillPaint.setShader(downGradient);
    	        			linePaint.setColor(bottomAreaColor);
                		}
                		else if(lineEndY < baseLineY) {
                			linePaint.setColor(topAreaColor);
                		}
                		else if(lineEndY > baseLineY) {
                			linePaint.setColor(bottomAreaColor);
                		}
                		else {
    	        			linePaint.setColor(lineColor);
                		}
    				}
    				isFirstVertex = false;
    			}
				float vertexX = (data.idx.get(idx).intValue() - rangeOffset) * pixelsPerMinute + rangeStartX;
    			// Next point in this range: the segment is split if it crosses the base line.
    			if(idx != data.idx.size() - 1 && data.idx.get(idx + 1).intValue() <= rangeEndIdx) {
    				// 下一交點
    				int nextIdx = idx + 1;
    				float nextVertexVal = data.close.get(nextIdx).floatValue();
					if(vertexValue > basePriceValue) {
						if(nextVertexVal < basePriceValue) {
							// Crossing downward: stroke to the point, find where the segment meets
							// the base line, stroke to there, then close along the base line back
							// to pathStartX and fill. The new stretch starts at the crossing with
							// the down colours.
							linePath.lineTo(vertexX, vertexY);
							// 求出交點
							float crossY;
							if(priceRange == 0) {
								crossY = basePriceValue;
	                        }
							else {
								float range = axisMidPrice.subtract(minPrice).floatValue();
								crossY = baseLineY + (basePriceValue - nextVertexVal) / range * (bounds.bottom2 - baseLineY);
							}
							float segmentWidth = (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute;
							float upDistance = vertexY - baseLineY;
							// Similar triangles give the crossing x: a point 60 px above the base
							// line and a next point 30 px below it, over a 9 px segment, cross 9 ×
							// 60 / 90 = 6 px after the point.
							float nextX = vertexX + segmentWidth * Math.abs(upDistance) / (Math.abs(upDistance) + Math.abs(crossY - baseLineY));
							// 起始點的x與交點連到baseLine
							linePath.lineTo(nextX, baseLineY);
							linePaint.setStyle(Paint.Style.STROKE);
							canvas.drawPath(linePath, linePaint);
							linePath.lineTo(pathStartX, baseLineY);
							linePath.close();
							// Fills are skipped in the odd view with spread or auxiliary series,
							// and in the classical style.
							if(!filled || (!hasFillUpper && !hasFillLower)) {
								if(!drawClassical) {
									canvas.drawPath(linePath, fillPaint);
								}
							}
							linePaint.setStyle(Paint.Style.STROKE);
							// 新的起始點
							linePath.reset();
							linePath.moveTo(nextX, baseLineY);
							if(drawClassical) {
								linePaint.setColor(lineColor);
				        	}
				        	else {
	        					fillPaint.setShader(downGradient);
	        					linePaint.setColor(bottomAreaColor);
				        	}
							pathStartX = nextX;
						}
						else if(nextVertexVal == basePriceValue) {
							// 交點在端點
	    					linePath.lineTo(vertexX, vertexY);
							// The next point is on the base line: the stroke goes down to it, and
							// the path stays open for that point to close.
							float nextX = vertexX + (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute;
							linePath.lineTo(nextX, baseLineY);
	    					linePaint.setStyle(Paint.Style.STROKE);
	    					if(drawClassical) {
		        				linePaint.setColor(lineColor);
	                		}
	                		else {
		        				linePaint.setColor(topAreaColor);
	                		}
	        				canvas.drawPath(linePath, linePaint);
	        				linePaint.setColor(lineColor);
						}
                		else {
		        			linePath.lineTo(vertexX, vertexY);
		        			if(drawClassical) {
			        			linePaint.setColor(lineColor);
			        		}
			        		else {
			        			linePaint.setColor(topAreaColor);
			        		}
                		}
                		// Records where this stretch ended, for a following point on the base
                		// line.
                		lineEndY = vertexY;
                	}
                	else if(vertexValue < basePriceValue) {
						// Crossing upward: the mirror of the downward case, starting a new stretch
						// with the up colours.
						if(nextVertexVal > basePriceValue) {
							linePath.lineTo(vertexX, vertexY);
							// 求出交點
							float crossY;
							if(priceRange == 0) {
								crossY = basePriceValue;
	                        }
							else {
								float range = maxPrice.subtract(axisMidPrice).floatValue();
								crossY = baseLineY - (nextVertexVal - basePriceValue) / range * (baseLineY - bounds.top);
							}
							float segmentWidth = (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute;
							float downDistance = vertexY - baseLineY;
							float nextX = vertexX + segmentWidth * Math.abs(downDistance) / (Math.abs(downDistance) + Math.abs(crossY - baseLineY));
							// 起始點的x與交點連到baseLine
							linePath.lineTo(nextX, baseLineY);
							linePaint.setStyle(Paint.Style.STROKE);
							canvas.drawPath(linePath, linePaint);
							linePath.lineTo(pathStartX, baseLineY);
							linePath.close();
							if(!filled || (!hasFillUpper && !hasFillLower)) {
								if(!drawClassical) {
									canvas.drawPath(linePath, fillPaint);
								}
							}
							linePaint.setStyle(Paint.Style.STROKE);
							// 新的起始點
							linePath.reset();
							linePath.moveTo(nextX, baseLineY);
							if(drawClassical) {
								linePaint.setColor(lineColor);
				        	}
				        	else {
	        					fillPaint.setShader(upGradient);
	        					linePaint.setColor(topAreaColor);
				        	}
							pathStartX = nextX;
						}
						else if(nextVertexVal == basePriceValue) {
							// 交點在端點
		        			linePath.lineTo(vertexX, vertexY);
							float nextX = vertexX + (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute;
							linePath.lineTo(nextX, baseLineY);
		    				linePaint.setStyle(Paint.Style.STROKE);
		    				if(drawClassical) {
		            			linePaint.setColor(lineColor);
		            		}
		            		else {
		            			linePaint.setColor(bottomAreaColor);
		            		}
	        				canvas.drawPath(linePath, linePaint);
	        				linePaint.setColor(lineColor);
						}
                		else {
		        			linePath.lineTo(vertexX, vertexY);
		        			if(drawClassical) {
			        			linePaint.setColor(lineColor);
			        		}
			        		else {
			        			linePaint.setColor(bottomAreaColor);
			        		}
                		}
                		lineEndY = vertexY;
                	}
                	else {
						// Point on the base line: the stretch so far is closed and filled on the
						// side given by lineEndY, then a new stretch starts at this point on the
						// side of the next point.
						if(nextVertexVal > basePriceValue) {
							linePaint.setStyle(Paint.Style.STROKE);
							if(lineEndY > baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(downGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
	    						}
								pathStartX = vertexX;
							}
							else if(lineEndY < baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(upGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
								}
								pathStartX = vertexX;
							}
							else {
		        				canvas.drawPath(linePath, linePaint);
							}
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
		        			if(drawClassical) {
		        				linePaint.setColor(lineColor);
	                		}
	                		else {
	                			linePaint.setColor(topAreaColor);
	                			fillPaint.setShader(upGradient);
	                		}
						}
						else if(nextVertexVal < basePriceValue) {
							linePaint.setStyle(Paint.Style.STROKE);
							if(lineEndY > baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(downGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
	    						}
								pathStartX = vertexX;
							}
							else if(lineEndY < baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(upGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
								}
								pathStartX = vertexX;
							}
							else {
		    					canvas.drawPath(linePath, linePaint);
							}
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
		        			if(drawClassical) {
		        				linePaint.setColor(lineColor);
	                		}
	                		else {
	                			linePaint.setColor(bottomAreaColor);
	                			fillPaint.setShader(downGradient);
	                		}
						}
                		else if(lineEndY > baseLineY) {
	                		// Staying on the base line after a stretch below it: the filled
	                		// stretch is closed, and a flat segment to the next point begins.
	                		linePath.lineTo(pathStartX, baseLineY);
	    					linePath.close();
	    					if(!filled || (!hasFillUpper && !hasFillLower)) {
		    					if(!drawClassical) {
		            				fillPaint.setShader(downGradient);
		                    		canvas.drawPath(linePath, fillPaint);
		    					}
	    					}
							// 新的起始點
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
							linePath.lineTo((data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute + vertexX, baseLineY);
							pathStartX = vertexX;
						}
                		else if(lineEndY < baseLineY) {
	                		linePath.lineTo(pathStartX, baseLineY);
	    					linePath.close();
	    					if(!filled || (!hasFillUpper && !hasFillLower)) {
		    					if(!drawClassical) {
		            				fillPaint.setShader(upGradient);
		                    		canvas.drawPath(linePath, fillPaint);
		    					}
	    					}
							// 新的起始點
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
							linePath.lineTo((data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute + vertexX, baseLineY);
							pathStartX = vertexX;
						}
                		else {
	                		// Flat on the base line both before and after: the path extends along
	                		// it in the flat colour.
	                		linePath.lineTo(vertexX + (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelsPerMinute, baseLineY);
	                		linePaint.setColor(lineColor);
						}
						lineEndY = baseLineY;
                	}
	    		}
    			else {
    				// 區間最後一點
    				linePath.lineTo(vertexX, vertexY);
    				// Last point of the range: stroke it in the colour of its side, then close the
    				// fill half a minute to the right along the base line.
    				if(drawClassical) {
			        	linePaint.setColor(lineColor);
    				}
    				else if(vertexY < baseLineY) {
    					linePaint.setColor(topAreaColor);
    				}
    				else if(vertexY > baseLineY) {
    					linePaint.setColor(bottomAreaColor);
    				}
    				else if(lineEndY < baseLineY) {
    					linePaint.setColor(topAreaColor);
    				}
    				else if(lineEndY > baseLineY) {
    					linePaint.setColor(bottomAreaColor);
    				}
    				else {
    					linePaint.setColor(lineColor);
    				}
    	    		canvas.drawPath(linePath, linePaint);
    	    		linePath.lineTo(pixelsPerMinute / 2.0f + vertexX, baseLineY);
    	    		linePath.lineTo(vertexX, baseLineY);
    	    		linePath.lineTo(pathStartX, baseLineY);
    	    		linePath.close();
					if(!filled || (!hasFillUpper && !hasFillLower)) {
						if(!drawClassical) {
							canvas.drawPath(linePath, fillPaint);
						}
					}
					linePaint.setStyle(Paint.Style.STROKE);
					linePath.reset();
					lineEndY = vertexY;
				}
    			// The max point of the series anchors the high label. Its text is the bar's high,
    			// or its close text when the high is 0 or cannot be read.
    			int maxPriceOfIndex = data.maxPriceOfIndex;
				if(maxPriceOfIndex != -1 && idxVal == maxPriceOfIndex) {
					highX = vertexX;
					highLineStartY = vertexY;
        			try {
        				if(data.high.get(idx).floatValue() == 0) {
        					highText = data.closeText.get(idx);
        				}
        				else {
        					highText = data.high.get(idx).toString();
        				}
        			}
        			catch(Exception e) {
        				highText = data.closeText.get(idx);
        			}
        			float vertexH = data.high.get(idx).floatValue();
					if(priceRange == 0) {
						highY = basePriceValue;
                    }
                    else if(vertexH == basePriceValue) {
						highY = baseLineY;
                    }
                    else if(vertexH > basePriceValue) {
						highY = baseLineY - (vertexH - basePriceValue) / upperRange * (baseLineY - bounds.top);
                    }
					else {
						highY = (basePriceValue - vertexH) / lowerRange * (bounds.bottom2 - baseLineY) + baseLineY;
					}
				}
    			// The min point anchors the low label in the same way.
    			int minPriceOfIndex = data.minPriceOfIndex;
            	if(minPriceOfIndex != -1 && idxVal == minPriceOfIndex) {
            		lowX = vertexX;
            		lowLineStartY = vertexY;
                	try {
        				if(data.low.get(idx).floatValue() == 0) {
        					bottomText = data.closeText.get(idx);
        				}
        				else {
        					bottomText = data.low.get(idx).toString();
        				}
        			}
        			catch(Exception e) {
        				bottomText = data.closeText.get(idx);
        			}
                	float vertexL = data.low.get(idx).floatValue();
                	if(priceRange == 0) {
						lowY = basePriceValue;
                    }
                    else if(vertexL == basePriceValue) {
						lowY = baseLineY;
                    }
                    else if(vertexL > basePriceValue) {
						lowY = baseLineY - (vertexL - basePriceValue) / upperRange * (baseLineY - bounds.top);
                    }
					else {
						lowY = (basePriceValue - vertexL) / lowerRange * (bounds.bottom2 - baseLineY) + baseLineY;
					}
    			}
    			// A point within half a minute of the cross line is the crosshair hit.
    			if(Math.abs(vertexX - crossLineX) <= pixelsPerMinute / 2.0f) {
					if(DEBUG) {
						Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
						Log.d("DiagramNC", "VertexPosition:" + vertexX);
					}
    				hitIndex = idx;
    				hitY = vertexY;
    				hitCompareIndex = -1;
    				hasCross = true;
    			}
    			idx++;
    		}
    		// Auxiliary series is checked only when the main line had no hit; its index is kept
    		// only if no main point was hit. The aux scans reuse idx, so the main series' position
    		// is kept for the next range.
    		int mainIdx = idx;
    		if(auxData != null && !hasCross && hasFillLower) {
    			idx = 0;
    			boolean isFirst = true;
    			while(idx < auxData.idx.size() && auxData.idx.get(idx).intValue() <= rangeEndIdx) {
    				int auxIdxVal = auxData.idx.get(idx).intValue();
        			if(idx > 0 && auxIdxVal < auxData.idx.get(idx - 1).intValue()) {
        				break;
        			}
        			if(auxData.idx.get(idx).intValue() < rangeStartIdx) {
        				idx++;
        				continue;
        			}
        			if(isFirst) {
        				auxData.idx.get(idx).intValue();
        				isFirst = false;
        			}
        			float auxX;
        			if(idx != auxData.idx.size() - 1 && auxData.idx.get(idx + 1).intValue() <= rangeEndIdx) {
        				auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelsPerMinute + rangeStartX;
					}
        			else {
        				auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelsPerMinute + rangeStartX;
        			}
	    			if(Math.abs(auxX - crossLineX) <= pixelsPerMinute / 2.0f) {
						if(DEBUG) {
							Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
							Log.d("DiagramNC", "VertexPosition:" + auxX);
						}
						if(hitIndex < 0) {
							hitCompareIndex = idx;
							hasCross = true;
						}
	    			}
	    			idx++;
        		}
    		}
    		if(!hasCross) {
    			hitIndex = -1;
    			hitY = -1;
    			hitCompareIndex = -1;
    		}
    		if(auxData != null && !hasCross) {
    			idx = 0;
    			boolean isFirst = true;
    			for(; idx < auxData.idx.size() && auxData.idx.get(idx).intValue() <= rangeEndIdx; idx++) {
        			int auxIdxVal = auxData.idx.get(idx).intValue();
        			if(idx > 0 && auxIdxVal < auxData.idx.get(idx - 1).intValue()) {
        				break;
        			}
        			if(auxData.idx.get(idx).intValue() >= rangeStartIdx) {
        				if(isFirst) {
        					auxData.idx.get(idx).intValue();
        					isFirst = false;
        				}
        				float auxX;
        				if(idx != auxData.idx.size() - 1 && auxData.idx.get(idx + 1).intValue() <= rangeEndIdx) {
        					auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelsPerMinute + rangeStartX;
						}
        				else {
        					auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelsPerMinute + rangeStartX;
        				}
	    				if(Math.abs(auxX - crossLineX) <= pixelsPerMinute / 2.0f) {
							if(DEBUG) {
								Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
								Log.d("DiagramNC", "VertexPosition:" + auxX);
							}
	    					hitCompareIndex = idx;
	    					hasCross = true;
	    				}
        			}
        		}
    		}
    		if(!hasCross) {
    			hitIndex = -1;
    			hitY = -1;
    			hitCompareIndex = -1;
    		}
    		idx = mainIdx;
    		rangeStartX += data.minute.get(rgIdx).intValue() * pixelsPerMinute;
    		if(rgIdx < data.rangeCount - 1) {
    			int nowHour = Integer.parseInt(data.range.get(rgIdx).substring(4, 6));
    			int nowMinute = Integer.parseInt(data.range.get(rgIdx).substring(6, 8));
    			int afterHour = Integer.parseInt(data.range.get(rgIdx + 1).substring(0, 2));
    			int afterMinute = Integer.parseInt(data.range.get(rgIdx + 1).substring(2, 4));
				if(DEBUG) {
					Log.d("DiagramNC", "NowHour:" + nowHour + " = NowMinute:" + nowMinute);
					Log.d("DiagramNC", "AfterHour:" + afterHour + " = AfterMinute:" + afterMinute);
				}
        		int range = ((afterHour - nowHour) * 60 + afterMinute) - nowMinute;
				if(range < 0) {
					range = (24 * 60) + range;
				}
				int rangeDistance = data.rangeDistance;
				if(rangeDistance == -1) {
					rangeStartX += range * pixelsPerMinute;
	    		}
				else if(rangeDistance > 0) {
					rangeStartX += rangeDistance;
				}
				if(DEBUG) Log.d("DiagramNC", "Range:" + range);
				rangeEndIdx += range;
				rangeOffset = rangeEndIdx;
			}
    	}
        if(DEBUG) Log.i("DiagramNC", "--------------------EndDrawPriceVertex--------------------");
	}
    private boolean showOld;
    private int queryLineWidth;
    private Paint titlePaint;
    private int pointColor;
    private int queryLineFontColor;
    private int avgColor;
    private boolean hasAvgLine;

    private float avgY;

    private void drawQueryPriceLine(Canvas canvas, boolean isShowDash) {
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------StartDrawQueryPriceLine--------------------");
        }
        linePaint.reset();
        if (queryLineWidth >= 0) {
            linePaint.setStrokeWidth(queryLineWidth);
        } else {
            linePaint.setStrokeWidth(lineWidth);
        }
        linePaint.setColor(queryLineColor);
        linePaint.setStyle(Paint.Style.FILL);

        // Middle of the chart, moved by the current spread
        float spreadHY = bounds.top + (bounds.bottom2 - bounds.top) / 2.0F;
        if (!compact && !changeOnRight && hasFillUpper && hitIndex >= 0) {
            double curSpread = data.spread.get(hitIndex).doubleValue();
            if (curSpread > 0.0) {
                spreadHY -= (float) curSpread / maxSpread.floatValue() * (spreadHY - bounds.top);
            } else if (curSpread < 0.0) {
                spreadHY += (float) curSpread / minSpread.floatValue() * (bounds.bottom2 - spreadHY);
            }
        } else {
            spreadHY = -1.0F;
        }

        //=======================畫直線===================================
        canvas.drawLine(crossLineX, clampValue, crossLineX, clampBottom, linePaint);
        if (volumeType == VolumeType.VOLUME_OUT) {
            canvas.drawLine(crossLineX, volumeBounds.top, crossLineX, volumeBounds.bottom2, linePaint);
        }
        dataListener.onDataChanged(hitIndex, hitCompareIndex, data, auxData, isShowDash);

        //=======================畫橫直線===================================
        if (hitIndex < data.idx.size() && hitIndex >= 0) {
            if (DEBUG) {
                Log.i("DiagramNC", "QueryPriceLineIndex:" + hitIndex);
            }
            float spreadHeight = 0.0F;
            if (hitY >= 0.0F) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(textSize);
                textPaint.setColor(queryLineFontColor);
                if (hasAvgLine && hitY != avgY) {
                    if (data.avgpText != null && !data.avgpText.isEmpty() && data.avgpText.size() - 1 >= hitIndex) {
                        linePaint.setColor(avgColor);
                        canvas.drawLine(bounds.startX, avgY, bounds.bottomRightX, avgY, linePaint);
                    }
                }
                linePaint.setColor(pointColor);
                if (compact) {
                    canvas.drawLine(bounds.startX, hitY, bounds.bottomRightX, hitY, linePaint);
                } else if (!changeOnRight && hasFillUpper) {
                    if (hasFillLower) {
                        if (spreadHY > -1.0F) {
                            canvas.drawLine(bounds.startX, spreadHY, bounds.right, spreadHY, linePaint);
                        }
                    } else {
                        canvas.drawLine(bounds.startX, hitY, crossLineX, hitY, linePaint);
                        if (spreadHY > -1.0F) {
                            canvas.drawLine(crossLineX, spreadHY, bounds.right, spreadHY, linePaint);
                        }
                    }
                } else {
                    canvas.drawLine(bounds.startX, hitY, bounds.bottomRightX, hitY, linePaint);
                }
                if (hasVolume()) {
                    String avgpText = "";
                    String closeText;
                    if (isShowDash) {
                        closeText = "--";
                    } else {
                        closeText = data.closeText.get(hitIndex);
                        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                                && data.avgpText.size() - 1 >= hitIndex) {
                            avgpText = data.avgpText.get(hitIndex);
                        }
                    }
                    if (compact) {
                        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                                && data.avgpText.size() - 1 >= hitIndex) {
                            Paint avgBoxPaint = new Paint();
                            if (queryLineWidth >= 0) {
                                avgBoxPaint.setStrokeWidth(queryLineWidth);
                            } else {
                                avgBoxPaint.setStrokeWidth(lineWidth);
                            }
                            avgBoxPaint.setStyle(Paint.Style.FILL);
                            avgBoxPaint.setColor(avgColor);
                            float labelY;
                            float secondLabelY;
                            String firstText;
                            String secondText;
                            // Here the average label sits above the price but less than
                            // priceLabelHeight away, so the two would overlap. The average goes first
                            // at avgY, and the price is stacked one measured text height below it.
                            // linePaint switches to avgColor for both boxes.
                            if (avgY < hitY && priceLabelHeight + avgY > hitY) {
                                linePaint.setColor(avgColor);
                                avgBoxPaint.setColor(queryLineColor);
                                CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, avgpText),
                                        stockItem, textSize, textPaint, textLayout, null);
                                labelY = avgY;
                                secondLabelY = textLayout.height + labelY;
                                firstText = avgpText;
                                secondText = closeText;
                            } else {
                                // The price sits above the average and within priceLabelHeight, so the
                                // average is stacked under the price instead of being drawn at
                                // avgY.
                                if (hitY < avgY && hitY + priceLabelHeight > avgY) {
                                    CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, closeText),
                                            stockItem, textSize, textPaint, textLayout, null);
                                    labelY = hitY;
                                    secondLabelY = textLayout.height + labelY;
                                } else {
                                    CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, closeText),
                                            stockItem, textSize, textPaint, textLayout, null);
                                    labelY = hitY;
                                    secondLabelY = avgY;
                                }
                                firstText = closeText;
                                secondText = avgpText;
                            }
                            canvas.drawRect(bounds.left - rightPadding - textLayout.width, labelY - padding,
                                    padding + (bounds.left - rightPadding), labelY + textLayout.height, linePaint);
                            CellRenderer.drawPriceText(canvas, PriceFormatter.formatPrice(getContext(), stockItem, firstText),
                                    stockItem, bounds.left - rightPadding - priceLabelWidth, hitY, priceLabelWidth, priceLabelHeight,
                                    textSize, textPaint, Gravity.RIGHT);
                            canvas.drawRect(bounds.left - rightPadding - textLayout.width, secondLabelY,
                                    bounds.left - rightPadding + padding, secondLabelY + textLayout.height, linePaint);
                            CellRenderer.drawPriceText(canvas, PriceFormatter.formatPrice(getContext(), stockItem, secondText),
                                    stockItem, bounds.left - rightPadding - priceLabelWidth, priceLabelHeight + hitY, priceLabelWidth,
                                    priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
                        } else {
                            CellRenderer.measureText(PriceFormatter.formatPrice(getContext(), stockItem, closeText),
                                    stockItem, textSize, textPaint, textLayout, null);
                            canvas.drawRect(bounds.left - rightPadding - textLayout.width, hitY - padding,
                                    padding + (bounds.left - rightPadding), hitY + textLayout.height, linePaint);
                            String price = PriceFormatter.formatPrice(getContext(), stockItem, closeText);
                            CellRenderer.drawPriceText(canvas, price, stockItem, bounds.left - rightPadding - priceLabelWidth,
                                    hitY, priceLabelWidth, priceLabelHeight, textSize, textPaint, Gravity.RIGHT);
                        }
                    } else {
                        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                                && data.avgpText.size() - 1 >= hitIndex) {
                            Paint avgBoxPaint = new Paint();
                            if (queryLineWidth >= 0) {
                                avgBoxPaint.setStrokeWidth(queryLineWidth);
                            } else {
                                avgBoxPaint.setStrokeWidth(lineWidth);
                            }
                            avgBoxPaint.setStyle(Paint.Style.FILL);
                            avgBoxPaint.setColor(avgColor);
                            float labelY;
                            float secondLabelY;
                            String firstText;
                            String secondText;
                            // Same overlap rule as the compact branch, but each row is
                            // priceLabelHeight tall instead of a measured text height.
                            if (avgY < hitY && priceLabelHeight + avgY > hitY) {
                                linePaint.setColor(avgColor);
                                avgBoxPaint.setColor(queryLineColor);
                                labelY = avgY;
                                secondLabelY = priceLabelHeight + avgY;
                                firstText = avgpText;
                                secondText = closeText;
                            } else {
                                secondLabelY = avgY;
                                if (hitY <= avgY && priceLabelHeight + hitY > avgY) {
                                    secondLabelY = priceLabelHeight + hitY;
                                }
                                labelY = hitY;
                                firstText = closeText;
                                secondText = avgpText;
                            }
                            canvas.drawRect(bounds.left - rightPadding - priceLabelWidth, labelY - padding,
                                    padding + (bounds.left - rightPadding), priceLabelHeight + labelY + 2.0F, linePaint);
                            CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, labelY,
                                    bounds.left - rightPadding, labelY + priceLabelHeight, canvas, textSize, textPaint,
                                    PriceFormatter.formatPrice(getContext(), stockItem, firstText), Gravity.RIGHT);
                            canvas.drawRect(bounds.left - rightPadding - priceLabelWidth, secondLabelY,
                                    bounds.left - rightPadding + padding, secondLabelY + priceLabelHeight + 2.0F, avgBoxPaint);
                            CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth, secondLabelY,
                                    bounds.left - rightPadding, secondLabelY + priceLabelHeight, canvas, textSize, textPaint,
                                    PriceFormatter.formatPrice(getContext(), stockItem, secondText), Gravity.RIGHT);
                        } else if (!changeOnRight && hasFillUpper) {
                            if (!hasFillLower) {
                                canvas.drawRect(bounds.left - rightPadding - priceLabelWidth,
                                        hitY - padding - priceLabelHeight / 2.0F, bounds.left - rightPadding + padding,
                                        hitY + padding + priceLabelHeight / 2.0F, linePaint);
                                CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth,
                                        hitY - priceLabelHeight / 2.0F, bounds.left - rightPadding, hitY + priceLabelHeight / 2.0F,
                                        canvas, textSize, textPaint,
                                        PriceFormatter.formatPrice(getContext(), stockItem, closeText), Gravity.RIGHT);
                            }
                            String price = data.spreadText.get(hitIndex);
                            canvas.drawRect(gap + bounds.right, spreadHY - padding - priceLabelHeight / 2.0F,
                                    rightPadding + (bounds.right + priceLabelWidth), spreadHY + priceLabelHeight / 2.0F + padding,
                                    linePaint);
                            CellRenderer.drawTextInRect(getContext(), gap + bounds.right, spreadHY - priceLabelHeight / 2.0F,
                                    rightPadding + (bounds.right + priceLabelWidth), spreadHY + priceLabelHeight / 2.0F, canvas,
                                    textSize, textPaint, price, Gravity.RIGHT);
                        } else {
                            canvas.drawRect(bounds.left - rightPadding - priceLabelWidth,
                                    hitY - padding - priceLabelHeight / 2.0F, padding + (bounds.left - rightPadding),
                                    hitY + priceLabelHeight / 2.0F + 2.0F, linePaint);
                            String price = PriceFormatter.formatPrice(getContext(), stockItem, closeText);
                            CellRenderer.drawTextInRect(getContext(), bounds.left - rightPadding - priceLabelWidth,
                                    hitY - priceLabelHeight / 2.0F, bounds.left - rightPadding, hitY + priceLabelHeight / 2.0F,
                                    canvas, textSize, textPaint, price, Gravity.RIGHT);
                        }
                    }
                }
            }

            //=======================畫框框===================================
            if (CommonInfo.showMode == 0 && drawClassical && showOld) {
                float closeValue;
                int hitTimeByMinute;
                if (isShowDash) {
                    hitTimeByMinute = -1;
                    closeValue = -1.0F;
                } else {
                    hitTimeByMinute = data.idx.get(hitIndex).intValue();
                    closeValue = data.close.get(hitIndex).floatValue();
                }
                float hitCenterX = (bounds.right + bounds.startX) / 2.0F;
                float hitCenterY = (bounds.top + bounds.bottom2) / 2.0F;
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(textSize);
                titlePaint.setTextAlign(Paint.Align.CENTER);
                titlePaint.setColor(Color.WHITE);
                titlePaint.setTextSize(textSize);
                linePaint.setColor(Color.argb(255, 0, 0, 0));

                // range holds the session start as "HHmm"
                int hour = Integer.parseInt(data.range.get(0).substring(0, 2));
                int minute = Integer.parseInt(data.range.get(0).substring(2, 4));
                hour += hitTimeByMinute / 60;
                minute += hitTimeByMinute % 60;
                if (minute >= 60) {
                    hour++;
                    minute -= 60;
                }
                if (hour >= 24) {
                    hour -= 24;
                }

                textPaint.getTextBounds("時", 0, 1, textBounds);
                float oneWordHeight = textBounds.height() / 2;
                float oneWordWidth = textBounds.width();
                if (filled) {
                    textPaint.getTextBounds("零(量) : ", 0, 7, textBounds);
                } else {
                    textPaint.getTextBounds("時 : ", 0, 4, textBounds);
                }
                float marginWidth = textBounds.width();
                if (isShowDash) {
                    timeLabel = "--:--";
                    textPaint.getTextBounds("00:00", 0, 5, textBounds);
                } else {
                    timeLabel = String.format("%02d:%02d", hour, minute);
                    textPaint.getTextBounds(timeLabel, 0, timeLabel.length(), textBounds);
                }
                int maxTextWidth = textBounds.width();
                int lineHeight = textBounds.height();
                String price;
                if (isShowDash) {
                    price = "--";
                } else {
                    price = data.closeText.get(hitIndex);
                }
                if (compact) {
                    priceLabel = price;
                } else {
                    priceLabel = PriceFormatter.formatPrice(getContext(), stockItem, price);
                }
                float priceHeight;
                if (compact) {
                    CellRenderer.measureText(priceLabel, stockItem, textSize, textPaint, textLayout, null);
                    if (textLayout.width > maxTextWidth) {
                        maxTextWidth = textLayout.width;
                    }
                    priceHeight = textLayout.height > lineHeight ? (float) textLayout.height : lineHeight;
                } else {
                    textPaint.getTextBounds(priceLabel, 0, priceLabel.length(), textBounds);
                    if (textBounds.width() > maxTextWidth) {
                        maxTextWidth = textBounds.width();
                    }
                    priceHeight = 0.0F;
                }
                int spreadType;
                String spreadValue;
                int spreadColor;
                if (hasVolume()) {
                    String closeString = isShowDash ? "0" : data.closeText.get(hitIndex);
                    BigDecimal closeDecimal = new BigDecimal(closeString);
                    if (closeDecimal.compareTo(axisMidPrice) > 0) {
                        spreadValue = PriceFormatter.formatPrice(getContext(), stockItem,
                                closeDecimal.subtract(axisMidPrice).toPlainString());
                        spreadColor = Color.RED;
                        spreadType = 1;
                    } else if (closeDecimal.compareTo(axisMidPrice) < 0) {
                        spreadValue = PriceFormatter.formatPrice(getContext(), stockItem,
                                axisMidPrice.subtract(closeDecimal).toPlainString());
                        spreadColor = Color.GREEN;
                        spreadType = 2;
                    } else {
                        spreadValue = "--";
                        spreadColor = Color.YELLOW;
                        spreadType = 0;
                    }
                    if (compact) {
                        CellRenderer.measureText(spreadValue, stockItem, textSize, textPaint, textLayout, null);
                        if (textLayout.width > maxTextWidth) {
                            maxTextWidth = textLayout.width;
                        }
                        spreadHeight = textLayout.height > lineHeight ? (float) textLayout.height : lineHeight;
                    } else {
                        textPaint.getTextBounds(spreadValue, 0, spreadValue.length(), textBounds);
                        if (textBounds.width() > maxTextWidth) {
                            maxTextWidth = textBounds.width();
                        }
                    }
                } else {
                    spreadValue = "";
                    spreadColor = Color.WHITE;
                    spreadType = 0;
                }
                float contentHeight;
                int footerHeight;
                if (data.isNeedDrawVolume && hasVolume()) {
                    if (isShowDash) {
                        volumeLabel = "--";
                    } else {
                        volumeLabel = data.volumeText.get(hitIndex).equals("0") ? "--"
                                : PriceFormatter.formatVolume(getContext(), stockItem.marketType,
                                data.volumeText.get(hitIndex));
                    }
                    textPaint.getTextBounds(volumeLabel, 0, volumeLabel.length(), textBounds);
                    if (textBounds.width() > maxTextWidth) {
                        maxTextWidth = textBounds.width();
                    }
                    if (compact) {
                        contentHeight = lineHeight * 2 + priceHeight + spreadHeight + oneWordHeight * 5.0F;
                        footerHeight = lineHeight * 7 / 4;
                    } else {
                        contentHeight = lineHeight * 4 + oneWordHeight * 5.0F;
                        footerHeight = lineHeight * 7 / 4;
                    }
                } else if (compact) {
                    contentHeight = lineHeight + priceHeight + spreadHeight + oneWordHeight * 4.0F;
                    footerHeight = lineHeight * 7 / 4;
                } else {
                    contentHeight = lineHeight * 3 + oneWordHeight * 4.0F;
                    footerHeight = lineHeight * 7 / 4;
                }
                float boxHeight = contentHeight + footerHeight;
                float boxTop = hitCenterY - boxHeight / 2.0F;
                // The box goes to the half of the chart away from the cross line
                float boxCenterX = crossLineX < hitCenterX ? (hitCenterX + bounds.right) / 2.0F
                        : (bounds.left + hitCenterX) / 2.0F;
                float textWidth = maxTextWidth;
                float contentWidth = textWidth + marginWidth;
                float halfContentWidth = contentWidth / 2.0F;
                float quarterMargin = marginWidth / 4.0F;
                float boxLeft = boxCenterX - halfContentWidth - quarterMargin;
                baseBounds.left = boxLeft;
                baseBounds.top = boxTop;
                float boxRight = boxCenterX + halfContentWidth + quarterMargin;
                baseBounds.right = boxRight;
                baseBounds.centerY = boxTop;
                baseBounds.startX = boxLeft;
                baseBounds.bottomRightX = boxRight;
                float boxBottom = boxHeight + boxTop;
                baseBounds.bottom2 = boxBottom;
                baseBounds.bottom = boxBottom;
                float twoWordHeight = oneWordHeight * 2.0F;
                float halfFrameWidth = (contentWidth + twoWordHeight) / 2.0F;
                float frameLeft = boxCenterX - halfFrameWidth;
                float frameRight = boxCenterX + halfFrameWidth;
                canvas.drawRect(frameLeft, boxTop, frameRight, boxBottom, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(Color.WHITE);
                canvas.drawRect(frameLeft, boxTop, frameRight, boxBottom, linePaint);
                if (filled) {
                    textPaint.setTextSize(textSize);
                    float textLeft = frameLeft + oneWordHeight;
                    float halfMargin = marginWidth / 2.0F;
                    float titleX = textLeft + halfMargin;
                    float lineHeightF = lineHeight;
                    float firstRowY = boxTop + oneWordHeight + lineHeightF;
                    canvas.drawText("時: ", titleX, firstRowY, titlePaint);
                    textPaint.setColor(0xFFF18427);
                    float valueX = textLeft + marginWidth;
                    canvas.drawText(timeLabel, valueX, firstRowY, textPaint);
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(Color.WHITE);
                    if (!hasFillLower && !hasFillUpper) {
                        float secondRowTop = lineHeight * 2 + boxTop;
                        float secondRowY = secondRowTop + twoWordHeight;
                        canvas.drawText("價: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            //資料未載入時
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > axisMidPrice.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < axisMidPrice.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        textPaint.setTextSize(textSize);
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        if (isShowDash) {
                            linePaint.setColor(Color.YELLOW);
                            float threeWordHeight = oneWordHeight * 3.0F;
                            canvas.drawCircle(textLeft + oneWordHeight + halfMargin,
                                    secondRowTop + threeWordHeight + oneWordHeight, oneWordHeight, linePaint);
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText("--", valueX, lineHeight * 3 + boxTop + threeWordHeight, textPaint);
                        } else {
                            linePaint.setColor(spreadColor);
                            if (spreadType == 1) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight + halfMargin,
                                        secondRowTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 1, linePaint,
                                        canvas);
                            } else if (spreadType == 2) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight + halfMargin,
                                        secondRowTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 2, linePaint,
                                        canvas);
                            } else {
                                canvas.drawCircle(textLeft + oneWordHeight + halfMargin,
                                        secondRowTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, linePaint);
                            }
                            textPaint.setColor(spreadColor);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(spreadValue, valueX, lineHeight * 3 + boxTop + oneWordHeight * 3.0F,
                                    textPaint);
                        }
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textPaint.setTextSize(textSize);
                        textPaint.setColor(Color.WHITE);
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                        canvas.drawText("量(股): ", titleX, fourthRowY, titlePaint);
                        textPaint.setColor(Color.YELLOW);
                        canvas.drawText(volumeLabel, valueX, fourthRowY, textPaint);
                        textPaint.setColor(0xFF636363);
                        float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                    } else if (hasFillLower && !hasFillUpper) {
                        float secondRowY = lineHeight * 2 + boxTop + twoWordHeight;
                        canvas.drawText("零: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > axisMidPrice.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < axisMidPrice.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textPaint.setTextSize(textSize);
                        textPaint.setColor(Color.WHITE);
                        float thirdRowY = lineHeight * 3 + boxTop + oneWordHeight * 3.0F;
                        canvas.drawText("零(量): ", titleX, thirdRowY, titlePaint);
                        textPaint.setColor(Color.YELLOW);
                        canvas.drawText(volumeLabel, valueX, thirdRowY, textPaint);
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                        canvas.drawText("整: ", titleX, fourthRowY, titlePaint);

                        // Find the auxiliary point at the same minute
                        int closeIndex = -1;
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            if (hitTimeByMinute >= 0) {
                                for (int index = 0; index < auxData.idx.size(); index++) {
                                    int idx = auxData.idx.get(index).intValue();
                                    if (idx == hitTimeByMinute) {
                                        closeIndex = index;
                                        break;
                                    }
                                    if (idx > hitTimeByMinute) {
                                        textPaint.setColor(Color.WHITE);
                                        break;
                                    }
                                }
                            }
                            if (closeIndex >= 0) {
                                double close = auxData.close.get(closeIndex).floatValue();
                                if (close > axisMidPrice.floatValue()) {
                                    textPaint.setColor(Color.RED);
                                } else if (close < axisMidPrice.floatValue()) {
                                    textPaint.setColor(Color.GREEN);
                                } else {
                                    textPaint.setColor(Color.YELLOW);
                                }
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if (hitIndex == -1 || hitIndex >= auxData.closeText.size() || isShowDash || closeIndex < 0) {
                            canvas.drawText("--", valueX, fourthRowY, textPaint);
                        } else {
                            canvas.drawText(auxData.closeText.get(closeIndex), valueX, fourthRowY, textPaint);
                        }
                        textPaint.setColor(0xFF636363);
                        float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                    } else if (!hasFillLower && hasFillUpper) {
                        float secondRowY = lineHeight * 2 + boxTop + twoWordHeight;
                        canvas.drawText("零: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            //資料未載入時
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > axisMidPrice.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < axisMidPrice.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        float thirdRowY = lineHeight * 3 + boxTop + oneWordHeight * 3.0F;
                        canvas.drawText("價差: ", titleX, thirdRowY, titlePaint);
                        if (isShowDash || data == null || data.spread == null) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            double spread = data.spread.get(hitIndex).doubleValue();
                            if (spread > 0.0) {
                                textPaint.setColor(Color.RED);
                            } else if (spread < 0.0) {
                                textPaint.setColor(Color.GREEN);
                            } else {
                                textPaint.setColor(Color.YELLOW);
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if ((hitIndex < data.closeText.size() && !isShowDash && data != null)
                                || (data.spreadText != null && hitIndex >= 0)) {
                            canvas.drawText(data.spreadText.get(hitIndex), valueX, thirdRowY, textPaint);
                        } else {
                            canvas.drawText("--", valueX, thirdRowY, textPaint);
                        }
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        if (data.isNeedDrawVolume && hasVolume()) {
                            textPaint.setColor(0xFF636363);
                            float fourthRowTop = boxTop + lineHeight * 4;
                            float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                    fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                        } else {
                            textPaint.setColor(0xFF636363);
                            float fourthRowTop = boxTop + lineHeight * 4;
                            float dividerY = fourthRowTop + twoWordHeight;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                    fourthRowTop + lineHeightF + oneWordHeight * 5.0F / 2.0F, textPaint);
                        }
                    } else {
                        //full mode
                        float secondRowY = lineHeight * 2 + boxTop + twoWordHeight;
                        canvas.drawText("零: ", titleX, secondRowY, titlePaint);
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else if (closeValue > axisMidPrice.floatValue()) {
                            //資料載入完成，紅黃綠色
                            textPaint.setColor(Color.RED);
                        } else if (closeValue < axisMidPrice.floatValue()) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.YELLOW);
                        }
                        textPaint.setTextSize(textSize);
                        canvas.drawText(priceLabel, valueX, secondRowY, textPaint);
                        float thirdRowY = lineHeight * 3 + boxTop + oneWordHeight * 3.0F;
                        canvas.drawText("整: ", titleX, thirdRowY, titlePaint);

                        // Find the auxiliary point at the same minute
                        int closeIndex = -1;
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            if (hitTimeByMinute >= 0) {
                                for (int index = 0; index < auxData.idx.size(); index++) {
                                    int idx = auxData.idx.get(index).intValue();
                                    if (idx == hitTimeByMinute) {
                                        closeIndex = index;
                                        break;
                                    }
                                    if (idx > hitTimeByMinute) {
                                        textPaint.setColor(Color.WHITE);
                                        break;
                                    }
                                }
                            }
                            if (closeIndex >= 0) {
                                double close = auxData.close.get(closeIndex).floatValue();
                                if (close > axisMidPrice.floatValue()) {
                                    textPaint.setColor(Color.RED);
                                } else if (close < axisMidPrice.floatValue()) {
                                    textPaint.setColor(Color.GREEN);
                                } else {
                                    textPaint.setColor(Color.YELLOW);
                                }
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if (hitIndex == -1 || hitIndex >= auxData.closeText.size() || isShowDash || closeIndex < 0) {
                            canvas.drawText("--", valueX, thirdRowY, textPaint);
                        } else {
                            canvas.drawText(auxData.closeText.get(closeIndex), valueX, thirdRowY, textPaint);
                        }
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                        canvas.drawText("價差: ", titleX, fourthRowY, titlePaint);
                        if (isShowDash) {
                            textPaint.setColor(Color.WHITE);
                        } else {
                            double spread = data.spread.get(hitIndex).doubleValue();
                            if (spread > 0.0) {
                                textPaint.setColor(Color.RED);
                            } else if (spread < 0.0) {
                                textPaint.setColor(Color.GREEN);
                            } else {
                                textPaint.setColor(Color.YELLOW);
                            }
                        }
                        textPaint.setTextSize(textSize);
                        if ((hitIndex < data.spread.size() && !isShowDash && !isShowDash && data != null)
                                || (data.spreadText != null && hitIndex >= 0)) {
                            canvas.drawText(data.spreadText.get(hitIndex), valueX, fourthRowY, textPaint);
                        } else {
                            canvas.drawText("--", valueX, fourthRowY, textPaint);
                        }
                        textPaint.setColor(0xFF636363);
                        float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                    }
                } else {
                    textPaint.setTextSize(textSize);
                    float textLeft = frameLeft + oneWordHeight;
                    float lineHeightF = lineHeight;
                    float firstRowY = boxTop + oneWordHeight + lineHeightF;
                    canvas.drawText("時: ", textLeft, firstRowY, textPaint);
                    textPaint.setColor(0xFFF18427);
                    float valueX = textLeft + marginWidth;
                    canvas.drawText(timeLabel, valueX, firstRowY, textPaint);
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(Color.WHITE);
                    if (compact) {
                        canvas.drawText("價: ", textLeft, boxTop + lineHeightF + priceHeight + twoWordHeight, textPaint);
                    } else {
                        canvas.drawText("價: ", textLeft, lineHeight * 2 + boxTop + twoWordHeight, textPaint);
                    }
                    if (isShowDash) {
                        textPaint.setColor(Color.WHITE);
                    } else if (closeValue > axisMidPrice.floatValue()) {
                        textPaint.setColor(Color.RED);
                    } else if (closeValue < axisMidPrice.floatValue()) {
                        textPaint.setColor(Color.GREEN);
                    } else {
                        textPaint.setColor(Color.YELLOW);
                    }
                    textPaint.setTextSize(textSize);
                    if (compact) {
                        CellRenderer.drawPriceText(canvas, priceLabel, stockItem, valueX, boxTop + lineHeightF + twoWordHeight,
                                textWidth, priceHeight, textSize, textPaint, Gravity.LEFT);
                    } else {
                        canvas.drawText(priceLabel, valueX, lineHeight * 2 + boxTop + twoWordHeight, textPaint);
                    }
                    textPaint.setTextSize(textSize);
                    if (compact) {
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        linePaint.setColor(spreadColor);
                        if (spreadType == 1) {
                            ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                    boxTop + lineHeightF + priceHeight + spreadHeight / 2.0F + oneWordHeight * 3.0F,
                                    oneWordHeight, 1, linePaint, canvas);
                        } else if (spreadType == 2) {
                            ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                    boxTop + lineHeightF + priceHeight + spreadHeight / 2.0F + oneWordHeight * 3.0F,
                                    oneWordHeight, 2, linePaint, canvas);
                        } else {
                            canvas.drawCircle(textLeft + oneWordHeight,
                                    boxTop + lineHeightF + priceHeight + spreadHeight / 2.0F + oneWordHeight * 3.0F,
                                    oneWordHeight, linePaint);
                        }
                        textPaint.setColor(spreadColor);
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        CellRenderer.drawPriceText(canvas, spreadValue, stockItem, valueX,
                                boxTop + lineHeightF + priceHeight + oneWordHeight * 3.0F, textWidth, spreadHeight, textSize,
                                textPaint, Gravity.LEFT);
                    } else {
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        if (isShowDash) {
                            linePaint.setColor(Color.YELLOW);
                            float threeWordHeight = oneWordHeight * 3.0F;
                            canvas.drawCircle(textLeft + oneWordHeight, lineHeight * 2 + boxTop + threeWordHeight + oneWordHeight,
                                    oneWordHeight, linePaint);
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText("--", valueX, lineHeight * 3 + boxTop + threeWordHeight, textPaint);
                        } else {
                            linePaint.setColor(spreadColor);
                            if (spreadType == 1) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                        lineHeight * 2 + boxTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 1,
                                        linePaint, canvas);
                            } else if (spreadType == 2) {
                                ArrowDrawer.drawArrow(textLeft + oneWordHeight,
                                        lineHeight * 2 + boxTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight, 2,
                                        linePaint, canvas);
                            } else {
                                canvas.drawCircle(textLeft + oneWordHeight,
                                        lineHeight * 2 + boxTop + oneWordHeight * 3.0F + oneWordHeight, oneWordHeight,
                                        linePaint);
                            }
                            textPaint.setColor(spreadColor);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(spreadValue, valueX, lineHeight * 3 + boxTop + oneWordHeight * 3.0F, textPaint);
                        }
                    }
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    if (data.isNeedDrawVolume && hasVolume()) {
                        textPaint.setTextSize(textSize);
                        if (compact) {
                            textPaint.setColor(Color.WHITE);
                            float spreadRowBottom = boxTop + lineHeightF + priceHeight + spreadHeight;
                            float volumeRowTop = spreadRowBottom + lineHeightF;
                            float volumeRowY = oneWordHeight * 4.0F + volumeRowTop;
                            canvas.drawText("量: ", textLeft, volumeRowY, textPaint);
                            textPaint.setColor(Color.YELLOW);
                            canvas.drawText(volumeLabel, valueX, volumeRowY, textPaint);
                            textPaint.setColor(0xFF636363);
                            float dividerY = volumeRowTop + oneWordHeight * 5.0F;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉 ", (frameRight + frameLeft) / 2.0F - oneWordWidth,
                                    spreadRowBottom + lineHeight * 7 / 4 + oneWordHeight * 6.0F, textPaint);
                        } else {
                            textPaint.setColor(Color.WHITE);
                            float fourthRowTop = boxTop + lineHeight * 4;
                            float fourthRowY = oneWordHeight * 4.0F + fourthRowTop;
                            canvas.drawText("量: ", textLeft, fourthRowY, textPaint);
                            textPaint.setColor(Color.YELLOW);
                            canvas.drawText(volumeLabel, valueX, fourthRowY, textPaint);
                            textPaint.setColor(0xFF636363);
                            float dividerY = fourthRowTop + oneWordHeight * 5.0F;
                            canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                            textPaint.setTextSize(textSize - 2.0F);
                            canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                    fourthRowTop + lineHeight * 7 / 4 + oneWordHeight * 17.0F / 4.0F, textPaint);
                        }
                    } else if (compact) {
                        textPaint.setColor(0xFF636363);
                        float footerTop = boxTop + lineHeightF + priceHeight + spreadHeight + lineHeightF;
                        float dividerY = footerTop + twoWordHeight;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉 ", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                footerTop + oneWordHeight * 5.0F / 2.0F, textPaint);
                    } else {
                        textPaint.setColor(0xFF636363);
                        float fourthRowTop = boxTop + lineHeight * 4;
                        float dividerY = fourthRowTop + twoWordHeight;
                        canvas.drawLine(boxLeft, dividerY, boxRight, dividerY, textPaint);
                        textPaint.setTextSize(textSize - 2.0F);
                        canvas.drawText("關閉", boxCenterX - (textWidth + marginWidth * 3.0F / 2.0F) / 5.0F,
                                fourthRowTop + lineHeightF + oneWordHeight * 5.0F / 2.0F, textPaint);
                    }
                }
            }
        }
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------EndDrawQueryPriceLine--------------------");
        }
    }
    private BigDecimal upMax;
    private BigDecimal lowMax;
    private float yesterdayHigh;
    private float yesterdayLow;
    private float yesterdayClose;
    private boolean drawVolume;
    private float granularity;
    private int referenceLineType;//0:趨勢 1:CDP 2:樞軸 3:三段

    public enum ReferenceLineType {
        CHART_TREND,
        CDP_LINE,
        PIVOT_LINE,
        THIRD_STAGE
}

    /**
     * Maps each level to a y on the same scale as the price line. Above basePriceValue it moves from k
     * toward top over the span l; below, from k toward bottom2 over m. Entries of -1 are skipped.
     */
    private void drawLevelLines(float k, float l, float m, float[] pivotShow,
                                int[] levelLineColors, Canvas pad) {
        float axisY = 0;
        for (int i = 0; i < pivotShow.length; i++) {
            if (pivotShow[i] != -1) {
                if (pivotShow[i] - basePriceValue > 0) {

                    // Example: top 0, k 100, basePriceValue 50 and l 10 put a level of 55 at 100 - 100
                    // * 5 / 10 = 50.
                    axisY = (float) (k - (k - bounds.top)
                            * (pivotShow[i] - basePriceValue) / l);

                } else if (pivotShow[i] - basePriceValue < 0) {
                    // Example: k 100, bottom2 200, basePriceValue 50 and m 10 put a level of 45 at 100
                    // * 5 / 10 + 100 = 150.
                    axisY = (float) ((bounds.bottom2 - k)
                            * (basePriceValue - pivotShow[i]) / m + k);
                } else if (pivotShow[i] == basePriceValue) {
                    axisY = k;
                }
                if (!(axisY <= clampValue) && !(axisY >= clampBottom)) {
                    linePaint.reset();
                    linePaint
                            .setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
                    linePaint.setColor(levelLineColors[i]);
                    linePaint.setStyle(Paint.Style.STROKE);

                    linePath.reset();
                    // 虛線: 每段長 8, 間隔 12
                    for (float s = bounds.left; s < bounds.right; s = s + 20) {

                        linePath.moveTo(s, axisY);
                        linePath.lineTo(s + 8, axisY);
                        linePath.close();
                    }
                    pad.drawPath(linePath, linePaint);
                }

            }
        }
    }

    private void drawReferenceLevels(Canvas pad) {
        // 趨勢模式不畫參考價位線
        if (referenceLineType == ReferenceLineType.CHART_TREND.ordinal())
            return;
        DisplayUtil.dpToPx(getContext(), 3);
        DisplayUtil.dpToPx(getContext(), 2);
        // The center line stands for basePriceValue. plusPoint and minusPoint are the price spans
        // mapped onto the upper and lower halves, so maxPrice lands on top and minPrice on
        // bottom2.
        float centY = (bounds.bottom2 - bounds.top) / 2 + bounds.top;
        float plusPoint = maxValue - basePriceValue;
        float minusPoint = basePriceValue - minValue;
        float[] pivotShow;
        int[] levelLineColors;

        pivotShow = PivotDialog.calculatePivotValues(referenceLineType, new float[]{yesterdayHigh, yesterdayLow, yesterdayClose});


        if (referenceLineType == ReferenceLineType.CDP_LINE.ordinal()) {
            markDuplicateValues(pivotShow, pivotShow[2], 2);
            levelLineColors = new int[]{Color.parseColor("#801B1B"), Color.parseColor("#992121"),
                    Color.parseColor("#996D00"), Color.parseColor("#1C831C"),
                    Color.parseColor("#145C14")};


            drawLevelLines(centY, plusPoint, minusPoint, pivotShow,
                    levelLineColors, pad);

        } else if (referenceLineType == ReferenceLineType.PIVOT_LINE.ordinal()) {
            markDuplicateValues(pivotShow, pivotShow[3], 3);
            levelLineColors = new int[]{Color.parseColor("#660000"), Color.parseColor("#801B1B"),
                    Color.parseColor("#992121"), Color.parseColor("#996D00"), Color.parseColor("#1C831C"),
                    Color.parseColor("#145C14"), Color.parseColor("#166616")};


            drawLevelLines(centY, plusPoint, minusPoint, pivotShow,
                    levelLineColors, pad);
        } else if (referenceLineType == ReferenceLineType.THIRD_STAGE.ordinal()) {
            markDuplicateValues(pivotShow, pivotShow[1], 1);
            levelLineColors = new int[]{Color.parseColor("#992121"), Color.parseColor("#996D00"),
                    Color.parseColor("#1C831C")};


            drawLevelLines(centY, plusPoint, minusPoint, pivotShow,
                    levelLineColors, pad);
        }
    }


    /**
     * 繪製差價長條圖
     */
    private void drawSpreadBars(Canvas pad) {

        if (DEBUG)
            Log.i("DiagramNC", "--------------------StartDrawSpreadVertex--------------------");

        if (maxSpread != null && minSpread != null && !maxSpread.equals(zeroValue) && !minSpread.equals(zeroValue)
                && data.spread.size() != 0) {
            linePaint.reset();
            linePaint.setStyle(Paint.Style.STROKE);

            // 價格 左上x座標
            float drawX = bounds.startX;
            float maxVol = maxSpread.floatValue();
            float minVol = minSpread.floatValue();
            // 價格 Top y座標
            float priceTopY = bounds.top;
            // 價格 Bottom y座標
            float priceBottomY = bounds.bottom2;
            float centY = (priceBottomY - priceTopY) / 2 + priceTopY;

            int currentTime = 0;
            int index = 0;
            int beforeTime = 0;
            double spread;

            for (int i = 0; i < data.range.size(); i++) {
                currentTime += data.minute.get(i);

                for (; index < data.idx.size() && data.idx.get(index) <= currentTime; index++) {
                    spread = data.spread.get(index).doubleValue();

                    if (spread > 0) {
                        float barX = pixelsPerMinute * (data.idx.get(index) - beforeTime) + drawX;

                        // 判斷漲跌而決定顏色
                        linePaint.setColor(0xFF750B0C);

                        linePaint.setStyle(Paint.Style.FILL);


                        pad.drawRect(barX - pixelsPerMinute * 1.2f, centY - (float) spread / maxVol * (centY - priceTopY),
                                barX + pixelsPerMinute * 1.2f, centY, linePaint);

                    } else if (spread < 0) {
                        float barX = pixelsPerMinute * (data.idx.get(index) - beforeTime) + drawX;

                        // 判斷漲跌而決定顏色
                        linePaint.setColor(0xFF095F0C);

                        linePaint.setStyle(Paint.Style.FILL);


                        pad.drawRect(barX - pixelsPerMinute * 1.2f, centY,
                                barX + pixelsPerMinute * 1.2f, centY + (float) spread / minVol * (priceBottomY - centY), linePaint);

                    }
                }

                drawX += data.minute.get(i) * pixelsPerMinute;

                if (i < data.rangeCount - 1) {
                    int nowHour = Integer.parseInt(data.range.get(i).substring(4, 6));
                    int nowMinute = Integer.parseInt(data.range.get(i).substring(6, 8));
                    int afterHour = Integer.parseInt(data.range.get(i + 1).substring(0, 2));
                    int afterMinute = Integer.parseInt(data.range.get(i + 1).substring(2, 4));

                    int range = (afterHour - nowHour) * 60 + afterMinute - nowMinute;

                    // 例如16:00開始會到隔日0:00
                    if (range < 0) {
                        range += 1440;
                    }
                    if (data.rangeDistance == -1)
                        drawX = drawX + range * pixelsPerMinute;
                    else if (data.rangeDistance > 0)
                        drawX += data.rangeDistance;

                    if (DEBUG) {
                        Log.d("DiagramNC", "Range:" + range);
                    }

                    beforeTime = currentTime + range;
                    currentTime = beforeTime;
                }
            }
            if (DEBUG)
                Log.i("DiagramNC", "--------------------EndDrawVolumeVertex--------------------");
        }
    }

    /**
     * 繪製價格線-副圖
     */
    private void drawPriceLine(Canvas pad, int type) {
        // Draws one data set's price line range by range. Each stretch is colored and filled by
        // which side of basePriceValue it lies on. Type 1 draws auxData and returns when that data or
        // its idx is null or empty. Types other than 0 and 1 use downColor for falling stretches.
        if (DEBUG)
            Log.i("DiagramNC", "--------------------StartDrawSubPriceVertex--------------------");

        // 價格走勢圖 總高度
        float priceAllHeight = bounds.bottom2 - bounds.top;
        float halfHeight = priceAllHeight / 2;
        // 價格 中線 y座標
        float priceCentY = bounds.top + halfHeight;

        int customRed = highlightUpColor;
        int customBlack = flatColor;
        int customGreen = -8946047;
        NCData currentData;

        if (type == 0) {
            currentData = null;
            customRed = -8946047;
            customBlack = -8946047;
        } else if (type == 1) {
            if (auxData == null) {
                return;
            }
            ArrayList<Integer> auxIdx = auxData.idx;
            if (auxIdx == null || auxIdx.size() == 0) {
                return;
            }
            currentData = auxData;
            customRed = -1658544;
            customGreen = -1658544;
            customBlack = -1658544;
        } else {
            customGreen = downColor;
            currentData = null;
        }

        // 最高價與最低價之差
        double highLowDiff = maxPrice.subtract(minPrice).doubleValue();

        linePath.reset();
        linePaint.reset();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        double x, b;
        x = 0.0;
        b = 0.0;
        // 取高低點
        for (int i = 0; i < data.close.size(); i++) {

            double originUpPrice = data.close.get(i).floatValue() - basePriceValue;

            // 最大上漲點及下跌,兩者取最大者
            if (originUpPrice > 0) {
                if (x < originUpPrice) {
                    x = originUpPrice;// 最大上漲點
                }
            } else if (originUpPrice < 0) {
                if (b > originUpPrice) {
                    b = originUpPrice;// 最大下跌點
                }
            }
        }
        float nowPriceX = 0;
        // 判斷漲跌決定要塗滿哪些顏色，以及要畫哪種形狀
        float upAlpha;

        float downAlpha;

        // upAlpha is the share of the upper half that the rise reaches. The gradient starts at
        // that height, so its strongest color sits at the highest close. Example: maxPrice -
        // basePriceValue of 10 and a rise of 5 give 0.5, starting halfway between center and top.
        // downAlpha divides two values that are both 0 or less, so it is not negative either.
        if (maxValue - basePriceValue != 0) {
            upAlpha = (float) (x / (maxValue - basePriceValue));
        } else {
            upAlpha = 1;
        }
        if (maxValue - basePriceValue != 0) {
            downAlpha = (float) (b / (minValue - basePriceValue));
        } else {
            downAlpha = 1;
        }
        int upStartColor = Color.argb(200, 150, 0, 0);
        int upMiddleColor = Color.argb(150, 150, 0, 0);
        int upEndColor = Color.argb(35, 150, 0, 0);
        int downStartColor = Color.argb(200, 0, 80, 0);
        int downMiddleColor = Color.argb(150, 0, 80, 0);
        int downEndColor = Color.argb(35, 0, 80, 0);
        if (priceAllHeight > 0) {
            upGradient = new LinearGradient(0, priceCentY - (priceCentY - bounds.top) * upAlpha,
                    0, priceCentY,
                    new int[]{upStartColor, upMiddleColor, upEndColor},
                    new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);

            downGradient = new LinearGradient(0,
                    priceCentY + (bounds.bottom2 - priceCentY) * downAlpha, 0,
                    priceCentY,
                    new int[]{downStartColor, downMiddleColor, downEndColor},
                    new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
        }

        // 價格 左上x座標
        float drawX = bounds.startX;

        // 上漲最高點
        double upPrice = maxPrice.subtract(axisMidPrice).doubleValue();

        // 下跌最低點
        double downPrice = axisMidPrice.subtract(minPrice).doubleValue();

        // upPrice and downPrice are measured from axisMidPrice, while point offsets use basePriceValue.
        // The highest price lands on the top edge only when both hold the same reference price.
        float nowPriceY = priceCentY;

        int index = 0;

        int currentTime = 0;

        int beforeTime = 0;

        int rangeStartTime = 0;

        int realCurrentTime;

        for (int i = 0; i < currentData.range.size(); i++) {

            if (i != 0)
                rangeStartTime = currentTime;

            currentTime += currentData.minute.get(i);

            linePath.reset();
            boolean firstRecord = true;
            for (; index < currentData.idx.size(); index++) {
                if (currentData.idx.get(index) > currentTime)
                    break;

                realCurrentTime = currentData.idx.get(index);

                // 現在價
                double priceY = currentData.close.get(index).floatValue();
                if (index > 0 && realCurrentTime < currentData.idx.get(index - 1))// 不同group重複jump
                    break;
                if (currentData.idx.get(index) < rangeStartTime)// 跳過前頭
                    continue;

                float localNowPriceY;

                int rangeSign;
                // A zero high-low difference would make every scale divisor zero, so rangeSign 0 skips
                // the scaling.
                if (highLowDiff > 0) {
                    rangeSign = 1;
                } else if (highLowDiff == 0) {
                    rangeSign = 0;
                } else {
                    rangeSign = -1;
                }


                if (rangeSign == 0) {
                    localNowPriceY = basePriceValue;
                } else {
                    //若在軸平
                    if (priceY == basePriceValue) localNowPriceY = priceCentY;
                    //若在平盤線以上
                    else if (priceY > basePriceValue) {
                        // Example: priceCentY 100, halfHeight 100, upPrice 4 and a close 1 above
                        // basePriceValue give y = 100 - 1 / 4 * 100 = 75.
                        localNowPriceY = priceCentY
                                - (float) ((priceY - basePriceValue) / upPrice * halfHeight);
                        //若在平盤線之下
                    } else {
                        localNowPriceY = (float) ((basePriceValue - priceY)
                                / downPrice * halfHeight) + priceCentY;

                    }
                }
                //超越上下緣
                if (localNowPriceY < clampValue) {
                    localNowPriceY = clampValue;
                } else if (localNowPriceY > clampBottom) {
                    localNowPriceY = clampBottom;
                }


                // set the start point
                if (firstRecord) {
                    // 設定點線
                    nowPriceX = drawX + (currentData.idx.get(index) - beforeTime) * pixelsPerMinute;
                    realCurrentTime = currentData.idx.get(index);
                    if (currentData.idx.get(index) == beforeTime) linePath.moveTo(nowPriceX, localNowPriceY);
                    else {
                        linePath.moveTo(drawX, nowPriceY);
                        linePath.lineTo(nowPriceX, localNowPriceY);
                        nowPriceX = drawX;
                    }
                    // 判斷漲跌而決定顏色(蓋過一格界線，從上一次高點到此界線)
                    if (drawClassical) {//若為古典線
                        linePaint.setColor(customBlack);

                    } else if (priceY > basePriceValue) {
                        fillPaint.setShader(upGradient);
                        linePaint.setColor(customRed);

                    } else if (priceY < basePriceValue) {
                        fillPaint.setShader(downGradient);
                        linePaint.setColor(customGreen);
                    } else {
                        if (nowPriceY < priceCentY) {
                            linePaint.setColor(customRed);
                        } else if (nowPriceY > priceCentY) {
                            linePaint.setColor(customGreen);
                        } else {
                            linePaint.setColor(customBlack);
                        }
                    }
                    firstRecord = false;
                }

                // 若下一點仍在此時段內，依與平盤線的相對位置決定畫法
                if (index != currentData.idx.size() - 1 && currentData.idx.get(index + 1) <= currentTime) {
                    double nextAmount = currentData.close.get(index + 1).floatValue();
                    float nowX = drawX + (currentData.idx.get(index) - beforeTime) * pixelsPerMinute;
                    realCurrentTime = currentData.idx.get(index);

                    if (priceY > basePriceValue) {
                        // 意即属于上涨
                        if (nextAmount < basePriceValue) {

                            float currentPosNextY;
                            if (rangeSign == 0) {
                                currentPosNextY = basePriceValue;
                            } else {
                                float nextXAmount = axisMidPrice.subtract(minPrice).floatValue();
                                currentPosNextY = (float) ((basePriceValue - nextAmount) / nextXAmount * halfHeight)
                                        + priceCentY;
                            }
                            linePath.lineTo(nowX, localNowPriceY);

                            //此点距離到下一個點的時間
                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                            float nowOffsetY = localNowPriceY - priceCentY;

                            //這條線與平盤線交點
                            float xAxis = nowX + nextX * Math.abs(nowOffsetY)
                                    / (Math.abs(nowOffsetY) + Math.abs(currentPosNextY - priceCentY));
                            //更改線段 do cross
                            linePath.lineTo(xAxis, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);
                            pad.drawPath(linePath, linePaint);

                            // real drawing
                            linePath.lineTo(nowPriceX, priceCentY);
                            linePath.close();

                            //若為古典線
                            if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                            else pad.drawPath(linePath, fillPaint);
                            //因為已經將前面填滿，直接畫共通線段即可(上到平盤)
                            linePaint.setStyle(Paint.Style.STROKE);
                            linePath.reset();
                            linePath.moveTo(xAxis, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                fillPaint.setShader(downGradient);
                                linePaint.setColor(customGreen);
                            }

                            // 改變起始點
                            nowPriceX = xAxis;
                        } else if (nextAmount == basePriceValue) {
                            linePath.lineTo(nowX, localNowPriceY);
                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                            float nextIntersected = nowX + nextX;

                            linePath.lineTo(nextIntersected, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);

                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customRed);
                            }
                            pad.drawPath(linePath, linePaint);

                            linePaint.setColor(customBlack);
                        } else {
                            // 意即属于上涨
                            linePath.lineTo(nowX, localNowPriceY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customRed);
                            }
                        }
                    } else if (priceY < basePriceValue) {
                        // 意即属于下降
                        if (nextAmount > basePriceValue) {
                            float currentPosNextY;

                            if (rangeSign == 0) {
                                currentPosNextY = basePriceValue;
                            } else {
                                float nextXAmount = maxPrice.subtract(axisMidPrice).floatValue();
                                currentPosNextY = priceCentY
                                        - (float) ((nextAmount - basePriceValue) / nextXAmount * halfHeight);
                            }
                            linePath.lineTo(nowX, localNowPriceY);

                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                            float nowOffsetY = localNowPriceY - priceCentY;

                            // 更改線段
                            float nextIntersected = nowX + nextX * Math.abs(nowOffsetY)
                                    / (Math.abs(nowOffsetY) + Math.abs(currentPosNextY - priceCentY));
                            linePath.lineTo(nextIntersected, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);
                            pad.drawPath(linePath, linePaint);
                            // real drawing
                            linePath.lineTo(nowPriceX, priceCentY);
                            linePath.close();
                            //若為古典線
                            if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                            else pad.drawPath(linePath, fillPaint);
                            linePaint.setStyle(Paint.Style.STROKE);
                            linePath.reset();
                            linePath.moveTo(nextIntersected, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                fillPaint.setShader(upGradient);
                                linePaint.setColor(customRed);

                            }
                            // 改變起始點
                            nowPriceX = nextIntersected;
                        } else if (nextAmount == basePriceValue) {
                            linePath.lineTo(nowX, localNowPriceY);

                            float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;
                            float nextIntersected = nowX + nextX;

                            linePath.lineTo(nextIntersected, priceCentY);
                            linePaint.setStyle(Paint.Style.STROKE);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customGreen);
                            }
                            pad.drawPath(linePath, linePaint);
                            linePaint.setColor(customBlack);
                        } else {
                            // 意即属于下降
                            linePath.lineTo(nowX, localNowPriceY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customGreen);
                            }
                        }
                    } else {
                        // 意即属于平盤
                        if (nextAmount > basePriceValue) {
                            linePaint.setStyle(Paint.Style.STROKE);
                            if (nowPriceY > priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(downGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }

                                // 改變起始點
                                nowPriceX = nowX;
                            } else if (nowPriceY < priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {

                                    fillPaint.setShader(upGradient);
                                    pad.drawPath(linePath, fillPaint);

                                }

                                // 改變起始點
                                nowPriceX = nowX;
                            } else {
                                pad.drawPath(linePath, linePaint);
                            }

                            linePath.reset();
                            linePath.moveTo(nowX, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customRed);
                                fillPaint.setShader(upGradient);
                            }
                        } else if (nextAmount < basePriceValue) {
                            linePaint.setStyle(Paint.Style.STROKE);
                            if (nowPriceY > priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(downGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                // 改變起始點
                                nowPriceX = nowX;
                            } else if (nowPriceY < priceCentY) {
                                // real drawing
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(upGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                // 改變起始點
                                nowPriceX = nowX;
                            } else {
                                pad.drawPath(linePath, linePaint);
                            }
                            // draw the drop line
                            linePath.reset();
                            linePath.moveTo(nowX, priceCentY);
                            //若為古典線
                            if (drawClassical) {
                                linePaint.setColor(customBlack);

                            } else {
                                linePaint.setColor(customGreen);
                                fillPaint.setShader(downGradient);
                            }
                        } else {
                            if (nowPriceY > priceCentY) {
                                // 意即属于平盤
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                //若為古典線
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(downGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                linePath.reset();
                                linePath.moveTo(nowX, priceCentY);
                                float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                                linePath.lineTo(nextX + nowX, priceCentY);
                                // 改變起始點
                                nowPriceX = nowX;
                            } else if (nowPriceY < priceCentY) {
                                // 意即属于平盤
                                linePath.lineTo(nowPriceX, priceCentY);
                                linePath.close();
                                if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                                else {
                                    fillPaint.setShader(upGradient);
                                    pad.drawPath(linePath, fillPaint);
                                }
                                linePath.reset();
                                linePath.moveTo(nowX, priceCentY);
                                float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                                linePath.lineTo(nextX + nowX, priceCentY);
                                // 改變起始點
                                nowPriceX = nowX;
                            } else {
                                // 意即属于平盤
                                float nextX = (currentData.idx.get(index + 1) - currentData.idx.get(index)) * pixelsPerMinute;

                                linePath.lineTo(nowX + nextX, priceCentY);
                                linePaint.setColor(customBlack);
                            }
                        }
                        // 平盤點一律落在平盤線上
                        localNowPriceY = priceCentY;
                    }

                } else {
                    float nowX = drawX + (currentData.idx.get(index) - beforeTime) * pixelsPerMinute;
                    realCurrentTime = currentData.idx.get(index);

                    linePath.lineTo(nowX, localNowPriceY);

                    //若為古典線
                    if (drawClassical) {
                        linePaint.setColor(customBlack);

                    } else if (localNowPriceY < priceCentY)
                        linePaint.setColor(customRed);
                    else if (localNowPriceY > priceCentY)
                        linePaint.setColor(customGreen);
                    else {
                        if (nowPriceY < priceCentY)
                            linePaint.setColor(customRed);
                        else if (nowPriceY > priceCentY)
                            linePaint.setColor(customGreen);
                        else
                            linePaint.setColor(customBlack);
                    }
                    pad.drawPath(linePath, linePaint);


                    float nextX = pixelsPerMinute / 2;

                    linePath.lineTo(nextX + nowX, priceCentY);
                    linePath.lineTo(nowX, priceCentY);
                    linePath.lineTo(nowPriceX, priceCentY); // - close the path
                    linePath.close();
                    //若為古典線
                    if (filled && (hasFillUpper || hasFillLower) || drawClassical) ;
                    else {
                        pad.drawPath(linePath, fillPaint);
                    }
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePath.reset();
                }

                nowPriceY = localNowPriceY;
            }

            drawX += data.minute.get(i) * pixelsPerMinute;

            if (i < currentData.rangeCount - 1) {

                int nowHour = Integer.parseInt(currentData.range.get(i).substring(4, 6));
                int nowMinute = Integer.parseInt(currentData.range.get(i).substring(6, 8));
                int afterHour = Integer.parseInt(currentData.range.get(i + 1).substring(0, 2));
                int afterMinute = Integer.parseInt(currentData.range.get(i + 1).substring(2, 4));
                if (DEBUG) {
                    Log.d("DiagramNC", "NowHour:" + nowHour + " = NowMinute:" + nowMinute);
                    Log.d("DiagramNC", "AfterHour:" + afterHour + " = AfterMinute:" + afterMinute);
                }
                int range = (afterHour - nowHour) * 60 + afterMinute - nowMinute;

                // 例如16:00開始會到隔日0:00
                if (range < 0) {
                    range += 1440;
                }
                if (currentData.rangeDistance == -1)
                    drawX += range * pixelsPerMinute;
                else if (currentData.rangeDistance > 0)
                    drawX += currentData.rangeDistance;

                if (DEBUG) {
                    Log.d("DiagramNC", "Range:" + range);
                }
                currentTime += range;
                beforeTime = currentTime;
            }
        }
        if (DEBUG)
            Log.i("DiagramNC", "--------------------EndDrawPriceVertex--------------------");
    }

	private int crosshairColor;
	private float fillHeight;
	private int lineWidth2;
	private boolean showCrosshair;

	private BigDecimal volumeUnit;

	private void drawTimeLine(Canvas canvas) {
		if (DEBUG)
			Log.i("DiagramNC", "--------------------StartDrawTimeLine--------------------");

		linePaint.reset();
		// Transparent paints keep the text invisible while the loops still run and
		// pixelsPerMinute is still set.
		if (!getIsShowTime()) {
			linePaint.setColor(Color.TRANSPARENT);
			textPaint.setColor(Color.TRANSPARENT);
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
		int drawHour = Integer.parseInt(data.range.get(0).substring(0, 2));
		int drawMinute = Integer.parseInt(data.range.get(0).substring(2, 4));

		if(data.isAllDay && data.rangeCount == 1) {
			linePaint.reset();
			linePaint.setColor(gridColor);
			if (lineWidth2>=0) {
				linePaint.setStrokeWidth(lineWidth2);
			}

			pixelsPerMinute = (float) (bounds.right - bounds.left) / (float) data.totalMinute;

			float lastX = bounds.left - fallbackTop;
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
				drawHour = ++drawHour == 24 ? 0: drawHour;
				drawX += pixelsPerMinute*60;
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
				for (int i = 1; i < data.range.size(); i++) {
					String lastRange = data.range.get(i - 1);
					String thisRange = data.range.get(i);
					if (!thisRange.substring(0, 4).equals(
							lastRange.substring(4, 8))) {
						if (data.rangeDistance == -1) {
							pixelsPerMinute += (Integer.parseInt(thisRange
									.substring(0, 2)) * 60 - Integer
									.parseInt(lastRange.substring(4, 6)) * 60)
									+ (Integer.parseInt(thisRange.substring(2,
											4)) * 1 - Integer
											.parseInt(lastRange.substring(6, 8)) * 1);
						} else if (data.rangeDistance > 0) {
							pixelsPerMinute += data.rangeDistance;
						}
					}
				}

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
								float rangeDistance = ((Integer.parseInt(nextTime
										.substring(0, 2)) - Integer
										.parseInt(time.substring(4, 6))) * 60
										+ (Integer.parseInt(nextTime.substring(2, 4))
												- Integer.parseInt(time.substring(6, 8))))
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
							// midnight, and the true flag is passed to minutesBetween for that case.
							if (endHour < startHour) {
								rangeEndX = minutesBetween(true, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute + drawX;
							} else {
								rangeEndX = minutesBetween(false, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute + drawX;
							}
							dateStr = String.format("%02d", endHour) + ":"+ String.format("%02d", endMinute);
							
						} else {
							rangeEndX = 0;
						}
						if(i==1){
							Paint linePaint1 = new Paint();
							linePaint1.setColor(gridColor);
							linePaint1.setStrokeWidth(lineWidth*1.5f);
							
							if (volumeType == VolumeType.VOLUME_OUT)
								canvas.drawLine(drawX, volumeBounds.top,
										drawX, volumeBounds.bottom2, linePaint1);
							canvas.drawLine(drawX, clampValue, drawX,
									clampBottom, linePaint1);
							windowDate = (String.format("%02d",drawHour1 ) + ":" + String.format("%02d", drawMinute1));
							dateStr = dateStr + "/" + windowDate;
							textPaint.getTextBounds(dateStr, 0,dateStr.length(), textBounds);
							int timeWidth = textBounds.width();
							if (drawX >= lastX) {
								lastX = drawX + timeWidth;
								canvas.drawText(dateStr,drawX-timeWidth/2 , viewHeight - labelOffsetY, textPaint);
							}
							if (endHour < startHour) {
								rangeEndX = drawX + minutesBetween(true, startHour,
										startMinute, endHour, endMinute) * pixelsPerMinute;
							} else {
								rangeEndX = drawX + minutesBetween(false, startHour,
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
			quantityY = (new BigDecimal(data.maxVolumeText))
					.divide(new BigDecimal(4));
			CellRenderer.drawTextInRect(getContext(), volumeBounds.left
					- priceLabelWidth, volumeBounds.top, volumeBounds.left
					- padding, volumeBounds.top + priceLabelHeight, canvas,
					textSize, textPaint,
					PriceFormatter.format(getContext(), stockItem == null ? null : stockItem.marketType,
							data.maxVolumeText), Gravity.RIGHT);
		}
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
						- priceLabelWidth, base - priceLabelHeight / 2, volumeBounds.left
						- padding, base + priceLabelHeight / 2, canvas, textSize,
						textPaint, PriceFormatter.format(getContext(), stockItem == null ? null : stockItem.marketType,
								quatityResult.toString()), Gravity.RIGHT);
			}
		}
	}

    private BigDecimal highPriceOverride;
    private BigDecimal topPrice;
    private BigDecimal bottomPrice;
    private BigDecimal midPrice;
    private BigDecimal topVolume;
    private BigDecimal bottomVolume;
    private BigDecimal priceStep;
    private BigDecimal volumeStep;
    private boolean hasData;
    private boolean marketTen;
    private BigDecimal limitLow;
    private boolean isEnabled;
    private BigDecimal priceChange;
    private BigDecimal volumeScale;
    private boolean clampToRight;
    private int defaultColor = Color.RED;
    private int fillEndedHeight;
    private int fillLowerEndedHeight;

    private boolean isFlinging;
    private boolean dragActive;
    private int upColorDark;
    private int highestPriceFontColor;
    private boolean crosshairEnabled;

    public void setIPriceLine(DataListener listener) {
        this.dataListener = listener;
    }
    private float touchOffset;

    public void setIDrawReferenceLineButton(PositionListener positionListener) {
        this.referenceLineListener = positionListener;
    }

    private void drawVolumeBars(Canvas canvas) {
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------StartDrawVolumeVertex--------------------");
        }

        linePaint.reset();
        linePaint.setStyle(Paint.Style.STROKE);
        float x = bounds.startX;
        float max = data.maxVolume;
        float MaxY;
        float MinY;
        if (volumeType == VolumeType.VOLUME_IN) {
            if (showLabels) {
                MinY = bounds.bottom2 - (Math.abs(bounds.top - bounds.bottom2) * 4 / 10);
                MaxY = bounds.bottom2;
            } else {
                MinY = clampBottom - (Math.abs(clampValue - clampBottom) * 4 / 10);
                MaxY = clampBottom;
            }
            linePaint.setColor(upColorDark);
        } else {

            MinY = volumeBounds.top;
            MaxY = volumeBounds.bottom;
            if (drawClassical) {
                upColorDark = -32768;
                linePaint.setColor(-32768);
            } else {
                linePaint.setColor(upColorDark);
            }
        }
        // end: last minute index of the current range; cnt: index at which the current range starts
        int end = 0;
        int cnt = 0;
        int y = 0;
        for (int i = 0; i < data.range.size(); i++) {
            end += data.minute.get(i);
            while (y < data.idx.size() && data.idx.get(y) <= end) {
                float vol = data.volume.get(y).floatValue();
                if (vol != 0) {
                    float xa = x + (pixelsPerMinute * (data.idx.get(y) - cnt));
                    float ya = MaxY - ((vol / max) * (MaxY - MinY));
                    canvas.drawLine(xa, ya, xa, MaxY - 1, this.linePaint);
                }
                ++y;
            }
            x += pixelsPerMinute * data.minute.get(i);
            if (i < data.rangeCount - 1) {
                int startHour = Integer.parseInt(data.range.get(i).substring(4, 6));
                int startMin = Integer.parseInt(data.range.get(i).substring(6, 8));
                int endHour = Integer.parseInt(data.range.get(i + 1).substring(0, 2));
                int endMin = Integer.parseInt(data.range.get(i + 1).substring(2, 4));
                int range = (endHour - startHour) * 60 + endMin - startMin;
                if (range < 0) {
                    range += 24 * 60;
                }
                if (data.rangeDistance == -1) {
                    x += range * pixelsPerMinute;
                } else if (data.rangeDistance > 0) {
                    x += data.rangeDistance;
                }
                if (DEBUG) {
                    Log.d("DiagramNC", "Range:" + range);
                }
                cnt = end + range;
                end = cnt;
            }
        }
        if (DEBUG) {
            Log.i("DiagramNC", "--------------------EndDrawVolumeVertex--------------------");
        }
    }

    public static long minutesBetween(boolean isNextDay, int startHour, int startMin,
            int endHour, int endMin) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        long result = 0;
        try {
            Date d1;
            Date d2;
            if (isNextDay) {
                d1 = sdf.parse("01/02 " + endHour + ":" + endMin);
                d2 = sdf.parse("01/01 " + startHour + ":" + startMin);
            } else {
                d1 = sdf.parse("01/01 " + endHour + ":" + endMin);
                d2 = sdf.parse("01/01 " + startHour + ":" + startMin);
            }
            long diff = d1.getTime() - d2.getTime();
            long minutes = diff / 1000 / 60;
            result = minutes;
        } catch (Exception e) {
        }
        return result;
    }

    private void init() {
        linePaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        titlePaint = new Paint();
        this.textBounds = new Rect();
        this.textLayout = new CellHolder();
        this.linePath = new Path();
        this.priceType = PriceType.PRICE_HIGH_LOW;
        volumeType = VolumeType.VOLUME_OUT;
        rightPadding = 5;
        extraHeight = 5;
        gap = 5;
        bounds = new Bounds();
        volumeBounds = new Bounds();
        auxRect = new Bounds();
        gestureDetector = new GestureDetector(
                getContext(), new DiagramGestureListener());
        getContext().getResources().getDimensionPixelSize(DimenRes.diagram_nc_time_text_range);
        timeTextColor = SkinColorUtility.getSkinColor(ThemeColors.diagramNc);
        drawMode = 0;
    }

    // Makes the spread range symmetric around zero.
    private void computeSpread() {
        if ((null != data)
                && (null != data.idx)
                && (null != auxData)
                && (null != auxData.idx)) {
            auxPrice = new BigDecimal(Double.toString(data.maxSpread));
            auxPrice2 = new BigDecimal(Double.toString(data.minSpread));

            auxPrice = auxPrice.max(auxPrice2.abs());
            auxPrice2 = auxPrice2.min(auxPrice.negate());

            maxSpread = auxPrice;
            minSpread = auxPrice2;
        }
    }

    public boolean isDragging() {
        return crosshairEnabled;
    }

    public boolean hasVolume() {
        return showVolume;
    }

    public void setDragging(boolean dragging) {
        this.crosshairEnabled = dragging;
    }

    /**
     * The listener gets true here, the same value the cancel linePath sends when the crosshair ends.
     */
    public void stopDragging() {
        this.crosshairEnabled = false;
        dragActive = true;
        drawGrid = true;
        invalidate();
        if (dragStateListener != null) {
            dragStateListener.onDragStateChanged(dragActive);
        }
    }

    public void updateMarkerBounds(float width, float baseX, float startPrice, float endPrice) {
        auxRect.startX = (this.bounds.right - baseX - endPrice);
        auxRect.bottom2 = width + 5.0F + startPrice;
    }

    public void setShowLimitPrice(boolean enabled) {
        this.clampToRight = enabled;
    }

    public boolean getIsNormalDiagramNC() {
        return isEnabled;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public float[] getYesterdayPrice() {
        return new float[]{yesterdayHigh, yesterdayLow, yesterdayClose};
    }

    public boolean getshowAvgp() {
        return hasAvgLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        marketTen = CommonUtility.isMarketTen(getContext(), stockItem);
        linePaint.reset();
        textPaint.reset();
        contentRight = getWidth();
        viewHeight = getHeight();

        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(textSize);
        this.highX = -1;
        this.highLineStartY = -1;
        this.highY = -1;
        lowX = -1;
        lowLineStartY = -1;
        lowY = -1;
        bottomText = null;
        highText = null;

        if (clampToRight) {
            if (stockItem != null && data != null && data.idx != null && (highPrice == null || downLimitPrice == null)) {
                if (stockItem.upPrice != null && stockItem.downPrice != null) {
                    highPrice = new BigDecimal(stockItem.upPrice);
                    downLimitPrice = new BigDecimal(stockItem.downPrice);
                } else if (stockItem.yClose != null) {
                    BigDecimal value = new BigDecimal(stockItem.yClose);
                    highPrice = value.add(value.multiply(limitPercent));
                    downLimitPrice = value.subtract(value.multiply(limitPercent));
                    if (highPrice.compareTo(zeroValue) > 0 && downLimitPrice.compareTo(zeroValue) < 0) {
                        highPrice = zeroValue;
                    }
                }
            }
        }

        if ((stockItem == null) || (data == null) || (data.idx == null) || (priceType == PriceType.PRICE_HIGH_LOW
                && highPrice == null && downLimitPrice == null
                && highPriceOverride == null && limitLow == null)) {
            fillEndedHeight = 10;
            fillLowerEndedHeight = 10;
            layoutValid = false;
            drawAxes(canvas);
            return;
        }

        if (DEBUG) {
            Log.i("DiagramNC", "Width:" + contentRight + " = Height:" + viewHeight);
        }
        if (data.high.size() == 1) {
            layoutValid = false;
        }
        if ((!layoutValid) || (hasData)) {
            hasData = false;
            try {
                updatePriceRange();
            } catch (Exception e) {
                layoutValid = false;
                drawAxes(canvas);
                return;
            }
        }
        if (filled) {
            computeSpread();
        }
        drawPriceVolumeBoxes(canvas);

        if (crosshairEnabled) {
            if (crossLineX < bounds.left) {
                crossLineX = bounds.left;
            } else if (crossLineX > bounds.right) {
                crossLineX = bounds.right;
            }
            if (DEBUG) {
                Log.i("DiagramNC", String.valueOf(crossLineX));
            }
        }
        if (drawMode == 0) {
            drawDiagram2(canvas);
        } else {
            drawDiagram(canvas);
        }
        if (volumeType == VolumeType.VOLUME_OUT && data.isNeedDrawVolume && true == hasVolume()) {
            drawVolumeAxis(canvas);
        }
        drawTimeLine(canvas);

        if (filled) {

            if (data.isNeedDrawVolume && (oddViewType == OddViewType.ODD_SMALL || !hasFillUpper)) {

                drawVolumeBars(canvas);
            }
        } else {
            if (data.isNeedDrawVolume && hasVolume()) {
                drawVolumeBars(canvas);
            }
        }

        if (filled && data.isNeedDrawVolume && oddViewType == OddViewType.ODD_FULL && hasFillUpper) {
            drawSpreadBars(canvas);
        }

        if (filled && data.isNeedDrawVolume && oddViewType == OddViewType.ODD_FULL && hasFillUpper) {
            drawSpreadBars(canvas);
        }

        if (!filled && clampToRight) {
            drawReferenceLevels(canvas);
        }

        drawPriceVertex(canvas);

        if (filled && oddViewType == OddViewType.ODD_FULL && hasFillLower && (auxData != null) && (auxData.idx != null && auxData.idx.size() > 0)) {
            drawPriceLine(canvas, 1);
        }

        if (hasAvgLine && data.avgpText != null && !data.avgpText.isEmpty()
                && (data.avgpText.size() - 1) >= this.hitIndex) {
            drawAvgPriceLine(canvas);
        }

        if ((isFlinging && hasVolume()) || (isFlinging && filled)) {
            drawLabels(canvas);
        }
        if (crosshairEnabled && hasVolume()) {
            drawQueryPriceLine(canvas, (hitIndex < 0 && hitCompareIndex < 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((data == null) || (data.close == null)
                || (data.close.size() == 0)) {
            return gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (crosshairEnabled) {
                    crossLineX = MotionEventCompat.getX(event, 0);
                    dragY = MotionEventCompat.getX(event, 0);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                dragY = 0;
                // release inside the touch area
                if (crosshairEnabled && MotionEventCompat.getX(event, 0) < downBounds.bottomRightX
                        && MotionEventCompat.getY(event, 0) < downBounds.bottom
                        && MotionEventCompat.getX(event, 0) > downBounds.startX
                        && MotionEventCompat.getY(event, 0) > downBounds.centerY) {
                    if (null == data) {
                        return true;
                    }
                    if (null == data.close || (data.close.size() == 0)) {
                        return true;
                    }
                    if (DEBUG) {
                        Log.i("DiagramNC", "LongPress");
                    }
                    if (data != null && true == getIsNormalDiagramNC()) {
                        if (!crosshairEnabled) {
                            invalidate();
                        }
                    } else if (longClickListener != null) {
                        longClickListener.onLongClick(DiagramNC.this);
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                if (crosshairEnabled) {
                    crosshairEnabled = false;
                    invalidate();
                    dragActive = !crosshairEnabled;
                    if (dragStateListener != null) {
                        dragStateListener.onDragStateChanged(dragActive);
                    }
                    return true;
                }
            default:
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setBorderColor(int borderColor) {
        this.axisColor = borderColor;
    }

    public void setBorderWidth(int strokeWidth) {
        this.borderWidth = strokeWidth;
    }

    public void setFallGradientColor(int[] gradientColors) {
        this.downGradientColors = gradientColors;
    }

    public void setFallLineColor(int downLineColor) {
        this.downColor = downLineColor;
    }

    public void setFlatLineColor(int flatLineColor) {
        this.flatColor = flatLineColor;
    }

    public void setHiLowTextSize(float hiLoTextSize) {
        if (defaultTextSize != hiLoTextSize) {
            defaultTextSize = hiLoTextSize;
            invalidate();
        }
    }

    public void setHighestPriceFontColor(int highestPriceFontColor) {
        this.highestPriceFontColor = highestPriceFontColor;
    }

    public void setHightLowPrice(Chart2Data minuteData) {
        int index = minuteData.count - 1;
        if (index < 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date tradeDate = null;
        Date lastBarDate = null;
        if (null != stockItem && null != stockItem.tradeDay) {
            try {
                tradeDate = sdf.parse(stockItem.tradeDay);
                lastBarDate = sdf.parse(minuteData.year.get(index) + minuteData.month.get(index)
                        + minuteData.day.get(index));
            } catch (ParseException e) {
                yesterdayHigh = minuteData.high.get(index);
                yesterdayLow = minuteData.low.get(index);
                yesterdayClose = minuteData.close.get(index);
                return;
            }

            if (minuteData.count == 0) {
                return;
            }
            if (minuteData.count != 1) {
                if (tradeDate.compareTo(lastBarDate) <= 0) {
                    if (tradeDate.compareTo(lastBarDate) == 0) {
                        if (index > 0) {
                            yesterdayHigh = minuteData.high.get(index - 1);
                            yesterdayLow = minuteData.low.get(index - 1);
                            yesterdayClose = minuteData.close.get(index - 1);
                        } else {
                            yesterdayHigh = minuteData.high.get(0);
                            yesterdayLow = minuteData.low.get(0);
                            yesterdayClose = minuteData.close.get(0);
                        }
                    } else {
                        yesterdayHigh = minuteData.high.get(index);
                        yesterdayLow = minuteData.low.get(index);
                        yesterdayClose = minuteData.close.get(index);
                    }
                } else {
                    yesterdayHigh = minuteData.high.get(index);
                    yesterdayLow = minuteData.low.get(index);
                    yesterdayClose = minuteData.close.get(index);
                }
            } else {
                yesterdayHigh = minuteData.high.get(index);
                yesterdayLow = minuteData.low.get(index);
                yesterdayClose = minuteData.close.get(index);
            }
        }
    }

    public void setIsDrawClassical(boolean isDrawClassical) {
        this.drawClassical = isDrawClassical;
    }

    public void setIsNormalDiagramNC(boolean isNormalDiagramNC) {
        isEnabled = isNormalDiagramNC;
    }

    public void setIsOddView(boolean isOddView) {
        filled = isOddView;
    }

    public void setIsShowOddViewMainDeal(boolean isShowLowerLabels) {
        hasFillLower = isShowLowerLabels;
        layoutValid = false;
    }

    public void setIsShowOld(boolean isOld) {
        showOld = isOld;
    }

	public static interface DrawListener {}//public static interface DrawListener
	private BigDecimal nValue;
	private int labelMargin;
	private BigDecimal highPrice2;



	public void setItem(STKItem item) {
		if (item == null || item.marketType == null) {
			this.stockItem = item;
			return;
		}
		if (this.stockItem == null || !this.stockItem.code.equals(item.code)) {
			this.auxPrice = new BigDecimal("0");
			this.auxPrice2 = new BigDecimal("0");
			this.maxSpread = new BigDecimal("0");
			this.minSpread = new BigDecimal("0");
			this.hitIndex = -1;
			this.hitY = -1;
		}
		this.stockItem = item;
		this.layoutValid = false;
		this.labelMargin = 0;

		// For market types "01", "02" and "06", a missing or "0" previous close becomes a zero
		// yClose instead of being formatted.
		if ((item.marketType.equals("01") || item.marketType.equals("02") || item.marketType.equals("06"))
				&& (item.yClose == null || item.yClose.equals("0"))) {
			this.yClose = new BigDecimal("0");
		} else {
			String yClose = item == null ? null : PriceFormatter.formatPrice(getContext(), item, item.yClose);
			if (yClose == null) {
				// without a formatted previous close the other prices are left untouched
				this.yClose = null;
				return;
			}
			try {
				this.yClose = new BigDecimal(yClose);
			} catch (NumberFormatException e) {
				this.yClose = null;
			}
		}

		if (this.yClose != null && this.yClose.scale() > this.labelMargin) {
			this.labelMargin = this.yClose.scale();
		}

		String hi = item == null ? null : PriceFormatter.formatPrice(getContext(), item, item.hi);

		// A missing high falls back to rangeMultiplier times the previous close: 10.00 × 2 gives 20.00.
		if (hi == null)
			this.highPrice2 = this.yClose.multiply(this.rangeMultiplier);
		else {
			try {
				this.highPrice2 = new BigDecimal(hi);
			} catch (NumberFormatException e) {
				this.highPrice2 = null;
			}
		}

		if (this.highPrice2 != null && this.highPrice2.scale() > this.labelMargin) {
			this.labelMargin = this.highPrice2.scale();
		}

		String low = item == null ? null : PriceFormatter.formatPrice(getContext(), item, item.low);

		if (low == null)
			this.highPrice2 = new BigDecimal("0");
		else {
			try {
				this.highPrice2 = new BigDecimal(low);
			} catch (NumberFormatException e) {
				this.highPrice2 = null;
			}
		}

		if (this.highPrice2 != null && this.highPrice2.scale() > this.labelMargin) {
			this.labelMargin = this.highPrice2.scale();
		}

		// Up and down prices are read only when the market has them. Otherwise nValue falls back
		// to twice yClose, or to zero when there is none.
		String up = (MarketType.hasUpAndDownPrice(item) == false) ? null
				: PriceFormatter.formatPrice(getContext(), item, item.upPrice);

		if (up == null) {
			if (this.yClose != null)
				this.nValue = this.yClose.multiply(this.rangeMultiplier);
			else
				this.nValue = new BigDecimal("0");
		} else {
			try {
				this.nValue = new BigDecimal(up);
			} catch (NumberFormatException e) {
				this.nValue = null;
			}
		}

		if (this.nValue != null && this.nValue.scale() > this.labelMargin) {
			this.labelMargin = this.nValue.scale();
		}

		String down = (MarketType.hasUpAndDownPrice(item) == false) ? null
				: PriceFormatter.formatPrice(getContext(), item, item.downPrice);

		if (down == null)
			this.downPrice = new BigDecimal("0");
		else {
			try {
				this.downPrice = new BigDecimal(down);
			} catch (NumberFormatException e) {
				this.downPrice = null;
			}
		}

		if (this.downPrice != null && this.downPrice.scale() > this.labelMargin) {
			this.labelMargin = this.downPrice.scale();
		}

		String deal = (item == null) ? null : PriceFormatter.formatPrice(getContext(), item, item.deal);

		if (deal == null)
			this.basePrice = null;
		else {
			try {
				this.basePrice = new BigDecimal(deal);
			} catch (NumberFormatException e) {
				this.basePrice = null;
			}
		}

		if (this.basePrice != null && this.basePrice.scale() > this.labelMargin) {
			this.labelMargin = this.basePrice.scale();
		}

		String open = (item == null) ? null : PriceFormatter.formatPrice(getContext(), item, item.open);

		if (open == null)
			this.lowPrice = null;
		else {
			try {
				this.lowPrice = new BigDecimal(open);
			} catch (NumberFormatException e) {
				this.lowPrice = null;
			}
		}

		if (this.lowPrice != null && this.lowPrice.scale() > this.labelMargin) {
			this.labelMargin = this.lowPrice.scale();
		}

		if (this.yClose != null) {
			this.yClose = this.yClose.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (this.highPrice != null) {
			this.highPrice = this.highPrice.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (this.downLimitPrice != null) {
			this.downLimitPrice = this.downLimitPrice.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (this.nValue != null) {
			this.nValue = this.nValue.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (this.downPrice != null) {
			this.downPrice = this.downPrice.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (this.lowPrice != null) {
			this.lowPrice = this.lowPrice.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (this.basePrice != null) {
			this.basePrice = this.basePrice.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		if (DiagramNC.DEBUG) {
			Log.d("DiagramNC", "Hi:" + item.hi + "\nLow:" + item.low + "\nUp:" + item.upPrice + "\nDown:"
					+ item.downPrice + "\nDeal:" + item.deal + "\nYClose:" + item.yClose);
		}
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	private int labelColor;

	public void setLowestPriceFontColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public void setNCData(NCData ncData) {
		this.data = ncData;

		if (ncData == null) {
			this.highPrice = null;
			this.downLimitPrice = null;
			this.auxData = null;
			this.highPriceOverride = null;
			this.limitLow = null;
		}

		if (stockItem != null && stockItem.marketType != null && ncData != null) {
			int compare;

			if (ncData.high.size() > 0) {
				String ncHigh = PriceFormatter.formatPrice(getContext(), stockItem,
						String.valueOf(ncData.maxPrice));
				if (ncHigh != null) {
					BigDecimal highValue = new BigDecimal(ncHigh);
					compare = (this.highPrice != null) ? highValue.compareTo(this.highPrice) : 1;
					if (compare > 0) {
						this.highPrice = highValue;
						this.layoutValid = false;
					}

					if (this.highPrice != null && this.highPrice.scale() > this.labelMargin) {
						this.labelMargin = this.highPrice.scale();
					}
				}
			}

			if (ncData.low.size() > 0) {
				String ncLow = PriceFormatter.formatPrice(getContext(), stockItem,
						String.valueOf(ncData.minPrice));
				if (ncLow != null) {
					BigDecimal lowValue = new BigDecimal(ncLow);
					compare = (this.downLimitPrice != null) ? this.downLimitPrice.compareTo(lowValue) : 1;
					if (compare > 0) {
						this.downLimitPrice = lowValue;
						this.layoutValid = false;
					}

					if (this.downLimitPrice != null && this.downLimitPrice.scale() > this.labelMargin) {
						this.labelMargin = this.downLimitPrice.scale();
					}
				}
			}

		}

		postInvalidate();
	}
	//public void setNCData(NCData paramNCData)

	public void setNCData2(NCData ncData) {
		this.auxData = ncData;

		if (ncData == null) {
			this.highPriceOverride = null;
			this.limitLow = null;
		}

		if (stockItem != null && stockItem.marketType != null && ncData != null) {
			int compare;

			if (ncData.high.size() > 0) {
				String ncHigh = PriceFormatter.formatPrice(getContext(), stockItem,
						String.valueOf(ncData.maxPrice));
				if (ncHigh != null) {
					BigDecimal highValue = new BigDecimal(ncHigh);
					compare = (this.highPriceOverride != null) ? highValue.compareTo(this.highPriceOverride) : 1;
					if (compare > 0) {
						this.highPriceOverride = highValue;
						this.layoutValid = false;
					}

					if (this.highPriceOverride != null && this.highPriceOverride.scale() > this.labelMargin) {
						this.labelMargin = this.highPriceOverride.scale();
					}
				}
			}

			if (ncData.low.size() > 0) {
				String ncLow = PriceFormatter.formatPrice(getContext(), stockItem,
						String.valueOf(ncData.minPrice));
				if (ncLow != null) {
					BigDecimal lowValue = new BigDecimal(ncLow);
					compare = (this.limitLow != null) ? this.limitLow.compareTo(lowValue) : 1;
					if (compare > 0) {
						this.limitLow = lowValue;
						this.layoutValid = false;
					}

					if (this.limitLow != null && this.limitLow.scale() > this.labelMargin) {
						this.labelMargin = this.limitLow.scale();
					}
				}
			}

		}

		postInvalidate();
	}

	public void setNeedPathEffect(boolean isNeedPathEffect) {
		this.dashedMid = isNeedPathEffect;
	}

	public void setOddViewType(OddViewType oddType) {
		if ((oddType != null) && (this.oddViewType != oddType)) {
			this.oddViewType = oddType;
			invalidate();
		}
	}

	public void setOnDoubleClick(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setOnLongClick(LongClickListener longListener) {
		this.longClickListener = longListener;
	}

	public void setOnSingleClick(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnViewMove(DragStateListener dragListener) {
		this.dragStateListener = dragListener;
	}

	public void setPadding(int padding) {
		if (this.padding != padding) {
			this.padding = padding;
			invalidate();
		}
	}

	public void setPriceFallFontColor(int priceFallFontColor) {
		this.fillUpColor = priceFallFontColor;
	}

	public void setPriceRangeCount(int gridCount) {
		this.gridCount = gridCount;
	}

	public void setPriceRiseFontColor(int fontColor) {
		this.avgLineColor = fontColor;
	}

	public void setPriceType(PriceType priceType) {
		if ((priceType != null) && (this.priceType != priceType)) {
			this.priceType = priceType;
			invalidate();
		}
	}


	public void setQueryFrameBackgroundColor(int color) {
		this.pointColor = color;
	}

	public void setQueryLineColor(int queryLineColor) {
		this.queryLineColor = queryLineColor;
	}

	public void setQueryLineFontColor(int flagLineFontColor) {
		this.queryLineFontColor = flagLineFontColor;
	}

	public void setQueryLineWidth(int flagLineWidth) {
		this.queryLineWidth = flagLineWidth;
	}

	public void setRangeFallFontColor(int rangeFallFontColor) {
		this.downColor2 = rangeFallFontColor;
	}

	public void setRangeRiseFontColor(int rangeRiseFontColor) {
		this.ceilingColor = rangeRiseFontColor;
	}

	public void setReferenceLineDialogListener(DrawListener dialogListener) {
	}

	public void setReferenceLineType(int referenceLineType) {
		this.referenceLineType = referenceLineType;
	}

	public void setRiseGradientColor(int[] color) {
		this.upGradientColors = color;
	}

	private int highlightDownColor;

	public void setRiseLineColor(int riseLineColor) {
		this.highlightUpColor = riseLineColor;
	}



	public void setShowAvgp(Boolean isShowAvgp) {
		this.hasAvgLine = isShowAvgp;
		invalidate();
	}

	public void setShowMaxMin(boolean showMaxMin) {
		this.isFlinging = showMaxMin;
	}

	public void setShowPrice(boolean showPrice) {
		this.showVolume = showPrice;
	}

	public void setShowRange(boolean showRange) {
		this.changeOnRight = showRange;
	}

	public void setShowSpread(boolean isShowSpread) {
		this.hasFillUpper = isShowSpread;
	}

	public void setTextSize(float textSize) {
		if (this.textSize != textSize) {
			this.textSize = textSize;
			invalidate();
		}
	}

	public void setTimeTextColor(int timeTextColor) {
		this.timeTextColor = timeTextColor;
	}

	public void setVolumeFontColor(int volumeFontColor) {
		this.backgroundColor = volumeFontColor;
	}

	public void setVolumeUnit(long volumeUnitNumber) {
		int sign = volumeUnitNumber < 0L ? -1 : volumeUnitNumber == 0L ? 0 : 1;
	}

	public void setVolumeType(VolumeType volumeType) {
		if ((volumeType != null) && (this.volumeType != volumeType)) {
			this.volumeType = volumeType;
			if (this.data != null && this.data.isNeedDrawVolume) {
				if (true == hasVolume()) {
					invalidate();
				}
			}
		}
	}

	public void setVolumeUnitText(String volumeUnitText) {
	}

	public void setVolumnColor(int volumnColor) {
		this.upColorDark = volumnColor;
	}

	public void setXAxisFontColor(int xAxisFontColor) {
		this.crosshairColor = xAxisFontColor;
	}

	public void setXAxisLineColor(int axisLineColor) {
		this.gridColor = axisLineColor;
	}

	public void setXAxisLineWidth(int xAxisLineWidth) {
		this.lineWidth2 = xAxisLineWidth;
	}

	public void setYcloseLineColor(int yCloseLineColor) {
		this.downColorDark = yCloseLineColor;
	}

	public void setYcloseLineWidth(int yCloseLineWidth) {
		this.midLineWidth = yCloseLineWidth;
	}

	public void setyCloseFontColor(int yCloseFontColor) {
		this.lastLineColor = yCloseFontColor;
	}

	public void setyHorizontalLineColor(int horiLineColor) {
		this.volumeColor = horiLineColor;
	}

	public void setyHorizontalLineWidth(int horiLineWidth) {
		this.volumeStrokeWidth = horiLineWidth;
	}

	private int defaultTextColor;

	private int neutralColor;

	private int highestLabelColor;



	public DiagramNC(Context context, AttributeSet attrs) {
		super(context, attrs);
		BigDecimal.valueOf(1L);
		// rangeMultiplier (2) is the multiplier behind the fallbacks for a missing high and a missing up
		// price.
		rangeMultiplier = BigDecimal.valueOf(2L);
		limitPercent = BigDecimal.valueOf(0.1);
		percentBase = BigDecimal.valueOf(100L);
		labelOffsetY = 2;
		clampToRight = true;
		yesterdayHigh = 0.0F;
		yesterdayLow = 0.0F;
		yesterdayClose = 0.0F;
		referenceLineListener = null;
		lineWidth = 1.0F;
		isFlinging = false;
		showVolume = true;
		changeOnRight = false;
		dragY = 0.0F;
		baseBounds = new Bounds();
		downBounds = new Bounds();
		drawGrid = true;
		baseOffset = 0.0F;
		downX = 0.0F;
		fillHeight = 20.0F;
		hasFillLower = false;
		filled = false;
		defaultTextColor = Color.WHITE;
		axisColor = -13355980;
		upColorDark = -16734242;
		downColorDark = -12608831;
		midLineWidth = -1;
		volumeColor = -13355980;
		volumeStrokeWidth = -1;
		avgLineColor = Color.RED;
		lastLineColor = Color.WHITE;
		fillUpColor = Color.GREEN;
		backgroundColor = -394760;
		gridColor = -13355980;
		lineWidth2 = -1;
		crosshairColor = Color.WHITE;
		neutralColor = Color.YELLOW;
		highlightUpColor = Color.RED;
		highlightDownColor = Color.GREEN;
		queryLineColor = -18944;
		queryLineWidth = -1;
		pointColor = -18944;
		queryLineFontColor = Color.BLACK;
		highestLabelColor = -2565928;
		labelColor = -2565928;
		avgColor = -6050126;
		ceilingColor = Color.RED;
		downColor2 = Color.GREEN;
		upGradientColors = new int[]{Color.argb(200, 150, 0, 0), Color.argb(150, 150, 0, 0), Color.argb(35, 150, 0, 0)};
		downGradientColors = new int[]{Color.argb(200, 0, 80, 0), Color.argb(150, 0, 80, 0), Color.argb(35, 0, 80, 0)};
		dashedMid = false;
		hasAvgLine = false;
		oddMode = false;
		showOddPrice = false;
		hasFillUpper = false;
		gridCount = 1;
		referenceLineType = -1;
		firstDraw = true;
		init();
	}

	public boolean getIsShowTime() {
		return true;
	}

	public void setEmptyText(String s) {
	}

	public void setEmptyTextSize(float size) {
	}

	public class DiagramGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		protected DiagramGestureListener() {
			
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(true == getIsNormalDiagramNC()) {				
				if (actionListener != null) {						
					actionListener.onAction();
				}
				
				if(data != null && data.close != null && data.close.size() != 0) {
					hasData = true;
				}
			} else {
				if (actionListener != null) {						
					actionListener.onAction();
				}
				
				hasData = true;
			}
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			if(data != null && data.close != null && data.close.size() != 0 && true == getIsNormalDiagramNC()) {
				// Remember the chart area as it was when the touch started
				downBounds.startX = baseBounds.startX;
				downBounds.bottom2 = baseBounds.bottom2;
				downBounds.bottomRightX = baseBounds.bottomRightX;
				downBounds.bottom = baseBounds.bottom;
				downBounds.left = baseBounds.left;
				downBounds.top = baseBounds.top;
				downBounds.right = baseBounds.right;
				downBounds.centerY = baseBounds.centerY;
				
				if (crosshairEnabled) {
					downX = MotionEventCompat.getX(e, 0);
					crossLineX = MotionEventCompat.getX(e, 0);

					// Keep the crosshair inside the chart bounds
					if (crossLineX < bounds.left)
						crossLineX = bounds.left;
					else if (crossLineX > bounds.right)
						crossLineX = bounds.right;

					if (DEBUG)
						Log.i("DiagramNC", String.valueOf(crossLineX));

					// A touch inside the chart area is left to the single-tap handler
					if (crosshairEnabled) {
							if (MotionEventCompat.getX(e, 0) < downBounds.bottomRightX
									&& MotionEventCompat.getY(e, 0) < downBounds.bottom
									&& MotionEventCompat.getX(e, 0) > downBounds.startX
									&& MotionEventCompat.getY(e, 0) > downBounds.centerY) {
							return true;
						}
					}
					
					invalidate();
				}
			}
			
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			if(crosshairEnabled && dragY != 0 && Math.abs(downX - dragY) > fillHeight) return;
			
			super.onLongPress(e);
			if(!clampToRight && (data == null || data.close == null || data.close.size() == 0))
				return;
			if(DEBUG) Log.i("DiagramNC", "LongPress");
			
			if ((data != null && true == getIsNormalDiagramNC()) || 
				(filled && oddViewType == OddViewType.ODD_FULL)) {
				// Toggle the crosshair
				crosshairEnabled = crosshairEnabled ? false : true;
				dataListener.onFlagChanged(crosshairEnabled);
				if (crosshairEnabled) {
					drawGrid = false;
					crossLineX = MotionEventCompat.getX(e, 0);
				} else {
					drawGrid = true;
				}
				
				dragActive = !crosshairEnabled;
				if (dragStateListener != null) {
					dragStateListener.onDragStateChanged(dragActive);
				}
				invalidate();
			} else {
				if (longClickListener != null) {
					longClickListener.onLongClick(DiagramNC.this);
				}
			}
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(data == null || data.close == null || data.close.size() == 0)
				return super.onScroll(e1, e2, distanceX, distanceY);
			
			if(true == getIsNormalDiagramNC()) {
				if (crosshairEnabled) {
					crossLineX = MotionEventCompat.getX(e2, 0);
					invalidate();	
					return true;
				} else {
					return super.onScroll(e1, e2, distanceX, distanceY);
				}		
			} else {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(data == null || data.close == null || data.close.size() == 0) {
				if ((refreshListener != null)) {
					refreshListener.onRefresh();
				}
				return true;
			}
			
			if(true == getIsNormalDiagramNC()) {
				// A tap inside the chart area hides the crosshair
				if (MotionEventCompat.getX(e, 0) < downBounds.bottomRightX
						&& MotionEventCompat.getY(e, 0) < downBounds.bottom
						&& MotionEventCompat.getX(e, 0) > downBounds.startX
						&& MotionEventCompat.getY(e, 0) > downBounds.centerY
						&& crosshairEnabled) {
					if ((refreshListener != null)) {
						refreshListener.onRefresh();
					}
					
					crosshairEnabled = false;
					drawGrid = true;
					
					invalidate();

					dragActive = !crosshairEnabled;
					if (dragStateListener != null) {
						dragStateListener.onDragStateChanged(dragActive);
					}				
					return true;
				}
				
				// Otherwise switch the price display mode
				if (data != null && !crosshairEnabled & drawGrid) {
					if (priceType == PriceType.PRICE_HIGH_LOW) {
						priceType = PriceType.PRICE_UP_DOWN;
					} else {
						priceType = PriceType.PRICE_HIGH_LOW;
					}
					
					hasData = true;
					invalidate();
				}
				
				if ((refreshListener != null)) {
					refreshListener.onRefresh();
				}
				
			} else {
				if ((refreshListener != null)) {
					refreshListener.onRefresh();
				}
			}
			
			return true;
		}
	}
}
