package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtility;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.widget.object.CellHolder;
import com.drateto.widget.draw.CellRenderer;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DiagramNC extends View {

	class Bounds {
		public float left;
		public float top;
		public float right;
		public float bottom;
		public float width;
		public float height;
		public float startX;
		public float endY;
	}

	public interface DataListener {
		public void onDataChanged(int startIndex, int endIndex, NCData lastServerData, NCData clientData, boolean scroll);

		public void onFlagChanged(boolean flag);
	}

	public static interface PositionListener {
		public void onPositionChanged(float y1, float y2, float range);
	}

	public static interface LongClickListener {
		public void onLongClick(View view);
	}

	public static interface DragStateListener {
		public void onDragStateChanged(boolean isDrag);
	}

	public static interface ActionListener {
		public void onAction();
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	public static enum OddViewType {
		ODD_FULL,
		ODD_SMALL
	}

	public static enum VolumeType {
		VOLUME_IN,
		VOLUME_OUT
	}

	public static enum PriceType {
		PRICE_HIGH_LOW,
		PRICE_UP_DOWN
	}

	public static boolean DEBUG;
	private Path linePath;
	private float minValue;
	private Bounds priceArea;
	private Bounds volumeArea;
	private Bounds timeArea;
	private boolean layoutValid;
	private boolean isDragging;
	private STKItem stockItem;
	private boolean compact;
	private BigDecimal yClose;
	private RefreshListener refreshListener;
	private BigDecimal highPrice;
	private ActionListener actionListener;
	private BigDecimal lowPrice;
	private DragStateListener dragStateListener;
	private BigDecimal oddHighPrice;
	private LongClickListener longClickListener;
	private BigDecimal oddLowPrice;
	private DataListener dataListener;
	private BigDecimal upLimitPrice;
	private BigDecimal downLimitPrice;
	private BigDecimal basePrice;
	private float touchStartX;
	private BigDecimal dealPrice;
	private float touchStartY;
	private BigDecimal maxPrice;
	private float touchLastX;
	private BigDecimal minPrice;
	private float touchLastY;
	private int drawMode;
	private BigDecimal centerPrice;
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
	protected int priceTextWidth;
	private int priceTextHeight;
	private int timeTextWidth;
	private int timeTextHeight;
	private int chartTop;
	private NCData data;
	private NCData lastData;
	private float pixelsPerMinute;
	private boolean queryMode;
	private boolean isRealUpDown;
	protected float queryLineX;
	private PriceType priceType;
	private int startIndex;
	private VolumeType volumeType;
	private int endIndex;
	private OddViewType oddViewType;
	private float queryPointX;
	protected GestureDetector gestureDetector;
	private int chartWidth;
	private float queryPointY;
	private int chartHeight;
	private LinearGradient upGradient;
	private int backgroundColor;
	private LinearGradient downGradient;
	private float priceTopY;
	private Paint linePaint;
	private float priceBottomY;
	private Paint fillPaint;
	private String priceLabel;
	private Paint textPaint;
	private String volumeLabel;
	private Paint gridPaint;
	private String timeLabel;
	private Rect textBounds;
	private float centerValue;
	private CellHolder textLayout;
	private float maxValue;
	private int upColor = -65536;
	private int downColor = -16711936;
	private final DashPathEffect dashEffect = new DashPathEffect(new float[] { 2.0F, 2.0F }, 0.0F);
	private float textSize = 12.0F;
	private float scaledTextSize = DisplayUtility.getScaledSize(getContext(), 12);
	private float padding = 5.0F;
	private BigDecimal zeroValue = BigDecimal.valueOf(0L);
	private BigDecimal rangeMultiplier;
	private BigDecimal limitPercent;
	private BigDecimal percentBase;
	private int gridLineCount;
	private boolean autoScale;
	private float scrollX;
	private float scrollStart;
	private float scrollEnd;
	private PositionListener positionListener;
	// 記錄線的寬度
	private float lineWidth;
	private boolean isTouching;
	private boolean showGrid;
	private boolean showQueryLine;
	private float upDownLabelWidth;
	private Bounds oddPriceArea;
	private Bounds oddVolumeArea;
	private boolean firstDraw;
	private float touchX;
	private float touchY;
	private float touchSlop;
	private boolean longPressed;
	private boolean scrolling;
	private int textColor;
	private int gridColor;
	private int closeLineColor;
	private int fillColor;
	private int timeTextColor;
	private int frameColor;
	private int queryTextColor;
	private int upTextColor;
	private int flatTextColor;
	private int downTextColor;
	private int queryBackgroundColor;
	private int queryLineColor;
	private int volumeTextColor;
	private int priceTextColor;
	private int highlightColor;
	private int upVolumeColor;
	private int downVolumeColor;
	private int volumeColor;
	private int labelTextColor;
	private int labelBackgroundColor;
	private int labelBorderColor;
	private int oddLineColor;
	private int oddTextColor;
	private int avgLineColor;
	private int limitUpColor;
	private int limitDownColor;
	private int[] upGradientColors;
	private int[] downGradientColors;
	private boolean showCrossLine;
	private boolean showVolumeLabel;
	private boolean oddMode;
	private boolean showOddPrice;
	private boolean showTimeLabel;
	private int timeScale;
	private int selectedIndex;
	private boolean enableTouch;

	public DiagramNC(Context context) {
		super(context);
		BigDecimal.valueOf(1L);
		rangeMultiplier = BigDecimal.valueOf(2L);
		limitPercent = BigDecimal.valueOf(0.1);
		percentBase = BigDecimal.valueOf(100L);
		gridLineCount = 2;
		autoScale = true;
		scrollX = 0.0F;
		scrollStart = 0.0F;
		scrollEnd = 0.0F;
		positionListener = null;
		lineWidth = 1.0F;
		isTouching = false;
		showGrid = true;
		showQueryLine = false;
		upDownLabelWidth = 0.0F;
		oddPriceArea = new Bounds();
		oddVolumeArea = new Bounds();
		firstDraw = true;
		touchX = 0.0F;
		touchY = 0.0F;
		touchSlop = 20.0F;
		longPressed = false;
		scrolling = false;
		textColor = -1;
		gridColor = -13355980;
		closeLineColor = -16734242;
		fillColor = -12608831;
		timeTextColor = -1;
		frameColor = -13355980;
		queryTextColor = -1;
		upTextColor = -65536;
		flatTextColor = -1;
		downTextColor = -16711936;
		queryBackgroundColor = -394760;
		queryLineColor = -13355980;
		volumeTextColor = -1;
		priceTextColor = -1;
		highlightColor = -256;
		upVolumeColor = -65536;
		downVolumeColor = -16711936;
		volumeColor = -18944;
		labelTextColor = -1;
		labelBackgroundColor = -18944;
		labelBorderColor = -16777216;
		oddLineColor = -2565928;
		oddTextColor = -2565928;
		avgLineColor = -6050126;
		limitUpColor = -65536;
		limitDownColor = -16711936;
		upGradientColors = new int[] { Color.argb(200, 150, 0, 0), Color.argb(150, 150, 0, 0),
				Color.argb(35, 150, 0, 0) };
		downGradientColors = new int[] { Color.argb(200, 0, 80, 0), Color.argb(150, 0, 80, 0),
				Color.argb(35, 0, 80, 0) };
		showCrossLine = false;
		showVolumeLabel = false;
		oddMode = false;
		showOddPrice = false;
		showTimeLabel = false;
		timeScale = 1;
		selectedIndex = -1;
		enableTouch = true;
		init();
	}

	/**
	 * Sets maxPrice, minPrice and centerPrice for the price axis and measures the label sizes that
	 * size the layout. layoutValid ends false when only a fallback range (base or yClose based)
	 * was available.
	 */
	private void updatePriceRange() {
		layoutValid = true;

		priceTextWidth = 0;
		priceTextHeight = 0;

		// 判斷是否有實際的漲跌價
		isRealUpDown = true;
		if (!MarketType.hasUpAndDownPrice(stockItem))
			isRealUpDown = false;

		if (priceType != PriceType.PRICE_HIGH_LOW && isRealUpDown) {
			// 有實際漲跌價，設定上下值
			if (yClose == null) {
				maxPrice = basePrice.multiply(rangeMultiplier);
				minPrice = zeroValue;
				centerPrice = basePrice;
			} else {
				centerPrice = yClose;
			}
			if (upLimitPrice != null && upLimitPrice.floatValue() != 0.0F) {
				isRealUpDown = true;
				maxPrice = upLimitPrice;
				minPrice = downLimitPrice;

				// 比較漲停與跌停的幅度
				BigDecimal maxSpread = centerPrice.subtract(maxPrice).abs().divide(centerPrice, 2, RoundingMode.HALF_UP);
				BigDecimal minSpread = centerPrice.subtract(minPrice).abs().divide(centerPrice, 2, RoundingMode.HALF_UP);

				// Market "04" and warrants always use drawMode 0, whatever the spreads are.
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

				if (drawMode != 0) {
					String highPriceLabel = "+" + maxSpread.toPlainString();
					textPaint.getTextBounds(highPriceLabel, 0, highPriceLabel.length(), textBounds);
					if (textBounds.width() > priceTextWidth) {
						priceTextWidth = textBounds.width();
					}
					if (textBounds.height() > priceTextHeight) {
						priceTextHeight = textBounds.height();
					}
					String lowPriceLabel = "-" + minSpread.toPlainString();
					textPaint.getTextBounds(lowPriceLabel, 0, lowPriceLabel.length(), textBounds);
					if (textBounds.width() > priceTextWidth) {
						priceTextWidth = textBounds.width();
					}
					if (textBounds.height() > priceTextHeight) {
						priceTextHeight = textBounds.height();
					}
				}
			} else {
				isRealUpDown = false;
				if (DEBUG)
					Log.d("DiagramNC", "hi==" + highPrice + "==yClose==" + yClose + "==low==" + lowPrice);
				if (highPrice != null && lowPrice != null) {
					maxPrice = highPrice.subtract(yClose);
					minPrice = yClose.subtract(lowPrice);
					// Mirrors the larger move around yClose so that yClose stays centered. For
					// example, yClose 100, high 105 and low 98 give a range of 95..105.
					if (maxPrice.compareTo(minPrice) > 0) {
						minPrice = yClose.subtract(maxPrice);
						maxPrice = highPrice;
					} else if (maxPrice.compareTo(minPrice) < 0) {
						maxPrice = yClose.add(minPrice);
						minPrice = lowPrice;
					} else {
						maxPrice = highPrice;
						minPrice = lowPrice;
					}
				} else {
					maxPrice = yClose;
					minPrice = yClose;
				}
			}

			// The scale is only raised here, so setScale without a rounding mode cannot throw.
			if (maxPrice.scale() > centerPrice.scale()) {
				centerPrice = centerPrice.setScale(maxPrice.scale());
			}
		} else {
			// 沒有實際的漲跌，以昨收為中心設定上下值
			isRealUpDown = false;
			if (yClose == null) {
				maxPrice = basePrice.multiply(rangeMultiplier);
				minPrice = zeroValue;
				centerPrice = basePrice;
				layoutValid = false;
			} else if (highPrice != null && lowPrice != null) {
				maxPrice = highPrice.subtract(yClose);
				minPrice = yClose.subtract(lowPrice);
				// In the full odd-lot view with odd prices shown, the range also has to cover the
				// odd-lot high and low.
				if (oddMode && oddViewType == OddViewType.ODD_FULL && showOddPrice) {
					if (oddHighPrice != null && oddLowPrice != null) {
						maxPrice = highPrice.max(oddHighPrice).subtract(yClose);
						minPrice = yClose.subtract(lowPrice.min(oddLowPrice));
					}
				}
				// Makes the range symmetric around yClose. For example, yClose 50, high 52 and low
				// 49 give 48..52.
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
					if (minPrice.compareTo(zeroValue) == 0)
						minPrice = lowPrice.subtract(yClose.multiply(limitPercent));
					else {
						minPrice = yClose.subtract(minPrice);
					}
				}

				centerPrice = yClose;
				// DOWN truncates to yClose's decimals, so at scale 0 a bound of 55.5 becomes 55.
				maxPrice = maxPrice.setScale(centerPrice.scale(), RoundingMode.DOWN);
				minPrice = minPrice.setScale(centerPrice.scale(), RoundingMode.DOWN);

				layoutValid = true;
			} else {
				if (basePrice != null && oddMode) {
					if (upLimitPrice != null && downLimitPrice != null) {
						maxPrice = upLimitPrice;
						minPrice = downLimitPrice;
					} else {
						// new BigDecimal(double) keeps the exact binary value of 1.1 and 0.9. The
						// truncation below cuts the long fraction off, so a base of 10.00 gives
						// 11.00 and 9.00.
						maxPrice = basePrice.multiply(new BigDecimal(1.1));
						minPrice = basePrice.multiply(new BigDecimal(0.9));
					}
					centerPrice = basePrice;
					maxPrice = maxPrice.setScale(centerPrice.scale(), RoundingMode.DOWN);
					minPrice = minPrice.setScale(centerPrice.scale(), RoundingMode.DOWN);
				} else if (basePrice != null) {
					maxPrice = basePrice.multiply(rangeMultiplier);
					minPrice = zeroValue;
					centerPrice = basePrice;
				} else {
					maxPrice = yClose.multiply(rangeMultiplier);
					minPrice = zeroValue;
					centerPrice = yClose;
				}
				layoutValid = false;
			}

			// Asymmetric spread drawing never applies without real up/down prices.
			drawMode = 0;
		}

		// 儲存上下限與中心的數值
		centerValue = centerPrice.floatValue();
		maxValue = maxPrice.floatValue();
		minValue = minPrice.floatValue();
		if (DEBUG) {
			Log.i("DiagramNC", "IsRealUpDown:" + isRealUpDown);
			Log.i("DiagramNC", "MaxPrice:" + maxPrice + " = CenterPrice:" + centerPrice + " = MinPrice:" + minPrice);
		}

		// Shrinks the text one unit at a time until its height is no more than 4/3 of the line
		// height measured at full size. The threshold is fixed from that first measurement.
		if (compact) {
			// 字高超過限制時逐步縮小字型
			float maxTextSize = this.textSize;
			CellRenderer.fillMetrics(
					PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString()),
					stockItem, maxTextSize, textPaint, textLayout, null);
			priceTextWidth = textLayout.width;
			priceTextHeight = textLayout.height;
			int highHeight = textLayout.lineHeight * 4 / 3;
			while (priceTextHeight > highHeight) {
				maxTextSize -= 1.0F;
				CellRenderer.fillMetrics(
						PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString()),
						stockItem, maxTextSize, textPaint, textLayout, null);
				priceTextWidth = textLayout.width;
				priceTextHeight = textLayout.height;
			}

			int highWidth = priceTextWidth;
			int highHeight2 = priceTextHeight;

			float minTextSize = this.textSize;
			CellRenderer.fillMetrics(
					PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString()),
					stockItem, minTextSize, textPaint, textLayout, null);
			priceTextWidth = textLayout.width;
			priceTextHeight = textLayout.height;
			int lowHeight = textLayout.lineHeight * 4 / 3;
			while (priceTextHeight > lowHeight) {
				minTextSize -= 1.0F;
				CellRenderer.fillMetrics(
						PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString()),
						stockItem, minTextSize, textPaint, textLayout, null);
				priceTextWidth = textLayout.width;
				priceTextHeight = textLayout.height;
			}

			int lowWidth = priceTextWidth;
			int lowHeight2 = priceTextHeight;

			// The axis width and height come from the larger of the max and min labels.
			if (highWidth > lowWidth) {
				priceTextWidth = highWidth;
			} else {
				priceTextWidth = lowWidth;
			}

			if (highHeight2 > lowHeight2) {
				priceTextHeight = highHeight2;
			} else {
				priceTextHeight = lowHeight2;
			}
		} else {
			// 取得寬高
			String label1 = PriceFormatter.formatPrice(getContext(), stockItem, maxPrice.toPlainString());
			// In odd mode, short labels are measured as "000.00" so the axis is never narrower
			// than six characters.
			if (oddMode && label1.length() < 6) {
				label1 = "000.00";
			}
			textPaint.getTextBounds(label1, 0, label1.length(), textBounds);
			if (textBounds.width() > priceTextWidth) {
				priceTextWidth = textBounds.width();
			}
			if (textBounds.height() > priceTextHeight) {
				priceTextHeight = textBounds.height();
			}

			String label2 = PriceFormatter.formatPrice(getContext(), stockItem, minPrice.toPlainString());
			textPaint.getTextBounds(label2, 0, label2.length(), textBounds);
			if (textBounds.width() > priceTextWidth) {
				priceTextWidth = textBounds.width();
			}
			if (textBounds.height() > priceTextHeight) {
				priceTextHeight = textBounds.height();
			}
		}

		// The axis must also fit the max volume label, so data must be non-null here.
		if (volumeType == VolumeType.VOLUME_OUT) {
			// 依照最大量取得寬
			String maxVolumeLabel = PriceFormatter.formatVolume(getContext(),
					stockItem.marketType, data.maxVolumeText);
			textPaint.getTextBounds(maxVolumeLabel, 0, maxVolumeLabel.length(),
					textBounds);
			if (textBounds.width() > priceTextWidth) {
				priceTextWidth = textBounds.width();
			}
			if (textBounds.height() > priceTextHeight) {
				priceTextHeight = textBounds.height();
			}
		}

		textPaint.setTextSize(textSize);
		textPaint.getTextBounds("00", 0, "00".length(), textBounds);
		timeTextWidth = textBounds.width();
		// A hidden time label takes zero height in the layout.
		if (getIsShowTime()) {
			timeTextHeight = textBounds.height();
		} else {
			timeTextHeight = 0;
		}

		// "+999.99%" is measured as the widest expected up/down percent label.
		textPaint.getTextBounds("+999.99%", 0, "+999.99%".length(), textBounds);
		upDownLabelWidth = textBounds.width();

		// Without volume, the sizes are reset to a single "0", overriding every measurement above.
		if (!hasVolume()) {
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds("0", 0, "0".length(), textBounds);
			priceTextWidth = textBounds.width();
			priceTextHeight = textBounds.height();
		}

		if (DEBUG) {
			Log.i("DiagramNC", "PriceWidth:" + priceTextWidth + " = PriceHeight:" + priceTextHeight);
			Log.i("DiagramNC", "TimeWidth:" + timeTextWidth + " = TimeHeight:" + timeTextHeight);
			Log.i("DiagramNC", "UpDownPriceDistance:" + upDownLabelWidth);
		}

	}

	/**
	 * Marks entries that match _t to the hundredth by setting them to -1, skipping index type. The
	 * array is changed in place and also returned. Truncation is used, so 12.345 and 12.349 both
	 * compare as 1234.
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
	 * Draws the average price per session. Each point is placed at its minute offset from the
	 * session start, with the gap between sessions added.
	 */
	private void drawAvgPriceLine(Canvas canvas) {
		Bounds area = priceArea;
		float h = area.endY;
		float b = area.top;

		float halfHeight = (h - b) / 2.0F;
		float centerY = b + halfHeight;

		float yempty = maxPrice.subtract(minPrice).floatValue();

		linePath.reset();

		linePaint.reset();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(avgLineColor);
		linePaint.setStrokeWidth(lineWidth);

		float startX = priceArea.startX;

		// Above and below the center are scaled separately, so each half of the area maps its own
		// distance. For example, with center 100, max 110 and halfHeight 100, an avg of 105 sits
		// 50px above centerY.
		float upDistance = maxPrice.subtract(centerPrice).floatValue();
		float downDistance = centerPrice.subtract(minPrice).floatValue();

		// 沒有值就不畫平均線
		if (data.avgp.size() == 0)
			return;

		float prevY = centerY;
		int minuteCount = 0;
		int j = 0;
		float refPx = 0.0F;
		int rangeStart = 0;
		int lastTime = 0;

		/* 將每個區間分別畫線 */
		for (int x = 0; x < data.range.size(); x++) {

			// After the first session, lastTime is the current session's start minute, and points
			// before it are skipped below.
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
				if (j >= data.avgp.size())
					break;

				float avg = data.avgp.get(j).floatValue();
				float pointY;
				if (yempty == 0.0F) {
					pointY = centerValue;
				} else if (avg == centerValue) {
					pointY = centerY;
				} else if (avg > centerValue) {
					pointY = centerY - (avg - centerValue) / upDistance * halfHeight;
				} else {
					pointY = centerY + (centerValue - avg) / downDistance * halfHeight;
				}

				// 限制在價格區域內
				float clampedY;
				// Clamped so the line never leaves the price area.
				if (pointY < priceTopY) {
					clampedY = priceTopY;
				} else if (pointY > priceBottomY) {
					clampedY = priceBottomY;
				} else {
					clampedY = pointY;
				}

				// If the first point falls after the session start, a segment is drawn from the
				// session's left edge at the previous Y so that the line stays continuous.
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
				if (Math.abs(vertexX - queryLineX) <= pixelsPerMinute / 2.0F) {
					if (DEBUG) {
						Log.d("DiagramNC", "QueryPriceLinePosition:" + queryLineX);
						Log.d("DiagramNC", "VertexPosition:" + vertexX);
					}
					queryPointY = clampedY;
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
				// Each range entry is read as HHMMHHMM, start then end. The gap is the next start
				// minus this end, in minutes. For example, an end of 1330 and a next start of 1500
				// give (15-13)*60+0-30 = 90.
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

				// A negative gap means the next session starts after midnight. For example, 2330
				// to 0100 gives -1410, and adding 1440 turns it into 30.
				if (Range < 0) {
					Range = Range + 60 * 24;
				}
				// A rangeDistance of -1 draws the gap to time scale, and a positive value inserts
				// that many pixels instead. Zero makes the sessions touch.
				if (data.rangeDistance == -1) {
					startX = startX + Range * pixelsPerMinute;
				} else if (data.rangeDistance > 0) {
					startX = startX
							+ (float) data.rangeDistance;
				}

				if (DEBUG)
					Log.d("DiagramNC", "Range:" + Range);

				// The idx minutes keep counting through the gap, so the next session's minute
				// origin is this session's end plus the gap.
				rangeStart = minuteCount + Range;
				minuteCount = rangeStart;
			}

		}
	}

}
