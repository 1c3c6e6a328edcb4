/*
 * Computes, for each of three periods, the percentage gap between each bar's close and the simple
 * average of the closes over that period, and draws the rows as lines on a scale centered on zero.
 * setParams, updateData and setData each rebuild the whole biases table through computeBias. The
 * other methods only read that table, and they all check count first. computeRange scans the
 * visible bars and makes the range symmetric. drawChart draws a frame, dashed grid lines, one line
 * per row and the cursor. getTrend and formatValue read the selected bar, or the last bar when
 * nothing is selected.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BiasIndicator extends AbstractIndicator
{
    public static String NAME = "BIAS"; //$NON-NLS-1$
    private BiasParams biasParams;
    private ChartDataSet data = null;
    private DecimalFormat percentFormat = new DecimalFormat("0.00"); //$NON-NLS-1$
    private DecimalFormat roundedFormat = new DecimalFormat("0.00"); //$NON-NLS-1$

    /**
     * This is the same array as biasParams.periods, since only the reference is assigned;
     * computeBias fills one row per entry.
     */
    private int[] periods;
    private double[][] biases;
    /**
     * Number of rows that are scanned, drawn and formatted. setParams fixes it at 3, which is also
     * the row count computeBias allocates.
     */
    private int maCount = 0;
    /**
     * Number of bars in the biases table. It is 0 when there is no data, and every reader checks
     * it before indexing.
     */
    private int count;
    private Paint paint = new Paint();
    
    private int gridLineCount = 4;

    public BiasIndicator() {
    	setParams(new BiasParams());
    }

    @Override
    public void setParams(IndicatorParams params)
    {
    	biasParams = (BiasParams) params;
        maCount = 3;

        periods = biasParams.periods;
        computeBias();
    }
    
    @Override
    public void setLineWidth(int lineNum)
    {
    	// The argument is stored as the number of dashed horizontal grid lines; drawChart draws
    	// that many, and drawOverlay passes the count on to the value labels.
    	this.gridLineCount = lineNum;
    }

    @Override
	public void updateData(ChartData data, int periodType)
    {
	    // Data of any other type is ignored, so the previous data and table stay in place.
	    if (data instanceof ChartDataSet)
	    {
	        this.data = (ChartDataSet) data;
	        computeBias();
	    }
	}	
    
    @Override
	public void computeRange(ChartArea area, ChartArea selectedArea, ChartSelection cs, ChartPoint range)
	{
	    if (data == null || count <= 0)
        {
            return;
        }
	    
		// The visible window runs from the first visible bar to that bar plus the bars that fit in
		// the width, plus one, clamped to the last bar. For example, anchor 10, width 300 and step
		// 6 give 10 + 50 + 1 = 61.
		int anchor = Math.max(0, cs.anchor);
		int endPoint = Math.min(count-1, cs.anchor + area.width / cs.step + 1);

	    // Sentinels: -MAX_VALUE is the most negative double. The fallback below applies only
	    // when anchor > endPoint leaves both untouched.
	    range.x = -Double.MAX_VALUE;
	    range.y = Double.MAX_VALUE;
	    
		for (int i = 0; i < maCount; i++) 
		{
		    for (int j = anchor; j <= endPoint; j++) 
	        {
	            range.x = Math.max(range.x, biases[i][j]);
	            range.y = Math.min(range.y, biases[i][j]);
	        }
		}

		// These apply only when no bar was scanned. The range then becomes 99 to 0, which the step
		// below turns into -99 to 99.
		if (range.x == -Double.MAX_VALUE) range.x = 99;
		if (range.y == Double.MAX_VALUE) range.y = 0;
		// make the range symmetric around zero
		if (Math.abs(range.y) > Math.abs(range.x))
        {
		    // range.x is the top and range.y the bottom. For example, a max of 3.2 and a min of
		    // -5.0 become -5.0 to 5.0.
		    range.y = Math.abs(range.y);
		    range.y *= -1.0;
		    range.x = range.y;
		    range.x *= -1.0;
        }
		else
        {
		    // For example, a max of 4.0 and a min of -1.0 become -4.0 to 4.0.
		    range.y = Math.abs(range.x);
		    range.y *= -1.0;
		    range.x = Math.abs(range.x);
        }
	}
    
	@Override
	public void drawChart(Canvas canvas, ChartArea area, ChartSelection cs, ChartPoint ranges)
    {
		paint.reset();
        paint.setColor(0xFF3A3A3A);
        paint.setStyle(Paint.Style.STROKE);
        // The frame and grid are drawn before the data check, so an empty chart still shows them.
        canvas.drawRect(0, 0, area.width-1, area.height-1, paint);
        paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
        int rowCount = gridLineCount + 1;
        // The grid lines split the inner height into gridLineCount + 1 equal rows; 4 lines give 5
        // rows.
        float space = (area.height-1) / rowCount;
        for (int i = 1; i <= gridLineCount; i++) {
            canvas.drawLine(0, space * i, area.width, space * i, paint);
        }
    	
        if (data == null || count <= 0) 
            return;
        
    	// The reset clears the dash effect, so the series lines are drawn solid.
    	paint.reset();
    	
    	for (int i = 0; i < maCount; i++)
    	{
    		// The first period - 1 entries of each row are still 0 from computeBias; the period is
    		// passed to the renderer along with the row.
    		ChartRenderer.drawLineSeriesDefault(
				canvas, ChartRenderer.getThemeColor(i), area.width, area.height, cs, ranges,    		
				biases[i], periods[i]);
    	}
    	
        if (cs.index != -1) 
        {
            int pos = cs.index - cs.anchor;
            // This finds the middle of the selected bar's slot. For example, pos 5 with step 8
            // gives (80 + 8 - 1) / 2, which falls inside the sixth visible slot.
            float x = (pos * 2 * cs.step + cs.step - 1) / 2;
            paint.setColor(ChartColors.getCursorColor());
    		paint.setStrokeWidth(ChartRenderer.markerLineWidth);
    		canvas.drawLine(x, 0, x, area.height, paint);	//線圖的被選到後縱線顏色
        }
	}

	@Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection cs, ChartPoint ranges)
    {        
        if (data != null)
        {
            // HALF_UP rounds halves away from zero, so 1.125 shows as 1.13 rather than the
            // half-even 1.12.
            roundedFormat.setRoundingMode(RoundingMode.HALF_UP); // UP mode for 4 and 5
            ChartRenderer.drawValueLabelsDefault(canvas, area, cs, ranges, index, gridLineCount, roundedFormat);
        }
    }
	
	@Override
    public void setData(ChartData data)
    {
		if (data instanceof ChartDataSet) 
		{
			this.data = (ChartDataSet) data;
            computeBias();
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
		return maCount;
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
        double currentValue = biases[idx][position];
        
        // get prev value
        if (position > 0)
        {
            double prevValue = biases[idx][position - 1];
            // Returns -1 when the value fell from the previous bar and 1 when it rose. It returns
            // 0 when the value is unchanged or the bar is the first.
            if (prevValue > currentValue) return -1;
            else if (prevValue < currentValue) return 1;
        }        
    
        return 0;
    }	    

	@Override
	public String formatValue(int idx, ChartSelection cs)
	{
		StringBuffer sb = new StringBuffer();
		// Produces text such as "6T:" followed by the two-decimal bias. Without data, only the
		// prefix is returned.
		sb.append(periods[idx]).append("T:"); //$NON-NLS-1$
		
		if (data != null && count > 0)
		{
			int position = cs.index == -1 ? count - 1 : cs.index;
			sb.append(percentFormat.format(biases[idx][position]));
		}
		return sb.toString();
	}

	@Override
	public IndicatorParams getParams()
	{
		return biasParams;
	}

	@Override
	public IndicatorParams createDefaultParams()
	{
		return new BiasParams();
	}
	
	/**
	 * Reallocates three rows of count entries and fills each bias as 100 * (close - average) /
	 * average. For example, a close of 105 against an average of 100 gives 5.0. It is synchronized
	 * so that the rebuild of count and biases runs as one step.
	 */
	private synchronized void computeBias()
	{
	    // reset
	    count = 0;
	    if (data != null)
	    {
			count = data.size();
	        biases = new double[3][count];
	    
	        for (int i = 0; i < periods.length; i++) 
	        {
	    		// compute average
	            int start = periods[i] - 1;
	        	// Bar period - 1 is the first with a full window of closes; earlier entries keep
	        	// the array's default of 0.
	        	for (int j = start; j < count; j++) 
	        	{
	        		// The closes are summed into a float, so the average has only float precision.
	        		float sum = 0;
	        		for (int k = j; k > j - periods[i]; k--) 
	        		{
	        			sum += data.getClose(k);
	        		}
	        		float avg = sum / periods[i];
	        		// A zero average would divide by zero, so that bias is written as 0.
	        		if (avg == 0)
	        			biases[i][j] = 0;
	        		else
	        			biases[i][j] = 100 * (data.getClose(j) - avg) / avg;
                    
	        	}
	        }
	    }
	}
}
