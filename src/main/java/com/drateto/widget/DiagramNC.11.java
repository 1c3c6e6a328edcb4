package com.drateto.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.PriceFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A chart view whose price bounds come from an STKItem and NC data. Every price it keeps is
 * brought to one shared decimal scale, labelMargin, so that labels line up.
 */
public class DiagramNC extends View {

	public static boolean DEBUG;

	public static interface RefreshListener {
		public void onRefresh();
	}//public static interface RefreshListener

	public static interface ActionListener {
		public void onAction();
	}//public static interface ActionListener

	public static interface DrawListener {

	}//public static interface DrawListener

	public static interface LongClickListener {
		public void onLongClick(View v);
	}//public static interface LongClickListener

	public static interface DragStateListener {
		public void onDragStateChanged(boolean isDragging);
	}//public static interface DragStateListener

	public static enum PriceType {
		PRICE_HIGH_LOW, PRICE_UP_DOWN
	}//public static enum PriceType

	public static enum VolumeType {
		VOLUME_IN, VOLUME_OUT
	}//public static enum VolumeType

	public static enum OddViewType {
		ODD_FULL, ODD_SMALL
	}//public static enum OddViewType

	private NCData data;
	private NCData auxData;

	private BigDecimal highPrice;
	private BigDecimal downLimitPrice;

	private BigDecimal highPriceOverride;
	private BigDecimal limitLow;

	private float textSize = 12.0F;
	private float padding = 5.0F;

	private STKItem stockItem;
	private BigDecimal nValue;
	private BigDecimal downPrice;
	private BigDecimal dealPrice;
	private BigDecimal auxPrice;
	private BigDecimal basePrice;
	private BigDecimal limitPercent;
	private BigDecimal percentBase;
	private int labelMargin;
	private int gap;
	private int labelGap;
	private BigDecimal priceUnit;

	private BigDecimal maxDiff;
	private BigDecimal highPrice2;

	private BigDecimal auxPrice2;

	private BigDecimal maxSpread;

	private BigDecimal lowPrice;

	private BigDecimal minSpread;

	private int labelOffsetY;

	private int hitIndex;

	private boolean clampToRight;

	private float fillBottomAdjust;

	private boolean layoutValid;

	private ActionListener actionListener;

	private RefreshListener refreshListener;

	private LongClickListener longClickListener;

	private float firstLevel;

	private float offsetY;

	private float contentHeight;

	private PositionListener referenceLineListener;
	private DragStateListener dragStateListener;
	private PriceType priceType;
	private float dragY;
	private float hitY;
	private float baseOffset;
	private OddViewType oddViewType;
	private float downX;

	private boolean firstDraw;

