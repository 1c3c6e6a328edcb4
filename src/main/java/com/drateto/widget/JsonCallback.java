/*
 * Receives a JSON object and returns a boolean result.
 */
package com.drateto.widget;

import org.json.JSONObject;

public interface JsonCallback {
	
	public boolean onResult(JSONObject json);
	
}
