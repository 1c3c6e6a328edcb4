package com.drateto.securities.vote.responsedata;

import org.json.JSONException;
import org.json.JSONObject;

/** The version reply's data (TDCC000): UPDATE_FLAG, "F" when this app's vote version must be updated first. */
public class TDCC000Data {
    private final JSONObject json;

    public TDCC000Data(String data) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(data);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getUPDATE_FLAG() {
        return json.optString("UPDATE_FLAG", "");
    }
}
