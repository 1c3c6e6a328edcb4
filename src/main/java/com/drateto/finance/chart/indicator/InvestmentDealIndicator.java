package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 * Signed single-column indicator drawn as bars around a centre line. Its range is symmetric about
 * zero, set by the largest absolute visible value.
 */
public class InvestmentDealIndicator
  extends AbstractIndicator
{
  public static String labelFormat = properties.getProperty("InvestmentDealLabel1");
  public static String name4 = properties.getProperty("InvestmentDeal");
  private int columnCount = 1;
  private ChartDataTable data = null;
  private DecimalFormat formatter = new DecimalFormat("0.00");
  private Paint paint4 = new Paint();
  private int rowCount;
  private boolean[][] valid;
  private double[][] values;
  private double maxValue = 0.0D;
  private int lineWidth5 = 4;
  private double minValue = 0.0D;

  public InvestmentDealIndicator()
  {
    this.labelFormats = new String[] { labelFormat + ":%s" };
  }

  @Override
  public void computeRange(ChartArea paramChartArea1, ChartArea paramChartArea2, ChartSelection paramChartSelection, ChartPoint paramChartPoint)
  {
    try
    {
      if (this.data != null)
      {
        int j = this.rowCount;
        if (j > 0)
        {
          // The seed row is clamped to 0..rowCount-2. A single row starts at row 0.
          int i = Math.max(0, Math.min(j - 2, paramChartSelection.anchor));
          // The last visible row is anchor plus the columns that fit, plus one, capped at the last
          // row.
          j = Math.min(this.rowCount - 1, paramChartSelection.anchor + paramChartArea1.width / paramChartSelection.step + 1);
          // The seed is the absolute value, and is taken even if invalid. For
          // example, a seed of -5 followed by 3 and -8 ends at 8, giving -8..8.
          paramChartPoint.x = Math.abs(this.values[i][0]);
          // The scan starts after anchor and compares absolute values only for valid rows.
          i = paramChartSelection.anchor;
          while (true)
          {
            i += 1;
            if (i > j)
              break;
            if ((this.valid[i][0]) && (paramChartPoint.x < Math.abs(this.values[i][0])))
              paramChartPoint.x = Math.abs(this.values[i][0]);
          }
          // symmetric range around zero
          paramChartPoint.y = (paramChartPoint.x * -1.0D);
        }
      }
    }
    catch (Exception localException)
    {
      paramChartPoint.y = 0.0D;
      // On any exception the range becomes 0..1.
      paramChartPoint.x = 1.0D;
    }
  }

  @Override
  public int getFormatCount()
  {
    return this.columnCount;
  }

  @Override
  public String getName()
  {
    return name4;
  }

  @Override
  public int getTrend(int paramInt, ChartSelection paramChartSelection)
  {
    return !isValid(paramInt, paramChartSelection, this.values, this.valid) ? 0 : trendForRow(paramInt, paramChartSelection, this.values);
  }

  @Override
  public void drawChart(Canvas paramCanvas, ChartArea paramChartArea, ChartSelection paramChartSelection, ChartPoint paramChartPoint)
  {
    ChartRenderer.drawHorizontalGrid(paramCanvas, paramChartArea, this.lineWidth5);
    // The grid is drawn first, so an empty indicator still shows gridlines.
    if ((this.data == null) || (this.rowCount <= 0) || (this.values == null) || (this.valid == null))
      return;
    this.paint4.reset();
    ChartRenderer.drawCenteredSignedBars(paramCanvas, paramChartArea.width, paramChartArea.height, paramChartSelection, paramChartPoint, this.values, this.valid, 0);
    float f1 = paramChartSelection.step * 2 * (this.rowCount - 1 - paramChartSelection.anchor);
    float f2 = paramChartSelection.step;
    f1 = (f1 + f2 - 1.0F) / 2.0F;
    if (paramChartSelection.index != -1)
    {
      // The marker sits at the horizontal centre of the selected column.
      f1 = (paramChartSelection.step * 2 * (paramChartSelection.index - paramChartSelection.anchor) + paramChartSelection.step - 1) / 2;
      this.paint4.setColor(ChartColors.getCursorColor());
      this.paint4.setStrokeWidth(ChartRenderer.markerLineWidth);
      paramCanvas.drawLine(f1, 0.0F, f1, paramChartArea.height, this.paint4);
    }
  }

  @Override
  public void drawOverlay(Canvas paramCanvas, ChartArea paramChartArea, ChartSelection paramChartSelection, ChartPoint paramChartPoint)
  {
    if (this.data != null)
      ChartRenderer.drawValueLabelsDefault(paramCanvas, paramChartArea, paramChartSelection, paramChartPoint, this.index, this.lineWidth5, this.formatter);
  }

  @Override
  public void setData(ChartData paramChartData)
  {
    // Null clears both extremes. A non-table argument leaves the state unchanged.
    if (paramChartData == null)
    {
      this.data = null;
      this.maxValue = 0.0D;
      this.minValue = 0.0D;
      this.rowCount = 0;
      this.values = null;
    }
    else
    {
      if ((paramChartData instanceof ChartDataTable))
      {
        ChartDataTable localChartDataTable = (ChartDataTable)paramChartData;
        int i = localChartDataTable.getRowCount();
        // The arrays are filled locally and assigned together once parsing ends.
        double[][] arrayOfDouble = (double[][])Array.newInstance(Double.TYPE, new int[] { i, this.columnCount });
        boolean[][] arrayOfBoolean = (boolean[][])Array.newInstance(Boolean.TYPE, new int[] { i, this.columnCount });
        double d1 = 0.0D;
        double d2 = 0.0D;
        for (int i2 = 0; i2 < i; i2++)
          for (int i3 = 0; i3 < this.columnCount; i3++)
          {
            try
            {
              arrayOfDouble[i2][i3] = Double.parseDouble(localChartDataTable.getValue(i2, i3));
              arrayOfBoolean[i2][i3] = true;
            }
            catch (Exception localException)
            {
              arrayOfDouble[i2][i3] = 0.0D;
              arrayOfBoolean[i2][i3] = false;
            }
            // The maximum and minimum both start at 0, so maxValue is at least 0 and minValue at
            // most 0. Invalid cells count as 0.
            if ((i3 == 0) && (d1 < arrayOfDouble[i2][i3]))
              d1 = arrayOfDouble[i2][i3];
            if ((i3 != 0) || (d2 <= arrayOfDouble[i2][i3]))
              continue;
            d2 = arrayOfDouble[i2][i3];
          }
        this.data = localChartDataTable;
        this.maxValue = d1;
        this.minValue = d2;
        this.rowCount = i;
        this.values = arrayOfDouble;
        this.valid = arrayOfBoolean;
      }
    }
  }

  @Override
  public String formatValue(int paramInt, ChartSelection paramChartSelection)
  {
    // Invalid rows use the empty format instead of a number.
    return !isValid(paramInt, paramChartSelection, this.values, this.valid) ? formatEmpty(paramInt) : formatValueText(paramInt, paramChartSelection, this.values);
  }

  @Override
  public void updateData(ChartData paramChartData, int paramInt)
  {
    if ((paramChartData instanceof ChartDataTable))
    {
      this.data = ((ChartDataTable)paramChartData);
      this.maxValue = 0.0D;
      this.minValue = 0.0D;
      this.rowCount = this.data.getRowCount();
      this.values = ((double[][])Array.newInstance(Double.TYPE, new int[] { this.rowCount, this.columnCount }));
      this.valid = ((boolean[][])Array.newInstance(Boolean.TYPE, new int[] { this.rowCount, this.columnCount }));
    }
    else
    {
      return;
    }
    // paramInt is reused as the row counter, so the passed value is ignored.
    for (paramInt = 0; paramInt < this.rowCount; paramInt++)
      for (int i = 0; i < this.columnCount; i++)
      {
        try
        {
          this.values[paramInt][i] = Double.parseDouble(this.data.getValue(paramInt, i));
          this.valid[paramInt][i] = true;
          // Only parsed column-0 cells move the extremes. Failed cells keep 0 but are skipped
          // here.
          if ((i == 0) && (this.maxValue < this.values[paramInt][i]))
            this.maxValue = this.values[paramInt][i];
          if ((i == 0) && (this.minValue > this.values[paramInt][i]))
            this.minValue = this.values[paramInt][i];
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          this.valid[paramInt][i] = false;
        }
      }
  }

  @Override
  public void setLineWidth(int paramInt)
  {
    this.lineWidth5 = paramInt;
  }

  /**
   * There are no parameters: setParams ignores its argument and both getters return null.
   */
  @Override
  public void setParams(IndicatorParams paramIndicatorParams)
  {
  }

  @Override
  public IndicatorParams getParams()
  {
    return null;
  }

  @Override
  public IndicatorParams createDefaultParams()
  {
    return null;
  }
}
