/*
 * Describes one fixed, read-only parameter for the insider hold ratio indicator: a label from the
 * shared properties, a default of 5 and a span of 2. Nothing can be edited or stored. setValue
 * refuses every change, reset and setSelected do nothing, and getValueText always reports the
 * default. The JSON form carries only the key, so fromJson just checks that the text parses.
 */
package com.drateto.finance.chart.indicator;

import org.json.JSONObject;

import com.drateto.finance.chart.indicator2.IndicatorParams;

public class InsiderHoldRatioParam extends IndicatorParams
{
  public String[] descriptions = { properties.getProperty("InsiderHoldRatioDescription") };
  public int[] defaults = { 5 };
  private String key = "InsiderHoldRatioParam";
  public int[] spans = { 2 };

  public InsiderHoldRatioParam()
  {
    // With no style given, type is -1.
    this.type = -1;
  }

  public InsiderHoldRatioParam(int type)
  {
    this.type = type;
  }

  @Override
  public void readBytes(byte[] bytes)
  {
  }

  @Override
  public IndicatorParams copy()
  {
    // The copy keeps only type; the arrays come fresh from their initializers.
    return new InsiderHoldRatioParam(this.type);
  }

  @Override
  public int getCount()
  {
    return 1;
  }

  public int getDefault(int index)
  {
    return this.defaults[index];
  }

  public int getSpan(int index)
  {
    return this.spans[index];
  }

  /** Nothing is stored, so the value shown is the default. */
  @Override
  public String getValueText(int index)
  {
    return String.valueOf(this.defaults[index]);
  }

  @Override
  public String getKey()
  {
    return this.key;
  }

  @Override
  public String getLabel(int index)
  {
    return this.descriptions[index];
  }

  public String getHint(int index)
  {
    return "";
  }

  @Override
  public String[] getOptions(int index)
  {
    return null;
  }

  @Override
  public boolean isSelected(int index)
  {
    // Reported as selected and not checkable for every index.
    return true;
  }

  @Override
  public boolean isCheckable(int index)
  {
    return false;
  }

  @Override
  public void reset()
  {
  }

  @Override
  public void setSelected(int index, boolean selected)
  {
  }

  @Override
  public boolean setValue(int index, String text)
  {
    return false;
  }

  @Override
  public String toJson()
  {
    try
    {
      JSONObject json = new JSONObject();
      json.put("key", this.key);
      return json.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public void fromJson(String json)
  {
    try
    {
      // The parsed object is discarded, and malformed text only prints a stack trace.
      new JSONObject(json);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
