/*
 * Keeps a fixed-length array of integer periods next to the defaults it was built from. The
 * settings dialog reads labels and period texts by index and writes through setValue. toJson,
 * fromJson and readBytes save and load the array, while reset and fromJson start over from the
 * defaults. Indicators read periods[i] directly in compute.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parameters that are one period per line (periods[i], typed in as 1 to 300), saved as
 * {"key": ..., "values": [...]}; old settings are one int per four bytes. Subclasses name an
 * indicator's own set.
 */
public class PeriodParams extends IndicatorParams
{
    private final String key;
    private final int[] defaults;
    public int[] periods;
    public String[] labels;

    public PeriodParams(String key, int... defaults)
    {
        this.key = key;
        this.defaults = defaults;
        // A clone, so editing periods never alters defaults, which reset and fromJson rely on.
        this.periods = defaults.clone();
        this.labels = new String[defaults.length];
        for (int i = 0; i < labels.length; i++)
        {
            // Row labels come from the properties entries VALUE_NUMBER_1, VALUE_NUMBER_2 and so
            // on, one for each default period.
            labels[i] = properties.getProperty("VALUE_NUMBER_" + (i + 1));
        }
    }

    @Override
    public IndicatorParams copy()
    {
        try
        {
            // A plain PeriodParams has no no-argument constructor, so it is rebuilt from its key
            // and defaults. A subclass must offer a public no-argument constructor, or the catch
            // below turns the failure into an IllegalStateException.
            PeriodParams copy = getClass() == PeriodParams.class ? new PeriodParams(key, defaults)
                    : getClass().newInstance();
            // The copy gets its own periods array, so editing one leaves the other alone. Its
            // labels come from the copy's own constructor.
            copy.periods = periods.clone();
            return copy;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(getClass().getName() + " needs a public no-argument constructor", e);
        }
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
            for (int p : periods)
            {
                values.put(p);
            }
            json.put("values", values);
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
            JSONArray values = new JSONObject(text).getJSONArray("values");
            // Starts from the defaults, so missing saved values fall back to them and extra ones
            // are ignored. E.g. defaults {6, 12} and saved [9] give {9, 12}. periods is replaced
            // only once the whole array has been read.
            int[] read = defaults.clone();
            for (int i = 0; i < values.length() && i < read.length; i++)
            {
                read[i] = values.getInt(i);
            }
            periods = read;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any parse failure puts every period back to its default.
            reset();
        }
    }

    @Override
    public void readBytes(byte[] bytes)
    {
        for (int i = 0; i < periods.length; i++)
        {
            // Period i reads the int at byte offset i * 4, and the array keeps its length.
            periods[i] = ChartText.decodeInt(bytes, i * 4);
        }
    }

    @Override
    public void reset()
    {
        periods = defaults.clone();
    }

    @Override
    public int getCount()
    {
        return periods.length;
    }

    @Override
    public String getLabel(int index)
    {
        return labels[index];
    }

    @Override
    public String getValueText(int index)
    {
        return String.valueOf(periods[index]);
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
            int value = Integer.parseInt(text);
            // The check is inclusive at both ends. Bad text, or a value outside 1..300, returns
            // false and leaves the period unchanged.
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
        // period rows have no switch, so there is no state to set
    }
}
