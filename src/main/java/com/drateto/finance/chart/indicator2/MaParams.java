package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings of the institutional-cost and moving-average chart: lines 0 to 2 are the foreign,
 * investment-trust and dealer cost lines read from a table (period 0), lines 3 on are moving
 * averages of the close (periods 5, 10, 20, 60). Each line can be switched off (lineEnabled) and
 * marked with dots (showMarker).
 */
public class MaParams extends IndicatorParams
{
    private static final int[] DEFAULT_PERIODS = { 0, 0, 0, 5, 10, 20, 60 };
    private final String key = "ParamMA";
    public String[] lines = {
            properties.getProperty("FOREIGN_COST", "Foreign"), properties.getProperty("INVESTMENT_COST", "Investment"),
            properties.getProperty("DEALER_COST", "Dealer"), "MA", "MA", "MA", "MA" };
    public int[] periods = DEFAULT_PERIODS.clone();
    public boolean[] lineEnabled = { true, true, true, true, true, true, true };
    public boolean[] showMarker = new boolean[DEFAULT_PERIODS.length];

    public MaParams()
    {
        this(-1);
    }

    /** style -1 is the plain moving-average chart, without the cost table. */
    public MaParams(int style)
    {
        this.type = style;
    }

    /** The cost lines need the cost table, which only a chart style (type 0 or more) asks for. */
    public boolean isVisible(int line)
    {
        return line >= 3 || type != -1;
    }

    /** Switches the lines on and off, one flag per line from line 0. */
    public void setLineEnabled(boolean[] enabled)
    {
        for (int i = 0; i < enabled.length && i < lineEnabled.length; i++)
        {
            lineEnabled[i] = enabled[i];
        }
    }

    @Override
    public IndicatorParams copy()
    {
        MaParams copy = new MaParams(type);
        copy.periods = periods.clone();
        copy.lineEnabled = lineEnabled.clone();
        copy.showMarker = showMarker.clone();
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
            JSONArray values = new JSONArray();
            JSONArray enabled = new JSONArray();
            for (int i = 0; i < periods.length; i++)
            {
                values.put(periods[i]);
                enabled.put(lineEnabled[i]);
            }
            json.put("values", values);
            json.put("enabled", enabled);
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
            JSONArray values = json.getJSONArray("values");
            JSONArray enabled = json.optJSONArray("enabled");
            for (int i = 3; i < values.length() && i < periods.length; i++)
            {
                periods[i] = values.getInt(i);
            }
            for (int i = 0; enabled != null && i < enabled.length() && i < lineEnabled.length; i++)
            {
                lineEnabled[i] = enabled.getBoolean(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            reset();
        }
    }

    /** Old settings: the moving-average periods, one int per four bytes. */
    @Override
    public void readBytes(byte[] bytes)
    {
        for (int i = 3; i < periods.length; i++)
        {
            periods[i] = ChartText.decodeInt(bytes, (i - 3) * 4);
        }
    }

    @Override
    public void reset()
    {
        periods = DEFAULT_PERIODS.clone();
        for (int i = 0; i < lineEnabled.length; i++)
        {
            lineEnabled[i] = true;
            showMarker[i] = false;
        }
    }

    @Override
    public int getCount()
    {
        return lines.length;
    }

    @Override
    public String getLabel(int index)
    {
        return lines[index];
    }

    @Override
    public String getValueText(int index)
    {
        return index < 3 ? lines[index] : String.valueOf(periods[index]);
    }

    @Override
    public String[] getOptions(int index)
    {
        return null;
    }

    /** Only the moving-average periods are typed in, 1 to 300. */
    @Override
    public boolean setValue(int index, String text)
    {
        if (index < 3)
        {
            return false;
        }
        try
        {
            int value = Integer.parseInt(text);
            if (1 <= value && value <= 300)
            {
                periods[index] = value;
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
        return true;
    }

    @Override
    public boolean isSelected(int index)
    {
        return lineEnabled[index];
    }

    @Override
    public void setSelected(int index, boolean selected)
    {
        lineEnabled[index] = selected;
    }
}
