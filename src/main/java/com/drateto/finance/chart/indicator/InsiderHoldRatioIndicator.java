package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartColors;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 * Single-column indicator that parses a ChartDataTable into a values grid plus a parallel
 * valid-flag grid, draws it as a segmented line, and pads the top of the range by 5%, capped at
 * 100.
 */
public class InsiderHoldRatioIndicator
  extends AbstractIndicator
{
  public static String name2 = AbstractIndicator.properties.getProperty("InsiderHoldRatio");
  private int columnCount = 1;
  private ChartDataTable data = null;
  private DecimalFormat formatter = new DecimalFormat("0.00");
  private InsiderHoldRatioParam param;
  private Paint paint2 = new Paint();
  private int rowCount;
  private boolean[][] valid;
  private double[][] values;
  private double maxValue = 0.0D;
  private int lineWidth3 = 4;

  public InsiderHoldRatioIndicator()
  {
    // This fixed text is the only label, so formatValue shows it whatever row is selected.
    this.labelFormats = new String[] { "內部人定義：公司董事、監察人...等" };
    setStyle(this.style);
  }

  @Override
  public String formatValue(int paramInt, ChartSelection paramChartSelection)
  {
    // Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
    return this.labelFormats[paramInt];
  }

  @Override
  public int getFormatCount()
  {
    return this.columnCount;
  }

  @Override
  public String getName()
  {
    return name2;
  }

  @Override
  public IndicatorParams getParams()
  {
    return this.param;
  }

  @Override
  public IndicatorParams createDefaultParams()
  {
    return new InsiderHoldRatioParam(this.style);
  }

  @Override
  public int getColor(int paramInt, ChartSelection paramChartSelection)
  {
    return -1973791;
  }

  @Override
  public int getTrend(int paramInt, ChartSelection paramChartSelection)
  {
    return 0;
  }

  @Override
  public void setStyle(int paramInt)
  {
    this.style = paramInt;
    // Every style change installs fresh params. The constructor calls this, so param is non-null
    // from then on.
    setParams(new InsiderHoldRatioParam(paramInt));
  }

  @Override
  public void computeRange(ChartArea paramChartArea1, ChartArea paramChartArea2, ChartSelection paramChartSelection, ChartPoint paramChartPoint)
  {
    try
    {
      if (this.data != null)
      {
        int i = this.rowCount;
        if (i > 0)
        {
          // The seed row is clamped to 0..rowCount-2. With a single row this gives -1, the lookup
          // below throws, and the catch falls back to the 0..100 range.
          int j = Math.min(i - 2, Math.max(0, paramChartSelection.anchor));
          // The last visible row is anchor plus the columns that fit, plus one, capped at the last
          // row. For example, width 300, step 6 and anchor 10 give 10 + 50 + 1 = 61.
          i = Math.min(this.rowCount - 1, paramChartSelection.anchor + paramChartArea1.width / paramChartSelection.step + 1);
          // x carries the maximum and y the minimum. Both start from the seed row; a seed row that
          // failed to parse is replaced by the first valid row of the scan.
          paramChartPoint.x = this.values[j][0];
          paramChartPoint.y = this.values[j][0];
          boolean seeded = this.valid[j][0];
          // The scan starts after anchor, so the row at anchor itself only counts when it is the
          // seed.
          j = paramChartSelection.anchor;
          while (++j <= i)
          {
            if (this.valid[j][0])
            {
              if (!seeded)
              {
                paramChartPoint.x = this.values[j][0];
                paramChartPoint.y = this.values[j][0];
                seeded = true;
              }
              paramChartPoint.x = Math.max(this.values[j][0], paramChartPoint.x);
              paramChartPoint.y = Math.min(this.values[j][0], paramChartPoint.y);
            }
          }
          // pad the maximum by 5%, capped at 100
          double d = paramChartPoint.x;
          // A maximum of 40 becomes 42. A maximum of 98 becomes 102.9, which the next line caps at
          // 100.
          paramChartPoint.x = (d + 0.05D * d);
          paramChartPoint.x = Math.min(paramChartPoint.x, 100.0D);
        }
      }
    }
    catch (Exception localException)
    {
      // Any exception, such as an out-of-range row, leaves the full 0..100 range.
      paramChartPoint.y = 0.0D;
      paramChartPoint.x = 100.0D;
    }
  }

  @Override
  public void drawChart(Canvas paramCanvas, ChartArea paramChartArea, ChartSelection paramChartSelection, ChartPoint paramChartPoint)
  {
    // The grid is drawn before the data check, so an empty indicator still shows gridlines.
    ChartRenderer.drawHorizontalGrid(paramCanvas, paramChartArea, this.lineWidth3);
    if ((this.data == null) || (this.rowCount <= 0) || (this.values == null) || (this.valid == null))
      return;
    this.paint2.reset();
    ChartRenderer.drawSegmentedLine(paramCanvas, -18944, paramChartArea.width, paramChartArea.height, paramChartSelection, paramChartPoint, this.values, 0, this.valid);
    float f1 = paramChartSelection.step * 2 * (this.rowCount - 1 - paramChartSelection.anchor);
    float f2 = paramChartSelection.step;
    f1 = (f1 + f2 - 1.0F) / 2.0F;
    if (paramChartSelection.index != -1)
    {
      // The marker sits mid-column. For example, step 6, index 12 and anchor 10 give (24 + 5) / 2.
      f1 = (paramChartSelection.step * 2 * (paramChartSelection.index - paramChartSelection.anchor) + paramChartSelection.step - 1) / 2;
      this.paint2.setColor(ChartColors.getCursorColor());
      this.paint2.setStrokeWidth(ChartRenderer.markerLineWidth);
      paramCanvas.drawLine(f1, 0.0F, f1, paramChartArea.height, this.paint2);
    }
  }

  @Override
  public void drawOverlay(Canvas paramCanvas, ChartArea paramChartArea, ChartSelection paramChartSelection, ChartPoint paramChartPoint)
  {
    if (this.data == null)
      return;
    ChartRenderer.drawValueLabelsDefault(paramCanvas, paramChartArea, paramChartSelection, paramChartPoint, this.index, this.lineWidth3, this.formatter);
    // This is pixels per unit. For example, height 200 over a 0..100 range gives 2.
    double d1 = paramChartArea.height / (paramChartPoint.x - paramChartPoint.y);
    TextPaint localObject = new TextPaint();
    localObject.setTextSize(this.index);
    if (paramChartSelection.index != -1)
    {
      // A selected row that failed to parse gets no value label.
      if (!this.valid[paramChartSelection.index][0])
        return;
      double d2 = this.values[paramChartSelection.index][0];
      String str = String.valueOf(this.formatter.format(d2));
      // Canvas y grows downward, so the value is measured up from the bottom. For example, 25 in
      // 0..100 at height 200 sits at 200 - 50 = 150.
      int i = (int)(paramChartArea.height - (d2 - paramChartPoint.y) * d1);
      ChartRenderer.fitTextSize(localObject, str, this.index, ChartText.defaultAlign);
      ChartText.drawFormatted(paramCanvas, localObject, 4, -16777216, ChartColors.getCursorColor(), d2, 2, paramChartArea.width, 0, i, getBounds(paramChartArea), null, ChartText.defaultAlign, true, this.formatter);
    }
  }

  @Override
  public void setData(ChartData paramChartData)
  {
    // Null empties the indicator. A non-null argument that is not a ChartDataTable leaves the
    // current state untouched.
    if (paramChartData == null)
    {
      this.data = null;
      this.maxValue = 0.0D;
      this.rowCount = 0;
      this.values = null;
    }
    else
    {
      if ((paramChartData instanceof ChartDataTable))
      {
        ChartDataTable localChartDataTable = (ChartDataTable)paramChartData;
        int i = localChartDataTable.getRowCount();
        // The arrays are filled locally and assigned together at the end, so the fields never mix
        // old and new tables.
        double[][] arrayOfDouble = (double[][])Array.newInstance(Double.TYPE, new int[] { i, this.columnCount });
        boolean[][] arrayOfBoolean = (boolean[][])Array.newInstance(Boolean.TYPE, new int[] { i, this.columnCount });
        double d1 = 0.0D;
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
              // Unparseable cells hold 0 and are flagged invalid; the max check below still sees
              // that 0.
              arrayOfDouble[i2][i3] = 0.0D;
              arrayOfBoolean[i2][i3] = false;
            }
            // Only column 0 feeds the maximum. It starts at 0, so maxValue is never negative.
            if ((i3 != 0) || (d1 >= arrayOfDouble[i2][i3]))
              continue;
            d1 = arrayOfDouble[i2][i3];
          }
        this.data = localChartDataTable;
        this.maxValue = d1;
        this.rowCount = i;
        this.values = arrayOfDouble;
        this.valid = arrayOfBoolean;
      }
    }
  }

  @Override
  public void updateData(ChartData paramChartData, int paramInt)
  {
    if ((paramChartData instanceof ChartDataTable))
    {
      this.data = ((ChartDataTable)paramChartData);
      this.maxValue = 0.0D;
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
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          // The array was just created, so a failed cell keeps 0.
          this.valid[paramInt][i] = false;
        }
        if ((i == 0) && (this.maxValue < this.values[paramInt][i]))
          this.maxValue = this.values[paramInt][i];
      }
  }

  @Override
  public void setLineWidth(int paramInt)
  {
    this.lineWidth3 = paramInt;
  }

  @Override
  public void setParams(IndicatorParams paramIndicatorParams)
  {
    // Params of any other type are ignored and the current ones are kept.
    if ((paramIndicatorParams instanceof InsiderHoldRatioParam))
      this.param = ((InsiderHoldRatioParam)paramIndicatorParams);
  }
}
