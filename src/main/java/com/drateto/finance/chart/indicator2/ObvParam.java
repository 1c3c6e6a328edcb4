/*
 * Holds the single integer parameter of the OBV indicator (default 30), its label and six
 * line-icon resource ids, and converts the value to and from JSON and a byte array. Every index
 * reports selected and not checkable, and setSelected does nothing. getCount reports no lines when
 * CommonInfo.productType equals 100001 and one line otherwise. setValue accepts only whole numbers
 * from 1 to 300.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartResources;
import com.drateto.finance.chart.ChartText;
import com.drateto.variable.object.CommonInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObvParam extends IndicatorParams
{
    private String name;
    
    public int[] defaultValues;
    
    public String[] labels;
    
    public int[] colors;
    
    public int[] values;
    
    public int[] defaultLineWidths;
    
    public String[][] options;
    
    public ObvParam()
    {
        this.name = "ParamOBV";
        this.defaultLineWidths = new int[] { 1 };
        this.defaultValues = new int[] { 30 };
        properties.getProperty("VALUE_LIMIT_INT");

        labels = new String[] { properties.getProperty("VALUE_OBV_1") };
        
        // getColors returns this array itself, not a copy.
        colors = new int[] {
                ChartResources.img_ico_line2,
                ChartResources.img_ico_line1,
                ChartResources.img_ico_line3,
                ChartResources.img_ico_line4,
                ChartResources.img_ico_line5,
                ChartResources.img_ico_line6
        };

        values = new int[] { 30 };
        
        options = new String[][] {
                new String[0]
        };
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
        // Reports no lines for product type 100001 and one line otherwise.
        return CommonInfo.productType == 100001 ? 0 : 1;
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
        return options[index];
    }
    
    public int[] getColors()
    {
        return colors;
    }
    
    @Override
    public void reset()
    {
        // Copies the defaults into the existing array, so anyone still holding values sees the
        // reset.
        System.arraycopy(defaultValues, 0, values, 0, values.length);
    }
    
    @Override
    public boolean setValue(int index, String value)
    {
        int v;
        try
        {
            v = Integer.parseInt(value);
            // Accepts 1 to 300 inclusive; a non-number or an out-of-range value returns false and
            // keeps the old value.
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
    
    public int getLineWidth(int index)
    {
        return defaultLineWidths[index];
    }
    
    @Override
    public String getKey()
    {
        return name;
    }
    
    @Override
    public IndicatorParams copy()
    {
        // The fresh instance has its own arrays, so editing the copy leaves this one unchanged.
        ObvParam params = new ObvParam();
        System.arraycopy(values, 0, params.values, 0, values.length);
        return params;
    }
    
    @Override
    public String toJson()
    {
        // With the default value the output is {"key":"ParamOBV","values":[30]}; on a JSON error
        // it returns an empty string.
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
        for (int i = 0; i < values.length; i++)
        {
            try
            {
                // Each value takes 4 bytes at offset i*4; if decodeInt throws
                // ArrayIndexOutOfBoundsException, that slot falls back to its default.
                values[i] = ChartText.decodeInt(data, i * 4);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                values[i] = defaultValues[i];
            }
        }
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
                // A JSON array longer than values throws here and sends control to the catch.
                values[i] = array.getInt(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure the array is replaced by a copy of the defaults, so references taken
            // earlier to values stop following this object.
            values = defaultValues.clone();
        }
    }
}
