/*
 * Parses column 0 of a ChartDataTable into values and validity flags and draws them as signed
 * bars, with a cursor line for the selected row. setData or updateData fills the shared fields
 * first. computeRange finds the largest absolute value among the visible rows and makes the range
 * symmetric, so range.y is its negative, and drawOverlay labels that range. For rows the base
 * class isValid accepts, formatValue and getTrend defer to the base class helpers.
 */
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

public class InvestmentDealIndicator
  extends AbstractIndicator
{
  /**
   * Read once from the shared properties; the constructor appends ":%s" to form the only label.
   */
  public static String labelFormat = properties.getProperty("InvestmentDealLabel1");
  public static String investmentDealName = properties.getProperty("InvestmentDeal");
  private int columnCount = 1;
  private ChartDataTable data = null;
  private DecimalFormat formatter = new DecimalFormat("0.00");
  private Paint markerPaint = new Paint();
  private int rowCount;
  private boolean[][] valid;
  private double[][] values;
  private double maxValue = 0.0D;
  private int scaleLines = 4;
  /**
   * Smallest column-0 value, starting at 0, so it never rises above zero.
   */
  private double minValue = 0.0D;

  public InvestmentDealIndicator()
  {
    this.labelFormats = new String[] { labelFormat + ":%s" };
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
          // The seed row is clamped to 0..rowCount-2. A single row starts at row 0.
          int row = Math.max(0, Math.min(lastRow - 2, selection.anchor));
          // Last visible row. Example: anchor 10, width 300, step 6 gives 61, capped at
          // rowCount-1.
          lastRow = Math.min(this.rowCount - 1, selection.anchor + area.width / selection.step + 1);
          // The seed is the absolute value, and is taken even if invalid. For
          // example, a seed of -5 followed by 3 and -8 ends at 8, giving -8..8.
          range.x = Math.abs(this.values[row][0]);
          // Scanning starts at the row after the anchor and stops past lastRow.
          row = selection.anchor;
          while (true)
          {
            row += 1;
            if (row > lastRow)
              break;
            if ((this.valid[row][0]) && (range.x < Math.abs(this.values[row][0])))
              range.x = Math.abs(this.values[row][0]);
          }
          // symmetric range around zero
          range.y = (range.x * -1.0D);
        }
      }
    }
    catch (Exception e)
    {
      range.y = 0.0D;
      // Any exception, for example an index outside the arrays, falls back to the range 0..1.
      range.x = 1.0D;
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
    return investmentDealName;
  }

  @Override
  public int getTrend(int index, ChartSelection selection)
  {
    // Returns 0 when isValid rejects the row; otherwise trendForRow decides.
    return !isValid(index, selection, this.values, this.valid) ? 0 : trendForRow(index, selection, this.values);
  }

  @Override
  public void drawChart(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
  {
    // The grid is drawn even with no data loaded.
    ChartRenderer.drawHorizontalGrid(canvas, area, this.scaleLines);
    if ((this.data == null) || (this.rowCount <= 0) || (this.values == null) || (this.valid == null))
      return;
    this.markerPaint.reset();
    // Column 0 is drawn by drawCenteredSignedBars within the symmetric range from computeRange.
    ChartRenderer.drawCenteredSignedBars(canvas, area.width, area.height, selection, range, this.values, this.valid, 0);
    float markerX = selection.step * 2 * (this.rowCount - 1 - selection.anchor);
    float step = selection.step;
    // Example: step 6, rowCount 20, anchor 10 gives 108, then (108 + 5) / 2 = 56.5.
    markerX = (markerX + step - 1.0F) / 2.0F;
    if (selection.index != -1)
    {
      // Centers the cursor in the selected row's slot, counted from the anchor.
      markerX = (selection.step * 2 * (selection.index - selection.anchor) + selection.step - 1) / 2;
      this.markerPaint.setColor(ChartColors.getCursorColor());
      this.markerPaint.setStrokeWidth(ChartRenderer.markerLineWidth);
      canvas.drawLine(markerX, 0.0F, markerX, area.height, this.markerPaint);
    }
  }

  @Override
  public void drawOverlay(Canvas canvas, ChartArea area, ChartSelection selection, ChartPoint range)
  {
    if (this.data != null)
      ChartRenderer.drawValueLabelsDefault(canvas, area, selection, range, this.index, this.scaleLines, this.formatter);
  }

  @Override
  public void setData(ChartData chartData)
  {
    // A null input clears data, both extremes, rowCount and values; drawChart then stops at the
    // null data check.
    if (chartData == null)
    {
      this.data = null;
      this.maxValue = 0.0D;
      this.minValue = 0.0D;
      this.rowCount = 0;
      this.values = null;
    }
    else
    {
      if ((chartData instanceof ChartDataTable))
      {
        ChartDataTable table = (ChartDataTable)chartData;
        int rowCount = table.getRowCount();
        // The arrays are filled in locals and stored together after all cells are parsed.
        double[][] values = (double[][])Array.newInstance(Double.TYPE, new int[] { rowCount, this.columnCount });
        boolean[][] validFlags = (boolean[][])Array.newInstance(Boolean.TYPE, new int[] { rowCount, this.columnCount });
        double max = 0.0D;
        double min = 0.0D;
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
            // Both extremes cover column 0 only and start at 0, so max stays at or above 0 and min
            // at or below 0. A failed cell counts as 0.
            if ((column == 0) && (max < values[row][column]))
              max = values[row][column];
            if ((column != 0) || (min <= values[row][column]))
              continue;
            min = values[row][column];
          }
        this.data = table;
        this.maxValue = max;
        this.minValue = min;
        this.rowCount = rowCount;
        this.values = values;
        this.valid = validFlags;
      }
    }
  }

  @Override
  public String formatValue(int index, ChartSelection selection)
  {
    // Rows that isValid rejects get the formatEmpty text.
    return !isValid(index, selection, this.values, this.valid) ? formatEmpty(index) : formatValueText(index, selection, this.values);
  }

  @Override
  public void updateData(ChartData chartData, int index)
  {
    // Non-table data returns with no change; a table replaces all fields before parsing.
    if ((chartData instanceof ChartDataTable))
    {
      this.data = ((ChartDataTable)chartData);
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
    // index is reused as the row counter, so the passed value is ignored.
    for (index = 0; index < this.rowCount; index++)
      for (int i = 0; i < this.columnCount; i++)
      {
        try
        {
          this.values[index][i] = Double.parseDouble(this.data.getValue(index, i));
          this.valid[index][i] = true;
          // Only cells that parse move the extremes, and because both start at 0 the result
          // matches setData.
          if ((i == 0) && (this.maxValue < this.values[index][i]))
            this.maxValue = this.values[index][i];
          if ((i == 0) && (this.minValue > this.values[index][i]))
            this.minValue = this.values[index][i];
        }
        catch (Exception e)
        {
          // A failed cell keeps the 0.0 from allocation and only its flag is cleared.
          e.printStackTrace();
          this.valid[index][i] = false;
        }
      }
  }

  @Override
  public void setLineWidth(int scaleLines)
  {
    // Despite the method name, this sets the grid line count used when drawing.
    this.scaleLines = scaleLines;
  }

  /**
   * This indicator has no parameters: input is ignored and both getters return null.
   */
  @Override
  public void setParams(IndicatorParams params)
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
