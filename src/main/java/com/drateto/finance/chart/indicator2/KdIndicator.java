/*
 * Computes stochastic K and D lines from highs, lows and closes and draws them in a fixed 0 to 100
 * subchart, with optional overbought/oversold shading and a cursor line at the selected bar.
 * setParams reads three ints: the lookback for the raw stochastic, the K smoothing divisor and the
 * D smoothing divisor, then recalculate fills values[0] with K and values[1] with D. Labels use
 * three slots: 0 for K, 1 for a status text and 2 for D. Slot 1 is hidden and reports no trend.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.text.DecimalFormat;

public class KdIndicator extends AbstractIndicator
{
    public static String NAME = "KD";
    
    private KdParam config;
        
    private double[][] values;
    
    private int count;
    
    private ChartDataSet data = null;
    
    private DecimalFormat formatter = new DecimalFormat("0.00");
    
    private int periodK;
    
    private int periodD;
    
    private int smoothing;
    
    private int lineCount = 0;

	private Paint markerPaint = new Paint();
	
	/**
	 * Defaults to 4, and setLineWidth replaces it; it sets the grid and label line width.
	 */
	private int lineWidth;

	public KdIndicator()
    {
    	lineWidth = 4;
        setParams(new KdParam());
    }
    
    private synchronized void recalculate()
    {
        count = 0;
        if (data == null)
        {
                return;
        }
        count = data.size();
        values = new double[2][count];
        // K and D start at 50 and carry from bar to bar, so each value depends on every earlier
        // bar.
        double k = 50.0D;
        double d = 50.0D;
        // Starts at periodK-1 so every window holds periodK bars; earlier bars stay 0.
        for (int i = periodK - 1; i < count; i++)
        {
	        // Double.MIN_VALUE is the smallest positive double, so any positive high replaces it.
	        double max = Double.MIN_VALUE;
	        double min = Double.MAX_VALUE;
	        for (int j = 0; j < periodK; j++)
	        {
	                double high = data.getHigh(i - j);
	                double low = data.getLow(i - j);
	                if (max < high)
	                {
	                        max = high;
	                }
	                if (min > low)
	                {
	                        min = low;
	                }
	        }
	        double rsv = 0.0D;
	        // A flat window (max equal to min) gives rsv 0.
	        if (max > min)
	        {
	                // High 110, low 90 and close 105 give rsv = 15*100/20 = 75.
	                rsv = (data.getClose(i) - min) * 100.0D / (max - min);
	        }
	        // K = ((periodD-1)*K + rsv) / periodD; with periodD 3, K 50 and rsv 80, K becomes 60.
	        k = (periodD - 1) * k / periodD + rsv / periodD;
	        // D follows K the same way with smoothing; with smoothing 3, D 50 and K 60, D becomes
	        // 53.33.
	        d = k / smoothing + (smoothing - 1) * d / smoothing;
	        values[0][i] = k;
	        values[1][i] = d;
        }
    }
    
    @Override
    public void setParams(IndicatorParams config)
    {
        this.config = (KdParam) config;
        // The params array must hold at least three entries: K lookback, K smoothing, D smoothing.
        int[] periods = this.config.values;
        this.periodK = periods[0];
        this.periodD = periods[1];
        this.smoothing = periods[2];
        this.lineCount = 2;

        recalculate();
    }    
    
    @Override
    public void setLineWidth(int lineWidth)
    {
            this.lineWidth = lineWidth;
    }    
    
    @Override
    public void updateData(ChartData data, int index)
    {
        if (data instanceof ChartDataSet)
        {
            this.data = (ChartDataSet) data;
            recalculate();
        }
    }

    @Override
    public void computeRange(ChartArea area, ChartArea subarea, ChartSelection selection, ChartPoint range)
    {
    	// The range is fixed at 100 on top and 0 at the bottom, whatever the data holds.
    	range.x = 100; 
        range.y = 0;
    }    
    
    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        if (data == null) return;
        ChartRenderer.drawPercentLabelsTopSimple(canvas, area, selection, range, index, lineWidth, formatter); 
    }    
    
    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        ChartRenderer.drawFixedGrid(canvas, area, lineWidth);

        if (data == null || count <= 0) return;
        
        markerPaint.reset();

        for (int i = 0; i < lineCount; i++)
        {
            // Shading goes under the K line only and is drawn before the lines, so the lines stay
            // on top.
            if (i == 0 && config.showPassivation)
            {
                ChartRenderer.drawOverboughtOversoldArea(canvas, area.width, area.height, selection, range, values[0], periodK);
            }
            
            // Drawing starts at offset periodK, skipping the bars left at 0.
            ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(i), area.width, area.height, selection, range, values[i], periodK);
        }
        
        int index = selection.index;
        if (index != -1)
        {
                int s = index - selection.anchor;
                // Centre of slot s: step*s plus half of step-1.
                float centerX = ((2 * (selection.step * s)) + (selection.step - 1)) / 2;
                markerPaint.setColor(ChartColors.getCursorColor());
                markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
                // vertical line through the selected bar
                canvas.drawLine(centerX, 0, centerX, area.height, markerPaint);
        }
    }
    
    @Override
    public void setData(ChartData data)
    {
        if (data instanceof ChartDataSet)
        {
            this.data = (ChartDataSet) data;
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
            // Three label slots even though only two lines are drawn, because slot 1 carries the
            // status text.
            return 3;
    }    
    
    @Override
    public int getTrend(int index, ChartSelection selection)
    {
        if (index == 1)
        	return 0;
        
        if (data == null || count <= 0) return 0;
        
        // Slot 2 reads the D row (1), and slot 0 reads the K row (0).
        index = (index == 2) ? 1 : 0;
        
        int dataIndex = ((selection.index == -1) ? count - 1 : selection.index);
        double current = values[index][dataIndex];
        double last = dataIndex > 0 ? values[index][dataIndex - 1] : current;
        return (last > current) ? -1 : (last < current) ? 1 : 0;
    }
    
    @Override
	public String formatValue(int index, ChartSelection selection)
	{
	    int dataIndex = (selection.index == -1) ? count - 1 : selection.index;
	    StringBuffer text = new StringBuffer();
	    if (index == 0)
	    {
	            text.append(periodK).append("K:");
	    }
	    else if (index == 1)
	    {
	            // The status comes from K at the shown bar: 80 or more returns the red-tagged
	            // text, 20 or less the green-tagged text, and anything else an empty string.
	            if (config.showPassivation && data != null && count > 0)
	            {
	                    if (values[0][dataIndex] >= 80)
	                    {
	                            return "<font color='#ff0000'>高檔鈍化</font>";
	                    }
	                    else if (values[0][dataIndex] <= 20)
	                    {
	                            return "<font color='#00ff00'>低檔鈍化</font>";
	                    }
	            }

	            return "";
	    }
	    else if (index == 2)
	    {
	            // The D label carries periodK as its number, like the K label.
	            text.append(periodK).append("D:");
	            index = 1;
	    }
	    // Without data only the prefix is returned.
	    if (data == null || count <= 0) return text.toString();
	    double value = values[index][dataIndex];
	    text.append(formatter.format(value));
	    return text.toString();
	}    
    
    @Override
    public IndicatorParams getParams()
    {
    	return config;
    }
    
    @Override
    public IndicatorParams createDefaultParams()
    {
    	return new KdParam();
    }

	@Override
	public boolean isHidden(int index)
	{
		if (index==1) return true;
		return false;
	}
}
