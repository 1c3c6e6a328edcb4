/*
 * Draws a scrollable, zoomable chart of indexed time data as an Android View split into four
 * boxes: a top value bar, the plot, a value scale beside the plot and a time axis under it.
 * layoutAreas turns the view size, padding, border width and the visibility flags into outer and
 * inner rectangles, then calls measureLayers. measureLayers clamps the visible index window held
 * in timeScale and lets every layer widen the shared valueScale through computeRange. onDraw
 * translates and clips the canvas to each inner box and draws backgrounds, time labels, grid
 * lines, overlays and layers, or a centred message when the data is unsupported or notSupportType
 * is set. Data and layers must both be set before anything is measured, since each measuring path
 * returns early with no layers.
 */
package com.drateto.finance.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.drateto.finance.chart.data.DataRange;
import com.drateto.finance.chart.data.TimePoint;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.KdIndicator;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.indicator2.StrokeLayer;
import com.drateto.function.R;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class ChartView extends View {

	/**
	 * Shared by every instance. Each constructor replaces it with the properties for its context,
	 * but timeUnitLabels below is built once at class load from the context-free set.
	 */
	protected static Properties properties = ChartResources.getProperties();

	/**
	 * Indexed directly by data.getTimeUnit() in onDraw, so the time unit must be 0 to 3 whenever
	 * the unit label is visible.
	 */
	private static final String[] timeUnitLabels = {
			properties.getProperty("HOUR"), properties.getProperty("DAY"),
			properties.getProperty("MONTH"), properties.getProperty("YEAR") };

	static {
		new SimpleDateFormat("MM/dd HH:mm");
		new SimpleDateFormat("MM/dd HH:mm");
		new SimpleDateFormat("yyyy/MM/dd");
		new SimpleDateFormat("yyyy/MM");
	}

	private Context context;

	/**
	 * Null means no data: the draw methods only reset the paint, and the measuring paths leave the
	 * window untouched.
	 */
	private ChartData data;
	private Drawable chartBackground = null;
	private Drawable valueScaleBackground = null;
	private Drawable timeScaleBackground = null;

	/**
	 * Number of empty index slots allowed after the last data point when the anchor is clamped.
	 */
	public int visibleMargin = 2;
	private int diagramTextSize = 0;
	private int timeScaleTextSize = 0;

	/**
	 * Every layer, in drawing order. Later layers paint over earlier ones in onDraw.
	 */
	private ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
	/**
	 * Subset of layers that are AbstractIndicator with at least one formatted value. Only the
	 * first entry feeds drawValueBars.
	 */
	private ArrayList<ChartLayer> countedLayers = new ArrayList<ChartLayer>();
	public ChartArea plotArea = new ChartArea();
	private ChartArea timeArea = new ChartArea();
	private ChartArea topArea = new ChartArea();
	private ChartArea valueScaleArea = new ChartArea();
	/**
	 * Colour of the vertical grid lines drawn by drawGridLines. It can be overridden by the
	 * LineColor attribute.
	 */
	private int lineColor = 0xff3a3a3a;
	private OnChartEventListener listener = null;

	private Paint paint = new Paint();

	private ChartStyle style = new ChartStyle();
	/**
	 * Drawing options grouped so that layoutAreas and onDraw read them from one place. borderWidth
	 * shrinks the plot's inner box on every side.
	 */
	public class ChartStyle {
		public int borderWidth = 0;
		public int lineWidth = 0;
		public int scaleLines = 0;
		public boolean timeLineVisible = true;
		public boolean timeUnitVisible = false;
	}

	/**
	 * Height of the top and time boxes when they are visible. It is recomputed from font metrics
	 * in setDiagramTextSize.
	 */
	private int textHeight = 0;
	/**
	 * Only whether this is null is checked. Null labels are sliced from the digits of the time
	 * value, and non-null sends them through formatTime.
	 */
	private SimpleDateFormat timeFormat = null;
	private SimpleDateFormat timeFormatSelect = null;

	/**
	 * Shared window state. anchor is the first visible index, offset the last visible index, step
	 * the pixel width of one index (0 fits all data), and getIndex the selected index (-1 for
	 * none).
	 */
	public ChartSelection timeScale = new ChartSelection();
	/**
	 * The value range for the visible window. Layers fill x and y in computeRange, and the
	 * measuring paths spread them by 100 when they end up equal.
	 */
	private ChartPoint valueScale = new ChartPoint();

	public int iconSize = 17;
	public int iconMargin = 5;
	/**
	 * The value 5 puts the value scale to the right of the plot. Any other value puts it on the
	 * left, with the plot shifted right by its width.
	 */
	private int valueScaleAlign = 5;
	/**
	 * A value of 0 makes layoutAreas derive the width from the orientation ratio on every layout.
	 */
	public int valueScaleWidth = 0;
	/**
	 * When non-empty it is drawn at the top-left corner instead of the info icon, in every onDraw
	 * mode.
	 */
	private String frequencyText = "";

	public boolean flipText = false;
	/**
	 * Fractions of the view width used for the value scale and top box. For example, a 1080 px
	 * portrait view gives 162 px.
	 */
	public double portraitRatio = 0.15;
	public double landscapeRatio = 0.085;

	public boolean showInfoIcon = false;

	/**
	 * 0 draws the chart normally. 1 to 4 each pick a different not-supported message in onDraw.
	 * setDataAndScroll resets it to 0.
	 */
	private int notSupportType = 0;

	public void setAction(int action) {

	}

	/**
	 * Uses the fixed step when it is non-zero. Otherwise it returns the width that fits the whole
	 * data set: with a non-negative range gap, innerWidth minus the gaps between ranges divided by
	 * the data count, e.g. (600 - 2*10) / 58 = 10 for three ranges. With a negative gap it divides
	 * innerWidth by the index count.
	 */
	private double getFittedUnitWidth() {
		double d = this.timeScale.step;
		if (this.data != null) {
			int i = this.data.getIndexCount();
			int j = this.data.getDataCount();
			if (d == 0) {
				if (this.data.getRangeGap() >= 0)
					d = ((double) this.plotArea.innerWidth - (this.data.getRangeCount() - 1)
							* this.data.getRangeGap())
							/ j;
				else {
					d = (double) this.plotArea.innerWidth / i;
				}
			}

		}
		return d;
	}

	/**
	 * Constructor used for layout inflation. It delegates with the chart's default style resource,
	 * so attribute defaults come from that style.
	 */
	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, R.style.style_chart_view);

		this.context = context;
		properties = ChartResources.getProperties(context);
		this.iconSize = DisplayUtil.dpToPx(context, 17);
		this.iconMargin = DisplayUtil.dpToPx(context, 5);
	}

	/**
	 * Padding applies to all four sides of the plot. The value scale takes the same top and bottom
	 * so its rows line up with the plot, and the time axis takes the same left and right so its
	 * labels line up with the plot's columns.
	 */
	private void setChartPadding(int top, int bottom, int left, int right) {
		this.plotArea.paddingTop = top;
		this.plotArea.paddingBottom = bottom;
		this.plotArea.paddingLeft = left;
		this.plotArea.paddingRight = right;

		this.valueScaleArea.paddingTop = top;
		this.valueScaleArea.paddingBottom = bottom;

		this.timeArea.paddingLeft = left;
		this.timeArea.paddingRight = right;

		layoutAreas();
	}

	/**
	 * Only horizontal padding is set here, because setChartPadding owns the value scale's vertical
	 * padding.
	 */
	private void setValueScalePadding(int left, int right) {
		this.valueScaleArea.paddingLeft = left;
		this.valueScaleArea.paddingRight = right;
		layoutAreas();
	}

	/**
	 * Only vertical padding is set here, because setChartPadding owns the time axis's horizontal
	 * padding.
	 */
	private void setTimeScalePadding(int top, int bottom) {
		this.timeArea.paddingTop = top;
		this.timeArea.paddingBottom = bottom;
		layoutAreas();
	}

	/**
	 * Maps a touch x in view coordinates to a data index, returning -1 when there is no data. It
	 * walks the ranges in order and returns the first computed index that lies inside a range. If
	 * none does, the result falls back to a range boundary chosen by distance, and it is passed
	 * through data.toValidIndex.
	 */
	public int getIndexAtX(float x, float y) {
		int i = -1;
		if (this.data != null) {
			int j;
			double unitWidth;
			if (this.timeScale.step != 0)
				unitWidth = this.timeScale.step;
			else {
				unitWidth = getFittedUnitWidth();

			}
			// Extra pixels that convert screen x back to index space across range breaks. It stays
			// 0 for the first range.
			float rangeOffset = 0.0F;
			x = x - this.plotArea.innerLeft;
			if (x < rangeOffset)
				x = 0.0F;//係起始的index從0開始
			// Touches right of the plot resolve to the last visible column rather than beyond it.
			if (x > this.plotArea.innerWidth)
				x = this.plotArea.innerWidth;
			j = 0;

			// For each later range the offset grows by the pixels of the skipped indexes minus the
			// drawn gap. For example, previous end 49, start 60, unitWidth 10 and gap 8 add 110 -
			// 8 = 102.
			DataRange previousRange = null;
			while (j < this.data.getRangeCount()) {
				DataRange range = this.data.getRange(j);
				if (previousRange != null)
					rangeOffset = (float) (rangeOffset + (range.start - previousRange.end)
							* unitWidth - this.data.getRangeGap());
				// Truncating division turns the pixel offset into an index count from the anchor.
				// For example, unitWidth 10, anchor 20 and x 55 past innerLeft give k = 5 + 20 = 25.
				int k = (int) ((x + rangeOffset) / unitWidth) + this.timeScale.anchor;
				if (range.contains(k)) {
					i = k;
					break;
				}
				// m is the distance from k to the current fallback. A start or end of this range
				// replaces the fallback when it lies closer than m.
				int m = Math.abs(k - i);
				if (m > Math.abs(k - range.start))
					i = range.start;
				if (m > Math.abs(k - range.end))
					i = range.end;
				previousRange = range;
				j++;
			}

			i = this.data.toValidIndex(i);
		}
		return i;
	}

	/**
	 * Clamps the window like measureLayers, but with toEnd true it can also jump forward to the
	 * last page, then remeasures every layer. Nothing changes when no layers are set.
	 */
	public void scrollAndMeasure(boolean toEnd) {
		if (this.layers.size() > 0) {
			if ((this.data != null) && (this.data.getDataCount() != 0)) {
				// A step of 0 is fit mode: the window always starts at index 0 and offset is not
				// recomputed.
				if (this.timeScale.step == 0)
					this.timeScale.anchor = 0;
				else {
					int visibleCount = this.plotArea.innerWidth / this.timeScale.step;
					// maxAnchor is the largest anchor that still shows the last data point followed
					// by visibleMargin empty slots. For example, innerWidth 400 and step 10 give 40
					// visible slots, and 100 data points with margin 2 give maxAnchor = 62.
					int maxAnchor = Math.max(
							this.data.getDataCount() - visibleCount + this.visibleMargin, 0);
					// With true the anchor is pushed to at least maxAnchor, jumping to the end; with
					// false it is only capped at maxAnchor. Either way it is never below -1.
					if (toEnd)
						this.timeScale.anchor = Math.max(-1, Math.max(
								this.timeScale.anchor, maxAnchor));
					else
						this.timeScale.anchor = Math.max(-1, Math.min(
								this.timeScale.anchor, maxAnchor));
					// offset is the last visible index, capped at the last index. For example,
					// anchor 62 with 40 visible slots gives min(101, indexCount - 1).
					this.timeScale.offset = Math.min(this.timeScale.anchor
							+ visibleCount - 1, this.data.getIndexCount() - 1);

				}

				// Each layer widens the shared valueScale in turn. After the last layer, equal
				// ends are pushed 100 apart so the value range never has zero span.
				for (int k = 0;; k++) {
					if (k >= this.layers.size()) {
						if (this.valueScale.x == this.valueScale.y)
							this.valueScale.x += 100.0D;
						return;
					}
					// A NullPointerException from one layer is logged and skipped, so the
					// remaining layers are still measured.
					try
					{
						this.layers.get(k).computeRange(this.plotArea,
								this.valueScaleArea, this.timeScale,
								this.valueScale);
					}
					catch (NullPointerException e){
						Log.d("ChartView","measureValueScale error");
					}

				}
			} else {
				// With empty or null data the value range collapses to 0..0.
				this.valueScale.y = 0;
				this.valueScale.x = 0;
			}
		}
	}

	/**
	 * Same clamping as scrollAndMeasure(false). It is the common remeasure step behind
	 * layoutAreas, scrollBy, setIndexStart and setTimeScale.
	 */
	public void measureLayers() {
		if (this.layers.size() > 0) {
			if ((this.data != null) && (this.data.getDataCount() != 0)) {
				if (this.timeScale.step == 0)
					this.timeScale.anchor = 0;
				else {
					int visibleCount = this.plotArea.innerWidth / this.timeScale.step;
					int maxAnchor = Math.max(
							this.data.getDataCount() - visibleCount + this.visibleMargin, 0);
					// The anchor is capped at maxAnchor and floored at -1. An oversized anchor
					// from scrollToEnd therefore lands exactly on the last page.
					this.timeScale.anchor = Math.max(-1, Math.min(
							this.timeScale.anchor, maxAnchor));
					this.timeScale.offset = Math.min(this.timeScale.anchor
							+ visibleCount - 1, this.data.getIndexCount() - 1);

				}

				for (int k = 0;; k++) {
					if (k >= this.layers.size()) {
						if (this.valueScale.x == this.valueScale.y)
							this.valueScale.x += 100.0D;
						return;
					}

					try
					{
						this.layers.get(k).computeRange(this.plotArea,
								this.valueScaleArea, this.timeScale,
								this.valueScale);
					}
					catch (NullPointerException e){
						Log.d("ChartView","measureValueScale error");
					}
				}
			} else {
				this.valueScale.y = 0;
				this.valueScale.x = 0;
			}
		}
	}

	/**
	 * Re-anchors the window after the step changed so the index under x keeps its relative
	 * position. For example, old window 20..59, touch index 40 and 20 new visible slots give 40 -
	 * (int)(20 * 20/39) = 40 - 10 = 30, so the new window is 30..49. Every layer is then
	 * remeasured.
	 */
	public void zoomAndMeasure(float x) {
		if (this.layers.size() > 0) {
			if ((this.data != null) && (this.data.getDataCount() != 0)) {
				if (this.timeScale.step == 0)
					this.timeScale.anchor = 0;
				else {
					// getIndexAtX already uses the new step, because setUnitWidthAndZoom stores it
					// before calling here.
					int touchIndex = getIndexAtX(x, 0.0F);
					int oldAnchor = this.timeScale.anchor;
					int oldOffset = this.timeScale.offset;
					int visibleCount = this.plotArea.innerWidth
							/ this.timeScale.step;
					// keep the index under the touch point at the same relative position
					int newAnchor = touchIndex - (int) (visibleCount * (((float) touchIndex - oldAnchor) / ((float) oldOffset - oldAnchor)));
					// A computed anchor at or past the old last index is dropped and the old
					// anchor is kept, before the usual clamping.
					if (newAnchor < oldOffset)
						this.timeScale.anchor = newAnchor;
					this.timeScale.anchor = Math.max(-1, Math.min(
							this.timeScale.anchor,
							Math.max(this.data.getDataCount() - visibleCount
									+ this.visibleMargin, 0)));
					this.timeScale.offset = Math.min(this.timeScale.anchor
							+ visibleCount - 1, this.data.getIndexCount() - 1);
				}

				for (int i = 0;; i++) {
					if (i >= this.layers.size()) {
						if (this.valueScale.x == this.valueScale.y)
							this.valueScale.x += 100.0D;
						return;
					}

					try{
						this.layers.get(i).computeRange(this.plotArea, this.valueScaleArea, this.timeScale, this.valueScale);
					}
					catch (NullPointerException e){
						Log.d("ChartView","measureValueScale error");
					}
				}

			} else {
				this.valueScale.y = 0;
				this.valueScale.x = 0;
			}
		}
	}

	/**
	 * Order matters here. Heights come first because the plot height depends on the top and time
	 * boxes, and the value scale width comes before the plot width, which the time box copies. For
	 * example, a 1080x600 portrait view with textHeight 30 and all boxes visible gives a value
	 * scale 162 wide, a plot 918x540, and a time box at y 570.
	 */
	public void layoutAreas() {
		if (this.topArea.visible == true)
			this.topArea.height = this.textHeight;
		else
			this.topArea.height = 0;

		if (this.timeArea.visible == true)
			this.timeArea.height = this.textHeight;
		else
			this.timeArea.height = 0;

		this.plotArea.height = Math.max(0, getHeight() - this.topArea.height
				- this.timeArea.height);
		if (this.valueScaleArea.visible == true)
			this.valueScaleArea.height = this.plotArea.height;
		else
			this.valueScaleArea.height = 0;

		if (this.topArea.visible == true)
			this.topArea.width = getWidth();
		else
			this.topArea.width = 0;

		if (this.valueScaleArea.visible == true) {
			// A fixed valueScaleWidth wins. Otherwise the width comes from the orientation ratio.
			this.valueScaleArea.width = (this.valueScaleWidth == 0 ? computeValueScaleWidth()
					: this.valueScaleWidth);
		} else {
			this.valueScaleArea.width = 0;
		}

		this.plotArea.width = Math.max(0, getWidth()
				- this.valueScaleArea.width);
		if (this.timeArea.visible == true)
			this.timeArea.width = this.plotArea.width;
		else
			this.timeArea.width = 0;

		// The plot and value scale both start below the top box, and the time box starts where the
		// plot ends.
		this.plotArea.top = this.topArea.height;
		this.valueScaleArea.top = this.topArea.height;
		this.timeArea.top = (this.plotArea.top + this.plotArea.height);
		if (this.valueScaleAlign == 5) {
			this.plotArea.left = 0;
			if (this.valueScaleArea.visible == true)
				this.valueScaleArea.left = this.plotArea.width;
			else
				this.valueScaleArea.left = 0;
		} else {
			if (this.valueScaleArea.visible == true)
				this.plotArea.left = this.valueScaleArea.width;
			else
				this.plotArea.left = 0;

			this.valueScaleArea.left = 0;
		}
		this.timeArea.left = this.plotArea.left;

		this.topArea.innerWidth = this.topArea.width;
		this.topArea.innerHeight = this.topArea.height;
		this.topArea.innerLeft = this.topArea.left;
		this.topArea.innerTop = this.topArea.top;

		// Inner width removes the padding and the border on both sides, and is floored at 0.
		this.plotArea.innerWidth = (this.plotArea.width
				- this.plotArea.paddingLeft - this.plotArea.paddingRight - 2 * this.style.borderWidth);
		if (this.plotArea.innerWidth < 0)
			this.plotArea.innerWidth = 0;
		this.plotArea.innerHeight = (this.plotArea.height
				- this.plotArea.paddingTop - this.plotArea.paddingBottom - 2 * this.style.borderWidth);
		if (this.plotArea.innerHeight < 0)
			this.plotArea.innerHeight = 0;

		// A zero-width inner box is centred in its outer box so later translations stay inside it.
		if (this.plotArea.innerWidth == 0) {
			this.plotArea.innerLeft = (this.plotArea.left + this.plotArea.width / 2);
		} else
			this.plotArea.innerLeft = (this.plotArea.left + this.plotArea.paddingLeft);

		if (this.plotArea.innerHeight == 0) {
			// The inner top adds the border width in both branches, matching the 2 * borderWidth
			// removed from the inner height.
			this.plotArea.innerTop = (this.plotArea.top + this.plotArea.height / 2 + this.style.borderWidth);
		} else
			this.plotArea.innerTop = (this.plotArea.top + this.plotArea.paddingTop + this.style.borderWidth);

		// The value scale's inner width ignores the border, while its inner height removes it like
		// the plot's, so the two inner boxes have the same vertical extent when the paddings
		// match.
		this.valueScaleArea.innerWidth = (this.valueScaleArea.width
				- this.valueScaleArea.paddingLeft - this.valueScaleArea.paddingRight);
		if (this.valueScaleArea.innerWidth < 0)
			this.valueScaleArea.innerWidth = 0;
		this.valueScaleArea.innerHeight = (this.valueScaleArea.height
				- this.valueScaleArea.paddingTop - this.valueScaleArea.paddingBottom - 2 * this.style.borderWidth);
		if (this.valueScaleArea.innerHeight < 0)
			this.valueScaleArea.innerHeight = 0;

		if (this.valueScaleArea.innerWidth == 0) {
			this.valueScaleArea.innerLeft = (this.valueScaleArea.left + this.valueScaleArea.width / 2);
		} else
			this.valueScaleArea.innerLeft = (this.valueScaleArea.left + this.valueScaleArea.paddingLeft);

		if (this.valueScaleArea.innerHeight == 0) {
			this.valueScaleArea.innerTop = (this.valueScaleArea.top
					+ this.valueScaleArea.height / 2 + this.style.borderWidth);
		} else
			this.valueScaleArea.innerTop = (this.valueScaleArea.top + this.valueScaleArea.paddingTop + this.style.borderWidth);

		this.timeArea.innerWidth = (this.timeArea.width - this.timeArea.paddingLeft - this.timeArea.paddingRight);
		if (this.timeArea.innerWidth < 0) {
			this.timeArea.innerWidth = 0;
		}
		this.timeArea.innerHeight = (this.timeArea.height - this.timeArea.paddingTop - this.timeArea.paddingBottom);
		if (this.timeArea.innerHeight < 0) {
			this.timeArea.innerHeight = 0;
		}
		if (this.timeArea.innerWidth == 0) {
			// Uses plotArea.left, which equals timeArea.left after the assignment above.
			this.timeArea.innerLeft = (this.plotArea.left + this.timeArea.width / 2);
		} else
			this.timeArea.innerLeft = (this.plotArea.left + this.timeArea.paddingLeft);

		if (this.timeArea.innerHeight == 0) {
			this.timeArea.innerTop = (this.timeArea.top + this.timeArea.height / 2);
		} else
			this.timeArea.innerTop = (this.timeArea.top + this.timeArea.paddingTop);

		// The inner width decides how many indexes fit, so the window and value range are
		// remeasured after every layout.
		measureLayers();
	}

	/**
	 * For example, a 1920 px landscape view gives (int)(1920 * 0.085) = 163.
	 */
	public int computeValueScaleWidth() {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return (int) (getWidth() * landscapeRatio);
		} else {
			return (int) (getWidth() * portraitRatio);
		}

	}

	/**
	 * Moves the window by count indexes; a negative count scrolls back. measureLayers clamps the
	 * result to -1..maxAnchor.
	 */
	public void scrollBy(int count) {
		this.timeScale.anchor += count;
		measureLayers();
	}

    
	public int getBorderWidth() {
		return this.style.borderWidth;
	}

    
	public int getDiagramTextSize() {
		return this.diagramTextSize;
	}

    
	public int getFrameWidth() {
		return this.valueScaleArea.width;
	}

    
	public int getIndexStart() {
		return this.timeScale.anchor;
	}

	
	public int getLayerSize() {
		return this.layers.size();
	}

	/**
	 * ArrayList.clone is a shallow copy: callers can reorder or trim it without touching the
	 * view's list, but the layer objects are shared.
	 */
	public ArrayList<ChartLayer> getLayers() {
		return (ArrayList<ChartLayer>) this.layers.clone();
	}

    
	public int getLineWidth() {
		return this.style.lineWidth;
	}

	public int getSelect() {
		return this.timeScale.getIndex();
	}

	/**
	 * Each call builds a new drawable bound to this view.
	 */
	public ChartBorderDrawable getTVTimeInquireScaleDrawable() {
		return new ChartBorderDrawable(this);
	}

	public ChartSelection getTimeScale() {
		return this.timeScale;
	}

	public ChartOverlayDrawable getTimeScaleDrawable() {
		return new ChartOverlayDrawable(this);
	}
	
	public int getUnitWidth() {
		return this.timeScale.step;
	}

	public ChartAxisDrawable getValueBarDrawable() {
		return new ChartAxisDrawable(this);
	}

	public int getWidthValueScale() {
		return this.valueScaleWidth;
	}

	public void scrollToEnd() {
		// measureLayers caps the huge anchor at maxAnchor, leaving the last data point plus
		// visibleMargin empty slots in view. In fit mode the anchor becomes 0.
		setIndexStart(Integer.MAX_VALUE);
	}

	public void setIndexStart(int index) {
		this.timeScale.anchor = index;
		measureLayers();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	
	/**
	 * Forwards an incremental update for one index to every layer. The window and value range are
	 * not remeasured here.
	 */
	public void updateLayers(ChartData data, int index) {
		if (this.layers.size() > 0) {
			Iterator<ChartLayer> iterator = this.layers.iterator();
			while (iterator.hasNext())
				iterator.next().updateData(data, index);
		}
	}

    
	public void setData(ChartData data) {
		setDataAndScroll(data, false);
	}

	/**
	 * Clears the selection and the not-supported type, hands the data to every layer, and then
	 * relays out, which measures. With no layers set, only the reference is stored and nothing is
	 * measured.
	 */
	public void setDataAndScroll(ChartData data, boolean toEnd) {
		this.data = data;
		notSupportType = 0;
		this.timeScale.setIndex(-1);
		if (this.layers.size() > 0) {
			Iterator<ChartLayer> iterator = this.layers.iterator();
			while (iterator.hasNext())
				iterator.next().setData(data);

			layoutAreas();
			if (toEnd) {
				scrollToEnd();
			}
		}
	}

	/**
	 * Draws the selected time label, and on TV while hovered also the left and right step buttons
	 * around it. It walks ranges and time labels like drawTimeLabels to find the selected x,
	 * stopping once a label passes the right edge. Canvas coordinates are relative to chartArea's
	 * inner box.
	 */
	public void drawSelectionMarker(Canvas canvas, ChartArea chartArea,
			boolean hovered, boolean highlighted, int btnAction) {

		if (this.data == null) {
			this.paint.reset();
			this.paint.setTextSize(this.diagramTextSize);
		} else {
			int timeUnit = this.data.getTimeUnit();
			int indexCount = this.data.getIndexCount();
			int dataCount = this.data.getDataCount();
			float unitWidth = this.timeScale.step;
			// Same fit-mode width as getFittedUnitWidth, but taken from the given area and
			// computed in float.
			if (unitWidth == 0.0F) {
				if (this.data.getRangeGap() >= 0)
					unitWidth = ((float) chartArea.innerWidth - (this.data.getRangeCount() - 1)
							* this.data.getRangeGap())
							/ dataCount;
				else {
					unitWidth = (float) chartArea.innerWidth / indexCount;
				}
			}
			this.paint.reset();
			this.paint.setTextSize(this.diagramTextSize);
			// The diagram size set just before is replaced by a fixed scaled size of 36 for the
			// marker text.
			this.paint
					.setTextSize(DisplayUtil.scaleSize(getContext(), 36));

			float rightEdge;
			float labelX;
			float rangeOffset = 0.0F;
			float selectX = 0.0F;
			int inView = 1;
			String text = "";
			rightEdge = chartArea.innerWidth;

			ArrayList<TimePoint> labels = this.data.getTimeLabels();
			int labelIndex;
			// Skips labels that lie before the anchor, leaving labelIndex on the first visible
			// label.
			for (labelIndex = 0; labelIndex < labels.size() && this.timeScale.anchor > labels.get(labelIndex).index; labelIndex++) {
			}

			DataRange previousRange = null;
			for (int r = 0; (inView != 0) && (r < this.data.getRangeCount()); r++) {
				DataRange range = this.data.getRange(r);
				// Ranges that end before the anchor are skipped entirely: they add no offset and
				// do not become previousRange.
				if (this.timeScale.anchor <= range.end) {
					// The offset shifts left by the skipped indexes and right by the gap. For
					// example, previous end 49, start 60, unitWidth 10 and gap 8 add 8 - 110 =
					// -102 px.
					if (previousRange != null)
						rangeOffset += (float) (this.data.getRangeGap() - (range.start - previousRange.end)
								* unitWidth);
					while ((inView != 0)
							&& (labelIndex < labels.size())
							&& (labels.get(labelIndex).index <= range.end)) {
						TimePoint label = labels.get(labelIndex);
						labelX = rangeOffset + unitWidth
								* (label.index - this.timeScale.anchor);
						// A label that sits exactly on the last visible index is drawn one unit to
						// the left.
						if (label.index == this.timeScale.offset)
							labelX -= unitWidth;
						// The first label past the right edge ends both the label loop and the
						// range loop.
						if (labelX > rightEdge)
							inView = 0;
						if (labelX > -1.0F && this.timeFormat == null) {
							if (timeUnit == 0)
								text = String.valueOf(label.time)
										.substring(8, 10);
							else if (timeUnit == 1)
								text = String.valueOf(label.time)
										.substring(6, 8);
							else if (timeUnit == 2) {
								text = String.valueOf(label.time)
										.substring(4, 6);
								if ((text.equals("1"))||(text.equals("01")))
									text = String.valueOf(label.time).substring(0, 4);
							} else {
								if (timeUnit == 3) {
									text = String.valueOf(label.time)
											.substring(0, 4);
								}
							}
							float[] charWidths = new float[text.length()];
							this.paint.getTextWidths(text, 0,
									text.length(), charWidths);
							float firstCharWidth = charWidths[0];
						}
						labelIndex++;
					}

					// For example, anchor 30, selected index 40, unitWidth 10 and offset 0 give
					// selectX = 100.
					if (range.contains(this.timeScale.getIndex())) {
						selectX = rangeOffset + this.timeScale.getIndex()
								* unitWidth - this.timeScale.anchor * unitWidth;
					}
					previousRange = range;
				}
			}
			if (this.timeScale.getIndex() > -1) {

				Rect bounds = new Rect(0, 0, chartArea.innerWidth,
						chartArea.innerHeight);
				if (this.timeFormatSelect == null) {
					if(CommonInfo.isTV){
						if (hovered) {
							// Scales the button geometry to a 1000 px reference width. For
							// example, an inner width of 1500 gives 1.5, so the 24-unit button
							// reach becomes 36 px.
							float times = (float) chartArea.innerWidth / 1000 ;
							// keep the label and its side buttons inside the chart
							if (selectX
									- this.valueScaleWidth / 2 - 24* times < 0) {
								selectX = this.valueScaleWidth / 2
										+ 24 * times;
							} else if (selectX
									+ this.valueScaleWidth / 2 + 24 * times > chartArea.innerWidth) {
								selectX = chartArea.innerWidth
										- this.valueScaleWidth / 2 - 24 * times;
							}

							ChartText.drawTextInternal(
									canvas,
									this.paint,
									4,
									Color.BLACK,
									ChartColors.getCursorColor(),
									formatTime(this.data.getTime(this.timeScale
											.getIndex())), 0, selectX, 0,
											chartArea.innerHeight / 2, bounds, new Rect[0],
											this.valueScaleWidth, this.flipText);
							
							Paint btnPaint = new Paint();
							btnPaint.setAntiAlias(true);
							btnPaint.setStrokeWidth(1.5f * times);
							btnPaint.setColor(0xff2c3b43);
							btnPaint.setStyle(Paint.Style.STROKE);
							
							Paint btnFillPaint = new Paint();
							btnFillPaint.setAntiAlias(true);
							btnFillPaint.setStyle(Paint.Style.FILL);
							btnFillPaint.setColor(ChartColors.getCursorColor());
							// left button: 21 means it is being pressed
							if(highlighted && btnAction == 21){
								btnFillPaint.setAlpha(128);
							}else if(this.timeScale.getIndex()==0){
								btnFillPaint.setAlpha(51);
							}else{
								btnFillPaint.setAlpha(255);
							}
							// Left button fill spans from 24 to 4 scaled units beyond the left
							// half of the label width.
							canvas.drawRect(selectX - this.valueScaleWidth / 2-24 * times, 0, selectX - this.valueScaleWidth / 2-4 *times, chartArea.innerHeight, btnFillPaint);
							
							float btnBlockBlackWidth = 18*times;
							// The two strokes meet at mid-height 18 units out and open toward the
							// top and bottom at 10 units, forming a left-pointing chevron.
							canvas.drawLine(selectX - this.valueScaleWidth / 2 - btnBlockBlackWidth
									, chartArea.innerHeight / 2
									,selectX - this.valueScaleWidth / 2 - 10*times
									, 3*times
									, btnPaint);
							canvas.drawLine(selectX - this.valueScaleWidth / 2 - btnBlockBlackWidth
									, chartArea.innerHeight / 2
									,selectX - this.valueScaleWidth / 2 - 10*times
									, chartArea.innerHeight-3*times
									, btnPaint);
							
							// right button: 22 means it is being pressed
							if(highlighted && btnAction == 22){
								btnFillPaint.setAlpha(128);
							}else if(this.timeScale.getIndex() == this.data.getIndexCount() -1){
								btnFillPaint.setAlpha(51);
							}else{
								btnFillPaint.setAlpha(255);
							}
							canvas.drawRect(selectX + this.valueScaleWidth / 2+4*times, 0, selectX + this.valueScaleWidth / 2+24*times, chartArea.innerHeight, btnFillPaint);
							
							// Mirror of the left chevron: the strokes run from 10 units out at the
							// top and bottom to a point 18 units out at mid-height.
							canvas.drawLine(selectX + this.valueScaleWidth / 2 + 10*times
									, 3*times
									,selectX + this.valueScaleWidth / 2 + btnBlockBlackWidth
									, chartArea.innerHeight / 2
									, btnPaint);
							canvas.drawLine(selectX + this.valueScaleWidth / 2 + 10*times
									, chartArea.innerHeight-3*times
									,selectX + this.valueScaleWidth / 2 + btnBlockBlackWidth
									, chartArea.innerHeight / 2
									, btnPaint);
						} else {
							// On TV without hover only the label is drawn, with no buttons.
							ChartText.drawTextInternal(canvas,
									this.paint, 4, Color.BLACK,
									ChartColors.getCursorColor(), formatTime(
											this.data.getTime(this.timeScale.getIndex())), 0,
											selectX, 0, chartArea.innerHeight / 2, bounds,
											new Rect[0], this.valueScaleWidth,
											this.flipText);
						}
					}else{
						ChartText.drawTextInternal(canvas, this.paint,
								4, Color.BLACK,
								ChartColors.getCursorColor(), formatTime(this.data
										.getTime(this.timeScale.getIndex())), 0,
										selectX, 0, chartArea.innerHeight / 2, bounds,
										new Rect[0], this.valueScaleWidth,
										this.flipText);
					}
					
				} else {
					ChartText.drawTextInternal(canvas, this.paint, 4,
							Color.BLACK,
							ChartColors.getCursorColor(), formatTime(this.data
									.getTime(this.timeScale.getIndex())), 0, selectX, 0,
									chartArea.innerHeight / 2, bounds, new Rect[0],
									this.valueScaleWidth, this.flipText);
				}
			}
		}
	}

	/**
	 * Draws one vertical line per visible time label across the plot's inner height. Coordinates
	 * are relative to the plot's inner origin because onDraw translates the canvas before calling.
	 * Lines at x <= 0 are skipped, and the walk stops at the first label past the right edge.
	 */
	public void drawGridLines(Canvas canvas) {
		this.paint.reset();
		this.paint.setColor(this.lineColor);
		if (this.data != null) {
			int indexCount = this.data.getIndexCount();
			int dataCount = this.data.getDataCount();
			float unitWidth = this.timeScale.step;
			int inView = 1;
			if (unitWidth == 0.0F) {
				if (this.data.getRangeGap() >= 0)
					unitWidth = ((float) this.plotArea.innerWidth - (this.data.getRangeCount() - 1)
							* this.data.getRangeGap())
							/ dataCount;
				else {
					unitWidth = (float) this.plotArea.innerWidth / indexCount;
				}
			}

			float rightEdge = this.plotArea.innerWidth;

			ArrayList<TimePoint> labels = this.data.getTimeLabels();

			int n;
			for (n = 0; n < labels.size() && this.timeScale.anchor > labels.get(n).index; n++) {
			}
			float lineX;
			float rangeOffset = 0.0F;

			DataRange previousRange = null;
			for (int k = 0; (inView != 0) && (k < this.data.getRangeCount()); k++) {
				DataRange range = this.data.getRange(k);
				if (this.timeScale.anchor <= range.end) {
					if (previousRange != null)
						rangeOffset += (float) (this.data.getRangeGap() - (range.start - previousRange.end)
								* unitWidth);
					while ((inView != 0)
							&& (n < labels.size())
							&& (labels.get(n).index <= range.end)) {
						lineX = rangeOffset
								+ unitWidth
								* (labels.get(n).index - this.timeScale.anchor);
						if (lineX > rightEdge)
							inView = 0;
						if (lineX > 0.0F)
							canvas.drawLine(lineX, 0.0F, lineX,
									this.plotArea.innerHeight, this.paint);
						n++;
					}
					previousRange = range;
				}
			}
		}
	}

	/**
	 * Draws time axis labels left to right, skipping any label that would overlap the previous
	 * one. It also draws the selected time label on non-TV devices. It uses the same range walk
	 * and x arithmetic as drawGridLines, with coordinates relative to the time box's inner origin.
	 */
	public void drawTimeLabels(Canvas canvas, ChartArea chartArea) {
		if (this.data == null) {
			this.paint.reset();
			this.paint.setTextSize(this.timeScaleTextSize);
		} else {
			int timeUnit = this.data.getTimeUnit();
			int indexCount = this.data.getIndexCount();
			int dataCount = this.data.getDataCount();
			float unitWidth = this.timeScale.step;
			if (unitWidth == 0.0F) {
				if (this.data.getRangeGap() >= 0)
					unitWidth = ((float) chartArea.innerWidth - (this.data.getRangeCount() - 1)
							* this.data.getRangeGap())
							/ dataCount;
				else {
					unitWidth = (float) chartArea.innerWidth / indexCount;
				}

			}

			this.paint.reset();
			this.paint.setTextSize(this.timeScaleTextSize);

			// The x where the next label may start: the end of the last drawn text plus 4 px. For
			// example, a label at 100 that is 30 px wide sets it to 134, so a label at 120 is
			// skipped.
			float nextFreeX = -1.0F;
			String text = "";
			int textColor = 0;
			int textLength = 0;
			float rightEdge = chartArea.innerWidth;
			float labelX;
			float rangeOffset = 0.0F;
			float selectX = 0.0F;
			int inView = 1;
			ArrayList<TimePoint> labels = this.data.getTimeLabels();
			int labelIndex;
			for (labelIndex = 0; labelIndex < labels.size() && this.timeScale.anchor > labels.get(labelIndex).index; labelIndex++) {
			}

			DataRange previousRange = null;
			for (int r = 0; (inView != 0) && (r < this.data.getRangeCount()); r++) {
				DataRange range = this.data.getRange(r);
				if (this.timeScale.anchor <= range.end) {
					if (previousRange != null)
						rangeOffset += (float) (this.data.getRangeGap() - (range.start - previousRange.end)
								* unitWidth);
					while ((inView != 0)
							&& (labelIndex < labels.size())
							&& (labels.get(labelIndex).index <= range.end)) {
						TimePoint label = labels.get(labelIndex);
						labelX = rangeOffset + unitWidth
								* (label.index - this.timeScale.anchor);
						if (label.index == this.timeScale.offset)
							labelX -= unitWidth;
						if (labelX > rightEdge)
							inView = 0;
						if (labelX > nextFreeX) {
							// Without a time format, the label is a slice of the time value's
							// decimal digits chosen by the unit. Unit 0 takes digits 8-9, unit 1
							// digits 6-7 and unit 3 digits 0-3. Unit 2 takes digits 4-5, or digits
							// 0-3 in a different colour when those read "01". Any other unit
							// reuses the previous text.
							if (this.timeFormat == null) {
								if (timeUnit == 0) {
									text = String.valueOf(label.time)
											.substring(8, 10);
									textColor = Color.LTGRAY;
								} else if (timeUnit == 1) {
									text = String.valueOf(label.time)
											.substring(6, 8);
									textColor = Color.LTGRAY;
								} else if (timeUnit == 2) {
									text = String.valueOf(label.time)
											.substring(4, 6);
									if ((text.equals("1"))||(text.equals("01"))) {
										text = String.valueOf(label.time).substring(0, 4);
										textColor = -16718593;
									}else{
										textColor = Color.LTGRAY;
									}
								} else {
									if (timeUnit == 3) {
										text = String.valueOf(label.time)
												.substring(0, 4);
										textColor = -16718593;
									}
								}

								textLength = text.length();
								float[] charWidths = new float[textLength];
								this.paint.getTextWidths(text, 0, textLength,
										charWidths);// 取得每個文字的寬度
								// The width is estimated as the first character's width times the
								// length. A label that would cross the right edge is not drawn and
								// does not move nextFreeX.
								if (labelX + charWidths[0] * textLength < rightEdge) {
									nextFreeX = labelX
											+ ChartText
													.drawText(
															canvas,
															this.paint,
															0,
															textColor,
															0,
															text,
															1,
															labelX,
															0,
															chartArea.innerHeight / 2).width()
											+ 4;
								}
							} else {
								// With a time format set, every non-overlapping label is drawn
								// through formatTime with no right-edge check.
								nextFreeX = labelX
										+ ChartText.drawText(
												canvas,
												this.paint,
												0,
												Color.LTGRAY, 0,
												formatTime(label.time), 1,
												labelX, 0,
												chartArea.innerHeight / 2).width()
										+ 4;
							}
						}
						labelIndex++;
					}

					if (range.contains(this.timeScale.getIndex())) {
						selectX = rangeOffset + this.timeScale.getIndex()
								* unitWidth - this.timeScale.anchor * unitWidth;
					}
					previousRange = range;
				}
			}
			// On TV this method skips the selected label; both branches draw it only on other
			// devices.
			if (this.timeScale.getIndex() > -1) {

				Rect bounds = new Rect(0, 0, chartArea.innerWidth,
						chartArea.innerHeight);

				if (this.timeFormatSelect == null) {
					if(!CommonInfo.isTV){
						ChartText.drawTextInternal(
								canvas,
								this.paint,
								4,
								Color.BLACK,
								ChartColors.getCursorColor(),
								formatTime(this.data.getTime(this.timeScale
										.getIndex())), 0, selectX, 0,
										chartArea.innerHeight / 2, bounds, new Rect[0],
										this.valueScaleWidth, this.flipText);
					}
				} else {
					if(!CommonInfo.isTV){
						ChartText.drawTextInternal(
								canvas,
								this.paint,
								4,
								Color.BLACK,
								ChartColors.getCursorColor(),
								formatTime(this.data.getTime(this.timeScale
										.getIndex())), 0, selectX, 0,
										chartArea.innerHeight / 2, bounds, new Rect[0],
										this.valueScaleWidth,this.flipText);
					}
				}
			}
		}
	}

	/**
	 * Picks one of three modes. Unsupported data and a non-zero notSupportType each draw a centred
	 * message with only the value scale background. Otherwise the full chart is drawn: top bar,
	 * time axis, value scale overlays, plot background, border, grid and layers. Each box is drawn
	 * under its own translate and clip, between save and restore.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int curSdk = android.os.Build.VERSION.SDK_INT;
		super.onDraw(canvas);

		// 資料不可使用時顯示
		if (this.data != null && (!this.data.isSupported())) {
			if(CommonInfo.isTV){
				paint.setTextSize(DisplayUtil.scaleSize(context, 40));
			}else{
				paint.setTextSize(DisplayUtil.getTextSizePx(context, 18));
			}
			ChartText.drawText(canvas, paint, 0, 0xff5b6164, 0,
					properties.getProperty("CHART_NOT_SUPPORT"), 0,
					plotArea.innerWidth / 2, 0, plotArea.innerHeight / 2);
			if (frequencyText != null && frequencyText.length() > 0) {
				if(CommonInfo.isTV){
					paint.setTextSize(DisplayUtil.scaleSize(context, 34));
				}else{
					paint.setTextSize(DisplayUtil.getTextSizePx(context, 14));
				}
				ChartText.drawText(canvas, paint, 0, Color.WHITE, 0,
						frequencyText, 1, 15.0f, 1, 15.0f);
			} else if (this.showInfoIcon) {
				// The icon is drawn only when the view is taller than the icon plus both margins,
				// and only on API 21 and later, where getDrawable takes a theme argument.
				if (this.getHeight() > this.iconSize + this.iconMargin * 2) {
					if (curSdk >= 21) {
						Drawable icon = context.getResources().getDrawable(
								ChartResources.bk_navibar_info_normal, null);
						int iconSize = DisplayUtil.dpToPx(context, 17);
						int iconMargin = DisplayUtil.dpToPx(context, 5);
						icon.setAlpha(100);
						icon.setBounds(iconMargin, iconMargin, iconMargin
								+ iconSize, iconMargin + iconSize);
						icon.draw(canvas);
					}
				}
			}
			// The value scale background is given the plot's bounds but drawn inside the value
			// scale's translated and clipped inner box.
			canvas.save();
			canvas.translate(valueScaleArea.innerLeft, valueScaleArea.innerTop);
			canvas.clipRect(0, 0, valueScaleArea.innerWidth, valueScaleArea.innerHeight);
			if (this.valueScaleBackground != null) {
				this.valueScaleBackground.setBounds(plotArea.left,
						plotArea.top, plotArea.left + plotArea.width, plotArea.top
								+ plotArea.height);
				this.valueScaleBackground.draw(canvas);
			}
			canvas.restore();
		} else if (this.notSupportType > 0) {
			if(CommonInfo.isTV){
				paint.setTextSize(DisplayUtil.scaleSize(context, 40));
			}else{
				paint.setTextSize(DisplayUtil.getTextSizePx(context, 18));
			}
			String zh = "";
			// Only the values 1 to 4 have a message; any other positive value draws empty text.
			if (this.notSupportType == 1)
				zh = properties.getProperty("CHART_NOT_SUPPORT_DAY_ONLY");
			else if (this.notSupportType == 2)
				zh = properties.getProperty("CHART_NOT_SUPPORT_MONTH_ONLY");
			else if (this.notSupportType == 3)
				zh = properties.getProperty("CHART_NOT_SUPPORT_DAY_WEEK_MONTH_ONLY");
			else if (this.notSupportType == 4)
				zh = properties.getProperty("CHART_NOT_SUPPORT_WEEK_ONLY");
			ChartText.drawText(canvas, paint, 0, 0xff5b6164, 0, zh, 0,
					plotArea.innerWidth / 2, 0, plotArea.innerHeight / 2);
			if (frequencyText != null && frequencyText.length() > 0) {
				if(CommonInfo.isTV){
					paint.setTextSize(DisplayUtil.scaleSize(context, 40));
				}else{
					paint.setTextSize(DisplayUtil.getTextSizePx(context, 14));
				}
				ChartText.drawText(canvas, paint, 0, Color.WHITE, 0,
						frequencyText, 1, 15.0f, 1, 15.0f);
			} else if (this.showInfoIcon) {
				if (this.getHeight() > this.iconSize + this.iconMargin * 2) {
					if (curSdk >= 21) {
						Drawable icon = context.getResources().getDrawable(
								ChartResources.bk_navibar_info_normal, null);
						int iconSize = DisplayUtil.dpToPx(context, 17);
						int iconMargin = DisplayUtil.dpToPx(context, 5);
						icon.setAlpha(100);
						icon.setBounds(iconMargin, iconMargin, iconMargin
								+ iconSize, iconMargin + iconSize);
						icon.draw(canvas);
					}
				}
			}
			canvas.save();
			canvas.translate(valueScaleArea.innerLeft, valueScaleArea.innerTop);
			canvas.clipRect(0, 0, valueScaleArea.innerWidth, valueScaleArea.innerHeight);
			if (this.valueScaleBackground != null) {
				this.valueScaleBackground.setBounds(plotArea.left,
						plotArea.top, plotArea.left + plotArea.width, plotArea.top
								+ plotArea.height);
				this.valueScaleBackground.draw(canvas);
			}
			canvas.restore();
				
		} else {
			
			// A zero width is seeded from the orientation ratio and published as
			// ChartText.defaultAlign, then layout is redone. layoutAreas sets the width back to
			// getWidth() or 0 according to visibility.
			if (topArea.width==0) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					topArea.width = (int) (getWidth() * landscapeRatio);
				} else {
					topArea.width = (int) (getWidth() * portraitRatio);
				}

				ChartText.defaultAlign = topArea.width;
                layoutAreas();
			}
			
			// top
	      if(topArea.visible==true && topArea.width>0 && topArea.height>0)
	      {
	        canvas.save();
	        canvas.translate(topArea.left, topArea.top);
	        canvas.clipRect(0, 0, topArea.width, topArea.height);
	        // drawValueBars works in the top box's local coordinates because of the translate and
	        // clip above.
	        drawValueBars(canvas, topArea);//顯示MA等數值
	        canvas.restore();
	      }

			// time Scale
	      if(timeArea.visible==true && 
	         timeArea.width>0 && timeArea.height>0)
	      {
	        if (this.timeScaleBackground != null)
	        {
                  // The time background uses outer box coordinates, because no translation is
                  // active here.
                  this.timeScaleBackground.setBounds(timeArea.left, timeArea.top, timeArea.left + timeArea.width, timeArea.top+timeArea.height);
                  this.timeScaleBackground.draw(canvas);
	        }
	      }
	      
	      // timeScale
	      if(timeArea.visible==true && 
	         timeArea.innerWidth > 0 && timeArea.innerHeight > 0)
	      {
	        canvas.save();
	        canvas.translate(timeArea.innerLeft, timeArea.innerTop);
	        canvas.clipRect(0, 0, timeArea.innerWidth, timeArea.innerHeight);
	        drawTimeLabels(canvas, timeArea);//時間軸內容
	        canvas.restore();
	      }
	      
			// The unit label sits on the bottom edge of the time box: under the value scale's
			// right edge when the scale is on the right, otherwise at the time box's left edge.
			if (this.style.timeUnitVisible && data!=null) {
				int i = this.data.getTimeUnit();
				if (this.valueScaleAlign == 5)
					ChartText.drawText(canvas, this.paint, 0, Color.LTGRAY, 0,
                           timeUnitLabels[i], 2, valueScaleArea.innerLeft+valueScaleArea.innerWidth,
                           2, timeArea.innerTop + timeArea.innerHeight);
				else {
					ChartText.drawText(canvas, this.paint, 0, Color.LTGRAY, 0,
							timeUnitLabels[i], 1, timeArea.innerLeft, 2, timeArea.innerTop
									+ timeArea.innerHeight);
				}

			}

		   // background
	      //valueScale 長寬值未重新計算時不運算onDraw
	      if(valueScaleArea.visible==true && 
	         valueScaleArea.innerWidth > 0 && valueScaleArea.innerHeight > 0)
	      {
	        canvas.save();
	        canvas.translate(valueScaleArea.innerLeft, valueScaleArea.innerTop);
	        canvas.clipRect(0, 0, valueScaleArea.innerWidth, valueScaleArea.innerHeight);
	        if (this.valueScaleBackground != null)
	        {
                  this.valueScaleBackground.setBounds(plotArea.left, plotArea.top, plotArea.left + plotArea.width, plotArea.top+plotArea.height);
                  this.valueScaleBackground.draw(canvas);
	        }
	      
	        //value scale
	        for (ChartLayer r : layers) {
                  r.drawOverlay(canvas, valueScaleArea, timeScale,
                  valueScale);
            }
	        canvas.restore();
	      }

			if ((this.plotArea.width > 0) && (this.plotArea.height > 0)) {
				if (this.chartBackground != null) {
					this.chartBackground.setBounds(plotArea.left, plotArea.top,
							plotArea.left + plotArea.width, plotArea.top + plotArea.height);
					this.chartBackground.draw(canvas);
				}
			}
	      
			if ((this.plotArea.innerWidth > 0) && (this.plotArea.innerHeight > 0)) {
				// Outlines the four edges of the plot's outer box in gray, before the inner box is
				// translated.
				if (this.style.borderWidth > 0) {
					this.paint.reset();
					this.paint.setColor(Color.GRAY);
					canvas.drawRect(this.plotArea.left, this.plotArea.top,
							this.plotArea.left + this.plotArea.width,
							this.plotArea.top, this.paint);
					canvas.drawRect(this.plotArea.left, this.plotArea.top
							+ this.plotArea.height, this.plotArea.left
							+ this.plotArea.width, this.plotArea.top
							+ this.plotArea.height, this.paint);
					canvas.drawRect(this.plotArea.left, this.plotArea.top,
							this.plotArea.left, this.plotArea.top
							+ this.plotArea.height,
							this.paint);
					canvas.drawRect(this.plotArea.left + this.plotArea.width,
							this.plotArea.top,
							this.plotArea.left + this.plotArea.width, this.plotArea.top
									+ this.plotArea.height, this.paint);
				}
				canvas.save();
				canvas.translate(this.plotArea.innerLeft, this.plotArea.innerTop);
				canvas.clipRect(0, 0, this.plotArea.innerWidth, this.plotArea.innerHeight);
				// Grid lines are drawn before the layers, so the layers paint over them.
				if (this.style.timeLineVisible)
					drawGridLines(canvas);

				for (ChartLayer r : layers) {
					r.drawChart(canvas, plotArea, timeScale, valueScale);

				}

				canvas.restore();
			}
            // Drawn last so the frequency text or icon sits above the plot.
            if (frequencyText != null && frequencyText.length() > 0) {
                if(CommonInfo.isTV){
            		paint.setTextSize(DisplayUtil.scaleSize(context, 34));
            	}else{
            		paint.setTextSize(DisplayUtil.getTextSizePx(context, 14));
            	}
                ChartText.drawText(canvas, paint, 0, Color.WHITE, 0,
                        frequencyText, 1, 15.0f, 1, 15.0f);
            } else if (this.showInfoIcon) {
                if (this.getHeight() > this.iconSize + this.iconMargin * 2) {
                    if (curSdk >= 21) {
                        Drawable icon = context.getResources().getDrawable(
                                ChartResources.bk_navibar_info_normal, null);
                        int iconSize = DisplayUtil.dpToPx(context, 17);
                        int iconMargin = DisplayUtil.dpToPx(context, 5);
                        icon.setAlpha(100);
                        icon.setBounds(iconMargin, iconMargin, iconMargin
                                + iconSize, iconMargin + iconSize);
                        icon.draw(canvas);
                    }
                }
            }
		}
	}

	@Override
    protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Layout is recomputed on every layout pass, because the box sizes depend on getWidth()
		// and getHeight().
		layoutAreas();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutAreas();
		// The listener is told with argument 0 after the boxes are relaid.
		if (this.listener != null)
			this.listener.onChartSizeChanged(0);
	}

	/**
	 * Shows the current values of the first counted indicator across the top box in equal slots.
	 * The slot width uses integer division of width minus 10, e.g. 500 px and 3 values give 163,
	 * so the texts start at 5, 168 and 331. A failure on one value is printed and the next value
	 * is still drawn.
	 */
	public void drawValueBars(Canvas canvas, ChartArea chartArea) {
        if (this.countedLayers.size() > 0) {
			AbstractIndicator indicator = (AbstractIndicator) this.countedLayers
					.get(0);
			int valueCount = indicator.getFormatCount();
			if (valueCount > 0) {
				float slotWidth = (chartArea.width - 10) / valueCount;
				this.paint.reset();
				this.paint.setTextSize(this.diagramTextSize);
				for (int j = 0; j < valueCount; j++) {
					try {
						int color;
						if ((indicator instanceof MovingAverageIndicator))
							color = ChartRenderer.getPrimaryColor(indicator.toColorIndex(j));
						else if (((indicator instanceof KdIndicator))) {
							color = j == 2 ? ChartRenderer
									.getThemeColor(indicator.toColorIndex(1)) : ChartRenderer
											.getThemeColor(indicator.toColorIndex(j));
						} else {
							color = ChartRenderer.getThemeColor(indicator.toColorIndex(j));
                        }
                        String text = indicator.formatValue(j, timeScale);

                        ChartText.drawText(canvas, this.paint, 0, color,
								0, text, 1, j * slotWidth + 5, 0,
								chartArea.height / 2);
                    }
                    catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    /**
     * Reformats a digit-packed time by slicing its decimal string. Units 0 and 1 need at least 12
     * digits and turn abcdefghijkl into ef/gh ij:kl. Unit 2 needs 8 digits and gives abcd/ef/gh,
     * and unit 3 needs 6 digits and gives abcd/ef. Shorter values and other units come back as the
     * plain digits. data must be non-null.
     */
    public String formatTime(long time)
    {
        String millis = String.valueOf(time);
        int unit = data.getTimeUnit();

        if ((millis != null) && (millis.length() > 0))
        {
            if ((unit == 0) && (millis.length() > 11))
                millis = millis.substring(4, 6) + "/" + millis.substring(6, 8) + " " + millis.substring(8, 10) + ":" + millis.substring(10, 12);
            else if ((unit == 1) && (millis.length() > 11))
                millis = millis.substring(4, 6) + "/" + millis.substring(6, 8) + " " + millis.substring(8, 10) + ":" + millis.substring(10, 12);
            else if ((unit == 2) && (millis.length() > 7))
                millis = millis.substring(0, 4) + "/" + millis.substring(4, 6) + "/" + millis.substring(6, 8);
            else if ((unit == 3) && (millis.length() > 5))
                millis = millis.substring(0, 4) + "/" + millis.substring(4, 6);
        }

        return millis;
    }
    
    
	public void setBorderWidth(int width) {
		this.style.borderWidth = width;
	}

	public void setChartBackground(Drawable background) {
		this.chartBackground = background;
	}

	public void setChartFrequencyText(String s) {
		frequencyText = s;
	}

	/**
	 * textHeight is the font's bottom minus top, truncated, plus 1; for example, a 18.75 px span
	 * gives 19. Layout runs before the layers get the new size. The listener is told when the
	 * ratio-based width exceeds the fixed valueScaleWidth.
	 */
	public void setDiagramTextSize(int textSize) {
		this.diagramTextSize = textSize;
		Paint p = new Paint();
		p.setTextSize(textSize);
		Paint.FontMetrics fm = p.getFontMetrics();
		this.textHeight = ((int) (fm.bottom - fm.top) + 1);
		layoutAreas();

		if (this.layers.size() > 0) {
			Iterator<ChartLayer> iterator = this.layers.iterator();
			while (iterator.hasNext()) {
				iterator.next().setTextSize(textSize);
			}
			// 重新設定寬度
			int newWidth = computeValueScaleWidth();
			if (this.valueScaleWidth < newWidth && this.listener != null){
				this.listener.onValueScaleWidthChanged(newWidth);		
			}
		}
	}

	/**
	 * Replaces every layer and rebuilds countedLayers in the same order, pushing the current style
	 * and data into each layer. Nothing is measured here; the value range is recomputed on the
	 * next measureLayers call.
	 */
	public void setLayers(ArrayList<ChartLayer> newLayers) {
		this.layers.clear();
		countedLayers.clear();
		Iterator<ChartLayer> iterator = newLayers.iterator();
		while (iterator.hasNext()) {
			ChartLayer layer = iterator.next();
			this.layers.add(layer);
			layer.setTextSize(this.diagramTextSize);
			if ((layer instanceof StrokeLayer))
				((StrokeLayer) layer).setScaleLines(this.style.scaleLines);
            if ((layer instanceof AbstractIndicator)) {
				AbstractIndicator indicator = (AbstractIndicator) layer;
				indicator.setLineWidth(this.style.scaleLines);

				if (indicator.getFormatCount() > 0)
					countedLayers.add(indicator);
			}
			if (this.data != null)
				layer.setData(this.data);
		}
	}

	public void setLineColor(int color) {
		this.lineColor = color;
	}

	public void setLineWidth(int width) {
		this.style.lineWidth = width;
	}

	public void setNeedShowSupport(int type) {
		this.notSupportType = type;
	}

	public void setOnChartEventListener(
			OnChartEventListener listener) {
		this.listener = listener;
	}

	public void setScaleLines(int scaleLines) {
		this.style.scaleLines = scaleLines;
	}

	/**
	 * Only stores the index and redraws. The window is not scrolled to show the selection.
	 */
	public void setSelect(int index) {
		this.timeScale.setIndex(index);
		invalidate();
	}

	/**
	 * Null or empty turns labels back to digit slicing.
	 */
	public void setTimeFormat(String pattern) {
		if ((pattern == null) || (pattern.length() == 0))
			this.timeFormat = null;
		else
			this.timeFormat = new SimpleDateFormat(pattern);
	}

	public void setTimeFormatSelect(String pattern) {
		if ((pattern == null) || (pattern.length() == 0))
			this.timeFormatSelect = null;
		else
			this.timeFormatSelect = new SimpleDateFormat(pattern);
	}

	public void setTimeLineVisibility(boolean visible) {
		this.style.timeLineVisible = visible;
	}

	/**
	 * Copies anchor, offset, step and index, but not count, then clamps and remeasures.
	 */
	public void setTimeScale(ChartSelection selection) {
		this.timeScale.anchor = selection.anchor;
		this.timeScale.offset = selection.offset;
		this.timeScale.step = selection.step;
		this.timeScale.index = selection.index;
		measureLayers();
	}

	public void setTimeScaleBackground(Drawable background) {
		this.timeScaleBackground = background;
	}

	public void setTimeScaleTextSize(int textSize) {
		this.timeScaleTextSize = textSize;
	}

	public void setTimeUnitVisibility(boolean visible) {
		this.style.timeUnitVisible = visible;
	}
	public void setUnitSpacing(int count) {
		this.timeScale.count = count;
	}

	/**
	 * On TV a larger step scrolls forward to at least the last page. A smaller step, and any
	 * change on other devices, only clamps the current window.
	 */
	public void setUnitWidth(int step) {
	   int oldStep = this.timeScale.step;
	   this.timeScale.step = step;
       if(CommonInfo.isTV){
		   scrollAndMeasure(step>oldStep);
       }else{
           measureLayers();
       }
	}

	public void setValueScaleAlign(int align) {
		this.valueScaleAlign = align;
	}

	public void setValueScaleBackground(Drawable background) {
		this.valueScaleBackground = background;
	}

	/**
	 * The width comes from the orientation ratio and is stored in both valueScaleWidth and
	 * topArea.width. Layout is redone only when it differs from ChartText.defaultAlign, which is
	 * updated to match.
	 */
	public void setWidthValueScale(int width) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.valueScaleWidth = (this.topArea.width = (int) (getWidth() * landscapeRatio));
		} else {
			this.valueScaleWidth = (this.topArea.width = (int) (getWidth() * portraitRatio));
		}

		if (this.valueScaleWidth != ChartText.defaultAlign) {
			ChartText.defaultAlign = this.valueScaleWidth;

			layoutAreas();
		}
	}

	/**
	 * The step is stored first so zoomAndMeasure counts visible slots with the new width.
	 */
	public void setUnitWidthAndZoom(int step, float x) {
		this.timeScale.step = step;
		zoomAndMeasure(x);
	}

	public void setAreaVisibility(boolean topVisible, boolean timeVisible,
			boolean valueScaleVisible) {
		this.topArea.visible = topVisible;
		this.timeArea.visible = timeVisible;
		this.valueScaleArea.visible = valueScaleVisible;
		layoutAreas();
	}

	/**
	 * Callbacks from the view. onChartSizeChanged receives 0 from onSizeChanged, and
	 * onValueScaleWidthChanged receives the wider ratio-based width from setDiagramTextSize.
	 */
	public interface OnChartEventListener {
		void onChartSizeChanged(int i);

		void onValueScaleWidthChanged(int i);
	}

	public ChartView(Context context, AttributeSet attrs,
			int defStyle) {
		// defStyle (a style resource) goes to obtainStyledAttributes, not to the superclass. In
		// edit mode fixed defaults are used and no attributes are read.
		super(context, attrs, 0);

		this.context = context;
		properties = ChartResources.getProperties(context);
		this.iconSize = DisplayUtil.dpToPx(context, 17);
		this.iconMargin = DisplayUtil.dpToPx(context, 5);
		// In the layout editor fixed defaults are used and all three boxes are hidden.
		if (isInEditMode()) {
			setChartBackground(null);
			setTimeScaleBackground(null);

			setLineColor(0xff3a3a3a);

            if(CommonInfo.isTV){
                setDiagramTextSize(DisplayUtil.scaleSize(context, 50));
                setTimeScaleTextSize(DisplayUtil.scaleSize(context, 24));
            }else{
                setDiagramTextSize(DisplayUtil.getTextSizePx(context, 14));
                setTimeScaleTextSize(DisplayUtil.getTextSizePx(context, 14));
            }
			
			setUnitWidth(4);
			setBorderWidth(2);
			setLineWidth(1);
			setScaleLines(3);
			setAreaVisibility(false, false, false);
			setTimeLineVisibility(true);
			setTimeUnitVisibility(false);
			setValueScaleAlign(5);
			setTimeFormat(null);
		} else {
			TypedArray attributes = context.obtainStyledAttributes(
					attrs, R.styleable.ChartView, 0, defStyle);
			setChartBackground(attributes
					.getDrawable(R.styleable.ChartView_ChartBackground));

			setValueScaleBackground(attributes
					.getDrawable(R.styleable.ChartView_ValueScaleBackground));

			setTimeScaleBackground(attributes
					.getDrawable(R.styleable.ChartView_TimeScaleBackground));

            setLineColor(attributes.getColor(
                    R.styleable.ChartView_LineColor, 0xff3a3a3a));

            // Text sizes are set before setAreaVisibility, because textHeight decides the box
            // heights that layoutAreas computes.
            if(CommonInfo.isTV){
                setDiagramTextSize(DisplayUtil.scaleSize(context, 40));
                setTimeScaleTextSize(DisplayUtil.scaleSize(context, 24));
            }else{
                setDiagramTextSize(DisplayUtil.getTextSizePx(context, 14));
                setTimeScaleTextSize(DisplayUtil.getTextSizePx(context, 14));
            }
    		// The setters here run layoutAreas and measureLayers during construction. Measuring
    		// returns early because no layers are set yet.
    		setUnitWidth(attributes.getDimensionPixelSize(
    				R.styleable.ChartView_UnitWidth, 10));

			setBorderWidth(attributes.getDimensionPixelSize(
					R.styleable.ChartView_BorderWidth, 0));

			setLineWidth(attributes.getDimensionPixelSize(
					R.styleable.ChartView_LineWidth, 1));

			setScaleLines(attributes.getInt(
					R.styleable.ChartView_ScaleLines, 3));
            setValueScaleAlign(attributes.getInt(R.styleable.ChartView_ValueScaleAlign, 5));
            setTimeFormat(attributes.getString(R.styleable.ChartView_TimeFormat));
            setTimeFormatSelect(attributes.getString(R.styleable.ChartView_TimeFormatSelect));

            setAreaVisibility(attributes.getBoolean(R.styleable.ChartView_ValueBarVisibility, false), attributes.getBoolean(R.styleable.ChartView_TimeScaleVisibility, false),
                    attributes.getBoolean(R.styleable.ChartView_ValueScaleVisibility, false));

			setTimeLineVisibility(attributes.getBoolean(
					R.styleable.ChartView_TimeLineVisibility, true));

			setTimeUnitVisibility(attributes.getBoolean(
					R.styleable.ChartView_TimeUnitVisibility, false));

			// PaddingChart is the fallback for each side-specific plot padding attribute.
			int i = attributes.getDimensionPixelSize(
					R.styleable.ChartView_PaddingChart, 0);
			setChartPadding(attributes.getDimensionPixelSize(
					R.styleable.ChartView_PaddingChartTop, i), attributes
					.getDimensionPixelSize(
							R.styleable.ChartView_PaddingChartBottom, i),
					attributes.getDimensionPixelSize(
							R.styleable.ChartView_PaddingChartLeft, i),
					attributes.getDimensionPixelSize(
							R.styleable.ChartView_PaddingChartRight, i));

			setValueScalePadding(attributes.getDimensionPixelSize(
					R.styleable.ChartView_PaddingScaleLeft, 0),
					attributes.getDimensionPixelSize(
							R.styleable.ChartView_PaddingScaleRight, 0));

			setTimeScalePadding(attributes.getDimensionPixelSize(
					R.styleable.ChartView_PaddingTimeTop, 0),
					attributes.getDimensionPixelSize(
							R.styleable.ChartView_PaddingTimeBottom, 0));
			// Returns the TypedArray for reuse; it must not be read after this call.
			attributes.recycle();
		}
	}

}
