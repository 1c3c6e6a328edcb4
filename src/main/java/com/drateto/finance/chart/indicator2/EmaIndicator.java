/*
 * Computes exponential moving averages of closing prices for each period the EmaParam marks as
 * selected, and draws them as line series on the price chart. setParams picks the selected slots
 * out of six, keeps their periods and slot numbers, then rebuilds the value table through
 * recalculate. setData and updateData also rebuild that table, but only when handed a
 * ChartDataSet. computeRange widens the shared price range over the visible bars, and drawChart
 * draws each line plus a small peak marker. getTrend and formatValue read the value at the
 * selected bar, or at the last bar when nothing is selected.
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

public class EmaIndicator extends AbstractIndicator
{
    public static String NAME = "EMA";
    
    private EmaParam config;
    
    /**
     * For each drawn line, the param slot (0 to 5) it came from; toColorIndex and getThemeColor
     * use it so a line keeps its slot's colour.
     */
    private int[] lineIndexes;
    
    private int lineCount;
    
    /**
     * Period of each drawn line, parallel to lineIndexes.
     */
    private int[] periods;
    
    /**
     * values[line][bar], one row per selected period, rebuilt in full by recalculate.
     */
    private double[][] values;
    
    /**
     * Number of bars in values; it stays 0 while no data is set, which makes the range, draw and
     * trend methods return early.
     */
    private int validCount;
    
    private ChartDataSet data = null;
    
    private DecimalFormat priceFormatter = new DecimalFormat("0.00");
    
    private DecimalFormat volumeFormat = new DecimalFormat("0");
    
    Paint peakPaint = new Paint();
    
    public EmaIndicator()
    {
        setParams(new EmaParam());
    }
    
    @Override
    public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {}

    /**
     * Seeds each line with the first close, then applies ema = a*close + (1-a)*previous with a =
     * 2/(period+1); for period 9, a = 0.2, so closes 10 then 15 give 10 then 0.2*15 + 0.8*10 = 11.
     */
    private synchronized void recalculate()
    {
        // Cleared first, so that a missing data set leaves the indicator in its empty state.
        validCount = 0;
        if (data == null)
        {
            return;
        }
        
        validCount = data.size();
        values = new double[lineCount][validCount];
        
        for (int k = 0; k < lineCount; k++)
        {
            for (int i = 0; i < validCount; i++)
            {
                if (i == 0)
                {
                    values[k][i] = data.getClose(i);
                }
                else
                {
                    values[k][i] = 2.0 / (periods[k] + 1.0) * data.getClose(i) + (1 - 2.0 / (periods[k] + 1.0)) * values[k][i - 1];
                }
            }
        }
    }
    
    @Override
    public void setParams(IndicatorParams config)
    {
        // The cast requires an EmaParam; any other params type throws ClassCastException here.
        this.config = (EmaParam) config;
        lineCount = 0;
        for (boolean b : this.config.selects)
            if (b)
                lineCount++;
        lineIndexes = new int[lineCount];
        periods = new int[lineCount];
        int j = 0;
        // Walks a fixed six slots, so selects and values must hold at least six entries; with
        // slots 1 and 4 selected, lineIndexes is {1, 4} and periods is {values[1], values[4]}.
        for (int i = 0; i < 6; i++)
        {
            if (this.config.selects[i])
            {
                lineIndexes[j] = i;
                periods[j] = this.config.values[i];
                j++;
            }
        }
        // Periods may have changed, so the table is rebuilt; if no data is set yet, this only
        // resets validCount.
        recalculate();
    }
    
    @Override
    public void updateData(ChartData data, int index)
    {
        // Other ChartData types are ignored and the previous data set stays in use.
        if (data instanceof ChartDataSet)
        {
            this.data = (ChartDataSet) data;
            recalculate();
        }
    }
    
    @Override
    public void computeRange(ChartArea area, ChartArea overlay, ChartSelection selection, ChartPoint range)
    {
        if (data == null || validCount <= 0) return;
        for (int j = 0; j < lineCount; j++)
        {
            // Starts at max(period, anchor) so the first period bars, still close to their seed,
            // do not stretch the range, and stops at the last visible bar, anchor + width/step +
            // 1, clamped to the last bar; range.x only grows as the maximum and range.y only
            // shrinks as the minimum, so the caller must initialise them.
            for (int i = Math.max(periods[j], selection.anchor); i <= Math.min(validCount - 1, (selection.anchor + (area.width / selection.step) + 1)); i++)
            {
                range.x = Math.max(range.x, values[j][i]);
                range.y = Math.min(range.y, values[j][i]);
            }
        }
    }
    
    @Override
    public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
    {
        if (data == null || validCount <= 0) return;
        int start = 0;
        int end = validCount - 1;
        // Number of bar slots that fit across the chart width.
        int margin = area.width / selection.step;
        start = selection.anchor - 1;
        end = Math.min(end, (selection.anchor + margin + 1));
        
        for (int i = start; i <= end; i++)
        {}
        
        peakPaint.reset();
        peakPaint.setStrokeWidth(2);
        
        // Bar the peak markers point back from: in reversed mode it is the selected bar, or the
        // last one when nothing is selected; otherwise it is always the last bar.
        int last = validCount - 1;
        if (reversed)
        {
            last = selection.index == -1 ? validCount - 1 : selection.index;
        }
        else
        {
            last = validCount - 1;
        }
        for (int i = 0; i < lineCount; i++)
        {
            // The whole series is passed from offset 0.
            ChartRenderer.drawLineSeriesDefault(canvas, ChartRenderer.getThemeColor(lineIndexes[i]), area.width, area.height, selection, range, values[i], 0);
            // small peak under the bar where the current EMA period starts
            int startIndex = last - periods[i] + 1 - selection.anchor;
            // Screen slot of the bar where the period window ending at last begins: last 99,
            // period 20 and anchor 70 give slot 10, so startX = 10*step.
            float startX = selection.step * (startIndex);
            float endX = selection.step * (startIndex + 1) - selection.count;
            // The apex sits half a step above the bottom edge, and the two lines drawn below form
            // a small triangle whose base lies on the bottom edge.
            float apexY = area.height - selection.step / 2;
            float middle = (startX + endX) / 2;
            float y = area.height;
            peakPaint.setColor(ChartRenderer.getThemeColor(lineIndexes[i]));
            canvas.drawLine(startX, y, middle, apexY, peakPaint);
            canvas.drawLine(endX, y, middle, apexY, peakPaint);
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
        return lineCount;
    }
    
    @Override
    public int getTrend(int index, ChartSelection selection)
    {
        if (data == null || validCount <= 0) return 0;
        
        // A selection index of -1 means no bar is selected, so the last bar is used.
        int dataIndex = ((selection.index == -1) ? validCount - 1 : selection.index);
        double current = values[index][dataIndex];
        double last = dataIndex > 0 ? values[index][dataIndex - 1] : current;
        // Returns -1 when the line fell from the previous bar, 1 when it rose, and 0 when
        // unchanged or on the first bar.
        return (last > current) ? -1 : (last < current) ? 1 : 0;
    }

    @Override
    public String formatValue(int index, ChartSelection selection)
    {
        int dataIndex;
        double value;
        
        StringBuffer text = new StringBuffer();
        // The period prefix is built before the data check, so the label shows the period even
        // without data.
        text.append("EMA(").append(periods[index]).append(") ");
        if (data == null || validCount <= 0) return text.toString();
        dataIndex = ((selection.index == -1) ? validCount - 1 : selection.index);
        if (dataIndex > validCount) return "";
        value = values[index][dataIndex];
        // Values below 10000 get two decimals, and larger ones are rounded to whole numbers, so
        // 12345.67 shows as 12346.
        if (value < 10000)
            text.append(priceFormatter.format(value));
        else
            text.append(volumeFormat.format(value));
        return text.toString();
    }
    
    @Override
    public int toColorIndex(int index)
    {
        return lineIndexes[index];
    }

    @Override
    public IndicatorParams getParams()
    {
        return config;
    }
    
    @Override
    public IndicatorParams createDefaultParams()
    {
        return new EmaParam();
    }
}
