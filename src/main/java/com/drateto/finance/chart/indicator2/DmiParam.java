/*
 * Holds two integer settings, value and valueAdxr (14 by default), and exposes them to a parameter
 * editor through indexed accessors. Index 3 addresses valueAdxr and index 0 addresses value; other
 * indexes read value but cannot be set. Both fields go to and from JSON under the keys value and
 * valueADXR, and reset restores the defaults.
 */
package com.drateto.finance.chart.indicator2;

import com.drateto.finance.chart.ChartText;
import com.drateto.variable.object.CommonInfo;

import org.json.JSONObject;

public class DmiParam extends IndicatorParams {
	private String key = "ParamDMI";
	public int defaultValue = 14;
	public int defaultValueAdxr = 14;
	public String[] labels;
	public int value;
	public int valueAdxr;
	
	public DmiParam() {
		properties.getProperty("VALUE_LIMIT_INT");
		labels = new String[] {
				properties.getProperty("DMILabel1"), properties.getProperty("DMILabel2") , properties.getProperty("DMILabel3"),
				properties.getProperty("DMILabel4")
		};
		this.value = 14;
		this.valueAdxr = 14;
	}

	@Override
	public IndicatorParams copy() {
		// The copy gets fresh labels from its own constructor; only the two values are carried
		// over.
		DmiParam copy = new DmiParam();
		copy.value = value;
		copy.valueAdxr = valueAdxr;
		return copy;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("key", key);
			jsonObject.put("value", value);
			jsonObject.put("valueADXR", valueAdxr);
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
		// Three entries for one product type value, four otherwise; labels always holds four.
		return (CommonInfo.productType == 100001)?3:4;
	}

	@Override
	public String getValueText(int index) {
		switch (index) {
		case 3: // ADXR
			return String.valueOf(valueAdxr);
		default:
			return String.valueOf(value);
		}
	}

	@Override
	public void readBytes(byte[] bytes) {
		// Only value is decoded, from offset 0; valueAdxr is left as it was.
		value = ChartText.decodeInt(bytes, 0);
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject root = new JSONObject(json);
			this.value = root.getInt("value");
			this.valueAdxr = root.getInt("valueADXR");
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or non-integer key resets both fields, even if value was already read
			// before the failure.
			value = defaultValue;
			valueAdxr = defaultValueAdxr;
		}
	}

	@Override
	public void reset() {
		this.value = defaultValue;
		this.valueAdxr = defaultValueAdxr;
	}

	@Override
	public boolean setValue(int index, String strValue) {
		boolean ret = false;
		try {
			switch (index) {
			case 3:
				int tmpA = Integer.parseInt(strValue);
				// Both settings accept 1 to 300; text that is not an integer throws inside the
				// try, so false is returned.
				if (1 <= tmpA && tmpA <= 300) {
					valueAdxr = tmpA;
					ret = true;
				} else {
					ret = false;
				}
				break;
			case 0:
				int tmp = Integer.parseInt(strValue);
				if (1 <= tmp && tmp <= 300) {
					value = tmp;
					ret = true;
				} else {
					ret = false;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
		return ret;
	}

	@Override
	public boolean isCheckable(int index) {
		return false;
	}

	@Override
	public boolean isSelected(int index) {
		return true;
	}

	@Override
	public void setSelected(int index, boolean isChecked) {
	}

	@Override
	public int getParamType(int index) {
		switch (index) {
		case 3:
		case 0:
			// Type 1 for the two editable entries, 6 for the rest.
			return 1;
		}
		return 6;
	}

	@Override
	public String[] getOptions(int index) {
		return null;
	}
}
