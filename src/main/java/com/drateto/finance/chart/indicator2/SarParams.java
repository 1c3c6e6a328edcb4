/*
 * Holds the three parabolic SAR acceleration factors as doubles. It serves them to the settings
 * dialog by index (0 start, 1 step, 2 max), to JSON under the names start, step and max, and from
 * the older byte layout as thousandths. reset puts back the same values the fields start with.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Parabolic SAR settings: the acceleration factor starts at afStart (0.02), grows by afStep
 * (0.02) at each new extreme and stops at afMax (0.2). Each is typed in as a number above 0 and
 * at most 1.
 */
public class SarParams extends IndicatorParams
{
    private final String key = "ParamSAR";
    public double afStart = 0.02;
    public double afStep = 0.02;
    public double afMax = 0.2;
    /**
     * Row labels come from the properties entries VALUE_NUMBER_1 to VALUE_NUMBER_3, one for each
     * factor.
     */
    public String[] labels = {
            properties.getProperty("VALUE_NUMBER_1"), properties.getProperty("VALUE_NUMBER_2"),
            properties.getProperty("VALUE_NUMBER_3") };

    @Override
    public IndicatorParams copy()
    {
        // Only the three factors are carried over; the copy builds its own labels.
        SarParams copy = new SarParams();
        copy.afStart = afStart;
        copy.afStep = afStep;
        copy.afMax = afMax;
        return copy;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String toJson()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", key);
            json.put("start", afStart);
            json.put("step", afStep);
            json.put("max", afMax);
            return json.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void fromJson(String text)
    {
        try
        {
            JSONObject json = new JSONObject(text);
            // The fields are set one by one. A missing "max" would leave start and step already
            // changed until the catch resets all three.
            afStart = json.getDouble("start");
            afStep = json.getDouble("step");
            afMax = json.getDouble("max");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure to parse restores all three defaults.
            reset();
        }
    }

    /** Old settings hold the factors as thousandths in three ints. */
    @Override
    public void readBytes(byte[] bytes)
    {
        // E.g. a stored 20 gives 0.02 and a stored 200 gives 0.2.
        afStart = ChartText.decodeInt(bytes, 0) / 1000.0;
        afStep = ChartText.decodeInt(bytes, 4) / 1000.0;
        afMax = ChartText.decodeInt(bytes, 8) / 1000.0;
    }

    @Override
    public void reset()
    {
        afStart = 0.02;
        afStep = 0.02;
        afMax = 0.2;
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public String getLabel(int index)
    {
        return labels[index];
    }

    @Override
    public String getValueText(int index)
    {
        double value = index == 0 ? afStart : index == 1 ? afStep : afMax;
        // Shows two decimals with Locale.US, so the separator is always a point: afMax 0.2 shows
        // as 0.20.
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    public String[] getOptions(int index)
    {
        return null;
    }

    @Override
    public boolean setValue(int index, String text)
    {
        try
        {
            double value = Double.parseDouble(text);
            // Zero and negative values are refused, as is anything above 1, so 1 itself is
            // allowed. The value is checked before the index.
            if (value <= 0 || value > 1)
            {
                return false;
            }
            if (index == 0)
            {
                afStart = value;
            }
            else if (index == 1)
            {
                afStep = value;
            }
            else if (index == 2)
            {
                afMax = value;
            }
            else
            {
                // An index outside 0..2 changes nothing and returns false.
                return false;
            }
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    @Override
    public boolean isCheckable(int index)
    {
        // The factors have no on/off switch, so they are never checkable and always count as
        // selected.
        return false;
    }

    @Override
    public boolean isSelected(int index)
    {
        return true;
    }

    @Override
    public void setSelected(int index, boolean selected)
    {
        // the factors have no switch, so there is no state to set
    }

    /** The factors are decimals. */
    @Override
    public int getParamType(int index)
    {
        return 2;
    }
}
