/*
 * Parses column 0 of a ChartDataTable into values and validity flags and draws them as a segmented
 * line with a cursor line. In the overlay it also prints the selected row's value at the height of
 * that value. setData or updateData fills the shared fields first. computeRange then sets range.x
 * to the visible maximum, padded by 5% and capped at 100, and range.y to the visible minimum, and
 * drawOverlay reuses that range to place the printed value. formatValue returns fixed text rather
 * than data, and the indicator keeps an InsiderHoldRatioParam that setStyle rebuilds.
 */
package com.drateto.finance.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class InsiderHoldRatioIndicator
  extends AbstractIndicator
{
  public static String insiderHoldRatioName = AbstractIndicator.properties.getProperty("InsiderHoldRatio");
  private int columnCount = 1;
  private ChartDataTable data = null;
  private DecimalFormat formatter = new DecimalFormat("0.00");
  /**
   * Replaced on every setStyle call; getParams returns it.
   */
  private InsiderHoldRatioParam param;
  private Paint markerPaint = new Paint();
  private int rowCount;
  private boolean[][] valid;
  private double[][] values;
  private double maxValue = 0.0D;
  private int scaleLines = 4;

  public InsiderHoldRatioIndicator()
  {
    // The one label is a fixed definition text that formatValue returns in place of a number.
    this.labelFormats = new String[] { "內部人定義：公司董事、監察人...等" };
    // Passing the inherited style through setStyle makes sure param is set before any getter runs.
    setStyle(this.style);
  }

  @Override
  public String formatValue(int index, ChartSelection selection)
  {
    // Ignores the selection and the data; index picks from the one-entry labelFormats.
    return this.labelFormats[index];
  }

  @Override
  public int getFormatCount()
  {
    return this.columnCount;
  }

  @Override
  public String getName()
  {
    return insiderHoldRatioName;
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
  public int getColor(int index, ChartSelection selection)
  {
    // The same constant for every index and selection.
    return -1973791;
  }

  @Override
  public int getTrend(int index, ChartSelection selection)
  {
    // The trend is 0 for every row.
    return 0;
  }

  @Override
  public void setStyle(int style)
  {
    this.style = style;
    // Each call builds a new param for the style and drops the earlier one.
    setParams(new InsiderHoldRatioParam(style));
  }

  @Override
  public void computeRange(ChartArea area, ChartArea rcArea, ChartSelection selection, ChartPoint range)
  {
    try
    {
      if (this.data != null)
      {
        int lastRow = this.rowCount;
        if (lastRow > 0)
        {
          // With the clamps in this order a negative anchor becomes 0 and a large one drops to
          // rowCount-2. With one row the seed index is -1, and the catch below sets 0..100.
          int row = Math.min(lastRow - 2, Math.max(0, selection.anchor));
          lastRow = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
          // x carries the maximum and y the minimum. Both start from the seed row; a seed row that
          // failed to parse is replaced by the first valid row of the scan.
          range.x = this.values[row][0];
          range.y = this.values[row][0];
          boolean seeded = this.valid[row][0];
          // The scan starts at anchor + 1, whatever clamp was applied to the seed row.
          row = selection.anchor;
          while (++row <= lastRow)
          {
            if (this.valid[row][0])
            {
              if (!seeded)
              {
                range.x = this.values[row][0];
                range.y = this.values[row][0];
                seeded = true;
              }
              range.x = Math.max(this.values[row][0], range.x);
              range.y = Math.min(this.values[row][0], range.y);
            }
          }
          // pad the maximum by 5%, capped at 100
          double max = range.x;
          // Example: a visible maximum of 40 becomes 42, while 98 becomes 102.9 and is capped to
          // 100.
          range.x = (max + 0.05D * max);
          range.x = Math.min(range.x, 100.0D);
        }
      }
    }
    catch (Exception e)
    {
      range.y = 0.0D;
      // Any exception falls back to 0..100, for example an index outside the arrays.
      range.x = 100.0D;
    }
  }

  @Override
  public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
  {
    ChartRenderer.drawHorizontalGrid(canvas, area, this.scaleLines);
    if ((this.data == null) || (this.rowCount <= 0) || (this.values == null) || (this.valid == null))
      return;
    this.markerPaint.reset();
    // Column 0 is drawn with a fixed color constant rather than a theme color.
    ChartRenderer.drawSegmentedLine(canvas, -18944, area.width, area.height, selection, range, this.values, 0, this.valid);
    float markerX = selection.step * 2 * (this.rowCount - 1 - selection.anchor);
    float step = selection.step;
    // Example: step 6, rowCount 20, anchor 10 gives 108, then (108 + 5) / 2 = 56.5.
    markerX = (markerX + step - 1.0F) / 2.0F;
    if (selection.index != -1)
    {
      markerX = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
      this.markerPaint.setColor(ChartColors.getCursorColor());
      this.markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
      canvas.drawLine(markerX, 0.0F, markerX, area.height, this.markerPaint);
    }
  }

  @Override
  public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
  {
    if (this.data == null)
      return;
    ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index, this.scaleLines, this.formatter);
    // Pixels per unit of value, with range.x at the top and range.y at the bottom. Example: height
    // 200 over 0..50 gives 4, so value 30 sits at y = 200 - 30*4 = 80.
    double pixelsPerUnit = area.height / (range.x - range.y);
    TextPaint textPaint = new TextPaint();
    // The base class index field serves as the text size.
    textPaint.setTextSize(this.index);
    if (selection.index != -1)
    {
      // Nothing is printed for a selected cell that failed to parse.
      if (!this.valid[selection.index][0])
        return;
      double value = this.values[selection.index][0];
      String text = String.valueOf(this.formatter.format(value));
      int y = (int)(area.height - (value - range.y) * pixelsPerUnit);
      ChartRenderer.fitTextSize(textPaint, text, this.index, ChartText.defaultAlign);
      ChartText.drawFormatted(canvas, textPaint, 4, Color.BLACK, ChartColors.getCursorColor(), value, 2, area.width, 0, y, getBounds(area), null, ChartText.defaultAlign, true, this.formatter);
    }
  }

  @Override
  public void setData(ChartData chartData)
  {
    // A null input clears data, rowCount and values, and drawing stops at the null data check.
    if (chartData == null)
    {
      this.data = null;
      this.maxValue = 0.0D;
      this.rowCount = 0;
      this.values = null;
    }
    else
    {
      // Data that is not a table is ignored, leaving the previous state.
      if ((chartData instanceof ChartDataTable))
      {
        ChartDataTable table = (ChartDataTable)chartData;
        int rowCount = table.getRowCount();
        double[][] values = (double[][])Array.newInstance(Double.TYPE, new int[] { rowCount, this.columnCount });
        boolean[][] validFlags = (boolean[][])Array.newInstance(Boolean.TYPE, new int[] { rowCount, this.columnCount });
        double max = 0.0D;
        for (int row = 0; row < rowCount; row++)
          for (int column = 0; column < this.columnCount; column++)
          {
            try
            {
              values[row][column] = Double.parseDouble(table.getValue(row, column));
              validFlags[row][column] = true;
            }
            catch (Exception e)
            {
              values[row][column] = 0.0D;
              validFlags[row][column] = false;
            }
            // Maximum of column 0, starting at 0; a failed cell takes part with value 0.
            if ((column != 0) || (max >= values[row][column]))
              continue;
            max = values[row][column];
          }
        this.data = table;
        this.maxValue = max;
        this.rowCount = rowCount;
        this.values = values;
        this.valid = validFlags;
      }
    }
  }

  @Override
  public void updateData(ChartData chartData, int index)
  {
    // Fields are replaced before parsing, unlike setData, which builds locals first.
    if ((chartData instanceof ChartDataTable))
    {
      this.data = ((ChartDataTable)chartData);
      this.maxValue = 0.0D;
      this.rowCount = this.data.getRowCount();
      this.values = ((double[][])Array.newInstance(Double.TYPE, new int[] { this.rowCount, this.columnCount }));
      this.valid = ((boolean[][])Array.newInstance(Boolean.TYPE, new int[] { this.rowCount, this.columnCount }));
    }
    else
    {
      return;
    }
    // index is reused as the row counter, so the passed value is ignored.
    for (index = 0; index < this.rowCount; index++)
      for (int i = 0; i < this.columnCount; i++)
      {
        try
        {
          this.values[index][i] = Double.parseDouble(this.data.getValue(index, i));
          this.valid[index][i] = true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.valid[index][i] = false;
        }
        // Compared after the try, so failed cells count as 0, the same as in setData.
        if ((i == 0) && (this.maxValue < this.values[index][i]))
          this.maxValue = this.values[index][i];
      }
  }

  @Override
  public void setLineWidth(int scaleLines)
  {
    // Despite the method name, this sets the grid line count.
    this.scaleLines = scaleLines;
  }

  @Override
  public void setParams(IndicatorParams params)
  {
    // Params of any other type are ignored and the current param stays.
    if ((params instanceof InsiderHoldRatioParam))
      this.param = ((InsiderHoldRatioParam)params);
  }
}
