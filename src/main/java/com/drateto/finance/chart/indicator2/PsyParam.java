/*
 * Holds the two integer periods of the PSY indicator (defaults 12 and 24) with their labels, and
 * converts them to and from JSON and a byte array. Both entries always report selected and not
 * checkable, and there are no options. Edits through setValue accept only whole numbers from 1 to
 * 300.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

public class PsyParam extends IndicatorParams
{
    private String name;
    
    public String[] labels;
    
    public int[] defaultValues;
    
    public int[] values;
    
    public PsyParam()
    {
        this.name = "ParamPSY";
        this.defaultValues = new int[] { 12, 24 };
        properties.getProperty("VALUE_LIMIT_INT");
        properties.getProperty("VALUE_LIMIT_INT");
        
        // One label per period, read from properties under VALUE_NUMBER_1 and VALUE_NUMBER_2.
        labels = new String[] {
        		properties.getProperty("VALUE_NUMBER_1"),
        		properties.getProperty("VALUE_NUMBER_2")
        };
        
        values = new int[] { 12, 24 };
    }
    
    @Override
    public void setSelected(int index, boolean visible)
    {}
    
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
    public int getCount()
    {
        return 2;
    }
    
    @Override
    public String getLabel(int index)
    {
        return labels[index];
    }
    
    @Override
    public String getValueText(int index)
    {
        return String.valueOf(values[index]);
    }
    
    @Override
    public String[] getOptions(int index)
    {
        // No option lists; callers receive null for every index.
        return null;
    }
    
    @Override
    public void reset()
    {
        // Copies the defaults into the existing array in place.
        System.arraycopy(defaultValues, 0, values, 0, values.length);
    }
    
    @Override
    public boolean setValue(int index, String value)
    {
        int v;
        try
        {
            v = Integer.parseInt(value);
            // Accepts 1 to 300 inclusive; anything else, or text that is not a number, returns
            // false and keeps the old value.
            if (1 <= v && v <= 300)
            {
                values[index] = v;
                return true;
            }
        }
        catch (Exception e)
        {}
        return false;
    }
    
    @Override
    public String getKey()
    {
        return name;
    }
    
    public int getLineWidth(int index)
    {
        // Every line has width 1, whatever the index.
        return 1;
    }
    
    @Override
    public IndicatorParams copy()
    {
        // The new instance gets its own arrays, and the current values are copied into them.
        PsyParam params = new PsyParam();
        System.arraycopy(values, 0, params.values, 0, values.length);
        return params;
    }
    
    @Override
    public String toJson()
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("key", name);
            JSONArray array = new JSONArray();
            for (int i = 0; i < values.length; i++)
                array.put(values[i]);
            json.put("values", array);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
    
    @Override
    public void readBytes(byte[] data)
    {
    	// Each value takes 4 bytes at offset i*4; there is no catch here, so anything decodeInt
    	// throws on short data reaches the caller.
    	for (int i=0; i<values.length; i++)
    		values[i] = ChartText.decodeInt(data, i*4);
    }
    
    @Override
    public void fromJson(String jsonString)
    {
        try
        {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("values");
            for (int i = 0; i < array.length(); i++)
            {
                values[i] = array.getInt(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On a parse failure the defaults are copied into the existing array.
            System.arraycopy(defaultValues, 0, values, 0, values.length);
        }
    }
}