	/**
	 * A null item, or one without a market type, is stored and nothing else changes. Otherwise
	 * every price is parsed again, and labelMargin becomes the largest scale found among them.
	 */
	public void setItem(STKItem item) {
		if (item == null || item.marketType == null) {
			this.stockItem = item;
			return;
		}
		// Aux prices, spreads and the hit position are reset only on the first item or when the
		// code changes. Refreshing the same code keeps them.
		if (this.stockItem == null || !this.stockItem.code.equals(item.code)) {
			this.auxPrice = new BigDecimal("0");
			this.auxPrice2 = new BigDecimal("0");
			this.maxSpread = new BigDecimal("0");
			this.minSpread = new BigDecimal("0");
			this.hitIndex = -1;
			this.hitY = -1;
		}
		this.stockItem = item;
		// labelMargin restarts at 0, so the scale can shrink when the new item carries fewer
		// decimals.
		this.layoutValid = false;
		this.labelMargin = 0;

		// For market types "01", "02" and "06", a missing or "0" previous close becomes a zero
		// priceUnit instead of being formatted.
		if ((item.marketType.equals("01") || item.marketType.equals("02") || item.marketType.equals("06"))
				&& (item.yClose == null || item.yClose.equals("0"))) {
			this.priceUnit = new BigDecimal("0");
		} else {
			String yClose = item == null ? null : PriceFormatter.formatPrice(getContext(), item, item.yClose);
			if (yClose == null) {
				// without a formatted previous close the other prices are left untouched
				this.priceUnit = null;
				return;
			}
			try {
				this.priceUnit = new BigDecimal(yClose);
			} catch (NumberFormatException e) {
				this.priceUnit = null;
			}
		}

		if (this.priceUnit != null && this.priceUnit.scale() > this.labelMargin) {
			this.labelMargin = this.priceUnit.scale();
		}

		String hi = item == null ? null : PriceFormatter.formatPrice(getContext(), item, item.hi);

		// A missing high falls back to basePrice times the previous close: 10.00 × 2 gives 20.00.
		if (hi == null)
			this.highPrice2 = this.priceUnit.multiply(this.basePrice);
		else {
			try {
				this.highPrice2 = new BigDecimal(hi);
			} catch (NumberFormatException e) {
				this.highPrice2 = null;
			}
		}

		// highPrice2 is reassigned from the low below, so this value only contributes its scale to
		// labelMargin.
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
		// to twice priceUnit, or to zero when there is none.
		String up = (MarketType.hasUpAndDownPrice(item) == false) ? null
				: PriceFormatter.formatPrice(getContext(), item, item.upPrice);

		if (up == null) {
			if (this.priceUnit != null)
				this.nValue = this.priceUnit.multiply(this.basePrice);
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

		// A missing down price becomes zero, not null, so it still takes part in rescaling.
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

		// Unlike the up and down prices, a missing deal price has no fallback and stays null.
		String deal = (item == null) ? null : PriceFormatter.formatPrice(getContext(), item, item.deal);

		if (deal == null)
			this.dealPrice = null;
		else {
			try {
				this.dealPrice = new BigDecimal(deal);
			} catch (NumberFormatException e) {
				this.dealPrice = null;
			}
		}

		if (this.dealPrice != null && this.dealPrice.scale() > this.labelMargin) {
			this.labelMargin = this.dealPrice.scale();
		}

		// The open price is stored in lowPrice.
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

		// Rescaling comes after every scale has been collected. A value with fewer decimals is
		// padded: 10.5 becomes 10.50 when labelMargin is 2. A value with more decimals is
		// truncated, never rounded up.
		if (this.priceUnit != null) {
			this.priceUnit = this.priceUnit.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		// highPrice and downLimitPrice come from setNCData and survive an item change. Because
		// labelMargin restarted at 0, they can be truncated here: 10.125 with a margin of 2
		// becomes 10.12.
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

		if (this.dealPrice != null) {
			this.dealPrice = this.dealPrice.setScale(this.labelMargin, RoundingMode.DOWN);
		}

		// This logs the raw strings, not the parsed and rescaled values.
		if (DiagramNC.DEBUG) {
			Log.d("DiagramNC", "Hi:" + item.hi + "\nLow:" + item.low + "\nUp:" + item.upPrice + "\nDown:"
					+ item.downPrice + "\nDeal:" + item.deal + "\nYClose:" + item.yClose);
		}
	}
	//public void setItem(STKItem item)

	class Bounds {
		public float left;
		public float top;
		public float right;
		public float bottom;
		public float startX;
		public float centerY;
		public float bottom2;
		public float bottomRightX;
	}//class Bounds

	private float lineWidth;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	private int labelColor;

	public void setLowestPriceFontColor(int labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * A null argument clears both the primary and the aux bounds. Non-null data only moves the
	 * bounds when an item with a market type is set. If not, the data is stored and the bounds are
	 * left alone.
	 */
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

			// An empty high list leaves highPrice as it is.
			if (ncData.high.size() > 0) {
				String ncHigh = PriceFormatter.formatPrice(getContext(), stockItem,
						String.valueOf(ncData.maxPrice));
				if (ncHigh != null) {
					BigDecimal highValue = new BigDecimal(ncHigh);
					// With no previous high the new one is always taken. After that, highPrice
					// only ever grows.
					compare = (this.highPrice != null) ? highValue.compareTo(this.highPrice) : 1;
					if (compare > 0) {
						this.highPrice = highValue;
						this.layoutValid = false;
					}

					// labelMargin is widened here, but values already stored are not rescaled
					// until the next setItem.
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
					// The operands are reversed compared with the high check, so downLimitPrice
					// only ever falls. A null value adopts the first low.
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

		// postInvalidate queues the redraw on the UI thread, so this setter may be called from a
		// worker thread.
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
					// highPriceOverride only grows once it is set.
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
					// limitLow only falls once it is set.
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

		// postInvalidate queues the redraw on the UI thread, so this setter may be called from a
		// worker thread.
		postInvalidate();
	}
	//public void setNCData2(NCData paramNCData)

	private boolean dashedMid;

	public void setNeedPathEffect(boolean isNeedPathEffect) {
		this.dashedMid = isNeedPathEffect;
	}

	public void setOddViewType(OddViewType oddType) {
		// Null is ignored. A redraw happens only when the type actually changes.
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

	/**
	 * The int is stored into a float field. An equal value causes no redraw.
	 */
	public void setPadding(int padding) {
		if (this.padding != padding) {
			this.padding = padding;
			invalidate();
		}
	}

	private int fillUpColor;

	public void setPriceFallFontColor(int priceFallFontColor) {
		this.fillUpColor = priceFallFontColor;
	}

	private int gridCount;

	public void setPriceRangeCount(int gridCount) {
		this.gridCount = gridCount;
	}

	private int avgLineColor;

	public void setPriceRiseFontColor(int fontColor) {
		this.avgLineColor = fontColor;
	}

	/**
	 * Null is ignored. A redraw happens only when the type actually changes.
	 */
	public void setPriceType(PriceType priceType) {
		if ((priceType != null) && (this.priceType != priceType)) {
			this.priceType = priceType;
			invalidate();
		}
	}

	private int queryLineFontColor;

	private int pointColor;

	private int labelBgColor;

	private int labelTextColor;

	public void setQueryFrameBackgroundColor(int color) {
		this.pointColor = color;
	}

	public void setQueryLineColor(int queryLineColor) {
		this.labelBgColor = queryLineColor;
	}

	public void setQueryLineFontColor(int flagLineFontColor) {
		this.queryLineFontColor = flagLineFontColor;
	}

	public void setQueryLineWidth(int flagLineWidth) {
		this.labelTextColor = flagLineWidth;
	}

	private int downColor2;

	public void setRangeFallFontColor(int rangeFallFontColor) {
		this.downColor2 = rangeFallFontColor;
	}

	public void setRangeRiseFontColor(int rangeRiseFontColor) {
		this.ceilingColor = rangeRiseFontColor;
	}

	public void setReferenceLineDialogListener(DrawListener dialogListener) {
	}

	private int referenceLineType;

	public void setReferenceLineType(int referenceLineType) {
		this.referenceLineType = referenceLineType;
	}

	private int[] upGradientColors;

	private int[] downGradientColors;

	public void setRiseGradientColor(int[] color) {
		this.upGradientColors = color;
	}

	private int highlightUpColor;

	private int highlightDownColor;

	public void setRiseLineColor(int riseLineColor) {
		this.highlightUpColor = riseLineColor;
	}

	private boolean hasFillUpper;

	private boolean hasAvgLine;

	private boolean isFlinging;

	private boolean hasFillLower;

	private boolean isQuerying;

	private boolean isMoving;

	/**
	 * The Boolean is unboxed, so a null argument throws a NullPointerException.
	 */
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
		// The size is compared exactly as a float. Only a different value triggers a redraw.
		if (this.textSize != textSize) {
			this.textSize = textSize;
			invalidate();
		}
	}

	public void setTimeTextColor(int timeTextColor) {
		this.labelGap = timeTextColor;
	}

	public void setVolumeFontColor(int volumeFontColor) {
		this.backgroundColor = volumeFontColor;
	}

	public void setVolumeUnit(long volumeUnitNumber) {
		int sign = volumeUnitNumber < 0L ? -1 : volumeUnitNumber == 0L ? 0 : 1;
	}

	/**
	 * The type is always stored when it is non-null and different. A redraw happens only when data
	 * is present, it asks for volume, and hasVolume() is true.
	 */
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

	private int upColorDark;

	public void setVolumnColor(int volumnColor) {
		this.upColorDark = volumnColor;
	}

	private int crosshairColor;

	public void setXAxisFontColor(int xAxisFontColor) {
		this.crosshairColor = xAxisFontColor;
	}

	private int gridColor;

	public void setXAxisLineColor(int axisLineColor) {
		this.gridColor = axisLineColor;
	}

	private int lineWidth2;

	public void setXAxisLineWidth(int xAxisLineWidth) {
		this.lineWidth2 = xAxisLineWidth;
	}

	private int downColorDark;

	public void setYcloseLineColor(int yCloseLineColor) {
		this.downColorDark = yCloseLineColor;
	}

	private int midLineWidth;

	public void setYcloseLineWidth(int yCloseLineWidth) {
		this.midLineWidth = yCloseLineWidth;
	}

	private int lastLineColor;

	public void setyCloseFontColor(int yCloseFontColor) {
		this.lastLineColor = yCloseFontColor;
	}

	private int volumeColor;

	public void setyHorizontalLineColor(int horiLineColor) {
		this.volumeColor = horiLineColor;
	}

	private int volumeStrokeWidth;

	public void setyHorizontalLineWidth(int horiLineWidth) {
		this.volumeStrokeWidth = horiLineWidth;
	}

	private int backgroundColor;

	private boolean showVolume;

	private boolean changeOnRight;

	private int axisColor;

	private int defaultTextColor;

	private int neutralColor;

	private int highestLabelColor;

	private int secondaryTextColor;

	private boolean drawGrid;

	private boolean filled;

	private VolumeType volumeType;

	private Bounds upBounds;

	private Bounds downBounds;

	private int ceilingColor;

	/**
	 * Color fields hold packed ARGB ints. An opaque color has the top alpha bit set, which is why
	 * these literals are negative.
	 */
	public DiagramNC(Context context, AttributeSet attrs) {
		super(context, attrs);
		BigDecimal.valueOf(1L);
		// basePrice (2) is the multiplier behind the fallbacks for a missing high and a missing up
		// price.
		basePrice = BigDecimal.valueOf(2L);
		limitPercent = BigDecimal.valueOf(0.1);
		percentBase = BigDecimal.valueOf(100L);
		labelOffsetY = 2;
		clampToRight = true;
		firstLevel = 0.0F;
		offsetY = 0.0F;
		fillBottomAdjust = 0.0F;
		referenceLineListener = null;
		lineWidth = 1.0F;
		isFlinging = false;
		showVolume = true;
		changeOnRight = false;
		dragY = 0.0F;
		upBounds = new Bounds();
		downBounds = new Bounds();
		drawGrid = true;
		baseOffset = 0.0F;
		downX = 0.0F;
		contentHeight = 20.0F;
		hasFillLower = false;
		filled = false;
		defaultTextColor = -1;
		axisColor = -13355980;
		upColorDark = -16734242;
		downColorDark = -12608831;
		midLineWidth = -1;
		volumeColor = -13355980;
		volumeStrokeWidth = -1;
		avgLineColor = -65536;
		lastLineColor = -1;
		fillUpColor = -16711936;
		backgroundColor = -394760;
		gridColor = -13355980;
		lineWidth2 = -1;
		crosshairColor = -1;
		neutralColor = -256;
		highlightUpColor = -65536;
		highlightDownColor = -16711936;
		labelBgColor = -18944;
		labelTextColor = -1;
		pointColor = -18944;
		queryLineFontColor = -16777216;
		highestLabelColor = -2565928;
		labelColor = -2565928;
		secondaryTextColor = -6050126;
		ceilingColor = -65536;
		downColor2 = -16711936;
		// Three gradient stops share one hue while alpha fades from 200 to 150 to 35.
		upGradientColors = new int[]{Color.argb(200, 150, 0, 0), Color.argb(150, 150, 0, 0), Color.argb(35, 150, 0, 0)};
		downGradientColors = new int[]{Color.argb(200, 0, 80, 0), Color.argb(150, 0, 80, 0), Color.argb(35, 0, 80, 0)};
		dashedMid = false;
		hasAvgLine = false;
		isQuerying = false;
		isMoving = false;
		hasFillUpper = false;
		gridCount = 1;
		referenceLineType = -1;
		firstDraw = true;
		init();
	}

	/**
	 * Always true, whatever the view's state.
	 */
	public boolean getIsShowTime() {
		return true;
	}

	public void setEmptyText(String s) {
	}

	public void setEmptyTextSize(float size) {
	}

}
