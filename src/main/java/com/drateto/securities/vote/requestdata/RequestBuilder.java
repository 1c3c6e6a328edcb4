package com.drateto.securities.vote.requestdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the texts the e-vote server takes: each request is a JSON object
 * {"TEL_NAME": request name (TDCC000 ...), "VERSION": the app's vote version, "SESSION_ID": the
 * session the login (TDCC001) opened, "DATA": the request's own fields}. The version and session
 * set here go into every request built after.
 */
public class RequestBuilder {
    private String requestVersion = "";
    private String sessionID = "";

    public void setRequestVersion(String requestVersion) {
        this.requestVersion = requestVersion;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getTDCC000RequestData(TDCC000 request) {
        return fields("NOW_VERSION", request.NOW_VERSION, "OS_TYPE", request.OS_TYPE);
    }

    public String getTDCC001RequestData(TDCC001 request) {
        return fields("CA_TYPE", request.CA_TYPE, "SIGNATURE", request.SIGNATURE, "ID_NO", request.ID_NO);
    }

    /** The whole request named telName around its fields childData (a JSON object's text). */
    public String getAllRequestData(String telName, String childData) {
        try {
            return new JSONObject().put("TEL_NAME", telName).put("VERSION", requestVersion)
                    .put("SESSION_ID", sessionID).put("DATA", new JSONObject(childData)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("request data is no JSON object: " + childData, e);
        }
    }

    private static String fields(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
