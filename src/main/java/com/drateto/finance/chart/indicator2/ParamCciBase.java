/*
 * Holds an indicator's settings as an array of ParamItem rows and maps each IndicatorParams
 * operation onto those rows. The settings dialog reads labels, texts and types by row index and
 * writes through setValue. Saving and loading go through toJson/fromJson or the older byte layout
 * in readBytes, and reset restores each row's defaultValue. The key written to JSON comes from
 * getKey.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parameters that are a list of periods (ParamItem rows), each typed in as 1 to 300. Saved as
 * {"key": ..., "values": [...]}; old settings are one int per four bytes.
 */
public abstract class ParamCciBase extends IndicatorParams
{
    protected final ParamItem[] items;

    protected ParamCciBase(ParamItem[] items)
    {
        this.items = items;
    }

    @Override
    public IndicatorParams copy()
    {
        try
        {
            // Builds the copy through the subclass's no-argument constructor, so the copy gets its
            // own fresh rows. Only the values are carried over, by index; labels, types and
            // defaults come from that constructor.
            ParamCciBase copy = getClass().newInstance();
            for (int i = 0; i < items.length; i++)
            {
                copy.items[i].value = items[i].value;
            }
            return copy;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(getClass().getName() + " needs a public no-argument constructor", e);
        }
    }

    @Override
    public String toJson()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", getKey());
            JSONArray values = new JSONArray();
            for (ParamItem item : items)
            {
                values.put(item.value);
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
    public void fromJson(String json)
    {
        try
        {
            JSONArray values = new JSONObject(json).getJSONArray("values");
            // Takes the shorter of the two lengths, so extra saved values are ignored. Rows with
            // no saved value keep their current value, not their default.
            for (int i = 0; i < values.length() && i < items.length; i++)
            {
                items[i].value = values.getInt(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any parse failure resets every row to its default, including rows already read.
            // Examples are a missing "values" array or an entry that is not an integer.
            reset();
        }
    }

    @Override
    public void readBytes(byte[] bytes)
    {
        for (int i = 0; i < items.length; i++)
        {
            // Row i reads the int at byte offset i * 4, so row 2 starts at byte 8.
            items[i].value = ChartText.decodeInt(bytes, i * 4);
        }
    }

    @Override
    public void reset()
    {
        for (ParamItem item : items)
        {
            item.value = item.defaultValue;
        }
    }

    @Override
    public int getCount()
    {
        return items.length;
    }

    @Override
    public String getLabel(int index)
    {
        return items[index].label;
    }

    @Override
    public String getValueText(int index)
    {
        return String.valueOf(items[index].value);
    }

    @Override
    public String[] getOptions(int index)
    {
        // There is no choice list, so each row is typed in as free text.
        return null;
    }

    @Override
    public boolean setValue(int index, String text)
    {
        try
        {
            int value = Integer.parseInt(text);
            // The check is inclusive at both ends. Text that does not parse, or falls outside
            // 1..300, returns false and leaves the row unchanged.
            if (1 <= value && value <= 300)
            {
                items[index].value = value;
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
        // Rows have no on/off switch, so they are never checkable and always count as selected.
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

    @Override
    public int getParamType(int index)
    {
        return items[index].type;
    }
}
