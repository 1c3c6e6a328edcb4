/*
 * Computes an ease-of-movement style series: each bar's change in high/low midpoint, divided by
 * volume over range scaled by 10000, then averaged over a period (14 when unset). It relies on the
 * fields chartData, offset, lineCount, labelFormats and params and on the helpers
 * computeSymmetricRange, trendAt and formatLabel, which it uses without declaring, so they come
 * from AbstractIndicator. setParams reads the period from the params' first value text and
 * rebuilds the values. The data setters store only a ChartDataSet, and each one rebuilds the
 * values.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class EomIndicator extends AbstractIndicator
{
	public static String NAME = "EOM";
	
	private double[][] values;
	
	private int[] periods;
	
	private DecimalFormat formatter = new DecimalFormat("0.00");

	public EomIndicator()
	{
		// Four-decimal value format, set before setParams so that it is in place when the labels
		// are built.
		valueFormat = new DecimalFormat("0.0000");
		setParams(createDefaultParams());
	}

	@Override
	public void setParams(IndicatorParams params)
	{
		this.params = params;
		// Integer.parseInt throws NumberFormatException if the first value text is not an integer,
		// which aborts setParams.
		this.periods = new int[] { Integer.parseInt(params.getValueText(0))};
		lineCount = params.getCount();
		// With period 14 the label format becomes "14EOM:%s".
		labelFormats = new String[] { params.getValueText(0) + "EOM:%s"};
		recalculate();
	}
	
	private synchronized void recalculate()
	{
		// offset doubles as the bar count; it stays 0 while no data is set.
		offset = 0;
		if (chartData == null) return;
		
		// The cast holds for data stored by this class's setters, which accept only ChartDataSet.
		ChartDataSet da = (ChartDataSet) chartData;
		this.offset = da.size();

		if (periods == null)
		{
			this.periods = new int[] { 14};
		}

		double rawValues[] = null;

		try
		{
			values = new double[1][da.size()];
			rawValues = new double[offset];
			// Bars 1 to period-1 only fill rawValues, and their output stays 0; bar 0 is skipped
			// because it has no previous bar to compare against.
			for (int i = 1; i < periods[0]; i++)
			{
				double ch = da.getHigh(i) - da.getLow(i);
				if (ch == 0.0)
				{
					rawValues[i] = 0.0;
				}
				else
				{
					if (da.getVolume(i) == 0)
					{
						// With zero volume the divisor uses 1 instead of the volume; in general
						// raw = midpoint change * 10000 * range / volume, so high 12, low 10,
						// previous midpoint 10 and volume 2000 give 1 / (2000 / 20000) = 10.
						rawValues[i] = (((da.getHigh(i) + da.getLow(i)) / 2.0) - ((da.getHigh(i - 1) + da.getLow(i - 1)) / 2.0)) / (1.0 / (10000.0 * ch));
					}
					else
					{
						rawValues[i] = (((da.getHigh(i) + da.getLow(i)) / 2.0) - ((da.getHigh(i - 1) + da.getLow(i - 1)) / 2.0)) / (da.getVolume(i) / (10000.0 * ch));
					}
				}
			}
			for (int i = periods[0]; i < da.size(); i++)
			{
				double ch = da.getHigh(i) - da.getLow(i);
				if (ch == 0.0)
				{
					// A bar with equal high and low gives 0, which keeps range out of the divisor.
					rawValues[i] = 0.0;
				}
				else
				{
					if (da.getVolume(i) == 0)
					{
						rawValues[i] = (((da.getHigh(i) + da.getLow(i)) / 2.0) - ((da.getHigh(i - 1) + da.getLow(i - 1)) / 2.0)) / (1.0 / (10000.0 * ch));
					}
					else
					{
						rawValues[i] = (((da.getHigh(i) + da.getLow(i)) / 2.0) - ((da.getHigh(i - 1) + da.getLow(i - 1)) / 2.0)) / (da.getVolume(i) / (10000.0 * ch));
					}
				}

				values[0][i] = 0;

				// Averages the last period raw values ending at i. With period 14, bar 20 averages
				// rawValues[7] to rawValues[20].
				for (int j = 0; j < periods[0]; j++)
					values[0][i] += rawValues[i - j];

				// Turns the sum of the last period raw values into their mean.
				values[0][i] = values[0][i] / periods[0];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void updateData(ChartData data, int index)
	{
		if (data instanceof ChartDataSet)
		{
			this.chartData = (ChartDataSet) data;
			recalculate();
		}
	}

	@Override
	public void computeRange(ChartArea area, ChartArea subarea, ChartSelection selection, ChartPoint range)
	{
		computeSymmetricRange(area, subarea, selection, range, values);
	}
	
	@Override
	public void drawChart(Canvas canvas, ChartArea subarea, ChartSelection selection, ChartPoint range)
	{
		// draw grid
		ChartRenderer.drawHorizontalGrid(canvas, subarea, lineWidth);
		
		if (chartData == null) return;
		// draw line
		paint.reset();
		for (int i = 0; i < lineCount; i++)
		{// 畫線
			ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(i), subarea.width, subarea.height, selection, range, values[i], 0);
		}
		
		ChartRenderer.drawCrosshair(canvas, subarea, selection);		
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
	{
		if (chartData == null) return;
		// Overlay labels round half up to two decimals.
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, index, lineWidth, formatter);
	}

	@Override
	public void setData(ChartData data)
	{
		if (data instanceof ChartDataSet)
		{
			this.chartData = (ChartDataSet) data;
			recalculate();
		}
	}

	@Override
	public String getName()
	{
		return NAME;
	}
	
	@Override
	public int getFormatCount()
	{
		return lineCount;
	}

	@Override
	public int getTrend(int index, ChartSelection selection)
	{
		return trendAt(index, selection, values);
	}

	@Override
	public String formatValue(int index, ChartSelection selection)
	{
		return formatLabel(index, selection, values);
	}

	@Override
	public IndicatorParams createDefaultParams()
	{
		return new EomParam();
	}
}
