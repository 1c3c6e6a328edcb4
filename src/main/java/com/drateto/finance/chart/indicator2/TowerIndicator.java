/*
 * Builds a two-state "tower" chart from closes. computeTrends stores, for each bar, the previous
 * close (the open for the first bar), the current close and a state code. While weak, a close
 * above the highest high of the previous `period` bars flips the state to strong; while strong, a
 * close below the lowest low flips it to weak. drawChart draws each bar as a body between the two
 * prices, green when weak and in the other color when strong. formatValue and getColor report the
 * state of the selected or last bar.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

public class TowerIndicator extends AbstractIndicator
{
	public static String NAME = properties.getProperty("TOWER"); //$NON-NLS-1$
	
	/**
	 * Codes stored as doubles in trends[2]. Going by formatValue's labels, WEAK_DOWN marks a flip
	 * to weak, WEAK_UP a continued weak state, STRONG_DOWN a flip to strong and STRONG_UP a
	 * continued strong state.
	 */
	private static int TREND_WEAK_DOWN = 0;
	private static int TREND_WEAK_UP = 1;
	private static int TREND_STRONG_DOWN = 2;
	private static int TREND_STRONG_UP = 3;

	private TowerParams towerParams;
	private ChartDataSet data = null;

	private int count;
	/**
	 * Rows: 0 is the body's starting price, 1 is the close, 2 is the state code.
	 */
	private double[][] trends;
	private double highest = 0;
	private double lowest = 0;
	private Paint paint = new Paint();

	private int period;
	private int gridLineCount = 2;

	public TowerIndicator()
	{
		setParams(new TowerParams());
	}
	
	/**
	 * Rebuilds every row from the data and also records the overall highest high and lowest low.
	 * With no data or no bars, it returns with count 0 and leaves the old trends array in place.
	 */
	private synchronized void computeTrends()
	{
		
		count = 0;

		if (data == null) return;
		
		count = data.size();
		if (count <= 0) return;
		highest = data.getHigh(0);
		lowest = data.getLow(0);

		for (int i = 1; i < count; i++) 
		{
			double value = data.getHigh(i);
			if (highest < value) highest = value;

			value = data.getLow(i);
			if (lowest > value) lowest = value;
		}
		
		trends = new double[3][count];

		for (int j = 0; j < count; j++) 
		{	
		    // first candle            
            if (j == 0)
            {
                // The first bar has no previous close, so its body runs from open to close. It
                // starts in the continued strong state when it closed at or above its open, and in
                // the continued weak state otherwise.
                trends[0][j] = data.getOpen(j);
                trends[1][j] = data.getClose(j);
                if (trends[1][j] >= trends[0][j]) trends[2][j] = TREND_STRONG_UP;
                else trends[2][j] = TREND_WEAK_UP;
                continue;
            }			
			
            // update three items
            trends[0][j] = data.getClose(j - 1);
            trends[1][j] = data.getClose(j);
            
            // maxHigh and minLow
            double maxHigh = Double.MIN_VALUE;
            // maxHigh starts at Double.MIN_VALUE, the smallest positive double. For j >= 1 and
            // period >= 1, the lookback runs at least once and replaces it.
            double minLow = Double.MAX_VALUE;
            
            if (trends[2][j-1] == TREND_WEAK_DOWN || trends[2][j-1] == TREND_WEAK_UP) 
            {
                trends[2][j] = TREND_WEAK_UP;
                // The lookback covers the previous `period` bars, not the current one, and stops
                // at bar 0. For example, period 3 at j = 5 reads bars 4, 3 and 2.
                for (int i = 0; i < period && j - i - 1 >= 0; i++)
                    maxHigh = Math.max(maxHigh, data.getHigh(j - i - 1));
                // A close above that high flips a weak bar to the flip-to-strong code.
                if (data.getClose(j) > maxHigh) trends[2][j] = TREND_STRONG_DOWN;
            }
            else 
            {
                trends[2][j] = TREND_STRONG_UP;
                for (int i = 0; i < period && j - i - 1 >= 0; i++)
                    minLow = Math.min(minLow, data.getLow(j - i - 1));
                // A close below that low flips a strong bar to the flip-to-weak code.
                if (data.getClose(j) < minLow) trends[2][j] = TREND_WEAK_DOWN;
            }

		}
	
	}
	
	@Override
	public void setParams(IndicatorParams params)
	{
		this.towerParams = (TowerParams) params;
        period = towerParams.values[0];
        // Sets the inherited lineCount to 1.
        lineCount = 1;
        
		computeTrends();
	}
	
    @Override
    public void setLineWidth(int lineNum)
    {
    	this.gridLineCount = lineNum;
    }

	@Override
	public void updateData(ChartData data, int periodType)
	{
		if (data instanceof ChartDataSet)
		{
			this.data = (ChartDataSet) data;
			computeTrends();
		}
	}

	@Override
	public void computeRange(ChartArea area, ChartArea selectedArea,
			ChartSelection cs, ChartPoint range)
	{	
	    TextPaint textPainter = new TextPaint();
	    textPainter.setTextSize(index);
	    Paint.FontMetrics fm = textPainter.getFontMetrics();
	    float fontHeight = fm.bottom - fm.top;
	    	    
        if (this.data == null || count <= 0) return;
        
        int anchor = Math.max(0, cs.anchor);
        int endIndex = Math.min(count - 1, cs.anchor + area.width / cs.step + 1);
        
        // The range starts from the price before the first visible bar, because each body starts
        // at the previous close; only closes widen it, never highs or lows.
        if (anchor == 0) 
        {
            range.x = data.getOpen(anchor);
            range.y = data.getOpen(anchor);            
        }
        else 
        {
            range.x = data.getClose(anchor - 1);
            range.y = data.getClose(anchor - 1);            
        }
        
        for (int i = anchor; i <= endIndex; i++)
        {
            range.x = Math.max(range.x, data.getClose(i));
            range.y = Math.min(range.y, data.getClose(i));
        }
        
        double maxValue = range.x;
        double minValue = range.y;
		
	}

	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection cs,
			ChartPoint ranges)
	{
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0,0,area.width-1,area.height-1,paint);
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
        int rowCount = gridLineCount + 1;
        float space = (area.height - 1) / rowCount;
        for (int i = 1; i <= gridLineCount; i++) {
            canvas.drawLine(0, space * i, area.width, space * i, paint);
        }

		// A flat range would make the scale below divide by zero.
		if (trends == null || count <= 0) 
		    return;
		else if (ranges.x == ranges.y)
		    return;
		
		paint.reset();
		paint.setTextSize(index);
		
		// h is pixels per price unit. For example, a height of 200 and a range of 100 to 110 give
		// 20 per unit, so a price of 105 maps to y = 200 - 5 * 20 = 100.
		double h = area.height / (ranges.x - ranges.y);
		int s = Math.max(0, cs.anchor);
		int e = Math.min(count - 1, cs.anchor + area.width / cs.step + 1);
		for (int i = s; i <= e; i++) {
			int pos = i - cs.anchor;
			float left = pos * cs.step;
			float right = (pos + 1) * cs.step - cs.count;
			int t = (int) (area.height - (trends[0][i] - ranges.y) * h);
			int v = (int) (area.height - (trends[1][i] - ranges.y) * h);
			// The weak codes use green; the strong codes take the else branch.
			if (trends[2][i] == TREND_WEAK_DOWN || trends[2][i] == TREND_WEAK_UP)
			    paint.setColor(ChartRenderer.adaptColorForTv(Color.GREEN));
			else
			    paint.setColor(ChartRenderer.adaptColorForTv(-65536));
			
			// Screen y grows downward, so a rising body has v above t. The body is stretched to at
			// least 3 pixels; for example, t = 100 and v = 99 moves v to 97.
			if (trends[0][i] < trends[1][i]) {
				while (t - v < 3) {
					v--;
				}
				canvas.drawRect(left, v, right, t, paint);
			} else if (trends[0][i] > trends[1][i]) {
				// For a falling body, t is the top and is moved up until it is at least 3 pixels
				// above v.
				while (v - t < 3) {
					t--;
				}
				canvas.drawRect(left, t, right, v, paint);
			} else {
				// An unchanged close draws a 3-pixel bar above v, or below it when v is within 3
				// pixels of the top edge.
				if (v > 3) {
					canvas.drawRect(left, v - 3, right, v, paint);
				} else {
					canvas.drawRect(left, v, right, v + 3, paint);
				}
			}
		}		
		
		if (cs.index != -1) 
		{
			int pos = cs.index - cs.anchor;
			float x = (pos * 2 * cs.step + cs.step -1) / 2;
			float y = (float) (area.height - (trends[1][cs.index] - ranges.y) * h);
			paint.setColor(ChartColors.getCursorColor());
			paint.setStrokeWidth(ChartRenderer.markerLineWidth);
			canvas.drawLine(x, 0, x, area.height, paint);
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection cs,
			ChartPoint ranges)
	{
		if (data == null) return;
	    
	    ChartRenderer.drawValueLabelsFull(canvas, area, cs, ranges, index, gridLineCount, valueFormat, true);
  
        TextPaint textPainter = new TextPaint();
        textPainter.setTextSize(index);
        
	    if (count > 0)
        {
            int bottom = area.height;
            double valueHeight = ranges.x - ranges.y;
            data.getClose(count - 1);
        }		    		
	}
	
	/**
	 * There is no up or down trend for this indicator, so 0 is always returned.
	 */
	@Override
	public int getTrend (int idx, ChartSelection cs)
	{
		return 0;
	}
	
	@Override
	public int getColor(int idx, ChartSelection cs)
	{
	    // This amber color is returned when the code matches none of the four states, or when the
	    // lookup throws, for example before trends exists or for an index outside it.
	    int color = 0xffffb600;
	    
	    try
	    {
    	    int i = cs.index;
    		// An index of -1 means nothing is selected, so the last bar is used.
    		if (i == -1) i = count - 1;
    		
    		double value = trends[2][i];
    		if (value == TREND_STRONG_DOWN || value == TREND_STRONG_UP)
    		{
    		    color = 0xffff0000;
    		}
    		else if (value == TREND_WEAK_DOWN || value == TREND_WEAK_UP)
    		{
    		    color = 0xff00c800;
    		}
	    }
	    catch (Exception ex)
	    {
	        
	    }
		
		return color;
	}

	@Override
	public String formatValue(int idx, ChartSelection cs)
	{
		int i = cs.index;
		if (i == -1) i = count - 1;
		if (data == null || count <= 0) return "";
		// The text is the period followed by the state label, such as "9T:" plus the flip-to-weak
		// label.
		if (trends[2][i] == TREND_WEAK_DOWN) return period + "T:翻弱";
		else if (trends[2][i] == TREND_WEAK_UP) return period + "T:續弱";
		else if (trends[2][i] == TREND_STRONG_DOWN) return period + "T:翻強";
		else if (trends[2][i] == TREND_STRONG_UP) return period + "T:續強";
		else return "";
	}

	@Override
	public IndicatorParams getParams()
	{
		return towerParams;
	}

	@Override
	public IndicatorParams createDefaultParams()
	{
		return new TowerParams();
	}
	
	@Override
    public void setData(ChartData data)
    {
		if (data instanceof ChartDataSet) 
		{
			this.data = (ChartDataSet) data;
            computeTrends();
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
		return 1;
	}
}
