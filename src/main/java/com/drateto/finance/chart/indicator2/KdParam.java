/*
 * Holds the KD settings as three numbers and one switch, offers them to the parameter dialog as
 * four rows, and saves them as JSON under ParamKD or reads them from old bytes. Rows 0 to 2 map to
 * values and row 3 maps to showPassivation, so getValueText, setValue, isSelected and setSelected
 * each branch on that split.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * KD settings: values[0] the RSV period (9), values[1] the K smoothing (3) and values[2] the D
 * smoothing (3), each typed in as 1 to 300; row 3 switches the overbought/oversold
 * (passivation) marking on or off.
 */
public class KdParam extends IndicatorParams
{
    private static final int[] DEFAULTS = { 9, 3, 3 };
    private final String key = "ParamKD";
    /**
     * Each instance clones DEFAULTS, so setValue and readBytes, which write into values in place,
     * leave the defaults unchanged.
     */
    public int[] values = DEFAULTS.clone();
    public boolean showPassivation = false;
    public String[] labels = {
            properties.getProperty("VALUE_NUMBER_1"), properties.getProperty("VALUE_NUMBER_2"),
            properties.getProperty("VALUE_NUMBER_3"), properties.getProperty("KD_PASSIVATION") };

    @Override
    public IndicatorParams copy()
    {
        // The new instance builds its own labels, so only the values and the switch need copying.
        KdParam copy = new KdParam();
        copy.values = values.clone();
        copy.showPassivation = showPassivation;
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
            JSONArray array = new JSONArray();
            for (int v : values)
            {
                array.put(v);
            }
            json.put("values", array);
            json.put("passivation", showPassivation);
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
            JSONArray array = json.getJSONArray("values");
            // Reading into a copy of the defaults keeps the defaults for entries a shorter array
            // lacks and ignores the extra entries of a longer one.
            int[] read = DEFAULTS.clone();
            for (int i = 0; i < array.length() && i < read.length; i++)
            {
                read[i] = array.getInt(i);
            }
            values = read;
            showPassivation = json.optBoolean("passivation", false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A parse error, such as a missing values array, restores all defaults and switches
            // passivation off.
            reset();
        }
    }

    @Override
    public void readBytes(byte[] bytes)
    {
        for (int i = 0; i < values.length; i++)
        {
            // Entry i is read from byte offset 4 * i, so the three values need bytes 0 to 11.
            values[i] = ChartText.decodeInt(bytes, i * 4);
        }
    }

    @Override
    public void reset()
    {
        values = DEFAULTS.clone();
        showPassivation = false;
    }

    @Override
    public int getCount()
    {
        return 4;
    }

    @Override
    public String getLabel(int index)
    {
        return labels[index];
    }

    @Override
    public String getValueText(int index)
    {
        // Row 3 shows the switch as true or false.
        return index < values.length ? String.valueOf(values[index]) : String.valueOf(showPassivation);
    }

    @Override
    public String[] getOptions(int index)
    {
        return null;
    }

    @Override
    public boolean setValue(int index, String text)
    {
        // Row 3 changes only through setSelected and is never typed.
        if (index >= values.length)
        {
            return false;
        }
        try
        {
            int value = Integer.parseInt(text);
            // Example: 0 and 301 are refused and 300 is accepted; a refused or unparsable text
            // keeps the old value.
            if (1 <= value && value <= 300)
            {
                values[index] = value;
                return true;
            }
        }
        catch (NumberFormatException e)
        {
        }
        return false;
    }

    @Override
    public boolean isCheckable(int index)
    {
        return index == 3;
    }

    @Override
    public boolean isSelected(int index)
    {
        // Number rows have no switch and always read as selected.
        return index == 3 ? showPassivation : true;
    }

    @Override
    public void setSelected(int index, boolean selected)
    {
        if (index == 3)
        {
            showPassivation = selected;
        }
    }
}
