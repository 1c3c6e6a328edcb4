/*
 * Holds a single selectable setting, stored as one string meant to be one of a fixed list of
 * option texts, and converts it to and from JSON and UTF-8 bytes. The index-based getters read
 * one-element id, type, option and label arrays, so 0 is the only index they accept. fromJson,
 * reset and a rejected setValue set the value to defaultValue.
 */
package com.drateto.finance.chart.indicator;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import com.drateto.finance.chart.indicator2.IndicatorParams;

public class SmallPlayerHoldRatioParam extends IndicatorParams {

	private String paramKey = "SmallPlayerHoldRatioParam";
	
	public int[] 		paramIds   	  = new int[]{4};
	public int[]		paramTypes	  = new int[]{4};
	public String[][]	options		  = new String[][]{{"1000","800","600","400","100","50","30"}};
	public String[]		settingNames  = new String[]{
			properties.getProperty("SmallPlayerHoldRatioSetting")		
		};
	
	public String value = "100";
	public String defaultValue = "100";
	
	public SmallPlayerHoldRatioParam() {
		this.type = -1;
	}
	public SmallPlayerHoldRatioParam(int id) {
		this.type = id;
	}
	
	
	@Override
	public IndicatorParams copy() {
		// The copy keeps the type and value; its option and label arrays come from its own field
		// initializers.
		SmallPlayerHoldRatioParam p = new SmallPlayerHoldRatioParam(type);
		p.value = value;
		return p;
	}
	@Override
	public String toJson() {
		try {
			JSONObject j = new JSONObject();
			// The value is stored under the key "values", which fromJson reads back; on failure an
			// empty string is returned.
			j.put("key", paramKey);
			j.put("values", value);
			return j.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	public int getParamId(int index) {
			return paramIds[index];
	}
	@Override
	public int getParamType(int index) {
		return paramTypes[index];
	}
	@Override
	public boolean isSelected(int count) {
		return true;
	}
	@Override
	public String getKey() {
		return paramKey;
	}
	@Override
	public int getCount() {
		return 1;
	}
	@Override
	public String getLabel(int idx) {
		return settingNames[idx];
	}
	@Override
	public String[] getOptions(int idx) {
		return options[idx];
	}
	@Override
	public String getValueText(int idx) {
		return value;
	}
	
	@Override
	public boolean isCheckable(int count) {
		return false;
	}
	@Override
	public void setSelected(int count, boolean b) {
	}
	
	@Override
	public void readBytes(byte[] raw) {
		try {
			// The raw bytes become the value as UTF-8 text, with no check against the option list.
			this.value= new String(raw,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			value=defaultValue;
		}		
	}
	@Override
	public void fromJson(String json) {
		try {
			JSONObject j = new JSONObject(json);
			value = j.getString("values");
		} catch (Exception e) {
			e.printStackTrace();
			value=defaultValue;
		}
	}
	@Override
	public void reset() {
		value=defaultValue;
	}
	@Override
	public boolean setValue(int idx, String text) {
		// Only an exact match in options[idx] is stored and returns true. Any other text,
		// including null, resets the value to defaultValue and returns false. An out-of-range idx
		// throws inside the try and returns false with the value unchanged.
		try{
			boolean validate=false;
			for(int i = 0; i < options[idx].length; i++) {
				if(options[idx][i].equals(text)) {
					value = text;
					validate=true;
					break;
				}
			}
			if(!validate){
				value=defaultValue;
			}
			return validate;
		}catch (Exception e) {
		}
		return false;
	}

}
