/*
 * Computes Bollinger bands over the last `period` closes and draws the mean, upper and lower
 * lines. Results are cached lazily per bar. rebuildArrays allocates the arrays and clears every
 * computed flag whenever the params or data change. computeAt then fills a bar the first time it
 * is asked for. Because of this, computeRange, drawChart, getTrend and formatValue each call
 * computeAt before they read bands. drawChart also draws a small caret under the bar where the
 * averaging window starts.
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

public class BollingerBand extends AbstractIndicator
{
    public static String NAME = "BBand"; //$NON-NLS-1$
    public static String UP_LABEL = properties.getProperty("UP"); //$NON-NLS-1$
	public static String DOWN_LABEL = properties.getProperty("DOWN"); //$NON-NLS-1$

    private BBandParams bbandParams;
    private ChartDataSet data = null;    
    //需要傳入的參數
    private int period;

    // rows: 0 = mean, 1 = upper band, 2 = lower band, 3 = standard deviation
    private double[][] bands;
    /**
     * One flag per bar, set once computeAt has handled it; bars before period - 1 get flagged with
     * their values left at 0.
     */
    private boolean[] computed;

	private int count;

	/**
	 * Used only for values of 10000 or more; smaller values use the inherited valueFormat.
	 */
	private DecimalFormat integerFormat = new DecimalFormat("0"); //$NON-NLS-1$

	Paint paint = new Paint();
	
	public BollingerBand ()
	{
		setParams(new BBandParams());
	}
	
	@Override
	public void setParams(IndicatorParams params)
	{
		bbandParams = (BBandParams)params;
        // A new period makes every cached value stale, so the arrays are rebuilt. The factors are
        // read at compute time instead.
        period = bbandParams.duration;
        rebuildArrays();
	}
	

	@Override
	public void updateData(ChartData data, int periodType)
	{
	    if (data instanceof ChartDataSet)
	    {
            this.data = (ChartDataSet) data;
            rebuildArrays();
	    }
	}	
	

	@Override
	public void computeRange(ChartArea area, ChartArea selectedArea, ChartSelection cs, ChartPoint range)
	{
	    if (data == null || count <= 0)
        {
            return;
        }
		// range is never reset here, so the band values only widen whatever max and min the caller
		// put into range.x and range.y.
		for (int band = 0; band < 3; band++) 
		{
    		// The scan starts at period - 1, because earlier bars hold 0 and would pull the
    		// minimum down to 0.
    		int anchor = Math.max(period - 1, cs.anchor);
    		int endPoint = Math.min(count-1, cs.anchor + area.width / cs.step + 1);
    
    		for (int i = anchor; i <= endPoint; i++)
    		{
    		    computeAt(i);
    			range.x = Math.max(range.x, bands[band][i]);
    			range.y = Math.min(range.y, bands[band][i]);
    		}
		}
		
	}
	
	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection cs, ChartPoint ranges)
	{
	    if (data == null || count <= 0)
	        return;
		
        int anchor = cs.anchor;
        int endPoint = Math.min(count - 1, cs.anchor + area.width / cs.step + 1);
        // Computing starts one bar before the first visible one; computeAt skips a negative index.
        for (int i = anchor - 1; i <= endPoint; i++)
        {
            computeAt(i);
        }
        
        paint.reset();
        paint.setStrokeWidth(2.0f);
        ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(0), area.width, area.height,
            cs, ranges, bands[0], period);
        ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(1), area.width, area.height,
            cs, ranges, bands[1], period);
        ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(2), area.width, area.height,
            cs, ranges, bands[2], period);

        // When `reversed` is set, the caret follows the selected bar, or the last bar if none is
        // selected; otherwise it always follows the last bar.
        int endIndex = reversed ? cs.index == -1 ? count - 1 : cs.index : count - 1;
        // s is the visible slot of the first bar in the window ending at endIndex. For example,
        // endIndex 99, period 20 and anchor 70 give s = 10.
        int s = endIndex - period + 1 - cs.anchor; // starting point
        float left = s * cs.step;
        float right = (s + 1) * cs.step - cs.count;
        float center = (left + right) / 2;
        // The two lines rise from the slot's left and right edges at the bottom to its center,
        // step / 2 above the bottom edge, forming a caret.
        float bottom = area.height - cs.step / 2;
        paint.setColor(ChartRenderer.getThemeColor(1));
        canvas.drawLine(left, area.height, center, bottom, paint);
        canvas.drawLine(right, area.height, center, bottom, paint);
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection cs, ChartPoint ranges)
	{
	}
	
	/**
	 * All cached results are discarded, including the bands rows 0 mean, 1 upper, 2 lower and 3
	 * standard deviation. With no data, count becomes 0, which blocks every reader.
	 */
	private void rebuildArrays()
    {
	    count = 0;
	    
	    if (data != null)
	    {
    	    count = data.size();	    
    	    bands = new double[4][count];
    	    computed = new boolean[count];
	    }
    }
	
	private void computeAt(int position)
	{
	    // A negative position or an already cached bar returns at once, so repeated calls cost
	    // nothing.
	    if (position < 0 || computed[position])
	    {
	        return;
	    }
	    
        if (position >= period - 1)
        {
            double sum = 0;
            double sumSquare = 0;
            for (int i = 0; i < period; i++)
            {
                double value = data.getClose(position-i);
                sum += value;
                sumSquare += Math.pow(value, 2);
            }
            bands[0][position] = sum / period;
            // The population variance is the mean of the squares minus the square of the mean;
            // max(0, ...) clamps a tiny negative result from rounding. For example, closes of 10,
            // 12 and 14 give a mean of 12 and 440 / 3 - 144 = 2.667, so the deviation is 1.633.
            bands[3][position] = Math.sqrt(Math.max(0, sumSquare / period - Math.pow(bands[0][position], 2)));
            // The upper band uses factors[0] and the lower band factors[1], so the two bands can
            // sit at different widths. A factor of 2 with the values above puts the upper band at
            // 15.27.
            bands[1][position] = bands[0][position] + bbandParams.factors[0] * bands[3][position];
            bands[2][position] = bands[0][position] - bbandParams.factors[1] * bands[3][position];
        }
        
        computed[position] = true;
	}
	
	@Override
    public void setData(ChartData data)
    {
        if (data instanceof ChartDataSet) 
        {
        	this.data = (ChartDataSet) data;
        	rebuildArrays();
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
		// Only the mean and the two bands are shown; row 3 is never formatted.
		return 3;//得到指標的線數
	}
	
	@Override
    public int getTrend(int idx, ChartSelection cs)
    {
	    ChartDataSet data = this.data;
	    if (data == null || count <= 0)
        {
	        return 0;
        }
	    
	    // get current value
	    int position = cs.index == -1 ? count - 1 : cs.index;
        // The cache may be empty at this bar, so it is filled before reading, and the same is done
        // for the previous bar below.
        computeAt(position);
        double currentValue = bands[idx][position];
        
        // get prev value
        if (position > 0)
        {
            computeAt(position - 1);
            double prevValue = bands[idx][position - 1];
            if (prevValue > currentValue) return -1;
            else if (prevValue < currentValue) return 1;
        }        
    
        return 0;
    }	
	

	@Override
	public String formatValue(int idx, ChartSelection cs)
	{
		StringBuffer sb = new StringBuffer();
		// Index 0 is prefixed with the period, such as "20T:", and 1 and 2 with the up and down
		// labels. Any other index gets no prefix.
		switch (idx)
		{
		case 0 :
		    sb.append(period);
		    sb.append("T:"); //$NON-NLS-1$
			break;

		case 1 :
		    sb.append(UP_LABEL + ":");  //$NON-NLS-1$
			break;			

		case 2 :
			sb.append(DOWN_LABEL + ":");
			break;
		}
		
		if (data != null && count > 0)
		{
			int position = cs.index == -1 ? count - 1 : cs.index;
	        computeAt(position);
			double v = bands[idx][position];
			// For example, 12345.67 is shown as "12346" by the integer format.
			if (v < 10000)
			{
    			sb.append(valueFormat.format(v));
			}
			else
			{
			    sb.append(integerFormat.format(v));
			}
		}
		
		return sb.toString();
	}

	@Override
	public IndicatorParams getParams()
	{
		return bbandParams;
	}

	@Override
	public IndicatorParams createDefaultParams()
	{
		return new BBandParams();
	}

}
