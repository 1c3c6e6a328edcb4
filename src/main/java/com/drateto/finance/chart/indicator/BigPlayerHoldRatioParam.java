/*
 * Holds the single setting of the hold-ratio indicator: a current choice among seven fixed option
 * strings, falling back to 1000 when a value is not one of them or cannot be read. The value
 * round-trips through toJson and fromJson as the "values" field next to the key, and through
 * readBytes as raw UTF-8 text.
 */
package com.drateto.finance.chart.indicator;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import com.drateto.finance.chart.indicator2.IndicatorParams;

public class BigPlayerHoldRatioParam extends IndicatorParams {

    private String key = "BigPlayerHoldRatioParam";

    /**
     * Read through getColumnCount and getColumnLimit. Like the other arrays it has one entry,
     * which matches getCount returning 1, so only index 0 is in range.
     */
    public int[] columnCounts = {
            4
    };

    public int[] columnLimits = {
            4
    };

    public String[][] options = {
            {
                "1000",
                "800",
                "600",
                "400",
                "100",
                "50",
                "30"
            }
    };

    public String[] settingLabels = {
        properties.getProperty("BigPlayerHoldRatioSetting")
    };

    public String currentValue = "1000";
    public String defaultValue = "1000";



    public BigPlayerHoldRatioParam() {
        type = -1;
    }

    public BigPlayerHoldRatioParam(int type) {
        this.type = type;
    }

    @Override
    public boolean isSelected(int index) {
        return true;
    }

    @Override
    public boolean isCheckable(int index) {
        return false;
    }

    @Override
    public void setSelected(int index, boolean selected) {


    }

    @Override
    public int getCount() {
        return 1;
    }

    public int getColumnLimit(int i) {
        return columnLimits[i];
    }

    public int getColumnCount(int i) {
        return columnCounts[i];
    }

    @Override
    public String getLabel(int i) {
        return settingLabels[i];
    }

    @Override
    public String[] getOptions(int i) {

        return options[i];
    }

    /**
     * A value not among the options resets the choice to the default and returns false. An index
     * outside options throws inside the try and is swallowed, so currentValue stays unchanged and
     * false is returned.
     */
    @Override
    public boolean setValue(int index, String value) {
        boolean isSet = false;
        try {
            for (int i = 0 ; i < options[index].length; i++) {
                if (options[index][i].equals(value)) {
                    currentValue = value;
                    isSet = true;
                    break;
                }
            }
            if (!isSet) {
                currentValue = defaultValue;
            }
        } catch (Exception e) {}
        return isSet;
    }

    @Override
    public String getValueText(int index) {
        return currentValue;
    }

    /**
     * Only the type and the current value carry over. The arrays come fresh from the field
     * initializers.
     */
    @Override
    public IndicatorParams copy() {
        BigPlayerHoldRatioParam param = new BigPlayerHoldRatioParam(type);
        param.currentValue = currentValue;
        return param;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toJson() {

        JSONObject root;
        try {
            root = new JSONObject();
            root.put("key",key);
            root.put("values", currentValue);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return root.toString();
    }

    /**
     * Any text in "values" is accepted without checking it against options. Unparseable JSON or a
     * missing field gives the default.
     */
    @Override
    public void fromJson(String value) {
        try {
            JSONObject root = new JSONObject(value);
            currentValue = root.getString("values");
        } catch (Exception e) {
            e.printStackTrace();
            currentValue = defaultValue;
        }
    }

    /**
     * The whole byte array becomes the value, with no JSON parsing.
     */
    @Override
    public void readBytes (byte[] json) {
        try {
            currentValue = new String(json,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            currentValue = defaultValue;
        }
    }

    @Override
    public void reset() {
        currentValue = defaultValue;
    }
}
