/*
 * Holds one integer setting, default 3, under the key "ParamTower", and converts it to and from
 * JSON, a byte form with 4 bytes per value, and user text that accepts 1 to 360. reset and failed
 * JSON parsing restore defaultValues.
 */
package com.drateto.finance.chart.indicator2;

import org.json.JSONArray;
import org.json.JSONObject;

import com.drateto.finance.chart.ChartText;

public class TowerParams extends IndicatorParams {
	private String paramName = "ParamTower";

	public int[] counts = { 1 };

	public String[] labels;

	public int[] values;
	public int[] defaultValues = { 3 };

	public TowerParams() {
		properties.getProperty("VALUE_LIMIT_INT_360");
		labels = new String[]{ properties.getProperty("TOWER_VALUE") };
		values = new int[]{ 3 };
	}

	/** 複製目前的參數從新建立一份物件傳回
	 */
	@Override
	public IndicatorParams copy() {
		TowerParams copy = new TowerParams();
		// A fresh object gets labels and the default array, and then the current values are copied
		// over it.
		System.arraycopy(values, 0, copy.values, 0, values.length);
		return copy;
	}

	@Override
	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("key", paramName);
			JSONArray paramArray = new JSONArray();
			// Produces {"key":"ParamTower","values":[n]}; on failure an empty string is returned.
			for (int i = 0; i < values.length; i++)
				paramArray.put(values[i]);
			json.put("values", paramArray);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean isSelected(int index) {
		return true;
	}

	@Override
	public int getCount() {
		return 1;
	}

	public int getCount(int index) {
		return counts[index];
	}

	@Override
	public String getKey() {
		return paramName;
	}

	@Override
	public String getLabel(int index) {
		return labels[index];
	}

	@Override
	public String[] getOptions(int index) {
		return null;
	}

	@Override
	public String getValueText(int index) {
		return String.valueOf(values[index]);
	}

	@Override
	public void readBytes(byte[] data) {
		for (int i = 0; i < values.length; i++) {
			// Each value takes 4 bytes at offset i * 4; if reading runs past the array, the
			// default for that slot is used.
			int offset = i * 4;
			try {
				values[i] = ChartText.decodeInt(data, offset);
			}
			catch (ArrayIndexOutOfBoundsException e) {
				values[i] = defaultValues[i];
			}
		}
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray valueArray = obj.getJSONArray("values");
			// Slots beyond the JSON array's length keep their value; a longer array or bad JSON
			// ends in the catch.
			for (int i = 0; i < valueArray.length(); i++)
				values[i] = valueArray.getInt(i);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Cloned so that later edits to values leave defaultValues intact.
			values = defaultValues.clone();
		}
	}

	@Override
	public void reset() {
		// Copies the defaults into the existing values array.
		System.arraycopy(defaultValues, 0, values, 0, values.length);
	}

	@Override
	public boolean setValue(int index, String text) {
		boolean success = false;
		try {
			int value = Integer.parseInt(text);
			// Values outside 1 to 360 and non-numeric text return false and leave the value
			// unchanged, so "0" and "361" are rejected.
			if (1 <= value && value <= 360) {
				values[index] = value;
				success = true;
			}
		}
		catch (Exception e) {
			success = false;
		}
		return success;
	}

	@Override
	public void setSelected(int index, boolean hide) {
	}

	@Override
	public boolean isCheckable(int index) {
		return false;
	}

}
