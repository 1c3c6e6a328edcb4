/*
 * Computes a parabolic stop-and-reverse series, one value per bar, and draws it as circle markers.
 * computeSar seeds the series at bar startIndex - 1 from the lowest low of the bars before it. It
 * then walks forward, carrying a trend flag, an extreme point and an acceleration factor from bar
 * to bar. The factor's start, step and cap come from SarParams. setParams, setData and updateData
 * each trigger a full recompute, and the range, drawing, trend and label methods read the stored
 * sar array.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.text.DecimalFormat;

/**
 * Parabolic SAR
 * 
 */
public class SarIndicator extends AbstractIndicator {

	public static String SAR_NAME = "SAR";

	private ChartDataSet data = null;

	private SarParams sarParams;
	private double[] sar;
	private int count;
	private DecimalFormat format = new DecimalFormat("0.00");

	/**
	 * Bars 0 to startIndex - 2 are warm-up and stay 0; the seed lands on bar startIndex - 1, here
	 * bar 3.
	 */
	private int startIndex = 4;

	public SarIndicator() {
		new DecimalFormat("0");
		new Paint();
		// Computes before any data exists, which only sets count to 0; the first real series comes
		// from setData or updateData.
		setParams(new SarParams());
	}

	private synchronized void computeSar() {
		this.count = 0;
		if (this.data == null)
			return;
		this.count = this.data.size();
		this.sar = new double[this.count];

		// Per-bar working arrays; each step reads only the previous bar's entries.
		double[] af = new double[this.count];
		boolean[] isRiseSar = new boolean[this.count];
		double[] ep = new double[this.count];
		double[] highMinusLow = new double[this.count];
		double[] afMmultipleHighMinusLow = new double[this.count];

		for (int i = 0; i < this.count; i++) {
				
			if(i == this.startIndex - 1){ // set start af index
				af[i] = this.sarParams.afStart;
				double maxValue = this.data.getHigh(0);
				double minValue = this.data.getLow(0);
				// The seed SAR is the lowest low of bars 0 to startIndex - 2 (bars 0, 1 and 2),
				// and the seed extreme point is bar 3's high.
				for(int j = 1; j < this.startIndex - 1; j++){
					 maxValue = Math.max(maxValue, this.data.getHigh(j));
					 minValue = Math.min(minValue, this.data.getLow(j));
				}
				sar[i] = minValue;
				ep[i] = this.data.getHigh(i);
				// Three-way trend test. A SAR below the high means rising; otherwise a SAR above
				// the low means falling. A SAR that is neither, possible only on a bar with no
				// range, counts as rising.
				if (sar[i] < this.data.getHigh(i)) {
					isRiseSar[i] = true;
				} else if (sar[i] > this.data.getLow(i)) {
					isRiseSar[i] = false;
				} else {
					isRiseSar[i] = true;
				}

				highMinusLow[i] = ep[i] - sar[i] ;

				// The next bar's move is af times the gap between the extreme point and the SAR.
				// Example: af 0.02, SAR 10 and extreme 12 give 0.04, so the next SAR is 10.04
				// unless it reverses.
				afMmultipleHighMinusLow[i] = af[i] * highMinusLow[i];
				continue;
			}

			if (i <= this.startIndex - 2) {
				sar[i] = 0;
				continue;
			}

			if (isRiseSar[i - 1]) {
				
				// In a rising trend, a projected SAR above this bar's low means price crossed it,
				// so the SAR jumps to the previous extreme point instead.
				if(sar[i-1] + afMmultipleHighMinusLow[i - 1] > this.data.getLow(i)){
					sar[i] = ep[i - 1];
				} else {
					sar[i] = sar[i - 1]
							+ afMmultipleHighMinusLow[i - 1];
				}
				if (sar[i] < this.data.getHigh(i)) {
					isRiseSar[i] = true;
				} else if (sar[i] > this.data.getLow(i)) {
					isRiseSar[i] = false;
				} else {
					isRiseSar[i] = true;
				}
				
				// The extreme point follows the new trend: the highest high while rising, the
				// lowest low while falling, always starting from the previous extreme.
				if (isRiseSar[i]) {
					ep[i] = Math.max(ep[i - 1], this.data.getHigh(i));
				} else {
					ep[i] = Math.min(ep[i - 1], this.data.getLow(i));
				}
				
				
				// Without a reversal, af grows by afStep only on a bar that set a higher extreme;
				// a reversal resets it to afStart.
				if (isRiseSar[i] == isRiseSar[i - 1]) {// update AF.

					if (ep[i] > ep[i - 1]) {
						af[i] = af[i - 1] + this.sarParams.afStep;
					} else {
						af[i] = af[i - 1];
					}

				} else {
					af[i] = this.sarParams.afStart;
				}

				// Capped at afMax whichever branch ran.
				af[i] = Math.min(af[i], this.sarParams.afMax);
				highMinusLow[i] = ep[i] - sar[i] ;
				afMmultipleHighMinusLow[i] = af[i] * highMinusLow[i];
			} else {

				// Mirror case for a falling trend: a projected SAR below this bar's high flips the
				// SAR to the previous extreme point.
				if(sar[i - 1] + afMmultipleHighMinusLow[i - 1] < this.data.getHigh(i) ){
					sar[i] = ep[i - 1];
				} else {
					sar[i] = sar[i - 1]
							+ afMmultipleHighMinusLow[i - 1];
				}
						
				if (sar[i] < this.data.getHigh(i)) {
					isRiseSar[i] = true;
				} else if (sar[i] > this.data.getLow(i)) {
					isRiseSar[i] = false;
				} else {
					isRiseSar[i] = true;
				}

				
				if (isRiseSar[i]) {
					ep[i] = Math.max(ep[i - 1], this.data.getHigh(i));
				}
				else {
					ep[i] = Math.min(ep[i - 1], this.data.getLow(i));
				}
				
				if (isRiseSar[i] == isRiseSar[i - 1]) {//update AF.

					// While falling, af grows only when the extreme point moved lower.
					if (ep[i] < ep[i - 1]) {
						af[i] = af[i - 1] + this.sarParams.afStep;
					} else {
						af[i] = af[i - 1];
					}
 

				} else {
					af[i] = this.sarParams.afStart;
				}

				af[i] = Math.min(af[i], this.sarParams.afMax);
				highMinusLow[i] = ep[i] - sar[i] ;
				afMmultipleHighMinusLow[i] = af[i] * highMinusLow[i];

			}

		}

	}

