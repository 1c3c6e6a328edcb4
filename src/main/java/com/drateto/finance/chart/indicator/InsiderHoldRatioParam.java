package com.drateto.finance.chart.indicator;

import org.json.JSONObject;

import com.drateto.finance.chart.indicator2.IndicatorParams;

/**
 * A single-parameter set (default 5, span 2) whose JSON form carries only the key.
 */
public class InsiderHoldRatioParam extends IndicatorParams
{
  public String[] descriptions = { properties.getProperty("InsiderHoldRatioDescription") };
  public int[] defaults = { 5 };
  private String key = "InsiderHoldRatioParam";
  public int[] spans = { 2 };

  public InsiderHoldRatioParam()
  {
    // Without an argument the type is -1.
    this.type = -1;
  }

  public InsiderHoldRatioParam(int paramInt)
  {
    this.type = paramInt;
  }

  @Override
  public void readBytes(byte[] paramArrayOfByte)
  {
  }

  @Override
  public IndicatorParams copy()
  {
    // Only type is copied. Descriptions, defaults and spans come from the field initializers
    // again.
    return new InsiderHoldRatioParam(this.type);
  }

  @Override
  public int getCount()
  {
    return 1;
  }

  public int getDefault(int paramInt)
  {
    // Only index 0 is valid, since getCount is 1.
    return this.defaults[paramInt];
  }

  public int getSpan(int paramInt)
  {
    return this.spans[paramInt];
  }

  /** Nothing is stored, so the value shown is the default. */
  @Override
  public String getValueText(int paramInt)
  {
    return String.valueOf(this.defaults[paramInt]);
  }

  @Override
  public String getKey()
  {
    return this.key;
  }

  @Override
  public String getLabel(int paramInt)
  {
    return this.descriptions[paramInt];
  }

  public String getHint(int paramInt)
  {
    return "";
  }

  @Override
  public String[] getOptions(int paramInt)
  {
    return null;
  }

  @Override
  public boolean isSelected(int paramInt)
  {
    return true;
  }

  @Override
  public boolean isCheckable(int paramInt)
  {
    return false;
  }

  @Override
  public void reset()
  {
  }

  @Override
  public void setSelected(int paramInt, boolean paramBoolean)
  {
  }

  @Override
  public boolean setValue(int paramInt, String paramString)
  {
    return false;
  }

  @Override
  public String toJson()
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      // Only the key is written; no parameter values are stored.
      localJSONObject.put("key", this.key);
      return localJSONObject.toString();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }

  @Override
  public void fromJson(String paramString)
  {
    try
    {
      // The input is parsed but nothing is read from it. Malformed JSON is printed and otherwise
      // ignored.
      new JSONObject(paramString);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
