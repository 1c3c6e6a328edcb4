package com.drateto.securities.vote.responsedata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login reply's data (TDCC001): the voting rules to agree to (LAW_CONTENT, LAW_VERSION),
 * ID_DUPLICATE ("Y" when the id is registered more than once) and CONTACT_DATA_STATUS (whether
 * the voter's contact data is on file). A missing field reads as "".
 */
public class TDCC001Data {
    private final JSONObject json;

    public TDCC001Data(String data) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(data);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getLAW_CONTENT() {
        return json.optString("LAW_CONTENT", "");
    }

    public String getLAW_VERSION() {
        return json.optString("LAW_VERSION", "");
    }

    public String getID_DUPLICATE() {
        return json.optString("ID_DUPLICATE", "");
    }

    public String getCONTACT_DATA_STATUS() {
        return json.optString("CONTACT_DATA_STATUS", "");
    }
}