	@Override
	public void setParams(IndicatorParams params) {
		this.sarParams = (SarParams) params;
		computeSar();
	}

	@Override
	public void updateData(ChartData chartData, int offset) {
		if (chartData instanceof ChartDataSet) {
			this.data = (ChartDataSet) chartData;

			computeSar();
		}

	}

	@Override
	public void computeRange(ChartArea chartArea, ChartArea chartOffset,
			ChartSelection cSelection, ChartPoint range) {
		if (this.data == null || this.count <= 0)
			return;
		// Starts at startIndex so the zero warm-up bars are left out. Only the top of the range,
		// range.x, is raised; range.y is left as given.
		int limitMin = Math.max(this.startIndex, cSelection.anchor);
		int limitMax = Math.min(this.count - 1, cSelection.anchor + (chartArea.width / cSelection.step) + 1);
		for (int i = limitMin; i <= limitMax; i++) {
			range.x = Math.max(range.x, sar[i]);
		}
		
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea chartArea,
			ChartSelection cSelection, ChartPoint range) {

	}

	@Override
	public void drawChart(Canvas canvas, ChartArea chartArea,
			ChartSelection cSelection, ChartPoint range) {

		if (this.data == null || this.count <= 0)
			return;

		ChartRenderer.drawCircleMarkers(canvas, chartArea.width,
				chartArea.height, cSelection, range, this.sar);
	}

	@Override
	public void setData(ChartData data) {

		if (data instanceof ChartDataSet) {
			this.data = (ChartDataSet) data;
			computeSar();
		}
	}

	@Override
	public String getName() {
		return SAR_NAME;
	}

	@Override
	public int getFormatCount() {
		return 1;
	}

	// -1: below the previous value, 1: above it, 0: unchanged or no data
	@Override
	public int getTrend(int col, ChartSelection cSelection) {
		if (this.data == null || this.count <= 0)
			return 0;
		// With no selection (-1) the newest bar is used; bar 0 has no predecessor and reports 0.
		int index = (cSelection.index == -1) ? (this.count - 1)
				: cSelection.index;
		double current = this.sar[index];
		if (index > 0) {
			double previous = this.sar[index - 1];
			if (previous > current)
				return -1;
			else if (previous < current)
				return 1;
		}
		return 0;
	}

	@Override
	public String formatValue(int col, ChartSelection cSelection) {
		// Parameters print with up to two decimals and no trailing zeros, so 0.2 appears as "0.2".
		// The value follows the label only when data exists.
		DecimalFormat paramFormat = new DecimalFormat("0.##");
		StringBuffer sb = new StringBuffer();
		sb.append("+SAR(").append(paramFormat.format(this.sarParams.afStart))
				.append(",").append(paramFormat.format(this.sarParams.afStep))
				.append(",").append(paramFormat.format(this.sarParams.afMax))
				.append("):");
		if (this.data == null || this.count <= 0)
			return sb.toString();
		int index = (cSelection.index == -1) ? (this.count - 1)
				: cSelection.index;
		double v = this.sar[index];
		if (v < 10000)

			sb.append(this.format.format(v));
		else
			
			sb.append(this.format.format(v));

		return sb.toString();
	}

	@Override
	public IndicatorParams getParams() {
		return this.sarParams;
	}

	@Override
	public IndicatorParams createDefaultParams() {
		return new SarParams();
	}

}
