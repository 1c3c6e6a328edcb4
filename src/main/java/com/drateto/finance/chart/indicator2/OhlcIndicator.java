/*
 * Draws price bars, each a vertical high-to-low line with a left tick at the open and a right tick
 * at the close, coloured by direction over a framed dashed grid. recalculate scans every bar for
 * the overall highest high and lowest low, while updateData only widens those extremes with one
 * changed bar. computeRange stores the visible high in point.x and the visible low in point.y,
 * padded so a text label fits. drawChart and drawOverlay map prices to pixels with that range. The
 * panel also marks the highest high and lowest low in view, the latest close and a cursor
 * crosshair, and it reports no value labels or trend.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.data.ChartDataSet;

import java.text.DecimalFormat;

public class OhlcIndicator extends AbstractIndicator {
	public static String formulaName = properties.getProperty("FORMULA_NAME_OHLC");

	private int barCount;

	private ChartDataSet data = null;
	private DecimalFormat formatter;
	/**
	 * Extremes over all bars, set by recalculate and widened by updateData.
	 */
	private double maxValue;
	private double minValue;
	private Paint paint = new Paint();
	private int gridCount = 3;

	public OhlcIndicator() {
		maxValue = 0;
		minValue = 0;
		// Two decimals until setDecimals changes the pattern.
		formatter = new DecimalFormat("0.00");
	}

	private synchronized void recalculate() {
		barCount = 0;

		if (data != null){
			barCount = data.size();
			// Seeds the extremes with bar 0 and scans the rest: highs 5, 7, 6 and lows 4, 3, 5
			// give maxValue 7 and minValue 3.
			maxValue = data.getHigh(0);
			minValue = data.getLow(0);
			for (int i = 1; i < barCount; i++) {
				double highest = data.getHigh(i);
				if (maxValue < highest)
					maxValue = highest;

				double lowest = data.getLow(i);
				if (minValue > lowest)
					minValue = lowest;
			}
		}
	}

	@Override
	public void setParams(IndicatorParams params) {
		// The parameters are ignored; only the extremes are recomputed.
		recalculate();
	}

	@Override
	public void setLineWidth(int width) {
		gridCount = width;
	}

	@Override
	public void updateData(ChartData chartData, int changedIndex) {
		// A null dataset clears the data, and recalculate then sets barCount to 0 so nothing but
		// the frame is drawn.
		if (chartData == null) {
			this.data = null;
			recalculate();
		}
		else {
			if (chartData instanceof ChartDataSet) {
				if (this.data != chartData)
					this.data = (ChartDataSet)chartData;

				// Only the changed bar is checked, so here the extremes can widen but never
				// shrink; a full rescan happens through setData or setParams.
				double highest = data.getHigh(changedIndex);
				if (maxValue < highest)
					maxValue = highest;

				double lowest = data.getLow(changedIndex);
				if (minValue > lowest)
					minValue = lowest;

				// Refreshed so that bars appended to the dataset enter the visible window.
				barCount = data.size();
			}
		}
	}

	@Override
	public void computeRange(ChartArea chartShape, ChartArea chartShape1, ChartSelection chartCfg, ChartPoint point) {
		if (data != null && barCount > 0) {
			TextPaint textPaint = new TextPaint();
			// The index field is used as the text size here and in the drawing methods.
			textPaint.setTextSize(index);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			// Label height in pixels, taken from the font metrics.
			float height = fontMetrics.bottom - fontMetrics.top;
			int from = Math.max(0, chartCfg.anchor);
			int end = Math.min(barCount - 1, chartCfg.anchor + chartShape.width / chartCfg.step + 1);
			point.x = data.getHigh(from);
			point.y = data.getLow(from);
			for (int i = from + 1; i <= end; i++) {
				point.x = Math.max(point.x, data.getHigh(i));
				point.y = Math.min(point.y, data.getLow(i));
			}

			// amplify range for the height of a text label
			double range = point.x - point.y;
			// A flat window would give a zero range; 1 keeps the margin and the later scale
			// finite.
			if (range == 0)
				range = 1;
			// Converts the label height to price units so the padded range leaves that many pixels
			// above and below the data. Example: range 10, panel 200 and label 20 give margin 20 *
			// 10 / 160 = 1.25; the padded range 12.5 maps to 16 pixels per unit, so the margin
			// spans 20 pixels.
			double margin = height * (range / (chartShape.height - 2 * height));
			point.x += margin;
			point.y -= margin;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea shape, ChartSelection chartCfg, ChartPoint point) {
		if (data != null) {
			ChartRenderer.drawValueLabelsDefault(canvas, shape, chartCfg, point, index, gridCount, formatter);

			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(index);

			// draw latest value
			if (barCount > 0) {
				double range = point.x - point.y;
				// Pixels per price unit; a price p maps to y = height - (p - point.y) * scale, so
				// point.y sits at the bottom edge and point.x at the top.
				double scale = shape.height / range;

				if (data != null && barCount > 0) {
					// The latest close is labelled at its own y position on a grey background.
					double selectData = data.getClose(barCount - 1);
					String s = formatter.format(selectData);
					int top = (int)(shape.height - (selectData - point.y) * scale);
					Rect inner = new Rect(0, -1, shape.width, -2);
					Rect inner1 = new Rect(0, shape.height + 1, shape.width, shape.height + 2);
					Rect[] aboveRects = new Rect[]{inner, inner1};
					ChartText.drawTextInternal(canvas,
							textPaint,
							4,
							Color.BLACK,
							0xffB8B8B8,
							s,
							2,
							shape.width,
							0,
							top,
							getBounds(shape),
							aboveRects,
							ChartText.defaultAlign,
							true);

					// draw selection 
					if (chartCfg.index != -1) {
						// The selected bar's close gets a second label on the cursor colour.
						selectData = data.getClose(chartCfg.index);
						s = formatter.format(selectData);
						top = (int)(shape.height - (selectData - point.y) * scale);
						ChartText.drawTextInternal(canvas,
								textPaint,
								4,
								Color.BLACK,
								ChartColors.getCursorColor(),
								s,
								2,
								shape.width,
								0,
								top,
								getBounds(shape),
								null,
								ChartText.defaultAlign,
								true);
					}
				}
			}
		}
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea shape, ChartSelection chartCfg, ChartPoint point) {
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, shape.width - 1, shape.height - 1, paint);

		paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
		// gridCount dashed lines at equal steps of (height - 1) / (gridCount + 1).
		int gridHeight = (shape.height - 1) / (gridCount + 1);
		for (int i = 1; i <= gridCount; i++)
			canvas.drawLine(0, i * gridHeight, shape.width, i * gridHeight, paint);

		if (data != null && barCount > 0) {
			paint.reset();
			paint.setTextSize(index);

			double range = point.x - point.y;
			double scale = shape.height / range;
			int from = Math.max(0, chartCfg.anchor);
			int end = Math.min(barCount - 1, chartCfg.anchor + shape.width / chartCfg.step + 1);
			// leftColor and rightColor track the lowest low and highest high in view, and minX and
			// maxX hold the centres of the bars that have them.
			double leftColor = Double.MAX_VALUE;
			double rightColor = Double.MIN_VALUE;
			float maxX = 0;
			float minX = 0;
			for (int i = from; i <= end; i++) {
				int position = i - chartCfg.anchor;
				final float left = chartCfg.step * position;
				// Each bar fills one step-wide slot less a gap of chartCfg.count: step 8, count 2
				// and position 3 give left 24, right 30 and centre 27.
				final float right = chartCfg.step * (position + 1) - chartCfg.count;
				final float center = (left + right) / 2;
				double open = data.getOpen(i);
				double close = data.getClose(i);
				double high = data.getHigh(i);
				double low = data.getLow(i);
				int yHigh = (int)(shape.height - (high - point.y) * scale);
				int yLow = (int)(shape.height - (low - point.y) * scale);
				int yOpen = (int)(shape.height - (open - point.y) * scale);
				int yClose = (int)(shape.height - (close - point.y) * scale);
				// A close above the open is drawn red, a close below it green, and an unchanged
				// bar white.
				if (open < close)
					paint.setColor(ChartRenderer.adaptColorForTv(Color.RED));
				else if (open > close)
					paint.setColor(ChartRenderer.adaptColorForTv(Color.GREEN));
				else 
					paint.setColor(Color.WHITE);
				// The open tick sits left of the centre line and the close tick right of it.
				canvas.drawLine(center, yHigh, center, yLow, paint);
				canvas.drawLine(left, yOpen, center, yOpen, paint);
				canvas.drawLine(center, yClose, right, yClose, paint);

				// 找出開始和結束區間最大最小值
				if (rightColor < high) {
					maxX = center;
					rightColor = high;
				}
				if (leftColor > low) {
					leftColor = low;
					minX = center;
				}
			}

			// Clip area for the high and low labels.
			final Rect clipWin = new Rect(shape.left, shape.top, shape.width, shape.height);
			// The highest high is labelled at its bar centre along the top edge, and the lowest
			// low along the bottom edge.
			ChartText.drawTextBounded(canvas,
					paint,
					4,
					ChartRenderer.adaptColorForTv(Color.RED),
					0,
					formatter.format(rightColor),
					0,
					maxX,
					1,
					0,
					clipWin,
					null);

			ChartText.drawTextBounded(canvas,
					paint,
					4,
					ChartRenderer.adaptColorForTv(Color.GREEN),
					0,
					formatter.format(leftColor),
					0,
					minX,
					2,
					shape.height,
					clipWin,
					null);

			// center of the last bar
			int lastIndex = barCount - 1 - chartCfg.anchor;
			int selectLeft = (chartCfg.step * 2 * lastIndex + chartCfg.step - 1) / 2;
			double lastData = data.getClose(barCount - 1);

			// line at the latest close
			final int lastSelectTop = (int)(shape.height - (lastData - point.y) * scale);
			paint.setColor(0xffb8b8b8);
			canvas.drawLine(0, lastSelectTop, shape.width, lastSelectTop, paint);

			// draw selection
			if (chartCfg.index != -1) {
				// Crosshair: a horizontal line at the selected close and a vertical line through
				// the selected bar's centre.
				lastIndex = chartCfg.index - chartCfg.anchor;
				selectLeft = (chartCfg.step * 2 * lastIndex + chartCfg.step - 1) / 2;			
				double lastSelectData = data.getClose(chartCfg.index);
				final int top = (int)(shape.height - (lastSelectData - point.y) * scale); 
				paint.setColor(ChartColors.getCursorColor());
				paint.setStrokeWidth(ChartRenderer.markerLineWidth);
				canvas.drawLine(0, top, shape.width, top, paint);
				canvas.drawLine(selectLeft, 0, selectLeft, shape.height, paint);
			}
		}
	}

	@Override
	public void setData(ChartData chartData) {
		// Null clears the data; other values that are not a ChartDataSet are ignored.
		if (chartData == null) {
			data = null;
			recalculate();
		}
		else {
			if (chartData instanceof ChartDataSet) {
				data = (ChartDataSet)chartData;
				recalculate();
			}
		}
	}

	@Override
	public void setDecimals(int value) {		
		// 0 gives the pattern "0", n above 0 gives "0." followed by n zeros (3 gives "0.000"), and
		// a negative count falls back to "0.00".
		this.decimalPlaces = value;
		if (decimalPlaces == 0) {
			formatter = new DecimalFormat("0");
		}
		else if (decimalPlaces > 0) {
			String str = "0.";
			for (int i = 0; i < decimalPlaces; i++) str += "0";
			formatter = new DecimalFormat(str);
		}
		else {
			formatter = new DecimalFormat("0.00");
		}
	}

	@Override
	public String getName() {
		return formulaName;
	}

	@Override
	public int getFormatCount() {
		// No value labels, a flat trend and empty text: this panel shows prices only on the chart
		// itself.
		return 0;
	}

	@Override
	public int getTrend(int formatIndex, ChartSelection chartCfg) {
		return 0;
	}

	@Override
	public String formatValue(int index, ChartSelection chartCfg) {
		return "";
	}

	@Override
	public IndicatorParams getParams() {
		return null;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return null;
	}
}
