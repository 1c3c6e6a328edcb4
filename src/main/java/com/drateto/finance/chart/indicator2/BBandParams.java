/*
 * Holds three editable settings: an integer duration (default 22) and two float factors (default
 * 2.0). Entry 0 is the duration, and entries 1 and 2 are the factors. getLabel, getValueText,
 * getParamType and setValue all follow that indexing. The values are saved and restored as JSON or
 * read from a 12-byte block. reset and failed JSON reads fall back to the defaults.
 */
package com.drateto.finance.chart.indicator2;

import java.util.Properties;

import org.json.JSONObject;

import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartResources;

public class BBandParams extends IndicatorParams {

	/**
	 * These are per-entry type codes returned by getParamType, not period lengths: the duration
	 * gets 1 and both factors get 2.
	 */
	public int[] periods = new int[] {1, 2, 2};
	public int duration = 22;
	public int defaultDuration = 22;
	public float[] factors = new float[] {2.0f, 2.0f};
	public float[] defaultFactors = new float[] {2.0f, 2.0f};
	/**
	 * Display names read from the shared properties, in entry order.
	 */
	public String[] labels;
	private String key = "ParamBBand";
	private Properties properties = ChartResources.getProperties();
	
	public BBandParams() {
		
		
		
		String VALUE_LIMIT_INT = this.properties.getProperty("VALUE_LIMIT_INT");
		
		VALUE_LIMIT_INT = this.properties.getProperty("VALUE_LIMIT_ZERO_TEN");
		
		VALUE_LIMIT_INT = this.properties.getProperty("VALUE_LIMIT_ZERO_TEN");
		
		String VALUE_CYCLE = this.properties.getProperty("VALUE_CYCLE");
		
		String VALUE_UP = this.properties.getProperty("VALUE_UP");
		
		String VALUE_DOWN = this.properties.getProperty("VALUE_DOWN");
		
		this.labels = new String[]{ VALUE_CYCLE, VALUE_UP, VALUE_DOWN };
	}
	
	@Override
	public IndicatorParams copy() {
		BBandParams p = new BBandParams();
		p.duration = duration;
		// Only duration and factors are carried over; labels and type codes come from the new
		// instance's constructor.
		System.arraycopy(this.factors, 0, p.factors, 0, this.factors.length);
		return p;
	}
	
	@Override
	public String toJson(){
		JSONObject jobject = null;
		String jsonstr = "";
		try {
			jobject = new JSONObject();
			jobject.put("key", key);
			jobject.put("duration", duration);
			// The factors are stored under k0 and k1, the same keys fromJson reads back.
			jobject.put("k0", factors[0]);
			jobject.put("k1", factors[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		jsonstr = jobject.toString();
		return jsonstr;
	}
	
	@Override
	public int getParamType(int index) {
		return this.periods[index];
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
	public String getValueText(int index) {
		if (index == 0) return String.valueOf(this.duration);
		// Entries 1 and 2 map to factors[0] and factors[1], shown with two decimals, so 2.0
		// appears as "2.00".
		return String.format("%.2f", this.factors[index - 1]);
	}
	@Override
	public String[] getOptions(int index) {
		return null;
	}
	@Override
	public boolean setValue(int index, String input) {
		
		try {
			int p = 0;
			
			if (index == 0){
				p = Integer.parseInt(input);
				// Durations outside 1..300 are refused and leave the old value in place.
				if (1 <= p && p <= 300) this.duration = p;
				else return false;
			}
			else{
				// keep at most two decimal places
				if (input.indexOf(".") > -1) {
					// Truncates rather than rounds to two decimals. "2.345" has 4 characters from
					// the dot onward, so it becomes substring(0, 4) = "2.34".
					if (input.length() - input.indexOf(".") > 3) {
						input = input.substring(0, (input.indexOf(".") + 2 + 1));
					}
					
				}
				float fMax = Float.parseFloat(input);
				
				// Factors must lie within 0..10. A non-numeric string throws and is reported as
				// false.
				if (0f <= fMax && fMax <= 10f) this.factors[index - 1] = fMax;
				else return false;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	public void setSelected(int index, boolean flag) {}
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
		return 3;
	}
	@Override
	public void readBytes(byte[] bytes) {
		// Expects at least 12 bytes: the duration, then the raw float bits of each factor, four
		// bytes apiece via ChartText.decodeInt.
		this.duration = ChartText.decodeInt(bytes, 0);
		this.factors[0] = Float.intBitsToFloat(ChartText.decodeInt(bytes, 4));
		this.factors[1] = Float.intBitsToFloat(ChartText.decodeInt(bytes, 8));
	}
	@Override
	public void fromJson(String jsonStr) {
		JSONObject jobject = null;
		try {
			jobject = new JSONObject(jsonStr);
			this.duration = jobject.getInt("duration");
			this.factors[0] = (float)jobject.getDouble("k0");
			this.factors[1] = (float)jobject.getDouble("k1");
		} catch (Exception e) {
			e.printStackTrace();
			// A missing key or malformed text restores both defaults, overwriting any fields set
			// before the failure.
			this.duration = this.defaultDuration;
			System.arraycopy(this.defaultFactors, 0, this.factors, 0, this.factors.length);
		}
	}
	@Override
	public void reset() {
		this.duration = this.defaultDuration;
		System.arraycopy(this.defaultFactors, 0, this.factors, 0, this.factors.length);
	}
}
