/*
 * Holds two integer settings, defaults 13 and 26, under the key "ParamVR". It converts them to and
 * from JSON, packed bytes and user text, which accepts 1 to 300 for each. reset and failed JSON
 * parsing restore defaultValues.
 */
package com.drateto.finance.chart.indicator2;

import org.json.JSONArray;
import org.json.JSONObject;

import com.drateto.finance.chart.ChartText;

public class VrParams extends IndicatorParams {
	private String paramName = "ParamVR";

	public String[] labels;
	public int[] values;
	public int[] defaultValues = {13, 26};

	public VrParams() {
		properties.getProperty("VALUE_LIMIT_INT");
		properties.getProperty("VALUE_LIMIT_INT");
		labels = new String[]{
				properties.getProperty("VALUE_NUMBER_1"),
				properties.getProperty("VALUE_NUMBER_2")
		};
		values = new int[]{13, 26};
	}

	/** 複製目前的參數從新建立一份物件傳回
	 */
	@Override
	public IndicatorParams copy() {
		VrParams copy = new VrParams();
		// The new object's values are overwritten with the current ones.
		System.arraycopy(values, 0, copy.values, 0, values.length);
		return copy;
	}

	@Override
	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("key", paramName);
			JSONArray paramArray = new JSONArray();
			// Produces {"key":"ParamVR","values":[a,b]}; on failure an empty string is returned.
			for (int i = 0; i < values.length; i++)
				paramArray.put(values[i]);
			json.put("values", paramArray);
			return json.toString();
		}
		catch (Exception e) {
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
		return 2;
	}

	public int getCount(int index) {
		// Each of the two parameters counts as 1, whatever the index.
		return 1;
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
			// Value i is read at byte offset i * 4, so both values need 8 bytes; unlike fromJson,
			// no default is substituted here.
			int offset = i * 4;
			values[i] = ChartText.decodeInt(data, offset);
		}
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray valueArray = obj.getJSONArray("values");
			// A JSON array with more than two entries ends in the catch and restores the defaults;
			// a shorter one leaves the later value unchanged.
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
			// Only 1 to 300 is accepted; other numbers and non-numeric text return false and
			// change nothing.
			if (1 <= value && value <= 300) {
				values[index] = Integer.parseInt(text);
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
