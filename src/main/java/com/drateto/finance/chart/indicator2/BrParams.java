/*
 * Two integer periods, defaulting to 13 and 26, that a settings form edits through getLabel,
 * getValueText and setValue, and that are stored as JSON under the key ParamBR or read from a byte
 * array. Every field is reported as an always-selected, non-checkable entry of type 1 with no
 * options.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrParams extends IndicatorParams {

    private String paramKey = "ParamBR";

    public int[] values = {13, 26};
    public int[] defaultValues = {13, 26};
    public String[] labels = {
            IndicatorParams.properties.getProperty("VALUE_NUMBER_1"),
            IndicatorParams.properties.getProperty("VALUE_NUMBER_2")
    };

    @Override
    public void setSelected(int value, boolean v) {

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getParamType(int field) {
        return 1;
    }

    @Override
    public String getLabel(int field) {
        return labels[field];
    }

    @Override
    public String[] getOptions(int field) {
        return null;
    }

    @Override
    public boolean isCheckable(int field) {
        return false;
    }

    @Override
    public boolean isSelected(int field) {
        return true;
    }

    /**
     * Accepts only whole numbers from 1 to 300 inclusive; "0", "301" or non-numeric text return
     * false and leave the stored value unchanged.
     */
    @Override
    public boolean setValue(int field, String value) {
        boolean accepted = true;
        try {
            int v = Integer.parseInt(value);
            if (1 <= v && v <= 300) {
                values[field] = Integer.parseInt(value);
            } else {
                accepted = false;
            }
        } catch (Exception e) {
            accepted = false;
        }
        return accepted;
    }

    @Override
    public String getValueText(int field) {
        return String.valueOf(values[field]);
    }

    @Override
    public String getKey() {
        return paramKey;
    }

    @Override
    public String toJson() {

        try {
            JSONObject jo = new JSONObject();
            jo.put("key", paramKey);

            JSONArray a = new JSONArray();
            for (int idx = 0; idx < values.length; idx++) {
                a.put(values[idx]);
            }
            jo.put("values", a);

            return jo.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    @Override
    public void reset() {
        System.arraycopy(defaultValues, 0, values, 0, 2);
    }

    @Override
    public void readBytes(byte[] bytes) {
        for (int i = 0; i < values.length; i++) {
            values[i] = ChartText.decodeInt(bytes, i * 4);
        }
    }

    @Override
    public void fromJson(String json) {

        try {
            JSONObject jo = new JSONObject(json);

            JSONArray a = jo.getJSONArray("values");
            for (int idx = 0; idx < a.length(); idx++) {
                values[idx] = a.getInt(idx);
            }

        } catch (Exception e) {
            e.printStackTrace();
            values = defaultValues.clone();
        }
    }

    @Override
    public IndicatorParams copy() {
        BrParams p = new BrParams();
        System.arraycopy(values, 0, p.values, 0, values.length);
        return p;
    }
}
