/*
 * Holds six period settings, each with an on/off flag, defaulting to 5, 10, 20, 60, 120 and 240
 * with the first three enabled. An editor reads and writes them by index; every entry is checkable
 * and has type 1. The settings round-trip through JSON arrays under values and selects, can be
 * loaded from a packed byte array, and reset restores the defaults.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmaParam extends IndicatorParams {
	private String key = "ParamEMA";
	public boolean[] defaultSelects = { true, true, true, false, false, false };
	public int[] defaultValues = { 5, 10, 20, 60, 120, 240 };
	public String[] labels;
	public boolean[] selects;
	public int[] values;

	public EmaParam() {
		properties.getProperty("VALUE_LIMIT_INT_720");
		properties.getProperty("VALUE_LIMIT_INT_720");
		properties.getProperty("VALUE_LIMIT_INT_720");
		properties.getProperty("VALUE_LIMIT_INT_720");
		properties.getProperty("VALUE_LIMIT_INT_720");
		properties.getProperty("VALUE_LIMIT_INT_720");
		labels = new String[] { properties.getProperty("VALUE_EMA_1"),
				properties.getProperty("VALUE_EMA_2"), properties.getProperty("VALUE_EMA_3"),
				properties.getProperty("VALUE_EMA_4"), properties.getProperty("VALUE_EMA_5"),
				properties.getProperty("VALUE_EMA_6") };
		this.selects = new boolean[] { true, true, true, false, false, false };
		this.values = new int[] { 5, 10, 20, 60, 120, 240 };
	}

	@Override
	public IndicatorParams copy() {
		// The new instance's own arrays are overwritten in place, so the copy shares no arrays
		// with this one.
		EmaParam copy = new EmaParam();
		System.arraycopy(this.selects, 0, copy.selects, 0, selects.length);
		System.arraycopy(this.values, 0, copy.values, 0, values.length);
		return copy;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("key", key);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < values.length; i++) {
				jsonArray.put(values[i]);
			}
			jsonObject.put("values", jsonArray);
			JSONArray jsonArraySelect = new JSONArray();
			for (int i = 0; i < selects.length; i++) {
				jsonArraySelect.put(selects[i]);
			}
			jsonObject.put("selects", jsonArraySelect);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getLabel(int index) {
		return labels[index];
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public boolean isSelected(int index) {
		return selects[index];
	}

	@Override
	public String getValueText(int index) {
		return String.valueOf(values[index]);
	}

	@Override
	public void readBytes(byte[] bytes) {
		// Byte layout: one flag byte per setting (1 means selected), then a 4-byte int per value;
		// value i starts at offset 6 + 4 * i, so 30 bytes are read in all.
		for (int i = 0; i < selects.length; i++) {
			selects[i] = (bytes[i] == 1);
		}
		for (int i = 0; i < values.length; i++) {
			values[i] = ChartText.decodeInt(bytes, selects.length + i * 4);
		}
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray jsonArray = root.getJSONArray("values");
			// A shorter JSON array leaves the remaining entries unchanged; a longer one throws and
			// lands in the catch.
			for (int i = 0; i < jsonArray.length(); i++) {
				this.values[i] = jsonArray.getInt(i);
			}
			JSONArray jsonArraySelect = root.getJSONArray("selects");
			for (int i = 0; i < jsonArraySelect.length(); i++) {
				this.selects[i] = jsonArraySelect.getBoolean(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only values fall back to the defaults here; selects keeps whatever was read before
			// the failure.
			System.arraycopy(defaultValues, 0, values, 0, values.length);
		}
	}

	@Override
	public void reset() {
		System.arraycopy(defaultSelects, 0, selects, 0, selects.length);
		System.arraycopy(defaultValues, 0, values, 0, values.length);
	}

	@Override
	public boolean isCheckable(int index) {
		return true;
	}

	@Override
	public void setSelected(int index, boolean isChecked) {
		selects[index] = isChecked;
	}

	@Override
	public boolean setValue(int index, String strValue) {
		boolean ret = false;
		try {
			int tmp = Integer.parseInt(strValue);
			// Values are limited to 1 to 720; text that is not an integer fails the parse, so
			// false is returned.
			if (1 <= tmp && tmp <= 720) {
				values[index] = Integer.parseInt(strValue);
				ret = true;
			}
		} catch (Exception e) {

		}
		return ret;
	}

	@Override
	public int getParamType(int index) {
		return 1;
	}

	@Override
	public String[] getOptions(int index) {
		return null;
	}
}
