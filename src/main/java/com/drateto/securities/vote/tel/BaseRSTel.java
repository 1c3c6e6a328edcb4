package com.drateto.securities.vote.tel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply of the e-vote server (see RequestBuilder for the request): the JSON object
 * {"TEL_NAME": the request answered, "RETURN_CODE": "0000" when it went through,
 * "RETURN_MSG": the reason otherwise, "SESSION_ID": the session, "DATA": the reply's fields
 * (jsonObj)}, with the cookies the server set (cookiesHeader, each a Set-Cookie value). A reply
 * that can't be read has RETURN_CODE "-1" and the reason as its message.
 */
public class BaseRSTel {
    public String telName = "";
    public String returnCode = "";
    public String returnMessage = "";
    public String sessionID = "";
    public JSONObject jsonObj = new JSONObject();
    public List<String> cookiesHeader = new ArrayList<>();

    public BaseRSTel(String telName, String body, List<String> cookies) {
        this.telName = telName;
        if (cookies != null) {
            cookiesHeader = cookies;
        }
        try {
            JSONObject reply = new JSONObject(body);
            this.telName = reply.optString("TEL_NAME", telName);
            returnCode = reply.optString("RETURN_CODE", "");
            returnMessage = reply.optString("RETURN_MSG", "");
            sessionID = reply.optString("SESSION_ID", "");
            JSONObject data = reply.optJSONObject("DATA");
            if (data != null) {
                jsonObj = data;
            }
        } catch (JSONException | RuntimeException e) {
            returnCode = "-1";
            returnMessage = body == null ? "" : body;
        }
    }

    public String getTelName() {
        return telName;
    }
}
