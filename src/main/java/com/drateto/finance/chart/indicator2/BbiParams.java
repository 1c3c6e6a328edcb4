/*
 * Holds four integer period lengths, starting at 3, 6, 12 and 24, edited as four numbered entries.
 * values is the editable copy, and periods keeps the defaults that reset and failed JSON reads
 * copy back. The values round-trip through JSON as an array under "values" and can also be read
 * from consecutive four-byte integers. setValue accepts only whole numbers from 1 to 300.
 */
package com.drateto.finance.chart.indicator2;

import org.json.JSONArray;
import org.json.JSONObject;

import com.drateto.finance.chart.ChartText;

public class BbiParams extends IndicatorParams {

	/**
	 * The current settings are kept apart from periods so that periods stays untouched as the
	 * source of defaults.
	 */
	public int[] values;
	public int[] periods = new int[] { 3, 6, 12, 24 };
	public String[] labels;

	private String key = "ParamBBI";

	public BbiParams() {

		String VALUE_LIMIT_INT = properties.getProperty("VALUE_LIMIT_INT");

		VALUE_LIMIT_INT = properties.getProperty("VALUE_LIMIT_INT");

		VALUE_LIMIT_INT = properties.getProperty("VALUE_LIMIT_INT");

		VALUE_LIMIT_INT = properties.getProperty("VALUE_LIMIT_INT");

		String VALUE_NUMBER_1 = properties.getProperty("VALUE_NUMBER_1");
		String VALUE_NUMBER_2 = properties.getProperty("VALUE_NUMBER_2");
		String VALUE_NUMBER_3 = properties.getProperty("VALUE_NUMBER_3");
		String VALUE_NUMBER_4 = properties.getProperty("VALUE_NUMBER_4");

		this.labels = new String[]{ VALUE_NUMBER_1, VALUE_NUMBER_2, VALUE_NUMBER_3, VALUE_NUMBER_4 };

		this.values = new int[] { 3, 6, 12, 24 };
	}

	@Override
	public IndicatorParams copy() {
		BbiParams p = new BbiParams();
		// Copies into the new instance's own array, so editing the copy leaves this one unchanged.
		System.arraycopy(this.values, 0, p.values, 0, this.values.length);
		return p;
	}

	@Override
	public String toJson() {

		JSONObject jobject = null;
		JSONArray jarray = null;
		String jsonstr;
		try {
			jobject = new JSONObject();
			jobject.put("key", this.key);

			jarray = new JSONArray();
			// Values are written in index order, which fromJson relies on to restore them by
			// position.
			for (int i = 0; i < values.length; i++) {
				jarray.put(values[i]);
			}
			jobject.put("values", jarray);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		jsonstr = jobject.toString();
		return jsonstr;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getLabel(int index) {
		return this.labels[index];
	}

	@Override
	public int getParamType(int index) {
		// All four entries share type code 1, the same code BBandParams uses for its integer
		// duration.
		return 1;
	}

	@Override
	public String getValueText(int index) {
		return String.valueOf(this.values[index]);
	}

	@Override
	public String[] getOptions(int index) {
		return null;
	}

	@Override
	public boolean setValue(int index, String input) {

		try {
			int p = Integer.parseInt(input);
			if (1 <= p && p <= 300) {
				this.values[index] = Integer.parseInt(input);
				return true;
			}
		} catch (Exception e) {
		}
		// Non-numeric input and numbers outside 1..300 both end here, leaving the value unchanged.
		return false;
	}

	@Override
	public void setSelected(int index, boolean flag) {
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
	public int getCount() {
		return 4;
	}

	@Override
	public void readBytes(byte[] bytes) {
		for (int i = 0; i < values.length; i++) {
			// Reads values.length integers at offsets 0, 4, 8 and 12, so the array needs at least
			// 16 bytes.
			values[i] = (ChartText.decodeInt(bytes, i * 4));
		}
	}

	@Override
	public void fromJson(String jsonStr) {
		JSONObject jobject = null;
		JSONArray jarray = null;
		try {
			jobject = new JSONObject(jsonStr);
			jarray = jobject.getJSONArray("values");

			// Fills by position. A shorter array leaves the later values as they were. A longer
			// one throws past index 3, and the catch turns that into a full reset to defaults.
			for (int i = 0; i < jarray.length(); i++) {
				values[i] = jarray.getInt(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.arraycopy(periods, 0, values, 0, values.length);
		}
	}

	@Override
	public void reset() {
		System.arraycopy(periods, 0, values, 0, values.length);
	}
}
